/*
 * Handles a click on a service item's delete control by showing a confirmation dialog on the
 * adapter's activity. Cancel goes to DeleteCancelListener and confirm goes to
 * ServiceItemDeleteConfirmListener; both receive this listener, which carries the adapter and row
 * position they act on.
 */
package com.zy.Smartstore.order;

import android.view.View;

import unnamed.DialogHelper;

public class DeleteClickListener implements View.OnClickListener {

	public final com.zy.Smartstore.order.ServiceItemAdapter adapter;
	public final int position;

	public DeleteClickListener(com.zy.Smartstore.order.ServiceItemAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(adapter.activity);
		builder.setTitle("提示");
		builder.setMessage("确认删除该服务项目?");
		builder.setNegativeButton("取消", new DeleteCancelListener(this));
		builder.setPositiveButton("确认", new ServiceItemDeleteConfirmListener(this));
		builder.create().show();
	}
}
