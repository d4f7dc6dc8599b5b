/*
 * Runs the login screen: it restores saved settings and the company logo, checks input, and sends
 * login or app-version requests on a worker thread. Each LoginRequestThread posts its reply
 * through loginHandler, which routes login replies to handleLoginResponse and version replies to
 * showServerMessage on the UI thread. A login reply that is accepted and whose company is
 * effective is saved by saveCredentials and saveLoginSession into SharedPreferences and into
 * ApiClient's static state. After that, background services are started and the user is sent to
 * the order or construction screen. The shared prefs field is opened in onCreate, so it must be
 * set before either save method runs.
 */
package com.zy.Smartstore;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.Smartstore.inrepair.mngConstructActivity;
import com.zy.Smartstore.order.mngOrderActivity;
import com.zy.adapter.JSONHelper;
import com.zy.common.ApplicationController;
import com.zy.record.CacheRecordItem;
import com.zy.record.Company;
import com.zy.record.LoginResult;
import com.zy.record.LoginUser;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;

import unnamed.AlertHelper;
import unnamed.ApiClient;
import unnamed.AppIndexer;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.IndexAction;
import unnamed.IndexClient;
import unnamed.IndexPage;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

public class LoginActivity extends Activity {
	public final Context context = this;

	public Button clearUsernameButton = null;
	public Button clearPasswordButton = null;
	public Button clearIdButton = null;

	public EditText usernameInput = null;
	public EditText passwordInput = null;
	public EditText companyIdInput = null;

	public Button loginButton = null;

	/**
	 * Static and assigned only in onCreate, so saveCredentials and saveLoginSession depend on
	 * onCreate having run on some instance first.
	 */
	public static SharedPreferences prefs;
	public String username = "";
	public String password = "";
	public int companyId = 0;
	/**
	 * Time in milliseconds of the last accepted login click, used for the two-second click filter
	 * in the login button listener.
	 */
	public long lastClickTime = 0;

	/**
	 * Reassigned from prefs.edit() at the start of every save, so it never carries edits over from
	 * an earlier save.
	 */
	public static SharedPreferences.Editor prefsEditor;
	public CheckBox autoLoginCheck;

	/**
	 * Used as the AES key by both encryptPassword and decryptPassword, which return an empty
	 * string unless it is exactly 16 characters long.
	 */
	public static String aesKey = "YOUR_AES_KEY_16B";

	public ImageView logoImage;
	public TextView versionText;
	public NetworkImageView logoNetworkImage;
	public IndexClient indexClient;
	/**
	 * Fallback value, replaced by the package's versionName in onCreate and sent as appver with
	 * each login.
	 */
	public String appVersion = "V1.0";

	/**
	 * Runs one request off the UI thread and hands the reply string to loginHandler, using the
	 * request type as the message's what.
	 */
	public class LoginRequestThread extends Thread {
		public String requestPath;
		public String requestParams;
		public Integer requestType;

		public LoginRequestThread(String strPath, String strParams, Integer requestType) {
			this.requestPath = strPath;
			this.requestType = requestType;
			this.requestParams = strParams;
		}

