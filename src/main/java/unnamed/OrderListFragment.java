/*
 * Shows a paged list of orders held in the shared static list OrderRecordItem.myOrderITEMS, and
 * lets the user search it, filter it, open an order, and mark an order paid or handed over. List
 * requests run on RequestThread, and status updates run on HttpRequestThread, which is given the
 * same handler. The handler passes the trimmed response text and its code to handleResponse on the
 * main thread: 1082 for a list page, 1008 for pay status, 1009 for handover. Every new query first
 * calls resetState, which clears the list and bumps requestGeneration so that a page from an
 * earlier query is dropped when it arrives. Scrolling to the bottom calls loadMore, which advances
 * page and repeats whichever query is active.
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

import com.zy.Smartstore.InfoActivity;
import com.zy.Smartstore.Query;
import com.zy.Smartstore.R;
import com.zy.Smartstore.order.newOrderActivity;
import com.zy.adapter.JSONHelper;
import com.zy.record.OrderRecord;
import com.zy.record.OrderRecordItem;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own scroll listener; bindScrollListener registers it so that onScroll and
 * onScrollStateChanged can drive paging.
 */
public class OrderListFragment extends Fragment implements AbsListView.OnScrollListener {


    TextView titleView, estimateEndTimeHeader;
    TextView footerText, totalPriceHeader, secondPriceHeader;
    private ListView listView;
    private Button searchButton, gotoBeginButton, gotoEndButton, clearButton;
    private Button doSearchButton;
    private EditText searchEdit;
    /**
     * searchMode makes loadMore repeat the text search, and estimateFilter makes it repeat the
     * estimate-status query; estimateFilter is checked first, so it wins when both are set.
     */
    private Boolean searchMode = false, estimateFilter = false;
    /**
     * Static so that the static removeItem and refreshAdapter can reach it; it is nulled in
     * onDestroy, after the ready flag is cleared.
     */
    private static OrderAdapter adapter;

    private static TextView accountView;
    private ProgressBar footerProgress;
    private View footerView;
    /**
     * One timestamp shared by the row click (2 s gap) and both create buttons (3 s gap), so a tap
     * on one can block the others for that long.
     */
    private long lastClickTime = 0;
    /**
     * Index of the last row on screen, counting the footer row, written by onScroll and compared
     * in onScrollStateChanged and loadMore.
     */
    private static int lastVisibleItem;
    /**
     * Order count reported by the server for the active query; paging continues while
     * lastVisibleItem is below it, and it is shown in accountView.
     */
    private static long total;
    /**
     * page is sent with every list request; it is reset to 1 by resetState and advanced by
     * nextPage before each further request. pageSize only gates loadMore, through total >
     * pageSize.
     */
    private int loadedCount = 0, pageSize = 20, page = 1, pendingPosition = 0 ;
    /**
     * The record the last confirmed pay or handover dialog acted on; the 1008 and 1009 responses
     * update this object rather than looking up a position again.
     */
    private OrderRecord pendingOrder;
    /**
     * Each RequestThread copies this value when it is built and sends it back in arg1, so a
     * response can be matched to the query that asked for it.
     */
    private volatile int requestGeneration = 0;
    private Activity activity;

