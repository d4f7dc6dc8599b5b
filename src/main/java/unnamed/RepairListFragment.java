/*
 * Shows the repair orders that are awaiting or have passed final inspection as a scrolling list,
 * with a plate-number search over the same data. Two adapters read the shared static lists
 * CarRecordItem.wgITEMS (all records) and CarRecordItem.tmpSearchITEMS (matches), and only one of
 * the two ListViews is visible at a time. Typing in the host activity's search box rebuilds the
 * match list through filterRecords and switches to the search view; emptying the box switches
 * back. Static methods let other code refresh the list or drop a record, but they only touch the
 * adapter once initViews has set ApiClient.repairListReady.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zy.Smartstore.Query;
import com.zy.Smartstore.R;
import com.zy.Smartstore.inrepair.MainActivity;
import com.zy.Smartstore.inrepair.wgCarServiceMainActivity;
import com.zy.record.CarRecordItem;

/**
 * Most of its widgets (search box, buttons, title, counter) are looked up on the host activity
 * rather than on the inflated fragment layout, so that activity's layout must contain those ids.
 */
public class RepairListFragment extends Fragment {
    /**
     * Timestamp of the last accepted row tap, shared by both list click listeners so a tap on
     * either list blocks the other for two seconds.
     */
    public long lastClickTime = 0L;
    public Activity activity;
    public EditText searchInput;
    public Button searchButton;
    public Button gotoBeginButton;
    public Button gotoEndButton;
    public Button doSearchButton;
    public Button clearButton;
    public ListView recordListView;
    public ListView searchListView;
    /**
     * These three are static so refreshRecordList and removeRecord can reach them without an
     * instance; each new initViews replaces them with the latest fragment's views.
     */
    public static RecordListAdapter recordAdapter;
    public static SearchResultAdapter searchAdapter;
    public static TextView accountText;
    public TextView brandNameHeader;
    /**
     * Kept in a field so onDestroyView can detach exactly this watcher from the activity-owned
     * search box.
     */
    private TextWatcher watcher;

