package com.zy.Smartstore.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.Smartstore.queryUserCar;
import com.zy.common.ApplicationController;
import com.zy.service.PostOrderService;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import shopserver.ShopServer;

/** Jobs of issue #10 from the reception user's order home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class newOrderActivityTest {

	private ShopServer server;
	private mngOrderActivity home;

	@Before
	public void logIn() {
		server = TestServer.start();
		home = Robolectric.buildActivity(mngOrderActivity.class, TestServer.logIn("B1001", "jd123456")).setup().get();
		// a device's TabHost selects its first tab on addTab; Robolectric's shadow leaves that to a tap
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		TestServer.idleUntil(() -> server.calls("getorderlist") > 0);
	}

	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Runs the screen the activity started and hands its result back. */
	static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	static void giveBack(Activity from, Activity to) {
		ShadowActivity s = shadowOf(to);
		assertTrue(to.isFinishing());
		shadowOf(from).receiveResult(to.getIntent(), s.getResultCode(), s.getResultIntent());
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
		for (int k = 0; k < ids.length; k++) {
			((EditText) plate.findViewById(ids[k])).setText(boxes[k]);
		}
		tap(plate.findViewById(R.id.confirm));
		giveBack(order, plate);
		TestServer.idleUntil(() -> "张女士".equals(((EditText) order.findViewById(R.id.name_correct)).getText().toString()));

		order.findViewById(R.id.addServiceItem).performClick();
		createOrderActivity items = open(order, createOrderActivity.class);
		GridView types = items.findViewById(R.id.mainList);
		TestServer.idleUntil(() -> types.getCount() == 6);
		types.performItemClick(null, 1, 1); // 保养 → its first mid type 常规保养
		GridView subs = items.findViewById(R.id.serviceList);
		TestServer.idleUntil(() -> subs.getCount() == 3);
		subs.getAdapter().getView(0, null, subs).findViewById(R.id.text).performClick(); // 更换机油机滤

		// a custom item under the mid type, then picked too
		items.findViewById(R.id.btnAddService).performClick();
		com.zy.Smartstore.pjNormalAdd add = open(items, com.zy.Smartstore.pjNormalAdd.class);
		((EditText) add.findViewById(R.id.pjName)).setText("发动机舱清洗");
		add.findViewById(R.id.btnConfirm).performClick();
		giveBack(items, add);
		TestServer.idleUntil(() -> subs.getCount() == 4);
		subs.getAdapter().getView(3, null, subs).findViewById(R.id.text).performClick();
		items.findViewById(R.id.close).performClick();
		giveBack(order, items);

		order.findViewById(R.id.tvCompleteConfig).performClick();
		assertTrue(order.isFinishing());
		Robolectric.buildService(PostOrderService.class, new Intent("com.zy.service.PostOrderService")).create().startCommand(0, 1);
		TestServer.idleUntil(() -> ApplicationController.getInstance().getDaoSession().getNsOrderDao().count() == 0);

		Map<String, Object> saved = ((List<Map<String, Object>>) server.db.get("orders")).stream()
				.filter(o -> "更换机油机滤,发动机舱清洗".equals(o.get("itemname"))).findFirst().get();
		assertEquals("京A10001", saved.get("carregno"));
		assertEquals("张女士", saved.get("customername"));

		mngOrderActivity again = Robolectric.buildActivity(mngOrderActivity.class, home.getIntent()).setup().get();
		((TabHost) again.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		ListView mine = again.findViewById(R.id.datalist);
		TestServer.idleUntil(() -> mine.getCount() > 1 && ((com.zy.record.OrderRecord) com.zy.record.OrderRecordItem.myOrderITEMS.get(0)).getId().equals(saved.get("id")));
	}
}
