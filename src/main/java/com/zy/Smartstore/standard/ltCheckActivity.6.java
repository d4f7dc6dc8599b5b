package com.zy.Smartstore.standard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import com.zy.common.ApplicationController;
import com.zy.record.Checklist;
import com.zy.record.crm_car;
import com.zy.record.crm_customer;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;

import unnamed.ApiClient;
import unnamed.ChecklistEntity;
import unnamed.DebugLog;
import unnamed.ErrorLogger;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

//轮胎检查单
public class ltCheckActivity extends Activity  {
	/**
	 * Each position prefix (zq, yq, zh, yh, bt) has the same set of suffixes. Every box is sent
	 * under the key prefix_suffix in lower case, for example zqMsDm as zq_ms_dm.
	 */
	public CheckBox zqTy ,zqTyPd	,zqTyPg	,zqHw,zqHwDy16,	zqHwDy30,
            zqMs	,zqMsBt	,zqMsDm	,zqMsYmz	,zqMsTj	,zqMsJb	,zqMsLh	,zqMsLy	,zqMsGb	,zqMsZj,zqLg	,zqLgGs,zqLgYh,zqQmz	,zqQmzLh,zqQmzLq	,
    yqTy	,yqTyPd	,yqTyPg	,yqHw,yqHwDy16	,yqHwDy30	,yqMs,	yqMsBt,	yqMsDm	,yqMsYmz	,yqMsTj	,yqMsJb	,yqMsLh	,yqMsLy	,yqMsGb	,yqMsZj	,
    yqLg,	yqLgGs,	yqLgYh,	yqQmz,	yqQmzLh	,yqQmzLq	,zhTy,	zhTyPd,	zhTyPg	,zhHw	,zhHwDy16,	zhHwDy30	,zhMs	,zhMsBt	,zhMsDm	,zhMsYmz	,zhMsTj,	zhMsJb	,zhMsLh	,zhMsLy	,
    zhMsGb	,zhMsZj,	zhLg,	zhLgGs	,zhLgYh,	zhQmz	,zhQmzLh,	zhQmzLq	,yhTy,	yhTyPd	,yhTyPg,	yhHw	,yhHwDy16	,yhHwDy30	,yhMs	,yhMsBt,	yhMsDm	,yhMsYmz	,yhMsTj	,
    yhMsJb,	yhMsLh	,yhMsLy	,yhMsGb	,yhMsZj	,yhLg,	yhLgGs,	yhLgYh,	yhQmz,	yhQmzLh,	yhQmzLq	,btTy,	btTyPd,	btTyPg	,btHw,	btHwDy16,	btHwDy30,	btMs	,btMsBt	,btMsDm,
    btMsYmz,	btMsTj	,btMsJb	,btMsLh	,btMsLy	,btMsGb,	btMsZj	,btLg	,btLgGs	,btLgYh	,btQmz	,btQmzLh,	btQmzLq,
	zqMsSs	,zqMsZfcw,	yqMsSs	,yqMsZfcw,	zhMsSs,	zhMsZfcw,	yhMsSs	,yhMsZfcw,	btMsSs	,btMsZfcw,zqLgBx,yqLgBx,zhLgBx,yhLgBx,btLgBx;
	public CheckBox ltjyLtgh, ltghZq, ltghZh, ltghYq, ltghYh, ltghBt;
	public CheckBox ltjyLtxb, ltjySlhw, ltjyJcdph, ltjySldwjc, ltjySldw, ltjyGhqmz, ltjyZtyh, ltjyLgyh, ltjyLgxf, ltjyLggh, ltjyScfb, ltjyScpyh, ltjyMyltjc;

