/*
 * Shows a yes/no delete prompt when a sub-service row is long-pressed. The confirm listener
 * receives this object so it can reach the adapter's activity and the row position, and the cancel
 * listener only closes the dialog.
 */
package com.zy.Smartstore.order;

import android.view.View;

import unnamed.DialogHelper;

public class DeleteLongClickListener
  implements View.OnLongClickListener
{
  public final createOrderActivity.SubServiceAdapter subServiceAdapter;
  public final int position;

  public DeleteLongClickListener(createOrderActivity.SubServiceAdapter subServiceAdapter, int position)
  {
    this.subServiceAdapter = subServiceAdapter;
    this.position = position;
  }

  public boolean onLongClick(View view)
  {
    DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this.subServiceAdapter.activity);
    builder.setTitle("提示").setMessage("是否删除该服务项目配置？").setPositiveButton("是", new DeleteConfirmListener(this)).setNegativeButton("否", new DismissClickListener(this));
    builder.create().show();
    // The long press is reported as not consumed.
    return false;
  }
}
