/*
 * Robolectric tests that log in reception user B1001 against an in-process test server, build the
 * order home screen and drive its lists, dialogs, row taps, background poller and push receiver.
 * Each test first reads its results from the static OrderRecordItem lists, which the screen fills.
 * It then checks the "orders" records in the server's db map, which the app changes over HTTP.
 * logIn clears the ApiClient flags, starts a fresh server and waits for the first page of 20 rows
 * before any test runs. Order-poller threads are interrupted both before the setup and after each
 * test.
 */
package com.zy.Smartstore.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.Smartstore.InfoActivity;
import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.record.OrderRecordItem;
import com.zy.service.orderMsgService;

import cn.jpush.android.service.JPushMessageReceiver;
import shopserver.ShopServer;
import unnamed.ApiClient;

/**
 * Reception home (order.mngOrderActivity) from the login of reception user B1001: 我的接车单 and
 * 已结算 lists, hand-over, settlement, opening an order, the background refresh and the push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class mngOrderActivityTest {

	/**
	 * A new server per test; its db map holds the "orders" list that the app updates and order()
	 * reads back.
	 */
	private ShopServer server;
	private Application app;
	private mngOrderActivity home;
	private ListView list;

	@Before
	public void logIn() {
		// Interrupts pollers before a fresh server starts, so a thread left by an earlier test in
		// the same process cannot write rows into this test's lists.
		stopOrderPollers();
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// each test is a fresh start of the app: the once-per-process guards and modes are cleared
		ApiClient.setOrderMsgServiceStarted(false);
		// Every test starts in the same display mode, and plateSearchEstimateFilterAndPersonalMode
		// switches away from it with one touch.
		ApiClient.setDisplayType(1);
		Intent intent = TestServer.logIn("B1001", "jd123456");
		// setup() runs create, start and resume, which starts the first order-list request and the
		// order service.
		home = Robolectric.buildActivity(mngOrderActivity.class, intent).setup().get();
		// Robolectric's TabHost shadow does not select the first tab on addTab, as the real TabHost does
		home.tabHost.setCurrentTab(0);
		list = home.findViewById(R.id.datalist);
		// Tests may assume the first page of 20 rows is already loaded.
		TestServer.idleUntil(() -> OrderRecordItem.myOrderITEMS.size() == 20);
		layOut();
	}

	@After
	public void stopPollers() {
		stopOrderPollers();
	}

	/** The polling threads of orderMsgService run until interrupted; one left over would add rows to the lists. */
	private static void stopOrderPollers() {
		// Takes a snapshot of all live threads. A thread matches when any frame's class name
		// starts with orderMsgService, which also covers its nested and anonymous classes such as
		// orderMsgService$1.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().startsWith(orderMsgService.class.getName())) {
					// The break means a thread with several matching frames is interrupted only
					// once.
					t.interrupt();
					break;
				}
			}
		}
	}

	private void layOut() {
		// Moves the paused main looper's clock forward and runs what is posted, including the
		// ListView layout passes that create row views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The row at a position, scrolled into view. */
	private View row(ListView l, int position) {
		l.setSelection(position);
		layOut();
		// getChildAt counts only visible children, so the adapter position is offset by the first
		// visible one; selecting position 20 while rows start at 14 returns child 6.
		return l.getChildAt(position - l.getFirstVisiblePosition());
	}

	private static String plate(View row) {
		return ((TextView) row.findViewById(R.id.regno)).getText().toString();
	}

	private static int icon(View row, int id) {
		// Gives the resource id the drawable was inflated from, so it can be compared with
		// R.drawable.yes or R.drawable.no.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		// Sends only ACTION_DOWN at (0,0) with no matching up, which reaches a touch listener but
		// would not fire a click listener.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private static void confirm() {
		// Takes the dialog opened by the click just before; idle() then runs whatever the positive
		// button's handler posted.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Map<String, Object> order(String id) {
		for (Map<String, Object> o : (List<Map<String, Object>>) server.db.get("orders")) {
			// Ids are compared through String.valueOf because a stored id may be a number or a
			// string; the method returns null when no order matches.
			if (id.equals(String.valueOf(o.get("id")))) {
				return o;
			}
		}
		return null;
	}

	private ListView historyTab(int rows) {
		home.tabHost.setCurrentTab(1);
		// Waits for the exact count, so the rows read afterwards come from the history load and
		// not from a stale list.
		TestServer.idleUntil(() -> OrderRecordItem.hisOrderITEMS.size() == rows);
		ListView his = home.findViewById(R.id.datalist);
		layOut();
		return his;
	}

	@Test
	public void orderHomeListsPagesAndLogsOut() {
		// 我的接车单: the store's 21 unpaid orders (全场), newest first, 20 a page
		assertEquals("京A10001", plate(row(list, 0)));
		// The counter shows the store total of 21 while the list holds only the first page of 20.
		assertEquals("[ 21 ]", mngOrderActivity.myAccountText.getText().toString());
		list.setSelection(list.getCount() - 1);
		// Reporting SCROLL_STATE_IDLE at the last row to the fragment tagged "NewOrder", which is
		// the list's scroll listener, makes it fetch the next page.
		layOut();
		((AbsListView.OnScrollListener) home.getSupportFragmentManager().findFragmentByTag("NewOrder"))
				.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestServer.idleUntil(() -> OrderRecordItem.myOrderITEMS.size() == 21);
		assertEquals("京A10169", OrderRecordItem.myOrderITEMS.get(20).getCarregno());

		// 已结算: the paid ones
		ListView his = historyTab(4);
		assertEquals("京A10022", plate(row(his, 0)));
		assertEquals("[ 4 ]", mngOrderActivity.historyAccountText.getText().toString());

		// back asks, then logs out
		home.onBackPressed();
		confirm();
		assertTrue(home.isFinishing());
		// Confirming the back dialog both finishes the activity and clears the ready flag of the
		// order list.
		assertFalse(ApiClient.orderListReady);
	}

	@Test
	public void plateSearchEstimateFilterAndPersonalMode() {
		((EditText) home.findViewById(R.id.searchinfo)).setText("A10029");
		home.findViewById(R.id.dosearch).performClick();
		TestServer.idleUntil(() -> OrderRecordItem.myOrderITEMS.size() == 1);
		assertEquals("京A10029", plate(row(list, 0)));

		// the estimate-end header keeps the orders whose estimated end has passed
		home.findViewById(R.id.estimateendtime_header).performClick();
		// The estimate-end filter replaces the plate search result with the 19 overdue orders.
		TestServer.idleUntil(() -> OrderRecordItem.myOrderITEMS.size() == 19);
		assertEquals("[ 19 ]", mngOrderActivity.myAccountText.getText().toString());

		// 个人: after the switch, 查询 lists this employee's orders only
		touch(home.findViewById(R.id.displaytype));
		assertEquals("个人", ((TextView) home.findViewById(R.id.displaytype)).getText().toString());
		// The mode switch alone does not reload; the query has to run again.
		home.findViewById(R.id.search).performClick();
		TestServer.idleUntil(() -> OrderRecordItem.myOrderITEMS.size() == 17);
		for (int i = 0; i < 17; i++) {
			assertEquals("李明", OrderRecordItem.myOrderITEMS.get(i).getReceptionname());
		}
	}

	@Test
	public void handOverFromBothLists() {
		View first = row(list, 0);
		assertEquals(R.drawable.no, icon(first, R.id.isjiaoche));
		first.findViewById(R.id.isjiaoche).performClick();
		confirm();
		// Waits on the static list rather than the view, because the row icon changes only after
		// the server answers and the list is refreshed.
		TestServer.idleUntil(() -> "1".equals(OrderRecordItem.myOrderITEMS.get(0).getIsjiaoche()));
		assertEquals(R.drawable.yes, icon(row(list, 0), R.id.isjiaoche));
		assertEquals("1", order("800101").get("isjiaoche"));

		ListView his = historyTab(4);
		View third = row(his, 2);
		assertEquals("京A10106", plate(third));
		third.findViewById(R.id.isjiaoche).performClick();
		confirm();
		// The history rows are not polled, so the success toast marks when the hand-over has
		// finished.
		TestServer.idleUntil(() -> "完工交车确认成功.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.yes, icon(row(his, 2), R.id.isjiaoche));
		assertEquals("1", order("800116").get("isjiaoche"));
	}

	@Test
	public void settledOrderMovesToHistory() {
		View first = row(list, 0);
		first.findViewById(R.id.paystatus).performClick();
		confirm();
		TestServer.idleUntil(() -> OrderRecordItem.myOrderITEMS.get(0).getPaystatus() == 1);
		assertEquals("1", String.valueOf(order("800101").get("paystatus")));
		// Settlement sets paystatus only; the hand-over flag stays "0".
		assertEquals("0", String.valueOf(order("800101").get("isjiaoche")));
		View settled = row(list, 0);
		assertEquals(R.drawable.yes, icon(settled, R.id.paystatus));

		// a settled order asks no more
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		settled.findViewById(R.id.paystatus).performClick();
		// assertSame passes only when the second click opened no new dialog.
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());

		home.findViewById(R.id.search).performClick();
		TestServer.idleUntil(() -> OrderRecordItem.myOrderITEMS.size() == 20);
		assertEquals("京A10008", plate(row(list, 0)));
		// After the reload the settled order leaves the unpaid list and heads the history, which
		// grows from 4 to 5 rows.
		assertEquals("京A10001", plate(row(historyTab(5), 0)));
	}

	@Test
	public void openEditableAndClosedOrders() {
		list.performItemClick(row(list, 0), 0, 0);
		Intent edit = shadowOf(app).getNextStartedActivity();
		assertEquals(newOrderActivity.class.getName(), edit.getComponent().getClassName());
		// The editor is told which list position it opens.
		assertEquals(0, edit.getIntExtra("position", -1));

		// another receptionist's order opens read-only, with its signature image from the server
		order("800105").put("signimg", "/upload/logo.png");
		// a second row tap within 2 seconds (wall clock) is ignored
		try {
			// The double-tap guard reads the wall clock, which the paused looper does not move, so
			// the test has to sleep for real time longer than 2 seconds.
			Thread.sleep(2100);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		assertEquals("京A10029", plate(row(list, 3)));
		list.performItemClick(row(list, 3), 3, 3);
		Intent info = shadowOf(app).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		InfoActivity detail = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
		TestServer.idleUntil(() -> ((TextView) detail.findViewById(R.id.carregno)).getText().length() > 0);
		assertEquals("京A10029", ((TextView) detail.findViewById(R.id.carregno)).getText().toString());
		assertEquals("陈静", ((TextView) detail.findViewById(R.id.receptor)).getText().toString());
		NetworkImageView sign = detail.findViewById(R.id.networkImageView);
		// The signature image loads asynchronously; each poll lays out again so the
		// NetworkImageView can set its drawable.
		TestServer.idleUntil(() -> {
			layOut();
			return sign.getDrawable() != null;
		});
	}

	@Test
	public void backgroundRefreshMovesSettledOrder() {
		// Setting up the home screen started this service; its Intent is reused to run the service
		// directly.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("com.zy.service.orderMsgService", started.getAction());
		// settled at the cash desk meanwhile
		Map<String, Object> o = order("800101");
		o.put("paystatus", 1L);
		// The timestamp is now, in the server's /Date(millis)/ form, so the poll sees the order as
		// changed.
		o.put("updatetime", "/Date(" + java.time.Instant.now().toEpochMilli() + ")/");
		// startCommand runs one poll of the service without waiting for its timer.
		Robolectric.buildService(orderMsgService.class, started).create().startCommand(0, 1);
		TestServer.idleUntil(() -> OrderRecordItem.hisOrderITEMS.stream().anyMatch(r -> r.getId().equals("800101")));
		assertFalse(OrderRecordItem.myOrderITEMS.stream().anyMatch(r -> r.getId().equals("800101")));
		assertEquals("京A10008", plate(row(list, 0)));
	}

	@Test
	public void openedNotificationOpensOrderHome() {
		app.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_NOTIFICATION_OPENED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(mngOrderActivity.class.getName(), next.getComponent().getClassName());
		// The receiver starts the home from a non-activity context, so the Intent carries
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Exactly one activity is started for the notification.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
