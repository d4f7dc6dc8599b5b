package com.zy.Smartstore.order;

import static com.zy.Smartstore.order.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.OptionMenuActivity;
import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.Smartstore.NsOrderDao;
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

/** Job "outbox" (#10): orders saved on the tablet wait in TransActivity, one is dropped, one reopened and saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TransActivityTest {

	/** Opens an order of the home list and saves it unchanged: it goes into the outbox. */
	private static void saveFromList(mngOrderActivity home, String id) {
		int row = 0;
		while (!OrderRecordItem.myOrderITEMS.get(row).getId().equals(id)) {
			row++;
		}
		((ListView) home.findViewById(R.id.datalist)).performItemClick(null, row, row);
		newOrderActivity order = open(home, newOrderActivity.class);
		TestServer.idleUntil(() -> jdServiceRecordItem.serviceITEMS.size() > 0);
		order.findViewById(R.id.tvCompleteConfig).performClick();
		assertTrue(order.isFinishing());
	}

	@Test
	public void outboxDropsOneOrderAndReopensAnother() {
		ShopServer server = TestServer.start();
		mngOrderActivity home = Screens.home(TestServer.logIn("B1001", "jd123456"));
		TestServer.idleUntil(() -> OrderRecordItem.myOrderITEMS.size() > 0);
		String first = OrderRecordItem.myOrderITEMS.get(0).getId();
		String second = OrderRecordItem.myOrderITEMS.get(1).getId();
		saveFromList(home, first);
		Screens.later();
		saveFromList(home, second);

		home.findViewById(R.id.detail).performClick();
		OptionMenuActivity menu = open(home, OptionMenuActivity.class);
		menu.findViewById(R.id.tvBackupTransRecord).performClick();
		TransActivity outbox = open(menu, TransActivity.class);
		ListView rows = outbox.findViewById(R.id.transList);
		assertEquals(2, rows.getAdapter().getCount());
		View last = rows.getAdapter().getView(1, null, rows);
		assertEquals("未提交", ((TextView) last.findViewById(R.id.remarks)).getText().toString());

		last.findViewById(R.id.delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		NsOrderDao dao = ApplicationController.getInstance().getDaoSession().getNsOrderDao();
		TestServer.idleUntil(() -> dao.count() == 1 && rows.getAdapter().getCount() == 1);

		rows.performItemClick(null, 0, 0);
		newOrderActivity again = open(outbox, newOrderActivity.class);
		assertEquals(dao.loadAll().get(0).getCarregno(), ((EditText) again.findViewById(R.id.regno_corrent)).getText().toString());
		((EditText) again.findViewById(R.id.remarks_order)).setText("客户自带机油");
		again.findViewById(R.id.tvCompleteConfig).performClick();
		assertEquals(1, dao.count());

		Screens.startUploads();
		TestServer.idleUntil(() -> dao.count() == 0);
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> orders = (List<Map<String, Object>>) server.db.get("orders");
		Map<String, Object> saved = orders.stream().filter(o -> first.equals(o.get("id"))).findFirst().get();
		assertEquals("客户自带机油", saved.get("remark"));
		assertEquals(1, server.calls("saveorderinfo"));
	}
}
