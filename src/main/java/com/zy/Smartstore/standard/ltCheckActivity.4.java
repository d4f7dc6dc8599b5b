package com.zy.Smartstore.standard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import com.zy.Smartstore.display_emp_user_info;
import com.zy.adapter.JSONHelper;
import com.zy.record.jdServiceRecordItem;
import com.zy.record.jdUserRecord;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServiceUtils;

public class ltCheckActivity extends Activity {
	public ImageView imageView;
	/**
	 * Holds the checklist id for this screen; no method shown here reads or writes it.
	 */
	public long checklistId2;
	/**
	 * Source for loadUserRecords, which expects one JSONObject per element.
	 */
	public JSONArray itemsArray;

	public CheckBox ltjySlhw;
	public CheckBox ltjyLtxb;
	public CheckBox ltjyCheck3;
	public CheckBox ltjyCheck4;
	public CheckBox ltjyCheck5;
	public CheckBox ltjyLtgh;
	public CheckBox ltghZq;
	public CheckBox ltghYq;
	public CheckBox ltghZh;
	public CheckBox ltghYh;
	public CheckBox ltghBt;

	public CheckBox zqTy;
	public CheckBox zqTyPd;
	public CheckBox zqTyPg;
	public CheckBox zqHw;
	public CheckBox zqHwDy16;
	public CheckBox zqHwDy30;
	public CheckBox zqMs;
	public CheckBox zqMsBt;
	public CheckBox zqMsDm;
	public CheckBox zqMsYmz;
	public CheckBox zqMsZj;
	public CheckBox zqMsTj;
	public CheckBox zqMsJb;
	public CheckBox zqMsLh;
	public CheckBox zqMsLy;
	public CheckBox zqMsGb;
	public CheckBox zqMsSs;
	public CheckBox zqMsZfcw;
	public CheckBox zqLg;
	public CheckBox zqLgGs;
	public CheckBox zqLgBx;
	public CheckBox zqLgYh;
	public CheckBox zqQmz;
	public CheckBox zqQmzLh;
	public CheckBox zqQmzLq;

	public CheckBox yqTy;
	public CheckBox yqTyPd;
	public CheckBox yqTyPg;
	public CheckBox yqHw;
	public CheckBox yqHwDy16;
	public CheckBox yqHwDy30;
	public CheckBox yqMs;
	public CheckBox yqMsBt;
	public CheckBox yqMsDm;
	public CheckBox yqMsYmz;
	public CheckBox yqMsZj;
	public CheckBox yqMsTj;
	public CheckBox yqMsJb;
	public CheckBox yqMsLh;
	public CheckBox yqMsLy;
	public CheckBox yqMsGb;
	public CheckBox yqMsSs;
	public CheckBox yqMsZfcw;
	public CheckBox yqLg;
	public CheckBox yqLgGs;
	public CheckBox yqLgBx;
	public CheckBox yqLgYh;
	public CheckBox yqQmz;
	public CheckBox yqQmzLh;
	public CheckBox yqQmzLq;

	public CheckBox zhTy;
	public CheckBox zhTyPd;
	public CheckBox zhTyPg;
	public CheckBox zhHw;
	public CheckBox zhHwDy16;
	public CheckBox zhHwDy30;
	public CheckBox zhMs;
	public CheckBox zhMsBt;
	public CheckBox zhMsDm;
	public CheckBox zhMsYmz;
	public CheckBox zhMsZj;
	public CheckBox zhMsTj;
	public CheckBox zhMsJb;
	public CheckBox zhMsLh;
	public CheckBox zhMsLy;
	public CheckBox zhMsGb;
	public CheckBox zhMsSs;
	public CheckBox zhMsZfcw;
	public CheckBox zhLg;
	public CheckBox zhLgGs;
	public CheckBox zhLgBx;
	public CheckBox zhLgYh;
	public CheckBox zhQmz;
	public CheckBox zhQmzLh;
	public CheckBox zhQmzLq;

