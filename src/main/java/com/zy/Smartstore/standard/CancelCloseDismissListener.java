/*
 * Closes the close-prompt dialog when its cancel button is pressed, leaving the package page and
 * all its selections unchanged.
 */
package com.zy.Smartstore.standard;

import android.content.DialogInterface;

public class CancelCloseDismissListener implements android.content.DialogInterface.OnClickListener{
	private final ActionButtonListener owner;
	public CancelCloseDismissListener(ActionButtonListener btnListener){
		this.owner = btnListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	// 仅仅关闭dialog,返回主界面
			dialog.dismiss();
		}
	}
