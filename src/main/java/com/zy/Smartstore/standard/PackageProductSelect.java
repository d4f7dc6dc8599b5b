/*
 * Lets the user choose concrete parts for one slot of a service package and keep them in a shared
 * cart. On creation it reads the service record and package product from the intent and fills the
 * title with the standard quantity and unit price. It then narrows the shared selection to this
 * slot and fires a background search whose JSON reply comes back through the handler into a shared
 * static result list. Tapping a result's select button stamps the package service's ids onto that
 * product and adds it to both cart lists. Quantity and price edits in the second list are written
 * back through ProductCart.
 */
package com.zy.Smartstore.standard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.view.MotionEvent;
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
import com.zy.record.PackageProduct;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.ErrorLogger;
import unnamed.ProductCart;
import unnamed.ServiceUtils;

/**
 * Both lists are drawn from static state owned by other classes: search results live in
 * jdServiceRecordItem.tmpSearchProductItems, and picks live in ProductCart.selectedProducts (every
 * pick) and ProductCart.selectedItems (this slot's picks only).
 */
public class PackageProductSelect extends Activity {
    public SharedPreferences preferences;
    public final String prefName = "settings";
    /**
     * Holds the Rows array of the last successful search reply; it is replaced on each parse, not
     * appended to.
     */
    public JSONArray rows = new JSONArray();
    public EditText keyInput;
    public Button clearButton, searchButton;
    public ListView searchList, selectedList;
    public long RowCount = 0;
    public Integer selectedPosition = -1;
    /**
     * Filled from the package product in onCreate; price is the base price plus the extended sale
     * price, kept as text, and is shown in every selected row when it parses above zero.
     */
    public String serviceid = "", serviceTypeId = "", standardQuantity = "", unit = "", standardSaleUnit = "", price = "";
    public double maxQuantity = 0.0;
    public PackageProduct packageProduct;
    public jdServiceRecord serviceRecord;
    /**
     * Set in onCreate from the package product's name; it decides whether the price column and
     * per-row price field are shown and is passed to ProductCart.updateItem.
     */
    public Boolean IsOilFilter = false;
    public TextView goBackView, refreshView, titleView, tvPriceHeader;
    public SearchResultAdapter searchAdapter;
    public SelectedProductAdapter selectedAdapter;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        this.setResult(1048, intent);
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_package_product_selected);
        this.preferences = this.getSharedPreferences("settings", Context.MODE_PRIVATE);
        ServiceUtils.restoreSession(this.preferences);
        Intent intent = this.getIntent();
        this.serviceRecord = (jdServiceRecord) intent.getSerializableExtra("ServiceRecord");
        this.packageProduct = (PackageProduct) intent.getSerializableExtra("PackageProduct");
        try {
            // The whole block shares one catch, so a failure part way leaves the later fields at
            // their defaults, for example price stays "" and maxQuantity stays 0.0.
            standardQuantity = ServiceUtils.trimOrEmpty(packageProduct.getStandardquantity());
            unit = ServiceUtils.trimOrEmpty(ServiceUtils.trimOrEmpty(packageProduct.getUnit()));
            double productprice = ServiceUtils.parseRoundedDouble(packageProduct.getPrice());
            double productsaleprice = ServiceUtils.parseRoundedDouble(packageProduct.getSaleprice_extend());
            // Example: a price of 30 and an extended sale price of 5 give price "35.0", since
            // String.valueOf on a double always keeps the decimal part.
            price = String.valueOf(productprice + productsaleprice);
            standardSaleUnit = ServiceUtils.trimOrEmpty(packageProduct.getStandardsaleunit());
            maxQuantity = ServiceUtils.parseRoundedDouble(packageProduct.getStandardquantitymax());
        } catch (Exception e) {
        }
        this.goBackView = findViewById(R.id.goback);
        this.refreshView = findViewById(R.id.refresh);

        this.titleView = findViewById(R.id.main_title);
        this.tvPriceHeader = findViewById(R.id.priceHeader);
        try {
            // The title repeats the same sum as price, for example "... 单价 [ 35.0元/<unit> ]" for
            // 30 and 5.
            String title = " 标配 [ " + packageProduct.getName() + " " + packageProduct.getStandardquantity() + " " + packageProduct.getUnit() + " ]";
            String titlePrice = title + " 单价 [ " + (ServiceUtils.parseRoundedDouble(packageProduct.getPrice()) + ServiceUtils.parseRoundedDouble(packageProduct.getSaleprice_extend())) + "元/" + packageProduct.getUnit() + " ]";
            titleView.setText(titlePrice);
        } catch (Exception e) {
        }

        this.keyInput = (EditText) findViewById(R.id.pj_key);
        clearButton = (Button) findViewById(R.id.pj_clear);
        searchButton = (Button) findViewById(R.id.pj_search);
        searchList = (ListView) findViewById(R.id.queryPjList);
        selectedList = (ListView) findViewById(R.id.selectedPjList);
        this.goBackView.setOnTouchListener(backTouchListener);
        // When the name equals this literal, price is forced to "0" so selected rows fall back to
        // each item's own sale price, and the row price field becomes editable; otherwise the
        // price column header is hidden.
        if (packageProduct.getName().equals("机滤")){
            IsOilFilter = true;
            price = "0";
            tvPriceHeader.setVisibility(View.VISIBLE);
        }else {
            IsOilFilter = false;
            tvPriceHeader.setVisibility(View.GONE);
        }

        // The result list is static, so results left over from an earlier screen are dropped
        // before this screen's adapter reads it.
        jdServiceRecordItem.tmpSearchProductItems.clear();
        keyInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button appears only from two characters up: "a" keeps it hidden, "ab"
                // shows it.
                if (keyInput.getText().toString().length() > 1) {
                    keyInput.setCursorVisible(true);
                    clearButton.setVisibility(View.VISIBLE);
                }
                else {
                    clearButton.setVisibility(View.GONE);
                }
            }

        });
        clearButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        try {
            serviceTypeId = serviceRecord.getServicetypeid();
            serviceid = serviceRecord.getServiceid();
            // Runs before the adapters exist, so the selected list's first getCount already sees
            // only this slot's picks; a failure here is logged and the screen still opens.
            loadSelectedProducts(serviceTypeId, serviceid, packageProduct.getId());
        } catch (Exception e) {
            ErrorLogger.log("NTS", Log.getStackTraceString(e));
        }
        Drawable color = getResources().getDrawable(R.drawable.listview_selector);
        searchAdapter = new SearchResultAdapter();
        searchList.setAdapter(searchAdapter);
        searchList.setSelector(color);
        selectedAdapter = new SelectedProductAdapter();
        selectedList.setAdapter(selectedAdapter);
        // Must come after searchAdapter is built, because searchProducts calls
        // notifyDataSetChanged on it; an empty key asks the server for every part allowed for this
        // package slot.
        searchProducts("");
    }

    /**
     * Shared by the clear and search buttons and dispatched on view id; the search button trims
     * the typed key before sending it.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pj_clear:
                    keyInput.setText("");
                    break;
                case R.id.pj_search:
                    String key = keyInput.getText().toString().trim();
                    searchProducts(key);
                    break;
                default:
                    break;
            }
        }
    };

    public final void searchProducts(String key) {
        // Old results are cleared and the list redrawn before the request starts, so a search that
        // finds nothing leaves the list empty rather than showing the previous hits.
        jdServiceRecordItem.tmpSearchProductItems.clear();
        searchAdapter.notifyDataSetChanged(); // 刷新列表
        try {
            // Store code and product ids go into the query unencoded, while type, brand, key and
            // standard sale unit are URL-encoded as UTF-8; the reply arrives on the handler tagged
            // with request id 1039.
            new RequestThread("/SearchProductListForPackage.html",
                    "&storecode=" + ApiClient.storeCode
                            + "&ptid=" + URLEncoder.encode(ServiceUtils.trimOrEmpty(packageProduct.getProducttype()), "utf-8")
                            + "&productids=" + ServiceUtils.trimOrEmpty(packageProduct.getProductids())
                            + "&productbrand=" + URLEncoder.encode(ServiceUtils.trimOrEmpty(packageProduct.getProductbrand()), "utf-8")
                            + "&q=" + URLEncoder.encode(ServiceUtils.trimOrEmpty(key), "utf-8")
                            + "&standardsaleunit=" + URLEncoder.encode(ServiceUtils.trimOrEmpty(standardSaleUnit), "utf-8"),
                    1039).start();
        } catch (UnsupportedEncodingException e) {
        }
    }

    public TextView.OnTouchListener backTouchListener = new TextView.OnTouchListener() {
        // Finishes on the first touch event the label receives, which is the press itself, not the
        // release; returning false leaves the event to the view's own handling.
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.goback:
                    Intent it = new Intent();
                    PackageProductSelect.this.setResult(1048, it);
                    PackageProductSelect.this.finish();
                    break;
            }
            return false;
        }
    };

    /**
     * Runs on the handler's thread. An empty reply shows the error text DebugLog gives for the
     * request id, and only request id 1039 is parsed further.
     */
    public final void handleResponse(String result, Integer stepid) {

        if (result.length() == 0) {
            ServiceUtils.showNoticeToast(PackageProductSelect.this, DebugLog.errorMessage(stepid));
            return;
        }
        if (stepid == 1039) {
            try {
                JSONObject jsonObj;
                DebugLog.log("response =[" + result + "]");
                jsonObj = new JSONObject(result);
                // The reply must carry IsError, Total and Rows; a missing key or malformed text
                // lands in the JSONException branch and shows the same notice as a server-side
                // error.
                if (jsonObj.getBoolean("IsError")) {
                    ServiceUtils.showNoticeToast(PackageProductSelect.this, "配件检索异常.");
                    return;
                }

                // With Total at 0 the method returns before touching the list, which
                // searchProducts has already emptied.
                if (jsonObj.getInt("Total") == 0) {
                    ServiceUtils.showNoticeToast(PackageProductSelect.this, "没有找到关键字匹配的配件信息.");
                    return;
                }

                rows = jsonObj.getJSONArray("Rows");
                jdServiceRecordItem.tmpSearchProductItems.clear();
                // Each row is mapped to a jdServiceProduct through JSONHelper and appended in
                // reply order, so adapter positions match the order of Rows.
                for (int i = 0; i < rows.length(); i++) {
                    jdServiceRecordItem.addTmpSearchProductItem(JSONHelper.parseObject((JSONObject) rows.opt(i),
                            jdServiceProduct.class));
                }
                searchAdapter.notifyDataSetChanged(); // 刷新列表
            } catch (JSONException e) {
                ErrorLogger.log("NTS", Log.getStackTraceString(e));
                ServiceUtils.showNoticeToast(PackageProductSelect.this, "配件检索异常.");
            }
        }
    }

    /**
     * Carries one request: url, query string and request id travel from the caller to ApiClient
     * and, via Message.what, on to handleResponse.
     */
    public class RequestThread extends Thread {
        public String url = "", params = "";
        public Integer stepid = 0;

        public RequestThread(String url, String params, Integer stepid) {
            this.params = params;
            this.url = url;
            this.stepid = stepid;
        }

        @Override
        public void run() {
            // The message is obtained before the call so it is still sent when sendRequest throws
            // MalformedURLException; then obj stays null, becomes the text "null" in
            // handleMessage, and fails JSON parsing instead of hitting the empty-reply branch.
            Message m = handler.obtainMessage();
            m.what = stepid;
            try {
                m.obj = ApiClient.sendRequest(url, params, "", stepid);
            } catch (MalformedURLException e) {
            }
            handler.sendMessage(m);
            super.run();
        }
    }

    // Handle for Background task, Include page refresh ...
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Integer stepid = msg.what;
            // msg.obj is turned to trimmed text here, so handleResponse always gets a non-null
            // string.
            String result = String.valueOf(msg.obj).trim();
            // 根据请求Id处理响应
            handleResponse(result, stepid);
            super.handleMessage(msg);
        }
    };

    // 服务加载
    public final void loadSelectedProducts(String servicetypeid, String serviceid, String proid) {
        // selectedItems is rebuilt from selectedProducts, keeping only entries whose service type, service
        // id and proid all match. As a result it lists only this package product's picks.
        ProductCart.selectedItems.clear();
        for (int i = 0; i < ProductCart.selectedProducts.size(); i++) {
            if (ProductCart.selectedProducts.get(i).getServicetypeid().equals(servicetypeid)
                    && ProductCart.selectedProducts.get(i).getServiceid().equals(serviceid)
                    && ProductCart.selectedProducts.get(i).getProid().equals(proid)) {
                ProductCart.selectedItems.add(ProductCart.selectedProducts.get(i));
            }
        }
    }

    /**
     * Linear scan of this slot's picks; a search row counts as picked when some pick's trimmed
     * obkid equals its id, and obkid is set to the search item's id when it is added.
     */
    public final boolean isProductSelected(String id) {
        for (int i = 0; i < ProductCart.selectedItems.size(); i++) {
            DebugLog.log("obkid=" + ServiceUtils.trimOrEmpty(ProductCart.selectedItems.get(i).getObkid()) + " : id=" + id);
            if (ServiceUtils.trimOrEmpty(ProductCart.selectedItems.get(i).getObkid()).equals(id)) {
                DebugLog.log("obkid=" + ServiceUtils.trimOrEmpty(ProductCart.selectedItems.get(i).getObkid()));
                return true;
            }
        }
        return false;
    }

    /**
     * Reads straight from the static result list, so any code that changes that list must call
     * notifyDataSetChanged on this adapter before the next layout pass.
     */
    public class SearchResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled through ViewHolder; the click listener is still set again on every
            // bind because the captured position changes with each reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PackageProductSelect.this).inflate(R.layout.pj_select_search_actvity, null);
                holder.idView = (TextView) convertView.findViewById(R.id.pid);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.selectButton = (Button) convertView.findViewById(R.id.selected);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            // ***可选按钮***************************************************
            holder.selectButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        jdServiceProduct selectedProduct = jdServiceRecordItem.tmpSearchProductItems.get(position);

                        // A product can be added when the service type is "1818", when its stock
                        // is above zero, or when stockInterface is "1". Otherwise a low-stock
                        // notice is shown and nothing changes.
                        if (serviceTypeId.equals("1818") || ((ServiceUtils.parseRoundedDouble(selectedProduct.getStock())) > 0) || (ServiceUtils.trimOrEmpty(ApiClient.getStockInterface()).equals("1"))) {
                            // The package service's fields and the package ids are stamped onto the
                            // product before it enters the cart, so loadSelectedProducts can match
                            // it later by service type, service id and proid.
                            selectedProduct.setServicetypeid("4");
                            selectedProduct.setMidtypeid(serviceRecord.getMidtypeid());
                            selectedProduct.setServiceid(serviceid);
                            selectedProduct.setServicename(serviceRecord.getServicename());
                            selectedProduct.setObkid(jdServiceRecordItem.tmpSearchProductItems.get(position).getId());
                            selectedProduct.setProid(packageProduct.getId());
                            selectedProduct.setPackageitemid(serviceRecord.getPackageitemid());
                            // 只有真正选择到配件才添加
                            if (selectedProduct.getObkid().length() > 0) {
                                ProductCart.selectedProducts.add(selectedProduct);
                                ProductCart.selectedItems.add(selectedProduct); // 添加到购物车

                                // Both lists are refreshed: the selected list gains the row and
                                // the search list redraws so the picked row turns orange.
                                selectedAdapter.notifyDataSetChanged();
                                searchAdapter.notifyDataSetChanged();
                            }
                        }
                        else
                            ServiceUtils.showNoticeToast(PackageProductSelect.this, "该配件库存不足,暂时不能添加.");
                    } catch (Exception e) {
                        ErrorLogger.log("NTS", Log.getStackTraceString(e));
                    }
                }
            });
            // 单双行区分颜色
            if (position % 2 == 0) {
                convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
            }
            else
                convertView.setBackgroundColor(getResources().getColor(R.color.tb2));

            // The button colour is set in layers: blue or grey by stock here, grey again for the
            // stock-interface case below, and orange last when already picked, so the last
            // matching rule wins.
            if (serviceTypeId.equals("1818") || ((ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSearchProductItems.get(position).getStock())) > 0))
                holder.selectButton.setTextColor(getResources().getColor(R.color.blue));
            else
                holder.selectButton.setTextColor(getResources().getColor(R.color.fontcolor));

            holder.idView.setText(jdServiceRecordItem.tmpSearchProductItems.get(position).getId());
            holder.nameView.setText(jdServiceRecordItem.tmpSearchProductItems.get(position).getName());
            // With stockInterface "1" and zero stock, the button is greyed and a red "[可请购]" tag is
            // appended. The span covers all 5 characters of the tag.
            if (ServiceUtils.trimOrEmpty(ApiClient.getStockInterface()).equals("1") && ((ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSearchProductItems.get(position).getStock())) == 0)) {
                holder.selectButton.setTextColor(getResources().getColor(R.color.fontcolor));
                String str = jdServiceRecordItem.tmpSearchProductItems.get(position).getName();
                // For example a name "Filter A" with zero stock shows as "Filter A[可请购]" with only
                // the bracketed tag in red.
                SpannableString textSpan = new SpannableString("[可请购]");
                textSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.nameView.setText(str);
                holder.nameView.append(textSpan);
            }
            else
                holder.nameView.setText(jdServiceRecordItem.tmpSearchProductItems.get(position).getName());

            // A picked row paints the name and the button orange; otherwise only the name is reset
            // to black and the button keeps the colour chosen above.
            if (isProductSelected(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getId()))) {
                holder.nameView.setTextColor(getResources().getColor(R.color.orange));
                holder.selectButton.setTextColor(getResources().getColor(R.color.orange));
            }
            else
                holder.nameView.setTextColor(getResources().getColor(R.color.black));

            return convertView;
        }

    }

    public static class ViewHolder {
        public TextView idView;
        public TextView nameView;
        public TextView selectButton;
    }

    /**
     * Unlike the search adapter it inflates a fresh row on every call, so the text watchers and
     * click listeners added below belong to that new row only and never pile up on a reused view.
     */
    public class SelectedProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ProductCart.selectedItems.size();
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
            convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_selected_product_adapter, null);
            TextView goodsName = convertView.findViewById(R.id.name);
            EditText goodsCount = convertView.findViewById(R.id.quantity);
            TextView goodsStock = convertView.findViewById(R.id.stock);
            TextView goodsUnit = convertView.findViewById(R.id.unit);
            TextView goodsStandardQuantity = convertView.findViewById(R.id.standardquantity);
            EditText goodsPrice = convertView.findViewById(R.id.price);
            ImageView add = convertView.findViewById(R.id.add);
            ImageView subtract = convertView.findViewById(R.id.reduce);
            ImageView delete = convertView.findViewById(R.id.del);
            // 单双行区分颜色
            if (position % 2 == 0) {
                convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
            }
            // Only the IsOilFilter case shows an editable price; elsewhere the field is hidden and
            // made unfocusable so it cannot raise the soft keyboard.
            if (IsOilFilter) {
                goodsPrice.setVisibility(View.VISIBLE);

            }else {
                goodsPrice.setVisibility(View.GONE);

                goodsPrice.setFocusable(false);  //这两句是屏蔽软键盘的
                goodsPrice.setFocusableInTouchMode(false);
            }

            // When the item's standard unit differs from its sale unit, typing a quantity is
            // blocked and only the plus and minus buttons can change it.
            if (!ServiceUtils.trimOrEmpty(ProductCart.selectedItems.get(position).getStandardunit()).equals(ServiceUtils.trimOrEmpty(ProductCart.selectedItems.get(position).getUnit()))) {
                goodsCount.setFocusable(false);  //这两句是屏蔽软键盘的
                goodsCount.setFocusableInTouchMode(false);
            }
            // Attached before the row's text is filled in at the end of getView, so that initial
            // setText already fires this watcher and writes the displayed price back into the item
            // and into ProductCart.
            goodsPrice.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    String temp=s.toString();
                    // Keeps at most two decimals: "12.345" has its dot at index 2 and three digits
                    // after it, so one character at index 5 is deleted, giving "12.34"; a text
                    // starting with the dot is skipped because posDot must be above 0.
                    int posDot=temp.indexOf(".");
                    if(posDot>0)
                    {
                        if(temp.length()-posDot-1>2)
                        {
                            s.delete(posDot+3,posDot+4);
                        }
                    }
                    ProductCart.selectedItems.get(position).setSaleprice(goodsPrice.getText().toString().trim());
                    ProductCart.updateItem(serviceTypeId, serviceid, ProductCart.selectedItems.get(position), IsOilFilter);
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s != null) {
                        // A lone dot or text not matching ServiceUtils.decimalPattern loses its
                        // last character; setText fires this watcher again, so trimming repeats
                        // until the text matches or is empty, and the cursor is then moved to the
                        // end.
                        if ((".".equals(goodsPrice.getText().toString().trim())) || (!Pattern.matches(ServiceUtils.decimalPattern, goodsPrice.getText().toString().trim()))) {
                            String temp = goodsPrice.getText().toString().trim();
                            if (goodsPrice.getText().toString().length() >= 1) {
                                goodsPrice.setText(temp.substring(0, goodsPrice.getText().toString().length() - 1));
                                goodsPrice.setSelection(goodsPrice.getText().toString().length());
                            }
                        }
                    }
                }
            });

            // Same two-decimal and pattern rules as the price field, but here only the item's
            // quantity is updated, parsed through parseRoundedDouble, and ProductCart.updateItem
            // is not called.
            goodsCount.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    String temp=s.toString();
                    int posDot=temp.indexOf(".");
                    if(posDot>0)
                    {
                        if(temp.length()-posDot-1>2)
                        {
                            s.delete(posDot+3,posDot+4);
                        }
                    }
                    ProductCart.selectedItems.get(position).setQuantity(ServiceUtils.parseRoundedDouble(goodsCount.getText().toString().trim()));
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s != null) {
                        if ((".".equals(goodsCount.getText().toString().trim())) || (!Pattern.matches(ServiceUtils.decimalPattern, goodsCount.getText().toString().trim()))) {
                            String temp = goodsCount.getText().toString().trim();
                            if (goodsCount.getText().toString().length() >= 1) {
                                goodsCount.setText(temp.substring(0, goodsCount.getText().toString().length() - 1));
                                goodsCount.setSelection(goodsCount.getText().toString().length());
                            }
                        }
                    }
                }
            });
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds one to the stored quantity, for example 2.0 becomes 3.0 and the field
                    // shows "3.0"; the setText also fires the quantity watcher before the explicit
                    // set and cart update.
                    Double total = ProductCart.selectedItems.get(position).getQuantity() + 1;
                    goodsCount.setText(String.valueOf(total));
                    ProductCart.selectedItems.get(position).setQuantity(total);
                    ProductCart.updateItem(serviceTypeId, serviceid, ProductCart.selectedItems.get(position), IsOilFilter);
                }
            });

            subtract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Double total = ProductCart.selectedItems.get(position).getQuantity();
                    // Clamps at zero: 3.0 gives 2.0, while 0.5 would give -0.5 and so becomes 0.
                    total = (total - 1) <= 0 ? 0 : total - 1;
                    goodsCount.setText(String.valueOf(total));
                    ProductCart.selectedItems.get(position).setQuantity(total);
                    ProductCart.updateItem(serviceTypeId, serviceid, ProductCart.selectedItems.get(position), IsOilFilter);
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pick is removed from the cart through ProductCart first, then from this
                    // slot's list by position, and the list is redrawn.
                    ProductCart.removeItem(serviceTypeId, serviceid, ProductCart.selectedItems.get(position));
                    ProductCart.selectedItems.remove(position);
                    selectedAdapter.notifyDataSetChanged();
                }
            });

            goodsName.setText(ServiceUtils.trimOrEmpty(ProductCart.selectedItems.get(position).getName()));
            goodsStock.setText(ServiceUtils.trimOrEmpty(ProductCart.selectedItems.get(position).getStock()));
            goodsUnit.setText(ServiceUtils.trimOrEmpty(ProductCart.selectedItems.get(position).getUnit()));
            goodsStandardQuantity.setText(ServiceUtils.trimOrEmpty(ProductCart.selectedItems.get(position).getStandardquantity())+ServiceUtils.trimOrEmpty(ProductCart.selectedItems.get(position).getStandardunit()));
            // A positive package price wins over the item's own sale price; with price "0", as in
            // the IsOilFilter case, each row shows its stored sale price instead.
            if (ServiceUtils.parseRoundedDouble(price) > 0)
                goodsPrice.setText(price);
            else
                goodsPrice.setText(ServiceUtils.trimOrEmpty(ProductCart.selectedItems.get(position).getSaleprice()));
            // The stored quantity is rounded through parseRoundedDouble before display, and
            // because the watcher is already attached this also writes the rounded value back into
            // the item.
            goodsCount.setText(ServiceUtils.parseRoundedDouble(ProductCart.selectedItems.get(position).getQuantity().toString()).toString());
            return convertView;
        }

    }

}
