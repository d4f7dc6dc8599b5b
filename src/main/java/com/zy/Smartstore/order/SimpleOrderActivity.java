/*
 * Drives a quick order-entry screen. Staff pick a service category from a grid, then search and
 * tick products, tick window-film positions, choose maintenance services or mark body-repair
 * panels. Every choice is written into the static lists on jdServiceRecordItem: serviceITEMS holds
 * service lines, productITEMS holds product lines, and further lists hold search results,
 * maintenance choices and panels. Requests run on background threads that post the raw response to
 * messageHandler, and handleResponse then dispatches on the request code to fill a list and
 * refresh its adapter. onCreate clears the temporary lists and binds views before it wires
 * adapters and listeners, and then loads the category grid with request 1108. Closing the screen
 * submits the ticked panels as request 1109, and that response adds the returned services and
 * finishes the screen with result 1107.
 */
package com.zy.Smartstore.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.Smartstore.standard.PackageDetail;
import com.zy.Smartstore.standard.carBrandSettingActivity;
import com.zy.adapter.JSONHelper;
import com.zy.record.CacheRecordItem;
import com.zy.record.CarRecord;
import com.zy.record.LoginUser;
import com.zy.record.Map;
import com.zy.record.SprayPaiting;
import com.zy.record.crm_car;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Action;
import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DialogHelper;
import unnamed.DisplayScaler;
import unnamed.HttpRequestThread;
import unnamed.IndexAction;
import unnamed.IndexApi;
import unnamed.IndexClient;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

/**
 * Keeps widgets, spinner data and the current selection as instance fields. The order data itself
 * lives in static lists on jdServiceRecordItem and CacheRecordItem, so it outlives this activity
 * instance and is not lost when the screen finishes.
 */
public class SimpleOrderActivity extends Activity {
   public final String settingsName = "settings"; // 参数文件名称
   public SharedPreferences preferences;

   public TextView closeView;
   public TextView headerText;
   public Button searchButton;
   public Button phkSearchButton;
   public Button btpSearchButton;
   public Button ztsSearchButton;

   public Button mLmButton;
   public Button mWgButton;
   public Button mYmButton;
   public Button mQsButton;
   public Button m3mButton;
   public Button mLpButton;
   public Button mLzButton;
   public Button mSlButton;
   public Button mTmButton;
   public Button mQmmButton;
   public Button mGsmButton;

   /**
    * Film-position boxes. Each one maps to one fixed service id, and the same six ids appear in
    * clickListener, handleServiceProduct, updateServiceNames and checkServiceBoxes.
    */
   public CheckBox qcBox;
   public CheckBox qdBox;
   public CheckBox hdBox;
   public CheckBox chdBox;
   public CheckBox tcBox;
   public CheckBox ccBox;

   public EditText mKeyEdit;
   public EditText cardKeyEdit;
   public Button hySearchButton;
   public Button mrSearchButton;
   public Button jxSearchButton;
   public Button ltSearchButton;

   public QuickServiceAdapter quickAdapter;
   public ListView productList;
   /**
    * Last Rows array from a product search (code 1039). The adapter reads the parsed objects in
    * jdServiceRecordItem.tmpSearchProductItems, not this array.
    */
   public JSONArray searchRows = new JSONArray();
   public SearchProductAdapter searchAdapter;

   public LinearLayout ltSearchLayout;
   public LinearLayout btSearchLayout;
   public LinearLayout tymSearchLayout;
   public LinearLayout tymProductLayout;
   public LinearLayout cardSearchLayout;
   public LinearLayout yfServiceLayout;
   public LinearLayout yfServiceHeader;
   public LinearLayout paintingLayout;
   /**
    * Reused for the Rows of both the maintenance-service response (1116) and the panel-submit
    * response (1109). It only matters while a response is being parsed.
    */
   public JSONArray yfRows = new JSONArray();
   public YfServiceAdapter yfAdapter;
   public ListView yfServiceList;
   public PaintingAdapter paintingAdapter;
   public ListView paintingList;

   public LinearLayout paintingHeader;
   public LinearLayout ltProductHeader;
   public GridView mainGrid;
   /**
    * Time in milliseconds of the last accepted tap on category 2806 or 2807. Taps within 3000 ms
    * of it are ignored, so the next screen is not opened twice by a double tap.
    */
   public long lastClickTime = 0;

   public CarRecord carRecord;
   public crm_car crmCar = null;
   /**
    * Also decides how a ticked search result is handled in handleServiceProduct, and whether the
    * factory-date column is shown (only for "2802").
    */
   public String selectedQuickId = "0"; // 当前选定项目id

   /**
    * Set by the tire search buttons before the request is sent and read later, when a result is
    * ticked. For category 2802 only modes 1 and 2 add anything to the order.
    */
   public int selectMode = 0;// 0无 1轮胎 2平衡块 3补胎片 4整体塞

   public Spinner ltBrandSpinner;
   /**
    * Index 0 of each name array is a label row, not a value. buildFilterText skips position 0 and
    * otherwise indexes these arrays with the spinner position, so each array must stay in the same
    * order as the list given to its spinner.
    */
   public final String[] brandNames = new String[]{"品牌", "米其林", "马牌", "普利司通", "邓禄普", "固特异", "德林特",
      "倍耐力"};
   public List<String> brandList = new ArrayList<String>();
   public ArrayAdapter<String> brandAdapter;

   public Spinner ltWidthSpinner;
   public final String[] widthNames = new String[]{"胎面", "155", "165", "175", "185", "195", "205", "215", "225",
      "235", "245", "255", "265", "275"};
   public List<String> widthList = new ArrayList<String>();
   public ArrayAdapter<String> widthAdapter;

   public Spinner ltRatioSpinner;
   public final String[] ratioNames = new String[]{"扁平比", "40", "45", "50", "55", "60", "65", "70", "75"};
   public List<String> ratioList = new ArrayList<String>();
   public ArrayAdapter<String> ratioAdapter;

   public Spinner ltDiameterSpinner;
   public final String[] diameterNames = new String[]{"尺寸", "13", "14", "15", "16", "17", "18", "19", "20"};
   public List<String> diameterList = new ArrayList<String>();
   public ArrayAdapter<String> diameterAdapter;

   /**
    * Built at the end of onCreate, connected in onStart and disconnected in onStop. The app-index
    * start and end calls bracket the period in which the screen is visible.
    */
   public IndexClient apiClient;

   // 点击事件处理
   public View.OnClickListener clickListener = new View.OnClickListener() {
      public DialogHelper.DialogBuilder dialogBuilder;

      {
         dialogBuilder = new DialogHelper.DialogBuilder(SimpleOrderActivity.this);
      }

      public SearchRequestThread searchThread = null;
      public Intent intent = new Intent();

      @Override
      public void onClick(View view) {
         int id = view.getId();
         switch (id) {
            case R.id.m_lm:
               // The keyword is read from mKeyEdit at the moment of the click, so editing the box
               // afterwards does not change a request already started.
               searchProductListByType("0901", ServiceUtils.trimOrEmpty(mKeyEdit.getText().toString()));
               break;
            case R.id.m_wg:
               searchProductListByType("0902", ServiceUtils.trimOrEmpty(mKeyEdit.getText().toString()));
               break;
            case R.id.m_3m:
               searchProductListByType("0904", ServiceUtils.trimOrEmpty(mKeyEdit.getText().toString()));
               break;
            case R.id.m_ym:
               searchProductListByType("0903", ServiceUtils.trimOrEmpty(mKeyEdit.getText().toString()));
               break;
            case R.id.m_qs:
               searchProductListByType("0905", ServiceUtils.trimOrEmpty(mKeyEdit.getText().toString()));
               break;
            case R.id.m_lp:
               searchProductListByType("0906", ServiceUtils.trimOrEmpty(mKeyEdit.getText().toString()));
               break;
            case R.id.m_lz:
               searchProductListByType("0907", ServiceUtils.trimOrEmpty(mKeyEdit.getText().toString()));
               break;
            case R.id.m_qmm:
               searchProductListByType("0909", ServiceUtils.trimOrEmpty(mKeyEdit.getText().toString()));
               break;
            case R.id.m_sl:
               searchProductListByType("0908", ServiceUtils.trimOrEmpty(mKeyEdit.getText().toString()));
               break;
            case R.id.m_gsm:
               searchProductListByType("0999", ServiceUtils.trimOrEmpty(mKeyEdit.getText().toString()));
               break;
            case R.id.m_tm:
               searchProductListByType("0910", ServiceUtils.trimOrEmpty(mKeyEdit.getText().toString()));
               break;

            case R.id.search:// 按轮胎规格搜索
               // Mode 1 makes a ticked result add a tire-change service plus a mount-and-balance
               // labour line chosen by rim size.
               selectMode = 1;
               // The overlay is shown here and hidden at the start of handleResponse, whichever
               // response comes back.
               LoadingOverlay.overlay.setVisibility(View.VISIBLE);
               // Builds the query text from the four spinners; buildFilterText has a worked
               // example.
               String text = buildFilterText();
               try {
                  // Uses the lot-level search path, while the other searches use
                  // SearchProductList. Both post their result under code 1039, so handleResponse
                  // fills the same result list for either.
                  searchThread = new SearchRequestThread("/dotProductSearchList.html", "&q="
                     + URLEncoder.encode(text, "utf-8"), 1039);
                  searchThread.start();
               } catch (UnsupportedEncodingException e) {
                  //
               }
               break;

            case R.id.phksearch:// 平衡块
               // Modes 2 to 4 search by a fixed product name instead of the spinners.
               // handleServiceProduct reads the mode only for category 2802, where mode 2 links
               // the ticked weight to the balancing labour line.
               selectMode = 2;
               LoadingOverlay.overlay.setVisibility(View.VISIBLE);
               searchProductList("平衡块");
               break;

            case R.id.btpsearch:// 补胎片
               selectMode = 3;
               LoadingOverlay.overlay.setVisibility(View.VISIBLE);
               searchProductList("补胎片");
               break;
            case R.id.ztssearch:// 整体塞
               selectMode = 4;
               LoadingOverlay.overlay.setVisibility(View.VISIBLE);
               searchProductList("整体塞");
               break;
            // The card-search buttons read the separate cardKeyEdit box, which is shown for
            // category 2805.
            case R.id.hysearch:
               searchProductListByType("3801", ServiceUtils.trimOrEmpty(cardKeyEdit.getText().toString()));
               break;
            case R.id.mrsearch:
               searchProductListByType("3802", ServiceUtils.trimOrEmpty(cardKeyEdit.getText().toString()));
               break;
            case R.id.jxsearch:
               searchProductListByType("3804", ServiceUtils.trimOrEmpty(cardKeyEdit.getText().toString()));
               break;
            case R.id.ltsearch:
               searchProductListByType("3805", ServiceUtils.trimOrEmpty(cardKeyEdit.getText().toString()));
               break;
            // Closing submits the panel selections. The activity finishes only when the response
            // to that request (1109) reaches handleResponse.
            case R.id.close:// 关闭
               savePaintings();
               break;
            // Each film checkbox adds or removes its own service line. The ids and names here must
            // match those recognised in handleServiceProduct, updateServiceNames and
            // checkServiceBoxes.
            case R.id.qd:// 前挡
               toggleService(qdBox, "4001001", "太阳膜贴膜_前挡");
               break;
            case R.id.hd:// 后挡
               toggleService(hdBox, "4001015", "太阳膜贴膜_后挡");
               break;
            case R.id.chd:// 侧后挡
               toggleService(chdBox, "4001002", "太阳膜贴膜_侧后挡");
               break;
            case R.id.qc:// 全车
               toggleService(qcBox, "4001003", "太阳膜贴膜_全车");
               break;
            case R.id.tc:// 天窗
               toggleService(tcBox, "4001004", "太阳膜贴膜_天窗");
               break;
            case R.id.cc:// 车窗
               toggleService(ccBox, "4001005", "太阳膜贴膜_单扇车窗");
               break;

         }
      }

   };

