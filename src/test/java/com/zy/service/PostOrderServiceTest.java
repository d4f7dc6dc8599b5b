/*
 * Logs in through ApiClient directly and seeds one row into the outbox table. It then starts the
 * service with its action intent and waits until the table is empty. The server must then hold
 * that row's remarks and have seen exactly one save call.
 */
package com.zy.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zy.Smartstore.NsChecklistDao;
import com.zy.Smartstore.TestServer;
import com.zy.adapter.JSONHelper;
import com.zy.common.ApplicationController;
import com.zy.record.LoginResult;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;
import unnamed.ApiClient;
import unnamed.ChecklistEntity;

/**
 * A checklist saved on the tablet (NS_CHECKLIST, as the checklist screens save it offline) is
 * uploaded by PostOrderService, started the way LoginActivity starts it after a login, and
 * leaves the outbox once the server has it.
 */
@RunWith(RobolectricTestRunner.class)
public class PostOrderServiceTest {

	@Test
	public void savedChecklistIsUploadedAndLeavesTheOutbox() throws Exception {
		ShopServer server = TestServer.start();
		LoginResult login = JSONHelper.parseObject(ApiClient.sendRequest("/NewAppLogin",
				"&username=B1001&password=jd123456&companyid=1029", "", 1000), LoginResult.class);
		// The sign key and store code are set before the insert, because the row stores both
		// values from ApiClient.
		ApiClient.setSignKey(login.getMessage());
		ApiClient.setStoreCode("10291");

		// The database is initialised first, so the DAO session below exists.
		ApplicationController.getInstance().initDatabase();
		NsChecklistDao dao = ApplicationController.getInstance().getDaoSession().getNsChecklistDao();
		dao.insert(new ChecklistEntity(null, "京B77777", "12-16 09:30",
				"{\"checktype\":\"0\",\"regno\":\"京B77777\",\"carmile\":\"32000\",\"remarks\":\"左前轮胎磨损\"}",
				"", ApiClient.storeCode, ApiClient.signKey, 0, System.currentTimeMillis(), 0, ""));

		Intent intent = new Intent("com.zy.service.PostOrderService");
		Robolectric.buildService(PostOrderService.class, intent).create().startCommand(0, 1);

		// An empty table marks a finished upload, because an uploaded row is deleted.
		TestServer.idleUntil(() -> dao.count() == 0);
		List<Map<String, Object>> checklists = (List<Map<String, Object>>) server.db.get("checklists");
		Map<String, Object> stored = checklists.stream().filter(c -> "京B77777".equals(c.get("regno"))).findFirst().get();
		assertEquals("左前轮胎磨损", stored.get("remarks"));
		// Exactly one call: the row is sent once and not sent again.
		assertEquals(1, server.calls("savechecklistinfo"));
	}
}
