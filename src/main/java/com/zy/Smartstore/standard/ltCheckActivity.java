/*
 * Drives a tyre inspection checklist screen. Five tyre positions (the zq, yq, zh, yh and bt
 * groups) each have parent checkboxes whose detail boxes are shown, hidden and cleared together,
 * and the screen also holds service items, vehicle and customer fields, a signature and two staff
 * lists. onCreate binds the views and either fills them from a passed Checklist or, in carMode,
 * sends the user to queryUserCar; that result starts a car lookup (code 1057) that ends in
 * handleResponse and populateFromChecklist. Saving runs from the save dialog through
 * validateChecks and saveChecklist, which builds a JSON string and a findings text and either
 * stores them through the local DAO (carMode) or posts them on a RequestThread (code 1040). Each
 * background request reports back through handler, which passes the trimmed result and request
 * code to handleResponse on the main thread, while widgets, flags and cached records are public
 * fields shared with the listeners through static accessors.
 */
package com.zy.Smartstore.standard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.os.Environment;
import android.annotation.SuppressLint;
import android.util.Log;
import android.content.res.Resources;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.record.Checklist;
import com.zy.record.crm_car;
import com.zy.record.crm_customer;
import java.io.File;
import java.util.List;
import org.json.JSONArray;
import unnamed.ChecklistEntity;
import com.zy.Smartstore.R;
import com.zy.record.CarRecord;
import com.zy.record.jdServiceRecordItem;
import java.util.ArrayList;
import unnamed.DialogHelper;
import unnamed.ServiceUtils;
import com.zy.Smartstore.display_emp_user_info;
import com.zy.adapter.JSONHelper;
import com.zy.record.jdUserRecord;
import org.json.JSONException;
import org.json.JSONObject;
import com.zy.Smartstore.queryUserCar;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import unnamed.DebugLog;
import unnamed.ResultCallback;
import unnamed.SignatureDialog;
import com.zy.common.ApplicationController;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.greenrobot.greendao.AbstractDao;
import unnamed.ApiClient;
import unnamed.ErrorLogger;
import unnamed.LoadingOverlay;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import unnamed.HttpRequestThread;
import unnamed.DisplayScaler;
import unnamed.MaskTransformationMethod;
import java.net.MalformedURLException;

// Check activity: form inputs, checkboxes, spinners, adapters, cached records and flags.
/**
 * Checklist screen whose widgets and record state are public fields, read and written from outside
 * through the static accessors below. Each accessor takes the activity as its first argument and
 * dereferences it at once, so a null activity throws NullPointerException. No accessor adds a
 * check: a getter returns whatever the field holds, including null before a view is bound.
 */
//轮胎检查单
/**
 * Activity holding the tyre checklist widgets in five parallel groups, prefixed zq, yq, zh, yh and
 * bt as the group comments label them, followed by replacement and service items.
 * buildInspectionReport reads only their current state. Every widget field must be assigned before
 * it runs; any field still null throws NullPointerException at its first use.
 */
// Tire check screen: the checkbox fields of the activity, along with
// bindClickListeners(), which attaches the shared click listener to each checkbox.
public class ltCheckActivity extends Activity {
    public String resultText;
    public CheckBox yqMs;
    public CheckBox yqLh;
    public CheckBox zqTy;
    /**
     * Fuel dropdown bound to sp_header_fuel and filled from fractionItems by
     * fillSpinnerWithSelection. saveChecklist sends its selected position, not its text, as ryl:
     * position 3 is sent as "3", and populateFromChecklist selects position 3 again when ryl comes
     * back as "3".
     */
    public Spinner dropdown1;
    public CheckBox yqLy;
    public CheckBox yqBt;
    public CheckBox zqTyPd;
    /**
     * Insurer spinner, given a new adapter over compulsoryInsurerNames on every fillOptionSpinner
     * call. getCompulsoryInsurerName maps its position back to a name, and position 0 (the prompt
     * entry) gives an empty string.
     */
    public Spinner compulsoryInsurerSpinner;
    public CheckBox yqJb;
    public CheckBox yqGb;
    public CheckBox zqTyPg;
    public Spinner yqNfSpinner;
    public CheckBox yqYmz;
    public CheckBox yqZj;
    public CheckBox yqTy;
    public Spinner yhNfSpinner;
    public CheckBox yqZfcw;
    public CheckBox yqSs;
    public CheckBox yqTyPd;
    public Spinner btNfSpinner;
    public CheckBox yqTj;
    public CheckBox zqMs;
    public CheckBox yqTyPg;
    public Spinner zqNfSpinner;
    public CheckBox zqLh;
    public CheckBox zqLq;
    public CheckBox zhTy;
    public Spinner zhNfSpinner;
    public CheckBox zqBt;
    public CheckBox zqJb;
    public CheckBox zhTyPd;
    public EditText regnoEdit;
    public CheckBox zqGb;
    public CheckBox zqYmz;
    public CheckBox zhTyPg;
    public EditText brandEdit;
    public CheckBox zqZj;
    public CheckBox zqZfcw;
    public CheckBox yhTy;
    public EditText frameNoEdit;
    public CheckBox zqSs;
    public CheckBox zqTj;
    public CheckBox yhTyPd;
    public EditText customerNameEdit;
    public CheckBox zhMs;
    public CheckBox zhLh;
    public CheckBox yhTyPg;
    public EditText mobileEdit;
    public CheckBox zhLq;
    public CheckBox zhBt;
    public CheckBox btTy;
    public EditText carMileEdit;
    public CheckBox zhJb;
    public CheckBox zhGb;
    public CheckBox btTyPd;
    public EditText insuranceMaturityEdit;
    public CheckBox zhYmz;
    public CheckBox zhZj;
    public CheckBox btTyPg;
    public EditText ccUserNamesEdit;
    public CheckBox zhZfcw;
    public CheckBox zhSs;
    public CheckBox zhTj;
    public EditText ccUserExtraEdit;
    public CheckBox yhMs;
    public CheckBox yhLh;
    public CheckBox yhLq;
    public EditText remarksEdit;
    public CheckBox yhBt;
    public CheckBox yhJb;
    public CheckBox yhGb;
    public EditText checkTimeEdit;
    public CheckBox yhYmz;
    public CheckBox yhZj;
    public CheckBox yhZfcw;
    /**
     * Handed to fillSpinnerWithSelection for the fuel dropdown, but that method assigns its new
     * adapter only to its own parameter, so this field keeps whatever value it held before the
     * call.
     */
    public ArrayAdapter<String> adapter;
    public CheckBox yhSs;
    public CheckBox yhTj;
    public TextView infoTextView2;
    public CheckBox btMs;
    public CheckBox btLh;
    public TextView closeText;
    public CheckBox btLy;
    public CheckBox btBt;
    /**
     * Reassigned by fillOptionSpinner on each call; after the call it is the adapter the insurer
     * spinner shows, wrapping compulsoryInsurerList.
     */
    public ArrayAdapter<String> adapter2;
    public CheckBox btJb;
    public CheckBox btGb;
    public CheckBox btYmz;
    public CheckBox btZj;
    public CheckBox btZfcw;
    public CheckBox btSs;
    public CheckBox commonCheck;
    public CheckBox commonCheckPass;
    public CheckBox commonCheckFail;
    /**
     * Typed pressure for the front left tyre; it is shown and hidden with zqTy, sent as zq_ty_sz
     * and quoted in the findings text when zqTy is checked and the text is not empty.
     */
    public EditText zqTySz;
    public CheckBox btTj;
    public CheckBox yqLg;
    public EditText yqTySz;
    public CheckBox yqLgYh;
    public CheckBox yqLgGs;
    public EditText zhTySz;
    public CheckBox yqQmz;
    public CheckBox yqQmzLh;
    public EditText yhTySz;
    public CheckBox yqQmzLq;
    public CheckBox yqHw;
    public EditText btTySz;
    public CheckBox zqLg;
    public CheckBox zqLgYh;
    /**
     * Record being edited. Outside carMode it comes from the "Checklist" intent extra. In carMode
     * onCreate creates an empty one, and populateFromChecklist copies the looked-up car and
     * customer ids into it. saveChecklist later reads those ids back through getCarid and
     * getCustomerid.
     */
    public Checklist checklist;
    public CheckBox zqLgGs;
    public CheckBox zqQmz;
    public CheckBox zqQmzLh;
    public CheckBox zqQmzLq;
    public CheckBox zqHw;
    public CheckBox zhLg;
    public TextView mainTitleText;
    public CheckBox zhLgYh;
    public CheckBox zhLgGs;
    public CheckBox zhQmz;
    public CheckBox zhQmzLh;
    public CheckBox zhQmzLq;
    public CheckBox zhHw;
    /**
     * Local database entity that saveChecklist updates in its carMode branch when checklistId2 is
     * above 0; its setters are called directly on that path, so it has to be set by then.
     */
    public ChecklistEntity checklistRecord;
    public CheckBox yhLg;
    public CheckBox yhLgYh;
    public CheckBox yhLgGs;
    public CheckBox yhQmz;
    public CheckBox yhQmzLh;
    public CheckBox yhQmzLq;
    public CheckBox yhHw;
    public CheckBox btLg;
    public CheckBox btLgYh;
    public CheckBox btLgGs;
    public CheckBox btQmz;
    public CheckBox btQmzLh;
    public CheckBox btHw;
    public CheckBox yqHwDy16;
    public CheckBox yqHwDy30;
    public CheckBox zqHwDy16;
    public CheckBox zqHwDy30;
    public CheckBox zhHwDy16;
    public CheckBox zhHwDy30;
    public CheckBox yhHwDy16;
    public CheckBox yhHwDy30;
    public CheckBox btHwDy16;
    public CheckBox btHwDy30;
    public CheckBox carItemSpareTire;
    public CheckBox carItemJack;
    public CheckBox carItemToolkit;
    public CheckBox carItemTriangle;
    public CheckBox carItemExtinguisher;
    public CheckBox carItemFirstAid;
    public CheckBox carItemManual;
    public CheckBox carItemKey;
    public CheckBox carItemLicense;
    public CheckBox carItemCharger;
    /**
     * Signature PNG written by createSignImage at the start of saveChecklist. It stays null until
     * a signature path exists, and saveChecklist attaches it as sign_img only when it is non-null
     * and the file exists.
     */
    public File photoFile;
    public CheckBox ltjySlhw;
    public CheckBox ltjyLtxb;
    public CheckBox zqTyCheck;
    /**
     * Shows the stored server signature of a signed checklist; populateFromChecklist makes it
     * visible only when sign_kfname is not empty, and showSignPad hides it once a new local
     * signature is drawn.
     */
    public NetworkImageView networkImage;
    public CheckBox ltjyLtgh;
    public CheckBox ltjyGhqmz;
    public CheckBox yqTyCheck;
    /**
     * Last bitmap returned by the signature pad. saveBitmapToFile compresses this field rather
     * than a parameter, so showSignPad's callback stores it first and only then calls
     * saveBitmapToFile.
     */
    public Bitmap bitmap;
    public CheckBox ltjyZtyh;
    public CheckBox ltjyLgyh;
    public CheckBox zhTyCheck;
    public CheckBox ltjyLgxf;
    public CheckBox ltjyLggh;
    public CheckBox yhTyCheck;
    /**
     * Opens the signature pad through clickListener; onCreate attaches that listener only for
     * checklists whose id is 0 or less, and showSignPad hides the button after a signature is
     * taken.
     */
    public Button signButton;
    public CheckBox ltjyScfb;
    public CheckBox ltjyScpyh;
    public CheckBox btTyCheck;
    /**
     * Shows the freshly drawn signature. Its touch handler asks before opening the pad again, and
     * it is attached only for checklists that are not yet saved.
     */
    public ImageView imageView;
    public CheckBox ltjyMyltjc;
    public CheckBox ltghBt;
    public CheckBox allTyCheck;
    /**
     * Chooses between update and insert in saveChecklist's local database branch: a value above 0
     * updates checklistRecord, and 0 or below inserts a new ChecklistEntity.
     */
    public long checklistId2;
    /**
     * Staff rows from the last successful 1041 response, taken from its "Rows" array.
     * loadUserRecords walks this array, so it is filled in the same step that sets staffLoaded to
     * TRUE.
     */
    public JSONArray itemsArray;
    public String photoPath;
    public List<String> firstList;
    public CheckBox zHMsJb;
    public CheckBox zHMsLh;
    public CheckBox zHMsLy;
    public Spinner zqSpinner;
    public CheckBox zHMsSs;
    public Spinner btSpinner;
    public CheckBox zHMsTj;
    public Spinner yqSpinner;
    public CheckBox zHLg;
    public CheckBox zHMsYmz;
    public Spinner zhSpinner;
    public CheckBox zHLgYh;
    public CheckBox zHMsZj;
    public Spinner yhSpinner;
    public CheckBox zHLgGs;
    public CheckBox zHMsZfcw;
    public CheckBox yHLg;
    public CheckBox yHMs;
    public CheckBox yHLgYh;
    public CheckBox yHMsBt;
    public CheckBox yHMsDm;
    public CheckBox yHLgGs;
    public CheckBox yHMsGb;
    public CheckBox yHMsJb;
    public CheckBox zqMsBt;
    public CheckBox yHMsLh;
    public CheckBox zqMsDm;
    public CheckBox yHMsLy;
    public CheckBox zqMsGb;
    public CheckBox yHMsSs;
    public EditText ccUserEdit;
    public CheckBox zqMsJb;
    public CheckBox yHMsTj;
    public CheckBox zqMsLh;
    public CheckBox yHMsYmz;
    public CheckBox zqMsLy;
    public CheckBox yHMsZj;
    public CheckBox zqMsSs;
    public CheckBox yHMsZfcw;
    public CheckBox zqMsTj;
    public CheckBox zqMsYmz;
    public CheckBox zqMsZj;
    public CheckBox zqMsZfcw;
    /**
     * Checkbox driven in inverse form: populateFromChecklist unchecks it when the stored
     * isntsinsurance is "1", and in carMode when the car has both a compulsory insurance number
     * and a maturity.
     */
    public CheckBox cbIsntsbx;
    public CheckBox btMsBt;
    public CheckBox btQmzLq;
    public CheckBox btMsDm;
    public CheckBox btMsGb;
    public CheckBox btMsJb;
    public CheckBox btMsLh;
    public CheckBox zHQmz;
    public CheckBox btMsLy;
    public CheckBox zHQmzLh;
    public CheckBox btMsSs;
    public CheckBox zHQmzLq;
    public CheckBox btMsTj;
    public CheckBox yHQmz;
    public CheckBox btMsYmz;
    public CheckBox yHQmzLh;
    public CheckBox btMsZj;
    public CheckBox yHQmzLq;
    public CheckBox btMsZfcw;
    public CheckBox yqMsBt;
    public CheckBox yqMsDm;
    public CheckBox yqMsGb;
    public CheckBox yqMsJb;
    public CheckBox zHHw;
    public CheckBox yqMsLh;
    public CheckBox zHHwDy16;
    public CheckBox yqMsLy;
    public CheckBox yqMsSs;
    public CheckBox zHHwDy30;
    public CheckBox yqMsTj;
    public CheckBox zHTy;
    public CheckBox yHHw;
    public CheckBox yqMsYmz;
    public CheckBox zHTyPd;
    public CheckBox yHHwDy16;
    public CheckBox yqMsZj;
    public CheckBox zHTyPg;
    public CheckBox yHHwDy30;
    public CheckBox yqMsZfcw;
    public CheckBox yHTy;
    public CheckBox zHMs;
    public CheckBox yHTyPd;
    public CheckBox zHMsBt;
    public CheckBox yHTyPg;
    public CheckBox zHMsDm;
    public CheckBox zHMsGb;
    public final String prefsName = "settings";
    public long checklistId = 0L;
    public Boolean flag3 = Boolean.FALSE;
    public Boolean flag4 = Boolean.FALSE;
    /**
     * Time of the last accepted tap, shared by the two staff fields, the sign button and the brand
     * field. A tap counts only when more than 3000 ms have passed since this value, so a brand tap
     * 1 s after a sign tap is ignored.
     */
    public long lastClickTime = 0L;
    /**
     * Starts as an empty crm_car so its getters can be called before any lookup. It is replaced by
     * the parsed Data object of a 1057 response and by the picked car in onActivityResult 1071.
     */
    public crm_car car = new crm_car();
    /**
     * Starts empty and is replaced by the first entry of the 1057 response's customers array, or
     * by a new empty crm_customer when that array has no entries.
     */
    public crm_customer customer = new crm_customer();
    public JSONArray jsonItems = new JSONArray();
    public Boolean flag5 = Boolean.FALSE;
    /**
     * Read from the "bCreateNew" extra in onCreate. When true, the screen starts from a car lookup
     * rather than a passed Checklist, saveChecklist sends id "-1", and a DAO that can be obtained
     * stores the checklist locally instead of posting it.
     */
    public Boolean carMode = Boolean.FALSE;
    /**
     * Sent to queryUserCar as the "bEditRegno" extra; the registration field's touch handler sets
     * it to true just before opening that screen.
     */
    public Boolean editRegnoFlag = Boolean.FALSE;
    /**
     * Comma-joined employee ids of the cc staff. onActivityResult 1043 writes it while
     * pickingCcUsers is true, populateFromChecklist writes it outside carMode, and saveChecklist
     * sends it as ccuserempids.
     */
    public String ccUserEmpIds = "";
    public String otherStaffNames = "";
    public String staffNames = "";
    /**
     * Path of the PNG saved from the signature pad. createSignImage does nothing while this is
     * empty after trimming, so without a signature no photoFile is produced.
     */
    public String signImagePath = "";
    public String imagePath = "";
    /**
     * Items of the fuel dropdown; the stored ryl value is an index into this array, so 0 selects
     * the blank first entry and 5 selects the last.
     */
    public final String[] fractionItems = new String[]{" ", "0", "1/4", "1/2", "3/4", "1"};
    public List<String> fractionList = new ArrayList<>();
    /**
     * Insurer choices. Index 0 is the prompt entry, which getCompulsoryInsurerName turns into an
     * empty string, and fillOptionSpinner matches a saved name against this array by exact string
     * equality.
     */
    public final String[] compulsoryInsurerNames = new String[]{"请选择", "人保", "华安", "利宝", "大地",
            "阳光", "平安", "太平洋", "中华联合", "都邦",
            "中银", "中国人寿", "太平", "其它"};
    public List<String> optionList = new ArrayList<>();

