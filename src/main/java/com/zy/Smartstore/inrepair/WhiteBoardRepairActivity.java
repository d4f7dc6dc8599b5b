/*
 * Shows a board of repair orders and lets staff browse them by due date, by other store, or
 * grouped by plate. Network calls run on RequestThread. Each result comes back through a Handler
 * to handleResponse on the main thread, which parses rows into CarRecord objects. Those records
 * live in static CarRecordItem lists: totalITEMS holds the first fetch, tmpSearchITEMS the current
 * tab, and tmpITEMS the plate-search subset. The searchActive flag decides which of the last two
 * the flat list, its click handler and the jump buttons read. A tap on a row opens InfoActivity
 * with the row's order id and plate.
 */
package com.zy.Smartstore.inrepair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.adapter.JSONHelper;
import com.zy.record.CarRecord;
import com.zy.record.CarRecordItem;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

/**
 * One screen with seven tabs, a flat list and a grouped list. Only one list is visible at a time,
 * switched by showDataViews and showRepairViews.
 */
public class WhiteBoardRepairActivity extends Activity {
	/**
	 * Name of the shared preferences file whose session data is restored before any request is
	 * sent.
	 */
	private final String prefsFileName = "settings";
	/**
	 * Time of the last accepted tap on the flat list, used to drop taps that come within 3000 ms
	 * of it.
	 */
	private long lastClickTime = 0;
	/**
	 * Scratch count that CarregnoGroupAdapter recomputes on each row bind; nothing else reads it.
	 */
	private int repairCount = 0;
	
	SharedPreferences prefs;

	private TextView outTimeView, todayView, tomorrowView, thisWeekView;
	private TextView otherStoreView, repairInfoView, banpenInfoView;
	private TextView headerLabelView;
	private TextView closeView;
	private LinearLayout estHeaderLayout, repairHeaderLayout;
	private RecordListAdapter recordAdapter;
	private CarregnoGroupAdapter groupAdapter;
	private ListView dataList;
	private ListView repairList;
	private EditText searchEdit;
	private Button searchButton;
	private Button gotoBeginButton, gotoEndButton;
	private Button clearButton;

