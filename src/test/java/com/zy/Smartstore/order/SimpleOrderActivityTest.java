/*
 * Drives the quick add-on screen from a new order as the reception user against the local test
 * server, and checks what comes back to the order. Setup walks login, order home, a new order with
 * a plate, then the quick screen, and waits for its grid to fill. Each test picks grid entries by
 * position and reads the results from the static lists in jdServiceRecordItem, which the order's
 * xmList must mirror.
 */
package com.zy.Smartstore.order;

import static com.zy.Smartstore.order.Screens.giveBack;
import static com.zy.Smartstore.order.Screens.open;
import static com.zy.Smartstore.order.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job "quick add-ons": a tyre by size, mileage care and a meal card join a new order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SimpleOrderActivityTest {

	/**
	 * The new order that started the quick screen for a result; giveBack delivers the quick
	 * screen's result to it, and its xmList then shows the picked services.
	 */
	private newOrderActivity order;
	private SimpleOrderActivity quick;
	private GridView items;

	@Before
	public void openQuickAddOns() {
		TestServer.start();
		mngOrderActivity home = Screens.home(TestServer.logIn("B1001", "jd123456"));
		tap(home.findViewById(R.id.addBtn));
		order = open(home, newOrderActivity.class);
		((EditText) order.findViewById(R.id.regno_corrent)).setText("京A10001");
		order.findViewById(R.id.btnSimpleOrder).performClick();
		quick = open(order, SimpleOrderActivity.class);
		items = quick.findViewById(R.id.mainList);
		// The grid fills from the server asynchronously; eight entries are needed because the
		// tests click positions up to 7.
		TestServer.idleUntil(() -> items.getCount() == 8);
	}

	@Test
	public void tyreCareAndMealCardJoinTheOrder() {

		// 补胎: the patch found by name brings its service
		items.performItemClick(null, 0, 0);
		quick.findViewById(R.id.btpsearch).performClick();
		ListView found = quick.findViewById(R.id.lvProductList);
		// The patch search must give exactly one row before its checkbox is built and clicked.
		TestServer.idleUntil(() -> found.getCount() == 1);
		((CheckBox) found.getAdapter().getView(0, null, found).findViewById(R.id.choice)).performClick();

		// 换轮胎: 205/55 R16
		items.performItemClick(null, 1, 1);
		((Spinner) quick.findViewById(R.id.spLTTM)).setSelection(6);
		((Spinner) quick.findViewById(R.id.spLTBP)).setSelection(4);
		((Spinner) quick.findViewById(R.id.spLTCC)).setSelection(4);
		quick.findViewById(R.id.search).performClick();
		ListView tyres = quick.findViewById(R.id.lvProductList);
		// The count alone is not enough, since rows from the earlier patch search may still be
		// listed, so the wait also needs the first search result to end with the chosen R16 size.
		TestServer.idleUntil(() -> tyres.getCount() > 0 && jdServiceRecordItem.tmpSearchProductItems.get(0).getName().endsWith("R16"));
		((CheckBox) tyres.getAdapter().getView(0, null, tyres).findViewById(R.id.choice)).performClick();

		// 里程保养 at 40000 km
		items.performItemClick(null, 7, 7);
		carMileInput mile = open(quick, carMileInput.class);
		((EditText) mile.findViewById(R.id.carMile)).setText("40000");
		mile.findViewById(R.id.btnConfirm).performClick();
		// The mileage screen finishes itself on confirm; giveBack asserts that and delivers its
		// result, after which the wait below holds until yfServiceITEMS has entries.
		giveBack(quick, mile);
		TestServer.idleUntil(() -> jdServiceRecordItem.yfServiceITEMS.size() > 0);

		// 套餐卡: the first card, its items as they are
		items.performItemClick(null, 6, 6);
		DynServiceActivity cards = open(quick, DynServiceActivity.class);
		ListView cardRows = cards.findViewById(R.id.selectedPjList);
		TestServer.idleUntil(() -> cardRows.getCount() > 0);
		Button pick = cardRows.getAdapter().getView(0, null, cardRows).findViewById(R.id.selected);
		assertEquals("选择", pick.getText().toString());
		pick.performClick();
		DynProductConfigActivity config = open(cards, DynProductConfigActivity.class);
		ListView cardItems = config.findViewById(R.id.dynProductList);
		TestServer.idleUntil(() -> cardItems.getCount() > 0);
		config.findViewById(R.id.btnClose).performClick();
		giveBack(cards, config);
		tap(cards.findViewById(R.id.goback));
		// Results go back in the reverse of the start order, config to cards, cards to quick,
		// quick to order, since each screen was started for a result by the one before.
		giveBack(quick, cards);
		giveBack(order, quick);

		List<String> names = new ArrayList<>();
		for (jdServiceRecord s : jdServiceRecordItem.serviceITEMS) {
			names.add(s.getServicename());
		}
		assertTrue(names.toString(), names.containsAll(List.of("补胎", "更换轮胎", "轮胎拆装工时+动平衡_17寸及以下", "更换机油机滤", "洗车年卡(20次)")));
		assertTrue(names.size() > 3);
		// Goods are kept apart from services in productITEMS; three are expected from the picks
		// above.
		assertEquals(3, jdServiceRecordItem.productITEMS.size());
		// The order's list has one row per service record, so its count equals the names gathered.
		assertEquals(names.size(), ((ListView) order.findViewById(R.id.xmList)).getAdapter().getCount());
	}

	@Test
	public void bodyPaintPicksComeBackAsServices() {
		items.performItemClick(null, 3, 3); // 钣金喷漆
		ListView parts = quick.findViewById(R.id.lv_SpraypaintList);
		TestServer.idleUntil(() -> parts.getCount() == 6);
		View bumper = parts.getAdapter().getView(0, null, parts);
		assertEquals(View.VISIBLE, bumper.findViewById(R.id.paiting).getVisibility());
		bumper.findViewById(R.id.paiting).performClick();
		bumper.findViewById(R.id.sheetmetal).performClick();
		// Row 0 gets paint and sheet metal, row 2 paint only: three picks, matching the three rows
		// the order shows after the return.
		parts.getAdapter().getView(2, null, parts).findViewById(R.id.paiting).performClick();
		quick.findViewById(R.id.close).performClick();
		// Closing may finish the screen asynchronously, so the test waits on isFinishing instead
		// of asserting right after the click.
		TestServer.idleUntil(quick::isFinishing);
		giveBack(order, quick);

		jdServiceRecord paint = jdServiceRecordItem.serviceITEMS.get(0);
		assertEquals("前保险杠喷漆", paint.getServicename());
		assertEquals("8", paint.getServicetypeid());
		assertEquals(3, ((ListView) order.findViewById(R.id.xmList)).getAdapter().getCount());
	}
}