	public CheckBox yhTy;
	public CheckBox yhTyPd;
	public CheckBox yhTyPg;
	public CheckBox yhHw;
	public CheckBox yhHwDy16;
	public CheckBox yhHwDy30;
	public CheckBox yhMs;
	public CheckBox yhMsBt;
	public CheckBox yhMsDm;
	public CheckBox yhMsYmz;
	public CheckBox yhMsZj;
	public CheckBox yhMsTj;
	public CheckBox yhMsJb;
	public CheckBox yhMsLh;
	public CheckBox yhMsLy;
	public CheckBox yhMsGb;
	public CheckBox yhMsSs;
	public CheckBox yhMsZfcw;
	public CheckBox yhLg;
	public CheckBox yhLgGs;
	public CheckBox yhLgBx;
	public CheckBox yhLgYh;
	public CheckBox yhQmz;
	public CheckBox yhQmzLh;
	public CheckBox yhQmzLq;

	public CheckBox btTy;
	public EditText btTySz;
	public CheckBox btTyPd;
	public CheckBox btTyPg;
	public CheckBox btHw;
	public CheckBox btHwDy16;
	public CheckBox btHwDy30;
	public CheckBox btMs;
	public CheckBox btMsBt;
	public CheckBox btMsDm;
	public CheckBox btMsYmz;
	public CheckBox btMsZj;
	public CheckBox btMsTj;
	public CheckBox btMsJb;
	public CheckBox btMsLh;
	public CheckBox btMsLy;
	public CheckBox btMsGb;
	public CheckBox btMsSs;
	public CheckBox btMsZfcw;
	public CheckBox btLg;
	public CheckBox btLgGs;
	public CheckBox btLgBx;
	public CheckBox btLgYh;
	public CheckBox btQmz;
	public CheckBox btQmzLh;
	public CheckBox btQmzLq;

	// Static accessors for single check boxes
	public static CheckBox getZqLgGs(ltCheckActivity activity) {
		// Each accessor returns the field as it stands, so it is null until that field has been
		// assigned.
		return activity.zqLgGs;
	}

	public static CheckBox getYhTyPg(ltCheckActivity activity) {
		return activity.yhTyPg;
	}

	public static CheckBox getBtQmzLq(ltCheckActivity activity) {
		return activity.btQmzLq;
	}

	public static CheckBox getZqLgYh(ltCheckActivity activity) {
		return activity.zqLgYh;
	}

	// Shows the spare tire wear options only while the parent box is checked; hiding them also unchecks them
	public final void updateGroup16Visibility() {
		// One visibility value drives all eleven children, so they are always shown or hidden
		// together with the state of btMs.
		int visibility = View.VISIBLE;
		// The children are unchecked before they are hidden, so no option stays selected while the
		// user cannot see it.
		if (!btMs.isChecked()) {
			btMsSs.setChecked(false);
			btMsZfcw.setChecked(false);
			btMsBt.setChecked(false);
			btMsDm.setChecked(false);
			btMsYmz.setChecked(false);
			btMsZj.setChecked(false);
			btMsTj.setChecked(false);
			btMsJb.setChecked(false);
			btMsLh.setChecked(false);
			btMsLy.setChecked(false);
			btMsGb.setChecked(false);
			visibility = View.GONE;
		}
		btMsBt.setVisibility(visibility);
		btMsDm.setVisibility(visibility);
		btMsYmz.setVisibility(visibility);
		btMsZj.setVisibility(visibility);
		btMsTj.setVisibility(visibility);
		btMsJb.setVisibility(visibility);
		btMsLh.setVisibility(visibility);
		btMsLy.setVisibility(visibility);
		btMsGb.setVisibility(visibility);
		btMsSs.setVisibility(visibility);
		btMsZfcw.setVisibility(visibility);
	}

	public final void updateGroup26Visibility() {
		int visibility = View.VISIBLE;
		// Same pattern as the wear group: clearing btQmz unchecks and hides btQmzLh and btQmzLq.
		if (!btQmz.isChecked()) {
			btQmzLh.setChecked(false);
			btQmzLq.setChecked(false);
			visibility = View.GONE;
		}
		btQmzLh.setVisibility(visibility);
		btQmzLq.setVisibility(visibility);
	}

	public final void updateGroup6Visibility() {
		int visibility = View.VISIBLE;
		// Only btTyPd and btTyPg are unchecked here; btTySz is hidden along with them, but its
		// text is not cleared.
		if (!btTy.isChecked()) {
			btTyPd.setChecked(false);
			btTyPg.setChecked(false);
			visibility = View.GONE;
		}
		// btTySz follows the same visibility as the two pressure boxes, so it appears only while
		// btTy is checked.
		btTySz.setVisibility(visibility);
		btTyPd.setVisibility(visibility);
		btTyPg.setVisibility(visibility);
	}

