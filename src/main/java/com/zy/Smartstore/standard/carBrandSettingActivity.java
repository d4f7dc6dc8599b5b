/*
 * Runs a picker that builds a car description in five steps: brand, series, displacement,
 * production year and model. Brand, series and model lists come from server requests on
 * ServerRequestThread, whose replies reach handleResponse on the UI thread through handler, tagged
 * with the request codes 1075, 1060 and 1061. Parsed items go into static lists in
 * CacheRecordItem, which the five grid adapters read, while crmCar collects the choices and
 * clearSelections resets later choices when an earlier one changes. The displacement and year
 * lists are derived locally from the models reply, so the year and model steps depend on the
 * displacement step's fetch having finished. Confirm either returns crmCar to the caller with
 * result 1071 or passes it on to PackageDetail.
 */
package com.zy.Smartstore.standard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.adapter.JSONHelper;
import com.zy.record.CacheRecordItem;
import com.zy.record.CarBrand;
import com.zy.record.CarRecord;
import com.zy.record.ModelsData;
import com.zy.record.SeriesData;
import com.zy.record.crm_car;

import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

/**
 * Each grid adapter takes its data from static CacheRecordItem lists rather than its own fields,
 * so those lists outlive this screen and are shared with any other code that uses CacheRecordItem.
 */
public class carBrandSettingActivity extends Activity {
	
	/**
	 * Opened in onCreate under prefsName and handed to ServiceUtils.restoreSession before any
	 * request thread starts.
	 */
	public SharedPreferences preferences;
	public final String prefsName	=		"settings";
	
	/**
	 * Read from the "CarRecord" extra and only passed on, unchanged by this screen, to
	 * PackageDetail on confirm.
	 */
	public CarRecord carRecord;
	/**
	 * The car under construction, taken from the "CrmCar" extra; onCreate replaces null with a new
	 * instance, so later code can call its getters without a null check on crmCar itself.
	 */
	public crm_car crmCar;

	public TextView	titleText;
	public TextView	brandText, seriesText, modelText, pailiangText, nianfenText;
	public EditText	keyEdit;
	public Button		confirmButton;
	public GridView	brandGrid,seriesGrid, modelsGrid, pailiangGrid, nianfenGrid;
	
	public BrandAdapter	  brandAdapter;
	public SeriesAdapter    seriesAdapter;
	public ModelsAdapter	 modelsAdapter;
	public PailiangAdapter	pailiangAdapter;
	public YearAdapter		 yearAdapter;
	
	/**
	 * The current* fields only hold the last item produced by a parse loop; nothing reads them
	 * back afterwards.
	 */
	public CarBrand currentBrand;
	public SeriesData currentSeries;
	public ModelsData currentModels, currentPailiang;
	
	/**
	 * One shared debounce timestamp for every tap handler. A tap that comes inside the window of
	 * the previous accepted tap on any handler is dropped: 500 ms for brand, series and model
	 * cells, 200 ms for displacement and year cells, 1000 ms for the header tabs and confirm.
	 */
	public long lastClickTime										=			0;
	/**
	 * Set from the "bCarinfo" extra; when true, confirm returns once brand and series are chosen
	 * and does not require a model.
	 */
	public boolean isCarInfo										=			false;

	/**
	 * Every resource lookup in this activity goes through here, including the colors and drawables
	 * used by the adapters, so all of them get DisplayScaler's scaling for 1280.
	 */
	@Override
	public Resources getResources(){
		return DisplayScaler.scaleResources(super.getResources(), 1280);
    }	
	
	
	/**
	 * Back always ends with result 1094 and an empty intent. That code is distinct from the 1071
	 * sent by confirm in car-info mode.
	 */
	@Override
	public void onBackPressed(){
		setResult(1094, new Intent());
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_brand_setting);
		// The overlay is kept in the static LoadingOverlay.overlay; the series and displacement
		// steps show it and handleResponse hides it.
		LoadingOverlay.overlay = ServiceUtils.addProgressBar(this, null);	

		preferences		=		getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		ServiceUtils.restoreSession(preferences);	
		
		Intent intent 	=		this.getIntent();
		carRecord 		=		(CarRecord) intent.getSerializableExtra("CarRecord");	
		crmCar 			=		(crm_car) intent.getSerializableExtra("CrmCar");
		// A missing CrmCar extra gives a fresh empty car, so the resume checks below fall through
		// to the brand step.
		isCarInfo 		=		intent.getBooleanExtra("bCarinfo", false);
		if(crmCar == null){
			crmCar = new crm_car();
		}
		
		titleText	=		(TextView) 		findViewById(R.id.tvMainTitle);
		
		brandText	=		(TextView)		findViewById(R.id.carBrand);
		seriesText	=		(TextView)		findViewById(R.id.carSeries);
		modelText	=		(TextView)		findViewById(R.id.carModels);
		pailiangText	=		(TextView)		findViewById(R.id.carPailiang);
		nianfenText	=		(TextView)		findViewById(R.id.carNianfen);
		keyEdit		=		(EditText)		findViewById(R.id.edKey);
		confirmButton	=		(Button)		findViewById(R.id.confirm);
		brandGrid	=		(GridView)		findViewById(R.id.gvBrandview);
		seriesGrid	=		(GridView)		findViewById(R.id.gvSeriesview);
		modelsGrid	=		(GridView)		findViewById(R.id.gvModelsview);
		pailiangGrid      =    (GridView)  findViewById(R.id.gvPailianview);
		nianfenGrid      =    (GridView)  findViewById(R.id.gvNianfenview);
		
		
		// Emptying the cached lists first means showBrandStep finds tmpBrandITEMS empty and
		// fetches brands again instead of showing data from an earlier visit.
		clearTmpLists();
		
		brandAdapter   = new BrandAdapter();
		seriesAdapter = new SeriesAdapter();
		modelsAdapter = new ModelsAdapter();
		pailiangAdapter = new PailiangAdapter();
		yearAdapter = new YearAdapter();
		
		brandGrid.setAdapter(brandAdapter);
		seriesGrid.setAdapter(seriesAdapter);
		modelsGrid.setAdapter(modelsAdapter);
		pailiangGrid.setAdapter(pailiangAdapter);
		nianfenGrid.setAdapter(yearAdapter);
		
		// The five header labels and the confirm button share one listener, which branches on the
		// view id.
		confirmButton.setOnClickListener(clickListener);
		brandText.setOnClickListener(clickListener);
		seriesText.setOnClickListener(clickListener);
		modelText.setOnClickListener(clickListener);
		pailiangText.setOnClickListener(clickListener);
		nianfenText.setOnClickListener(clickListener);
		
