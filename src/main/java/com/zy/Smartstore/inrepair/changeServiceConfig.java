/*
 * Lets a user assign repair staff for one work-order item, passed in as a CarRecord, and posts the
 * result to the server; product and parts panels also exist but their tabs start hidden. Staff are
 * shown as groups, each with a grid of checkboxes. Ticking a box writes the item's procedure onto
 * the employee record and adds it to the shared static lists in xmRecordItem, which saveOrderItems
 * later reads to build a hand-assembled JSON body. Network calls run on a RequestThread, whose
 * result is posted as a Message to responseHandler and dispatched by request code in
 * handleResponse. A successful save, or declining to save from the close dialog, finishes with
 * result 1070; cancelling from the back-button dialog finishes with 1031.
 */
package com.zy.Smartstore.inrepair;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.adapter.JSONHelper;
import com.zy.record.CarRecord;
import com.zy.record.PartsRecord;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecordItem;
import com.zy.record.xmRecordItem;
import com.zy.record.xmUserRecord;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServiceUtils;
import unnamed.ErrorLogger;
import unnamed.DialogHelper;
import unnamed.DebugLog;
import unnamed.ApiClient;

/**
 * Activity with three panels, only one visible at a time; each show*Tab method toggles the panels
 * and their bodies and colours the active tab label blue and the others black.
 */
public class changeServiceConfig extends Activity {

	/**
	 * Request codes double as Message.what values, so one constant selects the branch both in
	 * RequestThread.run and in handleResponse.
	 */
	private static final int MSG_GET_ORDER_SUBSERVICE_ITEM = 1036;
	private static final int MSG_GET_SERACH_PRODUCT_LIST = 1039;
	private static final int MSG_SAVE_ORDER_ITEM_INFO = 1050;
	
	public ListView groupListView;
	public GroupAdapter groupAdapter;
	/**
	 * Last JSON array parsed from a search response; each search branch of handleResponse replaces
	 * it.
	 */
	public JSONArray results = new JSONArray();
	public PartsAdapter partsAdapter;
	public ProductAdapter productAdapter;
	public LinearLayout pjSelectLayout,partsSelectLayout,repairUserLayout;
	public LinearLayout productHeader,partsHeader,repairUserHeader,partsBody,repairUserBody,partsDetailLayout;
	public TextView closeButton,saveButton,productTab,partsTab,repairUserTab;
	public CarRecord carRecord;
	/**
	 * carRegNo is the trimmed plate number copied from carRecord in onCreate and sent URL-encoded
	 * with the parts search.
	 */
	public String productKeyword = "",carRegNo = "";
	public long searchTime = 0;
	public Integer pendingCode = -1;
	/**
	 * Sent as the sid query parameter of the parts search; this class never assigns it, so it
	 * keeps its initial value.
	 */
	public String sessionId = "";
	public EditText partsSearchText,productSearchText;
	public String partsKeyword = "";
	/**
	 * Time in milliseconds of the last accepted save-button press, used to throttle repeated
	 * saves.
	 */
	public long lastSaveTime = 0;

