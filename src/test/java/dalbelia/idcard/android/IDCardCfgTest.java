/*
 * Picks a card type in IDCardCfg and saves it. A second, new instance must then show that radio
 * checked, so the choice persists beyond the first activity.
 */
package dalbelia.idcard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.RadioButton;

import com.zy.Smartstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IDCardCfgTest {
	@Test
	public void savedCardTypeIsCheckedOnReopen() {
		// Storage is marked mounted before setup, so the activity sees it mounted from onCreate
		// through the save.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		IDCardCfg cfg = Robolectric.setupActivity(IDCardCfg.class);
		cfg.findViewById(R.id.radio1100).performClick();
		cfg.findViewById(R.id.saveButton).performClick();
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

		// A separate instance can only show the choice by reading what the save stored.
		IDCardCfg reopened = Robolectric.setupActivity(IDCardCfg.class);
		assertTrue(((RadioButton) reopened.findViewById(R.id.radio1100)).isChecked());
	}
}