    /**
     * Message handler
     */
    protected Handler handler = new Handler() {
        // Runs on the thread the Handler was created on, so handleResponse is free to touch views.
        public void handleMessage(Message msg) {

            // Only list pages are checked for staleness. Example: a page requested under
            // generation 3 arrives after the user pressed clear, which raised the counter to 4;
            // arg1 is 3, so the page is ignored instead of being mixed into the new list.
            if (msg.what == 1082 && msg.arg1 != requestGeneration) return;
            // String.valueOf turns a null obj into the text "null", so a failed request reaches
            // handleResponse as a four-character string rather than as null.
            dispatchResponse(OrderListFragment.this, String.valueOf(msg.obj).trim(), msg.what);

        }

    };
    /**
     * Empty text on any code gives the notice from DebugLog.messageFor; otherwise the code picks
     * the parsing branch.
     */
    private void handleResponse(String res, int what) {
        if (res.length() != 0) {
            switch (what) {
            case 1082:
                try {
                    // A reply of 10 characters or fewer counts as a failure without parsing; the
                    // "null" text from a failed RequestThread lands here.
                    if (res.length() > 10) {
                        JSONObject org = new JSONObject(res);
                        if (!org.getBoolean("IsError")) {
                            JSONArray rows = org.getJSONArray("Rows");
                            // Total comes as a string and is parsed to a long; a non-numeric value
                            // throws into the catch below, which ends paging in the footer.
                            total = Long.valueOf(org.getString("Total"));

                            for (int i = 0; i < rows.length(); i++) {
                                OrderRecord record = JSONHelper.parseObject((JSONObject) rows.opt(i), OrderRecord.class);
                                // Only rows whose paystatus is 0 or 2 are kept, and a row whose id
                                // is already in the list is skipped, so a page fetched twice adds
                                // nothing.
                                if ((record.getPaystatus() == 0 || record.getPaystatus() == 2)
                                        && isNotDuplicate(record.getId())) {
                                    OrderRecordItem.myOrderITEMS.add(record);
                                }
                            }
                            // Runs after every successful page, even a page that added no rows.
                            showLoadedState();
                        } else {
                            DebugLog.log("NsOrder Item Query Error.");
                        }
                    } else {
                        ServiceUtils.showNoticeToast(activity, "信息获取失败.");
                    }
                } catch (Exception e) {
                    // Any parse or cast failure sets the footer to its end state, so the spinner
                    // does not stay visible.
                    footerText.setText(R.string.no_more_data);
                    footerProgress.setVisibility(View.GONE);
                    ServiceUtils.showNoticeToast(activity, "信息获取失败.");
                }
                break;
            case 1008:
                try {
                    JSONObject org = new JSONObject(res);
                    if (!org.getBoolean("IsError")) {
                        // Marking pendingOrder paid makes getView draw its pay icon as done, and
                        // PayStatusClickListener then ignores taps on it.
                        pendingOrder.setPaystatus(1);
                        adapter.notifyDataSetChanged();
                    } else {
                        // The server's Message field is shown trimmed, or as empty text when
                        // trimOrEmpty gets nothing.
                        ServiceUtils.showNoticeToast(activity, "更新失败,原因:" + ServiceUtils.trimOrEmpty(org.getString("Message")));
                    }
                } catch (Exception e) {
                    ServiceUtils.showNoticeToast(activity, "更新失败.");
                }
                break;
            case 1009:
                try {
                    // The raw reply is logged before parsing, so a malformed handover response can
                    // still be inspected.
                    DebugLog.log("完工交车 response=[" + res + "]");
                    try {
                        JSONObject org = new JSONObject(res);
                        if (!org.getBoolean("IsError")) {
                            // Marks the order stored at the confirm tap, even if the list was reset
                            // or reordered before the response.
                            pendingOrder.setIsjiaoche("1");
                            adapter.notifyDataSetChanged();
                        } else {
                            ServiceUtils.showNoticeToast(activity, "更新失败,原因:"
                                    + ServiceUtils.trimOrEmpty(org.getString("Message")));
                        }
                    } catch (JSONException e) {
                        // Only JSON errors reach this notice; any other exception falls to the
                        // outer empty catch and shows nothing.
                        ServiceUtils.showNoticeToast(activity, "更新失败.");
                    }
                } catch (Exception e) {
                }
                break;
            default:
                break;
            }
        } else {
            // The message shown depends only on the request code, because there is no reply text
            // to report.
            ServiceUtils.showNoticeToast(activity, DebugLog.messageFor(what));
        }
    }

