/*
 * Opens the card list for plate 京A10001 in order-making mode and waits for its two cards. Tapping
 * the first card's select control puts that card's service (id 1001) into the static
 * jdServiceRecordItem.serviceITEMS and turns on the row's unselected control. Closing finishes the
 * screen with result code 1063.
 */
package com.zy.Smartstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.zy.record.CarRecord;
import com.zy.record.jdServiceRecordItem;

/**
 * Job "member cards of a car": a plate's cards; in order-making mode (extra isCreateOrder,
 * which the screen reads) a card's service is picked for the order being built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class displayUsedCardActivityTest {

	@Test
	public void cardServicePickedForTheOrder() {
		TestServer.start();
		TestServer.logIn("B1001", "jd123456");
		// serviceITEMS is static and outlives a test, so it is cleared to let the size check count
		// only this pick.
		jdServiceRecordItem.serviceITEMS.clear();
		CarRecord car = new CarRecord();
		car.setCarregno("京A10001");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), displayUsedCardActivity.class);
		open.putExtra("CarRecord", car);
		open.putExtra("isCreateOrder", true);
		displayUsedCardActivity cards = Robolectric.buildActivity(displayUsedCardActivity.class, open).setup().get();
		ListView list = cards.findViewById(R.id.ItemListview);
		TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("洗车年卡", QueryTest.text(list, 0, R.id.crdsrvmealdes));

		// getView builds a fresh view of row 0 from the adapter's current data; its selected
		// control is clicked.
		list.getAdapter().getView(0, null, list).findViewById(R.id.selected).performClick();
		TestServer.idleUntil(() -> jdServiceRecordItem.serviceITEMS.size() == 1);
		assertEquals("1001", jdServiceRecordItem.serviceITEMS.get(0).getServiceid());
		assertEquals("标准洗车", jdServiceRecordItem.serviceITEMS.get(0).getServicename());
		// Another fresh view of row 0 shows the adapter's state after the pick, with the
		// unselected control visible.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.unselected).getVisibility());

		QueryTest.touch(cards.findViewById(R.id.close));
		assertTrue(cards.isFinishing());
		assertEquals(1063, shadowOf(cards).getResultCode());
	}
}
