/*
 * Shows a paged list of work-time records fetched from the server, with one row per run of
 * consecutive records that share an order id and mid type id, and a nested list of that run's
 * records inside each row. Each request runs on a RequestThread, and its response string comes
 * back through the handler to handleResult, which parses rows into the static lists in
 * CarRecordItem. WorkingtimeITEMS holds every record, and tmpWorkingtimeITEMS holds one head
 * record per group, which is what RecordAdapter shows. The tabs, search, refresh and restore
 * actions clear that state with clearAllData before asking for page one again, while scrolling
 * onto the footer asks for the next page. Tapping a group opens the detail screen, and the parts
 * it returns update the loaded records in place.
 */
package com.zy.Smartstore.inrepair;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.adapter.JSONHelper;
import com.zy.record.CarRecordItem;
import com.zy.record.WorkingtimeRecord;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

/**
 * Registered as the list's own scroll listener, so onScroll records the last visible position and
 * onScrollStateChanged uses it to decide when to fetch the next page.
 */
public class WorkingtimeActivity extends Activity implements
		AbsListView.OnScrollListener {
	public TextView footerText;
	public ProgressBar footerProgress;
	public View footerView;
	public ListView listView;
	public TextView closeView, refreshView, titleView, headerView;
	public Button clearButton, topButton, bottomButton,
			restoreButton;
	public RecordAdapter recordAdapter;
	/**
	 * Server row total from the last response, compared with the size of WorkingtimeITEMS to tell
	 * whether more pages exist; being static, it is read through getTotalCount from the loading
	 * thread.
	 */
	public static long totalCount = 0;
	/**
	 * Adapter position of the last visible list row, set in onScroll; it equals the group count
	 * when the footer row is visible.
	 */
	public static int lastItem = 0;
	/**
	 * Category id sent as parentid with every request; it starts at 0 and, being static, keeps the
	 * last chosen tab for a new instance of this activity in the same process.
	 */
	public static int parentId = 0;
	/**
	 * Number of group heads in tmpWorkingtimeITEMS; parseRecords reads index groupCount - 1 as the
	 * latest head, so it must match that list's size, which clearAllData keeps by zeroing both
	 * together.
	 */
	public static int groupCount = 0;
	public TextView xcInfoView, bpInfoView, mrInfoView, zhInfoView, ltInfoView,
			wxInfoView;
	/**
	 * currentPage is the page number sent to the server, reset to 1 by clearAllData and raised by
	 * loadMore; pageSize is only compared with totalCount and is never sent.
	 */
	public int loadedPages = 0, pageSize = 20, currentPage = 1;
	public SharedPreferences prefs;
	public final String prefsName = "settings";
	public EditText searchInput;
	public Button searchButton;
	/**
	 * True after a non-empty search, so loadMore keeps sending the search text with later pages;
	 * clear and restore set it back to false.
	 */
	public Boolean searching = false;

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * messages are handled on the main looper and handleResult may touch views; msg.what carries
	 * the request code.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleResult(String.valueOf(msg.obj).trim(), msg.what);
			super.handleMessage(msg);
		}
	};

	public static long getTotalCount() {
		return totalCount;
	}

	public static int getLastVisibleItem() {
		return lastItem;
	}

	/**
	 * Runs on the main thread once per finished request and hides the loading overlay first. An
	 * empty response shows a toast chosen by the request code, and only code 1076 is parsed.
	 * Parsed rows are appended, so callers clear the lists before asking for page one.
	 */
	public final void handleResult(final String strResult, Integer requestType) {
		LoadingOverlay.overlay.setVisibility(View.GONE);
		if (strResult.length() == 0) {
			ServiceUtils.showNoticeToast(WorkingtimeActivity.this,
					DebugLog.messageOf(requestType));
		} else {
			if (requestType == 1076) {
				try {
					JSONObject jsonObj = new JSONObject(strResult);
					// Read before parseRecords runs, because updateFooter at its end writes
					// totalCount into the title.
					totalCount = Long.valueOf(jsonObj.getString("Total")).longValue();
					JSONArray jsonArray = jsonObj.getJSONArray("Rows");
					// An empty Rows array skips parseRecords, so neither the title nor the adapter
					// is refreshed for that response.
					if (jsonArray.length() > 0) {
						parseRecords(jsonArray);
					}
					// The footer shows no more data after every parsed response; the next page is
					// requested only when the user scrolls onto the footer again.
					footerText.setText(R.string.no_more_data);
					footerProgress.setVisibility(View.GONE);
				} catch (JSONException e) {
					footerText.setText(R.string.no_more_data);
					footerProgress.setVisibility(View.GONE);
					ServiceUtils.showNoticeToast(WorkingtimeActivity.this,
							DebugLog.messageOf(requestType));
				}
			}
		}
	}

	/**
	 * Called at the end of parseRecords. The title shows the server total, not the loaded count:
	 * with Total 57 and 20 rows loaded, it still reads [57].
	 */
	public final void updateFooter() {
		footerText.setText(R.string.no_more_data);
		footerProgress.setVisibility(View.GONE);
		if (recordAdapter != null) {
			recordAdapter.notifyDataSetChanged();
		}
		titleView.setText("绩效评定" + " 记录数 [" + totalCount + "]");
	}

	/**
	 * Resets paging and empties the three static lists but does not notify the adapter, so every
	 * caller follows it with notifyDataSetChanged to stop the list showing removed rows.
	 */
	public final void clearAllData() {
		currentPage = 1;
		totalCount = 0;
		loadedPages = 0;
		lastItem = 0;
		groupCount = 0;
		CarRecordItem.WorkingtimeITEMS.clear();
		CarRecordItem.tmpWorkingtimeITEMS.clear();
		CarRecordItem.serviceWorkingtimeITEMS.clear();
	}

	/**
	 * Shared by the outer and nested item click handlers; a tap is accepted only more than 2000 ms
	 * after the last accepted one, so a quick double tap opens one detail screen.
	 */
	public long lastClickTime = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1076 matches both startActivityForResult calls. Parts are applied only when
		// SaveConfig is true and RecordParts is longer than one character; "[]" has length 2,
		// passes, and parses to an empty array.
		if (requestCode == 1076) {
			Bundle bundle = data.getExtras();
			String parts = bundle.getString("RecordParts");
			Boolean save = Boolean.valueOf(bundle.getBoolean("SaveConfig"));
			if ((save) && (parts.length() > 1)) {
				applyPartsUpdate(parts);
			}
		}
	}

	/**
	 * parts is a JSON array of objects with orderitemid, workingtime and workingtimeunit. Every
	 * row whose trimmed id matches is updated and shows as evaluated, and unmatched entries are
	 * ignored. A missing key stops the loop: earlier updates are kept, but the adapter is not
	 * notified.
	 */
	public final void applyPartsUpdate(String parts) {
		try {
			JSONArray jsonArray = new JSONArray(parts);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject _json = (JSONObject) jsonArray.opt(i);
				for (int x = 0; x < CarRecordItem.WorkingtimeITEMS.size(); x++) {
					if (CarRecordItem.WorkingtimeITEMS.get(x).getId().trim()
							.equals(_json.getString("orderitemid").trim())) {
						CarRecordItem.WorkingtimeITEMS.get(x)
								.setWorkingtime(
										_json.getString("workingtime").trim());
						CarRecordItem.WorkingtimeITEMS.get(x)
								.setWorkingtimeunit(
										_json.getString("workingtimeunit")
												.trim());
						CarRecordItem.WorkingtimeITEMS.get(x).setWorkingtimecheck("1");
					}
				}
			}
			// Notifying redraws each visible group row, which builds fresh SubItemAdapters that
			// read the updated working time fields.
			recordAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			DebugLog.log("error.");
		}
	}

	/**
	 * Shared by the buttons and the category tabs and dispatched by view id; a view whose id has
	 * no case, such as the header, falls to default and does nothing.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// Only leaves search mode and empties the box; the loaded rows stay and no request is
			// sent.
			case R.id.clear:// 清空
				searching = false;
				searchInput.setText("");
				listView.setVisibility(View.VISIBLE);
				recordAdapter.notifyDataSetChanged();
				break;
			case R.id.gotobegin:// 到列表最上
				if (CarRecordItem.WorkingtimeITEMS.size() > 0)
					listView.setSelection(0);
				break;
			// Selects the last group head; the footer sits one position below it.
			case R.id.gotoend:// 到列表最下
				if (CarRecordItem.WorkingtimeITEMS.size() > 0)
					listView.setSelection(CarRecordItem.WorkingtimeITEMS.size() - 1);
				break;
			// Drops the search and reloads page one for the current parentId, without showing the
			// overlay.
			case R.id.restore:// 全部记录
				searching = false;
				searchInput.setText("");
				resetActivityData();
				recordAdapter.notifyDataSetChanged();
				requestRecords("");
				break;
			case R.id.dosearch:
				// Empty input is ignored. Otherwise page one is requested for the current parentId
				// with the trimmed text, after the lists are cleared.
				if (searchInput.getText().toString().length() > 0) {
					searching = true;
					resetActivityData();
					recordAdapter.notifyDataSetChanged();
					requestRecords(ServiceUtils.trimOrEmpty(searchInput
							.getText().toString()));
					searchInput.setCursorVisible(true);
					clearButton.setVisibility(View.VISIBLE);
				}
				break;
			// Each tab sets parentId, then clears and notifies before the request so the list is
			// empty while the overlay shows; handleResult hides the overlay when the response
			// arrives.
			case R.id.xcinfo:
				parentId = ALL;
				resetActivityData();
				recordAdapter.notifyDataSetChanged();
				LoadingOverlay.overlay.setVisibility(View.VISIBLE);
				requestRecords("");
				break;
			case R.id.bpinfo:
				parentId = BA;
				resetActivityData();
				recordAdapter.notifyDataSetChanged();
				LoadingOverlay.overlay.setVisibility(View.VISIBLE);
				requestRecords("");
				break;
			case R.id.mrinfo:
				parentId = MR;
				resetActivityData();
				recordAdapter.notifyDataSetChanged();
				LoadingOverlay.overlay.setVisibility(View.VISIBLE);
				requestRecords("");
				break;
			case R.id.zhinfo:
				parentId = FP;
				resetActivityData();
				recordAdapter.notifyDataSetChanged();
				LoadingOverlay.overlay.setVisibility(View.VISIBLE);
				requestRecords("");
				break;
			case R.id.ltinfo:
				parentId = LT;
				resetActivityData();
				recordAdapter.notifyDataSetChanged();
				LoadingOverlay.overlay.setVisibility(View.VISIBLE);
				requestRecords("");
				break;
			case R.id.wxinfo:
				parentId = MA;
				resetActivityData();
				recordAdapter.notifyDataSetChanged();
				LoadingOverlay.overlay.setVisibility(View.VISIBLE);
				requestRecords("");
				break;
			default:
				break;
			}
		}
	};
	public View.OnTouchListener touchListener = new View.OnTouchListener() {

		// Refresh reacts only to ACTION_DOWN, so one press reloads once rather than also on move
		// and up events; close finishes on any event. Returning false leaves the event unconsumed.
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.refresh:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					resetActivityData();
					recordAdapter.notifyDataSetChanged();
					requestRecords("");
				}
				break;
			case R.id.close:
				WorkingtimeActivity.this.finish();
				break;
			}
			return false;
		}

	};

	private void resetActivityData() {
		clearAllData();
	}

	/**
	 * Appends each row to WorkingtimeITEMS and adds a row to tmpWorkingtimeITEMS when it starts a
	 * new group, comparing it only with the latest head. Example rows A/x, A/y, B/y as order/mid
	 * type: A/x opens group 1, A/y shares the order but not the mid type and opens group 2, and
	 * B/y has a new order and opens group 3.
	 */
	public final void parseRecords(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject _json = (JSONObject) jsonArray.opt(i);
			try {
				WorkingtimeRecord item = JSONHelper.parseObject(_json,
						WorkingtimeRecord.class);
				CarRecordItem.WorkingtimeITEMS.add(item);
				// The first row of every batch opens a group without comparing it with earlier
				// heads.
				if (i == 0) {
					CarRecordItem.tmpWorkingtimeITEMS.add(item);
					groupCount++;
				}
				if (i > 0
						&& !CarRecordItem.tmpWorkingtimeITEMS.get(groupCount - 1)
								.getOrderid().equals(item.getOrderid())) {
					CarRecordItem.tmpWorkingtimeITEMS.add(item);
					groupCount++;
				}
				// When the previous check has just added this item, the head at groupCount - 1 is
				// the item itself, so this check sees an equal mid type and does not add it twice.
				if (i > 0
						&& CarRecordItem.tmpWorkingtimeITEMS.get(groupCount - 1)
								.getOrderid().equals(item.getOrderid()))
					if (!CarRecordItem.tmpWorkingtimeITEMS.get(groupCount - 1)
							.getMidtypeid().equals(item.getMidtypeid())) {
						CarRecordItem.tmpWorkingtimeITEMS.add(item);
						groupCount++;
					}
			} catch (JSONException e) {
				DebugLog.log("Dispatch_workingtime_record Format Err.");
			}
		}
		updateFooter();
	}

	private Handler getHandler() {
		return handler;
	}

	/**
	 * Called from onScrollStateChanged on the main thread: the footer switches to loading at once,
	 * and the check runs on a new thread.
	 */
	public final void loadMore() {
		footerText.setText(R.string.loading_data);
		footerProgress.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				// Compares the number of loaded rows with the server row total. When there is
				// nothing more to load, the footer is reset after 1 s through the handler, so the
				// views are touched on the main thread and not on this thread.
				if (CarRecordItem.WorkingtimeITEMS.size() < getTotalCount()) {
					// Raised before the request so the next page is fetched; requestRecords then
					// starts its own RequestThread.
					currentPage++;
					String searchData = "";
					if ((isSearching()) && (ServiceUtils.trimOrEmpty(searchInput.getText().toString()).length() > 0)) {
						searchData = ServiceUtils.trimOrEmpty(searchInput.getText().toString());
					}
					requestRecords(searchData);
				} else {
					getHandler().postDelayed(new Runnable() {
						public void run() {
							footerText.setText(R.string.no_more_data);
							footerProgress.setVisibility(View.GONE);
						}
					}, 1000L);
				}
			};
		}.start();

	}

	private Boolean isSearching() {
		return searching;
	}

	/**
	 * Builds the query for page currentPage and category parentId. With no search, page 2 and
	 * parentId 3 give "&page=2&parentid=3"; search text goes into carregno, URL-encoded as UTF-8.
	 * Both branches use code 1076, the only code handleResult parses.
	 */
	public final void requestRecords(String searchData) {
		String urlMethod = "/GetWorkingtimeRecord.html";
		String urlParams = "";
		RequestThread thr = null;
		if (searchData.length() > 0) {
			try {
				urlParams = "&page=" + currentPage + "&carregno="
						+ URLEncoder.encode(searchData, "utf-8") + "&parentid="
						+ parentId;
				thr = new RequestThread(urlMethod, urlParams, 1076);
			} catch (UnsupportedEncodingException e) {

			}
		} else {
			urlParams = "&page=" + currentPage + "&parentid=" + parentId;
			thr = new RequestThread(urlMethod, urlParams, 1076);
		}
		thr.start();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workingtime);
		// The session is restored from the settings preferences before the first request is sent
		// at the end of this method.
		prefs = getSharedPreferences("settings", MODE_PRIVATE);
		ServiceUtils.restoreSession(prefs);
		LoadingOverlay.overlay = ServiceUtils.addProgressBar(this, null);
		LoadingOverlay.overlay.setVisibility(View.VISIBLE);

		// Inflated without a parent and added to the list before setAdapter, the order that older
		// Android versions need for a footer to appear.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.footer_more, null);
		footerText = (TextView) footerView.findViewById(R.id.tv_load_more);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.pb_load_progress);

		closeView = ((TextView) findViewById(R.id.close));
		refreshView = ((TextView) findViewById(R.id.refresh));
		titleView = ((TextView) findViewById(R.id.main_title));
		headerView = (TextView) findViewById(R.id.ServicetypeHeader);

		clearButton = (Button) findViewById(R.id.clear);
		topButton = (Button) findViewById(R.id.gotobegin);
		bottomButton = (Button) findViewById(R.id.gotoend);
		restoreButton = (Button) findViewById(R.id.restore);
		searchInput = (EditText) findViewById(R.id.searchinfo);
		searchButton = (Button) findViewById(R.id.dosearch);
		searchButton.setVisibility(View.VISIBLE);

		xcInfoView = (TextView) findViewById(R.id.xcinfo);
		bpInfoView = (TextView) findViewById(R.id.bpinfo);
		mrInfoView = (TextView) findViewById(R.id.mrinfo);
		zhInfoView = (TextView) findViewById(R.id.zhinfo);
		ltInfoView = (TextView) findViewById(R.id.ltinfo);
		wxInfoView = (TextView) findViewById(R.id.wxinfo);
		listView = (ListView) findViewById(R.id.Datalist);

		// Clears static lists left by an earlier instance before the adapter first reads them.
		resetActivityData();
		recordAdapter = new RecordAdapter();
		listView.addFooterView(footerView);
		listView.setAdapter(recordAdapter);
		closeView.setOnTouchListener(touchListener);
		refreshView.setOnTouchListener(touchListener);
		clearButton.setOnClickListener(clickListener);
		bottomButton.setOnClickListener(clickListener);
		topButton.setOnClickListener(clickListener);
		restoreButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		headerView.setOnClickListener(clickListener);
		xcInfoView.setOnClickListener(clickListener);
		bpInfoView.setOnClickListener(clickListener);
		mrInfoView.setOnClickListener(clickListener);
		zhInfoView.setOnClickListener(clickListener);
		ltInfoView.setOnClickListener(clickListener);
		wxInfoView.setOnClickListener(clickListener);
		// Position indexes tmpWorkingtimeITEMS, so a tap opens the group head. The footer is
		// excluded because its position equals the group count, which is past the end of that
		// list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				long currentTime = System.currentTimeMillis();

				if (currentTime - getLastClickTime() > 2000
						&& view != getFooterView()) {
					lastClickTime = currentTime; // 当前时间值赋予变量

					// 跳转到Activity
					Intent intent = new Intent(WorkingtimeActivity.this,
							WorkingtimeDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("WorkingtimeRecord",
							(WorkingtimeRecord) CarRecordItem.tmpWorkingtimeITEMS
									.get(position));
					bundle.putInt("RecordPosition", position);
					intent.putExtras(bundle);
					// The detail screen's result comes back to onActivityResult under code 1076.
					startActivityForResult(intent, 1076);
				}

			}
		});

		bindScrollListener();
		requestRecords("");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int lastItemIndex = lastItem;
		int count = recordAdapter.getCount();
		DebugLog.log("lastItem[" + lastItem + "]==count=[" + recordAdapter.getCount()
				+ "]");
		if (((lastItemIndex == count - 1) || (lastItemIndex == count))
				&& (totalCount > pageSize) && (scrollState == 0)) {
			loadMore();
		}

	}

	private long getLastClickTime() {
		return lastClickTime;
	}

	private View getFooterView() {
		return footerView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 10 with 8 rows visible gives last position 17.
		int lastItemPosition = firstVisibleItem + visibleItemCount - 1;
		lastItem = lastItemPosition;
	}

	public final void bindScrollListener() {
		listView.setOnScrollListener(this);
	}

	@Override
	public Resources getResources() {
		// Every resource lookup here, including the colours read by both adapters, goes through
		// DisplayScaler.scale with 1280.
		return DisplayScaler.scale(super.getResources(), 1280);
	}

	/**
	 * Values sent as parentid by the tab cases; ALL is the one the xcinfo tab sets.
	 */
	private static final int ALL = 1813;
	private static final int BA = 8;
	private static final int MR = 3;
	private static final int MA = 4;
	private static final int LT = 5;
	private static final int FP = 2;

	/**
	 * Shared by both adapters: RecordAdapter fills the first three views and SubItemAdapter fills
	 * the rest.
	 */
	public static class ViewHolder {
		public TextView regNoView;
		public TextView serviceTypeView;
		public ListView serviceListView;
		public TextView serviceNameView;
		public TextView createTimeView;
		public TextView repairEndView;
		public TextView groupNameView;
		public TextView workingTimeView;
		public TextView workingTimeUnitView;
	}

	/**
	 * Shows one row per group head and reads the static list directly, so every change to that
	 * list must be followed by notifyDataSetChanged.
	 */
	public class RecordAdapter extends BaseAdapter {

		public RecordAdapter() {
		}

		@Override
		public int getCount() {
			return CarRecordItem.tmpWorkingtimeITEMS == null ? 0
					: CarRecordItem.tmpWorkingtimeITEMS.size();
		}

		@Override
		public Object getItem(int position) {
			return CarRecordItem.tmpWorkingtimeITEMS.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@SuppressLint("ResourceAsColor")
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			View aView = convertView;
			if (aView == null) {
				viewHolder = new ViewHolder();
				aView = LayoutInflater.from(WorkingtimeActivity.this).inflate(
						R.layout.activity_workingtime_midtypeid_lv, null);
				viewHolder.regNoView = (TextView) aView
						.findViewById(R.id.regno);
				viewHolder.serviceTypeView = (TextView) aView
						.findViewById(R.id.servicetypename);
				viewHolder.serviceListView = (ListView) aView
						.findViewById(R.id.lvServicename);
				aView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) aView.getTag();
			}
			// Alternates the two row colours by position.
			if (position % 2 == 0) {
				aView.setBackgroundColor(getResources().getColor(R.color.ta1));
			} else {
				aView.setBackgroundColor(getResources().getColor(R.color.ta2));
			}

			viewHolder.regNoView.setText(ServiceUtils
					.trimOrEmpty(CarRecordItem.tmpWorkingtimeITEMS.get(position)
							.getCarregno()));
			viewHolder.serviceTypeView.setText(ServiceUtils
					.trimOrEmpty(CarRecordItem.tmpWorkingtimeITEMS.get(position)
							.getServicetypename()));
			// Counts this group's records across all loaded rows, comparing trimmed order ids and
			// mid type ids, to size the cells below.
			int matchCount = 0;
			for (int i = 0; i < CarRecordItem.WorkingtimeITEMS.size(); i++) {
				if ((CarRecordItem.WorkingtimeITEMS.get(i).getOrderid().trim()
						.equals(CarRecordItem.tmpWorkingtimeITEMS
								.get(position).getOrderid().trim()))
						&& (CarRecordItem.WorkingtimeITEMS.get(i).getMidtypeid()
								.trim().equals(CarRecordItem
								.tmpWorkingtimeITEMS.get(position)
								.getMidtypeid().trim()))) {
					matchCount++;
				}
			}
			// row height per sub item, scaled by screen density
			float rowHeight;
			if (ApiClient.isScreen1920) {
				rowHeight = 90.0F;
			} else if (ApiClient.isScreen1280) {
				rowHeight = 50.0F;
			} else {
				rowHeight = 40.0F;
			}
			// Example: scale 1.5 on a 1280 screen gives (int)(1.5 * 50) = 75 per record, and 3
			// records give 225, so both cells grow with the number of records in the nested list.
			viewHolder.regNoView
					.setHeight((int) (ApiClient.scale * rowHeight) * matchCount);
			viewHolder.serviceTypeView.setHeight(matchCount
					* (int) (ApiClient.scale * rowHeight));
			viewHolder.regNoView
					.setText(ServiceUtils
							.trimOrEmpty(CarRecordItem.tmpWorkingtimeITEMS.get(
									position).getCarregno()));
			viewHolder.serviceTypeView
					.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpWorkingtimeITEMS
							.get(position).getServicetypename()));
			// A new SubItemAdapter is built on every call, so the nested rows follow the current
			// static list, for example after applyPartsUpdate.
			SubItemAdapter subItemAdapter = new SubItemAdapter(
					CarRecordItem.tmpWorkingtimeITEMS.get(position));
			viewHolder.serviceListView.setAdapter(subItemAdapter);
			// A tap on any nested record opens the detail for the outer group at position;
			// subPosition is not used. It shares the same 2000 ms rule and lastClickTime.
			viewHolder.serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int subPosition, long id) {
					long currentTime = System.currentTimeMillis();

					if (currentTime - getLastClickTime() > 2000
							&& view != getFooterView()) {
						lastClickTime = currentTime; // 当前时间值赋予变量

						// 跳转到Activity
						Intent intent = new Intent(WorkingtimeActivity.this,
								WorkingtimeDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("WorkingtimeRecord",
								(WorkingtimeRecord) CarRecordItem.tmpWorkingtimeITEMS
										.get(position));
						bundle.putInt("RecordPosition", position);
						intent.putExtras(bundle);
						WorkingtimeActivity.this
								.startActivityForResult(intent, 1076);
					}
				}
			});

			return aView;
		}

	}

	/**
	 * Collects, at construction, the records whose order id and mid type id equal the group head's
	 * exactly, in list order. It holds the same objects, so field updates show on redraw, but rows
	 * loaded later need a new adapter.
	 */
	public class SubItemAdapter extends BaseAdapter {

		public List<WorkingtimeRecord> items = new ArrayList<>();

		public SubItemAdapter(WorkingtimeRecord thisRecord) {
			for (int i = 0; i < CarRecordItem.WorkingtimeITEMS.size(); i++) {
				if ((CarRecordItem.WorkingtimeITEMS.get(i).getOrderid()
						.equals(thisRecord.getOrderid()))
						&& (CarRecordItem.WorkingtimeITEMS.get(i)
								.getMidtypeid().equals(thisRecord.getMidtypeid())))
					items.add(CarRecordItem.WorkingtimeITEMS.get(i));
			}
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			View aView = convertView;
			if (aView == null) {
				viewHolder = new ViewHolder();
				aView = LayoutInflater.from(WorkingtimeActivity.this).inflate(
						R.layout.activity_workingtime_lv, null);

				viewHolder.serviceNameView = (TextView) aView
						.findViewById(R.id.servicename);
				viewHolder.createTimeView = (TextView) aView
						.findViewById(R.id.createtime);
				viewHolder.repairEndView = (TextView) aView
						.findViewById(R.id.repairendtime);
				viewHolder.groupNameView = (TextView) aView
						.findViewById(R.id.repairgroupname);
				viewHolder.workingTimeView = (TextView) aView
						.findViewById(R.id.workingtime);
				viewHolder.workingTimeUnitView = (TextView) aView
						.findViewById(R.id.workingtimeunit);
				aView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) aView.getTag();
			}
			// Alternates the nested row colours by position.
			if (position % 2 == 0) {
				aView.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else {
				aView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}
			
			viewHolder.serviceNameView.setText(ServiceUtils
					.trimOrEmpty(items.get(position).getServicename()));
			viewHolder.createTimeView.setText(ServiceUtils
					.formatShortDateTime(items.get(position).getCreatetime(),
							false));
			viewHolder.repairEndView.setText(ServiceUtils
					.formatShortDateTime(items.get(position)
							.getRepairtimeend(), false));
			viewHolder.groupNameView.setText(ServiceUtils
					.trimOrEmpty(items.get(position).getGroupname()));
			// Working time is shown only when workingtimecheck trims to "1", which
			// applyPartsUpdate sets. Otherwise both texts are cleared explicitly, because a
			// recycled view may still hold another record's values.
			if(ServiceUtils
					.trimOrEmpty(items.get(position).getWorkingtimecheck()).equals("1")){
				viewHolder.workingTimeView.setText(ServiceUtils
						.trimOrEmpty(items.get(position).getWorkingtime()));
				viewHolder.workingTimeUnitView.setText(ServiceUtils
						.trimOrEmpty(items.get(position).getWorkingtimeunit()));
			}else{
				viewHolder.workingTimeView.setText("");
				viewHolder.workingTimeUnitView.setText("");
			}
			
			return aView;
		}
	}

	/**
	 * Runs one network call off the main thread per request and hands the response to the handler.
	 */
	public class RequestThread extends Thread {
		public String url;
		public String params;
		public Integer requestCode;

		public RequestThread(String url, String params, Integer requestCode) {
			this.params = params;
			this.url = url;
			this.requestCode = requestCode;
		}

		@Override
		public void run() {
			// The message obtained from the handler targets it, so sendMessage delivers it to
			// handleResult on the main thread.
			Message msg = getHandler().obtainMessage();
			msg.what = requestCode;
			try {
				// On MalformedURLException obj stays unset, but the message is still sent, so
				// handleResult runs and hides the overlay.
				msg.obj = ApiClient.sendRequest(url, params, "",
						requestCode);
			} catch (MalformedURLException err) {
			}
			getHandler().sendMessage(msg);
			super.run();
		}
	}
}
