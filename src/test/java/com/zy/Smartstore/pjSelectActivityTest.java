/*
 * Tests pjSelectActivity, where a workshop user adds products to a service line. Products come
 * from stock by class and keyword, from a stock batch through pjDotSelect, or typed by hand
 * through pjNormalAdd. The lowest-price check runs when back is tapped. Child screens are built
 * from the Intents this screen starts, and their results are fed back with receiveResult. Waits
 * compare server call counts taken before each action, so only the reply to that action ends them.
 * Picks collect in static jdServiceRecordItem lists that are cleared after each test.
 */
package com.zy.Smartstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.zy.Smartstore.standard.ChecklistMngActivityTest;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;

import shopserver.ShopServer;

/** Job "products for a service line" (pjSelectActivity, with the extras dispatch passes). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class pjSelectActivityTest {

	private static ShopServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
	}

	/** Waits for the call to be answered and its reply handled. */
	static void settle(java.util.function.BooleanSupplier answered) {
		// Once the call is answered, the real sleep gives work off the main thread time to post
		// back, and the final idle runs whatever was posted.
		TestServer.idleUntil(answered);
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void search(pjSelectActivity act, int category, String key, int found) {
		Spinner classes = act.findViewById(R.id.spinner_productsale);
		Spinner subs = act.findViewById(R.id.spinner_productsaleson);
		// Counted before the selection, so an earlier tree call cannot satisfy the wait.
		int trees = server.calls("getproducttyptree");
		// Selecting a class without animation makes the screen fetch that class's subtree.
		classes.setSelection(category, false);
		settle(() -> server.calls("getproducttyptree") > trees);
		((EditText) act.findViewById(R.id.pj_key)).setText(key);
		// Counted before the click for the same reason.
		int searches = server.calls("searchproductlist");
		act.findViewById(R.id.pj_search).performClick();
		ListView list = act.findViewById(R.id.selectedPjList);
		settle(() -> server.calls("searchproductlist") > searches);
		assertEquals(found, list.getAdapter().getCount());
	}

	/** The order lists are the app's own statics: the next test starts without these picks. */
	@After
	public void forgetPicks() {
		jdServiceRecordItem.productITEMS.clear();
		jdServiceRecordItem.tmpSelectedProductITEMS.clear();
	}

	/** Opened by the workshop user for the oil change line, its classes loaded. */
	private static pjSelectActivity openForOilChange() {
		TestServer.logIn("W2001", "sg123456");
		// Cleared after login, so only this test's picks are counted.
		jdServiceRecordItem.productITEMS.clear();
		jdServiceRecord line = new jdServiceRecord();
		line.setId("7001");
		line.setServiceid("2001");
		line.setServicename("更换机油机滤");
		line.setServicetypeid("2");
		line.setServicetypename("保养");
		Intent open = new Intent();
		open.putExtra("ServiceRecord", line);
		pjSelectActivity act = Robolectric.buildActivity(pjSelectActivity.class, open).setup().get();
		Spinner classes = act.findViewById(R.id.spinner_productsale);
		TestServer.idleUntil(() -> classes.getAdapter().getCount() == 5);
		return act;
	}

	@Test
	public void productsFromStockByClassBatchAndByHand() throws Exception {
		pjSelectActivity act = openForOilChange();
		ListView list = act.findViewById(R.id.selectedPjList);

		// oils: one matches the key; ticked, it joins the service line
		search(act, 1, "美孚", 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.choice).performClick();
		assertEquals(1, jdServiceRecordItem.productITEMS.size());
		// The product joins the line with the line's serviceid, 2001.
		assertEquals("2001", jdServiceRecordItem.productITEMS.get(0).getServiceid());

		// a tyre is taken from a stock batch
		search(act, 3, "米其林", 1);
		// Ticking the tyre starts the batch screen instead of adding the product at once.
		list.getAdapter().getView(0, null, list).findViewById(R.id.choice).performClick();
		Intent ask = ChecklistMngActivityTest.started(act, pjDotSelect.class);
		pjDotSelect dot = Robolectric.buildActivity(pjDotSelect.class, ask).setup().get();
		ListView batches = dot.findViewById(R.id.datalist);
		TestServer.idleUntil(() -> batches.getAdapter().getCount() == 2);
		((EditText) batches.getAdapter().getView(0, null, batches).findViewById(R.id.uqty)).setText("2");
		dot.findViewById(R.id.confirm).performClick();
		assertTrue(dot.isFinishing());
		// The test hands the batch screen's result intent back with code 1106.
		shadowOf(act).receiveResult(ask, 1106, shadowOf(dot).getResultIntent());
		assertEquals(2, jdServiceRecordItem.productITEMS.size());
		assertEquals(2.0, jdServiceRecordItem.productITEMS.get(1).getQuantity(), 0.001);
		// The batch number chosen there is carried on the product.
		assertFalse(jdServiceRecordItem.productITEMS.get(1).getBatchno().isEmpty());

		// a product typed by hand
		act.findViewById(R.id.btnNormalAdd).performClick();
		ask = ChecklistMngActivityTest.started(act, pjNormalAdd.class);
		pjNormalAdd byHand = Robolectric.buildActivity(pjNormalAdd.class, ask).setup().get();
		((EditText) byHand.findViewById(R.id.pjName)).setText("玻璃水");
		byHand.findViewById(R.id.btnConfirm).performClick();
		shadowOf(act).receiveResult(ask, 1078, shadowOf(byHand).getResultIntent());
		// Index 2, after the oil and the tyre.
		assertEquals("玻璃水", jdServiceRecordItem.productITEMS.get(2).getName());

		// the oil sold below its lowest price keeps the screen open
		search(act, 1, "美孚", 1);
		((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.price)).setText("100");
		// 100 is below the 412 floor, so back shows this toast and keeps the screen open.
		tapBack(act);
		assertEquals("产品 [美孚1号 5W-30 全合成机油] 售价限制不低于[412元]", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
	}

	/** A tap on back as a finger gives it: down, then up, through the screen's window. */
	private static void tapBack(pjSelectActivity act) {
		int[] at = new int[2];
		// +1 puts the point just inside the button's top-left corner. Dispatching through the
		// activity lets the window's hit test find the button, down then up, as a finger press
		// would.
		act.findViewById(R.id.goback).getLocationInWindow(at);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			act.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 1, at[1] + 1, 0));
		}
	}

	/** Adds a product typed by hand and gives its row a quantity and a price. */
	public static void addByHand(pjSelectActivity act, String name, String qty, String price) {
		act.findViewById(R.id.btnNormalAdd).performClick();
		Intent ask = ChecklistMngActivityTest.started(act, pjNormalAdd.class);
		pjNormalAdd byHand = Robolectric.buildActivity(pjNormalAdd.class, ask).setup().get();
		((EditText) byHand.findViewById(R.id.pjName)).setText(name);
		byHand.findViewById(R.id.btnConfirm).performClick();
		shadowOf(act).receiveResult(ask, 1078, shadowOf(byHand).getResultIntent());
		ListView list = act.findViewById(R.id.selectedPjList);
		// The last row is the one just added.
		View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((EditText) row.findViewById(R.id.quantity)).setText(qty);
		((EditText) row.findViewById(R.id.price)).setText(price);
	}

	@Test
	public void productsTypedByHandKeepTheirRowsQuantitiesAndPrices() {
		pjSelectActivity act = openForOilChange();
		addByHand(act, "雨刷精 2L", "3", "25");
		addByHand(act, "轮毂清洗剂", "1", "48");

		// redrawn, each row shows its own product; back hands both over as typed
		ListView list = act.findViewById(R.id.selectedPjList);
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(i == 0 ? "雨刷精 2L" : "轮毂清洗剂",
					((TextView) row.findViewById(R.id.name)).getText().toString());
			// A typed 25 is shown back as 25.0, the stored value formatted as a double.
			assertEquals(i == 0 ? "25.0" : "48.0", ((EditText) row.findViewById(R.id.price)).getText().toString());
		}
		tapBack(act);
		assertTrue(act.isFinishing());
		// The indices follow the order the products were added.
		assertEquals(3.0, jdServiceRecordItem.productITEMS.get(0).getQuantity(), 0.001);
		assertEquals("25.0", jdServiceRecordItem.productITEMS.get(0).getSaleprice());
		assertEquals(1.0, jdServiceRecordItem.productITEMS.get(1).getQuantity(), 0.001);
		assertEquals("48.0", jdServiceRecordItem.productITEMS.get(1).getSaleprice());
	}

	@Test
	public void productPricedOnALaterSearchIsLeftAtItsFixedPrice() {
		pjSelectActivity act = openForOilChange();
		ListView list = act.findViewById(R.id.selectedPjList);
		search(act, 1, "美孚", 1);
		View oil = list.getAdapter().getView(0, null, list);
		oil.findViewById(R.id.choice).performClick();
		// Ticked and then unticked, so nothing is picked.
		oil.findViewById(R.id.choice).performClick();
		// A search of another class comes in between.
		search(act, 3, "米其林", 1);

		// ticked and unticked, found again and priced at its floor: back leaves
		search(act, 1, "美孚", 1);
		((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.price)).setText("412");
		tapBack(act);
		// 412 equals the floor, so the check passes and the screen finishes.
		assertTrue(act.isFinishing());
	}

	@Test
	public void priceTypedOnALaterSearchReachesThePickedProduct() {
		pjSelectActivity act = openForOilChange();
		ListView list = act.findViewById(R.id.selectedPjList);
		search(act, 1, "美孚", 1);
		((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.price)).setText("100");
		search(act, 3, "米其林", 1);

		// found again and priced at its floor on the new row: back leaves with that price
		search(act, 1, "美孚", 1);
		((EditText) list.getAdapter().getView(0, null, list).findViewById(R.id.price)).setText("412");
		tapBack(act);
		assertTrue(act.isFinishing());
		// The 412 typed on the later row reaches the product, not the earlier 100.
		assertEquals("412", jdServiceRecordItem.productITEMS.get(0).getSaleprice());
	}
}
