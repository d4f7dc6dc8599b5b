/*
 * Closes the duplicate-service close prompt when "no" is pressed, so the page stays open and
 * nothing is added.
 */
package com.zy.Smartstore.standard;

import android.content.DialogInterface;

public class CancelDismissListener implements android.content.DialogInterface.OnClickListener{
	private final ActionButtonListener owner;
	public CancelDismissListener(ActionButtonListener btnListener){
		this.owner = btnListener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 仅仅关闭dialog
		dialog.dismiss();
		}
}
