/*
 * Shows a paged, searchable list of paid orders and lets permitted users confirm an order through
 * a dialog. Each fetch runs on an OrderListThread, which calls ApiClient.sendRequest and posts the
 * reply to the fragment's Handler. The Handler passes it to handleResponse, which parses it and
 * appends rows to the shared static list OrderRecordItem.hisOrderITEMS that HistoryOrderAdapter
 * draws. resetList bumps requestGeneration so that list replies from threads started before a
 * reset are dropped. Scrolling to the end while idle calls loadMore for the next page. The static
 * adapter, totalText and totalCount let removeOrder and refreshAdapter be called from other
 * screens while ApiClient.orderHistoryReady is true.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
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

import androidx.fragment.app.Fragment;

import com.zy.Smartstore.InfoActivity;
import com.zy.Smartstore.R;
import com.zy.Smartstore.order.hisOrderActivity;
import com.zy.adapter.JSONHelper;
import com.zy.record.OrderRecord;
import com.zy.record.OrderRecordItem;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own list scroll listener: onScroll records the last visible row, and
 * onScrollStateChanged uses that row to decide when to fetch the next page.
 */
public class OrderHistoryFragment extends Fragment implements AbsListView.OnScrollListener {


    /**
     * Time of the last accepted item click, used to ignore item clicks that arrive within 2000 ms
     * of it.
     */
    private long lastClickTime = 0;

    private View footerView;
    private ListView listView;
    /**
     * Static so the static removeOrder can update it. It is looked up in the host activity's
     * layout, not the fragment's, and is nulled in onDestroy.
     */
    private static TextView totalText;
    private TextView priceHeader2;
    private Button searchButton, doSearchButton, gotoBeginButton, gotoEndButton, clearButton;
    /**
     * Server-reported "Total" from the most recent parsed page. Paging stops once
     * lastVisiblePosition reaches it, and removeOrder lowers it.
     */
    private static long totalCount;
    /**
     * Index of the last visible list row, footer included, as set by onScroll.
     */
    private static int lastVisiblePosition;
    private Activity hostActivity;
    /**
     * Static so that removeOrder and refreshAdapter can notify it. It is null after onDestroy.
     */
    private static HistoryOrderAdapter adapter;

    private TextView titleView;
    private TextView priceHeader1;

    private TextView estimateHeader;

    private EditText searchInput;
    /**
     * Never sent to the server. Its only use is in onScrollStateChanged, where paging is attempted
     * only when the server total exceeds it.
     */
    private int pageSize = 20;
    /**
     * Set to true by the estimate header toggle. While true, loadMore fetches later pages with
     * loadOrdersByEstStatus(0) instead of loadOrders.
     */
    private Boolean loading = false;
    /**
     * Set by the search button and cleared by clear or search. While it is true and the input is
     * non-empty, loadMore keeps the registration filter on later pages.
     */
    private Boolean searching = false;
    private TextView footerText;
    private ProgressBar loadProgress;
    /**
     * 1-based page number put into every query. resetList sets it back to 1 and nextPage advances
     * it.
     */
    private int page = 1;
    private int rowOffset = 0;
    private int selectedPosition = 0;
    /**
     * Order confirmed in the dialog. The 1009 reply updates this object rather than looking up a
     * list position.
     */
    private OrderRecord selectedOrder;
    /**
     * resetList increments it, and each OrderListThread captures its value when constructed. The
     * Handler drops any 1082 reply whose captured value differs. Example: a page-2 fetch starts at
     * 3, the user presses clear (now 4), and the late page-2 reply still carries 3, so it adds no
     * rows.
     */
    private volatile int requestGeneration = 0;

