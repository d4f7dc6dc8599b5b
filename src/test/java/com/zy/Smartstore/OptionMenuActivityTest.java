/*
 * Checks that each option-menu button starts its own screen. The menu is opened from the order
 * home of reception user B1001. tap clicks a button, takes the started intent and then waits in
 * real time, because the menu ignores taps that come too close together by the wall clock. The
 * four report buttons must all open ReportActivity with reportid 1 to 4, in their order, and the
 * last button must also finish the menu.
 */
package com.zy.Smartstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.zy.Smartstore.Report.ReportActivity;
import com.zy.Smartstore.order.TransActivity;
import com.zy.Smartstore.order.mngOrderActivity;

/** Job "options": the order home's option button opens the menu; each button its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class OptionMenuActivityTest {

	private Application app;

	@Before
	public void setUp() {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	private Intent tap(OptionMenuActivity menu, int id) {
		menu.findViewById(id).performClick();
		// The intent is taken right after the click, before the wait, so it belongs to this tap.
		Intent next = shadowOf(app).getNextStartedActivity();
		try {
			// the menu takes one tap per 3 seconds (of the wall clock)
			Thread.sleep(3100);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		return next;
	}

	@Test
	public void eachButtonOpensItsScreen() {
		mngOrderActivity home = Robolectric.buildActivity(mngOrderActivity.class, TestServer.logIn("B1001", "jd123456")).setup().get();
		home.findViewById(R.id.detail).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(OptionMenuActivity.class.getName(), open.getComponent().getClassName());
		OptionMenuActivity menu = Robolectric.buildActivity(OptionMenuActivity.class, open).setup().get();

		// The array order is the reportid order: k = 2, tvSaleReport, must carry reportid 3.
		int[] reports = { R.id.tvWorkingtimeReport, R.id.tvServiceReport, R.id.tvSaleReport, R.id.tvWashReport };
		for (int k = 0; k < reports.length; k++) {
			Intent report = tap(menu, reports[k]);
			assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
			assertEquals(k + 1, report.getIntExtra("reportid", 0));
		}
		assertEquals(changePassword.class.getName(), tap(menu, R.id.tvChangePasswd).getComponent().getClassName());
		assertEquals(TransActivity.class.getName(), tap(menu, R.id.tvBackupTransRecord).getComponent().getClassName());
		// The check comes after the last tap, the transfer-record button, and shows the menu has
		// closed itself.
		assertTrue(menu.isFinishing());
	}
}
