package com.zy.common;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.zy.Smartstore.DaoMaster;
import com.zy.Smartstore.DaoSession;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class ApplicationController extends Application{

	public DaoMaster.DevOpenHelper daoHelper;
	public DaoMaster daoMaster;
	public DaoSession daoSession;
	public SQLiteDatabase database;
	/**
	 * A singleton instance of the application class for easy access in other places
	 */
	public static ApplicationController instance;

	/**
	 * global image loader with cache
	 */
	public ImageLoader imageLoader;

	/**
	 * Data source
	 */
	public RequestQueue dataSource;

	/**
	 * Map of bitmaps loaded
	 */
	public LruCache<String, Bitmap> bitmapCache;

	/**
	 * Listener for Image Loader
	 */
	public ImageLoader.ImageCache imageLoaderListener;

	/**
	 * Bitmap cache object
	 */
	public static LruCache getBitmapCache(ApplicationController controller) {
		return controller.bitmapCache;
	}

	public static synchronized ApplicationController getInstance() {
		return instance;
	}

	/**
	 * This stays null until initDatabase has run, because onCreate does not open the database.
	 */
	public DaoSession getDaoSession(){
		return daoSession;
	}

	/**
	 * get the image loader, creating it on first use
	 *
	 * @return
	 */
	public ImageLoader getImageLoader() {
		// The data source and the loader are each created on first use. Later calls return the
		// same loader.
		if (dataSource == null)
			dataSource = Volley.newRequestQueue(getApplicationContext());
		// bitmapCache is created only here, so it is null before the first getImageLoader call.
		// LruCache(20) counts entries, not bytes, because sizeOf is not overridden: it holds at
		// most 20 bitmaps of any size.
		if (imageLoader == null) {

			/*
			 * Create the bitmap cache
			 */
			bitmapCache = new LruCache<String, Bitmap>(20);
			imageLoaderListener = new ImageLoader.ImageCache() {

				@Override
				public void putBitmap(String arg0, Bitmap arg1) {
					// The cache is looked up through the field on every call, so a later
					// replacement of bitmapCache takes effect here.
					ApplicationController.getBitmapCache(ApplicationController.this).put(arg0, arg1);
				}

				@Override
				public Bitmap getBitmap(String arg0) {
					return (Bitmap) ApplicationController.getBitmapCache(ApplicationController.this).get(arg0);
				}
			};

			/*
			 * create the image loader with the listeners
			 */
			imageLoader = new ImageLoader(dataSource, imageLoaderListener);
		}
		return imageLoader;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * This opens the same "automobile.db" file as App, but through a separate helper, master and
	 * session.
	 */
	public void initDatabase(){
		daoHelper = new DaoMaster.DevOpenHelper(this, "automobile.db", null);
		database = daoHelper.getWritableDatabase();
		daoMaster = new DaoMaster(database);
		daoSession = daoMaster.newSession();
	}
}