   /**
    * Fetches the body-repair panel list, which comes back as code 1110 and is loaded by
    * loadPaintings. Category 2804 calls this only while the panel list is empty, so switching back
    * to that category keeps the earlier ticks.
    */
   public final void requestBpServiceList() {
      HttpRequestThread hrt = new HttpRequestThread("/getBPService.html", "",
         1110, messageHandler);
      hrt.start();
   }

   /**
    * Appends a service line unless a line with the same id is already in the order. Repeated ticks
    * of tire products therefore do not duplicate the tire-change or labour lines. No price is set
    * on the line here.
    */
   public final void addServiceRecord(String serviceid, String servicename, String midtypeid, String midtypename,
      String servicetypeid, String servicetypename) {
      if (!ServiceUtils.hasServiceId(serviceid)) {
         // 项目未添加
         jdServiceRecord jsr = new jdServiceRecord();
         jsr.setServicetypeid(servicetypeid);
         jsr.setServicetypename(servicetypename);
         jsr.setMidtypeid(midtypeid);
         jsr.setMidtypename(midtypename);
         jsr.setServiceid(serviceid);
         jsr.setServicename(servicename);
         jsr.setStorecode(String.valueOf(ApiClient.storeCode));
         jsr.setStorename(ServiceUtils.trimOrEmpty(LoginUser.getStorename()));
         jdServiceRecordItem.addServiceItem(jsr);
      }
   }

