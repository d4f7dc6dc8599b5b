/*
 * Robolectric test of the package screen as a new order reaches it through the car model picker.
 * openThroughModelPicker builds the car with brand and series, taps the first cell of each grid
 * and follows the forwarded start to PackageDetail. The test adds a second option type to one
 * seeded package and switches to that package. It ticks an upgrade option, refuses to save with
 * parts missing, then fills each product line from the stock picker and checks the total. It also
 * checks that the save adds one service line and one product per line to the app's static order
 * lists, that a second save of the same service is refused, and that the uploaded order keeps the
 * same total. The @After method empties those static lists for the next test.
 */
package com.zy.Smartstore.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.Smartstore.order.mngOrderActivity;
import com.zy.Smartstore.order.newOrderActivity;
import com.zy.common.ApplicationController;
import com.zy.record.CarRecord;
import com.zy.record.crm_car;
import com.zy.record.jdServiceRecordItem;
import com.zy.service.PostOrderService;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

/** Job "package for a car" (PackageDetail, reached through the car model picker as an order opens it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PackageDetailTest {

	/**
	 * The fresh test server from each setUp; its db is both seeded and read by the test.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		server = TestServer.start();
	}

	/** The order screen's call: its car record and the car with brand and series, no model yet. */
	static PackageDetail openThroughModelPicker() throws Exception {
		TestServer.logIn("B1001", "jd123456");
		CarRecord record = new CarRecord();
		record.setCarregno("京A10008");
		crm_car car = new crm_car();
		car.setRegno("京A10008");
		car.setBrandid("2");
		car.setBrandname("丰田");
		car.setSeriesid("201");
		car.setSeriesname("凯美瑞");
		Intent ask = new Intent();
		ask.putExtra("CarRecord", record);
		ask.putExtra("CrmCar", car);
		carBrandSettingActivity pick = Robolectric.buildActivity(carBrandSettingActivity.class, ask).setup().get();
		// The displacement grid fills only after the server replies for the car's series, so it is
		// polled before any cell is tapped.
		GridView pailiang = pick.findViewById(R.id.gvPailianview);
		TestServer.idleUntil(() -> pailiang.getAdapter().getCount() == 1);
		carBrandSettingActivityTest.tapCell(pailiang, 0, R.id.paiLiangsname);
		GridView years = pick.findViewById(R.id.gvNianfenview);
		carBrandSettingActivityTest.tapCell(years, 0, R.id.produceyearssname);
		GridView models = pick.findViewById(R.id.gvModelsview);
		carBrandSettingActivityTest.tapCell(models, 0, R.id.modelitem);
		Thread.sleep(1100);
		pick.findViewById(R.id.confirm).performClick();
		Intent next = shadowOf(pick).getNextStartedActivity();
		assertEquals(PackageDetail.class.getName(), next.getComponent().getClassName());
		// Because FORWARD_RESULT is set, PackageDetail's result goes to whatever started the model
		// picker and not to the picker.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		// The model id from the first model cell is put on the car that is passed on.
		assertEquals("20101", ((crm_car) next.getSerializableExtra("CrmCar")).getModelsid());
		return Robolectric.buildActivity(PackageDetail.class, next).setup().get();
	}

	/** The order lists are the app's own statics: the next test starts without these picks. */
	@After
	public void forgetPicks() {
		jdServiceRecordItem.serviceITEMS.clear();
		jdServiceRecordItem.productITEMS.clear();
	}

	@Test
	public void partsPickedForThePackageGoIntoTheOrderOnce() throws Exception {
		// the oil package also has a second option type, 机滤品牌
		Map<String, Object> oilPackage = ((List<Map<String, Object>>) server.db.get("packageitems")).stream().filter(p -> "11".equals(p.get("id"))).findFirst().get();
		List<Map<String, Object>> types = (List<Map<String, Object>>) oilPackage.get("attrtypes");
		types.add(new HashMap<>(Map.of("id", "1105", "name", "机滤品牌", "proid", "1102", "selectlist", List.of(
				new HashMap<>(Map.of("id", "110501", "name", "标准", "price", "0", "attrtypeid", "1105", "isselected", "1", "proid", "1102")),
				new HashMap<>(Map.of("id", "110502", "name", "原厂", "price", "20", "attrtypeid", "1105", "isselected", "0", "proid", "1102"))))));
		// a new order (it starts with empty lists) for the car
		mngOrderActivity home = Robolectric.buildActivity(mngOrderActivity.class, TestServer.logIn("B1001", "jd123456")).setup().get();
		// A full DOWN then UP pair at (1,1), unlike the down-only touch helper, which the add
		// button needs to start the new order.
		home.findViewById(R.id.addBtn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		home.findViewById(R.id.addBtn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		newOrderActivity order = Robolectric.buildActivity(newOrderActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		((EditText) order.findViewById(R.id.regno_corrent)).setText("京A10008");
		PackageDetail detail = openThroughModelPicker();
		ListView products = detail.findViewById(R.id.ProductList);
		// both packages suit the car's price type: the last one shows
		TestServer.idleUntil(() -> server.calls("getpackageitem") >= 2 && products.getAdapter().getCount() > 0);
		TestServer.idleUntil(() -> ((TextView) detail.findViewById(R.id.carinfo)).getText().toString().contains("凯美瑞"));
		assertEquals("12", detail.selectedItem.getId());
		// the other one, with its 机滤 line of the brand 曼牌 (its spinner tells its listener once, at layout, as on a device)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		((Spinner) detail.findViewById(R.id.spPackageitem)).setSelection(0);
		// 100 ms of looper time lets the posted selection callback and the reload it starts run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		System.clearProperty("robolectric.useRealSpinnerSelection");
		TestServer.idleUntil(() -> detail.selectedItem.getId().equals("11") && products.getAdapter().getCount() == 2);

		// the oil's 0W-20 upgrade
		GridView attrs = detail.findViewById(R.id.gvPackageAttrType);
		// Cell 0 of the attribute grid is built on its own, and its inner list holds the oil
		// type's options.
		ListView oils = attrs.getAdapter().getView(0, null, attrs).findViewById(R.id.attrList);
		// laying out the next type leaves the oil's options in place
		attrs.getAdapter().getView(1, null, attrs);
		assertEquals("0W-20(升级)", ((TextView) oils.getAdapter().getView(1, null, oils).findViewById(R.id.name)).getText().toString());
		// Row 1 of the oil options is the upgrade, and ticking it changes the package's selection
		// before the parts are picked.
		oils.getAdapter().getView(1, null, oils).findViewById(R.id.selected).performClick();
		// no parts picked yet
		detail.findViewById(R.id.btnSave).performClick();
		assertEquals("存在配件没有选择，请完善配件信息.", ShadowToast.getTextOfLatestToast());
		// each product line: a product from the store's stock
		int lines = products.getAdapter().getCount();
		for (int i = 0; i < lines; i++) {
			products.getAdapter().getView(i, null, products).findViewById(R.id.selected).performClick();
			// The started helper drains the start queue, so each pass finds only the stock picker
			// started by this tap.
			Intent ask = ChecklistMngActivityTest.started(detail, PackageProductSelect.class);
			PackageProductSelect select = Robolectric.buildActivity(PackageProductSelect.class, ask).setup().get();
			ListView found = select.findViewById(R.id.queryPjList);
			TestServer.idleUntil(() -> found.getAdapter().getCount() > 0);
			found.getAdapter().getView(0, null, found).findViewById(R.id.selected).performClick();
			ChecklistMngActivityTest.touch(select.findViewById(R.id.goback));
			// The picked product goes back under code 1048, the code the package screen takes from
			// the stock picker.
			shadowOf(detail).receiveResult(ask, 1048, shadowOf(select).getResultIntent());
		}

		// The total is shown with one decimal here, while the uploaded order below stores it with
		// two, as "1099.00".
		assertEquals("合计: 1099.0 元", ((TextView) detail.findViewById(R.id.tvPrice)).getText().toString());
		detail.findViewById(R.id.btnSave).performClick();
		// Saving asks for confirmation first, and only the positive answer writes the order lists
		// and finishes the screen with 1094.
		bpCheckActivityTest.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1094, shadowOf(detail).getResultCode());
		assertEquals(1, jdServiceRecordItem.serviceITEMS.size());
		assertEquals("11", jdServiceRecordItem.serviceITEMS.get(0).getPackageitemid());
		assertEquals("2001", jdServiceRecordItem.serviceITEMS.get(0).getServiceid());
		assertEquals("更换机油机滤", jdServiceRecordItem.serviceITEMS.get(0).getServicename());
		assertEquals(lines, jdServiceRecordItem.productITEMS.size());

		// a package with the same service again is refused
		PackageDetail again = Robolectric.buildActivity(PackageDetail.class, detail.getIntent()).setup().get();
		ListView products2 = again.findViewById(R.id.ProductList);
		TestServer.idleUntil(() -> products2.getAdapter().getCount() > 0);
		again.findViewById(R.id.btnSave).performClick();
		AlertDialog refused = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("接车单已存在该服务套餐项目,请不要重复添加.", shadowOf(refused).getMessage().toString());

		// the order keeps the total the package screen showed
		order.findViewById(R.id.tvCompleteConfig).performClick();
		Robolectric.buildService(PostOrderService.class, new Intent("com.zy.service.PostOrderService")).create().startCommand(0, 1);
		TestServer.idleUntil(() -> ApplicationController.getInstance().getDaoSession().getNsOrderDao().count() == 0);
		List<Map<String, Object>> orders = (List<Map<String, Object>>) server.db.get("orders");
		// The newest order is the last element of the server's orders table.
		assertEquals("1099.00", orders.get(orders.size() - 1).get("totalprice"));
	}
}
