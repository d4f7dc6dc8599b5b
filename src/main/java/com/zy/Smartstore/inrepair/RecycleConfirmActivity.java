/*
 * Shows the shared static list xmRecordItem.tmpRecycleProductITEMS as editable rows, lets the user
 * adjust each product's quantity and recycle quantity, and submits the recycle quantities to the
 * server. The row watchers and plus/minus buttons write every edit straight back into the shared
 * list items, so the list is the only state that Save reads. Save turns each item's id and recycle
 * quantity into JSON and starts an HttpRequestThread tagged 1025, whose reply reaches the handler
 * and then handleUpdateResult. On success the activity returns result 1096 with CheckPass true;
 * Close and Back return 1096 with no extras.
 */
package com.zy.Smartstore.inrepair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.adapter.JSONHelper;
import com.zy.record.CarRecord;
import com.zy.record.Map;
import com.zy.record.xmRecordItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.HttpRequestThread;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

/**
 * 回收品确认界面
 */
public class RecycleConfirmActivity extends Activity {
    /**
     * Read from the "CarRecord" intent extra in onCreate; Save takes orderid, serviceid and id
     * from it, so if it is null the request is never built and the exception is swallowed.
     */
    public CarRecord carRecord;
    public ListView productList;
    public RecycleProductAdapter adapter;
    public Button closeButton, saveButton;
    public SharedPreferences preferences;
    /**
     * Name of the private preferences file that onCreate passes to ServiceUtils.restoreSession.
     */
    public final String prefsName = "settings";

