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

import com.android.volley.toolbox.NetworkImageView;
import com.zy.record.Checklist;
import com.zy.record.crm_car;
import com.zy.record.crm_customer;
import java.io.File;
import java.util.List;
import org.json.JSONArray;
import unnamed.ChecklistEntity;

/**
 * Checklist screen whose widgets and record state are public fields, read and written from outside
 * through the static accessors below. Each accessor takes the activity as its first argument and
 * dereferences it at once, so a null activity throws NullPointerException. No accessor adds a
 * check: a getter returns whatever the field holds, including null before a view is bound.
 */
public class ltCheckActivity extends Activity {

    // ==================== 组件引用 ====================
    public String text;
    public CheckBox zqMs;
    public CheckBox zhMsGb;
    public Spinner compulsoryInsurerSpinner;
    public CheckBox zqMsBt;
    public CheckBox zhMsZj;
    public CheckBox ltjyZq;
    public Spinner zqNfSpinner;
    public CheckBox zqMsDm;
    public CheckBox zhLg;
    public CheckBox ltjyYq;
    public Spinner yqNfSpinner;
    public CheckBox zqMsYmz;
    public CheckBox zhLgGs;
    public CheckBox ltjyZh;
    public Spinner zhNfSpinner;
    public CheckBox zqMsTj;
    public CheckBox zhLgYh;
    public CheckBox ltjyYh;
    public Spinner yhNfSpinner;
    public CheckBox zqMsJb;
    public CheckBox zhQmz;
    public CheckBox ltjyLtgh;
    public Spinner btNfSpinner;
    public CheckBox zqMsLh;
    public CheckBox zhQmzLh;
    public CheckBox ltghZq;
    public Spinner staffSpinner;
    public CheckBox zqMsLy;
    public CheckBox zhQmzLq;
    public CheckBox ltghYq;
    public EditText regnoEdit;
    public CheckBox zqMsGb;
    public CheckBox yhTy;
    public CheckBox ltghZh;
    public EditText customerNameEdit;
    public CheckBox zqMsZj;
    public CheckBox yhTyPd;
    public CheckBox ltghYh;
    public EditText mobileEdit;
    public CheckBox zqLg;
    public CheckBox zqLgGs;
    public CheckBox ltghBt;
    public EditText brandEdit;
    public CheckBox zqLgYh;
    public CheckBox yhHw;
    public EditText frameNoEdit;
    public CheckBox zsCheck;
    public CheckBox yhHwDy16;
    public EditText checkTimeEdit;
    public CheckBox zqQmz;
    public CheckBox yhHwDy30;
    public EditText staffEdit;
    public CheckBox zqQmzLh;
    public CheckBox yhMsZfcw;
    public EditText insuranceMaturityEdit;
    public CheckBox zqQmzLq;
    public CheckBox yhMsBt;
    public EditText carMileEdit;
    public CheckBox yqTy;
    public CheckBox yhMsDm;
    public CheckBox ltjyBt;
    public EditText remarksEdit;
    public CheckBox yqTyPd;
    public CheckBox yhMsYmz;
    public EditText ccUserNamesEdit;
    public CheckBox yqTyPg;
    public CheckBox yhMsTj;
    /**
     * Both adapters default to null until assigned, so a spinner is left without data until then.
     */
    public ArrayAdapter<String> adapter;
    public CheckBox yqHw;
    public CheckBox yhLgBx;
    public CheckBox yqHwDy16;
    public CheckBox yhMsJb;
    public CheckBox yqHwDy30;
    public CheckBox yhMsLh;
    public ArrayAdapter<String> adapter2;
    public CheckBox yqMs;
    public CheckBox yhMsLy;
    public CheckBox yqMsBt;
    public CheckBox yhMsZj;
    public CheckBox yqMsDm;
    public CheckBox yhLg;
    public CheckBox insuranceRemindCheck;
    public CheckBox yqMsYmz;
    public CheckBox yhLgGs;
    /**
     * Null until assigned. Read it only after it has been set.
     */
    public SharedPreferences preferences;
    public EditText zqDepthEdit;
    public CheckBox yqMsTj;
    public CheckBox yhLgYh;
    public EditText yqDepthEdit;
    public CheckBox yqMsJb;
    public CheckBox yhQmz;
    public EditText zhDepthEdit;
    public CheckBox yqMsLh;
    public CheckBox yhQmzLh;
    public EditText yhDepthEdit;
    public CheckBox yqMsLy;
    public CheckBox yhQmzLq;
    public EditText btDepthEdit;
    public CheckBox yqMsGb;
    public CheckBox btTy;
    public Checklist checklist;
    public CheckBox zqMsSs;
    public CheckBox yqMsZj;
    public CheckBox btTyPd;
    public CheckBox zqMsZfcw;
    public CheckBox yqLg;
    public CheckBox btTyPg;
    public TextView mainTitleText;
    public CheckBox yqMsSs;
    public CheckBox yqLgGs;
    public CheckBox btHw;
    public CheckBox yqMsZfcw;
    public CheckBox yqLgYh;
    public CheckBox btHwDy16;
    public ChecklistEntity checklistRecord;
    public CheckBox zhMsSs;
    public CheckBox yqQmz;
    public CheckBox btHwDy30;
    public CheckBox zhMsZfcw;
    public CheckBox yqQmzLh;
    public CheckBox btMs;
    public CheckBox yhMsGb;
    public CheckBox yqQmzLq;
    public CheckBox btMsBt;
    public CheckBox yhMsSs;
    public CheckBox zhTy;
    public CheckBox btMsDm;
    public CheckBox btMsLh;
    public CheckBox zhTyPd;
    public CheckBox btMsYmz;
    public CheckBox btMsZfcw;
    public CheckBox zhTyPg;
    public CheckBox btMsTj;
    public CheckBox zqLgBx;
    public CheckBox zhHw;
    public CheckBox btMsJb;
    public CheckBox yqLgBx;
    public CheckBox zhHwDy16;
    public CheckBox btMsSs;
    public CheckBox zhLgBx;
    public CheckBox zhHwDy30;
    public CheckBox btMsLy;
    public CheckBox yhMs;
    public CheckBox zhMs;
    public CheckBox btMsGb;
    public CheckBox btLgBx;
    public CheckBox zhMsBt;
    public CheckBox btMsZj;
    public File photoFile;
    public CheckBox zqTy;
    public CheckBox zhMsDm;
    public CheckBox btLg;
    public NetworkImageView networkImage;
    public CheckBox zqTyPd;
    public CheckBox zhMsYmz;
    public Bitmap bitmap;
    public CheckBox zqTyPg;
    public CheckBox zhMsTj;
    public CheckBox zqHw;
    public CheckBox zhMsJb;
    public CheckBox btQmz;
    public Button signButton;
    public CheckBox zqHwDy16;
    public CheckBox zhMsLh;
    public CheckBox btQmzLh;
    public ImageView imageView;
    public CheckBox zqHwDy30;
    public CheckBox zhMsLy;
    public CheckBox btQmzLq;

