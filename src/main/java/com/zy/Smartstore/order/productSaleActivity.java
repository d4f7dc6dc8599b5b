/*
 * Lets the user look up retail products by category and keyword and add them to the service record
 * held in static lists on jdServiceRecordItem and CarRecordItem. onCreate empties those lists and
 * starts a RequestThread for the main categories (id 1113). Choosing a main category asks for its
 * tree (1114), whose leaves fill the subcategory spinner, and the search button sends the
 * subcategory id and keyword (1039). Each RequestThread posts its raw response through handler to
 * handleResponse on the UI thread, which refills a static list and notifies the matching adapter.
 * Rows in SelectedProductAdapter add a product and its service record through addProductByActivity
 * and drop them through removeProductByActivity. Leaving goes through validateLowestPrice, which
 * keeps the screen open while any selected product is priced under its lowest price.
 */
package com.zy.Smartstore.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.util.Log;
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

import com.zy.Smartstore.R;
import com.zy.Smartstore.pjNormalAdd;
import com.zy.adapter.JSONHelper;
import com.zy.record.CarRecordItem;
import com.zy.record.ProductSale;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecord;
import com.zy.record.jdServiceRecordItem;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.ErrorLogger;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

/**
 * Product selection and retail sale activity.
 * Shows product search with category filtering, category selector spinners,
 * and handles adding/removing products from the service record.
 */
public class productSaleActivity extends Activity {

	/**
	 * Name of the preferences file opened in onCreate, from which ServiceUtils.restoreSession
	 * reloads the session.
	 */
	private final String SHARED_PREFS = "settings";

	/**
	 * Placeholder that case 1113 puts first in the main category list with id "-1"; the category
	 * spinner listener treats that id as "no category" and empties the subcategories instead of
	 * sending a request.
	 */
	private ProductSale defaultCategory;

	private MainCategoryAdapter categoryAdapter;
	private SubCategoryAdapter subCategoryAdapter;
	private SelectedProductAdapter selectedAdapter;
	private SearchResultAdapter searchAdapter;

	private Spinner categorySpinner;
	private Spinner subCategorySpinner;
	private EditText searchInput;
	private Button clearButton;
	private Button searchButton;
	private TextView backButton;
	private TextView refreshView;
	private TextView titleView;
	private TextView mainLabel;
	private TextView subLabel;
	private ListView selectedList;
	private Button addButton;

	private SharedPreferences prefs;

	/**
	 * Replaced by the Rows array of both the 1039 search response and the 1113 category response,
	 * so it holds whichever of the two arrived last.
	 */
	private JSONArray mainCategories = new JSONArray();
	/**
	 * Rows of the last 1114 tree response; childArray below holds the children array of the last
	 * top-level node walked.
	 */
	private JSONArray subCategories = new JSONArray();
	private JSONArray childArray = new JSONArray();
	private JSONArray pendingArray = new JSONArray();
	private JSONArray cachedArray = new JSONArray();

	private String selectedKey = "";

	private long lastClickTime = 0;

	private Integer selectedIndex = -1;

	private String pendingText = "";
	private String lastSearch = "";
	private String lastCode = "";
	private String lastName = "";
	/**
	 * Set to the product's own id on every add, so the product and its new service record share
	 * that id; the quantity buttons pass this field on, so it holds the id of the most recent add.
	 */
	private String serviceId = "";
	/**
	 * Both ids are fixed in onCreate and copied onto every service record and product this screen
	 * creates.
	 */
	private String serviceTypeId = "";
	private String midTypeId = "";
	private Boolean isLoading = false;

	private TextView priceHeader;
	private TextView addHeader;
	private TextView reduceHeader;
	private TextView quantityHeader;
	/**
	 * From the "isPreOrder" extra; 1 hides the price and quantity columns, lets products through
	 * without the stock check and copies the lowest price onto the service record.
	 */
	private int preOrder = 0;
	/**
	 * From the "ordertype" extra, default 1, and sent with every product search.
	 */
	private int orderType = 1;

	@Override
	public Resources getResources() {
		// Every getResources call in this class, including those in the adapters, returns
		// resources scaled by DisplayScaler with 1280 as its argument.
		return DisplayScaler.scaleResources(super.getResources(), 1280);
	}

