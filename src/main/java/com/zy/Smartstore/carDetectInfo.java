/*
 * Title-less screen that shows the first string of the infoList extra and goes back when the back
 * label is touched.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class carDetectInfo extends Activity {
	TextView goBackView;
	String infoText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_detect_info_activity);
		List<String> infoList = new ArrayList<String>();
        // Only element 0 of the infoList extra is shown, so the list must be present and
        // non-empty.
        infoList = this.getIntent().getStringArrayListExtra("infoList");
        infoText = infoList.get(0);
        goBackView = (TextView) findViewById(R.id.goback);
        ((TextView) findViewById(R.id.text)).setText(infoText);
        goBackView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returns false, so the touch is not consumed.
				carDetectInfo.this.onBackPressed();
				return false;
			}

		});
	}
}
