/*
 * Drives the workshop whiteboard screen in Robolectric against the test server, whose db maps are
 * edited before the screen opens. The test sets delivery dates on fixture orders and gives the car
 * of 800103 a second repair item and a second order. It then opens the board from the workshop
 * home and waits for one getorderitemlist call. After that it checks the day tabs, plate search,
 * the row click, repairs grouped by plate, the panel/paint tab and the other-store tab. The
 * helpers read the server db and build adapter rows directly, and the server is started before
 * each test.
 */
package com.zy.Smartstore.inrepair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.InfoActivity;
import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.Smartstore.order.preOrderActivityTest;

import java.util.ArrayList;
import java.util.Calendar;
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

/** Job "workshop whiteboard": the week's items by delivery day, other store, repair and panel/paint by plate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WhiteBoardRepairActivityTest {

	private ShopServer server;

	@Before
	public void startServer() {
		server = TestServer.start();
	}

	/**
	 * Linear search of the server's "orders" list by id. It returns null when nothing matches, so
	 * due() on an unknown id fails with a NullPointerException.
	 */
	private Map<String, Object> order(String id) {
		for (Map<String, Object> o : (List<Map<String, Object>>) server.db.get("orders")) {
			if (o.get("id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** Sets an order's estimated delivery to noon, days from today. */
	private void due(String orderId, int days) {
		// Seconds and milliseconds keep the current clock values. The result is written as
		// "/Date(<millis>)/" text, for example days = -3 gives noon three days ago.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		order(orderId).put("estimateendtime", "/Date(" + c.getTimeInMillis() + ")/");
	}

	/**
	 * Each row is built fresh with getView(i, null, list), so this reads what the adapter would
	 * render whether or not the row is on screen. A row without the id fails the TextView cast or
	 * throws a NullPointerException.
	 */
	static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	@Test
	public void boardFiltersByDayAndGroupsRepairsByPlate() {
		// Each date is chosen to land in one tab: -3 is overdue, 0 is today, 1 is tomorrow and 3
		// falls later in the week.
		due("800107", -3);
		due("800116", -3); // paid: not overdue
		due("800101", 0);
		due("800102", 1);
		due("800113", 3);
		List<Map<String, Object>> items = (List<Map<String, Object>>) order("800103").get("items");
		// This is a shallow copy of the order's first item with a new id and name. Added to the
		// same order, it gives 800103 two repair items.
		Map<String, Object> second = new LinkedHashMap<>(items.get(0));
		second.put("id", "700199");
		second.put("servicename", "电瓶更换");
		items.add(second);
		// and the car's second order, with one repair item
		Map<String, Object> again = new LinkedHashMap<>(order("800103"));
		Map<String, Object> third = new LinkedHashMap<>(items.get(0));
		third.put("id", "700198");
		third.put("servicename", "空调检修");
		third.put("orderid", "800199");
		again.put("id", "800199");
		// The copy gets its own items list. Otherwise it would share, and later change, the
		// original order's list.
		again.put("items", new ArrayList<>(List.of(third)));
		((List<Map<String, Object>>) server.db.get("orders")).add(again);

		MainActivity home = jdNormalCreateActivityTest.openWorkshop("维修");
		preOrderActivityTest.touch(home.findViewById(R.id.whiteBoard));
		// The intent the home screen started is used to build the board, because Robolectric
		// records started activities rather than launching them.
		WhiteBoardRepairActivity board = Robolectric.buildActivity(WhiteBoardRepairActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView rows = board.findViewById(R.id.datalist);
		// The first load is done when exactly one getorderitemlist call has been made and the
		// adapter holds rows.
		TestServer.idleUntil(() -> server.calls("getorderitemlist") == 1 && rows.getAdapter().getCount() > 0);

		// overdue first, then today, tomorrow, the week
		List<String> shown = texts(rows, R.id.carregno);
		assertEquals(true, shown.contains("京A10043"));
		assertEquals(false, shown.contains("京A10106"));
		assertEquals(false, shown.contains("京A10001"));
		preOrderActivityTest.touch(board.findViewById(R.id.today));
		assertEquals(true, texts(rows, R.id.carregno).contains("京A10001"));
		preOrderActivityTest.touch(board.findViewById(R.id.tomorrow));
		// Tomorrow's tab holds exactly one row, the order moved one day ahead.
		assertEquals(List.of("京A10008"), texts(rows, R.id.carregno));
		preOrderActivityTest.touch(board.findViewById(R.id.thisweek));
		assertEquals(true, texts(rows, R.id.carregno).containsAll(List.of("京A10001", "京A10008", "京A10085")));

		// plate search; the row opens its order
		((EditText) board.findViewById(R.id.searchinfo)).setText("a10085");
		// The lowercase query "a10085" still matches 京A10085, so the search matches part of the
		// plate regardless of case.
		assertEquals(List.of("京A10085"), texts(rows, R.id.carregno));
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Intent info = shadowOf(board).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		// The row opens 800113, the order set three days ahead.
		assertEquals("800113", info.getStringExtra("orderid"));

		// repairs grouped by plate: the car's two orders, with three repair items, are one group of three
		preOrderActivityTest.touch(board.findViewById(R.id.repairinfo));
		ListView groups = board.findViewById(R.id.repairlist);
		TestServer.idleUntil(() -> groups.getAdapter().getCount() > 0);
		List<String> plates = texts(groups, R.id.tvCarregno);
		// There are five plate groups in all. The car's two orders fold into one group instead of
		// two.
		assertEquals(5, plates.size());
		View group = groups.getAdapter().getView(plates.indexOf("京A10015"), null, groups);
		ListView inGroup = group.findViewById(R.id.lvServiceitem);
		// The second order's item comes first, followed by 800103's two items in their list order.
		assertEquals(List.of("空调检修", "刹车片更换", "电瓶更换"), texts(inGroup, R.id.servicename));
		preOrderActivityTest.pass(3100);
		inGroup.performItemClick(inGroup.getAdapter().getView(2, null, inGroup), 2, 2);
		// Row 2 of the group is 电瓶更换, the item added to 800103, so the started intent carries that
		// order's id.
		assertEquals("800103", shadowOf(board).getNextStartedActivity().getStringExtra("orderid"));

		// panel/paint, and the cars in other stores
		preOrderActivityTest.touch(board.findViewById(R.id.banpeninfo));
		// The panel/paint tab reuses the same repairlist view. It is done after one
		// getbanpenrecordorderitem call, when the list holds four groups.
		TestServer.idleUntil(() -> server.calls("getbanpenrecordorderitem") == 1 && groups.getAdapter().getCount() == 4);
		board.findViewById(R.id.clear).performClick();
		preOrderActivityTest.touch(board.findViewById(R.id.otherstore));
		// The plates are sorted before comparing because the test does not fix the order in which
		// the other-store rows are shown.
		TestServer.idleUntil(() -> rows.getVisibility() == View.VISIBLE
				&& List.of("京A10036", "京A10078").equals(texts(rows, R.id.carregno).stream().sorted().toList()));
		// The other-store tab made exactly one server call.
		assertEquals(1, server.calls("getotherstoreorderitem"));
	}
}