    /**
     * Handles touches on the staff fields, the close text, the signature image, the registration
     * field and the save text. It returns false, so the touch is not consumed and the view's own
     * handling, such as focus or the text cursor, still runs.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        // One dialog builder, created with the listener and reused for every save tap; each tap
        // sets the title, message and both buttons again before a new dialog is created from it.
        public DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(ltCheckActivity.this);
        public Intent intent = new Intent();

        // onTouch receives every MotionEvent of a gesture, such as down, move and up, not one call
        // per tap. For the staff fields, the 3000 ms check below is what keeps one press from
        // starting several requests or pickers.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                switch (v.getId()) {
                    case R.id.ccuser:
                    case R.id.jduser:
                        // The shared selection list is emptied before each pick, so
                        // onActivityResult 1043 joins only the users chosen in the picker that is
                        // about to open.
                        jdServiceRecordItem.userITEMS.clear();
                        // Records which field started the pick: true for the cc field, false for
                        // the jd field. onActivityResult 1043 reads it to decide which id field
                        // and which name field receive the result.
                        ltCheckActivity.setPickingCcUsers(ltCheckActivity.this, v.getId() == R.id.ccuser);
                        // ignore repeated taps within 3 seconds
                        if (System.currentTimeMillis() - ltCheckActivity.getLastClickTime(ltCheckActivity.this) > 3000) {
                            ltCheckActivity.setLastClickTime(ltCheckActivity.this, System.currentTimeMillis());
                            // When staffLoaded is already set, the state is reset locally and no request
                            // is sent. Otherwise loadStaffPending is raised and a request with code 1041
                            // starts on a new thread.
                            if (ltCheckActivity.getStaffLoaded(ltCheckActivity.this)) {
                                ltCheckActivity.callLoadUserRecords(ltCheckActivity.this);
                            } else {
                                ltCheckActivity.setLoadStaffPending(ltCheckActivity.this, true);
                                // Its response arrives in handleResponse as code 1041, which
                                // caches the rows, sets staffLoaded and, because loadStaffPending
                                // was set just before, clears that flag and opens the picker.
                                new RequestThread("/GetChecklistOperator.html", "", 1041).start();
                            }
                        }
                        break;
                    case R.id.close://取消
                        // The close text only asks for confirmation; the activity finishes only
                        // when the user confirms in showExitConfirmDialog.
                        ltCheckActivity.callShowExitConfirmDialog(ltCheckActivity.this);
                        break;
                    // This asks before signing again. Only the "是" answer calls callShowSignPad; "否"
                    // just closes the dialog.
                    case R.id.imgSign: {
                        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(ltCheckActivity.this);
                        dialogBuilder.setTitle("提示").setMessage("是否重新签名？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ltCheckActivity.callShowSignPad(ltCheckActivity.this);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                        // The dialog shown is built by a second create call on the same builder.
                        // Its positive answer opens the signature pad, whose callback replaces the
                        // bitmap and the saved image path.
                        dialogBuilder.create().show();
                        break;
                    }
                    // Tapping the registration field sets editRegnoFlag before callStartQueryUserCar is called with an
                    // empty string.
                    case R.id.regno:
                        ltCheckActivity.setEditRegnoFlag(ltCheckActivity.this, true);
                        // With an empty argument startQueryUserCar falls back to the text already
                        // in the registration field, so the lookup screen opens with the current
                        // plate.
                        ltCheckActivity.callStartQueryUserCar(ltCheckActivity.this, "");
                        break;
                    case R.id.save://提交
                        // The save needs an explicit confirmation. The positive button, labelled
                        // as cancel, only dismisses, while the confirm button runs validation
                        // before any save work.
                        builder.setTitle("提示");
                        builder.setMessage("确认提交保存检查单?");
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setConfirmButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // callSaveChecklist runs only when callValidateChecks is true. If it is false,
                                // confirming just closes the dialog without saving.
                                if (ltCheckActivity.callValidateChecks(ltCheckActivity.this))
                                    ltCheckActivity.callSaveChecklist(ltCheckActivity.this);
                                // The dialog closes in both outcomes. When validation fails,
                                // validateChecks has already shown a toast for each incomplete
                                // group, and the form stays as it was for correction.
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                        break;
                }
            } catch (Exception ex) {
            }
            // Any exception from a case above is swallowed, so a failing handler leaves the screen
            // unchanged and the event not consumed.
            return false;
        }
    };

    // 覆盖OnClickListene接口中的onCilck()
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Parent boxes such as bt_hw run their toggle to show, or clear and hide, their detail
            // boxes. Detail boxes set their parent to the OR of all their siblings. setChecked
            // does not call an OnClickListener, so updating the parent here does not run its
            // toggle, and the detail boxes keep their visibility.
            ltCheckActivity activity = ltCheckActivity.this;
            // a group's parent box is checked while any of its items is checked
            switch (view.getId()) {
                case R.id.bt_hw:
                    ltCheckActivity.callUpdateSpareTread(activity);
                    break;
                case R.id.bt_hw_dy16:
                case R.id.bt_hw_dy30:
                    // Example: dy16 checked and dy30 unchecked give true. Unchecking dy16
                    // afterwards gives false, which clears bt_hw while both depth boxes stay
                    // visible.
                    ltCheckActivity.getBtHw(activity).setChecked(ltCheckActivity.getBtHwDy16(activity).isChecked()
                            || ltCheckActivity.getBtHwDy30(activity).isChecked());
                    break;
                case R.id.bt_lg:
                    ltCheckActivity.callUpdateSpareHub(activity);
                    break;
                case R.id.bt_lg_bx:
                case R.id.bt_lg_gs:
                case R.id.bt_lg_yh:
                    ltCheckActivity.getBtLg(activity).setChecked(ltCheckActivity.getBtLgBx(activity).isChecked()
                            || ltCheckActivity.getBtLgGs(activity).isChecked()
                            || ltCheckActivity.getBtLgYh(activity).isChecked());
                    break;
                case R.id.bt_ms:
                    ltCheckActivity.callUpdateSpareWear(activity);
                    break;
                case R.id.bt_ms_bt:
                case R.id.bt_ms_dm:
                case R.id.bt_ms_gb:
                case R.id.bt_ms_jb:
                case R.id.bt_ms_lh:
                case R.id.bt_ms_ly:
                case R.id.bt_ms_ss:
                case R.id.bt_ms_tj:
                case R.id.bt_ms_ymz:
                case R.id.bt_ms_zfcw:
                case R.id.bt_ms_zj:
                    // The same rule over all eleven spare wear boxes: any one checked keeps bt_ms
                    // checked, and bt_ms turns off only when the last of the eleven is unchecked.
                    ltCheckActivity.getBtMs(activity).setChecked(ltCheckActivity.getBtMsBt(activity).isChecked()
                            || ltCheckActivity.getBtMsDm(activity).isChecked()
                            || ltCheckActivity.getBtMsGb(activity).isChecked()
                            || ltCheckActivity.getBtMsJb(activity).isChecked()
                            || ltCheckActivity.getBtMsLh(activity).isChecked()
                            || ltCheckActivity.getBtMsLy(activity).isChecked()
                            || ltCheckActivity.getBtMsSs(activity).isChecked()
                            || ltCheckActivity.getBtMsTj(activity).isChecked()
                            || ltCheckActivity.getBtMsYmz(activity).isChecked()
                            || ltCheckActivity.getBtMsZfcw(activity).isChecked()
                            || ltCheckActivity.getBtMsZj(activity).isChecked());
                    break;
                case R.id.btnSign:
                    // Uses the same 3000 ms check and the same shared lastClickTime as the staff
                    // fields, so a sign tap right after a brand tap is ignored.
                    if (System.currentTimeMillis() - ltCheckActivity.getLastClickTime(activity) > 3000) {
                        ltCheckActivity.setLastClickTime(activity, System.currentTimeMillis());
                        ltCheckActivity.callShowSignPad(activity);
                    }
                    break;
                case R.id.carbrand:
                    if (System.currentTimeMillis() - ltCheckActivity.getLastClickTime(activity) > 3000) {
                        ltCheckActivity.setLastClickTime(activity, System.currentTimeMillis());
                        // Opens the brand picker with an empty CarRecord, the current car and
                        // bCarinfo true. Its result comes back under request code 1071, where a
                        // returned crm_car replaces car and its brand name fills the brand field.
                        Intent intent = new Intent(ltCheckActivity.this, carBrandSettingActivity.class);
                        Bundle mbundle = new Bundle();
                        mbundle.putSerializable("CarRecord", new CarRecord());
                        mbundle.putSerializable("CrmCar", ltCheckActivity.getCar(activity));
                        mbundle.putBoolean("bCarinfo", true);
                        intent.putExtras(mbundle);
                        ltCheckActivity.this.startActivityForResult(intent, 1071);
                    }
                    break;
                case R.id.insurance_maturity:
                    // The date picker writes into the maturity field itself. saveChecklist later
                    // reads that field's text as insurance_maturity, once inside each car object
                    // and once at the top level.
                    ServiceUtils.showDatePicker(activity, ltCheckActivity.getInsuranceMaturityEdit(activity));
                    break;
                case R.id.ltjy_ltgh:
                    // The replacement item calls its toggle directly rather than through a static
                    // helper; the effect matches the other parent cases.
                    activity.toggleLtgh();
                    break;
                case R.id.zq_qmz:
                    ltCheckActivity.callUpdateFrontLeftSidewall(activity);
                    break;
                case R.id.zq_qmz_lh:
                case R.id.zq_qmz_lq:
                    // Front left valve details: the parent stays checked while either the ageing
                    // box or the leak box is checked.
                    ltCheckActivity.getZqQmz(activity).setChecked(ltCheckActivity.getZqQmzLh(activity).isChecked()
                            || ltCheckActivity.getZqQmzLq(activity).isChecked());
                    break;
                case R.id.zq_ty:
                    ltCheckActivity.callUpdateFrontLeftPressure(activity);
                    break;
                case R.id.zq_ty_pd:
                case R.id.zq_ty_pg:
                    // Front left pressure details: the parent follows low OR high, and the typed
                    // pressure field is not involved.
                    ltCheckActivity.getZqTy(activity).setChecked(ltCheckActivity.getZqTyPd(activity).isChecked()
                            || ltCheckActivity.getZqTyPg(activity).isChecked());
                    break;
                case R.id.bt_qmz:
                    ltCheckActivity.callUpdateSpareSidewall(activity);
                    break;
                case R.id.bt_qmz_lh:
                case R.id.bt_qmz_lq:
                    // Spare valve details follow the same two-box OR as the other valve groups.
                    ltCheckActivity.getBtQmz(activity).setChecked(ltCheckActivity.getBtQmzLh(activity).isChecked()
                            || ltCheckActivity.getBtQmzLq(activity).isChecked());
                    break;
                case R.id.bt_ty:
                    ltCheckActivity.callUpdateSparePressure(activity);
                    break;
                case R.id.bt_ty_pd:
                case R.id.bt_ty_pg:
                    ltCheckActivity.getBtTy(activity).setChecked(ltCheckActivity.getBtTyPd(activity).isChecked()
                            || ltCheckActivity.getBtTyPg(activity).isChecked());
                    break;
                case R.id.ltgh_bt:
                case R.id.ltgh_yh:
                case R.id.ltgh_yq:
                case R.id.ltgh_zh:
                case R.id.ltgh_zq:
                    // The replacement item is checked while any of its five position boxes is
                    // checked, the reverse of the rule validateChecks enforces when saving.
                    ltCheckActivity.getLtjyLtgh(activity).setChecked(ltCheckActivity.getLtghBt(activity).isChecked()
                            || ltCheckActivity.getLtghYh(activity).isChecked()
                            || ltCheckActivity.getLtghYq(activity).isChecked()
                            || ltCheckActivity.getLtghZh(activity).isChecked()
                            || ltCheckActivity.getLtghZq(activity).isChecked());
                    break;
                case R.id.yh_hw:
                    ltCheckActivity.callUpdateRearRightTread(activity);
                    break;
                case R.id.yh_hw_dy16:
                case R.id.yh_hw_dy30:
                    ltCheckActivity.getYhHw(activity).setChecked(ltCheckActivity.getYhHwDy16(activity).isChecked()
                            || ltCheckActivity.getYhHwDy30(activity).isChecked());
                    break;
                case R.id.yh_lg:
                    ltCheckActivity.callUpdateRearRightHub(activity);
                    break;
                case R.id.yh_lg_bx:
                case R.id.yh_lg_gs:
                case R.id.yh_lg_yh:
                    // Rear right hub details: any of deformation, damage or oxidation keeps yh_lg
                    // checked.
                    ltCheckActivity.getYhLg(activity).setChecked(ltCheckActivity.getYhLgBx(activity).isChecked()
                            || ltCheckActivity.getYhLgGs(activity).isChecked()
                            || ltCheckActivity.getYhLgYh(activity).isChecked());
                    break;
                case R.id.yh_ms:
                    ltCheckActivity.callUpdateRearRightWear(activity);
                    break;
                case R.id.yh_ms_bt:
                case R.id.yh_ms_dm:
                case R.id.yh_ms_gb:
                case R.id.yh_ms_jb:
                case R.id.yh_ms_lh:
                case R.id.yh_ms_ly:
                case R.id.yh_ms_ss:
                case R.id.yh_ms_tj:
                case R.id.yh_ms_ymz:
                case R.id.yh_ms_zfcw:
                case R.id.yh_ms_zj:
                    // Rear right wear details: the same eleven-item OR as the spare wear group.
                    ltCheckActivity.getYhMs(activity).setChecked(ltCheckActivity.getYhMsBt(activity).isChecked()
                            || ltCheckActivity.getYhMsDm(activity).isChecked()
                            || ltCheckActivity.getYhMsGb(activity).isChecked()
                            || ltCheckActivity.getYhMsJb(activity).isChecked()
                            || ltCheckActivity.getYhMsLh(activity).isChecked()
                            || ltCheckActivity.getYhMsLy(activity).isChecked()
                            || ltCheckActivity.getYhMsSs(activity).isChecked()
                            || ltCheckActivity.getYhMsTj(activity).isChecked()
                            || ltCheckActivity.getYhMsYmz(activity).isChecked()
                            || ltCheckActivity.getYhMsZfcw(activity).isChecked()
                            || ltCheckActivity.getYhMsZj(activity).isChecked());
                    break;
                case R.id.yh_qmz:
                    ltCheckActivity.callUpdateRearRightSidewall(activity);
                    break;
                case R.id.yh_qmz_lh:
                case R.id.yh_qmz_lq:
                    ltCheckActivity.getYhQmz(activity).setChecked(ltCheckActivity.getYhQmzLh(activity).isChecked()
                            || ltCheckActivity.getYhQmzLq(activity).isChecked());
                    break;
                case R.id.yh_ty:
                    ltCheckActivity.callUpdateRearRightPressure(activity);
                    break;
                case R.id.yh_ty_pd:
                case R.id.yh_ty_pg:
                    ltCheckActivity.getYhTy(activity).setChecked(ltCheckActivity.getYhTyPd(activity).isChecked()
                            || ltCheckActivity.getYhTyPg(activity).isChecked());
                    break;
                case R.id.yq_hw:
                    ltCheckActivity.callUpdateFrontRightTread(activity);
                    break;
                case R.id.yq_hw_dy16:
                case R.id.yq_hw_dy30:
                    // Front right depth: the parent follows dy16 OR dy30, exactly like the spare
                    // depth case.
                    ltCheckActivity.getYqHw(activity).setChecked(ltCheckActivity.getYqHwDy16(activity).isChecked()
                            || ltCheckActivity.getYqHwDy30(activity).isChecked());
                    break;
                case R.id.yq_lg:
                    ltCheckActivity.callUpdateFrontRightHub(activity);
                    break;
                case R.id.yq_lg_bx:
                case R.id.yq_lg_gs:
                case R.id.yq_lg_yh:
                    // Front right hub: the parent follows the three hub detail boxes.
                    ltCheckActivity.getYqLg(activity).setChecked(ltCheckActivity.getYqLgBx(activity).isChecked()
                            || ltCheckActivity.getYqLgGs(activity).isChecked()
                            || ltCheckActivity.getYqLgYh(activity).isChecked());
                    break;
                case R.id.yq_ms:
                    ltCheckActivity.callUpdateFrontRightWear(activity);
                    break;
                case R.id.yq_ms_bt:
                case R.id.yq_ms_dm:
                case R.id.yq_ms_gb:
                case R.id.yq_ms_jb:
                case R.id.yq_ms_lh:
                case R.id.yq_ms_ly:
                case R.id.yq_ms_ss:
                case R.id.yq_ms_tj:
                case R.id.yq_ms_ymz:
                case R.id.yq_ms_zfcw:
                case R.id.yq_ms_zj:
                    ltCheckActivity.getYqMs(activity).setChecked(ltCheckActivity.getYqMsBt(activity).isChecked()
                            || ltCheckActivity.getYqMsDm(activity).isChecked()
                            || ltCheckActivity.getYqMsGb(activity).isChecked()
                            || ltCheckActivity.getYqMsJb(activity).isChecked()
                            || ltCheckActivity.getYqMsLh(activity).isChecked()
                            || ltCheckActivity.getYqMsLy(activity).isChecked()
                            || ltCheckActivity.getYqMsSs(activity).isChecked()
                            || ltCheckActivity.getYqMsTj(activity).isChecked()
                            || ltCheckActivity.getYqMsYmz(activity).isChecked()
                            || ltCheckActivity.getYqMsZfcw(activity).isChecked()
                            || ltCheckActivity.getYqMsZj(activity).isChecked());
                    break;
                case R.id.yq_qmz:
                    ltCheckActivity.callUpdateFrontRightSidewall(activity);
                    break;
                case R.id.yq_qmz_lh:
                case R.id.yq_qmz_lq:
                    ltCheckActivity.getYqQmz(activity).setChecked(ltCheckActivity.getYqQmzLh(activity).isChecked()
                            || ltCheckActivity.getYqQmzLq(activity).isChecked());
                    break;
                case R.id.yq_ty:
                    ltCheckActivity.callUpdateFrontRightPressure(activity);
                    break;
                case R.id.yq_ty_pd:
                case R.id.yq_ty_pg:
                    ltCheckActivity.getYqTy(activity).setChecked(ltCheckActivity.getYqTyPd(activity).isChecked()
                            || ltCheckActivity.getYqTyPg(activity).isChecked());
                    break;
                case R.id.zh_hw:
                    ltCheckActivity.callUpdateRearLeftTread(activity);
                    break;
                case R.id.zh_hw_dy16:
                case R.id.zh_hw_dy30:
                    // Rear left depth: the parent follows its two depth boxes.
                    ltCheckActivity.getZhHw(activity).setChecked(ltCheckActivity.getZhHwDy16(activity).isChecked()
                            || ltCheckActivity.getZhHwDy30(activity).isChecked());
                    break;
                case R.id.zh_lg:
                    ltCheckActivity.callUpdateRearLeftHub(activity);
                    break;
                case R.id.zh_lg_bx:
                case R.id.zh_lg_gs:
                case R.id.zh_lg_yh:
                    ltCheckActivity.getZhLg(activity).setChecked(ltCheckActivity.getZhLgBx(activity).isChecked()
                            || ltCheckActivity.getZhLgGs(activity).isChecked()
                            || ltCheckActivity.getZhLgYh(activity).isChecked());
                    break;
                case R.id.zh_ms:
                    ltCheckActivity.callUpdateRearLeftWear(activity);
                    break;
                case R.id.zh_ms_bt:
                case R.id.zh_ms_dm:
                case R.id.zh_ms_gb:
                case R.id.zh_ms_jb:
                case R.id.zh_ms_lh:
                case R.id.zh_ms_ly:
                case R.id.zh_ms_ss:
                case R.id.zh_ms_tj:
                case R.id.zh_ms_ymz:
                case R.id.zh_ms_zfcw:
                case R.id.zh_ms_zj:
                    // Rear left wear: all eleven detail boxes feed the parent.
                    ltCheckActivity.getZhMs(activity).setChecked(ltCheckActivity.getZhMsBt(activity).isChecked()
                            || ltCheckActivity.getZhMsDm(activity).isChecked()
                            || ltCheckActivity.getZhMsGb(activity).isChecked()
                            || ltCheckActivity.getZhMsJb(activity).isChecked()
                            || ltCheckActivity.getZhMsLh(activity).isChecked()
                            || ltCheckActivity.getZhMsLy(activity).isChecked()
                            || ltCheckActivity.getZhMsSs(activity).isChecked()
                            || ltCheckActivity.getZhMsTj(activity).isChecked()
                            || ltCheckActivity.getZhMsYmz(activity).isChecked()
                            || ltCheckActivity.getZhMsZfcw(activity).isChecked()
                            || ltCheckActivity.getZhMsZj(activity).isChecked());
                    break;
                case R.id.zh_qmz:
                    ltCheckActivity.callUpdateRearLeftSidewall(activity);
                    break;
                case R.id.zh_qmz_lh:
                case R.id.zh_qmz_lq:
                    // Rear left valve: the parent follows its two valve boxes.
                    ltCheckActivity.getZhQmz(activity).setChecked(ltCheckActivity.getZhQmzLh(activity).isChecked()
                            || ltCheckActivity.getZhQmzLq(activity).isChecked());
                    break;
                case R.id.zh_ty:
                    ltCheckActivity.callUpdateRearLeftPressure(activity);
                    break;
                case R.id.zh_ty_pd:
                case R.id.zh_ty_pg:
                    // Rear left pressure: the parent follows low OR high.
                    ltCheckActivity.getZhTy(activity).setChecked(ltCheckActivity.getZhTyPd(activity).isChecked()
                            || ltCheckActivity.getZhTyPg(activity).isChecked());
                    break;
                case R.id.zq_hw:
                    ltCheckActivity.callUpdateFrontLeftTread(activity);
                    break;
                case R.id.zq_hw_dy16:
                case R.id.zq_hw_dy30:
                    // Front left depth: the parent follows its two depth boxes.
                    ltCheckActivity.getZqHw(activity).setChecked(ltCheckActivity.getZqHwDy16(activity).isChecked()
                            || ltCheckActivity.getZqHwDy30(activity).isChecked());
                    break;
                case R.id.zq_lg:
                    ltCheckActivity.callUpdateFrontLeftHub(activity);
                    break;
                case R.id.zq_lg_bx:
                case R.id.zq_lg_gs:
                case R.id.zq_lg_yh:
                    // Front left hub: the parent follows its three hub boxes.
                    ltCheckActivity.getZqLg(activity).setChecked(ltCheckActivity.getZqLgBx(activity).isChecked()
                            || ltCheckActivity.getZqLgGs(activity).isChecked()
                            || ltCheckActivity.getZqLgYh(activity).isChecked());
                    break;
                case R.id.zq_ms:
                    ltCheckActivity.callUpdateFrontLeftWear(activity);
                    break;
                case R.id.zq_ms_bt:
                case R.id.zq_ms_dm:
                case R.id.zq_ms_gb:
                case R.id.zq_ms_jb:
                case R.id.zq_ms_lh:
                case R.id.zq_ms_ly:
                case R.id.zq_ms_ss:
                case R.id.zq_ms_tj:
                case R.id.zq_ms_ymz:
                case R.id.zq_ms_zfcw:
                case R.id.zq_ms_zj:
                    // Example for the front left wear group: checking only zq_ms_dm makes zqMs
                    // true; validateChecks then accepts the group because one item is checked, and
                    // buildInspectionReport lists that item under zqMs.
                    ltCheckActivity.getZqMs(activity).setChecked(ltCheckActivity.getZqMsBt(activity).isChecked()
                            || ltCheckActivity.getZqMsDm(activity).isChecked()
                            || ltCheckActivity.getZqMsGb(activity).isChecked()
                            || ltCheckActivity.getZqMsJb(activity).isChecked()
                            || ltCheckActivity.getZqMsLh(activity).isChecked()
                            || ltCheckActivity.getZqMsLy(activity).isChecked()
                            || ltCheckActivity.getZqMsSs(activity).isChecked()
                            || ltCheckActivity.getZqMsTj(activity).isChecked()
                            || ltCheckActivity.getZqMsYmz(activity).isChecked()
                            || ltCheckActivity.getZqMsZfcw(activity).isChecked()
                            || ltCheckActivity.getZqMsZj(activity).isChecked());
                    break;
            }
        }
    };

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Runs on the thread that created the activity, which is the main thread, so
            // handleResponse can change views. A null message.obj becomes the four-letter text
            // "null", which is not empty and therefore reaches the JSON parsing in handleResponse.
            ltCheckActivity.callHandleResponse(ltCheckActivity.this, String.valueOf(message.obj).trim(), message.what);
            // The base Handler.handleMessage does nothing, so this call after handleResponse
            // changes nothing.
            super.handleMessage(message);
        }
    };

    // ==================== 组件引用 ====================
    public String text;
    public CheckBox zhMsGb;
    public CheckBox zhMsZj;
    public CheckBox ltjyZq;
    public CheckBox ltjyYq;
    public CheckBox ltjyZh;
    public CheckBox ltjyYh;
    public CheckBox ltghZq;
    public Spinner staffSpinner;
    public CheckBox ltghYq;
    public CheckBox ltghZh;
    public CheckBox ltghYh;
    public CheckBox zsCheck;
    public EditText staffEdit;
    public CheckBox yhMsZfcw;
    public CheckBox yhMsBt;
    public CheckBox yhMsDm;
    public CheckBox ltjyBt;
    public CheckBox yhMsYmz;
    public CheckBox yhMsTj;
    public CheckBox yhLgBx;
    public CheckBox yhMsJb;
    public CheckBox yhMsLh;
    public CheckBox yhMsLy;
    public CheckBox yhMsZj;
    public CheckBox insuranceRemindCheck;
    public EditText zqDepthEdit;
    public EditText yqDepthEdit;
    public EditText zhDepthEdit;
    public EditText yhDepthEdit;
    public EditText btDepthEdit;
    public CheckBox zhMsSs;
    public CheckBox zhMsZfcw;
    public CheckBox yhMsGb;
    public CheckBox yhMsSs;
    /**
     * Front left hub deformation box. onCreate binds all five deformation boxes together with
     * cbIsntsbx, and saveChecklist sends them in one block ahead of the per-position blocks.
     */
    public CheckBox zqLgBx;
    public CheckBox yqLgBx;
    public CheckBox zhLgBx;
    public CheckBox btLgBx;
    public CheckBox zhMsBt;
    public CheckBox zhMsDm;
    public CheckBox zhMsYmz;
    public CheckBox zhMsTj;
    public CheckBox zhMsJb;
    public CheckBox zhMsLh;
    public CheckBox zhMsLy;

    // Static accessors used by the activity's listeners and handlers.

    public static String setSignImagePath(ltCheckActivity activity, String signImagePath) {
        // Returns the value just stored so the call can be used inside an expression; showSignPad
        // passes the path from callSaveBitmapToFile straight through it.
        activity.signImagePath = signImagePath;
        return signImagePath;
    }

    public static CheckBox getBtQmz(ltCheckActivity activity) {
        return activity.btQmz;
    }

    public static CheckBox getZqLg(ltCheckActivity activity) {
        return activity.zqLg;
    }

    public static CheckBox getYhTy(ltCheckActivity activity) {
        return activity.yhTy;
    }

    public static void callUpdateFrontLeftSidewall(ltCheckActivity activity) {
        activity.toggleZqQmz();
    }

    public static void callUpdateSpareHub(ltCheckActivity activity) {
        activity.toggleBtLg();
    }

    public static CheckBox getYhHwDy16(ltCheckActivity activity) {
        return activity.yhHwDy16;
    }

    public static EditText getInsuranceMaturityEdit(ltCheckActivity activity) {
        return activity.insuranceMaturityEdit;
    }

    public static void callUpdateRearLeftHub(ltCheckActivity activity) {
        activity.toggleZhLg();
    }

    public static CheckBox getYhHwDy30(ltCheckActivity activity) {
        return activity.yhHwDy30;
    }

    public static CheckBox getLtghZq(ltCheckActivity activity) {
        return activity.ltghZq;
    }

    public static void callUpdateRearRightHub(ltCheckActivity activity) {
        activity.toggleYhLg();
    }

    public static CheckBox getYhHw(ltCheckActivity activity) {
        return activity.yhHw;
    }

    public static CheckBox getLtghYq(ltCheckActivity activity) {
        return activity.ltghYq;
    }

    public static void callUpdateFrontRightHub(ltCheckActivity activity) {
        activity.toggleYqLg();
    }

    public static CheckBox getYhMsBt(ltCheckActivity activity) {
        return activity.yhMsBt;
    }

    public static CheckBox getLtghZh(ltCheckActivity activity) {
        return activity.ltghZh;
    }

    public static long getLastClickTime(ltCheckActivity activity) {
        return activity.lastClickTime;
    }

    public static CheckBox getYhMsDm(ltCheckActivity activity) {
        return activity.yhMsDm;
    }

    public static CheckBox getLtghYh(ltCheckActivity activity) {
        return activity.ltghYh;
    }

    /**
     * Shared by the sign button and the re-sign dialog; each call opens a new signature dialog.
     */
    public static void callShowSignPad(ltCheckActivity activity) {
        activity.showSignPad();
    }

    public static CheckBox getYhMsYmz(ltCheckActivity activity) {
        return activity.yhMsYmz;
    }

    public static CheckBox getLtghBt(ltCheckActivity activity) {
        return activity.ltghBt;
    }

    /**
     * Returns the new time. The previous time is overwritten and not returned.
     */
    public static long setLastClickTime(ltCheckActivity activity, long lastClickTime) {
        activity.lastClickTime = lastClickTime;
        return lastClickTime;
    }

    public static CheckBox getYhMsZj(ltCheckActivity activity) {
        return activity.yhMsZj;
    }

    public static CheckBox getLtjyLtgh(ltCheckActivity activity) {
        return activity.ltjyLtgh;
    }

    public static void callUpdateSpareTread(ltCheckActivity activity) {
        activity.toggleBtHw();
    }

    public static CheckBox getYhMsTj(ltCheckActivity activity) {
        return activity.yhMsTj;
    }

    /**
     * message.what is autoboxed into the Integer parameter here, and handleResponse unboxes it
     * again to pick its case.
     */
    public static void callHandleResponse(ltCheckActivity activity, String text, Integer status) {
        activity.handleResponse(text, status);
    }

    public static void callUpdateRearLeftTread(ltCheckActivity activity) {
        activity.toggleZhHw();
    }

    /**
     * Returns the DCIM path chosen for the PNG; the path is returned even when a write step only
     * logged an error.
     */
    public static String callSaveBitmapToFile(ltCheckActivity activity) {
        return activity.saveBitmapToFile();
    }

    /**
     * RequestThread fetches the handler through this accessor, both to obtain its Message and to
     * send it, so results from background threads reach handleResponse.
     */
    public static Handler getHandler(ltCheckActivity activity) {
        return activity.handler;
    }

    public static void callUpdateRearRightTread(ltCheckActivity activity) {
        activity.toggleYhHw();
    }

    public static CheckBox getYhLgBx(ltCheckActivity activity) {
        return activity.yhLgBx;
    }

    /**
     * Passed as the CrmCar extra to the brand picker; the activity's own car object is handed
     * over, and this method makes no copy.
     */
    public static crm_car getCar(ltCheckActivity activity) {
        return activity.car;
    }

    public static void callShowExitConfirmDialog(ltCheckActivity activity) {
        activity.showExitConfirmDialog();
    }

    public static CheckBox getYhMsJb(ltCheckActivity activity) {
        return activity.yhMsJb;
    }

    public static CheckBox getZqTyPd(ltCheckActivity activity) {
        return activity.zqTyPd;
    }

    public static void callUpdateFrontRightTread(ltCheckActivity activity) {
        activity.toggleYqHw();
    }

    public static CheckBox getYhMsLh(ltCheckActivity activity) {
        return activity.yhMsLh;
    }

    public static void callUpdateFrontLeftPressure(ltCheckActivity activity) {
        activity.toggleZqTy();
    }

    public static CheckBox getZqQmzLh(ltCheckActivity activity) {
        return activity.zqQmzLh;
    }

    public static CheckBox getYhMsLy(ltCheckActivity activity) {
        return activity.yhMsLy;
    }

    public static CheckBox getZqTyPg(ltCheckActivity activity) {
        return activity.zqTyPg;
    }

    public static CheckBox getZqQmzLq(ltCheckActivity activity) {
        return activity.zqQmzLq;
    }

    public static CheckBox getYhMsGb(ltCheckActivity activity) {
        return activity.yhMsGb;
    }

    public static CheckBox getZqTy(ltCheckActivity activity) {
        return activity.zqTy;
    }

    public static CheckBox getZqQmz(ltCheckActivity activity) {
        return activity.zqQmz;
    }

    public static CheckBox getYhMsSs(ltCheckActivity activity) {
        return activity.yhMsSs;
    }

    public static void callUpdateSpareSidewall(ltCheckActivity activity) {
        activity.toggleBtQmz();
    }

    public static CheckBox getZhTyPd(ltCheckActivity activity) {
        return activity.zhTyPd;
    }

    public static CheckBox getYhMsZfcw(ltCheckActivity activity) {
        return activity.yhMsZfcw;
    }

    public static void callUpdateRearLeftSidewall(ltCheckActivity activity) {
        activity.toggleZhQmz();
    }

    /**
     * Returns the boxed field as is. It is null until something assigns it, so a caller writing if
     * (getStaffLoaded(a)) unboxes null and throws NullPointerException. Use Boolean.TRUE.equals(...)
     * where null is possible.
     */
    public static Boolean getStaffLoaded(ltCheckActivity activity) {
        return activity.staffLoaded;
    }

    public static CheckBox getYhMs(ltCheckActivity activity) {
        return activity.yhMs;
    }

    public static void callUpdateRearRightSidewall(ltCheckActivity activity) {
        activity.toggleYhQmz();
    }

    public static CheckBox getZhTyPg(ltCheckActivity activity) {
        return activity.zhTyPg;
    }

    public static CheckBox getYhLgGs(ltCheckActivity activity) {
        return activity.yhLgGs;
    }

    public static void callUpdateFrontRightSidewall(ltCheckActivity activity) {
        activity.toggleYqQmz();
    }

    public static CheckBox getZhTy(ltCheckActivity activity) {
        return activity.zhTy;
    }

    public static CheckBox getYhLgYh(ltCheckActivity activity) {
        return activity.yhLgYh;
    }

    /**
     * Runs all twenty-six group toggles through refreshOptionGroups, so every detail box's
     * visibility and checked state follow its parent again.
     */
    public static void callRefreshOptionGroups(ltCheckActivity activity) {
        activity.refreshOptionGroups();
    }

    public static CheckBox getZhHwDy16(ltCheckActivity activity) {
        return activity.zhHwDy16;
    }

    public static ImageView getImageView(ltCheckActivity activity) {
        return activity.imageView;
    }

    public static CheckBox getZqHwDy16(ltCheckActivity activity) {
        return activity.zqHwDy16;
    }

    public static CheckBox getZhHwDy30(ltCheckActivity activity) {
        return activity.zhHwDy30;
    }

    public static CheckBox getYhLg(ltCheckActivity activity) {
        return activity.yhLg;
    }

    public static CheckBox getZqHwDy30(ltCheckActivity activity) {
        return activity.zqHwDy30;
    }

    public static CheckBox getZhHw(ltCheckActivity activity) {
        return activity.zhHw;
    }

    public static CheckBox getYhQmzLh(ltCheckActivity activity) {
        return activity.yhQmzLh;
    }

    public static CheckBox getZqHw(ltCheckActivity activity) {
        return activity.zqHw;
    }

    public static CheckBox getZhMsBt(ltCheckActivity activity) {
        return activity.zhMsBt;
    }

    public static CheckBox getYhQmzLq(ltCheckActivity activity) {
        return activity.yhQmzLq;
    }

    /**
     * Returns the combined result of all group checks; the save confirmation calls this and skips
     * saveChecklist on false.
     */
    public static boolean callValidateChecks(ltCheckActivity activity) {
        return activity.validateChecks();
    }

    public static CheckBox getZhMsDm(ltCheckActivity activity) {
        return activity.zhMsDm;
    }

    public static CheckBox getYhQmz(ltCheckActivity activity) {
        return activity.yhQmz;
    }

    public static void callUpdateRearLeftWear(ltCheckActivity activity) {
        activity.toggleZhMs();
    }

    public static CheckBox getZhMsYmz(ltCheckActivity activity) {
        return activity.zhMsYmz;
    }

    /**
     * Returns the value just stored. The registration touch handler sets true here, and
     * startQueryUserCar forwards it as bEditRegno.
     */
    public static Boolean setEditRegnoFlag(ltCheckActivity activity, Boolean flag) {
        activity.editRegnoFlag = flag;
        return flag;
    }

