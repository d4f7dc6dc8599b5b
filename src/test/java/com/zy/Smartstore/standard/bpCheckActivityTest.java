/*
 * Robolectric tests of the body and paint check form. A new form asks for the plate, loads the car
 * and its owner, picks staff, ticks damage boxes, signs and saves. The save is kept in the local
 * NS_CHECKLIST table until the upload service sends it to the test server. The list then shows the
 * saved check, and opening it gives a read-only form. The static typePlate, pickStaff and answer
 * helpers drive the screens the form opens and the dialogs it shows; the package and model picker
 * tests reuse them too.
 */
package com.zy.Smartstore.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.Smartstore.display_emp_user_info;
import com.zy.Smartstore.queryUserCar;
import com.zy.common.ApplicationController;
import com.zy.service.PostOrderService;

import unnamed.ChecklistEntity;
import shopserver.ShopServer;

/** Job "body/paint check" (bpCheckActivity, from the checklist list), new and opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class bpCheckActivityTest {

	private ShopServer server;
	private Application app;

	@Before
	public void setUp() {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** The plate screen the form opens: the plate typed box by box, then 确定. */
	static Intent typePlate(Intent ask, String plate) {
		// typePlate puts one character of the plate into each of the 7 boxes, so the plate must be
		// at least 7 characters or substring throws. Then it confirms and asserts that the picker
		// finished before returning its result intent.
		queryUserCar q = Robolectric.buildActivity(queryUserCar.class, ask).setup().get();
		int[] boxes = { R.id.et_car_license_inputbox1, R.id.et_car_license_inputbox2, R.id.et_car_license_inputbox3, R.id.et_car_license_inputbox4,
				R.id.et_car_license_inputbox5, R.id.et_car_license_inputbox6, R.id.et_car_license_inputbox7 };
		for (int i = 0; i < 7; i++) {
			((EditText) q.findViewById(boxes[i])).setText(plate.substring(i, i + 1));
		}
		ChecklistMngActivityTest.touch(q.findViewById(R.id.confirm));
		assertTrue(q.isFinishing());
		return shadowOf(q).getResultIntent();
	}

	/** The staff picker the form opens: ticks the named employee and closes. */
	static Intent pickStaff(Intent ask, String name) {
		display_emp_user_info pick = Robolectric.buildActivity(display_emp_user_info.class, ask).setup().get();
		GridView grid = pick.findViewById(R.id.userGridview);
		// Every cell whose name matches exactly is ticked, so duplicates are all ticked and an
		// unknown name ticks nothing before the picker closes.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (((TextView) cell.findViewById(R.id.empname)).getText().toString().equals(name)) {
				cell.findViewById(R.id.cb).performClick();
			}
		}
		ChecklistMngActivityTest.touch(pick.findViewById(R.id.close));
		return shadowOf(pick).getResultIntent();
	}

	/** Taps a button of the dialog on show. */
	static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		// The looper runs the work the button posted, so that any activity start or toast it makes
		// can be seen by the caller.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newCheckIsKeptLocallyUploadedAndListed() throws Exception {
		ChecklistMngActivity list = ChecklistMngActivityTest.openList(app);
		TestServer.idleUntil(() -> list.items.size() == 3);
		ChecklistMngActivityTest.touch(list.findViewById(R.id.bpCheck));
		// The negative answer to the photo question goes straight to the blank form, where the
		// other test's positive answer started the camera.
		answer(DialogInterface.BUTTON_NEGATIVE);
		bpCheckActivity bp = Robolectric.buildActivity(bpCheckActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

		// a new form asks for the plate first; the car and its owner come from the server
		Intent ask = ChecklistMngActivityTest.started(bp, queryUserCar.class);
		// The result is passed back under 1034, the plate picker's result code, with the plate
		// typed box by box.
		shadowOf(bp).receiveResult(ask, 1034, typePlate(ask, "京A10008"));
		// The brand box fills only after the server replies about the plate, so it is polled
		// before the brand and mileage are asserted.
		TestServer.idleUntil(() -> ((EditText) bp.findViewById(R.id.carbrand)).getText().length() > 0);
		assertEquals("丰田", ((EditText) bp.findViewById(R.id.carbrand)).getText().toString());
		assertEquals("23100", ((EditText) bp.findViewById(R.id.carmile)).getText().toString());

		// checking staff from the store's list
		Thread.sleep(3100);
		ChecklistMngActivityTest.touch(bp.findViewById(R.id.ccuser));
		ask = ChecklistMngActivityTest.started(bp, display_emp_user_info.class);
		// Staff return under 1043, the code the form takes from the staff picker.
		shadowOf(bp).receiveResult(ask, 1043, pickStaff(ask, "李明"));
		assertEquals("李明", ((EditText) bp.findViewById(R.id.ccuser)).getText().toString());

		((CheckBox) bp.findViewById(R.id.bp_qg)).performClick();
		((CheckBox) bp.findViewById(R.id.bpwcj_kl)).performClick();
		((EditText) bp.findViewById(R.id.remarks)).setText("前杠有划痕");
		Thread.sleep(3100);
		bp.findViewById(R.id.btnSign).performClick();
		// The sign dialog's OK button saves the signature that is later uploaded under
		// sign_kfname.
		ShadowDialog.getLatestDialog().findViewById(R.id.tablet_ok).performClick();

		ChecklistMngActivityTest.touch(bp.findViewById(R.id.save));
		answer(DialogInterface.BUTTON_POSITIVE);
		// The toast says the save finishes in the background, and the form closes at once.
		assertEquals("后台自动完成保存检查单......", ShadowToast.getTextOfLatestToast());
		assertTrue(bp.isFinishing());

		// kept in NS_CHECKLIST until the upload service sends it
		List<ChecklistEntity> kept = ApplicationController.getInstance().getDaoSession().getNsChecklistDao().loadAll();
		assertEquals(1, kept.size());
		assertEquals("京A10008", kept.get(0).getCarregno());
		// The service is created but never started, so uploadChecklist is called directly on the
		// kept row, and the now-empty local table shows it was sent.
		PostOrderService service = Robolectric.buildService(PostOrderService.class).create().get();
		service.uploadChecklist(kept.get(0));
		assertEquals(0, ApplicationController.getInstance().getDaoSession().getNsChecklistDao().loadAll().size());
		// The uploaded check sits at index 0 of the server's table, ahead of the seeded rows.
		Map<String, Object> saved = ((List<Map<String, Object>>) server.db.get("checklists")).get(0);
		assertEquals("京A10008", saved.get("regno"));
		// "2" is the check type this form writes, and "1" marks a ticked box.
		assertEquals("2", saved.get("checktype"));
		assertEquals("1", saved.get("bp_qg"));
		assertEquals("李明", saved.get("ccusernames"));
		assertEquals("前杠有划痕", saved.get("remarks"));
		// The signature field names a key in the server's stored images.
		assertTrue(server.images.containsKey(saved.get("sign_kfname")));

		// the list shows it; opened again it is read-only
		list.findViewById(R.id.restore).performClick();
		// Restore reloads the list with the new check on top: 3 seeded plus 1.
		TestServer.idleUntil(() -> list.items.size() == 4);
		ListView rows = list.findViewById(R.id.Datalist);
		assertEquals("京A10008", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.regno)).getText().toString());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		bpCheckActivity opened = Robolectric.buildActivity(bpCheckActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertTrue(((CheckBox) opened.findViewById(R.id.bp_qg)).isChecked());
		assertFalse(((CheckBox) opened.findViewById(R.id.bp_hg)).isChecked());
		// An opened check hides save and shows the stored image view.
		assertEquals(View.GONE, opened.findViewById(R.id.save).getVisibility());
		assertEquals(View.VISIBLE, opened.findViewById(R.id.networkImageView).getVisibility());
	}
}
