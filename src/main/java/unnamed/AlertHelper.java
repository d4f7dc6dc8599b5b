package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the /app_version reply and offers the update when the server's version is newer than
 * the installed one. The reply: {"IsError":false,"versioncode":12,"versionname":"2.1.0",
 * "url":"http://.../app.apk","content":"更新说明"}. versioncode is compared with the app's
 * versionCode; without it versionname is compared part by part with the app's versionName.
 */
public class AlertHelper {

	public Activity activity;

	public AlertHelper(Activity activity) {
		this.activity = activity;
	}

	public void show(String json, boolean finishOnClose) {
		showUpdateDialog(json, finishOnClose);
	}

	/**
	 * Returns false when no dialog is shown (empty or failed reply, or no newer version). With
	 * finishOnClose the activity closes with the dialog.
	 */
	public boolean showUpdateDialog(String json, Boolean finishOnClose) {
		if (json == null || json.trim().length() == 0) {
			return false;
		}
		try {
			JSONObject reply = new JSONObject(json);
			if (reply.optBoolean("IsError", false)) {
				return false;
			}
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			String versionName = reply.optString("versionname", "");
			boolean newer = reply.has("versioncode")
					? reply.getInt("versioncode") > info.versionCode
					: compareVersions(versionName, info.versionName) > 0;
			if (!newer) {
				return false;
			}
			final String url = reply.optString("url", "");
			final boolean finish = finishOnClose != null && finishOnClose;
			DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(activity);
			builder.setTitle("版本更新")
					.setMessage("发现新版本 " + versionName + "\n" + reply.optString("content", ""))
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (url.length() > 0) {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							}
							dialog.dismiss();
						}
					}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					if (finish) {
						activity.finish();
					}
				}
			});
			builder.create().show();
			return true;
		} catch (JSONException e) {
			DebugLog.log("app_version format err.");
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.log("package info err.");
		}
		return false;
	}

	/** "2.10.1" against "2.9": compares the numbers of each dot-separated part. */
	public static int compareVersions(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = (b == null ? "" : b).trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? parsePart(pa[i]) : 0;
			int y = i < pb.length ? parsePart(pb[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int parsePart(String part) {
		String digits = part.replaceAll("[^0-9]", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}
}
