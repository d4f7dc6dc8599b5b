/*
 * Runs a vehicle damage check form: staff record car and owner details, tick damaged body parts
 * and other check items, pick a fuel level, an insurer and staff, capture a customer signature,
 * and save. A new checklist starts with a car lookup screen whose plate number drives a car info
 * request, and the reply fills the form from crm_car and crm_customer; an existing checklist
 * passed in the intent fills the form directly. Worker threads post replies to a main-thread
 * Handler keyed by request code, and onServerResult dispatches them. Saving builds a JSON string
 * by hand: new checklists go to a local greenDAO table, others are posted as a multipart request.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.Smartstore.R;
import com.zy.Smartstore.display_emp_user_info;
import com.zy.Smartstore.queryUserCar;
import com.zy.adapter.JSONHelper;
import com.zy.common.ApplicationController;
import com.zy.record.CarRecord;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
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
import unnamed.MaskTransformationMethod;
import unnamed.ResultCallback;
import unnamed.ServiceUtils;
import unnamed.SignatureDialog;

public class bpCheckActivity extends Activity {
	/**
	 * Name of the private preferences file that onCreate opens and hands to
	 * ServiceUtils.restoreSession before any request is made.
	 */
	private final String prefsName = "settings";
	private SharedPreferences prefs;

	/**
	 * One timestamp shared by every debounced action: startCarQuery allows a new launch after 2000
	 * ms, while the staff fields, the sign button and the brand field wait 3000 ms. Because they
	 * share it, tapping one of them also blocks the others for that window.
	 */
	private long lastClickTime = 0;
	/**
	 * Passed to the lookup screen as bEditRegno; it becomes true once the plate field is touched
	 * and nothing shown here sets it back.
	 */
	private Boolean editRegno = false;
	/**
	 * Read from the bCreateNew extra; it picks lookup versus direct fill in onCreate and fillForm,
	 * an id of -1 in the JSON, and local storage versus a server post in saveChecklist.
	 */
	private Boolean createNew = false;
	/**
	 * Either a fresh Checklist or the one passed in the intent; its id decides whether saving is
	 * offered, and fillForm writes carid and customerid into it for new checklists.
	 */
	private Checklist checklist;
	/**
	 * When greater than zero, saveChecklist updates draftChecklist in the local table instead of
	 * inserting a new row.
	 */
	private long checklistId = 0;
	private ChecklistEntity draftChecklist;
	/**
	 * Both start as empty objects so that saveChecklist can call their getters before any lookup
	 * reply arrives; the 1057 reply replaces both and the brand picker (1071) replaces crmCar.
	 */
	private crm_car crmCar = new crm_car();
	private crm_customer crmCustomer = new crm_customer();

	private TextView titleView;
	EditText regnoInput;
	EditText carBrandInput;
	EditText usernameInput;
	EditText mobileInput;
	EditText frameNoInput;
	EditText intimeInput;
	EditText carMileInput;
	EditText insuranceMaturityInput;
	Spinner insurerSpinner;
	Spinner fuelSpinner;
	EditText ccuserInput;
	EditText jduserInput;
	EditText remarksInput;
	/**
	 * Operator list from the 1041 reply, kept so later taps on the staff fields open the picker
	 * without another request.
	 */
	private JSONArray userArray = new JSONArray();
	/**
	 * True once the operator list has loaded; pendingUserLoad asks onServerResult to open the
	 * picker as soon as the list arrives.
	 */
	private Boolean peopleLoaded = false;
	private Boolean pendingUserLoad = false;
	/**
	 * Set by the touch handler to tell the 1043 result which field to fill: true for ccuser, false
	 * for jduser.
	 */
	private Boolean selectingCcuser = false;
	/**
	 * Comma-joined employee ids built in onActivityResult; saveChecklist sends them as
	 * ccuserempids and jduserempids while names are read from the visible fields.
	 */
	private String ccuserIds = "";
	private String ccuserNames = "";
	private String jduserIds = "";
	private String jduserNames = "";

	private TextView saveButton; // 保存按钮
	private TextView closeButton; // 关闭按钮

	/**
	 * The first 26 boxes after noInsuranceCheck map to bp_* fields and feed
	 * buildDamageDescription; the ten boxes from insuranceDocsBox on map to bpwcj_* fields.
	 * noInsuranceCheck shows the inverse of the stored isntsinsurance flag.
	 */
	private CheckBox noInsuranceCheck, leftFrontDoorBox, rightFrontDoorBox,
			leftRearDoorBox, rightRearDoorBox, leftFrontFenderBox,
			rightFrontFenderBox, leftRearFenderBox, rightRearFenderBox,
			leftSkirtBox, rightSkirtBox, leftFrontHubBox, rightFrontHubBox, leftRearHubBox,
			rightRearHubBox, leftMirrorBox, rightMirrorBox,
			leftHeadlightBox, rightHeadlightBox, leftFogLampBox,
			rightFogLampBox, frontBumperBox, rearBumperBox, hoodBox,
			trunkLidBox, frontWindowGlassBox, rearWindowGlassBox, roofBox, luggageRackBox,
			insuranceDocsBox, structureBox, paintSurfaceBox, dealerServiceBox, chassisBox, spareTireBox, keyBox, 
			instrumentPanelBox, meterBox, documentBox;

	/**
	 * signFile is the PNG written by saveSignImage at save time and attached as sign_img;
	 * signBitmap is the last drawing from SignatureDialog; signText holds the path
	 * saveSignBitmapToFile returned, and while it is empty saveSignImage does nothing.
	 */
	private File signFile;
	private String signFileName;
	private Bitmap signBitmap;
	private String signText = "";

	/**
	 * Built as a field, so it binds to the main thread's looper when the activity is constructed;
	 * RequestThread and HttpRequestThread post to it and every reply is handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// String.valueOf turns a null obj into the text null, which is not empty, so such a
			// reply passes the empty check and then fails JSON parsing.
			String response = String.valueOf(msg.obj).trim();
			onServerResult(response, msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * The selected position, not the text, is saved as ryl: choosing 3/4 (index 4) stores "4", and
	 * fillForm selects index 4 again when loading.
	 */
	private final String[] fuelOptions = { " ", "0", "1/4", "1/2", "3/4", "1" };
	List<String> fuelList = new ArrayList<String>();
	private ArrayAdapter<String> fuelAdapter;

	/**
	 * Index 0 is a placeholder that getSelectedInsurer turns into an empty string; any other
	 * choice is sent as its display text.
	 */
	private final String[] insurerOptions = { "请选择", "人保", "华安", "利宝",
			"大地", "阳光", "平安", "太平洋", "中华联合", "都邦", "中银", "中国人寿", "太平", "其它" };
	List<String> insurerList = new ArrayList<String>();
	private ArrayAdapter<String> insurerAdapter;

	/**
	 * Order matters here: the session is restored before requests can start, checklist is set
	 * before its id is read, and every view is looked up before listeners are attached or the form
	 * is filled.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bp_check);

		prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
		ServiceUtils.restoreSession(prefs);

		Intent activityIntent = this.getIntent();

		// With bCreateNew false the Checklist extra is required, since its id is read a few lines
		// down.
		createNew = activityIntent.getBooleanExtra("bCreateNew", false);
		String regNo = activityIntent.getStringExtra("regno");
		if (createNew) {
			checklist = new Checklist();
		} else {
			checklist = (Checklist) activityIntent.getSerializableExtra("Checklist");
		}

		titleView = (TextView) this.findViewById(R.id.main_title);
		
		// 输入框
		regnoInput = (EditText) findViewById(R.id.regno);
		carBrandInput = (EditText) findViewById(R.id.carbrand);
		usernameInput = (EditText) findViewById(R.id.username);
		mobileInput = (EditText) findViewById(R.id.mobile);
		frameNoInput = (EditText) findViewById(R.id.frameno);
		intimeInput = (EditText) findViewById(R.id.intime);
		carMileInput = (EditText) findViewById(R.id.carmile);
		insuranceMaturityInput = (EditText) findViewById(R.id.insurance_maturity);
		insurerSpinner = (Spinner) findViewById(R.id.sp_header_insurancecom);
		fuelSpinner = (Spinner) findViewById(R.id.sp_header_fuel);
		ccuserInput = (EditText) findViewById(R.id.ccuser);
		jduserInput = (EditText) findViewById(R.id.jduser);
		remarksInput = (EditText) findViewById(R.id.remarks);
		
		noInsuranceCheck = (CheckBox) this.findViewById(R.id.cb_isntsbx);

		leftFrontDoorBox = (CheckBox) this.findViewById(R.id.bp_zqm);
		rightFrontDoorBox = (CheckBox) this.findViewById(R.id.bp_yqm);
		leftRearDoorBox = (CheckBox) this.findViewById(R.id.bp_zhm);
		rightRearDoorBox = (CheckBox) this.findViewById(R.id.bp_yhm);

		leftFrontFenderBox = (CheckBox) this.findViewById(R.id.bp_zqyzb);
		rightFrontFenderBox = (CheckBox) this.findViewById(R.id.bp_yqyzb);
		leftRearFenderBox = (CheckBox) this.findViewById(R.id.bp_zhyzb);
		rightRearFenderBox = (CheckBox) this.findViewById(R.id.bp_yhyzb);

		leftSkirtBox = (CheckBox) this.findViewById(R.id.bp_zcxq);
		rightSkirtBox = (CheckBox) this.findViewById(R.id.bp_ycxq);

		leftFrontHubBox = (CheckBox) this.findViewById(R.id.bp_zqlg);
		rightFrontHubBox = (CheckBox) this.findViewById(R.id.bp_yqlg);
		leftRearHubBox = (CheckBox) this.findViewById(R.id.bp_zhlg);
		rightRearHubBox = (CheckBox) this.findViewById(R.id.bp_yhlg);

		leftMirrorBox = (CheckBox) this.findViewById(R.id.bp_zhsj);
		rightMirrorBox = (CheckBox) this.findViewById(R.id.bp_yhsj);

		leftHeadlightBox = (CheckBox) this.findViewById(R.id.bp_zqdd);
		rightHeadlightBox = (CheckBox) this.findViewById(R.id.bp_yqdd);

		leftFogLampBox = (CheckBox) this.findViewById(R.id.bp_zqwd);
		rightFogLampBox = (CheckBox) this.findViewById(R.id.bp_yqwd);

		frontBumperBox = (CheckBox) this.findViewById(R.id.bp_qg);
		rearBumperBox = (CheckBox) this.findViewById(R.id.bp_hg);

		hoodBox = (CheckBox) this.findViewById(R.id.bp_jg);
		trunkLidBox = (CheckBox) this.findViewById(R.id.bp_hbg);
		frontWindowGlassBox = (CheckBox) this.findViewById(R.id.bp_qdbl);
		rearWindowGlassBox = (CheckBox) this.findViewById(R.id.bp_hdbl);
		
		roofBox = (CheckBox) this.findViewById(R.id.bp_cd);
		luggageRackBox = (CheckBox) this.findViewById(R.id.bp_xlj);
		

		insuranceDocsBox = (CheckBox) this.findViewById(R.id.bpwcj_bxxzl);
		structureBox = (CheckBox) this.findViewById(R.id.bpwcj_jggg);
		dealerServiceBox = (CheckBox) this.findViewById(R.id.bpwcj_4s);
		chassisBox = (CheckBox) this.findViewById(R.id.bpwcj_dd);
		paintSurfaceBox = (CheckBox) this.findViewById(R.id.bpwcj_pymd);
		instrumentPanelBox = (CheckBox) this.findViewById(R.id.bpwcj_msj);
		meterBox = (CheckBox) this.findViewById(R.id.bpwcj_bfb);
		documentBox = (CheckBox) this.findViewById(R.id.bpwcj_xc);
		spareTireBox = (CheckBox) this.findViewById(R.id.bpwcj_bwx);
		keyBox = (CheckBox) this.findViewById(R.id.bpwcj_kl);

		closeButton = (TextView) findViewById(R.id.close);
		saveButton = (TextView) this.findViewById(R.id.save);
		signButton = (Button) this.findViewById(R.id.btnSign);
		signImage = (ImageView) findViewById(R.id.imgSign);
		signImageView = (NetworkImageView) findViewById(R.id.networkImageView);

        // A positive id hides the save button and leaves save, the sign button and the signature
        // image without listeners, so a stored checklist can be viewed here but not submitted
        // again.
        if ( Integer.valueOf(checklist.getId().toString())  > 0)
        {
            saveButton.setVisibility(View.GONE); 

        }
        else
        {
            saveButton.setVisibility(View.VISIBLE); 
        	saveButton.setOnTouchListener(touchListener);
    		signButton.setOnClickListener(clickListener);
    		signImage.setOnTouchListener(touchListener);
        }
        
        // 事件监听
		regnoInput.setOnTouchListener(touchListener);
		closeButton.setOnTouchListener(touchListener);
		ccuserInput.setOnTouchListener(touchListener);
		jduserInput.setOnTouchListener(touchListener);
		// These two use click listeners, which fire once per tap, unlike the touch listeners above
		// that see every touch event.
		insuranceMaturityInput.setOnClickListener(clickListener);
		carBrandInput.setOnClickListener(clickListener);

        // The transformation changes only what is drawn; getText still returns the full frame
        // number that saveChecklist sends.
        frameNoInput.setTransformationMethod(new MaskTransformationMethod());
        
		// For a new checklist the form stays empty until the lookup screen returns and the 1057
		// reply arrives; any exception from either start-up path is only logged under bpCheck.
		try {
			if (createNew) {
				startCarQuery(regNo);
			} else {
				fillForm(checklist);
			}
		} catch (Exception e) {
			ErrorLogger.logError("bpCheck", Log.getStackTraceString(e));
		}
	}

	/**
	 * Builds a new adapter from options each time and selects inOptionIndex; the loop only matches
	 * an index within 0..length-1, so an out-of-range index leaves the first item selected. The
	 * adapter parameter is not assigned.
	 */
	public void setupSpinner(String[] options, ArrayAdapter<String> adapter,
			Spinner sp, int inOptionIndex) {
		// create a list of items for the spinner.
		List<String> list = Arrays.asList(options);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_select_item_low, list);

		// drop down
		dataAdapter
				.setDropDownViewResource(R.layout.spinner_drop_down_adapter_low);
		sp.setAdapter(dataAdapter);

		for (int i = 0; i < options.length; i++) {
			if (i == inOptionIndex) {
				sp.setSelection(i);
			}
		}
	}

	/**
	 * Only the exact text "1" checks the box; any other value, "0" included, unchecks it. selVal
	 * must not be null.
	 */
	public void setCfield(CheckBox cb, String selVal) {
		cb.setChecked(selVal.equals("1"));
	}

	/**
	 * Runs from onCreate for an existing checklist and again from each 1057 reply for a new one.
	 * It clears the shared static staff lists, resets the insurer spinner with no selection, fills
	 * header fields from the checklist or from crmCar and crmCustomer, and then sets every check
	 * box and the fuel spinner from the checklist in both cases.
	 */
	private void fillForm(Checklist checklist) {
		// 清空人员列表
		jdServiceRecordItem.tmpUserITEMS.clear();
		jdServiceRecordItem.userITEMS.clear();

		setupInsurerSpinner(insurerOptions, "");

		if (!createNew) {

			regnoInput.setText(ServiceUtils.trimOrEmpty(checklist.getRegno()));
			carBrandInput.setText(ServiceUtils.trimOrEmpty(checklist
					.getBrandname()));
			carMileInput.setText(ServiceUtils.trimOrEmpty(checklist
					.getCarmile()));
			frameNoInput.setText(ServiceUtils.trimOrEmpty(checklist
					.getFrameno()));
			intimeInput.setText(ServiceUtils.formatShortDateTime(
					checklist.getChecktime(), false));

			titleView.setText(ServiceUtils.trimOrEmpty(checklist.getRegno()));
			
            // 人员
			ccuserIds = ServiceUtils.trimOrEmpty(checklist.getCcuserempids());
			ccuserInput.setText(ServiceUtils.trimOrEmpty(checklist
					.getCcusernames()));
			jduserIds = ServiceUtils.trimOrEmpty(checklist.getJduserempids());
			jduserInput.setText(ServiceUtils.trimOrEmpty(checklist
					.getJdusernames()));

			remarksInput.setText(ServiceUtils.trimOrEmpty(checklist.getRemarks()));

			// 保险到期日
			insuranceMaturityInput.setText(ServiceUtils.toMonthDay(checklist.getInsurance_maturity()));

			// The stored flag is the inverse of the box: isntsinsurance "1" leaves
			// noInsuranceCheck unchecked and any other value checks it.
			if (ServiceUtils.trimOrEmpty(checklist.getIsntsinsurance()).equals("1")) 
			{
				noInsuranceCheck.setChecked(false);
			}
			else
			{
				noInsuranceCheck.setChecked(true);
			}		
			
			// 是否显示签名
			if (ServiceUtils.trimOrEmpty(checklist.getSign_kfname()).length() > 0) 
			{
				// sign_kfname is used as a path relative to the server's base address.
				String signPath =  "http://app.service.example:82" + checklist
						.getSign_kfname();
				signImageView.setImageUrl(signPath, ApplicationController.getInstance().getImageLoader());
				signImageView.setVisibility(View.VISIBLE);

				// not show sign button
				signButton.setVisibility(View.GONE);
				signImage.setVisibility(View.GONE);

				// 脱敏显示姓名和手机号
				usernameInput.setText(ServiceUtils.maskFirstChar(checklist.getName()));
				mobileInput.setText(ServiceUtils.maskMiddle(checklist.getMobile()));
			} 
			else 
			{
				signImageView.setVisibility(View.GONE);

				// show sign button
				signButton.setVisibility(View.VISIBLE);
				signImage.setVisibility(View.GONE);

				// Without a stored signature the name and mobile are shown in full and the sign
				// button is offered.
				usernameInput.setText(ServiceUtils.trimOrEmpty(checklist.getName()));
				mobileInput.setText(ServiceUtils.trimOrEmpty(checklist.getMobile()));
			}

			// 保险公司
			setupInsurerSpinner(insurerOptions, ServiceUtils.trimOrEmpty(checklist.getInsurancecom()));
		} 
		else 
		{
			// New checklist: values come from the looked-up car and customer instead of the
			// checklist.
			if (null != crmCar)
			{

				regnoInput.setText(ServiceUtils.trimOrEmpty(crmCar.getRegno()));
				carBrandInput.setText(ServiceUtils.trimOrEmpty(crmCar.getBrandname()));
				carMileInput.setText(ServiceUtils.trimOrEmpty(crmCar.getCarmile()));
				frameNoInput.setText(ServiceUtils.trimOrEmpty(crmCar.getFrameno()));

				// 保险到期日
				insuranceMaturityInput.setText(ServiceUtils.toMonthDay(crmCar.getInsurance_maturity()));
				
				// The box is left unchecked only when both the compulsory insurance number and the
				// maturity date are non-empty; a car with a number but no date shows as uninsured.
				if (ServiceUtils.trimOrEmpty(crmCar.getCompulsory_insuranceno()).length() > 0
						&& ServiceUtils.trimOrEmpty(crmCar.getInsurance_maturity()).length() > 0) 
				{
					// 有交强险
					noInsuranceCheck.setChecked(false);
				} 
				else 
				{
                    // 无交强险
					noInsuranceCheck.setChecked(true);
				}

				// Copying the ids into checklist matters because saveChecklist sends
				// checklist.getCarid() and getCustomerid() in the second car and customer objects
				// and in carid.
				checklist.setCarid(crmCar.getId());

				// 保险公司
				setupInsurerSpinner(insurerOptions, ServiceUtils.trimOrEmpty(crmCar.getCompulsory_insurancecom()));
			}
			
			if (null != crmCustomer)
			{
				usernameInput.setText(ServiceUtils.trimOrEmpty(crmCustomer.getName()));
				mobileInput.setText(ServiceUtils.trimOrEmpty(crmCustomer.getMobile()));
				
				checklist.setCustomerid(crmCustomer.getId());
			}
		}

		// 左前门
		setCfield(leftFrontDoorBox, ServiceUtils.defaultZero(checklist.getBp_zqm()));
		// 右前门
		setCfield(rightFrontDoorBox, ServiceUtils.defaultZero(checklist.getBp_yqm()));
		// 左后门
		setCfield(leftRearDoorBox, ServiceUtils.defaultZero(checklist.getBp_zhm()));
		// 右后门
		setCfield(rightRearDoorBox, ServiceUtils.defaultZero(checklist.getBp_yhm()));
		
		// 左前翼子板
		setCfield(leftFrontFenderBox, ServiceUtils.defaultZero(checklist.getBp_zqyzb()));
		// 右前翼子板
		setCfield(rightFrontFenderBox, ServiceUtils.defaultZero(checklist.getBp_yqyzb()));
		// 左后翼子板
		setCfield(leftRearFenderBox, ServiceUtils.defaultZero(checklist.getBp_zhyzb()));
		// 右后翼子板
		setCfield(rightRearFenderBox, ServiceUtils.defaultZero(checklist.getBp_yhyzb()));
		
		// 左前下裙
		setCfield(leftSkirtBox, ServiceUtils.defaultZero(checklist.getBp_zcxq()));
		// 右前下裙
		setCfield(rightSkirtBox, ServiceUtils.defaultZero(checklist.getBp_ycxq()));
		
		// 左前轮毂
		setCfield(leftFrontHubBox, ServiceUtils.defaultZero(checklist.getBp_zqlg()));
		// 右前轮毂
		setCfield(rightFrontHubBox, ServiceUtils.defaultZero(checklist.getBp_yqlg()));
		// 左后轮毂
		setCfield(leftRearHubBox, ServiceUtils.defaultZero(checklist.getBp_zhlg()));
		// 右后轮毂
		setCfield(rightRearHubBox, ServiceUtils.defaultZero(checklist.getBp_yhlg()));
		
		// 左后视镜
		setCfield(leftMirrorBox, ServiceUtils.defaultZero(checklist.getBp_zhsj()));
		// 右后视镜
		setCfield(rightMirrorBox, ServiceUtils.defaultZero(checklist.getBp_yhsj()));
		
		// 左前大灯
		setCfield(leftHeadlightBox, ServiceUtils.defaultZero(checklist.getBp_zqdd()));
		// 右前大灯
		setCfield(rightHeadlightBox, ServiceUtils.defaultZero(checklist.getBp_yqdd()));

		// 左前雾灯
		setCfield(leftFogLampBox, ServiceUtils.defaultZero(checklist.getBp_zqwd()));
		// 右前雾灯
		setCfield(rightFogLampBox, ServiceUtils.defaultZero(checklist.getBp_yqwd()));
		
		// 前杠
		setCfield(frontBumperBox, ServiceUtils.defaultZero(checklist.getBp_qg()));
		// 后杠
		setCfield(rearBumperBox, ServiceUtils.defaultZero(checklist.getBp_hg()));
		
		// 机盖
		setCfield(hoodBox, ServiceUtils.defaultZero(checklist.getBp_jg()));
		// 后备盖
		setCfield(trunkLidBox, ServiceUtils.defaultZero(checklist.getBp_hbg()));
		
		// 前挡风玻璃
		setCfield(frontWindowGlassBox, ServiceUtils.defaultZero(checklist.getBp_qdbl()));
		// 后挡风玻璃
		setCfield(rearWindowGlassBox, ServiceUtils.defaultZero(checklist.getBp_hdbl()));
		
		// 车顶
		setCfield(roofBox, ServiceUtils.defaultZero(checklist.getBp_cd()));
		// 行李架
		setCfield(luggageRackBox, ServiceUtils.defaultZero(checklist.getBp_xlj()));
		
		
		// The bpwcj_* boxes are restored the same way but are not listed in
		// buildDamageDescription.
		setCfield(insuranceDocsBox, ServiceUtils.defaultZero(checklist
				.getBpwcj_bxxzl()));
		setCfield(structureBox, ServiceUtils.defaultZero(checklist
				.getBpwcj_jggg()));
		setCfield(paintSurfaceBox, ServiceUtils.defaultZero(checklist
				.getBpwcj_pymd()));
		setCfield(dealerServiceBox, ServiceUtils.defaultZero(checklist
				.getBpwcj_4s()));
		setCfield(chassisBox, ServiceUtils.defaultZero(checklist
				.getBpwcj_dd()));
		setCfield(spareTireBox, ServiceUtils.defaultZero(checklist
				.getBpwcj_bwx()));
		setCfield(keyBox, ServiceUtils.defaultZero(checklist
				.getBpwcj_kl()));
		setCfield(instrumentPanelBox, ServiceUtils.defaultZero(checklist
				.getBpwcj_msj()));
		setCfield(meterBox, ServiceUtils.defaultZero(checklist
				.getBpwcj_bfb()));
		setCfield(documentBox, ServiceUtils.defaultZero(checklist
				.getBpwcj_xc()));

		// 燃油量
		setupSpinner(fuelOptions, fuelAdapter, fuelSpinner,
				Integer.valueOf(ServiceUtils.defaultZero(checklist
						.getRyl())));
	}

	

	/**
	 * Runs on the main thread for every reply. It hides the loading overlay first so that even
	 * ignored replies clear it, drops empty replies except for 1040, and swallows any other
	 * exception in the outer catch.
	 */
	private void onServerResult(String response, Integer requestCode) {
		LoadingOverlay.overlay.setVisibility(View.GONE);
		// Example: an empty 1041 reply returns here quietly, while an empty 1040 reply goes on to
		// show the no-response notice.
		if (response.length() == 0 && requestCode != 1040) {
			return;
		}
		boolean isSuccess = true;
		try {
			switch (requestCode) {

            // Car info reply: on IsError false, Data becomes crmCar and the first entry of
            // Data.customers becomes crmCustomer; an IsError true reply changes nothing and shows
            // nothing.
            case 1057:                                 
            	try {
        			JSONObject object = new JSONObject(response);

        			// 是否有错
        			isSuccess = !object.getBoolean("IsError");

        			if (isSuccess) {
        				// 车辆信息
        				JSONObject data = object.getJSONObject("Data");
        				crmCar = JSONHelper
        						.parseObject(data, crm_car.class);

        				// 车主信息
        				JSONArray customerObjects = data
        						.getJSONArray("customers");
        				// A car with no customers gets a blank customer, so fillForm clears the
        				// name and mobile fields instead of keeping old values.
        				if (customerObjects.length() > 0) {
        					crmCustomer = (crm_customer) JSONHelper.parseObject(
        							(JSONObject) customerObjects.opt(0),
        							crm_customer.class);
        				} else {
        					crmCustomer = new crm_customer();
        				}
        				
                        // 更新界面
        				fillForm(checklist);

        			}
        		} catch (JSONException e) {
        			ServiceUtils.showNoticeToast(bpCheckActivity.this,
        					"服务端返回数据异常.");

        		}

        	break;

			// Save reply: success shows a notice and closes the activity; failure keeps the form
			// open and shows the server's Message text.
			case 1040:
				if (response.length() == 0) {
					ServiceUtils.showNoticeToast(bpCheckActivity.this,
							"服务端没有响应,确定网络正常的情况下,请重新提交.");
					break;
				}

				try {
					JSONObject object = new JSONObject(response);

					// 是否有错
					isSuccess = !object.getBoolean("IsError");

					if (isSuccess) {
						ServiceUtils.showNoticeToast(bpCheckActivity.this,
								"检查单信息提交成功.");
						finish();
					}
					else
					{
						ServiceUtils.showNoticeToast(bpCheckActivity.this,
								"检查单信息提交失败," + object.getString("Message") + ".");	
					}
				} catch (JSONException e) {
					ServiceUtils.showNoticeToast(bpCheckActivity.this,
							"服务端返回数据异常.");				
				}

				break;

			// Operator list reply: Rows is cached and, if a staff field was tapped while loading,
			// the picker opens now.
			case 1041:
				DebugLog.log("人员列表信息 response=[" + response + "]");
				try {
					JSONObject object = new JSONObject(response);

					// 是否有错
					isSuccess = !object.getBoolean("IsError");

					if (isSuccess) {
						this.peopleLoaded = true;
						userArray = object.getJSONArray("Rows");
						if (pendingUserLoad) {
							pendingUserLoad = false;
							this.loadUserList();
						}
					} else {
						// On this path pendingUserLoad stays set, so a later successful load would
						// open the picker without a new tap.
						ServiceUtils.showNoticeToast(bpCheckActivity.this,
								"抱歉,获取人员信息不成功!");
					}

				} catch (JSONException e) {
					// 失败
					pendingUserLoad = false;
					ServiceUtils.showNoticeToast(bpCheckActivity.this,
							"抱歉,获取人员信息不成功!");

				}

				break;
			}
		} catch (Exception e) {

		}
		LoadingOverlay.overlay.setVisibility(View.GONE);
	}

	/**
	 * Worker thread for this activity's own requests; the reply text goes to the handler with what
	 * set to the request code.
	 */
	private class RequestThread extends Thread {
		  private Integer requestCode;
          private String path;
          private String params;
          
          private Map<String, String> formFields;
          private Map<String, String> jsonFields;


		/**
		 * Used for plain requests: path and params go to ApiClient.sendRequest.
		 */
		public RequestThread(String action, String p, Integer rc) {
			path = action;
			params = p;
			requestCode = rc;
		}
		
		
		/**
		 * Used for saving: jsonFields carry jsonbody and msg, formFields carry sign_img.
		 */
		public RequestThread(String action, Map<String, String> formFields, Map<String, String> jsonFields, Integer rc, Boolean sign) {
			this.formFields = formFields;		
			this.jsonFields = jsonFields;
			
			this.path = action;
		
			requestCode = rc;
		}

		@Override
		public void run() {

			Message m = handler.obtainMessage();
			m.what = requestCode;

            // Every code except 1040 goes through sendRequest; a MalformedURLException leaves obj
            // null, which the handler sees as the text null.
            if(requestCode != 1040)
            {
				try {
					m.obj = ApiClient.sendRequest(path,
							params, "", requestCode);
				} catch (MalformedURLException e) {

				}
            }
            else
            {
				// The 1040 URL is built from ApiClient.storeCode and ApiClient.signKey, so path is
				// not part of it.
				String url = "http://app.service.example:82/api/" + ApiClient.storeCode
						+ "/saveChecklistInfo.html?sign=" + ApiClient.signKey;

				m.obj = ApiClient.postMultipart(url, jsonFields, formFields);

            }

			handler.sendMessage(m);
			super.run();
		}
	}

	/**
	 * Replaces insurerList and insurerAdapter on every call, which drops the earlier selection;
	 * fillForm depends on this by calling it with an empty value first and with the stored insurer
	 * afterwards.
	 */
	private void setupInsurerSpinner(String[] options, String inOptionVal) {
		// create a list of items for the spinner.
		insurerList = Arrays.asList(options);

		insurerAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_select_item_low, insurerList);

		// drop down
		insurerAdapter
				.setDropDownViewResource(R.layout.spinner_drop_down_adapter_low);
		insurerSpinner.setAdapter(insurerAdapter);

		// 选择项
		if (ServiceUtils.trimOrEmpty(inOptionVal).length() > 0) {
			for (int i = 0; i < insurerOptions.length; i++) {
				if (insurerOptions[i].equals(inOptionVal)) {
					insurerSpinner.setSelection(i);
				}
			}

		}
	}

	@Override
	public Resources getResources() {
		// Every resource lookup of this activity, layout inflation included, goes through
		// DisplayScaler.scale with 1280.
		return DisplayScaler.scale(super.getResources(), 1280);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);

		// resultCode is not checked: any result from these screens is used as long as it carries
		// the expected data.
		switch (requestCode) {
			// Lookup screen returned: the chosen plate is shown and a getCarInfo request (1057)
			// starts, whose reply refills the form in onServerResult.
			case 1034:
				if (result == null || result.getExtras() == null) {
					break;
				}
				String s = result.getExtras().getString("carregno");
				// A result without a carregno extra makes s null and throws here.
				String regno = ServiceUtils.trimOrEmpty(s.toString().trim());
				
				regnoInput.setText(regno);
				
	            Thread thread = null;
	    		try 
	    		{	
		            // The plate is URL-encoded so characters outside ASCII reach the query string
		            // intact; UTF-8 is a charset every Java platform must provide, so the encoding
		            // exception does not occur in practice.
		            thread = new HttpRequestThread("/getCarInfo.html", "&carregno="
		            		+ URLEncoder.encode(regno, "utf-8"), 1057, handler);
	    		} 
	    		catch (UnsupportedEncodingException e2) 
	    		{
			
				}
	    		
	    		thread.start();
				break;
				
			// Brand picker returned: the whole crmCar is replaced by the picked car, so its brand,
			// series and model ids are the ones saveChecklist sends; a missing extra is ignored by
			// the empty catch.
			case 1071:
				try
				{
					crm_car pickedCar = (crm_car)result.getSerializableExtra("Crmcar");
					carBrandInput.setText(pickedCar.getBrandname());
					crmCar = pickedCar;
				}
				catch(Exception e)
				{
					
				}
				break;
				
			// Staff picker returned: the chosen entries in the shared static userITEMS list are
			// joined into id and name strings.
			case 1043:
				String strCcuserIds = "";
				String strCcuserNames = "";
				
				// 转换 人员id
				Boolean bf2 = false;
				// Example: picks with empid 7 and name A, then empid 9 and name B, give ids "7,9"
				// and names "A,B"; no picks give two empty strings, which clear the target field.
				for (int i = 0; i < jdServiceRecordItem.userITEMS.size(); i++)
				{
					if (bf2)
					{
						strCcuserIds = strCcuserIds + ",";
						strCcuserNames = strCcuserNames + ",";
					}
					
					strCcuserIds = strCcuserIds
							+ ServiceUtils.trimOrEmpty(jdServiceRecordItem.userITEMS
									.get(i).getEmpid());

					strCcuserNames = strCcuserNames
							+ ServiceUtils.trimOrEmpty(jdServiceRecordItem.userITEMS
									.get(i).getEmpname());

					bf2 = true;
				}
				
				// selectingCcuser, set when the field was touched, decides which pair of fields
				// takes the result.
				if (this.selectingCcuser)
				{
					ccuserIds = strCcuserIds;
                    ccuserNames = strCcuserNames;
					ccuserInput.setText(strCcuserNames);
				}
				else
				{
					jduserIds = strCcuserIds;
					jduserNames = strCcuserNames;
					jduserInput.setText(strCcuserNames);
				}

			break;
				
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the same confirmation as the close button instead of leaving at once.
		confirmClose();
	}
	
	// 录入车牌号码
		private void startCarQuery(String inVal) {
			// Example: a call 1500 ms after the last debounced action does nothing; after 2000 ms
			// it opens the lookup screen and restarts the window.
			if (System.currentTimeMillis() - lastClickTime > 2000) {
				lastClickTime = System.currentTimeMillis();
				Intent intent = new Intent(bpCheckActivity.this,
						queryUserCar.class);

				// A non-blank argument wins over the field, so onCreate can pass the plate from
				// the intent while a touch on the field passes an empty string to use the current
				// text.
				String regNo = inVal.trim().length() > 0 ? inVal : regnoInput
						.getText().toString();

				intent.putExtra("regno", regNo.trim());
				intent.putExtra("bEditRegno", editRegno);

				startActivityForResult(intent, 1034);
			}
		}
		
		/**
		 * Shared by several views and runs for every touch event, down, move and up alike, not
		 * only taps; the time windows in the staff branches limit how often those act.
		 */
		private View.OnTouchListener touchListener = new View.OnTouchListener() {
			DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(bpCheckActivity.this);
			protected Intent intent = new Intent();

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					Thread thread;

					switch (v.getId()) {
	
                    
                    // 录入人员
					case R.id.jduser:
						// userITEMS is cleared on every touch, even inside the time window, so the
						// 1043 result only holds picks from the next picker session.
						jdServiceRecordItem.userITEMS.clear();
						
						selectingCcuser = false;
						
						if (System.currentTimeMillis() - lastClickTime > 3000) {
							lastClickTime = System.currentTimeMillis();

							// 如果多次点击联系人则直接启动列表
							if (peopleLoaded) {
								loadUserList();
							} else {
								pendingUserLoad = true;
								thread = new RequestThread(
										"/GetChecklistOperator.html",
										"",
										1041);
								thread.start();
							}
						}
						break;

					// 录入人员
					case R.id.ccuser:
						jdServiceRecordItem.userITEMS.clear();
						
						selectingCcuser = true;
						
						if (System.currentTimeMillis() - lastClickTime > 3000) {
							lastClickTime = System.currentTimeMillis();

							// 如果多次点击联系人则直接启动列表
							if (peopleLoaded) {
								loadUserList();
							} else {
								pendingUserLoad = true;
								thread = new RequestThread(
										"/GetChecklistOperator.html",
										"",
										1041);
								thread.start();
							}
						}
						break;
						
					case R.id.regno:
						editRegno = true;
						startCarQuery("");
						break;

					// 关闭
					case R.id.close:
						confirmClose();

						break;

					// Saving runs only after the confirm button of this dialog; cancel just
					// dismisses it.
					case R.id.save:
						dialogBuilder.setTitle("提示");
						dialogBuilder.setMessage("确认提交保存检查单?");
						dialogBuilder.setLeftButton("取消", new DialogInterface.OnClickListener() {

					        public void onClick(DialogInterface dialog, int which) {
						        	dialog.dismiss();
						        	}
						         });

					   dialogBuilder.setRightButton("确认",
						   new DialogInterface.OnClickListener() {
	
 				        		   public void onClick(DialogInterface dialog, int which) {
 				        			  saveChecklist();

							        	dialog.dismiss();
							         	}
							        });

					        dialogBuilder.create().show();
					        break;

					// Touching the captured signature asks whether to sign again; yes reopens the
					// signature dialog and replaces signBitmap and signText.
					case R.id.imgSign:
						DialogHelper.DialogBuilder signDialogBuilder = new DialogHelper.DialogBuilder(bpCheckActivity.this);
						signDialogBuilder.setTitle("提示");
						signDialogBuilder.setMessage("是否重新签名？");
						signDialogBuilder.setLeftButton("是", new DialogInterface.OnClickListener() {

					        public void onClick(DialogInterface dialog, int which) {
					        	showSignDialog();

					        	dialog.dismiss();
					        	}
					         });

					   signDialogBuilder.setMiddleButton("否",
						   new DialogInterface.OnClickListener() {

				        		   public void onClick(DialogInterface dialog, int which) {

							        	dialog.dismiss();
							         	}
							        });

					        signDialogBuilder.create();
					        signDialogBuilder.create().show();
					        break;
					}
				} catch (Exception ex) {
				}

				return false;
			}
		};
		
		
		
		
		/**
		 * Runs on the main thread from the save dialog. The signature file is written before the
		 * plate check, then the JSON body is assembled by string concatenation with text fields
		 * passed through jsonText or ServiceUtils.escapeForScript. New checklists are stored
		 * locally and the activity closes; others are posted as request 1040 and close when the
		 * reply reports success.
		 */
		private void saveChecklist()
		{
			Map<String, String> formParams = new HashMap<String, String>();
            Map<String, String> jsonParams = new HashMap<String, String>();
    		Boolean bf2 = false; 

            // 保存签名
			saveSignImage();
            
			// 破损描述
			String s =  buildDamageDescription();

			// 保险公司
			String insurerSelectedValue = this.getSelectedInsurer();

			// An empty plate stops the save with a notice; nothing else is validated before
			// building the body.
			if (regnoInput.getText().toString().length() 	== 0) 
			{
				ServiceUtils.showNoticeToast(bpCheckActivity.this,
						"请填写车牌号信息.");
				return;
			}

			// 提交到服务器
			try {
				String userid = ServiceUtils.trimOrEmpty(ApiClient.getEmployeeId());
				
				// jsonbody
				String jsonBody = "";
		        // A new checklist is sent with id -1; an existing one sends its own id.
		        if (createNew)
		        {
        			// 检查单 id
					jsonBody = "{";
					jsonBody = jsonBody + "\"id\":\"-1\"";
		        }
		        else
		        {
		        	jsonBody = "{";
					jsonBody = jsonBody + "\"id\":\""
							+ ServiceUtils.trimOrEmpty(checklist.getId()) + "\"";
		        }
				
				// The body carries car and customer objects twice: this first pair takes ids from
				// crmCar and crmCustomer, the later pair takes them from checklist, and several
				// top-level keys such as regno also repeat.
				jsonBody = jsonBody + ",\"car\"";
				jsonBody = jsonBody + ":{";
				jsonBody = jsonBody + "\"id\":\""
						+ ServiceUtils.trimOrEmpty(crmCar.getId()) + "\"";

				// The plate is upper-cased in the car objects but sent as typed in the first
				// top-level regno.
				jsonBody = jsonBody + ",\"regno\":\""
						+ jsonText(ServiceUtils.trimOrEmpty(regnoInput.getText().toString())
								.toUpperCase()) + "\"";
				jsonBody = jsonBody + ",\"insurance_maturity\":\""
						+ jsonText(ServiceUtils.trimOrEmpty(insuranceMaturityInput.getText().toString()
								.trim())) + "\"";

				jsonBody = jsonBody + ",\"frameno\":\""
						+ ServiceUtils.escapeForScript(frameNoInput.getText()
								.toString().toUpperCase().trim()) + "\"";
				jsonBody = jsonBody + ",\"carmile\":\""

				+ jsonText(ServiceUtils.trimOrZero(carMileInput.getText().toString()
						.trim(), true)) 
				
 				+ "\"";

 				jsonBody = jsonBody + ",\"brandid\":\""
						+ ServiceUtils.trimOrZero(crmCar.getBrandid(), true) + "\"";
 				
				jsonBody = jsonBody + ",\"brandname\":\""
						+ ServiceUtils.escapeForScript(crmCar.getBrandname()) + "\"";

 				jsonBody = jsonBody + ",\"seriesid\":\""
						+ ServiceUtils.trimOrZero(crmCar.getSeriesid(), true) + "\"";
 				
				jsonBody = jsonBody + ",\"seriesname\":\""
						+ ServiceUtils.escapeForScript(crmCar.getSeriesname()) + "\"";
 				
  				jsonBody = jsonBody + ",\"modelsid\":\""
						+ ServiceUtils.trimOrZero(crmCar.getModelsid(), true) + "\"";
  				
				jsonBody = jsonBody + ",\"modelsname\":\""
						+ ServiceUtils.escapeForScript(crmCar.getModelsname()) + "\"";				
				
				
				// 车险公司
				jsonBody = jsonBody + ",\"compulsory_insurancecom\":\""
						+ insurerSelectedValue + "\"";
				
				jsonBody = jsonBody + "}";

				// customer
				jsonBody = jsonBody + ",\"customer\"";
				jsonBody = jsonBody + ":{";
				jsonBody = jsonBody + "\"id\":\""
						+ ServiceUtils.trimOrEmpty(crmCustomer.getId()) + "\"";
				jsonBody = jsonBody + ",\"name\":\""
						+ jsonText(ServiceUtils.trimOrEmpty(usernameInput.getText()
								.toString())) + "\"";
				jsonBody = jsonBody + ",\"mobile\":\""
						+ jsonText(ServiceUtils.trimOrEmpty(mobileInput.getText()
								.toString())) + "\"";

				jsonBody = jsonBody + "}";

				
				// 机构
				jsonBody = jsonBody + ",\"orgid\":\""
						+ ServiceUtils.trimOrEmpty(ApiClient.storeCode) + "\"";
				// regno
				jsonBody = jsonBody + ",\"regno\":\""
						+ jsonText(ServiceUtils.trimOrEmpty(regnoInput.getText().toString()))
						+ "\"";
				// userid
				jsonBody = jsonBody + ",\"checkuser\":\"" + userid + "\"";

				// username
				jsonBody = jsonBody + ",\"username\":\""
						+ jsonText(ServiceUtils.trimOrEmpty(usernameInput.getText().toString()))
						+ "\"";
				// mobile
				jsonBody = jsonBody + ",\"mobile\":\""
						+ jsonText(ServiceUtils.trimOrEmpty(mobileInput.getText().toString()))
						+ "\"";

				// car
				jsonBody = jsonBody + ",\"carid\":\""
						+ ServiceUtils.trimOrEmpty(checklist.getCarid()) + "\"";

				jsonBody = jsonBody + ",\"regno\":\""
						+ jsonText(ServiceUtils.trimOrEmpty(regnoInput.getText().toString())
								.toUpperCase()) + "\"";
				jsonBody = jsonBody + ",\"insurance_maturity\":\""
						+ jsonText(ServiceUtils.trimOrEmpty(insuranceMaturityInput.getText().toString()
								.trim())) + "\"";
				jsonBody = jsonBody + ",\"frameno\":\""
						+ ServiceUtils.escapeForScript(frameNoInput.getText()
								.toString().toUpperCase().trim()) + "\"";
				jsonBody = jsonBody + ",\"carmile\":\""
						+ jsonText(ServiceUtils.trimOrEmpty(carMileInput.getText().toString()
								.trim())) + "\"";
		
				
				// 燃油量
				jsonBody = jsonBody + ",\"ryl\":\""
				+ fuelSpinner.getSelectedItemPosition() + "\"";

				// 车险公司
				jsonBody = jsonBody + ",\"compulsory_insurancecom\":\""
						+ insurerSelectedValue + "\"";
				
				
 				// car
 				jsonBody = jsonBody + ",\"brandid\":\""
						+ ServiceUtils.trimOrZero(crmCar.getBrandid(), true) + "\"";
				jsonBody = jsonBody + ",\"brandname\":\""
						+ ServiceUtils.escapeForScript(crmCar.getBrandname()) + "\"";
				
				jsonBody = jsonBody + ",\"seriesid\":\""
						+ ServiceUtils.trimOrZero(crmCar.getSeriesid(), true) + "\"";
				jsonBody = jsonBody + ",\"seriesname\":\""
						+ ServiceUtils.escapeForScript(crmCar.getSeriesname()) + "\"";
  				
				jsonBody = jsonBody + ",\"modelsid\":\""
						+ ServiceUtils.trimOrZero(crmCar.getModelsid(), true) + "\"";				
				jsonBody = jsonBody + ",\"modelsname\":\""
						+ ServiceUtils.escapeForScript(crmCar.getModelsname()) + "\"";
		
				// BP部位
				// 左前门
				jsonBody = jsonBody + ",\"bp_zqm\":\""
				+ ServiceUtils.booleanToFlag(leftFrontDoorBox.isChecked()) + "\"";
				// 右前门
				jsonBody = jsonBody + ",\"bp_yqm\":\""
				+ ServiceUtils.booleanToFlag(rightFrontDoorBox.isChecked()) + "\"";
				// 左后门
				jsonBody = jsonBody + ",\"bp_zhm\":\""
				+ ServiceUtils.booleanToFlag(leftRearDoorBox.isChecked()) + "\"";
				// 右后门
				jsonBody = jsonBody + ",\"bp_yhm\":\""
				+ ServiceUtils.booleanToFlag(rightRearDoorBox.isChecked()) + "\"";
				
				// 左前翼子板
				jsonBody = jsonBody + ",\"bp_zqyzb\":\""
				+ ServiceUtils.booleanToFlag(leftFrontFenderBox.isChecked()) + "\"";
				// 右前翼子板
				jsonBody = jsonBody + ",\"bp_yqyzb\":\""
				+ ServiceUtils.booleanToFlag(rightFrontFenderBox.isChecked()) + "\"";
				// 左后翼子板
				jsonBody = jsonBody + ",\"bp_zhyzb\":\""
				+ ServiceUtils.booleanToFlag(leftRearFenderBox.isChecked()) + "\"";
				// 右后翼子板
				jsonBody = jsonBody + ",\"bp_yhyzb\":\""
				+ ServiceUtils.booleanToFlag(rightRearFenderBox.isChecked()) + "\"";
				
				// 左前下裙
				jsonBody = jsonBody + ",\"bp_zcxq\":\""
				+ ServiceUtils.booleanToFlag(leftSkirtBox.isChecked()) + "\"";
				// 右前下裙
				jsonBody = jsonBody + ",\"bp_ycxq\":\""
				+ ServiceUtils.booleanToFlag(rightSkirtBox.isChecked()) + "\"";
				
				// 左前轮毂
				jsonBody = jsonBody + ",\"bp_zqlg\":\""
				+ ServiceUtils.booleanToFlag(leftFrontHubBox.isChecked()) + "\"";
				// 右前轮毂
				jsonBody = jsonBody + ",\"bp_yqlg\":\""
				+ ServiceUtils.booleanToFlag(rightFrontHubBox.isChecked()) + "\"";
				// 左后轮毂
				jsonBody = jsonBody + ",\"bp_zhlg\":\""
				+ ServiceUtils.booleanToFlag(leftRearHubBox.isChecked()) + "\"";
				// 右后轮毂
				jsonBody = jsonBody + ",\"bp_yhlg\":\""
				+ ServiceUtils.booleanToFlag(rightRearHubBox.isChecked()) + "\"";
				
				// 左后视镜
				jsonBody = jsonBody + ",\"bp_zhsj\":\""
				+ ServiceUtils.booleanToFlag(leftMirrorBox.isChecked()) + "\"";
				// 右后视镜
				jsonBody = jsonBody + ",\"bp_yhsj\":\""
				+ ServiceUtils.booleanToFlag(rightMirrorBox.isChecked()) + "\"";
				
				// 左前大灯
				jsonBody = jsonBody + ",\"bp_zqdd\":\""
				+ ServiceUtils.booleanToFlag(leftHeadlightBox.isChecked()) + "\"";
				// 右前大灯
				jsonBody = jsonBody + ",\"bp_yqdd\":\""
				+ ServiceUtils.booleanToFlag(rightHeadlightBox.isChecked()) + "\"";

				// 左前雾灯
				jsonBody = jsonBody + ",\"bp_zqwd\":\""
				+ ServiceUtils.booleanToFlag(leftFogLampBox.isChecked()) + "\"";
				// 右前雾灯
				jsonBody = jsonBody + ",\"bp_yqwd\":\""
				+ ServiceUtils.booleanToFlag(rightFogLampBox.isChecked()) + "\"";
				
				// 前杠
				jsonBody = jsonBody + ",\"bp_qg\":\""
				+ ServiceUtils.booleanToFlag(frontBumperBox.isChecked()) + "\"";
				// 后杠
				jsonBody = jsonBody + ",\"bp_hg\":\""
				+ ServiceUtils.booleanToFlag(rearBumperBox.isChecked()) + "\"";
				
				// 机盖
				jsonBody = jsonBody + ",\"bp_jg\":\""
				+ ServiceUtils.booleanToFlag(hoodBox.isChecked()) + "\"";
				// 后备盖
				jsonBody = jsonBody + ",\"bp_hbg\":\""
				+ ServiceUtils.booleanToFlag(trunkLidBox.isChecked()) + "\"";
				
				// 前挡风玻璃
				jsonBody = jsonBody + ",\"bp_qdbl\":\""
				+ ServiceUtils.booleanToFlag(frontWindowGlassBox.isChecked()) + "\"";
				// 后挡风玻璃
				jsonBody = jsonBody + ",\"bp_hdbl\":\""
				+ ServiceUtils.booleanToFlag(rearWindowGlassBox.isChecked()) + "\"";
				
				// 车顶
				jsonBody = jsonBody + ",\"bp_cd\":\""
				+ ServiceUtils.booleanToFlag(roofBox.isChecked()) + "\"";
				// 行李架
				jsonBody = jsonBody + ",\"bp_xlj\":\""
				+ ServiceUtils.booleanToFlag(luggageRackBox.isChecked()) + "\"";		
				
				
				jsonBody = jsonBody + ",\"bpwcj_bxxzl\":\""
						+ ServiceUtils.booleanToFlag(insuranceDocsBox.isChecked())
						+ "\"";
				jsonBody = jsonBody + ",\"bpwcj_jggg\":\""
						+ ServiceUtils.booleanToFlag(structureBox.isChecked())
						+ "\"";
				jsonBody = jsonBody + ",\"bpwcj_pymd\":\""
						+ ServiceUtils.booleanToFlag(paintSurfaceBox.isChecked())
						+ "\"";
				jsonBody = jsonBody + ",\"bpwcj_4s\":\""
						+ ServiceUtils.booleanToFlag(dealerServiceBox
								.isChecked()) + "\"";
				jsonBody = jsonBody + ",\"bpwcj_dd\":\""
						+ ServiceUtils.booleanToFlag(chassisBox.isChecked())
						+ "\"";
				jsonBody = jsonBody + ",\"bpwcj_bwx\":\""
						+ ServiceUtils.booleanToFlag(spareTireBox.isChecked())
						+ "\"";
				jsonBody = jsonBody + ",\"bpwcj_kl\":\""
						+ ServiceUtils.booleanToFlag(keyBox.isChecked())
						+ "\"";
				jsonBody = jsonBody + ",\"bpwcj_msj\":\""
						+ ServiceUtils.booleanToFlag(instrumentPanelBox.isChecked())
						+ "\"";
				jsonBody = jsonBody + ",\"bpwcj_bfb\":\""
						+ ServiceUtils.booleanToFlag(meterBox.isChecked())
						+ "\"";
				jsonBody = jsonBody + ",\"bpwcj_xc\":\""
						+ ServiceUtils.booleanToFlag(documentBox.isChecked())
						+ "\"";

				// checktype
				jsonBody = jsonBody + ",\"checktype\":\"" + 2 + "\"";

				String remark = ServiceUtils.trimOrEmpty(remarksInput.getText()
						.toString().trim());
				jsonBody = jsonBody + ",\"remarks\":\"" + jsonText(remark) + "\"";
				
				// Ids are inserted as stored, while names come from the visible fields and are
				// escaped.
				jsonBody = jsonBody + ",\"ccuserempids\":\"" + ccuserIds 
						+ "\"";
				
				jsonBody = jsonBody + ",\"ccusernames\":\"" + jsonText(ccuserInput.getText().toString().trim()) 
						+ "\"";

				
				jsonBody = jsonBody + ",\"jduserempids\":\"" + jduserIds 
						+ "\"";
				
				jsonBody = jsonBody + ",\"jdusernames\":\"" + jsonText(jduserInput.getText().toString().trim())
						+ "\"";

				// The existing server signature path is sent back unchanged; a new signature
				// travels as the sign_img file instead.
				jsonBody = jsonBody
						+ ",\"sign_kfname\":\""
						+ ServiceUtils.trimOrEmpty(checklist
								.getSign_kfname()) + "\"";

				// car
				jsonBody = jsonBody + ",\"car\"";
				jsonBody = jsonBody + ":{";
				jsonBody = jsonBody
						+ "\"id\":\""
						+ ServiceUtils.trimOrEmpty(checklist
								.getCarid()) + "\"";
				jsonBody = jsonBody + ",\"regno\":\""
						+ jsonText(ServiceUtils.trimOrEmpty(regnoInput.getText().toString())
								.toUpperCase()) + "\"";
				jsonBody = jsonBody + ",\"insurance_maturity\":\""
						+ jsonText(ServiceUtils.trimOrEmpty(insuranceMaturityInput.getText().toString()
								.trim())) + "\"";
				jsonBody = jsonBody + ",\"frameno\":\""
						+ ServiceUtils.escapeForScript(frameNoInput.getText().toString()
								.trim()) + "\"";
				jsonBody = jsonBody + ",\"carmile\":\""
						+ jsonText(ServiceUtils.trimOrEmpty(carMileInput.getText().toString().trim())) 
						+ "\"";

				jsonBody = jsonBody + "}";

				// customer
				jsonBody = jsonBody + ",\"customer\"";
				jsonBody = jsonBody + ":{";
				jsonBody = jsonBody
						+ "\"id\":\""
						+ ServiceUtils.trimOrEmpty(checklist
								.getCustomerid()) + "\"";
				jsonBody = jsonBody + ",\"username\":\""
						+ jsonText(ServiceUtils.trimOrEmpty(usernameInput.getText().toString()))
						+ "\"";
				jsonBody = jsonBody + ",\"mobile\":\""
						+ jsonText(ServiceUtils.trimOrEmpty(mobileInput.getText().toString())) + "\"";
				jsonBody = jsonBody + "}";
				jsonBody = jsonBody + "}";

				DebugLog.log("completeConfig jsonbody=[" + jsonBody + "]");

				// sign_img gets the new signature file when one exists; without one it is put with
				// a null value only if the checklist has no stored signature, and left out
				// otherwise.
				File file = signFile;
				if (file != null && file.exists()) 
				{
					formParams.put("sign_img", file.getAbsolutePath());
				}
				else
				{
		            if (ServiceUtils.trimOrEmpty(checklist.getSign_kfname()).length() == 0)
		            {
		            	formParams.put("sign_img", null);
		            }
				}

				// msg carries the damage description built earlier; it is empty when no body part
				// was ticked.
				jsonParams.put("jsonbody", jsonBody);
				jsonParams.put("msg", s);
				
				// New checklists are not posted here: they are written to the local
				// ChecklistEntity table with the store code and sign key, and the activity closes.
				if (createNew)
				{
					// 本地保存
					AbstractDao<ChecklistEntity, Long> abstractDao = null;
					try 
					{
			        	// If the DAO lookup throws, the database is initialised and the lookup
			        	// retried; a second failure reaches the outer catch and shows the failure
			        	// notice.
			        	abstractDao = ApplicationController.getInstance().getDaoSession().getNsChecklistDao();
					} 
					catch (Exception e) 
					{
				         // 初始化数据库后重试
				         ApplicationController.getInstance().initDatabase();
				         abstractDao = ApplicationController.getInstance().getDaoSession().getNsChecklistDao();
					}

					if (abstractDao != null) 
					{
						// Updates the existing draft row instead of inserting; postflag and
						// failedtimes go back to 0 so the row is treated as unsynced again.
						if (checklistId > 0)
						{
							draftChecklist.setJsonbody(jsonBody);
			
							draftChecklist.setCarregno(
									ServiceUtils.trimOrEmpty(regnoInput.getText()
											.toString().toUpperCase()));
							
			                draftChecklist.setSignImage(file != null && file.exists() ? file.getAbsolutePath() : "");
							draftChecklist.setPostflag(0);
                        
							draftChecklist.setFailedtimes(0); // 未同步
							abstractDao.update(draftChecklist);	
							
						}
						else
						{
							// The entry time is stored only as month, day, hour and minute, while
							// ts keeps the full epoch milliseconds.
							SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
                            Long  ts = System.currentTimeMillis();

    						abstractDao.insert(new ChecklistEntity(
    								null,
    								
    								// 车牌号
    								ServiceUtils.trimOrEmpty(regnoInput.getText().toString().toUpperCase()),
    								
    								// 录入时间
    								formatter.format(new Date()),
    								
    								// json包
    								jsonBody,
    								
    								// 签名图片路径
    								file != null && file.exists() ? file.getAbsolutePath() : "",
    	
                                    ApiClient.storeCode,
                                    ApiClient.signKey,
                                    
                                   0, 
                                   
                                   // time
                                   ts,

                                   // 同步标记
                                   0,
                                   
                                   // 简述
                                   s));
						}
                        ServiceUtils.showNoticeToast(bpCheckActivity.this, "后台自动完成保存检查单......");
						finish();
						return;
					}
					else
					{
                        // Reached only if no DAO could be obtained without an exception: the
                        // checklist is then posted directly as 1040.
                        LoadingOverlay.overlay.setVisibility(View.VISIBLE);
                        // 1040 服务器提交
    					new RequestThread(
    							"/saveChecklistInfo.html", formParams, jsonParams,
    							1040, false).start();
					}
					
				}
				else
				{
                    // The overlay shown here is hidden by onServerResult when the 1040 reply
                    // arrives.
                    LoadingOverlay.overlay.setVisibility(View.VISIBLE);
                    // 1040
					new RequestThread(
							"/saveChecklistInfo.html", formParams, jsonParams,
							1040, bf2).start();
				}
				
			
				// Shown only on the posting paths, since the local-save path returns before
				// reaching it.
				ServiceUtils.showNoticeToast(bpCheckActivity.this, "正在提交保存检查单......");
			} catch (Exception e) {
				LoadingOverlay.overlay.setVisibility(View.GONE);
				ServiceUtils.showNoticeToast(bpCheckActivity.this,
						"抱歉! 检查单保存不成功.");
				ErrorLogger.logError("NTS", Log.getStackTraceString(e));
			}

		}
		
		/**
		 * Writes signBitmap as a full-quality PNG into the public DCIM folder under the current
		 * epoch milliseconds, for example DCIM/1700000000000.png. The path is returned even if
		 * writing fails, because fileName is set before any I/O.
		 */
		private String saveSignBitmapToFile() 
		{
		    String fileName = "";
		    ByteArrayOutputStream fos = null;

		    try 
		    {
		        // 存放照片的文件夹   
		        String imgDir = Environment.getExternalStoragePublicDirectory(
		        	Environment.DIRECTORY_DCIM).toString() + File.separator;
		        fileName = imgDir + System.currentTimeMillis() + ".png";

		        fos = new ByteArrayOutputStream();
		        // Compressing into memory first means the file is only opened once the PNG bytes
		        // exist.
		        signBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); // 把位图输出到字节流
		        byte[] imgData = fos.toByteArray();

		        if (imgData != null) 
		        {
		            File f = null;
		            try 
		            {
		                f = new File(fileName);
		                // A same-named file from an earlier call in the same millisecond is
		                // deleted before the new one is created.
		                if (f.exists()) 
		                {
		                    f.delete();
		                }

		                f.createNewFile();

		            } catch (IOException e) {
		                DebugLog.log("image save error.");
		            }

		            try (FileOutputStream fout = new FileOutputStream(f)) {
		                fout.write(imgData);
		            }
		        }
		    } 
		    catch (IOException e) {
		        DebugLog.log("Signname Err.");
		    } finally {
		        if (fos != null) {
		            try {
		                fos.close();
		            } catch (IOException e) {
		                DebugLog.log("Signname Err.");
		            }
		        }
		    }

		    return fileName;
		}
		
		
		/**
		 * Escapes a value for use inside a hand-written JSON string literal: JSONObject.quote
		 * escapes quotes, backslashes and control characters and wraps the result in quotes, which
		 * the substring removes. Example: He said "hi" becomes He said \"hi\".
		 */
		private String jsonText(String value)
		{
			String quoted = JSONObject.quote(value);
			return quoted.substring(1, quoted.length() - 1);
		}
		
		private String getSelectedInsurer() 
		{
			String rtnInsurer = "";
			// Position 0 is the placeholder, so no choice yields an empty insurer in the body.
			if (insurerSpinner.getSelectedItemPosition() > 0) {
				rtnInsurer = insurerOptions[insurerSpinner
						.getSelectedItemPosition()];
			}

			return rtnInsurer;
		}
		
		/**
		 * Lists the ticked body-part boxes in a fixed order, numbered from 1. The separator is the
		 * two characters backslash and n, not a newline, so the text already contains a JSON-style
		 * escape. Example: left front door and hood ticked give the header, then \n[1] with the
		 * door, then \n[2] with the hood.
		 */
		private String buildDamageDescription() 
		{

			String sb = "检查发现有伤部位:";
			int itemsIndex = 1;

			if (this.leftFrontDoorBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 左前门";
			}
			
			if (this.rightFrontDoorBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 右前门";
			}
			
			if (this.leftRearDoorBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 左后门";
			}
			
			if (this.rightRearDoorBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 右后门";
			}
			
			
			if (this.leftFrontFenderBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 左前翼子板";
			}
			
			if (this.rightFrontFenderBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 右前翼子板";
			}
			
			if (this.leftRearFenderBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 左后翼子板";
			}
			
			if (this.rightRearFenderBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 右后翼子板";
			}
			
			
			if (this.leftSkirtBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 左前下裙";
			}
			
			if (this.rightSkirtBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 右前下裙";
			}
			
			
			if (this.leftFrontHubBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 左前轮毂";
			}
			
			if (this.rightFrontHubBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 右前轮毂";
			}
			
			if (this.leftRearHubBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 左后轮毂";
			}
			
			if (this.rightRearHubBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 右后轮毂";
			}
			
			if (this.leftMirrorBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 左后视镜";
			}
			
			if (this.rightMirrorBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 右后视镜";
			}
			
			if (this.leftHeadlightBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 左前大灯";
			}
			
			if (this.rightHeadlightBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 右前大灯";
			}
			
			if (this.leftFogLampBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 左前雾灯";
			}
			
			if (this.rightFogLampBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 右前雾灯";
			}
			
			if (this.frontBumperBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 前杠";
			}
			
			if (this.rearBumperBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 后杠";
			}
			
			if (this.hoodBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 机盖";
			}
			
			if (this.trunkLidBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 后备盖";
			}
			
			if (this.frontWindowGlassBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 前档玻璃";
			}
			
			if (this.rearWindowGlassBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 后档玻璃";
			}
			
			if (this.roofBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 车顶";
			}
			
			if (this.luggageRackBox.isChecked()) 
			{
				sb = sb + "\\n[" + itemsIndex++ + "] 行李架";
			}

			
			// 没有勾选任何部位时返回空串
			if (itemsIndex == 1)
			{
				sb = "";
			}
			
			return sb;
		}
		
		
		/**
		 * Assigned in onCreate; signImageView shows a signature already stored on the server,
		 * signImage a new one captured on this device.
		 */
		protected Button signButton;
		protected ImageView signImage;
		NetworkImageView signImageView;
		
		// 相同的id事件响应
		public final View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				// 签名
				case R.id.btnSign:
					if (System.currentTimeMillis() - lastClickTime > 3000) {
						lastClickTime = System.currentTimeMillis();

						showSignDialog();
					}
					break;
				case R.id.insurance_maturity:
					// The picker writes the chosen date straight into the field, which
					// saveChecklist later reads as insurance_maturity.
					ServiceUtils.showDatePicker(bpCheckActivity.this,
							insuranceMaturityInput);
					break;
				case R.id.carbrand:
					if (System.currentTimeMillis() - lastClickTime > 3000) {
						lastClickTime = System.currentTimeMillis();

						// The brand screen gets an empty CarRecord, the current crmCar and
						// bCarinfo true; its result comes back as request 1071.
						Intent intent = new Intent(bpCheckActivity.this,
								carBrandSettingActivity.class);
						Bundle bundle = new Bundle();

						CarRecord carRecord = new CarRecord();
						bundle.putSerializable("CarRecord", carRecord);
						bundle.putSerializable("CrmCar", crmCar);
						bundle.putBoolean("bCarinfo", true);
						intent.putExtras(bundle);

						startActivityForResult(intent, 1071);
					}

					break;
				}
			}
		};
		
		private void showSignDialog() {
			// The callback receives the drawn Bitmap, writes it to a file at once and keeps that
			// path in signText, then shows the new image in place of the sign button and any
			// server image.
			new SignatureDialog(this, new ResultCallback() {
				@Override
				public void onResult(Object data) {
					signBitmap = (Bitmap) data;
					signText = saveSignBitmapToFile();

					signImage.setImageBitmap(signBitmap);
					signButton.setVisibility(View.GONE);
					signImageView.setVisibility(View.GONE);
					signImage.setVisibility(View.VISIBLE);
				}

			}).show();
		}
		
		// 保存签名到本地文件
		private void saveSignImage() {

			// 是否有效的签名串
			if (ServiceUtils.trimOrEmpty(signText).length() == 0) {
				// Without a captured signature, signFile keeps its earlier value, so a signature
				// written by an earlier save is still attached.
				return;
			}

			// The file is named from the save time as yyyyMMddHHmmss_s.png in the public DCIM
			// folder and becomes signFile, which saveChecklist attaches.
			signFileName = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date(System.currentTimeMillis()));

			File fileDir = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM);

			try {
				// The file is created before the bitmap is decoded, so it exists even when
				// decoding returns null below.
				signFile = new File(fileDir, signFileName + "_s.png");
				if (signFile.exists()) {
					signFile.delete();
				}

				signFile.createNewFile();

			} catch (IOException e) {
				DebugLog.log("signImage create Err.");
			}

			// 取得签名位图
			Bitmap bitmap = ServiceUtils.decodeSampledFile(
					signText, 100, 50);
			// The image is read back from the file saveSignBitmapToFile wrote and written again as
			// PNG into signFile.
			if (bitmap == null) {
				return;
			}

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(signFile);
				// 以png格式存储
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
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

		/**
		 * Converts the cached operator rows into the shared static tmpUserITEMS list and opens the
		 * staff picker for request 1043, whose result onActivityResult reads from userITEMS. A
		 * JSONException stops the conversion partway, and the picker still opens with the rows
		 * converted so far.
		 */
		private void loadUserList() {
			try {

				// 转换数据
				jdServiceRecordItem.tmpUserITEMS.clear();
				jdUserRecord userRecord = null;
				for (int i = 0; i < userArray.length(); i++) {
					userRecord = (jdUserRecord) JSONHelper.parseObject(
							(JSONObject) userArray.opt(i), jdUserRecord.class);

					jdServiceRecordItem.tmpUserITEMS.add(userRecord);
				}

			} catch (JSONException ex) {
			}

			Intent intent = new Intent(bpCheckActivity.this,
					display_emp_user_info.class);

			startActivityForResult(intent, 1043);
		}
		
		/**
		 * Used by both the close button and back; confirming finishes the activity without saving,
		 * and cancel keeps the form as it is.
		 */
		private void confirmClose()
		{
	        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(this);
	        dialogBuilder.setTitle("提示");
	        dialogBuilder.setMessage("确认关闭检查单?");
	        dialogBuilder.setLeftButton("取消", new DialogInterface.OnClickListener()
	        {

	            public void onClick(DialogInterface dialog, int which)
	            {

	                dialog.dismiss();
	            }
	        });

	        dialogBuilder.setRightButton("确认",
	            new DialogInterface.OnClickListener()
	            {

	                public void onClick(DialogInterface dialog, int which)
	                {

	                    dialog.dismiss();
	                    
	                    finish();
	                }

	            });

	        dialogBuilder.create().show();
		}

}
