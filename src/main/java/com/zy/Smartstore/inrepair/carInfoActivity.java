/*
 * Shows one car's details and its owner's contact fields, taken from the serializable extras
 * "crmCar" and "crmCustomer" of the launching Intent, then asks the server for the car's model
 * record. onCreate binds the views and fills them from the two records. It then starts a
 * background thread that, when the model id is nonblank and not "0", runs a RequestThread for
 * "/getCarModel.html" with request code 1093. That thread posts the raw response to
 * messageHandler, which passes it on the main thread to dispatchResponse, where the JSON fills the
 * summary text and the logo.
 */
package com.zy.Smartstore.inrepair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.Smartstore.R;
import com.zy.common.ApplicationController;
import com.zy.record.crm_car;
import com.zy.record.crm_customer;

import java.net.MalformedURLException;

import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DisplayScaler;

import static unnamed.ServiceUtils.describeAmountRange;
import static unnamed.ServiceUtils.maskMiddle;
import static unnamed.ServiceUtils.toMonthDay;
import static unnamed.ServiceUtils.trimOrEmpty;

public class carInfoActivity extends Activity {

	public ImageView logoImage;
	public TextView infoText;
	public TextView closeText;
	public EditText regNoEdit,
		nameEdit,
		inTimeEdit,
		mobileEdit,
		jdUserEdit,
		remarksEdit,
		preTimeEdit;
	public Button usedCardButton,
		cancelButton;
	public NetworkImageView carImage;
	public ImageView placeholderImage;
	public TextView modelsText,
		brandNameText,
		jdStorenameText,
		engineNoText;
	public EditText jdStorenameEdit,
		engineNoEdit,
		carMileEdit,
		frameNoEdit,
		insuranceMaturityEdit,
		brandNameEdit,
		seriesNameEdit,
		nameCorrectEdit,
		mobileCorrectEdit,
		regNoCorrectEdit,
		remarksCorrectEdit;
	/**
	 * Both records are set in onCreate from the Intent extras before any fill method or request
	 * reads them.
	 */
	public crm_car car=null;
	public crm_customer customer=null;
	public String carModelId="0";

