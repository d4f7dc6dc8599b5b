/*
 * Handles the "yes" button of the delete prompt. It reads the entry at the owner's stored row
 * position in the static jdServiceRecordItem.subServiceITEMS list and passes its trimmed parent id
 * and id, with the adapter's activity, to createOrderActivity. It then refreshes both adapters and
 * closes the dialog.
 */
package com.zy.Smartstore.order;

import android.content.DialogInterface;

import com.zy.record.jdServiceRecordItem;

import unnamed.ServiceUtils;

public class DeleteConfirmListener
  implements DialogInterface.OnClickListener
{
  public final DeleteLongClickListener owner;

  public DeleteConfirmListener(DeleteLongClickListener owner)
  {
    this.owner = owner;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // The position was captured when the long-click listener was built, so it indexes whatever the
    // list holds at confirm time.
    createOrderActivity.removeServiceByTypeAndIdFor(this.owner.subServiceAdapter.activity, ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(this.owner.position).getParentid()), ServiceUtils.trimOrEmpty(jdServiceRecordItem.subServiceITEMS.get(this.owner.position).getId()));
    createOrderActivity.addMissingServiceTypesFor(this.owner.subServiceAdapter.activity);

    createOrderActivity.getSelectedServiceAdapter(this.owner.subServiceAdapter.activity).notifyDataSetChanged();
    createOrderActivity.getSubServiceAdapter(this.owner.subServiceAdapter.activity).notifyDataSetChanged();

    dialog.dismiss();
  }
}
