/*
 * Shows and edits one vehicle's customer record: car details, insurance, owner and customer data,
 * and up to six document photos. onCreate reads the CarRecord extra, binds the views and starts a
 * background RequestTask for the car info. Each RequestTask posts its reply, tagged with its
 * request code, to the handler, which passes it to parseResponse on the main thread. Code 1057
 * fills the form and requests series (1060); the series reply requests models (1061), so brand,
 * series and models load in that order. Spinner data lives in static AddressRecordItem lists that
 * the adapters read directly. postCarInfo builds a JSON string by hand, attaches captured photos
 * and posts them as 1058, and a success reply closes the screen.
 */
package com.zy.Smartstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.adapter.JSONHelper;
import com.zy.common.ApplicationController;
import com.zy.record.AddressRecordItem;
import com.zy.record.BrandData;
import com.zy.record.CarRecord;
import com.zy.record.ModelsData;
import com.zy.record.SeriesData;
import com.zy.record.crm_car;
import com.zy.record.crm_customer;

import java.io.File;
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

import unnamed.ApiClient;
import unnamed.DatePickerHelper;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

/**
 * Request codes route every asynchronous result. Camera captures use odd codes 1 to 11, and each
 * crop uses the next even code. The brand picker returns as 1071. The network requests are 1057
 * (load car), 1058 (save), 1060 (series) and 1061 (models); RequestTask puts the code in
 * Message.what and parseResponse switches on it.
 */
public class display_kq_detail_activity extends Activity{

	/**
	 * Opened in onCreate under PREFS_NAME in private mode and handed to
	 * ServiceUtils.restoreSession before any request is sent.
	 */
	public SharedPreferences prefs;
	public final String PREFS_NAME = "settings";
	
	public TextView	closeView;
	/**
	 * Each of the four tabs pairs with the layout of the same kind. The touch listener colours the
	 * chosen tab blue and the rest black, and shows only the chosen tab's layout.
	 */
	public TextView 	carInfoTab, carExtTab, customerTab, licenseTab;
	public LinearLayout carInfoLayout, carExtLayout, customerLayout, licenseLayout;
	/**
	 * Six photo slots, each made of a NetworkImageView for an image stored on the server, an
	 * ImageView for the placeholder or a freshly cropped photo, and a camera icon. Slots 1 to 6
	 * map to driverImgPaths indexes 0, 2, 4, 1, 3 and 5, and the same mapping decides the imgpath
	 * flags in postCarInfo.
	 */
	public NetworkImageView	networkImage1,networkImage2, networkImage3, networkImage4, networkImage5, networkImage6;
	public ImageView           photoView1, photoView2, photoView3, photoView4, photoView5, photoView6, cameraBtn1, cameraBtn2, cameraBtn3, cameraBtn4, cameraBtn5, cameraBtn6;
	public Button				saveCarButton, saveExtButton, saveCustomerButton;

	/**
	 * Passed in as the CarRecord intent extra. Only its plate number is used, plus its brand id
	 * and name once the brand picker has returned.
	 */
	public CarRecord carRecord;
	/**
	 * Both stay null until the 1057 reply is parsed. fillFormFields, postCarInfo and the series
	 * and models branches read them, so all of these depend on that reply having arrived. A record
	 * without customers gets an empty crm_customer.
	 */
	public crm_car crmCar;
	public crm_customer crmCustomer;
	/**
	 * Scratch holders reused by loadBrandList, loadSeriesList and loadModelList. Each parsed entry
	 * is also appended to the matching shared AddressRecordItem list, which is what the adapters
	 * actually show.
	 */
	public BrandData brandData;
	public SeriesData seriesData;
	public ModelsData modelsData;

	// car info
	public EditText regNo, engineNo, frameNo, regDate, buyTime, factoryDate, issueDate, jiatuStoreName, carMile, lastServiceItem, lastServiceUser, 
					 totalExpense, totalPoints, availablePoints, conditionDescription, lastServiceTime; 
	// insurance info
	public EditText compulsoryInsuranceNo, compulsoryInsuranceCom, compulsoryInsuranceAmt, commercialInsuranceNo, commercialInsuranceCom, commercialInsuranceAmt,
					 insuranceMaturity, insuranceUser, insuranceUserSex, insuranceStoreCode, insuranceStoreName, insuranceBiller, carBrandName;
	// customer info
	public EditText customerStoreId, customerName, customerAddress, customerMobile, customerTelephone, customerEmail, customerZipcode, customerIdNumber,
					 customerCompany, customerJobs, latestCarId, customerOthers, customerRemarks, customerBirthday, 
					 dateInitialLicensing, effectiveStartDate;  

	/**
	 * fillFormFields only ever checks these boxes: isJiatuBox when isjiatu is exactly 1 after
	 * trimming, and driverLicenceBox when any driver image path is stored.
	 */
	public CheckBox isntsOwnerBox, isJiatuBox, driverLicenceBox;
	// spinner
	public Spinner sexSpinner, marriageSpinner, industrySpinner, incomeSpinner, educationSpinner, fordrivingSpinner, conditionRatingSpinner;
	/**
	 * These six are backed by the custom adapters below, which read shared AddressRecordItem
	 * lists. Spinner position equals list index, and readSpinnerSelections and the listeners rely
	 * on that.
	 */
	public Spinner provinceSpinner, citySpinner, countySpinner, brandSpinner, seriesSpinner, modelsSpinner;

	// spinner adapters
	public ArrayAdapter<String> sexAdapter, marriageAdapter, industryAdapter, incomeAdapter, educationAdapter, fordrivingAdapter, conditionRatingAdapter;
	/**
	 * Built in setupAdapters, which fillFormFields runs on each 1057 reply. filterCities,
	 * filterCounties and restoreAddressSelection call notifyDataSetChanged on them, so none of
	 * those may run before the first car info reply.
	 */
	public ProvinceAdapter provinceAdapter;
	public CityAdapter cityAdapter;
	public CountyAdapter countyAdapter;
	public BrandAdapter brandAdapter;
	public SeriesAdapter seriesAdapter;
	public ModelsAdapter modelsAdapter;

	// photo image
	public Uri  photoUri1, photoUri2, photoUri3, photoUri4, photoUri5, photoUri6;
	/**
	 * Set when the camera is launched for a slot and kept afterwards. postCarInfo uploads a slot's
	 * file only when it is non-null and the file exists on disk.
	 */
	public File photoFile1, photoFile2, photoFile3, photoFile4, photoFile5, photoFile6;
	public String photoName1, photoName2, photoName3, photoName4, photoName5, photoName6;

	/**
	 * Reassigned by every bindSpinner call, so after setupAdapters it wraps the last option array
	 * that was bound.
	 */
	public List<String> spinnerItems = new ArrayList<String>();
	/**
	 * Created by initDatePicker in onCreate and seeded with today's date. The click listener hands
	 * it the EditText that receives the picked date.
	 */
	public DatePickerHelper datePicker;
	
	/**
	 * brandMatched is set by selectSpinnerItem when the car's stored brand id is found in the
	 * brand list.
	 */
	public Boolean brandMatched = false;
	public Boolean seriesReload = false;
	/**
	 * Set once the brand picker returns a brand found in the list. While it is true, a later 1057
	 * reply uses the first listed brand id for its series request, not the car's stored brand id.
	 */
	public Boolean seriesLoadPending= false;
	public Boolean modelsReload = false;
	public Boolean modelsLoadPending = false;

	/**
	 * Index 0 of each option array is the placeholder entry. readSpinnerSelections reads only
	 * positions above 0, and selectSpinnerItem searches these arrays by exact text, so the order
	 * here is the order of the spinner rows.
	 */
	public final String[] sexOptions = { "请选择", "男", "女" };
	/**
	 * Backs the marriage spinner; the chosen text itself, not a code, is sent as marriage.
	 */
	public final String[] yesNoOptions = { "请选择", "是", "否" };
	public final String[] industryOptions = { "请选择", "制造业", "房地产", "教育行业", "金融业", "住宿和餐饮业", "文体行业", "采矿业", "批发零售行业",
											   "信息技术", "交通运输业", "建筑业", "公共管理及社会保障组织", "水电煤气行业", "卫生和社会工作", "农、林、牧、渔业",
											   "科研行业" };
	public final String[] incomeOptions = { "请选择", "10000以上", "3000~5000", "5000~10000" };
	public final String[] educationOptions = { "请选择", "大学本科", "高中及以下", "中专", "大专", "研究生以上" };
	/**
	 * The chosen licence class text is sent unchanged as fordriving, for example C1 at position 1.
	 */
	public final String[] fordrivingOptions = { "请选择", "C1", "C2", "C3", "B2", "B1", "A1", "A2", "A3" };
	public final String[] conditionRatingOptions = { "请选择", "A", "B", "C", "D", "E" };
	/**
	 * Seven entries start empty and loadDriverImages fills them from the semicolon-separated
	 * stored path. Only indexes 0 to 5 are tied to photo slots.
	 */
	public String[] driverImgPaths = {"","","","","","",""};
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// spinner args
	public String provinceCode = "0", cityCode = "0", countyCode = "0", sex = "0", fordriving = "", income = "",
				   industry = "", education = "", marriage = "", conditionRating = "",
				   brandId = "", brandName = "", seriesId = "", seriesName = "", modelsId = "", modelsName = "";

	//////////////////////////////////////////////////////////////////////////////////////////
	public OnTouchListener touchListener = new OnTouchListener() {
		// Every touch on the tabs, the close label and the photo views lands here, switched on
		// view id. The MotionEvent action is not checked, so each event of a gesture that reaches
		// this listener runs the branch for that view.
		public boolean onTouch(View v, MotionEvent motionEvent) {
			Intent intent = null;
			Bundle bundle; 

			switch (v.getId()) {
			case R.id.imageView1:
			case R.id.camera1:
				// The file name is the current time as a four-digit year followed by two digits
				// each for month, day, hour, minute and second. That makes fourteen digits plus
				// .jpg in the public DCIM directory, so two captures in the same second reuse one
				// name.
				SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");  
				Date date = new Date(System.currentTimeMillis());
				photoName1 = timeStampFormat.format(date);
				File videoPath1=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);  	  
				photoFile1= new File(videoPath1, photoName1 + ".jpg");  

				try     
				{  
					// Any file with that name is deleted and a new empty one is created for the
					// camera to write into. An IOException is only logged, and the camera still
					// starts.
					if(photoFile1.exists())  
					{  
						photoFile1.delete();  
					}  
					photoFile1.createNewFile();  
				}     
					catch (IOException e)     
				{           
					DebugLog.log("image save error.");  
				}  

				// The output key is the value MediaStore.EXTRA_OUTPUT stands for, so the camera
				// writes the full image to photoFile1. Request code 1 makes onActivityResult start
				// the crop for slot 1.
				photoUri1 = Uri.fromFile(photoFile1);				 
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				intent.putExtra("output", photoUri1); 
				intent.putExtra("orientation", "landscape");    
				startActivityForResult(intent,1); 

				break;

			// Slots 2 to 6 repeat slot 1 with their own name, file and Uri fields and request
			// codes 3, 5, 7, 9 and 11. onActivityResult crops each one and returns it under the
			// next even code.
			case R.id.imageView2:
			case R.id.camera2:
				SimpleDateFormat timeStampFormat2 = new SimpleDateFormat("yyyyMMddHHmmss");  
				Date date2 = new Date(System.currentTimeMillis());
				photoName2 = timeStampFormat2.format(date2);
				File videoPath2=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);  	  
				photoFile2= new File(videoPath2, photoName2 + ".jpg");  

				try     
				{  
					if(photoFile2.exists())  
					{  
						photoFile2.delete();  
					}  
					photoFile2.createNewFile();  
				}     
					catch (IOException e)     
				{           
					DebugLog.log("image save error.");  
				}  

				photoUri2 = Uri.fromFile(photoFile2);				 
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				intent.putExtra("output", photoUri2); 
				intent.putExtra("orientation", "landscape");    
				startActivityForResult(intent,3); 
				break;

			case R.id.imageView3:
			case R.id.camera3:
				SimpleDateFormat timeStampFormat3 = new SimpleDateFormat("yyyyMMddHHmmss");  
				Date date3 = new Date(System.currentTimeMillis());
				photoName3 = timeStampFormat3.format(date3);
				File videoPath3=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);  	  
				photoFile3= new File(videoPath3, photoName3 + ".jpg");  

				try     
				{  
					if(photoFile3.exists())  
					{  
						photoFile3.delete();  
					}  
					photoFile3.createNewFile();  
				}     
					catch (IOException e)     
				{           
					DebugLog.log("image save error.");  
				}  

				photoUri3 = Uri.fromFile(photoFile3);


				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				intent.putExtra("output", photoUri3); 
				intent.putExtra("orientation", "landscape");    
				startActivityForResult(intent,5);  					 
				break;