    public static CheckBox getBtTyPd(ltCheckActivity activity) {
        return activity.btTyPd;
    }

    public static void callUpdateSpareWear(ltCheckActivity activity) {
        activity.toggleBtMs();
    }

    public static CheckBox getZhMsZj(ltCheckActivity activity) {
        return activity.zhMsZj;
    }

    /**
     * An empty query makes startQueryUserCar use the current registration text; calls within 2000
     * ms of the last accepted one are dropped there.
     */
    public static void callStartQueryUserCar(ltCheckActivity activity, String query) {
        activity.startQueryUserCar(query);
    }

    public static CheckBox getBtTyPg(ltCheckActivity activity) {
        return activity.btTyPg;
    }

    public static void callUpdateRearRightWear(ltCheckActivity activity) {
        activity.toggleYhMs();
    }

    public static CheckBox getZhMsTj(ltCheckActivity activity) {
        return activity.zhMsTj;
    }

    public static void callUpdateFrontLeftHub(ltCheckActivity activity) {
        activity.toggleZqLg();
    }

    public static CheckBox getBtTy(ltCheckActivity activity) {
        return activity.btTy;
    }

    public static void callUpdateFrontRightWear(ltCheckActivity activity) {
        activity.toggleYqMs();
    }

    public static void callUpdateFrontLeftWear(ltCheckActivity activity) {
        activity.toggleZqMs();
    }

    public static CheckBox getYqMsBt(ltCheckActivity activity) {
        return activity.yqMsBt;
    }

    public static CheckBox getBtHwDy16(ltCheckActivity activity) {
        return activity.btHwDy16;
    }

    /**
     * Opens the staff picker from the cached itemsArray without a new request; the touch handler
     * takes this route once staffLoaded is TRUE.
     */
    public static void callLoadUserRecords(ltCheckActivity activity) {
        activity.loadUserRecords();
    }

    public static CheckBox getZhMsJb(ltCheckActivity activity) {
        return activity.zhMsJb;
    }

    public static CheckBox getYqMsDm(ltCheckActivity activity) {
        return activity.yqMsDm;
    }

    public static CheckBox getBtHwDy30(ltCheckActivity activity) {
        return activity.btHwDy30;
    }

    public static CheckBox getZqMsBt(ltCheckActivity activity) {
        return activity.zqMsBt;
    }

    public static CheckBox getZhMsLh(ltCheckActivity activity) {
        return activity.zhMsLh;
    }

    public static CheckBox getYqMsYmz(ltCheckActivity activity) {
        return activity.yqMsYmz;
    }

    public static CheckBox getBtHw(ltCheckActivity activity) {
        return activity.btHw;
    }

    public static CheckBox getZqMsDm(ltCheckActivity activity) {
        return activity.zqMsDm;
    }

    public static CheckBox getZhMsLy(ltCheckActivity activity) {
        return activity.zhMsLy;
    }

    public static CheckBox getYqMsZj(ltCheckActivity activity) {
        return activity.yqMsZj;
    }

    public static Button getSignButton(ltCheckActivity activity) {
        return activity.signButton;
    }

    public static CheckBox getZqMsYmz(ltCheckActivity activity) {
        return activity.zqMsYmz;
    }

    public static CheckBox getZhMsGb(ltCheckActivity activity) {
        return activity.zhMsGb;
    }

    public static CheckBox getYqMsTj(ltCheckActivity activity) {
        return activity.yqMsTj;
    }

    public static CheckBox getBtMsBt(ltCheckActivity activity) {
        return activity.btMsBt;
    }

    public static CheckBox getZqMsZj(ltCheckActivity activity) {
        return activity.zqMsZj;
    }

    public static CheckBox getZhMsSs(ltCheckActivity activity) {
        return activity.zhMsSs;
    }

    public static CheckBox getYqMsJb(ltCheckActivity activity) {
        return activity.yqMsJb;
    }

    public static CheckBox getBtMsDm(ltCheckActivity activity) {
        return activity.btMsDm;
    }

    public static CheckBox getZqMsTj(ltCheckActivity activity) {
        return activity.zqMsTj;
    }

    public static CheckBox getZhMsZfcw(ltCheckActivity activity) {
        return activity.zhMsZfcw;
    }

    public static CheckBox getYqMsLh(ltCheckActivity activity) {
        return activity.yqMsLh;
    }

    public static CheckBox getBtMsYmz(ltCheckActivity activity) {
        return activity.btMsYmz;
    }

    public static void callUpdateFrontLeftTread(ltCheckActivity activity) {
        activity.toggleZqHw();
    }

    public static CheckBox getZhMs(ltCheckActivity activity) {
        return activity.zhMs;
    }

    public static CheckBox getYqMsLy(ltCheckActivity activity) {
        return activity.yqMsLy;
    }

    public static CheckBox getBtMsZj(ltCheckActivity activity) {
        return activity.btMsZj;
    }

    public static CheckBox getZqMsJb(ltCheckActivity activity) {
        return activity.zqMsJb;
    }

    public static CheckBox getZhLgBx(ltCheckActivity activity) {
        return activity.zhLgBx;
    }

    public static CheckBox getYqMsGb(ltCheckActivity activity) {
        return activity.yqMsGb;
    }

    public static CheckBox getBtMsTj(ltCheckActivity activity) {
        return activity.btMsTj;
    }

    public static CheckBox getZqMsLh(ltCheckActivity activity) {
        return activity.zqMsLh;
    }

    public static CheckBox getZhLgGs(ltCheckActivity activity) {
        return activity.zhLgGs;
    }

    public static CheckBox getYqMsSs(ltCheckActivity activity) {
        return activity.yqMsSs;
    }

    public static CheckBox getBtMsJb(ltCheckActivity activity) {
        return activity.btMsJb;
    }

    public static CheckBox getZqMsLy(ltCheckActivity activity) {
        return activity.zqMsLy;
    }

    public static CheckBox getZhLgYh(ltCheckActivity activity) {
        return activity.zhLgYh;
    }

    public static Bitmap getBitmap(ltCheckActivity activity) {
        return activity.bitmap;
    }

    public static CheckBox getBtMsSs(ltCheckActivity activity) {
        return activity.btMsSs;
    }

    public static CheckBox getZqMsGb(ltCheckActivity activity) {
        return activity.zqMsGb;
    }

    public static CheckBox getZhLg(ltCheckActivity activity) {
        return activity.zhLg;
    }

    public static CheckBox getYqMsZfcw(ltCheckActivity activity) {
        return activity.yqMsZfcw;
    }

    public static CheckBox getBtMsLy(ltCheckActivity activity) {
        return activity.btMsLy;
    }

    public static CheckBox getZqMsSs(ltCheckActivity activity) {
        return activity.zqMsSs;
    }

    /**
     * Marks that a tap started the staff list request. handleResponse 1041 opens the picker only
     * while this is TRUE, and resets it to FALSE before doing so.
     */
    public static Boolean setLoadStaffPending(ltCheckActivity activity, Boolean flag) {
        activity.loadStaffPending = flag;
        return flag;
    }

    /**
     * Set from the signature dialog's result just before saveBitmapToFile reads the same field.
     */
    public static Bitmap setBitmap(ltCheckActivity activity, Bitmap bitmap) {
        activity.bitmap = bitmap;
        return bitmap;
    }

    public static CheckBox getBtMsGb(ltCheckActivity activity) {
        return activity.btMsGb;
    }

    public static CheckBox getZqMsZfcw(ltCheckActivity activity) {
        return activity.zqMsZfcw;
    }

    public static CheckBox getZhQmzLh(ltCheckActivity activity) {
        return activity.zhQmzLh;
    }

    public static CheckBox getYqMs(ltCheckActivity activity) {
        return activity.yqMs;
    }

    public static CheckBox getBtMsLh(ltCheckActivity activity) {
        return activity.btMsLh;
    }

    public static CheckBox getZqMs(ltCheckActivity activity) {
        return activity.zqMs;
    }

    public static CheckBox getZhQmzLq(ltCheckActivity activity) {
        return activity.zhQmzLq;
    }

    public static CheckBox getYqLgBx(ltCheckActivity activity) {
        return activity.yqLgBx;
    }

    public static NetworkImageView getNetworkImage(ltCheckActivity activity) {
        return activity.networkImage;
    }

    public static void callUpdateSparePressure(ltCheckActivity activity) {
        activity.toggleBtTy();
    }

    public static CheckBox getZhQmz(ltCheckActivity activity) {
        return activity.zhQmz;
    }

    public static CheckBox getYqLgGs(ltCheckActivity activity) {
        return activity.yqLgGs;
    }

    public static CheckBox getBtMsZfcw(ltCheckActivity activity) {
        return activity.btMsZfcw;
    }

    public static void callUpdateRearLeftPressure(ltCheckActivity activity) {
        activity.toggleZhTy();
    }

    public static CheckBox getYqTyPd(ltCheckActivity activity) {
        return activity.yqTyPd;
    }

    public static CheckBox getYqLgYh(ltCheckActivity activity) {
        return activity.yqLgYh;
    }

    public static CheckBox getBtMs(ltCheckActivity activity) {
        return activity.btMs;
    }

    public static void callUpdateRearRightPressure(ltCheckActivity activity) {
        activity.toggleYhTy();
    }

    public static CheckBox getYqTyPg(ltCheckActivity activity) {
        return activity.yqTyPg;
    }

    public static CheckBox getYqLg(ltCheckActivity activity) {
        return activity.yqLg;
    }

    public static CheckBox getBtLgBx(ltCheckActivity activity) {
        return activity.btLgBx;
    }

    public static void callUpdateFrontRightPressure(ltCheckActivity activity) {
        activity.toggleYqTy();
    }

    public static CheckBox getYqTy(ltCheckActivity activity) {
        return activity.yqTy;
    }

    public static CheckBox getYqQmzLh(ltCheckActivity activity) {
        return activity.yqQmzLh;
    }

    public static CheckBox getBtLgGs(ltCheckActivity activity) {
        return activity.btLgGs;
    }

    /**
     * Same contract as setLoadStaffPending.
     */
    public static Boolean setPickingCcUsers(ltCheckActivity activity, Boolean flag) {
        activity.pickingCcUsers = flag;
        return flag;
    }

    public static CheckBox getYqHwDy16(ltCheckActivity activity) {
        return activity.yqHwDy16;
    }

    public static CheckBox getYqQmzLq(ltCheckActivity activity) {
        return activity.yqQmzLq;
    }

    public static CheckBox getBtLgYh(ltCheckActivity activity) {
        return activity.btLgYh;
    }

    /**
     * Reached only after callValidateChecks has returned true in the save confirmation.
     */
    public static void callSaveChecklist(ltCheckActivity activity) {
        activity.saveChecklist();
    }

    public static CheckBox getYqHwDy30(ltCheckActivity activity) {
        return activity.yqHwDy30;
    }

    public static CheckBox getYqQmz(ltCheckActivity activity) {
        return activity.yqQmz;
    }

    public static CheckBox getBtLg(ltCheckActivity activity) {
        return activity.btLg;
    }

    public static CheckBox getZqLgBx(ltCheckActivity activity) {
        return activity.zqLgBx;
    }

    public static CheckBox getYqHw(ltCheckActivity activity) {
        return activity.yqHw;
    }

    public static CheckBox getYhTyPd(ltCheckActivity activity) {
        return activity.yhTyPd;
    }

    public static CheckBox getBtQmzLh(ltCheckActivity activity) {
        return activity.btQmzLh;
    }
	public CheckBox ltjyCheck3;
	public CheckBox ltjyCheck4;
	public CheckBox ltjyCheck5;

	// Static accessors for single check boxes
	public static CheckBox getZqLgGs(ltCheckActivity activity) {
		return activity.zqLgGs;
	}

	public static CheckBox getYhTyPg(ltCheckActivity activity) {
		return activity.yhTyPg;
	}

	public static CheckBox getBtQmzLq(ltCheckActivity activity) {
		return activity.btQmzLq;
	}

	public static CheckBox getZqLgYh(ltCheckActivity activity) {
		return activity.zqLgYh;
	}

	// Shows the spare tire wear options only while the parent box is checked; hiding them also unchecks them
	public final void toggleBtMs() {
		int visibility = View.VISIBLE;
		if (!btMs.isChecked()) {
			btMsSs.setChecked(false);
			btMsZfcw.setChecked(false);
			btMsBt.setChecked(false);
			btMsDm.setChecked(false);
			btMsYmz.setChecked(false);
			btMsZj.setChecked(false);
			btMsTj.setChecked(false);
			btMsJb.setChecked(false);
			btMsLh.setChecked(false);
			btMsLy.setChecked(false);
			btMsGb.setChecked(false);
			visibility = View.GONE;
		}
		// Visibility is applied to all eleven detail boxes in both branches. The boxes are
		// unchecked before they are hidden, so a hidden box never keeps a checked state.
		btMsBt.setVisibility(visibility);
		btMsDm.setVisibility(visibility);
		btMsYmz.setVisibility(visibility);
		btMsZj.setVisibility(visibility);
		btMsTj.setVisibility(visibility);
		btMsJb.setVisibility(visibility);
		btMsLh.setVisibility(visibility);
		btMsLy.setVisibility(visibility);
		btMsGb.setVisibility(visibility);
		btMsSs.setVisibility(visibility);
		btMsZfcw.setVisibility(visibility);
	}

	/**
	 * Spare valve group: unchecking the parent clears and hides both detail boxes, and checking it
	 * shows them without changing their states.
	 */
	public final void toggleBtQmz() {
		int visibility = View.VISIBLE;
		if (!btQmz.isChecked()) {
			btQmzLh.setChecked(false);
			btQmzLq.setChecked(false);
			visibility = View.GONE;
		}
		btQmzLh.setVisibility(visibility);
		btQmzLq.setVisibility(visibility);
	}

	/**
	 * Spare pressure group: low and high are cleared when the parent is unchecked.
	 */
	public final void toggleBtTy() {
		int visibility = View.VISIBLE;
		if (!btTy.isChecked()) {
			btTyPd.setChecked(false);
			btTyPg.setChecked(false);
			visibility = View.GONE;
		}
		// The typed pressure field btTySz is hidden with the detail boxes but its text is not
		// cleared, so saveChecklist still sends it as bt_ty_sz.
		btTySz.setVisibility(visibility);
		btTyPd.setVisibility(visibility);
		btTyPg.setVisibility(visibility);
	}

