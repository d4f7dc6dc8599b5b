/*
 * Home screen for orders: it restores the session, wires the toolbar buttons and sets up two tabs,
 * one for current orders and one for order history. TabSwitcher creates each tab's fragment on
 * first selection, then detaches and reattaches it on every tab change. Toolbar actions run
 * through one touch listener and one click listener that switch on the view id, and two
 * per-instance timestamps make them ignore repeat taps. updateOrderCounts fills the static count
 * labels from the OrderRecordItem lists and needs onCreate to have inflated the tab indicators
 * first. The selected tab tag is saved with the instance state and reselected in onCreate.
 */
package com.zy.Smartstore.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import cn.jpush.android.api.JPushInterface;

import com.zy.Smartstore.OptionMenuActivity;
import com.zy.Smartstore.R;
import com.zy.Smartstore.UserinfoMainActivity;
import com.zy.Smartstore.inrepair.jdNormalCreateActivity;
import com.zy.Smartstore.inrepair.mngConstructActivity;
import com.zy.Smartstore.standard.ChecklistMngActivity;
import com.zy.record.CarModelDetail;
import com.zy.record.OrderRecordItem;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityBootstrap;
import unnamed.ApiClient;
import unnamed.DialogHelper;
import unnamed.DisplayScaler;
import unnamed.OrderHistoryFragment;
import unnamed.OrderListFragment;
import unnamed.ServiceUtils;

public class mngOrderActivity extends FragmentActivity {
	public Button detailButton;
	public TextView gotoSgView;				// 进入施工单
	public TextView goBackView;				// 返回
	public TextView refreshView;				// 刷新
	public TextView displayTypeView;			// 机构显示方式
	public TextView modelDetailView;			// 车型详情
	public TextView whiteBoardView;			// 维保白板
	public TextView kqInfoView;				// 员工信息
	public TextView preOrderView;				// 预约
	public TextView carPreCheckView;			// 车辆预检
	public TextView addView;
	
	/**
	 * Static so updateOrderCounts can run without an activity instance; assigned only in onCreate
	 * from the inflated tab indicators, so null until then.
	 */
	public static  TextView myAccountText;
	public static  TextView historyAccountText;
	
	public TabHost tabHost;
	public TabSwitcher tabSwitcher;

	// 更新底下计数
	public static void updateOrderCounts() {
		myAccountText.setText("[ " + OrderRecordItem.myOrderITEMS.size() + " ]");
		historyAccountText.setText("[ " + OrderRecordItem.hisOrderITEMS.size() + " ]");
	}

	/**
	 * Shared by the refresh and display-type buttons, so a tap on either blocks both for 10
	 * seconds; starting at 0 means the first tap always passes, since the current time far exceeds
	 * 10000 ms.
	 */
	public long lastRefreshTime = 0L; // 刷新后的毫秒数，防止按钮双击
	public static long getLastRefreshTime(mngOrderActivity obj) {
		return obj.lastRefreshTime;
	}
	public static long setLastRefreshTime(mngOrderActivity obj, long newVal) {
		obj.lastRefreshTime = newVal;
		return newVal;
	}

	
	/**
	 * Shared by the detail, staff info, pre-check, booking and whiteboard buttons with a 3-second
	 * window: after a tap at t=10000 ms, any of them tapped at t=12500 gives 2500, not over 3000,
	 * and is ignored until after t=13000.
	 */
	public long lastClickTime = 0L;
	public static long getLastClickTime(mngOrderActivity obj) {
		return obj.lastClickTime;
	}
	public static long setLastClickTime(mngOrderActivity obj, long newVal) {
		obj.lastClickTime = newVal;
		return newVal;
	}
	
	/**
	 * Describes one tab: the fragment class and arguments used to build it, and the fragment
	 * itself, which stays null until the tab is first selected or a fragment with the same tag is
	 * found in the FragmentManager.
	 */
	public static final class TabInfo {
		public final String tag;
        public final Class<?> clazz;
		public final Bundle args;
        public Fragment fragment;
        
        public TabInfo(String _tag, Class<?> _class, Bundle _args){
            tag = _tag;
			clazz = _class;
			args = _args;
		}
	}
   
