/*
 * Shows a paged list of pre-orders fetched from the server and lets the user search by keyword,
 * filter by date and mileage ranges, jump to either end, and open or create an order.
 * requestOrders starts an HttpRequestThread that posts its reply to handler under code 1093.
 * parseResponse then sets totalCount, clears the shared CarRecordItem.preOrderITEMS on page 1 and
 * appends the parsed rows, which OrderAdapter renders. Every full reload calls resetList first,
 * then notifies the adapter, then requests page 1. Stopping a scroll at the bottom calls loadMore,
 * which raises pageNumber and appends the next page.
 */
package com.zy.Smartstore.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.Smartstore.SearchKeyActivity;
import com.zy.adapter.JSONHelper;
import com.zy.record.CarRecordItem;
import com.zy.record.OrderRecord;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.ErrorLogger;
import unnamed.HttpRequestThread;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

public class preOrderActivity extends Activity implements AbsListView.OnScrollListener {

    /**
     * Name of the private preferences file that onCreate hands to ServiceUtils.restoreSession.
     */
    private final String preferencesName = "settings";
    private SharedPreferences preferences;

    private int offset = 0;
    /**
     * Compared only with totalCount in onScrollStateChanged, so paging starts only when the server
     * reports more than 20 rows; the size is not sent with requests.
     */
    private int pageSize = 20;
    /**
     * One-based page sent as page=. resetList sets it back to 1 and loadMore increments it, and
     * parseResponse clears the rows only when it is 1.
     */
    private int pageNumber = 1;
    /**
     * Row total from the Total field of the last 1093 reply. It is static, so every instance of
     * this activity shares it.
     */
    private static long totalCount = 0L;

    /**
     * Index of the last visible list position, set by onScroll. It counts the footer, so at the
     * bottom it can equal adapter.getCount().
     */
    private static int lastVisibleIndex = 0;
    private static int scrollOffset;

    private ListView listView;
    private View footerView;
    private TextView loadMoreText;
    private ProgressBar loadProgress;

    private EditText searchEdit;
    private Button clearButton;
    private Button gotoBeginButton;
    private Button gotoEndButton;
    private Button restoreButton;
    private Button searchButton;

    private TextView closeView;
    private TextView refreshView;
    private TextView addOrderView;
    private TextView titleView;

    private OrderAdapter adapter;
    /**
     * Shared by the filter headers, the add-order control and row clicks. A click within 3000 ms
     * of any earlier timed click is dropped, or within 5000 ms for row clicks.
     */
    private long lastClickTime = 0L;
    /**
     * Set only by a non-empty search and cleared by clear and restore; loadMore sends the keyword
     * only while it is true.
     */
    private Boolean searching = false;

    // Search filters
    private String surDateStart = "";
    /**
     * These four ranges are appended as given to tstart, tend, cstart and cend on every request.
     * SearchKeyActivity fills them and clearFilters empties them.
     */
    private String surDateEnd = "";
    private String carmileStart = "";
    private String carmileEnd = "";

