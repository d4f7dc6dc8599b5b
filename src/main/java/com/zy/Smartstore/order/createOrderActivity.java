/*
 * Lets the user pick service items and part details for the car passed in the intent, working down
 * from service types to mid types, sub-services and parts, each shown in its own grid. Each server
 * request runs on an HttpRequestThread and comes back through requestHandler to handleResponse.
 * handleResponse switches on the request code and fills the static lists in CacheServiceRecord and
 * jdServiceRecordItem that the adapters read. Chosen items go into
 * jdServiceRecordItem.serviceITEMS and partsITEMS, and addMissingServiceTypes builds the
 * selected-type panel from them. Leaving the screen returns result 1046 with the car price type.
 */
package com.zy.Smartstore.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.Smartstore.pjNormalAdd;
import com.zy.adapter.JSONHelper;
import com.zy.record.CacheServiceRecord;
import com.zy.record.CarRecord;
import com.zy.record.CardService;
import com.zy.record.ItemRecord;
import com.zy.record.LoginUser;
import com.zy.record.PartsRecord;
import com.zy.record.ServiceItemRecord;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityBootstrap;
import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DialogHelper;
import unnamed.DisplayScaler;
import unnamed.ErrorLogger;
import unnamed.HttpRequestThread;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

public class createOrderActivity extends Activity{
	
	  /**
	   * Created while the activity is constructed, so it handles messages on the main thread,
	   * where the views may be touched. String.valueOf turns a null msg.obj into the
	   * four-character text "null". That text is not empty, so it reaches the per-case length
	   * checks rather than the empty-reply notice.
	   */
	  private Handler requestHandler = new Handler() {	                
            @Override
            public void handleMessage(Message msg) {
               String message = String.valueOf(msg.obj).trim();
               int handler = msg.what;
               handleResponse(message, handler);              
               super.handleMessage(msg);
            }
    };
    
    /**
     * Dispatches one server reply by the code it came with, matching the codes given to the
     * HttpRequestThread calls in this class: 1052 type tree, 1036 sub-services of a mid type, 1067
     * keyword search, 1056 parts, 1003 after adding a service. The progress bar is hidden first
     * for every code; the 1003 case shows it again through its follow-up request.
     */
    private void handleResponse(String message, Integer handler) {
    	JSONArray tmpArray;
    	LoadingOverlay.progressBar.setVisibility(View.GONE);
    	// An empty reply ends here with a notice text that DebugLog picks for the code; none of
    	// the lists or grids change.
    	if (message.length() == 0) {
    		ServiceUtils.showNoticeToast(createOrderActivity.this, 
    				                     DebugLog.messageFor(handler));
    		LoadingOverlay.progressBar.setVisibility(View.GONE);
    		return;
		}
    	switch (handler) {
		case 1052:                  // 获取服务项目类型
			DebugLog.log("主服务列表 response=[" + message + "]");			
			// Replies of ten characters or fewer count as no data, so an empty JSON array "[]" (2
			// characters) or the text "null" ends in the notice below. A reply that fails to parse
			// is dropped silently and the old lists stay.
			if (message.length() > 10) {
				try {
					mainServiceArray = new JSONArray(message); // 主服务项目列表
					loadMainServices(mainServiceArray);
				} catch (JSONException e) {
				}
			} else {
				ServiceUtils.showNoticeToast(createOrderActivity.this, "服务项目数据获取异常.");
			}        					
			break;
		
		// Keyword search results from the two search buttons. loadSubServices with true fills only
		// the search list and shows searchList, so the sub-service list behind serviceList is kept
		// for when the search is cleared.
		case 1067:                  // 获取服务列表
			LoadingOverlay.progressBar.setVisibility(View.GONE);
			DebugLog.log("子服务列表 response=[" + message + "]");
			if (message.length() > 10) {	
				try {
					subServiceArray = new JSONArray(message);
					loadSubServices(subServiceArray, true);
				} catch (JSONException e) {
				}
			} else {
				ServiceUtils.showNoticeToast(createOrderActivity.this, "该项目没有子项目信息.");
			}
			
			break;
			
		// Sub-services of one mid type, requested by requestSubServices. With false,
		// loadSubServices replaces jdServiceRecordItem.subServiceITEMS and shows serviceList. The
		// mid-type grid is redrawn so its orange row follows midTypeId, which the caller set
		// before the request.
		case 1036:
			DebugLog.log("子服务列表 response=[" + message + "]");
			if (message.length() > 10) {
				try {
					subServiceArray = new JSONArray(message);
					loadSubServices(subServiceArray, false);
					tmpMainAdapter.notifyDataSetChanged();
				} catch (Exception e) {								
				}				
			} else {
				ServiceUtils.showNoticeToast(createOrderActivity.this, 
                        "抱歉! 区域暂未开通该项目的子项目.");
			}
			
			break;
		    
		// Part details requested by searchParts. After loadSearchParts fills the list, the screen
		// switches from the sub-service or search grid to partsList with the back arrow and
		// caption. The caption text itself is set by whoever started the request.
		case 1056:
			DebugLog.log("子服务列表 response=[" + message + "]");
			if (message.length() > 10) {
				try {
					tmpArray = new JSONArray(message);
					loadSearchParts(tmpArray);
					searchList.setVisibility(View.GONE);
					serviceList.setVisibility(View.GONE);
					goBackImage.setVisibility(View.VISIBLE);
					gobackDetail.setVisibility(View.VISIBLE);
					gobackLayout.setVisibility(View.VISIBLE);
					partsList.setVisibility(View.VISIBLE);
					
					partsAdapter.notifyDataSetChanged();
				} catch (Exception e) {								
				}				
			} else {
				ServiceUtils.showNoticeToast(createOrderActivity.this, 
                        "该项目没有配置部位细项信息.");
			}
			
			break;
		
		// Reply to the add-service request sent from onActivityResult; its content is not read
		// beyond being non-empty. The current midTypeId is reloaded as sub-services while
		// subListMode is true, or as parts after loadSearchParts has set it false, so the new item
		// appears in whichever view was loaded last.
		case 1003:
			if (subListMode) {
				requestSubServices(midTypeId, "");
			} else {
				searchParts(midTypeId);
			} 
			return;
		
		// Parses a single catalogue entry into a CardService and selects it. The Data object must
		// carry a non-empty id and a parentid that is neither empty nor "0". The parent then
		// serves as both service type and mid type of the new record. Any exception, including a
		// trim() on a missing id or parentid, ends in the catch and is logged under NTS3.
		case 1063:
			try {
				JSONObject json = new JSONObject(message);
				// The entry is taken only when the IsError field is false; a missing field makes
				// getBoolean throw into the catch below.
				boolean isSuccess = json.getBoolean("IsError");
				if (!isSuccess) {
					CardService item; 
					item = JSONHelper.parseObject(json.getJSONObject("Data"), 
													 CardService.class);							
					if (ServiceUtils.trimOrEmpty(item.getParentid().trim()).length() > 0 &&
    							ServiceUtils.trimOrEmpty(item.getId().trim()).length() > 0 && 
    							!item.getParentid().trim().equals("0")) {     								
							jdServiceRecord record=new jdServiceRecord();
									record.setServicetypeid(ServiceUtils.trimOrEmpty(item.getParentid()));
									record.setServicetypename(ServiceUtils.trimOrEmpty(item.getParentname()));
									record.setMidtypeid(ServiceUtils.trimOrEmpty(item.getParentid()));
									record.setMidtypename(ServiceUtils.trimOrEmpty(item.getParentname()));
									record.setStorecode(String.valueOf(ApiClient.storeCode));
									record.setStorename(ServiceUtils.trimOrEmpty(LoginUser.getStorename()));
									record.setAppscene(item.getAppscene());
									record.setHaschildren(item.getHaschildren());
									// If a record with this service type, mid type and id is
									// already selected, only its part is added. A part that is
									// already in partsITEMS, empty or "0" gives the "项目已存在" notice
									// instead. Otherwise the new record is added first, then its
									// part under the same three conditions, with no notice when
									// the part is skipped.
									if (jdServiceRecordItem.isExistServiceITEMS(record.getServicetypeid(),
										                                     record.getMidtypeid(), 
                                                                             item.getId())) {
										if (ServiceUtils.trimOrEmpty(item.getPartsid()).length() > 0 &&
	                                        !ServiceUtils.trimOrEmpty(item.getPartsid()).equals("0") &&
	                                        !findPart(item.getPartsid())) {
											PartsRecord tmpParts=new PartsRecord();
												tmpParts.setServicetypeid(ServiceUtils.trimOrEmpty(item.getParentid()));
												tmpParts.setServiceid(ServiceUtils.trimOrEmpty(item.getId()));
												tmpParts.setItemname(ServiceUtils.trimOrEmpty(item.getName()));
												tmpParts.setPartsid(ServiceUtils.trimOrEmpty(item.getPartsid()));
												tmpParts.setPartsname(ServiceUtils.trimOrEmpty(item.getPartsname()));
												tmpParts.setAppscene(ServiceUtils.trimOrEmpty(item.getAppscene()));
												tmpParts.setHaschildren(ServiceUtils.trimOrEmpty(item.getHaschildren()));
												jdServiceRecordItem.addPartsItem(tmpParts);
										} else {
											ServiceUtils.showNoticeToast(createOrderActivity.this, 
									                                     "项目已存在!");
										}
									} else {
										jdServiceRecordItem.addServiceItem(record);
										if (ServiceUtils.trimOrEmpty(item.getPartsid()).length() > 0 &&
				                            !ServiceUtils.trimOrEmpty(item.getPartsid()).equals("0") &&
				                            !findPart(item.getPartsid())) {
											PartsRecord tmpParts=new PartsRecord();
												tmpParts.setServicetypeid(ServiceUtils.trimOrEmpty(item.getParentid()));
												tmpParts.setServiceid(ServiceUtils.trimOrEmpty(item.getId()));
												tmpParts.setItemname(ServiceUtils.trimOrEmpty(item.getName()));
												tmpParts.setPartsid(ServiceUtils.trimOrEmpty(item.getPartsid()));
												tmpParts.setPartsname(ServiceUtils.trimOrEmpty(item.getPartsname()));
												tmpParts.setAppscene(ServiceUtils.trimOrEmpty(item.getAppscene()));
												tmpParts.setHaschildren(ServiceUtils.trimOrEmpty(item.getHaschildren()));
												jdServiceRecordItem.addPartsItem(tmpParts);
									    }
									}
									// Redraws the search results so findServiceOrPart paints the
									// newly selected entry orange.
									searchSubAdapter.notifyDataSetChanged();
								} else {
									ServiceUtils.showNoticeToast(createOrderActivity.this, 
                                                                 "服务项目信息编码异常.");
								}					
						} else {
							ServiceUtils.showNoticeToast(createOrderActivity.this, "获取服务项目信息异常.");
						}
			} catch (Exception e) {
				ErrorLogger.log("NTS3", Log.getStackTraceString(e));
			}
			
			break;
			
		default:
			break;
		}
	}
    
