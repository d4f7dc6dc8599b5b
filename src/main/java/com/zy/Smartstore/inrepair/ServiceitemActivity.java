/*
 * Shows the special services offered for the current area and the vehicle price type passed in,
 * and returns the one the user taps. onCreate reads the ismritem and mrpricetype extras, clears
 * the shared jdServiceRecordItem.subServiceITEMS list and starts ServiceRequestThread, which
 * fetches /getSpecialService.html off the UI thread and posts the reply to handler. handleResponse
 * parses the JSON array into ItemRecord entries in that shared list, and ServiceAdapter draws them
 * as a grid. Tapping a service name returns its id, name and sale price under result code 1006;
 * the back button returns an empty id and name with price "0" under the same code.
 */
package com.zy.Smartstore.inrepair;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.adapter.JSONHelper;
import com.zy.record.ItemRecord;
import com.zy.record.jdServiceRecordItem;

import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.ErrorLogger;
import unnamed.ServiceUtils;

public class ServiceitemActivity extends Activity {

	/**
	 * Every resource lookup made through this activity, including the colors and drawables set in
	 * ServiceAdapter, passes through DisplayScaler.scale with 1280.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		res = DisplayScaler.scale(res, 1280);
		return res;
	}
	
	public ServiceAdapter serviceAdapter;
	public GridView serviceGrid;
	public TextView titleView;
	
	public JSONArray serviceArray = new JSONArray();
	public Boolean isMrItem = false;//是否是维保项
	public int mrPriceType = 0;//维保项价格类型
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serviceitem);
		
		Intent intent = getIntent();
		isMrItem = intent.getBooleanExtra("ismritem", false);
		mrPriceType = intent.getIntExtra("mrpricetype", 0);
		
		serviceGrid = (GridView) findViewById(R.id.serviceList);
		titleView = (TextView) findViewById(R.id.main_title);
		// The title shows the price type as text from ServiceUtils.describeVehicleType. The same
		// mrpricetype number is sent below as carpricetype.
		titleView.setText("服务项目-" + ServiceUtils.describeVehicleType(mrPriceType));
		
		// The list is shared static state, so it is cleared before the adapter is attached;
		// otherwise items from an earlier visit would show.
		jdServiceRecordItem.subServiceITEMS.clear();
		serviceAdapter = new ServiceAdapter();
		serviceGrid.setAdapter(serviceAdapter);
		
		//取得服务项目
		ServiceRequestThread requestThread = new ServiceRequestThread("/getSpecialService.html", "&areaid=" + ApiClient.areaCode + "&servicetype=1&carpricetype="+mrPriceType, 1015);
		// The query asks for servicetype 1 in ApiClient.areaCode at this price type; for price
		// type 2 the parameters end with "&servicetype=1&carpricetype=2". The reply returns
		// through handler with code 1015.
		requestThread.start();
	}
	
	/**
	 * Back counts as a cancel. The caller gets result code 1006, the same code a pick uses, so
	 * only the empty serviceid and servicename and the price "0" mark it.
	 */
	@Override
	public void onBackPressed() {
		// 取消直接返回
	  	Intent take = new Intent();
	  	Bundle b = new Bundle();
	  	b.putString("serviceid", "");
	  	b.putString("servicename", "");
	  	b.putString("saleprice", "0");
	  	take.putExtras(b);
		setResult(1006, take);
		finish();
	}
	

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips findViewById.
     */
    public static class ViewHolder {  
    	public TextView numView;
    	public TextView nameView;
    	public TextView valueView;
    	public TextView sceneView;
    	public ImageView detailIcon;
    	public ImageView vipIcon;


       }  
	/**
	 * 服务项目
	 */
	public class ServiceAdapter extends BaseAdapter{
		/**
		 * Reads subServiceITEMS directly from the shared list, so getCount and getView follow
		 * whatever handleResponse last stored there.
		 */
		public ServiceAdapter() {}

