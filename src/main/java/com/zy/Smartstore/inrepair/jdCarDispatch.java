/*
 * Drives the dispatch screen for one work-order item: it shows the car and customer data passed in
 * as a CarRecord, lets staff pick a sub-service, assign a station and a repair group to each
 * procedure step, adjust parts, products and workers, correct car details, void the item or retake
 * the car photo. Every server call runs on an HttpThread that posts its reply to responseHandler
 * with a request code in what, and onResponse dispatches on that code, often starting the next
 * call. Loading is a chain: loadServices either fetches the sub-service list (1015) or goes
 * through showService to stations (1017), repair groups (1018) and procedures (1016), so
 * stationArray and groupArray are filled before bindProcedureAdapter builds rows whose spinners
 * index into them. Item lists live in static collections of xmRecordItem and jdServiceRecordItem,
 * which clearItems empties before each reload and which the adapters and the launched picker
 * screens read and change.
 */
package com.zy.Smartstore.inrepair;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.Smartstore.R;
import com.zy.Smartstore.displayCarImageActivity;
import com.zy.Smartstore.displayUsedCardActivity;
import com.zy.Smartstore.display_emp_user_info;
import com.zy.Smartstore.display_kq_detail_activity;
import com.zy.Smartstore.display_repairemp_info;
import com.zy.Smartstore.partSelectActivity;
import com.zy.Smartstore.pjSelectActivity;
import com.zy.Smartstore.standard.carBrandSettingActivity;
import com.zy.adapter.JSONHelper;
import com.zy.common.ApplicationController;
import com.zy.record.CarRecord;
import com.zy.record.CarRecordItem;
import com.zy.record.CardInfo;
import com.zy.record.GwRecord;
import com.zy.record.GxRecord;
import com.zy.record.PartsRecord;
import com.zy.record.crm_car;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;
import com.zy.record.xmGroupRecord;
import com.zy.record.xmProductRecord;
import com.zy.record.xmRecordItem;
import com.zy.record.xmUserRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.CarListFragment;
import unnamed.DebugLog;
import unnamed.DialogHelper;
import unnamed.ErrorLogger;
import unnamed.LoadingOverlay;
import unnamed.MaskTransformationMethod;
import unnamed.ServiceUtils;

import static unnamed.ServiceUtils.maskFirstChar;
import static unnamed.ServiceUtils.formatDateChinese;
import static unnamed.ServiceUtils.formatDateTime;
import static unnamed.ServiceUtils.hasExtendedPrivilege;
import static unnamed.ServiceUtils.isSpecialCode;
import static unnamed.ServiceUtils.maskMiddle;
import static unnamed.ServiceUtils.normalizeInteger;
import static unnamed.ServiceUtils.parseRoundedDouble;
import static unnamed.ServiceUtils.roundToTwoDecimals;
import static unnamed.ServiceUtils.showNoticeToast;
import static unnamed.ServiceUtils.toMonthDay;
import static unnamed.ServiceUtils.trimOrEmpty;

public class jdCarDispatch extends Activity {
    /**
     * Private "settings" preferences; onCreate hands them to ServiceUtils.restoreSession before
     * any ApiClient value such as the employee id, store code or sign key is read.
     */
    SharedPreferences prefs;
    private static final String prefsName = "settings";
    private TextView goBackView, spxmNameView, serviceItemTab, pjItemTab, partsItemTab, userItemTab, mainTitleView,
            refreshView, carInfoView, brandNameView, partsHeaderView, storeNameLabel, engineNoLabel;
    private NetworkImageView networkImage;
    private ImageView carImageView, cameraView;
    private EditText remarksEdit, regNoEdit, regNoCorrectEdit, nameEdit, mobileEdit,
            remarksCorrectEdit, mobileCorrectEdit, nameCorrectEdit, preTimeEdit,
            frameNoEdit, insuranceMaturityEdit, storeNameEdit,
            engineNoEdit;
    private Spinner spxmSpinner;
    private Button confirmButton, saveButton, correctButton, addPjButton, cancelButton, addUserButton, detailButton
            , usedCardButton;
    ;
    private CheckBox saveUserCheck, ntsSaveUserCheck, jiatuCheck;
    private LinearLayout regNoLayout, xmDisplayLayout, pjDisplayLayout, userDisplayLayout, partsDisplayLayout, gxHeaderLayout, productDisplayLayout;
    private ListView gxListView, userListView, pjListView, partsListView;
    private PartsAdapter partsAdapter;
    private UserAdapter userAdapter;
    private ProductAdapter productAdapter;

    private EditText carMileEdit, intimeEdit, jdUserEdit, brandNameEdit, seriesNameEdit;


    /**
     * Sub-service list from request 1015. The confirm button uses the spinner's selected position
     * as an index into this array, which lines up only because bindSpxmAdapter builds the spinner
     * adapter from this same array.
     */
    public JSONArray serviceArray = new JSONArray(), reservedArray = new JSONArray();

    private DropdownAdapter spxmAdapter;
    private ProcedureAdapter procedureAdapter;
    /**
     * Record received through the "CarRecord" extra. Its getters are called right away in
     * onCreate, so the extra must be present; handlers update it in place (service id, customer
     * fields, brand, series, mileage) and it is forwarded to other screens and into the upload
     * parameters.
     */
    public CarRecord carRecord;
    /**
     * Car master data: parsed from the "car" part of the procedure reply or returned by the brand
     * screen (request 1071). It is set to an empty crm_car when the reply has no car data, and is
     * still null if the brand screen is opened before that reply arrives.
     */
    private crm_car crmCar;
    /**
     * Index of this record in the caller's list; used to remove it from CarListFragment after
     * voiding or finishing, to patch the plate in CarRecordItem.jdITEMS, and passed to the image
     * viewer. Defaults to 0 when the extra is absent.
     */
    private int position = 0;
    /**
     * Camera target set by launchCamera; the camera writes to captureFile through this URI and the
     * crop step reads from it.
     */
    private Uri captureUri;
    /**
     * cropFile receives the halved JPEG after cropping, and the save dialog uploads it only if it
     * exists at that moment.
     */
    private File captureFile, cropFile;
    /**
     * groupId, repairItemId and repairItemName come from the first current procedure step with a
     * positive group id in reply 1016; the worker picker gets the id and name, so they stay empty
     * until that reply is handled.
     */
    private String timestamp, groupId = "", repairItemId = "", repairItemName = "";

    /**
     * Each array is replaced wholesale by its reply; ProcedureAdapter rows and the station and
     * group buttons read stationArray and groupArray by spinner position, so the spinners and
     * these arrays must come from the same load.
     */
    JSONArray procedureArray = new JSONArray(),//流程数据
            stationArray = new JSONArray(),//工位数据
            groupArray = new JSONArray(),//班组数据
            dataArray = new JSONArray(),//商品数据
            employeeArray = new JSONArray(),
            tempArray = new JSONArray(),
            partsArray = new JSONArray();//配件数据

    /**
     * Time of the last accepted click, shared by the part picker (2 s gap), the station button (10
     * s) and the group button (2 s). Because it is shared, one accepted press also blocks the
     * others: pressing the station button at t=0 and the group button at t=1500 ms gives 1500 >
     * 2000 false, so the second press is ignored.
     */
    private long lastPartSelectTime = 0;

    /**
     * Shared click throttle for the detail and used-card buttons (2 s) and the brand and series
     * fields (3 s); for example, opening details at t=0 and then tapping brand at t=2500 ms is
     * ignored, since 2500 is not over 3000.
     */
    private long lastActionTime = 0;

