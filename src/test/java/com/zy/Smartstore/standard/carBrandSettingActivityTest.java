/*
 * Robolectric test of the car model picker as a new body and paint form opens it from its brand
 * box. It checks the bCarinfo extra, filters the 6 brands by the key "b" to 3, picks the first
 * brand and its only series, and confirms. It then checks code 1071 and the returned car's series
 * id, and feeds the result back so the form shows the brand. tapCell is shared with the package
 * test, which uses the same picker.
 */
package com.zy.Smartstore.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.record.crm_car;

/** Job "car model picker" (carBrandSettingActivity) as a checklist form opens it for the car's brand. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class carBrandSettingActivityTest {

	private Application app;

	@Before
	public void setUp() {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** Taps the view of a grid cell; the cells take one tap in half a second. */
	static void tapCell(GridView grid, int position, int viewId) throws InterruptedException {
		// 600 ms is longer than the half-second window in which a cell ignores a second tap.
		Thread.sleep(600);
		grid.getAdapter().getView(position, null, grid).findViewById(viewId).performClick();
	}

	@Test
	public void brandFilteredByLetterAndSeriesGoBackToTheForm() throws Exception {
		ChecklistMngActivity list = ChecklistMngActivityTest.openList(app);
		TestServer.idleUntil(() -> list.items.size() == 3);
		ChecklistMngActivityTest.touch(list.findViewById(R.id.bpCheck));
		// The negative answer opens a blank form, so the brand box starts empty.
		bpCheckActivityTest.answer(DialogInterface.BUTTON_NEGATIVE);
		bpCheckActivity bp = Robolectric.buildActivity(bpCheckActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// 3.1 seconds clears the form's 3-second window before the brand tap.
		Thread.sleep(3100);
		bp.findViewById(R.id.carbrand).performClick();
		Intent ask = ChecklistMngActivityTest.started(bp, carBrandSettingActivity.class);
		assertTrue(ask.getBooleanExtra("bCarinfo", false));

		carBrandSettingActivity pick = Robolectric.buildActivity(carBrandSettingActivity.class, ask).setup().get();
		GridView brands = pick.findViewById(R.id.gvBrandview);
		TestServer.idleUntil(() -> brands.getAdapter().getCount() == 6);
		((EditText) pick.findViewById(R.id.edKey)).setText("b");
		// The key filter runs as the text changes, so the grid shrinks with no further tap or
		// idle.
		assertEquals(3, brands.getAdapter().getCount());
		assertEquals("本田", ((TextView) brands.getAdapter().getView(0, null, brands).findViewById(R.id.item)).getText().toString());
		tapCell(brands, 0, R.id.item);
		GridView series = pick.findViewById(R.id.gvSeriesview);
		// The series grid fills only after the server replies for the picked brand.
		TestServer.idleUntil(() -> series.getAdapter().getCount() == 1);
		tapCell(series, 0, R.id.seriesname);
		assertEquals("雅阁", ((TextView) pick.findViewById(R.id.carSeries)).getText().toString());
		pick.findViewById(R.id.confirm).performClick();

		Intent back = shadowOf(pick).getResultIntent();
		assertEquals(1071, shadowOf(pick).getResultCode());
		// The car comes back under the key "Crmcar", and its series id 301 belongs to the one
		// series picked.
		crm_car car = (crm_car) back.getSerializableExtra("Crmcar");
		assertEquals("301", car.getSeriesid());
		// The form gets the picker's own result under 1071, and its brand box shows the picked
		// brand.
		shadowOf(bp).receiveResult(ask, 1071, back);
		assertEquals("本田", ((EditText) bp.findViewById(R.id.carbrand)).getText().toString());
	}
}