	public EditText regnoEdit, carMileEdit, customerNameEdit, mobileEdit, frameNoEdit, ccUserNamesEdit, jdUserNamesEdit, remarksEdit;
	public EditText insuranceMaturityEdit;
	public EditText zqTySz, yqTySz, zhTySz, yhTySz, btTySz;
	public Spinner dropdown1;
	public Spinner compulsoryInsurerSpinner, zqNfSpinner, yqNfSpinner, zhNfSpinner, yhNfSpinner;
    public File photoFile;
	public String signImagePath;
	public crm_customer customer ;
	public crm_car car;
	public Checklist checklist;
	/**
	 * This is read as a primitive in saveChecklist, so it must be set before a save.
	 */
	public Boolean carMode;
	/**
	 * A positive value means checklistRecord holds an existing local row to update. Zero or below
	 * means a new row is inserted.
	 */
	public long checklistId2;
	public String regNo ;
	public String ccUserEmpIds;
	public String jdUserEmpIds;
	public ChecklistEntity checklistRecord;
	/**
	 * Indexed by the position of compulsoryInsurerSpinner. Entry 0 is never read.
	 */
	public final String[] compulsoryInsurerNames;
	
	/** 生成检查单信息,并且保存 */
	@SuppressLint("SimpleDateFormat")
	public final void saveChecklist() {
		
		// fdata carries file paths for upload, and sdata carries the text fields, which are the
		// JSON body and the report text.
		Map < String, String > fdata = new HashMap<String, String>();
		Map < String, Object > sdata = new HashMap<String, Object>();		
		Boolean bNewRecord = false;
		
		// This runs before the plate check below, so the signature file is written even when the
		// save stops there. It sets photoFile, which sign_img and the local record read later.
		createSignImage(); // 创建签名影像文件
		String myString = buildInspectionReport(); // 创建检查单体检信息
		String insuranceCompany = getCompulsoryInsurerName();
		// An empty plate field is the only input that stops the save. The text is tested before
		// trimming, so a field of blanks passes.
		if (regnoEdit.getText().toString().length() == 0) {
			ServiceUtils.showNoticeToast(this, "请填写车牌号信息.");
			return;
		}
        String checkUser = "";
        try {
            checkUser = ServiceUtils.trimOrEmpty(ApiClient.getEmployeeId());
            String jsonbody = "{";
            // In car mode the id is always sent as "-1" instead of the checklist id. Even so,
            // checklist is still read further down for the car id, customer id and sign_kfname, so
            // it must be non-null in both modes. carMode is unboxed here, so a null value throws,
            // and the outer catch turns that into the failure toast.
            if(carMode){
                jsonbody += "\"id\":\"-1\"";
            }else{
                jsonbody += "\"id\":\""+ServiceUtils.trimOrEmpty(checklist.getId())+"\"";
            }
            // The keys "car" and "customer" are written twice at the top level of this body, here
            // and again at the end, and "regno" is written twice as well. This first car object
            // takes its id from car.getId(), and the later one takes it from checklist.getCarid().
            // With a JSON reader that keeps the last duplicate key, the later car and customer
            // objects and the upper-cased regno are the ones that count.
            jsonbody +=",\"car\"";
            jsonbody +=":{";
            jsonbody += "\"id\":\""+ServiceUtils.trimOrEmpty(this.car.getId())+"\"";
            jsonbody += ",\"regno\":\""+ServiceUtils.trimOrEmpty(regnoEdit.getText().toString()).toUpperCase()+"\"";
            jsonbody += ",\"insurance_maturity\":\""+ServiceUtils.trimOrEmpty(insuranceMaturityEdit.getText().toString().trim())+"\"";
            jsonbody += ",\"frameno\":\"" + ServiceUtils.escapeForScript(frameNoEdit.getText().toString().toUpperCase().trim())+"\"";
            // The car object sends carmile through trimOrZero, while the top-level carmile goes
            // through trimOrEmpty, so the two values can differ for the same input.
            jsonbody += ",\"carmile\":\"" + ServiceUtils.trimOrZero(carMileEdit.getText().toString().trim(),true)+"\"";
            jsonbody += ",\"brandid\":\"" + ServiceUtils.trimOrZero(car.getBrandid(),true)+"\"";
            jsonbody += ",\"brandname\":\"" + ServiceUtils.escapeForScript(car.getBrandname())+"\"";
            jsonbody += ",\"seriesid\":\"" + ServiceUtils.trimOrZero(car.getSeriesid(),true)+"\"";
            jsonbody += ",\"seriesname\":\"" + ServiceUtils.escapeForScript(car.getSeriesname())+"\"";
            jsonbody += ",\"modelsid\":\"" + ServiceUtils.trimOrZero(car.getModelsid(),true)+"\"";
            jsonbody += ",\"modelsname\":\"" + ServiceUtils.escapeForScript(car.getModelsname())+"\"";
            jsonbody += ",\"compulsory_insurancecom\":\""+insuranceCompany+"\"";
            jsonbody +="}";
            jsonbody +=",\"customer\"";
            jsonbody +=":{";
            jsonbody += "\"id\":\""+ServiceUtils.trimOrEmpty(this.customer.getId())+"\"";
            jsonbody += ",\"name\":\"" + ServiceUtils.trimOrEmpty(customerNameEdit.getText().toString())+"\"";
            jsonbody += ",\"mobile\":\"" + ServiceUtils.trimOrEmpty(mobileEdit.getText().toString())+"\"";
            jsonbody +="}";

            jsonbody += ",\"orgid\":\""+ServiceUtils.trimOrEmpty(ApiClient.storeCode)+"\"";
            // This first regno is not upper-cased. The repeat two keys later is upper-cased.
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

            // ryl sends the selected position of dropdown1, not its text. The four nf spinners
            // send their item text instead. If one of those spinners has no items,
            // getSelectedItem() is null, and the catch below reports a failed save.
            jsonbody += ",\"ryl\":\"" + dropdown1.getSelectedItemPosition()+"\"";
            jsonbody += ",\"zq_nf\":\"" + ServiceUtils.trimOrEmpty(zqNfSpinner.getSelectedItem().toString())+"\"";
            jsonbody += ",\"zh_nf\":\"" + ServiceUtils.trimOrEmpty(zhNfSpinner.getSelectedItem().toString())+"\"";
            jsonbody += ",\"yq_nf\":\"" + ServiceUtils.trimOrEmpty(yqNfSpinner.getSelectedItem().toString())+"\"";
            jsonbody += ",\"yh_nf\":\"" + ServiceUtils.trimOrEmpty(yhNfSpinner.getSelectedItem().toString())+"\"";
            jsonbody += ",\"zq_ty_sz\":\"" + ServiceUtils.trimOrEmpty(zqTySz.getText().toString())+"\"";
            jsonbody += ",\"zh_ty_sz\":\"" + ServiceUtils.trimOrEmpty(zhTySz.getText().toString())+"\"";
            jsonbody += ",\"yq_ty_sz\":\"" + ServiceUtils.trimOrEmpty(yqTySz.getText().toString())+"\"";
            jsonbody += ",\"yh_ty_sz\":\"" + ServiceUtils.trimOrEmpty(yhTySz.getText().toString())+"\"";
            jsonbody += ",\"bt_ty_sz\":\"" + ServiceUtils.trimOrEmpty(btTySz.getText().toString())+"\"";

            jsonbody += ",\"zq_lg_bx\":\"" + ServiceUtils.booleanToFlag(zqLgBx.isChecked())+"\"";
            jsonbody += ",\"yq_lg_bx\":\"" + ServiceUtils.booleanToFlag(yqLgBx.isChecked())+"\"";
            jsonbody += ",\"zh_lg_bx\":\"" + ServiceUtils.booleanToFlag(zhLgBx.isChecked())+"\"";
            jsonbody += ",\"yh_lg_bx\":\"" + ServiceUtils.booleanToFlag(yhLgBx.isChecked())+"\"";
            jsonbody += ",\"bt_lg_bx\":\"" + ServiceUtils.booleanToFlag(btLgBx.isChecked())+"\"";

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

            jsonbody += ",\"ltjy_ltgh\":\"" + ServiceUtils.booleanToFlag(ltjyLtgh.isChecked())+"\"";
            jsonbody += ",\"ltgh_zq\":\"" + ServiceUtils.booleanToFlag(ltghZq.isChecked())+"\"";
            jsonbody += ",\"ltgh_zh\":\"" + ServiceUtils.booleanToFlag(ltghZh.isChecked())+"\"";
            jsonbody += ",\"ltgh_yq\":\"" + ServiceUtils.booleanToFlag(ltghYq.isChecked())+"\"";
            jsonbody += ",\"ltgh_yh\":\"" + ServiceUtils.booleanToFlag(ltghYh.isChecked())+"\"";
            jsonbody += ",\"ltgh_bt\":\"" + ServiceUtils.booleanToFlag(ltghBt.isChecked())+"\"";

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
            // Every save from this screen sends checktype 3.
            jsonbody += ",\"checktype\":\"3\"";
            jsonbody += ",\"remarks\":\""+ServiceUtils.trimOrEmpty(remarksEdit.getText().toString().trim())+"\"";
            jsonbody += ",\"ccuserempids\":\""+ccUserEmpIds+"\"";
            jsonbody += ",\"ccusernames\":\""+ccUserNamesEdit.getText().toString().trim()+"\"";
            jsonbody += ",\"jduserempids\":\""+this.jdUserEmpIds+"\"";
            jsonbody += ",\"jdusernames\":\""+jdUserNamesEdit.getText().toString().trim()+"\"";
            // sign_kfname comes from the loaded checklist, not from any field on this screen.
            jsonbody += ",\"sign_kfname\":\""+ServiceUtils.trimOrEmpty(checklist.getSign_kfname())+"\"";
            jsonbody +=",\"car\"";
            jsonbody +=":{";
            // The second car and customer objects take their ids from checklist, not from the car
            // and customer fields.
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

            DebugLog.log("completeConfig jsonbody=["+jsonbody+"]");
            // There are three outcomes for sign_img. If a signature file exists, its path is sent.
            // If there is no file and sign_kfname is empty, the key is put with a null value. If
            // there is no file but sign_kfname is set, the key is left out of fdata entirely.
            if (this.photoFile != null && photoFile.exists()) {
                fdata.put("sign_img", photoFile.getAbsolutePath());
            } else {
                if(ServiceUtils.trimOrEmpty(checklist.getSign_kfname()).length() == 0 ) {
					fdata.put("sign_img", null);
				}
            }
            sdata.put("jsonbody", jsonbody);
            sdata.put("msg", myString);

            // In car mode the checklist is stored in the local database and no request is made.
            // The server request is used only when no DAO is available.
            if (carMode) {
            	AbstractDao<ChecklistEntity, ?> dao2;
                // If the first lookup throws, the database is initialised and the lookup is tried
                // once more. A second failure reaches the outer catch, which shows the failure
                // toast.
                try {
                	dao2 = ApplicationController.getInstance().getDaoSession().getChecklistEntityDao();
                } catch (Exception ex) {
                    ApplicationController.getInstance().initDatabase();
                    dao2 = ApplicationController.getInstance().getDaoSession().getChecklistEntityDao();
                }
                
                if(dao2!=null){
                	//保存到本地数据库
                	if (checklistId2 > 0) {
                		// The record stores the same body that would otherwise be sent, together
                		// with the current plate in upper case.
                		checklistRecord.setJsonBody(jsonbody);
                		checklistRecord.setRegNo(ServiceUtils.trimOrEmpty(regnoEdit.getText().toString().toUpperCase()));
                		// An empty string, not null, is stored when there is no signature file.
                		checklistRecord.setSignImagePath((photoFile != null && photoFile.exists()) ? photoFile.getAbsolutePath() :"");
                		checklistRecord.setStatus(0);
                		checklistRecord.setSyncFlag(0);
                		dao2.update(checklistRecord);
                	} else {
                		// This string holds only the month, day, hour and minute, with no year.
                		// createat keeps the full epoch milliseconds.
                		SimpleDateFormat fmt1 = new SimpleDateFormat("MM-dd HH:mm");
                		Long createat = System.currentTimeMillis();
                		// A null id lets greenDAO assign the key on insert.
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
                	ServiceUtils.showNoticeToast(this, "后台自动完成保存检查单......");
                	// Finishing and returning here skips the "submitting" toast further down,
                	// because the save in this branch is local only.
                	finish();
                	return;
                }else{
                	//提交到服务器
                	LoadingOverlay.view.setVisibility( View.VISIBLE );
                	// 1040 and the same path are passed on both request paths.
                	new RequestThread("/saveChecklistInfo.html", fdata, sdata, Integer.valueOf(1040), false).start();
                }
            } else {
                LoadingOverlay.view.setVisibility( View.VISIBLE );
            	// bNewRecord is never reassigned, so both request paths pass false.
            	new RequestThread("/saveChecklistInfo.html", fdata, sdata, Integer.valueOf(1040), bNewRecord).start();
            }
            // This toast is shown as soon as the request thread starts, before any reply arrives.
            // The outcome of the request itself is not handled in this method.
            ServiceUtils.showNoticeToast(this, "正在提交保存检查单......");
        } catch (Exception ex) {
            // This only covers exceptions thrown while building the body, storing locally or
            // starting the thread. Anything that fails inside RequestThread does not arrive here.
            LoadingOverlay.view.setVisibility( View.GONE );
            ServiceUtils.showNoticeToast(this,  "抱歉! 检查单保存不成功.");
            ErrorLogger.log("NTS", Log.getStackTraceString(ex));
        }
		
	}
	//获取强制保险厂商名称
	public final String getCompulsoryInsurerName() {
		// Position 0 counts as "nothing chosen" and gives an empty name. compulsoryInsurerNames is
		// indexed directly by spinner position, so it needs at least as many entries as the
		// spinner has items.
		if (compulsoryInsurerSpinner.getSelectedItemPosition()>0)
			return compulsoryInsurerNames[compulsoryInsurerSpinner.getSelectedItemPosition()];
		return "";
	}

    //创建签名文件影像
    public final void createSignImage() {
        // With no signature source the method returns early and photoFile keeps whatever value it
        // had before, including a file from an earlier save on this screen.
        if ( ServiceUtils.trimOrEmpty(signImagePath).length()==0) {
            return ;
        }
        // 创建一个图像文件名称
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        // The timestamp overwrites regNo and becomes the file name, in the form
        // yyyyMMddHHmmss_s.png, which is fourteen digits followed by "_s.png". Two saves within
        // the same second get the same name, so any existing file is deleted first.
        regNo = fmt.format(new Date(System.currentTimeMillis()));
        // The file goes to the public DCIM directory, not to app-private storage.
        File mCameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        try {
            this.photoFile = new File(mCameraDir,
                    regNo+"_s.png");
            if ( this.photoFile.exists()) {
                this.photoFile.delete();
            }
            // If creation fails, this is only logged, and photoFile still points at the path.
            this.photoFile.createNewFile();
        } catch (IOException ex) {
            DebugLog.log("signImage create Err.");
        }
        // 创建签字文件
        Bitmap datamap = ServiceUtils.decodeSampledFile(signImagePath, 100,50);
        // If decoding returns null, the empty file created above is left in place. exists() is
        // then true, so its path is still used as sign_img and as the stored image path.
        if (datamap != null) {
            FileOutputStream  signOut = null;
            try {
                // FileOutputStream creates the file if it is missing. If it cannot, the error is
                // only logged and the file stays empty.
                signOut = new FileOutputStream(photoFile);
                // PNG output is lossless, so the quality value of 100 has no effect on it.
                datamap.compress(Bitmap.CompressFormat.PNG, 100, signOut);
            } catch (FileNotFoundException ex) {
                DebugLog.log("signmap create Err.");
            } finally {
                try {
                    if (signOut != null) {
                        signOut.close();
                    }
                } catch (IOException ex){
                    // A failure to close the stream is ignored, and the method returns normally.
                    ;
                }
            }
        }

    }

}
