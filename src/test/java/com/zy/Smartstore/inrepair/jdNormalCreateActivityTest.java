/*
 * One end-to-end test of quick reception from the 保养 workshop: a photo goes through camera, crop
 * and the plate recogniser, the plate is typed on the screen's own key pad, and a service and a
 * worker are chosen in their screens before the order is sent. The test then checks the created
 * order's item and the uploaded photo on the server, and runs the sg message service once to see
 * the car arrive in the 指派 list. openPortal and openWorkshop are public static helpers that walk
 * from login to a workshop home.
 */
package com.zy.Smartstore.inrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbelia.plateid.ResultActivity;
import com.zy.Smartstore.MediaScanner;
import com.zy.Smartstore.NewPortal;
import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.Smartstore.order.preOrderActivityTest;
import com.zy.record.CarRecordItem;
import com.zy.service.sgMsgService;

import java.io.FileOutputStream;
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

import shopserver.ShopServer;

/** Job "quick reception": photo, plate typed when none is read, service, workers, sent; the order waits in 指派. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class jdNormalCreateActivityTest {

	/**
	 * A fresh server per test; its orders and images are what the final checks read.
	 */
	private ShopServer server;

	@Before
	public void startServer() {
		server = TestServer.start();
	}

	/** Workshop login → construction home → portal (its 进入门户 view). */
	public static NewPortal openPortal() {
		mngConstructActivity home = Robolectric.buildActivity(mngConstructActivity.class, TestServer.logIn("W2001", "sg123456")).setup().get();
		preOrderActivityTest.pass(2100);
		preOrderActivityTest.touch(home.findViewById(R.id.goto_portal));
		// The portal is built from the intent the home screen started after the touch.
		NewPortal portal = Robolectric.buildActivity(NewPortal.class, shadowOf(home).getNextStartedActivity()).setup().get();
		GridView types = portal.findViewById(R.id.mainListview);
		// The service types load asynchronously; openWorkshop scans them only once there is at
		// least one.
		TestServer.idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() > 0);
		return portal;
	}

	/** The portal's service type of that name opens the workshop home for it. */
	public static MainActivity openWorkshop(String typeName) {
		NewPortal portal = openPortal();
		GridView types = portal.findViewById(R.id.mainListview);
		// Each cell is made through the adapter's getView, so the search does not depend on which
		// cells are laid out on screen.
		for (int i = 0; i < types.getAdapter().getCount(); i++) {
			View cell = types.getAdapter().getView(i, null, types);
			if (((TextView) cell.findViewById(R.id.itemname)).getText().toString().equals(typeName)) {
				types.performItemClick(cell, i, i);
				return Robolectric.buildActivity(MainActivity.class, shadowOf(portal).getNextStartedActivity()).setup().get();
			}
		}
		// Thrown when no service type has that exact name.
		throw new AssertionError("no service type " + typeName);
	}

	@Test
	public void quickReceptionMakesAnOrderWaitingForDispatch() throws Exception {
		MainActivity home = openWorkshop("保养");
		assertEquals(View.VISIBLE, home.findViewById(R.id.addBtn).getVisibility());
		preOrderActivityTest.touch(home.findViewById(R.id.addBtn));
		jdNormalCreateActivity create = Robolectric.buildActivity(jdNormalCreateActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

		// the photo: camera, crop, then the recogniser, which reads no plate
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// A MediaStore provider is registered so the screen can record the photo it takes.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		create.findViewById(R.id.networkImageView).performClick();
		Intent camera = shadowOf(create).getNextStartedActivity();
		// the camera writes the file the screen named
		try (FileOutputStream out = new FileOutputStream(create.photoUri.getPath())) {
			// Writes a JPEG to the path the screen chose, which is what the screen reads back
			// after the camera returns.
			Bitmap.createBitmap(270, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// No data intent is returned; the screen works from the file it named itself.
		shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(create).getNextStartedActivity();
		shadowOf(create).receiveResult(crop, Activity.RESULT_OK, null);
		Intent recognise = shadowOf(create).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), recognise.getComponent().getClassName());
		// answer hands the recogniser's result back to the reception screen.
		preOrderActivityTest.answer(create, recognise, Robolectric.buildActivity(ResultActivity.class, recognise).setup().get());
		// With no plate read, the second plate box stays empty, so the plate must be typed.
		assertEquals("", ((TextView) create.findViewById(R.id.et_car_license_inputbox2)).getText().toString());

		// typed on the plate keyboard: 沪 A 1 2 3 4 5, then 确定
		preOrderActivityTest.touch(create.findViewById(R.id.et_car_license_inputbox1));
		for (int key : new int[] { 9, 20, 1, 2, 3, 4, 5, 66 }) {
			create.keyboardHelper.keyActionListener.onKey(key, null);
		}

		// the service, for a saloon car
		preOrderActivityTest.pass(2100);
		preOrderActivityTest.touch(create.findViewById(R.id.btnServiceitem));
		// The first choice in the vehicle dialog leads to price type 1, passed on to the service
		// screen.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent asked = shadowOf(create).getNextStartedActivity();
		assertEquals(1, asked.getIntExtra("mrpricetype", 0));
		ServiceitemActivity services = Robolectric.buildActivity(ServiceitemActivity.class, asked).setup().get();
		GridView grid = services.findViewById(R.id.serviceList);
		TestServer.idleUntil(() -> grid.getAdapter().getCount() > 0);
		View first = grid.getAdapter().getView(0, null, grid);
		// The grid cell shows the name with its price; after the pick, the button shows the name
		// alone.
		assertEquals("更换机油机滤(380)元", ((TextView) first.findViewById(R.id.text)).getText().toString());
		first.findViewById(R.id.text).performClick();
		preOrderActivityTest.answer(create, asked, services);
		assertEquals("更换机油机滤", ((TextView) create.findViewById(R.id.btnServiceitem)).getText().toString());

		// a worker
		preOrderActivityTest.pass(2100);
		preOrderActivityTest.touch(create.findViewById(R.id.btnRepairUser));
		asked = shadowOf(create).getNextStartedActivity();
		RepairUserActivity workers = Robolectric.buildActivity(RepairUserActivity.class, asked).setup().get();
		ListView groups = workers.findViewById(R.id.groupListview);
		TestServer.idleUntil(() -> groups.getAdapter().getCount() > 0);
		GridView team = groups.getAdapter().getView(0, null, groups).findViewById(R.id.userGridview);
		View worker = team.getAdapter().getView(0, null, team);
		// The worker's name is read from the list, so the checks below do not depend on which
		// worker is first.
		String name = ((TextView) worker.findViewById(R.id.empname)).getText().toString();
		((CheckBox) worker.findViewById(R.id.cb)).performClick();
		preOrderActivityTest.touch(workers.findViewById(R.id.close));
		preOrderActivityTest.answer(create, asked, workers);
		assertEquals("施工人员:" + name, ((TextView) create.findViewById(R.id.btnRepairUser)).getText().toString());

		// sent: the server makes the order, with the photo
		preOrderActivityTest.pass(3100);
		preOrderActivityTest.touch(create.findViewById(R.id.complete));
		// Sending is asynchronous; the screen finishes once the server has answered.
		TestServer.idleUntil(() -> create.isFinishing());
		Map<String, Object> order = null;
		// Stays null when no order has the plate 沪A12345; if several match, the last one is kept.
		for (Map<String, Object> o : (List<Map<String, Object>>) server.db.get("orders")) {
			if ("沪A12345".equals(o.get("carregno"))) {
				order = o;
			}
		}
		Map<String, Object> item = ((List<Map<String, Object>>) order.get("items")).get(0);
		assertEquals("更换机油机滤", item.get("servicename"));
		// The single worker picked is stored as the item's names of workers.
		assertEquals(name, item.get("empnames"));
		// The photo counts as uploaded when the server holds an image under the order's imgpath.
		assertTrue(server.images.containsKey(order.get("imgpath")));

		// and waits in 指派 (the dispatch list that the workshop home's service polls)
		Intent poll = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Other services may have been started before it; they are skipped until the sg message
		// service's start intent turns up.
		while (!"com.zy.service.sgMsgService".equals(poll.getAction())) {
			poll = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		// Robolectric does not run started services, so this one is created and given one start
		// command by hand.
		Robolectric.buildService(sgMsgService.class, poll).create().startCommand(0, 1);
		TestServer.idleUntil(() -> CarRecordItem.jdITEMS.stream().anyMatch(c -> "沪A12345".equals(c.getCarregno())));
	}
}
