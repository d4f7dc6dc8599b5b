/*
 * Shows construction car records from the shared static list CarRecordItem.sgITEMS in one
 * ListView, and a second ListView over CarRecordItem.tmpSearchITEMS for plate-number search and
 * for filters chosen by tapping column headers. onCreate starts a message service once per
 * process, and onCreateView inflates the layout and calls initViews. initViews attaches
 * RecordAdapter and SearchAdapter to the two lists, one click listener to the host activity's
 * buttons and headers, and a TextWatcher to the search box. filterRecords, searchRecords,
 * resetFilters and onResume share the filter fields, and each decides which of the two lists is
 * visible. The static adapters and count view let removeRecord and refreshRecords redraw without
 * an instance, but only after initViews has set ApiClient.carRecordReady.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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
import com.zy.Smartstore.inrepair.sgConfirmMainActivity;
import com.zy.record.CarRecord;
import com.zy.record.CarRecordItem;

/**
 * Builds the table rows itself and holds every piece of filter state between taps; each filter
 * pass rebuilds tmpSearchITEMS from sgITEMS instead of narrowing the previous result.
 */
public class CarRecordFragment extends Fragment {
    /**
     * Set in onCreate and used for every lookup of views that live in the host activity's layout,
     * such as the title, the search box, the buttons and the count, and not in this fragment's own
     * view.
     */
    public Activity activity;
    public ListView recordList;
    public EditText searchInput;
    private TextWatcher textWatcher;
    public Button searchButton;
    public Button clearButton;
    public Button gotoBeginButton;
    public Button gotoEndButton;
    public Button doSearchButton;
    public TextView itemHeader;
    public TextView statusHeader;
    public TextView inTimeHeader;
    public TextView brandHeader;
    public ListView searchList;
    /**
     * Static so that removeRecord and refreshRecords can reach it; each initViews call replaces it
     * with the adapter of the newest fragment view.
     */
    public static RecordAdapter recordAdapter;
    /**
     * Static like recordAdapter and replaced on each initViews call; it always reads
     * tmpSearchITEMS, so it shows whatever the last search or filter put there.
     */
    public static SearchAdapter searchAdapter;
    /**
     * Looked up from the activity layout in onCreate and again in initViews, and shows the size of
     * sgITEMS in the form "[ 12 ]".
     */
    public static TextView countView;
    /**
     * Shared by both list click listeners, so a tap on either list within 2000 ms of the last
     * accepted tap is dropped. For example, if a tap is accepted at 10000, a tap at 11500 gives a
     * gap of 1500 and is ignored, while a tap at 12001 is accepted.
     */
    public long lastClickTime = 0;
    /**
     * True while the search list is shown in place of the main list; when true, filterRecords
     * combines a new header choice with the criteria already set instead of using it alone.
     */
    public Boolean filterActive;
    /**
     * Decides the next date mode. It starts false, so the first time-header tap sets dateFilter 2
     * and flips it to true; the next tap sets dateFilter 1 and flips it back.
     */
    public Boolean todayFilter;
    /**
     * Decides the next status mode. It starts false, so the first status-header tap sets
     * statusFilter 3 ("已施工"); the next tap sets statusFilter 2 ("未施工").
     */
    public Boolean finishedFilter;
    /**
     * Position in the service cycle 1806 → 180601 → 180602 → 180603 → 180601. The cycle never
     * returns to 1806, and resetFilters does not touch this field, so after a reset the next tap
     * continues from where it stopped.
     */
    public int serviceFilter;
    /**
     * An empty string means no service criterion; otherwise records match when getServiceid()
     * equals it exactly.
     */
    public String serviceId;
    /**
     * 0 means no status criterion; 2 or 3 is compared with the record's getProcedurestatus().
     */
    public int statusFilter;
    /**
     * 0 means no date criterion, 1 keeps records created at or after the start of today, and 2
     * keeps records created before it.
     */
    public int dateFilter;

    // 构造函数
    public CarRecordFragment() {
        // Starting state: no filter active, no criteria set, and each toggle at the start of its
        // cycle.
        todayFilter = false;
        filterActive = false;
        finishedFilter = false;
        serviceFilter =1806;
        statusFilter =0;
        serviceId ="";
        dateFilter =0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is read here rather than in the constructor because the fragment has no
        // host before its lifecycle starts.
        this.activity = getActivity();
        // Assigned early so the count view exists even before initViews runs; initViews reads it
        // again from the activity.
        countView = (TextView)this.activity.findViewById(R.id.sgAccount);
        // The service is started once per process. sgMsgServiceStarted is set first, and later instances
        // skip this block while it stays true. Setting the package makes the intent explicit,
        // which newer Android releases require for startService.
        if (!ApiClient.sgMsgServiceStarted) {
            ApiClient.setSgMsgServiceStarted(true);
            ApiClient.setSgMsgServiceIntent(new Intent());
            ApiClient.sgMsgServiceIntent.setAction("com.zy.service.sgMsgService");
            ApiClient.sgMsgServiceIntent.setPackage(this.activity.getPackageName());
            this.activity.startService(ApiClient.sgMsgServiceIntent);
        }
    }

