/*
 * Edits one pre-order and saves it to the local outbox for later upload. onCreate starts the form
 * in one of three ways. With a list position it shows an OrderRecord passed in the intent and asks
 * /getOrderInfo.html for its lines, which handler appends. With a rid it reloads a saved NsOrder
 * row. With neither it starts empty. Service and goods lines live in jdServiceRecordItem's static
 * lists: onCreate clears them, loadItems and the picker screens add to them, and the adapter and
 * updateTotalPrice read them. savePreOrder checks the plate and the service lines, nests each good
 * under its service, and inserts or updates the NsOrder row.
 */
package com.zy.Smartstore.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.NsOrder;
import com.zy.Smartstore.NsOrderDao;
import com.zy.Smartstore.R;
import com.zy.common.ApplicationController;
import com.zy.record.CarRecord;
import com.zy.record.OrderRecord;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.HttpRequestThread;
import unnamed.ServiceUtils;

/**
 * New or opened pre-order (预约单): car, customer, appointment time and the services and goods
 * wanted. Saving puts it into NS_ORDER as typeid 2 (orderdata + json_items), which
 * PostOrderService uploads to /savePreOrderInfo.html.
 */
public class preOrderAddActivity extends Activity {
	/**
	 * Index passed with an opened server pre-order; -1 means there is none, and rid then decides
	 * whether a local row is reopened.
	 */
	public int position = -1;
	/**
	 * Primary key of an NsOrder row to reopen; it is consulted only when position is -1.
	 */
	public long rid = -1;
	public OrderRecord orderRecord;
	/**
	 * Row loaded from the outbox; when it is set, savePreOrder updates this row instead of
	 * inserting a new one.
	 */
	public NsOrder nsOrder;
	/**
	 * Sent as the orderdata id; it stays "-1" for a new pre-order, and loadLocalOrder uses "-1" to
	 * keep the default title.
	 */
	public String preOrderId = "-1";
	/**
	 * Only the plate number is filled, just before the record is handed to createOrderActivity.
	 */
	public CarRecord carRecord = new CarRecord();

	public TextView backText;
	public TextView titleText;
	public TextView saveText;
	public TextView addServiceText;
	public TextView addProductText;
	public TextView totalPriceText;
	public EditText regNoInput;
	public EditText nameInput;
	public EditText mobileInput;
	public EditText preTimeInput;
	public EditText carMileInput;
	public EditText remarksInput;
	public ListView serviceListView;
	/**
	 * Adapter of serviceListView; it is redrawn after the 1037 reply and after each picker screen
	 * returns.
	 */
	public ServiceItemAdapter partsAdapter;

	/**
	 * Time of the last accepted add-service or add-product tap, used by the 2-second guard in
	 * clickListener.
	 */
	public long lastClickTime = 0;
	public final String preferencesName = "settings";
	public SharedPreferences preferences;

	@Override
	public Resources getResources() {
		// Every resource lookup through this activity goes through DisplayScaler with the base
		// 1280.
		return DisplayScaler.scaleResources(super.getResources(), 1280);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_order_add_activity);
		preferences = this.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		// Restores the saved session before the getOrderInfo request below is started.
		ServiceUtils.restoreSession(preferences);

		// These lists are static and shared with the picker screens. Clearing them first keeps
		// lines from an earlier order out of this one, and it must happen before the loads below
		// append to them.
		jdServiceRecordItem.serviceITEMS.clear();
		jdServiceRecordItem.productITEMS.clear();
		jdServiceRecordItem.partsITEMS.clear();