    /**
     * Looks for one id among the selected services by service id, then among the selected parts by
     * part id, and returns at the first hit. The adapters use it to paint a row orange, so a part
     * id equal to some service id also counts as selected. Empty lists give false.
     */
    private Boolean findServiceOrPart(String serviceId) {
    	for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++) {
			if (jdServiceRecordItem.serviceITEMS.get(i).getServiceid().equals(serviceId)) {
				return true;
			}
		}
    	
    	for (int j = 0; j < jdServiceRecordItem.partsITEMS.size(); j++) {
			if (jdServiceRecordItem.partsITEMS.get(j).getPartsid().equals(serviceId)) {
				return true;
			}
		}
    	
    	return false;
    }
	
    /**
     * Same scan as findServiceOrPart, but over the selected parts only. It orders the parts list
     * and keeps the same part from being added twice.
     */
    private Boolean findPart(String partId) {
    	for (int j = 0; j < jdServiceRecordItem.partsITEMS.size(); j++) {
			if (jdServiceRecordItem.partsITEMS.get(j).getPartsid().equals(partId)) {
				return true;
			}
		}
    	
    	return false;
    }
    
	/**
	 * Row views of layout_map_adapter for MainAdapter; rightImage is the arrow shown beside the
	 * chosen service type.
	 */
	private static class MapHolder {

        public TextView idText;
        public TextView textView;
        public ImageView rightImage;
    }
	
	/**
	 * Row views of layout_map_item_adapter, shared by SelectedServiceAdapter and TmpMainAdapter.
	 * Only the former looks up detailImage, and only the latter writes text into idText.
	 */
	private static class MapItemHolder {

        public TextView idText;
        public TextView textView;
        public ImageView detailImage; // 详细信息	
    }
	
	/**
	 * Row views of layout_subservice_adapter for SearchSubAdapter; appSceneText receives the row's
	 * haschildren flag.
	 */
	private static class SubServiceHolder {

        public TextView numText;
        public ImageView vipImage;
        public TextView nameText;
        public TextView valueText;
        public ImageView detailImage;
        public TextView appSceneText;
    }
	
	/**
	 * Row views shared by SubServiceAdapter, which fills every field from
	 * layout_subservice_adapter, and PartsAdapter, which uses layout_partservice_adapter and fills
	 * neither valueText nor appSceneText.
	 */
	private static class ServiceHolder {

        public TextView numText;
        public ImageView vipImage;
        public TextView nameText;
        public TextView valueText;
        public ImageView detailImage; // 详细信息	
        public TextView appSceneText;
    }
	
	/**
	 * mainList holds service types and tmpMainList the mid types of the chosen type; the two are
	 * shown in place of each other. serviceList holds sub-services and searchList search results,
	 * also swapped. partsList takes over while browsing parts, and selectedServiceList shows one
	 * row per selected service type.
	 */
	private GridView mainList;
	private GridView serviceList;
	private GridView searchList;
	private GridView tmpMainList;
	private GridView selectedServiceList;
	private GridView partsList;
	private LinearLayout gobackLayout;
	private ImageView goBackImage;
	private ImageView mainGoBackImage;
	
	/**
	 * Navigation state kept in TextViews. partsLevelText is "0" outside nested parts, "1" after
	 * opening the parts of a sub-service, and "2" after opening a part that has children.
	 * parentIdText and parentNameText keep the level-1 parent so the back arrow can return to it.
	 */
	private TextView partsLevelText;
	private TextView parentIdText;
	private TextView parentNameText;
	
	private TextView gobackDetail;
	private Button addServiceButton;
	
	private MainAdapter mainAdapter;
	private TmpMainAdapter tmpMainAdapter;
	private SubServiceAdapter subServiceAdapter;
	private SearchSubAdapter searchSubAdapter;
	private SelectedServiceAdapter selectedServiceAdapter;
	private PartsAdapter partsAdapter;
	
	private EditText searchKey;
	private Button clearButton;
	private TextView closeText;
	private Button searchButton;
	private Button typeSearchButton;
	/**
	 * Shared by the type search, search, add-service and vehicle-type buttons, so one two-second
	 * window covers all four. A search tap at 0 ms blocks an add-service tap at 1500 ms, while one
	 * at 2001 ms goes through.
	 */
	private Long lastClickTime = 0L;

	private SharedPreferences preferences;
    private final String prefsName = "settings";
	
	/**
	 * The current selection, copied into the records built by the click handlers. serviceTypeId
	 * also picks the highlighted service type. midTypeId picks the highlighted mid type and is the
	 * target of the add-service and reload requests.
	 */
	private String serviceTypeId = "";     // 点选的服务项目类型
    private String midTypeId = "";
    private String serviceTypeName = "";
    private String midTypeName = "";
	
    /**
     * Set by taps on serviceList and searchList rows; appScene is read from the row's appscene
     * view, which the adapters fill with the haschildren flag.
     */
    private Integer servicePosition = -1;
	private Integer subServicePosition = -1;
	private String appScene = "";
	/**
	 * True once a local keyword filter has found matches; reset when the search text is emptied or
	 * cleared.
	 */
	private Boolean searchActive = false;
	/**
	 * Set true by loadSubServices and false by loadSearchParts; the 1003 case reads it to choose
	 * what to reload.
	 */
	private Boolean subListMode = true;  // true:当前显示子服务项目,false:当前显示部位细项
	/**
	 * Vehicle from the CarRecord extra. Its registration number, price type and insurance flag go
	 * into the catalogue requests, and its price type is returned to the caller on exit.
	 */
	private CarRecord car;

	private JSONArray serviceArray = new JSONArray();

	private JSONArray mainServiceArray = new JSONArray(); // 主服务项目列表
	private JSONArray subServiceArray = new JSONArray();  // 子服务项目列表
	/**
	 * Service type whose panel row SelectedServiceAdapter paints orange; written only by
	 * selectServiceType.
	 */
	private String selectedTypeId = "";
	
	private Drawable placeholderDrawable = null;
	private TextView titleText;
	/**
	 * Taken from the ismritem extra and sent with every catalogue request; 1 shows the
	 * vehicle-type chooser and puts the vehicle type in the title.
	 */
	private Integer isMrItem = 0;
	/**
	 * Vehicle type as a 1-based number. The chooser stores the picked index plus one; at start the
	 * value comes from the mrcarpricetype extra, or 0 when that extra is absent.
	 */
	private int carPriceType = 0;
	private TextView carTypeSelect;
	
	/**
	 * Back ends the screen the same way as the close control: result code 1046 with the car's
	 * price type under mrcarpricetype. The superclass method is not called, so this replaces the
	 * default finish and its result.
	 */
	@Override
	public void onBackPressed() {
		
		Intent data = new Intent();  
        Bundle bundle = new Bundle();  
        bundle.putString("mrcarpricetype", car.getCarpricetype());
        data.putExtras(bundle); 
        setResult(1046, data); 
        this.finish();
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityBootstrap.init(this);
		setContentView(R.layout.activity_create_order);
		
		preferences = getSharedPreferences(prefsName, MODE_PRIVATE);
		ServiceUtils.restoreSession(preferences);
		// LoadingOverlay.progressBar is a static field shared across screens. Pointing it at this
		// activity's bar makes every later show and hide in this class act here. The bar stays
		// visible until the type tree reply is handled.
		LoadingOverlay.progressBar = ServiceUtils.addProgressBar(this, null);
		LoadingOverlay.progressBar.setVisibility(View.VISIBLE);
		
		Intent intent = getIntent();
		car = (CarRecord) intent.getSerializableExtra("CarRecord");
		isMrItem = intent.getIntExtra("ismritem", 0);
		carPriceType = intent.getIntExtra("mrcarpricetype", 0);
		searchKey = (EditText) findViewById(R.id.key); // 搜索关键字
		clearButton = (Button) findViewById(R.id.clear);
		closeText = (TextView) findViewById(R.id.close);
		clearButton = (Button) findViewById(R.id.clear);
		searchButton = (Button) findViewById(R.id.search);
		typeSearchButton = (Button) findViewById(R.id.typesearch);
		
		titleText = (TextView) findViewById(R.id.main_title);
		carTypeSelect = (TextView) findViewById(R.id.mrCartypeSelect);
		// When isMrItem is 1, the price type from the extras overwrites the car's, so the requests
		// and the returned result carry the value chosen for this screen.
		if (isMrItem == 1) {
			car.setCarpricetype(String.valueOf(carPriceType));
			titleText.setText("服务项目-"+ServiceUtils.describeVehicleType(carPriceType));
			carTypeSelect.setVisibility(View.VISIBLE);
		} else {
			titleText.setText("服务项目");
			carTypeSelect.setVisibility(View.GONE);
		}
		
		gobackLayout = (LinearLayout) findViewById(R.id.gobackLayout);
		goBackImage = (ImageView) findViewById(R.id.imgGoback);
		mainGoBackImage = (ImageView) findViewById(R.id.imgMainGoBack);
		gobackDetail = (TextView) findViewById(R.id.gobackDetail);
		addServiceButton = (Button) findViewById(R.id.btnAddService);
		partsLevelText = (TextView) findViewById(R.id.tvIsPartsLevel);
		parentIdText = (TextView) findViewById(R.id.tvParentid);
		parentNameText = (TextView) findViewById(R.id.tvParentname);
		
		gobackLayout.setVisibility(View.GONE);
		gobackDetail.setVisibility(View.GONE);
		goBackImage.setVisibility(View.GONE);	
		mainGoBackImage.setVisibility(View.GONE);
		
		// The manual add-service button is offered only when ApiClient.getDoServiceAdd() returns
		// "1".
		if (ApiClient.getDoServiceAdd().equals("1")) {
			addServiceButton.setVisibility(View.VISIBLE);
		} else {
			addServiceButton.setVisibility(View.GONE);
		}
		
		mainList = (GridView) findViewById(R.id.mainList);
		tmpMainList = (GridView) findViewById(R.id.gvTmpMainItemList);
		serviceList = (GridView) findViewById(R.id.serviceList);
		searchList = (GridView) findViewById(R.id.jsSearchItemListview);
		selectedServiceList = (GridView) findViewById(R.id.gvSelectedServiceList);
		partsList = (GridView) findViewById(R.id.PartsItemListview);
		
		// Clears the static catalogue, search and panel lists left from earlier use, but not
		// serviceITEMS, partsITEMS or productITEMS. Items selected earlier therefore survive, and
		// addMissingServiceTypes rebuilds the panel from them further down.
		clearAllLists();
		
		// Each change to the text filters the loaded sub-services locally, with no request;
		// emptying the field returns to serviceList. The adapters it notifies are created further
		// down in onCreate, before the user can type.
		TextWatcher watcher = new TextWatcher() { 
	        public void afterTextChanged(Editable s) { 
	        } 
	        
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
	                
	        } 
	        
	        public void onTextChanged(CharSequence s, int start, int before, int count) { 
	        	if (searchKey.getText().toString().length() > 0) {					
					searchKey.setCursorVisible(true);
	            	searchSubServices();
	            	clearButton.setVisibility(View.VISIBLE);
				} else {
					
					searchActive = false;
					clearButton.setVisibility(View.GONE);
					searchList.setVisibility(View.GONE);
					serviceList.setVisibility(View.VISIBLE);
					subServiceAdapter.notifyDataSetChanged();
				}
	        } 
	    };
	    
	    searchKey.addTextChangedListener(watcher);
	    
	    clearButton.setOnClickListener(buttonClickListener);
		closeText.setOnClickListener(buttonClickListener);
	    carTypeSelect.setOnClickListener(buttonClickListener);
		searchButton.setOnClickListener(buttonClickListener);
		typeSearchButton.setOnClickListener(buttonClickListener);
	    mainGoBackImage.setOnClickListener(buttonClickListener);
	    addServiceButton.setOnClickListener(buttonClickListener);	   
	    // Back arrow in the parts view. At level "2" it drops to level "0" and reloads the parts
	    // of the level-1 parent kept in parentIdText, so the screen stays in parts. At any other
	    // level it leaves the parts view and shows both the search and sub-service grids. Example:
	    // open sub-service S, then a part with children, then back twice; the first back shows S's
	    // parts, the second leaves.
	    goBackImage.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View imageView, MotionEvent e) {
				if (partsLevelText.getText().toString().equals("2")) {
					partsLevelText.setText("0");
					midTypeId = parentIdText.getText().toString();
					midTypeName = parentNameText.getText().toString();
					gobackDetail.setText(serviceTypeName + " -> " + midTypeName + " 的部位细项配置");
					searchParts(midTypeId);					
				} else {
					gobackLayout.setVisibility(View.GONE);
					gobackDetail.setVisibility(View.GONE);
					goBackImage.setVisibility(View.GONE);
					partsList.setVisibility(View.GONE);
					searchList.setVisibility(View.VISIBLE);
					serviceList.setVisibility(View.VISIBLE);
					
					subServiceAdapter.notifyDataSetChanged();
					searchSubAdapter.notifyDataSetChanged();
					selectedServiceAdapter.notifyDataSetChanged();
				}
				return false;
			}
		});
		
		mainAdapter = new MainAdapter();
		tmpMainAdapter = new TmpMainAdapter();
		subServiceAdapter = new SubServiceAdapter();
		searchSubAdapter = new SearchSubAdapter();
		selectedServiceAdapter = new SelectedServiceAdapter();
		partsAdapter = new PartsAdapter();
		
		mainList.setAdapter(mainAdapter);
		serviceList.setAdapter(subServiceAdapter);
		searchList.setAdapter(searchSubAdapter);
		selectedServiceList.setAdapter(selectedServiceAdapter);
		tmpMainList.setAdapter(tmpMainAdapter);
		partsList.setAdapter(partsAdapter);
		
		// Rebuilds the selected-type panel from the selections carried over in serviceITEMS,
		// before any catalogue data arrives.
		addMissingServiceTypes();
		
		// Picking a service type drops the part list, stores the type and hands it to
		// filterMainServices, which shows the type's mid types and loads the first one's
		// sub-services.
		mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				partsLevelText.setText("0");
				clearSearchParts();
				serviceTypeId = ServiceUtils.trimOrEmpty(CacheServiceRecord.mainITEMS.get(position).getId());
				serviceTypeName = ServiceUtils.trimOrEmpty(CacheServiceRecord.mainITEMS.get(position).getText());
				filterMainServices(serviceTypeId);
				
			}
			
		});
		
		// Picking a mid type requests its sub-services; the 1036 reply replaces the sub-service
		// grid and highlights this row.
		tmpMainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				partsLevelText.setText("0");
				clearSearchParts();
				midTypeId = ServiceUtils.trimOrEmpty(CacheServiceRecord.tmpMainServiceITEMS.get(position).getId());				
				requestSubServices(midTypeId, ServiceUtils.trimOrEmpty(CacheServiceRecord.tmpMainServiceITEMS.get(position).getText()));				
	
			}
			
		});
		
		serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				partsLevelText.setText("0");
				clearSearchParts();
				TextView appSceneItem = (TextView) view.findViewById(R.id.appscene);
				servicePosition = position;
				appScene = (String) appSceneItem.getText();
	
			}
			
		});
		
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				subServicePosition = position;
			}
			
		});
		
		// Long-press offers to remove every selection of the row's service type. serviceTypeId is
		// overwritten with the row's type before the dialog opens, and the confirm button reads
		// that field when it is pressed.
		selectedServiceList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				String name = "";
				
				name = ServiceUtils.trimOrEmpty(CacheServiceRecord.tmpServiceITEMS.get(position).getServicetypename());
				serviceTypeId = ServiceUtils.trimOrEmpty(CacheServiceRecord.tmpServiceITEMS.get(position).getServicetypeid());
				DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(createOrderActivity.this);
				builder.setTitle("提示").setMessage("该操作将删除 [" + name + "] 项目所有子项目信息,确认删除吗?")
				       .setPositiveButton("是", new DialogInterface.OnClickListener() {					
					         public void onClick(DialogInterface dialog, int id) {
					        	clearSearchParts(); 
					        	removeServicesByType(serviceTypeId);
					        	dialog.dismiss();      
					         }
				       }).setNegativeButton("否", new DialogInterface.OnClickListener() {
					
					         public void onClick(DialogInterface dialog, int id) {
					        	 
					             dialog.dismiss();       
					          }
				}).create();
				
				builder.create().show();
				return false;
			}
			
		});
		
		// Tapping a selected type takes midTypeId from the row, then rebuilds the sub-service grid
		// from the selections of serviceTypeId as it currently stands.
		selectedServiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				partsLevelText.setText("0");
				clearSearchParts();
				midTypeId = ServiceUtils.trimOrEmpty(CacheServiceRecord.tmpServiceITEMS.get(position).getServiceid());				
				selectServiceType(serviceTypeId);  
			}
			
		});
		
		// The first request fetches the type tree; its reply arrives as code 1052 and is loaded by
		// loadMainServices.
		new HttpRequestThread("/GetServiceTypeTree.html", "&ismritem="+isMrItem, 
				               1052, 
				               requestHandler).start();
	}
	
	// 获取部位细项列表
	private void searchParts(String servicetypeid) {		
		// Requests the parts under one sub-service or part id with an empty keyword; the reply is
		// code 1056. Only the registration number is URL-encoded; the other values are sent as
		// they are. If building the request throws, the progress bar is hidden again.
		LoadingOverlay.progressBar.setVisibility(View.VISIBLE);
		try {
			new HttpRequestThread("/SearchPartsListExtend.html", 
					              "&carregno=" + URLEncoder.encode(car.getCarregno(), "utf-8")
					              + "&sid=" + servicetypeid + "&q=" + "&areaid=" + ApiClient.areaCode
					              + "&carpricetype=" + ServiceUtils.trimOrEmpty(car.getCarpricetype()) 
					              + "&pricetype=" + ServiceUtils.trimOrEmpty(car.getIsinsurance())
					              + "&ismritem=" + isMrItem, 
			                       1056, 
			                       requestHandler).start();

		} catch (Exception e) {
			LoadingOverlay.progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Stores the caller's mid-type name, then requests the sub-services of the given id;
	 * loadSubServices applies the 1036 reply. An exception while building the request is dropped.
	 */
	private void requestSubServices(String servicetypeid, String midtypename) {		
		LoadingOverlay.progressBar.setVisibility(View.VISIBLE);
		try {
			midTypeName = midtypename; 
			new HttpRequestThread("/GetServiceSelectExtend.html", "&carregno=" + URLEncoder.encode(car.getCarregno(), "utf-8")
					               + "&sid=" + servicetypeid + "&areaid=" + ApiClient.areaCode
					               + "&carpricetype=" + ServiceUtils.trimOrEmpty(car.getCarpricetype()) 
					               + "&pricetype=" + ServiceUtils.trimOrEmpty(car.getIsinsurance())
					               + "&ismritem=" + isMrItem, 
					               1036, 
					               requestHandler).start();
		} catch (Exception e) {
		}
	}

	/**
	 * Empties the shown parts so an old part list does not stay on screen after the user moves to
	 * another type, mid type or selection.
	 */
	private void clearSearchParts() {
		jdServiceRecordItem.tmpSearchPartsItems.clear();
		partsAdapter.notifyDataSetChanged();
	}

	/**
	 * Each top-level tree node becomes a service type, and its children are collected flat into
	 * mainServiceITEMS for filterMainServices to filter by parent id. Both lists are appended to,
	 * so they hold one copy only because clearAllLists ran in onCreate. A node that fails to parse
	 * is logged and skipped, and the rest still load.
	 */
	private void loadMainServices(JSONArray serviceItems) {
		JSONObject item;
		
    	for (int i = 0; i < serviceItems.length(); i++) {
    		item = (JSONObject) serviceItems.opt(i);
    		try {
			
    			ServiceItemRecord tmpItem = JSONHelper.parseObject(item, ServiceItemRecord.class);
    			CacheServiceRecord.mainITEMS.add(tmpItem);  // 加载主服务列表
    			if (item.has("children")) {
					JSONArray tmpArray = item.getJSONArray("children");
					if (tmpArray.length() > 0) {
						loadMainServiceItems(tmpArray); // 加载主服务项目列表
					}
				}
    			
			} catch (JSONException e) {								
				DebugLog.log("dispatch_main_service json format error.");
			}
		}
    	
    	mainAdapter.notifyDataSetChanged();
    	LoadingOverlay.progressBar.setVisibility(View.GONE);
	} 
	
	/**
	 * Fills the parts list in two passes so that parts already selected come first: a reply [A, B,
	 * C] with B selected shows B, A, C. subListMode switches to parts before any parsing. A parse
	 * error stops the remaining entries and leaves the list partly filled.
	 */
	private void loadSearchParts(JSONArray partsItems) {
		JSONObject item;
		subListMode = false;
    	try {  
    		jdServiceRecordItem.tmpSearchPartsItems.clear();
    		partsAdapter.notifyDataSetChanged();
    		
    		// 已选的部位细项排在前面
    		for (int i = 0; i < partsItems.length(); i++) {
    			item = (JSONObject) partsItems.opt(i);
				PartsRecord tmpItem = JSONHelper.parseObject(item, PartsRecord.class);
				if (findPart(tmpItem.getPartsid())){
					jdServiceRecordItem.addTmpSearchPartsItem(tmpItem); 
				}
			}
			
    		for (int i = 0; i < partsItems.length(); i++) {
    			item = (JSONObject) partsItems.opt(i);
				PartsRecord tmpItem = JSONHelper.parseObject(item, PartsRecord.class);
				if (!findPart(tmpItem.getPartsid())){
					jdServiceRecordItem.addTmpSearchPartsItem(tmpItem);
				}
			}			
		} catch (JSONException e) {								
		}
	} 
	
	/**
	 * Appends the child nodes of one type as mid types; a node that fails to parse is logged and
	 * the loop goes on.
	 */
	private void loadMainServiceItems(JSONArray serviceItems) {
		JSONObject item;
		
    	for (int i = 0; i < serviceItems.length(); i++) {
    		item = (JSONObject) serviceItems.opt(i);
    		try {
			
    			ServiceItemRecord tmpItem = JSONHelper.parseObject(item, ServiceItemRecord.class);
    			CacheServiceRecord.mainServiceITEMS.add(tmpItem);  // 加载主服务项目列表			
			} catch (JSONException e) {								
				DebugLog.log("dispatch_main_serviceitem json format error.");
			}
		}   	
	} 
	
	/**
	 * With showModel true the entries become search results and the sub-service list is left
	 * alone; with false they replace the sub-service list. Either way, earlier search results are
	 * cleared, the caption row is shown empty and the back arrow is hidden. Input codes are
	 * trimmed so that spaces do not break keyword matches in searchSubServices.
	 */
	private void loadSubServices(JSONArray subServiceItems, Boolean showModel) {
		JSONObject item;
		subListMode = true;
		gobackLayout.setVisibility(View.VISIBLE);
		gobackDetail.setText("");
		gobackDetail.setVisibility(View.VISIBLE);
		goBackImage.setVisibility(View.GONE);
		
		if (!showModel) {
			jdServiceRecordItem.subServiceITEMS.clear();
		}
		
    	jdServiceRecordItem.tmpSearchSubServiceITEMS.clear();
    	
    	for (int i = 0; i < subServiceItems.length(); i++) {
			item = (JSONObject) subServiceItems.opt(i);
			try {
			
				ItemRecord tmpItem = JSONHelper.parseObject(item, ItemRecord.class);
				String inputcode = tmpItem.getInputcode().trim(); 
				tmpItem.setInputcode(inputcode);
				if (showModel) {
					jdServiceRecordItem.tmpSearchSubServiceITEMS.add(tmpItem);
				} else {
					jdServiceRecordItem.subServiceITEMS.add(tmpItem);
				}
				
			} catch (JSONException e) {								
				DebugLog.log("xm_select_activty json format error.");
			}
		}   
    	
    	// Only the grid that matches the filled list is shown, and only its adapter is notified.
    	if (showModel) {
    		searchList.setVisibility(View.VISIBLE);
			serviceList.setVisibility(View.GONE);
    		searchSubAdapter.notifyDataSetChanged();
    	} else {
    		searchList.setVisibility(View.GONE);
    		serviceList.setVisibility(View.VISIBLE);
    		subServiceAdapter.notifyDataSetChanged();
    	}

    	LoadingOverlay.progressBar.setVisibility(View.GONE);
	}   

	/**
	 * Every resource lookup goes through DisplayScaler.scale with 1280, including the colours and
	 * icons fetched by the adapters.
	 */
	@Override
	public Resources getResources()
	{
		return(DisplayScaler.scale(super.getResources(), 1280));
	}
    
	/**
	 * Filters the loaded sub-services locally. A row is kept when the trimmed, lower-cased key
	 * occurs in its text, input code or id; for key "ab", a row with input code "abc" is kept. The
	 * search grid replaces serviceList only when something matched. With no match, the grids stay
	 * as they were and the search adapter is redrawn with no rows.
	 */
	public void searchSubServices() {
		jdServiceRecordItem.tmpSearchSubServiceITEMS.clear();
		String keyValue;
		if (searchKey.getText().length() >= 0) {
			keyValue = searchKey.getText().toString().trim().toLowerCase();               
			for (int i = 0; i < jdServiceRecordItem.subServiceITEMS.size(); i++) {
				if (jdServiceRecordItem.subServiceITEMS.get(i).getText().indexOf(keyValue) != -1 || 
					jdServiceRecordItem.subServiceITEMS.get(i).getInputcode().indexOf(keyValue) != -1 || 
					jdServiceRecordItem.subServiceITEMS.get(i).getId().indexOf(keyValue) != -1) {
					jdServiceRecordItem.tmpSearchSubServiceITEMS.add(jdServiceRecordItem.subServiceITEMS.get(i));
				}
			}
			
			if (jdServiceRecordItem.tmpSearchSubServiceITEMS.size() > 0) {
				searchActive = true;				
				serviceList.setVisibility(View.GONE);
				searchList.setVisibility(View.VISIBLE);
			} 		
			
			searchSubAdapter.notifyDataSetChanged();
		}		
	}
	
	/**
	 * Handles the return from the add-service screen started with request code 1078. A non-empty
	 * pjName is sent as a new service under the current midTypeId and serviceTypeId, and the 1003
	 * reply reloads the current list so the new item appears. If showing the progress bar throws,
	 * the error is logged under NTS and nothing is sent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1078 && data != null) {
			String addService = ServiceUtils.trimOrEmpty(data.getExtras().getString("pjName").toString().trim());
			if (ServiceUtils.trimOrEmpty(addService).length() > 0) {
				try {					
					LoadingOverlay.progressBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					ErrorLogger.log("NTS", Log.getStackTraceString(e));
					return;
				}				
				
				try {
					new HttpRequestThread("/doAddServiceitem.html", 
                				          "&servicename=" + URLEncoder.encode(addService, "utf-8")
                					      + "&midtypeid=" + midTypeId
                					      + "&servicetypeid=" + serviceTypeId, 
                					      1003, 
                					      requestHandler).start();
				} catch (Exception e) {
					return;
				}							
			}
		}
	}
	
	/**
	 * One row per entry of CacheServiceRecord.tmpServiceITEMS, which addMissingServiceTypes keeps
	 * at one record per service type. Each row shows the type name and is orange when its type
	 * equals selectedTypeId.
	 */
	private class SelectedServiceAdapter extends BaseAdapter {
		public int getCount() { // 定义数组大小
			return CacheServiceRecord.tmpServiceITEMS.size();
		}

		/**
		 * getItem and getItemId both return the position; rows read their data straight from the
		 * static list by index.
		 */
		public Object getItem(int position) { // 获取在数组中所在的位置 position
			return position;
		}

		public long getItemId(int position) { // 获取其在组间视图中的 id
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) { // 显示的内容
			MapItemHolder holder;
			if (convertView == null) {
				holder = new MapItemHolder();
				convertView = LayoutInflater.from(createOrderActivity.this).inflate(
						      R.layout.layout_map_item_adapter, 
                              null);
				holder.idText = (TextView) convertView.findViewById(R.id.id);
				holder.textView = (TextView) convertView.findViewById(R.id.text);
				holder.detailImage = (ImageView) convertView.findViewById(R.id.detail);

				convertView.setTag(holder);

			} else {
				holder = (MapItemHolder) convertView.getTag();
			}
			holder.detailImage.setVisibility(View.VISIBLE);
			String Name;
			
			Name =  ServiceUtils.trimOrEmpty(CacheServiceRecord.tmpServiceITEMS.get(position).getServicetypename());
			if (ServiceUtils.trimOrEmpty(CacheServiceRecord.tmpServiceITEMS.get(position).getServicetypeid()).equals(selectedTypeId)) {
				holder.textView.setTextColor(getResources().getColor(R.color.orange));
			} else {
				holder.textView.setTextColor(getResources().getColor(R.color.nts_text));
			}
			holder.textView.setText(Name);								
			return convertView;
		}
	}
	
	/**
	 * Mid types of the chosen service type, as filled by filterMainServices; the row whose id
	 * equals midTypeId is orange.
	 */
	private class TmpMainAdapter extends BaseAdapter {
		public int getCount() { // 定义数组大小
			return CacheServiceRecord.tmpMainServiceITEMS.size();
		}

		public Object getItem(int position) { // 获取在数组中所在的位置 position
			return position;
		}

		public long getItemId(int position) { // 获取其在组间视图中的 id
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) { // 显示的内容
			MapItemHolder holder;
			if (convertView == null) {
				holder = new MapItemHolder();
				convertView = LayoutInflater.from(createOrderActivity.this)
                                            .inflate(R.layout.layout_map_item_adapter, 
                                            		 null);
				holder.idText = (TextView) convertView.findViewById(R.id.id);
				holder.textView = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
	
			} else {
				holder = (MapItemHolder) convertView.getTag();
			}
			String Id =  ServiceUtils.trimOrEmpty(CacheServiceRecord.tmpMainServiceITEMS.get(position).getId());
			if (Id.equals(midTypeId)) {
				holder.textView.setTextColor(getResources().getColor(R.color.orange));
			} else {
				holder.textView.setTextColor(getResources().getColor(R.color.nts_text));
			}
			holder.idText.setText(ServiceUtils.trimOrEmpty(CacheServiceRecord.tmpMainServiceITEMS.get(position).getId()));
			holder.textView.setText(ServiceUtils.trimOrEmpty(CacheServiceRecord.tmpMainServiceITEMS.get(position).getText()));								
			return convertView;
		}
	}
	
	/**
	 * Service types from the type tree. The row equal to serviceTypeId is orange and shows its
	 * arrow; every other row hides the arrow, which is needed because row views are recycled.
	 */
	private class MainAdapter extends BaseAdapter {
		public int getCount() { // 定义数组大小
			return CacheServiceRecord.mainITEMS.size();
		}

		public Object getItem(int position) { // 获取在数组中所在的位置 position
			return position;
		}

		public long getItemId(int position) { // 获取其在组间视图中的 id
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) { // 显示的内容
			MapHolder holder;
			if (convertView == null) {

				holder = new MapHolder();
				convertView = LayoutInflater.from(createOrderActivity.this)
                                            .inflate(R.layout.layout_map_adapter, 
                                            		 null);

				holder.idText = (TextView) convertView.findViewById(R.id.id);
				holder.textView = (TextView) convertView.findViewById(R.id.text);
				holder.rightImage = (ImageView) convertView.findViewById(R.id.right);
				convertView.setTag(holder);
	
			} else {
				holder = (MapHolder) convertView.getTag();
			}
			String Id =  ServiceUtils.trimOrEmpty(CacheServiceRecord.mainITEMS.get(position).getId());
			if (Id.equals(serviceTypeId)) {
				holder.textView.setTextColor(getResources().getColor(R.color.orange));
				holder.rightImage.setVisibility(View.VISIBLE);
			} else {
				holder.textView.setTextColor(getResources().getColor(R.color.nts_text));
				holder.rightImage.setVisibility(View.GONE);
			}
			holder.idText.setText(ServiceUtils.trimOrEmpty(CacheServiceRecord.mainITEMS.get(position).getId()));
			holder.textView.setText(ServiceUtils.trimOrEmpty(CacheServiceRecord.mainITEMS.get(position).getText()));								
			return convertView;
		}
	}
	
	/**
	 * Parts of the current sub-service or part. Listeners are set again on every getView because
	 * row views are recycled and the captured position must belong to the row now shown.
	 */
	private class PartsAdapter extends BaseAdapter {
		public int getCount() { // 定义数组大小
			return jdServiceRecordItem.tmpSearchPartsItems.size();
		}
	
		public Object getItem(int position) { // 获取在数组中所在的位置 position
			return position;
		}
	
		public long getItemId(int position) { // 获取其在组间视图中的 id
			return position;
		}
	
		public View getView(final int position, View convertView, ViewGroup parent) { // 显示的内容
			final ServiceHolder holder;
			final TextView nameText;
			if (convertView == null) {
	
				holder = new ServiceHolder();
				convertView = LayoutInflater.from(createOrderActivity.this)
                                            .inflate(R.layout.layout_partservice_adapter, 
                                                     null);
	
				holder.numText = (TextView) convertView.findViewById(R.id.num);
				holder.vipImage = (ImageView) convertView.findViewById(R.id.isvip);
				holder.nameText = (TextView) convertView.findViewById(R.id.text);
				holder.detailImage = (ImageView) convertView.findViewById(R.id.detail);
				convertView.setTag(holder);
	
			} else {
				holder = (ServiceHolder) convertView.getTag();
			}
			nameText=holder.nameText;
			convertView.setBackgroundColor(getResources().getColor(R.color.nts_backgroup));
			// After confirmation, removes the row's part id from the selections through
			// removeServiceById. That method drops the first service matched by service id and the
			// first part matched by part id.
			nameText.setOnLongClickListener(new View.OnLongClickListener() {
	
				@Override
				public boolean onLongClick(View v) {
					DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(createOrderActivity.this);
					builder.setTitle("提示").setMessage("是否删除该项目配置？")
					       .setPositiveButton("是", new DialogInterface.OnClickListener() {						
						         public void onClick(DialogInterface dialog, int id) {
						        	 PartsRecord tmpPart = jdServiceRecordItem.tmpSearchPartsItems.get(position);
						        	 removeServiceById(ServiceUtils.trimOrEmpty(tmpPart.getPartsid()));
						        	 partsAdapter.notifyDataSetChanged();
						             dialog.dismiss();      
						         }
					       }).setNegativeButton("否", new DialogInterface.OnClickListener() {
							
						         public void onClick(DialogInterface dialog, int id) {
						             dialog.dismiss();       
						          }
					}).create();
					
					builder.create().show();
					return false;
				}				
			});
			
			// A part with children opens the next level: it becomes midTypeId, the level moves to
			// "2" and its parts are requested. Any other part is added as a service under the
			// current type and mid type, with appscene "2", haschildren "1" and inrepair "1",
			// unless that type, mid type and id are already selected. The panel is then updated.
			// Exceptions are dropped.
			nameText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						PartsRecord tmpPart = jdServiceRecordItem.tmpSearchPartsItems.get(position);
						if (ServiceUtils.trimOrEmpty(tmpPart.getHaschildren()).equals("1")) {
							midTypeId = tmpPart.getPartsid();
							midTypeName = tmpPart.getPartsname();
							partsLevelText.setText("2");
							gobackDetail.setText(serviceTypeName + " -> " + midTypeName + " 的部位细项配置");				
							searchParts(midTypeId);
						} else {
							jdServiceRecord record = new jdServiceRecord();                    	
	                    	record.setServicetypeid(serviceTypeId);
	                    	record.setServicetypename(serviceTypeName);
	                    	record.setMidtypeid(midTypeId);
	                    	record.setMidtypename(midTypeName);
	                    	record.setServiceid(ServiceUtils.trimOrEmpty(tmpPart.getPartsid()));
	                    	record.setServicename(ServiceUtils.trimOrEmpty(tmpPart.getPartsname()));
	                    	
	                    	record.setStorecode(String.valueOf(ApiClient.storeCode));
	                    	record.setStorename(ServiceUtils.trimOrEmpty(ApiClient.getStoreName()));
	                    	record.setAppscene("2");
							record.setHaschildren("1");
	                    	record.setInrepair("1");
	                    	record.setLowestprice(ServiceUtils.trimOrEmpty(tmpPart.getLowestprice()));
	                    	record.setHighestprice(ServiceUtils.trimOrEmpty(tmpPart.getHighestprice()));
	                    	record.setIsfixpric(ServiceUtils.trimOrEmpty(tmpPart.getIsfixpric()));
	                    	record.setSaleprice(ServiceUtils.trimOrEmpty(tmpPart.getSaleprice()));
	                    	if (!jdServiceRecordItem.isExistServiceITEMS(record.getServicetypeid(),
	                    			                                     record.getMidtypeid(),
	                    			                                     tmpPart.getPartsid())) {
	                    		jdServiceRecordItem.addServiceItem(record);   
	                            
	    						// 加入父项列表
	                            addMissingServiceTypes();
							}
						}   		
						
						partsAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						
					}
					
				}
			});
			
			// The isvip value picks the icon: "1" gives ruby24, "2" month24, "3" ci24, and any
			// other value runo24.
			if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchPartsItems.get(position).getIsvip()).equals("1")) {
				holder.vipImage.setImageDrawable(getResources().getDrawable(R.drawable.ruby24));
			} else if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchPartsItems.get(position).getIsvip()).equals("2")) {
				holder.vipImage.setImageDrawable(getResources().getDrawable(R.drawable.month24));
			} else if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchPartsItems.get(position).getIsvip()).equals("3")) {
				holder.vipImage.setImageDrawable(getResources().getDrawable(R.drawable.ci24));
			} else {
				holder.vipImage.setImageDrawable(getResources().getDrawable(R.drawable.runo24));
			}
			
			String displayName = ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchPartsItems.get(position).getPartsname());
			// Any sale price other than "0" is appended to the name: name "A" with price "35"
			// shows "A(35)元". An empty price is also not "0", so it shows "A()元".
			if (!ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchPartsItems.get(position).getSaleprice()).equals("0")) {
				displayName = displayName + "(" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchPartsItems.get(position).getSaleprice()) + ")元";
			}
			
			holder.numText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchPartsItems.get(position).getPartsid()));
			holder.nameText.setText(displayName);	
			if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchPartsItems.get(position).getHaschildren()).equals("1")) {
				holder.detailImage.setVisibility(View.VISIBLE);
			} else {
				holder.detailImage.setVisibility(View.GONE);
			}
			
			// Orange marks a part whose id is among the selected services or parts; both branches
			// set a colour because the view may be recycled.
			if (findServiceOrPart(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchPartsItems.get(position).getPartsid()))) {
				nameText.setTextColor(getResources().getColor(R.color.orange));
			} else {
				nameText.setTextColor(getResources().getColor(R.color.black));
			}
			
			return convertView;
		}
	}

    /**
     * Search results. Tapping a row with children opens its parts at level "1", storing the row's
     * mid type as the parent for the back arrow. Tapping any other row adds it as a selected
     * service, or shows a notice if its type, mid type and id are already selected. Exceptions are
     * logged under NTS2.
     */
    private class SearchSubAdapter extends BaseAdapter {

        public int getCount() { // 定义数组大小
            return jdServiceRecordItem.tmpSearchSubServiceITEMS.size();
        }

        public Object getItem(int position) { // 获取在数组中所在的位置 position
            return position;
        }

        public long getItemId(int position) { // 获取其在组间视图中的 id
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) { // 显示的内容
            SubServiceHolder holder;
            final TextView nameText;
            if (convertView == null) {

                holder = new SubServiceHolder();
                convertView = LayoutInflater.from(createOrderActivity.this)
                                            .inflate(R.layout.layout_subservice_adapter, 
                                            	     null);

                holder.numText = (TextView) convertView.findViewById(R.id.num);
                holder.vipImage = (ImageView) convertView.findViewById(R.id.isvip);
                holder.nameText = (TextView) convertView.findViewById(R.id.text);
                holder.valueText = (TextView) convertView.findViewById(R.id.value);
                holder.detailImage = (ImageView) convertView.findViewById(R.id.detail);
                holder.appSceneText = (TextView) convertView.findViewById(R.id.appscene);
                convertView.setTag(holder);

            } else {
                holder = (SubServiceHolder) convertView.getTag();
            }
            nameText = holder.nameText;

            nameText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	try {
						if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getHaschildren()).equals("1")) {
							
							serviceTypeId = ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getServicetypeid());
							serviceTypeName = ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getServicetypename());
							midTypeId = ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getMidtypeid());
							midTypeName = ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getMidtypename());
							partsLevelText.setText("1");
							parentIdText.setText(midTypeId);
							parentNameText.setText(midTypeName);
							gobackDetail.setText(serviceTypeName + " -> " + midTypeName + " 的部位细项配置");

							searchParts(midTypeId);
						} else {
							jdServiceRecord record = new jdServiceRecord();
						
	                    	record.setServicetypeid(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getServicetypeid()));
	                    	record.setServicetypename(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getServicetypename()));
	                    	record.setMidtypeid(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getMidtypeid()));
	                    	record.setMidtypename(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getMidtypename()));
	                    	record.setServiceid(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getId()));
	                    	record.setServicename(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getText()));
	                    	
	                    	record.setStorecode(String.valueOf(ApiClient.storeCode));
	                    	record.setInrepair("1");
	                    	record.setStorename(ServiceUtils.trimOrEmpty(LoginUser.getStorename()));
	                    	record.setLowestprice(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getLowestprice()));
	                    	record.setIsfixpric(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getIsfixpric()));
	                    	record.setSaleprice(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getSaleprice()));
	                    	record.setHighestprice(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getHighestprice()));
	                    	
	                    	if (!jdServiceRecordItem.isExistServiceITEMS(record.getServicetypeid(),
						                                                 record.getMidtypeid(),
						                                                 record.getServiceid())) {
						    	jdServiceRecordItem.addServiceItem(record);
						    	addMissingServiceTypes();
	                    	} else {
								ServiceUtils.showNoticeToast(createOrderActivity.this, "项目已存在!");
							}
					    	searchSubAdapter.notifyDataSetChanged();
						}	                    					
					} catch (Exception e) {
						ErrorLogger.log("NTS2", Log.getStackTraceString(e));
					}
                }
            });

            convertView.setBackgroundColor(getResources().getColor(R.color.nts_backgroup));
            // Only isvip "1" gets its own icon here; every other value shares runo24.
            if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getIsvip()).equals("1")) {
                holder.vipImage.setImageDrawable(getResources().getDrawable(R.drawable.ruby24));
            } else {
                holder.vipImage.setImageDrawable(getResources().getDrawable(R.drawable.runo24));
            }

            String displayName = ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getText());
            if (!ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getSaleprice()).equals("0")) {
                displayName = displayName + "(" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getSaleprice()) + ")元";
            }

            // Both branches set the same texts; only the colour tells selected rows from the rest.
            if (findServiceOrPart(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getId()))) { 
            	holder.numText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getId()));
    	        holder.nameText.setText(displayName);	
            
            	nameText.setTextColor(getResources().getColor(R.color.orange));
            } else {
            	holder.numText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getId()));
    	        holder.nameText.setText(displayName);	
            
            	nameText.setTextColor(getResources().getColor(R.color.black));
            }

            if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getHaschildren()).equals("1")) {
                holder.detailImage.setVisibility(View.VISIBLE);
            } else {
                holder.detailImage.setVisibility(View.GONE);
            }

            holder.valueText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getValue()));
            // The appscene view receives the haschildren flag, which the serviceList tap handler
            // reads into appScene.
            holder.appSceneText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchSubServiceITEMS.get(position).getHaschildren()));


            return convertView;
        }
    }

	/**
	 * Sub-services of the current mid type or of a selected type. Package access and the public
	 * activity field let other code in this package reach the adapter and its activity.
	 */
	class SubServiceAdapter extends BaseAdapter {
		public final createOrderActivity activity = createOrderActivity.this;

        public int getCount() { // 定义数组大小
            return jdServiceRecordItem.subServiceITEMS.size();
        }

        public Object getItem(int position) { // 获取在数组中所在的位置 position
            return position;
        }

        public long getItemId(int position) { // 获取其在组间视图中的 id
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) { // 显示的内容
            ServiceHolder holder;
            final TextView nameText;
            if (convertView == null) {

                holder = new ServiceHolder();
                convertView = LayoutInflater.from(createOrderActivity.this)
                                            .inflate(R.layout.layout_subservice_adapter, 
                                            		 null);

                holder.numText = (TextView) convertView.findViewById(R.id.num);
                holder.vipImage = (ImageView) convertView.findViewById(R.id.isvip);
                holder.nameText = (TextView) convertView.findViewById(R.id.text);
                holder.valueText = (TextView) convertView.findViewById(R.id.value);
                holder.detailImage = (ImageView) convertView.findViewById(R.id.detail);
                holder.appSceneText = (TextView) convertView.findViewById(R.id.appscene);
                convertView.setTag(holder);

            } else {
                holder = (ServiceHolder) convertView.getTag();
            }
            nameText = holder.nameText;
            // Each bound row gets its own long-press listener carrying the row's position.
            nameText.setOnLongClickListener(new DeleteLongClickListener(this, position));
            nameText.setOnClickListener(new View.OnClickListener() {

                // Tapping a row without children selects it with quantity 1 under the current
                // serviceTypeId. It is added only if neither the type-and-id check nor the type,
                // mid type and id check finds it. A row with children is not selected; it opens
                // its parts at level "1" and becomes the parent for the back arrow. Both cases
                // refresh the grid and panel, and exceptions are logged under NTS1.
                @Override
                public void onClick(View v) {
                	try {
               			jdServiceRecord record = new jdServiceRecord();
               			record.setServicetypeid(serviceTypeId);
               			record.setServicetypename(serviceTypeName);
               			record.setServiceid(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getId()));
               			record.setServicename(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getText()));
               			record.setMidtypeid(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getMidtypeid()));
               			record.setMidtypename(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getMidtypename()));
               			record.setStorecode(String.valueOf(ApiClient.storeCode));
               			record.setStorename(ServiceUtils.trimOrEmpty(ApiClient.getStoreName()));
                        record.setQuantity(1.0);
                        record.setInrepair("1");
                    	record.setIsfixpric(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getIsfixpric()));
                    	record.setLowestprice(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getLowestprice()));
                    	record.setHighestprice(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getHighestprice()));
                    	
                    	record.setAppscene(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getAppscene()));
        				record.setHaschildren(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getHaschildren()));
        				record.setSaleprice(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getSaleprice()));
               			if (!jdServiceRecordItem.isExistServiceITEMS(record.getServicetypeid(),
                        		                                     record.getServiceid())) {

                			if (!ServiceUtils.trimOrEmpty(record.getHaschildren()).equals("1") && 
                				!jdServiceRecordItem.isExistServiceITEMS(record.getServicetypeid(), 
                												         record.getMidtypeid(), 
						                                                 record.getServiceid())) {
                				jdServiceRecordItem.addServiceItem(record);
        					}
                    	} 
               			
				        if (ServiceUtils.trimOrEmpty(record.getHaschildren()).equals("1")) {						
							serviceTypeId = record.getServicetypeid();				        
					        midTypeId = record.getServiceid();
					        serviceTypeName = record.getServicetypename();				        
					        midTypeName = record.getServicename();
					        
					        partsLevelText.setText("1");
					        parentIdText.setText(midTypeId);
					        parentNameText.setText(midTypeName);
					        
					        gobackDetail.setText(record.getServicetypename() + " -> " + midTypeName + " 的部位细项配置");

					        searchParts(record.getServiceid()); 
				        	
				        }	
				        subServiceAdapter.notifyDataSetChanged();
						addMissingServiceTypes();
                	} catch (Exception e) {
                		ErrorLogger.log("NTS1", Log.getStackTraceString(e));
                    }
                }
            });

            convertView.setBackgroundColor(getResources().getColor(R.color.nts_backgroup));
            if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getIsvip()).equals("1")) {
                holder.vipImage.setImageDrawable(getResources().getDrawable(R.drawable.ruby24));
            } else if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getIsvip()).equals("2")) {
                holder.vipImage.setImageDrawable(getResources().getDrawable(R.drawable.month24));
            } else if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getIsvip()).equals("3")) {
                holder.vipImage.setImageDrawable(getResources().getDrawable(R.drawable.ci24));
            } else {
                holder.vipImage.setImageDrawable(getResources().getDrawable(R.drawable.runo24));
            }

            String displayName = ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getText());
            if (!ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getSaleprice()).equals("0")) {
                displayName = displayName + "(" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getSaleprice()) + ")元";
            }

            // The texts are the same in both branches; the colour alone shows whether the id is
            // selected.
            if (findServiceOrPart(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getId()))) {
            	holder.numText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getId()));
                holder.nameText.setText(displayName);
            	nameText.setTextColor(getResources().getColor(R.color.orange));
            } else {            	
            	holder.numText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getId()));
                holder.nameText.setText(displayName);
            	nameText.setTextColor(getResources().getColor(R.color.black));
            }

            // The detail arrow shows when a selected part has this row's id as its service id, or
            // when the row has children.
            if (checkPartsOfType(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getId())) || 
               (ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getHaschildren()).equals("1"))) {
                holder.detailImage.setVisibility(View.VISIBLE);
            } else {
                holder.detailImage.setVisibility(View.GONE);
            }
            holder.valueText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getValue()));
            holder.appSceneText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getHaschildren()));


            return convertView;
        }

        // 长按确认后删除该服务项目
        private class DeleteLongClickListener implements View.OnLongClickListener {

            /**
             * The adapter and position are fixed when the row is bound. On confirm, the row at
             * that position is read again and removed under the current serviceTypeId, so the
             * entry removed is whatever sits at that index when the user confirms. Only this
             * adapter is redrawn afterwards.
             */
            private final SubServiceAdapter adapter;
            private final int position;

            DeleteLongClickListener(SubServiceAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public boolean onLongClick(View v) {
                DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(createOrderActivity.this);
                builder.setTitle("提示").setMessage("是否删除该服务？")
                       .setPositiveButton("是", new DialogInterface.OnClickListener() {
                	         public void onClick(DialogInterface dialog, int id) {
                	        	 removeServiceByTypeAndId(serviceTypeId,
                	        			 ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getId()));
                	        	 adapter.notifyDataSetChanged();
                	             dialog.dismiss();
                	         }
                       }).setNegativeButton("否", new DialogInterface.OnClickListener() {

                	         public void onClick(DialogInterface dialog, int id) {
                	             dialog.dismiss();
                	          }
                  }).create();

                builder.create().show();
                return false;
            }
        }
    }

	/**
	 * Returns true when any selected part names the given id as its service id, scanning from the
	 * end and stopping at the first match. An empty list or an exception gives false.
	 */
	private boolean checkPartsOfType(String servicetypeid) {
		boolean exist = false;
		try {
			if (jdServiceRecordItem.partsITEMS.size() > 0) {
	        	for (int i = jdServiceRecordItem.partsITEMS.size() - 1; i >= 0; i--) {
	        		if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(i).getServiceid()).equals(servicetypeid)) {
	        			exist = true;
	        			break;			        			
	        		}
	        	}			        	
	        }
		} catch (Exception e) {
			
		}
		
		return exist;
	}
	
	/**
	 * Removes at most one service, matched by service id, and at most one part, matched by part
	 * id. Stopping right after a removal keeps the loop from reading past the shifted indexes.
	 */
	private void removeServiceById(String id) {
		try {			
			for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++) {
				if (jdServiceRecordItem.serviceITEMS.get(i).getServiceid().equals(id)) {
					jdServiceRecordItem.serviceITEMS.remove(i);
					break;
				}
			}
	    	
			for (int j = 0; j < jdServiceRecordItem.partsITEMS.size(); j++) {
				if (jdServiceRecordItem.partsITEMS.get(j).getPartsid().equals(id)) {
					jdServiceRecordItem.partsITEMS.remove(j);
					break;
				}
			}
		} catch (Exception e) {
			
		}		
	}
	
	/**
	 * Static helpers that reach this activity's private removal, panel rebuild and adapters
	 * through an explicit instance, for code elsewhere in the package.
	 */
	static void removeServiceByTypeAndIdFor(createOrderActivity act, String servicetypeid, String serviceid) {
		act.removeServiceByTypeAndId(servicetypeid, serviceid);
	}

	static void addMissingServiceTypesFor(createOrderActivity act) {
		act.addMissingServiceTypes();
	}

	static BaseAdapter getSelectedServiceAdapter(createOrderActivity act) {
		return act.selectedServiceAdapter;
	}

	static BaseAdapter getSubServiceAdapter(createOrderActivity act) {
		return act.subServiceAdapter;
	}

	/**
	 * Removes every entry with this service type and id from the selected services, the panel
	 * list, the products and the parts. Each loop runs backwards, so removing index i never skips
	 * the element that shifts into it: matches at 2 and 3 go as 3, then 2. The panel loses the
	 * type if its one stored record is removed, until addMissingServiceTypes runs again. No
	 * adapter is refreshed here.
	 */
	private void removeServiceByTypeAndId(String servicetypeid, String serviceid) {
		try {
			if (jdServiceRecordItem.serviceITEMS.size() > 0) {
	        	for (int i = jdServiceRecordItem.serviceITEMS.size() - 1; i >= 0; i--) {
	        		if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServicetypeid()).equals(servicetypeid)) {
	        			if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServiceid()).equals(serviceid)) {
	        				jdServiceRecordItem.serviceITEMS.remove(i);		        				
						}			        			
	        		}
	        	}			        	
	        }
	        
	        if (CacheServiceRecord.tmpServiceITEMS.size() > 0) {
	        	for (int i = CacheServiceRecord.tmpServiceITEMS.size() - 1; i >= 0; i--) {
	        		if (ServiceUtils.trimOrEmpty(CacheServiceRecord.tmpServiceITEMS.get(i).getServicetypeid()).equals(servicetypeid)) {
	        			if (ServiceUtils.trimOrEmpty(CacheServiceRecord.tmpServiceITEMS.get(i).getServiceid()).equals(serviceid)) {
	        				CacheServiceRecord.tmpServiceITEMS.remove(i);
	        				
	        			}			        			
	        		}
	        	}			        	
	        }
	        	        
	        if (jdServiceRecordItem.productITEMS.size() > 0) {
	        	for (int i = jdServiceRecordItem.productITEMS.size() - 1; i >= 0; i--) {
	        		if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getServicetypeid()).equals(servicetypeid)) {
	        			if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getServiceid()).equals(serviceid)) {
	        				jdServiceRecordItem.productITEMS.remove(i);		        				
	        			}			        			
	        		}
	        	}			        	
	        }
	        
	        if (jdServiceRecordItem.partsITEMS.size() > 0) {
	        	for (int i = jdServiceRecordItem.partsITEMS.size() - 1; i >= 0; i--) {
	        		if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(i).getServicetypeid()).equals(servicetypeid)) {
	        			if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(i).getServiceid()).equals(serviceid)) {
	        				jdServiceRecordItem.partsITEMS.remove(i);
	        				
	        			}			        			
	        		}
	        	}			        	
	        }	        
		} catch (Exception e) {
			
		}		       
	}
	
	/**
	 * The same backward removal as removeServiceByTypeAndId, but by service type alone, so the
	 * whole type leaves all four lists. The sub-service grid is then shown and three adapters
	 * redrawn. An exception silently skips the remaining steps.
	 */
	private void removeServicesByType(String servicetypeid) {
		try {
			if (jdServiceRecordItem.serviceITEMS.size() > 0) {
	        	for (int i = jdServiceRecordItem.serviceITEMS.size() - 1; i >= 0; i--) {
	        		if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServicetypeid()).equals(servicetypeid)) {
	        				jdServiceRecordItem.serviceITEMS.remove(i);		        				
	        		}
	        	}			        	
	        }
	        
	        if (CacheServiceRecord.tmpServiceITEMS.size() > 0) {
	        	for (int i = CacheServiceRecord.tmpServiceITEMS.size() - 1; i >= 0; i--) {
	        		if (ServiceUtils.trimOrEmpty(CacheServiceRecord.tmpServiceITEMS.get(i).getServicetypeid()).equals(servicetypeid)) {
	        				CacheServiceRecord.tmpServiceITEMS.remove(i);
	        		}
	        	}			        	
	        }
	        	        
	        if (jdServiceRecordItem.productITEMS.size() > 0) {
	        	for (int i = jdServiceRecordItem.productITEMS.size() - 1; i >= 0; i--) {
	        		if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getServicetypeid()).equals(servicetypeid)) {
	        				jdServiceRecordItem.productITEMS.remove(i);		        				
	        		}
	        	}			        	
	        }
	        
	        if (jdServiceRecordItem.partsITEMS.size() > 0) {
	        	for (int i = jdServiceRecordItem.partsITEMS.size() - 1; i >= 0; i--) {
	        		if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(i).getServicetypeid()).equals(servicetypeid)) {
	        				jdServiceRecordItem.partsITEMS.remove(i);
	        		}
	        	}			        	
	        }
	        
	        searchList.setVisibility(View.GONE);
	        serviceList.setVisibility(View.VISIBLE);
	        subServiceAdapter.notifyDataSetChanged();
	        tmpMainAdapter.notifyDataSetChanged();
	        selectedServiceAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			
		}		       
	}
	
	/**
	 * 创建软件按钮监听器
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		// Handles the buttons and tappable texts of the screen. The listener is a field
		// initialiser, so it already exists when onCreate attaches it.
		@Override
		public void onClick(View v) {

			int id = v.getId();
			
			switch (id) {
				
				// Keyword search limited to the chosen service type. It needs serviceTypeId, is
				// throttled by lastClickTime, and resets the parts level and parent. The time is
				// stamped before the length check, so a one-letter key like "a" sends nothing yet
				// still blocks taps for two seconds. The 1067 reply fills the search grid.
				case R.id.typesearch:
					// 增加服务项目类型条件搜索
	
					if (serviceTypeId.length() == 0) {
						ServiceUtils.showNoticeToast(createOrderActivity.this, "请先点选左边服务项目大类,如钣喷、美容、维修等.");
						return;
					}
	
					if (System.currentTimeMillis() - lastClickTime > 2 * 1000) {
	
						lastClickTime = System.currentTimeMillis();
	
						String searchKeyValue = searchKey.getText().toString().trim();
	
						partsLevelText.setText("0");
				        parentIdText.setText("");
				        parentNameText.setText("");
						if (searchKeyValue.length() < 2) {
							return;
						} else {
							LoadingOverlay.progressBar.setVisibility(View.VISIBLE);
							try {
	
								new HttpRequestThread("/GetServiceSelectExtend.html", 
										              "&carregno=" + 
									                    URLEncoder.encode(car.getCarregno(), "utf-8")
								                        + "&q=" + URLEncoder.encode(searchKeyValue, "utf-8")
								                        + "&servicetypeid=" + serviceTypeId
								                        + "&areaid=" + ApiClient.areaCode 
								                        + "&carpricetype=" + ServiceUtils.trimOrEmpty(car.getCarpricetype())
								                        + "&ismritem=" + isMrItem,
														1067, 
										              requestHandler).start();
							} catch (UnsupportedEncodingException e) {
							}
	
						}
	
					}
	
					break;
	
				// Works like the type search but across all types, so it needs no chosen type and
				// sends no servicetypeid.
				case R.id.search:
	
					if (System.currentTimeMillis() - lastClickTime > 2 * 1000) {
	
						lastClickTime = System.currentTimeMillis();
	
						String searchKeyValue = searchKey.getText().toString().trim();
	
						partsLevelText.setText("0");
				        parentIdText.setText("");
				        parentNameText.setText("");
						if (searchKeyValue.length() < 2) {
							return;
						} else {
							LoadingOverlay.progressBar.setVisibility(View.VISIBLE);
							try {
	
								new HttpRequestThread("/GetServiceSelectExtend.html", 
										              "&carregno=" + 
									                    URLEncoder.encode(car.getCarregno(), "utf-8")
								                        + "&q=" + URLEncoder.encode(searchKeyValue, "utf-8")
								                        + "&areaid=" + ApiClient.areaCode 
								                        + "&carpricetype=" + ServiceUtils.trimOrEmpty(car.getCarpricetype())
								                        + "&ismritem=" + isMrItem,
														1067, 
										              requestHandler).start();
							} catch (UnsupportedEncodingException e) {
							}
	
						}
	
					}
	
					break;
	
				// Clears the keyword and switches back from the search grid to the sub-service
				// grid.
				case R.id.clear: //清除搜索
	
					searchKey.setText("");
					searchActive = false;					
					clearButton.setVisibility(View.GONE);
					searchList.setVisibility(View.GONE);
					serviceList.setVisibility(View.VISIBLE);
					subServiceAdapter.notifyDataSetChanged();
					
					break;
					
				// Gives the same result as onBackPressed: code 1046 with the price type.
				case R.id.close: 

					Intent data = new Intent();  
					Bundle bundle = new Bundle();
					bundle.putString("mrcarpricetype", car.getCarpricetype());
					data.putExtras(bundle); 
					setResult(1046, data);
					finish();
					
					break;

				// Returns from the mid-type grid to the service types.
				case R.id.imgMainGoBack:
					mainGoBackImage.setVisibility(View.GONE);
					tmpMainList.setVisibility(View.GONE);
					mainList.setVisibility(View.VISIBLE);
					mainAdapter.notifyDataSetChanged();
					break;
				
				// Opens pjNormalAdd in add-service mode; its result comes back to onActivityResult
				// under code 1078.
				case R.id.btnAddService:
					if (System.currentTimeMillis() - lastClickTime > 2 * 1000) {
						lastClickTime = System.currentTimeMillis();
						Intent intentPjNormalAdd = new Intent(createOrderActivity.this, pjNormalAdd.class);
						intentPjNormalAdd.putExtra("isaddservice", true);
						startActivityForResult(intentPjNormalAdd, 1078);
					}
					break;
					
				// Vehicle-type chooser that opens with no item checked. Picking the third label
				// stores carPriceType 3. refreshTitle then writes that value into the car and
				// filters the current type again, which re-requests the sub-services with the new
				// price type.
				case R.id.mrCartypeSelect: 

					if (System.currentTimeMillis() - lastClickTime > 2 * 1000) {
						lastClickTime = System.currentTimeMillis();
						AlertDialog.Builder builder = new AlertDialog.Builder(createOrderActivity.this, R.style.selectDialogStyle);
						builder.setTitle("请选择车辆类型:");
						
						String[] carTypeItems = new String[] { "轿车", "小SUV", "大SUV/小商务/豪华轿车", "大皮卡/大商务", "超豪华车", "房车" };
						// 设置一个单项选择列表, 默认不选中任何项
						builder.setSingleChoiceItems(carTypeItems, -1, new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								carPriceType = which+1;
								
								refreshTitle(isMrItem);
								
								dialog.dismiss(); 
							}
						});
						builder.show();
					}					
					break;
			}
		}
	};
	
	/**
	 * The title changes only when isMrItem is 1, but the car's price type is always updated and
	 * the current service type is filtered again. If no type is chosen yet, the filter compares
	 * mid types against an empty id and still switches to the mid-type grid.
	 */
	private void refreshTitle(Integer isMrItem) {
		if (isMrItem == 1) {
			titleText.setText("服务项目-"+ServiceUtils.describeVehicleType(carPriceType));
		}
			
		car.setCarpricetype(String.valueOf(carPriceType));
		filterMainServices(serviceTypeId);
	}
	
	/**
	 * For each service type found in the selections, adds that type's first selected record to the
	 * panel list when no record of the type is there yet. Types are compared after trimming.
	 * Example: selections of types [10, 10, 20] with an empty panel add records 0 and 2. Panel
	 * entries whose type has no selections left are not removed here.
	 */
	private void addMissingServiceTypes() {
		
    	try {		
	    	for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++) {	    		
	    		boolean notexist = true;
				for (int j = 0; j < CacheServiceRecord.tmpServiceITEMS.size(); j++) {					
					if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServicetypeid()).equals(ServiceUtils.trimOrEmpty(CacheServiceRecord.tmpServiceITEMS.get(j).getServicetypeid()))) {
						notexist = false;
					}
				}
				
				if (notexist) {
					CacheServiceRecord.tmpServiceITEMS.add(jdServiceRecordItem.serviceITEMS.get(i));
				}
			}
	    	
	    	selectedServiceAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			
		}
	}
	
	private void clearAllLists() {
		CacheServiceRecord.mainITEMS.clear();
		CacheServiceRecord.mainServiceITEMS.clear();
		CacheServiceRecord.tmpMainServiceITEMS.clear();
		CacheServiceRecord.tmpServiceITEMS.clear();
		jdServiceRecordItem.tmpSelectedPartsITEMS.clear();
		jdServiceRecordItem.tmpSearchPartsItems.clear();
		jdServiceRecordItem.subServiceITEMS.clear();
		jdServiceRecordItem.tmpSearchSubServiceITEMS.clear();		
		
	}	
	
	// 根据服务项目类型重新列出服务项目或部位细项列表
	private void selectServiceType(String servicetypeid) {
		// Shows the selections of one service type in the sub-service grid. subServiceITEMS is
		// rebuilt from the serviceITEMS records of that type, copying id, name, parent, appscene
		// and haschildren into ItemRecords. The parts navigation is hidden, and the type becomes
		// both the highlighted panel row and serviceTypeId.
		try {
			selectedTypeId = servicetypeid;
			serviceTypeId = servicetypeid;
	    	jdServiceRecordItem.subServiceITEMS.clear(); 
	    	for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++) {
				if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServicetypeid()).equals(servicetypeid)) {				
					ItemRecord record = new ItemRecord();
					record.setId(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServiceid()));
					record.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServicename()));
					record.setParentid(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServicetypeid()));
					record.setParentname(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServicetypename()));
					record.setAppscene(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getAppscene()));
					record.setHaschildren(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getHaschildren()));
					jdServiceRecordItem.subServiceITEMS.add(record);			
				}
			}
	    	
	    	gobackDetail.setVisibility(View.GONE);
			goBackImage.setVisibility(View.GONE);
			gobackLayout.setVisibility(View.GONE);
	    	
    		searchList.setVisibility(View.GONE);
	        serviceList.setVisibility(View.VISIBLE);
	        subServiceAdapter.notifyDataSetChanged();
	        
	        tmpMainAdapter.notifyDataSetChanged();
	        selectedServiceAdapter.notifyDataSetChanged();
	    	
		} catch (Exception e) {
			
		}
		
	}
	
	// 按服务项目大类筛选中类列表, 并加载第一个中类的子项目
	private void filterMainServices(String servicetypeid) {
		// Collects the mid types whose parent id equals the given type and requests the
		// sub-services of the first one. For service type "1813", a second request is sent with
		// the type id itself and the name "洗车". Both replies are code 1036 and each replaces the
		// sub-service list, so the one that arrives last is shown. The screen then switches to the
		// mid-type grid with its back arrow.
		try {			
	    	CacheServiceRecord.tmpMainServiceITEMS.clear(); 
	    	for (int i = 0; i < CacheServiceRecord.mainServiceITEMS.size(); i++) {
				if (CacheServiceRecord.mainServiceITEMS.get(i).getParentid().equals(servicetypeid)) {	
					CacheServiceRecord.tmpMainServiceITEMS.add(CacheServiceRecord.mainServiceITEMS.get(i));					
				}
			}
	    	
	    	if (CacheServiceRecord.tmpMainServiceITEMS.size() > 0) {
	    		midTypeId = ServiceUtils.trimOrEmpty(CacheServiceRecord.tmpMainServiceITEMS.get(0).getId());
				requestSubServices(midTypeId, ServiceUtils.trimOrEmpty(CacheServiceRecord.tmpMainServiceITEMS.get(0).getText()));
			}
	    	
	    	if (serviceTypeId.equals("1813")) {
				requestSubServices(serviceTypeId, "洗车");
			}
	    	
	        mainAdapter.notifyDataSetChanged();
	        tmpMainAdapter.notifyDataSetChanged();
    		
    		mainGoBackImage.setVisibility(View.VISIBLE);
    		mainList.setVisibility(View.GONE);
    		tmpMainList.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			
		}
	}	
	
}
