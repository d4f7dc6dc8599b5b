package com.zy.Smartstore.standard;

import android.content.Intent;
import android.view.View;

import com.zy.Smartstore.R;

import unnamed.DialogHelper;
import unnamed.ServiceUtils;

/**
 * Handles the page's save and close buttons; other views, such as the logo, fall through the
 * switch with no effect. A fresh DialogBuilder is made on every click, so each branch sets its
 * title, message and buttons again.
 */
public class ActionButtonListener implements View.OnClickListener{ 
		public final PackageDetail detail;
		public Intent rIntent = null;
		public DialogHelper.DialogBuilder builder = null;
		//构造体
		public ActionButtonListener(PackageDetail page) {
			this.detail = page;
			rIntent = null;
			builder = new DialogHelper.DialogBuilder(detail);
		}
			
		@Override
		public void onClick(View v) {
			// 点击事件
			builder = new DialogHelper.DialogBuilder(detail);
            switch (v.getId()) {
            // 点击保存扩展套餐配置
            case R.id.btnSave:
            	// 防止重复添加
				if(!detail.IsNewService()){
					builder.setTitle("提示")
							.setMessage("接车单已存在该服务套餐项目,请不要重复添加.")
							.setPositiveButton("确认",
									new ConfirmDismissListener(this))
							.setNegativeButton("放弃",
									new ReturnResultListener(this))
							.create();
					builder.create().show();
					return;
				}
				// 检查是否存在未选择的配件
				if(!detail.IsAllDetailSelected()){
					ServiceUtils.showNoticeToast(detail,"存在配件没有选择，请完善配件信息.");
					return;
				}
				// Reached only when the service is new and every part line has a pick.
				builder.setTitle("提示")
				.setMessage("确认完成套餐配置立即保存？")
				.setPositiveButton("是", new SaveAndReturnListener(this))
				.setNegativeButton("否",
						new CancelSaveDismissListener(this)).create();
				builder.create().show();
				return;
            case R.id.btnClose:
				// 防止重复添加
				if(!detail.IsNewService()){
					builder.setTitle("提示")
							.setMessage("接车单已存在该服务套餐项目,不允许重复添加,是否立即关闭?")
							.setPositiveButton("是", new ExitWithResultListener(this))
							.setNegativeButton("否", new CancelDismissListener(this))
							.create();
					builder.create().show();
				}else{
					builder.setTitle("提示")
							.setMessage("关闭前是否保存当前服务套餐配置？")
							.setNeutralButton("取消",new CancelCloseDismissListener(this))
							.setPositiveButton("是",new ValidateAndSaveListener(this))
							.setNegativeButton("否", new ExitAndReturnListener(this))
							.create();
					builder.create().show();
				}
            	return ;
            }
		}
}
