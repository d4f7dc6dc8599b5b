/*
 * Lets the user pick a store for one service entry and enter its price, and writes both straight
 * into the shared jdServiceRecordItem.serviceITEMS entry at the index passed as "position".
 * onCreate starts a RequestThread for the area list (type 1054). The reply reaches handleResponse
 * on the main thread through handler. If the area list is not empty, requestStoreList installs the
 * spinner adapter and fetches the stores for ApiClient.getAreaCode() (type 1055). The store reply
 * fills storeList, which DropdownAdapter draws and selectCurrentStore uses to preselect
 * ApiClient.storeCode; cancel, confirm and back all finish with result code 1053.
 */
package com.zy.Smartstore.order;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;

import java.net.MalformedURLException;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServiceUtils;
import unnamed.DebugLog;
import unnamed.ApiClient;
import unnamed.DisplayScaler;

public class ConfigOutrepairUnitActivity extends Activity {
    /**
     * Only its length is read, to decide whether the store request is sent; each successful area
     * reply replaces it rather than appending to it.
     */
    public JSONArray areaList=new JSONArray();
    /**
     * Rows of the store spinner, each expected to carry "id", "text" and "value". The confirm
     * handler reads the row at the spinner's selected index, so this array and the adapter must
     * stay in step, with notifyDataSetChanged after each replacement.
     */
    public JSONArray storeList=new JSONArray();
    /**
     * Null until requestStoreList runs. handleResponse for type 1055 calls it, which works only
     * because the 1055 request is sent from requestStoreList after the adapter is assigned.
     */
    public DropdownAdapter unitAdapter;
    public Spinner unitSpinner;
    public EditText priceInput;
    public TextView cancelView,confirmView;
    public jdServiceRecord serviceRecord;
    /**
     * Index into jdServiceRecordItem.serviceITEMS, taken from the "position" extra. A value of -1,
     * which is also the default when the extra is absent, turns off every write to that list.
     */
    public Integer position=-1;

