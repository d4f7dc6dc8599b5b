/*
 * Logs in as W2001, loads the 洗车美容 stage rows through StageRows and opens item 700127 in
 * sgConfirmMainActivity. It then edits the item's configuration twice in changeServiceConfig:
 * first ticking the first worker of the first team, then unticking that worker. Each save is
 * checked on the first procedure of the server's item. The result code 1070 is handed back to
 * sgConfirmMainActivity, whose 施工人员信息 count goes 0, 1, 0.
 */
package com.zy.Smartstore.inrepair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.record.CarRecordItem;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import shopserver.ShopServer;

/** Job "change an item's configuration" (施工 row of 洗车美容 → sgConfirmMainActivity → changeServiceConfig). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class changeServiceConfigTest {

	private ShopServer server;

	@Before
	public void logIn() {
		server = TestServer.start();
		TestServer.logIn("W2001", "sg123456");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theTickedWorkerIsSavedOnTheProcedureAndShownOnTheItem() throws Exception {
		StageRows.poll("1813", "洗车美容", "2");
		Intent open = StageRows.open(sgConfirmMainActivity.class, CarRecordItem.sgITEMS, "700127");
		sgConfirmMainActivity sg = Robolectric.buildActivity(sgConfirmMainActivity.class, open).setup().get();
		TextView users = sg.findViewById(R.id.userItem);
		// Editing starts only after the screen shows no workers.
		TestServer.idleUntil(() -> users.getText().toString().equals("施工人员信息(0)"));

		View edit = sg.findViewById(R.id.editServiceConfig);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		// The request intent is kept so the config screen's result can be delivered back to sg
		// with receiveResult.
		ShadowActivity.IntentForResult asked = StageRows.asked(sg, changeServiceConfig.class);
		changeServiceConfig config = Robolectric.buildActivity(changeServiceConfig.class, asked.intent).setup().get();

		// the first team's grid, its first worker
		View worker = StageRows.worker(config, 0);
		// The worker's name is read before ticking so it can be compared with what the server
		// saved.
		String name = ((TextView) worker.findViewById(R.id.empname)).getText().toString();
		worker.findViewById(R.id.cb).performClick();
		config.findViewById(R.id.saveServiceConfig).performClick();
		TestServer.idleUntil(config::isFinishing);
		// 1070 is the result code the save returns, and the same code is passed on to sg below.
		assertEquals(1070, shadowOf(config).getResultCode());

		// procs is read once. Reading procs.get(0) again after the second save relies on the
		// server updating that same procedure map.
		List<Map<String, Object>> procs = (List<Map<String, Object>>) StageRows.item(server, "700127").get("procedures");
		List<Map<String, Object>> set = (List<Map<String, Object>>) procs.get(0).get("repairemps");
		assertEquals(name, set.get(0).get("empname"));

		shadowOf(sg).receiveResult(asked.intent, 1070, shadowOf(config).getResultIntent());
		TestServer.idleUntil(() -> users.getText().toString().equals("施工人员信息(1)"));

		// 修改项目 again, the worker unticked: the procedure has none
		Thread.sleep(2100);
		edit.performClick();
		ShadowActivity.IntentForResult again = StageRows.asked(sg, changeServiceConfig.class);
		changeServiceConfig emptied = Robolectric.buildActivity(changeServiceConfig.class, again.intent).setup().get();
		StageRows.worker(emptied, 0).findViewById(R.id.cb).performClick();
		emptied.findViewById(R.id.saveServiceConfig).performClick();
		TestServer.idleUntil(emptied::isFinishing);
		// The cleared procedure holds an empty list, not null or a missing key.
		assertEquals(List.of(), procs.get(0).get("repairemps"));
		shadowOf(sg).receiveResult(again.intent, 1070, shadowOf(emptied).getResultIntent());
		TestServer.idleUntil(() -> users.getText().toString().equals("施工人员信息(0)"));
	}
}
