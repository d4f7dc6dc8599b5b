/*
 * Opens the car and customer record three times with the same intent, taken from the customer
 * list's first row. The first opening shows the seeded fields, takes a brand from queryBrandname
 * plus new mileage and mobile, and saves them into the server's cars and customers tables. The
 * second shows the saved values and uploads a photo written to photoFile1. The third shows that
 * photo and opens display_kq_img_info with its stored path.
 */
package com.zy.Smartstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Job "car and customer record": from the customer list; saved car and customer fields show on reopening; a photo is uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class display_kq_detail_activityTest {

	/**
	 * Reads an EditText's current text; the idleUntil conditions below poll it until loading fills
	 * the field.
	 */
	private static String text(display_kq_detail_activity record, int id) {
		return ((EditText) record.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void savedFieldsAndPhotoAreStoredAndShownAgain() throws Exception {
		ShopServer server = TestServer.start();
		UserinfoMainActivity list = UserinfoMainActivityTest.open();
		ListView rows = list.findViewById(R.id.Datalist);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

		display_kq_detail_activity record = Robolectric.buildActivity(display_kq_detail_activity.class, open).setup().get();
		// Waits for the loaded mileage and for at least one getCarModels call on the server before
		// any field is checked.
		TestServer.idleUntil(() -> text(record, R.id.carmile).length() > 0 && server.calls("getCarModels") > 0);
		assertEquals("京A10001", text(record, R.id.regno));
		assertEquals("20000", text(record, R.id.carmile));
		assertEquals("13910000000", text(record, R.id.mobile));
		assertEquals("女", ((Spinner) record.findViewById(R.id.sex)).getSelectedItem());

		// the brand picker returns the brand it shows
		record.findViewById(R.id.editBrandname).performClick();
		Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		queryBrandname brands = Robolectric.buildActivity(queryBrandname.class, ask).setup().get();
		ListView brandRows = brands.findViewById(R.id.datalist);
		((EditText) brands.findViewById(R.id.brandname)).setText("丰田");
		// Typing 丰田 into the brand field filters the picker's list down to one row.
		assertEquals(1, brandRows.getAdapter().getCount());
		brandRows.performItemClick(brandRows.getAdapter().getView(0, null, brandRows), 0, 0);
		QueryTest.touch(brands.findViewById(R.id.confirm));
		// The picker and the record are built separately, so the picker's result is handed to the
		// record with receiveResult.
		shadowOf(record).receiveResult(ask, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
		assertEquals("丰田", text(record, R.id.editBrandname));

		((EditText) record.findViewById(R.id.carmile)).setText("21500");
		((EditText) record.findViewById(R.id.mobile)).setText("13911112222");
		// the customer tab's own save button
		record.findViewById(R.id.saveCustomer).performClick();
		TestServer.idleUntil(() -> record.isFinishing());
		assertEquals("客情信息提交成功!", ShadowToast.getTextOfLatestToast());
		Map<String, Object> car = null;
		for (Map<String, Object> c : (List<Map<String, Object>>) server.db.get("cars")) {
			if ("京A10001".equals(c.get("regno"))) {
				car = c;
			}
		}
		assertEquals("21500", car.get("carmile"));
		// The chosen brand is stored by its id, "17", not by its name.
		assertEquals("17", car.get("brandid"));
		assertEquals("f", ((List<Map<String, Object>>) server.db.get("customers")).get(0).get("sex"));

		// Reopening with the same intent makes a new activity, which reloads from the server; the
		// values can only come from the save.
		display_kq_detail_activity again = Robolectric.buildActivity(display_kq_detail_activity.class, open).setup().get();
		TestServer.idleUntil(() -> text(again, R.id.carmile).length() > 0);
		assertEquals("21500", text(again, R.id.carmile));
		assertEquals("13911112222", text(again, R.id.mobile));

		// a licence photo in slot 1: the camera writes the file the screen named, the save uploads it
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
		// Registers MediaScanner under the MediaStore authority before the camera tap.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		QueryTest.touch(again.findViewById(R.id.camera1));
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Files.write(again.photoFile1.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		again.findViewById(R.id.saveCrmCar).performClick();
		TestServer.idleUntil(() -> again.isFinishing());
		// driverimgpath holds the slots separated by ";"; on-screen slot 1 is element 0.
		String slot0 = ((String) car.get("driverimgpath")).split(";")[0];
		assertTrue(slot0.startsWith("/upload/"));
		assertEquals(7, server.images.get(slot0).length);

		// reopened, slot 1 shows the stored photo and a tap opens it full screen
		display_kq_detail_activity third = Robolectric.buildActivity(display_kq_detail_activity.class, open).setup().get();
		// Waits until the reopened screen shows the stored photo in slot 1 before tapping it.
		TestServer.idleUntil(() -> third.findViewById(R.id.networkImageView1).getVisibility() == View.VISIBLE);
		QueryTest.touch(third.findViewById(R.id.networkImageView1));
		Intent photo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(display_kq_img_info.class.getName(), photo.getComponent().getClassName());
		// The full-screen view receives the same path the server stored, under DriverImgPath.
		assertEquals(slot0, photo.getStringExtra("DriverImgPath"));
	}
}
