/*
 * Shows one service order in detail by loading it from the server and filling read-only views and
 * three lists. onCreate empties the shared item lists, shows a loading overlay and starts an HTTP
 * request tagged 1037. The reply comes back through resultHandler on the main thread to
 * handleResult. handleResult parses the order into carRecord, merges car and customer details from
 * the same reply into it, and appends service, goods and parts rows to the static lists in
 * jdServiceRecordItem before calling fillViews. The three adapters read those static lists
 * directly, so the lists must be filled before the ListViews draw and emptied before another order
 * loads. LoadingOverlay.overlay is shared state: handleResult ignores replies while it is null,
 * and onDestroy nulls it when this activity owns it.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.adapter.JSONHelper;
import com.zy.common.ApplicationController;
import com.zy.record.CarRecord;
import com.zy.record.PartsRecord;
import com.zy.record.crm_car;
import com.zy.record.crm_customer;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.ErrorLogger;
import unnamed.HttpRequestThread;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

public class InfoActivity extends Activity {

	public final String prefsName="settings";
	/**
	 * Handed to ServiceUtils.restoreSession in onCreate before the order request is started.
	 */
	public SharedPreferences preferences;

	/**
	 * Set by parseCarInfo and parseCustomerInfo, and replaced by an empty instance when parsing
	 * fails; a car string of 10 characters or fewer leaves car at its starting null.
	 */
	public crm_car car=null;
	public crm_customer customer=null;


	public String 	carRegNo="";

	public long timestamp =0;

	/**
	 * Stays null until parseCarRecord succeeds; parseCarInfo, parseCustomerInfo and fillViews all
	 * write to or read from it.
	 */
	public  CarRecord carRecord;
	/**
	 * Holds the last "items" array taken from a 1037 reply.
	 */
	public JSONArray itemsArray=new JSONArray();

	public ScrollView scrollView;

	public TextView carRegNoView;
	public TextView userNameView;
	public TextView mobileView;
	public TextView brandView;
	public TextView seriesView;
	public TextView modelsView;
	public TextView insuranceFlagView;
	public TextView ntsInsuranceView;
	public TextView jiatuView;

	public TextView carMileView;
	public TextView frameNoView;
	public TextView engineNoView;
	public TextView remarksView;
	public TextView inTimeView;
	public TextView outTimeView;
	public TextView insuranceMaturityView;
	public TextView receptorView;
	public TextView totalPriceView;


	public ListView serviceListView;
	public ServiceAdapter serviceAdapter;
	public ListView partsListView;
	public PartsAdapter partsAdapter;
	public ListView  productListView;
	public ProductAdapter  productAdapter;

	public Button signButton;
	public ImageView signImageView;
	public NetworkImageView signPhoto;

	public TextView closeView;

	/**
	 * Entry point used by resultHandler; it forwards the reply body and message id to handleResult
	 * unchanged.
	 */
	public static void dispatchResponse(InfoActivity activity,
			String jsonResult,
			Integer msgId) {
		activity.handleResult(jsonResult, msgId);
	}

	public static ScrollView getScrollView(InfoActivity activity) {
		return activity.scrollView;
	}

	/**
	 * If parseObject throws, carRecord keeps its earlier value, which is null on the first load.
	 * If only "remark" is missing, carRecord is already replaced but its remarks are not set from
	 * the reply.
	 */
	public final void parseCarRecord(JSONObject dataObject) {
		try {
			carRecord = JSONHelper.parseObject(dataObject, CarRecord.class);
			carRecord.setRemarks(dataObject.getString("remark"));
		} catch (final JSONException e) {
		}
	}

	/**
	 * Fills the shared static lists in jdServiceRecordItem and does nothing when bSave is false. A
	 * missing key skips the rest of that item only. The service row is already added by then, so
	 * its goods or parts may be partly added. A non-numeric quantity throws
	 * NumberFormatException, which skips the rest of that item the same way.
	 */
	public final void parseServiceItems(JSONArray itemsArray, Boolean bSave) {
		if (bSave) {
			for (int i = 0; i < itemsArray.length(); ++i) {

				JSONObject item = (JSONObject) itemsArray.opt(i);
				try {

					jdServiceRecord serviceItem = new jdServiceRecord();
					serviceItem.setId(item.getString("id"));
					serviceItem.setServicetypeid(item.getString("servicetypeid"));
					serviceItem.setServicetypename(item.getString("servicetypename"));
					serviceItem.setServiceid(item.getString("serviceid"));
					serviceItem.setServicename(item.getString("servicename"));
					serviceItem.setStatus(item.getString("status"));
					serviceItem.setStorecode(item.getString("repairstoreid"));
					serviceItem.setStorename(item.getString("repairstorename"));
					serviceItem.setSaleprice(item.getString("sttsrvamt"));
					serviceItem.setPaystatus(ServiceUtils.trimOrEmpty(item.getString("paystatus")));
					serviceItem.setInrepair(ServiceUtils.trimOrEmpty(item.getString("inrepair")));
					serviceItem.setAppscene(ServiceUtils.trimOrEmpty(item.getString("appscene")));
					serviceItem.setPackageitemid(ServiceUtils.trimOrEmpty(item.getString("packageitemid")));
					serviceItem.setPackageitemname(ServiceUtils.trimOrEmpty(item.getString("packageitemname")));
					serviceItem.setStockstat(ServiceUtils.trimOrEmpty(item
							.getString("stockstat")));
					serviceItem.setStocktime(ServiceUtils.trimOrEmpty(item
							.getString("stocktime")));
					serviceItem.setGoodsamt(ServiceUtils.trimOrEmpty(item
							.getString("goodsamt")));
					serviceItem.setIsgift(ServiceUtils.trimOrEmpty(item
							.getString("isgift")));

					jdServiceRecordItem.addServiceItem(serviceItem);

					JSONArray productList=item.getJSONArray("goods");
					for (int j = 0; j < productList.length(); ++j) {
						JSONObject prod = (JSONObject) productList.opt(j);
						jdServiceProduct product= new jdServiceProduct();
						product.setPid(prod.getString("id"));
						product.setObkid(prod.getString("obkid"));
						// Goods rows copy servicetypeid and serviceid from the enclosing service
						// item, so each row can be matched back to its service.
						product.setServicetypeid(item.getString("servicetypeid"));
						product.setServiceid(item.getString("serviceid"));
						product.setName(ServiceUtils.trimOrEmpty(prod.getString("productname")));
						product.setSaleprice(ServiceUtils.trimOrEmpty(prod.getString("saleprice")));
						product.setSttsrvamt(ServiceUtils.trimOrEmpty(prod.getString("sttsrvamt")));
						// Goods quantities are parsed as Double, so a fractional value such as
						// "1.5" is kept.
						product.setQuantity(Double.valueOf(ServiceUtils.trimOrEmpty(prod.getString("quantity"))));
						product.setStandardunit(ServiceUtils.trimOrEmpty(prod.getString("standardunit")));
						product.setUnit(ServiceUtils.trimOrEmpty(prod.getString("unit")));
						product.setPackageitemid(ServiceUtils.trimOrEmpty(prod.getString("packageitemid")));
						jdServiceRecordItem.addProductItem(product);
					}

					JSONArray partsList=item.getJSONArray("parts");
					for (int k = 0; k < partsList.length(); ++k) {
						JSONObject pj = (JSONObject) partsList.opt(k);
						PartsRecord parts= new PartsRecord();
						parts.setId(pj.getString("id"));
						parts.setOrderid(pj.getString("orderid"));
						parts.setOrderitemid(pj.getString("orderitemid"));
						parts.setItemname(pj.getString("itemname"));
						parts.setPartsid(ServiceUtils.trimOrEmpty(pj.getString("partsid")));
						parts.setPartsname(ServiceUtils.trimOrEmpty(pj.getString("partsname")));
						// Parts quantities go through defaultZero and Integer.valueOf, so a
						// fractional string such as "1.5" throws NumberFormatException and ends
						// that item.
						parts.setQuantity(Integer.valueOf(ServiceUtils.defaultZero(pj.getString("quantity"))));
						parts.setSaleprice(ServiceUtils.trimOrEmpty(pj.getString("saleprice")));
						parts.setSttsrvamt(ServiceUtils.trimOrEmpty(pj.getString("sttsrvamt")));
						parts.setServicetypeid(ServiceUtils.trimOrEmpty(item.getString("servicetypeid")));
						parts.setServiceid(ServiceUtils.trimOrEmpty(item.getString("serviceid")));
						parts.setPackageitemid(ServiceUtils.trimOrEmpty(item.getString("packageitemid")));
						jdServiceRecordItem.addPartsItem(parts);
					}

				} catch (final JSONException | NumberFormatException e) {
					// The error is only logged; rows already added for this item stay in the
					// shared lists, and the loop moves on to the next item.
					DebugLog.log("dispatchItemsRows format Error.");
					continue;
				}
			}
		}
	}

	/**
	 * Merges the car JSON string into carRecord and sets several views that fillViews never
	 * touches: jiatu, engine number and insurance maturity. A field from the car is copied only
	 * when it is non-empty, so a blank car field never erases a value the order already has.
	 */
	public final void parseCarInfo(String carInfoString) 
	{
		try{
			// Short strings such as "null" (4 characters) or "{}" skip the whole block and leave
			// car and the views as they were.
			if (carInfoString.length() > 10)  {

				try {	
					car=JSONHelper.parseObject(carInfoString, crm_car.class);
				}
				catch(JSONException jex) {
					// A parse failure gives an empty crm_car. If a getter on it then returns null,
					// the dereference below throws into the outer catch.
					car=new crm_car();	
				}

				// The view is only set for "1"; any other value leaves the text from the layout. A
				// null flag throws here, so every later step is skipped.
				if (car.getIsjiatu().equals("1")) jiatuView.setText("是");

				if (ServiceUtils.trimOrEmpty(car.getBrandname()).length()>0) {

					// The id is copied together with the name, so carRecord never pairs a new name
					// with an old id.
					carRecord.setBrandid(ServiceUtils.trimOrEmpty(car.getBrandid()));
					carRecord.setBrandname(ServiceUtils.trimOrEmpty(car.getBrandname()));
				}

				if (ServiceUtils.trimOrEmpty(car.getSeriesname()).length()>0) {
					carRecord.setSeriesid(ServiceUtils.trimOrEmpty(car.getSeriesid()));
					carRecord.setSeriesname(ServiceUtils.trimOrEmpty(car.getSeriesname()));
				}

				if (ServiceUtils.trimOrEmpty(car.getFrameno()).length()>0) {
					// The view shows maskMiddle output while carRecord keeps the trimmed full
					// value. fillViews later passes that value through maskMiddle again for the
					// same view.
					frameNoView.setText(ServiceUtils.maskMiddle(car.getFrameno()));
					carRecord.setFrameno(ServiceUtils.trimOrEmpty(car.getFrameno()));
				}
				if (ServiceUtils.trimOrEmpty(car.getEngineno()).length()>0) {
					engineNoView.setText(ServiceUtils.maskMiddle(car.getEngineno()));;
					carRecord.setEngineno(ServiceUtils.trimOrEmpty(car.getEngineno()));
				}
				if (ServiceUtils.trimOrEmpty(car.getModelsname()).length()>0) {
					carRecord.setModelsid(ServiceUtils.trimOrEmpty(car.getModelsid()));
					carRecord.setModelsname(ServiceUtils.trimOrEmpty(car.getModelsname()));
				}
				// The order's mileage wins unless it is exactly "0". For example, order "0" and
				// car "52000" shows 52000 and also stores it in carRecord, so fillViews shows the
				// same value.
				if (!ServiceUtils.trimOrEmpty(carRecord.getCarmile()).equals("0")){
					carMileView.setText(ServiceUtils.trimOrEmpty(carRecord.getCarmile()));
				}else{
					carMileView.setText(ServiceUtils.trimOrEmpty(car.getCarmile()));
					carRecord.setCarmile(ServiceUtils.trimOrEmpty(car.getCarmile()));
				}
				// the order's own insurance maturity wins over the car's
				if (ServiceUtils.trimOrEmpty(carRecord.getInsurance_maturity()).length()>0) {
					insuranceMaturityView.setText(ServiceUtils.toMonthDay(carRecord.getInsurance_maturity()));

				}else if (ServiceUtils.trimOrEmpty(car.getInsurance_maturity()).length()>0) {
					insuranceMaturityView.setText(ServiceUtils.toMonthDay(car.getInsurance_maturity()));
				}

			}
		}catch (Exception e) {
			car=new crm_car();	
		}
	}

	/**
	 * Takes the customer JSON string from the reply. The same 10-character threshold applies, and
	 * the fallbacks leave an empty crm_customer in place.
	 */
	public final void parseCustomerInfo(String carInfoString) 	{
		try{	

			if (carInfoString.length()>10) {
				try {
					customer=JSONHelper.parseObject(carInfoString, crm_customer.class);

					// The name is stored in carRecord after maskMiddle. fillViews then passes it
					// through maskFirstChar, so the name shown has gone through both.
					String customername=ServiceUtils.maskMiddle(customer.getName());
					String mobile = ServiceUtils.trimOrEmpty(customer.getMobile());

					// An empty name or mobile from the customer keeps the value that came with the
					// order.
					if (customername.length()>0 && customername!=ServiceUtils.trimOrEmpty(carRecord.getCustomername())) {
						carRecord.setCustomername(customername);
						userNameView.setText(customername);
					} 

					if (mobile.length()>0 && mobile!=ServiceUtils.trimOrEmpty(carRecord.getMobile())) {
						carRecord.setMobile(mobile);
						mobileView.setText(mobile);
					} 
				}
				catch(JSONException jex) {	
					customer=new crm_customer();
				}

			} else {
				customer=new crm_customer();
			}
		}catch (Exception e) {
			customer = new  crm_customer();		
		}
	}

	/**
	 * Copies carRecord into the header views, sets up the signature area and attaches the three
	 * adapters. The first call, from onCreate, runs while carRecord is still null: the first line
	 * throws, and the empty catch leaves every view unset and no adapter attached. Any later
	 * exception likewise skips all remaining steps, including the adapter calls at the end.
	 */
	public final void fillViews() 	{

		try{
			carRegNoView.setText(ServiceUtils.trimOrEmpty(carRecord.getCarregno()));
			// The customer name and mobile go through different ServiceUtils helpers,
			// maskFirstChar and maskMiddle respectively.
			userNameView.setText(ServiceUtils.maskFirstChar(carRecord.getCustomername()));

			mobileView.setText(ServiceUtils.maskMiddle(carRecord.getMobile()));
			brandView.setText(ServiceUtils.trimOrEmpty(carRecord.getBrandname()));

			seriesView.setText(ServiceUtils.trimOrEmpty(carRecord.getSeriesname()));
			modelsView.setText(ServiceUtils.trimOrEmpty(carRecord.getModelsname()));

			remarksView.setText(ServiceUtils.trimOrEmpty(carRecord.getRemarks()));

			carMileView.setText(ServiceUtils.trimOrEmpty(carRecord.getCarmile()));
			frameNoView.setText(ServiceUtils.maskMiddle(carRecord.getFrameno()));

			inTimeView.setText(ServiceUtils.formatDateTime(carRecord.getCreatetime()));
			outTimeView.setText(ServiceUtils.formatDateTime(carRecord.getEstimateendtime()));
			receptorView.setText(ServiceUtils.trimOrEmpty(carRecord.getReceptionname()));

			totalPriceView.setText(ServiceUtils.trimOrEmpty(carRecord.getTotalprice()));

			// Each flag shows 是 only for "1"; other values leave the layout's text. A null flag
			// throws and skips the signature and adapter steps.
			if (carRecord.getIsinsurance().equals("1")) insuranceFlagView.setText("是");
			if (carRecord.getIsntsinsurance().equals("1")) ntsInsuranceView.setText("是");

			// With a stored signature path, the path is appended to a fixed server base and loaded
			// through the application's shared ImageLoader, and the sign button is hidden. Without
			// one, the button is shown instead.
			if (ServiceUtils.trimOrEmpty(carRecord.getSignimg()).length()>0){
				String imageUrl="http://app.carservice.example:82" + carRecord.getSignimg();

			    signPhoto.setImageUrl(imageUrl,ApplicationController.getInstance().getImageLoader()); 
				signPhoto.setVisibility(View.VISIBLE);
				signButton.setVisibility(View.GONE);
			} else {			
				signPhoto.setVisibility(View.GONE); 
				signButton.setVisibility(View.VISIBLE);
			}
			
			signImageView.setVisibility(View.GONE);
			
			// Adapters are attached only here, after handleResult has filled the static lists, so
			// each ListView starts with the current row counts.
			serviceListView.setAdapter(serviceAdapter);
			partsListView.setAdapter(partsAdapter);
			productListView.setAdapter(productAdapter);
		}catch (Exception e) {
		}   

	}

	@Override
	public Resources getResources() {
		// Every resource lookup in this activity passes through DisplayScaler.scale with this
		// constant, including the row colors the adapters fetch.
		return DisplayScaler.scale(super.getResources(), 1280); 
	} 


	/**
	 * One row for each entry of the static serviceITEMS list. getItem returns the position, not
	 * the record.
	 */
	public class ServiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return jdServiceRecordItem.serviceITEMS.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// Inflates and looks up the row views once, then stores them in the tag; recycled rows
			// reuse that holder instead of calling findViewById again.
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(InfoActivity.this).inflate(
						R.layout.layout_order_detail_adapter_service, null);

				viewHolder.serviceTypeName = (TextView) convertView.findViewById(R.id.servicetypename);
				viewHolder.serviceName = (TextView) convertView.findViewById(R.id.servicename);
				viewHolder.repairStore = (TextView) convertView.findViewById(R.id.repairstore);
				viewHolder.salePrice = (TextView) convertView.findViewById(R.id.saleprice);
				viewHolder.status = (TextView) convertView.findViewById(R.id.status);
				viewHolder.unit = (TextView) convertView.findViewById(R.id.unit);
				viewHolder.partsId = (TextView) convertView.findViewById(R.id.partsid);
				viewHolder.partsName = (TextView) convertView.findViewById(R.id.partsname);

				viewHolder.productId = (TextView) convertView.findViewById(R.id.productid);
				viewHolder.productName = (TextView) convertView.findViewById(R.id.productname);
				viewHolder.quantity = (TextView) convertView.findViewById(R.id.quantity);
				viewHolder.inRepair = (TextView) convertView.findViewById(R.id.inrepair);
				viewHolder.totalPrice = (TextView) convertView.findViewById(R.id.totalprice);
				viewHolder.goodsAmt = (TextView) convertView.findViewById(R.id.goodsamt);
				viewHolder.isGift = (TextView) convertView.findViewById(R.id.isgift);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Rows alternate colors: indexes 0, 2, 4 use tb1 and 1, 3, 5 use tb2.
			if (index % 2 == 0){
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			}else{
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}

			// All three adapters inflate the same row layout, and each hides the fields it does
			// not use on every bind. isGift and goodsAmt are made visible again explicitly here.
			viewHolder.partsId.setVisibility(View.GONE);
			viewHolder.partsName.setVisibility(View.GONE);
			viewHolder.productId.setVisibility(View.GONE);
			viewHolder.productName.setVisibility(View.GONE);
			viewHolder.totalPrice.setVisibility(View.GONE);
			viewHolder.quantity.setVisibility(View.GONE);
			viewHolder.unit.setVisibility(View.GONE);

			viewHolder.isGift.setVisibility(View.VISIBLE);
			viewHolder.goodsAmt.setVisibility(View.VISIBLE);	

			viewHolder.serviceTypeName.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(index).getServicetypename()));
			viewHolder.serviceName.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(index).getServicename()));
			viewHolder.repairStore.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(index).getStorename()));
			viewHolder.status.setText(ServiceUtils.describeRepairStatus(jdServiceRecordItem.serviceITEMS.get(index).getStatus()));

			// Both amounts are strings parsed by parseRoundedDouble, then shown through toString.
			viewHolder.salePrice.setText(ServiceUtils.parseRoundedDouble(jdServiceRecordItem.serviceITEMS.get(index).getSaleprice()).toString());
			viewHolder.goodsAmt.setText(ServiceUtils.parseRoundedDouble(jdServiceRecordItem.serviceITEMS.get(index).getGoodsamt()).toString());


			String Inrepair= ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(index).getInrepair());
			String isGift= ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(index).getIsgift());
			// "1" shows 是, "2" shows 委外, and anything else, including an empty value, shows 否.
			if (Inrepair.equals("1")) {
				viewHolder.inRepair.setText("是");
			}else if (Inrepair.equals("2")){
				viewHolder.inRepair.setText("委外");
			}else {
				viewHolder.inRepair.setText("否");
			}

			if (isGift.equals("1")) {
				viewHolder.isGift.setText("是");
			}else{
				viewHolder.isGift.setText("否");			
			}

			return convertView;
		}
	}


	/**
	 * One row for each entry of partsITEMS. The service-type column is reused to show the part's
	 * item name.
	 */
	public class PartsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return jdServiceRecordItem.partsITEMS.size() ;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(InfoActivity.this).inflate(
						R.layout.layout_order_detail_adapter_service, null);

				viewHolder.serviceTypeName = (TextView) convertView.findViewById(R.id.servicetypename);
				viewHolder.serviceName = (TextView) convertView.findViewById(R.id.servicename);
				viewHolder.repairStore = (TextView) convertView.findViewById(R.id.repairstore);
				viewHolder.salePrice = (TextView) convertView.findViewById(R.id.saleprice);
				viewHolder.status = (TextView) convertView.findViewById(R.id.status);
				viewHolder.unit = (TextView) convertView.findViewById(R.id.unit);
				viewHolder.partsId = (TextView) convertView.findViewById(R.id.partsid);
				viewHolder.partsName = (TextView) convertView.findViewById(R.id.partsname);

				viewHolder.productId = (TextView) convertView.findViewById(R.id.productid);
				viewHolder.productName = (TextView) convertView.findViewById(R.id.productname);
				viewHolder.quantity = (TextView) convertView.findViewById(R.id.quantity);
				viewHolder.inRepair = (TextView) convertView.findViewById(R.id.inrepair);
				viewHolder.totalPrice = (TextView) convertView.findViewById(R.id.totalprice);
				viewHolder.goodsAmt = (TextView) convertView.findViewById(R.id.goodsamt);
				viewHolder.isGift = (TextView) convertView.findViewById(R.id.isgift);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (index % 2 == 0){
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			}else{
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}

			viewHolder.serviceName.setVisibility(View.GONE);

			viewHolder.productId.setVisibility(View.GONE);
			viewHolder.productName.setVisibility(View.GONE);
			viewHolder.status.setVisibility(View.GONE);
			viewHolder.inRepair.setVisibility(View.GONE);
			viewHolder.repairStore.setVisibility(View.GONE);
			viewHolder.unit.setVisibility(View.GONE);
			viewHolder.isGift.setVisibility(View.GONE);
			viewHolder.goodsAmt.setVisibility(View.GONE);

			viewHolder.serviceTypeName.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(index).getItemname()));

			viewHolder.partsId.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(index).getPartsid()));
			viewHolder.partsName.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(index).getPartsname()));
			// The unit price is shown as the trimmed string, while the total below is computed
			// from its parsed value.
			viewHolder.salePrice.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(index).getSaleprice()));
			viewHolder.quantity.setText(ServiceUtils.normalizeInteger(jdServiceRecordItem.partsITEMS.get(index).getQuantity()).toString());
			// The total is quantity times the parsed price, then rounded. For example, quantity 3
			// and a price of "12.5" give 37.5.
			viewHolder.totalPrice.setText(ServiceUtils.roundToTwoDecimals(
					jdServiceRecordItem.partsITEMS.get(index).getQuantity() * ServiceUtils.parseRoundedDouble(jdServiceRecordItem.partsITEMS.get(index).getSaleprice())).toString());

			return convertView;
		}
	}


	/**
	 * One row for each entry of productITEMS. The id column shows obkid rather than pid.
	 */
	public class ProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return jdServiceRecordItem.productITEMS.size() ;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(InfoActivity.this).inflate(
						R.layout.layout_order_detail_adapter_service, null);

				viewHolder.serviceTypeName = (TextView) convertView.findViewById(R.id.servicetypename);
				viewHolder.serviceName = (TextView) convertView.findViewById(R.id.servicename);
				viewHolder.repairStore = (TextView) convertView.findViewById(R.id.repairstore);
				viewHolder.salePrice = (TextView) convertView.findViewById(R.id.saleprice);
				viewHolder.status = (TextView) convertView.findViewById(R.id.status);
				viewHolder.unit = (TextView) convertView.findViewById(R.id.unit);

				viewHolder.partsId = (TextView) convertView.findViewById(R.id.partsid);
				viewHolder.partsName = (TextView) convertView.findViewById(R.id.partsname);
				viewHolder.productId = (TextView) convertView.findViewById(R.id.productid);

				viewHolder.productName = (TextView) convertView.findViewById(R.id.productname);
				viewHolder.quantity = (TextView) convertView.findViewById(R.id.quantity);
				viewHolder.inRepair = (TextView) convertView.findViewById(R.id.inrepair);
				viewHolder.totalPrice = (TextView) convertView.findViewById(R.id.totalprice);
				viewHolder.goodsAmt = (TextView) convertView.findViewById(R.id.goodsamt);
				viewHolder.isGift = (TextView) convertView.findViewById(R.id.isgift);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (index % 2 == 0){
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			}else{
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}

			viewHolder.serviceTypeName.setVisibility(View.GONE);
			viewHolder.serviceName.setVisibility(View.GONE);
			viewHolder.partsId.setVisibility(View.GONE);
			viewHolder.partsName.setVisibility(View.GONE);
			viewHolder.status.setVisibility(View.GONE);
			viewHolder.inRepair.setVisibility(View.GONE);
			viewHolder.repairStore.setVisibility(View.GONE);
			viewHolder.isGift.setVisibility(View.GONE);
			viewHolder.goodsAmt.setVisibility(View.GONE);

			viewHolder.productId.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(index).getObkid()));
			viewHolder.productName.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(index).getName()));
			viewHolder.unit.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(index).getUnit()));
			viewHolder.salePrice.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(index).getSaleprice()));
			viewHolder.quantity.setText(ServiceUtils.roundToTwoDecimals(jdServiceRecordItem.productITEMS.get(index).getQuantity()).toString());
			// The quantity is rounded before it is multiplied. For example, quantity 1.5 and a
			// price parsed as 20 give 30, which is then rounded again.
			viewHolder.totalPrice.setText(ServiceUtils.roundToTwoDecimals(  ServiceUtils.roundToTwoDecimals(jdServiceRecordItem.productITEMS.get(index).getQuantity())
					* ServiceUtils.parseRoundedDouble(jdServiceRecordItem.productITEMS.get(index).getSaleprice())).toString());

			return convertView;
		}
	}



	/**
	 * Holds one field for each id in the shared row layout; every adapter fills all fields, even
	 * those it then hides.
	 */
	public static class ViewHolder {
		public TextView serviceTypeName;
		public TextView serviceName;
		public TextView repairStore;
		public TextView salePrice;
		public TextView status;
		public TextView unit;
		public TextView partsId;
		public TextView partsName;

		public TextView productId;
		public TextView productName;
		public TextView totalPrice;
		public TextView quantity;
		public TextView inRepair;
		public TextView goodsAmt;
		public TextView isGift;
	}  

	/**
	 * Finishes the activity on the first touch event the close view receives. Returning false
	 * leaves the event unconsumed.
	 */
	public View.OnTouchListener closeTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent e) {
			if (v.getId() == R.id.close) {
				InfoActivity.this.finish();
			}	
			return false;  
		}
	};

	/**
	 * The lists are static, so they outlive this activity. Emptying them before a load keeps rows,
	 * temporary selections and search results from an earlier screen out of this one.
	 */
	public final void clearItems() {

		jdServiceRecordItem.serviceITEMS.clear();
		jdServiceRecordItem.productITEMS.clear();
		jdServiceRecordItem.tmpSelectedProductITEMS.clear();
		jdServiceRecordItem.tmpSearchProductItems.clear();
		jdServiceRecordItem.userITEMS.clear();
		jdServiceRecordItem.tmpUserITEMS.clear();
		jdServiceRecordItem.partsITEMS.clear();
		jdServiceRecordItem.tmpSelectedPartsITEMS.clear();

	}
	/**
	 * An empty reply is ignored. For 1037, a reply of 10 characters or fewer, or one whose IsError
	 * is true, shows a toast and returns early. These early returns hide the loading overlay
	 * first.
	 */
	public final void handleResult(String jsonResult,
			Integer msgId) {

		// After onDestroy has nulled the overlay, late replies are dropped here. A message with a
		// null obj arrives as "null", not as an empty string, so it passes this check.
		if (jsonResult.length() == 0 || LoadingOverlay.overlay == null) {
			return;  
		}


		// 1037: response of the order info request started in onCreate
		if (msgId == 1037) {

			DebugLog.log("已有订单信息 response=["+ jsonResult + "]");
			// For example, "null" from a message without a body has 4 characters and ends here
			// with a toast.
			if (jsonResult.length() <= 10) {
				ServiceUtils.showNoticeToast(this, "获取接待单数据不完整.");
				LoadingOverlay.overlay.setVisibility(View.GONE);
				return;
			}

			try {
				JSONObject resultObject = new JSONObject(jsonResult);

				// A missing "IsError" key throws; the catch below logs it, and the overlay is
				// still hidden afterwards.
				if (resultObject.getBoolean("IsError")) {
					ServiceUtils.showNoticeToast(this, "服务端返回接待单数据异常.");		
					LoadingOverlay.overlay.setVisibility(View.GONE);
					return;
				}

				JSONObject dataObject = resultObject.getJSONObject("Data");

				// parseCarRecord must run first because the next two calls write into carRecord.
				// fillViews runs last so it shows the merged values and attaches the adapters
				// after the lists are filled.
				parseCarRecord(dataObject);		
				parseCarInfo(dataObject.getString("car"));
				parseCustomerInfo(dataObject.getString("customer"));	

				// parseServiceItems only appends. The shared lists are emptied by clearItems,
				// which onCreate calls before the request starts.
				itemsArray=dataObject.getJSONArray("items");
				parseServiceItems(itemsArray, true);				
				fillViews();

			} catch (final Exception e) {
				// Any failure is logged under the "NTS" tag, and execution falls through so the
				// overlay is hidden below.
				ErrorLogger.log("NTS",Log.getStackTraceString(e));
			}

			LoadingOverlay.overlay.setVisibility(View.GONE);	

		}
	}


	@Override 
	public void onBackPressed(){
		finish();
	}

	@Override
	protected void onDestroy() {
		// The static overlay may already belong to another activity, so it is cleared only when it
		// was created with this one. Clearing it makes later replies return early in handleResult.
		if (LoadingOverlay.overlay != null && LoadingOverlay.overlay.getContext() == this) {
			LoadingOverlay.overlay = null;
		}
		super.onDestroy();
	}


	/**
	 * Created during construction on the main thread without a Looper argument, so it is bound to
	 * that thread's looper and messages from the worker thread are handled there. msg.what carries
	 * the request id and msg.obj the reply body.
	 */
	public Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			dispatchResponse(InfoActivity.this,
					String.valueOf(msg.obj),
					msg.what);

			super.handleMessage(msg);
		}	
	};

	@Override 
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		preferences=getSharedPreferences(prefsName,Context.MODE_PRIVATE);
		ServiceUtils.restoreSession(preferences);

		// The overlay is shown before the request starts; the 1037 branch of handleResult hides it
		// on each of its exits.
		LoadingOverlay.overlay=ServiceUtils.addProgressBar(this, null);
		LoadingOverlay.overlay.setVisibility(View.VISIBLE); 

		Intent intent = getIntent();
		String orderId = intent.getStringExtra("orderid"); 
		// This local shadows the carRegNo field, which is left unchanged.
		String carRegNo = intent.getStringExtra("carregno");

		scrollView = (ScrollView) findViewById(R.id.scrollView);

		closeView=(TextView)findViewById(R.id.close);

		carRegNoView=(TextView)findViewById(R.id.carregno);
		userNameView=(TextView)findViewById(R.id.username);
		mobileView=(TextView)findViewById(R.id.mobile);

		brandView=(TextView)findViewById(R.id.brandname);
		seriesView=(TextView)findViewById(R.id.seriesname);
		modelsView=(TextView)findViewById(R.id.modelsname);
		remarksView=(TextView)findViewById(R.id.remarks);

		insuranceFlagView =(TextView)findViewById(R.id.bxflag);
		ntsInsuranceView =(TextView)findViewById(R.id.ntsbx); 
		jiatuView =(TextView)findViewById(R.id.jiatu);


		carMileView = (TextView) findViewById(R.id.carmile);   
		frameNoView = (TextView) findViewById(R.id.frameno);
		engineNoView = (TextView) findViewById(R.id.engineno);

		receptorView = (TextView) findViewById(R.id.receptor);
		totalPriceView = (TextView) findViewById(R.id.totalprice); 

		signButton=(Button) findViewById(R.id.btnSign);
		signImageView=(ImageView) findViewById(R.id.imgSign);
		signPhoto=(NetworkImageView) findViewById(R.id.networkImageView);

		inTimeView = (TextView) findViewById(R.id.intime);  
		outTimeView = (TextView) findViewById(R.id.outtime);  		
		insuranceMaturityView = (TextView) findViewById(R.id.insurance_maturity);

		serviceListView= (ListView) findViewById(R.id.serviceList);  	    
		partsListView= (ListView) findViewById(R.id.partsList);
		productListView= (ListView) findViewById(R.id.productList);

		serviceAdapter = new ServiceAdapter();
		partsAdapter = new PartsAdapter();
		productAdapter = new ProductAdapter();

		clearItems();
		// carRecord is still null at this point, so this call stops at its first line.
		fillViews();
		closeView.setOnTouchListener(closeTouchListener);	

		final Thread delayed = new Thread(new Runnable() {
			@Override
			public void run()  {
				getScrollView(InfoActivity.this).fullScroll(ScrollView.FOCUS_UP); 
			}
		});

		try {
			// Message id 1037 routes the reply to the matching branch of handleResult. carRegNo is
			// URL-encoded as UTF-8, while orderId is appended unchanged.
			HttpRequestThread workThread = new HttpRequestThread("/getOrderInfo.html",
					"&orderid=" + orderId + "&carregno=" + URLEncoder.encode(carRegNo, "utf-8"),
					1037, resultHandler);
			workThread.start();
		} catch (UnsupportedEncodingException e1) {

			// No request was started, so the overlay is hidden here. UTF-8 is a charset every Java
			// platform must support, so this branch is not expected to run.
			LoadingOverlay.overlay.setVisibility(View.GONE);
		}         

	}

}
