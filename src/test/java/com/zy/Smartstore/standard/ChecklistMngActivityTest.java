/*
 * Robolectric tests of the checklist list screen, which is opened from the order home after a
 * login against the test server. The first test seeds 22 extra checklists and checks the record
 * count, the 20-row first page, loading the next page on scroll, opening a second-page row in its
 * form, jumping to the last page, plate search and restore. The second test follows a new check
 * that starts with a photo: the camera intent, then the crop intent, then the plate reader, then a
 * blank form when no plate is read. The static touch, started and openList helpers are reused by
 * the other tests in this package.
 */
package com.zy.Smartstore.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import com.dalbelia.plateid.ResultActivity;
import com.zy.Smartstore.MediaScanner;
import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.Smartstore.order.mngOrderActivity;
import com.zy.record.Checklist;

import shopserver.ShopServer;

/** Job "checklist list" (ChecklistMngActivity, from the order home's 车辆预检). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ChecklistMngActivityTest {

	/**
	 * A fresh server from TestServer.start() before each test; its db map holds the tables that
	 * the tests seed and read back.
	 */
	private ShopServer server;
	private Application app;

	@Before
	public void setUp() {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** A tap as the screen's touch listeners take it. */
	public static void touch(View v) {
		// No ACTION_UP follows, so this reaches touch listeners that act on the down event, but it
		// does not complete a standard click.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** The screen the activity started for a result, waiting for it; other starts are passed over. */
	public static Intent started(Activity act, Class<?> screen) {
		// A one-element array, because the lambda can only capture effectively final locals but
		// must still hand back the intent it finds.
		Intent[] hit = new Intent[1];
		TestServer.idleUntil(() -> {
			// Each poll drains the activity's queue of starts for result, and skips starts with no
			// component, such as camera or crop actions. Any start that does not match is consumed
			// here, so a later call cannot find it.
			for (ShadowActivity.IntentForResult r; (r = shadowOf(act).getNextStartedActivityForResult()) != null;) {
				if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(screen.getName())) {
					hit[0] = r.intent;
					return true;
				}
			}
			return false;
		});
		return hit[0];
	}

	/**
	 * Logs in, taps the order home's pre-check button and builds the screen that tap started; the
	 * assert fails early if the tap started anything else.
	 */
	static ChecklistMngActivity openList(Application app) {
		Intent home = TestServer.logIn("B1001", "jd123456");
		mngOrderActivity order = Robolectric.buildActivity(mngOrderActivity.class, home).setup().get();
		touch(order.findViewById(R.id.carprecheck));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ChecklistMngActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ChecklistMngActivity.class, next).setup().get();
	}

	private String regnoOfRow(ListView list, int i) {
		// The row view is built by the adapter instead of being read from laid-out children, so
		// rows off screen, such as row 22, can still be read.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.regno)).getText().toString();
	}

	@Test
	public void listSearchesPagesAndOpensEachRowByType() throws Exception {
		// Row 2 is copied as the template into a new LinkedHashMap, so changing a copy leaves the
		// template row alone. The copies get ids 310000 to 310021, plates 京B21000 to 京B21021, and
		// check times one minute apart in the "/Date(ms)/" form.
		List<Map<String, Object>> table = (List<Map<String, Object>>) server.db.get("checklists");
		for (int i = 0; i < 22; i++) {
			Map<String, Object> c = new LinkedHashMap<>(table.get(2));
			c.put("id", String.valueOf(310000 + i));
			c.put("regno", "京B2" + (1000 + i));
			c.put("checktime", "/Date(" + (1000000000000L + i * 60000L) + ")/");
			table.add(c);
		}
		ChecklistMngActivity act = openList(app);
		ListView list = act.findViewById(R.id.Datalist);
		// 3 seeded rows plus 22 copies make 25 records, of which the first page holds 20.
		TestServer.idleUntil(() -> act.items.size() == 20);
		assertEquals("记录数 [25]", ((TextView) act.findViewById(R.id.main_title)).getText().toString());
		assertEquals("京A10001", regnoOfRow(list, 0));

		// the list is scrolled to its end: the next page comes
		act.onScroll(list, 10, 11, 21);
		act.onScrollStateChanged(list, 0);
		// On timeout the screen's paging state is put into the failure message, to show why the
		// last 5 rows did not arrive.
		try { TestServer.idleUntil(() -> act.items.size() == 25); } catch (AssertionError e) { throw new AssertionError(act.items.size() + " " + server.calls("getchecklistgrid") + " " + act.page + " " + act.lastClickTime + " " + System.currentTimeMillis() + " " + act.flag); }
		// a row of the second page opens its own checklist, in the form for its type
		list.performItemClick(list.getChildAt(0), 22, 22);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(ltCheckActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(regnoOfRow(list, 22), ((Checklist) open.getSerializableExtra("Checklist")).getRegno());
		// The default passed is true, so false here means the extra really was set to false and
		// the form opens an existing checklist.
		assertEquals(false, open.getBooleanExtra("bCreateNew", true));

		// last page first (the buttons take one tap in 3 seconds), then the plate search, then back to all
		Thread.sleep(3100);
		touch(act.findViewById(R.id.gotoend));
		TestServer.idleUntil(() -> act.items.size() == 20);
		assertEquals("京B21000", regnoOfRow(list, 0));
		((EditText) act.findViewById(R.id.searchinfo)).setText("A10015");
		act.findViewById(R.id.dosearch).performClick();
		TestServer.idleUntil(() -> act.items.size() == 1);
		assertEquals("记录数 [1]", ((TextView) act.findViewById(R.id.main_title)).getText().toString());
		assertEquals("京A10015", regnoOfRow(list, 0));
		// Restore is expected to empty the search box and reload the first 20 rows of all 25.
		act.findViewById(R.id.restore).performClick();
		TestServer.idleUntil(() -> act.items.size() == 20);
		assertEquals("", ((EditText) act.findViewById(R.id.searchinfo)).getText().toString());
	}

	@Test
	public void newCheckTakesAPlatePhotoAndOpensABlankForm() throws Exception {
		// With both permissions granted up front, no permission request gets in the way of the
		// camera start.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A provider registered under the media store authority, so that media calls the activity
		// makes to that authority reach it.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		ChecklistMngActivity act = openList(app);
		TestServer.idleUntil(() -> act.items.size() == 3);
		touch(act.findViewById(R.id.bpCheck));
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the dialog button before the started
		// intents are read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent camera = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// A real 640x480 JPEG is written to the file the camera intent names, so the later crop
		// and plate reader steps find image data there.
		try (FileOutputStream out = new FileOutputStream(act.photoFile)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		// The data is null, as with a camera intent that writes to a given output file.
		shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(act).receiveResult(crop, Activity.RESULT_OK, new Intent());
		Intent recog = shadowOf(act).getNextStartedActivityForResult().intent;
		// The plate reader gets a path ending in "_wt.jpg".
		assertTrue(recog.getStringExtra("recogImagePath").endsWith("_wt.jpg"));

		// the plate reader finds no plate: a blank new body/paint form opens
		ResultActivity reader = Robolectric.buildActivity(ResultActivity.class, recog).setup().get();
		shadowOf(act).receiveResult(recog, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
		Intent form = shadowOf(act).getNextStartedActivity();
		assertEquals(bpCheckActivity.class.getName(), form.getComponent().getClassName());
		assertTrue(form.getBooleanExtra("bCreateNew", false));
		// With no plate read, the plate extra is the empty string.
		assertEquals("", form.getStringExtra("regno"));
	}
}
