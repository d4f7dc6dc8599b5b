package com.zy.Smartstore.standard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.Smartstore.R;
import com.zy.record.Checklist;

import unnamed.ErrorLogger;
import unnamed.MaskTransformationMethod;
import unnamed.ServiceUtils;

/**
 * Check form for one vehicle, covering both creating a new record and opening an existing one. The
 * fields are public so other code can reach the views directly.
 */
public class ltCheckActivity extends Activity {
    public SharedPreferences preferences = null;
    public Boolean carMode;
    public Checklist checklist;
    //主标题
    public TextView mainTitleText;

    //车辆基本信息
    public EditText regnoEdit, brandEdit, customerNameEdit, mobileEdit, frameNoEdit,
            checkTimeEdit, carMileEdit, insuranceMaturityEdit;

    /**
     * 车损险保险公司
     * 燃料类型
     */
    public Spinner compulsoryInsurerSpinner, fuelTypeSpinner,zqNfSpinner,yqNfSpinner,zhNfSpinner,yhNfSpinner,btNfSpinner;

    //抄车人,交单员
    public EditText ccUserNamesEdit, jdUserEdit;

    //备注
    public EditText remarksEdit;

    public EditText zqTySz,yqTySz,zhTySz,yhTySz,btTySz;

    public CheckBox cbIsntsbx;



    public CheckBox zqTy,zqTyPd,zqTyPg;
    public CheckBox zqHw,zqHwDy16,zqHwDy30;
    public CheckBox zqMs,zqMsBt,zqMsDm,zqMsYmz,zqMsTj,zqMsJb,zqMsLh,zqMsLy,zqMsGb,zqMsZj;
    public CheckBox zqLg,zqLgGs,zqLgYh;
    public CheckBox zqQmz,zqQmzLh,zqQmzLq;
    public CheckBox zqLgBx;


    public CheckBox yqTy,yqTyPd,yqTyPg;
    public CheckBox yqHw,yqHwDy16,yqHwDy30;
    public CheckBox yqMs,yqMsBt,yqMsDm,yqMsYmz,yqMsTj,yqMsJb,yqMsLh,yqMsLy,yqMsGb,yqMsZj;
    public CheckBox yqLg,yqLgGs,yqLgYh;
    public CheckBox yqQmz,yqQmzLh,yqQmzLq;
    public CheckBox yqLgBx;


    public CheckBox zhTy,zhTyPd,zhTyPg;
    public CheckBox zhHw,zhHwDy16,zhHwDy30;
    public CheckBox zhMs,zhMsBt,zhMsDm,zhMsYmz,zhMsTj,zhMsJb,zhMsLh,zhMsLy,zhMsGb,zhMsZj;
    public CheckBox zhLg,zhLgGs,zhLgYh;
    public CheckBox zhQmz,zhQmzLh,zhQmzLq;
    public CheckBox zhLgBx;


    public CheckBox yhTy,yhTyPd,yhTyPg;
    public CheckBox yhHw,yhHwDy16,yhHwDy30;
    public CheckBox yhMs,yhMsBt,yhMsDm,yhMsYmz,yhMsTj,yhMsJb,yhMsLh,yhMsLy,yhMsGb,yhMsZj;
    public CheckBox yhLg,yhLgGs,yhLgYh;
    public CheckBox yhQmz,yhQmzLh,yhQmzLq;
    public CheckBox yhLgBx;


    public CheckBox btTy,btTyPd,btTyPg;
    public CheckBox btHw,btHwDy16,btHwDy30;
    public CheckBox btMs,btMsBt,btMsDm,btMsYmz,btMsTj,btMsJb,btMsLh,btMsLy,btMsGb,btMsZj;
    public CheckBox btLg,btLgGs,btLgYh;
    public CheckBox btQmz,btQmzLh,btQmzLq;
    public CheckBox btLgBx;
    public CheckBox ltghBt,ltghZq,ltghZh,ltghYq,ltghYh;
    public CheckBox ltjyLtxb,ltjySlhw,ltjyJcdph,ltjySldwjc,ltjySldw,ltjyGhqmz,ltjyZtyh,ltjyLgyh,ltjyLgxf,ltjyLggh,ltjyScfb,ltjyScpyh,ltjyMyltjc;
    public CheckBox ltjyLtgh;
    public CheckBox zqMsSs,zqMsZfcw,yqMsSs,yqMsZfcw,zhMsSs,zhMsZfcw,yhMsSs,yhMsZfcw,btMsSs,btMsZfcw;


