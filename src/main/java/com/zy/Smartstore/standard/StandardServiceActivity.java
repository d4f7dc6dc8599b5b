/*
 * Shows a store's service packages in two lists: package mains in a header list, and the items of
 * the selected main in a content list. On create it starts a background request for the mains.
 * Each RequestThread posts its raw response to the handler, which on the UI thread parses the JSON
 * into the shared ProductCart lists and refreshes the adapters. Once mains arrive, it also
 * requests the items of the first main. Clicking a main requests that main's items, and clicking
 * an item opens PackageDetail with it.
 */
package com.zy.Smartstore.standard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.adapter.JSONHelper;
import com.zy.record.CarRecord;
import com.zy.record.PackageItem;
import com.zy.record.PackageMain;
import com.zy.record.crm_car;

import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.ErrorLogger;
import unnamed.ProductCart;
import unnamed.ServiceUtils;

public class StandardServiceActivity extends Activity {

	private SharedPreferences prefer;
	private final String prefName = "settings";

	private CarRecord owncar;
	private crm_car crmcar;
	private PackageMain item_header;
	private PackageItem item_content;

	private ItemAdapter contentadapter;
	private MainAdapter headeradapter;
	private ListView listheader;
	private ListView listcontent;

	/**
	 * Time in ms of the last accepted click, shared by both lists, so two clicks within one second
	 * on either list count as one.
	 */
	private long lastClickTime = 0;

	/**
	 * Trimmed id of the selected main, set on click or to the first main after loading; it is used
	 * for the items request and to highlight the matching header row.
	 */
	private String IDString = "";

	View.OnClickListener ocl = new View.OnClickListener() {

		@SuppressWarnings("unused")
		Intent intent = null;

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_standard_service);

		prefer = getSharedPreferences(prefName, MODE_PRIVATE);
		// The settings preferences go to ServiceUtils.restoreSession before the first request
		// starts.
		ServiceUtils.restoreSession(prefer);

		Intent sender = getIntent();
		owncar = (CarRecord) sender.getSerializableExtra("CarRecord");
		crmcar = (crm_car) sender.getSerializableExtra("CrmCar");

		// Without a CrmCar extra an empty crm_car is used, so the item adapter and PackageDetail
		// get a non-null object.
		if (crmcar == null) {

			crmcar = new crm_car();
		}
		// The ProductCart lists are shared static state, so they are emptied before the adapters
		// first count them.
		clearLists();
		headeradapter = new MainAdapter();
		contentadapter = new ItemAdapter();

		listheader = (ListView) this.findViewById(R.id.MainList);
		listcontent = (ListView) this.findViewById(R.id.ItemList);

		listheader.setAdapter(headeradapter);
		listcontent.setAdapter(contentadapter);

