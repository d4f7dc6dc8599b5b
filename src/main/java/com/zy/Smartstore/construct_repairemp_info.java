/*
 * Lets the user pick employees, grouped by organisation, for the service items currently marked as
 * selected. Groups come from the static xmRecordItem.tmpGroupITEMS, and each group row holds a
 * grid of the tmpUserITEMS that share its trimmed orgname. Ticking a box passes that user and the
 * box's new state to xmRecordItem.addUserItems. Leaving by the close view or Back calls
 * saveSelectedEmployees, which copies the users in xmRecordItem.userITEMS onto every service item
 * whose selected option is "1", and sets result 1119. When getIsWktPercentage is "1" and more than
 * one user is chosen, EmpDisplay opens first; this screen saves again and finishes when EmpDisplay
 * returns.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.inrepair.EmpDisplay;
import com.zy.record.LoginUser;
import com.zy.record.jdServiceRecordItem;
import com.zy.record.xmRecordItem;
import com.zy.record.xmUserRecord;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.ServiceUtils;

public class construct_repairemp_info extends Activity {

	public ListView groupListView;
	public TextView closeView;
	public GroupAdapter groupAdapter;

	/**
	 * One row per entry of tmpGroupITEMS; getItem and getItemId both return the position, since
	 * rows read their data by index from the static lists.
	 */
	public class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return xmRecordItem.tmpGroupITEMS.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Inflates a fresh row on every call, and each row builds its own UserAdapter from the
			// current static lists.
			LayoutInflater inflater = LayoutInflater.from(construct_repairemp_info.this);
			View item = inflater.inflate(R.layout.display_emp_group_info_adapter, null);

			TextView name = (TextView) item.findViewById(R.id.ItemName);
			GridView userGridview = (GridView) item.findViewById(R.id.userGridview);

			name.setText(ServiceUtils.trimOrEmpty(xmRecordItem.tmpGroupITEMS.get(position).getOrgname()));

			// A group with a blank orgname keeps its label at the layout's height and gets no grid
			// adapter, so it shows no users.
			if (ServiceUtils.trimOrEmpty(xmRecordItem.tmpGroupITEMS.get(position).getOrgname()).length() > 0) {
				// 计算当前组下面站有多少使用者
				int cnt = 0;
				for (int i = 0; i < xmRecordItem.tmpUserITEMS.size(); i++) {
					if (xmRecordItem.tmpUserITEMS.get(i).getOrgname().trim().equals(xmRecordItem.tmpGroupITEMS.get(position).getOrgname().trim())) {
						cnt = cnt + 1;
					}
				}
				// h is the number of grid rows when users are laid out six to a row, rounded up.
				// Example: 13 users give 2, plus 1 for the remainder, so 3 rows; the label height
				// is 3 × 40 scaled by ApiClient.scale, which is 180 px at scale 1.5.
				int h = cnt / 6;
				if (cnt % 6 != 0)
					h = h + 1;
				name.setHeight(h * (int) (ApiClient.scale * 40.0F));

				userGridview.setAdapter(new UserAdapter(ServiceUtils.trimOrEmpty(xmRecordItem.tmpGroupITEMS.get(position).getOrgname())));

			}

			return item;

		}

	}

	public class UserAdapter extends BaseAdapter {

		public List<xmUserRecord> users = new ArrayList<xmUserRecord>();

		/**
		 * Keeps the users whose trimmed orgname equals the given group name, in their tmpUserITEMS
		 * order.
		 */
		public UserAdapter(String orgname) {
			for (int i = 0; i < xmRecordItem.tmpUserITEMS.size(); i++) {
				if (xmRecordItem.tmpUserITEMS.get(i).getOrgname().trim().equals(orgname.trim()))
					users.add(xmRecordItem.tmpUserITEMS.get(i));
			}
		}

		@Override
		public int getCount() {

			return users.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(construct_repairemp_info.this);
			View item = inflater.inflate(R.layout.display_emp_user_info_adapter, null);

			final CheckBox cb = (CheckBox) item.findViewById(R.id.cb);
			TextView empname = (TextView) item.findViewById(R.id.empname);
			// The box starts checked when a user with the same empno is already in the selection,
			// so ticks are restored whenever a row is rebuilt.
			cb.setChecked(xmRecordItem.isExistUserITEMS(users.get(position).getEmpno()));

			cb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// isChecked already reflects the toggled state when onClick runs, so
					// addUserItems receives the box's new value.
					xmRecordItem.addUserItems(users.get(position), cb.isChecked());

				}
			});

			empname.setText(ServiceUtils.trimOrEmpty(users.get(position).getRealname()));

			return item;

		}

	}

	/**
	 * Request code 1100 is matched in onActivityResult; the bundle carries no extras.
	 */
	public final void openEmpDisplay() {
		Intent intentmain = new Intent(construct_repairemp_info.this, EmpDisplay.class);
		intentmain.putExtras(new Bundle());

		startActivityForResult(intentmain, 1100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code for 1100 saves the selection again and closes this screen with result
		// 1119; the returned data is ignored.
		if (requestCode == 1100) {
			saveSelectedEmployees();

			setResult(1119, new Intent());
			finish();

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_emp_user_info);

		closeView = (TextView) findViewById(R.id.close);
		groupListView = (ListView) findViewById(R.id.groupListview);

		closeView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Saves and sets result 1119 before deciding whether to finish now or after the
				// EmpDisplay round trip.
				saveSelectedEmployees();

				Intent userintent = new Intent();

				construct_repairemp_info.this.setResult(1119, userintent);

				// When getIsWktPercentage is "1" and more than one employee is chosen, EmpDisplay opens
				// first. This screen then finishes in onActivityResult.
				if (ApiClient.getIsWktPercentage().equals("1") && xmRecordItem.userITEMS.size() > 1)
				{
					openEmpDisplay();
				} else {
					finish();
				}

				return false;
			}
		});

		groupAdapter = new GroupAdapter();
		groupListView.setAdapter(groupAdapter);

	}

	/**
	 * Joins the ids, real names and work percentages of userITEMS into comma-separated strings in
	 * list order. The group name and id come from the first user only, and groupid stays "0" when
	 * there are no users. Example: users with ids 5 and 9 give empid "5,9".
	 */
	public final void saveSelectedEmployees() {
		String empname = "";
		String empid = "";
		String groupid = "0";
		String wktpercents = "";
		String groupname = "";

		for (int i = 0; i < xmRecordItem.userITEMS.size(); i++) {
			DebugLog.log("useritems =" + xmRecordItem.userITEMS.get(i).getRealname() + " p=[" + xmRecordItem.userITEMS.get(i).getWktpercentage() + "]");
			if (i != 0) {
				empname = empname + ",";
				empid = empid + ",";
				wktpercents = wktpercents + ",";
			}
			empid = empid + xmRecordItem.userITEMS.get(i).getId();
			empname = empname + xmRecordItem.userITEMS.get(i).getRealname();
			wktpercents = wktpercents + ServiceUtils.trimOrZero(xmRecordItem.userITEMS.get(i).getWktpercentage(), true);

			if (i == 0) {
				groupname = xmRecordItem.userITEMS.get(i).getOrgname();
				groupid = xmRecordItem.userITEMS.get(i).getGroupid();
			}

		}

		// The check is on empname, so when it ends up empty the service items keep their existing
		// assignments.
		if (empname.length() > 0)// 选择了员工
		{

			for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++) {
				if (jdServiceRecordItem.serviceITEMS.get(i).getSelectedOption().equals("1")) {
					DebugLog.log("empids=" + empid + ":" + empname);
					jdServiceRecordItem.serviceITEMS.get(i).setZpusername(LoginUser.realname);
					jdServiceRecordItem.serviceITEMS.get(i).setEmpids(empid);
					jdServiceRecordItem.serviceITEMS.get(i).setEmpnames(empname);
					jdServiceRecordItem.serviceITEMS.get(i).setEmpgroup(groupname);
					jdServiceRecordItem.serviceITEMS.get(i).setEmpgroupid(groupid);
					jdServiceRecordItem.serviceITEMS.get(i).setWktpercents(wktpercents);

					// Items still at status "0" or "1" get temporary status "2"; items in any
					// other status keep their temporary status unchanged.
					if (jdServiceRecordItem.serviceITEMS.get(i).getStatus().equals("1") || jdServiceRecordItem.serviceITEMS.get(i).getStatus().equals("0")) {
						jdServiceRecordItem.serviceITEMS.get(i).setTmpStatus("2");
					}

				}
			}

		}
	}

	/**
	 * Repeats the close-view flow and does not call super, so the screen ends only through finish
	 * or the EmpDisplay round trip.
	 */
	@Override
	public void onBackPressed() {

		saveSelectedEmployees();

		Intent userintent = new Intent();

		construct_repairemp_info.this.setResult(1119, userintent);

		if (ApiClient.getIsWktPercentage().equals("1") && xmRecordItem.userITEMS.size() > 1)
		{
			openEmpDisplay();
		} else {
			finish();
		}

	}

}
