package com.zy.Smartstore.standard;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.zy.Smartstore.R;
import com.zy.adapter.JSONHelper;
import com.zy.record.Checklist;
import com.zy.record.crm_car;
import com.zy.record.crm_customer;
import com.zy.record.jdServiceRecordItem;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;
import unnamed.HttpRequestThread;
import unnamed.LoadingOverlay;
import unnamed.DisplayScaler;
import unnamed.ServiceUtils;

public class ltCheckActivity extends Activity  {

	@Override
	public Resources getResources() {
		return DisplayScaler.scale(super.getResources(), 1280);
	}

	@Override
	public void onBackPressed() {
		// Back goes through an exit confirmation instead of closing the activity at once.
		showExitConfirmDialog();
	}

	public EditText yqTySz;
	public EditText zhTySz;
	public EditText yhTySz;
	public CheckBox yqTy;
	public CheckBox yqTyPd;
	public CheckBox yqTyPg;
	public CheckBox zhTy;
	public CheckBox zhTyPd;
	public CheckBox zhTyPg;
	public CheckBox yhTy;
	public CheckBox yhTyPd;
	public CheckBox yhTyPg;

	public CheckBox btTy;
	public CheckBox btMs;

	public CheckBox ltjyLtgh;
	public CheckBox ltghZq;
	public CheckBox ltghYq;
	public CheckBox ltghZh;
	public CheckBox ltghYh;
	public CheckBox ltghBt;

	public CheckBox ltjyLggh;
	public CheckBox ltjyScfb;
	public CheckBox ltjyScpyh;
	public CheckBox ltjyMyltjc;
	public CheckBox ltjyLtxb;

	public TextView infoTextView2;
	public TextView closeText;
	public EditText regnoEdit;
	public EditText brandEdit;
	public EditText ccUserNamesEdit;
	public EditText otherStaffNamesEdit;

	public final String[] compulsoryInsurerNames;

	public List<String> compulsoryInsurerList;

	public Spinner compulsoryInsurerSpinner;

	public Checklist checklist;

	public JSONArray itemsArray;

	/**
	 * staffLoaded and loadStaffPending are set in handleResponse for code 1041. pickingCcUsers is
	 * read when the staff picker returns with code 1043.
	 */
	public Boolean staffLoaded;
	public Boolean loadStaffPending;
	public Boolean pickingCcUsers;

	public crm_car car;
	public crm_customer customer;
	public long checklistId;

	public CheckBox zqMs;
	public CheckBox zqMsBt;
	public CheckBox zqMsDm;
	public CheckBox zqMsYmz;
	public CheckBox zqMsTj;
	public CheckBox zqMsJb;
	public CheckBox zqMsZj;
	public CheckBox zqMsSs;
	public CheckBox zqMsLh;
	public CheckBox zqMsGb;
	public CheckBox zqMsLy;
	public CheckBox zqMsZfcw;

	public CheckBox zqLg;
	public CheckBox zqLgGs;
	public CheckBox zqLgYh;
	public CheckBox zqLgBx;

	public CheckBox zqHw;
	public CheckBox zqHwDy16;
	public CheckBox zqHwDy30;

	public CheckBox yqMs;
	public CheckBox yqMsBt;
	public CheckBox yqMsDm;
	public CheckBox yqMsYmz;
	public CheckBox yqMsTj;
	public CheckBox yqMsJb;
	public CheckBox yqMsZj;
	public CheckBox yqMsSs;
	public CheckBox yqMsLh;
	public CheckBox yqMsGb;
	public CheckBox yqMsLy;
	public CheckBox yqMsZfcw;
	public CheckBox yqLg;
	public CheckBox yqLgGs;
	public CheckBox yqLgYh;
	public CheckBox yqLgBx;
	public CheckBox yqHw;
	public CheckBox yqHwDy16;
	public CheckBox yqHwDy30;
	public CheckBox yqQmz;
	public CheckBox yqQmzLh;
	public CheckBox yqQmzLq;