		backText = (TextView) findViewById(R.id.goback);
		titleText = (TextView) findViewById(R.id.main_title);
		saveText = (TextView) findViewById(R.id.tvCompleteConfig);
		addServiceText = (TextView) findViewById(R.id.addServiceItem);
		addProductText = (TextView) findViewById(R.id.addProduct);
		totalPriceText = (TextView) findViewById(R.id.totalprice);
		regNoInput = (EditText) findViewById(R.id.regno);
		nameInput = (EditText) findViewById(R.id.name);
		mobileInput = (EditText) findViewById(R.id.mobile);
		preTimeInput = (EditText) findViewById(R.id.pretime);
		carMileInput = (EditText) findViewById(R.id.carmile);
		remarksInput = (EditText) findViewById(R.id.remarks);
		serviceListView = (ListView) findViewById(R.id.serviceList);

		Intent intent = getIntent();
		position = intent.getIntExtra("position", -1);
		rid = intent.getLongExtra("rid", -1);
		titleText.setText("新增预约单");
		// Three start modes: a server pre-order when position is set, a local outbox row when rid
		// is set, otherwise a new empty form.
		if (position != -1) {
			orderRecord = (OrderRecord) intent.getSerializableExtra("OrderRecord");
			preOrderId = ServiceUtils.trimOrEmpty(orderRecord.getId());
			titleText.setText("预约单-" + preOrderId);
			regNoInput.setText(ServiceUtils.trimOrEmpty(orderRecord.getCarregno()));
			nameInput.setText(ServiceUtils.trimOrEmpty(orderRecord.getCustomername()));
			mobileInput.setText(ServiceUtils.trimOrEmpty(orderRecord.getMobile()));
			preTimeInput.setText(ServiceUtils.formatDateTime(orderRecord.getAppointmentrepairtime()));
			carMileInput.setText(ServiceUtils.trimOrEmpty(orderRecord.getCarmile()));
			remarksInput.setText(ServiceUtils.trimOrEmpty(orderRecord.getRemark()));
			// The intent carries only the header; the service lines arrive later under code 1037
			// and are appended by handler.
			new HttpRequestThread("/getOrderInfo.html", "&orderid=" + preOrderId, 1037, handler).start();
		} else if (rid != -1) {
			nsOrder = ApplicationController.getInstance().getDaoSession().getNsOrderDao().load(rid);
			// If the row for rid no longer exists, the form stays empty and nsOrder stays null, so
			// saving inserts a new row.
			if (nsOrder != null) {
				loadLocalOrder(nsOrder);
			}
		}

		// The adapter is created after the loads, so it shows whatever loadLocalOrder added; lines
		// from the 1037 reply appear later through notifyDataSetChanged.
		partsAdapter = new ServiceItemAdapter(this);
		serviceListView.setAdapter(partsAdapter);
		// Shows the total of the lines loaded so far.
		updateTotalPrice();

