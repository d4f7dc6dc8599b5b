/*
 * Hosts the main screen: four tabs whose content fragments TabManager swaps in and out of one
 * container, plus a bar of buttons that open other activities. Each tab change passes through
 * onTabChanged, which asks ServiceUtils whether the role may open that tab. Only then does it
 * detach the current fragment and add or reattach the chosen one. initViews restores the session
 * from preferences, builds the tabs and picks the starting tab from the role code. The four count
 * views are kept in static fields so that updateTabCounts can write the CarRecordItem list sizes
 * without an instance.
 */
package com.zy.Smartstore.inrepair;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zy.Smartstore.R;
import com.zy.Smartstore.standard.ChecklistMngActivity;
import com.zy.record.CarRecordItem;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityBootstrap;
import unnamed.ApiClient;
import unnamed.CarListFragment;
import unnamed.CarRecordFragment;
import unnamed.CarServiceListFragment;
import unnamed.DisplayScaler;
import unnamed.RepairListFragment;
import unnamed.ServiceUtils;

public class MainActivity extends FragmentActivity {
	private TabHost tabHost;
	private TabManager tabManager;
	/**
	 * Static so updateTabCounts can reach them; they are null until initViews runs and then point
	 * at the views of the most recently created activity.
	 */
	public static TextView jdAccountView;
	public static TextView sgAccountView;
	public static TextView wgAccountView;
	public static TextView jsAccountView;
	private TextView refreshButton;
	private TextView addButton;
	private TextView backButton;
	private TextView stationInfoButton;
	private TextView whiteBoardButton;
	private TextView carPreCheckButton;
	private Button detailButton;
	/**
	 * Times in milliseconds of the last accepted press, used to throttle touchListener.
	 * lastClickTime is shared by the check, station and white-board buttons, so pressing one also
	 * blocks the others for its window.
	 */
	private long lastRefreshTime = 0;
	private long lastClickTime = 0;
	private final static String prefsName = "settings";
	private SharedPreferences preferences;

	/**
	 * Maps each tab tag to the fragment class shown for it and keeps at most one of these
	 * fragments attached to containerId: the one of currentTab.
	 */
	private static class TabManager implements TabHost.OnTabChangeListener {
		private final MainActivity activity;
		private final TabHost tabHost;
		private final int containerId;
		private final Map<String, TabInfo> tabInfos = new HashMap<>();
		TabInfo currentTab;

		private static final class TabInfo {
			private final String tag;
			private final Class<?> fragmentClass;
			private final Bundle args;
			/**
			 * Created on the first switch to this tab, or found by tag in addTab when the fragment
			 * manager already holds one.
			 */
			private Fragment fragment;

			TabInfo(String _tag, Class<?> _class, Bundle _args) {
				tag = _tag;
				fragmentClass = _class;
				args = _args;
			}
		}

		/**
		 * The TabHost needs content for each tab; an empty zero-size view is given, since the real
		 * content is the fragment placed in containerId.
		 */
		private static class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context context;

			public DummyTabFactory(Context _context) {
				context = _context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View (context);
				v.setMinimumWidth (0);
				v.setMinimumHeight (0);
				return v;
			}
		}

		public TabManager(MainActivity _activity, TabHost _tabHost, int _containerId){
			activity = _activity;
			tabHost = _tabHost;
			containerId = _containerId;
			tabHost.setOnTabChangedListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> _class, Bundle args){

			tabSpec.setContent(new DummyTabFactory(activity));
			String tag = tabSpec.getTag();

			TabInfo info = new TabInfo (tag, _class, args);

			// 检测该Tab页面上放置的Fragment对象是否已经存在。
			FragmentManager fm = activity.getSupportFragmentManager();
			info.fragment = fm.findFragmentByTag(tag);
			// A fragment with this tag can already exist, for example after the activity is
			// recreated; it is detached so that only the selected tab's fragment is shown.
			if (info.fragment != null && !info.fragment.isDetached()) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.detach(info.fragment);
				ft.commit();
			}

