/*
 * Lists the products of one meal with editable quantities and keeps a running total. onCreate
 * restores the session, empties jdServiceRecordItem.tmpSearchDynITEMS and fetches the meal's items
 * with request type 1099. handleResponse rebuilds that list from the reply's Rows and, unless
 * doLoadRecord is set, merges it with tmpSelectedDynITEMS so earlier quantities carry over.
 * ProductAdapter draws tmpSearchDynITEMS; every quantity change, typed or from the plus and minus
 * buttons, is written to the item, passed to jdServiceRecordItem.updateDynProductITEMS and
 * followed by updateTotal. Closing and back both finish with result code 1099.
 */
package com.zy.Smartstore.order;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.adapter.JSONHelper;
import com.zy.record.DynProductItem;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecordItem;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServiceUtils;
import unnamed.DebugLog;
import unnamed.HttpRequestThread;
import unnamed.DisplayScaler;

public class DynProductConfigActivity extends Activity {
    public ListView productList;
    public TextView totalView;
    public Button closeButton;
    /**
     * Taken from the "doLoadRecord" extra, false when absent. True takes the reply's rows as they
     * are; false merges them with the items already selected.
     */
    public Boolean doLoadRecord=false;
    /**
     * The last Rows array received, kept only until the next reply replaces it.
     */
    public JSONArray rows=new JSONArray();
    public ProductAdapter adapter;
    /**
     * Replaced by the "productRecord" extra in onCreate; its meal id becomes the mealid request
     * parameter.
     */
    public jdServiceProduct productRecord=new jdServiceProduct();
    public final String prefsName = "settings";
    public SharedPreferences settingPrefs;

