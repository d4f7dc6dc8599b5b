/*
 * Lets the user change a password: three text fields take the current, new and repeated new
 * password, and two icons give live feedback on the two new entries. Text watchers on the new and
 * confirm fields update the icons as the user types, and the confirm button checks length and
 * equality again before submitting. Submitting builds a URL-encoded parameter string and starts a
 * ChangePasswordRequest thread. That thread posts the server's reply through the main-thread
 * handler to handleResponse. A reply whose IsError is false shows a success toast and closes the
 * screen.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.ServiceUtils;

/**
 * 修改密码的界面
 */

public class changePassword extends Activity {

	public Button closeButton;

	public EditText currentPassword, newPassword, confirmPassword;
	public Button confirmButton;
	/**
	 * Shortest accepted password, counted after trimming; the toast text in the click listener
	 * also says 6, so change both together.
	 */
	public int minLength = 6;
	public ImageView newPasswordImage, confirmImage;

	public View.OnClickListener clickListener = new View.OnClickListener() {

		public Intent intent = null;
		public Bundle bundle = null;

		@Override
		public void onClick(View v) {

			int i = v.getId();

			if (i == R.id.close) {// 关闭效果
				changePassword.this.finish();
			} else if (i == R.id.confirm) {// 提交修改密码
				// Both new entries must reach minLength after trimming, and the current password
				// is not checked here; "  abcde " counts as 5 characters and is refused.
				if (confirmPassword.getText().toString().trim().length() < minLength || newPassword.getText().toString().trim().length() < minLength) {
					ServiceUtils.showNoticeToast(changePassword.this, "为了账户安全,请设置至少6位新密码!");
					return;
				}
				// Compared after trimming, so "abcdef" and "abcdef " count as the same password,
				// and the trimmed form is what gets sent.
				if (!confirmPassword.getText().toString().trim().equals(newPassword.getText().toString().trim())) {
					ServiceUtils.showNoticeToast(changePassword.this, "两次新密码输入不一致,请重新设置!");
					return;
				}

				submitPassword();

			}
		}
	};

	/**
	 * 在更改新密码是，如果两次输入一致，则要显示对勾，否则要显示错误的x符号
	 */
	public final void displayAcceptIcon() {
		confirmImage.setVisibility(View.VISIBLE);
		confirmImage.setImageDrawable(getResources().getDrawable(R.drawable.accept));

	}

	public final void displayCancelIcon() {
		confirmImage.setVisibility(View.VISIBLE);
		confirmImage.setImageDrawable(getResources().getDrawable(R.drawable.cancel));
	}

	public final void submitPassword() {

		// The body is built by hand: each value is URL-encoded and prefixed with &, so the string
		// begins with &; request code 1064 ties the reply to its branch in handleResponse.
		ChangePasswordRequest req = new ChangePasswordRequest("/changePassword.html", "&OldPassword=" + formValue(currentPassword.getText().toString().trim()) + "&LoginPassword=" + formValue(newPassword.getText().toString().trim()), 1064);

		req.start();

	}

	/**
	 * UTF-8 must be supported by every Java platform, so the catch only turns an exception that
	 * cannot occur there into an unchecked one.
	 */
	private static String formValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the network call off the main thread and hands the result back through handler as a
	 * Message whose what is the request code.
	 */
	public class ChangePasswordRequest extends Thread {

		public String params = "";
		public String path = "";
		public Integer requestCode;

		public ChangePasswordRequest(String path, String params, Integer requestCode) {
			super();
			this.params = params;
			this.path = path;
			this.requestCode = requestCode;

		}

		@Override
		public void run() {

			Message childMsg = null;

			childMsg = handler.obtainMessage();
			childMsg.what = this.requestCode;

			try {
				// If sendRequest throws MalformedURLException, obj stays null; the handler turns
				// that into the text "null", which is not a JSON object, so the generic error
				// toast appears.
				childMsg.obj = ApiClient.sendRequest(path, params, "", requestCode);
			} catch (MalformedURLException e) {
				DebugLog.log("请求服务项目信息异常.");
			}

			// Sent after the catch, so a malformed URL still produces a message for the UI.
			handler.sendMessage(childMsg);

			super.run();
		}
	}