		@Override
		public void run() {
			Message getLoginMessage = loginHandler.obtainMessage();
			getLoginMessage.what = requestType;
			try {
				String result = null;
				// Only types 1000 and 1005 send a request; for any other type the message is still
				// posted, with a null obj.
				switch (requestType) {
				case 1000:
					result = ApiClient.sendRequest(requestPath, requestParams, "", 1000);
					getLoginMessage.obj = result;
					break;
				case 1005:
					// The version request ignores requestParams and always sends an empty
					// parameter string.
					result = ApiClient.sendRequest(requestPath, "", "", 1005);
					getLoginMessage.obj = result;
					break;
				}
			} catch (MalformedURLException e) {
				DebugLog.log("远程服务端登录请求异常.");
			}
			loginHandler.sendMessage(getLoginMessage);
			super.run();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so the no-argument Handler
	 * binds to the main looper and handleMessage can safely update views.
	 */
	public Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = null;
			switch (msg.what) {
			case 1000:
				// String.valueOf turns a null obj into the text "null" instead of throwing.
				result = String.valueOf(msg.obj).trim();
				handleLoginResponse(result);
				break;
			case 1005:
				result = String.valueOf(msg.obj).trim();
				showServerMessage(result);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Encrypts a password with AES/CBC and returns it Base64-encoded.
	 */
	public final String encryptPassword(String strPassword, String encKey) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// A null or wrong-length key gives an empty string and not an exception, so the caller
		// stores an empty password.
		if (encKey == null) {
			return "";
		}

		if (encKey.length() != 16) {
			return "";
		}

		// A 16-character key gives 16 bytes in the default charset, which is the key size for
		// AES-128.
		byte[] raw = encKey.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

		// This IV has to match the one in decryptPassword byte for byte, or stored passwords will
		// not decrypt.
		IvParameterSpec iv = new IvParameterSpec("4132436405560738".getBytes());

		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

		byte[] encrypted = cipher.doFinal(strPassword.getBytes());

		// Base64.DEFAULT output ends with a line break; saveCredentials trims it, and
		// Base64.decode accepts it either way.
		return Base64.encodeToString(encrypted, Base64.DEFAULT);
	}

	/**
	 * Reverses encryptPassword with the same key handling and IV; any failure, such as bad Base64,
	 * a wrong key or bad padding, yields an empty string.
	 */
	public final String decryptPassword(String strPassword, String decKey) {
		if (decKey == null) {
			return "";
		}

		try {
			if (decKey.length() != 16) {
				return "";
			}

			byte[] raw = decKey.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec("4132436405560738".getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

			byte[] decrypted = cipher.doFinal(Base64.decode(strPassword, Base64.DEFAULT));
			return new String(decrypted);
		} catch (Exception ex) {
			return "";
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		// The overlay is kept in a static field, so later code in this class shows and hides it
		// through LoadingOverlay.loadingView.
		LoadingOverlay.loadingView = ServiceUtils.addProgressBar(LoginActivity.this, null);

		versionText = (TextView) findViewById(R.id.version);
		usernameInput = (EditText) findViewById(R.id.username);
		passwordInput = (EditText) findViewById(R.id.password);
		companyIdInput = (EditText) findViewById(R.id.company_id);

		autoLoginCheck = (CheckBox) findViewById(R.id.check);
		loginButton = (Button) findViewById(R.id.saveSetting);

		clearUsernameButton = (Button) findViewById(R.id.btn_clear_username);
		clearPasswordButton = (Button) findViewById(R.id.btn_clear_password);
		clearIdButton = (Button) findViewById(R.id.btn_clear_id);

		logoImage = (ImageView) findViewById(R.id.logo);
		logoNetworkImage = (NetworkImageView) findViewById(R.id.nw_logo);
		logoImage.setVisibility(ImageView.VISIBLE);

		// 从系统读取配置文件
		prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);

		try {
			// -1 marks that no company ID has been saved yet, which leaves the field empty.
			int cotId = prefs.getInt("companyid", -1);
			String logoPath = prefs.getString("logo", "");
			if (cotId == -1) {
				companyIdInput.setText("");
			} else {
				companyIdInput.setText(String.valueOf(cotId));
			}

			if (ServiceUtils.trimOrEmpty(logoPath).length() > 0) {

				// The saved logo is a server-relative path, so it is joined to the host before
				// Volley loads it.
				logoPath = "http://app.server.example:82" + logoPath;

				logoImage.setVisibility(ImageView.GONE);
				logoNetworkImage.setImageUrl(logoPath, ApplicationController.getInstance().getImageLoader());
				logoNetworkImage.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			logoNetworkImage.setVisibility(View.GONE);
			logoImage.setVisibility(ImageView.VISIBLE);
		}

		try {
			// The visible version comes from the fixed package name, and appVersion comes from
			// this app's own package; each looks up its package separately.
			String version = this.getPackageManager().getPackageInfo("com.zy.Smartstore", 0).versionName;
			versionText.setText(version);

			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName().toString(), 0);
			appVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		float screenDensity = dm.density;

		// Screen width and density go into ApiClient's static state for other screens, and density
		// is later saved as Metric_destiny.
		ApiClient.setScreenWidth(screenWidth);
		ApiClient.setScale(screenDensity);
		markTabletDevice();

		// These flags are set only on an exact width and height match; any other size leaves them
		// at their current values.
		if ((1920 == screenWidth) && (1032 == screenHeight)) {
			ApiClient.setIsScreen1920(true);
		}

		if ((1280 == screenWidth) && (752 == screenHeight)) {
			ApiClient.setIsScreen1280(true);
		}

		TextWatcher usernameWatcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button is shown only while the field has text, so clearing the field
				// hides it again.
				if (usernameInput.getText().toString().length() > 0) {
					usernameInput.setCursorVisible(true);
					clearUsernameButton.setVisibility(View.VISIBLE);
				} else {
					clearUsernameButton.setVisibility(View.GONE);
				}
			}

			// 用户名只允许字母、数字和下划线
			public void afterTextChanged(Editable s) {
				// Removes every character that is not a letter, digit or underscore, so typing
				// "ab-c1" leaves "abc1". The replace call fires this watcher again, but the
				// filtered text then has the same length, so it does not loop.
				try {
					String str = s.toString();
					StringBuilder filtered = new StringBuilder();
					for (char ch : str.toCharArray()) {
						if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || ch == '_') {
							filtered.append(ch);
						}
					}
					if (filtered.length() != str.length()) {
						s.replace(0, s.length(), filtered.toString());
					}
				} catch (Exception ex) {
				}
			}
		};

		TextWatcher passwordWatcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (passwordInput.getText().toString().length() > 0) {
					passwordInput.setCursorVisible(true);
					clearPasswordButton.setVisibility(View.VISIBLE);
				} else {
					clearPasswordButton.setVisibility(View.GONE);
				}
			}

