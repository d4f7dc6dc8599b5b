/*
 * Lets the user pick a zone and then a store for one service item. onCreate starts a background
 * request with code 1054 for zones, and RequestThread hands each response to the main-thread
 * handler, which dispatches it by code in handleResponse. The zone list feeds setupZones, and
 * selecting a zone requests its stores with code 1055, which fill the unit spinner through
 * applyUnitSelection. Confirm writes the chosen store id and text into the static
 * jdServiceRecordItem.serviceITEMS entry at the passed position. Back, cancel and confirm all
 * finish with result code 1053.
 */
package com.zy.Smartstore.order;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;

import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.ServiceUtils;

public class configOrderUnitActivity extends Activity
{
	public Spinner zoneSpinner;

	public Spinner unitSpinner;

	public jdServiceRecord serviceRecord;

	public TextView cancelView;
	public TextView confirmView;

	/**
	 * Both arrays start empty, so the adapters report zero rows until a response replaces them.
	 */
	public JSONArray zones = new JSONArray();
	public JSONArray units = new JSONArray();

	public UnitAdapter unitAdapter;

	/**
	 * Stays -1 when the intent carries no "position"; confirm then writes nothing and shows a
	 * notice instead.
	 */
	public Integer position = -1;

	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs
	 * there and handleResponse can update views.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			handleResponse(String.valueOf(msg.obj),msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * getItem returns the index, not the JSON entry, and each row keeps the zone id in R.id.num,
	 * which the selection listener reads back.
	 */
	public class ZoneAdapter extends BaseAdapter
	{
		public int getCount()
		{
			return zones.length();
		}
		public Object getItem(int arg0)
		{
			return arg0;
		}
		public long getItemId(int arg0)
		{
			return arg0;
		}
		public View getView(int arg0, View arg1, ViewGroup arg2)
		{
			// A new row is inflated on every call and the recycled view is ignored; inflation goes
			// through the application context, so it bypasses this activity's getResources
			// override.
			LayoutInflater lif = LayoutInflater.from(getApplicationContext());
			View row = lif.inflate(R.layout.layout_dropdown_select_adapter, null);

			TextView tvNum = (TextView) row.findViewById(R.id.num);
			TextView tvField = (TextView) row.findViewById(R.id.text);
			TextView tvFieldValue = (TextView) row.findViewById(R.id.value);

			JSONObject zoneinfo = (JSONObject) zones.opt(arg0);
			try
			{
				tvNum.setText(ServiceUtils.trimOrEmpty(zoneinfo.getString("id")));
				tvField.setText(ServiceUtils.trimOrEmpty(zoneinfo.getString("text")));
				tvFieldValue.setText(ServiceUtils.trimOrEmpty(zoneinfo.getString("value")));
			}
			catch(JSONException e)
			{
				DebugLog.log("Err.jdCarDispatch dropdown json format error.");
			}
			return row;
		}
	}
	
	public class UnitAdapter extends BaseAdapter
	{
		public int getCount()
		{
			return units.length();
		}
		public Object getItem(int arg0)
		{
			return arg0;
		}
		public long getItemId(int arg0)
		{
			return arg0;
		}
		public View getView(int arg0, View arg1, ViewGroup arg2)
		{
			LayoutInflater lif = LayoutInflater.from(getApplicationContext());
			View row = lif.inflate(R.layout.layout_dropdown_select_adapter, null);
	
			TextView tvNum = (TextView) row.findViewById(R.id.num);
			TextView tvField = (TextView) row.findViewById(R.id.text);
			TextView tvFieldValue = (TextView) row.findViewById(R.id.value);
		
			JSONObject zoneinfo = (JSONObject) units.opt(arg0);
			try
			{
				tvNum.setText(ServiceUtils.trimOrEmpty(zoneinfo.getString("id")));
				tvField.setText(ServiceUtils.trimOrEmpty(zoneinfo.getString("text")));
				tvFieldValue.setText(ServiceUtils.trimOrEmpty(zoneinfo.getString("value")));
			}
			catch(JSONException e)
			{
				DebugLog.log("Err.jdCarDispatch dropdown json format error.");
			}
			return row;
		}
	}

	public final void setupZones()
	{
		ZoneAdapter zoneAdapter =  new ZoneAdapter();
		this.zoneSpinner.setAdapter(zoneAdapter);

		unitAdapter = new UnitAdapter();
		this.unitSpinner.setAdapter(unitAdapter);

		zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
			{
				TextView zonecode = (TextView) v.findViewById(R.id.num);
				new RequestThread("/GetAssignStoreSelect.html", "&areaid=" + zonecode.getText().toString().trim(), 1055).start();
			}
			public void onNothingSelected(AdapterView<?> parent)
			{}
		});

		//select the configured zone.
		boolean matched = false;
		// The loop does not break, so when several zones carry the configured area id, the last
		// one stays selected.
		for(int i=0;i<zones.length();i++)
		{
			JSONObject zoneinfo = (JSONObject) zones.opt(i);
			try
			{
				if(zoneinfo.getString("id").trim().equals(ApiClient.getAreaCode()))
				{
					zoneSpinner.setSelection(i);
					matched = true;
				}
			}
			catch(JSONException e)
			{
			}
		}

