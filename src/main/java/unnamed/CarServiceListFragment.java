/*
 * Shows a paged list of service order records loaded from the server. It lets the user search by
 * car registration number, toggle a pay-status filter, jump to either end of the list and open a
 * record's detail screen. Each request runs on a RequestThread, which posts its result as a
 * Message to the fragment's handler. handleResponse then parses the JSON on the main thread,
 * appends rows to the shared static CarRecordItem.jsITEMS list and redraws the adapter.
 * resetPaging clears the paging state before every new query, and the scroll listener calls
 * loadMore when scrolling stops at the end of the list. onCreate must run before onCreateView,
 * because onCreateView reads the activity field that onCreate sets.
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

import androidx.fragment.app.Fragment;

import com.zy.Smartstore.Query;
import com.zy.Smartstore.R;
import com.zy.Smartstore.inrepair.jsCarServiceMainActivity;
import com.zy.adapter.JSONHelper;
import com.zy.record.CarRecord;
import com.zy.record.CarRecordItem;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarServiceListFragment extends Fragment implements AbsListView.OnScrollListener
{
    /**
     * Server path used by every list request; the page and filter parameters are passed separately
     * as the query string.
     */
    public final static String REQUEST_SERVER_PATH = "/GetOrderItem.html";

    /**
     * Message code that tags list responses, so handleResponse sends them to the row-parsing
     * branch.
     */
    public final static int REQUEST_CODE = 1081;

    /**
     * Time of the last accepted row click; any click within 2000 ms of it is ignored, so a double
     * tap opens only one detail screen.
     */
    public long lastClickTime = 0L;

    private int itemOffset = 0;
    /**
     * Only compared with totalCount: scrolling asks for more pages only when the server reports
     * more than 20 records in total.
     */
    private int pageSize = 20;
    /**
     * Page number sent as the page parameter, starting at 1; loadMore increments it before each
     * follow-up request.
     */
    private int pageNumber = 1;
    private TextView statusHeader;
    public  TextView brandnameHeader;

    private View footerView;
    private ListView listView;
    private TextView loadMoreText;
    private ProgressBar loadProgress;
    private EditText searchInput;
    private Button gotoBeginButton;
    private Button gotoEndButton;
    private Button searchButton;
    private Button clearButton;
    private Button doSearchButton;
    public  Activity activity;

    /**
     * Static so that the static refreshAdapter and removeItem can notify it; each initViews call
     * replaces it.
     */
    private static RecordAdapter orderAdapter;
    /**
     * Total record count from the server's last list response; it is shown in accountText and
     * compared with lastVisiblePosition to decide whether another page exists.
     */
    private static long totalCount = 0L;
    private static TextView accountText = null;
    /**
     * Index of the last visible list row, set in onScroll; the footer row counts too, so at the
     * end this value can equal the adapter count.
     */
    private static int lastVisiblePosition = 0;

    /**
     * True while the list shows paystatus=1 results; the status header flips it on each tap.
     */
    private Boolean statusSorted = false;
    private Boolean searchActive = false;
    /**
     * True while the list shows paystatus=0 results; with statusSorted and searchActive it tells
     * loadMore which query to repeat for the next page.
     */
    private Boolean statusFilterZero = false;

    /**
     * Index into jsITEMS of the row that the 1009 response updates.
     */
    private int clickedPosition = 0;

    /**
     * One click handler for the activity's search toolbar buttons and the status header, chosen by
     * view id.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                // Returns to the unfiltered list: it empties the input, clears the search and
                // status-zero flags and requests page 1 with no car number.
                case R.id.search:
                    searchInput.setText("");
                    searchActive = false;
                    statusFilterZero = false;
                    resetPaging();
                    searchByCarNo("");
                    orderAdapter.notifyDataSetChanged();
                    break;

                // Runs only when the input is not empty; paging is reset and the emptied list is
                // redrawn before the filtered request starts, so old rows are not shown beside new
                // results.
                case R.id.dosearch:
                    if (searchInput.getText().toString().length() > 0)
                    {
                        searchActive = true;
                        statusFilterZero = false;
                        resetPaging();
                        orderAdapter.notifyDataSetChanged();
                        searchByCarNo(ServiceUtils.trimOrEmpty(searchInput.getText().toString()));
                        searchInput.setCursorVisible(true);
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    break;

                // Only the input is emptied; searchActive stays true, but loadMore then sees an
                // empty trimmed input and pages without a car number.
                case R.id.clear:
                    searchInput.setText("");
                    orderAdapter.notifyDataSetChanged();
                    break;

                case R.id.gotobegin:
                    if (CarRecordItem.jsITEMS.size() > 0)
                    {
                        listView.setSelection(0);
                    }
                    break;

                // Selects the last data row, not the footer.
                case R.id.gotoend:
                    if (CarRecordItem.jsITEMS.size() > 0)
                    {
                        listView.setSelection(CarRecordItem.jsITEMS.size() - 1);
                    }
                    break;
                // Alternates between the two pay-status filters: the first tap, with statusSorted
                // false, requests paystatus=1, and the next tap requests paystatus=0.
                case R.id.jsStatusHeader:
                    searchInput.setText("");
                    resetPaging();
                    orderAdapter.notifyDataSetChanged();
                    if (statusSorted)
                    {
                        statusSorted = false;
                        statusFilterZero = true;

                        requestByPayStatus(0);
                    }
                    else
                    {
                        statusSorted = true;
                        statusFilterZero = false;

                        requestByPayStatus(1);
                    }

                    break;


            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Looks up the record counter in the host activity's layout; initViews looks it up again.
        accountText = (TextView) activity.findViewById(R.id.jsAccount);
    }

    /**
     * Starts a list request for the current page filtered by pay status; for example, page 2 with
     * status 1 sends "&page=2&paystatus=1".
     */
    private void requestByPayStatus(int paystatus)
    {
        new RequestThread(REQUEST_SERVER_PATH,
                "&page=" + pageNumber + "&paystatus=" + paystatus,
                REQUEST_CODE).start();
    }

    /**
     * Starts a list request for the current page. carregno is added, URL-encoded as UTF-8, only
     * when carno is not empty; an empty string loads the unfiltered list.
     */
    private void searchByCarNo(String carno)
    {
        Thread loadingThread = null;
        try
        {
            if (carno.length() > 0)
            {
                loadingThread = new RequestThread(REQUEST_SERVER_PATH,
                        "&page=" + pageNumber + "&carregno=" + URLEncoder.encode(carno, "utf-8"),
                        REQUEST_CODE);
            }
            else
            {
                loadingThread = new RequestThread(REQUEST_SERVER_PATH,
                        "&page=" + pageNumber,
                        REQUEST_CODE);
            }
        }
        catch (UnsupportedEncodingException e)
        {

        }
        loadingThread.start();
    }

    /**
     * Clears the paging state and the shared jsITEMS list, so that the next page-1 response
     * replaces the rows instead of being appended to them.
     */
    private void resetPaging()
    {
        totalCount = 0L;
        pageNumber = 1;
        lastVisiblePosition = 0;
        itemOffset = 0;
        CarRecordItem.jsITEMS.clear();
    }

    /**
     * Shows the loading footer, then on a background thread either requests the next page with the
     * filter in use or, once the end is reached, shows the no-more-data text after 1000 ms.
     */
    private void loadMore()
    {
        loadMoreText.setText(R.string.loading_data);
        loadProgress.setVisibility(View.VISIBLE);
        new Thread()
        {
            @Override
            public void run()
            {
                // For example, with totalCount 45 and 20 rows plus the footer loaded,
                // lastVisiblePosition is 20 at the bottom, so page 2 is requested.
                if (lastVisiblePosition < totalCount)
                {
                    pageNumber++;

                    // The status flags are checked before the search, so an active pay-status
                    // filter decides the query even if text is typed.
                    if (statusSorted)
                    {
                        requestByPayStatus(1);
                    }
                    else if (statusFilterZero)
                    {
                        requestByPayStatus(0);
                    }
                    else
                    {
                        searchByCarNo(searchActive
                                          && ServiceUtils.trimOrEmpty(searchInput.getText().toString()).length() > 0
                                      ? ServiceUtils.trimOrEmpty(searchInput.getText().toString())
                                      : "");
                    }

                }
                else
                {
                    // The footer views are changed through handler so that the update runs on the
                    // main thread, not on this worker thread.
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            loadMoreText.setText(R.string.no_more_data);
                            loadProgress.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            }
        }.start();
    }

    /**
     * Inflates the load-more footer and wires the list, adapter and row clicks, then binds the
     * activity's toolbar buttons. statusHeader must already be set, so onCreateView assigns it
     * before calling this.
     */
    public void initViews(View view)
    {
        footerView = LayoutInflater.from(activity).inflate(R.layout.footer_more, null);
        loadMoreText = (TextView) footerView.findViewById(R.id.tv_load_more);
        loadProgress = (ProgressBar) footerView.findViewById(R.id.pb_load_progress);
        accountText = (TextView) activity.findViewById(R.id.jsAccount);
        listView = (ListView) view.findViewById(R.id.jsItemListview);
        orderAdapter = new RecordAdapter(activity);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView);
        listView.setAdapter(orderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Clicks on the footer are ignored; since the list has no header rows, position
                // indexes jsITEMS directly.
                if (System.currentTimeMillis() - lastClickTime > 2000 && view != footerView)
                {
                    lastClickTime = System.currentTimeMillis();

                    try
                    {
                        Intent detailIntent = new Intent(activity, jsCarServiceMainActivity.class);
                        Bundle bundle = new Bundle();

                        // The record is passed as a Serializable together with its list position.
                        bundle.putSerializable("CarRecord", CarRecordItem.jsITEMS.get(
                                position));
                        bundle.putInt("position", position);

                        detailIntent.putExtras(bundle);

                        startActivity(detailIntent);

                    }
                    catch (Exception e)
                    {
                        // A failure while opening the detail screen is logged and the click is
                        // dropped.
                        ErrorLogger.record("NTS",
                                Log.getStackTraceString(e));
                    }

                }
            }
        });

        searchInput = (EditText) activity.findViewById(R.id.searchinfo);
        searchButton = (Button) activity.findViewById(R.id.search);
        doSearchButton = (Button) activity.findViewById(R.id.dosearch);
        doSearchButton.setVisibility(View.VISIBLE);
        gotoBeginButton = (Button) activity.findViewById(R.id.gotobegin);
        gotoEndButton = (Button) activity.findViewById(R.id.gotoend);
        clearButton = (Button) activity.findViewById(R.id.clear);

        searchButton.setOnClickListener(buttonClickListener);
        gotoBeginButton.setOnClickListener(buttonClickListener);
        gotoEndButton.setOnClickListener(buttonClickListener);
        doSearchButton.setOnClickListener(buttonClickListener);
        clearButton.setOnClickListener(buttonClickListener);
        statusHeader.setOnClickListener(buttonClickListener);

        // refreshAdapter only notifies while ApiClient.carServiceListReady is set.
        ApiClient.setCarServiceListReady(true);
    }

    /**
     * Sets the host's title and toolbar for this list and inflates the layout. It then resets
     * paging, wires the views and the scroll listener, and requests the first unfiltered page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        TextView mainTitle = (TextView) activity.findViewById(R.id.main_title);
        TextView addBtn = (TextView) activity.findViewById(R.id.addBtn);
        mainTitle.setText("完工-" + ApiClient.serviceTypeName);
        addBtn.setVisibility(View.GONE);
        TextView queryCard = (TextView) activity.findViewById(R.id.queryCard);
        queryCard.setVisibility(View.VISIBLE);
        // Touching the query card opens Query; returning false leaves the touch event unconsumed.
        queryCard.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                Intent iQueryCard = new Intent(activity, Query.class);
                startActivity(iQueryCard);
                return false;
            }
        });
        View rootView = inflater.inflate(R.layout.js_fragment_activity, container, false);

        statusHeader = (TextView) rootView.findViewById(R.id.jsStatusHeader);
        brandnameHeader = (TextView) rootView.findViewById(R.id.brandname_header);
        // When the flag is set, the brand column header is hidden; getView hides the brand cell in
        // the same case.
        if (ServiceUtils.isEnabledFlag())
        {
            brandnameHeader.setVisibility(View.GONE);
        }

        // jsITEMS is static, so it is cleared first; otherwise a recreated view would show rows
        // from an earlier visit.
        resetPaging();
        initViews(rootView);
        bindScrollListener();
        searchByCarNo("");

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    private void bindScrollListener()
    {
        listView.setOnScrollListener(this);
    }

    /**
     * For example, if the first visible row is 10 and 11 rows are visible, lastVisiblePosition
     * becomes 20.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * Loads the next page when scrolling stops with either the last data row or the footer
     * visible, and only when the server total is larger than pageSize.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (((lastVisiblePosition == orderAdapter.getCount() - 1)
                || (lastVisiblePosition == orderAdapter.getCount()))
            && totalCount > pageSize && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            loadMore();
        }
    }

    /**
     * Worker thread that makes one blocking ApiClient.sendRequest call and passes the response
     * string to handler in a Message tagged with requestCode.
     */
    class RequestThread extends Thread
    {
        String query = "";

        String url = "";

        Integer requestCode = 0;

        public RequestThread (String serverPath, String params, Integer REQUESTCODE)
        {
            this.query = params;

            this.url = serverPath;

            this.requestCode = REQUESTCODE;

        }

        @Override
        public void run()
        {

            // The message is sent even if the request throws; obj then stays null, String.valueOf
            // turns it into "null", and for REQUEST_CODE that 4-character text leads to the
            // failure toast.
            Message msg = handler.obtainMessage();
            msg.what = requestCode;
            try
            {
                msg.obj = ApiClient.sendRequest(url, query, "", requestCode);
            }
            catch (MalformedURLException e)
            {
                DebugLog.log("请求服务项目信息异常.");
            }
            handler.sendMessage(msg);

            super.run();
        }
    }

    /**
     * Lets other classes redraw the list after they change jsITEMS.
     */
    public static void refreshAdapter()
    {
        // The adapter is notified only while ApiClient.carServiceListReady is set.
        if (ApiClient.carServiceListReady)
            orderAdapter.notifyDataSetChanged();
    }

    /**
     * Created with the fragment on the main thread, so handleResponse and every view change it
     * makes run on the UI thread.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            handleResponse(String.valueOf(msg.obj).trim(), msg.what);

        }
    };

    /**
     * Chooses its action by request code. An empty response only shows a toast, with text that
     * DebugLog.describeCode gives for the code.
     */
    private void handleResponse(String response, int requestCode)
    {
        if (response.length() == 0)
        {
            ServiceUtils.showNoticeToast(activity, DebugLog.describeCode(requestCode));
            return;
        }
        try
        {
            switch (requestCode)
            {
                // On success, sets isjiaoche to "1" on the record at clickedPosition, so its row
                // shows the yes icon after the redraw.
                case 1009:
                    try
                    {
                        DebugLog.log("完工交车 response=[" + response + "]");
                        JSONObject jsonObject = new JSONObject(response);
                        Boolean requestFailed = jsonObject.getBoolean("IsError");
                        if (requestFailed)
                        {
                            ServiceUtils.showNoticeToast(activity, "更新失败,原因:" + ServiceUtils.trimOrEmpty(jsonObject.getString("Message")));
                        }
                        else
                        {
                            ServiceUtils.showNoticeToast(activity, "完工交车确认成功.");
                            CarRecordItem.jsITEMS.get(clickedPosition).setIsjiaoche("1");
                            orderAdapter.notifyDataSetChanged();
                        }
                    }
                    catch (JSONException e)
                    {

                    }
                    break;
                case REQUEST_CODE:

                    // A response of 10 characters or fewer counts as a failed fetch; a longer one
                    // is parsed as JSON with IsError, Rows and Total.
                    if (response.length() > 10)
                    {
                        JSONObject jsonObject = new JSONObject(response);
                        // When IsError is set, the method returns without changing the list or the
                        // footer.
                        if (jsonObject.getBoolean("IsError"))
                            return;
                        JSONArray jsonArray = jsonObject.getJSONArray("Rows");
                        // Total is the count over all pages, not the size of this page, and it
                        // drives the paging checks.
                        totalCount = Long.valueOf(jsonObject.getString("Total"));

                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            CarRecord item = JSONHelper.parseObject((JSONObject) jsonArray.opt(i),
                                    CarRecord.class);

                            // Rows are appended, so each page makes the list longer; resetPaging
                            // empties it when a new query starts.
                            CarRecordItem.jsITEMS.add(item);
                        }

                        showLoaded();
                    }
                    else
                    {
                        ServiceUtils.showNoticeToast(activity, "信息获取失败.");
                    }
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            // Any parse or lookup error is logged, and the footer is switched from loading to
            // no-more-data.
            ErrorLogger.record("NTS", Log.getStackTraceString(e));
            loadMoreText.setText(R.string.no_more_data);
            loadProgress.setVisibility(View.GONE);
            ServiceUtils.showNoticeToast(activity, "信息获取失败.");
        }

    }

    /**
     * Hides the loading indicator, shows the total in brackets (for example "[45]") and redraws
     * the list.
     */
    private void showLoaded()
    {
        loadMoreText.setText(R.string.no_more_data);
        loadProgress.setVisibility(View.GONE);
        accountText.setText("[" + totalCount + "]");
        if (orderAdapter != null)
            orderAdapter.notifyDataSetChanged();
    }

    /**
     * Reads directly from the static jsITEMS list, so any append or removal shows up once
     * notifyDataSetChanged is called.
     */
    class RecordAdapter extends BaseAdapter
    {
        Context context;
        LayoutInflater inflater;

        RecordAdapter(Context context)
        {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        public int getCount()
        {
            return CarRecordItem.jsITEMS == null ? 0 : CarRecordItem.jsITEMS.size();
        }

        @Override
        public Object getItem(int position)
        {
            return CarRecordItem.jsITEMS.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        class ViewHolder
        {
            TextView numText;
            ImageView vipIcon;
            TextView brandText;
            TextView regnoText;
            TextView servicenameText;
            TextView createtimeText;
            TextView startendText;
            TextView repairgroupText;
            TextView paytypeText;
            ImageView statusIcon;
            TextView stationstatusText;
            ImageView isjiaocheIcon;

        }

        /**
         * Inflates a row only when no recycled view is given, and keeps its child views in a
         * ViewHolder tag so later calls skip the findViewById lookups.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            ViewHolder holder;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity)
                        .inflate(R.layout.js_fragment_activity_lv, null);

                holder.numText = (TextView) convertView.findViewById(R.id.num);
                holder.vipIcon = (ImageView) convertView.findViewById(R.id.vip);
                holder.brandText = (TextView) convertView.findViewById(R.id.brandname);
                holder.regnoText = (TextView) convertView.findViewById(R.id.regno);
                holder.servicenameText = (TextView) convertView.findViewById(R.id.servicename);
                holder.createtimeText = (TextView) convertView.findViewById(R.id.createtime);
                holder.startendText = (TextView) convertView.findViewById(R.id.startend);
                holder.repairgroupText = (TextView) convertView.findViewById(R.id.repairgroupname);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.status);

                holder.paytypeText = (TextView) convertView.findViewById(R.id.paytype);

                holder.stationstatusText = (TextView) convertView.findViewById(R.id.stationstatus);
                holder.isjiaocheIcon = (ImageView) convertView.findViewById(R.id.isjiaoche);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Even and odd rows get the colors tb1 and tb2, so neighboring rows alternate.
            if (position % 2 == 0)
            {
                convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
            }
            else
            {
                convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
            }

            if (ServiceUtils.isEnabledFlag())
            {
                holder.brandText.setVisibility(View.GONE);
            }

            // The displayed number starts at 1, so position 0 shows "1".
            holder.numText.setText(String.valueOf(position + 1));
            holder.brandText.setText(ServiceUtils.trimOrEmpty(
                    CarRecordItem.jsITEMS.get(position).getBrandname()));
            holder.regnoText.setText(ServiceUtils.trimOrEmpty(
                    CarRecordItem.jsITEMS.get(position).getCarregno()));

            holder.servicenameText.setText(ServiceUtils.trimOrEmpty(CarRecordItem.jsITEMS.get(
                    position).getMidtypename()));

            // VIP types 1 to 5 get their own icon and switch the registration text to fontcolor;
            // 99 gets the blacklist icon but stays black; any other value gets the default icon.
            int fontcolor = R.color.black;
            switch (CarRecordItem.jsITEMS.get(position).getIsvip())
            {
                case 1:
                    holder.vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.rubyy));
                    fontcolor = R.color.fontcolor;
                    break;
                case 2:
                    holder.vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.month));
                    fontcolor = R.color.fontcolor;
                    break;
                case 3:
                    holder.vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.ci));
                    fontcolor = R.color.fontcolor;
                    break;
                case 4:
                    holder.vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.dong));
                    fontcolor = R.color.fontcolor;
                    break;
                case 5:
                    holder.vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.gift));
                    fontcolor = R.color.fontcolor;
                    break;
                case 99:
                    holder.vipIcon.setImageDrawable(
                            getResources().getDrawable(R.drawable.blacklist));
                    break;
                default:
                    holder.vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.runo));
                    break;
            }

            holder.regnoText.setTextColor(getResources().getColor(fontcolor));

            holder.createtimeText.setText(ServiceUtils.formatShortDateTime(
                    CarRecordItem.jsITEMS.get(position).getCreatetime(), false));
            holder.repairgroupText.setText(ServiceUtils.trimOrEmpty(
                    CarRecordItem.jsITEMS.get(position).getRepairgroupname()));

            // Shows the stored timespan formatted from seconds when it is present; otherwise it
            // shows the duration between the repair start and end times.
            holder.startendText.setText(ServiceUtils.trimOrEmpty(
                    CarRecordItem.jsITEMS.get(position).getTimespan()).length() == 0
                                        ? ServiceUtils.durationBetween(
                            CarRecordItem.jsITEMS.get(position).getItemrepairstart(),
                            CarRecordItem.jsITEMS.get(position).getItemrepairend())
                                        : ServiceUtils.formatSeconds(CarRecordItem.jsITEMS.get(
                                                position).getTimespan()));

            // A paystatus of "1" shows the yes icon; any other value shows no.
            holder.statusIcon.setImageDrawable(CarRecordItem.jsITEMS.get(position)
                                                       .getPaystatus()
                                                       .equals("1")
                                               ? getResources().getDrawable(R.drawable.yes)
                                               : getResources().getDrawable(R.drawable.no));


            // The station name is shown only when stationstatus is "1"; otherwise the cell is
            // blank.
            holder.stationstatusText.setText(CarRecordItem.jsITEMS.get(position)
                                                     .getStationstatus()
                                                     .equals("1")
                                             ? CarRecordItem.jsITEMS.get(position).getStationname()
                                             : "");

            holder.isjiaocheIcon.setImageDrawable(ServiceUtils.trimOrEmpty(
                    CarRecordItem.jsITEMS.get(position).getIsjiaoche()).equals("1")
                                                  ? getResources().getDrawable(R.drawable.yes)
                                                  : getResources().getDrawable(R.drawable.no));

            return convertView;
        }
    }

    /**
     * Positions at or beyond the end are ignored. The adapter is notified only while
     * ApiClient.carServiceListReady is set.
     */
    static public void removeItem(int position)
    {
        if (CarRecordItem.jsITEMS.size() > position)
        {
            CarRecordItem.jsITEMS.remove(position);
            if (ApiClient.carServiceListReady)
                orderAdapter.notifyDataSetChanged();
        }
    }


}