			public void afterTextChanged(Editable s) {
			}
		};

		TextWatcher companyIdWatcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (companyIdInput.getText().toString().length() > 0) {
					companyIdInput.setCursorVisible(true);
					clearIdButton.setVisibility(View.VISIBLE);
				} else {
					clearIdButton.setVisibility(View.GONE);
				}
			}

			public void afterTextChanged(Editable s) {
			}
		};

		// Setting empty text fires the field's watcher, which hides this clear button.
		this.clearUsernameButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				usernameInput.setText("");
			}
		});

		this.clearPasswordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				passwordInput.setText("");
			}
		});

		this.clearIdButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				companyIdInput.setText("");
			}
		});

		this.usernameInput.addTextChangedListener(usernameWatcher);
		this.passwordInput.addTextChangedListener(passwordWatcher);
		this.companyIdInput.addTextChangedListener(companyIdWatcher);

		// Saved credentials are read back to decide below whether to log in without user input.
		username = prefs.getString("username", "");
		companyId = prefs.getInt("companyid", this.companyIdInput.getInputType());
		String passwordString = prefs.getString("password", "");

		boolean autoLoginValue = prefs.getBoolean("autologin", false);
		// Auto-login runs only when both a saved username exists and the autologin flag is set.
		if (username.length() > 0 && autoLoginValue == true) {

			ServiceUtils.showNoticeToast(LoginActivity.this, "请稍候,正在为您登录中……");

			try {
				// A password that cannot be decrypted comes back as an empty string, so the login
				// is still sent with an empty password.
				password = decryptPassword(passwordString, LoginActivity.aesKey);
			} catch (Exception e) {

			}

			this.usernameInput.setText(this.username);
			this.passwordInput.setText(password);
			this.autoLoginCheck.setChecked(true);
			// Reads the field that was filled from the saved companyid earlier in onCreate.
			String cmpid = this.companyIdInput.getText().toString().trim();

			if (isNetworkAvailable(context)) {
				try {

					// Builds a query string that starts with '&', for example
					// "&username=u1&password=...&czid=...&appver=V1.0&companyid=7", with username
					// and password URL-encoded as UTF-8.
					String loginParams = "&username=" + URLEncoder.encode(this.username, "utf-8") + "&password="

					+ URLEncoder.encode(password, "utf-8") + "&czid=" + ServiceUtils.trimOrEmpty(getDeviceUuid().trim())
							+ "&appver=" + appVersion + "&companyid=" + Integer.valueOf(cmpid);

					LoginRequestThread loginThread = new LoginRequestThread("/NewAppLogin", loginParams, 1000);
					loginThread.start();
				} catch (UnsupportedEncodingException ex) {
					;
				}
			} else {
				ServiceUtils.showNoticeToast(LoginActivity.this, "本地没有网络连接,请检查后重试.");
			}
		}

		// The company ID is required. Clicks are ignored unless more than 2000 ms have passed
		// since the last accepted click, for example accepted at 10000, ignored at 11500 and
		// accepted at 12100.
		this.loginButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String cmpid = companyIdInput.getText().toString();

				if (TextUtils.isEmpty(cmpid)) {
					ServiceUtils.showNoticeToast(LoginActivity.this, "请输入企业ID");
					return;
				}

				if (System.currentTimeMillis() - lastClickTime > 2000) {
					lastClickTime = System.currentTimeMillis();

					// The overlay stays visible while a request is in flight; handleLoginResponse
					// hides it, and early-exit paths hide it below.
					LoadingOverlay.loadingView.setVisibility(View.VISIBLE);

					username = usernameInput.getText().toString().trim();
					password = passwordInput.getText().toString().trim();

					if (cmpid.length() == 0) {
						cmpid = "1029";
					}

					if (isNetworkAvailable(context)) {

						if (username.length() > 0) {

							ServiceUtils.showNoticeToast(LoginActivity.this, "请稍候,正在为您登录中……");

							try {

								String loginParams = "&username=" + URLEncoder.encode(username, "utf-8") + "&password="
										+ URLEncoder.encode(password, "utf-8") + "&czid="
										+ ServiceUtils.trimOrEmpty(getDeviceUuid().trim()) + "&appver=" + appVersion + "&companyid="
										+ Integer.valueOf(cmpid);

								LoginRequestThread loginThread = new LoginRequestThread("/NewAppLogin", loginParams, 1000);
								loginThread.start();
								// Returning here skips the hide step at the end, because the reply
								// handler will hide the overlay.
								return;
							} catch (UnsupportedEncodingException ex) {
								DebugLog.log("Login params error.");
								return;
							}
						} else {
							ServiceUtils.showNoticeToast(LoginActivity.this, "请输入用户名口令信息.");
						}
					} else {
						ServiceUtils.showNoticeToast(LoginActivity.this, "本地没有网络连接,请检查后重试.");
					}

					LoadingOverlay.loadingView.setVisibility(View.GONE);
				}
			}
		});

		// Checks the app version at startup; the server's reply is shown in a dialog through
		// showServerMessage.
		if (isNetworkAvailable(context)) {
			LoginRequestThread appversionThread = new LoginRequestThread("/app_version", "", 1005);
			appversionThread.start();
		} else {
			ServiceUtils.showNoticeToast(LoginActivity.this, "本地没有网络连接,请检查后重试.");
		}

		// The index client is connected in onStart and disconnected in onStop.
		indexClient = new IndexClient.Builder(this).addApi(AppIndexer.API).build();
	}

	@Override
	public Resources getResources() {
		// Every resource lookup in this activity goes through DisplayScaler with a 1280 base
		// width.
		return DisplayScaler.scaleResources(super.getResources(), 1280);
	}

	/**
	 * Persists the login session to preferences and mirrors the same fields into ApiClient's
	 * static state. Some fields come from static LoginUser getters and some from the user
	 * instance. commit() writes synchronously before ApiClient is updated. The car-brand cache is
	 * then filled on a separate thread so the UI thread is not blocked.
	 */
	public final void saveLoginSession(String strLogin, LoginUser user, Company company) {

		prefsEditor = prefs.edit();
		prefsEditor.putString("Message", strLogin.trim());

		prefsEditor.putString("UserID", LoginUser.getId().toString());
		prefsEditor.putString("Empno", user.getEmpno().trim());
		prefsEditor.putString("Realname", user.getRealname().trim());
		prefsEditor.putString("Storename", LoginUser.getStorename().trim());
		prefsEditor.putString("Appmenus", LoginUser.getAppmenus().trim());
		prefsEditor.putString("StoreID", user.getStorecode().toString().trim());
		prefsEditor.putString("Roles", user.getRoles().trim());
		prefsEditor.putString("AreaID", LoginUser.getAreaid().trim());
		prefsEditor.putFloat("Metric_destiny", ApiClient.scale);

		prefsEditor.putString("Govorgid", user.getGovorgid().toString());
		prefsEditor.putString("Prefix", user.getCarregnoperfix().toString());
		prefsEditor.putBoolean("usepackage", user.getUsepackage());
		prefsEditor.putString("stockinterface", LoginUser.getStockinterface().toString());

		prefsEditor.putString("isuploadpic", user.getIsuploadpic().toString());
		prefsEditor.putString("isnosg", user.getIsnosg().toString());
		prefsEditor.putString("iswktpercentage", user.getIswktpercentage().toString());
		prefsEditor.putString("doserviceadd", user.getDoserviceadd().toString());
		prefsEditor.putInt("companyid", user.getCompanyid());
		prefsEditor.putString("logo", ServiceUtils.trimOrEmpty(company.getLogo()));

		prefsEditor.commit();

		// The server's login message string is used as the signing key for later ApiClient
		// requests.
		ApiClient.setSignKey(strLogin);
		ApiClient.setStoreCode(String.valueOf(user.getStorecode()));
		ApiClient.setAppMenus(LoginUser.getAppmenus());
		ApiClient.setRoles(user.getRoles());

		ApiClient.setOrgId(String.valueOf(user.getOrgid()));
		ApiClient.setCarRegnoPrefix(user.getCarregnoperfix());

		ApiClient.setEmployeeId(LoginUser.getId().toString().trim());
		ApiClient.setEmpNo(user.getEmpno().toString().trim());
		ApiClient.setRealName(user.getRealname().toString().trim());
		ApiClient.setStoreName(LoginUser.getStorename().toString().trim());
		ApiClient.setAreaCode(LoginUser.getAreaid().toString().trim());

		ApiClient.setGovOrgId(user.getGovorgid().toString().trim());
		ApiClient.setCarRegnoPrefix(user.getCarregnoperfix().toString().trim());

		ApiClient.setUsePackage(user.getUsepackage());
		ApiClient.setStockInterface(LoginUser.getStockinterface());

		ApiClient.setIsUploadPic(user.getIsuploadpic());
		ApiClient.setIsWktPercentage(user.getIswktpercentage());
		ApiClient.setIsNoSg(user.getIsnosg());

		ApiClient.setDoServiceAdd(user.getDoserviceadd());
		ApiClient.setCompanyId(user.getCompanyid());
		ApiClient.setFirstLoad(false);

		ApiClient.setLastUpdateTime("today");

		Thread thread = new Thread() {
			@Override
			public void run() {
				CacheRecordItem.initCarBrandIEMS();
			}
		};
		thread.start();
	}

	/**
	 * Initialises the database, then starts the update and post-order services. The started flags
	 * make a repeat call start neither service a second time, and onDestroy resets them.
	 */
	public final void startBackgroundServices() {

		// 初始化数据库
		ApplicationController.getInstance().initDatabase();

		if (!ApiClient.updateServiceStarted) {
			ApiClient.updateServiceStarted = true;
			ApiClient.setUpdateServiceIntent(new Intent());
			ApiClient.updateServiceIntent.setAction("com.zy.service.UpdateService");
			// Setting the package makes the action-based service intent explicit, which
			// startService requires on newer Android versions.
			ApiClient.updateServiceIntent.setPackage(getPackageName());
			startService(ApiClient.updateServiceIntent);
		}

		if (!ApiClient.postOrderServiceStarted) {
			ApiClient.postOrderServiceStarted = true;
			ApiClient.setPostOrderServiceIntent(new Intent());
			ApiClient.postOrderServiceIntent.setAction("com.zy.service.PostOrderService");
			ApiClient.postOrderServiceIntent.setPackage(getPackageName());
			startService(ApiClient.postOrderServiceIntent);
		}
	}

	/**
	 * Sets the Samsung tablet flag when the device model, upper-cased, starts with "SM-T"; any
	 * exception leaves the flag unchanged.
	 */
	public final void markTabletDevice() {
		try {
			String strModel = Build.MODEL;
			if (strModel != null) {
				if (strModel.toUpperCase().startsWith("SM-T")) {
					ApiClient.setIsSamsungTab(true);
				}
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Stops each of the four services whose started flag is set and whose intent is not null, and
	 * clears that flag so startBackgroundServices can start it again later.
	 */
	@Override
	public void onDestroy() {
		if (ApiClient.sgMsgServiceStarted) // 判断是否存在服务
		{
			if (ApiClient.sgMsgServiceIntent != null) {
				stopService(ApiClient.sgMsgServiceIntent); // 停止服务
				ApiClient.sgMsgServiceStarted = false;
			}
		}

		if (ApiClient.orderMsgServiceStarted) // 判断是否存在服务
		{
			if (ApiClient.orderMsgServiceIntent != null) {
				stopService(ApiClient.orderMsgServiceIntent); // 停止服务
				ApiClient.orderMsgServiceStarted = false;
			}
		}

		if (ApiClient.updateServiceStarted) // 判断是否存在服务
		{
			if (ApiClient.updateServiceIntent != null) {
				stopService(ApiClient.updateServiceIntent); // 停止服务
				ApiClient.updateServiceStarted = false;
			}
		}

		if (ApiClient.postOrderServiceStarted) // 判断是否存在服务
		{
			if (ApiClient.postOrderServiceIntent != null) {
				stopService(ApiClient.postOrderServiceIntent); // 停止服务
				ApiClient.postOrderServiceStarted = false;
			}
		}
		super.onDestroy();
	}

	// 读取手机状态权限的请求码
	private static final int PERMISSION_REQUEST_CODE = 1800;

	/**
	 * 判断是否获取设备权限
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only handles the request made by getDeviceUuid. The ID computed on grant is not kept, so
		// it reaches the server with the next login request.
		if (requestCode == PERMISSION_REQUEST_CODE) {
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					ServiceUtils.showNoticeToast(LoginActivity.this, "该功能需要授权方可使用");
					return;
				} else {
					getDeviceUuid();
				}
			}
		}
	}

	/**
	 * 获取设备唯一标识
	 */
	public String getDeviceUuid() {
		// Combines the Android ID, device ID and SIM serial into a UUID: the Android ID hash fills
		// the high 64 bits and the other two hashes fill the low 64. Concatenating with "" turns a
		// null into the text "null", so hashCode never sees null.
		String androidId = "";
		String deviceId = "";
		String simSerialNumber = "";
		UUID uuid = null;
		TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		// From API 23 on, the phone-state permission is requested at run time; this call then
		// returns an empty string right away, and login goes on with an empty czid.
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				// 申请READ_PHONE_STATE权限
				requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE }, PERMISSION_REQUEST_CODE);
				return "";
			} else {
				deviceId = "" + tm.getDeviceId();
				simSerialNumber = "" + tm.getSimSerialNumber();
				androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

				uuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | simSerialNumber.hashCode());
				return uuid.toString();
			}
		} else {
			deviceId = "" + tm.getDeviceId();
			simSerialNumber = "" + tm.getSimSerialNumber();
			androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

			uuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | simSerialNumber.hashCode());
			return uuid.toString();
		}

	}

	@Override
	public void onStart() {
		// The client must connect before the view action starts, and onStop ends the action before
		// it disconnects, keeping the two in pairs.
		super.onStart();

		indexClient.connect();
		AppIndexer.appIndexApi.start(indexClient, buildAppIndexAction());
	}

	@Override
	public void onStop() {
		super.onStop();

		AppIndexer.appIndexApi.end(indexClient, buildAppIndexAction());
		indexClient.disconnect();
	}

	/**
	 * Builds a new but equal action on each call, so onStart and onStop report the same page.
	 */
	public IndexAction buildAppIndexAction() {

		IndexPage page = new IndexPage.Builder().setName("Login Page").setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();

		return new IndexAction.Builder("http://schema.org/ViewAction").setObject(page).setActionStatus("http://schema.org/CompletedActionStatus").build();
	}

	// 判断网络是否连接
	public final boolean isNetworkAvailable(Context context) {
		// A null context or no active network gives false; otherwise the result is the active
		// network's isAvailable().
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null) {
				return activeNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	// 保存用户配置
	public final void saveCredentials(boolean isAutoLogin) {
		// With auto-login, the username, the encrypted password (empty if encryption failed) and
		// the flag are saved. Without it, the username and password are cleared and the saved
		// companyid is left as it was.
		String strEncPassword = "";
		prefsEditor = prefs.edit();

		if (isAutoLogin) {

			try {
				strEncPassword = encryptPassword(passwordInput.getText().toString().trim(), LoginActivity.aesKey);
			} catch (Exception e) {
				DebugLog.log("Password Decrypt Error.");
			}

			prefsEditor.putString("username", usernameInput.getText().toString().trim());
			prefsEditor.putString("password", strEncPassword.trim());
			prefsEditor.putInt("companyid", this.companyIdInput.getInputType());
			prefsEditor.putBoolean("autologin", true);
		} else {
			prefsEditor.putString("username", "");
			prefsEditor.putString("password", "");
			prefsEditor.putBoolean("autologin", false);
		}
		prefsEditor.commit();
	}

	public final void handleLoginResponse(String strLoginJson) {

		// A reply of at most one character is treated as a failed login without parsing.
		if (strLoginJson.length() > 1) {

			try {

				DebugLog.log("strLoginJson=[" + strLoginJson + "]");

				LoginResult loginEntity = JSONHelper.parseObject(strLoginJson, LoginResult.class);

				// A rejected login shows the server's message; the finally block still hides the
				// overlay on this return.
				if (!loginEntity.isLogin()) {
					ServiceUtils.showNoticeToast(this, ServiceUtils.trimOrEmpty(loginEntity.getMessage()));
					return;
				}

				LoginUser user = JSONHelper.parseObject(loginEntity.getData(), LoginUser.class);
				Company company = JSONHelper.parseObject(loginEntity.getCompany(), Company.class);

				DebugLog.log("服务到期日:" + ServiceUtils.formatDateChinese(company.getServiceenddate()));

				// Credentials and session are saved only when the company's service is effective;
				// otherwise the end date is shown and nothing is stored.
				if (company.getEffective()) {

					saveCredentials(autoLoginCheck.isChecked());
					saveLoginSession(loginEntity.getMessage(), user, company);
					
					// Clears the typed password once it has been saved, so it is not left in the
					// field.
					passwordInput.setText("");

					startBackgroundServices();

					ApiClient.setEmployeeId(LoginUser.id.toString());

					Intent intent = null;
					// Users with the AppReception role, or with IsNoSg equal to "1", go to the
					// order screen with order state reset; everyone else goes to the construction
					// screen.
					if (ServiceUtils.hasRole("AppReception") || ApiClient.getIsNoSg().equals("1")) {
						ApiClient.setServiceTypeId("");
						ApiClient.clearAllOrderItems();
						ApiClient.setInOrderHome(true);

						intent = new Intent(LoginActivity.this, mngOrderActivity.class);
					} else {
						intent = new Intent(LoginActivity.this, mngConstructActivity.class);
					}

					startActivity(intent);
				} else {
					ServiceUtils.showNoticeToast(this, "账户当前不在有效服务期内,到期时间:[" + ServiceUtils.formatDateChinese(company.getServiceenddate()) + "]");
				}
			} catch (JSONException ex) {
				ServiceUtils.showNoticeToast(this, "登录验证失败.");
			} finally {
				// Runs on every path through the try, including the early return and the JSON
				// error, so the overlay never stays visible.
				LoadingOverlay.loadingView.setVisibility(View.GONE);
			}
		} else {
			LoadingOverlay.loadingView.setVisibility(View.GONE);
			ServiceUtils.showNoticeToast(this, "登录验证失败.");
		}
	}

	/**
	 * Logs the server's version reply and shows it in an alert dialog through AlertHelper, passing
	 * false.
	 */
	public final void showServerMessage(String strServer) {
		DebugLog.log(strServer);
		new AlertHelper(this).show(strServer, false);
	}
}
