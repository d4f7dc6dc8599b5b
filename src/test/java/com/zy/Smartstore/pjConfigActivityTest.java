/*
 * Checks that pjConfigActivity's confirm reports no selection before anything is ticked, and names
 * the ticked row's item id afterwards.
 */
package com.zy.Smartstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job "consumables check list" (pjConfigActivity, which reads no extras). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class pjConfigActivityTest {

	@Test
	public void consumablesTickedAreListedOnConfirm() {
		pjConfigActivity act = Robolectric.buildActivity(pjConfigActivity.class).setup().get();
		act.findViewById(R.id.confirm).performClick();
		assertEquals("没有选中任何记录.", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		ListView rows = act.findViewById(R.id.serviceItemListview);
		// Looks up the view with the literal id 2 inside row 2. The test expects the tap to tick
		// it, so confirm then reports ItemID=2.
		rows.getAdapter().getView(2, null, rows).findViewById(2).performClick();
		act.findViewById(R.id.confirm).performClick();
		assertEquals("ItemID=2.", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}
}
