/*
 * Shows one existing reception order so it can be reviewed and corrected. It fetches the order by
 * id and plate, fills the working CarRecord, the CRM car and customer objects and the static lists
 * in jdServiceRecordItem, then shows them in tabbed lists. Every server call runs on a
 * ServerRequestThread, whose reply comes back through handler to handleResponse, which branches on
 * the request id. onCreate clears the shared static lists, then starts the employee-list request
 * (1041) and, when an order was passed in, the order request (1037); that reply runs
 * fillCarRecord, loadCrmCar, loadCrmCustomer, loadServiceAndUserItems and refreshOrderViews in
 * that order. Child screens started for a result report back through onActivityResult, keyed by
 * the same kind of numbers, and submitting re-reads the edit fields and static lists into a
 * hand-built JSON body with optional photo and signature files.
 */
package com.zy.Smartstore.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.Smartstore.R;
import com.zy.Smartstore.displayCarImageActivity;
import com.zy.Smartstore.displayUsedCardActivity;
import com.zy.Smartstore.display_emp_user_info;
import com.zy.Smartstore.display_kq_detail_activity;
import com.zy.Smartstore.queryUserCar;
import com.zy.Smartstore.standard.carBrandSettingActivity;
import com.zy.adapter.JSONHelper;
import com.zy.common.ApplicationController;
import com.zy.record.CarRecord;
import com.zy.record.DynProductItem;
import com.zy.record.OrderRecord;
import com.zy.record.OrderRecordItem;
import com.zy.record.PartsRecord;
import com.zy.record.crm_car;
import com.zy.record.crm_customer;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;
import com.zy.record.jdUserRecord;
import com.zy.record.xmRecordItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateTimePickerHelper;
import unnamed.ServiceUtils;
import unnamed.MaskTransformationMethod;
import unnamed.LoadingOverlay;
import unnamed.ErrorLogger;
import unnamed.DialogHelper;
import unnamed.DebugLog;
import unnamed.ApiClient;
import unnamed.DisplayScaler;
import unnamed.EmployeeCache;

public class hisOrderActivity extends Activity {
	/**
	 * Index of the order in the caller's list, or -1 when no order was passed in. It comes from
	 * the launching intent and is replaced by the "resultPosition" extra of a 1034 result. Most
	 * loading and display branches test it. A successful cancel (1026) also uses it as the index
	 * to remove from OrderRecordItem.myOrderITEMS, so it must still match that list at that
	 * moment.
	 */
	public int position=-1;
	public TextView backText;
	public TextView addServiceText;
	public TextView titleText;
	public TextView receptionRemarkText;
	public TextView completeConfigText;

	public ImageView placeholderImage;
	public NetworkImageView carImageView;
	public ImageView vipImageView;
	public Button correctButton;
	public Button saveButton;
	public Button signButton;
	public Button deliveredButton;

	public CheckBox insuranceCheckBox;
	public CheckBox ntsSaveCheckBox;
	public CheckBox returnRepairCheckBox;
	public CheckBox jiatuCheckBox;

	public EditText regNoCorrectInput;

	public EditText nameCorrectInput;
	public EditText mobileCorrectInput;
	public EditText remarksCorrectInput;
	public EditText remarksInput;
	public EditText orderRemarksInput;
	public EditText frameNoCorrectInput;
	public EditText engineNoCorrectInput;

	public TextView carInfoText;

	public LinearLayout regNoLayout;

	public Spinner insuranceSpinner;
	public Spinner brandSpinner;

	public Spinner carPriceSpinner;
	public ListView xmListView;
	public ListView productListView;
	public ListView userListView;
	public ListView partsListView;
	/**
	 * Raw "Rows" array from the 1041 employee-list reply. It starts empty, so pressing the
	 * add-user button before that reply arrives copies no candidates into the temporary picker
	 * list.
	 */
	public JSONArray empRows = new JSONArray();

	public ArrayAdapter<String> insuranceSpinnerAdapter;

	public ArrayAdapter<String> carPriceSpinnerAdapter;


	public LinearLayout xmDisplayLayout;
	public LinearLayout productDisplayLayout;
	public LinearLayout userDisplayLayout;
	public LinearLayout partsDisplayLayout;

	public TextView inRepairHeader;
	public LinearLayout headerLayout;
	public TextView brandNameTextView;

	public EditText regNoInput;
	public EditText nameInput;
	public EditText inTimeInput;
	public EditText mobileInput;
	public EditText salesPriceInput;
	public EditText storeNameInput;
	public TextView storeNameLabel;

	public EditText disamtInput;

	public TextView disamtLabel;
	public EditText preTimeInput;
	public EditText receptionNameInput;
	public EditText insuranceMaturityInput;
	public EditText engineNoInput;
	public TextView engineNoLabel;
	public EditText carMileInput;
	public EditText frameNoInput;
	public EditText brandNameInput;
	public EditText seriesNameInput;
	public EditText identificationInput;

	public TextView serviceItemTab;
	public TextView productItemTab;
	public TextView userItemTab;
	public TextView positionItemTab;
	public TextView orderDetailText;
	public TextView repairUserTab;
	public TextView refreshText;

	public final String settingsName="settings";
	/**
	 * Opened in onCreate from the private "settings" file and handed to
	 * ServiceUtils.restoreSession before any request is made, so the session values that requests
	 * rely on are loaded first.
	 */
	public SharedPreferences preferences;

	public LinearLayout noteLayout;
	public LinearLayout totalPriceLayout;
	public Button displayUpButton;
	public Button displayDownButton;
	public Button addUserButton;
	public TextView simpleOrderText;
	public LinearLayout repairUserDisplayLayout;
	public ListView repairUserListView;

	public Button cancelButton;
	public Button detailButton;
	public Button orderUserInfoButton;
	public Button usedCardButton;
	public TextView productDisamtLabel;

	/**
	 * These four adapters are created again on every refreshOrderViews call and read the static
	 * item lists directly, so they hold no rows of their own; onActivityResult only calls
	 * notifyDataSetChanged on them.
	 */
	public ProductItemAdapter productAdapter;
	public ServiceItemAdapter serviceAdapter;
	public XmUserAdapter xmUserAdapter;
	public ReceptionUserAdapter receptionUserAdapter;

	/**
	 * Working copy of the order that the screen edits. fillCarRecord, loadCrmCar, loadCrmCustomer,
	 * syncCarRecordFromInputs and the 1071 result all write into it. It is passed to child screens
	 * as the serializable "CarRecord" extra and read back by submitOrderInfo for the brand,
	 * series, model, image path and discount fields.
	 */
	public CarRecord carRecord;
	/**
	 * Replaced by loadCrmCar with either the parsed "car" object or an empty crm_car, so after a
	 * 1037 reply it is not null. submitOrderInfo reads its id. The 1071 result replaces it with
	 * the object returned by the brand screen.
	 */
	public crm_car crmCar;
	public crm_customer crmCustomer;

	/**
	 * The order passed in as the "OrderRecord" extra, or returned by the 1034 result. When
	 * position is set, it supplies the order id and plate for the 1037 request, the base fields in
	 * fillCarRecord, and the total price that refreshOrderViews displays.
	 */
	public OrderRecord orderRecord;

	public JSONArray dispatchRows = new JSONArray();
	/**
	 * Holds the "items" array of the last 1037 reply that had an order id. When a reply reports no
	 * order id, this array, not a new one, is passed to loadServiceAndUserItems with the service
	 * flag off, so its contents are not parsed there.
	 */
	public JSONArray serviceItemRows = new JSONArray();
	public JSONArray empJsonArray = new JSONArray();
	public JSONArray receptionRows = new JSONArray();

	/**
	 * Position 0 is the "please choose" placeholder. setupInsuranceSpinner selects an entry by
	 * comparing CarRecord's insurancecom text with these strings, so a stored company name that is
	 * not spelled exactly as here leaves the spinner on the placeholder.
	 */
	public final String[] insuranceCompanies={"请选择", "阳光","人保","平安","大地","太平洋","安邦","永安","太平","联合","天安","其它"};
	public List<String> insuranceCompanyList=new ArrayList<>();

	/**
	 * The spinner position is itself the code that is sent and stored. getCarPriceType returns the
	 * selected index as text, and setupCarPriceSpinner turns a stored code back into an index. For
	 * example, a stored "3" selects "C-30~50万", and choosing "A-15万以下" later sends "1".
	 */
	public final String[] carPriceTypes={"请选择","A-15万以下","B-15~30万","C-30~50万","D-50~80万","E-80~200万","F-200万以上"};
	public List<String> carPriceTypeList=new ArrayList<>();

	/**
	 * One timestamp shared by several click and touch branches to drop repeated taps. A tap
	 * accepted by one branch therefore also blocks the others that check it until the window (two
	 * or three seconds, depending on the branch) has passed. Only the branches that assign it
	 * start a new window.
	 */
	public long lastClickTime = 0;

	public String pendingText="";
	public String carRegNo="";
	/**
	 * Set from the "id" field of a 1037 reply that carries an order; otherwise it keeps its last
	 * value.
	 */
	public String orderId="";

	public Uri imageUri;
	public String imageTimestamp;
	/**
	 * Empty file in the public DCIM folder, named by a yyyyMMddHHmmss timestamp, that the camera
	 * app writes the full photo into. The crop step reads the photo back through imageUri.
	 */
	public File imageFile;
	/**
	 * Receives the cropped, halved, JPEG-compressed photo written in onActivityResult case 2. The
	 * save button and both submit methods attach it as "file_img" only if it exists. It is created
	 * empty when the camera is launched, so it exists even if the crop is abandoned.
	 */
	public File cameraFile;
	/**
	 * PNG copy of the signature, written when a 1077 result returns a path. Both submit methods
	 * attach it as "sign_img" only when it exists, otherwise they send a null entry.
	 */
	public File signFile;

	/**
	 * Touch handler shared by the photo placeholder, back link, tab headers, order-detail link and
	 * plate field. It returns false, so the touch is not consumed, and it runs for every motion
	 * event of a gesture, not once per tap. The plate and order-detail branches therefore guard
	 * against repeats with lastClickTime.
	 */
	public View.OnTouchListener touchListener =new View.OnTouchListener(){
		@SuppressWarnings("deprecation")
		public boolean onTouch(View v, MotionEvent event) {
			Boolean bRet=false;
			switch (v.getId()){
				// Prepares a fresh pair of DCIM files named by the current second, launches the
				// camera with request 1 writing into imageFile, and leaves the crop and
				// compression to onActivityResult cases 1 and 2.
				case R.id.imageView: {

					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
					Date date = new Date(System.currentTimeMillis());
					imageTimestamp =format.format(date);
					File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					imageFile =new File(dir, imageTimestamp + ".jpg");

					// Any earlier file with the same timestamp name is deleted and recreated
					// empty. If creation fails, the error is only logged and the camera is still
					// launched with the same Uri.
					try {
						cameraFile=new File(dir, imageTimestamp + "_c.jpg");
						if (cameraFile.exists())
							cameraFile.delete();
						if(imageFile.exists())
							imageFile.delete();
						imageFile.createNewFile();
						cameraFile.createNewFile();
					} catch (IOException e) {
						DebugLog.log("image save error.");
					}

					imageUri = Uri.fromFile(imageFile);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					intent.putExtra("orientation", "landscape");
					startActivityForResult(intent, 1);


					break;
				}
				// Each tab branch highlights its own header (black text on the focused color),
				// resets the other three headers to white on black, and shows only its own list
				// layout. partsDisplayLayout is never shown or hidden by these branches.
				case R.id.serviceItem:
					serviceItemTab.setTextColor(getResources().getColor(R.color.black));
					serviceItemTab.setBackgroundColor(getResources().getColor(R.color.btn_focused));

					productItemTab.setTextColor(getResources().getColor(R.color.white));
					productItemTab.setBackgroundColor(getResources().getColor(R.color.black));

					userItemTab.setTextColor(getResources().getColor(R.color.white));
					userItemTab.setBackgroundColor(getResources().getColor(R.color.black));

					repairUserTab.setTextColor(getResources().getColor(R.color.white));
					repairUserTab.setBackgroundColor(getResources().getColor(R.color.black));

					repairUserDisplayLayout.setVisibility(View.GONE);

					xmDisplayLayout.setVisibility(View.VISIBLE);
					productDisplayLayout.setVisibility(View.GONE);
					userDisplayLayout.setVisibility(View.GONE);
					break;
				case R.id.pjItem:
					productItemTab.setTextColor(getResources().getColor(R.color.black));
					productItemTab.setBackgroundColor(getResources().getColor(R.color.btn_focused));

					serviceItemTab.setTextColor(getResources().getColor(R.color.white));
					serviceItemTab.setBackgroundColor(getResources().getColor(R.color.black));
					userItemTab.setTextColor(getResources().getColor(R.color.white));
					userItemTab.setBackgroundColor(getResources().getColor(R.color.black));

					repairUserTab.setTextColor(getResources().getColor(R.color.white));
					repairUserTab.setBackgroundColor(getResources().getColor(R.color.black));
					repairUserDisplayLayout.setVisibility(View.GONE);

					productDisplayLayout.setVisibility(View.VISIBLE);
					xmDisplayLayout.setVisibility(View.GONE);
					userDisplayLayout.setVisibility(View.GONE);
					break;
				case R.id.userItem:
					productItemTab.setTextColor(getResources().getColor(R.color.white));
					productItemTab.setBackgroundColor(getResources().getColor(R.color.black));
					serviceItemTab.setTextColor(getResources().getColor(R.color.white));
					serviceItemTab.setBackgroundColor(getResources().getColor(R.color.black));
					userItemTab.setTextColor(getResources().getColor(R.color.black));
					userItemTab.setBackgroundColor(getResources().getColor(R.color.btn_focused));

					repairUserTab.setTextColor(getResources().getColor(R.color.white));
					repairUserTab.setBackgroundColor(getResources().getColor(R.color.black));

					repairUserDisplayLayout.setVisibility(View.GONE);
					productDisplayLayout.setVisibility(View.GONE);
					xmDisplayLayout.setVisibility(View.GONE);
					userDisplayLayout.setVisibility(View.VISIBLE);
					break;
				case R.id.regno:
					// ignore repeated taps within two seconds
					if (System.currentTimeMillis() - lastClickTime > 2000) {
						// Opens the car lookup screen with the trimmed plate text as a starting
						// filter; its answer comes back as request 1034, which either reloads an
						// existing order or starts a plate-only query.
						Intent i = new Intent(hisOrderActivity.this, queryUserCar.class);
						i.putExtra("regno", regNoInput.getText().toString().trim());
						startActivityForResult(i, 1034);
						lastClickTime = System.currentTimeMillis() ;
					}
					break;
				// Honors the two-second window but does not restart it, so repeated taps here keep
				// opening the detail screen once the window from an earlier click has passed.
				case R.id.orderDetail:
					if (System.currentTimeMillis() - lastClickTime > 2000) {
						openOrderDetailScreen();
					}
					break;
				case R.id.goback:
					finish();
					break;
				// Redraws from the data already in memory; it does not fetch the order again.
				case R.id.refresh:
					refreshOrderViews();
					break;
				// Same highlighting pattern as the other tabs; this tab is only made visible in
				// onCreate when ApiClient.getIsNoSg() returns "1".
				case R.id.repairUserItem:
					serviceItemTab.setTextColor(getResources().getColor(R.color.white));
					serviceItemTab.setBackgroundColor(getResources().getColor(R.color.black));
					productItemTab.setTextColor(getResources().getColor(R.color.white));
					productItemTab.setBackgroundColor(getResources().getColor(R.color.black));
					userItemTab.setTextColor(getResources().getColor(R.color.white));
					userItemTab.setBackgroundColor(getResources().getColor(R.color.black));

					repairUserTab.setTextColor(getResources().getColor(R.color.black));
					repairUserTab.setBackgroundColor(getResources().getColor(R.color.btn_focused));

					productDisplayLayout.setVisibility(View.GONE);
					xmDisplayLayout.setVisibility(View.GONE);
					userDisplayLayout.setVisibility(View.GONE);
					repairUserDisplayLayout.setVisibility(View.VISIBLE);
					break;
			}
			return bRet;
		}
	};