	public CheckBox yhMs;
	public CheckBox yhMsBt;
	public CheckBox yhMsDm;
	public CheckBox yhMsYmz;
	public CheckBox yhMsTj;
	public CheckBox yhMsJb;
	public CheckBox yhMsZj;
	public CheckBox yhMsSs;
	public CheckBox yhMsLh;
	public CheckBox yhMsGb;
	public CheckBox yhMsLy;
	public CheckBox yhMsZfcw;
	public CheckBox yhLg;
	public CheckBox yhLgGs;
	public CheckBox yhLgYh;
	public CheckBox yhLgBx;
	public CheckBox yhHw;
	public CheckBox yhHwDy16;
	public CheckBox yhHwDy30;
	public CheckBox yhQmz;
	public CheckBox yhQmzLh;
	public CheckBox yhQmzLq;

	public CheckBox zhMs;
	public CheckBox zhMsBt;
	public CheckBox zhMsDm;
	public CheckBox zhMsYmz;
	public CheckBox zhMsTj;
	public CheckBox zhMsJb;
	public CheckBox zhMsZj;
	public CheckBox zhMsSs;
	public CheckBox zhMsLh;
	public CheckBox zhMsGb;
	public CheckBox zhMsLy;
	public CheckBox zhMsZfcw;
	public CheckBox zhLg;
	public CheckBox zhLgGs;
	public CheckBox zhLgYh;
	public CheckBox zhLgBx;
	public CheckBox zhHw;
	public CheckBox zhHwDy16;
	public CheckBox zhHwDy30;
	public CheckBox zhQmz;
	public CheckBox zhQmzLh;
	public CheckBox zhQmzLq;

	public Handler handler;

	public ArrayAdapter<String> adapter2;
	public View.OnClickListener clickListener;
	public View.OnTouchListener touchListener;
	/**
	 * These are comma-joined lists filled from the staff picker result.
	 */
	public String ccUserEmpIds;
	public String staffNames;
	public String otherStaffEmpIds;
	public String otherStaffNames;

	/**
	 * Only exactly "1" checks the box. Any other string, including "0" or " 1", unchecks it. A
	 * null flag throws.
	 */
	public final void setCheckFromFlag(CheckBox checkBox, String str) {
		checkBox.setChecked(str.equals("1"));
	}

	// Each toggle shows the detail boxes of a group while its main box is checked,
	// and clears and hides them otherwise.
	public final void toggleYqMs() {
		if (this.yqMs.isChecked()) {
			this.yqMsBt.setVisibility(View.VISIBLE);
			this.yqMsDm.setVisibility(View.VISIBLE);
			this.yqMsYmz.setVisibility(View.VISIBLE);
			this.yqMsTj.setVisibility(View.VISIBLE);
			this.yqMsJb.setVisibility(View.VISIBLE);
			this.yqMsZj.setVisibility(View.VISIBLE);
			this.yqMsSs.setVisibility(View.VISIBLE);
			this.yqMsLh.setVisibility(View.VISIBLE);
			this.yqMsGb.setVisibility(View.VISIBLE);
			this.yqMsLy.setVisibility(View.VISIBLE);
			this.yqMsZfcw.setVisibility(View.VISIBLE);
		} else {
			this.yqMsLy.setChecked(false);
			this.yqMsZfcw.setChecked(false);
			this.yqMsBt.setChecked(false);
			this.yqMsDm.setChecked(false);
			this.yqMsYmz.setChecked(false);
			this.yqMsTj.setChecked(false);
			this.yqMsJb.setChecked(false);
			this.yqMsZj.setChecked(false);
			this.yqMsSs.setChecked(false);
			this.yqMsLh.setChecked(false);
			this.yqMsGb.setChecked(false);
			this.yqMsBt.setVisibility(View.GONE);
			this.yqMsDm.setVisibility(View.GONE);
			this.yqMsYmz.setVisibility(View.GONE);
			this.yqMsTj.setVisibility(View.GONE);
			this.yqMsJb.setVisibility(View.GONE);
			this.yqMsZj.setVisibility(View.GONE);
			this.yqMsSs.setVisibility(View.GONE);
			this.yqMsLh.setVisibility(View.GONE);
			this.yqMsGb.setVisibility(View.GONE);
			this.yqMsLy.setVisibility(View.GONE);
			this.yqMsZfcw.setVisibility(View.GONE);
		}
	}

