/*
 * Robolectric tests of the scene-2 dispatch screen, run against a local shop server whose
 * in-memory "orders" table the assertions read after each save. The first two tests reach the
 * screen through the 洗车美容 list (openA10001); the third builds it from a polled list row. Each test
 * sets station, team, workers or products, then presses the first procedure's config button and
 * checks the stored item. Pollers are stopped before and after every test, since the lists it
 * reads, such as CarRecordItem.jdITEMS, are static and shared between tests.
 */
package com.zy.Smartstore.inrepair;

import static com.zy.Smartstore.inrepair.mngConstructActivityTest.next;
import static com.zy.Smartstore.inrepair.mngConstructActivityTest.row;
import static com.zy.Smartstore.inrepair.mngConstructActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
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
import org.robolectric.shadows.ShadowToast;

import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.Smartstore.display_repairemp_info;
import com.zy.Smartstore.pjSelectActivity;
import com.zy.Smartstore.pjSelectActivityTest;
import com.zy.record.CarRecordItem;
import com.zy.record.xmRecordItem;

import shopserver.ShopServer;
import unnamed.ApiClient;

/** Dispatch in app scene "2" (jdCarDispatchExtend) from 指派 of 洗车美容: Config saves through /saveOrderInfo.html with the workers picked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class jdCarDispatchExtendTest {

	/**
	 * Replaced before each test; its db map and its per-call counters (calls) are what the
	 * assertions inspect.
	 */
	private ShopServer server;

	@Before
	public void start() {
		// Called before the server starts as well as after each test, so a test never begins with
		// pollers left running by the one before.
		new MainActivityTest().stopPollers();
		server = TestServer.start();
		// Clears the flag that marks the sg message service as started, as it would be on a fresh
		// start of the app.
		ApiClient.setSgMsgServiceStarted(false);
	}

	@After
	public void stopPollers() {
		new MainActivityTest().stopPollers();
	}

	/** 京A10001's 洗车美容 item, opened from 指派 with its procedures loaded. */
	private static jdCarDispatchExtend openA10001() {
		// Opens the workshop home and fills CarRecordItem.jdITEMS, which the loop below scans.
		MainActivity stages = MainActivityTest.open(RuntimeEnvironment.getApplication(), "洗车美容");
		ListView jd = stages.findViewById(R.id.datalist);
		// The list order is not fixed, so the row is found by plate; if 京A10001 were missing, get
		// would throw IndexOutOfBoundsException.
		int pos = 0;
		while (!CarRecordItem.jdITEMS.get(pos).getCarregno().equals("京A10001")) {
			pos++;
		}
		// The row click starts the dispatch screen; next skips any other screen started in the
		// meantime and returns that intent.
		jd.performItemClick(row(jd, pos), pos, pos);
		jdCarDispatchExtend dispatch = Robolectric.buildActivity(jdCarDispatchExtend.class, next(jdCarDispatchExtend.class)).setup().get();
		ListView procedures = dispatch.findViewById(R.id.gxList);
		// Both procedure rows must be loaded before callers look up row 0 and its buttons.
		TestServer.idleUntil(() -> procedures.getAdapter() != null && procedures.getAdapter().getCount() == 2);
		return dispatch;
	}

	@Test
	public void configSavesTheItemNotANewOrder() throws Exception {
		jdCarDispatchExtend dispatch = openA10001();
		ListView procedures = dispatch.findViewById(R.id.gxList);
		assertEquals("外部清洗", text(row(procedures, 0), R.id.procedurename));
		// Taken before the save, to prove later that the save changed an existing order rather
		// than adding one.
		int orders = ((List<?>) server.db.get("orders")).size();

		row(procedures, 0).findViewById(R.id.btnGwConfig).performClick();
		// The station save reloads the procedures, so the wait is for the second getprocedure call
		// and for both rows to be back.
		TestServer.idleUntil(() -> server.calls("getprocedure") >= 2 && procedures.getAdapter().getCount() == 2);
		// The screen accepts a team no sooner than two seconds after a station, so real time must
		// pass beyond that.
		Thread.sleep(2100);
		// Looked up again after the reload instead of reusing the view taken before it.
		View first = row(procedures, 0);
		((Spinner) first.findViewById(R.id.spbz)).setSelection(1);
		first.findViewById(R.id.btnBzConfig).performClick();
		// The team save triggers a third getprocedure call and fills xmRecordItem.tmpGroupITEMS,
		// which the worker picker below draws on.
		TestServer.idleUntil(() -> server.calls("getprocedure") >= 3 && !xmRecordItem.tmpGroupITEMS.isEmpty());

		// 配件配置, 细项说明, then 施工人员配置: each tab shows its own list
		assertTrue(StageRows.tabShowsItsListAlone(dispatch, R.id.pjItem, R.id.pjList));
		// The parts tab is checked between the two others, so each switch is shown to hide the
		// previously shown list.
		assertTrue(StageRows.tabShowsItsListAlone(dispatch, R.id.partsItem, R.id.partsList));
		// 施工人员配置: the picker lists the team's workers for the current procedure; 孙磊 is picked
		assertTrue(StageRows.tabShowsItsListAlone(dispatch, R.id.userItem, R.id.userList));
		dispatch.findViewById(R.id.addUserItem).performClick();
		// The picker is told which procedure it is choosing workers for; the next line checks it
		// is the first row's procedure.
		Intent ask = next(display_repairemp_info.class);
		assertEquals("外部清洗", ask.getStringExtra("procedurename"));
		display_repairemp_info picker = Robolectric.buildActivity(display_repairemp_info.class, ask).setup().get();
		ListView groups = picker.findViewById(R.id.groupListview);
		assertEquals("钣喷组", text(row(groups, 0), R.id.ItemName));
		GridView team = row(groups, 0).findViewById(R.id.userGridview);
		// The team 钣喷组 set above has exactly one worker, so row 0 is the only choice.
		assertEquals(1, team.getAdapter().getCount());
		row(team, 0).findViewById(R.id.cb).performClick();
		picker.onBackPressed();
		// The picker's result is not routed back by Robolectric; it is handed to the dispatch
		// screen here under request code 1043, with the intent the back press set.
		shadowOf(dispatch).receiveResult(ask, 1043, shadowOf(picker).getResultIntent());
		ListView users = dispatch.findViewById(R.id.userList);
		assertEquals("孙磊", text(row(users, 0), R.id.empname));

		// 配件配置: two oil filters, 60 each (a price typed picks the product)
		assertTrue(StageRows.tabShowsItsListAlone(dispatch, R.id.pjItem, R.id.pjList));
		dispatch.findViewById(R.id.addPjItem).performClick();
		Intent pj = next(pjSelectActivity.class);
		pjSelectActivity products = Robolectric.buildActivity(pjSelectActivity.class, pj).setup().get();
		((EditText) products.findViewById(R.id.pj_key)).setText("机油滤芯");
		products.findViewById(R.id.pj_search).performClick();
		ListView found = products.findViewById(R.id.selectedPjList);
		// The search is asynchronous; exactly one product must match before its quantity and price
		// fields are filled.
		TestServer.idleUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		((EditText) row(found, 0).findViewById(R.id.quantity)).setText("2");
		((EditText) row(found, 0).findViewById(R.id.price)).setText("60");
		mngConstructActivityTest.touch(products.findViewById(R.id.goback));
		// Handed back with the product screen's own result code, so the dispatch screen sees what
		// the goback touch produced.
		shadowOf(dispatch).receiveResult(pj, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
		row(procedures, 0).findViewById(R.id.btnConfig).performClick();
		// The save is asynchronous; the success toast is the sign it completed.
		TestServer.idleUntil(() -> "指派配置保存成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dispatch.isFinishing());

		// Stays null if order 800101 is absent, in which case the assertions below fail with a
		// NullPointerException.
		Map<String, Object> it = null;
		for (Map<String, Object> o : (List<Map<String, Object>>) server.db.get("orders")) {
			if (o.get("id").equals("800101")) {
				it = ((List<Map<String, Object>>) o.get("items")).get(0);
			}
		}
		// Same count as before the save: the item inside order 800101 was updated, and no order
		// was added.
		assertEquals(orders, ((List<?>) server.db.get("orders")).size());
		assertEquals("2", it.get("status"));
		Map<String, Object> filters = ((List<Map<String, Object>>) it.get("goods")).get(0);
		assertEquals("曼牌机油滤芯", filters.get("productname"));
		// Two filters at 60 each: 2 × 60 = 120, stored as the text "120.0".
		assertEquals("120.0", filters.get("sttsrvamt"));
		// the product's floor is stored with the line
		assertEquals("52", filters.get("lowestprice"));
		Map<String, Object> proc = ((List<Map<String, Object>>) it.get("procedures")).get(0);
		assertEquals("洗车美容工位1", proc.get("stationname"));
		assertEquals("钣喷组", proc.get("repairgroupname"));
		Map<String, Object> worker = ((List<Map<String, Object>>) proc.get("repairemps")).get(0);
		assertEquals("104", worker.get("empid"));
		// Each worker row carries the id of the procedure it was picked for.
		assertEquals(proc.get("id"), worker.get("procedureid"));
		// the filters come off the stock (50); the item keeps the reception's service
		assertEquals("48", StageRows.stock(server, "20001"));
		// Service id and name are those already on the item, not changed by the dispatch.
		assertEquals("1001", it.get("serviceid"));
		assertEquals("标准洗车", it.get("servicename"));

		// sg's 施工人员信息 shows the worker with the procedure
		StageRows.poll("1813", "洗车美容", "2");
		sgConfirmMainActivity sg = Robolectric.buildActivity(sgConfirmMainActivity.class, StageRows.open(sgConfirmMainActivity.class, CarRecordItem.sgITEMS, "700101")).setup().get();
		ListView crew = sg.findViewById(R.id.userList);
		TestServer.idleUntil(() -> crew.getAdapter() != null && crew.getAdapter().getCount() == 1);
		assertTrue(StageRows.tabShowsItsListAlone(sg, R.id.userItem, R.id.userList));
		assertEquals("孙磊", text(row(crew, 0), R.id.empname));
		// The row shows the procedure name in its sex field.
		assertEquals("外部清洗", text(row(crew, 0), R.id.sex));
	}

	@Test
	public void eachPickedProductKeepsItsOwnQuantity() {
		// the item already holds two oil filters at 60; three products are typed by hand
		StageRows.item(server, "700101").put("goods", new ArrayList<>(List.of(new HashMap<>(Map.of("id", "990101", "obkid", "20001",
				"productid", "20001", "productname", "曼牌机油滤芯", "quantity", "2", "saleprice", "60", "sttsrvamt", "120")))));
		jdCarDispatchExtend dispatch = openA10001();
		dispatch.findViewById(R.id.addPjItem).performClick();
		Intent pj = next(pjSelectActivity.class);
		pjSelectActivity products = Robolectric.buildActivity(pjSelectActivity.class, pj).setup().get();
		// Three products are added by hand: 1 × 25, 5 × 48 and 1 × 10.
		pjSelectActivityTest.addByHand(products, "雨刷精", "1", "25");
		pjSelectActivityTest.addByHand(products, "轮毂清洗剂", "5", "48");
		pjSelectActivityTest.addByHand(products, "玻璃水", "1", "10");

		// + on the first, − on the second, the third unticked: each acts on its own product
		ListView found = products.findViewById(R.id.selectedPjList);
		// The + raises 雨刷精 from 1 to 2, so its amount becomes 2 × 25 = 50.
		row(found, 0).findViewById(R.id.add).performClick();
		// The − lowers 轮毂清洗剂 from 5 to 4, so its amount becomes 4 × 48 = 192.
		row(found, 1).findViewById(R.id.reduce).performClick();
		// Unticking 玻璃水 keeps it out of the result, which is why only three goods are stored
		// below.
		row(found, 2).findViewById(R.id.choice).performClick();
		mngConstructActivityTest.touch(products.findViewById(R.id.goback));
		shadowOf(dispatch).receiveResult(pj, shadowOf(products).getResultCode(), shadowOf(products).getResultIntent());
		row((ListView) dispatch.findViewById(R.id.gxList), 0).findViewById(R.id.btnConfig).performClick();
		TestServer.idleUntil(() -> "指派配置保存成功!".equals(ShadowToast.getTextOfLatestToast()));

		List<Map<String, Object>> goods = (List<Map<String, Object>>) StageRows.item(server, "700101").get("goods");
		// The filters already on the item plus the two products still ticked.
		assertEquals(3, goods.size());
		// The existing line keeps its quantity 2 and amount 120, now written as numbers with one
		// decimal.
		assertEquals("曼牌机油滤芯 2.0 120.0", goods.get(0).get("productname") + " " + goods.get(0).get("quantity") + " " + goods.get(0).get("sttsrvamt"));
		assertEquals("雨刷精 2.0 50.0", goods.get(1).get("productname") + " " + goods.get(1).get("quantity") + " " + goods.get(1).get("sttsrvamt"));
		assertEquals("轮毂清洗剂 4.0 192.0", goods.get(2).get("productname") + " " + goods.get(2).get("quantity") + " " + goods.get(2).get("sttsrvamt"));
		// The order's total is checked as the server stores it, as text with two decimals.
		assertEquals("392.00", ((List<Map<String, Object>>) server.db.get("orders")).stream().filter(o -> "800101".equals(o.get("id"))).findFirst().get().get("totalprice"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theSecondItemOfAKindTakesItsOwnTeam() throws Exception {
		// Logs in as the workshop user before the second item is added and the lists are polled.
		TestServer.logIn("W2001", "sg123456");
		// Holds the map of item 700199, added next to 700101 with service 内饰清洗; the wait below
		// reads it.
		Map<String, Object> second = StageRows.second(server, "700101", "700199", "内饰清洗");
		// Polls so CarRecordItem.jdITEMS holds 700199, which StageRows.open looks up.
		StageRows.poll("1813", "洗车美容", "2");
		// The screen is built straight from that row's intent, without the workshop list.
		jdCarDispatchExtend dispatch = Robolectric.buildActivity(jdCarDispatchExtend.class, StageRows.open(jdCarDispatchExtend.class, CarRecordItem.jdITEMS, "700199")).setup().get();
		ListView procedures = dispatch.findViewById(R.id.gxList);
		TestServer.idleUntil(() -> procedures.getAdapter() != null && procedures.getAdapter().getCount() == 2);
		((Spinner) row(procedures, 0).findViewById(R.id.spbz)).setSelection(1);
		row(procedures, 0).findViewById(R.id.btnBzConfig).performClick();
		Map<String, Object> proc = ((List<Map<String, Object>>) second.get("procedures")).get(0);
		// The team must land on the second item's procedure, not on the first item's; the wait
		// reads that procedure map again and again, so it relies on the save changing that map in
		// place.
		TestServer.idleUntil(() -> "钣喷组".equals(proc.get("repairgroupname")));
	}
}
