/*
 * Runs a started service that, for as long as it exists, listens for the system date-change
 * broadcast through a DataChangeReceiver built with this service.
 */
package dalbelia.idcard.android;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * 由HolderRecogService启动，注册DataChangeReceiver，日期变更时刷新认证文件
 */
public class TimeService extends Service {
	public DataChangeReceiver dataChangeReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		dataChangeReceiver = new DataChangeReceiver(this);
		registerReceiver(dataChangeReceiver, new IntentFilter(Intent.ACTION_DATE_CHANGED));
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws, so the order of these two lifecycle calls matters.
		unregisterReceiver(dataChangeReceiver);
		super.onDestroy();
	}
}