	public final void toggleYqTy() {
		if (this.yqTy.isChecked()) {
			this.yqTySz.setVisibility(View.VISIBLE);
			this.yqTyPd.setVisibility(View.VISIBLE);
			this.yqTyPg.setVisibility(View.VISIBLE);
			return;
		}
		// Only the two boxes are cleared. The Sz field keeps its text while hidden.
		this.yqTyPd.setChecked(false);
		this.yqTyPg.setChecked(false);
		this.yqTySz.setVisibility(View.GONE);
		this.yqTyPd.setVisibility(View.GONE);
		this.yqTyPg.setVisibility(View.GONE);
	}

	public final void toggleYqHw() {
		if (this.yqHw.isChecked()) {
			this.yqHwDy16.setVisibility(View.VISIBLE);
			this.yqHwDy30.setVisibility(View.VISIBLE);
			return;
		}
		this.yqHwDy16.setChecked(false);
		this.yqHwDy30.setChecked(false);
		this.yqHwDy16.setVisibility(View.GONE);
		this.yqHwDy30.setVisibility(View.GONE);

	}

	public final void toggleYqLg() {
		if (this.yqLg.isChecked()) {
			this.yqLgGs.setVisibility(View.VISIBLE);
			this.yqLgYh.setVisibility(View.VISIBLE);
			this.yqLgBx.setVisibility(View.VISIBLE);
			return;
		}
		this.yqLgGs.setChecked(false);
		this.yqLgYh.setChecked(false);
		this.yqLgBx.setChecked(false);
		this.yqLgGs.setVisibility(View.GONE);
		this.yqLgYh.setVisibility(View.GONE);
		this.yqLgBx.setVisibility(View.GONE);
	}

	public final void toggleYhTy() {
		if (this.yhTy.isChecked()) {
			this.yhTySz.setVisibility(View.VISIBLE);
			this.yhTyPd.setVisibility(View.VISIBLE);
			this.yhTyPg.setVisibility(View.VISIBLE);
			return;
		}
		this.yhTyPd.setChecked(false);
		this.yhTyPg.setChecked(false);
		this.yhTySz.setVisibility(View.GONE);
		this.yhTyPd.setVisibility(View.GONE);
		this.yhTyPg.setVisibility(View.GONE);
	}

	public final void toggleYqQmz() {
		if (this.yqQmz.isChecked()) {
			this.yqQmzLh.setVisibility(View.VISIBLE);
			this.yqQmzLq.setVisibility(View.VISIBLE);
			return;
		}
		this.yqQmzLh.setChecked(false);
		this.yqQmzLq.setChecked(false);
		this.yqQmzLh.setVisibility(View.GONE);
		this.yqQmzLq.setVisibility(View.GONE);
	}

	public final void toggleYhHw() {
		if (this.yhHw.isChecked()) {
			this.yhHwDy16.setVisibility(View.VISIBLE);
			this.yhHwDy30.setVisibility(View.VISIBLE);
			return;
		}
		this.yhHwDy16.setChecked(false);
		this.yhHwDy30.setChecked(false);
		this.yhHwDy16.setVisibility(View.GONE);
		this.yhHwDy30.setVisibility(View.GONE);

	}