    public OrderHistoryFragment() {
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * handleResponse changes views, so that thread must be the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only list replies are checked against the generation. A 1009 reply is always
            // handled.
            if (msg.what == 1082 && msg.arg1 != requestGeneration) return;
            // When the request threw, msg.obj is still null and String.valueOf turns it into
            // "null". That text is 4 characters long, so it passes the empty check and is then
            // rejected by the length test in handleResponse.
            handleResponse(String.valueOf(msg.obj).trim(), msg.what);
        }
    };

    /**
     * One listener serves the five buttons and the estimate header. Every reload path clears the
     * list first, so results always start from page 1.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.estimateendtime_header:
                    // Clearing the input means loadMore ignores the search filter in the toggled
                    // mode, even though searching is not reset here.
                    getSearchInput().setText("");
                    resetList();
                    adapter.notifyDataSetChanged();

                    // toggles between the full list and the list filtered by estimate status
                    if (isLoading()) {
                        setLoading(false);
                        loadOrders("");
                    } else {
                        setLoading(true);
                        loadOrdersByEstStatus(0);
                    }

                    break;
                case R.id.dosearch:
                    // Tests the raw text, so the search only runs when the user has typed
                    // something.
                    if (getSearchInput().getText().toString().length() > 0) {
                        // searching is set before the load so that later pages from loadMore keep
                        // the same registration filter.
                        setSearching(true);
                        resetList();
                        adapter.notifyDataSetChanged();
                        loadOrders(ServiceUtils.trimOrEmpty(getSearchInput().getText().toString()));
                        getSearchInput().setCursorVisible(true);
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.gotobegin:
                    if (OrderRecordItem.hisOrderITEMS.size() > 0) {
                        listView.setSelection(0);
                    }
                    break;
                case R.id.gotoend:
                    // The size check keeps setSelection from getting -1 when the list is empty.
                    if (OrderRecordItem.hisOrderITEMS.size() > 0) {
                        listView.setSelection(OrderRecordItem.hisOrderITEMS.size() - 1);
                    }
                    break;
                case R.id.clear:
                case R.id.search:
                    // Both clear the input, drop any filter and reload the first unfiltered page.
                    getSearchInput().setText("");
                    setSearching(false);
                    resetList();
                    loadOrders("");
                    // Runs after loadOrders only queues the thread, so the view redraws the
                    // now-empty list before the first page arrives.
                    adapter.notifyDataSetChanged();

                    break;
            }
        }
    };

    /**
     * Same base query as loadOrders, with the current page and an eststatus value but no carregno.
     * Search text is never sent in this mode.
     */
    private void loadOrdersByEstStatus(int sttStatus) {
        new OrderListThread("/getOrderList.html", "&status=0,1,2,3,4&paystatus=1&invalid=0&page=" + page + "&eststatus=" + sttStatus, 1082).start();
    }

    /**
     * Empty regno fetches the unfiltered list. Otherwise regno is URL-encoded as UTF-8 and sent as
     * carregno, so "AB 12" is sent as "AB+12". Both queries use the current page field.
     */
    private void loadOrders(String regno) {
        Thread thread = null;
        if (regno.length() > 0) {
            try {
                thread = new OrderListThread("/getOrderList.html", "&status=0,1,2,3,4&paystatus=1&invalid=0&page=" + page + "&carregno=" + URLEncoder.encode(regno, "utf-8"), 1082);
            } catch (UnsupportedEncodingException uee) {
            }
        } else {
            thread = new OrderListThread("/getOrderList.html", "&status=0,1,2,3,4&paystatus=1&invalid=0&page=" + page, 1082);
        }
        thread.start();
    }

    /**
     * Runs one server request per thread and always posts a Message carrying the request code and
     * the captured generation back to the fragment's handler.
     */
    public class OrderListThread extends Thread {
        private String query;
        private String path;
        private Integer requestCode;
        /**
         * Initialized while the constructor runs, so it holds the generation current when
         * loadOrders was called, not when the thread starts.
         */
        private final int generation = requestGeneration;

        OrderListThread(String path, String query, Integer requestCode) {
            super();
            this.query = query;
            this.path = path;
            this.requestCode = requestCode;
        }

        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = requestCode;
            msg.arg1 = generation;
            // If sendRequest throws, obj stays unset but the message is still sent, so the UI
            // thread still gets a reply to handle.
            String result = null;
            try {
                result = ApiClient.sendRequest(path, query, "", requestCode);
                msg.obj = result;
            } catch (MalformedURLException e) {
                DebugLog.log("请求服务项目信息异常.");
            }
            handler.sendMessage(msg);
            super.run();
        }
    }

    /**
     * Every reload from the first page goes through here. It clears the shared list, so callers
     * must notify the adapter afterwards, and it bumps the generation so that replies already in
     * flight are discarded.
     */
    private void resetList() {
        requestGeneration++;
        page = 1;
        totalCount = 0;
        rowOffset = 0;
        lastVisiblePosition = 0;
        OrderRecordItem.hisOrderITEMS.clear();
    }

    /**
     * Shows the loading footer at once and then posts the decision to the handler, so it runs
     * after the current scroll event. Example: with Total 45 and 20 rows shown, the footer sits at
     * position 20, 20 < 45, so page becomes 2 and the fetch uses the current mode.
     */
    private void loadMore() {
        footerText.setText(R.string.loading_data);
        loadProgress.setVisibility(View.VISIBLE);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Paging stops once the last visible position reaches the server total. The "no
                // more data" footer is posted through the handler after one second, so the views
                // change on the handler's thread.
                if (getLastVisiblePosition() < getTotalCount()) {
                    nextPage();
                    if (isLoading()) {
                        loadOrdersByEstStatus(0);
                    } else {
                        // Keeps the carregno filter only when searching is set and the trimmed
                        // input is non-empty. Otherwise it fetches unfiltered.
                        loadOrders(isSearching() && ServiceUtils.trimOrEmpty(getSearchInput().getText().toString()).length() > 0 ? ServiceUtils.trimOrEmpty(getSearchInput().getText().toString()) : "");
                    }
                } else {
                    getHandler().postDelayed(new Runnable() {
                        public void run() {
                            getFooterText().setText(R.string.no_more_data);
                            getLoadProgress().setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            }
        });
    }

    private int setSelectedPosition(int position) {
        return this.selectedPosition = position;
    }

    /**
     * An empty reply shows a request-specific notice and returns before either case runs, so the
     * list, footer and total stay as they were.
     */
    private void handleResponse(String response, int requestCode) {
        if(response.length() == 0){
            ServiceUtils.showNoticeToast(this.hostActivity,DebugLog.messageFor(requestCode));
            return;
        }
        switch (requestCode) {
            case 1082:
                try {
                    // Replies of 10 characters or fewer are not parsed and count as a failure. The
                    // "null" text from a failed request lands here.
                    if (response.length() > 10) {
                        JSONObject responseObject = new JSONObject(response);

                        // On IsError the reply is only logged, and the footer keeps whatever
                        // loadMore set.
                        if (responseObject.getBoolean("IsError")) {
                            DebugLog.log("NsOrder Item Query Error.");
                            return;
                        }

                        JSONArray jsonArray = responseObject.getJSONArray("Rows");
                        // Total arrives as a string. A non-numeric value throws, and the catch
                        // below skips the whole page and shows the failure notice.
                        totalCount = Long.valueOf(responseObject.getString("Total")).longValue();

                        // New rows go after the existing ones. Only entries with paystatus 1 are
                        // kept, so a page of 20 with 2 other entries adds 18 rows, while Total
                        // still counts all of them.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = (JSONObject) jsonArray.opt(i);
                            OrderRecord orderItem = JSONHelper.parseObject(item, OrderRecord.class);
                            if (orderItem.getPaystatus() == 1) {
                                OrderRecordItem.hisOrderITEMS.add(orderItem);
                            }
                        }
                        // Runs after every parsed page. It resets the footer, shows the new total
                        // and redraws the list.
                        showNoMoreData();
                    } else {
                        ServiceUtils.showNoticeToast(this.hostActivity,"信息获取失败.");
                    }
                } catch (Exception e) {
                    footerText.setText(R.string.no_more_data);
                    loadProgress.setVisibility(View.GONE);
                    ServiceUtils.showNoticeToast(this.hostActivity, "信息获取失败.");
                }
                break;
            // Reply to the update that ConfirmClickListener sends for the selected order.
            case 1009:
                try {
                    DebugLog.log("完工交车 response=[" + response + "]");
                    JSONObject responseObject = new JSONObject(response);
                    if (!responseObject.getBoolean("IsError")) {
                        ServiceUtils.showNoticeToast(this.hostActivity, "完工交车确认成功.");
                        // selectedOrder was stored when the dialog was confirmed, so this reply
                        // marks that order even if the list changed meanwhile.
                        selectedOrder.setIsjiaoche("1");
                        adapter.notifyDataSetChanged();
                    } else {
                        ServiceUtils.showNoticeToast(this.hostActivity,"更新失败,原因:" + ServiceUtils.trimOrEmpty(responseObject.getString("Message")));
                    }
                } catch (Exception e) {
                    ServiceUtils.showNoticeToast(this.hostActivity, "完工交车结果处理失败,请刷新列表.");
                }

                break;


        }

    }

    /**
     * Checks adapter for null because the field is static and onDestroy clears it.
     */
    private void showNoMoreData() {
        footerText.setText(R.string.no_more_data);
        loadProgress.setVisibility(View.GONE);
        totalText.setText("[ " + totalCount + " ]");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Static getters read by the Runnable that loadMore posts.
     */
    private static int getLastVisiblePosition() {
        return lastVisiblePosition;
    }

    private static long getTotalCount() {
        return totalCount;
    }

    /**
     * Post-increment returns the old page, but callers read the page field afterwards, so they see
     * the new value.
     */
    private int nextPage() {
        return page++;
    }

    /**
     * Other screens drop a row by index through this. Positions at or past the list size are
     * ignored. The list always shrinks, but the view and label refresh only while orderHistoryReady is
     * set.
     */
    public static void removeOrder(int position) {
        if(OrderRecordItem.hisOrderITEMS.size() > position){
            OrderRecordItem.hisOrderITEMS.remove(position);
            if (ApiClient.orderHistoryReady) {
                adapter.notifyDataSetChanged();
                // Lowers the total by one, never below 0, and shows it.
                totalCount = getTotalCount() > 0 ? getTotalCount() - 1 : 0;
                totalText.setText("[ " + totalCount + " ]");

            }
        }

    }

    /**
     * Static hook that only redraws while the flag is set. Within this fragment the flag is raised
     * after adapter is assigned and lowered before it is nulled.
     */
    public static void refreshAdapter(){
        DebugLog.log("====Post.hisOrderFragment==="+ApiClient.orderHistoryReady);
        if (ApiClient.orderHistoryReady) {
            adapter.notifyDataSetChanged();
        }
    }

    private Activity getHostActivity() {
        return hostActivity;
    }

    private void setScrollListener() {
        this.listView.setOnScrollListener(this);
    }

    private Boolean isLoading() {
        return loading;
    }

    private Boolean setLoading(Boolean bLoading) {
        return loading = bLoading;
    }

    private Boolean isSearching() {
        return searching;
    }

    private Boolean setSearching(Boolean status) {
        return searching = status;
    }

    private Handler getHandler() {
        return handler;
    }

    private ProgressBar getLoadProgress() {
        return loadProgress;
    }

    private EditText getSearchInput() {
        return searchInput;
    }

    private TextView getFooterText() {
        return footerText;
    }

    /**
     * totalText and titleView come from the host activity's layout, which already exists here,
     * unlike the fragment's own view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hostActivity = getActivity();
        totalText = (TextView) this.hostActivity.findViewById(R.id.historyAccount);
        titleView = (TextView) this.hostActivity.findViewById(R.id.title);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 5 with 16 rows visible gives 20. The footer is counted as a row,
        // so this can equal the adapter count.
        lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The adapter count excludes the footer, so either the last data row (count - 1) or the
        // footer (count) being visible counts as reaching the end. With a Total of 15 and a
        // pageSize of 20, no further page is ever requested.
        if ((lastVisiblePosition == adapter.getCount() - 1 || lastVisiblePosition == adapter.getCount())
                && (getTotalCount() > pageSize)) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                loadMore();
            }
        }
    }


    /**
     * Allows the action when the row's reception name contains the user's real name, when the
     * row's creator equals the employee id, or when the user has a privileged role. The position
     * must be a valid list index.
     */
    private boolean couldOperateOrder(int position) {
        if (ServiceUtils.trimOrEmpty(OrderRecordItem.hisOrderITEMS.get(position).getReceptionname()).contains(ServiceUtils.trimOrEmpty(ApiClient.getRealName()))
                || ServiceUtils.trimOrEmpty(OrderRecordItem.hisOrderITEMS.get(position).getCreateuser()).equals(ApiClient.getEmployeeId())
                || ServiceUtils.hasPrivilegedRole()) {
            return true;
        }
        return false;
    }

    /**
     * Needs listView and estimateHeader already set by onCreateView. The footer is added before
     * setAdapter, which ListView required on platform versions before API 19.
     */
    public void initViews(View rootView){
        footerView = LayoutInflater.from(this.hostActivity).inflate(R.layout.footer_more, null);
        footerText = (TextView) footerView.findViewById(R.id.tv_load_more);
        loadProgress = (ProgressBar) footerView.findViewById(R.id.pb_load_progress);
        totalText = (TextView) this.hostActivity.findViewById(R.id.historyAccount);

        adapter = new HistoryOrderAdapter(this.hostActivity);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The click time is updated only for accepted non-footer clicks. Any click, footer
                // included, within 2000 ms of the last accepted one is ignored.
                if (System.currentTimeMillis() - lastClickTime > 2000) {
                    // The footer's position equals the list size, so it has no record to open.
                    if(view != footerView){
                        lastClickTime = System.currentTimeMillis();
                        try {
                            Intent intent;
                            // Permitted users get hisOrderActivity with the full record, its list
                            // position and the save button shown. Everyone else gets InfoActivity
                            // with only the order id and registration.
                            if (couldOperateOrder(position)) {
                                intent = new Intent(getHostActivity(), hisOrderActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("OrderRecord", OrderRecordItem.hisOrderITEMS.get(position));
                                bundle.putInt("position", position);
                                bundle.putBoolean("hiddenSaveBtn", false);
                                intent.putExtras(bundle);
                                startActivity(intent);

                            } else {
                                intent = new Intent(getHostActivity(), InfoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderid", ServiceUtils.trimOrEmpty(OrderRecordItem.hisOrderITEMS.get(position).getId()));
                                bundle.putSerializable("carregno", ServiceUtils.trimOrEmpty(OrderRecordItem.hisOrderITEMS.get(position).getCarregno()));
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }


                        } catch (Exception e) {
                            // Any failure building or starting the intent is only logged, and the
                            // click time has already been updated.
                            ErrorLogger.log("NTS",Log.getStackTraceString(e));
                        }
                    }
                }
            }
        });


        // Right after resetList this shows 0. showNoMoreData replaces it with the server total
        // when the first page arrives.
        totalText.setText("[ " + OrderRecordItem.hisOrderITEMS.size() + " ]");

        searchInput = (EditText) this.hostActivity.findViewById(R.id.searchinfo);
        searchButton = (Button) this.hostActivity.findViewById(R.id.search);
        doSearchButton = (Button) this.hostActivity.findViewById(R.id.dosearch);
        doSearchButton.setVisibility(View.VISIBLE);
        gotoBeginButton = (Button) this.hostActivity.findViewById(R.id.gotobegin);
        gotoEndButton = (Button) this.hostActivity.findViewById(R.id.gotoend);
        clearButton = (Button) this.hostActivity.findViewById(R.id.clear);
        searchButton.setOnClickListener(clickListener);
        doSearchButton.setOnClickListener(clickListener);

        gotoBeginButton.setOnClickListener(clickListener);
        gotoEndButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        estimateHeader.setOnClickListener(clickListener);

        // Raised last, so the static hooks only reach the adapter and totalText once both are set.
        ApiClient.setOrderHistoryReady(true);

    }



    /**
     * Hides the host activity's header controls, then inflates the list. Order matters: resetList,
     * initViews, the scroll listener, and the first loadOrders last, so its reply finds the
     * adapter and footer ready.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView mainTitle = (TextView) this.hostActivity.findViewById(R.id.main_title);
        TextView addBtn = (TextView) this.hostActivity.findViewById(R.id.addBtn);
        TextView displayType = (TextView) this.hostActivity.findViewById(R.id.displaytype);
        mainTitle.setText("已结算接车单");
        mainTitle.setVisibility(View.GONE);
        addBtn.setVisibility(View.GONE);
        addBtn.setText("订单+");
        displayType.setVisibility(View.GONE);

        View rootView = inflater
                .inflate(R.layout.order_listview, container, false);
        priceHeader1 = (TextView)rootView.findViewById(R.id.tvPriceHeader1);
        priceHeader2 = (TextView)rootView.findViewById(R.id.tvPriceHeader2);

        estimateHeader = (TextView)rootView.findViewById(R.id.estimateendtime_header);

        listView = (ListView) rootView
                .findViewById(R.id.datalist);


        resetList();
        initViews(rootView);
        setScrollListener();
        loadOrders("");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The flag is cleared before the static references are nulled, so removeOrder and
     * refreshAdapter stop using them first.
     */
    @Override
    public void onDestroy() {
        ApiClient.setOrderHistoryReady(false);
        adapter = null;
        totalText = null;
        super.onDestroy();
    }


    /**
     * Caches a row's child views in its tag so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView number;
        TextView regNo;
        TextView serviceName;
        TextView sttSrvAmt;
        TextView actuallyAmt;
        TextView estimateEndTime;
        TextView createTime;
        TextView receptionName;
        ImageView jiaocheIcon;
    }

    /**
     * Reads rows straight from the shared static list, so every change to that list needs
     * notifyDataSetChanged. The item id is just the position.
     */
    class HistoryOrderAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public HistoryOrderAdapter(Context context) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return OrderRecordItem.hisOrderITEMS == null ? 0 : OrderRecordItem.hisOrderITEMS.size();
        }

        @Override
        public Object getItem(int position) {
            return OrderRecordItem.hisOrderITEMS.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = null;
            ViewHolder holder;
            // A new row gets its holder stored as its tag, and a recycled row reads that holder
            // back.
            if (convertView == null) {
                rowView = LayoutInflater.from(getHostActivity()).inflate(R.layout.order_fragment_listview_adapter, null);
                holder = new ViewHolder();
                holder.number = (TextView) rowView.findViewById(R.id.no);
                holder.regNo = (TextView) rowView.findViewById(R.id.regno);
                holder.serviceName = (TextView) rowView.findViewById(R.id.servicename);
                holder.sttSrvAmt = (TextView) rowView.findViewById(R.id.sttsrvamt);
                holder.actuallyAmt = (TextView) rowView.findViewById(R.id.actuallyamt);
                holder.estimateEndTime = (TextView) rowView.findViewById(R.id.estimateendtime);
                holder.createTime = (TextView) rowView.findViewById(R.id.createtime);
                holder.receptionName = (TextView) rowView
                        .findViewById(R.id.receptionname);
                holder.jiaocheIcon = (ImageView) rowView.findViewById(R.id.isjiaoche);
                rowView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
                rowView = convertView;

            }

            // Backgrounds alternate by position parity and are set again on every bind, because
            // recycled rows keep their old color.
            if (position % 2 == 0) {
                rowView.setBackgroundColor(getResources().getColor(R.color.tb1));
            }else{
                rowView.setBackgroundColor(getResources().getColor(R.color.tb2));
            }
            // A new listener on every bind binds the icon to the row's current position rather
            // than the one it was first inflated for.
            holder.jiaocheIcon.setOnClickListener(new JiaocheClickListener(position));
            // Shows the 1-based row number, so position 0 reads "1".
            holder.number.setText(String.valueOf(position + 1));
            holder.regNo.setText(OrderRecordItem.hisOrderITEMS.get(position).getCarregno());
            // For order type "3", the red bracketed label is appended after the item name. The
            // span covers indexes 0 to 4, the whole 4-character label.
            if (ServiceUtils.trimOrEmpty(OrderRecordItem.hisOrderITEMS.get(position).getOrdertype()).equals("3")) {
                String serviceName = ServiceUtils.trimOrZero(OrderRecordItem.hisOrderITEMS.get(position).getItemname(), false);
                Spannable spStr = new SpannableString("[返修]");
                spStr.setSpan(new ForegroundColorSpan(Color.RED), 0, 4,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.serviceName.setText(serviceName);
                holder.serviceName.append(spStr);
            } else {
                String serviceName = ServiceUtils.trimOrZero(OrderRecordItem.hisOrderITEMS.get(position).getItemname(), false);
                holder.serviceName.setText(serviceName);
            }

            holder.sttSrvAmt.setText(ServiceUtils.trimOrZero(OrderRecordItem.hisOrderITEMS.get(position).getSttsrvamt(), false));
            holder.actuallyAmt.setText(ServiceUtils.trimOrZero(OrderRecordItem.hisOrderITEMS.get(position).getActuallyamt(), false));
            holder.estimateEndTime.setText(ServiceUtils.formatShortDateTime(OrderRecordItem.hisOrderITEMS.get(position).getEstimateendtime(), false));
            holder.createTime.setText(ServiceUtils.formatShortDateTime(OrderRecordItem.hisOrderITEMS.get(position).getCreatetime(), false));
            holder.receptionName.setText(ServiceUtils.trimOrZero(OrderRecordItem.hisOrderITEMS.get(position).getReceptionname(),false));
            // Picks the icon from whether Isjiaoche is "1".
            if (ServiceUtils.trimOrEmpty(OrderRecordItem.hisOrderITEMS.get(position).getIsjiaoche()).equals("1")) {
                holder.jiaocheIcon.setImageDrawable(getResources().getDrawable(R.drawable.yes));
            } else {
                holder.jiaocheIcon.setImageDrawable(getResources().getDrawable(R.drawable.no));
            }

            return rowView;
        }
        /**
         * Per-row listener for the status icon. It does nothing for users without permission or
         * for orders already at "1", and otherwise asks for confirmation in a dialog.
         */
        class JiaocheClickListener implements View.OnClickListener {
            private final int position;

            JiaocheClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                if (!couldOperateOrder(position)) {
                    return;
                }
                if (ServiceUtils.trimOrEmpty(OrderRecordItem.hisOrderITEMS.get(position).getIsjiaoche()).equals("1")) {
                    return;
                }

                DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(getHostActivity());
                builder.setTitle("提示");
                builder.setMessage("确认 [" + ServiceUtils.trimOrEmpty(OrderRecordItem.hisOrderITEMS
                        .get(position).getCarregno()) + "] 完工交车?");

                builder.setNegativeButton("取消",
                        new CancelClickListener());

                builder.setPositiveButton("确认",
                        new ConfirmClickListener());

                // create the dialog
                builder.create().show();
            }

            class CancelClickListener implements
                    DialogInterface.OnClickListener {
                @Override
                public void onClick(
                        DialogInterface dialog,
                        int which) {
                    dialog.dismiss();
                }
            }

            class ConfirmClickListener implements
                    DialogInterface.OnClickListener {

                @Override
                public void onClick(
                        DialogInterface dialog,
                        int which) {
                    // The order is stored before the request starts, so the 1009 case in
                    // handleResponse updates this record. The request sends the order id and
                    // employee id with request code 1009 and this fragment's handler.
                    setSelectedPosition(position);
                    selectedOrder = OrderRecordItem.hisOrderITEMS.get(position);
                    new HttpRequestThread(
                            "/UpdateJiaocheStatus.html",
                            "&orderid="
                                    + OrderRecordItem.hisOrderITEMS
                                    .get(position).getId()
                                    + "&empid="
                                    + ApiClient.employeeId,
                            1009, handler)
                            .start();
                    dialog.dismiss();
                }
            }

        }
    }

}