    // 初始化视图
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // 设置头部信息
        ((TextView)this.activity.findViewById(R.id.main_title)).setText("施工-" + ApiClient.serviceTypeName);
        ((TextView)this.activity.findViewById(R.id.addBtn)).setVisibility(View.GONE);
        // The query button belongs to the activity's title bar, so it is shown here and given a
        // listener that opens Query.
        TextView btnQueryCar = (TextView)this.activity.findViewById(R.id.queryCard);
        btnQueryCar.setVisibility(View.VISIBLE);
        // 配置点击事件监听
        btnQueryCar.setOnTouchListener(new View.OnTouchListener() {
            // Starts the Query activity and returns false, so the touch is not marked as consumed
            // by this listener.
            public boolean onTouch(View touchedView, MotionEvent event) {
                CarRecordFragment.this.startActivity(new Intent(CarRecordFragment.this.activity, Query.class));
                return false;
            }
        });
        // 主体布局
        View view = inflater.inflate(R.layout.sg_listview, container, false);
        // 初始化表头
        this.itemHeader = (TextView)view.findViewById(R.id.jsItemHeader);
        this.statusHeader = (TextView)view.findViewById(R.id.jsStatusHeader);
        this.inTimeHeader = (TextView)view.findViewById(R.id.jsIntimeHeader);
        this.brandHeader = (TextView)view.findViewById(R.id.brandname_header);
        // When ServiceUtils.isEnabledFlag() is true, the brand column header is hidden; both
        // adapters hide the brand cell under the same flag so the columns stay aligned.
        if(ServiceUtils.isEnabledFlag()==true){
            this.brandHeader.setVisibility(View.GONE);
        }

        // 初始化列表和综合查询
        initViews(view);
        return view;
    }

    /**
     * Called from onCreateView with the freshly inflated view; it sets up the adapters, click
     * handling and text watching, and marks the list as ready last.
     */
    public void initViews(View mainView) {
        // Read again so the static field points at the current activity's view before the count is
        // written below.
        countView = (TextView)this.activity.findViewById(R.id.sgAccount);
        // A new adapter replaces the static one, so removeRecord and refreshRecords notify the
        // list that is currently attached.
        recordAdapter = new RecordAdapter();
        // 主列表
        recordList = (ListView)mainView.findViewById(R.id.datalist);
        recordList.setAdapter(recordAdapter);
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens sgConfirmMainActivity with the tapped record from sgITEMS, passed as a
            // Serializable CarRecord, and its index in sgITEMS under "position".
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                // Applies the 2000 ms guard described on lastClickTime; the time is stored before
                // the activity starts, so repeated taps during startup are dropped.
                if (System.currentTimeMillis() - CarRecordFragment.this.lastClickTime > 2000L) {
                    CarRecordFragment.this.lastClickTime = System.currentTimeMillis();
                    try {
                        Intent intent = new Intent(CarRecordFragment.this.activity, sgConfirmMainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("CarRecord", (CarRecord)CarRecordItem.sgITEMS.get(position));
                        bundle.putInt("position", position);
                        intent.putExtras(bundle);
                        CarRecordFragment.this.startActivity(intent);
                    } catch (Exception exception) {
                        // Any exception while building or starting the intent is logged to
                        // ErrorLogger under the tag "NTS" instead of being thrown.
                        ErrorLogger.log("NTS", Log.getStackTraceString(exception));
                    }
                }
            }
        });
        // 获取综合查询列表，并初始化数据展示
        searchList = (ListView)mainView.findViewById(R.id.jsSearchItemListview);
        searchAdapter = new SearchAdapter();
        searchList.setAdapter(searchAdapter);

// 函数：处理用户在搜索结果列表中点击某个项目时的行为
// 参数：
//	adapterView: 列表视图的父容器
//	itemView: 被点击的项目视图
//	position: 被点击项目在搜索结果列表中的位置
//	id: 项目的ID

        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Handles a tap on a row of the search list.
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                if (System.currentTimeMillis() - CarRecordFragment.this.lastClickTime > 2000L) {
                    CarRecordFragment.this.lastClickTime = System.currentTimeMillis();
                    try {
                        Intent intent = new Intent(CarRecordFragment.this.activity, sgConfirmMainActivity.class);
                        Bundle bundle = new Bundle();
                        // The record comes from the filtered list, but the "position" extra must
                        // be its index in sgITEMS.
                        bundle.putSerializable("CarRecord", (CarRecord)CarRecordItem.tmpSearchITEMS.get(position));
                        // indexOf maps the filtered row back to its index in the main list, using
                        // equals. For example, if tmpSearchITEMS holds [C, F] and F sits at index
                        // 5 of sgITEMS, tapping row 1 sends position 5. The result is -1 if the
                        // record is no longer in sgITEMS.
                        bundle.putInt("position", CarRecordItem.sgITEMS.indexOf(CarRecordItem.tmpSearchITEMS.get(position)));
                        intent.putExtras(bundle);
                        CarRecordFragment.this.startActivity(intent);
                    } catch (Exception exception) {
                        ErrorLogger.log("NTS", Log.getStackTraceString(exception));
                    }
                }
            }
        });
        // Shows the full record count, not the filtered count.
        countView.setText("[ " + CarRecordItem.sgITEMS.size() + " ]");