	public final void toggleYhMs() {
		if (this.yhMs.isChecked()) {
			this.yhMsBt.setVisibility(View.VISIBLE);
			this.yhMsDm.setVisibility(View.VISIBLE);
			this.yhMsYmz.setVisibility(View.VISIBLE);
			this.yhMsTj.setVisibility(View.VISIBLE);
			this.yhMsJb.setVisibility(View.VISIBLE);
			this.yhMsZj.setVisibility(View.VISIBLE);
			this.yhMsSs.setVisibility(View.VISIBLE);
			this.yhMsLh.setVisibility(View.VISIBLE);
			this.yhMsGb.setVisibility(View.VISIBLE);
			this.yhMsLy.setVisibility(View.VISIBLE);
			this.yhMsZfcw.setVisibility(View.VISIBLE);
		} else {
			this.yhMsLy.setChecked(false);
			this.yhMsZfcw.setChecked(false);
			this.yhMsBt.setChecked(false);
			this.yhMsDm.setChecked(false);
			this.yhMsYmz.setChecked(false);
			this.yhMsTj.setChecked(false);
			this.yhMsJb.setChecked(false);
			this.yhMsZj.setChecked(false);
			this.yhMsSs.setChecked(false);
			this.yhMsLh.setChecked(false);
			this.yhMsGb.setChecked(false);
			this.yhMsBt.setVisibility(View.GONE);
			this.yhMsDm.setVisibility(View.GONE);
			this.yhMsYmz.setVisibility(View.GONE);
			this.yhMsTj.setVisibility(View.GONE);
			this.yhMsJb.setVisibility(View.GONE);
			this.yhMsZj.setVisibility(View.GONE);
			this.yhMsSs.setVisibility(View.GONE);
			this.yhMsLh.setVisibility(View.GONE);
			this.yhMsGb.setVisibility(View.GONE);
			this.yhMsLy.setVisibility(View.GONE);
			this.yhMsZfcw.setVisibility(View.GONE);
		}
	}

	public final void toggleZhQmz() {
		if (this.zhQmz.isChecked()) {
			this.zhQmzLh.setVisibility(View.VISIBLE);
			this.zhQmzLq.setVisibility(View.VISIBLE);
			return;
		}
		this.zhQmzLh.setChecked(false);
		this.zhQmzLq.setChecked(false);
		this.zhQmzLh.setVisibility(View.GONE);
		this.zhQmzLq.setVisibility(View.GONE);

	}

	public final void toggleZhTy() {
		if (this.zhTy.isChecked()) {
			this.zhTySz.setVisibility(View.VISIBLE);
			this.zhTyPd.setVisibility(View.VISIBLE);
			this.zhTyPg.setVisibility(View.VISIBLE);
			return;
		}
		this.zhTyPd.setChecked(false);
		this.zhTyPg.setChecked(false);
		this.zhTySz.setVisibility(View.GONE);
		this.zhTyPd.setVisibility(View.GONE);
		this.zhTyPg.setVisibility(View.GONE);
	}

	public final void toggleYhQmz() {
		if (this.yhQmz.isChecked()) {
			this.yhQmzLh.setVisibility(View.VISIBLE);
			this.yhQmzLq.setVisibility(View.VISIBLE);
			return;
		}
		this.yhQmzLh.setChecked(false);
		this.yhQmzLq.setChecked(false);
		this.yhQmzLh.setVisibility(View.GONE);
		this.yhQmzLq.setVisibility(View.GONE);
	}

	public final void toggleYhLg() {
		if (this.yhLg.isChecked()) {
			this.yhLgGs.setVisibility(View.VISIBLE);
			this.yhLgYh.setVisibility(View.VISIBLE);
			this.yhLgBx.setVisibility(View.VISIBLE);
			return;
		}
		this.yhLgGs.setChecked(false);
		this.yhLgYh.setChecked(false);
		this.yhLgBx.setChecked(false);
		this.yhLgGs.setVisibility(View.GONE);
		this.yhLgYh.setVisibility(View.GONE);
		this.yhLgBx.setVisibility(View.GONE);
	}