	/**
	 * True only after highlightOtherStoreTab. It makes the first column show the repair store name
	 * in place of the row number.
	 */
	private Boolean showStoreColumn = false;
	/**
	 * Holds the last Rows array from a cross-store or repair response.
	 */
	private JSONArray rows = new JSONArray();
	/**
	 * Selects the list the flat adapter reads: tmpITEMS when true, tmpSearchITEMS when false.
	 * getCount, getView, the row click and the jump buttons must all agree on it, or positions
	 * point into the wrong list.
	 */
	private Boolean searchActive = false;
	/**
	 * Distinct plates in the order they first appear in a repair response; there is one group row
	 * per entry.
	 */
	private List<String> carregnos = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_white_board_repair);
		// The session must be restored before the first RequestThread below calls ApiClient.
		prefs = getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
		ServiceUtils.restoreSession(prefs);

		// The overlay is static and stays visible until the first response is handled, where a
		// finally block or the empty-response path hides it.
		LoadingOverlay.overlayView = ServiceUtils.addProgressBar(this, null);
		LoadingOverlay.overlayView.setVisibility(View.VISIBLE);

		// 变量初始化
		outTimeView = (TextView) findViewById(R.id.outtime);
		todayView = (TextView) findViewById(R.id.today);
		tomorrowView = (TextView) findViewById(R.id.tomorrow);
		thisWeekView = (TextView) findViewById(R.id.thisweek);
		otherStoreView = (TextView) findViewById(R.id.otherstore);
		repairInfoView = (TextView) findViewById(R.id.repairinfo);
		banpenInfoView = (TextView) findViewById(R.id.banpeninfo);
		banpenInfoView.setVisibility(View.VISIBLE);
		repairInfoView.setVisibility(View.VISIBLE);
		headerLabelView = (TextView) findViewById(R.id.noHeader);
		closeView = (TextView) findViewById(R.id.close);
		
		dataList = (ListView) findViewById(R.id.datalist);
		repairList = (ListView) findViewById(R.id.repairlist);
		estHeaderLayout = (LinearLayout) findViewById(R.id.EstHeader_Layout);
		repairHeaderLayout = (LinearLayout) findViewById(R.id.RepairHeader_Layout);
		searchEdit = (EditText) findViewById(R.id.searchinfo);
		searchButton = (Button) findViewById(R.id.search);
		gotoBeginButton = (Button) findViewById(R.id.gotobegin);
		gotoEndButton = (Button) findViewById(R.id.gotoend);
		clearButton = (Button) findViewById(R.id.clear);
		// 事件设定
		searchButton.setOnClickListener(clickListener);
		gotoBeginButton.setOnClickListener(clickListener);
		gotoEndButton.setOnClickListener(clickListener);
		clearButton.setOnClickListener(clickListener);
		closeView.setOnTouchListener(touchListener);
		outTimeView.setOnTouchListener(touchListener);
		todayView.setOnTouchListener(touchListener);
		tomorrowView.setOnTouchListener(touchListener);
		thisWeekView.setOnTouchListener(touchListener);
		otherStoreView.setOnTouchListener(touchListener);
		repairInfoView.setOnTouchListener(touchListener);
		banpenInfoView.setOnTouchListener(touchListener);

		// 清空临时LIST
		CarRecordItem.tmpSearchITEMS.clear();
		CarRecordItem.totalITEMS.clear();
		// 关键字变化事件
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering runs on every keystroke. When the box becomes empty, the clear button
				// is hidden and searchActive is reset so the tab's full list shows again.
				if (searchEdit.getText().toString().length() > 0) {
					filterByCarregno();
					searchEdit.setCursorVisible(true);
					clearButton.setVisibility(View.VISIBLE);
				} else {
					searchActive = false;
					recordAdapter.notifyDataSetChanged();
					clearButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		// The watcher uses recordAdapter, which is only assigned below, so no text change may
		// happen before that assignment.
		searchEdit.addTextChangedListener(watcher);
		
		recordAdapter = new RecordListAdapter();
		dataList.setAdapter(recordAdapter);
		
		groupAdapter = new CarregnoGroupAdapter();
		repairList.setAdapter(groupAdapter);
		
		dataList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// Example: a tap accepted at time t makes a tap at t+2000 do nothing, while a
					// tap at t+3500 opens the detail screen and becomes the new reference time.
					if (System.currentTimeMillis() - lastClickTime > 3000) {
						lastClickTime = System.currentTimeMillis();
						Intent intent = new Intent(
								WhiteBoardRepairActivity.this,
								com.zy.Smartstore.InfoActivity.class);
						Bundle data = new Bundle();
						String orderid = "";
						String carRegno = "";
						// arg2 is the position in whichever list the adapter is showing. Any
						// exception, such as a stale index, is swallowed, so the tap does nothing.
						if (searchActive) {
							orderid = ServiceUtils
									.trimOrEmpty(CarRecordItem.tmpITEMS
											.get(arg2).getOrderid());
							carRegno = ServiceUtils
									.trimOrEmpty(CarRecordItem.tmpITEMS
											.get(arg2).getCarregno());
						} else {
							orderid = ServiceUtils
									.trimOrEmpty(CarRecordItem.tmpSearchITEMS
											.get(arg2).getOrderid());
							carRegno = ServiceUtils
									.trimOrEmpty(CarRecordItem.tmpSearchITEMS
											.get(arg2).getCarregno());
						}
						data.putSerializable("orderid", orderid);
						data.putSerializable("carregno", carRegno);
						intent.putExtras(data);
						startActivity(intent);
					}
				} catch (Exception ex) {
				}
			}
		});
		// 启动线程获取数据
		ServiceUtils.showNoticeToast(WhiteBoardRepairActivity.this,
				"最近一周内看板数据获取中...");
		// Type 0x409 sends the reply to loadTotalRecords, which then opens the overdue tab.
		new RequestThread("/GetOrderitemList.html", "", 0x409).start();
	}

	/**
	 * Runs for each touch event the views deliver, not only for clicks. It returns false, so the
	 * touch is not consumed.
	 */
	private OnTouchListener touchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.close:
				WhiteBoardRepairActivity.this.finish();
				break;
			case R.id.outtime:
				// The four date tabs filter totalITEMS locally with no network call. The last
				// three tabs fetch fresh data from the server instead.
				highlightOutTimeTab();
				applyFilter(1);
				break;
			case R.id.today:
				highlightTodayTab();
				applyFilter(2);
				break;
			case R.id.tomorrow:
				highlightTomorrowTab();
				applyFilter(3);
				break;
			case R.id.thisweek:
				highlightThisWeekTab();
				applyFilter(4);
				break;
			case R.id.otherstore:
				// The overlay is shown before the request and hidden again in handleResponse once
				// the reply arrives.
				LoadingOverlay.overlayView.setVisibility(View.VISIBLE);
				highlightOtherStoreTab();
				new RequestThread("/getOtherstoreOrderitem.html", "", 0x437).start();
				break;
			case R.id.repairinfo:
					LoadingOverlay.overlayView.setVisibility(View.VISIBLE);
					// The repair and banpen tabs share type 0x438, so both replies go through
					// loadRepairRecords into the grouped view.
					highlightRepairTab();
					new RequestThread("/GetRepairRecordOrderItem.html", "",
							0x438).start();
				break;
			case R.id.banpeninfo:
				LoadingOverlay.overlayView.setVisibility(View.VISIBLE);
				highlightBanpenTab();
				new RequestThread("/GetBanpenRecordOrderItem.html", "",
						0x438).start();
				break;
			default:
				break;
			}
			return false;
		}
	};

	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gotobegin:
				// Jumps only when the active list has rows, so an empty list never gets a
				// selection call.
				if ((searchActive ? CarRecordItem.tmpITEMS.size() > 0
						: CarRecordItem.tmpSearchITEMS.size() > 0)) {
					dataList.setSelection(0);
				}
				break;
			case R.id.gotoend:
				int pos;
				if ((searchActive ? CarRecordItem.tmpITEMS.size() > 0
						: CarRecordItem.tmpSearchITEMS.size() > 0)) {
					// The last index is size minus one. With 12 rows, the selection moves to
					// position 11.
					pos = (searchActive ? CarRecordItem.tmpITEMS.size()
							: CarRecordItem.tmpSearchITEMS.size()) - 1;
					dataList.setSelection(pos);
				}
				break;
			case R.id.search:
			case R.id.clear:
				// searchActive is reset here. setText("") then fires the watcher with empty text,
				// which resets it as well.
				searchActive = false;
				searchEdit.setText("");
				// This also brings back the flat list when the grouped repair view was showing.
				showDataViews();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The field is built with the activity on the main thread, so handleMessage runs there even
	 * though RequestThread sends from a background thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A null obj, which happens when the request threw, becomes an empty string.
			// handleResponse treats that as a failed call.
			String result = msg.obj == null ? "" : String.valueOf(msg.obj).trim();
			handleResponse(result, msg.what);
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Rebuilds tmpITEMS from scratch on each call, so deleting characters widens the result again.
	 * The keyword is trimmed and upper-cased, then matched as a substring of the stored plate. For
	 * example, typing " ab1 " searches for "AB1", which matches "XAB123" but not a stored
	 * "xab123".
	 */
	public void filterByCarregno(){
		searchActive = true;
		CarRecordItem.tmpITEMS.clear();
		for (int i = 0; i < CarRecordItem.tmpSearchITEMS.size(); i++) {
			String keyInfo = searchEdit.getText().toString().trim().toUpperCase();
			if (CarRecordItem.tmpSearchITEMS.get(i).getCarregno().indexOf(keyInfo) != -1) {
				CarRecordItem.tmpITEMS.add(CarRecordItem.tmpSearchITEMS.get(i));
			}
		}
		recordAdapter.notifyDataSetChanged();
	}

	/**
	 * Hides the grouped view and shows the flat list, refreshing its adapter so it rereads the
	 * current list.
	 */
	private void showDataViews() {
		repairHeaderLayout.setVisibility(View.GONE);
		repairList.setVisibility(View.GONE);
		recordAdapter.notifyDataSetChanged();
		estHeaderLayout.setVisibility(View.VISIBLE);
		dataList.setVisibility(View.VISIBLE);
	}
	
	/**
	 * This refreshes the flat adapter only. loadRepairRecords refreshes the group adapter after
	 * calling this.
	 */
	private void showRepairViews(){
		estHeaderLayout.setVisibility(View.GONE);
		dataList.setVisibility(View.GONE);
		recordAdapter.notifyDataSetChanged();
		repairHeaderLayout.setVisibility(View.VISIBLE);
		repairList.setVisibility(View.VISIBLE);
	}

	/**
	 * An empty response shows a message built from the request type and hides the overlay.
	 * Otherwise each known type parses {IsError, Rows}. Parse errors are swallowed, and each
	 * type's finally block still hides the overlay.
	 */
	private void handleResponse(String response, int type) {
		if (response.length() == 0) {
			ServiceUtils.showNoticeToast(WhiteBoardRepairActivity.this,
					DebugLog.describeErrorCode(type));
			LoadingOverlay.overlayView.setVisibility(View.GONE);
			return;
		}

		try {
			JSONObject jobj;
			JSONArray jarr;
			switch (type) {
			case 0x409:// 检索数据
				DebugLog.log("看板数据 response=[" + response + "]");
				try {
					jobj = new JSONObject(response);
					if (jobj.getBoolean("IsError")) {
						ServiceUtils.showNoticeToast(
								WhiteBoardRepairActivity.this, "数据获取失败!");
					} else {
						jarr = jobj.getJSONArray("Rows");
						loadTotalRecords(jarr);
					}
					// This runs even when IsError is true, so the overdue tab then filters
					// whatever totalITEMS holds, which is empty right after onCreate.
					applyFilter(1);
					// This sets showStoreColumn to false before the list lays out again, because
					// the adapter change only schedules a redraw.
					highlightOutTimeTab();
				} catch (JSONException e) {

				} finally {
					LoadingOverlay.overlayView.setVisibility(View.GONE);
				}
				break;
			case 0x437://跨店施工信息
				DebugLog.log("看板数据 response=[" + response + "]");
				try {
					jobj = new JSONObject(response);
					if (jobj.getBoolean("IsError")) {
						ServiceUtils.showNoticeToast(
								WhiteBoardRepairActivity.this, "数据获取失败!");
					} else {
						jarr = jobj.getJSONArray("Rows");
						rows = jarr;
						// Cross-store rows go straight into tmpSearchITEMS and leave totalITEMS
						// alone, so the date tabs still filter the original fetch afterwards.
						loadCrossStoreRecords(jarr);
					}
				} catch (JSONException e) {

				} finally {
					LoadingOverlay.overlayView.setVisibility(View.GONE);
				}
				break;
			case 0x438://维修信息
				DebugLog.log("看板数据 response=[" + response + "]");
				try {
					jobj = new JSONObject(response);
					if (jobj.getBoolean("IsError")) {
						ServiceUtils.showNoticeToast(
								WhiteBoardRepairActivity.this, "数据获取失败!");
					} else {
						jarr = jobj.getJSONArray("Rows");
						rows = jarr;
						loadRepairRecords(jarr);
					}
				} catch (JSONException e) {

				} finally {
					LoadingOverlay.overlayView.setVisibility(View.GONE);
				}
				break;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Replaces totalITEMS with the parsed rows. A row that fails to parse is logged and skipped,
	 * so the list can be shorter than the array.
	 */
	private void loadTotalRecords(JSONArray rows) {
		CarRecordItem.totalITEMS.clear();
		for (int j = 0; j < rows.length(); j++) {
			try {
				JSONObject jObj = (JSONObject) rows.opt(j);
				CarRecord carRepairRecord = JSONHelper.parseObject(jObj,
						CarRecord.class);
				CarRecordItem.totalITEMS.add(carRepairRecord);
			} catch (JSONException e) {
				DebugLog.log("Json Record Format Err.");
			}
		}
	}
	
	/**
	 * Fills the current tab list straight from the response. Rows that fail to parse are skipped.
	 */
	private void loadCrossStoreRecords(JSONArray rows){
		CarRecordItem.tmpSearchITEMS.clear();
		for (int j = 0; j < rows.length(); j++) {
			try {
				JSONObject jObj = (JSONObject) rows.opt(j);
				CarRecord repairRecordItem = JSONHelper.parseObject(jObj,
						CarRecord.class);
				CarRecordItem.tmpSearchITEMS.add(repairRecordItem);
			} catch (JSONException e) {
				continue;
			}
		}
		// An empty result shows a notice but still switches to the flat list, which then shows no
		// rows in place of the previous tab.
		if (CarRecordItem.tmpSearchITEMS.size() == 0) {
			ServiceUtils.showNoticeToast(WhiteBoardRepairActivity.this,
					"没有跨门店施工项目信息.");
		}
		showDataViews();
	}
	
	/**
	 * Rebuilds the grouped repair view from one response. A new plate group starts at each row
	 * whose plate has no group yet, so a plate with several orders is one group.
	 */
	private void loadRepairRecords(JSONArray rows){
		CarRecordItem.tmpSearchITEMS.clear();
		carregnos.clear();
		// The adapter is told that both lists are empty before they are refilled, so the ListView
		// never holds group positions from the previous response.
		groupAdapter.notifyDataSetChanged();
		for (int j = 0; j < rows.length(); j++) {
			try {
				JSONObject jObj = (JSONObject) rows.opt(j);
				CarRecord repairRecordItem = JSONHelper.parseObject(jObj,
						CarRecord.class);
				CarRecordItem.tmpSearchITEMS.add(repairRecordItem);
				// Example: rows with plates A, B, A give carregnos [A, B]. Group A later counts
				// two orders and group B one. contains uses exact string equality, so plates that
				// differ only in spaces form separate groups.
				if (!carregnos.contains(repairRecordItem.getCarregno())) {
					carregnos.add(repairRecordItem.getCarregno());
				}
			} catch (JSONException e) {
				continue;
			}
		}
		showRepairViews();
		groupAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds tmpSearchITEMS from totalITEMS for one tab and then shows the flat list. Times are
	 * compared as milliseconds against the day bounds from ServiceUtils.
	 */
	private void applyFilter(int filterType) {
		// The search is reset first so the adapter reads tmpSearchITEMS. Clearing the box fires
		// the watcher, which then hides the clear button.
		searchActive = false;
		searchEdit.setText("");
		String notice = "";
		CarRecordItem.tmpSearchITEMS.clear();
		switch (filterType) {
		// Overdue means a non-empty estimate before the start of today and a pay status other than
		// "1". Example: an estimate 1 ms before today's start with status "0" is kept; the same
		// row with status "1" is not.
		case 1:
			for (int i = 0; i < CarRecordItem.totalITEMS.size(); i++) {
				if ((ServiceUtils.trimOrEmpty(
						CarRecordItem.totalITEMS.get(i).getEstimateendtime())
						.length() > 0)
						&& (ServiceUtils.parseDateMillis(CarRecordItem.totalITEMS
								.get(i).getEstimateendtime()) < ServiceUtils
								.startOfDayMillis())
						&& (CarRecordItem.totalITEMS.get(i).getPaystatus()
								.equals("1") == false)) {
					CarRecordItem.tmpSearchITEMS
							.add(CarRecordItem.totalITEMS.get(i));
				}
			}
			notice = "昨天以前";
			break;
		// Both bounds are inclusive, so an estimate exactly at endOfDayMillis still counts as
		// today.
		case 2:
			for (int i = 0; i < CarRecordItem.totalITEMS.size(); i++) {
				if ((ServiceUtils.parseDateMillis(CarRecordItem.totalITEMS
						.get(i).getEstimateendtime()) >= ServiceUtils
						.startOfDayMillis())
						&& (ServiceUtils.parseDateMillis(CarRecordItem.totalITEMS
								.get(i).getEstimateendtime()) <= ServiceUtils
								.endOfDayMillis())) {
					CarRecordItem.tmpSearchITEMS
							.add(CarRecordItem.totalITEMS.get(i));
				}
			}
			notice = "今天交车";
			break;
		case 3:
			for (int i = 0; i < CarRecordItem.totalITEMS.size(); i++) {
				// 86400000 ms is one day, so both of today's bounds shift to tomorrow's.
				if ((ServiceUtils.parseDateMillis(CarRecordItem.totalITEMS
						.get(i).getEstimateendtime()) >= ServiceUtils
						.startOfDayMillis() + 86400000)
						&& (ServiceUtils.parseDateMillis(CarRecordItem.totalITEMS
								.get(i).getEstimateendtime()) <= ServiceUtils
								.endOfDayMillis() + 86400000)) {
					CarRecordItem.tmpSearchITEMS
							.add(CarRecordItem.totalITEMS.get(i));
				}
			}
			notice = "明天交车";
			break;
		case 4:
			for (int i = 0; i < CarRecordItem.totalITEMS.size(); i++) {
				// The range runs from the start of today to 604800000 ms (seven days) later,
				// inclusive. An estimate exactly seven days after today's start is included, and
				// one from earlier today is too.
				if ((ServiceUtils.parseDateMillis(CarRecordItem.totalITEMS
						.get(i).getEstimateendtime()) >= ServiceUtils
						.startOfDayMillis())
						&& (ServiceUtils.parseDateMillis(CarRecordItem.totalITEMS
								.get(i).getEstimateendtime()) <= ServiceUtils
								.startOfDayMillis() + 604800000)) {
					CarRecordItem.tmpSearchITEMS
							.add(CarRecordItem.totalITEMS.get(i));
				}
			}
			notice = "一周内交车";
			break;
		case 5:
			for (int i = 0; i < CarRecordItem.totalITEMS.size(); i++) {
				// Keeps rows whose source store id is non-empty and differs from
				// ApiClient.storeCode.
				if (CarRecordItem.totalITEMS.get(i).getSourcestoreid()
						.equals(ApiClient.storeCode) == false
						&& ServiceUtils
								.trimOrEmpty(
										CarRecordItem.totalITEMS.get(i)
												.getSourcestoreid()).length() > 0) {
					CarRecordItem.tmpSearchITEMS
							.add(CarRecordItem.totalITEMS.get(i));
				}
			}
			notice = "跨门店";
			break;
		case 6:
			for (int i = 0; i < CarRecordItem.totalITEMS.size(); i++) {
				if (CarRecordItem.totalITEMS.get(i).getSourcestoreid()
						.equals(ApiClient.storeCode) == false
						&& ServiceUtils
								.trimOrEmpty(
										CarRecordItem.totalITEMS.get(i)
												.getSourcestoreid()).length() > 0) {
					CarRecordItem.tmpSearchITEMS
							.add(CarRecordItem.totalITEMS.get(i));
				}
			}
			notice = "美容施工";
			break;
		case 7:
			for (int i = 0; i < CarRecordItem.totalITEMS.size(); i++) {
				if (CarRecordItem.totalITEMS.get(i).getSourcestoreid()
						.equals(ApiClient.storeCode) == false
						&& ServiceUtils
								.trimOrEmpty(
										CarRecordItem.totalITEMS.get(i)
												.getSourcestoreid()).length() > 0) {
					CarRecordItem.tmpSearchITEMS
							.add(CarRecordItem.totalITEMS.get(i));
				}
			}
			notice = "钣喷施工";
			break;
		default:
			break;
		}
		// With no match, the message names the tab's label. An unknown filterType leaves the label
		// empty and the list empty.
		if (CarRecordItem.tmpSearchITEMS.size() == 0) {
			ServiceUtils.showNoticeToast(WhiteBoardRepairActivity.this, "没有找到"
					+ notice + "记录信息.");
		}
		showDataViews();
	}

	/**
	 * Each highlight method paints its own tab blue and the other six black, and sets
	 * showStoreColumn for the next redraw.
	 */
	private void highlightOutTimeTab() {
		outTimeView.setTextColor(getResources().getColor(R.color.blue));
		todayView.setTextColor(getResources().getColor(R.color.black));
		tomorrowView.setTextColor(getResources().getColor(R.color.black));
		thisWeekView.setTextColor(getResources().getColor(R.color.black));
		otherStoreView.setTextColor(getResources().getColor(R.color.black));
		repairInfoView.setTextColor(getResources().getColor(R.color.black));
		banpenInfoView.setTextColor(getResources().getColor(R.color.black));
		showStoreColumn = false;
	}

	private void highlightTodayTab() {
		outTimeView.setTextColor(getResources().getColor(R.color.black));
		todayView.setTextColor(getResources().getColor(R.color.blue));
		tomorrowView.setTextColor(getResources().getColor(R.color.black));
		thisWeekView.setTextColor(getResources().getColor(R.color.black));
		otherStoreView.setTextColor(getResources().getColor(R.color.black));
		repairInfoView.setTextColor(getResources().getColor(R.color.black));
		banpenInfoView.setTextColor(getResources().getColor(R.color.black));
		showStoreColumn = false;
	}

	private void highlightTomorrowTab() {
		outTimeView.setTextColor(getResources().getColor(R.color.black));
		todayView.setTextColor(getResources().getColor(R.color.black));
		tomorrowView.setTextColor(getResources().getColor(R.color.blue));
		thisWeekView.setTextColor(getResources().getColor(R.color.black));
		otherStoreView.setTextColor(getResources().getColor(R.color.black));
		repairInfoView.setTextColor(getResources().getColor(R.color.black));
		banpenInfoView.setTextColor(getResources().getColor(R.color.black));
		showStoreColumn = false;
	}

	private void highlightThisWeekTab() {
		outTimeView.setTextColor(getResources().getColor(R.color.black));
		todayView.setTextColor(getResources().getColor(R.color.black));
		tomorrowView.setTextColor(getResources().getColor(R.color.black));
		thisWeekView.setTextColor(getResources().getColor(R.color.blue));
		otherStoreView.setTextColor(getResources().getColor(R.color.black));
		repairInfoView.setTextColor(getResources().getColor(R.color.black));
		banpenInfoView.setTextColor(getResources().getColor(R.color.black));
		showStoreColumn = false;
	}

	private void highlightOtherStoreTab() {
		outTimeView.setTextColor(getResources().getColor(R.color.black));
		todayView.setTextColor(getResources().getColor(R.color.black));
		tomorrowView.setTextColor(getResources().getColor(R.color.black));
		thisWeekView.setTextColor(getResources().getColor(R.color.black));
		otherStoreView.setTextColor(getResources().getColor(R.color.blue));
		repairInfoView.setTextColor(getResources().getColor(R.color.black));
		banpenInfoView.setTextColor(getResources().getColor(R.color.black));
		// Only this tab turns on the store column in the flat list.
		showStoreColumn = true;
	}
	
	private void highlightRepairTab() {
		outTimeView.setTextColor(getResources().getColor(R.color.black));
		todayView.setTextColor(getResources().getColor(R.color.black));
		tomorrowView.setTextColor(getResources().getColor(R.color.black));
		thisWeekView.setTextColor(getResources().getColor(R.color.black));
		otherStoreView.setTextColor(getResources().getColor(R.color.black));
		repairInfoView.setTextColor(getResources().getColor(R.color.blue));
		banpenInfoView.setTextColor(getResources().getColor(R.color.black));
		showStoreColumn = false;
	}
	
	private void highlightBanpenTab() {
		outTimeView.setTextColor(getResources().getColor(R.color.black));
		todayView.setTextColor(getResources().getColor(R.color.black));
		tomorrowView.setTextColor(getResources().getColor(R.color.black));
		thisWeekView.setTextColor(getResources().getColor(R.color.black));
		otherStoreView.setTextColor(getResources().getColor(R.color.black));
		repairInfoView.setTextColor(getResources().getColor(R.color.black));
		banpenInfoView.setTextColor(getResources().getColor(R.color.blue));
		showStoreColumn = false;
	}

	/**
	 * Caches a flat row's views through setTag, so recycled rows skip findViewById.
	 */
	private static class RecordHolder {
		private TextView noView;
		private TextView carregnoView;
		private TextView serviceTypeView;
		private TextView serviceNameView;
		private TextView createTimeView;
		private TextView estimateEndTimeView;
		private TextView groupNameView;
		private TextView stationNameView;
		private TextView statusView;
	}

	/**
	 * getItem returns the position itself rather than a record. Callers index the static lists
	 * directly.
	 */
	class RecordListAdapter extends BaseAdapter {
		public int getCount() {
			return (searchActive ? CarRecordItem.tmpITEMS.size()
					: CarRecordItem.tmpSearchITEMS.size());
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RecordHolder holder = null;
			if (convertView == null) {
				holder = new RecordHolder();
				convertView = LayoutInflater.from(
						WhiteBoardRepairActivity.this).inflate(
						R.layout.whiteboard_repair_lv, null);
				holder.noView = (TextView) convertView.findViewById(R.id.no);
				holder.carregnoView = (TextView) convertView
						.findViewById(R.id.carregno);
				holder.serviceTypeView = (TextView) convertView
						.findViewById(R.id.servicetypename);
				holder.serviceNameView = (TextView) convertView
						.findViewById(R.id.servicename);
				holder.createTimeView = (TextView) convertView
						.findViewById(R.id.createtime);
				holder.estimateEndTimeView = (TextView) convertView
						.findViewById(R.id.estimateendtime);
				holder.groupNameView = (TextView) convertView
						.findViewById(R.id.groupname);
				holder.stationNameView = (TextView) convertView
						.findViewById(R.id.stationname);
				holder.statusView = (TextView) convertView
						.findViewById(R.id.status);
				convertView.setTag(holder);
			} else {
				holder = (RecordHolder) convertView.getTag();
			}

			// The background is set on each bind, because a recycled view keeps the colour of its
			// previous position.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.tb1));
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.tb2));
			}

			// headerLabelView belongs to the activity, not the row, so each bind rewrites the
			// column title to match showStoreColumn.
			if (!showStoreColumn) {
				headerLabelView.setText("序号");
				// The row number is 1-based: position 0 shows "1".
				holder.noView.setText(String.valueOf(position + 1));
			} else {
				headerLabelView.setText("门店");
				holder.noView
						.setText(searchActive ? CarRecordItem.tmpITEMS.get(
								position).getRepairstorename() : CarRecordItem.tmpSearchITEMS
								.get(position).getRepairstorename());
			}
			if (searchActive) {
				holder.carregnoView.setText(ServiceUtils
						.trimOrEmpty(CarRecordItem.tmpITEMS.get(position)
								.getCarregno()));
				holder.serviceTypeView.setText(ServiceUtils
						.trimOrEmpty(CarRecordItem.tmpITEMS.get(position)
								.getServicetypename()));
				holder.serviceNameView.setText(ServiceUtils
						.trimOrEmpty(CarRecordItem.tmpITEMS.get(position)
								.getServicename()));
				holder.createTimeView.setText(ServiceUtils
						.formatShortDateTime(CarRecordItem.tmpITEMS
								.get(position).getCreatetime(), false));
				holder.estimateEndTimeView
						.setText(ServiceUtils.formatShortDateTime(CarRecordItem.tmpITEMS
								.get(position).getEstimateendtime(), false));
				holder.groupNameView.setText(ServiceUtils
						.trimOrEmpty(CarRecordItem.tmpITEMS.get(position)
								.getGroupname()));
				holder.stationNameView.setText(ServiceUtils
						.trimOrEmpty(CarRecordItem.tmpITEMS.get(position)
								.getStationname()));
				holder.statusView.setText(ServiceUtils
						.describeRepairStatus(CarRecordItem.tmpITEMS
								.get(position).getStatus().toString()));
			} else {
				holder.carregnoView.setText(ServiceUtils
						.trimOrEmpty(CarRecordItem.tmpSearchITEMS
								.get(position).getCarregno()));
				holder.serviceTypeView.setText(ServiceUtils
						.trimOrEmpty(CarRecordItem.tmpSearchITEMS
								.get(position).getServicetypename()));
				holder.serviceNameView.setText(ServiceUtils
						.trimOrEmpty(CarRecordItem.tmpSearchITEMS
								.get(position).getServicename()));
				holder.createTimeView.setText(ServiceUtils
						.formatShortDateTime(CarRecordItem.tmpSearchITEMS
								.get(position).getCreatetime(), false));
				holder.estimateEndTimeView
						.setText(ServiceUtils.formatShortDateTime(CarRecordItem.tmpSearchITEMS
								.get(position).getEstimateendtime(), false));
				holder.groupNameView.setText(ServiceUtils
						.trimOrEmpty(CarRecordItem.tmpSearchITEMS
								.get(position).getGroupname()));
				holder.stationNameView.setText(ServiceUtils
						.trimOrEmpty(CarRecordItem.tmpSearchITEMS
								.get(position).getStationname()));
				holder.statusView.setText(ServiceUtils
						.describeRepairStatus(CarRecordItem.tmpSearchITEMS
								.get(position).getStatus().toString()));
			}
			return convertView;
		}
	}
	
	/**
	 * Caches one order row's views inside a plate group's nested list.
	 */
	private static class RepairItemHolder {
		private TextView orderIdView;
		private TextView carregnoView;
		private TextView serviceTypeView;
		private TextView serviceNameView;
		private TextView createTimeView;
		private TextView estimateEndTimeView;
		private TextView groupNameView;
		private TextView stationNameView;
		private TextView statusView;
	}
	
	/**
	 * Copies, at construction, the rows of tmpSearchITEMS whose plate equals regno exactly. Later
	 * changes to that list don't reach an adapter that already exists.
	 */
	class ServiceItemAdapter extends BaseAdapter {
		List<CarRecord> records = new ArrayList<CarRecord>();

		public ServiceItemAdapter(String regno) {
			for (int j = 0; j < CarRecordItem.tmpSearchITEMS.size(); j++) {
				if (CarRecordItem.tmpSearchITEMS.get(j).getCarregno()
						.equals(regno)) {
					records.add(CarRecordItem.tmpSearchITEMS.get(j));
				}
			}
		}

		public int getCount() {
			return records.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RepairItemHolder holder = null;
			if (convertView == null) {
				holder = new RepairItemHolder();
				convertView = LayoutInflater.from(
						WhiteBoardRepairActivity.this).inflate(
						R.layout.whiteboard_repairinfo_item_lv, null);
				holder.serviceTypeView = (TextView) convertView
						.findViewById(R.id.servicetypename);
				holder.serviceNameView = (TextView) convertView
						.findViewById(R.id.servicename);
				holder.createTimeView = (TextView) convertView
						.findViewById(R.id.createtime);
				holder.estimateEndTimeView = (TextView) convertView
						.findViewById(R.id.estimateendtime);
				holder.groupNameView = (TextView) convertView
						.findViewById(R.id.groupname);
				holder.stationNameView = (TextView) convertView
						.findViewById(R.id.stationname);
				holder.statusView = (TextView) convertView
						.findViewById(R.id.status);
				// The order id and plate are written into the row's own views because the group's
				// click listener reads them back from there.
				holder.orderIdView = (TextView) convertView
						.findViewById(R.id.orderid);
				holder.carregnoView = (TextView) convertView
						.findViewById(R.id.carregno);
				convertView.setTag(holder);
			} else {
				holder = (RepairItemHolder) convertView.getTag();
			}

			if (position % 2 == 0) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.tb1));
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.tb2));
			}
			holder.serviceTypeView.setText(ServiceUtils.trimOrEmpty(records
					.get(position).getServicetypename()));
			holder.serviceNameView.setText(ServiceUtils.trimOrEmpty(records
					.get(position).getServicename()));
			holder.createTimeView.setText(ServiceUtils
					.formatShortDateTime(records.get(position)
							.getCreatetime(), false));
			holder.estimateEndTimeView.setText(ServiceUtils.formatShortDateTime(
					records.get(position).getEstimateendtime(), false));
			holder.groupNameView.setText(ServiceUtils.trimOrEmpty(records.get(
					position).getGroupname()));
			holder.stationNameView.setText(ServiceUtils.trimOrEmpty(records
					.get(position).getStationname()));
			holder.statusView.setText(ServiceUtils.describeRepairStatus(records
					.get(position).getStatus().toString()));
			holder.orderIdView.setText(ServiceUtils.trimOrEmpty(records.get(
					position).getOrderid().toString()));
			holder.carregnoView.setText(ServiceUtils.trimOrEmpty(records.get(
					position).getCarregno().toString()));
			return convertView;
		}
	}
	
	/**
	 * Holds a group row's plate label and the nested list that shows that plate's orders.
	 */
	private static class GroupHolder {
		private TextView carregnoView;
		private ListView serviceItemList;
	}

	/**
	 * One row per entry in carregnos. Each bind gives the row's nested list a new
	 * ServiceItemAdapter for its plate.
	 */
	class CarregnoGroupAdapter extends BaseAdapter {
		public int getCount() {
			return carregnos.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			GroupHolder holder = null;
			// A recycled view is reused unless this position's plate is blank, in which case a
			// fresh, empty row is inflated.
			if (convertView == null
					|| ServiceUtils.trimOrEmpty(carregnos.get(position)).length() == 0) {
				holder = new GroupHolder();
				convertView = LayoutInflater.from(
						WhiteBoardRepairActivity.this).inflate(
						R.layout.whiteboard_repairinfo_lv, null);
				holder.carregnoView = (TextView) convertView
						.findViewById(R.id.tvCarregno);
				holder.serviceItemList = (ListView) convertView
						.findViewById(R.id.lvServiceitem);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}

			if (position % 2 == 0) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.ta1));
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.ta2));
			}
			// The views are looked up again on each bind and replace the references cached in the
			// holder.
			holder.carregnoView = (TextView) convertView
					.findViewById(R.id.tvCarregno);
			holder.serviceItemList = (ListView) convertView
					.findViewById(R.id.lvServiceitem);
			CarRecordItem.tmpRepairITEMS.clear();
			repairCount = 0;
			// repairCount is the number of orders for this plate, which sets how tall the plate
			// label must be to line up with the nested rows.
			for (int i = 0; i < CarRecordItem.tmpSearchITEMS.size(); i++) {
				if (CarRecordItem.tmpSearchITEMS.get(i).getCarregno()
						.equals(carregnos.get(position).toString())) {
					repairCount++;
				}
			}
			// A blank plate gets no text, height or nested adapter, so its row shows only the
			// background.
			if (ServiceUtils.trimOrEmpty(carregnos.get(position)).length() > 0) {
				// The int cast applies to the per-row height before the multiply. Example: three
				// orders at scale 1.5 on other screens give 3 × 60 = 180 pixels.
				if (ApiClient.isScreen1280 || ApiClient.isSamsungTab) {
					holder.carregnoView
							.setHeight(repairCount * (int) (ApiClient.scale * 50.0F));
				} else {
					holder.carregnoView
							.setHeight(repairCount * (int) (ApiClient.scale * 40.0F));
				}
				holder.carregnoView.setText(ServiceUtils.trimOrEmpty(carregnos
						.get(position).toString()));

				ServiceItemAdapter adapter = new ServiceItemAdapter(carregnos
						.get(position).toString());
				holder.serviceItemList.setAdapter(adapter);
				// The listener reads the order id and plate back from the tapped row's text views.
				// It assumes the row root is a LinearLayout, and any exception is swallowed.
				// Unlike the flat list, it has no 3000 ms tap guard.
				holder.serviceItemList
						.setOnItemClickListener(new OnItemClickListener() {
							public void onItemClick(AdapterView<?> adapter,
									View v, int position, long id) {
								try {
									LinearLayout linearlayout = (LinearLayout) v;
									TextView tvOrderid = (TextView) linearlayout
											.findViewById(R.id.orderid);
									TextView tvCarregno = (TextView) linearlayout
											.findViewById(R.id.carregno);

									String orderid = ServiceUtils
											.trimOrEmpty(tvOrderid.getText()
													.toString());
									String carRegno = ServiceUtils
											.trimOrEmpty(tvCarregno.getText()
													.toString());
									Intent i = new Intent(
											WhiteBoardRepairActivity.this,
											com.zy.Smartstore.InfoActivity.class);
									Bundle data = new Bundle();
									data.putSerializable("orderid", orderid);
									data.putSerializable("carregno", carRegno);
									i.putExtras(data);
									startActivity(i);
								} catch (Exception ex) {
								}
							}
						});
			}
			return convertView;
		}
	}
	
	/**
	 * Runs one blocking ApiClient request off the main thread and hands the reply to handler,
	 * tagged with the request type.
	 */
	class RequestThread extends Thread {
		String params, url;
		Integer what;

		public RequestThread(String url, String params, Integer type) {
			this.params = params;
			this.url = url;
			this.what = type;
		}

		public void run() {
			// The message is bound to handler, so sending it from this thread queues it for
			// handleMessage on the main thread.
			Message msg = handler.obtainMessage();
			msg.what = what;
			try {
				msg.obj = ApiClient.sendRequest(this.url, this.params, "",
						this.what);
			} catch (MalformedURLException e) {
				// On this exception obj stays null, which handleMessage turns into an empty string
				// and handleResponse reports as a failure.
				DebugLog.log("远程服务端请求异常.");
			}
			handler.sendMessage(msg);
			super.run();
		}
	}
}