    @Override
    public Resources getResources() {
        return DisplayScaler.scale(super.getResources(), 1280);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dyn_product_config);
        // The session is restored before the request below is built.
        this.settingPrefs=this.getSharedPreferences(prefsName,MODE_PRIVATE);
        ServiceUtils.restoreSession(this.settingPrefs);
        Intent mIntent = this.getIntent();
        this.productRecord= (jdServiceProduct) mIntent.getSerializableExtra("productRecord");
        this.doLoadRecord=mIntent.getBooleanExtra("doLoadRecord",false);
        this.closeButton=(Button) this.findViewById(R.id.btnClose);
        this.productList=(ListView) this.findViewById(R.id.dynProductList);
        this.totalView=(TextView)this.findViewById(R.id.totalCount);
        // Only the search list is emptied. tmpSelectedDynITEMS keeps what was put there before
        // this screen, which the merge in handleResponse relies on.
        jdServiceRecordItem.tmpSearchDynITEMS.clear();
        this.adapter=new ProductAdapter();
        this.productList.setAdapter(this.adapter);
        this.closeButton.setOnClickListener(this.closeListener);
        // handler and 1099 are handed to HttpRequestThread; handleResponse acts only on type 1099.
        Thread insProductThread=new HttpRequestThread("/getDynCardProductItemList.html", "&mealid=" + ServiceUtils.trimOrEmpty(this.productRecord.getMealid()), 1099, this.handler);
        insProductThread.start();
    }

    public OnClickListener closeListener=new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only btnClose is handled; a click from any other view this listener is attached to
            // does nothing.
            switch (view.getId()) {
                case R.id.btnClose:
                    Intent i=new Intent();
                    DynProductConfigActivity.this.setResult(1099,i);
                    DynProductConfigActivity.this.finish();
                    break;
            }
        }
    };

    public class ProductAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The total is recomputed whenever the list asks for its size, which includes each
            // notifyDataSetChanged. The total therefore follows a reload without a separate call.
            DynProductConfigActivity.refreshTotals(DynProductConfigActivity.this);
            return jdServiceRecordItem.tmpSearchDynITEMS.size();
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row view is inflated on each call, so every row gets its own EditText with
            // exactly one quantity watcher; the view passed in is not reused.
            View view2=LayoutInflater.from(DynProductConfigActivity.this.getApplicationContext()).inflate(R.layout.dyn_product_config_adapter,null);
            TextView no=(TextView)view2.findViewById(R.id.no);
            TextView itemtypename=(TextView)view2.findViewById(R.id.itemtypename);
            TextView itemname=(TextView)view2.findViewById(R.id.itemname);
            final EditText quantity=(EditText)view2.findViewById(R.id.quantity);
            TextView usefor=(TextView)view2.findViewById(R.id.usefor);
            TextView price=(TextView)view2.findViewById(R.id.price);
            ImageView add=(ImageView) view2.findViewById(R.id.add);
            ImageView reduce=(ImageView) view2.findViewById(R.id.reduce);
            // Even positions use color tb1 and odd ones tb2, giving striped rows.
            if (position % 2 == 0) {
                view2.setBackgroundColor(DynProductConfigActivity.this.getResources().getColor(R.color.tb1));
            } else {
                view2.setBackgroundColor(DynProductConfigActivity.this.getResources().getColor(R.color.tb2));
            }
            quantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,  int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // drop the last character when the input is a lone "." or not a decimal number
                    if(s!=null){
                        // A lone "." or text that fails ServiceUtils.decimalPattern loses its last
                        // character. Unlike the price screen, a zero quantity is kept. setText
                        // fires this watcher again on the shortened text.
                        if(!".".equals(quantity.getText().toString().trim())){
                            if(Pattern.matches(ServiceUtils.decimalPattern,quantity.getText().toString().trim())){
                                return;
                            }else{
                                final String str = quantity.getText().toString().trim();
                                if (quantity.getText().toString().length() >= 1) {
                                    quantity.setText(str.substring(0, quantity.getText().toString().length() - 1));
                                    quantity.setSelection(quantity.getText().toString().length());
                                }
                                return;
                            }
                        }else{
                            final String str = quantity.getText().toString().trim();
                            if (quantity.getText().toString().length() >= 1) {
                                quantity.setText(str.substring(0, quantity.getText().toString().length() - 1));
                                quantity.setSelection(quantity.getText().toString().length());
                            }
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // keep at most two decimal places
                    String editable = s.toString();
                    // Example: "1.256" has its point at 1 and three decimals, so delete(4, 5)
                    // drops the "6" and leaves "1.25". Text starting with "." is left alone
                    // because indexOf must be above 0.
                    int ponit = editable.indexOf(".");
                    if (ponit > 0) {
                        int length = editable.length() - ponit - 1;
                        if (length > 2) {
                            s.delete(ponit + 3, ponit + 4);
                        }
                    }
                    // Runs for every text change, so each edit updates the row item,
                    // updateDynProductITEMS and the total together.
                    jdServiceRecordItem.tmpSearchDynITEMS.get(position).setQuantity(quantity.getText().toString().trim());
                    jdServiceRecordItem.updateDynProductITEMS(
                            ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchDynITEMS.get(position).getMealid()),
                            ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchDynITEMS.get(position).getId()),
                            quantity.getText().toString().trim()
                            );
                    DynProductConfigActivity.refreshTotals(DynProductConfigActivity.this);
                }
            });
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The step starts from the stored quantity, not the field text. Example:
                    // stored "2" becomes 3.0 and the field shows "3.0". The setText already
                    // triggers the watcher's save, and the lines after it store the same value
                    // again.
                    Double nowQuntity=ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSearchDynITEMS.get(position).getQuantity());
                    nowQuntity+=1;
                    quantity.setText(String.valueOf(nowQuntity));
                    jdServiceRecordItem.tmpSearchDynITEMS.get(position).setQuantity(nowQuntity.toString());
                    jdServiceRecordItem.updateDynProductITEMS(
                            ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchDynITEMS.get(position).getMealid()),
                            ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchDynITEMS.get(position).getId()),
                            nowQuntity.toString()
                    );
                    DynProductConfigActivity.refreshTotals(DynProductConfigActivity.this);
                }
            });
            reduce.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Double nowQuntity=ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSearchDynITEMS.get(position).getQuantity());
                    // Clamped at zero: 1.0 gives 0.0, and 0.5 gives 0.0 rather than -0.5. The int
                    // 0 is widened to double in the conditional, so the field shows "0.0".
                    nowQuntity=(nowQuntity-1<=0?0:nowQuntity-1);
                    quantity.setText(String.valueOf(nowQuntity));
                    jdServiceRecordItem.tmpSearchDynITEMS.get(position).setQuantity(ServiceUtils.trimOrEmpty(nowQuntity.toString()));
                    jdServiceRecordItem.updateDynProductITEMS(
                            ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchDynITEMS.get(position).getMealid()),
                            ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchDynITEMS.get(position).getId()),
                            nowQuntity.toString()
                    );
                    DynProductConfigActivity.refreshTotals(DynProductConfigActivity.this);
                }
            });
            no.setText(String.valueOf(position+1));
            itemtypename.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchDynITEMS.get(position).getItemtypename()));
            itemname.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchDynITEMS.get(position).getItemname()));
            String usetype=ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchDynITEMS.get(position).getUsetype());
            // Usetype "0" is shown as per-use deduction priced per use. Any other value, including
            // empty, is shown as time-limited use priced per month.
            if(usetype.equals("0")){
                usefor.setText("按次抵扣");
                price.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchDynITEMS.get(position).getPrice())+"元/次");
            }else{
                usefor.setText("限时使用");
                price.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchDynITEMS.get(position).getPrice())+"元/月");
            }
            // The watcher is attached before this setText, so merely drawing a row writes its
            // quantity back, calls updateDynProductITEMS and refreshes the total.
            quantity.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchDynITEMS.get(position).getQuantity()));
            return view2;
        }
    }

    public Handler handler=new Handler(){
        public void handleMessage(Message msg){
            // The reply is trimmed before the empty check, so whitespace-only text counts as
            // empty.
            DynProductConfigActivity.this.handleResponse(String.valueOf(msg.obj).trim(),msg.what);
            super.handleMessage(msg);
        }
    };

    public final void handleResponse(String response,Integer requestType){
        if (response.length() == 0) {
            String requestTypeNotice=DebugLog.getRequestNotice(requestType);
            ServiceUtils.showNoticeToast(DynProductConfigActivity.this, requestTypeNotice);
            return;
        }
        switch (requestType){
            case 1099:
                try{
                    JSONObject obj=new JSONObject(response);
                    // Expects an object with IsError, Message, Total and Rows; a missing key
                    // throws JSONException and shows the generic notice for the request type. An
                    // error flag or a Total of 0 returns before the list is touched, leaving it as
                    // it was.
                    if(obj.getBoolean("IsError")){
                        ServiceUtils.showNoticeToast(DynProductConfigActivity.this,ServiceUtils.trimOrEmpty(obj.getString("Message")));
                        return;
                    }
                    if(obj.getInt("Total")==0){
                        ServiceUtils.showNoticeToast(DynProductConfigActivity.this,"没有找到关键字匹配的商品信息.");
                        return;
                    }
                    this.rows=obj.getJSONArray("Rows");
                    // Cleared only after the reply has passed its checks.
                    jdServiceRecordItem.tmpSearchDynITEMS.clear();
                    for(int i=0;i<this.rows.length();i++){
                        DynProductItem obj1=JSONHelper.parseObject((JSONObject) this.rows.opt(i),DynProductItem.class);
                        // In load mode each row goes into both lists as it is. In merge mode, each
                        // selected item with the same id gives the row its quantity and takes the
                        // row's type name, name, price and usefor, and the row is added to the
                        // search list once per such match. Only rows with no match are appended to
                        // the selected list.
                        if(this.doLoadRecord){
                            jdServiceRecordItem.tmpSearchDynITEMS.add(obj1);
                        }else{
                            Boolean isExists=false;
                            for(int j=0;j<jdServiceRecordItem.tmpSelectedDynITEMS.size();j++){
                                if(ServiceUtils.trimOrEmpty(obj1.getId()).equals(jdServiceRecordItem.tmpSelectedDynITEMS.get(j).getId())){
                                    obj1.setQuantity(jdServiceRecordItem.tmpSelectedDynITEMS.get(j).getQuantity());
                                    jdServiceRecordItem.tmpSearchDynITEMS.add(obj1);
                                    jdServiceRecordItem.tmpSelectedDynITEMS.get(j).setItemtypename(ServiceUtils.trimOrEmpty(obj1.getItemtypename()));
                                    jdServiceRecordItem.tmpSelectedDynITEMS.get(j).setItemname(ServiceUtils.trimOrEmpty(obj1.getItemname()));
                                    jdServiceRecordItem.tmpSelectedDynITEMS.get(j).setPrice(ServiceUtils.trimOrEmpty(obj1.getPrice()));
                                    jdServiceRecordItem.tmpSelectedDynITEMS.get(j).setUsefor(ServiceUtils.trimOrEmpty(obj1.getUsefor()));
                                    isExists=true;
                                }
                            }
                            if(isExists){
                                continue;
                            }
                            jdServiceRecordItem.tmpSearchDynITEMS.add(obj1);
                        }
                        // The same object then sits in both lists, so a later setQuantity on the
                        // search entry is seen through tmpSelectedDynITEMS too. Matched rows keep
                        // two separate objects instead.
                        jdServiceRecordItem.tmpSelectedDynITEMS.add(obj1);
                    }
                    this.adapter.notifyDataSetChanged();
                }catch (JSONException e){
                    ServiceUtils.showNoticeToast(DynProductConfigActivity.this, DebugLog.getRequestNotice(requestType));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Static entry point used from the adapter and the row listeners to reach updateTotal on the
     * given activity.
     */
    public static void refreshTotals(DynProductConfigActivity _activity){
        _activity.updateTotal();
    }

    /**
     * Sums price times quantity over tmpSearchDynITEMS, each value parsed with
     * ServiceUtils.parseRoundedDouble. Example: price "12" with quantity "2" and price "3" with
     * quantity "1" give 24.0 + 3.0, shown as "27.0".
     */
    public final void updateTotal(){
        Double curTotalAmount=0.0;
        for(int i=0;i<jdServiceRecordItem.tmpSearchDynITEMS.size();i++){
            curTotalAmount+=ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSearchDynITEMS.get(i).getPrice())*ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSearchDynITEMS.get(i).getQuantity());
        }
        this.totalView.setText(curTotalAmount.toString());
    }

    @Override
    public void onBackPressed() {
        // Uses the same 1099 code as the close button.
        Intent i=new Intent();
        DynProductConfigActivity.this.setResult(1099,i);
        DynProductConfigActivity.this.finish();
    }
}