	/**
	 * Applies one rule to the replacement item and to each group of the five positions: a checked
	 * parent needs at least one checked detail box. Every rule runs even after a failure, so one
	 * call can queue several toasts, and the result is false if any rule failed.
	 */
	public final boolean validateChecks() {
		boolean isValid = true;

		// Validate tire replacement
		if (ltjyLtgh.isChecked() && !(ltghZq.isChecked() || ltghYq.isChecked() || ltghZh.isChecked()
				|| ltghYh.isChecked() || ltghBt.isChecked())) {
			// The replacement rule looks at all five position boxes; a checked ltjyLtgh with none
			// of them checked fails here.
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 更换轮胎 数据，数据不完整！");
			isValid = false;
		}

		// Validate tire pressure
		if (zqTy.isChecked() && !(zqTyPd.isChecked() || zqTyPg.isChecked())) {
			// Example: zqTy checked with neither low nor high fails, and checking zqTyPd makes the
			// front left pressure rule pass.
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左前轮胎胎压 数据，数据不完整！");
			isValid = false;
		}

		if (yqTy.isChecked() && !(yqTyPd.isChecked() || yqTyPg.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右前轮胎胎压 数据，数据不完整！");
			isValid = false;
		}

		if (zhTy.isChecked() && !(zhTyPd.isChecked() || zhTyPg.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左后轮胎胎压 数据，数据不完整！");
			isValid = false;
		}

		if (yhTy.isChecked() && !(yhTyPd.isChecked() || yhTyPg.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右后轮胎胎压 数据，数据不完整！");
			isValid = false;
		}

		if (btTy.isChecked() && !(btTyPd.isChecked() || btTyPg.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 备胎胎压 数据，数据不完整！");
			isValid = false;
		}

		// Validate花纹
		if (zqHw.isChecked() && !(zqHwDy16.isChecked() || zqHwDy30.isChecked())) {
			// A depth group passes when at least one of its two depth boxes is checked; both
			// checked also passes.
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左前轮胎花纹 数据，数据不完整！");
			isValid = false;
		}

		if (yqHw.isChecked() && !(yqHwDy16.isChecked() || yqHwDy30.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右前轮胎花纹 数据，数据不完整！");
			isValid = false;
		}

		if (zhHw.isChecked() && !(zhHwDy16.isChecked() || zhHwDy30.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左后轮胎花纹 数据，数据不完整！");
			isValid = false;
		}

		if (yhHw.isChecked() && !(yhHwDy16.isChecked() || yhHwDy30.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右后轮胎花纹 数据，数据不完整！");
			isValid = false;
		}

		if (btHw.isChecked() && !(btHwDy16.isChecked() || btHwDy30.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 备胎花纹 数据，数据不完整！");
			isValid = false;
		}

		// Validate磨损
		if (zqMs.isChecked() && !(zqMsBt.isChecked() || zqMsDm.isChecked() || zqMsYmz.isChecked()
				|| zqMsZj.isChecked() || zqMsTj.isChecked() || zqMsJb.isChecked()
				|| zqMsLh.isChecked() || zqMsLy.isChecked() || zqMsGb.isChecked()
				|| zqMsSs.isChecked() || zqMsZfcw.isChecked())) {
			// A wear group accepts any one of eleven detail boxes, including the damage and
			// reversed-mounting boxes that onCreate binds separately.
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左前轮胎磨损 数据，数据不完整！");
			isValid = false;
		}

		if (yqMs.isChecked() && !(yqMsBt.isChecked() || yqMsDm.isChecked() || yqMsYmz.isChecked()
				|| yqMsZj.isChecked() || yqMsTj.isChecked() || yqMsJb.isChecked()
				|| yqMsLh.isChecked() || yqMsLy.isChecked() || yqMsGb.isChecked()
				|| yqMsSs.isChecked() || yqMsZfcw.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右前轮胎磨损 数据，数据不完整！");
			isValid = false;
		}

		if (zhMs.isChecked() && !(zhMsBt.isChecked() || zhMsDm.isChecked() || zhMsYmz.isChecked()
				|| zhMsZj.isChecked() || zhMsTj.isChecked() || zhMsJb.isChecked()
				|| zhMsLh.isChecked() || zhMsLy.isChecked() || zhMsGb.isChecked()
				|| zhMsSs.isChecked() || zhMsZfcw.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左后轮胎磨损 数据，数据不完整！");
			isValid = false;
		}

		if (yhMs.isChecked() && !(yhMsBt.isChecked() || yhMsDm.isChecked() || yhMsYmz.isChecked()
				|| yhMsZj.isChecked() || yhMsTj.isChecked() || yhMsJb.isChecked()
				|| yhMsLh.isChecked() || yhMsLy.isChecked() || yhMsGb.isChecked()
				|| yhMsSs.isChecked() || yhMsZfcw.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右后轮胎磨损 数据，数据不完整！");
			isValid = false;
		}

		if (btMs.isChecked() && !(btMsBt.isChecked() || btMsDm.isChecked() || btMsYmz.isChecked()
				|| btMsTj.isChecked() || btMsJb.isChecked() || btMsLh.isChecked()
				|| btMsLy.isChecked() || btMsGb.isChecked() || btMsZj.isChecked()
				|| btMsSs.isChecked() || btMsZfcw.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 备胎磨损 数据，数据不完整！");
			isValid = false;
		}

		// Validate外观
		if (zqLg.isChecked() && !(zqLgGs.isChecked() || zqLgBx.isChecked() || zqLgYh.isChecked())) {
			// A hub group accepts any of its three detail boxes; the order of the three in the
			// condition does not change the result.
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左前轮胎外观 数据，数据不完整！");
			isValid = false;
		}

		if (yqLg.isChecked() && !(yqLgGs.isChecked() || yqLgBx.isChecked() || yqLgYh.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右前轮胎外观 数据，数据不完整！");
			isValid = false;
		}

		if (zhLg.isChecked() && !(zhLgGs.isChecked() || zhLgBx.isChecked() || zhLgYh.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左后轮胎外观 数据，数据不完整！");
			isValid = false;
		}

		if (yhLg.isChecked() && !(yhLgGs.isChecked() || yhLgBx.isChecked() || yhLgYh.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右后轮胎外观 数据，数据不完整！");
			isValid = false;
		}

		if (btLg.isChecked() && !(btLgGs.isChecked() || btLgBx.isChecked() || btLgYh.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 备胎外观 数据，数据不完整！");
			isValid = false;
		}

		// Validate气门嘴
		if (zqQmz.isChecked() && !(zqQmzLh.isChecked() || zqQmzLq.isChecked())) {
			// A valve group accepts either the ageing box or the leak box.
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左前轮胎气门嘴 数据，数据不完整！");
			isValid = false;
		}

		if (yqQmz.isChecked() && !(yqQmzLh.isChecked() || yqQmzLq.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右前轮胎气门嘴 数据，数据不完整！");
			isValid = false;
		}

		if (zhQmz.isChecked() && !(zhQmzLh.isChecked() || zhQmzLq.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左后轮胎气门嘴 数据，数据不完整！");
			isValid = false;
		}

		if (yhQmz.isChecked() && !(yhQmzLh.isChecked() || yhQmzLq.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右后轮胎气门嘴 数据，数据不完整！");
			isValid = false;
		}

		if (btQmz.isChecked() && !(btQmzLh.isChecked() || btQmzLq.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 备胎气门嘴 数据，数据不完整！");
			isValid = false;
		}

		// True only when no rule above set isValid to false; a form with no parent checked at all
		// passes.
		return isValid;
	}

	/**
	 * Rebuilds the temporary user list from itemsArray before each picker launch by parsing every
	 * row into a jdUserRecord, then starts display_emp_user_info and expects its result under code
	 * 1043. Only JSONException is caught: it stops the loop and keeps the rows parsed so far, and
	 * the picker still opens.
	 */
	public final void loadUserRecords() {
		try {
			jdServiceRecordItem.tmpUserITEMS.clear();
			// itemsArray has to be set by an earlier 1041 response; both callers in this class
			// reach this method only after staffLoaded was set in that same step.
			for (int i = 0; i < itemsArray.length(); i++) {
				// Each row is cast to JSONObject before parsing; opt returns the element without
				// throwing.
				JSONObject jsonObject = (JSONObject) itemsArray.opt(i);
				jdUserRecord checking = JSONHelper.parseObject(jsonObject, jdUserRecord.class);
				jdServiceRecordItem.tmpUserITEMS.add(checking);
			}
		} catch (JSONException e) {
			
		}
		// The picker runs after the rows are cached; onActivityResult 1043 then reads
		// jdServiceRecordItem.userITEMS, not tmpUserITEMS.
		Intent intent = new Intent(this, display_emp_user_info.class);
		startActivityForResult(intent, 1043);
	}
    /**
     * Time of the last accepted car lookup; startQueryUserCar compares it against a 2000 ms
     * window, apart from the shared tap time.
     */
    public long lastQueryTime;
    /**
     * Reused by createSignImage to hold the "yyyyMMddHHmmss" timestamp that names the signature
     * file.
     */
    public String regNo;
    public CheckBox checkBox1, checkBox2, checkBox3;
    public CheckBox checkBox4, checkBox5, checkBox6, checkBox7,
            checkBox8;
    public CheckBox checkBox9,checkBox10,checkBox11,checkBox12,checkBox13;
    public CheckBox checkBox14,checkBox15,checkBox16;
    public CheckBox checkBox17, checkBox18;

    /**
     * Saves the current signature bitmap as a PNG in the public DCIM directory under a millisecond
     * timestamp name, replacing any file of that name, and returns that path. IOException is
     * logged, not thrown, and the path is set before any write, so it is returned even when a
     * write step failed.
     */
    public final String saveBitmapToFile() {
        Bitmap bm = bitmap;
        ByteArrayOutputStream baos = null;
        String filePath = null;
        try
        {            
            // The directory text ends with a separator, so the file name, the current millisecond
            // count plus ".png", can be appended directly.
            String picPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator;
            filePath = picPath + System.currentTimeMillis() + ".png";//用时间戳组成的新文件名
            baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 does not change the output; the whole
            // image is held in memory as bytes before it is written.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            if(bytes != null)
            {
                File f = new File(filePath);
                // An existing file of the same name is deleted and recreated; a failed
                // createNewFile is only logged, and the stream below still tries to open the path.
                if(f.exists())
                {
                    f.delete();
                }
                try
                {
                    f.createNewFile();//创建新文件
                }
                catch (IOException e)
                {
                    DebugLog.error("image save error.");
                }
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(bytes);//写入数据
            }
        }
        catch (IOException e)
        {
            DebugLog.error("Signname Err.");
        }
        finally
        {
            try {
                if (baos != null)
                    baos.close();
            } catch (IOException e) {
                DebugLog.error("Signname Err.");
            }
        }
        // The caller stores this as signImagePath, and createSignImage later reads the image back
        // from this path.
        return filePath;//返回值为png图片路径
    }

    /**
     * Calls every group toggle once, so each detail box's visibility and checked state follow its
     * parent. It runs after all boxes are set: a detail box loaded as checked under an unchecked
     * parent is cleared here.
     */
    public final void refreshOptionGroups() {
        toggleLtgh();
        toggleZqTy();
        toggleYqTy();
        toggleZhTy();
        toggleYhTy();
        toggleBtTy();
        toggleZqHw();
        toggleYqHw();
        toggleZhHw();
        toggleYhHw();
        toggleBtHw();
        toggleZqMs();
        toggleYqMs();
        toggleZhMs();
        toggleYhMs();
        toggleBtMs();
        toggleZqLg();
        toggleYqLg();
        toggleZhLg();
        toggleYhLg();
        toggleBtLg();
        toggleZqQmz();
        toggleYqQmz();
        toggleZhQmz();
        toggleYhQmz();
        toggleBtQmz();
    }

    /**
     * The callback runs when the signature dialog returns a result. It stores the bitmap, writes
     * it to DCIM, shows it in imageView and hides both the sign button and the server image, so
     * the local signature replaces any earlier one on screen.
     */
    public final void showSignPad() {
        new SignatureDialog(ltCheckActivity.this, new ResultCallback() {
            @Override
            public void onResult(Object paramObject) {
                ltCheckActivity.setBitmap(ltCheckActivity.this, (Bitmap) paramObject);
                ltCheckActivity activity = ltCheckActivity.this;
                // The saved file path, not the bitmap, is what createSignImage later uses to build
                // photoFile.
                ltCheckActivity.setSignImagePath(activity, ltCheckActivity.callSaveBitmapToFile(activity));
                // The bitmap is read back through the accessor after being stored above, so the
                // displayed image is the one that was just saved.
                ltCheckActivity.getImageView(ltCheckActivity.this).setImageBitmap(ltCheckActivity.getBitmap(ltCheckActivity.this));
                ltCheckActivity.getSignButton(ltCheckActivity.this).setVisibility(View.GONE);
                ltCheckActivity.getNetworkImage(ltCheckActivity.this).setVisibility(View.GONE);
                ltCheckActivity.getImageView(ltCheckActivity.this).setVisibility(View.VISIBLE);
            }
        }).show();
    }

    /**
     * The back key and the close text both land here; only the confirm button finishes the
     * activity, and cancel just dismisses the dialog.
     */
    public final void showExitConfirmDialog() {
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(ltCheckActivity.this);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setMessage("确认关闭检查单?");
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The dialog is dismissed before finish, so it is not left attached to a finishing
                // activity.
                finish();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * Opens queryUserCar under request code 1034 with the plate to search and the edit flag. Calls
     * within 2000 ms of the previous accepted one are ignored, using lastQueryTime rather than the
     * shared tap time.
     */
    public final void startQueryUserCar(String paramString){
        if (System.currentTimeMillis() - lastQueryTime > 2000L) {
            lastQueryTime = System.currentTimeMillis();
            Intent intent = new Intent(this, queryUserCar.class);//跳转到查询车辆画面
            // An empty argument is replaced by the registration field's text. A null argument
            // throws NullPointerException on length, which onCreate's catch logs when the regno
            // extra is missing.
            if (paramString.length() <= 0)
                paramString = this.regnoEdit.getText().toString();
            intent.putExtra("regno", paramString.trim());
            // Sent as a Boolean extra; it is false unless the registration field was tapped before
            // this call.
            intent.putExtra("bEditRegno", editRegnoFlag);
            startActivityForResult(intent, 1034);
        }
    }
    public CheckBox ltjyJcdph, ltjySldwjc, ltjySldw;

    public EditText jdUserNamesEdit;
	/**
	 * Comma-joined ids of the jd staff. It has no initializer and is set only by
	 * populateFromChecklist outside carMode or by a jd pick in onActivityResult 1043.
	 */
	public String jdUserEmpIds;
	
	/** 生成检查单信息,并且保存 */
	@SuppressLint("SimpleDateFormat")
	public final void saveChecklist() {
		
		// fdata carries the file part (sign_img) and sdata the text parts (jsonbody and msg); both
		// go to RequestThread for code 1040.
		Map < String, String > fdata = new HashMap<String, String>();
		Map < String, String > sdata = new HashMap<String, String>();		
		// Passed as the last RequestThread argument, which that constructor does not store.
		Boolean bNewRecord = false;
		
		// Runs before the plate check below, so a blank plate still leaves a freshly written
		// signature file behind.
		createSignImage(); // 创建签名影像文件
		String myString = buildInspectionReport(); // 创建检查单体检信息
		String insuranceCompany = getCompulsoryInsurerName();
		// A blank plate ends the save after a toast, before any JSON is built and before the
		// loading overlay is shown.
		if (regnoEdit.getText().toString().length() == 0) {
			ServiceUtils.showNoticeToast(this, "请填写车牌号信息.");
			return;
		}
        String checkUser = "";
        try {
            // The checking employee's id comes from ApiClient, not from the form.
            checkUser = ServiceUtils.trimOrEmpty(ApiClient.getEmployeeId());
            String jsonbody = "{";
            // New checklists (carMode) are sent with id "-1"; existing ones use the trimmed id of
            // the passed Checklist.
            if(carMode){
                jsonbody += "\"id\":\"-1\"";
            }else{
                jsonbody += "\"id\":\""+ServiceUtils.trimOrEmpty(checklist.getId())+"\"";
            }
            // The body is assembled by string concatenation, with each value placed between quotes
            // after the shown ServiceUtils call. This first car object takes its id from car,
            // while the second car object near the end takes it from checklist.getCarid().
            jsonbody +=",\"car\"";
            jsonbody +=":{";
            jsonbody += "\"id\":\""+ServiceUtils.trimOrEmpty(this.car.getId())+"\"";
            jsonbody += ",\"regno\":\""+ServiceUtils.trimOrEmpty(regnoEdit.getText().toString()).toUpperCase()+"\"";
            jsonbody += ",\"insurance_maturity\":\""+ServiceUtils.trimOrEmpty(insuranceMaturityEdit.getText().toString().trim())+"\"";
            jsonbody += ",\"frameno\":\"" + ServiceUtils.escapeForScript(frameNoEdit.getText().toString().toUpperCase().trim())+"\"";
            // Mileage passes through trimOrZero with true here, but through trimOrEmpty in the
            // top-level carmile and in the second car object.
            jsonbody += ",\"carmile\":\"" + ServiceUtils.trimOrZero(carMileEdit.getText().toString().trim(),true)+"\"";
            jsonbody += ",\"brandid\":\"" + ServiceUtils.trimOrZero(car.getBrandid(),true)+"\"";
            jsonbody += ",\"brandname\":\"" + ServiceUtils.escapeForScript(car.getBrandname())+"\"";
            jsonbody += ",\"seriesid\":\"" + ServiceUtils.trimOrZero(car.getSeriesid(),true)+"\"";
            jsonbody += ",\"seriesname\":\"" + ServiceUtils.escapeForScript(car.getSeriesname())+"\"";
            jsonbody += ",\"modelsid\":\"" + ServiceUtils.trimOrZero(car.getModelsid(),true)+"\"";
            jsonbody += ",\"modelsname\":\"" + ServiceUtils.escapeForScript(car.getModelsname())+"\"";
            // insuranceCompany is the spinner's chosen name, or an empty string while the prompt
            // entry is selected.
            jsonbody += ",\"compulsory_insurancecom\":\""+insuranceCompany+"\"";
            jsonbody +="}";
            jsonbody +=",\"customer\"";
            jsonbody +=":{";
            jsonbody += "\"id\":\""+ServiceUtils.trimOrEmpty(this.customer.getId())+"\"";
            jsonbody += ",\"name\":\"" + ServiceUtils.trimOrEmpty(customerNameEdit.getText().toString())+"\"";
            jsonbody += ",\"mobile\":\"" + ServiceUtils.trimOrEmpty(mobileEdit.getText().toString())+"\"";
            jsonbody +="}";

            // orgid is the store code held by ApiClient, the same code RequestThread puts into the
            // posting address.
            jsonbody += ",\"orgid\":\""+ServiceUtils.trimOrEmpty(ApiClient.storeCode)+"\"";
            jsonbody += ",\"regno\":\""+ServiceUtils.trimOrEmpty(regnoEdit.getText().toString())+"\"";
            jsonbody += ",\"checkuser\":\""+checkUser+"\"";
            jsonbody += ",\"username\":\""+ServiceUtils.trimOrEmpty(customerNameEdit.getText().toString())+"\"";
            jsonbody += ",\"mobile\":\""+ServiceUtils.trimOrEmpty(mobileEdit.getText().toString())+"\"";
            jsonbody += ",\"carid\":\""+ServiceUtils.trimOrEmpty(checklist.getCarid())+"\"";
            jsonbody += ",\"regno\":\""+ServiceUtils.trimOrEmpty(regnoEdit.getText().toString()).toUpperCase()+"\"";
            jsonbody += ",\"insurance_maturity\":\""+ServiceUtils.trimOrEmpty(insuranceMaturityEdit.getText().toString().trim())+"\"";
            jsonbody += ",\"compulsory_insurancecom\":\""+insuranceCompany+"\"";
            jsonbody += ",\"brandid\":\""+ServiceUtils.trimOrZero(car.getBrandid(),true)+"\"";
            jsonbody += ",\"brandname\":\""+ServiceUtils.escapeForScript(car.getBrandname())+"\"";
            jsonbody += ",\"seriesid\":\""+ServiceUtils.trimOrZero(car.getSeriesid(),true)+"\"";
            jsonbody += ",\"seriesname\":\""+ServiceUtils.escapeForScript(car.getSeriesname())+"\"";
            jsonbody += ",\"modelsid\":\""+ServiceUtils.trimOrZero(car.getModelsid(),true)+"\"";
            jsonbody += ",\"modelsname\":\""+ServiceUtils.escapeForScript(car.getModelsname())+"\"";
            jsonbody += ",\"frameno\":\""+ServiceUtils.escapeForScript(frameNoEdit.getText().toString().toUpperCase().trim())+"\"";
            jsonbody += ",\"carmile\":\""+ServiceUtils.trimOrEmpty(carMileEdit.getText().toString().trim())+"\"";

            // ryl is the fuel dropdown's position, an index into fractionItems, so the blank first
            // entry is sent as "0".
            jsonbody += ",\"ryl\":\"" + dropdown1.getSelectedItemPosition()+"\"";
            // Year values are the labels shown in the year spinners, built in fillYearSpinner, not
            // numeric years.
            jsonbody += ",\"zq_nf\":\"" + ServiceUtils.trimOrEmpty(zqNfSpinner.getSelectedItem().toString())+"\"";
            jsonbody += ",\"zh_nf\":\"" + ServiceUtils.trimOrEmpty(zhNfSpinner.getSelectedItem().toString())+"\"";
            jsonbody += ",\"yq_nf\":\"" + ServiceUtils.trimOrEmpty(yqNfSpinner.getSelectedItem().toString())+"\"";
            jsonbody += ",\"yh_nf\":\"" + ServiceUtils.trimOrEmpty(yhNfSpinner.getSelectedItem().toString())+"\"";
            jsonbody += ",\"bt_nf\":\"" + ServiceUtils.trimOrEmpty(btNfSpinner.getSelectedItem().toString())+"\"";
            // Typed pressures are sent even when their group is unchecked and the field hidden,
            // because the toggles hide these fields without clearing them.
            jsonbody += ",\"zq_ty_sz\":\"" + ServiceUtils.trimOrEmpty(zqTySz.getText().toString())+"\"";
            jsonbody += ",\"zh_ty_sz\":\"" + ServiceUtils.trimOrEmpty(zhTySz.getText().toString())+"\"";
            jsonbody += ",\"yq_ty_sz\":\"" + ServiceUtils.trimOrEmpty(yqTySz.getText().toString())+"\"";
            jsonbody += ",\"yh_ty_sz\":\"" + ServiceUtils.trimOrEmpty(yhTySz.getText().toString())+"\"";
            jsonbody += ",\"bt_ty_sz\":\"" + ServiceUtils.trimOrEmpty(btTySz.getText().toString())+"\"";

            // Hub deformation flags for all five positions are sent here, ahead of the
            // per-position blocks below that carry the other hub flags.
            jsonbody += ",\"zq_lg_bx\":\"" + ServiceUtils.booleanToFlag(zqLgBx.isChecked())+"\"";
            jsonbody += ",\"yq_lg_bx\":\"" + ServiceUtils.booleanToFlag(yqLgBx.isChecked())+"\"";
            jsonbody += ",\"zh_lg_bx\":\"" + ServiceUtils.booleanToFlag(zhLgBx.isChecked())+"\"";
            jsonbody += ",\"yh_lg_bx\":\"" + ServiceUtils.booleanToFlag(yhLgBx.isChecked())+"\"";
            jsonbody += ",\"bt_lg_bx\":\"" + ServiceUtils.booleanToFlag(btLgBx.isChecked())+"\"";

            // The damage and reversed-mounting wear flags for all positions are sent here; the
            // per-position wear blocks below carry the other nine wear items.
            jsonbody += ",\"zq_ms_ss\":\"" + ServiceUtils.booleanToFlag(zqMsSs.isChecked())+"\"";
            jsonbody += ",\"zq_ms_zfcw\":\"" + ServiceUtils.booleanToFlag(zqMsZfcw.isChecked())+"\"";
            jsonbody += ",\"yq_ms_ss\":\"" + ServiceUtils.booleanToFlag(yqMsSs.isChecked())+"\"";
            jsonbody += ",\"yq_ms_zfcw\":\"" + ServiceUtils.booleanToFlag(yqMsZfcw.isChecked())+"\"";
            jsonbody += ",\"zh_ms_ss\":\"" + ServiceUtils.booleanToFlag(zhMsSs.isChecked())+"\"";
            jsonbody += ",\"zh_ms_zfcw\":\"" + ServiceUtils.booleanToFlag(zhMsZfcw.isChecked())+"\"";
            jsonbody += ",\"yh_ms_ss\":\"" + ServiceUtils.booleanToFlag(yhMsSs.isChecked())+"\"";
            jsonbody += ",\"yh_ms_zfcw\":\"" + ServiceUtils.booleanToFlag(yhMsZfcw.isChecked())+"\"";
            jsonbody += ",\"bt_ms_ss\":\"" + ServiceUtils.booleanToFlag(btMsSs.isChecked())+"\"";
            jsonbody += ",\"bt_ms_zfcw\":\"" + ServiceUtils.booleanToFlag(btMsZfcw.isChecked())+"\"";

            // Front left block: each parent flag is followed by its detail flags, in the group
            // order buildInspectionReport also uses (pressure, depth, wear, hub, valve).
            jsonbody += ",\"zq_ty\":\"" + ServiceUtils.booleanToFlag(zqTy.isChecked())+"\"";
            jsonbody += ",\"zq_ty_pd\":\"" + ServiceUtils.booleanToFlag(zqTyPd.isChecked())+"\"";
            jsonbody += ",\"zq_ty_pg\":\"" + ServiceUtils.booleanToFlag(zqTyPg.isChecked())+"\"";
            jsonbody += ",\"zq_hw\":\"" + ServiceUtils.booleanToFlag(zqHw.isChecked())+"\"";
            jsonbody += ",\"zq_hw_dy16\":\"" + ServiceUtils.booleanToFlag(zqHwDy16.isChecked())+"\"";
            jsonbody += ",\"zq_hw_dy30\":\"" + ServiceUtils.booleanToFlag(zqHwDy30.isChecked())+"\"";
            jsonbody += ",\"zq_ms\":\"" + ServiceUtils.booleanToFlag(zqMs.isChecked())+"\"";
            jsonbody += ",\"zq_ms_bt\":\"" + ServiceUtils.booleanToFlag(zqMsBt.isChecked())+"\"";
            jsonbody += ",\"zq_ms_dm\":\"" + ServiceUtils.booleanToFlag(zqMsDm.isChecked())+"\"";
            jsonbody += ",\"zq_ms_ymz\":\"" + ServiceUtils.booleanToFlag(zqMsYmz.isChecked())+"\"";
            jsonbody += ",\"zq_ms_tj\":\"" + ServiceUtils.booleanToFlag(zqMsTj.isChecked())+"\"";
            jsonbody += ",\"zq_ms_jb\":\"" + ServiceUtils.booleanToFlag(zqMsJb.isChecked())+"\"";
            jsonbody += ",\"zq_ms_lh\":\"" + ServiceUtils.booleanToFlag(zqMsLh.isChecked())+"\"";
            jsonbody += ",\"zq_ms_ly\":\"" + ServiceUtils.booleanToFlag(zqMsLy.isChecked())+"\"";
            jsonbody += ",\"zq_ms_gb\":\"" + ServiceUtils.booleanToFlag(zqMsGb.isChecked())+"\"";
            jsonbody += ",\"zq_ms_zj\":\"" + ServiceUtils.booleanToFlag(zqMsZj.isChecked())+"\"";
            jsonbody += ",\"zq_lg\":\"" + ServiceUtils.booleanToFlag(zqLg.isChecked())+"\"";
            jsonbody += ",\"zq_lg_gs\":\"" + ServiceUtils.booleanToFlag(zqLgGs.isChecked())+"\"";
            jsonbody += ",\"zq_lg_yh\":\"" + ServiceUtils.booleanToFlag(zqLgYh.isChecked())+"\"";
            jsonbody += ",\"zq_qmz\":\"" + ServiceUtils.booleanToFlag(zqQmz.isChecked())+"\"";
            jsonbody += ",\"zq_qmz_lh\":\"" + ServiceUtils.booleanToFlag(zqQmzLh.isChecked())+"\"";
            jsonbody += ",\"zq_qmz_lq\":\"" + ServiceUtils.booleanToFlag(zqQmzLq.isChecked())+"\"";

            jsonbody += ",\"yq_ty\":\"" + ServiceUtils.booleanToFlag(yqTy.isChecked())+"\"";
            jsonbody += ",\"yq_ty_pd\":\"" + ServiceUtils.booleanToFlag(yqTyPd.isChecked())+"\"";
            jsonbody += ",\"yq_ty_pg\":\"" + ServiceUtils.booleanToFlag(yqTyPg.isChecked())+"\"";
            jsonbody += ",\"yq_hw\":\"" + ServiceUtils.booleanToFlag(yqHw.isChecked())+"\"";
            jsonbody += ",\"yq_hw_dy16\":\"" + ServiceUtils.booleanToFlag(yqHwDy16.isChecked())+"\"";
            jsonbody += ",\"yq_hw_dy30\":\"" + ServiceUtils.booleanToFlag(yqHwDy30.isChecked())+"\"";
            jsonbody += ",\"yq_ms\":\"" + ServiceUtils.booleanToFlag(yqMs.isChecked())+"\"";
            jsonbody += ",\"yq_ms_bt\":\"" + ServiceUtils.booleanToFlag(yqMsBt.isChecked())+"\"";
            jsonbody += ",\"yq_ms_dm\":\"" + ServiceUtils.booleanToFlag(yqMsDm.isChecked())+"\"";
            jsonbody += ",\"yq_ms_ymz\":\"" + ServiceUtils.booleanToFlag(yqMsYmz.isChecked())+"\"";
            jsonbody += ",\"yq_ms_tj\":\"" + ServiceUtils.booleanToFlag(yqMsTj.isChecked())+"\"";
            jsonbody += ",\"yq_ms_jb\":\"" + ServiceUtils.booleanToFlag(yqMsJb.isChecked())+"\"";
            jsonbody += ",\"yq_ms_lh\":\"" + ServiceUtils.booleanToFlag(yqMsLh.isChecked())+"\"";
            jsonbody += ",\"yq_ms_ly\":\"" + ServiceUtils.booleanToFlag(yqMsLy.isChecked())+"\"";
            jsonbody += ",\"yq_ms_gb\":\"" + ServiceUtils.booleanToFlag(yqMsGb.isChecked())+"\"";
            jsonbody += ",\"yq_ms_zj\":\"" + ServiceUtils.booleanToFlag(yqMsZj.isChecked())+"\"";
            jsonbody += ",\"yq_lg\":\"" + ServiceUtils.booleanToFlag(yqLg.isChecked())+"\"";
            jsonbody += ",\"yq_lg_gs\":\"" + ServiceUtils.booleanToFlag(yqLgGs.isChecked())+"\"";
            jsonbody += ",\"yq_lg_yh\":\"" + ServiceUtils.booleanToFlag(yqLgYh.isChecked())+"\"";
            jsonbody += ",\"yq_qmz\":\"" + ServiceUtils.booleanToFlag(yqQmz.isChecked())+"\"";
            jsonbody += ",\"yq_qmz_lh\":\"" + ServiceUtils.booleanToFlag(yqQmzLh.isChecked())+"\"";
            jsonbody += ",\"yq_qmz_lq\":\"" + ServiceUtils.booleanToFlag(yqQmzLq.isChecked())+"\"";


            jsonbody += ",\"zh_ty\":\"" + ServiceUtils.booleanToFlag(zhTy.isChecked())+"\"";
            jsonbody += ",\"zh_ty_pd\":\"" + ServiceUtils.booleanToFlag(zhTyPd.isChecked())+"\"";
            jsonbody += ",\"zh_ty_pg\":\"" + ServiceUtils.booleanToFlag(this.zhTyPg.isChecked())+"\"";
            jsonbody += ",\"zh_hw\":\"" + ServiceUtils.booleanToFlag(zhHw.isChecked())+"\"";
            jsonbody += ",\"zh_hw_dy16\":\"" + ServiceUtils.booleanToFlag(zhHwDy16.isChecked())+"\"";
            jsonbody += ",\"zh_hw_dy30\":\"" + ServiceUtils.booleanToFlag(zhHwDy30.isChecked())+"\"";
            jsonbody += ",\"zh_ms\":\"" + ServiceUtils.booleanToFlag(this.zhMs.isChecked())+"\"";
            jsonbody += ",\"zh_ms_bt\":\"" + ServiceUtils.booleanToFlag(zhMsBt.isChecked())+"\"";
            jsonbody += ",\"zh_ms_dm\":\"" + ServiceUtils.booleanToFlag(this.zhMsDm.isChecked())+"\"";
            jsonbody += ",\"zh_ms_ymz\":\"" + ServiceUtils.booleanToFlag(zhMsYmz.isChecked())+"\"";
            jsonbody += ",\"zh_ms_tj\":\"" + ServiceUtils.booleanToFlag(zhMsTj.isChecked())+"\"";
            jsonbody += ",\"zh_ms_jb\":\"" + ServiceUtils.booleanToFlag(zhMsJb.isChecked())+"\"";
            jsonbody += ",\"zh_ms_lh\":\"" + ServiceUtils.booleanToFlag(zhMsLh.isChecked())+"\"";
            jsonbody += ",\"zh_ms_ly\":\"" + ServiceUtils.booleanToFlag(zhMsLy.isChecked())+"\"";
            jsonbody += ",\"zh_ms_gb\":\"" + ServiceUtils.booleanToFlag(zhMsGb.isChecked())+"\"";
            jsonbody += ",\"zh_ms_zj\":\"" + ServiceUtils.booleanToFlag(zhMsZj.isChecked())+"\"";
            jsonbody += ",\"zh_lg\":\"" + ServiceUtils.booleanToFlag(zhLg.isChecked())+"\"";
            jsonbody += ",\"zh_lg_gs\":\"" + ServiceUtils.booleanToFlag(zhLgGs.isChecked())+"\"";
            jsonbody += ",\"zh_lg_yh\":\"" + ServiceUtils.booleanToFlag(zhLgYh.isChecked())+"\"";
            jsonbody += ",\"zh_qmz\":\"" + ServiceUtils.booleanToFlag(zhQmz.isChecked())+"\"";
            jsonbody += ",\"zh_qmz_lh\":\"" + ServiceUtils.booleanToFlag(zhQmzLh.isChecked())+"\"";
            jsonbody += ",\"zh_qmz_lq\":\"" + ServiceUtils.booleanToFlag(zhQmzLq.isChecked())+"\"";


            jsonbody += ",\"yh_ty\":\"" + ServiceUtils.booleanToFlag(yhTy.isChecked())+"\"";
            jsonbody += ",\"yh_ty_pd\":\"" + ServiceUtils.booleanToFlag(yhTyPd.isChecked())+"\"";
            jsonbody += ",\"yh_ty_pg\":\"" + ServiceUtils.booleanToFlag(yhTyPg.isChecked())+"\"";
            jsonbody += ",\"yh_hw\":\"" + ServiceUtils.booleanToFlag(yhHw.isChecked())+"\"";
            jsonbody += ",\"yh_hw_dy16\":\"" + ServiceUtils.booleanToFlag(yhHwDy16.isChecked())+"\"";
            jsonbody += ",\"yh_hw_dy30\":\"" + ServiceUtils.booleanToFlag(yhHwDy30.isChecked())+"\"";
            jsonbody += ",\"yh_ms\":\"" + ServiceUtils.booleanToFlag(yhMs.isChecked())+"\"";
            jsonbody += ",\"yh_ms_bt\":\"" + ServiceUtils.booleanToFlag(yhMsBt.isChecked())+"\"";
            jsonbody += ",\"yh_ms_dm\":\"" + ServiceUtils.booleanToFlag(yhMsDm.isChecked())+"\"";
            jsonbody += ",\"yh_ms_ymz\":\"" + ServiceUtils.booleanToFlag(yhMsYmz.isChecked())+"\"";
            jsonbody += ",\"yh_ms_tj\":\"" + ServiceUtils.booleanToFlag(yhMsTj.isChecked())+"\"";
            jsonbody += ",\"yh_ms_jb\":\"" + ServiceUtils.booleanToFlag(yhMsJb.isChecked())+"\"";
            jsonbody += ",\"yh_ms_lh\":\"" + ServiceUtils.booleanToFlag(yhMsLh.isChecked())+"\"";
            jsonbody += ",\"yh_ms_ly\":\"" + ServiceUtils.booleanToFlag(yhMsLy.isChecked())+"\"";
            jsonbody += ",\"yh_ms_gb\":\"" + ServiceUtils.booleanToFlag(yhMsGb.isChecked())+"\"";
            jsonbody += ",\"yh_ms_zj\":\"" + ServiceUtils.booleanToFlag(yhMsZj.isChecked())+"\"";
            jsonbody += ",\"yh_lg\":\"" + ServiceUtils.booleanToFlag(yhLg.isChecked())+"\"";
            jsonbody += ",\"yh_lg_gs\":\"" + ServiceUtils.booleanToFlag(yhLgGs.isChecked())+"\"";
            jsonbody += ",\"yh_lg_yh\":\"" + ServiceUtils.booleanToFlag(yhLgYh.isChecked())+"\"";
            jsonbody += ",\"yh_qmz\":\"" + ServiceUtils.booleanToFlag(this.yhQmz.isChecked())+"\"";
            jsonbody += ",\"yh_qmz_lh\":\"" + ServiceUtils.booleanToFlag(yhQmzLh.isChecked())+"\"";
            jsonbody += ",\"yh_qmz_lq\":\"" + ServiceUtils.booleanToFlag(yhQmzLq.isChecked())+"\"";

            jsonbody += ",\"bt_ty\":\"" + ServiceUtils.booleanToFlag(btTy.isChecked())+"\"";
            jsonbody += ",\"bt_ty_pd\":\"" + ServiceUtils.booleanToFlag(btTyPd.isChecked())+"\"";
            jsonbody += ",\"bt_ty_pg\":\"" + ServiceUtils.booleanToFlag(btTyPg.isChecked())+"\"";
            jsonbody += ",\"bt_hw\":\"" + ServiceUtils.booleanToFlag(btHw.isChecked())+"\"";
            jsonbody += ",\"bt_hw_dy16\":\"" + ServiceUtils.booleanToFlag(btHwDy16.isChecked())+"\"";
            jsonbody += ",\"bt_hw_dy30\":\"" + ServiceUtils.booleanToFlag(btHwDy30.isChecked())+"\"";
            jsonbody += ",\"bt_ms\":\"" + ServiceUtils.booleanToFlag(btMs.isChecked())+"\"";
            jsonbody += ",\"bt_ms_bt\":\"" + ServiceUtils.booleanToFlag(btMsBt.isChecked())+"\"";
            jsonbody += ",\"bt_ms_dm\":\"" + ServiceUtils.booleanToFlag(btMsDm.isChecked())+"\"";
            jsonbody += ",\"bt_ms_ymz\":\"" + ServiceUtils.booleanToFlag(btMsYmz.isChecked())+"\"";
            jsonbody += ",\"bt_ms_tj\":\"" + ServiceUtils.booleanToFlag(btMsTj.isChecked())+"\"";
            jsonbody += ",\"bt_ms_jb\":\"" + ServiceUtils.booleanToFlag(btMsJb.isChecked())+"\"";
            jsonbody += ",\"bt_ms_lh\":\"" + ServiceUtils.booleanToFlag(btMsLh.isChecked())+"\"";
            jsonbody += ",\"bt_ms_ly\":\"" + ServiceUtils.booleanToFlag(btMsLy.isChecked())+"\"";
            jsonbody += ",\"bt_ms_gb\":\"" + ServiceUtils.booleanToFlag(this.btMsGb.isChecked())+"\"";
            jsonbody += ",\"bt_ms_zj\":\"" + ServiceUtils.booleanToFlag(btMsZj.isChecked())+"\"";
            jsonbody += ",\"bt_lg\":\"" + ServiceUtils.booleanToFlag(btLg.isChecked())+"\"";
            jsonbody += ",\"bt_lg_gs\":\"" + ServiceUtils.booleanToFlag(btLgGs.isChecked())+"\"";
            jsonbody += ",\"bt_lg_yh\":\"" + ServiceUtils.booleanToFlag(btLgYh.isChecked())+"\"";
            jsonbody += ",\"bt_qmz\":\"" + ServiceUtils.booleanToFlag(btQmz.isChecked())+"\"";
            jsonbody += ",\"bt_qmz_lh\":\"" + ServiceUtils.booleanToFlag(btQmzLh.isChecked())+"\"";
            jsonbody += ",\"bt_qmz_lq\":\"" + ServiceUtils.booleanToFlag(btQmzLq.isChecked())+"\"";

            // The replacement item and its five position flags; validateChecks has already
            // required a position whenever the replacement item is checked.
            jsonbody += ",\"ltjy_ltgh\":\"" + ServiceUtils.booleanToFlag(ltjyLtgh.isChecked())+"\"";
            jsonbody += ",\"ltgh_zq\":\"" + ServiceUtils.booleanToFlag(ltghZq.isChecked())+"\"";
            jsonbody += ",\"ltgh_zh\":\"" + ServiceUtils.booleanToFlag(ltghZh.isChecked())+"\"";
            jsonbody += ",\"ltgh_yq\":\"" + ServiceUtils.booleanToFlag(ltghYq.isChecked())+"\"";
            jsonbody += ",\"ltgh_yh\":\"" + ServiceUtils.booleanToFlag(ltghYh.isChecked())+"\"";
            jsonbody += ",\"ltgh_bt\":\"" + ServiceUtils.booleanToFlag(ltghBt.isChecked())+"\"";

            // Service item flags; ltjy_myltjc is sent here although buildInspectionReport writes
            // no line for it.
            jsonbody += ",\"ltjy_ltxb\":\"" + ServiceUtils.booleanToFlag(ltjyLtxb.isChecked())+"\"";
            jsonbody += ",\"ltjy_slhw\":\"" + ServiceUtils.booleanToFlag(ltjySlhw.isChecked())+"\"";
            jsonbody += ",\"ltjy_jcdph\":\"" + ServiceUtils.booleanToFlag(ltjyJcdph.isChecked())+"\"";
            jsonbody += ",\"ltjy_sldwjc\":\"" + ServiceUtils.booleanToFlag(ltjySldwjc.isChecked())+"\"";
            jsonbody += ",\"ltjy_sldw\":\"" + ServiceUtils.booleanToFlag(ltjySldw.isChecked())+"\"";
            jsonbody += ",\"ltjy_ghqmz\":\"" + ServiceUtils.booleanToFlag(ltjyGhqmz.isChecked())+"\"";
            jsonbody += ",\"ltjy_ztyh\":\"" + ServiceUtils.booleanToFlag(ltjyZtyh.isChecked())+"\"";
            jsonbody += ",\"ltjy_lgyh\":\"" + ServiceUtils.booleanToFlag(ltjyLgyh.isChecked())+"\"";
            jsonbody += ",\"ltjy_lgxf\":\"" + ServiceUtils.booleanToFlag(ltjyLgxf.isChecked())+"\"";
            jsonbody += ",\"ltjy_lggh\":\"" + ServiceUtils.booleanToFlag(ltjyLggh.isChecked())+"\"";
            jsonbody += ",\"ltjy_scfb\":\"" + ServiceUtils.booleanToFlag(ltjyScfb.isChecked())+"\"";
            jsonbody += ",\"ltjy_scpyh\":\"" + ServiceUtils.booleanToFlag(ltjyScpyh.isChecked())+"\"";
            jsonbody += ",\"ltjy_myltjc\":\"" + ServiceUtils.booleanToFlag(ltjyMyltjc.isChecked())+"\"";
            // Fixed checktype value sent by this checklist screen.
            jsonbody += ",\"checktype\":\"3\"";
            jsonbody += ",\"remarks\":\""+ServiceUtils.trimOrEmpty(remarksEdit.getText().toString().trim())+"\"";
            jsonbody += ",\"ccuserempids\":\""+ccUserEmpIds+"\"";
            jsonbody += ",\"ccusernames\":\""+ccUserNamesEdit.getText().toString().trim()+"\"";
            // jdUserEmpIds is concatenated as is: while it is still null, string concatenation
            // writes the text null between the quotes.
            jsonbody += ",\"jduserempids\":\""+this.jdUserEmpIds+"\"";
            jsonbody += ",\"jdusernames\":\""+jdUserNamesEdit.getText().toString().trim()+"\"";
            // sign_kfname echoes the stored server signature name of the checklist, trimmed; in
            // carMode it is whatever the new Checklist returns.
            jsonbody += ",\"sign_kfname\":\""+ServiceUtils.trimOrEmpty(checklist.getSign_kfname())+"\"";
            // A second car object and a second customer object follow; their ids come from the
            // checklist rather than from car and customer.
            jsonbody +=",\"car\"";
            jsonbody +=":{";
            jsonbody += "\"id\":\""+ServiceUtils.trimOrEmpty(this.checklist.getCarid())+"\"";
            jsonbody += ",\"regno\":\""+ServiceUtils.trimOrEmpty(regnoEdit.getText().toString()).toUpperCase()+"\"";
            jsonbody += ",\"insurance_maturity\":\""+ServiceUtils.trimOrEmpty(insuranceMaturityEdit.getText().toString().trim())+"\"";
            jsonbody += ",\"frameno\":\"" + ServiceUtils.escapeForScript(frameNoEdit.getText().toString().trim())+"\"";
            jsonbody += ",\"carmile\":\"" + ServiceUtils.trimOrEmpty(carMileEdit.getText().toString().trim())+"\"";
            jsonbody +="}";
            jsonbody +=",\"customer\"";
            jsonbody +=":{";
            jsonbody += "\"id\":\""+ServiceUtils.trimOrEmpty(this.checklist.getCustomerid())+"\"";
            jsonbody += ",\"username\":\"" + ServiceUtils.trimOrEmpty(customerNameEdit.getText().toString())+"\"";
            jsonbody += ",\"mobile\":\"" + ServiceUtils.trimOrEmpty(mobileEdit.getText().toString())+"\"";
            jsonbody +="}";
            jsonbody +="}";

            // The complete body is written to DebugLog before it is sent or stored.
            DebugLog.log("completeConfig jsonbody=["+jsonbody+"]");
            // A new signature file is attached by path. Otherwise, when the record has no stored
            // signature either, sign_img is put with a null value, and when a stored signature
            // exists no sign_img key is added at all.
            if (this.photoFile != null && photoFile.exists()) {
                fdata.put("sign_img", photoFile.getAbsolutePath());
            } else {
                if(ServiceUtils.trimOrEmpty(checklist.getSign_kfname()).length() == 0 ) {
					fdata.put("sign_img", null);
				}
            }
            // The findings text from buildInspectionReport travels as msg next to the JSON body.
            sdata.put("jsonbody", jsonbody);
            sdata.put("msg", myString);

            // In carMode the checklist goes through the local DAO when one can be obtained.
            // Without a DAO, and outside carMode, it is posted to the server under code 1040.
            if (carMode) {
            	AbstractDao<ChecklistEntity, ?> dao2;
                // If getting the DAO throws, the database is initialized and the DAO fetched once
                // more; a second failure goes to the outer catch.
                try {
                	dao2 = ApplicationController.getInstance().getDaoSession().getNsChecklistDao();
                } catch (Exception ex) {
                    ApplicationController.getInstance().initDatabase();
                    dao2 = ApplicationController.getInstance().getDaoSession().getNsChecklistDao();
                }
                
                // A null DAO falls through to posting, so the checklist is always either stored or
                // sent.
                if(dao2!=null){
                	//保存到本地数据库
                	if (checklistId2 > 0) {
                		// Update path: the new body, plate and signature path are written,
                		// postflag and failedtimes are reset to 0, and the entity is saved with
                		// update.
                		checklistRecord.setJsonbody(jsonbody);
                		checklistRecord.setCarregno(ServiceUtils.trimOrEmpty(regnoEdit.getText().toString().toUpperCase()));
                		checklistRecord.setSignImage((photoFile != null && photoFile.exists()) ? photoFile.getAbsolutePath() :"");
                		checklistRecord.setPostflag(0);
                		checklistRecord.setFailedtimes(0);
                		dao2.update(checklistRecord);
                	} else {
                		// The display time uses the "MM-dd HH:mm" pattern, and createat holds the
                		// same moment in milliseconds.
                		SimpleDateFormat fmt1 = new SimpleDateFormat("MM-dd HH:mm");
                		Long createat = System.currentTimeMillis();
                		// The new entity receives, in constructor order: null id, upper-cased
                		// plate, formatted time, JSON body, signature path or "", store code, sign
                		// key, 0, createat, 0 and the findings text.
                		ChecklistEntity newRecord = new ChecklistEntity(null,
                				ServiceUtils.trimOrEmpty(regnoEdit.getText().toString().toUpperCase()), 
                				fmt1.format(new Date()), 
                				jsonbody, 
                				(photoFile != null && photoFile.exists()) ? photoFile.getAbsolutePath() :"", 
                						ApiClient.storeCode, 
                						ApiClient.signKey, 
                						0, 
                						createat, 
                						0,
                						myString);
                		dao2.insert(newRecord);
                	}
                	// The local branch returns right after finish, so the submitting toast below
                	// is not shown and no request is started.
                	ServiceUtils.showNoticeToast(this, "后台自动完成保存检查单......");
                	finish();
                	return;
                }else{
                	//提交到服务器
                	LoadingOverlay.overlay.setVisibility( View.VISIBLE );
                	// Reached only when the DAO came back null; this is the same posting path as
                	// outside carMode, with the overlay visible until handleResponse hides it.
                	new RequestThread("/saveChecklistInfo.html", fdata, sdata, 1040, false).start();
                }
            } else {
                LoadingOverlay.overlay.setVisibility( View.VISIBLE );
            	// The overlay stays visible until handleResponse runs for code 1040.
            	new RequestThread("/saveChecklistInfo.html", fdata, sdata, 1040, bNewRecord).start();
            }
            // Shown as soon as the thread starts, before any response; success or failure is
            // reported later by handleResponse.
            ServiceUtils.showNoticeToast(this, "正在提交保存检查单......");
        } catch (Exception ex) {
            // Any exception while building or dispatching hides the overlay, shows a failure toast
            // and logs the stack trace under "NTS".
            LoadingOverlay.overlay.setVisibility( View.GONE );
            ServiceUtils.showNoticeToast(this,  "抱歉! 检查单保存不成功.");
            ErrorLogger.log("NTS", Log.getStackTraceString(ex));
        }
		
	}
	//获取强制保险厂商名称
	public final String getCompulsoryInsurerName() {
		// Position 0 is the prompt and maps to "". Any other position indexes
		// compulsoryInsurerNames directly, which matches the spinner because fillOptionSpinner
		// builds its list from that same array.
		if (compulsoryInsurerSpinner.getSelectedItemPosition()>0)
			return compulsoryInsurerNames[compulsoryInsurerSpinner.getSelectedItemPosition()];
		return "";
	}

    //创建签名文件影像
    public final void createSignImage() {
        // Without a signature path nothing is created, and photoFile keeps its previous value,
        // which is null unless an earlier save set it.
        if ( ServiceUtils.trimOrEmpty(signImagePath).length()==0) {
            return ;
        }
        // 创建一个图像文件名称
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        // The timestamp string names the file with a "_s.png" suffix; two saves within the same
        // second reuse the same name, and the delete below replaces the older file.
        regNo = fmt.format(new Date(System.currentTimeMillis()));
        File mCameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        try {
            this.photoFile = new File(mCameraDir,
                    regNo+"_s.png");
            if ( this.photoFile.exists()) {
                this.photoFile.delete();
            }
            // A failed create is only logged; opening the stream below can still create the file.
            this.photoFile.createNewFile();
        } catch (IOException ex) {
            DebugLog.log("signImage create Err.");
        }
        // 创建签字文件
        Bitmap datamap = ServiceUtils.decodeSampledFile(signImagePath, 100,50);
        // The signature is decoded through ServiceUtils.decodeSampledFile with 100 and 50 as
        // arguments and re-encoded as PNG into photoFile. When decoding returns null, photoFile is
        // left as created above, with no image data.
        if (datamap != null) {
            FileOutputStream  signOut = null;
            try {
                signOut = new FileOutputStream(photoFile);
                // The stream is closed in finally; a FileNotFoundException is only logged and
                // leaves photoFile without image data.
                datamap.compress(Bitmap.CompressFormat.PNG, 100, signOut);
            } catch (FileNotFoundException ex) {
                DebugLog.log("signmap create Err.");
            } finally {
                try {
                    if (signOut != null) {
                        signOut.close();
                    }
                } catch (IOException ex){
                    ;
                }
            }
        }

    }
    public CheckBox ltjyLtdph;

    // Builds the numbered findings text from the checklist; returns "" when nothing is checked.
    public String buildInspectionReport() {
        // Each finding is numbered from index, which grows by one per checked parent or service
        // item, so the numbers stay consecutive whatever is skipped.
        int index = 1;
        // Returned instead of the header when nothing at all is checked.
        String knowledge = "";
        String message = "检查发现:";

        if (zqTy.isChecked()) {
            // "\\n" in the source puts a backslash followed by n into the text, not a line break,
            // and that two-character sequence is what reaches msg.
            message +=  "\\n["+index+"] 左前轮 ";
            String zqNfS;
            // The year is added only when the spinner has a selected item whose text is not empty.
            if(zqNfSpinner.getSelectedItem()!=null){
                zqNfS = zqNfSpinner.getSelectedItem().toString();
                if ((!zqNfS.equals("")))
                    message += " 年份：" + zqNfSpinner.getSelectedItem().toString();
            }
            // The pressure is appended as typed; an empty field adds nothing.
            if(zqTySz.getText()!=null){
                if ((!zqTySz.getText().toString().equals("")))
                    message += " 调整前胎压：" + zqTySz.getText();
            }
            if(zqTyPd.isChecked()){
                message += " 胎压偏低";
            }
            if(zqTyPg.isChecked()){
                message += " 胎压偏高";
            }
            // Example: zqTy with zqTyPd checked and zqHw with zqHwDy16 checked produce two entries
            // numbered [1] and [2], and index ends at 3.
            index++;
        }
        if (zqHw.isChecked()) {
            message +=  "\\n["+index+"] 左前轮胎花纹深度 ";
            if(zqHwDy16.isChecked()){
                message += " 低于1.6mm";
            }
            if(zqHwDy30.isChecked()){
                message += " 低于3.0mm";
            }
            index++;
        }
        if (zqMs.isChecked()) {
            message +=  "\\n["+index+"] 左前轮 ";
            if(zqMsBt.isChecked()){
                message += " 轮胎变形";
            }
            if(zqMsDm.isChecked()){
                message += " 胎面单面磨损";
            }
            if(zqMsYmz.isChecked()){
                message += " 胎面羽毛状磨损";
            }
            if(zqMsTj.isChecked()){
                message += " 胎面两边磨损";
            }
            if(zqMsJb.isChecked()){
                message += " 胎面局部磨损";
            }
            if(zqMsLh.isChecked()){
                message += " 轮胎老化";
            }
            if(zqMsLy.isChecked()){
                message += " 缺气碾压";
            }
            if(zqMsGb.isChecked()){
                message += " 轮胎鼓包";
            }
            if(zqMsZj.isChecked()){
                message += " 轮胎中间磨损";
            }
            if(zqMsSs.isChecked()){
                message += " 轮胎损伤";
            }
            if(zqMsZfcw.isChecked()){
                message += " 轮胎正反面安装错误";
            }
            index++;
        }
        if (zqLg.isChecked()) {
            message +=  "\\n["+index+"] 左前轮外观 ";
            if(zqLgBx.isChecked()){
                message += " 轮毂变形";
            }
            if(zqLgGs.isChecked()){
                message += " 轮毂损伤";
            }
            if(zqLgYh.isChecked()){
                message += " 轮毂氧化";
            }
            index++;

        }
        if (zqQmz.isChecked()) {
            // Valve details are appended without a leading space, unlike the details of the other
            // groups.
            message +=  "\\n["+index+"] 左前轮气门嘴 ";
            if(zqQmzLh.isChecked()){
                message += "橡胶老化";
            }
            if(zqQmzLq.isChecked()){
                message += "漏气";
            }
            index++;
        }

        //右前轮
        if (yqTy.isChecked()) {
            message +=  "\\n["+index+"] 右前轮 ";
            String yqNfS;
            if(yqNfSpinner.getSelectedItem()!=null){
                yqNfS = yqNfSpinner.getSelectedItem().toString();
                if ((!yqNfS.equals("")))
                    message += " 年份：" + yqNfSpinner.getSelectedItem().toString();
            }
            if(yqTySz.getText()!=null){
                if ((!yqTySz.getText().toString().equals("")))
                    message += " 调整前胎压：" + yqTySz.getText();
            }
            if(yqTyPd.isChecked()){
                message += " 胎压偏低";
            }
            if(yqTyPg.isChecked()){
                message += " 胎压偏高";
            }
            index++;
        }
        if (yqHw.isChecked()) {
            message +=  "\\n["+index+"] 右前轮胎花纹深度 ";
            if(yqHwDy16.isChecked()){
                message += " 低于1.6mm";
            }
            if(yqHwDy30.isChecked()){
                message += " 低于3.0mm";
            }
            index++;
        }
        if (yqMs.isChecked()) {
            message +=  "\\n["+index+"] 右前轮 ";
            if(yqMsBt.isChecked()){
                message += " 轮胎变形";
            }
            if(yqMsDm.isChecked()){
                message += " 胎面单面磨损";
            }
            if(yqMsYmz.isChecked()){
                message += " 胎面羽毛状磨损";
            }
            if(yqMsTj.isChecked()){
                message += " 胎面两边磨损";
            }
            if(yqMsJb.isChecked()){
                message += " 胎面局部磨损";
            }
            if(yqMsLh.isChecked()){
                message += " 轮胎老化";
            }
            if(yqMsLy.isChecked()){
                message += " 缺气碾压";
            }
            if(yqMsGb.isChecked()){
                message += " 轮胎鼓包";
            }
            if(yqMsZj.isChecked()){
                message += " 轮胎中间磨损";
            }
            if(yqMsSs.isChecked()){
                message += " 轮胎损伤";
            }
            if(yqMsZfcw.isChecked()){
                message += " 轮胎正反面安装错误";
            }
            index++;
        }
        if (yqLg.isChecked()) {
            message +=  "\\n["+index+"] 右前轮外观 ";
            if(yqLgBx.isChecked()){
                message += " 轮毂变形";
            }
            if(yqLgGs.isChecked()){
                message += " 轮毂损伤";
            }
            if(yqLgYh.isChecked()){
                message += " 轮毂氧化";
            }
            index++;
        }
        if (yqQmz.isChecked()) {
            message +=  "\\n["+index+"] 右前轮气门嘴 ";
            if(yqQmzLh.isChecked()){
                message += "橡胶老化";
            }
            if(yqQmzLq.isChecked()){
                message += "漏气";
            }
            index++;
        }

        //左后轮
        if (zhTy.isChecked()) {
            message +=  "\\n["+index+"] 左后轮 ";
            String zhNfS;
            if(zhNfSpinner.getSelectedItem()!=null){
                zhNfS = zhNfSpinner.getSelectedItem().toString();
                if ((!zhNfS.equals("")))
                    message += " 年份：" + zhNfSpinner.getSelectedItem().toString();
            }
            if(zhTySz.getText()!=null){
                if ((!zhTySz.getText().toString().equals("")))
                    message += " 调整前胎压：" + zhTySz.getText();
            }
            if(zhTyPd.isChecked()){
                message += " 胎压偏低";
            }
            if(zhTyPg.isChecked()){
                message += " 胎压偏高";
            }
            index++;
        }
        if (zhHw.isChecked()) {
            message +=  "\\n["+index+"] 左后轮胎花纹深度 ";
            if(zhHwDy16.isChecked()){
                message += " 低于1.6mm";
            }
            if(zhHwDy30.isChecked()){
                message += " 低于3.0mm";
            }
            index++;
        }
        if (zhMs.isChecked()) {
            message +=  "\\n["+index+"] 左后轮 ";
            if(zhMsBt.isChecked()){
                message += " 轮胎变形";
            }
            if(zhMsDm.isChecked()){
                message += " 胎面单面磨损";
            }
            if(zhMsYmz.isChecked()){
                message += " 胎面羽毛状磨损";
            }
            if(zhMsTj.isChecked()){
                message += " 胎面两边磨损";
            }
            if(zhMsJb.isChecked()){
                message += " 胎面局部磨损";
            }
            if(zhMsLh.isChecked()){
                message += " 轮胎老化";
            }
            if(zhMsLy.isChecked()){
                message += " 缺气碾压";
            }
            if(zhMsGb.isChecked()){
                message += " 轮胎鼓包";
            }
            if(zhMsZj.isChecked()){
                message += " 轮胎中间磨损";
            }
            if(zhMsSs.isChecked()){
                message += " 轮胎损伤";
            }
            if(zhMsZfcw.isChecked()){
                message += " 轮胎正反面安装错误";
            }
            index++;
        }
        if (zhLg.isChecked()) {
            message +=  "\\n["+index+"] 左后轮外观 ";
            if(zhLgBx.isChecked()){
                message += " 轮毂变形";
            }
            if(zhLgGs.isChecked()){
                message += " 轮毂损伤";
            }
            if(zhLgYh.isChecked()){
                message += " 轮毂氧化";
            }
            index++;
        }
        if (zhQmz.isChecked()) {
            message +=  "\\n["+index+"] 左后轮气门嘴 ";
            if(zhQmzLh.isChecked()){
                message += "橡胶老化";
            }
            if(zhQmzLq.isChecked()){
                message += "漏气";
            }
            index++;
        }

        //右后轮
        if (yhTy.isChecked()) {
            message +=  "\\n["+index+"] 右后轮 ";
            String yhNfS;
            if(yhNfSpinner.getSelectedItem()!=null){
                yhNfS = yhNfSpinner.getSelectedItem().toString();
                if ((!yhNfS.equals("")))
                    message += " 年份：" + yhNfSpinner.getSelectedItem().toString();
            }
            if(yhTySz.getText()!=null){
                if ((!yhTySz.getText().toString().equals("")))
                    message += " 调整前胎压：" + yhTySz.getText();
            }
            if(yhTyPd.isChecked()){
                message += " 胎压偏低";
            }
            if(yhTyPg.isChecked()){
                message += " 胎压偏高";
            }
            index++;
        }
        if (yhHw.isChecked()) {
            message +=  "\\n["+index+"] 右后轮胎花纹深度 ";
            if(yhHwDy16.isChecked()){
                message += " 低于1.6mm";
            }
            if(yhHwDy30.isChecked()){
                message += " 低于3.0mm";
            }
            index++;
        }
        if (yhMs.isChecked()) {
            message +=  "\\n["+index+"] 右后轮 ";
            if(yhMsBt.isChecked()){
                message += " 轮胎变形";
            }
            if(yhMsDm.isChecked()){
                message += " 胎面单面磨损";
            }
            if(yhMsYmz.isChecked()){
                message += " 胎面羽毛状磨损";
            }
            if(yhMsTj.isChecked()){
                message += " 胎面两边磨损";
            }
            if(yhMsJb.isChecked()){
                message += " 胎面局部磨损";
            }
            if(yhMsLh.isChecked()){
                message += " 轮胎老化";
            }
            if(yhMsLy.isChecked()){
                message += " 缺气碾压";
            }
            if(yhMsGb.isChecked()){
                message += " 轮胎鼓包";
            }
            if(yhMsZj.isChecked()){
                message += " 轮胎中间磨损";
            }
            if(yhMsSs.isChecked()){
                message += " 轮胎损伤";
            }
            if(yhMsZfcw.isChecked()){
                message += " 轮胎正反面安装错误";
            }
            index++;
        }
        if (yhLg.isChecked()) {
            message +=  "\\n["+index+"] 右后轮外观 ";
            if(yhLgBx.isChecked()){
                message += " 轮毂变形";
            }
            if(yhLgGs.isChecked()){
                message += " 轮毂损伤";
            }
            if(yhLgYh.isChecked()){
                message += " 轮毂氧化";
            }
            index++;
        }
        if (yhQmz.isChecked()) {
            message +=  "\\n["+index+"] 右后轮气门嘴 ";
            if(yhQmzLh.isChecked()){
                message += "橡胶老化";
            }
            if(yhQmzLq.isChecked()){
                message += "漏气";
            }
            index++;
        }

       //备胎
        if (btTy.isChecked()) {
            message +=  "\\n["+index+"] 备胎 ";
            String btNfS;
            if(btNfSpinner.getSelectedItem()!=null){
                btNfS = btNfSpinner.getSelectedItem().toString();
                if ((!btNfS.equals("")))
                    message += " 年份：" + btNfSpinner.getSelectedItem().toString();
            }
            if(btTySz.getText()!=null){
                if ((!btTySz.getText().toString().equals("")))
                    message += " 调整前胎压：" + btTySz.getText();
            }
            if(btTyPd.isChecked()){
                message += " 胎压偏低";
            }
            if(btTyPg.isChecked()){
                message += " 胎压偏高";
            }
            index++;
        }
        if (btHw.isChecked()) {
            message +=  "\\n["+index+"] 备胎胎花纹深度 ";
            if(btHwDy16.isChecked()){
                message += " 低于1.6mm";
            }
            if(btHwDy30.isChecked()){
                message += " 低于3.0mm";
            }
            index++;
        }
        if (btMs.isChecked()) {
            message +=  "\\n["+index+"] 备胎 ";
            if(btMsBt.isChecked()){
                message += " 轮胎变形";
            }
            if(btMsDm.isChecked()){
                message += " 胎面单面磨损";
            }
            if(btMsYmz.isChecked()){
                message += " 胎面羽毛状磨损";
            }
            if(btMsTj.isChecked()){
                message += " 胎面两边磨损";
            }
            if(btMsJb.isChecked()){
                message += " 胎面局部磨损";
            }
            if(btMsLh.isChecked()){
                message += " 轮胎老化";
            }
            if(btMsLy.isChecked()){
                message += " 缺气碾压";
            }
            if(btMsGb.isChecked()){
                message += " 轮胎鼓包";
            }
            if(btMsZj.isChecked()){
                message += " 轮胎中间磨损";
            }
            if(btMsSs.isChecked()){
                message += " 轮胎损伤";
            }
            if(btMsZfcw.isChecked()){
                message += " 轮胎正反面安装错误";
            }
            index++;
        }
        if (btLg.isChecked()) {
            message +=  "\\n["+index+"] 备胎外观 ";
            if(btLgBx.isChecked()){
                message += " 轮毂变形";
            }
            if(btLgGs.isChecked()){
                message += " 轮毂损伤";
            }
            if(btLgYh.isChecked()){
                message += " 轮毂氧化";
            }
            index++;
        }
        if (btQmz.isChecked()) {
            message +=  "\\n["+index+"] 备胎气门嘴 ";
            if(btQmzLh.isChecked()){
                message += "橡胶老化";
            }
            if(btQmzLq.isChecked()){
                message += "漏气";
            }
            index++;
        }

        //轮胎更换
        if (ltjyLtgh.isChecked()) {
            // Replacement positions are listed in the order front left, rear left, front right,
            // rear right, spare, whatever order they were checked in.
            message +=  "\\n["+index+"] 轮胎更换：";

            if(ltghZq.isChecked()){
                message += " 左前轮";
            }
            if(ltghZh.isChecked())
                message += " 左后轮";

            if(ltghYq.isChecked())
                message += " 右前轮";

            if(ltghYh.isChecked())
                message += " 右后轮";

            if(ltghBt.isChecked())
                message += " 备胎" ;
            index++;
        }
        if (ltjyLtxb.isChecked()) {
            message +=  "\\n["+index+"] 轮胎修补";
            index++;
        }
        if (ltjySlhw.isChecked()) {
            message +=  "\\n["+index+"] 四轮换位";
            index++;
        }
        if (ltjyJcdph.isChecked()) {
            message +=  "\\n["+index+"] 轮胎动平衡";
            index++;
        }
        if (ltjySldwjc.isChecked()) {
            message +=  "\\n["+index+"] 四轮定位检测";
            index++;
        }
        if (ltjySldw.isChecked()) {
            message +=  "\\n["+index+"] 四轮定位";
            index++;
        }
        if (ltjyGhqmz.isChecked()) {
            message +=  "\\n["+index+"] 更换气门嘴/胎压报警装置";
            index++;
        }
        //轴头养护、轮毂养护、轮毂修复、轮毂更换
        if (ltjyZtyh.isChecked()) {
            message +=  "\\n["+index+"] 轴头养护";
            index++;
        }
        if (ltjyLgyh.isChecked()) {
            message +=  "\\n["+index+"] 轮毂养护";
            index++;
        }
        if (ltjyLgxf.isChecked()) {
            message +=  "\\n["+index+"] 轮毂修复";
            index++;
        }
        if (ltjyLggh.isChecked()) {
            message +=  "\\n["+index+"] 轮毂更换";
            index++;
        }
        //刹车分泵 刹车盘养护
        if (ltjyScfb.isChecked()) {
            message +=  "\\n["+index+"] 刹车分泵";
            index++;
        }
        if (ltjyScpyh.isChecked()) {
            message +=  "\\n["+index+"] 刹车盘养护";
            index++;
        }

            // index is still 1 only when no parent and no service item was checked; the lone
            // header is then replaced by the empty string.
            if (index == 1)
                message = knowledge;
        return message;
    }

    public CheckBox slhwJc, slhwDb, slhwXh;

    /**
     * Attaches clickListener to every group parent, every detail box and the service items.
     * clickListener has a case only for ltjy_ltgh among the service items, so clicking the others
     * just changes their own checked state.
     */
    public final void bindClickListeners() {
        zqMsSs.setOnClickListener(this.clickListener);
        zqMsZfcw.setOnClickListener(this.clickListener);
        yqMsSs.setOnClickListener(this.clickListener);
        yqMsZfcw.setOnClickListener(this.clickListener);
        zhMsSs.setOnClickListener(this.clickListener);
        zhMsZfcw.setOnClickListener(this.clickListener);
        yhMsSs.setOnClickListener(this.clickListener);
        yhMsZfcw.setOnClickListener(this.clickListener);
        btMsSs.setOnClickListener(this.clickListener);
        btMsZfcw.setOnClickListener(this.clickListener);
        zqTy.setOnClickListener(this.clickListener);
        zqTyPd.setOnClickListener(this.clickListener);
        zqTyPg.setOnClickListener(this.clickListener);
        zqHw.setOnClickListener(this.clickListener);
        zqHwDy16.setOnClickListener(this.clickListener);
        zqHwDy30.setOnClickListener(this.clickListener);
        zqMs.setOnClickListener(this.clickListener);
        zqMsBt.setOnClickListener(this.clickListener);
        zqMsDm.setOnClickListener(this.clickListener);
        zqMsYmz.setOnClickListener(this.clickListener);
        zqMsTj.setOnClickListener(this.clickListener);
        zqMsJb.setOnClickListener(this.clickListener);
        zqMsLh.setOnClickListener(this.clickListener);
        zqMsLy.setOnClickListener(this.clickListener);
        zqMsGb.setOnClickListener(this.clickListener);
        zqMsZj.setOnClickListener(this.clickListener);
        zqLg.setOnClickListener(this.clickListener);
        zqLgBx.setOnClickListener(this.clickListener);
        zqLgGs.setOnClickListener(this.clickListener);
        zqLgYh.setOnClickListener(this.clickListener);
        zqQmz.setOnClickListener(this.clickListener);
        zqQmzLh.setOnClickListener(this.clickListener);
        zqQmzLq.setOnClickListener(this.clickListener);
        yqTy.setOnClickListener(this.clickListener);
        yqTyPd.setOnClickListener(this.clickListener);
        yqTyPg.setOnClickListener(this.clickListener);
        yqHw.setOnClickListener(this.clickListener);
        yqHwDy16.setOnClickListener(this.clickListener);
        yqHwDy30.setOnClickListener(this.clickListener);
        yqMs.setOnClickListener(this.clickListener);
        yqMsBt.setOnClickListener(this.clickListener);
        yqMsDm.setOnClickListener(this.clickListener);
        yqMsYmz.setOnClickListener(this.clickListener);
        yqMsTj.setOnClickListener(this.clickListener);
        yqMsJb.setOnClickListener(this.clickListener);
        yqMsLh.setOnClickListener(this.clickListener);
        yqMsLy.setOnClickListener(this.clickListener);
        yqMsGb.setOnClickListener(this.clickListener);
        yqMsZj.setOnClickListener(this.clickListener);
        yqLg.setOnClickListener(this.clickListener);
        yqLgBx.setOnClickListener(this.clickListener);
        yqLgGs.setOnClickListener(this.clickListener);
        yqLgYh.setOnClickListener(this.clickListener);
        yqQmz.setOnClickListener(this.clickListener);
        yqQmzLh.setOnClickListener(this.clickListener);
        yqQmzLq.setOnClickListener(this.clickListener);
        zhTy.setOnClickListener(this.clickListener);
        zhTyPd.setOnClickListener(this.clickListener);
        zhTyPg.setOnClickListener(this.clickListener);
        zhHw.setOnClickListener(this.clickListener);
        zhHwDy16.setOnClickListener(this.clickListener);
        zhHwDy30.setOnClickListener(this.clickListener);
        zhMs.setOnClickListener(this.clickListener);
        zhMsBt.setOnClickListener(this.clickListener);
        zhMsDm.setOnClickListener(this.clickListener);
        zhMsYmz.setOnClickListener(this.clickListener);
        zhMsTj.setOnClickListener(this.clickListener);
        zhMsJb.setOnClickListener(this.clickListener);
        zhMsLh.setOnClickListener(this.clickListener);
        zhMsLy.setOnClickListener(this.clickListener);
        zhMsGb.setOnClickListener(this.clickListener);
        zhMsZj.setOnClickListener(this.clickListener);
        zhLg.setOnClickListener(this.clickListener);
        zhLgBx.setOnClickListener(this.clickListener);
        zhLgGs.setOnClickListener(this.clickListener);
        zhLgYh.setOnClickListener(this.clickListener);
        zhQmz.setOnClickListener(this.clickListener);
        zhQmzLh.setOnClickListener(this.clickListener);
        zhQmzLq.setOnClickListener(this.clickListener);
        yhTy.setOnClickListener(this.clickListener);
        yhTyPd.setOnClickListener(this.clickListener);
        yhTyPg.setOnClickListener(this.clickListener);
        yhHw.setOnClickListener(this.clickListener);
        yhHwDy16.setOnClickListener(this.clickListener);
        yhHwDy30.setOnClickListener(this.clickListener);
        yhMs.setOnClickListener(this.clickListener);
        yhMsBt.setOnClickListener(this.clickListener);
        yhMsDm.setOnClickListener(this.clickListener);
        yhMsYmz.setOnClickListener(this.clickListener);
        yhMsTj.setOnClickListener(this.clickListener);
        yhMsJb.setOnClickListener(this.clickListener);
        yhMsLh.setOnClickListener(this.clickListener);
        yhMsLy.setOnClickListener(this.clickListener);
        yhMsGb.setOnClickListener(this.clickListener);
        yhMsZj.setOnClickListener(this.clickListener);
        yhLg.setOnClickListener(this.clickListener);
        yhLgBx.setOnClickListener(this.clickListener);
        yhLgGs.setOnClickListener(this.clickListener);
        yhLgYh.setOnClickListener(this.clickListener);
        yhQmz.setOnClickListener(this.clickListener);
        yhQmzLh.setOnClickListener(this.clickListener);
        yhQmzLq.setOnClickListener(this.clickListener);
        btTy.setOnClickListener(this.clickListener);
        btTyPd.setOnClickListener(this.clickListener);
        btTyPg.setOnClickListener(this.clickListener);
        btHw.setOnClickListener(this.clickListener);
        btHwDy16.setOnClickListener(this.clickListener);
        btHwDy30.setOnClickListener(this.clickListener);
        btMs.setOnClickListener(this.clickListener);
        btMsBt.setOnClickListener(this.clickListener);
        btMsDm.setOnClickListener(this.clickListener);
        btMsYmz.setOnClickListener(this.clickListener);
        btMsTj.setOnClickListener(this.clickListener);
        btMsJb.setOnClickListener(this.clickListener);
        btMsLh.setOnClickListener(this.clickListener);
        btMsLy.setOnClickListener(this.clickListener);
        btMsGb.setOnClickListener(this.clickListener);
        btMsZj.setOnClickListener(this.clickListener);
        btLg.setOnClickListener(this.clickListener);
        btLgBx.setOnClickListener(this.clickListener);
        btLgGs.setOnClickListener(this.clickListener);
        btLgYh.setOnClickListener(this.clickListener);
        btQmz.setOnClickListener(this.clickListener);
        btQmzLh.setOnClickListener(this.clickListener);
        btQmzLq.setOnClickListener(this.clickListener);
        ltjyLtgh.setOnClickListener(this.clickListener);
        ltghZq.setOnClickListener(this.clickListener);
        ltghYq.setOnClickListener(this.clickListener);
        ltghZh.setOnClickListener(this.clickListener);
        ltghYh.setOnClickListener(this.clickListener);
        ltghBt.setOnClickListener(this.clickListener);
        ltjyLtxb.setOnClickListener(this.clickListener);
        ltjySlhw.setOnClickListener(this.clickListener);
        ltjyJcdph.setOnClickListener(this.clickListener);
        ltjySldwjc.setOnClickListener(this.clickListener);
        ltjySldw.setOnClickListener(this.clickListener);
        ltjyGhqmz.setOnClickListener(this.clickListener);
        ltjyZtyh.setOnClickListener(this.clickListener);
        ltjyLgyh.setOnClickListener(this.clickListener);
        ltjyLgxf.setOnClickListener(this.clickListener);
        ltjyLggh.setOnClickListener(this.clickListener);
        ltjyScfb.setOnClickListener(this.clickListener);
        ltjyScpyh.setOnClickListener(this.clickListener);
        ltjyMyltjc.setOnClickListener(this.clickListener);
    }
    public CheckBox ltjyLtgh1, ltjyLtgh2, ltjyLtgh3, ltjyLtgh4, ltjyLtgh5, ltjyLtgh6;
    public TextView infoText, noteText;

    /**
     * Fills the form from a Checklist, or in carMode from car and customer, then sets every flag
     * box, pressure field, year spinner and the fuel dropdown from the checklist. All views must
     * already be bound: onCreate calls it after findViewById, and handleResponse 1057 calls it
     * after replacing car and customer.
     */
    public final void populateFromChecklist(Checklist checklist) {
        // Both staff lists are cleared, so a later pick starts from nothing.
        jdServiceRecordItem.tmpUserITEMS.clear();
        jdServiceRecordItem.userITEMS.clear();
        // The insurer spinner first gets its adapter with no selection; the branches below fill it
        // again with the stored name, and a missing or unmatched name leaves the prompt selected.
        fillOptionSpinner(compulsoryInsurerNames, "");

        if (!carMode) {
            regnoEdit.setText(ServiceUtils.trimOrEmpty(checklist.getRegno()));
            brandEdit.setText(ServiceUtils.trimOrEmpty(checklist.getBrandname()));
            carMileEdit.setText(ServiceUtils.trimOrEmpty(checklist.getCarmile()));
            frameNoEdit.setText(ServiceUtils.trimOrEmpty(checklist.getFrameno()));
            checkTimeEdit.setText(ServiceUtils.formatShortDateTime(checklist.getChecktime(), Boolean.FALSE));
            mainTitleText.setText(ServiceUtils.trimOrEmpty(checklist.getRegno()));
            // Outside carMode the ids of both staff lists come from the checklist, so saving again
            // keeps them unless a new pick replaces them.
            ccUserEmpIds = ServiceUtils.trimOrEmpty(checklist.getCcuserempids());
            ccUserNamesEdit.setText(ServiceUtils.trimOrEmpty(checklist.getCcusernames()));
            jdUserEmpIds = ServiceUtils.trimOrEmpty(checklist.getJduserempids());
            jdUserNamesEdit.setText(ServiceUtils.trimOrEmpty(checklist.getJdusernames()));
            remarksEdit.setText(ServiceUtils.trimOrEmpty(checklist.getRemarks()));
            // The maturity is shown after conversion by ServiceUtils.toMonthDay.
            insuranceMaturityEdit.setText(ServiceUtils.toMonthDay(checklist.getInsurance_maturity()));

            // The box is unchecked when isntsinsurance is "1" and checked for any other value,
            // including an empty one.
            if (ServiceUtils.trimOrEmpty(checklist.getIsntsinsurance()).equals("1")) {
                cbIsntsbx.setChecked(false);
            } else {
                cbIsntsbx.setChecked(true);
            }

            // A signed checklist shows the signature image and masked contact details
            if (ServiceUtils.trimOrEmpty(checklist.getSign_kfname()).length() > 0) {
                String imageUrl = "http://images.example:82" + checklist.getSign_kfname();
                networkImage.setImageUrl(imageUrl, ApplicationController.getInstance().getImageLoader());
                networkImage.setVisibility(View.VISIBLE);
                signButton.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                // For a signed checklist the name and mobile are shown masked through
                // ServiceUtils; saveChecklist reads these fields' text, so the masked text is what
                // a later save would send.
                customerNameEdit.setText(ServiceUtils.maskFirstChar(checklist.getName()));
                mobileEdit.setText(ServiceUtils.maskMiddle(checklist.getMobile()));
            } else {
                networkImage.setVisibility(View.GONE);
                signButton.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                customerNameEdit.setText(ServiceUtils.trimOrEmpty(checklist.getName()));
                mobileEdit.setText(ServiceUtils.trimOrEmpty(checklist.getMobile()));
            }

            // The stored insurer name; fillOptionSpinner selects it only when it exactly equals an
            // entry of compulsoryInsurerNames.
            fillOptionSpinner(compulsoryInsurerNames, ServiceUtils.trimOrEmpty(checklist.getInsurancecom()));
        } else {
            if (car != null) {
                regnoEdit.setText(ServiceUtils.trimOrEmpty(car.getRegno()));
                brandEdit.setText(ServiceUtils.trimOrEmpty(car.getBrandname()));
                carMileEdit.setText(ServiceUtils.trimOrEmpty(car.getCarmile()));
                frameNoEdit.setText(ServiceUtils.trimOrEmpty(car.getFrameno()));
                insuranceMaturityEdit.setText(ServiceUtils.toMonthDay(car.getInsurance_maturity()));

                // In carMode the box is unchecked only when both the compulsory insurance number
                // and the maturity are non-empty; a car missing either shows it checked.
                if (ServiceUtils.trimOrEmpty(car.getCompulsory_insuranceno()).length() > 0
                        && ServiceUtils.trimOrEmpty(car.getInsurance_maturity()).length() > 0) {
                    cbIsntsbx.setChecked(false);
                } else {
                    cbIsntsbx.setChecked(true);
                }

                // These ids end up in the JSON's carid and in the second car and customer objects,
                // because saveChecklist reads them from the checklist.
                checklist.setCarid(car.getId());
                fillOptionSpinner(compulsoryInsurerNames, ServiceUtils.trimOrEmpty(car.getCompulsory_insurancecom()));
            }

            if (customer != null) {
                customerNameEdit.setText(ServiceUtils.trimOrEmpty(customer.getName()));
                mobileEdit.setText(ServiceUtils.trimOrEmpty(customer.getMobile()));
                checklist.setCustomerid(customer.getId());
            }
        }

        // setCheckFromFlag checks a box only for the exact text "1", and every value passes
        // through defaultZero before that comparison.
        setCheckFromFlag(zqLgBx, ServiceUtils.defaultZero(checklist.getZq_lg_bx()));
        setCheckFromFlag(yqLgBx, ServiceUtils.defaultZero(checklist.getYq_lg_bx()));
        setCheckFromFlag(zhLgBx, ServiceUtils.defaultZero(checklist.getZh_lg_bx()));
        setCheckFromFlag(yhLgBx, ServiceUtils.defaultZero(checklist.getYh_lg_bx()));
        setCheckFromFlag(btLgBx, ServiceUtils.defaultZero(checklist.getBt_lg_bx()));

        setCheckFromFlag(zqMsSs, ServiceUtils.defaultZero(checklist.getZq_ms_ss()));
        setCheckFromFlag(zqMsZfcw, ServiceUtils.defaultZero(checklist.getZq_ms_zfcw()));
        setCheckFromFlag(yqMsSs, ServiceUtils.defaultZero(checklist.getYq_ms_ss()));
        setCheckFromFlag(yqMsZfcw, ServiceUtils.defaultZero(checklist.getYq_ms_zfcw()));
        setCheckFromFlag(zhMsSs, ServiceUtils.defaultZero(checklist.getZh_ms_ss()));
        setCheckFromFlag(zhMsZfcw, ServiceUtils.defaultZero(checklist.getZh_ms_zfcw()));
        setCheckFromFlag(yhMsSs, ServiceUtils.defaultZero(checklist.getYh_ms_ss()));
        setCheckFromFlag(yhMsZfcw, ServiceUtils.defaultZero(checklist.getYh_ms_zfcw()));
        setCheckFromFlag(btMsSs, ServiceUtils.defaultZero(checklist.getBt_ms_ss()));
        setCheckFromFlag(btMsZfcw, ServiceUtils.defaultZero(checklist.getBt_ms_zfcw()));

        setCheckFromFlag(zqTy, ServiceUtils.defaultZero(checklist.getZq_ty()));
        setCheckFromFlag(zqTyPd, ServiceUtils.defaultZero(checklist.getZq_ty_pd()));
        setCheckFromFlag(zqTyPg, ServiceUtils.defaultZero(checklist.getZq_ty_pg()));

        setCheckFromFlag(zqHw, ServiceUtils.defaultZero(checklist.getZq_hw()));
        setCheckFromFlag(zqHwDy16, ServiceUtils.defaultZero(checklist.getZq_hw_dy16()));
        setCheckFromFlag(zqHwDy30, ServiceUtils.defaultZero(checklist.getZq_hw_dy30()));

        setCheckFromFlag(zqMs, ServiceUtils.defaultZero(checklist.getZq_ms()));
        setCheckFromFlag(zqMsBt, ServiceUtils.defaultZero(checklist.getZq_ms_bt()));
        setCheckFromFlag(zqMsDm, ServiceUtils.defaultZero(checklist.getZq_ms_dm()));
        setCheckFromFlag(zqMsYmz, ServiceUtils.defaultZero(checklist.getZq_ms_ymz()));
        setCheckFromFlag(zqMsTj, ServiceUtils.defaultZero(checklist.getZq_ms_tj()));
        setCheckFromFlag(zqMsJb, ServiceUtils.defaultZero(checklist.getZq_ms_jb()));
        setCheckFromFlag(zqMsLh, ServiceUtils.defaultZero(checklist.getZq_ms_lh()));
        setCheckFromFlag(zqMsLy, ServiceUtils.defaultZero(checklist.getZq_ms_ly()));
        setCheckFromFlag(zqMsGb, ServiceUtils.defaultZero(checklist.getZq_ms_gb()));
        setCheckFromFlag(zqMsZj, ServiceUtils.defaultZero(checklist.getZq_ms_zj()));

        setCheckFromFlag(zqLg, ServiceUtils.defaultZero(checklist.getZq_lg()));
        setCheckFromFlag(zqLgGs, ServiceUtils.defaultZero(checklist.getZq_lg_gs()));
        setCheckFromFlag(zqLgYh, ServiceUtils.defaultZero(checklist.getZq_lg_yh()));

        setCheckFromFlag(zqQmz, ServiceUtils.defaultZero(checklist.getZq_qmz()));
        setCheckFromFlag(zqQmzLh, ServiceUtils.defaultZero(checklist.getZq_qmz_lh()));
        setCheckFromFlag(zqQmzLq, ServiceUtils.defaultZero(checklist.getZq_qmz_lq()));

        setCheckFromFlag(yqTy, ServiceUtils.defaultZero(checklist.getYq_ty()));
        setCheckFromFlag(yqTyPd, ServiceUtils.defaultZero(checklist.getYq_ty_pd()));
        setCheckFromFlag(yqTyPg, ServiceUtils.defaultZero(checklist.getYq_ty_pg()));

        setCheckFromFlag(yqHw, ServiceUtils.defaultZero(checklist.getYq_hw()));
        setCheckFromFlag(yqHwDy16, ServiceUtils.defaultZero(checklist.getYq_hw_dy16()));
        setCheckFromFlag(yqHwDy30, ServiceUtils.defaultZero(checklist.getYq_hw_dy30()));

        setCheckFromFlag(yqMs, ServiceUtils.defaultZero(checklist.getYq_ms()));
        setCheckFromFlag(yqMsBt, ServiceUtils.defaultZero(checklist.getYq_ms_bt()));
        setCheckFromFlag(yqMsDm, ServiceUtils.defaultZero(checklist.getYq_ms_dm()));
        setCheckFromFlag(yqMsYmz, ServiceUtils.defaultZero(checklist.getYq_ms_ymz()));
        setCheckFromFlag(yqMsTj, ServiceUtils.defaultZero(checklist.getYq_ms_tj()));
        setCheckFromFlag(yqMsJb, ServiceUtils.defaultZero(checklist.getYq_ms_jb()));
        setCheckFromFlag(yqMsLh, ServiceUtils.defaultZero(checklist.getYq_ms_lh()));
        setCheckFromFlag(yqMsLy, ServiceUtils.defaultZero(checklist.getYq_ms_ly()));
        setCheckFromFlag(yqMsGb, ServiceUtils.defaultZero(checklist.getYq_ms_gb()));
        setCheckFromFlag(yqMsZj, ServiceUtils.defaultZero(checklist.getYq_ms_zj()));

        setCheckFromFlag(yqLg, ServiceUtils.defaultZero(checklist.getYq_lg()));
        setCheckFromFlag(yqLgGs, ServiceUtils.defaultZero(checklist.getYq_lg_gs()));
        setCheckFromFlag(yqLgYh, ServiceUtils.defaultZero(checklist.getYq_lg_yh()));

        setCheckFromFlag(yqQmz, ServiceUtils.defaultZero(checklist.getYq_qmz()));
        setCheckFromFlag(yqQmzLh, ServiceUtils.defaultZero(checklist.getYq_qmz_lh()));
        setCheckFromFlag(yqQmzLq, ServiceUtils.defaultZero(checklist.getYq_qmz_lq()));

        setCheckFromFlag(zhTy, ServiceUtils.defaultZero(checklist.getZh_ty()));
        setCheckFromFlag(zhTyPd, ServiceUtils.defaultZero(checklist.getZh_ty_pd()));
        setCheckFromFlag(zhTyPg, ServiceUtils.defaultZero(checklist.getZh_ty_pg()));

        setCheckFromFlag(zhHw, ServiceUtils.defaultZero(checklist.getZh_hw()));
        setCheckFromFlag(zhHwDy16, ServiceUtils.defaultZero(checklist.getZh_hw_dy16()));
        setCheckFromFlag(zhHwDy30, ServiceUtils.defaultZero(checklist.getZh_hw_dy30()));

        setCheckFromFlag(zhMs, ServiceUtils.defaultZero(checklist.getZh_ms()));
        setCheckFromFlag(zhMsBt, ServiceUtils.defaultZero(checklist.getZh_ms_bt()));
        setCheckFromFlag(zhMsDm, ServiceUtils.defaultZero(checklist.getZh_ms_dm()));
        setCheckFromFlag(zhMsYmz, ServiceUtils.defaultZero(checklist.getZh_ms_ymz()));
        setCheckFromFlag(zhMsTj, ServiceUtils.defaultZero(checklist.getZh_ms_tj()));
        setCheckFromFlag(zhMsJb, ServiceUtils.defaultZero(checklist.getZh_ms_jb()));
        setCheckFromFlag(zhMsLh, ServiceUtils.defaultZero(checklist.getZh_ms_lh()));
        setCheckFromFlag(zhMsLy, ServiceUtils.defaultZero(checklist.getZh_ms_ly()));
        setCheckFromFlag(zhMsGb, ServiceUtils.defaultZero(checklist.getZh_ms_gb()));
        setCheckFromFlag(zhMsZj, ServiceUtils.defaultZero(checklist.getZh_ms_zj()));

        setCheckFromFlag(zhLg, ServiceUtils.defaultZero(checklist.getZh_lg()));
        setCheckFromFlag(zhLgGs, ServiceUtils.defaultZero(checklist.getZh_lg_gs()));
        setCheckFromFlag(zhLgYh, ServiceUtils.defaultZero(checklist.getZh_lg_yh()));

        setCheckFromFlag(zhQmz, ServiceUtils.defaultZero(checklist.getZh_qmz()));
        setCheckFromFlag(zhQmzLh, ServiceUtils.defaultZero(checklist.getZh_qmz_lh()));
        setCheckFromFlag(zhQmzLq, ServiceUtils.defaultZero(checklist.getZh_qmz_lq()));

        setCheckFromFlag(yhTy, ServiceUtils.defaultZero(checklist.getYh_ty()));
        setCheckFromFlag(yhTyPd, ServiceUtils.defaultZero(checklist.getYh_ty_pd()));
        setCheckFromFlag(yhTyPg, ServiceUtils.defaultZero(checklist.getYh_ty_pg()));

        setCheckFromFlag(yhHw, ServiceUtils.defaultZero(checklist.getYh_hw()));
        setCheckFromFlag(yhHwDy16, ServiceUtils.defaultZero(checklist.getYh_hw_dy16()));
        setCheckFromFlag(yhHwDy30, ServiceUtils.defaultZero(checklist.getYh_hw_dy30()));

        setCheckFromFlag(yhMs, ServiceUtils.defaultZero(checklist.getYh_ms()));
        setCheckFromFlag(yhMsBt, ServiceUtils.defaultZero(checklist.getYh_ms_bt()));
        setCheckFromFlag(yhMsDm, ServiceUtils.defaultZero(checklist.getYh_ms_dm()));
        setCheckFromFlag(yhMsYmz, ServiceUtils.defaultZero(checklist.getYh_ms_ymz()));
        setCheckFromFlag(yhMsTj, ServiceUtils.defaultZero(checklist.getYh_ms_tj()));
        setCheckFromFlag(yhMsJb, ServiceUtils.defaultZero(checklist.getYh_ms_jb()));
        setCheckFromFlag(yhMsLh, ServiceUtils.defaultZero(checklist.getYh_ms_lh()));
        setCheckFromFlag(yhMsLy, ServiceUtils.defaultZero(checklist.getYh_ms_ly()));
        setCheckFromFlag(yhMsGb, ServiceUtils.defaultZero(checklist.getYh_ms_gb()));
        setCheckFromFlag(yhMsZj, ServiceUtils.defaultZero(checklist.getYh_ms_zj()));

        setCheckFromFlag(yhLg, ServiceUtils.defaultZero(checklist.getYh_lg()));
        setCheckFromFlag(yhLgGs, ServiceUtils.defaultZero(checklist.getYh_lg_gs()));
        setCheckFromFlag(yhLgYh, ServiceUtils.defaultZero(checklist.getYh_lg_yh()));

        setCheckFromFlag(yhQmz, ServiceUtils.defaultZero(checklist.getYh_qmz()));
        setCheckFromFlag(yhQmzLh, ServiceUtils.defaultZero(checklist.getYh_qmz_lh()));
        setCheckFromFlag(yhQmzLq, ServiceUtils.defaultZero(checklist.getYh_qmz_lq()));

        setCheckFromFlag(btTy, ServiceUtils.defaultZero(checklist.getBt_ty()));
        setCheckFromFlag(btTyPd, ServiceUtils.defaultZero(checklist.getBt_ty_pd()));
        setCheckFromFlag(btTyPg, ServiceUtils.defaultZero(checklist.getBt_ty_pg()));

        setCheckFromFlag(btHw, ServiceUtils.defaultZero(checklist.getBt_hw()));
        setCheckFromFlag(btHwDy16, ServiceUtils.defaultZero(checklist.getBt_hw_dy16()));
        setCheckFromFlag(btHwDy30, ServiceUtils.defaultZero(checklist.getBt_hw_dy30()));

        setCheckFromFlag(btMs, ServiceUtils.defaultZero(checklist.getBt_ms()));
        setCheckFromFlag(btMsBt, ServiceUtils.defaultZero(checklist.getBt_ms_bt()));
        setCheckFromFlag(btMsDm, ServiceUtils.defaultZero(checklist.getBt_ms_dm()));
        setCheckFromFlag(btMsYmz, ServiceUtils.defaultZero(checklist.getBt_ms_ymz()));
        setCheckFromFlag(btMsTj, ServiceUtils.defaultZero(checklist.getBt_ms_tj()));
        setCheckFromFlag(btMsJb, ServiceUtils.defaultZero(checklist.getBt_ms_jb()));
        setCheckFromFlag(btMsLh, ServiceUtils.defaultZero(checklist.getBt_ms_lh()));
        setCheckFromFlag(btMsLy, ServiceUtils.defaultZero(checklist.getBt_ms_ly()));
        setCheckFromFlag(btMsGb, ServiceUtils.defaultZero(checklist.getBt_ms_gb()));
        setCheckFromFlag(btMsZj, ServiceUtils.defaultZero(checklist.getBt_ms_zj()));

        setCheckFromFlag(btLg, ServiceUtils.defaultZero(checklist.getBt_lg()));
        setCheckFromFlag(btLgGs, ServiceUtils.defaultZero(checklist.getBt_lg_gs()));
        setCheckFromFlag(btLgYh, ServiceUtils.defaultZero(checklist.getBt_lg_yh()));

        setCheckFromFlag(btQmz, ServiceUtils.defaultZero(checklist.getBt_qmz()));
        setCheckFromFlag(btQmzLh, ServiceUtils.defaultZero(checklist.getBt_qmz_lh()));
        setCheckFromFlag(btQmzLq, ServiceUtils.defaultZero(checklist.getBt_qmz_lq()));

        // The replacement flags are set before refreshOptionGroups runs, so a position stored as
        // "1" under an unchecked replacement item is cleared there.
        setCheckFromFlag(ltjyLtgh, ServiceUtils.defaultZero(checklist.getLtjy_ltgh()));
        setCheckFromFlag(ltghZq, ServiceUtils.defaultZero(checklist.getLtgh_zq()));
        setCheckFromFlag(ltghYq, ServiceUtils.defaultZero(checklist.getLtgh_yq()));
        setCheckFromFlag(ltghZh, ServiceUtils.defaultZero(checklist.getLtgh_zh()));
        setCheckFromFlag(ltghYh, ServiceUtils.defaultZero(checklist.getLtgh_yh()));
        setCheckFromFlag(ltghBt, ServiceUtils.defaultZero(checklist.getLtgh_bt()));
        setCheckFromFlag(ltjyLtxb, ServiceUtils.defaultZero(checklist.getLtjy_ltxb()));
        setCheckFromFlag(ltjySldw, ServiceUtils.defaultZero(checklist.getLtjy_sldw()));
        setCheckFromFlag(ltjyJcdph, ServiceUtils.defaultZero(checklist.getLtjy_jcdph()));
        setCheckFromFlag(ltjySlhw, ServiceUtils.defaultZero(checklist.getLtjy_slhw()));
        setCheckFromFlag(ltjySldwjc, ServiceUtils.defaultZero(checklist.getLtjy_sldwjc()));
        setCheckFromFlag(ltjyGhqmz, ServiceUtils.defaultZero(checklist.getLtjy_ghqmz()));
        setCheckFromFlag(ltjyZtyh, ServiceUtils.defaultZero(checklist.getLtjy_ztyh()));
        setCheckFromFlag(ltjyLgyh, ServiceUtils.defaultZero(checklist.getLtjy_lgyh()));
        setCheckFromFlag(ltjyLgxf, ServiceUtils.defaultZero(checklist.getLtjy_lgxf()));
        setCheckFromFlag(ltjyLggh, ServiceUtils.defaultZero(checklist.getLtjy_lggh()));
        setCheckFromFlag(ltjyScfb, ServiceUtils.defaultZero(checklist.getLtjy_scfb()));
        setCheckFromFlag(ltjyScpyh, ServiceUtils.defaultZero(checklist.getLtjy_scpyh()));
        setCheckFromFlag(ltjyMyltjc, ServiceUtils.defaultZero(checklist.getLtjy_myltjc()));

        // Pressure fields show blank for null, "null" or "0", and the stored text otherwise.
        setTextOrBlank(zqTySz, checklist.getZq_ty_sz());
        setTextOrBlank(yqTySz, checklist.getYq_ty_sz());
        setTextOrBlank(zhTySz, checklist.getZh_ty_sz());
        setTextOrBlank(yhTySz, checklist.getYh_ty_sz());
        setTextOrBlank(btTySz, checklist.getBt_ty_sz());

        // Each year spinner is rebuilt from its stored value; fillYearSpinner decides between the
        // full list and a single entry.
        fillYearSpinner(zqNfSpinner, checklist.getZq_nf());
        fillYearSpinner(yqNfSpinner, checklist.getYq_nf());
        fillYearSpinner(zhNfSpinner, checklist.getZh_nf());
        fillYearSpinner(yhNfSpinner, checklist.getYh_nf());
        fillYearSpinner(btNfSpinner, checklist.getBt_nf());

        // The ryl value is passed as an Integer selection into fractionItems. A missing value goes
        // through defaultZero first.
        fillSpinnerWithSelection(fractionItems, adapter, dropdown1,
                Integer.valueOf(ServiceUtils.defaultZero(checklist.getRyl())));

        // Outside carMode every group's visibility is recomputed from the loaded boxes; in carMode
        // this step is not run here.
        if (!carMode) {
            refreshOptionGroups();
        }
    }

	@Override
	public Resources getResources() {
		// Every resource lookup of this activity goes through DisplayScaler.scale with 1280 as its
		// second argument.
		return DisplayScaler.scale(super.getResources(), 1280);
	}

	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; it asks for confirmation the same way the close
		// text does.
		showExitConfirmDialog();
	}
	public EditText otherStaffNamesEdit;

	/**
	 * Fixed-size list view of the insurer array, rebuilt on every fillOptionSpinner call and
	 * wrapped by adapter2.
	 */
	public List<String> compulsoryInsurerList;

	/**
	 * Set to TRUE by the first successful 1041 response; while TRUE, staff taps open the picker
	 * from itemsArray without a new request.
	 */
	public Boolean staffLoaded = Boolean.FALSE;
	/**
	 * Raised by a staff tap that had to start a request; handleResponse 1041 opens the picker only
	 * while it is TRUE and lowers it first.
	 */
	public Boolean loadStaffPending = Boolean.FALSE;
	/**
	 * Written by the staff touch handler and read in onActivityResult 1043 to send the picked
	 * names to the cc fields or the jd fields.
	 */
	public Boolean pickingCcUsers = Boolean.FALSE;
	public String otherStaffEmpIds;

	/**
	 * Compares against the exact text "1": "1" checks, while "0", " 1" or "true" uncheck. A null
	 * str throws NullPointerException, and callers in this class pass values through defaultZero
	 * first.
	 */
	public final void setCheckFromFlag(CheckBox checkBox, String str) {
		checkBox.setChecked(str.equals("1"));
	}

	// Each toggle shows the detail boxes of a group while its main box is checked,
	// and clears and hides them otherwise.
	public final void toggleYqMs() {
		// When checked, all eleven detail boxes are shown without changing their states; when
		// unchecked, they are first cleared and then hidden.
		if (this.yqMs.isChecked()) {
			this.yqMsBt.setVisibility(View.VISIBLE);
			this.yqMsDm.setVisibility(View.VISIBLE);
			this.yqMsYmz.setVisibility(View.VISIBLE);
			this.yqMsTj.setVisibility(View.VISIBLE);
			this.yqMsJb.setVisibility(View.VISIBLE);
			this.yqMsZj.setVisibility(View.VISIBLE);
			this.yqMsSs.setVisibility(View.VISIBLE);
			this.yqMsLh.setVisibility(View.VISIBLE);
			this.yqMsGb.setVisibility(View.VISIBLE);
			this.yqMsLy.setVisibility(View.VISIBLE);
			this.yqMsZfcw.setVisibility(View.VISIBLE);
		} else {
			this.yqMsLy.setChecked(false);
			this.yqMsZfcw.setChecked(false);
			this.yqMsBt.setChecked(false);
			this.yqMsDm.setChecked(false);
			this.yqMsYmz.setChecked(false);
			this.yqMsTj.setChecked(false);
			this.yqMsJb.setChecked(false);
			this.yqMsZj.setChecked(false);
			this.yqMsSs.setChecked(false);
			this.yqMsLh.setChecked(false);
			this.yqMsGb.setChecked(false);
			this.yqMsBt.setVisibility(View.GONE);
			this.yqMsDm.setVisibility(View.GONE);
			this.yqMsYmz.setVisibility(View.GONE);
			this.yqMsTj.setVisibility(View.GONE);
			this.yqMsJb.setVisibility(View.GONE);
			this.yqMsZj.setVisibility(View.GONE);
			this.yqMsSs.setVisibility(View.GONE);
			this.yqMsLh.setVisibility(View.GONE);
			this.yqMsGb.setVisibility(View.GONE);
			this.yqMsLy.setVisibility(View.GONE);
			this.yqMsZfcw.setVisibility(View.GONE);
		}
	}

	/**
	 * The pressure text field is shown and hidden with the two detail boxes but never cleared.
	 */
	public final void toggleYqTy() {
		if (this.yqTy.isChecked()) {
			this.yqTySz.setVisibility(View.VISIBLE);
			this.yqTyPd.setVisibility(View.VISIBLE);
			this.yqTyPg.setVisibility(View.VISIBLE);
			return;
		}
		// Unchecking the parent clears low and high, so validateChecks and the findings text see
		// neither.
		this.yqTyPd.setChecked(false);
		this.yqTyPg.setChecked(false);
		this.yqTySz.setVisibility(View.GONE);
		this.yqTyPd.setVisibility(View.GONE);
		this.yqTyPg.setVisibility(View.GONE);
	}

	/**
	 * Front right depth: both depth boxes follow the parent; unchecking clears them before hiding.
	 */
	public final void toggleYqHw() {
		if (this.yqHw.isChecked()) {
			this.yqHwDy16.setVisibility(View.VISIBLE);
			this.yqHwDy30.setVisibility(View.VISIBLE);
			return;
		}
		this.yqHwDy16.setChecked(false);
		this.yqHwDy30.setChecked(false);
		this.yqHwDy16.setVisibility(View.GONE);
		this.yqHwDy30.setVisibility(View.GONE);

	}

	/**
	 * Front right hub: the deformation, damage and oxidation boxes are shown together, or cleared
	 * and hidden together.
	 */
	public final void toggleYqLg() {
		if (this.yqLg.isChecked()) {
			this.yqLgGs.setVisibility(View.VISIBLE);
			this.yqLgYh.setVisibility(View.VISIBLE);
			this.yqLgBx.setVisibility(View.VISIBLE);
			return;
		}
		this.yqLgGs.setChecked(false);
		this.yqLgYh.setChecked(false);
		this.yqLgBx.setChecked(false);
		this.yqLgGs.setVisibility(View.GONE);
		this.yqLgYh.setVisibility(View.GONE);
		this.yqLgBx.setVisibility(View.GONE);
	}

	/**
	 * Rear right pressure: same shape as the other pressure toggles, including the typed field
	 * that keeps its text.
	 */
	public final void toggleYhTy() {
		if (this.yhTy.isChecked()) {
			this.yhTySz.setVisibility(View.VISIBLE);
			this.yhTyPd.setVisibility(View.VISIBLE);
			this.yhTyPg.setVisibility(View.VISIBLE);
			return;
		}
		this.yhTyPd.setChecked(false);
		this.yhTyPg.setChecked(false);
		this.yhTySz.setVisibility(View.GONE);
		this.yhTyPd.setVisibility(View.GONE);
		this.yhTyPg.setVisibility(View.GONE);
	}

	/**
	 * Front right valve: both valve boxes follow the parent.
	 */
	public final void toggleYqQmz() {
		if (this.yqQmz.isChecked()) {
			this.yqQmzLh.setVisibility(View.VISIBLE);
			this.yqQmzLq.setVisibility(View.VISIBLE);
			return;
		}
		this.yqQmzLh.setChecked(false);
		this.yqQmzLq.setChecked(false);
		this.yqQmzLh.setVisibility(View.GONE);
		this.yqQmzLq.setVisibility(View.GONE);
	}

	/**
	 * Rear right depth: both depth boxes follow the parent.
	 */
	public final void toggleYhHw() {
		if (this.yhHw.isChecked()) {
			this.yhHwDy16.setVisibility(View.VISIBLE);
			this.yhHwDy30.setVisibility(View.VISIBLE);
			return;
		}
		this.yhHwDy16.setChecked(false);
		this.yhHwDy30.setChecked(false);
		this.yhHwDy16.setVisibility(View.GONE);
		this.yhHwDy30.setVisibility(View.GONE);

	}

	/**
	 * Rear right wear: eleven detail boxes shown together, or cleared and then hidden together.
	 */
	public final void toggleYhMs() {
		if (this.yhMs.isChecked()) {
			this.yhMsBt.setVisibility(View.VISIBLE);
			this.yhMsDm.setVisibility(View.VISIBLE);
			this.yhMsYmz.setVisibility(View.VISIBLE);
			this.yhMsTj.setVisibility(View.VISIBLE);
			this.yhMsJb.setVisibility(View.VISIBLE);
			this.yhMsZj.setVisibility(View.VISIBLE);
			this.yhMsSs.setVisibility(View.VISIBLE);
			this.yhMsLh.setVisibility(View.VISIBLE);
			this.yhMsGb.setVisibility(View.VISIBLE);
			this.yhMsLy.setVisibility(View.VISIBLE);
			this.yhMsZfcw.setVisibility(View.VISIBLE);
		} else {
			this.yhMsLy.setChecked(false);
			this.yhMsZfcw.setChecked(false);
			this.yhMsBt.setChecked(false);
			this.yhMsDm.setChecked(false);
			this.yhMsYmz.setChecked(false);
			this.yhMsTj.setChecked(false);
			this.yhMsJb.setChecked(false);
			this.yhMsZj.setChecked(false);
			this.yhMsSs.setChecked(false);
			this.yhMsLh.setChecked(false);
			this.yhMsGb.setChecked(false);
			this.yhMsBt.setVisibility(View.GONE);
			this.yhMsDm.setVisibility(View.GONE);
			this.yhMsYmz.setVisibility(View.GONE);
			this.yhMsTj.setVisibility(View.GONE);
			this.yhMsJb.setVisibility(View.GONE);
			this.yhMsZj.setVisibility(View.GONE);
			this.yhMsSs.setVisibility(View.GONE);
			this.yhMsLh.setVisibility(View.GONE);
			this.yhMsGb.setVisibility(View.GONE);
			this.yhMsLy.setVisibility(View.GONE);
			this.yhMsZfcw.setVisibility(View.GONE);
		}
	}

	/**
	 * Rear left valve: both valve boxes follow the parent.
	 */
	public final void toggleZhQmz() {
		if (this.zhQmz.isChecked()) {
			this.zhQmzLh.setVisibility(View.VISIBLE);
			this.zhQmzLq.setVisibility(View.VISIBLE);
			return;
		}
		this.zhQmzLh.setChecked(false);
		this.zhQmzLq.setChecked(false);
		this.zhQmzLh.setVisibility(View.GONE);
		this.zhQmzLq.setVisibility(View.GONE);

	}

	/**
	 * Rear left pressure: hiding keeps the typed zhTySz text, which is still sent as zh_ty_sz.
	 */
	public final void toggleZhTy() {
		if (this.zhTy.isChecked()) {
			this.zhTySz.setVisibility(View.VISIBLE);
			this.zhTyPd.setVisibility(View.VISIBLE);
			this.zhTyPg.setVisibility(View.VISIBLE);
			return;
		}
		this.zhTyPd.setChecked(false);
		this.zhTyPg.setChecked(false);
		this.zhTySz.setVisibility(View.GONE);
		this.zhTyPd.setVisibility(View.GONE);
		this.zhTyPg.setVisibility(View.GONE);
	}

	/**
	 * Rear right valve: both valve boxes follow the parent.
	 */
	public final void toggleYhQmz() {
		if (this.yhQmz.isChecked()) {
			this.yhQmzLh.setVisibility(View.VISIBLE);
			this.yhQmzLq.setVisibility(View.VISIBLE);
			return;
		}
		this.yhQmzLh.setChecked(false);
		this.yhQmzLq.setChecked(false);
		this.yhQmzLh.setVisibility(View.GONE);
		this.yhQmzLq.setVisibility(View.GONE);
	}

	/**
	 * Rear right hub: three detail boxes follow the parent.
	 */
	public final void toggleYhLg() {
		if (this.yhLg.isChecked()) {
			this.yhLgGs.setVisibility(View.VISIBLE);
			this.yhLgYh.setVisibility(View.VISIBLE);
			this.yhLgBx.setVisibility(View.VISIBLE);
			return;
		}
		this.yhLgGs.setChecked(false);
		this.yhLgYh.setChecked(false);
		this.yhLgBx.setChecked(false);
		this.yhLgGs.setVisibility(View.GONE);
		this.yhLgYh.setVisibility(View.GONE);
		this.yhLgBx.setVisibility(View.GONE);
	}

	/**
	 * Front left wear: eleven detail boxes follow the parent, cleared before they are hidden.
	 */
	public final void toggleZqMs() {
		if (this.zqMs.isChecked()) {
			this.zqMsBt.setVisibility(View.VISIBLE);
			this.zqMsDm.setVisibility(View.VISIBLE);
			this.zqMsYmz.setVisibility(View.VISIBLE);
			this.zqMsTj.setVisibility(View.VISIBLE);
			this.zqMsJb.setVisibility(View.VISIBLE);
			this.zqMsZj.setVisibility(View.VISIBLE);
			this.zqMsSs.setVisibility(View.VISIBLE);
			this.zqMsLh.setVisibility(View.VISIBLE);
			this.zqMsGb.setVisibility(View.VISIBLE);
			this.zqMsLy.setVisibility(View.VISIBLE);
			this.zqMsZfcw.setVisibility(View.VISIBLE);
		} else {
			this.zqMsLy.setChecked(false);
			this.zqMsZfcw.setChecked(false);
			this.zqMsBt.setChecked(false);
			this.zqMsDm.setChecked(false);
			this.zqMsYmz.setChecked(false);
			this.zqMsTj.setChecked(false);
			this.zqMsJb.setChecked(false);
			this.zqMsZj.setChecked(false);
			this.zqMsSs.setChecked(false);
			this.zqMsLh.setChecked(false);
			this.zqMsGb.setChecked(false);
			this.zqMsBt.setVisibility(View.GONE);
			this.zqMsDm.setVisibility(View.GONE);
			this.zqMsYmz.setVisibility(View.GONE);
			this.zqMsTj.setVisibility(View.GONE);
			this.zqMsJb.setVisibility(View.GONE);
			this.zqMsZj.setVisibility(View.GONE);
			this.zqMsSs.setVisibility(View.GONE);
			this.zqMsLh.setVisibility(View.GONE);
			this.zqMsGb.setVisibility(View.GONE);
			this.zqMsLy.setVisibility(View.GONE);
			this.zqMsZfcw.setVisibility(View.GONE);
		}
	}

	/**
	 * Rear left hub: three detail boxes follow the parent.
	 */
	public final void toggleZhLg() {
		if (this.zhLg.isChecked()) {
			this.zhLgGs.setVisibility(View.VISIBLE);
			this.zhLgYh.setVisibility(View.VISIBLE);
			this.zhLgBx.setVisibility(View.VISIBLE);
			return;
		}
		this.zhLgGs.setChecked(false);
		this.zhLgYh.setChecked(false);
		this.zhLgBx.setChecked(false);
		this.zhLgGs.setVisibility(View.GONE);
		this.zhLgYh.setVisibility(View.GONE);
		this.zhLgBx.setVisibility(View.GONE);
	}

	/**
	 * Front left hub: three detail boxes follow the parent.
	 */
	public final void toggleZqLg() {
		if (this.zqLg.isChecked()) {
			this.zqLgGs.setVisibility(View.VISIBLE);
			this.zqLgYh.setVisibility(View.VISIBLE);
			this.zqLgBx.setVisibility(View.VISIBLE);
			return;
		}
		this.zqLgGs.setChecked(false);
		this.zqLgYh.setChecked(false);
		this.zqLgBx.setChecked(false);
		this.zqLgGs.setVisibility(View.GONE);
		this.zqLgYh.setVisibility(View.GONE);
		this.zqLgBx.setVisibility(View.GONE);
	}

	/**
	 * Rear left wear: eleven detail boxes follow the parent.
	 */
	public final void toggleZhMs() {
		if (this.zhMs.isChecked()) {
			this.zhMsBt.setVisibility(View.VISIBLE);
			this.zhMsDm.setVisibility(View.VISIBLE);
			this.zhMsYmz.setVisibility(View.VISIBLE);
			this.zhMsTj.setVisibility(View.VISIBLE);
			this.zhMsJb.setVisibility(View.VISIBLE);
			this.zhMsZj.setVisibility(View.VISIBLE);
			this.zhMsSs.setVisibility(View.VISIBLE);
			this.zhMsLh.setVisibility(View.VISIBLE);
			this.zhMsGb.setVisibility(View.VISIBLE);
			this.zhMsLy.setVisibility(View.VISIBLE);
			this.zhMsZfcw.setVisibility(View.VISIBLE);
		} else {
			this.zhMsLy.setChecked(false);
			this.zhMsZfcw.setChecked(false);
			this.zhMsBt.setChecked(false);
			this.zhMsDm.setChecked(false);
			this.zhMsYmz.setChecked(false);
			this.zhMsTj.setChecked(false);
			this.zhMsJb.setChecked(false);
			this.zhMsZj.setChecked(false);
			this.zhMsSs.setChecked(false);
			this.zhMsLh.setChecked(false);
			this.zhMsGb.setChecked(false);
			this.zhMsBt.setVisibility(View.GONE);
			this.zhMsDm.setVisibility(View.GONE);
			this.zhMsYmz.setVisibility(View.GONE);
			this.zhMsTj.setVisibility(View.GONE);
			this.zhMsJb.setVisibility(View.GONE);
			this.zhMsZj.setVisibility(View.GONE);
			this.zhMsSs.setVisibility(View.GONE);
			this.zhMsLh.setVisibility(View.GONE);
			this.zhMsGb.setVisibility(View.GONE);
			this.zhMsLy.setVisibility(View.GONE);
			this.zhMsZfcw.setVisibility(View.GONE);
		}
	}

	/**
	 * Rear left depth: both depth boxes follow the parent.
	 */
	public final void toggleZhHw() {
		if (this.zhHw.isChecked()) {
			this.zhHwDy16.setVisibility(View.VISIBLE);
			this.zhHwDy30.setVisibility(View.VISIBLE);
			return;
		}
		this.zhHwDy16.setChecked(false);
		this.zhHwDy30.setChecked(false);
		this.zhHwDy16.setVisibility(View.GONE);
		this.zhHwDy30.setVisibility(View.GONE);
	}

	/**
	 * Front left depth: both depth boxes follow the parent.
	 */
	public final void toggleZqHw() {
		if (this.zqHw.isChecked()) {
			this.zqHwDy16.setVisibility(View.VISIBLE);
			this.zqHwDy30.setVisibility(View.VISIBLE);
			return;
		}
		this.zqHwDy16.setChecked(false);
		this.zqHwDy30.setChecked(false);
		this.zqHwDy16.setVisibility(View.GONE);
		this.zqHwDy30.setVisibility(View.GONE);
	}

	/**
	 * Unchecking the replacement item clears all five position boxes, so saveChecklist then sends
	 * every ltgh flag as unchecked.
	 */
	public final void toggleLtgh() {
		if (this.ltjyLtgh.isChecked()) {
			this.ltghZq.setVisibility(View.VISIBLE);
			this.ltghYq.setVisibility(View.VISIBLE);
			this.ltghZh.setVisibility(View.VISIBLE);
			this.ltghYh.setVisibility(View.VISIBLE);
			this.ltghBt.setVisibility(View.VISIBLE);
			return;
		}
		this.ltghZq.setChecked(false);
		this.ltghYq.setChecked(false);
		this.ltghZh.setChecked(false);
		this.ltghYh.setChecked(false);
		this.ltghBt.setChecked(false);
		this.ltghZq.setVisibility(View.GONE);
		this.ltghYq.setVisibility(View.GONE);
		this.ltghZh.setVisibility(View.GONE);
		this.ltghYh.setVisibility(View.GONE);
		this.ltghBt.setVisibility(View.GONE);
	}

	// 1034: scanned plate number, 1043: picked staff, 1071: picked car
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request codes: 1034 returns from queryUserCar, 1043 from display_emp_user_info and 1071
		// from carBrandSettingActivity. resultCode is not checked, so each return is handled by
		// its request code alone.
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			case 1034: {
				// The returned plate is trimmed and shown in the registration field, then looked
				// up under code 1057.
				String s = ServiceUtils.trimOrEmpty(intent.getExtras().getString("carregno").toString().trim());
				this.regnoEdit.setText(s);
				HttpRequestThread httpRequestThread = null;
				try {
					// The plate is URL-encoded as UTF-8 and the handler is passed to
					// HttpRequestThread; handleResponse's 1057 case parses a car and its customers
					// and fills the form again.
					httpRequestThread = new HttpRequestThread("/getCarInfo.html", "&carregno="
							+
							URLEncoder.encode(s, "utf-8"), 1057, handler);
				} catch (UnsupportedEncodingException encodingException) {

				}
				httpRequestThread.start();
				return;
			}
			case 1043: {
				// Picked users are joined with commas in list order: two users with ids a and b
				// give "a,b", and their names are joined the same way. started marks whether a
				// separator is needed. An empty list yields empty strings, which clear the target
				// field.
				String empIds = "";
				String empNames = "";
				int started = 0;
				for (int index = 0; index < jdServiceRecordItem.userITEMS
						.size(); index++) {
					if (started != 0) {
						empIds = empIds + ",";
						empNames = empNames + ",";
					}
					empIds = empIds
							+
							ServiceUtils.trimOrEmpty(jdServiceRecordItem.userITEMS
									.get(index)
									.getEmpid());
					empNames = empNames
							+
							ServiceUtils.trimOrEmpty(jdServiceRecordItem.userITEMS
									.get(index)
									.getEmpname());
					started = 1;
				}
				// A cc pick fills ccUserEmpIds, staffNames and the cc field, then returns.
				if (this.pickingCcUsers) {
					this.ccUserEmpIds = empIds;
					this.staffNames = empNames;
					this.ccUserNamesEdit.setText(empNames);
					return;
				}
				// Any other pick fills jdUserEmpIds, otherStaffNames and the jd field.
				this.jdUserEmpIds = empIds;
				this.otherStaffNames = empNames;
				this.jdUserNamesEdit.setText(empNames);
				return;
			}
			case 1071: {
				try {
					// this.car is assigned after the brand is read. A missing extra (back from the
					// picker) throws there, and the exception is caught, leaving car and the
					// brand text unchanged.
					crm_car pickedCar = (crm_car)
							intent.getSerializableExtra("Crmcar");
					this.brandEdit.setText(pickedCar.getBrandname());
					this.car = pickedCar;
				} catch (Exception anyException) {
				}
				return;
			}
			default: {
				break;
			}
		}
	}


	/**
	 * Shows blank for null, "null" and "0", and the value otherwise: "2.3" is shown, "0" is not.
	 */
	public final void setTextOrBlank(EditText editText, String remotevalue) {
		if (remotevalue == null || remotevalue.equals("null")
				|| remotevalue.equals("0")) {
			editText.setText("");
		} else {
			editText.setText(remotevalue);
		}
	}

	// Years from the current one down to 2015 as "yy年", then "14年之前".
	public final void fillYearSpinner(Spinner spinner , String opt){
		// Entries run from the current year down to 2015, each as the year minus 2000 followed by
		// a fixed suffix, so 2015 gives a label starting with 15; a last entry stands for earlier
		// years.
		List<String> list = new ArrayList<String>();
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		for (int yearValue = curYear ; yearValue  > 2014; yearValue --) {
			list.add((yearValue - 2000) +"年");
		}
		list.add("14年之前");
		// No stored year (null, "0" or "null") gives the full list with the current year selected.
		// Any other value, including an empty string, goes to the matching search below.
		if (opt==null || (opt.trim().equals("0")) ||(opt.trim().equals("null"))) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					ltCheckActivity.this,
					R.layout.spinner_select_item_low, list);
			adapter.setDropDownViewResource(R.layout.spinner_drop_down_adapter_low);
			spinner.setAdapter(adapter);
			spinner.setSelection(0);
			return;
		} else {
			// A stored year that matches an entry replaces the adapter with a one-entry list, so
			// the spinner then offers only that year. When nothing matches, the spinner's adapter
			// is left as it was.
			for (int i = 0 ; i < list.size() ; i++) {
				if (opt.trim().equals(list.get(i).trim())) {
					List<String> subList = new ArrayList<String>();
					subList.add(list.get(i));
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							ltCheckActivity.this,
							R.layout.spinner_select_item_low, subList);
					adapter.setDropDownViewResource(R.layout.spinner_drop_down_adapter_low);
					spinner.setAdapter(adapter);
					return;
				}
			}
		}
	}

	public final void fillSpinnerWithSelection(String[] selectItems , ArrayAdapter adapter, Spinner spinner ,int selectItemNo){

		// The adapter built here is assigned only to the parameter, so the caller's adapter field
		// is not changed.
		List list = Arrays.asList(selectItems);
		adapter = new ArrayAdapter<String>(ltCheckActivity.this,
				R.layout.spinner_select_item_low, list);
		adapter.setDropDownViewResource(R.layout.spinner_drop_down_adapter_low);
		spinner.setAdapter(adapter);
		// A selection is made only when selectItemNo is between 0 and the last index; otherwise
		// the spinner keeps its first item. Example: 2 selects "1/2", while 9 leaves the blank
		// entry selected.
		for (int m=0; m < selectItems.length; m++) {
			if (m == selectItemNo) {
				spinner.setSelection(m);
			}
		}
	}

	public final void fillOptionSpinner(String[] compulsoryInsurerNames , String opt){
		// The list is a fixed-size view of the array passed in, and a new adapter is built on
		// every call.
		compulsoryInsurerList = Arrays.asList(compulsoryInsurerNames);
		adapter2 = new ArrayAdapter<String>(ltCheckActivity.this,
				R.layout.spinner_select_item_low, compulsoryInsurerList);
		adapter2.setDropDownViewResource(R.layout.spinner_drop_down_adapter_low);
		compulsoryInsurerSpinner.setAdapter(adapter2);

		if ( (ServiceUtils.trimOrEmpty(opt).length()) > 0) {
			// the selection is looked up in the field's list, not in the items passed in
			for (int m = 0; m < this.compulsoryInsurerNames.length; m++) {
				// The names in the array are distinct, so at most one position matches; no match
				// leaves the prompt entry selected.
				if (this.compulsoryInsurerNames[m].equals(opt)) {
					compulsoryInsurerSpinner.setSelection(m);
				}
			}
		}
	}

	// 1040: checklist submitted, 1041: staff list, 1057: car info
	public final void handleResponse(String s, Integer integer) {
		// The overlay is hidden first, so every response, even an empty one, removes it.
		LoadingOverlay.overlay.setVisibility(View.GONE);
		// An empty response ends here without any toast.
		if (s.length() == 0) {
			return;
		}
		// Cases leave the labelled block with break handled once they are done; a plain break
		// leaves only the switch. Both paths end at the overlay line at the bottom.
		handled:
		{
			try {
				switch (integer.intValue()) {
					case 1040: {
						if (s.length() == 0) {
							s = "服务端没有响应,确定网络正常的情况下,请重新提交.";
						} else {
							try {
								JSONObject jSONObject = new JSONObject(s);
								// IsError false means success: a toast is shown and the activity
								// finishes. Otherwise the server's Message is shown and the form
								// stays open for another try.
								if (!jSONObject.getBoolean("IsError")) {
									ServiceUtils.showNoticeToast(this, "检查单信息提交成功.");
									this.finish();
								} else {
									s = jSONObject.getString("Message");
									ServiceUtils.showNoticeToast(this, "检查单信息提交失败," + s + ".");
								}
								break handled;
							} catch (JSONException jSONException) {
								// A body that is not JSON with an IsError field, including the
								// text "null" from a request that produced no result, shows this
								// fixed message.
								s = "服务端返回数据异常.";
							}
						}
						ServiceUtils.showNoticeToast(this, s);
						break;
					}

					case 1057: {
						DebugLog.log("车辆列表 response=[" + s + "]");
						// Parse errors in this case fall to the outer catch and are ignored,
						// leaving the form as it was.
						JSONObject jSONObject = new JSONObject(s);
						if (!jSONObject.getBoolean("IsError")) {
							jSONObject = jSONObject.getJSONObject("Data");
							// car is replaced before customer; populateFromChecklist then reads
							// both and, in carMode, copies their ids into checklist.
							this.car = JSONHelper.parseObject(jSONObject, crm_car.class);
							// Only the first customer is used. With none, an empty crm_customer is
							// set, so customer is not null when populateFromChecklist runs.
							JSONArray jSONArray = jSONObject.getJSONArray("customers");
							if (jSONArray.length() > 0)
								this.customer = JSONHelper.parseObject(
										(JSONObject) jSONArray.opt(0), crm_customer.class);
							else {
								this.customer = new crm_customer();
							}
							populateFromChecklist(this.checklist);
							break handled;
						}

						// An IsError response leaves car and customer unchanged and shows nothing.
						break;
					}
					case 1041: {
						DebugLog.log("人员列表信息 response=[" + s + "]");
						try {
							JSONObject jSONObject = new JSONObject(s);
							// A missing IsError field throws JSONException, which is caught below
							// and ends the case silently.
							boolean isError = jSONObject.getBoolean("IsError");
							if (isError) {
								ServiceUtils.showNoticeToast(this, "抱歉,获取人员信息不成功!");
							} else {
								// The staff list is cached even when no tap is waiting, so a later
								// tap can open the picker at once.
								this.staffLoaded = Boolean.TRUE;
								this.itemsArray = jSONObject.getJSONArray("Rows");
								// With no pending tap, the rows are only cached.
								if (!this.loadStaffPending) {
									break handled;
								}
								this.loadStaffPending = Boolean.FALSE;
								this.loadUserRecords();
							}
							break handled;
						} catch (JSONException jSONException) {
							// A malformed staff response is ignored without a message.
							break handled;
						}
					}
				}

			}

			catch (Exception exception) {
			}
		}
		// Hides the overlay again after the cases above, so it stays hidden whichever path was
		// taken.
		LoadingOverlay.overlay.setVisibility(View.GONE);
	}
    /**
     * Settings store named "settings", opened in onCreate to restore the session before any
     * request is made.
     */
    public SharedPreferences preferences = null;

    /**
     * 车损险保险公司
     * 燃料类型
     */
    public Spinner fuelTypeSpinner;

    //抄车人,交单员
    public EditText jdUserEdit;

    //底部按钮
    public TextView saveText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lt_check);

        // The session is restored before startQueryUserCar or
        // populateFromChecklist runs, so those calls see it.
        preferences = getSharedPreferences("settings", MODE_PRIVATE);
        ServiceUtils.restoreSession(preferences);

        Intent intent = getIntent();
        // A missing bCreateNew extra means false, so the screen edits the Checklist passed in the
        // "Checklist" extra.
        carMode = intent.getBooleanExtra("bCreateNew", false);

        String regno = intent.getStringExtra("regno");

        // In carMode the checklist starts empty and receives its car and customer ids later, in
        // populateFromChecklist.
        if (carMode) {
            checklist = new Checklist();
        } else {
            checklist = (Checklist) intent.getSerializableExtra("Checklist");
        }
        // Every view the listeners, toggles and save path use is bound below, before any listener
        // is attached and before populateFromChecklist runs.
        mainTitleText = findViewById(R.id.main_title);
        //车辆基础信息
        regnoEdit = findViewById(R.id.regno);
        brandEdit = findViewById(R.id.carbrand);
        customerNameEdit = findViewById(R.id.username);
        mobileEdit = findViewById(R.id.mobile);
        frameNoEdit = findViewById(R.id.frameno);
        checkTimeEdit = findViewById(R.id.intime);
        carMileEdit = findViewById(R.id.carmile);
        insuranceMaturityEdit = findViewById(R.id.insurance_maturity);
        compulsoryInsurerSpinner = findViewById(R.id.sp_header_insurancecom);
        // The fuel dropdown is the view behind dropdown1; its position is what saveChecklist sends
        // as ryl.
        dropdown1 = findViewById(R.id.sp_header_fuel);

        zqNfSpinner = findViewById(R.id.zq_nf);
        yqNfSpinner = findViewById(R.id.yq_nf);
        zhNfSpinner = findViewById(R.id.zh_nf);
        yhNfSpinner = findViewById(R.id.yh_nf);
        btNfSpinner = findViewById(R.id.bt_nf);
        // The ids ccuser and jduser bound here are the ones the touch handler compares to decide
        // whether a pick is for cc or jd.
        ccUserNamesEdit = findViewById(R.id.ccuser);
        jdUserNamesEdit = findViewById(R.id.jduser);

        //备注
        remarksEdit = findViewById(R.id.remarks);


        zqTySz=findViewById(R.id.zq_ty_sz);
        yqTySz=findViewById(R.id.yq_ty_sz);
        zhTySz=findViewById(R.id.zh_ty_sz);
        yhTySz=findViewById(R.id.yh_ty_sz);
        btTySz=findViewById(R.id.bt_ty_sz);

        // cbIsntsbx and the five hub deformation boxes are bound together here, apart from the
        // per-position hub groups below.
        cbIsntsbx = findViewById(R.id.cb_isntsbx);
        zqLgBx = findViewById(R.id.zq_lg_bx);
        yqLgBx = findViewById(R.id.yq_lg_bx);
        zhLgBx = findViewById(R.id.zh_lg_bx);
        yhLgBx = findViewById(R.id.yh_lg_bx);
        btLgBx = findViewById(R.id.bt_lg_bx);

        zqTy =findViewById(R.id.zq_ty);
        zqTyPd=findViewById(R.id.zq_ty_pd);
        zqTyPg = findViewById(R.id.zq_ty_pg);

        zqHw =findViewById(R.id.zq_hw);
        zqHwDy16=findViewById(R.id.zq_hw_dy16);
        zqHwDy30 = findViewById(R.id.zq_hw_dy30);

        zqMs=findViewById(R.id.zq_ms);
        zqMsBt=findViewById(R.id.zq_ms_bt);
        zqMsDm=findViewById(R.id.zq_ms_dm);
        zqMsYmz=findViewById(R.id.zq_ms_ymz);
        zqMsTj=findViewById(R.id.zq_ms_tj);
        zqMsJb=findViewById(R.id.zq_ms_jb);
        zqMsLh=findViewById(R.id.zq_ms_lh);
        zqMsLy=findViewById(R.id.zq_ms_ly);
        zqMsGb=findViewById(R.id.zq_ms_gb);
        zqMsZj=findViewById(R.id.zq_ms_zj);

        //轮毂
        zqLg=findViewById(R.id.zq_lg);
        zqLgGs=findViewById(R.id.zq_lg_gs);
        zqLgYh=findViewById(R.id.zq_lg_yh);

        zqQmz=findViewById(R.id.zq_qmz);
        zqQmzLh=findViewById(R.id.zq_qmz_lh);
        zqQmzLq=findViewById(R.id.zq_qmz_lq);


        yqTy =findViewById(R.id.yq_ty);
        yqTyPd=findViewById(R.id.yq_ty_pd);
        yqTyPg = findViewById(R.id.yq_ty_pg);

        yqHw =findViewById(R.id.yq_hw);
        yqHwDy16=findViewById(R.id.yq_hw_dy16);
        yqHwDy30 = findViewById(R.id.yq_hw_dy30);

        yqMs=findViewById(R.id.yq_ms);
        yqMsBt=findViewById(R.id.yq_ms_bt);
        yqMsDm=findViewById(R.id.yq_ms_dm);
        yqMsYmz=findViewById(R.id.yq_ms_ymz);
        yqMsTj=findViewById(R.id.yq_ms_tj);
        yqMsJb=findViewById(R.id.yq_ms_jb);
        yqMsLh=findViewById(R.id.yq_ms_lh);
        yqMsLy=findViewById(R.id.yq_ms_ly);
        yqMsGb=findViewById(R.id.yq_ms_gb);
        yqMsZj=findViewById(R.id.yq_ms_zj);

        //轮毂
        yqLg=findViewById(R.id.yq_lg);
        yqLgGs=findViewById(R.id.yq_lg_gs);
        yqLgYh=findViewById(R.id.yq_lg_yh);

        yqQmz=findViewById(R.id.yq_qmz);
        yqQmzLh=findViewById(R.id.yq_qmz_lh);
        yqQmzLq=findViewById(R.id.yq_qmz_lq);



        zhTy =findViewById(R.id.zh_ty);
        zhTyPd=findViewById(R.id.zh_ty_pd);
        zhTyPg = findViewById(R.id.zh_ty_pg);

        zhHw =findViewById(R.id.zh_hw);
        zhHwDy16=findViewById(R.id.zh_hw_dy16);
        zhHwDy30 = findViewById(R.id.zh_hw_dy30);

        zhMs=findViewById(R.id.zh_ms);
        zhMsBt=findViewById(R.id.zh_ms_bt);
        zhMsDm=findViewById(R.id.zh_ms_dm);
        zhMsYmz=findViewById(R.id.zh_ms_ymz);
        zhMsTj=findViewById(R.id.zh_ms_tj);
        zhMsJb=findViewById(R.id.zh_ms_jb);
        zhMsLh=findViewById(R.id.zh_ms_lh);
        zhMsLy=findViewById(R.id.zh_ms_ly);
        zhMsGb=findViewById(R.id.zh_ms_gb);
        zhMsZj=findViewById(R.id.zh_ms_zj);

        //轮毂
        zhLg=findViewById(R.id.zh_lg);
        zhLgGs=findViewById(R.id.zh_lg_gs);
        zhLgYh=findViewById(R.id.zh_lg_yh);

        zhQmz=findViewById(R.id.zh_qmz);
        zhQmzLh=findViewById(R.id.zh_qmz_lh);
        zhQmzLq=findViewById(R.id.zh_qmz_lq);



        yhTy =findViewById(R.id.yh_ty);
        yhTyPd=findViewById(R.id.yh_ty_pd);
        yhTyPg = findViewById(R.id.yh_ty_pg);

        yhHw =findViewById(R.id.yh_hw);
        yhHwDy16=findViewById(R.id.yh_hw_dy16);
        yhHwDy30 = findViewById(R.id.yh_hw_dy30);

        yhMs=findViewById(R.id.yh_ms);
        yhMsBt=findViewById(R.id.yh_ms_bt);
        yhMsDm=findViewById(R.id.yh_ms_dm);
        yhMsYmz=findViewById(R.id.yh_ms_ymz);
        yhMsTj=findViewById(R.id.yh_ms_tj);
        yhMsJb=findViewById(R.id.yh_ms_jb);
        yhMsLh=findViewById(R.id.yh_ms_lh);
        yhMsLy=findViewById(R.id.yh_ms_ly);
        yhMsGb=findViewById(R.id.yh_ms_gb);
        yhMsZj=findViewById(R.id.yh_ms_zj);

        //轮毂
        yhLg=findViewById(R.id.yh_lg);
        yhLgGs=findViewById(R.id.yh_lg_gs);
        yhLgYh=findViewById(R.id.yh_lg_yh);

        yhQmz=findViewById(R.id.yh_qmz);
        yhQmzLh=findViewById(R.id.yh_qmz_lh);
        yhQmzLq=findViewById(R.id.yh_qmz_lq);



        btTy =findViewById(R.id.bt_ty);
        btTyPd=findViewById(R.id.bt_ty_pd);
        btTyPg = findViewById(R.id.bt_ty_pg);

        btHw =findViewById(R.id.bt_hw);
        btHwDy16=findViewById(R.id.bt_hw_dy16);
        btHwDy30 = findViewById(R.id.bt_hw_dy30);

        btMs=findViewById(R.id.bt_ms);
        btMsBt=findViewById(R.id.bt_ms_bt);
        btMsDm=findViewById(R.id.bt_ms_dm);
        btMsYmz=findViewById(R.id.bt_ms_ymz);
        btMsTj=findViewById(R.id.bt_ms_tj);
        btMsJb=findViewById(R.id.bt_ms_jb);
        btMsLh=findViewById(R.id.bt_ms_lh);
        btMsLy=findViewById(R.id.bt_ms_ly);
        btMsGb=findViewById(R.id.bt_ms_gb);
        btMsZj=findViewById(R.id.bt_ms_zj);

        //轮毂
        btLg=findViewById(R.id.bt_lg);
        btLgGs=findViewById(R.id.bt_lg_gs);
        btLgYh=findViewById(R.id.bt_lg_yh);

        btQmz=findViewById(R.id.bt_qmz);
        btQmzLh=findViewById(R.id.bt_qmz_lh);
        btQmzLq=findViewById(R.id.bt_qmz_lq);
        ltjyLtgh=findViewById(R.id.ltjy_ltgh);
        ltghZq=findViewById(R.id.ltgh_zq);
        ltghZh=findViewById(R.id.ltgh_zh);
        ltghYq=findViewById(R.id.ltgh_yq);
        ltghYh=findViewById(R.id.ltgh_yh);
        ltghBt=findViewById(R.id.ltgh_bt);

        ltjyLtxb=findViewById(R.id.ltjy_ltxb);
        ltjySlhw=findViewById(R.id.ltjy_slhw);
        ltjyJcdph=findViewById(R.id.ltjy_jcdph);
        ltjySldwjc=findViewById(R.id.ltjy_sldwjc);
        ltjySldw=findViewById(R.id.ltjy_sldw);
        ltjyGhqmz=findViewById(R.id.ltjy_ghqmz);
        ltjyZtyh=findViewById(R.id.ltjy_ztyh);
        ltjyLgyh=findViewById(R.id.ltjy_lgyh);
        ltjyLgxf=findViewById(R.id.ltjy_lgxf);
        ltjyLggh=findViewById(R.id.ltjy_lggh);
        ltjyScfb=findViewById(R.id.ltjy_scfb);
        ltjyScpyh=findViewById(R.id.ltjy_scpyh);
        ltjyMyltjc=findViewById(R.id.ltjy_myltjc);

        // The damage and reversed-mounting wear boxes are bound after the service items;
        // bindClickListeners below uses them, so they have to be bound before that call.
        zqMsSs=findViewById(R.id.zq_ms_ss);
        zqMsZfcw=findViewById(R.id.zq_ms_zfcw);

        yqMsSs=findViewById(R.id.yq_ms_ss);
        yqMsZfcw=findViewById(R.id.yq_ms_zfcw);

        zhMsSs=findViewById(R.id.zh_ms_ss);
        zhMsZfcw=findViewById(R.id.zh_ms_zfcw);

        yhMsSs=findViewById(R.id.yh_ms_ss);
        yhMsZfcw=findViewById(R.id.yh_ms_zfcw);

        btMsSs=findViewById(R.id.bt_ms_ss);
        btMsZfcw=findViewById(R.id.bt_ms_zfcw);


        closeText = findViewById(R.id.close);
        saveText = findViewById(R.id.save);
        signButton = findViewById(R.id.btnSign);
        imageView = findViewById(R.id.imgSign);

        networkImage = findViewById(R.id.networkImageView);

        // 已保存的记录不再显示保存和签字入口
        if (Integer.valueOf(checklist.getId().toString()) > 0) {
            saveText.setVisibility(View.GONE);
        } else {
            saveText.setVisibility(View.VISIBLE);
            // The save text, sign button and signature image react only for checklists whose id is
            // 0 or less; a saved checklist offers neither saving nor signing.
            saveText.setOnTouchListener(touchListener);
            signButton.setOnClickListener(clickListener);
            imageView.setOnTouchListener(touchListener);
        }

        // Attaches the shared click listener to all group and service boxes, whether or not the
        // checklist is saved.
        bindClickListeners();

        //车架号隐藏设置
        frameNoEdit.setTransformationMethod(new MaskTransformationMethod());

        // The registration field and the close text use the touch listener, so they react to the
        // touch itself rather than to a completed click.
        regnoEdit.setOnTouchListener(touchListener);
        closeText.setOnTouchListener(touchListener);


        // Both staff fields share one touch case; the field's id decides whether the pick goes to
        // cc or jd.
        ccUserNamesEdit.setOnTouchListener(touchListener);
        jdUserNamesEdit.setOnTouchListener(touchListener);


        // The maturity and brand fields use the click listener, whose cases open the date picker
        // and the brand picker.
        insuranceMaturityEdit.setOnClickListener(clickListener);
        brandEdit.setOnClickListener(clickListener);
        try {

            // In carMode the screen starts with the car lookup for the passed regno; otherwise it
            // is filled from the passed checklist.
            if (carMode) {
                startQueryUserCar(regno);
            } else
               populateFromChecklist(checklist);
        } catch (Exception e) {
            // Any exception from either start path is logged under "precheck", and the screen
            // stays open with whatever was filled so far.
            ErrorLogger.log("precheck", Log.getStackTraceString(e));
        }

    }
    public CheckBox extraCheckBox, additionalCheckBox;
	/**
	 * Front left pressure: the detail boxes and the typed pressure field are shown while checked;
	 * unchecking clears low and high and hides all three, keeping the typed text.
	 */
	public final void toggleZqTy(){
		if (zqTy.isChecked()) {
			zqTySz.setVisibility(View.VISIBLE);
			zqTyPd.setVisibility(View.VISIBLE);
			zqTyPg.setVisibility(View.VISIBLE);
		} else {
			zqTyPd.setChecked(false);
			zqTyPg.setChecked(false);
			zqTySz.setVisibility(View.GONE);
			zqTyPd.setVisibility(View.GONE);
			zqTyPg.setVisibility(View.GONE);
		}
	}

	/**
	 * Spare depth: both depth boxes follow the parent; unchecking clears them before hiding.
	 */
	public final void toggleBtHw() {
		if (btHw.isChecked()) {
			btHwDy16.setVisibility(View.VISIBLE);
			btHwDy30.setVisibility(View.VISIBLE);
		} else {
			btHwDy16.setChecked(false);
			btHwDy30.setChecked(false);
			btHwDy16.setVisibility(View.GONE);
			btHwDy30.setVisibility(View.GONE);
		}
	}

	/**
	 * Spare hub: the deformation, damage and oxidation boxes are cleared and hidden together when
	 * the parent is unchecked.
	 */
	public final void toggleBtLg() {
		if (btLg.isChecked()) {
			btLgBx.setVisibility(View.VISIBLE);
			btLgGs.setVisibility(View.VISIBLE);
			btLgYh.setVisibility(View.VISIBLE);
		} else {
			btLgBx.setChecked(false);
			btLgGs.setChecked(false);
			btLgYh.setChecked(false);
			btLgBx.setVisibility(View.GONE);
			btLgGs.setVisibility(View.GONE);
			btLgYh.setVisibility(View.GONE);
		}
	}
	/**
	 * Front left valve: both valve boxes follow the parent.
	 */
	public final void toggleZqQmz() {
		if (zqQmz.isChecked()) {
			zqQmzLh.setVisibility(View.VISIBLE);
			zqQmzLq.setVisibility(View.VISIBLE);
		} else {
			zqQmzLh.setChecked(false);
			zqQmzLq.setChecked(false);
			zqQmzLh.setVisibility(View.GONE);
			zqQmzLq.setVisibility(View.GONE);
		}
	}

	/**
	 * Background request: run makes a blocking call through ApiClient and hands the result to the
	 * activity's handler, with requestCode as message.what. Code 1040 posts the form maps, and
	 * every other code sends requestParam. In this class the form constructor is used only with
	 * 1040 and the plain one only with 1041.
	 */
	public class RequestThread extends Thread {
		public String requestParam;
		public String requestAction;
		public Integer requestCode;
		public Map<String, String> formFields;
		public Map<String, String> formValues;
		/**
		 * 请求接口
		 * @param action 接口名称
		 * @param params 接口参数
		 * @param requestCode 请求代码
		 */
		public RequestThread(String action, String params, Integer requestCode) {
			// Plain request; the form maps stay null.
			this.requestParam = params;
			this.requestAction = action;
			this.requestCode = requestCode;
		}
		/**
		 * 请求接口
		 * @param formFields 接口字段
		 * @param formValues 接口参数
		 * @param action 接口名称
		 * @param requestCode 请求代码
		 */
		public RequestThread(String action, Map<String, String> formFields, Map<String, String> formValues, Integer requestCode, Boolean multipart){
			// Form request used for saving; requestParam stays null and the last argument is not
			// stored.
			this.formFields = formFields;
			this.formValues = formValues;
			this.requestAction = action;
			this.requestCode = requestCode;
		}
		@Override
		public void run() {
			// The message is obtained from the activity's handler, so sendMessage below delivers
			// it on the main thread.
			Message msg = getHandler(ltCheckActivity.this).obtainMessage();
			msg.what = requestCode;
			// Any code but 1040 goes through sendRequest with the action path and parameters. A
			// MalformedURLException leaves obj null, which the handler turns into the text "null".
			if (requestCode.intValue() != 1040) {
				try {
					msg.obj = ApiClient.sendRequest(requestAction, requestParam, "", requestCode);
				} catch (MalformedURLException e) {
					// invalid address: the message is sent without a result
				}
			} else { /*上传工单动态数据*/
				// The save is posted as multipart to an address built from ApiClient's store code
				// and sign key, with the text map and the file map as arguments.
				msg.obj = ApiClient.postMultipart("http://app.example:82/api/" + ApiClient.storeCode + "/saveChecklistInfo.html?sign=" + ApiClient.signKey, formValues, formFields);
			}
			// The message is sent even when obj is null, so handleResponse runs for every request
			// and can hide the loading overlay.
			getHandler(ltCheckActivity.this).sendMessage(msg);
			// Thread.run without a Runnable target does nothing, so this call has no effect on the
			// request.
			super.run();
		}
	}
}
