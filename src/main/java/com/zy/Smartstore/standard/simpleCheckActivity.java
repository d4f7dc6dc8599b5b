/*
 * Drives an Android screen for filling in, signing and saving a car checklist. The checklist is
 * either a new one started from a plate lookup or an existing one passed in through the launching
 * Intent. onCreate binds the widgets, then either opens the car lookup or copies the passed
 * Checklist into the form through fillForm; the lookup result starts a getCarInfo request whose
 * reply refills the form from carInfo and customerInfo. Ticking a child checkbox recomputes its
 * parent box, and buildCheckFindings turns the ticked groups into numbered text. submitChecklist
 * serializes the form into a hand-built JSON string and either posts it with the signature image
 * or, for a new checklist, stores it in a local greenDAO table. Every network reply arrives on
 * messageHandler and is dispatched by request code (1040 save, 1041 operator list, 1057 car info)
 * in handleServerResponse.
 */
package com.zy.Smartstore.standard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.Smartstore.R;
import com.zy.Smartstore.display_emp_user_info;
import com.zy.Smartstore.queryUserCar;
import com.zy.adapter.JSONHelper;
import com.zy.common.ApplicationController;
import com.zy.record.Checklist;
import com.zy.record.crm_car;
import com.zy.record.crm_customer;
import com.zy.record.jdServiceRecordItem;
import com.zy.record.jdUserRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ChecklistEntity;
import unnamed.DebugLog;
import unnamed.DialogHelper;
import unnamed.DisplayScaler;
import unnamed.ErrorLogger;
import unnamed.HttpRequestThread;
import unnamed.LoadingOverlay;
import unnamed.ResultCallback;
import unnamed.ServiceUtils;
import unnamed.SignatureDialog;

/**
 * All form state lives in public fields of this activity. The listeners, dialogs, result callbacks
 * and request threads read and write these fields directly instead of passing values around, so
 * the order in which callbacks run decides what submitChecklist later sends.
 */
public class simpleCheckActivity extends Activity {

    /**
     * Shows the signature already stored on the server; fillForm makes it visible only when the
     * checklist has a sign_kfname, and startSignPad hides it once a new signature is drawn.
     */
    public NetworkImageView networkImage;
    /**
     * Name of the private SharedPreferences file that onCreate opens and hands to
     * ServiceUtils.restoreSession.
     */
    public final String settingsName = "settings";
    public SharedPreferences preferences;
    /**
     * Shared debounce timestamp in milliseconds for the sign button, the two user fields and
     * openCarQuery, so a tap on one also blocks the others for a while. Example: a plate tap at 0
     * ms stores 0; a cc field tap at 2500 ms fails the 3000 ms test and is ignored. It starts at
     * 0, so the first tap after launch passes.
     */
    public long lastClickTime = 0L;
    /**
     * Becomes true only when the user taps the plate field, and is forwarded to queryUserCar as
     * bEditRegno; the automatic lookup that onCreate starts for a new checklist runs before any
     * tap and sends false.
     */
    public Boolean editRegnoFlag = false;
    /**
     * Read from the bCreateNew extra; it decides the id sent (-1), the checktype, whether saving
     * goes to the local table, and which branch of fillForm fills the form.
     */
    public Boolean createNewFlag = false;
    /**
     * When positive, submitChecklist updates checklistEntity in the local table instead of
     * inserting a new row.
     */
    public long checklistId = 0L;

    public TextView titleView;
    public TextView closeView;
    public EditText regnoInput;
    public EditText frameInput;
    public EditText carMileInput;
    public EditText carBrandInput;
    public EditText jdUserInput;
    public EditText ccUserInput, usernameInput, mobileInput, intimeInput,insuranceInput;
    /**
     * The record the form is read from and partly written back to: fillForm stores the car and
     * customer ids on it, and submitChecklist reads its id, carid, customerid, sign_kfname and
     * checktype.
     */
    public Checklist checklist;
    /**
     * Car parsed from the getCarInfo reply (request 1057); fillForm copies it into the form only
     * for a new checklist.
     */
    public crm_car carInfo = new crm_car();
    /**
     * First customer listed in that reply, or an empty crm_customer when the reply lists none.
     */
    public crm_customer customerInfo = new crm_customer();
    /**
     * Local table row that submitChecklist updates when checklistId is positive; it has to be set
     * before that path runs.
     */
    public ChecklistEntity checklistEntity;
    /**
     * Raw Rows array from the operator list reply; openUserPicker parses it again each time the
     * picker opens.
     */
    public JSONArray userRows = new JSONArray();
    /**
     * True once an operator list reply without IsError has been stored; after that the user fields
     * open the picker without a new request.
     */
    public Boolean userListLoaded = false;
    /**
     * Set when a user field is tapped before the list is loaded, so the 1041 reply opens the
     * picker straight away; the reply clears it again.
     */
    public Boolean pendingUserList = false;
    /**
     * Chooses which pair of fields the picker result fills in onActivityResult: true for the cc
     * fields, false for the jd fields.
     */
    public Boolean ccUserMode = false;
    /**
     * Comma-joined employee ids for the cc field, sent as ccuserempids; the names sent come from
     * the visible text field rather than from ccUserNames.
     */
    public String ccUserEmpIds = "";
    public String ccUserNames = "";
    /**
     * Same pair for the jd field; the ids are sent as jduserempids and jdusernames is again taken
     * from the text field.
     */
    public String jdUserEmpIds = "";
    public String jdUserNames = "";

    // 签名控件
    public Button signButton;
    /**
     * Shows the signature just drawn on this device; on an editable form, tapping it offers to
     * draw again.
     */
    public ImageView signImage;
    /**
     * Bitmap handed back by SignatureDialog, written to disk at full size by saveSignImage.
     */
    public Bitmap signBitmap;
    /**
     * Smaller PNG built by saveSignFile just before submitting; its path is uploaded as sign_img
     * or stored in the local row.
     */
    public File signFile;

    /**
     * Save action; hidden when the checklist opens read-only.
     */
    public TextView saveView;
    /**
     * Path of the full-size PNG from saveSignImage, empty until a signature is drawn in this
     * session; saveSignFile does nothing while it is empty.
     */
    public String signText = "";
    /**
     * yyyyMMddHHmmss stamp from the last saveSignFile call, used as the smaller file's name.
     */
    public String signTime;


    /**
     * Checklist boxes come in groups: a parent box such as fdjBox followed by child boxes whose
     * names share its prefix, such as fdjWbssBox, fdjLyBox and fdjLlqyBox. clickListener keeps
     * each parent in step with its children; isntsbxBox, dnjcBox, ybBox, aqdBox, lbBox, sjzjBox
     * and mhqBox have no children and stand alone.
     */
    public CheckBox isntsbxBox, dnjcBox, ybBox, fdjBox, fdjWbssBox, fdjLyBox, fdjLlqyBox;
    public CheckBox bsxBox, bsxWbssBox, bsxLyBox, qhqBox, qhqQqBox, qhqHqBox, qhqWbssBox, qhqLyBox;
    public CheckBox fxjBox, fxjSkBox, fxjPsBox, fxjLyBox, xgzjBox, xgzjBxBox, xgzjPsBox, xgzjSkBox;
    public CheckBox jzqBox, jzqZqBox, jzqYqBox, jzqZhBox, jzqYhBox, jzqShBox, jzqFctshBox, jzqJcqshBox;
    public CheckBox aqdBox, lbBox, sjzjBox, mhqBox;
    public CheckBox psygBox, psygYgpBox, psygPsBox, psygBlsBox, psygLhBox, psygBpsBox, psygXtjBox;
    public CheckBox dgBox, dgJgdBox, dgYgdBox, dgZxdBox, dgWdBox, dgWxjgdBox, dgSkdBox, dgPzdBox, dgDpshBox, dgXlgzBox, dgBxxshBox;
    public CheckBox zdppBox, zdppQzdpBox, zdppHzdpBox, zdppQzdpanBox, zdppHzdpanBox, zdppGdmsBox, zdppZdlbzBox, zdppYxBox;
    public CheckBox zczdBox, zczdZdlbzBox, zczdZdsxBox, zdyBox, zdyQsBox, zdyXghBox, xcrgBox, xcrgZqBox, xcrgYqBox, xcrgZhBox, xcrgYhBox, xcrgPsBox, xcrgBxBox, xcrgLhBox, xcrgXlBox;
    public CheckBox jyBox, jyQsBox, jyXghBox, lqyBox, lqyQsBox, lqyXghBox, lqyXlBox, bssyBox, bssyQsBox, bssyXghBox, zxzlyBox, zxzlyQsBox, zxzlyXghBox ,sdcBox, sdcXghBox;
    public CheckBox pdBox, pdKtBox, pdFdjBox, pdZxBox, pdXghBox, zxBox, zxXghBox, hhsBox, hhsXghBox, ktlxBox, ktlxXghBox, fdjkqlxBox, fdjkqlxXghBox;


    /**
     * Every resource lookup for this activity goes through DisplayScaler.scale, given the base
     * Resources and 1280, so layouts and dimensions come from whatever that helper returns.
     */
    @Override
    public Resources getResources() {
        return DisplayScaler.scale(super.getResources(), 1280);
    }