	/**
	 * Click handler shared by most buttons. Its fields persist for the life of the activity, so
	 * the dialog builder and the fileParams map are reused across clicks rather than rebuilt.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		// One builder is reused for both the cancel and the hand-over confirmation, so each branch
		// sets the title, message and both buttons again before calling create().
		public DialogHelper.DialogBuilder dialog=new DialogHelper.DialogBuilder(hisOrderActivity.this);
		public Intent pendingIntent=null;
		public ServerRequestThread pendingRequest=null;

		// Kept across save clicks. Each save overwrites the "file_img" key with the photo path or
		// null, so an earlier path never leaks into a later upload.
		public Map<String,String> fileParams=new HashMap<>();
		public Map<String, String> formParams=new HashMap<>();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Switches from the masked display fields to the plain correction fields for
				// plate, name, mobile and remarks, and swaps the correct button for the save
				// button. The data itself is not changed until save or submit.
				case R.id.correct:
					ServiceUtils.showNoticeToast(hisOrderActivity.this,"允许对包含车牌号、联系人、备注信息进行更新.");
					correctButton.setVisibility(View.GONE);
					saveButton.setVisibility(View.VISIBLE);

					nameInput.setVisibility(View.GONE);
					mobileInput.setVisibility(View.GONE);
					remarksInput.setVisibility(View.GONE);
					regNoLayout.setVisibility(View.GONE);
					regNoCorrectInput.setVisibility(View.VISIBLE);
					nameCorrectInput.setVisibility(View.VISIBLE);
					mobileCorrectInput.setVisibility(View.VISIBLE);
					remarksCorrectInput.setVisibility(View.VISIBLE);
					break;
				// Asks for confirmation first. Only the positive button sends the void request
				// (1026); a successful reply removes this order from OrderRecordItem.myOrderITEMS
				// at index position and closes the screen.
				case R.id.cancel:
					dialog.setTitle("提示");
					dialog.setMessage("确认取消错单?");
					dialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					dialog.setPositiveButton("确认",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The order id comes from carRecord.getId() and the employee from
							// ApiClient.getEmployeeId(); station and group are sent as empty
							// values.
							new ServerRequestThread("/OrderItemToVoid.html","&id="+ carRecord.getId()+"&empid="+ApiClient.getEmployeeId()+"&stationid=&groupid="
									,1026).start();
							dialog.dismiss();
						}
					});
					dialog.create().show();
					break;
				// Chooses the submit path by whether any service row has its return-repair flag
				// set: if so, only those rows are sent as a return-repair order (1105); otherwise
				// the whole order is rebuilt and saved (1040).
				case R.id.tvCompleteConfig:
					if (checkReturnRepair()) {
						submitReturnRepair();
					} else {
						submitOrderInfo();
					}
					break;
				// Uploads the plate, contact details and, when present, the cropped photo as a
				// multipart request with id 1010. The plate must be non-empty or a notice is shown
				// and nothing is sent. handleResponse has no branch for 1010, so its reply only
				// hides the overlay or shows the empty-reply notice.
				case R.id.save: {
					carRegNo=regNoInput.getText().toString();
					if (carRegNo.isEmpty() || carRegNo.length()==0){
						ServiceUtils.showNoticeToast(hisOrderActivity.this,"请填写车牌号信息.");
						return;
					}
					ServerRequestThread request;
					try {
						// The two branches differ only in the file entry: the photo path when the
						// cropped file exists, otherwise a null entry. Free-text fields are
						// URL-encoded as UTF-8 before they go into the form map.
						if (cameraFile!=null && cameraFile.exists()) {
							fileParams.put("file_img", cameraFile.getAbsolutePath());
							Map<String, String> formParams = new HashMap<>();
							formParams.put("czid", "000088888999");
							formParams.put("ip","10.11.12.13");
							formParams.put("lane","1");
							formParams.put("storecode", String.valueOf(ApiClient.storeCode));
							formParams.put("mobile", mobileInput.getText().toString());
							formParams.put("remarks", URLEncoder.encode(remarksInput.getText().toString(), "utf-8"));
							formParams.put("carregno", URLEncoder.encode(carRegNo, "utf-8"));
							formParams.put("carname", URLEncoder.encode(nameInput.getText().toString(), "utf-8"));
							request=new ServerRequestThread("/CameraReceive.html",fileParams,formParams,1010,false);
						}else{
							fileParams.put("file_img", null);
							Map<String, String> formParams = new HashMap<>();
							formParams.put("carregno", carRegNo);
							formParams.put("czid", "000088888999");
							formParams.put("ip","10.11.12.13");
							formParams.put("lane","1");
							formParams.put("storecode", String.valueOf(ApiClient.storeCode));
							formParams.put("mobile", mobileInput.getText().toString());
							formParams.put("remarks", URLEncoder.encode(remarksInput.getText().toString(), "utf-8"));
							formParams.put("carregno", URLEncoder.encode(carRegNo, "utf-8"));
							formParams.put("carname", URLEncoder.encode(nameInput.getText().toString(), "utf-8"));
							request=new ServerRequestThread("/CameraReceive.html",fileParams,formParams,1010,false);
						}
						pendingRequest=request;
						pendingRequest.start();
					} catch (UnsupportedEncodingException e) {
					}
					break;
				}
				// Opens the detail screen with the current carRecord after the shared two-second
				// window; nothing is expected back.
				case R.id.detail:
					if (System.currentTimeMillis() - lastClickTime > 2000) {
						lastClickTime = System.currentTimeMillis() ;

						pendingIntent = new Intent(hisOrderActivity.this, display_kq_detail_activity.class);
						Bundle bundle2 = new Bundle();     //创建Bundle对象
						bundle2.putSerializable("CarRecord",carRecord);
						pendingIntent.putExtras(bundle2);      //装入数据

						startActivity(pendingIntent);
					}
					break;
				// Uses the library date-time picker seeded with the current time, or the
				// ServiceUtils picker when ApiClient.isSamsungTab is set. Both write the chosen
				// value straight into preTimeInput, which submitOrderInfo later sends as
				// estimateendtime.
				case R.id.pretime:
					if (!ApiClient.isSamsungTab) {
						Date date = new Date();
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
						String dateString = formatter.format(date);
						new DateTimePickerHelper(hisOrderActivity.this,dateString).show(preTimeInput);
					}else {
						ServiceUtils.showDateTimePicker(hisOrderActivity.this,preTimeInput);
					}
					break;
				// Only acts when an order is loaded (position is not -1), and then opens the
				// used-card screen with the current carRecord.
				case R.id.usedcard:
					if (position!=-1) {
						if (System.currentTimeMillis() - lastClickTime > 2000) {
							lastClickTime = System.currentTimeMillis();

							pendingIntent = new Intent(hisOrderActivity.this, displayUsedCardActivity.class);
							Bundle bundle = new Bundle();     //创建Bundle对象
							bundle.putSerializable("CarRecord", carRecord);
							pendingIntent.putExtras(bundle);      //装入数据

							startActivity(pendingIntent);
						}
					}
					break;

				case R.id.insurance_maturity:
					ServiceUtils.showDatePicker(hisOrderActivity.this,insuranceMaturityInput);
					break;

				case R.id.btnOrderUserInfo:
					showEditFields();
					break;
				// Uses a three-second window. If the record already has a signature image path,
				// the signing screen opens with request 1077; otherwise the order-detail screen
				// opens with the same request number. Either way, onActivityResult case 1077
				// expects a "sign_img_path" extra.
				case R.id.btnSignname:
					if (System.currentTimeMillis() - lastClickTime > 3000) {
						lastClickTime = System.currentTimeMillis();

						// trimOrEmpty turns a missing signature path into an empty string, so a
						// null path counts as not signed.
						String sign_img_path=ServiceUtils.trimOrEmpty(carRecord.getSignimg());
						if (sign_img_path.length()>0){
							Activity currentActivity = hisOrderActivity.this;

							pendingIntent = new Intent(hisOrderActivity.this, SignnameActivity.class);
							Bundle bundle = new Bundle();     //创建Bundle对象
							bundle.putSerializable("CarRecord", carRecord);
							pendingIntent.putExtras(bundle);      //装入数据

							currentActivity.startActivityForResult(pendingIntent, 1077);
						}else{
							openOrderDetailScreen();
						}
					}
					break;
				// Confirms before sending the hand-over status update with request 1009. On a
				// successful reply, handleResponse relabels the button and makes it non-clickable.
				case R.id.isjiaoche:
					dialog.setTitle("提示");
					dialog.setMessage("确认完工交车?");
					dialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					dialog.setPositiveButton("确认",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new ServerRequestThread("/UpdateJiaocheStatus.html","&orderid="+carRecord.getOrderid()
									+"&empid="+ApiClient.employeeId,1009).start();

							dialog.dismiss();
						}
					});
					dialog.create().show();
					break;
				// The two arrow buttons toggle the header block and swap which arrow is visible;
				// exactly one arrow is visible after either branch.
				case R.id.display_up:
					headerLayout.setVisibility(View.GONE);
					displayUpButton.setVisibility(View.GONE);
					displayDownButton.setVisibility(View.VISIBLE);
					break;
				case R.id.display_down:
					headerLayout.setVisibility(View.VISIBLE);
					displayUpButton.setVisibility(View.VISIBLE);
					displayDownButton.setVisibility(View.GONE);
					break;

				// Refills the picker's temporary candidate list from empRows before opening the
				// employee picker (1043). A JSON parse failure stops the copy at that row, and the
				// picker opens with whatever rows were copied before it.
				case R.id.addUserItem:
					jdServiceRecordItem.tmpUserITEMS.clear();
					try {
						for (int i1 = 0; i1< empRows.length(); i1++) {
							jdServiceRecordItem.addTmpUserItems(JSONHelper.parseObject(((JSONObject)empRows.opt(i1)),jdUserRecord.class));
						}
					}catch (JSONException e){
					}

					pendingIntent = new Intent(hisOrderActivity.this, display_emp_user_info.class);
					startActivityForResult(pendingIntent, 1043);
					break;
				// Opens the car lookup with no plate filter; its result is handled by the same
				// 1034 branch as the plate field.
				case R.id.add:
					pendingIntent=new Intent(hisOrderActivity.this,queryUserCar.class);
					startActivityForResult(pendingIntent,1034);
					break;
				// Both the brand and series fields open the brand-setting screen with the record,
				// the CRM car and bCarinfo true. The 1071 result copies brand, series and price
				// type back into carRecord and the spinner.
				case R.id.editBrandname:
				case R.id.editSeriesname:
					if (System.currentTimeMillis() - lastClickTime > 3000) {
						lastClickTime = System.currentTimeMillis() ;

						pendingIntent= new Intent(hisOrderActivity.this,carBrandSettingActivity.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("CarRecord",carRecord);
						bundle.putSerializable("CrmCar",crmCar);
						bundle.putBoolean("bCarinfo",true);

						pendingIntent.putExtras(bundle);
						startActivityForResult(pendingIntent,1071);
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Created with the activity, so handleMessage runs on the UI thread even though
	 * ServerRequestThread posts to it from a worker thread. That is what lets handleResponse touch
	 * views.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			int what = message.what;
			// String.valueOf turns a null reply object into the text "null". Such a reply passes
			// handleResponse's empty check and then fails JSON parsing inside the matching case.
			handleResponse(String.valueOf(message.obj).trim(), message.what);
			super.handleMessage(message);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.new_order_activity);

		// The session is restored before any request thread starts, and the shared loading overlay
		// is shown until handleResponse or refreshOrderViews hides it.
		preferences = getSharedPreferences(settingsName, Activity.MODE_PRIVATE);
		ServiceUtils.restoreSession(preferences);
		LoadingOverlay.progressView=ServiceUtils.addProgressBar(this,null);
		LoadingOverlay.progressView.setVisibility(View.VISIBLE);
		
		Intent intent = getIntent();
		// -1 is the default when the caller passes no position. In that case orderRecord is not
		// read from the intent here, and the 1037 request below is not sent.
		position=intent.getIntExtra("position",-1);
		Boolean hiddenSaveBtn=intent.getBooleanExtra("hiddenSaveBtn",false);

		// A blank record is created even when an order is passed in; its fields are only filled
		// once the 1037 reply reaches fillCarRecord.
		carRecord =new CarRecord();
		if (position!=-1) {
			orderRecord = (OrderRecord) intent.getSerializableExtra("OrderRecord");
		}

		// The service, product, parts, user and temporary meal lists are static and shared with
		// other screens. Clearing them here keeps rows from a previously opened order out of this
		// one. xmRecordItem.userITEMS is not cleared here.
		EmployeeCache.clear();
		jdServiceRecordItem.serviceITEMS.clear();
		jdServiceRecordItem.productITEMS.clear();
		jdServiceRecordItem.partsITEMS.clear();
		jdServiceRecordItem.userITEMS.clear();
		jdServiceRecordItem.tmpSelectedDynITEMS.clear();

		insuranceSpinner=(Spinner)findViewById(R.id.spInsurence);
		brandSpinner=(Spinner)findViewById(R.id.spBrandname);
		carPriceSpinner=(Spinner)findViewById(R.id.spCarPrice);

		backText=(TextView) findViewById(R.id.goback);
		refreshText=(TextView) findViewById(R.id.refresh);
		titleText=(TextView) findViewById(R.id.main_title);
		carInfoText=(TextView)findViewById(R.id.carinfo_tv);
		orderDetailText=(TextView)findViewById(R.id.orderDetail);
		inRepairHeader=(TextView)findViewById(R.id.inrepairHeader);
		// Provisional title from the passed order: "返修单-" for order type "3", otherwise "订单-".
		// fillCarRecord replaces it once the server data arrives.
		if (ServiceUtils.trimOrEmpty(orderRecord.getOrdertype()).equals("3")) {
			titleText.setText("返修单-" + ServiceUtils.trimOrEmpty(orderRecord.getId()));
		}else{
			titleText.setText("订单-" + ServiceUtils.trimOrEmpty(orderRecord.getId()));
		}
		receptionRemarkText=(TextView)findViewById(R.id.tvReceptionRemark);
		productDisamtLabel=(TextView)findViewById(R.id.tvProductDisamt);
		productDisamtLabel.setVisibility(View.VISIBLE);

		addServiceText=(TextView) findViewById(R.id.addServiceItem);
		addServiceText.setVisibility(View.GONE);
		addUserButton=(Button) findViewById(R.id.addUserItem);
		simpleOrderText=(TextView) findViewById(R.id.btnSimpleOrder);
		simpleOrderText.setVisibility(View.GONE);
		correctButton=(Button) findViewById(R.id.correct);
		cancelButton=(Button) findViewById(R.id.cancel);
		saveButton=(Button) findViewById(R.id.save);
		detailButton=(Button) findViewById(R.id.detail);

		salesPriceInput=(EditText)findViewById(R.id.salesprice);

		// The correction, cancel and save buttons start hidden; only the correct button's branch
		// makes save visible again, and cancel is never made visible in this class.
		cancelButton.setVisibility(View.GONE);
		saveButton.setVisibility(View.GONE);

		correctButton.setVisibility(View.GONE);

		totalPriceLayout=(LinearLayout)findViewById(R.id.totalprice_layout);
		noteLayout=(LinearLayout)findViewById(R.id.note_layout);
		displayUpButton=(Button)findViewById(R.id.display_up);
		displayDownButton=(Button)findViewById(R.id.display_down);
		headerLayout=(LinearLayout)findViewById(R.id.jdHeaderLayout);



		displayUpButton.setVisibility(View.VISIBLE);
		noteLayout.setVisibility(View.GONE);
		totalPriceLayout.setVisibility(View.VISIBLE);
		salesPriceInput=(EditText)findViewById(R.id.salesprice);

		identificationInput=(EditText)findViewById(R.id.identificationnumber);
		identificationInput.setVisibility(View.VISIBLE);

		usedCardButton=(Button)findViewById(R.id.usedcard);
		signButton=(Button)findViewById(R.id.btnSignname);
		orderUserInfoButton=(Button)findViewById(R.id.btnOrderUserInfo);
		orderUserInfoButton.setVisibility(View.VISIBLE);
		signButton.setVisibility(View.VISIBLE);

		regNoInput=(EditText)findViewById(R.id.regno);
		regNoCorrectInput=(EditText)findViewById(R.id.regno_corrent);
		nameInput = (EditText)findViewById(R.id.name);
		inTimeInput = (EditText)findViewById(R.id.intime);
		mobileInput = (EditText)findViewById(R.id.mobile);
		preTimeInput = (EditText)findViewById(R.id.pretime);
		storeNameInput = (EditText)findViewById(R.id.jdStorename);
		storeNameLabel = (TextView)findViewById(R.id.tvJdStorename);
		storeNameInput.setText(ServiceUtils.trimOrEmpty(orderRecord.getStorename()));
		disamtLabel = (TextView)findViewById(R.id.tvDisamt);
		disamtInput = (EditText)findViewById(R.id.etDisamt);
		storeNameInput.setVisibility(View.GONE);
		storeNameLabel.setVisibility(View.GONE);
		engineNoInput = (EditText)findViewById(R.id.etEngineno);
		engineNoLabel=(TextView)findViewById(R.id.tvEngineno);
		engineNoCorrectInput=(EditText)findViewById(R.id.etEngineno_correct);
		frameNoCorrectInput=(EditText)findViewById(R.id.carframeno_correct);

		engineNoInput.setVisibility(View.VISIBLE);
		engineNoLabel.setVisibility(View.VISIBLE);
		disamtLabel.setVisibility(View.VISIBLE);
		disamtInput.setVisibility(View.VISIBLE);
		// The whole-order discount is display-only here. submitOrderInfo sends this field's text
		// only when carRecord's own discount exceeds 0.001.
		disamtInput.setFocusable(false);
		disamtInput.setFocusableInTouchMode(false);

		receptionNameInput = (EditText)findViewById(R.id.jduser);
		if (position!=-1) {
			receptionNameInput.setText(ServiceUtils.trimOrEmpty(orderRecord.getReceptionname()));
		}


		carMileInput=(EditText)findViewById(R.id.carmile);
		frameNoInput=(EditText)findViewById(R.id.carframeno);
		insuranceMaturityInput=(EditText)findViewById(R.id.insurance_maturity);
		brandNameInput=(EditText)findViewById(R.id.editBrandname);
		brandNameInput.setVisibility(View.VISIBLE);
		seriesNameInput=(EditText)findViewById(R.id.editSeriesname);
		seriesNameInput.setVisibility(View.VISIBLE);

		insuranceCheckBox=(CheckBox)findViewById(R.id.isSaveUser);
		// The insurance flag reflects the server value set in refreshOrderViews and cannot be
		// toggled by the user.
		insuranceCheckBox.setClickable(false);
		ntsSaveCheckBox=(CheckBox)findViewById(R.id.isNtsSaveUser);
		jiatuCheckBox=(CheckBox)findViewById(R.id.isjiatu);
		returnRepairCheckBox=(CheckBox)findViewById(R.id.isReturnRepair);

		returnRepairCheckBox.setVisibility(View.GONE);
		// The whole-order return-repair checkbox stays hidden and unclickable; fillCarRecord may
		// still tick it from isbackrepair, but per-row flags drive submission.
		returnRepairCheckBox.setClickable(false);

		deliveredButton=(Button)findViewById(R.id.isjiaoche);
		deliveredButton.setVisibility(View.VISIBLE);
		// The hand-over listener is attached only for an order that is not yet handed over. When
		// isjiaoche is "1" the button shows the done label, has no listener and cannot be clicked.
		if (position!=-1) {
			if (ServiceUtils.trimOrEmpty(orderRecord.getIsjiaoche()).equals("1")) {
				deliveredButton.setText("已交车");
				deliveredButton.setClickable(false);
			} else {
				deliveredButton.setClickable(true);
				deliveredButton.setOnClickListener(clickListener);
			}
		}

		serviceItemTab=(TextView)findViewById(R.id.serviceItem);
		productItemTab =(TextView)findViewById(R.id.pjItem);
		userItemTab =(TextView)findViewById(R.id.userItem);
		positionItemTab=(TextView)findViewById(R.id.positionItem);
		repairUserTab=(TextView)findViewById(R.id.repairUserItem);

		brandNameTextView = (TextView)findViewById(R.id.brandname_textview);
		brandNameTextView.setVisibility(View.VISIBLE);

		xmDisplayLayout =(LinearLayout)findViewById(R.id.xm_display);
		productDisplayLayout =(LinearLayout)findViewById(R.id.pj_display);
		userDisplayLayout =(LinearLayout)findViewById(R.id.user_display);
		partsDisplayLayout=(LinearLayout)findViewById(R.id.parts_display);
		repairUserDisplayLayout=(LinearLayout)findViewById(R.id.rpuser_display);


		// When ApiClient.getIsNoSg() returns "1", the parts area and its tab are hidden and the
		// repair-staff tab and list are shown instead. refreshOrderViews and the service rows
		// apply the same switch.
		if (ApiClient.getIsNoSg().equals("1")){
			partsDisplayLayout.setVisibility(View.GONE);
			positionItemTab.setVisibility(View.GONE);
			repairUserDisplayLayout.setVisibility(View.VISIBLE);
			repairUserTab.setVisibility(View.VISIBLE);
		}

		regNoLayout=(LinearLayout)findViewById(R.id.regno_layout);

		completeConfigText=(TextView)findViewById(R.id.tvCompleteConfig);
		// A caller can pass hiddenSaveBtn to hide the submit link, which leaves no way to reach
		// submitReturnRepair or submitOrderInfo from this screen.
		if (hiddenSaveBtn){
			completeConfigText.setVisibility(View.GONE);
		}

		xmListView =(ListView) findViewById(R.id.xmList);
		productListView =(ListView)findViewById(R.id.pjList);
		userListView =(ListView)findViewById(R.id.userList);
		partsListView=(ListView)findViewById(R.id.partsList);
		repairUserListView=(ListView)findViewById(R.id.rpUserList);
		nameCorrectInput=(EditText)findViewById(R.id.name_correct);
		remarksInput=(EditText)findViewById(R.id.remarks);
		remarksCorrectInput=(EditText)findViewById(R.id.remarks_correct);
		orderRemarksInput=(EditText)findViewById(R.id.remarks_order);
		mobileCorrectInput=(EditText)findViewById(R.id.mobile_correct);
		receptionRemarkText.setVisibility(View.VISIBLE);
		orderRemarksInput.setVisibility(View.VISIBLE);

		carImageView=(NetworkImageView) findViewById(R.id.networkImageView);
		placeholderImage=(ImageView)findViewById(R.id.imageView);
		vipImageView=(ImageView)findViewById(R.id.vipImage);

		carImageView.setVisibility(View.GONE);
		placeholderImage.setVisibility(View.VISIBLE);
		placeholderImage.setImageDrawable(getResources().getDrawable(R.drawable.no_img));

		detailButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		usedCardButton.setOnClickListener(clickListener);
		insuranceMaturityInput.setOnClickListener(clickListener);
		preTimeInput.setOnClickListener(clickListener);

		// Views that must react on touch-down get the touch listener; buttons and pickers get the
		// click listener. insuranceMaturityInput is registered twice, and the second call simply
		// replaces the first with the same listener.
		placeholderImage.setOnTouchListener(touchListener);
		backText.setOnTouchListener(touchListener);
		serviceItemTab.setOnTouchListener(touchListener);
		productItemTab.setOnTouchListener(touchListener);
		userItemTab.setOnTouchListener(touchListener);
		repairUserTab.setOnTouchListener(touchListener);
		orderDetailText.setOnTouchListener(touchListener);
		completeConfigText.setOnClickListener(clickListener);

		brandNameInput.setOnClickListener(clickListener);
		seriesNameInput.setOnClickListener(clickListener);
		signButton.setOnClickListener(clickListener);
		insuranceMaturityInput.setOnClickListener(clickListener);
		regNoInput.setOnTouchListener(touchListener);
		addUserButton.setOnClickListener(clickListener);
		displayDownButton.setOnClickListener(clickListener);
		displayUpButton.setOnClickListener(clickListener);
		orderUserInfoButton.setOnClickListener(clickListener);

		// Must run after the views are found: it makes the masked name, mobile, engine and frame
		// fields read-only so that edits go through the correction fields instead.
		disableEditing();

		// Both threads run at once, so the employee list and the order reply can reach
		// handleResponse in either order.
		new ServerRequestThread("/GetChecklistOperator.html", "", 1041).start();
		// The plate is URL-encoded as UTF-8, and an encoding failure silently skips the order
		// request.
		if (position!=-1) try {
			new ServerRequestThread("/getOrderInfo.html", "&orderid=" + ServiceUtils.trimOrEmpty(orderRecord.getId()) + "&carregno=" +
					URLEncoder.encode(orderRecord.getCarregno().toString(), "utf-8"), 1037).start();
		}catch (UnsupportedEncodingException e){}
	}

	/**
	 * Copies the "Data" object of a 1037 reply into carRecord, then updates the flags, signature
	 * and hand-over buttons, the discount field and the title. With a passed order, the creation
	 * time, plate, id and image path come from orderRecord and the rest from the JSON; without
	 * one, everything comes from the JSON. With org.json, a JSON null read by getString arrives as
	 * the text "null".
	 */
	public final void fillCarRecord(JSONObject objectItem) {
		if (position!=-1){
			carRecord.setCreatetime(orderRecord.getCreatetime());
			carRecord.setCarregno(orderRecord.getCarregno());
			carRecord.setOrderid(orderRecord.getId());
			carRecord.setImgpath(orderRecord.getImgpath());
			// The getString calls run in order, and the first missing key throws and skips the
			// rest. Fields already copied keep their JSON values. For example, if "carmile" is
			// absent, the customer name through the brand name are already set, the catch then
			// overwrites the name, mobile, remarks and estimated end time from orderRecord, and
			// the car mileage through preorderid are never filled from the JSON.
			try {
				carRecord.setCustomername(objectItem.getString("customername"));
				carRecord.setMobile(objectItem.getString("mobile"));
				carRecord.setRemarks(objectItem.getString("remark"));
				carRecord.setEstimateendtime(objectItem.getString("estimateendtime"));
				carRecord.setIsinsurance(objectItem.getString("isinsurance"));
				carRecord.setInsurancecom(objectItem.getString("insurancecom"));
				carRecord.setIsntsinsurance(objectItem.getString("isntsinsurance"));
				carRecord.setAppointmentrepairtime(objectItem.getString("appointmentrepairtime"));
				carRecord.setFrameno(objectItem.getString("frameno"));
				carRecord.setBrandid(objectItem.getString("brandid"));
				carRecord.setBrandname(objectItem.getString("brandname"));
				carRecord.setCarmile(objectItem.getString("carmile"));
				carRecord.setSignimg(objectItem.getString("signimg"));
				carRecord.setCarpricetype(objectItem.getString("carpricetype"));
				carRecord.setIsjiaoche(objectItem.getString("isjiaoche"));

				carRecord.setDisamt(objectItem.getString("disamt"));
				carRecord.setInvc_type(objectItem.getString("invc_type"));
				carRecord.setIsbackrepair(objectItem.getString("isbackrepair"));

				carRecord.setPreorderid(objectItem.getString("preorderid"));
			}catch (JSONException e) {
				carRecord.setCustomername(orderRecord.getCustomername());
				carRecord.setMobile(orderRecord.getMobile());
				carRecord.setRemarks(orderRecord.getRemarks());
				carRecord.setEstimateendtime(orderRecord.getEstimateendtime());
			}
			// These three always come from the passed order, whether or not the JSON copy
			// succeeded; paystatus is turned from its stored form into text.
			carRecord.setImgpath(orderRecord.getImgpath());
			carRecord.setCreateuser(orderRecord.getCreateuser());
			carRecord.setPaystatus(String.valueOf(orderRecord.getPaystatus()));

		}else{
			// Without a passed order there is no fallback: a missing key leaves the remaining
			// fields unset, and only a log line records it.
			try {
				carRecord.setCreateuser(objectItem.getString("createuser"));
				carRecord.setCarregno(objectItem.getString("carregno"));
				carRecord.setOrderid(objectItem.getString("id"));
				carRecord.setCustomername(objectItem.getString("customername"));
				carRecord.setMobile(objectItem.getString("mobile"));
				carRecord.setImgpath(objectItem.getString("imgpath"));
				carRecord.setRemarks(objectItem.getString("remark"));
				carRecord.setPaystatus(objectItem.getString("paystatus"));
				carRecord.setEstimateendtime(objectItem.getString("estimateendtime"));
				carRecord.setIsinsurance(objectItem.getString("isinsurance"));
				carRecord.setIsntsinsurance(objectItem.getString("isntsinsurance"));
				carRecord.setInsurancecom(objectItem.getString("insurancecom"));
				carRecord.setAppointmentrepairtime(objectItem.getString("appointmentrepairtime"));
				carRecord.setFrameno(objectItem.getString("frameno"));
				carRecord.setBrandid(objectItem.getString("brandid"));
				carRecord.setBrandname(objectItem.getString("brandname"));
				carRecord.setCarmile(objectItem.getString("carmile"));
				carRecord.setSignimg(objectItem.getString("signimg"));
				carRecord.setCarpricetype(objectItem.getString("carpricetype"));
				carRecord.setIsjiaoche(objectItem.getString("isjiaoche"));
				carRecord.setDisamt(objectItem.getString("disamt"));
				carRecord.setInvc_type(objectItem.getString("invc_type"));
				carRecord.setIsbackrepair(objectItem.getString("isbackrepair"));

				carRecord.setPreorderid(objectItem.getString("preorderid"));
			} catch (JSONException e){
				DebugLog.log(" New order copy item format Error.");
			}
		}
		// Checkboxes are only ever ticked here, never cleared, so they depend on starting unticked
		// for each newly created screen.
		if (carRecord.getIsntsinsurance().equals("1")){
			ntsSaveCheckBox.setChecked(true);
		}
		if (carRecord.getIsbackrepair().equals("1")){
			returnRepairCheckBox.setChecked(true);
		}
		// A non-empty signature path marks the button as signed in white; otherwise it shows
		// unsigned in the focused color. Case 1077 later changes the label to "not submitted" once
		// a new signature file is written.
		if (ServiceUtils.trimOrEmpty(carRecord.getSignimg()).length()>0) {
			signButton.setText("已签名");
			signButton.setTextColor(getResources().getColor(R.color.white));
		}else {
			signButton.setText("未签名");
			signButton.setTextColor(getResources().getColor(R.color.btn_focused));
		}
		if (ServiceUtils.trimOrEmpty(carRecord.getIsjiaoche()).equals("1")) {
			deliveredButton.setText("已交车");
		}
		disamtInput.setText(ServiceUtils.trimOrEmpty(carRecord.getDisamt()));

		// The title prefix depends on the passed order's type and the record's preorderid. For
		// example, ordertype "3", preorderid "88" and order id "1001" give "[预售转] 返修单-1001". A
		// preorderid that arrived as JSON null is the text "null", which is non-empty and also
		// adds the prefix.
		String title="接待单-";
		if (ServiceUtils.trimOrEmpty(orderRecord.getOrdertype()).equals("3")) {
			title="返修单-";
		}
		if (ServiceUtils.trimOrEmpty(carRecord.getPreorderid()).length()>0){
			title="[预售转] "+title;
		}
		titleText.setText(title+ ServiceUtils.trimOrEmpty(carRecord.getOrderid()));
	}

