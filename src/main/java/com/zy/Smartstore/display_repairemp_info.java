/*
 * Lists employee groups from xmRecordItem.tmpGroupITEMS, each row holding a grid of that group's
 * users, so users can be assigned to the procedure named in the launching intent. GroupAdapter
 * builds one UserAdapter per group, which filters tmpUserITEMS by trimmed orgname. Check box
 * clicks stamp the procedure onto the user record before passing it to addUserItems. Back
 * navigation may detour through EmpDisplay before the screen closes.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.inrepair.EmpDisplay;
import com.zy.record.xmRecordItem;
import com.zy.record.xmUserRecord;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ServiceUtils;

public class display_repairemp_info extends Activity {
	public TextView closeView;
	public GroupAdapter groupAdapter;
	public ListView groupList;
	
	public String procedureId = "";
	public String procedureName = "";
	
	@Override
	public void onBackPressed() {
      // Result 1043 is set before the branch, so it is also the result when the screen finishes
      // after EmpDisplay returns.
      Intent i=new Intent();
      setResult(1043, i);
      // EmpDisplay opens only when getIsWktPercentage is "1", serviceTypeId is "4" and more than
      // one user is selected; otherwise the screen closes at once.
      if (ApiClient.getIsWktPercentage().equals("1") 
    		  && ApiClient.serviceTypeId.equals("4") 
    		  && xmRecordItem.userITEMS.size() > 1 ) {

    	  openEmpDisplay();
  	  } else {
  		  finish();
  	  }
  	}

	public final void openEmpDisplay(){
		Intent intent = new Intent(this,EmpDisplay.class);
		Bundle b = new Bundle();
		intent.putExtras(b);
		startActivityForResult(intent, 1100);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		  // Request 1100 finishes this screen whatever result code EmpDisplay returns.
		  if (requestCode == 1100) { 
			 finish();
		  }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_emp_user_info);
		
		closeView = (TextView) findViewById(R.id.close);
		groupList = (ListView) findViewById(R.id.groupListview);
		Intent intent = getIntent();
		// Absent extras leave null; procedureId is only ever the argument of equals, so a null id
		// matches no record and rows start unchecked.
		procedureId = intent.getStringExtra("procedureid");
		procedureName = intent.getStringExtra("procedurename");
		// Closing here skips the EmpDisplay check done on back.
		closeView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		        Intent i=new Intent();
		        setResult(1043, i);
		        finish();
				return false;
			}
			
		});
		
		groupAdapter = new GroupAdapter();
		groupList.setAdapter(groupAdapter);
	}
	
	  public class UserAdapter extends BaseAdapter{  
			public List<xmUserRecord> users = new ArrayList<xmUserRecord>();  
		    
			/**
			 * Trimmed orgnames are compared, so "Team A " and "Team A" match.
			 */
			public UserAdapter(String aOrgname) {
				
				for(int i = 0; i < xmRecordItem.tmpUserITEMS.size(); i++){
					if(xmRecordItem.tmpUserITEMS.get(i).getOrgname().trim().equals(aOrgname.trim())){
						users.add(xmRecordItem.tmpUserITEMS.get(i));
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
			  public View getView(final int position, View convertView, ViewGroup parent) {  
			   
			   View view = LayoutInflater.from(display_repairemp_info.this).inflate(R.layout.display_emp_user_info_adapter, null);  
			   final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb);
			   TextView tv = (TextView) view.findViewById(R.id.empname);

			   checkBox.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// The procedure id and name are written onto the record first, so the
					// selection carries which procedure each user was picked for.
					users.get(position).setProcedureid(procedureId);
					users.get(position).setProcedurename(procedureName);
					xmRecordItem.addUserItems(users.get(position), checkBox.isChecked());		
				}
				   
			   });
			   
			   // A box starts checked only when the empno is selected and the record's procedure
			   // id equals this screen's; a user picked under another procedure shows unchecked.
			   if (xmRecordItem.isExistUserITEMS(users.get(position).getEmpno())
					   && users.get(position).getProcedureid().equals(procedureId))
			   {
				   checkBox.setChecked(true);
			   }

			   tv.setText(ServiceUtils.trimOrEmpty(users.get(position).getRealname()));

			   return view;
			  }
	  }

	  public class GroupAdapter extends BaseAdapter { 
		  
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
	      View view = LayoutInflater.from(display_repairemp_info.this).inflate(R.layout.display_emp_group_info_adapter, null);
	      TextView tv = (TextView) view.findViewById(R.id.ItemName);
	      GridView gview = (GridView) view.findViewById(R.id.userGridview);
	      tv.setText(ServiceUtils.trimOrEmpty(xmRecordItem.tmpGroupITEMS.get(position).getOrgname()));
	      
	      // Groups with a blank name get neither a height nor a user grid.
	      if (ServiceUtils.trimOrEmpty(xmRecordItem.tmpGroupITEMS.get(position).getOrgname()).length() > 0){
	          int l = 0;
	    	  for (int i = 0; i < xmRecordItem.tmpUserITEMS.size(); i++){
	    		if(xmRecordItem.tmpUserITEMS.get(i).getOrgname().trim().equals(xmRecordItem.tmpGroupITEMS.get(position).getOrgname().trim())){
	    			l = l + 1;
	    		}
	    	  }
	    	  // one row of height 40 per six users of the group
	    	  int m = l / 6;
	    	  // The count is rounded up and the scaled 40 is cast to int before multiplying: 13
	    	  // users give 3 rows, and at scale 1.5 the name label becomes 60 × 3 = 180 pixels
	    	  // tall.
	    	  if((l % 6) != 0){
	    		  m = m + 1;
	    	  }
	    	  tv.setHeight((int) (40 * ApiClient.scale) * m);
		      gview.setAdapter(new UserAdapter(ServiceUtils.trimOrEmpty(xmRecordItem.tmpGroupITEMS.get(position).getOrgname())));
	      }

	      return view;
	    }
	  }
	
}