	/**
	 * Returns false for every view, so no touch is consumed and events go on to click handling;
	 * the listed ids lead to no action.
	 */
	public View.OnTouchListener touchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {

			switch (v.getId()) {
				case R.id.partsinfo:
				case R.id.pj_search:
			}
			return false;
		}
	};

	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.productinfo:
				// ServiceUtils.isPermitted decides from carRecord's pay status whether the product
				// tab may open; otherwise a denial message from resources is shown.
				if(ServiceUtils.isPermitted(carRecord.getPaystatus())){
					showProductTab();
				}else{
					ServiceUtils.showNoticeToastRes(changeServiceConfig.this, R.string.access_deny_pj);
				}
				break;
			case R.id.partsinfo:
				if(ServiceUtils.isPermitted(carRecord.getPaystatus())){
					showPartsTab();
				}else{
					ServiceUtils.showNoticeToastRes(changeServiceConfig.this, R.string.access_deny_parts);
				}
				break;
			case R.id.repairuserinfo: //施工人员
				showRepairUserTab();
				break;
			// Closing asks whether to save: "否" returns result 1070 without saving and finishes,
			// "是" saves and leaves finishing to the save response, which finishes only when the
			// server reports no error.
			case R.id.close:
				DialogHelper.DialogBuilder exitMessageBox = new DialogHelper.DialogBuilder(changeServiceConfig.this);
				exitMessageBox.setTitle("提示");
				exitMessageBox.setMessage("是否保存项目配置?");
				exitMessageBox.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent();
						setResult(1070, i);
						dialog.dismiss();
						finish();
					}
				});
				exitMessageBox.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						saveOrderItems();
						dialog.dismiss();
					}
				});
				exitMessageBox.create().show();
				break;
			case R.id.pj_search:
				// A keyword needs at least two characters; a valid one only empties the previous
				// result list and redraws the list, and no request is started here.
				if(productSearchText.getText().toString().length()>1) {
					jdServiceRecordItem.tmpSearchProductItems.clear();
					productAdapter.notifyDataSetChanged();
				}else{
					ServiceUtils.showNoticeToast(changeServiceConfig.this,"请输入检索关键字.");
				}
				break;
			case R.id.parts_search:
				if(partsSearchText.getText().toString().length()>1) {
					jdServiceRecordItem.tmpSearchPartsItems.clear();
					partsAdapter.notifyDataSetChanged();
				}else{
					ServiceUtils.showNoticeToast(changeServiceConfig.this,"请输入检索关键字.");
				}
				break;
			case R.id.pj_clear:
				productSearchText.setText("");
				break;
			case R.id.parts_clear:
				partsSearchText.setText("");
				break;
			case R.id.saveServiceConfig:
				// Throttles saves to one per two seconds. With lastSaveTime at 0 the first press
				// passes; a second press 1500 ms later fails the test and is dropped; one 2500 ms
				// after the first passes again.
				if(System.currentTimeMillis()-lastSaveTime>2*1000){
					lastSaveTime = System.currentTimeMillis();
					saveOrderItems();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_service_config);
		// The launching intent must carry the "carRecord" extra; without it the next line
		// dereferences null and onCreate fails.
		carRecord = (CarRecord)getIntent().getSerializableExtra("carRecord");
		carRegNo = ServiceUtils.trimOrEmpty(carRecord.getCarregno());
		// 初始化
		pjSelectLayout=(LinearLayout)findViewById(R.id.pj_select_activity); 
		partsSelectLayout=(LinearLayout)findViewById(R.id.parts_select_activity); 
		repairUserLayout=(LinearLayout)findViewById(R.id.repairuser_activity);
		
		productHeader=(LinearLayout)findViewById(R.id.product_header);
		partsHeader=(LinearLayout)findViewById(R.id.parts_header);
		repairUserHeader=(LinearLayout)findViewById(R.id.repairuser_header);
		
		partsDetailLayout = (LinearLayout)findViewById(R.id.partsDetail_layout);
		partsDetailLayout.setVisibility(View.GONE);

		productHeader.setVisibility(View.GONE);
		partsHeader.setVisibility(View.GONE);
		repairUserHeader.setVisibility(View.GONE);
		
		partsBody = (LinearLayout)findViewById(R.id.parts_body);
		repairUserBody = (LinearLayout)findViewById(R.id.repairuser_body);

		// The product panel is made visible here, but showRepairUserTab at the end of onCreate
		// replaces it, so the staff panel is what first appears.
		pjSelectLayout.setVisibility(View.VISIBLE);
		partsSelectLayout.setVisibility(View.GONE);
		repairUserLayout.setVisibility(View.GONE);
		
		closeButton = (TextView)findViewById(R.id.close);
		saveButton = (TextView)findViewById(R.id.saveServiceConfig);
		productTab = (TextView)findViewById(R.id.productinfo);
		partsTab = (TextView)findViewById(R.id.partsinfo);
		repairUserTab = (TextView)findViewById(R.id.repairuserinfo);
		productTab.setTextColor(getResources().getColor(R.color.blue));

		productTab.setOnClickListener(clickListener);
		// The product and parts tab labels are hidden and partsTab gets no click listener here, so
		// only the staff tab, close and save respond to the user.
		partsTab.setVisibility(View.GONE);
		productTab.setVisibility(View.GONE);
		repairUserTab.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		
		// Order matters: updateRepairUserCount writes into repairUserTab, which must already be
		// found above, and showRepairUserTab needs the panels and bodies looked up earlier.
		clearSearchProducts();
		initGroupList();
		updateRepairUserCount();

		showRepairUserTab();
	}

	//切换到配件tab
	public final void showPartsTab(){
		// Shows the parts panel and body, then starts a parts search with an empty q, so the
		// request carries area, car price type, URL-encoded plate and session id; its JSON array
		// response fills jdServiceRecordItem.tmpSearchPartsItems in handleResponse.
		pjSelectLayout.setVisibility(View.GONE);
		partsSelectLayout.setVisibility(View.VISIBLE);
		repairUserLayout.setVisibility(View.GONE);

		partsBody.setVisibility(View.VISIBLE);
		repairUserBody.setVisibility(View.GONE);
		
		productTab.setTextColor(getResources().getColor(R.color.black));
		partsTab.setTextColor(getResources().getColor(R.color.blue));
		repairUserTab.setTextColor(getResources().getColor(R.color.black));
		// "utf-8" is a charset every Java platform must support, so the
		// UnsupportedEncodingException catch is not reached in practice.
		try {
			new RequestThread("/SearchPartsListExtend.html",
					"&areaid=" + ApiClient.areaCode
					+ "&carpricetype=" + ServiceUtils.trimOrEmpty(carRecord.getCarpricetype())
					+ "&carregno=" + URLEncoder.encode(carRegNo, "utf-8")
					+ "&sid=" + sessionId
					+ "&q="
					,MSG_GET_ORDER_SUBSERVICE_ITEM).start();
		} catch (UnsupportedEncodingException ignored) {
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back press shows the same save prompt as the close button, but its cancel choice returns
		// result 1031 instead of 1070 and finishes without dismissing the dialog first.
		DialogHelper.DialogBuilder exitMessageBox = new DialogHelper.DialogBuilder(changeServiceConfig.this);
		exitMessageBox.setTitle("提示");
		exitMessageBox.setMessage("是否保存项目配置?");
		exitMessageBox.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent();
				setResult(1031, i);
				finish();
			}
		});
		exitMessageBox.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				saveOrderItems();
				dialog.dismiss();
			}
		});
		exitMessageBox.create().show();
	}

	//切换到项目tab
	public final void showProductTab(){
		pjSelectLayout.setVisibility(View.VISIBLE);
		partsSelectLayout.setVisibility(View.GONE);
		repairUserLayout.setVisibility(View.GONE);

		partsBody.setVisibility(View.GONE);
		repairUserBody.setVisibility(View.GONE);
		
		productTab.setTextColor(getResources().getColor(R.color.blue));
		partsTab.setTextColor(getResources().getColor(R.color.black));
		repairUserTab.setTextColor(getResources().getColor(R.color.black));
	}
	
	//切换到施工人员tab
	public final void showRepairUserTab(){
		pjSelectLayout.setVisibility(View.GONE);
		partsSelectLayout.setVisibility(View.GONE);
		repairUserLayout.setVisibility(View.VISIBLE);

		partsBody.setVisibility(View.GONE);
		repairUserBody.setVisibility(View.VISIBLE);
		
		productTab.setTextColor(getResources().getColor(R.color.black));
		partsTab.setTextColor(getResources().getColor(R.color.black));
		repairUserTab.setTextColor(getResources().getColor(R.color.blue));
	}

	//提交工单配件以及施工人员信息
	public final void saveOrderItems() {
		// Every value, numbers included, is written as a JSON string; the body holds the item's
		// header fields, a goods array from xmRecordItem.productITEMS, an empty parts array and a
		// single procedures entry.
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> filesMap = new HashMap<String, String>();
		boolean prefix;
		try {
			String jsonBody = "{\"id\":\"" + carRecord.getId() + "\"";
			jsonBody += ",\"orderid\":\"" + carRecord.getOrderid() + "\"";
			jsonBody += ",\"servicetypeid\":\"" + carRecord.getServicetypeid() + "\"";
			jsonBody += ",\"servicetypename\":\"" + jsonText(carRecord.getServicetypename()) + "\"";
			jsonBody += ",\"serviceid\":\"" + carRecord.getServiceid() + "\"";
			jsonBody += ",\"servicename\":\"" + jsonText(carRecord.getServicename()) + "\"";
			jsonBody += ",\"packageitemid\":\"" +  ServiceUtils.trimOrZero(carRecord.getPackageitemid(),true) + "\"";
			jsonBody += ",\"packageitemname\":\"" + jsonText(carRecord.getPackageitemname()) + "\"";
			jsonBody += ",\"empnames\":\"" + jsonText(ServiceUtils.joinUserNames()) + "\"";
			
			jsonBody += ",\"goods\":[";
			// prefix is false only before the first element, so a comma goes before each later
			// element and none before the first; the same pattern is reused for emps and
			// repairemps.
			prefix = false;
			for (int i = 0; i < xmRecordItem.productITEMS.size(); i++) {
				if(prefix) {
					jsonBody += ",";
				}
				jsonBody += "{";
				jsonBody += "\"id\":\"" + ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(i).getId()) + "\"";
				jsonBody += ",\"quantity\":\"" + ServiceUtils.trimOrZero(xmRecordItem.productITEMS.get(i).getQuantity().toString(),true) + "\"";
				jsonBody += ",\"productname\":\"" + ServiceUtils.escapeForScript(xmRecordItem.productITEMS.get(i).getProductname()) + "\"";
				jsonBody += ",\"saleprice\":\"" + ServiceUtils.trimOrZero(xmRecordItem.productITEMS.get(i).getSaleprice(),true) + "\"";
				jsonBody += ",\"sttsrvamt\":\"" + ServiceUtils.trimOrZero(xmRecordItem.productITEMS.get(i).getSttsrvamt(),true) + "\"";
				jsonBody += ",\"obkid\":\"" + ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(i).getObkid()) + "\"";
				jsonBody += ",\"remarks\":\"" + ServiceUtils.escapeForScript(xmRecordItem.productITEMS.get(i).getRemarks()) + "\"";
				jsonBody += ",\"orderitemid\":\"" + ServiceUtils.trimOrZero(xmRecordItem.productITEMS.get(i).getOrderitemid(),true) + "\"";
				jsonBody += ",\"packageitemid\":\"" + ServiceUtils.trimOrZero(xmRecordItem.productITEMS.get(i).getPackageitemid(),true) + "\"";
				jsonBody += ",\"isgift\":\"" + ServiceUtils.trimOrZero(xmRecordItem.productITEMS.get(i).getIsgift(),true) + "\"";
				jsonBody += ",\"stockbillid\":\"" + ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(i).getStockbillid()) + "\"";
				jsonBody += ",\"insproid\":\"" + ServiceUtils.escapeForScript(xmRecordItem.productITEMS.get(i).getInsproid()) + "\"";
				jsonBody += ",\"insprice\":\"" + ServiceUtils.trimOrZero(xmRecordItem.productITEMS.get(i).getInsprice(),true) + "\"";
				jsonBody += "}";
				prefix = true;
			}
			jsonBody += "]";
			
			// The parts array is always sent empty.
			jsonBody += ",\"parts\":[";
				jsonBody += "]";
			// procedures always has exactly one entry, describing carRecord's own procedure, its
			// status and group.
			jsonBody += ",\"procedures\""; //项目及人员
			jsonBody += ":[{";
			jsonBody += "\"id\":\"" + carRecord.getProcedureid() + "\"";
			jsonBody += ",\"status\":\"" + ServiceUtils.trimOrZero(carRecord.getProcedurestatus().toString(),true) + "\"";
			jsonBody += ",\"groupid\":\"" + ServiceUtils.trimOrZero(carRecord.getGroupid().toString(),true) + "\"";
			jsonBody += ",\"emps\"";
			jsonBody += ":\"";
			// emps is one comma-joined string of ids of users whose trimmed procedure id equals
			// carRecord's procedure id. Users 11, 12, 13 with procedure ids "5", "" and "5" and
			// carRecord procedure "5" give "11,13".
			prefix = false;
			for (int i = 0; i < xmRecordItem.userITEMS.size(); i++) {
				if (ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS.get(i).getProcedureid()).equals(carRecord.getProcedureid())) {
					if(prefix) {
						jsonBody += ",";
					}
					jsonBody += xmRecordItem.userITEMS.get(i).getId() ;
					prefix = true;
				}
			}
			jsonBody += "\"";
			// repairemps lists every entry of xmRecordItem.userITEMS regardless of procedure; a
			// user with an empty procedure id is sent with carRecord's procedure id and name
			// instead, as user 12 in the example above.
			jsonBody += ",\"repairemps\":[";
			prefix = false;
			for (int i = 0; i < xmRecordItem.userITEMS.size(); i++) {
				if(prefix) {
					jsonBody += ",";
				}
				jsonBody += "{";
				jsonBody += "\"id\":\"" + xmRecordItem.userITEMS.get(i).getRecordid() + "\"";
				jsonBody += ",\"orderid\":\"" + ServiceUtils.trimOrEmpty(carRecord.getOrderid()) + "\"";
				jsonBody += ",\"orderitemid\":\"" + ServiceUtils.trimOrEmpty(carRecord.getId()) + "\"";
				jsonBody += ",\"empid\":\"" + ServiceUtils.trimOrZero(xmRecordItem.userITEMS.get(i).getId(),true) + "\"";
				if(ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS.get(i).getProcedureid()).length() > 0){
					jsonBody += ",\"procedureid\":\"" + ServiceUtils.trimOrZero(xmRecordItem.userITEMS.get(i).getProcedureid(),true) + "\"";
					jsonBody += ",\"procedurename\":\"" + jsonText(ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS.get(i).getProcedurename())) + "\"";
				}else {
					jsonBody += ",\"procedureid\":\"" + ServiceUtils.trimOrZero(carRecord.getProcedureid(),true) + "\"";
					jsonBody += ",\"procedurename\":\"" + jsonText(ServiceUtils.trimOrEmpty(carRecord.getProcedurename())) + "\"";
				}
				jsonBody += ",\"itemname\":\"" + jsonText(ServiceUtils.trimOrEmpty(carRecord.getServicename())) + "\"";
				jsonBody += ",\"timespan\":\"" + "0" + "\"";
				jsonBody += ",\"empname\":\"" + jsonText(ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS.get(i).getRealname())) + "\"";
				jsonBody += ",\"workingtime\":\"" + "0" + "\"";
				jsonBody += ",\"serviceid\":\"" + ServiceUtils.trimOrEmpty(carRecord.getServiceid()) + "\"";
				jsonBody += "}";
				prefix = true;
			}
			jsonBody += "]";
			jsonBody += "}]";
			jsonBody += "}";
			////多图上传的字段名
			filesMap.put("file_img", null);
			params.put("jsonbody", jsonBody);
			//发送multipart请求
			new RequestThread("/SaveOrderItemInfo.html",
					filesMap,
					params,
					MSG_SAVE_ORDER_ITEM_INFO,false).start();
		}catch (Exception ex) {
			// Any exception while building the body, such as a null field, is logged under the tag
			// "NTS"; no request is sent and the user sees no message.
			ErrorLogger.logError("NTS", Log.getStackTraceString(ex));
		}
		
	}
	
	/**
	 * Empties the product-search results, which are a static list and so not tied to this activity
	 * instance.
	 */
	public final void clearSearchProducts() {
		jdServiceRecordItem.tmpSearchProductItems.clear();
	}

	/**
	 * Escapes a value for use inside a JSON string: JSONObject.quote adds escapes and surrounding
	 * quotes, and the substring drops those two quotes. a"b becomes "a\"b" and then a\"b; a null
	 * value becomes the text null through String.valueOf.
	 */
	private static String jsonText(Object value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}


	/**
	 * GroupAdapter reads xmRecordItem.tmpGroupITEMS on each call, so the list shows whatever that
	 * shared list holds when it is drawn.
	 */
	public final void initGroupList() {
		groupListView = (ListView) findViewById(R.id.groupListview);
		groupAdapter = new GroupAdapter();
		groupListView.setAdapter(groupAdapter);

	}

	/**
	 * One row per group in xmRecordItem.tmpGroupITEMS, each with a grid of that group's staff;
	 * getItem and getItemId both return the position, not the record.
	 */
	public class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return xmRecordItem.tmpGroupITEMS.size();
		}

		@Override
		public Object getItem(int item) {
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			// A fresh row is inflated on each call; convertView is not reused.
			convertView = LayoutInflater.from(changeServiceConfig.this).inflate(R.layout.display_emp_group_info_adapter, null);
			TextView textView = (TextView) convertView.findViewById(R.id.ItemName);
			GridView gridView = (GridView) convertView.findViewById(R.id.userGridview);

			textView.setText(ServiceUtils.trimOrEmpty(xmRecordItem.tmpGroupITEMS.get(position).getOrgname()));
			// Groups with an empty name get no grid adapter and show no staff.
			if (ServiceUtils.trimOrEmpty(xmRecordItem.tmpGroupITEMS.get(position).getOrgname()).length()>0) {
				int userNum = 0;
				for (int i = 0; i < xmRecordItem.tmpUserITEMS.size(); i++) {
					if (xmRecordItem.tmpUserITEMS.get(i).getOrgname().trim().equals(xmRecordItem.tmpGroupITEMS.get(position).getOrgname().trim())) {
						userNum = userNum + 1;
					}
				}
				// The label height matches the grid at six users per row, rounding up: 7 users
				// give 7/6 = 1 plus 1 for the remainder, so 2 rows of 40 scaled by
				// ApiClient.scale; 12 users give exactly 2 rows.
				int add =0;
				if(userNum%6!=0){add=1;}
				textView.setHeight((userNum/6+add)*(int)(40* ApiClient.scale));
				UserAdapter userAdapter = new UserAdapter(ServiceUtils.trimOrEmpty(xmRecordItem.tmpGroupITEMS.get(position).getOrgname()));
				gridView.setAdapter(userAdapter);
			}

			return convertView;
		}
	}
	
	/**
	 * Grid of checkboxes for one group's staff; the constructor copies matching users from
	 * tmpUserITEMS once, so later changes to that list are not seen by an existing adapter.
	 */
	public class UserAdapter extends BaseAdapter {
		
		public List<xmUserRecord> users = new ArrayList<xmUserRecord>();
		public UserAdapter(String org) {
			// Names are compared after trimming both sides; the list holds the same record objects
			// as tmpUserITEMS, so edits made through it change those shared records.
			for(int i=0;i<xmRecordItem.tmpUserITEMS.size();i++){
				if(xmRecordItem.tmpUserITEMS.get(i).getOrgname().trim().equals(org.trim())){
					users.add(xmRecordItem.tmpUserITEMS.get(i));
				}
			}
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int item) {
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			convertView = LayoutInflater.from(changeServiceConfig.this).inflate(R.layout.display_emp_user_info_adapter,null);
			final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb);
			final TextView textView = (TextView) convertView.findViewById(R.id.empname);
			checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Ticking stamps carRecord's procedure id and name onto the employee,
					// unticking clears them; saveOrderItems later uses this id to decide who goes
					// into emps.
					if (checkBox.isChecked()) {
						users.get(position).setProcedureid(ServiceUtils.trimOrEmpty(carRecord.getProcedureid()));
						users.get(position).setProcedurename(ServiceUtils.trimOrEmpty(carRecord.getProcedurename()));
					}else{
						users.get(position).setProcedureid("");
						users.get(position).setProcedurename("");
					}
					// Adds or removes the user in xmRecordItem's list according to the new box
					// state, then refreshes the count on the staff tab.
					xmRecordItem.addUserItems(users.get(position),checkBox.isChecked());
					updateRepairUserCount();

				}
			});

			// A box starts ticked when an employee with the same empno is already in that list;
			// otherwise it keeps the layout's default state.
			if (xmRecordItem.isExistUserITEMS(users.get(position).getEmpno())) {
				checkBox.setChecked(true);
			}
			textView.setText(ServiceUtils.trimOrEmpty(users.get(position).getRealname()));
			return convertView;
		}
	}

	/**
	 * Shows the size of xmRecordItem.userITEMS in the staff tab label, e.g. 施工人员[3] for three
	 * entries.
	 */
	public final void updateRepairUserCount(){
		repairUserTab.setText("施工人员["+xmRecordItem.userITEMS.size()+"]");
	}
	
	/**
	 * Rows for jdServiceRecordItem.tmpSearchPartsItems, which the parts-search response fills.
	 */
	public class PartsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return jdServiceRecordItem.tmpSearchPartsItems.size();
		}

		@Override
		public Object getItem(int item) {
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			convertView = getLayoutInflater().inflate(R.layout.display_parts_adapter, null);
			TextView name = (TextView) convertView.findViewById(R.id.ItemName_Parts);			  
			TextView price = (TextView) convertView.findViewById(R.id.ItemProductPrice_Parts);
			TextView num = (TextView) convertView.findViewById(R.id.ItemNum_Parts);

			name.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchPartsItems.get(position).getPartsname()));
			price.setText(ServiceUtils.trimOrZero(jdServiceRecordItem.tmpSearchPartsItems.get(position).getSaleprice(),true));
			num.setText(ServiceUtils.trimOrZero(String.valueOf(jdServiceRecordItem.tmpSearchPartsItems.get(position).getQuantity()),true));

			// Parts that isExistsaleITEMS reports as present by id get a light blue background.
			if (jdServiceRecordItem.isExistsaleITEMS(jdServiceRecordItem.tmpSearchPartsItems.get(position).getId())) {
				convertView.setBackgroundColor(Color.parseColor("#b6e3ff"));
			}
			return convertView;
		}
	}
	
	/**
	 * Rows for jdServiceRecordItem.tmpSearchProductItems.
	 */
	public class ProductAdapter extends BaseAdapter {
				
		@Override
		public int getCount() {
			return jdServiceRecordItem.tmpSearchProductItems.size();
		}

		@Override
		public Object getItem(int item) {
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			 convertView = getLayoutInflater().inflate(R.layout.display_product_adapter, null);
			 TextView name = (TextView) convertView.findViewById(R.id.ItemName_Product);			  
			 TextView price = (TextView) convertView.findViewById(R.id.ItemProductPrice_Product);
			 TextView length = (TextView) convertView.findViewById(R.id.ItemProductLength_Product);
			 TextView len = (TextView) convertView.findViewById(R.id.len);
			 EditText num = (EditText) convertView.findViewById(R.id.ItemNum_Product);
			 TextView iscoupon = (TextView) convertView.findViewById(R.id.iscoupon);
			 CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_Product);
			 // The checkbox carries its row position as a string tag.
			 checkBox.setTag(String.valueOf(position));
			 // Rows whose iscard is "1" hide the checkbox and quantity field and show the coupon
			 // label instead; iscard must not be null here.
			 if (jdServiceRecordItem.tmpSearchProductItems.get(position).getIscard().equals("1")) {
			 	   checkBox.setVisibility(View.GONE);
			 	   num.setVisibility(View.GONE);
			 	   iscoupon.setVisibility(View.VISIBLE);
			 }
			name.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getName()));
			price.setText(ServiceUtils.trimOrZero(jdServiceRecordItem.tmpSearchProductItems.get(position).getSaleprice(),false));
			len.setText("计时");
			length.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getWorkingtime()));
			return convertView;
		}
		
	}

	////网络请求
	public class RequestThread extends Thread {
		/**
		 * Runs one request off the main thread and hands its result to responseHandler as a
		 * Message whose what is the request code. The first constructor is for plain requests with
		 * a query body, the second for the multipart save; its last argument is not stored.
		 */
		public String body;
		public String url;
		public Integer requestCode;
		public Map<String, String> files = null;
		public Map<String, String> params = null;
		public RequestThread(String url, String body, Integer requestCode) {
			this.body = body;
			this.url = url;
			this.requestCode = requestCode;
		}
		public RequestThread(String url, Map<String, String> files, Map<String, String> params,Integer requestCode,Boolean isNull) {
			this.files = files;
			this.params = params;
			this.url = url;
			this.requestCode = requestCode;
		}

		@Override
		public void run() {
			// The Message comes from responseHandler, so sendMessage at the end delivers it to
			// that handler's thread.
			Message message = responseHandler.obtainMessage();
			message.what = requestCode;
			switch (requestCode){
				case MSG_SAVE_ORDER_ITEM_INFO:
					DebugLog.log("MSG_SAVE_ORDER_ITEM_INFO " + "url=[" + url + "]");
					// The save always posts to the fixed save endpoint with the store code and
					// sign key; the url field is only logged.
					message.obj = ApiClient.postMultipart("http://app.service.example:82/api/"+ ApiClient.storeCode+"/saveOrderItemInfo.html?sign=" + ApiClient.signKey,params,files);
					break;
				default:////开线程请求网络，避免阻塞UI线程
					try {
						// If sendRequest throws MalformedURLException, obj stays null;
						// handleResponse then receives the text "null", not an empty string,
						// because String.valueOf turns a null object into "null".
						message.obj = ApiClient.sendRequest(url, body, "",requestCode);
					} catch (MalformedURLException ignored) {
					}
			}
			responseHandler.sendMessage(message);
			super.run();
		}
	}

	////响应Handle
	public Handler responseHandler = new Handler() {
		// A Handler built with no arguments binds to the looper of the thread that creates it,
		// which for an activity field is the main thread, so handleResponse may update views.
		@Override
		public void handleMessage(Message msg) {
			int msgId = msg.what;
			// msg.obj is converted with String.valueOf and trimmed before dispatch.
			handleResponse(String.valueOf(msg.obj).trim(), msg.what);
			super.handleMessage(msg);
		}
	};

	////处理响应数据
	public final void handleResponse(String response, Integer requestCode) {
		// An empty response shows the per-code message from DebugLog.getMessage; otherwise the
		// code selects how to parse it. Malformed JSON is ignored silently for the two search
		// codes but reported as a failed save for the save code.
		JSONObject jsonObj;
		if(response.length() == 0){
			ServiceUtils.showNoticeToast(changeServiceConfig.this,DebugLog.getMessage(requestCode));
		}else {
			int i;
			switch (requestCode) {
				case MSG_GET_SERACH_PRODUCT_LIST:
					DebugLog.log("MSG_GET_SERACH_PRODUCT_LIST =[" + response + "].");
					try {
						jsonObj = new JSONObject(response);
						// An object with IsError, Total and Rows is expected; a true IsError or a
						// Total of 0 each give a message and leave the old results in place.
						if (jsonObj.getBoolean("IsError")) {
							ServiceUtils.showNoticeToast(changeServiceConfig.this, "配件检索异常.");
						} else if(jsonObj.getInt("Total")==0){
							ServiceUtils.showNoticeToast(changeServiceConfig.this, "没有找到关键字匹配的配件信息.");
						}else{
							results = jsonObj.getJSONArray("Rows");
							// Results are cleared only once a non-empty result set has arrived,
							// then rebuilt with one record per Rows entry.
							jdServiceRecordItem.tmpSearchProductItems.clear();
							for (i = 0; i < results.length(); i++) {
								jdServiceProduct serviceProduct = JSONHelper.parseObject((JSONObject) results.opt(i), jdServiceProduct.class);
								jdServiceRecordItem.addTmpSearchProductItem(serviceProduct);
							}
							productAdapter.notifyDataSetChanged();
						}
					} catch (JSONException ignored) {
					}
					break;
				case MSG_GET_ORDER_SUBSERVICE_ITEM:
					DebugLog.log("MSG_GET_ORDER_SUBSERVICE_ITEM =[" + response + "].");
					try {
						// The parts response is a bare JSON array rather than an object; each
						// element is mapped to a PartsRecord.
						results = new JSONArray(response);
						jdServiceRecordItem.tmpSearchPartsItems.clear();
						for (i = 0; i < results.length(); i++) {
							PartsRecord partsRecord = JSONHelper.parseObject((JSONObject) results.opt(i), PartsRecord.class);
							jdServiceRecordItem.addTmpSearchPartsItem(partsRecord);
						}
						partsAdapter.notifyDataSetChanged();
					} catch (JSONException ignored) {
					}
					break;
				case MSG_SAVE_ORDER_ITEM_INFO:
					DebugLog.log("工序配件及施工人员配置 response=[" + response+"]");
					try {
						jsonObj = new JSONObject(response);
						// Only IsError false counts as success: the user is told, result 1070 is
						// set and the activity finishes; otherwise it stays open so the user can
						// save again.
						if(jsonObj.getBoolean("IsError") == true){
							ServiceUtils.showNoticeToast(changeServiceConfig.this,"配件及施工人员配置保存失败,请重新提交!");
						}else{
							ServiceUtils.showNoticeToast(changeServiceConfig.this,"配件及施工人员指派保存成功!");
							Intent intent = new Intent();
							setResult(1070, intent);
							finish();
						}
					} catch (JSONException ignored) {
						ServiceUtils.showNoticeToast(changeServiceConfig.this,"配件及施工人员配置保存失败,请重新提交!");
					}
			}
		}
	}
	
}