    // 数据记录
    public final String checklistId;
    /**
     * Primitive long, so it reads 0 until setCarId or other code assigns it. This field alone
     * cannot tell an unset id from a real id of 0.
     */
    public long carId;
    /**
     * Boxed Boolean, so it has three states: true, false and null. Null is the value before any
     * assignment, and unboxing it throws. The same applies to carMode and to flag3, flag4 and
     * flag5.
     */
    public Boolean editRegnoFlag;
    public Boolean carMode;
    public long checklistId2;
    public crm_car car;
    public crm_customer customer;
    /**
     * Null until assigned. An empty JSONArray and an absent one are different states.
     */
    public JSONArray itemsArray;
    public Boolean flag3;
    public Boolean flag4;
    public Boolean flag5;
    public String staffNames;
    public String ccUserEmpIds;
    public String otherStaffNames;
    public String imagePath;
    public String signImagePath;
    /**
     * Final arrays: the references cannot be reassigned, but their elements can still be
     * overwritten. The same holds for compulsoryInsurerNames.
     */
    public final String[] firstItems;
    public List<String> firstList;
    public final String[] compulsoryInsurerNames;
    public List<String> optionList;
    public View.OnClickListener clickListener;
    public Handler handler;

    // Static accessors used by the activity's listeners and handlers.

