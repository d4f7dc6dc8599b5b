/*
 * Adds a delete action to the parent's service rows for items whose trimmed status is "0", "1" or
 * blank; for any other status the row stays as the parent built it.
 */
package com.zy.Smartstore.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zy.Smartstore.R;
import com.zy.record.jdServiceRecordItem;

import unnamed.ServiceUtils;

/**
 * Service rows of newOrderActivity: hisOrderActivity's rows, plus the delete button for items
 * whose work has not started.
 */
public class ProjectListAdapter extends hisOrderActivity.ServiceItemAdapter {
	public final newOrderActivity activity;

	public ProjectListAdapter(newOrderActivity activity) {
		// Qualified superclass call: the activity is the enclosing instance of the inner
		// ServiceItemAdapter.
		activity.super();
		this.activity = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Status is read from the static list at the same position the parent row shows.
		String status = ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getStatus());
		if (status.equals("0") || status.equals("1") || status.length() == 0) {
			Button btnDel = (Button) view.findViewById(R.id.del);
			btnDel.setVisibility(View.VISIBLE);
			btnDel.setOnClickListener(new ServiceDeleteClickListener(this, position));
		}
		return view;
	}
}