    /**
     * Keeps one fragment per tab in containerId and shows only the selected one. TabHost itself
     * gets only empty placeholder views, and onTabChanged swaps fragments by detaching the old one
     * and attaching or adding the new one.
     */
    public static class TabSwitcher implements TabHost.OnTabChangeListener {
        public final FragmentActivity activity;
		public final TabHost tabHost;
        public final int containerId;
        public final Map<String, TabInfo> tabInfoMap = new HashMap<String, TabInfo>();
        public TabInfo currentTab;

        /**
         * Gives TabHost a zero-size view for each tab, since the visible content lives in the
         * fragment container instead.
         */
        public static class EmptyTabContentFactory implements TabHost.TabContentFactory {
            public Context context;

            public EmptyTabContentFactory(Context _context){
                context = _context;
            }

            @Override
            public View createTabContent(String tag){
                View mockView = new View(context);
                mockView.setMinimumHeight(0);
                mockView.setMinimumWidth(0);
                return mockView;
            }
        }
        
        public TabSwitcher(FragmentActivity _activity, TabHost _tabHost, int _containerId)
        {
            activity = _activity;
            tabHost = _tabHost;
            containerId = _containerId;
            // Registering here routes every tab selection, including ones made by
            // setCurrentTabByTag, to onTabChanged.
            tabHost.setOnTabChangedListener(this);
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> clazz, Bundle args)
        {
            tabSpec.setContent(new EmptyTabContentFactory(activity));
            String tag = tabSpec.getTag();

            TabInfo tabInfo = new TabInfo(tag, clazz, args);

            // A fragment with this tag may already exist, for example after the activity is
            // recreated from saved state. Detaching it keeps it from showing over the selected
            // tab's fragment, while onTabChanged can still reattach it later.
            FragmentManager fm = activity.getSupportFragmentManager();
            tabInfo.fragment = fm.findFragmentByTag(tabInfo.tag);
            if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.detach(tabInfo.fragment);
                ft.commit();
            }

            // The TabInfo is registered before the spec reaches the TabHost, so onTabChanged can
            // find it whenever this tab gets selected.
            tabInfoMap.put(tag, tabInfo);
            tabHost.addTab(tabSpec);
        }

