/*
 * Shows one repair-order item, passed in as a CarRecord extra, on a completion screen. Staff can
 * correct the plate and owner details, retake the car photo, void the item, take it off its work
 * station, and switch between tabs for the service item, products, staff and parts. onCreate fills
 * the fields from the record, empties the shared static lists and sends a /GetProcedure.html
 * request. Every request runs on a ServerRequestThread, which posts the response string and its
 * message code to messageHandler. On the main thread, handleServerResponse then routes each code
 * to its branch, and code 1008 goes to loadServiceItems, which refills the lists the adapters
 * read. A photo retake goes through takePhoto, then onActivityResult with request code 1 (camera)
 * and then code 2 (crop), leaving compressedFile for the save dialog to upload.
 */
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
import android.text.style.ForegroundColorSpan;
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
import com.zy.Smartstore.InfoActivity;
import com.zy.Smartstore.R;
import com.zy.Smartstore.displayCarImageActivity;
import com.zy.Smartstore.displayUsedCardActivity;
import com.zy.Smartstore.display_kq_detail_activity;
import com.zy.adapter.JSONHelper;
import com.zy.common.ApplicationController;
import com.zy.record.CarRecord;
import com.zy.record.CarRecordItem;
import com.zy.record.CardInfo;
import com.zy.record.EmpsRecord;
import com.zy.record.PartsRecord;
import com.zy.record.crm_car;
import com.zy.record.jdServiceRecordItem;
import com.zy.record.xmProductRecord;
import com.zy.record.xmRecordItem;
import com.zy.record.xmUserRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.CarServiceListFragment;
import unnamed.DebugLog;
import unnamed.DialogHelper;
import unnamed.DisplayScaler;
import unnamed.ServiceUtils;

