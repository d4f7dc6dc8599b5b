/*
 * Robolectric tests of the scene-1 dispatch screen, opened before each test from the first row of
 * the 保养 list and waiting until its three procedures are loaded. The tests cover dispatch by
 * station and team, the tabs this scene does not offer, voiding the item, and correcting the
 * customer's name and mobile. Each result is read from the local shop server's "orders" table
 * through item or a loop over the orders. Pollers are stopped before setup and after every test,
 * because the lists are static and shared.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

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
import com.zy.record.CarRecordItem;

import shopserver.ShopServer;
import unnamed.ApiClient;

/** Dispatch a car (jdCarDispatch, app scene "1") from 指派 of 保养. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class jdCarDispatchTest {

	/**
	 * Fields are built anew in setup for every test.
	 */
	private ShopServer server;
	private Application app;
	private jdCarDispatch dispatch;
	private ListView procedures;

	@Before
	public void openFirstWaiting() {
		new MainActivityTest().stopPollers();
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		ApiClient.setSgMsgServiceStarted(false);
		MainActivity stages = MainActivityTest.open(app, "保养");
		ListView jd = stages.findViewById(R.id.datalist);
		// Row 0 is 京A10043, whose item is 700107 in the assertions below.
		jd.performItemClick(row(jd, 0), 0, 0);
		dispatch = Robolectric.buildActivity(jdCarDispatch.class, next(jdCarDispatch.class)).setup().get();
		procedures = dispatch.findViewById(R.id.gxList);
		// Tests use rows 0 to 2, so all three procedure rows must be in place first.
		TestServer.idleUntil(() -> procedures.getAdapter() != null && procedures.getAdapter().getCount() == 3);
	}

	@After
	public void stopPollers() {
		new MainActivityTest().stopPollers();
	}

	/**
	 * Searches only the first item of each order, comparing ids as text via String.valueOf; it
	 * returns null when no first item has that id.
	 */
	private Map<String, Object> item(String id) {
		for (Map<String, Object> o : (List<Map<String, Object>>) server.db.get("orders")) {
			Map<String, Object> it = ((List<Map<String, Object>>) o.get("items")).get(0);
			if (id.equals(String.valueOf(it.get("id")))) {
				return it;
			}
		}
		return null;
	}

	@Test
	public void stationAndTeamSendTheCarToWork() throws InterruptedException {
		assertEquals("放机油", text(row(procedures, 0), R.id.procedurename));
		View first = row(procedures, 0);
		// the workshop's teams in use: the stopped 快修组 is not offered
		assertEquals(2, ((Spinner) first.findViewById(R.id.spbz)).getAdapter().getCount());
		((Spinner) first.findViewById(R.id.spgw)).setSelection(1);
		first.findViewById(R.id.btnGwConfig).performClick();
		// Taken once; the wait below reads this map again and again, so it relies on the server
		// changing it in place.
		Map<String, Object> proc = ((List<Map<String, Object>>) item("700107").get("procedures")).get(0);
		// Station index 1 is 保养工位2; the second getprocedure call is the reload that follows the
		// station save.
		TestServer.idleUntil(() -> "保养工位2".equals(proc.get("stationname")) && server.calls("getprocedure") >= 2);
		// the screen takes a team two seconds after a station at the earliest
		Thread.sleep(2100);
		View again = row(procedures, 0);
		((Spinner) again.findViewById(R.id.spbz)).setSelection(0);
		again.findViewById(R.id.btnBzConfig).performClick();
		TestServer.idleUntil(() -> "机电一组".equals(proc.get("repairgroupname")) && server.calls("getprocedure") >= 3);
		row(procedures, 0).findViewById(R.id.btnConfig).performClick();
		// The toast is read at once, with no wait, before the screen is checked as finishing.
		assertEquals("完成施工单配置.", ShadowToast.getTextOfLatestToast());
		assertTrue(dispatch.isFinishing());

		// the car is in work, its station taken; the lists move it from 指派 to 施工
		assertEquals("2", item("700107").get("status"));
		for (Map<String, Object> p : (List<Map<String, Object>>) item("700107").get("procedures")) {
			// Every procedure of the item is in status 2, stored as a Long, while the item's
			// status is the text "2".
			assertEquals(2L, p.get("status"));
		}
		// The polled 施工 list must gain the car, and the 指派 list must no longer hold it.
		TestServer.idleUntil(() -> CarRecordItem.sgITEMS.stream().anyMatch(r -> r.getCarregno().equals("京A10043")));
		assertTrue(CarRecordItem.jdITEMS.stream().noneMatch(r -> r.getCarregno().equals("京A10043")));
	}

	@Test
	public void aSceneOneDispatchOffersNoGoodsOrWorkersAndShowsItsProcedures() {
		// scene 1 keeps no goods or workers here: their tabs and 添加商品/添加人员 are not offered, nor the special scenes' parts tab
		for (int id : new int[] {R.id.pjItem, R.id.userItem, R.id.partsItem, R.id.addPjItem, R.id.addUserItem}) {
			// Each of the five views is hidden for this scene, not merely empty.
			assertEquals(View.GONE, dispatch.findViewById(id).getVisibility());
		}
		assertTrue(StageRows.tabShowsItsListAlone(dispatch, R.id.serviceItem, R.id.gxList));
		// Last visible position 2 means all three procedure rows fit on the screen at this size.
		assertEquals(2, procedures.getLastVisiblePosition());
	}

	@Test
	public void voidedItemLeavesTheList() {
		dispatch.findViewById(R.id.cancel).performClick();
		// Voiding asks first; only the positive button sends it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.idleUntil(() -> "施工单作废成功.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dispatch.isFinishing());
		assertEquals("1", item("700107").get("invalid"));
		assertTrue(CarRecordItem.jdITEMS.stream().noneMatch(r -> r.getCarregno().equals("京A10043")));
		// With 京A10043 gone, 京A10008 moves to the top of the 指派 list.
		assertEquals("京A10008", CarRecordItem.jdITEMS.get(0).getCarregno());
	}

	@Test
	public void correctedNameAndMobileAreStored() {
		dispatch.findViewById(R.id.correct).performClick();
		((EditText) dispatch.findViewById(R.id.name_correct)).setText("刘先生");
		((EditText) dispatch.findViewById(R.id.mobile_correct)).setText("13912345678");
		((EditText) dispatch.findViewById(R.id.regno_corrent)).setText("京A1004");
		dispatch.findViewById(R.id.save).performClick();
		// A plate one character short is refused with this toast before any confirmation dialog.
		assertEquals("车牌号信息有误.", ShadowToast.getTextOfLatestToast());
		((EditText) dispatch.findViewById(R.id.regno_corrent)).setText("京A10043");
		dispatch.findViewById(R.id.save).performClick();
		// The corrected values are sent only after the confirmation dialog is accepted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.idleUntil(() -> "信息编辑更新成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Stays null if order 800107 is missing, so the assertions below would then fail with a
		// NullPointerException.
		Map<String, Object> order = null;
		for (Map<String, Object> o : (List<Map<String, Object>>) server.db.get("orders")) {
			if (o.get("id").equals("800107")) {
				order = o;
			}
		}
		assertEquals("刘先生", order.get("customername"));
		assertEquals("13912345678", order.get("mobile"));
	}
}