    /**
     * 按钮的监听事件
     */
    public View.OnClickListener buttonListener = new View.OnClickListener() {
        // Reused by the Close branch only; Save never sets it.
        public Intent intent = null;
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSave:
                    try{
                        //保存的话 返回到上一页 判断上一页是否检测通过界面
                        List<Map> recycleList = new ArrayList<Map>();
                        // One Map per shared item, in list order: the id trimmed, and the value
                        // being the stored recycle quantity string run through parseRoundedDouble
                        // and turned back into text.
                        for (int index = 0; index < xmRecordItem.tmpRecycleProductITEMS.size(); index++) {
                            Map map = new Map();
                            map.setId(ServiceUtils.trimOrEmpty(xmRecordItem.tmpRecycleProductITEMS.get(index).getId()));
                            map.setValue(ServiceUtils.parseRoundedDouble(xmRecordItem.tmpRecycleProductITEMS.get(index).getRecyclequantity()).toString());
                            recycleList.add(map);
                        }
                        String   recycleJson = JSONHelper.toJSON(recycleList);
                        // The status is fixed at 4, and 1025 is the action code handleUpdateResult
                        // checks, so changing one means changing the other.
                        String httpParams = "&orderid=" + carRecord.getOrderid() + "&midtypeid=" + carRecord.getServiceid() +"&empid=" + ApiClient.getEmployeeId() + "&id=" + carRecord.getId() + "&status=" + 4 + "&recyclejson=" + recycleJson;
                        // The activity stays open here; it only finishes when the handler later
                        // reports a reply without IsError.
                        new HttpRequestThread("/UpdateCheckStatus.html", httpParams, 1025, handler).start();
                    }
                    catch (Exception ex){

                    }
                    break;
                case R.id.btnClose:
                    intent = new Intent();
                    // Same result code as a successful save but with no CheckPass extra, which is
                    // how the caller can tell a plain close from a passed check.
                    RecycleConfirmActivity.this.setResult(1096, intent);
                    RecycleConfirmActivity.this.finish();
                    break;
            }
        }
    };


    /**
     * 适配器
     */
    public class RecycleProductAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        // Row count comes from the shared static list, so it must be filled before onCreate sets
        // the adapter.
        return xmRecordItem.tmpRecycleProductITEMS.size();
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
        // A new row is inflated on every call and convertView is ignored, so each call attaches
        // fresh watchers and listeners that hold this row's position.
        View view = LayoutInflater.from(RecycleConfirmActivity.this).inflate(R.layout.layout_recycle_product_adapter, null);
        final TextView productname = (TextView) view.findViewById(R.id.productname);
        final TextView recyclename = (TextView) view.findViewById(R.id.recyclename);
        final TextView recyclecode = (TextView) view.findViewById(R.id.recyclecode);
        final TextView unit = (TextView) view.findViewById(R.id.unit);
        final EditText quantity = (EditText) view.findViewById(R.id.quantity);

        final TextView recyclerate = (TextView) view.findViewById(R.id.recyclerate);
        final EditText recyclequantity = (EditText) view.findViewById(R.id.recyclequantity);
        final TextView standardunit = (TextView) view.findViewById(R.id.standardunit);

        ImageView add = (ImageView) view.findViewById(R.id.add);
        ImageView reduce = (ImageView) view.findViewById(R.id.reduce);

        ImageView adRecycle = (ImageView) view.findViewById(R.id.adRecycle);
        ImageView rdRecycle = (ImageView) view.findViewById(R.id.rdRecycle);

        // Even and odd rows get alternating background colours.
        if (position % 2 == 0) {
            view.setBackgroundColor(getResources().getColor(R.color.tb1));
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.tb2));
        }
        try {
            // When the unit differs from the standard unit the quantity cannot be typed, so it
            // changes only through the plus and minus buttons, in whole steps of 1.
            if (!ServiceUtils.trimOrEmpty(xmRecordItem.tmpRecycleProductITEMS.get(position).getUnit()).equals(ServiceUtils.trimOrEmpty(xmRecordItem.tmpRecycleProductITEMS.get(position).getStandardunit()))) {
                quantity.setFocusable(false);
                quantity.setFocusableInTouchMode(false);
            }

            // The recycle quantity is never typed; it changes only through its own buttons or
            // through the quantity watcher's recomputation.
            recyclequantity.setFocusable(false);
            recyclequantity.setFocusableInTouchMode(false);
            // Both watchers are added before the row's initial texts are set further down, so
            // those setText calls also run them and write into the shared item.
            quantity.addTextChangedListener(new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            if (s != null) {
                // When the text is a lone "." or fails ServiceUtils.decimalPattern, the last
                // character is dropped and the cursor moved to the end; setText re-enters this
                // watcher, so characters keep being removed until the text matches or is empty.
                if (".".equals(quantity.getText().toString()
                        .trim())
                        || !Pattern
                        .matches(
                                ServiceUtils.decimalPattern,
                                quantity.getText()
                                        .toString().trim())) {
                    // 0.
                    // 这样输入的话,输一个.某某后面跟一个字母但是不报错.需要另外判读
                    // 要满足大的判断要么不是.开始,以为一直是数字   要么 不满足这个的正则表达式
                    String str = quantity.getText()
                            .toString().trim();

                    if (quantity.getText()
                            .toString().length() >= 1) {
                        quantity.setText(str.substring(
                                0,
                                quantity.getText()
                                        .toString()
                                        .length() - 1));
                        quantity.setSelection(quantity.getText()
                                .toString().length());
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s,
                int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 删除.后面超过2位后的数据
            String str = s.toString();
            // Only a dot after at least one digit is handled; a leading dot at index 0 is left
            // alone.
            int idxDot = str.indexOf(".");
            if (idxDot > 0) {
                // Deleting a character re-enters afterTextChanged, so text such as "1.2345" loses
                // one digit per pass until it reads "1.23".
                if ((str.length() - idxDot - 1) > 2) {
                    //截取 .后面两位 小数点的下一位开始删除
                    s.delete((idxDot + 3), (idxDot + 3) + 1);
                }
            }
            // Stores the typed quantity in the shared item before the recycle quantity is derived
            // from it.
            xmRecordItem.tmpRecycleProductITEMS.get(position).setQuantity(ServiceUtils.parseRoundedDouble(quantity.getText().toString().trim()));

            Double recycleQuantity = 0.00;
            // Same units: recycle quantity is rate × quantity, e.g. rate 0.5 and quantity 3 give
            // 1.5. Different units also multiply by the standard quantity, so with standard
            // quantity 4 the same inputs give 6.0.
            if (ServiceUtils.trimOrEmpty(xmRecordItem.tmpRecycleProductITEMS.get(position).getUnit()).equals(ServiceUtils.trimOrEmpty(xmRecordItem.tmpRecycleProductITEMS.get(position).getStandardunit()))) {
                // The rate is read from the row's rate text view, not from the item, so it depends
                // on what that view shows when the watcher runs.
                recycleQuantity = ServiceUtils.parseRoundedDouble(recyclerate.getText().toString()) * ServiceUtils.roundToTwoDecimals(xmRecordItem.tmpRecycleProductITEMS.get(position).getQuantity());
            } else {
                recycleQuantity = ServiceUtils.parseRoundedDouble(recyclerate.getText().toString()) * ServiceUtils.roundToTwoDecimals(xmRecordItem.tmpRecycleProductITEMS.get(position).getQuantity()) * ServiceUtils.parseRoundedDouble(xmRecordItem.tmpRecycleProductITEMS.get(position).getStandardquantity());
            }

            recycleQuantity = ServiceUtils.roundToTwoDecimals(recycleQuantity);
            // Setting the recycle field fires its watcher, which stores the same text in the item
            // again.
            recyclequantity.setText(recycleQuantity.toString());
            xmRecordItem.tmpRecycleProductITEMS.get(position).setRecyclequantity(String.valueOf(recycleQuantity));
        }
    });
            recyclequantity.addTextChangedListener(new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

            if (s != null) {
                if (".".equals(recyclequantity.getText().toString()
                        .trim())
                        || !Pattern
                        .matches(
                                ServiceUtils.decimalPattern,
                                recyclequantity.getText()
                                        .toString().trim())) {
                    // 0.
                    // 这样输入的话,输一个.某某后面跟一个字母但是不报错.需要另外判读
                    // 要满足大的判断要么不是.开始,以为一直是数字   要么 不满足这个的正则表达式
                    String str = recyclequantity.getText()
                            .toString().trim();

                    if (recyclequantity.getText()
                            .toString().length() >= 1) {
                        recyclequantity.setText(str.substring(
                                0,
                                recyclequantity.getText()
                                        .toString()
                                        .length() - 1));
                        // Along with shortening the display, the truncated text is stored as the
                        // item's recycle quantity so the value Save sends follows the correction.
                        xmRecordItem.tmpRecycleProductITEMS.get(position).setRecyclequantity(str.substring(
                                0,
                                recyclequantity.getText()
                                        .toString()
                                        .length() - 1));
                        recyclequantity.setSelection(recyclequantity.getText()
                                .toString().length());
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s,
                int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 删除.后面超过2位后的数据
            String str = s.toString();
            int idxDot = str.indexOf(".");
            if (idxDot > 0) {
                if ((str.length() - idxDot - 1) > 2) {
                    //截取 .后面两位 小数点的下一位开始删除
                    s.delete((idxDot + 3), (idxDot + 3) + 1);
                }
            }
            // Whatever the recycle field finally shows, trimmed, becomes the item's recycle
            // quantity that Save sends.
            xmRecordItem.tmpRecycleProductITEMS.get(position).setRecyclequantity(ServiceUtils.trimOrEmpty(recyclequantity.getText().toString()));
        }
    });
            add.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Double ad = xmRecordItem.tmpRecycleProductITEMS.get(position).getQuantity();
            if (ServiceUtils.trimOrEmpty(xmRecordItem.tmpRecycleProductITEMS.get(position).getUnit()).equals(ServiceUtils.trimOrEmpty(xmRecordItem.tmpRecycleProductITEMS.get(position).getStandardunit()))) {
                // Same units step by 0.1, rounded so a sum like 0.2 + 0.1 does not show as
                // 0.30000000000000004; other units step by 1.
                ad = ServiceUtils.roundToTwoDecimals(ad + 0.1);
            } else {
                ad = ad + 1;
            }
            // setText fires the quantity watcher, which stores the parsed text and recomputes the
            // recycle quantity. The next line then sets the item to the same sum.
            quantity.setText(String.valueOf(ad));
            xmRecordItem.tmpRecycleProductITEMS.get(position).setQuantity(ad);
        }
    });
            //减法
            reduce.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick (View v){
            Double rd = xmRecordItem.tmpRecycleProductITEMS.get(position).getQuantity();
            if (ServiceUtils.trimOrEmpty(xmRecordItem.tmpRecycleProductITEMS.get(position).getUnit()).equals(ServiceUtils.trimOrEmpty(xmRecordItem.tmpRecycleProductITEMS.get(position).getStandardunit()))) {
                // Decrements never go below zero: with a step of 0.1, a quantity of 0.05 becomes
                // 0, and with a step of 1, 0.5 becomes 0.
                rd = rd - 0.1 <= 0 ? 0 : ServiceUtils.roundToTwoDecimals(rd - 0.1);
            } else {
                rd = rd - 1 <= 0 ? 0 : rd - 1;
            }
            // As with the add button, setText fires the quantity watcher first and the next line
            // then stores the same value.
            quantity.setText(String.valueOf(rd));

            xmRecordItem.tmpRecycleProductITEMS.get(position).setQuantity(rd);
        }
    });
            adRecycle.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Double ad = ServiceUtils.parseRoundedDouble(xmRecordItem.tmpRecycleProductITEMS.get(position).getRecyclequantity());
            // Items whose obkid starts with "54" step by 0.1, rounded to two decimals; all others
            // step by 1.
            if (xmRecordItem.tmpRecycleProductITEMS.get(position).getObkid().startsWith("54")) {
                ad = ServiceUtils.roundToTwoDecimals(ad + 0.1);
            } else {
                ad = ad + 1;
            }
            // The recycle watcher stores this text as the item's recycle quantity, and the next
            // line stores the same string again.
            recyclequantity.setText(String.valueOf(ad));
            xmRecordItem.tmpRecycleProductITEMS.get(position).setRecyclequantity(String.valueOf(ad));
        }
    });
            rdRecycle.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick (View v){
            Double rd = ServiceUtils.parseRoundedDouble(xmRecordItem.tmpRecycleProductITEMS.get(position).getRecyclequantity());
            if (xmRecordItem.tmpRecycleProductITEMS.get(position).getObkid().startsWith("54")) {
                // Same floor at zero as the quantity minus button, with the step chosen by the
                // obkid prefix.
                rd = rd - 0.1 <= 0 ? 0 : ServiceUtils.roundToTwoDecimals(rd - 0.1);
            } else {
                rd = rd - 1 <= 0 ? 0 : rd - 1;
            }
            recyclequantity.setText(String.valueOf(rd));
            xmRecordItem.tmpRecycleProductITEMS.get(position).setRecyclequantity(String.valueOf(rd));
        }
    });
            productname.setText(ServiceUtils.trimOrEmpty(xmRecordItem.tmpRecycleProductITEMS.get(position).getProductname()));
            recyclename.setText(ServiceUtils.trimOrEmpty(xmRecordItem.tmpRecycleProductITEMS.get(position).getRecyclename()));
            recyclecode.setText(ServiceUtils.trimOrEmpty(xmRecordItem.tmpRecycleProductITEMS.get(position).getRecyclecode()));
            // This initial text triggers the quantity watcher, which recomputes the recycle
            // quantity from the rate view as it stands at this point, before the rate text is set
            // just below.
            quantity.setText(ServiceUtils.roundToTwoDecimals(xmRecordItem.tmpRecycleProductITEMS.get(position).getQuantity()).toString());
            unit.setText(ServiceUtils.trimOrEmpty(xmRecordItem.tmpRecycleProductITEMS.get(position).getUnit()));
            recyclerate.setText(ServiceUtils.trimOrEmpty(xmRecordItem.tmpRecycleProductITEMS.get(position).getRecyclerate()));

            //回收品数量 单位与标准单位不同时乘以标准数量
            Double recycleQuantity = 0.00;
            // Same formula as in the quantity watcher, but using the item's own rate string
            // instead of the rate view, and the result is not rounded here.
            if (ServiceUtils.trimOrEmpty(xmRecordItem.tmpRecycleProductITEMS.get(position).getUnit()).equals(ServiceUtils.trimOrEmpty(xmRecordItem.tmpRecycleProductITEMS.get(position).getStandardunit()))) {
                recycleQuantity = ServiceUtils.parseRoundedDouble(xmRecordItem.tmpRecycleProductITEMS.get(position).getRecyclerate()) * ServiceUtils.roundToTwoDecimals(xmRecordItem.tmpRecycleProductITEMS.get(position).getQuantity());
            } else {
                recycleQuantity = ServiceUtils.parseRoundedDouble(xmRecordItem.tmpRecycleProductITEMS.get(position).getRecyclerate()) * ServiceUtils.roundToTwoDecimals(xmRecordItem.tmpRecycleProductITEMS.get(position).getQuantity()) * ServiceUtils.parseRoundedDouble(xmRecordItem.tmpRecycleProductITEMS.get(position).getStandardquantity());
            }
            // This overwrites whatever the quantity watcher wrote; the recycle watcher then trims
            // it to two decimals and stores it in the item.
            recyclequantity.setText(String.valueOf(recycleQuantity));
            standardunit.setText(String.valueOf(xmRecordItem.tmpRecycleProductITEMS.get(position).getStandardunit()));
        }catch (Exception ex){

        }
       // If any step above throws, the row is still returned with whatever fields were filled
       // before the exception.
       return view;
    }
}


    //界面初始化
    @Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.layout_recycle_product_info);

    // Must be present for Save to work, since the request parameters are built from it.
    carRecord = (CarRecord) getIntent().getSerializableExtra("CarRecord");

    preferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    // Session values are restored from the preferences before any request can be made.
    ServiceUtils.restoreSession(preferences);
    // The progress bar is kept in a static field of LoadingOverlay rather than in this activity.
    LoadingOverlay.progressBar = ServiceUtils.addProgressBar(this, null);

    this.closeButton = (Button) this.findViewById(R.id.btnClose);
    this.saveButton = (Button) this.findViewById(R.id.btnSave);

    this.productList = (ListView) this.findViewById(R.id.recycleProductList);
    // The adapter has no list of its own; it reads the shared static list on every call.
    this.adapter = new RecycleProductAdapter();
    this.productList.setAdapter(adapter);

    closeButton.setOnClickListener(buttonListener);
    saveButton.setOnClickListener(buttonListener);
}

    @Override
    public void onBackPressed() {
        Intent intent;
        intent = new Intent();
        RecycleConfirmActivity.this.setResult(1096, intent);
        RecycleConfirmActivity.this.finish();
}

    // 更新回收信息
    public final void handleUpdateResult(String jsonString, Integer action) {
        // The text comes from String.valueOf(msg.obj), so a null object arrives as "null", passes
        // this check and then fails JSON parsing, which is only logged.
        if (jsonString.length() == 0) {
            return;
        }
        // Only the reply to the Save request (1025) is handled; any other action code is ignored.
        if (action == 1025) {
            try {
                JSONObject json = new JSONObject(jsonString);
                // getBoolean throws when IsError is missing or not a boolean, which lands in the
                // catch and only logs, leaving the activity open.
                if (json.getBoolean("IsError")) {
                    // On failure the activity stays open, so the user can press Save again.
                    ServiceUtils.showNoticeToast(this, "项目总检确认提交失败,请重新提交.");
                } else {
                    ServiceUtils.showNoticeToast(this, "项目总检确认提交成功.");
                    Intent intent = new Intent();
                    Bundle bundle=new Bundle();
                    //通过检测 回收品保存成功
                    bundle.putBoolean("CheckPass",true);
                    intent.putExtras(bundle);
                    // The caller receives 1096 plus CheckPass true, the only path that sets that
                    // extra.
                    RecycleConfirmActivity.this.setResult(1096, intent);
                    RecycleConfirmActivity.this.finish();
                }
            } catch (Exception ex) {
                DebugLog.error("Format Error.");
            }

        }
    }

    /**
     * Static relay so the handler can reach the instance method; it adds no logic of its own.
     */
    public static void forwardResult(RecycleConfirmActivity fragment, String jSonString, Integer action) {
        fragment.handleUpdateResult(jSonString, action);
    }

     //响应界面消息
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int action = msg.what;
            // msg.what carries the action code given to HttpRequestThread and msg.obj carries the
            // reply text.
            forwardResult(RecycleConfirmActivity.this, String.valueOf(msg.obj), msg.what);
            super.handleMessage(msg);
        }
    };
}
