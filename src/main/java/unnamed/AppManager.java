/*
 * Keeps one lazily created, shared AppManager that holds a Context.
 */
package unnamed;

import android.content.Context;

/**
 * Application-wide manager, one per process, created by App.onCreate.
 */
public class AppManager {

	public static AppManager instance;
	public Context context;

	public AppManager(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; every later call
	 * ignores its context argument and returns the first instance.
	 */
	public static synchronized AppManager getInstance(Context context) {
		if (instance == null) {
			instance = new AppManager(context);
		}
		return instance;
	}
}
