/*
 * Opens the workers' report along the user's path: order home, option menu, then the working-time
 * report. It checks the server's GetWorkingtimeReportInfo results first without dates, then with a
 * start date of tomorrow picked in the date dialog. The server counts its calls, so each assertion
 * on the count shows exactly when a request was sent: one on opening and one on search.
 */
package com.zy.Smartstore.Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.zy.Smartstore.OptionMenuActivity;
import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.Smartstore.order.mngOrderActivity;

import shopserver.ShopServer;

/** Job "reports": the workers' report the server computes from its orders, filtered by dates from the picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ReportActivityTest {

	private static String cell(ListView list, int row, int id) {
		// Builds a fresh row view from the adapter for the given row, so rows off screen can be
		// read too.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void workersReportFollowsThePickedDates() {
		ShopServer server = TestServer.start();
		mngOrderActivity home = Robolectric.buildActivity(mngOrderActivity.class, TestServer.logIn("B1001", "jd123456")).setup().get();
		home.findViewById(R.id.detail).performClick();
		OptionMenuActivity menu = Robolectric.buildActivity(OptionMenuActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		menu.findViewById(R.id.tvWorkingtimeReport).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, open).setup().get();
		ListView list = report.findViewById(R.id.datalist);

		// opened without dates: every worker's hours in the store
		TestServer.idleUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals("施工人员业绩统计表", ((TextView) report.findViewById(R.id.main_title)).getText().toString());
		// Opening the report sends exactly one request; picking a date below sends none until
		// search is tapped.
		assertEquals(1, server.calls("GetWorkingtimeReportInfo"));
		boolean found = false;
		for (int k = 0; k < list.getAdapter().getCount(); k++) {
			// Rows hold the worker's name in content3 and employee id in content4; both must match
			// on the same row.
			found |= cell(list, k, R.id.content3).equals("赵刚") && cell(list, k, R.id.content4).equals("W2002");
		}
		assertTrue(found);

		// from tomorrow on nothing was worked
		report.findViewById(R.id.starttime).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		Calendar tomorrow = Calendar.getInstance();
		// Adding one day also rolls over the month or year at its end.
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
				tomorrow.get(Calendar.DAY_OF_MONTH));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the dialog's callback that writes the chosen date into the starttime field.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((TextView) report.findViewById(R.id.starttime)).getText().toString().endsWith("日"));
		report.findViewById(R.id.search).performClick();
		// With a start date of tomorrow no order qualifies, so the second reply leaves the list
		// empty.
		TestServer.idleUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(2, server.calls("GetWorkingtimeReportInfo"));
	}
}