	/**
	 * Fills the static lists from a 1037 reply. When specialCar is true, each item becomes a
	 * jdServiceRecord in serviceITEMS, its "goods" become products in productITEMS and its "parts"
	 * become PartsRecord rows in partsITEMS. The reception staff rows are always parsed into
	 * userITEMS, whatever the flag.
	 */
	public final void loadServiceAndUserItems(JSONArray dispatchItemsRows, JSONArray dispatchingUserRows, Boolean specialCar) {

		// 1037 passes false when the reply has no order id, so only the staff rows are read in
		// that case.
		if (specialCar) {
			for (int i1 = 0; i1 < dispatchItemsRows.length(); i1++) {
				JSONObject objectItem = (JSONObject) dispatchItemsRows.opt(i1);
				jdServiceRecord jdServiceRecord = new jdServiceRecord();
				try {
					jdServiceRecord.setId(objectItem.getString("id"));
					jdServiceRecord.setServicetypeid(objectItem.getString("servicetypeid"));
					jdServiceRecord.setServicetypename(objectItem.getString("servicetypename"));
					jdServiceRecord.setServiceid(objectItem.getString("serviceid"));
					jdServiceRecord.setServicename(objectItem.getString("servicename"));
					jdServiceRecord.setMidtypeid(objectItem.getString("midtypeid"));
					jdServiceRecord.setMidtypename(objectItem.getString("midtypename"));
					jdServiceRecord.setUsefor(objectItem.getString("usefor"));
					// Quantities go through parseRoundedDouble here and in the discounts, while
					// goods quantities below use Double.valueOf, which throws on text such as ""
					// and so aborts the rest of that item.
					jdServiceRecord.setQuantity(ServiceUtils.parseRoundedDouble(objectItem.getString("quantity")));
					jdServiceRecord.setCreatetime(objectItem.getString("createtime"));
					jdServiceRecord.setStatus(objectItem.getString("status"));

					jdServiceRecord.setStorecode(objectItem.getString("repairstoreid"));
					jdServiceRecord.setStorename(objectItem.getString("repairstorename"));
					jdServiceRecord.setSaleprice(objectItem.getString("saleprice"));
					jdServiceRecord.setSttsrvamt(objectItem.getString("sttsrvamt"));

					jdServiceRecord.setGoodsamt(objectItem.getString("goodsamt"));
					jdServiceRecord.setPaystatus(ServiceUtils.trimOrEmpty(objectItem.getString("paystatus")));
					jdServiceRecord.setInrepair(ServiceUtils.trimOrEmpty(objectItem.getString("inrepair")));

					jdServiceRecord.setPackageitemid(ServiceUtils.trimOrEmpty(objectItem.getString("packageitemid")));
					jdServiceRecord.setPackageitemname(ServiceUtils.trimOrEmpty(objectItem.getString("packageitemname")));

					jdServiceRecord.setStockstat(ServiceUtils.trimOrEmpty(objectItem.getString("stockstat")));
					jdServiceRecord.setStocktime(ServiceUtils.trimOrEmpty(objectItem.getString("stocktime")));
					jdServiceRecord.setIsgift(ServiceUtils.trimOrEmpty(objectItem.getString("isgift")));


					// Optional keys are read only when present, so these fields keep the record's
					// defaults for replies that omit them; the keys above them are required and a
					// missing one aborts the item.
					if (objectItem.has("disamt")) {
						jdServiceRecord.setDisamt(ServiceUtils.parseRoundedDouble(objectItem.getString("disamt")));
					}
					if (objectItem.has("isfixpric")) {
						jdServiceRecord.setIsfixpric(ServiceUtils.trimOrEmpty(objectItem.getString("isfixpric")));
					}
					if (objectItem.has("lowestprice")) {
						jdServiceRecord.setLowestprice(ServiceUtils.trimOrEmpty(objectItem.getString("lowestprice")));
					}
					if (objectItem.has("highestprice")) {
						jdServiceRecord.setHighestprice(ServiceUtils.trimOrEmpty(objectItem.getString("highestprice")));
					}

					if (objectItem.has("isbackrepair")) {
						jdServiceRecord.setIsbackrepair(ServiceUtils.trimOrEmpty(objectItem.getString("isbackrepair")));
					}

					if (objectItem.has("cardno")) {
						jdServiceRecord.setCardno(ServiceUtils.trimOrEmpty(objectItem.getString("cardno")));
					}
					if (objectItem.has("carditemid")) {
						jdServiceRecord.setCarditemid(ServiceUtils.trimOrEmpty(objectItem.getString("carditemid")));
					}
					// The staff assigned to this service are registered in EmployeeCache under the
					// trimmed service id and name; onCreate clears that cache before any order is
					// loaded.
					if (objectItem.has("empids")) {
						String empids=ServiceUtils.trimOrEmpty(objectItem.getString("empids"));
						String serviceId=ServiceUtils.trimOrEmpty(objectItem.getString("serviceid"));
						String serviceName=objectItem.getString("servicename");
						EmployeeCache.addServiceEmployees(empids,serviceId,ServiceUtils.trimOrEmpty(serviceName));
					}


					// The service row is added before its goods and parts are read, so a failure
					// in those later loops leaves the service listed with only the products and
					// parts parsed before the error.
					jdServiceRecordItem.addServiceItem(jdServiceRecord);

					// Each product inherits the service type id, service id and mid-type id of its
					// parent item. submitOrderInfo relies on the first two to put products back
					// under the right service.
					JSONArray jsonArrayGoods = objectItem.getJSONArray("goods");
					for (int i2 = 0; i2 < jsonArrayGoods.length(); i2++) {
						JSONObject goodsItem = (JSONObject) jsonArrayGoods.opt(i2);

						jdServiceProduct jdServiceProduct = new jdServiceProduct();
						jdServiceProduct.setPid(goodsItem.getString("id"));
						jdServiceProduct.setObkid(goodsItem.getString("obkid"));

						jdServiceProduct.setServicetypeid(objectItem.getString("servicetypeid"));
						jdServiceProduct.setServiceid(objectItem.getString("serviceid"));
						jdServiceProduct.setMidtypeid(objectItem.getString("midtypeid"));
						jdServiceProduct.setServicename(ServiceUtils.trimOrEmpty(goodsItem.getString("itemname")));

						jdServiceProduct.setName(ServiceUtils.trimOrEmpty(goodsItem.getString("productname")));
						jdServiceProduct.setSaleprice(ServiceUtils.trimOrEmpty(goodsItem.getString("saleprice")));
						jdServiceProduct.setSttsrvamt(ServiceUtils.trimOrEmpty(goodsItem.getString("sttsrvamt")));
						jdServiceProduct.setQuantity(Double.valueOf(goodsItem.getString("quantity")));
						jdServiceProduct.setPackageitemid(ServiceUtils.trimOrEmpty(goodsItem.getString("packageitemid")));
						jdServiceProduct.setIsgift(ServiceUtils.trimOrEmpty(goodsItem.getString("isgift")));

						jdServiceProduct.setStockbillid(ServiceUtils.trimOrEmpty(goodsItem.getString("stockbillid")));

						jdServiceProduct.setInsproid(ServiceUtils.trimOrEmpty(goodsItem.getString("insproid")));
						jdServiceProduct.setInsprice(ServiceUtils.trimOrEmpty(goodsItem.getString("insprice")));

						jdServiceProduct.setPfid(ServiceUtils.trimOrEmpty(goodsItem.getString("pfid")));
						jdServiceProduct.setPtid(ServiceUtils.trimOrEmpty(goodsItem.getString("ptid")));


						if (goodsItem.has("disamt")) {
							jdServiceProduct.setDisamt(ServiceUtils.parseRoundedDouble(goodsItem.getString("disamt")));
						}

						if (goodsItem.has("lowestprice")) {
							jdServiceProduct.setLowestprice(ServiceUtils.trimOrEmpty(goodsItem.getString("lowestprice")));
						}
						if (goodsItem.has("highestprice")) {
							jdServiceProduct.setHighestprice(ServiceUtils.trimOrEmpty(goodsItem.getString("highestprice")));
						}
						if (goodsItem.has("receptionname")) {
							jdServiceProduct.setReceptionname(ServiceUtils.trimOrEmpty(goodsItem.getString("receptionname")));
						}

						//套餐信息
						if (ServiceUtils.trimOrEmpty(goodsItem.getString("mealid")).length() > 1) {
							jdServiceProduct.setMealid(ServiceUtils.trimOrEmpty(goodsItem.getString("mealid")));
							jdServiceProduct.setMealtype(ServiceUtils.trimOrEmpty(goodsItem.getString("mealtype")));
							jdServiceRecord.setMealid(goodsItem.getString("mealid"));
						}

						// A mealconfig text longer than ten characters is treated as a JSON array.
						// Each entry becomes a DynProductItem tagged with this product's meal id
						// and added to the shared temporary selection list.
						if (ServiceUtils.trimOrEmpty(goodsItem.getString("mealconfig")).length() > 10) {
							JSONArray mealConfigArray = new JSONArray(goodsItem.getString("mealconfig"));

							for (int imeal = 0; imeal < mealConfigArray.length(); imeal++) {
								JSONObject mealItem = (JSONObject) mealConfigArray.opt(imeal);

								DynProductItem dynProductItem = new DynProductItem();

								dynProductItem.setMealid(ServiceUtils.trimOrEmpty(goodsItem.getString("mealid")));
								dynProductItem.setId(ServiceUtils.trimOrEmpty(mealItem.getString("mealitemid")));

								dynProductItem.setQuantity(ServiceUtils.trimOrEmpty(mealItem.getString("quantity")));
								jdServiceRecordItem.tmpSelectedDynITEMS.add(dynProductItem);
							}
						}

						// When a batch list longer than ten characters is present, addProductItem
						// is called once per batch entry after that entry's quantity, batch
						// number, factory date and used-record id are copied onto the product;
						// otherwise the product is added once. A parse error here is ignored, and
						// the product may then be missing from the list.
						try {
							if (goodsItem.has("batchlist") && ServiceUtils.trimOrEmpty(goodsItem.getString("batchlist")).length() > 10) {
								JSONArray batchListArray = new JSONArray(goodsItem.getString("batchlist"));

								for (int ibatch = 0; ibatch < batchListArray.length(); ibatch++) {
									JSONObject batchItem = (JSONObject) batchListArray.opt(ibatch);
									jdServiceProduct.setQuantity(ServiceUtils.parseRoundedDouble(batchItem.getString("quantity")));

									jdServiceProduct.setBatchno(ServiceUtils.trimOrEmpty(batchItem.getString("batchno")));
									jdServiceProduct.setFactorydate(ServiceUtils.trimOrEmpty(batchItem.getString("factorydate")));
									jdServiceProduct.setUsedrecordid(ServiceUtils.trimOrEmpty(batchItem.getString("usedrecordid")));
									jdServiceRecordItem.addProductItem(jdServiceProduct);
								}
							} else {
								jdServiceRecordItem.addProductItem(jdServiceProduct);
							}
						}catch (JSONException e){
						}

					}

					// Parts take their service type, service id and package item from the parent
					// item; quantity must be an integer text, or the item's remaining parts are
					// skipped.
					JSONArray jsonArrayParts= objectItem.getJSONArray("parts");
					for (int i3=0;i3<jsonArrayParts.length();i3++){
						JSONObject partsItem=(JSONObject) jsonArrayParts.opt(i3);

						PartsRecord partsRecord=new PartsRecord();

						partsRecord.setId(partsItem.getString("id"));
						partsRecord.setOrderid(partsItem.getString("orderid"));
						partsRecord.setOrderitemid(partsItem.getString("orderitemid"));

						partsRecord.setItemname(partsItem.getString("itemname"));
						partsRecord.setPartsid(ServiceUtils.trimOrEmpty(partsItem.getString("partsid")));
						partsRecord.setPartsname(ServiceUtils.trimOrEmpty(partsItem.getString("partsname")));
						partsRecord.setQuantity(Integer.valueOf(partsItem.getString("quantity")));

						partsRecord.setSaleprice(ServiceUtils.trimOrEmpty(partsItem.getString("saleprice")));
						partsRecord.setSttsrvamt(ServiceUtils.trimOrEmpty(partsItem.getString("sttsrvamt")));

						partsRecord.setServicetypeid(ServiceUtils.trimOrEmpty(objectItem.getString("servicetypeid")));
						partsRecord.setServiceid(ServiceUtils.trimOrEmpty(objectItem.getString("serviceid")));
						partsRecord.setPackageitemid(ServiceUtils.trimOrEmpty(objectItem.getString("packageitemid")));
						partsRecord.setIsgift(ServiceUtils.trimOrEmpty(partsItem.getString("isgift")));

						jdServiceRecordItem.addPartsItem(partsRecord);
					}
				}catch (JSONException e){
					DebugLog.log("dispatchItemsRows format Error.");
				}
			}
		}
		// Each staff row is parsed on its own, so one bad row is logged and skipped without
		// affecting the others.
		for (int i4=0;i4<dispatchingUserRows.length();i4++){
			JSONObject objectItem=(JSONObject) dispatchingUserRows.opt(i4);

			jdUserRecord jdUserRecord=new jdUserRecord();
			try {

				jdUserRecord.setId(objectItem.getString("id"));
				jdUserRecord.setEmpid(objectItem.getString("empid"));
				jdUserRecord.setEmpname(objectItem.getString("empname"));
				jdUserRecord.setEmpno(objectItem.getString("empno"));
				jdUserRecord.setSex(objectItem.getString("sex"));
				jdUserRecord.setMobile(objectItem.getString("mobile"));

				jdUserRecord.setPercentage(ServiceUtils.trimOrEmpty(objectItem.getString("percentage")));

				jdServiceRecordItem.addUserItem(jdUserRecord);
			}catch (JSONException e){
				DebugLog.log("dispatchItemsRows format Error.");
			}
		}
	}

