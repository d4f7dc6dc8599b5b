/*
 * Lets the user pick parts for one service item of the service record passed in the intent, then
 * search, price and count them before leaving. onCreate reads the record and starts a
 * RequestThread for the main categories; picking one fetches a category tree that
 * collectSubCategories flattens into the second spinner, and the search button sends a query whose
 * rows fill the result list. Each RequestThread posts its reply to the handler, which passes it to
 * handleResponse on the main thread, keyed by request id. Row actions change static lists in
 * jdServiceRecordItem and CarRecordItem, which outlive this screen. Leaving is allowed only when
 * checkPrices returns 1, and then sets result 1031.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zy.adapter.JSONHelper;
import com.zy.record.CarRecordItem;
import com.zy.record.ProductSale;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;

import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServiceUtils;
import unnamed.LoadingOverlay;
import unnamed.ErrorLogger;
import unnamed.DebugLog;
import unnamed.ApiClient;
import unnamed.DisplayScaler;

public class pjSelectActivity extends Activity {
	// 全局Handler
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int msgId = msg.what;
			// A message with no obj becomes the text "null" here, not an empty string, so it does
			// not take the empty-reply path in handleResponse.
			String rsp = String.valueOf(msg.obj).trim();
			handleResponse(rsp, msg.what);
			super.handleMessage(msg);
		}
	};

	// prefr
	public final String prefsName = "settings";
	/**
	 * Opened in onCreate from the "settings" file and handed to ServiceUtils.restoreSession before
	 * any request starts.
	 */
	public SharedPreferences prefs;

	// flag
	public Boolean flag;

	public jdServiceRecord serviceRecord;
	// 搜索数据
	public JSONArray searchRows = new JSONArray();

	// 配件类别
	public JSONArray rows = new JSONArray();

	public JSONArray productsale = new JSONArray();
	public CategoryAdapter adapter;
	public SubCategoryAdapter adapter1;

	// 选择的记录
	public ListView selectedList;
	public SelectedProductAdapter sAdapter;
	// 记录count
	public long count = 0;
	// 配件类别类表
	public Spinner spProduct, spProductSon;
	public Button btnClear, btnSearch, btnNormalAdd;
	// key
	public EditText key;
	public TextView goback, refresh, title;

	// 选中项索引
	public Integer idx = -1;

	/**
	 * The chained assignment sets both flags to false; isinrepair is then replaced from the intent
	 * extra and decides whether the manual add button is shown.
	 */
	public Boolean isinrepair = flag = false;

	
	/**
	 * Every resource lookup in this activity, including the row colors, goes through
	 * DisplayScaler.scale with the value 1280.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		return DisplayScaler.scale(res, 1280);
	}

	/**
	 * When the touch is released and checkPrices returns 1, the screen closes with result 1031;
	 * when it returns 0, the price toast has already been shown and the screen stays open.
	 */
	public OnTouchListener goBackTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int pId = v.getId();
			switch (pId) {
			case R.id.goback:
				if (event.getAction() == MotionEvent.ACTION_UP && checkPrices() == 1) {
					Intent i = new Intent();
					setResult(1031, i);
					finish();
				}
				break;
			}
			// The event is consumed, so the release of a touch reaches this listener too; the
			// check runs only then.
			return true;
		}
	};
	/**
	 * click listener
	 */
	public OnClickListener lis = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int vId = v.getId();
			switch (vId) {
			// 清除
			case R.id.pj_clear:
				key.setText("");
				break;
			// 搜索
			case R.id.pj_search:
				String url = "";

				// The order type always comes first, so the query is never empty and a search is
				// sent even with no sub-category and no key.
				String orderType = "&ordertype=1";
				String pt = "";

				url = orderType;

				// getSelectedItemPosition returns -1 when the spinner has no rows, so ptid is
				// added only when a sub-category exists. The position indexes tmpproductsaleson,
				// the list behind spProductSon. Example: sub-category id "12" and key " brake pad
				// " give "&ordertype=1&ptid=12&q=brake+pad".
				if (spProductSon.getSelectedItemPosition() >= 0) {
					pt = "&ptid="
							+ ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsaleson
									.get(spProductSon.getSelectedItemPosition())
									.getId());
					url += pt;
				}

				// 拼接条件参数
				if (key.getText().toString().length() > 0) {
					try {
						url += "&q="
								+ URLEncoder.encode(key.getText().toString()
										.trim(), "utf-8");
					} catch (Exception eee) {

					}
				}
				if (url.length() != 0) {
					try {

						// The overlay is shown before the request starts; handleResponse hides it
						// when the reply comes in.
						LoadingOverlay.overlay.setVisibility(View.VISIBLE);
						RequestThread t1 = new RequestThread(
								"/SearchProductList.html", url, 1039);
						t1.start();
					} catch (Exception ex) {
						
					}
				} else {
					ServiceUtils.showNoticeToast(pjSelectActivity.this, "\u8bf7\u9009\u62e9\u5b50\u7c7b\u522b\u6216\u8f93\u5165\u68c0\u7d22\u5173\u952e\u5b57.");
				}
				break;
			case R.id.btnNormalAdd:
				// The manual add screen returns a "pjName" extra, which onActivityResult turns
				// into a new product under request 1078.
				Intent k = new Intent(pjSelectActivity.this, pjNormalAdd.class);
				startActivityForResult(k, 1078);
				break;

			default:
				break;
			}

		}
	};

	/** class RequestThread */

	public class RequestThread extends Thread {
		public String url, params;
		public Integer handleId;
		public RequestThread(String url, String params, Integer handleId) {
			this.params = params;
			this.url = url;
			this.handleId = handleId;
		}

		@Override
		public void run() {
			// message
			Message msg = handler.obtainMessage();
			msg.what = handleId;
			switch (handleId) {
			default:
				break;
			}
			try {
				msg.obj = ApiClient.sendRequest(url, params, "", handleId);
			} catch (MalformedURLException e) {
			}
			// The message is sent even when the request throws; obj then stays null.
			handler.sendMessage(msg);
			super.run();
		}
	}

	/**
	 * 添加配件至选中列表
	 * 
	 * @param p
	 *            配件实体类
	 */
	public final void addProduct(jdServiceProduct p) {
		try {
			// Stock is checked only when the service type is not "1818" and stockInterface is not
			// "1". An item with no stock is refused only if it also has no insproid.
			if (!serviceTypeId.equals("1818")) {
				if (!(ServiceUtils.parseRoundedDouble(p.getStock()) > 0)) {
					if (!ServiceUtils.trimOrEmpty(ApiClient.getStockInterface()).equals( "1"))
					{
						// 非保险配件,则不能被添加
						if (ServiceUtils.trimOrEmpty(p.getInsproid()).length() <= 0) {
							ServiceUtils.showNoticeToast(this, "\u8be5\u914d\u4ef6\u5e93\u5b58\u4e0d\u8db3,\u6682\u65f6\u4e0d\u80fd\u6dfb\u52a0.");
							return;
						}
					}
				}
			}
			// 服务类型id
			p.setServicetypeid(serviceTypeId);

			p.setMidtypeid(midTypeId);

			// 服务项目id
			p.setServiceid(this.serviceId);

			if (ServiceUtils.trimOrEmpty(this.serviceRecord.getOrderid()).length() > 0) {
				p.setOrderid(this.serviceRecord.getOrderid());
			}

			if (ServiceUtils.trimOrEmpty(this.serviceRecord.getOrderitemid()).length() > 0) {
				p.setOrderitemid(this.serviceRecord.getOrderitemid());
			}

			p.setServicename(ServiceUtils.trimOrEmpty(serviceRecord.getServicename()));

			// obkid takes the product's own id, so the test below passes whenever the id is
			// non-empty, whatever the insproid or stock interface.
			p.setObkid(p.getId());

			p.setIsfixpric(ServiceUtils.trimOrEmpty(p.getIsfixpric()));
			// 满足一项条件则能添加,非保险配件，保险配件可以先添加
			if ((p.getObkid().length() > 0)
					|| (ServiceUtils.trimOrEmpty(p.getInsproid()).length() > 0)
					|| ServiceUtils.trimOrEmpty(ApiClient.getStockInterface()).equals( "1")) {
				// A product with pfid "50", a ptid other than "5014" and positive stock goes to
				// pjDotSelect under request 1106 and is not added here. Every other product is
				// added to both productITEMS and tmpSelectedProductITEMS.
				if (ServiceUtils.trimOrEmpty(p.getPfid()).equals("50")
						&& !ServiceUtils.trimOrEmpty(p.getPtid()).equals("5014")
						&& (ServiceUtils.parseRoundedDouble(p.getStock()) > 0))
				{
					Intent i = new Intent(this, pjDotSelect.class);
					Bundle b = new Bundle();

					b.putSerializable("jdServiceProduct", p);
					i.putExtras(b);
					startActivityForResult(i, 1106);
				} else {
					jdServiceRecordItem.addProductItem(p);

					jdServiceRecordItem.addTmpSelectedProductItem(p);
				}
			}
		} catch (Exception l) {
			// The exception is logged under "NTS" and the product is not added. Setters that have
			// already run stay applied to p.
			ErrorLogger.log( "NTS",
					android.util.Log.getStackTraceString(l));
		}
	}

	/**
	 * Removes the row's own product from productITEMS and tmpSelectedProductITEMS.
	 * The shown list is left as it is.
	 */
	public final void removeProduct(jdServiceProduct p) {
		jdServiceRecordItem.productITEMS.remove(p);
		jdServiceRecordItem.tmpSelectedProductITEMS.remove(p);
	}

	/**
	 * Empty until onCreate copies them from serviceRecord. They stamp new products and filter the
	 * selected list.
	 */
	public String serviceTypeId = "", serviceId = "", midTypeId = "";

	@Override
	public void onBackPressed() {
		// The back key follows the same rule as the goback view: it leaves only when every
		// selected price passes checkPrices.
		if (checkPrices() == 1) {
			Intent i = new Intent();
			setResult(1031, i);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pj_select_activity);

		prefs = getSharedPreferences(prefsName, MODE_PRIVATE);

		ServiceUtils.restoreSession(prefs);

		Intent i = this.getIntent();

		// If the extra is missing, the block near the end of onCreate throws and is logged, and
		// the three service ids stay empty.
		serviceRecord = (jdServiceRecord) i.getSerializableExtra("ServiceRecord");
		try {
			isinrepair = i.getBooleanExtra("isinrepair", false);
		} catch (Exception easdsa) {

		}
		goback = (TextView) this.findViewById(R.id.goback);
		refresh = (TextView) this.findViewById(R.id.refresh);
		title = (TextView) this.findViewById(R.id.main_title);
		title.setText("\u914d\u4ef6\u914d\u7f6e");

		key = (EditText) this.findViewById(R.id.pj_key);
		btnClear = (Button) this.findViewById(R.id.pj_clear);
		btnSearch = (Button) this.findViewById(R.id.pj_search);
		btnNormalAdd = (Button) this.findViewById(R.id.btnNormalAdd);
		spProduct = (Spinner) findViewById(R.id.spinner_productsale);
		spProductSon = (Spinner) findViewById(R.id.spinner_productsaleson);

		// The lists are static and keep data from any earlier visit, so they are emptied before
		// the adapters bind to them.
		clearTempLists();

		// 配件大类列表适配器
		adapter = new CategoryAdapter();
		spProduct.setAdapter(adapter);

		adapter1 = new SubCategoryAdapter();
		spProductSon.setAdapter(adapter1);

		// Assigned before the first RequestThread starts, because handleResponse hides this
		// overlay for every reply.
		LoadingOverlay.overlay = ServiceUtils.addProgressBar(
				this, null);
		selectedList = (ListView) this.findViewById(R.id.selectedPjList);
		sAdapter = new SelectedProductAdapter();
		selectedList.setAdapter(sAdapter);

		// 返回按钮事件监听
		goback.setOnTouchListener(goBackTouchListener);

		// 加载数据
		try {
			// Encoding an empty string gives an empty string, so this request carries no
			// parameters. Its reply, id 1113, fills the main category spinner.
			RequestThread t1 = new RequestThread(
					"/GetPfidSelect.html", ""
							+ URLEncoder.encode("", "utf-8"), 1113);
			t1.start();
		} catch (Exception eee) {
			eee.printStackTrace();
		}

		/** Spinner select */
		// 大类选择事件监听
		spProduct.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> args0, View v, int idx,
					long arg3) {

				// The id is read back from the text_id view of the chosen row, not from the list.
				// "-1" is the placeholder row that the 1113 reply puts first, so choosing it
				// empties the sub-categories without a request.
				LinearLayout ll = (LinearLayout) v;
				TextView tvId = (TextView) ll.findViewById(R.id.text_id);

				if (tvId.getText().equals("-1")) {
					CarRecordItem.tmpproductsaleson.clear();
					adapter1.notifyDataSetChanged();
				} else {
					// 加载数据
					RequestThread t1 = new RequestThread(
							"/getProductTypTree.html", "&pfid="
									+ ServiceUtils.trimOrEmpty(tvId.getText()
											.toString()),
							1114);
					t1.start();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		spProductSon.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				LinearLayout ll = (LinearLayout) view;
				TextView t = (TextView) ll.findViewById(R.id.text1);

				// The chosen sub-category is not stored here; the search button reads the
				// spinner's position when it is pressed.
				view.setVisibility(View.VISIBLE);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		jdServiceRecordItem.tmpSearchProductItems.clear();

		TextWatcher mytw = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is shown only from two characters on. Example: "a" hides it and
				// "ab" shows it.
				if (key.getText().toString().length() > 1) {
					key.setCursorVisible(true);
					btnClear.setVisibility(View.VISIBLE);
				} else {
					btnClear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};

		key.addTextChangedListener(mytw);

		btnClear.setOnClickListener(lis);
		btnSearch.setOnClickListener(lis);

		try {
			this.serviceTypeId = this.serviceRecord.getServicetypeid();
			this.midTypeId = this.serviceRecord.getMidtypeid();
			this.serviceId = this.serviceRecord.getServiceid();

			// In repair mode the manual add button is hidden and gets no listener.
			if (isinrepair) {
				btnNormalAdd.setVisibility(Button.GONE);
			} else {
				btnNormalAdd.setVisibility(Button.VISIBLE);
				btnNormalAdd.setOnClickListener(lis);
			}

			// Rebuilds tmpSelectedProductITEMS for this service, which checkPrices then reads.
			loadSelectedProducts(this.serviceTypeId, this.serviceId);
		} catch (Exception ex) {
			ErrorLogger.log("NTS",
					android.util.Log.getStackTraceString(ex));
		}
	}

	/**
	 * Empties the three static lists behind the two spinners and the result list. Adapters already
	 * bound to them need notifyDataSetChanged afterwards.
	 */
	public final void clearTempLists() {
		CarRecordItem.tmpproductsaleson.clear();
		CarRecordItem.tmpproductsale.clear();
		jdServiceRecordItem.tmpSearchProductItems.clear();
	}

	/*
	 * 加载基于服务项目的已选择的配件
	 */
	public final void loadSelectedProducts(String servicetypeid,
			String servicepryid) {
		// The list is rebuilt with references to the same objects held in productITEMS, so edits
		// to a selected product show in both lists. An entry is kept only when both servicetypeid
		// and serviceid are equal to the arguments.
		jdServiceRecordItem.tmpSelectedProductITEMS.clear();
		for (int i = 0; i < jdServiceRecordItem.productITEMS.size(); i++) {
			if ((jdServiceRecordItem.productITEMS.get(i).getServicetypeid()
					.equals(servicetypeid))
					&& (jdServiceRecordItem.productITEMS.get(i).getServiceid()
							.equals(servicepryid))) {
				jdServiceRecordItem.tmpSelectedProductITEMS.add(jdServiceRecordItem.productITEMS.get(i));
			}
		}
	}

	@Override
	public void onActivityResult(int native_request_id, int response_id,
			Intent it) {
		super.onActivityResult(native_request_id, response_id, it);
		switch (native_request_id) {
		/** 点检选择 */
		case 1106:
			// The dot selection screen may have changed the lists, so only the result rows are
			// redrawn.
			sAdapter.notifyDataSetChanged();
			break;
		/** 手动添加 */
		case 1078:
			if (it == null || it.getExtras() == null) {
				break;
			}
			String ret = ServiceUtils.trimOrEmpty(it.getExtras().getString("pjName").toString()
					.trim());

			if (ServiceUtils.trimOrEmpty(ret).length() > 0) {
				try {
					// A manual product gets the current service ids, an empty obkid and
					// choicestatus "1". It goes into productITEMS and the shown result list, not
					// into tmpSelectedProductITEMS, so checkPrices does not see it until
					// loadSelectedProducts runs again.
					jdServiceProduct p = new jdServiceProduct();

					p.setServicetypeid(this.serviceTypeId);
					p.setMidtypeid(this.midTypeId);
					p.setServiceid(this.serviceId);
					p.setName(ServiceUtils.trimOrEmpty(ret));
					p.setObkid("");
					p.setServicename(ServiceUtils.trimOrEmpty(this.serviceRecord
							.getServicename()));
					p.setChoicestatus("1");
					jdServiceRecordItem.addProductItem(p);
					jdServiceRecordItem.tmpSearchProductItems.add(p);
					sAdapter.notifyDataSetChanged();

				} catch (Exception x) {
					ErrorLogger.log("NTS",
							android.util.Log.getStackTraceString(x));
				}
			}
			break;
		default:
			break;
		}
	}

	// subitem
	public final void collectSubCategories(JSONArray subArr) {
		try {
			for (int i = 0; i < subArr.length(); i++) {
				JSONObject item = (JSONObject) subArr.opt(i);
				if (item.has("children")) {
					JSONArray children = item.getJSONArray("children");

					// children
					collectSubCategories(children);
				} else {
					ProductSale ps = JSONHelper.parseObject(item,
							ProductSale.class);
					CarRecordItem.tmpproductsaleson.add(ps);
				}
			}

		} catch (JSONException e) {
		}
	}

	/** SelectedProductAdapter */
	public class SelectedProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return jdServiceRecordItem.tmpSearchProductItems.size();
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
		public View getView(int position, View v, ViewGroup parent) {
			v = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.pj_selected_procduct_activity, null);

			TextView no = (TextView) v.findViewById(R.id.no), pid = (TextView) v
					.findViewById(R.id.pid), name = (TextView) v
					.findViewById(R.id.name), stock = (TextView) v
					.findViewById(R.id.stock), unit = (TextView) v
					.findViewById(R.id.unit), product = (TextView) v
					.findViewById(R.id.text_product);
			EditText quantity = (EditText) v
					.findViewById(R.id.quantity), price = (EditText) v
					.findViewById(R.id.price);

			ImageView add = (ImageView) v.findViewById(R.id.add), reduce = (ImageView) v
					.findViewById(R.id.reduce), del = (ImageView) v
					.findViewById(R.id.del);

			CheckBox choice = (CheckBox) v.findViewById(R.id.choice);
			Button selected = (Button) v.findViewById(R.id.selected);

			product.setVisibility(View.GONE);
			selected.setVisibility(View.GONE);

			// Even rows use tb1 and odd rows use tb2.
			int mod = position % 2;
			v.setBackgroundColor(pjSelectActivity.this.getResources().getColor(
					mod == 0 ? R.color.tb1 : R.color.tb2));

			// A package item or a fixed-price item gets a price field that cannot be focused.
			if (ServiceUtils.isTrueFlag(jdServiceRecordItem.tmpSearchProductItems.get(position).getPackageitemid())
					|| ServiceUtils.trimOrEmpty(
							jdServiceRecordItem.tmpSearchProductItems.get(position).getIsfixpric())
							.equals("1")) {
				price.setFocusable(false);
				price.setFocusableInTouchMode(false);
			}

			if (!ServiceUtils.trimOrEmpty(
					jdServiceRecordItem.tmpSearchProductItems.get(position).getStandardunit()).equals(
							ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position)
									.getUnit()))) {
				// Quantity cannot be typed when the standard unit and the unit differ; the add and
				// reduce buttons still change it.
				quantity.setFocusable(false);
				quantity.setFocusableInTouchMode(false);
			}

			// These watchers are attached before the field values are set below, so every setText
			// during binding also runs them and writes into the row's product.
			price.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// 非数字格式时删除最后输入的字符
					if (s != null && (".".equals(price.getText().toString().trim())
							|| !Pattern.matches(ServiceUtils.decimalPattern, price.getText().toString().trim()))) {
						String current = price.getText().toString().trim();
						if (price.getText().toString().length() >= 1) {
							price.setText(current.substring(0, price.getText().toString().length() - 1));
							price.setSelection(price.getText().toString().length());
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(android.text.Editable editable) {
					String tempable = editable.toString();
					int posDot = tempable.indexOf(".");
					// A value of -1 means there is no dot and 0 means a leading dot. Both store
					// the price here and skip the decimal trim. A non-empty price for a product
					// not yet in the sale items also adds it and ticks the box; a price with a dot
					// inside never does.
					if (posDot <= 0) {
						jdServiceRecordItem.tmpSearchProductItems.get(position).setSaleprice(
								price.getText().toString().trim());
						jdServiceProduct p = jdServiceRecordItem.tmpSearchProductItems.get(position);
						if (!jdServiceRecordItem.isExistsaleITEMS(p.getProductid())&&price.getText().length()>0) {
							pjSelectActivity.this.addProduct(p);
							// 选中
							choice.setChecked(true);
						}
						return;
					}
					// 最多保留两位小数
					if (tempable.length() - posDot - 1 > 2) {
						// Example: "12.345" has its dot at 2 and 6-2-1 = 3 decimals, so the
						// character at index 5 is removed, giving "12.34". The deletion runs the
						// watcher again, and with two decimals nothing more is cut.
						editable.delete(posDot + 3, posDot + 4);
					}
					jdServiceRecordItem.tmpSearchProductItems.get(position).setSaleprice(
							price.getText().toString().trim());

				}
			});

			quantity.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// 非数字格式时删除最后输入的字符
					if (s != null && (".".equals(quantity.getText().toString().trim())
							|| !Pattern.matches(ServiceUtils.decimalPattern, quantity.getText().toString().trim()))) {
						String current = quantity.getText().toString().trim();
						if (quantity.getText().toString().length() >= 1) {
							quantity.setText(current.substring(0, quantity.getText().toString().length() - 1));
							quantity.setSelection(quantity.getText().toString().length());
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(android.text.Editable editable) {
					String tempable = editable.toString();
					int posDot = tempable.indexOf(".");
					if (posDot <= 0) {
					} else {
						// 最多保留两位小数
						if (tempable.length() - posDot - 1 > 2) {
							editable.delete(posDot + 3, posDot + 4);
						}
					}
					// Every change, including the ones made while binding or by the add and reduce
					// buttons, stores the field parsed through parseRoundedDouble.
					jdServiceRecordItem.tmpSearchProductItems.get(position).setQuantity(
							ServiceUtils.parseRoundedDouble(quantity.getText().toString()
									.trim()));
				}
			});

			add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The step is 0.1 only when the standard unit equals the unit and obkid starts
					// with "54"; otherwise it is 1. Repeated 0.1 steps add binary error: three
					// steps from 0 give 0.30000000000000004 in the field. The row's own product then
					// takes the value re-parsed through parseRoundedDouble.
					Double currentNumber = jdServiceRecordItem.tmpSearchProductItems.get(position)
							.getQuantity();

					if (ServiceUtils.trimOrEmpty(
							jdServiceRecordItem.tmpSearchProductItems.get(position).getStandardunit()).equals(
									ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position)
											.getUnit()))
							&& jdServiceRecordItem.tmpSearchProductItems.get(position).getObkid().startsWith("54")) {
						currentNumber += 0.1;
					} else {
						currentNumber++;
					}
					// setText runs the quantity watcher, which stores the parsed value before the
					// lines below run.
					quantity.setText(String.valueOf(currentNumber));

					jdServiceRecordItem.tmpSearchProductItems.get(position).setQuantity(currentNumber);
					// Copies the changed quantity into the stored item for the current service.
					jdServiceRecordItem.updateProductITEMS(
							pjSelectActivity.this.serviceTypeId,
							pjSelectActivity.this.serviceId,
							jdServiceRecordItem.tmpSearchProductItems.get(position));

					jdServiceRecordItem.tmpSearchProductItems.get(position).setQuantity(
							ServiceUtils.parseRoundedDouble(quantity.getText().toString()
									.trim()));
				}
			});

			reduce.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Double currentNumber = jdServiceRecordItem.tmpSearchProductItems.get(position)
							.getQuantity();
					if (ServiceUtils.trimOrEmpty(
							jdServiceRecordItem.tmpSearchProductItems.get(position).getStandardunit()).equals(
									ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position)
											.getUnit()))
							&& jdServiceRecordItem.tmpSearchProductItems.get(position).getObkid().startsWith("54")) {
						// The count never goes below 0. Example with a step of 1: 2.5 gives 1.5,
						// then 0.5, then 0, because 0.5 - 1 is not above 0. With a step of 0.1,
						// 0.05 gives 0.
						if ((currentNumber - 0.1) <= 0) {
							currentNumber = (double) 0;
						} else {
							currentNumber -= 0.1;
						}
					} else {
						if ((currentNumber - 1) <= 0) {
							currentNumber = (double) 0;
						} else {
							currentNumber--;
						}
					}
					quantity.setText(String.valueOf(currentNumber));

					jdServiceRecordItem.tmpSearchProductItems.get(position).setQuantity(currentNumber);

					jdServiceRecordItem.updateProductITEMS(
							pjSelectActivity.this.serviceTypeId,
							pjSelectActivity.this.serviceId,
							jdServiceRecordItem.tmpSearchProductItems.get(position));
					jdServiceRecordItem.tmpSearchProductItems.get(position).setQuantity(
							ServiceUtils.parseRoundedDouble(quantity.getText().toString()
									.trim()));
				}
			});

			choice.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					jdServiceProduct p = jdServiceRecordItem.tmpSearchProductItems.get(position);

					// The box state decides the call: ticking runs addProduct with all its stock
					// rules, and unticking runs removeProduct.
					if (choice.isChecked()) {
						// 选中
						pjSelectActivity.this.addProduct(p);
					} else {
						pjSelectActivity.this.removeProduct(p);
					}
				}
			});

			v.setBackgroundColor(pjSelectActivity.this.getResources().getColor(
					mod == 0 ? R.color.tb1 : R.color.tb2));

			del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Items with a true packageitemid flag can't be deleted. Other items are
					// removed from the stored list for this service and from the result list by
					// position, and the list is redrawn.
					if (!ServiceUtils.isTrueFlag(jdServiceRecordItem.tmpSearchProductItems.get(position)
							.getPackageitemid())) {
						jdServiceRecordItem.deleteProductITEMS(
								pjSelectActivity.this.serviceTypeId,
								pjSelectActivity.this.serviceId,
								jdServiceRecordItem.tmpSearchProductItems.get(position));

						jdServiceRecordItem.tmpSearchProductItems.remove(position);
						sAdapter.notifyDataSetChanged();
					} else {
						ServiceUtils.showNoticeToast(pjSelectActivity.this,
								"\u670d\u52a1\u5957\u9910\u90e8\u4f4d\u53ca\u914d\u4ef6\u4e0d\u5141\u8bb8\u5220\u9664.");
					}
				}
			});

			// Row numbers start at 1.
			no.setText(String.valueOf(position + 1));

			pid.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems
					.get(position).getId()));

			// The red suffix is appended when the item has an insproid, or when stockInterface is
			// "1" and the stock is exactly 0.
			if ((ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position)
					.getInsproid()).length() > 0)
					|| ((ServiceUtils.trimOrEmpty(ApiClient.getStockInterface()).equals("1")) && (ServiceUtils
							.parseRoundedDouble(
									jdServiceRecordItem.tmpSearchProductItems.get(position).getStock())
							.doubleValue() == 0))) {
				// With an id, the label is "[id] name"; without one, it is the name alone.
				// Example: id "A1" and name "Filter" give "[A1] Filter".
				String tempString = ServiceUtils.trimOrEmpty(
						jdServiceRecordItem.tmpSearchProductItems.get(position).getId()).length() > 0 ? "["
						+ ServiceUtils
								.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems
										.get(position).getId()) + "] "
						+ ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems
								.get(position).getName()) : ""
						+ ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems
								.get(position).getName());

				// The red span covers the whole suffix, which is appended after the label.
				SpannableString ss = new SpannableString("[\u53ef\u8bf7\u8d2d]");
				ss.setSpan(new ForegroundColorSpan(Color.RED), 0, "[\u53ef\u8bf7\u8d2d]".length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				name.setText(tempString);
				name.append(ss);
			} else {
				name.setText(ServiceUtils.trimOrEmpty(
						jdServiceRecordItem.tmpSearchProductItems.get(position).getId()).length() > 0 ? "["
						+ ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems
								.get(position).getId()) + "] "
						+ ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems
								.get(position).getName()) : ""
						+ ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems
								.get(position).getName()));
			}

			stock.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems
					.get(position).getStock()));

			unit.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems
					.get(position).getUnit()));

			// These first values are overwritten by one of the two branches below.
			price.setText(ServiceUtils.parseRoundedDouble(
					jdServiceRecordItem.tmpSearchProductItems.get(position).getSaleprice()).toString());

			quantity.setText(ServiceUtils.parseRoundedDouble(
					jdServiceRecordItem.tmpSearchProductItems
							.get(position).getQuantity().toString()).toString());

			// This local flag hides the field of the same name and only records whether a selected
			// item matched this row.
			Boolean flag = false;
			// A row counts as selected when it is the selected item itself, or, where the row has a
			// productid, when both productid and factorydate match, trimmed. The selected item then
			// takes the search row's place, so the row shows and edits it.
			for (int i = 0; i < jdServiceRecordItem.productITEMS.size(); i++) {
				if (jdServiceRecordItem.productITEMS.get(i) == jdServiceRecordItem.tmpSearchProductItems.get(position)
						|| ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position)
								.getProductid()).length() > 0 && ServiceUtils.trimOrEmpty(
						jdServiceRecordItem.productITEMS.get(i).getProductid()).equals(
								ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position)
										.getProductid()))
						&& ServiceUtils.trimOrEmpty(
								jdServiceRecordItem.productITEMS.get(i).getFactorydate()).equals(
										ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems
												.get(position).getFactorydate()))) {
					// The loop does not stop at a match, so when several items match, the last one
					// in productITEMS ends up in the row.
					jdServiceRecordItem.tmpSearchProductItems.set(position, jdServiceRecordItem.productITEMS.get(i));
					price.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i)
							.getSaleprice()));

					if (ServiceUtils.trimOrEmpty(
							jdServiceRecordItem.productITEMS.get(i).getIsfixpric()).equals("1")) {
						ServiceUtils.disableEditing(
								price);
					}

					stock.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i)
							.getStock()));

					// The quantity is shown through roundToTwoDecimals, and the watcher then
					// stores the parsed value on the item now in this row.
					quantity.setText(ServiceUtils.roundToTwoDecimals(
							jdServiceRecordItem.productITEMS.get(i).getQuantity()).toString());
					choice.setChecked(true);
					flag = true;
				}
			}

			if (!flag) {
				// An unmatched fixed-price row shows its stored price, locked. Any other unmatched
				// row shows an empty price.
				choice.setChecked(false);
				if (ServiceUtils.trimOrEmpty(
						jdServiceRecordItem.tmpSearchProductItems.get(position).getIsfixpric()).equals("1")) {
					price.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems
							.get(position).getSaleprice()));
					ServiceUtils.disableEditing(
							price);

				} else {
					// The price watcher is already attached, so this also sets the row's saleprice
					// to an empty string.
					price.setText("");
				}

				stock.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems
						.get(position).getStock()));

				quantity.setText(ServiceUtils.roundToTwoDecimals(
						jdServiceRecordItem.tmpSearchProductItems.get(position).getQuantity()).toString());
			}
			return v;
		}

	}

	/** CategoryAdapter */

	public class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return CarRecordItem.tmpproductsale.size();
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
		public View getView(int position, View v, ViewGroup parent) {
			v = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.layout_spinner_product_sale, null);
			// Each row carries the entry's id, text, value, type and parentid in its own views;
			// the spProduct listener reads text_id back from the chosen row.
			TextView text_id = (TextView) v.findViewById(R.id.text_id);
			TextView value = (TextView) v.findViewById(R.id.value);
			TextView type = (TextView) v.findViewById(R.id.type);
			TextView text1 = (TextView) v.findViewById(R.id.text1);
			TextView parentid = (TextView) v.findViewById(R.id.parentid);

			text_id.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsale
					.get(position).getId()));
			text1.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsale
					.get(position).getText()));
			value.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsale
					.get(position).getValue()));
			type.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsale
					.get(position).getType()));
			parentid.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsale
					.get(position).getParentid()));

			return v;
		}
	}

	/** SubCategoryAdapter */

	public class SubCategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CarRecordItem.tmpproductsaleson.size();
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
		public View getView(int position, View v, ViewGroup parent) {
			v = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.layout_spinner_product_sale1, null);
			TextView text_id = (TextView) v.findViewById(R.id.text_id);
			TextView text1 = (TextView) v.findViewById(R.id.text1);
			TextView type = (TextView) v.findViewById(R.id.type);
			TextView parentid = (TextView) v.findViewById(R.id.parentid);

			text_id.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsaleson
					.get(position).getId()));

			text1.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsaleson
					.get(position).getText()));
			type.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsaleson
					.get(position).getType()));
			parentid.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsaleson
					.get(position).getParentid()));

			return v;
		}
	}

	/**
	 * Holds the last "children" array read from a 1114 reply; only that branch uses it.
	 */
	public JSONArray subArr;

	/**
	 * handle 
	 * 
	 * @param rsp
	 *            response
	 * @param handleId
	 *            handle id
	 */
	public final void handleResponse(String rsp, Integer handleId) {
		// Called on the main thread by the handler. An empty reply shows the message DebugLog
		// gives for the request id and changes no list.
		LoadingOverlay.overlay.setVisibility(View.GONE);
		if (rsp.length() == 0) {
			ServiceUtils.showNoticeToast(pjSelectActivity.this,
					DebugLog.getMessage(handleId));
			LoadingOverlay.overlay.setVisibility(View.GONE);
			return;
		}
		switch (handleId) {
		case 1113:

			try {
				JSONObject obj = new JSONObject(rsp);
				if (obj.getBoolean("IsError")) {
			
					ServiceUtils.showNoticeToast(pjSelectActivity.this, "\u914d\u4ef6\u4e3b\u7c7b\u522b\u5217\u8868\u5f02\u5e38.");
				} else if (obj.getInt("Total") == 0) {
					ServiceUtils.showNoticeToast(pjSelectActivity.this,
							"\u6ca1\u6709\u627e\u5230\u914d\u4ef6\u4e3b\u7c7b\u522b\u5217\u8868\u4fe1\u606f.");
				} else {

					// The main categories are rebuilt with the placeholder first. Example: three
					// rows give four entries, with the placeholder at position 0.
					rows = obj.getJSONArray("Rows");
					CarRecordItem.tmpproductsale.clear();
					ProductSale p = new ProductSale();
					p.setText("\u8bf7\u9009\u62e9");
					p.setId("-1");
					CarRecordItem.tmpproductsale.add(p);
					for (int i = 0; i < rows.length(); i++) {

						JSONObject item = (JSONObject) rows.opt(i);

						ProductSale ps = JSONHelper.parseObject(item,
								ProductSale.class);

						CarRecordItem.tmpproductsale.add(ps);
					}
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1114:
			try {
				JSONObject obj = new JSONObject(rsp);
				if (obj.getBoolean("IsError")) {
					
					ServiceUtils.showNoticeToast(pjSelectActivity.this, "\u914d\u4ef6\u5b50\u7c7b\u522b\u83b7\u53d6\u5f02\u5e38.");
				} else if (obj.getInt("Total") == 0) {
					ServiceUtils.showNoticeToast(pjSelectActivity.this,
							"\u6ca1\u6709\u627e\u5230\u5339\u914d\u7684\u5b50\u7c7b\u522b\u5217\u8868\u4fe1\u606f.");
				} else {
					rows = obj.getJSONArray("Rows");
					CarRecordItem.tmpproductsaleson.clear();
					for (int i = 0; i < rows.length(); i++) {

						JSONObject item = (JSONObject) rows.opt(i);

						// Each top-level row must have a "children" array. If one lacks it, the
						// exception ends the loop and the leaves collected so far stay in the list
						// without a redraw.
						subArr = item.getJSONArray("children");
						collectSubCategories(subArr);

					}
					adapter1.notifyDataSetChanged();
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			break;

		case 1039:
			DebugLog.log("product list=[" + rsp + "]");
			try {
				JSONObject obj = new JSONObject(rsp);
				// IsError is read in its own try, so a reply without that key goes on to the Total
				// check.
				try {
					if (obj.getBoolean("IsError")) {
						ServiceUtils.showNoticeToast(pjSelectActivity.this,
								obj.getString("Message"));
						return;
					}
				} catch (JSONException je) {
					je.printStackTrace();
				}
				// With no matches, the earlier results stay on screen.
				if (obj.getInt("Total") == 0) {
					ServiceUtils.showNoticeToast(pjSelectActivity.this,
							"\u6ca1\u6709\u627e\u5230\u5173\u952e\u5b57\u5339\u914d\u7684\u914d\u4ef6\u4fe1\u606f.");
					return;
				}
				searchRows = obj.getJSONArray("Rows");

				// The old results are cleared and redrawn before the new rows are added through
				// addTmpSearchProductItem.
				jdServiceRecordItem.tmpSearchProductItems.clear();
				sAdapter.notifyDataSetChanged();

				for (int i = 0; i < searchRows.length(); i++) {
					JSONObject item = (JSONObject) searchRows.opt(i);
					jdServiceProduct p = JSONHelper.parseObject(item,
							jdServiceProduct.class);

					jdServiceRecordItem.addTmpSearchProductItem(p);
				}
				sAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
			}
			break;
		default:
			break;
		}
	}

	// 检查已选配件售价不低于最低限价
	public final int checkPrices()
	{
		for (int j = 0; j < jdServiceRecordItem.tmpSelectedProductITEMS.size(); j++) {
			if ((ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSelectedProductITEMS.get(j)
					.getLowestprice()) > 0)
					&& (ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSelectedProductITEMS
							.get(j).getSaleprice()) < ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSelectedProductITEMS
									.get(j).getLowestprice()))) {
				ServiceUtils
						.showNoticeToast(
								pjSelectActivity.this,
								"\u4ea7\u54c1"
										+ " ["
										+ ServiceUtils
												.trimOrEmpty(jdServiceRecordItem.tmpSelectedProductITEMS
														.get(j).getName())
										+ "] \u552e\u4ef7\u9650\u5236\u4e0d\u4f4e\u4e8e["
										+ ServiceUtils
												.trimOrEmpty(jdServiceRecordItem.tmpSelectedProductITEMS
														.get(j).getLowestprice())
										+ "\u5143]");
				return 0;
			}
		}
		return 1;
	}
}
