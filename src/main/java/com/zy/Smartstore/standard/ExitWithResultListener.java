/*
 * Closes the page after the duplicate-service prompt without adding anything. It returns crmCar
 * under "Crmcar" with result 1094, keeping the Intent in the owner's rIntent, then dismisses the
 * dialog and finishes.
 */
package com.zy.Smartstore.standard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class ExitWithResultListener implements android.content.DialogInterface.OnClickListener{
	private final ActionButtonListener owner;
	public ExitWithResultListener(ActionButtonListener btnListener){
		this.owner = btnListener;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try{
			// 关闭本界面,返回施工单
			owner.rIntent = new Intent();
			Bundle b = new Bundle();
			b.putSerializable("Crmcar", owner.detail.crmCar);
			owner.rIntent.putExtras(b);
			// The result is set before finish so that it is delivered; any exception is swallowed
			// and leaves the dialog open.
			owner.detail.setResult(1094, owner.rIntent);
			dialog.dismiss();
			owner.detail.finish();
		}catch(Exception err){}
	}

}
