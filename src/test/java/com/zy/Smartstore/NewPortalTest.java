/*
 * Tests the workshop home NewPortal, which is reached by logging in as W2001 and touching
 * goto_portal on the construction home. The grid shows one cell per service type with three car
 * counts. The tests change the server's live order data and refresh to see the counts move, then
 * check what a cell click stores in ApiClient and what the quit and back confirmations do. The
 * After method clears ApiClient's construction-service flag so the next test starts as a fresh
 * process would.
 */
package com.zy.Smartstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowDialog;

import com.zy.Smartstore.inrepair.MainActivity;
import com.zy.Smartstore.inrepair.mngConstructActivity;
import static com.zy.Smartstore.inrepair.mngConstructActivityTest.next;

import shopserver.ShopServer;
import unnamed.ApiClient;

/** Workshop home (NewPortal), reached from the construction home of workshop user W2001. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class NewPortalTest {

	private ShopServer server;
	private Application app;
	private NewPortal portal;
	private GridView grid;

	@Before
	public void openPortal() {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		mngConstructActivity home = Robolectric.buildActivity(mngConstructActivity.class, TestServer.logIn("W2001", "sg123456")).setup().get();
		touch(home.findViewById(R.id.goto_portal));
		// The portal is built from the intent that next(NewPortal.class) returns for the touch
		// above.
		portal = Robolectric.buildActivity(NewPortal.class, next(NewPortal.class)).setup().get();
		grid = portal.findViewById(R.id.mainListview);
		// Five cells are expected once the service-type reply is handled.
		TestServer.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
	}

	/**
	 * Sends only a finger-down event stamped with the current uptime; goto_portal and
	 * portalrefresh act on it without an up.
	 */
	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/**
	 * Idling 100 ms lets pending layout passes run first; getChildAt counts visible children,
	 * which equal adapter positions only while the grid is not scrolled.
	 */
	private View cell(int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return grid.getChildAt(position);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The next test is a fresh start of the app: the construction home's once-per-process guard is clear. */
	@After
	public void freshStart() {
		ApiClient.setConstructServiceStarted(false);
	}

	@Test
	public void serviceTypesWithCountsOpenTheirStages() {
		// 内部调拨 (app scene 3) is not shown; 保养 has 2 cars waiting, none in work, 1 at the check
		View care = cell(1);
		assertEquals("保养", text(care, R.id.itemname));
		assertEquals("2", text(care, R.id.carno1));
		assertEquals("0", text(care, R.id.carno2));
		assertEquals("1", text(care, R.id.carno3));

		// a car of 保养 goes into work: the refresh shows it
		for (Map<String, Object> o : (List<Map<String, Object>>) server.db.get("orders")) {
			if (o.get("id").equals("800102")) {
				((List<Map<String, Object>>) o.get("items")).get(0).put("status", "2");
			}
		}
		touch(portal.findViewById(R.id.portalrefresh));
		// Moving one car into work turns the counts 2/0/1 into 1/1/1, and the wait ends once the
		// refreshed reply shows it.
		TestServer.idleUntil(() -> "1".equals(text(cell(1), R.id.carno2)));
		assertEquals("1", text(cell(1), R.id.carno1));

		// Clicking position 1 stores that service type in ApiClient's static fields before
		// MainActivity is started.
		grid.performItemClick(cell(1), 1, 1);
		next(MainActivity.class);
		assertEquals("2", ApiClient.serviceTypeId);
		assertEquals("保养", ApiClient.serviceTypeName);
		assertEquals("1", ApiClient.appScene);

		// a tap (finger down and up) on 退出 asks once
		int shown = ShadowDialog.getShownDialogs().size();
		View quit = portal.findViewById(R.id.goback);
		touch(quit);
		quit.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		// The negative button dismisses the question and leaves the portal open, which the back
		// test below relies on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// back asks, then logs out
		portal.onBackPressed();
		// Only the positive answer logs out; idling runs the finish it posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(portal.isFinishing());
	}
}
