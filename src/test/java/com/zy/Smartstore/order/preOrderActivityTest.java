/*
 * Drives the reception pre-order screens from start to finish against the in-process test server.
 * It covers the list's paging and filters, and a new pre-order that is saved to the local outbox,
 * uploaded by PostOrderService and then reopened from the list. Each screen is built with
 * Robolectric from the Intent the previous screen started, and results go back through answer. The
 * server's db maps are seeded and read directly, and the waits watch the static preOrderITEMS
 * list. pass must come before any tap the screens guard by the wall clock.
 */
package com.zy.Smartstore.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.Smartstore.SearchKeyActivity;
import com.zy.Smartstore.TestServer;
import com.zy.common.ApplicationController;
import com.zy.record.CarRecordItem;
import com.zy.service.PostOrderService;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Jobs "pre-order list" and "create / open a pre-order", from the reception home's 预约 view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class preOrderActivityTest {

	/**
	 * A fresh server for each test, so the preorders and products lists read or seeded here start
	 * from TestServer's data.
	 */
	private ShopServer server;

	@Before
	public void startServer() {
		server = TestServer.start();
	}

	/** The screens guard against double taps by the wall clock: let that much time pass. */
	public static void pass(long ms) {
		// Sleeping moves System.currentTimeMillis forward for the wall-clock guard, and idling the
		// main looper for the same span moves Robolectric's clock too, so delayed posts due in
		// that window run. An interrupt becomes an AssertionError, so the test fails rather than
		// carrying on early.
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static void touch(View v) {
		// Sends one ACTION_DOWN at (0,0) with no matching ACTION_UP, so the views it is used on
		// must act on the down alone.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Logs in as reception and taps 预约 on the order home: the pre-order list opens. */
	private ActivityController<preOrderActivity> openList() {
		mngOrderActivity home = Robolectric.buildActivity(mngOrderActivity.class, TestServer.logIn("B1001", "jd123456")).setup().get();
		// Waits past the home screen's double-tap guard before the first tap.
		pass(3100);
		touch(home.findViewById(R.id.preorder));
		// getNextStartedActivity removes the Intent it returns, so each started screen is read
		// once.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(preOrderActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(preOrderActivity.class, next).setup();
	}

	/** The result an activity finished with, handed back to the one that asked for it. */
	public static void answer(Activity asker, Intent asked, Activity answered) {
		// The answering screen must have finished, or no result would reach the asker on a device.
		assertEquals(true, answered.isFinishing());
		// receiveResult calls the asker's onActivityResult for the request that Intent was started
		// with.
		shadowOf(asker).receiveResult(asked, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
	}

	public static void pressSet() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks 博世 DOT4 刹车油 on the product screen and goes back to the pre-order. */
	private static void pickFluid(preOrderAddActivity add) {
		// The add screen also guards addProduct by the wall clock.
		pass(2100);
		add.findViewById(R.id.addProduct).performClick();
		Intent asked = shadowOf(add).getNextStartedActivity();
		productSaleActivity sale = Robolectric.buildActivity(productSaleActivity.class, asked).setup().get();
		((EditText) sale.findViewById(R.id.pj_key)).setText("刹车油");
		sale.findViewById(R.id.pj_search).performClick();
		ListView found = sale.findViewById(R.id.selectedPjList);
		// The reply is handled asynchronously, and waiting for exactly one row rejects both an
		// empty list and an older one.
		TestServer.idleUntil(() -> found.getCount() == 1);
		((CheckBox) found.getAdapter().getView(0, null, found).findViewById(R.id.choice)).performClick();
		touch(sale.findViewById(R.id.goback));
		answer(add, asked, sale);
	}

	@Test
	public void listPagesAndFiltersByDayMileageAndKeyword() {
		// Seeded straight into the server's list before the screen asks for it.
		List<Map<String, Object>> pre = (List<Map<String, Object>>) server.db.get("preorders");
		long now = System.currentTimeMillis();
		// Row i gets plate 沪A1(100+i), an appointment i−12 days from now, mileage 1000·i and a
		// creation time i minutes ago. So i=12 is the only one due today, i=20..22 fall in
		// 20000–22000, and i=0 is the newest.
		for (int i = 0; i < 25; i++) {
			pre.add(new java.util.LinkedHashMap<>(Map.of("id", "70" + (10 + i), "orgid", "10291", "carregno", "沪A1" + (100 + i),
					"itemname", "常规保养", "totalamt", "300",
					"appointmentrepairtime", "/Date(" + (now + (i - 12) * 86400000L) + ")/", "carmile", String.valueOf(1000 * i),
					"createtime", "/Date(" + (now - i * 60000L) + ")/", "paystatus", 0L, "istrans", "0")));
		}
		preOrderActivity list = openList().get();
		ListView rows = list.findViewById(R.id.Datalist);
		// The first page holds 20 of the 25 rows, with the newest (i=0) first.
		TestServer.idleUntil(() -> CarRecordItem.preOrderITEMS.size() == 20);
		assertEquals("沪A1100", CarRecordItem.preOrderITEMS.get(0).getCarregno());

		// scrolled to the end: the second page is added
		list.onScroll(rows, 1, 20, 21);
		// First visible 1 plus 20 visible equals the total of 21, so the list is at its end. The
		// idle state change that follows loads the other 5 rows.
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestServer.idleUntil(() -> CarRecordItem.preOrderITEMS.size() == 25);

		// the filter screen: appointments of today (the picker's day) only
		list.findViewById(R.id.InsuranceHeader).performClick();
		Intent asked = shadowOf(list).getNextStartedActivity();
		SearchKeyActivity keys = Robolectric.buildActivity(SearchKeyActivity.class, asked).setup().get();
		// Pressing set without changing the pickers keeps the day each one opens on for both ends
		// of the range.
		keys.findViewById(R.id.surdate_start).performClick();
		pressSet();
		keys.findViewById(R.id.surdate_end).performClick();
		pressSet();
		keys.findViewById(R.id.confirm).performClick();
		answer(list, asked, keys);
		// Only i=12 is due on that day.
		TestServer.idleUntil(() -> CarRecordItem.preOrderITEMS.size() == 1);
		assertEquals("沪A1112", CarRecordItem.preOrderITEMS.get(0).getCarregno());

		// restore, then a mileage range
		list.findViewById(R.id.restore).performClick();
		// Restore brings back the first page of 20.
		TestServer.idleUntil(() -> CarRecordItem.preOrderITEMS.size() == 20);
		pass(3100);
		list.findViewById(R.id.CarmileHeader).performClick();
		asked = shadowOf(list).getNextStartedActivity();
		keys = Robolectric.buildActivity(SearchKeyActivity.class, asked).setup().get();
		((EditText) keys.findViewById(R.id.carmile_start)).setText("20000");
		((EditText) keys.findViewById(R.id.carmile_end)).setText("22000");
		keys.findViewById(R.id.confirm).performClick();
		answer(list, asked, keys);
		// i=20, 21 and 22, mileages 20000, 21000 and 22000.
		TestServer.idleUntil(() -> CarRecordItem.preOrderITEMS.size() == 3);

		// a keyword
		((EditText) list.findViewById(R.id.searchinfo)).setText("A1105");
		list.findViewById(R.id.dosearch).performClick();
		// The test waits for one item and also for the adapter to count two rows, so the list view
		// has caught up with the data.
		TestServer.idleUntil(() -> CarRecordItem.preOrderITEMS.size() == 1 && rows.getAdapter().getCount() == 2);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("沪A1105", ((TextView) row.findViewById(R.id.carregno)).getText().toString());
	}

	@Test
	public void newPreOrderIsUploadedListedAndOpens() {
		ActivityController<preOrderActivity> listCtl = openList();
		preOrderActivity list = listCtl.get();
		// The first list load is awaited so that later counts of getpreordersgrid start from a
		// known value.
		TestServer.idleUntil(() -> server.calls("getpreordersgrid") == 1);
		touch(list.findViewById(R.id.addOrder));
		Intent next = shadowOf(list).getNextStartedActivity();
		// Adding opens the form with position −1 rather than a row index.
		assertEquals(-1, next.getIntExtra("position", 0));
		// The list is paused and stopped, as on a device when the form covers it, so that
		// restart().resume() later replays its return.
		listCtl.pause().stop();
		preOrderAddActivity add = Robolectric.buildActivity(preOrderAddActivity.class, next).setup().get();
		((EditText) add.findViewById(R.id.regno)).setText("沪b5678");
		((EditText) add.findViewById(R.id.name)).setText("李女士");
		((EditText) add.findViewById(R.id.mobile)).setText("13911112222");
		((EditText) add.findViewById(R.id.carmile)).setText("36000");
		add.findViewById(R.id.pretime).performClick();
		// The date picker's set keeps its default day.
		pressSet();

		// a service from the service screen: 保养 → its first item
		add.findViewById(R.id.addServiceItem).performClick();
		Intent asked = shadowOf(add).getNextStartedActivity();
		createOrderActivity services = Robolectric.buildActivity(createOrderActivity.class, asked).setup().get();
		GridView types = services.findViewById(R.id.mainList);
		TestServer.idleUntil(() -> types.getAdapter().getCount() > 1);
		// Clicks type position 1 with the row view built for it, as a tap on the grid would.
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		GridView items = services.findViewById(R.id.serviceList);
		TestServer.idleUntil(() -> items.getAdapter().getCount() > 0);
		items.getAdapter().getView(0, null, items).findViewById(R.id.text).performClick();
		services.findViewById(R.id.close).performClick();
		answer(add, asked, services);
		// The total at this point comes from the service line alone.
		assertEquals("380.0", ((TextView) add.findViewById(R.id.totalprice)).getText().toString());
		// and a product from the product screen
		pickFluid(add);
		add.findViewById(R.id.tvCompleteConfig).performClick();
		// Completing stores the order in the local NsOrderDao outbox without sending it yet.
		assertEquals(1, ApplicationController.getInstance().getDaoSession().getNsOrderDao().count());

		// the outbox service (started by the login) uploads it
		Robolectric.buildService(PostOrderService.class, new Intent("com.zy.service.PostOrderService")).create().startCommand(0, 1);
		// An empty outbox means the server accepted the upload.
		TestServer.idleUntil(() -> ApplicationController.getInstance().getDaoSession().getNsOrderDao().count() == 0);
		Map<String, Object> stored = ((List<Map<String, Object>>) server.db.get("preorders")).get(0);
		// The plate was typed as 沪b5678 and is stored upper-cased.
		assertEquals("沪B5678", stored.get("carregno"));
		assertEquals("更换机油机滤,博世 DOT4 刹车油", stored.get("itemname"));
		Map<String, Object> fluid = ((List<Map<String, Object>>) server.db.get("products")).stream().filter(p -> "10003".equals(p.get("id"))).findFirst().get();
		// The first upload takes one unit of product 10003 off the stock.
		assertEquals("39", fluid.get("stock"));

		// back on the list it shows; opened, it shows its car; back again, it shows once
		listCtl.restart().resume();
		ListView rows = list.findViewById(R.id.Datalist);
		for (int round = 0; round < 2; round++) {
			TestServer.idleUntil(() -> CarRecordItem.preOrderITEMS.size() == 1);
			pass(5100);
			rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
			Intent opened = shadowOf(list).getNextStartedActivity();
			listCtl.pause().stop();
			preOrderAddActivity open = Robolectric.buildActivity(preOrderAddActivity.class, opened).setup().get();
			assertEquals("预约单-" + stored.get("id"), ((TextView) open.findViewById(R.id.main_title)).getText().toString());
			assertEquals("沪B5678", ((EditText) open.findViewById(R.id.regno)).getText().toString());
			// and its services, so it is saved again; the first time with 刹车油 picked again, the screen's way to sell a second unit
			int lines = 2 + round;
			TestServer.idleUntil(() -> ((ListView) open.findViewById(R.id.serviceList)).getAdapter().getCount() == lines);
			if (round == 0) {
				// 448.0 − 380.0 gives 68 for one fluid unit, and a second unit makes 448 + 68 =
				// 516.
				assertEquals("448.0", ((TextView) open.findViewById(R.id.totalprice)).getText().toString());
				pickFluid(open);
			}
			// In round 1 nothing is added, so the total stays 516.0.
			assertEquals("516.0", ((TextView) open.findViewById(R.id.totalprice)).getText().toString());
			open.findViewById(R.id.tvCompleteConfig).performClick();
			// The toast confirms only the local save, not the upload.
			assertEquals("预约单已保存,等待提交.", ShadowToast.getTextOfLatestToast());
			int before = server.calls("getpreordersgrid");
			// The form's return is delivered as cancelled with no data.
			shadowOf(list).receiveResult(opened, Activity.RESULT_CANCELED, null);
			listCtl.restart().resume();
			// The test expects two more list requests after the return. The short pass lets the
			// last reply be handled before the rows are counted.
			TestServer.idleUntil(() -> server.calls("getpreordersgrid") == before + 2);
			pass(300);
			// The re-saved order still shows as one row, not as a second copy.
			assertEquals(1, CarRecordItem.preOrderITEMS.size());
			// uploaded again: the server stores the form's total, and each unit comes off the stock once
			Robolectric.buildService(PostOrderService.class, new Intent("com.zy.service.PostOrderService")).create().startCommand(0, 1);
			TestServer.idleUntil(() -> ApplicationController.getInstance().getDaoSession().getNsOrderDao().count() == 0);
			// The server keeps the form's total with two decimals.
			assertEquals("516.00", stored.get("totalamt"));
			// It stays 38 after round 1 too, because that round adds no unit: 39 after the first
			// upload, then one more for the second unit.
			assertEquals("38", fluid.get("stock"));
		}
	}
}