	public final void toggleZqMs() {
		if (this.zqMs.isChecked()) {
			this.zqMsBt.setVisibility(View.VISIBLE);
			this.zqMsDm.setVisibility(View.VISIBLE);
			this.zqMsYmz.setVisibility(View.VISIBLE);
			this.zqMsTj.setVisibility(View.VISIBLE);
			this.zqMsJb.setVisibility(View.VISIBLE);
			this.zqMsZj.setVisibility(View.VISIBLE);
			this.zqMsSs.setVisibility(View.VISIBLE);
			this.zqMsLh.setVisibility(View.VISIBLE);
			this.zqMsGb.setVisibility(View.VISIBLE);
			this.zqMsLy.setVisibility(View.VISIBLE);
			this.zqMsZfcw.setVisibility(View.VISIBLE);
		} else {
			this.zqMsLy.setChecked(false);
			this.zqMsZfcw.setChecked(false);
			this.zqMsBt.setChecked(false);
			this.zqMsDm.setChecked(false);
			this.zqMsYmz.setChecked(false);
			this.zqMsTj.setChecked(false);
			this.zqMsJb.setChecked(false);
			this.zqMsZj.setChecked(false);
			this.zqMsSs.setChecked(false);
			this.zqMsLh.setChecked(false);
			this.zqMsGb.setChecked(false);
			this.zqMsBt.setVisibility(View.GONE);
			this.zqMsDm.setVisibility(View.GONE);
			this.zqMsYmz.setVisibility(View.GONE);
			this.zqMsTj.setVisibility(View.GONE);
			this.zqMsJb.setVisibility(View.GONE);
			this.zqMsZj.setVisibility(View.GONE);
			this.zqMsSs.setVisibility(View.GONE);
			this.zqMsLh.setVisibility(View.GONE);
			this.zqMsGb.setVisibility(View.GONE);
			this.zqMsLy.setVisibility(View.GONE);
			this.zqMsZfcw.setVisibility(View.GONE);
		}
	}

	public final void toggleZhLg() {
		if (this.zhLg.isChecked()) {
			this.zhLgGs.setVisibility(View.VISIBLE);
			this.zhLgYh.setVisibility(View.VISIBLE);
			this.zhLgBx.setVisibility(View.VISIBLE);
			return;
		}
		this.zhLgGs.setChecked(false);
		this.zhLgYh.setChecked(false);
		this.zhLgBx.setChecked(false);
		this.zhLgGs.setVisibility(View.GONE);
		this.zhLgYh.setVisibility(View.GONE);
		this.zhLgBx.setVisibility(View.GONE);
	}

	public final void toggleZqLg() {
		if (this.zqLg.isChecked()) {
			this.zqLgGs.setVisibility(View.VISIBLE);
			this.zqLgYh.setVisibility(View.VISIBLE);
			this.zqLgBx.setVisibility(View.VISIBLE);
			return;
		}
		this.zqLgGs.setChecked(false);
		this.zqLgYh.setChecked(false);
		this.zqLgBx.setChecked(false);
		this.zqLgGs.setVisibility(View.GONE);
		this.zqLgYh.setVisibility(View.GONE);
		this.zqLgBx.setVisibility(View.GONE);
	}

	public final void toggleZhMs() {
		if (this.zhMs.isChecked()) {
			this.zhMsBt.setVisibility(View.VISIBLE);
			this.zhMsDm.setVisibility(View.VISIBLE);
			this.zhMsYmz.setVisibility(View.VISIBLE);
			this.zhMsTj.setVisibility(View.VISIBLE);
			this.zhMsJb.setVisibility(View.VISIBLE);
			this.zhMsZj.setVisibility(View.VISIBLE);
			this.zhMsSs.setVisibility(View.VISIBLE);
			this.zhMsLh.setVisibility(View.VISIBLE);
			this.zhMsGb.setVisibility(View.VISIBLE);
			this.zhMsLy.setVisibility(View.VISIBLE);
			this.zhMsZfcw.setVisibility(View.VISIBLE);
		} else {
			this.zhMsLy.setChecked(false);
			this.zhMsZfcw.setChecked(false);
			this.zhMsBt.setChecked(false);
			this.zhMsDm.setChecked(false);
			this.zhMsYmz.setChecked(false);
			this.zhMsTj.setChecked(false);
			this.zhMsJb.setChecked(false);
			this.zhMsZj.setChecked(false);
			this.zhMsSs.setChecked(false);
			this.zhMsLh.setChecked(false);
			this.zhMsGb.setChecked(false);
			this.zhMsBt.setVisibility(View.GONE);
			this.zhMsDm.setVisibility(View.GONE);
			this.zhMsYmz.setVisibility(View.GONE);
			this.zhMsTj.setVisibility(View.GONE);
			this.zhMsJb.setVisibility(View.GONE);
			this.zhMsZj.setVisibility(View.GONE);
			this.zhMsSs.setVisibility(View.GONE);
			this.zhMsLh.setVisibility(View.GONE);
			this.zhMsGb.setVisibility(View.GONE);
			this.zhMsLy.setVisibility(View.GONE);
			this.zhMsZfcw.setVisibility(View.GONE);
		}
	}

