package com.zy.Smartstore.inrepair;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.Smartstore.R;
import com.zy.Smartstore.displayCarImageActivity;
import com.zy.Smartstore.displayUsedCardActivity;
import com.zy.Smartstore.display_kq_detail_activity;
import com.zy.Smartstore.standard.carBrandSettingActivity;
import com.zy.adapter.JSONHelper;
import com.zy.common.ApplicationController;
import com.zy.record.CarRecord;
import com.zy.record.CarRecordItem;
import com.zy.record.CardInfo;
import com.zy.record.EmpsRecord;
import com.zy.record.GxRecord;
import com.zy.record.PartsRecord;
import com.zy.record.crm_car;
import com.zy.record.jdServiceProduct;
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
import unnamed.DebugLog;
import unnamed.DialogHelper;
import unnamed.DisplayScaler;
import unnamed.ErrorLogger;
import unnamed.LoadingOverlay;
import unnamed.MaskTransformationMethod;
import unnamed.ServiceUtils;
import unnamed.CarRecordFragment;

import static unnamed.ServiceUtils.escapeForScript;
import static unnamed.ServiceUtils.parseRoundedDouble;
import static unnamed.ServiceUtils.trimOrEmpty;
import static unnamed.ServiceUtils.trimOrZero;

/**
 * 施工确认主页面
 */
public class sgConfirmMainActivity extends Activity {

    /**
     * One list per tab: pjList shows goods from xmRecordItem.productITEMS, userList the staff on
     * the current procedure, partsList the parts from jdServiceRecordItem.partsITEMS, and dataList
     * a single service row that nests the procedure list.
     */
    private ListView pjList;
    private ListView userList;
    private ListView partsList;
    private ListView dataList;
    /**
     * Tab headers. touchListener swaps their colours and the panel that is shown, and each
     * adapter's getCount rewrites its tab's caption with the current item count whenever the list
     * asks for it.
     */
    private TextView pjTab,userTab,serviceTab,partsTab;

    /**
     * Replaced with fresh instances on each load. productAdapter and partsAdapter stay null until
     * goods or parts have been loaded once, and onActivityResult calls notifyDataSetChanged on
     * them directly.
     */
    private ProductItemAdapter productAdapter;
    private UserItemAdapter userAdapter;
    private ServiceItemAdapter serviceAdapter;
    private PartsItemAdapter partsAdapter;

    private TextView mainTitle;
    private TextView refreshView;
    private TextView carinfoView;//车辆的车型信息
    private TextView brandnameView,whitespaceView;
    /**
     * Panels that the tabs toggle: xmDisplay holds the service and procedure list, pjDisplay the
     * goods, userDisplay the staff and partsDisplay the parts; regnoLayout is hidden while the
     * header is in edit mode.
     */
    private LinearLayout xmDisplay,pjDisplay,userDisplay,regnoLayout,partsDisplay;
    private LinearLayout pjItemHeader,userItemHeader;
    private NetworkImageView carImageView;
    private ImageView photoImageView;
    private TextView goBackView;
    private Button addUserButton,addPjButton,correctButton,cancelButton,detailButton,
            saveButton,usedcardButton,editServiceConfigButton,saveServiceConfigButton;
    /**
     * Order flags that are only displayed. They are checked from carRecord in onCreate and from
     * the order detail reply, and none of them is cleared once checked.
     */
    private CheckBox isSaveUser,isNtsSaveUser, isReturnRepair,isJiatu;
    /**
     * Display fields and their *Correct counterparts. The plain fields show masked or formatted
     * values; the Correct fields hold raw editable text and are visible only in edit mode. The
     * save click copies the Correct values back into the plain fields before posting.
     */
    private EditText regnoEdit,regnoCorrectEdit,remarksEdit,remarksCorrectEdit,pretimeEdit,
            nameEdit,nameCorrectEdit,intimeEdit,mobileEdit,mobileCorrectEdit,carmileEdit,carFrameEdit,
            engineNoEdit,jduserEdit,insuranceMaturityEdit,jdStorenameEdit,brandnameEdit,seriesnameEdit;
    private TextView tvJdStorename,tvEngineno;

    /**
     * Private settings store; ServiceUtils.restoreSession rebuilds the session from it in
     * onCreate, before any request is sent.
     */
    private SharedPreferences prefs;

    private ImageView cameraImageView;
    /**
     * Timestamp made in openCamera and shared by the photoFile and cropFile names, so each capture
     * gets a fresh pair of files.
     */
    private String timestampText;
    /**
     * Request code of the crop step. It must differ from REQUEST_CODES and from every MSG_ code,
     * because onActivityResult switches on all of them together.
     */
    private static final int PHOTORESOULT = 2;
    /**
     * File URI of photoFile. The camera writes the picture there, the crop intent is pointed at
     * it, and the crop-result branch reads the image back from it.
     */
    private Uri imageUri;
    /**
     * cropFile receives the compressed JPEG after a capture and is the file uploaded as file_img
     * when the edit is saved. While it is null or missing, the save sends file_img as null.
     */
    private File cropFile, photoFile;

    /**
     * Trimmed copies of carRecord's id and service id, passed to every reload through
     * loadProcedures.
     */
    private String orderItemId, serviceId;

    /**
     * Name of the SharedPreferences file that holds the session.
     */
    private static final String settingsKey = "settings";
    /**
     * These codes serve both as Message.what for uiHandler replies and as startActivityForResult
     * request codes. loadResponse and onActivityResult each switch on them, so every value must
     * stay unique within those switches.
     */
    private final static int MSG_LOAD_ORDER_DETAIL = 1008;
    private final static int MSG_INFO_UPDATE_OUT_STATION = 1028;
    private final static int MSG_PUT_UPDATE_STATION_STATUS = 1022;
    private final static int MSG_PUT_UPDATE_STATUS = 1023;
    private final static int MSG_PUT_UPDATE_STATUS_PAUSE = 1068;
    private final static int MSG_CANCEL_ORDER = 1026;
    private final static int MSG_CORRECT_CARNO = 1027;
    private final static int MSG_RECONFIG_STATION = 1031;
    private final static int MSG_REGET_PROCEDURE = 1045;
    private final static int MSG_SELECT_PRODUCTS = 1048;

    private final static int MSG_SAVE_ORDER_ITEM_INFO = 1050;

    /**
     * Request code of the camera capture that openCamera starts; its result leads to the crop
     * step.
     */
    private final static int REQUEST_CODES = 1;
    /**
     * Order item passed in by the caller. It is updated in place as the detail loads (current
     * procedure, group, brand, series, mileage, model), and those values feed the status, void and
     * save requests.
     */
    private CarRecord carRecord;

    /* data layer*/
    private JSONArray gxRows = new JSONArray();
    /**
     * Set from the reply's goods array only when appScene is not 1, then expanded into one product
     * row per batch by loadProductItems.
     */
    private JSONArray goodsRows = new JSONArray();

    /**
     * Staff assigned to the order (setrepairemps). Like groupRows and empRows, it is replaced only
     * when the reply carries its key, so a reply without that key leaves the previous load's array
     * in place.
     */
    private JSONArray repairEmpRows = new JSONArray();
    private JSONArray listRows = new JSONArray();

    /**
     * Set from the reply's parts array only for scene 2 or a special service code, then turned
     * into PartsRecord rows by loadPartsItems.
     */
    private JSONArray partsRows = new JSONArray();
    private JSONArray groupRows = new JSONArray();
    private JSONArray empRows = new JSONArray();

    /**
     * Index of this record in the caller's list. closeActivity and the void reply remove that
     * index through CarRecordFragment.removeRecord, and a plate correction writes into
     * CarRecordItem.sgITEMS at it.
     */
    private int position;
    /**
     * One timestamp shared by every debounced button, so a click on one button also blocks the
     * others for a while. Example: Detail at t=0 sets it, and a tap on the brand field at t=2500
     * ms fails the 3000 ms check and returns.
     */
    private long lastClickTime = 0;
    /**
     * Group id of the first current procedure whose group id is positive, set in loadOrderDetail.
     */
    private String groupId = "";

    /**
     * Vehicle record from the order detail. loadOrderDetail falls back to an empty crm_car when
     * the reply has no car or an exception occurs, so a usable object can be handed to the brand
     * screen. That screen's returned car replaces it.
     */
    private crm_car crmCar;
    /**
     * Further request codes; the two with trailing comments are startActivityForResult codes for
     * the brand and service-config screens.
     */
    private final static int MSG_SET_STATION_STATUS = 1043;
    private final static int MSG_REQUEST_ORDER_ITEM_NOTICE = 1056;
    private final static int MSG_CHANGE_CAR_BRAND = 1071;//修改车辆型号
    private final static int MSG_SAVE_SERVICE_CONFIG = 1070;//服务配置


    /**
     * Binds every view, fills the header from carRecord, sets visibility by scene, privilege and
     * service, then starts the first load. The lists stay empty until the MSG_LOAD_ORDER_DETAIL
     * reply reaches loadOrderDetail.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sg_confirm_main_activity);

        prefs = getSharedPreferences(
                settingsKey, Activity.MODE_PRIVATE);

        // The session must be restored before any request is built. The shared progress overlay is
        // shown here and stays up until loadResponse or refreshAdapters hides it.
        ServiceUtils.restoreSession(prefs);
        LoadingOverlay.progressView = ServiceUtils.addProgressBar(this, null);
        LoadingOverlay.progressView.setVisibility(View.VISIBLE);

        Intent intent = this.getIntent();
        // Both extras are required. carRecord is dereferenced throughout onCreate, and position
        // must be the record's index in the caller's list, because closing removes that index.
        carRecord = (CarRecord) intent.getSerializableExtra("CarRecord");
        position = intent.getIntExtra("position", 0);

        //工序
        pjList = (ListView) findViewById(R.id.pjList);
        userList = (ListView) findViewById(R.id.userList);
        partsList = (ListView) findViewById(R.id.partsList);
        dataList = (ListView) findViewById(R.id.datalist);
        pjTab = (TextView) findViewById(R.id.pjItem);
        userTab = (TextView) findViewById(R.id.userItem);
        serviceTab = (TextView) findViewById(R.id.serviceItem);
        partsTab = (TextView) findViewById(R.id.partsItem);
        goBackView = (TextView) findViewById(R.id.goback);
        mainTitle = (TextView) findViewById(R.id.main_title);
        refreshView = (TextView) findViewById(R.id.refresh);
        carinfoView = (TextView) findViewById(R.id.carinfo_tv);
        brandnameView = (TextView) findViewById(R.id.brandname_textview);

        pjItemHeader =  (LinearLayout) findViewById(R.id.pjItem_header);
        userItemHeader = (LinearLayout) findViewById(R.id.userItem_header);
        xmDisplay = (LinearLayout) findViewById(R.id.xm_display);
        pjDisplay = (LinearLayout) findViewById(R.id.pj_display);
        userDisplay = (LinearLayout) findViewById(R.id.user_display);
        partsDisplay =  (LinearLayout) findViewById(R.id.parts_display);

        regnoLayout = (LinearLayout) findViewById(R.id.regno_layout);

        addUserButton = (Button) findViewById(R.id.addUserItem);
        addPjButton = (Button) findViewById(R.id.addPjItem);
        addUserButton = (Button) findViewById(R.id.addUserItem);
        correctButton = (Button) findViewById(R.id.correct);
        cancelButton = (Button) findViewById(R.id.cancel);
        detailButton = (Button) findViewById(R.id.detail);
        saveButton = (Button) findViewById(R.id.save);
        usedcardButton = (Button) findViewById(R.id.usedcard);
        editServiceConfigButton = (Button) findViewById(R.id.editServiceConfig);
        saveServiceConfigButton = (Button) findViewById(R.id.saveServiceConfig);
        whitespaceView = (TextView) findViewById(R.id.whitespace);

        // Only for service type 8: the save-configuration button replaces the spacer when the mid
        // type id starts with 3016 or 3017, and the spacer shows for other mid types. For any
        // other service type, neither view is touched here and both keep their layout state.
        if (ServiceUtils.trimOrEmpty(carRecord.getServicetypeid()).equals("8")) {
            if (ServiceUtils.trimOrEmpty(carRecord.getMidtypeid()).startsWith("3016") || ServiceUtils.trimOrEmpty(carRecord.getMidtypeid()).startsWith("3017")) {
                whitespaceView.setVisibility(View.GONE);
                saveServiceConfigButton.setVisibility(View.VISIBLE);
            } else {
                saveServiceConfigButton.setVisibility(View.GONE);
                whitespaceView.setVisibility(View.VISIBLE);
            }
        }

        isSaveUser = (CheckBox) findViewById(R.id.isSaveUser);
        isNtsSaveUser =  (CheckBox) findViewById(R.id.isNtsSaveUser);
        isJiatu =  (CheckBox) findViewById(R.id.isjiatu);
        isReturnRepair =  (CheckBox) findViewById(R.id.isReturnRepair);
        // The return-repair box is hidden and not clickable, but its checked state is still set
        // from carRecord further down.
        isReturnRepair.setVisibility(View.GONE);
        isReturnRepair.setClickable(false);
        regnoEdit = (EditText) findViewById(R.id.regno);
        pretimeEdit = (EditText) findViewById(R.id.pretime);
        nameEdit = (EditText) findViewById(R.id.name);
        intimeEdit = (EditText) findViewById(R.id.intime);
        mobileEdit =  (EditText) findViewById(R.id.mobile);
        jduserEdit =  (EditText) findViewById(R.id.jduser);
        jdStorenameEdit = (EditText) findViewById(R.id.jdStorename);
        tvJdStorename = (TextView) findViewById(R.id.tvJdStorename);
        engineNoEdit = (EditText) findViewById(R.id.etEngineno);
        tvEngineno = (TextView) findViewById(R.id.tvEngineno);
        // The store-name pair is hidden while the engine number pair is shown. The store name is
        // still filled in from the detail reply.
        jdStorenameEdit.setVisibility(View.GONE);
        tvJdStorename.setVisibility(View.GONE);
        engineNoEdit.setVisibility(View.VISIBLE);
        tvEngineno.setVisibility(View.VISIBLE);

        nameCorrectEdit =  (EditText) findViewById(R.id.name_correct);
        remarksEdit = (EditText) findViewById(R.id.remarks);
        remarksCorrectEdit = (EditText) findViewById(R.id.remarks_correct);
        mobileCorrectEdit = (EditText) findViewById(R.id.mobile_correct);
        regnoCorrectEdit =  (EditText) findViewById(R.id.regno_corrent);
        carmileEdit =  (EditText) findViewById(R.id.carmile);
        carFrameEdit = (EditText) findViewById(R.id.carframeno);
        insuranceMaturityEdit = (EditText) findViewById(R.id.insurance_maturity);
        brandnameEdit = (EditText) findViewById(R.id.editBrandname);
        seriesnameEdit = (EditText) findViewById(R.id.editSeriesname);

        brandnameView.setVisibility(View.VISIBLE);
        brandnameEdit.setVisibility(View.VISIBLE);

        serviceTab.setText("施工项目");
        // Title combines the fixed prefix, the global service type name and this order's id.
        mainTitle.setText("施工中-" + ApiClient.serviceTypeName + "-" + ServiceUtils.trimOrEmpty(carRecord.getOrderid()));

        remarksEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getRemarks()));
        remarksCorrectEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getRemarks()));

        // The Correct fields start with the raw trimmed values that the user will edit. The
        // display fields below go through the mask and date helpers instead.
        nameCorrectEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getCustomername()));
        mobileCorrectEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getMobile()));

        intimeEdit.setText(ServiceUtils.formatDateTime(carRecord.getCreatetime()));
        // The owner name, mobile and frame number are shown through mask helpers. carRecord keeps
        // the raw strings, and those raw strings are what showEditMode and the save request use.
        nameEdit.setText(ServiceUtils.maskFirstChar(carRecord.getCustomername()));
        mobileEdit.setText(ServiceUtils.maskMiddle(carRecord.getMobile()));
        jduserEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getReceptionname()));
        pretimeEdit.setText(ServiceUtils.formatDateTime(carRecord.getEstimateendtime()));
        regnoEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getCarregno()));
        regnoCorrectEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getCarregno()));
        insuranceMaturityEdit.setText(ServiceUtils.formatDateChinese(carRecord.getInsurance_maturity()));
        carmileEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getCarmile()));
        carFrameEdit.setText(ServiceUtils.maskMiddle(carRecord.getFrameno()));
        brandnameEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getBrandname()));
        seriesnameEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getSeriesname()));
        userTab.setVisibility(View.VISIBLE);
        userItemHeader.setVisibility(View.GONE);
        carImageView = (NetworkImageView) findViewById(R.id.networkImageView);
        photoImageView =  (ImageView) findViewById(R.id.imageView);
        // Tabs, images and the back and refresh labels react through touchListener. Buttons and
        // the clickable edit fields use clickListener.
        photoImageView.setOnTouchListener(touchListener);
        cameraImageView =  (ImageView) findViewById(R.id.camera);
        cameraImageView.setOnTouchListener(touchListener);
        usedcardButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        correctButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        detailButton.setOnClickListener(clickListener);
        editServiceConfigButton.setOnClickListener(clickListener);
        saveServiceConfigButton.setOnClickListener(clickListener);
        refreshView.setOnTouchListener(touchListener);
        carImageView.setOnTouchListener(touchListener);
        goBackView.setOnTouchListener(touchListener);
        serviceTab.setOnTouchListener(touchListener);
        pjTab.setOnTouchListener(touchListener);
        userTab.setOnTouchListener(touchListener);
        // Brand, series and insurance date are EditTexts used as buttons: clicking them opens a
        // picker screen or dialog rather than typing.
        brandnameEdit.setOnClickListener(clickListener);
        seriesnameEdit.setOnClickListener(clickListener);
        /*
          固定文本框的点击事件
         */
        insuranceMaturityEdit.setOnClickListener(clickListener);
        // Shows the frame number field's text through MaskTransformationMethod.
        carFrameEdit.setTransformationMethod(new MaskTransformationMethod());
        // The service-config button is shown only with extended privilege and either scene 2 or a
        // special service code; otherwise it keeps its layout visibility.
        if (ServiceUtils.hasExtendedPrivilege() && (ApiClient.appScene.equals("2") || ServiceUtils.isSpecialCode(carRecord.getServiceid())))
            editServiceConfigButton.setVisibility(View.VISIBLE);

