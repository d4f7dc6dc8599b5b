package unnamed;

import android.widget.ProgressBar;

/**
 * The busy spinner of the screen in front, made by ServiceUtils.addProgressBar. The screens keep
 * it under these names.
 */
public class LoadingOverlay {
	public static ProgressBar overlay;
	public static ProgressBar progressView;
	public static ProgressBar progressBar;
	public static ProgressBar overlayView;
	public static ProgressBar loadingView;
}