	/**
	 * Treats a text longer than ten characters as the car's JSON object and anything shorter as no
	 * car, leaving an empty crm_car. Non-empty brand, series, frame, engine, model and latest id
	 * values are copied into carRecord and the fields. The display fields show a masked frame and
	 * engine number, while the correction fields get the full values.
	 */
	public final void loadCrmCar(String carInfoObject) {
		try {
			// Any unexpected exception resets crmCar to an empty object, but carRecord fields and
			// views written before the failure keep their new values.
			if (carInfoObject.length() > 10) {
				try {
					crmCar = JSONHelper.parseObject(carInfoObject, crm_car.class);
				} catch (JSONException e) {
					crmCar = new crm_car();
				}
				if (crmCar.getIsjiatu().equals("1")) {
					jiatuCheckBox.setChecked(true);
				}
				if (ServiceUtils.trimOrEmpty(crmCar.getBrandname()).length() > 0) {
					carRecord.setBrandid(ServiceUtils.trimOrEmpty(crmCar.getBrandid()));
					carRecord.setBrandname(ServiceUtils.trimOrEmpty(crmCar.getBrandname()));

					brandNameInput.setText(ServiceUtils.trimOrEmpty(crmCar.getBrandname()));
				}
				if (ServiceUtils.trimOrEmpty(crmCar.getSeriesname()).length() > 0) {
					carRecord.setSeriesid(ServiceUtils.trimOrEmpty(crmCar.getSeriesid()));
					carRecord.setSeriesname(ServiceUtils.trimOrEmpty(crmCar.getSeriesname()));

					seriesNameInput.setText(ServiceUtils.trimOrEmpty(crmCar.getSeriesname()));
				}
				if (ServiceUtils.trimOrEmpty(crmCar.getFrameno()).length() > 0) {
					carRecord.setFrameno(ServiceUtils.trimOrEmpty(crmCar.getFrameno()));

					frameNoInput.setText(ServiceUtils.maskMiddle(crmCar.getFrameno()));
					frameNoCorrectInput.setText(ServiceUtils.trimOrEmpty(crmCar.getFrameno()));
				}
				if (ServiceUtils.trimOrEmpty(crmCar.getEngineno()).length() > 0) {
					carRecord.setEngineno(ServiceUtils.trimOrEmpty(crmCar.getEngineno()));

					engineNoInput.setText(ServiceUtils.maskMiddle(crmCar.getEngineno()));
					engineNoCorrectInput.setText(ServiceUtils.trimOrEmpty(crmCar.getEngineno()));
				}
				// A stored mileage other than "0" is kept; only "0" is replaced by the CRM value.
				// For example, a record with "0" and a CRM car with "52000" shows 52000 and saves
				// that into carRecord, while a record with "48000" stays at 48000.
				if (!ServiceUtils.trimOrEmpty(carRecord.getCarmile()).equals("0")){
					carMileInput.setText(ServiceUtils.trimOrEmpty(carRecord.getCarmile()));
				}else{
					carMileInput.setText(ServiceUtils.trimOrEmpty(crmCar.getCarmile()));
					carRecord.setCarmile(ServiceUtils.trimOrEmpty(crmCar.getCarmile()));
				}
				if (ServiceUtils.trimOrEmpty(crmCar.getInsurance_maturity()).length() > 0) {
					// The stored maturity date is shown in the shortened form from
					// ServiceUtils.toMonthDay.
					insuranceMaturityInput.setText(ServiceUtils.toMonthDay(crmCar.getInsurance_maturity()));
				}
				if (ServiceUtils.trimOrEmpty(crmCar.getModelsname()).length() > 0) {
					String carInfoString = "";
					carInfoString = carInfoString + ServiceUtils.trimOrEmpty(crmCar.getModelsname());

					carRecord.setModelsid(ServiceUtils.trimOrEmpty(crmCar.getModelsid()));
					carRecord.setModelsname(ServiceUtils.trimOrEmpty(crmCar.getModelsname()));
					carInfoText.setText(carInfoString);
				}
				if (ServiceUtils.trimOrEmpty(crmCar.getLatestid()).length() > 0) {
					identificationInput.setText(crmCar.getLatestid());
				}
			}else{
				crmCar=new crm_car();
			}
		}catch (Exception e){
			// Any unexpected failure leaves crmCar as an empty object, so later reads of its id in
			// submitOrderInfo find an object rather than null.
			crmCar=new crm_car();
		}
	}

	/**
	 * Same pattern as loadCrmCar for the customer: a text longer than ten characters is parsed,
	 * and a non-empty name or mobile overwrites carRecord. The display fields get the
	 * first-character-masked name and middle-masked mobile, and the correction fields get the full
	 * values. Short text or a parse failure leaves an empty crm_customer.
	 */
	public final void loadCrmCustomer(String customerObject) {
		crm_customer customer;
		try{
			if (customerObject.length() > 10) {
				try {
					customer = JSONHelper.parseObject(customerObject, crm_customer.class);
					crmCustomer = customer;

					String customerName=ServiceUtils.trimOrEmpty(customer.getName());
					String customerMobile =ServiceUtils.trimOrEmpty(customer.getMobile());
					// The second condition compares String references with !=, not their contents.
					if (customerName.length()>0 && customerName!=ServiceUtils.trimOrEmpty(carRecord.getCustomername())) {
						carRecord.setCustomername(customerName);
						nameInput.setText(ServiceUtils.maskFirstChar(customerName));
						nameCorrectInput.setText(customerName);
					}
					if (customerMobile.length()>0 && customerMobile!=ServiceUtils.trimOrEmpty(carRecord.getMobile())) {
						carRecord.setMobile(customerMobile);
						mobileInput.setText(ServiceUtils.maskMiddle(customerMobile));
						mobileCorrectInput.setText(customerMobile);
					}
				}catch (JSONException e){
					customer = new crm_customer();
					crmCustomer = customer;
				}
			}else{
				customer = new crm_customer();
				crmCustomer = customer;
			}
		}catch (Exception e){
			crmCustomer=new crm_customer();
		}
	}

	/**
	 * Copies the edit fields into carRecord first so the detail screen sees unsaved changes, then
	 * opens it with the record and CRM car under request 1077, the same number the signing screen
	 * uses.
	 */
	public final void openOrderDetailScreen() {

		syncCarRecordFromInputs();

		Intent intent13 = new Intent(hisOrderActivity.this, OrderDetailActivity.class);
		Bundle bundle13 = new Bundle();     //创建Bundle对象
		bundle13.putSerializable("CarRecord", carRecord);
		bundle13.putSerializable("CrmCar", crmCar);

		intent13.putExtras(bundle13);      //装入数据

		Activity currentActivity = hisOrderActivity.this;
		currentActivity.startActivityForResult(intent13, 1077);
	}

	/**
	 * Opens the correction fields for plate, name, mobile, frame and engine number alongside the
	 * read-only ones. Unlike the correct button, it leaves the remarks fields and the save button
	 * as they are.
	 */
	public final void showEditFields() {
		regNoLayout.setVisibility(View.VISIBLE);
		nameInput.setVisibility(View.GONE);
		mobileInput.setVisibility(View.GONE);

		nameCorrectInput.setVisibility(View.VISIBLE);
		mobileCorrectInput.setVisibility(View.VISIBLE);

		engineNoInput.setVisibility(View.GONE);
		frameNoInput.setVisibility(View.GONE);

		frameNoCorrectInput.setVisibility(View.VISIBLE);

		engineNoCorrectInput.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends only the service rows whose return-repair flag is "1", as a JSON array of their ids,
	 * together with the order id and any photo or signature file, as request 1105. The plate
	 * correction field must be non-empty.
	 */
	public final void submitReturnRepair() {
		Map<String,String> fileParams=new HashMap<>();
		Map<String, String> formParams=new HashMap<>();
		Boolean bl=false;
		if (regNoCorrectInput.getText().toString().length()==0){
			ServiceUtils.showNoticeToast(hisOrderActivity.this,"请填写车牌号信息.");
			return;
		}
		// Both return values are discarded here; neither the employee ids nor the price type is
		// part of the return-repair request.
		getEmployeeIds();
		getCarPriceType();
		// The array is concatenated by hand, with bl tracking whether a comma is needed. For
		// example, rows with flags "1", "0", "1" and ids 11, 12, 13 give
		// [{"id":"11"},{"id":"13"}].
		String jsonbody="[";
		try {
			for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++) {
				if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getIsReturnRepair()).equals("1")) {

					if (bl)
						jsonbody += ",";
					jsonbody += "{";
					jsonbody += "\"id\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getId()) + "\"";
					jsonbody += "}";

					bl = true;
				}
			}

			jsonbody += "]";
			DebugLog.log("completeConfig jsonbody=[" + jsonbody + "]");