public class jsCarServiceMainActivity extends Activity {
	public SharedPreferences prefs;
	/**
	 * Name of the private preferences file opened in onCreate and handed to
	 * ServiceUtils.restoreSession.
	 */
	public final String SETTINGS="settings";
	/**
	 * The serviceItem, pjItem, userItem and partsItem views act as tab headers: touching one
	 * switches the visible pane in touchListener, and each adapter's getCount rewrites its header
	 * text with the current row count.
	 */
	public TextView gobackView,serviceItemView,pjItemView,userItemView,partsItemView,mainTitleView,carInfoView,orderDetailView,brandNameView,jdStorenameLabel,engineNoLabel;
	/**
	 * Edits come in pairs: the plain edit shows the masked or display value, and the *Correct edit
	 * holds the unmasked value shown in edit mode. Saving copies each Correct value back into its
	 * plain edit.
	 */
	public EditText regnoEdit,nameCorrectEdit,regnoCorrectEdit,mobileEdit,mobileCorrectEdit
			,createTimeEdit,pretimeEdit,jdUserEdit,remarksEdit,remarksCorrectEdit,insuranceMaturityEdit,carMileEdit,frameNoEdit,jdStorenameEdit,nameEdit,engineNoEdit,brandNameEdit,seriesNameEdit;
	public Button correctButton,cancelButton,saveButton,detailButton,addPjButton,addUserButton,usedCardButton,jiaocheButton;
	public NetworkImageView networkImage;
	public ImageView imageView,cameraView;
	public LinearLayout xmDisplay,pjDisplay,userDisplay,partsDisplay,regnoLayout,pjItemHeader,userItemHeader;
	public CarRecord carRecord;
	/**
	 * photoFile receives the raw camera image; compressedFile receives the halved, recompressed
	 * crop and is attached to the save upload only if it exists.
	 */
	public File photoFile,compressedFile;
	public Uri photoUri;
	public String photoTimestamp;
	public CheckBox saveUserCheck,ntsSaveUserCheck,returnRepairCheck,jiatuCheck;
	public ListView pjList,userList,dataList,partsList;
	/**
	 * Filled from the GetProcedure response; they start as empty arrays, so the loops over them do
	 * nothing when the response has no matching key.
	 */
	public JSONArray orderRows = new JSONArray(),repairStaff=new JSONArray(),tmpRows=new JSONArray(),goodsRows=new JSONArray(),partsRows=new JSONArray(),allRepairStaff=new JSONArray(),itemRows=new JSONArray();
	public StaffAdapter staffAdapter;
	public ProductAdapter productAdapter;
	public ServiceItemAdapter serviceAdapter;
	public PartsAdapter partsAdapter;
	/**
	 * Index of this record in the caller's list; used to update CarRecordItem.jsITEMS after a
	 * plate change and to remove the entry from CarServiceListFragment after a void.
	 */
	public int carPosition = 0;
	/**
	 * Shared debounce timestamp for the detail and used-card buttons (2 s window) and the
	 * order-detail tab (3 s window), so a tap on one also delays the others.
	 */
	public long lastClickTime = 0;
	/**
	 * Vehicle profile parsed in loadServiceItems; replaced by an empty crm_car when the response
	 * carries no usable car data.
	 */
	public crm_car crmCar;

	
	/**
	 * Requires the "CarRecord" extra: its getters are dereferenced directly throughout, and string
	 * flags such as imgpath and isinsurance are compared with equals, so they must not be null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.js_car_service_main_activity);


		prefs=getSharedPreferences(SETTINGS, MODE_PRIVATE);
		// Runs before the title reads ApiClient.serviceTypeName and before the request at the end
		// of this method is sent.
		ServiceUtils.restoreSession(prefs);
		Intent intent = getIntent();
		carRecord = (CarRecord) intent.getSerializableExtra("CarRecord");
		// Falls back to 0 when the caller passes no position.
		carPosition = intent.getIntExtra("position", 0);
		xmDisplay=(LinearLayout) findViewById(R.id.xm_display);
		pjDisplay=(LinearLayout) findViewById(R.id.pj_display);
		userDisplay=(LinearLayout) findViewById(R.id.user_display);
		regnoLayout=(LinearLayout) findViewById(R.id.regno_layout);
		pjItemHeader=(LinearLayout) findViewById(R.id.pjItem_header);
		userItemHeader=(LinearLayout) findViewById(R.id.userItem_header);
		partsDisplay=(LinearLayout) findViewById(R.id.parts_display);
		pjList = (ListView) findViewById(R.id.pjList);
		userList = (ListView) findViewById(R.id.userList);
		partsList = (ListView) findViewById(R.id.partsList);
		saveUserCheck=(CheckBox) findViewById(R.id.isSaveUser);
		ntsSaveUserCheck=(CheckBox) findViewById(R.id.isNtsSaveUser);
		jiatuCheck=(CheckBox) findViewById(R.id.isjiatu);
		returnRepairCheck=(CheckBox) findViewById(R.id.isReturnRepair);
		// The return-repair box stays hidden and read-only, but its checked state is still set
		// from the record further down.
		returnRepairCheck.setVisibility(View.GONE);
		returnRepairCheck.setClickable(false);
		gobackView=(TextView) findViewById(R.id.goback);
		serviceItemView=(TextView) findViewById(R.id.serviceItem);
		pjItemView=(TextView) findViewById(R.id.pjItem);
		userItemView=(TextView) findViewById(R.id.userItem);
		partsItemView=(TextView) findViewById(R.id.partsItem);
		mainTitleView=(TextView) findViewById(R.id.main_title);
		carInfoView=(TextView) findViewById(R.id.carinfo_tv);
		orderDetailView=(TextView) findViewById(R.id.orderDetail);
		brandNameView=(TextView) findViewById(R.id.brandname_textview);
		pretimeEdit=(EditText)findViewById(R.id.pretime);
		regnoEdit=(EditText)findViewById(R.id.regno);
		nameEdit=(EditText)findViewById(R.id.name);
		createTimeEdit=(EditText)findViewById(R.id.intime);
		mobileEdit=(EditText)findViewById(R.id.mobile);
		jdUserEdit=(EditText)findViewById(R.id.jduser);
		remarksEdit=(EditText)findViewById(R.id.remarks);
		jdStorenameEdit= (EditText)findViewById(R.id.jdStorename);
		jdStorenameLabel=(TextView) findViewById(R.id.tvJdStorename);
		engineNoEdit=(EditText)findViewById(R.id.etEngineno);
		engineNoLabel=(TextView) findViewById(R.id.tvEngineno);
		jdStorenameEdit.setVisibility(View.GONE);
		jdStorenameLabel.setVisibility(View.GONE);
		engineNoEdit.setVisibility(View.VISIBLE);
		engineNoLabel.setVisibility(View.VISIBLE);
		nameCorrectEdit = (EditText) findViewById(R.id.name_correct);
		regnoCorrectEdit=(EditText)findViewById(R.id.regno_corrent);
		remarksCorrectEdit=(EditText)findViewById(R.id.remarks_correct);
		mobileCorrectEdit=(EditText)findViewById(R.id.mobile_correct);
		carMileEdit=(EditText)findViewById(R.id.carmile);
		frameNoEdit=(EditText)findViewById(R.id.carframeno);
		insuranceMaturityEdit= (EditText) findViewById(R.id.insurance_maturity);
		brandNameEdit= (EditText) findViewById(R.id.editBrandname);
		seriesNameEdit= (EditText) findViewById(R.id.editSeriesname);
		brandNameView.setVisibility(View.VISIBLE);
		brandNameEdit.setVisibility(View.VISIBLE);



		correctButton=(Button) findViewById(R.id.correct);
		cancelButton=(Button) findViewById(R.id.cancel);
		saveButton=(Button) findViewById(R.id.save);
		detailButton=(Button) findViewById(R.id.detail);
		usedCardButton=(Button) findViewById(R.id.usedcard);
		addPjButton=(Button) findViewById(R.id.addPjItem);
		addUserButton=(Button) findViewById(R.id.addUserItem);
		jiaocheButton=(Button) findViewById(R.id.isjiaoche_repair);
		jiaocheButton.setVisibility(View.GONE);


		correctButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		userItemView.setVisibility(View.VISIBLE);
		userItemHeader.setVisibility(View.GONE);
		serviceItemView.setText("施工项目");
		
		// The title joins a fixed prefix, the service type name from ApiClient and the trimmed
		// order id, separated by dashes.
		mainTitleView.setText("完工-"+ApiClient.serviceTypeName+"-"+ServiceUtils.trimOrEmpty(carRecord.getOrderid()));// 主标题

		regnoEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getCarregno()));
		regnoCorrectEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getCarregno()));
		// Name, mobile and frame number are shown masked, while the Correct edits below get the
		// unmasked values, so edit mode shows and resubmits the real data.
		nameEdit.setText(ServiceUtils.maskFirstChar(carRecord.getCustomername()));
		createTimeEdit.setText(ServiceUtils.formatDateTime(carRecord.getCreatetime()));
		mobileEdit.setText(ServiceUtils.maskMiddle(carRecord.getMobile()));
		jdUserEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getReceptionname()));
		pretimeEdit.setText(ServiceUtils.formatDateTime(carRecord.getEstimateendtime()));
		nameCorrectEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getCustomername()));
		remarksEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getRemarks()));
		remarksCorrectEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getRemarks()));
		mobileCorrectEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getMobile()));
		insuranceMaturityEdit.setText(ServiceUtils.formatDateChinese(carRecord.getInsurance_maturity()));
		carMileEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getCarmile()));
		frameNoEdit.setText(ServiceUtils.maskMiddle(carRecord.getFrameno()));
		brandNameEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getBrandname()));
		seriesNameEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getSeriesname()));

		// 获取输入图片的控件
		networkImage=(NetworkImageView) findViewById(R.id.networkImageView);
		cameraView=(ImageView) findViewById(R.id.camera);
		imageView = (ImageView) findViewById(R.id.imageView);
		// The photo placeholder and the retake icon share touchListener, which routes by view id.
		imageView.setOnTouchListener(touchListener);
		cameraView.setOnTouchListener(touchListener);

		// 注册事件
		usedCardButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		correctButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		detailButton.setOnClickListener(clickListener);
		serviceItemView.setOnTouchListener(touchListener);
		pjItemView.setOnTouchListener(touchListener);
		userItemView.setOnTouchListener(touchListener);
		networkImage.setOnTouchListener(touchListener);
		gobackView.setOnTouchListener(touchListener);
		orderDetailView.setOnTouchListener(touchListener);
		insuranceMaturityEdit.setOnClickListener(clickListener);

		//初始化记录集
		clearRecords();

		//会员类型标识
		int isvip=carRecord.getIsvip();
		switch (isvip){
		case 1:
			Drawable drawable= getResources().getDrawable(R.drawable.ruby);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			regnoEdit.setTextColor(getResources().getColor(R.color.fontcolor));
			regnoEdit.setCompoundDrawables(drawable, null, null, null);
			break;
		case 2: Drawable drawable1= getResources().getDrawable(R.drawable.month);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
			regnoEdit.setTextColor(getResources().getColor(R.color.fontcolor));
			regnoEdit.setCompoundDrawables(drawable1, null, null, null);
			break;
		case 3: Drawable drawable2= getResources().getDrawable(R.drawable.ci);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
			regnoEdit.setTextColor(getResources().getColor(R.color.fontcolor));
			regnoEdit.setCompoundDrawables(drawable2, null, null, null);

			break;
		case 4: Drawable drawable3= getResources().getDrawable(R.drawable.dong);
			drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
			regnoEdit.setTextColor(getResources().getColor(R.color.fontcolor));
			regnoEdit.setCompoundDrawables(drawable3, null, null, null);
			break;
		case 5: Drawable drawable4= getResources().getDrawable(R.drawable.gift);
			drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
			regnoEdit.setTextColor(getResources().getColor(R.color.fontcolor));
			regnoEdit.setCompoundDrawables(drawable4, null, null, null);
			break;
		case 99:Drawable drawable5=getResources().getDrawable(R.drawable.blacklist);
			drawable5.setBounds(0, 0, drawable5.getMinimumWidth(), drawable5.getMinimumHeight());
			regnoEdit.setTextColor(getResources().getColor(R.color.black));
			regnoEdit.setCompoundDrawables(drawable5, null, null, null);
			break;
		default:regnoEdit.setTextColor(getResources().getColor(R.color.black));
			regnoEdit.setCompoundDrawables(null, null, null, null);
		}

		// The literal string "null" marks a record without a photo; in that case the placeholder
		// is shown and touching it starts a capture.
		if (!carRecord.getImgpath().equals("null"))//有图片
		{	
			
			networkImage.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			// The retake icon is shown only when ServiceUtils.hasExtendedPrivilege returns true.
			if (ServiceUtils.hasExtendedPrivilege()){
				cameraView.setVisibility(View.VISIBLE);	
			}
			// The record's image path is appended to the fixed server base and loaded through the
			// application's shared Volley ImageLoader.
			String url = "http://app.shop-server.example:82"+carRecord.getImgpath();
			networkImage.setImageUrl(url, ApplicationController.getInstance().getImageLoader());
		}else{//无图片
			
			networkImage.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.no_img));
		}


		// Each insurance and repair flag counts as set only when it is exactly "1"; any other
		// value leaves the box unchecked.
		if (carRecord.getIsinsurance().equals("1")){//是否保险
			saveUserCheck.setChecked(true);
		}
		
		if (carRecord.getIsntsinsurance().equals("1")){//是否NTS保险
			ntsSaveUserCheck.setChecked(true);
		}

		if (carRecord.getIsbackrepair().equals("1")){//是否返修
			returnRepairCheck.setChecked(true);
		}

		// The parts tab is enabled when appScene is "2" or the service id passes isSpecialCode.
		// loadServiceItems uses the same test to decide whether to read the "parts" array, so the
		// tab and its data stay in step.
		if (ApiClient.appScene.equals("2") || ServiceUtils.isSpecialCode(carRecord.getServiceid())){//显示零件明细页签
			
			partsItemView.setOnTouchListener(touchListener);
			partsItemView.setVisibility(View.VISIBLE);
		}

		// The products tab is shown unless appScene is "1", the same test that gates loadProducts
		// in loadServiceItems.
		if(!ApiClient.appScene.equals("1")){//显示配件明细页签
			pjItemView.setVisibility(View.VISIBLE);
			pjItemHeader.setVisibility(View.GONE);
		}
		// The detail request is tagged with code 1008, which handleServerResponse routes to
		// loadServiceItems. The plate is URL-encoded as UTF-8 because it may contain non-ASCII
		// characters; the encoding exception is silently ignored, and then no request is sent.
		try {
			new ServerRequestThread("/GetProcedure.html",
					"&orderid="+carRecord.getOrderid()+"&orderitemid="+carRecord.getId()+"&midtypeid="+carRecord.getMidtypeid()+"&carid="+carRecord.getCarid()+"&carregno="+URLEncoder.encode(carRecord.getCarregno(),"utf-8"),
					1008).start();
		} catch (UnsupportedEncodingException e) {
		}

	}



	/**
	 * Caches the row's child views in the row's tag, so a recycled convertView is filled without
	 * repeated findViewById calls.
	 */
	public static class StaffViewHolder{
		public TextView noView;
		public TextView orgNameView;
		public TextView empNoView;
		public TextView empNameView;
		public TextView sexView;
		public TextView mobileView;
		public ImageView delView;


	}

