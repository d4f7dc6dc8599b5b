/*
 * Handles the positive button of the delete-confirmation dialog. It clears the fields tied to the
 * chosen service item, removes that item from the shared jdServiceRecordItem.serviceITEMS list,
 * refreshes three adapters and dismisses the dialog.
 */
package com.zy.Smartstore.order;

import android.content.DialogInterface;

import com.zy.record.jdServiceRecordItem;

import unnamed.ServiceUtils;

public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	private final ServiceDeleteClickListener owner;

	public ConfirmDeleteListener(ServiceDeleteClickListener serviceDeleteClickListener) {
		owner = serviceDeleteClickListener;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 先处理该服务项目的字段，再从列表中删除

		newOrderActivity.removeProductsAndParts(owner.adapter.activity,
				ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(owner.position).getServicetypeid()), 
				ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(owner.position).getServiceid()));
		
		newOrderActivity.removeMealCardItems(owner.adapter.activity, 
				ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(owner.position).getMealid()));

		// Removal comes after the three reads above because they index serviceITEMS by
		// owner.position; removing first would shift later entries down and read the wrong item.
		jdServiceRecordItem.serviceITEMS.remove(owner.position);
		
		
		newOrderActivity.getProjectAdapter(owner.adapter.activity).notifyDataSetChanged();
		newOrderActivity.getProductAdapter(owner.adapter.activity).notifyDataSetChanged();
		newOrderActivity.getUserAdapter(owner.adapter.activity).notifyDataSetChanged();
		
		
		dialog.dismiss();
	}
}
