/*
 * Lets the user pick a car brand from a list narrowed by typed text and returns the choice to the
 * calling activity. On create, if the shared brand cache is empty, a background thread fetches
 * brands and posts the raw response through a Handler to the UI thread. There dispatchResponse
 * parses the JSON, and loadBrands refills the cache. filterBrands copies matching cache entries
 * into a second shared list, which BrandAdapter renders, and it resets the selection because
 * positions in that list change. Confirm and Back both finish with result code 1071, but only
 * Confirm with a chosen row puts brandid and brandname into the extras.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.adapter.JSONHelper;
import com.zy.record.CacheRecordItem;
import com.zy.record.CarBrand;

import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityBootstrap;
import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.ServiceUtils;

public class queryBrandname extends Activity {
	private EditText brandNameEdit;
	private Button clearButton;
	private TextView confirmView;
	private ListView brandList;
	private BrandAdapter brandAdapter;
	/**
	 * Holds the last brand parsed by loadBrands, not the row the user picked.
	 */
	private CarBrand selectedBrand;
	
	private long lastTime = 0;
	/**
	 * Position in CacheRecordItem.tmpQueryBrandITEMS, where -1 means nothing is chosen; every
	 * filterBrands call sets it back to -1.
	 */
	private Integer selectedIndex = -1;
	
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityBootstrap.init(this);
		setContentView(R.layout.activity_query_brandname);
		selectedIndex = -1;
		clearButton = (Button)findViewById(R.id.clear);
		brandNameEdit = (EditText)findViewById(R.id.brandname);
		confirmView = (TextView)findViewById(R.id.confirm);
		brandList = (ListView)findViewById(R.id.datalist);
	 	TextWatcher textWatcher = new TextWatcher(){
		  
			@Override
			public void afterTextChanged(Editable s) {
			}

			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The length test uses the untrimmed text, so a lone space shows the clear button
				// while the trimmed keyword is empty and filterBrands lists every brand.
				if (brandNameEdit.getText().toString().length() > 0) {
					brandNameEdit.setCursorVisible(true);
					// The keyword is upper-cased and matched with indexOf, which is
					// case-sensitive, so typing "bm" searches for "BM".
					filterBrands(brandNameEdit.getText().toString().trim().toUpperCase());
					clearButton.setVisibility(View.VISIBLE);
				} else {
					filterBrands("");
					clearButton.setVisibility(View.GONE);
				}
			}
		};
		brandNameEdit.addTextChangedListener(textWatcher);
		clearButton.setOnClickListener(clearClickListener);
		confirmView.setOnTouchListener(confirmTouchListener);
		
		Drawable drawable=getResources().getDrawable(R.drawable.listview_selector);
		brandAdapter = new BrandAdapter();
		brandList.setAdapter(brandAdapter);
		brandList.setSelector(drawable);	
		brandList.setOnItemClickListener(
				new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
						selectedIndex = position;
					}
				}
			);
		// The cache lists are reached through the class name, so they are static and outlive this
		// activity; a later opening reuses a filled cache without a request.
		if (CacheRecordItem.globalBrandITEMS.size() == 0) {
			BrandRequestThread brandRequestThread = new BrandRequestThread("/Getcarbrands.html", "", 1075);
			brandRequestThread.start();
		}
		// Shows whatever the cache holds now; when a fetch succeeds, dispatchResponse filters
		// again to show the new data.
		filterBrands("");
	  }
	
	/**
	 * Runs the blocking request off the UI thread; the second constructor argument is sent as the
	 * post parameters.
	 */
	private class BrandRequestThread extends Thread{
		String postParams;
		String requestPath;
		Integer requestCode = 0;
		BrandRequestThread(String RelativeUrlPath, String acceptOrderNo, Integer requestStyle){
			postParams = acceptOrderNo;
			requestPath = RelativeUrlPath;
			requestCode = requestStyle;
		}
		
		@Override
		public void run(){
			// Obtaining the message from handler targets it at that handler, and what carries the
			// request code so dispatchResponse can route it.
			Message msg = handler.obtainMessage();
			msg.what = requestCode;
			try{
				// On MalformedURLException obj stays null but the message is still sent;
				// String.valueOf then yields "null", four characters, so dispatchResponse shows
				// the empty-data toast.
				msg.obj = ApiClient.sendRequest(requestPath, postParams, "", requestCode);
			}
			catch(MalformedURLException me){
				DebugLog.log("请求服务项目信息异常.");
			}
			handler.sendMessage(msg);
			super.run();
		}
	}

	/**
	 * Created during activity construction on the UI thread, so handleMessage runs there and may
	 * touch views and the cache lists.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			queryBrandname.this.dispatchResponse(String.valueOf(msg.obj).trim(), msg.what);
			super.handleMessage(msg);
		}
	};
  	
	/**
	 * Expects a JSON object with a boolean IsError and a Data array; text of 10 characters or
	 * fewer counts as empty. A non-JSON body or a missing key throws JSONException, which is only
	 * logged.
	 */
	private void dispatchResponse(String MsgData, int requestCode){
		if (MsgData.length() == 0) return;
		if (requestCode == 1075){
			try{
				DebugLog.log("已有订单信息 response=[" + MsgData + "]");
				if (MsgData.length() <= 10){
					ServiceUtils.showNoticeToast(queryBrandname.this, "获取车型品牌数据为空.");
					return;
				}
				try{
					JSONObject jsObject = new JSONObject(MsgData);
					Boolean isError = jsObject.getBoolean("IsError");
					String statusMsg= "";
					
					if (isError) {
						statusMsg = "服务端返回车型品牌数据异常.";
					}
					else{
						JSONArray jsonArray = jsObject.getJSONArray("Data");
						if (jsonArray.length() > 0) {
							loadBrands(jsonArray);
							filterBrands("");
							return;
						}
						statusMsg = "获取车型品牌信息异常!";
					}
					ServiceUtils.showNoticeToast(queryBrandname.this,statusMsg);
				}
				catch (JSONException e) {
					DebugLog.log("MSG_GET_ORDER_INFO format Error.");
				}
			}
			catch (Exception me){
				DebugLog.log("MSG_GET_CAR_INFO error.");
			}
		}
	}

    /**
     * Rebuilds the cache as one blank CarBrand at index 0 followed by each parsed element; an
     * element that fails to parse is logged and skipped, so later brands move up one position.
     */
    private void loadBrands(JSONArray jsonArray) {
    	// blank entry at the top of the list
    	CarBrand cb = new CarBrand();
    	CacheRecordItem.globalBrandITEMS.clear();
    	CacheRecordItem.globalBrandITEMS.add(cb);
        for (int i = 0; i < jsonArray.length(); i++) {
        	try{
        	    JSONObject data = (JSONObject) jsonArray.opt(i);
        	    selectedBrand = JSONHelper.parseObject(data,CarBrand.class);
        	    CacheRecordItem.globalBrandITEMS.add(selectedBrand);
			}
        	catch (JSONException e) {
				DebugLog.log("Brand format err.");
			} 
        }      
    }

    /**
     * With an empty keyword it copies the whole cache; otherwise it keeps entries whose brandchar
     * or brandname contains the keyword. For example, "BM" keeps a brand named "BMW". Always
     * returns true.
     */
    private Boolean filterBrands(String keyword){
    	CacheRecordItem.tmpQueryBrandITEMS.clear();
    	selectedIndex = -1;
    	if (keyword.trim().length() == 0){
	       	for (int i = 0; i< CacheRecordItem.globalBrandITEMS.size(); i++){
	       		CacheRecordItem.tmpQueryBrandITEMS.add(CacheRecordItem.globalBrandITEMS.get(i));
	       	}
    	}
    	else{
	       	for (int i = 0; i< CacheRecordItem.globalBrandITEMS.size(); i++){
	       		if ((CacheRecordItem.globalBrandITEMS.get(i).getBrandchar().indexOf(keyword.trim()) != -1) || 
	       			(CacheRecordItem.globalBrandITEMS.get(i).getBrandname().indexOf(keyword.trim()) != -1)) {
	       			CacheRecordItem.tmpQueryBrandITEMS.add(CacheRecordItem.globalBrandITEMS.get(i));
	       		}
	       	}
    	}
    	// Makes the ListView reread getCount and redraw from the new filtered list.
    	brandAdapter.notifyDataSetChanged();
      	return true;
      }
    
    private static class BrandViewHolder{
    	TextView brandIdView;
    	TextView brandNameView;
    }
    
    /**
     * Reads CacheRecordItem.tmpQueryBrandITEMS directly. getItem and getItemId both return the
     * position itself, so callers look the brand up in that list.
     */
    class BrandAdapter extends BaseAdapter{
    	BrandAdapter(){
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

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			BrandViewHolder holder = null;
			// Inflates a row only when no recycled view is offered and caches its two TextViews in
			// the tag, so recycled rows skip findViewById.
			if (convertView == null){
				holder = new BrandViewHolder();
				convertView = LayoutInflater.from(queryBrandname.this).inflate(R.layout.activity_query_brandname_adapter, null);
				holder.brandIdView = (TextView) convertView.findViewById(R.id.brandid);
				holder.brandNameView = (TextView) convertView.findViewById(R.id.brandname);
				convertView.setTag(holder);
			}
			else{
				holder = (BrandViewHolder)convertView.getTag();
			}
			// Alternates row colours by position: even rows get tb1 and odd rows get tb2.
			if (position % 2 == 0){
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			}
			else{
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}

			holder.brandIdView.setText(CacheRecordItem.tmpQueryBrandITEMS.get(position).getId());
			holder.brandNameView.setText(CacheRecordItem.tmpQueryBrandITEMS.get(position).getBrandname());
			return convertView;
		}
    }
    
	/**
	 * onTouch receives every motion event, so the first event on the confirm view, usually the
	 * press, already finishes the activity; returning false leaves the event unconsumed.
	 */
	private View.OnTouchListener confirmTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View obj, MotionEvent event) {
			if (obj.getId() == R.id.confirm){
		    	Intent intent = new Intent();  
		    	Bundle bundle = new Bundle(); 
				if (selectedIndex != -1){
					// selectedIndex points into the filtered list; it stays valid because any
					// refilter resets it to -1.
					bundle.putString("brandid", CacheRecordItem.tmpQueryBrandITEMS.get(selectedIndex).getId().toString());
		        	bundle.putString("brandname", CacheRecordItem.tmpQueryBrandITEMS.get(selectedIndex).getBrandname().toString());
				}
				else{
					ServiceUtils.showNoticeToast(queryBrandname.this,"未选定品牌信息.");
				}
	    	    // With no selection the toast is shown and the activity still finishes with an
	    	    // empty bundle.
	    	    intent.putExtras(bundle);
	    	    queryBrandname.this.setResult(1071, intent);
	    	    queryBrandname.this.finish();
	    	}
			return false;
		}
	};
  
	private View.OnClickListener clearClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View obj) {
			// Setting empty text fires onTextChanged, which lists all brands again and hides this
			// button.
			if (obj.getId() == R.id.clear) brandNameEdit.setText("");
		}
	};
	
	@Override
	public void onBackPressed() {
		// Returns the same result code as Confirm, but always with empty extras, so the caller
		// cannot tell it apart from Confirm without a selection.
		Intent intent = new Intent();
		Bundle bundle = new Bundle(); 
		ServiceUtils.showNoticeToast(queryBrandname.this,"未选定品牌信息.");
	    intent.putExtras(bundle);
	    queryBrandname.this.setResult(1071, intent);
	    queryBrandname.this.finish();
	}	
}
