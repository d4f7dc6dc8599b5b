/*
 * Lets the user pick service items, and the parts that go with them, for the car passed in the
 * intent. onCreate requests the main service tree. Its response, routed by request code through
 * the handler to showResponse, runs setupMainList, which builds all adapters and loads a default
 * set of sub-services. Sub-service and search results are kept in the static lists of
 * jdServiceRecordItem, and the adapters read those lists directly, so each change to a list must
 * be followed by a notify. Each server call runs on a ServerRequestThread and comes back on the UI
 * thread through the handler.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.adapter.JSONHelper;
import com.zy.record.CarRecord;
import com.zy.record.CardService;
import com.zy.record.ItemRecord;
import com.zy.record.LoginUser;
import com.zy.record.PartsRecord;
import com.zy.record.ServiceItemRecord;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityBootstrap;
import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.ErrorLogger;
import unnamed.ServiceUtils;

/**
 * The activity always ends with result code 1046 and an empty intent, whether closed by back or by
 * the close view. Chosen items are not put in the intent; they are added to the static lists of
 * jdServiceRecordItem.
 */
public class xm_select_activity extends Activity {
	private final String settingsName = "settings";
	private SharedPreferences prefs;			

	private Button searchButton;
	private TextView keyInput;
	private Button clearButton;
	private Button addServiceButton;
	private TextView closeView;
	private ListView serviceList;			// 服务子项目
	private ListView searchList;
	private ListView mainList;				// 服务主项目
	
	private JSONArray pendingArray = new JSONArray();
	/**
	 * Raw main service tree from the 1052 response. MainServiceAdapter reads its length and
	 * entries directly, so replacing it needs a new adapter or a notify.
	 */
	private JSONArray mainServices = new JSONArray();
	/**
	 * Last parsed 1036 or 1067 array. The adapters do not read it; they read the lists that
	 * fillSubServices fills from it.
	 */
	private JSONArray subServices = new JSONArray();

	/**
	 * These three stay null until the first 1052 response reaches setupMainList, which is why the
	 * clear, text and fill paths check for null before notifying.
	 */
	private SubServiceAdapter subServiceAdapter;
	private SearchItemAdapter searchItemAdapter;
	private MainServiceAdapter mainAdapter;
	/**
	 * Read from the "CarRecord" intent extra in onCreate. Its registration number goes into every
	 * sub-service request and its price type into the detail request, so callers must supply the
	 * extra.
	 */
	public CarRecord carRecord;
	
	/**
	 * Set to 1801 by setupMainList and replaced when a type in a nested main-list row is tapped;
	 * it is sent as the sid parameter.
	 */
	private Integer selectedServiceId = -1;     // 选择服务项目唯一编号
	private String selectedServiceName = "";    // 选择服务项目名称
	/**
	 * Updated together with selectedAppscene by the sub-service list's item click listener.
	 */
	private Integer selectedPosition = -1;		// 选择服务子项目
	private Integer searchPosition = -1;		// 选择搜索项目
	private String selectedAppscene = "";

	/**
	 * True while search results are shown instead of the sub-service list. filterSubServices sets
	 * it on a match, and it is cleared when the key becomes empty or clear is tapped.
	 */
	private Boolean searchActive = false;
	/**
	 * Time of the last accepted server search, in milliseconds; used by the search button's 2000
	 * ms throttle.
	 */
	private Long lastSearchTime = 0L;
	@Override
	public Resources getResources() {
		// Every resource lookup in this activity, including the colors and drawables used by the
		// adapters, goes through DisplayScaler.scale with 1280 as its argument.
		return DisplayScaler.scale(super.getResources(), 1280);
	}	
	
	@Override
	public void onBackPressed(){
		Intent intent = new Intent();
		setResult(1046, intent);
    	finish();
	}
	
