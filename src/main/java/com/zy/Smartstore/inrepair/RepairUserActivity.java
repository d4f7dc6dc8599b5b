/*
 * Lets the user pick repair staff, grouped by team, and returns the picks to the caller. onCreate
 * clears the shared selection list, attaches GroupAdapter and starts RequestThread, which fetches
 * /getRepairUserInfo.html off the UI thread and posts the reply to handler. handleResponse checks
 * the reply, and parseEmployeeData fills the shared temporary team and user lists in xmRecordItem
 * before refreshing the list. Each team row builds a UserAdapter over that team's users, and
 * checkbox clicks update xmRecordItem.userITEMS. Leaving through the close view or the back button
 * runs buildSelection and returns comma-joined names and ids, plus the first pick's team, under
 * result code 1044.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.adapter.JSONHelper;
import com.zy.record.xmGroupRecord;
import com.zy.record.xmRecordItem;
import com.zy.record.xmUserRecord;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.ErrorLogger;
import unnamed.ServiceUtils;

//施工人员选择
public class RepairUserActivity extends Activity {

	/**
	 * Every resource lookup made through this activity passes through DisplayScaler.scale with a
	 * value of 1280 before use.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
        res = DisplayScaler.scale(res, 1280);
		return res;
	}
	
	public GroupAdapter groupAdapter;
	public ListView groupListView;
	public TextView closeView;
	public JSONArray groupArray ; //项目组
	public JSONArray empsArray; //所有员工
	
	/**
	 * These fields hold the selection results sent back to the caller, and buildSelection appends
	 * to them. When nothing is picked they keep these defaults, so empgroupid comes back as "0".
	 */
	public	String empNames = "";
	public String empIds = "";
	public String empGroup = "";
	public String empGroupId = "0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_emp_user_info);
		closeView = (TextView) findViewById(R.id.close);
		groupListView = (ListView) findViewById(R.id.groupListview);
		closeView.setOnTouchListener(new View.OnTouchListener() {
			
			// Touching the close view returns the current picks exactly as the back button does,
			// with result code 1044. Returning false leaves the touch unconsumed.
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				buildSelection();
				
			  	Intent take = new Intent();
			  	Bundle b = new Bundle();
			  	b.putString("empnames", empNames);
			  	b.putString("empids", empIds);
			  	b.putString("empgroup", empGroup);
			  	b.putString("empgroupid", empGroupId);
			  	take.putExtras(b);
				
				setResult(1044, take);
				finish();
				return false;
			}
		});
		
		// The selection list is shared static state, so it is emptied before any row can be
		// checked. Each checkbox click then adds or removes through xmRecordItem.addUserItems.
		xmRecordItem.userITEMS.clear();
		groupAdapter = new GroupAdapter();
		groupListView.setAdapter(groupAdapter);
		
		//取得所有员工
		RequestThread requestThread = new RequestThread("/getRepairUserInfo.html", "", 1044);
		// The network call runs on RequestThread. Its reply comes back through handler on the UI
		// thread, tagged with request code 1044, which handleResponse switches on.
		requestThread.start();
	}
	
	/**
	 * 项目组
	 */
	public class GroupAdapter extends BaseAdapter{
		/**
		 * Draws one row per team in tmpGroupITEMS, each row holding a label and a grid of that
		 * team's users.
		 */
		public GroupAdapter() {}
		@Override
		public int getCount() {
			return xmRecordItem.tmpGroupITEMS.size();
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
			// A fresh row is inflated on every call, so convertView is never reused and each call
			// builds a new UserAdapter for that team.
			convertView =  LayoutInflater.from(RepairUserActivity.this).inflate(R.layout.display_emp_group_info_adapter, null);
    		TextView groupName = (TextView) convertView.findViewById(R.id.ItemName);
    		GridView grid = (GridView) convertView.findViewById(R.id.userGridview);

    		groupName.setText(ServiceUtils.trimOrEmpty(xmRecordItem.tmpGroupITEMS.get(position).getOrgname()));
    		// A team with a blank name gets only its label; its grid gets no adapter and shows no
    		// users.
    		if (ServiceUtils.trimOrEmpty(xmRecordItem.tmpGroupITEMS.get(position).getOrgname()).length()>0) {//不能为空
    			
    			//处理技工显示高度
    			int _counter = 0;
    			for (int ui=0; ui< xmRecordItem.tmpUserITEMS.size(); ui++) {
    				if (xmRecordItem.tmpUserITEMS.get(ui).getOrgname().trim().equals(xmRecordItem.tmpGroupITEMS.get(position).getOrgname().trim())) {
    					_counter++;
    				}
    			}
    			// The label is stretched to match the grid, taking six users per grid row. The
    			// member count is rounded up to whole rows, and each row gets
    			// (int)(ApiClient.scale*40) pixels. For example, 7 members give 7/6=1 with 7%6=1,
    			// so two rows; 12 members give exactly two rows; 0 members give height 0.
    			int _value =_counter/(6);
    			
    			groupName.setHeight(((_counter%6!=0)?_value+1:_value)*(int)(ApiClient.scale*40));
    			
    			
        		UserAdapter userAdapter = new UserAdapter(ServiceUtils.trimOrEmpty(xmRecordItem.tmpGroupITEMS.get(position).getOrgname()));
        		grid.setAdapter(userAdapter);
    		}
    		
			return convertView;
		}
	}
	
	/**
	 * 员工
	 */
	public class UserAdapter extends BaseAdapter{
		public List<xmUserRecord> users = new ArrayList<xmUserRecord>();
		
		/**
		 * Copies, in list order, the users from tmpUserITEMS whose trimmed orgname equals the
		 * trimmed team name, so names that differ only by surrounding spaces still match.
		 */
		public UserAdapter(String groupName) {
			for (int i=0; i< xmRecordItem.tmpUserITEMS.size(); i++) {
				if (xmRecordItem.tmpUserITEMS.get(i).getOrgname().trim().equals(groupName.trim())) {
					this.users.add(xmRecordItem.tmpUserITEMS.get(i));
				}
			}
		}

		@Override
		public int getCount() {
			return users.size();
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
			convertView =  LayoutInflater.from(RepairUserActivity.this).inflate(R.layout.display_emp_user_info_adapter, null);
			final CheckBox check = (CheckBox) convertView.findViewById(R.id.cb);
    		TextView empName = (TextView) convertView.findViewById(R.id.empname);
    		
    		final int _location = position;
    		// The checked state comes from the shared selection, looked up by empno, so a row
    		// rebuilt after scrolling shows the pick made earlier.
    		check.setChecked(xmRecordItem.isExistUserITEMS(users.get(position).getEmpno()));
    		
    		check.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
					// By the time onClick runs the checkbox has already toggled, so isChecked()
					// gives the new state that addUserItems receives. _location is the final copy
					// of position that the listener needs.
					xmRecordItem.addUserItems(((xmUserRecord)users.get(_location)), check.isChecked());
    			}
    		});
    		empName.setText(ServiceUtils.trimOrEmpty(users.get(position).getRealname()));
			return convertView;
		}
	}
	
	/**
	 * Joins the picks in userITEMS order: ids and real names are comma-separated, and the team
	 * name and group id come from the first pick only. For picks (id 5, A) and (id 9, B) the
	 * result is empIds "5,9" and empNames "A,B". The loop appends to the current field values.
	 */
	public final void buildSelection() {
		boolean _isFirst = false;
		for (int i=0; i<xmRecordItem.userITEMS.size(); i++) {
			if (_isFirst) {
				empNames = empNames + ",";
				empIds = empIds + ",";
			}
			empIds = empIds + xmRecordItem.userITEMS.get(i).getId();
			empNames = empNames + xmRecordItem.userITEMS.get(i).getRealname();
			if (i==0) {
				empGroup = xmRecordItem.userITEMS.get(i).getOrgname();
				empGroupId = xmRecordItem.userITEMS.get(i).getGroupid();
			}
			_isFirst = true;
		}
	}
	
	/**
	 * This handler is created as a field while the activity is built on the main thread, so
	 * handleResponse and the adapter refresh run on the UI thread. A null msg.obj becomes the
	 * four-character text "null".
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
		// An empty reply shows the error text that DebugLog gives for this request code, then
		// stops.
		if( 0 == response.length() ) {
			ServiceUtils.showNoticeToast(RepairUserActivity.this, DebugLog.errorMessage(requestCode));
			return;
		}

    	switch( requestCode ) {
    	case 1044 :	/** 门店施工人员 **/ 
			try {
				DebugLog.log("门店施工人员 response=[" + response + "]");
	    		// Replies of ten characters or fewer are treated as carrying no staff data. The
	    		// text "null", produced when RequestThread got no response, ends here.
	    		if( 10 >= response.length() ) {
	    			ServiceUtils.showNoticeToast(RepairUserActivity.this, "未获取到门店施工人员信息.");
	    			return;
	    		}
				try {
					JSONObject obj = new JSONObject(response);
					/** 查询结果 **/
					if (false == obj.getBoolean("IsError")) {
		    			JSONObject _o = obj.getJSONObject("Data");

		    			parseEmployeeData(_o);

					} else {
						ServiceUtils.showNoticeToast(RepairUserActivity.this, "未获取到门店施工人员信息.");
						return;
					}
				} catch (JSONException e) {
					ErrorLogger.log("NTS1", Log.getStackTraceString(e));
				}
			} catch (Exception e) {
	        }    		
    		break;
    	}
    }


    /**
     * 处理派工信息
     * @param _jo
     */
    public void parseEmployeeData(JSONObject _jo) {
		// Both temporary lists are cleared first, so a repeated reply replaces earlier data
		// instead of adding to it. A missing key simply leaves that list empty.
		xmRecordItem.tmpGroupITEMS.clear();
		xmRecordItem.tmpUserITEMS.clear();

    	try {

    		if (_jo.has("allrepairgroup")) {
    			groupArray = _jo.getJSONArray("allrepairgroup");

        		for (int i=0; i<groupArray.length(); i++) {
    				// Each element is mapped by JSONHelper onto an xmGroupRecord, and teams are
    				// kept in server order.
    				xmGroupRecord item = JSONHelper.parseObject((JSONObject)groupArray.opt(i), xmGroupRecord.class);
    				xmRecordItem.tmpGroupITEMS.add(item);
				}
    		}

    		if (_jo.has("emps")) {
    			empsArray = _jo.getJSONArray("emps");

        		for (int ui=0; ui<empsArray.length(); ui++) {
    				xmUserRecord item = JSONHelper.parseObject((JSONObject)empsArray.opt(ui), xmUserRecord.class);
        			xmRecordItem.addTmpUserItems(item);
    			}
    		}

    		// Refreshing the team list calls getView again, which rebuilds each row's UserAdapter
    		// from the new user list.
    		groupAdapter.notifyDataSetChanged();
    	} catch (JSONException e) {
    		DebugLog.log("RepairUserActivity items error.");
    	}
   	}

	@Override
	public void onBackPressed() {
		buildSelection();
		
	  	Intent take = new Intent();
	  	Bundle b = new Bundle();
	  	b.putString("empnames", empNames);
	  	b.putString("empids", empIds);
	  	b.putString("empgroup", empGroup);
	  	b.putString("empgroupid", empGroupId);
	  	take.putExtras(b);
		
		setResult(1044, take);
		finish();
	}
	
    public class RequestThread extends Thread {
    	public String params;
    	public String url;
    	public Integer requestCode;
    	public RequestThread(String Url, String RequestParams, Integer RequestCode) {
    		url = Url;
    		params = RequestParams;
    		requestCode = RequestCode;
    	}
    	@Override
    	public void run() {
    		Message m = handler.obtainMessage();
    		m.what = requestCode;
    		try {
    			// If sendRequest throws MalformedURLException, m.obj stays null. The message is
    			// still sent, so the handler still hears back for this request code.
    			String response = ApiClient.sendRequest(url, params, "", requestCode);
    			m.obj = response;
    		} catch (MalformedURLException e) {
    		}
    		
    		handler.sendMessage(m);
    		super.run();
    	}
    }

}
