/*
 * Drives the working time list against the test server. Setup adds a second tyre item to 800105
 * and twelve copies of finished order 800118, then opens the list from the portal. The test checks
 * paging of 20 records, the title count, the paint, repair and tyre tabs, plate search, and the
 * row click that opens WorkingtimeDetailActivity. Assertions read the static
 * CarRecordItem.WorkingtimeITEMS records as well as the adapter rows, which hold one group per
 * row. order, openList and texts are static so the detail test reuses them.
 */
package com.zy.Smartstore.inrepair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.NewPortal;
import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.Smartstore.order.preOrderActivityTest;
import com.zy.record.CarRecordItem;
import com.zy.record.WorkingtimeRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

/** Job "working time list": finished items paged 20, grouped by order and mid type, category tabs, plate search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WorkingtimeActivityTest {

	private ShopServer server;

	@Before
	public void startServer() {
		server = TestServer.start();
	}

	/**
	 * Linear search of the server's "orders" list by id, returning null when none matches.
	 */
	static Map<String, Object> order(ShopServer server, String id) {
		for (Map<String, Object> o : (List<Map<String, Object>>) server.db.get("orders")) {
			if (o.get("id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** Workshop login → portal → 绩效评定. */
	static WorkingtimeActivity openList() {
		// The portal's started intent is turned into the list activity, since Robolectric only
		// records it.
		NewPortal portal = jdNormalCreateActivityTest.openPortal();
		preOrderActivityTest.touch(portal.findViewById(R.id.workingtime));
		return Robolectric.buildActivity(WorkingtimeActivity.class, shadowOf(portal).getNextStartedActivity()).setup().get();
	}

	/** The plates of the groups shown, and the service names of one group. */
	static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows lacking the id are skipped rather than failing, so the helper fits lists whose
			// rows differ in layout.
			if (row.findViewById(id) != null) {
				out.add(((TextView) row.findViewById(id)).getText().toString());
			}
		}
		return out;
	}

	@Test
	public void listPagesGroupsFiltersAndSearches() {
		// a second tyre item on 800105, and twelve more finished orders
		List<Map<String, Object>> items = (List<Map<String, Object>>) order(server, "800105").get("items");
		// The copy keeps the first tyre item's order and type fields and changes only id and name,
		// so it lands in the same group.
		Map<String, Object> balance = new LinkedHashMap<>(items.get(0));
		balance.put("id", "700198");
		balance.put("servicename", "轮胎动平衡");
		items.add(balance);
		List<Map<String, Object>> orders = (List<Map<String, Object>>) server.db.get("orders");
		Map<String, Object> model = order(server, "800118");
		// Each copy gets its own id, plate and single-item list. For example, i = 0 gives order
		// 800210, plate 京B20010 and item 700210, and i = 11 gives 800221, 京B20021 and 700221.
		for (int i = 0; i < 12; i++) {
			Map<String, Object> o = new LinkedHashMap<>(model);
			o.put("id", "8002" + (10 + i));
			o.put("carregno", "京B200" + (10 + i));
			Map<String, Object> it = new LinkedHashMap<>(((List<Map<String, Object>>) model.get("items")).get(0));
			it.put("id", "7002" + (10 + i));
			o.put("items", new ArrayList<>(List.of(it)));
			orders.add(o);
		}

		WorkingtimeActivity list = openList();
		ListView rows = list.findViewById(R.id.Datalist);
		// The first page holds exactly 20 records.
		TestServer.idleUntil(() -> CarRecordItem.WorkingtimeITEMS.size() == 20);

		// scrolled to the end: the rest, as many as the title counts
		list.onScroll(rows, 0, rows.getAdapter().getCount(), rows.getAdapter().getCount());
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestServer.idleUntil(() -> CarRecordItem.WorkingtimeITEMS.size() > 20);
		// The title's bracketed count equals the number of records loaded after both pages.
		assertEquals("绩效评定 记录数 [" + CarRecordItem.WorkingtimeITEMS.size() + "]", ((TextView) list.findViewById(R.id.main_title)).getText().toString());

		// the paint and repair tabs: the paint items, then the repair ones (two and the twelve above)
		list.findViewById(R.id.bpinfo).performClick();
		TestServer.idleUntil(() -> CarRecordItem.WorkingtimeITEMS.size() == 2);
		// Sorting makes the assertion independent of the order in which groups are shown.
		assertEquals(List.of("京A10022", "京A10162"), texts(rows, R.id.regno).stream().sorted().toList());
		list.findViewById(R.id.wxinfo).performClick();
		TestServer.idleUntil(() -> CarRecordItem.WorkingtimeITEMS.size() == 14);
		// Every record the repair tab loads has service type 维修.
		assertEquals(List.of("维修"), CarRecordItem.WorkingtimeITEMS.stream().map(WorkingtimeRecord::getServicetypename).distinct().toList());

		// the tyre tab: two orders, one of them with both its tyre items in one group
		list.findViewById(R.id.ltinfo).performClick();
		// Three records but only two plates: 800105's two tyre items share one group row.
		TestServer.idleUntil(() -> CarRecordItem.WorkingtimeITEMS.size() == 3);
		assertEquals(List.of("京A10029", "京A10064"), texts(rows, R.id.regno).stream().sorted().toList());
		((EditText) list.findViewById(R.id.searchinfo)).setText("A10029");
		// The query leaves out the 京 prefix and still finds the plate. The search takes effect
		// only on the dosearch click.
		list.findViewById(R.id.dosearch).performClick();
		TestServer.idleUntil(() -> CarRecordItem.WorkingtimeITEMS.size() == 2);
		assertEquals(List.of("京A10029"), texts(rows, R.id.regno));
		// Each group row holds its own inner ListView of items.
		ListView group = rows.getAdapter().getView(0, null, rows).findViewById(R.id.lvServicename);
		assertEquals(List.of("四轮定位", "轮胎动平衡"), texts(group, R.id.servicename));

		// a group opens its detail
		preOrderActivityTest.pass(2100);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(WorkingtimeDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the group's WorkingtimeRecord as a Serializable extra. Its
		// order id shows that the row for 京A10029 is 800105.
		assertEquals("800105", ((WorkingtimeRecord) detail.getSerializableExtra("WorkingtimeRecord")).getOrderid());
	}
}
