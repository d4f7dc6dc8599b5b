/*
 * Exercises productSaleActivity opened from a card-sale newOrderActivity. It covers picking
 * products by category spinners or keyword, the lowest-price check on leaving, deleting picked
 * rows, and what a later upload carries. Each test reaches the screen from the logged-in home
 * through the Screens helpers, then checks both the static jdServiceRecordItem lists and the
 * server's db maps. The spinner property is set before any screen is built and cleared afterwards.
 */
package com.zy.Smartstore.order;

import static com.zy.Smartstore.order.Screens.open;
import static com.zy.Smartstore.order.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.common.ApplicationController;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Job "retail product sale": a card-sale order's products picked by category, price and quantity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class productSaleActivityTest {

	private ShopServer server;
	private newOrderActivity order;

	@Before
	public void openCardSale() {
		server = TestServer.start();
		// a spinner reports its selection with the row view, after its layout, as on a device
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		mngOrderActivity home = Screens.home(TestServer.logIn("B1001", "jd123456"));
		tap(home.findViewById(R.id.cardSaleBtn));
		order = open(home, newOrderActivity.class);
	}

	@After
	public void spinnersAsBefore() {
		// Cleared so that other test classes in the same JVM get Robolectric's default spinner
		// behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void productPickedByCategoryJoinsTheOrderAtNoLessThanItsLowestPrice() {
		order.findViewById(R.id.addServiceItem).performClick();
		productSaleActivity sale = open(order, productSaleActivity.class);
		Spinner classes = sale.findViewById(R.id.spinner_productsale);
		// Waits for the five classes to load from the server.
		TestServer.idleUntil(() -> classes.getCount() == 5);
		classes.setSelection(1); // 油品
		Screens.settle();
		Spinner kinds = sale.findViewById(R.id.spinner_productsaleson);
		// Selecting class 1 loads its subclasses, two of them. settle lets each selection callback
		// run before the next step.
		TestServer.idleUntil(() -> kinds.getCount() == 2);
		kinds.setSelection(0); // 机油
		Screens.settle();
		sale.findViewById(R.id.pj_search).performClick();
		ListView found = sale.findViewById(R.id.selectedPjList);
		// Two oils in that subclass.
		TestServer.idleUntil(() -> found.getCount() == 2);

		View row = found.getAdapter().getView(0, null, found); // 美孚1号, stock 30, lowest 412
		assertEquals("30", ((TextView) row.findViewById(R.id.stock)).getText().toString());
		((CheckBox) row.findViewById(R.id.choice)).performClick();
		// Ticking and then one tap on add leaves the quantity at 2, as checked below.
		row.findViewById(R.id.add).performClick();
		((EditText) row.findViewById(R.id.price)).setText("400");
		tap(sale.findViewById(R.id.goback));
		// 400 is below the 412 floor, so back shows this toast and the screen stays open.
		assertEquals("产品 [美孚1号 5W-30 全合成机油] 售价限制不低于[412元]", ShadowToast.getTextOfLatestToast());
		assertFalse(sale.isFinishing());

		((EditText) row.findViewById(R.id.price)).setText("420");
		// 420 clears the floor, so the screen finishes and its picks go back to the order.
		tap(sale.findViewById(R.id.goback));
		Screens.giveBack(order, sale);

		assertEquals(1, jdServiceRecordItem.productITEMS.size());
		// The sale price may come back as 420.0, so the ".0" is stripped before comparing.
		assertEquals("420", jdServiceRecordItem.productITEMS.get(0).getSaleprice().replace(".0", ""));
		assertEquals(2.0, jdServiceRecordItem.productITEMS.get(0).getQuantity(), 0.001);
		ListView products = order.findViewById(R.id.pjList);
		assertEquals(1, products.getAdapter().getCount());
	}

	/** Searches the retail goods for a keyword and waits for its n rows. */
	private static ListView search(productSaleActivity sale, String key, int n) {
		((EditText) sale.findViewById(R.id.pj_key)).setText(key);
		sale.findViewById(R.id.pj_search).performClick();
		ListView found = sale.findViewById(R.id.selectedPjList);
		// Also requires the first result's name to contain the key, so a previous search with the
		// same row count does not end the wait.
		TestServer.idleUntil(() -> found.getCount() == n && jdServiceRecordItem.tmpSearchProductItems.get(0).getName().contains(key));
		return found;
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static List<String> names(List<?> lines) {
		// Handles only these two record types, and any other element would throw
		// ClassCastException.
		return lines.stream().map(l -> l instanceof jdServiceRecord ? ((jdServiceRecord) l).getServicename() : ((jdServiceProduct) l).getName()).collect(Collectors.toList());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void deleteDropsAnOrdinaryProductWithItsSaleAndRefusesAPackageItem() {
		((List<Map<String, Object>>) server.db.get("products")).stream().filter(p -> "10002".equals(p.get("id"))).findFirst().get().put("packageitemid", "11");
		order.findViewById(R.id.addServiceItem).performClick();
		productSaleActivity sale = open(order, productSaleActivity.class);
		ListView found = search(sale, "5W", 2); // 美孚1号 5W-30, then 嘉实多极护 5W-40 of package item 11
		((CheckBox) row(found, 0).findViewById(R.id.choice)).performClick();
		((CheckBox) row(found, 1).findViewById(R.id.choice)).performClick();

		// Deleting the ordinary row drops it from both the product and service lists, leaving the
		// package product in each.
		row(found, 0).findViewById(R.id.del).performClick();
		assertEquals(List.of("嘉实多极护 5W-40"), names(jdServiceRecordItem.productITEMS));
		assertEquals(List.of("嘉实多极护 5W-40"), names(jdServiceRecordItem.serviceITEMS));
		// Row 0 is now the package product, and its delete is refused.
		row(found, 0).findViewById(R.id.del).performClick();
		assertEquals("服务套餐部位及配件不允许删除.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, found.getCount());
		assertEquals(1, jdServiceRecordItem.productITEMS.size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void productUntickedWhereALaterSearchFoundItLeavesNoSaleLine() {
		((EditText) order.findViewById(R.id.regno_corrent)).setText("京A10009");
		order.findViewById(R.id.addServiceItem).performClick();
		productSaleActivity sale = open(order, productSaleActivity.class);
		((CheckBox) row(search(sale, "嘉实多", 1), 0).findViewById(R.id.choice)).performClick();
		((CheckBox) row(search(sale, "吸尘器", 1), 0).findViewById(R.id.choice)).performClick();
		CheckBox again = row(search(sale, "嘉实多", 1), 0).findViewById(R.id.choice);
		// The row is rebuilt by a new search, but the pick made before the other search still
		// shows as ticked.
		assertTrue(again.isChecked());
		// Unticking on this later row must drop the pick from the sale.
		again.performClick();
		tap(sale.findViewById(R.id.goback));
		Screens.giveBack(order, sale);
		order.findViewById(R.id.tvCompleteConfig).performClick();
		Screens.startUploads();
		// Waits until the local outbox has been uploaded.
		TestServer.idleUntil(() -> ApplicationController.getInstance().getDaoSession().getNsOrderDao().count() == 0);

		Map<String, Object> saved = ((List<Map<String, Object>>) server.db.get("orders")).stream().filter(o -> "京A10009".equals(o.get("carregno"))).findFirst().get();
		// Only the vacuum cleaner line reaches the server, with its 199.00 total.
		assertEquals(List.of("车载吸尘器"), ((List<Map<String, Object>>) saved.get("items")).stream().map(it -> it.get("servicename")).collect(Collectors.toList()));
		assertEquals("199.00", saved.get("totalprice"));
	}
}
