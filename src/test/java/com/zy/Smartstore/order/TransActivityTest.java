/*
 * Follows one order through the offline outbox. An existing order is opened from the order home,
 * the test server's sessions are reset so its save is refused and kept in the local NsOrder table,
 * and TransActivity lists it. The row is then reopened, saved again with a changed remark, deleted
 * through the confirm dialog, and the screen's refresh timer is checked to be cancelled on
 * destroy.
 */
package com.zy.Smartstore.order;

import static com.zy.Smartstore.order.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.NsOrderDao;
import com.zy.Smartstore.OptionMenuActivity;
import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.common.ApplicationController;
import com.zy.record.OrderRecordItem;
import com.zy.record.jdServiceRecordItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/**
 * Job "outbox": an order saved on the tablet that the server does not take (its session is
 * gone) waits in TransActivity, is reopened by its row id and changed, then dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TransActivityTest {

	@Test
	public void waitingOrderIsReopenedChangedAndDropped() throws Exception {
		ShopServer server = TestServer.start();
		mngOrderActivity home = Screens.home(TestServer.logIn("B1001", "jd123456"));
		// The order list loads after login; row 0 can only be clicked once it has entries.
		TestServer.idleUntil(() -> OrderRecordItem.myOrderITEMS.size() > 0);
		((ListView) home.findViewById(R.id.datalist)).performItemClick(null, 0, 0);
		newOrderActivity order = open(home, newOrderActivity.class);
		TestServer.idleUntil(() -> jdServiceRecordItem.serviceITEMS.size() > 0);
		String plate = ((EditText) order.findViewById(R.id.regno_corrent)).getText().toString();
		// the shop server restarts and forgets the tablet's session: uploads are refused from now on
		server.reset();
		order.findViewById(R.id.tvCompleteConfig).performClick();
		assertTrue(order.isFinishing());

		home.findViewById(R.id.detail).performClick();
		OptionMenuActivity menu = open(home, OptionMenuActivity.class);
		menu.findViewById(R.id.tvBackupTransRecord).performClick();
		// The controller is kept so the screen can be destroyed at the end and its timer
		// inspected.
		ActivityController<TransActivity> screen = Robolectric.buildActivity(TransActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		TransActivity outbox = screen.get();
		ListView rows = outbox.findViewById(R.id.transList);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(plate, ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.carregno)).getText().toString());

		rows.performItemClick(null, 0, 0);
		newOrderActivity again = open(outbox, newOrderActivity.class);
		assertEquals(plate, ((EditText) again.findViewById(R.id.regno_corrent)).getText().toString());
		((EditText) again.findViewById(R.id.remarks_order)).setText("客户自带机油");
		again.findViewById(R.id.tvCompleteConfig).performClick();
		NsOrderDao dao = ApplicationController.getInstance().getDaoSession().getNsOrderDao();
		// Still one stored order after the second save: the reopened order replaces its own outbox
		// row instead of adding another.
		assertEquals(1, dao.count());
		assertTrue(dao.loadAll().get(0).getJsonbody().contains("客户自带机油"));

		// The delete button is taken from a row view the adapter builds for position 0.
		View row = rows.getAdapter().getView(0, null, rows);
		row.findViewById(R.id.delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deletion reaches the table and the list asynchronously; the wait covers both.
		TestServer.idleUntil(() -> dao.count() == 0 && rows.getAdapter().getCount() == 0);

		outbox.findViewById(R.id.close).performClick();
		assertTrue(outbox.isFinishing());
		screen.destroy();
		assertTrue(timerEnded(outbox));
	}

	/** A cancelled java.util.Timer refuses new tasks. */
	private static boolean timerEnded(TransActivity outbox) {
		try {
			// Timer.schedule throws IllegalStateException once the timer is cancelled, so a
			// schedule that succeeds means the timer is still live; the task does nothing and the
			// 1 ms delay only satisfies the call.
			outbox.refreshTimer.schedule(new java.util.TimerTask() {
				public void run() {
				}
			}, 1);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}
}
