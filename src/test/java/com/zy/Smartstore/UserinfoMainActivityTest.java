/*
 * Drives the customer list opened from the order home. open() logs in as B1001, taps kqinfo,
 * checks the started intent targets UserinfoMainActivity, builds it and waits for car rows. The
 * test checks the first page size and that a row tap opens the record screen with that row's
 * CarRecord. It then checks that a mileage range entered in SearchKeyActivity and handed back to
 * the list leaves only cars inside the range.
 */
package com.zy.Smartstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.zy.Smartstore.order.mngOrderActivity;
import com.zy.record.CarRecord;

/** Job "customer care list": the order home's kqinfo lists the cars by pages; the mileage filter narrows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class UserinfoMainActivityTest {

	/** Opens the list from the reception user's order home and waits for its first page. */
	static UserinfoMainActivity open() {
		Application app = RuntimeEnvironment.getApplication();
		mngOrderActivity home = Robolectric.buildActivity(mngOrderActivity.class, TestServer.logIn("B1001", "jd123456")).setup().get();
		QueryTest.touch(home.findViewById(R.id.kqinfo));
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(UserinfoMainActivity.class.getName(), open.getComponent().getClassName());
		UserinfoMainActivity list = Robolectric.buildActivity(UserinfoMainActivity.class, open).setup().get();
		ListView rows = list.findViewById(R.id.Datalist);
		// A count of 1 is the footer alone, so waiting for more than 1 means at least one car row
		// has arrived.
		TestServer.idleUntil(() -> rows.getAdapter().getCount() > 1);
		return list;
	}

	@Test
	public void rowOpensTheRecordAndMileageFilterNarrows() throws Exception {
		TestServer.start();
		Application app = RuntimeEnvironment.getApplication();
		UserinfoMainActivity list = open();
		ListView rows = list.findViewById(R.id.Datalist);
		// first page of 20 cars (plus the footer)
		assertEquals(21, rows.getAdapter().getCount());

		// Simulates a tap on row 0: the row's view, position 0 and id 0 go to the list's
		// item-click listener.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Intent record = shadowOf(app).getNextStartedActivity();
		assertEquals(display_kq_detail_activity.class.getName(), record.getComponent().getClassName());
		// The plate shown in row 0 must equal the plate of the CarRecord passed under the extra
		// "CarRecord".
		assertEquals(QueryTest.text(rows, 0, R.id.regno), ((CarRecord) record.getSerializableExtra("CarRecord")).getCarregno());
		// the list takes the next tap 3 seconds (of the wall clock) later
		Thread.sleep(3100);

		list.findViewById(R.id.CarmileHeader).performClick();
		Intent ask = shadowOf(app).getNextStartedActivity();
		SearchKeyActivity keys = Robolectric.buildActivity(SearchKeyActivity.class, ask).setup().get();
		((EditText) keys.findViewById(R.id.carmile_start)).setText("20000");
		((EditText) keys.findViewById(R.id.carmile_end)).setText("25000");
		keys.findViewById(R.id.confirm).performClick();
		assertTrue(keys.isFinishing());
		// The list and the picker are built separately, so the picker's result code and intent are
		// delivered to the list with receiveResult.
		shadowOf(list).receiveResult(ask, shadowOf(keys).getResultCode(), shadowOf(keys).getResultIntent());
		// A count between 2 and 20 means the 21-row first page has been replaced by the filtered
		// one.
		TestServer.idleUntil(() -> rows.getAdapter().getCount() > 1 && rows.getAdapter().getCount() < 21);
		// 3 rows: two cars with mileage from 20000 to 25000, plus the footer.
		assertEquals(3, rows.getAdapter().getCount());
		// The loop stops before the last row, the footer, which has no carmile to parse.
		for (int k = 0; k < rows.getAdapter().getCount() - 1; k++) {
			double mile = Double.parseDouble(QueryTest.text(rows, k, R.id.carmile));
			assertTrue(mile >= 20000 && mile <= 25000);
		}

	}
}
