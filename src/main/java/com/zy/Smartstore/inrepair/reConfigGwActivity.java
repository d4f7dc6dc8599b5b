/*
 * Lets the user move a work item to another station: it reads order IDs from a CarRecord or a
 * GxRecord passed in the launching Intent, requests the station list, shows it in a spinner and,
 * on confirm, posts the chosen station. Both network calls run on HttpRequestThread. Their replies
 * reach handleResponse through handler, keyed by request code: 1017 for the list and 1020 for the
 * update. bindStations must run after stationList is parsed, because the confirm listener is only
 * attached there. Every exit path returns result code 1031 with stationid and stationname extras,
 * and both are empty when nothing was assigned.
 */
package com.zy.Smartstore.inrepair;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.adapter.JSONHelper;
import com.zy.record.CarRecord;
import com.zy.record.GwRecord;
import com.zy.record.GxRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.HttpRequestThread;
import unnamed.ServiceUtils;

public class reConfigGwActivity extends Activity{

    /**
     * IDs copied from the incoming record and trimmed (empty when missing), then sent as query
     * parameters in both requests.
     */
    public String orderId = "";
    public String serviceId = "";
    public String serviceTypeId = "";
    public String orderItemId = "";

    public JSONArray stationList;
    public Spinner stationSpinner;
    public TextView closeButton, confirmButton;
    /**
     * Starts true, so bindStations shows the load-failure toast unless a station reply has parsed
     * successfully.
     */
    public Boolean stationsMissing = true;

    /**
     * Filled from the selected station on confirm, but handed back to the caller only after the
     * 1020 reply reports success.
     */
    public String stationId = "", stationName = "";

    /**
     * Chooses which record supplies the IDs here and which procedure ID is sent on confirm.
     */
    public Boolean isCarRecord = false;

