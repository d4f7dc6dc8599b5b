/*
 * Lets the user pick a car series of the brand whose id arrives in the "Brandid" extra and returns
 * the choice to the caller. Each opening starts a background request for that brand's series, and
 * the Handler passes the response to dispatchResponse on the UI thread. loadSeries replaces the
 * shared series list, and filterSeries copies matching entries into a second shared list that
 * SeriesAdapter renders. Every resource lookup goes through a getResources override that passes
 * the resources through DisplayScaler.scale with 1280. Confirm and Back finish with result code
 * 1083, and only Confirm with a chosen row adds seriesid and seriesname.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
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
import com.zy.record.AddressRecordItem;
import com.zy.record.SeriesData;

import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityBootstrap;
import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.ServiceUtils;

public class querySeriesname extends Activity {
	private EditText seriesNameEdit;
	private Button clearButton;
	private TextView confirmView;
	private ListView seriesList;
	private SeriesAdapter seriesAdapter;
	/**
	 * Holds the last series parsed by loadSeries, not the row the user picked.
	 */
	private SeriesData selectedSeries;
	
	private long lastTime = 0;
	/**
	 * Position in AddressRecordItem.tmpSeriesITEMS, where -1 means nothing is chosen; each
	 * filterSeries call sets it back to -1.
	 */
	private Integer selectedIndex = -1;
	private String brandId = "";
	
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityBootstrap.init(querySeriesname.this);
		setContentView(R.layout.activity_query_seriesname);
		// If the extra is absent this is null, and the concatenation below sends "&brandid=null".
		brandId = this.getIntent().getStringExtra("Brandid");
		selectedIndex = -1;
		clearButton = (Button)findViewById(R.id.clear);
		seriesNameEdit = (EditText)findViewById(R.id.seriesname);
		confirmView = (TextView)findViewById(R.id.confirm);
		seriesList = (ListView)findViewById(R.id.datalist);
	 	TextWatcher textWatcher = new TextWatcher(){
		  
			@Override
			public void afterTextChanged(Editable s) {
			}

			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The untrimmed length decides the button, so a lone space shows it while the
				// trimmed keyword is empty and every series is listed.
				if (seriesNameEdit.getText().toString().length() > 0) {
					seriesNameEdit.setCursorVisible(true);
					// Upper-casing plus case-sensitive indexOf means typing "a4" searches for
					// "A4".
					filterSeries(seriesNameEdit.getText().toString().trim().toUpperCase());
					clearButton.setVisibility(View.VISIBLE);
				} else {
					filterSeries("");
					clearButton.setVisibility(View.GONE);
				}
			}
		};
		seriesNameEdit.addTextChangedListener(textWatcher);
		clearButton.setOnClickListener(clearClickListener);
		confirmView.setOnTouchListener(confirmTouchListener);
		
		Drawable drawable=getResources().getDrawable(R.drawable.listview_selector);
		seriesAdapter = new SeriesAdapter();
		seriesList.setAdapter(seriesAdapter);
		seriesList.setSelector(drawable);	
		seriesList.setOnItemClickListener(
				new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
						selectedIndex = position;
					}
				}
			);
		// The series list is fetched on every opening, with no cache check. The filterSeries call
		// below first shows whatever AddressRecordItem.SeriesITEMS still holds from an earlier
		// brand until the response arrives and refilters.
		SeriesRequestThread seriesRequestThread = new SeriesRequestThread("/getCarSeries.html", "&brandid=" + brandId, 1060);
		seriesRequestThread.start();
		filterSeries("");
		
	  }
	
	/**
	 * Covers every getResources call in this activity, including the selector drawable and the row
	 * colours in SeriesAdapter.
	 */
	@Override
	public Resources getResources() {
		return DisplayScaler.scale(super.getResources(), 1280);
	}
	
	/**
	 * Runs the blocking request off the UI thread; the second constructor argument carries the
	 * brand id as post parameters.
	 */
	private class SeriesRequestThread extends Thread{
		String postParams;
		String requestPath;
		Integer requestCode = 0;
		SeriesRequestThread(String RelativeUrlPath, String acceptOrderNo, Integer requestStyle){
			postParams = acceptOrderNo;
			requestPath = RelativeUrlPath;
			requestCode = requestStyle;
		}
		
		@Override
		public void run(){
			Message msg = handler.obtainMessage();
			msg.what = requestCode;
			try{
				// If MalformedURLException is thrown, obj stays null and dispatchResponse receives
				// the four-character "null", which takes the empty-data toast path.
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
	 * Built on the UI thread with the activity, so responses are handled where views and the
	 * shared lists may be changed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			querySeriesname.this.dispatchResponse(String.valueOf(msg.obj).trim(), msg.what);
			super.handleMessage(msg);
		}
	};
  	
	/**
	 * Handles only request code 1060. It needs a JSON object with IsError and a Data array; 10
	 * characters or fewer count as empty, and JSON errors are only logged.
	 */
	private void dispatchResponse(String MsgData, int requestCode){
		if (MsgData.length() == 0) return;
		if (requestCode == 1060){
			try{
				DebugLog.log("已有订单信息 response=[" + MsgData + "]");
				if (MsgData.length() <= 10){
					ServiceUtils.showNoticeToast(querySeriesname.this, "获取车系数据为空.");
					return;
				}
				try{
					JSONObject jsObject = new JSONObject(MsgData);
					Boolean isError = jsObject.getBoolean("IsError");
					String statusMsg= "";
					
					if (isError) {
						statusMsg = "服务端返回车系数据异常.";
					}
					else{
						JSONArray jsonArray = jsObject.getJSONArray("Data");
						if (jsonArray.length() > 0) {
							loadSeries(jsonArray);
							filterSeries("");
							return;
						}
						statusMsg = "获取车系信息异常!";
					}
					ServiceUtils.showNoticeToast(querySeriesname.this,statusMsg);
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
     * Replaces the shared list with a blank SeriesData at index 0 and then each parsed element; an
     * element that fails to parse is skipped, so the following series shift up by one.
     */
    private void loadSeries(JSONArray jsonArray) {
    	// blank entry at the top of the list
    	SeriesData cb = new SeriesData();
    	AddressRecordItem.SeriesITEMS.clear();
    	AddressRecordItem.SeriesITEMS.add(cb);
        for (int i = 0; i < jsonArray.length(); i++) {
        	try{
        	    JSONObject data = (JSONObject) jsonArray.opt(i);
        	    selectedSeries = JSONHelper.parseObject(data,SeriesData.class);
        	    AddressRecordItem.SeriesITEMS.add(selectedSeries);
			}
        	catch (JSONException e) {
				DebugLog.log("series format err.");
			} 
        }      
    }

    /**
     * An empty keyword copies every series; otherwise only series whose name contains the keyword
     * are kept, so "A4" keeps "A4 Avant". Always returns true.
     */
    private Boolean filterSeries(String keyword){
    	AddressRecordItem.tmpSeriesITEMS.clear();
    	selectedIndex = -1;
    	if (keyword.trim().length() == 0){
	       	for (int i = 0; i< AddressRecordItem.SeriesITEMS.size(); i++){
	       		AddressRecordItem.tmpSeriesITEMS.add(AddressRecordItem.SeriesITEMS.get(i));
	       	}
    	}
    	else{
	       	for (int i = 0; i< AddressRecordItem.SeriesITEMS.size(); i++){
	       		if ((AddressRecordItem.SeriesITEMS.get(i).getSeriesname().indexOf(keyword.trim()) != -1) || 
	       				(AddressRecordItem.SeriesITEMS.get(i).getSeriesname().indexOf(keyword.trim()) != -1)) {
	       			AddressRecordItem.tmpSeriesITEMS.add(AddressRecordItem.SeriesITEMS.get(i));
	       		}
	       	}
    	}
    	// Tells the ListView to recount and redraw from AddressRecordItem.tmpSeriesITEMS.
    	seriesAdapter.notifyDataSetChanged();
      	return true;
      }
    
    private static class SeriesViewHolder{
    	TextView idView;
    	TextView seriesNameView;
    }
    
    /**
     * Reads AddressRecordItem.tmpSeriesITEMS directly; getItem and getItemId return the position,
     * so the series is looked up in that list by index.
     */
    class SeriesAdapter extends BaseAdapter{
    	SeriesAdapter(){
    	}
	  	
		@Override
		public int getCount() {
			return AddressRecordItem.tmpSeriesITEMS.size();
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
			SeriesViewHolder holder = null;
			// A row is inflated only without a recycled view; the holder in the tag keeps the two
			// TextViews so recycled rows skip findViewById.
			if (convertView == null){
				holder = new SeriesViewHolder();
				convertView = LayoutInflater.from(querySeriesname.this).inflate(R.layout.kq_series_select, null);
				holder.idView = (TextView) convertView.findViewById(R.id.tid);
				holder.seriesNameView = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			}
			else{
				holder = (SeriesViewHolder)convertView.getTag();
			}
			// Even positions use tb1 and odd positions tb2, both read through the scaled
			// resources.
			if (position % 2 == 0){
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			}
			else{
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}

			holder.idView.setText(ServiceUtils.trimOrEmpty(AddressRecordItem.tmpSeriesITEMS.get(position).getId()));
			holder.seriesNameView.setText(ServiceUtils.trimOrEmpty(AddressRecordItem.tmpSeriesITEMS.get(position).getSeriesname().trim()));
			return convertView;
		}
    }
    
	/**
	 * Fires on the first motion event that reaches the confirm view and finishes at once;
	 * returning false leaves the event unconsumed.
	 */
	private View.OnTouchListener confirmTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View obj, MotionEvent event) {
			if (obj.getId() == R.id.confirm){
		    	Intent intent = new Intent();  
		    	Bundle bundle = new Bundle(); 
				// Valid because selectedIndex is either -1 or a position set after the most recent
				// refilter.
				if (selectedIndex != -1){
					DebugLog.log("==============id=[" + AddressRecordItem.tmpSeriesITEMS.get(selectedIndex).getId() + "]===============");
					bundle.putString("seriesid", AddressRecordItem.tmpSeriesITEMS.get(selectedIndex).getId().toString());
		        	bundle.putString("seriesname", AddressRecordItem.tmpSeriesITEMS.get(selectedIndex).getSeriesname().toString());
				}
				else{
					ServiceUtils.showNoticeToast(querySeriesname.this,"未选定品牌信息.");
				}
	    	    // Without a selection the activity still finishes, returning an empty bundle with
	    	    // result code 1083.
	    	    intent.putExtras(bundle);
	    	    querySeriesname.this.setResult(1083, intent);
	    	    querySeriesname.this.finish();
	    	}
			return false;
		}
	};
  
	private View.OnClickListener clearClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View obj) {
			// Clearing the text fires onTextChanged, which lists every series again and hides this
			// button.
			if (obj.getId() == R.id.clear) seriesNameEdit.setText("");
		}
	};
	
	@Override
	public void onBackPressed() {
		// Always returns result code 1083 with empty extras, the same as Confirm without a
		// selection.
		Intent intent = new Intent();
		Bundle bundle = new Bundle(); 
		ServiceUtils.showNoticeToast(querySeriesname.this,"未选定车系信息.");
	    intent.putExtras(bundle);
	    querySeriesname.this.setResult(1083, intent);
	    querySeriesname.this.finish();
	}	
}