    /**
     * Reads the launch Intent, binds every widget, decides between editable and read-only mode,
     * wires the listeners and then starts the data flow: a new checklist goes to the car lookup,
     * an existing one is copied into the form.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_check);
        preferences = getSharedPreferences(settingsName, MODE_PRIVATE);
        // The session is restored from the settings file before any view is bound or any request
        // can be sent.
        ServiceUtils.restoreSession(preferences);
        Intent receivedIntent = getIntent();
        createNewFlag = receivedIntent.getBooleanExtra("bCreateNew", false);
        // A new checklist starts as a fresh Checklist; otherwise the launching screen has to pass
        // a Serializable Checklist under the key Checklist, because every later step reads from
        // it.
        checklist = createNewFlag ? new Checklist() : (Checklist) receivedIntent.getSerializableExtra("Checklist");

        titleView = (TextView) this.findViewById(R.id.main_title);
        regnoInput = (EditText) this.findViewById(R.id.regno);
        carBrandInput = (EditText) this.findViewById(R.id.carbrand);
        usernameInput = (EditText) this.findViewById(R.id.username);
        mobileInput = (EditText) this.findViewById(R.id.mobile);
        frameInput = (EditText) this.findViewById(R.id.frameno);
        intimeInput = (EditText) this.findViewById(R.id.intime);
        carMileInput = (EditText) this.findViewById(R.id.carmile);
        insuranceInput = (EditText) this.findViewById(R.id.insurance_maturity);
        ccUserInput = (EditText) this.findViewById(R.id.ccuser);
        jdUserInput = (EditText) this.findViewById(R.id.jduser);
        isntsbxBox = (CheckBox) this.findViewById(R.id.cb_isntsbx);

        dnjcBox = (CheckBox) this.findViewById(R.id.cb_dnjc);
        ybBox = (CheckBox) this.findViewById(R.id.cb_yb);
        fdjBox = (CheckBox) this.findViewById(R.id.cb_fdj);
        fdjWbssBox = (CheckBox) this.findViewById(R.id.cb_fdj_wbss);
        fdjLyBox = (CheckBox) this.findViewById(R.id.cb_fdj_ly);
        fdjLlqyBox = (CheckBox) this.findViewById(R.id.cb_fdj_llqy);
        bsxBox = (CheckBox) this.findViewById(R.id.cb_bsx);
        bsxWbssBox = (CheckBox) this.findViewById(R.id.cb_bsx_wbss);
        bsxLyBox = (CheckBox) this.findViewById(R.id.cb_bsx_ly);
        qhqBox = (CheckBox) this.findViewById(R.id.cb_qhq);
        qhqQqBox = (CheckBox) this.findViewById(R.id.cb_qhq_qq);
        qhqHqBox = (CheckBox) this.findViewById(R.id.cb_qhq_hq);
        qhqWbssBox = (CheckBox) this.findViewById(R.id.cb_qhq_wbss);
        qhqLyBox = (CheckBox) this.findViewById(R.id.cb_qhq_ly);
        fxjBox = (CheckBox) this.findViewById(R.id.cb_fxj);
        fxjSkBox = (CheckBox) this.findViewById(R.id.cb_fxj_sk);
        fxjPsBox = (CheckBox) this.findViewById(R.id.cb_fxj_ps);
        fxjLyBox = (CheckBox) this.findViewById(R.id.cb_fxj_ly);
        xgzjBox = (CheckBox) this.findViewById(R.id.cb_xgzj);
        xgzjBxBox = (CheckBox) this.findViewById(R.id.cb_xgzj_bx);
        xgzjPsBox = (CheckBox) this.findViewById(R.id.cb_xgzj_ps);
        xgzjSkBox = (CheckBox) this.findViewById(R.id.cb_xgzj_sk);
        jzqBox = (CheckBox) this.findViewById(R.id.cb_jzq);
        jzqZqBox = (CheckBox) this.findViewById(R.id.cb_jzq_zq);
        jzqYqBox = (CheckBox) this.findViewById(R.id.cb_jzq_yq);
        jzqZhBox = (CheckBox) this.findViewById(R.id.cb_jzq_zh);
        jzqYhBox = (CheckBox) this.findViewById(R.id.cb_jzq_yh);
        jzqShBox = (CheckBox) this.findViewById(R.id.cb_jzq_sh);
        jzqFctshBox = (CheckBox) this.findViewById(R.id.cb_jzq_fctsh);
        jzqJcqshBox = (CheckBox) this.findViewById(R.id.cb_jzq_jcqsh);
        aqdBox = (CheckBox) this.findViewById(R.id.cb_aqd);
        lbBox = (CheckBox) this.findViewById(R.id.cb_lb);
        sjzjBox = (CheckBox) this.findViewById(R.id.cb_sjzj);
        mhqBox = (CheckBox) this.findViewById(R.id.cb_mhq);
        psygBox = (CheckBox) this.findViewById(R.id.cb_psyg);
        psygYgpBox = (CheckBox) this.findViewById(R.id.cb_psyg_ygp);
        psygPsBox = (CheckBox) this.findViewById(R.id.cb_psyg_ps);
        psygBlsBox = (CheckBox) this.findViewById(R.id.cb_psyg_bls);
        psygLhBox = (CheckBox) this.findViewById(R.id.cb_psyg_lh);
        psygBpsBox = (CheckBox) this.findViewById(R.id.cb_psyg_bps);
        psygXtjBox = (CheckBox) this.findViewById(R.id.cb_psyg_xtj);

        dgBox = (CheckBox) this.findViewById(R.id.cb_dg);
        dgJgdBox = (CheckBox) this.findViewById(R.id.cb_dg_jgd);
        dgYgdBox = (CheckBox) this.findViewById(R.id.cb_dg_ygd);
        dgZxdBox = (CheckBox) this.findViewById(R.id.cb_dg_zxd);
        dgWdBox = (CheckBox) this.findViewById(R.id.cb_dg_wd);
        dgWxjgdBox = (CheckBox) this.findViewById(R.id.cb_dg_wxjgd);
        dgSkdBox = (CheckBox) this.findViewById(R.id.cb_dg_skd);
        dgPzdBox = (CheckBox) this.findViewById(R.id.cb_dg_pzd);
        dgDpshBox = (CheckBox) this.findViewById(R.id.cb_dg_dpsh);
        dgXlgzBox = (CheckBox) this.findViewById(R.id.cb_dg_xlgz);
        dgBxxshBox = (CheckBox) this.findViewById(R.id.cb_dg_bsxsh);
        zdppBox = (CheckBox) this.findViewById(R.id.cb_zdpp);
        zdppQzdpBox = (CheckBox) this.findViewById(R.id.cb_zdpp_qzdp);
        zdppHzdpBox = (CheckBox) this.findViewById(R.id.cb_zdpp_hzdp);
        zdppQzdpanBox = (CheckBox) this.findViewById(R.id.cb_zdpp_qzdpan);
        zdppHzdpanBox = (CheckBox) this.findViewById(R.id.cb_zdpp_hzdpan);
        zdppGdmsBox = (CheckBox) this.findViewById(R.id.cb_zdpp_gdms);
        zdppZdlbzBox = (CheckBox) this.findViewById(R.id.cb_zdpp_zdlbz);
        zdppYxBox = (CheckBox) this.findViewById(R.id.cb_zdpp_yx);
        zczdBox = (CheckBox) this.findViewById(R.id.cb_zczd);
        zczdZdlbzBox = (CheckBox) this.findViewById(R.id.cb_zczd_zdlbz);
        zczdZdsxBox = (CheckBox) this.findViewById(R.id.cb_zczd_zdsx);
        zdyBox = (CheckBox) this.findViewById(R.id.cb_zdy);
        zdyQsBox = (CheckBox) this.findViewById(R.id.cb_zdy_qs);
        zdyXghBox = (CheckBox) this.findViewById(R.id.cb_zdy_xgh);
        xcrgBox = (CheckBox) this.findViewById(R.id.cb_xcrg);
        xcrgZqBox = (CheckBox) this.findViewById(R.id.cb_xcrg_zq);
        xcrgYqBox = (CheckBox) this.findViewById(R.id.cb_xcrg_yq);
        xcrgZhBox = (CheckBox) this.findViewById(R.id.cb_xcrg_zh);
        xcrgYhBox = (CheckBox) this.findViewById(R.id.cb_xcrg_yh);
        xcrgPsBox = (CheckBox) this.findViewById(R.id.cb_xcrg_ps);
        xcrgBxBox = (CheckBox) this.findViewById(R.id.cb_xcrg_bx);
        xcrgLhBox = (CheckBox) this.findViewById(R.id.cb_xcrg_lh);
        xcrgXlBox = (CheckBox) this.findViewById(R.id.cb_xcrg_xl);

        jyBox = (CheckBox) this.findViewById(R.id.cb_jy);
        jyQsBox = (CheckBox) this.findViewById(R.id.cb_jy_qs);
        jyXghBox = (CheckBox) this.findViewById(R.id.cb_jy_xgh);
        lqyBox = (CheckBox) this.findViewById(R.id.cb_lqy);
        lqyQsBox = (CheckBox) this.findViewById(R.id.cb_lqy_qs);
        lqyXghBox = (CheckBox) this.findViewById(R.id.cb_lqy_xgh);
        lqyXlBox = (CheckBox) this.findViewById(R.id.cb_lqy_xl);
        bssyBox = (CheckBox) this.findViewById(R.id.cb_bssy);
        bssyQsBox = (CheckBox) this.findViewById(R.id.cb_bssy_qs);
        bssyXghBox = (CheckBox) this.findViewById(R.id.cb_bssy_xgh);
        zxzlyBox = (CheckBox) this.findViewById(R.id.cb_zxzly);
        zxzlyQsBox = (CheckBox) this.findViewById(R.id.cb_zxzly_qs);
        zxzlyXghBox = (CheckBox) this.findViewById(R.id.cb_zxzly_xgh);
        sdcBox = (CheckBox) this.findViewById(R.id.cb_sdc);
        sdcXghBox = (CheckBox) this.findViewById(R.id.cb_sdc_xgh);
        pdBox = (CheckBox) this.findViewById(R.id.cb_pd);
        pdKtBox = (CheckBox) this.findViewById(R.id.cb_pd_kt);
        pdFdjBox = (CheckBox) this.findViewById(R.id.cb_pd_fdj);
        pdZxBox = (CheckBox) this.findViewById(R.id.cb_pd_zx);
        pdXghBox = (CheckBox) this.findViewById(R.id.cb_pd_xgh);
        zxBox = (CheckBox) this.findViewById(R.id.cb_zx);
        zxXghBox = (CheckBox) this.findViewById(R.id.cb_zx_xgh);
        hhsBox = (CheckBox) this.findViewById(R.id.cb_hhs);
        hhsXghBox = (CheckBox) this.findViewById(R.id.cb_hhs_xgh);
        ktlxBox = (CheckBox) this.findViewById(R.id.cb_ktlx);
        ktlxXghBox = (CheckBox) this.findViewById(R.id.cb_ktlx_xgh);
        fdjkqlxBox = (CheckBox) this.findViewById(R.id.cb_fdjkqlx);
        fdjkqlxXghBox = (CheckBox) this.findViewById(R.id.cb_fdjkqlx_xgh);

        closeView = (TextView) this.findViewById(R.id.close);
        saveView = (TextView) this.findViewById(R.id.save);
        signButton = (Button) this.findViewById(R.id.btnSign);
        signImage = (ImageView) this.findViewById(R.id.imgSign);
        networkImage = (NetworkImageView) this.findViewById(R.id.networkImageView);

        // A checklist whose id parses to a number above 0 already exists, so the form opens
        // read-only: the save action is hidden and the sign button and signature image get no
        // listeners. The id's text has to parse as an int, and this runs outside the try below.
        boolean isReadOnly = Integer.valueOf(checklist.getId().toString()) > 0;
        if (!isReadOnly) {
            saveView.setVisibility(View.VISIBLE);
            saveView.setOnTouchListener(touchListener);
            signButton.setOnClickListener(clickListener);
            signImage.setOnTouchListener(touchListener);
        } else {
            saveView.setVisibility(View.GONE);
        }
        // Child checkbox listeners are bound in both modes, so parents still follow their children
        // on a read-only form.
        bindCheckBoxListeners();

        // These four touch targets are wired in every mode; the plate and user fields open other
        // screens when touched.
        regnoInput.setOnTouchListener(touchListener);
        closeView.setOnTouchListener(touchListener);
        ccUserInput.setOnTouchListener(touchListener);
        jdUserInput.setOnTouchListener(touchListener);

        try {
            // A new checklist shows the plate passed in and opens the car lookup at once; an
            // existing one is filled straight from the passed record.
            if (createNewFlag) {
                regnoInput.setText(ServiceUtils.trimOrEmpty(receivedIntent.getStringExtra("regno")));
                openCarQuery();
            } else {
                fillForm(checklist);
            }
        }
        catch (Exception e){
            // Failures while filling the form are logged under precheck and leave the screen open
            // with whatever was filled so far.
            ErrorLogger.log("precheck", Log.getStackTraceString(e));
        }
    }

    /**
     * Handles touches on the save, close, signature image, plate and user fields. onTouch runs for
     * each motion event of a gesture rather than once per tap, which is why the user-field cases
     * check the 3000 ms lastClickTime window before starting a load or opening the picker.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {

        // One dialog builder reused for the save confirmation; the save case sets its title,
        // message and both buttons again before each show.
        DialogHelper.DialogBuilder dialog = new DialogHelper.DialogBuilder(simpleCheckActivity.this);
        Intent intent = new Intent();

        public boolean onTouch(View v, MotionEvent event) {
            try {
            switch (v.getId()) {
                // Confirming calls submitChecklist; cancelling only closes the dialog and keeps
                // the form as it is.
                case R.id.save:
                    dialog.setTitle("提示");
                    dialog.setMessage("确认提交保存检查单?");
                    dialog.setLeftButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            dialoginterface.dismiss();
                        }
                    });
                    dialog.setRightButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            submitChecklist();
                            dialoginterface.dismiss();
                        }
                    });
                    dialog.create().show();
                    break;
                // Same confirmation as the back key, through showCloseDialog.
                case R.id.close:
                    showCloseDialog();
                    break;
                // Reachable only on editable forms, since onCreate sets this listener only then;
                // the left button reopens the signature pad and the middle one keeps the current
                // signature.
                case R.id.imgSign: {
                    DialogHelper.DialogBuilder dialog2 = new DialogHelper.DialogBuilder(simpleCheckActivity.this);
                    dialog2.setTitle("提示").setMessage("是否重新签名？").setLeftButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startSignPad();
                            dialog.dismiss();
                        }
                    }).setMiddleButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
                    dialog2.create().show();
                }
                break;

                // Marks the lookup as user-started so queryUserCar receives bEditRegno true, then
                // opens it under the 2000 ms window of openCarQuery.
                case R.id.regno:
                    editRegnoFlag = true;
                    openCarQuery();
                    break;
                // Clears the shared selection list before the picker fills it, and sets ccUserMode
                // so the result in onActivityResult goes to the cc fields. If the operator list is
                // already loaded the picker opens at once; otherwise pendingUserList asks the 1041
                // reply to open it.
                case R.id.ccuser:
                    jdServiceRecordItem.userITEMS.clear();
                    ccUserMode = true;
                    if (System.currentTimeMillis() - lastClickTime > 3000) {
                        lastClickTime = System.currentTimeMillis();
                        if (userListLoaded) {
                            openUserPicker();
                        } else {
                            pendingUserList = true;
                            // Request code 1041 routes the reply to the operator-list branch of
                            // handleServerResponse.
                            new RequestThread("/GetChecklistOperator.html", "", 1041).start();
                        }
                    }
                    break;
                // Same flow as the cc field, with ccUserMode false so the picked users fill the jd
                // fields.
                case R.id.jduser:
                    jdServiceRecordItem.userITEMS.clear();
                    ccUserMode = false;
                    if (System.currentTimeMillis() - lastClickTime > 3000) {
                        lastClickTime = System.currentTimeMillis();
                        if (userListLoaded) {
                            openUserPicker();
                        } else {
                            pendingUserList = true;
                            new RequestThread("/GetChecklistOperator.html", "", 1041).start();
                        }
                    }
                    break;
            }
            }
            catch (Exception E) {
            }
            // Returning false leaves the event unconsumed, so the view still runs its own touch
            // handling after this listener.
            return false;
        }
    };

    //控件事件
    public View.OnClickListener clickListener = new View.OnClickListener() {
        // Click handler for the sign button and for each child checkbox bound in
        // bindCheckBoxListeners. On a child click it recomputes that group's parent: the parent
        // ends up checked exactly when at least one of its children is checked. A parent tapped
        // directly toggles by itself and is set again by the next child click in its group.
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnSign:
                    // The sign pad opens at most once per 3000 ms window of lastClickTime.
                    if (System.currentTimeMillis() - lastClickTime > 3000) {
                        lastClickTime = System.currentTimeMillis();
                        startSignPad();
                    }
                    break;
                case R.id.cb_bssy_qs:
                case R.id.cb_bssy_xgh:
                    // Example: with only the qs child ticked, unticking it leaves both children
                    // clear, so bssyBox is cleared; ticking either child again checks it.
                    if (!bssyQsBox.isChecked() && !bssyXghBox.isChecked())
                        bssyBox.setChecked(false);
                    else
                        bssyBox.setChecked(true);
                    break;
                case R.id.cb_bsx_ly:
                case R.id.cb_bsx_wbss:
                    if (!bsxWbssBox.isChecked() && !bsxLyBox.isChecked())
                        bsxBox.setChecked(false);
                    else
                        bsxBox.setChecked(true);
                    break;
                case R.id.cb_zxzly_qs:
                case R.id.cb_zxzly_xgh:
                    if (!zxzlyQsBox.isChecked() && !zxzlyXghBox.isChecked())
                        zxzlyBox.setChecked(false);
                    else
                        zxzlyBox.setChecked(true);
                    break;
                case R.id.cb_pd_kt:
                case R.id.cb_pd_fdj:
                case R.id.cb_pd_zx:
                case R.id.cb_pd_xgh:
                    if (!pdKtBox.isChecked() && !pdFdjBox.isChecked() && !pdZxBox.isChecked() && !pdXghBox.isChecked())
                        pdBox.setChecked(false);
                    else
                        pdBox.setChecked(true);
                    break;
                case R.id.cb_fxj_sk:
                case R.id.cb_fxj_ps:
                case R.id.cb_fxj_ly:
                    if (!fxjSkBox.isChecked() && !fxjPsBox.isChecked() && !fxjLyBox.isChecked())
                        fxjBox.setChecked(false);
                    else
                        fxjBox.setChecked(true);
                    break;
                case R.id.cb_zczd_zdlbz:
                case R.id.cb_zczd_zdsx:
                    if (!zczdZdlbzBox.isChecked() && !zczdZdsxBox.isChecked())
                        zczdBox.setChecked(false);
                    else
                        zczdBox.setChecked(true);
                    break;
                case R.id.cb_dg_jgd:
                case R.id.cb_dg_ygd:
                case R.id.cb_dg_zxd:
                case R.id.cb_dg_wd:
                case R.id.cb_dg_wxjgd:
                case R.id.cb_dg_skd:
                case R.id.cb_dg_pzd:
                case R.id.cb_dg_dpsh:
                case R.id.cb_dg_xlgz:
                case R.id.cb_dg_bsxsh:
                    // Groups with many children test all of them in one OR; adding a child box
                    // means adding it here, to bindCheckBoxListeners, to fillForm and to the JSON
                    // in submitChecklist.
                    if (dgJgdBox.isChecked() || dgYgdBox.isChecked() || dgZxdBox.isChecked() ||
                            dgWdBox.isChecked() || dgWxjgdBox.isChecked() || dgSkdBox.isChecked() ||
                            dgPzdBox.isChecked() || dgDpshBox.isChecked() || dgXlgzBox.isChecked() ||
                            dgBxxshBox.isChecked())
                        dgBox.setChecked(true);
                    else
                        dgBox.setChecked(false);
                    break;
                case R.id.cb_jzq_zq:
                case R.id.cb_jzq_yq:
                case R.id.cb_jzq_zh:
                case R.id.cb_jzq_yh:
                case R.id.cb_jzq_sh:
                case R.id.cb_jzq_fctsh:
                case R.id.cb_jzq_jcqsh:
                    if (jzqShBox.isChecked() || jzqFctshBox.isChecked() || jzqJcqshBox.isChecked() ||
                            jzqYhBox.isChecked() || jzqZhBox.isChecked() || jzqYqBox.isChecked() ||
                            jzqZqBox.isChecked())
                        jzqBox.setChecked(true);
                    else
                        jzqBox.setChecked(false);
                    break;
                case R.id.cb_psyg_ygp:
                case R.id.cb_psyg_ps:
                case R.id.cb_psyg_bls:
                case R.id.cb_psyg_lh:
                case R.id.cb_psyg_bps:
                case R.id.cb_psyg_xtj:
                    if (psygYgpBox.isChecked() || psygPsBox.isChecked() || psygBlsBox.isChecked() || psygLhBox.isChecked() || psygBpsBox.isChecked() || psygXtjBox.isChecked())
                        psygBox.setChecked(true);
                    else
                        psygBox.setChecked(false);
                    break;
                case R.id.cb_zdpp_qzdp:
                case R.id.cb_zdpp_hzdp:
                case R.id.cb_zdpp_qzdpan:
                case R.id.cb_zdpp_hzdpan:
                case R.id.cb_zdpp_gdms:
                case R.id.cb_zdpp_zdlbz:
                case R.id.cb_zdpp_yx:
                    if (zdppQzdpBox.isChecked() || zdppHzdpBox.isChecked() || zdppQzdpanBox.isChecked() ||
                            zdppHzdpanBox.isChecked() || zdppGdmsBox.isChecked() || zdppZdlbzBox.isChecked() ||
                            zdppYxBox.isChecked() )
                        zdppBox.setChecked(true);
                    else
                        zdppBox.setChecked(false);
                    break;
                case R.id.cb_xcrg_zq:
                case R.id.cb_xcrg_yq:
                case R.id.cb_xcrg_zh:
                case R.id.cb_xcrg_yh:
                case R.id.cb_xcrg_ps:
                case R.id.cb_xcrg_bx:
                case R.id.cb_xcrg_lh:
                case R.id.cb_xcrg_xl:
                    if (xcrgZqBox.isChecked() || xcrgYqBox.isChecked() || xcrgZhBox.isChecked() || xcrgYhBox.isChecked() ||
                        xcrgPsBox.isChecked() || xcrgBxBox.isChecked() || xcrgLhBox.isChecked() || xcrgXlBox.isChecked())
                        xcrgBox.setChecked(true);
                    else
                        xcrgBox.setChecked(false);
                    break;
                case R.id.cb_qhq_qq:
                case R.id.cb_qhq_hq:
                case R.id.cb_qhq_wbss:
                case R.id.cb_qhq_ly:
                    if (qhqQqBox.isChecked() || qhqHqBox.isChecked() || qhqWbssBox.isChecked() ||
                            qhqLyBox.isChecked())
                        qhqBox.setChecked(true);
                    else
                        qhqBox.setChecked(false);
                    break;
                case R.id.cb_xgzj_bx:
                case R.id.cb_xgzj_ps:
                case R.id.cb_xgzj_sk:
                    if (xgzjBxBox.isChecked() || xgzjPsBox.isChecked() || xgzjSkBox.isChecked())
                        xgzjBox.setChecked(true);
                    else
                        xgzjBox.setChecked(false);
                    break;
                case R.id.cb_zdy_qs:
                case R.id.cb_zdy_xgh:
                    if (zdyQsBox.isChecked() || zdyXghBox.isChecked())
                        zdyBox.setChecked(true);
                    else
                        zdyBox.setChecked(false);
                    break;
                case R.id.cb_jy_qs:
                case R.id.cb_jy_xgh:
                    if (jyQsBox.isChecked() || jyXghBox.isChecked())
                        jyBox.setChecked(true);
                    else
                        jyBox.setChecked(false);
                    break;
                case R.id.cb_lqy_qs:
                case R.id.cb_lqy_xgh:
                case R.id.cb_lqy_xl:
                    if (lqyQsBox.isChecked() || lqyXghBox.isChecked() || lqyXlBox.isChecked())
                        lqyBox.setChecked(true);
                    else
                        lqyBox.setChecked(false);
                    break;
                case R.id.cb_fdj_wbss:
                case R.id.cb_fdj_ly:
                case R.id.cb_fdj_llqy:
                    if (fdjWbssBox.isChecked() || fdjLyBox.isChecked() || fdjLlqyBox.isChecked())
                        fdjBox.setChecked(true);
                    else
                        fdjBox.setChecked(false);
                    break;
                case R.id.cb_zx_xgh:
                    // Single-child groups: the parent simply mirrors its one child.
                    if (zxXghBox.isChecked())
                        zxBox.setChecked(true);
                    else
                        zxBox.setChecked(false);
                    break;
                case R.id.cb_hhs_xgh:
                    if (hhsXghBox.isChecked())
                        hhsBox.setChecked(true);
                    else
                        hhsBox.setChecked(false);
                    break;
                case R.id.cb_ktlx_xgh:
                    if (ktlxXghBox.isChecked())
                        ktlxBox.setChecked(true);
                    else
                        ktlxBox.setChecked(false);
                    break;
                case R.id.cb_fdjkqlx_xgh:
                    if (fdjkqlxXghBox.isChecked())
                        fdjkqlxBox.setChecked(true);
                    else
                        fdjkqlxBox.setChecked(false);
                    break;
                case R.id.cb_sdc_xgh:
                    if (sdcXghBox.isChecked())
                        sdcBox.setChecked(true);
                    else
                        sdcBox.setChecked(false);
                    break;
            }
        }
    };

    /**
     * Opens queryUserCar with the current plate text and bEditRegno, under a 2000 ms lastClickTime
     * window; the chosen plate comes back through onActivityResult with request code 1034.
     */
    public final void openCarQuery() {
        if (System.currentTimeMillis() - lastClickTime > 2000) {
            lastClickTime = System.currentTimeMillis();
            Intent intent = new Intent(simpleCheckActivity.this, queryUserCar.class);
            intent.putExtra("regno", regnoInput.getText().toString().trim());
            intent.putExtra("bEditRegno", editRegnoFlag);
            startActivityForResult(intent, 1034);
        }
    }

