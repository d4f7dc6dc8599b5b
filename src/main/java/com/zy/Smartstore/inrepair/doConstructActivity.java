/*
 * Loads the service items of one repair order from the server and shows them as a checkbox list.
 * The user can assign workers, mark items complete or mark them quality-checked, and then post
 * every item back. onCreate restores the session, binds the views and starts a RequestThread with
 * code 1118; the thread posts its result to handler, which passes it to handleResponse.
 * handleResponse sends 1118 responses to loadData and turns 1120 (save) responses into a toast,
 * closing the screen on success. The item data lives in static lists on jdServiceRecordItem and
 * xmRecordItem: loadData fills them, ItemAdapter reads them, and the selection and status methods
 * change them. Selection is the string "1" or "0" on each item, and the status strings "1" to "4"
 * decide which actions an item accepts.
 */
package com.zy.Smartstore.inrepair;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.Smartstore.construct_repairemp_info;
import com.zy.adapter.JSONHelper;
import com.zy.record.LoginUser;
import com.zy.record.OrderRecord;
import com.zy.record.crm_car;
import com.zy.record.crm_customer;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;
import com.zy.record.xmGroupRecord;
import com.zy.record.xmRecordItem;
import com.zy.record.xmUserRecord;

import java.net.MalformedURLException;
import java.net.URLEncoder;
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
import unnamed.ServiceUtils;

/**
 * Holds the order passed in by intent, the bound views, and the car and customer parsed from the
 * load response; the service items themselves are kept in the static lists, not in fields here.
 */
public class doConstructActivity extends Activity {
	/**
	 * Name of the private preferences file that onCreate passes to ServiceUtils.restoreSession.
	 */
	public final String prefName = "settings";
	public SharedPreferences preferences;
	public OrderRecord orderRecord;
	public TextView headerView,saveView;
	/**
	 * Raw arrays from the last load response, assigned only in loadData when the matching key is
	 * present.
	 */
	public JSONArray items,emps,repairgroups;
	public TextView titleView,closeView;//关闭
	public ListView  listView;
	public ItemAdapter adapter;
	public Button itemzpButton,fullzpButton,productButton,carinfoButton,historyButton;//指派
	public Button itemRepiarButton,fullRepiarButton;
	public Button itemCheckButton,fullCheckButton;
	
	/**
	 * Set by loadData, which falls back to empty instances when the response lacks car data or
	 * fails to parse; they stay null if no load response has been handled.
	 */
	public crm_car car;
	public crm_customer customer;

	@Override
	public Resources getResources() {
		// Every resource lookup in this activity goes through DisplayScaler.scale with the value
		// 1280, including the row colors that ItemAdapter reads.
		return DisplayScaler.scale(super.getResources(), 1280);
	}
	
	//多重点击处理
	public long lastClickTime = 0;
	
