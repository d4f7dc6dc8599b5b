/*
 * Drives the final-check screen wgCarServiceMainActivity under Robolectric against a started shop
 * server. Each test may first edit the server's stored item, goods or procedures. open then polls
 * the list for a service type and scene and builds the screen for one car. The test taps the
 * screen and waits with TestServer.idleUntil, then asserts on the server's stored maps and on the
 * CarRecordItem lists. Helpers count and build list rows; opened builds a screen the final-check
 * screen started for a result, and answered feeds that result back. saveUntilReloaded saves and
 * waits for a list to reload. The one-slot asked array passes each pending request from opened to
 * answered.
 */
package com.zy.Smartstore.inrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zy.Smartstore.PartsPjSelectActivity;
import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.record.CarRecordItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Job "final check" (总检 row → wgCarServiceMainActivity) against the replacement shop server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class wgCarServiceMainActivityTest {

	private ShopServer server;
	private wgCarServiceMainActivity wg;

	@Before
	public void logIn() {
		// The server is started per test and kept so its stored data can be edited before opening
		// and read after.
		server = TestServer.start();
		TestServer.logIn("W2001", "sg123456");
	}

	private void open(String serviceTypeId, String name, String appScene, String itemId) throws Exception {
		// Polled before the intent is built, because StageRows.open finds the car in
		// CarRecordItem.wgITEMS.
		StageRows.poll(serviceTypeId, name, appScene);
		Intent open = StageRows.open(wgCarServiceMainActivity.class, CarRecordItem.wgITEMS, itemId);
		wg = Robolectric.buildActivity(wgCarServiceMainActivity.class, open).setup().get();
	}

	private static int count(Activity a, int list) {
		ListView l = a.findViewById(list);
		// Returns -1 while no adapter is set, so a wait for 0 or 1 rows cannot pass before the
		// list has loaded.
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount();
	}

	private static View row(Activity a, int list, int n) {
		ListView l = a.findViewById(list);
		// Builds a fresh row view with no recycled view; the adapter must exist, so callers wait
		// on count first.
		return l.getAdapter().getView(n, null, l);
	}

	/** The screen the last tap opened for a result, after its own setup. */
	private <T extends Activity> T opened(Class<T> screen, ShadowActivity.IntentForResult[] asked) {
		// The request is kept in asked[0] because answered needs its intent once the screen
		// finishes.
		asked[0] = StageRows.asked(wg, screen);
		return Robolectric.buildActivity(screen, asked[0].intent).setup().get();
	}

	/** 保存项目, then waits until the list reloads from the server. */
	private void saveUntilReloaded(int list) {
		// A reload is detected by a new adapter instance, not by a changed row count.
		Object shown = ((ListView) wg.findViewById(list)).getAdapter();
		wg.findViewById(R.id.saveServiceConfig).performClick();
		TestServer.idleUntil(() -> ((ListView) wg.findViewById(list)).getAdapter() != shown);
	}

	private void answered(Activity from, ShadowActivity.IntentForResult asked) {
		// The result code and intent are only final once the screen is finishing, so the wait
		// comes before the result is delivered.
		TestServer.idleUntil(from::isFinishing);
		shadowOf(wg).receiveResult(asked.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aProductForTheRepairPartIsSavedThenThePassWithRecyclingMovesTheCarToDone() throws Exception {
		// the workers the workshop set on the last procedure
		StageRows.poll("1813", "洗车美容", "2");
		List<Map<String, Object>> procs = (List<Map<String, Object>>) StageRows.item(server, "700128").get("procedures");
		// Mutable list and map, because saves on the server write into them.
		procs.get(1).put("repairemps", new ArrayList<>(List.of(new HashMap<>(Map.of("empid", "104", "empname", "孙磊")))));
		open("1813", "洗车美容", "2", "700128");
		ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
		// One repair part and one goods line must load before the tabs are used.
		TestServer.idleUntil(() -> count(wg, R.id.partsList) == 1 && count(wg, R.id.pjList) == 1);

		// the part's products: search, pick, price, back
		assertTrue(StageRows.tabShowsItsListAlone(wg, R.id.partsItem, R.id.partsList));
		row(wg, R.id.partsList, 0).findViewById(R.id.btnPjConfig).performClick();
		PartsPjSelectActivity pick = opened(PartsPjSelectActivity.class, asked);
		((EditText) pick.findViewById(R.id.pj_key)).setText("镀晶");
		pick.findViewById(R.id.pj_search).performClick();
		TestServer.idleUntil(() -> count(pick, R.id.queryPjList) == 1);
		// Selecting the search hit adds it as row 1 of selectedPjList, after the already stored
		// line.
		row(pick, R.id.queryPjList, 0).findViewById(R.id.selected).performClick();
		((EditText) row(pick, R.id.selectedPjList, 1).findViewById(R.id.price)).setText("135");
		pick.findViewById(R.id.goback).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		answered(pick, asked[0]);
		// The new product now shows beside the stored goods line.
		assertEquals(2, count(wg, R.id.pjList));

		// 保存项目 sends them; the list then reloads from the server
		saveUntilReloaded(R.id.pjList);
		List<Map<String, Object>> goods = (List<Map<String, Object>>) StageRows.item(server, "700128").get("goods");
		assertEquals(2, goods.size());
		assertEquals("镀晶漆面蜡", goods.get(1).get("productname"));
		// The price is stored as "135.0" and the amount as "135.00" (1 × 135).
		assertEquals("135.0", goods.get(1).get("saleprice"));
		assertEquals("135.00", goods.get(1).get("sttsrvamt"));
		assertEquals("19", StageRows.stock(server, "40003"));
		// the order's total follows its lines: 30 + 458 + 135
		assertEquals("623.00", StageRows.order(server, "800128").get("totalprice"));
		// the finished procedures stay finished
		for (Map<String, Object> p : procs) {
			assertEquals(4L, p.get("status"));
		}
		// The worker set on the last procedure before opening survives the save.
		assertEquals("孙磊", ((List<Map<String, Object>>) procs.get(1).get("repairemps")).get(0).get("empname"));

		// a second visit lists each stored line once; the wax keeps its product's floor (100)
		row(wg, R.id.partsList, 0).findViewById(R.id.btnPjConfig).performClick();
		PartsPjSelectActivity again = opened(PartsPjSelectActivity.class, asked);
		// Two rows, not three: the wax saved above is not listed twice.
		assertEquals(2, count(again, R.id.selectedPjList));
		((EditText) row(again, R.id.selectedPjList, 1).findViewById(R.id.price)).setText("90");
		again.onBackPressed();
		assertEquals("产品 [镀晶漆面蜡] 售价限制不低于[100.0元]", ShadowToast.getTextOfLatestToast());
		// The 90 price is refused, so the picker stays open until a price at or above the floor is
		// given.
		assertFalse(again.isFinishing());
		((EditText) row(again, R.id.selectedPjList, 1).findViewById(R.id.price)).setText("120");
		again.onBackPressed();
		answered(again, asked[0]);
		saveUntilReloaded(R.id.pjList);
		goods = (List<Map<String, Object>>) StageRows.item(server, "700128").get("goods");
		assertEquals(2, goods.size());
		assertEquals("120.00", goods.get(1).get("sttsrvamt"));
		// Re-saving the same wax line at 120 leaves its stock at 19, so no second unit is taken.
		assertEquals("19", StageRows.stock(server, "40003"));

		// 修改项目: the item's configuration, saved as it is
		wg.findViewById(R.id.editServiceConfig).performClick();
		changeServiceConfig config = opened(changeServiceConfig.class, asked);
		config.findViewById(R.id.saveServiceConfig).performClick();
		answered(config, asked[0]);

		// pass: the recyclable oil first asks for what is taken back
		TestServer.idleUntil(() -> count(wg, R.id.pjList) == 2);
		// the pass takes a tap a second after the last one (修改项目)
		Thread.sleep(1100);
		// Passing a car with recyclable oil opens the recycle screen first, not the finish.
		row(wg, R.id.datalist, 0).findViewById(R.id.checkpass).performClick();
		RecycleConfirmActivity recycle = opened(RecycleConfirmActivity.class, asked);
		// Adds one unit to the first recyclable product's taken-back amount.
		row(recycle, R.id.recycleProductList, 0).findViewById(R.id.adRecycle).performClick();
		recycle.findViewById(R.id.btnSave).performClick();
		answered(recycle, asked[0]);
		assertTrue(wg.isFinishing());
		assertEquals(-1, StageRows.indexOf(CarRecordItem.wgITEMS, "700128"));

		Map<String, Object> item = StageRows.item(server, "700128");
		// A passed car is stored with status "4".
		assertEquals("4", item.get("status"));
		// the oil's 4 units of standard quantity plus the one tapped on
		Map<String, Object> recycled = ((List<Map<String, Object>>) item.get("recycle")).get(0);
		assertEquals("990128", recycled.get("id"));
		assertEquals("5.0", recycled.get("value"));
		StageRows.pollDone();
		// After polling the finished list, the car appears in jsITEMS.
		assertTrue(StageRows.indexOf(CarRecordItem.jsITEMS, "700128") >= 0);
		TestServer.idleUntil(() -> true);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aPackageOrdersGoodsLineDeletedAndAnotherRaisedInThePartsPickerAreStoredAsShown() throws Exception {
		// a package order: its item and oil line of package 11 (at the package's 140.25), beside two goods lines of the store's
		Map<String, Object> item = StageRows.item(server, "700128");
		// Marks item 700128 as part of package 11 so its first goods line counts as a package
		// line.
		item.putAll(Map.of("packageitemid", "11", "packageitemname", "小保养套餐(全合成)"));
		List<Map<String, Object>> goods = (List<Map<String, Object>>) item.get("goods");
		goods.get(0).putAll(Map.of("packageitemid", "11", "sttsrvamt", "140.25"));
		// Two store lines: 3 waxes at 115 (345) and one air filter at 88 (88).
		for (String[] g : new String[][] {{"990129", "40003", "镀晶漆面蜡", "3", "115", "345"}, {"990130", "20002", "曼牌空气滤芯", "1", "88", "88"}}) {
			goods.add(new HashMap<>(Map.of("id", g[0], "pid", g[0], "orderid", "800128", "orderitemid", "700128", "obkid", g[1], "productid", g[1], "productname", g[2], "quantity", g[3], "saleprice", g[4], "sttsrvamt", g[5])));
		}
		// The order total is set to match: 30 + 140.25 + 345 + 88 = 603.25.
		StageRows.order(server, "800128").put("totalprice", "603.25");
		open("1813", "洗车美容", "2", "700128");
		ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
		// Waits for all three goods lines: the package oil, the wax and the filter.
		TestServer.idleUntil(() -> count(wg, R.id.partsList) == 1 && count(wg, R.id.pjList) == 3);

		// the part's goods: the air filter deleted, the wax raised 3 -> 4
		row(wg, R.id.partsList, 0).findViewById(R.id.btnPjConfig).performClick();
		PartsPjSelectActivity pick = opened(PartsPjSelectActivity.class, asked);
		// Row 2 is the air filter; del removes it. Row 1 is the wax; add raises it to 4.
		row(pick, R.id.selectedPjList, 2).findViewById(R.id.del).performClick();
		row(pick, R.id.selectedPjList, 1).findViewById(R.id.add).performClick();
		pick.findViewById(R.id.goback).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		answered(pick, asked[0]);
		// The filter is gone from the list the screen shows.
		assertEquals(2, count(wg, R.id.pjList));

		saveUntilReloaded(R.id.pjList);
		goods = (List<Map<String, Object>>) StageRows.item(server, "700128").get("goods");
		assertEquals(2, goods.size());
		// the package's oil keeps its amount; the wax is stored at 4 x 115
		assertEquals("140.25", goods.get(0).get("sttsrvamt"));
		assertEquals("镀晶漆面蜡", goods.get(1).get("productname"));
		// Quantity is stored as "4.0" and the amount as 4 × 115 = "460.00".
		assertEquals("4.0", goods.get(1).get("quantity"));
		assertEquals("460.00", goods.get(1).get("sttsrvamt"));
		// 30 + 140.25 + 460; the filter goes back to the stock, a fourth wax comes off it
		assertEquals("630.25", StageRows.order(server, "800128").get("totalprice"));
		assertEquals("36", StageRows.stock(server, "20002"));
		assertEquals("19", StageRows.stock(server, "40003"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aFailedCheckSendsTheCarBackToWorkWithItsProceduresToRedo() throws Exception {
		// Adds a second car 700198 after 700105, to check that only the failed car leaves the
		// list.
		StageRows.second(server, "700105", "700198", "补胎");
		open("5", "轮胎", "1", "700105");
		TestServer.idleUntil(() -> count(wg, R.id.datalist) == 1);
		// a scene-1 car has no goods or parts tab
		assertFalse(wg.findViewById(R.id.pjItem).isShown() || wg.findViewById(R.id.partsItem).isShown());
		// The list size before the fail, compared once the screen has finished.
		int cars = CarRecordItem.wgITEMS.size();
		row(wg, R.id.datalist, 0).findViewById(R.id.checkunpass).performClick();
		TestServer.idleUntil(wg::isFinishing);
		// only this car leaves the 总检 list, not the one after it
		assertEquals(cars - 1, CarRecordItem.wgITEMS.size());

		for (Map<String, Object> p : (List<Map<String, Object>>) StageRows.item(server, "700105").get("procedures")) {
			// Every procedure of the failed car is stored back at status 2 so it can be redone.
			assertEquals(2L, p.get("status"));
		}
		StageRows.poll("5", "轮胎", "1");
		assertEquals(-1, StageRows.indexOf(CarRecordItem.wgITEMS, "700105"));
		// A new poll shows the car back in the construction list sgITEMS and not in wgITEMS.
		assertTrue(StageRows.indexOf(CarRecordItem.sgITEMS, "700105") >= 0);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aSaveOnAReceptionOrderKeepsItsGoodsAndEachProceduresWorkers() throws Exception {
		// A single goods line is staged on the reception order before the poll and open.
		StageRows.item(server, "700105").put("goods", new ArrayList<>(List.of(new HashMap<>(Map.of("id", "990105", "productname", "博世前刹车片", "quantity", "2", "saleprice", "310")))));
		StageRows.poll("5", "轮胎", "1");
		List<Map<String, Object>> procs = (List<Map<String, Object>>) StageRows.item(server, "700105").get("procedures");
		// Each procedure gets its own workers, so the save must keep them apart.
		procs.get(0).put("repairemps", StageRows.crew(procs.get(0), "102", "103"));
		procs.get(1).put("repairemps", StageRows.crew(procs.get(1), "104"));
		open("5", "轮胎", "1", "700105");
		TestServer.idleUntil(() -> count(wg, R.id.datalist) == 1);
		// The save is checked on datalist, the list shown for a scene-1 car.
		saveUntilReloaded(R.id.datalist);
		List<Map<String, Object>> goods = (List<Map<String, Object>>) StageRows.item(server, "700105").get("goods");
		// The goods line is still one line after the save, not duplicated or dropped.
		assertEquals(1, goods.size());
		assertEquals("博世前刹车片", goods.get(0).get("productname"));
		assertEquals(List.of("102", "103"), StageRows.empIds(procs.get(0)));
		assertEquals(List.of("104"), StageRows.empIds(procs.get(1)));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aWorkerUntickedAt修改项目IsNoLongerStored() throws Exception {
		StageRows.poll("5", "轮胎", "1");
		List<Map<String, Object>> procs = (List<Map<String, Object>>) StageRows.item(server, "700105").get("procedures");
		// 104 is the second procedure's only worker; the first procedure has none here.
		procs.get(1).put("repairemps", StageRows.crew(procs.get(1), "104"));
		open("5", "轮胎", "1", "700105");
		TestServer.idleUntil(() -> count(wg, R.id.userList) == 1);

		// 修改项目: 钣喷组's 孙磊, the procedure's only worker, unticked
		ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
		wg.findViewById(R.id.editServiceConfig).performClick();
		changeServiceConfig config = opened(changeServiceConfig.class, asked);
		// Row 1 of the configuration's worker list is 孙磊, who is ticked, so the click unticks him.
		StageRows.worker(config, 1).findViewById(R.id.cb).performClick();
		config.findViewById(R.id.saveServiceConfig).performClick();
		answered(config, asked[0]);
		assertEquals(List.of(), procs.get(1).get("repairemps"));
		// The worker list reloads to no rows; count returns 0 only once an adapter exists.
		TestServer.idleUntil(() -> count(wg, R.id.userList) == 0);
	}
}
