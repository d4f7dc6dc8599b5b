/*
 * Runs the construction home screen. On create it restores the session from the "settings"
 * preferences and sets the static ApiClient flags that steer the construction service. It starts
 * that service once per process and builds two tabs through mngOrderActivity's TabSwitcher. The
 * three header links share one debounced touch listener. Switching to the reception home finishes
 * this screen; the portal and query screens return to it, and onRestart then resets the flags.
 * Back offers logout, which removes the push alias and finishes the screen.
 */
package com.zy.Smartstore.inrepair;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

import com.zy.Smartstore.NewPortal;
import com.zy.Smartstore.Query;
import com.zy.Smartstore.R;
import com.zy.Smartstore.order.mngOrderActivity;


import unnamed.ActivityBootstrap;
import unnamed.ApiClient;
import unnamed.ConstructListFragment;
import unnamed.DialogHelper;
import unnamed.DisplayScaler;
import unnamed.ConstructHistoryFragment;
import unnamed.ServiceUtils;

/**
 * 施工单首页: tabs 在场车辆 (ConstructListFragment) and 历史施工信息 (ConstructHistoryFragment), fed by
 * ConstructService through constructReceiver. Back asks whether to log out.
 */
public class mngConstructActivity extends FragmentActivity {
	public TextView gotoJdView;				// 进入接待单
	public TextView gotoPortalView;			// 车间看板
	public TextView queryCardView;			// 查询
	public TabHost tabHost;
	public mngOrderActivity.TabSwitcher tabSwitcher;
	/**
	 * Time of the last accepted header touch, used for the 2-second debounce.
	 */
	public long lastClickTime = 0L;

	public final String prefsName = "settings";
	public SharedPreferences preferences;

	@Override
	public Resources getResources() {
		return DisplayScaler.scaleResources(super.getResources(), 1280);
	}

	@Override
	public void onBackPressed() {
		DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(mngConstructActivity.this);
		builder.setTitle("提示");
		builder.setMessage("是否退出当前登录用户? ");
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The alias removal is passed sequence number 0, and the activity finishes without
				// waiting for its result.
				JPushInterface.deleteAlias(mngConstructActivity.this, 0);
				mngConstructActivity.this.finish();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityBootstrap.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mng_construct);

		preferences = getSharedPreferences(prefsName, MODE_PRIVATE);
		ServiceUtils.restoreSession(preferences);

		// ConstructService polls /getConstructList.html only while serviceTypeId is "" and constructHomeOpened is set
		ApiClient.setInOrderHome(false);
		ApiClient.setConstructHomeOpened(true);
		ApiClient.setServiceTypeId("");
		ApiClient.setFirstLoad(false);

		// 启动施工单消息服务（仅一次）
		if (!ApiClient.constructServiceStarted) {
			ApiClient.setConstructServiceStarted(true);
			ApiClient.setConstructServiceIntent(new Intent());
			ApiClient.constructServiceIntent.setAction("com.zy.service.ConstructService");
			// The package makes the action intent explicit to this app; Android refuses implicit
			// intents for startService from API 21.
			ApiClient.constructServiceIntent.setPackage(getPackageName());
			startService(ApiClient.constructServiceIntent);
		}

		gotoJdView = (TextView) findViewById(R.id.goto_jd);
		gotoPortalView = (TextView) findViewById(R.id.goto_portal);
		queryCardView = (TextView) findViewById(R.id.queryCard);
		// The link to the reception home is shown only to users with the AppReception role.
		gotoJdView.setVisibility(ServiceUtils.hasRole("AppReception") ? View.VISIBLE : View.GONE);
		gotoJdView.setOnTouchListener(buttonTouchListener);
		gotoPortalView.setOnTouchListener(buttonTouchListener);
		queryCardView.setOnTouchListener(buttonTouchListener);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabSwitcher = new mngOrderActivity.TabSwitcher(this, tabHost, R.id.containertabcontent);

		RelativeLayout currentLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.construct_tab_current, null);
		// The tab tags "CurConstruct" and "HisConstruct" are the values that onSaveInstanceState
		// stores and onCreate restores.
		tabSwitcher.addTab(tabHost.newTabSpec("CurConstruct").setIndicator(currentLayout), ConstructListFragment.class, null);
		RelativeLayout historyLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.construct_tab_history, null);
		tabSwitcher.addTab(tabHost.newTabSpec("HisConstruct").setIndicator(historyLayout), ConstructHistoryFragment.class, null);

		// After recreation the tab saved under "tag" is shown again; on a first start the first
		// tab added stays current.
		if (savedInstanceState != null) {
			tabHost.setCurrentTabByTag(savedInstanceState.getString("tag"));
		}
	}

	/**
	 * Back from the workshop home (NewPortal sets serviceTypeId to a service type): polling resumes,
	 * from a full load, not from the workshop poll's last update.
	 */
	@Override
	public void onRestart() {
		ApiClient.setServiceTypeId("");
		ApiClient.setInOrderHome(false);
		ApiClient.setFirstLoad(false);
		super.onRestart();
	}

	public View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// One tap delivers several touch events, and only the first within 2 seconds acts:
			// events at 0 and 1500 ms give one action, and one at 2100 ms gives a second.
			// Returning false leaves the event unconsumed.
			if (System.currentTimeMillis() - lastClickTime < 2000) return false;
			lastClickTime = System.currentTimeMillis();
			switch (v.getId()) {
				case R.id.goto_jd:
					// mirror of mngOrderActivity's goto_sg
					ApiClient.setInOrderHome(true);
					ApiClient.setServiceTypeId("");
					startActivity(new Intent(mngConstructActivity.this, mngOrderActivity.class));
					mngConstructActivity.this.finish();
					break;
				case R.id.goto_portal:
					// NewPortal is started on top, so returning to this screen runs onRestart.
					startActivity(new Intent(mngConstructActivity.this, NewPortal.class));
					break;
				case R.id.queryCard:
					startActivity(new Intent(mngConstructActivity.this, Query.class));
					break;
			}
			return false;
		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current tab's tag for the restore in onCreate.
		outState.putString("tag", tabHost.getCurrentTabTag());
	}
}
