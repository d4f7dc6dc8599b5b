/*
 * Shows a portal of service types in two grids, main and item, and keeps the main grid fresh by
 * polling the server. A background loop, a refresh tap and store selection each start an
 * HttpRequestThread whose reply reaches responseHandler on the UI thread; handleResponse then
 * routes it by action code to showMainServices, showItemServices or the store spinner setup.
 * Tapping a grid cell copies that cell's service id, name and app scene into static ApiClient
 * state and opens MainActivity. The lifecycle callbacks and grid taps share the active and
 * destroyed flags with the polling thread, and the lastClickTime and lastActionTime stamps
 * throttle repeated taps.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zy.Smartstore.inrepair.MainActivity;
import com.zy.Smartstore.inrepair.WhiteBoardRepairActivity;
import com.zy.Smartstore.inrepair.WorkingtimeActivity;
import com.zy.Smartstore.order.mngOrderActivity;
import com.zy.record.CarRecordItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DialogHelper;
import unnamed.DisplayScaler;
import unnamed.HttpRequestThread;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

public class NewPortal extends Activity {
	/**
	 * Name of the SharedPreferences file read in onCreate for the session and the user and store
	 * names.
	 */
	public final String prefsName = "settings";
	public SharedPreferences prefs;

	public TextView gotoJdView;
	public TextView gobackView;
	public Button detailButton;
	public LinearLayout gobackLayout;
	public ImageView gobackImage;
	public TextView gotoMainView;
	public TextView workingtimeView;
	public TextView refreshView;
	public TextView whiteBoardView;
	public TextView queryCardView;

	public Spinner storeSpinner;
	public TextView storeLabel;
	
	public StoreAdapter storeAdapter;
	public MainAdapter mainAdapter;
	public ItemAdapter itemAdapter;
	public GridView mainGrid;
	public GridView itemGrid;

	/**
	 * Shared throttle stamp for detail, queryCard, portalrefresh and the goto_main click, so a tap
	 * on one can block another; for example, queryCard at 0 s makes refresh ignore taps until 5 s.
	 */
	public long lastClickTime = 0;
	/**
	 * Separate stamp for whiteBoard and workingtime, so these two only throttle each other and not
	 * the lastClickTime buttons.
	 */
	public long lastActionTime = 0;
	/**
	 * The polling thread sends a request only while this is true.
	 */
	public Boolean active = true;
	/**
	 * True while the item grid is showing; showMainServices checks it so a poll reply does not
	 * switch the view back to the main grid.
	 */
	public Boolean itemListActive = false;
	/**
	 * Set only in onDestroy; the polling loop checks it after each 15 s sleep and then exits.
	 */
	private volatile boolean destroyed = false;

	/**
	 * These arrays back the adapters and are replaced with new arrays, not edited, on each reply.
	 */
	public JSONArray mainServices = new JSONArray();
	public JSONArray stores = new JSONArray();
	public JSONArray itemServices = new JSONArray();

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Every resource lookup made through this activity goes through DisplayScaler with 1280 as
		// its argument.
		return DisplayScaler.scaleResources(res, 1280);
	}

	@Override
	public void onBackPressed() {
		// Back press asks for confirmation first; only the positive button finishes the activity.
		DialogHelper.DialogBuilder tipDialog = new DialogHelper.DialogBuilder(NewPortal.this);
		tipDialog.setTitle("提示");
		tipDialog.setMessage("是否退出当前登录用户?");
		tipDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		tipDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears inServiceType before finishing. The goback
				// dialog finishes without this step.
				ApiClient.inServiceType = false;
				NewPortal.this.finish();
				dialog.dismiss();
			}
		});
		tipDialog.create().show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_portal);
		prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
		// prefs has to be loaded before this call because it is the argument.
		ServiceUtils.restoreSession(prefs);
		
		// The overlay is kept in a static field and shown at once; showMainServices and
		// showItemServices hide it when a list arrives.
		LoadingOverlay.overlayView = ServiceUtils.addProgressBar(this, null);
		LoadingOverlay.overlayView.setVisibility(View.VISIBLE);

		final TextView txtRealName = (TextView) findViewById(R.id.username);
		final TextView txtStoreName = (TextView) findViewById(R.id.storename);

		gotoJdView = (TextView) findViewById(R.id.goto_jd);
		gobackView = (TextView) findViewById(R.id.goback);
		detailButton = (Button) findViewById(R.id.detail);
		gobackLayout = (LinearLayout) findViewById(R.id.gobackLayout);
		gobackImage = (ImageView) findViewById(R.id.imgGoback);
		gotoMainView = (TextView) findViewById(R.id.goto_main);
		workingtimeView = (TextView) findViewById(R.id.workingtime);
		refreshView = (TextView) findViewById(R.id.portalrefresh);
		whiteBoardView = (TextView) findViewById(R.id.whiteBoard);
		queryCardView = (TextView) findViewById(R.id.queryCard);
		// queryCard and refresh are always shown, while detail, workingtime and whiteBoard depend
		// on hasExtendedPrivilege.
		queryCardView.setVisibility(View.VISIBLE);
		refreshView.setVisibility(View.VISIBLE);
		if(ServiceUtils.hasExtendedPrivilege()){
			detailButton.setVisibility(View.VISIBLE);
			workingtimeView.setVisibility(View.VISIBLE);
			whiteBoardView.setVisibility(View.VISIBLE);
		}else{
			detailButton.setVisibility(View.GONE);
			workingtimeView.setVisibility(View.GONE);
			whiteBoardView.setVisibility(View.GONE);
		}

		storeLabel = (TextView) findViewById(R.id.store);
		storeSpinner = (Spinner) findViewById(R.id.spstore);

		// Touch listeners run on every touch event, so the goback and goto_jd cases act only on
		// ACTION_DOWN, and the other cases rely on their time windows to keep a single tap from
		// firing twice.
		gobackView.setOnTouchListener(touchListener);
		gotoJdView.setOnTouchListener(touchListener);
		refreshView.setOnTouchListener(touchListener);
		workingtimeView.setOnTouchListener(touchListener);
		whiteBoardView.setOnTouchListener(touchListener);
		queryCardView.setOnTouchListener(touchListener);
		detailButton.setOnClickListener(detailClickListener);
		
		txtRealName.setText(ServiceUtils.trimOrEmpty(prefs.getString("Realname", "")));
		txtStoreName.setText(ServiceUtils.trimOrEmpty(prefs.getString("Storename", "")));

		mainGrid = (GridView) findViewById(R.id.mainListview);
		itemGrid = (GridView) findViewById(R.id.itemListview);

		// The first poll request goes out at once, but its reply is handled on the UI thread only
		// after onCreate returns, so the grid listeners below are in place before any list is
		// shown.
		startAutoRefresh();
		// Reads the hidden id, name and scene views that MainAdapter filled for the tapped cell,
		// so the values stored are the ones the cell displays. Clearing active stops polling while
		// MainActivity is in front. Any exception is swallowed and nothing opens.
		mainGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				try {
					LinearLayout ll = (LinearLayout) view;
					final TextView tvServiceId = (TextView) ll.findViewById(R.id.serviceid);
					final TextView tvItemName = (TextView) ll.findViewById(R.id.itemname);
					final TextView tvAppScene = (TextView) ll.findViewById(R.id.appscene);
					active = false;
					ApiClient.setInOrderHome(false);
					ApiClient.setInServiceType(true);
					ApiClient.setFirstLoad(false);
					ApiClient.setHasMoreData(false);
					// The literal "today" is stored as the last update time for the next screen.
					ApiClient.setLastUpdateTime("today");
					ApiClient.setServiceTypeId(ServiceUtils.trimOrEmpty(tvServiceId.getText().toString()));
					ApiClient.setServiceTypeName(ServiceUtils.trimOrEmpty(tvItemName.getText().toString()));
					ApiClient.setAppScene(ServiceUtils.trimOrEmpty(tvAppScene.getText().toString()));

					// Called before startActivity so that it runs before MainActivity starts.
					CarRecordItem.initITEMS();
					Intent intent = new Intent(NewPortal.this, MainActivity.class);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

		// Same steps as the main grid, but without a try block; each value is trimmed by
		// String.trim and then again by trimOrEmpty.
		itemGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final TextView tvItemName = (TextView) view.findViewById(R.id.itemname);
				final TextView tvServiceId = (TextView) view.findViewById(R.id.serviceid);
				final TextView tvAppScene = (TextView) view.findViewById(R.id.appscene);

				active = false;
				ApiClient.setInOrderHome(false);
				ApiClient.setInServiceType(true);
				ApiClient.setFirstLoad(false);
				ApiClient.setHasMoreData(false);
				ApiClient.setLastUpdateTime("today");
				ApiClient.setServiceTypeId(ServiceUtils.trimOrEmpty(tvServiceId.getText().toString().trim()));
				ApiClient.setServiceTypeName(ServiceUtils.trimOrEmpty(tvItemName.getText().toString().trim()));
				ApiClient.setAppScene(ServiceUtils.trimOrEmpty(tvAppScene.getText().toString().trim()));
				CarRecordItem.initITEMS();
				Intent intent = new Intent(NewPortal.this, MainActivity.class);
				startActivity(intent);
			}
		});

		// Switches back from the item grid to the main grid without sending a new request; the
		// next poll refreshes the main data.
		gotoMainView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(System.currentTimeMillis() - lastClickTime > 2000) {
					lastClickTime = System.currentTimeMillis();
					itemGrid.setVisibility(View.GONE);
					gotoMainView.setVisibility(View.GONE);
					gotoJdView.setVisibility(View.VISIBLE);
					mainGrid.setVisibility(View.VISIBLE);
					itemListActive = false;
				}
			}
		});
	}

	/**
	 * Opens OptionMenuActivity at most once per 2 s window, using the shared lastClickTime stamp.
	 */
	public OnClickListener detailClickListener = new OnClickListener() {
		private Intent clickIntent = null;

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.detail) {
				if (System.currentTimeMillis() - lastClickTime > 2000) {
					lastClickTime = System.currentTimeMillis();
					clickIntent = new Intent(NewPortal.this, OptionMenuActivity.class);
					startActivity(clickIntent);
				}
			}
		}
	};

	public OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			Intent intent;
			switch (view.getId()) {
				case R.id.goback:
					// Acting only on the down event keeps the up event of the same tap from
					// opening a second dialog.
					if (event.getAction() != MotionEvent.ACTION_DOWN) break;
					DialogHelper.DialogBuilder tipDialog = new DialogHelper.DialogBuilder(NewPortal.this);
					tipDialog.setTitle("提示");
					tipDialog.setMessage("请确认退出登录?");
					tipDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					tipDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							NewPortal.this.finish();
						}
					});
					tipDialog.create().show();
					break;
				case R.id.goto_jd:
					// Clears inServiceType, sets inOrderHome and clears the service type id before
					// leaving for the order screen. The portal finishes, so returning requires a
					// new launch.
					if (event.getAction() != MotionEvent.ACTION_DOWN) break;
					ApiClient.setInServiceType(false);
					ApiClient.setInOrderHome(true);
					ApiClient.setServiceTypeId("");
					intent = new Intent(NewPortal.this, mngOrderActivity.class);
					startActivity(intent);
					NewPortal.this.finish();
					break;
				case R.id.queryCard:
					// There is no action filter here, so the 2 s window is what keeps the down and
					// up events of one tap from opening two Query screens.
					if (System.currentTimeMillis() - lastClickTime > 2000) {
						lastClickTime = System.currentTimeMillis();
						intent = new Intent(NewPortal.this, Query.class);
						startActivity(intent);
					}
					break;
				case R.id.portalrefresh:
					// Uses a 5 s window on the shared stamp and sends the same 1052 request as the
					// poll; the stamp is set after the thread starts.
					if (System.currentTimeMillis() - lastClickTime > 5000) {
						LoadingOverlay.overlayView.setVisibility(View.VISIBLE);
						HttpRequestThread httpRequestThread = new HttpRequestThread("/GetServiceTypeTree.html", "&showno=true", 1052, responseHandler);
						httpRequestThread.start();
						lastClickTime = System.currentTimeMillis();
					}
					break;
				case R.id.whiteBoard:
					// whiteBoard and workingtime share lastActionTime, so opening one blocks the
					// other for 2 s.
					if (System.currentTimeMillis() - lastActionTime > 2000) {
						lastActionTime = System.currentTimeMillis();
						intent = new Intent(NewPortal.this, WhiteBoardRepairActivity.class);
						startActivity(intent);
					}
					break;
				case R.id.workingtime:
					if (System.currentTimeMillis() - lastActionTime > 2000) {
						lastActionTime = System.currentTimeMillis();
						intent = new Intent(NewPortal.this, WorkingtimeActivity.class);
						startActivity(intent);
					}
					break;
				case R.id.goto_main:
					if(System.currentTimeMillis() - lastClickTime > 2000){
						itemGrid.setVisibility(View.GONE);
						mainGrid.setVisibility(View.VISIBLE);
						gotoJdView.setVisibility(View.VISIBLE);
						gotoMainView.setVisibility(View.GONE);
						itemListActive = false;
					}
					break;

				default:
					break;
			}
			// Returns false, so the touch is not consumed and the view's normal handling goes on.
			return false;
		}
	};

	@Override
	public void onDestroy() {
		active = false;
		// Ends the polling loop after its current sleep; super is called after the flags are set.
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		active = false;
		super.onPause();
	}

	@Override
	public void onRestart() {
		// Returning to the portal resets the service-type and order-home flags that the grid taps
		// and goto_jd set, and turns polling back on.
		active = true;
		ApiClient.setInServiceType(false);
		ApiClient.setInOrderHome(false);
		super.onRestart();
	}

	@Override
	public void onResume() {
		active = true;
		super.onResume();
	}

	@Override
	public void onStop() {
		active = false;
		super.onStop();
	}

	/**
	 * Starts a thread that exits after onDestroy. It is gated by active, which onPause, onStop,
	 * onDestroy and a grid tap clear and onRestart and onResume set again.
	 */
	public void startAutoRefresh(){
		active = true;
		if(ServiceUtils.hasRole("AppReception")){
			// Only the AppReception role gets the order button here.
			gotoJdView.setVisibility(View.VISIBLE);
		}
		// Reloads the main service list every 15 seconds while the portal is active
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (!destroyed) {
					// An empty store code means no store has been chosen yet, so the loop skips
					// the request but keeps sleeping and checking.
					if(active && !ApiClient.storeCode.equals("")) {
						HttpRequestThread httpRequestThread = new HttpRequestThread("/GetServiceTypeTree.html", "&showno=true", 1052, responseHandler);
						// Each poll starts a new thread, and its reply arrives through
						// responseHandler with what set to 1052.
						httpRequestThread.start();
					}
					try {
						// The check runs before the sleep, so the first request goes out at once
						// when the thread starts.
						Thread.sleep(15000);
					} catch (InterruptedException e) {
					}
				}
			}
		}).start();
	}

	/**
	 * Created in a field initializer on the UI thread, so messages are handled on the main looper
	 * where views can be touched.
	 */
	public Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// String.valueOf turns a null obj into "null", which is four characters long, so for
			// 1052 it reaches the short-reply branch and clears the grid instead of showing the
			// error toast.
			handleResponse(String.valueOf(msg.obj).trim(), msg.what);
			super.handleMessage(msg);
		}
	};

	public final void handleResponse(String _resp, Integer _action) {
		// An empty reply shows the error for that action code and leaves the current lists and
		// overlay as they are.
		if(_resp.length() == 0){
			ServiceUtils.showNoticeToast(this, DebugLog.getErrorMessage(_action));
			return;
		}
		switch (_action) {
			case 1055:
				DebugLog.log("获取门店列表 response=[" + _resp + "]");
				// Replies of 10 characters or fewer count as no data; for example "[]" gives a
				// toast here. A reply that fails to parse is ignored.
				if(_resp.length() <= 10 ){
					ServiceUtils.showNoticeToast(this, "获取门店信息异常.");
				}
				else{
					try{
						stores = new JSONArray(_resp);
						// The label and spinner appear only when there is more than one store, so
						// setupStoreSpinner is called from here only in that case.
						if (stores.length() > 1) {
							storeLabel.setVisibility(View.VISIBLE);
							storeSpinner.setVisibility(View.VISIBLE);
							setupStoreSpinner();
						}
					}catch(JSONException e){}
				}
				break;
			case 1052:
				DebugLog.log("主服务列表 response=[" + _resp + "]");
				// A short reply such as "[]" clears the main grid; a parse failure keeps the
				// previous list and leaves the overlay as it is.
				if(_resp.length() <= 10){
					showMainServices(new JSONArray());
				}
				else{
					try{
						JSONArray array = new JSONArray(_resp);
						showMainServices(array);
					}catch(JSONException e){}
				}
				break;
			case 1067:
				DebugLog.log("子服务列表 response=[" + _resp + "]");
				// Same rule for the item list: a short reply clears the grid, and a parse failure
				// is ignored.
				if(_resp.length() <= 10){
					showItemServices(new JSONArray());
				}
				else{
					try{
						JSONArray array = new JSONArray(_resp);
						showItemServices(array);
					}catch(JSONException e){}
				}
				break;
			default:
				break;
		}
	}

	public final void showMainServices(JSONArray _services){
		mainServices = new JSONArray();
		try {
			// Services with app scene "3" are not shown on the portal
			for (int i = 0; i < _services.length(); i++) {
				// getString throws when an entry has no appscene or is not an object, and the
				// outer catch then ends the loop. For [scene 1, no scene, scene 2], only the first
				// entry is kept.
				JSONObject service = (JSONObject) _services.opt(i);
				String sceneStr = service.getString("appscene");
				if(!sceneStr.equals("3")){
					mainServices.put(_services.get(i));
				}
			}
		} catch (Exception ex) {
		}

		// A new adapter is made on every reply so that the grid reads the new mainServices array.
		mainAdapter = new MainAdapter();
		mainGrid.setAdapter(mainAdapter);

		// While the item grid is showing, a poll reply replaces the main data without changing
		// which grid is visible.
		if(!itemListActive) {
			gotoMainView.setVisibility(View.GONE);
			gotoJdView.setVisibility(View.VISIBLE);
			itemGrid.setVisibility(View.GONE);
			mainGrid.setVisibility(View.VISIBLE);
		}
		mainAdapter.notifyDataSetChanged();
		LoadingOverlay.overlayView.setVisibility(View.GONE);
	}

	public final void showItemServices(JSONArray _services){
		itemServices = new JSONArray();
		try {
			for (int i = 0; i < _services.length(); i++) {
				// Same scene "3" filter and the same stop-at-first-bad-entry behaviour as
				// showMainServices.
				JSONObject service = (JSONObject) _services.opt(i);
				String sceneStr = service.getString("appscene");
				if(!sceneStr.equals("3")){
					itemServices.put(_services.get(i));
				}
			}
		} catch (Exception ex) {
		}

		itemAdapter = new ItemAdapter();
		itemGrid.setAdapter(itemAdapter);

		// Showing item services always switches to the item grid and swaps the order button for
		// the back-to-main button.
		mainGrid.setVisibility(View.GONE);
		itemGrid.setVisibility(View.VISIBLE);
		gotoJdView.setVisibility(View.GONE);
		gotoMainView.setVisibility(View.VISIBLE);
		itemListActive = true;
		itemAdapter.notifyDataSetChanged();
		LoadingOverlay.overlayView.setVisibility(View.GONE);
	}

	public final void setupStoreSpinner() {
		storeAdapter = new StoreAdapter(stores);

		storeSpinner.setAdapter(storeAdapter);
		storeAdapter.notifyDataSetChanged();

		// The listener is set before setSelection, so the selection the spinner reports, including
		// the first one, also changes the store code and reloads the main list.
		storeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try{
					// The id is the position (see getItemId) and is used as an index into the
					// activity's stores, the same array given to the adapter.
					JSONObject store = (JSONObject)stores.opt((int)id);
					ApiClient.setStoreCode(ServiceUtils.trimOrEmpty(store.getString("id")));

					HttpRequestThread httpRequestThread = new HttpRequestThread("/GetServiceTypeTree.html", "&showno=true", 1052, responseHandler);
					httpRequestThread.start();
				}catch (JSONException e){}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		if(stores.length() > 1){
			boolean isStorePresent = false;
			String defaultStore = "";
			for (int i = 0; i < stores.length(); i++) {
				JSONObject parent = (JSONObject) stores.opt(i);
				try{
					if(i == 0){
						defaultStore = ServiceUtils.trimOrEmpty(parent.getString("id"));
					}
					// Codes are compared after trimming; if several stores match, the last match's
					// index is the one left selected.
					if(ApiClient.storeCode.trim().equals(ServiceUtils.trimOrEmpty(parent.getString("id")))){
						isStorePresent = true;
						storeSpinner.setSelection(i);
					}
				}catch (JSONException ex){}
			}
			// Fall back to the first store when the current one is not in the list
			if(false == isStorePresent && defaultStore.trim().length() > 0){
				ApiClient.setStoreCode(defaultStore);
				HttpRequestThread httpRequestThread = new HttpRequestThread("/GetServiceTypeTree.html", "&showno=true", 1052, responseHandler);
				httpRequestThread.start();
			}
		}
		else{
			try{
				// With a single store, its id becomes the store code directly and the main list is
				// reloaded; an empty array changes nothing.
				if(stores.length() > 0){
					JSONObject store = (JSONObject)stores.opt(0);
					ApiClient.setStoreCode(ServiceUtils.trimOrEmpty(store.getString("id")));

					HttpRequestThread httpRequestThread = new HttpRequestThread("/GetServiceTypeTree.html", "&showno=true", 1052, responseHandler);
					httpRequestThread.start();
				}
			}catch (JSONException e){}
		}
	}

	/**
	 * Reads mainServices each time it is called, so it has to be replaced together with the array.
	 */
	public class MainAdapter extends BaseAdapter {
		public MainAdapter() {
		}

		@Override
		public int getCount() {
			return mainServices.length();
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
			MainHolder holder;
			// The holder pattern inflates a cell once and caches its views in the tag; recycled
			// cells only get new text.
			if (convertView == null) {
				holder = new MainHolder();
				convertView = LayoutInflater.from(NewPortal.this).inflate(R.layout.layout_main_portal_grid, null);
				holder.serviceId = (TextView) convertView.findViewById(R.id.serviceid);
				holder.itemName = (TextView) convertView.findViewById(R.id.itemname);
				holder.appScene = (TextView) convertView.findViewById(R.id.appscene);
				holder.carNo1 = (TextView) convertView.findViewById(R.id.carno1);
				holder.carNo2 = (TextView) convertView.findViewById(R.id.carno2);
				holder.carNo3 = (TextView) convertView.findViewById(R.id.carno3);
				convertView.setTag(holder);
			} else {
				holder = (MainHolder) convertView.getTag();
			}

			JSONObject service = (JSONObject) mainServices.opt(position);
			try {
				// All six keys are read with getString, so a missing key throws; fields set before
				// the failure show new text, while later ones keep the text of the recycled cell.
				holder.serviceId.setText(service.getString("id"));
				holder.itemName.setText(service.getString("text"));
				holder.appScene.setText(service.getString("appscene"));
				holder.carNo1.setText(ServiceUtils.trimOrEmpty(service.getString("carno1")));
				holder.carNo2.setText(ServiceUtils.trimOrEmpty(service.getString("carno2")));
				holder.carNo3.setText(ServiceUtils.trimOrEmpty(service.getString("carno3")));
			} catch (Exception ex) {
				DebugLog.log("json format error.");
			}
			return convertView;
		}
	}

	public class ItemAdapter extends BaseAdapter {
		public ItemAdapter() {
		}

		@Override
		public int getCount() {
			return itemServices.length();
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
			ItemHolder holder;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = LayoutInflater.from(NewPortal.this).inflate(R.layout.layout_item_portal_grid, null);
				holder.serviceId = (TextView) convertView.findViewById(R.id.serviceid);
				holder.itemName = (TextView) convertView.findViewById(R.id.itemname);
				holder.appScene = (TextView) convertView.findViewById(R.id.appscene);
				holder.carNo1 = (TextView) convertView.findViewById(R.id.carno1);
				holder.carNo2 = (TextView) convertView.findViewById(R.id.carno2);
				holder.carNo3 = (TextView) convertView.findViewById(R.id.carno3);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			// Entries come from itemServices at call time, and a missing key has the same effect
			// as in MainAdapter.
			JSONObject service = (JSONObject) itemServices.opt(position);
			try {
				holder.serviceId.setText(service.getString("id"));
				// Any flag other than "1", including an empty or missing one, marks the entry with
				// the "(旧)" suffix.
				if(!ServiceUtils.trimOrEmpty(service.optString("flag")).equals("1")){
					holder.itemName.setText(service.getString("text") + "(旧)");
				}
				else{
					holder.itemName.setText(service.getString("text"));
				}
				holder.appScene.setText(service.getString("appscene"));
				holder.carNo1.setText(ServiceUtils.trimOrEmpty(service.getString("carno1")));
				holder.carNo2.setText(ServiceUtils.trimOrEmpty(service.getString("carno2")));
				holder.carNo3.setText(ServiceUtils.trimOrEmpty(service.getString("carno3")));
			} catch (Exception ex) {
				DebugLog.log("json format error.");
			}
			return convertView;
		}
	}

	/**
	 * Keeps its own reference to the array and fixes the count when it is built, so a new adapter
	 * is needed when stores is replaced.
	 */
	public class StoreAdapter extends BaseAdapter {
		public StoreAdapter(JSONArray stores){
			this.stores = stores;
			this.count = stores.length();
		}

		@Override
		public int getCount() {
			return count;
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
			// Inflates a new row on every call and ignores convertView, using the application
			// context.
			convertView = LayoutInflater.from(NewPortal.this.getApplicationContext()).inflate(R.layout.store_select_adapter, null);
			TextView textIdView = (TextView) convertView.findViewById(R.id.tid);
			TextView textTextView = (TextView) convertView.findViewById(R.id.text);

			JSONObject store = (JSONObject) this.stores.opt(position);

			try {
				textIdView.setText(ServiceUtils.trimOrEmpty(store.getString("id")));
				textTextView.setText(ServiceUtils.trimOrEmpty(store.getString("text")));
			} catch (JSONException e) {
				DebugLog.log("Err.jdCarDispatch dropdown json format error.");
			}
			return convertView;
		}

		/**
		 * Set once in the constructor from the array length.
		 */
		public int count = 0;
		public JSONArray stores;
	}

	/**
	 * Caches the six text views of a main grid cell; the click listener reads three of them back.
	 */
	public static class MainHolder {
		public TextView serviceId;
		public TextView itemName;
		public TextView appScene;
		public TextView carNo1;
		public TextView carNo2;
		public TextView carNo3;

		public MainHolder() {
		}
	}

	/**
	 * Same role for item grid cells, filled by ItemAdapter.
	 */
	public static class ItemHolder {
		public TextView serviceId;
		public TextView itemName;
		public TextView appScene;
		public TextView carNo1;
		public TextView carNo2;
		public TextView carNo3;

		public ItemHolder() {
		}
	}
}
