/*
 * Handles the "no" button of the delete prompt: it only closes the dialog and leaves the service
 * lists unchanged.
 */
package com.zy.Smartstore.order;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener
{
  public final DeleteLongClickListener owner;

  public DismissClickListener(DeleteLongClickListener owner)
  {
    this.owner = owner;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