		/***********************************************************************
		 *  设置车型品牌过滤
		 ***********************************************************************/
		TextWatcher watcher	=	new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) { 
				
				// Every edit of the key text rebuilds tmpQueryBrandITEMS from the full brand list
				// and refreshes the brand grid.
				filterBrands();
			} 
		};
		keyEdit.addTextChangedListener(watcher);
		
		/***********************************************************************
		 *  自动定位到当前车型品牌、车系、车型
		 ***********************************************************************/
		if (ServiceUtils.trimOrEmpty(crmCar.getBrandid()).length() > 0) {
			// Resume path: a known brand id shows the stored names, and a known series id as well
			// jumps straight to the displacement step. Otherwise the screen opens on the series
			// step or, with no brand, on the brand list.
			brandText.setText(ServiceUtils.trimOrEmpty(crmCar.getBrandname()));
			if (ServiceUtils.trimOrEmpty(crmCar.getSeriesid()).length() > 0) {
				seriesText.setText(ServiceUtils.trimOrEmpty(crmCar.getSeriesname()));
				if (ServiceUtils.trimOrEmpty(crmCar.getModelsname()).length() > 0) {
					modelText.setText(crmCar.getModelsname());
				}
				// Even when a model name is stored, the screen opens on the displacement step,
				// because the model list can only be derived from the models fetch that step
				// starts.
				showPailiangStep();
			}else{
				showSeriesStep();
			}
		}else{
			showBrandStep();
		}
	}
	
	/**
	 * Shows only the brand grid and the filter field, then fetches brands under request code 1075
	 * the first time. Later calls reuse the cached list. No overlay is shown for this request.
	 */
	public final void showBrandStep() {
		seriesGrid.setVisibility(View.GONE);
		modelsGrid.setVisibility(View.GONE);
		pailiangGrid.setVisibility(View.GONE);
		nianfenGrid.setVisibility(View.GONE);
		brandGrid.setVisibility(View.VISIBLE);
		keyEdit.setVisibility(View.VISIBLE);
		
		titleText.setText("第一步、请选择车辆品牌");
		brandText.setBackgroundColor(getResources().getColor(R.color.btn_focused));
		seriesText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		modelText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		pailiangText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		nianfenText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		
		// An empty tmpBrandITEMS is the only trigger for a brand fetch; once it holds data, only a
		// refresh is done.
		if(CacheRecordItem.tmpBrandITEMS.size() == 0){
			ServerRequestThread thread = new ServerRequestThread("/Getcarbrands.html", "", 1075);
			thread.start();
		}else{
			brandAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the series grid and requests the series of crmCar's brand under code 1060. With no
	 * brand chosen it only shows a toast, and the grid keeps whatever series list it already held.
	 */
	public final void showSeriesStep() {
		modelsGrid.setVisibility(View.GONE);
		brandGrid.setVisibility(View.GONE);
		pailiangGrid.setVisibility(View.GONE);
		nianfenGrid.setVisibility(View.GONE);
		keyEdit.setVisibility(View.GONE);
		seriesGrid.setVisibility(View.VISIBLE);
		
		brandText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		seriesText.setBackgroundColor(getResources().getColor(R.color.btn_focused));
		modelText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		pailiangText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		nianfenText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		
		titleText.setText("第二步、请选择车辆车系");
		if (ServiceUtils.trimOrEmpty(crmCar.getBrandid()).length() > 0) {
			LoadingOverlay.overlay.setVisibility(View.VISIBLE);
			// Params are passed as a ready-made query fragment starting with '&';
			// ApiClient.sendRequest takes the path and this fragment separately.
			new ServerRequestThread("/getCarSeries.html", "&brandid="
					+ crmCar.getBrandid(), 1060).start();
			
		} else {
			ServiceUtils.showNoticeToast(carBrandSettingActivity.this, "请选择车辆品牌!");
		}
	}

	/**
	 * Starts no request: it filters the already fetched tmpModelsITEMS by the chosen displacement
	 * and year through updatePnModels.
	 */
	public final void showModelsStep() {
		seriesGrid.setVisibility(View.GONE);
		brandGrid.setVisibility(View.GONE);
		pailiangGrid.setVisibility(View.GONE);
		nianfenGrid.setVisibility(View.GONE);
		keyEdit.setVisibility(View.GONE);
		modelsGrid.setVisibility(View.VISIBLE);
		
		brandText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		seriesText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		modelText.setBackgroundColor(getResources().getColor(R.color.btn_focused));
		pailiangText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		nianfenText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		
		titleText.setText("第五步、请选择车辆车型");
		updatePnModels();
	}
	/**
	 * Requests all models of crmCar's series under code 1061; the displacement list shown in this
	 * grid is derived from that reply in parsePailiang.
	 */
	public final void showPailiangStep() {
		seriesGrid.setVisibility(View.GONE);
		modelsGrid.setVisibility(View.GONE);
		brandGrid.setVisibility(View.GONE);
		nianfenGrid.setVisibility(View.GONE);
		keyEdit.setVisibility(View.GONE);
		pailiangGrid.setVisibility(View.VISIBLE);
		
		brandText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		seriesText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		modelText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		pailiangText.setBackgroundColor(getResources().getColor(R.color.btn_focused));
		nianfenText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		
		titleText.setText("第3步、请选择排量");
		if (ServiceUtils.trimOrEmpty(crmCar.getSeriesid()).length() > 0) {
			LoadingOverlay.overlay.setVisibility(View.VISIBLE);
			new ServerRequestThread("/getCarModels.html", "&seriesid="
					+ crmCar.getSeriesid(), 1061).start();
			
		} else {
			ServiceUtils.showNoticeToast(carBrandSettingActivity.this, "请选择车辆车系!");
		}
	}
	
    /**
     * Starts no request: the year list is built from tmpModelsITEMS, so it is only filled if the
     * displacement step's models fetch has completed.
     */
    public final void showNianfenStep(){
    	
    	seriesGrid.setVisibility(View.GONE);
		modelsGrid.setVisibility(View.GONE);
		brandGrid.setVisibility(View.GONE);
		pailiangGrid.setVisibility(View.GONE);
		keyEdit.setVisibility(View.GONE);
		nianfenGrid.setVisibility(View.VISIBLE);
		
		brandText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		seriesText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		modelText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		pailiangText.setBackgroundColor(getResources().getColor(R.color.slide_text));
		nianfenText.setBackgroundColor(getResources().getColor(R.color.btn_focused));
		
		titleText.setText("第4步、请选择生产年份");
		filterNianfen();
    }
	/**
	 * Empties the six working lists. tmpQueryBrandITEMS is left for parseBrands or filterBrands to
	 * rebuild.
	 */
	public final void clearTmpLists(){
		CacheRecordItem.tmpBrandITEMS.clear();
		CacheRecordItem.tmpModelsITEMS.clear();
		CacheRecordItem.tmpSeriesITEMS.clear();
		CacheRecordItem.tmpPNModelsITEMS.clear();
		CacheRecordItem.tmpNianfenITEMS.clear();
		CacheRecordItem.tmpPailianITEMS.clear();
	}

	
	/**
	 * Runs on the UI thread because handler delivers to it. The type argument is the request code
	 * that ServerRequestThread copied into the message, and it selects how the reply is parsed.
	 */
	@SuppressWarnings("deprecation")
	public final void handleResponse(String response, int type)
	{
		// An empty reply only hides the overlay, for any request code, and leaves every cached
		// list as it was.
		if(response.length() == 0){
			LoadingOverlay.overlay.setVisibility(View.GONE);
			return;
		}
		
		int i;	
		
		switch (type) {
		// The brand branch never touches the overlay, matching showBrandStep, which never shows
		// it.
		case 1075:
			
			DebugLog.log("品牌信息 response=[" + response + "]");
			// A reply of ten characters or fewer is reported as empty brand data and is not
			// parsed.
			if(response.length() <= 10){
				ServiceUtils.showNoticeToast(carBrandSettingActivity.this, "获取车型品牌数据为空.");
				return;
			}
			
			try {
				JSONObject responseObject = new JSONObject(response);
				// Expected reply shape: an object with a boolean IsError and a Data array. A
				// missing key throws JSONException, which the empty catch swallows, so the grid
				// simply stays as it was.
				if (responseObject.getBoolean("IsError")) {
					ServiceUtils.showNoticeToast(carBrandSettingActivity.this, "服务端返回车型品牌数据异常.");
					return;
				}
				
				JSONArray array	=	responseObject.getJSONArray("Data");
				if (array.length() > 0) {
					parseBrands(array);
				} else {
					ServiceUtils.showNoticeToast(carBrandSettingActivity.this, "获取车型品牌信息异常!");
				}
				brandAdapter.notifyDataSetChanged();
				
				// The loop does not break, so if several brands share the stored id, the grid
				// scrolls to the last one.
				for (i = 0; i < CacheRecordItem.tmpQueryBrandITEMS.size(); i++) {
					if (CacheRecordItem.tmpQueryBrandITEMS.get(i).getId().trim()
							.equals(ServiceUtils.trimOrEmpty(crmCar.getBrandid()))) {
						brandGrid.setSelection(i);
					}
				}

			} catch (JSONException e) {}
			break;
			
		// The overlay is hidden before parsing so it clears even when the JSON turns out to be
		// malformed.
		case 1060:
			
			LoadingOverlay.overlay.setVisibility(View.GONE);
			DebugLog.log("MSG_GET_CAR_SERIES response=[" + response + "]");
			try {
				JSONObject responseObject = new JSONObject(response);

				if (!responseObject.getBoolean("IsError")) {
					JSONArray array = responseObject.getJSONArray("Data");
					if (array.length() > 0) {
						parseSeries(array);
					} else {
						// An empty Data array clears the series list so the previous brand's
						// series are not left on screen.
						CacheRecordItem.tmpSeriesITEMS.clear();
					}
					seriesAdapter.notifyDataSetChanged();
					// Scrolls the series grid to the stored series id, as done for brands, with
					// the last match winning.
					for (i = 0; i < CacheRecordItem.tmpSeriesITEMS.size(); i++) {
						if (CacheRecordItem.tmpSeriesITEMS.get(i).getId().trim()
								.equals(ServiceUtils.trimOrEmpty(crmCar.getSeriesid().trim()))) {
							seriesGrid.setSelection(i);
						}
					}
				}

			} catch (Exception e) {}
			break;
		
		// Both the models and displacement lists are emptied before parsing, so an IsError reply
		// or bad JSON leaves the displacement, year and model steps with nothing to show.
		case 1061:
			
			LoadingOverlay.overlay.setVisibility(View.GONE);
			DebugLog.log("response=[" + response + "]");
			CacheRecordItem.tmpModelsITEMS.clear();
			CacheRecordItem.tmpPailianITEMS.clear();
			// The refresh happens right away so the displacement grid drops rows from the previous
			// series before the new reply is parsed.
			pailiangAdapter.notifyDataSetChanged();
			try {
				JSONObject responseObject = new JSONObject(response);

				// When IsError is true nothing is parsed and the cached models stay empty.
				if (!responseObject.getBoolean("IsError")) {
					JSONArray array = responseObject.getJSONArray("Data");
					if (array.length() > 0) {
						parseModels(array);
					} else {
						ServiceUtils.showNoticeToast(carBrandSettingActivity.this, "没有获取到车型数据,请检查网络是否连接正常.");
					}
				}

			} catch (Exception e) {}
			break;
		
		}
	}
	
	/**
	 * Created during field initialisation on the thread that constructs the activity, so messages
	 * are handled on that thread's looper; request threads reach the UI only through this handler.
	 */
	@SuppressLint("HandlerLeak")
	public android.os.Handler handler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {

			@SuppressWarnings("unused")
	    	int requestType		=		msg.what;
			
			// String.valueOf turns a null obj into the four-character text "null". That is what
			// arrives when sendRequest threw in the request thread, and it then fails JSON parsing
			// in handleResponse.
			String response	=	String.valueOf(msg.obj).trim();
			
			handleResponse(response, msg.what);

			super.handleMessage(msg);
		}
	};
	
	/**
	 * One thread per request, started and forgotten. Replies are handled in arrival order
	 * whichever step is on screen at that moment.
	 */
	public class ServerRequestThread extends Thread {
	
		public String params;
		public String path;
		public Integer requestCode;
		
		public ServerRequestThread(String path, String params, Integer requestCode) {
			this.params = params;
			this.path = path;
			this.requestCode = requestCode;
		}

		@SuppressWarnings("deprecation")
		public void run() {

			// The message comes from handler so it is delivered to it. On MalformedURLException
			// obj stays null but the message is still sent, so the UI thread always hears back.
			Message msg	=		handler.obtainMessage();
			msg.what	=		requestCode;
			try {						
				msg.obj	=		ApiClient.sendRequest(path, params , "" ,requestCode.intValue());				
			} catch (MalformedURLException e) {
				DebugLog.log("请求服务项目信息异常.");
			}			
			handler.sendMessage(msg);
			super.run();
		}
	}
	
	/**
	 * Refills both the full brand list and the filtered list with the same entries. Items that
	 * JSONHelper cannot parse are logged and skipped. Any filter text already typed is not
	 * reapplied until the next edit.
	 */
	public final void parseBrands(JSONArray array){
		
		CacheRecordItem.tmpBrandITEMS.clear();
		CacheRecordItem.tmpQueryBrandITEMS.clear();
		
		for (int i = 0; i < array.length(); i++) {

			try {
				
				currentBrand = JSONHelper.parseObject((JSONObject) array.opt(i), CarBrand.class);			
				CacheRecordItem.tmpBrandITEMS.add(currentBrand);
				CacheRecordItem.tmpQueryBrandITEMS.add(currentBrand);
				
			} catch (JSONException e) {
				DebugLog.log("Brand format err.");
			}
		}
	}
	
	/**
	 * Rebuilds tmpSeriesITEMS from the reply; entries that fail to parse are logged and skipped.
	 */
	public final void parseSeries(JSONArray array){
		
		CacheRecordItem.tmpSeriesITEMS.clear();
		for (int i = 0; i < array.length(); i++) {
			try {				
				currentSeries = JSONHelper.parseObject((JSONObject) array.opt(i), SeriesData.class);			
				CacheRecordItem.tmpSeriesITEMS.add(currentSeries);
			} catch (JSONException e) {
				DebugLog.log("series format err.");
			}
		}
	}
	
	/**
	 * Fills tmpModelsITEMS and then derives the displacement list from the same array, so each
	 * element is parsed twice, once per list.
	 */
	public final void parseModels(JSONArray array){
		
		CacheRecordItem.tmpModelsITEMS.clear();
		for (int i = 0; i < array.length(); i++) {
			try {       
				
				currentModels = JSONHelper.parseObject((JSONObject) array.opt(i), ModelsData.class);			
				CacheRecordItem.tmpModelsITEMS.add(currentModels);
				
			} catch (JSONException e) {
				DebugLog.log("models format err.");
			}
		}
		parsePailiang(array);
	}
	
	/**
	 * Keeps the first model seen for each distinct displacement. For example, models with
	 * displacements "1.6", "1.6", "2.0" give two cells: the first 1.6 model and the 2.0 model.
	 */
	public final void parsePailiang(JSONArray array){
		
		CacheRecordItem.tmpPailianITEMS.clear();
		for (int i = 0; i < array.length(); i++) {
			try {   
				currentPailiang = JSONHelper.parseObject((JSONObject) array.opt(i), ModelsData.class);
				if(isNewPailiang(currentPailiang.getPailiang()))
					CacheRecordItem.tmpPailianITEMS.add(currentPailiang);
			} catch (JSONException e) {
				DebugLog.log("pailiangs format err.");
			}
		}
		// The refresh is needed because this list is filled after the models reply arrives, while
		// the displacement grid is already visible.
		pailiangAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Linear scan of the displacements kept so far. Both sides are trimmed, so " 1.6" and "1.6"
	 * count as the same displacement.
	 */
	public final boolean isNewPailiang(String pailiang){
		for (int i = 0; i < CacheRecordItem.tmpPailianITEMS.size(); i++) {
			if (ServiceUtils.trimOrEmpty(CacheRecordItem.tmpPailianITEMS.get(i).getPailiang()).equals(pailiang.trim())) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Same duplicate test as isNewPailiang, but on the production year against tmpNianfenITEMS.
	 */
	public final boolean isNewNianfen(String modelsyear){
		for (int i = 0; i < CacheRecordItem.tmpNianfenITEMS.size(); i++) {
			if (ServiceUtils.trimOrEmpty(CacheRecordItem.tmpNianfenITEMS.get(i).getModelsyear()).equals(modelsyear.trim())) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Keeps the models that match both the chosen displacement and the chosen year. Exactly one
	 * match is selected automatically, filling the model header and crmCar; with zero or several
	 * matches the user has to pick.
	 */
	public final void updatePnModels(){
		CacheRecordItem.tmpPNModelsITEMS.clear();
		for (int i = 0; i < CacheRecordItem.tmpModelsITEMS.size(); i++) {
			try {   
				ModelsData mModelsData = CacheRecordItem.tmpModelsITEMS.get(i);
				// Both sides go through trimOrEmpty, so with no displacement or year chosen, only
				// models with blank values in those fields match.
				if(ServiceUtils.trimOrEmpty(mModelsData.getPailiang()).equals( ServiceUtils.trimOrEmpty(crmCar.getPailiang())) && 
						ServiceUtils.trimOrEmpty(mModelsData.getModelsyear()).equals(ServiceUtils.trimOrEmpty(crmCar.getModelsyear()))){
					CacheRecordItem.tmpPNModelsITEMS.add(mModelsData);
				}
			} catch (Exception e) {
				DebugLog.log("models format err.");
			}
		}
		// The automatic pick also overwrites crmCar's year and price type with the model's own
		// values.
		if(CacheRecordItem.tmpPNModelsITEMS.size() == 1){
			modelText.setText(CacheRecordItem.tmpPNModelsITEMS.get(0).getModelsname());
			crmCar.setModelsid(CacheRecordItem.tmpPNModelsITEMS.get(0).getId());
			crmCar.setModelsyear(CacheRecordItem.tmpPNModelsITEMS.get(0).getModelsyear());
			crmCar.setModelsname(CacheRecordItem.tmpPNModelsITEMS.get(0).getModelsname());
			crmCar.setPricetype(ServiceUtils.trimOrEmpty(CacheRecordItem.tmpPNModelsITEMS.get(0).getCarpricetype()));
		}
		modelsAdapter.notifyDataSetChanged();
	}
	/**
	 * Builds one year cell per distinct year among models with the chosen displacement. For
	 * example, with displacement 1.6 and models (1.6, 2019), (1.6, 2019), (1.6, 2020), (2.0,
	 * 2021), the cells are 2019 and 2020.
	 */
	public final void filterNianfen(){
		CacheRecordItem.tmpNianfenITEMS.clear();
		for (int i = 0; i < CacheRecordItem.tmpModelsITEMS.size(); i++) {

			if(ServiceUtils.trimOrEmpty(CacheRecordItem.tmpModelsITEMS.get(i).getPailiang()).equals(ServiceUtils.trimOrEmpty(crmCar.getPailiang())) && 
					isNewNianfen(CacheRecordItem.tmpModelsITEMS.get(i).getModelsyear())){
				CacheRecordItem.tmpNianfenITEMS.add(CacheRecordItem.tmpModelsITEMS.get(i));
			}	
		}
		yearAdapter.notifyDataSetChanged();
	}
	/**
	 * With key text, keeps brands whose brandchar equals the trimmed, upper-cased key exactly, so
	 * typing "b" matches brandchar "B" but "bm" matches only a brandchar of "BM". With no text, it
	 * copies the whole brand list.
	 */
	public void filterBrands() {
		
		CacheRecordItem.tmpQueryBrandITEMS.clear();
		if (keyEdit.getText().length()	>	0) {
			String key	=	keyEdit.getText().toString().trim().toUpperCase();
			for (int i = 0; i < CacheRecordItem.tmpBrandITEMS.size(); i++) {
				
				if(CacheRecordItem.tmpBrandITEMS.get(i).getBrandchar().equals(key)){
					CacheRecordItem.tmpQueryBrandITEMS.add(CacheRecordItem.tmpBrandITEMS.get(i));
				}
			}
		}else{
			for (int i = 0; i < CacheRecordItem.tmpBrandITEMS.size(); i++) {
                CacheRecordItem.tmpQueryBrandITEMS.add(CacheRecordItem.tmpBrandITEMS.get(i));
			}
		}
		brandAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The level is the step whose choice changed: 1 brand clears series, displacement and year; 2
	 * series clears displacement and year; 3 displacement clears year; 4 year clears nothing
	 * extra. Every level from 1 to 4 then also clears the model.
	 */
	public final void clearSelections(int nType){
		switch (nType) {
		case 1:{
			crmCar.setModelsyear("");
			nianfenText.setText("年份");
			crmCar.setPailiang("");
			pailiangText.setText("排量");
			crmCar.setSeriesid("");
			crmCar.setSeriesname("");
			seriesText.setText("车系");
			break;
		}
		case 2:{
			crmCar.setModelsyear("");
			nianfenText.setText("年份");
			crmCar.setPailiang("");
			pailiangText.setText("排量");
			break;
		}
		case 3:{
			crmCar.setModelsyear("");
			nianfenText.setText("年份");
			break;
		}
		case 4:
			break;
		// Any other level returns here, so the model reset below is skipped.
		default:
			return;
		}
		// Shared tail for levels 1 to 4: the model id, name and price type are cleared and the
		// model header goes back to its placeholder label.
		crmCar.setModelsid("");
		crmCar.setModelsname("");
		crmCar.setPricetype("");
		modelText.setText("车型");
	}
	/**
	 * Every adapter inflates the same layout_standard_gridview and shows a different child view
	 * from it; each holder caches its lookups on the recycled view's tag.
	 */
	public static class BrandViewHolder{
		public TextView idText;
		public ImageView logoView;
		public TextView itemText;
	}	
	
	public static class SeriesViewHolder{
		public TextView idText;
		public TextView itemText;
		public TextView seriesText;
	}	
	
	public static class ModelViewHolder{
		public TextView idText;
		public TextView itemText;
		public TextView modelText;
		public LinearLayout itemLayout;
	}	
	public static class PailiangViewHolder{
		public TextView idText;
		public TextView itemText;
		public TextView pailiangText;
	}
	public static class YearViewHolder{
		public TextView idText;
		public TextView itemText;
		public TextView yearText;
	}
	/**
	 * Binds tmpQueryBrandITEMS, the filtered list, so positions index that list and not
	 * tmpBrandITEMS.
	 */
	public class BrandAdapter	extends	BaseAdapter{
		
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View ConvertView, ViewGroup Parent) {

			if (null == ConvertView) {
				
				ConvertView = LayoutInflater.from(carBrandSettingActivity.this).inflate(R.layout.layout_standard_gridview, null);

				BrandViewHolder	brandViewHolder = new BrandViewHolder();
				brandViewHolder.idText 	= (TextView)	ConvertView.findViewById(R.id.id);
				brandViewHolder.logoView	 	= (ImageView)	ConvertView.findViewById(R.id.logo);
				brandViewHolder.itemText 	= (TextView)	ConvertView.findViewById(R.id.item);
								
				ConvertView.setTag(brandViewHolder);
			}

			final BrandViewHolder holder = (BrandViewHolder) ConvertView.getTag();
			
			holder.logoView.setVisibility(View.VISIBLE);
			// Listeners are set again on each bind because recycled views move between positions;
			// each listener captures the current final position.
			holder.logoView.setOnClickListener(new OnClickListener(){
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					
					// Within 500 ms of the last accepted tap on any handler, the tap is ignored.
					if(System.currentTimeMillis() - lastClickTime > 500) {
						lastClickTime = System.currentTimeMillis();
					}else{
						return;  /*快速单击跳出*/
					}
					
					brandText.setText(CacheRecordItem.tmpQueryBrandITEMS.get(position).getBrandname());
					// As with a tap on the name, a different, non-blank brand clears later choices.
					String logoBrandID = ServiceUtils.trimOrEmpty(CacheRecordItem.tmpQueryBrandITEMS.get(position).getId());
					if(logoBrandID.length() > 0 && !logoBrandID.equals(ServiceUtils.trimOrEmpty(crmCar.getBrandid()))){
						clearSelections(1);
					}
					// Brand fields are written after clearSelections(1), which leaves brand id and
					// name alone, so the new brand survives the reset.
					crmCar.setBrandid(CacheRecordItem.tmpQueryBrandITEMS.get(position).getId());
					crmCar.setBrandname(CacheRecordItem.tmpQueryBrandITEMS.get(position).getBrandname());
					showSeriesStep();
				}	
			});
			/************************************************************************
	   		 * 单击车型品牌, 进行选择, 并进入下一步, 查询车辆品牌对应系列信息
	   		 ************************************************************************/
			holder.itemText.setOnClickListener(new View.OnClickListener() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {

					if(System.currentTimeMillis() - lastClickTime > 500) {
						lastClickTime = System.currentTimeMillis();
					}else{
						return;  /*快速单击跳出*/
					}
					
					((EditText)v).setTextColor(getResources().getColor(R.color.btn_focused));
					brandText.setText(CacheRecordItem.tmpQueryBrandITEMS.get(position).getBrandname());
					
					String queryBrandID	=	ServiceUtils.trimOrEmpty(CacheRecordItem.tmpQueryBrandITEMS.get(position).getId());
					String currentBrandID	=	ServiceUtils.trimOrEmpty(crmCar.getBrandid());
					
					// Different but blank brand ids do not clear later choices; only a non-blank
					// new id does.
					if(!queryBrandID.equals(currentBrandID)){
						if(queryBrandID.length() > 0){
							clearSelections(1);
						}
					}
					
					crmCar.setBrandid(CacheRecordItem.tmpQueryBrandITEMS.get(position).getId());
					crmCar.setBrandname(CacheRecordItem.tmpQueryBrandITEMS.get(position).getBrandname());
					
					showSeriesStep();
				}
			});
			
			holder.idText.setText(ServiceUtils.trimOrEmpty(CacheRecordItem.tmpQueryBrandITEMS.get(position).getId()));
			
			// The logo comes from a drawable named "b" plus picid in package com.zy.Smartstore.
			// getIdentifier returns 0 when there is none, and then the image view is left as it
			// is.
			String picID	=	ServiceUtils.trimOrEmpty(CacheRecordItem.tmpQueryBrandITEMS.get(position).getPicid().toString());
			if(picID.length()	>	0){
				int item_picID			=		getApplicationContext().getResources().getIdentifier("b" + CacheRecordItem.tmpQueryBrandITEMS.get(position).getPicid(), "drawable", "com.zy.Smartstore");
				if(item_picID > 0) holder.logoView.setImageDrawable(getResources().getDrawable(item_picID));			
			}
			
			holder.itemText.setText(ServiceUtils.trimOrEmpty(CacheRecordItem.tmpQueryBrandITEMS.get(position).getBrandname()));
			// Highlights the brand whose untrimmed id equals crmCar's brand id; all other brands
			// are drawn in black.
			holder.itemText.setTextColor(CacheRecordItem.tmpQueryBrandITEMS.get(position).getId().equals(crmCar.getBrandid()) ? getResources().getColor(R.color.btn_focused) : getResources().getColor(R.color.black));

			return ConvertView;
		}
		@Override
		public int getCount() {
			return CacheRecordItem.tmpQueryBrandITEMS.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
	}
	
	/**
	 * Binds tmpSeriesITEMS; a series tap resets later choices and moves on to the displacement
	 * step.
	 */
	public class SeriesAdapter	extends	BaseAdapter{
		
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View ConvertView, ViewGroup Parent) {

			if (null == ConvertView) {
				ConvertView = LayoutInflater.from(carBrandSettingActivity.this).inflate(R.layout.layout_standard_gridview, null);

				SeriesViewHolder	seriesViewHolder = new SeriesViewHolder();
				seriesViewHolder.idText 	= (TextView)	ConvertView.findViewById(R.id.id);
				seriesViewHolder.seriesText	 	= (TextView)	ConvertView.findViewById(R.id.seriesname);
				seriesViewHolder.itemText 	= (TextView)	ConvertView.findViewById(R.id.item);
				// The generic item text is hidden and the series name view shown, once, when the
				// cell is inflated.
				seriesViewHolder.itemText.setVisibility(View.GONE);
				seriesViewHolder.seriesText.setVisibility(View.VISIBLE);
				
				ConvertView.setTag(seriesViewHolder);
			}

			final SeriesViewHolder holder = (SeriesViewHolder) ConvertView.getTag();
			
			holder.seriesText.setOnClickListener(new OnClickListener(){
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					
					if(System.currentTimeMillis() - lastClickTime > 500) {
						lastClickTime = System.currentTimeMillis();
					}else{
						return;  /*快速单击跳出*/
					}
					
					((EditText)v).setTextColor(getResources().getColor(R.color.btn_focused));
					seriesText.setText(CacheRecordItem.tmpSeriesITEMS.get(position).getSeriesname());
					
					String seriesID	=	ServiceUtils.trimOrEmpty(CacheRecordItem.tmpSeriesITEMS.get(position).getId());
					String currentSeriesID = ServiceUtils.trimOrEmpty(crmCar.getSeriesid());
					
					// As with brands, only a non-blank series id that differs from the stored one
					// clears displacement, year and model.
					if(!seriesID.equals(currentSeriesID)){
						if(seriesID.length() > 0){
							clearSelections(2);
						}
					}
					
					crmCar.setSeriesid(CacheRecordItem.tmpSeriesITEMS.get(position).getId());
					crmCar.setSeriesname(CacheRecordItem.tmpSeriesITEMS.get(position).getSeriesname());
					
					// Refreshing first redraws the highlight on the new series; showPailiangStep
					// then requests that series' models.
					seriesAdapter.notifyDataSetChanged();
					showPailiangStep();
				}	
			});
						
			// Bind errors for a row are swallowed, and the recycled view keeps its previous
			// contents for that row.
			try{
				holder.idText.setText(ServiceUtils.trimOrEmpty(CacheRecordItem.tmpSeriesITEMS.get(position).getId()));			
				holder.seriesText.setText(ServiceUtils.trimOrEmpty(CacheRecordItem.tmpSeriesITEMS.get(position).getSeriesname()));
				holder.seriesText.setTextColor(CacheRecordItem.tmpSeriesITEMS.get(position).getId().equals(crmCar.getSeriesid()) ? getResources().getColor(R.color.btn_focused) : getResources().getColor(R.color.black));
			}catch(Exception e){};

			return ConvertView;
		}
		@Override
		public int getCount() {
			return CacheRecordItem.tmpSeriesITEMS.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}		
	}
	
	/**
	 * Binds tmpPNModelsITEMS, the models filtered by the chosen displacement and year in
	 * updatePnModels.
	 */
	public class ModelsAdapter	extends	BaseAdapter{
	
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View ConvertView, ViewGroup Parent) {

			if (null == ConvertView) {
				ConvertView = LayoutInflater.from(carBrandSettingActivity.this).inflate(R.layout.layout_standard_gridview, null);

				ModelViewHolder	modelViewHolder = new ModelViewHolder();
				modelViewHolder.itemLayout	 	= (LinearLayout)	ConvertView.findViewById(R.id.itemLayout);
				modelViewHolder.idText 	= (TextView)	ConvertView.findViewById(R.id.id);
				modelViewHolder.itemText 	= (EditText)	ConvertView.findViewById(R.id.item);
				modelViewHolder.modelText	 	= (EditText)	ConvertView.findViewById(R.id.modelitem);
				modelViewHolder.modelText.setVisibility(View.VISIBLE);
				modelViewHolder.itemText.setVisibility(View.GONE);
				// Only the model text is shown; the generic item text and itemLayout are hidden
				// when the cell is inflated.
				modelViewHolder.itemLayout.setVisibility(View.GONE);
				
				ConvertView.setTag(modelViewHolder);
			}

			final ModelViewHolder holder = (ModelViewHolder) ConvertView.getTag();
	
			holder.modelText.setOnClickListener(new View.OnClickListener() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					
					if(System.currentTimeMillis() - lastClickTime > 500) {
						lastClickTime = System.currentTimeMillis();
					}else{
						return;  /*快速单击跳出*/
					}

					((EditText)v).setTextColor(getResources().getColor(R.color.btn_focused));
					// Picking a model sets the model fields in crmCar, including year and price
					// type, and stays on this step; the user finishes with confirm.
					modelText.setText(CacheRecordItem.tmpPNModelsITEMS.get(position).getModelsname());
					crmCar.setModelsid(CacheRecordItem.tmpPNModelsITEMS.get(position).getId());
					crmCar.setModelsyear(CacheRecordItem.tmpPNModelsITEMS.get(position).getModelsyear());
					crmCar.setModelsname(CacheRecordItem.tmpPNModelsITEMS.get(position).getModelsname());
					crmCar.setPricetype(ServiceUtils.trimOrEmpty(CacheRecordItem.tmpPNModelsITEMS.get(position).getCarpricetype()));

					modelsAdapter.notifyDataSetChanged();
				}
			});
			
			try{
				
				holder.idText.setText(ServiceUtils.trimOrEmpty(CacheRecordItem.tmpPNModelsITEMS.get(position).getId()));
				// The label is the trimmed year, a space, then the trimmed model name.
				holder.modelText.setText(ServiceUtils.trimOrEmpty(CacheRecordItem.tmpPNModelsITEMS.get(position).getModelsyear()) + " " + ServiceUtils.trimOrEmpty(CacheRecordItem.tmpPNModelsITEMS.get(position).getModelsname()));
				holder.modelText.setTextColor(CacheRecordItem.tmpPNModelsITEMS.get(position).getId().equals(crmCar.getModelsid()) ? getResources().getColor(R.color.btn_focused) : getResources().getColor(R.color.black));
				
			}catch(Exception e){};
			
			return ConvertView;
		}
		@Override
		public int getCount() {
			return CacheRecordItem.tmpPNModelsITEMS.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
	}
	
/**
 * Binds tmpPailianITEMS, one cell per distinct displacement. idText shows the id of the first
 * model that has that displacement.
 */
public class PailiangAdapter	extends	BaseAdapter {
	
	    @SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View ConvertView, ViewGroup Parent) {

			if (null == ConvertView) {
				ConvertView = LayoutInflater.from(carBrandSettingActivity.this).inflate(R.layout.layout_standard_gridview, null);

				PailiangViewHolder	pailiangViewHolder = new PailiangViewHolder();
				pailiangViewHolder.idText 	= (TextView)	ConvertView.findViewById(R.id.id);
				pailiangViewHolder.pailiangText	 	= (TextView)	ConvertView.findViewById(R.id.paiLiangsname);
				pailiangViewHolder.itemText 	= (TextView)	ConvertView.findViewById(R.id.item);
				pailiangViewHolder.itemText.setVisibility(View.GONE);
				pailiangViewHolder.pailiangText.setVisibility(View.VISIBLE);
				
				ConvertView.setTag(pailiangViewHolder);
			}

			final PailiangViewHolder holder = (PailiangViewHolder) ConvertView.getTag();
			
			holder.pailiangText.setOnClickListener(new OnClickListener(){
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					
					// Uses a shorter 200 ms debounce window than the brand, series and model
					// cells.
					if(System.currentTimeMillis() - lastClickTime > 200) {
						lastClickTime = System.currentTimeMillis();
					}else{
						return;  /*快速单击跳出*/
					}
					
					((EditText)v).setTextColor(getResources().getColor(R.color.btn_focused));
					
					String pailiangID	=	ServiceUtils.trimOrEmpty(CacheRecordItem.tmpPailianITEMS.get(position).getPailiang());
					String currentID = ServiceUtils.trimOrEmpty(crmCar.getPailiang());
					
					// A non-blank displacement that differs from the stored one clears the year
					// and the model before the new value is stored.
					if(!pailiangID.equals(currentID)){
						if(pailiangID.length() > 0){
							clearSelections(3);
						}
					}
					pailiangText.setText(CacheRecordItem.tmpPailianITEMS.get(position).getPailiang());
					crmCar.setPailiang(CacheRecordItem.tmpPailianITEMS.get(position).getPailiang());
					
					pailiangAdapter.notifyDataSetChanged();
					// The year step filters tmpModelsITEMS by the displacement just stored, so the
					// order of these lines matters.
					showNianfenStep();
				}	
			});
						
			try{
				holder.idText.setText(ServiceUtils.trimOrEmpty(CacheRecordItem.tmpPailianITEMS.get(position).getId()));			
				holder.pailiangText.setText(ServiceUtils.trimOrEmpty(CacheRecordItem.tmpPailianITEMS.get(position).getPailiang()));
				holder.pailiangText.setTextColor(CacheRecordItem.tmpPailianITEMS.get(position).getPailiang().equals(crmCar.getPailiang()) ? getResources().getColor(R.color.btn_focused) : getResources().getColor(R.color.black));
			}catch(Exception e){};

			return ConvertView;
		}
		@Override
		public int getCount() {
			return CacheRecordItem.tmpPailianITEMS.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}		
    }
	
