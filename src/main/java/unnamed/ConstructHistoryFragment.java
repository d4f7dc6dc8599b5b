/*
 * Shows a paged list of paid orders held in the shared static list
 * OrderRecordItem.hisConstructITEMS, with plate-number search, a sort toggle and a per-row
 * delivery confirmation. resetList empties the list and bumps requestGeneration, and
 * requestByRegNo or requestByEstStatus then starts a RequestThread. That thread calls
 * ApiClient.sendRequest and sends the reply to handler, tagged with the generation it was built
 * under. handler drops stale list replies, and handleResponse appends paid rows or, for code 1009,
 * marks pendingOrder as delivered. Scrolling to the end while idle calls loadMore, which
 * increments pageNumber and repeats the current kind of query. The static adapter, countText and
 * total are also used by the static removeRecord and refreshAdapter. Those two touch the adapter
 * only while ApiClient.constructHistoryReady is set, which initViews sets and onDestroy clears.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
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

public class ConstructHistoryFragment extends Fragment implements AbsListView.OnScrollListener {

    /**
     * Server-reported count of all matching rows, taken from the latest list reply rather than
     * from the rows loaded so far. It is static so that getTotal, removeRecord and loadMore's
     * posted check can read it, and resetList sets it to 0.
     */
    public static long total;
    public ListView listView;

    public EditText searchInput;
    public Button searchBtn,doSearchBtn;
    public Button prevBtn,nextBtn,clearBtn;
    public TextView estimateEndTime_header;

    public TextView priceHeader1,priceHeader2;

    /**
     * Time in milliseconds of the last accepted row click, used for the 2000 ms debounce in the
     * item click listener.
     */
    public long lastClickTime = 0;
    public Activity activity;
    public View footerView;
    /**
     * Static so that removeRecord can update it. It is looked up in onCreate and again in
     * initViews, and set to null in onDestroy.
     */
    public static TextView countText;
    public TextView editableText;
    /**
     * Static so that the static refreshAdapter and removeRecord can reach it. It is null after
     * onDestroy, and those methods use it only while ApiClient.constructHistoryReady is set.
     */
    public static OrderAdapter adapter;

    public TextView footerTextView;
    public ProgressBar footerProgressBar;
    /**
     * pageNumber is the 1-based page sent as page= and is increased by loadMore and nextPage.
     * pageSize is used only as the threshold in onScrollStateChanged. pendingPosition is written
     * by setPendingPosition.
     */
    public int loadedCount=0, pageSize =20, pageNumber =1, pendingPosition;
    /**
     * When ascending is true, the list and its later pages come from requestByEstStatus(0);
     * otherwise they come from requestByRegNo. When searchActive is true, loadMore resends the
     * search text.
     */
    public  Boolean ascending=false,searchActive=false;

    /**
     * Adapter position of the last visible list entry, counting the footer. onScroll updates it,
     * and resetList sets it back to 0.
     */
    public static int lastVisible = 0;

    /**
     * Incremented by resetList. Each RequestThread copies it when it is built and returns it in
     * msg.arg1, and handler drops list replies whose copy no longer matches. For example, if a
     * page request carrying generation 3 is in flight and the user presses clear, resetList makes
     * it 4, so the late reply is not appended to the new list.
     */
    public volatile int requestGeneration = 0;
    /**
     * The record object itself, not just its index, so the 1009 reply updates the order that was
     * confirmed.
     */
    public OrderRecord pendingOrder;



    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Captured once here; onCreateView, initViews, the toasts and row inflation all use this
        // reference.
        activity=getActivity();
        countText = (TextView)activity.findViewById(R.id.historyAccount);
        editableText= activity.findViewById(R.id.title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title and display-type views belong to the host activity and are hidden while this
        // list is shown.
        TextView titleText = (TextView) activity.findViewById(R.id.main_title);
        TextView displAll = (TextView) activity.findViewById(R.id.displaytype);
        titleText.setText("历史施工信息");
        titleText.setVisibility(View.GONE);
        displAll.setVisibility(View.GONE);

        View view = inflater.inflate(R.layout.order_listview, container, false);
        estimateEndTime_header=view.findViewById(R.id.estimateendtime_header);

        listView = (ListView)view.findViewById(R.id.datalist);
        priceHeader1=view.findViewById(R.id.tvPriceHeader1);
        priceHeader2=view.findViewById(R.id.tvPriceHeader2);

        // Order matters. listView must exist before initViews adds the footer and adapter.
        // resetList empties the list first, so initViews shows a count of 0 and the unfiltered
        // first-page request starts under a fresh generation.
        resetList();
        initViews(view);
        bindScrollListener();
        requestByRegNo("");
        return view;
    }

    public final void bindScrollListener() {
        listView.setOnScrollListener(this);
    }

    public void initViews(View view){

        // The footer carries the load-more text and spinner. It is added before setAdapter, which
        // older Android versions require for footer views.
        View footView=LayoutInflater.from(activity).inflate(R.layout.footer_more,null);
        footerView=footView;
        footerTextView =(TextView)footView.findViewById(R.id.tv_load_more);
        footerProgressBar = (ProgressBar)footView.findViewById(R.id.pb_load_progress);

        countText=(TextView)activity.findViewById(R.id.historyAccount);
        adapter = new OrderAdapter(activity);

        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                // Ignores clicks within 2000 ms of the last accepted one, and ignores clicks on
                // the footer. position indexes hisConstructITEMS directly because the list has no
                // header views.
                if(System.currentTimeMillis()-lastClickTime>2000 && v != footerView){
                    lastClickTime=System.currentTimeMillis();
                    try {
                        Intent intent = new Intent(activity, hisOrderActivity.class);
                        Bundle bundle = new Bundle();
                        // The detail screen receives the record, its list position and a flag set
                        // to true under the key hiddenSaveBtn.
                        bundle.putSerializable("OrderRecord", OrderRecordItem.hisConstructITEMS.get(position));
                        bundle.putInt("position", position);
                        bundle.putBoolean("hiddenSaveBtn",true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } catch (Exception e) {
                        ErrorLogger.log("NTS",Log.getStackTraceString(e));
                    }
                }
            }
        });

        // Shows the current list size, usually 0 here. refreshListView later replaces it with the
        // server total.
        countText.setText("[ " + String.valueOf(OrderRecordItem.hisConstructITEMS.size()) + " ]");

        searchInput=(EditText)activity.findViewById(R.id.searchinfo);
        searchBtn=(Button)activity.findViewById(R.id.search);
        doSearchBtn =(Button)activity.findViewById(R.id.dosearch);
        doSearchBtn.setVisibility(View.VISIBLE);

        prevBtn=(Button)activity.findViewById(R.id.gotobegin);
        nextBtn=(Button)activity.findViewById(R.id.gotoend);

        clearBtn=(Button)activity.findViewById(R.id.clear);


        // One listener serves all these controls and switches on the view id.
        searchBtn.setOnClickListener(clickListener);
        doSearchBtn.setOnClickListener(clickListener);
        prevBtn.setOnClickListener(clickListener);
        nextBtn.setOnClickListener(clickListener);
        clearBtn.setOnClickListener(clickListener);


        estimateEndTime_header.setOnClickListener(clickListener);

        // Enables the static removeRecord and refreshAdapter paths now that the adapter and
        // countText exist.
        ApiClient.setConstructHistoryReady(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The flag is cleared before adapter and countText are set to null, so the gated static
        // methods stop touching them first.
        ApiClient.setConstructHistoryReady(false);
        adapter = null;
        countText = null;
        super.onDestroy();
    }

    public Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            // Only list replies (code 1082) are checked against the current generation; 1009
            // replies are always handled.
            if (msg.what == 1082 && msg.arg1 != requestGeneration) return;
            // If the request failed and msg.obj stayed null, String.valueOf yields the
            // four-character text "null". That text fails the length check for code 1082 and
            // throws JSONException for code 1009, so both paths end in a failure toast.
            ConstructHistoryFragment.dispatchResponse(ConstructHistoryFragment.this, String.valueOf(msg.obj).trim(), msg.what);
        };
    };

    public static void dispatchResponse(ConstructHistoryFragment fragmentInstance, String response, int requestcode){
        fragmentInstance.handleResponse(response, requestcode);
    }

    /**
     * An empty reply for any code shows the message DebugLog.messageFor picks for that code. Codes
     * other than 1082 and 1009 are ignored.
     */
    public final void handleResponse(String response,int requestcode){
        if(response.length()==0){
            ServiceUtils.showNoticeToast(activity, DebugLog.messageFor(requestcode));
        }else{
            JSONObject jsonObj=null;
            JSONArray jsonArr=null;
            String info;
            switch (requestcode){

                case 1082:
                    try{
                        // Replies of 10 characters or fewer are treated as a failure without
                        // parsing.
                        if(response.length()>10){
                            jsonObj=new JSONObject(response);
                            if(jsonObj.getBoolean("IsError")){
                                DebugLog.logError("NsOrder Item Query Error.");
                            }else{
                                jsonArr=jsonObj.getJSONArray("Rows");
                                // Long.valueOf throws on non-numeric text; the catch below handles
                                // this as a fetch failure.
                                total=Long.valueOf(jsonObj.getString("Total"));

                                for (int i = 0; i < jsonArr.length(); i++) {
                                    OrderRecord orderRecord = JSONHelper.parseObject((JSONObject) jsonArr.opt(i), OrderRecord.class);
                                    // Rows are appended to the end, so each page extends the list.
                                    // Unpaid rows are skipped, but total is not reduced for them.
                                    if(orderRecord.getPaystatus()==1) { //add only paid order
                                        OrderRecordItem.hisConstructITEMS.add(orderRecord);
                                    }
                                }
                                refreshListView();
                            }
                        }else{
                            info="信息获取失败.";
                            ServiceUtils.showNoticeToast(activity,info);
                        }
                    }catch(Exception e){
                        // Any parse error switches the footer to the no-more-data state, so the
                        // spinner does not keep running.
                        ErrorLogger.log("NTS",Log.getStackTraceString(e));
                        footerTextView.setText(R.string.no_more_data);
                        footerProgressBar.setVisibility(View.GONE);
                        ServiceUtils.showNoticeToast(activity,"信息获取失败.");
                    }
                    break;
                case 1009:
                    try{
                        DebugLog.logError("完工交车 response=[" + response + "]");
                        jsonObj=new JSONObject(response);
                        if(!jsonObj.getBoolean("IsError")){
                            info="完工交车确认成功.";
                            ServiceUtils.showNoticeToast(activity,info);
                            // pendingOrder is stored by ConfirmListener before the 1009 request,
                            // so this marks that order even if the list changed meanwhile.
                            pendingOrder.setIsjiaoche("1");
                            // Redraws the rows so that the confirmed order's icon switches to the
                            // yes drawable.
                            adapter.notifyDataSetChanged();
                        }else{
                            // The server's Message, trimmed, is appended to the failure text.
                            info="更新失败,原因:"+ ServiceUtils.trimOrEmpty(jsonObj.getString("Message"));
                            ServiceUtils.showNoticeToast(activity,info);
                        }
                    }catch(Exception e){
                        ErrorLogger.log("NTS",Log.getStackTraceString(e));
                        ServiceUtils.showNoticeToast(activity,"完工交车结果处理失败,请刷新列表.");
                    }
                    break;
            }
        }
    }

    /**
     * Runs after each parsed page. It stops the footer spinner and shows the server total, not the
     * list size. The null check covers a page arriving after onDestroy has cleared adapter.
     */
    public final void refreshListView(){
        footerTextView.setText(R.string.no_more_data);
        footerProgressBar.setVisibility(View.GONE);
        countText.setText("[ " + total + " ]");

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    public View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            switch (view.getId()) {
                // Both jump buttons do nothing on an empty list; otherwise they select the first
                // or last record.
                case R.id.gotobegin:
                    if (OrderRecordItem.hisConstructITEMS.size()>0) {
                        listView.setSelection(0);
                    }
                    break;
                case R.id.gotoend:
                    if (OrderRecordItem.hisConstructITEMS.size() > 0) {
                        listView.setSelection(OrderRecordItem.hisConstructITEMS.size() - 1);
                    }
                    break;
                // Behaves exactly like clear below: it drops any filter and reloads page 1.
                case R.id.search:
                    searchInput.setText("");
                    searchActive=false;

                    resetList();
                    requestByRegNo("");

                    adapter.notifyDataSetChanged();
                    break;
                // Empties the input, leaves search mode and reloads page 1 without a filter.
                case R.id.clear:
                    searchInput.setText("");
                    searchActive=false;
                    resetList();
                    requestByRegNo("");
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.dosearch:
                    // The check uses the untrimmed text, but the trimmed text is sent. For input "
                    // " the length is 3, so search mode turns on, yet the trimmed filter is empty
                    // and requestByRegNo loads the unfiltered list.
                    if (searchInput.getText().toString().length() > 0) {
                        searchActive=true;

                        // resetList runs before the request is created, so the new RequestThread
                        // carries the new generation.
                        resetList();
                        adapter.notifyDataSetChanged();
                        requestByRegNo(ServiceUtils.trimOrEmpty(searchInput.getText().toString()));
                        searchInput.setCursorVisible(true);
                        clearBtn.setVisibility(View.VISIBLE);
                    }

                    break;
                // Each tap clears the list and flips ascending. Going to true loads via
                // requestByEstStatus(0); going to false loads the unfiltered plate-number query.
                // searchActive is left as it was.
                case R.id.estimateendtime_header:
                    searchInput.setText("");
                    resetList();
                    adapter.notifyDataSetChanged();

                    if(ascending){
                        ascending=false;
                        requestByRegNo("");
                    }else{
                        ascending=true;
                        requestByEstStatus(0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Uses the same fixed status, paystatus and invalid filters as requestByRegNo, plus the
     * current pageNumber and eststatus. The reply arrives as code 1082.
     */
    public final void requestByEstStatus(int estStatus) {
        String params = "&status=0,1,2,3,4&paystatus=1&invalid=0&page=" + pageNumber + "&eststatus=" + estStatus;
        String path = "/getOrderList.html";
        new RequestThread(path, params, 1082).start();
    }

    /**
     * An empty carregno gives the unfiltered page query; otherwise the plate number is URL-encoded
     * as UTF-8. Java requires every platform to support UTF-8, so the empty catch is not reached
     * in practice.
     */
    public final void requestByRegNo(String carregno) {
        String params = "";
        String path = "/getOrderList.html";

        if(carregno.length()>0){
            try {
                params = "&status=0,1,2,3,4&paystatus=1&invalid=0&page=" + pageNumber + "&carregno="+ URLEncoder.encode(carregno,"utf-8");
                new RequestThread(path, params, 1082).start();
            } catch (UnsupportedEncodingException e){
            }
        }else {
            params = "&status=0,1,2,3,4&paystatus=1&invalid=0&page=" + pageNumber;
            new RequestThread(path, params, 1082).start();
        }

    }

    /**
     * Must be called before a new first-page request is created, because the RequestThread copies
     * requestGeneration when it is constructed. The caller must notify the adapter after the
     * shared list is cleared.
     */
    public final void resetList(){
        requestGeneration++;
        pageNumber = 1;
        total = 0;
        loadedCount = 0;
        lastVisible = 0;

        OrderRecordItem.hisConstructITEMS.clear();
    }

    /**
     * Shows the loading footer at once. The decision to fetch is posted to the handler, so it runs
     * after the message currently being handled.
     */
    public final void loadMore(){
        footerTextView.setText(R.string.loading_data);
        footerProgressBar.setVisibility(View.VISIBLE);

        // Runs on the handler's thread. The chosen request then starts its own RequestThread.
        ConstructHistoryFragment.getHandler(ConstructHistoryFragment.this).post(new Runnable(){
            public void run(){
                long lv=ConstructHistoryFragment.getLastVisible();
                long tt=ConstructHistoryFragment.getTotal();
                // lastVisible counts the footer. For example, with total 45 and 20 rows loaded,
                // the footer sits at position 20, and 20 < 45 requests page 2. Once lastVisible
                // reaches 45, no further page is requested.
                if(lv < tt){
                    pageNumber++;

                    if(ascending) requestByEstStatus(0);
                    else {
                        // Repeats the search text only while search mode is on and the trimmed
                        // text is non-empty; otherwise it continues the unfiltered list.
                        requestByRegNo((searchActive && ServiceUtils.trimOrEmpty(searchInput.getText().toString()).length() > 0) ? ServiceUtils.trimOrEmpty(searchInput.getText().toString()):"");
                    }
                } else{
                    // The no-more-data state is restored after 1000 ms, so the loading text shows
                    // briefly first.
                    ConstructHistoryFragment.getHandler(ConstructHistoryFragment.this).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            footerTextView.setText(R.string.no_more_data);
                            footerProgressBar.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            }
        });

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position of the last visible entry, counting the footer: 20 when rows 0–19 and the
        // footer are on screen.
        ConstructHistoryFragment.lastVisible = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when scrolling comes to rest with the last row or the footer visible,
        // and the server total exceeds pageSize. A result of 20 rows or fewer never pages. With 20
        // rows, getCount is 20, so lastVisible values of 19 and 20 both match.
        if (((ConstructHistoryFragment.getLastVisible()==adapter.getCount() - 1)||(ConstructHistoryFragment.getLastVisible()==adapter.getCount())) && total > pageSize &&scrollState == SCROLL_STATE_IDLE) {
            loadMore();
        }
    }

    /**
     * Performs one blocking server call off the UI thread and always sends the result to the
     * fragment's handler, with the request code in what.
     */
    public class RequestThread extends Thread{
        public Integer requestcode;
        public String params;
        public String path;
        /**
         * Initialized when the thread object is constructed, so it records the generation of the
         * reset that preceded the request.
         */
        public final int generation = requestGeneration;

        public RequestThread(String path,String params,Integer requestcode){
            this.params = params;
            this.path = path;
            this.requestcode = requestcode;
        }

        @Override
        public void run(){
            Message msg = getHandler(ConstructHistoryFragment.this).obtainMessage();
            msg.what = requestcode;
            msg.arg1 = generation;
            try {
                switch (requestcode){
                    default:
                        // On MalformedURLException, obj stays null but the message is still sent;
                        // the handler then sees the text "null".
                        msg.obj=ApiClient.sendRequest(path,params,"",requestcode);
                }
            }catch (MalformedURLException e){
                DebugLog.logError("请求服务项目信息异常.");
            }

            getHandler(ConstructHistoryFragment.this).sendMessage(msg);
            super.run();
        }
    }

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    public static class ViewHolder{
        public TextView noView;
        public TextView regNoView;
        public TextView serviceNameView;
        public TextView sttSrvAmtView;
        public TextView actuallyAmtView;
        public TextView estimateEndTimeView;
        public TextView createTimeView;
        public TextView receptionNameView;
        public ImageView jiaocheIcon;
    }

    /**
     * Reads the shared static list on every call, so every change to hisConstructITEMS must be
     * followed by notifyDataSetChanged.
     */
    public class OrderAdapter extends BaseAdapter{
        public LayoutInflater inflater;
        public Context context;
        /**
         * Gives JiaocheClickListener and ConfirmListener access to the owning fragment.
         */
        public final ConstructHistoryFragment fragment = ConstructHistoryFragment.this;

        public OrderAdapter(Context context){
            this.context=context;
            inflater=LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return OrderRecordItem.hisConstructITEMS == null	? 0 : OrderRecordItem.hisConstructITEMS.size();
        }

        @Override
        public Object getItem(int position) {
            return OrderRecordItem.hisConstructITEMS.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int postiton, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // New rows are inflated and their views cached; recycled rows reuse the ViewHolder
            // stored in their tag.
            if(convertView==null){
                holder=new ViewHolder();
                convertView=LayoutInflater.from(ConstructHistoryFragment.getActivity(ConstructHistoryFragment.this)).inflate(R.layout.order_fragment_listview_adapter, null);

                holder.noView = (TextView)convertView.findViewById(R.id.no);
                holder.regNoView= (TextView) convertView.findViewById(R.id.regno);
                holder.serviceNameView= (TextView) convertView.findViewById(R.id.servicename);
                holder.sttSrvAmtView = (TextView) convertView.findViewById(R.id.sttsrvamt);
                holder.actuallyAmtView = (TextView)convertView.findViewById(R.id.actuallyamt);
                holder.estimateEndTimeView = (TextView)convertView.findViewById(R.id.estimateendtime);
                holder.createTimeView = (TextView)convertView.findViewById(R.id.createtime);
                holder.receptionNameView = (TextView)convertView.findViewById(R.id.receptionname);
                holder.jiaocheIcon = (ImageView)convertView.findViewById(R.id.isjiaoche);

                convertView.setTag(holder);
            }else {
                holder=(ViewHolder)convertView.getTag();
            }

            // Row backgrounds alternate by position parity, using colors tb1 and tb2.
            convertView.setBackgroundColor(postiton % 2 == 0 ? getResources().getColor(R.color.tb1) : getResources().getColor(R.color.tb2));
            // A new listener is attached on each bind, so a recycled row's icon acts on the
            // position it now shows.
            holder.jiaocheIcon.setOnClickListener(new JiaocheClickListener(this,postiton));


            // The row number is 1-based.
            holder.noView.setText(String.valueOf(postiton+1));
            holder.regNoView.setText(OrderRecordItem.hisConstructITEMS.get(postiton).getCarregno());

            // Orders of type "3" get a red four-character marker after the item name. The span
            // from 0 to 4 covers the whole marker.
            if(ServiceUtils.trimOrEmpty(OrderRecordItem.hisConstructITEMS.get(postiton).getOrdertype()).equals("3")) {
                String iName=ServiceUtils.trimOrZero(OrderRecordItem.hisConstructITEMS.get(postiton).getItemname(),false);
                // 返修单
                SpannableString spannableString = new SpannableString("[返修]");
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                spannableString.setSpan(redSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.serviceNameView.setText(iName);
                holder.serviceNameView.append(spannableString);
            } else holder.serviceNameView.setText(ServiceUtils.trimOrZero(OrderRecordItem.hisConstructITEMS.get(postiton).getItemname(),false));
            holder.sttSrvAmtView.setText(ServiceUtils.trimOrZero(OrderRecordItem.hisConstructITEMS.get(postiton).getSttsrvamt(),false));
            holder.actuallyAmtView.setText(ServiceUtils.trimOrZero(OrderRecordItem.hisConstructITEMS.get(postiton).getActuallyamt(),false));

            holder.estimateEndTimeView.setText(ServiceUtils.formatShortDateTime(OrderRecordItem.hisConstructITEMS.get(postiton).getEstimateendtime(),false));
            holder.createTimeView.setText(ServiceUtils.formatShortDateTime(OrderRecordItem.hisConstructITEMS.get(postiton).getCreatetime(),false));

            holder.receptionNameView.setText(ServiceUtils.trimOrZero(OrderRecordItem.hisConstructITEMS.get(postiton).getReceptionname(),false));

            // An isjiaoche value of "1" after trimming shows the yes icon; any other value,
            // including empty, shows the no icon.
            if(ServiceUtils.trimOrEmpty(OrderRecordItem.hisConstructITEMS.get(postiton).getIsjiaoche()).equals("1")) holder.jiaocheIcon.setImageDrawable(getResources().getDrawable(R.drawable.yes));
            else holder.jiaocheIcon.setImageDrawable(getResources().getDrawable(R.drawable.no));

            return convertView;
        }
    }

    public static int getLastVisible() {
        return lastVisible;
    }

    public static long getTotal(){
        return total;
    }

    public static ProgressBar getFooterProgress(ConstructHistoryFragment fragmentInstance) {
        return fragmentInstance.footerProgressBar;
    }

    public static Handler getHandler(ConstructHistoryFragment fragmentInstance) {
        return fragmentInstance.handler;
    }

    public static OrderAdapter getAdapter() {
        return adapter;
    }

    public static ListView getListView(ConstructHistoryFragment fragmentInstance) {
        return fragmentInstance.listView;
    }

    public static void resetList(ConstructHistoryFragment fragmentInstance) {
        fragmentInstance.resetList();
    }

    public static Button getClearButton(ConstructHistoryFragment fragmentInstance) {
        return fragmentInstance.clearBtn;
    }

    public static long getLastClickTime(ConstructHistoryFragment fragmentInstance) {
        return fragmentInstance.lastClickTime;
    }

    /**
     * Returns the value it stores.
     */
    public static long setLastClickTime(ConstructHistoryFragment fragmentInstance, long lastClickTime) {
        fragmentInstance.lastClickTime = lastClickTime;
        return lastClickTime;
    }

    public static View getFooterView(ConstructHistoryFragment fragmentInstance) {
        return fragmentInstance.footerView;
    }

    public static Activity getActivity(ConstructHistoryFragment fragmentInstance) {
        return fragmentInstance.activity;
    }

    /**
     * Delegates to isOwnRecord.
     */
    public static boolean canEditRecord(ConstructHistoryFragment fragmentInstance, int position) {
        return fragmentInstance.isOwnRecord(position);
    }

    /**
     * Stores both the index and the record at that index, then returns the index.
     */
    public static int setPendingPosition(ConstructHistoryFragment fragmentInstance, int position) {
        fragmentInstance.pendingPosition = position;
        fragmentInstance.pendingOrder = OrderRecordItem.hisConstructITEMS.get(position);
        return position;
    }

    /**
     * Post-increment: it returns the page before advancing, so 1 is returned and pageNumber
     * becomes 2.
     */
    public static int nextPage(ConstructHistoryFragment fragmentInstance) {
        return fragmentInstance.pageNumber++;
    }

    /**
     * True when the row's reception name contains the current user's real name, when its creator
     * equals the current employee id, or when ServiceUtils.hasPrivilegedRole() is true.
     */
    public final boolean isOwnRecord(int position) {
        return (ServiceUtils.trimOrEmpty(OrderRecordItem.hisConstructITEMS.get(position).getReceptionname()).contains(ServiceUtils.trimOrEmpty(ApiClient.getRealName()))||ServiceUtils.trimOrEmpty(OrderRecordItem.hisConstructITEMS.get(position).getCreateuser()).equals(ApiClient.getEmployeeId())||ServiceUtils.hasPrivilegedRole());
    }

    public static Boolean getAscending(ConstructHistoryFragment fragmentInstance) {
        return fragmentInstance.ascending;
    }

    public static Boolean setAscending(ConstructHistoryFragment fragmentInstance, Boolean ascending) {
        fragmentInstance.ascending = ascending;
        return ascending;
    }

    public static void loadByEstStatus(ConstructHistoryFragment fragmentInstance, int eStatus) {
        fragmentInstance.requestByEstStatus(eStatus);
    }

    public static Boolean isSearchActive(ConstructHistoryFragment fragmentInstance) {
        return fragmentInstance.searchActive;
    }

    public static Boolean setSearchActive(ConstructHistoryFragment fragmentInstance, Boolean searchActive) {
        fragmentInstance.searchActive = searchActive;
        return searchActive;
    }

    public static void searchOrders(ConstructHistoryFragment fragmentInstance, String filter) {
        fragmentInstance.requestByRegNo(filter);
    }

    public static EditText getSearchInput(ConstructHistoryFragment fragmentInstance) {
        return fragmentInstance.searchInput;
    }

    public static TextView getFooterText(ConstructHistoryFragment fragmentInstance) {
        return fragmentInstance.footerTextView;
    }

    // remove record in accordance with the specified postion
    public static void removeRecord(int postion) {
        // Positions at or beyond the list size are ignored, and total never goes below 0.
        if(OrderRecordItem.hisConstructITEMS.size()>postion) {
            OrderRecordItem.hisConstructITEMS.remove(postion);
            if (total > 0) total--;
            // The adapter and the count label refresh only when ApiClient.constructHistoryReady is set.
            // total is decremented once per removal, so the label follows each removal.
            if(ApiClient.constructHistoryReady) {
                adapter.notifyDataSetChanged();
                if (total > 0) countText.setText("[ " + String.valueOf(total) + " ]");
                else countText.setText("[ 0 ]");
            }
        }
    }

    // notify the adapter to refresh
    public static void refreshAdapter() {
        // Refreshes only when ApiClient.constructHistoryReady is set.
        if(ApiClient.constructHistoryReady) adapter.notifyDataSetChanged();
    }
}
