/*
 * Exercises hisOrderActivity, the reception screen for a taken order, against the local test
 * server: opening it from the order home's 已结算 tab, the brand, date, camera and plate pickers,
 * saving changes, return repair, construction stores, hand-over, staff and card screens,
 * workshop-recorded workers and goods, and the signature. Each test logs in, reaches the order's
 * row through open or openRow, then checks both the screen and the server's stored order maps.
 * Setup makes spinners report selections at layout as on a device, and tearDown clears that
 * property again.
 */
package com.zy.Smartstore.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.zy.Smartstore.MediaScanner;
import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.Smartstore.displayCarImageActivity;
import com.zy.Smartstore.displayUsedCardActivity;
import com.zy.Smartstore.display_emp_user_info;
import com.zy.Smartstore.display_kq_detail_activity;
import com.zy.Smartstore.inrepair.mngConstructActivity;
import com.zy.Smartstore.queryUserCar;
import com.zy.Smartstore.standard.carBrandSettingActivity;
import com.zy.record.CarRecord;
import com.zy.record.OrderRecord;
import com.zy.record.OrderRecordItem;
import com.zy.record.crm_car;

import shopserver.ShopServer;
import unnamed.ApiClient;

/** Jobs of the taken-order screen (hisOrderActivity) for a reception user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class hisOrderActivityTest {

	private ShopServer server;
	private Application app;

	@Before
	public void setUp() {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// spinners tell their listener of a selection at layout, with the row view, as a device does
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void tearDown() {
		// Cleared after each test because a system property outlives the test that set it.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * Logs in as reception (the order home opens), shows its 已结算 tab and taps the row of the
	 * plate, which opens the order with the row, its position and hiddenSaveBtn false.
	 */
	private hisOrderActivity open(String plate) throws Exception {
		// Clears intents left by earlier screens so that the next one read is the row's own.
		shadowOf(app).clearNextStartedActivities();
		mngOrderActivity home = Robolectric.buildActivity(mngOrderActivity.class, TestServer.logIn("B1001", "jd123456")).setup().get();
		// Tab 1 holds the HistoryOrder fragment whose view and rows openRow reads.
		home.tabHost.setCurrentTab(1);
		return openRow(home.getSupportFragmentManager().findFragmentByTag("HistoryOrder").getView(), OrderRecordItem.hisOrderITEMS, plate);
	}

	/** Taps the row of the plate in a tab's list (R.id.datalist over the given rows) and opens what it starts. */
	private hisOrderActivity openRow(View tab, List<OrderRecord> rows, String plate) throws Exception {
		// Waits until the plate's row has loaded; the loop below then finds its index and, since
		// the wait ensured a match, stays inside the list.
		TestServer.idleUntil(() -> rows.stream().anyMatch(r -> r.getCarregno().equals(plate)));
		int row = 0;
		while (!rows.get(row).getCarregno().equals(plate)) {
			row++;
		}
		((ListView) tab.findViewById(R.id.datalist)).performItemClick(null, row, row);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(hisOrderActivity.class.getName(), intent.getComponent().getClassName());
		// The call count before start lets the wait below see this screen's own fetch, even when
		// earlier opens in the same test called getorderinfo already.
		int asked = server.calls("getorderinfo");
		hisOrderActivity screen = Robolectric.buildActivity(hisOrderActivity.class, intent).setup().get();
		// Besides the fetch, the service adapter and the staff rows must exist before a test reads
		// them.
		TestServer.idleUntil(() -> server.calls("getorderinfo") == asked + 1 && screen.serviceAdapter != null && screen.empRows.length() > 0);
		// Clears what the screen started while loading so later checks see only starts caused by
		// the test.
		shadowOf(app).clearNextStartedActivities();
		return screen;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void touch(View v) {
		// Only a down event is sent; the views it is used on react to the press itself, unlike the
		// down and up of Screens.tap.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/** The row view the service list shows for item k. */
	private static View serviceRow(hisOrderActivity screen, int k) {
		// Builds a new row view for item k with no view to reuse, as the list would for a visible
		// row.
		return screen.serviceAdapter.getView(k, null, screen.xmListView);
	}

	private Map<String, Object> order(String id) {
		// Compares through String.valueOf so a non-string id still matches; returns null when no
		// order has the id.
		for (Map<String, Object> o : (List<Map<String, Object>>) server.db.get("orders")) {
			if (String.valueOf(o.get("id")).equals(id)) {
				return o;
			}
		}
		return null;
	}

	@Test
	public void opensTheOrderAndItsPickers() throws Exception {
		hisOrderActivity screen = open("京A10106");
		assertEquals("京A10106", text(screen, R.id.regno_corrent));
		assertEquals("接待单-800116", text(screen, R.id.main_title));
		assertEquals(1, screen.serviceAdapter.getCount());
		assertEquals("销售明细(1)", text(screen, R.id.serviceItem));
		assertEquals("接待人员(1)", text(screen, R.id.userItem));
		assertEquals("别克", text(screen, R.id.editBrandname));
		assertEquals("何女士", text(screen, R.id.name_correct));

		// brand and series
		screen.findViewById(R.id.editBrandname).performClick();
		ShadowActivity.IntentForResult brand = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(carBrandSettingActivity.class.getName(), brand.intent.getComponent().getClassName());
		// 1071 is the brand picker's request code, and the result is handed back under the same
		// code.
		assertEquals(1071, brand.requestCode);
		// The picker receives the car as extra CrmCar, and the answer is read from extra Crmcar;
		// the test uses each name where the screen does.
		crm_car picked = (crm_car) brand.intent.getSerializableExtra("CrmCar");
		picked.setBrandid("17");
		picked.setBrandname("丰田");
		picked.setSeriesid("3");
		picked.setSeriesname("卡罗拉");
		picked.setPricetype("2");
		shadowOf(screen).receiveResult(brand.intent, 1071, new Intent().putExtra("Crmcar", picked));
		assertEquals("丰田", text(screen, R.id.editBrandname));
		assertEquals("卡罗拉", text(screen, R.id.editSeriesname));
		// Price type 2 shows as position 2 of spCarPrice.
		assertEquals(2, ((Spinner) screen.findViewById(R.id.spCarPrice)).getSelectedItemPosition());

		// the estimated end and the insurance date open their pickers
		for (int picker : new int[] { R.id.pretime, R.id.insurance_maturity }) {
			((EditText) screen.findViewById(picker)).setText("");
			screen.findViewById(picker).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs what the OK button posted before the field is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(text(screen, picker).isEmpty());
		}

		// car photo: the camera (the device's media store hands out a content uri for the file)
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		touch(screen.findViewById(R.id.imageView));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());

		// another plate through the plate picker: its car and customer (one tap per 2 s of the wall clock)
		Thread.sleep(2100);
		touch(screen.findViewById(R.id.regno));
		ShadowActivity.IntentForResult plate = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(queryUserCar.class.getName(), plate.intent.getComponent().getClassName());
		// The plate returns under request code 1034; the customer's name loads asynchronously, so
		// the wait is on it, while plate and brand are checked after.
		shadowOf(screen).receiveResult(plate.intent, 1034, new Intent().putExtra("carregno", "京A10008").putExtra("resultPosition", -1));
		TestServer.idleUntil(() -> "王先生".equals(text(screen, R.id.name_correct)));
		assertEquals("京A10008", text(screen, R.id.regno_corrent));
		assertEquals("丰田", text(screen, R.id.editBrandname));

		// from the construction history the order is only read
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tvCompleteConfig).getVisibility());
		shadowOf(app).clearNextStartedActivities();
		// A workshop login opens mngConstructActivity; the same order reached from its
		// HisConstruct tab hides the save button.
		mngConstructActivity workshop = Robolectric.buildActivity(mngConstructActivity.class, TestServer.logIn("W2001", "sg123456")).setup().get();
		workshop.tabHost.setCurrentTabByTag("HisConstruct");
		hisOrderActivity read = openRow(workshop.getSupportFragmentManager().findFragmentByTag("HisConstruct").getView(),
				OrderRecordItem.hisConstructITEMS, "京A10106");
		assertEquals(View.GONE, read.findViewById(R.id.tvCompleteConfig).getVisibility());
	}

	@Test
	public void savesTheChangeAndShowsItAgain() throws Exception {
		hisOrderActivity screen = open("京A10106");
		// a new car photo: the camera, then the crop
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		touch(screen.findViewById(R.id.imageView));
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		// The camera result carries no data; the screen goes on to start a crop, whose result is
		// also empty.
		shadowOf(screen).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(screen).receiveResult(crop.intent, android.app.Activity.RESULT_OK, null);
		// Kept to compare with the reopened screen after the save.
		String insurance = text(screen, R.id.insurance_maturity);
		assertFalse(insurance.isEmpty());
		((EditText) screen.findViewById(R.id.remarks_order)).setText("试车后交车");
		((EditText) screen.findViewById(R.id.mobile_correct)).setText("13911112222");
		screen.findViewById(R.id.tvCompleteConfig).performClick();
		TestServer.idleUntil(screen::isFinishing);
		assertEquals("接待单保存提交成功!", ShadowToast.getTextOfLatestToast());
		// Exactly one saveorderinfo call, and the server's order now holds the remark.
		assertEquals(1, server.calls("saveorderinfo"));
		assertEquals("试车后交车", order("800116").get("remark"));
		String photo = (String) order("800116").get("imgpath");
		// The stored imgpath names an uploaded image the server holds, with content.
		assertTrue(server.images.get(photo).length > 0);

		// Reopening reads everything from the server again, so each value checked here came back
		// through the save.
		hisOrderActivity again = open("京A10106");
		assertEquals("试车后交车", text(again, R.id.remarks_order));
		assertEquals("13911112222", text(again, R.id.mobile_correct));
		assertEquals(insurance, text(again, R.id.insurance_maturity));
		assertEquals(photo, again.carRecord.getImgpath());
		assertEquals(1, again.serviceAdapter.getCount());
	}

	@Test
	public void returnRepairOfADoneItemIsANewOrder() throws Exception {
		hisOrderActivity screen = open("京A10106");
		CheckBox back = (CheckBox) serviceRow(screen, 0).findViewById(R.id.cbReturnRepair);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		screen.findViewById(R.id.tvCompleteConfig).performClick();
		TestServer.idleUntil(screen::isFinishing);
		assertEquals("返修项目保存提交成功!", ShadowToast.getTextOfLatestToast());
		// No saveorderinfo call: the return repair is stored as a new order, the last in the
		// server's list, of type 3, for the same plate and item.
		assertEquals(0, server.calls("saveorderinfo"));
		List<Map<String, Object>> orders = (List<Map<String, Object>>) server.db.get("orders");
		Map<String, Object> made = orders.get(orders.size() - 1);
		assertEquals("3", made.get("ordertype"));
		assertEquals("京A10106", made.get("carregno"));
		assertEquals("标准洗车", made.get("itemname"));
	}

	/** Settles an order as the order home's pay button does (an order of the settled list whose item is not yet started). */
	private void settle(String orderId) throws Exception {
		TestServer.logIn("B1001", "jd123456");
		// Logging in again sets ApiClient.employeeId to the reception user before the pay status
		// is posted with request code 1008.
		ApiClient.sendRequest("/updatePayStatus.html", "&orderid=" + orderId + "&empid=" + ApiClient.employeeId, "", 1008);
	}

	/** Picks the store of that code in a store spinner of the pickers. */
	private static void pick(Spinner stores, String code) throws Exception {
		// Matches the store code against each row's num text; every row is checked, so with
		// duplicate codes the last match is selected.
		for (int k = 0; k < stores.getAdapter().getCount(); k++) {
			View row = stores.getAdapter().getView(k, null, stores);
			if (code.equals(((TextView) row.findViewById(R.id.num)).getText().toString())) {
				stores.setSelection(k);
			}
		}
	}

	@Test
	public void constructionStoreOfARowAndOfAnOutsourcedRow() throws Exception {
		settle("800101");
		hisOrderActivity screen = open("京A10001");

		serviceRow(screen, 0).findViewById(R.id.btnUnitConfig).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		configOrderUnitActivity unit = Robolectric.buildActivity(configOrderUnitActivity.class, asked.intent).setup().get();
		// The unit screen is ready once two units have loaded; a further second of looper time
		// lets the layout-time spinner selection enabled in setUp run before the pick.
		TestServer.idleUntil(() -> unit.units.length() == 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pick(unit.unitSpinner, "10292");
		Screens.tap(unit.findViewById(R.id.confirm));
		// The unit screen's result is handed back under 1053, the same code used for the
		// outsourced picker below.
		shadowOf(screen).receiveResult(asked.intent, 1053, shadowOf(unit).getResultIntent());
		assertEquals("海淀店", ((TextView) serviceRow(screen, 0).findViewById(R.id.storename)).getText().toString());

		serviceRow(screen, 0).findViewById(R.id.outrepair).performClick();
		asked = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ConfigOutrepairUnitActivity.class.getName(), asked.intent.getComponent().getClassName());
		ConfigOutrepairUnitActivity out = Robolectric.buildActivity(ConfigOutrepairUnitActivity.class, asked.intent).setup().get();
		TestServer.idleUntil(() -> out.storeList.length() == 2);
		((EditText) out.findViewById(R.id.outrepairPrice)).setText("88");
		pick(out.unitSpinner, "10292");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Screens.tap(out.findViewById(R.id.confirm));
		shadowOf(screen).receiveResult(asked.intent, 1053, shadowOf(out).getResultIntent());
		View row = serviceRow(screen, 0);
		// The outsourced price 88 replaces the row's sale price, and the outrepair box is ticked.
		assertEquals("88", ((TextView) row.findViewById(R.id.tvsaleprice)).getText().toString());
		assertTrue(((CheckBox) row.findViewById(R.id.outrepair)).isChecked());

		screen.findViewById(R.id.tvCompleteConfig).performClick();
		TestServer.idleUntil(screen::isFinishing);
		Map<String, Object> item = ((List<Map<String, Object>>) order("800101").get("items")).get(0);
		// The saved item carries store 10292 and its name from the pickers, with inrepair set to
		// 2.
		assertEquals("10292", item.get("repairstoreid"));
		assertEquals("海淀店", item.get("repairstorename"));
		assertEquals("2", item.get("inrepair"));
		// the row's price as the screen shows it, and the order's total (sent back as stored) follows its changed lines
		assertEquals("88", item.get("sttsrvamt"));
		assertEquals("88.00", order("800101").get("totalprice"));
	}

	@Test
	public void handsTheCarOverOnce() throws Exception {
		hisOrderActivity screen = open("京A10106");
		Button delivered = (Button) screen.findViewById(R.id.isjiaoche);
		delivered.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The success toast marks the end of the hand-over; then the button reads 已交车 and the
		// order records isjiaoche 1 and user 101.
		TestServer.idleUntil(() -> "完工交车提交成功.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已交车", delivered.getText().toString());
		assertEquals("1", order("800116").get("isjiaoche"));
		assertEquals("101", order("800116").get("jiaocheuser"));

		// an order already handed over offers no second hand-over
		hisOrderActivity done = open("京A10022");
		Button again = (Button) done.findViewById(R.id.isjiaoche);
		assertEquals("已交车", again.getText().toString());
		assertFalse(again.isClickable());
		// performClick returns false because no click listener is attached to the button of an
		// order already handed over.
		assertFalse(again.performClick());
	}

	@Test
	public void staffCardsDetailsAndPhotoOpenFromTheOrder() throws Exception {
		settle("800101");
		hisOrderActivity screen = open("京A10001");

		// receptionists: the store's staff, one more ticked
		screen.findViewById(R.id.addUserItem).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		display_emp_user_info staff = Robolectric.buildActivity(display_emp_user_info.class, asked.intent).setup().get();
		GridView grid = (GridView) staff.findViewById(R.id.userGridview);
		// The store's staff fill five cells; the loop ticks the box of the one employee whose name
		// matches.
		assertEquals(5, grid.getAdapter().getCount());
		for (int k = 0; k < grid.getAdapter().getCount(); k++) {
			View cell = grid.getAdapter().getView(k, null, grid);
			if (((TextView) cell.findViewById(R.id.empname)).getText().toString().equals("陈静")) {
				cell.findViewById(R.id.cb).performClick();
			}
		}
		// The close button reacts to the touch and sets the result handed back under 1043, which
		// raises the count to 2.
		touch(staff.findViewById(R.id.close));
		shadowOf(screen).receiveResult(asked.intent, 1043, shadowOf(staff).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("接待人员(2)", text(screen, R.id.userItem));

		// the member cards of the plate
		shadowOf(screen).clearNextStartedActivities();
		screen.findViewById(R.id.usedcard).performClick();
		Intent cards = shadowOf(screen).getNextStartedActivity();
		assertEquals("京A10001", ((CarRecord) cards.getSerializableExtra("CarRecord")).getCarregno());
		displayUsedCardActivity cardList = Robolectric.buildActivity(displayUsedCardActivity.class, cards).setup().get();
		ListView cardRows = (ListView) cardList.findViewById(R.id.ItemListview);
		// The two member cards load asynchronously, after the adapter is set, so both are waited
		// for.
		TestServer.idleUntil(() -> cardRows.getAdapter() != null && cardRows.getAdapter().getCount() == 2);

		// the car's details (the screen takes one tap per 2 s of the wall clock)
		Thread.sleep(2100);
		screen.findViewById(R.id.detail).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(display_kq_detail_activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("京A10001", ((CarRecord) detail.getSerializableExtra("CarRecord")).getCarregno());

		// the car's photo
		touch(screen.carImageView);
		assertEquals(displayCarImageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void constructionStaffOfTheOrder() throws Exception {
		// the workshop has recorded two workers on the item, as its construction screen saves them
		TestServer.logIn("W2001", "sg123456");
		Map<String, String> form = new java.util.HashMap<>();
		// The workshop login sets the store code and sign key used in the URL; the form records
		// two employee ids and names on item 700116 of order 800116.
		form.put("json_items", "[{\"orderid\":\"800116\",\"id\":\"700116\",\"empids\":\"103,104\",\"empnames\":\"赵刚,孙磊\"}]");
		ApiClient.postMultipart("http://server.example:82/api/" + ApiClient.storeCode + "/saveConstructItemInfo.html?sign=" + ApiClient.signKey,
				form, new java.util.HashMap<>());

		hisOrderActivity screen = open("京A10106");
		// Touching the construction staff label shows rpuser_display, one row per worker with the
		// item's name.
		touch(screen.findViewById(R.id.repairUserItem));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rpuser_display).getVisibility());
		assertEquals(2, screen.xmUserAdapter.getCount());
		assertEquals("施工人员(2)", text(screen, R.id.repairUserItem));
		View row = screen.xmUserAdapter.getView(0, null, screen.repairUserListView);
		assertEquals("赵刚", ((TextView) row.findViewById(R.id.empname)).getText().toString());
		assertEquals("标准洗车", ((TextView) row.findViewById(R.id.itemname)).getText().toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void goodsTheWorkshopAddedShowAndStayThroughASave() throws Exception {
		// the final check adds 3 镀晶漆面蜡 (20 in stock) at 112 to the wash, as its 保存项目 sends them
		TestServer.logIn("W2001", "sg123456");
		Map<String, String> form = new java.util.HashMap<>();
		// The goods line is 3 units at 112, 336 in all; the server's stock of product 40003 drops
		// from 20 to 17.
		form.put("jsonbody", "{\"id\":\"700116\",\"orderid\":\"800116\",\"goods\":[{\"id\":\"\",\"obkid\":\"40003\",\"productid\":\"0\","
				+ "\"productname\":\"镀晶漆面蜡\",\"quantity\":\"3.0\",\"saleprice\":\"112\",\"sttsrvamt\":\"336\"}],\"parts\":[],\"procedures\":[]}");
		ApiClient.postMultipart("http://app.carshop.example:82/api/" + ApiClient.storeCode + "/saveOrderItemInfo.html?sign=" + ApiClient.signKey,
				form, new java.util.HashMap<>());
		Map<String, Object> wax = ((List<Map<String, Object>>) server.db.get("products")).stream().filter(p -> "40003".equals(p.get("id"))).findFirst().get();
		assertEquals("17", wax.get("stock"));

		// reception lists them, and a remark-only save keeps them and the total
		hisOrderActivity screen = open("京A10106");
		// A remark-only save must send the workshop's goods back unchanged: one goods line
		// remains, the total 366.00 still includes the 336 of wax, and stock stays at 17.
		assertEquals(1, screen.productAdapter.getCount());
		assertEquals("配件明细(1)", text(screen, R.id.pjItem));
		((EditText) screen.findViewById(R.id.remarks_order)).setText("洗后打蜡");
		screen.findViewById(R.id.tvCompleteConfig).performClick();
		TestServer.idleUntil(screen::isFinishing);
		List<Map<String, Object>> goods = (List<Map<String, Object>>) ((List<Map<String, Object>>) order("800116").get("items")).get(0).get("goods");
		assertEquals(1, goods.size());
		assertEquals("镀晶漆面蜡", goods.get(0).get("productname"));
		assertEquals("366.00", order("800116").get("totalprice"));
		assertEquals("17", wax.get("stock"));
	}

	@Test
	public void signatureIsSavedWithTheOrder() throws Exception {
		hisOrderActivity screen = open("京A10106");
		// Before signing the button reads 未签名; after the result it reads 未提交 until the save, and
		// 已签名 once the server holds the signature.
		assertEquals("未签名", text(screen, R.id.btnSignname));
		screen.findViewById(R.id.btnSignname).performClick();
		ShadowActivity.IntentForResult sign = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(OrderDetailActivity.class.getName(), sign.intent.getComponent().getClassName());
		// the summary screen hands back the picture the customer signed
		java.io.File drawn = new java.io.File(app.getCacheDir(), "sign.png");
		// Any image the server already holds supplies the bytes of the signed picture.
		java.nio.file.Files.write(drawn.toPath(), server.images.values().iterator().next());
		// 1077 is the summary screen's request code; the picture's path comes back as
		// sign_img_path.
		shadowOf(screen).receiveResult(sign.intent, 1077, new Intent().putExtra("sign_img_path", drawn.getPath()));
		assertEquals("未提交", text(screen, R.id.btnSignname));

		screen.findViewById(R.id.tvCompleteConfig).performClick();
		TestServer.idleUntil(screen::isFinishing);
		String stored = (String) order("800116").get("signimg");
		assertTrue(server.images.get(stored).length > 0);
		// Reopening shows 已签名 because the saved order now carries a signimg.
		assertEquals("已签名", text(open("京A10106"), R.id.btnSignname));
	}
}
