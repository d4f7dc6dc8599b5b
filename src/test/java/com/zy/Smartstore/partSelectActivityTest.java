/*
 * Tests the repair-parts picker for one service line, then the product picker for the chosen part.
 * Both screens are built straight from hand-made Intents. Picks land in the static
 * jdServiceRecordItem lists, which are cleared after each test. The chosen part's record is handed
 * to the product screen, so a product picked there carries the part id as its serviceid.
 */
package com.zy.Smartstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.zy.Smartstore.standard.ChecklistMngActivityTest;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;

import shopserver.ShopServer;

/** Job "repair parts for a service, then products for a part" (partSelectActivity, PartsPjSelectActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class partSelectActivityTest {

	private ShopServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
	}

	/** The order lists are the app's own statics: the next test starts without these picks. */
	@After
	public void forgetPicks() {
		jdServiceRecordItem.partsITEMS.clear();
		jdServiceRecordItem.tmpSelectedPartsITEMS.clear();
		jdServiceRecordItem.productITEMS.clear();
		jdServiceRecordItem.tmpSelectedProductITEMS.clear();
	}

	@Test
	public void aPartOfTheServiceAndAProductForThatPart() throws Exception {
		TestServer.logIn("W2001", "sg123456");
		// Also cleared after login, so picks left by an earlier class cannot show up here.
		jdServiceRecordItem.partsITEMS.clear();
		jdServiceRecordItem.productITEMS.clear();
		// as dispatch passes its service line
		jdServiceRecord line = new jdServiceRecord();
		line.setId("7002");
		line.setServiceid("3001");
		line.setServicename("刹车片更换");
		line.setServicetypeid("4");
		line.setServicetypename("维修");
		Intent open = new Intent();
		open.putExtra("ServiceRecord", line);
		open.putExtra("carregno", "京A10001");
		open.putExtra("carpricetype", "1");
		partSelectActivity parts = Robolectric.buildActivity(partSelectActivity.class, open).setup().get();
		ListView found = parts.findViewById(R.id.queryPartsList);
		// Opening the screen loads two parts for the service.
		TestServer.idleUntil(() -> found.getAdapter().getCount() == 2);

		((EditText) parts.findViewById(R.id.parts_key)).setText("前刹");
		parts.findViewById(R.id.parts_search).performClick();
		// Opening made the first searchpartslistextend call, so a count of 2 means the keyword
		// search was answered. settle also lets its reply be handled.
		pjSelectActivityTest.settle(() -> server.calls("searchpartslistextend") == 2);
		assertEquals(1, found.getAdapter().getCount());
		found.getAdapter().getView(0, null, found).findViewById(R.id.selected).performClick();
		assertEquals("P301", jdServiceRecordItem.partsITEMS.get(0).getPartsid());
		// The picked part takes the service line's serviceid, 3001.
		assertEquals("3001", jdServiceRecordItem.partsITEMS.get(0).getServiceid());
		ChecklistMngActivityTest.touch(parts.findViewById(R.id.goback));
		// The result code the screen finished with for its caller.
		assertEquals(1056, shadowOf(parts).getResultCode());

		// the part's products, as the construction screen opens them for a part row
		Intent forPart = new Intent();
		// The picked part record is passed as the ServiceRecord extra.
		forPart.putExtra("ServiceRecord", jdServiceRecordItem.partsITEMS.get(0));
		PartsPjSelectActivity products = Robolectric.buildActivity(PartsPjSelectActivity.class, forPart).setup().get();
		((EditText) products.findViewById(R.id.pj_key)).setText("刹车片");
		products.findViewById(R.id.pj_search).performClick();
		ListView hits = products.findViewById(R.id.queryPjList);
		TestServer.idleUntil(() -> hits.getAdapter().getCount() == 1);
		Button pick = hits.getAdapter().getView(0, null, hits).findViewById(R.id.selected);
		assertEquals("选择", pick.getText().toString());
		pick.performClick();
		assertEquals("20003", jdServiceRecordItem.productITEMS.get(0).getId());
		// The product is tied to the part P301, not to the service 3001.
		assertEquals("P301", jdServiceRecordItem.productITEMS.get(0).getServiceid());
		// not a fixed price: the price is typed, not below the lowest
		ListView picked = products.findViewById(R.id.selectedPjList);
		((EditText) picked.getAdapter().getView(0, null, picked).findViewById(R.id.price)).setText("320");
		// the picked row's 选择 box stands alone, without the package cards' 选择 button
		assertEquals(View.GONE, picked.getAdapter().getView(0, null, picked).findViewById(R.id.selected).getVisibility());
		ChecklistMngActivityTest.touch(products.findViewById(R.id.goback));
		// The result code the product screen finished with.
		assertEquals(1048, shadowOf(products).getResultCode());
	}
}
