/*
 * Lets the user search dynamic package-card products on the server, list them, and pick one to add
 * to the current order and configure it. A search runs on HttpRequestThread with request code
 * 1098, once from onCreate and again from the search button. Its reply comes back through handler
 * into handlerResponse, which refills the shared static list
 * jdServiceRecordItem.tmpSearchProductItems that ProductListAdapter draws. Selecting a row records
 * a service and a product in the shared jdServiceRecordItem lists and opens
 * DynProductConfigActivity under request 1099. On return, saveSelectedPrices totals the configured
 * items into each selected product's prices. serviceid, servicetypeid and midtypeid are set in
 * onCreate and on row selection, and they key the records this screen adds, updates and deletes.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.Smartstore.pjNormalAdd;
import com.zy.adapter.JSONHelper;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.ErrorLogger;
import unnamed.HttpRequestThread;
import unnamed.ServiceUtils;

public class DynServiceActivity extends Activity {
    public final String prefsName ="settings";
    public SharedPreferences prefs;

    public TextView backButton, refreshButton, mainTitle, textView1, textView2,addHeader,reduceHeader;
    public EditText pjKey;
    public ListView lvItems;
    public Spinner productSaleSpinner, productSaleSonSpinner;
    public Button btnPJClear, btnPJSearch, btnAddNormal;
    /**
     * searchResultList keeps the Rows array from the latest successful search reply; the adapter
     * reads the parsed copies in tmpSearchProductItems, not this array.
     */
    public JSONArray searchResultList = new JSONArray(),searchRowsPart = new JSONArray(),
                searchRowsProduct = new JSONArray();
    public ProductListAdapter adapter;
    public Integer selectedPartIndex = -1;
    /**
     * Time in milliseconds of the last config-screen launch from the repeat-select path or the
     * config icon; both ignore clicks within 3000 ms of it, so a double tap opens only one
     * DynProductConfigActivity.
     */
    public long mLastClickTime = 0;
    public String selectPjStr="";
    /**
     * serviceid is overwritten with the product id on each row selection and then keys the service
     * and product records; servicetypeid and midtypeid are fixed in onCreate.
     */
    public String serviceid="",servicetypeid="",midtypeid="";
    public Boolean flag = false;

    // fixed layout width for all device.
    @Override
    public Resources getResources(){
        Resources res = super.getResources();
        // Every resource lookup of this activity goes through DisplayScaler.scaleToWidth with a
        // 1280 width, including the row colours read in getView.
        return DisplayScaler.scaleToWidth(res,1280);
    }

    public View.OnTouchListener listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the back label is handled: it finishes on the first touch event it receives and
            // reports result code 1048, the same as onBackPressed. Returning false lets the touch
            // go on to normal processing.
            if (v.getId() == R.id.goback) {
                Intent upIntent = new Intent();
                setResult(1048, upIntent);
                finish();
            }
            return false;
        }
    };

    // 按套餐编号删除动态套餐相关的所有记录.
    public final void removeDynServiceItem(String dyn_code) {
        // Each removal steps i back so the element that shifts into slot i is also checked;
        // without that, the second of two adjacent entries with the same meal id would be left
        // behind. Stored ids are trimmed before comparing but dyn_code is not.
        for (int i = 0; i < jdServiceRecordItem.tmpSelectedDynITEMS.size(); i++) {
            if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSelectedDynITEMS.get(i).getMealid()).equals(dyn_code)) {
                jdServiceRecordItem.tmpSelectedDynITEMS.remove(i--);
            }
        }
        for (int i = 0; i < jdServiceRecordItem.tmpSelectedDynITEMS.size(); i++) {
            if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSelectedDynITEMS.get(i).getMealid()).equals(dyn_code)) {
                jdServiceRecordItem.tmpSelectedDynITEMS.remove(i);
            }
        }
        // The same meal id is then stripped from the service list and the product list, so the
        // deleted package's service, product and configured items all leave jdServiceRecordItem
        // together.
        for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++) {
            if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getMealid()).equals(dyn_code)) {
                jdServiceRecordItem.serviceITEMS.remove(i--);
            }
        }
        for (int i = 0; i < jdServiceRecordItem.productITEMS.size(); i++) {
            if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getMealid()).equals(dyn_code)) {
                jdServiceRecordItem.productITEMS.remove(i--);
            }
        }
    }

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v){
            String str ="";
            switch (v.getId()) {
                case R.id.pj_clear:
                    pjKey.setText("");
                    break;
                case R.id.pj_search:
                    // At least two characters are required. The old results are cleared and
                    // redrawn first, so they disappear while the new request is pending.
                    if(pjKey.getText().toString().length() > 1) {
                        jdServiceRecordItem.tmpSearchProductItems.clear();
                        adapter.notifyDataSetChanged();

                        str = "";
                        // If encoding throws, the exception is swallowed and str stays empty, so
                        // the request goes out with no q parameter.
                        try {
                            str = "&q=" + URLEncoder.encode(pjKey.getText().toString().trim(), "utf-8");
                        } catch (Exception ex) {
                        }

                        // The reply arrives on handler with what = 1098, which handlerResponse
                        // uses to choose its parse branch.
                        new HttpRequestThread("/getDynCardProductList.html", str, 1098, handler).start();
                    } else {
                        ServiceUtils.showNoticeToast(DynServiceActivity.this,"请输入检索关键字.");
                    }
                    break;
                case R.id.btnNormalAdd:
                   //进入普通商品零售活动
                   Intent intent = new Intent(DynServiceActivity.this, pjNormalAdd.class);
                   // The result comes back under 1078 in onActivityResult, where the returned
                   // pjName becomes a retail product line.
                   startActivityForResult(intent, 1078);
                   break;
                }
            }
    };

    @Override
    public void onBackPressed(){
        // Replaces the default back handling and reports result code 1048 to the caller, matching
        // the back label's touch handler.
        Intent upIntent = new Intent();
        setResult(1048, upIntent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 1078:
                //进入普通商品零售活动返回后
                if (data == null) {
                    break;
                }
                Bundle extras = data.getExtras();
                String pjName = ServiceUtils.trimOrEmpty(extras.getString("pjName").toString().trim());
                // Only a non-blank name is added.
                if(ServiceUtils.trimOrEmpty(pjName).length() > 0)
                {
                    try {
                        // The retail line reuses the current servicetypeid, serviceid and
                        // midtypeid and has an empty obkid. It goes into both the order's product
                        // list and the selected list.
                        jdServiceProduct tmpProd = new jdServiceProduct();
                        tmpProd.setServicetypeid(servicetypeid);
                        tmpProd.setServiceid(serviceid);
                        tmpProd.setMidtypeid(midtypeid);
                        tmpProd.setServicename("商品零售");
                        tmpProd.setName(ServiceUtils.trimOrEmpty(pjName));
                        tmpProd.setObkid("");

                        jdServiceRecordItem.addProductItem(tmpProd);
                        jdServiceRecordItem.tmpSelectedProductITEMS.add(tmpProd);

                        adapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        ErrorLogger.log("NTS", Log.getStackTraceString(ex));
                    }
                }
                break;
            case 1099:
                // store selected product item price.
                saveSelectedPrices();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    // store updated product sale price.
    public final void saveSelectedPrices(){
        // For each selected product, sums price × quantity and lowestprice × quantity over all
        // configured items that share its meal id. Example: items of 10 × 2 and 5 × 1 give a sale
        // price of 25.0, and with no matching item both totals stay 0.0. The totals are stored as
        // Double.toString text and then pushed into the order's product list by
        // updateProductITEMS, keyed by servicetypeid and serviceid.
        for (int i=0; i< jdServiceRecordItem.tmpSelectedProductITEMS.size(); i++){
            Double price = 0.00;
            Double lowestprice = 0.00;
            for (int j=0; j< jdServiceRecordItem.tmpSelectedDynITEMS.size(); j++){
                // Meal ids are compared untrimmed here, unlike in removeDynServiceItem and
                // hasSelectedMeal.
                if (jdServiceRecordItem.tmpSelectedDynITEMS.get(j).getMealid().
                        equals(jdServiceRecordItem.tmpSelectedProductITEMS.get(i).getMealid()))
                {
                    price += ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSelectedDynITEMS.get(j).getPrice()) *
                            ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSelectedDynITEMS.get(j).getQuantity());
                    lowestprice += ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSelectedDynITEMS.get(j).getLowestprice()) *
                            ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSelectedDynITEMS.get(j).getQuantity());
                }
            }
            jdServiceRecordItem.tmpSelectedProductITEMS.get(i).setSaleprice(price.toString());
            jdServiceRecordItem.tmpSelectedProductITEMS.get(i).setLowestprice(lowestprice.toString());

            jdServiceRecordItem.updateProductITEMS(servicetypeid,serviceid, jdServiceRecordItem.tmpSelectedProductITEMS.get(i));
        }
    }

    public final void handlerResponse(String arrJson,Integer requestCode) {
        JSONObject tmpObj;
        // An empty body is treated as an error and shows the message DebugLog maps to this request
        // code.
        if (arrJson.length() == 0) {
            ServiceUtils.showNoticeToast(DynServiceActivity.this,DebugLog.getErrorMessage(requestCode));
            return;
        }

        switch (requestCode) {
            case 1098: // 检索套餐卡商品信息.
                try{
                    jdServiceProduct prodItem;

                    tmpObj = new JSONObject(arrJson);
                    // The server reports failure through IsError and Message. A Total of 0 returns
                    // before the clear below, so the current list stays on screen.
                    if (tmpObj.getBoolean("IsError")) {
                        ServiceUtils.showNoticeToast(DynServiceActivity.this,ServiceUtils.trimOrEmpty(tmpObj.getString("Message")));
                        return;
                    } else if (tmpObj.getInt("Total") == 0) {
                        ServiceUtils.showNoticeToast(DynServiceActivity.this,"没有找到关键字匹配的商品信息.");
                        return;
                    }

                    searchResultList = tmpObj.getJSONArray("Rows");
                    // 清空临时检索列表，后面重新给值.
                    jdServiceRecordItem.tmpSearchProductItems.clear();
                    adapter.notifyDataSetChanged();
                    // Each Rows element is mapped onto a jdServiceProduct field by field through
                    // JSONHelper.
                    for (int i = 0; i < searchResultList.length(); i++) {
                        // Convert Json Object to jdServiceProduct Class.
                        prodItem = JSONHelper.parseObject((JSONObject) searchResultList
                                .opt(i), jdServiceProduct.class);

                        jdServiceRecordItem.addTmpSearchProductItem(prodItem);
                    }
                    // repaint listview
                    adapter.notifyDataSetChanged();
                }
                catch (JSONException ex) {
                    // A malformed reply, a missing key or a wrong type all land here and show the
                    // generic error for the request code.
                    ServiceUtils.showNoticeToast(DynServiceActivity.this,DebugLog.getErrorMessage(requestCode));
                }
                break;
        }
    }

    /**
     * Created during field initialisation on the main thread, so it binds to the main looper, and
     * handlerResponse runs where it may touch the adapter and show toasts.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // A null msg.obj arrives as the text "null", not as empty, so it passes the empty
            // check and fails in the JSON parser instead.
            String objRet = String.valueOf(msg.obj).trim();
            handlerResponse(objRet,  msg.what);
            super.handleMessage(msg);
        }
    };

    // 重写onCreate
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_select_activity);
        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        ServiceUtils.restoreSession(prefs);

        backButton = (TextView) findViewById(R.id.goback);

        refreshButton = (TextView) findViewById(R.id.refresh);
        mainTitle = (TextView) findViewById(R.id.main_title);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        addHeader = (TextView) findViewById(R.id.addHeader);
        reduceHeader = (TextView) findViewById(R.id.reduceHeader);

        mainTitle.setText("添加动态套餐");

        pjKey = (EditText) findViewById(R.id.pj_key);
        btnPJClear = (Button) findViewById(R.id.pj_clear);
        btnPJSearch = (Button) findViewById(R.id.pj_search);
        btnAddNormal = (Button) findViewById(R.id.btnNormalAdd);

        productSaleSpinner = (Spinner) findViewById(R.id.spinner_productsale);
        productSaleSonSpinner = (Spinner) findViewById(R.id.spinner_productsaleson);
        // The category spinners and their labels are hidden on this screen.
        productSaleSonSpinner.setVisibility(View.GONE);
        productSaleSpinner.setVisibility(View.GONE);
        textView1.setVisibility(View.GONE);
        textView2.setVisibility(View.GONE);

        lvItems = (ListView) findViewById(R.id.selectedPjList);
        adapter = new ProductListAdapter();
        lvItems.setAdapter(adapter);
        lvItems.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();

        backButton.setOnTouchListener(listener);

        // 清空临时检索项目，已选择的项目列表.
        jdServiceRecordItem.tmpSearchProductItems.clear();
        jdServiceRecordItem.tmpSelectedProductITEMS.clear();

        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start,int count, int after) {
            }

            //动态监听EditText输入变化状态
            public void onTextChanged(CharSequence text, int start,int before, int count) {
                //pjKey 内容超过一个字符时，清空按钮可见
                //否则，清空按钮不可见
                if (pjKey.getText().toString().length() > 1) {
                    pjKey.setCursorVisible(true);
                    btnPJClear.setVisibility(View.VISIBLE);
                }else
                {
                    btnPJClear.setVisibility(View.GONE);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        };

        //给pjKey添加值变化监听
        pjKey.addTextChangedListener(watcher);
        //给btnPJClear清空按钮添加点击事件
        btnPJClear.setOnClickListener(onClickListener);
        //给btnPJSearch按钮添加点击事件
        btnPJSearch.setOnClickListener(onClickListener);

        // Fixed type ids stamped on the service and product records created here.
        servicetypeid = "6";
        midtypeid = "1818";

        // The retail-add button stays hidden and is given no click listener here.
        btnAddNormal.setVisibility(View.GONE);

        getResources().getDrawable(R.drawable.listview_selector);

        // get product list information.
        String result = "";
        try {
            // The initial load uses whatever pjKey holds at creation, without the two-character
            // minimum that the search button enforces.
            result = "&q=" + URLEncoder.encode(pjKey.getText().toString().trim(), "utf-8");
            new HttpRequestThread("/getDynCardProductList.html", result, 1098, handler).start();
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Draws tmpSearchProductItems. getItem and getItemId both return the position itself, and each
     * handler looks its product up by that position when clicked.
     */
    public class ProductListAdapter extends BaseAdapter {

        @Override
        public View getView(final int position, View convertView,ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused, so watchers and
            // listeners from earlier calls never pile up on a recycled view.
            convertView = LayoutInflater.from(getApplicationContext()).
                    inflate(R.layout.pj_selected_procduct_activity, null);
            TextView no = convertView.findViewById(R.id.no);
            TextView pid = convertView.findViewById(R.id.pid);
            TextView name = convertView.findViewById(R.id.name);
            EditText quantity = convertView.findViewById(R.id.quantity);
            TextView stock = convertView.findViewById(R.id.stock);
            TextView unit = convertView.findViewById(R.id.unit);
            TextView unitProduct = convertView.findViewById(R.id.text_product);
            TextView unitProduct1 = convertView.findViewById(R.id.text1_product);
            EditText price = convertView.findViewById(R.id.price);

            ImageView add = convertView.findViewById(R.id.add);
            ImageView reduce = convertView.findViewById(R.id.reduce);
            ImageView del = convertView.findViewById(R.id.del);
            ImageView config = convertView.findViewById(R.id.config);

            CheckBox radiobtn = convertView.findViewById(R.id.choice);
            Button btnSelecte = convertView.findViewById(R.id.selected);

            // Price is display-only here, but the watchers below still run when setText fills it.
            price.setEnabled(false);
            radiobtn.setVisibility(View.GONE);
            btnSelecte.setVisibility(View.VISIBLE);
            config.setVisibility(View.GONE);

            add.setVisibility(View.GONE);
            reduce.setVisibility(View.GONE);
            unitProduct.setVisibility(View.VISIBLE);
            unitProduct1.setVisibility(View.VISIBLE);

            // 设置背景颜色
            if (position % 2 == 0)
                convertView.setBackgroundColor(getResources().
                        getColor(R.color.tb1));
            else
                convertView.setBackgroundColor(getResources().
                        getColor(R.color.tb2));

            price.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // If the whole text is a lone dot or fails ServiceUtils.decimalPattern,
                        // the last character is dropped and the cursor is moved to the end.
                        // setText re-enters this watcher, which repeats until the text matches or
                        // is empty.
                        if (s != null && (".".equals(price.getText().toString().trim()) ||
                                !Pattern.matches(ServiceUtils.decimalPattern, price.getText().toString().trim()))) {
                            String temp = price.getText().toString().trim();
                            if (price.getText().toString().length() >= 1) {
                                price.setText(temp.substring(0, price.getText().toString().length() - 1));
                                price.setSelection(price.getText().toString().length());
                            }
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                            String temp = s.toString();
                            //如果字符串包含有"."，则取"."前面的为整数部分
                            int posDot = temp.indexOf(".");

                            // With no dot, or a dot at index 0, the text is saved as it is.
                            if (posDot <= 0) {
                                jdServiceRecordItem.tmpSearchProductItems.get(position).setSaleprice(price.getText().toString().trim());
                                jdServiceProduct product = jdServiceRecordItem.tmpSearchProductItems.get(position);
                                return;
                            }
                            // At most two digits may follow the dot. For 12.345, posDot is 2 and
                            // the length is 6, so 6 − 2 − 1 = 3 > 2, and the character at index 5
                            // is deleted to give 12.34. The delete re-runs the watcher, which then
                            // saves the shortened text.
                            if (temp.length() - posDot - 1 > 2) {
                            s.delete(posDot + 3, posDot + 4);
                            }
                        jdServiceRecordItem.tmpSearchProductItems.get(position).setSaleprice(price.getText().toString().trim());
                    }
                });

            // Runs after the watcher is attached, so this rounded value is also written back into
            // the product's saleprice through afterTextChanged.
            price.setText(ServiceUtils.parseRoundedDouble(jdServiceRecordItem.
                    tmpSearchProductItems.get(position).getSaleprice()).toString());
            // Quantity is shown but cannot take focus, so it cannot be edited from this list.
            quantity.setFocusable(false);
            quantity.setFocusableInTouchMode(false);
            quantity.setText(ServiceUtils.parseRoundedDouble(jdServiceRecordItem.
                    tmpSearchProductItems.get(position).getQuantity().toString()).toString());

            btnSelecte.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        jdServiceProduct tmpProd = jdServiceRecordItem.tmpSearchProductItems.get(position);
                        // serviceid is taken from the product id before branching, so both paths
                        // and the later saveSelectedPrices use this product's id.
                        serviceid = ServiceUtils.trimOrEmpty(tmpProd.getId()).trim();
                        // 首次进入时，记录套餐卡信息进行消费记录保存.
                        // 如果是重复添加.直接跳转到配置界面中.
                        if (tmpProd.getMealid().length() >0 && !hasSelectedMeal(tmpProd.getMealid())) {
                            jdServiceRecord tmpService = new jdServiceRecord();
                            tmpService.setServicetypeid(servicetypeid);
                            tmpService.setServicetypename("销售");
                            tmpService.setMidtypeid(midtypeid);
                            tmpService.setMidtypename("套餐卡销售");
                            tmpService.setServiceid(serviceid);
                            tmpService.setServicename(tmpProd.getName());
                            tmpService.setStorecode(String.valueOf(ApiClient.storeCode));
                            tmpService.setStorename(ServiceUtils.trimOrEmpty(ApiClient.getStoreName()));
                            tmpService.setAppscene("0");
                            tmpService.setSaleprice("");
                            tmpService.setUsefor("1");
                            tmpService.setMealid(ServiceUtils.trimOrEmpty(tmpProd.getMealid()));
                            tmpService.setMealtype("2");

                            jdServiceRecordItem.addServiceItem(tmpService);

                            tmpProd.setServicetypeid(servicetypeid);
                            tmpProd.setMidtypeid(midtypeid);
                            tmpProd.setServiceid(serviceid);
                            tmpProd.setMealtype("2");
                            tmpProd.setObkid(ServiceUtils.trimOrEmpty(tmpProd.getId()));
                            // The sale price is cleared here; saveSelectedPrices fills it from the
                            // configured items when the config screen returns.
                            tmpProd.setSaleprice("");
                            tmpProd.setServicename("套餐卡销售");

                            // Update selected product into productList and selectProductList:
                            jdServiceRecordItem.addProductItem(tmpProd);
                            jdServiceRecordItem.addTmpSelectedProductItem(tmpProd);

                            Intent intent = new Intent(DynServiceActivity.this, DynProductConfigActivity.class);
                            Bundle tmpBundle = new Bundle();
                            // tmpProd is this same list entry, so the fields just stamped travel
                            // in the bundle. doLoadRecord is true only on this first-selection
                            // path.
                            tmpBundle.putSerializable("productRecord", jdServiceRecordItem.tmpSearchProductItems.get(position));
                            tmpBundle.putBoolean("doLoadRecord", true);
                            intent.putExtras(tmpBundle);
                            startActivityForResult(intent, 1099);
                        } else {
                            // Repeat selections within 3 seconds of the last launch are ignored.
                            if  ( (System.currentTimeMillis() - mLastClickTime) > 3000 ) {
                                mLastClickTime = System.currentTimeMillis();
                                Intent intent = new Intent(DynServiceActivity.this, DynProductConfigActivity.class);
                                Bundle tmpBundle = new Bundle();
                                tmpBundle.putSerializable("productRecord", jdServiceRecordItem.tmpSearchProductItems.get(position));
                                tmpBundle.putBoolean("doLoadRecord", false);
                                intent.putExtras(tmpBundle);
                                startActivityForResult(intent, 1099);
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception is logged with its stack trace under the NTS tag, and the
                        // click does nothing further.
                        ErrorLogger.log("NTS", Log.getStackTraceString(ex));
                    }
                }
            });

            config.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares mLastClickTime with the select button's repeat path, so one 3-second
                    // window covers both.
                    if ((System.currentTimeMillis() - mLastClickTime) > 3000) {
                        mLastClickTime = System.currentTimeMillis();

                        Intent intent = new Intent(DynServiceActivity.this,DynProductConfigActivity.class);
                        Bundle tmpBundle = new Bundle();
                        tmpBundle.putSerializable("productRecord", jdServiceRecordItem.tmpSearchProductItems.get(position));
                        tmpBundle.putBoolean("doLoadRecord", false);
                        intent.putExtras(tmpBundle);
                        startActivityForResult(intent, 1099);
                    }
                }
            });
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is allowed only when the package item id, normalised by trimOrZero,
                    // is not "0"; otherwise a toast says that service-package parts and
                    // accessories cannot be deleted. The row is removed from tmpSearchProductItems
                    // last, because the two earlier steps still read its fields by position.
                    if (!ServiceUtils.trimOrZero(jdServiceRecordItem.
                            tmpSearchProductItems.get(position).getPackageitemid(),true).equals("0")){
                        // Update jdServiceRecordItem selected product arrays.
                        // 1. remove PJ_ITEM.
                        jdServiceRecordItem.deleteProductITEMS(servicetypeid,serviceid,
                                jdServiceRecordItem.tmpSearchProductItems.get(position));
                        //2. remove DYN_ITEM.
                        removeDynServiceItem(jdServiceRecordItem.
                                tmpSearchProductItems.get(position).getMealid());
                        //3. remove productrecord.
                        jdServiceRecordItem.tmpSearchProductItems.remove(position);
                        //4. Refresh product list.
                        adapter.notifyDataSetChanged();
                    } else {
                        ServiceUtils.showNoticeToast(DynServiceActivity.this,"服务套餐部位及配件不允许删除.");
                    }
                }
            });

            // The row number is 1-based, and the name shows the id in brackets before the product
            // name.
            no.setText(String.valueOf(position + 1));
            pid.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getId()));
            name.setText("["+ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getId()) +"] " +
                    ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getName()));
            stock.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getStock()));
            unit.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getUnit()));
            return convertView;
        }

        @Override
        public int getCount() {
            // Reads the shared static list directly, so notifyDataSetChanged must follow each
            // change to it.
            return jdServiceRecordItem.tmpSearchProductItems.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * 判断是否有重复记录
     */
    public final Boolean hasSelectedMeal(String mealid) {
        // Scans the whole tmpSelectedDynITEMS list for a trimmed meal id equal to mealid, and an
        // empty list gives false. The argument itself is not trimmed.
        Boolean flag = false;
        for (int i = 0; i < jdServiceRecordItem.tmpSelectedDynITEMS.size(); i++) {
            if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSelectedDynITEMS.get(i).getMealid()).equals(mealid)) {
                flag = true;//有记录标记为真
            }
        }
        return flag;
    }
}
