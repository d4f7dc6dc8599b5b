package com.zy.Smartstore.inrepair;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zy.Smartstore.R;
import com.zy.adapter.JSONHelper;
import com.zy.receiver.sgMsgReceiver;
import com.zy.record.CarRecord;
import com.zy.record.CarRecordItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import shopserver.ShopServer;
import unnamed.ApiClient;

/**
 * The stage lists' rows as the workshop fills them: a tap on a service type of the workshop home
 * (NewPortal) sets these ApiClient values, and sgMsgService's poll of /GetOrderItem.html goes
 * through sgMsgReceiver into CarRecordItem (完工 reads its page with code 1081 as
 * CarServiceListFragment does). Each screen then opens with the row and its position, as the
 * list's tap passes them.
 */
final class StageRows {

	private StageRows() {
	}

	/** NewPortal's tap on a service type, then one poll of the jd/sg/wg lists. */
	static void poll(String serviceTypeId, String name, String appScene) throws Exception {
		ApiClient.setInOrderHome(false);
		ApiClient.setInServiceType(true);
		ApiClient.setFirstLoad(false);
		ApiClient.setHasMoreData(false);
		ApiClient.setLastUpdateTime("today");
		ApiClient.setServiceTypeId(serviceTypeId);
		ApiClient.setServiceTypeName(name);
		ApiClient.setAppScene(appScene);
		CarRecordItem.initITEMS();
		String reply = ApiClient.sendRequest("/GetOrderItem.html", "", "", serviceTypeId.equals("1813") ? 1001 : 1047);
		new sgMsgReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("CarRecord", reply));
	}

	/** The 完工 list's first page. */
	static void pollDone() throws Exception {
		JSONArray rows = new JSONObject(ApiClient.sendRequest("/GetOrderItem.html", "&page=1", "", 1081)).getJSONArray("Rows");
		CarRecordItem.jsITEMS.clear();
		for (int i = 0; i < rows.length(); i++) {
			CarRecordItem.jsITEMS.add(JSONHelper.parseObject(rows.getJSONObject(i), CarRecord.class));
		}
	}

	static int indexOf(List<CarRecord> list, String itemId) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId().equals(itemId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The intent a list row's tap starts, parcelled as on a device: the screen gets its own copy
	 * of the row, not the list's CarRecord that the poll keeps current.
	 */
	static Intent open(Class<?> screen, List<CarRecord> list, String itemId) {
		int position = indexOf(list, itemId);
		if (position < 0) {
			throw new AssertionError("row " + itemId + " is not in the list");
		}
		Parcel parcel = Parcel.obtain();
		new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("CarRecord", list.get(position)).putExtra("position", position).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/**
	 * The next screen the given one started for a result, of the given class: a start of the
	 * construction home that the login queues late is passed over.
	 */
	static ShadowActivity.IntentForResult asked(Activity from, Class<?> screen) {
		ShadowActivity.IntentForResult next;
		do {
			next = Shadows.shadowOf(from).getNextStartedActivityForResult();
		} while (next != null && next.intent.getComponent().getClassName().equals(mngConstructActivity.class.getName()));
		if (next == null || !next.intent.getComponent().getClassName().equals(screen.getName())) {
			throw new AssertionError("expected " + screen.getName() + " to be started, was " + (next == null ? null : next.intent));
		}
		return next;
	}

	/** The server's stored order. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> order(ShopServer server, String orderId) {
		for (Map<String, Object> o : (List<Map<String, Object>>) server.db.get("orders")) {
			if (o.get("id").equals(orderId)) {
				return o;
			}
		}
		return null;
	}

	/** What the server holds in stock of a product. */
	@SuppressWarnings("unchecked")
	static Object stock(ShopServer server, String productId) {
		for (Map<String, Object> p : (List<Map<String, Object>>) server.db.get("products")) {
			if (p.get("id").equals(productId)) {
				return p.get("stock");
			}
		}
		return null;
	}

	/** Workers as the server stores them on a procedure. */
	static List<Map<String, Object>> crew(Map<String, Object> procedure, String... empIds) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (String id : empIds) {
			out.add(new HashMap<>(Map.of("empid", id, "procedureid", procedure.get("id"))));
		}
		return out;
	}

	/** The ids of a procedure's stored workers, in order. */
	@SuppressWarnings("unchecked")
	static List<Object> empIds(Map<String, Object> procedure) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> e : (List<Map<String, Object>>) procedure.get("repairemps")) {
			out.add(e.get("empid"));
		}
		return out;
	}

	/** Taps a tab of a workshop screen; whether the tab is there and then lit alone, and its list shows alone, of the lists the tabs switch. */
	static boolean tabShowsItsListAlone(Activity screen, int tab, int list) {
		if (!screen.findViewById(tab).isShown()) {
			return false;
		}
		screen.findViewById(tab).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int id : new int[] {R.id.serviceItem, R.id.pjItem, R.id.partsItem, R.id.userItem}) {
			Drawable lit = screen.findViewById(id).getBackground();
			if ((lit instanceof ColorDrawable && ((ColorDrawable) lit).getColor() == screen.getColor(R.color.btn_focused)) != (id == tab)) {
				return false;
			}
		}
		for (int id : new int[] {R.id.datalist, R.id.gxList, R.id.pjList, R.id.userList, R.id.partsList}) {
			View v = screen.findViewById(id);
			if (v != null && v.isShown() != (id == list)) {
				return false;
			}
		}
		return true;
	}

	/** A second item of the given one's kind (e.g. 内饰清洗 beside 标准洗车) added to its stored order. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> second(ShopServer server, String itemId, String newId, String name) {
		Map<String, Object> it = new HashMap<>(item(server, itemId));
		it.remove("procedures");
		it.putAll(Map.of("id", newId, "servicename", name));
		((List<Map<String, Object>>) order(server, (String) it.get("orderid")).get("items")).add(it);
		return it;
	}

	/** The first worker of the given team in the 修改项目 picker (changeServiceConfig). */
	static View worker(changeServiceConfig config, int team) {
		ListView teams = config.findViewById(R.id.groupListview);
		GridView grid = teams.getAdapter().getView(team, null, teams).findViewById(R.id.userGridview);
		return grid.getAdapter().getView(0, null, grid);
	}

	/** The server's stored order item. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> item(ShopServer server, String itemId) {
		for (Map<String, Object> o : (List<Map<String, Object>>) server.db.get("orders")) {
			for (Map<String, Object> it : (List<Map<String, Object>>) o.get("items")) {
				if (it.get("id").equals(itemId)) {
					return it;
				}
			}
		}
		return null;
	}
}