	// 人员类型
	public class StaffAdapter extends BaseAdapter {
		
		/**
		 * The ListView calls this whenever it lays out, so the header label "…(n)" is refreshed
		 * from tmpWorkingRecord without a separate update call.
		 */
		@Override
		public int getCount() {
			userItemView.setText("施工人员信息("+xmRecordItem.tmpWorkingRecord.size()+")");
			return xmRecordItem.tmpWorkingRecord.size();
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
			StaffViewHolder userViewHolder = null;
			// A row is inflated only when ListView offers no recycled view; recycled rows get
			// their holder back from the tag.
			if (null == convertView) {
				userViewHolder = new StaffViewHolder();
				convertView = LayoutInflater.from(jsCarServiceMainActivity.this).inflate(R.layout.jd_user_item_adapter, null);
				userViewHolder.noView = (TextView) convertView.findViewById(R.id.no);
				userViewHolder.orgNameView = (TextView) convertView.findViewById(R.id.orgname);//部门名称
				userViewHolder.empNoView = (TextView) convertView.findViewById(R.id.empno);//员工工号
				userViewHolder.empNameView = (TextView) convertView.findViewById(R.id.empname);
				userViewHolder.sexView = (TextView) convertView.findViewById(R.id.sex);//工序名称
				userViewHolder.mobileView = (TextView) convertView.findViewById(R.id.mobile);
				userViewHolder.delView = (ImageView) convertView.findViewById(R.id.del);
				convertView.setTag(userViewHolder);

			} else {
				userViewHolder = (StaffViewHolder) convertView.getTag();

			}
			// Alternates row colours by index: position 0 gets tb1, 1 gets tb2, 2 gets tb1, and so
			// on.
			if (position % 2 == 0) {//隔行换色,美化UI
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else
			{
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));

			}
			// Row numbers are 1-based, so position 0 is shown as "1".
			userViewHolder.noView.setText(String.valueOf(position+1));
			userViewHolder.orgNameView.setText(ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(position).getOrgname()));
			userViewHolder.empNoView.setText(ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(position).getEmpno()));
			userViewHolder.empNameView.setText(ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(position).getEmpname()));
			userViewHolder.sexView.setText(ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(position).getProcedurename()));
			userViewHolder.mobileView.setText(ServiceUtils.trimOrEmpty(
					xmRecordItem.tmpWorkingRecord.get(position).getMobile()));
			
			
			return convertView;
		}

	}
	
	//配件明细项
	public class ProductAdapter extends BaseAdapter {

		/**
		 * Counts the static productITEMS list and writes the count into the products tab header
		 * each time it is queried.
		 */
		@Override
		public int getCount() {
			
			pjItemView.setText("配件明细("+xmRecordItem.productITEMS.size()+")");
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call without recycling. The price and quantity editors
			// and the add, reduce and delete icons get no listeners here, so the rows only display
			// data.
			convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.jd_product_item_adapter, null);
			TextView no = (TextView) convertView.findViewById(R.id.no);
			TextView obkid = (TextView) convertView.findViewById(R.id.ptid);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView unit = (TextView) convertView.findViewById(R.id.unit);
			CheckBox isgift = (CheckBox) convertView.findViewById(R.id.isgift);
			EditText saleprice = (EditText) convertView.findViewById(R.id.saleprice);
			EditText quantity = (EditText) convertView.findViewById(R.id.quantity);
			TextView sttsrvamt = (TextView) convertView.findViewById(R.id.sttsrvamt);//金额
			ImageView del = (ImageView) convertView.findViewById(R.id.del);
			ImageView add = (ImageView) convertView.findViewById(R.id.add);
			ImageView reduce = (ImageView) convertView.findViewById(R.id.reduce);
			if (position % 2 == 0) {//隔行换色,美化UI
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else
			{
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
				
			}
			no.setText(String.valueOf(position+1));
			obkid.setText(ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getObkid()));
			String BatchNo;
			// Builds the label "[itemname]-productname", e.g. item "A" and product "B" give
			// "[A]-B"; a package row gets an extra package prefix in front.
			BatchNo="["+ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getItemname())+"]"+"-"+ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getProductname());
			if (ServiceUtils.isTrueFlag(xmRecordItem.productITEMS.get(position).getPackageitemid()))
				BatchNo="[套餐]-"+BatchNo;
			// A red " DOT:" suffix with the factory date is added only for rows whose pfid is
			// "50", whose ptid is not "5014" and that carry a non-empty factory date.
			if (ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getPfid()).equals("50") && !ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getPtid()).equals("5014") && ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getFactorydate()).length()>0){
				String factoryDate=" DOT:"+ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getFactorydate());
				SpannableString spanFactorydate=new SpannableString(factoryDate);
				// The span covers the whole suffix, and the suffix is appended after setText, so
				// only it turns red while the label keeps its normal colour.
				spanFactorydate.setSpan(new ForegroundColorSpan(Color.RED), 0, factoryDate.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				name.setText(BatchNo);
				name.append(spanFactorydate);
			}else
				name.setText(BatchNo);
			if (ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getIsgift()).equals("1"))
				isgift.setChecked(true);
			else
				isgift.setChecked(false);
			saleprice.setText(ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getSaleprice()));
			unit.setText("");
			// Amount = rounded sale price × rounded quantity, rounded again to two decimals; e.g.
			// price "12.5" and quantity 2 give 25.0. The price is read back from the edit just
			// filled, so it matches what the row shows.
			Double tmpStr=ServiceUtils.parseRoundedDouble(saleprice.getText().toString())*ServiceUtils.roundToTwoDecimals(xmRecordItem.productITEMS.get(position).getQuantity());
			sttsrvamt.setText(String.valueOf(ServiceUtils.roundToTwoDecimals(tmpStr)));//保留两位小数
			quantity.setText(ServiceUtils.roundToTwoDecimals(xmRecordItem.productITEMS.get(position).getQuantity()).toString());//保留两位小数
			
			return convertView;
		}
		
	}
	
	//施工项目
	public class ServiceItemAdapter extends BaseAdapter {
		/**
		 * Always reports exactly one row, built from carRecord itself rather than from a list.
		 */
		@Override
		public int getCount() {
			serviceItemView.setText("施工项目(1)");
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.js_car_service_main_activity_adapter, null);
			if (position % 2 == 0) {
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else
			{
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
				
			}
			TextView no = (TextView) convertView.findViewById(R.id.no);
			TextView service = (TextView) convertView.findViewById(R.id.service);
			TextView item = (TextView) convertView.findViewById(R.id.item);
			TextView checkuser = (TextView) convertView.findViewById(R.id.checkuser);
			TextView status = (TextView) convertView.findViewById(R.id.status);
			TextView paytype = (TextView) convertView.findViewById(R.id.paytype);
			Button removestation = (Button) convertView.findViewById(R.id.removestation);//移出工位
			// Sends setStationStatus with status=0 for this record's station and procedure, tagged
			// 1028; on success the 1028 branch marks the record off-station and closes the screen.
			removestation.setOnClickListener(new View.OnClickListener() {//移出工位
					public void onClick(View v) {
						new ServerRequestThread("/setStationStatus.html","&empid="+ApiClient.getEmployeeId()+"&stationid="+carRecord.getStationid()+"&status=0&id="+carRecord.getId()+"&ProcedureID="+carRecord.getProcedureid(),1028).start();
						
					}
				});

			no.setText(String.valueOf(position + 1));
			service.setText(ServiceUtils.trimOrEmpty(carRecord.getServicetypename()));
			item.setText(ServiceUtils.trimOrEmpty(carRecord.getMidtypename()));
			checkuser.setText(ServiceUtils.trimOrEmpty(carRecord.getCheckusername()));
			// setOnClickListener makes the view clickable, so this setClickable call after it
			// decides the final state. The button is active only when stationstatus is neither "0"
			// nor "null"; otherwise it is greyed out.
			if (!carRecord.getStationstatus().equals("0") && !carRecord.getStationstatus().equals("null")){
				removestation.setClickable(true);
				removestation.setBackgroundColor(getResources().getColor(R.color.blue));
			}else{
				removestation.setClickable(false);
				removestation.setBackgroundColor(getResources().getColor(R.color.loginhit));//按钮变灰色
			}
			
			// paystatus "1" shows the settled label; every other value, including "null", shows
			// unsettled.
			if (carRecord.getPaystatus().equals("1"))
				status.setText("已结算");
			else
				status.setText("未结算");
			paytype.setText(ServiceUtils.describePaymentType(carRecord.getPaytype()));
			return convertView;
		}
	}

	

	/**
	 * The intent and bundle fields are set only by the detail and usedcard cases and are consumed
	 * after the switch; every other case returns before reaching that tail.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {

		public Intent intent = null;
		public Bundle bundle = null;
		
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.save://提交车牌及车主信息修改
				// Plates shorter than 7 characters are rejected with a toast, e.g. a 6-character
				// entry stays in edit mode and nothing is sent.
				if (regnoCorrectEdit.getText().length()<7){
					ServiceUtils.showNoticeToast(jsCarServiceMainActivity.this, "车牌号信息有误.");
					return;
					
				}
				
				// Edit mode is left, and carRecord takes the new name, mobile and remarks, before
				// the confirmation dialog appears. Cancelling the dialog therefore keeps these
				// changes on screen and in the record.
				correctButton.setVisibility(View.VISIBLE);
				saveButton.setVisibility(View.GONE);
				regnoCorrectEdit.setVisibility(View.GONE);
				regnoEdit.setVisibility(View.VISIBLE);
				remarksEdit.setVisibility(View.VISIBLE);
				nameEdit.setVisibility(View.VISIBLE);
				mobileEdit.setVisibility(View.VISIBLE);

				
					// Only the displayed plate changes here; carRecord's plate and the shared list
					// entry are updated in the 1027 branch after the server answers.
					regnoEdit.setText(regnoCorrectEdit.getText());
					remarksCorrectEdit.setVisibility(View.GONE);
					mobileCorrectEdit.setVisibility(View.GONE);
					nameCorrectEdit.setVisibility(View.GONE);
				
					regnoLayout.setVisibility(View.VISIBLE);
				//车主信息展示
				
				remarksEdit.setText(remarksCorrectEdit.getText());
				nameEdit.setText(nameCorrectEdit.getText());
				
				mobileEdit.setText(mobileCorrectEdit.getText());
				
				carRecord.setCustomername(nameCorrectEdit.getText().toString());//绑定修改值
				carRecord.setMobile(mobileCorrectEdit.getText().toString());
				carRecord.setRemarks(remarksCorrectEdit.getText().toString());
				
				DialogHelper.DialogBuilder savebuilder=new DialogHelper.DialogBuilder(jsCarServiceMainActivity.this);
				savebuilder.setTitle("提示");
				savebuilder.setMessage("请确认要提交编辑信息?");
				savebuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				savebuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
                        try {
                        	// The photo is attached only after a retake has produced
                        	// compressedFile; otherwise the file_img key is sent with a null path.
                        	Map<String, String> fileParams = new HashMap<String, String>();
							if (compressedFile != null && compressedFile.exists())
								fileParams.put("file_img", compressedFile.getAbsolutePath());// 文件域的key和文件路径
							else
								fileParams.put("file_img", null);// 文件域的key和文件路径

							Map<String, String> postParams = new HashMap<String, String>();
							postParams.put("orderid", carRecord.getOrderid());// 订单号
							postParams.put("empid", ApiClient.getEmployeeId().toString());
							postParams.put("id", carRecord.getId());

							postParams.put("imgpath", carRecord.getImgpath());

							
							
							// Owner fields are read from the plain edits, which were just filled
							// from the Correct edits, so the upload carries the unmasked values.
							postParams.put("remarks", remarksEdit.getText().toString());
							postParams.put("carname", nameEdit.getText().toString());
							postParams.put("mobile", mobileEdit.getText().toString());
							postParams.put("servicetypeid", ApiClient.serviceTypeId);
							postParams.put("serviceid", carRecord.getServiceid());
							// The plate is sent in upper case, e.g. "ab1234c" becomes "AB1234C".
							postParams.put("carregno", regnoEdit.getText().toString().toUpperCase());
							// Uses the multipart constructor; code 1027 makes run() post to the
							// CarNoRecovery endpoint instead of the plain request.
							new ServerRequestThread("/CarNoRecovery.html", fileParams, postParams, 1027,false).start();
						} catch (Exception e) {
						}
						dialog.dismiss();
					}
				});
				savebuilder.create().show();
				return;
				
			
				
			case R.id.detail://跳转
				// Debounce: a second tap within 2000 ms of any debounced tap returns without
				// opening anything. break leads to the shared tail, which attaches the record.
				if (System.currentTimeMillis() - lastClickTime > 2000) {
					lastClickTime = System.currentTimeMillis();
					intent = new Intent(jsCarServiceMainActivity.this, display_kq_detail_activity.class);
					bundle = new Bundle();
					break;
				} else
					return;
				
			case R.id.usedcard://查看旧卡图片
				if (System.currentTimeMillis() - lastClickTime > 2000) {
					lastClickTime = System.currentTimeMillis();
					intent = new Intent(jsCarServiceMainActivity.this, displayUsedCardActivity.class);
					bundle = new Bundle();
					break;
				} else
					return;
				
			// The date picker writes the chosen date straight into the insurance maturity edit.
			case R.id.insurance_maturity:
				ServiceUtils.showDatePicker(jsCarServiceMainActivity.this, insuranceMaturityEdit);//赋值数据
				return;
			case R.id.correct:
				ServiceUtils.showNoticeToast(jsCarServiceMainActivity.this, "允许对包含车牌号、联系人、备注信息进行更新.");
				showEditMode();
				return;
			case R.id.cancel:
				// Settled records (paystatus "1") cannot be voided; the request is never sent for
				// them.
				if (carRecord.getPaystatus().equals("1")){
					ServiceUtils.showNoticeToast(jsCarServiceMainActivity.this, "抱歉! 该记录已结算完,不能作废.");
					return;
				}
				DialogHelper.DialogBuilder builder=new DialogHelper.DialogBuilder(jsCarServiceMainActivity.this);
				builder.setTitle("提示");
				builder.setMessage("确认取消错单?");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						// The void request is tagged 1026; on success that branch removes the list
						// entry at carPosition and closes the screen.
						new ServerRequestThread("/OrderItemToVoid.html",
								"&id=" +carRecord.getId()+"&empid="+ApiClient.getEmployeeId()+"&stationid="+carRecord.getStationid()+"&groupid="+carRecord.getGroupid(),
								1026).start();

						dialog.dismiss();
					}
				});
				builder.create().show();
				return;
				case R.id.isjiaoche_repair://完工交车
					DialogHelper.DialogBuilder fblBuilder=new DialogHelper.DialogBuilder(jsCarServiceMainActivity.this);
					fblBuilder.setTitle("提示");
					fblBuilder.setMessage("确认完工交车?");
					fblBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					fblBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							// The completion request is tagged 1009; that branch relabels the
							// button and disables it on success.
							new ServerRequestThread("/UpdateJiaocheStatus.html",
								"&orderid=" +carRecord.getOrderid()+"&empid="+ApiClient.employeeId,
								1009).start();

							dialog.dismiss();
						}
					});
					fblBuilder.create().show();
					return;
				default:
					return;
					
			}

			// Reached only from the detail and usedcard cases, and both screens receive the
			// current record under the "CarRecord" key.
			bundle.putSerializable("CarRecord", carRecord);
			intent.putExtras(bundle);
			startActivity(intent);
			

		}

	};

	//显示编辑模式
	public final void showEditMode() {
		// The inverse of the save branch: it hides the plain edits and the plate row and shows the
		// Correct edits and the save button. A finished crop also calls it, so the new photo can
		// be submitted through save.
		correctButton.setVisibility(View.GONE);
		saveButton.setVisibility(View.VISIBLE);
		regnoEdit.setVisibility(View.GONE);
		nameEdit.setVisibility(View.GONE);
		mobileEdit.setVisibility(View.GONE);
		remarksEdit.setVisibility(View.GONE);
		regnoLayout.setVisibility(View.GONE);
		regnoCorrectEdit.setVisibility(View.VISIBLE);
		nameCorrectEdit.setVisibility(View.VISIBLE);
		mobileCorrectEdit.setVisibility(View.VISIBLE);
		remarksCorrectEdit.setVisibility(View.VISIBLE);
	}

	/**
	 * Every branch returns false, so the touch event is also passed on to the view's own handling.
	 */
	public View.OnTouchListener touchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {

			switch (v.getId()) {
				case R.id.camera:
					// Retaking an existing photo asks for confirmation first; takePhoto runs only
					// on confirm.
					DialogHelper.DialogBuilder singleBuilder=new DialogHelper.DialogBuilder(jsCarServiceMainActivity.this);
					singleBuilder.setTitle("提示");
					singleBuilder.setMessage("确认重新拍摄?");
					singleBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					singleBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							takePhoto();
							dialog.dismiss();
						}
					});
					singleBuilder.create().show();
					break;
			// Each tab case gives its own header the focused style (black on btn_focused), resets
			// the other three to white on black, and shows exactly one of the four panes.
			case R.id.pjItem:
				pjItemView.setTextColor(getResources().getColor(R.color.black));
				pjItemView.setBackgroundColor(getResources().getColor(R.color.btn_focused));
				serviceItemView.setTextColor(getResources().getColor(R.color.white));
				serviceItemView.setBackgroundColor(getResources().getColor(R.color.black));
				userItemView.setTextColor(getResources().getColor(R.color.white));
				userItemView.setBackgroundColor(getResources().getColor(R.color.black));
				partsItemView.setTextColor(getResources().getColor(R.color.white));
				partsItemView.setBackgroundColor(getResources().getColor(R.color.black));
				partsDisplay.setVisibility(View.GONE);
				pjDisplay.setVisibility(View.VISIBLE);
				xmDisplay.setVisibility(View.GONE);
				userDisplay.setVisibility(View.GONE);
				
				break;
			case R.id.serviceItem:
				serviceItemView.setTextColor(getResources().getColor(R.color.black));
				serviceItemView.setBackgroundColor(getResources().getColor(R.color.btn_focused));
				pjItemView.setTextColor(getResources().getColor(R.color.white));
				pjItemView.setBackgroundColor(getResources().getColor(R.color.black));
				userItemView.setTextColor(getResources().getColor(R.color.white));
				userItemView.setBackgroundColor(getResources().getColor(R.color.black));
				partsItemView.setTextColor(getResources().getColor(R.color.white));
				partsItemView.setBackgroundColor(getResources().getColor(R.color.black));
				partsDisplay.setVisibility(View.GONE);
				xmDisplay.setVisibility(View.VISIBLE);
				pjDisplay.setVisibility(View.GONE);
				userDisplay.setVisibility(View.GONE);
				
				break;
				
			case R.id.userItem:
				
				pjItemView.setTextColor(getResources().getColor(R.color.white));
				pjItemView.setBackgroundColor(getResources().getColor(R.color.black));
				serviceItemView.setTextColor(getResources().getColor(R.color.white));
				serviceItemView.setBackgroundColor(getResources().getColor(R.color.black));
				userItemView.setTextColor(getResources().getColor(R.color.black));
				userItemView.setBackgroundColor(getResources().getColor(R.color.btn_focused));
				partsItemView.setTextColor(getResources().getColor(R.color.white));
				partsItemView.setBackgroundColor(getResources().getColor(R.color.black));
				partsDisplay.setVisibility(View.GONE);
				userDisplay.setVisibility(View.VISIBLE);
				pjDisplay.setVisibility(View.GONE);
				xmDisplay.setVisibility(View.GONE);
				
				break;

				case R.id.partsItem:
					partsItemView.setTextColor(getResources().getColor(R.color.black));
					partsItemView.setBackgroundColor(getResources().getColor(R.color.btn_focused));
					serviceItemView.setTextColor(getResources().getColor(R.color.white));
					serviceItemView.setBackgroundColor(getResources().getColor(R.color.black));
					pjItemView.setTextColor(getResources().getColor(R.color.white));
					pjItemView.setBackgroundColor(getResources().getColor(R.color.black));
					userItemView.setTextColor(getResources().getColor(R.color.white));
					userItemView.setBackgroundColor(getResources().getColor(R.color.black));
					partsDisplay.setVisibility(View.VISIBLE);
					userDisplay.setVisibility(View.GONE);
					pjDisplay.setVisibility(View.GONE);
					xmDisplay.setVisibility(View.GONE);

					break;
			case R.id.imageView://没用图片的处理
				
				// The placeholder is visible only when there is no photo, so touching it starts a
				// capture without asking.
				takePhoto();
				
				break;

			case R.id.goback://返回上层

				jsCarServiceMainActivity.this.onBackPressed();
				break;
			case R.id.orderDetail://查看订单信息
				// Uses a 3000 ms window on the shared timestamp; a suppressed tap returns false
				// straight away. Any exception while opening the order screen is swallowed.
				if (System.currentTimeMillis() - lastClickTime > 3000) {
					lastClickTime = System.currentTimeMillis();
					try {
						Intent detailIntent = new Intent(jsCarServiceMainActivity.this, InfoActivity.class);
						Bundle detailBundle = new Bundle();
						detailBundle.putSerializable("orderid", ServiceUtils.trimOrEmpty(carRecord.getOrderid()));
						detailBundle.putSerializable("carregno", ServiceUtils.trimOrEmpty(carRecord.getCarregno()));
						detailIntent.putExtras(detailBundle);
						startActivity(detailIntent);

					} catch (Exception e) {}
				} else
					return false;
				break;
			case R.id.networkImageView://查看车辆图片
				// The image viewer receives the record and its list position.
				Intent intent = new Intent(jsCarServiceMainActivity.this,displayCarImageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("CarRecord", carRecord);
				bundle.putInt("position", carPosition);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			return false;
		}

	};
	/**
	 * Names both files after the current time (pattern yyyyMMddHHmmss, plus "_c" for the
	 * compressed copy) in the public DCIM folder. It deletes leftovers with those names, creates
	 * empty files and asks the camera to write into photoFile under request code 1. On an
	 * IOException it only logs, and the camera is not started.
	 */
	public final void takePhoto(){
		photoTimestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
		File photoDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		photoFile = new File(photoDirectory, photoTimestamp + ".jpg");
		try {
			compressedFile = new File(photoDirectory, photoTimestamp + "_c.jpg");
			if (compressedFile.exists()){
				compressedFile.delete();
			}
			if (photoFile.exists()) {
				photoFile.delete();
			}
			photoFile.createNewFile();
			compressedFile.createNewFile();
			photoUri = Uri.fromFile(photoFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);//将拍取的照片保存到指定URI
			// Extra asking the camera app for a landscape shot.
			intent.putExtra("orientation", "landscape");//拍出横屏照片
			startActivityForResult(intent, 1);//启动相机
		} catch (IOException e) {
			DebugLog.log("image save error.");
		}
	}

	/**
	 * An empty response is ignored for every code; run() starts with "" and keeps it when
	 * sendRequest throws a MalformedURLException.
	 */
	public final void handleServerResponse(String responseString, Integer messageType) {
		if (responseString.length() == 0)
			return;
		JSONObject responseMessage;
        switch (messageType) {
		// The detail response replaces the screen's lists and sets up the adapters.
		case 1008://加载施工信息
			loadServiceItems(responseString);
			break;
		case 1009://完工交车请求
			DebugLog.log("完工交车 response=[" + responseString
					+ "]");
			try {
				responseMessage = new JSONObject(responseString);
				// On an error the server's Message is shown with a hint to open the order detail;
				// on success the button is relabelled and made unclickable. A malformed reply is
				// ignored silently.
				if (responseMessage.getBoolean("IsError")) {
					ServiceUtils.showNoticeToast(this, ServiceUtils.trimOrEmpty(responseMessage.getString("Message")
							+ ", 请点击左上角 [详情] 查看订单信息. "));
				}
				else{
					ServiceUtils.showNoticeToast(this, "完工交车提交成功.");
					jiaocheButton.setText("已交车");
					jiaocheButton.setClickable(false);
				}
			} catch (JSONException e) {
			}
			break;
			case 1026://错单取消请求
				DebugLog.log("MSG_UP_ORDER_TO_VOID response=[" + responseString
						+ "]");
				try {
					responseMessage = new JSONObject(responseString);
					if (responseMessage.getBoolean("IsError")) {
						ServiceUtils.showNoticeToast(this, "错单取消不成功,请重新提交.");
					}
					else{
						// The shared list entry is removed by position before finish(), so the
						// list screen no longer shows the voided item.
						CarServiceListFragment.removeItem(carPosition);
						ServiceUtils.showNoticeToast(this, "错单取消成功!");
						finish();//跳转到主界面
					}
				} catch (JSONException e) {

						DebugLog.log("loadResponse Receive Msg Format Error.");

				}
				break;
				case 1028://移出工位请求
					DebugLog.log("MSG_REMOVE_STATION response=[" + responseString
							+ "]");
					try {
						responseMessage = new JSONObject(responseString);
						if (responseMessage.getBoolean("IsError")) {
							ServiceUtils.showNoticeToast(this, "移出工位提交失败,请重新提交.");
						}
						else{
							ServiceUtils.showNoticeToast(this, "移出工位提交成功.");
							// The station status is set to "0" on this screen's record before it
							// closes.
							carRecord.setStationstatus("0");
							finish();//跳转到主界面
						}
					} catch (JSONException e) {
							DebugLog.log("loadResponse Receive Msg Format Error.");
					}
					break;
			case 1027://车牌修改请求
				DebugLog.log("更新车牌 response=[" + responseString
						+ "]");

				try {
					responseMessage = new JSONObject(responseString);
					// A failure returns before the plate is touched. On success, a Data value of
					// "null" clears the badge and owner fields, while a card object with a
					// non-empty id shows the card badge and the card owner's details.
					if (responseMessage.getBoolean("IsError")) {

						ServiceUtils.showNoticeToast(jsCarServiceMainActivity.this, "信息编辑更新不成功,请重新提交!");
						return;
					}else{
						ServiceUtils.showNoticeToast(jsCarServiceMainActivity.this, "信息编辑更新成功!");
						if (responseMessage.getString("Data").equals("null")){//新车牌无卡信息
							carCardClear();
						}else{
							CardInfo crmCardItem = JSONHelper.parseObject(responseMessage.getJSONObject("Data"), CardInfo.class);//卡信息
							if (ServiceUtils.trimOrEmpty(crmCardItem.getId().trim()).length() >0)
								carCardUpdate(crmCardItem);
						}
						
					}
					
					// Runs after either success path: the shared list entry and carRecord both
					// take the trimmed corrected plate. A JSONException thrown earlier skips this
					// and shows the failure toast instead.
					CarRecordItem.jsITEMS.get(carPosition).setCarregno(regnoCorrectEdit.getText().toString().trim());//更改车牌后重置集合元素
					carRecord.setCarregno(regnoCorrectEdit.getText().toString().trim());
				} catch (JSONException e) {
					ServiceUtils.showNoticeToast(jsCarServiceMainActivity.this, "当前界面信息更新不成功,请重新提交!");
				}
				break;
		default:
			break;
		}

		

	}
	//接受进场项目
	@SuppressWarnings("unchecked")
	public void loadServiceItems(String str) {

		// Fills the screen from the GetProcedure reply: the store name, the NTS flag, the vehicle
		// profile, the staff lists, then the products and parts. On IsError it returns before
		// setAdaspter, leaving the lists without adapters. A JSONException abandons the remaining
		// steps but still reaches setAdaspter.
		DebugLog.log("strServiceRecordItems=[" + str + "]");

		JSONObject responseMessage;
		try {
			responseMessage = new JSONObject(str);
			if (responseMessage.getBoolean("IsError")) {
				DebugLog.log("GS Item Query Error.");
				return;
			}
			else{
				jdStorenameEdit.setText(ServiceUtils.trimOrEmpty(responseMessage.getString("storename")));
				String ntsIsInsurance=ServiceUtils.trimOrEmpty(responseMessage.getString("isntsinsurance"));
				if (ntsIsInsurance.equals("1")){//是否NTS保险
					ntsSaveUserCheck.setChecked(true);
				}
				// A "car" string longer than 10 characters is parsed as a vehicle object; anything
				// shorter (e.g. "", "null" or "{}") leaves crmCar as an empty crm_car.
				if (responseMessage.getString("car").length()>10)//车型
				{
					crmCar=JSONHelper.parseObject(responseMessage.getString("car"),crm_car.class);
					String obdIsjiatu=crmCar.getIsjiatu();
					if (obdIsjiatu.equals("1")){
						jiatuCheck.setChecked(true);
					}
					String carInfo="";
					// Each profile value replaces the record and the screen only when its trimmed
					// form is non-empty, so blank profile fields keep the values set in onCreate.
					if (ServiceUtils.trimOrEmpty(crmCar.getBrandname()).length()>0){
						carRecord.setBrandname(ServiceUtils.trimOrEmpty(crmCar.getBrandname()));//绑定值
						brandNameEdit.setText(ServiceUtils.trimOrEmpty(crmCar.getBrandname()));
					}
					if (ServiceUtils.trimOrEmpty(crmCar.getSeriesname()).length()>0){
						carRecord.setSeriesname(ServiceUtils.trimOrEmpty(crmCar.getSeriesname()));//绑定值
						seriesNameEdit.setText(ServiceUtils.trimOrEmpty(crmCar.getSeriesname()));
					}

					if (ServiceUtils.trimOrEmpty(crmCar.getBrandid()).length()>0){
						carRecord.setBrandid(ServiceUtils.trimOrEmpty(crmCar.getBrandid()));//绑定值
					}
					if (ServiceUtils.trimOrEmpty(crmCar.getSeriesid()).length()>0){
						carRecord.setSeriesid(ServiceUtils.trimOrEmpty(crmCar.getSeriesid()));//绑定值
					}
					if (ServiceUtils.trimOrEmpty(crmCar.getFrameno()).length()>0){//车架号信息
						carRecord.setFrameno(ServiceUtils.trimOrEmpty(crmCar.getFrameno()));//绑定值
						frameNoEdit.setText(ServiceUtils.maskMiddle(crmCar.getFrameno()));
					}
					if (ServiceUtils.trimOrEmpty(crmCar.getEngineno()).length()>0){//发动机号信息
						carRecord.setEngineno(ServiceUtils.trimOrEmpty(crmCar.getEngineno()));
						engineNoEdit.setText(ServiceUtils.maskMiddle(crmCar.getEngineno()));
					}
					// The record's mileage wins unless it is "0", e.g. record "0" and profile
					// "52000" show 52000 and copy it into carRecord.
					if (!ServiceUtils.trimOrEmpty(carRecord.getCarmile()).equals("0"))//车辆里程匹配
						carMileEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getCarmile()));
					else{//记录里程为0时取车辆资料中的里程
						carMileEdit.setText(ServiceUtils.trimOrEmpty(crmCar.getCarmile()));
						carRecord.setCarmile(ServiceUtils.trimOrEmpty(crmCar.getCarmile()));
					}
					// Replaces the onCreate value with the profile's date reformatted by
					// toMonthDay.
					if (ServiceUtils.trimOrEmpty(crmCar.getInsurance_maturity()).length()>0)//赋值数据
						insuranceMaturityEdit.setText(ServiceUtils.toMonthDay(crmCar.getInsurance_maturity()));
					// carInfoView shows only the model name, or an empty string when the profile
					// has none.
					if (ServiceUtils.trimOrEmpty(crmCar.getModelsname()).length() > 0){
						carInfo+=ServiceUtils.trimOrEmpty(crmCar.getModelsname());
						carRecord.setModelsid(ServiceUtils.trimOrEmpty(crmCar.getModelsid()));
						carRecord.setModelsname(ServiceUtils.trimOrEmpty(crmCar.getModelsname()));
					}
					carInfoView.setText(carInfo);


						//记录无图片时显示车辆资料中的图片
						if (ServiceUtils.trimOrEmpty(carRecord.getImgpath()).length()==0 &&
								ServiceUtils.trimOrEmpty(crmCar.getCarimgpath()).length()>0){
							String url =  "http://app.shop-server.example:82"+crmCar.getCarimgpath();
							networkImage.setImageUrl(url, ApplicationController.getInstance().getImageLoader());
							cameraView.setVisibility(View.VISIBLE);
						}
				}else{//无车型表资料，无品牌车系
					crmCar = new crm_car();
				}
				// "Rows" is required; getJSONArray throws when it is missing, and the catch then
				// skips staff, products and parts.
				orderRows = responseMessage.getJSONArray("Rows");
				
				// The staff keys are optional; when absent, the arrays keep their current value,
				// which is empty on first load.
				if (responseMessage.has("setrepairemps")){
					repairStaff = responseMessage.getJSONArray("setrepairemps");//已设定的施工人员
				}
				if (responseMessage.has("allrepairemps")){
					allRepairStaff = responseMessage.getJSONArray("allrepairemps");//全部施工人员
				}
				// loadAllStaff first fills tmpWorkingRecord with every staff member, which the two
				// branches below depend on.
				if (allRepairStaff.length()>0){//先处理全部信息
					loadAllStaff(allRepairStaff);
				}
				
				// For service type id "1813", loadSelectedStaff replaces that list with only the
				// entries flagged as selected. Otherwise each assigned staff entry is always added
				// to the temporary user items, and also to the user items when isStaffSelected
				// finds its id in tmpWorkingRecord.
				if (ServiceUtils.trimOrEmpty(carRecord.getServicetypeid()).equals("1813")){//服务类型1813时只加载已选施工人员
					
					loadSelectedStaff(repairStaff);
				}else{
					for (int i = 0; i < repairStaff.length(); i++) {
						final JSONObject staffItems = (JSONObject) repairStaff.opt(i);
						xmUserRecord crmUserRecord = JSONHelper.parseObject(staffItems,xmUserRecord.class);
						// The match compares tmpWorkingRecord empids with this record's id, so it
						// only succeeds when allrepairemps was present and loaded above.
						if (isStaffSelected(crmUserRecord.getId()))//true表示已经选择了
							xmRecordItem.addUserItem(crmUserRecord);
						xmRecordItem.addTmpUserItems(crmUserRecord);
					}
				}
				
				// Same gates as the tabs in onCreate; a missing "goods" or "parts" key throws and
				// skips the rest of the parsing.
				if (!ApiClient.appScene.equals("1")){//加载商品明细
						goodsRows = responseMessage.getJSONArray("goods");
						loadProducts(goodsRows);
					}
				
					//加载零件明细
					if (ApiClient.appScene.equals("2") || ServiceUtils.isSpecialCode(carRecord.getServiceid())){
						partsRows = responseMessage.getJSONArray("parts");
						loadParts(partsRows);
					}
				
			}

		} catch (JSONException e) {
			DebugLog.log("strServiceRecordItems Receive Msg Format Error.");

		}
		// Runs after the try, so the staff and service lists get adapters even when parsing
		// stopped partway.
		setAdaspter();

	}

	//清除会员卡标识及车主信息
	public final void carCardClear() {

		// Removes the badge set in onCreate and blanks the displayed owner name and mobile; the
		// Correct edits keep their contents.
		regnoEdit.setTextColor(getResources().getColor(R.color.black));
		regnoEdit.setCompoundDrawables(null, null, null, null);
		nameEdit.setText("");
		mobileEdit.setText("");
	}

	//显示会员卡标识及车主信息
	public final void carCardUpdate(CardInfo crmCardItem) {

		// Always shows the ruby badge whatever card is returned, and shows the card owner's name
		// and mobile unmasked.
		Drawable drImage;
		drImage = getResources().getDrawable(R.drawable.ruby);
		drImage.setBounds(0, 0, drImage.getMinimumWidth(), drImage.getMinimumHeight());
		regnoEdit.setTextColor(getResources().getColor(R.color.fontcolor));
		regnoEdit.setCompoundDrawables(drImage, null, null, null);
		nameEdit.setText(ServiceUtils.trimOrEmpty(crmCardItem.getCarname()));
		mobileEdit.setText(ServiceUtils.trimOrEmpty(crmCardItem.getMobile()));

	}

	/**
	 * Linear scan of tmpWorkingRecord by empid: an empty list gives false, and any exception
	 * during the scan, such as a null empid, also gives false.
	 */
	public final boolean isStaffSelected(String empId)//判断施工人员是否已选
    {
		try{
			for (int i = 0; i < xmRecordItem.tmpWorkingRecord.size(); i++)
			{
				if (xmRecordItem.tmpWorkingRecord.get(i).getEmpid().equals(empId))
					return true;
			}
		}catch(Exception ex){
			return false;
		}
        return false;
    }

	//加载商品明细
	public final void loadProducts(JSONArray productRows){
		// Adds one product per row or, when "batchlist" is a string longer than 10 characters, one
		// product per batch entry. For example, a row with two batches of quantities 1 and 3
		// becomes two rows.
		for (int i = 0; i < productRows.length(); i++) {
			try {
				JSONObject associateItems = (JSONObject) productRows.opt(i);
				DebugLog.log("strItem["+i+"]=["+associateItems+"]");
				xmProductRecord productRecord = JSONHelper.parseObject(associateItems, xmProductRecord.class);
				if (associateItems.has("batchlist") && ServiceUtils.trimOrEmpty(associateItems.getString("batchlist")).length() > 10) {
					JSONArray batchRows = new JSONArray(associateItems.getString("batchlist"));
					for (int j = 0; j < batchRows.length(); j++) {
						JSONObject batchItems = (JSONObject) batchRows.opt(j);
						// The row is re-parsed for each batch so every entry is a separate object;
						// reusing one object would make all rows show the last batch's quantity,
						// batch number, factory date and used-record id.
						productRecord = JSONHelper.parseObject(associateItems, xmProductRecord.class);
						productRecord.setQuantity(ServiceUtils.parseRoundedDouble(batchItems.getString("quantity")));
						productRecord.setBatchno(ServiceUtils.trimOrEmpty(batchItems.getString("batchno")));
						productRecord.setFactorydate(ServiceUtils.trimOrEmpty(batchItems.getString("factorydate")));
						productRecord.setUsedrecordid(ServiceUtils.trimOrEmpty(batchItems.getString("usedrecordid")));
						xmRecordItem.addProductItem(productRecord);
					}
				}else{
					xmRecordItem.addProductItem(productRecord);
				}

			} catch (JSONException e) {
				// A malformed row is logged and skipped, and the remaining rows still load. The
				// adapter is created only after the loop.
				DebugLog.log("productRows format Error.");
			}
		}
		productAdapter = new ProductAdapter();
		pjList.setAdapter(productAdapter);

	}
	// 加载零件
	public final void loadParts(JSONArray partsRows) {

		// Copies each parts row field by field into a PartsRecord added to the static partsITEMS
		// list. A row whose fields fail to parse is logged and skipped.
		for (int i = 0; i < partsRows.length(); i++) {
			final JSONObject partsItems = (JSONObject) partsRows.opt(i);

			PartsRecord partsRecord = new PartsRecord();
			try {
				partsRecord.setId(partsItems.getString("id"));
				partsRecord.setOrderid(partsItems.getString("orderid"));
				partsRecord.setOrderitemid(partsItems.getString("orderitemid"));
				partsRecord.setItemname(ServiceUtils.trimOrEmpty(partsItems.getString("itemname")));
				partsRecord.setPartsid(ServiceUtils.trimOrEmpty(partsItems.getString("partsid")));
				partsRecord.setPartsname(ServiceUtils.trimOrEmpty(partsItems.getString("partsname")));
				// Integer.valueOf requires the value returned by defaultZero to be a whole-number
				// string.
				partsRecord.setQuantity(Integer.valueOf(ServiceUtils.defaultZero(partsItems.getString("quantity"))));
				partsRecord.setSaleprice(ServiceUtils.trimOrEmpty(partsItems.getString("saleprice")));
				partsRecord.setSttsrvamt(ServiceUtils.trimOrEmpty(partsItems.getString("sttsrvamt")));
				// Service type and service id come from carRecord, not from the row, so every part
				// is tied to this order item.
				partsRecord.setServicetypeid(ServiceUtils.trimOrEmpty(carRecord.getServicetypeid()));
				partsRecord.setServiceid(ServiceUtils.trimOrEmpty(carRecord.getServiceid()));
				partsRecord.setPackageitemid(ServiceUtils.trimOrEmpty(partsItems.getString("packageitemid")));//true或false
				partsRecord.setIsgift(ServiceUtils.trimOrEmpty(partsItems.getString("isgift")));
				jdServiceRecordItem.addPartsItem(partsRecord);

			} catch (JSONException e) {
				DebugLog.log("dispatchItemsRows format Error.");
			}
		}
		partsAdapter = new PartsAdapter();
		partsList.setAdapter(partsAdapter);
	}

	public class PartsAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			// The parts tab label combines a string resource with the current count from
			// partsITEMS.
			partsItemView.setText(getResources().getString(R.string.partsitem_string)+"("+ jdServiceRecordItem.partsITEMS.size() +")");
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(getApplicationContext()).inflate( R.layout.jd_parts_item_adapter, null);
			if (position % 2 == 0) {//隔行换色,美化UI
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else
			{
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));

			}
			TextView no = (TextView) convertView.findViewById(R.id.no);
			TextView itemname = (TextView) convertView.findViewById(R.id.itemname);
			TextView partsid = (TextView) convertView.findViewById(R.id.partsid);
			TextView partsname = (TextView) convertView.findViewById(R.id.partsname);

			EditText saleprice = (EditText) convertView.findViewById(R.id.saleprice);
			TextView sttsrvamt = (TextView) convertView .findViewById(R.id.sttsrvamt);
			CheckBox isgift = (CheckBox) convertView.findViewById(R.id.isgift);
			ImageView reduce = (ImageView) convertView.findViewById(R.id.reduce);
			TextView quantity = (TextView) convertView.findViewById(R.id.quantity);
			ImageView add = (ImageView) convertView.findViewById(R.id.add);
			ImageView del = (ImageView) convertView.findViewById(R.id.del);
            // Price and amount are hidden, so a parts row shows only its item, part, quantity and
            // gift flag.
            saleprice.setVisibility(View.GONE);
            sttsrvamt.setVisibility(View.GONE);

			no.setText(String.valueOf(position + 1));
			itemname.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getItemname()));
			partsid.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getPartsid()));
			// Package rows (isTrueFlag on packageitemid) get a package prefix before the part
			// name.
			partsname.setText(ServiceUtils.isTrueFlag(jdServiceRecordItem.partsITEMS.get(position).getPackageitemid())?
                    "[套餐]"+ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getPartsname()):ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getPartsname()));
			isgift.setChecked(ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getIsgift()).equals("1"));
			quantity.setText(ServiceUtils.normalizeInteger(jdServiceRecordItem.partsITEMS.get(position)
                    .getQuantity()).toString());

			return convertView;
		}

	}

	/**
	 * Replaces tmpWorkingRecord with only the entries whose isselect is "1", copying realname into
	 * empname because StaffAdapter displays empname.
	 */
	public final void loadSelectedStaff(JSONArray repairStaff) throws JSONException {//默认载入已选人
		xmRecordItem.tmpWorkingRecord.clear(); //初始化为空
		for (int i = 0; i < repairStaff.length(); i++) {
			final JSONObject staffItems = (JSONObject) repairStaff.opt(i);
			EmpsRecord crmUserRecord = JSONHelper.parseObject(staffItems,EmpsRecord.class);
			if (crmUserRecord.getIsselect().equals("1")){//过滤掉未选人员
				crmUserRecord.setEmpname(crmUserRecord.getRealname()); //附新empname的值
				xmRecordItem.tmpWorkingRecord.add(crmUserRecord);//该员工已经选中
			}
		}
	}
	
	/**
	 * Replaces tmpWorkingRecord with every entry, unfiltered; loadServiceItems calls it first so
	 * the later selection checks have data to match against.
	 */
	public final void loadAllStaff(JSONArray allStaff) throws JSONException {
		xmRecordItem.tmpWorkingRecord.clear(); //先清空
		for (int i = 0; i < allStaff.length(); i++) {
			final JSONObject staffItems = (JSONObject) allStaff.opt(i);
			EmpsRecord crmUserRecord = JSONHelper.parseObject(staffItems,EmpsRecord.class);
			xmRecordItem.tmpWorkingRecord.add(crmUserRecord);//加入全部记录
		}
	}
	
	/**
	 * Each call builds new staff and service adapters; dataList is looked up here rather than in
	 * onCreate, so this must run before dataList is used.
	 */
	public void setAdaspter() {
		staffAdapter = new StaffAdapter();
		userList.setAdapter(staffAdapter);//施工人员明细项
		
		serviceAdapter = new ServiceItemAdapter();
		dataList = (ListView) findViewById(R.id.datalist);
		dataList.setAdapter(serviceAdapter);
	}





	/**
	 * Every resource lookup in this activity, including those in the adapters and in onCreate,
	 * goes through DisplayScaler.scaleResources with 1280.
	 */
	@Override
	public Resources getResources() {
		return DisplayScaler.scaleResources(super.getResources(),1280);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Step one: after a successful capture (request 1), the same URI is sent to the crop
		// action with a 3:2 ratio and a 450×300 output, and the result comes back as request 2.
		// Results that are not RESULT_OK are ignored.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(photoUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);
			intent.putExtra("aspectX", 3);//裁剪比例3:2,aspectX表示宽，aspectY表示高
			intent.putExtra("aspectY", 2);
			intent.putExtra("outputX", 450);//设置输出图片大小，outputX宽
			intent.putExtra("outputY", 300);//设置输出图片大小，outputY高
			ServiceUtils.showNoticeToast(this, "请裁剪包含车牌信息的图片.");
			startActivityForResult(intent, 2);//激活剪切程序
		} else if (resultCode == RESULT_OK) {
			switch(requestCode) {
				case 2:
					// Try-with-resources closes both streams on every path. The image is read back
					// from photoUri, and a null decode result gives a failure toast.
					try (FileOutputStream outStream = new FileOutputStream(compressedFile);
							InputStream inStream = getContentResolver().openInputStream(photoUri)) {
						Bitmap photoBitmap = BitmapFactory.decodeStream(inStream);
						if (photoBitmap != null) {
						    photoBitmap = ServiceUtils.halveBitmap(photoBitmap);
							// The halved bitmap is written as a JPEG at quality 30 of 100, then
							// shown in place of the network image. The screen enters edit mode so
							// the new photo can be submitted with save.
							photoBitmap.compress(Bitmap.CompressFormat.JPEG, 30, outStream);
							imageView.setImageBitmap(photoBitmap);
							networkImage.setVisibility(View.GONE);
							imageView.setVisibility(View.VISIBLE);
							cameraView.setVisibility(View.VISIBLE);
							ServiceUtils.showNoticeToast(this, "图片更新后请点击[保存提交]按钮完成更新.");
							showEditMode();
						} else
							ServiceUtils.showNoticeToast(this, "图片获取失败.");
					} catch (IOException e) {
						ServiceUtils.showNoticeToast(this, "图片获取失败.");
					}
			}
		}
	}
	/**
	 * Runs one server call off the main thread. The three-argument constructor sends postData as a
	 * query string; the five-argument constructor carries file and form maps for the multipart
	 * upload.
	 */
	public class ServerRequestThread extends Thread {

		public String url;
		public String postData;
		public Integer messageType;
		public Map<String, String> fileParams;
		public Map<String, String> postParams;

		public ServerRequestThread(String url, String postData, Integer messageType) {
			this.url = url;
			this.postData = postData;
			this.messageType = messageType;

		}

		public ServerRequestThread(String url, Map<String, String> fileParams, Map<String, String> postParams, Integer messageType,
				Boolean multiPartMode) {
			this.fileParams = fileParams;
			this.postParams = postParams;
			this.url = url;
			this.messageType = messageType;
		}

		@Override
		public void run() {

			// The message comes from messageHandler, so sendMessage delivers it to that handler's
			// thread, where views can be updated.
			Message message = messageHandler.obtainMessage();
			message.what = messageType;

			String result = "";
			// Code 1027 posts the form and file maps as multipart to a fixed CarNoRecovery URL
			// built from ApiClient.storeCode and signKey, and uses url only for logging. Every
			// other code sends postData to url with sendRequest.
			if (messageType.intValue() != 1027)
				try {
				result = ApiClient.sendRequest(url, postData,
						"", messageType);
				} catch (java.net.MalformedURLException e) {
				}
			else {
				DebugLog.log("MSG_CORRECT_CARNO url=[" + url + "]");
				result = ApiClient.postMultipart("http://app.shop-server.example:82/api/"
						+ ApiClient.storeCode
						+ "/CarNoRecovery.html?sign=" + ApiClient.signKey,
						postParams, fileParams);
			}

			message.obj = result;

			messageHandler.sendMessage(message);
			super.run();
		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views.
	 */
	public Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			int messageType = msg.what;

			// Passes the result string and the message code that the thread stored in what.
			handleServerResponse(String.valueOf(msg.obj), msg.what);
			super.handleMessage(msg);
		}
	};



	/**
	 * Empties all seven static item lists, which persist across activities, so the next load
	 * starts from nothing instead of appending to an earlier record's rows.
	 */
	public final void clearRecords() {
		xmRecordItem.userITEMS.clear();
		xmRecordItem.tmpUserITEMS.clear();
		
		jdServiceRecordItem.partsITEMS.clear();
		xmRecordItem.tmpWorkingRecord.clear();
		
		
		jdServiceRecordItem.tmpSelectedPartsITEMS.clear();
		
		
		xmRecordItem.productITEMS.clear();
		xmRecordItem.tmpSelectedProductITEMS.clear();
		
		
		
	}










}
