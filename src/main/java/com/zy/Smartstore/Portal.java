/*
 * A portal screen shown after login that lists service types from the server in a grid, lets the
 * user pick a store, opens a sub-list or a service, and links to order management, work time,
 * whiteboard, query and a menu. A background thread asks for the service-type tree every 15
 * seconds while the screen is active and a store code is set. Each reply comes back through
 * handler into handleResponse, which switches on the request code and either rebuilds the main
 * grid, the item grid or the store spinner. The adapters read the JSONArray fields at draw time,
 * and the lifecycle callbacks, the grid clicks and the polling thread share the isActive and
 * pollingStopped flags. Choices made here are written into static ApiClient fields, such as the
 * store code and the service type, for the next screens to read.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zy.Smartstore.inrepair.MainActivity;
import com.zy.Smartstore.inrepair.WhiteBoardRepairActivity;
import com.zy.Smartstore.inrepair.WorkingtimeActivity;
import com.zy.Smartstore.order.mngOrderActivity;
import com.zy.record.CarRecordItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DialogHelper;
import unnamed.HttpRequestThread;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

public class Portal extends Activity
{
    /**
     * Name of the private preferences file that holds Realname and Storename and is handed to
     * ServiceUtils.restoreSession in onCreate.
     */
    public final String prefsName = "settings";
    public SharedPreferences preferences;

    /**
     * lastClickTime is shared by the detail, goto_main, portalrefresh and queryCard taps and by
     * mainButton, so a tap on one blocks the others for the window. For example, a refresh at 0 ms
     * followed by queryCard at 1500 ms is ignored, because 1500 is not above 2000.
     * lastRepairClickTime is shared only by workingtime and whiteBoard.
     */
    public long lastClickTime = 0, lastRepairClickTime = 0;

    /**
     * Read by the polling thread to decide whether to send a request. It is cleared on pause, stop
     * and destroy and when a grid cell is opened, and set again in onResume, onRestart and
     * startPolling.
     */
    public Boolean isActive = true;
    /**
     * True while the item grid replaces the main grid, so that showMainServices, which runs on
     * every poll reply, does not pull the user back to the main grid.
     */
    public Boolean isItemListShown = false;
    /**
     * volatile so the polling thread sees the write made in onDestroy. It is never reset, so once
     * set the loop ends for good.
     */
    private volatile boolean pollingStopped = false;

    public TextView jdButton, mainButton, goBackView, workingTimeButton, refreshButton, whiteBoardButton, queryCardButton;
    public Button detailButton;
    public TextView storeLabel;   //门店选择

    public GridView mainGrid, itemGrid;
    public MainAdapter mainAdapter;
    public ItemAdapter itemAdapter;

    public Spinner storeSpinner;   //门店选择
    public StoreAdapter storeAdapter;  //门店选择

    /**
     * The three arrays are replaced with new instances on each reply rather than cleared. The grid
     * adapters read mainServices and itemServices at the moment they are called.
     */
    public JSONArray mainServices = new JSONArray();
    public JSONArray stores = new JSONArray();   //门店列表
    public JSONArray itemServices = new JSONArray();

    /**
     * Opens the option menu from the detail button, at most once per 2000 ms window of
     * lastClickTime.
     */
    public View.OnClickListener detailClickListener = new View.OnClickListener() {
        private Intent i = null;

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.detail) {
                if ((System.currentTimeMillis() - lastClickTime) > 2000) {
                    lastClickTime = System.currentTimeMillis();
                    i = new Intent(Portal.this, OptionMenuActivity.class);
                    startActivity(i);
                }
            }
        }
    };


    @Override
    public void onBackPressed() {
        final DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
        builder.setTitle("提示");
        builder.setMessage("是否退出当前登录用户?");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Leaving by Back clears orderListReady. The goback confirm below only
                // finishes.
                ApiClient.orderListReady = false;
                finish();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * onTouch fires for every motion event of one tap (down, move, up). The time checks, or acting
     * only on the down event, keep a single tap from opening a screen twice. Returning false lets
     * the view go on with its normal handling.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Intent i;
            // The same listener serves several views, so the case is chosen by view id. Cases with
            // a time check act on whichever motion event first passes it.
            switch (v.getId()) {
                case R.id.goto_main:
                    // This case only reads lastClickTime and does not update it, so it is blocked
                    // for 2000 ms after any other timed tap.
                    if ((System.currentTimeMillis() - lastClickTime) > 2000) {
                        itemGrid.setVisibility(View.GONE);
                        jdButton.setVisibility(View.VISIBLE);
                        mainButton.setVisibility(View.GONE);
                        mainGrid.setVisibility(View.VISIBLE);
                        isItemListShown = false;
                    }
                    break;
                case R.id.goback:
                    // Acting only on ACTION_DOWN keeps the move and up events of the same tap from
                    // stacking more confirm dialogs.
                    if (event.getAction() != MotionEvent.ACTION_DOWN) break;
                    final DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(Portal.this);
                    builder.setTitle("提示");
                    builder.setMessage("请确认退出登录?");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.create().show();
                    break;
                case R.id.portalrefresh:
                    // A 5000 ms window, which is longer than the others. The overlay is shown here
                    // and hidden by showMainServices once the 1052 reply arrives.
                    if ((System.currentTimeMillis() - lastClickTime) > 5000) {
                        LoadingOverlay.progressView.setVisibility(View.VISIBLE);
                        // The request code 1052 is what handleResponse matches on to send the
                        // reply to showMainServices.
                        HttpRequestThread refreshThread = new HttpRequestThread("/GetServiceTypeTree.html", "&showno=true", 1052, handler);
                        refreshThread.start();
                        lastClickTime = System.currentTimeMillis();
                    }
                    break;
                case R.id.workingtime:
                    // Work time and whiteboard share lastRepairClickTime, so opening one blocks
                    // the other for 2000 ms. The other buttons are not affected.
                    if ((System.currentTimeMillis() - lastRepairClickTime) > 2000) {
                        lastRepairClickTime = System.currentTimeMillis();
                        i = new Intent(Portal.this, WorkingtimeActivity.class);
                        startActivity(i);
                    }
                    break;
                case R.id.whiteBoard:
                    if ((System.currentTimeMillis() - lastRepairClickTime) > 2000) {
                        lastRepairClickTime = System.currentTimeMillis();
                        i = new Intent(Portal.this, WhiteBoardRepairActivity.class);
                        startActivity(i);
                    }
                    break;
                case R.id.goto_jd:
                    // Clears the service type id and sets inOrderHome before opening order management.
                    // The portal then finishes, so coming back means building it again.
                    if (event.getAction() != MotionEvent.ACTION_DOWN) break;
                    ApiClient.setInServiceType(false);
                    ApiClient.setInOrderHome(true);
                    ApiClient.setServiceTypeId("");
                    i = new Intent(Portal.this, mngOrderActivity.class);
                    startActivity(i);
                    finish();
                    break;
                case R.id.queryCard:
                    // Shares lastClickTime with refresh and detail, so a query tap right after
                    // either of them is ignored.
                    if ((System.currentTimeMillis() - lastClickTime) > 2000) {
                        lastClickTime = System.currentTimeMillis();
                        i = new Intent(Portal.this, Query.class);
                        startActivity(i);
                    }
                    break;
                default:
                    break;

            }
            return false;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires requestWindowFeature to be called before setContentView, so these two
        // lines cannot swap.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题栏
        setContentView(R.layout.activity_new_portal);
        preferences = this.getSharedPreferences(prefsName, MODE_PRIVATE);
        // Runs before hasExtendedPrivilege and the Realname and Storename reads below, so they see
        // the restored session.
        ServiceUtils.restoreSession(preferences);

        // The overlay is kept in the static LoadingOverlay.progressView so showMainServices and
        // showItemServices can hide it. It stays visible until the first service list is shown.
        LoadingOverlay.progressView = ServiceUtils.addProgressBar(Portal.this, null);
        LoadingOverlay.progressView.setVisibility(View.VISIBLE);

        TextView usernameView = (TextView) findViewById(R.id.username);
        TextView storeView = (TextView) findViewById(R.id.storename);
        jdButton = (TextView) findViewById(R.id.goto_jd);
        goBackView = (TextView) findViewById(R.id.goback);
        detailButton = (Button) findViewById(R.id.detail);
        mainButton = (TextView) findViewById(R.id.goto_main);
        workingTimeButton = (TextView) findViewById(R.id.workingtime);
        refreshButton = (TextView) findViewById(R.id.portalrefresh);
        whiteBoardButton = (TextView) findViewById(R.id.whiteBoard);
        queryCardButton = (TextView) findViewById(R.id.queryCard);
        queryCardButton.setVisibility(View.VISIBLE);

        refreshButton.setVisibility(View.VISIBLE);


        // Users with extended privilege see detail, work time and whiteboard. For other users
        // these are set to GONE, so they take no space in the layout.
        if (ServiceUtils.hasExtendedPrivilege()) {
            detailButton.setVisibility(View.VISIBLE);
            workingTimeButton.setVisibility(View.VISIBLE);
            whiteBoardButton.setVisibility(View.VISIBLE);
        } else {
            detailButton.setVisibility(View.GONE);
            workingTimeButton.setVisibility(View.GONE);
            whiteBoardButton.setVisibility(View.GONE);
        }

        // The store label and spinner are only made visible when a 1055 reply lists more than one
        // store.
        storeLabel = (TextView) findViewById(R.id.store);
        storeSpinner = (Spinner) findViewById(R.id.spstore);

        // These views use the touch listener. mainButton and detailButton get click listeners
        // instead.
        goBackView.setOnTouchListener(touchListener);
        jdButton.setOnTouchListener(touchListener);
        refreshButton.setOnTouchListener(touchListener);
        workingTimeButton.setOnTouchListener(touchListener);
        whiteBoardButton.setOnTouchListener(touchListener);
        queryCardButton.setOnTouchListener(touchListener);

        detailButton.setOnClickListener(detailClickListener);


        // trimOrEmpty is applied to each stored name before it is shown.
        usernameView.setText(ServiceUtils.trimOrEmpty(preferences.getString("Realname", "")));
        storeView.setText(ServiceUtils.trimOrEmpty(preferences.getString("Storename", "")));

        mainGrid = (GridView) findViewById(R.id.mainListview);
        itemGrid = (GridView) findViewById(R.id.itemListview);

        // Called after the views are found, because startPolling may set jdButton visible. No
        // request goes out until ApiClient.storeCode is not empty.
        startPolling();

        // Opening a main-grid cell reads the service fields from the cell's own hidden TextViews,
        // not from mainServices.
        mainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Any exception in this block, including a cast failure, is swallowed and
                    // nothing opens.
                    LinearLayout layout = (LinearLayout) view;
                    TextView itemName, serviceIdView, appSceneView;

                    serviceIdView = (TextView) layout.findViewById(R.id.serviceid);
                    itemName = (TextView) layout.findViewById(R.id.itemname);
                    appSceneView = (TextView) layout.findViewById(R.id.appscene);

                    // Stops polling while the service screen is open. onRestart or onResume sets
                    // it back when the user returns.
                    isActive = false;
                    ApiClient.setInOrderHome(false);
                    ApiClient.setInServiceType(true);
                    ApiClient.setFirstLoad(false);
                    ApiClient.setHasMoreData(false);
                    ApiClient.setLastUpdateTime("today");
                    // The row's hidden id, the name and appscene become the service type id, name
                    // and app scene for MainActivity. CarRecordItem is reset so records from
                    // the last service are not shown.
                    ApiClient.setServiceTypeId(ServiceUtils.trimOrEmpty(serviceIdView.getText().toString()));
                    ApiClient.setServiceTypeName(ServiceUtils.trimOrEmpty(itemName.getText().toString()));
                    ApiClient.setAppScene(ServiceUtils.trimOrEmpty(appSceneView.getText().toString()));
                    CarRecordItem.initITEMS();
                    Intent i = new Intent(Portal.this, MainActivity.class);
                    startActivity(i);
                } catch (Exception e) {
                }
            }
        });

        // Same hand-off as the main grid but with no try block. The text is trimmed before
        // trimOrEmpty as well.
        itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView itemName, serviceIdView, appSceneView;
                itemName = (TextView) view.findViewById(R.id.itemname);
                serviceIdView = (TextView) view.findViewById(R.id.serviceid);
                appSceneView = (TextView) view.findViewById(R.id.appscene);

                isActive = false;
                ApiClient.setInOrderHome(false);
                ApiClient.setInServiceType(true);
                ApiClient.setFirstLoad(false);
                ApiClient.setHasMoreData(false);
                ApiClient.setLastUpdateTime("today");
                ApiClient.setServiceTypeId(ServiceUtils.trimOrEmpty(serviceIdView.getText().toString().trim()));
                ApiClient.setServiceTypeName(ServiceUtils.trimOrEmpty(itemName.getText().toString().trim()));
                ApiClient.setAppScene(ServiceUtils.trimOrEmpty(appSceneView.getText().toString().trim()));
                CarRecordItem.initITEMS();

                Intent i = new Intent(Portal.this, MainActivity.class);
                startActivity(i);
            }
        });


        // Returns from the item grid to the main grid and clears isItemListShown, so polling
        // replies redraw the main grid again.
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((System.currentTimeMillis() - lastClickTime) > 2000) {
                    lastClickTime = System.currentTimeMillis();
                    itemGrid.setVisibility(View.GONE);
                    mainButton.setVisibility(View.GONE);
                    jdButton.setVisibility(View.VISIBLE);
                    mainGrid.setVisibility(View.VISIBLE);
                    isItemListShown = false;
                }
            }
        });
    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so
     * handleMessage runs on the main looper and may touch views. String.valueOf turns a null obj
     * into "null".
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = String.valueOf(msg.obj);
            result = result.trim();
            handleResponse(result, msg.what);
            super.handleMessage(msg);
        }
    };


    /**
     * An empty reply only shows the error toast for its code and leaves the grids and the overlay
     * unchanged. A reply of 10 characters or fewer counts as an empty list. For example, "[]" (2
     * characters) or "null" (4 characters) both clear the grid. A reply that fails to parse is
     * dropped, and the previous list stays.
     */
    public final void handleResponse(String response, final Integer reqCode) {
        if (response.length() == 0) {
            ServiceUtils.showNoticeToast(Portal.this, DebugLog.errorMessage(reqCode));
            return;
        }
        JSONArray serviceArray;
        switch (reqCode) {
            case 1052:
                DebugLog.log("主服务列表 response=[" + response + "]");

                // The 10-character cut is applied to the trimmed reply, before any parse attempt.
                if (response.length() <= 10) {
                    showMainServices(new JSONArray()); //空列表
                } else {
                    try {
                        serviceArray = new JSONArray(response);
                        showMainServices(serviceArray);
                    } catch (JSONException e) {
                    }
                }
                break;

            // Sub-service replies go to showItemServices, which also swaps the screen to the item
            // grid.
            case 1067:
                DebugLog.log("子服务列表 response=[" + response + "]");
                if (response.length() <= 10) {
                    showItemServices(new JSONArray()); //空列表
                } else {
                    try {
                        serviceArray = new JSONArray(response);
                        showItemServices(serviceArray);
                    } catch (JSONException e) {
                    }
                }
                break;

            case 1055:
                DebugLog.log("获取门店列表 response=[" + response + "]");
                if (response.length() <= 10) {
                    ServiceUtils.showNoticeToast(Portal.this, "获取门店信息异常.");
                } else {
                    try {
                        // stores is replaced even when it holds one store or none. The spinner and
                        // its setup only run for two or more.
                        stores = new JSONArray(response);
                        //门店列标
                        if (stores.length() > 1) {
                            storeLabel.setVisibility(View.VISIBLE);
                            storeSpinner.setVisibility(View.VISIBLE);
                            setupStoreSpinner();
                        }
                    } catch (JSONException e) {
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds itemServices from the reply, skipping entries whose appscene is "3". For example,
     * appscenes [1,3,2] keep the first and third entries. A missing appscene throws inside the
     * loop, and the catch sits outside it, so entries before it are kept and the rest are dropped.
     */
    public final void showItemServices(JSONArray serviceArray) {
        itemServices = new JSONArray();
        try {
            for (int i = 0; i < serviceArray.length(); i++) {
                if (!((JSONObject) serviceArray.opt(i)).getString("appscene").equals("3")){
                    itemServices.put(serviceArray.get(i));
                }
            }
        }catch (Exception e){

        }
        // A new adapter is set on each reply, then the item grid, with mainButton, replaces the
        // main grid and jdButton.
        itemAdapter = new ItemAdapter();
        itemGrid.setAdapter(itemAdapter);

        mainGrid.setVisibility(View.GONE);
        itemGrid.setVisibility(View.VISIBLE);
        jdButton.setVisibility(View.GONE);
        mainButton.setVisibility(View.VISIBLE);
        isItemListShown = true;
        itemAdapter.notifyDataSetChanged();
        LoadingOverlay.progressView.setVisibility(View.GONE);
    }

    /**
     * Same filtering as showItemServices, but the grid is only switched into view when no sub-list
     * is shown. The adapter is still replaced, so the main grid is up to date when the user goes
     * back.
     */
    public final void showMainServices(JSONArray serviceArray) {
        mainServices = new JSONArray();
        try {
            for (int i = 0; i < serviceArray.length(); i++) {
                if (!((JSONObject) serviceArray.opt(i)).getString("appscene").equals("3")){
                    mainServices.put(serviceArray.get(i));
                }
            }
        }catch (Exception e){

        }
        mainAdapter = new MainAdapter();
        mainGrid.setAdapter(mainAdapter);

        if(!isItemListShown) {
            mainButton.setVisibility(View.GONE);
            jdButton.setVisibility(View.VISIBLE);
            itemGrid.setVisibility(View.GONE);
            mainGrid.setVisibility(View.VISIBLE);
        }
        mainAdapter.notifyDataSetChanged();
        LoadingOverlay.progressView.setVisibility(View.GONE);
    }

    //门店列表
    public final void setupStoreSpinner() {
        storeAdapter = new StoreAdapter(stores);

        storeSpinner.setAdapter(storeAdapter);
        storeAdapter.notifyDataSetChanged();

        storeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                try {
                    // Picking a store writes its id to ApiClient.setStoreCode and requests the
                    // service tree for that store. This also sets the code the polling thread
                    // checks.
                    ApiClient.setStoreCode(ServiceUtils.trimOrEmpty(((JSONObject) stores.opt(position)).getString("id")));
                    HttpRequestThread refreshThread = new HttpRequestThread("/GetServiceTypeTree.html", "&showno=true", 1052, handler);
                    refreshThread.start();
                } catch (JSONException e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // 选中当前门店，没有匹配时使用第一个门店
        if (stores.length() > 1) {
            Boolean isSelected = false;
            String defaultStoreCode = "";

            for (int i = 0; i < stores.length(); i++) {
                JSONObject storeObj = (JSONObject) stores.opt(i);
                try {
                    if (i == 0) {
                        defaultStoreCode = ServiceUtils.trimOrEmpty(storeObj.getString("id"));
                    }

                    // ApiClient.storeCode is read directly and compared trimmed on both sides.
                    if (ApiClient.storeCode.trim().equals(ServiceUtils.trimOrEmpty(storeObj.getString("id")))) {
                        isSelected = true;
                        storeSpinner.setSelection(i);
                    }
                } catch (JSONException e) {
                }
            }

            // The request is skipped when the first store's id is blank, and the store code is
            // left as it was.
            if (!isSelected && defaultStoreCode.trim().length() > 0) {
                ApiClient.setStoreCode(defaultStoreCode);
                HttpRequestThread refreshThread = new HttpRequestThread("/GetServiceTypeTree.html", "&showno=true", 1052, handler);
                refreshThread.start();
            }
        } else {
            // With one store or none, the first store's id, if any, is used directly without
            // touching the spinner.
            try {
                if (stores.length() > 0) {
                    ApiClient.setStoreCode(ServiceUtils.trimOrEmpty(((JSONObject) stores.opt(0)).getString("id")));
                    HttpRequestThread refreshThread = new HttpRequestThread("/GetServiceTypeTree.html", "&showno=true", 1052, handler);
                    refreshThread.start();
                }
            } catch (JSONException e) {
            }
        }

    }


    //门店列表
    public class StoreAdapter extends BaseAdapter {
        public JSONArray stores;
        public int count = 0;

        public StoreAdapter(JSONArray stores) {
            this.stores = stores;
            this.count = stores.length();
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // A new row is inflated on every call. The passed-in view is not reused.
            LayoutInflater vi = LayoutInflater.from(getApplicationContext());

            View v = vi.inflate(R.layout.store_select_adapter, null);
            TextView storeid = (TextView) v.findViewById(R.id.tid); //门店ID
            TextView storename = (TextView) v.findViewById(R.id.text); //门店名称

            JSONObject tree = (JSONObject) stores.opt(arg0);
            try {
                // A missing id or text field is only logged, and the row keeps whatever was set
                // before the failure.
                storeid.setText(ServiceUtils.trimOrEmpty(tree.getString("id")));
                storename.setText(ServiceUtils.trimOrEmpty(tree.getString("text")));
            } catch (JSONException e) {
                DebugLog.log("Err.jdCarDispatch dropdown json format error.");
            }

            return v;
        }

    }

    /**
     * Reads itemServices live, so getCount follows whichever array handleResponse last assigned.
     */
    public class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemServices.length();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            View contentView = null;
            // A new cell is inflated only when there is no view to reuse. Otherwise the holder
            // stored in the view's tag gives the same six TextViews without another findViewById.
            if (convertView == null) {
                holder = new ItemHolder();
                contentView = LayoutInflater.from(Portal.this).inflate(R.layout.layout_item_portal_grid, null);
                holder.serviceId = (TextView) contentView.findViewById(R.id.serviceid);
                holder.itemName = (TextView) contentView.findViewById(R.id.itemname);
                holder.appScene = (TextView) contentView.findViewById(R.id.appscene);
                holder.carNo1 = (TextView) contentView.findViewById(R.id.carno1);
                holder.carNo2 = (TextView) contentView.findViewById(R.id.carno2);
                holder.carNo3 = (TextView) contentView.findViewById(R.id.carno3);
                contentView.setTag(holder);
            } else {
                contentView = convertView;
                holder = (ItemHolder) convertView.getTag();
            }
            JSONObject jsonObject = (JSONObject) itemServices.opt(position);
            try {
                // getString throws if a field is missing. Fields set before it get the new values,
                // and the rest keep text from the recycled cell.
                holder.serviceId.setText(jsonObject.getString("id"));
                // Any flag other than "1", including a missing one, marks the entry as old with
                // "(旧)".
                if(!ServiceUtils.trimOrEmpty(jsonObject.optString("flag")).equals("1")) {
                    holder.itemName.setText(jsonObject.getString("text") + "(旧)");
                }else {
                    holder.itemName.setText(jsonObject.getString("text"));
                }
                holder.appScene.setText(jsonObject.getString("appscene"));
                holder.carNo1.setText(ServiceUtils.trimOrEmpty(jsonObject.getString("carno1")));
                holder.carNo2.setText(ServiceUtils.trimOrEmpty(jsonObject.getString("carno2")));
                holder.carNo3.setText(ServiceUtils.trimOrEmpty(jsonObject.getString("carno3")));
            } catch (Exception e) {
                DebugLog.log("json format error.");
            }

            return contentView;
        }

    }

    /**
     * Caches the six TextViews of one grid cell in the view's tag. The hidden id and appscene
     * views are what the grid click listeners read back.
     */
    public static class ItemHolder {
        public TextView serviceId, itemName, appScene, carNo1, carNo2, carNo3;

    }

    /**
     * Works the same way as ItemAdapter over mainServices, but never adds the "(旧)" suffix.
     */
    public class MainAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mainServices.length();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            MainHolder holder = null;
            View contentView = null;
            if (convertView == null) {
                holder = new MainHolder();
                contentView = LayoutInflater.from(Portal.this).inflate(R.layout.layout_main_portal_grid, null);
                holder.serviceId = (TextView) contentView.findViewById(R.id.serviceid);
                holder.itemName = (TextView) contentView.findViewById(R.id.itemname);
                holder.appScene = (TextView) contentView.findViewById(R.id.appscene);
                holder.carNo1 = (TextView) contentView.findViewById(R.id.carno1);
                holder.carNo2 = (TextView) contentView.findViewById(R.id.carno2);
                holder.carNo3 = (TextView) contentView.findViewById(R.id.carno3);
                contentView.setTag(holder);
            } else {
                contentView = convertView;
                holder = (MainHolder) convertView.getTag();
            }
            JSONObject jsonObject = (JSONObject) mainServices.opt(position);
            try {
                holder.serviceId.setText(jsonObject.getString("id"));
                holder.itemName.setText(jsonObject.getString("text"));
                holder.appScene.setText(jsonObject.getString("appscene"));
                holder.carNo1.setText(ServiceUtils.trimOrEmpty(jsonObject.getString("carno1")));
                holder.carNo2.setText(ServiceUtils.trimOrEmpty(jsonObject.getString("carno2")));
                holder.carNo3.setText(ServiceUtils.trimOrEmpty(jsonObject.getString("carno3")));
            } catch (Exception e) {
                DebugLog.log("json format error.");
            }

            return contentView;
        }
    }

    /**
     * View holder for MainAdapter cells, with the same six fields as ItemHolder.
     */
    public static class MainHolder {
        public TextView serviceId, itemName, appScene, carNo1, carNo2, carNo3;

    }

    /**
     * Sets isActive, shows jdButton for the AppReception role, and starts one polling thread per
     * call. It is called only from onCreate.
     */
    public  void startPolling() {
        isActive = true;
        if (ServiceUtils.hasRole("AppReception")) {
            jdButton.setVisibility(View.VISIBLE);
        }
        // 使用线程实现定时轮询
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop runs until the activity is destroyed. isActive and a non-empty store
                // code decide only whether a request is sent. With a 15000 ms sleep, that is at
                // most one request every 15 seconds.
                while (!pollingStopped) {
                    // Each request runs on its own HttpRequestThread, so the loop does not wait
                    // for a reply before it sleeps.
                    if (isActive && !ApiClient.storeCode.equals("")) {
                        HttpRequestThread refreshThread = new HttpRequestThread("/GetServiceTypeTree.html", "&showno=true", 1052, handler);
                        refreshThread.start();
                    }

                    try {
                        // An interrupt is ignored. The loop simply checks pollingStopped again.
                        Thread.sleep(15000L); // 休眠，若干毫秒再进行轮询
                    } catch (InterruptedException e) {
                    }
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        // Turns polling back on for the next loop pass. No immediate request is sent.
        isActive = true;
        super.onResume();
    }

    @Override
    public void onStop() {
        // onPause has already cleared the flag. Clearing it again here keeps polling off while the
        // screen is hidden.
        isActive = false;
        super.onStop();
    }

    @Override
    public void onPause() {
        // isActive is set back to true in onResume, so polling turns back on once the screen
        // resumes.
        isActive = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        isActive = false;
        // The loop sees this after its current sleep, so the thread can live up to 15000 ms after
        // destroy.
        pollingStopped = true;
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        // Coming back from another screen turns polling back on and resets the ApiClient inServiceType
        // and inOrderHome flags that the service screens change.
        isActive = true;
        // Clears both ApiClient flags so that later screens do not see stale inServiceType or
        // inOrderHome values.
        ApiClient.setInServiceType(false);
        ApiClient.setInOrderHome(false);
        super.onRestart();
    }
}