// 获取搜索框和各按钮

        this.searchInput = (EditText)this.activity.findViewById(R.id.searchinfo);
        this.searchButton = (Button)this.activity.findViewById(R.id.search);
        this.gotoBeginButton = (Button)this.activity.findViewById(R.id.gotobegin);
        this.gotoEndButton = (Button)this.activity.findViewById(R.id.gotoend);
        this.doSearchButton = (Button)this.activity.findViewById(R.id.dosearch);

        // Hidden because the search runs from the TextWatcher on every edit rather than from a
        // button.
        this.doSearchButton.setVisibility(View.GONE);
        this.clearButton = (Button)this.activity.findViewById(R.id.clear);
        // One listener serves every button and header; it dispatches on the clicked view's id.
        this.searchButton.setOnClickListener(this.clickListener);
        this.gotoBeginButton.setOnClickListener(this.clickListener);
        this.gotoEndButton.setOnClickListener(this.clickListener);
        this.clearButton.setOnClickListener(this.clickListener);
        this.statusHeader.setOnClickListener(this.clickListener);
        this.itemHeader.setOnClickListener(this.clickListener);
        this.inTimeHeader.setOnClickListener(this.clickListener);
        // Kept in a field so onDestroyView can remove this exact instance from the search box.
        this.textWatcher = new TextWatcher(){
            public void afterTextChanged(Editable editable) {}
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
            // Runs on every edit. With any text, it searches and then forces the search list
            // visible and sets filterActive, so a keyword with no matches leaves an empty search
            // list on screen even though searchRecords switched to the main list.
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                if (CarRecordFragment.this.searchInput.getText().toString().length() > 0) {
                    CarRecordFragment.this.searchRecords();
                    CarRecordFragment.this.searchInput.setCursorVisible(true);
                    CarRecordFragment.this.clearButton.setVisibility(View.VISIBLE);
                    CarRecordFragment.this.recordList.setVisibility(View.GONE);
                    CarRecordFragment.this.filterActive =  true;
                    CarRecordFragment.this.searchList.setVisibility(View.VISIBLE);
                    CarRecordFragment.searchAdapter.notifyDataSetChanged();
                } else {
                    CarRecordFragment.this.clearButton.setVisibility(View.GONE);
                    CarRecordFragment.this.recordList.setVisibility(View.VISIBLE);
                    CarRecordFragment.this.filterActive = false;
                    CarRecordFragment.this.resetFilters(); // 重置筛选条件
                    CarRecordFragment.this.searchList.setVisibility(View.GONE);
                    CarRecordFragment.recordAdapter.notifyDataSetChanged();
                }
            }
        };
        // Added on every initViews call; the removal in onDestroyView keeps watchers from piling
        // up on the activity's search box across view recreations.
        this.searchInput.addTextChangedListener(textWatcher);

        // Set last, after recordAdapter and countView exist, because removeRecord and
        // refreshRecords use them only when this flag is true.
        ApiClient.setCarRecordReady(true);

    }

    // 点击事件
    public View.OnClickListener clickListener = new View.OnClickListener() {
        // Dispatches on view id. The goto buttons act on both lists, and the three headers enter
        // filterRecords with modes 1 to 3.
        public void onClick(View clickedView) {
            switch (clickedView.getId()) {
                // 清空按钮
                case R.id.clear:
                    // setText("") also fires the TextWatcher's empty-text branch; the lines that
                    // follow set the same state directly.
                    CarRecordFragment.this.searchInput.setText("");
                    CarRecordFragment.this.filterActive = false;
                    CarRecordFragment.this.resetFilters(); // 重置筛选条件
                    CarRecordFragment.this.recordList.setVisibility(View.VISIBLE);
                    CarRecordFragment.this.searchList.setVisibility(View.GONE);
                    CarRecordFragment.recordAdapter.notifyDataSetChanged();
                    break;
                // 综合查询
                case R.id.search:
                    // Clears the keyword and shows the main list again; this case does not itself
                    // change filterActive or the filter fields.
                    CarRecordFragment.this.searchInput.setText("");
                    CarRecordFragment.this.recordList.setVisibility(View.VISIBLE);
                    CarRecordFragment.this.searchList.setVisibility(View.GONE);
                    CarRecordFragment.recordAdapter.notifyDataSetChanged();
                    break;
                // 跳到最前
                case R.id.gotobegin:
                    // Scrolls both lists to their first row, whichever one is visible, skipping a
                    // list with no records.
                    if (CarRecordItem.sgITEMS.size() > 0)
                        CarRecordFragment.this.recordList.setSelection(0);
                    if (CarRecordItem.tmpSearchITEMS.size() > 0)
                        CarRecordFragment.this.searchList.setSelection(0);
                    break;
                // 跳到最后
                case R.id.gotoend:
                    // Scrolls each non-empty list to its last index; 30 records select index 29.
                    if (CarRecordItem.sgITEMS.size() > 0)
                        CarRecordFragment.this.recordList.setSelection(CarRecordItem.sgITEMS.size() - 1);
                    if (CarRecordItem.tmpSearchITEMS.size() > 0)
                        CarRecordFragment.this.searchList.setSelection(CarRecordItem.tmpSearchITEMS.size() - 1);
                    break;
                // 按状态筛选
                case R.id.jsStatusHeader:
                    // Each tap advances the status toggle and refilters.
                    CarRecordFragment.this.filterRecords(1);
                    break;
                // 按业务筛选
                case R.id.jsItemHeader:
                    // The service cycle responds only when ApiClient.serviceTypeId is "1806".
                    if (ApiClient.serviceTypeId.equals("1806"))
                        CarRecordFragment.this.filterRecords(2);
                    break;
                // 按时间筛选
                case R.id.jsIntimeHeader:
                    // The time filter does nothing while ApiClient.appScene is "1".
                    if (!ApiClient.appScene.equals("1"))
                        CarRecordFragment.this.filterRecords(3);
                    break;
            }
        }
    };

    // 按状态(1)、业务(2)、时间(3)轮换筛选，结果放入 tmpSearchITEMS
    public final void filterRecords(final int mode){
        // Holds the label of the value just chosen, used only in the toast when nothing matches.
        String filteText = "";
        // Cleared first because every pass rebuilds the result from all of sgITEMS.
        CarRecordItem.tmpSearchITEMS.clear();
        switch(mode){
            // 状态筛选
            case 1 :
                // 轮换为未施工
                if(this.finishedFilter.booleanValue()){
                    this.finishedFilter = false;
                    this.statusFilter = 2;
                    filteText="未施工";
                }
                // 轮换为已施工
                else{
                    this.finishedFilter = true;
                    this.statusFilter = 3;
                    filteText="已施工";
                }

                // 已打开筛选
                if(this.filterActive){
                    // 综合筛选
                    if (this.serviceId.trim().length() !=0) {
                        // 无日期筛选
                        if (this.dateFilter == 0) {
                            // Status plus service, with no date criterion.
                            for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                                if ((CarRecordItem.sgITEMS.get(j).getProcedurestatus().intValue() == this.statusFilter) && (CarRecordItem.sgITEMS.get(j).getServiceid().equals(this.serviceId)))
                                    CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                            }
                        }
                        // 当天筛选
                        else if (this.dateFilter == 1) {
                            // Also keeps only records whose parsed createtime is at or after the
                            // start of today.
                            for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                                if ((CarRecordItem.sgITEMS.get(j).getProcedurestatus().intValue() == this.statusFilter) && (CarRecordItem.sgITEMS.get(j).getServiceid().equals(this.serviceId)) &&
                                        (ServiceUtils.parseDateMillis(CarRecordItem.sgITEMS.get(j).getCreatetime()) >= ServiceUtils.startOfDayMillis()))
                                    CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                            }
                        }
                        // 以前筛选
                        else {
                            // Also keeps only records created before the start of today.
                            for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                                if ((CarRecordItem.sgITEMS.get(j).getProcedurestatus().intValue() == this.statusFilter) && (CarRecordItem.sgITEMS.get(j).getServiceid().equals(this.serviceId)) &&
                                        (ServiceUtils.parseDateMillis(CarRecordItem.sgITEMS.get(j).getCreatetime()) < ServiceUtils.startOfDayMillis()))
                                    CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                            }
                        }
                    }
                    // 单筛选
                    else {
                        // 无日期筛选
                        if (this.dateFilter == 0) {
                            // Status alone, because no service criterion is set and dateFilter is
                            // 0.
                            for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                                if ((CarRecordItem.sgITEMS.get(j).getProcedurestatus().intValue() == this.statusFilter)) {
                                    CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                                }
                            }
                        }
                        // 当天筛选
                        else if (this.dateFilter == 1) {
                            // Status plus created today.
                            for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                                if ((CarRecordItem.sgITEMS.get(j).getProcedurestatus().intValue() == this.statusFilter) &&
                                        (ServiceUtils.parseDateMillis(CarRecordItem.sgITEMS.get(j).getCreatetime()) >= ServiceUtils.startOfDayMillis()))
                                        CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                            }
                        }
                        // 以前筛选
                        else {
                            // Status plus created before today.
                            for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                                if (CarRecordItem.sgITEMS.get(j).getProcedurestatus().intValue() == this.statusFilter &&
                                        (ServiceUtils.parseDateMillis(CarRecordItem.sgITEMS.get(j).getCreatetime()) < ServiceUtils.startOfDayMillis()))
                                    CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                            }
                        }
                    }
                }
                // 无筛选打开
                else {
                    // No filter was active, so only status counts, even if serviceId or dateFilter
                    // still hold values from before.
                    for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                        if (CarRecordItem.sgITEMS.get(j).getProcedurestatus().intValue() == this.statusFilter) {
                            CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                        }
                    }
                }
                break;
            // 业务类型筛选
            case 2 :
                // Advances the service cycle. The first tap after start moves 1806 to 180601
                // ("喷漆"), then 180602 ("拆装"), then 180603 ("钣金"), then wraps to 180601. Any other
                // value matches no branch, so serviceId keeps its old value.
                if (this.serviceFilter == 1806) {
                    this.serviceFilter = 180601;
                    this.serviceId = "180601";
                    filteText = "喷漆";
                } else if (this.serviceFilter == 180601) {
                    this.serviceFilter = 180602;
                    this.serviceId = "180602";
                    filteText = "拆装";
                } else if (this.serviceFilter == 180602) {
                    this.serviceFilter = 180603;
                    this.serviceId = "180603";
                    filteText = "钣金";
                } else if (this.serviceFilter == 180603) {
                    this.serviceFilter = 180601;
                    this.serviceId = "180601";
                    filteText = "喷漆";
                }

                // 已经打开筛选
                if (this.filterActive) {
                    // 状态不筛选
                    if (this.statusFilter == 0) {
                        // 不筛选日期
                        if (this.dateFilter == 0) {
                            // Service alone, because status and date are both unset.
                            for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                                if (CarRecordItem.sgITEMS.get(j).getServiceid().equals(this.serviceId))
                                    CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                            }
                        }
                        else {
                            // 筛选当天
                            if (this.dateFilter == 1) {
                                // Service plus created today.
                                for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                                    if (CarRecordItem.sgITEMS.get(j).getServiceid().equals(this.serviceId) &&
                                            (ServiceUtils.parseDateMillis(CarRecordItem.sgITEMS.get(j).getCreatetime()) >= ServiceUtils.startOfDayMillis()))
                                        CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                                }
                            }
                            // 筛选以前
                            else {
                                // Service plus created before today.
                                for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                                    if (CarRecordItem.sgITEMS.get(j).getServiceid().equals(this.serviceId) &&
                                            (ServiceUtils.parseDateMillis(CarRecordItem.sgITEMS.get(j).getCreatetime()) < ServiceUtils.startOfDayMillis()))
                                        CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                                }
                            }
                        }
                    }
                    // 状态筛选
                    else {
                        // 不筛选日期
                        if (this.dateFilter == 0) {
                            // Service plus status, with no date criterion.
                            for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                                if ((CarRecordItem.sgITEMS.get(j).getServiceid().equals(this.serviceId)) && (CarRecordItem.sgITEMS.get(j).getProcedurestatus().intValue() == this.statusFilter))
                                    CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                            }
                        }
                        else {
                            // 筛选当天
                            if (this.dateFilter == 1) {
                                // Service, status and created today all must hold.
                                for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                                    if (CarRecordItem.sgITEMS.get(j).getProcedurestatus().intValue() == this.statusFilter && CarRecordItem.sgITEMS.get(j).getServiceid().equals(this.serviceId) &&
                                            (ServiceUtils.parseDateMillis(CarRecordItem.sgITEMS.get(j).getCreatetime()) >= ServiceUtils.startOfDayMillis()))
                                        CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                                }
                            }
                            // 筛选以前
                            else {
                                // Service, status and created before today all must hold.
                                for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                                    if (CarRecordItem.sgITEMS.get(j).getProcedurestatus().intValue() == this.statusFilter && CarRecordItem.sgITEMS.get(j).getServiceid().equals(this.serviceId) &&
                                            (ServiceUtils.parseDateMillis(CarRecordItem.sgITEMS.get(j).getCreatetime()) < ServiceUtils.startOfDayMillis()))
                                        CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                                }
                            }
                        }
                    }
                }

                // 未打开筛选
                else {
                    // No filter was active, so only the service is matched.
                    for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                        if (CarRecordItem.sgITEMS.get(j).getServiceid().equals(this.serviceId))
                            CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                    }
                }
                break;
            // 时间筛选
            case 3 :
                // 当天筛选
                if (this.todayFilter.booleanValue()){
                    this.todayFilter=false;
                    this.dateFilter = 1;
                    filteText = "当天";
                }
                // 以前筛选
                else{
                    this.todayFilter=true;
                    this.dateFilter = 2;
                    filteText = "今天以前";
                }

                // 已经打开筛选
                if (this.filterActive) {
                    // Chooses among four combinations: date alone, date with status, date with
                    // service, or all three, depending on whether serviceId is empty and
                    // statusFilter is 0.
                    if (this.serviceId.length() == 0) {
                        if (this.statusFilter == 0) {
                            // 筛选当天
                            if (this.dateFilter == 1) {
                                // Date alone: kept when created at or after the start of today.
                                for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                                    if (ServiceUtils.parseDateMillis(CarRecordItem.sgITEMS.get(j).getCreatetime()) >= ServiceUtils.startOfDayMillis())
                                        CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                                }

                            }
                            // 筛选在此之前
                            else {
                                // Date alone: kept when created before today.
                                for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                                    if (ServiceUtils.parseDateMillis(CarRecordItem.sgITEMS.get(j).getCreatetime()) < ServiceUtils.startOfDayMillis())
                                        CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                                }

                            }
                        }
                        // 筛选当天
                        else if (this.dateFilter == 1){
                            // Date plus status, because serviceId is empty.
                            for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                               if (ServiceUtils.parseDateMillis(CarRecordItem.sgITEMS.get(j).getCreatetime()) >= ServiceUtils.startOfDayMillis() &&
                                    CarRecordItem.sgITEMS.get(j).getProcedurestatus().intValue() == this.statusFilter)
                                        CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                            }
                        }
                        // 筛选在以前
                        else {
                            // Created before today, plus status.
                            for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                                if (ServiceUtils.parseDateMillis(CarRecordItem.sgITEMS.get(j).getCreatetime()) < ServiceUtils.startOfDayMillis() &&
                                        CarRecordItem.sgITEMS.get(j).getProcedurestatus().intValue()== this.statusFilter)
                                            CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                            }
                        }
                    }
                    else if (this.statusFilter == 0) {
                        // 筛选当天
                        if (this.dateFilter == 1) {
                            // Date plus service, because statusFilter is 0.
                            for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                                if (ServiceUtils.parseDateMillis(CarRecordItem.sgITEMS.get(j).getCreatetime()) >= ServiceUtils.startOfDayMillis() &&
                                    CarRecordItem.sgITEMS.get(j).getServiceid().equals(this.serviceId))
                                    CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                            }
                        }
                        // 筛选在以前
                        else {
                            // Created before today, plus service.
                            for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
	                            if (ServiceUtils.parseDateMillis(CarRecordItem.sgITEMS.get(j).getCreatetime()) < ServiceUtils.startOfDayMillis() &&
	                                        CarRecordItem.sgITEMS.get(j).getServiceid().equals(this.serviceId))
	                                    CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                            }
                        }
                    }
                    // 筛选当天
                    else if (this.dateFilter == 1) {
                        // All three criteria with today's date.
                        for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                            if (ServiceUtils.parseDateMillis(CarRecordItem.sgITEMS.get(j).getCreatetime()) >= ServiceUtils.startOfDayMillis() &&
                                    CarRecordItem.sgITEMS.get(j).getServiceid().equals(this.serviceId) && CarRecordItem.sgITEMS.get(j).getProcedurestatus().intValue() == this.statusFilter)
                                CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                        }
                    }
                    // 筛选在以前
                    else {
                        // All three criteria with earlier dates.
                        for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                                if (ServiceUtils.parseDateMillis(CarRecordItem.sgITEMS.get(j).getCreatetime()) < ServiceUtils.startOfDayMillis() &&
									CarRecordItem.sgITEMS.get(j).getServiceid().equals(this.serviceId) && CarRecordItem.sgITEMS.get(j).getProcedurestatus().intValue() == this.statusFilter)
                                    CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                            }
                    }
                }
                // 没有打开筛选
                else {
                    // 筛选当天
                    if (this.dateFilter == 1) {
                        // No filter was active, so only the date counts.
                        for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                            if (ServiceUtils.parseDateMillis(CarRecordItem.sgITEMS.get(j).getCreatetime()) >= ServiceUtils.startOfDayMillis())
                                CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
							
                        }
                    }
                    // 筛选在以前
                    else {
                        // Before-today records only.
                        for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                            if (ServiceUtils.parseDateMillis(CarRecordItem.sgITEMS.get(j).getCreatetime()) < ServiceUtils.startOfDayMillis())
                                CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
                        }
                    }

                }
                break;
        }
        // Any match turns on filterActive, so the next header tap stacks on this one. For example,
        // a status tap that finds 3 "已施工" records followed by a service tap gives records that are
        // both 180601 and status 3.
        if ( CarRecordItem.tmpSearchITEMS.size() > 0) {
            // 其它的全部不显示
            this.recordList.setVisibility(View.GONE);
            this.filterActive = true;
            // 只显示筛选后的
            this.searchList.setVisibility(View.VISIBLE);
            CarRecordFragment.searchAdapter.notifyDataSetChanged();
        } else {
            // No matches while a filter was already active: the empty search list stays shown and
            // the criteria are kept, so the user can keep cycling.
            if (this.filterActive) {
                this.recordList.setVisibility(View.GONE);
                this.searchList.setVisibility(View.VISIBLE);
                CarRecordFragment.searchAdapter.notifyDataSetChanged();
            } else {
                // No matches and no filter before: the criteria are cleared and the main list
                // returns. The toggles and serviceFilter keep their positions.
                this.filterActive = false;
                this.resetFilters();
                this.recordList.setVisibility(View.VISIBLE);
                this.searchList.setVisibility(View.GONE);
                CarRecordFragment.recordAdapter.notifyDataSetChanged();
            }
            // Shown in both no-match cases, with filteText naming the value just tried.
            ServiceUtils.showNoticeToast(this.activity, "没有找到" + filteText + "记录信息,退出筛选状态请点击[还原].");
        }
    }

    // 退出筛选状态并还原主列表
    @Override
    public void onResume() {
        // Each return to this fragment, such as coming back from the activity opened by a row tap,
        // drops any filter and shows the full list. This happens before super.onResume().
        if (this.filterActive) {
            this.filterActive = false;
            resetFilters();
            this.recordList.setVisibility(View.VISIBLE);
            this.searchList.setVisibility(View.GONE);
            CarRecordFragment.recordAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    // 重置筛选
    public final void resetFilters() {
        // Clears only the three criteria; filterActive, the toggles and serviceFilter are left for
        // callers and for the next header tap.
        statusFilter =0;
        serviceId ="";
        dateFilter =0;
    }

    // 查询功能
    public void searchRecords() {
        // Cleared up front, so an empty keyword leaves the search list empty as well.
        CarRecordItem.tmpSearchITEMS.clear();
        if (this.searchInput.getText().length() == 0) {
            ServiceUtils.showNoticeToast(this.activity, "请输入检索关键字");
        } else {
            for (int j=0; j < CarRecordItem.sgITEMS.size(); j++) {
                // The keyword is trimmed and upper-cased, and matching is a substring test on
                // getCarregno(). For example, input " xa12 " becomes "XA12" and matches a plate
                // "XA1234", but would not match a plate stored in lower case.
                String str = this.searchInput.getText().toString().trim().toUpperCase();
                if (CarRecordItem.sgITEMS.get(j).getCarregno().indexOf(str) != -1)
                    CarRecordItem.tmpSearchITEMS.add(CarRecordItem.sgITEMS.get(j));
            }
            // Shows the search list when anything matched; otherwise shows the main list.
            if (CarRecordItem.tmpSearchITEMS.size() > 0) {
                this.recordList.setVisibility(View.GONE);
                this.searchList.setVisibility(View.VISIBLE);
                CarRecordFragment.searchAdapter.notifyDataSetChanged();
            } else {
                this.recordList.setVisibility(View.VISIBLE);
                this.searchList.setVisibility(View.GONE);
                CarRecordFragment.recordAdapter.notifyDataSetChanged();
            }
        }
    }

    // 删除记录
    public static void removeRecord(int position) {
        // Positions at or past the end of sgITEMS are ignored. The adapter and count are redrawn
        // only after initViews has set ApiClient.carRecordReady.
        if (CarRecordItem.sgITEMS.size() > position) {
            // remove(int) shifts every later record down by one index in sgITEMS.
            CarRecordItem.sgITEMS.remove(position);
            if (ApiClient.carRecordReady) {
                recordAdapter.notifyDataSetChanged();
                // Keeps the count in step with the list after a removal.
                countView.setText("[ " + CarRecordItem.sgITEMS.size() + " ]");
            }
        }
    }

    // 刷新列表
    public static void refreshRecords() {
        // Redraws the main list and tab counts only once initViews has set ApiClient.carRecordReady.
        if (ApiClient.carRecordReady) {
            recordAdapter.notifyDataSetChanged();
            MainActivity.updateTabCounts();
        }
    }

    // 综合查询和状态过滤-内部类
    public static class SearchViewHolder {
        public TextView brandView;
        public TextView createTimeView;
        public TextView gxView;
        public ImageView jsStatusView;
        public TextView gwView;
        public TextView noView;
        public TextView regnoView;
        public TextView remarkView;
        public TextView serviceView;
        public TextView statusView;
        public ImageView vipView;
    }

    // 主体列表-内部类
    public static class RecordViewHolder {
        public TextView brandView;
        public TextView createTimeView;
        public TextView gxView;
        public ImageView jsStatusView;
        public TextView gwView;
        public TextView noView;
        public TextView regnoView;
        public TextView remarkView;
        public TextView serviceView;
        public TextView statusView;
        public ImageView vipView;
    }

    /**
     * Draws tmpSearchITEMS with the same columns as RecordAdapter, but only VIP levels 1 to 3 and
     * no rework marker. getItem returns the boxed position, so the click listeners read the list
     * directly.
     */
    public class SearchAdapter extends BaseAdapter {
        public SearchAdapter() {
        }
        public int getCount() {
            return CarRecordItem.tmpSearchITEMS.size();
        }
        public Object getItem(int position) {
            return Integer.valueOf(position);
        }
        public long getItemId(int position) {
            return position;
        }
        /**
         * Reuses convertView when the ListView supplies one; every field is written again on each
         * call, because a recycled row still shows another record's values.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            CarRecordFragment.SearchViewHolder _holder=null;
            if (convertView == null) {
                _holder = new CarRecordFragment.SearchViewHolder();
                convertView = LayoutInflater.from(CarRecordFragment.this.activity).inflate(R.layout.sg_fragment_listview_adapter, null);
                _holder.noView = (TextView) convertView.findViewById(R.id.no);
                _holder.vipView = (ImageView) convertView.findViewById(R.id.vip);
                _holder.brandView = (TextView) convertView.findViewById(R.id.brandname);
                _holder.regnoView = (TextView) convertView.findViewById(R.id.regno);
                _holder.serviceView = (TextView) convertView.findViewById(R.id.servicename);
                _holder.statusView = (TextView) convertView.findViewById(R.id.status);
                _holder.gxView = (TextView) convertView.findViewById(R.id.gx);
                _holder.gwView = (TextView) convertView.findViewById(R.id.gw);
                _holder.remarkView = (TextView) convertView.findViewById(R.id.bz);
                _holder.createTimeView = (TextView) convertView.findViewById(R.id.createtime);
                _holder.jsStatusView = (ImageView) convertView.findViewById(R.id.jsStatus);
                convertView.setTag(_holder);
            } else {
                _holder = (CarRecordFragment.SearchViewHolder)convertView.getTag();
            }
            // Alternates the row colours by position: even rows such as 0 use tb1, odd rows such
            // as 1 use tb2.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(CarRecordFragment.this.getResources().getColor(R.color.tb1));
            } else {
                convertView.setBackgroundColor(CarRecordFragment.this.getResources().getColor(R.color.tb2));
            }
            // Hides the brand cell under the same flag that hides the brand header in
            // onCreateView.
            if(ServiceUtils.isEnabledFlag()==true){
                _holder.brandView.setVisibility(View.GONE);
            }
            // Row numbers start at 1, so position 0 shows "1".
            _holder.noView.setText(String.valueOf(position + 1));
            _holder.brandView.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpSearchITEMS.get(position).getBrandname()));
            _holder.regnoView.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpSearchITEMS.get(position).getCarregno()));
            // The plate text keeps fontcolor for VIP levels 1 to 3. Every other value, including
            // the 4, 5 and 99 that RecordAdapter gives their own icons, falls to the default:
            // black text and the runo icon.
            int textColor = R.color.fontcolor;
            final int vipStatus = CarRecordItem.tmpSearchITEMS.get(position).getIsvip();
            switch (vipStatus) {
                case 1:
                    _holder.vipView.setImageDrawable(CarRecordFragment.this.getResources().getDrawable(R.drawable.rubyy));
                    break;
                case 2:
                    _holder.vipView.setImageDrawable(CarRecordFragment.this.getResources().getDrawable(R.drawable.month));
                    break;
                case 3:
                    _holder.vipView.setImageDrawable(CarRecordFragment.this.getResources().getDrawable(R.drawable.ci));
                    break;
                default:
                    textColor = R.color.black;
                    _holder.vipView.setImageDrawable(CarRecordFragment.this.getResources().getDrawable(R.drawable.runo));
                    break;
            }
            _holder.regnoView.setTextColor(CarRecordFragment.this.getResources().getColor(textColor));

            // A pay status of exactly "1" shows the yes icon; any other string shows no.
            if (CarRecordItem.tmpSearchITEMS.get(position).getPaystatus().equals("1")) {
                _holder.jsStatusView.setImageDrawable(CarRecordFragment.this.getResources().getDrawable(R.drawable.yes));
            } else {
                _holder.jsStatusView.setImageDrawable(CarRecordFragment.this.getResources().getDrawable(R.drawable.no));
            }
            _holder.serviceView.setText(ServiceUtils.trimOrZero(CarRecordItem.tmpSearchITEMS.get(position).getServicename(),false));
            _holder.gxView.setText(ServiceUtils.trimOrZero(CarRecordItem.tmpSearchITEMS.get(position).getProcedurename(),false));
            _holder.statusView.setText(ServiceUtils.describeAssignStatus(CarRecordItem.tmpSearchITEMS.get(position).getProcedurestatus()));
            // The station name is shown only when the trimmed station status is "1"; otherwise the
            // cell reads "待指派".
            if (ServiceUtils.trimOrEmpty(CarRecordItem.tmpSearchITEMS.get(position).getStationstatus()).equals("1")) {
                _holder.gwView.setText(ServiceUtils.trimOrZero(CarRecordItem.tmpSearchITEMS.get(position).getStationname(),false));
            } else {
                _holder.gwView.setText("待指派");
            }
            _holder.remarkView.setText(ServiceUtils.trimOrZero(CarRecordItem.tmpSearchITEMS.get(position).getRepairgroupname(),false));
            // Reads the createtime field directly and formats it with formatShortDateTime.
            _holder.createTimeView.setText(ServiceUtils.formatShortDateTime(CarRecordItem.tmpSearchITEMS.get(position).createtime,false));
            return convertView;
        }
    }

    /**
     * Draws every record of sgITEMS. Its getCount tracks removals from sgITEMS, and removeRecord
     * and refreshRecords notify it.
     */
    public class RecordAdapter extends BaseAdapter {
        public RecordAdapter() {
        }
        public int getCount() {
            return CarRecordItem.sgITEMS.size();
        }
        public Object getItem(int position) {
            return Integer.valueOf(position);
        }
        public long getItemId(int position) {
            return position;
        }
        /**
         * Follows the same recycle-and-rewrite steps as SearchAdapter.getView, with more VIP icons
         * and the rework marker.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            CarRecordFragment.RecordViewHolder _holder=null;
            if (convertView == null) {
                _holder = new CarRecordFragment.RecordViewHolder();
                convertView = LayoutInflater.from(CarRecordFragment.this.activity).inflate(R.layout.sg_fragment_listview_adapter, null);
                _holder.noView = (TextView) convertView.findViewById(R.id.no);
                _holder.vipView = (ImageView) convertView.findViewById(R.id.vip);
                _holder.brandView = (TextView) convertView.findViewById(R.id.brandname);
                _holder.regnoView = (TextView) convertView.findViewById(R.id.regno);
                _holder.serviceView = (TextView) convertView.findViewById(R.id.servicename);
                _holder.statusView = (TextView) convertView.findViewById(R.id.status);
                _holder.gxView = (TextView) convertView.findViewById(R.id.gx);
                _holder.gwView = (TextView) convertView.findViewById(R.id.gw);
                _holder.remarkView = (TextView) convertView.findViewById(R.id.bz);
                _holder.createTimeView = (TextView) convertView.findViewById(R.id.createtime);
                _holder.jsStatusView = (ImageView) convertView.findViewById(R.id.jsStatus);
                convertView.setTag(_holder);
            } else {
                _holder = (CarRecordFragment.RecordViewHolder)convertView.getTag();
            }
            if (position % 2 == 0) {
                convertView.setBackgroundColor(CarRecordFragment.this.getResources().getColor(R.color.tb1));
            } else {
                convertView.setBackgroundColor(CarRecordFragment.this.getResources().getColor(R.color.tb2));
            }
            if(ServiceUtils.isEnabledFlag()==true){
                _holder.brandView.setVisibility(View.GONE);
            }
            _holder.noView.setText(String.valueOf(position + 1));
            _holder.brandView.setText(ServiceUtils.trimOrEmpty(CarRecordItem.sgITEMS.get(position).getBrandname()));
            _holder.regnoView.setText(ServiceUtils.trimOrEmpty(CarRecordItem.sgITEMS.get(position).getCarregno()));

            int textColor = R.color.fontcolor;
            // Levels 1 to 5 each have an icon and keep fontcolor. Level 99 uses the blacklist icon
            // with black text, and any other level uses runo with black text.
            switch (CarRecordItem.sgITEMS.get(position).getIsvip()) {
                case 1:
                    _holder.vipView.setImageDrawable(CarRecordFragment.this.getResources().getDrawable(R.drawable.rubyy));
                    break;
                case 2:
                    _holder.vipView.setImageDrawable(CarRecordFragment.this.getResources().getDrawable(R.drawable.month));
                    break;
                case 3:
                    _holder.vipView.setImageDrawable(CarRecordFragment.this.getResources().getDrawable(R.drawable.ci));
                    break;
                case 4:
                    _holder.vipView.setImageDrawable(CarRecordFragment.this.getResources().getDrawable(R.drawable.dong));
                    break;
                case 5:
                    _holder.vipView.setImageDrawable(CarRecordFragment.this.getResources().getDrawable(R.drawable.gift));
                    break;
                case 99:
                    textColor = R.color.black;
                    _holder.vipView.setImageDrawable(CarRecordFragment.this.getResources().getDrawable(R.drawable.blacklist));
                    break;
                default:
                    textColor = R.color.black;
                    _holder.vipView.setImageDrawable(CarRecordFragment.this.getResources().getDrawable(R.drawable.runo));
                    break;
            }
            _holder.regnoView.setTextColor(CarRecordFragment.this.getResources().getColor(textColor));

            if (CarRecordItem.sgITEMS.get(position).getPaystatus().equals("1")) {
                _holder.jsStatusView.setImageDrawable(CarRecordFragment.this.getResources().getDrawable(R.drawable.yes));
            } else {
                _holder.jsStatusView.setImageDrawable(CarRecordFragment.this.getResources().getDrawable(R.drawable.no));
            }

            // 返修单在业务名后追加红色标记
            if(ServiceUtils.trimOrEmpty(CarRecordItem.sgITEMS.get(position).getOrdertype()).equals("3")){
                String tmpStr0=ServiceUtils.trimOrZero(CarRecordItem.sgITEMS.get(position).getServicename(),false);
                SpannableString tmpStr=new SpannableString("[返修]");
                // The span covers indexes 0 to 4, which is all four characters of "[返修]", so the
                // whole marker is red.
                tmpStr.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // setText and then append keep the span only on the appended marker, so the
                // service name keeps the normal colour.
                _holder.serviceView.setText(tmpStr0);
                _holder.serviceView.append(tmpStr);
            }
            else{
                // Plain text here also replaces a marker left on a recycled row.
                _holder.serviceView.setText(ServiceUtils.trimOrZero(CarRecordItem.sgITEMS.get(position).getServicename(),false));
            }

            _holder.gxView.setText(ServiceUtils.trimOrZero(CarRecordItem.sgITEMS.get(position).getProcedurename(),false));
            // The status column text comes from describeAssignStatus applied to the procedure
            // status.
            _holder.statusView.setText(ServiceUtils.describeAssignStatus(CarRecordItem.sgITEMS.get(position).getProcedurestatus()));
            if (ServiceUtils.trimOrEmpty(CarRecordItem.sgITEMS.get(position).getStationstatus()).equals("1")) {
                _holder.gwView.setText(ServiceUtils.trimOrZero(CarRecordItem.sgITEMS.get(position).getStationname(),false));
            } else {
                _holder.gwView.setText("待指派");
            }
            _holder.remarkView.setText(ServiceUtils.trimOrZero(CarRecordItem.sgITEMS.get(position).getRepairgroupname(),false));
            _holder.createTimeView.setText(ServiceUtils.formatShortDateTime(CarRecordItem.sgITEMS.get(position).createtime,false));
            return convertView;
        }
    }


    @Override
    public void onDestroyView() {
        // The search box belongs to the activity and outlives this view, so the watcher added in
        // initViews is removed here.
        this.searchInput.removeTextChangedListener(this.textWatcher);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Adds nothing beyond the default teardown.
        super.onDestroy();
    }
}
