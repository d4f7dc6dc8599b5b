/*
 * Carries out a confirmed service-item deletion. It passes the item's trimmed type id and service
 * id to preOrderAddActivity.removeServiceItem, removes the entry from the shared serviceITEMS
 * list, refreshes the parts adapter and closes the dialog.
 */
package com.zy.Smartstore.order;

import android.content.DialogInterface;

import com.zy.record.jdServiceRecordItem;

import unnamed.ServiceUtils;

public class ServiceItemDeleteConfirmListener implements DialogInterface.OnClickListener {

	public final DeleteClickListener parent;

	public ServiceItemDeleteConfirmListener(DeleteClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		preOrderAddActivity.removeServiceItem(parent.adapter.activity,
				ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(parent.position).getServicetypeid()),
				ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(parent.position).getServiceid()));
		// This removal comes after the id lookups above because they read the entry at this same
		// position; removing shifts later entries down by one.
		jdServiceRecordItem.serviceITEMS.remove(parent.position);
		preOrderAddActivity.getPartsAdapter(parent.adapter.activity).notifyDataSetChanged();
		dialog.dismiss();
	}
}
