/*
 * Robolectric test that opens the series picker directly with a brand id extra, after the test
 * server has started and a login has run. It waits for the server's series to fill the list, picks
 * the first real row and confirms. It then checks the result code and the series id and name put
 * on the result intent.
 */
package com.zy.Smartstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job "series picker": nothing starts it; opened with the extra it reads, it returns the picked series of the brand. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class querySeriesnameTest {

	@Test
	public void pickedSeriesOfTheBrandGoesBack() {
		TestServer.start();
		TestServer.logIn("B1001", "jd123456");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), querySeriesname.class);
		open.putExtra("Brandid", "17");
		// setup() takes the activity through create, start and resume, so its list exists and can
		// be polled straight away.
		querySeriesname picker = Robolectric.buildActivity(querySeriesname.class, open).setup().get();
		ListView list = picker.findViewById(R.id.datalist);
		// a blank first row, then the brand's series
		TestServer.idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("凯美瑞", QueryTest.text(list, 1, R.id.text));

		// Position 1 skips the blank row 0; the view argument is built fresh by the adapter, since
		// the test only needs a view that fits that position.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		QueryTest.touch(picker.findViewById(R.id.confirm));
		// The picker finishes with the fixed code 1083, and its caller tells this result apart by
		// that code.
		assertEquals(1083, shadowOf(picker).getResultCode());
		assertEquals("201", shadowOf(picker).getResultIntent().getStringExtra("seriesid"));
		assertEquals("凯美瑞", shadowOf(picker).getResultIntent().getStringExtra("seriesname"));
	}
}
