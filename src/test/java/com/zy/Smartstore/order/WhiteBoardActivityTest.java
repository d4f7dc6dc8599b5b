/*
 * Checks the reception whiteboard's filters against orders whose estimated delivery is rewritten
 * in the test server's data before login: the default overdue view, today, tomorrow, this week, a
 * plate search, opening a row, this store's cars in other stores, and removal of an order
 * cancelled later. The home's order service is run by hand because Robolectric only records a
 * started service, and the board reads OrderRecordItem.totalITEMS, which that service fills.
 */
package com.zy.Smartstore.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.InfoActivity;
import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.record.OrderRecordItem;
import com.zy.service.orderMsgService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

/** Job "reception whiteboard": the home's 看板 by delivery day, cars in other stores, plate search, row → order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WhiteBoardActivityTest {

	private ShopServer server;

	@Before
	public void startServer() {
		server = TestServer.start();
	}

	/** Sets an order's estimated delivery to noon, days from today. */
	private void due(String orderId, int days) {
		// Takes the current local time, sets hour 12 and minute 0 with seconds left as they are,
		// then shifts the day, so due(id, -3) gives noon three days ago; the value is written in
		// the /Date(millis)/ form of the server data, on every order whose id matches.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		for (Map<String, Object> o : (List<Map<String, Object>>) server.db.get("orders")) {
			if (o.get("id").equals(orderId)) {
				o.put("estimateendtime", "/Date(" + c.getTimeInMillis() + ")/");
			}
		}
	}

	/**
	 * Builds each row's view through the adapter and reads its plate, so the result follows the
	 * adapter's current filter and order.
	 */
	static List<String> plates(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.carregno)).getText().toString());
		}
		return out;
	}

	@Test
	public void boardFiltersByDayAndStoreAndOpensTheOrder() {
		due("800101", 0);
		due("800102", 1);
		due("800107", -3);
		due("800104", -3); // paid: not overdue
		due("800108", 3);
		mngOrderActivity home = Robolectric.buildActivity(mngOrderActivity.class, TestServer.logIn("B1001", "jd123456")).setup().get();
		// the order service the home starts fills the orders the board reads
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Building and starting orderMsgService runs the service the home asked for, which
		// Robolectric would otherwise only record.
		Robolectric.buildService(orderMsgService.class, service).create().startCommand(0, 1);
		// Waits for the service's first fill so the board has orders to filter.
		TestServer.idleUntil(() -> OrderRecordItem.totalITEMS.size() >= 20);
		preOrderActivityTest.pass(3100);
		preOrderActivityTest.touch(home.findViewById(R.id.whiteBoard));
		WhiteBoardActivity board = Robolectric.buildActivity(WhiteBoardActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView orders = board.findViewById(R.id.datalist);

		// overdue shows first
		List<String> shown = plates(orders);
		assertEquals(true, shown.contains("京A10043"));
		// The default view holds overdue orders only: the car due today is absent.
		assertEquals(false, shown.contains("京A10022"));
		assertEquals(false, shown.contains("京A10001"));
		preOrderActivityTest.touch(board.findViewById(R.id.today));
		shown = plates(orders);
		assertEquals(true, shown.contains("京A10001"));
		assertEquals(false, shown.contains("京A10008"));
		preOrderActivityTest.touch(board.findViewById(R.id.tomorrow));
		assertEquals(List.of("京A10008"), plates(orders));
		preOrderActivityTest.touch(board.findViewById(R.id.thisweek));
		shown = plates(orders);
		assertEquals(true, shown.containsAll(List.of("京A10001", "京A10008", "京A10050")));
		assertEquals(false, shown.contains("京A10043"));

		// a plate search within the week, and the row opens the order
		((EditText) board.findViewById(R.id.searchinfo)).setText("a10050");
		// The lowercase query still matches 京A10050, so the plate search ignores letter case.
		assertEquals(List.of("京A10050"), plates(orders));
		orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);
		Intent info = shadowOf(board).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		// The row is order 800108, set three days ahead, which is why it is in the week and not in
		// tomorrow's list.
		assertEquals("800108", info.getStringExtra("orderid"));
		// the search text erased: the whole week again
		((EditText) board.findViewById(R.id.searchinfo)).setText("");
		assertEquals(true, plates(orders).containsAll(List.of("京A10001", "京A10008", "京A10050")));

		// cars of this store repaired in another one, and a plate among them
		board.findViewById(R.id.clear).performClick();
		preOrderActivityTest.touch(board.findViewById(R.id.otherstore));
		ListView cars = board.findViewById(R.id.datalistService);
		TestServer.idleUntil(() -> cars.getAdapter().getCount() > 0);
		// The plates are sorted first so the check does not depend on the order of the rows.
		assertEquals(List.of("京A10036", "京A10078"), plates(cars).stream().sorted().toList());
		// Exactly one getotherstoreorderitem call: the tap fetches the list once.
		assertEquals(1, server.calls("getotherstoreorderitem"));
		((EditText) board.findViewById(R.id.searchinfo)).setText("A10078");
		assertEquals(List.of("京A10078"), plates(cars));

		// an order cancelled meanwhile leaves the board with the next update
		for (Map<String, Object> o : (List<Map<String, Object>>) server.db.get("orders")) {
			if (o.get("id").equals("800101")) {
				// Marking the order invalid and moving its updatetime to now makes it a changed
				// order for the next update, which removes it from totalITEMS.
				o.put("invalid", "1");
				o.put("updatetime", "/Date(" + System.currentTimeMillis() + ")/");
			}
		}
		TestServer.idleUntil(() -> OrderRecordItem.totalITEMS.stream().noneMatch(o -> o.getId().equals("800101")));
		// Today is tapped again so the list is rebuilt from the reduced totalITEMS.
		preOrderActivityTest.touch(board.findViewById(R.id.today));
		assertEquals(false, plates(orders).contains("京A10001"));
	}
}