	/**
	 * Handles back button touches. On "goback", validates via
	 * validateLowestPrice() before allowing exit.
	 */
	private OnTouchListener backTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On goback: validate selection, then exit with result code 1048
			if (v.getId() == R.id.goback) {
				// The check runs for each touch event the view receives, whatever its action.
				// Returning false leaves the event unconsumed, and the screen closes with result
				// 1048 only when no selected product is under its lowest price.
				if (validateLowestPrice() == 1) {
					Intent intent = new Intent();
					setResult(1048, intent);
					finish();
				}
			}
			return false;
		}
	};

	/**
	 * Handles button click events:
	 * - btnNormalAdd (hidden): navigates to pjNormalAdd for normal product entry
	 * - pj_clear: clears search input
	 * - pj_search: builds search query from subcategory and search keyword,
	 *   dispatches RequestThread to /SearchProductList.html with id 1039
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Normal add button (hidden)
			if (v.getId() == R.id.btnNormalAdd) {
				// Request code 1078 is what onActivityResult matches. The button is hidden at the
				// end of onCreate, so this path runs only if it is shown again.
				Intent intent = new Intent(productSaleActivity.this, pjNormalAdd.class);
				startActivityForResult(intent, 1078);
				return;
			}

			// Search area: clear
			if (v.getId() == R.id.pj_clear) {
				searchInput.setText("");
				return;
			}

			// Search area: search
			if (v.getId() == R.id.pj_search) {

				String params = "";
				// getSelectedItemPosition is -1 when nothing is selected, for example while the
				// subcategory list is empty, and then no ptid is sent. A selected id "x" with
				// keyword "ab" gives "&ptid=x&q=ab".
				if (subCategorySpinner.getSelectedItemPosition() >= 0) {
					params = "&ptid="
							+ ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsaleson.get(subCategorySpinner.getSelectedItemPosition())
							.getId());
				}
				// A keyword of one character is ignored, matching the threshold at which the clear
				// button appears. If encoding throws, the exception is swallowed and only the
				// keyword is dropped.
				if (searchInput.getText().toString().length() > 1){
					try {
						params += "&q=" + URLEncoder.encode(searchInput.getText().toString().trim(), "utf-8");
					} catch (Exception e) {
					}
				}
				// With neither a subcategory nor a usable keyword, no request is sent.
				if (params.length() == 0) {
					ServiceUtils.showNoticeToast(productSaleActivity.this, "请选择子类别或输入检索关键字.");
					return;
				}
				try {
					LoadingOverlay.progressView.setVisibility(View.VISIBLE);
					// The overlay is hidden again at the start of handleResponse, whatever the
					// reply. isretailgoods=1 and the order type are always appended.
					new RequestThread("/SearchProductList.html", params+"&isretailgoods=1&ordertype="+orderType, 1039).start();
				} catch (Exception e) {
				}
				return;
			}
		}
	};

	/**
	 * Empties the static category, subcategory and search-row lists. onCreate calls it before
	 * attaching the adapters, so rows left by an earlier screen are not shown.
	 */
	private void clearTempLists() {
		CarRecordItem.tmpproductsaleson.clear();
		CarRecordItem.tmpproductsale.clear();
		jdServiceRecordItem.tmpSearchProductItems.clear();
	}

	@Override
	public void onBackPressed() {
		// Same gate as the goback touch. super is not called, so the activity closes only through
		// this finish, and a product under its lowest price keeps the user on the screen.
		if (validateLowestPrice() == 1) {
			Intent intent = new Intent();
			setResult(1048, intent);
			finish();
		}
	}

	/**
	 * Callback for pjNormalAdd result: when request 1078 completes with a non-empty product name,
	 * adds the product to the service record and refreshes selectedAdapter.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1078 with returned data is handled; resultCode is not checked.
		if (requestCode == 1078 && data != null) {
			//请求本地商品处理
			String pjName = ServiceUtils.trimOrEmpty(data.getExtras().getString("pjName").toString()
					.trim());
			if (ServiceUtils.trimOrEmpty(pjName).length() > 0) {
				try {
					// The product gets a name but neither an id nor an obkid. No service record is
					// created here, unlike in addProductByActivity; the product goes into
					// productITEMS and the row list, and the list is redrawn.
					jdServiceProduct productitem = new jdServiceProduct();
					productitem.setServicetypeid(serviceTypeId);
					productitem.setServiceid(serviceId);
					productitem.setMidtypeid(midTypeId);
					productitem.setServicename("商品零售");
					productitem.setName(ServiceUtils.trimOrEmpty(pjName));
					productitem.setObkid("");
					jdServiceRecordItem.addProductItem(productitem);
					jdServiceRecordItem.tmpSearchProductItems.add(productitem);
					selectedAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					String stackTrace = Log.getStackTraceString(e);
					ErrorLogger.logError("NTS", stackTrace);
				}
			}
		}

	}

	/**
	 * Initializes the product sale/selection UI, loads categories,
	 * and sets up spinner listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.product_select_activity);
		// 获取SharedPreferences对象
		prefs = getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
		// 恢复存储
		ServiceUtils.restoreSession(prefs);
		// Extras are read before the views are bound because preOrder decides below which column
		// headers are hidden.
		Intent intent = getIntent();
		preOrder = intent.getIntExtra("isPreOrder", 0);
		orderType = intent.getIntExtra("ordertype", 1);

		backButton = ((TextView) findViewById(R.id.goback));
		refreshView = ((TextView) findViewById(R.id.refresh));
		titleView = ((TextView) findViewById(R.id.main_title));
		titleView.setText("商品零售");
		searchInput = ((EditText) findViewById(R.id.pj_key));
		clearButton = ((Button) findViewById(R.id.pj_clear));
		searchButton = ((Button) findViewById(R.id.pj_search));
		addButton = ((Button) findViewById(R.id.btnNormalAdd));

		categorySpinner = ((Spinner) findViewById(R.id.spinner_productsale));
		subCategorySpinner = ((Spinner) findViewById(R.id.spinner_productsaleson));
		mainLabel = ((TextView) findViewById(R.id.textView1));
		subLabel = ((TextView) findViewById(R.id.textView2));

		// Runs before the adapters are attached so each spinner and list starts with a count of
		// zero.
		clearTempLists();
		categoryAdapter = new MainCategoryAdapter();
		categorySpinner.setAdapter(categoryAdapter);

		subCategorySpinner.setVisibility(View.VISIBLE);
		categorySpinner.setVisibility(View.VISIBLE);
		mainLabel.setVisibility(View.VISIBLE);
		subLabel.setVisibility(View.VISIBLE);

		// handleResponse and the search click both use this static progress view, so it has to be
		// set before the first RequestThread is started below.
		LoadingOverlay.progressView = ServiceUtils.addProgressBar(this, null);

		priceHeader = ((TextView) findViewById(R.id.priceHeader));
		addHeader = ((TextView) findViewById(R.id.addHeader));
		reduceHeader = ((TextView) findViewById(R.id.reduceHeader));
		quantityHeader = ((TextView) findViewById(R.id.quantityHeader));
		// Hides the headers of the price and quantity columns, which getView also hides in every
		// row in preOrder mode.
		if (preOrder == 1) {
			priceHeader.setVisibility(View.GONE);
			addHeader.setVisibility(View.GONE);
			reduceHeader.setVisibility(View.GONE);
			quantityHeader.setVisibility(View.GONE);
		}
		selectedList = ((ListView) findViewById(R.id.selectedPjList));
		backButton.setOnTouchListener(backTouchListener);
		selectedAdapter = new SelectedProductAdapter();
		selectedList.setAdapter(selectedAdapter);
		selectedAdapter.notifyDataSetChanged();
		selectedList.setVisibility(View.VISIBLE);
		subCategoryAdapter = new SubCategoryAdapter();
		subCategorySpinner.setAdapter(subCategoryAdapter);

		// Requests the main category list as id 1113, with an empty encoded string as its
		// parameters; the reply fills CarRecordItem.tmpproductsale.
		Thread searchThread = null;
		try {
			String params = "" + URLEncoder.encode("", "utf-8");
			searchThread = new RequestThread("/GetPfidSelect.html", params, 1113);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		searchThread.start();

		categorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView,
									   View v, int p, long id) {
				// The id is read back from the hidden text_id view that
				// MainCategoryAdapter.getView filled for this row.
				LinearLayout ll = (LinearLayout) v;
				TextView tv_id = ll.findViewById(R.id.text_id);

				// "-1" is the placeholder row. It clears the subcategories; any other id requests
				// that category's tree as 1114.
				if (tv_id.getText().equals("-1")) {
					CarRecordItem.tmpproductsaleson.clear();
					subCategoryAdapter.notifyDataSetChanged();
				} else {
					new RequestThread("/getProductTypTree.html", "&pfid="+ ServiceUtils.trimOrEmpty(tv_id.getText().toString()),
							1114).start();
				}
			}
            public void onNothingSelected(AdapterView<?> parent) {

			}
		});


		subCategorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView,
									   View v, int p, long id) {
				// Only the row view is made visible here. The search click reads the selected
				// position straight from the spinner and looks the id up in
				// CarRecordItem.tmpproductsaleson.
				LinearLayout ll = (LinearLayout) v;
				TextView tv = ll.findViewById(R.id.text1);
				v.setVisibility(View.VISIBLE);
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the clear button only when the text has at least two characters, the same
				// length the search needs before it sends a keyword.
				if (searchInput.getText().toString().length() > 1) {
					searchInput.setCursorVisible(true);
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};

		searchInput.addTextChangedListener(textWatcher);
		clearButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		addButton.setOnClickListener(clickListener);
		// Fixed service type and mid type ids that are copied onto every record this screen adds.
		serviceTypeId = "6";
		midTypeId = "18171";
		addButton.setVisibility(View.GONE);
		getResources().getDrawable(R.drawable.listview_selector);
		searchAdapter = new SearchResultAdapter();
		// Replaces the adapter created earlier. Both instances read
		// jdServiceRecordItem.tmpSearchProductItems, so the list shows the same rows, and later
		// notifyDataSetChanged calls reach this instance.
		selectedAdapter = new SelectedProductAdapter();
		selectedList.setAdapter(selectedAdapter);

	}


	/**
	 * Adds a selected product to the service record after validation:
	 * - In non-preOrder mode, 09/50 series products (sun film, tires) are only
	 *   accepted when the id starts with 14/15/16/38 or the ptid is 5014
	 * - Other products need stock unless in preOrder mode or the shop flag is "1"
	 * - Sets service type, service ID and mid type on the product
	 */
	private void addProductByActivity(jdServiceProduct productitem) {
		try {
			// removeProductByActivity later deletes the service record only when the product's
			// serviceid equals its id, which this assignment and the setServiceid calls below keep
			// true.
			serviceId = ServiceUtils.trimOrEmpty(productitem.getId()).trim();
			// Non-preOrder mode: individual product entry only for 09/50 series
			if (preOrder ==0 && (productitem.getPtid().startsWith("09") || productitem.getPtid().startsWith("50"))) {
				if (!(productitem.getId().startsWith("14") || productitem.getId().startsWith("15")
						|| productitem.getId().startsWith("16") || productitem.getId().startsWith("38"))
						&& !ServiceUtils.trimOrEmpty(productitem.getPtid()).equals("5014")) {
					ServiceUtils.showNoticeToast(productSaleActivity.this, "太阳膜、轮胎商品,请从【太阳膜工时】【更换轮胎】项目添加.");
					return;
				} // 处理产品
				// One service record per added product, with a sale price of "0.0". The product's
				// own price is kept on the product item.
				jdServiceRecord serviceRecord = new jdServiceRecord();
				serviceRecord.setServicetypeid(serviceTypeId);
				serviceRecord.setServicetypename("销售");
				serviceRecord.setMidtypeid(midTypeId);
				serviceRecord.setMidtypename("商品零售");
				serviceRecord.setServiceid(serviceId);
				serviceRecord.setServicename(productitem.getName());
				serviceRecord.setStorecode(String.valueOf(ApiClient.storeCode));
				serviceRecord.setStorename(ServiceUtils.trimOrEmpty(ApiClient.getStoreName()));
				serviceRecord.setAppscene("0");
				serviceRecord.setSaleprice("0.0");
				serviceRecord.setUsefor("1");
				jdServiceRecordItem.addServiceItem(serviceRecord);
				productitem.setServicetypeid(serviceTypeId);
				productitem.setServiceid(serviceId);
				productitem.setMidtypeid(midTypeId);
				productitem.setObkid(productitem.getId());
				productitem.setServicename("商品零售");
				// With an empty id only the service record is added; the product stays out of
				// productITEMS and the selected list.
				if (productitem.getId().length() > 0) {
					jdServiceRecordItem.addProductItem(productitem);
					jdServiceRecordItem.addTmpSelectedProductItem(productitem);
					selectedAdapter.notifyDataSetChanged();
				}
				return;
			// Regular product handling
			} else if (ServiceUtils.parseRoundedDouble(productitem.getStock()) > 0 || preOrder == 1 || ServiceUtils.trimOrEmpty(ApiClient.getStockInterface()).equals("1")) {
				if (productitem.getId().length() > 0) {
					jdServiceRecord productrecord = new jdServiceRecord();

					productrecord.setServicetypeid(serviceTypeId);
					productrecord.setServicetypename("销售");
					productrecord.setMidtypeid(midTypeId);
					productrecord.setMidtypename("商品零售");
					productrecord.setServiceid(serviceId);
					productrecord.setServicename(productitem.getName());
					productrecord.setStorecode(String.valueOf(ApiClient.storeCode));
					productrecord.setStorename(ServiceUtils.trimOrEmpty(ApiClient.getStoreName()));
					productrecord.setAppscene("0");
					productrecord.setSaleprice("0.0");
					// Only preOrder mode copies the lowest price onto the service record.
					if (preOrder == 1) {
						productrecord.setLowestprice(ServiceUtils.trimOrEmpty(productitem.getLowestprice()));
					}
					productrecord.setUsefor("1");
					// The quantity of 1.0 goes on the service record; the product's own quantity
					// is left as it is.
					productrecord.setQuantity(1.0);
					jdServiceRecordItem.addServiceItem(productrecord);

					productitem.setServicetypeid(serviceTypeId);
					productitem.setMidtypeid(midTypeId);
					productitem.setServiceid(serviceId);
					productitem.setObkid(ServiceUtils.trimOrEmpty(productitem.getId()));
					productitem.setServicename("商品零售");

					jdServiceRecordItem.addProductItem(productitem);
					jdServiceRecordItem.addTmpSelectedProductItem(productitem);
					return;
				}
			} else {
				ServiceUtils.showNoticeToast(productSaleActivity.this,
						"该商品库存不足,暂时不能添加.");
				return;
			}
		} catch (Exception e) {
			// Any exception is logged under "NTS", and whatever was added before the failing step
			// stays in the record.
			String stackTrace = Log.getStackTraceString(e);
			ErrorLogger.logError("NTS", stackTrace);
		}
	}

	/**
	 * Returns 0 and shows a notice when a selected product is priced below its
	 * lowest price, otherwise 1.
	 */
	private int validateLowestPrice() {
		// Returns at the first product that breaks the rule, so only one notice is shown. A lowest
		// price that parses to 0 or less means no limit. Example: lowest "50" and sale "45" gives
		// 0, sale "50" gives 1.
		for (int i = 0; i < jdServiceRecordItem.tmpSelectedProductITEMS.size(); i++) {
			if (ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSelectedProductITEMS.get(i).getLowestprice()) > 0.0
					&& ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSelectedProductITEMS.get(i).getSaleprice())
					< ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSelectedProductITEMS.get(i).getLowestprice())) {
				ServiceUtils.showNoticeToast(this,
						"产品 [" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSelectedProductITEMS.get(i).getName())
						+ "] 售价限制不低于["
						+ ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSelectedProductITEMS.get(i).getLowestprice()) + "元]");
				return 0;
			}
		}
		return 1;
	}

	/**
	 * Removes a product from the product list and, when the product is its own
	 * service, the matching service record.
	 */
	private void removeProductByActivity(String key, jdServiceProduct productitem) {
		int i = 0;
		// Matches on the trimmed product id. The i-- after each removal brings the index back onto
		// the element that shifted into slot i, so for ids [A, A, B] removing A deletes both
		// copies.
		for (i = 0; i < jdServiceRecordItem.productITEMS.size(); i++) {
			if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getId()).equals(ServiceUtils.trimOrEmpty(productitem.getId()))) {
					jdServiceRecordItem.productITEMS.remove(i--);
			}
		}
		//判断删除的是否是该服务ID
		if (ServiceUtils.trimOrEmpty(productitem.getServiceid()).equals(ServiceUtils.trimOrEmpty(productitem.getId()))) {
			for (i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++) {
				if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServiceid())
						.equals(ServiceUtils.trimOrEmpty(productitem.getServiceid()))) {
						jdServiceRecordItem.serviceITEMS.remove(i--);
				}
			}
		}
	}

	/**
	 * Custom adapter for the category spinner dropdown.
	 * Populates from CarRecordItem.tmpproductsale, showing the ProductSale text in text1.
	 */
	public class MainCategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the static list straight away, so notifyDataSetChanged after case 1113 refills
			// the list. getItem and getItemId both return the position.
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
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflated anew for every call. The id, value, type and parent id go into views of the
			// row, where the category listener reads text_id back. If a getter throws, the row is
			// returned with whatever fields were already set.
			convertView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.layout_spinner_product_sale, null);
			TextView tv_id = convertView.findViewById(R.id.text_id);
			TextView tv_value = convertView.findViewById(R.id.value);
			TextView tv_type = convertView.findViewById(R.id.type);
			TextView tv1 = convertView.findViewById(R.id.text1);
			TextView tv_parentid = convertView.findViewById(R.id.parentid);
			try {
				tv1.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsale.get(position).getText()));
				tv_id.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsale.get(position).getId()));
				tv_value.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsale.get(position).getValue()));
				tv_type.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsale.get(position).getType()));
				tv_parentid.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsale.get(position).getParentid()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Custom adapter for the subcategory spinner dropdown.
	 * Populates from CarRecordItem.tmpproductsaleson, showing the ProductSale text in text1.
	 */
	public class SubCategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Backed by CarRecordItem.tmpproductsaleson, which case 1114 fills with the leaves of
			// the tree and which the placeholder category clears.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflated anew for every call, like the main category rows. The search click takes
			// the id from the list by position rather than from this view.
			convertView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.layout_spinner_product_sale1, null);
			TextView tv_id = convertView.findViewById(R.id.text_id);
			TextView tv_type = convertView.findViewById(R.id.type);
			TextView tv = convertView.findViewById(R.id.text1);
			TextView tv_parentid = convertView.findViewById(R.id.parentid);
			try {
				tv_id.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsaleson.get(position).getId()));
				tv.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsaleson.get(position).getText()));
				tv_type.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsaleson.get(position).getType()));
				tv_parentid.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpproductsaleson.get(position).getParentid()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Adapter for selected/searched products list.
	 * Shows product info (pid, name, quantity, stock, unit, price).
	 * Supports editing price and quantity, checkbox for selection,
	 * add/reduce quantity buttons, delete (refused for package items),
	 * and fixed price enforcement.
	 */
	public class SelectedProductAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Counts tmpSearchProductItems, which holds the search results that case 1039 loads.
			// The position captured by each listener below indexes that same list.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row, so the listeners attached below belong to this
			// binding only and capture this position.
			convertView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.pj_selected_procduct_activity, null);
			TextView tv_no = convertView.findViewById(R.id.no);
			final TextView tv_pid = convertView.findViewById(R.id.pid);
			TextView tv_name = convertView.findViewById(R.id.name);
			final EditText et_quantity = convertView.findViewById(R.id.quantity);
			TextView tv_stock = convertView.findViewById(R.id.stock);
			TextView tv_unit = convertView.findViewById(R.id.unit);
			TextView tv_productname = convertView.findViewById(R.id.text_product);
			TextView tv_productname1 = convertView.findViewById(R.id.text1_product);
			final EditText et_price = convertView.findViewById(R.id.price);
			ImageView img_add = convertView.findViewById(R.id.add);
			ImageView img_reduce = convertView.findViewById(R.id.reduce);
			ImageView img_del = convertView.findViewById(R.id.del);
			ImageView img_config = convertView.findViewById(R.id.config);
			final CheckBox cb_select = convertView.findViewById(R.id.choice);
			final Button btn_select = convertView.findViewById(R.id.selected);
			btn_select.setVisibility(View.GONE);
			tv_productname.setVisibility(View.GONE);
			tv_productname1.setVisibility(View.GONE);
			Resources resource = productSaleActivity.this.getResources();

			if (position % 2 == 0) {
				convertView.setBackgroundColor(resource.getColor(R.color.tb1));
			} else {
				convertView.setBackgroundColor(resource.getColor(R.color.tb2));
			}

			// A fixed-price flag of "1" makes the price field unfocusable. The end of getView also
			// calls disableEditing for fixed-price rows.
			if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getIsfixpric()).equals("1")) {
				et_price.setFocusable(false);
				et_price.setFocusableInTouchMode(false);
			}

			// In preOrder mode the row shows no price or quantity controls, matching the headers
			// hidden in onCreate.
			if (preOrder == 1) {
				et_price.setVisibility(View.GONE);
				img_add.setVisibility(View.GONE);
				img_reduce.setVisibility(View.GONE);
				et_quantity.setVisibility(View.GONE);
			}

			et_price.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// drop the last typed character when the text is not a valid number
					if (s != null) {
						// Text of "." or text that does not match ServiceUtils.decimalPattern
						// loses its last character. Example: "12a" becomes "12". setText runs this
						// watcher again, so it repeats until the text matches or is empty.
						if (et_price.getText().toString().trim().equals(".") || !Pattern.matches(ServiceUtils.decimalPattern, et_price.getText().toString().trim())) {
							String temp = et_price.getText().toString().trim();
							if (et_price.getText().toString().length() >= 1) {
								et_price.setText(temp.substring(0, et_price.getText().toString().length() - 1));
								et_price.setSelection(et_price.getText().toString().length());
							}
						}
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
					String temp = s.toString();
					int posDot = temp.indexOf(".");
					// posDot is -1 with no dot and 0 with a leading dot. Then the price is saved,
					// and a row whose productid is not yet a sale item is ticked and added.
					// Example: typing "8" on an unticked row adds it, and typing ".5" afterwards
					// only updates the price.
					if (posDot <= 0) {
						jdServiceRecordItem.tmpSearchProductItems.get(position).setSaleprice(ServiceUtils.parseRoundedDouble(et_price.getText().toString()).toString());

						jdServiceProduct temp2 = jdServiceRecordItem.tmpSearchProductItems.get(position);
						if (!jdServiceRecordItem.isExistsaleITEMS(jdServiceRecordItem.tmpSearchProductItems.get(position).getProductid())) {
							if (et_price.getText().length() > 0) {
								cb_select.setChecked(true);
								addProductByActivity(temp2);
							}
						}
						return;
					}

					// Keeps at most two decimals. Example: "3.456" has posDot 1 and 5-1-1 = 3
					// digits after the dot, so the character at index 4 is deleted, giving "3.45";
					// the deletion runs the watcher again before the price is saved.
					if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
					jdServiceRecordItem.tmpSearchProductItems.get(position).setSaleprice(ServiceUtils.parseRoundedDouble(et_price.getText().toString()).toString());
				}
			});

			et_quantity.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// drop the last typed character when the text is not a valid number
					if (s != null) {
						// Same filter as the price field: an invalid last character is dropped
						// until the text matches the decimal pattern.
						if (et_quantity.getText().toString().trim().equals(".") || !Pattern.matches(ServiceUtils.decimalPattern, et_quantity.getText().toString().trim())) {
							String temp = et_quantity.getText().toString().trim();
							if (et_quantity.getText().toString().length() >= 1) {
								et_quantity.setText(temp.substring(0, et_quantity.getText().toString().length() - 1));
								et_quantity.setSelection(et_quantity.getText().toString().length());
							}
						}
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
					String temp = s.toString();
					int posDot = temp.indexOf(".");
					// Keeps at most two decimals. The parsed quantity is stored only on the row
					// object; the +/- buttons also pass it on to updateProductITEMS and
					// setProductQuantity.
					if (posDot > 0) {
						if (temp.length() - posDot - 1 > 2) {
							s.delete(posDot + 3, posDot + 4);
						}
					}
					jdServiceRecordItem.tmpSearchProductItems.get(position).setQuantity(ServiceUtils.parseRoundedDouble(et_quantity.getText().toString().trim()));
				}
			});
			img_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Double tempQuantity = jdServiceRecordItem.tmpSearchProductItems.get(position).getQuantity();
					// The step is 0.1 when the standard unit equals the unit and obkid starts with
					// "54", and 1.0 otherwise. Example: 1.0 becomes 1.1 with the fine step and 2.0
					// with the coarse one.
					if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getStandardunit())
							.equals(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getUnit()))
							&& (jdServiceRecordItem.tmpSearchProductItems.get(position).getObkid().startsWith("54"))) {
						tempQuantity += 0.1;
					} else {
						tempQuantity += 1.0;
					}
					// setText runs the quantity watcher first, and the explicit setQuantity then
					// stores the unrounded sum.
					et_quantity.setText(String.valueOf(tempQuantity));
					jdServiceRecordItem.tmpSearchProductItems.get(position).setQuantity(tempQuantity);

					// Passes the activity's serviceId, the id from the most recent add, along with
					// the changed row.
					jdServiceRecordItem.updateProductITEMS(serviceTypeId, serviceId,
							jdServiceRecordItem.tmpSearchProductItems.get(position));
					ServiceUtils.setProductQuantity(jdServiceRecordItem.tmpSearchProductItems.get(position).getId(),
							ServiceUtils.parseRoundedDouble(et_quantity.getText().toString().trim()));
				}
			});

			img_reduce.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Double tempQuantity = jdServiceRecordItem.tmpSearchProductItems.get(position).getQuantity();
					if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getStandardunit())
							.equals(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getUnit()))
							&& (jdServiceRecordItem.tmpSearchProductItems.get(position).getObkid().startsWith("54"))) {
						// The quantity never drops below zero. Example: 0.5 with the step of 1
						// becomes 0.0 instead of -0.5.
						if (tempQuantity - 0.1 <= 0) {
							tempQuantity = 0.0;
						} else {
							tempQuantity -= 0.1;
						}
					} else {
						if (tempQuantity - 1 <= 0) {
							tempQuantity = 0.0;
						} else {
							tempQuantity -= 1;
						}
					}
					et_quantity.setText(String.valueOf(tempQuantity));
					jdServiceRecordItem.tmpSearchProductItems.get(position).setQuantity(tempQuantity);
					jdServiceRecordItem.updateProductITEMS(serviceTypeId, serviceId,
							jdServiceRecordItem.tmpSearchProductItems.get(position));
					ServiceUtils.setProductQuantity(jdServiceRecordItem.tmpSearchProductItems.get(position).getId(),
							ServiceUtils.parseRoundedDouble(et_quantity.getText().toString().trim()));
				}
			});
			cb_select.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					jdServiceProduct tempproudctitem = jdServiceRecordItem.tmpSearchProductItems.get(position);
					// The box has already toggled when onClick runs, so the new state decides
					// between add and remove.
					if (cb_select.isChecked()) {
						addProductByActivity(tempproudctitem);
					} else {
						removeProductByActivity(selectedKey, jdServiceRecordItem.tmpSearchProductItems.get(position));
					}
				}
			});

			if (position % 2 == 0) {
				convertView.setBackgroundColor(productSaleActivity.this.getResources().getColor(R.color.tb1));
			} else {
				convertView.setBackgroundColor(productSaleActivity.this.getResources().getColor(R.color.tb2));
			}

			if (!(ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSearchProductItems.get(position).getStock()) > 0)
					&& !ServiceUtils.trimOrEmpty(ApiClient.getStockInterface()).equals("1")
					&& preOrder != 1) {
			}
			tv_pid.setText(jdServiceRecordItem.tmpSearchProductItems.get(position).getId());
			// && binds tighter than ||, so the tag appears when the row has an insproid, or when
			// the stock interface flag is "1" and the stock parses to 0.
			if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getInsproid()).length() > 0
					|| ServiceUtils.trimOrEmpty(ApiClient.getStockInterface()).equals("1")
					&& (ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSearchProductItems.get(position).getStock()) == 0)) {

				String strloc = "[" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getId()) + "] "
						+ ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getName());
				String strdot = "[可请购]";
				SpannableString sp = new SpannableString(strdot);
				// Only the appended tag is red; the id and name before it keep the default color.
				sp.setSpan(new ForegroundColorSpan(Color.RED), 0, strdot.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				tv_name.setText(strloc);
				tv_name.append(sp);
			} else {
				tv_name.setText("[" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getId()) + "] "
						+ jdServiceRecordItem.tmpSearchProductItems.get(position).getName());
			}
			img_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Package items cannot be deleted. Others lose the product record and its
					// service, as unticking does, and then the row.
					if (!ServiceUtils.isTrueFlag(jdServiceRecordItem.tmpSearchProductItems.get(position).getPackageitemid())) {
						removeProductByActivity(selectedKey, jdServiceRecordItem.tmpSearchProductItems.get(position));
						// The row is removed by position and the list redrawn, so the remaining
						// rows bind again with their new positions.
						jdServiceRecordItem.tmpSearchProductItems.remove(position);
						selectedAdapter.notifyDataSetChanged();
					} else {
						ServiceUtils.showNoticeToast(productSaleActivity.this, "服务套餐部位及配件不允许删除.");
						return;
					}
				}
			});
			// Row numbers shown to the user start at 1.
			tv_no.setText(String.valueOf(position + 1));
			tv_stock.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getStock()));
			tv_unit.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getUnit()));
			// This setText runs the price watcher. A Double's toString always contains a dot, so
			// it takes the branch that only saves the price and never adds the product.
			et_price.setText(ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSearchProductItems.get(position).getSaleprice()).toString());
			// A search row counts as selected when a sale item has the same productid and the same
			// factorydate. The same product with another factory date is a separate row. A
			// matching sale item takes the row's place, and its price, stock and quantity replace
			// the search values shown.
			boolean existFlag = false;
			for (int i = 0; i < jdServiceRecordItem.productITEMS.size(); i++) {
				if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getProductid())
						.equals(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getProductid()))
						&& ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getFactorydate())
						.equals(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getFactorydate()))) {
					existFlag = true;
					// The search row is replaced in the static list by the sale item itself, so
					// later edits on this row change the sale item. If several sale items match,
					// the last one in productITEMS stays in the row.
					jdServiceRecordItem.tmpSearchProductItems.set(position, jdServiceRecordItem.productITEMS.get(i));
					et_price.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getSaleprice()));
					if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getIsfixpric()).equals("1")) {
						ServiceUtils.disableEditing(et_price);
					}
					tv_stock.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getStock()));
					// The quantity is shown rounded to two decimals, and setText runs the quantity
					// watcher, which stores it back on the row.
					et_quantity.setText(ServiceUtils.roundToTwoDecimals(jdServiceRecordItem.productITEMS.get(i).getQuantity()).toString());
					cb_select.setChecked(true);
				}
			}
			// An unmatched row is shown unticked with the search result's own stock and quantity;
			// a fixed price shows the raw price string and is locked.
			if (!existFlag) {
				cb_select.setChecked(false);
				if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getIsfixpric()).equals("1")) {
					et_price.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getSaleprice()));
					ServiceUtils.disableEditing(et_price);
				}
				tv_stock.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getStock()));
				et_quantity.setText(ServiceUtils.roundToTwoDecimals(jdServiceRecordItem.tmpSearchProductItems.get(position).getQuantity()).toString());
			}
			return convertView;
		}
	}

	/**
	 * Adapter for search results. Each row shows pid + name + a select button
	 * that adds the product to the service record.
	 */
	class SearchResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the same static list as SelectedProductAdapter. Its views are recycled through
			// ViewHolder instead of being inflated every time.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no view to reuse; its three views are found
			// once and kept on the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = (LayoutInflater.from(productSaleActivity.this)).inflate(
						R.layout.pj_select_search_actvity, null);
				holder.pidView = convertView.findViewById(R.id.pid);
				holder.nameView = convertView.findViewById(R.id.name);
				holder.selectView = convertView.findViewById(R.id.selected);
				// 把存放数据的对象绑定到视图中保存起来。convertView.setTag(holder)这样就把ViewHolder和convertView绑定到一起来了
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is attached again on every bind, so a recycled view always acts on its
			// current position.
			holder.selectView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						jdServiceProduct productitem = jdServiceRecordItem.tmpSearchProductItems.get(position);
						serviceId = ServiceUtils.trimOrEmpty(productitem.getId()).trim();
						// The same rules as addProductByActivity with three differences: a price
						// that is not fixed is cleared, to "" on this path and "0" on the stock
						// path; the lowest price is never copied; and the selected list is redrawn
						// on both paths.
						if (preOrder == 0 && (productitem.getPtid().startsWith("09") || productitem.getPtid().startsWith("50"))) {
							if (!(productitem.getId().startsWith("14") || productitem.getId().startsWith("15")
									|| productitem.getId().startsWith("16") || productitem.getId().startsWith("38"))
									&& !ServiceUtils.trimOrEmpty(productitem.getPtid()).equals("5014")) {
								ServiceUtils.showNoticeToast(productSaleActivity.this, "太阳膜、轮胎商品,请从【太阳膜工时】【更换轮胎】项目添加.");
								return;
							} // 处理产品
							jdServiceRecord serviceRecord = new jdServiceRecord();
							serviceRecord.setServicetypeid(serviceTypeId);
							serviceRecord.setServicetypename("销售");
							serviceRecord.setMidtypeid(midTypeId);
							serviceRecord.setMidtypename("商品零售");
							serviceRecord.setServiceid(serviceId);
							serviceRecord.setServicename(productitem.getName());
							serviceRecord.setStorecode(String.valueOf(ApiClient.storeCode));
							serviceRecord.setStorename(ServiceUtils.trimOrEmpty(ApiClient.getStoreName()));
							serviceRecord.setAppscene("0");
							serviceRecord.setSaleprice("0.0");
							serviceRecord.setUsefor("1");
							jdServiceRecordItem.addServiceItem(serviceRecord);

							productitem.setServicetypeid(serviceTypeId);
							productitem.setServiceid(serviceId);
							productitem.setMidtypeid(midTypeId);
							productitem.setObkid(productitem.getId());
							if (!productitem.getIsfixpric().trim().equals("1")) {
								productitem.setSaleprice("");
							}
							productitem.setServicename("商品零售");

							if (productitem.getId().length() > 0) {
								jdServiceRecordItem.addProductItem(productitem);
								jdServiceRecordItem.addTmpSelectedProductItem(productitem);
								selectedAdapter.notifyDataSetChanged();
							}
							return;
						} else if (ServiceUtils.parseRoundedDouble(productitem.getStock()) > 0 || preOrder == 1 ||
								ServiceUtils.trimOrEmpty(ApiClient.getStockInterface()).equals("1")) {
							if (productitem.getId().length() > 0) {
								jdServiceRecord productrecord = new jdServiceRecord();
								productrecord.setServicetypeid(serviceTypeId);
								productrecord.setServicetypename("销售");
								productrecord.setMidtypeid(midTypeId);
								productrecord.setMidtypename("商品零售");
								productrecord.setServiceid(serviceId);
								productrecord.setServicename(productitem.getName());
								productrecord.setStorecode(String.valueOf(ApiClient.storeCode));
								productrecord.setStorename(ServiceUtils.trimOrEmpty(ApiClient.getStoreName()));
								productrecord.setAppscene("0");
								productrecord.setSaleprice("0.0");
								productrecord.setUsefor("1");
								productrecord.setQuantity(1.0);
								jdServiceRecordItem.addServiceItem(productrecord);

								productitem.setServicetypeid(serviceTypeId);
								productitem.setMidtypeid(midTypeId);
								productitem.setServiceid(serviceId);
								productitem.setObkid(ServiceUtils.trimOrEmpty(productitem.getId()));
								if (!productitem.getIsfixpric().trim().equals("1")) {
									productitem.setSaleprice("0");
								}
								productitem.setServicename("商品零售");
								jdServiceRecordItem.addProductItem(productitem);

								jdServiceRecordItem.addTmpSelectedProductItem(productitem);
								selectedAdapter.notifyDataSetChanged();
								return;
							}
						} else {
							ServiceUtils.showNoticeToast(productSaleActivity.this,
									"该商品库存不足,暂时不能添加.");
							return;
						}
					} catch (Exception e) {
						String stackTrace = Log.getStackTraceString(e);
						ErrorLogger.logError("NTS", stackTrace);
					}
				}
			});
			if (position % 2 == 0) {
				convertView.setBackgroundColor(productSaleActivity.this.getResources().getColor(R.color.tb1));
			} else {
				convertView.setBackgroundColor(productSaleActivity.this.getResources().getColor(R.color.tb2));
			}
			// The select text is blue when the product can be added by the same stock rule and
			// grey otherwise. Tagged rows are set back to grey below.
			if (ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSearchProductItems.get(position).getStock()) > 0 ||
					ServiceUtils.trimOrEmpty(ApiClient.getStockInterface()).equals("1")
					|| preOrder == 1) {
				holder.selectView.setTextColor(productSaleActivity.this.getResources().getColor(R.color.blue));
			} else {
				holder.selectView.setTextColor(productSaleActivity.this.getResources().getColor(R.color.fontcolor));
			}
			holder.pidView.setText(jdServiceRecordItem.tmpSearchProductItems.get(position).getId());
			// Same precedence as in the selected list: an insproid, or the flag "1" together with
			// a stock of 0, shows the red tag.
			if (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getInsproid()).length() > 0
					|| ServiceUtils.trimOrEmpty(ApiClient.getStockInterface()).equals("1")
					&& (ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSearchProductItems.get(position).getStock()) == 0)) {
				holder.selectView.setTextColor(productSaleActivity.this.getResources().getColor(R.color.fontcolor));
				String strloc = jdServiceRecordItem.tmpSearchProductItems.get(position).getName();
				String strdot = "[可请购]";
				SpannableString sp = new SpannableString(strdot);
				sp.setSpan(new ForegroundColorSpan(Color.RED), 0, strdot.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.nameView.setText(strloc);
				holder.nameView.append(sp);
			} else {
				holder.nameView.setText(jdServiceRecordItem.tmpSearchProductItems.get(position).getName());
			}
			return convertView;
		}

	}

	/**
	 * Holds the three views found once per inflated search row, so binding does not look them up
	 * again.
	 */
	static class ViewHolder {
		TextView pidView;
		TextView nameView;
		TextView selectView;
	}

	/**
	 * Processes HTTP responses based on request ID:
	 * - 1039: parses product search results into the selected product list
	 * - 1113: populates main category spinner
	 * - 1114: populates subcategory spinner from the category tree
	 */
	private void handleResponse(String response, Integer requestCode) {
		// Runs for every reply, so the overlay shown by the search click is always hidden, errors
		// included.
		LoadingOverlay.progressView.setVisibility(View.GONE);
		// An empty reply shows the text DebugLog.describeError gives for the request id and stops,
		// whatever the request was.
		if (response.length() == 0) {
			ServiceUtils.showNoticeToast(productSaleActivity.this, DebugLog.describeError(requestCode));
			LoadingOverlay.progressView.setVisibility(View.GONE);
			return;
		}

		DebugLog.log("response=" + response);
		JSONObject jsonResponse = null;
		JSONArray rows;

		// The request id that RequestThread put in msg.what picks how the reply is read.
		switch (requestCode.intValue()) {
			case 1039:
				try {
					jsonResponse = new JSONObject(response);
					// A server error shows the server's own Message; a Total of 0 shows a no-match
					// notice and keeps the earlier rows.
					if (jsonResponse.getBoolean("IsError")) {
						ServiceUtils.showNoticeToast(productSaleActivity.this, jsonResponse.getString("Message"));
						return;
					}
					if (jsonResponse.getInt("Total") == 0) {
						ServiceUtils.showNoticeToast(productSaleActivity.this, "没有匹配的商品或该编码商品不允许零售.");
						return;
					}
					rows = jsonResponse.getJSONArray("Rows");
					mainCategories = rows;
					// Old rows are cleared and the list redrawn before parsing, so a parse failure
					// leaves the list empty or holding only the rows parsed so far.
					jdServiceRecordItem.tmpSearchProductItems.clear();
					selectedAdapter.notifyDataSetChanged();
					for (int i = 0; i < rows.length(); i++) {
						jdServiceProduct productitem = JSONHelper.parseObject(
								(JSONObject) rows.opt(i), jdServiceProduct.class);
						jdServiceRecordItem.addTmpSearchProductItem(productitem);
					}
					selectedAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					ErrorLogger.logError("NTS", Log.getStackTraceString(e));
					ServiceUtils.showNoticeToast(productSaleActivity.this, "商品检索异常.");
				}
				break;
			case 1113:
				jsonResponse = null;
				// Each step has its own try, so a failed step is printed and the next one still
				// runs.
				try {
					jsonResponse = new JSONObject(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (jsonResponse.getBoolean("IsError")) {
						ServiceUtils.showNoticeToast(productSaleActivity.this, "商品检索异常.");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (jsonResponse.getInt("Total") == 0) {
						ServiceUtils.showNoticeToast(productSaleActivity.this, "没有找到商品主类别列表.");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					rows = jsonResponse.getJSONArray("Rows");
					mainCategories = rows;
					CarRecordItem.tmpproductsale.clear();
					// The placeholder goes in first, at position 0, which puts it first in the
					// spinner ahead of every category the server sends.
					defaultCategory = new ProductSale();
					defaultCategory.setText("请选择");
					defaultCategory.setId("-1");
					CarRecordItem.tmpproductsale.add(defaultCategory);
					for (int i = 0; i < rows.length(); i++) {
						ProductSale psitem = JSONHelper.parseObject(
								(JSONObject) rows.opt(i), ProductSale.class);
						CarRecordItem.tmpproductsale.add(psitem);
					}
					categoryAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1114:
				try {
					jsonResponse = new JSONObject(response);
					if (jsonResponse.getBoolean("IsError")) {
						ServiceUtils.showNoticeToast(productSaleActivity.this, "商品子类别列表异常.");
						return;
					}
					if (jsonResponse.getInt("Total") == 0) {
						ServiceUtils.showNoticeToast(productSaleActivity.this, "没有找到商品子类别列表.");
						return;
					}
					rows = jsonResponse.getJSONArray("Rows");
					subCategories = rows;
					// The list is cleared once, before the loop, so the leaves of every top-level
					// node build up in one list in reply order.
					CarRecordItem.tmpproductsaleson.clear();

					for (int i = 0; i < rows.length(); i++) {
						JSONObject jsonObject = (JSONObject)rows.opt(i);
						childArray = jsonObject.getJSONArray("children");
						parseSubCategories(childArray);
					}

					subCategoryAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}


	/**
	 * Walks the category tree recursively and adds every leaf node
	 * to CarRecordItem.tmpproductsaleson.
	 */
	private void parseSubCategories(JSONArray childArray1) {
		try {
			// Depth-first walk that keeps the order of the nodes. A node with a "children" key is
			// never added itself, even when that array is empty. Example:
			// A{children:[B{children:[C]}, D]} adds C and then D.
			for (int j = 0; j < childArray1.length(); j++) {
				JSONObject tempjs = (JSONObject) childArray1.opt(j);
				if (tempjs.has("children")) {
					JSONArray jsonArray = tempjs.getJSONArray("children");
					parseSubCategories(jsonArray);
				} else {
					ProductSale productsaleson = JSONHelper.parseObject(tempjs, ProductSale.class);
					CarRecordItem.tmpproductsaleson.add(productsaleson);
				}
			}
		} catch (JSONException e) {

		}
	}

	/**
	 * HTTP request thread for product-sale-specific API calls.
	 * Executes request and dispatches the HTTP response to the shared
	 * Handler for processing by the UI thread.
	 */

	class RequestThread extends Thread {
		/**
		 * The request id travels as msg.what and is also passed to ApiClient.sendRequest.
		 */
		Integer id;
		String params = "";
		String url = "";

		public RequestThread(String path, String params, Integer id) {
			this.params = params;
			this.url = path;
			this.id = id;
		}

		@Override
		public void run() {
			// The message is sent even when sendRequest throws MalformedURLException; msg.obj then
			// stays null.
			Message msg = handler.obtainMessage();
			msg.what = this.id;
			try {
				msg.obj = ApiClient.sendRequest(url, params, "", this.id);
			} catch (MalformedURLException e) {
			}
			handler.sendMessage(msg);
			super.run();
		}
	}


	/**
	 * Handler that dispatches HTTP responses (from RequestThread) back to the
	 * main UI thread for processing by handleResponse().
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply is trimmed before handleResponse checks it for emptiness, and msg.what,
			// the request id, is boxed to the Integer it expects.
			handleResponse(String.valueOf(msg.obj).trim(), msg.what);
			super.handleMessage(msg);
		}
	};
}
