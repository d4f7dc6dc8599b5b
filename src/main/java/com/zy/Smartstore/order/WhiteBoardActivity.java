/*
 * Shows a store whiteboard with two switchable lists: work orders filtered by estimated finish
 * time, and vehicles from other stores that are fetched on demand. Order rows come from the shared
 * static OrderRecordItem.totalITEMS, which filterByPeriod copies into tmpSearchITEMS. Car rows are
 * fetched by ServerRequestThread, passed back through messageHandler to handleResponse, and loaded
 * into CarRecordItem.totalITEMS. Typing in the search box narrows whichever list carMode selects
 * into a separate result list. The searching flag tells the adapters, the jump buttons and the row
 * click handlers which list to read, so every change to those lists or flags is followed by
 * notifyDataSetChanged.
 */
package com.zy.Smartstore.order;

import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.InfoActivity;
import com.zy.Smartstore.R;
import com.zy.adapter.JSONHelper;
import com.zy.record.CarRecord;
import com.zy.record.CarRecordItem;
import com.zy.record.OrderRecordItem;

import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

/**
 * One screen holds two modes: carMode picks the cross-store vehicle list over the order list, and
 * searching picks each mode's search-result list over its full or filtered list.
 */
public class WhiteBoardActivity extends Activity {
	ListView orderList;
	ListView serviceList;
	
	TextView closeView;
	TextView outTimeView;
	TextView todayView;
	TextView tomorrowView;
	TextView thisWeekView;
	TextView otherStoreView;
	EditText searchInput;
	Button gotoBeginButton;
	Button gotoEndButton;
	Button searchButton;
	Button clearButton;
	
	/**
	 * Opened from the "settings" file in onCreate and handed to ServiceUtils.restoreSession before
	 * any server request is made.
	 */
	SharedPreferences preferences;
	final String prefName = "settings";	
	/**
	 * Keeps the last "Rows" array from a successful 1079 response; the displayed cars are parsed
	 * from it into CarRecordItem.totalITEMS.
	 */
	private JSONArray carRows = new JSONArray();
 
	OrderRecordAdapter orderAdapter = null;
	CarRecordAdapter carAdapter = null;

	private LinearLayout orderLayout;
	private LinearLayout serviceLayout;
	/**
	 * When true, adapters read OrderRecordItem.tmpITEMS or CarRecordItem.tmpSearchITEMS instead of
	 * the unsearched lists; cleared by every filter change, by mode switches and by emptying the
	 * search box.
	 */
	Boolean searching = false;
	/**
	 * Selects which list searchRecords filters and which list the jump buttons scroll; set by
	 * showServiceList and cleared by showOrderList and filterByPeriod.
	 */
	Boolean carMode = false;

	/**
	 * Shared by both lists' click handlers, so a tap on either list blocks the other list for the
	 * same 3 seconds.
	 */
	long lastClickTime = 0;

	// / <summary>
	// / 屏幕按钮点击响应事件
	// / </summary>
	protected OnClickListener clickListener = new OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.search:
				// The search button clears the search rather than running it. Text changes already
				// trigger searchRecords. Setting "" fires the watcher with empty text, which hides
				// the clear button.
				searching = false;
				searchInput.setText("");
				orderAdapter.notifyDataSetChanged();
				carAdapter.notifyDataSetChanged();
				break;

			// Behaves exactly like the search button: the emptied text resets searching through
			// the watcher, and both adapters are refreshed.
			case R.id.clear:
				searching = false;
				searchInput.setText("");
				orderAdapter.notifyDataSetChanged();
				carAdapter.notifyDataSetChanged();
				break;

			// / 移至列表开头
			case R.id.gotobegin:
				// Jumps to row 0 only when the list on screen has rows; the branches mirror the
				// adapters' choice of list.
				if (carMode) {
					if (searching) {
						if (CarRecordItem.tmpSearchITEMS.size() > 0)
							serviceList.setSelection(0);
					} else if (CarRecordItem.totalITEMS.size() > 0)
						serviceList.setSelection(0);
				} else {
					// In order mode, tmpITEMS holds search results and tmpSearchITEMS holds the
					// period-filtered rows, which is the same pairing OrderRecordAdapter.getCount
					// uses.
					if (searching) {
						if (OrderRecordItem.tmpITEMS.size() > 0)
							orderList.setSelection(0);
					} else if (OrderRecordItem.tmpSearchITEMS.size() > 0)
						orderList.setSelection(0);

				}

				break;

