/*
 * Opens a confirmation dialog when a service row's delete control is clicked. It keeps the row's
 * adapter and position, and passes itself to the confirm and cancel listeners so they can act on
 * that row.
 */
package com.zy.Smartstore.order;

import android.view.View;

import unnamed.DialogHelper;

public class ServiceDeleteClickListener implements View.OnClickListener {
	public final com.zy.Smartstore.order.ProjectListAdapter adapter;
	public final int position;

	public ServiceDeleteClickListener(com.zy.Smartstore.order.ProjectListAdapter projectListAdapter, int pos) {
		adapter = projectListAdapter;
		position = pos;
	}

	@Override
	public void onClick(View view) {
		DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(
				adapter.activity);
		builder.setTitle("提示"); 
		builder.setMessage("确认删除该服务项目?");
		
		builder.setNegativeButton("取消", new CancelDeleteListener(this));
		
		builder.setPositiveButton("确认", new ConfirmDeleteListener(this));

		builder.create().show();
	}
}
