/*
 * Collects the data for a new vehicle reception order and posts it to the store server. The plate
 * comes from one of three sources: eight single-character boxes fed by an in-layout KeyboardView,
 * a free-text box for plates starting with "无牌", or a camera shot that is cropped, saved and sent
 * to ResultActivity for recognition. The service item and the staff come back from child
 * activities through onActivityResult and are kept in fields. On "complete" the plate is checked,
 * compared against existing records, and sent as a multipart upload by UploadThread;
 * messageHandler takes the reply back to the UI thread for handleServerResponse. All views share
 * one touch listener and one lastClickTime debounce, and each accepted tap on a plate box builds a
 * new PlateKeyboardHelper.
 */
package com.zy.Smartstore.inrepair;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbelia.plateid.ResultActivity;
import com.zy.Smartstore.R;
import com.zy.record.CarRecordItem;
import com.zy.record.LoginUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.LoadingOverlay;
import androidx.core.content.ContextCompat;
import unnamed.ServiceUtils;

public class jdNormalCreateActivity extends Activity {

	/**
	 * Static, so every new instance of this activity overwrites it in onCreate; nothing in this
	 * class reads it afterwards.
	 */
	public static SharedPreferences preferences;

	public TextView goBackView;
	public EditText regNoInput;
	public Button completeButton;
	public Button serviceItemButton;
	public Button repairUserButton;

	public ImageView imagePreview;
	public EditText licenseBox1;
	public EditText licenseBox2;
	public EditText licenseBox3;
	public EditText licenseBox4;
	public EditText licenseBox5;
	public EditText licenseBox6;
	public EditText licenseBox7;
	public EditText licenseBox8;
	public EditText licenseInput;

	/**
	 * Filled from the request-1006 result; uploadRecord refuses to send while serviceId or
	 * serviceName is blank, and salePrice is posted as "0" until a service is picked.
	 */
	public String serviceId,serviceName,salePrice="0";
	/**
	 * These start empty so the trimOrEmpty checks in uploadRecord fail until a request-1044 result
	 * supplies staff ids and names.
	 */
	public String empIds="",empGroupName="",empNames="",empGroupId="";

	public String imageName; // 照片名称
	/**
	 * The cropped, recompressed JPEG written for request 2; uploadRecord attaches it only if it is
	 * non-null and exists on disk.
	 */
	public File imageFile;
	/**
	 * File URI of the camera output file, reused as the crop input and as the source that
	 * loadScaledBitmap reads.
	 */
	public Uri photoUri;

	public File photoFile;   // 拍照保存文件对象

	/**
	 * Holds the last parsed server reply; only handleServerResponse sets or reads it.
	 */
	public JSONObject responseJson;
	/**
	 * Set in the complete branch and also read later by the confirm button of the duplicate
	 * dialog, so it must stay unchanged while that dialog is open.
	 */
	public String licenseNo;

	/**
	 * Replaced on each accepted tap; the most recently built helper is the one bound to the shared
	 * KeyboardView.
	 */
	public PlateKeyboardHelper keyboardHelper;


	/**
	 * One timestamp is shared by every view on touchListener, so an accepted tap on any view
	 * blocks all of them for the window. Example: a tap on box 3 at t=0 makes a tap on complete at
	 * t=2000 ms do nothing. The window also stops the several touch events of one tap (down, up)
	 * from each acting.
	 */
	public long lastClickTime = 0L;	// 最后一次有效点击时间。