			// / 移至列表尾部
			case R.id.gotoend:
				// The last index is size minus one, so 5 visible rows select position 4; the early
				// return on an empty list keeps setSelection from getting -1.
				if (carMode) {
					if (searching) {
						if (CarRecordItem.tmpSearchITEMS.size() <= 0)
							return;
						serviceList.setSelection(CarRecordItem.tmpSearchITEMS
								.size() - 1);
					} else {
						if (CarRecordItem.totalITEMS.size() <= 0)
							return;
						serviceList.setSelection(CarRecordItem.totalITEMS
								.size() - 1);
					}
				} else {
					if (searching) {
						if (OrderRecordItem.tmpITEMS.size() <= 0)
							return;
					} else if (OrderRecordItem.tmpSearchITEMS.size() <= 0)
						return;
					// Uses the same list whose emptiness was just checked, so the index is at
					// least 0.
					orderList.setSelection((searching ? OrderRecordItem.tmpITEMS.size()
							: OrderRecordItem.tmpSearchITEMS.size()) - 1);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_white_board);

		preferences = getSharedPreferences(prefName, MODE_PRIVATE);
		ServiceUtils.restoreSession(preferences);

		// Stored in a static field so that the touch handler can show the overlay and
		// handleResponse can hide it while the request runs.
		LoadingOverlay.overlay = ServiceUtils.addProgressBar(
				WhiteBoardActivity.this, null);

		outTimeView = (TextView) findViewById(R.id.outtime);
		todayView = (TextView) findViewById(R.id.today);
		tomorrowView = (TextView) findViewById(R.id.tomorrow);
		thisWeekView = (TextView) findViewById(R.id.thisweek);
		otherStoreView = (TextView) findViewById(R.id.otherstore);
		
		searchInput = (EditText) findViewById(R.id.searchinfo);
		searchButton = (Button) findViewById(R.id.search);
		gotoBeginButton = (Button) findViewById(R.id.gotobegin);
		gotoEndButton = (Button) findViewById(R.id.gotoend);
		clearButton = (Button) findViewById(R.id.clear);

		searchButton.setOnClickListener(clickListener);
		gotoBeginButton.setOnClickListener(clickListener);
		gotoEndButton.setOnClickListener(clickListener);
		clearButton.setOnClickListener(clickListener);
		closeView = (TextView) findViewById(R.id.close);
		orderLayout = (LinearLayout) findViewById(R.id.layout_order);
		serviceLayout = (LinearLayout) findViewById(R.id.layout_service);

		orderList = (ListView) findViewById(R.id.datalist);
		serviceList = (ListView) findViewById(R.id.datalistService);

		closeView.setOnTouchListener(touchListener);
		outTimeView.setOnTouchListener(touchListener);
		todayView.setOnTouchListener(touchListener);
		tomorrowView.setOnTouchListener(touchListener);
		thisWeekView.setOnTouchListener(touchListener);
		otherStoreView.setOnTouchListener(touchListener);

		// Starts each launch with no filtered orders and no cached cars, so the order list stays
		// empty until a period is chosen and the first other-store tap fetches fresh data.
		OrderRecordItem.tmpSearchITEMS.clear();
		CarRecordItem.totalITEMS.clear();

		orderAdapter = new OrderRecordAdapter();
		orderList.setAdapter(orderAdapter);
		carAdapter = new CarRecordAdapter();
		serviceList.setAdapter(carAdapter);

