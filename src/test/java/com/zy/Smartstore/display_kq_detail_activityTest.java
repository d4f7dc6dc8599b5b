package com.zy.Smartstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Job "car and customer record" (#18): from the customer list; saved car and customer fields show on reopening. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class display_kq_detail_activityTest {

	private static String text(display_kq_detail_activity record, int id) {
		return ((EditText) record.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void savedMileageAndMobileAreStoredAndShownAgain() {
		ShopServer server = TestServer.start();
		UserinfoMainActivity list = UserinfoMainActivityTest.open();
		ListView rows = list.findViewById(R.id.Datalist);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

		display_kq_detail_activity record = Robolectric.buildActivity(display_kq_detail_activity.class, open).setup().get();
		TestServer.idleUntil(() -> text(record, R.id.carmile).length() > 0 && server.calls("getCarModels") > 0);
		assertEquals("京A10001", text(record, R.id.regno));
		assertEquals("20000", text(record, R.id.carmile));
		assertEquals("13910000000", text(record, R.id.mobile));

		((EditText) record.findViewById(R.id.carmile)).setText("21500");
		((EditText) record.findViewById(R.id.mobile)).setText("13911112222");
		// the customer tab's own save button
		record.findViewById(R.id.saveCustomer).performClick();
		TestServer.idleUntil(() -> record.isFinishing());
		assertEquals("客情信息提交成功!", ShadowToast.getTextOfLatestToast());
		Map<String, Object> car = null;
		for (Map<String, Object> c : (List<Map<String, Object>>) server.db.get("cars")) {
			if ("京A10001".equals(c.get("regno"))) {
				car = c;
			}
		}
		assertEquals("21500", car.get("carmile"));
		assertEquals("1", car.get("brandid"));

		display_kq_detail_activity again = Robolectric.buildActivity(display_kq_detail_activity.class, open).setup().get();
		TestServer.idleUntil(() -> text(again, R.id.carmile).length() > 0);
		assertEquals("21500", text(again, R.id.carmile));
		assertEquals("13911112222", text(again, R.id.mobile));
	}
}