        // Empties the static item lists before anything loads, so goods or staff left by another
        // screen do not appear here.
        clearItemLists();

        // Chooses a badge for the plate field from isvip. setBounds with the minimum size is
        // needed because setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws using
        // whatever bounds the drawable already has.
        switch (carRecord.getIsvip()) {
            case 1:
                Drawable drawable0 =  getResources().getDrawable(R.drawable.ruby);
                drawable0.setBounds(0, 0, drawable0.getMinimumWidth(), drawable0.getMinimumHeight());
                regnoEdit.setTextColor(getResources().getColor(R.color.fontcolor));
                regnoEdit.setCompoundDrawables(drawable0, null, null, null);
                break;
            case 2:
                Drawable drawable1 =  getResources().getDrawable(R.drawable.month);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                regnoEdit.setTextColor(getResources().getColor(R.color.fontcolor));
                regnoEdit.setCompoundDrawables(drawable1, null, null, null);
                break;
            case 3:
                Drawable drawable2 =  getResources().getDrawable(R.drawable.ci);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                regnoEdit.setTextColor(getResources().getColor(R.color.fontcolor));
                regnoEdit.setCompoundDrawables(drawable2, null, null, null);
                break;
            case 4:
                Drawable drawable3 =  getResources().getDrawable(R.drawable.dong);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                regnoEdit.setTextColor(getResources().getColor(R.color.fontcolor));
                regnoEdit.setCompoundDrawables(drawable3, null, null, null);
                break;
            case 5:
                Drawable drawable4 =  getResources().getDrawable(R.drawable.gift);
                drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
                regnoEdit.setTextColor(getResources().getColor(R.color.fontcolor));
                regnoEdit.setCompoundDrawables(drawable4, null, null, null);
                break;
            case 99: //黑名单
                Drawable drawable99 =  getResources().getDrawable(R.drawable.blacklist);
                drawable99.setBounds(0, 0, drawable99.getMinimumWidth(), drawable99.getMinimumHeight());
                regnoEdit.setTextColor(getResources().getColor(R.color.black));
                regnoEdit.setCompoundDrawables(drawable99, null, null, null);
                break;
            // Records with no recognised flag lose any badge and get black text, the same text
            // colour as case 99. The badge cases use fontcolor.
            default:
                regnoEdit.setTextColor(getResources().getColor(R.color.black));
                regnoEdit.setCompoundDrawables(null, null, null, null);
                break;
        }

        // These getters are compared with equals directly, so CarRecord must supply non-null
        // strings for them. Only the value 1 checks a box, and nothing here unchecks one.
        if (carRecord.getIsinsurance().equals("1")) {
            isSaveUser.setChecked(true);
        }

        if (carRecord.getIsntsinsurance().equals("1")) {
            isNtsSaveUser.setChecked(true);
        }

        if (carRecord.getIsbackrepair().equals("1")) {
            isReturnRepair.setChecked(true);
        }

        // A missing image arrives as the literal text null. Any other path is appended to the app
        // server host and loaded through Volley's shared ImageLoader. Without a path, the
        // placeholder view is shown instead, and tapping it opens the camera.
        if (!carRecord.getImgpath().equals("null")) {
            carImageView.setVisibility(View.VISIBLE);
            photoImageView.setVisibility(View.GONE);

            // The retake icon next to an existing image appears only for users with extended
            // privilege.
            if (ServiceUtils.hasExtendedPrivilege())
                cameraImageView.setVisibility(View.VISIBLE);

            String url = "http://app.repairshop.example:82" + carRecord.getImgpath();
            carImageView.setImageUrl(url, ApplicationController.getInstance().getImageLoader());
        } else {
            carImageView.setVisibility(View.GONE);
            photoImageView.setVisibility(View.VISIBLE);
            photoImageView.setImageDrawable(getResources().getDrawable(R.drawable.no_img));
        }

        // Scene 1 shows both the correct and void buttons. Other scenes hide only the void button
        // and leave the correct button as the layout defines it.
        if (ApiClient.appScene.equals("1")){
            correctButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        } else  {
            cancelButton.setVisibility(View.GONE);
        }
        /**
         * 二级页面或特殊服务时
         * 给予配件tab的可触控权限
         */
        if (ApiClient.appScene.equals("2") || ServiceUtils.isSpecialCode(carRecord.getServiceid())) {
            partsTab.setOnTouchListener(touchListener);
            partsTab.setVisibility(View.VISIBLE);
        }

        // Outside scene 1 the goods tab becomes available, while the goods header row is hidden.
        if (!ApiClient.appScene.equals("1")) {
            pjTab.setVisibility(View.VISIBLE);
            pjItemHeader.setVisibility(View.GONE);
        }

        // trim() is called directly, so the record must carry a non-null id and service id, or
        // onCreate throws here.
        orderItemId = carRecord.getId().trim();
        serviceId = carRecord.getServiceid().trim();

        carFrameEdit.setTransformationMethod(new MaskTransformationMethod());
        engineNoEdit.setTransformationMethod(new MaskTransformationMethod());