/**
 * Binds tmpNianfenITEMS, one cell per distinct year for the chosen displacement.
 */
public class YearAdapter	extends	BaseAdapter {
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View ConvertView, ViewGroup Parent) {

		if (null == ConvertView) {
			ConvertView = LayoutInflater.from(carBrandSettingActivity.this).inflate(R.layout.layout_standard_gridview, null);

			YearViewHolder	yearViewHolder = new YearViewHolder();
			yearViewHolder.idText 	= (TextView)	ConvertView.findViewById(R.id.id);
			yearViewHolder.yearText	 	= (TextView)	ConvertView.findViewById(R.id.produceyearssname);
			yearViewHolder.itemText 	= (TextView)	ConvertView.findViewById(R.id.item);
			yearViewHolder.itemText.setVisibility(View.GONE);
			yearViewHolder.yearText.setVisibility(View.VISIBLE);
			
			ConvertView.setTag(yearViewHolder);
		}

		final YearViewHolder holder = (YearViewHolder) ConvertView.getTag();
		
		holder.yearText.setOnClickListener(new OnClickListener(){
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				
				if(System.currentTimeMillis() - lastClickTime > 200) {
					lastClickTime = System.currentTimeMillis();
				}else{
					return;  /*快速单击跳出*/
				}
				
				((EditText)v).setTextColor(getResources().getColor(R.color.btn_focused));
				
				String yearID	=	ServiceUtils.trimOrEmpty(CacheRecordItem.tmpNianfenITEMS.get(position).getModelsyear());
				String currentID = ServiceUtils.trimOrEmpty(crmCar.getModelsyear());
				
				if(!yearID.equals(currentID)){
					// Level 4 only clears the model, because no step depends on the year except
					// the model step.
					if(yearID.length() > 0)
						clearSelections(4);
				}
				nianfenText.setText(CacheRecordItem.tmpNianfenITEMS.get(position).getModelsyear());
				crmCar.setModelsyear(CacheRecordItem.tmpNianfenITEMS.get(position).getModelsyear());
				
				yearAdapter.notifyDataSetChanged();
				// The model step filters by displacement and year, and selects on its own when
				// only one model matches.
				showModelsStep();
			}	
		});
					
		try{
			holder.idText.setText(ServiceUtils.trimOrEmpty(CacheRecordItem.tmpNianfenITEMS.get(position).getId()));			
			holder.yearText.setText(ServiceUtils.trimOrEmpty(CacheRecordItem.tmpNianfenITEMS.get(position).getModelsyear()));
			holder.yearText.setTextColor(CacheRecordItem.tmpNianfenITEMS.get(position).getModelsyear().equals(crmCar.getModelsyear()) ? getResources().getColor(R.color.btn_focused) : getResources().getColor(R.color.black));
		}catch(Exception e){};

		return ConvertView;
	}
	@Override
	public int getCount() {
		return CacheRecordItem.tmpNianfenITEMS.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}		
}
	/**
	 * Header labels jump straight to their step with a 1000 ms debounce. Confirm checks the
	 * choices in order: brand, then series, then, outside car-info mode, model.
	 */
	public OnClickListener 	clickListener = new OnClickListener() {
	    
    	// Shared across clicks; each confirm path assigns a new Intent before using it.
    	Intent intent = null;

        @Override
        public void onClick(View v) {
	            switch (v.getId()) {
		            case R.id.carBrand:
		            {
		            	if(System.currentTimeMillis() - lastClickTime > 1000) {
			            	lastClickTime = System.currentTimeMillis();
			            }else{
			            	return;  /*快速单击跳出*/
			            }
		            	
		            	showBrandStep();
		            	break;
	            	}
	            	case R.id.carSeries:
		            {
		            	if(System.currentTimeMillis() - lastClickTime > 1000) {
			            	lastClickTime = System.currentTimeMillis();
			            }else{
			            	return;  /*快速单击跳出*/
			            }
		            	
		            	showSeriesStep();
		            	break;
	            	}
	            	case R.id.carModels:
		            {
		            	if(System.currentTimeMillis() - lastClickTime > 1000) {
			            	lastClickTime = System.currentTimeMillis();
			            }else{
			            	return;  /*快速单击跳出*/
			            }
		            	
		            	showModelsStep();
		            	break;
	            	}
	            	case R.id.carPailiang:
	            	{
		            	if(System.currentTimeMillis() - lastClickTime > 1000) {
			            	lastClickTime = System.currentTimeMillis();
			            }else{
			            	return;  /*快速单击跳出*/
			            }
		            	
		            	showPailiangStep();
		            	break;
	            	}
	            	case R.id.carNianfen:
	            	{
		            	if(System.currentTimeMillis() - lastClickTime > 1000) {
			            	lastClickTime = System.currentTimeMillis();
			            }else{
			            	return;  /*快速单击跳出*/
			            }
		            	
		            	showNianfenStep();
		            	break;
	            	}
	            	case R.id.confirm:
	            	{           	    		
	            		// Each failed check goes back to the missing step and shows a toast,
	            		// without debouncing, so repeated taps on an incomplete form are never
	            		// dropped.
	            		if(ServiceUtils.trimOrEmpty(crmCar.getBrandid()).length() == 0){
	            			showBrandStep();
	            			ServiceUtils.showNoticeToast(carBrandSettingActivity.this, "请选择品牌!");
	            			break;
	            		}
	            		if(ServiceUtils.trimOrEmpty(crmCar.getSeriesid()).length() == 0){
	            			showSeriesStep();
	            			ServiceUtils.showNoticeToast(carBrandSettingActivity.this, "请选择车系!");
	            			break;
	            		}
	            		// In car-info mode the car is returned under the key "Crmcar", spelled
	            		// differently from the incoming "CrmCar" extra, with result 1071, and no
	            		// model is required.
	            		if(isCarInfo){
	            			intent 			=		new Intent();
		            		Bundle bundle	=		new Bundle();	
							bundle.putSerializable("Crmcar", crmCar);
							intent.putExtras(bundle);
	                		setResult(1071, intent);
	                		finish();
	                		break;
	            		}
	            		if(ServiceUtils.trimOrEmpty(crmCar.getModelsid()).length() == 0){
	            			
	            			showModelsStep();	
	            			ServiceUtils.showNoticeToast(carBrandSettingActivity.this, "请选择车型!");
	            			break;
	            		}
	            		
	            		// The debounce applies only after every check has passed, just before
	            		// leaving for PackageDetail.
	            		if(System.currentTimeMillis() - lastClickTime > 1000) {
			            	lastClickTime = System.currentTimeMillis();
			            }else{
			            	return;  /*快速单击跳出*/
			            }
	            		
	            		// Hands both the passed car record and the built car to PackageDetail,
	            		// then closes this screen; PackageDetail's result goes to this screen's caller.
	            		intent 	=		new Intent(carBrandSettingActivity.this, PackageDetail.class);
	            		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                		Bundle bundle					=		new Bundle();	
        				bundle.putSerializable("CarRecord", carRecord);
        				bundle.putSerializable("CrmCar", crmCar);
        				intent.putExtras(bundle);	
                		// finish right after startActivity removes this picker from the back
                		// stack, so back from PackageDetail does not return to it.
                		startActivity(intent);
	                	finish();	            
	            		break;
	            	}
	            	default:
	                	break;
	            }
        }
    };

}
