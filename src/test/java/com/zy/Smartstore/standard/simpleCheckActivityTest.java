package com.zy.Smartstore.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.common.ApplicationController;
import com.zy.service.PostOrderService;

import unnamed.ChecklistEntity;
import shopserver.ShopServer;

/** Job "mechanical / pre-check" (simpleCheckActivity, the list's 机修 and 综合 form). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class simpleCheckActivityTest {

	private ShopServer server;
	private Application app;

	@Before
	public void setUp() {
		// The server is kept because the test reads its in-memory table directly.
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void newMechanicalCheckIsUploadedAndReopensInThisForm() throws Exception {
		ChecklistMngActivity list = ChecklistMngActivityTest.openList(app);
		// Wait for the three seeded rows before touching, so the list is fully loaded.
		TestServer.idleUntil(() -> list.items.size() == 3);
		ChecklistMngActivityTest.touch(list.findViewById(R.id.jxCheck));
		bpCheckActivityTest.answer(DialogInterface.BUTTON_NEGATIVE);
		Intent form = shadowOf(app).getNextStartedActivity();
		// The mechanical button opens the shared simpleCheckActivity, so the class name is checked
		// before building it.
		assertEquals(simpleCheckActivity.class.getName(), form.getComponent().getClassName());
		simpleCheckActivity jx = Robolectric.buildActivity(simpleCheckActivity.class, form).setup().get();

		Intent ask = ChecklistMngActivityTest.started(jx, com.zy.Smartstore.queryUserCar.class);
		shadowOf(jx).receiveResult(ask, 1034, bpCheckActivityTest.typePlate(ask, "京A10001"));
		TestServer.idleUntil(() -> ((EditText) jx.findViewById(R.id.carbrand)).getText().length() > 0);
		assertEquals("大众", ((EditText) jx.findViewById(R.id.carbrand)).getText().toString());

		((CheckBox) jx.findViewById(R.id.cb_dnjc)).performClick();
		ChecklistMngActivityTest.touch(jx.findViewById(R.id.save));
		bpCheckActivityTest.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("后台自动完成保存检查单......", ShadowToast.getTextOfLatestToast());

		List<ChecklistEntity> kept = ApplicationController.getInstance().getDaoSession().getNsChecklistDao().loadAll();
		assertEquals(1, kept.size());
		// The upload is called on a created service instance. The next lines read server.db at
		// once, so they rely on the call having stored the record when it returns.
		Robolectric.buildService(PostOrderService.class).create().get().uploadChecklist(kept.get(0));
		Map<String, Object> saved = ((List<Map<String, Object>>) server.db.get("checklists")).get(0);
		assertEquals("京A10001", saved.get("regno"));
		assertEquals("1", saved.get("cb_dnjc"));
		// checktype "1" marks this form, unlike the tyre form's "3".
		assertEquals("1", saved.get("checktype"));

		// Restore reloads the list from the server, so the uploaded check adds a fourth row to the
		// three seeds.
		list.findViewById(R.id.restore).performClick();
		TestServer.idleUntil(() -> list.items.size() == 4);
		ListView rows = list.findViewById(R.id.Datalist);
		// The new record is expected at position 0, labelled with its type through the adapter's
		// row view.
		assertEquals("机修", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.typeinfo)).getText().toString());
		Thread.sleep(5100); // the list takes one tap in 5 seconds
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		form = shadowOf(app).getNextStartedActivity();
		assertEquals(simpleCheckActivity.class.getName(), form.getComponent().getClassName());
		simpleCheckActivity opened = Robolectric.buildActivity(simpleCheckActivity.class, form).setup().get();
		assertTrue(((CheckBox) opened.findViewById(R.id.cb_dnjc)).isChecked());
		// A reopened record shows its ticks but no save button.
		assertEquals(View.GONE, opened.findViewById(R.id.save).getVisibility());

		// the same check again, body for body: it takes a new outbox row and reaches the server too
		Thread.sleep(5100);
		ChecklistMngActivityTest.touch(list.findViewById(R.id.jxCheck));
		bpCheckActivityTest.answer(DialogInterface.BUTTON_NEGATIVE);
		simpleCheckActivity again = Robolectric.buildActivity(simpleCheckActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ask = ChecklistMngActivityTest.started(again, com.zy.Smartstore.queryUserCar.class);
		shadowOf(again).receiveResult(ask, 1034, bpCheckActivityTest.typePlate(ask, "京A10001"));
		TestServer.idleUntil(() -> ((EditText) again.findViewById(R.id.carbrand)).getText().length() > 0);
		((CheckBox) again.findViewById(R.id.cb_dnjc)).performClick();
		ChecklistMngActivityTest.touch(again.findViewById(R.id.save));
		bpCheckActivityTest.answer(DialogInterface.BUTTON_POSITIVE);
		// The outbox is read again after the second save, and its first row is uploaded.
		kept = ApplicationController.getInstance().getDaoSession().getNsChecklistDao().loadAll();
		Robolectric.buildService(PostOrderService.class).create().get().uploadChecklist(kept.get(0));
		// After one upload the restored list showed 4 rows. A count of 5 means the repeated body
		// was stored as a separate record and not merged.
		assertEquals(5, ((List<Map<String, Object>>) server.db.get("checklists")).size());
	}
}