    /* Search bar buttons and filter headers */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Clear empties the box and shows the list but sends no request, so the rows from
                // the last search stay on screen.
                case R.id.clear:
                    searching = false;
                    searchEdit.setText("");
                    listView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    break;
                // Restore drops both the keyword and the range filters, then reloads page 1 of the
                // unfiltered list.
                case R.id.restore:
                    searching = false;
                    searchEdit.setText("");
                    resetList();
                    clearFilters();
                    adapter.notifyDataSetChanged();
                    requestOrders("");
                    break;
                // An empty box does nothing. A search also empties the range filters before asking
                // for page 1, so keyword and ranges are not combined from here.
                case R.id.dosearch:
                    if (searchEdit.getText().toString().length() > 0) {
                        searching = true;
                        resetList();
                        clearFilters();
                        adapter.notifyDataSetChanged();
                        requestOrders(ServiceUtils.trimOrEmpty(searchEdit.getText().toString()));
                        searchEdit.setCursorVisible(true);
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    break;
                // The size check keeps setSelection from running on an empty list. The end button
                // selects size - 1, the last data row rather than the footer.
                case R.id.gotobegin:
                    if (CarRecordItem.preOrderITEMS.size() > 0) {
                        listView.setSelection(0);
                    }
                    break;
                case R.id.gotoend:
                    if (CarRecordItem.preOrderITEMS.size() > 0) {
                        listView.setSelection(CarRecordItem.preOrderITEMS.size() - 1);
                    }
                    break;
                // Either header opens SearchKeyActivity with the current ranges prefilled; its
                // answer returns through onActivityResult under request code 1053.
                case R.id.InsuranceHeader:
                case R.id.CarmileHeader:
                    if ((System.currentTimeMillis() - lastClickTime) > 3000) {
                        lastClickTime = System.currentTimeMillis();
                        Bundle b = new Bundle();
                        b.putString("Surdate_start", surDateStart);
                        b.putString("Surdate_end", surDateEnd);
                        b.putString("Carmile_start", carmileStart);
                        b.putString("Carmile_end", carmileEnd);
                        Intent intent = new Intent(preOrderActivity.this, SearchKeyActivity.class);
                        intent.putExtras(b);
                        startActivityForResult(intent, 1053);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * onTouch runs for each motion event delivered to these views. Close and refresh have no click
     * throttle, while add-order is limited by the 3000 ms lastClickTime check. Returning false
     * leaves the event to the view's other handlers.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.close:
                    preOrderActivity.this.finish();
                    break;
                case R.id.refresh:
                    resetList();
                    adapter.notifyDataSetChanged();
                    requestOrders("");
                    break;
                case R.id.addOrder:
                    if ((System.currentTimeMillis() - lastClickTime) > 3000) {
                        lastClickTime = System.currentTimeMillis();
                        try {
                            // A blank employee id blocks order creation and shows a notice toast
                            // instead.
                            if (ServiceUtils.trimOrEmpty(ApiClient.getEmployeeId()).length() == 0) {
                                ServiceUtils.showNoticeToast(preOrderActivity.this, "抱歉！登录用户信息获取异常,请退出APP重新登录.");
                            } else {
                                Intent CT = new Intent(preOrderActivity.this, preOrderAddActivity.class);
                                Bundle bundle = new Bundle();
                                // Unlike a row click, this sends position -1, createneworder true
                                // and no OrderRecord, and it is started without a request code. A
                                // reload on return therefore comes only from onRestart.
                                bundle.putInt("position", -1);
                                bundle.putBoolean("createneworder", true);
                                CT.putExtras(bundle);
                                preOrderActivity.this.startActivity(CT);
                            }
                        } catch (Exception e) {
                            ErrorLogger.log("NTS", Log.getStackTraceString(e));
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * The handler is created with the activity on the main thread, so parseResponse runs there.
     * msg.obj is turned into text with String.valueOf, so a null obj arrives as the text null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int method = msg.what;
            switch (method) {
                default:
                    String result = String.valueOf(msg.obj);
                    parseResponse(result.trim(), msg.what);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public Resources getResources() {
        // Every resource lookup in this activity, including the row colours and drawables in
        // OrderAdapter, passes through DisplayScaler.scaleResources with 1280.
        return DisplayScaler.scaleResources(super.getResources(), 1280);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_order);
        preferences = this.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        // The saved session is restored before the first request below is built.
        ServiceUtils.restoreSession(preferences);
		// The shared overlay stays visible until parseResponse hides it when the first reply
		// arrives.
		LoadingOverlay.overlay = ServiceUtils.addProgressBar(this, null);
        LoadingOverlay.overlay.setVisibility(View.VISIBLE);

        // 初始化FooterView
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_more, null);
        loadMoreText = footerView.findViewById(R.id.tv_load_more);
        loadProgress = footerView.findViewById(R.id.pb_load_progress);

        // Bind controls
        closeView = (TextView) findViewById(R.id.close);
        refreshView = (TextView) findViewById(R.id.refresh);
        addOrderView = (TextView) findViewById(R.id.addOrder);
        titleView = (TextView) findViewById(R.id.main_title);

        clearButton = (Button) findViewById(R.id.clear);
        gotoBeginButton = (Button) findViewById(R.id.gotobegin);
        gotoEndButton = (Button) findViewById(R.id.gotoend);
        restoreButton = (Button) findViewById(R.id.restore);
        searchEdit = (EditText) findViewById(R.id.searchinfo);
        searchButton = (Button) findViewById(R.id.dosearch);
        searchButton.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.Datalist);
        // resetList runs before the adapter exists, so the screen starts empty rather than showing
        // rows left in the static list from an earlier visit.
        resetList();
        adapter = new OrderAdapter();

        // The footer takes a list position after the data rows, which onScroll and onItemClick
        // both see.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        closeView.setOnTouchListener(touchListener);
        refreshView.setOnTouchListener(touchListener);
        addOrderView.setOnTouchListener(touchListener);

        clearButton.setOnClickListener(clickListener);
        gotoEndButton.setOnClickListener(clickListener);
        gotoBeginButton.setOnClickListener(clickListener);
        restoreButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        findViewById(R.id.InsuranceHeader).setOnClickListener(clickListener);
        findViewById(R.id.CarmileHeader).setOnClickListener(clickListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Footer clicks are ignored. The chosen record and its index go to
                // preOrderAddActivity under request code 1100, so returning from it reloads page
                // 1.
                if ((System.currentTimeMillis() - lastClickTime) > 5000 && view != footerView) {
                    lastClickTime = System.currentTimeMillis();
                    Intent CT = new Intent(preOrderActivity.this, preOrderAddActivity.class);
                    Bundle bundle = new Bundle();
                    OrderRecord dlcrm = CarRecordItem.preOrderITEMS.get(position);
                    bundle.putSerializable("OrderRecord", dlcrm);
                    bundle.putInt("position", position);
                    CT.putExtras(bundle);
                    startActivityForResult(CT, 1100);
                }
            }
        });

        // 监听滚动事件
        bindScrollListener();
        // The first load sends no keyword and empty ranges.
        requestOrders("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For 1053 the four ranges are replaced whenever a result comes back. The list reloads only if at least one
        // range is non-empty.
        switch (requestCode) {
            case 1053:
                // A return with no data, such as a cancel, keeps the previous ranges and the
                // current rows.
                if (data == null) {
                    break;
                }
                Bundle resultBundle = data.getExtras();
                surDateStart = resultBundle.getString("Surdate_start");
                surDateEnd = resultBundle.getString("Surdate_end");
                carmileStart = resultBundle.getString("Carmile_start");
                carmileEnd = resultBundle.getString("Carmile_end");
                if (surDateStart.length() > 0 || surDateEnd.length() > 0 || carmileStart.length() > 0 || carmileEnd.length() > 0) {
                    resetList();
                    adapter.notifyDataSetChanged();
                    requestOrders(searchEdit.getText().toString());
                }
                break;
            // Any return from the edit screen reloads page 1 with the raw box text, whatever the
            // resultCode.
            case 1100:
                resetList();
                adapter.notifyDataSetChanged();
                requestOrders(searchEdit.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestart() {
        // Re-requests with the trimmed search text, or no keyword if the box is blank, from page 1;
        // the filters are kept.
        try {
            resetList();
            String slg = "";
            if (ServiceUtils.trimOrEmpty(searchEdit.getText().toString()).length() > 0) {
                slg = ServiceUtils.trimOrEmpty(searchEdit.getText().toString());
            }
            // Any exception here is swallowed, so super.onRestart below still runs.
            requestOrders(slg);
        } catch (Exception e) {
            // Ignore
        }
        super.onRestart();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with the first visible position 15 and 6 visible positions this gives 20, which
        // is the footer's position when 20 rows are loaded.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // More rows load only when the scroll comes to rest with the last data row or the footer
        // showing and the server total exceeds 20. Example: totalCount 35 with 20 rows loaded
        // calls loadMore; totalCount 20 never does. loadMore decides whether every row is already
        // held.
        if (lastVisibleIndex == adapter.getCount() - 1 || lastVisibleIndex == adapter.getCount()) {
            if (totalCount > pageSize) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    loadMore();
                }
            }
        }
    }

    // Class methods
    private void loadMore() {
        // The loading text shows at once; the row count is checked on a new thread.
        loadMoreText.setText(R.string.loading_data);
        loadProgress.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                // With 20 of 35 rows held, pageNumber goes from 1 to 2 and the reply is appended,
                // since only page 1 clears. With all rows held, the footer switches to the no-more
                // text after 1000 ms, posted through handler so the views change on the main
                // thread.
                if (CarRecordItem.preOrderITEMS.size() < totalCount) {
                    pageNumber++;
                    // Text typed without pressing search is not sent while paging, because
                    // searching must also be true.
                    String slg = searching && ServiceUtils.trimOrEmpty(searchEdit.getText().toString()).length() > 0
                            ? ServiceUtils.trimOrEmpty(searchEdit.getText().toString()) : "";
                    requestOrders(slg);
                } else {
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
    }

    /**
     * Each element is parsed into an OrderRecord and appended to the shared list. An element that
     * fails with JSONException is logged and skipped, so the rest still load. The footer then
     * shows the no-more text whether or not more pages exist.
     */
    private void parseOrders(JSONArray response) {
        for (int i = 0; i < response.length(); i++) {
            JSONObject jsonObject = (JSONObject) response.opt(i);
            try {
                OrderRecord item;
                item = JSONHelper.parseObject(jsonObject, OrderRecord.class);
                CarRecordItem.preOrderITEMS.add(item);
            } catch (JSONException e) {
                DebugLog.logError("Dispatch_crm_car_record Format Err.");
            }
        }
        showEndOfList();
    }

    /**
     * The loading overlay is hidden for every reply. An empty reply shows a toast built from its
     * code. A non-empty reply is parsed only under code 1093, and a missing Total or Rows field
     * ends parsing before the rows are cleared.
     */
    private void parseResponse(String result, Integer method) {
        LoadingOverlay.overlay.setVisibility(View.GONE);
        if (result.length() == 0) {
            ServiceUtils.showNoticeToast(this, DebugLog.describeError(method));
        } else {
            if (method == 1093) {
            	try {
                    JSONObject basic = new JSONObject(result);
                    // Total arrives as a string and is stored as a long. onScrollStateChanged
                    // compares it with pageSize and loadMore compares it with the row count.
                    totalCount = Long.valueOf(basic.getString("Total"));
                    JSONArray crmRecords = basic.getJSONArray("Rows");
                    // a first page replaces the rows: a return from the edit screen asks twice
                    if (pageNumber == 1) {
                        CarRecordItem.preOrderITEMS.clear();
                    }
                    // An empty Rows array leaves the footer text as it was.
                    if (crmRecords.length() > 0) {
                        parseOrders(crmRecords);
                    }
				} catch (JSONException e) {
				}
            }
        }
    }

    /**
     * After this call, the next request sends all four ranges as empty values.
     */
    private void clearFilters() {
        surDateStart = "";
        surDateEnd = "";
        carmileStart = "";
        carmileEnd = "";
    }

    private void showEndOfList() {
        loadMoreText.setText(R.string.no_more_data);
        loadProgress.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Callers must notify the adapter themselves. Setting totalCount to 0 keeps
     * onScrollStateChanged from paging until the next reply sets a new total.
     */
    private void resetList() {
        pageNumber = 1;
        totalCount = 0;
        offset = 0;
        lastVisibleIndex = 0;
        scrollOffset = 0;
        CarRecordItem.preOrderITEMS.clear();
    }

    private void bindScrollListener() {
        listView.setOnScrollListener(this);
    }

    /**
     * Builds the query from the current page and the four ranges, adding q encoded as UTF-8 only
     * when it is non-empty. Example: page 2 with no keyword and no ranges gives
     * &page=2&tstart=&tend=&cstart=&cend=. The request runs on its own thread, and code 1093
     * routes the reply to parseResponse.
     */
    private void requestOrders(String q) {
        Thread requestThread = null;
        if (q.length() > 0) {
            try {
                requestThread = new HttpRequestThread("/GetPreOrdersGrid.html", "&page=" + pageNumber + "&q=" + URLEncoder.encode(q, "utf-8")
                        + "&tstart=" + surDateStart + "&tend=" + surDateEnd
                        + "&cstart=" + carmileStart + "&cend=" + carmileEnd,
                        1093, handler);
            } catch (UnsupportedEncodingException e) {
                // Ignore
            }
        } else {
            requestThread = new HttpRequestThread("/GetPreOrdersGrid.html", "&page=" + pageNumber
                    + "&tstart=" + surDateStart + "&tend=" + surDateEnd
                    + "&cstart=" + carmileStart + "&cend=" + carmileEnd,
                    1093, handler);
        }
        requestThread.start();
    }

    // Inner classes
	static class ViewHolder {
		/**
		 * One row's child views, kept in the row view's tag so a recycled row skips the
		 * findViewById lookups.
		 */
		ImageView payStatusIcon;
		TextView customerNameView;
		TextView itemNameView;
		TextView carRegNoView;
		TextView mobileView;
		TextView totalAmountView;
		TextView createTimeView;
		TextView repairTimeView;
		ImageView transIcon;
		TextView receptionNameView;
	}

    /**
     * The adapter reads the shared CarRecordItem.preOrderITEMS directly, so every change to that
     * list must be followed by notifyDataSetChanged. The footer is not counted, and item ids are
     * simply positions.
     */
    private class OrderAdapter extends BaseAdapter {

		@Override
        public int getCount() {
			// A null list reads as zero rows.
			return (CarRecordItem.preOrderITEMS == null) ? 0 : CarRecordItem.preOrderITEMS.size();
        }

		@Override
		public Object getItem(int position) {
			return CarRecordItem.preOrderITEMS.get(position);
		}

		@Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and its holder cached; a recycled row reuses the holder from
			// its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater vi = LayoutInflater.from(preOrderActivity.this);
				convertView = vi.inflate(R.layout.activity_pre_order_adapter, null);
                holder.carRegNoView = (TextView) convertView.findViewById(R.id.carregno);
                holder.itemNameView = (TextView) convertView.findViewById(R.id.itemname);
                holder.createTimeView = (TextView) convertView.findViewById(R.id.createtime);
                holder.repairTimeView = (TextView) convertView.findViewById(R.id.repairtime);
                holder.totalAmountView = (TextView) convertView.findViewById(R.id.totalamt);
                holder.customerNameView = (TextView) convertView.findViewById(R.id.customername);
                holder.mobileView = (TextView) convertView.findViewById(R.id.mobile);
                holder.payStatusIcon = (ImageView) convertView.findViewById(R.id.paystatus);
                holder.transIcon = (ImageView) convertView.findViewById(R.id.istrans);
                holder.receptionNameView = (TextView) convertView.findViewById(R.id.receptionname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Even positions use colour tb1 and odd positions use tb2, so rows alternate.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}
            holder.carRegNoView.setText(ServiceUtils.trimOrEmpty(CarRecordItem.preOrderITEMS.get(position).getCarregno()));
            holder.itemNameView.setText(ServiceUtils.trimOrEmpty(CarRecordItem.preOrderITEMS.get(position).getItemname()));
            holder.createTimeView.setText(ServiceUtils.formatDateChinese(CarRecordItem.preOrderITEMS.get(position).getCreatetime()));
            holder.repairTimeView.setText(ServiceUtils.formatDateChinese(CarRecordItem.preOrderITEMS.get(position).getAppointmentrepairtime()));
            holder.totalAmountView.setText(ServiceUtils.trimOrEmpty(CarRecordItem.preOrderITEMS.get(position).getTotalamt()));
            // Customer name and mobile pass through ServiceUtils.maskFirstChar and maskMiddle
            // rather than trimOrEmpty.
            holder.customerNameView.setText(ServiceUtils.maskFirstChar(CarRecordItem.preOrderITEMS.get(position).getCustomername()));
            holder.mobileView.setText(ServiceUtils.maskMiddle(CarRecordItem.preOrderITEMS.get(position).getMobile()));
            // After toString and trimming, only the value 1 shows the yes drawable; any other
            // value shows no. The istrans icon below follows the same rule.
            if (ServiceUtils.trimOrEmpty(CarRecordItem.preOrderITEMS.get(position).getPaystatus().toString()).equals("1")) {
                holder.payStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.yes));
            } else {
                holder.payStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.no));
            }
            if (ServiceUtils.trimOrEmpty(CarRecordItem.preOrderITEMS.get(position).getIstrans()).equals("1")) {
                holder.transIcon.setImageDrawable(getResources().getDrawable(R.drawable.yes));
            } else {
                holder.transIcon.setImageDrawable(getResources().getDrawable(R.drawable.no));
            }
            holder.receptionNameView.setText(ServiceUtils.trimOrEmpty(CarRecordItem.preOrderITEMS.get(position).getReceptionname()));
			return convertView;
        }
    }

}
