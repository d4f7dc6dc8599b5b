/*
 * Closes the save confirmation when "no" is pressed, so the page stays open and nothing is added
 * to the order.
 */
package com.zy.Smartstore.standard;

import android.content.DialogInterface;

public class CancelSaveDismissListener implements android.content.DialogInterface.OnClickListener{
	private final ActionButtonListener owner;
	public CancelSaveDismissListener(ActionButtonListener btnListener){
		this.owner = btnListener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 仅仅关闭dialog
		dialog.dismiss();
	}
}