    /**
     * Handles the four toolbar buttons; the search and clear buttons behave the same way, and any
     * other id is ignored.
     */
    public View.OnClickListener navClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
                case R.id.search:
                case R.id.clear:
                    // Setting empty text also fires the watcher's onTextChanged, which hides the
                    // clear button; the lines below then set the visibility again and refresh the
                    // full list.
                    searchInput.setText("");
                    recordListView.setVisibility(ListView.VISIBLE);
                    searchListView.setVisibility(ListView.GONE);
                    recordAdapter.notifyDataSetChanged();
                    break;
                case R.id.gotobegin:
                    // Both lists are scrolled whichever one is visible; the size checks skip a
                    // list with no rows.
                    if (CarRecordItem.wgITEMS.size() > 0) {
                        recordListView.setSelection(0);
                    }
                    if (CarRecordItem.tmpSearchITEMS.size() > 0) {
                        searchListView.setSelection(0);
                    }
                    break;
                case R.id.gotoend:
                    // With 8 records, setSelection(7) jumps to the last row; an empty list is left
                    // alone.
                    if (CarRecordItem.wgITEMS.size() > 0) {
                        recordListView.setSelection(CarRecordItem.wgITEMS.size() - 1);
                    }
                    if (CarRecordItem.tmpSearchITEMS.size() > 0) {
                        searchListView.setSelection(CarRecordItem.tmpSearchITEMS.size() - 1);
                    }
                    break;
            }
        }

    };

    /**
     * Caches the row views of one search result so a recycled row, found through its tag, skips
     * the findViewById calls.
     */
    public static class SearchItemHolder {
        //序号
        public TextView numText;
        //会员图标
        public ImageView vipIcon;
        //是否缴费
        public ImageView payStatusIcon;
        //报修组名
        public TextView repairGroupText;
        //车辆品牌
        public TextView brandNameText;
        //车牌
        public TextView regNoText;
        //接待时间
        public TextView createTimeText;
        //完工时间
        public TextView endTimeText;
        //报修单状态：
        public TextView statusText;
        //工位状态：
        public TextView stationStatusText;

    }

    /**
     * Same fields as SearchItemHolder, used by the full record list; both adapters inflate the
     * same row layout.
     */
    public static class RecordItemHolder {
        //序号
        public TextView numText;
        //会员图标
        public ImageView vipIcon;
        //是否缴费
        public ImageView payStatusIcon;
        //报修组名
        public TextView repairGroupText;
        //车辆品牌
        public TextView brandNameText;
        //车牌
        public TextView regNoText;
        //接待时间
        public TextView createTimeText;
        //完工时间
        public TextView endTimeText;
        //报修单状态：
        public TextView statusText;
        //工位状态：
        public TextView stationStatusText;
    }

    /**
     * Runs before onCreateView, which relies on the activity field set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        accountText = (TextView) activity.findViewById(R.id.wgAccount);
        // The ApiClient flag makes the message service start at most once per process, even when
        // this fragment is created again.
        if (!ApiClient.sgMsgServiceStarted) {
            ApiClient.setSgMsgServiceStarted(true);
            ApiClient.setSgMsgServiceIntent( new Intent());
            ApiClient.sgMsgServiceIntent
                    .setAction("com.zy.service.sgMsgService");
            // Setting the package makes the intent explicit, which Android requires for
            // startService from API 21 on.
            ApiClient.sgMsgServiceIntent.setPackage(activity.getPackageName());
            activity.startService(ApiClient.sgMsgServiceIntent);
        }
    }

    /**
     * Adjusts the host activity's title bar, shows the query entry, then inflates the list layout
     * and wires it through initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        TextView title = (TextView) activity.findViewById(R.id.main_title);
        TextView add = (TextView) activity.findViewById(R.id.addBtn);
        title.setText("总检-"+ApiClient.serviceTypeName);
        add.setVisibility(View.GONE);
        TextView query = (TextView) activity.findViewById(R.id.queryCard);
        query.setVisibility(View.VISIBLE);
        // Opens the Query screen from a touch on the entry; returning false leaves the event
        // unconsumed.
        query.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Intent in = new Intent(RepairListFragment.this.activity, Query.class);
                startActivity(in);
                return false;
            }
        });
        View view = inflater.inflate(R.layout.wg_fragment_activity, container, false);

        brandNameHeader = (TextView) view.findViewById(R.id.brandname_header);

        // The same flag hides the brand column in every row of both adapters, so header and cells
        // stay aligned.
        if (ServiceUtils.isEnabledFlag()){
            brandNameHeader.setVisibility(View.GONE);
        }

        // Must follow inflation because initViews finds the ListViews inside this view.
        initViews(view);
        return view;
    }

    /**
     * Binds both ListViews to fresh adapters, wires the activity's search controls, and marks the
     * list ready for the static refresh methods.
     */
    public void initViews(View view) {
        accountText = (TextView) activity.findViewById(R.id.wgAccount);
        recordAdapter = new RecordListAdapter();
        recordListView = (ListView) view.findViewById(R.id.wgItemListview);
        recordListView.setAdapter(recordAdapter);
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Debounce: with lastClickTime 10000, a tap at 11500 gives 1500 and is ignored,
                // while a tap at 12001 gives 2001 and opens the detail screen.
                if (System.currentTimeMillis() - RepairListFragment.this.lastClickTime > 2000L) {
                    RepairListFragment.this.lastClickTime = System.currentTimeMillis();
                    try {
                        Intent intent = new Intent(RepairListFragment.this.activity, wgCarServiceMainActivity.class);
                        Bundle bundle = new Bundle();
                        // In the full list the row position equals the index in wgITEMS, so it is
                        // passed on unchanged as "position".
                        bundle.putSerializable("CarRecord", CarRecordItem.wgITEMS.get(position));
                        bundle.putInt("position", position);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } catch (Exception e) {
                        // Any failure while building or starting the intent is logged with its
                        // stack trace instead of crashing the list.
                        ErrorLogger.log("NTS", Log.getStackTraceString(e));
                    }
                }
            }
        });

        searchListView = (ListView) view.findViewById(R.id.jsSearchItemListview);
        searchAdapter = new SearchResultAdapter();
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (System.currentTimeMillis() - RepairListFragment.this.lastClickTime > 2000L) {
                    RepairListFragment.this.lastClickTime = System.currentTimeMillis();
                    try {
                        Intent intent = new Intent(RepairListFragment.this.activity, wgCarServiceMainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("CarRecord", CarRecordItem.tmpSearchITEMS.get(position));
                        // A search row's position indexes tmpSearchITEMS, so the record's index in
                        // wgITEMS is looked up with indexOf (equals-based); it is -1 if the record
                        // is no longer in the full list.
                        bundle.putInt("position", CarRecordItem.wgITEMS.indexOf(CarRecordItem.tmpSearchITEMS.get(position)));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } catch (Exception e) {
                        ErrorLogger.log("NTS", Log.getStackTraceString(e));
                    }
                }
            }
        });
        // Counter format: with 12 records it reads "[ 12 ]".
        accountText.setText("[ " + CarRecordItem.wgITEMS.size() + " ]");
        searchInput = (EditText) activity.findViewById(R.id.searchinfo);
        searchButton = (Button) activity.findViewById(R.id.search);
        gotoBeginButton = (Button) activity.findViewById(R.id.gotobegin);
        gotoEndButton = (Button) activity.findViewById(R.id.gotoend);
        doSearchButton = (Button) activity.findViewById(R.id.dosearch);
        // No separate "do search" button is used because the text watcher filters on every change.
        doSearchButton.setVisibility(View.GONE);
        clearButton = (Button) activity.findViewById(R.id.clear);

        // All four buttons share one listener, which switches on the view id.
        searchButton.setOnClickListener(navClickListener);
        gotoBeginButton.setOnClickListener(navClickListener);
        gotoEndButton.setOnClickListener(navClickListener);
        clearButton.setOnClickListener(navClickListener);
        watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text runs a fresh filter and shows the search list; clearing the
                // text restores the full list and hides the clear button.
                if(searchInput.getText().toString().length()>0){
                    //显示结果搜索
                    filterRecords();
                    searchInput.setCursorVisible(true);
                    clearButton.setVisibility(View.VISIBLE);
                    recordListView.setVisibility(ListView.GONE);
                    searchListView.setVisibility(ListView.VISIBLE);
                    getSearchAdapter().notifyDataSetChanged();
                }else{
                    //显示全部
                    clearButton.setVisibility(View.GONE);
                    recordListView.setVisibility(ListView.VISIBLE);
                    searchListView.setVisibility(ListView.GONE);
                    getRecordAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        searchInput.addTextChangedListener(watcher);
        // Set last so refreshRecordList and removeRecord only notify an adapter once it has been
        // created and attached.
        ApiClient.setRepairListReady(true);
    }

    /**
     * Safe to call from outside the fragment; before initViews has run, recordAdapter is still
     * unset, so the ready flag keeps it from being used.
     */
    public static void refreshRecordList() {
        if (ApiClient.repairListReady) {
            recordAdapter.notifyDataSetChanged();
            MainActivity.updateTabCounts();
        }

    }

    /**
     * Lets the watcher, and any other caller, reach the current static adapter instance.
     */
    public static SearchResultAdapter getSearchAdapter() {
        return searchAdapter;
    }

    public static RecordListAdapter getRecordAdapter() {
        return recordAdapter;
    }

    // 会员图标
    private void showVipIcon(ImageView vipIcon, TextView regNoText, int isvip) {
        // Codes 1 to 5 each choose their own icon and colour the plate text with fontcolor; 99 and
        // every other value use black text, with 99 getting its own icon and all others the runo
        // icon.
        switch (isvip) {
            case 1:
                vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.rubyy));
                regNoText.setTextColor(getResources().getColor(R.color.fontcolor));
                break;
            case 2:
                vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.month));
                regNoText.setTextColor(getResources().getColor(R.color.fontcolor));
                break;
            case 3:
                vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.ci));
                regNoText.setTextColor(getResources().getColor(R.color.fontcolor));
                break;
            case 4:
                vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.dong));
                regNoText.setTextColor(getResources().getColor(R.color.fontcolor));
                break;
            case 5:
                vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.gift));
                regNoText.setTextColor(getResources().getColor(R.color.fontcolor));
                break;
            // 99 has a distinct icon but shares the black plate text of the default case.
            case 99:
                vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.blacklist));
                regNoText.setTextColor(getResources().getColor(R.color.black));
                break;
            default:
                vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.runo));
                regNoText.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    /**
     * Builds rows straight from CarRecordItem.wgITEMS, so the row count always matches the current
     * size of that shared list.
     */
    public class RecordListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CarRecordItem.wgITEMS.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record; click handlers read the record from the static
            // lists instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RecordItemHolder holder = null;
            // Only a new row is inflated and has its holder built; a recycled row reuses the
            // holder from its tag.
            if (convertView == null) {
                holder = new RecordItemHolder();
                convertView = LayoutInflater.from(RepairListFragment.this.activity).inflate(
                        R.layout.wg_fragment_activity_lv, null);
                //序号
                holder.numText = (TextView) convertView.findViewById(R.id.num);
                //会员图标
                holder.vipIcon = (ImageView) convertView.findViewById(R.id.vip);
                //车辆品牌
                holder.brandNameText = (TextView) convertView.findViewById(R.id.brandname);
                //报修组名
                holder.repairGroupText = (TextView) convertView.findViewById(R.id.repairgroupname);
                //车牌
                holder.regNoText = (TextView) convertView.findViewById(R.id.regno);
                //到修时间
                holder.createTimeText = (TextView) convertView.findViewById(R.id.createtime);
                //完工时间
                holder.endTimeText = (TextView) convertView.findViewById(R.id.endtime);
                //报修单状态：
                holder.statusText = (TextView) convertView.findViewById(R.id.status);
                //工位状态：
                holder.stationStatusText = (TextView) convertView.findViewById(R.id.stationstatus);
                //是否缴费
                holder.payStatusIcon = (ImageView) convertView.findViewById(R.id.jsStatus);
                convertView.setTag(holder);
            } else {
                holder = (RecordItemHolder) convertView.getTag();
            }
            // Rows alternate colours by position: 0 uses tb1, 1 uses tb2, 2 uses tb1 again.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
            }

            // Visibility is set on every bind because a recycled row keeps whatever state it had
            // before.
            if (ServiceUtils.isEnabledFlag()){
                holder.brandNameText.setVisibility(View.GONE);
            }

            // Row numbers are 1-based: position 0 shows "1".
            holder.numText.setText( String.valueOf(position+1));

            // Each field is read again through wgITEMS.get(position); text fields pass through
            // trimOrEmpty, and the times through formatShortDateTime.
            holder.brandNameText.setText(ServiceUtils.trimOrEmpty(CarRecordItem.wgITEMS.get(position).getBrandname()));
            //车牌
            holder.regNoText.setText(ServiceUtils.trimOrEmpty(CarRecordItem.wgITEMS.get(position).getCarregno()));
            //会员图标
            showVipIcon(holder.vipIcon, holder.regNoText, CarRecordItem.wgITEMS.get(position).getIsvip());
            //结账状态
            if (CarRecordItem.wgITEMS.get(position).getPaystatus().equals("1")) {
                //1：已结账
                holder.payStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.yes));
                //0：未结账
            }else{
                // Any paystatus other than "1" shows the "no" icon, so a recycled row never keeps
                // the previous row's icon.
                holder.payStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.no));
            }
            //接待时间
            holder.createTimeText.setText(ServiceUtils.formatShortDateTime(CarRecordItem.wgITEMS.get(position).getCreatetime(), false));
            //完工时间
            holder.endTimeText.setText(ServiceUtils.formatShortDateTime(CarRecordItem.wgITEMS.get(position).getRepairend(), false));
            //报修组名
            holder.repairGroupText.setText(ServiceUtils.trimOrEmpty(CarRecordItem.wgITEMS.get(position).getRepairgroupname()));
            //报修单状态
            holder.statusText.setText(CarRecordItem.wgITEMS.get(position).getStatus() == 3 ? "待总检" : "已总检");
            //工位状态
            if (CarRecordItem.wgITEMS.get(position).getStationstatus().equals("1")) {
                //1：有工位
                holder.stationStatusText.setText(CarRecordItem.wgITEMS.get(position).getStationname());
                //0：没工位
            } else {
                // Cleared whenever stationstatus is not "1" so a recycled row does not show
                // another record's station; status 3 above picks the awaiting label and any other
                // value the inspected one.
                holder.stationStatusText.setText("");
            }
            // The same view object is returned whether it was new or recycled, now filled for this
            // position.
            return convertView;
        }
    }

    /**
     * Mirrors RecordListAdapter but reads CarRecordItem.tmpSearchITEMS, the list filterRecords
     * builds; its row numbers count matches, not positions in the full list.
     */
    public class SearchResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero matches give an empty list rather than falling back to all records.
            return CarRecordItem.tmpSearchITEMS.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            SearchItemHolder holder = null;
            if (convertView == null) {
                holder = new SearchItemHolder();
                convertView = LayoutInflater.from(RepairListFragment.this.activity).inflate(
                        R.layout.wg_fragment_activity_lv, null);
                //序号
                holder.numText = (TextView) convertView.findViewById(R.id.num);
                //会员图标
                holder.vipIcon = (ImageView) convertView.findViewById(R.id.vip);
                //车辆品牌
                holder.brandNameText = (TextView) convertView.findViewById(R.id.brandname);
                //报修组名
                holder.repairGroupText = (TextView) convertView.findViewById(R.id.repairgroupname);
                //车牌
                holder.regNoText = (TextView) convertView.findViewById(R.id.regno);
                //到修时间
                holder.createTimeText = (TextView) convertView.findViewById(R.id.createtime);
                //完工时间
                holder.endTimeText = (TextView) convertView.findViewById(R.id.endtime);
                //报修单状态：
                holder.statusText = (TextView) convertView.findViewById(R.id.status);
                //工位状态：
                holder.stationStatusText = (TextView) convertView.findViewById(R.id.stationstatus);
                //是否缴费
                holder.payStatusIcon = (ImageView) convertView.findViewById(R.id.jsStatus);
                convertView.setTag(holder);
            } else {
                holder = (SearchItemHolder) convertView.getTag();
            }
            // Alternates colours by position within the results, so a match keeps no colour from
            // its place in the full list.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
            }

            if (ServiceUtils.isEnabledFlag()){
                holder.brandNameText.setVisibility(View.GONE);
            }

            // Shows the rank within the results; the third match shows "3" whatever its index in
            // wgITEMS.
            holder.numText.setText( String.valueOf(position + 1));

            //车辆品牌
            holder.brandNameText.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpSearchITEMS.get(position).getBrandname()));
            //车牌
            holder.regNoText.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpSearchITEMS.get(position).getCarregno()));
            //会员图标
            showVipIcon(holder.vipIcon, holder.regNoText, CarRecordItem.tmpSearchITEMS.get(position).getIsvip());
            //结账状态
            if (CarRecordItem.tmpSearchITEMS.get(position).getPaystatus().equals("1")) {
                //1：已结账
                holder.payStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.yes));
                //0：未结账
            }else{
                holder.payStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.no));
            }
            //到修时间
            holder.createTimeText.setText(ServiceUtils.formatShortDateTime(CarRecordItem.tmpSearchITEMS.get(position).getCreatetime(), false));
            //完工时间
            holder.endTimeText.setText(ServiceUtils.formatShortDateTime(CarRecordItem.tmpSearchITEMS.get(position).getRepairend(), false));
            //报修组名
            holder.repairGroupText.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpSearchITEMS.get(position).getRepairgroupname()));
            //报修单状态
            holder.statusText.setText(CarRecordItem.tmpSearchITEMS.get(position).getStatus() == 3 ? "待总检" : "已总检");
            //工位状态
            if (CarRecordItem.tmpSearchITEMS.get(position).getStationstatus().equals("1")) {
                //1：有工位
                holder.stationStatusText.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpSearchITEMS.get(position).getStationname()));
                //0：没工位
            } else {
                // Clears the station text for records without a station so a reused row does not
                // show stale text.
                holder.stationStatusText.setText("");
            }
            return convertView;
        }
    }

    /**
     * Rebuilds tmpSearchITEMS from wgITEMS by plate substring; called from the watcher on every
     * text change while the box is not empty.
     */
    public void filterRecords() {
        // Cleared first so each keystroke starts from nothing rather than narrowing the old
        // results.
        CarRecordItem.tmpSearchITEMS.clear();
        // Reached only when called with an empty box, which the watcher never does, since it
        // checks length first.
        if (searchInput.getText().length() == 0) {
            ServiceUtils.showNoticeToast(activity, "请输入检索关键字");
        } else {
            for (int i = 0; i < CarRecordItem.wgITEMS.size(); i++) {
                // The query is trimmed and upper-cased: input " ab1 " becomes "AB1" and matches a
                // plate containing "AB1"; the plate itself is not upper-cased, so its case must
                // match.
                String filterCar = searchInput.getText().toString().trim().toUpperCase();
                // indexOf != -1 is a contains test: "AB1" matches both "XAB12" and "AB1".
                if (CarRecordItem.wgITEMS.get(i).getCarregno().indexOf(filterCar) != -1) {
                    CarRecordItem.tmpSearchITEMS.add(CarRecordItem.wgITEMS.get(i));
                }
            }
            // With no matches the visibility is left to the caller; the watcher then shows the
            // empty search list anyway.
            if (CarRecordItem.tmpSearchITEMS.size() > 0) {
                recordListView.setVisibility(View.GONE);
                searchListView.setVisibility(View.VISIBLE);
                searchAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes a record from the shared full list by index and updates the list and counter when
     * the view is ready.
     */
    public static void removeRecord(int i) {
        // Guards the upper bound: with 5 records, i = 4 removes the last one and i = 5 does
        // nothing.
        if (CarRecordItem.wgITEMS.size() > i) {
            CarRecordItem.wgITEMS.remove(i);
            // Before initViews has run the list is still changed, but adapter and counter are left
            // alone because they may not exist yet.
            if (ApiClient.repairListReady) {
                recordAdapter.notifyDataSetChanged();
                accountText.setText("[ " + CarRecordItem.wgITEMS.size() + " ]");
            }
        }
    }

    /**
     * The search box belongs to the activity and outlives this view; without removal each new
     * onCreateView would add another watcher still driving the old ListViews.
     */
    @Override
    public void onDestroyView() {
        if (searchInput != null && watcher != null) {
            searchInput.removeTextChangedListener(watcher);
        }
        super.onDestroyView();
    }

    /**
     * Nothing extra happens here; the static adapters and shared lists are left as they are.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