	/**
	 * Each branch returns false, so the touched view still runs its default handling, such as
	 * focus and cursor placement, after this code.
	 */
	public View.OnTouchListener touchListener = new View.OnTouchListener() {
		@SuppressLint("SetTextI18n")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
				// Free-text plate box, used for the "无牌" path.
				case R.id.et_carregno:
					// 输入车牌号框
					if (System.currentTimeMillis() - lastClickTime > 3000) {
						lastClickTime = System.currentTimeMillis();

						// The helper with the empty array is at once replaced by showKeyboard(8),
						// which shows the keyboard; hideKeyboard then hides it again on that new
						// helper. The result is a hidden keyboard with the helper at position 8.
						keyboardHelper = new PlateKeyboardHelper(jdNormalCreateActivity.this, licenseInput, new EditText[]{}, 0);
						showKeyboard(8);
						keyboardHelper.hideKeyboard();
					}
					break;
				case R.id.et_car_license_inputbox1:
					/* 车牌输入框1 */
					licenseBox1.setInputType(InputType.TYPE_NULL); // 屏蔽软键盘
					if (System.currentTimeMillis() - lastClickTime > 3000) {
						lastClickTime = System.currentTimeMillis();

						// 强制当前输入框获取焦点,确保点击输入框事件的执行。
						int mInputType = licenseBox1.getInputType(); // 备份当前输入框InputType
						// The box handles the touch itself while its input type is TYPE_NULL, so
						// it takes focus without the system soft keyboard opening; the type is
						// then restored so the box stays a normal editable field.
						licenseBox1.onTouchEvent(event);
						licenseBox1.setInputType(mInputType); // 恢复输入框InputType
						licenseBox1.setSelection(licenseBox1.getText().length()); // 设置光标在文字末尾处

						/* 省份简称键盘 */
						keyboardHelper = new PlateKeyboardHelper(
								jdNormalCreateActivity.this, licenseInput, new EditText[]{
								licenseBox1, licenseBox2, licenseBox3,
								licenseBox4, licenseBox5, licenseBox6, licenseBox7, licenseBox8},
								0);
					}
					// Outside the debounce, so every touch event on box 1 shows the keyboard of
					// whichever helper was built last; the other boxes show it only through
					// showKeyboard inside the window.
					keyboardHelper.showKeyboard();
					break;
				case R.id.et_car_license_inputbox2:
					/* 车牌输入框2 */
					licenseBox2.setInputType(InputType.TYPE_NULL); // 屏蔽软键盘
					// Boxes 2 to 8 map to positions 1 to 7; any position above 0 makes the helper
					// start on the letter-or-digit keyboard.
					if (System.currentTimeMillis() - lastClickTime > 3000) {
						lastClickTime = System.currentTimeMillis();

						// 强制当前输入框获取焦点,确保点击输入框事件的执行。
						int mInputType = licenseBox2.getInputType(); // 备份当前输入框InputType
						licenseBox2.onTouchEvent(event);
						licenseBox2.setInputType(mInputType); // 恢复输入框InputType
						licenseBox2.setSelection(licenseBox2.getText().length()); // 设置光标在文字末尾处

						/* 字母或数字键盘 */
						showKeyboard(1);
					}
					break;
				case R.id.et_car_license_inputbox3:
					/* 车牌输入框3 */
					licenseBox3.setInputType(InputType.TYPE_NULL);  // 屏蔽软键盘
					if (System.currentTimeMillis() - lastClickTime > 3000) {
						lastClickTime = System.currentTimeMillis();

						// 强制当前输入框获取焦点,确保点击输入框事件的执行。
						int mInputType = licenseBox3.getInputType(); // 备份当前输入框InputType
						licenseBox3.onTouchEvent(event);
						licenseBox3.setInputType(mInputType); // 恢复输入框InputType
						licenseBox3.setSelection(licenseBox3.getText().length()); // 设置光标在文字末尾处

						/* 字母或数字键盘 */
						showKeyboard(2);
					}
					break;
				case R.id.et_car_license_inputbox4:
					/* 车牌输入框4 */
					licenseBox4.setInputType(InputType.TYPE_NULL); // 屏蔽软键盘
					if (System.currentTimeMillis() - lastClickTime > 3000) {
						lastClickTime = System.currentTimeMillis();

						// 强制当前输入框获取焦点,确保点击输入框事件的执行。
						int mInputType = licenseBox4.getInputType(); // 备份当前输入框InputType
						licenseBox4.onTouchEvent(event);
						licenseBox4.setInputType(mInputType); // 恢复输入框InputType
						licenseBox4.setSelection(licenseBox4.getText().length()); // 设置光标在文字末尾处

						/* 字母或数字键盘 */
						showKeyboard(3);
					}
					break;
				case R.id.et_car_license_inputbox5:
					/* 车牌输入框5 */
					licenseBox5.setInputType(InputType.TYPE_NULL); // 屏蔽软键盘
					if (System.currentTimeMillis() - lastClickTime > 3000) {
						lastClickTime = System.currentTimeMillis();

						// 强制当前输入框获取焦点,确保点击输入框事件的执行。
						int mInputType = licenseBox5.getInputType(); // 备份当前输入框InputType
						licenseBox5.onTouchEvent(event);
						licenseBox5.setInputType(mInputType); // 恢复输入框InputType
						licenseBox5.setSelection(licenseBox5.getText().length()); // 设置光标在文字末尾处

						/* 字母或数字键盘 */
						showKeyboard(4);
					}
					break;
				case R.id.et_car_license_inputbox6:
					/* 车牌输入框6 */
					licenseBox6.setInputType(InputType.TYPE_NULL); // 屏蔽软键盘
					if (System.currentTimeMillis() - lastClickTime > 3000) {
						lastClickTime = System.currentTimeMillis();

						// 强制当前输入框获取焦点,确保点击输入框事件的执行。
						int mInputType = licenseBox6.getInputType(); // 备份当前输入框InputType
						licenseBox6.onTouchEvent(event);
						licenseBox6.setInputType(mInputType); // 恢复输入框InputType
						licenseBox6.setSelection(licenseBox6.getText().length()); // 设置光标在文字末尾处

						/* 字母或数字键盘 */
						showKeyboard(5);
					}
					break;
				case R.id.et_car_license_inputbox7:
					/* 车牌输入框7 */
					licenseBox7.setInputType(InputType.TYPE_NULL); // 屏蔽软键盘
					if (System.currentTimeMillis() - lastClickTime > 3000) {
						lastClickTime = System.currentTimeMillis();

						// 强制当前输入框获取焦点,确保点击输入框事件的执行。
						int mInputType = licenseBox7.getInputType(); // 备份当前输入框InputType
						licenseBox7.onTouchEvent(event);
						licenseBox7.setInputType(mInputType); // 恢复输入框InputType
						licenseBox7.setSelection(licenseBox7.getText().length()); // 设置光标在文字末尾处
						/* 字母或数字键盘 */
						showKeyboard(6);
					}
					break;
				case R.id.et_car_license_inputbox8:
					/* 车牌输入框8 */
					licenseBox8.setInputType(InputType.TYPE_NULL); // 屏蔽软键盘
					if (System.currentTimeMillis() - lastClickTime > 3000) {
						lastClickTime = System.currentTimeMillis();

						// 强制当前输入框获取焦点,确保点击输入框事件的执行。
						int mInputType = licenseBox8.getInputType(); // 备份当前输入框InputType
						licenseBox8.onTouchEvent(event);
						licenseBox8.setInputType(mInputType); // 恢复输入框InputType
						licenseBox8.setSelection(licenseBox8.getText().length()); // 设置光标在文字末尾处
						/* 字母或数字键盘 */
						showKeyboard(7);
					}
					break;
				case R.id.complete:
					/* 完成按钮 */
					if (System.currentTimeMillis() - lastClickTime > 3000) {
						lastClickTime = System.currentTimeMillis();

						// "无" in box 1 is cleared so it does not become part of the joined plate
						// string.
						if (licenseBox1.getText().toString().equals("无")) {
							licenseBox1.setText("");
						}
						// A plate starting with "无牌" is taken verbatim from the free-text box and
						// skips the empty-box, length and duplicate checks below.
						if (licenseInput.getText().toString().trim().startsWith("无牌")) {
							licenseNo = licenseInput.getText().toString();
						} else {
							// Joins the trimmed boxes in order, so empty boxes just drop out of
							// the string.
							licenseNo = licenseBox1.getText().toString().trim()
									+ licenseBox2.getText().toString().trim()
									+ licenseBox3.getText().toString().trim()
									+ licenseBox4.getText().toString().trim()
									+ licenseBox5.getText().toString().trim()
									+ licenseBox6.getText().toString().trim()
									+ licenseBox7.getText().toString().trim()
									+ licenseBox8.getText().toString().trim();
							String str1 = licenseBox1.getText().toString();
							String str2 = licenseBox2.getText().toString();
							String str3 = licenseBox3.getText().toString();
							String str4 = licenseBox4.getText().toString();
							String str5 = licenseBox5.getText().toString();
							String str6 = licenseBox6.getText().toString();
							String str7 = licenseBox7.getText().toString();
							// Only boxes 1 to 7 must be non-empty; box 8 is optional, so a valid
							// plate is either 7 or 8 boxes long.
							if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2) || TextUtils.isEmpty(str3)
									|| TextUtils.isEmpty(str4) || TextUtils.isEmpty(str5) || TextUtils.isEmpty(str6)
									|| TextUtils.isEmpty(str7)) {
								ServiceUtils.showNoticeToastRes(jdNormalCreateActivity.this, R.string.carregno_format_error);
								return false;
							}
							String promptInfo = "请输入完整车牌号," + getString(R.string.carregno_format_error);
							licenseNo = licenseNo.toUpperCase();
							// Length counts characters, and a province character counts as one.
							// Example: "粤" plus six letters or digits gives 7 and passes; a filled
							// box 8 gives 8.
							if (licenseNo.length() != 7 && licenseNo.length() != 8 && licenseNo.length() != 13) {
								ServiceUtils.showNoticeToast(jdNormalCreateActivity.this, promptInfo);
								return false;
							}
							// Any return value other than "0" counts as an existing record and is
							// shown in the prompt; the lookup uses the upper-cased plate.
							String oldRecord = CarRecordItem.checkExistRecord(licenseNo.trim());
							if (!oldRecord.equals("0")) {
								AlertDialog.Builder builder = new AlertDialog.Builder(jdNormalCreateActivity.this);
								builder.setMessage("该车辆已存在于[ " + oldRecord + " ]中，确认添加新接车单？");
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Cancel closes the whole activity, so the entered plate
										// and selections are dropped.
										jdNormalCreateActivity.this.finish();
										dialog.dismiss();
									}
								});
								builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Confirm uploads the licenseNo field as it stands when
										// the button is pressed.
										uploadRecord(licenseNo);
										dialog.dismiss();
									}
								});
								builder.create().show();
								// Returns before the uploadRecord call below, so with a duplicate
								// the upload happens only from the dialog's confirm button.
								return false;
							}
						}
						uploadRecord(licenseNo);
					}
					break;
				case R.id.btnServiceitem:
					// The two selection buttons use a 2000 ms window, not the 3000 ms used for the
					// boxes and complete.
					if (System.currentTimeMillis() - lastClickTime > 2 * 1000) {
						lastClickTime = System.currentTimeMillis();

						AlertDialog.Builder builder = new AlertDialog.Builder(
								jdNormalCreateActivity.this,R.style.selectDialogStyle);
						builder.setTitle("请选择车辆类型:");
						final String[] cakeCarList={"轿车", "小SUV", "大SUV/小商务/豪华轿车","大皮卡/大商务","超豪华车","房车"};
						// 设置一个下拉的列表选择项
						builder.setSingleChoiceItems(cakeCarList, -1,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										// arg1 is the chosen row, 0 to 5; mrpricetype sends row+1,
										// so "轿车" becomes 1 and "房车" becomes 6.
										Intent intent = new Intent(jdNormalCreateActivity.this, ServiceitemActivity.class);
										Bundle bundle = new Bundle();
										bundle.putBoolean("ismritem", true);
										bundle.putInt("mrpricetype", arg1+1);
										intent.putExtras(bundle);
										startActivityForResult(intent, 1006);
										arg0.dismiss();
									}
								});
						builder.show();
					}
					break;
				case R.id.btnRepairUser:
					if (System.currentTimeMillis() - lastClickTime > 2 * 1000) {
						lastClickTime = System.currentTimeMillis();

						Intent intent = new Intent(jdNormalCreateActivity.this, RepairUserActivity.class);
						// The staff picker's result comes back under request 1044.
						startActivityForResult(intent, 1044);
					}
					break;
			}
			return false;
		}
	};


	@Override
	public Resources getResources() {
		// Every resource lookup of this activity goes through DisplayScaler.scale with 1280.
		return DisplayScaler.scale(super.getResources(), 1280);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK stops processing only for the camera (1) and crop (2)
		// requests; the other requests continue and rely on their own data checks.
		switch (resultCode) {
			case RESULT_OK:
				break;
			default:
				// 用户取消拍照返回
				if (requestCode == 1 || requestCode == 2) {
					ServiceUtils.showNoticeToast(this, "图片数据获取异常,请重新拍摄.");
					return;
				}
		}
		Bundle extras = null;
		switch (requestCode) {
			/* 相机采集图片 */
			case 1:
			/* 裁剪图片 */
				Intent clipIntent = new Intent("com.android.camera.action.CROP");
				clipIntent.setDataAndType(photoUri, "image/*");
				clipIntent.putExtra("scale", true);
				clipIntent.putExtra("aspectX", 3);// 裁剪框的宽高比
				clipIntent.putExtra("aspectY", 2);
				// 设置最终输出的宽高
				clipIntent.putExtra("outputX", 270);
				clipIntent.putExtra("outputY", 160);
				ServiceUtils.showNoticeToast(this, "请裁剪包含车牌信息的图片.");
                // The cropped result returns as request 2, which saves it and starts recognition.
                startActivityForResult(clipIntent, 2);
				break;
			/* 选择施工项目 */
			case 1006:
				// A picker that returns no intent leaves the earlier selection untouched.
				if (data == null) {
					return;
				}
				extras = data.getExtras();
				serviceId = extras.getString("serviceid");
				serviceName = extras.getString("servicename");
				salePrice = extras.getString("saleprice");
				// On an empty id or name the button label is not changed, but the fields already
				// hold the new values.
				if (serviceId.length() <= 0 || serviceName.length() <= 0) {
					return;
				}
				serviceItemButton.setText(serviceName);
				break;
			/* 选择施工人员 */
			case 1044:
				if (data == null) {
					return;
				}
				extras = data.getExtras();
				empIds = extras.getString("empids");
				empNames = extras.getString("empnames");
				empGroupName = extras.getString("empgroup");
				empGroupId = extras.getString("empgroupid");
				// trimOrEmpty makes missing extras count as empty, so a partial result leaves the
				// button label as it was.
				if (ServiceUtils.trimOrEmpty(empIds).length() <= 0 || ServiceUtils.trimOrEmpty(empNames).length() <= 0) {
					return;
				}
				repairUserButton.setText("施工人员:"+empNames);
				break;

			case 2:
				FileOutputStream fOut = null;
				String path = photoUri.getPath();
				// The saved name is the current time in yyyyMMddHHmmss followed by "_wt.jpg" in
				// the public DCIM folder.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				Date date = new Date(System.currentTimeMillis());
				imageName = dateFormat.format(date); // 保存照片名称
				File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				try{
					// A file with the same name is deleted and created again, so the file is empty
					// before compress writes it.
					imageFile = new File(file, imageName + "_wt.jpg");
					if(imageFile.exists()){
						imageFile.delete();
					}
					imageFile.createNewFile();
				}catch (IOException e){
					DebugLog.log("signImage create Err.");
				}
				Bitmap bitmap = null; // 将照片缩放为需要的大小
				try {
					// The bitmap is reloaded from photoUri; on IOException it stays null and the
					// failure toast below is shown.
					bitmap = ServiceUtils.loadScaledBitmap(getApplicationContext(), photoUri);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(bitmap != null){
					try {
						fOut = new FileOutputStream(imageFile);
						// Quality 30 keeps the upload small; this file is what uploadRecord sends
						// as file_img.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fOut);
						imagePreview.setImageBitmap(bitmap);
						if(imageFile != null && imageFile.equals("") == false && imageFile.equals(" ") == false && imageFile.equals("null") == false){
							String recogImagePath = imageFile.getAbsolutePath();
							// Recognition reads the saved file by absolute path and answers as
							// request 1100.
							Intent intent = new Intent(jdNormalCreateActivity.this, ResultActivity.class);
							intent.putExtra("recogImagePath", recogImagePath);
							startActivityForResult(intent, 1100);
						}
					} catch (FileNotFoundException e) {
						DebugLog.log("signmap create Err.");
					} finally {
						// The stream is closed in finally, so it is released even when opening or
						// writing fails.
						try {
							if (fOut != null) {
								fOut.close();
							}
						} catch (IOException e) {}
					}
				}else{
					ServiceUtils.showNoticeToast(this, "图片处理失败.");
				}
				break;

			/* 车牌识别结果 */
			case 1100:
				// Any exception, including a null data intent, ends the recognition handling
				// without a message.
				try{
					extras = data.getExtras();
					// The default of -1 makes a missing result code count as a failed recognition.
					int nRet = extras.getInt("nRet", -1); // nRet等于0为识别成功
					if (nRet == 0) {
						String carregno = ServiceUtils.trimOrEmpty(extras.getString("Carregno"));
						// 完整车牌识别结果是7位时逐位填入输入框
						if(carregno.length()==7) {
							String CarNum1 = carregno.substring(0, 1);
							String CarNum2 = carregno.substring(1, 2);
							String CarNum3 = carregno.substring(2, 3);
							String CarNum4 = carregno.substring(3, 4);
							String CarNum5 = carregno.substring(4, 5);
							String CarNum6 = carregno.substring(5, 6);
							String CarNum7 = carregno.substring(6, 7);

							licenseBox1.setText(CarNum1);
							licenseBox2.setText(CarNum2);
							licenseBox3.setText(CarNum3);
							licenseBox4.setText(CarNum4);
							licenseBox5.setText(CarNum5);
							licenseBox6.setText(CarNum6);
							licenseBox7.setText(CarNum7);
						}
					}
				}catch (Exception e){
					return;
				}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the framework rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		/* 布局设置 */
		this.setContentView(R.layout.normal_create_activity);

		// 获取程序设置
		preferences = this.getSharedPreferences("settings", Context.MODE_PRIVATE);

		// A static view shared through LoadingOverlay; uploadRecord shows it and
		// handleServerResponse hides it.
		LoadingOverlay.progressView = ServiceUtils.addProgressBar(this, null);
		goBackView = (TextView) this.findViewById(R.id.goback);
		regNoInput = (EditText) this.findViewById(R.id.regno);
		completeButton = (Button) this.findViewById(R.id.complete);
		serviceItemButton = (Button) this.findViewById(R.id.btnServiceitem);
		repairUserButton = (Button) this.findViewById(R.id.btnRepairUser);
		imagePreview = (ImageView) this.findViewById(R.id.networkImageView);

		licenseBox1 = (EditText) findViewById(R.id.et_car_license_inputbox1);
		licenseBox2 = (EditText) findViewById(R.id.et_car_license_inputbox2);
		licenseBox3 = (EditText) findViewById(R.id.et_car_license_inputbox3);
		licenseBox4 = (EditText) findViewById(R.id.et_car_license_inputbox4);
		licenseBox5 = (EditText) findViewById(R.id.et_car_license_inputbox5);
		licenseBox6 = (EditText) findViewById(R.id.et_car_license_inputbox6);
		licenseBox7 = (EditText) findViewById(R.id.et_car_license_inputbox7);
		licenseBox8 = (EditText) findViewById(R.id.et_car_license_inputbox8);
		licenseInput = (EditText) findViewById(R.id.et_carregno);

		// One listener instance serves all these views and tells them apart by view id.
		licenseBox1.setOnTouchListener(touchListener);
		licenseBox2.setOnTouchListener(touchListener);
		licenseBox3.setOnTouchListener(touchListener);
		licenseBox4.setOnTouchListener(touchListener);
		licenseBox5.setOnTouchListener(touchListener);
		licenseBox6.setOnTouchListener(touchListener);
		licenseBox7.setOnTouchListener(touchListener);
		licenseBox8.setOnTouchListener(touchListener);
		completeButton.setOnTouchListener(touchListener);
		serviceItemButton.setOnTouchListener(touchListener);
		repairUserButton.setOnTouchListener(touchListener);
		licenseInput.setOnTouchListener(touchListener);

		// Box 1 is prefilled with ApiClient.getCarRegnoPrefix().
		licenseBox1.setText(ApiClient.getCarRegnoPrefix());
		Intent intent = this.getIntent();

		// Any touch event on the back view closes the activity at once.
		goBackView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				jdNormalCreateActivity.this.finish();
				return false;
			}
		});

		imagePreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With the isScreen1920 flag set, no photo is taken and the user is told to type
				// the plate.
				if(ApiClient.isScreen1920){
					ServiceUtils.showNoticeToast(jdNormalCreateActivity.this,"不需要拍摄照片，请填写车牌号信息后提交.");
					return;
				}
				// On API 23 and above without camera permission, both permissions are requested
				// under code 1500 and the capture restarts in onRequestPermissionsResult.
				if(Build.VERSION.SDK_INT>=23 && ContextCompat.checkSelfPermission(jdNormalCreateActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
						DebugLog.log("不具有照相权限");
						requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1500);
				}else {
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
					Date date = new Date(System.currentTimeMillis());
					imageName = dateFormat.format(date); // 保存照片名称
					File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					// The camera writes the full image into this timestamp-named DCIM file through
					// EXTRA_OUTPUT, so the file is recreated empty first.
					photoFile = new File(file, imageName + ".jpg");

					try {
						if (photoFile.exists()) {
							photoFile.delete();
						}
						photoFile.createNewFile();
					} catch (IOException e) {
					}

					photoUri = Uri.fromFile(photoFile);
					/* 启动系统拍照 */
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					intent.putExtra("orientation", "landscape");
					// Request 1 leads to the crop step in onActivityResult.
					startActivityForResult(intent, 1);
				}
			}
		});
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only code 1500 is handled, and the decision uses only grantResults[0], the camera
		// permission, since it was requested first.
		if (requestCode == 1500) {
			if (grantResults.length > 0) {
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					ServiceUtils.showNoticeToast(this,"该功能需要授权方可使用");
				} else {
					// Same capture steps as the image click handler; the two copies must be
					// changed together.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
					Date date = new Date(System.currentTimeMillis());
					imageName = dateFormat.format(date); // 保存照片名称
					File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					photoFile = new File(file, imageName + ".jpg");

					try {
						if (photoFile.exists()) {
							photoFile.delete();
						}
						photoFile.createNewFile();
					} catch (IOException e) {
						DebugLog.log("image save error.");
					}

					photoUri = Uri.fromFile(photoFile);
					/* 启动系统拍照 */
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					intent.putExtra("orientation", "landscape");
					startActivityForResult(intent, 1);
				}
			}
		}
	}


	// 提交信息
	public final void uploadRecord(String licenseNo){
		// Both the service and the staff must be chosen before any network work starts; each check
		// shows its own toast and stops.
		if (ServiceUtils.trimOrEmpty(serviceId).length() == 0||ServiceUtils.trimOrEmpty(serviceName).length() == 0) {
			ServiceUtils.showNoticeToast(jdNormalCreateActivity.this, "请选择施工项目");
			return;
		}
		if (ServiceUtils.trimOrEmpty(empIds).length() == 0||ServiceUtils.trimOrEmpty(empNames).length() == 0) {
			ServiceUtils.showNoticeToast(jdNormalCreateActivity.this, "请选择施工人员");
			return;
		}

		Map<String, String> fileMap = new HashMap<String, String>();
		// file_img maps to null when no photo file exists.
		fileMap.put("file_img",imageFile!=null&&imageFile.exists()?imageFile.getAbsolutePath():null);

		// 车辆信息
		Map<String, String> params = new HashMap<String, String>();
		params.put("carno",licenseNo);
		// getDeviceUuid can return an empty string, and then czid is sent empty.
		params.put("czid",ServiceUtils.trimOrEmpty(getDeviceUuid().trim()));
		params.put("ip", "10.11.12.13");
		params.put("lane", "1");
		params.put("storecode",String.valueOf(ApiClient.storeCode));
		params.put("serviceid",serviceId);
		params.put("servicename",serviceName);
		params.put("saleprice",salePrice);
		params.put("empids", empIds);
		params.put("empnames", empNames);
		params.put("empgroup", empGroupName);
		params.put("empgroupid", empGroupId);
		params.put("createuser", LoginUser.getId().toString());

		// The progress view is shown before the thread starts; only handleServerResponse hides it
		// again.
		LoadingOverlay.progressView.setVisibility(View.VISIBLE);
		// 使用线程访问网络
		(new UploadThread("/CameraReceiveExtend.html",fileMap,params,MSG_IMAGE_UPLOAD)).start();
	}
	/**
	 * Builds a device id by hashing the device id, SIM serial and ANDROID_ID into a UUID.
	 */
	public String getDeviceUuid() {
		String deviceId = "";
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		if(Build.VERSION.SDK_INT>=23) {
			if (getApplicationContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				// Without READ_PHONE_STATE this call only requests it under code 1800 and returns
				// ""; onRequestPermissionsResult in this class does not act on 1800.
				requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1800);
			} else {
				String tmDevice, tmSerial, androidId;
				// Concatenation with "" turns a null identifier into the text "null", which then
				// hashes like any other string.
				tmDevice = "" + tm.getDeviceId();
				tmSerial = "" + tm.getSimSerialNumber();
				androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
				// The high 64 bits come from the ANDROID_ID hash and the low 64 bits from the
				// device-id hash shifted left 32 and ORed with the SIM-serial hash.
				UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
				deviceId = deviceUuid.toString();
			}
		}else{
			String tmDevice, tmSerial, androidId;
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			deviceId = deviceUuid.toString();
		}
		return deviceId;
	}
	// 多线程上传
	public class UploadThread extends Thread{
		/**
		 * url is only written to the log; the post address is built from ApiClient.storeCode.
		 */
		public String url;
		public Map<String,String> params;
		public Map<String, String> body;
		/**
		 * Chooses the request type; only MSG_IMAGE_UPLOAD makes a network call, and any other
		 * value sends a message with a null obj.
		 */
		public Integer what;
		public UploadThread(String indexUrl,Map<String, String> bodyMap, Map<String,String> paramsMap, Integer msg) {
			this.params = paramsMap;
			this.body = bodyMap;
			this.url = indexUrl;
			this.what = msg;
		}
		@Override
		public void run() {
			// 新建Message对象
			Message msg = messageHandler.obtainMessage();
			// The message comes from messageHandler, so it is delivered on the thread that created
			// that handler.
			msg.what = what;
			// 调用http上传访问并返回
			if(what == MSG_IMAGE_UPLOAD){
				DebugLog.log("MSG_IMAGE_UPLOAD url=[" + url + "]");
				// Runs the blocking multipart post off the UI thread; body is the file map and
				// params the form fields.
				msg.obj = ApiClient.postMultipart("http://app.service.example:82/api/" + ApiClient.storeCode + "/CameraReceiveExtend.html", params, body);
			}
			// The message is sent after every run, so the UI always gets a reply to hide the
			// progress view.
			messageHandler.sendMessage(msg);
			super.run();
		}
	};
	/**
	 * Used both as UploadThread's request type and as the message what that messageHandler
	 * switches on.
	 */
	private final static int MSG_IMAGE_UPLOAD = 1010;
	/**
	 * Built with the no-arg constructor during construction of the activity on the main thread, so
	 * it uses that Looper and handleMessage may update views.
	 */
	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String resp;
			switch (msg.what) {
				// 图片上传
				case MSG_IMAGE_UPLOAD:
					// A null obj becomes the text "null"; it is not empty, fails to parse as JSON,
					// and ends with the generic error toast.
					resp = String.valueOf(msg.obj).trim();
					handleServerResponse(resp);
					break;
			}
			super.handleMessage(msg);
		}
	};

	// 处理服务端响应
	public final void handleServerResponse(String responseString) {
		// Hidden first, so the progress view goes away on every outcome.
		LoadingOverlay.progressView.setVisibility(View.GONE);
		String promptInfo = "服务端返回数据异常.";
		// An empty reply gets the no-response prompt instead of the generic one.
		if (responseString.length() == 0) {
			promptInfo = "服务端没有响应,确定网络正常的情况下,请重新提交.";
		} else {
			try {
				responseJson = new JSONObject(responseString);
				// IsError false means success: toast and close. A missing or non-boolean IsError
				// throws JSONException and falls through to the generic prompt.
				if (!responseJson.getBoolean("IsError")) {
					ServiceUtils.showNoticeToast(jdNormalCreateActivity.this, "车辆信息提交成功.");
					jdNormalCreateActivity.this.finish();
					return;
				} else {
					// On a server-reported error the first-load flag is cleared and the server's
					// Message text is shown.
					ApiClient.setFirstLoad(false);
					ServiceUtils.showNoticeToast(jdNormalCreateActivity.this, "车辆信息提交失败,"+responseJson.getString("Message")+".");
					return;
				}
			} catch (JSONException e) {}
		}
		// Reached only for an empty reply or one that does not parse as JSON.
		ServiceUtils.showNoticeToast(jdNormalCreateActivity.this, promptInfo);
	}
	/**
	 * 显示软键盘
	 *
	 * @param currentPosition 当前输入位置
	 */
	public final void showKeyboard(int currentPosition) {
		// A new helper is built for each call and takes over the shared KeyboardView from the
		// previous one.
		keyboardHelper = new PlateKeyboardHelper(jdNormalCreateActivity.this, licenseInput, new EditText[]{
				licenseBox1, licenseBox2, licenseBox3,
				licenseBox4, licenseBox5, licenseBox6, licenseBox7, licenseBox8},
				currentPosition);
		keyboardHelper.showKeyboard();
	}
	// 软键盘工作类。
	@SuppressWarnings("deprecation")
	public static class PlateKeyboardHelper {
		/**
		 * Looked up again from the activity layout in the constructor; onKey uses them for the
		 * no-plate handling.
		 */
		public EditText plateBox1, plateBox2, plateBox3, plateBox4, plateBox5, plateBox6, plateBox7, plateBox8;
		public EditText regNoInput;
		public LinearLayout goneLayout;
		/**
		 * Keyboard key codes index straight into this array, so province key codes must stay
		 * between 0 and 35.
		 */
		public String[] provinceNames;
		/**
		 * Letter keyboard codes index straight into this array, so they must stay between 0 and
		 * 38.
		 */
		public String[] letterNames;
		public android.inputmethodservice.Keyboard provinceKeyboard;
		public android.inputmethodservice.Keyboard letterKeyboard;
		public android.inputmethodservice.KeyboardView keyboardView; // 是继承android.view.View的
		public Context context;
		public EditText[] plateBoxes; // 车牌号输入框集合(包括输入框0)

		/**
		 * In practice the box position that the next key writes to, 0 to 7; constructed at 8 by
		 * the free-text path.
		 */
		public int index = 0; // 0=省份、1=字母或数字
		/**
		 * Only assigned in the constructor; nothing in this class reads it.
		 */
		public int startIndex = 0; // 记录开始位置。
		public boolean enabled = false; // 此属性已不能控制键盘显示隐藏。

		// 键盘实现监听
		public android.inputmethodservice.KeyboardView.OnKeyboardActionListener keyActionListener =
				new android.inputmethodservice.KeyboardView.OnKeyboardActionListener() {
					@Override
					public void onKey(int primaryCode, int[] keyCodes) {

						// Key code 66 broadcasts the plate so far instead of editing a box.
						if(primaryCode == 66 ){
							String triggerString = "";
							Intent intent = new Intent();
							// Joins positions 0 to 6 only, so an eighth character is not included
							// in the broadcast.
							for(int i = 0; i < 7; i++){
								triggerString += plateBoxes[i].getText().toString();
							}
							intent.putExtra("LICENSE", triggerString);
							intent.setAction("com.zy.Smartstore");
							context.sendBroadcast(intent);
							return;
						}

						// 选择无牌时，隐藏车牌输入框并显示车牌号输入框
						if (primaryCode == 39) {
							// Code 39 is remapped to 35, the last entry "无牌" of provinceNames; the
							// boxes are hidden and the free-text box shown, and execution
							// continues into the branches below with code 35.
							primaryCode = 35;
							regNoInput.setText(provinceNames[primaryCode]);
							plateBox1.setVisibility(View.INVISIBLE);
							plateBox2.setVisibility(View.INVISIBLE);

							plateBox3.setVisibility(View.INVISIBLE);
							plateBox4.setVisibility(View.INVISIBLE);
							plateBox5.setVisibility(View.INVISIBLE);
							plateBox6.setVisibility(View.INVISIBLE);
							plateBox7.setVisibility(View.INVISIBLE);
							plateBox8.setVisibility(View.INVISIBLE);
							regNoInput.setVisibility(View.VISIBLE);
							goneLayout.setVisibility(View.VISIBLE);
							hideKeyboard();
							hideIfLetterKeyboard();
						}
						// Delete clears the current box and steps back. Example: at index 3, box 3
						// is cleared, index becomes 2 and box 2 gets focus.
						if (primaryCode == Keyboard.KEYCODE_DELETE) {
							if (index >= 1 && index <= 7) {
								plateBoxes[index--].setText("");
								plateBoxes[index].requestFocus();
							}

							// 当前位置是0位时，切换为省市键盘。
							if (index == 0) {
								// Reaching position 0, including by deleting from 1, switches back
								// to the province keyboard.
								index = 0;
								keyboardView.setKeyboard(provinceKeyboard);
							}
						} else {
							if (index == 0) {
								// At position 0 the code picks a province. Example: code 0 writes
								// "京" to box 0 and index becomes 1, and the letter keyboard takes
								// over.
								plateBoxes[index++].setText(provinceNames[primaryCode]);
								keyboardView.setKeyboard(letterKeyboard);
								// The next box is made focusable so requestFocus in later steps
								// can move to it.
								plateBoxes[index].setFocusable(true);
								plateBoxes[index].setFocusableInTouchMode(true);
							} else {
								// The second plate character must be a single capital letter, so
								// digits and the three special characters are ignored here.
								if (index == 1) {
									// 车牌第一位不能是数字，直接返回不处理。
									if (!letterNames[primaryCode].matches("[A-Z]{1}")) {
										return;
									}
								}
								// Writes the character, moves the cursor after it and focuses that
								// box before advancing.
								plateBoxes[index].setText(letterNames[primaryCode]);
								plateBoxes[index].setSelection(letterNames[primaryCode].length());
								plateBoxes[index].requestFocus();
								index++;
								// Capped so the last box stays current. Example: writing at index
								// 7 moves to 8, then back to 7, so further keys overwrite box 8.
								if(index > 7){
									index = 7; // 最后一位输入后位置不再后移
								}
							}
						}
					}
					// Only onKey matters here; the press, text and swipe callbacks do nothing.
					@Override
					public void onPress(int primaryCode) { }
					@Override
					public void onRelease(int primaryCode) { }
					@Override
					public void onText(CharSequence text) { }
					@Override
					public void swipeLeft() { }
					@Override
					public void swipeDown() { }
					@Override
					public void swipeRight() { }
					@Override
					public void swipeUp() { }
				};

		/**
		 * 构造方法
		 *
		 * @param context
		 * @param regNoInput
		 * @param plateBoxes
		 * @param currentPosition
		 */
		@SuppressWarnings("deprecation")
		public PlateKeyboardHelper(Context context, EditText regNoInput, EditText[] plateBoxes, int currentPosition) {
			// Both positions start at currentPosition; building a helper rebinds the shared
			// KeyboardView's keyboard and listener, so only the newest helper gets key events.
			this.index = currentPosition;
			this.startIndex = currentPosition;

			this.regNoInput = regNoInput;
			this.context = context;
			this.plateBoxes = plateBoxes;

			provinceKeyboard = new android.inputmethodservice.Keyboard(context, R.xml.province_abbreviation);
			letterKeyboard = new android.inputmethodservice.Keyboard(context, R.xml.number_or_letters);

			keyboardView = (android.inputmethodservice.KeyboardView) ((Activity) context).findViewById(R.id.keyboard_view);
			// The regNoInput argument is replaced by this lookup of the free-text box in the
			// activity layout.
			this.regNoInput = (EditText) ((Activity) context).findViewById(R.id.et_carregno);
			plateBox1 = (EditText) ((Activity) context).findViewById(R.id.et_car_license_inputbox1);
			plateBox2 = (EditText) ((Activity) context).findViewById(R.id.et_car_license_inputbox2);
			plateBox3 = (EditText) ((Activity) context).findViewById(R.id.et_car_license_inputbox3);
			plateBox4 = (EditText) ((Activity) context).findViewById(R.id.et_car_license_inputbox4);
			plateBox5 = (EditText) ((Activity) context).findViewById(R.id.et_car_license_inputbox5);
			plateBox6 = (EditText) ((Activity) context).findViewById(R.id.et_car_license_inputbox6);
			plateBox7 = (EditText) ((Activity) context).findViewById(R.id.et_car_license_inputbox7);
			plateBox8 = (EditText) ((Activity) context).findViewById(R.id.et_car_license_inputbox8);

			// layout_gone is made visible when the no-plate key is used.
			goneLayout = (LinearLayout)((Activity) context).findViewById(R.id.layout_gone);
			// 0位使用省份键盘，其余位置使用字母或数字键盘
			keyboardView.setKeyboard((currentPosition == 0) ? provinceKeyboard : letterKeyboard);
			// Preview is on, so a pressed key shows a pop-up of its label.
			keyboardView.setEnabled(true);
			keyboardView.setPreviewEnabled(true);
			keyboardView.setOnKeyboardActionListener(keyActionListener);

			// 36 entries; index 35 is "无牌", the target of the remapped code 39.
			provinceNames = new String[] {
					"京", "津", "冀", "鲁", "晋", "蒙", "辽", "吉", "黑", "沪",
					"苏", "浙", "皖", "闽", "赣", "豫", "鄂", "湘", "粤", "桂",
					"渝", "川", "贵", "云", "藏", "陕", "甘", "青", "琼", "新",
					"港", "澳", "台","宁", "W", "无牌"
			};
			// 39 entries: digits at 0 to 9, the 26 letters at 10 to 35 in keyboard row order, then
			// three special characters at 36 to 38.
			letterNames = new String[] {
					"0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
					"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P",
					"A", "S", "D", "F", "G", "H", "J", "K", "L",
					"Z", "X", "C", "V", "B", "N", "M","警","学", "挂"
			};
		}

		/* 隐藏键盘 */
		public void hideKeyboard() {
			// Changes visibility only when the view is VISIBLE, so a GONE view stays GONE.
			if (keyboardView.getVisibility() == View.VISIBLE) {
				keyboardView.setVisibility(View.INVISIBLE);
			}
		}

		public void hideIfLetterKeyboard(){
			if(keyboardView.equals(letterKeyboard)){
				keyboardView.setVisibility(View.INVISIBLE);
			}
		}

		/* 显示键盘 */
		public void showKeyboard() {
			int visibility = keyboardView.getVisibility();
			// 解决键盘边框闪烁问题
			if (visibility == View.GONE || visibility == View.INVISIBLE) {
				keyboardView.setVisibility(View.VISIBLE);
			}
		}
	}
}