	/**
	 * One listener serves every button, switching on the view id. Each action runs only if more
	 * than 2000 ms have passed since the last accepted click (5000 for save), and close is not
	 * throttled. The timestamp is shared across buttons: a click accepted at 10000 blocks any
	 * other action at 11500, because 1500 is not over 2000, while a click at 12100 goes through.
	 */
	public OnClickListener clickListener = new OnClickListener() {
		private DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(doConstructActivity.this);
		// Replaced with a fresh intent in each navigation case, so no extras carry over from an
		// earlier click.
		private Intent clickIntent = new Intent();
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnProduct: 
				if((System.currentTimeMillis() - lastClickTime) > 2000) {
					lastClickTime = System.currentTimeMillis();
					clickIntent = new Intent(doConstructActivity.this,constructProductActivity.class);
					startActivity(clickIntent);
				}
				break;
			case R.id.btnHistory:
				if((System.currentTimeMillis() - lastClickTime) > 2000) {
					lastClickTime = System.currentTimeMillis();
					clickIntent = new Intent(doConstructActivity.this,constructProductActivity.class);
					startActivity(clickIntent);
				}
				break;
			case R.id.btnCarInfo:
				if((System.currentTimeMillis() - lastClickTime) > 2000) {
					lastClickTime = System.currentTimeMillis();
					clickIntent = new Intent(doConstructActivity.this,carInfoActivity.class);
					// Car and customer travel as Serializable extras under crmCar and crmCustomer;
					// both are null until loadData has run.
					Bundle bundle = new Bundle();
					bundle.putSerializable("crmCar",car);
					bundle.putSerializable("crmCustomer",customer);
					clickIntent.putExtras(bundle);
					startActivity(clickIntent);
				}
				break;
			case R.id.close://关闭
				finish();
				break;
				
			case R.id.btnFullzp://全部指派
				if((System.currentTimeMillis() - lastClickTime) > 2000) {
				lastClickTime = System.currentTimeMillis();
				// Marks every item selected before opening employee selection; onActivityResult
				// clears the selection once assignment returns.
				selectAllItems();
				startRepairEmpSelect();
				}
				break;
			case R.id.btnItemzp://仅选中项目指派
				if((System.currentTimeMillis() - lastClickTime) > 2000) {
				lastClickTime = System.currentTimeMillis();
				boolean hasSelect = false;
				// At least one checked item is needed before the employee screen opens; otherwise
				// a notice toast is shown and nothing else happens.
				for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++)
				{
					if(jdServiceRecordItem.serviceITEMS.get(i).getSelectedOption().equals("1")) {
						hasSelect = true;
						break;
					}
				}
				if(hasSelect){
					startRepairEmpSelect();
				} else {
					ServiceUtils.showNoticeToast(doConstructActivity.this, "请勾选需要指派的服务项目.");
				}
				}
				break;
			case  R.id.btnFullRepair://全部完工
				if((System.currentTimeMillis() - lastClickTime) > 2000) {
					lastClickTime = System.currentTimeMillis();
					// completeRepair rejects the whole batch if any selected item still has status
					// "1", so selecting all blocks completion while any item is unassigned.
					selectAllItems();
					completeRepair();
				}
				break;
			case  R.id.btnItemRepiar://所选项目完工
				if((System.currentTimeMillis() - lastClickTime) > 2000) {
				lastClickTime = System.currentTimeMillis();
				boolean hasSelect = false;
				for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++)
				{
					if(jdServiceRecordItem.serviceITEMS.get(i).getSelectedOption().equals("1")) {
						hasSelect = true;
						break;
					}
				}
				if(hasSelect){
					completeRepair();
				} else {
					ServiceUtils.showNoticeToast(doConstructActivity.this, "请勾选要完工的服务项目.");
				}
				}
				break;
			case  R.id.btnFullCheck://全部质检
				if((System.currentTimeMillis() - lastClickTime) > 2000) {
				lastClickTime = System.currentTimeMillis();
				selectAllItems();
				// The type-1 path of verifyItems updates every item whatever its selection;
				// selecting all first makes its unassigned check cover every item too.
				verifyItems(1);
				}
				break;
			case  R.id.btnItemCheck://所选项目质检
				if((System.currentTimeMillis() - lastClickTime) > 2000) {
				lastClickTime = System.currentTimeMillis();
				// Type 2 checks for a selection itself, so no scan is done here.
				verifyItems(2);
				}
				break;
			case R.id.inrepairHeader://单击头部栏全选
				if((System.currentTimeMillis() - lastClickTime) > 2000) {
					lastClickTime = System.currentTimeMillis();
					selectAllItems();
				}
				break;
			case R.id.tvSave://保存
				// Saving uses a longer 5000 ms window because each accepted click starts a network
				// post.
				if((System.currentTimeMillis() - lastClickTime) > 5000) {
				lastClickTime = System.currentTimeMillis();
				saveItems();
				}
				break;
			}
		}
	};

	/**
	 * Created on the thread that builds the activity, so handleResponse runs on the UI thread.
	 * String.valueOf turns a null msg.obj into the text "null", which passes the empty check and
	 * then fails JSON parsing.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int s = msg.what;
			handleResponse(String.valueOf(msg.obj).trim(), msg.what);
			super.handleMessage(msg);
		}
	};
	
	/****
	 * 全选项目.
	 */
	public final void selectAllItems(){
		// Sets every item's selected option to "1" and redraws the list so the checkboxes follow.
		for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++)
		{
			jdServiceRecordItem.serviceITEMS.get(i).setSelectedOption("1");
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Also empties xmRecordItem.userITEMS. It does not redraw the list; callers that need the
	 * checkboxes updated call notifyDataSetChanged themselves.
	 */
	public final void clearSelection(){
		xmRecordItem.userITEMS.clear();
		for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++){
			jdServiceRecordItem.serviceITEMS.get(i).setSelectedOption("0");
		}
	}
	
	/**
	 * Opens the employee screen with an empty bundle; it works on the shared static item lists,
	 * and its result comes back to onActivityResult under request code 1119.
	 */
	public final void startRepairEmpSelect(){
		//启动员工选择
		Intent repairActivity = new Intent(this, construct_repairemp_info.class);
		Bundle bundle = new Bundle();
		repairActivity.putExtras(bundle);
		startActivityForResult(repairActivity, 1119);
	}
	
	/***
	 * 完成施工配置项目.
	 */
	public final void completeRepair(){
		// First pass: if any selected item has status "1", the whole action is refused and the
		// selection is cleared, so the user must check items again.
		boolean nohand = false;
		for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++)
		{
			if ((jdServiceRecordItem.serviceITEMS.get(i).getSelectedOption().equals("1"))&&(jdServiceRecordItem.serviceITEMS.get(i).getStatus().equals("1"))){
				nohand = true;
				break;
			}
		}
		if(nohand){
			ServiceUtils.showNoticeToast(this, "存在服务项目未指定施工人员,请先完成项目派工.");
			clearSelection();	
			return;
		}
		// Second pass: only selected items at status "2" move to "3". For example, selected items
		// with statuses "2" and "3" both end at "3", and a selected "4" stays "4".
		for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++)
		{
			if ((jdServiceRecordItem.serviceITEMS.get(i).getSelectedOption().equals("1"))&&(jdServiceRecordItem.serviceITEMS.get(i).getStatus().equals("2"))){
				// Both fields are set because saveItems posts tmpStatus while the list shows
				// status.
				jdServiceRecordItem.serviceITEMS.get(i).setTmpStatus("3");//设置为完工
				jdServiceRecordItem.serviceITEMS.get(i).setStatus("3");//设置为完工
			}
		}
		// The selection is cleared before the dialog, so a later save or redraw shows no items
		// checked.
		clearSelection();
		DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(this);
		dialogBuilder.setTitle("关闭").setMessage("已操作完工,是否立即保存提交？").setPositiveButton("保存提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Saving posts every item in the list, not only the ones just completed.
						dialog.dismiss();
						// 保存订单（已完工项目）
						saveItems();
					}
				}).setNegativeButton("继续操作", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						adapter.notifyDataSetChanged();
					}
				}).create();
		dialogBuilder.create().show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the request code and the result code must be 1119; any other result, such as
		// leaving the employee screen with back, keeps the current selection.
		if (requestCode == 1119 && resultCode == 1119) {
			clearSelection();
			DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(this);
			dialogBuilder.setTitle("关闭").setMessage("已完成派工,是否立即保存提交?").setPositiveButton("保存提交", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							saveItems();// 保存订单（派工内容）
						}
					}).setNegativeButton("继续操作", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							adapter.notifyDataSetChanged();
						}
					}).create();
			dialogBuilder.create().show();
			// Redraws at once so the cleared checkboxes show behind the dialog, before the user
			// answers it.
			adapter.notifyDataSetChanged();
		}
	}
	
	/****
	 * 检查项目是否指派了施工人员.
	 * @return
	 */
	public final boolean hasUnassignedItems(){
		// Returns true when the check passes. If any selected item has status "1" (unassigned) or
		// "2" (assigned but not complete), it shows a toast, clears the selection and returns
		// false. So selected items must be at "3", "4" or another status for quality check to go
		// on; a selection holding "3" and "2" fails because of the "2".
		boolean notassign = false;
		for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++)
		{
			if ((jdServiceRecordItem.serviceITEMS.get(i)
					.getSelectedOption().equals("1"))
					&& (jdServiceRecordItem.serviceITEMS.get(i).getStatus().equals("1"))) {
				notassign = true;
				break;
			} else if ((jdServiceRecordItem.serviceITEMS.get(i).getSelectedOption().equals("1"))
					&& (jdServiceRecordItem.serviceITEMS.get(i).getStatus().equals("2"))) {//派工后未完工
				notassign = true;
				break;
			}
		}
		if (notassign) {
			ServiceUtils.showNoticeToast(this, "存在服务项目未指定施工人员,请先完成项目派工.");
			clearSelection();
			return false;
		}
		return true;
	}
	
	/**
	 * ftype 1 applies the check to every item; any other value applies it only to selected items
	 * and first requires at least one selection.
	 */
	public final void verifyItems(int ftype){
		if(ftype != 1){
			boolean nochk = false;
			for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++)
			{
				if (jdServiceRecordItem.serviceITEMS.get(i)
						.getSelectedOption().equals("1")) {
					nochk = true;
					break;
				}
			}
			if(!nochk){
				ServiceUtils.showNoticeToast(this, "请勾选需要质检的服务项目.");
				return;
			}
			// Unassigned or incomplete selected items stop the action here, and their selection is
			// cleared by hasUnassignedItems.
			if(!hasUnassignedItems()){//检查项目是否指派了施工人员
				return;
			}
			for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++)
			{
				if (jdServiceRecordItem.serviceITEMS.get(i)
						.getSelectedOption().equals("1")) {
					// Only the display name is set, from LoginUser.realname; the checkuser id
					// stays as loaded.
					jdServiceRecordItem.serviceITEMS.get(i).setCheckusername(LoginUser.realname);//默认设置为登录后工号
					jdServiceRecordItem.serviceITEMS.get(i).setTmpStatus("4");// 设置为质检
					jdServiceRecordItem.serviceITEMS.get(i).setStatus("4");// 设置为质检
				}
			}
		}
		else{
			// This check only looks at selected items, so this path relies on the caller having
			// selected all items first, as btnFullCheck does.
			if(!hasUnassignedItems()){//检查项目是否指派了施工人员
				return;
			}
			// Every item moves to status "4" here, whatever its selection.
			for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++)
			{
				jdServiceRecordItem.serviceITEMS.get(i).setCheckusername(LoginUser.realname);//默认设置为登录后工号
				jdServiceRecordItem.serviceITEMS.get(i).setTmpStatus("4");// 设置为质检
				jdServiceRecordItem.serviceITEMS.get(i).setStatus("4");// 设置为质检
			}
		}
		// Reached only after the checks above have passed; the dialog lets the user save now or
		// keep editing.
		showSaveDialog();
	}
	
	/**
	 * Same save-or-continue dialog as after completion and assignment: the positive button posts
	 * all items, the negative button only redraws the list.
	 */
	public final void showSaveDialog(){
		DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(this);
		dialogBuilder.setTitle("关闭").setMessage("已操作质检,是否立即保存提交？").setPositiveButton("保存提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 保存订单
						saveItems();
					}
				}).setNegativeButton("继续操作", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						adapter.notifyDataSetChanged();
					}
				}).create();
		dialogBuilder.create().show();
	}
			
	// 保存数据项目
	public final void saveItems() {
		String tmpJson = "";
		String url = "/saveConstructItemInfo.html";
		// para stays empty; the item JSON goes in data under json_items, and both maps are handed
		// to ApiClient.postMultipart by the request thread.
		Map<String, String> para = new HashMap<String, String>();
		Map<String, String> data = new HashMap<String, String>();
		// 转换数据内容
		try {
			JSONArray jsonItems = new JSONArray();
			// Passed to trimOrZero for the id-like fields (status, zpuser, empids, empgroup,
			// checkuser); text fields go through trimOrEmpty.
			Boolean split = true;
			// Builds one JSON object per item in list order, with every value turned into a
			// string.
			for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++) {
				JSONObject item = new JSONObject();
				item.put("id", String.valueOf(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS
								.get(i).getOrderitemid())));
				item.put("orderid", String.valueOf(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS
								.get(i).getOrderid())));
				item.put("serviceid", String.valueOf(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS
								.get(i).getServiceid())));
				item.put("servicename", String.valueOf(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS
								.get(i).getServicename())));
				item.put("servicetypeid", String.valueOf(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS
								.get(i).getServicetypeid())));
				item.put("servicetypename", String.valueOf(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS
								.get(i).getServicetypename())));
				// The amount is normalised through parseRoundedDouble and then sent as text.
				item.put("sttsrvamt", String.valueOf(ServiceUtils.parseRoundedDouble(jdServiceRecordItem.serviceITEMS
								.get(i).getSttsrvamt())));
				// tmpStatus is what the server receives; loadData starts it equal to status, and
				// the action methods update both.
				item.put("status", String.valueOf(ServiceUtils.trimOrZero(jdServiceRecordItem.serviceITEMS
								.get(i).getTmpStatus(),split)));
				item.put("zpuser", String.valueOf(ServiceUtils.trimOrZero(jdServiceRecordItem.serviceITEMS
								.get(i).getZpuser(),split)));
				item.put("zpusername", String.valueOf(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS
								.get(i).getZpusername())));
				item.put("empids", String.valueOf(ServiceUtils.trimOrZero(jdServiceRecordItem.serviceITEMS
								.get(i).getEmpids(),split)));
				item.put("empnames", String.valueOf(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS
								.get(i).getEmpnames())));
				item.put("empgroup", String.valueOf(ServiceUtils.trimOrZero(jdServiceRecordItem.serviceITEMS
								.get(i).getEmpgroup(),split)));
				item.put("empgroupid", String.valueOf(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS
								.get(i).getEmpgroupid())));
				item.put("checkuser", String.valueOf(ServiceUtils.trimOrZero(jdServiceRecordItem.serviceITEMS
								.get(i).getCheckuser(),split)));
				item.put("checkusername", String.valueOf(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS
								.get(i).getCheckusername())));
				item.put("wktpercents", String.valueOf(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS
								.get(i).getWktpercents())));
				jsonItems.put(item);
			}
			tmpJson = jsonItems.toString();
			data.put("json_items", tmpJson);
			ServiceUtils.showNoticeToast(this, "正在提交保存......");
			// LoadingOverlay.overlay is the static overlay created in onCreate; handleResponse
			// hides it when the response arrives.
			LoadingOverlay.overlay.setVisibility(View.VISIBLE);
			// 提交订单修改
			RequestThread requestThread = new RequestThread(url, para, data,
					1120, false);
			requestThread.start();
		} catch (Exception e) {
			ServiceUtils.showNoticeToast(this, "抱歉! 配置保存失败,请重新提交.");
			ErrorLogger.logError("NTS8",Log.getStackTraceString(e));
		}		
	}

	@Override
	public void onBackPressed() {
		// Closes the activity directly, with the same effect as the close button.
		this.finish();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_do_construct);
		//恢复本地保存的会话
        preferences = getSharedPreferences(prefName, MODE_PRIVATE);
        // The session is restored from the settings preferences before the first request is built.
        ServiceUtils.restoreSession(preferences);
        
        // The overlay is a static field, shown now and hidden when the 1118 response is handled or
        // the query cannot be built.
        LoadingOverlay.overlay = ServiceUtils.addProgressBar(this, null);
        LoadingOverlay.overlay.setVisibility(View.VISIBLE);
        
		Intent intent =getIntent();
        // The order must be present: bindViews and the query below both call its getters.
        orderRecord = (OrderRecord)intent.getSerializableExtra("OrderRecord");
        // Views must be bound before listeners are attached and before visibility is adjusted,
        // since both use the view fields.
        bindViews();
        bindListeners();
        //是否有配置权限
        updateButtonVisibility();		
        // 1118 marks the load request; handleResponse routes it to loadData.
        int rcode = 1118;
        try {
        	String url = "/getConstructInfo.html";
        	// The order id is sent as-is, and the car registration is URL-encoded as UTF-8 so
        	// non-ASCII plate text survives the query string.
        	String para = "&orderid="+ServiceUtils.trimOrEmpty(orderRecord.getId())
        			+"&carregno="+URLEncoder.encode(orderRecord.getCarregno().toString(),"utf-8");
        	RequestThread requestThread = new RequestThread(url,para,rcode);
            requestThread.start();
		} catch (Exception e) {
			DebugLog.log("Get card info err.");
			LoadingOverlay.overlay.setVisibility(View.GONE);
			ServiceUtils.showNoticeToast(this, "获取施工项目信息异常.");
		}
	}
	
	/*****
	 * 根据用户权限菜单项,提供可用的界面操作能力.
	 */
	public final void updateButtonVisibility() {
		// For each permission found, the full-list button is hidden and the selected-items button
		// shown. The save view appears if at least one permission is present; otherwise every
		// button keeps its layout default.
		boolean visible = false;
		//查询权限,有权限的显示本项按钮。
		if(ServiceUtils.hasMenuItem("AppAssign")){
			fullzpButton.setVisibility(View.GONE);
			itemzpButton.setVisibility(View.VISIBLE);
			visible = true;
		}
		//完工
		if(ServiceUtils.hasMenuItem("AppRepair")){
			fullRepiarButton.setVisibility(View.GONE);
			itemRepiarButton.setVisibility(View.VISIBLE);
			visible = true;
		}
		//质检
		if(ServiceUtils.hasMenuItem("AppRepairCheck")){
			fullCheckButton.setVisibility(View.GONE);
			itemCheckButton.setVisibility(View.VISIBLE);
			visible = true;
		}
		if (visible) saveView.setVisibility(View.VISIBLE);
	}
		
	/**
	 * Clears the static lists first so items from a previous order are not shown while the new
	 * load is in flight.
	 */
	public final void bindViews() {
		jdServiceRecordItem.serviceITEMS.clear();
		jdServiceRecordItem.productITEMS.clear();

		xmRecordItem.tmpGroupITEMS.clear();
		xmRecordItem.tmpUserITEMS.clear();		
		
		headerView = (TextView) this.findViewById(R.id.inrepairHeader);
		titleView = (TextView) this.findViewById(R.id.main_title);
		
		// The title shows the plate number and order id, with trimOrEmpty applied to each.
		String titText = "车牌号:"+ServiceUtils.trimOrEmpty(orderRecord.getCarregno()) + " 单号:"+ServiceUtils.trimOrEmpty(orderRecord.getId());
		titText += " 项目信息";
		titleView.setText(titText);
		
		closeView = (TextView)this.findViewById(R.id.close);
		saveView = (TextView)this.findViewById(R.id.tvSave);
		
		this.listView = (ListView)this.findViewById(R.id.ItemListview);
		
		fullzpButton =(Button)this.findViewById(R.id.btnFullzp);//全部指派
		fullRepiarButton =(Button)this.findViewById(R.id.btnFullRepair);//全部完工
		fullCheckButton =(Button)this.findViewById(R.id.btnFullCheck);//全部质检
		
		itemzpButton =(Button)this.findViewById(R.id.btnItemzp);//仅选中项目指派
		itemRepiarButton =(Button)this.findViewById(R.id.btnItemRepiar);//仅选中项目完工
		itemCheckButton =(Button)this.findViewById(R.id.btnItemCheck);//仅选中项目质检
		
		productButton = (Button)this.findViewById(R.id.btnProduct);//产品信息
		historyButton = (Button)this.findViewById(R.id.btnHistory);//消费历史
		carinfoButton = (Button)this.findViewById(R.id.btnCarInfo);//车辆信息

		// The adapter has no data of its own; it reads jdServiceRecordItem.serviceITEMS on every
		// call.
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Attaches the shared clickListener to close, save, the three selected-items buttons, the
	 * product, history and car-info buttons, and the header used to select all.
	 */
	public final void bindListeners() {
		closeView.setOnClickListener(clickListener);
		saveView.setOnClickListener(clickListener);
		
		itemzpButton.setOnClickListener(clickListener);
		itemRepiarButton.setOnClickListener(clickListener);
		itemCheckButton.setOnClickListener(clickListener);
		
		productButton.setOnClickListener(clickListener);
		historyButton.setOnClickListener(clickListener);
		carinfoButton.setOnClickListener(clickListener);
		
		headerView.setOnClickListener(clickListener);
	}

	/**
	 * RequestThread
	 * 请求服务项目信息.
	 */
	public class RequestThread extends Thread {
		/**
		 * query is used by the load constructor; params and datas by the save constructor.
		 * requestCode becomes msg.what and picks the branch in run.
		 */
		public String query;
		public String path;
		public Integer requestCode;//response code
		public Map<String, String> params,datas;
		/**
		 * Load-style request: a path plus a pre-built query string.
		 */
		public RequestThread(String path,String query, Integer rcode) {
			super();
			this.query = query;
			this.path = path;
			this.requestCode = rcode;
		}
		
		/**
		 * Save-style request: form maps posted as multipart.
		 */
		public RequestThread(String path,Map<String,String> para,Map<String,String> data,Integer requestCode,Boolean isGet) {
			super();
			this.params = para;
			this.datas = data;
			this.path = path;
			this.requestCode = requestCode;
		}

		@Override
		public void run() {
			// The message comes from handler, so sending it queues the result onto the UI thread.
			Message msg = handler.obtainMessage();
			msg.what = this.requestCode.intValue();
			try {
				// Any code other than 1120 goes through ApiClient.sendRequest with the path and
				// query.
				if (requestCode.intValue() != 1120) {// 获取查询订单施工项目结果
					msg.obj = ApiClient.sendRequest(path,query, "",this.requestCode.intValue());
				} else {// 提交保存Item完工信息
					// The save URL is assembled from ApiClient's store code and sign key; the path
					// field is not used on this branch.
					String encodedBaseUrl = "http://server.example:82/api/" + ApiClient.storeCode
							+ "/saveConstructItemInfo.html?sign=" + ApiClient.signKey;
					msg.obj = ApiClient.postMultipart(encodedBaseUrl,
							datas, params);
				}
			} catch (MalformedURLException e) {
				DebugLog.log("请求服务项目信息异常.");
			} // end try-catch
			// The message is sent after the try block, so a response is still delivered after the
			// caught error and the overlay gets hidden.
			handler.sendMessage(msg);
			super.run();
		}
	}
	
	/**
	 * ItemAdapter
	 * 适配器
	 */
	public class ItemAdapter extends BaseAdapter {
		public ItemAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return jdServiceRecordItem.serviceITEMS.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so each row's
			// checkbox state is rebuilt from the model.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.do_construct_listview_adapter, null);
			final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_select);
			TextView orderitemid = (TextView) view
					.findViewById(R.id.orderitemid);
			final TextView servicetypename = (TextView) view.findViewById(R.id.servicetypename);//服务大分类名称
			final TextView servicename = (TextView) view.findViewById(R.id.servicename);
			final TextView sttsrvamt  = (TextView) view.findViewById(R.id.sttsrvamt);
			final TextView zpuser  = (TextView) view.findViewById(R.id.zpuser);
			TextView empnames = (TextView) view.findViewById(R.id.empnames);
			TextView checkuser  = (TextView) view.findViewById(R.id.checkuser);
			final TextView status  = (TextView) view.findViewById(R.id.status);

			// 行间隔显示颜色（zebra striping）
			if (position % 2 == 0)
				view.setBackgroundColor(getResources().getColor(R.color.tb1));
			else
				view.setBackgroundColor(getResources().getColor(R.color.tb2));

			// The click writes "1" or "0" back into the item at this position and redraws the
			// list, so the model, not the checkbox, holds the selection.
			cb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String selValue = "0";
					if (cb.isChecked()){
						selValue = "1";
						jdServiceRecordItem.serviceITEMS.get(position).setSelectedOption(selValue);
					}
					else{
						selValue = "0";
						jdServiceRecordItem.serviceITEMS.get(position).setSelectedOption(selValue);
					}
					adapter.notifyDataSetChanged();
				}
			});
			// 绑定数据
			try {
				// Syncs the checkbox to the model on each redraw, including after selectAllItems
				// and clearSelection.
				if (jdServiceRecordItem.serviceITEMS.get(position)
						.getSelectedOption().equals("1")) {
					cb.setChecked(true);// 设置checkBox同步状态
				} else {
					cb.setChecked(false);// 设置checkBox同步状态
				}
				orderitemid.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getId()));
				servicetypename.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getServicetypename()));//服务大分类
				servicename.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getServicename()));
				sttsrvamt.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getSttsrvamt()));
				zpuser.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getZpusername()));
				empnames.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getEmpnames()));
				checkuser.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getCheckusername()));
				// The numeric status string is shown as text produced by
				// ServiceUtils.describeRepairStatus.
				status.setText(ServiceUtils.describeRepairStatus(jdServiceRecordItem.serviceITEMS.get(position).getStatus()));
			} catch (Exception ex) {
				// Any failure while binding leaves the row partly filled and is only logged.
				DebugLog.log("do Construct Activity..");
			}
			return view;
		}
	}	
	
	/*****
	 * 根据订单号查询服务项目回调
	 * @param response
	 * @param response_code
	 */
	public void handleResponse(String response, int response_code) {		
		// The overlay is hidden first, whatever the response code.
		LoadingOverlay.overlay.setVisibility(View.GONE);
		DebugLog.log(String.format("response=[%s]", response));
		// An empty response stops here for both load and save, with the load error message.
		if (response.length() == 0){
			ServiceUtils.showNoticeToast(this, "获取施工项目信息异常.");
			return;
		}
		
		switch (response_code) {
		// Load replies must carry a boolean IsError and, when it is false, a Data object; a
		// missing key or bad JSON gives the server-data toast.
		case 1118:
			try {
				JSONObject obj = new JSONObject(response);
				// 查看是否有错误
				boolean iserr = obj.getBoolean("IsError");
				if (!iserr) {
					// 加载取回的数据项目
					loadData(obj.getJSONObject("Data"));
				} else {
					ServiceUtils.showNoticeToast(this, "获取施工项目信息异常.");
				}
			} catch (Exception e) {
				ServiceUtils.showNoticeToast(this, "服务端返回数据异常.");
			}
			break;
		// On success the screen closes; on error the server's Message is shown and local edits are
		// kept for another try.
		case 1120:// 提交保存完工信息
			try {
				JSONObject obj = new JSONObject(response);
				// 查看是否有错误
				boolean iserr = obj.getBoolean("IsError");
				if (!iserr) {
					ServiceUtils.showNoticeToast(this,"保存成功!");
					finish();
				} else {
					ServiceUtils.showNoticeToast(this, ServiceUtils.trimOrEmpty(obj.getString("Message")));
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				// 解析失败时提示
				ServiceUtils.showNoticeToast(this, "服务端返回数据异常.");
			} catch (Exception e) {
				ServiceUtils.showNoticeToast(this, "服务端返回数据异常.");
			}
		} // switch-case
		
	}


	/*******
	 * 加载单号的施工服务项目.
	 * @param obj
	 */
	public void loadData(JSONObject obj) {
		xmUserRecord usr;
		xmGroupRecord grp;
		jdServiceProduct pdt;
		jdServiceRecord jdrd;
		// The lists are cleared again because this runs once per load response and items are
		// appended below.
		jdServiceRecordItem.serviceITEMS.clear();
		jdServiceRecordItem.productITEMS.clear();
		
		xmRecordItem.tmpGroupITEMS.clear();
		xmRecordItem.tmpUserITEMS.clear();
		adapter.notifyDataSetChanged();
		try {
			// Repair groups and employees are optional keys; each entry is parsed into a record
			// and added to the temporary lists.
			if (obj.has("allrepairgroup")) {
				repairgroups = obj.getJSONArray("allrepairgroup");
				for (int i = 0; i < repairgroups.length(); i++) {
					JSONObject o = (JSONObject) repairgroups.opt(i);
					grp = JSONHelper.parseObject(o, xmGroupRecord.class);
					xmRecordItem.tmpGroupITEMS.add(grp);
				}
			}
			
			if (obj.has("emps")) {
				emps = obj.getJSONArray("emps");
				for (int i = 0; i < emps.length(); i++) {
					JSONObject o = (JSONObject) emps.opt(i);
					usr = JSONHelper.parseObject(o, xmUserRecord.class);
					// Employees go through addTmpUserItems, while groups are added straight to the
					// list above.
					xmRecordItem.addTmpUserItems(usr);
				}
			}
				
			if (obj.has("items")) {
				items = obj.getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					JSONObject o = (JSONObject) items.opt(i);
					jdrd = new jdServiceRecord();
					// getString throws JSONException for a missing key, which ends the whole load;
					// items and products added before that stay in the lists.
					jdrd.setOrderitemid(ServiceUtils.trimOrEmpty(o.getString("id")));
					jdrd.setOrderid(ServiceUtils.trimOrEmpty(o.getString("orderid")));
					jdrd.setServiceid(ServiceUtils.trimOrEmpty(o.getString("serviceid")));
					jdrd.setServicename(ServiceUtils.trimOrEmpty(o.getString("servicename")));
					jdrd.setServicetypeid(ServiceUtils.trimOrEmpty(o.getString("servicetypeid")));
					jdrd.setServicetypename(ServiceUtils.trimOrEmpty(o.getString("servicetypename")));
					jdrd.setMidtypeid(ServiceUtils.trimOrEmpty(o.getString("midtypeid")));
					jdrd.setMidtypename(ServiceUtils.trimOrEmpty(o.getString("midtypename")));
					jdrd.setZpuser(ServiceUtils.trimOrEmpty(o.getString("zpuser")));
					jdrd.setZpusername(ServiceUtils.trimOrEmpty(o.getString("zpusername")));
					jdrd.setEmpids(ServiceUtils.trimOrEmpty(o.getString("empids")));
					jdrd.setEmpnames(ServiceUtils.trimOrEmpty(o.getString("empnames")));
					jdrd.setWktpercents(ServiceUtils.trimOrEmpty(o.getString("wktpercents")));
					jdrd.setCheckuser(ServiceUtils.trimOrEmpty(o.getString("checkuser")));
					jdrd.setCheckusername(ServiceUtils.trimOrEmpty(o.getString("checkusername")));
					jdrd.setEmpgroup(ServiceUtils.trimOrEmpty(o.getString("empgroup")));
					jdrd.setEmpgroupid(ServiceUtils.trimOrEmpty(o.getString("empgroupid")));
					jdrd.setSttsrvamt(ServiceUtils.trimOrEmpty(o.getString("sttsrvamt")));
					jdrd.setStatus(ServiceUtils.trimOrEmpty(o.getString("status")));//状态
					// tmpStatus starts equal to status, so items the user never touches are posted
					// back with their loaded status.
					jdrd.setTmpStatus(ServiceUtils.trimOrEmpty(o.getString("status")));//状态
					jdServiceRecordItem.addServiceItem(jdrd);

					//查询子项目关联领料材料数据
					JSONArray goods = o.getJSONArray("goods");
					for (int j = 0; j < goods.length(); j++) {
						JSONObject ogoo = (JSONObject) goods.opt(j);
						pdt = new jdServiceProduct();
						pdt.setPid(ogoo.getString("id"));
						pdt.setObkid(ogoo.getString("obkid"));
						pdt.setProductid(ogoo.getString("productid"));
						pdt.setQuantity(Double.valueOf(ogoo.getString("quantity")));
						pdt.setProductname(ServiceUtils.trimOrEmpty(ogoo.getString("productname")));
						pdt.setSaleprice(ServiceUtils.trimOrEmpty(ogoo.getString("saleprice")));
						pdt.setSttsrvamt(ServiceUtils.trimOrEmpty(ogoo.getString("sttsrvamt")));
						pdt.setServicetypeid(o.getString("servicetypeid"));
						pdt.setServiceid(o.getString("serviceid"));
						pdt.setMidtypeid(o.getString("midtypeid"));
						pdt.setIsfixpric(ServiceUtils.trimOrEmpty(ogoo.getString("isfixpric")));
						pdt.setStockbillid(ServiceUtils.trimOrEmpty(ogoo.getString("stockbillid")));
						pdt.setInsproid(ServiceUtils.trimOrEmpty(ogoo.getString("insproid")));
						pdt.setInsprice(ServiceUtils.trimOrEmpty(ogoo.getString("insprice")));
						pdt.setPfid(ServiceUtils.trimOrEmpty(ogoo.getString("pfid")));
						pdt.setPtid(ServiceUtils.trimOrEmpty(ogoo.getString("ptid")));
						pdt.setStockstat(ServiceUtils.trimOrEmpty(ogoo.getString("stockstat")));
						if(ogoo.has("emcode")) pdt.setEmcode(ServiceUtils.trimOrEmpty(ogoo.getString("emcode")));
						if(ogoo.has("disamt")) pdt.setDisamt(ServiceUtils.parseRoundedDouble(ogoo.getString("disamt")));
						if(ogoo.has("lowestprice")) pdt.setLowestprice(ServiceUtils.trimOrEmpty(ogoo.getString("lowestprice")));//产品最低售价
						if(ogoo.has("highestprice")) pdt.setHighestprice(ServiceUtils.trimOrEmpty(ogoo.getString("highestprice")));//产品最高售价
						if(ogoo.has("receptionname")) pdt.setReceptionname(ServiceUtils.trimOrEmpty(ogoo.getString("receptionname")));
						pdt.setServicename(ServiceUtils.trimOrEmpty(ogoo.getString("itemname")));//服务项目名称.
						pdt.setPackageitemid(ServiceUtils.trimOrEmpty(ogoo.getString("packageitemid")));
						pdt.setIsgift(ServiceUtils.trimOrEmpty(ogoo.getString("isgift")));
						// The meal id is kept only when its trimmed length is over 1, so "0" is
						// skipped and "12" is kept.
						if(ServiceUtils.trimOrEmpty(ogoo.getString("mealid")).length()>1){//所属套餐ID
							pdt.setMealid(ServiceUtils.trimOrEmpty(ogoo.getString("mealid")));
							pdt.setMealtype(ServiceUtils.trimOrEmpty(ogoo.getString("mealtype")));//所属套餐类别
						}
						
						// 有批次列表时按批次逐条添加
						if (ogoo.has("batchlist") && ServiceUtils.trimOrEmpty(ogoo.getString("batchlist")).length()>10){
							JSONArray arr  = new JSONArray(ogoo.getString("batchlist"));
							for (int k = 0; k < arr.length(); k++) {
								JSONObject oii = (JSONObject) arr.opt(k);
								// The JSON round trip makes a separate object for each batch;
								// otherwise every added entry would share one instance and end
								// with the last batch's values.
								pdt = JSONHelper.parseObject(JSONHelper.toJSON(pdt), jdServiceProduct.class);
								pdt.setQuantity(ServiceUtils.parseRoundedDouble(oii.getString("quantity")));
								pdt.setBatchno(ServiceUtils.trimOrEmpty(oii.getString("batchno")));
								pdt.setFactorydate(ServiceUtils.trimOrEmpty(oii.getString("factorydate")));
								pdt.setUsedrecordid(ServiceUtils.trimOrEmpty(oii.getString("usedrecordid")));
								jdServiceRecordItem.addProductItem(pdt);
							}
						}else{
							jdServiceRecordItem.addProductItem(pdt);
						}
					} // end for
				} // end for
				adapter.notifyDataSetChanged();
			}//if-items
			// 返回车辆数据
			if (obj.has("car") && obj.getString("car").length()>10)
				car = JSONHelper.parseObject(obj.getString("car"),
						crm_car.class);
			else {
				car = new crm_car();
			}
			// 返回客户数据
			if (obj.has("customer") && obj.getString("customer").length()>10)
				customer = JSONHelper.parseObject(obj.getString("customer"),
						crm_customer.class);
			else {
				customer = new crm_customer();
			}
		} catch (JSONException e) {
			DebugLog.log("doConstructActivity items error.");
			if (car == null) car = new crm_car();
			if (customer == null) customer = new crm_customer();
			adapter.notifyDataSetChanged();
			ServiceUtils.showNoticeToast(this, "服务端返回数据异常.");
		}
	}	
}