    public CarRecord carRecord;
    public GxRecord gxRecord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.re_config_gw_activity);

        stationSpinner = findViewById(R.id.spgw);
        closeButton = findViewById(R.id.close);
        confirmButton = findViewById(R.id.confirm);

        Intent intent = getIntent();

        // The assignment inside the condition stores the flag and branches on it in one step. A
        // car record supplies its own service type and uses its id as the order item id. A
        // GxRecord takes the service type from a separate "servicetypeid" extra and the order item
        // id from getOrderitemid.
        if(isCarRecord = intent.getBooleanExtra("isCarRecord", false)){
            carRecord = (CarRecord)intent.getSerializableExtra("carRecord");
            orderId = ServiceUtils.trimOrEmpty(carRecord.getOrderid());
            serviceId = ServiceUtils.trimOrEmpty(carRecord.getServiceid());
            serviceTypeId = ServiceUtils.trimOrEmpty(carRecord.getServicetypeid());
            orderItemId = ServiceUtils.trimOrEmpty(carRecord.getId());
        }else{
            gxRecord = (GxRecord) intent.getSerializableExtra("gxRecord");
            orderId = ServiceUtils.trimOrEmpty(gxRecord.getOrderid());
            serviceId = ServiceUtils.trimOrEmpty(gxRecord.getServiceid());
            serviceTypeId = ServiceUtils.trimOrEmpty(intent.getStringExtra("servicetypeid"));
            orderItemId = ServiceUtils.trimOrEmpty(gxRecord.getOrderitemid());
        }

        // Closing returns empty station fields under the same result code 1031 that success uses,
        // so the caller can only tell the cases apart by the empty stationid.
        closeButton.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event){
                Intent intent = new Intent();
                intent.putExtra("stationid", "");
                intent.putExtra("stationname", "");
                setResult(1031, intent);
                finish();
                return false;
            }
        });

        // Requests stations for this order, passing the service ID as midtypeid. The reply is
        // handled under code 1017.
        new HttpRequestThread("/GetStation.html", "&orderid=" + orderId + "&servicetypeid=" + serviceTypeId + "&midtypeid=" + serviceId + "&status=0", 1017, handler).start();
    }

    @Override
    public Resources getResources(){
        // Every resource lookup from this activity goes through DisplayScaler with 1280 as its
        // argument.
        return DisplayScaler.scale(super.getResources(), 1280);
    }

    /**
     * Debounce timestamp shared by all confirm touches.
     */
    public long lastClickTime = 0;

    /**
     * Called only from the 1017 branch of handleResponse. It binds the adapter and attaches the
     * confirm listener only when stationList parsed.
     */
    public final void bindStations(){
        if(!stationsMissing){
            BaseAdapter adapter = new StationAdapter(stationList);
            stationSpinner.setAdapter(adapter);
            confirmButton.setOnTouchListener(new View.OnTouchListener(){
                public boolean onTouch(View v, MotionEvent event){
                    // A touch counts only if more than 3000 ms have passed since the last accepted
                    // one. For example, a touch at 10000 is accepted, one at 12000 is ignored and
                    // one at 13001 is accepted. This matters because a touch listener receives
                    // several events per press, and without the check each would send its own
                    // update request.
                    if((System.currentTimeMillis() - lastClickTime) > 3000){
                        lastClickTime = System.currentTimeMillis();
                        // The spinner position indexes stationList directly, because
                        // StationAdapter shows that same array in the same order.
                        JSONObject station = (JSONObject)stationList.opt(stationSpinner.getSelectedItemPosition());
                        try{
                            stationId = station.getString("id");
                            stationName = station.getString("text");

                            // ProcedureID is the car record's procedure id, or the GxRecord's own
                            // id. The reply is handled under code 1020.
                            new HttpRequestThread("/UpdateProcedureStation.html", "&orderitemid=" + orderItemId + "&orderid=" + orderId + "&midtypeid=" + serviceId + "&ProcedureID=" + (isCarRecord ? carRecord.getProcedureid() : gxRecord.getId()) + "&StationID=" + station.getString("id"), 1020, handler).start();


                        }catch(JSONException e){
                            DebugLog.log("Err. Re config gw error.");
                        }
                    }
                    return false;
                }
            });
            confirmButton.setClickable(true);
        }else{
            ServiceUtils.showNoticeToast(this, "工位数据加载失败.");
        }
    }

    @Override
    public void onBackPressed(){
        Intent intent = new Intent();
        intent.putExtra("stationid", "");
        intent.putExtra("stationname", "");
        setResult(1031, intent);
        finish();
    }

    /**
     * The field initializer runs while the activity is built on the main thread, so replies are
     * handled there and may update views.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // String.valueOf turns a null obj into the 4-character text "null". A reply without a
            // body therefore skips the empty branch and falls into the short-reply checks below.
            handleResponse(String.valueOf(msg.obj), msg.what);
            super.handleMessage(msg);
        }
    };

    /**
     * An empty response shows the per-code message from DebugLog. Otherwise the request code
     * selects how the body is parsed.
     */
    public final void handleResponse(String response, Integer requestId){
        JSONObject responseBody;
        if(response.length() == 0){
            ServiceUtils.showNoticeToast(this, DebugLog.messageFor(requestId));
        }else{
            switch(requestId){
                case 1017: // gw response
                    DebugLog.log("gw response=[" + response + "] length=[" + response.length() + "]");
                    // Replies of 10 characters or fewer count as "no free stations". For example,
                    // "[]" (2 chars) or "null" (4 chars) land here.
                    if(response.length() <= 10) {
                        ServiceUtils.showNoticeToast(this, "当前没有空闲工位信息,不能对工位进行重新指派.");
                        stationsMissing = true;
                    }else{
                        stationsMissing = false;
                        try{
                            // If parsing fails, the flag flips back to true, so bindStations shows
                            // the failure toast instead of binding.
                            stationList = new JSONArray(response);
                        }catch (JSONException e){
                            stationsMissing = true;
                        }
                        bindStations();
                    }
                    break;
                case 1020:
                    DebugLog.log("MSG_UP_PROCEDURE_STATION response=[" + response + "]");
                    try{
                        responseBody = new JSONObject(response);
                        // Only IsError=false closes the dialog. A body without that key throws
                        // JSONException, which is just logged and leaves the dialog open.
                        if(responseBody.getBoolean("IsError")){
                            ServiceUtils.showNoticeToast(this, "工位指派失败,请重新确定.");
                        }else{
                            ServiceUtils.showNoticeToast(this, "工位指派成功.");
                            Intent intent = new Intent();
                            intent.putExtra("stationid", stationId);
                            intent.putExtra("stationname", stationName);
                            setResult(1031, intent);
                            finish();
                        }
                    }catch(JSONException e){
                        DebugLog.log("loadResponse Receive Msg Format Error.");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Spinner adapter that renders each station object as a four-column row.
     */
    public class StationAdapter extends BaseAdapter {

        public JSONArray stations;
        /**
         * Fixed at construction, so the adapter never sees later changes to the array.
         */
        public int count = 0;

        public StationAdapter(JSONArray stations){
            this.stations = stations;
            count = stations.length();
        }

        @Override
        public int getCount(){
            return count;
        }

        @Override
        public Object getItem(int position){
            // Returns the position, not the object; callers read the object from stationList
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent){
            // A new row is inflated on every call, and convertView is not reused.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_dropdown_select_adapter, null);
            TextView num = layout.findViewById(R.id.num);
            TextView text = layout.findViewById(R.id.text);
            TextView value = layout.findViewById(R.id.value);
            TextView status = layout.findViewById(R.id.status);
            JSONObject json = (JSONObject) stations.opt(i);
            try{
                if (false) {
                    throw (JSONException) null;
                }
                // JSONHelper maps the raw station object into a GwRecord, whose id, text, value
                // and status fill the four columns.
                GwRecord gwRecord = JSONHelper.parseObject(json, GwRecord.class);
                num.setText(ServiceUtils.trimOrEmpty(gwRecord.getId()));
                text.setText(ServiceUtils.trimOrEmpty(gwRecord.getText()));
                value.setText(ServiceUtils.trimOrEmpty(gwRecord.getValue()));
                status.setText(ServiceUtils.trimOrEmpty(gwRecord.getStatus()));
            }catch(JSONException e){
                DebugLog.log("Err.jdCarDispatch dropdown json format error.");
            }
            return layout;
        }
    }
}
