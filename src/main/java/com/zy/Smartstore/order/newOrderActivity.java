/*
 * Reuses hisOrderActivity's order screen to create or edit a reception order, and stores the
 * result locally instead of sending it. onCreate empties the static item lists of
 * jdServiceRecordItem, then lets the parent build the screen. For a new order it blanks car and
 * customer; when a rid is given, it refills the lists from that outbox row. Adding a service, a
 * simple order or the mileage opens a child screen, and onActivityResult refreshes the adapters
 * that read the shared lists. saveOrder writes or updates an NsOrder row, and loadLocalOrder reads
 * the same jsonbody back, including the ordertype key added for orders whose type is not 1.
 */
package com.zy.Smartstore.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.zy.Smartstore.NsOrder;
import com.zy.Smartstore.NsOrderDao;
import com.zy.Smartstore.R;
import com.zy.common.ApplicationController;
import com.zy.record.OrderRecord;
import com.zy.record.crm_car;
import com.zy.record.crm_customer;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

/**
 * New reception order (施工单 ordertype 1, 售卡单 ordertype 5), an open order of the list
 * (OrderRecord + position), or an order of the local outbox (rid). The screen is hisOrderActivity's;
 * saving puts the order into NS_ORDER (typeid 1), which PostOrderService uploads to /saveOrderInfo.html.
 */
public class newOrderActivity extends hisOrderActivity {
	/**
	 * -1 means the order did not come from the outbox.
	 */
	public long rid = -1;
	public int ordertype = 1;
	/**
	 * The outbox row being edited, which saveOrder updates instead of inserting a new one; null
	 * for other orders or when the row no longer exists.
	 */
	public NsOrder nsOrder;
	public ProjectListAdapter projectAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		rid = intent.getLongExtra("rid", -1);
		ordertype = intent.getIntExtra("ordertype", 1);

		// The lists are static and outlive earlier screens; clearing them first keeps a previous
		// order's services, goods and staff off this one.
		jdServiceRecordItem.serviceITEMS.clear();
		jdServiceRecordItem.productITEMS.clear();
		jdServiceRecordItem.partsITEMS.clear();
		jdServiceRecordItem.userITEMS.clear();
		jdServiceRecordItem.tmpSelectedDynITEMS.clear();

		// Without a list position the order is new, so its record and type are set up before the
		// parent's onCreate runs.
		if (intent.getIntExtra("position", -1) == -1) {
			orderRecord = new OrderRecord();
			orderRecord.setOrdertype(String.valueOf(ordertype));
		}
		super.onCreate(savedInstanceState);

		// position comes from the parent and is -1 for a new order; loadLocalOrder may later move
		// it off -1.
		if (position == -1) {
			crmCar = new crm_car();
			crmCustomer = new crm_customer();
			carRecord.ordertype = String.valueOf(ordertype);
			deliveredButton.setVisibility(View.GONE);
			showEditFields();
			regNoInput.setOnTouchListener(touchListener);
			LoadingOverlay.progressView.setVisibility(View.GONE);
			if (ordertype == 5) {
				titleText.setText("售卡单");
			} else {
				titleText.setText("施工单");
			}
		}
		if (rid != -1) {
			// greenDAO's load returns null for a missing key, and the form then stays a new order.
			nsOrder = ApplicationController.getInstance().getDaoSession().getNsOrderDao().load(rid);
			if (nsOrder != null) {
				loadLocalOrder(nsOrder);
			}
		}

		addServiceText.setVisibility(View.VISIBLE);
		addServiceText.setOnClickListener(addClickListener);
		simpleOrderText.setVisibility(View.VISIBLE);
		simpleOrderText.setOnClickListener(addClickListener);
		// The input is not focusable, so a tap fires the click listener and opens the mileage
		// screen instead of the keyboard.
		carMileInput.setFocusable(false);
		carMileInput.setOnClickListener(addClickListener);