		@Override
		public int getCount() {
			return jdServiceRecordItem.subServiceITEMS.size();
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
			ViewHolder holder;  
			// Rows are recycled, so every field below, including the VIP icon and the colors, is
			// set on each call. Otherwise a reused row would keep the previous item's look.
			if (convertView == null) {  
				holder = new ViewHolder();  
				convertView = LayoutInflater.from(ServiceitemActivity.this).inflate(R.layout.layout_subservice_adapter, null);
				holder.numView = (TextView) convertView.findViewById(R.id.num);
				holder.vipIcon = (ImageView) convertView.findViewById(R.id.isvip);
				holder.nameView = (TextView) convertView.findViewById(R.id.text);
				holder.valueView = (TextView) convertView.findViewById(R.id.value);
				holder.detailIcon = (ImageView) convertView.findViewById(R.id.detail);
				holder.sceneView = (TextView) convertView.findViewById(R.id.appscene);
				convertView.setTag(holder);  
			} else {holder = (ViewHolder) convertView.getTag();}  

    		// A new listener is attached on each bind so that it captures the current position
    		// rather than the one the recycled row first showed. Only the name text is tappable.
    		holder.nameView.setOnClickListener(new View.OnClickListener() {
        	      @Override
        	      public void onClick(View v) {
        	        try {
        				// 取当前值
        			  	Intent take = new Intent();
        			  	Bundle b = new Bundle();
        			  	b.putString("serviceid", ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getId()));
        			  	b.putString("servicename", ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getText()));
        			  	b.putString("saleprice", ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getSaleprice()));
        			  	take.putExtras(b);
        		
        				setResult(1006, take);
        				finish();


        	        } catch (Exception e) {
        				ErrorLogger.log("NTS1", Log.getStackTraceString(e));
        	        }
        	      }
        	    });
    		convertView.setBackgroundColor(getResources().getColor(R.color.nts_backgroup));
    		// Isvip values "1", "2" and "3" each pick their own icon. Anything else, including
    		// blank, gets the fallback icon, which also replaces any icon left on a recycled row.
    		if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getIsvip()).equals("1")) {
    			holder.vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.ruby24));
    		}else if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getIsvip()).equals("2")) {
    			holder.vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.month24));
    		}else if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getIsvip()).equals("3")) {
    			holder.vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.ci24));
    		}else {
    			holder.vipIcon.setImageDrawable(getResources().getDrawable(R.drawable.runo24));
    		}
    		String _text = ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getText());
    		// The price is appended unless it is exactly "0". Text "A" with saleprice "25" shows
    		// "A(25)元", while "0.00" does not equal "0" and is still shown.
    		if (!ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getSaleprice()).equals("0")) {
    			_text = _text + "(" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getSaleprice()) + ")元";
    		}
    		holder.numView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getId()));
    		holder.nameView.setText(_text);
    		holder.nameView.setTextColor(getResources().getColor(R.color.black));

    		holder.valueView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getValue()));
    		holder.sceneView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(position).getHaschildren()));
			
			return convertView;
		}
	}
	
    public class ServiceRequestThread extends Thread {
    	public String params;
    	public String url;
    	public Integer requestCode;
    	public ServiceRequestThread(String Url, String RequestParams, Integer RequestCode) {
    		url = Url;
    		params = RequestParams;
    		requestCode = RequestCode;
    	}
    	@Override
    	public void run() {
    		Message m = handler.obtainMessage();
    		m.what = requestCode;
    		try {
    			// A MalformedURLException leaves m.obj null. The message is still sent, and the
    			// handler then sees the text "null".
    			String response = ApiClient.sendRequest(url, params, "", requestCode);
    			m.obj = response;
    		} catch (MalformedURLException e) {
    		}
    		
    		handler.sendMessage(m);
    		super.run();
    	}
    }

    /**
     * This handler is bound to the main thread's looper because the activity is created there, so
     * parsing and notifyDataSetChanged run on the UI thread.
     */
    public Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {

			int requestCode = msg.what;
			String response = String.valueOf(msg.obj).trim();
			handleResponse(response, requestCode);
    		super.handleMessage(msg);
    	}
    };

    public final void handleResponse(String response, int requestCode) {
		if( 0 == response.length() ) {
			ServiceUtils.showNoticeToast(ServiceitemActivity.this, DebugLog.errorMessage(requestCode));
			return;
		}

    	switch( requestCode ) {
        case 1015 :	/** 服务项目 **/ 
			try {
				DebugLog.log("项目列表 response=[" + response + "]");
	    		// An empty array "[]" is only two characters, so it ends here with the
	    		// incomplete-data notice and never reaches the parse. The text "null" from a
	    		// failed request ends here too.
	    		if( 10 >= response.length() ) {
	    			ServiceUtils.showNoticeToast(ServiceitemActivity.this, "服务项目列表数据不完整.");
	    			return;
	    		}
				try {
					/** 查询结果 **/
					serviceArray = new JSONArray(response);
					if (serviceArray.length()>0) {
						jdServiceRecordItem.subServiceITEMS.clear();

						for (int i=0; i<serviceArray.length(); i++) {
							// Each element is mapped by JSONHelper onto an ItemRecord and kept in
							// server order.
							ItemRecord s = JSONHelper.parseObject((JSONObject)serviceArray.opt(i), ItemRecord.class);
							jdServiceRecordItem.subServiceITEMS.add(s);
						}
						
						serviceAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					ErrorLogger.log("NTS1", Log.getStackTraceString(e));
				}
			} catch (Exception e) {
	        }    		
    		break;
    	}
    }
}
