/*
 * Shows the membership cards and card items for one car, loaded from the server, and lets the user
 * add card items to the order being built. onCreate reads the CarRecord and the order-mode flag
 * from the intent, then starts a ServerRequestThread. That thread posts the raw response to the
 * handler, which passes it with its request code to handleResponse on the UI thread. Code 1024
 * refills the shared static jdServiceRecordItem.tmpCardInfo list and binds a new CardListAdapter.
 * Code 1063 turns a service-type response into a jdServiceRecord added to the shared order lists.
 * The adapter reads tmpCardInfo and checks those shared lists to mark items already selected.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.record.CarRecord;
import com.zy.record.CardInfo;
import com.zy.record.CardService;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

public class displayUsedCardActivity extends Activity {
    private SharedPreferences preferences;
    private final String prefsName = "settings";
    private CarRecord carRecord;
    private ListView itemListView = null;
    private CardListAdapter adapter;
    /**
     * True when opened while building an order. Only then are the select/unselect buttons switched
     * per row and result code 1063 set when the screen closes.
     */
    private Boolean isCreateOrder = false;
    /**
     * Time of the last search launch in milliseconds. launchCarSearch uses it to drop repeated
     * taps.
     */
    private long lastQueryTime = 0;
    /**
     * Holds the most recently parsed card list. handleResponse assigns it before passing the same
     * array to parseCardList, which reads its elements from this field.
     */
    private JSONArray cardArray;

    /**
     * Receives the message from ServerRequestThread on the UI thread. msg.what carries the request
     * code (1024 or 1063) that tells handleResponse how to parse msg.obj.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If the request thread left obj unset, an empty string is used, so the empty-response
            // toast is shown.
            String strResponse = msg.obj == null ? "" : String.valueOf(msg.obj).trim();
            // Runs on the UI thread, so handleResponse may update views and the adapter directly.
            handleResponse(strResponse,msg.what);
            super.handleMessage(msg);
        }
    };
    
    @Override
    public Resources getResources() {
        // Every resource lookup in this activity passes through DisplayScaler.scaleResources with
        // 1280, including the adapter's getColor calls.
        return DisplayScaler.scaleResources(super.getResources(), 1280);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView; Android throws if the order is
        // reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
        setContentView(R.layout.display_used_card_activity); 
        
        //准备用到的资源.
        preferences = getSharedPreferences(prefsName, MODE_PRIVATE);
        // Restores the session from the "settings" preferences before any server request is
        // started below.
        ServiceUtils.restoreSession(preferences);        
        // The overlay is kept in the static LoadingOverlay.overlayView and stays visible until
        // handleResponse hides it.
        LoadingOverlay.overlayView = ServiceUtils.addProgressBar(this, null);
        LoadingOverlay.overlayView.setVisibility(View.VISIBLE);
     // UI绑定
        TextView closeBtn = (TextView) findViewById(R.id.close);
        TextView searchBtn = (TextView) findViewById(R.id.search);
        
        Intent intent = getIntent();
        // The caller must supply a CarRecord extra, because onCreate reads its plate number
        // straight away for the first request.
        carRecord =  (com.zy.record.CarRecord)intent.getSerializableExtra("CarRecord");
        isCreateOrder = intent.getBooleanExtra("isCreateOrder", false);
        
        itemListView = (ListView) findViewById(R.id.ItemListview);
        
        // Any touch event, including the first down event, closes the screen. In order mode the
        // caller receives result code 1063 with an empty intent, the same as onBackPressed.
        closeBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(isCreateOrder) {
                    Intent intent = new Intent();
                    displayUsedCardActivity.this.setResult(1063, intent);
                }
                displayUsedCardActivity.this.finish();
                return false;
            }
        });
        
        searchBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                launchCarSearch();
                return false;
            }
        });
        
        try {  //获取会员卡及其明细列表.   
            // Request code 1024 marks the card-list response. The plate number is URL-encoded as
            // UTF-8, which Java always supports, so the catch is not expected to run.
            ServerRequestThread t = new ServerRequestThread("/GetCardAllList.html", "&carregno=" + URLEncoder.encode(carRecord.getCarregno().toString(), "utf-8"), 1024);
            t.start();
        } catch (UnsupportedEncodingException e) {
            DebugLog.log("Get card info err.");
        }
    }
    
    
    private void launchCarSearch() {
        long currTime = System.currentTimeMillis();
        // Example: with taps at 1000 ms and 2500 ms, the gap is 1500, so the second tap is
        // ignored; a tap at 3100 gives 2100 > 2000 and launches. Because lastQueryTime starts at
        // 0, the first tap always passes.
        if ((currTime - this.lastQueryTime) > 2000) {  //防止2000毫秒内重复刷屏.
            this.lastQueryTime = currTime;

            Intent intent = new Intent(this.getApplicationContext(), queryUserCar.class);
            // The search screen gets the current plate number and is told not to edit it. Its
            // answer comes back in onActivityResult under request code 1034.
            intent.putExtra("regno", carRecord.getCarregno());
            intent.putExtra("bEditRegno", false);
            startActivityForResult(intent, 1034);
        }
    }
    
    
    /*
     * @Description: 解析响应内容.
     * @param: @param response
     * @return: void
     */
    public void handleResponse(String response, int nHandleCode) {
        DebugLog.log("xxresponse=["+response +"]");
        // An empty response, which includes a failed request whose msg.obj stayed null, only shows
        // this toast. The overlay is still hidden at the end.
        if (response.length() == 0) {
            ServiceUtils.showNoticeToast(displayUsedCardActivity.this, "没有查询到会员卡信息.");
        } else {
            try {
                if (nHandleCode == 1024){
                    // The shared list is cleared first, so a reload after a car search replaces
                    // the cards instead of appending to them.
                    jdServiceRecordItem.tmpCardInfo.clear();
                    try {
                        // If parsing fails, the list stays cleared and any existing adapter is
                        // refreshed, so the list shows empty rows without a message.
                        cardArray = new JSONArray(response);
                        parseCardList(cardArray);   //解析并赋值.
                        // A new adapter is created on each successful load. addCardItem and the
                        // 1063 branch rely on it being set.
                        adapter = new CardListAdapter();
                        itemListView.setAdapter(adapter);
                    } catch (Exception e) {
                        //列表解析失败时不提示.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                else if (nHandleCode == 1063) {
                    JSONObject res = new JSONObject(response);
                    // The 1063 response is expected to be an object with a boolean IsError and a
                    // Data object describing the service.
                    if (!res.getBoolean("IsError")) {
                            CardService itemObj = (CardService)com.zy.adapter.JSONHelper.parseObject(res.getJSONObject("Data"), CardService.class);  
                            // The record is accepted only when parentid and id are non-empty and
                            // parentid is not "0". getParentid().trim() runs before trimOrEmpty,
                            // so a null parentid throws into the outer catch and shows the generic
                            // data-error toast.
                            if (ServiceUtils.trimOrEmpty(itemObj.getParentid().trim()).length() > 0 && ServiceUtils.trimOrEmpty(itemObj.getId().trim()).length() > 0 && !itemObj.getParentid().trim().equals("0")) {
                                //构造数据.
                                jdServiceRecord newItemService = new jdServiceRecord();
                                
                                newItemService.setServicetypeid(ServiceUtils.trimOrEmpty(itemObj.getServicetypeid()));
                                newItemService.setServicetypename(ServiceUtils.trimOrEmpty(itemObj.getServicetypename()));
                                // The mid-level type is filled with the same service type id and
                                // name as the top level.
                                newItemService.setMidtypeid(ServiceUtils.trimOrEmpty(itemObj.getServicetypeid()));
                                newItemService.setMidtypename(ServiceUtils.trimOrEmpty(itemObj.getServicetypename()));
                                
                                // The length must be greater than 1, so a one-character parts id
                                // such as "7" falls back to the service's own id and name.
                                if (ServiceUtils.trimOrEmpty(itemObj.getPartsid()).length() > 1 && ServiceUtils.trimOrEmpty(itemObj.getPartsname()).length() > 1) {
                                    newItemService.setServiceid(ServiceUtils.trimOrEmpty(itemObj.getPartsid()));
                                    newItemService.setServicename(ServiceUtils.trimOrEmpty(itemObj.getPartsname()));
                                }
                                else {
                                    newItemService.setServiceid(ServiceUtils.trimOrEmpty(itemObj.getId()));
                                    newItemService.setServicename(ServiceUtils.trimOrEmpty(itemObj.getName()));
                                }
                                                           
                                newItemService.setStorecode(String.valueOf(ApiClient.storeCode));
                                newItemService.setStorename(ServiceUtils.trimOrEmpty(ApiClient.getStoreName()));
                                newItemService.setAppscene(itemObj.getAppscene());
                                newItemService.setInrepair("1");
                                jdServiceRecordItem.addServiceItem(newItemService);
                                // Redrawing the rows makes getView re-run isItemSelected against
                                // the updated shared lists.
                                adapter.notifyDataSetChanged();
                            }
                            else {
                                ServiceUtils.showNoticeToast(displayUsedCardActivity.this, "服务项目信息编码异常.");    
                            }
                     }
                    else {
                        ServiceUtils.showNoticeToast(displayUsedCardActivity.this, "获取服务项目信息异常.");    
                    }
                }
             }
            catch(Exception e) {
                ServiceUtils.showNoticeToast(displayUsedCardActivity.this, "服务端返回数据异常.");
            }
        }
        // This line is reached on every path through the method, because all exceptions above are
        // caught.
        LoadingOverlay.overlayView.setVisibility(View.GONE);
    }
    
    @Override
    protected void onActivityResult(int RequestCode, int ResultCode, Intent data) {
        super.onActivityResult(RequestCode, ResultCode, data);

        // data is null when the search screen closes without setting a result. Otherwise it must
        // carry a carregno extra, which is dereferenced here.
        if (RequestCode ==  1034 && data != null) {
            String carNo = ServiceUtils.trimOrEmpty(data.getExtras().getString("carregno").toString().trim());
            try {
                // This reloads the cards for the chosen plate. carRecord itself is not replaced,
                // so later searches and the cartype in the 1063 request still use the car passed
                // in the intent.
                ServerRequestThread t = new ServerRequestThread("/GetCardAllList.html", "&carregno=" + URLEncoder.encode(carNo, "utf-8"), 1024);
                t.start();
            } catch (UnsupportedEncodingException e) {
                DebugLog.log("Get card info err.");
            }
        }
    }

    /**
     * @Description: 网络请求线程
     */
    private class ServerRequestThread extends Thread {
      final private String params;
      final private String url;
      final private Integer messageWhat;

      /**
       * Holds the endpoint path, the already-encoded query fragment and the request code that is
       * echoed back as msg.what.
       */
      ServerRequestThread(String url, final String params, final Integer messageWhat) {
          this.params = params;
          this.url = url;
          this.messageWhat = messageWhat;
      }

      @Override
      public void run() {
          Message msg = handler.obtainMessage();
          msg.what = messageWhat;

          try {
              // The request code is passed to sendRequest as well. On MalformedURLException
              // msg.obj stays null.
              msg.obj = ApiClient.sendRequest(this.url, this.params,"",messageWhat);
          } catch (MalformedURLException e) {
              Log.v("MyThread","远程服务端请求异常.");
          } 
          
          // The message is sent even after a failure, so handleResponse always runs and the
          // overlay is always hidden.
          handler.sendMessage(msg);
          super.run();
      }
    }    
    

/**
 * The row count and contents come from the static tmpCardInfo list, not from cardArray. Anything
 * that changes that list must call notifyDataSetChanged.
 */
private class CardListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return jdServiceRecordItem.tmpCardInfo.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position itself rather than the card. Callers look cards up in
            // tmpCardInfo by index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            ViewHolder holder= null;
            // Rows are recycled: a ViewHolder is stored in the tag when a row is first inflated,
            // then reused to skip the findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(displayUsedCardActivity.this).inflate(R.layout.display_used_card_activity_lv, null);
                
                holder.cardDesc = (TextView)convertView.findViewById(R.id.crddes);
                holder.carRegNo = (TextView)convertView.findViewById(R.id.carregno);
                holder.storeName = (TextView)convertView.findViewById(R.id.storename);
                holder.mealDesc = (TextView)convertView.findViewById(R.id.crdsrvmealdes);
                holder.itemDesc = (TextView)convertView.findViewById(R.id.gdsdes);
                holder.invalidDate = (TextView)convertView.findViewById(R.id.invaldat);
                holder.initialQty = (TextView)convertView.findViewById(R.id.srviniqty);
                holder.validState = (TextView)convertView.findViewById(R.id.invalid);
                holder.selectButton = (Button)convertView.findViewById(R.id.selected);
                holder.unselectButton = (Button)convertView.findViewById(R.id.unselected);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            
            // Even positions get tb1 and odd positions get tb2, so adjacent rows alternate
            // colours.
            if (position % 2 == 0){//利用position奇偶性来设置不同的背景色
                convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
             } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
             }
            
            //按钮事件.
            holder.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int nUseForFlag = -1;
                        String itemtype_id = ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpCardInfo.get(position).getItemtypeid());
                        String item_id = ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpCardInfo.get(position).getItemid());
                        String item_name = ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpCardInfo.get(position).getItemname());
                        String item_UseFor = ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpCardInfo.get(position).getUsefor());
                        
                        // Maps usefor "0" to "4" onto a flag. Any other value, including an empty
                        // one, leaves -1, and the next switch then does nothing.
                        switch(item_UseFor) {
                            case "0": nUseForFlag = 0;break;
                            case "1": nUseForFlag = 1;break;
                            case "2": nUseForFlag = 2;break;
                            case "3": nUseForFlag = 3;break;
                            case "4": nUseForFlag = 4; break;
                        }
       
                        switch(nUseForFlag) {
                        case 0:   //服务项目.
                            // A service item triggers a server lookup only when its type id is
                            // non-empty. The reply is handled as code 1063. Only the name is
                            // URL-encoded.
                            if (ServiceUtils.trimOrEmpty(itemtype_id).length() > 0) {
                                //请求服务器,获取对应的服务项目信息.
                                ServerRequestThread t = new ServerRequestThread("/GetServiceTypeInfo.html", "&serviceid=" + item_id +"&servicetypeid="+ itemtype_id 
                                        +"&servicename=" + URLEncoder.encode(item_name, "utf-8") +"&areaid="+ ApiClient.areaCode + "&cartype=" + carRecord.getCarpricetype(), 1063);
                                t.start();
                                }
                            break;
                        
                        case 2:  //套餐.
                            ServiceUtils.showLongNoticeToast(displayUsedCardActivity.this, "该选项为套餐项目,请通过【快捷开单->服务套餐】添加.");
                            break;
                        
                        case 1:  //产品.
                            // Product items are added locally without a server call.
                            addCardItem(item_id, item_name, itemtype_id);
                            break;
                            
                        case 3:  //产品类别.
                            ServiceUtils.showLongNoticeToast(displayUsedCardActivity.this, "该选项为产品类别,请通过【商品零售】添加指定类别的产品.");
                            break;
                            
                        case 4:  //抵用.
                            ServiceUtils.showLongNoticeToast(displayUsedCardActivity.this, "该选项为抵用类别,在结算时选择抵扣,不用开单.");
                            break;
                        }
                    }
                    catch (Exception e) {
                        DebugLog.log("Get card info err.");
                    }
                }
            });
            
            try
            {
                holder.cardDesc.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpCardInfo.get(position).getCardnumber()));
                holder.carRegNo.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpCardInfo.get(position).getCarregno()));
                holder.storeName.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpCardInfo.get(position).getStorename()));
                holder.mealDesc.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpCardInfo.get(position).getMealname()));
                holder.itemDesc.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpCardInfo.get(position).getItemname()));
                holder.invalidDate.setText(ServiceUtils.formatDateChinese(jdServiceRecordItem.tmpCardInfo.get(position).getInvaldat()));
                
                //已失效的卡.
                if (jdServiceRecordItem.tmpCardInfo.get(position).getInvalid().equals("1")) {
                    holder.initialQty.setText("0");
                    holder.validState.setText("失效");
                    holder.validState.setTextColor(getResources().getColor(R.color.fontcolor));
                    
                    //是否处于开单模式.
                    if (isCreateOrder) {
                        holder.selectButton.setVisibility(View.GONE);
                        holder.unselectButton.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    //非限定次数,大于99为不限次数.
                    if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpCardInfo.get(position).getUsetype()).equals("1") && Integer.valueOf(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpCardInfo.get(position).getQuantity())) > 99) {
                        holder.initialQty.setText("不限");
                    }
                    else {
                        holder.initialQty.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpCardInfo.get(position).getQuantity()));   //剩余数量
                    }
                    
                    holder.validState.setText("有效");
                    holder.validState.setTextColor(getResources().getColor(R.color.black));
                    if (isCreateOrder) {
                        holder.selectButton.setVisibility(View.VISIBLE);
                        holder.unselectButton.setVisibility(View.GONE);
                        //卡对应的无限制/限制项目,如果已经选择,则显示成橙色,且显示已选.
                        if (isItemSelected(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpCardInfo.get(position).getItemid()))
                                ) {
                            holder.itemDesc.setTextColor(getResources().getColor(R.color.orange));
                            
                            holder.selectButton.setVisibility(View.GONE);
                            holder.unselectButton.setVisibility(View.VISIBLE);
                        }
                        else {
                            // The colour is reset to black because a recycled row may still be
                            // orange from an earlier position.
                            holder.itemDesc.setTextColor(getResources().getColor(R.color.black));
                            
                            holder.selectButton.setVisibility(View.VISIBLE);
                            holder.unselectButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
            catch(Exception e) {
                DebugLog.log("Get used card info  Format Error.");
            }
            
            return convertView;
        }
    }

    /**
     * Caches one row's views. It is stored in the row's tag by getView.
     */
    private static class ViewHolder {
        private TextView cardDesc;
        private TextView carRegNo;
        private TextView storeName;
        private TextView mealDesc;
        private TextView itemDesc;
        private TextView invalidDate;
        private TextView initialQty;
        private TextView validState;
        private Button selectButton;
        private Button unselectButton;
    }
    
    /*
     * @Description: 解析并赋值.
     * @param: @param carray
     * @return: void
     */
  
    private void parseCardList(JSONArray carray) {
        // Elements whose JSON fails to map are skipped. A non-object element makes the cast throw
        // ClassCastException, which reaches handleResponse's catch with the earlier cards already
        // added.
        for (int i = 0; i < carray.length(); i++) {  //赋值并解析.
            try {
                CardInfo itemInfo = (CardInfo)com.zy.adapter.JSONHelper.parseObject((JSONObject)cardArray.opt(i), CardInfo.class);
                jdServiceRecordItem.tmpCardInfo.add(itemInfo);
            } catch (JSONException e) {
            }
        }        
    }
    
    /*
     * @Description: 构造一个无限制的卡券.
     * @param: @param item_id
     * @param: @param item_name
     * @param: @param item_dept
     * @return: void
     */
    private void addCardItem(String item_id, String item_name, String item_dept) {
        // Builds a zero-price retail entry from a card product item. The same item goes into the
        // service list and into both product lists of the shared order.
        jdServiceProduct itemProduct = new jdServiceProduct(); //商品项目
        jdServiceRecord newItemService = new jdServiceRecord();    //服务项目
        
        //构造和设置服务项目
        newItemService.setServicetypeid("6");
        newItemService.setServicetypename("销售");
        newItemService.setMidtypeid("18171");
        newItemService.setMidtypename("商品零售");
        newItemService.setServiceid(item_id);
        newItemService.setServicename(item_name);
       
        newItemService.setStorecode(String.valueOf(ApiClient.storeCode));
        newItemService.setStorename(ServiceUtils.trimOrEmpty(ApiClient.getStoreName()));
        newItemService.setAppscene("0");
        newItemService.setSaleprice("0.0");
        newItemService.setUsefor("1");
        newItemService.setQuantity(1.0);
        // addServiceItem makes the item visible to isItemSelected through serviceITEMS when its
        // getServiceid matches the card's item id.
        jdServiceRecordItem.addServiceItem(newItemService);
        
        //构造和设置商品项目
        itemProduct.setServicetypeid("6");
        itemProduct.setMidtypeid("18171");
        itemProduct.setServiceid(item_id);
        // obkid is set to the card item id, which is the field isItemSelected compares in
        // productITEMS.
        itemProduct.setObkid(item_id);
        // The item_dept argument receives the card's item type id from the select handler.
        itemProduct.setPtid(item_dept);
        itemProduct.setSaleprice("0");
        itemProduct.setServicename("商品零售");
        itemProduct.setProductname(item_name);
        itemProduct.setName(item_name);
        jdServiceRecordItem.addProductItem(itemProduct);
        jdServiceRecordItem.addTmpSelectedProductItem(itemProduct);
        // adapter is non-null here because this method is only reached from a button in one of its
        // rows.
        adapter.notifyDataSetChanged();
    }
    
    /*
     * @Description: 根据项目ID判断是否某个项目已经选择.
     * @param: @param Itemid
     * @param: @return
     * @return: Boolean
     */
    private Boolean isItemSelected(final String Itemid) {
        // Checks the services, parts and products in the order in turn, comparing serviceid,
        // partsid and obkid with the card item id. The first match returns true.
        for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i ++) {
            if (jdServiceRecordItem.serviceITEMS.get(i).getServiceid().equals(Itemid)) {
                return true;
            }
        }
        
        // Parts entries match on partsid. A null id in any list throws, and getView's catch
        // absorbs it.
        for (int i = 0; i < jdServiceRecordItem.partsITEMS.size(); i ++) {
            if (jdServiceRecordItem.partsITEMS.get(i).getPartsid().equals(Itemid)) {
                return true;
            }
        }
        
        for (int i = 0; i < jdServiceRecordItem.productITEMS.size(); i ++) {
            if (jdServiceRecordItem.productITEMS.get(i).getObkid().equals(Itemid)) {
                return true;
            }
        }
        
        return false; 
    }
    
    
    /*
     * @Description: 主要用于返回到之前界面.
     * @return: void
     */
    @Override
    public void  onBackPressed() {

        // In order mode, leaving with the back key reports result code 1063 with an empty intent,
        // the same as the close button.
        if (this.isCreateOrder) {
            Intent intent = new Intent();
            displayUsedCardActivity.this.setResult(1063, intent);
        }
         
        finish();   
    }
}
