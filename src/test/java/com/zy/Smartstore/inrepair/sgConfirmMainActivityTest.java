/*
 * Drives the construction-confirm screen under Robolectric against a started shop server: each
 * test has StageRows poll a car list and build the opening intent for one car, builds
 * sgConfirmMainActivity, taps its views, then waits with TestServer.idleUntil until the screen or
 * the server's stored maps show the result. The helpers procedure, shown and gone read the nested
 * procedure list; pick answers the station and team pickers the screen opens for a result; startAt
 * runs the pick-then-start sequence. Field sg can be rebuilt mid-test for another car, and server
 * lets tests edit stored data before opening and read it after.
 */
package com.zy.Smartstore.inrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.record.CarRecordItem;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** Job "construction confirm" (施工 row → sgConfirmMainActivity) against the replacement shop server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class sgConfirmMainActivityTest {

	private ShopServer server;
	private sgConfirmMainActivity sg;

	@Before
	public void logIn() throws Exception {
		// The server handle is kept so tests can read and edit its stored items, orders and
		// stations directly.
		server = TestServer.start();
		TestServer.logIn("W2001", "sg123456");
		// Polled before the intent is built, because StageRows.open looks car 700115 up in
		// CarRecordItem.sgITEMS, which the poll fills.
		StageRows.poll("5", "轮胎", "1");
		Intent open = StageRows.open(sgConfirmMainActivity.class, CarRecordItem.sgITEMS, "700115");
		// setup() takes the screen through create, start and resume, so its first load from the
		// server is under way when the test begins.
		sg = Robolectric.buildActivity(sgConfirmMainActivity.class, open).setup().get();
	}

	/**
	 * Sends only an ACTION_DOWN at (0,0), with no UP; used where the test taps a view through
	 * dispatchTouchEvent rather than performClick.
	 */
	static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** The row of procedure n, as the procedure list draws it from the last GetProcedure reply. */
	private View procedure(int n) {
		// The outer datalist's row 0 holds a nested ServiceItems list, and each of its rows is one
		// procedure.
		ListView items = (ListView) sg.findViewById(R.id.datalist);
		// Null while nothing is loaded, so the idle-wait lambdas can call this before the first
		// reply without a NullPointerException.
		if (items.getAdapter() == null) {
			return null;
		}
		ListView procs = items.getAdapter().getView(0, null, items).findViewById(R.id.ServiceItems);
		// Each row is rebuilt fresh through getView with no recycled view. It is null when the
		// inner adapter is missing or too short: with count 1, n = 1 gives null.
		return procs.getAdapter() == null || procs.getAdapter().getCount() <= n ? null : procs.getAdapter().getView(n, null, procs);
	}

	private String shown(int n, int id) {
		View row = procedure(n);
		// Null when the row is missing, so "x".equals(shown(...)) stays false until the list has
		// loaded.
		return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
	}

	private boolean gone(int n, int id) {
		View row = procedure(n);
		// False when the row is missing, so a wait on gone cannot pass before the list exists.
		return row != null && row.findViewById(id).getVisibility() == View.GONE;
	}

	/** 开始 on the first procedure: the station picked, then 开始 again starts the work there. */
	private void startAt(String station) {
		procedure(0).findViewById(R.id.start).performClick();
		// A procedure with no station opens the station picker on its first 开始; row 0 of that
		// picker is taken.
		pick(reConfigGwActivity.class, 0);
		TestServer.idleUntil(() -> station.equals(shown(0, R.id.stationname)));
		procedure(0).findViewById(R.id.start).performClick();
		// The 开始 button disappearing is the sign that the server accepted the start.
		TestServer.idleUntil(() -> gone(0, R.id.start));
	}

	/** Answers a picker the screen opened for a result, by picking the given row and confirming. */
	private void pick(Class<? extends Activity> picker, int row) {
		// Finds the request sg started for the given picker; the picker is then built from that
		// same intent so it gets the screen's extras.
		ShadowActivity.IntentForResult asked = StageRows.asked(sg, picker);
		Activity p = Robolectric.buildActivity(picker, asked.intent).setup().get();
		// The station picker uses spinner spgw; any other picker class here (the team picker) uses
		// spbz.
		Spinner spinner = p.findViewById(picker == reConfigGwActivity.class ? R.id.spgw : R.id.spbz);
		// The spinner's options come from the server, so selecting before the adapter exists would
		// do nothing.
		TestServer.idleUntil(() -> spinner.getAdapter() != null);
		spinner.setSelection(row);
		touch(p.findViewById(R.id.confirm));
		TestServer.idleUntil(p::isFinishing);
		// Delivers the picker's result code and intent back to sg, as if the picker had returned.
		shadowOf(sg).receiveResult(asked.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	@Test
	public void eachProcedureTakesAStationStartsAndStopsThenTheCarGoesToTheFinalCheck() throws Exception {
		TestServer.idleUntil(() -> "四轮定位检测".equals(shown(0, R.id.procedurename)));
		// Each tab must show its own list and hide the others.
		assertTrue(StageRows.tabShowsItsListAlone(sg, R.id.userItem, R.id.userList));
		assertTrue(StageRows.tabShowsItsListAlone(sg, R.id.serviceItem, R.id.datalist));
		// a scene-1 car has no goods or parts tab
		assertFalse(sg.findViewById(R.id.pjItem).isShown() || sg.findViewById(R.id.partsItem).isShown());
		// the team is changed on the team name
		touch(procedure(0).findViewById(R.id.repairgroupname));
		// Row 1 of the team spinner is expected to be 钣喷组.
		pick(reConfigBzActivity.class, 1);
		TestServer.idleUntil(() -> "钣喷组".equals(shown(0, R.id.repairgroupname)));

		for (int n = 0; n < 2; n++) {
			// A final copy of n for the wait lambdas.
			final int p = n;
			// no station yet: start asks for one first; the first procedure's is picked on its name, of its type too
			assertEquals("待指派", shown(p, R.id.stationname));
			if (p == 0) {
				touch(procedure(p).findViewById(R.id.stationname));
			} else {
				procedure(p).findViewById(R.id.start).performClick();
			}
			pick(reConfigGwActivity.class, 1);
			// the second procedure's list of free stations lacks the one the first still holds
			String station = p == 0 ? "轮胎工位2" : "轮胎工位3";
			TestServer.idleUntil(() -> station.equals(shown(p, R.id.stationname)));
			procedure(p).findViewById(R.id.start).performClick();
			TestServer.idleUntil(() -> gone(p, R.id.start));
			procedure(p).findViewById(R.id.stop).performClick();
			// Stopping the last procedure may finish the screen instead of hiding stop, so the
			// wait accepts either outcome.
			TestServer.idleUntil(() -> sg.isFinishing() || gone(p, R.id.stop));
		}
		TestServer.idleUntil(sg::isFinishing);
		assertEquals(-1, StageRows.indexOf(CarRecordItem.sgITEMS, "700115"));

		// Status is stored as a String and procedurestatus as a Long, so each is compared in its
		// own type.
		assertEquals("3", StageRows.item(server, "700115").get("status"));
		assertEquals(4L, StageRows.item(server, "700115").get("procedurestatus"));
		// After a new poll the car must appear in the final-check list wgITEMS.
		StageRows.poll("5", "轮胎", "1");
		assertTrue(StageRows.indexOf(CarRecordItem.wgITEMS, "700115") >= 0);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aPausedProcedureLeavesItsStation() {
		// 待指派 shows the first procedure has loaded with no station yet.
		TestServer.idleUntil(() -> "待指派".equals(shown(0, R.id.stationname)));
		startAt("轮胎工位1");

		procedure(0).findViewById(R.id.pause).performClick();
		TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.idleUntil(sg::isFinishing);

		Map<String, Object> p = ((List<Map<String, Object>>) StageRows.item(server, "700115").get("procedures")).get(0);
		// The paused procedure is stored with status 2, its stationstatus is "0", and station
		// 轮胎工位1 is stored with status "0" again.
		assertEquals(2L, p.get("status"));
		assertEquals("0", p.get("stationstatus"));
		for (Map<String, Object> st : (List<Map<String, Object>>) server.db.get("stations")) {
			if (st.get("text").equals("轮胎工位1")) {
				assertEquals("0", st.get("status"));
			}
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void savesAfterAFinishedProcedureKeepEachProceduresTeamAndWorkersAndPutThePickedOnTheCurrentOne() throws Exception {
		// the screen the set-up opened has loaded; a 洗车美容 car is opened instead, its first procedure
		// with 机电一组 and 王强, 赵刚, the second with 王强
		TestServer.idleUntil(() -> procedure(0) != null);
		// The server's stored procedures for 700127 are edited before the poll and open, so the
		// screen loads these teams and workers; later asserts read this same list after each save.
		List<Map<String, Object>> procs = (List<Map<String, Object>>) StageRows.item(server, "700127").get("procedures");
		procs.get(0).putAll(Map.of("groupid", "301", "repairgroupname", "机电一组", "repairemps", StageRows.crew(procs.get(0), "102", "103")));
		procs.get(1).put("repairemps", StageRows.crew(procs.get(1), "102"));
		StageRows.poll("1813", "洗车美容", "2");
		sg = Robolectric.buildActivity(sgConfirmMainActivity.class, StageRows.open(sgConfirmMainActivity.class, CarRecordItem.sgITEMS, "700127")).setup().get();
		TestServer.idleUntil(() -> "外部清洗".equals(shown(0, R.id.procedurename)));
		startAt("洗车美容工位1");
		procedure(0).findViewById(R.id.stop).performClick();
		TestServer.idleUntil(() -> gone(0, R.id.stop));

		// 保存项目
		Object before = ((ListView) sg.findViewById(R.id.datalist)).getAdapter();
		sg.findViewById(R.id.saveServiceConfig).performClick();
		TestServer.idleUntil(() -> ((ListView) sg.findViewById(R.id.datalist)).getAdapter() != before);
		assertEquals(4L, procs.get(0).get("status"));
		// After the save the second procedure is current, keeps team id "0" and its own worker
		// 102, and the first stays finished.
		assertEquals(1L, procs.get(1).get("iscurrent"));
		assertEquals("0", procs.get(1).get("groupid"));
		assertEquals(List.of("102"), StageRows.empIds(procs.get(1)));

		// 修改项目 with 孙磊 of 钣喷组 ticked
		sg.findViewById(R.id.editServiceConfig).performClick();
		ShadowActivity.IntentForResult asked = StageRows.asked(sg, changeServiceConfig.class);
		changeServiceConfig config = Robolectric.buildActivity(changeServiceConfig.class, asked.intent).setup().get();
		// Ticks worker row 1 (孙磊) in the configuration screen.
		StageRows.worker(config, 1).findViewById(R.id.cb).performClick();
		config.findViewById(R.id.saveServiceConfig).performClick();
		TestServer.idleUntil(config::isFinishing);
		assertEquals(4L, procs.get(0).get("status"));
		assertEquals("机电一组", procs.get(0).get("repairgroupname"));
		assertEquals(List.of("102", "103"), StageRows.empIds(procs.get(0)));
		assertEquals(List.of("102", "104"), StageRows.empIds(procs.get(1)));
		// The added worker's entry carries the procedure name of the second procedure.
		assertEquals("内饰清洁", ((List<Map<String, Object>>) procs.get(1).get("repairemps")).get(1).get("procedurename"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theSecondItemOfAKindStartsItsOwnProcedure() throws Exception {
		TestServer.idleUntil(() -> procedure(0) != null);
		// Adds item 700199 beside 700127 with its own 内饰清洗 procedure; the returned map is the
		// server's copy and is checked at the end.
		Map<String, Object> second = StageRows.second(server, "700127", "700199", "内饰清洗");
		StageRows.poll("1813", "洗车美容", "2");
		sg = Robolectric.buildActivity(sgConfirmMainActivity.class, StageRows.open(sgConfirmMainActivity.class, CarRecordItem.sgITEMS, "700199")).setup().get();
		TestServer.idleUntil(() -> "外部清洗".equals(shown(0, R.id.procedurename)));
		startAt("洗车美容工位1");
		// Starting on 700199 must set its own first procedure to status 3.
		assertEquals(3L, ((List<Map<String, Object>>) second.get("procedures")).get(0).get("status"));
	}
}