	/**
	 * Shared by the clear, search and close views and dispatched on the view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
					case R.id.clear: 			
						// setText also runs the TextWatcher's empty-text branch, which sets the
						// same state; the steps below set it again directly.
						keyInput.setText("");
						searchActive = false;
						clearButton.setVisibility(View.GONE);
						searchList.setVisibility(View.GONE);
						serviceList.setVisibility(View.VISIBLE);	
						if (subServiceAdapter != null) {
							subServiceAdapter.notifyDataSetChanged();
						}
					break;
					
					case R.id.search:							
						// A tap is acted on only when more than 2000 ms have passed since the last
						// accepted one. Taps at 0 s and 1.5 s send one request, and a tap at 2.1 s
						// sends a second. The stamp is updated before the key length check, so a
						// tap with a too-short key also starts a new window.
						if (System.currentTimeMillis()-lastSearchTime > 2000) {
							// 发送关键字到服务器搜索子项目
							lastSearchTime = System.currentTimeMillis();
							String key = keyInput.getText().toString().trim();							
							// Trimmed keys shorter than two characters send nothing. The
							// registration and the key are URL-encoded as UTF-8, and the reply
							// comes back as 1067, which fillSubServices treats as search results.
							if (key.length()>=2) {								
								try {									
									new ServerRequestThread("/GetServiceSelectExtend.html", "&carregno=" + URLEncoder.encode(carRecord.getCarregno(),"utf-8")+"&q=" +URLEncoder.encode(key,"utf-8"), 1067).start();
								}catch(UnsupportedEncodingException e) {
								}
							} 
						}
					break;
					
					case R.id.close: // 退出	
							Intent intent = new Intent();							
					    setResult(1046, intent);
					    finish();
					break;
	
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ActivityBootstrap.attach(this);
		setContentView(R.layout.activity_xm_select_activity);		
		prefs = getSharedPreferences(settingsName, MODE_PRIVATE);
		// The saved session is restored from the preferences before any request is started.
		ServiceUtils.restoreSession(prefs);	
		
		carRecord = (CarRecord)this.getIntent().getSerializableExtra("CarRecord");
		keyInput = (EditText)this.findViewById(R.id.key);
		clearButton = (Button)this.findViewById(R.id.clear);
		addServiceButton = (Button)this.findViewById(R.id.btnAddService);
		closeView = (TextView)this.findViewById(R.id.close);	
		
		clearButton = (Button)this.findViewById(R.id.clear);
		searchButton = (Button)this.findViewById(R.id.search);
		mainList = (ListView)this.findViewById(R.id.mainList);
		serviceList = (ListView)this.findViewById(R.id.serviceList);
		searchList = (ListView)this.findViewById(R.id.jsSearchItemListview);
		
		
		// Each text change filters locally; only the search button goes to the server.
		TextWatcher textWatcher=new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-empty text runs the local filter over subServiceITEMS. Empty text switches
				// back to the sub-service list.
				if (keyInput.getText().toString().length()>0) {
					keyInput.setCursorVisible(true);
					filterSubServices();
					clearButton.setVisibility(View.VISIBLE);
				} else {
						searchActive = false;
						clearButton.setVisibility(View.GONE);
						searchList.setVisibility(View.GONE);
						serviceList.setVisibility(View.VISIBLE);	
						if (subServiceAdapter != null) {
							subServiceAdapter.notifyDataSetChanged();
						}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		};
		keyInput.addTextChangedListener(textWatcher);	
		
		clearButton.setOnClickListener(clickListener);
		closeView.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);	
		
		// First request, for the main tree. Its 1052 reply triggers setupMainList, which creates
		// the adapters and requests the default sub-services, so the lists fill in that order.
		new ServerRequestThread("/GetServiceTypeTree.html", "", 1052).start();
	}
	
	/**
	 * Linear scan of the chosen services and then the chosen parts. The id is compared with equals
	 * against service ids and part ids alike, so an id equal to any chosen part id also counts.
	 * The adapters use it to color rows orange.
	 */
	private Boolean hasServiceOrPart(String id){
		for (int i=0;i<jdServiceRecordItem.serviceITEMS.size();i++) {
			if (jdServiceRecordItem.serviceITEMS.get(i).getServiceid().equals(id)) {
				return true;
			}
		}
		for (int i=0;i<jdServiceRecordItem.partsITEMS.size();i++) {
			if (jdServiceRecordItem.partsITEMS.get(i).getPartsid().equals(id)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same scan as hasServiceOrPart, but over parts only; showResponse uses it to avoid adding a
	 * part twice.
	 */
	private Boolean hasPart(String id){
		for (int i=0;i<jdServiceRecordItem.partsITEMS.size();i++) {
			if (jdServiceRecordItem.partsITEMS.get(i).getPartsid().equals(id)) {
				return true;
			}
		}
		return false;
	}
		
	/**
	 * Local filter over the sub-services that are already loaded. It does a substring match on
	 * name, input code or id. The key, name and input code are compared in lower case.
	 */
	public void filterSubServices(){
		// The search list is rebuilt on every call, so results from an earlier server search are
		// replaced by the local matches.
		jdServiceRecordItem.tmpSearchSubServiceITEMS.clear(); 
		if(keyInput.getText().length() >= 0){
			// Example: the key "Oil" becomes "oil" and matches the name "Engine oil" or the input
			// code "OIL01". The id is not lowered, so letters in an id must already be lower case
			// to match. A key of only spaces trims to empty, and indexOf of an empty string is 0,
			// so every item matches it.
			String key = keyInput.getText().toString().trim().toLowerCase();
			for(int i = 0; i < jdServiceRecordItem.subServiceITEMS.size(); i++){
				if((jdServiceRecordItem.subServiceITEMS.get(i).getText().toLowerCase().indexOf(key) != -1)||(jdServiceRecordItem.subServiceITEMS.get(i).getInputcode().toLowerCase().indexOf(key) != -1)||(jdServiceRecordItem.subServiceITEMS.get(i).getId().indexOf(key) != -1)){
					jdServiceRecordItem.tmpSearchSubServiceITEMS.add(jdServiceRecordItem.subServiceITEMS.get(i));
				}
			}
			
			// When nothing matches, the visibility is left as it was.
			if(jdServiceRecordItem.tmpSearchSubServiceITEMS.size() > 0){		
				searchActive = true;
				serviceList.setVisibility(View.GONE);
				searchList.setVisibility(View.VISIBLE);	
			}
			// Before setupMainList has run there is no adapter to notify; the list is still
			// filled.
			if (searchItemAdapter != null) {
				searchItemAdapter.notifyDataSetChanged();
			}
		}	 
	} 
	
	/**
	 * Created on the main thread with the activity, so messages posted by ServerRequestThread are
	 * handled on the UI thread, where views and adapters may be touched. Every what value goes to
	 * showResponse.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what)
        	{
			default:
				// A null obj becomes the text "null". Its four characters fall under the
				// ten-character check for 1036, 1067 and 1052.
				showResponse(String.valueOf(msg.obj).trim(),msg.what);              
			}						
			super.handleMessage(msg);
        }      
    };
   
    /*
     * 启动服务请求
     */
	class ServerRequestThread extends Thread {		
		private String path;
		private String params;
		private Integer requestCode;

		ServerRequestThread(String path, String params,Integer requestCode){
			this.params = params;
			this.path = path;
			this.requestCode = requestCode;
		}
		
		@Override
		public void run() {						
			// Obtained from handler, so sendMessage delivers it to that handler on the main
			// thread.
			Message msg = handler.obtainMessage();
			msg.what = requestCode;
			try { 
				msg.obj = ApiClient.sendRequest(path, params,"",requestCode);
			} catch (MalformedURLException e) {
			} 
			handler.sendMessage(msg);
			super.run();
		} 
	}
		
	/**
	 * Routes a reply by request code: 1036 and 1067 carry sub-service arrays, 1052 the main tree,
	 * and 1063 the detail of one service. An empty reply shows the error text that
	 * DebugLog.errorText gives for the code.
	 */
	private void showResponse(String result,Integer requestCode){
		if(result.length()==0){
			ServiceUtils.showNoticeToast(this, DebugLog.errorText(requestCode));
			return;
		}

		switch (requestCode)
		{
			case 1036:
			case 1067:	
				DebugLog.log("子服务列表 response=["+result+"]");
				// A reply of ten characters or fewer counts as no data before any parsing; "[]",
				// at 2 characters, shows the toast. A JSON parse error shows the code's error text
				// instead.
				if(result.length() <= 10){
					ServiceUtils.showNoticeToast(this, "子项目数据为空,请联系管理员进行配置.");
					return;
				}
				try{
					subServices = new JSONArray(result);					
					// A 1067 reply is a server search, so its results go to the search list and do
					// not replace the loaded sub-services.
					fillSubServices(subServices, requestCode == 1067);
				}catch(JSONException e){
					ServiceUtils.showNoticeToast(this, DebugLog.errorText(requestCode));
				}									
			return;
			
			case 1052:
				DebugLog.log("主服务列表 response=["+result+"]");
				if(result.length() <= 10){
					ServiceUtils.showNoticeToast(this, "服务项目数据获取异常.");
					return;
				}
				
				try {						
					mainServices = new JSONArray(result);
					setupMainList(mainServices);
				} catch (JSONException e1) {
					ServiceUtils.showNoticeToast(this, "服务项目数据获取异常.");
				}					
			return;
			
			case 1063:
				DebugLog.log("子服务列表 response=["+result+"]");
				
				try {
					// Detail reply for a search item tapped in SearchItemAdapter; it must be an
					// object with IsError and Data.
					JSONObject jSONObject = new JSONObject(result);
					if (jSONObject.getBoolean("IsError") == false) { // 是否获取报错
						CardService service = (CardService)JSONHelper.parseObject(jSONObject.getJSONObject("Data"), CardService.class);						
						// The detail is accepted only with a non-empty parent id, a non-empty id
						// and a parent id other than "0"; otherwise a toast rejects it.
						if ((ServiceUtils.trimOrEmpty(service.getParentid().trim()).length() >0) && (ServiceUtils.trimOrEmpty(service.getId().trim()).length() >0) && !(service.getParentid().trim().equals("0"))) {
							jdServiceRecord item = new jdServiceRecord();
							item.setServicetypeid(ServiceUtils.trimOrEmpty(service.getParentid()));
                            item.setServicetypename(ServiceUtils.trimOrEmpty(service.getParentname()));
                            item.setServiceid(ServiceUtils.trimOrEmpty(service.getId()));
                            item.setServicename(ServiceUtils.trimOrEmpty(service.getName()));
                            item.setStorecode(String.valueOf(ApiClient.storeCode));
                            item.setStorename(ServiceUtils.trimOrEmpty(LoginUser.getStorename()));
                            item.setAppscene(service.getAppscene());
                            
                            // Three cases. If the service is already chosen and the detail has a
                            // part not yet chosen, only the part is added. If the service is
                            // already chosen and there is no part, or the part is already chosen,
                            // a toast shows. If the service is new, it is added along with its
                            // part when that part is not yet chosen. An empty parts id or "0"
                            // means no part.
                            if (jdServiceRecordItem.isExistServiceITEMS(item.getServicetypeid(), item.getMidtypeid(), item.getServiceid())) {
                            	if (ServiceUtils.trimOrEmpty(service.getPartsid()).length() > 0 && !(ServiceUtils.trimOrEmpty(service.getPartsid()).equals("0"))) {
									if (hasPart(service.getPartsid())) {
										ServiceUtils.showNoticeToast(this, "项目已存在!");
									} else {
										PartsRecord part = new PartsRecord();
										part.setServicetypeid(ServiceUtils.trimOrEmpty(service.getParentid()));
										part.setServiceid(ServiceUtils.trimOrEmpty(service.getId()));
										part.setItemname(ServiceUtils.trimOrEmpty(service.getName()));		
										
										part.setPartsid(ServiceUtils.trimOrEmpty(service.getPartsid()));
										part.setPartsname(ServiceUtils.trimOrEmpty(service.getPartsname()));
										part.setAppscene(ServiceUtils.trimOrEmpty(service.getAppscene()));
										jdServiceRecordItem.addPartsItem(part);
									}
								} else {
									ServiceUtils.showNoticeToast(this, "项目已存在!");
								}
							} else {
                            	jdServiceRecordItem.addServiceItem(item);
                            	// 判断是否有配件
                            	if (ServiceUtils.trimOrEmpty(service.getPartsid()).length() > 0 && !(ServiceUtils.trimOrEmpty(service.getPartsid()).equals("0"))) {
									if (!hasPart(service.getPartsid())) {
										PartsRecord part = new PartsRecord();
										part.setServicetypeid(ServiceUtils.trimOrEmpty(service.getParentid()));
										part.setServiceid(ServiceUtils.trimOrEmpty(service.getId()));
										part.setItemname(ServiceUtils.trimOrEmpty(service.getName()));		
										
										part.setPartsid(ServiceUtils.trimOrEmpty(service.getPartsid()));
										part.setPartsname(ServiceUtils.trimOrEmpty(service.getPartsname()));
										part.setAppscene(ServiceUtils.trimOrEmpty(service.getAppscene()));
										jdServiceRecordItem.addPartsItem(part);
									}
								}
							}														
							
							// Refreshes the search rows so newly chosen ids turn orange through
							// hasServiceOrPart.
							searchItemAdapter.notifyDataSetChanged();
						} else {
							ServiceUtils.showNoticeToast(this, "服务项目信息编码异常.");
						}
						
					} else {
						ServiceUtils.showNoticeToast(this, "获取服务项目信息异常.");
					}								
				} catch(Exception e) {
					ErrorLogger.log("NTS", Log.getStackTraceString(e));
				}											
			return;
      				
		}
	}

	/**
	 * Parses each entry into an ItemRecord. A normal load replaces subServiceITEMS, while a search
	 * fills only tmpSearchSubServiceITEMS and leaves the loaded sub-services as they are. The
	 * search list is cleared in both cases, so loading a new category also drops old results.
	 */
	private void fillSubServices(JSONArray jsonArray,Boolean isSearch){
		if (!isSearch) {
			jdServiceRecordItem.subServiceITEMS.clear();
		}

        jdServiceRecordItem.tmpSearchSubServiceITEMS.clear();		
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject jObject = (JSONObject) jsonArray.opt(i);
			try {				
				ItemRecord itemRecordItem = (ItemRecord)JSONHelper.parseObject(jObject, ItemRecord.class);
				// The input code is trimmed once here, so the local filter compares it without
				// surrounding spaces.
				itemRecordItem.setInputcode(itemRecordItem.getInputcode().trim());
				if (isSearch) {
					jdServiceRecordItem.tmpSearchSubServiceITEMS.add(itemRecordItem);					
				} else {
					jdServiceRecordItem.subServiceITEMS.add(itemRecordItem);
				}
			} catch (JSONException e) {
				DebugLog.log("xm_select_activty json format error.");
			}
		}
		
		// Shows the list that matches the data just filled and notifies its adapter.
		BaseAdapter adapter;
		if (isSearch) {
			searchList.setVisibility(View.VISIBLE);
			serviceList.setVisibility(View.GONE);
			adapter = searchItemAdapter;
		} else {
			searchList.setVisibility(View.GONE);
			serviceList.setVisibility(View.VISIBLE);
			adapter = subServiceAdapter;
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}					
	}
	
	private Drawable selector = null;
	
	/**
	 * Builds all three adapters together once the main tree arrives, shares one selector drawable
	 * between the two item lists and starts the default sub-service load. Each 1052 reply that
	 * parses runs it again, replacing the adapters and listeners.
	 */
	private void setupMainList(JSONArray jsonArray){
		mainAdapter = new MainServiceAdapter();
		subServiceAdapter = new SubServiceAdapter();
		searchItemAdapter = new SearchItemAdapter();
		selector = getResources().getDrawable(R.drawable.listview_selector);
		mainList.setAdapter(mainAdapter);		
		serviceList.setAdapter(subServiceAdapter);			
		serviceList.setSelector(selector);	
		searchList.setAdapter(searchItemAdapter);
		searchList.setSelector(selector);										
		serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {						
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// The scene is read from the row's appscene TextView, which getView filled from
				// the item at that position.
				TextView tvAppscene = (TextView)arg1.findViewById(R.id.appscene);
				
    			selectedPosition = position;    			
    			selectedAppscene = (String) tvAppscene.getText();    			
			}			
		});				
		
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long id) {
    			searchPosition = position;
			}			
		});
		

		// 默认执行维修业务
		selectedServiceId = 1801;
		// The default selection is sent as sid with code 1036, so the sub-service list loads
		// without a tap.
		selectedServiceName = "维修";			
		try {
			new ServerRequestThread("/GetServiceSelectExtend.html", "&carregno=" + URLEncoder.encode(carRecord.getCarregno(),"utf-8")+"&sid=" + selectedServiceId, 1036).start();	
		}catch(UnsupportedEncodingException e) {
		}				
	}	
	/**
	 * Holders cache a row's view lookups on its tag. This one and SubServiceHolder have the same
	 * fields because both adapters inflate order_subservice_select.
	 */
	private static class SearchItemHolder {
    	public TextView num, text, value, appscene;
    	public ImageView vipIcon;
    	public Button selected;
    }

    private static class SubServiceHolder {
    	public TextView num, text, value, appscene;
    	public ImageView vipIcon;
    	public Button selected;
    }
	
	/**
	 * Holder for order_service_select rows in the nested type lists.
	 */
	private static class ServiceHolder {
		public TextView num, text, value;		
	}
	
	// 主服务列表	
	public class MainServiceAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// The row count follows mainServices directly. getItem returns only the position, so
			// row data comes from mainServices, not from the adapter.
			return xm_select_activity.this.mainServices.length();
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
			// convertView is not reused: each call inflates a new row with its own nested
			// ListView, adapter and listener.
			convertView = LayoutInflater.from(xm_select_activity.this).inflate(R.layout.main_service_select, null);
			// Even rows use ta1 and odd rows ta2.
			if(position % 2 == 0){
				convertView.setBackgroundColor(getResources().getColor(R.color.ta1));
			}else{
				convertView.setBackgroundColor(getResources().getColor(R.color.ta2));
			}
			TextView mainText = (TextView) convertView.findViewById(R.id.mainService);
			ListView serviceTypeList = (ListView) convertView.findViewById(R.id.servicetypeList);
			serviceTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
					// The id is read back from the row's value TextView, which ServiceItemAdapter
					// fills with the item id, and the sub-services are reloaded with code 1036.
					// Integer.valueOf needs that text to be numeric.
					TextView value = (TextView) arg1.findViewById(R.id.value);
					TextView text = (TextView) arg1.findViewById(R.id.text);
					selectedServiceId = Integer.valueOf(value.getText().toString().trim());
	    			selectedServiceName = text.getText().toString().trim();	    							    	    							    	
					try {
						new ServerRequestThread("/GetServiceSelectExtend.html", "&carregno="+URLEncoder.encode(carRecord.getCarregno(),"utf-8")+"&sid=" + selectedServiceId, 1036).start();
					}catch(UnsupportedEncodingException  e) {
						ErrorLogger.log("NTS", Log.getStackTraceString(e));
					}
				}
			});
			JSONObject jObject =  (JSONObject) mainServices.opt(position);		
			try {
				mainText.setText(jObject.getString("text"));			
				// The "children" field is read as a string and parsed into its own array.
				JSONArray childrenArray = new JSONArray(jObject.getString("children"));			

				// The main label is made as tall as the nested list: 40 units per child times
				// ApiClient.scale. Three children at scale 1.5 give 3 × 60 = 180 pixels.
				mainText.setHeight(childrenArray.length() * (int)(40 * ApiClient.scale));
				ServiceItemAdapter itemAdapter = new ServiceItemAdapter(childrenArray);
				serviceTypeList.setAdapter(itemAdapter);
			} catch (JSONException e) {
				ErrorLogger.log("NTS", Log.getStackTraceString(e));
			}
			return convertView;
		}		
	}
	
	/**
	 * Backs one nested type list. The children are parsed once, in the constructor, into
	 * ServiceItemRecord objects, and entries that fail to parse are skipped.
	 */
	private class ServiceItemAdapter extends BaseAdapter{
		private List<ServiceItemRecord> items = new ArrayList<ServiceItemRecord>();		    
		
		private ServiceItemAdapter(JSONArray jsonArray){		
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject jObject = (JSONObject) jsonArray.opt(i);
				try {				
					ServiceItemRecord item = (ServiceItemRecord)JSONHelper.parseObject(jObject, ServiceItemRecord.class);
					items.add(item);						
				} catch (JSONException e) {
					DebugLog.log("xm_select_activty json format error.");
				}
			}
		}
		
		@Override
		public int getCount() {
			return items.size();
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
			ServiceHolder holder;			
			// Inflates and caches the row views only when no recycled row is given.
			if(convertView == null){
				holder = new ServiceHolder();
				convertView = LayoutInflater.from(xm_select_activity.this).inflate(R.layout.order_service_select, null);
				holder.num = (TextView) convertView.findViewById(R.id.num);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.text.setTextColor(getResources().getColor(R.color.black));
				holder.value = (TextView) convertView.findViewById(R.id.value);
				convertView.setTag(holder);
			}else{				
				holder = (ServiceHolder)convertView.getTag();
			}
		
			if(position % 2 == 0){
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			}else{
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}
			
			// num shows the 1-based position, and value holds the id that the main adapter's click
			// listener reads back.
			holder.num.setText(String.valueOf(position+1));
			holder.text.setText(ServiceUtils.trimOrEmpty(items.get(position).getText()));
			holder.value.setText((ServiceUtils.trimOrEmpty(items.get(position).getId())));
			return convertView;
		}		
	}	
	
	
	// 服务子项目列表	  
    private class SubServiceAdapter extends BaseAdapter{
    	
		/**
		 * Reads the static subServiceITEMS directly, so any change to that list must be followed
		 * by notifyDataSetChanged on this adapter.
		 */
		public int getCount() {	
        	return jdServiceRecordItem.subServiceITEMS.size();			
		}
		
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			SubServiceHolder holder;
			if(convertView == null){
				holder = new SubServiceHolder();
				convertView = LayoutInflater.from(xm_select_activity.this).inflate(R.layout.order_subservice_select, null);
				holder.num = (TextView)convertView.findViewById(R.id.num);
				holder.vipIcon = (ImageView)convertView.findViewById(R.id.isvip);
				holder.text = (TextView)convertView.findViewById(R.id.text);
				holder.value = (TextView)convertView.findViewById(R.id.value);
				holder.appscene = (TextView)convertView.findViewById(R.id.appscene);
				holder.selected = (Button)convertView.findViewById(R.id.selected);
				convertView.setTag(holder);
			}else{
				holder = (SubServiceHolder)convertView.getTag();
			}
			
			// The listener is set again on every bind, so a recycled row's button acts on the
			// current final position.
			holder.selected.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
			    	try {
						// Builds a service record from the sub-service at this position and adds
						// it unless isExistServiceITEMS finds the same type, mid type and service
						// id. The notify then redraws the row in orange.
						jdServiceRecord item = new jdServiceRecord();
			        	item.setServicetypeid(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getParentid()));
			            item.setServicetypename(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getParentname()));
			            item.setServiceid(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getId()));
			            item.setServicename(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getText()));
			            item.setStorecode(String.valueOf(ApiClient.storeCode));
			            item.setStorename(ServiceUtils.trimOrEmpty(ApiClient.getStoreName()));
			        	item.setAppscene(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getAppscene()));
			            // 检测是否重复
			            if (jdServiceRecordItem.isExistServiceITEMS(item.getServicetypeid(), item.getMidtypeid(), item.getServiceid())) {
							ServiceUtils.showNoticeToast(xm_select_activity.this,"项目已存在，请不要重复添加!");					
						} else {
			        		jdServiceRecordItem.addServiceItem(item);
			        	}
			            subServiceAdapter.notifyDataSetChanged();
					}catch(Exception e) {
						ErrorLogger.log("NTS", Log.getStackTraceString(e));
					}
				}
			});
			
			if(position % 2 == 0){
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			}else{
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}
			
			// isvip values "1", "2" and "3" each pick their own icon; any other value, empty
			// included, gets the fourth.
			if(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getIsvip()).equals("1")){
				holder.vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.ruby24));
			}else{
				if(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getIsvip()).equals("2")){
					holder.vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.month24));
				}else{
					if(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getIsvip()).equals("3")){
						holder.vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.ci24));
					}else{
						holder.vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.runo24));
					}
				}
			}	
			// Rows whose id is already chosen as a service or a part are drawn orange, others
			// black. Both branches set the color because rows are recycled.
			if (hasServiceOrPart(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getId()))) {
				holder.num.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getId()));				
				holder.text.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getText()));
				holder.text.setTextColor(getResources().getColor(R.color.orange));
			} else {
				holder.num.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getId()));
				holder.text.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getText()));
				holder.text.setTextColor(getResources().getColor(R.color.black));
			}
			
			holder.value.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getValue()));
			holder.appscene.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getAppscene()));			
			return convertView;
		}	 
    }
    
	/**
	 * Uses the same row layout as SubServiceAdapter but is backed by tmpSearchSubServiceITEMS. Its
	 * select button fetches the item's detail with code 1063 instead of adding the item, and
	 * showResponse then adds the service and part.
	 */
	private class SearchItemAdapter extends BaseAdapter{	    
    	
		public int getCount() {	
        	return jdServiceRecordItem.tmpSearchSubServiceITEMS.size();			
		}
		
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {		
			SearchItemHolder holder;
			if(convertView == null){
				holder = new SearchItemHolder();
				convertView = LayoutInflater.from(xm_select_activity.this).inflate(R.layout.order_subservice_select, null);
				holder.num = (TextView)convertView.findViewById(R.id.num);
				holder.vipIcon = (ImageView)convertView.findViewById(R.id.isvip);
				holder.text = (TextView)convertView.findViewById(R.id.text);
				holder.value = (TextView)convertView.findViewById(R.id.value);
				holder.appscene = (TextView)convertView.findViewById(R.id.appscene);
				holder.selected = (Button)convertView.findViewById(R.id.selected);
				convertView.setTag(holder);
			}else{
				holder = (SearchItemHolder)convertView.getTag();
			}
			
			holder.selected.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					try {
		               // An item with an empty id sends nothing. The area code and the car's price
		               // type go along with the id.
		               String subServiceId = ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getId());
		               if (subServiceId.length() >0) {
		             	    new ServerRequestThread("/GetServiceTypeInfo.html", "&serviceid="+ subServiceId + "&areaid="+ ApiClient.areaCode + "&cartype=" + carRecord.getCarpricetype(), 1063).start();
		               }
				    } catch(Exception e) {
						ErrorLogger.log("NTS", Log.getStackTraceString(e));
					} 
				}				
			});
			
			if(position % 2 == 0){
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			}else{
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}
			
			// Only isvip "1" gets its own icon here and every other value gets the default,
			// whereas the sub-service list tells three values apart.
			if(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getIsvip()).equals("1")){
				holder.vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.ruby24));
			}else{
				holder.vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.runo24));
			}			
			
			// Same orange or black marking as the sub-service list, set in both branches for
			// recycled rows.
			if (hasServiceOrPart(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getId()))) {
				holder.num.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getId()));
				holder.text.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getText()));
				holder.text.setTextColor(getResources().getColor(R.color.orange));
			} else {
				holder.num.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getId()));
				holder.text.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getText()));
				holder.text.setTextColor(getResources().getColor(R.color.black));
			}
			// value and appscene are filled for every row, so a click can read them back.
			holder.value.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getValue()));
			holder.appscene.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getAppscene()));			
			return convertView;
		}		
    }
    
    

}