		listheader.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click is accepted only if it comes more than 1000 ms after the last accepted
				// one. For example, clicks at 5000 and 5800 ms give a diff of 800, so only the
				// first sends a request.
				long currentTime = System.currentTimeMillis();
				long diffTime = currentTime - lastClickTime;
				if (diffTime > 1000) {
					lastClickTime = currentTime;
					// IDString changes before the reply arrives, so the header refresh after the
					// 1090 response highlights this row.
					IDString = ServiceUtils.trimOrEmpty(ProductCart.mainList.get(position).getId());
					try {
						RequestThread rt = new RequestThread(
								"/GetPackageItemSelect.html", "&id="
										+ IDString, 1090);
						rt.start();
					} catch (Exception e) {
						ErrorLogger.log("NTS", android.util.Log
								.getStackTraceString(e));
					}
				}
			}

		});

		listcontent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				long currentTime = System.currentTimeMillis();
				long diffTime = currentTime - lastClickTime;
				if (diffTime > 1000) {
					lastClickTime = currentTime;
					try {
						Intent intent = new Intent(StandardServiceActivity.this, PackageDetail.class);
						Bundle bundle=new Bundle();
						// The item is read from ProductCart by position, since getItem returns
						// only the position. The car extras are passed on under the same keys this
						// screen received.
						bundle.putSerializable("PackageItem", ProductCart.itemList.get(position));
						bundle.putSerializable("CarRecord", owncar);
						bundle.putSerializable("CrmCar", crmcar);
						intent.putExtras(bundle);
						StandardServiceActivity.this.startActivity(intent);
					} catch (Exception ex) {
						ErrorLogger.log("NTS", android.util.Log.getStackTraceString(ex));
					}
				}
			}
			
		});

		// The first argument is stored as RequestThread.message and the second as its path, and
		// both reach sendRequest in that order. 1089 tags the reply as the main list.
		RequestThread rt = new RequestThread("/GetPackageMainList.html",
				"&storecode=" + ApiClient.storeCode, 1089);
		rt.start();

	}

	/**
	 * Created with the activity on the main thread, so messages posted from RequestThread are
	 * handled on the UI thread, where adapters may be notified.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A null msg.obj becomes the text "null", which passes the length check but fails JSON
			// parsing and is dropped in handleResponse.
			handleResponse(String.valueOf(msg.obj).trim(), msg.what);
			super.handleMessage(msg);
		}
	};

	public final void clearLists() {
		ProductCart.mainList.clear();
		ProductCart.itemList.clear();
	}

	/**
	 * Command 1089 fills mainList from "Rows" and chains an items request, and 1090 rebuilds
	 * itemList from "Data". A blank answer, IsError true, a missing key or bad JSON leaves the
	 * lists unchanged, because the exception is caught silently.
	 */
	private void handleResponse(String answer, int command) {
		int cutoff = answer.length();
		JSONObject rawObject;
		JSONArray rawObjArray;

		if (cutoff == 0) {
			return;
		}

		if (command==1089) {
			DebugLog.print("response=[" + answer + "]");
			try {
				rawObject = new JSONObject(answer);
				if (!rawObject.getBoolean("IsError")) {
					rawObjArray = rawObject.getJSONArray("Rows");
					if (rawObjArray.length() > 0) {
						parsePackageMains(rawObjArray);
					}
					// Only when at least one main parsed does the first become the selection and
					// get its items requested.
					if (ProductCart.mainList.size() > 0) {

						IDString = ServiceUtils.trimOrEmpty(ProductCart.mainList.get(0).getId());
						headeradapter.notifyDataSetChanged();
						try {
							RequestThread rt = new RequestThread(
									"/GetPackageItemSelect.html", "&id="
											+ IDString, 1090);
							rt.start();
						} catch (Exception e) {
							ErrorLogger.log("NTS", android.util.Log
									.getStackTraceString(e));
						}
					}

				}
			} catch (Exception e) {

			}

		} else if (command==1090) {
			DebugLog.print(" response=[" + answer + "]");
			try {
				rawObject = new JSONObject(answer);
				if (!rawObject.getBoolean("IsError")) {
					rawObjArray = rawObject.getJSONArray("Data");
					// Cleared even when "Data" is empty, so a main with no items shows an empty
					// list rather than the previous main's items.
					ProductCart.itemList.clear();
					if (rawObjArray.length() > 0) {
						parsePackageItems(rawObjArray);
					}
					contentadapter.notifyDataSetChanged();
					// The header is redrawn too, so its highlight follows IDString.
					headeradapter.notifyDataSetChanged();
				}
			} catch (Exception e) {

			}

		}

	}

	/**
	 * Method to parse JSONArray data.
	 * 
	 * @param jsonMainArray
	 *            incoming JSONArray data.
	 */
	private void parsePackageMains(JSONArray jsonMainArray) {

		PackageMain item_Main;

		// mainList is rebuilt, and each element is parsed on its own, so a bad one is logged and
		// skipped while the rest are kept. item_header ends as the last main parsed.
		ProductCart.mainList.clear();

		for (int i = 0; i < jsonMainArray.length(); i++) {

			try {
				item_Main = (PackageMain) JSONHelper
						.parseObject(
								(JSONObject) ((JSONArray) jsonMainArray).opt(i),
								PackageMain.class);
				item_header = item_Main;
				ProductCart.mainList.add(item_Main);
			} catch (Exception e) {
				DebugLog.print("Brand format err.");
			}
		}
	}

	/**
	 * Method to parse JSONArray data.
	 * 
	 * @param jsonItemArray
	 *            incoming JSONArray data.
	 */
	private void parsePackageItems(JSONArray jsonItemArray) {

		PackageItem item_Item;

		// Same scheme as parsePackageMains: a bad element is skipped, and item_content holds the
		// last item parsed.
		ProductCart.itemList.clear();

		for (int i = 0; i < jsonItemArray.length(); i++) {

			try {
				item_Item = (PackageItem) JSONHelper
						.parseObject(
								(JSONObject) ((JSONArray) jsonItemArray).opt(i),
								PackageItem.class);
				item_content = item_Item;
				ProductCart.itemList.add(item_Item);
			} catch (Exception e) {
				DebugLog.print("Brand format err.");
			}
		}
	}

	/**
	 * Every getResources call here, including the adapters' colour and drawable lookups, is routed
	 * through DisplayScaler.scaleResources with 1280.
	 */
	public Resources getResources() {
		return DisplayScaler.scaleResources(super.getResources(), 1280);
	}

	/**
	 * Runs one sendRequest call off the UI thread and posts the reply to the handler, with what
	 * set to the command. If MalformedURLException is thrown, obj stays null.
	 */
	public class RequestThread extends Thread {
		String path;
		String message;
		Integer Command;

		RequestThread(String msg, String path, Integer command) {

			message = msg;
			this.path = path;
			Command = command;
		}

		public void run() {
			Message msgObj = handler.obtainMessage();
			msgObj.what = Command;
			try {
				switch (Command) {

				default:
					msgObj.obj = ApiClient
							.sendRequest(message, path, "", Command);
					break;
				}
			} catch (MalformedURLException e) {
			}
			handler.sendMessage(msgObj);
			super.run();
		}
	}

	/**
	 * Adapts ProductCart.mainList. getItem and getItemId return the position, so callers index the
	 * list themselves.
	 */
	public class MainAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ProductCart.mainList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MainViewHolder holder;
			if (convertView != null) {
				holder = (MainViewHolder) convertView.getTag();
			} else {

				holder = new MainViewHolder();

				convertView = LayoutInflater.from(StandardServiceActivity.this)
						.inflate(R.layout.layout_base_adapter, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			}
			// Even rows get tb1 and odd rows tb2, set on every call because recycled views keep
			// their old colour.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.tb1));
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.tb2));
			}

			try {
				holder.name.setText(ServiceUtils.trimOrEmpty(ProductCart.mainList.get(position).getName()));
				// Ids are compared trimmed, as IDString is stored, so only the selected main gets
				// the focused background and every other main gets black.
				if (ServiceUtils.trimOrEmpty(ProductCart.mainList.get(position).getId()).equals(IDString)) {
					holder.name.setBackgroundColor(getResources().getColor(R.color.btn_focused));
				} else {
					holder.name.setBackgroundColor(getResources().getColor(R.color.black));
				}

			} catch (Exception ex) {
				DebugLog.print("package err.");
			}

			return convertView;
		}

	}

	/**
	 * Adapts ProductCart.itemList, showing each item's text, price and remark.
	 */
	public class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ProductCart.itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			if (convertView != null) {
				holder = (ItemViewHolder) convertView.getTag();
			} else {
				holder = new ItemViewHolder();
				convertView = LayoutInflater.from(StandardServiceActivity.this)
						.inflate(R.layout.activity_standard_service_adapter,
								null);
				holder.icon = (ImageView) convertView.findViewById(R.id.id);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.remark = (TextView) convertView
						.findViewById(R.id.remark);
				convertView.setTag(holder);
			}
			if (position % 2 == 0) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.tb1));
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.tb2));
			}
			try {
				// Cleared first because a recycled row may still carry the mark from another item.
				holder.icon.setImageDrawable(null);
				// The yes mark appears only if the item's car price type is non-blank and equals
				// crmcar's price type after trimming. For example, "A " matches "A", but a blank
				// item type never matches.
				if (ServiceUtils.trimOrEmpty(ProductCart.itemList.get(position).getCarpricetype())
						.length() > 0) {
					if (ServiceUtils.trimOrEmpty(crmcar.getPricetype())
							.equals(ServiceUtils.trimOrEmpty(ProductCart.itemList.get(position)
									.getCarpricetype()))) {
						holder.icon.setImageDrawable(getResources().getDrawable(
								R.drawable.yes));
					}
				}
				holder.name.setText(ServiceUtils.trimOrEmpty(ProductCart.itemList.get(position).getText()));
				holder.price.setText(ServiceUtils.trimOrEmpty(ProductCart.itemList.get(position).getPrice()));
				holder.remark.setText(ServiceUtils.trimOrEmpty(ProductCart.itemList.get(position).getRemark()));

			} catch (Exception ex) {
				DebugLog.print("package err.");
			}

			return convertView;
		}

	}

	/**
	 * Stored as the header row's tag so reused rows skip findViewById.
	 */
	public static class MainViewHolder {
		TextView name;
	}

	/**
	 * Caches a content row's four views as its tag.
	 */
	public static class ItemViewHolder {
		ImageView icon;
		TextView name;
		TextView price;
		TextView remark;
	}

}
