/*
 * Lets the user move a repair item to a different store, chosen in two steps: zone first, then
 * store. onCreate requests the zone list (1054). That reply fills zoneList, and bindZones then
 * sets up both spinners, preselects the zone matching ApiClient.getAreaCode() and requests that
 * zone's stores (1055). Choosing another zone requests stores again. Each store reply replaces
 * storeList, and bindStores preselects the device's own store. Confirm sends the change request
 * (1020). All requests run on RequestThread and come back through handler to handleResponse on the
 * main thread. Every exit sets result code 1053 with an isCurrentStore flag.
 */
package com.zy.Smartstore.inrepair;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.record.GxRecord;

import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.ServiceUtils;

public class reConfigUnitActivity extends Activity {

    /**
     * Starts as an empty array, so ZoneAdapter reports zero rows before the zone reply arrives.
     */
    public JSONArray zoneList = new JSONArray();
    public Spinner zoneSpinner;
    /**
     * Replaced wholesale by each store reply. It starts empty so StoreAdapter has zero rows at
     * first.
     */
    public JSONArray storeList = new JSONArray();
    public Spinner storeSpinner;
    public TextView cancelButton;
    public TextView confirmButton;
    /**
     * Read from the "GxRecord" extra. It supplies the order, mid-type and order-item IDs for the
     * change request.
     */
    public GxRecord gxRecord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.re_config_unit_activity);

        zoneSpinner = findViewById(R.id.spZone);
        storeSpinner = findViewById(R.id.spUnit);
        cancelButton = findViewById(R.id.cancel);
        confirmButton = findViewById(R.id.confirm);

        Intent intent = getIntent();
        gxRecord = (GxRecord) intent.getSerializableExtra("GxRecord");

        // Cancelling reports isCurrentStore=1, the same value as a successful assignment to the
        // device's own store.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("isCurrentStore", 1);
                intent.putExtras(bundle);
                setResult(1053, intent);
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks within 2000 ms of the last accepted one are ignored. For example, a click
                // at 5000 is accepted, one at 6500 is dropped and one at 7001 is accepted again.
                if((System.currentTimeMillis() - lastClickTime) > 2000){
                    lastClickTime = System.currentTimeMillis();
                    // The spinner position indexes storeList directly, because StoreAdapter shows
                    // that array in the same order.
                    JSONObject store = (JSONObject)storeList.opt(storeSpinner.getSelectedItemPosition());
                    try{
                        selectedStoreId = store.getString("id");
                        // A blank store id shows a toast instead of sending a request.
                        if ( ServiceUtils.trimOrEmpty(selectedStoreId).length() > 0) {
                            // storecodeid is this device's store code and repairstoreid is the
                            // chosen store. The reply is handled under code 1020.
                            new RequestThread("/ChangeRepairStore.html", "&orderid=" + gxRecord.getOrderid() + "&midtypeid=" + gxRecord.getMidtypeid() + "&orderitemid=" + gxRecord.getOrderitemid() + "&storecodeid=" + ApiClient.storeCode + "&repairstoreid=" + selectedStoreId, 1020).start();
                        } else {
                            ServiceUtils.showNoticeToast(reConfigUnitActivity.this, "指派门店编号获取异常,请刷新后重试.");
                        }
                    }catch(JSONException e){

                    }
                }
            }
        });

        // Passes a single space as the parameter string. The zone reply is handled under code
        // 1054.
        new RequestThread("/GetStoreArea.html", " ", 1054).start();
    }

    @Override
    public Resources getResources(){
        return DisplayScaler.scale(super.getResources(), 1280);
    }

    public long lastClickTime = 0;

    /**
     * Kept after confirm so the 1020 reply can compare it with the device's store code.
     */
    public String selectedStoreId = "";

    /**
     * Created in bindZones. The 1055 branch calls notifyDataSetChanged on it, which works because
     * every 1055 request is sent from bindZones or from its zone listener, so the adapter already
     * exists.
     */
    public StoreAdapter storeAdapter;
    /**
     * Runs once the zone list has parsed. It attaches both adapters, hooks zone changes to store
     * requests and picks the device's home zone.
     */
    public final void bindZones(){
        BaseAdapter adapter = new ZoneAdapter();
        zoneSpinner.setAdapter(adapter);

        storeAdapter = new StoreAdapter();
        storeSpinner.setAdapter(storeAdapter);

        zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the zone id back from the row's num TextView rather than from zoneList.
                // This relies on ZoneAdapter writing the id into that view.
                TextView textView = view.findViewById(R.id.num);
                new RequestThread("/GetAssignStoreSelect.html", "&areaid=" + textView.getText().toString().trim(), 1055).start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Selects the last zone whose trimmed id equals the area code. With no match, the spinner
        // keeps its initial selection.
        for (int i=0;i<zoneList.length();i++) {
            JSONObject jsonObject = (JSONObject)zoneList.opt(i);

            try {
                String key = jsonObject.getString("id");
                key = key.trim();
                if (key.equals(ApiClient.getAreaCode())) {
                    zoneSpinner.setSelection(i);
                }
            } catch (JSONException e) {
            }
        }

        // Requests stores for the device's area directly, independent of the zone listener.
        new RequestThread("/GetAssignStoreSelect.html", "&areaid=" + ApiClient.getAreaCode(), 1055).start();
    }

    public final void bindStores() {
        // Re-enables confirm, which a short store reply disables.
        confirmButton.setClickable(true);
        storeAdapter.notifyDataSetChanged();
        // Preselects the last store whose trimmed id equals the trimmed ApiClient.storeCode. If
        // none matches, the current spinner position stays.
        for (int i=0;i<storeList.length();i++) {
            JSONObject jsonObject = (JSONObject)storeList.opt(i);

            try {
                String key = jsonObject.getString("id");
                key = key.trim();
                if (key.equals(ApiClient.storeCode.toString().trim())) {
                    storeSpinner.setSelection(i);
                }
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public void onBackPressed(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("isCurrentStore", 1);
        intent.putExtras(bundle);
        setResult(1053, intent);
        finish();
    }

    /**
     * Created during activity construction on the main thread, so handleResponse runs there and
     * may update the spinners.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // String.valueOf yields "null" when obj is null, which RequestThread leaves when
            // sendRequest throws. That text is 4 characters, so it reaches the short-reply
            // branches below rather than the empty-response toast.
            handleResponse(String.valueOf(msg.obj), msg.what);
            super.handleMessage(msg);
        }
    };

    public final void handleResponse(String response, Integer requestId){
        JSONObject responseBody;
        if(response.length() == 0){
            ServiceUtils.showNoticeToast(this, DebugLog.messageFor(requestId));
        }else{
            switch(requestId){
                case 1054: // zones
                    DebugLog.log("区域数据 response=[" + response + "]");
                    // Zone replies of 10 characters or fewer, such as "[]" or "null", are treated
                    // as a failed load, and nothing is bound.
                    if(response.length() <= 10){
                        ServiceUtils.showNoticeToast(reConfigUnitActivity.this, "区域数据获取异常.");
                    }else{
                        try{
                            zoneList = new JSONArray(response);
                            bindZones();
                        }catch(JSONException e){
                            ServiceUtils.showNoticeToast(reConfigUnitActivity.this, "区域数据获取异常.");
                        }
                    }
                    break;
                case 1055:
                    DebugLog.log("门店数据 response=[" + response + "]");
                    if(response.length() <= 10){
                        ServiceUtils.showNoticeToast(reConfigUnitActivity.this, "门店数据获取异常.");
                        // A short store reply empties the list, refreshes the spinner and disables
                        // confirm, so the previous zone's stores cannot be submitted.
                        storeList = new JSONArray();
                        storeAdapter.notifyDataSetChanged();
                        confirmButton.setClickable(false);
                    }else{
                        try{
                            storeList = new JSONArray(response);
                            bindStores();
                        }catch(JSONException e){
                        }
                    }
                    break;
                case 1020:
                    DebugLog.log("更新门店 response=[" + response + "]");
                    try{
                        responseBody = new JSONObject(response);
                        if(responseBody.getBoolean("IsError")){
                            // On failure, the server's Message text is shown and the dialog stays
                            // open for another try.
                            ServiceUtils.showNoticeToast(reConfigUnitActivity.this, "指派失败，原因:" + responseBody.getString("Message"));
                        }else{
                            ServiceUtils.showNoticeToast(reConfigUnitActivity.this, "指派施工门店成功，配置完成!");
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // Trimmed selectedStoreId is compared with ApiClient.storeCode as it
                            // stands. For example, a selected id "S01" against store code "S01"
                            // gives 1, and "S02" gives 0.
                            if(selectedStoreId.trim().equals(ApiClient.storeCode)) {
                                bundle.putInt("isCurrentStore", 1);
                            } else {
                                bundle.putInt("isCurrentStore", 0);
                            }
                            intent.putExtras(bundle);
                            setResult(1053, intent);
                            finish();
                        }
                    }catch(JSONException e){
                        ServiceUtils.showNoticeToast(reConfigUnitActivity.this, "指派施工门店失败,请稍后重试.");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs ApiClient.sendRequest off the main thread and posts exactly one message tagged with
     * requestCode. The message is sent even when the request throws, in which case obj stays null.
     */
    public class RequestThread extends Thread{
        public String path, params;
        public Integer requestCode;
        public RequestThread(String path, String params, Integer requestCode){
            this.path = path;
            this.params = params;
            this.requestCode = requestCode;
        }

        @Override
        public void run(){
            Message msg = handler.obtainMessage();
            msg.what = requestCode;
            try{
                if (false) {
                    throw (MalformedURLException) null;
                }
                switch(requestCode){
                    default:
                        msg.obj = ApiClient.sendRequest(path, params, "", requestCode);
                        break;
                }
            }catch(MalformedURLException e){
                DebugLog.log("请求服务项目信息异常.");
            }
            handler.sendMessage(msg);
            super.run();
        }
    }

    /**
     * Reads the zoneList field on every call, so a replaced array shows up at the next refresh.
     */
    public class ZoneAdapter extends BaseAdapter {

        public ZoneAdapter(){

        }

        @Override
        public int getCount(){
            return zoneList.length();
        }

        @Override
        public Object getItem(int position){
            return position;
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent){
            // Inflates a fresh row each time without reusing convertView. The num, text and value
            // columns come from the zone's id, text and value.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_dropdown_select_adapter, null);
            TextView num = layout.findViewById(R.id.num);
            TextView text = layout.findViewById(R.id.text);
            TextView value = layout.findViewById(R.id.value);
            JSONObject json = (JSONObject)zoneList.opt(i);
            try{
                // The num column carries the zone id, which the zone selection listener reads back
                // to build the store request.
                num.setText(ServiceUtils.trimOrEmpty(json.getString("id")));
                text.setText(ServiceUtils.trimOrEmpty(json.getString("text")));
                value.setText(ServiceUtils.trimOrEmpty(json.getString("value")));
            }catch(JSONException e){
                DebugLog.log("Err.jdCarDispatch dropdown json format error.");
            }
            return layout;
        }
    }

    /**
     * Like ZoneAdapter, but reads the storeList field on each call. This is why bindStores and the
     * short-reply branch only need notifyDataSetChanged after replacing the array.
     */
    public class StoreAdapter extends BaseAdapter {

        public StoreAdapter(){

        }

        @Override
        public int getCount(){
            return storeList.length();
        }

        @Override
        public Object getItem(int position){
            return position;
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent){
            // Fresh row per call. The id, text and value of the store object fill the num, text
            // and value columns.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_dropdown_select_adapter, null);
            TextView num = layout.findViewById(R.id.num);
            TextView text = layout.findViewById(R.id.text);
            TextView value = layout.findViewById(R.id.value);
            JSONObject json = (JSONObject)storeList.opt(i);
            try{
                num.setText(ServiceUtils.trimOrEmpty(json.getString("id")));
                text.setText(ServiceUtils.trimOrEmpty(json.getString("text")));
                value.setText(ServiceUtils.trimOrEmpty(json.getString("value")));
            }catch(JSONException e){
                DebugLog.log("Err.jdCarDispatch dropdown json format error.");
            }
            return layout;
        }
    }
}
