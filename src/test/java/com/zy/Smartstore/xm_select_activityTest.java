/*
 * Opens the service-item picker with a CarRecord extra and adds one sub-service by browsing its
 * type and one by name search. Both picks land in the static list
 * jdServiceRecordItem.serviceITEMS, and a repeated pick is refused with a toast. A pick from
 * search gets its type id from a further server lookup before it is added. Closing returns result
 * code 1046.
 */
package com.zy.Smartstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.zy.record.CarRecord;
import com.zy.record.jdServiceRecordItem;

import shopserver.ShopServer;

/** Job "service item picker" (xm_select_activity, opened with the CarRecord it reads) */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class xm_select_activityTest {

	private ShopServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
	}

	/** The order lists are the app's own statics: the next test starts without these picks. */
	@After
	public void forgetPicks() {
		jdServiceRecordItem.serviceITEMS.clear();
		jdServiceRecordItem.partsITEMS.clear();
	}

	@Test
	public void servicesByTypeAndBySearchAreAddedOnce() throws Exception {
		TestServer.logIn("B1001", "jd123456");
		// Cleared at the start as well: a test class that runs earlier in the same JVM could have
		// left picks behind.
		jdServiceRecordItem.serviceITEMS.clear();
		CarRecord car = new CarRecord();
		car.setCarregno("京A10001");
		car.setCarpricetype("1");
		Intent open = new Intent();
		open.putExtra("CarRecord", car);
		xm_select_activity act = Robolectric.buildActivity(xm_select_activity.class, open).setup().get();
		ListView mains = act.findViewById(R.id.mainList);
		// The six main types load asynchronously, so the adapter is polled until it exists and
		// holds all of them.
		TestServer.idleUntil(() -> mains.getAdapter() != null && mains.getAdapter().getCount() == 6);

		// 维修 → 机电维修: its sub-services
		View repair = mains.getAdapter().getView(2, null, mains);
		// The main row at index 2 is built through the adapter, and its nested list holds that
		// type's sub-types.
		ListView mids = repair.findViewById(R.id.servicetypeList);
		// Clicking the first sub-type fills serviceList with its four services, loaded
		// asynchronously.
		mids.performItemClick(mids.getAdapter().getView(0, null, mids), 0, 0);
		ListView services = act.findViewById(R.id.serviceList);
		TestServer.idleUntil(() -> services.getAdapter().getCount() == 4);
		// Each getView call builds a new row view, but its button still acts on the item at
		// position 0.
		services.getAdapter().getView(0, null, services).findViewById(R.id.selected).performClick();
		assertEquals("3001", jdServiceRecordItem.serviceITEMS.get(0).getServiceid());
		// The same service again is rejected by service id, so the list keeps a single entry.
		services.getAdapter().getView(0, null, services).findViewById(R.id.selected).performClick();
		assertEquals("项目已存在，请不要重复添加!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, jdServiceRecordItem.serviceITEMS.size());

		// by name from the server, with its type looked up
		((EditText) act.findViewById(R.id.key)).setText("电瓶");
		act.findViewById(R.id.search).performClick();
		ListView hits = act.findViewById(R.id.jsSearchItemListview);
		TestServer.idleUntil(() -> hits.getAdapter().getCount() == 1);
		hits.getAdapter().getView(0, null, hits).findViewById(R.id.selected).performClick();
		// The search pick is added only after its type lookup returns, hence the wait for size 2.
		TestServer.idleUntil(() -> jdServiceRecordItem.serviceITEMS.size() == 2);
		assertEquals("3003", jdServiceRecordItem.serviceITEMS.get(1).getServiceid());
		// The type id "30" comes from that lookup, not from the search hit.
		assertEquals("30", jdServiceRecordItem.serviceITEMS.get(1).getServicetypeid());

		act.findViewById(R.id.close).performClick();
		assertEquals(1046, shadowOf(act).getResultCode());
	}
}