    /**
     * Builds the screen from the CarRecord extra, wires the listeners and starts the load chain.
     * The order matters: restoreSession and the loading overlay must exist before loadServices
     * fires requests, and clearItems must run before any reply fills the static lists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jd_car_dispatch_activity);
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        ServiceUtils.restoreSession(prefs);
        // The overlay is kept in a static field so the response handlers and loadServices can show
        // and hide it later.
        LoadingOverlay.overlay = ServiceUtils.addProgressBar(this, null);
        Intent intent = getIntent();
        carRecord = (CarRecord) intent.getSerializableExtra("CarRecord");
        position = intent.getIntExtra("position", 0);
        pjListView = (ListView) findViewById(R.id.pjList);
        userListView = (ListView) findViewById(R.id.userList);
        serviceItemTab = (TextView) findViewById(R.id.serviceItem);
        pjItemTab = (TextView) findViewById(R.id.pjItem);
        partsItemTab = (TextView) findViewById(R.id.partsItem);
        userItemTab = (TextView) findViewById(R.id.userItem);
        spxmNameView = (TextView) findViewById(R.id.spxm_name);
        mainTitleView = (TextView) findViewById(R.id.main_title);
        carInfoView = (TextView) findViewById(R.id.carinfo_tv);
        brandNameView = (TextView) findViewById(R.id.brandname_textview);
        partsHeaderView = (TextView) findViewById(R.id.tvPartsHeader);
        xmDisplayLayout = (LinearLayout) findViewById(R.id.xm_display);
        pjDisplayLayout = (LinearLayout) findViewById(R.id.pj_display);
        userDisplayLayout = (LinearLayout) findViewById(R.id.user_display);
        partsDisplayLayout = (LinearLayout) findViewById(R.id.parts_display);
        gxHeaderLayout = (LinearLayout) findViewById(R.id.gxHeader);
        productDisplayLayout = (LinearLayout) findViewById(R.id.product_display);
        regNoLayout = (LinearLayout) findViewById(R.id.regno_layout);
        gxListView = (ListView) findViewById(R.id.gxList);
        partsListView = (ListView) findViewById(R.id.partsList);
        goBackView = (TextView) findViewById(R.id.goback);
        refreshView = (TextView) findViewById(R.id.refresh);
        spxmSpinner = (Spinner) findViewById(R.id.spxm);
        confirmButton = (Button) findViewById(R.id.confirm);
        correctButton = (Button) findViewById(R.id.correct);
        correctButton.setVisibility(View.VISIBLE);
        cancelButton = (Button) findViewById(R.id.cancel);
        detailButton = (Button) findViewById(R.id.detail);
        saveButton = (Button) findViewById(R.id.save);
        addUserButton = (Button) findViewById(R.id.addUserItem);
        addPjButton = (Button) findViewById(R.id.addPjItem);
        usedCardButton = (Button) findViewById(R.id.usedcard);
        regNoEdit = (EditText) findViewById(R.id.regno);
        nameEdit = (EditText) findViewById(R.id.name);
        intimeEdit = (EditText) findViewById(R.id.intime);
        mobileEdit = (EditText) findViewById(R.id.mobile);
        jdUserEdit = (EditText) findViewById(R.id.jduser);
        remarksEdit = (EditText) findViewById(R.id.remarks);
        preTimeEdit = (EditText) findViewById(R.id.pretime);
        storeNameEdit = (EditText) findViewById(R.id.jdStorename);
        storeNameLabel = (TextView) findViewById(R.id.tvJdStorename);

        engineNoEdit = (EditText) findViewById(R.id.etEngineno);
        engineNoLabel = (TextView) findViewById(R.id.tvEngineno);
        // The store-name row is hidden and the engine-number row shown on this screen; reply 1016
        // still writes the store name into the hidden field.
        storeNameEdit.setVisibility(View.GONE);
        storeNameLabel.setVisibility(View.GONE);

        engineNoEdit.setVisibility(View.VISIBLE);
        engineNoLabel.setVisibility(View.VISIBLE);

        remarksCorrectEdit = (EditText) findViewById(R.id.remarks_correct);
        mobileCorrectEdit = (EditText) findViewById(R.id.mobile_correct);
        regNoCorrectEdit = (EditText) findViewById(R.id.regno_corrent);
        nameCorrectEdit = (EditText) findViewById(R.id.name_correct);
        carMileEdit = (EditText) findViewById(R.id.carmile);
        frameNoEdit = (EditText) findViewById(R.id.carframeno);
        insuranceMaturityEdit = (EditText) findViewById(R.id.insurance_maturity);
        brandNameEdit = (EditText) findViewById(R.id.editBrandname);
        seriesNameEdit = (EditText) findViewById(R.id.editSeriesname);

        brandNameView.setVisibility(View.VISIBLE);
        brandNameEdit.setVisibility(View.VISIBLE);

        saveUserCheck = (CheckBox) findViewById(R.id.isSaveUser);
        ntsSaveUserCheck = (CheckBox) findViewById(R.id.isNtsSaveUser);
        jiatuCheck = (CheckBox) findViewById(R.id.isjiatu);

        serviceItemTab.setText("指派配置");
        pjItemTab.setText("配件配置");
        partsItemTab.setText("细项说明");
        userItemTab.setText("施工人员配置");

        mainTitleView.setText("派工单-" + ApiClient.serviceTypeName + "-" + trimOrEmpty(carRecord.getOrderid()));
        remarksEdit.setText(trimOrEmpty(carRecord.getRemarks()));
        regNoEdit.setText(trimOrEmpty(carRecord.getCarregno()));
        regNoCorrectEdit.setText(trimOrEmpty(carRecord.getCarregno()));
        // The display fields show a masked name, mobile and frame number, while the *_correct
        // fields below hold the unmasked values that edit mode shows and that save copies back.
        nameEdit.setText(maskFirstChar(carRecord.getCustomername()));
        intimeEdit.setText(formatDateTime(carRecord.getCreatetime()));
        mobileEdit.setText(maskMiddle(carRecord.getMobile()));
        jdUserEdit.setText(trimOrEmpty(carRecord.getReceptionname()));
        preTimeEdit.setText(formatDateTime(carRecord.getEstimateendtime()));

        remarksCorrectEdit.setText(trimOrEmpty(carRecord.getRemarks()));
        nameCorrectEdit.setText(trimOrEmpty(carRecord.getCustomername()));
        mobileCorrectEdit.setText(trimOrEmpty(carRecord.getMobile()));
        insuranceMaturityEdit.setText(formatDateChinese(carRecord.getInsurance_maturity()));
        carMileEdit.setText(trimOrEmpty(carRecord.getCarmile()));
        frameNoEdit.setText(maskMiddle(carRecord.getFrameno()));
        brandNameEdit.setText(trimOrEmpty(carRecord.getBrandname()));
        seriesNameEdit.setText(trimOrEmpty(carRecord.getSeriesname()));


        // The VIP code only decorates regNoEdit; a later plate-save reply can replace that icon
        // through showCardInfo or clearCardInfo.
        setVipIcon(carRecord.getIsvip());

        networkImage = (NetworkImageView) findViewById(R.id.networkImageView);
        carImageView = (ImageView) findViewById(R.id.imageView);
        carImageView.setOnTouchListener(touchListener);
        cameraView = (ImageView) findViewById(R.id.camera);
        cameraView.setOnTouchListener(touchListener);
        usedCardButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        correctButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        refreshView.setOnTouchListener(touchListener);
        goBackView.setOnTouchListener(touchListener);
        serviceItemTab.setOnTouchListener(touchListener);
        pjItemTab.setOnTouchListener(touchListener);
        userItemTab.setOnTouchListener(touchListener);
        addPjButton.setOnClickListener(clickListener);
        addUserButton.setOnClickListener(clickListener);
        detailButton.setOnClickListener(clickListener);
        networkImage.setOnTouchListener(touchListener);
        brandNameEdit.setOnClickListener(clickListener);
        seriesNameEdit.setOnClickListener(clickListener);
        insuranceMaturityEdit.setOnClickListener(clickListener);
        // Masking by a transformation changes only what is drawn, not the text that getText
        // returns when the frame number is saved.
        frameNoEdit.setTransformationMethod(new MaskTransformationMethod());
        // Empties the static item lists left from a previously opened record before any reply adds
        // to them.
        clearItems();

        // The server sends the literal text "null" when the record has no photo. Otherwise the
        // relative image path is appended to the server base and loaded through the application's
        // Volley ImageLoader, and the retake icon appears only for users with extended privilege;
        // without a photo, tapping the placeholder launches the camera directly.
        if (!carRecord.getImgpath().equals("null")) {
            networkImage.setVisibility(View.VISIBLE);
            carImageView.setVisibility(View.GONE);
            if (hasExtendedPrivilege()) cameraView.setVisibility(View.VISIBLE);
            String imageUrl = "http://server.carshop.example:82" + carRecord.getImgpath();
            networkImage.setImageUrl(imageUrl, ApplicationController.getInstance().getImageLoader());
        } else {
            networkImage.setVisibility(View.GONE);
            carImageView.setVisibility(View.VISIBLE);
            carImageView.setImageDrawable(getResources().getDrawable(R.drawable.no_img));
        }
        // The insurance flags arrive as strings; only "1" checks the boxes, and nothing here
        // unchecks them.
        if (carRecord.getIsinsurance().equals("1")) {
            saveUserCheck.setChecked(true);
        }
        if (carRecord.getIsntsinsurance().equals("1")) {
            ntsSaveUserCheck.setChecked(true);
        }
        // Scene "1" hides the parts-config and worker tabs and their add buttons and creates no
        // product or user adapter, so those fields stay null in that scene; reply 1016 also skips
        // product and worker loading then.
        if (!ApiClient.appScene.equals("1")) {
            pjItemTab.setVisibility(View.VISIBLE);
            userItemTab.setVisibility(View.VISIBLE);
            productAdapter =
                    new ProductAdapter();
            pjListView.setAdapter(productAdapter);
            userAdapter =
                    new UserAdapter();
            userListView.setAdapter(userAdapter);
        } else {
            pjItemTab.setVisibility(View.GONE);
            userItemTab.setVisibility(View.GONE);
            addPjButton.setVisibility(View.GONE);
            addUserButton.setVisibility(View.GONE);
        }
        frameNoEdit.setTransformationMethod(new MaskTransformationMethod());
        engineNoEdit.setTransformationMethod(new MaskTransformationMethod());
        // Starts the network chain; its results arrive later on responseHandler.
        loadServices();
    }

    /**
     * Cases that return start their own screen, some for a result; cases that break fall through
     * to the tail, which attaches the CarRecord to the prepared bundle and starts the screen
     * without a result. pendingIntent and pendingBundle are reused across clicks, so each breaking
     * case must set both before reaching the tail.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        private Intent pendingIntent = null;
        private Bundle pendingBundle = null;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Opens the worker picker for the current procedure step; on return, request 1043
                // only refreshes the worker list, because the picker edits the static xmRecordItem
                // lists directly.
                case R.id.addUserItem:
                    pendingIntent = new Intent(jdCarDispatch.this, display_repairemp_info.class);
                    pendingIntent.putExtra("procedureid", repairItemId);
                    pendingIntent.putExtra("procedurename", repairItemName);
                    startActivityForResult(pendingIntent, 1043);
                    return;
                case R.id.addPjItem:
                    // Builds a minimal service record for the product picker; on return (1048)
                    // onActivityResult rebuilds the displayed product list from
                    // jdServiceRecordItem.productITEMS.
                    jdServiceRecord serviceRecord = new jdServiceRecord();
                    serviceRecord.setId(carRecord.getId());
                    serviceRecord.setServiceid(carRecord.getServiceid());
                    serviceRecord.setServicename(carRecord.getServicename());
                    serviceRecord.setServicetypeid(carRecord.getServicetypeid());
                    serviceRecord.setServicetypename(carRecord.getServicetypename());
                    pendingIntent = new Intent(jdCarDispatch.this, pjSelectActivity.class);
                    pendingBundle = new Bundle();
                    pendingBundle.putSerializable("ServiceRecord", serviceRecord);
                    pendingIntent.putExtras(pendingBundle);
                    startActivityForResult(pendingIntent, 1048);
                    return;
                case R.id.detail:
                    // Opens details at most once per 2 s; a faster second click returns before it
                    // reaches the shared tail.
                    if (System.currentTimeMillis() - lastActionTime > 2000) {
                        lastActionTime = System.currentTimeMillis();
                        pendingIntent = new Intent(jdCarDispatch.this, display_kq_detail_activity.class);
                        pendingBundle = new Bundle();
                    } else return;
                    break;
                case R.id.confirm:
                    // Does nothing until reply 1015 has loaded a list of more than 10 characters.
                    // An index of -1 means the spinner has no selection.
                    if (spxmLoaded) {
                        int index = spxmSpinner.getSelectedItemPosition();
                        if (index == -1) {
                            showNoticeToast(jdCarDispatch.this, "子项目信息加载异常.");
                            return;
                        }
                        try {
                            JSONObject object = (JSONObject) serviceArray.opt(index);
                            spxmNameView.setText(trimOrEmpty(object.getString("text")));
                            spxmSpinner.setVisibility(View.GONE);
                            spxmNameView.setVisibility(View.VISIBLE);
                            // showService passes the chosen id to the station request directly, so
                            // storing it on carRecord after the call still works: the group and
                            // procedure requests read carRecord.getServiceid() only when their
                            // replies arrive later on the UI thread.
                            showService(object.getString("text"), object.getString("id"));
                            carRecord.setServiceid(object.getString("id"));
                        } catch (JSONException ex) {
                            DebugLog.log("Err.jdCarDispatch spxm format.");
                            return;
                        }
                    }
                    return;
                case R.id.correct:
                    showNoticeToast(jdCarDispatch.this, "允许对包含车牌号、联系人、备注信息进行更新.");
                    showEditLayout();
                    return;
                case R.id.cancel:
                    // A settled item (pay status "1") cannot be voided; the check runs before the
                    // dialog opens.
                    if (carRecord.getPaystatus().equals("1")) {
                        showNoticeToast(jdCarDispatch.this, "抱歉! 该记录已结算完,不能作废.");
                        return;
                    }
                    DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(jdCarDispatch.this);
                    builder.setTitle("提示");
                    builder.setMessage("确认取消错单?");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The void request sends empty station and group parameters. Reply
                            // 1026 either removes the item from the list and closes the screen, or
                            // shows the server's message and reloads.
                            String queryStr = "&orderid=" + carRecord.getOrderid() +
                                    "&midtypeid=" + trimOrEmpty(carRecord.getServiceid()) +
                                    "&id=" + carRecord.getId() +
                                    "&empid=" + ApiClient.getEmployeeId() +
                                    "&stationid=" +
                                    "&groupid=";
                            HttpThread httpThread =
                                    new HttpThread("/OrderItemToVoid.html", queryStr, 1026);
                            httpThread.start();
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                    return;
                case R.id.save:
                    // Plates shorter than 7 characters are rejected; for example, a 6-character
                    // entry shows the error and stays in edit mode.
                    if (regNoCorrectEdit.getText().length() < 7) {
                        showNoticeToast(jdCarDispatch.this, "车牌号信息有误.");
                        return;
                    }
                    // The corrected values are copied to the display fields and carRecord, and
                    // display mode is restored, before the confirmation dialog appears; choosing
                    // cancel therefore keeps the local changes without uploading them.
                    regNoEdit.setText(regNoCorrectEdit.getText());
                    remarksCorrectEdit.setVisibility(View.GONE);
                    mobileCorrectEdit.setVisibility(View.GONE);
                    nameCorrectEdit.setVisibility(View.GONE);
                    regNoLayout.setVisibility(View.VISIBLE);
                    remarksEdit.setText(remarksCorrectEdit.getText());
                    nameEdit.setText(nameCorrectEdit.getText());
                    mobileEdit.setText(mobileCorrectEdit.getText());
                    carRecord.setCustomername(nameCorrectEdit.getText().toString());
                    carRecord.setMobile(mobileCorrectEdit.getText().toString());
                    carRecord.setRemarks(remarksCorrectEdit.getText().toString());
                    correctButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.GONE);
                    regNoCorrectEdit.setVisibility(View.GONE);
                    regNoEdit.setVisibility(View.VISIBLE);
                    remarksEdit.setVisibility(View.VISIBLE);
                    nameEdit.setVisibility(View.VISIBLE);
                    mobileEdit.setVisibility(View.VISIBLE);
                    builder = new DialogHelper.DialogBuilder(jdCarDispatch.this);
                    builder.setTitle("提示");
                    builder.setMessage("请确认要提交编辑信息?");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Map<String, String> fileParams = new HashMap<String, String>();
                                // The image key is always present: it holds the crop file path
                                // when a photo was taken and its file exists, and a null value
                                // otherwise.
                                if (cropFile != null && cropFile.exists())
                                    fileParams.put("file_img", cropFile.getAbsolutePath());
                                else fileParams.put("file_img", null);
                                Map<String, String> textParams = new HashMap<String, String>();
                                textParams.put("orderid", carRecord.getOrderid());
                                textParams.put("empid", ApiClient.getEmployeeId().toString());
                                textParams.put("id", carRecord.getId());
                                // Plate, engine and frame numbers are upper-cased. Brand and
                                // series come from carRecord, which the brand screen (1071) or
                                // reply 1016 keep current, not from the edit fields.
                                textParams.put("imgpath", carRecord.getImgpath());
                                textParams.put("remarks", remarksEdit.getText().toString());
                                textParams.put("carname", nameEdit.getText().toString());
                                textParams.put("mobile", mobileEdit.getText().toString());
                                textParams.put("servicetypeid", ApiClient.serviceTypeId);
                                textParams.put("serviceid", carRecord.getServiceid());
                                textParams.put("carregno", regNoEdit.getText().toString().toUpperCase());
                                textParams.put("carmile", trimOrEmpty(carMileEdit.getText().toString()));
                                textParams.put("engineno", trimOrEmpty(engineNoEdit.getText().toString().toUpperCase()));
                                textParams.put("frameno", trimOrEmpty(frameNoEdit.getText().toString().toUpperCase()));
                                textParams.put("brandid", trimOrEmpty(carRecord.getBrandid()));
                                textParams.put("brandname", trimOrEmpty(carRecord.getBrandname()));
                                textParams.put("seriesid", trimOrEmpty(carRecord.getSeriesid()));
                                textParams.put("seriesname", trimOrEmpty(carRecord.getSeriesname()));
                                textParams.put("insurance_maturity", trimOrEmpty(insuranceMaturityEdit.getText().toString()));
                                // Request 1027 is sent as multipart; HttpThread.run posts it to a
                                // fixed endpoint and ignores the path given here.
                                HttpThread httpThread = new HttpThread("/CarNoRecovery.html", fileParams, textParams, 1027, false);
                                httpThread.start();
                            } catch (Exception ex) {
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                    return;
                case R.id.insurance_maturity:
                    // Opens a date picker bound to the insurance field and switches to edit mode
                    // so the new date can be saved.
                    ServiceUtils.showDatePicker(jdCarDispatch.this, insuranceMaturityEdit);
                    showEditLayout();
                    return;
                case R.id.editBrandname:
                case R.id.editSeriesname:
                    // Brand and series share one handler. The brand screen gets both records and
                    // the "bCarinfo" flag, and its result (1071) writes brand and series back into
                    // carRecord.
                    if (System.currentTimeMillis() - lastActionTime > 3000) {
                        lastActionTime = System.currentTimeMillis();
                        pendingIntent = new Intent(jdCarDispatch.this, carBrandSettingActivity.class);
                        pendingBundle = new Bundle();
                        pendingBundle.putSerializable("CarRecord", carRecord);
                        pendingBundle.putSerializable("CrmCar", crmCar);
                        pendingBundle.putBoolean("bCarinfo", true);
                        pendingIntent.putExtras(pendingBundle);
                        startActivityForResult(pendingIntent, 1071);
                    }
                    return;
                case R.id.usedcard:
                    if (System.currentTimeMillis() - lastActionTime > 2000) {
                        lastActionTime = System.currentTimeMillis();
                        pendingIntent = new Intent(jdCarDispatch.this, displayUsedCardActivity.class);
                        pendingBundle = new Bundle();
                    } else return;
                    break;
                default:
                    return;
            }
            // Common tail for the detail and used-card cases.
            pendingBundle.putSerializable("CarRecord", carRecord);
            pendingIntent.putExtras(pendingBundle);
            startActivity(pendingIntent);
        }
    };

    /**
     * Tab touches switch which panel is visible and recolour the tabs; the listener returns false,
     * so the touched view still gets its normal event handling.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                // Asks before replacing the photo; only the positive button calls launchCamera.
                case R.id.camera:
                    DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(jdCarDispatch.this);
                    builder.setTitle("提示");
                    builder.setMessage("确认重新拍摄?");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            launchCamera();
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                    break;
                case R.id.serviceItem:
                    // Exactly one tab is drawn in the focused colours and only its panel is
                    // visible; the other three tab cases follow the same pattern for their own
                    // tab.
                    serviceItemTab.setTextColor(getResources().getColor(R.color.black));
                    serviceItemTab.setBackgroundColor(getResources().getColor(R.color.btn_focused));
                    pjItemTab.setTextColor(getResources().getColor(R.color.white));
                    pjItemTab.setBackgroundColor(getResources().getColor(R.color.black));
                    userItemTab.setTextColor(getResources().getColor(R.color.white));
                    userItemTab.setBackgroundColor(getResources().getColor(R.color.black));
                    partsItemTab.setTextColor(getResources().getColor(R.color.white));
                    partsItemTab.setBackgroundColor(getResources().getColor(R.color.black));
                    xmDisplayLayout.setVisibility(View.VISIBLE);
                    pjDisplayLayout.setVisibility(View.GONE);
                    userDisplayLayout.setVisibility(View.GONE);
                    partsDisplayLayout.setVisibility(View.GONE);
                    break;
                case R.id.pjItem:
                    pjItemTab.setTextColor(getResources().getColor(R.color.black));
                    pjItemTab.setBackgroundColor(getResources().getColor(R.color.btn_focused));
                    serviceItemTab.setTextColor(getResources().getColor(R.color.white));
                    serviceItemTab.setBackgroundColor(getResources().getColor(R.color.black));
                    userItemTab.setTextColor(getResources().getColor(R.color.white));
                    userItemTab.setBackgroundColor(getResources().getColor(R.color.black));
                    partsItemTab.setTextColor(getResources().getColor(R.color.white));
                    partsItemTab.setBackgroundColor(getResources().getColor(R.color.black));
                    pjDisplayLayout.setVisibility(View.VISIBLE);
                    xmDisplayLayout.setVisibility(View.GONE);
                    userDisplayLayout.setVisibility(View.GONE);
                    partsDisplayLayout.setVisibility(View.GONE);
                    break;
                case R.id.partsItem:
                    serviceItemTab.setTextColor(getResources().getColor(R.color.white));
                    serviceItemTab.setBackgroundColor(getResources().getColor(R.color.black));
                    partsItemTab.setTextColor(getResources().getColor(R.color.black));
                    partsItemTab.setBackgroundColor(getResources().getColor(R.color.btn_focused));
                    pjItemTab.setTextColor(getResources().getColor(R.color.white));
                    pjItemTab.setBackgroundColor(getResources().getColor(R.color.black));
                    userItemTab.setTextColor(getResources().getColor(R.color.white));
                    userItemTab.setBackgroundColor(getResources().getColor(R.color.black));
                    xmDisplayLayout.setVisibility(View.GONE);
                    partsDisplayLayout.setVisibility(View.VISIBLE);
                    pjDisplayLayout.setVisibility(View.GONE);
                    userDisplayLayout.setVisibility(View.GONE);
                    break;
                case R.id.userItem:
                    pjItemTab.setTextColor(getResources().getColor(R.color.white));
                    pjItemTab.setBackgroundColor(getResources().getColor(R.color.black));
                    serviceItemTab.setTextColor(getResources().getColor(R.color.white));
                    serviceItemTab.setBackgroundColor(getResources().getColor(R.color.black));
                    userItemTab.setTextColor(getResources().getColor(R.color.black));
                    userItemTab.setBackgroundColor(getResources().getColor(R.color.btn_focused));
                    partsItemTab.setTextColor(getResources().getColor(R.color.white));
                    partsItemTab.setBackgroundColor(getResources().getColor(R.color.black));
                    pjDisplayLayout.setVisibility(View.GONE);
                    xmDisplayLayout.setVisibility(View.GONE);
                    userDisplayLayout.setVisibility(View.VISIBLE);
                    partsDisplayLayout.setVisibility(View.GONE);
                    break;
                case R.id.refresh:
                    // Shows the overlay and restarts the chain; loadServices clears the static
                    // lists first, so unsaved item edits are dropped.
                    LoadingOverlay.overlay.setVisibility(View.VISIBLE);
                    loadServices();
                    break;
                case R.id.goback:
                    onBackPressed();
                    break;
                case R.id.imageView:
                    launchCamera();
                    break;
                case R.id.networkImageView:
                    // Opens the full image viewer with the record and its list position.
                    Intent intent = new Intent(jdCarDispatch.this, displayCarImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CarRecord", carRecord);
                    bundle.putInt("position", position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
            return false;
        }
    };

    /**
     * Created as a field of the activity, so it is bound to the main thread's looper and
     * handleMessage runs on the UI thread, where views can be changed. String.valueOf turns a
     * missing obj into the text "null", which is then trimmed and dispatched with the request code
     * taken from what.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int requestType = message.what;
            onResponse(String.valueOf(message.obj).trim(), message.what);
            super.handleMessage(message);
        }
    };

    /**
     * Dispatches each reply by request code. An empty reply shows the code-specific message from
     * DebugLog.messageFor, and a JSONException that escapes any case hides the loading overlay.
     * List requests treat replies shorter than 11 characters as having no data; for example, "[]"
     * has length 2 and takes the error branch.
     */
    void onResponse(String response, int requestType) {
        String strTmp;
        JSONObject reply;

        if (response.length() == 0) {
            showNoticeToast(jdCarDispatch.this, DebugLog.messageFor(requestType));
            return;
        }
        try {
            switch (requestType) {
                // Void reply: on success the item is removed from the shared list at position and
                // the screen closes; otherwise the server's Message is shown and the screen
                // reloads.
                case 1026:
                    DebugLog.log("施工单作废 response=[" + response + "]");
                    reply = new JSONObject(response);
                    if (!reply.getBoolean("IsError")) {
                        CarListFragment.removeRecord(position);
                        showNoticeToast(jdCarDispatch.this, "施工单作废成功.");
                        finish();
                    } else {
                        strTmp = trimOrEmpty(reply.getString("Message"));
                        showNoticeToast(jdCarDispatch.this, strTmp);
                        loadServices();
                    }
                    return;
                case 1027:
                    DebugLog.log("更新车牌 response=[" + response + "]");
                    reply = new JSONObject(response);
                    // The Data field comes back as the text "null" when there is no card, and a
                    // card with an empty id is treated the same way: both clear the highlight and
                    // the name and mobile fields. A real card restores the icon and fills those
                    // fields from the card.
                    if (!reply.getBoolean("IsError")) {
                        showNoticeToast(jdCarDispatch.this, "信息编辑更新成功!");
                        CardInfo cardInfo;
                        if (!reply.getString("Data").equals("null")) {
                            cardInfo = JSONHelper.parseObject(reply.getJSONObject("Data"), CardInfo.class);
                            if (trimOrEmpty(cardInfo.getId().trim()).length() > 0) showCardInfo(cardInfo);
                            else clearCardInfo();
                        } else clearCardInfo();
                        // 更新车辆列表中的车牌号
                        CarRecord rec = CarRecordItem.jdITEMS.get(position);
                        // Patches the plate in the caller's list so it shows the corrected value
                        // without a reload; position must still index this record there.
                        rec.setCarregno(regNoCorrectEdit.getText().toString().trim());
                    } else showNoticeToast(jdCarDispatch.this, "信息编辑更新不成功,请重新提交!");
                    // The reload runs whether or not the update succeeded, and it also clears and
                    // rebuilds the static item lists.
                    loadServices();
                    return;
                case 1050:
                    DebugLog.log("部位细项 response=[" + response + "]");
                    // Parts-save reply: only a failure is reported, and a reply that is not valid
                    // JSON is ignored.
                    try {
                        reply = new JSONObject(response);
                        if (reply.getBoolean("IsError")) {
                            showNoticeToast(jdCarDispatch.this, "部位细项配置保存失败,请重新提交!");
                        }
                    } catch (JSONException ex) {
                        return;
                    }
                    return;
                case 1017:
                    DebugLog.log("gw response=[" + response + "] length=[" + response.length() + "]");
                    // Station list; a reply such as "[]" (length 2) counts as no stations, so it
                    // shows the code's message and hides the overlay, which ends the chain.
                    if (response.length() > 10) {
                        stationArray = new JSONArray(response);
                    } else {
                        showNoticeToast(jdCarDispatch.this, DebugLog.messageFor(requestType));
                        LoadingOverlay.overlay.setVisibility(View.GONE);
                        return;
                    }
                    if (stationArray.length() > 0) {
                        DebugLog.log("start bzthread.");
                        // Stations are loaded, so the chain continues by fetching the active
                        // repair groups for the organisation.
                        HttpThread gwThread = new HttpThread("/GetRepairGroup.html", "&orgid=" + ApiClient.orgId + "&status=0", 1018);
                        gwThread.start();
                    } else {
                        LoadingOverlay.overlay.setVisibility(View.GONE);
                        showNoticeToast(jdCarDispatch.this, DebugLog.messageFor(requestType));
                    }
                    return;
                case 1018:
                    DebugLog.log("bz response=[" + response + "]");
                    if (response.length() > 10) {
                        groupArray = new JSONArray(response);
                    } else {
                        showNoticeToast(jdCarDispatch.this, DebugLog.messageFor(requestType));
                        LoadingOverlay.overlay.setVisibility(View.GONE);
                        return;
                    }
                    if (groupArray.length() > 0) {
                        try {
                            // Groups are loaded, so the chain asks for the procedure steps. The
                            // plate is URL-encoded because it may hold non-ASCII characters; UTF-8
                            // is a charset every Java platform must support, so this catch is not
                            // reached for that reason.
                            String queryStr = "&orderid=" + carRecord.getOrderid() +
                                    "&orderitemid=" + carRecord.getId() +
                                    "&servicetypeid=" + carRecord.getServicetypeid() +
                                    "&midtypeid=" + carRecord.getServiceid() +
                                    "&carid=" + carRecord.getCarid() +
                                    "&carregno=" + URLEncoder.encode(carRecord.getCarregno(), "utf-8");
                            HttpThread procThread = new HttpThread("/GetProcedure.html", queryStr, 1016);
                            procThread.start();
                        } catch (UnsupportedEncodingException ex) {
                            return;
                        }
                    } else {
                        LoadingOverlay.overlay.setVisibility(View.GONE);
                        showNoticeToast(jdCarDispatch.this, DebugLog.messageFor(requestType));
                    }
                    return;
                case 1016:
                    try {
                        if (response.length() > 10) {
                            // Procedure reply: the confirm button is greyed out and made
                            // unclickable.
                            confirmButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                            confirmButton.setClickable(false);
                            reply = new JSONObject(response);
                            storeNameEdit.setText(trimOrEmpty(reply.getString("storename")));
                            if (trimOrEmpty(reply.getString("isntsinsurance")).equals("1")) {
                                ntsSaveUserCheck.setChecked(true);
                            }
                            // The car object arrives nested as a string. More than 10 characters
                            // counts as real data; anything shorter leaves an empty crm_car.
                            if (reply.getString("car").length() > 10) {
                                crmCar = JSONHelper.parseObject(reply.getString("car"), crm_car.class);
                                if (crmCar.getIsjiatu().equals("1")) {
                                    jiatuCheck.setChecked(true);
                                }
                                String carinfo = "";
                                // Each car field overwrites carRecord and the form only when it is
                                // non-empty, so blank master data never erases values already in
                                // the record.
                                if (trimOrEmpty(crmCar.getBrandname()).length() > 0) {
                                    carRecord.setBrandname(trimOrEmpty(crmCar.getBrandname()));
                                    brandNameEdit.setText(trimOrEmpty(crmCar.getBrandname()));
                                }
                                if (trimOrEmpty(crmCar.getBrandid()).length() > 0) {
                                    carRecord.setBrandid(trimOrEmpty(crmCar.getBrandid()));
                                }
                                if (trimOrEmpty(crmCar.getSeriesid()).length() > 0) {
                                    carRecord.setSeriesid(trimOrEmpty(crmCar.getSeriesid()));
                                }
                                if (trimOrEmpty(crmCar.getFrameno()).length() > 0) {
                                    carRecord.setFrameno(trimOrEmpty(crmCar.getFrameno()));
                                    frameNoEdit.setText(maskMiddle(crmCar.getFrameno()));
                                }
                                if (trimOrEmpty(crmCar.getEngineno()).length() > 0) {
                                    carRecord.setEngineno(trimOrEmpty(crmCar.getEngineno()));
                                    engineNoEdit.setText(maskMiddle(crmCar.getEngineno()));
                                }

                                // Mileage keeps the record's own value if it has one; only a blank
                                // record takes the master value. For example, a record value of ""
                                // and a master value of "12000" set both the field and carRecord
                                // to "12000".
                                if (trimOrEmpty(carRecord.getCarmile()).length() > 0)
                                    carMileEdit.setText(trimOrEmpty(carRecord.getCarmile()));
                                else {
                                    carMileEdit.setText(trimOrEmpty(crmCar.getCarmile()));
                                    carRecord.setCarmile(trimOrEmpty(crmCar.getCarmile()));
                                }
                                // The insurance date is shown in month-day form but is not copied
                                // into carRecord.
                                if (trimOrEmpty(crmCar.getInsurance_maturity()).length() > 0)
                                    insuranceMaturityEdit.setText(toMonthDay(crmCar.getInsurance_maturity()));
                                if (trimOrEmpty(crmCar.getSeriesname()).length() > 0) {
                                    carRecord.setSeriesname(trimOrEmpty(crmCar.getSeriesname()));
                                    seriesNameEdit.setText(trimOrEmpty(crmCar.getSeriesname()));
                                }
                                // The model name becomes the car info line; if it is blank, the
                                // line is cleared.
                                if (trimOrEmpty(crmCar.getModelsname()).length() > 0) {
                                    carinfo += trimOrEmpty(crmCar.getModelsname());
                                    carRecord.setModelsid(trimOrEmpty(crmCar.getModelsid()));
                                    carRecord.setModelsname(trimOrEmpty(crmCar.getModelsname()));
                                }
                                carInfoView.setText(carinfo);
                            } else crmCar = new crm_car();

                            procedureArray = reply.getJSONArray("Rows");
                            JSONObject strItem;
                            // Every step overwrites carRecord's appscene, so after the loop it
                            // holds the value of the last step read. Any step with a special code
                            // shows the parts-detail tab and makes it touchable.
                            for (int i = 0; i < procedureArray.length(); i++) {
                                strItem = (JSONObject) procedureArray.opt(i);
                                carRecord.setAppscene(strItem.getString("appscene"));
                                if (isSpecialCode(carRecord.getAppscene())) {
                                    partsItemTab.setVisibility(View.VISIBLE);
                                    partsItemTab.setOnTouchListener(touchListener);
                                }
                                // A step counts as finished when it is current with item status
                                // "2" and status "3" or "4", or when its item status is "3" or
                                // "4"; the item is then dropped from the list and the screen
                                // finishes. break only leaves this loop, so the rest of the case
                                // still parses parts and products while the activity closes.
                                if (strItem.getString("itemstatus").equals("2") &&
                                        (strItem.getString("status").equals("3") || strItem.getString("status").equals("4")) &&
                                        strItem.getString("iscurrent").equals("1")) {
                                    showNoticeToast(jdCarDispatch.this, "完成施工单配置.");
                                    try {
                                        CarListFragment.removeRecord(position);
                                    } catch (Exception ex) {
                                    }
                                    finish();
                                    break;
                                } else if (strItem.getString("itemstatus").equals("3") ||
                                        strItem.getString("itemstatus").equals("4")) {
                                    showNoticeToast(jdCarDispatch.this, "完成施工单配置.");
                                    try {
                                        CarListFragment.removeRecord(position);
                                    } catch (Exception ex) {
                                    }
                                    finish();
                                    break;
                                }
                            }
                            partsArray = reply.getJSONArray("parts");
                            // loadParts fills jdServiceRecordItem.partsITEMS and binds a new
                            // PartsAdapter, which also updates the tab count.
                            loadParts(partsArray);
                            if (!ApiClient.appScene.equals("1")) {
                                dataArray = reply.getJSONArray("Data");
                                loadProducts(dataArray);
                                Boolean isFound = false;
                                JSONObject strGroupItem;
                                // The first current step whose numeric group id is above 0
                                // supplies the worker picker's step and the group id. A
                                // non-numeric group id throws NumberFormatException, which the
                                // catch below turns into the load-failed message.
                                for (int gindex = 0; gindex < procedureArray.length(); gindex++) {
                                    strGroupItem = (JSONObject) procedureArray.opt(gindex);
                                    if (strGroupItem.getString("iscurrent").equals("1") && Integer.valueOf(strGroupItem.getString("groupid")) > 0) {
                                        repairItemId = strGroupItem.getString("id");
                                        repairItemName = strGroupItem.getString("procedurename");
                                        groupId = strGroupItem.getString("groupid");
                                        employeeArray = strGroupItem.getJSONArray("repairemps");
                                        isFound = true;
                                        break;
                                    }
                                }
                                if (isFound) {
                                    JSONObject strItem1;
                                    // Workers already flagged "1" go into the visible worker list,
                                    // and every worker goes into the temporary list the picker
                                    // uses. The group's full member list is then fetched with
                                    // request 1044.
                                    for (int e = 0; e < employeeArray.length(); e++) {
                                        strItem1 = (JSONObject) employeeArray.opt(e);
                                        xmUserRecord userRecord = JSONHelper.parseObject(strItem1, xmUserRecord.class);
                                        if (userRecord.isselect.equals("1")) {
                                            xmRecordItem.addUserItem(userRecord);
                                        }
                                        xmRecordItem.addTmpUserItems(userRecord);
                                    }
                                    HttpThread empThread = new HttpThread("/getRepairUserInfo.html", "&groupid=" + groupId, 1044);
                                    empThread.start();
                                }
                            }
                            // Binding last means the station and group arrays from 1017 and 1018
                            // are already set when the rows build their spinners; this call also
                            // hides the overlay.
                            bindProcedureAdapter();
                            return;
                        } else {
                            showNoticeToast(jdCarDispatch.this, DebugLog.messageFor(requestType));
                            LoadingOverlay.overlay.setVisibility(View.GONE);
                            return;
                        }
                    } catch (Exception ex) {
                        showNoticeToast(jdCarDispatch.this, "抱歉！施工单信息加载失败.");
                        return;
                    }
                case 1015:
                    DebugLog.log("se response=[" + response + "]");
                    if (response.length() > 10) {
                        // Sub-service list: a reply of more than 10 characters marks the list as
                        // loaded and stores it, while a shorter reply disables confirm and clears
                        // the loaded flag.
                        spxmLoaded = true;
                        serviceArray = new JSONArray(response);
                    } else {
                        showNoticeToast(jdCarDispatch.this, DebugLog.messageFor(requestType));
                        confirmButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                        confirmButton.setClickable(false);
                        spxmLoaded = false;
                        return;
                    }
                    if (serviceArray.length() > 0) {
                        confirmButton.setClickable(true);
                        confirmButton.setBackgroundColor(getResources().getColor(R.color.blue));
                        // The confirm button is enabled and coloured only when the list has at
                        // least one entry.
                        bindSpxmAdapter(serviceArray);
                    }
                    return;
                case 1040:
                    DebugLog.log("提交接待单 response=[" + response + "]");
                    // Order-save reply: success closes the screen, failure asks the user to
                    // resubmit, and invalid JSON is ignored.
                    try {
                        reply = new JSONObject(response);
                        if (!reply.getBoolean("IsError")) {
                            showNoticeToast(jdCarDispatch.this, "指派配置保存成功!");
                            finish();
                        } else {
                            showNoticeToast(jdCarDispatch.this, "指派配置保存失败,请重新提交!");
                        }
                    } catch (JSONException ex) {
                        return;
                    }
                    return;
                case 1044:
                    DebugLog.log("emps response=[" + response + "]");
                    // Group members for the current step. Each row is parsed twice: as a worker,
                    // for the visible list (if flagged) and the temporary list, and as a group
                    // record for the repair temporary list. The add-worker button turns blue and
                    // clickable when at least one row arrived, and black and disabled otherwise.
                    if (response.length() > 10) {
                        reply = new JSONObject(response);
                        employeeArray = reply.getJSONArray("Rows");
                        if (!ApiClient.appScene.equals("1")) {
                            JSONObject strItem3;
                            Boolean isFound = false;
                            for (int e = 0; e < employeeArray.length(); e++) {
                                strItem3 = (JSONObject) employeeArray.opt(e);
                                xmUserRecord userRecord = JSONHelper.parseObject(strItem3, xmUserRecord.class);
                                if (userRecord.isselect.equals("1")) {
                                    xmRecordItem.addUserItem(userRecord);
                                }
                                xmRecordItem.addTmpUserItems(userRecord);
                                xmRecordItem.addRepairTmpUserItems(JSONHelper.parseObject(strItem3, xmGroupRecord.class));
                                isFound = true;
                            }
                            if (isFound) {
                                addUserButton.setClickable(true);
                                addUserButton.setBackgroundColor(getResources().getColor(R.color.blue));
                            } else {
                                addUserButton.setClickable(false);
                                addUserButton.setBackgroundColor(getResources().getColor(R.color.black));
                            }
                        }
                    } else {
                        showNoticeToast(jdCarDispatch.this, "获取班组人员信息数据异常.");
                        LoadingOverlay.overlay.setVisibility(View.GONE);
                    }
                    return;
                case 1020:
                    // Station-update reply: an error shows the server message. For special-code
                    // scenes with parts in the list, the parts are saved as well (reply 1050). The
                    // screen reloads in every case.
                    DebugLog.log("工位 response=[" + response + "]");
                    reply = new JSONObject(response);
                    if (reply.getBoolean("IsError")) {
                        showNoticeToast(jdCarDispatch.this, trimOrEmpty(reply.getString("Message")));
                    }
                    if (isSpecialCode(carRecord.getAppscene()) && jdServiceRecordItem.partsITEMS.size() > 0) {
                        saveParts();
                    }
                    loadServices();
                    return;
                case 1021:
                    // Group-update reply: shows any error message and reloads so the rows show the
                    // saved group.
                    DebugLog.log("班组 response=[" + response + "]");
                    reply = new JSONObject(response);
                    if (reply.getBoolean("IsError")) {
                        strTmp = trimOrEmpty(reply.getString("Message"));
                        showNoticeToast(jdCarDispatch.this, strTmp);
                    }
                    loadServices();
                    return;
                case 1032:
                    // Opens the employee info screen when the reply has data.
                    if (response.length() > 10) {
                        Intent accessIntent = new Intent(this, display_emp_user_info.class);
                        startActivity(accessIntent);
                    } else {
                        strTmp = "班组人员信息获取失败.";
                        showNoticeToast(jdCarDispatch.this, strTmp);
                    }
                    return;
                default:
                    return;
            }
        } catch (JSONException ex) {
            LoadingOverlay.overlay.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the plate icon and colour and blanks the name and mobile display fields; the
     * *_correct fields and carRecord keep their values.
     */
    private void clearCardInfo() {
        regNoEdit.setTextColor(getResources().getColor(R.color.black));
        regNoEdit.setCompoundDrawables(null, null, null, null);
        nameEdit.setText("");
        mobileEdit.setText("");
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so they are set first. The card's name
     * and mobile are shown unmasked here.
     */
    private void showCardInfo(CardInfo cardInfo) {
        Drawable drawable = getResources().getDrawable(R.drawable.ruby);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        regNoEdit.setTextColor(getResources().getColor(R.color.fontcolor));
        regNoEdit.setCompoundDrawables(drawable, null, null, null);
        nameEdit.setText(trimOrEmpty(cardInfo.getCarname()));
        mobileEdit.setText(trimOrEmpty(cardInfo.getMobile()));
    }

    /**
     * Maps the VIP code to a plate icon. Codes 1 to 5 select an icon with the font colour, 99
     * selects the blacklist icon with black text, and any other value removes the icon and sets
     * black text. For example, 2 shows the month icon and 0 clears it.
     */
    private void setVipIcon(int isVip) {
        Drawable drawable;
        int fontColor = R.color.fontcolor;
        switch (isVip) {
            case 1:
                drawable = getResources().getDrawable(R.drawable.ruby);
                break;
            case 2:
                drawable = getResources().getDrawable(R.drawable.month);
                break;
            case 3:
                drawable = getResources().getDrawable(R.drawable.ci);
                break;
            case 4:
                drawable = getResources().getDrawable(R.drawable.dong);
                break;
            case 5:
                drawable = getResources().getDrawable(R.drawable.gift);
                break;
            case 99:
                drawable = getResources().getDrawable(R.drawable.blacklist);
                fontColor = R.color.black;
                break;
            default:
                regNoEdit.setTextColor(getResources().getColor(R.color.black));
                regNoEdit.setCompoundDrawables(null, null, null, null);
                return;
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        regNoEdit.setTextColor(getResources().getColor(fontColor));
        regNoEdit.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Enters edit mode: the masked display fields are hidden and the editable copies shown. Engine
     * and frame numbers are reset from carRecord without masking, so a save sends the real values
     * rather than the maskMiddle text set earlier; any text already typed into those two fields is
     * replaced.
     */
    private void showEditLayout() {
        correctButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
        regNoEdit.setVisibility(View.GONE);
        nameEdit.setVisibility(View.GONE);
        mobileEdit.setVisibility(View.GONE);
        remarksEdit.setVisibility(View.GONE);
        regNoLayout.setVisibility(View.GONE);
        engineNoEdit.setText(trimOrEmpty(carRecord.getEngineno()));
        frameNoEdit.setText(trimOrEmpty(carRecord.getFrameno()));
        regNoCorrectEdit.setVisibility(View.VISIBLE);
        nameCorrectEdit.setVisibility(View.VISIBLE);
        mobileCorrectEdit.setVisibility(View.VISIBLE);
        remarksCorrectEdit.setVisibility(View.VISIBLE);
    }

    /**
     * These static lists are shared with the picker screens; clearing them on every load stops
     * rows from a previous record or an earlier load from being added twice.
     */
    private void clearItems() {
        xmRecordItem.productITEMS.clear();
        xmRecordItem.tmpSelectedProductITEMS.clear();
        xmRecordItem.userITEMS.clear();
        xmRecordItem.tmpUserITEMS.clear();
        xmRecordItem.tmpGroupITEMS.clear();
        jdServiceRecordItem.productITEMS.clear();
        jdServiceRecordItem.serviceITEMS.clear();
        jdServiceRecordItem.tmpSearchProductItems.clear();
        jdServiceRecordItem.userITEMS.clear();
        jdServiceRecordItem.tmpUserITEMS.clear();
        jdServiceRecordItem.partsITEMS.clear();
        jdServiceRecordItem.tmpSelectedPartsITEMS.clear();
    }

    /**
     * Each product row is stored twice: as an xmProductRecord for ProductAdapter, and as a
     * jdServiceProduct carrying this record's service ids for the product picker. A row with a
     * missing key is logged and skipped; a non-numeric quantity throws NumberFormatException,
     * which is not caught here and reaches the caller.
     */
    private void loadProducts(JSONArray productArray) {
        JSONObject strTpItem;

        for (int i = 0; i < productArray.length(); i++) {
            try {
                strTpItem = (JSONObject) productArray.opt(i);
                DebugLog.log("strItem[" + i + "]=[" + strTpItem + "]");
                xmProductRecord productRecord = JSONHelper.parseObject(strTpItem, xmProductRecord.class);
                xmRecordItem.addProductItem(productRecord);

                jdServiceProduct serviceProduct = new jdServiceProduct();
                serviceProduct.setPid(strTpItem.getString("id"));
                serviceProduct.setObkid(strTpItem.getString("obkid"));
                serviceProduct.setServicetypeid(trimOrEmpty(carRecord.getServicetypeid()));
                serviceProduct.setServiceid(trimOrEmpty(carRecord.getServiceid()));
                serviceProduct.setName(trimOrEmpty(strTpItem.getString("productname")));
                serviceProduct.setSaleprice(trimOrEmpty(strTpItem.getString("saleprice")));
                serviceProduct.setSttsrvamt(trimOrEmpty(strTpItem.getString("sttsrvamt")));
                serviceProduct.setQuantity(Double.valueOf(strTpItem.getString("quantity")));
                jdServiceRecordItem.addProductItem(serviceProduct);
            } catch (JSONException ex) {
                DebugLog.log("productRows format Error.");
            }
        }
    }

    /**
     * Converts each part row into a PartsRecord named after the record's service and adds it to
     * the static parts list. It then binds a fresh PartsAdapter even when the array is empty, so
     * the tab shows a count of (0). Quantity must be an integer string: "2" works, while "2.0"
     * throws NumberFormatException out to the caller.
     */
    private void loadParts(JSONArray partsArrays) {
        JSONObject strTpItem;
        for (int i = 0; i < partsArrays.length(); i++) {
            strTpItem = (JSONObject) partsArrays.opt(i);
            DebugLog.log("parts strTpItem[" + i + "]=[" + strTpItem + "]");
            PartsRecord partsRecord = new PartsRecord();
            try {
                partsRecord.setId(strTpItem.getString("id"));
                partsRecord.setOrderid(strTpItem.getString("orderid"));
                partsRecord.setOrderitemid(strTpItem.getString("orderitemid"));
                partsRecord.setItemname(trimOrEmpty(carRecord.getServicename()));
                partsRecord.setPartsid(trimOrEmpty(strTpItem.getString("partsid")));
                partsRecord.setPartsname(trimOrEmpty(strTpItem.getString("partsname")));
                partsRecord.setQuantity(Integer.valueOf(strTpItem.getString("quantity")));
                partsRecord.setSaleprice(trimOrEmpty(strTpItem.getString("saleprice")));
                partsRecord.setSttsrvamt(trimOrEmpty(strTpItem.getString("sttsrvamt")));
                partsRecord.setServicetypeid(trimOrEmpty(carRecord.getServicetypeid()));
                partsRecord.setServiceid(trimOrEmpty(carRecord.getServiceid()));
                partsRecord.setRemarks(trimOrEmpty(strTpItem.getString("remarks")));
                jdServiceRecordItem.addPartsItem(partsRecord);

            } catch (JSONException ex) {
                DebugLog.log("dispatchItemsRows format Error.");
            }
        }
        partsAdapter = new PartsAdapter();
        partsListView.setAdapter(partsAdapter);
    }

    /**
     * Starts a reload. A service id that is the text "null", or at most one character after
     * trimming, counts as unset: "0" leads to the sub-service list request (1015), while an id
     * such as "1023" shows the stored service and continues with stations.
     */
    public void loadServices() {
        clearItems();
        if (carRecord.getServiceid().equals("null") ||
                trimOrEmpty(carRecord.getServiceid()).length() <= 1) {
            correctButton.setVisibility(View.GONE);
            HttpThread serviceThread = new HttpThread("/GetServiceSelectExtend.html", "&areaid=" + ApiClient.areaCode, 1015);
            serviceThread.start();
        } else {
            correctButton.setVisibility(View.VISIBLE);
            LoadingOverlay.overlay.setVisibility(View.VISIBLE);
            productDisplayLayout.setVisibility(View.GONE);
            showService(carRecord.getServicename(), String.valueOf(carRecord.getServiceid()));
        }
    }

    /**
     * Switches from the sub-service picker to the fixed service name, shows the procedure list
     * header and loads stations for the given id.
     */
    public void showService(String spxmName, String spxmId) {
        gxHeaderLayout.setVisibility(View.VISIBLE);
        gxListView.setVisibility(View.VISIBLE);
        spxmNameView.setText(trimOrEmpty(spxmName));
        spxmSpinner.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        spxmNameView.setVisibility(View.VISIBLE);
        correctButton.setVisibility(View.VISIBLE);
        loadStations(spxmId);
    }

    /**
     * Station request 1017 with status 0; its reply starts the group and procedure requests.
     */
    private void loadStations(String spxmId) {
        DebugLog.log("start gwthread.");
        HttpThread gwThread = new HttpThread("/GetStation.html", "&orderid=" + carRecord.getOrderid() + "&servicetypeid=" + carRecord.getServicetypeid() + "&midtypeid=" + spxmId + "&status=0", 1017);
        gwThread.start();
    }

    /**
     * Set only by reply 1015; confirm does nothing while it is false.
     */
    private Boolean spxmLoaded = false;

    /**
     * Binds the sub-service spinner and colours the selected row's text black. It then pre-selects
     * the entry with one fixed id if the list contains it; otherwise the spinner stays on its
     * first entry. Rows that fail to parse are skipped in that search.
     */
    private void bindSpxmAdapter(final JSONArray dataArray) {
        spxmAdapter = new DropdownAdapter(dataArray);
        spxmSpinner.setAdapter(spxmAdapter);
        spxmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                LinearLayout layout = (LinearLayout) view;
                TextView numView = (TextView) layout.findViewById(R.id.text);
                numView.setTextColor(getResources().getColor(R.color.black));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        JSONObject strItem = null;
        for (int i = 0; i < dataArray.length(); i++) {
            try {
                strItem = (JSONObject) dataArray.opt(i);
                if (strItem.getString("id").equals("400255")) {
                    spxmSpinner.setSelection(i);
                    break;
                }
            } catch (JSONException ex) {
            }
        }
        confirmButton.setClickable(true);
    }

    /**
     * Last step of the load chain: builds a new adapter over the current steps, then hides the
     * overlay.
     */
    void bindProcedureAdapter() {
        procedureAdapter = new ProcedureAdapter(procedureArray);
        gxListView.setAdapter(procedureAdapter);
        LoadingOverlay.overlay.setVisibility(View.GONE);
    }

    /**
     * Opens the parts picker with the service record, plate and price type, at most once per 2 s
     * on the shared lastPartSelectTime. Its result (1056) only redraws the parts list, because the
     * picker edits that list in place.
     */
    public void startPartSelect() {
        if (System.currentTimeMillis() - lastPartSelectTime > 2000) {
            lastPartSelectTime = System.currentTimeMillis();
            jdServiceRecord serviceRecord = new jdServiceRecord();
            serviceRecord.setId(carRecord.getId());
            serviceRecord.setServiceid(carRecord.getServiceid());
            serviceRecord.setServicename(carRecord.getServicename());
            serviceRecord.setServicetypeid(carRecord.getServicetypeid());
            serviceRecord.setServicetypename(carRecord.getServicetypename());
            Intent intent =
                    new Intent(jdCarDispatch.this, partSelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ServiceRecord", serviceRecord);
            bundle.putString("carregno", ServiceUtils.trimOrEmpty(carRecord.getCarregno()));
            bundle.putString("carpricetype", ServiceUtils.trimOrEmpty(carRecord.getCarpricetype()));
            intent.putExtras(bundle);
            startActivityForResult(intent, 1056);//load repair parts
        }
    }

    /**
     * Builds the parts-save JSON by string concatenation. Names and remarks pass through
     * JSONObject.quote, which adds the quotes and escapes the text; ids are placed between literal
     * quotes without escaping; quantity and price pass through parseRoundedDouble and are sent as
     * quoted strings. isAdded puts a comma before every part after the first, so two parts give
     * "parts":[{...},{...}] and none give "parts":[]. Any exception is recorded through
     * ErrorLogger and does not reach the caller.
     */
    private void saveParts() {
        try {
            Map<String, String> fileParams = new HashMap<String, String>();
            Map<String, String> textParams = new HashMap<String, String>();
            String serviceInfo = "{\"id\":\"" + carRecord.getId() + "\"";
            serviceInfo += ",\"orderid\":\"" + carRecord.getOrderid() + "\"";
            serviceInfo += ",\"servicetypeid\":\"" + carRecord.getServicetypeid() + "\"";
            serviceInfo += ",\"servicetypename\":" + JSONObject.quote(String.valueOf(carRecord.getServicetypename()));
            serviceInfo += ",\"serviceid\":\"" + carRecord.getServiceid() + "\"";
            serviceInfo += ",\"servicename\":" + JSONObject.quote(String.valueOf(carRecord.getServicename()));
            serviceInfo += ",\"parts\":[";
            Boolean isAdded = false;
            for (int i = 0; i < jdServiceRecordItem.partsITEMS.size(); i++) {
                if (isAdded) serviceInfo += ",";
                serviceInfo += "{";
                serviceInfo += "\"id\":\"" + jdServiceRecordItem.partsITEMS.get(i).getId() + "\"";
                serviceInfo += ",\"partsid\":\"" + jdServiceRecordItem.partsITEMS.get(i).getPartsid() + "\"";
                serviceInfo += ",\"partsname\":" + JSONObject.quote(String.valueOf(jdServiceRecordItem.partsITEMS.get(i).getPartsname()));
                serviceInfo += ",\"quantity\":\"" + parseRoundedDouble(jdServiceRecordItem.partsITEMS.get(i).getQuantity().toString()) + "\"";
                serviceInfo += ",\"saleprice\":\"" + parseRoundedDouble(jdServiceRecordItem.partsITEMS.get(i).getSaleprice().toString()) + "\"";
                serviceInfo += ",\"remarks\":" + JSONObject.quote(String.valueOf(jdServiceRecordItem.partsITEMS.get(i).getRemarks()));
                serviceInfo += "}";
                isAdded = true;
            }
            serviceInfo += "]";
            serviceInfo += "}";
            fileParams.put("file_img", null);
            textParams.put("jsonbody", serviceInfo);
            HttpThread httpThread = new HttpThread("/SaveOrderItemInfo.html", fileParams, textParams, 1050, false);
            httpThread.start();
        } catch (Exception ex) {
            ErrorLogger.record("NTS", Log.getStackTraceString(ex));
        }
    }


    /**
     * Builds one row per procedure step, with station and group spinners and buttons. The count is
     * fixed when the adapter is built, so a reload must create a new adapter, as
     * bindProcedureAdapter does. getView inflates a new row every time and ignores the recycled
     * view, so listeners and spinner adapters are rebuilt on each bind.
     */
    public class ProcedureAdapter extends BaseAdapter {
        JSONArray items;
        int count = 0;

        public ProcedureAdapter(JSONArray gxDataArray) {
            this.items = gxDataArray;
            this.count = gxDataArray.length();
        }

        @Override
        public int getCount() {
            return count;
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            LayoutInflater flater = LayoutInflater.from(jdCarDispatch.this.getApplicationContext());
            final View convertView = flater.inflate(R.layout.jd_car_dispatch_activity_adapter, null);
            // Rows alternate colours: rows 0 and 2 use tb1 and row 1 uses tb2. The other row
            // adapters repeat this pattern.
            if (i % 2 == 0) {
                convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
            }
            TextView numView = (TextView) convertView.findViewById(R.id.num);
            TextView procedurenameView = (TextView) convertView.findViewById(R.id.procedurename);
            TextView spgw_nameView = (TextView) convertView.findViewById(R.id.spgw_name);
            TextView spbz_nameView = (TextView) convertView.findViewById(R.id.spbz_name);
            final Spinner spgwSpinner = (Spinner) convertView.findViewById(R.id.spgw);
            final Spinner spbzSpinner = (Spinner) convertView.findViewById(R.id.spbz);
            Button partsButton = (Button) convertView.findViewById(R.id.btnParts);
            Button configButton = (Button) convertView.findViewById(R.id.btnConfig);

            Button gwConfigBtn = (Button) convertView.findViewById(R.id.btnGwConfig);
            Button bzConfigBtn = (Button) convertView.findViewById(R.id.btnBzConfig);
            // The parts button is hidden on every row, although its listener is still set.
            partsButton.setVisibility(View.GONE);

            partsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startPartSelect();
                }
            });

            // The config button only closes the screen; whether it is clickable is decided below,
            // from whether the step has both a station and a group.
            configButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showNoticeToast(jdCarDispatch.this, "完成施工单配置.");
                    finish();
                }
            });

            gwConfigBtn.setOnClickListener(new View.OnClickListener() {
                HttpThread gwThread = null;

                @Override
                public void onClick(View v) {
                    // Saves the selected station for this step, at most once per 10 s. The
                    // selected spinner position indexes stationArray, which matches because the
                    // spinner adapter is built from that array. Reply 1020 reloads the screen and
                    // may also save parts.
                    if (System.currentTimeMillis() - lastPartSelectTime > 10000) {
                        lastPartSelectTime = System.currentTimeMillis();
                        int gwIndex = spgwSpinner.getSelectedItemPosition();
                        if (gwIndex == -1) {
                            showNoticeToast(jdCarDispatch.this, "工位数据加载异常.");
                            return;
                        }
                        JSONObject gwItem = (JSONObject) stationArray.opt(gwIndex);
                        try {
                            GxRecord gxRecord = JSONHelper.parseObject((JSONObject) items.opt(i), GxRecord.class);
                            String queryStr = "&orderitemid=" + trimOrEmpty(gxRecord.getOrderitemid()) +
                                    "&orderid=" + carRecord.getOrderid() +
                                    "&servicetypeid=" + carRecord.getServicetypeid() +
                                    "&midtypeid=" + carRecord.getServiceid() +
                                    "&ProcedureID=" + gxRecord.getId() +
                                    "&StationID=" + gwItem.getString("id") +
                                    "&appscene=" + ApiClient.appScene +
                                    "&nosg=" + trimOrEmpty(ApiClient.getIsNoSg());
                            gwThread =
                                    new HttpThread("/UpdateProcedureStation.html", queryStr, 1020);
                            gwThread.start();
                        } catch (JSONException ex) {
                            DebugLog.log("工位数据解析异常.");
                        }
                    }
                }
            });
            bzConfigBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the selected group for this step, at most once per 2 s; the spinner
                    // position indexes groupArray in the same way as for stations. Reply 1021
                    // reloads the screen.
                    if (System.currentTimeMillis() - lastPartSelectTime > 2000) {
                        lastPartSelectTime = System.currentTimeMillis();
                        int bzIndex = spbzSpinner.getSelectedItemPosition();
                        if (bzIndex == -1) {
                            showNoticeToast(jdCarDispatch.this, "班组数据加载异常.");
                            return;
                        }
                        JSONObject bzItem = (JSONObject) groupArray.opt(bzIndex);
                        try {
                            GxRecord gxRecord = JSONHelper.parseObject((JSONObject) items.opt(i), GxRecord.class);
                            String queryStr = "&orderid=" + carRecord.getOrderid() +
                                    "&midtypeid=" + carRecord.getServiceid() +
                                    "&ProcedureID=" + gxRecord.getId() +
                                    "&groupid=" + bzItem.getString("id");
                            HttpThread bzThread =
                                    new HttpThread("/UpdateProcedureRepairGroup.html", queryStr, 1021);
                            bzThread.start();
                        } catch (JSONException ex) {
                            DebugLog.log("班组数据解析异常.");
                        }
                    }
                }
            });
            try {
                GxRecord gxRecord = JSONHelper.parseObject((JSONObject) items.opt(i), GxRecord.class);
                numView.setText(String.valueOf(i + 1));
                procedurenameView.setText(gxRecord.getProcedurename());
                spgwSpinner.setAdapter(new GwDropdownAdapter(stationArray));
                spbzSpinner.setAdapter(new GwDropdownAdapter(groupArray));
                // For steps with status 0 or 1, the current step shows editable spinners and gates
                // its buttons; a station or group id that is empty or "0" counts as unassigned.
                // With station "5" and group "0" the config button is disabled but the group
                // button stays active; with station "0" both the group and config buttons are
                // disabled, so a station must be saved before a group. A step that is not current
                // has every button disabled.
                switch ((gxRecord.getStatus())) {
                    case 0:
                    case 1:
                        if (gxRecord.getIscurrent() == 1) {
                            Boolean stationSet = false;
                            Boolean groupSet = false;
                            spgwSpinner.setVisibility(View.VISIBLE);
                            spbzSpinner.setVisibility(View.VISIBLE);
                            spgw_nameView.setVisibility(View.GONE);
                            spbz_nameView.setVisibility(View.GONE);
                            if (trimOrEmpty(gxRecord.getStationid()).length() > 0 &&
                                    !trimOrEmpty(gxRecord.getStationid().trim()).equals("0"))
                                stationSet = true;
                            if (trimOrEmpty(gxRecord.getGroupid()).length() > 0 &&
                                    !trimOrEmpty(gxRecord.getGroupid().trim()).equals("0"))
                                groupSet = true;
                            if (stationSet && groupSet) {
                                configButton.setClickable(true);
                                configButton.setBackgroundColor(getResources().getColor(R.color.blue));
                            }
                            if (!groupSet) {
                                configButton.setClickable(false);
                                configButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                            }
                            if (!stationSet) {
                                bzConfigBtn.setClickable(false);
                                bzConfigBtn.setBackgroundColor(getResources().getColor(R.color.autologin));
                                configButton.setClickable(false);
                                configButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                            }

                        } else {
                            partsButton.setClickable(false);
                            bzConfigBtn.setClickable(false);
                            gwConfigBtn.setClickable(false);
                            configButton.setClickable(false);
                            partsButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                            bzConfigBtn.setBackgroundColor(getResources().getColor(R.color.autologin));
                            gwConfigBtn.setBackgroundColor(getResources().getColor(R.color.autologin));
                            configButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                        }
                        break;
                    // For steps with status 2, 3 or 4, a current step keeps its spinners. Any
                    // other step shows the station and group names as plain text and has every
                    // button disabled.
                    case 2:
                    case 3:
                    case 4:
                        if (gxRecord.getIscurrent() != 0) {
                            spgwSpinner.setVisibility(View.VISIBLE);
                            spbzSpinner.setVisibility(View.VISIBLE);
                            spgw_nameView.setVisibility(View.GONE);
                            spbz_nameView.setVisibility(View.GONE);
                        } else {
                            spgwSpinner.setVisibility(View.GONE);
                            spbzSpinner.setVisibility(View.GONE);
                            spgw_nameView.setVisibility(View.VISIBLE);
                            spbz_nameView.setVisibility(View.VISIBLE);
                            spgw_nameView.setText(trimOrEmpty(gxRecord.getStationname()));
                            spbz_nameView.setText(trimOrEmpty(gxRecord.getRepairgroupname()));
                            bzConfigBtn.setClickable(false);
                            gwConfigBtn.setClickable(false);
                            configButton.setClickable(false);
                            partsButton.setClickable(false);
                            partsButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                            bzConfigBtn.setBackgroundColor(getResources().getColor(R.color.autologin));
                            gwConfigBtn.setBackgroundColor(getResources().getColor(R.color.autologin));
                            configButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                        }
                        break;
                    default:
                        break;
                }

                // Pre-selects the spinner row whose trimmed id equals the step's station id; for
                // example, step station "7" selects the row with id "7". With no match the spinner
                // stays on its first row, and the group spinner below works the same way.
                if (trimOrEmpty(gxRecord.getStationid()).length() > 0 && !trimOrEmpty(gxRecord.getStationid().trim()).equals("0")) {
                    for (int gw = 0; gw < stationArray.length(); gw++) {
                        try {
                            GwRecord gwRecord = JSONHelper.parseObject((JSONObject) stationArray.opt(gw), GwRecord.class);
                            if (gwRecord.getId().trim().equals(gxRecord.getStationid())) {
                                spgwSpinner.setSelection(gw);
                                break;
                            }
                        } catch (JSONException ex) {
                            DebugLog.log("工位数据解析异常.");
                        }
                    }
                }
                if (trimOrEmpty(gxRecord.getGroupid()).length() > 0 && !trimOrEmpty(gxRecord.getGroupid().trim()).equals("0")) {
                    for (int bz = 0; bz < groupArray.length(); bz++) {
                        try {
                            GwRecord bzRecord = JSONHelper.parseObject((JSONObject) groupArray.opt(bz), GwRecord.class);
                            if (bzRecord.getId().trim().equals(gxRecord.getGroupid())) {
                                spbzSpinner.setSelection(bz);
                                break;
                            }
                        } catch (JSONException ex) {
                            DebugLog.log("班组数据解析异常.");
                        }
                    }
                }
            } catch (JSONException ex) {
                DebugLog.log("施工单指派数据解析异常.");
            }
            return convertView;
        }
    }

    /**
     * Adapter for the sub-service spinner. Each JSON entry must carry id, text and value, and the
     * selection listener in bindSpxmAdapter looks up the text view by R.id.text.
     */
    public class DropdownAdapter extends BaseAdapter {
        JSONArray items;
        int count = 0;

        public DropdownAdapter(JSONArray dataArray) {
            this.items = dataArray;
            this.count = dataArray.length();
        }

        @Override
        public int getCount() {
            return count;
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
            LayoutInflater flater = LayoutInflater.from(jdCarDispatch.this.getApplicationContext());
            final View convertView = flater.inflate(R.layout.dropdown_select_adapter, null);
            TextView numView = (TextView) convertView.findViewById(R.id.num);
            TextView idView = (TextView) convertView.findViewById(R.id.text);
            TextView valueView = (TextView) convertView.findViewById(R.id.value);
            JSONObject item = (JSONObject) items.opt(i);
            try {
                numView.setText(item.getString("id"));
                idView.setText(item.getString("text"));
                valueView.setText(item.getString("value"));
            } catch (JSONException ex) {
                DebugLog.log("Err.jdCarDispatch dropdown json format error.");
            }
            return convertView;
        }
    }

    /**
     * Shared by the station and group spinners; it works like DropdownAdapter but parses each
     * entry into a GwRecord and also shows its status.
     */
    public class GwDropdownAdapter extends BaseAdapter {
        JSONArray items;
        int count = 0;

        public GwDropdownAdapter(JSONArray gwArray) {
            this.items = gwArray;
            this.count = gwArray.length();
        }

        @Override
        public int getCount() {
            return count;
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
            LayoutInflater flater = LayoutInflater.from(jdCarDispatch.this.getApplicationContext());
            final View convertView = flater.inflate(R.layout.dropdown_select_adapter_status, null);
            TextView numView = (TextView) convertView.findViewById(R.id.num);
            TextView idView = (TextView) convertView.findViewById(R.id.text);
            TextView valueView = (TextView) convertView.findViewById(R.id.value);
            TextView statusView = (TextView) convertView.findViewById(R.id.status);
            JSONObject item = (JSONObject) items.opt(i);
            try {
                GwRecord gwRecord = JSONHelper.parseObject(item, GwRecord.class);
                numView.setText(trimOrEmpty(gwRecord.getId()));
                idView.setText(trimOrEmpty(gwRecord.getText()));
                valueView.setText(trimOrEmpty(gwRecord.getValue()));
                statusView.setText(trimOrEmpty(gwRecord.getStatus()));
            } catch (JSONException ex) {
                DebugLog.log("Err.jdCarDispatch dropdown json format error.");
            }
            return convertView;
        }
    }

    /**
     * Caches the views of a worker row so a recycled row skips the lookups.
     */
    static class UserViewHolder {
        TextView numView;
        TextView empNoView;
        TextView empNameView;
        TextView sexView;
        TextView mobileView;
        ImageView deleteView;
    }

    /**
     * Lists the static xmRecordItem.userITEMS directly, so changes made by the pickers appear
     * after notifyDataSetChanged. Unlike the other adapters, it reuses recycled rows through
     * UserViewHolder.
     */
    public class UserAdapter extends BaseAdapter {

        public UserAdapter() {
        }

        @Override
        public int getCount() {
            return xmRecordItem.userITEMS.size();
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
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            UserViewHolder holder;
            if (convertView == null) {
                LayoutInflater flater = LayoutInflater.from(jdCarDispatch.this);
                convertView = flater.inflate(R.layout.jd_user_item_adapter, null);
                holder = new UserViewHolder();
                holder.numView = (TextView) convertView.findViewById(R.id.no);
                holder.empNoView = (TextView) convertView.findViewById(R.id.empno);
                holder.empNameView = (TextView) convertView.findViewById(R.id.empname);
                holder.sexView = (TextView) convertView.findViewById(R.id.sex);
                holder.mobileView = (TextView) convertView.findViewById(R.id.mobile);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.del);
                convertView.setTag(holder);
            } else {
                holder = (UserViewHolder) convertView.getTag();
            }
            // The delete listener is reset on each bind, so it removes by this row's current
            // position. For example, deleting row 2 of 3 removes index 1, and the former third row
            // becomes row 2 on refresh.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    xmRecordItem.userITEMS.remove(i);
                    userAdapter.notifyDataSetChanged();
                }
            });
            if (i % 2 == 0) {
                convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
            }
            holder.numView.setText(String.valueOf(i + 1));
            holder.empNoView.setText(trimOrEmpty(xmRecordItem.userITEMS.get(i).getEmpno()));
            holder.empNameView.setText(trimOrEmpty(xmRecordItem.userITEMS.get(i).getRealname()));
            // The sex column is left blank.
            holder.sexView.setText("");
            holder.mobileView.setText(trimOrEmpty(xmRecordItem.userITEMS.get(i).getMobile()));
            return convertView;
        }
    }

    public class PartsAdapter extends BaseAdapter {

        public PartsAdapter() {
        }

        /**
         * Besides counting, this relabels the parts tab with the current size, for example "(3)"
         * for three parts, so each list refresh keeps the tab count up to date.
         */
        @Override
        public int getCount() {
            partsItemTab.setText(getResources().getString(R.string.partsitem_string) +
                    "(" + jdServiceRecordItem.partsITEMS.size() + ")");
            return jdServiceRecordItem.partsITEMS.size();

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
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            LayoutInflater flater = LayoutInflater.from(jdCarDispatch.this.getApplicationContext());
            final View convertView2 = flater.inflate(R.layout.jd_parts_item_adapter, null);

            TextView noView = (TextView) convertView2.findViewById(R.id.no);
            TextView itemnameView = (TextView) convertView2.findViewById(R.id.itemname);
            TextView partsidView = (TextView) convertView2.findViewById(R.id.partsid);
            TextView partsnameView = (TextView) convertView2.findViewById(R.id.partsname);
            final EditText salepriceEdit = (EditText) convertView2.findViewById(R.id.saleprice);
            final TextView sttsrvamtView = (TextView) convertView2.findViewById(R.id.sttsrvamt);

            ImageView reducedel = (ImageView) convertView2.findViewById(R.id.reduce);
            final TextView quantityView = (TextView) convertView2.findViewById(R.id.quantity);
            ImageView adddel = (ImageView) convertView2.findViewById(R.id.add);
            ImageView deldel = (ImageView) convertView2.findViewById(R.id.del);

            if (i % 2 == 0) {
                convertView2.setBackgroundColor(getResources().getColor(R.color.tb1));
            } else {
                convertView2.setBackgroundColor(getResources().getColor(R.color.tb2));
            }
            // Price and amount are hidden; the add and reduce handlers still write the amount into
            // the hidden view.
            salepriceEdit.setVisibility(View.GONE);
            sttsrvamtView.setVisibility(View.GONE);

            deldel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jdServiceRecordItem.partsITEMS.remove(i);
                    partsAdapter.notifyDataSetChanged();
                }
            });
            // Increments the quantity in the static list, so the change is included when the parts
            // are saved later. The amount is computed from the price text field, and then the
            // whole list refreshes and rebuilds the row from the list.
            adddel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer quantity = jdServiceRecordItem.partsITEMS.get(i).getQuantity();
                    quantityView.setText(String.valueOf(quantity + 1));
                    jdServiceRecordItem.partsITEMS.get(i).setQuantity(quantity + 1);
                    sttsrvamtView.setText(String.valueOf(roundToTwoDecimals(parseRoundedDouble(salepriceEdit.getText().toString()) * jdServiceRecordItem.partsITEMS.get(i).getQuantity())));
                    partsAdapter.notifyDataSetChanged();
                }
            });
            reducedel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer quantity = jdServiceRecordItem.partsITEMS.get(i).getQuantity();
                    // Quantity never drops below 0: 3 becomes 2, and both 1 and 0 become 0. A part
                    // at 0 stays in the list until it is deleted.
                    if (quantity - 1 <= 0) {
                        quantity = 0;
                        quantityView.setText("0");
                    } else {
                        quantity = quantity - 1;
                        quantityView.setText(String.valueOf(quantity));
                    }
                    jdServiceRecordItem.partsITEMS.get(i).setQuantity(quantity);
                    sttsrvamtView.setText(String.valueOf(parseRoundedDouble(salepriceEdit.getText().toString()) * jdServiceRecordItem.partsITEMS.get(i).getQuantity()));
                    partsAdapter.notifyDataSetChanged();
                }
            });
            noView.setText(String.valueOf(i + 1));
            itemnameView.setText(trimOrEmpty(jdServiceRecordItem.partsITEMS.get(i).getItemname()));
            partsidView.setText(trimOrEmpty(jdServiceRecordItem.partsITEMS.get(i).getPartsid()));
            partsnameView.setText(trimOrEmpty(jdServiceRecordItem.partsITEMS.get(i).getPartsname()));
            quantityView.setText(normalizeInteger(jdServiceRecordItem.partsITEMS.get(i).getQuantity()).toString());

            return convertView2;
        }
    }

    /**
     * Read-only product list over the static xmRecordItem.productITEMS, with each quantity shown
     * rounded to two decimals.
     */
    public class ProductAdapter extends BaseAdapter {

        public ProductAdapter() {
        }

        @Override
        public int getCount() {
            return xmRecordItem.productITEMS.size();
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
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            LayoutInflater flater = LayoutInflater.from(jdCarDispatch.this.getApplicationContext());
            final View convertView2 = flater.inflate(R.layout.jd_product_item_adapter, null);
            TextView numView = (TextView) convertView2.findViewById(R.id.no);
            TextView obkidView = (TextView) convertView2.findViewById(R.id.ptid);
            TextView nameView = (TextView) convertView2.findViewById(R.id.name);
            TextView unitView = (TextView) convertView2.findViewById(R.id.unit);
            EditText quantityEdit = (EditText) convertView2.findViewById(R.id.quantity);

            ImageView deleteView = (ImageView) convertView2.findViewById(R.id.del);
            ImageView addView = (ImageView) convertView2.findViewById(R.id.add);
            ImageView reduceView = (ImageView) convertView2.findViewById(R.id.reduce);


            if (i % 2 == 0) {
                convertView2.setBackgroundColor(getResources().getColor(R.color.tb1));
            } else {
                convertView2.setBackgroundColor(getResources().getColor(R.color.tb2));
            }
            numView.setText(String.valueOf(i + 1));
            obkidView.setText(trimOrEmpty(xmRecordItem.productITEMS.get(i).getObkid()));
            nameView.setText(trimOrEmpty(xmRecordItem.productITEMS.get(i).getProductname()));
            quantityEdit.setText(roundToTwoDecimals(xmRecordItem.productITEMS.get(i).getQuantity()).toString());
            return convertView2;
        }
    }

    /**
     * Handles results by request code: 1 and 2 are the camera and crop steps, and the other codes
     * refresh lists or apply data edited by the picker screens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2://保存图片
                // After cropping, decodes the image at captureUri, halves it, writes it as a JPEG
                // at quality 30 into cropFile and shows it in place of the network image. Edit
                // mode then opens, because the user must still save to upload the image.
                // try-with-resources closes both streams even on failure.
                if (resultCode != RESULT_OK) break;
                try (FileOutputStream fos = new FileOutputStream(cropFile);
                        InputStream is = getContentResolver().openInputStream(captureUri)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    if (bitmap != null) {
                        Bitmap bitmap2 = ServiceUtils.halveBitmap(bitmap);
                        bitmap2.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                        carImageView.setImageBitmap(bitmap2);
                        networkImage.setVisibility(View.GONE);
                        carImageView.setVisibility(View.VISIBLE);
                        cameraView.setVisibility(View.VISIBLE);
                        showNoticeToast(jdCarDispatch.this, "图片更新后请点击[保存提交]按钮完成更新.");
                        showEditLayout();
                    } else showNoticeToast(jdCarDispatch.this, "图片获取失败.");
                } catch (IOException e) {
                    showNoticeToast(jdCarDispatch.this, "图片获取失败.");
                }
                break;
            case 1://截图
                // After the camera returns, starts the system crop with a 3:2 aspect ratio and
                // 450×300 output; its result comes back as request 2.
                if (resultCode != RESULT_OK) break;
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(captureUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("scale", true);
                intent.putExtra("aspectX", 3);
                intent.putExtra("aspectY", 2);
                intent.putExtra("outputX", 450);
                intent.putExtra("outputY", 300);
                showNoticeToast(jdCarDispatch.this, "请裁剪包含车牌信息的图片.");
                startActivityForResult(intent, 2);
                break;
            case 1043:
                // The worker picker edits xmRecordItem.userITEMS in place, so only a redraw is
                // needed.
                userAdapter.notifyDataSetChanged();
                break;
            case 1045:
                // Expects both extras to be present; only when the group id and name are both
                // non-empty are they stored on carRecord and the screen reloaded.
                String selectedGroupId = data.getStringExtra("groupid");
                String selectedGroupName = data.getStringExtra("groupname");
                if (selectedGroupId.length() > 0 && selectedGroupName.length() > 0) {
                    carRecord.setGroupid(selectedGroupId);
                    carRecord.setRepairgroupname(selectedGroupName);
                    loadServices();
                }
                break;
            case 1071:
                // Brand screen result: brand and series go into carRecord and the form fields,
                // then edit mode opens so they can be saved. Any exception, such as a missing
                // extra, leaves everything unchanged; both branches break, so control never falls
                // into the next case.
                try {
                    crmCar = (crm_car) data.getSerializableExtra("Crmcar");
                    carRecord.setBrandid(crmCar.getBrandid());
                    carRecord.setBrandname(crmCar.getBrandname());
                    carRecord.setSeriesid(crmCar.getSeriesid());
                    carRecord.setSeriesname(crmCar.getSeriesname());
                    brandNameEdit.setText(trimOrEmpty(crmCar.getBrandname()));
                    seriesNameEdit.setText(trimOrEmpty(crmCar.getSeriesname()));
                    showEditLayout();
                    break;
                } catch (Exception ex) {
                    break;
                }

            case 1056:
                // The parts picker edits jdServiceRecordItem.partsITEMS in place; redrawing also
                // refreshes the tab count through getCount.
                partsAdapter.notifyDataSetChanged();
                break;
            case 1048:
                // The product picker edits jdServiceRecordItem.productITEMS, so the display list
                // is rebuilt from it, with each row tagged with this order id and item id.
                xmRecordItem.productITEMS.clear();
                for (int i = 0;i<jdServiceRecordItem.productITEMS.size();i++){
                    xmProductRecord productRecord = new xmProductRecord();
                    productRecord.setId(jdServiceRecordItem.productITEMS.get(i).getPid());
                    productRecord.setOrderid(carRecord.getOrderid());
                    productRecord.setOrderitemid(carRecord.getId());
                    productRecord.setObkid(jdServiceRecordItem.productITEMS.get(i).getObkid());
                    productRecord.setProductname(jdServiceRecordItem.productITEMS.get(i).getName());
                    productRecord.setQuantity(jdServiceRecordItem.productITEMS.get(i).getQuantity());
                    productRecord.setSttsrvamt(jdServiceRecordItem.productITEMS.get(i).getSttsrvamt());
                    productRecord.setSaleprice(jdServiceRecordItem.productITEMS.get(i).getSaleprice());

                    xmRecordItem.addProductItem(productRecord);
                }

                productAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Names both files after the current second in the public DCIM folder, replaces any files of
     * the same name with empty ones, and starts the camera with captureUri as its output. A
     * failure to create the files is only logged, and the camera still starts; result 1 then
     * triggers the crop.
     */
    public void launchCamera() {// capture a photo
        timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        File picturesFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        captureFile = new File(picturesFolder, timestamp + ".jpg");
        try {
            cropFile = new File(picturesFolder, timestamp + "_c.jpg");

            if (cropFile.exists()) cropFile.delete();
            if (captureFile.exists()) captureFile.delete();
            captureFile.createNewFile();
            cropFile.createNewFile();
        } catch (IOException ex) {
            DebugLog.log("image save error.");
        }
        captureUri = Uri.fromFile(captureFile);
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        cameraIntent.putExtra("orientation", "landscape");
        startActivityForResult(cameraIntent, 1);
    }

    /**
     * Runs one request off the UI thread and posts the reply to responseHandler with its code in
     * what. The three-argument constructor is for query-string requests, and the map constructor
     * is for multipart uploads.
     */
    public class HttpThread extends Thread {
        String path;
        int requestCode;
        String queryString;
        Map<String, String> fileParams;
        Map<String, String> textParams;

        public HttpThread(String apiPath, String query, int code) {
            this.queryString = query;
            this.path = apiPath;
            this.requestCode = code;
        }

        public HttpThread(String apiPath, Map<String, String> files, Map<String, String> textParam, int code, Boolean leaderboard) {
            this.fileParams = files;
            this.textParams = textParam;
            this.path = apiPath;
            this.requestCode = code;
        }

        @Override
        public void run() {
            // obtainMessage takes a pooled Message already targeted at responseHandler.
            Message msg = responseHandler.obtainMessage();
            msg.what = requestCode;
            try {
                String responseData = "";
                // Codes 1050, 1040 and 1027 are posted as multipart to endpoints built from the
                // store code and sign key, and the path field is ignored; every other code goes
                // through ApiClient.sendRequest with the path and query string.
                switch (requestCode) {
                    case 1050:
                        String strPath = "http://server.carshop.example:82/api/" + ApiClient.storeCode + "/saveOrderItemInfo.html?sign=" + ApiClient.signKey;
                        responseData = ApiClient.postMultipart(strPath, textParams, fileParams);
                        break;
                    case 1040:
                        strPath = "http://server.carshop.example:82/api/" + ApiClient.storeCode + "/saveOrderInfo.html?sign=" + ApiClient.signKey;
                        responseData = ApiClient.postMultipart(strPath, textParams, fileParams);
                        break;
                    case 1027:
                        strPath = "http://server.carshop.example:82/api/" + ApiClient.storeCode + "/CarNoRecovery.html?sign=" + ApiClient.signKey;
                        responseData = ApiClient.postMultipart(strPath, textParams, fileParams);
                        break;
                    default:
                        responseData = ApiClient.sendRequest(path, queryString, "", requestCode);
                }
                msg.obj = responseData;
            } catch (MalformedURLException ex) {
                DebugLog.log("请求服务项目信息异常.");
            }
            // The message is sent even after a MalformedURLException; obj then stays null, and the
            // handler receives the text "null".
            responseHandler.sendMessage(msg);
            super.run();
        }
    }
}