		// Loads stores for the configured area only when a zone matched it above; otherwise the
		// listener loads the stores of the selected zone.
		if(matched)
			new RequestThread("/GetAssignStoreSelect.html", "&areaid=" + ApiClient.getAreaCode(), 1055).start();
	}

	@Override
	public Resources getResources()
	{
		// Applies to lookups made through this activity, not to the adapter rows inflated from the
		// application context.
		Resources res = DisplayScaler.scaleResources(super.getResources(), 1280);
		return res;
	}

	public class RequestThread extends Thread
	{
		public String url;
		public String params;
		public Integer code;

		public RequestThread(String url, String params, Integer code)
		{
			this.url = url;
			this.params = params;
			this.code = code;
		}

		public void run()
		{
			String response = "";
			// msg.what carries the request code so handleResponse knows which list the body
			// belongs to.
			Message msg = handler.obtainMessage();
			msg.what = code;
			try
			{
				response = ApiClient.sendRequest(this.url, this.params, "", this.code);
				msg.obj = response;
			}
			catch(MalformedURLException e)
			{
				// On this failure msg.obj stays null and the message is still sent.
				DebugLog.log("请求服务项目信息异常.");
			}

			handler.sendMessage(msg);
			super.run();
		}
	}

	// 1054: zone list, 1055: store list of the selected zone
	public final void handleResponse(String resp,Integer code)
	{
		// Only a truly empty body reaches this branch; a null obj arrives as the four-character
		// text "null" from String.valueOf and is caught by the length <= 10 checks below instead.
		if(resp.length()==0)
		{
			ServiceUtils.showNoticeToast(this, DebugLog.errorMessage(code));
			return;
		}

		switch (code)
		{
			case 1054:
				try
				{
					DebugLog.log("区域数据 response=[" + resp + "]");
					// Bodies of ten characters or fewer are treated as failures, so "null" (4) and
					// "[]" (2) both show the notice.
					if(resp.length()<=10)
						ServiceUtils.showNoticeToast(this, "区域数据获取异常.");
					else
					{
						zones = new JSONArray(resp);
						if(zones.length() >0)
							setupZones();
					}
				}
				catch(JSONException e)
				{
					ServiceUtils.showNoticeToast(this, "区域数据获取异常.");
				}
				break;
				
			case 1055:
				try
				{
					DebugLog.log("门店数据 response=[" + resp + "]");
					// A short or unparsable store list clears the spinner and marks confirm not
					// clickable, so a previous zone's stores cannot be kept by mistake.
					if(resp.length()<=10)
					{
						ServiceUtils.showNoticeToast(this, "门店数据获取异常.");
						units = new JSONArray();
						unitAdapter.notifyDataSetChanged();
						confirmView.setClickable(false);
					}
					else
					{
						units = new JSONArray(resp);

						if(units.length()>0)
							applyUnitSelection();
					}
				}
				catch(JSONException e)
				{
					ServiceUtils.showNoticeToast(this, "门店数据获取异常.");
					units = new JSONArray();
					unitAdapter.notifyDataSetChanged();
					confirmView.setClickable(false);
				}

				break;
		}
	}
	
	/**
	 * Runs only after a non-empty store list has been parsed; it re-enables confirm, redraws the
	 * spinner and preselects the row whose id equals ApiClient.storeCode.
	 */
	public final void applyUnitSelection()
	{
		confirmView.setClickable(true);
		unitAdapter.notifyDataSetChanged();

		for(int i=0;i<units.length();i++)
		{
			JSONObject unitinfo = (JSONObject) units.opt(i);
			
			try
			{
				if(unitinfo.getString("id").trim().equals(ApiClient.storeCode.toString().trim()))
					unitSpinner.setSelection(i);
			}
			catch(JSONException e)
			{}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		Intent itCancel = new Intent();
		// Uses the same result code as cancel and confirm, so the caller cannot tell these exits
		// apart by code alone.
		this.setResult(1053, itCancel);
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.re_config_unit_activity);

		zoneSpinner = (Spinner) findViewById(R.id.spZone);
		unitSpinner = (Spinner) findViewById(R.id.spUnit);

		cancelView = (TextView) findViewById(R.id.cancel);
		confirmView = (TextView) findViewById(R.id.confirm);

		Intent intent = getIntent();

		serviceRecord = (jdServiceRecord) intent.getSerializableExtra("ServiceRecord");
		position = intent.getIntExtra("position", -1);

		cancelView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				// Reacts to any touch event, so the first contact already finishes the activity.
				Intent intent = new Intent();
				setResult(1053, intent);
				finish();
				return false;
			}
		});

		confirmView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				// Consuming every event except ACTION_UP keeps the gesture directed at this view,
				// so the store is saved only once, on release.
				if(event.getAction()!=MotionEvent.ACTION_UP)
					return true;
				if(position!=-1 && units.length()>0)
				{
					// The spinner's selected row index is used directly as the index into units,
					// since both adapters map row i to array entry i.
					JSONObject unitinfo = (JSONObject) units.opt(unitSpinner.getSelectedItemPosition());

					try
					{
						jdServiceRecordItem.serviceITEMS.get(position).setStorecode(unitinfo.getString("id"));
						jdServiceRecordItem.serviceITEMS.get(position).setStorename(unitinfo.getString("text"));
					}
					catch (JSONException e)
					{}
				}
				else
					ServiceUtils.showNoticeToast(configOrderUnitActivity.this, "门店数据获取异常,请确认网络连接状态是否异常.");

				Intent intent = new Intent();
				setResult(1053, intent);
				finish();

				return false;
			}
		});

		// Starts the chain: zones load first, and the store requests follow from setupZones and
		// the zone listener.
		new RequestThread("/GetStoreArea.html", "", 1054).start();
	}
}
