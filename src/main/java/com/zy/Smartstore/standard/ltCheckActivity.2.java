package com.zy.Smartstore.standard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.Smartstore.R;
import com.zy.record.CarRecord;
import com.zy.record.Checklist;
import com.zy.record.crm_car;
import com.zy.record.crm_customer;
import com.zy.record.jdServiceRecordItem;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

import unnamed.ChecklistEntity;
import unnamed.DialogHelper;
import unnamed.ServiceUtils;

/**
 * Checklist form screen. Each check group has a parent box kept in step with its item boxes.
 * Touches on the user, sign, registration, close and save views go through touchListener, and
 * server responses arrive through handler.
 */
public class ltCheckActivity extends Activity {
    public CheckBox btLgYh;
    public CheckBox zHMsJb;
    public Spinner dropdown1;
    public CheckBox btLgGs;
    public CheckBox zHMsLh;
    public Spinner compulsoryInsurerSpinner;
    public CheckBox yqLg;
    public CheckBox zHMsLy;
    public Spinner zqSpinner;
    public CheckBox yqLgYh;
    public CheckBox zHMsSs;
    public Spinner btSpinner;
    public CheckBox yqLgGs;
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
    public EditText regnoEdit;
    public CheckBox yHLg;
    public CheckBox yHMs;
    public EditText frameNoEdit;
    public CheckBox yHLgYh;
    public CheckBox yHMsBt;
    public CheckBox yHMsDm;
    public EditText brandEdit;
    public CheckBox yHLgGs;
    public CheckBox yHMsGb;
    public EditText checkTimeEdit;
    public CheckBox zqMs;
    public CheckBox yHMsJb;
    public EditText carMileEdit;
    public CheckBox zqMsBt;
    public CheckBox yHMsLh;
    public EditText mobileEdit;
    public CheckBox zqMsDm;
    public CheckBox yHMsLy;
    public EditText remarksEdit;
    public CheckBox zqMsGb;
    public CheckBox yHMsSs;
    public EditText ccUserEdit;
    public CheckBox zqMsJb;
    public CheckBox yHMsTj;
    public EditText ccUserNamesEdit;
    public CheckBox zqMsLh;
    public CheckBox yHMsYmz;
    public EditText insuranceMaturityEdit;
    public CheckBox zqMsLy;
    public CheckBox yHMsZj;
    public ArrayAdapter<String> adapter;
    public CheckBox zqMsSs;
    public CheckBox yHMsZfcw;
    public CheckBox zqMsTj;
    public CheckBox zqQmz;
    public CheckBox zqMsYmz;
    public CheckBox zqQmzLh;
    public ArrayAdapter<String> adapter2;
    public CheckBox zqMsZj;
    public CheckBox zqQmzLq;
    public CheckBox zqMsZfcw;
    public CheckBox btQmz;
    public CheckBox btMs;
    public CheckBox btQmzLh;
    public CheckBox cbIsntsbx;
    public CheckBox btMsBt;
    public CheckBox btQmzLq;
    public SharedPreferences preferences;
    public EditText zqTySz;
    public CheckBox btMsDm;
    public CheckBox yqQmz;
    public EditText yqTySz;
    public CheckBox btMsGb;
    public CheckBox yqQmzLh;
    public EditText zhTySz;
    public CheckBox btMsJb;
    public CheckBox yqQmzLq;
    public EditText yhTySz;
    public CheckBox btMsLh;
    public CheckBox zHQmz;
    public EditText btTySz;
    public CheckBox btMsLy;
    public CheckBox zHQmzLh;
    public Checklist checklist;
    public CheckBox zqHw;
    public CheckBox btMsSs;
    public CheckBox zHQmzLq;
    public CheckBox btMsTj;
    public CheckBox yHQmz;
    public TextView mainTitleText;
    public CheckBox zqHwDy16;
    public CheckBox btMsYmz;
    public CheckBox yHQmzLh;
    public CheckBox zqHwDy30;
    public CheckBox btMsZj;
    public CheckBox yHQmzLq;
    public ChecklistEntity checklistRecord;
    public CheckBox btHw;
    public CheckBox btMsZfcw;
    public CheckBox zqTy;
    public CheckBox btHwDy16;
    public CheckBox yqMs;
    public CheckBox zqTyPd;
    public CheckBox btHwDy30;
    public CheckBox yqMsBt;
    public CheckBox zqTyPg;
    public CheckBox yqHw;
    public CheckBox yqMsDm;
    public CheckBox btTy;
    public CheckBox yqHwDy16;
    public CheckBox yqMsGb;
    public CheckBox btTyPd;
    public CheckBox yqHwDy30;
    public CheckBox yqMsJb;
    public CheckBox btTyPg;
    public CheckBox zHHw;
    public CheckBox yqMsLh;
    public CheckBox yqTy;
    public CheckBox zHHwDy16;
    public CheckBox yqMsLy;
    public CheckBox yqTyPd;
    public CheckBox yqMsSs;
    public CheckBox yqTyPg;
    public CheckBox zHHwDy30;
    public CheckBox yqMsTj;
    public CheckBox zHTy;
    public CheckBox yHHw;
    public CheckBox yqMsYmz;
    public CheckBox zHTyPd;
    public File photoFile;
    public CheckBox yHHwDy16;
    public CheckBox yqMsZj;
    public CheckBox zHTyPg;
    public NetworkImageView networkImage;
    public CheckBox yHHwDy30;
    public CheckBox yqMsZfcw;
    public CheckBox yHTy;
    public Bitmap bitmap;
    public CheckBox zqLg;
    public CheckBox zHMs;
    public CheckBox yHTyPd;
    public CheckBox zqLgYh;
    public CheckBox zHMsBt;
    public CheckBox yHTyPg;
    public Button signButton;
    public CheckBox zqLgGs;
    public CheckBox zHMsDm;
    public ImageView imageView;
    public CheckBox btLg;
    public CheckBox zHMsGb;
    public final String checklistId1 = "settings";
    /**
     * This is zero until a checklist id is assigned.
     */
    public long checklistId = 0L;
    /**
     * These flags start false and are only switched through the static setters used by the
     * listeners.
     */
    public Boolean flag3 = Boolean.FALSE;
    public Boolean flag4 = Boolean.FALSE;
    /**
     * This starts at zero.
     */
    public long carId = 0L;
    public crm_car car = new crm_car();
    public crm_customer customer = new crm_customer();
    public JSONArray jsonItems = new JSONArray();
    public Boolean flag5 = Boolean.FALSE;
    public Boolean carMode = Boolean.FALSE;
    public Boolean editRegnoFlag = Boolean.FALSE;
    public String ccUserEmpIds = "";
    public String otherStaffNames = "";
    public String staffNames = "";
    public String signImagePath = "";
    public String imagePath = "";
    /**
     * The first entry is a single space, so it serves as a blank choice ahead of the five
     * fractions. There are six entries in total.
     */
    public final String[] fractionItems = new String[]{" ", "0", "1/4", "1/2", "3/4", "1"};
    public List<String> fractionList = new ArrayList<>();
    /**
     * Index 0 is the "请选择" prompt and the last entry is "其它". The named insurers lie between them,
     * fourteen entries in all.
     */
    public final String[] compulsoryInsurerNames = new String[]{"请选择", "人保", "华安", "利宝", "大地",
            "阳光", "平安", "太平洋", "中华联合", "都邦",
            "中银", "中国人寿", "太平", "其它"};
    public List<String> optionList = new ArrayList<>();