    /**
     * Copies userRows into the shared tmpUserITEMS list as jdUserRecord objects and opens
     * display_emp_user_info with request code 1043. If a row fails to parse, the loop stops there
     * but the picker still opens with the rows parsed so far.
     */
    public final void openUserPicker() {
        try {
            // The list is cleared first so rows from an earlier opening are not shown twice.
            jdServiceRecordItem.tmpUserITEMS.clear();
            for (int i = 0; i < userRows.length(); i++) {
                jdUserRecord u = JSONHelper.parseObject((JSONObject) userRows.opt(i), jdUserRecord.class);
                jdServiceRecordItem.tmpUserITEMS.add(u);
            }
        } catch (JSONException e) {}
        Intent intent = new Intent(this, display_emp_user_info.class);
        startActivityForResult(intent, 1043);
    }

    /**
     * Asks for confirmation before finishing; the close control and the back key both come here,
     * so leaving through either one goes through this prompt.
     */
    public final void showCloseDialog() {
        DialogHelper.DialogBuilder dialog = new DialogHelper.DialogBuilder(simpleCheckActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage("确认关闭检查单?");
        dialog.setLeftButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
                dialoginterface.dismiss();
            }
        });
        dialog.setRightButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
                dialoginterface.dismiss();
                // finish runs only after the confirm button, and nothing is saved on this path.
                finish();
            }
        });
        dialog.create().show();
    }

    /**
     * Builds the request in this order: write the small signature file, compose the findings text,
     * check the plate, build the JSON body, choose the sign_img entry, then send or store. For an
     * existing checklist the data is posted as request 1040; for a new one it is written to the
     * local table and the screen closes.
     */
    public final void submitChecklist() {
        HashMap<String, String> formtext = new HashMap();
        HashMap<String, String> formfile = new HashMap();

        // Runs before the plate check, so signFile is refreshed from signText even when the method
        // then returns early.
        saveSignFile();

        String checkfind = buildCheckFindings();

        // An empty plate stops the save with a notice; nothing is sent or stored.
        if (this.regnoInput.getText().toString().length() == 0) {
            ServiceUtils.showNoticeToast(simpleCheckActivity.this, "请填写车牌号信息.");
            return;
        }

        try {
            // The current employee id from ApiClient is sent as checkuser.
            String s = ServiceUtils.trimOrEmpty(ApiClient.getEmployeeId());
            // The body is a JSON object built by string concatenation, so each added key has to
            // keep its leading comma and its quotes. A new checklist is sent with id -1 and an
            // existing one with its own id; orgid carries ApiClient.storeCode.
            String jsonbody = (createNewFlag ? "{\"id\":\"-1\"" : "{\"id\":\"" + ServiceUtils.trimOrEmpty(checklist.getId()) + "\"")
                    + ",\"orgid\":\"" + ServiceUtils.trimOrEmpty(ApiClient.storeCode) + "\"";
            jsonbody += ",\"regno\":\"" + ServiceUtils.trimOrEmpty(regnoInput.getText().toString()) + "\"";
            jsonbody += ",\"checkuser\":\"" + s + "\"";
            jsonbody += ",\"name\":\"" + ServiceUtils.trimOrEmpty(usernameInput.getText().toString()) + "\"";
            jsonbody += ",\"mobile\":\"" + ServiceUtils.trimOrEmpty(mobileInput.getText().toString()) + "\"";
            jsonbody += ",\"carid\":\"" + ServiceUtils.trimOrEmpty(checklist.getCarid()) + "\"";
            jsonbody += ",\"regno\":\"" + ServiceUtils.trimOrEmpty(regnoInput.getText().toString()).toUpperCase() + "\"";
            jsonbody += ",\"insurance_maturity\":\"" + ServiceUtils.trimOrEmpty(insuranceInput.getText().toString().trim()) + "\"";
            // The top-level frameno is upper-cased before escapeForScript; the copy inside the
            // nested car object is not upper-cased.
            jsonbody += ",\"frameno\":\"" + ServiceUtils.escapeForScript(frameInput.getText().toString().toUpperCase().trim()) + "\"";
            jsonbody += ",\"carmile\":\"" + ServiceUtils.trimOrEmpty(carMileInput.getText().toString().trim()) + "\"";

            // Each box becomes one cb_ key whose value comes from booleanToFlag; fillForm reads
            // values back through Checklist getters of the same names and treats "1" as checked,
            // so a key here has to match the getter used there.
            jsonbody += ",\"cb_dnjc\":\"" + ServiceUtils.booleanToFlag(dnjcBox.isChecked()) + "\"";
            jsonbody += ",\"cb_yb\":\"" + ServiceUtils.booleanToFlag(ybBox.isChecked()) + "\"";

            jsonbody += ",\"cb_fdj\":\"" + ServiceUtils.booleanToFlag(fdjBox.isChecked()) + "\"";
            jsonbody += ",\"cb_fdj_wbss\":\"" + ServiceUtils.booleanToFlag(fdjWbssBox.isChecked()) + "\"";
            jsonbody += ",\"cb_fdj_ly\":\"" + ServiceUtils.booleanToFlag(fdjLyBox.isChecked()) + "\"";
            jsonbody += ",\"cb_fdj_llqy\":\"" + ServiceUtils.booleanToFlag(fdjLlqyBox.isChecked()) + "\"";

            jsonbody += ",\"cb_bsx\":\"" + ServiceUtils.booleanToFlag(bsxBox.isChecked()) + "\"";
            jsonbody += ",\"cb_bsx_wbss\":\"" + ServiceUtils.booleanToFlag(bsxWbssBox.isChecked()) + "\"";
            jsonbody += ",\"cb_bsx_ly\":\"" + ServiceUtils.booleanToFlag(bsxLyBox.isChecked()) + "\"";

            jsonbody += ",\"cb_qhq\":\"" + ServiceUtils.booleanToFlag(qhqBox.isChecked()) + "\"";
            jsonbody += ",\"cb_qhq_qq\":\"" + ServiceUtils.booleanToFlag(qhqQqBox.isChecked()) + "\"";
            jsonbody += ",\"cb_qhq_hq\":\"" + ServiceUtils.booleanToFlag(qhqHqBox.isChecked()) + "\"";
            jsonbody += ",\"cb_qhq_wbss\":\"" + ServiceUtils.booleanToFlag(qhqWbssBox.isChecked()) + "\"";
            jsonbody += ",\"cb_qhq_ly\":\"" + ServiceUtils.booleanToFlag(qhqLyBox.isChecked()) + "\"";

            jsonbody += ",\"cb_fxj\":\"" + ServiceUtils.booleanToFlag(fxjBox.isChecked()) + "\"";
            jsonbody += ",\"cb_fxj_sk\":\"" + ServiceUtils.booleanToFlag(fxjSkBox.isChecked()) + "\"";
            jsonbody += ",\"cb_fxj_ps\":\"" + ServiceUtils.booleanToFlag(fxjPsBox.isChecked()) + "\"";
            jsonbody += ",\"cb_fxj_ly\":\"" + ServiceUtils.booleanToFlag(fxjLyBox.isChecked()) + "\"";

            jsonbody += ",\"cb_xgzj\":\"" + ServiceUtils.booleanToFlag(xgzjBox.isChecked()) + "\"";
            jsonbody += ",\"cb_xgzj_bx\":\"" + ServiceUtils.booleanToFlag(xgzjBxBox.isChecked()) + "\"";
            jsonbody += ",\"cb_xgzj_ps\":\"" + ServiceUtils.booleanToFlag(xgzjPsBox.isChecked()) + "\"";
            jsonbody += ",\"cb_xgzj_sk\":\"" + ServiceUtils.booleanToFlag(xgzjSkBox.isChecked()) + "\"";

            jsonbody += ",\"cb_jzq\":\"" + ServiceUtils.booleanToFlag(jzqBox.isChecked()) + "\"";
            jsonbody += ",\"cb_jzq_zq\":\"" + ServiceUtils.booleanToFlag(jzqZqBox.isChecked()) + "\"";
            jsonbody += ",\"cb_jzq_yq\":\"" + ServiceUtils.booleanToFlag(jzqYqBox.isChecked()) + "\"";
            jsonbody += ",\"cb_jzq_zh\":\"" + ServiceUtils.booleanToFlag(jzqZhBox.isChecked()) + "\"";
            jsonbody += ",\"cb_jzq_yh\":\"" + ServiceUtils.booleanToFlag(jzqYhBox.isChecked()) + "\"";
            jsonbody += ",\"cb_jzq_sh\":\"" + ServiceUtils.booleanToFlag(jzqShBox.isChecked()) + "\"";
            jsonbody += ",\"cb_jzq_fctsh\":\"" + ServiceUtils.booleanToFlag(jzqFctshBox.isChecked()) + "\"";
            jsonbody += ",\"cb_jzq_jcqsh\":\"" + ServiceUtils.booleanToFlag(jzqJcqshBox.isChecked()) + "\"";

            jsonbody += ",\"cb_aqd\":\"" + ServiceUtils.booleanToFlag(aqdBox.isChecked()) + "\"";
            jsonbody += ",\"cb_lb\":\"" + ServiceUtils.booleanToFlag(lbBox.isChecked()) + "\"";
            jsonbody += ",\"cb_sjzj\":\"" + ServiceUtils.booleanToFlag(sjzjBox.isChecked()) + "\"";
            jsonbody += ",\"cb_mhq\":\"" + ServiceUtils.booleanToFlag(mhqBox.isChecked()) + "\"";

            jsonbody += ",\"cb_psyg\":\"" + ServiceUtils.booleanToFlag(psygBox.isChecked()) + "\"";
            jsonbody += ",\"cb_psyg_ygp\":\"" + ServiceUtils.booleanToFlag(psygYgpBox.isChecked()) + "\"";
            jsonbody += ",\"cb_psyg_ps\":\"" + ServiceUtils.booleanToFlag(psygPsBox.isChecked()) + "\"";
            jsonbody += ",\"cb_psyg_bls\":\"" + ServiceUtils.booleanToFlag(psygBlsBox.isChecked()) + "\"";
            jsonbody += ",\"cb_psyg_lh\":\"" + ServiceUtils.booleanToFlag(psygLhBox.isChecked()) + "\"";
            jsonbody += ",\"cb_psyg_bps\":\"" + ServiceUtils.booleanToFlag(psygBpsBox.isChecked()) + "\"";
            jsonbody += ",\"cb_psyg_xtj\":\"" + ServiceUtils.booleanToFlag(psygXtjBox.isChecked()) + "\"";

            jsonbody += ",\"cb_dg\":\"" + ServiceUtils.booleanToFlag(dgBox.isChecked()) + "\"";
            jsonbody += ",\"cb_dg_jgd\":\"" + ServiceUtils.booleanToFlag(dgJgdBox.isChecked()) + "\"";
            jsonbody += ",\"cb_dg_ygd\":\"" + ServiceUtils.booleanToFlag(dgYgdBox.isChecked()) + "\"";
            jsonbody += ",\"cb_dg_zxd\":\"" + ServiceUtils.booleanToFlag(dgZxdBox.isChecked()) + "\"";
            jsonbody += ",\"cb_dg_wd\":\"" + ServiceUtils.booleanToFlag(dgWdBox.isChecked()) + "\"";
            jsonbody += ",\"cb_dg_qxjgd\":\"" + ServiceUtils.booleanToFlag(dgWxjgdBox.isChecked()) + "\"";
            jsonbody += ",\"cb_dg_skd\":\"" + ServiceUtils.booleanToFlag(dgSkdBox.isChecked()) + "\"";
            jsonbody += ",\"cb_dg_pzd\":\"" + ServiceUtils.booleanToFlag(dgPzdBox.isChecked()) + "\"";
            jsonbody += ",\"cb_dg_dpsh\":\"" + ServiceUtils.booleanToFlag(dgDpshBox.isChecked()) + "\"";
            jsonbody += ",\"cb_dg_xlgz\":\"" + ServiceUtils.booleanToFlag(dgXlgzBox.isChecked()) + "\"";
            jsonbody += ",\"cb_dg_bxxsh\":\"" + ServiceUtils.booleanToFlag(dgBxxshBox.isChecked()) + "\"";

            jsonbody += ",\"cb_zdpp\":\"" + ServiceUtils.booleanToFlag(zdppBox.isChecked()) + "\"";
            jsonbody += ",\"cb_zdpp_qzdp\":\"" + ServiceUtils.booleanToFlag(zdppQzdpBox.isChecked()) + "\"";
            jsonbody += ",\"cb_zdpp_hzdp\":\"" + ServiceUtils.booleanToFlag(zdppHzdpBox.isChecked()) + "\"";
            jsonbody += ",\"cb_zdpp_qzdpan\":\"" + ServiceUtils.booleanToFlag(zdppQzdpanBox.isChecked()) + "\"";
            jsonbody += ",\"cb_zdpp_hzdpan\":\"" + ServiceUtils.booleanToFlag(zdppHzdpanBox.isChecked()) + "\"";
            jsonbody += ",\"cb_zdpp_gdms\":\"" + ServiceUtils.booleanToFlag(zdppGdmsBox.isChecked()) + "\"";
            jsonbody += ",\"cb_zdpp_zdlbz\":\"" + ServiceUtils.booleanToFlag(zdppZdlbzBox.isChecked()) + "\"";
            jsonbody += ",\"cb_zdpp_yx\":\"" + ServiceUtils.booleanToFlag(zdppYxBox.isChecked()) + "\"";

            jsonbody += ",\"cb_zczd\":\"" + ServiceUtils.booleanToFlag(zczdBox.isChecked()) + "\"";
            jsonbody += ",\"cb_zczd_zdlbz\":\"" + ServiceUtils.booleanToFlag(zczdZdlbzBox.isChecked()) + "\"";
            jsonbody += ",\"cb_zczd_zdsx\":\"" + ServiceUtils.booleanToFlag(zczdZdsxBox.isChecked()) + "\"";

            jsonbody += ",\"cb_zdy\":\"" + ServiceUtils.booleanToFlag(zdyBox.isChecked()) + "\"";
            jsonbody += ",\"cb_zdy_qs\":\"" + ServiceUtils.booleanToFlag(zdyQsBox.isChecked()) + "\"";
            jsonbody += ",\"cb_zdy_xgh\":\"" + ServiceUtils.booleanToFlag(zdyXghBox.isChecked()) + "\"";

            jsonbody += ",\"cb_xcrg\":\"" + ServiceUtils.booleanToFlag(xcrgBox.isChecked()) + "\"";
            jsonbody += ",\"cb_xcrg_zq\":\"" + ServiceUtils.booleanToFlag(xcrgZqBox.isChecked()) + "\"";
            jsonbody += ",\"cb_xcrg_yq\":\"" + ServiceUtils.booleanToFlag(xcrgYqBox.isChecked()) + "\"";
            jsonbody += ",\"cb_xcrg_zh\":\"" + ServiceUtils.booleanToFlag(xcrgZhBox.isChecked()) + "\"";
            jsonbody += ",\"cb_xcrg_yh\":\"" + ServiceUtils.booleanToFlag(xcrgYhBox.isChecked()) + "\"";
            jsonbody += ",\"cb_xcrg_ps\":\"" + ServiceUtils.booleanToFlag(xcrgPsBox.isChecked()) + "\"";
            jsonbody += ",\"cb_xcrg_bx\":\"" + ServiceUtils.booleanToFlag(xcrgBxBox.isChecked()) + "\"";
            jsonbody += ",\"cb_xcrg_lh\":\"" + ServiceUtils.booleanToFlag(xcrgLhBox.isChecked()) + "\"";
            jsonbody += ",\"cb_xcrg_xl\":\"" + ServiceUtils.booleanToFlag(xcrgXlBox.isChecked()) + "\"";

            jsonbody += ",\"cb_jy\":\"" + ServiceUtils.booleanToFlag(jyBox.isChecked()) + "\"";
            jsonbody += ",\"cb_jy_qs\":\"" + ServiceUtils.booleanToFlag(jyQsBox.isChecked()) + "\"";
            jsonbody += ",\"cb_jy_xgh\":\"" + ServiceUtils.booleanToFlag(jyXghBox.isChecked()) + "\"";

            jsonbody += ",\"cb_lqy\":\"" + ServiceUtils.booleanToFlag(lqyBox.isChecked()) + "\"";
            jsonbody += ",\"cb_lqy_qs\":\"" + ServiceUtils.booleanToFlag(lqyQsBox.isChecked()) + "\"";
            jsonbody += ",\"cb_lqy_xgh\":\"" + ServiceUtils.booleanToFlag(lqyXghBox.isChecked()) + "\"";
            jsonbody += ",\"cb_lqy_xl\":\"" + ServiceUtils.booleanToFlag(lqyXlBox.isChecked()) + "\"";

            jsonbody += ",\"cb_bssy\":\"" + ServiceUtils.booleanToFlag(bssyBox.isChecked()) + "\"";
            jsonbody += ",\"cb_bssy_qs\":\"" + ServiceUtils.booleanToFlag(bssyQsBox.isChecked()) + "\"";
            jsonbody += ",\"cb_bssy_xgh\":\"" + ServiceUtils.booleanToFlag(bssyXghBox.isChecked()) + "\"";

            jsonbody += ",\"cb_zxzly\":\"" + ServiceUtils.booleanToFlag(zxzlyBox.isChecked()) + "\"";
            jsonbody += ",\"cb_zxzly_qs\":\"" + ServiceUtils.booleanToFlag(zxzlyQsBox.isChecked()) + "\"";
            jsonbody += ",\"cb_zxzly_xgh\":\"" + ServiceUtils.booleanToFlag(zxzlyXghBox.isChecked()) + "\"";

            jsonbody += ",\"cb_sdc\":\"" + ServiceUtils.booleanToFlag(sdcBox.isChecked()) + "\"";
            jsonbody += ",\"cb_sdc_xgh\":\"" + ServiceUtils.booleanToFlag(sdcXghBox.isChecked()) + "\"";

            jsonbody += ",\"cb_pd\":\"" + ServiceUtils.booleanToFlag(pdBox.isChecked()) + "\"";
            jsonbody += ",\"cb_pd_kt\":\"" + ServiceUtils.booleanToFlag(pdKtBox.isChecked()) + "\"";
            jsonbody += ",\"cb_pd_fdj\":\"" + ServiceUtils.booleanToFlag(pdFdjBox.isChecked()) + "\"";
            jsonbody += ",\"cb_pd_zx\":\"" + ServiceUtils.booleanToFlag(pdZxBox.isChecked()) + "\"";
            jsonbody += ",\"cb_pd_xgh\":\"" + ServiceUtils.booleanToFlag(pdXghBox.isChecked()) + "\"";

            jsonbody += ",\"cb_zx\":\"" + ServiceUtils.booleanToFlag(zxBox.isChecked()) + "\"";
            jsonbody += ",\"cb_zx_xgh\":\"" + ServiceUtils.booleanToFlag(zxXghBox.isChecked()) + "\"";

            jsonbody += ",\"cb_hhs\":\"" + ServiceUtils.booleanToFlag(hhsBox.isChecked()) + "\"";
            jsonbody += ",\"cb_hhs_xgh\":\"" + ServiceUtils.booleanToFlag(hhsXghBox.isChecked()) + "\"";

            jsonbody += ",\"cb_ktlx\":\"" + ServiceUtils.booleanToFlag(ktlxBox.isChecked()) + "\"";
            jsonbody += ",\"cb_ktlx_xgh\":\"" + ServiceUtils.booleanToFlag(ktlxXghBox.isChecked()) + "\"";

            jsonbody += ",\"cb_fdjkqlx\":\"" + ServiceUtils.booleanToFlag(fdjkqlxBox.isChecked()) + "\"";
            jsonbody += ",\"cb_fdjkqlx_xgh\":\"" + ServiceUtils.booleanToFlag(fdjkqlxXghBox.isChecked()) + "\"";

            // The id lists come from the picker result fields, while the name lists are read from
            // the visible text fields, so whatever text those fields show is what is sent as
            // names.
            jsonbody += ",\"ccuserempids\":\"" + ccUserEmpIds + "\"";
            jsonbody += ",\"ccusernames\":\"" + ccUserInput.getText().toString().trim() + "\"";
            jsonbody += ",\"jduserempids\":\"" + jdUserEmpIds + "\"";
            jsonbody += ",\"jdusernames\":\"" + jdUserInput.getText().toString().trim() + "\"";
            // The server-side signature name of the checklist is passed back as it is.
            jsonbody += ",\"sign_kfname\":\"" + ServiceUtils.trimOrEmpty(checklist.getSign_kfname()) + "\"";
            // checktype: a new one is a 机修 check (1); one opened from the list keeps its own
            jsonbody += ",\"checktype\":\"" + (createNewFlag ? "1" : ServiceUtils.trimOrEmpty(checklist.getChecktype())) + "\"";

            // Nested car object repeating the plate, insurance date, frame number and mileage
            // under the car id that fillForm set on checklist.
            jsonbody += ",\"car\"";
            jsonbody += ":{";
            jsonbody += "\"id\":\"" + ServiceUtils.trimOrEmpty(checklist.getCarid()) + "\"";
            jsonbody += ",\"regno\":\"" + ServiceUtils.trimOrEmpty(regnoInput.getText().toString()).toUpperCase() + "\"";
            jsonbody += ",\"insurance_maturity\":\"" + ServiceUtils.trimOrEmpty(insuranceInput.getText().toString().trim()) + "\"";
            jsonbody += ",\"frameno\":\"" + ServiceUtils.escapeForScript(frameInput.getText().toString().trim()) + "\"";
            jsonbody += ",\"carmile\":\"" + ServiceUtils.trimOrEmpty(carMileInput.getText().toString().trim()) + "\"";
            jsonbody += "}";
            // Nested customer object with the customer id that fillForm set for a new checklist,
            // plus the name and mobile text from the form.
            jsonbody += ",\"customer\"";
            jsonbody += ":{";
            jsonbody += "\"id\":\"" + ServiceUtils.trimOrEmpty(checklist.getCustomerid()) + "\"";
            jsonbody += ",\"username\":\"" + ServiceUtils.trimOrEmpty(usernameInput.getText().toString()) + "\"";
            jsonbody += ",\"mobile\":\"" + ServiceUtils.trimOrEmpty(mobileInput.getText().toString()) + "\"";
            jsonbody += "}";

            // Closes the top-level object opened with the id key.
            jsonbody += "}";

            DebugLog.log("completeConfig jsonbody=[" + jsonbody + "]");

            // A freshly written signFile is attached as sign_img. Without one, sign_img is put
            // with a null path only when the checklist has no server signature either; when it has
            // one, the key is left out.
            if (signFile != null && signFile.exists()) {
                formfile.put("sign_img", signFile.getAbsolutePath());
            } else if (ServiceUtils.trimOrEmpty(checklist.getSign_kfname()).length() == 0) {
                formfile.put("sign_img", null);
            }
            // The server receives two text parts: jsonbody with the form data and msg with the
            // findings text, which is empty when nothing is ticked.
            formtext.put("jsonbody", jsonbody);
            formtext.put("msg", checkfind);


            DebugLog.log("xxxxxxxxxxxxxxxxxxxx"+checkfind);

            // Existing checklists are posted now; the overlay stays up until handleServerResponse
            // hides it.
            if (!createNewFlag) {
                // 在线保存检查单
                LoadingOverlay.overlay.setVisibility(View.VISIBLE);
                new RequestThread("/saveChecklistInfo.html", formfile, formtext, 1040, false).start();
            }
            else {
                // New checklists are stored in the local table here instead of being posted. If
                // getting the DAO throws, the database is initialized and the lookup retried once;
                // a second failure falls to the outer catch.
                AbstractDao dao;

                // 离线保存检查单
                try {
                    dao = ApplicationController.getInstance().getDaoSession().getNsChecklistDao();
                } catch (Exception e) {
                    ApplicationController.getInstance().initDatabase();
                    dao = ApplicationController.getInstance().getDaoSession().getNsChecklistDao();
                }

                if (dao != null){
                    // Rewrites the stored body, plate and signature path of the existing row and
                    // resets its postflag and failedtimes to 0.
                    if (checklistId > 0) {
                        // 更新已有的检查单记录
                        checklistEntity.setJsonbody(jsonbody);
                        checklistEntity.setCarregno(ServiceUtils.trimOrEmpty(regnoInput.getText().toString().toUpperCase()));
                        checklistEntity.setSignImage((signFile != null && signFile.exists()) ? signFile.getAbsolutePath() : "");
                        checklistEntity.setPostflag(0);
                        checklistEntity.setFailedtimes(0);
                        dao.update(checklistEntity);
                    }
                    else {
                        // The MM-dd HH:mm label is stored as text beside curdt, the same moment in
                        // milliseconds.
                        SimpleDateFormat curdt_format =  new SimpleDateFormat("MM-dd HH:mm");
                        ChecklistEntity newChecklistEntity = null;
                        Long curdt = System.currentTimeMillis();

                        // A null id lets greenDAO assign the row key on insert. The row keeps the
                        // JSON body, the findings text, the signature path (empty without a file),
                        // the store code and the sign key, the same values the online path uses.
                        newChecklistEntity = new ChecklistEntity(null,
                                ServiceUtils.trimOrEmpty(this.regnoInput.getText().toString().toUpperCase()),
                                curdt_format.format(new Date()),
                                jsonbody,
                               (signFile != null && signFile.exists()) ? signFile.getAbsolutePath() : "",
                                ApiClient.storeCode,
                                ApiClient.signKey,
                                0,
                                curdt,
                                0,
                                checkfind);
                        dao.insert(newChecklistEntity);
                    }

                    // After a local save the screen closes at once without waiting for any network
                    // reply.
                    ServiceUtils.showNoticeToast(simpleCheckActivity.this, "后台自动完成保存检查单......");
                    simpleCheckActivity.this.finish();
                    return;
                }
                else{
                    // Without a DAO the new checklist falls back to the online post, like an
                    // existing one.
                    LoadingOverlay.overlay.setVisibility(View.VISIBLE);
                    new RequestThread("/saveChecklistInfo.html", formfile, formtext, 1040, false).start();
                }
            }

            // Reached only on the posting paths; the local-save path has already returned.
            ServiceUtils.showNoticeToast(simpleCheckActivity.this, "正在提交保存检查单......");

        } catch (Exception e) {
            // Any failure while building or saving hides the overlay, shows a failure notice and
            // logs the stack trace under NTS.
            LoadingOverlay.overlay.setVisibility(View.GONE);
            ServiceUtils.showNoticeToast(simpleCheckActivity.this, "抱歉! 检查单保存不成功.");
            ErrorLogger.log("NTS", Log.getStackTraceString(e));
        }
    }

    /**
     * Opens SignatureDialog; its callback receives the drawn Bitmap, writes it to a full-size PNG
     * whose path becomes signText, and swaps the display so the new image replaces both the sign
     * button and any server signature.
     */
    public final void startSignPad() {
        SignatureDialog sigDLG = new SignatureDialog(simpleCheckActivity.this, new ResultCallback() {
            @Override
            public void onResult(Object bmp) {
                signBitmap = (Bitmap) bmp;
                // The full-size file has to exist before submitChecklist, because saveSignFile
                // builds the uploaded copy from this path.
                signText = saveSignImage();
                signImage.setImageBitmap(signBitmap);
                signButton.setVisibility(View.GONE);
                networkImage.setVisibility(View.GONE);
                signImage.setVisibility(View.VISIBLE);
            }
        });
        sigDLG.show();
    }

    /**
     * Writes signBitmap as a PNG into the public DCIM directory under a name made of the current
     * millisecond time, and returns the full path. The bytes are compressed into memory first and
     * then written in one call; a file already holding that name is deleted and created again
     * before writing.
     */
    public final String saveSignImage() {
        ByteArrayOutputStream baos = null;
        String file = null;
        try {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator;
            file = path + System.currentTimeMillis() + ".png";
            baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 does not change the output.
            signBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] photoBytes = baos.toByteArray();
            if (photoBytes != null) {
                File testfile;
                FileOutputStream fops;
                try {
                    testfile = new File(file);
                    if (testfile.exists()) {
                        testfile.delete();
                    }
                    testfile.createNewFile();
                } catch (IOException e) {
                    DebugLog.log("image save error.");
                }
                fops = new FileOutputStream(new File(file));
                fops.write(photoBytes);
            }
            baos.close();
        } catch (IOException e) {
            DebugLog.log("Signname Err.");
        } finally {
            if (null != baos) {
                try {
                    baos.close();
                } catch (IOException e) {
                    DebugLog.log("Signname Err.");
                }
            }
        }
        // The path is set before any file work starts, so it is returned whether or not the write
        // succeeded; saveSignFile reads it back later.
        return file;
    }

    /**
     * Handles the two child screens: 1034 from queryUserCar and 1043 from the user picker; other
     * request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1034:
                // Expects the result Intent to carry a carregno string; the trimmed plate is shown
                // and sent to getCarInfo, whose reply comes back on messageHandler as 1057.
                Bundle b = intent.getExtras();
                String carregno = ServiceUtils.trimOrEmpty(b.getString("carregno").toString().trim());
                regnoInput.setText(carregno);
                HttpRequestThread th = null;
                try {
                    // URLEncoder with utf-8 turns a space into + and a non-ASCII character into
                    // percent escapes of its UTF-8 bytes, so the plate travels safely inside the
                    // query string.
                    th = new HttpRequestThread("/getCarInfo.html", "&carregno=" + URLEncoder.encode(carregno, "utf-8"), 1057, messageHandler);
                } catch (UnsupportedEncodingException e) {
                }
                th.start();
                break;
            // Joins the picked users from userITEMS into comma-separated id and name strings in
            // list order. Example: two picks with ids 12 and 34 and names A and B give "12,34" and
            // "A,B"; no picks give two empty strings, which clear the target field.
            case 1043:
                String ids = "";
                String buff = "";
                // first turns true after the first item, so a comma goes before each later item
                // and never at the start or end.
                boolean first = false;
                for (int i = 0; i < jdServiceRecordItem.userITEMS.size(); i++) {
                    if (first) {
                        ids += ",";
                        buff += ",";
                    }
                    ids += ServiceUtils.trimOrEmpty(jdServiceRecordItem.userITEMS.get(i).getEmpid());
                    buff += ServiceUtils.trimOrEmpty(jdServiceRecordItem.userITEMS.get(i).getEmpname());
                    first = true;
                }
                // ccUserMode, set by whichever user field was tapped, picks the target pair.
                if (ccUserMode) {
                    ccUserEmpIds = ids;
                    ccUserNames = buff;
                    ccUserInput.setText(buff);
                } else {
                    jdUserEmpIds = ids;
                    jdUserNames = buff;
                    jdUserInput.setText(buff);
                }
                break;
        }
    }

    /**
     * Runs on the main thread through messageHandler and dispatches each reply by request code.
     * The loading overlay is hidden on entry and again at the end, and an empty reply is dropped
     * at once. Only the save branch reports unparsable data; the other branches absorb parsing
     * errors and leave the screen as it was.
     */
    public final void handleServerResponse(String result, Integer method) {
        LoadingOverlay.overlay.setVisibility(View.GONE);
        // A null reply object arrives as the text "null" from String.valueOf, so it passes this
        // check and fails later at JSON parsing.
        if (result.length() == 0) {
            return;
        }

        try {
        switch (method) {
            // Save reply: IsError false shows a success notice and closes the screen; true shows
            // the server's Message; unparsable JSON shows a data-error notice and keeps the form
            // for another try.
            case 1040: {
                String jsonString = "";
                if (result.length() == 0) {
                    jsonString = "服务端没有响应,确定网络正常的情况下,请重新提交.";
                    ServiceUtils.showNoticeToast(this, jsonString);
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (!obj.getBoolean("IsError")) {
                            ServiceUtils.showNoticeToast(this, "检查单信息提交成功.");
                            finish();
                        } else {
                            ServiceUtils.showNoticeToast(this, "检查单信息提交失败,"+ obj.getString("Message")  +".");
                        }
                    } catch (JSONException je) {
                        ServiceUtils.showNoticeToast(this, "服务端返回数据异常.");
                    }
                }
                break;
            }

            // Operator list reply: a successful reply stores Rows, marks the list loaded and opens
            // the picker if a user field is waiting for it. An error reply only shows a notice, so
            // the next tap requests the list again.
            case 1041:
                DebugLog.log("人员列表信息 response=[" + result + "]");
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getBoolean("IsError")) {
                        ServiceUtils.showNoticeToast(this, "抱歉,获取人员信息不成功!");
                    } else {
                        userListLoaded = true;
                        userRows = json.getJSONArray("Rows");
                        // The flag is cleared before the picker opens, so a later reply does not
                        // open it a second time.
                        if (pendingUserList) {
                            pendingUserList = false;
                            openUserPicker();
                        }
                    }
                } catch (JSONException e) {
                }
                break;

            // Car info reply: Data becomes carInfo, its first customers entry becomes
            // customerInfo, and fillForm refreshes the form from them.
            case 1057: {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    boolean iserror = jsonObject.getBoolean("IsError");
                    if (!iserror) {
                        JSONObject car_obj = jsonObject.getJSONObject("Data");
                        carInfo = JSONHelper.parseObject(car_obj, crm_car.class);

                        JSONArray rows_uinfo = car_obj.getJSONArray("customers");
                        // An empty customers array resets customerInfo, so an owner from an
                        // earlier lookup is not carried over.
                        if (rows_uinfo.length() > 0) {
                            customerInfo = JSONHelper.parseObject((JSONObject) rows_uinfo.opt(0), crm_customer.class);
                        } else {
                            customerInfo = new crm_customer();
                        }

                        // With createNewFlag set, fillForm takes the car and customer branches and
                        // writes their ids onto checklist, which submitChecklist later sends.
                        fillForm(this.checklist);
                    }
                } catch (Exception je) {
                }
            }
            break;
        }
        } catch (Exception e) {
        }

        // Hidden again after every branch, including those whose errors were absorbed.
        LoadingOverlay.overlay.setVisibility(View.GONE);
    }

    /**
     * Turns the full-size signature at signText into a smaller PNG in DCIM named after the current
     * time with an _s suffix, and keeps it in signFile for upload. When no signature was drawn in
     * this session it returns at once and leaves signFile as it was.
     */
    public final void saveSignFile() {
        if (ServiceUtils.trimOrEmpty(signText).length() == 0) {
            return;
        }

        // Two saves within the same second produce the same name, in which case the earlier file
        // is deleted and created again.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");//日期格式
        String date = sdf.format(new Date(System.currentTimeMillis()));
        signTime = date;

        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        try {
            signFile = new File(path, signTime + "_s.png"); //文件名
            if (signFile.exists()) {
                signFile.delete();
            }
            signFile.createNewFile();
        } catch (IOException e) {
            // 文件创建不成功
            DebugLog.log("signImage create Err.");
        }

        // decodeSampledFile reads signText back with the sizes 100 and 50; when it returns null,
        // no bitmap is written into signFile.
        Bitmap smallMap = ServiceUtils.decodeSampledFile(signText, 100, 50);
        if (smallMap != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(signFile);
                smallMap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (FileNotFoundException e) {
                DebugLog.log("signmap create Err.");
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Composes the findings text sent as msg: a fixed prefix, then one numbered entry per ticked
     * stand-alone box or ticked group. A group's child boxes add words only while its parent is
     * checked. Entries are separated by the two characters backslash and n rather than a real
     * newline character.
     */
    public String buildCheckFindings() {
        String ps = "检查发现:";
        // iSeq counts only the entries actually written. Example: ticking only the dnjc and aqd
        // boxes yields the prefix, then entry [1] for dnjc and entry [2] for aqd, each preceded by
        // backslash-n.
        int iSeq = 1;

        ps += (dnjcBox.isChecked()) ? ("\\n[" + iSeq++ + "] 车身电脑提示故障") : "";
        ps += (ybBox.isChecked()) ? ("\\n[" + iSeq++ + "] 仪表有故障") : "";

        // A group entry opens with the group text, adds a phrase for each checked child and closes
        // with a suffix; the phrase order is the order of these statements, not the order in which
        // boxes were ticked.
        if (fdjBox.isChecked()) {
            ps += "\\n[" + iSeq++ + "] 发动机有";
            ps += (fdjLyBox.isChecked()) ? "漏油" : "";
            ps += (fdjLlqyBox.isChecked()) ? " 漏冷却液" : "";
            ps += (fdjWbssBox.isChecked()) ? " 外部损坏" : "";
            ps += "问题";
        }

        if (bsxBox.isChecked()) {
            ps += "\\n[" + iSeq++ + "] 变速箱有";
            ps += (bsxLyBox.isChecked()) ? " 漏油" : "";
            ps += (bsxWbssBox.isChecked()) ? " 外部损坏" : "";
            ps += "问题";
        }

        if (qhqBox.isChecked()) {
            ps += "\\n[" + iSeq++ + "] 前后桥存在";
            ps += (qhqQqBox.isChecked()) ? " 前桥" : "";
            ps += (qhqHqBox.isChecked()) ? " 后桥" : "";
            ps += (qhqWbssBox.isChecked()) ? " 外部损坏" : "";
            ps += (qhqLyBox.isChecked()) ? " 漏油" : "";
            ps += "问题";
        }

        if (fxjBox.isChecked()) {
            ps += "\\n[" + iSeq++ + "] 方向机有";
            ps += (fxjSkBox.isChecked()) ? " 松旷" : "";
            ps += (fxjPsBox.isChecked()) ? " 破损" : "";
            ps += (fxjLyBox.isChecked()) ? " 漏油" : "";
            ps += "问题";
        }

        if (xgzjBox.isChecked()) {
            ps += "\\n[" + iSeq++ + "] 悬挂支架有";
            ps += (xgzjSkBox.isChecked()) ? " 松旷" : "";
            ps += (xgzjBxBox.isChecked()) ? " 变形" : "";
            ps += (xgzjPsBox.isChecked()) ? " 破损" : "";
            ps += "问题";
        }

        // This group, like the dg, zdpp and xcrg groups, opens its entry with only the number so
        // the position words come first.
        if (jzqBox.isChecked()) {
            ps += "\\n[" + iSeq++ + "]";
            ps += (jzqZqBox.isChecked()) ? " 左前" : "";
            ps += (jzqYqBox.isChecked()) ? " 右前" : "";
            ps += (jzqZhBox.isChecked()) ? " 左后" : "";
            ps += (jzqYhBox.isChecked()) ? " 右后" : "";
            ps += (jzqJcqshBox.isChecked()) ? " 减尘器" : "";
            ps += (jzqFctshBox.isChecked()) ? " 防尘套缓冲块" : "";
            ps += (jzqShBox.isChecked()) ? " 减震器" : "";
            ps += "损坏问题";
        }

        ps += (aqdBox.isChecked()) ? ("\\n[" + iSeq++ + "] 安全带工作不正常") : "";
        ps += (lbBox.isChecked()) ? ("\\n[" + iSeq++ + "] 喇叭工作不良") : "";
        ps += (sjzjBox.isChecked()) ? ("\\n[" + iSeq++ + "] 三角支架缺失") : "";
        ps += (mhqBox.isChecked()) ? ("\\n[" + iSeq++ + "] 灭火器缺失") : "";

        if (psygBox.isChecked()) {
            ps += "\\n[" + iSeq++ + "] 喷水雨刮存在";
            ps += (psygLhBox.isChecked()) ? " 雨刮片老化" : "";
            ps += (psygBpsBox.isChecked()) ? " 不喷水" : "";
            ps += (psygXtjBox.isChecked()) ? " 玻璃水须添加" : "";
        }

        if (dgBox.isChecked()) {
            ps += "\\n[" + iSeq++ + "]";
            ps += (dgYgdBox.isChecked()) ? " 远光灯" : "";
            ps += (dgJgdBox.isChecked()) ? " 近光灯" : "";
            ps += (dgWdBox.isChecked()) ? " 雾灯" : "";
            ps += (dgWxjgdBox.isChecked()) ? " 危险警告灯" : "";
            ps += (dgSkdBox.isChecked()) ? " 示宽灯" : "";
            ps += (dgPzdBox.isChecked()) ? " 牌照灯" : "";
            ps += (dgZxdBox.isChecked()) ? " 转向灯" : "";
            ps += "存在";

            ps += (dgDpshBox.isChecked()) ? " 灯泡损坏" : "";
            ps += (dgXlgzBox.isChecked()) ? " 线路故障" : "";
            ps += (dgBxxshBox.isChecked()) ? " 保险丝损坏" : "";
        }

        if (zdppBox.isChecked()) {
            ps += "\\n[" + iSeq++ + "]";
            ps += (zdppQzdpBox.isChecked()) ? " 前制动片" : "";
            ps += (zdppHzdpBox.isChecked()) ? " 后制动片" : "";
            ps += (zdppQzdpanBox.isChecked()) ? " 前制动盘" : "";
            ps += (zdppHzdpanBox.isChecked()) ? " 后制动盘" : "";
            ps += "存在";

            ps += (zdppGdmsBox.isChecked()) ? " 过度磨损" : "";
            ps += (zdppYxBox.isChecked()) ? " 异响" : "";
            ps += (zdppZdlbzBox.isChecked()) ? " 制动力不足" : "";
        }

        if (zczdBox.isChecked()) {
            ps += "\\n[" + iSeq++ + "] 驻车制动";
            ps += (zczdZdlbzBox.isChecked()) ? " 制动力不足" : "";
            ps += (zczdZdsxBox.isChecked()) ? " 制动失效" : "";
        }

        if (zdyBox.isChecked()) {
            ps += "\\n[" + iSeq++ + "] 制动液";
            ps += (zdyQsBox.isChecked()) ? " 缺少" : "";
            ps += (zdyXghBox.isChecked()) ? " 须更换" : "";
        }

        if (xcrgBox.isChecked()) {
            ps += "\\n[" + iSeq++ + "]";
            ps += (xcrgZqBox.isChecked()) ? " 左前" : "";
            ps += (xcrgYqBox.isChecked()) ? " 右前" : "";
            ps += (xcrgZhBox.isChecked()) ? " 左后" : "";
            ps += (xcrgYhBox.isChecked()) ? " 右后" : "";
            ps += "刹车软管连接检查存在";
            ps += (xcrgPsBox.isChecked()) ? " 破损" : "";
            ps += (xcrgBxBox.isChecked()) ? " 变形" : "";
            ps += (xcrgLhBox.isChecked()) ? " 老化" : "";
            ps += (xcrgXlBox.isChecked()) ? " 泄漏" : "";
        }

        if (jyBox.isChecked()) {
            ps += "\\n[" + iSeq++ + "] 机油";
            ps += (jyQsBox.isChecked()) ? " 缺少" : "";
            ps += (jyXghBox.isChecked()) ? " 须更换" : "";
        }

        if (lqyBox.isChecked()) {
            ps += "\\n[" + iSeq++ + "] 冷却液";
            ps += (lqyQsBox.isChecked()) ? " 缺少" : "";
            ps += (lqyXghBox.isChecked()) ? " 须更换" : "";
            ps += (lqyXlBox.isChecked()) ? " 泄漏" : "";
        }

        if (bssyBox.isChecked()) {
            ps += "\\n[" + iSeq++ + "] 变速箱油";
            ps += (bssyQsBox.isChecked()) ? " 缺少" : "";
            ps += (bssyXghBox.isChecked()) ? " 须更换" : "";
        }

        if (zxzlyBox.isChecked()) {
            ps += "\\n[" + iSeq++ + "] 转向助力油";
            ps += (zxzlyQsBox.isChecked()) ? " 缺少" : "";
            ps += (zxzlyXghBox.isChecked()) ? " 须更换" : "";
        }

        ps += (sdcBox.isChecked()) ? ("\\n[" + iSeq++ + "] 蓄电池须更换") : "";

        // The pd entry ends with a semicolon, unlike the others.
        if (pdBox.isChecked()) {
            ps += "\\n[" + iSeq++ + "] ";
            ps += (pdKtBox.isChecked()) ? "空调" : "";
            ps += (pdFdjBox.isChecked()) ? "发电机" : "";
            ps += (pdZxBox.isChecked()) ? "转向机" : "";
            ps += "皮带须更换;";
        }

        ps += (zxBox.isChecked()) ? ("\\n[" + iSeq++ + "] 正时须更换") : "";
        ps += (ktlxBox.isChecked()) ? ("\\n[" + iSeq++ + "] 空调滤芯须更换") : "";
        ps += (fdjkqlxBox.isChecked()) ? ("\\n[" + iSeq++ + "] 发动机空气滤芯须更换") : "";
        ps += (hhsBox.isChecked()) ? ("\\n[" + iSeq++ + "] 火花塞须更换") : "";

        // When nothing was added the text still equals the prefix, so an empty string is returned
        // and msg is sent empty.
        if (ps.equals("检查发现:"))
            return "";
        else
            return ps;
    }

    /**
     * Binds clickListener to each child box so that every child click goes through the parent
     * rules there; parent and stand-alone boxes get no click listener here.
     */
    public final void bindCheckBoxListeners() {
        fdjWbssBox.setOnClickListener(clickListener);
        fdjLyBox.setOnClickListener(clickListener);
        fdjLlqyBox.setOnClickListener(clickListener);
        bsxWbssBox.setOnClickListener(clickListener);
        bsxLyBox.setOnClickListener(clickListener);
        qhqQqBox.setOnClickListener(clickListener);
        qhqHqBox.setOnClickListener(clickListener);
        qhqWbssBox.setOnClickListener(clickListener);
        qhqLyBox.setOnClickListener(clickListener);
        fxjSkBox.setOnClickListener(clickListener);
        fxjPsBox.setOnClickListener(clickListener);
        fxjLyBox.setOnClickListener(clickListener);
        xgzjBxBox.setOnClickListener(clickListener);
        xgzjPsBox.setOnClickListener(clickListener);
        xgzjSkBox.setOnClickListener(clickListener);
        jzqZqBox.setOnClickListener(clickListener);
        jzqYqBox.setOnClickListener(clickListener);
        jzqZhBox.setOnClickListener(clickListener);
        jzqYhBox.setOnClickListener(clickListener);
        jzqShBox.setOnClickListener(clickListener);
        jzqFctshBox.setOnClickListener(clickListener);
        jzqJcqshBox.setOnClickListener(clickListener);
        psygYgpBox.setOnClickListener(clickListener);
        psygPsBox.setOnClickListener(clickListener);
        psygBlsBox.setOnClickListener(clickListener);
        psygLhBox.setOnClickListener(clickListener);
        psygBpsBox.setOnClickListener(clickListener);
        psygXtjBox.setOnClickListener(clickListener);
        dgJgdBox.setOnClickListener(clickListener);
        dgYgdBox.setOnClickListener(clickListener);
        dgZxdBox.setOnClickListener(clickListener);
        dgWdBox.setOnClickListener(clickListener);
        dgWxjgdBox.setOnClickListener(clickListener);
        dgSkdBox.setOnClickListener(clickListener);
        dgPzdBox.setOnClickListener(clickListener);
        dgDpshBox.setOnClickListener(clickListener);
        dgXlgzBox.setOnClickListener(clickListener);
        dgBxxshBox.setOnClickListener(clickListener);
        zdppQzdpBox.setOnClickListener(clickListener);
        zdppHzdpBox.setOnClickListener(clickListener);
        zdppQzdpanBox.setOnClickListener(clickListener);
        zdppHzdpanBox.setOnClickListener(clickListener);
        zdppGdmsBox.setOnClickListener(clickListener);
        zdppZdlbzBox.setOnClickListener(clickListener);
        zdppYxBox.setOnClickListener(clickListener);
        zczdZdlbzBox.setOnClickListener(clickListener);
        zczdZdsxBox.setOnClickListener(clickListener);
        zdyQsBox.setOnClickListener(clickListener);
        zdyXghBox.setOnClickListener(clickListener);
        xcrgZqBox.setOnClickListener(clickListener);
        xcrgYqBox.setOnClickListener(clickListener);
        xcrgZhBox.setOnClickListener(clickListener);
        xcrgYhBox.setOnClickListener(clickListener);
        xcrgPsBox.setOnClickListener(clickListener);
        xcrgBxBox.setOnClickListener(clickListener);
        xcrgLhBox.setOnClickListener(clickListener);
        xcrgXlBox.setOnClickListener(clickListener);
        jyQsBox.setOnClickListener(clickListener);
        jyXghBox.setOnClickListener(clickListener);
        lqyQsBox.setOnClickListener(clickListener);
        lqyXghBox.setOnClickListener(clickListener);
        lqyXlBox.setOnClickListener(clickListener);
        bssyQsBox.setOnClickListener(clickListener);
        bssyXghBox.setOnClickListener(clickListener);
        zxzlyQsBox.setOnClickListener(clickListener);
        zxzlyXghBox.setOnClickListener(clickListener);
        sdcXghBox.setOnClickListener(clickListener);
        pdKtBox.setOnClickListener(clickListener);
        pdFdjBox.setOnClickListener(clickListener);
        pdZxBox.setOnClickListener(clickListener);
        pdXghBox.setOnClickListener(clickListener);
        zxXghBox.setOnClickListener(clickListener);
        hhsXghBox.setOnClickListener(clickListener);
        ktlxXghBox.setOnClickListener(clickListener);
        fdjkqlxXghBox.setOnClickListener(clickListener);
    }

    /**
     * The back key goes through the same confirmation as the close control instead of leaving at
     * once.
     */
    @Override
    public void onBackPressed() {
        showCloseDialog();
    }

    /**
     * Copies data into the form. An existing checklist fills from its own fields; a new one fills
     * from carInfo and customerInfo and writes their ids back onto ch. In both cases the
     * checkboxes are then set from ch's cb_ values, "1" meaning checked.
     */
    public final void fillForm(Checklist ch) {
        // Clears both shared user lists so a previous picker session does not carry into this
        // form.
        jdServiceRecordItem.tmpUserITEMS.clear();
        jdServiceRecordItem.userITEMS.clear();

        if (!createNewFlag) {
            regnoInput.setText(ServiceUtils.trimOrEmpty(ch.getRegno()));
            carBrandInput.setText(ServiceUtils.trimOrEmpty(ch.getBrandname()));
            carMileInput.setText(ServiceUtils.trimOrEmpty(ch.getCarmile()));
            frameInput.setText(ServiceUtils.trimOrEmpty(ch.getFrameno()));
            // The check time is shown through formatShortDateTime and is only set for existing
            // checklists.
            this.intimeInput.setText(ServiceUtils.formatShortDateTime(ch.getChecktime(), false));
            titleView.setText(ServiceUtils.trimOrEmpty(ch.getRegno()));

            this.ccUserEmpIds = ServiceUtils.trimOrEmpty(ch.getCcuserempids());
            this.ccUserInput.setText(ServiceUtils.trimOrEmpty(ch.getCcusernames()));
            this.jdUserEmpIds = ServiceUtils.trimOrEmpty(ch.getJduserempids());
            this.jdUserInput.setText(ServiceUtils.trimOrEmpty(ch.getJdusernames()));

            // The box is checked only for the exact stored value "1".
            if (ServiceUtils.trimOrEmpty(ch.getIsntsinsurance()).equals("1"))
                isntsbxBox.setChecked(true);
            else
                isntsbxBox.setChecked(false);

            // A stored signature name switches the form to the server copy: the image is loaded
            // into networkImage through the application's Volley ImageLoader, the drawing controls
            // are hidden, and name and mobile are shown through maskFirstChar and maskMiddle.
            // Without one, the sign button is shown and the plain values are used.
            if (ServiceUtils.trimOrEmpty(ch.getSign_kfname()).length() > 0) {
                String imageUrl = "http://server.example:82" + ch.getSign_kfname();
                networkImage.setImageUrl(imageUrl, ApplicationController.getInstance().getImageLoader());
                networkImage.setVisibility(View.VISIBLE);
                signButton.setVisibility(View.GONE);
                signImage.setVisibility(View.GONE);

                this.usernameInput.setText(ServiceUtils.maskFirstChar(ch.getName()));
                this.mobileInput.setText(ServiceUtils.maskMiddle(ch.getMobile()));
            } else {
                networkImage.setVisibility(View.GONE);
                signButton.setVisibility(View.VISIBLE);
                signImage.setVisibility(View.GONE);

                this.usernameInput.setText(ServiceUtils.trimOrEmpty(ch.getName()));
                this.mobileInput.setText(ServiceUtils.trimOrEmpty(ch.getMobile()));
            }
        }
        else if (carInfo != null){
            // Reached for a new checklist while carInfo is set; carInfo starts as an empty
            // crm_car, so before a lookup reply these fields come from an empty record.
            regnoInput.setText(ServiceUtils.trimOrEmpty(carInfo.getRegno()));
            carBrandInput.setText(ServiceUtils.trimOrEmpty(carInfo.getBrandname()));
            carMileInput.setText(ServiceUtils.trimOrEmpty(carInfo.getCarmile()));
            frameInput.setText(ServiceUtils.trimOrEmpty(carInfo.getFrameno()));
            // The insurance date is shown through toMonthDay.
            insuranceInput.setText(ServiceUtils.toMonthDay(carInfo.getInsurance_maturity()));

            // The box is cleared only when the car has both a commercial insurance number and a
            // maturity date; if either is missing it is checked.
            if ((ServiceUtils.trimOrEmpty(carInfo.getCommercial_insuranceno()).length() > 0 ) &&
                (ServiceUtils.trimOrEmpty(carInfo.getInsurance_maturity()).length() > 0))
                isntsbxBox.setChecked(false);
            else
                isntsbxBox.setChecked(true);

            // The car id goes onto ch so submitChecklist can send it as carid and car.id.
            ch.setCarid(carInfo.getId());
        }

        // customerInfo is either the first customer from the reply or an empty one, and its id
        // becomes customerid in the submitted customer object.
        if (createNewFlag && customerInfo != null){
            this.usernameInput.setText(ServiceUtils.trimOrEmpty(customerInfo.getName()));
            this.mobileInput.setText(ServiceUtils.trimOrEmpty(customerInfo.getMobile()));

            ch.setCustomerid(customerInfo.getId());
        }

        // These values come from ch rather than from the screen, and parents are set directly
        // instead of being recomputed from children; calling fillForm after a lookup therefore
        // replaces ticks made on screen with ch's stored values.
        setCheckBoxFromValue(dnjcBox, ServiceUtils.defaultZero(ch.getCb_dnjc()));
        setCheckBoxFromValue(ybBox, ServiceUtils.defaultZero(ch.getCb_yb()));

        setCheckBoxFromValue(fdjBox, ServiceUtils.defaultZero(ch.getCb_fdj()));
        setCheckBoxFromValue(fdjWbssBox, ServiceUtils.defaultZero(ch.getCb_fdj_wbss()));
        setCheckBoxFromValue(fdjLyBox, ServiceUtils.defaultZero(ch.getCb_fdj_ly()));
        setCheckBoxFromValue(fdjLlqyBox, ServiceUtils.defaultZero(ch.getCb_fdj_llqy()));

        setCheckBoxFromValue(bsxBox, ServiceUtils.defaultZero(ch.getCb_bsx()));
        setCheckBoxFromValue(bsxWbssBox, ServiceUtils.defaultZero(ch.getCb_bsx_wbss()));
        setCheckBoxFromValue(bsxLyBox, ServiceUtils.defaultZero(ch.getCb_bsx_ly()));

        setCheckBoxFromValue(qhqBox, ServiceUtils.defaultZero(ch.getCb_qhq()));
        setCheckBoxFromValue(qhqQqBox, ServiceUtils.defaultZero(ch.getCb_qhq_qq()));
        setCheckBoxFromValue(qhqHqBox, ServiceUtils.defaultZero(ch.getCb_qhq_hq()));
        setCheckBoxFromValue(qhqWbssBox, ServiceUtils.defaultZero(ch.getCb_qhq_wbss()));
        setCheckBoxFromValue(qhqLyBox, ServiceUtils.defaultZero(ch.getCb_qhq_ly()));

        setCheckBoxFromValue(fxjBox, ServiceUtils.defaultZero(ch.getCb_fxj()));
        setCheckBoxFromValue(fxjSkBox, ServiceUtils.defaultZero(ch.getCb_fxj_sk()));
        setCheckBoxFromValue(fxjPsBox, ServiceUtils.defaultZero(ch.getCb_fxj_ps()));
        setCheckBoxFromValue(fxjLyBox, ServiceUtils.defaultZero(ch.getCb_fxj_ly()));

        setCheckBoxFromValue(xgzjBox, ServiceUtils.defaultZero(ch.getCb_xgzj()));
        setCheckBoxFromValue(xgzjBxBox, ServiceUtils.defaultZero(ch.getCb_xgzj_bx()));
        setCheckBoxFromValue(xgzjPsBox, ServiceUtils.defaultZero(ch.getCb_xgzj_ps()));
        setCheckBoxFromValue(xgzjSkBox, ServiceUtils.defaultZero(ch.getCb_xgzj_sk()));

        setCheckBoxFromValue(jzqBox, ServiceUtils.defaultZero(ch.getCb_jzq()));
        setCheckBoxFromValue(jzqZqBox, ServiceUtils.defaultZero(ch.getCb_jzq_zq()));
        setCheckBoxFromValue(jzqYqBox, ServiceUtils.defaultZero(ch.getCb_jzq_yq()));
        setCheckBoxFromValue(jzqZhBox, ServiceUtils.defaultZero(ch.getCb_jzq_zh()));
        setCheckBoxFromValue(jzqYhBox, ServiceUtils.defaultZero(ch.getCb_jzq_yh()));
        setCheckBoxFromValue(jzqShBox, ServiceUtils.defaultZero(ch.getCb_jzq_sh()));
        setCheckBoxFromValue(jzqFctshBox, ServiceUtils.defaultZero(ch.getCb_jzq_fctsh()));
        setCheckBoxFromValue(jzqJcqshBox, ServiceUtils.defaultZero(ch.getCb_jzq_jcqsh()));

        setCheckBoxFromValue(aqdBox, ServiceUtils.defaultZero(ch.getCb_aqd()));
        setCheckBoxFromValue(lbBox, ServiceUtils.defaultZero(ch.getCb_lb()));
        setCheckBoxFromValue(sjzjBox, ServiceUtils.defaultZero(ch.getCb_sjzj()));
        setCheckBoxFromValue(mhqBox, ServiceUtils.defaultZero(ch.getCb_mhq()));

        setCheckBoxFromValue(psygBox, ServiceUtils.defaultZero(ch.getCb_psyg()));
        setCheckBoxFromValue(psygYgpBox, ServiceUtils.defaultZero(ch.getCb_psyg_ygp()));
        setCheckBoxFromValue(psygPsBox, ServiceUtils.defaultZero(ch.getCb_psyg_ps()));
        setCheckBoxFromValue(psygBlsBox, ServiceUtils.defaultZero(ch.getCb_psyg_bls()));
        setCheckBoxFromValue(psygLhBox, ServiceUtils.defaultZero(ch.getCb_psyg_lh()));
        setCheckBoxFromValue(psygBpsBox, ServiceUtils.defaultZero(ch.getCb_psyg_bps()));
        setCheckBoxFromValue(psygXtjBox, ServiceUtils.defaultZero(ch.getCb_psyg_xtj()));

        setCheckBoxFromValue(dgBox, ServiceUtils.defaultZero(ch.getCb_dg()));
        setCheckBoxFromValue(dgJgdBox, ServiceUtils.defaultZero(ch.getCb_dg_jgd()));
        setCheckBoxFromValue(dgYgdBox, ServiceUtils.defaultZero(ch.getCb_dg_ygd()));
        setCheckBoxFromValue(dgZxdBox, ServiceUtils.defaultZero(ch.getCb_dg_zxd()));
        setCheckBoxFromValue(dgWdBox, ServiceUtils.defaultZero(ch.getCb_dg_wd()));
        setCheckBoxFromValue(dgWxjgdBox, ServiceUtils.defaultZero(ch.getCb_dg_qxjgd()));
        setCheckBoxFromValue(dgSkdBox, ServiceUtils.defaultZero(ch.getCb_dg_skd()));
        setCheckBoxFromValue(dgPzdBox, ServiceUtils.defaultZero(ch.getCb_dg_pzd()));
        setCheckBoxFromValue(dgDpshBox, ServiceUtils.defaultZero(ch.getCb_dg_dpsh()));
        setCheckBoxFromValue(dgXlgzBox, ServiceUtils.defaultZero(ch.getCb_dg_xlgz()));
        setCheckBoxFromValue(dgBxxshBox, ServiceUtils.defaultZero(ch.getCb_dg_bxxsh()));

        setCheckBoxFromValue(zdppBox, ServiceUtils.defaultZero(ch.getCb_zdpp()));
        setCheckBoxFromValue(zdppQzdpBox, ServiceUtils.defaultZero(ch.getCb_zdpp_qzdp()));
        setCheckBoxFromValue(zdppHzdpBox, ServiceUtils.defaultZero(ch.getCb_zdpp_hzdp()));
        setCheckBoxFromValue(zdppQzdpanBox, ServiceUtils.defaultZero(ch.getCb_zdpp_qzdpan()));
        setCheckBoxFromValue(zdppHzdpanBox, ServiceUtils.defaultZero(ch.getCb_zdpp_hzdpan()));
        setCheckBoxFromValue(zdppGdmsBox, ServiceUtils.defaultZero(ch.getCb_zdpp_gdms()));
        setCheckBoxFromValue(zdppZdlbzBox, ServiceUtils.defaultZero(ch.getCb_zdpp_zdlbz()));
        setCheckBoxFromValue(zdppYxBox, ServiceUtils.defaultZero(ch.getCb_zdpp_yx()));

        setCheckBoxFromValue(zczdBox, ServiceUtils.defaultZero(ch.getCb_zczd()));
        setCheckBoxFromValue(zczdZdlbzBox, ServiceUtils.defaultZero(ch.getCb_zczd_zdlbz()));
        setCheckBoxFromValue(zczdZdsxBox, ServiceUtils.defaultZero(ch.getCb_zczd_zdsx()));

        setCheckBoxFromValue(zdyBox, ServiceUtils.defaultZero(ch.getCb_zdy()));
        setCheckBoxFromValue(zdyQsBox, ServiceUtils.defaultZero(ch.getCb_zdy_qs()));
        setCheckBoxFromValue(zdyXghBox, ServiceUtils.defaultZero(ch.getCb_zdy_xgh()));

        setCheckBoxFromValue(xcrgBox, ServiceUtils.defaultZero(ch.getCb_xcrg()));
        setCheckBoxFromValue(xcrgZqBox, ServiceUtils.defaultZero(ch.getCb_xcrg_zq()));
        setCheckBoxFromValue(xcrgYqBox, ServiceUtils.defaultZero(ch.getCb_xcrg_yq()));
        setCheckBoxFromValue(xcrgZhBox, ServiceUtils.defaultZero(ch.getCb_xcrg_zh()));
        setCheckBoxFromValue(xcrgYhBox, ServiceUtils.defaultZero(ch.getCb_xcrg_yh()));
        setCheckBoxFromValue(xcrgPsBox, ServiceUtils.defaultZero(ch.getCb_xcrg_ps()));
        setCheckBoxFromValue(xcrgBxBox, ServiceUtils.defaultZero(ch.getCb_xcrg_bx()));
        setCheckBoxFromValue(xcrgLhBox, ServiceUtils.defaultZero(ch.getCb_xcrg_lh()));
        setCheckBoxFromValue(xcrgXlBox, ServiceUtils.defaultZero(ch.getCb_xcrg_xl()));

        setCheckBoxFromValue(jyBox, ServiceUtils.defaultZero(ch.getCb_jy()));
        setCheckBoxFromValue(jyQsBox, ServiceUtils.defaultZero(ch.getCb_jy_qs()));
        setCheckBoxFromValue(jyXghBox, ServiceUtils.defaultZero(ch.getCb_jy_xgh()));

        setCheckBoxFromValue(lqyBox, ServiceUtils.defaultZero(ch.getCb_lqy()));
        setCheckBoxFromValue(lqyQsBox, ServiceUtils.defaultZero(ch.getCb_lqy_qs()));
        setCheckBoxFromValue(lqyXghBox, ServiceUtils.defaultZero(ch.getCb_lqy_xgh()));
        setCheckBoxFromValue(lqyXlBox, ServiceUtils.defaultZero(ch.getCb_lqy_xl()));

        setCheckBoxFromValue(bssyBox, ServiceUtils.defaultZero(ch.getCb_bssy()));
        setCheckBoxFromValue(bssyQsBox, ServiceUtils.defaultZero(ch.getCb_bssy_qs()));
        setCheckBoxFromValue(bssyXghBox, ServiceUtils.defaultZero(ch.getCb_bssy_xgh()));

        setCheckBoxFromValue(zxzlyBox, ServiceUtils.defaultZero(ch.getCb_zxzly()));
        setCheckBoxFromValue(zxzlyQsBox, ServiceUtils.defaultZero(ch.getCb_zxzly_qs()));
        setCheckBoxFromValue(zxzlyXghBox, ServiceUtils.defaultZero(ch.getCb_zxzly_xgh()));

        setCheckBoxFromValue(sdcBox, ServiceUtils.defaultZero(ch.getCb_sdc()));
        setCheckBoxFromValue(sdcXghBox, ServiceUtils.defaultZero(ch.getCb_sdc_xgh()));

        setCheckBoxFromValue(pdBox, ServiceUtils.defaultZero(ch.getCb_pd()));
        setCheckBoxFromValue(pdKtBox, ServiceUtils.defaultZero(ch.getCb_pd_kt()));
        setCheckBoxFromValue(pdFdjBox, ServiceUtils.defaultZero(ch.getCb_pd_fdj()));
        setCheckBoxFromValue(pdZxBox, ServiceUtils.defaultZero(ch.getCb_pd_zx()));
        setCheckBoxFromValue(pdXghBox, ServiceUtils.defaultZero(ch.getCb_pd_xgh()));

        setCheckBoxFromValue(zxBox, ServiceUtils.defaultZero(ch.getCb_zx()));
        setCheckBoxFromValue(zxXghBox, ServiceUtils.defaultZero(ch.getCb_zx_xgh()));

        setCheckBoxFromValue(hhsBox, ServiceUtils.defaultZero(ch.getCb_hhs()));
        setCheckBoxFromValue(hhsXghBox, ServiceUtils.defaultZero(ch.getCb_hhs_xgh()));

        setCheckBoxFromValue(ktlxBox, ServiceUtils.defaultZero(ch.getCb_ktlx()));
        setCheckBoxFromValue(ktlxXghBox, ServiceUtils.defaultZero(ch.getCb_ktlx_xgh()));

        setCheckBoxFromValue(fdjkqlxBox, ServiceUtils.defaultZero(ch.getCb_fdjkqlx()));
        setCheckBoxFromValue(fdjkqlxXghBox, ServiceUtils.defaultZero(ch.getCb_fdjkqlx_xgh()));
    }

    /**
     * Checks the box only for the exact string "1"; any other value, including "0" and "", clears
     * it. v has to be non-null, and callers pass it through defaultZero first.
     */
    public final void setCheckBoxFromValue(CheckBox b, String v) {
        b.setChecked(v.equals("1"));
    }

    /**
     * Background thread for the requests started from this activity: it runs one call, puts the
     * result and the request code into a Message and sends it to messageHandler, which handles it
     * on the main thread.
     */
    public class RequestThread extends Thread {
        public String url, query;
        public Map<String, String> fileParams, formParams;
        public Integer requestCode;

        /**
         * Query form used for the operator list (1041); the query string is handed to
         * ApiClient.sendRequest together with the url.
         */
        public RequestThread(String url, String query, Integer requestCode) {
            this.query = query;
            this.url = url;
            this.requestCode = requestCode;
        }

        /**
         * Multipart form used for saving (1040): fileParams maps sign_img to a file path or null,
         * and formParams carries jsonbody and msg. The last argument is not stored.
         */
        public RequestThread(String url, Map<String, String> fileParams, Map<String, String> formParams, Integer requestCode, Boolean unused) {
            this.fileParams = fileParams;
            this.formParams = formParams;
            this.url = url;
            this.requestCode = requestCode;
        }

        @Override
        public void run() {
            // obtainMessage takes a pooled Message already targeted at messageHandler; what
            // carries the request code used for dispatch.
            Message msg = messageHandler.obtainMessage();
            msg.what = requestCode;
            // Request 1040 ignores the url field and posts to the fixed save endpoint built from
            // ApiClient.storeCode and ApiClient.signKey, with the form text and file map.
            if (requestCode == 1040)
                msg.obj = ApiClient.postMultipart("http://server.example:82/api/" + ApiClient.storeCode + "/saveChecklistInfo.html?sign=" + ApiClient.signKey, this.formParams, this.fileParams);
            else {
                try {
                    // Any other code goes through sendRequest with the stored url and query; a
                    // MalformedURLException leaves obj null, which the handler turns into the text
                    // "null".
                    msg.obj = ApiClient.sendRequest(url, query, "", requestCode);
                } catch (MalformedURLException e) {
                }
            }
            // The message is sent after either branch, so handleServerResponse runs and hides the
            // overlay even when the request produced no result.
            messageHandler.sendMessage(msg);
            // No Runnable was given to this Thread, so super.run() returns without doing anything.
            super.run();
        }
    }

    //取出线程的消息并处理
    public Handler messageHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that creates it; this field is
        // set up while the activity is constructed on the main thread, so replies are handled
        // where views may be changed.
        @Override
        public void handleMessage(Message msg) {
            int flag = msg.what;
            // The reply object is turned into trimmed text before dispatch; a null object becomes
            // "null".
            String response = String.valueOf(msg.obj).trim();
            handleServerResponse(response, msg.what);

            super.handleMessage(msg);
        }
    };
}
