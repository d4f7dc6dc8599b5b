/*
 * Tests doConstructActivity, the on-site car screen reached from the first tab of
 * mngConstructActivity. It covers assigning a worker, finishing and checking an item, the buttons
 * a narrower login sees, and splitting performance shares among workers when stores set
 * iswktpercentage. Before each test the server starts, ApiClient's display type is set to 1 and
 * the static userITEMS is cleared. After each test the construction-start flag is reset. openHome
 * waits for twenty on-site rows, open clicks a plate's row and builds the started screen, and item
 * reads what the server saved.
 */
package com.zy.Smartstore.inrepair;

import static com.zy.Smartstore.inrepair.mngConstructActivityTest.next;
import static com.zy.Smartstore.inrepair.mngConstructActivityTest.row;
import static com.zy.Smartstore.inrepair.mngConstructActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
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

import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.Smartstore.construct_repairemp_info;
import com.zy.record.OrderRecordItem;
import com.zy.record.jdServiceRecordItem;
import com.zy.record.xmRecordItem;

import shopserver.ShopServer;
import unnamed.ApiClient;

/** Work a car on site (doConstructActivity), opened from a row of 在场车辆. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class doConstructActivityTest {

	private ShopServer server;
	private Application app;
	private ListView onSite;

	@Before
	public void start() {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		ApiClient.setDisplayType(1);
		// a fresh start of the app: no workers picked yet
		xmRecordItem.userITEMS.clear();
	}

	private void openHome(String user, String password) {
		mngConstructActivity home = Robolectric.buildActivity(mngConstructActivity.class, TestServer.logIn(user, password)).setup().get();
		// Tab 0 holds the on-site list that open() clicks.
		home.tabHost.setCurrentTab(0);
		onSite = home.findViewById(R.id.datalist);
		// The home is ready when exactly 20 on-site rows are loaded.
		TestServer.idleUntil(() -> OrderRecordItem.curConstructITEMS.size() == 20);
	}

	private doConstructActivity open(String plate) {
		int pos = 0;
		// There is no bound on the search, so a plate missing from the loaded rows ends in an
		// IndexOutOfBoundsException.
		while (!OrderRecordItem.curConstructITEMS.get(pos).getCarregno().equals(plate)) {
			pos++;
		}
		onSite.performItemClick(row(onSite, pos), pos, pos);
		Intent it = next(doConstructActivity.class);
		doConstructActivity a = Robolectric.buildActivity(doConstructActivity.class, it).setup().get();
		// The car's screen is ready once one service row has loaded.
		TestServer.idleUntil(() -> jdServiceRecordItem.serviceITEMS.size() == 1);
		return a;
	}

	private Map<String, Object> item(String orderId) {
		for (Map<String, Object> o : (List<Map<String, Object>>) server.db.get("orders")) {
			// String.valueOf lets the id match whether the db stores it as a number or as text.
			// Only the order's first item is returned.
			if (orderId.equals(String.valueOf(o.get("id")))) {
				return ((List<Map<String, Object>>) o.get("items")).get(0);
			}
		}
		return null;
	}

	/** The next screen started for a result of the given class (the host keeps one queue for all). */
	static Intent forResult(android.app.Activity from, Class<?> screen) {
		Intent it;
		do {
			// Screens of other classes are drained and dropped. If the asked screen was never
			// started, the queue runs empty and reading .intent fails.
			it = shadowOf(from).getNextStartedActivityForResult().intent;
		} while (!it.getComponent().getClassName().equals(screen.getName()));
		return it;
	}

	/** The buttons ignore a tap within 2 s (wall clock) of the last one. */
	private static void waitBetweenTaps(doConstructActivity a) {
		// Moving the last tap 2001 ms into the past makes the next tap count as more than 2 s
		// later without sleeping.
		a.lastClickTime -= 2001;
	}

	/** The captions of the action buttons (and 保存) the screen shows. */
	private static List<String> actions(doConstructActivity a) {
		List<String> shown = new ArrayList<>();
		// The ids are checked in a fixed order: full assign, full finish and full check, then item
		// assign, item finish and item check, then 保存. The captions come out in that order.
		for (int id : new int[] { R.id.btnFullzp, R.id.btnFullRepair, R.id.btnFullCheck, R.id.btnItemzp, R.id.btnItemRepiar, R.id.btnItemCheck, R.id.tvSave }) {
			if (a.findViewById(id).getVisibility() == View.VISIBLE) {
				shown.add(text(a.getWindow().getDecorView(), id));
			}
		}
		return shown;
	}

	/** The next test is a fresh start of the app: the construction home's once-per-process guard is clear. */
	@After
	public void freshStart() {
		ApiClient.setConstructServiceStarted(false);
	}

	@Test
	public void assignWorkersThenFinishAndCheck() throws InterruptedException {
		openHome("W2001", "sg123456");
		doConstructActivity a = open("京A10001");
		ListView items = a.findViewById(R.id.ItemListview);
		assertEquals("标准洗车", text(row(items, 0), R.id.servicename));
		// W2001 sees four of the seven buttons.
		assertEquals(List.of("指派", "完工", "质检", "保存"), actions(a));

		// the car's card with its model from /getCarModel.html
		a.findViewById(R.id.btnCarInfo).performClick();
		carInfoActivity car = Robolectric.buildActivity(carInfoActivity.class, next(carInfoActivity.class)).setup().get();
		// The car card is ready once the model fetched from the server appears.
		TestServer.idleUntil(() -> text(car.getWindow().getDecorView(), R.id.carinfo).contains("车型: 帕萨特 2.0L 自动"));
		assertEquals("京A10001", text(car.getWindow().getDecorView(), R.id.regno));
		// The car-info tap was just made, so the clock is moved before the next button.
		waitBetweenTaps(a);
		a.findViewById(R.id.btnProduct).performClick();
		// Only the start of the product screen is checked; the screen is not built.
		next(constructProductActivity.class);

		// 指派 without a ticked item only asks for one
		waitBetweenTaps(a);
		a.findViewById(R.id.btnItemzp).performClick();
		// With no ticked item, the tap shows a toast and starts no screen.
		assertEquals("请勾选需要指派的服务项目.", ShadowToast.getTextOfLatestToast());
		row(items, 0).findViewById(R.id.cb_select).performClick();
		waitBetweenTaps(a);
		a.findViewById(R.id.btnItemzp).performClick();
		Intent pick = forResult(a, construct_repairemp_info.class);
		construct_repairemp_info workers = Robolectric.buildActivity(construct_repairemp_info.class, pick).setup().get();
		ListView teams = workers.findViewById(R.id.groupListview);
		GridView team1 = (GridView) row(teams, 0).findViewById(R.id.userGridview);
		row(team1, 0).findViewById(R.id.cb).performClick();
		workers.onBackPressed();
		// Going back from the picker returns 1119 with the picked worker. That result is delivered
		// to the car screen by hand.
		assertEquals(1119, shadowOf(workers).getResultCode());
		shadowOf(a).receiveResult(pick, 1119, shadowOf(workers).getResultIntent());
		// Confirming the dialog saves and closes the screen. The server item then has status "2",
		// the worker and the worker's team.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.idleUntil(() -> a.isFinishing());
		Map<String, Object> it = item("800101");
		assertEquals("2", it.get("status"));
		assertEquals("王强", it.get("empnames"));
		assertEquals("机电一组", it.get("empgroup"));

		// opened again: it shows the worker; 质检 waits for 完工, then both are saved
		Thread.sleep(2100); // the list takes a tap 2 s after the last one
		doConstructActivity again = open("京A10001");
		ListView rows = again.findViewById(R.id.ItemListview);
		assertEquals("王强", text(row(rows, 0), R.id.empnames));
		row(rows, 0).findViewById(R.id.cb_select).performClick();
		again.findViewById(R.id.btnItemCheck).performClick();
		// 质检 before 完工 is refused with this toast and nothing is saved.
		assertEquals("存在服务项目未指定施工人员,请先完成项目派工.", ShadowToast.getTextOfLatestToast());
		row(rows, 0).findViewById(R.id.cb_select).performClick();
		waitBetweenTaps(again);
		again.findViewById(R.id.btnItemRepiar).performClick();
		// The negative button of the finish dialog still leaves the row marked 待质检 on the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("待质检", text(row(rows, 0), R.id.status));
		row(rows, 0).findViewById(R.id.cb_select).performClick();
		waitBetweenTaps(again);
		again.findViewById(R.id.btnItemCheck).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.idleUntil(() -> again.isFinishing());
		// After the check is confirmed, the server item has status "4" and the worker as the
		// checker.
		assertEquals("4", item("800101").get("status"));
		assertEquals("王强", item("800101").get("checkusername"));
	}

	@Test
	public void aWorkerWithOnlyTheRepairRightSees完工And保存() {
		openHome("W2002", "sg223456");
		// W2002 gets only the finish button and save.
		assertEquals(List.of("完工", "保存"), actions(open("京A10001")));
	}

	@Test
	public void storeSplittingSharesAsksForThemFirst() {
		// a store whose performance is split among the workers: the login hands the setting on
		for (Map<String, Object> st : (List<Map<String, Object>>) server.db.get("stores")) {
			// Every store is changed before login so that the login carries the setting.
			st.put("iswktpercentage", "1");
		}
		openHome("W2001", "sg123456");
		doConstructActivity a = open("京A10001");
		ListView items = a.findViewById(R.id.ItemListview);
		row(items, 0).findViewById(R.id.cb_select).performClick();
		a.findViewById(R.id.btnItemzp).performClick();
		Intent pick = forResult(a, construct_repairemp_info.class);
		construct_repairemp_info workers = Robolectric.buildActivity(construct_repairemp_info.class, pick).setup().get();
		GridView team1 = (GridView) row((ListView) workers.findViewById(R.id.groupListview), 0).findViewById(R.id.userGridview);
		row(team1, 0).findViewById(R.id.cb).performClick();
		// Ticking two workers and going back leads the picker to open EmpDisplay for a result
		// instead of returning at once.
		row(team1, 1).findViewById(R.id.cb).performClick();
		workers.onBackPressed();
		Intent split = forResult(workers, EmpDisplay.class);
		EmpDisplay shares = Robolectric.buildActivity(EmpDisplay.class, split).setup().get();
		shares.findViewById(R.id.tvSave).performClick();
		assertEquals(1100, shadowOf(shares).getResultCode());
		shadowOf(workers).receiveResult(split, 1100, shadowOf(shares).getResultIntent());
		// The picker finishes as soon as the shares screen's 1100 result reaches it. Its own
		// result is then passed to the car screen.
		assertTrue(workers.isFinishing());
		shadowOf(a).receiveResult(pick, 1119, shadowOf(workers).getResultIntent());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.idleUntil(() -> a.isFinishing());
		assertEquals("王强,赵刚", item("800101").get("empnames"));
		// The two workers split the item evenly, written with two decimals.
		assertEquals("0.50,0.50", item("800101").get("wktpercents"));
	}

	@Test
	public void sharesPastTheWholeAreRefusedNotMadeNegative() {
		for (Map<String, Object> st : (List<Map<String, Object>>) server.db.get("stores")) {
			st.put("iswktpercentage", "1");
		}
		openHome("W2001", "sg123456");
		doConstructActivity a = open("京A10001");
		row((ListView) a.findViewById(R.id.ItemListview), 0).findViewById(R.id.cb_select).performClick();
		a.findViewById(R.id.btnItemzp).performClick();
		construct_repairemp_info workers = Robolectric.buildActivity(construct_repairemp_info.class, forResult(a, construct_repairemp_info.class)).setup().get();
		ListView teams = workers.findViewById(R.id.groupListview);
		row((GridView) row(teams, 0).findViewById(R.id.userGridview), 0).findViewById(R.id.cb).performClick();
		row((GridView) row(teams, 0).findViewById(R.id.userGridview), 1).findViewById(R.id.cb).performClick();
		// Three workers are picked: two from the first team and one from the second.
		row((GridView) row(teams, 1).findViewById(R.id.userGridview), 0).findViewById(R.id.cb).performClick();
		workers.onBackPressed();
		EmpDisplay shares = Robolectric.buildActivity(EmpDisplay.class, forResult(workers, EmpDisplay.class)).setup().get();
		ListView rows = shares.findViewById(R.id.userList);
		// all of it to the first worker (1.00), then 0.10 more to the second: the third can't go below 0
		for (int i = 0; i < 7; i++) {
			row(rows, 0).findViewById(R.id.add).performClick();
		}
		row(rows, 1).findViewById(R.id.add).performClick();
		shares.findViewById(R.id.tvSave).performClick();
		assertEquals("员工绩效占比合计不等于1.0,请调整后保存.", ShadowToast.getTextOfLatestToast());
		// The refused save leaves the third worker's share at 0.0 rather than a negative value.
		assertEquals(0.0, Double.parseDouble(xmRecordItem.userITEMS.get(2).getWktpercentage()), 0);
	}
}