    /**
     * The touch listener fires on every MotionEvent of a gesture (down, any moves, up), not once
     * per tap. So any action below can be reached more than once from a single press. Only the
     * user fields and the sign and brand buttons have the 3-second gate against repeats.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        // This builder is created once with the listener and reused for every save tap. Title,
        // message and both buttons are set again on each tap before create(), so nothing from an
        // earlier dialog carries over.
        public DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(ltCheckActivity.this);
        public Intent intent = new Intent();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any exception thrown while handling a touch is caught and dropped silently, and
            // false is still returned. A failing branch therefore shows no error and leaves
            // whatever state it had already changed.
            try {
                switch (v.getId()) {
                    case R.id.ccuser:
                    case R.id.jduser:
                        // The shared static user list is emptied on every tap of either field,
                        // before the 3-second check. So it is cleared even when the tap is then
                        // ignored.
                        jdServiceRecordItem.userITEMS.clear();
                        // This records which field started the selection: true for ccuser, false
                        // for jduser. It must be set before the request or reset below runs.
                        ltCheckActivity.setFlag5(ltCheckActivity.this, v.getId() == R.id.ccuser);
                        // ignore repeated taps within 3 seconds
                        if (System.currentTimeMillis() - ltCheckActivity.getCarId(ltCheckActivity.this) > 3000) {
                            ltCheckActivity.setCarId(ltCheckActivity.this, System.currentTimeMillis());
                            // When flag3 is already set, the state is reset locally and no request
                            // is sent. Otherwise flag4 is raised and a request with code 1041
                            // starts on a new thread.
                            if (ltCheckActivity.isFlag3(ltCheckActivity.this)) {
                                ltCheckActivity.resetCheckState(ltCheckActivity.this);
                            } else {
                                ltCheckActivity.setFlag4(ltCheckActivity.this, true);
                                new RequestThread("/GetChecklistOperator.html", "", 1041).start();
                            }
                        }
                        break;
                    case R.id.close://取消
                        ltCheckActivity.onCarClick(ltCheckActivity.this);
                        break;
                    // This asks before signing again. Only the "是" answer calls refreshStatus; "否"
                    // just closes the dialog.
                    case R.id.imgSign: {
                        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(ltCheckActivity.this);
                        dialogBuilder.setTitle("提示").setMessage("是否重新签名？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ltCheckActivity.refreshStatus(ltCheckActivity.this);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                        dialogBuilder.create().show();
                        break;
                    }
                    // Tapping the registration field sets flag1 before loadText is called with an
                    // empty string.
                    case R.id.regno:
                        ltCheckActivity.setFlag1(ltCheckActivity.this, true);
                        ltCheckActivity.loadText(ltCheckActivity.this, "");
                        break;
                    case R.id.save://提交
                        builder.setTitle("提示");
                        builder.setMessage("确认提交保存检查单?");
                        // The positive slot carries the "取消" label and only dismisses. The save
                        // path is wired to the confirm button below.
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setConfirmButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // onResetClick runs only when isFlag is true. If it is false,
                                // confirming just closes the dialog without saving.
                                if (ltCheckActivity.isFlag(ltCheckActivity.this))
                                    ltCheckActivity.onResetClick(ltCheckActivity.this);
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                        break;
                }
            } catch (Exception ex) {
            }
            // Returning false leaves the event unconsumed, so the view still gets its normal touch
            // handling after the switch runs. This holds for every id, including ones with no case
            // here.
            return false;
        }
    };

    // 覆盖OnClickListene接口中的onCilck()
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ltCheckActivity activity = ltCheckActivity.this;
            // a group's parent box is checked while any of its items is checked
            switch (view.getId()) {
                case R.id.bt_hw:
                    ltCheckActivity.onBtHwClick(activity);
                    break;
                case R.id.bt_hw_dy16:
                case R.id.bt_hw_dy30:
                    // Example: dy16 off and dy30 on gives a checked parent. Turning dy30 off then
                    // gives an unchecked parent.
                    ltCheckActivity.getBtHw(activity).setChecked(ltCheckActivity.getBtHwDy16(activity).isChecked()
                            || ltCheckActivity.getBtHwDy30(activity).isChecked());
                    break;
                case R.id.bt_lg:
                    ltCheckActivity.onBtLgClick(activity);
                    break;
                case R.id.bt_lg_bx:
                case R.id.bt_lg_gs:
                case R.id.bt_lg_yh:
                    ltCheckActivity.getBtLg(activity).setChecked(ltCheckActivity.getBtLgBx(activity).isChecked()
                            || ltCheckActivity.getBtLgGs(activity).isChecked()
                            || ltCheckActivity.getBtLgYh(activity).isChecked());
                    break;
                case R.id.bt_ms:
                    ltCheckActivity.onBtMsClick(activity);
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
                // This uses the same 3-second gate as the user fields, so a quick second tap on
                // the sign button is ignored.
                case R.id.btnSign:
                    if (System.currentTimeMillis() - ltCheckActivity.getCarId(activity) > 3000) {
                        ltCheckActivity.setCarId(activity, System.currentTimeMillis());
                        ltCheckActivity.refreshStatus(activity);
                    }
                    break;
                // This opens the brand settings screen with request code 1071. The result comes
                // back through onActivityResult with that code. It passes a fresh CarRecord, the
                // current car and bCarinfo set to true.
                case R.id.carbrand:
                    if (System.currentTimeMillis() - ltCheckActivity.getCarId(activity) > 3000) {
                        ltCheckActivity.setCarId(activity, System.currentTimeMillis());
                        Intent intent = new Intent(ltCheckActivity.this, carBrandSettingActivity.class);
                        Bundle mbundle = new Bundle();
                        mbundle.putSerializable("CarRecord", new CarRecord());
                        mbundle.putSerializable("CrmCar", ltCheckActivity.getCar(activity));
                        mbundle.putBoolean("bCarinfo", true);
                        intent.putExtras(mbundle);
                        ltCheckActivity.this.startActivityForResult(intent, 1071);
                    }
                    break;
                // The chosen date is written into the insurance maturity field through the date
                // picker helper.
                case R.id.insurance_maturity:
                    ServiceUtils.showDatePicker(activity, ltCheckActivity.getInsuranceMaturityEdit(activity));
                    break;
                case R.id.ltjy_ltgh:
                    ltCheckActivity.onSaveClick(activity);
                    break;
                case R.id.zq_qmz:
                    ltCheckActivity.onRemarkClick(activity);
                    break;
                case R.id.zq_qmz_lh:
                case R.id.zq_qmz_lq:
                    ltCheckActivity.getZqQmz(activity).setChecked(ltCheckActivity.getZqQmzLh(activity).isChecked()
                            || ltCheckActivity.getZqQmzLq(activity).isChecked());
                    break;
                case R.id.zq_ty:
                    ltCheckActivity.onCustomerClick(activity);
                    break;
                case R.id.zq_ty_pd:
                case R.id.zq_ty_pg:
                    ltCheckActivity.getZqTy(activity).setChecked(ltCheckActivity.getZqTyPd(activity).isChecked()
                            || ltCheckActivity.getZqTyPg(activity).isChecked());
                    break;
                case R.id.bt_qmz:
                    ltCheckActivity.onDetailClick(activity);
                    break;
                case R.id.bt_qmz_lh:
                case R.id.bt_qmz_lq:
                    ltCheckActivity.getBtQmz(activity).setChecked(ltCheckActivity.getBtQmzLh(activity).isChecked()
                            || ltCheckActivity.getBtQmzLq(activity).isChecked());
                    break;
                case R.id.bt_ty:
                    ltCheckActivity.onBtTyClick(activity);
                    break;
                case R.id.bt_ty_pd:
                case R.id.bt_ty_pg:
                    ltCheckActivity.getBtTy(activity).setChecked(ltCheckActivity.getBtTyPd(activity).isChecked()
                            || ltCheckActivity.getBtTyPg(activity).isChecked());
                    break;
                // ltgh has no case of its own in this switch, so its state changes here only
                // through its five items.
                case R.id.ltgh_bt:
                case R.id.ltgh_yh:
                case R.id.ltgh_yq:
                case R.id.ltgh_zh:
                case R.id.ltgh_zq:
                    ltCheckActivity.getLtgh(activity).setChecked(ltCheckActivity.getLtghBt(activity).isChecked()
                            || ltCheckActivity.getLtghYh(activity).isChecked()
                            || ltCheckActivity.getLtghYq(activity).isChecked()
                            || ltCheckActivity.getLtghZh(activity).isChecked()
                            || ltCheckActivity.getLtghZq(activity).isChecked());
                    break;
                case R.id.yh_hw:
                    ltCheckActivity.onYhHwClick(activity);
                    break;
                case R.id.yh_hw_dy16:
                case R.id.yh_hw_dy30:
                    ltCheckActivity.getYhHw(activity).setChecked(ltCheckActivity.getYhHwDy16(activity).isChecked()
                            || ltCheckActivity.getYhHwDy30(activity).isChecked());
                    break;
                case R.id.yh_lg:
                    ltCheckActivity.onYhLgClick(activity);
                    break;
                case R.id.yh_lg_bx:
                case R.id.yh_lg_gs:
                case R.id.yh_lg_yh:
                    ltCheckActivity.getYhLg(activity).setChecked(ltCheckActivity.getYhLgBx(activity).isChecked()
                            || ltCheckActivity.getYhLgGs(activity).isChecked()
                            || ltCheckActivity.getYhLgYh(activity).isChecked());
                    break;
                case R.id.yh_ms:
                    ltCheckActivity.onYhMsClick(activity);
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
                    ltCheckActivity.onStatusClick(activity);
                    break;
                case R.id.yh_qmz_lh:
                case R.id.yh_qmz_lq:
                    ltCheckActivity.getYhQmz(activity).setChecked(ltCheckActivity.getYhQmzLh(activity).isChecked()
                            || ltCheckActivity.getYhQmzLq(activity).isChecked());
                    break;
                case R.id.yh_ty:
                    ltCheckActivity.onYhTyClick(activity);
                    break;
                case R.id.yh_ty_pd:
                case R.id.yh_ty_pg:
                    ltCheckActivity.getYhTy(activity).setChecked(ltCheckActivity.getYhTyPd(activity).isChecked()
                            || ltCheckActivity.getYhTyPg(activity).isChecked());
                    break;
                case R.id.yq_hw:
                    ltCheckActivity.onChassisClick(activity);
                    break;
                case R.id.yq_hw_dy16:
                case R.id.yq_hw_dy30:
                    ltCheckActivity.getYqHw(activity).setChecked(ltCheckActivity.getYqHwDy16(activity).isChecked()
                            || ltCheckActivity.getYqHwDy30(activity).isChecked());
                    break;
                case R.id.yq_lg:
                    ltCheckActivity.onYqLgClick(activity);
                    break;
                case R.id.yq_lg_bx:
                case R.id.yq_lg_gs:
                case R.id.yq_lg_yh:
                    ltCheckActivity.getYqLg(activity).setChecked(ltCheckActivity.getYqLgBx(activity).isChecked()
                            || ltCheckActivity.getYqLgGs(activity).isChecked()
                            || ltCheckActivity.getYqLgYh(activity).isChecked());
                    break;
                case R.id.yq_ms:
                    ltCheckActivity.onYqMsClick(activity);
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
                    ltCheckActivity.onPriceClick(activity);
                    break;
                case R.id.yq_qmz_lh:
                case R.id.yq_qmz_lq:
                    ltCheckActivity.getYqQmz(activity).setChecked(ltCheckActivity.getYqQmzLh(activity).isChecked()
                            || ltCheckActivity.getYqQmzLq(activity).isChecked());
                    break;
                case R.id.yq_ty:
                    ltCheckActivity.onYqTyClick(activity);
                    break;
                case R.id.yq_ty_pd:
                case R.id.yq_ty_pg:
                    ltCheckActivity.getYqTy(activity).setChecked(ltCheckActivity.getYqTyPd(activity).isChecked()
                            || ltCheckActivity.getYqTyPg(activity).isChecked());
                    break;
                case R.id.zh_hw:
                    ltCheckActivity.onZhHwClick(activity);
                    break;
                case R.id.zh_hw_dy16:
                case R.id.zh_hw_dy30:
                    ltCheckActivity.getZhHw(activity).setChecked(ltCheckActivity.getZhHwDy16(activity).isChecked()
                            || ltCheckActivity.getZhHwDy30(activity).isChecked());
                    break;
                case R.id.zh_lg:
                    ltCheckActivity.onZhLgClick(activity);
                    break;
                case R.id.zh_lg_bx:
                case R.id.zh_lg_gs:
                case R.id.zh_lg_yh:
                    ltCheckActivity.getZhLg(activity).setChecked(ltCheckActivity.getZhLgBx(activity).isChecked()
                            || ltCheckActivity.getZhLgGs(activity).isChecked()
                            || ltCheckActivity.getZhLgYh(activity).isChecked());
                    break;
                case R.id.zh_ms:
                    ltCheckActivity.onZhMsClick(activity);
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
                    ltCheckActivity.onCountClick(activity);
                    break;
                case R.id.zh_qmz_lh:
                case R.id.zh_qmz_lq:
                    ltCheckActivity.getZhQmz(activity).setChecked(ltCheckActivity.getZhQmzLh(activity).isChecked()
                            || ltCheckActivity.getZhQmzLq(activity).isChecked());
                    break;
                case R.id.zh_ty:
                    ltCheckActivity.onModelClick(activity);
                    break;
                case R.id.zh_ty_pd:
                case R.id.zh_ty_pg:
                    ltCheckActivity.getZhTy(activity).setChecked(ltCheckActivity.getZhTyPd(activity).isChecked()
                            || ltCheckActivity.getZhTyPg(activity).isChecked());
                    break;
                case R.id.zq_hw:
                    ltCheckActivity.onCheckClick(activity);
                    break;
                case R.id.zq_hw_dy16:
                case R.id.zq_hw_dy30:
                    ltCheckActivity.getZqHw(activity).setChecked(ltCheckActivity.getZqHwDy16(activity).isChecked()
                            || ltCheckActivity.getZqHwDy30(activity).isChecked());
                    break;
                case R.id.zq_lg:
                    ltCheckActivity.onNameClick(activity);
                    break;
                case R.id.zq_lg_bx:
                case R.id.zq_lg_gs:
                case R.id.zq_lg_yh:
                    ltCheckActivity.getZqLg(activity).setChecked(ltCheckActivity.getZqLgBx(activity).isChecked()
                            || ltCheckActivity.getZqLgGs(activity).isChecked()
                            || ltCheckActivity.getZqLgYh(activity).isChecked());
                    break;
                case R.id.zq_ms:
                    ltCheckActivity.onZqMsClick(activity);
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

    /**
     * The no-argument Handler binds to the Looper of the thread that creates it. This field is
     * built while the activity is constructed, so messages are handled on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // String.valueOf turns a null obj into the text "null", so handleResponse always gets
            // a non-null string. The message.what value is passed along as the second argument to
            // tell responses apart. trim() drops surrounding whitespace such as a trailing
            // newline.
            ltCheckActivity.handleResponse(ltCheckActivity.this, String.valueOf(message.obj).trim(), message.what);
            super.handleMessage(message);
        }
    };
}