		// Opens InfoActivity at most once per 3000 ms: a tap at 10000 ms opens it, a tap at 12000
		// ms is ignored (2000 is not more than 3000), and a tap at 13001 ms opens it again.
		orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any exception while reading the row, such as an index outside the current list,
				// is swallowed and no screen opens.
				try {
					if (System.currentTimeMillis() - lastClickTime > 3000) {
						lastClickTime = System.currentTimeMillis();

						Intent intent = new Intent();
						intent.setClass(WhiteBoardActivity.this,
								InfoActivity.class);
						Bundle bundle = new Bundle();
						String orderId = "";
						String carRegNo = "";
						// Position refers to whichever list the adapter is showing, so the same
						// searching flag must pick the list here.
						if (searching) {
							orderId = ServiceUtils
									.trimOrEmpty(OrderRecordItem.tmpITEMS
											.get(position).getId());
							carRegNo = ServiceUtils
									.trimOrEmpty(OrderRecordItem.tmpITEMS
											.get(position).getCarregno());
						} else {
							orderId = ServiceUtils
									.trimOrEmpty(OrderRecordItem.tmpSearchITEMS
											.get(position).getId());
							carRegNo = ServiceUtils
									.trimOrEmpty(OrderRecordItem.tmpSearchITEMS
											.get(position).getCarregno());
						}

						// InfoActivity receives both values as strings under the "orderid" and
						// "carregno" keys, trimmed and never null, because trimOrEmpty is applied
						// first.
						bundle.putSerializable("orderid", orderId);
						bundle.putSerializable("carregno", carRegNo);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} catch (Exception ex) {
				}
			}
		});

		// Same throttle and extras as the order list, but the order id comes from getOrderid on
		// the car record, and the unsearched list is totalITEMS.
		serviceList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							if (System.currentTimeMillis() - lastClickTime > 3000) {
								lastClickTime = System.currentTimeMillis();

								Intent intent = new Intent();
								intent.setClass(WhiteBoardActivity.this,
										InfoActivity.class);
								Bundle bundle = new Bundle();
								String orderId = "";
								String carRegNo = "";
								if (searching) {
									orderId = ServiceUtils
											.trimOrEmpty(CarRecordItem.tmpSearchITEMS
													.get(position).getOrderid());
									carRegNo = ServiceUtils
											.trimOrEmpty(CarRecordItem.tmpSearchITEMS
													.get(position).getCarregno());
								} else {
									orderId = ServiceUtils
											.trimOrEmpty(CarRecordItem.totalITEMS
													.get(position).getOrderid());
									carRegNo = ServiceUtils
											.trimOrEmpty(CarRecordItem.totalITEMS
													.get(position).getCarregno());
								}
								bundle.putSerializable("orderid", orderId);
								bundle.putSerializable("carregno", carRegNo);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						} catch (Exception ex) {
						}
					}
				});

		TextWatcher searchWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires on every edit, including setText("") calls made elsewhere, so search
				// reruns per keystroke and emptying the box always restores the unsearched lists.
				if (searchInput.getText().toString().length() > 0) {
					searchRecords();
					searchInput.setCursorVisible(true);
					clearButton.setVisibility(View.VISIBLE);
				} else {
					searching = false;
					orderAdapter.notifyDataSetChanged();
					carAdapter.notifyDataSetChanged();
					clearButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		searchInput.addTextChangedListener(searchWatcher);

		// Only when this flag is set does the screen open on the overdue filter; otherwise the
		// order list stays empty until a tab is touched.
		if (ApiClient.inOrderHome) {
			ServiceUtils.showNoticeToast(WhiteBoardActivity.this,
					"跨门店获取最近一周内车辆信息");
			// 1: 超期
			filterByPeriod(1);
			highlightOutTime();
		}
	}

	/**
	 * 搜索内容改变
	 */
	public void searchRecords() {
		// Clears both modes' result lists and rebuilds only the active mode's list, so the other
		// mode's search results are empty until it is searched.
		searching = true;

		OrderRecordItem.tmpITEMS.clear();
		CarRecordItem.tmpSearchITEMS.clear();

		if (searchInput.getText().length() == 0) {
			ServiceUtils.showNoticeToast(WhiteBoardActivity.this,
					"请输入检索关键字");
		} else {
			if (carMode) {
				for (int j = 0; j < CarRecordItem.totalITEMS.size(); j++) {
					// The key is trimmed and upper-cased: typing " a12 " gives "A12".
					// Whitespace-only input passes the watcher's length check but yields an empty
					// key, and since indexOf("") is 0, every record matches.
					String searchKey = searchInput.getText().toString().trim()
							.toUpperCase();
					// Substring match against the registration number as stored; it is not
					// upper-cased, so "A12" matches "XA123" but not "xa123".
					if (CarRecordItem.totalITEMS.get(j).getCarregno()
							.indexOf(searchKey) != -1)
						CarRecordItem.tmpSearchITEMS
								.add(CarRecordItem.totalITEMS.get(j));
				}
				carAdapter.notifyDataSetChanged();
			} else {
				// Order search looks only inside the current period-filtered rows, not all of
				// totalITEMS, so results never leave the chosen tab.
				for (int i = 0; i < OrderRecordItem.tmpSearchITEMS.size(); i++) {
					String searchKey = searchInput.getText().toString().trim()
							.toUpperCase();
					if (OrderRecordItem.tmpSearchITEMS.get(i).getCarregno()
							.indexOf(searchKey) != -1)
						OrderRecordItem.tmpITEMS
								.add(OrderRecordItem.tmpSearchITEMS.get(i));
				}
				orderAdapter.notifyDataSetChanged();
			}
		}
	}

	// / <summary>
	// / 关闭及筛选标签触摸事件
	// / </summary>
	protected OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent arg1) {
			// Runs for each touch event the view passes to it, not only on release. Returning
			// false leaves the event to the view's own handling.
			switch (view.getId()) {
			case R.id.close:
				WhiteBoardActivity.this.finish();
				break;

			case R.id.outtime:
				highlightOutTime();
				filterByPeriod(1);
				break;
			case R.id.today:
				highlightToday();
				filterByPeriod(2);
				break;
			case R.id.tomorrow:
				highlightTomorrow();
				filterByPeriod(3);
				break;

			case R.id.thisweek:
				highlightThisWeek();
				filterByPeriod(4);
				break;

			// Highlighting first switches to car mode and clears the search, so the fetched data
			// lands in an unsearched list.
			case R.id.otherstore:
				highlightOtherStore();
				// / 如果第一次加载时，从服务端获取车辆信息
				if (CarRecordItem.totalITEMS.size() == 0) {
					LoadingOverlay.overlay.setVisibility(View.VISIBLE);
					String path = "/getOtherstoreOrderitem.html";
					// Request code 1079 is carried in Message.what and must match the 1079 case in
					// handleResponse.
					ServerRequestThread musicThread = new ServerRequestThread(
							path, "", 1079);
					musicThread.start();
				}
				break;
			}
			return false;
		}
	};

	/**
	 * 远程服务端请求线程
	 *
	 */
	private class ServerRequestThread extends Thread {
		/**
		 * Request body passed to ApiClient.sendRequest; the other-store fetch sends an empty
		 * string.
		 */
		String params;
		String path;
		Integer requestCode;

		/**
		 * 初始化线程
		 * 
		 * @param params
		 *            - 参数内容
		 * @param path
		 *            - 服务url
		 * @param requestCode
		 *            - 请求代码
		 */
		public ServerRequestThread(String path, String params,
				Integer requestCode) {
			this.params = params;
			this.path = path;
			this.requestCode = requestCode;
		}

		/**
		 * 发送请求并将结果交给消息处理器
		 */
		public void run() {
			// Taken from messageHandler so the reply is delivered on the UI thread where the
			// handler was created.
			Message msg = messageHandler.obtainMessage();
			msg.what = this.requestCode;
			try {
				// If the request throws MalformedURLException, obj stays unset and the message is
				// still sent, so the UI thread hears back for this code.
				msg.obj = ApiClient.sendRequest(path, this.params, "",
						requestCode);
			} catch (MalformedURLException e) {
				DebugLog.log("远程服务端请求异常.");
			}
			messageHandler.sendMessage(msg);
			super.run();
		}
	}

	// / <summary>
	// / 显示工单列表，隐藏跨门店车辆列表
	// / </summary>
	private void showOrderList() {
		// Leaves searching and the search text unchanged; the filter path resets both through
		// filterByPeriod.
		carMode = false;
		orderLayout.setVisibility(View.VISIBLE);
		orderList.setVisibility(View.VISIBLE);
		serviceLayout.setVisibility(View.GONE);
		serviceList.setVisibility(View.GONE);
	}

	// / <summary>
	// / 显示跨门店车辆列表，隐藏工单列表
	// / </summary>
	private void showServiceList() {
		// Entering car mode resets searching and clears the search text, so the car adapter
		// shows the full fetched list.
		carMode = true;
		searching = false;
		// Triggers the watcher, which also sets searching to false and refreshes both adapters.
		searchInput.setText("");
		carAdapter.notifyDataSetChanged();
		orderLayout.setVisibility(View.GONE);
		orderList.setVisibility(View.GONE);
		serviceLayout.setVisibility(View.VISIBLE);
		serviceList.setVisibility(View.VISIBLE);
	}

	// / <summary>
	// / 高亮“超期”标签并显示工单列表
	// / </summary>
	private void highlightOutTime() {
		outTimeView.setTextColor(this.getResources().getColor(R.color.blue));
		todayView.setTextColor(this.getResources().getColor(R.color.black));
		tomorrowView.setTextColor(this.getResources().getColor(R.color.black));
		thisWeekView.setTextColor(this.getResources().getColor(R.color.black));
		otherStoreView.setTextColor(this.getResources().getColor(R.color.black));

		showOrderList();
	}

	// / <summary>
	// / 高亮“今天”标签并显示工单列表
	// / </summary>
	private void highlightToday() {
		outTimeView.setTextColor(this.getResources().getColor(R.color.black));
		todayView.setTextColor(this.getResources().getColor(R.color.blue));
		tomorrowView.setTextColor(this.getResources().getColor(R.color.black));
		thisWeekView.setTextColor(this.getResources().getColor(R.color.black));
		otherStoreView.setTextColor(this.getResources().getColor(R.color.black));

		showOrderList();
	}

	// / <summary>
	// / 高亮“明天”标签并显示工单列表
	// / </summary>
	private void highlightTomorrow() {
		outTimeView.setTextColor(this.getResources().getColor(R.color.black));
		todayView.setTextColor(this.getResources().getColor(R.color.black));
		tomorrowView.setTextColor(this.getResources().getColor(R.color.blue));
		thisWeekView.setTextColor(this.getResources().getColor(R.color.black));
		otherStoreView.setTextColor(this.getResources().getColor(R.color.black));

		showOrderList();
	}

	// / <summary>
	// / 加载车辆信息
	// / </summary>
	private void loadCarRecords(JSONArray rows) {
		// Replaces the cache rather than appending, so a repeat load never duplicates cars.
		CarRecordItem.totalITEMS.clear();

		for (int i = 0; i < rows.length(); i++) {
			try {
				// Rows that fail to parse are skipped one by one, so a bad row only drops itself
				// from the list.
				CarRecord carRecord = JSONHelper.parseObject(
						(JSONObject) rows.opt(i), CarRecord.class);
				CarRecordItem.totalITEMS.add(carRecord);
			} catch (JSONException ex) {
			}
		}

		// An empty result leaves the cache empty, so the next other-store touch starts another
		// fetch.
		if (CarRecordItem.totalITEMS.size() == 0) {
			ServiceUtils.showNoticeToast(WhiteBoardActivity.this, "没有跨门店施工项目信息.");
		}

		carAdapter.notifyDataSetChanged();
	}

	// / <summary>
	// / 高亮“一周内”标签并显示工单列表
	// / </summary>
	private void highlightThisWeek() {
		// Resets the flags here as well as in filterByPeriod; the touch handler runs this before
		// the filter.
		carMode = false;
		searching = false;
		outTimeView.setTextColor(this.getResources().getColor(R.color.black));
		todayView.setTextColor(this.getResources().getColor(R.color.black));
		tomorrowView.setTextColor(this.getResources().getColor(R.color.black));
		thisWeekView.setTextColor(this.getResources().getColor(R.color.blue));
		otherStoreView.setTextColor(this.getResources().getColor(R.color.black));

		showOrderList();
	}

	// / <summary>
	// / 高亮“跨门店”标签并显示车辆列表
	// / </summary>
	private void highlightOtherStore() {
		outTimeView.setTextColor(this.getResources().getColor(R.color.black));
		todayView.setTextColor(this.getResources().getColor(R.color.black));
		tomorrowView.setTextColor(this.getResources().getColor(R.color.black));
		thisWeekView.setTextColor(this.getResources().getColor(R.color.black));
		otherStoreView.setTextColor(this.getResources().getColor(R.color.blue));

		showServiceList();
	}

	// period: 1 超期, 2 今天, 3 明天, 4 一周内
	private void filterByPeriod(int period) {
		// Text placed in the "nothing found" toast; it stays empty for any period other than 1 to
		// 4, which also leaves the list empty.
		String miniSource = "";

		carMode = false;
		searching = false;
		// Goes through the watcher, which refreshes the adapters before the list is rebuilt; the
		// final notify below shows the new rows.
		searchInput.setText("");

		OrderRecordItem.tmpSearchITEMS.clear();
		// / 筛选预计交车时间早于今天且付款状态不为"1"的记录
		if (period == 1) {
			// Overdue means a non-blank estimated finish time earlier than the start of today,
			// with a pay status other than "1". Only this branch skips blank times before parsing.
			for (int i = 0; i < OrderRecordItem.totalITEMS.size(); i++) {
				if (ServiceUtils.trimOrEmpty(
						OrderRecordItem.totalITEMS.get(i)
								.getEstimateendtime()).length() > 0) {
					if (ServiceUtils.parseDateMillis(OrderRecordItem.totalITEMS
							.get(i).getEstimateendtime()) < ServiceUtils
							.startOfDayMillis()) {
						if (!OrderRecordItem.totalITEMS.get(i).getPaystatus()
								.toString().equals("1"))
							OrderRecordItem.tmpSearchITEMS
									.add(OrderRecordItem.totalITEMS.get(i));
					}
				}
			}
			miniSource = "昨天以前";
		} else {
			// 筛选今天交车的记录
			if (period == 2) {
				// Today's window includes both ends, from startOfDayMillis through endOfDayMillis.
				for (int i = 0; i < OrderRecordItem.totalITEMS.size(); i++) {
					if ((ServiceUtils
							.parseDateMillis(OrderRecordItem.totalITEMS.get(i)
									.getEstimateendtime()) >= ServiceUtils
							.startOfDayMillis())
							&& (ServiceUtils
									.parseDateMillis(OrderRecordItem.totalITEMS
											.get(i).getEstimateendtime()) <= ServiceUtils
									.endOfDayMillis()))
						OrderRecordItem.tmpSearchITEMS
								.add(OrderRecordItem.totalITEMS.get(i));
				}
				miniSource = "今天交车";
			} else {
				// / 筛选明天交车的记录
				if (period == 3) {
					for (int i = 0; i < OrderRecordItem.totalITEMS.size(); i++) {
						// Shifts today's window by 24 * 3600000 = 86,400,000 ms, one day, so the
						// bounds become the start and end of tomorrow.
						if ((ServiceUtils
								.parseDateMillis(OrderRecordItem.totalITEMS
										.get(i).getEstimateendtime()) >= ServiceUtils
								.startOfDayMillis() + 24 * 3600000)
								&& (ServiceUtils
										.parseDateMillis(OrderRecordItem.totalITEMS
												.get(i)
												.getEstimateendtime()) <= ServiceUtils
										.endOfDayMillis() + 24 * 3600000)) {
							OrderRecordItem.tmpSearchITEMS
									.add(OrderRecordItem.totalITEMS.get(i));
						}
					}
					miniSource = "明天交车";
				} else {

					// / 筛选从今天起七天内交车的记录
					if (period == 4) {
						for (int i = 0; i < OrderRecordItem.totalITEMS.size(); i++) {
							// The upper bound is 7 * 24 * 3600000 = 604,800,000 ms after today's
							// midnight, which fits in an int. For day D the window runs from 00:00
							// on D through 00:00 on D+7, both included.
							if (ServiceUtils.parseDateMillis(OrderRecordItem.totalITEMS
									.get(i).getEstimateendtime()) >= ServiceUtils
									.startOfDayMillis()
									&& ServiceUtils
											.parseDateMillis(OrderRecordItem.totalITEMS
													.get(i)
													.getEstimateendtime()) <= ServiceUtils
											.startOfDayMillis() + 7 * 24 * 3600000) {
								OrderRecordItem.tmpSearchITEMS
										.add(OrderRecordItem.totalITEMS.get(i));
							}
						}
						miniSource = "一周内交车";
					}
				}
			}
		}

		// For example, an empty today filter shows "没有找到今天交车记录信息."
		if (OrderRecordItem.tmpSearchITEMS.size() == 0) {
			ServiceUtils.showNoticeToast(WhiteBoardActivity.this, "没有找到"
					+ miniSource + "记录信息.");
		}

		orderAdapter.notifyDataSetChanged();
	}

	// / <summary>
	// / 处理远程请求返回的数据
	// / </summary>
	private void handleResponse(String response, int requestCode) {
		// A blank reply, after the handler's trim, is reported with the message DebugLog gives for
		// the request code instead of being parsed.
		if (response.length() == 0) {
			String errorMessage = DebugLog.errorMessage(requestCode);
			ServiceUtils.showNoticeToast(WhiteBoardActivity.this, errorMessage);
		} else {
			switch (requestCode) {
			// This case only checks the "IsError" flag; a missing flag or invalid JSON is silently
			// ignored.
			case 1033:
				try {
					DebugLog.log("看板数据 response=[" + response + "]");
					try {
						JSONObject jRecordsInfo = new JSONObject(response);
						if (jRecordsInfo.getBoolean("IsError") == true) {
							ServiceUtils.showNoticeToast(
									WhiteBoardActivity.this, "数据获取失败!");
						}
					} catch (JSONException ex) {
					}
				} catch (Exception ex) {
				}
				break;
			// 跨门店车辆数据
			case 1079:

				// Both try blocks swallow failures. A missing "IsError" or "Rows" key raises
				// JSONException, so the car list is left as it was.
				try {
					DebugLog.log("看板数据 response=[" + response + "]");
					try {
						JSONObject jRecordsInfo = new JSONObject(response);
						if (jRecordsInfo.getBoolean("IsError")) {
							ServiceUtils.showNoticeToast(
									WhiteBoardActivity.this, "数据获取失败!");
							LoadingOverlay.overlay.setVisibility(View.GONE);
						} else {
							carRows = jRecordsInfo.getJSONArray("Rows");
							loadCarRecords(carRows);
						}
					} catch (JSONException ex) {
					} finally {
						// Runs on success, on an error flag and on a parse failure, so the overlay
						// shown by the touch handler is hidden in each of these outcomes.
						LoadingOverlay.overlay.setVisibility(View.GONE);
					}
				} catch (Exception ex) {
				}
				break;
			default:
				break;
			}
		}
	}

    // Create a Handler on the creation thread.
    private Handler messageHandler = new Handler() {
        // Created during construction on the main thread, so handleMessage and everything it calls
        // can touch views.
        @Override
        public void handleMessage(Message msg) {
            // Invoke a method that changes the UI accordingly.
        	int responseCode = msg.what;
        	// String.valueOf handles a null obj without throwing; the trim lets whitespace-only
        	// replies count as blank in handleResponse.
        	String response = String.valueOf(msg.obj).trim();
        	handleResponse(response,msg.what);
            super.handleMessage(msg);
        }
    };
    
	/**
	 * Count and rows both follow the searching flag, so they index the same list as long as
	 * notifyDataSetChanged follows each change.
	 */
	class CarRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (searching)
				return CarRecordItem.tmpSearchITEMS.size();
			else
				return CarRecordItem.totalITEMS.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record; click handlers read the static lists directly
			// instead of calling getItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			CarViewHolder holder = null;
			// Inflates a row once and caches its views in a CarViewHolder tag; recycled rows reuse
			// the holder and skip the lookups.
			if (view == null) {
				holder = new CarViewHolder();
				LayoutInflater inflater = LayoutInflater
						.from(WhiteBoardActivity.this);
				view = inflater.inflate(R.layout.whiteboard_store_lv, null);

				holder.carRegNoView = (TextView) view
						.findViewById(R.id.carregno);

				holder.serviceTypeView = (TextView) view
						.findViewById(R.id.servicetypename);

				holder.serviceNameView = (TextView) view
						.findViewById(R.id.servicename);

				holder.repairStoreView = (TextView) view
						.findViewById(R.id.repairstorename);

				holder.createTimeView = (TextView) view
						.findViewById(R.id.createtime);
				holder.estimateEndView = (TextView) view
						.findViewById(R.id.estimateendtime);

				holder.statusView = (TextView) view.findViewById(R.id.status);

				holder.receptionView = (TextView) view
						.findViewById(R.id.receptionname);

				view.setTag(holder);
			} else {
				holder = (CarViewHolder) view.getTag();
			}

			// Alternates stripes by position: rows 0, 2, 4 use tb1 and rows 1, 3, 5 use tb2,
			// recomputed on each bind because rows are recycled.
			if (position % 2 == 0) {
				view.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else {
				view.setBackgroundColor(getResources().getColor(R.color.tb2));
			}
			
			// Each field is trimmed or formatted, so null text values show as empty.
			if (searching) {
				holder.carRegNoView.setText(ServiceUtils
						.trimOrEmpty(CarRecordItem.tmpSearchITEMS.get(position)
								.getCarregno()));
				holder.serviceTypeView
						.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpSearchITEMS
								.get(position).getServicetypename()));
				holder.serviceNameView.setText(ServiceUtils
						.trimOrEmpty(CarRecordItem.tmpSearchITEMS
								.get(position).getServicename()));
				holder.repairStoreView
						.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpSearchITEMS
								.get(position).getRepairstorename()));
				holder.createTimeView.setText(ServiceUtils.formatShortDateTime(
						CarRecordItem.tmpSearchITEMS.get(position)
								.getCreatetime(), false));
				holder.estimateEndView
						.setText(ServiceUtils.formatShortDateTime(
								CarRecordItem.tmpSearchITEMS.get(position)
										.getEstimateendtime(), false));
				holder.statusView.setText(ServiceUtils
						.describeRepairStatus(CarRecordItem.tmpSearchITEMS
								.get(position).getStatus().toString()));
				holder.receptionView.setText(ServiceUtils
						.trimOrEmpty(CarRecordItem.tmpSearchITEMS
								.get(position).getReceptionname()));
			} else {
				holder.carRegNoView.setText(ServiceUtils
						.trimOrEmpty(CarRecordItem.totalITEMS.get(position)
								.getCarregno()));
				holder.serviceTypeView.setText(ServiceUtils
						.trimOrEmpty(CarRecordItem.totalITEMS.get(position)
								.getServicetypename()));
				holder.serviceNameView
						.setText(ServiceUtils.trimOrEmpty(CarRecordItem.totalITEMS
								.get(position).getServicename()));
				holder.repairStoreView.setText(ServiceUtils
						.trimOrEmpty(CarRecordItem.totalITEMS.get(position)
								.getRepairstorename()));
				holder.createTimeView.setText(ServiceUtils.formatShortDateTime(
						CarRecordItem.totalITEMS.get(position).getCreatetime(),
						false));
				holder.estimateEndView
						.setText(ServiceUtils.formatShortDateTime(
								CarRecordItem.totalITEMS.get(position)
										.getEstimateendtime(), false));
				holder.statusView.setText(ServiceUtils
						.describeRepairStatus(CarRecordItem.totalITEMS
								.get(position).getStatus().toString()));
				holder.receptionView
						.setText(ServiceUtils.trimOrEmpty(CarRecordItem.totalITEMS
								.get(position).getReceptionname()));
			}
			return view;
		}
	}

	/**
	 * Static so it keeps no reference to the activity; one instance is attached to each inflated
	 * vehicle row.
	 */
	static class CarViewHolder {
		public TextView carRegNoView;
		public TextView serviceTypeView;
		public TextView serviceNameView;
		public TextView repairStoreView;
		public TextView createTimeView;
		public TextView estimateEndView;
		public TextView statusView;
		public TextView receptionView;
	}

	/**
	 * Reads tmpITEMS while searching and tmpSearchITEMS otherwise; tmpSearchITEMS holds the
	 * period-filtered orders despite its name.
	 */
	class OrderRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (searching)
				return OrderRecordItem.tmpITEMS.size();
			else
				return OrderRecordItem.tmpSearchITEMS.size();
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
		public View getView(int position, View view, ViewGroup parent) {
			OrderViewHolder holder = null;
			if (view == null) {
				holder = new OrderViewHolder();
				LayoutInflater inflater = LayoutInflater
						.from(WhiteBoardActivity.this);
				view = inflater.inflate(R.layout.whiteboard_lv, null);

				holder.numberView = (TextView) view
						.findViewById(R.id.no);

				holder.carRegNoView = (TextView) view
						.findViewById(R.id.carregno);

				holder.itemNameView = (TextView) view
						.findViewById(R.id.itemname);

				holder.repairStoreView = (TextView) view
						.findViewById(R.id.repairstorename);

				holder.createTimeView = (TextView) view
						.findViewById(R.id.createtime);

				holder.estimateEndView = (TextView) view
						.findViewById(R.id.estimateendtime);
				holder.customerNameView = (TextView) view
						.findViewById(R.id.customername);

				holder.receptionView = (TextView) view
						.findViewById(R.id.receptionname);

				view.setTag(holder);
			} else {
				holder = (OrderViewHolder) view.getTag();
			}

			if (position % 2 == 0) {
				view.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else {
				view.setBackgroundColor(getResources().getColor(R.color.tb2));
			}
			
			// Numbers are 1-based within the list being shown, so search results renumber from 1
			// rather than keeping their filtered positions.
			holder.numberView.setText(String.valueOf(1 + position));
			
			if (searching) {
				holder.carRegNoView.setText(ServiceUtils
						.trimOrEmpty(OrderRecordItem.tmpITEMS.get(position)
								.getCarregno()));
				holder.itemNameView
						.setText(ServiceUtils.trimOrEmpty(OrderRecordItem.tmpITEMS
								.get(position).getItemname()));
				holder.repairStoreView
						.setText(ServiceUtils.trimOrEmpty(OrderRecordItem.tmpITEMS
								.get(position).getStorename()));
				holder.createTimeView.setText(ServiceUtils
						.formatShortDateTime(OrderRecordItem.tmpITEMS.get(
								position).getCreatetime(), false));
				holder.estimateEndView
						.setText(ServiceUtils.formatShortDateTime(
								OrderRecordItem.tmpITEMS.get(position)
										.getEstimateendtime(), false));
				holder.customerNameView
						.setText(ServiceUtils
								.trimOrEmpty(OrderRecordItem.tmpITEMS.get(
										position).getCustomername()));
				holder.receptionView.setText(ServiceUtils.trimOrEmpty(OrderRecordItem.tmpITEMS
						.get(position).getReceptionname()));
			} else {
				holder.carRegNoView.setText(ServiceUtils
						.trimOrEmpty(OrderRecordItem.tmpSearchITEMS.get(
								position).getCarregno()));
				holder.itemNameView
						.setText(ServiceUtils.trimOrEmpty(OrderRecordItem.tmpSearchITEMS
								.get(position).getItemname()));
				holder.repairStoreView
						.setText(ServiceUtils.trimOrEmpty(OrderRecordItem.tmpSearchITEMS
								.get(position).getStorename()));
				holder.createTimeView.setText(ServiceUtils.formatShortDateTime(
						OrderRecordItem.tmpSearchITEMS.get(position)
								.getCreatetime(), false));
				holder.estimateEndView
						.setText(ServiceUtils.formatShortDateTime(
								OrderRecordItem.tmpSearchITEMS.get(position)
										.getEstimateendtime(), false));
				holder.customerNameView.setText(ServiceUtils
						.trimOrEmpty(OrderRecordItem.tmpSearchITEMS.get(
								position).getCustomername()));
				holder.receptionView.setText(ServiceUtils.trimOrEmpty(OrderRecordItem.tmpSearchITEMS.get(
								position).getReceptionname()));
			}
			return view;
		}
	}

	/**
	 * Cached on each order row's tag so recycled rows skip findViewById.
	 */
	static class OrderViewHolder {
		public TextView numberView;
		public TextView carRegNoView;
		public TextView itemNameView;
		public TextView repairStoreView;
		public TextView createTimeView;
		public TextView estimateEndView;
		public TextView customerNameView;
		public TextView receptionView;
	}
}
