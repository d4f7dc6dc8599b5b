/*
 * Handles "yes" on the close prompt. When every part row has a selected product, it adds the
 * service and its products to the order and closes with result 1094 and crmCar. Otherwise a toast
 * asks for the missing parts and only the dialog closes, so the user can pick them.
 */
package com.zy.Smartstore.standard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import unnamed.ServiceUtils;

public class ValidateAndSaveListener implements android.content.DialogInterface.OnClickListener{
	private final ActionButtonListener owner;
	public ValidateAndSaveListener(ActionButtonListener btnListener){
		this.owner = btnListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try{
			// 检查是否存在未选择的配件
			if(owner.detail.IsAllDetailSelected()){
				// 设置收费项目ID
				owner.detail.appendService();
				// 关闭本界面,返回施工单
				owner.rIntent = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("Crmcar", owner.detail.crmCar);
				owner.rIntent.putExtras(b);
				owner.detail.setResult(1094, owner.rIntent);
				dialog.dismiss();
				owner.detail.finish();
			}else{
				ServiceUtils.showNoticeToast(owner.detail,"存在配件没有选择，请完善配件信息.");
				dialog.dismiss();
			}
		}catch(Exception err){}
	}

}