    public NetworkImageView networkImage;

    //底部按钮
    public TextView closeText, saveText;
    public Button signButton;
    public ImageView imageView;

    public View.OnTouchListener touchListener;
    public View.OnClickListener clickListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below. Without it every lookup
        // returns null.
        setContentView(R.layout.activity_lt_check);

        // Mode 0 is MODE_PRIVATE. The session is restored before startQueryUserCar or
        // loadChecklist runs, so those calls see it.
        preferences = getSharedPreferences("settings", 0);
        ServiceUtils.restoreSession(preferences);

        Intent intent = getIntent();
        // If the extra is missing, the screen opens in existing-record mode.
        carMode = intent.getBooleanExtra("bCreateNew", false);

        // Read in both modes but only used for the lookup on a new record.
        String regno = intent.getStringExtra("regno");

        if (carMode) {
            checklist = new Checklist();
        } else {
            // When "bCreateNew" is false or missing, the caller must pass a Checklist under the
            // "Checklist" key. Every later step reads its id and fields, so a missing one stops
            // onCreate.
            checklist = (Checklist) intent.getSerializableExtra("Checklist");
        }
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
        fuelTypeSpinner = findViewById(R.id.sp_header_fuel);

        zqNfSpinner = findViewById(R.id.zq_nf);
        yqNfSpinner = findViewById(R.id.yq_nf);
        zhNfSpinner = findViewById(R.id.zh_nf);
        yhNfSpinner = findViewById(R.id.yh_nf);
        btNfSpinner = findViewById(R.id.bt_nf);
        ccUserNamesEdit = findViewById(R.id.ccuser);
        jdUserEdit = findViewById(R.id.jduser);

        //备注
        remarksEdit = findViewById(R.id.remarks);


        // Each of the prefixes zq, yq, zh, yh and bt has the same set of fields. Layout ids follow
        // prefix_group_item. Adding an item means adding it for all five prefixes and declaring a
        // matching id in the layout.
        zqTySz=findViewById(R.id.zq_ty_sz);
        yqTySz=findViewById(R.id.yq_ty_sz);
        zhTySz=findViewById(R.id.zh_ty_sz);
        yhTySz=findViewById(R.id.yh_ty_sz);
        btTySz=findViewById(R.id.bt_ty_sz);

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
        // The ltgh boxes have one entry per prefix. The ltjy boxes are a single shared set, not
        // one per prefix.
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

        // These two boxes belong to the ms group of each prefix but are bound apart from the other
        // ms items above.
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

        // All views have to be bound before the id check and before the record is loaded, since
        // both use these fields.
        networkImage = findViewById(R.id.networkImageView);

        // 已保存的记录不再显示保存和签字入口
        if (Integer.valueOf(checklist.getId().toString()) > 0) {
            saveText.setVisibility(View.GONE);
        } else {
            saveText.setVisibility(View.VISIBLE);
            // The save text, sign button and signature image get listeners only for unsaved
            // records. For a saved record signing cannot start from this screen.
            saveText.setOnTouchListener(touchListener);
            signButton.setOnClickListener(clickListener);
            imageView.setOnTouchListener(touchListener);
        }

        // This runs after the save and sign listeners above were attached, and before the ones
        // below.
        bindClickListeners();

        //车架号隐藏设置
        frameNoEdit.setTransformationMethod(new MaskTransformationMethod());

        // These listeners are attached for both new and saved records, so the plate field and
        // close text respond either way.
        regnoEdit.setOnTouchListener(touchListener);
        closeText.setOnTouchListener(touchListener);


        ccUserNamesEdit.setOnTouchListener(touchListener);
        jdUserEdit.setOnTouchListener(touchListener);


        insuranceMaturityEdit.setOnClickListener(clickListener);
        brandEdit.setOnClickListener(clickListener);
        // A failed lookup or load is only logged under "precheck" and is not rethrown. The screen
        // then stays open with whatever the fields already hold.
        try {

            if (carMode) {
                // Only a new record looks up vehicle data by the plate passed in. An existing
                // record skips the lookup and fills the fields from the Checklist it already has.
                startQueryUserCar(regno);
            } else
               loadChecklist(checklist);
        } catch (Exception e) {
            ErrorLogger.log("precheck", Log.getStackTraceString(e));
        }

    }



}
