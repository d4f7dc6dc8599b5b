package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Fits the screens, laid out for a 1280-pixel-wide tablet, to the real screen width: the density
 * becomes widthPixels / designWidth, so a layout width of 1280dp fills the screen. The font
 * scale the user set is kept.
 */
public class DisplayScaler {

	public static Resources scale(Resources res, int designWidth) {
		DisplayMetrics metrics = res.getDisplayMetrics();
		if (metrics.widthPixels > 0) {
			float fontScale = metrics.scaledDensity / metrics.density;
			metrics.density = (float) metrics.widthPixels / designWidth;
			metrics.scaledDensity = metrics.density * fontScale;
			metrics.densityDpi = (int) (metrics.density * DisplayMetrics.DENSITY_DEFAULT);
		}
		return res;
	}

	public static Resources scaleResources(Resources res, int designWidth) {
		return scale(res, designWidth);
	}

	public static Resources scaleToWidth(Resources res, int designWidth) {
		return scale(res, designWidth);
	}

	public static Resources adjust(Resources res, int designWidth) {
		return scale(res, designWidth);
	}

	public static Resources adjustResources(Resources res, int designWidth) {
		return scale(res, designWidth);
	}
}
