/*
 * Lets the user set how much of one part to use from each of its stock batches. onCreate restores
 * the session from preferences, reads the jdServiceProduct extra and builds the title and list. If
 * the product id is not blank, it calls loadBatches, which fetches the batch grid on a
 * RequestThread. The thread posts the response to handler on the main thread, and
 * parseBatchResponse fills the static jdServiceRecordItem.dotProductITEMS list with the returned
 * rows, each with a use quantity of "0". BatchAdapter renders that list and writes every edit and
 * plus/minus click back into it. On confirm or back, collectSelectedBatches turns each batch with
 * a positive quantity into a product record, and if it returns true the activity finishes with
 * result code 1106.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.adapter.JSONHelper;
import com.zy.record.dotProduct;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecordItem;

import java.net.MalformedURLException;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.ErrorLogger;
import unnamed.ServiceUtils;

public class pjDotSelect extends Activity {
    /**
     * Name of the preferences file opened in onCreate.
     */
    public final String settingsName = "settings";
    public SharedPreferences prefs;

    public TextView titleView;
    public TextView confirmView;
    public ListView listView;
    public BatchAdapter adapter;
    /**
     * Last "Rows" array parsed from the server; the adapter itself reads from dotProductITEMS.
     */
    public JSONArray rows = new JSONArray();
    /**
     * Template product passed in by the caller. Its name fills the title, and each used batch
     * becomes a clone of it.
     */
    public jdServiceProduct product;

    /**
     * Time of the last accepted confirm click, used to ignore repeated taps.
     */
    public long lastClickTime=0;

    public View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.confirm:
                    // Clicks within 2000 ms of the last accepted one are ignored. For example,
                    // after a click accepted at t=10000, a click at 11500 is dropped and one at
                    // 12001 is taken. The time is stored before the check runs, so a failed check
                    // still starts a new 2-second window.
                    if (System.currentTimeMillis() - lastClickTime > 2000) {
                        lastClickTime = System.currentTimeMillis();
                        if(collectSelectedBatches()){
                            Intent intent = new Intent();
                            setResult(1106, intent);
                            finish();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Works in two passes over the shared batch list. The first pass refuses the whole selection
     * if any batch's use quantity is greater than its stock quantity: it shows that batch's number
     * and factory date and returns false before anything is added. The second pass turns each
     * batch with a quantity above zero into a record; batches left at 0 are skipped. For example,
     * stock "5" and use "2" give one record with quantity 2 and that batch's id, number and
     * factory date.
     */
    public boolean collectSelectedBatches(){
        try {

            //检查数据
            for (int i = 0; i < jdServiceRecordItem.dotProductITEMS.size(); i++) {
                double uqtyValue = ServiceUtils.parseRoundedDouble(jdServiceRecordItem.dotProductITEMS.get(i).getUqty());
                double lqtyValue = ServiceUtils.parseRoundedDouble(jdServiceRecordItem.dotProductITEMS.get(i).getLqty());

                if (uqtyValue > lqtyValue)
                {
                    ServiceUtils.showNoticeToast(this,
                            "批次[" + jdServiceRecordItem.dotProductITEMS.get(i).getBatchno()
                                    + "] 生产日期[" + jdServiceRecordItem.dotProductITEMS.get(i).getFactorydate()
                                    + "] 本次使用超过库存数量!"
                    );
                    return false;
                }
            }

            //装入数组
            for (int i = 0; i < jdServiceRecordItem.dotProductITEMS.size(); i++) {
                double uqtyValue = ServiceUtils.parseRoundedDouble(jdServiceRecordItem.dotProductITEMS.get(i).getUqty());
                double lqtyValue = ServiceUtils.parseRoundedDouble(jdServiceRecordItem.dotProductITEMS.get(i).getLqty());

                if (uqtyValue > 0) {
                    if (uqtyValue <= lqtyValue) {
                        // Each batch gets its own clone, so the template keeps its values while
                        // the per-batch fields below are set on the copy.
                        jdServiceProduct dbProduct = (jdServiceProduct) product.clone();
                        dbProduct.setUsedrecordid(ServiceUtils.trimOrEmpty(jdServiceRecordItem.dotProductITEMS.get(i).getId()));
                        dbProduct.setQuantity(ServiceUtils.parseRoundedDouble(jdServiceRecordItem.dotProductITEMS.get(i).getUqty()));
                        dbProduct.setBatchno(ServiceUtils.trimOrEmpty(jdServiceRecordItem.dotProductITEMS.get(i).getBatchno()));
                        dbProduct.setFactorydate(ServiceUtils.trimOrEmpty(jdServiceRecordItem.dotProductITEMS.get(i).getFactorydate()));

                        // The same record is added to both the product items and the temporary
                        // selected items of jdServiceRecordItem.
                        jdServiceRecordItem.addProductItem(dbProduct);
                        jdServiceRecordItem.addTmpSelectedProductItem(dbProduct);

                    } else {
                        //本次使用超过库存数量
                        ServiceUtils.showNoticeToast(this,
                                "批次[ " + jdServiceRecordItem.dotProductITEMS.get(i).getBatchno()
                                        + " ] 生产日期[ " + jdServiceRecordItem.dotProductITEMS.get(i).getFactorydate() +
                                        " ] 本次使用超过库存数量!");
                    }
                }
            }
        }catch (Exception ex){
            // An exception is logged under "NTS" and not shown to the user; the method still goes
            // on to return true.
            ErrorLogger.log("NTS", Log.getStackTraceString(ex));
        }

        return true;
    }

    public final void loadBatches(String productid, String pfid, String ptid) {
        // The list is emptied and redrawn before the request, so batches from an earlier load are
        // not shown while waiting. The adapter must already exist, which is why onCreate calls
        // initViews first.
        jdServiceRecordItem.dotProductITEMS.clear();
        adapter.notifyDataSetChanged();

        try {
            DebugLog.print("getBatchinfo=" + productid + "&pfid=" + pfid + "&ptid=" + ptid);
            // Request code 1039 travels in msg.what and selects the batch-parsing branch in
            // parseBatchResponse.
            new RequestThread("/GetStockBatchGrid.html", "&productid=" + productid + "&pfid=" + pfid + "&ptid=" + ptid + "&needqty=1",
                    1039).start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the blocking ApiClient.sendRequest off the main thread and hands its result to handler.
     * The switch has only a default case, so every request code is sent the same way.
     */
    public class RequestThread extends Thread {
        public String params = "";
        public String url = "";
        public Integer requestCode;

        public RequestThread(String _url, String _params, Integer _requestCode) {
            params = _params;
            url = _url;
            requestCode = _requestCode;
        }

        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = requestCode;
            switch (requestCode) {
                default:
                    try {
                        // On MalformedURLException msg.obj stays null. The handler's
                        // String.valueOf turns that into the text "null", which is not empty and
                        // then fails JSON parsing into the JSONException branch.
                        msg.obj = ApiClient.sendRequest(url, params, "", requestCode);
                    } catch (MalformedURLException e) {

                    }
                    break;
            }
            handler.sendMessage(msg);
            super.run();
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread's looper, where the adapter and toasts may be touched.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleResult(pjDotSelect.this, String.valueOf(msg.obj).trim(), msg.what);
            super.handleMessage(msg);
        }
    };

    /**
     * Static entry point that only forwards to the activity's instance method.
     */
    public static void handleResult(pjDotSelect mactivity, String strResult,
                                    Integer requestCode) {
        mactivity.parseBatchResponse(strResult, requestCode);
    }

    public final void parseBatchResponse(String response, Integer requestCode) {
        // An empty trimmed response means the request failed; the toast text comes from DebugLog
        // for this request code.
        if (response.length() == 0) {
            //提示服务端访问错误原因
            ServiceUtils.showNoticeToast(this, DebugLog.getErrorMessage(requestCode));
            return;
        }

        switch (requestCode) {
            case 1039:
                DebugLog.print("product list=[" + response + "]");
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // When IsError is true or Total is 0, the method returns after a toast and the
                    // list stays as loadBatches left it, empty.
                    if (jsonObject.getBoolean("IsError")) {
                        ServiceUtils.showNoticeToast(this, "库存批次检索异常.");
                        return;
                    }

                    int total = jsonObject.getInt("Total");
                    if (total == 0) {
                        ServiceUtils.showNoticeToast(this, "没有找到配件的库存批次信息.");
                        return;
                    }

                    rows = jsonObject.getJSONArray("Rows");

                    //查询结果的默认本次使用数目应该为0
                    jdServiceRecordItem.dotProductITEMS.clear();
                    for (int i = 0; i < rows.length(); i++) {
                        dotProduct item = ((dotProduct) JSONHelper.parseObject((JSONObject) rows.opt(i), dotProduct.class));
                        item.setUqty("0");
                        jdServiceRecordItem.dotProductITEMS.add(item);
                    }

                    adapter.notifyDataSetChanged();


                } catch (JSONException jsonExp) {
                    // Thrown for text that is not a JSON object or lacks IsError, Total or Rows.
                    ServiceUtils.showNoticeToast(this, DebugLog.getErrorMessage(requestCode));
                }
                break;
        }
    }

    //======================================================================
    public final void initViews() {
        // Reads product's name, so product must be set before this runs. The title is built as a
        // prefix, the name spanned red, then " ]" spanned white.
        titleView = (TextView) findViewById(R.id.main_title);
        confirmView = (TextView) findViewById(R.id.confirm);

        listView = (ListView)findViewById(R.id.datalist);
        adapter = new BatchAdapter();
        listView.setAdapter(adapter);

        confirmView.setOnClickListener(confirmClickListener);
        String pjname = ServiceUtils.trimOrEmpty(product.getName());
        SpannableString strPj = new SpannableString(pjname);
        strPj.setSpan(new ForegroundColorSpan(Color.RED), 0, pjname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        SpannableString strLeft = new SpannableString(" ]");
        // The span from 0 to 2 covers both characters of " ]".
        strLeft.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        titleView.setText("可用批次选择 [ ");
        titleView.append(strPj);
        titleView.append(strLeft);
    }

    /**
     * Reads the static batch list directly, so notifyDataSetChanged must follow every change to
     * that list.
     */
    public class BatchAdapter extends BaseAdapter {
        public BatchAdapter(){
        }

        @Override
        public int getCount() {
            return jdServiceRecordItem.dotProductITEMS.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the batch object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, so the watcher and listeners below are
            // bound to this row's position only.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pj_dot_select_adapter, null);

            TextView tvID = (TextView)view.findViewById(R.id.id);
            TextView tvBatchno = (TextView)view.findViewById(R.id.batchno);
            TextView tvCreatetime = (TextView)view.findViewById(R.id.createtime);
            TextView tvLqty = (TextView)view.findViewById(R.id.lqty);
            final EditText edtUqty = (EditText)view.findViewById(R.id.uqty);
            TextView tvFactoryDate = (TextView)view.findViewById(R.id.factorydate);

            ImageView btnAdd = (ImageView)view.findViewById(R.id.add);
            ImageView btnReduce = (ImageView)view.findViewById(R.id.reduce);

            if (position % 2 == 0) {
                view.setBackgroundColor(getResources().getColor(R.color.tb1));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.tb2));
            }

            // The watcher is attached before the quantity is filled in further down, so that first
            // setText also runs it and stores the same value back into the list.
            edtUqty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s != null) {
                        // A lone "." or text that does not match ServiceUtils.decimalPattern loses
                        // its last character, for example "12a" becomes "12". The setText inside
                        // runs the watcher again, which checks the shorter text.
                        if ( ".".equals(edtUqty.getText().toString().trim())
                                || !Pattern.matches(ServiceUtils.decimalPattern, edtUqty.getText().toString().trim()) ) {
                            String oldValue = edtUqty.getText().toString().trim();
                            if (edtUqty.getText().toString().length() >= 1) {
                                edtUqty.setText(oldValue.substring(0, edtUqty.getText().toString().length() - 1));
                                // setText moves the cursor back to the start, so it is put at the
                                // end to keep typing in place.
                                edtUqty.setSelection(edtUqty.getText().toString().length()); //设置光标的位置

                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String newValue = s.toString();
                    // Keeps at most two decimal places. For "1.234", i_dot is 1 and there are 3
                    // decimals, so the character at index 4 is deleted, giving "1.23". A leading
                    // dot (i_dot 0) is not handled here.
                    int i_dot = newValue.indexOf(".");
                    if (i_dot > 0) {
                        int i_decimal = newValue.length() - i_dot - 1;
                        if (i_decimal > 2) {
                            s.delete(i_dot + 2 + 1, i_dot + 3 + 1);
                        }
                    }

                    // Saving on every change keeps the list equal to what is shown, and
                    // collectSelectedBatches reads from this list.
                    jdServiceRecordItem.dotProductITEMS.get(position).setUqty(edtUqty.getText().toString().trim());
                }
            });

            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String oldValue = jdServiceRecordItem.dotProductITEMS.get(position).getUqty();
                    // Plus and minus work in whole numbers; a value such as "1.5" is cut to
                    // its whole part first.
                    int iOldValue = Double.valueOf(ServiceUtils.defaultZero(oldValue)).intValue();
                    // For example "1.5" is cut to 1 and becomes "2".
                    int result = iOldValue+1;
                    edtUqty.setText(String.valueOf(result));
                    jdServiceRecordItem.dotProductITEMS.get(position).setUqty(String.valueOf(result));
                }
            });

            btnReduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String oldValue = jdServiceRecordItem.dotProductITEMS.get(position).getUqty();
                    int iOldValue = Double.valueOf(ServiceUtils.defaultZero(oldValue)).intValue();
                    // For example "0" would give -1 and is held at 0, while "2.7" is cut to 2 and
                    // becomes 1.
                    int result = iOldValue-1;

                    if(result<=0){
                        result = 0;
                    }

                    edtUqty.setText(String.valueOf(result));
                    jdServiceRecordItem.dotProductITEMS.get(position).setUqty(String.valueOf(result));
                }
            });



            // The row fields are filled from the batch at this position in the shared list.
            tvID.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.dotProductITEMS.get(position).getId()));
            tvBatchno.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.dotProductITEMS.get(position).getBatchno()));
            tvCreatetime.setText(ServiceUtils.formatDateChinese(jdServiceRecordItem.dotProductITEMS.get(position).getCreatetime()));
            tvLqty.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.dotProductITEMS.get(position).getLqty()));
            edtUqty.setText(jdServiceRecordItem.dotProductITEMS.get(position).getUqty().toString());
            tvFactoryDate.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.dotProductITEMS.get(position).getFactorydate()));

            return view;
        }
    }

    //===============================================================================


    @Override
    public void onBackPressed()
    {
        // Back runs the same check as confirm but with no delay window. If the check fails, the
        // activity stays open until the quantities fit the stock.
        if(collectSelectedBatches()){
            Intent intent = new Intent();
            setResult(1106, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pj_dot_select);
        prefs = getSharedPreferences(settingsName, Context.MODE_PRIVATE);
        // The saved session is restored before any request is sent.
        ServiceUtils.restoreSession(prefs);

        try {
            // product has to be read before initViews, which uses its name. Any exception in this
            // block is ignored, leaving the screen as far as it was built.
            product = (jdServiceProduct)getIntent().getSerializableExtra("jdServiceProduct");
            initViews();

            // With a blank product id no request is made and the list stays empty.
            if(ServiceUtils.trimOrEmpty(product.getProductid()).length() >0)
            {
                loadBatches(ServiceUtils.trimOrEmpty(product.getProductid()),
                        ServiceUtils.trimOrEmpty(product.getPfid()),
                        ServiceUtils.trimOrEmpty(product.getPtid()));
            }
        }catch (Exception ex){

        }


    }
}
