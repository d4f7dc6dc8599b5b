/*
 * Drives the tyre-check form end to end under Robolectric against the local test server. It opens
 * the checklist list and starts a new form, then fills the car by feeding back a plate-lookup
 * result. It saves once without the required detail and once with it, and checks the one JSON body
 * kept in the local outbox table. Last, it opens an existing list row in the same form and checks
 * that saving is hidden. Helpers from ChecklistMngActivityTest and bpCheckActivityTest do the list
 * opening, touches, dialog answers and plate intent.
 */
package com.zy.Smartstore.standard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.json.JSONObject;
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

import unnamed.ChecklistEntity;

/** Job "tyre check" (ltCheckActivity, from the checklist list), new and opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ltCheckActivityTest {

	private Application app;

	@Before
	public void setUp() {
		// The returned server isn't kept: this test reads only views and the local database.
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void newTyreCheckIsKeptForUploadAndAnOldOneOpensReadOnly() throws Exception {
		ChecklistMngActivity list = ChecklistMngActivityTest.openList(app);
		// Rows load asynchronously; three is the seeded count, and the third row is opened later
		// at position 2.
		TestServer.idleUntil(() -> list.items.size() == 3);
		ChecklistMngActivityTest.touch(list.findViewById(R.id.ltCheck));
		// After this answer the list starts the form, whose intent is taken from the application's
		// started-activity queue.
		bpCheckActivityTest.answer(DialogInterface.BUTTON_NEGATIVE);
		ltCheckActivity lt = Robolectric.buildActivity(ltCheckActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

		// The form starts queryUserCar itself. The captured intent is replayed with request code
		// 1034 so the form handles it as that lookup's answer.
		Intent ask = ChecklistMngActivityTest.started(lt, com.zy.Smartstore.queryUserCar.class);
		shadowOf(lt).receiveResult(ask, 1034, bpCheckActivityTest.typePlate(ask, "京A10015"));
		// The brand arrives from a server lookup after the result, so the test waits until the
		// field is non-empty before asserting.
		TestServer.idleUntil(() -> ((EditText) lt.findViewById(R.id.carbrand)).getText().length() > 0);
		assertEquals("本田", ((EditText) lt.findViewById(R.id.carbrand)).getText().toString());

		// front-left pressure low: the group asks for its detail, and without it the form is not saved
		((CheckBox) lt.findViewById(R.id.zq_ty)).performClick();
		// This save is refused with a toast naming the incomplete group, so nothing is written
		// yet.
		ChecklistMngActivityTest.touch(lt.findViewById(R.id.save));
		bpCheckActivityTest.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("请重新确认检查单 左前轮胎胎压 数据，数据不完整！", ShadowToast.getTextOfLatestToast());
		((CheckBox) lt.findViewById(R.id.zq_ty_pd)).performClick();
		((EditText) lt.findViewById(R.id.remarks)).setText("左前胎压低");
		ChecklistMngActivityTest.touch(lt.findViewById(R.id.save));
		bpCheckActivityTest.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("后台自动完成保存检查单......", ShadowToast.getTextOfLatestToast());

		// Saving goes to the local NS_CHECKLIST outbox, not straight to the server. A count of one
		// shows the refused save wrote no row.
		List<ChecklistEntity> kept = ApplicationController.getInstance().getDaoSession().getNsChecklistDao().loadAll();
		assertEquals(1, kept.size());
		JSONObject body = new JSONObject(kept.get(0).getJsonbody());
		// Ticked boxes are stored as "1"; checktype "3" is this form's type, while the mechanical
		// form stores "1".
		assertEquals("3", body.getString("checktype"));
		assertEquals("1", body.getString("zq_ty"));
		assertEquals("1", body.getString("zq_ty_pd"));
		assertEquals("左前胎压低", body.getString("remarks"));

		// the seed's tyre check (third row) opens in this form, read-only
		ListView rows = list.findViewById(R.id.Datalist);
		// The list accepts one tap per 5 seconds, and the new-form touch above opened that window.
		Thread.sleep(5100);
		// Only the position (2, the third row) picks the record; child 0 is just the view
		// argument.
		rows.performItemClick(rows.getChildAt(0), 2, 2);
		ltCheckActivity old = Robolectric.buildActivity(ltCheckActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("京A10029", ((EditText) old.findViewById(R.id.regno)).getText().toString());
		assertEquals(View.GONE, old.findViewById(R.id.save).getVisibility());
		assertEquals("杨**", ((EditText) old.findViewById(R.id.username)).getText().toString());
	}
}
