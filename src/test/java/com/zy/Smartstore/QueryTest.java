/*
 * Follows the workshop user's business query screen. open logs in as W2001, touches queryCard and
 * builds Query from the started intent, so the shop server must already be started. The test reads
 * the cars in the shop, opens one car's order, then switches between that car's services and
 * washes. Whichever of the two lists is active is shown and the other is hidden.
 */
package com.zy.Smartstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.zy.Smartstore.inrepair.mngConstructActivity;

/** Job "business query": the workshop home's queryCard opens the cars in the shop, their history and washes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class QueryTest {

	static void touch(View v) {
		// A single finger-down at (1,1) with zero times; the queryCard, serviceinfo and washinfo
		// views act on it alone.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	static String text(ListView list, int row, int id) {
		// Builds a fresh row from the adapter rather than reading the screen, so rows that are off
		// screen can be read as well.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** Opens Query from the workshop home, as the workshop user does. */
	static Query open() {
		Application app = RuntimeEnvironment.getApplication();
		mngConstructActivity home = Robolectric.buildActivity(mngConstructActivity.class, TestServer.logIn("W2001", "sg123456")).setup().get();
		touch(home.findViewById(R.id.queryCard));
		Intent query = shadowOf(app).getNextStartedActivity();
		assertEquals(Query.class.getName(), query.getComponent().getClassName());
		return Robolectric.buildActivity(Query.class, query).setup().get();
	}

	@Test
	public void carsInShopOpenTheirOrderAndHistory() {
		TestServer.start();
		Query query = open();
		ListView active = query.findViewById(R.id.ActivecarListview);
		// The list fills only after the reply is handled on the looper.
		TestServer.idleUntil(() -> active.getAdapter().getCount() > 0);
		// the store's orders not handed over (京A10022 is), newest first
		assertEquals("京A10001", text(active, 0, R.id.carregno));
		for (int k = 0; k < active.getAdapter().getCount(); k++) {
			assertTrue(!text(active, k, R.id.carregno).equals("京A10022"));
		}
		// The services list stays hidden until serviceinfo is touched.
		assertFalse(query.findViewById(R.id.ServiceListview).isShown());

		active.performItemClick(active.getChildAt(0), 0, 0);
		Intent info = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
		// The row's order id and plate are passed to InfoActivity as serializable extras.
		assertEquals("800101", info.getSerializableExtra("orderid"));
		assertEquals("京A10001", info.getSerializableExtra("carregno"));

		// that plate's services, then its washes
		touch(query.findViewById(R.id.serviceinfo));
		ListView services = query.findViewById(R.id.ServiceListview);
		TestServer.idleUntil(() -> services.getAdapter().getCount() > 0);
		assertTrue(services.isShown());
		assertEquals("800101", text(services, 0, R.id.orderid));
		touch(query.findViewById(R.id.washinfo));
		ListView washes = query.findViewById(R.id.WashListview);
		TestServer.idleUntil(() -> washes.getAdapter().getCount() > 0);
		assertEquals(1, washes.getAdapter().getCount());
		assertEquals("洗车美容", text(washes, 0, R.id.servicetypename));
		// Touching washinfo hides the services list again.
		assertFalse(services.isShown());
	}
}
