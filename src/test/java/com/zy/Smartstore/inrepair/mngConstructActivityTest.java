package com.zy.Smartstore.inrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.widget.EditText;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.zy.Smartstore.NewPortal;
import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.Smartstore.order.hisOrderActivity;
import com.zy.record.OrderRecordItem;
import com.zy.service.ConstructService;

import shopserver.ShopServer;
import unnamed.ApiClient;

/** Construction home (mngConstructActivity), the screen a workshop user logs in to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class mngConstructActivityTest {

	private ShopServer server;
	private Application app;
	private ActivityController<mngConstructActivity> controller;
	private mngConstructActivity home;
	private ListView list;

	@Before
	public void logIn() {
		stopPollers();
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// a fresh start of the app: the once-per-process service guard is cleared
		ApiClient.setConstructServiceStarted(false);
		ApiClient.setDisplayType(1);
		Intent intent = TestServer.logIn("W2001", "sg123456");
		assertEquals(mngConstructActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(mngConstructActivity.class, intent).setup();
		home = controller.get();
		// the host's TabHost stand-in does not select the first tab by itself, as the real one does
		home.tabHost.setCurrentTab(0);
		list = home.findViewById(R.id.datalist);
		TestServer.idleUntil(() -> OrderRecordItem.curConstructITEMS.size() == 20);
	}

	/** The next test is a fresh start of the app: no poller left, the once-per-process guard clear. */
	@After
	public void stopPollers() {
		ApiClient.setConstructServiceStarted(false);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().startsWith(ConstructService.class.getName())) {
					t.interrupt();
					break;
				}
			}
		}
	}

	static View row(android.widget.AbsListView l, int position) {
		l.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return l.getChildAt(position - l.getFirstVisiblePosition());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	Map<String, Object> order(String id) {
		for (Map<String, Object> o : (List<Map<String, Object>>) server.db.get("orders")) {
			if (id.equals(String.valueOf(o.get("id")))) {
				return o;
			}
		}
		return null;
	}

	/** The next screen started of the given class: a late start of this home by the login is passed over. */
	public static Intent next(Class<?> screen) {
		Intent it;
		do {
			it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (it != null && !it.getComponent().getClassName().equals(screen.getName()));
		if (it == null) {
			throw new AssertionError(screen.getName() + " was not started");
		}
		return it;
	}

	static int at(String orderId) {
		int pos = 0;
		while (!OrderRecordItem.hisConstructITEMS.get(pos).getId().equals(orderId)) {
			pos++;
		}
		return pos;
	}

	@Test
	public void carsOnSiteSearchHistoryAndHandOver() {
		// 在场车辆: the unpaid live orders of the store, 20 a page, newest first; the counter has the total
		assertEquals("[ 21 ]", ((TextView) home.findViewById(R.id.myAccount)).getText().toString());
		assertEquals("京A10001", text(row(list, 0), R.id.regno));
		((EditText) home.findViewById(R.id.searchinfo)).setText("10036");
		home.findViewById(R.id.dosearch).performClick();
		TestServer.idleUntil(() -> OrderRecordItem.curConstructITEMS.size() == 1);
		assertEquals("京A10036", text(row(list, 0), R.id.regno));

		// 历史施工信息: the paid ones; the car of an order W2001 took in is handed over, another's is not his to hand over
		order("800122").put("receptionname", "王强");
		home.tabHost.setCurrentTab(1);
		TestServer.idleUntil(() -> OrderRecordItem.hisConstructITEMS.size() == 4);
		ListView his = home.findViewById(R.id.datalist);
		assertEquals("[ 4 ]", ((TextView) home.findViewById(R.id.historyAccount)).getText().toString());
		int pos = at("800122");
		row(his, at("800116")).findViewById(R.id.isjiaoche).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		row(his, pos).findViewById(R.id.isjiaoche).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		int p = pos;
		TestServer.idleUntil(() -> "1".equals(OrderRecordItem.hisConstructITEMS.get(p).getIsjiaoche()));
		assertEquals("1", order("800122").get("isjiaoche"));

		// a paid order opens read-only
		his.performItemClick(row(his, pos), pos, pos);
		Intent open = next(hisOrderActivity.class);
		assertTrue(open.getBooleanExtra("hiddenSaveBtn", false));
		assertEquals("800122", ((com.zy.record.OrderRecord) open.getSerializableExtra("OrderRecord")).getId());
		hisOrderActivity paid = Robolectric.buildActivity(hisOrderActivity.class, open).setup().get();
		TestServer.idleUntil(() -> "京A10148".equals(((EditText) paid.findViewById(R.id.regno)).getText().toString()));
		assertEquals(View.GONE, paid.findViewById(R.id.tvCompleteConfig).getVisibility());

		// the way to the workshop home
		touch(home.findViewById(R.id.goto_portal));
		next(NewPortal.class);

		// back asks, then logs out
		home.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void historySearchedBeforeItsListArrivedShowsOnlyTheFoundCar() throws Exception {
		int lists = server.calls("getorderlist");
		home.tabHost.setCurrentTab(1);
		((EditText) home.findViewById(R.id.searchinfo)).setText("10148");
		home.findViewById(R.id.dosearch).performClick();
		TestServer.idleUntil(() -> server.calls("getorderlist") >= lists + 2);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, OrderRecordItem.hisConstructITEMS.size());
		assertEquals("京A10148", OrderRecordItem.hisConstructITEMS.get(0).getCarregno());
	}

	@Test
	public void serviceMergesChangedOrders() {
		// the login starts its own services first
		Intent started;
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!"com.zy.service.ConstructService".equals(started.getAction()));
		// settled at the cash desk meanwhile: the car leaves 在场车辆 for the history; the next one went into work
		Map<String, Object> o = order("800101");
		o.put("paystatus", 1L);
		o.put("updatetime", "/Date(" + java.time.Instant.now().toEpochMilli() + ")/");
		order("800102").put("status", "2");
		order("800102").put("updatetime", o.get("updatetime"));
		Robolectric.buildService(ConstructService.class, started).create().startCommand(0, 1);
		TestServer.idleUntil(() -> OrderRecordItem.hisConstructITEMS.stream().anyMatch(r -> r.getId().equals("800101")));
		assertFalse(OrderRecordItem.curConstructITEMS.stream().anyMatch(r -> r.getId().equals("800101")));
		assertEquals("京A10008", text(row(list, 0), R.id.regno));
		assertEquals("施工中", text(row(list, 0), R.id.status));
	}

	@Test
	public void backFromTheWorkshopTheListShowsWhatChangedThere() throws Exception {
		assertEquals("未指派", text(row(list, 0), R.id.status));
		touch(home.findViewById(R.id.goto_portal));
		controller.pause().stop();
		// checked in the workshop a poll ago; then a tap on a service type polls the workshop's lists
		order("800101").put("status", "4");
		order("800101").put("updatetime", "/Date(" + (java.time.Instant.now().toEpochMilli() - 3000) + ")/");
		StageRows.poll("1813", "洗车美容", "2");
		controller.restart().resume();
		Robolectric.buildService(ConstructService.class).create().startCommand(0, 1);
		TestServer.idleUntil(() -> "已质检".equals(text(row(list, 0), R.id.status)));
	}
}
