/*
 * Follows one working-time group from the list to its detail screen and back. It adds a second
 * tyre item to 800105, searches the list for A10029 and opens WorkingtimeDetailActivity with the
 * list's intent. There it edits one item's hours, adds a second worker through
 * display_repairemp_info and saves. Results are checked on the server's item maps, on the static
 * lists jdServiceRecordItem.partsITEMS, xmRecordItem.tmpWorkingRecord and userITEMS, and on the
 * list row once the detail's result is handed back.
 */
package com.zy.Smartstore.inrepair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.Smartstore.display_repairemp_info;
import com.zy.Smartstore.order.preOrderActivityTest;
import com.zy.record.CarRecordItem;
import com.zy.record.jdServiceRecordItem;
import com.zy.record.xmRecordItem;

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

/** Job "working time detail": an item group's hours, spread over its workers, saved; the list shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WorkingtimeDetailActivityTest {

	private ShopServer server;

	@Before
	public void startServer() {
		server = TestServer.start();
	}

	@Test
	public void hoursAreSpreadSavedAndListed() {
		// This is the same extra tyre item as in the list test, so the searched group holds two
		// items.
		List<Map<String, Object>> items = (List<Map<String, Object>>) WorkingtimeActivityTest.order(server, "800105").get("items");
		Map<String, Object> balance = new LinkedHashMap<>(items.get(0));
		balance.put("id", "700198");
		balance.put("servicename", "轮胎动平衡");
		items.add(balance);

		WorkingtimeActivity list = WorkingtimeActivityTest.openList();
		ListView rows = list.findViewById(R.id.Datalist);
		TestServer.idleUntil(() -> CarRecordItem.WorkingtimeITEMS.size() > 0);
		((EditText) list.findViewById(R.id.searchinfo)).setText("A10029");
		list.findViewById(R.id.dosearch).performClick();
		TestServer.idleUntil(() -> CarRecordItem.WorkingtimeITEMS.size() == 2);
		preOrderActivityTest.pass(2100);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		// The intent is kept so the detail's result can be handed back to the list at the end.
		Intent asked = shadowOf(list).getNextStartedActivity();
		WorkingtimeDetailActivity detail = Robolectric.buildActivity(WorkingtimeDetailActivity.class, asked).setup().get();

		// the group's two items at 1.5 h each, all on the item's worker
		TestServer.idleUntil(() -> jdServiceRecordItem.partsITEMS.size() == 2);
		EditText total = detail.findViewById(R.id.totalWorkingtime);
		// The total is the sum of the two items, 1.5 + 1.5 = 3.0.
		assertEquals("3.0", total.getText().toString());
		assertEquals(1, xmRecordItem.tmpWorkingRecord.size());
		assertEquals(3.0, Double.parseDouble(xmRecordItem.tmpWorkingRecord.get(0).getWorkingtime()), 0.001);

		// the balancing takes 2.5 h
		detail.findViewById(R.id.parts_info).performClick();
		ListView parts = detail.findViewById(R.id.partsList);
		((EditText) parts.getAdapter().getView(1, null, parts).findViewById(R.id.workingtime)).setText("2.5");
		// The total follows the edit: 1.5 + 2.5 = 4.0.
		assertEquals("4.0", total.getText().toString());

		// a second worker shares the hours
		detail.findViewById(R.id.tvAddUser).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivity();
		display_repairemp_info picker = Robolectric.buildActivity(display_repairemp_info.class, pick).setup().get();
		ListView teams = picker.findViewById(R.id.groupListview);
		GridView team = teams.getAdapter().getView(0, null, teams).findViewById(R.id.userGridview);
		// Only unticked workers are clicked, and ticking stops once userITEMS holds two, so the
		// one worker already picked plus one new worker are selected.
		for (int i = 0; i < team.getAdapter().getCount(); i++) {
			View worker = team.getAdapter().getView(i, null, team);
			if (!((CheckBox) worker.findViewById(R.id.cb)).isChecked() && xmRecordItem.userITEMS.size() < 2) {
				((CheckBox) worker.findViewById(R.id.cb)).performClick();
			}
		}
		preOrderActivityTest.touch(picker.findViewById(R.id.close));
		preOrderActivityTest.answer(detail, pick, picker);
		assertEquals(2, xmRecordItem.tmpWorkingRecord.size());
		// Two workers now share the 4.0 h, and the second is given half of it, 2.0.
		assertEquals(2.0, Double.parseDouble(xmRecordItem.tmpWorkingRecord.get(1).getWorkingtime()), 0.001);

		// saved; the list shows the new hours
		detail.findViewById(R.id.tvSave).performClick();
		// Saving finishes the detail screen once the server has answered.
		TestServer.idleUntil(() -> detail.isFinishing());
		assertEquals("2.5", items.get(1).get("workingtime"));
		assertEquals("1", items.get(1).get("workingtimecheck"));
		// The server keeps the edited hours on item 700198 and marks it checked. The first item
		// now lists both workers.
		assertEquals(2, ((List<?>) items.get(0).get("workingtimeemps")).size());
		preOrderActivityTest.answer(list, asked, detail);
		ListView group = rows.getAdapter().getView(0, null, rows).findViewById(R.id.lvServicename);
		// After the result is handed back, the group row shows each item's own hours, 1.5 and the
		// edited 2.5.
		assertEquals(List.of("1.5", "2.5"), WorkingtimeActivityTest.texts(group, R.id.workingtime));
	}
}
