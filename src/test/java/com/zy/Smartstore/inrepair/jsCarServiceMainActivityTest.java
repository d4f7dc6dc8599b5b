/*
 * One Robolectric test of the settlement screen, opened on done item 700118 after the 维修 lists and
 * the done list are polled. It checks the row's service and unsettled state, that a scene-1 car
 * shows no goods or parts tab, and that a plate corrected in the edit mode reaches both the server
 * order and the local list. It ends by checking that the order-detail view opens InfoActivity for
 * that order with the new plate.
 */
package com.zy.Smartstore.inrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.InfoActivity;
import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.record.CarRecordItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** Job "settlement view" (完工 row → jsCarServiceMainActivity) against the replacement shop server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class jsCarServiceMainActivityTest {

	/**
	 * Read for its call counts and for the order after the correction.
	 */
	private ShopServer server;

	@Before
	public void logIn() {
		server = TestServer.start();
		TestServer.logIn("W2001", "sg123456");
	}

	@Test
	public void theDoneItemShowsItsMoneyTakesACorrectedPlateAndOpensTheOrder() throws Exception {
		// The two polls fill CarRecordItem.jsITEMS, where StageRows.open finds item 700118.
		StageRows.poll("4", "维修", "1");
		StageRows.pollDone();
		Intent open = StageRows.open(jsCarServiceMainActivity.class, CarRecordItem.jsITEMS, "700118");
		jsCarServiceMainActivity js = Robolectric.buildActivity(jsCarServiceMainActivity.class, open).setup().get();
		ListView items = js.findViewById(R.id.datalist);
		TestServer.idleUntil(() -> items.getAdapter() != null);
		View row = items.getAdapter().getView(0, null, items);
		assertEquals("机电维修", ((TextView) row.findViewById(R.id.item)).getText().toString());
		assertEquals("未结算", ((TextView) row.findViewById(R.id.status)).getText().toString());
		// a scene-1 car has no goods or parts tab
		assertFalse(js.findViewById(R.id.pjItem).isShown() || js.findViewById(R.id.partsItem).isShown());
		assertTrue(StageRows.tabShowsItsListAlone(js, R.id.userItem, R.id.userList));

		// the plate is corrected from the edit mode (opened here by the insurance date)
		js.findViewById(R.id.insurance_maturity).performClick();
		// The date dialog is dismissed; the edit fields it opened stay in use.
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) js.findViewById(R.id.regno_corrent)).setText("京A10119");
		js.findViewById(R.id.save).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits both for exactly one CarNoRecovery call and for the list row of 700118 to show the
		// new plate.
		TestServer.idleUntil(() -> server.calls("CarNoRecovery") == 1 && "京A10119".equals(CarRecordItem.jsITEMS.get(StageRows.indexOf(CarRecordItem.jsITEMS, "700118")).getCarregno()));
		assertEquals("京A10119", StageRows.order(server, "800118").get("carregno"));

		// A bare ACTION_DOWN is enough to open the order details.
		js.findViewById(R.id.orderDetail).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent info = StageRows.asked(js, InfoActivity.class).intent;
		assertEquals("800118", info.getStringExtra("orderid"));
		assertEquals("京A10119", info.getStringExtra("carregno"));
	}
}