		projectAdapter = new ProjectListAdapter(this);
		// serviceAdapter is the parent's field; pointing it here means code using serviceAdapter
		// works on this adapter.
		serviceAdapter = projectAdapter;
		xmListView.setAdapter(projectAdapter);
		productAdapter = new ProductItemAdapter();
		productListView.setAdapter(productAdapter);
		receptionUserAdapter = new ReceptionUserAdapter();
		userListView.setAdapter(receptionUserAdapter);
		xmUserAdapter = new XmUserAdapter();
		repairUserListView.setAdapter(xmUserAdapter);
	}

	public View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A quick second tap within 2 seconds of the last accepted one is ignored, so one tap
			// opens one screen.
			if (System.currentTimeMillis() - lastClickTime < 2000)
				return;
			lastClickTime = System.currentTimeMillis();
			// Typed fields are copied into carRecord first, so the child screens receive the
			// current values.
			syncCarRecordFromInputs();
			Intent intent;
			Bundle bundle = new Bundle();
			switch (v.getId()) {
				case R.id.addServiceItem:
					// 售卡单 (type 5) adds items through productSaleActivity (request 1048); other
					// types use createOrderActivity (request 1046) with the car's price type.
					if (ordertype == 5) {
						intent = new Intent(newOrderActivity.this, productSaleActivity.class);
						bundle.putInt("isPreOrder", 0);
						bundle.putInt("ordertype", ordertype);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1048);
					} else {
						intent = new Intent(newOrderActivity.this, createOrderActivity.class);
						bundle.putSerializable("CarRecord", carRecord);
						bundle.putInt("ismritem", 0);
						bundle.putInt("mrcarpricetype", Integer.valueOf(getCarPriceType()));
						intent.putExtras(bundle);
						startActivityForResult(intent, 1046);
					}
					break;
				case R.id.btnSimpleOrder:
					intent = new Intent(newOrderActivity.this, SimpleOrderActivity.class);
					bundle.putSerializable("CarRecord", carRecord);
					bundle.putSerializable("CrmCar", crmCar);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1107);
					break;
				case R.id.carmile:
					intent = new Intent(newOrderActivity.this, carMileInput.class);
					bundle.putString("carmile", carMileInput.getText().toString());
					intent.putExtras(bundle);
					startActivityForResult(intent, 1115);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are handled whatever the result code, so a cancelled child screen still
		// refreshes the lists.
		switch (requestCode) {
			case 1046:
				// A price type chosen in createOrderActivity replaces the car's only when it is
				// not blank.
				if (data != null && ServiceUtils.trimOrEmpty(data.getStringExtra("mrcarpricetype")).length() > 0) {
					carRecord.setCarpricetype(data.getStringExtra("mrcarpricetype"));
				}
				refreshItems();
				break;
			case 1048:
			case 1107:
				refreshItems();
				break;
			case 1115:
				if (data != null && ServiceUtils.trimOrEmpty(data.getStringExtra("carMile")).length() > 0) {
					// Mileage is trimmed into both the input and carRecord; a blank answer leaves
					// both unchanged.
					carMileInput.setText(data.getStringExtra("carMile").trim());
					carRecord.setCarmile(data.getStringExtra("carMile").trim());
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void refreshOrderViews() {
		super.refreshOrderViews();
		// After the parent's refresh, a new ProjectListAdapter is set on the list and made
		// serviceAdapter again, so this screen's delete buttons stay.
		projectAdapter = new ProjectListAdapter(this);
		serviceAdapter = projectAdapter;
		xmListView.setAdapter(projectAdapter);
	}

	public void refreshItems() {
		projectAdapter.notifyDataSetChanged();
		productAdapter.notifyDataSetChanged();
		xmUserAdapter.notifyDataSetChanged();
	}

	/**
	 * Puts the order into the local outbox instead of posting it; PostOrderService uploads the row
	 * with its id as postrecordid. An order opened from the outbox keeps its row.
	 */
	@Override
	public void saveOrder(Map<String, String> fileParams, Map<String, String> formParams) {
		NsOrderDao dao = ApplicationController.getInstance().getDaoSession().getNsOrderDao();
		// An order opened from the outbox reuses its row object, so an image not set below keeps
		// its earlier value.
		NsOrder order = nsOrder != null ? nsOrder : new NsOrder();
		String itemname = "";
		// itemname joins the service names with commas, so services "A" and "B" give "A,B"; with
		// no services it is empty.
		for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++) {
			if (i > 0)
				itemname += ",";
			itemname += ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServicename());
		}
		order.setTypeid(1);
		// The registration number is taken from the corrected input and upper-cased.
		order.setCarregno(regNoCorrectInput.getText().toString().toUpperCase());
		order.setItemname(itemname);
		order.setEmpname(ServiceUtils.trimOrEmpty(ApiClient.getRealName()));
		order.setCreatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// the order's type (售卡单 5) goes with a new order; the form carries none
		order.setJsonbody(ordertype == 1 ? formParams.get("jsonbody") : "{\"ordertype\":\"" + ordertype + "\"," + formParams.get("jsonbody").substring(1));
		// Image paths are written only when the form has them.
		if (fileParams.get("file_img") != null)
			order.setFileImage(fileParams.get("file_img"));
		if (fileParams.get("sign_img") != null)
			order.setSignImage(fileParams.get("sign_img"));
		order.setStoreid(String.valueOf(ApiClient.storeCode));
		order.setMsgSign(ApiClient.signKey);
		// Flags are reset on every save, so an edited row starts again with postflag 0 and no
		// failures.
		order.setPostflag(0);
		order.setFailedtimes(0);
		order.setRemarks("");
		order.setTimestamp(System.currentTimeMillis());
		// A new object has no id until insert assigns one; a row loaded from the outbox is updated
		// in place.
		if (order.getId() == null) {
			dao.insert(order);
		} else {
			dao.update(order);
		}
		// Saving makes no network call; the screen closes as soon as the row is written.
		LoadingOverlay.progressView.setVisibility(View.GONE);
		ServiceUtils.showNoticeToast(newOrderActivity.this, "接待单已保存,等待提交.");
		finish();
	}

	/**
	 * Shows an order of the outbox again from the jsonbody it was saved with.
	 */
	public void loadLocalOrder(NsOrder order) {
		try {
			JSONObject json = new JSONObject(order.getJsonbody());
			// An id of "-1" marks a new order. Any other id is kept as orderid, and position moves
			// off the new-order value -1.
			if (!json.optString("id").equals("-1")) {
				carRecord.setOrderid(json.optString("id"));
				position = 0;
			}
			// saveOrder adds the type key only for orders whose type is not 1, so a missing key
			// reads as 1.
			ordertype = json.optInt("ordertype", 1);
			carRecord.ordertype = String.valueOf(ordertype);
			titleText.setText(ordertype == 5 ? "售卡单" : "施工单");
			carRecord.setCarregno(json.optString("carregno"));
			carRecord.setCustomername(json.optString("customername"));
			carRecord.setMobile(json.optString("mobile"));
			carRecord.setRemarks(json.optString("remark"));
			carRecord.setBrandid(json.optString("brandid"));
			carRecord.setBrandname(json.optString("brandname"));
			carRecord.setSeriesid(json.optString("seriesid"));
			carRecord.setSeriesname(json.optString("seriesname"));
			carRecord.setModelsid(json.optString("modelsid"));
			carRecord.setModelsname(json.optString("modelsname"));
			carRecord.setCarmile(json.optString("carmile"));
			carRecord.setCarpricetype(json.optString("carpricetype"));
			carRecord.setInsurancecom(json.optString("insurancecom"));
			crmCar.setId(json.optString("carid"));
			crmCustomer.setId(json.optString("customerid"));

			regNoInput.setText(carRecord.getCarregno());
			regNoCorrectInput.setText(carRecord.getCarregno());
			nameCorrectInput.setText(carRecord.getCustomername());
			mobileCorrectInput.setText(carRecord.getMobile());
			orderRemarksInput.setText(carRecord.getRemarks());
			preTimeInput.setText(json.optString("estimateendtime"));
			carMileInput.setText(carRecord.getCarmile());
			frameNoCorrectInput.setText(json.optString("frameno"));
			engineNoCorrectInput.setText(json.optString("engineno"));
			brandNameInput.setText(carRecord.getBrandname());
			seriesNameInput.setText(carRecord.getSeriesname());
			identificationInput.setText(json.optString("latestid"));
			insuranceMaturityInput.setText(json.optString("insurance_maturity"));
			salesPriceInput.setText(json.optString("totalprice"));
			// The two check boxes are ticked only for the string "1".
			insuranceCheckBox.setChecked(json.optString("isinsurance").equals("1"));
			ntsSaveCheckBox.setChecked(json.optString("isntsinsurance").equals("1"));

			JSONArray receptions = json.optJSONArray("receptions");
			// Rows saved without receptions skip the reception staff.
			if (receptions != null) {
				loadServiceAndUserItems(new JSONArray(), receptions, false);
			}

			// getJSONArray throws when items, or an item's goods, is missing. The catch then shows
			// the data-error notice, and whatever was added before stays in the lists.
			JSONArray items = json.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				jdServiceRecord record = new jdServiceRecord();
				record.setId(item.optString("id"));
				record.setServicetypeid(item.optString("servicetypeid"));
				record.setServicetypename(item.optString("servicetypename"));
				record.setServiceid(item.optString("serviceid"));
				record.setServicename(item.optString("servicename"));
				record.setMidtypeid(item.optString("midtypeid"));
				record.setMidtypename(item.optString("midtypename"));
				record.setUsefor(item.optString("usefor"));
				// Quantities are read as text and converted through parseRoundedDouble.
				record.setQuantity(ServiceUtils.parseRoundedDouble(item.optString("quantity")));
				record.setInrepair(item.optString("inrepair"));
				record.setStatus(item.optString("status"));
				record.setPackageitemid(item.optString("packageitemid"));
				record.setPackageitemname(item.optString("packageitemname"));
				record.setIsgift(item.optString("isgift"));
				record.setSaleprice(item.optString("saleprice"));
				record.setLowestprice(item.optString("lowestprice"));
				record.setHighestprice(item.optString("highestprice"));
				record.setIsfixpric(item.optString("isfixpric"));
				// repairstoreid from the body becomes the record's storecode.
				record.setStorecode(item.optString("repairstoreid"));
				jdServiceRecordItem.addServiceItem(record);

				JSONArray goods = item.getJSONArray("goods");
				for (int j = 0; j < goods.length(); j++) {
					JSONObject goodsItem = goods.getJSONObject(j);
					jdServiceProduct product = new jdServiceProduct();
					product.setPid(goodsItem.optString("id"));
					// Each good takes its parent item's type, service and mid-type ids; the first
					// two are the ids removeProductsAndParts is given.
					product.setServicetypeid(record.getServicetypeid());
					product.setServiceid(record.getServiceid());
					product.setMidtypeid(record.getMidtypeid());
					product.setName(goodsItem.optString("productname"));
					product.setQuantity(ServiceUtils.parseRoundedDouble(goodsItem.optString("quantity")));
					product.setSaleprice(goodsItem.optString("saleprice"));
					product.setSttsrvamt(goodsItem.optString("sttsrvamt"));
					product.setObkid(goodsItem.optString("obkid"));
					product.setPackageitemid(goodsItem.optString("packageitemid"));
					product.setRemarks(goodsItem.optString("remarks"));
					product.setIsgift(goodsItem.optString("isgift"));
					product.setStockbillid(goodsItem.optString("stockbillid"));
					product.setInsproid(goodsItem.optString("insproid"));
					product.setInsprice(goodsItem.optString("insprice"));
					product.setIsfixpric(goodsItem.optString("isfixpric"));
					product.setLowestprice(goodsItem.optString("lowestprice"));
					product.setHighestprice(goodsItem.optString("highestprice"));
					jdServiceRecordItem.addProductItem(product);
				}
			}
		} catch (JSONException e) {
			ServiceUtils.showNoticeToast(newOrderActivity.this, "本地接待单数据异常.");
		}
	}

	/** Drops the products and parts of the service item that is being removed. */
	public static void removeProductsAndParts(newOrderActivity activity, String servicetypeid, String serviceid) {
		ServiceUtils.removeProductAndParts(servicetypeid, serviceid);
	}

	/** Drops the meal-card items chosen for the removed item's meal card. */
	public static void removeMealCardItems(newOrderActivity activity, String mealid) {
		// A blank meal id returns at once, so this call removes nothing for an item without a
		// meal.
		if (mealid.length() == 0)
			return;
		// Walking from the end keeps the indices not yet visited valid after a removal; removing
		// index 2 of 3 leaves 0 and 1 in place.
		for (int i = jdServiceRecordItem.tmpSelectedDynITEMS.size() - 1; i >= 0; i--) {
			if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSelectedDynITEMS.get(i).getMealid()).equals(mealid)) {
				jdServiceRecordItem.tmpSelectedDynITEMS.remove(i);
			}
		}
	}

	/**
	 * The static getters let other classes reach the adapters; getUserAdapter returns the
	 * repair-staff adapter, not the reception one.
	 */
	public static BaseAdapter getProjectAdapter(newOrderActivity activity) {
		return activity.projectAdapter;
	}

	public static BaseAdapter getProductAdapter(newOrderActivity activity) {
		return activity.productAdapter;
	}

	public static BaseAdapter getUserAdapter(newOrderActivity activity) {
		return activity.xmUserAdapter;
	}
}