   /**
    * Turns a ticked search result into an order line according to the selected category. It may
    * first add the service line that the product belongs to. It then tags the product with type,
    * middle-type and service ids, sets obkid to the product's own id so removeProductItem can find
    * it, and appends it to productITEMS. A category without a case adds nothing, and the refresh
    * that follows redraws that row unticked, because getView takes the tick from productITEMS.
    */
   public final void handleServiceProduct(String typeid, jdServiceProduct pitem) {
      switch (typeid) {
         case "2801":// 补胎
            handleTpProduct(pitem);
            break;
         case "2802":// 更换轮胎
            addServiceRecord("510001", "更换轮胎", "51", "更换轮胎", "5", "轮胎轮毂");
            if (selectMode == 1) {
               String serviceid;
               String servicename;
               // Rim size picks the labour line. An ltcc of 16 or 17 gives 510033 and 18 gives
               // 510034. Both lines can end up in the order if tires of both sizes are ticked,
               // because each id is checked on its own.
               if (ServiceUtils.normalizeInteger(pitem.getLtcc()).intValue() <= 17) {
                  serviceid = "510033";
                  servicename = "轮胎拆装工时+动平衡_17寸及以下";
               } else {
                  serviceid = "510034";
                  servicename = "轮胎拆装工时+动平衡_18寸及以上";
               }
               addServiceRecord(serviceid, servicename, "51", "轮胎", "5", "轮毂");
               pitem.setServicetypeid("5");
               pitem.setMidtypeid("51");
               pitem.setServiceid("510001");
               pitem.setServicename("更换轮胎");
               pitem.setObkid(pitem.getId());
               // btnflag records how the product was added: 1 for a tire here, 2 for a balancing
               // weight below, and 0 for tire-repair and retail items.
               pitem.setBtnflag(1);
               if (!ServiceUtils.trimOrEmpty(pitem.getIsfixpric()).equals("1")) {
                  pitem.setSaleprice(""); // 非固定价清空价格
               }
               jdServiceRecordItem.productITEMS.add(pitem);
            } else if (selectMode == 2) {
               pitem.setServicetypeid("5");
               pitem.setMidtypeid("51");
               pitem.setObkid(pitem.getId());
               pitem.setBtnflag(2);
               if (!ServiceUtils.trimOrEmpty(pitem.getIsfixpric()).equals("1")) {
                  pitem.setSaleprice(""); // 非固定价清空价格
               }
               boolean found = false;
               for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++) {
                  if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServiceid()).equals("510033")
                     || ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServiceid()).equals(
                     "510034")) {
                     pitem.setServiceid(jdServiceRecordItem.serviceITEMS.get(i).getServiceid());
                     pitem.setServicename(jdServiceRecordItem.serviceITEMS.get(i).getServicename());
                     found = true;
                     break;
                  }
               }
               if (!found) {
                  // 未选拆装项目时默认 17 寸及以下
                  pitem.setServiceid("510033");
                  pitem.setServicename("轮胎拆装工时+动平衡_17寸及以下");
               }
               jdServiceRecordItem.productITEMS.add(pitem);
            }
            break;
         case "2803":// 贴膜

            // A film product needs a position first, because it is attached to a film service
            // line, and such a line exists only once a position box has been ticked.
            if (!qcBox.isChecked() && !qdBox.isChecked() && !hdBox.isChecked() && !chdBox.isChecked()
               && !tcBox.isChecked() && !ccBox.isChecked()) {
               ServiceUtils.showNoticeToast(this, "请先选择贴膜部位!");// 未选中任何项目

            } else {
               pitem.setServicetypeid("2");
               pitem.setMidtypeid("4001");
               pitem.setObkid(pitem.getId());
               if (!ServiceUtils.trimOrEmpty(pitem.getIsfixpric()).equals("1")) {
                  pitem.setSaleprice(""); // 非固定价清空价格
               }

               // The product joins the first film service found in serviceITEMS order. With front
               // and rear both ticked, it goes under whichever was added first. If that service is
               // later unticked, removeService relabels the product.
               for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++) {
                  if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServiceid()).equals(
                     "4001001") // 前挡
                     || ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServiceid()).equals(
                     "4001002") // 侧后挡
                     || ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServiceid()).equals(
                     "4001003") // 全车
                     || ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServiceid()).equals(
                     "4001004") // 天窗
                     || ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServiceid()).equals(
                     "4001005") // 车窗
                     || ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServiceid()).equals(
                     "4001015")) { // 后挡
                     pitem.setServiceid(jdServiceRecordItem.serviceITEMS.get(i).getServiceid());
                     pitem.setServicename(jdServiceRecordItem.serviceITEMS.get(i).getServicename());
                     break;
                  }
               }
               jdServiceRecordItem.productITEMS.add(pitem);
            }
            break;
         case "2805":// 商品零售
            addRetailProduct(pitem);
            break;

      }
   }

   /**
    * Adds a tire-repair product. The service id and name come from the product's own pserviceid1
    * and pservicename1 fields. The service line copies the product's fixed-price flag, sale price
    * and lowest price, so the labour is priced from the product record. The product is then tagged
    * with that same service id.
    */
   public final void handleTpProduct(jdServiceProduct pitem) {
      if (!ServiceUtils.hasServiceId(ServiceUtils.trimOrEmpty(pitem.getPserviceid1()))) {
         // 项目未添加
         jdServiceRecord jsr = new jdServiceRecord();
         jsr.setServicetypeid("5");
         jsr.setServicetypename("轮胎轮毂");
         jsr.setMidtypeid("58");
         jsr.setMidtypename("补胎");

         jsr.setServiceid(ServiceUtils.trimOrEmpty(pitem.getPserviceid1()));
         jsr.setServicename(ServiceUtils.trimOrEmpty(pitem.getPservicename1()));
         jsr.setStorecode(String.valueOf(ApiClient.storeCode));
         jsr.setStorename(ServiceUtils.trimOrEmpty(LoginUser.getStorename()));
         jsr.setIsfixpric(ServiceUtils.trimOrEmpty(pitem.getIsfixpric()));
         // The service line copies the sale price before the product's own price is cleared
         // further down. A non-fixed-price product therefore still leaves its original price on
         // the service line.
         jsr.setSaleprice(ServiceUtils.trimOrEmpty(pitem.getSaleprice()));
         jsr.setLowestprice(ServiceUtils.trimOrEmpty(pitem.getLowestprice()));

         jdServiceRecordItem.addServiceItem(jsr);
      }

      pitem.setServicetypeid("5");
      pitem.setMidtypeid("58");
      pitem.setServiceid(ServiceUtils.trimOrEmpty(pitem.getPserviceid1()));
      pitem.setServicename(ServiceUtils.trimOrEmpty(pitem.getPservicename1()));

      pitem.setObkid(pitem.getId());
      pitem.setBtnflag(0);
      if (!ServiceUtils.trimOrEmpty(pitem.getIsfixpric()).equals("1")) {
         pitem.setSaleprice(""); // 非固定价清空价格
      }
      jdServiceRecordItem.productITEMS.add(pitem);
   }

   /**
    * 移除产品和配件
    *
    * @param typeid
    * @param pitem
    */
   public final void removeProductItem(String typeid, jdServiceProduct pitem) {
      // Removes every product line whose obkid equals this result's id. The i-- keeps the index on
      // the element that slid into the freed slot. For example, with matches at 2 and 3, removing
      // 2 moves the old 3 down to 2, and i-- followed by i++ visits index 2 again.
      for (int i = 0; i < jdServiceRecordItem.productITEMS.size(); i++) {
         if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getObkid()).equals(
            ServiceUtils.trimOrEmpty(pitem.getId()))) {
            jdServiceRecordItem.productITEMS.remove(i--);
         }
      }
      // addRetailProduct sets serviceid equal to the product id, so for retail items the matching
      // service line is removed as well. In the other categories serviceid is a fixed code or
      // pserviceid1, so their service line stays unless that value happens to equal the product
      // id.
      if (ServiceUtils.trimOrEmpty(pitem.getServiceid()).equals(ServiceUtils.trimOrEmpty(pitem.getId()))) {
         // 移除项目
         for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++) {
            if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServiceid()).equals(
               ServiceUtils.trimOrEmpty(pitem.getServiceid()))) {
               jdServiceRecordItem.serviceITEMS.remove(i--);
            }
         }

      }

   }

   /**
    * 贴膜部位选中时添加项目, 取消时移除项目
    */
   public final void toggleService(CheckBox qdBox, String serviceid, String servicename) {
      // The box has already been toggled when its click listener runs, so checked here means the
      // user has just ticked it.
      if (qdBox.isChecked()) {
         addPaintService(serviceid, servicename);
      } else {
         removeService(serviceid);
      }
   }

   /**
    * Adds a film-position service line under the decoration type and the film-labour middle type,
    * and skips it when that id is already present.
    */
   public final void addPaintService(String serviceid, String servicename) {
      if (!ServiceUtils.hasServiceId(serviceid)) {
         // 项目未添加
         jdServiceRecord jsr = new jdServiceRecord();
         jsr.setServicetypeid("2");
         jsr.setServicetypename("装潢");
         jsr.setMidtypeid("4001");
         jsr.setMidtypename("太阳膜安装工时");

         jsr.setServiceid(serviceid);
         jsr.setServicename(servicename);
         jsr.setStorecode(String.valueOf(ApiClient.storeCode));
         jsr.setStorename(ServiceUtils.trimOrEmpty(LoginUser.getStorename()));

         jdServiceRecordItem.addServiceItem(jsr);

      }
   }

   /**
    * 项目从列表中移除
    */
   public final void removeService(String serviceid) {
      // Removes only the first service line with this id, then relabels film products that pointed
      // at it. Those products keep their old serviceid; only their servicename changes.
      for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++) {
         if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServiceid()).equals(serviceid)) {
            jdServiceRecordItem.serviceITEMS.remove(i);
            updateServiceNames(serviceid);// 项目名称变更更新
            break;
         }
      }
   }

   /**
    * 按名称检索产品
    *
    * @param ptitle
    */
   public final void searchProductList(String ptitle) {
      // Searches by a fixed product name, with no order type or product-type filter. The response
      // is handled as code 1039, like the other searches.
      try {
         SearchRequestThread srt = new SearchRequestThread("/SearchProductList.html", "&q="
            + URLEncoder.encode(ptitle, "utf-8"), 1039);
         srt.start();
      } catch (UnsupportedEncodingException e) {
         //
      }
   }

   /**
    * 按产品分类和关键字检索产品
    *
    * @param ptid
    * @param keyword
    */
   public final void searchProductListByType(String ptid, String keyword) {
      try {
         // ordertype comes from the CarRecord passed in by the caller. carRecord is dereferenced
         // here before the thread starts, so it must be non-null for any category or card search.
         SearchRequestThread srt = new SearchRequestThread("/SearchProductList.html", "&ordertype="
            + ServiceUtils.trimOrEmpty(carRecord.getOrdertype())
            + "&q="
            + URLEncoder.encode(keyword, "utf-8") + "&ptid="
            + URLEncoder.encode(ptid, "utf-8"), 1039);
         srt.start();
      } catch (UnsupportedEncodingException e) {
         //
      }
   }

   /**
    * 更新项目名称
    *
    * @param serviceid
    */
   public final void updateServiceNames(String serviceid) {
      // Finds the first film service still in the order and gives its name to every product whose
      // serviceid is the removed one. For example, with 4001001 removed and 4001015 remaining,
      // products tagged 4001001 take the rear-window name but keep id 4001001. If no film service
      // remains, nothing changes.
      for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++) {
         String _serviceid = ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServiceid());
         String _servicename = ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServicename());
         if (_serviceid.equals("4001001") // 前挡
            || _serviceid.equals("4001002") // 侧后挡
            || _serviceid.equals("4001003") // 全车
            || _serviceid.equals("4001004") // 天窗
            || _serviceid.equals("4001005") // 车窗
            || _serviceid.equals("4001015")) { // 后挡
            for (int p = 0; p < jdServiceRecordItem.productITEMS.size(); p++) {
               if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(p).getServiceid()).equals(serviceid)) {
                  jdServiceRecordItem.productITEMS.get(p).setServicename(_servicename);
               }
            }
            break;
         }
      }
   }

   /**
    * 产品检索结果列表
    */
   public class SearchProductAdapter extends BaseAdapter {
      /**
       * Rows come from jdServiceRecordItem.tmpSearchProductItems, which handleResponse replaces on
       * each successful search and a grid tap clears. getItem and getItemId both return the
       * position.
       */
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

      /**
       * Inflates a fresh row on every call instead of reusing convertView, so listeners added here
       * never belong to a recycled row. Each listener captures the position and edits
       * tmpSearchProductItems at that index.
       */
      @Override
      public View getView(final int position, View convertView, ViewGroup parent) {
         View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_dotproduct_adapter,
            null);
         TextView noView = (TextView) view.findViewById(R.id.no);
         TextView nameView = (TextView) view.findViewById(R.id.name);
         TextView stockView = (TextView) view.findViewById(R.id.stock);
         final EditText priceView = (EditText) view.findViewById(R.id.saleprice);
         TextView dotView = (TextView) view.findViewById(R.id.dot);

         ImageView addView = (ImageView) view.findViewById(R.id.add);
         final EditText quantityView = (EditText) view.findViewById(R.id.quantity);
         ImageView reduceView = (ImageView) view.findViewById(R.id.reduce);
         final CheckBox choiceView = (CheckBox) view.findViewById(R.id.choice);

         // Even positions use colour tb1 and odd positions use tb2, giving striped rows.
         int bgColor = (position % 2 == 0) ? getResources().getColor(R.color.tb1) : getResources().getColor(
            R.color.tb2);
         view.setBackgroundColor(bgColor);

         // The factory-date column is shown only while category 2802 is selected.
         if (ServiceUtils.trimOrEmpty(selectedQuickId).equals("2802")) {
            dotView.setVisibility(View.VISIBLE);
         } else {
            dotView.setVisibility(View.GONE);
         }
         // The watchers are attached before the row text is filled in below. Filling the text
         // therefore also runs afterTextChanged, which writes the shown quantity and price back
         // into the search item and through ServiceUtils.
         quantityView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
               String temp = editable.toString();
               // 小数点后最多保留两位
               int posDot = temp.indexOf(".");
               if (posDot > 0) {
                  if (temp.length() - posDot - 1 > 2) {
                     editable.delete(posDot + 2 + 1, posDot + 3 + 1);
                  }
               }
               // 数量
               jdServiceRecordItem.tmpSearchProductItems.get(position)
                  .setQuantity(ServiceUtils.parseRoundedDouble(quantityView.getText().toString().trim()));
               ServiceUtils.setProductQuantity(jdServiceRecordItem.tmpSearchProductItems.get(position)
                     .getId(),
                  ServiceUtils.parseRoundedDouble(quantityView.getText().toString().trim()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // When the text is just "." or no longer matches ServiceUtils.decimalPattern, the
               // last character is dropped by setting the text to everything before it and moving
               // the cursor to the end. That setText runs this watcher again, which checks the
               // shortened text in turn.
               if (s != null) {

                  String tempStr = quantityView.getText().toString().trim();
                  if (".".equals(quantityView.getText().toString().trim())
                     || !Pattern.matches(ServiceUtils.decimalPattern, quantityView.getText().toString()
                     .trim())) {
                     if (quantityView.getText().toString().length() >= 1) {
                        ((EditText) quantityView).setText(tempStr.substring(0, quantityView.getText()
                           .toString().length() - 1));
                        ((EditText) quantityView).setSelection(quantityView.getText().toString().length());
                     }
                  }
               }
            }
         });
         // Same two-decimal cut and pattern check as the quantity box. The price is stored as the
         // trimmed text, not as a parsed number.
         priceView.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable editable) {
               String temp = editable.toString();
               // 小数点后最多保留两位
               int posDot = temp.indexOf(".");
               if (posDot > 0) {
                  if (temp.length() - posDot - 1 > 2) {
                     editable.delete(posDot + 2 + 1, posDot + 3 + 1);
                  }
               }

               jdServiceRecordItem.tmpSearchProductItems.get(position).setSaleprice(
                  priceView.getText().toString().trim());
               ServiceUtils.setProductPrice(jdServiceRecordItem.tmpSearchProductItems.get(position)
                  .getId(), priceView.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               if (s != null) {

                  String tempStr = priceView.getText().toString().trim();
                  if (".".equals(priceView.getText().toString().trim())
                     || !Pattern.matches(ServiceUtils.decimalPattern, priceView.getText().toString().trim())) {
                     if (priceView.getText().toString().length() >= 1) {
                        ((EditText) priceView).setText(tempStr.substring(0, priceView.getText().toString()
                           .length() - 1));
                        ((EditText) priceView).setSelection(priceView.getText().toString().length());
                     }
                  }
               }

            }
         });

         // 点击
         choiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Ticking routes the result through handleServiceProduct for the selected category,
               // and unticking routes it through removeProductItem. The full refresh then rebuilds
               // every row from productITEMS, which finally decides whether the box stays ticked.
               if (choiceView.isChecked()) {
                  handleServiceProduct(selectedQuickId,
                      jdServiceRecordItem.tmpSearchProductItems.get(position));
               } else {
                  removeProductItem(selectedQuickId,
                      jdServiceRecordItem.tmpSearchProductItems.get(position));
               }
               searchAdapter.notifyDataSetChanged(); // 数据全面刷新
            }
         });
         addView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               // The plus button first ticks and adds the item if needed, so pressing plus on an
               // unticked row both orders it and raises its quantity. For example, 1.0 becomes
               // "2.0". Setting the text also fires the quantity watcher, which stores the same
               // value that the lines below store again.
               if (!choiceView.isChecked()) {
                  choiceView.setChecked(true);
                  handleServiceProduct(selectedQuickId,
                      jdServiceRecordItem.tmpSearchProductItems.get(position));
               }
               Double quantity = jdServiceRecordItem.tmpSearchProductItems.get(position).getQuantity();
               quantity += 1;
               quantityView.setText(String.valueOf(quantity));
               jdServiceRecordItem.tmpSearchProductItems.get(position).setQuantity(
                  ServiceUtils.parseRoundedDouble(quantityView.getText().toString().trim()));
               ServiceUtils.setProductQuantity(jdServiceRecordItem.tmpSearchProductItems.get(position)
                     .getId(),
                  ServiceUtils.parseRoundedDouble(quantityView.getText().toString().trim()));
            }
         });
         reduceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               Double quantity = jdServiceRecordItem.tmpSearchProductItems.get(position).getQuantity();
               // Quantity is floored at zero. From 0.5, 0.5 - 1 is not above zero, so the box
               // shows "0.0" instead of -0.5. Reaching zero does not untick the row or remove the
               // order line.
               if (quantity - 1 <= 0.00) { // 数量不小于0
                  quantityView.setText("0.0");
               } else {
                  quantity -= 1;
                  quantityView.setText(String.valueOf(quantity));
               }
               jdServiceRecordItem.tmpSearchProductItems.get(position).setQuantity(
                  ServiceUtils.parseRoundedDouble(quantityView.getText().toString().trim()));
               ServiceUtils.setProductQuantity(jdServiceRecordItem.tmpSearchProductItems.get(position)
                     .getId(),
                  ServiceUtils.parseRoundedDouble(quantityView.getText().toString().trim()));
            }
         });
         noView.setText(String.valueOf(position + 1));
         nameView.setText("["
            + ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getId())
            + "]"
            + ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getName()));

         // A result counts as already ordered when a product line has the same productid and
         // factorydate, so two lots of one product are tracked separately. The order line's price,
         // stock and quantity then replace the search item's values. If several lines match, the
         // last one wins.
         boolean pasted = false;
         for (int p = 0; p < jdServiceRecordItem.productITEMS.size(); p++) {
            if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(p).getProductid()).equals(
               ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position)
                  .getProductid()))
               && ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(p).getFactorydate())
                  .equals(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position)
                     .getFactorydate()))) {
               priceView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(p)
                  .getSaleprice()));
               if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(p).getIsfixpric()).equals(
                  "1")) {
                  // 禁用
                  ServiceUtils.disableEditing(priceView);
               }
               stockView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(p).getStock()));
               quantityView.setText(ServiceUtils.roundToTwoDecimals(
                  jdServiceRecordItem.productITEMS.get(p).getQuantity()).toString());
               choiceView.setChecked(true);
               pasted = Boolean.TRUE;
            }
         }
         if (!pasted) {
            choiceView.setChecked(false);
            // An unordered row shows a fixed price locked, or an empty price box when the price is
            // not fixed.
            if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getIsfixpric())
               .equals("1")) {
               priceView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems
                  .get(position).getSaleprice()));
               // 禁用
               ServiceUtils.disableEditing(priceView);
            } else {
               priceView.setText("");
            }
            stockView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems
               .get(position).getStock()));
            quantityView.setText(ServiceUtils.roundToTwoDecimals(
               jdServiceRecordItem.tmpSearchProductItems.get(position).getQuantity()).toString());
         }
         dotView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position)
            .getFactorydate()));
         return view;
      }
   }

   public final void addRetailProduct(jdServiceProduct pitem) {
      if (!ServiceUtils.hasServiceId(ServiceUtils.trimOrEmpty(pitem.getId()))) {
         // 项目未添加
         jdServiceRecord jsr = new jdServiceRecord();
         jsr.setServicetypeid("6");
         jsr.setServicetypename("销售");
         jsr.setMidtypeid("18171");
         jsr.setMidtypename("商品零售");

         jsr.setServiceid(ServiceUtils.trimOrEmpty(pitem.getId()));
         jsr.setServicename(ServiceUtils.trimOrEmpty(pitem.getName()));
         jsr.setStorecode(String.valueOf(ApiClient.storeCode));
         jsr.setStorename(ServiceUtils.trimOrEmpty(LoginUser.getStorename()));

         jdServiceRecordItem.addServiceItem(jsr);
      }

      pitem.setServicetypeid("6");
      pitem.setMidtypeid("18171");
      pitem.setServiceid(ServiceUtils.trimOrEmpty(pitem.getId()));
      pitem.setServicename("商品零售");

      pitem.setObkid(pitem.getId());
      pitem.setBtnflag(0);
      if (!ServiceUtils.trimOrEmpty(pitem.getIsfixpric()).equals("1")) {
         pitem.setSaleprice(""); // 非固定价清空价格
      }
      jdServiceRecordItem.productITEMS.add(pitem);
   }

   /**
    * Caches the views of one grid cell for QuickServiceAdapter. It is stored as the cell's tag, so
    * a recycled cell skips findViewById.
    */
   public static class ViewHolder {
      public TextView id;
      public TextView text;
      public ImageView right;
   }

   public class QuickServiceAdapter extends BaseAdapter {

      @Override
      public int getCount() {
         return CacheRecordItem.quickServiceItems.size();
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
         ViewHolder holder;

         if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(SimpleOrderActivity.this).inflate(R.layout.layout_map_adapter,
               null);

            holder.id = (TextView) convertView.findViewById(R.id.id);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.right = (ImageView) convertView.findViewById(R.id.right);

            convertView.setTag(holder);
         } else {
            holder = (ViewHolder) convertView.getTag();
         }
         // 当前选中项高亮
         if (ServiceUtils.trimOrEmpty(CacheRecordItem.quickServiceItems.get(position).getId()).equals(
            selectedQuickId)) {
            holder.text.setTextColor(getResources().getColor(R.color.orange));
            holder.right.setVisibility(View.VISIBLE);
         } else {
            holder.text.setTextColor(getResources().getColor(R.color.nts_text));
            holder.right.setVisibility(View.GONE);
         }
         holder.id.setText(ServiceUtils
               .trimOrEmpty(CacheRecordItem.quickServiceItems.get(position).getId()));
         holder.text.setText(ServiceUtils.trimOrEmpty(CacheRecordItem.quickServiceItems.get(position)
            .getText()));
         return convertView;
      }
   }

   /**
    * 按已选贴膜项目勾选贴膜部位
    */
   public final void checkServiceBoxes() {
      // Ticks the film box for each film service already in the order when category 2803 is
      // opened. It never unticks a box. setChecked does not fire the click listener, so no
      // services are added or removed here.
      for (int p = 0; p < jdServiceRecordItem.serviceITEMS.size(); p++) {
         CheckBox ckTemp = null;
         switch (ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(p).getServiceid())) {
            case "4001001": // 前挡
               ckTemp = qdBox;
               break;
            case "4001002": // 侧后挡
               ckTemp = chdBox;
               break;
            case "4001003": // 全车
               ckTemp = qcBox;
               break;
            case "4001004": // 天窗
               ckTemp = tcBox;
               break;
            case "4001005": // 车窗
               ckTemp = ccBox;
               break;
            case "4001015": // 后挡
               ckTemp = hdBox;
               break;
         }
         if (ckTemp != null) {
            ckTemp.setChecked(true);
         }
      }
   }

   /**
    * Joins the chosen spinner values and skips any spinner left on the label at position 0: brand
    * gets a trailing %, ratio a leading /, and diameter a leading %. Brand 1, width 5, ratio 4 and
    * diameter 3 give "米其林%195/55%15". With only width chosen the text is "195", and with nothing
    * chosen it is empty.
    */
   public final String buildFilterText() {
      String tempStr = "";

      if (ltBrandSpinner.getSelectedItemPosition() > 0) {
         tempStr += brandNames[ltBrandSpinner.getSelectedItemPosition()] + "%";
      }
      if (ltWidthSpinner.getSelectedItemPosition() > 0) {
         tempStr += widthNames[ltWidthSpinner.getSelectedItemPosition()];
      }
      if (ltRatioSpinner.getSelectedItemPosition() > 0) {
         tempStr += "/" + ratioNames[ltRatioSpinner.getSelectedItemPosition()];
      }
      if (ltDiameterSpinner.getSelectedItemPosition() > 0) {
         tempStr += "%" + diameterNames[ltDiameterSpinner.getSelectedItemPosition()];
      }
      return tempStr;
   }

   @Override
   public Resources getResources() {
      return DisplayScaler.scale(super.getResources(), 1280);
   }

   /**
    * Created while the activity object is constructed, so it is bound to the main thread's looper
    * and handleMessage runs there. The request threads use it to hand back results whose handling
    * touches views.
    */
   public Handler messageHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         int state = msg.what;
         String response = String.valueOf(msg.obj).trim();
         handleResponse(response, msg.what);
         super.handleMessage(msg);
      }
   };

   /**
    * Hides the overlay first. An empty response shows the message DebugLog gives for the request
    * code, then returns. Otherwise the method dispatches on the code. JSON errors are swallowed
    * and the lists stay as they were, except for 1109, which finishes the screen in any case.
    */
   public final void handleResponse(String response, Integer responseState) {
      LoadingOverlay.overlay.setVisibility(View.GONE);
      Intent it = new Intent();
      if (response.length() == 0) {
         ServiceUtils.showNoticeToast(this, DebugLog.describeCode(responseState));

         LoadingOverlay.overlay.setVisibility(View.GONE);
         return;
      }
      switch (responseState) {
         case 1039: // 产品检索
            try {
               JSONObject sjsonObject = new JSONObject(response);
               boolean isError = sjsonObject.getBoolean("IsError");
               if (isError) {
                  ServiceUtils.showNoticeToast(this, "库存批次检索异常.");
                  break;
               }
               if (sjsonObject.getInt("Total") == 0) {
                  ServiceUtils.showNoticeToast(this, "没有配件批次信息");
                  break;
               }
               // Old results are cleared only after the IsError and Total checks pass, so a failed
               // or empty search leaves the previous results on screen.
               searchRows = sjsonObject.getJSONArray("Rows");
               jdServiceRecordItem.tmpSearchProductItems.clear();
               for (int i = 0; i < searchRows.length(); i++) {
                  final JSONObject jsonObjectItem = (JSONObject) searchRows.opt(i);
                  final jdServiceProduct jItem = JSONHelper.parseObject(jsonObjectItem, jdServiceProduct.class);
                  jdServiceRecordItem.tmpSearchProductItems.add(jItem);
               }
               searchAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
               //
            }
            break;
         case 1116: // 养护服务项目
            DebugLog.log("MSG_GET_SERACH_PAINTING_LIST=[" + response + "]");
            try {
               JSONObject sjsonObject = new JSONObject(response);
               boolean isError = sjsonObject.getBoolean("IsError");
               if (isError) {
                  ServiceUtils.showNoticeToast(this, "服务项目获取异常.");
                  break;
               }
               yfRows = sjsonObject.getJSONArray("Rows");
               jdServiceRecordItem.yfServiceITEMS.clear();
               for (int i = 0; i < yfRows.length(); i++) {
                  final JSONObject jsonObjectItem = (JSONObject) yfRows.opt(i);
                  final jdServiceRecord jItem = JSONHelper.parseObject(jsonObjectItem, jdServiceRecord.class);
                  // A service without a fixed price starts with an empty price. A service already
                  // in the order keeps its price, discount and lowest price instead.
                  if (ServiceUtils.trimOrEmpty(jItem.getIsfixpric()).equals("0")) {
                     jItem.setSaleprice("");
                  }
                  Boolean hasExist = Boolean.FALSE;
                  for (int a = 0; a < jdServiceRecordItem.serviceITEMS.size(); a++) { // 已选项目沿用其价格
                     if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(a).getServiceid()).equals(
                        ServiceUtils.trimOrEmpty(jItem.getServiceid()))) {
                        jItem.setSaleprice(jdServiceRecordItem.serviceITEMS.get(a).getSaleprice());
                        jItem.setDisamt(jdServiceRecordItem.serviceITEMS.get(a).getDisamt());
                        jItem.setLowestprice(jdServiceRecordItem.serviceITEMS.get(a).getLowestprice());
                        hasExist = Boolean.TRUE;
                     }
                  }
                  // Services not yet in the order are added to serviceITEMS here as well as to the
                  // displayed list. When a service is new, the same object sits in both lists, so
                  // later price edits in YfServiceAdapter change the order line too.
                  if (!hasExist) {
                     jdServiceRecordItem.serviceITEMS.add(jItem);
                  }
                  jdServiceRecordItem.yfServiceITEMS.add(jItem);
               }
               yfAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
               //
            }
            break;
         case 1108: // 快速开单项目
            // A response of ten characters or fewer is treated as a failure before any JSON
            // parsing.
            if (response.length() <= 10) {
               ServiceUtils.showNoticeToast(this, "快速开单项目获取异常.");
               break;
            }
            DebugLog.log("response" + response);
            try {
               JSONObject jsonObject = new JSONObject(response);
               if (jsonObject.has("Rows")) {
                  loadQuickServices(jsonObject.getJSONArray("Rows"));
               }
            } catch (JSONException e) {
               //
            }
            break;
         case 1109: // 钣金喷漆项目提交
            try {
               JSONObject sjsonObject = new JSONObject(response);
               boolean isError = sjsonObject.getBoolean("IsError");
               // Each returned service not already in the order is added under type 8, with this
               // store's code and name.
               if (!isError) {
                  yfRows = sjsonObject.getJSONArray("Rows");
                  for (int i = 0; i < yfRows.length(); i++) {
                     final jdServiceRecord jItem = JSONHelper.parseObject((JSONObject) yfRows.opt(i),
                        jdServiceRecord.class);
                     if (!ServiceUtils.hasServiceId(ServiceUtils.trimOrEmpty(jItem.getServiceid()))) {
                        jItem.setServicetypeid("8");
                        jItem.setServicetypename("钣金喷漆");
                        jItem.setStorecode(String.valueOf(ApiClient.storeCode));
                        jItem.setStorename(ServiceUtils.trimOrEmpty(LoginUser.getStorename()));
                        jdServiceRecordItem.addServiceItem(jItem);
                     }
                  }
               }
            } catch (JSONException e) {
               //
            } finally {
               // Placed in finally, so the screen closes with result 1107 even when the response
               // reports an error or cannot be parsed. In that case no panel services are added.
               setResult(1107, it);
               finish();
            }
            break;
         case 1110: // 钣金喷漆部位
            DebugLog.log("钣金喷漆" + response);
            // Same ten-character failure check as for the category list, and the same message.
            if (response.length() <= 10) {
               ServiceUtils.showNoticeToast(this, "快速开单项目获取异常.");
               break;
            }
            try {
               JSONObject jsonObject = new JSONObject(response);
               if (jsonObject.has("Rows")) {
                  loadPaintings(jsonObject.getJSONArray("Rows"));
               }
            } catch (JSONException e) {
               //
            }
            break;
      }
   }

   /**
    * 初始化选择表
    *
    * @param spinner
    * @param adapter
    */
   public final void setupSpinner(Spinner spinner, ArrayAdapter<String> adapter, List<String> list, String[] namelist) {
      // Wraps the name array in a fixed-size list and installs a new adapter with the low spinner
      // layouts. The spinner starts on position 0, which is the label entry that buildFilterText
      // skips.
      list = Arrays.asList(namelist);
      adapter = new ArrayAdapter<String>(SimpleOrderActivity.this, R.layout.spinner_select_item_low, list);
      adapter.setDropDownViewResource(R.layout.spinner_drop_down_adapter_low);
      spinner.setAdapter(adapter);
   }

   /**
    * 主要功能是发送异步请求
    */
   public class SearchRequestThread extends Thread {

      /**
       * headers and body are set only by the second constructor and are used only for code 1109.
       * query is set only by the first constructor.
       */
      public java.util.Map<String, String> headers;
      public java.util.Map<String, String> body;
      public Integer requestCode;
      public String query;
      public String path;

      /**
       * @param path         请求路径
       * @param query        请求参数
       * @param responseCode 响应码
       */
      public SearchRequestThread(String path, String query, Integer responseCode) {
         // The third argument is both the request code passed to ApiClient and the message.what
         // that handleResponse uses to pick a branch.
         super();
         this.query = query;
         this.path = path;
         this.requestCode = responseCode;
      }

      /**
       * @param postPath
       * @param headers
       * @param body
       * @param requestCode
       * @param isPost
       */
      public SearchRequestThread(String postPath, java.util.Map<String, String> headers,
                                 java.util.Map<String, String> body, Integer requestCode, Boolean isPost) {
         super();
         this.headers = headers;
         this.body = body;
         this.path = postPath;
         this.requestCode = requestCode;
      }

      @Override
      public void run() {
         // Runs the blocking request off the main thread and posts its result to messageHandler.
         // If the URL is malformed, obj stays null.
         Message message = messageHandler.obtainMessage();
         message.what = requestCode;
         // Code 1109 is the only one sent as a multipart POST, to a fixed address built from the
         // store code and sign key, with the json_item form field as the body. Every other code
         // goes through ApiClient.sendRequest with the path and query.
         if (requestCode.intValue() != 1109) {
            try {
               message.obj = ApiClient.sendRequest(path, query, "", requestCode);
            } catch (MalformedURLException e) {
               //
            }
         } else {
            message.obj = ApiClient.postMultipart("http://api.store.example:82/api/" + ApiClient.storeCode
                  + "/getBPServiceList.html?sign=" + ApiClient.signKey, body,
               headers);
         }

         messageHandler.sendMessage(message);
         // The thread was created without a Runnable, so Thread.run adds nothing here.
         super.run();
      }
   }

   /**
    * 养护服务项目列表
    */
   public class YfServiceAdapter extends BaseAdapter {
      @Override
      public int getCount() {
         // Rows come from yfServiceITEMS, which the 1116 response fills after a mileage has been
         // entered.
         return jdServiceRecordItem.yfServiceITEMS.size();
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
         View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_simple_yfservice, null);
         TextView noView = (TextView) view.findViewById(R.id.no);
         TextView nameView = (TextView) view.findViewById(R.id.text);
         final EditText priceView = (EditText) view.findViewById(R.id.saleprice);
         final CheckBox ckView = (CheckBox) view.findViewById(R.id.yfSelected);

         view.setBackgroundColor(getResources().getColor(R.color.colorBG));

         // A fixed-price service's price box cannot take focus, so its price cannot be typed over.
         if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.yfServiceITEMS.get(position).getIsfixpric()).equals("1")) {
            // 不可编辑
            priceView.setFocusable(false);
            priceView.setFocusableInTouchMode(false);
         }

         ckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Ticking re-adds the row's object to serviceITEMS and marks it selected. Unticking
               // removes its products first and then its service line, both through ServiceUtils
               // by type id and service id.
               if (ckView.isChecked()) {
                  ckView.setChecked(true);
                  jdServiceRecordItem.yfServiceITEMS.get(position).setIsselected(1);
                  jdServiceRecordItem.serviceITEMS.add(jdServiceRecordItem.yfServiceITEMS
                     .get(position)); // 列表中添加元素
               } else {
                  ckView.setChecked(false);
                  jdServiceRecordItem.yfServiceITEMS.get(position).setIsselected(0);
                  // 先删除对应的产品列表项
                  ServiceUtils.removeProductAndParts(
                     ServiceUtils.trimOrEmpty(jdServiceRecordItem.yfServiceITEMS.get(position).getServicetypeid()),
                     ServiceUtils.trimOrEmpty(jdServiceRecordItem.yfServiceITEMS.get(position).getServiceid()));

                  // 再删除对应的项目信息
                  ServiceUtils.removeServiceItem(
                     ServiceUtils.trimOrEmpty(jdServiceRecordItem.yfServiceITEMS.get(position).getServicetypeid()),
                     ServiceUtils.trimOrEmpty(jdServiceRecordItem.yfServiceITEMS.get(position).getServiceid()));

               }
               yfAdapter.notifyDataSetChanged();
            }
         });

         priceView.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable editable) {
               String temp = editable.toString();
               // 小数点后最多保留两位
               int posDot = temp.indexOf(".");
               if (posDot > 0) {
                  if (temp.length() - posDot - 1 > 2) {
                     editable.delete(posDot + 2 + 1, posDot + 3 + 1);
                  }
               }

               // The stored price is parsed and rounded through parseRoundedDouble, while
               // setServicePrice receives the raw trimmed text.
               jdServiceRecordItem.yfServiceITEMS.get(position).setSaleprice(
                  ServiceUtils.parseRoundedDouble(priceView.getText().toString().trim()).toString());

               ServiceUtils.setServicePrice(jdServiceRecordItem.yfServiceITEMS.get(position).getServiceid(),
                  priceView.getText().toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               if (s != null) {

                  String tempStr = priceView.getText().toString().trim();
                  // Also rejects any value that parses to zero, so a price cannot begin with 0:
                  // typing "0" removes it at once.
                  if (".".equals(priceView.getText().toString().trim())
                     || !Pattern.matches(ServiceUtils.decimalPattern, priceView.getText().toString().trim())
                     || 0.0 == Double.parseDouble(priceView.getText().toString().trim())) {
                     if (priceView.getText().toString().length() >= 1) {
                        ((EditText) priceView).setText(tempStr.substring(0, priceView.getText().toString()
                           .length() - 1));
                        ((EditText) priceView).setSelection(priceView.getText().toString().length());
                     }
                  }
               }
            }
         });

         noView.setText(String.valueOf(position + 1));
         nameView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.yfServiceITEMS.get(position)
            .getServicename()));
         priceView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.yfServiceITEMS.get(position)
            .getSaleprice()));
         // The tick is restored from isselected, not from whether the object is in serviceITEMS.
         if (jdServiceRecordItem.yfServiceITEMS.get(position).getIsselected() == 1) {
            ckView.setChecked(true);
         } else {
            ckView.setChecked(false);
         }

         return view;
      }
   }

   /**
    * 数据加载
    *
    * @param jsonArray
    */
   public final void loadQuickServices(JSONArray jsonArray) {
      // Keeps only categories whose attr equals the order type of the passed CarRecord, appending
      // them to quickServiceItems without clearing the list first. onCreate clears the list
      // through clearCaches before it sends the request. A row that fails to parse is logged and
      // skipped.
      for (int i = 0; i < jsonArray.length(); i++) {
         final JSONObject jsonObjectItem = (JSONObject) jsonArray.opt(i);
         try {
            final Map jItem = JSONHelper.parseObject(jsonObjectItem, Map.class);
            if (ServiceUtils.trimOrEmpty(jItem.getAttr()).equals(
               ServiceUtils.trimOrEmpty(carRecord.getOrdertype()))) {
               CacheRecordItem.quickServiceItems.add(jItem);
            }
         } catch (JSONException e) {
            DebugLog.log("dispatch_main_service json format error.");
         }
      }
      quickAdapter.notifyDataSetChanged();
   }

   /**
    * Needs bindViews to have run, because each adapter is attached to a view found there. The
    * adapters are created once and are only notified afterwards.
    */
   public final void setupAdapters() {
      // 适配器关联
      yfAdapter = new YfServiceAdapter();
      yfServiceList.setAdapter(yfAdapter);

      searchAdapter = new SearchProductAdapter();
      productList.setAdapter(searchAdapter);

      paintingAdapter = new PaintingAdapter();
      paintingList.setAdapter(paintingAdapter);

      quickAdapter = new QuickServiceAdapter();
      mainGrid.setAdapter(quickAdapter);

      setupSpinner(ltBrandSpinner, brandAdapter, brandList, brandNames);
      setupSpinner(ltWidthSpinner, widthAdapter, widthList, widthNames);
      setupSpinner(ltRatioSpinner, ratioAdapter, ratioList, ratioNames);
      setupSpinner(ltDiameterSpinner, diameterAdapter, diameterList, diameterNames);


   }

   /**
    * Wires clickListener to every button and film checkbox, and handles taps on the category grid.
    */
   public final void bindListeners() {
      closeView.setOnClickListener(clickListener);
      searchButton.setOnClickListener(clickListener);
      phkSearchButton.setOnClickListener(clickListener);
      btpSearchButton.setOnClickListener(clickListener);
      ztsSearchButton.setOnClickListener(clickListener);

      hySearchButton.setOnClickListener(clickListener);
      mrSearchButton.setOnClickListener(clickListener);
      jxSearchButton.setOnClickListener(clickListener);
      ltSearchButton.setOnClickListener(clickListener);

      mLmButton.setOnClickListener(clickListener);
      mWgButton.setOnClickListener(clickListener);
      m3mButton.setOnClickListener(clickListener);
      mLpButton.setOnClickListener(clickListener);
      mGsmButton.setOnClickListener(clickListener);
      mQsButton.setOnClickListener(clickListener);
      mQmmButton.setOnClickListener(clickListener);
      mYmButton.setOnClickListener(clickListener);
      mTmButton.setOnClickListener(clickListener);
      mLzButton.setOnClickListener(clickListener);
      mSlButton.setOnClickListener(clickListener);

      qcBox.setOnClickListener(clickListener);
      qdBox.setOnClickListener(clickListener);
      hdBox.setOnClickListener(clickListener);
      chdBox.setOnClickListener(clickListener);
      tcBox.setOnClickListener(clickListener);
      ccBox.setOnClickListener(clickListener);

      /*************************** 快速项目 ***************************/
      mainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Switching category clears the search results every time. Ticked results therefore
            // survive only as lines in productITEMS, and they reappear ticked if searched for
            // again.
            selectedQuickId = ServiceUtils.trimOrEmpty(CacheRecordItem.quickServiceItems.get(position)
               .getId());

            quickAdapter.notifyDataSetChanged();

            jdServiceRecordItem.tmpSearchProductItems.clear(); // 切换时清空当前产品列表
            searchAdapter.notifyDataSetChanged();

            Intent intent;
            String selectItem = CacheRecordItem.quickServiceItems.get(position).getId();
            switch (selectItem) {
               // Tire repair (2801) shows the product header, the product list and the fixed-name
               // search bar, and hides the other panels.
               case "2801":
                  jdServiceRecordItem.tmpSearchProductItems.clear();
                  searchAdapter.notifyDataSetChanged();
                  ltSearchLayout.setVisibility(View.GONE);
                  tymSearchLayout.setVisibility(View.GONE);
                  tymProductLayout.setVisibility(View.GONE);
                  cardSearchLayout.setVisibility(View.GONE);
                  yfServiceLayout.setVisibility(View.GONE);
                  yfServiceList.setVisibility(View.GONE);

                  ltProductHeader.setVisibility(View.VISIBLE);
                  productList.setVisibility(View.VISIBLE);
                  btSearchLayout.setVisibility(View.VISIBLE);
                  headerText.setVisibility(View.GONE);
                  break;
               case "2802":
                  // Resetting selectMode means a ticked result does nothing in 2802 until one of
                  // the tire searches sets mode 1 or 2.
                  selectMode = 0;
                  jdServiceRecordItem.tmpSearchProductItems.clear();

                  btSearchLayout.setVisibility(View.GONE);
                  tymSearchLayout.setVisibility(View.GONE);
                  tymProductLayout.setVisibility(View.GONE);
                  cardSearchLayout.setVisibility(View.GONE);
                  yfServiceLayout.setVisibility(View.GONE);
                  yfServiceList.setVisibility(View.GONE);

                  productList.setVisibility(View.VISIBLE);
                  ltSearchLayout.setVisibility(View.VISIBLE);
                  headerText.setVisibility(View.VISIBLE);
                  searchAdapter.notifyDataSetChanged();
                  break;
               case "2803":
                  headerText.setVisibility(View.GONE);
                  ltSearchLayout.setVisibility(View.GONE);
                  btSearchLayout.setVisibility(View.GONE);
                  cardSearchLayout.setVisibility(View.GONE);
                  yfServiceLayout.setVisibility(View.GONE);
                  yfServiceList.setVisibility(View.GONE);

                  ltProductHeader.setVisibility(View.VISIBLE);
                  productList.setVisibility(View.VISIBLE);
                  tymSearchLayout.setVisibility(View.VISIBLE);
                  tymProductLayout.setVisibility(View.VISIBLE);
                  // Restores the film checkboxes from the order, so ticks made before leaving the
                  // category reappear.
                  checkServiceBoxes();
                  break;
               case "2804":// 钣金喷漆
                  headerText.setVisibility(View.GONE);
                  ltSearchLayout.setVisibility(View.GONE);
                  btSearchLayout.setVisibility(View.GONE);
                  tymSearchLayout.setVisibility(View.GONE);
                  tymProductLayout.setVisibility(View.GONE);
                  cardSearchLayout.setVisibility(View.GONE);
                  ltProductHeader.setVisibility(View.GONE);
                  productList.setVisibility(View.GONE);
                  yfServiceLayout.setVisibility(View.GONE);
                  yfServiceList.setVisibility(View.GONE);

                  paintingHeader.setVisibility(View.VISIBLE);
                  paintingList.setVisibility(View.VISIBLE);
                  paintingLayout.setVisibility(View.VISIBLE);

                  // Panels are requested only while none are loaded. Only loadPaintings and
                  // clearCaches empty the list, so selections persist while switching categories.
                  if (jdServiceRecordItem.paitingsITEMS.size() == 0) {
                     requestBpServiceList();
                  }
                  break;

               case "2805":
                  headerText.setVisibility(View.GONE);
                  ltSearchLayout.setVisibility(View.GONE);
                  btSearchLayout.setVisibility(View.GONE);
                  tymSearchLayout.setVisibility(View.GONE);
                  yfServiceLayout.setVisibility(View.GONE);
                  yfServiceList.setVisibility(View.GONE);

                  cardSearchLayout.setVisibility(View.VISIBLE);
                  tymProductLayout.setVisibility(View.GONE);
                  ltProductHeader.setVisibility(View.VISIBLE);
                  productList.setVisibility(View.VISIBLE);
                  break;
               case "2806":
                  ltSearchLayout.setVisibility(View.GONE);
                  btSearchLayout.setVisibility(View.GONE);
                  tymSearchLayout.setVisibility(View.GONE);
                  tymProductLayout.setVisibility(View.GONE);
                  cardSearchLayout.setVisibility(View.GONE);
                  yfServiceLayout.setVisibility(View.GONE);
                  yfServiceList.setVisibility(View.GONE);

                  // A tap at time t followed by a tap at t+2000 opens one screen, because the
                  // second is ignored until more than 3000 ms have passed. The panels above are
                  // hidden even when a tap is ignored.
                  if (System.currentTimeMillis() - lastClickTime > 3000) {
                     lastClickTime = System.currentTimeMillis();

                     // crmCar is never null here, because onCreate replaces a missing one. A car
                     // with brand, series and model ids set goes straight to the package detail
                     // screen; otherwise the brand setting screen opens. Either way the result
                     // (1094) closes this screen.
                     if (ServiceUtils.trimOrEmpty(crmCar.getBrandid()).length() > 0
                        && ServiceUtils.trimOrEmpty(crmCar.getSeriesid()).length() > 0
                        && ServiceUtils.trimOrEmpty(crmCar.getModelsid()).length() > 0) {
                        // 车型已设置
                        intent = new Intent(SimpleOrderActivity.this, PackageDetail.class);

                     } else {
                        // 车辆品牌设置页面
                        intent = new Intent(SimpleOrderActivity.this, carBrandSettingActivity.class);
                     }

                     Bundle bundle = new Bundle();
                     bundle.putSerializable("CarRecord", carRecord);
                     bundle.putSerializable("CrmCar", crmCar);

                     intent.putExtras(bundle);
                     startActivityForResult(intent, 1094);
                  }
                  break;
               case "2807":
                  ltSearchLayout.setVisibility(View.GONE);
                  btSearchLayout.setVisibility(View.GONE);
                  tymSearchLayout.setVisibility(View.GONE);
                  tymProductLayout.setVisibility(View.GONE);
                  cardSearchLayout.setVisibility(View.GONE);
                  yfServiceLayout.setVisibility(View.GONE);
                  yfServiceList.setVisibility(View.GONE);

                  // Shares lastClickTime with 2806, so a 2806 tap also blocks a 2807 tap made
                  // within 3000 ms.
                  if (System.currentTimeMillis() - lastClickTime > 3000) {
                     lastClickTime = System.currentTimeMillis();
                     intent = new Intent(SimpleOrderActivity.this, DynServiceActivity.class);
                     startActivityForResult(intent, 1048);
                  }
                  break;
               case "2808":
                  // 未加载养护项目时先输入行驶公里数
                  headerText.setVisibility(View.GONE);
                  ltSearchLayout.setVisibility(View.GONE);
                  btSearchLayout.setVisibility(View.GONE);
                  tymSearchLayout.setVisibility(View.GONE);
                  tymProductLayout.setVisibility(View.GONE);
                  cardSearchLayout.setVisibility(View.GONE);
                  ltProductHeader.setVisibility(View.GONE);

                  productList.setVisibility(View.GONE);
                  paintingHeader.setVisibility(View.GONE);
                  paintingList.setVisibility(View.GONE);
                  paintingLayout.setVisibility(View.GONE);

                  yfServiceLayout.setVisibility(View.VISIBLE);
                  yfServiceList.setVisibility(View.VISIBLE);

                  // The mileage is asked for only while the maintenance list is empty. The answer
                  // comes back as 1115 in onActivityResult, which requests the list for that
                  // mileage.
                  if (jdServiceRecordItem.yfServiceITEMS.size() == 0) {
                     intent = new Intent(SimpleOrderActivity.this, carMileInput.class);

                     Bundle bundle = new Bundle();
                     bundle.putString("carmile", crmCar.getCarmile());
                     intent.putExtras(bundle);
                     startActivityForResult(intent, 1115);
                  }
                  break;
            }
         }
      });

   }

   public final void bindViews() {
      // Looks up every widget in activity_simple_order. It must run after setContentView and
      // before setupAdapters and bindListeners.
      closeView = (TextView) findViewById(R.id.close);
      headerText = (TextView) findViewById(R.id.tvDotHeader);

      searchButton = (Button) findViewById(R.id.search);
      phkSearchButton = (Button) findViewById(R.id.phksearch);
      btpSearchButton = (Button) findViewById(R.id.btpsearch);
      ztsSearchButton = (Button) findViewById(R.id.ztssearch);

      mLmButton = (Button) findViewById(R.id.m_lm);
      mWgButton = (Button) findViewById(R.id.m_wg);
      mYmButton = (Button) findViewById(R.id.m_ym);
      mQsButton = (Button) findViewById(R.id.m_qs);
      m3mButton = (Button) findViewById(R.id.m_3m);
      mLpButton = (Button) findViewById(R.id.m_lp);
      mLzButton = (Button) findViewById(R.id.m_lz);
      mSlButton = (Button) findViewById(R.id.m_sl);
      mTmButton = (Button) findViewById(R.id.m_tm);
      mQmmButton = (Button) findViewById(R.id.m_qmm);
      mGsmButton = (Button) findViewById(R.id.m_gsm);

      // 贴膜部位
      qcBox = (CheckBox) findViewById(R.id.qc);// 全车
      qdBox = (CheckBox) findViewById(R.id.qd);// 前挡
      hdBox = (CheckBox) findViewById(R.id.hd);// 后挡
      chdBox = (CheckBox) findViewById(R.id.chd);// 侧后挡
      tcBox = (CheckBox) findViewById(R.id.tc);// 天窗
      ccBox = (CheckBox) findViewById(R.id.cc);// 车窗

      mKeyEdit = (EditText) findViewById(R.id.mkey);// 关键字
      cardKeyEdit = (EditText) findViewById(R.id.cardkey);
      hySearchButton = (Button) findViewById(R.id.hysearch);
      mrSearchButton = (Button) findViewById(R.id.mrsearch);
      jxSearchButton = (Button) findViewById(R.id.jxsearch);
      ltSearchButton = (Button) findViewById(R.id.ltsearch);

      mainGrid = (GridView) findViewById(R.id.mainList);
      ltBrandSpinner = (Spinner) findViewById(R.id.spLTPP);
      ltWidthSpinner = (Spinner) findViewById(R.id.spLTTM);
      ltRatioSpinner = (Spinner) findViewById(R.id.spLTBP);
      ltDiameterSpinner = (Spinner) findViewById(R.id.spLTCC);
      productList = (ListView) findViewById(R.id.lvProductList);
      ltProductHeader = (LinearLayout) findViewById(R.id.LTProductHeader);

      ltSearchLayout = (LinearLayout) findViewById(R.id.llLTSearchLayout);
      btSearchLayout = (LinearLayout) findViewById(R.id.llBTSearchLayout);
      tymSearchLayout = (LinearLayout) findViewById(R.id.llTYMSearchLayout);
      tymProductLayout = (LinearLayout) findViewById(R.id.llTYMProductLayout);
      cardSearchLayout = (LinearLayout) findViewById(R.id.llCardSearchLayout);
      paintingLayout = (LinearLayout) findViewById(R.id.LLpainting_layout);

      paintingList = (ListView) findViewById(R.id.lv_SpraypaintList);
      paintingHeader = (LinearLayout) findViewById(R.id.paitingHeader);

      yfServiceLayout = (LinearLayout) findViewById(R.id.yfServiceLayout);
      yfServiceHeader = (LinearLayout) findViewById(R.id.yfServiceHeader);
      yfServiceList = (ListView) findViewById(R.id.yfServiceList);
   }

   /**
    * 加载钣金喷漆部位
    *
    * @param jsonArray
    */
   public final void loadPaintings(JSONArray jsonArray) {
      // Replaces the panel list. A row that fails to parse is logged and skipped.
      jdServiceRecordItem.paitingsITEMS.clear();
      for (int i = 0; i < jsonArray.length(); i++) {
         final JSONObject jsonObjectItem = (JSONObject) jsonArray.opt(i);
         try {
            final SprayPaiting bpItem = JSONHelper.parseObject(jsonObjectItem, SprayPaiting.class);
            jdServiceRecordItem.paitingsITEMS.add(bpItem);
         } catch (JSONException e) {
            DebugLog.log("dispatch_main_service json format error.");
         }
      }
      paintingAdapter.notifyDataSetChanged();
   }

   public class PaintingAdapter extends BaseAdapter {
      @Override
      public int getCount() {
         return jdServiceRecordItem.paitingsITEMS.size();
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
         // Builds a fresh row on each call. The five boxes reflect the row's select flags, and
         // only the value "1" counts as ticked, both here and in savePaintings.
         View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.coinspray_car,
            null);
         TextView positionView = (TextView) view.findViewById(R.id.site);
         final CheckBox paintingView = (CheckBox) view.findViewById(R.id.paiting);
         final CheckBox sheetmetalView = (CheckBox) view.findViewById(R.id.sheetmetal);
         final CheckBox minorrepairs = (CheckBox) view.findViewById(R.id.Minorrepairs);
         final CheckBox moderatem = (CheckBox) view.findViewById(R.id.Moderatemaintenance);
         final CheckBox hemaintenance = (CheckBox) view.findViewById(R.id.Heavymaintenance);

         view.setBackgroundColor(getResources().getColor(R.color.colorBG));

         paintingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The paint and sheet-metal ticks are independent of each other and of the repair
               // level.
               if (paintingView.isChecked()) {
                  paintingView.setChecked(true);
                  jdServiceRecordItem.paitingsITEMS.get(position).setSelectpq("1");
               } else {
                  paintingView.setChecked(false);
                  jdServiceRecordItem.paitingsITEMS.get(position).setSelectpq("0");
               }
               paintingAdapter.notifyDataSetChanged();
            }
         });

         sheetmetalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (sheetmetalView.isChecked()) {
                  sheetmetalView.setChecked(true);
                  jdServiceRecordItem.paitingsITEMS.get(position).setSelectcz("1");
               } else {
                  sheetmetalView.setChecked(false);
                  jdServiceRecordItem.paitingsITEMS.get(position).setSelectcz("0");
               }
               paintingAdapter.notifyDataSetChanged();
            }
         });
         minorrepairs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The three repair levels act as one choice. Ticking a level sets its own flag to
               // "1" and the other two flags to values other than "1", which read as unticked
               // everywhere; it then unticks the other two boxes. Unticking sets only that level's
               // own flag to "0".
               if (minorrepairs.isChecked()) { // 轻微维修
                  jdServiceRecordItem.paitingsITEMS.get(position).setSelectwxa("1");
                  jdServiceRecordItem.paitingsITEMS.get(position).setSelectwxb("3");
                  jdServiceRecordItem.paitingsITEMS.get(position).setSelectwxc("4");
               } else {
                  jdServiceRecordItem.paitingsITEMS.get(position).setSelectwxa("0");
               }

               moderatem.setChecked(false);// 中度维修
               hemaintenance.setChecked(false); // 重度维修

            }
         });
         moderatem.setOnClickListener(new View.OnClickListener() { // 中度
            @Override
            public void onClick(View view) {
               if (moderatem.isChecked()) {
                  jdServiceRecordItem.paitingsITEMS.get(position).setSelectwxa("2");
                  jdServiceRecordItem.paitingsITEMS.get(position).setSelectwxc("4");
                  jdServiceRecordItem.paitingsITEMS.get(position).setSelectwxb("1");
               } else {
                  jdServiceRecordItem.paitingsITEMS.get(position).setSelectwxb("0");
               }
               minorrepairs.setChecked(false); // 轻度 取消选中项
               hemaintenance.setChecked(false);
               paintingAdapter.notifyDataSetChanged();
            }
         });

         hemaintenance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (hemaintenance.isChecked()) {
                  jdServiceRecordItem.paitingsITEMS.get(position).setSelectwxb("3");
                  jdServiceRecordItem.paitingsITEMS.get(position).setSelectwxa("2");
                  jdServiceRecordItem.paitingsITEMS.get(position).setSelectwxc("1");
               } else {
                  jdServiceRecordItem.paitingsITEMS.get(position).setSelectwxc("0");
               }
               minorrepairs.setChecked(false);
               moderatem.setChecked(false);
               paintingAdapter.notifyDataSetChanged();
            }
         });

         positionView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.paitingsITEMS.get(position)
            .getName()));
         // Server flags decide which boxes a panel offers. INVISIBLE, unlike GONE, keeps the
         // hidden boxes' space, so the columns stay aligned.
         if (jdServiceRecordItem.paitingsITEMS.get(position).getIspq().equals("1")) { // 喷漆控制
            paintingView.setVisibility(View.VISIBLE);
         } else {
            paintingView.setVisibility(View.INVISIBLE);
         }
         if (jdServiceRecordItem.paitingsITEMS.get(position).getIscz().equals("1")) { // 钣金控制
            sheetmetalView.setVisibility(View.VISIBLE);
         } else {
            sheetmetalView.setVisibility(View.INVISIBLE);
         }
         if (jdServiceRecordItem.paitingsITEMS.get(position).getIswxa().equals("1")) {
            minorrepairs.setVisibility(View.VISIBLE);
         } else {
            minorrepairs.setVisibility(View.INVISIBLE);
         }
         if (jdServiceRecordItem.paitingsITEMS.get(position).getIswxb().equals("1")) {
            moderatem.setVisibility(View.VISIBLE);
         } else {
            moderatem.setVisibility(View.INVISIBLE);
         }
         if (jdServiceRecordItem.paitingsITEMS.get(position).getIswxc().equals("1")) {
            hemaintenance.setVisibility(View.VISIBLE);
         } else {
            hemaintenance.setVisibility(View.INVISIBLE);
         }

         if (jdServiceRecordItem.paitingsITEMS.get(position).getSelectpq().equals("1")) {
            paintingView.setChecked(true);
         } else {
            paintingView.setChecked(false);
         }
         if (jdServiceRecordItem.paitingsITEMS.get(position).getSelectcz().equals("1")) {
            sheetmetalView.setChecked(true);
         } else {
            sheetmetalView.setChecked(false);
         }
         // The later checks win: if more than one level flag were "1", the heavy-repair box would
         // be the one shown ticked.
         if (jdServiceRecordItem.paitingsITEMS.get(position).getSelectwxa().equals("1")) {
            minorrepairs.setChecked(true);
            hemaintenance.setChecked(false);
            moderatem.setChecked(false);
         } else {
            minorrepairs.setChecked(false);
         }
         if (jdServiceRecordItem.paitingsITEMS.get(position).getSelectwxb().equals("1")) {
            moderatem.setChecked(true);
            minorrepairs.setChecked(false);
            hemaintenance.setChecked(false);
         } else {
            moderatem.setChecked(false);
         }
         if (jdServiceRecordItem.paitingsITEMS.get(position).getSelectwxc().equals("1")) {
            hemaintenance.setChecked(true);
            moderatem.setChecked(false);
            minorrepairs.setChecked(false);
         } else {
            hemaintenance.setChecked(false);
         }
         return view;
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Results 1094 and 1048 close this screen with result 1107 whatever the child screen
      // returned, including a cancel.
      super.onActivityResult(requestCode, resultCode, data);
      switch (requestCode) {
         case 1094:
         case 1048:
            setResult(1107, new Intent());
            finish();
            break;
         case 1115: // 行驶公里数输入返回
            // Proceeds only when the mileage screen returned a carMile extra, and an empty value
            // is ignored too. The new mileage is stored on crmCar, and the maintenance list is
            // requested with the car's price type; the response comes back as 1116.
            if (data == null || data.getStringExtra("carMile") == null) {
               break;
            }
            String tempTimer = ServiceUtils.trimOrEmpty(data.getExtras().getString("carMile") // 行驶公里
               .toString().trim());
            if (ServiceUtils.trimOrEmpty(tempTimer).length() > 0) {
               try {
                  crmCar.setCarmile(tempTimer);

                  HttpRequestThread hrt = new HttpRequestThread("/getYfService.html", "&carmile=" + tempTimer
                     + "&pricetype=" + crmCar.getPricetype(), 1116, messageHandler);
                  hrt.start();
               } catch (Exception e) {
                  //
               }
            }

      }
   }

   @Override
   public void onBackPressed() {
      // Back asks whether to save. 是 submits the panels, and the screen closes when the response
      // arrives. 否 closes without submitting. 取消 only dismisses the dialog.
      DialogHelper.DialogBuilder db = new DialogHelper.DialogBuilder(SimpleOrderActivity.this);
      db.setTitle("关闭").setMessage("是否保存？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      }).setPositiveButton("是", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            savePaintings();
         }
      }).setNeutralButton("否", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
         }
      }).create();
      db.create().show();
   }

   /**
    * 清理暂存缓冲区域
    */
   public final void clearCaches() {
      // Clears the static lists that only this screen fills: categories, search results,
      // maintenance choices and panels. serviceITEMS and productITEMS are left alone, so lines
      // already in the order stay there and show as ticked.
      CacheRecordItem.quickServiceItems.clear();
      jdServiceRecordItem.tmpSearchProductItems.clear();
      jdServiceRecordItem.yfServiceITEMS.clear();
      jdServiceRecordItem.paitingsITEMS.clear();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_simple_order);

      // The session is restored from the settings preferences before the first request is sent.
      preferences = getSharedPreferences(settingsName, MODE_PRIVATE);
      // 恢复已存储的会话信息
      ServiceUtils.restoreSession(preferences);

      Intent it = getIntent();
      // Both extras come from the caller. A missing crm_car is replaced by an empty one so the
      // category handlers can read it, while carRecord is used exactly as passed.
      carRecord = (CarRecord) it.getSerializableExtra("CarRecord");
      crmCar = (crm_car) it.getSerializableExtra("CrmCar");
      if (crmCar == null) {
         crmCar = new crm_car();
      }

      // Stays visible until the first response (1108) reaches handleResponse, which hides it.
      LoadingOverlay.overlay = ServiceUtils.addProgressBar(SimpleOrderActivity.this, null);
      LoadingOverlay.overlay.setVisibility(View.VISIBLE);

      // 清理暂存缓冲区域
      clearCaches();
      // 关联widget实例
      bindViews();
      // 适配器关联
      setupAdapters();
      // 绑定监听
      bindListeners();

      // 获得快速开单项目
      SearchRequestThread srt = new SearchRequestThread("/getSysSelectItem.html", "&pid=28", 1108);
      // pid=28 fetches the category grid as code 1108. The request starts before apiClient is
      // built, and only onStart needs apiClient.
      srt.start();
      apiClient = new IndexClient.Builder(this).addApi(IndexApi.API).build();
   }

   @Override
   public void onStart() {
      super.onStart();
      // The app-index view starts here and ends in onStop, with an action built the same way in
      // both places.
      apiClient.connect();
      IndexApi.INSTANCE.start(apiClient, buildAppIndexAction());
   }

   @Override
   public void onStop() {
      super.onStop();
      IndexApi.INSTANCE.end(apiClient, buildAppIndexAction());
      apiClient.disconnect();
   }

   public IndexAction buildAppIndexAction() {
      // Builds a fresh view action on each call, so the start and end calls get equal but separate
      // objects.
      Action appAction = new Action.ActionBuilder()
         .setName("SimpleOrder Page")
         .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
         .build();
      return new IndexAction.IndexActionBuilder("http://schema.org/ViewAction")
         .setObject(appAction)
         .setActionStatus("http://schema.org/CompletedActionStatus")
         .build();
   }

   public void savePaintings() {
      // The header map stays empty; only the form map carries data.
      HashMap<String, String> params = new HashMap<String, String>();
      // 参数
      HashMap<String, String> formString = new HashMap<String, String>();
      try {
         String json_item = "[";
         Boolean ishandle = Boolean.FALSE;
         // Serializes, by string concatenation, every panel with at least one flag equal to "1".
         // ishandle puts a comma before every object except the first. Two ticked panels give
         // [{...},{...}], and none gives [], with the request still sent. The string goes as the
         // json_item form field under code 1109, and that response adds the services and finishes
         // the screen.
         for (int i = 0; i < jdServiceRecordItem.paitingsITEMS.size(); i++) {
            if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.paitingsITEMS.get(i).getSelectpq()).equals("1")
               || ServiceUtils.trimOrEmpty(jdServiceRecordItem.paitingsITEMS.get(i).getSelectcz()).equals("1")
               || ServiceUtils.trimOrEmpty(jdServiceRecordItem.paitingsITEMS.get(i).getSelectwxa()).equals("1")
               || ServiceUtils.trimOrEmpty(jdServiceRecordItem.paitingsITEMS.get(i).getSelectwxb()).equals("1")
               || ServiceUtils.trimOrEmpty(jdServiceRecordItem.paitingsITEMS.get(i).getSelectwxc()).equals("1")) {

               json_item += ishandle ? "," : "";
               json_item += "{";
               json_item += "\"id\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.paitingsITEMS.get(i).getId())
                  + "\"";
               json_item += ",\"ispq\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.paitingsITEMS.get(i).getSelectpq())
                  + "\"";
               json_item += ",\"iscz\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.paitingsITEMS.get(i).getSelectcz())
                  + "\"";
               json_item += ",\"iswxa\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.paitingsITEMS.get(i).getSelectwxa())
                  + "\"";
               json_item += ",\"iswxb\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.paitingsITEMS.get(i).getSelectwxb())
                  + "\"";
               json_item += ",\"iswxc\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.paitingsITEMS.get(i).getSelectwxc())
                  + "\"";
               json_item += "}";

               ishandle = Boolean.TRUE;
            }
         }
         json_item += "]";
         formString.put("json_item", json_item);
         DebugLog.log("json_item" + json_item);

         SearchRequestThread srt = new SearchRequestThread("/getBPServiceList.html", params, formString,
            1109, false);
         srt.start();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
