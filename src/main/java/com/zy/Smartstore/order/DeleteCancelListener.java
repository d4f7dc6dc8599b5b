/*
 * Dismisses the delete-confirmation dialog when its cancel button is pressed, so no service item
 * is removed.
 */
package com.zy.Smartstore.order;

import android.content.DialogInterface;

public class DeleteCancelListener implements DialogInterface.OnClickListener {

	public final DeleteClickListener parent;

	public DeleteCancelListener(DeleteClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
