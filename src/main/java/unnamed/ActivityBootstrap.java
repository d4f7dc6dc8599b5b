package unnamed;

import android.app.Activity;
import android.view.Window;

/**
 * Window setup for the screens that do not request it themselves: no title bar, like the
 * screens that call requestWindowFeature(Window.FEATURE_NO_TITLE). Called before setContentView.
 */
public class ActivityBootstrap {

	public static void init(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static void attach(Activity activity) {
		init(activity);
	}
}