		backText.setOnClickListener(clickListener);
		saveText.setOnClickListener(clickListener);
		addServiceText.setOnClickListener(clickListener);
		addProductText.setOnClickListener(clickListener);
		preTimeInput.setOnClickListener(clickListener);
	}

	/** The reply to /getOrderInfo.html (1037) for an opened pre-order: the services and goods it keeps. */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Expects a reply shaped {"Data":{"items":[...]}}; a missing key or a line without
				// goods ends in the catch.
				loadItems(new JSONObject(String.valueOf(msg.obj).trim()).getJSONObject("Data").getJSONArray("items"));
				partsAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				// The toast text comes from DebugLog for the message code, not from the reply
				// body.
				ServiceUtils.showNoticeToast(preOrderAddActivity.this, DebugLog.describeError(msg.what));
			}
		}
	};

	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.goback:
					finish();
					break;
				case R.id.pretime:
					ServiceUtils.showDateTimePicker(preOrderAddActivity.this, preTimeInput);
					break;
				case R.id.tvCompleteConfig:
					savePreOrder();
					break;
				case R.id.addServiceItem:
				case R.id.addProduct:
					// Taps within 2000 ms of the last accepted tap are ignored, so a double tap
					// opens only one picker. Example: taps at 10000 and 11500 ms, and the second
					// is dropped; a tap at 12100 ms opens the picker again.
					if (System.currentTimeMillis() - lastClickTime < 2000)
						break;
					lastClickTime = System.currentTimeMillis();
					Intent intent;
					Bundle bundle = new Bundle();
					if (v.getId() == R.id.addServiceItem) {
						// The plate is upper-cased the same way savePreOrder does it, so the
						// picker sees the number that will be saved.
						carRecord.setCarregno(regNoInput.getText().toString().trim().toUpperCase());
						intent = new Intent(preOrderAddActivity.this, createOrderActivity.class);
						bundle.putSerializable("CarRecord", carRecord);
						bundle.putInt("ismritem", 0);
						bundle.putInt("mrcarpricetype", 0);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1046);
					} else {
						intent = new Intent(preOrderAddActivity.this, productSaleActivity.class);
						bundle.putInt("isPreOrder", 1);
						bundle.putInt("ordertype", 1);
						intent.putExtras(bundle);
						startActivityForResult(intent, 1048);
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pickers write into the shared static lists themselves, so any return, whatever its
		// request or result code, only needs a redraw.
		partsAdapter.notifyDataSetChanged();
	}

	/**
	 * Sums saleprice times quantity over services and goods alike. Example: a service at 100 x 1
	 * and a good at 25.5 x 2 give 151.0, shown rounded to two decimals.
	 */
	public void updateTotalPrice() {
		double total = 0;
		for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++) {
			total += ServiceUtils.parseRoundedDouble(jdServiceRecordItem.serviceITEMS.get(i).getSaleprice())
					* jdServiceRecordItem.serviceITEMS.get(i).getQuantity();
		}
		for (int i = 0; i < jdServiceRecordItem.productITEMS.size(); i++) {
			total += ServiceUtils.parseRoundedDouble(jdServiceRecordItem.productITEMS.get(i).getSaleprice())
					* jdServiceRecordItem.productITEMS.get(i).getQuantity();
		}
		totalPriceText.setText(String.valueOf(ServiceUtils.roundToTwoDecimals(total)));
	}

	/**
	 * Checks the form, builds the JSON, stores the row and closes the screen; it does not upload
	 * anything. An empty plate or an empty service list stops it with a toast and leaves the
	 * screen open.
	 */
	public void savePreOrder() {
		String carregno = regNoInput.getText().toString().trim().toUpperCase();
		if (carregno.length() == 0) {
			ServiceUtils.showNoticeToast(preOrderAddActivity.this, "请填写车牌号信息.");
			return;
		}
		if (jdServiceRecordItem.serviceITEMS.size() == 0) {
			ServiceUtils.showNoticeToast(preOrderAddActivity.this, "服务项目信息为空,请先配置服务项目信息!");
			return;
		}
		// The total is recomputed first because totalamt below is read back from totalPriceText.
		updateTotalPrice();
		String itemname = "";
		try {
			JSONObject orderdata = new JSONObject();
			orderdata.put("id", preOrderId);
			orderdata.put("orgid", String.valueOf(ApiClient.storeCode));
			orderdata.put("carregno", carregno);
			orderdata.put("customername", nameInput.getText().toString().trim());
			orderdata.put("mobile", mobileInput.getText().toString().trim());
			orderdata.put("appointmentrepairtime", preTimeInput.getText().toString().trim());
			orderdata.put("carmile", ServiceUtils.trimOrZero(carMileInput.getText().toString(), true));
			orderdata.put("remark", remarksInput.getText().toString().trim());
			orderdata.put("createuser", ServiceUtils.trimOrZero(ApiClient.getEmployeeId(), true));
			orderdata.put("totalamt", totalPriceText.getText().toString());

			JSONArray items = new JSONArray();
			// picking a product again adds another line of its service: each product goes with the first of them only
			boolean[] sent = new boolean[jdServiceRecordItem.productITEMS.size()];
			for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++) {
				jdServiceRecord record = jdServiceRecordItem.serviceITEMS.get(i);
				JSONObject item = new JSONObject();
				item.put("servicetypeid", ServiceUtils.trimOrEmpty(record.getServicetypeid()));
				item.put("servicetypename", ServiceUtils.trimOrEmpty(record.getServicetypename()));
				item.put("serviceid", ServiceUtils.trimOrEmpty(record.getServiceid()));
				item.put("servicename", ServiceUtils.trimOrEmpty(record.getServicename()));
				item.put("midtypeid", ServiceUtils.trimOrEmpty(record.getMidtypeid()));
				item.put("midtypename", ServiceUtils.trimOrEmpty(record.getMidtypename()));
				item.put("quantity", String.valueOf(record.getQuantity()));
				item.put("saleprice", ServiceUtils.trimOrZero(record.getSaleprice(), true));
				JSONArray goods = new JSONArray();
				for (int j = 0; j < jdServiceRecordItem.productITEMS.size(); j++) {
					jdServiceProduct product = jdServiceRecordItem.productITEMS.get(j);
					// A good matches a service only when both servicetypeid and serviceid are
					// equal after trimming. Example: two lines for service S and one good of S put
					// the good under the first line, and the second line gets an empty goods
					// array. A good with no matching line is not sent at all.
					if (!sent[j] && ServiceUtils.trimOrEmpty(product.getServicetypeid()).equals(ServiceUtils.trimOrEmpty(record.getServicetypeid()))
							&& ServiceUtils.trimOrEmpty(product.getServiceid()).equals(ServiceUtils.trimOrEmpty(record.getServiceid()))) {
						sent[j] = true;
						JSONObject goodsItem = new JSONObject();
						goodsItem.put("id", ServiceUtils.trimOrEmpty(product.getPid()));
						goodsItem.put("obkid", ServiceUtils.trimOrEmpty(product.getObkid()));
						goodsItem.put("productname", ServiceUtils.trimOrEmpty(product.getName()));
						goodsItem.put("quantity", String.valueOf(product.getQuantity()));
						goodsItem.put("saleprice", ServiceUtils.trimOrZero(product.getSaleprice(), true));
						goods.put(goodsItem);
					}
				}
				item.put("goods", goods);
				items.put(item);
				// itemname joins the service names with commas, for example "A,B" for two lines.
				if (i > 0)
					itemname += ",";
				itemname += ServiceUtils.trimOrEmpty(record.getServicename());
			}

			NsOrderDao dao = ApplicationController.getInstance().getDaoSession().getNsOrderDao();
			// Reusing a reopened row keeps its key, so each save replaces that row instead of
			// adding a copy.
			NsOrder order = nsOrder != null ? nsOrder : new NsOrder();
			order.setTypeid(2);
			order.setCarregno(carregno);
			order.setItemname(itemname);
			order.setEmpname(ServiceUtils.trimOrEmpty(ApiClient.getRealName()));
			order.setCreatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			order.setOrderdata(orderdata.toString());
			order.setJsonItems(items.toString());
			order.setStoreid(String.valueOf(ApiClient.storeCode));
			order.setMsgSign(ApiClient.signKey);
			// The upload flag and failure count are reset on every save, so an edited row is
			// queued again with a fresh count.
			order.setPostflag(0);
			order.setFailedtimes(0);
			order.setRemarks("");
			order.setTimestamp(System.currentTimeMillis());
			// A new NsOrder has a null id until it is inserted; a loaded row has its key, so
			// update rewrites it in place.
			if (order.getId() == null) {
				dao.insert(order);
			} else {
				dao.update(order);
			}
			ServiceUtils.showNoticeToast(preOrderAddActivity.this, "预约单已保存,等待提交.");
			// The screen closes only after the row is written; after a JSON error it stays open
			// with the entered data.
			finish();
		} catch (JSONException e) {
			ServiceUtils.showNoticeToast(preOrderAddActivity.this, "预约单保存失败.");
		}
	}

	/**
	 * Shows a pre-order of the outbox again from its orderdata and json_items.
	 */
	public void loadLocalOrder(NsOrder order) {
		try {
			JSONObject orderdata = new JSONObject(order.getOrderdata());
			// A saved row for a server pre-order keeps that server id, so saving it again still
			// targets the same order.
			preOrderId = orderdata.optString("id", "-1");
			if (!preOrderId.equals("-1")) {
				titleText.setText("预约单-" + preOrderId);
			}
			regNoInput.setText(orderdata.optString("carregno"));
			nameInput.setText(orderdata.optString("customername"));
			mobileInput.setText(orderdata.optString("mobile"));
			// The time comes back as the stored text, without the formatDateTime step used for
			// server records.
			preTimeInput.setText(orderdata.optString("appointmentrepairtime"));
			carMileInput.setText(orderdata.optString("carmile"));
			remarksInput.setText(orderdata.optString("remark"));
			// A line without a goods array makes loadItems throw, which reaches the catch below
			// with the header fields already filled.
			loadItems(new JSONArray(order.getJsonItems()));
		} catch (JSONException e) {
			ServiceUtils.showNoticeToast(preOrderAddActivity.this, "本地预约单数据异常.");
		}
	}

	/** Puts a pre-order's service lines and their goods into serviceITEMS and productITEMS. */
	public void loadItems(JSONArray items) throws JSONException {
		// Appends without clearing, so it relies on onCreate having cleared the lists. Each good
		// copies servicetypeid, serviceid and midtypeid from its parent line, and savePreOrder
		// matches on those to nest it again.
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			jdServiceRecord record = new jdServiceRecord();
			record.setServicetypeid(item.optString("servicetypeid"));
			record.setServicetypename(item.optString("servicetypename"));
			record.setServiceid(item.optString("serviceid"));
			record.setServicename(item.optString("servicename"));
			record.setMidtypeid(item.optString("midtypeid"));
			record.setMidtypename(item.optString("midtypename"));
			// Quantity arrives as text and is parsed here; saleprice stays text until the total or
			// the save parses it.
			record.setQuantity(ServiceUtils.parseRoundedDouble(item.optString("quantity")));
			record.setSaleprice(item.optString("saleprice"));
			jdServiceRecordItem.addServiceItem(record);

			// Unlike the optString reads, getJSONArray throws when goods is missing.
			JSONArray goods = item.getJSONArray("goods");
			for (int j = 0; j < goods.length(); j++) {
				JSONObject goodsItem = goods.getJSONObject(j);
				jdServiceProduct product = new jdServiceProduct();
				product.setPid(goodsItem.optString("id"));
				product.setObkid(goodsItem.optString("obkid"));
				product.setName(goodsItem.optString("productname"));
				product.setQuantity(ServiceUtils.parseRoundedDouble(goodsItem.optString("quantity")));
				product.setSaleprice(goodsItem.optString("saleprice"));
				product.setServicetypeid(record.getServicetypeid());
				product.setServiceid(record.getServiceid());
				product.setMidtypeid(record.getMidtypeid());
				jdServiceRecordItem.addProductItem(product);
			}
		}
	}

	/**
	 * Drops the products and parts of the service row being deleted; the row itself is removed by
	 * the caller.
	 */
	public static void removeServiceItem(preOrderAddActivity activity, String servicetypeid, String serviceid) {
		// Removal is keyed by the servicetypeid and serviceid pair, the same key savePreOrder uses
		// to nest goods.
		ServiceUtils.removeProductAndParts(servicetypeid, serviceid);
	}

	/**
	 * Lets code that holds only the activity redraw the list after the shared lists change.
	 */
	public static BaseAdapter getPartsAdapter(preOrderAddActivity activity) {
		return activity.partsAdapter;
	}
}