        // First fetch of the order detail. Its reply comes back as MSG_LOAD_ORDER_DETAIL and is
        // handled by loadOrderDetail.
        loadProcedures(orderItemId,serviceId);

    }

    /**
     * One listener for all buttons and clickable fields, chosen by view id. intent and extras are
     * fields of this listener that each branch assigns before use, so no state carries over
     * between clicks.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        private Intent intent = null;
        private Bundle extras = null;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.save:
                    // Plates shorter than 7 characters are rejected before anything changes. For
                    // example, a 6-character entry shows the notice and leaves edit mode open.
                    if (regnoCorrectEdit.getText().length() < 7) {
                        ServiceUtils.showNoticeToast(sgConfirmMainActivity.this,
                                "车牌号信息有误.");
                        return;
                    }
                    // The corrected values are copied into the display fields and into carRecord
                    // before the confirmation dialog opens. Pressing the dialog's cancel still
                    // leaves them changed on this screen; only the server request depends on
                    // confirming.
                    correctButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.GONE);
                    regnoCorrectEdit.setVisibility(View.GONE);
                    regnoEdit.setVisibility(View.VISIBLE);
                    remarksEdit.setVisibility(View.VISIBLE);
                    nameEdit.setVisibility(View.VISIBLE);
                    mobileEdit.setVisibility(View.VISIBLE);
                    regnoEdit.setText(regnoCorrectEdit.getText());
                    regnoLayout.setVisibility(View.VISIBLE);
                    remarksEdit.setText(remarksCorrectEdit.getText());
                    nameEdit.setText(nameCorrectEdit.getText());
                    mobileEdit.setText(mobileCorrectEdit.getText());
                    /*
                        保存编辑后的车主、联系人、备注信息
                     */
                    carRecord.setCustomername(nameCorrectEdit.getText().toString());
                    carRecord.setMobile(mobileCorrectEdit.getText().toString());
                    carRecord.setRemarks(remarksCorrectEdit.getText().toString());

                    remarksCorrectEdit.setVisibility(View.GONE);
                    mobileCorrectEdit.setVisibility(View.GONE);
                    nameCorrectEdit.setVisibility(View.GONE);
                    // The save is confirmed through a two-button dialog. The positive button
                    // builds and sends the multipart request.
                    DialogHelper.DialogBuilder dialog = new DialogHelper.DialogBuilder(sgConfirmMainActivity.this);
                    dialog.setTitle("提示");
                    dialog.setMessage("请确认要提交编辑信息?");
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            });
                    dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                Map<String, String> fileParams = new HashMap<String, String>();

                                // Uploads the cropped photo when a capture produced one; otherwise
                                // file_img is sent with a null path.
                                if (cropFile != null && cropFile.exists())
                                    fileParams.put("file_img", cropFile.getAbsolutePath());
                                else
                                    fileParams.put("file_img", null);

                                // The body reads the display fields, which by now hold the
                                // just-copied corrected text. Engine and frame numbers are
                                // upper-cased; after showEditMode has run, those fields hold
                                // carRecord's unmasked values rather than the masked text.
                                Map<String, String> bodyParams = new HashMap<String, String>();
                                bodyParams.put("orderid", carRecord.getOrderid());
                                bodyParams.put("empid", ApiClient.getEmployeeId().toString());
                                bodyParams.put("id", carRecord.getId());
                                bodyParams.put("imgpath",carRecord.getImgpath());
                                bodyParams.put("remarks",remarksEdit.getText().toString());
                                bodyParams.put("carname", nameEdit.getText().toString());
                                bodyParams.put("mobile", mobileEdit.getText().toString());
                                bodyParams.put("servicetypeid", ApiClient.serviceTypeId);

                                bodyParams.put("serviceid", carRecord.getServiceid());
                                bodyParams.put("carmile", ServiceUtils.trimOrEmpty(carmileEdit.getText().toString()));
                                bodyParams.put("engineno", ServiceUtils.trimOrEmpty(engineNoEdit.getText().toString().toUpperCase()));
                                bodyParams.put("frameno", ServiceUtils.trimOrEmpty(carFrameEdit.getText().toString().toUpperCase()));
                                bodyParams.put("carregno", regnoEdit.getText().toString().toUpperCase());
                                // Brand and series come from carRecord, which the brand screen's
                                // result and the order detail keep up to date, not from the two
                                // text fields.
                                bodyParams.put("brandid", ServiceUtils.trimOrEmpty(carRecord.getBrandid()));
                                bodyParams.put("brandname", ServiceUtils.trimOrEmpty(carRecord.getBrandname()));
                                bodyParams.put("seriesid", ServiceUtils.trimOrEmpty(carRecord.getSeriesid()));
                                bodyParams.put("seriesname", ServiceUtils.trimOrEmpty(carRecord.getSeriesname()));
                                bodyParams.put("insurance_maturity", ServiceUtils.trimOrEmpty(insuranceMaturityEdit.getText().toString()));
                                // Posted as multipart on a background thread. For
                                // MSG_CORRECT_CARNO, ServerRequestThread builds its own endpoint
                                // URL, so the path passed here is only logged.
                                new ServerRequestThread("/CarNoRecovery.html",
                                        fileParams, bodyParams, MSG_CORRECT_CARNO,false).start();
                            }catch (Exception e){}
                            dialog.dismiss();

                        }
                    });
                    dialog.create().show();
                    return;
                case R.id.cancel:
                    // A record with paystatus 1 cannot be voided; the notice is shown and nothing
                    // is sent.
                    if (carRecord.getPaystatus().equals("1")) {
                        ServiceUtils.showNoticeToast(sgConfirmMainActivity.this, "抱歉! 该记录已结算完,不能作废.");
                        return;
                    }
                    DialogHelper.DialogBuilder cancelOrderDialog = new DialogHelper.DialogBuilder(sgConfirmMainActivity.this);
                    cancelOrderDialog.setTitle("提示");
                    cancelOrderDialog.setMessage("确认取消错单?");
                    cancelOrderDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On confirm, voids the item on the server. A successful
                                    // MSG_CANCEL_ORDER reply removes the record from the caller's
                                    // list and finishes this screen.
                                    new ServerRequestThread("/OrderItemToVoid.html",
                                            "&id=" + carRecord.getId() + "&empid=" + ApiClient.getEmployeeId() + "&stationid=" + carRecord.getStationid() + "&groupid=" + carRecord.getGroupid(),
                                            MSG_CANCEL_ORDER).start();
                                    dialog.dismiss();
                                }
                            });
                    cancelOrderDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    cancelOrderDialog.create().show();
                    return;
                case R.id.correct:
                    // Shows a notice that plate, contact and remarks may be changed, then swaps
                    // the header into edit mode.
                    ServiceUtils.showNoticeToast(sgConfirmMainActivity.this, "允许对包含车牌号、联系人、备注信息进行更新.");
                    showEditMode();
                    return;
                case R.id.detail:
                    // 2000 ms debounce on the shared lastClickTime. A click within that window of
                    // any debounced click is ignored.
                    if (System.currentTimeMillis() - lastClickTime > 2000) {
                        lastClickTime = System.currentTimeMillis();
                    } else
                        return;

                    // Opens the detail screen with this record. That screen is started without a
                    // result, so nothing reloads when it closes.
                    intent = new Intent(sgConfirmMainActivity.this,
                            display_kq_detail_activity.class);
                    extras = new Bundle();
                    extras.putSerializable("CarRecord", carRecord);
                    intent.putExtras(extras);
                    startActivity(intent);
                    return;
                case R.id.usedcard:
                    // Same debounce before opening the used-card screen with this record.
                    if (System.currentTimeMillis() - lastClickTime > 2000) {
                        lastClickTime = System.currentTimeMillis();
                    } else
                        return;

                    intent = new Intent(sgConfirmMainActivity.this,
                            displayUsedCardActivity.class);
                    extras = new Bundle();
                    extras.putSerializable("CarRecord", carRecord);
                    intent.putExtras(extras);
                    startActivity(intent);
                    return;
                case R.id.insurance_maturity:
                    // Opens a date picker bound to the insurance field and enters edit mode, so
                    // the picked date is posted by the next save.
                    ServiceUtils.showDatePicker(sgConfirmMainActivity.this,insuranceMaturityEdit);
                    showEditMode();
                    return;
                /*
                  修改车辆品牌
                 */
                case R.id.editBrandname:
                case R.id.editSeriesname:
                    // Brand and series share a longer 3000 ms debounce. The brand screen gets the
                    // record, crmCar and bCarinfo=true, and reports back as MSG_CHANGE_CAR_BRAND.
                    if (System.currentTimeMillis() - lastClickTime > 3000) {
                        lastClickTime = System.currentTimeMillis();
                    } else
                        return;

                    intent = new Intent(sgConfirmMainActivity.this,
                            carBrandSettingActivity.class);
                    extras = new Bundle();

                    extras.putSerializable("CarRecord", carRecord);
                    extras.putSerializable("CrmCar", crmCar);
                    extras.putBoolean("bCarinfo",true);
                    intent.putExtras(extras);
                    startActivityForResult(intent, MSG_CHANGE_CAR_BRAND);
                    return;
                // Opens the service-config screen. Its result, MSG_SAVE_SERVICE_CONFIG, triggers a
                // reload in onActivityResult.
                case R.id.editServiceConfig:
                    if (System.currentTimeMillis() - lastClickTime > 2000) {
                        lastClickTime = System.currentTimeMillis();
                    } else
                        return;

                    intent = new Intent(sgConfirmMainActivity.this,
                            changeServiceConfig.class);
                    extras = new Bundle();
                    extras.putSerializable("carRecord", carRecord);
                    intent.putExtras(extras);
                    startActivityForResult(intent, MSG_SAVE_SERVICE_CONFIG);
                    return;
                // Posts the current goods and staff as the service configuration; the reply
                // reloads the detail.
                case R.id.saveServiceConfig:
                    saveServiceConfig();
                    return;
                default:

            }
        }
    };


    /**
     * Handles tabs, navigation and image taps through onTouch. onTouch runs for every MotionEvent
     * of a gesture (down, any moves, up), so a branch can run more than once per tap. Returning
     * false leaves the event to the view's own handling.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (view.getId()) {
                // Each tab branch highlights its own tab (black on btn_focused), sets the other
                // three to white on black, and shows only its own panel.
                case R.id.serviceItem:
                    serviceTab.setTextColor(getResources().getColor(
                            R.color.black));
                    serviceTab.setBackgroundColor(getResources().getColor(
                            R.color.btn_focused));

                    pjTab.setTextColor(getResources().getColor(
                            R.color.white));
                    pjTab.setBackgroundColor(getResources().getColor(
                            R.color.black));

                    userTab.setTextColor(getResources().getColor(
                            R.color.white));
                    userTab.setBackgroundColor(getResources().getColor(
                            R.color.black));

                    partsTab.setTextColor(getResources().getColor(
                            R.color.white));
                    partsTab.setBackgroundColor(getResources().getColor(
                            R.color.black));

                    partsDisplay.setVisibility(View.GONE);
                    xmDisplay.setVisibility(View.VISIBLE);
                    pjDisplay.setVisibility(View.GONE);
                    userDisplay.setVisibility(View.GONE);
                    return false;
                // Goods tab: same swap, with pjDisplay as the visible panel.
                case R.id.pjItem:
                    pjTab.setTextColor(getResources().getColor(
                            R.color.black));
                    pjTab.setBackgroundColor(getResources().getColor(
                            R.color.btn_focused));

                    serviceTab.setTextColor(getResources().getColor(
                            R.color.white));
                    serviceTab.setBackgroundColor(getResources().getColor(
                            R.color.black));

                    userTab.setTextColor(getResources().getColor(
                            R.color.white));
                    userTab.setBackgroundColor(getResources().getColor(
                            R.color.black));

                    partsTab.setTextColor(getResources().getColor(
                                                    R.color.white));
                    partsTab.setBackgroundColor(getResources().getColor(
                                                    R.color.black));

                    partsDisplay.setVisibility(View.GONE);
                    xmDisplay.setVisibility(View.GONE);
                    pjDisplay.setVisibility(View.VISIBLE);
                    userDisplay.setVisibility(View.GONE);
                    return false;
                // Parts tab: same swap, with partsDisplay as the visible panel.
                case R.id.partsItem:
                    partsTab.setTextColor(getResources().getColor(
                            R.color.black));
                    partsTab.setBackgroundColor(getResources().getColor(
                            R.color.btn_focused));

                    serviceTab.setTextColor(getResources().getColor(
                            R.color.white));
                    serviceTab.setBackgroundColor(getResources().getColor(
                            R.color.black));

                    pjTab.setTextColor(getResources().getColor(
                            R.color.white));
                    pjTab.setBackgroundColor(getResources().getColor(
                            R.color.black));

                    userTab.setTextColor(getResources().getColor(
                            R.color.white));
                    userTab.setBackgroundColor(getResources().getColor(
                            R.color.black));

                    partsDisplay.setVisibility(View.VISIBLE);
                    xmDisplay.setVisibility(View.GONE);
                    pjDisplay.setVisibility(View.GONE);
                    userDisplay.setVisibility(View.GONE);
                    // The parts tab also hides the spacer and the save-config button. No other
                    // branch shows them again, so they stay hidden after switching tabs.
                    whitespaceView.setVisibility(View.GONE);
                    saveServiceConfigButton.setVisibility(View.GONE);
                    return false;
                // Staff tab: same swap, with userDisplay as the visible panel.
                case R.id.userItem:
                    pjTab.setTextColor(getResources().getColor(
                            R.color.white));
                    pjTab.setBackgroundColor(getResources().getColor(
                            R.color.black));

                    serviceTab.setTextColor(getResources().getColor(
                            R.color.white));
                    serviceTab.setBackgroundColor(getResources().getColor(
                            R.color.black));

                    userTab.setTextColor(getResources().getColor(
                            R.color.black));
                    userTab.setBackgroundColor(getResources().getColor(
                            R.color.btn_focused));

                    partsTab.setTextColor(getResources().getColor(
                                                    R.color.white));
                    partsTab.setBackgroundColor(getResources().getColor(
                                                    R.color.black));

                    partsDisplay.setVisibility(View.GONE);
                    xmDisplay.setVisibility(View.GONE);
                    pjDisplay.setVisibility(View.GONE);
                    userDisplay.setVisibility(View.VISIBLE);
                    return false;
                case R.id.goback:
                    onBackPressed();
                    return false;
                // Refresh starts a new detail fetch. The toast appears immediately, before the
                // reply has arrived.
                case R.id.refresh:
                    loadProcedures(orderItemId,serviceId);
                    ServiceUtils.showNoticeToast(sgConfirmMainActivity.this, "刷新完成.");
                    return false;
                // Tapping the loaded car image opens it in the image viewer screen with this
                // record.
                case R.id.networkImageView:
                    Intent intent = new Intent(
                            sgConfirmMainActivity.this,
                            displayCarImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CarRecord", carRecord);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    return false;
                // The placeholder opens the camera at once. The retake icon below asks for
                // confirmation first.
                case R.id.imageView:
                    openCamera();
                    return false;
                case R.id.camera:
                    DialogHelper.DialogBuilder dialog = new DialogHelper.DialogBuilder(sgConfirmMainActivity.this);
                    dialog.setTitle("提示");
                    dialog.setMessage("确认重新拍摄?");
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            });
                    dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openCamera();
                            dialog.dismiss();

                        }
                    });
                    dialog.create().show();
                    return false;
                default:
                    return false;
            }
        }
    };


    /**
     * Created as a field during construction on the main thread, so it uses the main Looper and
     * loadResponse runs on the UI thread. String.valueOf turns a null obj into the text null; that
     * is not empty, so it reaches the JSON parsing in loadResponse.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadResponse(String.valueOf(msg.obj).trim(), msg.what);
            super.handleMessage(msg);
        }
    };





    /**
     * Runs one request off the main thread and then posts one message, with what set to the
     * request code and obj set to the reply text. obj stays null when a MalformedURLException is
     * caught.
     */
    private class ServerRequestThread extends Thread {

        private String url;
        private String params;
        private Integer requestCode;

        private Map<String, String> paramMap;

        private Map<String, String> paramMap2;

        /**
         * Query-string form: params is a pre-built run of &key=value pairs sent with the given
         * url.
         */
        public ServerRequestThread(String url, String params, Integer requestCode) {
            this.url = url;
            this.params = params;
            this.requestCode = requestCode;
        }


        /**
         * Multipart form: paramMap maps file field names to local paths, and paramMap2 carries the
         * text fields.
         */
        public ServerRequestThread(String url, Map<String, String> paramMap,
                                   Map<String, String> paramMap2, Integer requestCode, Boolean ok) {
            this.paramMap = paramMap;
            this.paramMap2 = paramMap2;
            this.url = url;
            this.requestCode = requestCode;
        }

        public void run() {
            String json = null;
            String requestUrl;
            // The message is obtained before the request, so the reply and the failure case both
            // post through the same object.
            Message msg = uiHandler.obtainMessage();
            msg.what = requestCode;
            try {
                // Only the two multipart codes build their own endpoint from ApiClient.storeCode
                // and signKey. Every other code hands url, params and the code to
                // ApiClient.sendRequest.
                switch (requestCode) {
                    case MSG_CORRECT_CARNO:
                        DebugLog.log("MSG_CORRECT_CARNO url=[" + url + "]");
                        requestUrl = "http://app.repairshop.example:82/api/" + ApiClient.storeCode + "/CarNoRecovery.html?sign=" + ApiClient.signKey;
                        // postMultipart receives the text fields first and the file map second,
                        // the reverse of the constructor's order.
                        json = ApiClient.postMultipart(requestUrl, paramMap2, paramMap);
                        break;
                    case MSG_SAVE_ORDER_ITEM_INFO:
                        DebugLog.log("MSG_SAVE_ORDER_ITEM_INFO url=[" + url + "]");
                        requestUrl = "http://app.repairshop.example:82/api/" + ApiClient.storeCode + "/saveOrderItemInfo.html?sign=" + ApiClient.signKey;
                        json = ApiClient.postMultipart(requestUrl, paramMap2, paramMap);
                        break;
                    default:
                        json = ApiClient.sendRequest(url, params, "", requestCode);
                        break;
                }
                msg.obj = json;
            } catch (MalformedURLException e) {
                DebugLog.log("请求服务项目信息异常.");
            }

            // Posted after the try, so a caught MalformedURLException still produces a message,
            // with null obj.
            uiHandler.sendMessage(msg);
            // This Thread has no Runnable target, so super.run does nothing.
            super.run();
        }
    }


    /**
     * Lists gxRows, one row per procedure, inside the service row. A fresh view is inflated for
     * every position instead of recycling, so each row's listeners and visibility start from the
     * layout every time.
     */
    public class ProcedureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return gxRows.length();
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
        public View getView(final int position, View view, ViewGroup parent) {
            View newView1 = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.sg_confirm_main_activity_adapter_lv, null);

            // Rows alternate between tb1 and tb2 backgrounds by even and odd position.
            if (position % 2 == 0)
                newView1.setBackgroundColor(getResources().getColor(R.color.tb1));
            else
                newView1.setBackgroundColor(getResources().getColor(R.color.tb2));

            TextView procedurenameView = (TextView) newView1
                    .findViewById(R.id.procedurename);

            TextView repairgroupnameView = (TextView) newView1
                    .findViewById(R.id.repairgroupname);
            TextView stationnameView = (TextView) newView1.findViewById(R.id.stationname);

            TextView timespanView = (TextView) newView1.findViewById(R.id.timespan);

            Button startButton = (Button) newView1.findViewById(R.id.start);
            Button pauseButton = (Button) newView1.findViewById(R.id.pause);
            Button removeStationButton = (Button) newView1.findViewById(R.id.removestation);
            Button stopButton = (Button) newView1.findViewById(R.id.stop);

            TextView starttimeView = (TextView) newView1.findViewById(R.id.starttime);

            TextView pausetimeView = (TextView) newView1.findViewById(R.id.pausetime);

            TextView stoptimeView = (TextView) newView1.findViewById(R.id.stoptime);

            try {
                // gx is parsed once for display and is captured by the start check and the
                // name-touch handlers. The start, pause, stop and remove handlers parse gxRows at
                // position again when clicked, so they act on whatever gxRows holds at click time.
                final GxRecord gx = JSONHelper.parseObject(
                        (JSONObject) gxRows.opt(position), GxRecord.class);

                timespanView.setText(ServiceUtils.formatSeconds(gx.getTimespan()));
                procedurenameView.setText(ServiceUtils.trimOrEmpty(gx.getProcedurename()));

                // The station name shows only when the station is assigned (stationstatus 1) or
                // the procedure has status 4; otherwise the cell reads as awaiting assignment.
                if (gx.getStationstatus().equals("1")
                        || gx.getStatus().intValue() == 4) {
                    stationnameView.setText(ServiceUtils.trimOrEmpty(gx.getStationname()));
                } else {
                    stationnameView.setText("待指派");
                }
                repairgroupnameView.setText(ServiceUtils.trimOrEmpty(gx.getRepairgroupname()));

                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no station assigned (stationstatus 0), start opens the station
                        // picker instead of changing status; its result reloads the detail.
                        if (gx.getStationstatus().equals("0")) {
                            Intent intent = new Intent(sgConfirmMainActivity.this,
                                    reConfigGwActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("gxRecord", gx);
                            bundle.putString("servicetypeid", carRecord.getServicetypeid());
                            bundle.putBoolean("isCarRecord", false);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, MSG_RECONFIG_STATION);
                            return;
                        }

                        try {
                            GxRecord gx = JSONHelper.parseObject(
                                    (JSONObject) gxRows.opt(position), GxRecord.class);
                            // Start moves a procedure from status 2 to 3, pause from 3 to 2, and
                            // stop from 3 to 4; any other current status only shows a notice.
                            // Start and stop reply on MSG_PUT_UPDATE_STATION_STATUS, which reloads
                            // on success.
                            if (gx.getStatus().intValue() == 2) {
                                new ServerRequestThread("/updateProcedureStatus.html",
                                        "&orderid=" + carRecord.getOrderid() +
                                                "&midtypeid=" + carRecord.getServiceid() +
                                                "&ProcedureID=" + gx.getId() + "&status=3",
                                        MSG_PUT_UPDATE_STATION_STATUS).start();
                            }else{
                                ServiceUtils.showNoticeToast(sgConfirmMainActivity.this, "工序状态信息有误.");
                            }
                        } catch (JSONException e) {
                            DebugLog.log("Err.sgConfirmMainActivity Format Error.start");
                        }
                    }
                });

                pauseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            GxRecord gx = JSONHelper.parseObject(
                                    (JSONObject) gxRows.opt(position), GxRecord.class);
                            // Pause replies on its own code. On success, loadResponse offers to
                            // release the station using carRecord's procedure id, which comes from
                            // the last load's current row rather than from this row.
                            if (gx.getStatus().intValue() == 3) {
                                new ServerRequestThread("/updateProcedureStatus.html",
                                        "&orderid=" + carRecord.getOrderid() +
                                                "&midtypeid=" + carRecord.getServiceid() +
                                                "&ProcedureID=" + gx.getId() + "&status=2",
                                        MSG_PUT_UPDATE_STATUS_PAUSE).start();
                            }else{
                                ServiceUtils.showNoticeToast(sgConfirmMainActivity.this, "工序状态信息有误.");
                            }
                        } catch (JSONException e) {
                            DebugLog.log("Err.sgConfirmMainActivity Format Error.start");
                        }
                    }
                });

                removeStationButton.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        try {
                            GxRecord gx = JSONHelper.parseObject(
                                    (JSONObject)gxRows.opt(position), GxRecord.class);
                            // Asks whether to release the station for this row's procedure.
                            // Declining reloads; accepting closes the screen once the server
                            // confirms.
                            showRemoveStationDialog(gx.getId());
                        } catch (JSONException e) {
                            DebugLog.log("Err.sgConfirmMainActivity Format Error.start");
                        }

                    }

                });

                stopButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            GxRecord gx = JSONHelper.parseObject(
                                    (JSONObject) gxRows.opt(position), GxRecord.class);
                            // Stop is allowed only from status 3, and the reply reloads so the row
                            // shows its end time.
                            if (gx.getStatus().intValue() == 3) {
                                new ServerRequestThread("/updateProcedureStatus.html",
                                        "&orderid=" + carRecord.getOrderid()
                                                + "&midtypeid=" + carRecord.getServiceid() +
                                                "&ProcedureID=" + gx.getId() + "&status=4",
                                        MSG_PUT_UPDATE_STATION_STATUS).start();
                            }else{
                                ServiceUtils.showNoticeToast(sgConfirmMainActivity.this, "工序状态信息有误.");
                            }
                        } catch (JSONException e) {
                            DebugLog.log("Err.sgConfirmMainActivity Format Error.start");
                        }

                    }

                });

                // Button states by status. Status 4 hides the three action buttons and shows the
                // start and stop times. Statuses 3 and 2 depend on whether a station is assigned
                // and whether this is the current procedure. Status 1 and any other value grey out
                // all three, using setClickable(false) with black text on the autologin colour.
                switch (gx.getStatus().intValue()) {
                    // pausetimeView is made visible for finished rows, but no text is set on it
                    // here.
                    case 4:
                        startButton.setVisibility(View.GONE);
                        pauseButton.setVisibility(View.GONE);
                        stopButton.setVisibility(View.GONE);
                        starttimeView.setVisibility(View.VISIBLE);
                        pausetimeView.setVisibility(View.VISIBLE);
                        stoptimeView.setVisibility(View.VISIBLE);

                        starttimeView.setText(ServiceUtils.formatShortDateTime(gx.getRepairstart(), false));
                        stoptimeView.setText(ServiceUtils.formatShortDateTime(gx.getRepairend(), false));
                        break;
                    // For status 3, a station counts as unassigned when stationstatus is 0 or the
                    // literal text null. On the current procedure, start stays available so a
                    // station can be picked, and pause is greyed; on other procedures all three
                    // are greyed.
                    case 3:
                        // 加工
                        if (gx.getStationstatus().equals("0") || gx.getStationstatus().equals("null")) {
                            if (gx.getIscurrent().intValue() == 1) {
                                startButton.setVisibility(View.VISIBLE);
                                starttimeView.setVisibility(View.GONE);
                                pauseButton.setClickable(false);
                                pauseButton.setTextColor(getResources().getColor(R.color.black));
                                pauseButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                            } else {
                                startButton.setClickable(false);
                                pauseButton.setClickable(false);
                                stopButton.setClickable(false);
                                startButton.setTextColor(getResources().getColor(R.color.black));
                                startButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                                pauseButton.setTextColor(getResources().getColor(R.color.black));
                                pauseButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                                stopButton.setTextColor(getResources().getColor(R.color.black));
                                stopButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                            }
                        } else {
                            // Assigned and current: the start button gives way to the start time,
                            // leaving pause and stop as laid out.
                            if (gx.getIscurrent().intValue() == 1) {
                                startButton.setVisibility(View.GONE);
                                starttimeView.setVisibility(View.VISIBLE);
                                starttimeView.setText(ServiceUtils.formatShortDateTime(gx.getRepairstart(), false));
                            } else {
                                startButton.setClickable(false);
                                pauseButton.setClickable(false);
                                stopButton.setClickable(false);
                                startButton.setTextColor(getResources().getColor(R.color.black));
                                startButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                                pauseButton.setTextColor(getResources().getColor(R.color.black));
                                pauseButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                                stopButton.setTextColor(getResources().getColor(R.color.black));
                                stopButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                            }
                        }
                        break;
                    // Status 2 follows the same assigned/current split as status 3.
                    case 2:
                        // Unassigned and current: pause is shown but greyed, and the
                        // remove-station button is hidden, since there is no station to leave.
                        if (gx.getStationstatus().equals("0") || gx.getStationstatus().equals("null")) {
                            if (gx.getIscurrent().intValue() == 1) {
                                pauseButton.setVisibility(View.VISIBLE);
                                removeStationButton.setVisibility(View.GONE);
                                pauseButton.setClickable(false);
                                pauseButton.setTextColor(getResources().getColor(R.color.black));
                                pauseButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                            } else {
                                startButton.setClickable(false);
                                pauseButton.setClickable(false);
                                stopButton.setClickable(false);
                                startButton.setTextColor(getResources().getColor(R.color.black));
                                startButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                                pauseButton.setTextColor(getResources().getColor(R.color.black));
                                pauseButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                                stopButton.setTextColor(getResources().getColor(R.color.black));
                                stopButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                            }

                        } else {
                            // Assigned and current: remove-station replaces pause, so a paused
                            // procedure can give up its station.
                            if (gx.getIscurrent().intValue() == 1) {
                                pauseButton.setVisibility(View.GONE);
                                removeStationButton.setVisibility(View.VISIBLE);
                            } else {
                                startButton.setClickable(false);
                                pauseButton.setClickable(false);
                                stopButton.setClickable(false);
                                startButton.setTextColor(getResources().getColor(R.color.black));
                                startButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                                pauseButton.setTextColor(getResources().getColor(R.color.black));
                                pauseButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                                stopButton.setTextColor(getResources().getColor(R.color.black));
                                stopButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                            }
                        }
                        break;
                    // Status 1 and unknown statuses get every action greyed out.
                    case 1:
                        startButton.setClickable(false);
                        pauseButton.setClickable(false);
                        stopButton.setClickable(false);
                        startButton.setTextColor(getResources().getColor(R.color.black));
                        startButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                        pauseButton.setTextColor(getResources().getColor(R.color.black));
                        pauseButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                        stopButton.setTextColor(getResources().getColor(R.color.black));
                        stopButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                        break;
                    default:
                        startButton.setClickable(false);
                        pauseButton.setClickable(false);
                        stopButton.setClickable(false);
                        startButton.setTextColor(getResources().getColor(R.color.black));
                        startButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                        pauseButton.setTextColor(getResources().getColor(R.color.black));
                        pauseButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                        stopButton.setTextColor(getResources().getColor(R.color.black));
                        stopButton.setBackgroundColor(getResources().getColor(R.color.autologin));
                        break;
                }

                // Only procedures with status 2 or 3 let the user re-pick the station or the
                // repair group by touching those cells. Both screens report back through
                // onActivityResult, which reloads the detail.
                if (gx.getStatus().intValue() == 2 || gx.getStatus().intValue() == 3) {
                    stationnameView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View arg0, MotionEvent arg1) {
                            Intent intent = new Intent(sgConfirmMainActivity.this,
                                    reConfigGwActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("gxRecord", gx);
                            bundle.putString("servicetypeid", carRecord.getServicetypeid());
                            bundle.putBoolean("isCarRecord", false);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, MSG_RECONFIG_STATION);
                            return false;
                        }
                    });


                    // The group picker gets only the procedure record, without service type or the
                    // isCarRecord flag.
                    repairgroupnameView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            Intent intent = new Intent(
                                    sgConfirmMainActivity.this,
                                    reConfigBzActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("gxRecord", gx);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, MSG_REGET_PROCEDURE);
                            return false;
                        }
                    });
                }
            } catch (JSONException e) {
                // If the row fails to parse, it keeps the layout's default texts and no listeners.
                DebugLog.log("Err.sgConfirmMainActivity Format Error.getview");
            }

            // Returned even after a parse failure, so the list always has a view for every index.
            return newView1;
        }
    }


    /**
     * Cached child views of a staff row, stored as the row's tag so recycled rows skip
     * findViewById.
     */
    private static class UserViewHolder {
        private TextView noView;

        private TextView orgnameView;

        private TextView empnoView;

        private TextView empnameView;

        private TextView sexView;

        private TextView mobileView;

        private ImageView delView;
    }


    /**
     * Binds xmRecordItem.userITEMS, the staff on the current procedure as chosen in
     * loadOrderDetail.
     */
    public class UserItemAdapter extends BaseAdapter {

        /**
         * getCount also refreshes the staff tab caption, because ListView calls it whenever it
         * lays out or the data changes.
         */
        @Override
        public int getCount() {

            userTab.setText("施工人员信息(" + xmRecordItem.userITEMS.size() + ")");
            return xmRecordItem.userITEMS.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            UserViewHolder userViewHolder;
            // A new row is inflated only when there is none to recycle. Recycled rows reuse the
            // holder from their tag.
            if (view == null) {
                userViewHolder = new UserViewHolder();
                view = LayoutInflater.from(sgConfirmMainActivity.this).inflate(
                        R.layout.jd_user_item_adapter, null);
                userViewHolder.noView = (TextView) view.findViewById(R.id.no);
                userViewHolder.orgnameView = (TextView) view
                        .findViewById(R.id.orgname);
                userViewHolder.empnoView = (TextView) view.findViewById(R.id.empno);
                userViewHolder.empnameView = (TextView) view.findViewById(R.id.empname);
                userViewHolder.sexView = (TextView) view.findViewById(R.id.sex);
                userViewHolder.mobileView = (TextView) view.findViewById(R.id.mobile);
                userViewHolder.delView =  (ImageView) view.findViewById(R.id.del);
                view.setTag(userViewHolder);
            } else {
                userViewHolder = (UserViewHolder) view.getTag();
            }
            // The background is set on every bind because a recycled row may come from a position
            // of the other parity.
            if (position % 2 == 0)
                view.setBackgroundColor(getResources().getColor(R.color.tb1));
            else
                view.setBackgroundColor(getResources().getColor(R.color.tb2));

            // Row numbers are 1-based.
            userViewHolder.noView.setText(String.valueOf(position + 1));
            userViewHolder.orgnameView.setText(ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS
                    .get(position).getOrgname()));
            userViewHolder.empnoView.setText(ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS
                    .get(position).getEmpno()));
            userViewHolder.empnameView.setText(ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS
                    .get(position).getRealname()));
            // The view held in sexView shows the procedure name that loadOrderDetail attached to
            // the user.
            userViewHolder.sexView.setText(ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS
                    .get(position).getProcedurename()));
            userViewHolder.mobileView.setText(ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS.get(position).getMobile()));

            return view;
        }
    }


    /**
     * Cached child views of a goods row; only some are filled by ProductItemAdapter.
     */
    private static class ProductViewHolder {

        private TextView noView;

        private TextView nameView;

        private TextView unitView;

        private TextView sttsrvamtView;

        private TextView ptidView;

        private ImageView addButton;

        private ImageView reduceButton;

        private EditText quantityEdit;

        private EditText salepriceEdit;

        private CheckBox giftCheck;

        private ImageView delButton;
    }

    /**
     * Cached child views of a parts row. PartsItemAdapter hides the editing controls and fills the
     * rest.
     */
    private static class PartsViewHolder {

        private TextView noView;

        private TextView itemnameView;

        private TextView partsidView;

        private TextView partsnameView;

        private TextView quantityView;

        private ImageView addView;

        private ImageView delView;

        private TextView spaceView;

        private TextView space1View;

        private ImageView reduceView;

        private EditText salepriceEdit;

        private CheckBox giftCheck;

        private Button configButton;

        private TextView sttsrvamtView;
    }

    // 配件明细
    public class ProductItemAdapter extends BaseAdapter {

        /**
         * Rewrites the goods tab caption with the number of rows in the static productITEMS list,
         * which counts one row per batch.
         */
        @Override
        public int getCount() {
            pjTab.setText("配件明细(" + xmRecordItem.productITEMS.size() + ")");
            return xmRecordItem.productITEMS.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            // Same holder-and-recycle pattern as the staff list.
            ProductViewHolder productViewHolder;
            if (view == null) {
                productViewHolder = new ProductViewHolder();
                view = LayoutInflater.from(sgConfirmMainActivity.this).inflate(
                        R.layout.jd_product_item_adapter, null);
                productViewHolder.noView = (TextView) view.findViewById(R.id.no);
                productViewHolder.ptidView = (TextView) view
                        .findViewById(R.id.ptid);
                productViewHolder.nameView = (TextView) view.findViewById(R.id.name);
                productViewHolder.unitView = (TextView) view.findViewById(R.id.unit);
                productViewHolder.salepriceEdit = (EditText) view.findViewById(R.id.saleprice);
                productViewHolder.giftCheck = (CheckBox) view.findViewById(R.id.isgift);
                productViewHolder.quantityEdit = (EditText) view.findViewById(R.id.quantity);
                productViewHolder.sttsrvamtView = (TextView) view.findViewById(R.id.sttsrvamt);
                productViewHolder.delButton =  (ImageView) view.findViewById(R.id.del);
                productViewHolder.addButton =  (ImageView) view.findViewById(R.id.add);
                productViewHolder.reduceButton = (ImageView) view.findViewById(R.id.reduce);
                view.setTag(productViewHolder);
            } else {
                productViewHolder = (ProductViewHolder) view.getTag();
            }

            if (position % 2 == 0)
                view.setBackgroundColor(getResources().getColor(R.color.tb1));
            else
                view.setBackgroundColor(getResources().getColor(R.color.tb2));

            // Price editing is blocked for package items and fixed-price items by making the field
            // non-focusable.
            if (ServiceUtils.isTrueFlag(xmRecordItem.productITEMS.get(position).getPackageitemid())
                    || ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getIsfixpric()).equals("1")) {
                productViewHolder.salepriceEdit.setFocusable(false);
                productViewHolder.salepriceEdit.setFocusableInTouchMode(false);
            }

            productViewHolder.noView.setText(String.valueOf(position + 1));
            productViewHolder.ptidView.setText(ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getObkid()));

            // The display name is the item name in brackets plus the product name; for example,
            // item Wash and product Wax give [Wash]-Wax, and a package row gets the package prefix
            // in front of that.
            String name = "[" + ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getItemname())
                    + "]-"
                    + ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getProductname());

            if (ServiceUtils.isTrueFlag(xmRecordItem.productITEMS.get(position).getPackageitemid())) {
                name = "[套餐]-" + name;
            }
            // Only rows with pfid 50, a ptid other than 5014 and a non-empty factory date get a
            // red DOT suffix; every other case shows the plain name.
            if (ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getPfid()).equals("50")) {
                if (!ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getPtid()).equals("5014")) {
                    if (ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getFactorydate()).length() > 0) {
                        String dot = " DOT:" + ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getFactorydate());
                        Spannable span = new SpannableString(dot);
                        span.setSpan(new ForegroundColorSpan(Color.RED), 0, dot.length(),
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        productViewHolder.nameView.setText(name);
                        productViewHolder.nameView.append(span);
                    } else {
                        productViewHolder.nameView.setText(name);
                    }
                } else {
                    productViewHolder.nameView.setText(name);
                }
            } else {
                productViewHolder.nameView.setText(name);
            }

            // The gift box is set both ways on every bind, so a recycled row never keeps the
            // previous row's tick.
            if (ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getIsgift()).equals("1"))
                productViewHolder.giftCheck.setChecked(true);
            else
                productViewHolder.giftCheck.setChecked(false);

            // The price shown is the stored sale price; any edit in this field is not written back
            // to the product.
            productViewHolder.salepriceEdit.setText(ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS
                    .get(position).getSaleprice()));
            // The unit cell is always blank.
            productViewHolder.unitView.setText("");
            // The amount uses the price text just set, times the rounded quantity, then rounds
            // again. For example, a price of 12.5 and a quantity of 2 multiply to 25 before the
            // final rounding helper.
            productViewHolder.sttsrvamtView.setText(String.valueOf(ServiceUtils.roundToTwoDecimals(
                    ServiceUtils.parseRoundedDouble(productViewHolder.salepriceEdit.getText().toString()) *
                            ServiceUtils.roundToTwoDecimals(xmRecordItem.productITEMS.get(position).getQuantity())
            )));

            // Quantity is shown through the same rounding helper, converted to text.
            productViewHolder.quantityEdit.setText(ServiceUtils.roundToTwoDecimals(
                    xmRecordItem.productITEMS.get(position).getQuantity()).toString());
            return view;
        }
    }

    // 施工项目
    public class ServiceItemAdapter extends BaseAdapter {

        /**
         * The service list always has exactly one row, the order item's service, which nests the
         * procedures.
         */
        @Override
        public int getCount() {
            serviceTab.setText("施工项目(1)");
            return 1;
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
         * Inflates a new row on every call, so a fresh ProcedureAdapter is attached each time the
         * row is drawn.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View newView2 = LayoutInflater.from(sgConfirmMainActivity.this).inflate(
                    R.layout.sg_car_service_main_activity_adapter, null);

            // Same tb1/tb2 alternation as the other lists; with one row it is always tb1.
            int color = position % 2 == 0 ? R.color.tb1 : R.color.tb2;
            newView2.setBackgroundColor(getResources().getColor(color));
            TextView itemView = (TextView) newView2
                    .findViewById(R.id.ServiceItem);
            ListView itemsListView = (ListView) newView2
                    .findViewById(R.id.ServiceItems);
            // Any exception while reading the mid type name falls back to a generic label.
            try {
                itemView.setText(ServiceUtils.trimOrEmpty(carRecord.getMidtypename()));

            } catch (Exception e) {
                itemView.setText("项目");
            }

            // The label height grows with the procedure count, in pixels. On 1920 screens it is
            // count × 90; on 1280 screens count × (int)(50 × scale); otherwise count × (int)(40 ×
            // scale). Example: 3 procedures, a 1280 screen and scale 1.5 give 3 × 75 = 225.
            if (gxRows.length() > 0) {
                int avg = 0;
                if (ApiClient.isScreen1920) {
                    avg = gxRows.length() * 90;
                } else {
                    if (ApiClient.isScreen1280)
                        avg = gxRows.length() * (int) (50F * ApiClient.scale);
                    else
                        avg = gxRows.length() * (int) (40F * ApiClient.scale);
                }
                itemView.setHeight(avg);
                // With no procedures, the nested list gets no adapter and the label keeps its
                // layout height.
                itemsListView.setAdapter(new ProcedureAdapter());
            }
            return newView2;
        }
    }

    // 配件项目
    public class PartsItemAdapter extends BaseAdapter {

        /**
         * Rewrites the parts tab caption from the string resource and the static parts count.
         */
        @Override
        public int getCount() {
            partsTab.setText(getResources().getString(R.string.partsitem_string) + "("
                    + jdServiceRecordItem.partsITEMS.size() + ")");
            return jdServiceRecordItem.partsITEMS.size();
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
         * Parts rows are read-only here: price, amount, config, add, reduce and delete are hidden
         * on every bind, and the two spacers take their place.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            PartsViewHolder partsViewHolder;
            if (view == null) {
                partsViewHolder = new PartsViewHolder();
                view = LayoutInflater.from(sgConfirmMainActivity.this).inflate(
                        R.layout.jd_parts_item_adapter, null);
                partsViewHolder.noView = (TextView) view.findViewById(R.id.no);
                partsViewHolder.itemnameView = (TextView) view.findViewById(R.id.itemname);
                partsViewHolder.partsidView = (TextView) view.findViewById(R.id.partsid);
                partsViewHolder.partsnameView = (TextView) view.findViewById(R.id.partsname);
                partsViewHolder.salepriceEdit = (EditText) view.findViewById(R.id.saleprice);
                partsViewHolder.giftCheck = (CheckBox) view.findViewById(R.id.isgift);
                partsViewHolder.sttsrvamtView = (TextView) view.findViewById(R.id.sttsrvamt);
                partsViewHolder.reduceView = (ImageView) view.findViewById(R.id.reduce);
                partsViewHolder.quantityView = (TextView) view.findViewById(R.id.quantity);
                partsViewHolder.addView = (ImageView) view.findViewById(R.id.add);
                partsViewHolder.delView = (ImageView) view.findViewById(R.id.del);
                partsViewHolder.spaceView = (TextView) view.findViewById(R.id.space);
                partsViewHolder.space1View = (TextView) view.findViewById(R.id.space1);
                partsViewHolder.configButton = (Button) view.findViewById(R.id.btnPjConfig);
                view.setTag(partsViewHolder);
            } else {
                partsViewHolder = (PartsViewHolder) view.getTag();
            }

            if (position % 2 == 0)
                view.setBackgroundColor(getResources().getColor(R.color.tb1));
            else
                view.setBackgroundColor(getResources().getColor(R.color.tb2));

            partsViewHolder.salepriceEdit.setVisibility(View.GONE);
            partsViewHolder.sttsrvamtView.setVisibility(View.GONE);
            partsViewHolder.configButton.setVisibility(View.GONE);
            partsViewHolder.addView.setVisibility(View.GONE);
            partsViewHolder.reduceView.setVisibility(View.GONE);
            partsViewHolder.delView.setVisibility(View.GONE);
            partsViewHolder.spaceView.setVisibility(View.VISIBLE);
            partsViewHolder.space1View.setVisibility(View.VISIBLE);

            // Row numbers are 1-based; the item name is the order item's service name, set in
            // loadPartsItems.
            partsViewHolder.noView.setText(String.valueOf(position + 1));
            partsViewHolder.itemnameView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getItemname()));
            partsViewHolder.partsidView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getPartsid()));

            // Package parts get the package prefix directly before the part name, without a
            // separator.
            if (ServiceUtils.isTrueFlag(jdServiceRecordItem.partsITEMS.get(position).getPackageitemid()))
                partsViewHolder.partsnameView.setText("[套餐]" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getPartsname()));
            else
                partsViewHolder.partsnameView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getPartsname()));

            if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getIsgift()).equals("1"))
                partsViewHolder.giftCheck.setChecked(true);
            else
                partsViewHolder.giftCheck.setChecked(false);

            // Quantity goes through normalizeInteger before display.
            partsViewHolder.quantityView.setText(ServiceUtils.normalizeInteger(
                    jdServiceRecordItem.partsITEMS.get(position).getQuantity()).toString());
            return view;
        }
    }

                ////////////////start 功能相关的函数定义///////////////////////

    /*
        加载该工单对应的施工人员，已经选择的工序
     */
    private void loadWorkingEmps(final JSONArray rows) {
        // Rebuilds the static working-record list from allrepairemps. loadOrderDetail matches
        // staff against it by employee id and current procedure id. Rows that fail to parse are
        // dropped without a log.
        xmRecordItem.tmpWorkingRecord.clear();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject jsonObject = (JSONObject) rows.opt(i);
            try {
                EmpsRecord workdb = JSONHelper.parseObject(jsonObject, EmpsRecord.class);
                xmRecordItem.tmpWorkingRecord.add(workdb);
            } catch (JSONException ex) {
            }
        }
    }
    /*
        清空所有存储的施工人员，项目
     */
    private void clearItemLists() {
        // Empties the static lists that other screens also read. tmpWorkingRecord is not cleared
        // here; loadWorkingEmps rebuilds it only when allrepairemps has rows.
        xmRecordItem.userITEMS.clear();
        xmRecordItem.tmpUserITEMS.clear();
        xmRecordItem.tmpGroupITEMS.clear();
        xmRecordItem.productITEMS.clear();
        xmRecordItem.tmpSelectedProductITEMS.clear();

        // The jd lists are cleared too, including jd productITEMS, which loadProductItems itself
        // does not clear.
        jdServiceRecordItem.productITEMS.clear();
        jdServiceRecordItem.partsITEMS.clear();
        jdServiceRecordItem.tmpSelectedPartsITEMS.clear();
    }

    /*
       查询配件明细
    */
    private void loadProductItems(final JSONArray productRows) {
        // Turns the goods array into parallel rows in xmRecordItem and jdServiceRecordItem. It
        // clears only the xm list; the jd product list relies on the clearItemLists call at the
        // start of loadProcedures.
        xmRecordItem.productITEMS.clear();
        for (int i = 0; i < productRows.length(); i++) {
            xmProductRecord product = null;
            jdServiceProduct jdproduct = null;
            JSONObject jsonObject = (JSONObject) productRows.opt(i);
            try {
                // Each JSON object is parsed twice, once into each record type. If either parse
                // fails, the whole product is skipped.
                product = JSONHelper.parseObject(jsonObject, xmProductRecord.class);
                jdproduct = JSONHelper.parseObject(jsonObject, jdServiceProduct.class);
                // The jd copy takes its display name from the xm parse and its service fields from
                // carRecord.
                jdproduct.setName(ServiceUtils.trimOrEmpty(product.getProductname()));
                jdproduct.setServicetypeid(carRecord.getServicetypeid());
                jdproduct.setServicename(carRecord.getServicename());
                jdproduct.setServiceid(carRecord.getServiceid());
                jdproduct.setMidtypeid(carRecord.getMidtypeid());

                // pfid and ptid are copied from the jd parse into the xm record, because the goods
                // adapter's DOT check reads them from the xm record.
                product.setPfid(ServiceUtils.trimOrEmpty(jdproduct.getPfid()));
                product.setPtid(ServiceUtils.trimOrEmpty(jdproduct.getPtid()));

            } catch (JSONException ex) {
                DebugLog.log("productRows format Error.");
                continue;
            }
            try {
                // A batchlist of 10 characters or fewer, such as [], counts as no batches, and the
                // product is added once as parsed.
                if (jsonObject.has("batchlist") && ServiceUtils.trimOrEmpty(jsonObject.getString("batchlist")).length() > 10) {
                    JSONArray batchs = new JSONArray(jsonObject.getString("batchlist"));
                    // Each batch becomes its own row. If a batch lacks one of the four keys,
                    // getString throws and the remaining batches of that product are skipped,
                    // while rows already added stay.
                    for (int k = 0; k < batchs.length(); k++) {
                        JSONObject record = (JSONObject) batchs.opt(k);
                        // A JSON round trip makes a new object for every batch. Adding the same
                        // instance repeatedly would leave all rows showing the last batch's
                        // values.
                        product = JSONHelper.parseObject(JSONHelper.toJSON(product), xmProductRecord.class);
                        jdproduct = JSONHelper.parseObject(JSONHelper.toJSON(jdproduct), jdServiceProduct.class);

                        // The batch's quantity, batch number, factory date and used-record id
                        // override the product's. For example, batches of 1 and 3 produce two rows
                        // with quantities 1 and 3.
                        product.setQuantity(ServiceUtils.parseRoundedDouble(record.getString("quantity")));
                        product.setBatchno(ServiceUtils.trimOrEmpty(record.getString("batchno")));
                        product.setFactorydate(ServiceUtils.trimOrEmpty(record.getString("factorydate")));
                        product.setUsedrecordid(ServiceUtils.trimOrEmpty(record.getString("usedrecordid")));

                        jdproduct.setQuantity(ServiceUtils.parseRoundedDouble(record.getString("quantity")));
                        jdproduct.setBatchno(ServiceUtils.trimOrEmpty(record.getString("batchno")));
                        jdproduct.setFactorydate(ServiceUtils.trimOrEmpty(record.getString("factorydate")));
                        jdproduct.setUsedrecordid(ServiceUtils.trimOrEmpty(record.getString("usedrecordid")));
                        jdServiceRecordItem.addProductItem(jdproduct);
                        xmRecordItem.addProductItem(product);
                    }
                } else {
                    // Without batches, both records are added once with the quantities from the
                    // product JSON.
                    xmRecordItem.addProductItem(product);
                    jdServiceRecordItem.addProductItem(jdproduct);
                }
            } catch (JSONException ex) {

            }
        }
        // A new adapter is set after every load, so the goods tab caption refreshes with the new
        // count.
        productAdapter = new ProductItemAdapter();
        pjList.setAdapter(productAdapter);
    }

    private void loadPartsItems(final JSONArray partsRows) {
        // Rebuilds the static parts list from the parts array. Every row takes the item name and
        // service ids from carRecord, and a row missing a key is logged and skipped.
        jdServiceRecordItem.partsITEMS.clear();
        for (int i = 0; i < partsRows.length(); i++) {
            JSONObject jsonObject = (JSONObject) partsRows.opt(i);
            PartsRecord parts = new PartsRecord();
            try {
                parts.setId(jsonObject.getString("id"));
                parts.setOrderid(jsonObject.getString("orderid"));
                parts.setOrderitemid(jsonObject.getString("orderitemid"));
                parts.setItemname(ServiceUtils.trimOrEmpty(carRecord.getServicename()));
                parts.setPartsid(ServiceUtils.trimOrEmpty(jsonObject.getString("partsid")));
                parts.setPartsname(ServiceUtils.trimOrEmpty(jsonObject.getString("partsname")));
                // The quantity is stored as an Integer after defaultZero, unlike the goods
                // quantity, which is a rounded double.
                parts.setQuantity(Integer.valueOf(ServiceUtils.defaultZero(jsonObject.getString("quantity"))));
                parts.setSaleprice(ServiceUtils.trimOrEmpty(jsonObject.getString("saleprice")));
                parts.setSttsrvamt(ServiceUtils.trimOrEmpty(jsonObject.getString("sttsrvamt")));
                parts.setServicetypeid(ServiceUtils.trimOrEmpty(carRecord.getServicetypeid()));// 产品分类ID
                parts.setServiceid(ServiceUtils.trimOrEmpty(carRecord.getServiceid()));// 施工项目ID
                parts.setMidtypeid(ServiceUtils.trimOrEmpty(carRecord.getMidtypeid()));// 二级项目ID

                parts.setPackageitemid(ServiceUtils.trimOrEmpty(jsonObject.getString("packageitemid")));
                parts.setIsgift(ServiceUtils.trimOrEmpty(jsonObject.getString("isgift")));

                // Only rows that parsed completely are added.
                jdServiceRecordItem.addPartsItem(parts);
            } catch (JSONException ex) {
                DebugLog.log("dispatchItemsRows format Error.");

            }
        }
        partsAdapter = new PartsItemAdapter();
        partsList.setAdapter(partsAdapter);
    }


    /*
        获取工单信息
     */
    public void loadOrderDetail(String json) {
        // Parses the detail reply and spreads it over the header, carRecord, crmCar and the static
        // lists, then rebinds the staff and service lists. Any exception aborts the rest of the
        // parse, but refreshAdapters still runs after the catch.
        try {
            /**
             * 保存该工单的所有相关项目数据，工序 当前工序 员工 配件
             */
            JSONObject jsonObject = new JSONObject(json);
            // An error reply returns from the method here, skipping refreshAdapters, so the lists
            // keep whatever adapters they had.
            if (jsonObject.getBoolean("IsError")) {
                DebugLog.log("GS Item Query Error.");
                return;
            }

            // The store name fills a field that onCreate hid.
            jdStorenameEdit.setText(ServiceUtils.trimOrEmpty(jsonObject.getString("storename")));

            // Only a value of 1 checks the box; other values keep its current state.
            if (ServiceUtils.trimOrEmpty(jsonObject.getString("isntsinsurance")).equals("1"))
                isNtsSaveUser.setChecked(true);

            // A car value of 10 characters or fewer is treated as no car, and crmCar becomes an
            // empty record.
            if (jsonObject.getString("car").length() > 10) {
                crmCar = JSONHelper.parseObject(jsonObject.getString("car"),
                        crm_car.class);

                // getIsjiatu is compared with equals directly, so the parsed car must carry a
                // non-null value.
                if (crmCar.getIsjiatu().equals("1"))
                    isJiatu.setChecked(true);
                /*
                    车辆的品牌信息定义
                 */
                if (ServiceUtils.trimOrEmpty(crmCar.getBrandname()).length() > 0) {
                    // Each car value overwrites carRecord and its field only when it is non-empty,
                    // so blanks in the car record leave the order item's values in place.
                    carRecord.setBrandname(ServiceUtils.trimOrEmpty(crmCar.getBrandname()));
                    brandnameEdit.setText(ServiceUtils.trimOrEmpty(crmCar.getBrandname()));
                }

                if (ServiceUtils.trimOrEmpty(crmCar.getSeriesname()).length() > 0) {
                    carRecord.setSeriesname(ServiceUtils.trimOrEmpty(crmCar.getSeriesname()));
                    seriesnameEdit.setText(ServiceUtils.trimOrEmpty(crmCar.getSeriesname()));
                }

                if (ServiceUtils.trimOrEmpty(crmCar.getBrandid()).length() > 0) {
                    carRecord.setBrandid(ServiceUtils.trimOrEmpty(crmCar.getBrandid()));
                }

                if (ServiceUtils.trimOrEmpty(crmCar.getSeriesid()).length() > 0) {
                    carRecord.setSeriesid(ServiceUtils.trimOrEmpty(crmCar.getSeriesid()));
                }
                /*
                    车架信息
                 */
                if (ServiceUtils.trimOrEmpty(crmCar.getFrameno()).length() > 0) {
                    // carRecord keeps the raw frame number for saving, while the field shows the
                    // masked form.
                    carRecord.setFrameno(ServiceUtils.trimOrEmpty(crmCar.getFrameno()));
                    carFrameEdit.setText(ServiceUtils.maskMiddle(crmCar.getFrameno()));
                }
                /*
                    发动机号信息
                 */
                if (ServiceUtils.trimOrEmpty(crmCar.getEngineno()).length() > 0) {
                    // Same rule for the engine number: raw into carRecord, masked into the field.
                    carRecord.setEngineno(ServiceUtils.trimOrEmpty(crmCar.getEngineno()));
                    engineNoEdit.setText(ServiceUtils.maskMiddle(crmCar.getEngineno()));
                }

                // The order's own mileage wins unless it is 0. For example, 0 on the order and
                // 15000 on the car puts 15000 into both the field and carRecord.
                if (!ServiceUtils.trimOrEmpty(carRecord.getCarmile()).equals("0"))
                    carmileEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getCarmile()));
                else {
                    carmileEdit.setText(ServiceUtils.trimOrEmpty(crmCar.getCarmile()));
                    carRecord.setCarmile(ServiceUtils.trimOrEmpty(crmCar.getCarmile()));
                }
                /*
                       车辆保险信息
                 */
                if (ServiceUtils.trimOrEmpty(crmCar.getInsurance_maturity()).length() > 0) {
                    // The insurance date is shown through toMonthDay, in a different format helper
                    // from the one onCreate used.
                    insuranceMaturityEdit.setText(ServiceUtils.toMonthDay(crmCar.getInsurance_maturity()));
                }
                /**
                 * //车型
                 */
                if (ServiceUtils.trimOrEmpty(crmCar.getModelsname()).length() > 0) {
                    // Both the model name and id are copied into carRecord, and the model line
                    // shows only the model name.
                    String carinfo = "";
                    carinfo += ServiceUtils.trimOrEmpty(crmCar.getModelsname());
                    carRecord.setModelsid(ServiceUtils.trimOrEmpty(crmCar.getModelsid()));
                    carRecord.setModelsname(ServiceUtils.trimOrEmpty(crmCar.getModelsname()));
                    carinfoView.setText(carinfo);
                }
                // When the order item has no image, the car's stored image is loaded instead and
                // the retake icon is shown.
                if (ServiceUtils.trimOrEmpty(carRecord.getImgpath()).length() == 0 && ServiceUtils.trimOrEmpty(crmCar.getCarimgpath()).length() > 0) {
                    String url = "http://app.repairshop.example:82" + crmCar.getCarimgpath();
                    carImageView.setImageUrl(url, ApplicationController.getInstance().getImageLoader());
                    cameraImageView.setVisibility(View.VISIBLE);
                }
                // The car's price type is copied to carRecord only when present.
                if (ServiceUtils.trimOrEmpty(crmCar.getPricetype()).length() > 0)
                    carRecord.setCarpricetype(crmCar.getPricetype());

            }else {
                // An empty car is created so crmCar is never null when the brand screen is opened.
                crmCar = new crm_car();
            }

            /**
             * 保存车辆的工序信息 gxRows
             */
            gxRows = jsonObject.getJSONArray("Rows");

            // Rows is required: getJSONArray throws without it and sends control to the catch. The
            // three staff arrays are optional.
            if (jsonObject.has("setrepairemps"))
                repairEmpRows = jsonObject.getJSONArray("setrepairemps");

            if (jsonObject.has("allrepairgroup"))
                groupRows = jsonObject.getJSONArray("allrepairgroup");

            if (jsonObject.has("allrepairemps"))
                empRows = jsonObject.getJSONArray("allrepairemps");

            // ok starts true and turns false on the first scanned row whose status is not 4. With
            // no rows at all it stays true, and the screen closes.
            Boolean ok = Boolean.TRUE ;

            for (int i = 0; i < gxRows.length(); i++) {
                JSONObject jsonGx = (JSONObject) gxRows.opt(i);

                /**
                 * 用来判断该工单所有工序是否都完工
                 */
                if (!jsonGx.getString("status").equals("4"))
                    ok = Boolean.FALSE;

                // The current procedure's id, name, status, group id and group name are copied
                // into carRecord. serviceConfigBody, the pause reply and the staff matching below
                // all use them.
                if (jsonGx.getString("iscurrent").equals("1")) {
                    carRecord.setProcedureid(jsonGx.getString("id"));
                    carRecord.setProcedurename(jsonGx.getString("procedurename"));
                    carRecord.setProcedurestatus(Integer.valueOf(jsonGx.getString("status")));
                    carRecord.setGroupid(jsonGx.getString("groupid"));
                    carRecord.setRepairgroupname(jsonGx.getString("repairgroupname"));
                }
                // Scanning stops at the first current row with a positive group id; rows after it
                // are not examined for the finished check or anything else. Integer.valueOf throws
                // on a non-numeric group id, which ends the load in the catch.
                if (jsonGx.getString("iscurrent").equals("1") &&
                        Integer.valueOf(jsonGx.getString("groupid")) > 0) {
                    groupId = jsonGx.getString("groupid");
                    break;
                }
            }

            /**
             * 如果工单是全部完工的，则关闭本页面
             */
            if (ok) {
                // finish does not stop this method: the remaining parsing and refreshAdapters
                // still run on the closing screen.
                closeActivity();
            }

            // The working records are rebuilt only when allrepairemps has rows; otherwise the
            // previous list stays and is used for matching.
            if (empRows.length() > 0) loadWorkingEmps(empRows);

            xmRecordItem.tmpGroupITEMS.clear();
            // All repair groups go into the shared temporary list, which is cleared first so
            // reloads do not duplicate them.
            for (int i = 0; i < groupRows.length(); i++) {
                JSONObject jsonGroup = (JSONObject) groupRows.opt(i);
                xmGroupRecord group = JSONHelper.parseObject(jsonGroup, xmGroupRecord.class);
                xmRecordItem.tmpGroupITEMS.add(group);
            }

            // Every staff row goes into tmpUserITEMS. A row with isselect 1 is also added to
            // userITEMS once for each working record with its id on the current procedure.
            // Example: staff 7 is selected, working records are (7, P1) and (7, P2), and the
            // current procedure is P1, so staff 7 is added once with P1's name.
            xmRecordItem.userITEMS.clear();
            xmRecordItem.tmpUserITEMS.clear();
            for (int i = 0; i < repairEmpRows.length(); i++) {
                JSONObject jsonUser = (JSONObject) repairEmpRows.opt(i);
                xmUserRecord user = JSONHelper.parseObject(jsonUser, xmUserRecord.class);
                if (ServiceUtils.trimOrEmpty(user.isselect).equals("1")) {
                    for (int k = 0; k < xmRecordItem.tmpWorkingRecord.size(); k++) {
                        if (ServiceUtils.trimOrEmpty(user.getId()).equals(
                                ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(k).getEmpid()))
                                && ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(k).getProcedureid()).equals(carRecord.getProcedureid())) {
                            user.setProcedureid(ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(k).getProcedureid()));
                            user.setProcedurename(ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(k).getProcedurename()));
                            xmRecordItem.addUserItem(user);
                        }
                    }
                }
                // The full staff list is kept in the temporary list whether or not the staff
                // member works on the current procedure.
                xmRecordItem.addTmpUserItems(user);
            }

            // Goods are read only outside scene 1; there, a missing goods key throws into the
            // catch.
            if (!ApiClient.appScene.equals("1")) {
                goodsRows = jsonObject.getJSONArray("goods");
                loadProductItems(goodsRows);
            }

            // Parts are read for scene 2 or special service codes; a missing parts key throws into
            // the catch.
            if (ApiClient.appScene.equals("2") || ServiceUtils.isSpecialCode(carRecord.getServiceid())) {
                partsRows = jsonObject.getJSONArray("parts");
                loadPartsItems(partsRows);
            }

        } catch (Exception e) {
            // Whatever failed, crmCar is left non-null, and the stack trace is sent to ErrorLogger
            // under its tag.
            if (crmCar == null)
                crmCar = new crm_car();
            ErrorLogger.log("NTS2", Log.getStackTraceString(e));
        }

        // Runs after success and after any caught exception, but not after the early IsError
        // return.
        refreshAdapters();
    }

    /**
     * 重新绑定施工人员和施工项目列表
     */
    public void refreshAdapters() {
        // Binds new staff and service adapters, so their tab captions and the nested procedure
        // list are rebuilt from the static lists and gxRows.
        userAdapter = new UserItemAdapter();
        userList.setAdapter(userAdapter);
        serviceAdapter = new ServiceItemAdapter();
        dataList.setAdapter(serviceAdapter);
        // Hides the shared progress overlay once the lists are bound.
        LoadingOverlay.progressView.setVisibility(View.GONE);
        userAdapter.notifyDataSetChanged();
        serviceAdapter.notifyDataSetChanged();
    }

    /*
        展示卡信息
     */
    private void showCardInfo(CardInfo card){
        // Shows the card badge after a plate correction finds a card. The crown or ruby choice
        // depends on carRecord's card number starting with 888, not on the returned card.
        Drawable drawable;
        if (carRecord.getCardno().startsWith("888")) {
            drawable = getResources().getDrawable(R.drawable.crown);
        } else {
            drawable = getResources().getDrawable(R.drawable.ruby);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        regnoEdit.setTextColor(getResources().getColor(R.color.fontcolor));
        regnoEdit.setCompoundDrawables(drawable, null, null, null);
        // Name and mobile come unmasked from the card, replacing the masked values in the display
        // fields.
        nameEdit.setText(ServiceUtils.trimOrEmpty(card.getCarname()));
        mobileEdit.setText(ServiceUtils.trimOrEmpty(card.getMobile()));
    }

    private void resetCarNoDisplay(){
        // Used when the corrected plate has no card: the badge is removed, the text turns black
        // and the name and mobile are blanked.
        regnoEdit.setTextColor(getResources().getColor(R.color.black));
        regnoEdit.setCompoundDrawables(null, null, null, null);
        nameEdit.setText("");
        mobileEdit.setText("");

    }
    /**
     * 查询工序信息
     * @param orderitemId
     */
    private void loadProcedures(final String orderitemId,final String serviceId) {
        // Clears the static lists first, so the screen shows no items until the reply arrives and
        // loadOrderDetail fills them again.
        clearItemLists();
        try {
            // The query is built from carRecord, not from the two parameters. Only the plate is
            // URL-encoded, as UTF-8, because it can contain non-ASCII characters.
            new ServerRequestThread("/GetProcedure.html",
                    "&orderid=" + carRecord.getOrderid() +
                            "&orderitemid=" + carRecord.getId() +
                            "&midtypeid=" + carRecord.getServiceid() +
                            "&carid=" + carRecord.getCarid() +
                            "&carregno=" + URLEncoder.encode(carRecord.getCarregno(),"utf-8"),
                    MSG_LOAD_ORDER_DETAIL).start();

        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Single entry point for every reply, on the UI thread. It hides the overlay, ignores empty
     * replies and branches on the request code. Codes without a branch are ignored.
     */
    private void loadResponse(String json, int requestCode) {
        String messageStr = "";
        // The overlay is hidden for every reply, including those that then start another load,
        // which does not show it again.
        LoadingOverlay.progressView.setVisibility(View.GONE);
        // Only an empty string is ignored; the text null from a failed request continues into its
        // branch and fails at JSON parsing there.
        if (json.length() == 0) {
            return;
        }

        switch (requestCode) {
            // The detail reply has its own error handling and always ends in refreshAdapters
            // unless the server reported IsError.
            case MSG_LOAD_ORDER_DETAIL:
                loadOrderDetail(json);
                break;
            // Plate correction reply. It updates the badge and name fields from any card found,
            // then writes the plate into carRecord and the caller's list.
            case MSG_CORRECT_CARNO:
                DebugLog.log("更新车牌 response=[" + json + "]");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("IsError")) {
                        ServiceUtils.showNoticeToast(this, "信息编辑更新不成功,请重新提交!");
                    } else {
                        ServiceUtils.showNoticeToast(this, "信息编辑更新成功!");
                        // Data carrying the text null means the corrected plate has no card.
                        if (jsonObject.getString("Data").equals("null")) {
                            resetCarNoDisplay();
                        } else {
                            CardInfo card = JSONHelper.parseObject(
                                    jsonObject.getJSONObject("Data"),
                                    CardInfo.class);
                            /*
                                判断卡号是否存在
                            */
                            if (ServiceUtils.trimOrEmpty(card.getId().trim()).length() > 0) {
                                showCardInfo(card);
                            }
                        }

                        // Writes the submitted plate into the caller's static list at position and
                        // into carRecord. regnoCorrectEdit still holds the submitted text, because
                        // only its visibility changed.
                        CarRecordItem.sgITEMS.get(position).setCarregno(regnoCorrectEdit.getText().toString().trim());
                        carRecord.setCarregno(regnoCorrectEdit.getText().toString().trim());
                    }
                } catch (JSONException ex) {
                    ServiceUtils.showNoticeToast(this, "当前界面信息更新不成功,请重新提交!");
                }
                break;
            // On success, closes the screen and reports completion; on error, shows the server's
            // message. The JSON-failure path only logs.
            case MSG_PUT_UPDATE_STATUS:
                DebugLog.log("MSG_PUT_UPDATE_STATUS=[" + json + "]");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("IsError")) {
                        messageStr = "操作失败，原因:[" + jsonObject.getString("Message") + "].";
                    } else {
                        closeActivity();
                        messageStr = "施工完成信息提交成功.";
                    }
                    ServiceUtils.showNoticeToast(this, messageStr);
                } catch (JSONException ex) {
                    messageStr = "MSG_UP_PROCEDURE_STATUS=[" + json + "]";
                    DebugLog.log(messageStr);
                }
                break;
            // Start and stop replies: an error shows the server's message, and success reloads the
            // detail so the row reflects its new status.
            case MSG_PUT_UPDATE_STATION_STATUS:
                DebugLog.log("MSG_PUT_UPDATE_STATUS=[" + json + "]");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("IsError")) {
                        ServiceUtils.showNoticeToast(this, ServiceUtils.trimOrEmpty(jsonObject.getString("Message")));
                    } else {
                        loadProcedures(orderItemId,serviceId);
                    }
                } catch (JSONException ex) {
                    messageStr = "MSG_UP_PROCEDURE_STATUS=[" + json + "]";
                    DebugLog.log(messageStr);
                }
                break;
            // After a successful pause, offers to release the station of carRecord's current
            // procedure.
            case MSG_PUT_UPDATE_STATUS_PAUSE:
                DebugLog.log("MSG_PUT_UPDATE_STATUS_PAUSE=[" + json + "]");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("IsError")) {
                        ServiceUtils.showNoticeToast(this, ServiceUtils.trimOrEmpty(jsonObject.getString("Message")));
                    } else {

                        showRemoveStationDialog(carRecord.getProcedureid());
                    }
                } catch (JSONException ex) {
                    messageStr = "MSG_UP_PROCEDURE_STATUS=[" + json + "]";
                    DebugLog.log(messageStr);
                }
                break;
            // The config save reply is not inspected: any non-empty reply triggers a reload.
            case MSG_SAVE_ORDER_ITEM_INFO:
                loadProcedures(orderItemId,serviceId);
                break;
            // Void reply. On success, the record is removed from the caller's list at position
            // before finishing; on error or unparsable JSON, the screen stays open.
            case MSG_CANCEL_ORDER:

                DebugLog.log("取消订单 response=[" + json + "]");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("IsError")) {
                        messageStr = "错单取消不成功,请重新提交!";
                        ServiceUtils.showNoticeToast(this, messageStr);
                        return;
                    } else {

                        CarRecordFragment.removeRecord(position);
                        messageStr = "错单取消成功!";
                        ServiceUtils.showNoticeToast(this, messageStr);
                        finish();
                    }
                } catch (JSONException ex) {
                    return;
                }
                break;
            // Station release reply: success closes the screen, error shows a notice, and
            // unparsable JSON is only logged.
            case MSG_INFO_UPDATE_OUT_STATION:
                DebugLog.log("MSG_REMOVE_STATION response=[" + json + "]");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getBoolean("IsError")) {
                        ServiceUtils.showNoticeToast(this, "移出工位提交失败,请重新提交.");
                    } else {
                        ServiceUtils.showNoticeToast(this, "暂停并且移出工位提交成功.");
                        closeActivity();
                    }
                } catch (JSONException ex) {
                    messageStr = "loadResponse Receive Msg Format Error.";
                    DebugLog.log(messageStr);
                }
                break;


        }
    }

    /**
     * Hides the overlay, removes this record from the caller's list at position, then finishes.
     * Each call removes the index again, so it is meant to run once per screen.
     */
    public void closeActivity (){
        LoadingOverlay.progressView.setVisibility(View.GONE);
        CarRecordFragment.removeRecord(position);
        this.finish();//关闭当前的Activity
    }

    /**
     * 显示车辆信息的编辑框
     */
    private void showEditMode(){
                /*
                    隐藏用于显示的车辆信息
                 */
        correctButton.setVisibility(View.GONE);
        // Switches the header to edit mode: Save replaces Correct, the display fields and the
        // plate row hide, and the Correct fields show.
        saveButton.setVisibility(View.VISIBLE);
        regnoEdit.setVisibility(View.GONE);
        nameEdit.setVisibility(View.GONE);
        mobileEdit.setVisibility(View.GONE);
        remarksEdit.setVisibility(View.GONE);
        regnoLayout.setVisibility(View.GONE);
        // Engine and frame fields get carRecord's unmasked values, so the next save posts the full
        // numbers rather than the masked text set when loading.
        engineNoEdit.setText(trimOrEmpty(carRecord.getEngineno()));
        carFrameEdit.setText(trimOrEmpty(carRecord.getFrameno()));
                /*
                　　显示车牌号码等相关信息的编辑框
                 */
        regnoCorrectEdit.setVisibility(View.VISIBLE);
        nameCorrectEdit.setVisibility(View.VISIBLE);
        mobileCorrectEdit.setVisibility(View.VISIBLE);
        remarksCorrectEdit.setVisibility(View.VISIBLE);
    }

    /**
     * 保存车辆施工配置
     */
    private void saveServiceConfig() {
        // The service config is sent as one jsonbody text field, with a null file entry, on the
        // multipart endpoint of MSG_SAVE_ORDER_ITEM_INFO.
        Map<String, String> paramMap = new HashMap<String, String>();
        Map<String, String> paramMap2 = new HashMap<String, String>();
        try {
            paramMap.put( "file_img", null );
            paramMap2.put("jsonbody", serviceConfigBody(carRecord));
            // The overlay is shown while saving; the reply hides it and starts a reload.
            LoadingOverlay.progressView.setVisibility(View.VISIBLE);
            new ServerRequestThread("/SaveOrderItemInfo.html",
                    paramMap, paramMap2, MSG_SAVE_ORDER_ITEM_INFO, false).start();
            return;
        } catch (Exception e) {
            ErrorLogger.log("NTS1", Log.getStackTraceString(e));
        }
    }

    /**
     * 车辆施工配置的jsonbody: 项目, 产品和当前工序的班组、施工人员 (总检的保存项目也用)
     */
    static String serviceConfigBody(CarRecord carRecord) {
        // Builds the configuration JSON by string concatenation from carRecord and the static
        // goods and staff lists. It is static so another screen can pass its own record, but it
        // always reads the shared lists. Only the values passed through escapeForScript are
        // escaped.
        String jsonBody = "";
        int i = 0;

        // The order item fields open the object: id, order id, service type, service and package.
        jsonBody = "{\"id\":\"" + carRecord.getId() + "\"";
        jsonBody = jsonBody + ",\"orderid\":\"" + carRecord.getOrderid() + "\"";
        jsonBody = jsonBody + ",\"servicetypeid\":\"" + carRecord.getServicetypeid() + "\"";
        jsonBody = jsonBody + ",\"servicetypename\":\"" + carRecord.getServicetypename() + "\"";

        jsonBody = jsonBody + ",\"serviceid\":\"" + carRecord.getServiceid() + "\"";
        jsonBody = jsonBody + ",\"servicename\":\"" + carRecord.getServicename() + "\"";
        // trimOrZero handles the package id so a blank id is sent through that helper rather than
        // raw.
        jsonBody = jsonBody + ",\"packageitemid\":\"" + trimOrZero(carRecord.getPackageitemid(),true) + "\"";
        jsonBody = jsonBody + ",\"packageitemname\":\"" + carRecord.getPackageitemname() + "\"";
        // empnames comes from ServiceUtils.joinUserNames.
        jsonBody = jsonBody + ",\"empnames\":\"" + ServiceUtils.joinUserNames() + "\"";

        // 提交goods
        jsonBody = jsonBody + ",\"goods\":[";
        Boolean flag = false;
        // One object per goods row, joined by commas through flag. A product split into batches is
        // sent as several rows with the same id.
        for (i = 0; i < xmRecordItem.productITEMS.size(); i++) {
            if (flag)
                jsonBody = jsonBody + ",";

            jsonBody = jsonBody + "{";
            jsonBody = jsonBody + "\"id\":\"" + trimOrEmpty(xmRecordItem.productITEMS.get(i).getId()) + "\"";
            // Quantities go through trimOrZero as text; money fields go through
            // parseRoundedDouble.
            jsonBody = jsonBody + ",\"quantity\":\"" + trimOrZero(xmRecordItem.productITEMS.get(i).getQuantity().toString(),true) + "\"";
            // Product names and remarks are escaped, since they are free text placed inside
            // quotes.
            jsonBody = jsonBody + ",\"productname\":\"" + escapeForScript(xmRecordItem.productITEMS.get(i).getProductname()) + "\"";
            jsonBody = jsonBody + ",\"saleprice\":\"" + parseRoundedDouble(xmRecordItem.productITEMS.get(i).getSaleprice()) + "\"";
            jsonBody = jsonBody + ",\"sttsrvamt\":\"" + parseRoundedDouble(xmRecordItem.productITEMS.get(i).getSttsrvamt()) + "\"";
            jsonBody = jsonBody + ",\"disamt\":\"" + parseRoundedDouble(xmRecordItem.productITEMS.get(i).getDisamt()) + "\"";
            jsonBody = jsonBody + ",\"obkid\":\"" + trimOrEmpty(xmRecordItem.productITEMS.get(i).getObkid()) + "\"";
            jsonBody = jsonBody + ",\"remarks\":\"" + escapeForScript(xmRecordItem.productITEMS.get(i).getRemarks()) + "\"";
            jsonBody = jsonBody + ",\"orderitemid\":\"" + trimOrZero(xmRecordItem.productITEMS.get(i).getOrderitemid(),true) + "\"";
            jsonBody = jsonBody + ",\"packageitemid\":\"" + trimOrZero(xmRecordItem.productITEMS.get(i).getPackageitemid(),true) + "\"";
            jsonBody = jsonBody + ",\"isgift\":\"" + trimOrZero(xmRecordItem.productITEMS.get(i).getIsgift(),true) + "\"";
            jsonBody = jsonBody + ",\"stockbillid\":\"" + trimOrEmpty(xmRecordItem.productITEMS.get(i).getStockbillid()) + "\"";
            jsonBody = jsonBody + ",\"insproid\":\"" + escapeForScript(xmRecordItem.productITEMS.get(i).getInsproid()) + "\"";
            jsonBody = jsonBody + ",\"insprice\":\"" + trimOrEmpty(xmRecordItem.productITEMS.get(i).getInsprice()) + "\"";
            jsonBody = jsonBody + ",\"lowestprice\":\"" + parseRoundedDouble(xmRecordItem.productITEMS.get(i).getLowestprice()) + "\"";
            jsonBody = jsonBody + ",\"isfixpric\":\"" + trimOrZero(xmRecordItem.productITEMS.get(i).getIsfixpric(),true) + "\"";
            jsonBody = jsonBody + ",\"productid\":\"" + trimOrZero(xmRecordItem.productITEMS.get(i).getProductid(),true) + "\"";
            jsonBody = jsonBody + ",\"stockstat\":\"" + trimOrZero(xmRecordItem.productITEMS.get(i).getStockstat(),true) + "\"";
            // A goods row with a used-record id carries its batch twice: once as a batchlist array
            // and once as batchjson, the same object serialized into a string with
            // backslash-escaped quotes. For example, batch B1 gives batchlist
            // [{"batchno":"B1",...}] and batchjson "[{\"batchno\":\"B1\",...}]".
            if (trimOrEmpty(xmRecordItem.productITEMS.get(i).getUsedrecordid()).length() > 0) {
                jsonBody = jsonBody + ",\"batchlist\":[{";
                jsonBody = jsonBody + "\"batchno\":\"" + trimOrEmpty(xmRecordItem.productITEMS.get(i).getBatchno()) + "\"";
                jsonBody = jsonBody + ",\"quantity\":\"" + trimOrZero(xmRecordItem.productITEMS.get(i).getQuantity().toString(),true) + "\"";
                jsonBody = jsonBody + ",\"factorydate\":\"" + trimOrEmpty(xmRecordItem.productITEMS.get(i).getFactorydate()) + "\"";
                jsonBody = jsonBody + ",\"usedrecordid\":\"" + trimOrEmpty(xmRecordItem.productITEMS.get(i).getUsedrecordid()) + "\"";
                jsonBody = jsonBody + "}]";

                // Each backslash-quote pair in the Java literal produces \" in the output, so
                // batchjson stays a valid JSON string holding JSON text.
                jsonBody = jsonBody + ",\"batchjson\":\"[{";
                jsonBody = jsonBody + "\\\"batchno\\\":\\\"" + trimOrEmpty(xmRecordItem.productITEMS.get(i).getBatchno()) + "\\\"";
                jsonBody = jsonBody + ",\\\"quantity\\\":\\\"" + trimOrZero(xmRecordItem.productITEMS.get(i).getQuantity().toString(),true) + "\\\"";
                jsonBody = jsonBody + ",\\\"factorydate\\\":\\\"" + trimOrEmpty(xmRecordItem.productITEMS.get(i).getFactorydate()) + "\\\"";
                jsonBody = jsonBody + ",\\\"usedrecordid\\\":\\\"" + trimOrEmpty(xmRecordItem.productITEMS.get(i).getUsedrecordid()) + "\\\"";
                jsonBody = jsonBody + "}]\"";
            }

            jsonBody = jsonBody + "}";
            flag = true;
        }
        jsonBody = jsonBody + "]";
        // Parts are always sent as an empty array from this screen.
        jsonBody = jsonBody + ",\"parts\":[";
        jsonBody = jsonBody + "]";

        // 提交procedures
        jsonBody = jsonBody + ",\"procedures\"";
        // Only one procedure is sent: the current one chosen in loadOrderDetail.
        // getProcedurestatus must be non-null, which holds once a current row has been loaded.
        jsonBody = jsonBody + ":[{";
        jsonBody = jsonBody + "\"id\":\"" + carRecord.getProcedureid() + "\"";
        jsonBody = jsonBody + ",\"status\":\"" + trimOrZero(carRecord.getProcedurestatus().toString(),true) + "\"";
        jsonBody = jsonBody + ",\"groupid\":\"" + carRecord.getGroupid() + "\"";

        jsonBody = jsonBody + ",\"emps\"";
        // emps is a single string of comma-separated staff ids; for example, staff 12 and 15 give
        // "12,15".
        jsonBody = jsonBody + ":\"";
        flag = false;
        for (i = 0; i < xmRecordItem.userITEMS.size(); i++) {
            if (flag)
                jsonBody = jsonBody + ",";
            jsonBody = jsonBody + xmRecordItem.userITEMS.get(i).getId();
            flag = true;
        }
        jsonBody = jsonBody + "\"";
        // repairemps repeats the same staff as objects tied to the order, item and current
        // procedure, with timespan and working time sent as 0.
        jsonBody = jsonBody + "," + "\"repairemps\":[";
        flag = false;
        for (i = 0; i < xmRecordItem.userITEMS.size(); i++) {
            if (flag)
                jsonBody = jsonBody + ",";
            jsonBody = jsonBody + "{";
            jsonBody = jsonBody + "\"id\":\"" + xmRecordItem.userITEMS.get(i).getRecordid() + "\"";
            jsonBody = jsonBody + ",\"orderid\":\"" + trimOrEmpty(carRecord.getOrderid()) + "\"";

            jsonBody = jsonBody + ",\"orderitemid\":\"" + trimOrZero(carRecord.getId(),true) + "\"";
            jsonBody = jsonBody + ",\"empid\":\"" + trimOrZero(xmRecordItem.userITEMS.get(i).getId(),true) + "\"";
            jsonBody = jsonBody + ",\"procedureid\":\"" + trimOrZero(carRecord.getProcedureid(),true) + "\"";
            jsonBody = jsonBody + ",\"procedurename\":\"" + trimOrEmpty(carRecord.getProcedurename())
                    + "\"";
            jsonBody = jsonBody + ",\"itemname\":\"" + trimOrEmpty(carRecord.getServicename()) + "\"";
            jsonBody = jsonBody + ",\"timespan\":\"0\"";
            jsonBody = jsonBody + ",\"empname\":\""
                    + trimOrEmpty(xmRecordItem.userITEMS.get(i).getRealname())
                    + "\"";
            jsonBody = jsonBody + ",\"workingtime\":\"0\"";
            jsonBody = jsonBody + ",\"serviceid\":\"" + trimOrEmpty(carRecord.getServiceid()) + "\"";

            jsonBody = jsonBody + "}";
            flag = true;
        }

        jsonBody = jsonBody + "]";
        jsonBody = jsonBody + "}]";

        jsonBody = jsonBody + "}";
        return jsonBody;
    }

    /**
     * Asks whether to release the station. Declining reloads the detail, which refreshes the row
     * after a pause. Accepting sends status 0 for carRecord's station and item with the given
     * procedure id, and the reply closes the screen on success.
     */
    private void showRemoveStationDialog(final String recordId) {
        final DialogHelper.DialogBuilder dialog = new DialogHelper.DialogBuilder(this);
        dialog.setTitle("提示");
        dialog.setMessage("是否移出工位?");
        // The negative choice still reloads, so the row shows the paused state even when the
        // station is kept.
        dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loadProcedures(orderItemId, serviceId);
                    }
                });
        dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Status 0 here is the value sent for releasing the station; the reply arrives as
                // MSG_INFO_UPDATE_OUT_STATION.
                new ServerRequestThread("/setStationStatus.html",
                        "&empid=" + ApiClient.getEmployeeId() + "&stationid=" + carRecord.getStationid()
                                + "&status=" + 0 + "&id=" + carRecord.getId()
                                + "&ProcedureID=" + recordId, MSG_INFO_UPDATE_OUT_STATION).start();
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }


    /**
     * Prepares a fresh photo file and crop file in the public DCIM folder named by the current
     * second, then launches the camera to write into the photo file.
     */
    private void openCamera() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        timestampText = sdf.format(new Date(System.currentTimeMillis()));
        // Two captures within the same second reuse the same names; existing files are deleted
        // first, so the newer capture replaces the older.
        File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        photoFile = new File(f, timestampText + ".jpg");
        try {
            cropFile = new File(f, timestampText + "_c.jpg");
            if (cropFile.exists())
                cropFile.delete();

            if (photoFile.exists())
                photoFile.delete();

            // Both files are created empty up front. An IOException here is ignored, and the
            // camera is launched anyway.
            photoFile.createNewFile();
            cropFile.createNewFile();
        } catch (IOException e) {
        }

        // A file URI is passed as EXTRA_OUTPUT, so the camera writes the full image to photoFile
        // instead of returning a thumbnail.
        imageUri = Uri.fromFile(photoFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("orientation", "landscape");
        // The result arrives as REQUEST_CODES and leads to the crop step.
        startActivityForResult(intent, REQUEST_CODES);
    }

    /**
     * Handles the camera, crop and child-screen results. The child-screen branches do not check
     * resultCode, so they also run when the child was cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // After a successful capture, asks the system crop activity to crop the same image
            // URI. A cancelled capture does nothing.
            case REQUEST_CODES:
                if (resultCode != RESULT_OK) break;
                Intent intent2 = new Intent("com.android.camera.action.CROP");
                intent2.setDataAndType(imageUri, "image/*");
                // 设置裁剪
                intent2.putExtra("crop", "true");
                // aspectX aspectY 是宽高的比例
                intent2.putExtra("scale", true);
                // A 3:2 aspect ratio with a 450×300 output, so the output size matches the ratio
                // exactly.
                intent2.putExtra("aspectX", 3);
                intent2.putExtra("aspectY", 2);
                // outputX outputY 是裁剪图片宽高
                intent2.putExtra("outputX", 450);
                intent2.putExtra("outputY", 300);
                ServiceUtils.showNoticeToast(sgConfirmMainActivity.this,"请裁剪包含车牌信息的图片.");
                startActivityForResult(intent2, PHOTORESOULT);
                break;
            // Crop result: reads the image back from imageUri, compresses it into cropFile, shows
            // it and enters edit mode. A cancelled crop does nothing.
            case PHOTORESOULT:
                if (resultCode != RESULT_OK) break;
                // try-with-resources closes both the output and input streams, whether decoding
                // succeeds or not.
                try (FileOutputStream output = new FileOutputStream(cropFile);
                        InputStream input = getContentResolver().openInputStream(imageUri)) {

                    // decodeStream returns null for data it cannot decode, which leads to the
                    // failure notice below.
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    if (bitmap != null){
                        // The bitmap is halved and written as JPEG at quality 30 into cropFile,
                        // the file the next save uploads as file_img.
                        Bitmap compressedBitmap = ServiceUtils.halveBitmap(bitmap);
                        compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 30, output);
                        photoImageView.setImageBitmap(compressedBitmap);
                        carImageView.setVisibility(View.GONE);
                        photoImageView.setVisibility(View.VISIBLE);
                        cameraImageView.setVisibility(View.VISIBLE);
                        ServiceUtils.showNoticeToast(this, "图片更新后请点击[保存提交]按钮完成更新.");
                        // Edit mode exposes the Save button, because the new photo is uploaded
                        // only with the next save.
                        showEditMode();
                    }else {
                        ServiceUtils.showNoticeToast(this, "图片获取失败.");
                    }

                } catch (IOException e) {
                    ServiceUtils.showNoticeToast(this, "图片获取失败.");
                }
                break;
            // After the station or group picker closes, the detail is reloaded so the row shows
            // the new assignment.
            case MSG_RECONFIG_STATION:
            case MSG_REGET_PROCEDURE:
                loadProcedures(orderItemId, serviceId);
                return;
            // Only refreshes the staff list; userAdapter is null if no load has finished yet.
            case MSG_SET_STATION_STATUS:
                userAdapter.notifyDataSetChanged();
                return;
            // Rebuilds the goods rows from the jd product list picked on another screen.
            // productAdapter must already exist, which requires a prior goods load outside scene
            // 1.
            case MSG_SELECT_PRODUCTS:
                xmRecordItem.productITEMS.clear();
                for (int i = 0; i < jdServiceRecordItem.productITEMS.size(); i++) {
                    xmProductRecord product = new xmProductRecord();
                    product.setId(jdServiceRecordItem.productITEMS.get(i).getPid());
                    product.setOrderid(carRecord.getOrderid());
                    product.setOrderitemid(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getOrderitemid()));
                    product.setItemname(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getServicename()));
                    product.setObkid(jdServiceRecordItem.productITEMS.get(i).getObkid());
                    product.setProductname(jdServiceRecordItem.productITEMS.get(i).getName());
                    product.setQuantity(jdServiceRecordItem.productITEMS.get(i).getQuantity());
                    product.setSttsrvamt(jdServiceRecordItem.productITEMS.get(i).getSttsrvamt());
                    product.setSaleprice(jdServiceRecordItem.productITEMS.get(i).getSaleprice());
                    product.setDisamt(jdServiceRecordItem.productITEMS.get(i).getDisamt().toString());
                    product.setIsgift(jdServiceRecordItem.productITEMS.get(i).getIsgift());
                    product.setIsfixpric(jdServiceRecordItem.productITEMS.get(i).getIsfixpric());
                    // Every rebuilt row takes carRecord's package id rather than the id of the
                    // picked product.
                    product.setPackageitemid(carRecord.getPackageitemid());
                    product.setPfid(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getPfid()));
                    product.setPtid(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getPtid()));
                    // This replaces the quantity set above with its rounded value.
                    product.setQuantity(ServiceUtils.roundToTwoDecimals(jdServiceRecordItem.productITEMS.get(i).getQuantity()));
                    product.setBatchno(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getBatchno()));
                    product.setFactorydate(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getFactorydate()));
                    product.setUsedrecordid(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getUsedrecordid()));
                    xmRecordItem.addProductItem(product);
                }
                // The existing adapter is notified, and its getCount updates the goods tab
                // caption.
                productAdapter.notifyDataSetChanged();
                return;
            // Refreshes the parts list from the already changed static parts list; partsAdapter
            // must exist.
            case MSG_REQUEST_ORDER_ITEM_NOTICE:
                partsAdapter.notifyDataSetChanged();
                return;
            // Reloads after the config screen closes. The notify on the next line acts on the
            // current adapter before the reload's reply replaces it.
            case MSG_SAVE_SERVICE_CONFIG://修改完服务配置信息后
                loadProcedures(orderItemId, serviceId);
                userAdapter.notifyDataSetChanged();
                return;
            // Applies the brand and series from the returned car to carRecord and the fields, then
            // enters edit mode so the change is posted by the next save. When the brand screen is
            // cancelled, data can be null; the exception is caught, and nothing changes.
            case MSG_CHANGE_CAR_BRAND:
                try {
                    crmCar = (crm_car) data.getSerializableExtra("Crmcar");
                    carRecord.setBrandid(crmCar.getBrandid());
                    carRecord.setBrandname(crmCar.getBrandname());

                    carRecord.setSeriesid(crmCar.getSeriesid());
                    carRecord.setSeriesname(crmCar.getSeriesname());
                    brandnameEdit.setText(ServiceUtils.trimOrEmpty(crmCar.getBrandname()));
                    seriesnameEdit.setText(ServiceUtils.trimOrEmpty(crmCar.getSeriesname()));
                    showEditMode();
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Every getResources call in this class, including those in the adapters, goes through
     * DisplayScaler.scale with 1280.
     */
    @Override
    public Resources getResources() {
        return DisplayScaler.scale(super.getResources(), 1280);
    }
}