	public final void toggleZhHw() {
		if (this.zhHw.isChecked()) {
			this.zhHwDy16.setVisibility(View.VISIBLE);
			this.zhHwDy30.setVisibility(View.VISIBLE);
			return;
		}
		this.zhHwDy16.setChecked(false);
		this.zhHwDy30.setChecked(false);
		this.zhHwDy16.setVisibility(View.GONE);
		this.zhHwDy30.setVisibility(View.GONE);
	}

	public final void toggleZqHw() {
		if (this.zqHw.isChecked()) {
			this.zqHwDy16.setVisibility(View.VISIBLE);
			this.zqHwDy30.setVisibility(View.VISIBLE);
			return;
		}
		this.zqHwDy16.setChecked(false);
		this.zqHwDy30.setChecked(false);
		this.zqHwDy16.setVisibility(View.GONE);
		this.zqHwDy30.setVisibility(View.GONE);
	}

	public final void toggleLtgh() {
		if (this.ltjyLtgh.isChecked()) {
			this.ltghZq.setVisibility(View.VISIBLE);
			this.ltghYq.setVisibility(View.VISIBLE);
			this.ltghZh.setVisibility(View.VISIBLE);
			this.ltghYh.setVisibility(View.VISIBLE);
			this.ltghBt.setVisibility(View.VISIBLE);
			return;
		}
		this.ltghZq.setChecked(false);
		this.ltghYq.setChecked(false);
		this.ltghZh.setChecked(false);
		this.ltghYh.setChecked(false);
		this.ltghBt.setChecked(false);
		this.ltghZq.setVisibility(View.GONE);
		this.ltghYq.setVisibility(View.GONE);
		this.ltghZh.setVisibility(View.GONE);
		this.ltghYh.setVisibility(View.GONE);
		this.ltghBt.setVisibility(View.GONE);
	}