			// The TabInfo is registered before tabHost.addTab, because adding the first tab makes
			// the TabHost select it and call onTabChanged, which looks the tag up in this map.
			tabInfos.put(tag, info);
			tabHost.addTab(tabSpec);
		}

		public void switchTab (String tag) {
			// An unknown tag gives null: the current fragment is still detached and currentTab
			// becomes null.
			TabInfo newTab = tabInfos.get(tag);
			if (currentTab != newTab) {
				FragmentManager fm = activity.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// (1) 先Detach 上一个Tab，后面统一处理提交。
				if (currentTab != null  &&  currentTab.fragment != null) {
					ft.detach(currentTab.fragment);
				}
				// (2) 添加或attach Fragment Tab。
				if (newTab != null) {
					if (newTab.fragment == null) {
						// The first visit builds the fragment from its class name and args; later
						// visits reattach the same instance.
						newTab.fragment = Fragment.instantiate(
								activity, newTab.fragmentClass.getName(), newTab.args);
						ft.add(containerId, newTab.fragment, newTab.tag);
					} else {
						ft.attach(newTab.fragment);
					}
				}
				// (3) CommitNow
				currentTab = newTab;
				ft.commit();
				// executePendingTransactions applies the commit at once, so the new fragment is in
				// place when switchTab returns.
				fm.executePendingTransactions();
			}
		}

		@Override
		public void onTabChanged(String tabId) {
			// A denied tab only shows a toast naming the role; the fragment shown does not change.
			if (!ServiceUtils.hasMenuItem(tabId)) {
				ServiceUtils.showNoticeToast(activity, ServiceUtils.describeRole(tabId) + " 访问受限");
			} else {
				switchTab(tabId);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        ActivityBootstrap.init(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_home);

		initViews(savedInstanceState);
	}
	
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Resources ret = DisplayScaler.scale(res, 1280);

        return ret;
    }

	protected void initViews(Bundle savedInstanceState) {
		preferences = getSharedPreferences(prefsName, MODE_PRIVATE);
		// The session is restored from the "settings" preferences before the privilege and role
		// checks further down.
		ServiceUtils.restoreSession(preferences);
		// view binding
		backButton = findViewById(R.id.goback);
		refreshButton = findViewById(R.id.refresh);
		addButton = findViewById(R.id.addBtn);
		stationInfoButton = findViewById(R.id.stationinfo);
		whiteBoardButton = findViewById(R.id.whiteBoard);
		detailButton = findViewById(R.id.detail);
		detailButton.setVisibility(View.GONE);
		carPreCheckButton = findViewById(R.id.carprecheck);
		carPreCheckButton.setVisibility(View.VISIBLE);

        if (ServiceUtils.hasExtendedPrivilege()) {
            whiteBoardButton.setVisibility(View.VISIBLE);
        } else {
            whiteBoardButton.setVisibility(View.GONE);
        }
		
		tabHost = findViewById(android.R.id.tabhost);
		tabHost.setup();

		tabManager = new TabManager(this, tabHost, R.id.containertabcontent);

		// 第一个Tab
		RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_tab_jd, null);
		jdAccountView = layout.findViewById(R.id.jdAccount);
		// The four tags are the ids passed to onTabChanged and ServiceUtils.hasMenuItem; the tabs
		// take indices 0 to 3 in the order added, which setCurrentTab uses below.
		tabManager.addTab(tabHost.newTabSpec("AppAssign")
						.setIndicator(layout),
				CarListFragment.class, null);

		// 第二个Tab: 维修
		layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_tab_sg, null);
		sgAccountView = layout.findViewById(R.id.sgAccount);
		tabManager.addTab(tabHost.newTabSpec("AppRepair")
						.setIndicator(layout),
						CarRecordFragment.class, null);

		// 第三个Tab: 检查
		layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_tab_wg, null);
		wgAccountView = layout.findViewById(R.id.wgAccount);
		tabManager.addTab(tabHost.newTabSpec("AppRepairCheck")
				.setIndicator(layout),
				RepairListFragment.class, null);

		// 第四个Tab: 结算
		layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_tab_js, null);
		jsAccountView = layout.findViewById(R.id.jsAccount);

		tabManager.addTab(tabHost.newTabSpec("AppBalance")
						.setIndicator(layout),
						CarServiceListFragment.class, null);

		// Only scene "1" shows the add button; touchListener checks the same value again before
		// opening it.
		if (ApiClient.appScene.equals("1")) {
			addButton.setVisibility(View.VISIBLE);
		} else {
			addButton.setVisibility(View.GONE);
		}

		// A restored tag is selected first, then the role code is applied as a tab index, so the
		// tab left selected is the role code's.
		if (savedInstanceState != null) {
			tabHost.setCurrentTabByTag(savedInstanceState.getString("tag"));
		}

		// 按权限设置Tab的初始化访问目的。
		tabHost.setCurrentTab(ServiceUtils.getRoleCode());

		// Every button shares touchListener, which branches on the view id.
		backButton.setOnTouchListener(touchListener);
		refreshButton.setOnTouchListener(touchListener);
		addButton.setOnTouchListener(touchListener);
		stationInfoButton.setOnTouchListener(touchListener);
		whiteBoardButton.setOnTouchListener(touchListener);
		carPreCheckButton.setOnTouchListener(touchListener);
	}

    @Override
    public void onBackPressed() {
		// Clears inServiceType before closing; the on-screen back button routes here too.
		ApiClient.setInServiceType(false);
		finish();
    }

	/**
	 * A touch listener fires for every event of one press (down, move, up), so the time windows
	 * below let one press start an activity once; returning false leaves the event unconsumed.
	 */
	final View.OnTouchListener touchListener = new View.OnTouchListener() {
		private Intent intent = null;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(v.getId()) {
			case R.id.carprecheck:
				// Three-second window; it opens ChecklistMngActivity with bCreateNew set to true.
				if (System.currentTimeMillis() - lastClickTime > 3000) {
					lastClickTime = System.currentTimeMillis();
					boolean bCreateNew = true;
					intent = new Intent(MainActivity.this, ChecklistMngActivity.class);
					// 设置Activity启动参数
					Bundle args = new Bundle();
					args.putBoolean("bCreateNew", bCreateNew);
					intent.putExtras(args);
					startActivity(intent);
				}
				break;
			case R.id.goback:
				// No time window here; onBackPressed clears the service type and finishes.
				onBackPressed();
				break;
			case R.id.refresh:
				// Refresh is accepted at most once per ten seconds; it only resets ApiClient's
				// first-load flag and shows a toast.
				if (System.currentTimeMillis() - lastRefreshTime > 10000) {
					lastRefreshTime = System.currentTimeMillis();
					ApiClient.setFirstLoad(false);
					ServiceUtils.showNoticeToast(MainActivity.this, "刷新成功.");
				}
				break;
			case R.id.addBtn:
				// Add opens only when appScene is "1", and only on ACTION_DOWN, once per press;
				// any other scene returns false at once.
				if (ApiClient.appScene.equals("1")) {
					intent = new Intent(MainActivity.this, jdNormalCreateActivity.class);
				}
				else
					return false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startActivity(intent);
				}
				break;
			case R.id.stationinfo:
				if (System.currentTimeMillis() - lastClickTime > 2000) {
					lastClickTime = System.currentTimeMillis();
					intent = new Intent(MainActivity.this, ManageStation.class);
					startActivity(intent);
				}
				break;
			case R.id.whiteBoard:
				if (System.currentTimeMillis() - lastClickTime > 2000) {
					lastClickTime = System.currentTimeMillis();
					intent = new Intent(MainActivity.this, WhiteBoardRepairActivity.class);
					startActivity(intent);
				}
				break;
			}

			return false;
		}

	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under "tag" and read back in initViews.
		outState.putString("tag", tabHost.getCurrentTabTag());
	}

	/**
	 * Needs initViews to have run, since the static views are null before that. Acts only while
	 * ApiClient.tabCountsShown is false and then sets it to true, so further calls do nothing while it
	 * stays true.
	 */
	public static void updateTabCounts() {
		if (!ApiClient.tabCountsShown) {
			// Each count shows the list size in brackets, so a list of 3 items gives "[ 3 ]".
			jdAccountView.setText("[ " + CarRecordItem.jdITEMS.size() + " ]");
			sgAccountView.setText("[ " + CarRecordItem.sgITEMS.size() + " ]");
			wgAccountView.setText("[ " + CarRecordItem.wgITEMS.size() + " ]");
			jsAccountView.setText("[ " + CarRecordItem.jsITEMS.size() + " ]");
			ApiClient.setTabCountsShown(true);
		}
	}
}