    @Override
    public Resources getResources() {
        // Every resource lookup through this activity gets the result of DisplayScaler.scale
        // applied to the default resources with 1280.
        return DisplayScaler.scale(super.getResources(), 1280);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.re_config_unit_activity);
        this.priceInput=this.findViewById(R.id.outrepairPrice);
        this.unitSpinner=this.findViewById(R.id.spUnit);
        this.cancelView=this.findViewById(R.id.cancel);
        this.confirmView=this.findViewById(R.id.confirm);
        Intent mIntent=this.getIntent();
        this.serviceRecord= (jdServiceRecord) mIntent.getSerializableExtra("ServiceRecord");
        this.position=mIntent.getIntExtra("position",-1);
        // There is no action check here, so the first touch event of any gesture (normally
        // ACTION_DOWN) already finishes the screen without saving a store.
        this.cancelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Intent i=new Intent();
                ConfigOutrepairUnitActivity.this.setResult(1053,i);
                ConfigOutrepairUnitActivity.this.finish();
                return false;
            }
        });
        this.confirmView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true for the down and move events keeps this view receiving the
                // gesture, so the work below runs once, when the finger lifts.
                if(motionEvent.getAction()!=MotionEvent.ACTION_UP){
                    return true;
                }
                // Both a real position and a loaded store list are needed. Otherwise only a notice
                // is shown, and the screen still closes with the same result code.
                if(!ConfigOutrepairUnitActivity.this.position.equals(-1)&&ConfigOutrepairUnitActivity.this.storeList.length()>0){
                    // The spinner index is used directly as an index into storeList. This holds
                    // because DropdownAdapter draws row i from storeList element i.
                    JSONObject obj=(JSONObject) ConfigOutrepairUnitActivity.this.storeList.opt(ConfigOutrepairUnitActivity.this.unitSpinner.getSelectedItemPosition());
                    try {
                        jdServiceRecordItem.serviceITEMS.get(ConfigOutrepairUnitActivity.this.position).setStorecode(obj.getString("id"));
                        jdServiceRecordItem.serviceITEMS.get(ConfigOutrepairUnitActivity.this.position).setStorename(obj.getString("text"));
                    } catch (JSONException e) {}
                }else{
                    ServiceUtils.showNoticeToast(ConfigOutrepairUnitActivity.this,"门店数据获取异常,请确认网络连接状态是否异常.");
                }
                // Reached on both branches, so the caller gets 1053 whether or not a store was
                // written.
                Intent i=new Intent();
                ConfigOutrepairUnitActivity.this.setResult(1053,i);
                ConfigOutrepairUnitActivity.this.finish();
                return false;
            }
        });

        this.priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,  int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // drop the last character when the input is a lone ".", not a decimal number, or zero
                if(s!=null){
                    // Three cases cut the last character: the whole text is ".", the text fails
                    // ServiceUtils.decimalPattern, or it passes but its value is zero. For
                    // example, if the pattern accepts "0", typing it as the first character leaves
                    // the field empty. setText fires this watcher again, so the shortened text is
                    // checked in turn.
                    if(!".".equals(ConfigOutrepairUnitActivity.this.priceInput.getText().toString().trim())){
                        if(Pattern.matches(ServiceUtils.decimalPattern,ConfigOutrepairUnitActivity.this.priceInput.getText().toString().trim())){
                            Double priceInput=Double.parseDouble(ConfigOutrepairUnitActivity.this.priceInput.getText().toString().trim());
                            if(0.0==priceInput){
                                final String str = ConfigOutrepairUnitActivity.this.priceInput.getText().toString().trim();
                                if (ConfigOutrepairUnitActivity.this.priceInput.getText().toString().length() >= 1) {
                                    ConfigOutrepairUnitActivity.this.priceInput.setText(str.substring(0, ConfigOutrepairUnitActivity.this.priceInput.getText().toString().length() - 1));
                                    ConfigOutrepairUnitActivity.this.priceInput.setSelection(ConfigOutrepairUnitActivity.this.priceInput.getText().toString().length());
                                }
                                return;
                            }
                        }else{
                            final String str = ConfigOutrepairUnitActivity.this.priceInput.getText().toString().trim();
                            if (ConfigOutrepairUnitActivity.this.priceInput.getText().toString().length() >= 1) {
                                ConfigOutrepairUnitActivity.this.priceInput.setText(str.substring(0, ConfigOutrepairUnitActivity.this.priceInput.getText().toString().length() - 1));
                                ConfigOutrepairUnitActivity.this.priceInput.setSelection(ConfigOutrepairUnitActivity.this.priceInput.getText().toString().length());
                            }
                            return;
                        }
                    }else{
                        final String str = ConfigOutrepairUnitActivity.this.priceInput.getText().toString().trim();
                        if (ConfigOutrepairUnitActivity.this.priceInput.getText().toString().length() >= 1) {
                            ConfigOutrepairUnitActivity.this.priceInput.setText(str.substring(0, ConfigOutrepairUnitActivity.this.priceInput.getText().toString().length() - 1));
                            ConfigOutrepairUnitActivity.this.priceInput.setSelection(ConfigOutrepairUnitActivity.this.priceInput.getText().toString().length());
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // keep at most two decimal places
                String editable = s.toString();
                // indexOf > 0 skips text with no point and text that starts with ".". Example:
                // "12.345" has its point at 2 and three digits after it, so delete(5, 6) removes
                // the "5" and leaves "12.34".
                int ponit = editable.indexOf(".");
                if (ponit > 0) {
                    int length = editable.length() - ponit - 1;
                    if (length > 2) {
                        s.delete(ponit + 3, ponit + 4);
                    }
                }
                // Every change, including clearing the field, is saved as the entry's sale price
                // when a position was given.
                if(!ConfigOutrepairUnitActivity.this.position.equals(-1)){
                    jdServiceRecordItem.serviceITEMS.get(position).setSaleprice(ConfigOutrepairUnitActivity.this.priceInput.getText().toString().trim());
                }
            }
        });
        // Only the area request starts here; the store request is chained from handleResponse once
        // areas arrive.
        Thread getAreaThread=new RequestThread("/GetStoreArea.html","",1054);
        getAreaThread.start();
    }

    /**
     * Creates a fresh adapter on each run, so a repeated area reply rebinds the spinner. It then
     * asks for the stores of ApiClient.getAreaCode() under request type 1055.
     */
    public final void requestStoreList(){
        this.unitAdapter=new DropdownAdapter();
        this.unitSpinner.setAdapter(this.unitAdapter);
        Thread getDataThread=new RequestThread("/GetAssignStoreSelect.html", "&areaid=" + ApiClient.getAreaCode(), 1055);
        getDataThread.start();
    }

    /**
     * Presents storeList in the spinner. getView inflates a new row view on each call instead of
     * reusing the one passed in, and getItem returns only the index, so callers read row data from
     * storeList themselves.
     */
    public class DropdownAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ConfigOutrepairUnitActivity.this.storeList.length();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view2=LayoutInflater.from(ConfigOutrepairUnitActivity.this.getApplicationContext()).inflate(R.layout.layout_dropdown_select_adapter,null);
            TextView num=(TextView)view2.findViewById(R.id.num);
            TextView text=(TextView)view2.findViewById(R.id.text);
            TextView value=(TextView)view2.findViewById(R.id.value);
            JSONObject obj=(JSONObject) ConfigOutrepairUnitActivity.this.storeList.opt(i);
            try {
                // If a key is missing, getString throws. The fields after it stay empty, while
                // those before it keep their text.
                num.setText(ServiceUtils.trimOrEmpty(obj.getString("id")));
                text.setText(ServiceUtils.trimOrEmpty(obj.getString("text")));
                value.setText(ServiceUtils.trimOrEmpty(obj.getString("value")));
            } catch (JSONException e) {
                DebugLog.log("Err.jdCarDispatch dropdown json format error.");
            }
            return view2;
        }
    }

    /**
     * Created during activity construction, so it is bound to the main thread's looper and
     * handleResponse runs where views may be touched. A null msg.obj becomes the four-character
     * string "null", which the length check in handleResponse treats as a failed fetch.
     */
    public Handler handler=new Handler(){
        public void handleMessage(Message msg){
            ConfigOutrepairUnitActivity.this.handleResponse(String.valueOf(msg.obj),msg.what);
            super.handleMessage(msg);
        }
    };

    /**
     * Any response of 10 characters or fewer is treated as a failed fetch. Malformed JSON shows a
     * notice and leaves the previous list in place, because the field is only reassigned after
     * parsing succeeds.
     */
    public final void handleResponse(String response,Integer requestType){
        // An empty reply gets the generic notice for its request type and no further handling.
        if (response.length() == 0) {
            String requestTypeNotice=DebugLog.getRequestNotice(requestType);
            ServiceUtils.showNoticeToast(ConfigOutrepairUnitActivity.this, requestTypeNotice);
            return;
        }
        switch (requestType){
            case 1054:
                DebugLog.log("区域数据 response=[" + response + "]");
                if (response.length() <= 10) {
                    ServiceUtils.showNoticeToast(ConfigOutrepairUnitActivity.this, "区域数据获取异常.");
                } else {
                    try {
                        // An empty array here ends the chain silently: no store request is made
                        // and the spinner never gets an adapter.
                        this.areaList=new JSONArray(response);
                        if(this.areaList.length()>0){
                            requestStoreList();
                        }
                    } catch (JSONException e) {
                        ServiceUtils.showNoticeToast(ConfigOutrepairUnitActivity.this, "区域数据获取异常.");
                    }
                }
                break;
            case 1055:
                DebugLog.log("门店数据 response=[" + response + "]");
                if (response.length() <= 10) {
                    ServiceUtils.showNoticeToast(ConfigOutrepairUnitActivity.this, "门店数据获取异常.");
                    // Clearing storeList makes the spinner show no rows and sends the confirm
                    // handler into its notice branch.
                    this.storeList=new JSONArray();
                    this.unitAdapter.notifyDataSetChanged();
                    this.confirmView.setClickable(false);
                } else {
                    try {
                        this.storeList=new JSONArray(response);
                        if(this.storeList.length()>0){
                            // selectCurrentStore is skipped for an empty array, so this reply does
                            // not re-enable confirm.
                            selectCurrentStore();
                        }
                    } catch (JSONException e) {
                        ServiceUtils.showNoticeToast(ConfigOutrepairUnitActivity.this, "门店数据获取异常.");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enables confirm, refreshes the spinner from the new storeList, then selects the row whose
     * trimmed "id" equals the trimmed ApiClient.storeCode. The loop does not stop at a match, so
     * with duplicate ids the last one wins. With no match the spinner keeps its current selection,
     * and a row without "id" is passed over.
     */
    public final void selectCurrentStore(){
        this.confirmView.setClickable(true);
        this.unitAdapter.notifyDataSetChanged();
        for(int i=0;i<this.storeList.length();i++){
            JSONObject obj=(JSONObject) this.storeList.opt(i);
            try {
                if(obj.getString("id").trim().equals(ApiClient.storeCode.toString().trim())){
                    this.unitSpinner.setSelection(i);
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Runs one request off the main thread and posts the reply to handler, with what set to the
     * request type. Only 1054 and 1055 trigger a call. For any other type, or when sendRequest
     * throws MalformedURLException, msg.obj stays null and the message is still sent.
     */
    public class RequestThread extends Thread{
        public String requestPath,requestParams;
        public Integer requestType;

        public RequestThread(String requestPath,String requestParams,Integer requestType){
            this.requestPath=requestPath;
            this.requestParams=requestParams;
            this.requestType=requestType;
        }

        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = this.requestType;
            try {
                switch (this.requestType) {
                    case 1054:
                        msg.obj = ApiClient.sendRequest(this.requestPath,this.requestParams, "", requestType);
                        break;
                    case 1055:
                        msg.obj = ApiClient.sendRequest(this.requestPath,this.requestParams, "", requestType);
                        break;
                }
            } catch (MalformedURLException e) {
                DebugLog.log("请求服务项目信息异常.");
            }
            handler.sendMessage(msg);
            super.run();
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same 1053 code as cancel and confirm, so the caller cannot tell the exit path
        // from the result code alone.
        Intent i=new Intent();
        ConfigOutrepairUnitActivity.this.setResult(1053,i);
        ConfigOutrepairUnitActivity.this.finish();
    }
}
