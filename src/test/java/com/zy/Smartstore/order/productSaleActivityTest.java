package com.zy.Smartstore.order;

import static com.zy.Smartstore.order.Screens.open;
import static com.zy.Smartstore.order.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.record.jdServiceRecordItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Job "retail product sale" (#10): a card-sale order's products picked by category, price and quantity. */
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
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void productPickedByCategoryJoinsTheOrderAtNoLessThanItsLowestPrice() {
		order.findViewById(R.id.addServiceItem).performClick();
		productSaleActivity sale = open(order, productSaleActivity.class);
		Spinner classes = sale.findViewById(R.id.spinner_productsale);
		TestServer.idleUntil(() -> classes.getCount() == 5);
		classes.setSelection(1); // 油品
		Screens.settle();
		Spinner kinds = sale.findViewById(R.id.spinner_productsaleson);
		TestServer.idleUntil(() -> kinds.getCount() == 2);
		kinds.setSelection(0); // 机油
		Screens.settle();
		sale.findViewById(R.id.pj_search).performClick();
		ListView found = sale.findViewById(R.id.selectedPjList);
		TestServer.idleUntil(() -> found.getCount() == 2);

		View row = found.getAdapter().getView(0, null, found); // 美孚1号, stock 30, lowest 412
		assertEquals("30", ((TextView) row.findViewById(R.id.stock)).getText().toString());
		((CheckBox) row.findViewById(R.id.choice)).performClick();
		row.findViewById(R.id.add).performClick();
		((EditText) row.findViewById(R.id.price)).setText("400");
		tap(sale.findViewById(R.id.goback));
		assertEquals("产品 [美孚1号 5W-30 全合成机油] 售价限制不低于[412元]", ShadowToast.getTextOfLatestToast());
		assertFalse(sale.isFinishing());

		((EditText) row.findViewById(R.id.price)).setText("420");
		tap(sale.findViewById(R.id.goback));
		Screens.giveBack(order, sale);

		assertEquals(1, jdServiceRecordItem.productITEMS.size());
		assertEquals("420", jdServiceRecordItem.productITEMS.get(0).getSaleprice().replace(".0", ""));
		assertEquals(2.0, jdServiceRecordItem.productITEMS.get(0).getQuantity(), 0.001);
		ListView products = order.findViewById(R.id.pjList);
		assertEquals(1, products.getAdapter().getCount());
	}
}