    public static String setSignImagePath(ltCheckActivity activity, String signImagePath) {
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

    /**
     * The callUpdate... wrappers each run one instance method on the caller's thread and add
     * nothing else. Android views may only be changed on the main thread, so a background callback
     * should reach these through the handler.
     */
    public static void callUpdateFrontLeftSidewall(ltCheckActivity activity) {
        activity.updateFrontLeftSidewall();
    }

    public static void callUpdateSpareHub(ltCheckActivity activity) {
        activity.updateSpareHub();
    }

    public static CheckBox getYhHwDy16(ltCheckActivity activity) {
        return activity.yhHwDy16;
    }

    public static EditText getInsuranceMaturityEdit(ltCheckActivity activity) {
        return activity.insuranceMaturityEdit;
    }

    public static void callUpdateRearLeftHub(ltCheckActivity activity) {
        activity.updateRearLeftHub();
    }

    public static CheckBox getYhHwDy30(ltCheckActivity activity) {
        return activity.yhHwDy30;
    }

    public static CheckBox getLtghZq(ltCheckActivity activity) {
        return activity.ltghZq;
    }

    public static void callUpdateRearRightHub(ltCheckActivity activity) {
        activity.updateRearRightHub();
    }

    public static CheckBox getYhHw(ltCheckActivity activity) {
        return activity.yhHw;
    }

    public static CheckBox getLtghYq(ltCheckActivity activity) {
        return activity.ltghYq;
    }

    public static void callUpdateFrontRightHub(ltCheckActivity activity) {
        activity.updateFrontRightHub();
    }

    public static CheckBox getYhMsBt(ltCheckActivity activity) {
        return activity.yhMsBt;
    }

    public static CheckBox getLtghZh(ltCheckActivity activity) {
        return activity.ltghZh;
    }

    public static long getCarId(ltCheckActivity activity) {
        return activity.carId;
    }

    public static CheckBox getYhMsDm(ltCheckActivity activity) {
        return activity.yhMsDm;
    }

    public static CheckBox getLtghYh(ltCheckActivity activity) {
        return activity.ltghYh;
    }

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
     * Returns the new id. The previous id is overwritten and not returned.
     */
    public static long setCarId(ltCheckActivity activity, long carId) {
        activity.carId = carId;
        return carId;
    }

    public static CheckBox getYhMsZj(ltCheckActivity activity) {
        return activity.yhMsZj;
    }

    public static CheckBox getLtjyLtgh(ltCheckActivity activity) {
        return activity.ltjyLtgh;
    }

    public static void callUpdateSpareTread(ltCheckActivity activity) {
        activity.updateSpareTread();
    }

    public static CheckBox getYhMsTj(ltCheckActivity activity) {
        return activity.yhMsTj;
    }

    /**
     * status is a boxed Integer and is forwarded unchanged, null included. Any unboxing happens
     * inside handleResponse, not here.
     */
    public static void callHandleResponse(ltCheckActivity activity, String text, Integer status) {
        activity.handleResponse(text, status);
    }

    public static void callUpdateRearLeftTread(ltCheckActivity activity) {
        activity.updateRearLeftTread();
    }

    /**
     * Passes back the string from saveBitmapToFile unchanged. This wrapper adds no handling for a
     * null result or a failed save.
     */
    public static String callSaveBitmapToFile(ltCheckActivity activity) {
        return activity.saveBitmapToFile();
    }

    /**
     * Returns the field, which is null until it has been assigned.
     */
    public static Handler getHandler(ltCheckActivity activity) {
        return activity.handler;
    }

    public static void callUpdateRearRightTread(ltCheckActivity activity) {
        activity.updateRearRightTread();
    }

    public static CheckBox getYhLgBx(ltCheckActivity activity) {
        return activity.yhLgBx;
    }

    /**
     * Returns the activity's own crm_car reference, not a copy, so changes made through it are
     * seen by the activity.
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
        activity.updateFrontRightTread();
    }

    public static CheckBox getYhMsLh(ltCheckActivity activity) {
        return activity.yhMsLh;
    }

    public static void callUpdateFrontLeftPressure(ltCheckActivity activity) {
        activity.updateFrontLeftPressure();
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
        activity.updateSpareSidewall();
    }

    public static CheckBox getZhTyPd(ltCheckActivity activity) {
        return activity.zhTyPd;
    }

    public static CheckBox getYhMsZfcw(ltCheckActivity activity) {
        return activity.yhMsZfcw;
    }

    public static void callUpdateRearLeftSidewall(ltCheckActivity activity) {
        activity.updateRearLeftSidewall();
    }

    /**
     * Returns the boxed field as is. It is null until something assigns it, so a caller writing if
     * (getFlag3(a)) unboxes null and throws NullPointerException. Use Boolean.TRUE.equals(...)
     * where null is possible.
     */
    public static Boolean getFlag3(ltCheckActivity activity) {
        return activity.flag3;
    }

    public static CheckBox getYhMs(ltCheckActivity activity) {
        return activity.yhMs;
    }

    public static void callUpdateRearRightSidewall(ltCheckActivity activity) {
        activity.updateRearRightSidewall();
    }

    public static CheckBox getZhTyPg(ltCheckActivity activity) {
        return activity.zhTyPg;
    }

    public static CheckBox getYhLgGs(ltCheckActivity activity) {
        return activity.yhLgGs;
    }

    public static void callUpdateFrontRightSidewall(ltCheckActivity activity) {
        activity.updateFrontRightSidewall();
    }

    public static CheckBox getZhTy(ltCheckActivity activity) {
        return activity.zhTy;
    }

    public static CheckBox getYhLgYh(ltCheckActivity activity) {
        return activity.yhLgYh;
    }

    public static void callResetCheckBoxes(ltCheckActivity activity) {
        activity.resetCheckBoxes();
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
     * Returns validateChecks' result unchanged. The wrapper has no side effects of its own.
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
        activity.updateRearLeftWear();
    }

    public static CheckBox getZhMsYmz(ltCheckActivity activity) {
        return activity.zhMsYmz;
    }

    /**
     * A null argument is stored as is, and the field then reads as unset again.
     */
    public static Boolean setEditRegnoFlag(ltCheckActivity activity, Boolean flag) {
        activity.editRegnoFlag = flag;
        return flag;
    }

    public static CheckBox getBtTyPd(ltCheckActivity activity) {
        return activity.btTyPd;
    }

    public static void callUpdateSpareWear(ltCheckActivity activity) {
        activity.updateSpareWear();
    }

    public static CheckBox getZhMsZj(ltCheckActivity activity) {
        return activity.zhMsZj;
    }

    /**
     * The query is forwarded as given, including null or an empty string.
     */
    public static void callStartQueryUserCar(ltCheckActivity activity, String query) {
        activity.startQueryUserCar(query);
    }

    public static CheckBox getBtTyPg(ltCheckActivity activity) {
        return activity.btTyPg;
    }

    public static void callUpdateRearRightWear(ltCheckActivity activity) {
        activity.updateRearRightWear();
    }

    public static CheckBox getZhMsTj(ltCheckActivity activity) {
        return activity.zhMsTj;
    }

    public static void callUpdateFrontLeftHub(ltCheckActivity activity) {
        activity.updateFrontLeftHub();
    }

    public static CheckBox getBtTy(ltCheckActivity activity) {
        return activity.btTy;
    }

    public static void callUpdateFrontRightWear(ltCheckActivity activity) {
        activity.updateFrontRightWear();
    }

    public static void callUpdateFrontLeftWear(ltCheckActivity activity) {
        activity.updateFrontLeftWear();
    }

    public static CheckBox getYqMsBt(ltCheckActivity activity) {
        return activity.yqMsBt;
    }

    public static CheckBox getBtHwDy16(ltCheckActivity activity) {
        return activity.btHwDy16;
    }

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
        activity.updateFrontLeftTread();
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

    /**
     * Returns the activity's own Bitmap reference, not a copy, so drawing into it or recycling it
     * affects the activity.
     */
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
     * Same contract as setEditRegnoFlag: the argument is stored and returned unchanged, null
     * included.
     */
    public static Boolean setFlag4(ltCheckActivity activity, Boolean flag) {
        activity.flag4 = flag;
        return flag;
    }

    /**
     * Replaces the reference only. The previous bitmap is not recycled here, so it stays with
     * whoever else still holds it.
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
        activity.updateSparePressure();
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
        activity.updateRearLeftPressure();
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
        activity.updateRearRightPressure();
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
        activity.updateFrontRightPressure();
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
     * Same contract as setFlag4.
     */
    public static Boolean setFlag5(ltCheckActivity activity, Boolean flag) {
        activity.flag5 = flag;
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

}
