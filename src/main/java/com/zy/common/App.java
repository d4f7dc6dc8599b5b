/*
 * Holds app-wide static state: the Application instance, an AppManager built in onCreate, and a
 * generated DAO master and session over the automobile.db database. The session is created on
 * first request rather than at startup.
 */
package com.zy.common;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.zy.Smartstore.DaoMaster;
import com.zy.Smartstore.DaoSession;

import unnamed.AppManager;

public class App extends Application {

	//全局Application实例，在onCreate中赋值
	public static App instance;

	public static AppManager manager;
	public static DaoMaster daoMaster;
	public static DaoSession daoSession;

	/**
	 * 取得DaoMaster
	 */
	public static DaoMaster initDaoMaster(Context context) {
		SQLiteOpenHelper helper = new DaoMaster.DevOpenHelper(context, "automobile.db", null);
		daoMaster = new DaoMaster(helper.getWritableDatabase());
		return daoMaster;
	}

	/**
	 * 取得DaoSession
	 */
	public static DaoSession getDaoSession(Context context) {
		// The master and session are each built once; later calls return the cached session, so
		// the context argument only matters on the first call.
		if (daoSession == null) {
			if (daoMaster == null) {
				daoMaster = initDaoMaster(context);
			}
			daoSession = daoMaster.newSession();
		}

		return daoSession;
	}

	@Override
	public void onCreate(){
		super.onCreate();
		instance = this;
		manager = AppManager.getInstance(this.getApplicationContext());
	}
}