			if (cameraFile!=null && cameraFile.exists()){
				fileParams.put("file_img",cameraFile.getAbsolutePath());
			}else{
				fileParams.put("file_img",null);
			}
			if (signFile!=null && signFile.exists()){
				fileParams.put("sign_img",signFile.getAbsolutePath());
			}else{
				fileParams.put("sign_img",null);
			}

			formParams.put("orderid",ServiceUtils.trimOrEmpty(carRecord.getOrderid()));
			formParams.put("jsonbody",jsonbody);

			// With no flagged rows, only the "configure service items first" notice is shown and
			// nothing is sent. In practice this method is reached only after checkReturnRepair
			// found a flagged row.
			String resultMsg="服务项目信息为空,请先配置服务项目信息!";
			if (bl) {
				resultMsg = "正在提交保存接待配置,请稍候.";

				LoadingOverlay.progressView.setVisibility(View.VISIBLE);
				new ServerRequestThread("/SaveBackRepair.html",fileParams,formParams,1105,false).start();
			}
			ServiceUtils.showNoticeToast(hisOrderActivity.this,resultMsg);
		}catch (Exception e){
			ErrorLogger.log("NTS", Log.getStackTraceString(e));
		}
	}

	/**
	 * Rebuilds the whole order as one JSON text: header fields from the correction inputs,
	 * carRecord and the CRM objects, then a "receptions" array from userITEMS and an "items" array
	 * from serviceITEMS with matching goods nested inside. It is then sent with any photo and
	 * signature file through saveOrder (1040). The plate correction field must be non-empty, and
	 * nothing is sent unless at least one service row exists.
	 */
	public final void submitOrderInfo() {
		Map<String,String> fileParams=new HashMap<>();
		Map<String, String> formParams=new HashMap<>();
		Boolean isItemExisted=false;
		if (regNoCorrectInput.getText().toString().length()==0){
			ServiceUtils.showNoticeToast(hisOrderActivity.this,"请填写车牌号信息.");
			return;
		}
		// employeeIds is used only by the new-order branch, where it is written as a comma-joined
		// string under "receptions" before the array with the same key is appended later.
		String employeeIds=getEmployeeIds();
		String carPriceType=getCarPriceType();
		String jsonbody="";
		try {
			// Without a loaded order, the id is sent as "-1" and the car and customer sub-objects
			// carry only the plate, name and mobile.
			if (position==-1){
				String receiveTime=preTimeInput.getText().toString();

				jsonbody="{";
				jsonbody+="\"id\":\"-1\"";
				jsonbody+=",\"orgid\":\""+ServiceUtils.trimOrEmpty(ApiClient.storeCode)+"\"";
				jsonbody+=",\"carregno\":\""+ regNoCorrectInput.getText().toString().toUpperCase()+"\"";
				jsonbody+=",\"customername\":\""+nameCorrectInput.getText()+"\"";
				jsonbody+=",\"mobile\":\""+mobileCorrectInput.getText()+"\"";
				jsonbody+=",\"createuser\":\""+ServiceUtils.trimOrZero(ApiClient.getEmployeeId(),true)+"\"";
				jsonbody+=",\"receptions\":\""+employeeIds +"\"";
				jsonbody+=",\"totalprice\":\""+ServiceUtils.trimOrZero(salesPriceInput.getText().toString(),true)+"\"";
				jsonbody+=",\"sttsrvamt\":\""+ServiceUtils.trimOrZero(salesPriceInput.getText().toString(),true)+"\"";
				jsonbody+=",\"estimateendtime\":\""+receiveTime+"\"";
				// quoteOrNull decides whether the image path is written quoted or as a bare JSON
				// value, which is why this field has no surrounding quote characters here.
				jsonbody+=",\"imgpath\":"+ ServiceUtils.quoteOrNull(carRecord.getImgpath());

				jsonbody+=",\"carid\":\""+ServiceUtils.trimOrZero(crmCar.getId(),true)+"\"";
				jsonbody+=",\"customerid\":\""+ServiceUtils.trimOrZero(crmCustomer.getId(),true)+"\"";
				jsonbody+=",\"insurance_maturity\":\""+ServiceUtils.trimOrEmpty(insuranceMaturityInput.getText().toString())+"\"";
				jsonbody+=",\"engineno\":\""+ServiceUtils.trimOrEmpty(engineNoCorrectInput.getText().toString().trim())+"\"";
				jsonbody+=",\"frameno\":\""+ServiceUtils.trimOrEmpty(frameNoCorrectInput.getText().toString().trim())+"\"";
				jsonbody+=",\"carmile\":\""+ServiceUtils.trimOrZero(carMileInput.getText().toString().trim(),true)+"\"";
				jsonbody+=",\"brandid\":\""+ServiceUtils.trimOrZero(carRecord.getBrandid(),true)+"\"";
				jsonbody+=",\"brandname\":\""+ServiceUtils.escapeForScript(carRecord.getBrandname())+"\"";
				jsonbody+=",\"seriesid\":\""+ServiceUtils.trimOrZero(carRecord.getSeriesid(),true)+"\"";
				jsonbody+=",\"seriesname\":\""+ServiceUtils.escapeForScript(carRecord.getSeriesname())+"\"";
				jsonbody+=",\"modelsid\":\""+ServiceUtils.trimOrZero(carRecord.getModelsid(),true)+"\"";
				jsonbody+=",\"modelsname\":\""+ServiceUtils.escapeForScript(carRecord.getModelsname())+"\"";
				jsonbody+=",\"remark\":\""+ServiceUtils.trimOrEmpty(orderRemarksInput.getText().toString())+"\"";
				jsonbody+=",\"carpricetype\":\""+carPriceType+"\"";

				// The discount is taken from the record, not the field: above 0.001 the field's
				// text is sent as a quoted string, otherwise a bare numeric 0. For example, a
				// record discount of "0.00" sends 0 even if the field shows a number.
				if (ServiceUtils.parseRoundedDouble(carRecord.getDisamt())>0.001) {
					jsonbody += ",\"disamt\":\"" + ServiceUtils.trimOrEmpty(disamtInput.getText().toString()) + "\"";
				}else {
					jsonbody += ",\"disamt\":0";
				}

				jsonbody+=",\"latestid\":\""+ServiceUtils.trimOrEmpty(identificationInput.getText().toString())+"\"";

				// Both branches send insurancecom the same way; only the isinsurance flag depends
				// on the read-only checkbox.
				if (insuranceCheckBox.isChecked()){
					jsonbody+=",\"isinsurance\":\"1\"";
					jsonbody+=",\"insurancecom\":"+ ServiceUtils.quoteOrNull(carRecord.getInsurancecom());
				}else {
					jsonbody += ",\"isinsurance\":\"0\"";
					jsonbody+=",\"insurancecom\":"+ ServiceUtils.quoteOrNull(carRecord.getInsurancecom());
				}
				if (ntsSaveCheckBox.isChecked()){
					jsonbody+=",\"isntsinsurance\":\"1\"";
				}else {
					jsonbody += ",\"isntsinsurance\":\"0\"";
				}

				jsonbody+=",\"car\"";
					jsonbody+=":{";
					jsonbody+="\"regno\":\""+ regNoCorrectInput.getText().toString().toUpperCase()+"\"";
					jsonbody+="}";
				jsonbody+=",\"customer\"";
				jsonbody+=":{";
					jsonbody+="\"name\":\""+nameCorrectInput.getText()+"\"";
					jsonbody+=",\"mobile\":\""+mobileCorrectInput.getText()+"\"";
				jsonbody+="}";
			} else{
				// For a loaded order the id comes from carRecord. Unlike the new-order branch, the
				// car sub-object repeats the CRM car id and the vehicle fields taken from the
				// correction inputs and carRecord.
				String receiveTime=preTimeInput.getText().toString();

				jsonbody="{\"id\":\""+carRecord.getOrderid()+"\"";
				jsonbody+=",\"orgid\":\""+ServiceUtils.trimOrEmpty(ApiClient.storeCode)+"\"";
				jsonbody+=",\"carregno\":\""+ServiceUtils.trimOrEmpty(regNoCorrectInput.getText().toString().toUpperCase())+"\"";
				jsonbody+=",\"customername\":\""+ServiceUtils.trimOrEmpty(nameCorrectInput.getText().toString())+"\"";
				jsonbody+=",\"mobile\":\""+ServiceUtils.trimOrEmpty(mobileCorrectInput.getText().toString())+"\"";
				jsonbody+=",\"createuser\":\""+ServiceUtils.trimOrZero(ApiClient.getEmployeeId(),true)+"\"";

				jsonbody+=",\"totalprice\":\""+ServiceUtils.trimOrZero(salesPriceInput.getText().toString(),true)+"\"";
				jsonbody+=",\"sttsrvamt\":\""+ServiceUtils.trimOrZero(salesPriceInput.getText().toString(),true)+"\"";
				jsonbody+=",\"estimateendtime\":\""+receiveTime+"\"";
				jsonbody+=",\"imgpath\":"+ ServiceUtils.quoteOrNull(carRecord.getImgpath());

				jsonbody+=",\"carid\":\""+ServiceUtils.trimOrZero(crmCar.getId(),true)+"\"";
				jsonbody+=",\"customerid\":\""+ServiceUtils.trimOrZero(crmCustomer.getId(),true)+"\"";
				jsonbody+=",\"insurance_maturity\":\""+ServiceUtils.trimOrEmpty(insuranceMaturityInput.getText().toString())+"\"";
				jsonbody+=",\"engineno\":\""+ServiceUtils.trimOrEmpty(engineNoCorrectInput.getText().toString().trim())+"\"";
				jsonbody+=",\"frameno\":\""+ServiceUtils.trimOrEmpty(frameNoCorrectInput.getText().toString().trim())+"\"";
				jsonbody+=",\"carmile\":\""+ServiceUtils.trimOrZero(carMileInput.getText().toString().trim(),true)+"\"";
				jsonbody+=",\"brandid\":\""+ServiceUtils.trimOrZero(carRecord.getBrandid(),true)+"\"";
				jsonbody+=",\"brandname\":\""+ServiceUtils.trimOrEmpty(carRecord.getBrandname())+"\"";
				jsonbody+=",\"seriesid\":\""+ServiceUtils.trimOrZero(carRecord.getSeriesid(),true)+"\"";
				jsonbody+=",\"seriesname\":\""+ServiceUtils.trimOrEmpty(carRecord.getSeriesname())+"\"";

				jsonbody+=",\"modelsid\":\""+ServiceUtils.trimOrZero(carRecord.getModelsid(),true)+"\"";
				jsonbody+=",\"modelsname\":\""+ServiceUtils.escapeForScript(carRecord.getModelsname())+"\"";

				jsonbody+=",\"remark\":\""+ServiceUtils.trimOrEmpty(orderRemarksInput.getText().toString())+"\"";
				jsonbody+=",\"carpricetype\":\""+carPriceType+"\"";

				if (ServiceUtils.parseRoundedDouble(carRecord.getDisamt())>0.001) {
					jsonbody += ",\"disamt\":\"" + ServiceUtils.trimOrEmpty(disamtInput.getText().toString()) + "\"";
				}else {
					jsonbody += ",\"disamt\":0";
				}

				jsonbody+=",\"latestid\":\""+ServiceUtils.trimOrEmpty(identificationInput.getText().toString())+"\"";

				if (insuranceCheckBox.isChecked()){
					jsonbody+=",\"isinsurance\":\"1\"";
					jsonbody+=",\"insurancecom\":"+ ServiceUtils.quoteOrNull(carRecord.getInsurancecom());
				}else {
					jsonbody += ",\"isinsurance\":\"0\"";
					jsonbody+=",\"insurancecom\":"+ ServiceUtils.quoteOrNull(carRecord.getInsurancecom());
				}

				if (ntsSaveCheckBox.isChecked()){
					jsonbody+=",\"isntsinsurance\":\"1\"";
				}else {
					jsonbody += ",\"isntsinsurance\":\"0\"";
				}

				jsonbody+=",\"car\"";
				jsonbody+=":{";
				jsonbody+="\"id\":\""+ServiceUtils.trimOrEmpty(crmCar.getId())+"\"";
				jsonbody+=",\"regno\":\""+ServiceUtils.trimOrEmpty(regNoCorrectInput.getText().toString())+"\"";
				jsonbody+=",\"insurance_maturity\":\""+ServiceUtils.trimOrEmpty(insuranceMaturityInput.getText().toString().trim())+"\"";
				jsonbody+=",\"frameno\":\""+ServiceUtils.trimOrEmpty(frameNoCorrectInput.getText().toString().trim())+"\"";
				jsonbody+=",\"engineno\":\""+ServiceUtils.trimOrEmpty(engineNoCorrectInput.getText().toString().trim())+"\"";
				jsonbody+=",\"carmile\":\""+ServiceUtils.trimOrZero(carMileInput.getText().toString().trim(),true)+"\"";
				jsonbody+=",\"brandid\":\""+ServiceUtils.trimOrZero(carRecord.getBrandid(),true)+"\"";
				jsonbody+=",\"brandname\":\""+ServiceUtils.escapeForScript(carRecord.getBrandname())+"\"";
				jsonbody+=",\"seriesid\":\""+ServiceUtils.trimOrZero(carRecord.getSeriesid(),true)+"\"";
				jsonbody+=",\"seriesname\":\""+ServiceUtils.escapeForScript(carRecord.getSeriesname())+"\"";

				jsonbody+=",\"modelsid\":\""+ServiceUtils.trimOrZero(carRecord.getModelsid(),true)+"\"";
				jsonbody+=",\"modelsname\":\""+ServiceUtils.escapeForScript(carRecord.getModelsname())+"\"";
				jsonbody+="}";
				jsonbody+=",\"customer\"";
				jsonbody+=":{";
				jsonbody+="\"name\":\""+ServiceUtils.trimOrEmpty(nameCorrectInput.getText().toString())+"\"";
				jsonbody+=",\"mobile\":\""+ServiceUtils.trimOrEmpty(mobileCorrectInput.getText().toString())+"\"";
				jsonbody+="}";
			}
			// Each reception row is sent with its stored id, employee data and percentage;
			// trimOrZero with true substitutes for blank numeric values so these fields are never
			// empty quotes.
			jsonbody+=",\"receptions\"";
			jsonbody+=":[";

			for (int i=0;i<jdServiceRecordItem.userITEMS.size();i++) {
				if (isItemExisted)
					jsonbody += ",";
				jsonbody += "{";
				jsonbody += "\"id\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.userITEMS.get(i).getId()) + "\"";
				jsonbody += ",\"empid\":\"" + ServiceUtils.trimOrZero(jdServiceRecordItem.userITEMS.get(i).getEmpid(),true) + "\"";
				jsonbody += ",\"empname\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.userITEMS.get(i).getEmpname()) + "\"";
				jsonbody += ",\"empno\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.userITEMS.get(i).getEmpno()) + "\"";
				jsonbody += ",\"mobile\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.userITEMS.get(i).getMobile()) + "\"";
				jsonbody += ",\"sex\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.userITEMS.get(i).getSex()) + "\"";
				jsonbody+= ",\"percentage\":\""+ServiceUtils.trimOrZero(jdServiceRecordItem.userITEMS.get(i).getPercentage(),true)+"\"";
				jsonbody += "}";
				isItemExisted = true;
			}
			jsonbody+="]";

			jsonbody+=",\"items\"";
			jsonbody+=":[";
			// isItemExisted is reset here, so after the loop it records only whether any service
			// row was written; that value decides whether the order is sent.
			isItemExisted=false;
			for (int i=0;i<jdServiceRecordItem.serviceITEMS.size();i++) {
				if (isItemExisted)
					jsonbody += ",";
				jsonbody += "{";
				jsonbody += "\"id\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getId()) + "\"";
				jsonbody += ",\"servicetypeid\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServicetypeid()) + "\"";
				jsonbody += ",\"servicetypename\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServicetypename()) + "\"";
				jsonbody += ",\"serviceid\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServiceid()) + "\"";

				jsonbody += ",\"midtypeid\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getMidtypeid()) + "\"";
				jsonbody += ",\"midtypename\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getMidtypename()) + "\"";
				jsonbody += ",\"usefor\":\"" + ServiceUtils.trimOrZero(jdServiceRecordItem.serviceITEMS.get(i).getUsefor(),true) + "\"";
				jsonbody += ",\"quantity\":\"" + ServiceUtils.roundToTwoDecimals(jdServiceRecordItem.serviceITEMS.get(i).getQuantity()) + "\"";

				jsonbody += ",\"servicename\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServicename()) + "\"";
				jsonbody += ",\"inrepair\":\"" + ServiceUtils.trimOrZero(jdServiceRecordItem.serviceITEMS.get(i).getInrepair(),true) + "\"";

				jsonbody += ",\"status\":\"" + ServiceUtils.trimOrZero(jdServiceRecordItem.serviceITEMS.get(i).getStatus(),true) + "\"";
				jsonbody += ",\"packageitemid\":\"" + ServiceUtils.trimOrZero(jdServiceRecordItem.serviceITEMS.get(i).getPackageitemid(),true) + "\"";
				jsonbody += ",\"packageitemname\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getPackageitemname()) + "\"";

				jsonbody += ",\"stockstat\":\"" + ServiceUtils.trimOrZero(jdServiceRecordItem.serviceITEMS.get(i).getStockstat(),true) + "\"";
				jsonbody+=",\"stocktime\":"+ ServiceUtils.quoteOrNull(jdServiceRecordItem.serviceITEMS.get(i).getStocktime());
				jsonbody += ",\"isgift\":\"" + ServiceUtils.trimOrZero(jdServiceRecordItem.serviceITEMS.get(i).getIsgift(),true) + "\"";
				jsonbody += ",\"saleprice\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getSaleprice()) + "\"";
				jsonbody += ",\"lowestprice\":\"" + ServiceUtils.parseRoundedDouble(jdServiceRecordItem.serviceITEMS.get(i).getLowestprice()) + "\"";

				jsonbody += ",\"highestprice\":\"" + ServiceUtils.parseRoundedDouble(jdServiceRecordItem.serviceITEMS.get(i).getHighestprice()) + "\"";
				jsonbody += ",\"isfixpric\":\"" + ServiceUtils.trimOrZero(jdServiceRecordItem.serviceITEMS.get(i).getIsfixpric(),true) + "\"";

				// Rows without their own repair store fall back to the current
				// ApiClient.storeCode; getStorecode() is trimmed directly, so it must not be null.
				if (jdServiceRecordItem.serviceITEMS.get(i).getStorecode().trim().length()==0) {
					jsonbody += ",\"repairstoreid\":\""+ApiClient.storeCode+"\"";
				}else{
					jsonbody += ",\"repairstoreid\":\""+ServiceUtils.trimOrZero(jdServiceRecordItem.serviceITEMS.get(i).getStorecode(),true)+"\"";
				}

				// Products are matched to a service by both service type id and service id. For
				// example, a service with type 2 and id 9 collects a product tagged 2/9 but not
				// one tagged 3/9. A product that matches no service is not sent at all.
				jsonbody += ",\"goods\":[";
				Boolean isGoodsExisted=false;
				for (int ii=0;ii<jdServiceRecordItem.productITEMS.size();ii++) {
					if (jdServiceRecordItem.productITEMS.get(ii).getServicetypeid().equals(jdServiceRecordItem.serviceITEMS.get(i).getServicetypeid())
							&& jdServiceRecordItem.productITEMS.get(ii).getServiceid().equals(jdServiceRecordItem.serviceITEMS.get(i).getServiceid())){
						if (isGoodsExisted)
							jsonbody += ",";
						jsonbody += "{";
						jsonbody += "\"id\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(ii).getPid()) + "\"";
						jsonbody += ",\"quantity\":\"" + ServiceUtils.trimOrZero(jdServiceRecordItem.productITEMS.get(ii).getQuantity().toString(),true) + "\"";

						jsonbody += ",\"productname\":\"" + ServiceUtils.escapeForScript(jdServiceRecordItem.productITEMS.get(ii).getName()) + "\"";
						jsonbody += ",\"saleprice\":\"" + ServiceUtils.trimOrZero(jdServiceRecordItem.productITEMS.get(ii).getSaleprice(),true) + "\"";

						jsonbody+=",\"sttsrvamt\":\""+ ServiceUtils.trimOrZero(jdServiceRecordItem.productITEMS.get(ii).getSttsrvamt(),true)+"\"";

						jsonbody += ",\"obkid\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(ii).getObkid()) + "\"";
						jsonbody += ",\"packageitemid\":\"" + ServiceUtils.trimOrZero(jdServiceRecordItem.productITEMS.get(ii).getPackageitemid(),true) + "\"";

						jsonbody += ",\"remarks\":\"" + ServiceUtils.escapeForScript(jdServiceRecordItem.productITEMS.get(ii).getRemarks()) + "\"";

						jsonbody += ",\"isgift\":\"" + ServiceUtils.trimOrZero(jdServiceRecordItem.productITEMS.get(ii).getIsgift(),true) + "\"";
						jsonbody += ",\"stockbillid\":\"" + ServiceUtils.trimOrZero(jdServiceRecordItem.productITEMS.get(ii).getStockbillid(),true) + "\"";

						jsonbody += ",\"insproid\":\"" + ServiceUtils.escapeForScript(jdServiceRecordItem.productITEMS.get(ii).getInsproid()) + "\"";
						jsonbody += ",\"insprice\":\"" + ServiceUtils.trimOrZero(jdServiceRecordItem.productITEMS.get(ii).getInsprice(),true) + "\"";

						jsonbody += ",\"isfixpric\":\"" + ServiceUtils.trimOrZero(jdServiceRecordItem.productITEMS.get(ii).getIsfixpric(),true) + "\"";
						jsonbody += ",\"lowestprice\":\"" + ServiceUtils.trimOrZero(jdServiceRecordItem.productITEMS.get(ii).getLowestprice(),true) + "\"";
						jsonbody += ",\"highestprice\":\"" + ServiceUtils.trimOrZero(jdServiceRecordItem.productITEMS.get(ii).getHighestprice(),true) + "\"";
						jsonbody += "}";
						isGoodsExisted = true;
					}
				}
				jsonbody += "]";

				// Parts are always sent as an empty array, whatever partsITEMS holds.
				jsonbody += ",\"parts\":[";
				jsonbody += "]";

				jsonbody += "}";
				isItemExisted = true;
			}
			jsonbody+="]";

			jsonbody+="}";

			DebugLog.log("completeConfig jsonbody=["+jsonbody+"]");

			if (cameraFile!=null && cameraFile.exists()){
				fileParams.put("file_img",cameraFile.getAbsolutePath());
			}else{
				fileParams.put("file_img",null);
			}
			if (signFile!=null && signFile.exists()){
				fileParams.put("sign_img",signFile.getAbsolutePath());
			}else{
				fileParams.put("sign_img",null);
			}

			formParams.put("jsonbody",jsonbody);

			// When at least one service row exists, the overlay is shown and the request starts
			// before the "submitting" notice; otherwise only the "configure service items first"
			// notice appears.
			String resultMsg="服务项目信息为空,请先配置服务项目信息!";
			if (isItemExisted) {
				resultMsg = "正在提交保存接待配置,请稍候.";

				LoadingOverlay.progressView.setVisibility(View.VISIBLE);
				saveOrder(fileParams,formParams);
			}
			ServiceUtils.showNoticeToast(hisOrderActivity.this,resultMsg);
		}catch (Exception e){
			ErrorLogger.log("NTS", Log.getStackTraceString(e));
		}
	}

	/**
	 * Sends the prepared maps as the multipart request 1040; ServerRequestThread builds the actual
	 * URL from the store code rather than from the path passed here.
	 */
	public void saveOrder(Map<String,String> fileParams, Map<String, String> formParams) {
		new ServerRequestThread("/SaveOrderInfo.html",fileParams,formParams,1040,false).start();
	}

	/**
	 * Returns the selected spinner index as text, or "0" when the placeholder at index 0 is
	 * selected. For example, index 4 ("D-50~80万") returns "4".
	 */
	public final String getCarPriceType() {
		String carPriceType="0";

		if (carPriceSpinner.getSelectedItemPosition()>0){
			carPriceType=String.valueOf(carPriceSpinner.getSelectedItemPosition());
		}

		return carPriceType;
	}

	/**
	 * Joins the employee ids of userITEMS with commas in list order, for example "5,8" for two
	 * rows, and returns "" for an empty list.
	 */
	public final String getEmployeeIds() {
		String employeeIds="";
		Boolean isItemExisted=false;

		for (int i=0;i<jdServiceRecordItem.userITEMS.size();i++) {
			if (isItemExisted)
				employeeIds+=",";
			employeeIds+=jdServiceRecordItem.userITEMS.get(i).getEmpid();
			isItemExisted = true;
		}

		return employeeIds;
	}

	/**
	 * Stops at the first service row whose trimmed return-repair flag is "1"; an empty list
	 * returns false.
	 */
	public final boolean checkReturnRepair() {
		boolean bRet=false;

		for (int i=0;i<jdServiceRecordItem.serviceITEMS.size();i++) {
			if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getIsReturnRepair()).equals("1")) {
				bRet = true;
				break;
			}
		}

		return bRet;
	}

	/**
	 * Runs on the UI thread for every reply. It hides the overlay first, shows the id-specific
	 * error text from DebugLog.errorMessage for an empty reply, then branches on the request id.
	 * JSON parse errors in most branches are swallowed without a message.
	 */
	public final void handleResponse(String rs1, Integer MsgId) {
		String waitText="";
		LoadingOverlay.progressView.setVisibility(View.GONE);
		if (rs1.length()==0){
			ServiceUtils.showNoticeToast(hisOrderActivity.this,DebugLog.errorMessage(MsgId));
			return;
		}
		switch (MsgId) {
			// Return-repair save (1105) and full save (1040) share one pattern: IsError false
			// shows success and closes the screen, and true shows a retry notice and keeps the
			// user's edits.
			case 1105:
				DebugLog.log("返修项目单 response=[" + rs1 + "]");
				try {
					JSONObject jsonObject = new JSONObject(rs1);
					Boolean isError = jsonObject.getBoolean("IsError");
					if (!isError) {
						waitText = "返修项目保存提交成功!";
						ServiceUtils.showNoticeToast(hisOrderActivity.this,waitText);
						finish();
					} else {
						waitText = "返修项目保存提交失败,请重新提交!";
						ServiceUtils.showNoticeToast(hisOrderActivity.this,waitText);
					}
				} catch (JSONException e) {}
				break;
			case 1040:
				DebugLog.log("提交接待单 response=[" + rs1 + "]");
				try {
					JSONObject jsonObject = new JSONObject(rs1);
					Boolean isError = jsonObject.getBoolean("IsError");
					if (!isError) {
						waitText = "接待单保存提交成功!";
						ServiceUtils.showNoticeToast(hisOrderActivity.this,waitText);
						finish();
					} else {
						waitText = "接待单保存提交失败,请重新提交!";
						ServiceUtils.showNoticeToast(hisOrderActivity.this,waitText);
					}
				} catch (JSONException e) {}
				break;
			case 1026:
				DebugLog.log("取消订单 response=[" + rs1 + "]");
				try {
					JSONObject jsonObject = new JSONObject(rs1);
					Boolean isError = jsonObject.getBoolean("IsError");
					if (!isError) {
						// Removing by index requires position to still point at this order in
						// OrderRecordItem.myOrderITEMS; with -1 the removal would throw before the
						// success notice.
						OrderRecordItem.myOrderITEMS.remove(position);
						waitText = "订单取消成功!";
						ServiceUtils.showNoticeToast(hisOrderActivity.this,waitText);
						finish();
					} else {
						waitText = "订单取消不成功,请重新提交!";
						ServiceUtils.showNoticeToast(hisOrderActivity.this,waitText);
					}
				} catch (JSONException e) {
				}
				break;
			// The employee list enables the add-staff button and stores the rows for the picker;
			// on failure the button is disabled and turned black.
			case 1041:
				DebugLog.log("人员列表信息 response=[" + rs1 + "]");
				try {
					JSONObject jsonObject = new JSONObject(rs1);
					Boolean isError = jsonObject.getBoolean("IsError");
					if (!isError) {
						addUserButton.setClickable(true);
						addUserButton.setBackgroundColor(getResources().getColor(R.color.blue));
						empRows=jsonObject.getJSONArray("Rows");

					} else {
						ServiceUtils.showNoticeToast(hisOrderActivity.this,"抱歉,获取接待人员信息不成功!");
						addUserButton.setClickable(false);
						addUserButton.setBackgroundColor(getResources().getColor(R.color.black));
					}
				} catch (JSONException e) {
				}
				break;
			// Order reload. The reply must be longer than ten characters with IsError false, or a
			// notice is shown and the views are not refreshed. A JSON parse error is only logged
			// and still falls through to refreshOrderViews with whatever was loaded before the
			// error.
			case 1037:
				DebugLog.log("已有订单信息 response=[" + rs1 + "]");

				if (rs1.length() > 10) {
					try {
						JSONObject jsonObject = new JSONObject(rs1);
						Boolean isError = jsonObject.getBoolean("IsError");
						if (!isError) {
							JSONObject objectItem = jsonObject.getJSONObject("Data");

							fillCarRecord(objectItem);

							loadCrmCar(objectItem.getString("car"));
							loadCrmCustomer(objectItem.getString("customer"));

							// A JSON null id arrives as the text "null" and means no order exists
							// yet, so only the reception rows are loaded. Otherwise the items,
							// receptions and employee list are taken, and the employees go to
							// EmployeeCache before the items are parsed.
							if (objectItem.getString("id").equals("null")) {
								receptionRows = objectItem.getJSONArray("receptions");
								loadServiceAndUserItems(serviceItemRows,receptionRows,false);
							}else {
								orderId=objectItem.getString("id");
								serviceItemRows = objectItem.getJSONArray("items");
								receptionRows = objectItem.getJSONArray("receptions");

								empJsonArray=objectItem.getJSONArray("emps");
								EmployeeCache.setEmployees(empJsonArray);

								loadServiceAndUserItems(serviceItemRows,receptionRows,true);
							}

						} else {
							ServiceUtils.showNoticeToast(hisOrderActivity.this,"服务端返回接待单数据异常.");
							return;
						}
					} catch (JSONException e) {
						DebugLog.log("MSG_GET_ORDER_INFO format Error.");
					}
				} else {
					ServiceUtils.showNoticeToast(hisOrderActivity.this,"获取接待单数据不完整.");
					return;
				}

				refreshOrderViews();
				break;
			// Hand-over reply: on success the button shows the done label and stops responding; on
			// failure the server's Message text is shown after the failure prefix.
			case 1009:
				DebugLog.log("完工交车 response=["+rs1+"]");
				try {
					JSONObject jsonObject = new JSONObject(rs1);
					if (!jsonObject.getBoolean("IsError")){
						ServiceUtils.showNoticeToast(hisOrderActivity.this,"完工交车提交成功.");

						deliveredButton.setText("已交车");
						deliveredButton.setClickable(false);
					}
					else
						ServiceUtils.showNoticeToast(hisOrderActivity.this,"更新失败,原因:"+ServiceUtils.trimOrEmpty(jsonObject.getString("Message")));

				} catch (JSONException e) {
				}
				break;
		}
	}

	/**
	 * Every resource lookup in this activity, including the colors and drawables used by the list
	 * adapters, passes through DisplayScaler.scale with 1280.
	 */
	@Override
	public Resources getResources() {
		return DisplayScaler.scale(super.getResources(), 1280);
	}

	/**
	 * Rebuilds the price-class adapter over the given array and selects the stored price type as
	 * an index. A non-numeric or out-of-range value throws, and refreshOrderViews catches that
	 * around this call.
	 */
	public final void setupCarPriceSpinner(final String[] carInsurances) {
		carPriceTypeList = Arrays.asList(carInsurances);
		carPriceSpinnerAdapter = new ArrayAdapter<String>(hisOrderActivity.this,
				R.layout.spinner_select_item_low, carPriceTypeList);

		carPriceSpinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down_adapter_low);
		carPriceSpinner.setAdapter(carPriceSpinnerAdapter);

		if (ServiceUtils.trimOrEmpty(carRecord.getCarpricetype().trim()).length()>0)
			carPriceSpinner.setSelection(Integer.valueOf(carRecord.getCarpricetype()));
	}

	/**
	 * Rebuilds the insurer adapter and selects the entry whose text equals the stored company. The
	 * loop does not stop at a match, so the last equal entry wins, and no match leaves the
	 * placeholder.
	 */
	public final void setupInsuranceSpinner(final String[] carInsurances) {
		insuranceCompanyList = Arrays.asList(carInsurances);
		insuranceSpinnerAdapter = new ArrayAdapter<String>(hisOrderActivity.this,
				R.layout.spinner_select_item_low, insuranceCompanyList);

		insuranceSpinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down_adapter_low);
		insuranceSpinner.setAdapter(insuranceSpinnerAdapter);

		if (ServiceUtils.trimOrEmpty(carRecord.getInsurancecom().trim()).length()>0) {
            for (int iins=0;iins<insuranceCompanies.length;iins++){
                if (insuranceCompanies[iins].equals(carRecord.getInsurancecom().trim())){
                    insuranceSpinner.setSelection(iins);
                }
            }
        }
	}

	/**
	 * Copies the correction fields, order remarks, price, maturity date and checkbox states into
	 * carRecord before it is handed to another screen. An empty reception name falls back to
	 * ApiClient.getRealName(). Any exception is swallowed, leaving the fields copied up to that
	 * point.
	 */
	public final void syncCarRecordFromInputs() {
		try {
			carRecord.setCustomername(nameCorrectInput.getText().toString());
			carRecord.setMobile(mobileCorrectInput.getText().toString());
			carRecord.setRemarks(orderRemarksInput.getText().toString());
			carRecord.setTotalprice(salesPriceInput.getText().toString());

			carRecord.setInsurance_maturity(insuranceMaturityInput.getText().toString());

			if (ServiceUtils.trimOrEmpty(receptionNameInput.getText().toString()).length() > 0)
				carRecord.setReceptionname(receptionNameInput.getText().toString());
			else
				carRecord.setReceptionname(ApiClient.getRealName());

			if (insuranceCheckBox.isChecked()) {
				carRecord.setIsinsurance("1");
			} else
				carRecord.setIsinsurance("0");

			if (ntsSaveCheckBox.isChecked()) {
				carRecord.setIsntsinsurance("1");
			} else
				carRecord.setIsntsinsurance("0");
		}catch (Exception e){}
	}

	/**
	 * Turning off both focus modes stops the keyboard from opening on these masked display fields,
	 * while they still receive clicks and touches.
	 */
	public void disableEditing(){
		nameInput.setFocusable(false);
		nameInput.setFocusableInTouchMode(false);
		mobileInput.setFocusable(false);
		mobileInput.setFocusableInTouchMode(false);

		engineNoInput.setFocusable(false);
		engineNoInput.setFocusableInTouchMode(false);
		frameNoInput.setFocusable(false);
		frameNoInput.setFocusableInTouchMode(false);
	}

	/**
	 * With a loaded order, copies carRecord into both the display and correction fields, sets the
	 * VIP marker and the car photo, and then always rebuilds the four list adapters and both
	 * spinners before showing the service tab and hiding the overlay.
	 */
	public void refreshOrderViews(){
		if (position!=-1) {
			regNoInput.setText(carRecord.getCarregno());
			regNoCorrectInput.setText(carRecord.getCarregno());

			remarksInput.setText(ServiceUtils.trimOrEmpty(carRecord.getRemarks()));
			remarksCorrectInput.setText(ServiceUtils.trimOrEmpty(carRecord.getRemarks()));
			orderRemarksInput.setText(ServiceUtils.trimOrEmpty(carRecord.getRemarks()));

			nameCorrectInput.setText(ServiceUtils.trimOrEmpty(carRecord.getCustomername()));
			mobileCorrectInput.setText(ServiceUtils.trimOrEmpty(carRecord.getMobile()));

			engineNoCorrectInput.setText(ServiceUtils.trimOrEmpty(carRecord.getEngineno()));
			frameNoInput.setText(ServiceUtils.trimOrEmpty(carRecord.getFrameno()));

			// VIP records get the ruby icon and the emphasis color on the plate; all others hide
			// the icon and use black.
			if (carRecord.getIsvip()==1){
				vipImageView.setVisibility(View.VISIBLE);
				vipImageView.setImageDrawable(getResources().getDrawable(R.drawable.ruby));
				regNoInput.setTextColor(getResources().getColor(R.color.fontcolor));
			} else {
				vipImageView.setVisibility(View.GONE);
				regNoInput.setTextColor(getResources().getColor(R.color.black));
			}

			// Display fields get masked text through the ServiceUtils helpers, while the
			// correction fields set above keep the full values. frameNoInput is written twice, and
			// the masked value set here is the one that remains.
			nameInput.setText(ServiceUtils.maskFirstChar(carRecord.getCustomername()));
			inTimeInput.setText(ServiceUtils.formatDateTime(carRecord.getCreatetime()));
			mobileInput.setText(ServiceUtils.maskMiddle(carRecord.getMobile()));
			salesPriceInput.setText(ServiceUtils.trimOrEmpty(orderRecord.getTotalprice()));
			preTimeInput.setText(ServiceUtils.formatDateTime(carRecord.getEstimateendtime()));

			frameNoInput.setText(ServiceUtils.maskMiddle(carRecord.getFrameno()));
			engineNoInput.setText(ServiceUtils.maskMiddle(carRecord.getEngineno()));
			carMileInput.setText(ServiceUtils.trimOrEmpty(carRecord.getCarmile()));

			brandNameInput.setText(ServiceUtils.trimOrEmpty(carRecord.getBrandname()));
			seriesNameInput.setText(ServiceUtils.trimOrEmpty(carRecord.getSeriesname()));


			if (carRecord.getIsntsinsurance().equals("1")){
				ntsSaveCheckBox.setChecked(true);
			}

			// An image path that arrived as JSON null is the text "null" and shows the
			// placeholder. Any other value is appended to the server's base address and loaded
			// through the shared Volley image loader.
			if (!carRecord.getImgpath().equals("null")) {
				carImageView.setVisibility(View.VISIBLE);
				placeholderImage.setVisibility(View.GONE);
				String portraitImageUrl="http://app.example:82"+carRecord.getImgpath();

				carImageView.setImageUrl(portraitImageUrl, ApplicationController.getInstance().getImageLoader());

				// Touching the photo opens the full image screen. Returning false means this also
				// runs on later motion events of the same gesture, so one tap can start the screen
				// more than once.
				carImageView.setOnTouchListener(new View.OnTouchListener(){
					@SuppressWarnings("deprecation")
					public boolean onTouch(View v, MotionEvent event) {
						Boolean bRet = false;

						Intent i = new Intent(hisOrderActivity.this, displayCarImageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("CarRecord", carRecord);
						i.putExtras(bundle);

						startActivity(i);

						return bRet;
					}
				});
			}else {
				carImageView.setVisibility(View.GONE);
				placeholderImage.setVisibility(View.VISIBLE);
			}
		}
		if (ApiClient.getIsNoSg().equals("1")) {
			inRepairHeader.setVisibility(View.GONE);
		}else{
			inRepairHeader.setVisibility(View.VISIBLE);
		}
		// New adapters are set on each refresh, so their getCount calls also refresh the counts
		// shown in the tab labels.
		serviceAdapter=new ServiceItemAdapter();
		xmListView.setAdapter(serviceAdapter);
		productAdapter=new ProductItemAdapter();
		productListView.setAdapter(productAdapter);
		receptionUserAdapter=new ReceptionUserAdapter();
		userListView.setAdapter(receptionUserAdapter);
		xmUserAdapter=new XmUserAdapter();
		repairUserListView.setAdapter(xmUserAdapter);

		// Spinner setup errors, such as a non-numeric price type, are swallowed, so the rest of
		// the refresh still runs.
		try {
			setupInsuranceSpinner(insuranceCompanies);
			setupCarPriceSpinner(carPriceTypes);
		}catch (Exception e){}

		// The insurer spinner is visible only when the stored isinsurance flag is "1"; since the
		// checkbox cannot be clicked, this stays fixed until the next refresh.
		if (carRecord.getIsinsurance().equals("1")){
			insuranceCheckBox.setChecked(true);
			insuranceSpinner.setVisibility(View.VISIBLE);
		}else {
			insuranceCheckBox.setChecked(false);
			insuranceSpinner.setVisibility(View.GONE);
		}


		// The transformation only changes how the text is drawn; getText() still returns the full
		// masked-or-plain string set above.
		frameNoInput.setTransformationMethod(new MaskTransformationMethod());
		engineNoInput.setTransformationMethod(new MaskTransformationMethod());
		
		xmDisplayLayout.setVisibility(View.VISIBLE);

		LoadingOverlay.progressView.setVisibility(View.GONE);
	}
	
	/**
	 * Handles the photo chain (1 then 2), the car lookup (1034), returns from the staff picker
	 * (1043) and the service-row screens (1053), the brand screen (1071) and the signature or
	 * detail screen (1077). Results for other codes, including 1099 from the meal screen, are
	 * ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap photo=null;
		switch (requestCode) {
			// After the camera succeeds, asks the system crop activity for a 3:2 crop scaled to
			// 450 by 300 from the same file and waits for request 2; a cancelled capture stops the
			// chain here.
			case 1:
				if (resultCode != RESULT_OK) break;
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(imageUri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("scale", true);
				intent.putExtra("aspectX", 3);
				intent.putExtra("aspectY", 2);
				intent.putExtra("outputX", 450);
				intent.putExtra("outputY", 300);

				ServiceUtils.showNoticeToast(hisOrderActivity.this,"请裁剪包含车牌信息的图片.");

				startActivityForResult(intent, 2);
				break;
			// Reads the photo back through imageUri rather than from the crop result data, halves
			// it, and writes it as JPEG at quality 30 into cameraFile; the preview then shows that
			// bitmap instead of the network image.
			case 2:
				if (resultCode != RESULT_OK) break;
				try (FileOutputStream fos = new FileOutputStream(cameraFile);
						InputStream in = getContentResolver().openInputStream(imageUri)) {
					photo = BitmapFactory.decodeStream(in);
					if (photo != null) {
						// halveBitmap's result is what is compressed and previewed. At quality 30
						// the JPEG is small enough to upload with the order but visibly lossy.
						Bitmap resized = ServiceUtils.halveBitmap(photo);

						resized.compress(Bitmap.CompressFormat.JPEG, 30, fos);

						placeholderImage.setImageBitmap(resized);

						carImageView.setVisibility(View.GONE);
						placeholderImage.setVisibility(View.VISIBLE);
					}else{
						ServiceUtils.showNoticeToast(hisOrderActivity.this,"图片获取失败.");
					}
				} catch (IOException e) {
					ServiceUtils.showNoticeToast(hisOrderActivity.this,"图片获取失败.");
				}
				break;
			// Reads the result bundle without a cancel check. A chosen order is reloaded with
			// request 1037; a bare plate fills both plate fields and queries by plate alone.
			case 1034:
				Bundle bundle=data.getExtras();	
				position=bundle.getInt("resultPosition");
				if (position!=-1) {
					orderRecord=(OrderRecord)bundle.get("OrderRecord");

					// When the chosen order's paystatus is "1", the query sends order id "-1" with
					// the plate instead of the order's own id.
					String queryOrderId=String.valueOf(orderRecord.getPaystatus()).equals("1")?"-1":orderRecord.getId();
					try {
						new ServerRequestThread("/getOrderInfo.html","&orderid="+queryOrderId+"&carregno="+
								URLEncoder.encode(orderRecord.getCarregno().toString(), "utf-8"),1037).start();
					}catch (UnsupportedEncodingException e){}
				}else {
					regNoInput.setText(bundle.getString("carregno").toString().trim());
					regNoCorrectInput.setText(bundle.getString("carregno").toString().trim());

					try {
						new ServerRequestThread("/getOrderInfo.html","&carregno="+
								URLEncoder.encode(bundle.getString("carregno").toString().trim(), "utf-8"),1037).start();
					}catch (UnsupportedEncodingException e){}
				}
				break;
			// Both returns only repaint the matching list; any changes are expected to be in the
			// static lists that the adapter reads.
			case 1043:
				receptionUserAdapter.notifyDataSetChanged();
				break;
			case 1053:
				serviceAdapter.notifyDataSetChanged();
				break;
			// The brand screen returns the car as "Crmcar". Brand, series and price type are
			// copied into carRecord and the fields, and the price spinner follows the new type.
			// Any failure, including a missing extra, is swallowed and leaves the previous values.
			case 1071:
				try {
					crmCar = (crm_car) data.getSerializableExtra("Crmcar");

					carRecord.setBrandid(crmCar.getBrandid());
					carRecord.setBrandname(crmCar.getBrandname());
					carRecord.setSeriesid(crmCar.getSeriesid());
					carRecord.setSeriesname(crmCar.getSeriesname());

					carRecord.setCarpricetype(crmCar.getPricetype());

					brandNameInput.setText(ServiceUtils.trimOrEmpty(crmCar.getBrandname()));
					seriesNameInput.setText(ServiceUtils.trimOrEmpty(crmCar.getSeriesname()));

					if (ServiceUtils.trimOrEmpty(carRecord.getCarpricetype().trim()).length()>0)
						carPriceSpinner.setSelection(Integer.valueOf(carRecord.getCarpricetype()));
				}catch (Exception e){}

				break;
			// A blank returned path leaves the previous signature untouched. Otherwise a new
			// timestamped PNG is created in DCIM and filled with the decoded image.
			case 1077://签名档
					String sign_img_path=ServiceUtils.trimOrEmpty(data.getExtras().getString("sign_img_path").toString().trim());
					if (ServiceUtils.trimOrEmpty(sign_img_path).length()==0)
						return;

					// The timestamp field is shared with the camera branch, so signing replaces
					// the value the last photo used; the files already created keep their names.
					imageTimestamp=new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
					File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

					try {
						signFile = new File(dir, imageTimestamp + "_s.png");
						if (signFile.exists())
							signFile.delete();
						signFile.createNewFile();
					} catch (IOException e) {
						DebugLog.log("signImage create Err.");
					}

					// The signature is decoded through ServiceUtils.decodeSampledFile with 100 and
					// 50 and written losslessly as PNG at quality 100. If decoding returns null,
					// signFile stays empty but still exists, so the submit methods will attach it.
					Bitmap bitmap = ServiceUtils.decodeSampledFile(sign_img_path, 100, 50);
					if (bitmap != null) {
						FileOutputStream fos1 = null;
						try {
							fos1 = new FileOutputStream(signFile);
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos1);
							// 把Bitmap对象解析成流
						} catch (FileNotFoundException e) {
							DebugLog.log("signmap create Err.");
						} finally {
							try {
								if (fos1 != null)
									fos1.close();
							} catch (IOException e) {
							}
						}
					}

					// Marks the signature as captured but not yet sent; the next submit attaches
					// signFile, and fillCarRecord only restores the signed label from server data.
					signButton.setText("未提交");
					signButton.setTextColor(getResources().getColor(R.color.btn_focused));
				break;
		}
	}

	/**
	 * Runs one request off the UI thread and always posts a message to handler with what set to
	 * the request id. handleResponse receives the reply text or, when the call yields null, the
	 * text "null".
	 */
	public class ServerRequestThread extends Thread {
		public String params;
		public String path;
		public Integer what;
		public Map<String, String> fileParams;
		public Map<String, String> formParams;

		public ServerRequestThread(String path, String params, Integer what) {
			this.params = params;
			this.path = path;
			this.what = what;
		}

		/**
		 * Multipart form; fileParams may map a key to null when there is no file to attach.
		 */
		public ServerRequestThread(String path, Map<String, String> fileParams, Map<String, String> formParams, Integer what, Boolean unused) {
			this.fileParams = fileParams;
			this.formParams = formParams;
			this.path = path;
			this.what = what;
		}

		@Override
		public void run() {
			// obtainMessage draws from the handler's message pool; the message is sent even when
			// no reply object was produced.
			Message message = handler.obtainMessage();
			message.what = what;
			int msgId = what;
			// The three multipart ids build their own endpoint from ApiClient.storeCode, and the
			// two save ids also add ApiClient.signKey. For these ids the path is only written to
			// the log.
			if (msgId == 1010) {
				DebugLog.log("MSG_IMAGE_UPLOAD url=[" + path + "]");
				String url = "http://app.example:82/api/" + ApiClient.storeCode + "/CameraReceive.html";
				message.obj = ApiClient.postMultipart(url, formParams, fileParams);
			} else if (msgId == 1040) {
				DebugLog.log("MSG_SAVE_ORDER_INFO url=[" + path + "]");
				String url = "http://app.example:82/api/" + ApiClient.storeCode + "/saveOrderInfo.html?sign=" + ApiClient.signKey;
				message.obj = ApiClient.postMultipart(url, formParams, fileParams);
			} else if (msgId == 1105) {
				DebugLog.log("MSG_RETURNREPAIR_ORDER_INFO url=[" + path + "]");
				String url = "http://app.example:82/api/" + ApiClient.storeCode + "/SaveBackRepair.html?sign=" + ApiClient.signKey;
				message.obj = ApiClient.postMultipart(url, formParams, fileParams);
			} else {
				// Every other id goes through ApiClient.sendRequest with the path and query text;
				// a malformed URL leaves obj null.
				try {
					message.obj = ApiClient.sendRequest(path, params, "", what);
				} catch (MalformedURLException e) {
				}
			}
			// The trailing super.run() does nothing more, because this thread was started without
			// a Runnable.
			handler.sendMessage(message);
			super.run();
		}
	}

	/**
	 * Shows productITEMS with a fresh row per call, ignoring convertView. Prices, quantities and
	 * discounts are displayed only, since no edit listeners are attached.
	 */
	public class ProductItemAdapter extends BaseAdapter {

		/**
		 * Besides returning the row count, this rewrites the product tab label with that count
		 * whenever the list asks for it.
		 */
		@Override
		public int getCount() {
			productItemTab.setText("配件明细("+jdServiceRecordItem.productITEMS.size()+")");
			return jdServiceRecordItem.productITEMS.size();
		}

		/**
		 * Returns the position itself rather than the product; callers read
		 * jdServiceRecordItem.productITEMS directly.
		 */
		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// Inflating from the application context instead of the activity means the layout does
			// not get the activity's theme.
			View myView = LayoutInflater.from(hisOrderActivity.this.
					getApplicationContext()).inflate(R.layout.jd_product_item_adapter, null);

			TextView noText=(TextView)myView.findViewById(R.id.no);

			TextView ptidText=(TextView)myView.findViewById(R.id.ptid);
			TextView nameText=(TextView)myView.findViewById(R.id.name);
			TextView stockText=(TextView)myView.findViewById(R.id.stock);
			TextView receptionNameText=(TextView)myView.findViewById(R.id.receptionname);
			TextView unitText=(TextView)myView.findViewById(R.id.unit);
			CheckBox isGiftCheckBox=(CheckBox)myView.findViewById(R.id.isgift);

			EditText salepriceText=(EditText)myView.findViewById(R.id.saleprice);
			EditText quantityText=(EditText)myView.findViewById(R.id.quantity);
			EditText itemDisamtText=(EditText)myView.findViewById(R.id.itemDisamt);
			TextView sttsrvamtText=(TextView)myView.findViewById(R.id.sttsrvamt);
			ImageView delItem=(ImageView)myView.findViewById(R.id.del);
			ImageView add=(ImageView)myView.findViewById(R.id.add);
			ImageView reduce=(ImageView)myView.findViewById(R.id.reduce);

			// Rows alternate between two background colors by position parity.
			if (position % 2 == 0) {
				myView.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else {
				myView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}

			itemDisamtText.setVisibility(View.VISIBLE);
			stockText.setVisibility(View.GONE);
			receptionNameText.setVisibility(View.VISIBLE);
			isGiftCheckBox.setClickable(false);

			noText.setText(String.valueOf(position+1));
			ptidText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getObkid()));

			String productName="["+ ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getServicename()) +"]-"+
					ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getName());
			// Package products get a "[套餐]-" prefix in front of "[service name]-product name" when
			// ServiceUtils.isTrueFlag accepts the package item id.
			if (ServiceUtils.isTrueFlag(jdServiceRecordItem.productITEMS.get(position).getPackageitemid())){
				productName="[套餐]-"+productName;
			}
			// A red " DOT:" factory-date suffix is appended only when pfid is "50", ptid is not
			// "5014" and a factory date is present; other rows show the plain name.
			if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getPfid()).equals("50")
					&& !ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getPtid()).equals("5014")
					&& ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getFactorydate()).length()>0){
				String sappend=" DOT:"+ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getFactorydate());
				SpannableString colorfulPara = new SpannableString(sappend);
				colorfulPara.setSpan(new ForegroundColorSpan(Color.RED), 0, sappend.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

				nameText.setText(productName);
				nameText.append(colorfulPara);
			}else{
				nameText.setText(productName);
			}
			isGiftCheckBox.setChecked(jdServiceRecordItem.productITEMS.get(position).getIsgift().equals("1"));

			DebugLog.log("xxxxxxxxxxxxxxxx="+ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getReceptionname()));
			receptionNameText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getReceptionname()));


			salepriceText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getSaleprice()));
			unitText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getUnit()));
			// The line amount is the shown sale price times the quantity, rounded to two places.
			// For example, 12.5 times 4 shows 50.0. It is computed here and not stored back into
			// the product.
			Double sttsrvamt=ServiceUtils.parseRoundedDouble(salepriceText.getText().toString())*jdServiceRecordItem.productITEMS.get(position).getQuantity();
			sttsrvamtText.setText(String.valueOf(ServiceUtils.roundToTwoDecimals(sttsrvamt)));
			quantityText.setText(String.valueOf(jdServiceRecordItem.productITEMS.get(position).getQuantity()));
			itemDisamtText.setText(ServiceUtils.roundToTwoDecimals(jdServiceRecordItem.productITEMS.get(position).getDisamt()).toString());
			
			return myView;
		}

	}

	/**
	 * Shows serviceITEMS with a fresh row per call. Each row's listeners close over the row
	 * position and write the in-repair, out-repair and return-repair flags straight into the
	 * static list, which submitOrderInfo and submitReturnRepair later read.
	 */
	public class ServiceItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			serviceItemTab.setText("销售明细("+jdServiceRecordItem.serviceITEMS.size()+")");
			return jdServiceRecordItem.serviceITEMS.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			View myView = LayoutInflater.from(hisOrderActivity.this.
					getApplicationContext()).inflate(R.layout.jd_service_item_adapter, null);

			TextView noText=(TextView)myView.findViewById(R.id.no);
			TextView serviceText=(TextView)myView.findViewById(R.id.service);
			TextView subserviceText=(TextView)myView.findViewById(R.id.subservice);
			TextView statusText=(TextView)myView.findViewById(R.id.status);
			TextView storeNameText=(TextView)myView.findViewById(R.id.storename);
			EditText salepriceText=(EditText)myView.findViewById(R.id.saleprice);
			EditText quantityText=(EditText)myView.findViewById(R.id.itemQty);
			EditText disamtText=(EditText)myView.findViewById(R.id.itemDisamt);
			TextView tvSalepriceText=(TextView)myView.findViewById(R.id.tvsaleprice);

			TextView goodsamtText=(TextView)myView.findViewById(R.id.goodsamt);
			CheckBox repairCheckBox=(CheckBox)myView.findViewById(R.id.inrepair);
			CheckBox outCheckBox=(CheckBox)myView.findViewById(R.id.outrepair);
			CheckBox isgiftCheckBox=(CheckBox)myView.findViewById(R.id.isgift);

			Button btnUnitConfig=(Button)myView.findViewById(R.id.btnUnitConfig);
			Button btnRepairUser=(Button)myView.findViewById(R.id.btnRepairUser);
			Button btnProduct=(Button)myView.findViewById(R.id.btnProduct);
			Button btnDynProduct=(Button)myView.findViewById(R.id.dynProduct);
			Button btnParts=(Button)myView.findViewById(R.id.btnParts);
			Button btnParts_inactive=(Button)myView.findViewById(R.id.btnParts_inactive);
			Button btnCompleteConfig=(Button)myView.findViewById(R.id.btnCompleteConfig);
			Button btnDel=(Button)myView.findViewById(R.id.del);
			CheckBox cbReturnRepair=(CheckBox)myView.findViewById(R.id.cbReturnRepair);

			// Product, parts and delete buttons start hidden on every row; the code below only
			// hides them further, never shows them.
			noText.setVisibility(View.GONE);
			btnProduct.setVisibility(View.GONE);
			btnParts.setVisibility(View.GONE);
			btnParts_inactive.setVisibility(View.GONE);
			btnDel.setVisibility(View.GONE);
			// In the mode where ApiClient.getIsNoSg() returns "1", the repair-staff button
			// replaces the in-repair checkbox, as in onCreate.
			if (ApiClient.getIsNoSg().equals("1")) {
				btnRepairUser.setVisibility(View.VISIBLE);
				repairCheckBox.setVisibility(View.GONE);
			}else {
				repairCheckBox.setVisibility(View.VISIBLE);
			}
			
			if (position % 2 == 0) {
				myView.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else {
				myView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}

			// Service type "6" rows get a non-focusable price editor, although the editor is
			// hidden below for every row.
			if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getServicetypeid()).equals("6")){
				salepriceText.setFocusable(false);
				salepriceText.setFocusableInTouchMode(false);
			}

			// In-repair and out-repair are exclusive: ticking one sets inrepair to "1", or "2" for
			// out-repair, and unticks the other, and unticking sets "0".
			repairCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (repairCheckBox.isChecked())
						jdServiceRecordItem.serviceITEMS.get(position).setInrepair("1");
					else
						jdServiceRecordItem.serviceITEMS.get(position).setInrepair("0");

					outCheckBox.setChecked(false);
				}
			});
			outCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (outCheckBox.isChecked()) {
						jdServiceRecordItem.serviceITEMS.get(position).setInrepair("2");
						// the outsourced row's store and price
						Intent i = new Intent(hisOrderActivity.this, ConfigOutrepairUnitActivity.class);
						i.putExtra("ServiceRecord", jdServiceRecordItem.serviceITEMS.get(position));
						i.putExtra("position", position);
						startActivityForResult(i, 1053);
					} else
						jdServiceRecordItem.serviceITEMS.get(position).setInrepair("0");

					repairCheckBox.setChecked(false);
				}
			});

			// Toggles the per-row return-repair flag that decides which submit path the complete
			// link takes.
			cbReturnRepair.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (cbReturnRepair.isChecked())
						jdServiceRecordItem.serviceITEMS.get(position).setIsReturnRepair("1");
					else
						jdServiceRecordItem.serviceITEMS.get(position).setIsReturnRepair("0");
				}
			});


			// The repair store may only be changed while the status is "0", "1" or empty; other
			// statuses show a notice instead. The shared two-second window applies, and the result
			// returns as 1053.
			btnUnitConfig.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (jdServiceRecordItem.serviceITEMS.get(position).getStatus().equals("0") ||
							jdServiceRecordItem.serviceITEMS.get(position).getStatus().equals("1") ||
							jdServiceRecordItem.serviceITEMS.get(position).getStatus().equals("")) {
						if (System.currentTimeMillis() - lastClickTime > 2000) {
							lastClickTime = System.currentTimeMillis();

							Intent i = new Intent(hisOrderActivity.this, configOrderUnitActivity.class);
							Bundle bundle = new Bundle();     //创建Bundle对象
							bundle.putSerializable("ServiceRecord", jdServiceRecordItem.serviceITEMS.get(position));
							bundle.putInt("position",position);

							i.putExtras(bundle);
							startActivityForResult(i,1053);
						}
					}else
						ServiceUtils.showNoticeToast(hisOrderActivity.this,"当前项目状态不允许更改施工门店.");
				}
			});

			// Opens the meal product screen with a stub product carrying only this service's meal
			// id and doLoadRecord false; its 1099 result is not handled by onActivityResult.
			btnDynProduct.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (System.currentTimeMillis() - lastClickTime > 2000) {
						lastClickTime = System.currentTimeMillis();

						Intent i = new Intent(hisOrderActivity.this, DynProductConfigActivity.class);
						Bundle bundle = new Bundle();     //创建Bundle对象
						jdServiceProduct jdServiceProduct=new jdServiceProduct();
						jdServiceProduct.setMealid(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getMealid()));
						bundle.putSerializable("productRecord", jdServiceProduct);
						bundle.putBoolean("doLoadRecord",false);
						i.putExtras(bundle);

						startActivityForResult(i,1099);
					}
				}
			});

			isgiftCheckBox.setClickable(false);

			serviceText.setText(jdServiceRecordItem.serviceITEMS.get(position).getServicetypename());

			subserviceText.setText("["+ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getServiceid())+"]"+
					jdServiceRecordItem.serviceITEMS.get(position).getServicename());

			// Rows not marked in-repair ("1") show "未入场"; in-repair rows show the status text from
			// ServiceUtils.describeRepairStatus.
			String oText;
			if (!jdServiceRecordItem.serviceITEMS.get(position).getInrepair().equals("1")) {
				oText = "未入场";
			}else{
				oText=ServiceUtils.describeRepairStatus(jdServiceRecordItem.serviceITEMS.get(position).getStatus());
			}

			statusText.setText(oText);
			storeNameText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getStorename()));

			salepriceText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getSaleprice()));
			tvSalepriceText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getSaleprice()));

			goodsamtText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getGoodsamt()));
			quantityText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getQuantity().toString()));
			disamtText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getDisamt().toString()));

			salepriceText.setVisibility(View.GONE);
			tvSalepriceText.setVisibility(View.VISIBLE);

			// The checkboxes are set from inrepair after their listeners are attached; setChecked
			// does not fire click listeners, so drawing the row does not change the data.
			if (jdServiceRecordItem.serviceITEMS.get(position).getInrepair().equals("1")) {
				repairCheckBox.setChecked(true);
				outCheckBox.setChecked(false);
			} else {
				if (jdServiceRecordItem.serviceITEMS.get(position).getInrepair().equals("2"))
					outCheckBox.setChecked(true);
				else
					outCheckBox.setChecked(false);
				repairCheckBox.setChecked(false);
			}

			// Parts are clickable only for appscene "2", but the parts button is hidden on every
			// row.
			if (jdServiceRecordItem.serviceITEMS.get(position).getAppscene().equals("2")){
				btnParts.setClickable(true);
			}else
				btnParts.setClickable(false);

			if (jdServiceRecordItem.serviceITEMS.get(position).getIsgift().equals("1")) {
				isgiftCheckBox.setChecked(true);
			} else {
				isgiftCheckBox.setChecked(false);
			}

			//套餐信息
			if (jdServiceRecordItem.serviceITEMS.get(position).getMealid().length()>1){
				btnDynProduct.setVisibility(View.VISIBLE);
			}else{
				btnDynProduct.setVisibility(View.GONE);
			}

			// Rows with status "4" or out-repair ("2") are locked: every action button is hidden
			// and both repair checkboxes stop responding. Only the return-repair choice or the
			// complete-config button is shown.
			btnProduct.setClickable(false);
			btnDel.setClickable(false);
			if (jdServiceRecordItem.serviceITEMS.get(position).getStatus().equals("4") || ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getInrepair()).equals("2")) {
				btnDel.setVisibility(View.GONE);
				btnProduct.setVisibility(View.GONE);
				btnParts.setVisibility(View.GONE);
				btnUnitConfig.setVisibility(View.GONE);
				btnParts_inactive.setVisibility(View.GONE);

				repairCheckBox.setClickable(false);
				outCheckBox.setClickable(false);

				// return repair is only offered within one year of the item's creation
				if (!ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getIsbackrepair()).equals("1") &&
						(ServiceUtils.parseDateTimeMillis(ApiClient.lastUpdateTime,false)
								- ServiceUtils.parseDateMillis(jdServiceRecordItem.serviceITEMS.get(position).getCreatetime())
								< 365 * 24 * 60 * 60 * 1000L)) {
					// For example, an item created 200 days before ApiClient.lastUpdateTime and
					// not yet a return repair shows the checkbox; one created 400 days before, or
					// already flagged isbackrepair "1", shows the complete-config button instead.
					cbReturnRepair.setVisibility(View.VISIBLE);
					btnCompleteConfig.setVisibility(View.GONE);
				}else{
					cbReturnRepair.setVisibility(View.GONE);
					btnCompleteConfig.setVisibility(View.VISIBLE);
				}
			} else if (jdServiceRecordItem.serviceITEMS.get(position).getStatus().equals("2") || jdServiceRecordItem.serviceITEMS.get(position).getStatus().equals("3")) {
				btnDel.setClickable(false);
			}
			
			return myView;
		}

	}

	/**
	 * Lists the procedure staff held in xmRecordItem.userITEMS. No code in this class fills or
	 * clears that list, so its rows come from wherever it was last filled.
	 */
	public class XmUserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			repairUserTab.setText("施工人员("+ xmRecordItem.userITEMS.size()+")");
			return xmRecordItem.userITEMS.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			XmUserHolder xmUserHolder=null;

			// Reuses recycled rows through an XmUserHolder stored in the view's tag. Hiding sex
			// and mobile happens only when a row is first inflated, which is enough because the
			// holder is never used by another adapter.
			if (convertView == null) {
				xmUserHolder=new XmUserHolder();
				convertView = LayoutInflater.from(hisOrderActivity.this).inflate(R.layout.jd_user_item_adapter, null);

				xmUserHolder.numberText =(TextView)convertView.findViewById(R.id.no);
				xmUserHolder.itemNameText =(TextView)convertView.findViewById(R.id.itemname);
				xmUserHolder.orgNameText =(TextView)convertView.findViewById(R.id.orgname);
				xmUserHolder.empNoText =(TextView)convertView.findViewById(R.id.empno);
				xmUserHolder.empNameText =(TextView)convertView.findViewById(R.id.empname);
				xmUserHolder.sexText =(TextView)convertView.findViewById(R.id.sex);
				xmUserHolder.mobileText =(TextView)convertView.findViewById(R.id.mobile);
				xmUserHolder.deleteImage=(ImageView)convertView.findViewById(R.id.del);
				xmUserHolder.sexText.setVisibility(View.GONE);
				xmUserHolder.mobileText.setVisibility(View.GONE);
				xmUserHolder.itemNameText.setVisibility(View.VISIBLE);
				convertView.setTag(xmUserHolder);
			}else{
				xmUserHolder=(XmUserHolder)convertView.getTag();
			}

			if (position % 2 == 0) {
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}

			xmUserHolder.numberText.setText(String.valueOf(position+1));

			xmUserHolder.orgNameText.setText(ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS.get(position).getOrgname()));
			xmUserHolder.itemNameText.setText(ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS.get(position).getProcedurename()));

			xmUserHolder.empNoText.setText(ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS.get(position).getEmpno()));
			xmUserHolder.empNameText.setText(ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS.get(position).getRealname()));
			
			return convertView;
		}

	}

	/**
	 * Caches the row's child views so getView avoids repeated findViewById calls; deleteImage is
	 * looked up but not used by XmUserAdapter.
	 */
	public static class XmUserHolder {
		public TextView numberText;
		public TextView orgNameText;
		public TextView itemNameText;
		public TextView empNoText;
		public TextView empNameText;
		public TextView sexText;
		public TextView mobileText;
		public ImageView deleteImage;
	}

	/**
	 * Lists the reception staff in jdServiceRecordItem.userITEMS, reusing rows through
	 * JdUserHolder; its getCount also refreshes the reception tab label with the count.
	 */
	public class ReceptionUserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			userItemTab.setText("接待人员("+jdServiceRecordItem.userITEMS.size()+")");
			return jdServiceRecordItem.userITEMS.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			JdUserHolder jdUserHolder=null;

			if (convertView == null) {
				jdUserHolder=new JdUserHolder();
				convertView = LayoutInflater.from(hisOrderActivity.this).inflate(R.layout.jd_user_item_adapter, null);

				jdUserHolder.numberText =(TextView)convertView.findViewById(R.id.no);
				jdUserHolder.orgNameText =(TextView)convertView.findViewById(R.id.orgname);
				jdUserHolder.empNoText =(TextView)convertView.findViewById(R.id.empno);
				jdUserHolder.empNameText =(TextView)convertView.findViewById(R.id.empname);
				jdUserHolder.sexText =(TextView)convertView.findViewById(R.id.sex);
				jdUserHolder.mobileText =(TextView)convertView.findViewById(R.id.mobile);
				jdUserHolder.deleteImage=(ImageView)convertView.findViewById(R.id.del);
				convertView.setTag(jdUserHolder);
			}else{
				jdUserHolder=(JdUserHolder)convertView.getTag();
			}

			if (position % 2 == 0) {
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}

			jdUserHolder.numberText.setText(String.valueOf(position+1));

			jdUserHolder.orgNameText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.userITEMS.get(position).getOrgname()));
			jdUserHolder.empNoText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.userITEMS.get(position).getEmpno()));
			jdUserHolder.empNameText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.userITEMS.get(position).getEmpname()));
			// The sex column is always blanked, even though the staff row carries a sex value.
			jdUserHolder.sexText.setText("");
			jdUserHolder.mobileText.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.userITEMS.get(position).getMobile()));

			return convertView;
		}

	}

	/**
	 * View cache for reception staff rows, kept in each recycled row's tag by
	 * ReceptionUserAdapter.
	 */
	public static class JdUserHolder {
		public TextView numberText;
		public TextView orgNameText;
		public TextView empNoText;
		public TextView empNameText;
		public TextView sexText;
		public TextView mobileText;
		public ImageView deleteImage;
	}

}
