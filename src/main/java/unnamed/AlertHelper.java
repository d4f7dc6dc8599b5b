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
 * versionCode.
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
			if (reply.getInt("versioncode") <= info.versionCode) {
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
}