	public final boolean validateChecks() {
		// Each check below runs even after an earlier one fails, so every incomplete group shows
		// its own toast and the method returns false if any one failed.
		boolean isValid = true;

		// Validate tire replacement
		if (ltjyLtgh.isChecked() && !(ltghZq.isChecked() || ltghYq.isChecked() || ltghZh.isChecked()
				|| ltghYh.isChecked() || ltghBt.isChecked())) {
			// A group counts as incomplete only when its parent box is checked and none of its
			// child boxes are; an unchecked parent is never checked further, whatever its children
			// hold.
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 更换轮胎 数据，数据不完整！");
			isValid = false;
		}

		// Validate tire pressure
		if (zqTy.isChecked() && !(zqTyPd.isChecked() || zqTyPg.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左前轮胎胎压 数据，数据不完整！");
			isValid = false;
		}

		if (yqTy.isChecked() && !(yqTyPd.isChecked() || yqTyPg.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右前轮胎胎压 数据，数据不完整！");
			isValid = false;
		}

		if (zhTy.isChecked() && !(zhTyPd.isChecked() || zhTyPg.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左后轮胎胎压 数据，数据不完整！");
			isValid = false;
		}

		if (yhTy.isChecked() && !(yhTyPd.isChecked() || yhTyPg.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右后轮胎胎压 数据，数据不完整！");
			isValid = false;
		}

		if (btTy.isChecked() && !(btTyPd.isChecked() || btTyPg.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 备胎胎压 数据，数据不完整！");
			isValid = false;
		}

		// Validate花纹
		if (zqHw.isChecked() && !(zqHwDy16.isChecked() || zqHwDy30.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左前轮胎花纹 数据，数据不完整！");
			isValid = false;
		}

		if (yqHw.isChecked() && !(yqHwDy16.isChecked() || yqHwDy30.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右前轮胎花纹 数据，数据不完整！");
			isValid = false;
		}

		if (zhHw.isChecked() && !(zhHwDy16.isChecked() || zhHwDy30.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左后轮胎花纹 数据，数据不完整！");
			isValid = false;
		}

		if (yhHw.isChecked() && !(yhHwDy16.isChecked() || yhHwDy30.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右后轮胎花纹 数据，数据不完整！");
			isValid = false;
		}

		if (btHw.isChecked() && !(btHwDy16.isChecked() || btHwDy30.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 备胎花纹 数据，数据不完整！");
			isValid = false;
		}

		// Validate磨损
		if (zqMs.isChecked() && !(zqMsBt.isChecked() || zqMsDm.isChecked() || zqMsYmz.isChecked()
				|| zqMsZj.isChecked() || zqMsTj.isChecked() || zqMsJb.isChecked()
				|| zqMsLh.isChecked() || zqMsLy.isChecked() || zqMsGb.isChecked()
				|| zqMsSs.isChecked() || zqMsZfcw.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左前轮胎磨损 数据，数据不完整！");
			isValid = false;
		}

		if (yqMs.isChecked() && !(yqMsBt.isChecked() || yqMsDm.isChecked() || yqMsYmz.isChecked()
				|| yqMsZj.isChecked() || yqMsTj.isChecked() || yqMsJb.isChecked()
				|| yqMsLh.isChecked() || yqMsLy.isChecked() || yqMsGb.isChecked()
				|| yqMsSs.isChecked() || yqMsZfcw.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右前轮胎磨损 数据，数据不完整！");
			isValid = false;
		}

		if (zhMs.isChecked() && !(zhMsBt.isChecked() || zhMsDm.isChecked() || zhMsYmz.isChecked()
				|| zhMsZj.isChecked() || zhMsTj.isChecked() || zhMsJb.isChecked()
				|| zhMsLh.isChecked() || zhMsLy.isChecked() || zhMsGb.isChecked()
				|| zhMsSs.isChecked() || zhMsZfcw.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左后轮胎磨损 数据，数据不完整！");
			isValid = false;
		}

		if (yhMs.isChecked() && !(yhMsBt.isChecked() || yhMsDm.isChecked() || yhMsYmz.isChecked()
				|| yhMsZj.isChecked() || yhMsTj.isChecked() || yhMsJb.isChecked()
				|| yhMsLh.isChecked() || yhMsLy.isChecked() || yhMsGb.isChecked()
				|| yhMsSs.isChecked() || yhMsZfcw.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右后轮胎磨损 数据，数据不完整！");
			isValid = false;
		}

		// These are the same eleven children as the other wear groups, listed in a different
		// order, which has no effect because any single checked child is enough.
		if (btMs.isChecked() && !(btMsBt.isChecked() || btMsDm.isChecked() || btMsYmz.isChecked()
				|| btMsTj.isChecked() || btMsJb.isChecked() || btMsLh.isChecked()
				|| btMsLy.isChecked() || btMsGb.isChecked() || btMsZj.isChecked()
				|| btMsSs.isChecked() || btMsZfcw.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 备胎磨损 数据，数据不完整！");
			isValid = false;
		}

		// Validate外观
		if (zqLg.isChecked() && !(zqLgGs.isChecked() || zqLgBx.isChecked() || zqLgYh.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左前轮胎外观 数据，数据不完整！");
			isValid = false;
		}

		if (yqLg.isChecked() && !(yqLgGs.isChecked() || yqLgBx.isChecked() || yqLgYh.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右前轮胎外观 数据，数据不完整！");
			isValid = false;
		}

		if (zhLg.isChecked() && !(zhLgGs.isChecked() || zhLgBx.isChecked() || zhLgYh.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左后轮胎外观 数据，数据不完整！");
			isValid = false;
		}

		if (yhLg.isChecked() && !(yhLgGs.isChecked() || yhLgBx.isChecked() || yhLgYh.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右后轮胎外观 数据，数据不完整！");
			isValid = false;
		}

		if (btLg.isChecked() && !(btLgGs.isChecked() || btLgBx.isChecked() || btLgYh.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 备胎外观 数据，数据不完整！");
			isValid = false;
		}

		// Validate气门嘴
		if (zqQmz.isChecked() && !(zqQmzLh.isChecked() || zqQmzLq.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左前轮胎气门嘴 数据，数据不完整！");
			isValid = false;
		}

		if (yqQmz.isChecked() && !(yqQmzLh.isChecked() || yqQmzLq.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右前轮胎气门嘴 数据，数据不完整！");
			isValid = false;
		}

		if (zhQmz.isChecked() && !(zhQmzLh.isChecked() || zhQmzLq.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 左后轮胎气门嘴 数据，数据不完整！");
			isValid = false;
		}

		if (yhQmz.isChecked() && !(yhQmzLh.isChecked() || yhQmzLq.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 右后轮胎气门嘴 数据，数据不完整！");
			isValid = false;
		}

		if (btQmz.isChecked() && !(btQmzLh.isChecked() || btQmzLq.isChecked())) {
			ServiceUtils.showNoticeToast(this, "请重新确认检查单 备胎气门嘴 数据，数据不完整！");
			isValid = false;
		}

		// True only when no group failed, including the case where no parent box is checked at
		// all.
		return isValid;
	}

	public final void loadUserRecords() {
		try {
			// The shared list is emptied first so it holds only the entries from this itemsArray,
			// not those from an earlier call.
			jdServiceRecordItem.tmpUserITEMS.clear();
			// itemsArray must be set before this runs; a null array throws here and is not caught
			// by the JSONException handler.
			for (int i = 0; i < itemsArray.length(); i++) {
				// Every element must be a JSONObject; any other type fails the cast with an
				// exception that is not caught.
				JSONObject jsonObject = (JSONObject) itemsArray.opt(i);
				// If parsing throws JSONException, the loop stops, the entries added so far stay
				// in the list, and the screen below is still opened.
				jdUserRecord checking = JSONHelper.parseObject(jsonObject, jdUserRecord.class);
				jdServiceRecordItem.tmpUserITEMS.add(checking);
			}
		} catch (JSONException e) {
			
		}
		// This runs whether or not every item parsed, so the next screen may see a partial list.
		Intent intent = new Intent(this, display_emp_user_info.class);
		// The result comes back under request code 1043, which the receiving code must match.
		startActivityForResult(intent, 1043);
	}
}