	// Async Handler
	public Handler handler = new Handler() {

		// Built with the no-argument constructor while the activity is being created, so it is
		// bound to the main looper and handleMessage runs on the UI thread, where toasts and
		// finish() are allowed.
		@Override
		public void handleMessage(Message msg) {
			int index = msg.what;
			// String.valueOf turns a null obj into "null", so handleResponse never receives null.
			handleResponse(String.valueOf(msg.obj).trim(), msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * Only request code 1064 is handled; an empty trimmed reply shows whatever
	 * DebugLog.errorMessage returns for that code.
	 */
	public final void handleResponse(String response, int requestCode) {

		// response is empty
		if (response.length() == 0) {
			ServiceUtils.showNoticeToast(changePassword.this, DebugLog.errorMessage(requestCode));
			return;
		}

		if (requestCode == 1064) { // 提交保存信息命令
			DebugLog.log("提交修改口令 response=[" + response + "]");
			try {
				JSONObject jsonObject = new JSONObject(response);

				// The reply must be a JSON object with a boolean IsError, plus a string Message
				// when IsError is true. Any other reply ends in JSONException and shows the
				// generic error toast.
				if (jsonObject.getBoolean("IsError")) {
					ServiceUtils.showNoticeToast(changePassword.this, " " + jsonObject.getString("Message"));
				} else {
					ServiceUtils.showNoticeToast(changePassword.this, "密码修改成功,请用新设置的密码登录!");
					// The screen closes only on success, so after an error the fields keep their
					// values for another try.
					finish();
				}

			} catch (JSONException e) {
				ServiceUtils.showNoticeToast(changePassword.this, DebugLog.errorMessage(requestCode));
				return;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_change_password);

		// init.
		currentPassword = (EditText) findViewById(R.id.cur_pwd);
		newPassword = (EditText) findViewById(R.id.new_pwd);
		confirmPassword = (EditText) findViewById(R.id.cfm_pwd);
		confirmButton = (Button) findViewById(R.id.confirm);
		closeButton = (Button) findViewById(R.id.close);
		newPasswordImage = (ImageView) findViewById(R.id.newimg);
		confirmImage = (ImageView) findViewById(R.id.cfmimg);

		confirmButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);

		newPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				// While the new password is too short its icon is hidden; if the confirm entry is
				// also short, the confirm icon is left as it was, otherwise it falls through to
				// the cross. Example: new "abc" with confirm "abcdef" shows the cross.
				if (newPassword.getText().toString().trim().length() < minLength) {
					newPasswordImage.setVisibility(View.GONE);
					if (confirmPassword.getText().toString().trim().length() < minLength)
						return;
					confirmImage.setVisibility(View.VISIBLE);
				} else {

					// A new password of six or more gets a tick, and the confirm icon gets a tick
					// only when the trimmed entries match; any mismatch falls through to the
					// cross.
					newPasswordImage.setVisibility(View.VISIBLE);
					newPasswordImage.setImageDrawable(getResources().getDrawable(R.drawable.accept));

					if (confirmPassword.getText().toString().trim().equals(newPassword.getText().toString().trim())) {
						displayAcceptIcon();
						return;
					}

				}

				displayCancelIcon();

			}

		});

		confirmPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				// Mirrors the new-password watcher: both short hides the confirm icon, and a short
				// confirm with a long new password shows the cross. A long confirm shows a tick
				// only on an exact trimmed match. Example: new "abcdef", confirm "abcde" gives the
				// cross.
				if (confirmPassword.getText().toString().trim().length() < minLength) {

					if (newPassword.getText().toString().trim().length() < minLength) {
						confirmImage.setVisibility(View.GONE);
						return;
					}
				} else {

					confirmImage.setVisibility(View.VISIBLE);
					if (confirmPassword.getText().toString().trim().equals(newPassword.getText().toString().trim())) {
						displayAcceptIcon();
						return;
					}

				}
				displayCancelIcon();

			}

		});
	}
}