    /**
     * The query asks for statuses 0 to 4 that are unpaid and not invalid, for the current page.
     * Non-empty plate text is added as carregno, URL-encoded as UTF-8. Example: page 2 with text
     * "A1" ends in "&page=2&carregno=A1".
     */
    private void requestSearch(String carno) {
        if (carno.length() > 0) {
            try {
                new RequestThread("/getOrderList.html",
                        "&status=0,1,2,3,4&paystatus=0&invalid=0&page=" + page + "&carregno="
                                + URLEncoder.encode(carno, "utf-8"),
                        1082).start();
            } catch (UnsupportedEncodingException e) {

            }
        } else {
            new RequestThread("/getOrderList.html",
                    "&status=0,1,2,3,4&paystatus=0&invalid=0&page=" + page,
                    1082).start();
        }
    }
    /**
     * Same base query as requestSearch, with eststatus added in place of a plate filter; the reply
     * is handled as a normal 1082 list page.
     */
    private void requestByStatus(int status) {
        new RequestThread("/getOrderList.html",
                "&status=0,1,2,3,4&paystatus=0&invalid=0&page=" + page + "&eststatus=" + status,
                1082).start();

    }
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            // Cases that return refresh the adapter themselves or change nothing; clear and search
            // break out so that the shared notifyDataSetChanged below runs after their reset.
            switch (v.getId()) {
                case R.id.dosearch:
                    // The untrimmed length is checked but the trimmed text is sent, so input of
                    // only spaces passes the check and loads the unfiltered list.
                    if (searchEdit.getText().toString().length() > 0) {
                        searchMode = true;
                        // Clearing before the request means the adapter shows an empty list until
                        // the new page arrives, and any old page still in flight is dropped.
                        resetState();
                        adapter.notifyDataSetChanged();
                        requestSearch(ServiceUtils.trimOrEmpty(searchEdit.getText().toString()));
                        searchEdit.setCursorVisible(true);
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    return;
                case R.id.clear:
                    // Empties the text field, leaves search mode and reloads the unfiltered list.
                    searchEdit.setText("");
                    searchMode = false;
                    resetState();
                    requestSearch("");
                    break;
                case R.id.gotobegin:
                    // Both jump buttons do nothing on an empty list, which keeps setSelection off
                    // index -1.
                    if (OrderRecordItem.myOrderITEMS.size() > 0) {
                        listView.setSelection(0);
                    }
                    return;
                case R.id.gotoend:
                    if (OrderRecordItem.myOrderITEMS.size() > 0) {
                        listView.setSelection(OrderRecordItem.myOrderITEMS.size() - 1);
                    }
                    return;

                case R.id.search:
                    searchEdit.setText("");
                    // Performs the same reset and unfiltered reload as the clear button.
                    searchMode = false;
                    resetState();
                    requestSearch("");
                    break;
                case R.id.estimateendtime_header:
                    // The text field is emptied but searchMode is left as it was; since loadMore
                    // checks estimateFilter first, that order decides which query later pages use.
                    searchEdit.setText("");
                    resetState();
                    adapter.notifyDataSetChanged();
                    if (estimateFilter) {
                        estimateFilter = false;
                        requestSearch("");
                    } else {
                        estimateFilter = true;
                        requestByStatus(0);
                    }
                    return;
                default:
                    return;
            }

            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Must come before every new query, since isNotDuplicate and the list rows both read the
     * shared list. It does not notify the adapter, so callers that need the empty list shown do
     * that themselves.
     */
    private void resetState() {
        requestGeneration++;
        page = 1;
        total = 0;
        loadedCount = 0;
        lastVisibleItem = 0;
        OrderRecordItem.myOrderITEMS.clear();
    }
    /**
     * Editable when the reception name contains the user's real name, the row's creator is the
     * current employee, or the user has a privileged role. Any exception counts as not editable,
     * which opens the read-only InfoActivity instead.
     */
    private boolean canEdit(int position) {
        try {
            // Reads the row by index, so the position must still match the list; an index past its
            // end throws and yields false below.
            return (ServiceUtils.trimOrEmpty(OrderRecordItem.myOrderITEMS.get(position).getReceptionname())
                            .contains(ServiceUtils.trimOrEmpty(ApiClient.getRealName()))  ||
                    ServiceUtils.trimOrEmpty(OrderRecordItem.myOrderITEMS.get(position).getCreateuser()).equals(ApiClient.getEmployeeId()) ||
                    ServiceUtils.hasPrivilegedRole());
        } catch (Exception ee) {
        }
        return false;
    }

    /**
     * Built in getView with the row's position at bind time, so a rebind after the list changes
     * gives each row a fresh listener.
     */
    private class JiaocheClickListener implements View.OnClickListener {
        private final int position;
        private final OrderAdapter adapter;
        private JiaocheClickListener(OrderAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Already handed-over rows, where isjiaoche is "1", open no dialog.
            if (!ServiceUtils.trimOrEmpty(OrderRecordItem.myOrderITEMS.get(position).getIsjiaoche()).equals("1")) {
                DialogHelper.DialogBuilder pd = new DialogHelper.DialogBuilder(activity);
                pd.setTitle("提示");
                pd.setMessage("确认 ["
                        + ServiceUtils.trimOrEmpty(OrderRecordItem.myOrderITEMS.get(position).getCarregno())
                        + "] 完工交车?");
                pd.setNegativeButton("取消", new JiaocheCancelListener(this));
                pd.setPositiveButton("确认", new JiaocheConfirmListener(this));
                pd.create().show();
            }
        }

        private class JiaocheConfirmListener implements DialogInterface.OnClickListener {

            final JiaocheClickListener listener;

            JiaocheConfirmListener(JiaocheClickListener listener) {
                this.listener = listener;
            }

            public void onClick(DialogInterface dialog, int which) {

                // The record is taken at confirm time; the 1009 reply updates this object even if
                // the list was reset before the reply came.
                pendingPosition = position;
                pendingOrder = OrderRecordItem.myOrderITEMS.get(position);
                // The request carries the row's order id and ApiClient.employeeId, and it replies
                // under code 1009 through the fragment's handler.
                new HttpRequestThread("/UpdateJiaocheStatus.html",
                        "&orderid=" + OrderRecordItem.myOrderITEMS.get(position).getId() + "&empid=" + ApiClient.employeeId,
                        1009, handler).start();
                dialog.dismiss();
            }

        }

        private class JiaocheCancelListener implements DialogInterface.OnClickListener {

            final JiaocheClickListener listener;

            JiaocheCancelListener(JiaocheClickListener listener) {
                this.listener=listener;
            }

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
    }
    /**
     * Mirrors the handover listener for payment: it shows a confirmation dialog and on confirm
     * sends a code-1008 request for the row captured at bind time.
     */
    private class PayStatusClickListener implements View.OnClickListener {
        private final int position;
        private final OrderAdapter adapter;

        private PayStatusClickListener(OrderAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // If the check mark of the pay status icon is already shown, quit the onclick event.
            if (ServiceUtils.normalizeInteger(OrderRecordItem.myOrderITEMS.get(position).getPaystatus()).equals(1))
                return;
            DialogHelper.DialogBuilder pd = new DialogHelper.DialogBuilder(activity);
            pd.setTitle("提示");
            pd.setMessage("确认结算车辆 ["
                    + ServiceUtils.trimOrEmpty(OrderRecordItem.myOrderITEMS.get(position).getCarregno()) + "] ?");
            pd.setNegativeButton("取消", new PayCancelListener(this));
            pd.setPositiveButton("确认", new PayConfirmListener(this));
            pd.create().show();
        }

        private class PayConfirmListener implements DialogInterface.OnClickListener {

            final PayStatusClickListener listener;

            PayConfirmListener(PayStatusClickListener listener) {
                this.listener = listener;
            }

            public void onClick(DialogInterface dialog, int which) {

                // Recorded before the request so the code-1008 response updates this row.
                pendingPosition = this.listener.position;
                pendingOrder = OrderRecordItem.myOrderITEMS.get(listener.position);
                // The order id and employee id are sent as query parameters, and the reply comes
                // back under code 1008.
                new HttpRequestThread("/updatePayStatus.html", "&orderid=" + OrderRecordItem.myOrderITEMS.get(listener.position).getId()

                        + "&empid=" + ApiClient.employeeId, 1008, handler).start();
                dialog.dismiss();
            }
        }

        private class PayCancelListener implements DialogInterface.OnClickListener {

            final PayStatusClickListener listener;

            PayCancelListener(PayStatusClickListener listener) {
                this.listener = listener;
            }

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
    }
    /**
     * A linear scan comparing trimmed ids, so each new row costs one pass over the list. Example:
     * with 40 rows loaded, a 20-row page needs up to 800 comparisons.
     */
    private boolean isNotDuplicate(String id) {
        boolean flag = true;
        for (int i = 0; i < OrderRecordItem.myOrderITEMS.size(); i++) {
            if (ServiceUtils.trimOrEmpty(OrderRecordItem.myOrderITEMS.get(i).getId()).equals(id.trim())) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * Sends a list request in the background and posts the response to the handler.
     */
    public class RequestThread extends Thread {
        public String params;
        public String path;
        public Integer what;
        /**
         * This initializer runs when the thread object is built, not when it runs, so a resetState
         * between building and replying still marks the reply as stale.
         */
        public final int generation = requestGeneration;

        public RequestThread(String path, String params, Integer what) {
            this.params = params;
            this.path = path;
            this.what = what;
        }

        @Override
        public void run() {
            // obtainMessage binds the message to handler, so sendMessage below delivers it on the
            // handler's thread.
            Message message = handler.obtainMessage();
            message.what = what;
            message.arg1 = generation;
            try {
                // If the URL is malformed, obj stays null and the message is still sent, so the
                // handler always gets a reply for this request.
                message.obj = ApiClient.sendRequest(path, params, "", what);
            } catch (MalformedURLException e) {
                DebugLog.log("请求服务项目信息异常.");
            }
            handler.sendMessage(message);
            super.run();
        }
    }

    /**
     * Reads the shared static list on every call instead of holding its own copy, so any change to
     * myOrderITEMS must be followed by notifyDataSetChanged.
     */
    private class OrderAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private OrderAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The null check guards only this count; getItem and getView index the list directly.
            return OrderRecordItem.myOrderITEMS == null ? 0 : OrderRecordItem.myOrderITEMS.size();
        }

        @Override
        public Object getItem(int position) {
            return OrderRecordItem.myOrderITEMS.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row index serves as the id, so ids are not stable when rows are removed or
            // reordered.
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Inflating only when no recycled view is given, and keeping the looked-up children in
            // a ViewHolder tag, avoids repeating findViewById for each row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.order_fragment_listview_adapter,
                        null);

                holder.noView = (TextView) convertView.findViewById(R.id.no);
                holder.regNoView = (TextView) convertView.findViewById(R.id.regno);
                holder.serviceNameView = (TextView) convertView.findViewById(R.id.servicename);
                holder.sttsrvAmtView = (TextView) convertView.findViewById(R.id.sttsrvamt);
                holder.actuallyAmtView = (TextView) convertView.findViewById(R.id.actuallyamt);
                holder.estimateEndTimeView = (TextView) convertView.findViewById(R.id.estimateendtime);
                holder.createTimeView = (TextView) convertView.findViewById(R.id.createtime);
                holder.receptionNameView = (TextView) convertView.findViewById(R.id.receptionname);
                holder.jiaocheIcon = (ImageView) convertView.findViewById(R.id.isjiaoche);
                holder.payStatusIcon = (ImageView) convertView.findViewById(R.id.paystatus);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Even rows use color tb1 and odd rows tb2, so the stripes move when a row is removed.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
            }
            holder.actuallyAmtView.setVisibility(View.GONE);

            // Both icon listeners are replaced on each bind, because a recycled view may have held
            // a different row.
            holder.jiaocheIcon.setOnClickListener(new JiaocheClickListener(this, position));

            holder.payStatusIcon.setOnClickListener(new PayStatusClickListener(this, position));


            // The number shown is 1-based: position 0 shows "1".
            holder.noView.setText(String.valueOf(position + 1));
            holder.regNoView.setText(OrderRecordItem.myOrderITEMS.get(position).getCarregno());
            // Order type "3" gets a red "[返修]" tag appended after the item name; the span covers
            // the whole tag, and every other type shows the name alone.
            if (ServiceUtils.trimOrEmpty(OrderRecordItem.myOrderITEMS.get(position).getOrdertype()).equals("3")) {
                String s = ServiceUtils.trimOrZero(OrderRecordItem.myOrderITEMS.get(position).getItemname(), false);
                SpannableString spannableString = new SpannableString("[返修]");
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.serviceNameView.setText(s);
                holder.serviceNameView.append(spannableString);
            } else {
                holder.serviceNameView.setText(
                        ServiceUtils.trimOrZero(OrderRecordItem.myOrderITEMS.get(position).getItemname(), false));
            }
            holder.sttsrvAmtView
                    .setText(ServiceUtils.trimOrZero(OrderRecordItem.myOrderITEMS.get(position).getSttsrvamt(), false));

            holder.estimateEndTimeView.setText(ServiceUtils
                    .formatShortDateTime(OrderRecordItem.myOrderITEMS.get(position).getEstimateendtime(), false));

            holder.createTimeView.setText(ServiceUtils
                    .formatShortDateTime(OrderRecordItem.myOrderITEMS.get(position).getCreatetime(), false));

            holder.receptionNameView.setText(ServiceUtils.trimOrZero(OrderRecordItem.myOrderITEMS.get(position).getReceptionname(), false));


            // The handover icon shows yes only for isjiaoche "1"; the pay icon below shows yes
            // only for paystatus 1.
            if (ServiceUtils.defaultZero(OrderRecordItem.myOrderITEMS.get(position).getIsjiaoche()).equals("1"))
                holder.jiaocheIcon.setImageDrawable(getResources().getDrawable(R.drawable.yes));
            else
                holder.jiaocheIcon.setImageDrawable(getResources().getDrawable(R.drawable.no));

            if (ServiceUtils.normalizeInteger(OrderRecordItem.myOrderITEMS.get(position).getPaystatus()).equals(1))
                holder.payStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.yes));
            else
                holder.payStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.no));

            return convertView;
        }

    }

    static class ViewHolder {
        TextView noView;
        TextView regNoView;
        TextView serviceNameView;
        TextView sttsrvAmtView;
        TextView actuallyAmtView;
        TextView estimateEndTimeView;
        TextView receptionNameView;
        TextView createTimeView;
        ImageView jiaocheIcon;
        ImageView payStatusIcon;
    }

    /**
     * Runs the page check and request on the handler's thread. The "no more data" footer update is
     * posted through the handler after 1000 ms.
     */
    private void loadMore() {
        footerText.setText(R.string.loading_data);
        footerProgress.setVisibility(View.VISIBLE);
        handler.post(new Runnable() {
            public void run() {
                // lastVisibleItem counts the footer row, so the check keeps loading while fewer
                // rows than total are on screen. Example: 20 of 45 loaded with the footer in view
                // gives 20 < 45, and page 2 is requested.
                if (OrderListFragment.getLastVisibleItem() < OrderListFragment.getTotal()) {
                    // nextPage raises page before the request is built, so the request below asks
                    // for the next page, not the one already loaded.
                    nextPage(OrderListFragment.this);
                    // The estimate filter takes precedence; otherwise non-empty text in search
                    // mode is repeated, and an empty field falls back to the unfiltered list.
                    if (estimateFilter) {
                        requestEstimateStatus(OrderListFragment.this, 0);
                    } else {
                        if (searchMode&& ServiceUtils.trimOrEmpty(searchEdit.getText().toString()).length() > 0) {
                            requestSearch(ServiceUtils.trimOrEmpty(searchEdit.getText().toString()));
                        } else {
                            requestSearch("");
                        }
                    }
                } else {
                    OrderListFragment.getHandler(OrderListFragment.this).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            OrderListFragment.getFooterText(OrderListFragment.this)
                                    .setText(R.string.no_more_data);
                            OrderListFragment.getFooterProgress(OrderListFragment.this)
                                    .setVisibility(View.GONE);
                        }
                    }, 1000);

                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The activity's layout must already hold these views when onCreate runs, or the lookups
        // return null.
        accountView = (TextView) activity.findViewById(R.id.myAccount);
        titleView = (TextView) activity.findViewById(R.id.title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The flag is cleared before adapter is nulled, so removeItem and refreshAdapter stop
        // calling the adapter before it is gone.
        ApiClient.setOrderListReady(false);
        adapter = null;
        accountView = null;
        super.onDestroy();
    }

    private void bindScrollListener() {
        listView.setOnScrollListener(this);
    }

    protected void initViews(View view) {
        // The footer is a separate view, so its text and progress bar can be changed from both
        // loadMore and handleResponse.
        footerView = LayoutInflater.from(activity).inflate(R.layout.footer_more, null);
        footerText = (TextView) footerView.findViewById(R.id.tv_load_more);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_load_progress);

        accountView = (TextView) activity.findViewById(R.id.myAccount);

        adapter = new OrderAdapter(activity);
        // The footer is added before setAdapter, the order older ListView versions require.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        // 添加Item监听事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Clicks on the footer, and clicks within 2 seconds of the last one, are
                    // ignored; because the footer follows the data rows, position indexes
                    // myOrderITEMS directly.
                    if (System.currentTimeMillis() - lastClickTime > 2 * 1000 && view != footerView) {
                        lastClickTime = System.currentTimeMillis();
                        Intent intent = null;
                        Bundle extras = new Bundle();
                        if (canEdit(position)) {
                            intent = new Intent(activity, newOrderActivity.class);
                            extras.putSerializable("OrderRecord", OrderRecordItem.myOrderITEMS.get(position));
                            extras.putInt("position", position);
                            // Order type "5" is passed on as 5, and any other type as 1.
                            extras.putInt("ordertype", ServiceUtils.trimOrEmpty(OrderRecordItem.myOrderITEMS.get(position).getOrdertype()).equals("5") ? 5 : 1);
                        } else {
                            intent = new Intent(activity, InfoActivity.class);
                            extras.putSerializable("orderid", ServiceUtils
                                    .trimOrEmpty(OrderRecordItem.myOrderITEMS.get(position).getId()));
                            extras.putSerializable("carregno", ServiceUtils
                                    .trimOrEmpty(OrderRecordItem.myOrderITEMS.get(position).getCarregno()));
                        }
                        intent.putExtras(extras);

                        startActivity(intent);
                    }
                } catch (Exception ee) {
                    ErrorLogger.logError("NTS", Log.getStackTraceString(ee));
                }
            }
        });
        // This runs right after resetState in onCreateView, so it shows "[ 0 ]" until
        // showLoadedState writes total.
        accountView.setText("[ " + OrderRecordItem.myOrderITEMS.size() + " ]");

        searchEdit = (EditText) activity.findViewById(R.id.searchinfo);
        searchButton = (Button) activity.findViewById(R.id.search);
        doSearchButton = (Button) activity.findViewById(R.id.dosearch);
        doSearchButton.setVisibility(View.VISIBLE);
        gotoBeginButton = (Button) activity.findViewById(R.id.gotobegin);
        gotoEndButton = (Button) activity.findViewById(R.id.gotoend);
        clearButton = (Button) activity.findViewById(R.id.clear);
        searchButton.setOnClickListener(clickListener);
        doSearchButton.setOnClickListener(clickListener);
        gotoBeginButton.setOnClickListener(clickListener);
        gotoEndButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        // estimateEndTimeHeader is assigned in onCreateView before initViews runs, which this
        // registration depends on.
        estimateEndTimeHeader.setOnClickListener(clickListener);

        // Once set, the static removeItem and refreshAdapter start updating the adapter and the
        // count.
        ApiClient.setOrderListReady(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        TextView title = (TextView) activity.findViewById(R.id.main_title);
        TextView addNewOrderBtn = (TextView) activity.findViewById(R.id.addBtn);
        TextView addNewCardBtn = (TextView) activity.findViewById(R.id.cardSaleBtn);
        TextView queryCard = (TextView) activity.findViewById(R.id.queryCard);
        TextView displaytype = (TextView) activity.findViewById(R.id.displaytype);

        queryCard.setVisibility(View.VISIBLE);
        title.setText("我的接车单");
        title.setVisibility(View.GONE);

        // An empNo of "admin" hides both create buttons.
        if (!ServiceUtils.trimOrEmpty(ApiClient.getEmpNo()).equals("admin")) {
            addNewOrderBtn.setVisibility(View.VISIBLE);
            addNewOrderBtn.setText("施工单");
            addNewCardBtn.setVisibility(View.VISIBLE);
        } else {
            addNewOrderBtn.setVisibility(View.GONE);
            addNewCardBtn.setVisibility(View.GONE);
        }
        displaytype.setVisibility(View.VISIBLE);
        // A displayType of 1 labels the view "全场"; any other value labels it "个人".
        if (ApiClient.displayType ==1)
        displaytype.setText("全场");
        else displaytype.setText("个人");

        View viewContent = inflater.inflate(R.layout.order_listview, container, false);
        listView = (ListView) viewContent.findViewById(R.id.datalist);
        estimateEndTimeHeader = (TextView) viewContent.findViewById(R.id.estimateendtime_header);
        totalPriceHeader = (TextView) viewContent.findViewById(R.id.tvPriceHeader1);
        secondPriceHeader = (TextView) viewContent.findViewById(R.id.tvPriceHeader2);

        totalPriceHeader.setText("订单总额");
        secondPriceHeader.setVisibility(View.GONE);
        addNewOrderBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // onTouch fires for every touch event, so the 3-second gap makes one gesture start
                // at most one activity.
                if (System.currentTimeMillis() - lastClickTime > 3 * 1000) {
                    lastClickTime = System.currentTimeMillis();
                    try {
                        if (ServiceUtils.trimOrEmpty(ApiClient.getEmployeeId()).length() == 0) {
                            ServiceUtils.showNoticeToast(activity, "抱歉！登录用户信息获取异常,请退出APP重新登录.");
                        } else if (!ServiceUtils.trimOrEmpty(ApiClient.getEmpNo()).equals("admin")) {
                            Intent intent = new Intent(activity, newOrderActivity.class);
                            Bundle extras = new Bundle();

                            // Position -1 with createneworder true opens newOrderActivity for a
                            // new order rather than an existing row; type 1 is a work order.
                            extras.putInt("position", -1);

                            extras.putInt("ordertype", 1);
                            extras.putBoolean("createneworder", true);
                            intent.putExtras(extras);
                            startActivity(intent);
                        } else {
                            ServiceUtils.showNoticeToast(activity, "抱歉! 管理员账户不允许添加施工单.");
                        }
                    } catch (Exception e) {
                        ErrorLogger.logError("NTS", Log.getStackTraceString(e));
                    }
                }
                // Returning false leaves the touch unconsumed, so normal click and press handling
                // still runs.
                return false;
            }
        });

        addNewCardBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (System.currentTimeMillis() - lastClickTime > 3 * 1000) {
                    lastClickTime = System.currentTimeMillis();
                    try {
                        if (ServiceUtils.trimOrEmpty(ApiClient.getEmployeeId()).length() == 0) {
                            ServiceUtils.showNoticeToast(activity, "抱歉！登录用户信息获取异常,请退出APP重新登录.");
                        } else if (!ServiceUtils.trimOrEmpty(ApiClient.getEmpNo()).equals("admin")) {
                            Intent intent = new Intent(activity, newOrderActivity.class);
                            Bundle extras = new Bundle();

                            extras.putInt("position", -1);

                            // Same flow as the order button, but with type 5, the type the row
                            // click also passes for card-sale orders.
                            extras.putInt("ordertype", 5);
                            extras.putBoolean("createneworder", true);
                            intent.putExtras(extras);
                            startActivity(intent);
                        } else {
                            ServiceUtils.showNoticeToast(activity, "抱歉! 管理员账户不允许添加售卡单.");
                        }
                    } catch (Exception e) {
                        ErrorLogger.logError("NTS", Log.getStackTraceString(e));
                    }
                }
                return false;
            }
        });


        queryCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Acting on ACTION_DOWN only keeps the move and up events of the same tap from
                // opening Query again.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent(activity, Query.class);
                    startActivity(intent);
                }

                return false;
            }
        });
        // The order matters: the list is cleared, views and the adapter are set up, scrolling is
        // hooked, and only then is the first page requested.
        resetState();
        initViews(viewContent);
        bindScrollListener();
        requestSearch("");

        return viewContent;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index of the last row on screen. Example: first row 10 with 10 rows visible gives 19.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Matching getCount() as well as getCount()-1 catches the footer row, whose index equals
        // the data count. Example: 20 rows with the footer in view give 20, so loading starts once
        // scrolling stops, provided total is above 20.
        if ((lastVisibleItem == adapter.getCount() - 1 || lastVisibleItem == adapter.getCount()) && total > pageSize
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

            loadMore();

        }

    }


    /**
     * The footer is always set to the end state after a page; loadMore switches it back to loading
     * text before each further request.
     */
    private void showLoadedState() {
        footerText.setText(R.string.no_more_data);
        footerProgress.setVisibility(View.GONE);
        accountView.setText("[ " + total + " ]");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    private static Handler getHandler(OrderListFragment fragment) {
        return fragment.handler;
    }

    private static TextView getFooterText(OrderListFragment fragment) {
        return fragment.footerText;
    }
    private static ProgressBar getFooterProgress(OrderListFragment fragment) {
        return fragment.footerProgress;
    }
    private static int nextPage(OrderListFragment fragment) {
      // Post-increment returns the old page but leaves the field advanced, and the field is what
      // the request reads.
      return fragment.page++;
    }
    private static int getLastVisibleItem() {
        return lastVisibleItem;
    }
    private static long getTotal(){
        return total;
    }
    /**
     * Static helpers like this one let the anonymous Runnables in loadMore reach the fragment's
     * members.
     */
    private static void requestEstimateStatus(OrderListFragment fragment, int eststatus){
        fragment.requestByStatus(eststatus);
    }
    private static void dispatchResponse(OrderListFragment fragment ,String str, int what){
        fragment.handleResponse(str, what);
    }
    /**
     * An index at or past the list size is ignored. total is lowered by one, with a floor of 0,
     * and shown.
     */
    public static void removeItem(int loc) {
        // The row is removed even when the list is not ready; in that case the count and the
        // display are left unchanged.
        if (OrderRecordItem.myOrderITEMS.size() > loc) {
            OrderRecordItem.myOrderITEMS.remove(loc);
            if (ApiClient.orderListReady) {
                adapter.notifyDataSetChanged();
                // total is lowered only while above 0, so repeated removals never show a negative
                // count.
                if (total > 0) total--;
                accountView.setText("[ " + total + " ]");
            }
        }
    }
    /**
     * Does nothing until orderListReady has been set by initViews.
     */
    public static void refreshAdapter(){
        // adapter is null before initViews and after onDestroy, and the flag is false at those
        // times, so this guard keeps the call off a null adapter.
        if (ApiClient.orderListReady) {
            adapter.notifyDataSetChanged();
        }
    }

}
