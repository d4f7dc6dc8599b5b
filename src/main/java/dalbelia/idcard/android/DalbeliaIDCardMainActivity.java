package dalbelia.idcard.android;

import android.app.Activity;
import android.os.Bundle;

import com.zy.Smartstore.R;

/**
 * Activity that only shows the idcard layout.
 */
public class DalbeliaIDCardMainActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.idcard);
	}

}
