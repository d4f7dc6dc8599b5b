/*
 * Runs one signing flow against a started shop server: log in, open the first order from the home
 * list, open its summary through the sign button, draw on the signing pad dialog and confirm, and
 * give the summary's result back to the order screen. The order is then completed, the uploads run
 * until the local order queue is empty, and the server's stored copy of that order must name an
 * image the server holds.
 */
package com.zy.Smartstore.order;

import static com.zy.Smartstore.order.Screens.giveBack;
import static com.zy.Smartstore.order.Screens.open;
import static com.zy.Smartstore.order.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;

import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.common.ApplicationController;
import com.zy.record.OrderRecordItem;
import com.zy.record.jdServiceRecordItem;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** Job "sign": the customer signs an order's summary and the signature goes with the order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class OrderDetailActivityTest {

	@Test
	public void signatureIsTakenAndUploadedWithTheOrder() {
		ShopServer server = TestServer.start();
		mngOrderActivity home = Screens.home(TestServer.logIn("B1001", "jd123456"));
		TestServer.idleUntil(() -> OrderRecordItem.myOrderITEMS.size() > 0);
		// The order id is read before opening, so the saved order can be found on the server
		// later.
		String id = OrderRecordItem.myOrderITEMS.get(0).getId();
		((ListView) home.findViewById(R.id.datalist)).performItemClick(null, 0, 0);
		newOrderActivity order = open(home, newOrderActivity.class);
		TestServer.idleUntil(() -> jdServiceRecordItem.serviceITEMS.size() > 0);
		Button sign = order.findViewById(R.id.btnSignname);
		assertEquals("未签名", sign.getText().toString());

		sign.performClick();
		OrderDetailActivity detail = open(order, OrderDetailActivity.class);
		detail.findViewById(R.id.btnSign).performClick();
		Dialog pad = ShadowDialog.getLatestDialog();
		// A tap on the pad draws a mark, so there is a signature to confirm.
		tap(pad.findViewById(R.id.tablet_view));
		pad.findViewById(R.id.tablet_ok).performClick();
		assertTrue(detail.findViewById(R.id.imgSign).isShown());
		tap(detail.findViewById(R.id.close));
		giveBack(order, detail);
		// Once signed, the button reads 未提交 until the order is sent.
		assertEquals("未提交", sign.getText().toString());

		order.findViewById(R.id.tvCompleteConfig).performClick();
		Screens.startUploads();
		// Uploads are done when the local NsOrderDao table has no rows left.
		TestServer.idleUntil(() -> ApplicationController.getInstance().getDaoSession().getNsOrderDao().count() == 0);
		@SuppressWarnings("unchecked")
		Map<String, Object> saved = ((List<Map<String, Object>>) server.db.get("orders")).stream().filter(o -> id.equals(o.get("id"))).findFirst().get();
		// The order's signimg value must be a key of an image the server received.
		assertTrue(server.images.containsKey(saved.get("signimg")));
	}
}