			case R.id.imageView4:
			case R.id.camera4:
				SimpleDateFormat timeStampFormat4 = new SimpleDateFormat("yyyyMMddHHmmss");  
				Date date4 = new Date(System.currentTimeMillis());
				photoName4 = timeStampFormat4.format(date4);
				File videoPath4=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);  	  
				photoFile4= new File(videoPath4, photoName4 + ".jpg");  

				try     
				{  
					if(photoFile4.exists())  
					{  
						photoFile4.delete();  
					}  
					photoFile4.createNewFile();  
				}     
					catch (IOException e)     
				{           
					DebugLog.log("image save error.");  
				}  

				photoUri4 = Uri.fromFile(photoFile4);				 
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				intent.putExtra("output", photoUri4); 
				intent.putExtra("orientation", "landscape");   
				startActivityForResult(intent,7); 					 
				break;

			case R.id.imageView5:
			case R.id.camera5:
				SimpleDateFormat timeStampFormat5 = new SimpleDateFormat("yyyyMMddHHmmss");  
				Date date5 = new Date(System.currentTimeMillis());
				photoName5 = timeStampFormat5.format(date5);
				File videoPath5=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);  	  
				photoFile5= new File(videoPath5, photoName5 + ".jpg");  

				try     
				{  
					if(photoFile5.exists())  
					{  
						photoFile5.delete();  
					}  
					photoFile5.createNewFile();  
				}     
					catch (IOException e)     
				{           
					DebugLog.log("image save error.");  
				}  

				photoUri5 = Uri.fromFile(photoFile5);				 
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				intent.putExtra("output", photoUri5); 
				intent.putExtra("orientation", "landscape");    
				startActivityForResult(intent,9); 					 
				break;

			case R.id.imageView6:
			case R.id.camera6:
				SimpleDateFormat timeStampFormat6 = new SimpleDateFormat("yyyyMMddHHmmss");  
				Date date6 = new Date(System.currentTimeMillis());
				photoName6 = timeStampFormat6.format(date6);
				File videoPath6=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);  	  
				photoFile6= new File(videoPath6, photoName6 + ".jpg");  

				try     
				{  
					if(photoFile6.exists())  
					{  
						photoFile6.delete();  
					}  
					photoFile6.createNewFile();  
				}     
					catch (IOException e)     
				{           
					DebugLog.log("image save error.");  
				}  

				photoUri6 = Uri.fromFile(photoFile6);				 
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				intent.putExtra("output", photoUri6); 
				intent.putExtra("orientation", "landscape");    
				startActivityForResult(intent,11); 					 
				break;
			// Each tab case colours its own tab blue and the other three black, and makes only the
			// matching layout visible. After any tab touch, exactly one of the four layouts shows.
			case R.id.carinfo:
				carInfoTab.setTextColor(getResources().getColor(R.color.blue));
				carExtTab.setTextColor(getResources().getColor(R.color.black));
				customerTab.setTextColor(getResources().getColor(R.color.black));
				licenseTab.setTextColor(getResources().getColor(R.color.black));
				
				licenseLayout.setVisibility(View.GONE);
				carInfoLayout.setVisibility(View.VISIBLE);
				carExtLayout.setVisibility(View.GONE);
				customerLayout.setVisibility(View.GONE);
				break;
			case R.id.carext_info:
				carInfoTab.setTextColor(getResources().getColor(R.color.black));
				carExtTab.setTextColor(getResources().getColor(R.color.blue));
				customerTab.setTextColor(getResources().getColor(R.color.black));
				licenseTab.setTextColor(getResources().getColor(R.color.black));
				
				licenseLayout.setVisibility(View.GONE);
				carInfoLayout.setVisibility(View.GONE);
				carExtLayout.setVisibility(View.VISIBLE);
				customerLayout.setVisibility(View.GONE);
				break;
			case R.id.customer_info:
				carInfoTab.setTextColor(getResources().getColor(R.color.black));
				carExtTab.setTextColor(getResources().getColor(R.color.black));
				customerTab.setTextColor(getResources().getColor(R.color.blue));
				licenseTab.setTextColor(getResources().getColor(R.color.black));
				
				licenseLayout.setVisibility(View.GONE);
				carInfoLayout.setVisibility(View.GONE);
				carExtLayout.setVisibility(View.GONE);
				customerLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.license_info:
				carInfoTab.setTextColor(getResources().getColor(R.color.black));
				carExtTab.setTextColor(getResources().getColor(R.color.black));
				customerTab.setTextColor(getResources().getColor(R.color.black));
				licenseTab.setTextColor(getResources().getColor(R.color.blue));
				
				licenseLayout.setVisibility(View.VISIBLE);
				carInfoLayout.setVisibility(View.GONE);
				carExtLayout.setVisibility(View.GONE);
				customerLayout.setVisibility(View.GONE);
				break;

			// Closes the screen without saving; edits and captured photos not yet posted are
			// dropped.
			case R.id.close:
				display_kq_detail_activity.this.finish();
				break;

			// A stored image opens full size in display_kq_img_info only when its path is
			// non-empty. The index read follows the slot mapping: slot 1 reads index 0, slot 2
			// index 2, slot 3 index 4, slot 4 index 1, slot 5 index 3 and slot 6 index 5.
			case R.id.networkImageView1:
				if (ServiceUtils.trimOrEmpty(driverImgPaths[0]).length() > 0) {
					intent = new Intent(display_kq_detail_activity.this, display_kq_img_info.class);
					bundle = new Bundle();
					bundle.putString("DriverImgPath", ServiceUtils.trimOrEmpty(driverImgPaths[0]));
					intent.putExtras(bundle);	
					startActivity(intent);
				}
				break;
			case R.id.networkImageView2:
				if (ServiceUtils.trimOrEmpty(driverImgPaths[2]).length() > 0) {
					intent = new Intent(display_kq_detail_activity.this, display_kq_img_info.class);
					bundle = new Bundle();
					bundle.putString("DriverImgPath", ServiceUtils.trimOrEmpty(driverImgPaths[2]));
					intent.putExtras(bundle);	
					startActivity(intent);
				}
				break;

			case R.id.networkImageView3:
				if (ServiceUtils.trimOrEmpty(driverImgPaths[4]).length() > 0) {
					intent = new Intent(display_kq_detail_activity.this, display_kq_img_info.class);
					bundle = new Bundle();
					bundle.putString("DriverImgPath", ServiceUtils.trimOrEmpty(driverImgPaths[4]));
					intent.putExtras(bundle);	
					startActivity(intent);
				}
				break;

			case R.id.networkImageView4:
				if (ServiceUtils.trimOrEmpty(driverImgPaths[1]).length() > 0) {
					intent = new Intent(display_kq_detail_activity.this, display_kq_img_info.class);
					bundle = new Bundle();
					bundle.putString("DriverImgPath", ServiceUtils.trimOrEmpty(driverImgPaths[1]));
					intent.putExtras(bundle);	
					startActivity(intent);
				}
				break;

			case R.id.networkImageView5:
				if (ServiceUtils.trimOrEmpty(driverImgPaths[3]).length() > 0) {
					intent = new Intent(display_kq_detail_activity.this, display_kq_img_info.class);
					bundle = new Bundle();
					bundle.putString("DriverImgPath", ServiceUtils.trimOrEmpty(driverImgPaths[3]));
					intent.putExtras(bundle);	
					startActivity(intent);
				}
				break;

			case R.id.networkImageView6:
				if (ServiceUtils.trimOrEmpty(driverImgPaths[5]).length() > 0) {
					intent = new Intent(display_kq_detail_activity.this, display_kq_img_info.class);
					bundle = new Bundle();
					bundle.putString("DriverImgPath", ServiceUtils.trimOrEmpty(driverImgPaths[5]));
					intent.putExtras(bundle);	
					startActivity(intent);
				}
				break;
			}

			// Returning false leaves the event unconsumed, so the view keeps its normal touch
			// handling after this listener runs.
			return false;
		}
	};


	public OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// All three save buttons call the same postCarInfo, so saving from any tab sends the
			// full form built from every tab's fields.
			switch (v.getId()) {
			case R.id.saveCarExt:
			case R.id.saveCustomer:
			case R.id.saveCrmCar: 
				postCarInfo();
				break;
			// Each date field opens the shared date picker, which writes the chosen date back into
			// the field passed in.
			case R.id.buytime:	
				//generate cal
				datePicker.showDatePicker(buyTime);
				break;	
			case R.id.birthday:	
				//generate cal
				datePicker.showDatePicker(customerBirthday);
				break;	
			case R.id.regdate:	
				//generate cal
				datePicker.showDatePicker(regDate);
				break;	
			case R.id.lastservicetime:	
				//generate cal
				datePicker.showDatePicker(lastServiceTime);
				break;	
			case R.id.factorydate:	
				//generate cal
				datePicker.showDatePicker(factoryDate);
				break;	
			case R.id.issuedate:	
				//generate cal
				datePicker.showDatePicker(issueDate);
				break;	
			case R.id.dateinitiallicensing:	
				//generate cal
				datePicker.showDatePicker(dateInitialLicensing);
				break;	
			case R.id.effectivestartdate:	
				//generate cal
				datePicker.showDatePicker(effectiveStartDate);
				break;	
			// The brand is chosen on a separate screen; fillFormFields hides brandSpinner and
			// shows this field instead. The result comes back under code 1071.
			case R.id.editBrandname:	
				//start query brand name activity
				Intent intent = new Intent(display_kq_detail_activity.this, queryBrandname.class);  
				display_kq_detail_activity.this.startActivityForResult(intent,1071); 
				break;	
			}
		}
	};


	/**
	 * Created during activity construction on the main thread, so messages sent from RequestTask
	 * threads are handled on the main thread, where parseResponse may touch views.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the request code. When a request failed, obj was never set and
			// String.valueOf yields the four letters null, which is not empty. parseResponse then
			// hides the overlay, and its JSON parse fails inside a catch.
			parseResponse(String.valueOf(msg.obj).trim(), msg.what);

			super.handleMessage(msg);
		}
	};	
	
	/*
	 * runs an http request and posts the result to the handler
	 * 
	 * */	
	public class RequestTask extends Thread {
		/**
		 * fileParams maps multipart field names to local file paths, and formParams holds plain
		 * form fields. Both are used only by the 1058 branch of run; url and query serve every
		 * other code.
		 */
		public Map<String, String> fileParams;
		public Map<String, String> formParams;
		public String url;
		public String query;
		public Integer requestCode;
		
		/**
		 * query is text appended to the request, such as &brandid= followed by an id.
		 * ApiClient.sendRequest receives url, query, an empty string and the request code.
		 */
		public RequestTask(String url, String query, Integer requestCode) {
			this.query = query;		
			this.url = url;
			this.requestCode = requestCode;
		}
		
		/**
		 * Used for the save request 1058, whose branch in run builds its own address and does not
		 * use url or query.
		 */
		public RequestTask(String url, Map<String, String> fileParams, Map<String, String> formParams, Integer requestCode,Boolean flag) {
			this.fileParams = fileParams;
			this.formParams = formParams;		
			this.url = url;
			this.requestCode = requestCode;
		}

		@Override
		public void run() {
			// The message is obtained before the request, so it is sent in every case. It carries
			// the result string, or no object at all if a MalformedURLException was caught; either
			// way parseResponse hides the loading overlay.
			Message message = handler.obtainMessage();
			message.what = requestCode;
			try {
				String result = "";
				// Request 1058 posts multipart to the saveCarInfo endpoint on the fixed server,
				// with ApiClient.storeCode in the path and ApiClient.signKey as the sign
				// parameter. Every other code goes through ApiClient.sendRequest.
				if (requestCode.intValue() != 1058) {
					result = ApiClient.sendRequest(url, query,"", requestCode);
				}
				else {
					DebugLog.log("MSG_SAVE_ORDER_INFO url=[" + url + "]");
					result = ApiClient.postMultipart("http://app.carservice.example:82/api/" + ApiClient.storeCode + "/saveCarInfo.html?sign=" + ApiClient.signKey, formParams, fileParams);
				}
				message.obj = result;
			} catch (MalformedURLException e) {
				DebugLog.log("请求服务项目信息异常.");
			}
			handler.sendMessage(message);
			// With no Runnable target, Thread.run does nothing, so this call has no effect on the
			// request.
			super.run();
		}

	}


	@Override
	public Resources getResources() {
		// Every getResources call in this activity, including the colour and drawable lookups,
		// goes through DisplayScaler with 1280 passed as given, so values come back already
		// scaled.
		return DisplayScaler.scaleResources(super.getResources(), 1280);
	}
	
	
	// save car info
	public final void postCarInfo() {
		// Sends the whole form as one multipart save request. The JSON text is assembled by
		// concatenation: crm car keys at the top level and, when inOrderHome is set, a customers
		// array holding one object. Dates and several stored car values go through
		// ServiceUtils.quoteOrNull rather than being wrapped in quotes here. The text travels as
		// the jsonbody form field, captured photos as files, and the reply is handled as 1058.
		// crmCar and crmCustomer must already be loaded.
		Map<String, String> fileParams = new HashMap<String, String>();
		Map<String, String> formParams = new HashMap<String, String>();
		// Must come first, because the brand, series, models, address and option values written
		// below are the fields it sets. A placeholder selection leaves the earlier value, so
		// provinceCode, for example, stays 0.
		readSpinnerSelections();
		
		// 1. object to json string
		String jsonBody = "";
		jsonBody += "{";
		// [start] crm_car info
		jsonBody += "\"id\":\"" + crmCar.getId() + "\"";
		// The id sent is crmCar's, tying the save to the record loaded by 1057; the plate number
		// is taken from the editable field.
		jsonBody += ",\"regno\":\"" + regNo.getText() + "\"";
		jsonBody += ",\"isntsown\":" + ServiceUtils.quoteOrNull(crmCar.getIsntsown().toString());
		jsonBody += ",\"isjiatu\":" + ServiceUtils.quoteOrNull(crmCar.getIsjiatu().toString());
		jsonBody += ",\"carimgpath\":" + ServiceUtils.quoteOrNull(crmCar.getCarimgpath().toString());
		
		jsonBody += ",\"driverimgpath\":" + ServiceUtils.quoteOrNull(crmCar.getDriverimgpath().toString());
		jsonBody += ",\"latestcustomerid\":" + ServiceUtils.quoteOrNull(crmCar.getLatestcustomerid().toString());
		// Brand, series and models ids and names are the values readSpinnerSelections last read.
		// They are empty strings if no row above the placeholder was ever read.
		jsonBody += ",\"brandid\":\"" + brandId + "\"";
		
		jsonBody += ",\"brandname\":\"" + brandName + "\"";
		jsonBody += ",\"seriesid\":\"" + seriesId + "\"";
		jsonBody += ",\"seriesname\":\"" + seriesName + "\"";
		
		jsonBody += ",\"modelsid\":\"" + modelsId + "\"";
		jsonBody += ",\"modelsname\":\"" + modelsName + "\"";
		jsonBody += ",\"engineno\":\"" + engineNo.getText() + "\"";
		
		jsonBody += ",\"frameno\":\"" + frameNo.getText() + "\"";
		jsonBody += ",\"regdate\":" + ServiceUtils.quoteOrNull(regDate.getText().toString()); 
		jsonBody += ",\"buytime\":" + ServiceUtils.quoteOrNull(buyTime.getText().toString()); 
		
		jsonBody += ",\"factorydate\":" + ServiceUtils.quoteOrNull(factoryDate.getText().toString());
		jsonBody += ",\"issuedate\":" + ServiceUtils.quoteOrNull(issueDate.getText().toString()); 

		// Mileage, condition and customer data are sent only while inOrderHome is set. This matches
		// onCreate, which hides the customer and license tabs otherwise.
		if (ApiClient.inOrderHome) {
			jsonBody += ",\"carmile\":\"" + carMile.getText() + "\"";
			jsonBody += ",\"conditionrating\":\"" + conditionRating + "\"";
			jsonBody += ",\"lastservicetime\":" + ServiceUtils.quoteOrNull(lastServiceTime.getText().toString()); 
			
			jsonBody += ",\"lastserviceuser\":\"" + lastServiceUser.getText() + "\"";
			jsonBody += ",\"conditiondescription\":\"" + conditionDescription.getText() + "\"";
			jsonBody += ",\"lastserviceitem\":\"" + lastServiceItem.getText() + "\"";
			
			// [start], customer info, json list
			jsonBody += ",\"customers\"";
			// The customer part is a one-element array. Its id comes from crmCustomer, which is a
			// blank crm_customer when the loaded record had no customers.
			jsonBody += ":[{";
			// [start], crm_customer info
			jsonBody += "\"id\":\"" + crmCustomer.getId() + "\"";
			jsonBody += ",\"storeid\":\"" + customerStoreId.getText() + "\"";
			jsonBody += ",\"name\":\"" + customerName.getText() + "\"";

			// sex is m or f from readSpinnerSelections, or its default 0 when none was chosen. The
			// address codes likewise stay 0 until a non-placeholder row was read.
			jsonBody += ",\"sex\":\"" + sex + "\"";
			jsonBody += ",\"company\":\"" + customerCompany.getText() + "\"";
			jsonBody += ",\"province_code\":\"" + provinceCode + "\"";

			jsonBody += ",\"city_code\":\"" + cityCode + "\"";
			jsonBody += ",\"county_code\":\"" + countyCode + "\"";
			jsonBody += ",\"address\":\"" + customerAddress.getText() + "\"";

			// The birthday and the two licence dates go through quoteOrNull, like the car dates,
			// while other customer text is wrapped in quotes here.
			jsonBody += ",\"birthday\":" + ServiceUtils.quoteOrNull(customerBirthday.getText().toString());
			jsonBody += ",\"mobile\":\"" + customerMobile.getText() + "\"";
			jsonBody += ",\"telephone\":\"" + customerTelephone.getText() + "\"";

			jsonBody += ",\"email\":\"" + customerEmail.getText() + "\"";
			jsonBody += ",\"zipcode\":\"" + customerZipcode.getText() + "\"";
			jsonBody += ",\"identificationnumber\":\"" + customerIdNumber.getText() + "\"";

			jsonBody += ",\"fordriving\":\"" + fordriving + "\"";
			jsonBody += ",\"dateinitiallicensing\":" + ServiceUtils.quoteOrNull(dateInitialLicensing.getText().toString());
			jsonBody += ",\"effectivestartdate\":" + ServiceUtils.quoteOrNull(effectiveStartDate.getText().toString());

			jsonBody += ",\"income\":\"" + income + "\"";
			jsonBody += ",\"industry\":\"" + industry + "\"";
			jsonBody += ",\"jobs\":\"" + customerJobs.getText() + "\"";

			jsonBody += ",\"education\":\"" + education + "\"";
			jsonBody += ",\"marriage\":\"" + marriage + "\"";
			jsonBody += ",\"remarks\":\"" + customerRemarks.getText() + "\"";

			jsonBody += ",\"latestcarid\":\"" + latestCarId.getText() + "\"";
			jsonBody += "}]";
		}

		jsonBody += "}";
		// The full body, customer data included, is written to the debug log.
		DebugLog.log("kq info jsonbody=[" + jsonBody + "]");
		// 2. save json string to form param.
		formParams.put("jsonbody", jsonBody);
		// 3. add picture file to param.
		Boolean hasPhoto = false;

		// Each slot whose photo file exists sets a file field file_imgN and an imgpathK flag of 1,
		// where K is the slot's driverImgPaths index; otherwise the flag is 0. For example, if
		// only slot 4 was photographed, fileParams holds file_img4, imgpath1 is 1, and imgpath0,
		// 2, 3, 4 and 5 are 0.
		if (photoFile1 != null && photoFile1.exists()) {
			hasPhoto = true;
			fileParams.put("file_img1", photoFile1.getAbsolutePath());
			formParams.put("imgpath0", "1"); 
		}
		else {
			formParams.put("imgpath0", "0"); 
		}
		if (photoFile2 != null && photoFile2.exists()) {
			hasPhoto = true;
			fileParams.put("file_img2", photoFile2.getAbsolutePath());
			formParams.put("imgpath2", "1"); 
		} 
		else {
			formParams.put("imgpath2", "0"); 
		}
		if (photoFile3 != null && photoFile3.exists()) {
			hasPhoto = true;
			fileParams.put("file_img3", photoFile3.getAbsolutePath());
			formParams.put("imgpath4", "1");  
		}
		else {
			formParams.put("imgpath4", "0"); 
		}
		if (photoFile4 != null && photoFile4.exists()) {
			hasPhoto = true;
			fileParams.put("file_img4", photoFile4.getAbsolutePath());
			formParams.put("imgpath1", "1"); 
		} 
		else {
			formParams.put("imgpath1", "0"); 
		}
		if (photoFile5 != null && photoFile5.exists()) {
			hasPhoto = true;
			fileParams.put("file_img5", photoFile5.getAbsolutePath());
			formParams.put("imgpath3", "1"); 
		}
		else {
			formParams.put("imgpath3", "0"); 
		}
		if (photoFile6 != null && photoFile6.exists()) {
			hasPhoto = true;
			fileParams.put("file_img6", photoFile6.getAbsolutePath());
			formParams.put("imgpath5", "1");
		}
		else {
			formParams.put("imgpath5", "0"); 
		}
		
		// With no new photo and no stored driver image path, a file_img entry with a null path is
		// added to fileParams.
		if (!hasPhoto) {
			if (ServiceUtils.trimOrEmpty(crmCar.getDriverimgpath()).length() == 0) {
				fileParams.put("file_img", null);
			}
		}
		
		// The overlay shown here is hidden again by parseResponse when the 1058 reply, or its
		// failure, reaches the handler. The toast tells the user the submission is in progress.
		LoadingOverlay.progressView.setVisibility(View.VISIBLE);
		new RequestTask("/saveCarInfo.html", fileParams, formParams, 1058, false).start();
		ServiceUtils.showNoticeToast(display_kq_detail_activity.this, "正在提交客情信息,请稍候.");
	}

	
	/**
	 * Rebuilds the shared tmpCityITEMS from cityITEMS, keeping cities whose parent code equals
	 * parentCode. It then refills counties for the first city, so the county list never belongs to
	 * another province; with no city found, the county list is cleared. Needs cityAdapter and
	 * countyAdapter to exist, and runs from the province spinner listener.
	 */
	public final void filterCities(String parentCode) {
		AddressRecordItem.tmpCityITEMS.clear();
		for (int i = 0; i < AddressRecordItem.cityITEMS.size(); i++) {
			if (AddressRecordItem.cityITEMS.get(i).getParent_code().equals(parentCode)) {
				AddressRecordItem.tmpCityITEMS.add(AddressRecordItem.cityITEMS.get(i));
			}
		}
		if (AddressRecordItem.tmpCityITEMS.size() > 0) {
			filterCounties(AddressRecordItem.tmpCityITEMS.get(0).getId());
		}
		else {
			AddressRecordItem.tmpCountyITEMS.clear();
			countyAdapter.notifyDataSetChanged();
		}
		cityAdapter.notifyDataSetChanged();
	}

	
	/**
	 * Rebuilds tmpCountyITEMS with the counties whose parent code equals parentCode and refreshes
	 * the county spinner. Called from filterCities and from the city spinner listener.
	 */
	public final void filterCounties(String parentCode) {
		AddressRecordItem.tmpCountyITEMS.clear();
		for (int i = 0; i < AddressRecordItem.countyITEMS.size(); i++) {
			if (AddressRecordItem.countyITEMS.get(i).getParent_code().equals(parentCode)) {
				AddressRecordItem.tmpCountyITEMS.add(AddressRecordItem.countyITEMS.get(i));
			}
		}
		countyAdapter.notifyDataSetChanged();
	}
		
	
	/**
	 * Copies spinner choices into the string fields sent by postCarInfo. A field changes only when
	 * its spinner is past position 0, so a placeholder leaves the earlier value in place. Option
	 * spinners copy the option text, except sex, which becomes m or f: position 2 reads 女 and sets
	 * sex to f. Address, brand, series and models positions index their shared lists directly.
	 * This works because each adapter shows its list in order, and the loaded brand, series and
	 * models lists hold an empty placeholder record at index 0.
	 */
	public final void readSpinnerSelections()
	{
		if (conditionRatingSpinner.getSelectedItemPosition() > 0) {
			conditionRating = conditionRatingOptions[conditionRatingSpinner.getSelectedItemPosition()];
		}
		
		if (sexSpinner.getSelectedItemPosition() > 0) {
			if (sexOptions[sexSpinner.getSelectedItemPosition()].equals("男")) {
				sex = "m";
			} else if (sexOptions[sexSpinner.getSelectedItemPosition()].equals("女")) {
				sex = "f";
			}
		}

		if (provinceSpinner.getSelectedItemPosition() > 0) {
			provinceCode = AddressRecordItem.provinceITEMS.get(provinceSpinner.getSelectedItemPosition()).getId();
		}
		// The size checks keep an empty filtered list from being indexed while its spinner still
		// reports a position.
		if (AddressRecordItem.tmpCityITEMS.size() > 0 && citySpinner.getSelectedItemPosition() > 0) {
			cityCode = AddressRecordItem.tmpCityITEMS.get(citySpinner.getSelectedItemPosition()).getId();
		}
		if (AddressRecordItem.tmpCountyITEMS.size() > 0 && countySpinner.getSelectedItemPosition() > 0) {
			countyCode = AddressRecordItem.tmpCountyITEMS.get(countySpinner.getSelectedItemPosition()).getId();
		}

		if (fordrivingSpinner.getSelectedItemPosition() > 0) {
			fordriving = fordrivingOptions[fordrivingSpinner.getSelectedItemPosition()];
		}
		if (industrySpinner.getSelectedItemPosition() > 0) {
			industry = industryOptions[industrySpinner.getSelectedItemPosition()];
		}
		if (incomeSpinner.getSelectedItemPosition() > 0) {
			income = incomeOptions[incomeSpinner.getSelectedItemPosition()];
		}
		if (educationSpinner.getSelectedItemPosition() > 0) {
			education = educationOptions[educationSpinner.getSelectedItemPosition()];
		}
		if (marriageSpinner.getSelectedItemPosition() > 0) {
			marriage = yesNoOptions[marriageSpinner.getSelectedItemPosition()];
		}

		if (brandSpinner.getSelectedItemPosition() > 0) {
			// Id and name are read from the same record at the selected position, so the sent name
			// matches the sent id.
			brandId = AddressRecordItem.tmpBrandITEMS.get(brandSpinner.getSelectedItemPosition()).getId();
			brandName = AddressRecordItem.tmpBrandITEMS.get(brandSpinner.getSelectedItemPosition()).getBrandname();
		}
		if (seriesSpinner.getSelectedItemPosition() > 0) {
			seriesId = AddressRecordItem.tmpSeriesITEMS.get(seriesSpinner.getSelectedItemPosition()).getId();
			seriesName = AddressRecordItem.tmpSeriesITEMS.get(seriesSpinner.getSelectedItemPosition()).getSeriesname();
		}
		if (modelsSpinner.getSelectedItemPosition() > 0) {
			modelsId = AddressRecordItem.tmpModelsITEMS.get(modelsSpinner.getSelectedItemPosition()).getId();	
			modelsName = AddressRecordItem.tmpModelsITEMS.get(modelsSpinner.getSelectedItemPosition()).getModelsname();
		}		

	}
	

	public final void initDatePicker() {
		// DatePickerHelper is seeded with today's date written as a four-digit year, 年, a
		// two-digit month, 月, a two-digit day and 日.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String time = sdf.format(date);
		datePicker = new DatePickerHelper(this, time);
	}

	
	public final void showPhotoSlot(String imagePath,NetworkImageView networkImageSlot, ImageView photoSlot, ImageView cameraSlot) {
		// A non-empty path shows the NetworkImageView, loading the server base address plus
		// imagePath through the app-wide image loader. It also hides the local photo view and
		// shows the camera icon so the image can be retaken. An empty path shows the local view,
		// which onCreate set to the placeholder image, and leaves the camera icon as it was.
		if (ServiceUtils.trimOrEmpty(imagePath).length() > 0) {
			networkImageSlot.setVisibility(View.VISIBLE);
			photoSlot.setVisibility(View.GONE);
			cameraSlot.setVisibility(View.VISIBLE);
			networkImageSlot.setImageUrl("http://app.carservice.example:82" + imagePath, ApplicationController.getInstance().getImageLoader());
		} 
		else {
			networkImageSlot.setVisibility(View.GONE);
			photoSlot.setVisibility(View.VISIBLE);
		}
	}

	public final void selectSpinnerItem(Spinner spinnerSlot, String inputValue, int spinnerType ) {
		// spinnerType picks the list to search: 1 sex, 2 income, 3 industry, 4 education, 5 the
		// yes or no list, 6 condition rating, 7 brands, 8 series, 9 models. Type 1 maps f or m, in
		// either case, to positions 2 and 1. Types 2 to 6 match option text exactly, so income
		// 5000~10000 selects position 3. Types 7 to 9 match record ids in the shared lists. No
		// match, or empty input for types 2 to 9, leaves the selection unchanged.
		switch (spinnerType) 
		{
		case 1:
			if (inputValue.equalsIgnoreCase("f")) {
				spinnerSlot.setSelection(2);
			}
			if (inputValue.equalsIgnoreCase("m")) {
				spinnerSlot.setSelection(1);
			}
			break;
		case 2:
			if (ServiceUtils.trimOrEmpty(inputValue).length() > 0) {
				for (int i=0;i<incomeOptions.length;i++) {
					if (incomeOptions[i].equals(inputValue)) {
						spinnerSlot.setSelection(i);
						break;
					}
				}
			}
			break;
		case 3:
			if (ServiceUtils.trimOrEmpty(inputValue).length() > 0) {
				for (int i=0;i<industryOptions.length;i++) {
					if (industryOptions[i].equals(inputValue)) {
						spinnerSlot.setSelection(i);
						break;
					}
				}
			}
			break;
		case 4:
			if (ServiceUtils.trimOrEmpty(inputValue).length() > 0) {
				for (int i=0;i<educationOptions.length;i++) {
					if (educationOptions[i].equals(inputValue)) {
						spinnerSlot.setSelection(i);
						break;
					}
				}
			}
			break;
		case 5:
			if (ServiceUtils.trimOrEmpty(inputValue).length() > 0) {
				for (int i=0;i<yesNoOptions.length;i++) {
					if (yesNoOptions[i].equals(inputValue)) {
						spinnerSlot.setSelection(i);
						break;
					}
				}
			}
			break;
		case 6:
			if (ServiceUtils.trimOrEmpty(inputValue).length() > 0) {
				for (int i=0;i<conditionRatingOptions.length;i++) {
					if (conditionRatingOptions[i].equals(inputValue)) {
						spinnerSlot.setSelection(i);
						break;
					}
				}
			}
			break;
		case 7:
			if (ServiceUtils.trimOrEmpty(inputValue).length() > 0) {
				// A found brand also sets brandMatched, which stays true afterwards.
				for (int i=0;i< AddressRecordItem.tmpBrandITEMS.size();i++) {
					if (AddressRecordItem.tmpBrandITEMS.get(i).getId().equals(inputValue)) {
						spinnerSlot.setSelection(i);
						brandMatched = true;
						break;
					}
				}
			}
			break;
		case 8:
			if (ServiceUtils.trimOrEmpty(inputValue).length() > 0) {
				for (int i=0;i< AddressRecordItem.tmpSeriesITEMS.size();i++) {
					if (AddressRecordItem.tmpSeriesITEMS.get(i).getId().equals(inputValue)) {
						spinnerSlot.setSelection(i);
						break;
					}
				}
			}
			break;
		case 9:
			if (ServiceUtils.trimOrEmpty(inputValue).length() > 0) {
				for (int i=0;i< AddressRecordItem.tmpModelsITEMS.size();i++) {
					if (AddressRecordItem.tmpModelsITEMS.get(i).getId().equals(inputValue)) {
						spinnerSlot.setSelection(i);
						break;
					}
				}
			}
			break;		
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		// Handles camera, crop and brand picker results by the request codes listed on the class.
		super.onActivityResult(requestCode, resultCode, data);

		// odd codes: photo taken, start cropping; even codes: cropped photo ready
		if (requestCode <= 12 && resultCode != RESULT_OK) return;
		// Cancelled or failed results for codes up to 12 end the method above. An aborted capture
		// therefore never starts a crop, and an aborted crop never replaces the shown image. Code
		// 1071 is handled whatever its resultCode.
		switch(requestCode)  
		{  
		case 1071: //queryBrandname.class 
			// Missing extras fall back to the current carRecord brand, so the brand id and name
			// change only when the picker returned them. The name appears in carBrandName at once.
			Bundle bundle = data.getExtras();
			carRecord.setBrandid(bundle.getString("brandid", ServiceUtils.trimOrEmpty(carRecord.getBrandid())));
			carRecord.setBrandname(bundle.getString("brandname", ServiceUtils.trimOrEmpty(carRecord.getBrandname())));

			carBrandName.setText(ServiceUtils.trimOrEmpty(carRecord.getBrandname()));
			
			// If the chosen brand is in the loaded brand list, the pending flags are set, series
			// for it are requested as 1060, and brandSpinner moves to its position so
			// readSpinnerSelections sends its id and name. An unlisted brand only updates
			// carRecord and the shown name.
			for (int key2 = 0; key2 < AddressRecordItem.tmpBrandITEMS.size(); key2++) {
				if (AddressRecordItem.tmpBrandITEMS.get(key2).getId().equals(ServiceUtils.trimOrEmpty(carRecord.getBrandid())))
				{
					seriesLoadPending = true;
			    	modelsReload = true;
			    	modelsLoadPending = true;

					// retrive car series info from internet
					new RequestTask("/getCarSeries.html", "&brandid=" + ServiceUtils.trimOrEmpty(carRecord.getBrandid()), 1060).start();

					brandSpinner.setSelection(key2);	
					break;
				}
			}		
			
			break;
		case 1: 
			// Crops to 3:2 (aspectX 3 to aspectY 2) and scales the result to 450 by 300 pixels,
			// since 450 / 300 = 1.5. The result returns as code 2.
			Intent cropIntent1 = new Intent("com.android.camera.action.CROP");
			cropIntent1.setDataAndType(photoUri1, "image/*");
			cropIntent1.putExtra("crop", "true");
			cropIntent1.putExtra("scale", true);
			cropIntent1.putExtra("aspectX", 3);
			cropIntent1.putExtra("aspectY", 2);
			cropIntent1.putExtra("outputX", 450);
			cropIntent1.putExtra("outputY", 300);

			ServiceUtils.showNoticeToast(display_kq_detail_activity.this, "请裁剪包含证件信息的图片.");  
			startActivityForResult(cropIntent1,2);
			break;  
		case 2:  
			// Decodes the image at photoUri1 and shows it in the local view in place of any server
			// image, with the camera icon shown for retakes. Try-with-resources closes the stream.
			// An IOException shows a failure toast and leaves the slot unchanged.
			try (InputStream in = getContentResolver().openInputStream(photoUri1)) {
				//decoding the uri and getting the bitmap
				Bitmap bmp = BitmapFactory.decodeStream(in);
				photoView1.setImageBitmap(bmp);  	   					    

				networkImage1.setVisibility(View.GONE);
				photoView1.setVisibility(View.VISIBLE);
				cameraBtn1.setVisibility(View.VISIBLE);

			} catch (IOException e) {  
				ServiceUtils.showNoticeToast(display_kq_detail_activity.this, "照片获取失败." );  
			}
			break;
		case 3:  
			// Codes 3 to 12 repeat the crop and display steps of codes 1 and 2 for slots 2 to 6,
			// each crop with the same settings.
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(photoUri2, "image/*");
			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("scale", true);
			cropIntent.putExtra("aspectX", 3);
			cropIntent.putExtra("aspectY", 2);
			cropIntent.putExtra("outputX", 450);
			cropIntent.putExtra("outputY", 300);

			ServiceUtils.showNoticeToast(display_kq_detail_activity.this, "请裁剪包含证件信息的图片.");  
			startActivityForResult(cropIntent,4);				
			break;	
		case 4:
			try (InputStream in = getContentResolver().openInputStream(photoUri2)) {
				//decoding the uri and getting the bitmap
				Bitmap bmp2 = BitmapFactory.decodeStream(in);
				photoView2.setImageBitmap(bmp2);  	   					    

				networkImage2.setVisibility(View.GONE);
				photoView2.setVisibility(View.VISIBLE);
				cameraBtn2.setVisibility(View.VISIBLE);
			} catch (IOException e) {  
				ServiceUtils.showNoticeToast(display_kq_detail_activity.this, "照片获取失败.");
			}
			break;
		case 5:  
			Intent cropIntent3 = new Intent("com.android.camera.action.CROP");
			cropIntent3.setDataAndType(photoUri3, "image/*");
			cropIntent3.putExtra("crop", "true");
			cropIntent3.putExtra("scale", true);
			cropIntent3.putExtra("aspectX", 3);
			cropIntent3.putExtra("aspectY", 2);
			cropIntent3.putExtra("outputX", 450);
			cropIntent3.putExtra("outputY", 300);

			ServiceUtils.showNoticeToast(display_kq_detail_activity.this, "请裁剪包含证件信息的图片.");  
			startActivityForResult(cropIntent3,6);				
			break;
		case 6:
			try (InputStream in = getContentResolver().openInputStream(photoUri3)) {
				//decoding the uri and getting the bitmap
				Bitmap bmp3 = BitmapFactory.decodeStream(in);
				photoView3.setImageBitmap(bmp3);  	   					    

				networkImage3.setVisibility(View.GONE);
				photoView3.setVisibility(View.VISIBLE);
				cameraBtn3.setVisibility(View.VISIBLE);
			} catch (IOException e) {  
				ServiceUtils.showNoticeToast(display_kq_detail_activity.this, "照片获取失败.");
			}
			break;
		case 7:  
			Intent cropIntent4 = new Intent("com.android.camera.action.CROP");
			cropIntent4.setDataAndType(photoUri4, "image/*");
			cropIntent4.putExtra("crop", "true");
			cropIntent4.putExtra("scale", true);
			cropIntent4.putExtra("aspectX", 3);
			cropIntent4.putExtra("aspectY", 2);
			cropIntent4.putExtra("outputX", 450);
			cropIntent4.putExtra("outputY", 300);

			ServiceUtils.showNoticeToast(display_kq_detail_activity.this, "请裁剪包含证件信息的图片.");  
			startActivityForResult(cropIntent4,8);				
			break;
		case 8:
			try (InputStream in = getContentResolver().openInputStream(photoUri4)) {
				//decoding the uri and getting the bitmap
				Bitmap bmp4 = BitmapFactory.decodeStream(in);
				photoView4.setImageBitmap(bmp4);  	   					    

				networkImage4.setVisibility(View.GONE);
				photoView4.setVisibility(View.VISIBLE);
				cameraBtn4.setVisibility(View.VISIBLE);
			} catch (IOException e) {  
				ServiceUtils.showNoticeToast(display_kq_detail_activity.this, "照片获取失败.");
			}
			break;
		case 9:  
			Intent cropIntent5 = new Intent("com.android.camera.action.CROP");
			cropIntent5.setDataAndType(photoUri5, "image/*");
			cropIntent5.putExtra("crop", "true");
			cropIntent5.putExtra("scale", true);
			cropIntent5.putExtra("aspectX", 3);
			cropIntent5.putExtra("aspectY", 2);
			cropIntent5.putExtra("outputX", 450);
			cropIntent5.putExtra("outputY", 300);

			ServiceUtils.showNoticeToast(display_kq_detail_activity.this, "请裁剪包含证件信息的图片.");  
			startActivityForResult(cropIntent5,10);				
			break;
		case 10:
			try (InputStream in = getContentResolver().openInputStream(photoUri5)) {
				//decoding the uri and getting the bitmap
				Bitmap bmp5 = BitmapFactory.decodeStream(in);
				photoView5.setImageBitmap(bmp5);  	   					    

				networkImage5.setVisibility(View.GONE);
				photoView5.setVisibility(View.VISIBLE);
				cameraBtn5.setVisibility(View.VISIBLE);
			} catch (IOException e) {  
				ServiceUtils.showNoticeToast(display_kq_detail_activity.this, "照片获取失败.");
			}
			break;
		case 11:  
			Intent cropIntent6 = new Intent("com.android.camera.action.CROP");
			cropIntent6.setDataAndType(photoUri6, "image/*");
			cropIntent6.putExtra("crop", "true");
			cropIntent6.putExtra("scale", true);
			cropIntent6.putExtra("aspectX", 3);
			cropIntent6.putExtra("aspectY", 2);
			cropIntent6.putExtra("outputX", 450);
			cropIntent6.putExtra("outputY", 300);

			ServiceUtils.showNoticeToast(display_kq_detail_activity.this, "请裁剪包含证件信息的图片.");  
			startActivityForResult(cropIntent6,12);				
			break;
		case 12:
			try (InputStream in = getContentResolver().openInputStream(photoUri6)) {
				//decoding the uri and getting the bitmap
				Bitmap bmp6 = BitmapFactory.decodeStream(in);
				photoView6.setImageBitmap(bmp6);  	   					    

				networkImage6.setVisibility(View.GONE);
				photoView6.setVisibility(View.VISIBLE);
				cameraBtn6.setVisibility(View.VISIBLE);
			} catch (IOException e) {  
				ServiceUtils.showNoticeToast(display_kq_detail_activity.this, "照片获取失败.");
			}
			break;
		default:
			break;
		}    

	}
	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets up the screen and starts the load chain. The window feature must be requested
		// before setContentView, or Android throws. Views are bound and listeners attached before
		// the 1057 request starts, since its reply fills those views. The loading overlay stays
		// visible until the first reply reaches parseResponse.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.display_kq_detail_info);
		
		prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		ServiceUtils.restoreSession(prefs);		
		// The overlay is kept in the static LoadingOverlay.progressView, which parseResponse and
		// postCarInfo use to show and hide it.
		LoadingOverlay.progressView = ServiceUtils.addProgressBar(this, null);
		LoadingOverlay.progressView.setVisibility(View.VISIBLE);
		
		// The CarRecord extra is required, because its plate number keys the 1057 request at the
		// end of onCreate.
		carRecord = (CarRecord)getIntent().getSerializableExtra("CarRecord");
		
		carInfoLayout = (LinearLayout)findViewById(R.id.carinfo_layout);
		carExtLayout = (LinearLayout)findViewById(R.id.carext_layout);
		customerLayout = (LinearLayout)findViewById(R.id.customer_layout);
		licenseLayout = (LinearLayout)findViewById(R.id.license_layout);
		
		networkImage1 = (NetworkImageView)findViewById(R.id.networkImageView1);
		photoView1 = (ImageView)findViewById(R.id.imageView1);		
		cameraBtn1 = (ImageView)findViewById(R.id.camera1);	
		
		// Every slot starts with the placeholder image in the local view and the server view
		// hidden, until loadDriverImages shows stored images.
		networkImage1.setVisibility(View.GONE);
		photoView1.setVisibility(View.VISIBLE); 
		photoView1.setImageDrawable(this.getResources().getDrawable(R.drawable.no_img));

		networkImage2 = (NetworkImageView)findViewById(R.id.networkImageView2);
		photoView2 = (ImageView)findViewById(R.id.imageView2);
		cameraBtn2 = (ImageView)findViewById(R.id.camera2);	                     	                           
		
		networkImage2.setVisibility(View.GONE);
		photoView2.setVisibility(View.VISIBLE); 
		photoView2.setImageDrawable(this.getResources().getDrawable(R.drawable.no_img));
		
		networkImage3 = (NetworkImageView)findViewById(R.id.networkImageView3);
		photoView3 = (ImageView)findViewById(R.id.imageView3);		
		cameraBtn3 = (ImageView)findViewById(R.id.camera3);	

		networkImage3.setVisibility(View.GONE);
		photoView3.setVisibility(View.VISIBLE);
		photoView3.setImageDrawable(this.getResources().getDrawable(R.drawable.no_img));
		
		networkImage4 = (NetworkImageView)findViewById(R.id.networkImageView4);
		photoView4 = (ImageView)findViewById(R.id.imageView4);	
		cameraBtn4 = (ImageView)findViewById(R.id.camera4);	

		networkImage4.setVisibility(View.GONE);
		photoView4.setVisibility(View.VISIBLE); 
		photoView4.setImageDrawable(this.getResources().getDrawable(R.drawable.no_img));
		
		networkImage5 = (NetworkImageView)findViewById(R.id.networkImageView5);
		photoView5 = (ImageView)findViewById(R.id.imageView5);		
		cameraBtn5 = (ImageView)findViewById(R.id.camera5);	

		networkImage5.setVisibility(View.GONE);
		photoView5.setVisibility(View.VISIBLE);
		photoView5.setImageDrawable(this.getResources().getDrawable(R.drawable.no_img));
		
		networkImage6 = (NetworkImageView)findViewById(R.id.networkImageView6);
		photoView6 = (ImageView)findViewById(R.id.imageView6);		
		cameraBtn6 = (ImageView)findViewById(R.id.camera6);	

		networkImage6.setVisibility(View.GONE);
		photoView6.setVisibility(View.VISIBLE);
		photoView6.setImageDrawable(this.getResources().getDrawable(R.drawable.no_img));
		
		closeView = (TextView)findViewById(R.id.close);
		carInfoTab = (TextView)findViewById(R.id.carinfo);
		// The car info tab starts selected; the extension and customer layouts are hidden so the
		// car info layout shows.
		carInfoTab.setTextColor(getResources().getColor(R.color.blue));
		carExtTab = (TextView)findViewById(R.id.carext_info);
		customerTab = (TextView)findViewById(R.id.customer_info);
		licenseTab = (TextView)findViewById(R.id.license_info);
		carExtLayout.setVisibility(View.GONE);
		customerLayout.setVisibility(View.GONE);
		
		saveCarButton = (Button)findViewById(R.id.saveCrmCar);
		saveExtButton = (Button)findViewById(R.id.saveCarExt);
		saveCustomerButton = (Button)findViewById(R.id.saveCustomer);
		
		// car info begin
		regNo = (EditText)findViewById(R.id.regno);
		engineNo = (EditText)findViewById(R.id.engineno);
		frameNo = (EditText)findViewById(R.id.frameno);
		regDate = (EditText)findViewById(R.id.regdate);
		buyTime = (EditText)findViewById(R.id.buytime);
		factoryDate = (EditText)findViewById(R.id.factorydate);
		issueDate = (EditText)findViewById(R.id.issuedate);
		jiatuStoreName = (EditText)findViewById(R.id.jiatu_storename);
		carMile = (EditText)findViewById(R.id.carmile);
		lastServiceItem = (EditText)findViewById(R.id.lastserviceitem);
		lastServiceUser = (EditText)findViewById(R.id.lastserviceuser);
		totalExpense = (EditText)findViewById(R.id.totalexpense);
		totalPoints = (EditText)findViewById(R.id.totalpoints);
		availablePoints = (EditText)findViewById(R.id.availablepoints);
		conditionDescription = (EditText)findViewById(R.id.conditiondescription);
		lastServiceTime = (EditText)findViewById(R.id.lastservicetime);
		// car info end
		
		// car ext info begin
		compulsoryInsuranceNo = (EditText)findViewById(R.id.compulsory_insuranceno);
		compulsoryInsuranceCom = (EditText)findViewById(R.id.compulsory_insurancecom);
		compulsoryInsuranceAmt = (EditText)findViewById(R.id.compulsory_insuranceamt);
		commercialInsuranceNo = (EditText)findViewById(R.id.commercial_insuranceno);
		commercialInsuranceCom = (EditText)findViewById(R.id.commercial_insurancecom);
		commercialInsuranceAmt = (EditText)findViewById(R.id.commercial_insuranceamt);
		insuranceMaturity = (EditText)findViewById(R.id.insurance_maturity);
		insuranceUser = (EditText)findViewById(R.id.insurance_user);
		insuranceUserSex = (EditText)findViewById(R.id.insurance_usersex);
		insuranceStoreCode = (EditText)findViewById(R.id.insurance_storecode);
		insuranceStoreName = (EditText)findViewById(R.id.insurance_storename);
		insuranceBiller = (EditText)findViewById(R.id.insurance_biller);
		carBrandName = (EditText)findViewById(R.id.editBrandname);
		// car ext info end
		
		if (ApiClient.inOrderHome) {
			// The car info and extension tabs are always shown; only the customer and license tabs
			// depend on inOrderHome.
			carInfoTab.setVisibility(View.VISIBLE);
			carExtTab.setVisibility(View.VISIBLE);
			customerTab.setVisibility(View.VISIBLE);
			licenseTab.setVisibility(View.VISIBLE);
		}
		else {
			carInfoTab.setVisibility(View.VISIBLE);
			carExtTab.setVisibility(View.VISIBLE);
			customerTab.setVisibility(View.GONE);
			licenseTab.setVisibility(View.GONE);
		}
		
		// customer info begin
		customerName = (EditText)findViewById(R.id.name);
		customerStoreId = (EditText)findViewById(R.id.storeid);
		
		customerAddress = (EditText)findViewById(R.id.address);
		customerMobile = (EditText)findViewById(R.id.mobile);
		customerTelephone = (EditText)findViewById(R.id.telephone);
		customerEmail = (EditText)findViewById(R.id.email);
		customerZipcode = (EditText)findViewById(R.id.zipcode);
		customerIdNumber = (EditText)findViewById(R.id.identificationnumber);

		customerCompany = (EditText)findViewById(R.id.company);
		customerJobs = (EditText)findViewById(R.id.jobs);
		latestCarId = (EditText)findViewById(R.id.latestcarid);
		customerOthers = (EditText)findViewById(R.id.others);
		customerRemarks = (EditText)findViewById(R.id.remarks);
		customerBirthday = (EditText)findViewById(R.id.birthday);
		
		dateInitialLicensing = (EditText)findViewById(R.id.dateinitiallicensing);
		effectiveStartDate = (EditText)findViewById(R.id.effectivestartdate);
		//customer info end
		
		// check box begin
		isntsOwnerBox = (CheckBox)findViewById(R.id.isntsowner);
		isJiatuBox = (CheckBox)findViewById(R.id.isjiatu);
		driverLicenceBox = (CheckBox)findViewById(R.id.driverlicence);
		// check box end
		sexSpinner = (Spinner)findViewById(R.id.sex);
		marriageSpinner = (Spinner)findViewById(R.id.marriage);
		industrySpinner = (Spinner)findViewById(R.id.industry);
		incomeSpinner = (Spinner)findViewById(R.id.income);
		educationSpinner = (Spinner)findViewById(R.id.education);
		fordrivingSpinner = (Spinner)findViewById(R.id.fordriving);
		conditionRatingSpinner = (Spinner)findViewById(R.id.conditionrating);
		
		provinceSpinner = (Spinner)findViewById(R.id.province_code);
		citySpinner = (Spinner)findViewById(R.id.city_code);
		countySpinner = (Spinner)findViewById(R.id.count_code);
		brandSpinner = (Spinner)findViewById(R.id.carbrand);
		seriesSpinner = (Spinner)findViewById(R.id.seriesid);
		modelsSpinner = (Spinner)findViewById(R.id.modelsid);
				
		// Must run before any date field can be tapped, because the click listener uses
		// datePicker.
		initDatePicker();
		// set touch listener
		closeView.setOnTouchListener(touchListener);
		// The tabs, the close label and all three views of each photo slot share touchListener,
		// which switches on view id.
		carInfoTab.setOnTouchListener(touchListener);
		carExtTab.setOnTouchListener(touchListener);
		customerTab.setOnTouchListener(touchListener);
		licenseTab.setOnTouchListener(touchListener);

		photoView1.setOnTouchListener(touchListener);
		cameraBtn1.setOnTouchListener(touchListener);
		networkImage1.setOnTouchListener(touchListener);
		
		photoView2.setOnTouchListener(touchListener);
		cameraBtn2.setOnTouchListener(touchListener);
		networkImage2.setOnTouchListener(touchListener);

		photoView3.setOnTouchListener(touchListener);
		cameraBtn3.setOnTouchListener(touchListener);
		networkImage3.setOnTouchListener(touchListener);

		photoView4.setOnTouchListener(touchListener);
		cameraBtn4.setOnTouchListener(touchListener);
		networkImage4.setOnTouchListener(touchListener);

		photoView5.setOnTouchListener(touchListener);
		cameraBtn5.setOnTouchListener(touchListener);
		networkImage5.setOnTouchListener(touchListener);

		photoView6.setOnTouchListener(touchListener);
		cameraBtn6.setOnTouchListener(touchListener);
		networkImage6.setOnTouchListener(touchListener);

		// set button click listener
		saveCarButton.setOnClickListener(clickListener);
		saveExtButton.setOnClickListener(clickListener);
		saveCustomerButton.setOnClickListener(clickListener);
		regDate.setOnClickListener(clickListener);
		buyTime.setOnClickListener(clickListener);
		factoryDate.setOnClickListener(clickListener);
		issueDate.setOnClickListener(clickListener);
		customerBirthday.setOnClickListener(clickListener);
		lastServiceTime.setOnClickListener(clickListener);
		dateInitialLicensing.setOnClickListener(clickListener);
		effectiveStartDate.setOnClickListener(clickListener);
		carBrandName.setOnClickListener(clickListener);
		
		// The base address lists are loaded once per process behind a static flag.
		// restoreAddressSelection later reads provinceITEMS, so the province list must hold
		// entries by the time the 1057 reply arrives.
		if (!AddressRecordItem.isRecordInit) {
			ServiceUtils.showNoticeToast(display_kq_detail_activity.this, "正在加载基础信息,请稍候...");  
			AddressRecordItem.initITEMS(); 
		}
		
		// retrive car record 
		try {
			// The plate number is URL-encoded as UTF-8, a charset every Java platform supports, so
			// the empty catch is not reached in practice.
			new RequestTask("/getCarInfo.html", "&storeid=" + ApiClient.storeCode+ "&carregno=" + URLEncoder.encode(carRecord.getCarregno(),"utf-8"), 1057).start();
		} catch (UnsupportedEncodingException e) { 
		}
	}
	

	/**
	 * Runs on the main thread for every RequestTask reply. The overlay is hidden before anything
	 * else, so it never stays up after a reply; an empty reply then ends here. Each branch checks
	 * the IsError flag and stops quietly when it is true, except save, which tells the user.
	 * Loading chains: 1057 fills the form and requests series, 1060 fills series and requests
	 * models, and 1061 fills models.
	 */
	public final void parseResponse(String rspData, int rspCode) {
		LoadingOverlay.progressView.setVisibility(View.GONE);
		if (rspData.length() == 0) return;
		
		int i;
				
		switch (rspCode)
		{
			// car info with brand list
			case 1057:
				// Data holds the car's own fields, a customers array and a carbrands array used
				// for the brand list. A missing key throws, is only logged, and leaves the form
				// empty.
				try {
					DebugLog.log("MSG_GET_CAR_INFO response=[" + rspData + "]");
					JSONObject jsonObject = new JSONObject(rspData);
					boolean isError = jsonObject.getBoolean("IsError");
					if (isError) return;
					
					JSONObject jsonjsonData = jsonObject.getJSONObject("Data");
					
					crmCar = JSONHelper.parseObject(jsonjsonData, crm_car.class);
					JSONArray customers = jsonjsonData.getJSONArray("customers");
					
					// Only the first customer is edited and sent back. An empty array gives a
					// blank crm_customer, so fillFormFields and postCarInfo still have an object
					// to read.
					if (customers.length() > 0) {
						crmCustomer = JSONHelper.parseObject((JSONObject) customers.opt(0),crm_customer.class);
					}
					else {
						crmCustomer = new crm_customer();
					}
					
					// The brand list is loaded before fillFormFields, because setupAdapters binds
					// brandSpinner to it and selectSpinnerDefaults searches it for the car's
					// brand.
					JSONArray jsonArray = jsonjsonData.getJSONArray("carbrands");
						
					if (jsonArray.length() > 0) {
						loadBrandList(jsonArray);
					}
					else {
						ServiceUtils.showNoticeToast(display_kq_detail_activity.this, "获取车辆品牌信息异常!");
					}
					
					fillFormFields();
						
					// This local brandId hides the field of the same name. It starts as the first
					// brand in the reply and becomes the car's stored brand when one exists and no
					// picker result is pending; the series request uses it. For example, if
					// carbrands begins with id 5 and the car stores 12, series for 12 are
					// requested.
					String brandId = "";
					try {
						if (jsonArray.length() > 0) {
							brandId = ServiceUtils.trimOrEmpty(((JSONObject) jsonArray.opt(0)).getString("id").trim());
						}
					} catch (JSONException jsonException) { }
						
					if (!seriesLoadPending) {
						if (ServiceUtils.trimOrEmpty(crmCar.getBrandid().trim()).length() > 0) {
							brandId = ServiceUtils.trimOrEmpty(crmCar.getBrandid().trim());
						}
					}
						
					// retrive car series info from internet
					RequestTask requestTask = new RequestTask("/getCarSeries.html", "&brandid=" + brandId, 1060);
		 
					requestTask.start();						
		 
				} catch (Exception e) {
					DebugLog.log("MSG_GET_CAR_INFO error.");
				}	    
							
				break;
				
			// parse crm_car save result
			case 1058:
				// A reply with IsError true shows a failure toast and keeps the form open for
				// another try; otherwise a success toast is shown and the screen closes. A reply
				// that is not JSON is swallowed without a message.
				try {
					DebugLog.log("提交客情信息保存 response=[" + rspData + "]");
					
					boolean isError = true;					
					try {
						JSONObject jsonObject = new JSONObject(rspData);
						isError = jsonObject.getBoolean("IsError");
						if (isError) {
							ServiceUtils.showNoticeToast(display_kq_detail_activity.this, "客情信息保存失败,请重新提交!");  
							return;
						}
						
						ServiceUtils.showNoticeToast(display_kq_detail_activity.this, "客情信息提交成功!");   
						
						display_kq_detail_activity.this.finish();
						
					} catch (JSONException jsonException) { }	
				} catch (Exception e) {
					DebugLog.log("MSG_GET_CAR_INFO error.");
				}
				break;
				
			// parse brand series
			case 1060:
				// An empty Data array leaves the previous series list in place, since
				// loadSeriesList runs only for a non-empty one. seriesRef starts as the first
				// series in the reply, skipping the placeholder, and becomes the car's stored
				// series when that is set. The loop selects each matching row, so with duplicate
				// ids the last one wins. The models request then uses seriesRef.
				try {
					DebugLog.log("MSG_GET_CAR_SERIES response=[" + rspData + "]");
					
					JSONObject jsonObject = new JSONObject(rspData);
					boolean isError = jsonObject.getBoolean("IsError");
					if (isError) return;
											
					JSONArray jsonsArray = jsonObject.getJSONArray("Data");
					if (jsonsArray.length() > 0) {
						loadSeriesList(jsonsArray);
					}
					
					String seriesRef = "";
					try {
						if (jsonsArray.length() > 0) {
							seriesRef = ServiceUtils.trimOrEmpty(((JSONObject) jsonsArray.opt(0)).getString("id").trim());
						}
					} catch (JSONException jsonException) { }
					// The spinner is refreshed before the stored series is selected, so the new
					// rows exist when setSelection runs.
					seriesAdapter.notifyDataSetChanged();	
					
					if (ServiceUtils.trimOrEmpty(crmCar.getSeriesid().trim()).length() > 0) {
						seriesRef = ServiceUtils.trimOrEmpty(crmCar.getSeriesid().trim());	
						for (i = 0; i < AddressRecordItem.tmpSeriesITEMS.size(); i++) {						
							if (AddressRecordItem.tmpSeriesITEMS.get(i).getId().trim().equals(ServiceUtils.trimOrEmpty(crmCar.getSeriesid().trim())))
							{
								seriesSpinner.setSelection(i);	
							}
						}
					}
					
					// retrive car models info from internet
					RequestTask requestTask = new RequestTask("/getCarModels.html", "&seriesid=" + seriesRef, 1061);
					// Models follow series the same way series follow brands, each step waiting
					// for the previous reply.
					requestTask.start();	
					
				} catch (Exception e) {
					DebugLog.log("MSG_GET_CAR_INFO error.");
				}
				break;
				
			// parse car models 
			case 1061:
				// Loads models, refreshes the spinner and selects the row whose id equals the
				// car's stored models id; with no match, the selection stays where it was.
				try {
					DebugLog.log("MSG_GET_CAR_MODELS response=[" + rspData + "]");
					
					JSONObject jsonObject = new JSONObject(rspData);
					boolean isError = jsonObject.getBoolean("IsError");
					if (isError) return;
											
					JSONArray jsonmArray = jsonObject.getJSONArray("Data");
					if (jsonmArray.length() > 0) {
						loadModelList(jsonmArray);
					}
					
					// Refreshed before the selection loop so the spinner already holds the new
					// rows.
					modelsAdapter.notifyDataSetChanged();	
					
					for (i = 0; i < AddressRecordItem.tmpModelsITEMS.size(); i++) {						
						if (AddressRecordItem.tmpModelsITEMS.get(i).getId().trim().equals(ServiceUtils.trimOrEmpty(crmCar.getModelsid().trim())))
						{
							modelsSpinner.setSelection(i);	
						}
					}
					
				} catch (Exception e) {
					DebugLog.log("MSG_GET_CAR_INFO error.");
				}
				break;			
		}	
	}
		
	
	/**
	 * Replaces the shared brand list. An empty BrandData goes first as the placeholder row, then
	 * each entry is parsed into BrandData. An entry that fails to parse is logged and skipped, so
	 * the rows after it move up one position.
	 */
	public final void loadBrandList(JSONArray brandsArray) {
    	AddressRecordItem.tmpBrandITEMS.clear();
    	BrandData brandData0 = new BrandData();
    	AddressRecordItem.tmpBrandITEMS.add(brandData0);
	
    	for (int i = 0; i < brandsArray.length(); i++) {
    		try {
    			brandData = JSONHelper.parseObject((JSONObject) brandsArray.opt(i), BrandData.class);
    			AddressRecordItem.tmpBrandITEMS.add(brandData);
    		} catch (JSONException e) {
    			DebugLog.log("Brand format err.");
    		}
    	}
	}
	
	
	/**
	 * Splits the stored path on semicolons into driverImgPaths, then shows each slot. String.split
	 * drops trailing empty parts, so a;;c fills indexes 0 to 2 with a, empty and c and leaves the
	 * rest as they were. Slots read indexes 0, 2, 4, 1, 3 and 5 in order, matching the touch
	 * listener and the imgpath flags.
	 */
	public final void loadDriverImages() {
		if (ServiceUtils.trimOrEmpty(crmCar.getDriverimgpath()).length() > 0) {
			String[] driverImages = ServiceUtils.trimOrEmpty(crmCar.getDriverimgpath()).split(";");
			List<String> tempList = new ArrayList<String>(Arrays.asList(driverImages));

			for(int i = 0; i < tempList.size(); i++)
			{
				driverImgPaths[i] = tempList.get(i);
			}					
		}
		
		showPhotoSlot(ServiceUtils.trimOrEmpty(driverImgPaths[0]), networkImage1, photoView1, cameraBtn1);
		showPhotoSlot(ServiceUtils.trimOrEmpty(driverImgPaths[2]), networkImage2, photoView2, cameraBtn2);
		showPhotoSlot(ServiceUtils.trimOrEmpty(driverImgPaths[4]), networkImage3, photoView3, cameraBtn3);
		showPhotoSlot(ServiceUtils.trimOrEmpty(driverImgPaths[1]), networkImage4, photoView4, cameraBtn4);
		showPhotoSlot(ServiceUtils.trimOrEmpty(driverImgPaths[3]), networkImage5, photoView5, cameraBtn5);
		showPhotoSlot(ServiceUtils.trimOrEmpty(driverImgPaths[5]), networkImage6, photoView6, cameraBtn6);	
	}

    
	/**
	 * Same pattern as loadBrandList for the shared models list: placeholder first, unparsable
	 * entries logged and skipped.
	 */
	public final void loadModelList(JSONArray modelsArray) {
    	AddressRecordItem.tmpModelsITEMS.clear();
    	ModelsData modelsData0 = new ModelsData();
    	AddressRecordItem.tmpModelsITEMS.add(modelsData0);
	
    	for (int i = 0; i < modelsArray.length(); i++) {
    		try {
    			modelsData = JSONHelper.parseObject((JSONObject) modelsArray.opt(i), ModelsData.class);
    			AddressRecordItem.tmpModelsITEMS.add(modelsData);
    		} catch (JSONException e) {
    			DebugLog.log("models format err.");
    		}
    	}
	}
	
	
	/**
	 * Fills the form from crmCar and crmCustomer. The plate comes from carRecord and the rest from
	 * the loaded records; text is trimmed with empty fallbacks. The spinners are wired in a fixed
	 * order: adapters first, so address restoring and default selection have adapters to notify
	 * and select on, and listeners last, after those selections are made. The brand spinner is
	 * hidden and its value shown in carBrandName instead.
	 */
	public final void fillFormFields() {
		//car info
		regNo.setText(ServiceUtils.trimOrEmpty(carRecord.getCarregno()));	
		engineNo.setText(ServiceUtils.trimOrEmpty(crmCar.getEngineno()));	
		frameNo.setText(ServiceUtils.trimOrEmpty(crmCar.getFrameno()));	
		// Dates are shown in the form ServiceUtils.formatDateChinese returns, and postCarInfo
		// sends the field text back exactly as shown.
		regDate.setText(ServiceUtils.formatDateChinese(crmCar.getRegdate()));	
		
		buyTime.setText(ServiceUtils.formatDateChinese(crmCar.getBuytime()));	
		factoryDate.setText(ServiceUtils.formatDateChinese(crmCar.getFactorydate()));	
		issueDate.setText(ServiceUtils.formatDateChinese(crmCar.getIssuedate()));	
		jiatuStoreName.setText(ServiceUtils.trimOrEmpty(crmCar.getJiatu_storename()));	
		carMile.setText(ServiceUtils.trimOrEmpty(crmCar.getCarmile()));	
		lastServiceItem.setText(ServiceUtils.trimOrEmpty(crmCar.getLastserviceitem()));	
		lastServiceUser.setText(ServiceUtils.trimOrEmpty(crmCar.getLastserviceuser()));	
		totalExpense.setText(ServiceUtils.trimOrEmpty(crmCar.getTotalexpense()));	
		totalPoints.setText(ServiceUtils.trimOrEmpty(crmCar.getTotalpoints()));
		availablePoints.setText(ServiceUtils.trimOrEmpty(crmCar.getAvatlablepoints()));
		conditionDescription.setText(ServiceUtils.trimOrEmpty(crmCar.getConditiondescription()));
		lastServiceTime.setText(ServiceUtils.formatDateChinese(crmCar.getLastservicetime()));          
        // The two insurance company fields are filled whatever inOrderHome says.
        compulsoryInsuranceCom.setText(ServiceUtils.trimOrEmpty(crmCar.getCompulsory_insurancecom()));
        commercialInsuranceCom.setText(ServiceUtils.trimOrEmpty(crmCar.getCommercial_insurancecom()));
        
        // Insurance numbers and amounts are filled only while inOrderHome is set.
        if (ApiClient.inOrderHome) {
        	compulsoryInsuranceNo.setText(ServiceUtils.trimOrEmpty(crmCar.getCompulsory_insuranceno()));
            compulsoryInsuranceAmt.setText(ServiceUtils.trimOrEmpty(crmCar.getCompulsory_insuranceamt()));
            commercialInsuranceNo.setText(ServiceUtils.trimOrEmpty(crmCar.getCommercial_insuranceno()));
            commercialInsuranceAmt.setText(ServiceUtils.trimOrEmpty(crmCar.getCommercial_insuranceamt()));
        }
        // insurance begin
        insuranceMaturity.setText(ServiceUtils.formatDateChinese(crmCar.getInsurance_maturity()));
        insuranceUser.setText(ServiceUtils.trimOrEmpty(crmCar.getInsurance_user()));
        insuranceUserSex.setText(ServiceUtils.trimOrEmpty(crmCar.getInsurance_usersex()));
        insuranceStoreCode.setText(ServiceUtils.trimOrEmpty(crmCar.getInsurance_storecode()));
        insuranceStoreName.setText(ServiceUtils.trimOrEmpty(crmCar.getInsurance_storename()));
        insuranceBiller.setText(ServiceUtils.trimOrEmpty(crmCar.getInsurance_biller()));
        // insurance end
        
        // check box begin
        if (ServiceUtils.trimOrEmpty(crmCar.getIsjiatu()).equals("1")) {
        	// The boxes are only ever set to checked, never cleared, so a reply without these
        	// values leaves any earlier check in place.
        	isJiatuBox.setChecked(true);        	
        }
        if (ServiceUtils.trimOrEmpty(crmCar.getDriverimgpath()).length() > 0) {
        	driverLicenceBox.setChecked(true);        	
        }
        // check box end
        
		//customer info
        customerName.setText(ServiceUtils.trimOrEmpty(crmCustomer.getName()));
		customerStoreId.setText(ServiceUtils.trimOrEmpty(crmCustomer.getStoreid()));          

		customerAddress.setText(ServiceUtils.trimOrEmpty(crmCustomer.getAddress()));
		customerMobile.setText(ServiceUtils.trimOrEmpty(crmCustomer.getMobile()));
		customerTelephone.setText(ServiceUtils.trimOrEmpty(crmCustomer.getTelephone()));
		customerEmail.setText(ServiceUtils.trimOrEmpty(crmCustomer.getEmail()));
		customerZipcode.setText(ServiceUtils.trimOrEmpty(crmCustomer.getZipcode()));
		customerIdNumber.setText(ServiceUtils.trimOrEmpty(crmCustomer.getIdentificationnumber()));

		customerCompany.setText(ServiceUtils.trimOrEmpty(crmCustomer.getCompany()));
		customerJobs.setText(ServiceUtils.trimOrEmpty(crmCustomer.getJobs()));
		latestCarId.setText(ServiceUtils.trimOrEmpty(crmCustomer.getLatestcarid()));
		customerOthers.setText(ServiceUtils.trimOrEmpty(crmCustomer.getOthers()));
		customerRemarks.setText(ServiceUtils.trimOrEmpty(crmCustomer.getRemarks()));
		customerBirthday.setText(ServiceUtils.formatDateChinese(crmCustomer.getBirthday()));

		dateInitialLicensing.setText(ServiceUtils.formatDateChinese(crmCustomer.getDateinitiallicensing()));
		effectiveStartDate.setText(ServiceUtils.formatDateChinese(crmCustomer.getEffectivestartdate()));
		
		// try to fill spinners
		setupAdapters();
		// Codes are trimmed here; an empty province code makes restoreAddressSelection start from
		// the first province.
		restoreAddressSelection(ServiceUtils.trimOrEmpty(crmCustomer.getProvince_code()),
								ServiceUtils.trimOrEmpty(crmCustomer.getCity_code()),
								ServiceUtils.trimOrEmpty(crmCustomer.getCounty_code()));
		
		selectSpinnerDefaults();
		setupSpinnerListeners();
		
		// Runs after the spinners are set up, so the photo slots reflect the stored driver image
		// paths of this record.
		loadDriverImages();
		
		// Brands are picked through the screen opened from carBrandName. The field shows the
		// stored brand name or, when there is none, the same placeholder text the option arrays
		// start with.
		brandSpinner.setVisibility(View.GONE);
		
		carBrandName.setVisibility(View.VISIBLE);
		carBrandName.setText((ServiceUtils.trimOrEmpty(crmCar.getBrandname()).length() == 0)?"请选择":ServiceUtils.trimOrEmpty(crmCar.getBrandname()));
	}
	
	
	/**
	 * Same pattern as loadBrandList for the shared series list: placeholder first, unparsable
	 * entries logged and skipped.
	 */
	public final void loadSeriesList(JSONArray serisArray) {
    	AddressRecordItem.tmpSeriesITEMS.clear();
    	SeriesData seriesData0 = new SeriesData();
    	AddressRecordItem.tmpSeriesITEMS.add(seriesData0);
	
    	for (int i = 0; i < serisArray.length(); i++) {
    		try {
    			seriesData = JSONHelper.parseObject((JSONObject) serisArray.opt(i), SeriesData.class);
    			AddressRecordItem.tmpSeriesITEMS.add(seriesData);
    		} catch (JSONException e) {
    			DebugLog.log("series format err.");
    		}
    	}
	}
	
	
	/**
	 * New adapters are created on every call, so each 1057 reply rebinds all spinners. The six
	 * custom adapters read the shared AddressRecordItem lists and hold no copies.
	 */
	public final void setupAdapters() {
		bindSpinner(sexOptions, sexAdapter, sexSpinner);
		bindSpinner(yesNoOptions, marriageAdapter, marriageSpinner);
		bindSpinner(industryOptions, industryAdapter, industrySpinner);
		bindSpinner(incomeOptions, incomeAdapter, incomeSpinner);
		bindSpinner(educationOptions, educationAdapter, educationSpinner);
		bindSpinner(fordrivingOptions, fordrivingAdapter, fordrivingSpinner);
		bindSpinner(conditionRatingOptions, conditionRatingAdapter, conditionRatingSpinner);

		provinceAdapter = new ProvinceAdapter();
		cityAdapter = new CityAdapter();
		countyAdapter = new CountyAdapter();
		brandAdapter = new BrandAdapter();	
		seriesAdapter = new SeriesAdapter();
		modelsAdapter = new ModelsAdapter();	
	
		provinceSpinner.setAdapter(provinceAdapter);
		citySpinner.setAdapter(cityAdapter);
		countySpinner.setAdapter(countyAdapter);
		brandSpinner.setAdapter(brandAdapter);	
		seriesSpinner.setAdapter(seriesAdapter);
		modelsSpinner.setAdapter(modelsAdapter);	
	}
	
	
	/**
	 * Arrays.asList gives a fixed-size list view of the options array, which the ArrayAdapter
	 * shows with the low select and drop-down layouts.
	 */
	public final void bindSpinner(String[] options, ArrayAdapter<String> adapter, Spinner spinnerSlot) {
		spinnerItems = Arrays.asList(options);
		adapter = new ArrayAdapter<String>(this, R.layout.spinner_select_item_low, spinnerItems);
		adapter.setDropDownViewResource(R.layout.spinner_drop_down_adapter_low);
		spinnerSlot.setAdapter(adapter);
	}
	
	
	/**
	 * Province and city changes refilter the address lists locally; brand and series changes start
	 * network requests whose replies update series and models. Each listener reads the shared list
	 * at the chosen position, so position 0 also sends a request, using the id of the placeholder
	 * record.
	 */
	public final void setupSpinnerListeners() {
		provinceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
				// Reads provinceITEMS at the spinner's position, which works because the province
				// adapter shows that list in the same order.
				filterCities(AddressRecordItem.provinceITEMS.get(provinceSpinner.getSelectedItemPosition()).getId().trim());
			}
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
				// Reads tmpCityITEMS at the chosen position; filterCities keeps that list and the
				// city spinner rows in the same order.
				filterCounties(AddressRecordItem.tmpCityITEMS.get(citySpinner.getSelectedItemPosition()).getId().trim());
			}
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		brandSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
				// A selection made from code, such as the one after the brand picker returns, also
				// reaches this listener when it changes the position, and requests that brand's
				// series as 1060.
				String brandId = AddressRecordItem.tmpBrandITEMS.get(position).getId();
				// retrive car series info from internet
				new RequestTask("/getCarSeries.html", "&brandid=" + brandId, 1060).start();
			}
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		seriesSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
				// Requests models for the chosen series as 1061; the reply then selects the car's
				// stored model if it is listed.
				String seriesId = AddressRecordItem.tmpSeriesITEMS.get(position).getId();
				new RequestTask("/getCarModels.html", "&seriesid=" + seriesId, 1061).start();
			}
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
	}
	
	
	/**
	 * Restores option spinners from the loaded customer and car using selectSpinnerItem's type
	 * codes. The brand uses type 7, which searches the brand list loaded just before.
	 */
	public final void selectSpinnerDefaults() {
		selectSpinnerItem(sexSpinner, crmCustomer.getSex(), 1);
		selectSpinnerItem(incomeSpinner, crmCustomer.getIncome(), 2);
		selectSpinnerItem(industrySpinner, crmCustomer.getIndustry(), 3);
		selectSpinnerItem(educationSpinner, crmCustomer.getEducation(), 4);
		selectSpinnerItem(marriageSpinner, crmCustomer.getMarriage(), 5);
		selectSpinnerItem(conditionRatingSpinner, crmCar.getConditionrating(), 6);
		selectSpinnerItem(brandSpinner, crmCar.getBrandid(), 7);
	}
	
	
	/**
	 * Fills the city and county lists for the stored codes and selects the matching rows. The
	 * province index is found by id, or is 0 when the code is empty. Cities are taken whose parent
	 * code equals that province's id, and counties whose parent code equals the given city id; an
	 * unknown province leaves index 0 and an empty parent code. An unmatched city or county leaves
	 * index 0. Example: province found at position 3, with two cities under it and the stored city
	 * second, gives province 3 and city 1.
	 */
	public final void restoreAddressSelection(String provinceId, String cityId, String countyId) {
		int i, provinceIndex = 0, cityIndex = 0, countyIndex = 0;
		String provinceRef = "", cityRef = cityId;
		
		if (ServiceUtils.trimOrEmpty(provinceId).length() > 0) {	
			for (i = 0; i < AddressRecordItem.provinceITEMS.size(); i++) {
				if (AddressRecordItem.provinceITEMS.get(i).getId().equals(ServiceUtils.trimOrEmpty(provinceId))) {
					provinceIndex = i;
					provinceRef = AddressRecordItem.provinceITEMS.get(i).getId();
					break;
				}
			}
		}
		else {
			provinceIndex = 0;
			provinceRef = AddressRecordItem.provinceITEMS.get(provinceIndex).getId();	
		}

		for (i = 0; i < AddressRecordItem.cityITEMS.size(); i++) {
			if (AddressRecordItem.cityITEMS.get(i).getParent_code().equals(provinceRef)) {
				AddressRecordItem.tmpCityITEMS.add(AddressRecordItem.cityITEMS.get(i));
			}
		}		
		for (i = 0; i < AddressRecordItem.tmpCityITEMS.size(); i++) {
			if (AddressRecordItem.tmpCityITEMS.get(i).getId().equals(cityRef)) {
				cityIndex = i;
				break;
			}
		}	
		for (i = 0; i < AddressRecordItem.countyITEMS.size(); i++) {
			if (AddressRecordItem.countyITEMS.get(i).getParent_code().equals(cityId)) {
				AddressRecordItem.tmpCountyITEMS.add(AddressRecordItem.countyITEMS.get(i));
			}
		}		
			
		for (i = 0; i < AddressRecordItem.tmpCountyITEMS.size(); i++) {
			if (AddressRecordItem.tmpCountyITEMS.get(i).getId().equals(countyId)) {
				countyIndex = i;
				break;
			}
		}	
		
		// Lists are refreshed before the selections below, so each spinner already has the rows
		// being selected.
		provinceAdapter.notifyDataSetChanged();
		cityAdapter.notifyDataSetChanged();
		countyAdapter.notifyDataSetChanged();
		brandAdapter.notifyDataSetChanged();
		
		provinceSpinner.setSelection(provinceIndex);

		// City and county selections are set only when the filtered list has rows.
		if (AddressRecordItem.tmpCityITEMS.size() > 0) {
			citySpinner.setSelection(cityIndex);
		}
		if (AddressRecordItem.tmpCountyITEMS.size() > 0) {
			countySpinner.setSelection(countyIndex);
		}
	}

	
	/**
	 * Holds a row's text views in the view's tag, so a recycled row skips findViewById.
	 */
	public static class ProvinceViewHolder {
		public TextView idView;
		public TextView textView;
	}
	
	
	/**
	 * Shows the shared provinceITEMS directly, so a change to that list appears once
	 * notifyDataSetChanged runs. getItem returns the position, and callers look the record up in
	 * the shared list by that position.
	 */
	public class ProvinceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return AddressRecordItem.provinceITEMS.size();
		}
		@Override
		public Object getItem(int index) {
			return index;
		}
		@Override
		public long getItemId(int index) {
			return index;
		}
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			View row = convertView;
			ProvinceViewHolder holder = null;
			
			if (row == null) {
				holder = new ProvinceViewHolder();
				LayoutInflater inflater = LayoutInflater.from(display_kq_detail_activity.this);
				row = inflater.inflate(R.layout.kq_select_adapter, null);
				holder.idView = (TextView)row.findViewById(R.id.tid);
				holder.textView = (TextView)row.findViewById(R.id.text);
				row.setTag(holder);
			}
			else {
				holder = (ProvinceViewHolder)row.getTag();
			}
			holder.idView.setText(ServiceUtils.trimOrEmpty(AddressRecordItem.provinceITEMS.get(index).getId()));
			holder.textView.setText(ServiceUtils.trimOrEmpty(AddressRecordItem.provinceITEMS.get(index).getText()));
			return row;
		}
	}
	
	
	public static class CityViewHolder {
		public TextView textView;
		public TextView parentCodeView;
		public TextView idView;
	}
	
	
	/**
	 * Shows tmpCityITEMS, which filterCities and restoreAddressSelection rebuild; each row shows
	 * id, name and parent code in the same layout used for provinces.
	 */
	public class CityAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return AddressRecordItem.tmpCityITEMS.size();
		}
		@Override
		public Object getItem(int index) {
			return index;
		}
		@Override
		public long getItemId(int index) {
			return index;
		}		
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			View row = convertView;
			CityViewHolder holder = null;
			
			if (row == null) {
				holder = new CityViewHolder();
				LayoutInflater inflater = LayoutInflater.from(display_kq_detail_activity.this);
				row = inflater.inflate(R.layout.kq_select_adapter, null);
				holder.idView = (TextView)row.findViewById(R.id.tid);
				holder.textView = (TextView)row.findViewById(R.id.text);
				holder.parentCodeView = (TextView)row.findViewById(R.id.parent_code);
				row.setTag(holder);
			}
			else {
				holder = (CityViewHolder)row.getTag();
			}
			holder.idView.setText(ServiceUtils.trimOrEmpty(AddressRecordItem.tmpCityITEMS.get(index).getId()));
			holder.textView.setText(ServiceUtils.trimOrEmpty(AddressRecordItem.tmpCityITEMS.get(index).getText()));
			holder.parentCodeView.setText(ServiceUtils.trimOrEmpty(AddressRecordItem.tmpCityITEMS.get(index).getParent_code()));
			return row;
		}
	}	
	
	
	public static class CountyViewHolder {
		public TextView textView;
		public TextView idView;
		public TextView parentCodeView;
	}
	
	
	/**
	 * Works like CityAdapter, over tmpCountyITEMS.
	 */
	public class CountyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return AddressRecordItem.tmpCountyITEMS.size();
		}
		@Override
		public Object getItem(int index) {
			return index;
		}
		@Override
		public long getItemId(int index) {
			return index;
		}
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			View row = convertView;
			CountyViewHolder holder = null;
			
			if (row == null) {
				holder = new CountyViewHolder();
				LayoutInflater inflater = LayoutInflater.from(display_kq_detail_activity.this);
				row = inflater.inflate(R.layout.kq_select_adapter, null);
				holder.idView = (TextView)row.findViewById(R.id.tid);
				holder.textView = (TextView)row.findViewById(R.id.text);
				holder.parentCodeView = (TextView)row.findViewById(R.id.parent_code);
				row.setTag(holder);
			}
			else {
				holder = (CountyViewHolder)row.getTag();
			}
			holder.idView.setText(ServiceUtils.trimOrEmpty(AddressRecordItem.tmpCountyITEMS.get(index).getId()));
			holder.textView.setText(ServiceUtils.trimOrEmpty(AddressRecordItem.tmpCountyITEMS.get(index).getText()));
			holder.parentCodeView.setText(ServiceUtils.trimOrEmpty(AddressRecordItem.tmpCountyITEMS.get(index).getParent_code()));
			return row;
		}
	}

	
	public static class BrandViewHolder {
		public TextView textView;
		public TextView idView;
		public TextView parentCodeView;
	}
	
	
	/**
	 * Shows tmpBrandITEMS, the placeholder included; the third text view holds the brand's
	 * brandchar value instead of a parent code.
	 */
	public class BrandAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return AddressRecordItem.tmpBrandITEMS.size();
		}
		@Override
		public Object getItem(int index) {
			return index;
		}
		@Override
		public long getItemId(int index) {
			return index;
		}
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			View row = convertView;
			BrandViewHolder holder = null;
			
			if (row == null) {
				holder = new BrandViewHolder();
				LayoutInflater inflater = LayoutInflater.from(display_kq_detail_activity.this);
				row = inflater.inflate(R.layout.kq_select_adapter, null);
				holder.idView = (TextView)row.findViewById(R.id.tid);
				holder.textView = (TextView)row.findViewById(R.id.text);
				holder.parentCodeView = (TextView)row.findViewById(R.id.parent_code);
				row.setTag(holder);
			}
			else {
				holder = (BrandViewHolder)row.getTag();
			}
			holder.idView.setText(ServiceUtils.trimOrEmpty(AddressRecordItem.tmpBrandITEMS.get(index).getId()));
			holder.parentCodeView.setText(ServiceUtils.trimOrEmpty(AddressRecordItem.tmpBrandITEMS.get(index).getBrandchar()));
			holder.textView.setText(ServiceUtils.trimOrEmpty(AddressRecordItem.tmpBrandITEMS.get(index).getBrandname().trim()));
			return row;
		}
	}
	
	
	public static class SeriesViewHolder {
		public TextView textView;
		public TextView idView;
	}
	
	
	/**
	 * Shows tmpSeriesITEMS with its own row layout, one id and series name per row.
	 */
	public class SeriesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return AddressRecordItem.tmpSeriesITEMS.size();
		}
		@Override
		public Object getItem(int index) {
			return index;
		}
		@Override
		public long getItemId(int index) {
			return index;
		}
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			View row = convertView;
			SeriesViewHolder holder = null;
			
			if (row == null) {
				holder = new SeriesViewHolder();
				LayoutInflater inflater = LayoutInflater.from(display_kq_detail_activity.this);
				row = inflater.inflate(R.layout.kq_series_select, null);
				holder.idView = (TextView)row.findViewById(R.id.tid);
				holder.textView = (TextView)row.findViewById(R.id.text);
				row.setTag(holder);
			}
			else {
				holder = (SeriesViewHolder)row.getTag();
			}
			holder.idView.setText(ServiceUtils.trimOrEmpty(AddressRecordItem.tmpSeriesITEMS.get(index).getId()));
			holder.textView.setText(ServiceUtils.trimOrEmpty(AddressRecordItem.tmpSeriesITEMS.get(index).getSeriesname().trim()));
			return row;
		}
	}
	
	public static class ModelsViewHolder {
		public TextView textView;
		public TextView idView;
	}
	
	/**
	 * Shows tmpModelsITEMS with its own row layout; the row text combines four model fields.
	 */
	public class ModelsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return AddressRecordItem.tmpModelsITEMS.size();
		}
		@Override
		public Object getItem(int index) {
			return index;
		}
		@Override
		public long getItemId(int index) {
			return index;
		}
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			View row = convertView;
			ModelsViewHolder holder = null;
			
			if (row == null) {
				holder = new ModelsViewHolder();
				LayoutInflater inflater = LayoutInflater.from(display_kq_detail_activity.this);
				row = inflater.inflate(R.layout.kq_models_select, null);
				holder.idView = (TextView)row.findViewById(R.id.tid);
				holder.textView = (TextView)row.findViewById(R.id.text);
				row.setTag(holder);
			}
			else {
				holder = (ModelsViewHolder)row.getTag();
			}
			holder.idView.setText(ServiceUtils.trimOrEmpty(AddressRecordItem.tmpModelsITEMS.get(index).getId()));
			// Row text joins year, name, gas and gearbox with a bar between spaces. Values a, b,
			// c, d give a | b | c | d, and an empty value keeps its separators, as in a |  | c |
			// d.
			holder.textView.setText(ServiceUtils.trimOrEmpty(AddressRecordItem.tmpModelsITEMS.get(index).getModelsyear().trim()) + " | "
									+ ServiceUtils.trimOrEmpty(AddressRecordItem.tmpModelsITEMS.get(index).getModelsname().trim()) + " | "
									+ ServiceUtils.trimOrEmpty(AddressRecordItem.tmpModelsITEMS.get(index).getModelsgas().trim()) + " | "
									+ ServiceUtils.trimOrEmpty(AddressRecordItem.tmpModelsITEMS.get(index).getModelsgearbox().trim()));
			return row;
		}
	}	
}