	// 1034: scanned plate number, 1043: picked staff, 1071: picked car
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			case 1034: {
				// The scanned plate is trimmed and shown, then looked up with getCarInfo. The
				// reply comes back through handler to handleResponse as code 1057.
				String s = ServiceUtils.trimOrEmpty(intent.getExtras().getString("carregno").toString().trim());
				this.regnoEdit.setText(s);
				HttpRequestThread httpRequestThread = null;
				try {
					httpRequestThread = new HttpRequestThread("/getCarInfo.html", "&carregno="
							+
							URLEncoder.encode(s, "utf-8"), 1057, handler);
				} catch (UnsupportedEncodingException encodingException) {

				}
				httpRequestThread.start();
				return;
			}
			case 1043: {
				String empIds = "";
				String empNames = "";
				int started = 0;
				// Ids and names are joined in list order with commas, with no leading or trailing
				// comma. For example, ids 12 and 34 give "12,34". An empty list gives empty
				// strings, which replaces any earlier pick.
				for (int index = 0; index < jdServiceRecordItem.userITEMS
						.size(); index++) {
					if (started != 0) {
						empIds = empIds + ",";
						empNames = empNames + ",";
					}
					empIds = empIds
							+
							ServiceUtils.trimOrEmpty(jdServiceRecordItem.userITEMS
									.get(index)
									.getEmpid());
					empNames = empNames
							+
							ServiceUtils.trimOrEmpty(jdServiceRecordItem.userITEMS
									.get(index)
									.getEmpname());
					started = 1;
				}
				// pickingCcUsers decides which pair of fields this pick fills. The cc names are
				// stored in staffNames.
				if (this.pickingCcUsers) {
					this.ccUserEmpIds = empIds;
					this.staffNames = empNames;
					this.ccUserNamesEdit.setText(empNames);
					return;
				}
				this.otherStaffEmpIds = empIds;
				this.otherStaffNames = empNames;
				this.otherStaffNamesEdit.setText(empNames);
				return;
			}
			case 1071: {
				try {
					// this.car is assigned before the brand is read. A missing extra therefore
					// sets car to null, and the exception that follows is caught, leaving the
					// brand text unchanged.
					crm_car pickedCar = this.car = (crm_car)
							intent.getSerializableExtra("Crmcar");
					this.brandEdit.setText(pickedCar.getBrandname());
				} catch (Exception anyException) {
				}
				return;
			}
			// Other request codes are ignored.
			default: {
				break;
			}
		}
	}


	/**
	 * Null, the literal text "null" and "0" all show as an empty field, so a stored zero looks the
	 * same as no value.
	 */
	public final void setTextOrBlank(EditText editText, String remotevalue) {
		if (remotevalue == null || remotevalue.equals("null")
				|| remotevalue.equals("0")) {
			editText.setText("");
		} else {
			editText.setText(remotevalue);
		}
	}

	// Years from the current one down to 2015 as "yy年", then "14年之前".
	public final void fillYearSpinner(Spinner spinner , String opt){
		List<String> list = new ArrayList<String>();
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		// A current year of 2017 gives 17年, 16年, 15年 and then 14年之前. The loop stops after 15
		// because earlier years fall under the last entry.
		for (int yearValue = curYear ; yearValue  > 2014; yearValue --) {
			list.add((yearValue - 2000) +"年");
		}
		list.add("14年之前");
		// With no saved year (null, "0" or "null" after trimming), the full list is offered and
		// the current year is selected.
		if (opt==null || (opt.trim().equals("0")) ||(opt.trim().equals("null"))) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					ltCheckActivity.this,
					R.layout.spinner_select_item_low, list);
			adapter.setDropDownViewResource(R.layout.spinner_drop_down_adapter_low);
			spinner.setAdapter(adapter);
			spinner.setSelection(0);
			return;
		} else {
			// A saved year narrows the spinner to that single entry, so it cannot be changed. The
			// match uses trimmed text, so " 16年" matches "16年". A value not in the list leaves the
			// spinner's adapter as it was.
			for (int i = 0 ; i < list.size() ; i++) {
				if (opt.trim().equals(list.get(i).trim())) {
					List<String> subList = new ArrayList<String>();
					subList.add(list.get(i));
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							ltCheckActivity.this,
							R.layout.spinner_select_item_low, subList);
					adapter.setDropDownViewResource(R.layout.spinner_drop_down_adapter_low);
					spinner.setAdapter(adapter);
					return;
				}
			}
		}
	}

	/**
	 * The adapter argument is replaced by a new one, so the caller's adapter is neither changed
	 * nor set on the spinner.
	 */
	public final void fillSpinnerWithSelection(String[] selectItems , ArrayAdapter adapter, Spinner spinner ,int selectItemNo){

		List list = Arrays.asList(selectItems);
		adapter = new ArrayAdapter<String>(ltCheckActivity.this,
				R.layout.spinner_select_item_low, list);
		adapter.setDropDownViewResource(R.layout.spinner_drop_down_adapter_low);
		spinner.setAdapter(adapter);
		// selectItemNo is applied only when it lies within 0 to length-1. Otherwise the spinner
		// stays on its first item.
		for (int m=0; m < selectItems.length; m++) {
			if (m == selectItemNo) {
				spinner.setSelection(m);
			}
		}
	}

	/**
	 * The list and adapter are kept in compulsoryInsurerList and adapter2. The parameter hides the
	 * field of the same name.
	 */
	public final void fillOptionSpinner(String[] compulsoryInsurerNames , String opt){
		compulsoryInsurerList = Arrays.asList(compulsoryInsurerNames);
		adapter2 = new ArrayAdapter<String>(ltCheckActivity.this,
				R.layout.spinner_select_item_low, compulsoryInsurerList);
		adapter2.setDropDownViewResource(R.layout.spinner_drop_down_adapter_low);
		compulsoryInsurerSpinner.setAdapter(adapter2);

		// A null or blank opt leaves the first item selected. Matching is exact and untrimmed. If
		// a name occurs twice, the later index wins.
		if ( (ServiceUtils.trimOrEmpty(opt).length()) > 0) {
			// the selection is looked up in the field's list, not in the items passed in
			for (int m = 0; m < this.compulsoryInsurerNames.length; m++) {
				if (this.compulsoryInsurerNames[m].equals(opt)) {
					compulsoryInsurerSpinner.setSelection(m);
				}
			}
		}
	}

	// 1040: checklist submitted, 1041: staff list, 1057: car info
	public final void handleResponse(String s, Integer integer) {
		LoadingOverlay.overlay.setVisibility(View.GONE);
		if (s.length() == 0) {
			return;
		}
		handled:
		{
			try {
				switch (integer.intValue()) {
					case 1040: {
						if (s.length() == 0) {
							s = "服务端没有响应,确定网络正常的情况下,请重新提交.";
						} else {
							try {
								JSONObject jSONObject = new JSONObject(s);
								// IsError false means the checklist was accepted, and the activity
								// closes. Otherwise the server's Message is shown and the screen
								// stays open for another submit.
								if (!jSONObject.getBoolean("IsError")) {
									ServiceUtils.showNoticeToast(this, "检查单信息提交成功.");
									this.finish();
								} else {
									s = jSONObject.getString("Message");
									ServiceUtils.showNoticeToast(this, "检查单信息提交失败," + s + ".");
								}
								break handled;
							} catch (JSONException jSONException) {
								s = "服务端返回数据异常.";
							}
						}
						// Reached only when the reply was not valid JSON. A parsed reply has
						// already shown its own toast and left through break handled.
						ServiceUtils.showNoticeToast(this, s);
						break;
					}

					case 1057: {
						DebugLog.log("车辆列表 response=[" + s + "]");
						JSONObject jSONObject = new JSONObject(s);
						// When IsError is true, car and customer keep their previous values and
						// nothing is shown.
						if (!jSONObject.getBoolean("IsError")) {
							jSONObject = jSONObject.getJSONObject("Data");
							this.car = JSONHelper.parseObject(jSONObject, crm_car.class);
							// Only the first customer is used. With none, an empty crm_customer is
							// set, so customer is not null when showChecklist runs.
							JSONArray jSONArray = jSONObject.getJSONArray("customers");
							if (jSONArray.length() > 0)
								this.customer = JSONHelper.parseObject(
										(JSONObject) jSONArray.opt(0), crm_customer.class);
							else {
								this.customer = new crm_customer();
							}
							// Redraws the checklist with the car and customer just loaded.
							showChecklist(this.checklist);
							break handled;
						}

						break;
					}
					case 1041: {
						DebugLog.log("人员列表信息 response=[" + s + "]");
						try {
							JSONObject jSONObject = new JSONObject(s);
							boolean isError = jSONObject.getBoolean("IsError");
							if (isError) {
								ServiceUtils.showNoticeToast(this, "抱歉,获取人员信息不成功!");
							} else {
								// staffLoaded marks that itemsArray now holds the staff rows. On
								// an error reply both stay as they were.
								this.staffLoaded = Boolean.TRUE;
								this.itemsArray = jSONObject.getJSONArray("Rows");
								// A pick asked for before the staff list arrived sets
								// loadStaffPending. It is cleared before loadUserRecords runs, so
								// that waiting pick is served exactly once.
								if (!this.loadStaffPending) {
									break handled;
								}
								this.loadStaffPending = Boolean.FALSE;
								this.loadUserRecords();
							}
							break handled;
						} catch (JSONException jSONException) {
							break handled;
						}
					}
				}

			}

			catch (Exception exception) {
			}
		}
		LoadingOverlay.overlay.setVisibility(View.GONE);
	}
}