        @Override
        public void onTabChanged(String tag)
        {
            TabInfo newTab = tabInfoMap.get(tag);
            // Reselecting the current tab does nothing. An unknown tag gives a null newTab; then
            // the old fragment is only detached and currentTab becomes null.
            if(currentTab != newTab){
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft =  fm.beginTransaction();

                if(currentTab != null && currentTab.fragment != null){
                    ft.detach(currentTab.fragment);
                }
                
                if(newTab != null){
                	// First selection instantiates the fragment by class name and adds it under
                	// the tab tag, so addTab can find it again by that tag; later selections only
                	// reattach it, keeping the same instance.
                	if(newTab.fragment == null){
	                	newTab.fragment = Fragment.instantiate(activity, newTab.clazz.getName(), newTab.args);
                		ft.add(containerId, newTab.fragment, newTab.tag);
                	}else{
                		ft.attach(newTab.fragment);
                	}
                }

                currentTab = newTab;
                
                ft.commit();
                // Executes the transaction immediately, so the fragment swap is complete when
                // onTabChanged returns.
                fm.executePendingTransactions();
            }
        }
    }
	
	@Override
	public Resources getResources() {
		return DisplayScaler.scaleResources(super.getResources(), 1280);
	}
	
	@Override
	public void onBackPressed() {
		// Back is intercepted to ask whether to log out the current user. Choosing yes removes the
		// JPush alias, clears ApiClient.orderListReady and finishes the activity; choosing no only
		// closes the dialog.
		DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(mngOrderActivity.this);
		builder.setTitle("提示");
		builder.setMessage("是否退出当前登录用户? ");
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
	        }
		});
		
		builder.setPositiveButton("是",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JPushInterface.deleteAlias(mngOrderActivity.this, 0);
						ApiClient.orderListReady = Boolean.FALSE;
						mngOrderActivity.this.finish();
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
	
	public final String prefsName = "settings";
	public SharedPreferences preferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, ahead of the fragment restore that super.onCreate performs.
		ActivityBootstrap.init(this);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home);
		
		preferences = getSharedPreferences(prefsName, MODE_PRIVATE);
		ServiceUtils.restoreSession(preferences);
	    
		gotoSgView = (TextView)findViewById(R.id.goto_sg);
		goBackView = (TextView)findViewById(R.id.goback);
		refreshView = (TextView)findViewById(R.id.refresh);
		displayTypeView = (TextView)findViewById(R.id.displaytype);
		modelDetailView = (TextView)findViewById(R.id.modeldetail);
		whiteBoardView = (TextView)findViewById(R.id.whiteBoard);
		kqInfoView = (TextView)findViewById(R.id.kqinfo);
		carPreCheckView = (TextView)findViewById(R.id.carprecheck);
		preOrderView = (TextView)findViewById(R.id.preorder);
		addView = (TextView)findViewById(R.id.addBtn);
		detailButton = (Button) findViewById(R.id.detail);
		
		// Refresh, back and model detail stay hidden here; a hidden view receives no touches, so
		// their touch cases run only if something else makes them visible.
		refreshView.setVisibility(View.GONE);
		goBackView.setVisibility(View.GONE);
		
		whiteBoardView.setVisibility(View.VISIBLE);
		detailButton.setVisibility(View.VISIBLE);
		displayTypeView.setVisibility(View.VISIBLE);
		modelDetailView.setVisibility(View.GONE);
		kqInfoView.setVisibility(View.VISIBLE);
		
		preOrderView.setVisibility(View.VISIBLE);
		carPreCheckView.setVisibility(View.VISIBLE);
		
		gotoSgView.setOnTouchListener(buttonTouchListener);
		refreshView.setOnTouchListener(buttonTouchListener);
		addView.setOnTouchListener(buttonTouchListener);
        whiteBoardView.setOnTouchListener(buttonTouchListener);
        
        detailButton.setOnClickListener(detailClickListener);
        
        displayTypeView.setOnTouchListener(buttonTouchListener);
        modelDetailView.setOnTouchListener(buttonTouchListener);
        kqInfoView.setOnTouchListener(buttonTouchListener);
        carPreCheckView.setOnTouchListener(buttonTouchListener);
        preOrderView.setOnTouchListener(buttonTouchListener);
        
        ApiClient.setInOrderHome(true);
        // 启动订单消息服务（仅一次）
        if(!ApiClient.orderMsgServiceStarted) {
        	// The flag is set before startService; being static, it keeps later onCreate calls in
        	// the same process from starting the service again.
        	ApiClient.setOrderMsgServiceStarted(true);
        	
        	ApiClient.setOrderMsgServiceIntent(new Intent());
        	ApiClient.orderMsgServiceIntent.setAction("com.zy.service.orderMsgService");
        	ApiClient.orderMsgServiceIntent.setPackage(getPackageName());
        	startService(ApiClient.orderMsgServiceIntent);
        }

    	boolean hasWorkRole = ServiceUtils.hasWorkRole();
    
    	// The construct-order button shows only for users with the work role whose isNoSg
    	// is not "1".
    	boolean isAdmin = hasWorkRole && ApiClient.getIsNoSg().equals("1");
    	// For example, a user with the work role and isNoSg "1" counts as isAdmin and the button
    	// is hidden; a user without the work role has it hidden whatever isNoSg holds.
    	if (!hasWorkRole || isAdmin) {
    		gotoSgView.setVisibility(View.GONE);
    	} else {
    		gotoSgView.setVisibility(View.VISIBLE);
    	}
        
        
        tabHost = (TabHost)findViewById(android.R.id.tabhost);
        tabHost.setup();

        // Fragments for both tabs go into R.id.containertabcontent, not into the TabHost's own
        // content area.
        tabSwitcher = new TabSwitcher(this, tabHost, R.id.containertabcontent);
        
        RelativeLayout myOrderLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_tab_my_order, null); 
		// The label is taken from the indicator layout before that layout is handed to the tab, so
		// updateOrderCounts can reach it later.
		myAccountText = (TextView)myOrderLayout.findViewById(R.id.myAccount);
        tabSwitcher.addTab(tabHost.newTabSpec("NewOrder").setIndicator(myOrderLayout), 
                OrderListFragment.class,null);

        RelativeLayout histotyOrderLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.main_tab_history_order, null); 
		historyAccountText = (TextView)histotyOrderLayout.findViewById(R.id.historyAccount);
        tabSwitcher.addTab(tabHost.newTabSpec("HistoryOrder").setIndicator(histotyOrderLayout),
                OrderHistoryFragment.class,null);
        
        // After recreation, the tag saved by onSaveInstanceState reselects the tab the user had
        // open; on a fresh start the TabHost keeps its default tab.
        if (savedInstanceState != null) {
        	tabHost.setCurrentTabByTag(savedInstanceState.getString("tag"));
        }
        
        // Runs last because both static labels are assigned only in the tab setup above.
        updateOrderCounts();
	}
	
	/**
	 * Handles only the detail button, which opens OptionMenuActivity at most once per 3-second
	 * lastClickTime window.
	 */
	public View.OnClickListener detailClickListener = new View.OnClickListener() {
		AlertDialog.Builder builder = null;
		Intent intent = null;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.detail: {
					// 3秒之内不能双击
					if (System.currentTimeMillis() - getLastClickTime(mngOrderActivity.this) > 3000) {
						setLastClickTime(mngOrderActivity.this, System.currentTimeMillis());
				        intent = new Intent(mngOrderActivity.this, OptionMenuActivity.class);
						startActivity(intent);
					}
					break;
				}
			}
		}
	};
	

	/**
	 * Called for every motion event of a touch, not once per tap. Cases that must act once per
	 * gesture therefore guard themselves: goto_sg and addBtn act only on ACTION_DOWN, while the
	 * time-gated cases let one event through and ignore the rest of the gesture inside their
	 * window. Returning false leaves the event unconsumed, so the view's own handling still runs.
	 */
	public View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
		Intent intent = null;
			
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
				case R.id.refresh: {
					// 10秒之内不能双击
					if (System.currentTimeMillis() - getLastRefreshTime(mngOrderActivity.this) > 1000 * 10) 
					{
						// 当前列表清空
						OrderRecordItem.myOrderITEMS.clear();
						// All four order lists are emptied; only the fragments whose ready flag is
						// set get their adapters refreshed, so a fragment not yet marked ready is
						// left alone.
						OrderRecordItem.hisOrderITEMS.clear();
						OrderRecordItem.totalITEMS.clear();
						OrderRecordItem.tmpSearchITEMS.clear();
						
						if (ApiClient.orderListReady) {
							OrderListFragment.refreshAdapter();
						}
						if (ApiClient.orderHistoryReady) {
							OrderHistoryFragment.refreshAdapter();
						}
						
						// Stamping the time here starts the 10-second window shared with the
						// display-type button.
						setLastRefreshTime(mngOrderActivity.this, System.currentTimeMillis()); 
						ApiClient.setFirstLoad(false);
						
						ServiceUtils.showNoticeToast(mngOrderActivity.this, "正在加载...");						
					}
					
			        break;
				}
		        
		        // Switches to the construct-order home. The flags mark the order home as left and
		        // the construct home as opened, the service type is reset to empty, and this
		        // activity finishes so it is not kept underneath.
		        case R.id.goto_sg: {
					if (event.getActionMasked() != MotionEvent.ACTION_DOWN) break;
					ApiClient.setInOrderHome(false);
					ApiClient.setConstructHomeOpened(true);
					ApiClient.setServiceTypeId("");
					ApiClient.setFirstLoad(false);
					
		        	intent = new Intent(mngOrderActivity.this, mngConstructActivity.class);
		        	
			        startActivity(intent);
					mngOrderActivity.this.finish();
		        	break;
		        }
		        
		        case R.id.displaytype: {
		        	// Uses the same 10-second lastRefreshTime window as refresh and empties the
		        	// lists the same way before switching.
		        	if (System.currentTimeMillis() - getLastRefreshTime(mngOrderActivity.this) > 1000 * 10) 
					{
						setLastRefreshTime(mngOrderActivity.this, System.currentTimeMillis()); 
						// 当前列表清空
						OrderRecordItem.myOrderITEMS.clear();
						OrderRecordItem.hisOrderITEMS.clear();
						OrderRecordItem.totalITEMS.clear();
						OrderRecordItem.tmpSearchITEMS.clear();
						
						if (ApiClient.orderListReady) {
							OrderListFragment.refreshAdapter();
						}
						if (ApiClient.orderHistoryReady) {
							OrderHistoryFragment.refreshAdapter();
						}
						
						setLastRefreshTime(mngOrderActivity.this, System.currentTimeMillis()); 
						ApiClient.setFirstLoad(false);
						
						// Toggles ApiClient.displayType between 0 and 1 and relabels the button:
						// from 0 it becomes 1 and the label reads "全场"; from any other value it
						// becomes 0 and the label reads "个人".
						if (ApiClient.displayType == 0) {
							ApiClient.setDisplayType(1);
							getDisplayTypeView(mngOrderActivity.this).setText("全场");
							ServiceUtils.showNoticeToast(mngOrderActivity.this, "正在切换为个人模式...");
						} else {
							ApiClient.setDisplayType(0);
							getDisplayTypeView(mngOrderActivity.this).setText("个人");
							ServiceUtils.showNoticeToast(mngOrderActivity.this, "正在切换为全场模式...");
						}
					}		
		        	break;
		        }
		        
		        case R.id.kqinfo: {
		        	if (System.currentTimeMillis() - getLastClickTime(mngOrderActivity.this) > 3000) {
						setLastClickTime(mngOrderActivity.this, System.currentTimeMillis());
			        	intent = new Intent(mngOrderActivity.this, UserinfoMainActivity.class);
			        	startActivity(intent);
		        	}
		        	
		        	break;
		        }
		        
		        case R.id.carprecheck: {
		        	if (System.currentTimeMillis() - getLastClickTime(mngOrderActivity.this) > 3000) {
						setLastClickTime(mngOrderActivity.this, System.currentTimeMillis());
		        		
			        	intent = new Intent(mngOrderActivity.this, ChecklistMngActivity.class);
			        	Bundle mBundle = new Bundle();
			        	// bCreateNew is passed as true to ChecklistMngActivity for each pre-check
			        	// opened from here.
			        	mBundle.putBoolean("bCreateNew", true);
			        	intent.putExtras(mBundle);

			        	startActivity(intent);
		        	}
		        	
		        	break;
		        }
		        
		        case R.id.preorder: {
		        	if (System.currentTimeMillis() - getLastClickTime(mngOrderActivity.this) > 3000) {
						setLastClickTime(mngOrderActivity.this, System.currentTimeMillis());
			        	intent = new Intent(mngOrderActivity.this, preOrderActivity.class);
			        	startActivity(intent);
		        	}
		        	
		        	break;
		        }
		        
		        case R.id.addBtn: {
		        	// Only ACTION_DOWN opens the create screen, so one touch starts one activity
		        	// despite the later MOVE and UP events.
		        	if (event.getActionMasked() != MotionEvent.ACTION_DOWN) break;
		        	intent = new Intent(mngOrderActivity.this, jdNormalCreateActivity.class);
		        	
		        	startActivity(intent);
		        	break;
		        }
		        
		        case R.id.modeldetail: {
		        	intent = new Intent(mngOrderActivity.this, CarModelDetail.class);
		        	
		        	startActivity(intent);
		        	break;
		        }
		        
		        case R.id.whiteBoard: {
		        	if (System.currentTimeMillis() - getLastClickTime(mngOrderActivity.this) > 3000) {
						setLastClickTime(mngOrderActivity.this, System.currentTimeMillis());
			        	intent = new Intent(mngOrderActivity.this, WhiteBoardActivity.class);
			        	startActivity(intent);
		        	}
		        	
		        	break;
		        }
			}
			
			return false;
		}
		
	};
	
	/**
	 * Static accessor the touch listener uses to relabel the display-type button.
	 */
	public static TextView getDisplayTypeView(mngOrderActivity activity) {
		return activity.displayTypeView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the selected tab's tag under "tag", the key onCreate reads back to reselect it.
        outState.putString("tag", tabHost.getCurrentTabTag());
    }

}
