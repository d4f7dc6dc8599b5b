package com.zy.Smartstore.standard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import java.net.MalformedURLException;
import java.util.Map;
import unnamed.ApiClient;

public class ltCheckActivity extends Activity {
	public CheckBox zqQmz,zqQmzLh,zqQmzLq,zqTy,zqTyPd,zqTyPg,zqLg,
			btHw,btHwDy16,btHwDy30,btLg,btLgBx,btLgYh,btLgGs,
			yqMsTj,yqMsJb,yqMsLh,yqMsLy,yqMsZj,extraCheckBox,additionalCheckBox;
	public EditText zqTySz;
	public SharedPreferences preferences;
	public final String checklistId;
	public Boolean carMode;
	public ArrayAdapter<String> adapter;
	/**
	 * Each toggle method shows a parent's sub-options only while that parent box is checked.
	 */
	public final void toggleTyOptions(){
		if (zqTy.isChecked()) {
			zqTySz.setVisibility(View.VISIBLE);
			zqTyPd.setVisibility(View.VISIBLE);
			zqTyPg.setVisibility(View.VISIBLE);
		} else {
			// Children are unchecked before they are hidden, so an option the user can no longer
			// see never stays selected while its parent is off.
			zqTyPd.setChecked(false);
			zqTyPg.setChecked(false);
			zqTySz.setVisibility(View.GONE);
			zqTyPd.setVisibility(View.GONE);
			zqTyPg.setVisibility(View.GONE);
		}
	}

	public final void toggleHwOptions() {
		if (btHw.isChecked()) {
			btHwDy16.setVisibility(View.VISIBLE);
			btHwDy30.setVisibility(View.VISIBLE);
		} else {
			btHwDy16.setChecked(false);
			btHwDy30.setChecked(false);
			btHwDy16.setVisibility(View.GONE);
			btHwDy30.setVisibility(View.GONE);
		}
	}

	public final void toggleLgOptions() {
		if (btLg.isChecked()) {
			btLgBx.setVisibility(View.VISIBLE);
			btLgGs.setVisibility(View.VISIBLE);
			btLgYh.setVisibility(View.VISIBLE);
		} else {
			btLgBx.setChecked(false);
			btLgGs.setChecked(false);
			btLgYh.setChecked(false);
			btLgBx.setVisibility(View.GONE);
			btLgGs.setVisibility(View.GONE);
			btLgYh.setVisibility(View.GONE);
		}
	}
	public final void toggleQmzOptions() {
		if (zqQmz.isChecked()) {
			zqQmzLh.setVisibility(View.VISIBLE);
			zqQmzLq.setVisibility(View.VISIBLE);
		} else {
			zqQmzLh.setChecked(false);
			zqQmzLq.setChecked(false);
			zqQmzLh.setVisibility(View.GONE);
			zqQmzLq.setVisibility(View.GONE);
		}
	}

	public class RequestThread extends Thread {
		public String requestParam;
		public String requestAction;
		public Integer requestCode;
		public Map<String, String> formFields;
		public Map<String, String> formValues;
		/**
		 * 请求接口
		 * @param action 接口名称
		 * @param params 接口参数
		 * @param requestCode 请求代码
		 */
		public RequestThread(String action, String params, Integer requestCode) {
			this.requestParam = params;
			this.requestAction = action;
			this.requestCode = requestCode;
		}
		/**
		 * 请求接口
		 * @param formFields 接口字段
		 * @param formValues 接口参数
		 * @param action 接口名称
		 * @param requestCode 请求代码
		 */
		public RequestThread(String action, Map<String, String> formFields, Map<String, String> formValues, Integer requestCode, Boolean multipart){
			this.formFields = formFields;
			this.formValues = formValues;
			this.requestAction = action;
			this.requestCode = requestCode;
		}
		@Override
		public void run() {
			// msg.what carries requestCode so the handler can tell replies apart. A null
			// requestCode fails here on unboxing.
			Message msg = getHandler(ltCheckActivity.this).obtainMessage();
			msg.what = requestCode;
			// Only code 1040 sends the form maps. Every other code sends requestParam, which the
			// map constructor leaves null, so that constructor suits code 1040 only.
			if (requestCode.intValue() != 1040) {
				try {
					msg.obj = ApiClient.sendRequest(requestAction, requestParam, "", requestCode);
				} catch (MalformedURLException e) {
					// invalid address: the message is sent without a result
				}
			} else { /*上传工单动态数据*/
				msg.obj = ApiClient.postMultipart("http://app.example:82/api/" + ApiClient.storeCode + "/saveChecklistInfo.html?sign=" + ApiClient.signKey, formValues, formFields);
			}
			// The message goes out even when no request result was set, so the handler must accept
			// a null obj.
			getHandler(ltCheckActivity.this).sendMessage(msg);
			super.run();
		}
	}
}
