package com.zy.Smartstore.inrepair;

import static com.zy.Smartstore.inrepair.mngConstructActivityTest.next;
import static com.zy.Smartstore.inrepair.mngConstructActivityTest.row;
import static com.zy.Smartstore.inrepair.mngConstructActivityTest.text;
import static com.zy.Smartstore.inrepair.mngConstructActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.zy.Smartstore.NewPortal;
import com.zy.Smartstore.R;
import com.zy.Smartstore.TestServer;
import com.zy.record.CarRecordItem;
import com.zy.service.sgMsgService;

import shopserver.ShopServer;
import unnamed.ApiClient;

/** Stage lists of a service type (inrepair.MainActivity), from the workshop home's 保养. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainActivityTest {

	private ShopServer server;
	private Application app;
	private MainActivity stages;

	/** Starts where W2001 starts and taps 保养 on the workshop home; sgMsgService feeds the lists. */
	@Before
	public void openCare() {
		stopPollers();
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		ApiClient.setSgMsgServiceStarted(false);
		stages = open(app, "保养");
	}

	static MainActivity open(Application app, String type) {
		mngConstructActivity home = Robolectric.buildActivity(mngConstructActivity.class, TestServer.logIn("W2001", "sg123456")).setup().get();
		touch(home.findViewById(R.id.goto_portal));
		NewPortal portal = Robolectric.buildActivity(NewPortal.class, next(NewPortal.class)).setup().get();
		GridView types = portal.findViewById(R.id.mainListview);
		TestServer.idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5);
		int pos = 0;
		while (!text(row(types, pos), R.id.itemname).equals(type)) {
			pos++;
		}
		types.performItemClick(row(types, pos), pos, pos);
		MainActivity stages = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup().get();
		// the host's TabHost stand-in does not call the listener for the tab selected before it had one
		((android.widget.TabHost) stages.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		((android.widget.TabHost) stages.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		Intent started;
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!"com.zy.service.sgMsgService".equals(started.getAction()));
		Robolectric.buildService(sgMsgService.class, started).create().startCommand(0, 1);
		TestServer.idleUntil(() -> CarRecordItem.jdITEMS.size() > 0);
		return stages;
	}

	/** The next test is a fresh start of the app: no poller left, the once-per-process guards clear. */
	@After
	public void stopPollers() {
		ApiClient.setSgMsgServiceStarted(false);
		ApiClient.setConstructServiceStarted(false);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().startsWith(sgMsgService.class.getName())) {
					t.interrupt();
					break;
				}
			}
		}
	}

	@Test
	public void stageListsAndButtons() {
		// 指派: the type's cars waiting; 总检: the one at the check; counters on the tabs
		ListView jd = stages.findViewById(R.id.datalist);
		assertEquals(2, CarRecordItem.jdITEMS.size());
		assertEquals("京A10043", text(row(jd, 0), R.id.regno));
		assertEquals("京A10008", text(row(jd, 1), R.id.regno));
		assertEquals("[ 2 ]", ((TextView) stages.jdAccountView).getText().toString());
		assertEquals("[ 1 ]", ((TextView) stages.wgAccountView).getText().toString());
		((android.widget.TabHost) stages.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		ListView wg = stages.findViewById(R.id.wgItemListview);
		assertEquals("京A10113", text(row(wg, 0), R.id.regno));

		// 完工: the finished ones, paid or not, from /GetOrderItem.html
		((android.widget.TabHost) stages.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		TestServer.idleUntil(() -> CarRecordItem.jsITEMS.size() == 1);
		ListView js = stages.findViewById(R.id.jsItemListview);
		assertEquals("京A10148", text(row(js, 0), R.id.regno));
		// the pay-status header asks for the paid ones
		stages.findViewById(R.id.jsStatusHeader).performClick();
		assertEquals(0, CarRecordItem.jsITEMS.size());
		TestServer.idleUntil(() -> CarRecordItem.jsITEMS.size() == 1);
		assertEquals("京A10148", text(row(js, 0), R.id.regno));

		touch(stages.findViewById(R.id.addBtn));
		next(jdNormalCreateActivity.class);
		touch(stages.findViewById(R.id.stationinfo));
		next(ManageStation.class);
	}
}
