/*
 * Checks that a station held by a construction record can be freed from ManageStation.
 * occupyStation() polls the tyre stage lists and opens the 施工 screen for row 700115. It starts
 * that row's first procedure, picks the second station in reConfigGwActivity and polls again;
 * station() finds a grid cell by its label. The test expects the held station's button to show the
 * car's plate. After the warning dialog is confirmed, the server must hold status "0" for the
 * station and stationstatus "0" for the procedure.
 */
package com.zy.Smartstore.inrepair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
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

/** Job "stations" (the workshop home's 工位 button → ManageStation) against the replacement shop server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ManageStationTest {

	/**
	 * Set by logIn before each test; the test reads its db tables and call counts.
	 */
	private ShopServer server;

	@Before
	public void logIn() {
		server = TestServer.start();
		TestServer.logIn("W2001", "sg123456");
	}

	/** The car of the 施工 row 700115 takes 轮胎工位2 for its first procedure, as the 施工 screen does it. */
	private void occupyStation() throws Exception {
		// This poll fills CarRecordItem.sgITEMS, the list StageRows.open searches for row 700115.
		StageRows.poll("5", "轮胎", "1");
		sgConfirmMainActivity sg = Robolectric.buildActivity(sgConfirmMainActivity.class,
				StageRows.open(sgConfirmMainActivity.class, CarRecordItem.sgITEMS, "700115")).setup().get();
		ListView items = sg.findViewById(R.id.datalist);
		TestServer.idleUntil(() -> items.getAdapter() != null);
		// The first order item's nested procedure list; the start button of its first procedure
		// asks for a station through reConfigGwActivity.
		ListView procs = items.getAdapter().getView(0, null, items).findViewById(R.id.ServiceItems);
		procs.getAdapter().getView(0, null, procs).findViewById(R.id.start).performClick();
		ShadowActivity.IntentForResult asked = StageRows.asked(sg, reConfigGwActivity.class);
		reConfigGwActivity gw = Robolectric.buildActivity(reConfigGwActivity.class, asked.intent).setup().get();
		Spinner spinner = gw.findViewById(R.id.spgw);
		TestServer.idleUntil(() -> spinner.getAdapter() != null);
		// Picks the spinner's second entry; the later checks expect this to be 轮胎工位2.
		spinner.setSelection(1);
		// The confirm button gets only an ACTION_DOWN touch event, not a click; the test then
		// waits for the picker to finish.
		gw.findViewById(R.id.confirm).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		TestServer.idleUntil(gw::isFinishing);
		// A second poll after the station is taken refreshes the stage lists.
		StageRows.poll("5", "轮胎", "1");
	}

	private static View station(ManageStation screen, String name) {
		GridView grid = screen.findViewById(R.id.stationGridview);
		// Builds each cell with getView and compares its label; returns null when no cell matches,
		// and the caller's findViewById would then throw.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (((TextView) cell.findViewById(R.id.text)).getText().toString().equals(name)) {
				return cell;
			}
		}
		return null;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void anOccupiedStationHeldByAWorkRecordIsReleasedAfterTheWarning() throws Exception {
		occupyStation();
		ManageStation screen = Robolectric.buildActivity(ManageStation.class, new Intent()).setup().get();
		GridView grid = screen.findViewById(R.id.stationGridview);
		TestServer.idleUntil(() -> grid.getAdapter() != null);
		// The grid holds three stations.
		assertEquals(3, grid.getAdapter().getCount());
		Button held = station(screen, "轮胎工位2").findViewById(R.id.freestation);
		assertEquals(View.VISIBLE, held.getVisibility());
		// The free button of a held station is visible and carries the plate of the car holding
		// it.
		assertEquals("京A10099", held.getText().toString());

		held.performClick();
		assertEquals("工位被占用,检测存在于 [施工] 模块记录中,强制释放该工位?",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait needs at least three GetStation calls and the cell's free button hidden,
		// rebuilding the cell on every check.
		TestServer.idleUntil(() -> server.calls("GetStation") >= 3
				&& station(screen, "轮胎工位2").findViewById(R.id.freestation).getVisibility() == View.GONE);

		for (Map<String, Object> st : (List<Map<String, Object>>) server.db.get("stations")) {
			if (st.get("text").equals("轮胎工位2")) {
				assertEquals("0", st.get("status"));
			}
		}
		// StageRows.item searches every order for item 700115; its first procedure must have
		// stationstatus "0" after the release.
		List<Map<String, Object>> procs = (List<Map<String, Object>>) StageRows.item(server, "700115").get("procedures");
		assertEquals("0", procs.get(0).get("stationstatus"));
	}
}
