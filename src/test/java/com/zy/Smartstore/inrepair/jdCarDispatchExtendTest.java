package com.zy.Smartstore.inrepair;

import static com.zy.Smartstore.inrepair.mngConstructActivityTest.next;
import static com.zy.Smartstore.inrepair.mngConstructActivityTest.row;
import static com.zy.Smartstore.inrepair.mngConstructActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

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
import org.robolectric.shadows.ShadowToast;

import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.record.CarRecordItem;

import shopserver.ShopServer;
import unnamed.ApiClient;

/** Dispatch in app scene "2" (jdCarDispatchExtend) from 指派 of 洗车美容: Config saves through /saveOrderInfo.html (#14 job 3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class jdCarDispatchExtendTest {

	private ShopServer server;

	@Before
	public void start() {
		new MainActivityTest().stopPollers();
		server = TestServer.start();
		ApiClient.setIsChecked(false);
	}

	@After
	public void stopPollers() {
		new MainActivityTest().stopPollers();
	}

	@Test
	public void configSavesTheItemNotANewOrder() throws InterruptedException {
		MainActivity stages = MainActivityTest.open(RuntimeEnvironment.getApplication(), "洗车美容");
		ListView jd = stages.findViewById(R.id.datalist);
		int pos = 0;
		while (!CarRecordItem.jdITEMS.get(pos).getCarregno().equals("京A10001")) {
			pos++;
		}
		jd.performItemClick(row(jd, pos), pos, pos);
		jdCarDispatchExtend dispatch = Robolectric.buildActivity(jdCarDispatchExtend.class, next(jdCarDispatchExtend.class)).setup().get();
		ListView procedures = dispatch.findViewById(R.id.gxList);
		TestServer.idleUntil(() -> procedures.getAdapter() != null && procedures.getAdapter().getCount() == 2);
		assertEquals("外部清洗", text(row(procedures, 0), R.id.procedurename));
		int orders = ((List<?>) server.db.get("orders")).size();

		row(procedures, 0).findViewById(R.id.btnGwConfig).performClick();
		TestServer.idleUntil(() -> server.calls("getprocedure") >= 2 && procedures.getAdapter().getCount() == 2);
		Thread.sleep(2100);
		View first = row(procedures, 0);
		((Spinner) first.findViewById(R.id.spbz)).setSelection(1);
		first.findViewById(R.id.btnBzConfig).performClick();
		TestServer.idleUntil(() -> server.calls("getprocedure") >= 3);
		row(procedures, 0).findViewById(R.id.btnConfig).performClick();
		TestServer.idleUntil(() -> "指派配置保存成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(dispatch.isFinishing());

		Map<String, Object> it = null;
		for (Map<String, Object> o : (List<Map<String, Object>>) server.db.get("orders")) {
			if (o.get("id").equals("800101")) {
				it = ((List<Map<String, Object>>) o.get("items")).get(0);
			}
		}
		assertEquals(orders, ((List<?>) server.db.get("orders")).size());
		assertEquals("2", it.get("status"));
		Map<String, Object> proc = ((List<Map<String, Object>>) it.get("procedures")).get(0);
		assertEquals("洗车美容工位1", proc.get("stationname"));
		assertEquals("钣喷组", proc.get("repairgroupname"));
	}
}