	/**
	 * Created while the activity is constructed, so handleMessage runs on the main thread, where
	 * views may be touched; msg.what carries the request code and msg.obj the response set by
	 * RequestThread.
	 */
	public Handler messageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int what=msg.what;
			// When sendRequest threw, obj stays null and String.valueOf turns it into the text
			// "null"; that is not empty, so dispatchResponse tries to parse it, and the parse
			// failure is caught there.
			dispatchResponse(
				String.valueOf(msg.obj).trim(),
				msg.what
			);
			super.handleMessage(msg);
		}
	};

	/**
	 * Copies the car record into the edit fields, writing each optional field only when its
	 * trimmed value is nonblank, so that field otherwise keeps its layout text. An exception
	 * inside the try is logged and leaves the remaining fields unfilled.
	 */
	public final void fillCarInfo(crm_car car){
		DebugLog.log("regno=" + car.getRegno());
		try {
			String regNo = trimOrEmpty(car.getRegno());	
			if (regNo.length() > 0) {
				regNoEdit.setText(regNo);
				// The plate goes into both the display field and its correction field.
				regNoCorrectEdit.setText(regNo);	
			}
			if(trimOrEmpty(car.getBrandname()).length()>0){
				brandNameEdit.setText(trimOrEmpty(car.getBrandname()));
			}
			if(trimOrEmpty(car.getSeriesname()).length()>0){
				seriesNameEdit.setText(trimOrEmpty(car.getSeriesname()));
			}

			if(trimOrEmpty(car.getFrameno()).length()>0){
				// Frame and engine numbers are shown through maskMiddle, not as stored.
				frameNoEdit.setText(maskMiddle(car.getFrameno()));
			}
			
			if(trimOrEmpty(car.getEngineno()).length()>0){
				engineNoEdit.setText(maskMiddle(car.getEngineno()));
			}
			
			if (trimOrEmpty(car.getModelsname()).length() > 0) {
				String carName = "";
				carName += trimOrEmpty(car.getModelsname());
				modelsText.setText(carName);
			}
			// Mileage is written unconditionally, so a blank value clears the field.
			carMileEdit.setText(trimOrEmpty(car.getCarmile()));
			if (trimOrEmpty(car.getInsurance_maturity()).length() > 0) {
				insuranceMaturityEdit.setText(
					toMonthDay(car.getInsurance_maturity())
				);
			}
			// With an image path, the network view is shown and loads the fixed host prefix plus
			// the path through the app's shared image loader. Without one, the placeholder is
			// shown with the no_img drawable instead.
			if (trimOrEmpty(car.getCarimgpath()).length() > 0) {
				carImage.setVisibility(View.VISIBLE);
				placeholderImage.setVisibility(View.GONE);
				String carImgUrl = "http://app.repairshop.example:82"
					+ car.getCarimgpath();
					carImage
					.setImageUrl(carImgUrl,
						ApplicationController.getInstance().getImageLoader());
			} else {
				carImage.setVisibility(View.GONE);
				placeholderImage.setVisibility(View.VISIBLE);
				placeholderImage.setImageDrawable(
					getResources().getDrawable(
						R.drawable.no_img
					)
				);
			}
		} catch (Exception ex) {
			DebugLog.log("fillCarInfo failed: " + ex);
		}
	}
	
	/**
	 * Shows name and mobile through maskMiddle, each only when nonblank. Exceptions are swallowed,
	 * so a null customer leaves both fields as they were.
	 */
	public final void fillCustomerInfo(crm_customer customer){
		try {
			String name = trimOrEmpty(customer.getName());
			String mobile = trimOrEmpty(customer.getMobile());
			if (name.length() > 0) {
				nameEdit.setText(maskMiddle(name));
			}
			if (mobile.length() > 0) {
				mobileEdit.setText(maskMiddle(mobile));
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Must follow setContentView, since findViewById searches the layout set there. Besides the
	 * lookups, it fixes this screen's visibility: the store-name row and both buttons are hidden,
	 * while engine number and brand are shown.
	 */
	public final void bindViews() {
		logoImage = (ImageView) findViewById(R.id.logo);
		infoText = (TextView) findViewById(R.id.carinfo);
		closeText = (TextView) findViewById(R.id.close);
		regNoEdit = (EditText) findViewById(R.id.regno);
		nameEdit = (EditText) findViewById(R.id.name);
		inTimeEdit = (EditText) findViewById(R.id.intime);
		mobileEdit = (EditText) findViewById(R.id.mobile);
		jdUserEdit = (EditText) findViewById(R.id.jduser);
		remarksEdit = (EditText) findViewById(R.id.remarks);
		preTimeEdit = (EditText) findViewById(R.id.pretime);
		usedCardButton = (Button) findViewById(R.id.usedcard);
		cancelButton = (Button) findViewById(R.id.cancel);
		carImage = (NetworkImageView) findViewById(R.id.networkImageView);
		placeholderImage = (ImageView) findViewById(R.id.imageView);
		modelsText = (TextView) findViewById(R.id.carinfo_tv);
		brandNameText = (TextView) findViewById(R.id.brandname_textview);
		jdStorenameEdit = (EditText) findViewById(R.id.jdStorename);
		jdStorenameText = (TextView) findViewById(R.id.tvJdStorename);
		engineNoEdit=(EditText)findViewById(R.id.etEngineno);
		engineNoText=(TextView)findViewById(R.id.tvEngineno);
		
		jdStorenameEdit.setVisibility(View.GONE);
		jdStorenameText.setVisibility(View.GONE);

		engineNoEdit.setVisibility(View.VISIBLE);
		engineNoText.setVisibility(View.VISIBLE);
		
		brandNameText.setVisibility(View.VISIBLE);
		
		cancelButton.setVisibility(View.GONE);
		usedCardButton.setVisibility(View.GONE);
		carMileEdit = (EditText) findViewById(R.id.carmile);
		frameNoEdit = (EditText) findViewById(R.id.carframeno);
		insuranceMaturityEdit = (EditText) findViewById(R.id.insurance_maturity);
		brandNameEdit = (EditText) findViewById(R.id.editBrandname);
		seriesNameEdit = (EditText) findViewById(R.id.editSeriesname);
		brandNameEdit.setVisibility(View.VISIBLE);
		nameCorrectEdit=(EditText) findViewById(R.id.name_correct);
		regNoCorrectEdit=(EditText) findViewById(R.id.regno_corrent);
		remarksCorrectEdit=(EditText) findViewById(R.id.remarks_correct);
		mobileCorrectEdit=(EditText) findViewById(R.id.mobile_correct);
		closeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	/**
	 * An empty result is ignored, and only request code 1093 is handled. A response whose IsError
	 * is false has its Data object turned into a one-line summary in infoText.
	 */
	public final void dispatchResponse(
		String result,
		int requestCode
	) {
		if (result.length() == 0) {
			return;
		}
		if (requestCode == 1093) {
			// Collects up to two entries, each the trimmed xuanze type followed by its paired
			// biaohao value in parentheses, e.g. "A" and "5W" give "A(5W) ". A pair is added only
			// when its type is nonblank.
			String jdStoreNames = "";
			DebugLog.log("response=[" + result + "]");
			JSONObject carJsonResponse = null;
			try {
				carJsonResponse = new JSONObject(result);

				if (!carJsonResponse.getBoolean("IsError")) {
					JSONObject carJsonData = carJsonResponse
							.getJSONObject("Data");
					if (trimOrEmpty(carJsonData.getString("jiyouleixing_xuanze1"))
							.length() > 0) {
						jdStoreNames += trimOrEmpty(carJsonData
								.getString("jiyouleixing_xuanze1"));
						jdStoreNames += "("
								+ trimOrEmpty(carJsonData
										.getString("jiyoubiaohao_xuanze1")) + ") ";
					}

					if (trimOrEmpty(carJsonData.getString("jiyouleixing_xuanze2"))
							.length() > 0) {
						jdStoreNames += trimOrEmpty(carJsonData
								.getString("jiyouleixing_xuanze2"));
						jdStoreNames += "("
								+ trimOrEmpty(carJsonData
										.getString("jiyoubiaohao_xuanze2")) + ") ";
					}
					
					// The drawable name is 'b' plus the trimmed picid, so picid 12 looks up b12.
					// getIdentifier returns 0 when no such drawable exists, and the logo is then
					// left unchanged.
					if (trimOrEmpty(carJsonData.getString("picid")).length() > 0) {
						int picId = getApplicationContext().getResources()
								.getIdentifier(
										'b'
												+ trimOrEmpty(carJsonData
														.getString("picid")),
										"drawable", "com.zy.Smartstore");
						if (picId > 0) {
							logoImage
									.setImageDrawable(getResources().getDrawable(picId));
						}
					}
					// getString throws on a missing key, and the empty catch then drops the whole
					// response, leaving infoText unchanged. The final item reads mileage from the
					// Intent's car, not from Data.
					String carInfo = " 品牌: "
							+ trimOrEmpty(carJsonData.getString("pinpai"))
							+ "    车系: "
							+ trimOrEmpty(carJsonData.getString("chexi"))
							+ "    年份: "
							+ trimOrEmpty(carJsonData.getString("modelsyear"))
							+ "    车型: "
							+ trimOrEmpty(carJsonData.getString("modelsname"))
							+ "    价位："
							+ describeAmountRange(carJsonData
									.getString("carpricetype").trim())
							+ "    排量(L): "
							+ trimOrEmpty(carJsonData.getString("pailiang"))
							+ "      进气形式: "
							+ trimOrEmpty(carJsonData.getString("jinqixingshi"))
							+ "      燃料类型: "
							+ trimOrEmpty(carJsonData.getString("ranliaoleixing"))
							+ "     燃油标号: "
							+ trimOrEmpty(carJsonData.getString("ranyoubiaohao"))
							+ "     机油类型: "
							+ jdStoreNames
							+ "     标准机油加注量(升): "
							+ trimOrEmpty(carJsonData
									.getString("biaozhunjiyoujiazhuliang"))
							+ "     公里数："
							+ trimOrEmpty(car.getCarmile());
					infoText.setText(carInfo);
				}
			} catch (Exception ex) {
			}

		}
	}

	/**
	 * Every resource lookup here, including the drawables above, goes through
	 * DisplayScaler.scaleResources with 1280.
	 */
	@Override
	public android.content.res.Resources getResources() {
		return DisplayScaler.scaleResources(super.getResources(), 1280);
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_info);
		Intent intent=getIntent();
		car=(crm_car)intent.getSerializableExtra("crmCar");
		customer=(crm_customer)intent.getSerializableExtra("crmCustomer");
		bindViews();
		fillCarInfo(car);
		fillCustomerInfo(customer);
		// The outer thread only checks the model id and starts RequestThread. A blank or "0" id
		// sends no request, so the summary keeps its layout text.
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				if(!trimOrEmpty(car.getModelsid()).equals("0")
						&& trimOrEmpty(car.getModelsid()).length() > 0){
					RequestThread carThread = new RequestThread(
					"/getCarModel.html", "&modelid="+car.getModelsid(), 1093);
					carThread.start();
					
				}

			}
		}).start();


	}

	/**
	 * Runs one API request off the main thread and always sends the handler a Message whose what
	 * is the request code. When the URL is malformed, obj is left unset.
	 */
	public class RequestThread extends Thread {

		public String params;
		public String url;
		public Integer requestCode;

		public RequestThread(String cmd, String p, Integer code) {
			params = p;
			url = cmd;
			requestCode = code;
		}

		@Override
		public void run() {
			Message msg = messageHandler.obtainMessage();
			msg.what = requestCode;
			try {
				msg.obj = ApiClient.sendRequest(url,
						params, "", requestCode);

			} catch (MalformedURLException err) {

				DebugLog.log("请求服务项目信息异常.");
			}

			messageHandler.sendMessage(msg);

			super.run();
		}
	}
}
