/*
 * Shows a paged list of in-progress order records kept in the shared static list
 * OrderRecordItem.curConstructITEMS, fetched from "/getConstructList.html" on background
 * QueryThreads with request code 1121. Each thread tags its result with the current
 * queryGeneration, and the handler drops any result whose tag no longer matches, so resetState
 * (which bumps the generation and clears the list) discards replies to earlier queries.
 * parseResponse appends unseen records with an accepted paystatus, then updateFooter refreshes the
 * footer, count and adapter. Scrolling to the list end while idle calls loadMore, which raises
 * pageNo and repeats the current query mode: unfiltered, plate search, or loadPage when resetFlag
 * is set.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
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

import androidx.fragment.app.Fragment;

import com.zy.Smartstore.R;
import com.zy.Smartstore.inrepair.doConstructActivity;
import com.zy.adapter.JSONHelper;
import com.zy.record.OrderRecord;
import com.zy.record.OrderRecordItem;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConstructListFragment extends Fragment implements
		AbsListView.OnScrollListener {

	/**
	 * Set in onCreate, which runs before onCreateView, where it is first used to look up the
	 * host's title-bar views.
	 */
	public Activity activity;
	public int pageOffset = 0;
	public int pageSize = 20;
	/**
	 * One-based page number sent as "&page="; resetState sets it to 1 and loadMore raises it
	 * before each further request.
	 */
	public int pageNo = 1;
	/**
	 * Toggled by clicks on the estimate-end-time header; while true, loadMore fetches further
	 * pages through loadPage instead of loadByPlate.
	 */
	public Boolean resetFlag = false;
	/**
	 * When true and the search box holds non-blank text, loadMore keeps the plate filter for later
	 * pages.
	 */
	public Boolean searchMode = false;
	/**
	 * Item clicks within 2000 ms of the last accepted click are ignored.
	 */
	public long lastClickTime = 0;

	public TextView titleView;
	public ListView listView;
	/**
	 * Static so that the static refreshAdapter and removeItem can reach it; onDestroy sets it to
	 * null, after which both skip their adapter updates.
	 */
	public static ConstructListAdapter adapter;
	public View footerView;
	/**
	 * Shows the count as "[ n ]"; onDestroy nulls it, and removeItem checks for null before
	 * writing.
	 */
	public static TextView countView;
	public TextView loadMoreText;
	public ProgressBar loadProgress;
	/**
	 * Index of the last visible row, counting the footer row; written by onScroll and compared
	 * against the adapter size and totalCount.
	 */
	public static int lastVisible;
	/**
	 * Server-side row count from the response's "Total"; 0 after resetState.
	 */
	public static long totalCount;
	public int pendingCount = 0;
	/**
	 * Bumped by resetState and onDestroy; each QueryThread copies it when built and returns it in
	 * Message.arg1.
	 */
	private int queryGeneration = 0;

	public EditText searchEdit;
	public Button searchButton;
	public Button beginButton;
	public Button endButton;
	public Button doSearchButton;
	public Button clearButton;
	public TextView estimateEndTimeHeader;

	/**
	 * Caches the row's TextViews in the recycled row view's tag so getView skips repeated
	 * findViewById calls.
	 */
	public static class ViewHolder {
		public TextView noView;
		public TextView regNoView;
		public TextView serviceNameView;
		public TextView estimateEndTimeView;
		public TextView createTimeView;
		public TextView statusView;
		public TextView receptionNameView;
	}

	/**
	 * A no-argument Handler uses the Looper of the thread that constructs the fragment, so parsing
	 * and view updates run there rather than on the QueryThread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 != queryGeneration)
				return;
			// If the request failed, msg.obj is null and String.valueOf gives "null"; those 4
			// characters pass the empty check in parseResponse but fail its 10-character check,
			// showing the failure toast.
			String response = String.valueOf(msg.obj).trim();
			parseResponse(response, msg.what);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These views belong to the host activity's layout, so that layout must contain all these
		// ids or the calls below fail.
		TextView mainTitleView = (TextView) activity
				.findViewById(R.id.main_title);
		TextView addBtn = (TextView) activity.findViewById(R.id.addBtn);
		TextView cardSaleBtn = (TextView) activity
				.findViewById(R.id.cardSaleBtn);
		TextView queryCard = (TextView) activity.findViewById(R.id.queryCard);
		TextView displaytype = (TextView) activity
				.findViewById(R.id.displaytype);

		queryCard.setVisibility(View.VISIBLE);
		mainTitleView.setText("在场车辆");
		mainTitleView.setVisibility(View.GONE);
		addBtn.setVisibility(View.GONE);
		cardSaleBtn.setVisibility(View.GONE);
		displaytype.setVisibility(View.GONE);

		View v = inflater.inflate(R.layout.construct_listview, container, false);
		listView = (ListView) v.findViewById(R.id.datalist);
		estimateEndTimeHeader = (TextView) v
				.findViewById(R.id.estimateendtime_header);

		// Clears the shared list before initViews, so the count first shows "[ 0 ]" and the first
		// page starts at page 1 under a new generation.
		resetState();
		initViews(v);
		bindScrollListener();

		ApiClient.setFirstLoad(false);
		// Loads the first page unfiltered; the view is returned before the reply arrives.
		loadByPlate("");
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		countView = (TextView) activity.findViewById(R.id.myAccount);
		titleView = (TextView) activity.findViewById(R.id.title);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any reply still in flight now carries an old generation and is dropped by the handler.
		queryGeneration++;
		adapter = null;
		countView = null;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 10 with 8 rows visible gives 17.
		lastVisible = firstVisibleItem + visibleItemCount - 1; // 获取最后一个可视的Item
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when the last visible row is the last data row or the footer, e.g. 20
		// records with lastVisible 19 or 20, the server total exceeds one page (pageSize 20), and
		// scrolling has stopped.
		if ((lastVisible == adapter.getCount() - 1 || lastVisible == adapter
				.getCount()) && totalCount > pageSize
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 最后一个可视并且有更多数据并且停止滚动
			loadMore();
		}
	}

	// 初始化资源
	public void initViews(View v) {
		// 获取底部布局
		footerView = LayoutInflater.from(activity).inflate(
				R.layout.footer_more, null);

		// 获取footer的控件
		loadMoreText = (TextView) footerView.findViewById(R.id.tv_load_more);
		loadProgress = (ProgressBar) footerView
				.findViewById(R.id.pb_load_progress);

		// Looked up again because onDestroy nulls the static field and onCreate may not run again
		// for a recreated view.
		countView = (TextView) activity.findViewById(R.id.myAccount);
		adapter = new ConstructListAdapter(activity);

		// The footer is added before setAdapter, which older platform versions require; it sits
		// after all data rows, so data positions match list indices.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Accepts a click only if more than 2000 ms have passed since the last
					// accepted one and the footer was not tapped; the position then indexes
					// curConstructITEMS directly.
					if ((System.currentTimeMillis() - lastClickTime) > 2000L
							&& view != footerView) {
						// 跳转
						lastClickTime = System.currentTimeMillis();
						Intent it = new Intent(activity,
								doConstructActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("OrderRecord",
								OrderRecordItem.curConstructITEMS.get(position));
						bundle.putInt("position", position);
						it.putExtras(bundle);
						startActivity(it);
					}
				} catch (Exception e) {
					// Failures are logged and swallowed, so a bad click never crashes the list.
					ErrorLogger.logError("NTS", Log.getStackTraceString(e));
				}
			}
		});

		// Shows the local list size here; updateFooter later replaces it with the server total.
		countView.setText("[ " + OrderRecordItem.curConstructITEMS.size()
				+ " ]");

		searchEdit = (EditText) activity.findViewById(R.id.searchinfo);
		searchButton = (Button) activity.findViewById(R.id.search);
		doSearchButton = (Button) activity.findViewById(R.id.dosearch);
		doSearchButton.setVisibility(View.VISIBLE);
		beginButton = (Button) activity.findViewById(R.id.gotobegin);
		endButton = (Button) activity.findViewById(R.id.gotoend);
		clearButton = (Button) activity.findViewById(R.id.clear);

		searchButton.setOnClickListener(clickListener);
		doSearchButton.setOnClickListener(clickListener);
		beginButton.setOnClickListener(clickListener);
		endButton.setOnClickListener(clickListener);
		clearButton.setOnClickListener(clickListener);
		estimateEndTimeHeader.setOnClickListener(clickListener);

		// Lets refreshAdapter and removeItem, which may be called from other screens, update this
		// list.
		ApiClient.setConstructListReady(true);

	}

	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Leaves search mode and reloads the first unfiltered page.
			case R.id.search:
				searchEdit.setText("");
				searchMode = false;
				resetState();
				loadByPlate("");
				ApiClient.setFirstLoad(false);
				adapter.notifyDataSetChanged();
				break;
			case R.id.dosearch:
				// Searches only when the box is non-empty; the trimmed text becomes the plate
				// filter.
				if (searchEdit.getText().toString().length() > 0) {
					searchMode = true;
					resetState();
					adapter.notifyDataSetChanged();
					loadByPlate(ServiceUtils.trimOrEmpty(searchEdit.getText()
							.toString()));
					searchEdit.setCursorVisible(true);
					clearButton.setVisibility(View.VISIBLE);
				}
				break;
			// Empties the search box only; the loaded list and search mode stay as they are.
			case R.id.clear:
				searchEdit.setText("");
				adapter.notifyDataSetChanged();
				break;
			case R.id.gotobegin:
				// Guarded because setSelection needs at least one record to jump to.
				if (OrderRecordItem.curConstructITEMS.size() > 0)
					listView.setSelection(0);
				break;
			case R.id.gotoend:
				if (OrderRecordItem.curConstructITEMS.size() > 0)
					listView.setSelection((OrderRecordItem.curConstructITEMS
							.size() - 1));
				break;
			// Each tap clears the search box and reloads from page 1, alternating between loadPage
			// (setting resetFlag) and loadByPlate("") (clearing it); the flag decides how loadMore
			// pages afterwards.
			case R.id.estimateendtime_header:
				searchEdit.setText("");
				resetState();
				adapter.notifyDataSetChanged();
				if (resetFlag) {
					resetFlag = false;
					loadByPlate("");
				} else {
					resetFlag = true;
					loadPage(0);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Must run before each new first-page query: it resets paging, empties the shared list so
	 * isNewRecord compares against nothing, and bumps the generation so replies to earlier queries
	 * are dropped. Statics are written through this.
	 */
	public final void resetState() {
		this.pageNo = 1;
		this.totalCount = 0L;
		this.pageOffset = 0;
		this.lastVisible = 0;
		this.queryGeneration++;

		OrderRecordItem.curConstructITEMS.clear();

	}

	/**
	 * Performs one HTTP request off the UI thread and posts the raw response text to the handler.
	 */
	public class QueryThread extends Thread {

		public String params = "";
		public String path = "";
		public Integer requestCode = 0;
		/**
		 * Captured at construction, before start, so a thread built just after resetState carries
		 * the new generation.
		 */
		private final int generation = queryGeneration;

		public QueryThread(String path, String params, Integer requestCode) {
			this.params = params;
			this.path = path;
			this.requestCode = requestCode;
		}

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			// what carries the request code for parseResponse; arg1 carries the generation tested
			// by the handler.
			msg.what = requestCode;
			msg.arg1 = generation;
			try {
				String response = ApiClient.sendRequest(this.path, this.params,
						"", requestCode);
				msg.obj = response;
			} catch (MalformedURLException e) {
				DebugLog.log("请求服务项目信息异常.");
			}
			handler.sendMessage(msg);

			super.run();
		}

	}

	/**
	 * Requests always carry code 1121, the only code parseResponse handles; the argument plays no
	 * part.
	 */
	public final void loadPage(int requestCode) {
		String path = "/getConstructList.html";
		String params = "&paystatus=0&invalid=0&page=" + this.pageNo;
		QueryThread thread = new QueryThread(path, params,
				1121);
		thread.start();
	}

	/**
	 * An empty plate adds no filter; otherwise it is URL-encoded into carregno, e.g. "A 1" is sent
	 * as "A+1".
	 */
	public final void loadByPlate(String plate) {
		QueryThread thread = null;
		String path = "/getConstructList.html";
		String params = "&paystatus=0&invalid=0&page=" + this.pageNo;
		if (plate.length() > 0) {
			try {
				params += "&carregno=" + URLEncoder.encode(plate, "utf-8");
				thread = new QueryThread(path, params, 1121);
			} catch (UnsupportedEncodingException e) {
			}
		} else {
			thread = new QueryThread(path, params, 1121);
		}
		thread.start();
	}

	/**
	 * Linear scan comparing trimmed ids; returns false on the first match, so pages that overlap
	 * earlier results add no duplicate rows.
	 */
	public final boolean isNewRecord(String id) {
		for (int i = 0; i < OrderRecordItem.curConstructITEMS.size(); i++) {
			String MemberCardNo = ServiceUtils
					.trimOrEmpty(OrderRecordItem.curConstructITEMS.get(i)
							.getId());
			if (MemberCardNo.equals(id.trim()))
				return false;
		}
		return true;
	}

	// 处理加载更多
	public final void loadMore() {
		// Shows the loading state at once, before deciding whether more data exists.
		loadMoreText.setText(R.string.loading_data);
		loadProgress.setVisibility(View.VISIBLE);
		// Decides on a background thread and starts the next request from there; the answer still
		// arrives through the handler.
		new Thread() {
			@Override
			public void run() {
				// Example: lastVisible 20 with totalCount 45 fetches page 2; lastVisible 45 with
				// totalCount 45 shows no more data instead.
				if (lastVisible < totalCount) {
					pageNo++;
					if (resetFlag) {
						loadPage(0);
					} else {
						// Keeps the plate filter only in search mode with non-blank text;
						// otherwise pages unfiltered.
						loadByPlate((searchMode && ServiceUtils
								.trimOrEmpty(
										searchEdit.getText().toString())
								.length() > 0) ? ServiceUtils.trimOrEmpty(
								searchEdit.getText().toString()).toString()
								: "");
					}
				} else {
					// postDelayed runs the footer update on the handler's thread, not on this
					// background thread.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadMoreText.setText(R.string.no_more_data);
							loadProgress.setVisibility(View.GONE);
						}
					}, 1000);
				}
			}
		}.start();

		return;
	}

	public final void parseResponse(String response, int requestCode) {

		// An empty reply shows a toast describing the request code.
		if (response.length() == 0) {
			ServiceUtils.showNoticeToast(activity,
					DebugLog.describeCode(requestCode));
			return;
		} else {
			if (requestCode == 1121) {
				// 查找
				try {
					// Replies of 10 characters or fewer count as failures, including "null" from a
					// failed request.
					if (response.length() <= 10) {
						ServiceUtils.showNoticeToast(activity, "信息获取失败.");
						return;
					}
					OrderRecord item_vo = null;
					JSONObject jsonObject = null;
					JSONArray jsonArray = null;
					jsonObject = new JSONObject(response);
					// A server-side error leaves the list and footer unchanged.
					if (jsonObject.getBoolean("IsError")) {
						DebugLog.log("NsOrder Item Query Error.");
						return;
					}
					jsonArray = jsonObject.getJSONArray("Rows");

					// "Total" arrives as a string; a non-numeric value throws and falls to the
					// catch below.
					this.totalCount = Long
							.valueOf(jsonObject.getString("Total"));

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jRecord = (JSONObject) jsonArray.opt(i);
						DebugLog.log("XXXXXXXXXX OrderRecordItem[" + i + "]=["
								+ jRecord + "]");
						item_vo = JSONHelper.parseObject(jRecord,
								OrderRecord.class);
						// Keeps only paystatus 0 or 2 and skips ids already present; e.g. a record
						// with paystatus 1 is never listed.
						if ((item_vo.getPaystatus() != 0 && item_vo
								.getPaystatus() != 2)
								|| !isNewRecord(item_vo.getId()))
							continue;
						OrderRecordItem.curConstructITEMS.add(item_vo);
					}
					updateFooter();
				} catch (Exception e) {
					// Any parse failure stops the loading spinner, shows no more data, and toasts
					// a failure.
					ErrorLogger.logError("NTS", Log.getStackTraceString(e));
					loadMoreText.setText(R.string.no_more_data);
					loadProgress.setVisibility(View.GONE);
					ServiceUtils.showNoticeToast(activity, "信息获取失败.");
				}
			}
		}

	}

	/**
	 * 加载完毕显示底部信息
	 */
	public final void updateFooter() {
		// Shows the server total, which can exceed the number of rows loaded so far.
		loadMoreText.setText(R.string.no_more_data);
		loadProgress.setVisibility(View.GONE);
		countView.setText("[ " + this.totalCount + " ]");
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public final void bindScrollListener() {
		listView.setOnScrollListener(this);
	}

	/**
	 * Static refresh for callers elsewhere; does nothing until the list is ready and while no
	 * adapter exists.
	 */
	public static void refreshAdapter() {
		if (ApiClient.constructListReady && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reads straight from the shared static list without a copy, so any change to that list needs
	 * notifyDataSetChanged before the view reflects it.
	 */
	public class ConstructListAdapter extends BaseAdapter {

		public LayoutInflater inflater; // 视图容器
		public Context context;

		public ConstructListAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return (OrderRecordItem.curConstructITEMS == null) ? 0
					: OrderRecordItem.curConstructITEMS.size();
		}

		@Override
		public Object getItem(int position) {
			return OrderRecordItem.curConstructITEMS.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and caches views only for a new row; recycled rows reuse the holder in
			// their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.construct_fragment_listview_adapter, null);
				holder.noView = (TextView) convertView.findViewById(R.id.no);
				holder.regNoView = (TextView) convertView
						.findViewById(R.id.regno);
				holder.serviceNameView = (TextView) convertView
						.findViewById(R.id.servicename);
				holder.estimateEndTimeView = (TextView) convertView
						.findViewById(R.id.estimateendtime);
				holder.createTimeView = (TextView) convertView
						.findViewById(R.id.createtime);
				holder.statusView = (TextView) convertView
						.findViewById(R.id.status);
				holder.receptionNameView = (TextView) convertView
						.findViewById(R.id.receptionname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Alternates backgrounds: even positions use tb1, odd positions use tb2.
			convertView
					.setBackgroundColor((position % 2) == 0 ? getResources()
							.getColor(R.color.tb1) : getResources().getColor(
							R.color.tb2));
			// One-based row number, e.g. position 0 shows "1".
			holder.noView.setText(String.valueOf(position + 1));
			holder.regNoView.setText(OrderRecordItem.curConstructITEMS.get(
					position).getCarregno());
			holder.serviceNameView
					.setText(ServiceUtils
							.trimOrZero(
									OrderRecordItem.curConstructITEMS.get(
											position)
											.getItemname(), false));
			holder.estimateEndTimeView.setText(ServiceUtils
					.formatShortDateTime(
							OrderRecordItem.curConstructITEMS.get(position)
									.getEstimateendtime(), false));
			holder.createTimeView.setText(ServiceUtils.formatShortDateTime(
					OrderRecordItem.curConstructITEMS.get(position)
							.getCreatetime(), false));

			holder.statusView
					.setText(ServiceUtils
							.describeRepairStatus(OrderRecordItem.curConstructITEMS
									.get(position).getStatus()));
			// Colors the status text by code: "0" and "1" fontcolor, "2" region, "3" orange, "4"
			// blue; other codes keep the row view's current color.
			switch (ServiceUtils.defaultZero(
					OrderRecordItem.curConstructITEMS.get(position).getStatus())) {
			case "0":
			case "1":
				holder.statusView.setTextColor(getResources().getColor(
						R.color.fontcolor));
				break;
			case "2":
				holder.statusView.setTextColor(getResources().getColor(
						R.color.region));
				break;
			case "3":
				holder.statusView.setTextColor(getResources().getColor(
						R.color.orange));
				break;
			case "4":
				holder.statusView.setTextColor(getResources().getColor(
						R.color.blue));
				break;
			}
			holder.receptionNameView
					.setText(ServiceUtils.trimOrZero(
							OrderRecordItem.curConstructITEMS.get(position)
									.getReceptionname(), false));

			return convertView;
		}

	}

	/**
	 * Ignores out-of-range indices; the count shown is totalCount minus one, e.g. 45 shows "[ 44
	 * ]", and 0 shows "[ 0 ]".
	 */
	public static void removeItem(int index) {
		if (OrderRecordItem.curConstructITEMS.size() > index) {
			OrderRecordItem.curConstructITEMS.remove(index);
			// Views are touched only while the list is ready and the static views still exist.
			if (ApiClient.constructListReady && adapter != null && countView != null) {
				adapter.notifyDataSetChanged();
				countView.setText((totalCount > 0) ? "[ "
						+ (totalCount - 1) + " ]" : "[ 0 ]");
			}
		}
	}
}
