/*
 * Robolectric tests that create, reopen and re-save orders from the order home and then check what
 * the test server stored. Each flow taps a button, lets Screens.open pick up the started activity,
 * works in that child screen and hands its result back with Screens.giveBack. Saving finishes the
 * editor and queues the order in the local NsOrderDao outbox. Once Screens.startUploads has run, a
 * count of zero in that outbox means every queued order has been sent. The tests then read the
 * server's "orders" and "products" lists to check items, totals, the card-sale order type and
 * stock levels.
 */
package com.zy.Smartstore.order;

import static com.zy.Smartstore.order.Screens.giveBack;
import static com.zy.Smartstore.order.Screens.open;
import static com.zy.Smartstore.order.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.OptionMenuActivity;
import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.Smartstore.pjNormalAdd;
import com.zy.Smartstore.queryUserCar;
import com.zy.common.ApplicationController;
import com.zy.record.OrderRecordItem;
import com.zy.record.jdServiceRecordItem;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** New and reopened orders (newOrderActivity) from the reception user's order home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class newOrderActivityTest {

	/**
	 * A fresh server per test; its db map is read directly by orders() and stock().
	 */
	private ShopServer server;
	private mngOrderActivity home;

	@Before
	public void logIn() {
		server = TestServer.start();
		home = Screens.home(TestServer.logIn("B1001", "jd123456"));
		// Tests act only after the home has made its first order-list request.
		TestServer.idleUntil(() -> server.calls("getorderlist") > 0);
	}

	/** 添加项目 on a card sale: the one product 商品零售 finds by the key is ticked and handed back. */
	private static void sellOne(newOrderActivity order, String key) {
		// On a card sale, adding an item opens the product-sale screen rather than the service
		// picker, and open() checks that class.
		order.findViewById(R.id.addServiceItem).performClick();
		productSaleActivity sale = open(order, productSaleActivity.class);
		((EditText) sale.findViewById(R.id.pj_key)).setText(key);
		sale.findViewById(R.id.pj_search).performClick();
		ListView found = sale.findViewById(R.id.selectedPjList);
		// The key must match exactly one product; the row view built by getView for item 0 gets
		// its checkbox ticked, which marks that product as chosen.
		TestServer.idleUntil(() -> found.getCount() == 1);
		((CheckBox) found.getAdapter().getView(0, null, found).findViewById(R.id.choice)).performClick();
		tap(sale.findViewById(R.id.goback));
		// The sale screen has to be handed back to the order before the order shows the product
		// line.
		giveBack(order, sale);
	}

	/** Answers the dialog on screen with its positive button. */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> orders() {
		// Returns the server's own list, so reads made later see orders added or updated by
		// uploads.
		return (List<Map<String, Object>>) server.db.get("orders");
	}

	@Test
	public void repairOrderIsSavedUploadedAndListed() {
		tap(home.findViewById(R.id.addBtn));
		newOrderActivity order = open(home, newOrderActivity.class);

		tap(order.findViewById(R.id.regno));
		queryUserCar plate = open(order, queryUserCar.class);
		String[] boxes = { "京", "A", "1", "0", "0", "0", "1" };
		int[] ids = { R.id.et_car_license_inputbox1, R.id.et_car_license_inputbox2, R.id.et_car_license_inputbox3, R.id.et_car_license_inputbox4,
				R.id.et_car_license_inputbox5, R.id.et_car_license_inputbox6, R.id.et_car_license_inputbox7 };
		// Each of the seven plate boxes takes one character, giving plate 京A10001 once confirmed.
		for (int k = 0; k < ids.length; k++) {
			((EditText) plate.findViewById(ids[k])).setText(boxes[k]);
		}
		tap(plate.findViewById(R.id.confirm));
		giveBack(order, plate);
		// Giving back a known plate makes the order fill the customer name from the server, which
		// is done asynchronously.
		TestServer.idleUntil(() -> "张女士".equals(((EditText) order.findViewById(R.id.name_correct)).getText().toString()));

		Screens.later();
		order.findViewById(R.id.addServiceItem).performClick();
		createOrderActivity items = open(order, createOrderActivity.class);
		GridView types = items.findViewById(R.id.mainList);
		TestServer.idleUntil(() -> types.getCount() == 6);
		// The null view is enough for the item click; position 1 is the second main type.
		types.performItemClick(null, 1, 1); // 保养 → its first mid type 常规保养
		GridView subs = items.findViewById(R.id.serviceList);
		TestServer.idleUntil(() -> subs.getCount() == 4);
		subs.getAdapter().getView(0, null, subs).findViewById(R.id.text).performClick(); // 更换机油机滤

		// a custom item under the mid type, then picked too
		items.findViewById(R.id.btnAddService).performClick();
		pjNormalAdd add = open(items, pjNormalAdd.class);
		((EditText) add.findViewById(R.id.pjName)).setText("发动机舱清洗");
		add.findViewById(R.id.btnConfirm).performClick();
		giveBack(items, add);
		// The custom item is appended as the fifth sub item, so it is picked at index 4.
		TestServer.idleUntil(() -> subs.getCount() == 5);
		subs.getAdapter().getView(4, null, subs).findViewById(R.id.text).performClick();

		// a keyword search across the types, then the oil change dropped by a long press
		((EditText) items.findViewById(R.id.key)).setText("刹车");
		Screens.later();
		items.findViewById(R.id.search).performClick();
		GridView hits = items.findViewById(R.id.jsSearchItemListview);
		TestServer.idleUntil(() -> hits.getCount() == 2);
		hits.getAdapter().getView(0, null, hits).findViewById(R.id.text).performClick(); // 刹车片更换
		// The long press on the first sub item asks to remove the oil change, and confirm()
		// accepts.
		subs.getAdapter().getView(0, null, subs).findViewById(R.id.text).performLongClick();
		confirm();
		// the mid type's parent item opens its part grid
		subs.getAdapter().getView(3, null, subs).findViewById(R.id.text).performClick();
		GridView parts = items.findViewById(R.id.PartsItemListview);
		TestServer.idleUntil(() -> parts.getCount() == 1 && parts.getVisibility() == View.VISIBLE);
		items.findViewById(R.id.close).performClick();
		giveBack(order, items);

		// the custom item dropped again on the order
		ListView rows = order.findViewById(R.id.xmList);
		// Two lines remain, the custom item and the brake item, because the oil change was removed
		// in the picker.
		assertEquals(2, rows.getAdapter().getCount());
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.del).performClick();
		confirm();
		// Deleting row 0 removes the custom item, leaving only the brake line to be saved.
		assertEquals(1, rows.getAdapter().getCount());

		order.findViewById(R.id.tvCompleteConfig).performClick();
		// Saving finishes the editor at once; the upload runs later from the outbox.
		assertTrue(order.isFinishing());
		Screens.startUploads();
		TestServer.idleUntil(() -> ApplicationController.getInstance().getDaoSession().getNsOrderDao().count() == 0);

		Map<String, Object> saved = orders().stream()
				.filter(o -> "刹车片更换".equals(o.get("itemname")) && "京A10001".equals(o.get("carregno"))).findFirst().get();
		assertEquals("张女士", saved.get("customername"));

		mngOrderActivity again = Screens.home(home.getIntent());
		ListView mine = again.findViewById(R.id.datalist);
		// A home rebuilt from the same login intent must show this order first, with more than one
		// row loaded.
		TestServer.idleUntil(() -> mine.getCount() > 1 && OrderRecordItem.myOrderITEMS.get(0).getId().equals(saved.get("id")));
		// the line sent without a price is stored at the catalogue's, and the list shows the total
		assertEquals("560.00", ((TextView) mine.getAdapter().getView(0, null, mine).findViewById(R.id.sttsrvamt)).getText().toString());
	}

	@Test
	public void openOrderIsChangedAndSavedAgain() {
		ListView mine = home.findViewById(R.id.datalist);
		TestServer.idleUntil(() -> OrderRecordItem.myOrderITEMS.size() > 0);
		int row = 0;
		// A linear scan to the row of order 800101; it assumes that order is on the loaded page.
		while (!OrderRecordItem.myOrderITEMS.get(row).getId().equals("800101")) {
			row++;
		}
		mine.performItemClick(null, row, row);
		newOrderActivity order = open(home, newOrderActivity.class);
		EditText remark = order.findViewById(R.id.remarks_order);
		// The order's single service line has to be loaded before editing, or the save would send
		// no lines.
		TestServer.idleUntil(() -> jdServiceRecordItem.serviceITEMS.size() == 1);
		remark.setText("顺便检查胎压");
		((EditText) order.findViewById(R.id.salesprice)).setText("25");
		int before = orders().size();
		order.findViewById(R.id.tvCompleteConfig).performClick();
		assertTrue(order.isFinishing());
		Screens.startUploads();
		TestServer.idleUntil(() -> ApplicationController.getInstance().getDaoSession().getNsOrderDao().count() == 0);

		Map<String, Object> saved = orders().stream().filter(o -> "800101".equals(o.get("id"))).findFirst().get();
		assertEquals("顺便检查胎压", saved.get("remark"));
		assertEquals("标准洗车", saved.get("itemname"));
		// Re-saving updates the existing order in place instead of adding a new one.
		assertEquals(before, orders().size());

		// opened again from the reloaded home and saved again: the outbox row takes a new local id, and the server keeps this change too
		Screens.later();
		mngOrderActivity back = Screens.home(home.getIntent());
		// The reloaded list shows the total of 25 only after the first save has reached the
		// server.
		TestServer.idleUntil(() -> OrderRecordItem.myOrderITEMS.stream().anyMatch(o -> "25".equals(o.getTotalprice())));
		((ListView) back.findViewById(R.id.datalist)).performItemClick(null, row, row);
		newOrderActivity again = open(back, newOrderActivity.class);
		TestServer.idleUntil(() -> jdServiceRecordItem.serviceITEMS.size() == 1);
		((EditText) again.findViewById(R.id.remarks_order)).setText("再查刹车");
		again.findViewById(R.id.tvCompleteConfig).performClick();
		// saved is the map held in the server's list, so this wait sees the second upload if the
		// server updates that record in place.
		TestServer.idleUntil(() -> "再查刹车".equals(saved.get("remark")));
		// the typed total stands while the lines stay as they were
		TestServer.idleUntil(() -> ApplicationController.getInstance().getDaoSession().getNsOrderDao().count() == 0);
		assertEquals("25", saved.get("totalprice"));
	}

	@Test
	public void twoIdenticalOrdersUploadedOneAfterTheOtherAreBothKept() {
		// Uploads start first, so each save is sent before the next order is made.
		Screens.startUploads();
		for (int n = 1; n <= 2; n++) {
			Screens.later();
			tap(home.findViewById(R.id.addBtn));
			newOrderActivity order = open(home, newOrderActivity.class);
			((EditText) order.findViewById(R.id.regno_corrent)).setText("豫A3C921");
			Screens.later();
			order.findViewById(R.id.addServiceItem).performClick();
			createOrderActivity items = open(order, createOrderActivity.class);
			GridView types = items.findViewById(R.id.mainList);
			TestServer.idleUntil(() -> types.getCount() == 6);
			types.performItemClick(null, 0, 0); // 洗车美容
			GridView subs = items.findViewById(R.id.serviceList);
			TestServer.idleUntil(() -> subs.getCount() == 4);
			subs.getAdapter().getView(0, null, subs).findViewById(R.id.text).performClick(); // 标准洗车
			items.findViewById(R.id.close).performClick();
			giveBack(order, items);
			order.findViewById(R.id.tvCompleteConfig).performClick();
			TestServer.idleUntil(() -> ApplicationController.getInstance().getDaoSession().getNsOrderDao().count() == 0);
			// The loop count is copied into an effectively final local for the lambda; a count of
			// exactly n shows that the second identical order was added rather than merged into
			// the first.
			int uploaded = n;
			TestServer.idleUntil(() -> orders().stream().filter(o -> "豫A3C921".equals(o.get("carregno"))).count() == uploaded);
		}
	}

	@Test
	public void cardSaleOrderIsSavedWithItsTypeAndTakesTheStock() throws Exception {
		tap(home.findViewById(R.id.cardSaleBtn));
		newOrderActivity order = open(home, newOrderActivity.class);
		// The title confirms that the card-sale button opened the editor as a card sale.
		assertEquals("售卡单", ((TextView) order.findViewById(R.id.main_title)).getText().toString());
		((EditText) order.findViewById(R.id.regno_corrent)).setText("京A10008");
		sellOne(order, "吸尘器");

		// the server forgets the tablet's session: the order waits in the outbox
		server.reset();
		order.findViewById(R.id.tvCompleteConfig).performClick();

		// reopened from there it is still a card sale, and saved again as one after a new login
		home.findViewById(R.id.detail).performClick();
		OptionMenuActivity menu = open(home, OptionMenuActivity.class);
		menu.findViewById(R.id.tvBackupTransRecord).performClick();
		TransActivity outbox = open(menu, TransActivity.class);
		((ListView) outbox.findViewById(R.id.transList)).performItemClick(null, 0, 0);
		newOrderActivity again = open(outbox, newOrderActivity.class);
		assertEquals("售卡单", ((TextView) again.findViewById(R.id.main_title)).getText().toString());
		// Logging in again gives the server a session, so the next save can be uploaded.
		TestServer.logIn("B1001", "jd123456");
		again.findViewById(R.id.tvCompleteConfig).performClick();
		// Stops the outbox screen's refresh timer, which would otherwise keep running after this
		// point.
		outbox.refreshTimer.cancel();

		Screens.startUploads();
		TestServer.idleUntil(() -> ApplicationController.getInstance().getDaoSession().getNsOrderDao().count() == 0);
		Map<String, Object> saved = orders().stream().filter(o -> "京A10008".equals(o.get("carregno")) && "车载吸尘器".equals(o.get("itemname"))).findFirst().get();
		// "5" is the order type stored for this card sale.
		assertEquals("5", saved.get("ordertype"));
		// the product's line sent without an amount costs quantity x price
		assertEquals("199.00", saved.get("totalprice"));
		// One cleaner sold takes the stock from 10 to 9.
		assertEquals("9", stock("40001"));
	}

	@SuppressWarnings("unchecked")
	private String stock(String product) {
		// Stock is stored as a string; get() fails if the product id is missing.
		return (String) ((List<Map<String, Object>>) server.db.get("products")).stream().filter(p -> product.equals(p.get("id"))).findFirst().get().get("stock");
	}

	@Test
	public void aReopenedCardSaleStaysOneAndMovesTheStockByWhatItsSaveChanged() {
		// a card sale of 1 车载吸尘器 (10 in stock) and 2 镀晶漆面蜡 (20)
		tap(home.findViewById(R.id.cardSaleBtn));
		newOrderActivity order = open(home, newOrderActivity.class);
		((EditText) order.findViewById(R.id.regno_corrent)).setText("京B12345");
		order.findViewById(R.id.addServiceItem).performClick();
		productSaleActivity sale = open(order, productSaleActivity.class);
		((EditText) sale.findViewById(R.id.pj_key)).setText("4000");
		sale.findViewById(R.id.pj_search).performClick();
		ListView found = sale.findViewById(R.id.selectedPjList);
		// The key matches three products; rows 0 and 2 are ticked, and the add button raises the
		// wax quantity to 2.
		TestServer.idleUntil(() -> found.getCount() == 3);
		((CheckBox) found.getAdapter().getView(0, null, found).findViewById(R.id.choice)).performClick();
		View wax = found.getAdapter().getView(2, null, found);
		((CheckBox) wax.findViewById(R.id.choice)).performClick();
		wax.findViewById(R.id.add).performClick();
		tap(sale.findViewById(R.id.goback));
		giveBack(order, sale);
		order.findViewById(R.id.tvCompleteConfig).performClick();
		Screens.startUploads();
		TestServer.idleUntil(() -> ApplicationController.getInstance().getDaoSession().getNsOrderDao().count() == 0);
		String id = (String) orders().stream().filter(o -> "京B12345".equals(o.get("carregno"))).findFirst().get().get("id");
		assertEquals("9", stock("40001"));
		// The first save takes 1 cleaner and 2 wax from stock: 10 to 9 and 20 to 18.
		assertEquals("18", stock("40003"));

		// reopened from the list, the cleaner's line dropped, the wax kept as it is and a card added: the cleaner goes back, the wax stays off
		Screens.later();
		mngOrderActivity back = Screens.home(home.getIntent());
		TestServer.idleUntil(() -> OrderRecordItem.myOrderITEMS.stream().anyMatch(o -> id.equals(o.getId())));
		int row = 0;
		while (!OrderRecordItem.myOrderITEMS.get(row).getId().equals(id)) {
			row++;
		}
		((ListView) back.findViewById(R.id.datalist)).performItemClick(null, row, row);
		newOrderActivity again = open(back, newOrderActivity.class);
		// Both product lines have to be loaded before row 0, the cleaner, is deleted.
		TestServer.idleUntil(() -> jdServiceRecordItem.productITEMS.size() == 2);
		ListView rows = again.findViewById(R.id.xmList);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.del).performClick();
		confirm();
		// still a card sale: 添加项目 opens 商品零售, and a wash card is added
		sellOne(again, "美容卡");
		again.findViewById(R.id.tvCompleteConfig).performClick();
		TestServer.idleUntil(() -> ApplicationController.getInstance().getDaoSession().getNsOrderDao().count() == 0);
		Map<String, Object> saved = orders().stream().filter(o -> id.equals(o.get("id"))).findFirst().get();
		assertEquals("5", saved.get("ordertype"));
		assertEquals("镀晶漆面蜡,美容卡(洗车10次)", saved.get("itemname"));
		// Only what this save changed moves stock: the removed cleaner goes back to 10, the
		// unchanged wax stays at 18 and the card sold is taken off its own stock.
		assertEquals("10", stock("40001"));
		assertEquals("18", stock("40003"));
		assertEquals("49", stock("60006"));
	}
}
