/*
 * Lets the user pick products for one order item: a keyword search fills one list, and chosen
 * products go into a second list where price and quantity can be edited. Both lists read static
 * collections in jdServiceRecordItem: tmpSearchProductItems backs the search list,
 * tmpSelectedProductITEMS backs the selected list, and productITEMS holds the whole order, from
 * which the selection is filtered at start. A search starts an HttpRequestThread that is given
 * messageHandler and code 1039, and the handler passes each message's text and code to
 * handleResponse. Leaving runs checkSelectedPrices first and returns result 1048 only when every
 * selected sale price meets its lowest price.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.adapter.JSONHelper;
import com.zy.record.PartsRecord;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecordItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.ErrorLogger;
import unnamed.HttpRequestThread;
import unnamed.ServiceUtils;

public class PartsPjSelectActivity extends Activity {
	public SharedPreferences settings;
	public final String prefName = "settings";

	public TextView backView;
	public TextView refreshView;
	public TextView titleView;

	public EditText keyEdit;
	public Button clearButton;
	public Button searchButton;
	public Button addButton;
	public ListView queryList;
	public ListView selectedList;

	/**
	 * Holds the Rows array of the last search reply that had a non-zero Total; it is replaced on
	 * each such reply.
	 */
	public JSONArray rows = new JSONArray();

	public SearchResultAdapter searchAdapter;
	public SelectedProductAdapter selectedAdapter;

	public long lastRequestTime = 0;
	public PartsRecord serviceRecord;

	public Integer status = -1;

	/**
	 * These five ids are copied, trimmed, from serviceRecord in onCreate and stamped onto every
	 * product added here; they stay empty if that copy fails.
	 */
	public String midTypeId = "";
	public String serviceTypeId = "";
	public String orderId = "";
	public String orderItemId = "";
	public String partsId = "";

	public Boolean flag = false;

	@Override
	public Resources getResources() {
		// Every resource lookup in this activity goes through DisplayScaler.adjust with 1280,
		// including the row colors and the list selector drawable.
		return DisplayScaler.adjust(super.getResources(), 1280);
	}

	/**
	 * It reacts to any touch event on the back view, not only a click, and returns false so the
	 * event is not consumed.
	 */
	public View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 返回
			if (v.getId() == R.id.goback) {
				// When the check returns 0, it has already shown a toast and the screen stays
				// open.
				if (checkSelectedPrices() == 1) {
					Intent intent = new Intent();
					PartsPjSelectActivity.this.setResult(1048, intent);
					finish();
				}
			}
			return false;
		}
	};

	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;

			switch (v.getId()) {
			case R.id.pj_clear:
				keyEdit.setText("");
				break;
			case R.id.pj_search:
				// The length test uses the untrimmed text but the query sends the trimmed text, so
				// " a" passes the test yet searches for "a".
				if (keyEdit.getText().toString().length() > 1) {
					// Old hits are cleared and the list is redrawn before the request, so they are
					// not shown while the reply is awaited.
					jdServiceRecordItem.tmpSearchProductItems.clear();
					searchAdapter.notifyDataSetChanged();
					try {
						// The query carries midTypeId as serviceid and the URL-encoded keyword as
						// q. Every Java platform must support utf-8, so the empty catch is not
						// expected to run.
						new HttpRequestThread("/SearchProductList.html",
								"&serviceid=" + midTypeId + "&q="
										+ URLEncoder.encode(keyEdit.getText().toString().trim(), "utf-8"), 1039,
								messageHandler).start();
					} catch (UnsupportedEncodingException e) {
					}
				} else {
					ServiceUtils.showNoticeToast(PartsPjSelectActivity.this, "请输入检索关键字.");
				}
				break;
			case R.id.btnNormalAdd:
				// The name entered there comes back under request 1078 and is turned into a
				// product in onActivityResult.
				intent = new Intent(PartsPjSelectActivity.this, pjNormalAdd.class);
				startActivityForResult(intent, 1078);
				break;
			default:
				break;
			}
		}
	};

	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int num = msg.what;
			// A null msg.obj becomes the text "null", not an empty string, so it reaches the JSON
			// parse instead of the empty-reply branch.
			String response = String.valueOf(msg.obj).trim();
			handleResponse(response, msg.what);

			super.handleMessage(msg);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1078 comes from pjNormalAdd and 1106 from pjDotSelect. For 1106, nothing is read from
		// the returned Intent; the selected list is only redrawn from the shared collections.
		switch (requestCode) {
		case 1078:
			if (data == null || data.getExtras() == null) {
				break;
			}
			String pjDesc = ServiceUtils.trimOrEmpty(data.getExtras().getString("pjName"));
			// A blank name adds nothing.
			if (ServiceUtils.trimOrEmpty(pjDesc).length() > 0) {
				jdServiceProduct newItem = null;
				try {
					// The manual product gets an empty obkid, so its id column is blank and the
					// 0.1 quantity step, which needs an obkid starting with "54", never applies to
					// it.
					newItem = new jdServiceProduct();
					newItem.setServicetypeid(serviceTypeId);
					newItem.setMidtypeid(midTypeId);
					newItem.setServiceid(partsId);
					// If serviceRecord is null this throws. The catch below logs it and nothing is
					// added.
					newItem.setServicename(ServiceUtils.trimOrEmpty(serviceRecord.getPartsname()));
					newItem.setOrderid(orderId);
					newItem.setOrderitemid(orderItemId);
					newItem.setName(ServiceUtils.trimOrEmpty(pjDesc));
					newItem.setObkid("");

					// It goes into both the whole order's list and this screen's selection, so
					// loadSelectedProducts can find it again for the same service type and order
					// item.
					jdServiceRecordItem.addProductItem(newItem);
					jdServiceRecordItem.tmpSelectedProductITEMS.add(newItem);
					selectedAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					ErrorLogger.log("NTS", Log.getStackTraceString(e));
				}
			}
			break;
		case 1106:
			selectedAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key follows the same rule as the back view.
		if (checkSelectedPrices() == 1) {
			Intent intent = new Intent();
			PartsPjSelectActivity.this.setResult(1048, intent);
			finish();
		}
	}

	/**
	 * Returns 1 when no selected product sells below its limit, and 0 at the first one that does,
	 * after a toast naming it. A lowest price of 0 or less means no limit. For example, lowest
	 * "50" with sale "45" returns 0. An empty selection returns 1.
	 */
	public final int checkSelectedPrices() {
		for (int i = 0; i < jdServiceRecordItem.tmpSelectedProductITEMS.size(); i++) {
			if (ServiceUtils.parseRoundedDouble(
					jdServiceRecordItem.tmpSelectedProductITEMS.get(i).getLowestprice()) > 0) {
				if (ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSelectedProductITEMS.get(i)
						.getSaleprice()) < ServiceUtils.parseRoundedDouble(
								jdServiceRecordItem.tmpSelectedProductITEMS.get(i).getLowestprice())) {
					ServiceUtils.showNoticeToast(PartsPjSelectActivity.this,
							"产品 [" + ServiceUtils
									.trimOrEmpty(jdServiceRecordItem.tmpSelectedProductITEMS.get(i).getProductname())
									+ "] 售价限制不低于[" + ServiceUtils.trimOrEmpty(
											jdServiceRecordItem.tmpSelectedProductITEMS.get(i).getLowestprice())
									+ "元]");
					return 0;
				}
			}
		}

		return 1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pj_select_activity);

		// The saved session is restored into ServiceUtils before any request can be made from this
		// screen.
		settings = getSharedPreferences(prefName, MODE_PRIVATE);
		ServiceUtils.restoreSession(settings);
		// Null when the Intent has no such extra. The try block below reads it.
		serviceRecord = (PartsRecord) getIntent().getSerializableExtra("ServiceRecord");

		backView = (TextView) findViewById(R.id.goback);
		refreshView = (TextView) findViewById(R.id.refresh);
		titleView = (TextView) findViewById(R.id.main_title);
		titleView.setText("配件配置");

		keyEdit = (EditText) findViewById(R.id.pj_key);
		clearButton = (Button) findViewById(R.id.pj_clear);
		searchButton = (Button) findViewById(R.id.pj_search);
		addButton = (Button) findViewById(R.id.btnNormalAdd);
		queryList = (ListView) findViewById(R.id.queryPjList);
		selectedList = (ListView) findViewById(R.id.selectedPjList);

		backView.setOnTouchListener(touchListener);

		// Both lists are static and would otherwise still hold items from an earlier use of this
		// screen.
		jdServiceRecordItem.tmpSearchProductItems.clear();
		jdServiceRecordItem.tmpSelectedProductITEMS.clear();

		// The clear button appears only from two characters on, the same threshold the search
		// uses.
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if (keyEdit.getText().toString().length() > 1) {
					keyEdit.setCursorVisible(true);
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		};

		keyEdit.addTextChangedListener(textWatcher);
		clearButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);

		// A null serviceRecord throws at the first read. Then every id stays empty, the add button
		// keeps its layout visibility with no listener, no selection is loaded, and the error is
		// logged.
		try {
			serviceTypeId = ServiceUtils.trimOrEmpty(serviceRecord.getServicetypeid());
			orderId = ServiceUtils.trimOrEmpty(serviceRecord.getOrderid());
			orderItemId = ServiceUtils.trimOrEmpty(serviceRecord.getOrderitemid());
			partsId = ServiceUtils.trimOrEmpty(serviceRecord.getPartsid());
			midTypeId = ServiceUtils.trimOrEmpty(serviceRecord.getMidtypeid());

			// Manual entry is offered only for types accepted by isAllowedItemType; otherwise the
			// button is hidden and gets no listener.
			if (ServiceUtils.isAllowedItemType(serviceTypeId)) {
				addButton.setVisibility(View.VISIBLE);
				addButton.setOnClickListener(clickListener);
			} else {
				addButton.setVisibility(View.GONE);
			}
			// The selection is loaded before the adapters exist, so the selected list is already
			// filled on its first draw.
			loadSelectedProducts(serviceTypeId, orderItemId);
		} catch (Exception e) {
			ErrorLogger.log("NTS", Log.getStackTraceString(e));
		}

		// This goes through the overridden getResources. Only the search list gets this selector.
		Drawable selector = getResources().getDrawable(R.drawable.listview_selector);
		/*------------------------------设置listView-------------------------------*/
		searchAdapter = new SearchResultAdapter();
		queryList.setAdapter(searchAdapter);
		queryList.setSelector(selector);

		selectedAdapter = new SelectedProductAdapter();
		selectedList.setAdapter(selectedAdapter);

	}

	/**
	 * Rebuilds the selection from productITEMS, keeping the same objects rather than copies, for
	 * matching service type and order item. Edits made in the selected list therefore change the
	 * entries in productITEMS as well. A null servicetypeid or orderitemid throws
	 * NullPointerException, which onCreate's catch logs, leaving the selection partly filled.
	 */
	public final void loadSelectedProducts(String serviceTypeId, String orderItemId) {
		jdServiceRecordItem.tmpSelectedProductITEMS.clear();
		for (int i = 0; i < jdServiceRecordItem.productITEMS.size(); i++) {
			if (jdServiceRecordItem.productITEMS.get(i).getServicetypeid().equals(serviceTypeId)
					&& jdServiceRecordItem.productITEMS.get(i).getOrderitemid().equals(orderItemId)) {
				jdServiceRecordItem.tmpSelectedProductITEMS.add(jdServiceRecordItem.productITEMS.get(i));
			}
		}
	}

	/**
	 * Only code 1039 is handled. An empty reply shows the DebugLog message for the code. A JSON
	 * error shows the search error toast and the list is left as it was.
	 */
	public final void handleResponse(final String response, final Integer x) {
		if (response.length() == 0) {
			ServiceUtils.showNoticeToast(PartsPjSelectActivity.this, DebugLog.getMessage(x));
		} else {
			JSONObject json;
			if (x == 1039) {
				try {
					json = new JSONObject(response);
					// A reply without IsError throws JSONException here and gets the search error
					// toast.
					boolean isError = json.getBoolean("IsError");
					int total = 0;

					if (isError) {
						ServiceUtils.showNoticeToast(PartsPjSelectActivity.this, "配件检索异常.");
					} else {
						// Total only decides whether "nothing found" is shown. The loop follows
						// the length of Rows, so Total 3 with two rows adds two items.
						total = json.getInt("Total");
						if (total == 0) {
							ServiceUtils.showNoticeToast(PartsPjSelectActivity.this, "没有找到关键字匹配的配件信息.");
						} else {
							rows = json.getJSONArray("Rows");
							// Clearing right before the fill keeps the list equal to this reply's
							// rows.
							jdServiceRecordItem.tmpSearchProductItems.clear();
							for (int i = 0; i < rows.length(); i++) {
								// Each row object is mapped onto jdServiceProduct by JSONHelper
								// and appended through addTmpSearchProductItem.
								jdServiceProduct newItem = JSONHelper.parseObject((JSONObject) rows.opt(i), jdServiceProduct.class);
								jdServiceRecordItem.addTmpSearchProductItem(newItem);
							}
							searchAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					ServiceUtils.showNoticeToast(PartsPjSelectActivity.this, "配件检索异常.");
				}
			}
		}
	}

	// 搜索结果的adapter
	public class SearchResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return jdServiceRecordItem.tmpSearchProductItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the product. Rows read tmpSearchProductItems directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;

			final View rowView;
			// A new row is inflated only when none is recycled. The holder saves the three child
			// lookups, which is done once per inflated row.
			if (convertView == null) {

				holder = new ViewHolder();
				rowView = LayoutInflater.from(PartsPjSelectActivity.this).inflate(R.layout.pj_select_search_actvity, null);
				holder.idView = (TextView) rowView.findViewById(R.id.pid);
				holder.nameView = (TextView) rowView.findViewById(R.id.name);
				holder.selectButton = (Button) rowView.findViewById(R.id.selected);

				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				rowView = convertView;
			}

			// The listener is set again on every bind, so a recycled row acts on its current
			// position and not the one it was first built for.
			holder.selectButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						jdServiceProduct item = jdServiceRecordItem.tmpSearchProductItems.get(position);

						// A product can be added when any one of these holds: service type "1818",
						// stock above 0, stock interface "1", or a non-empty insproid. For
						// example, stock "0", no insproid, interface "0" and type "2000" shows the
						// low-stock toast.
						if ((serviceTypeId.equals("1818") || (ServiceUtils.parseRoundedDouble(item.getStock()) > 0)
								|| ServiceUtils.trimOrEmpty(ApiClient.getStockInterface()).equals("1")
								|| (ServiceUtils.trimOrEmpty(item.getInsproid()).length() > 0))) {
							// The search entry itself is stamped and later added, not a copy, so
							// the same object is then held by the search list and the selected
							// lists.
							item.setServicetypeid(serviceTypeId);
							item.setMidtypeid(midTypeId);
							item.setServiceid(partsId);
							item.setServicename(ServiceUtils.trimOrEmpty(serviceRecord.getPartsname()));
							item.setOrderid(orderId);
							item.setOrderitemid(orderItemId);
							item.setObkid(jdServiceRecordItem.tmpSearchProductItems.get(position).getId());
							item.setIsfixpric(
									ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getIsfixpric()));

							// Only fixed-price products ("1") keep the searched sale price. All
							// others start with an empty price for the user to fill in.
							if (!ServiceUtils.trimOrEmpty(item.getIsfixpric()).trim().equals("1")) {
								item.setSaleprice("");
							}
							// obkid was just set from getId. If it is empty, there is no insproid
							// and stockInterface is not "1", the click does nothing and shows no
							// message.
							if (item.getObkid().length() > 0 || ServiceUtils.trimOrEmpty(item.getInsproid()).length() > 0
									|| ServiceUtils.trimOrEmpty(ApiClient.getStockInterface()).equals("1")) {
								// With pfid "50", ptid other than "5014" and stock above 0, the
								// product goes to pjDotSelect under request 1106 and is not added
								// here.
								if (ServiceUtils
										.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getPfid())
										.equals("50") && !(ServiceUtils.trimOrEmpty(
												jdServiceRecordItem.tmpSearchProductItems.get(position).getPtid()).equals("5014"))
										&& (ServiceUtils
												.parseRoundedDouble(item.getStock()) > 0)) {
									Intent intent = new Intent(PartsPjSelectActivity.this, pjDotSelect.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("jdServiceProduct",
											(jdServiceProduct) jdServiceRecordItem.tmpSearchProductItems.get(position));
									intent.putExtras(bundle);
									startActivityForResult(intent, 1106);
								} else {
									// 新增配件
									jdServiceRecordItem.addProductItem(item);

									// 增补已选择的产品
									jdServiceRecordItem.addTmpSelectedProductItem(item);
									selectedAdapter.notifyDataSetChanged();
								}
							}
						} else {
							ServiceUtils.showNoticeToast(PartsPjSelectActivity.this, "该配件库存不足,暂时不能添加.");
						}

					} catch (Exception e) {
						ErrorLogger.log("NTS", Log.getStackTraceString(e));
					}
				}
			});

			// Even rows use tb1 and odd rows use tb2.
			if (position % 2 == 0) {
				rowView.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else {
				rowView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}

			// Blue marks a product that the click test above would accept, using the same four
			// conditions.
			if (serviceTypeId.equals("1818") || (ServiceUtils
					.parseRoundedDouble(jdServiceRecordItem.tmpSearchProductItems.get(position).getStock()) > 0)
					|| (ServiceUtils.trimOrEmpty(ApiClient.getStockInterface()).equals("1"))
					|| (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getInsproid()).length() > 0)) {
				holder.selectButton.setTextColor(getResources().getColor(R.color.blue));
			} else {
				holder.selectButton.setTextColor(getResources().getColor(R.color.fontcolor));
			}

			holder.idView.setText(jdServiceRecordItem.tmpSearchProductItems.get(position).getId());

			// This color overrides the blue set above. It applies to items with an insproid, or,
			// for stockInterface "1", to items with stock exactly 0.
			if ((ServiceUtils
					.trimOrEmpty(jdServiceRecordItem.tmpSearchProductItems.get(position).getInsproid()).length() > 0)
					|| (ServiceUtils.trimOrEmpty(
							ApiClient.getStockInterface()).equals("1")
							&& (ServiceUtils.parseRoundedDouble(jdServiceRecordItem.tmpSearchProductItems.get(position).getStock()) == 0))) {
				holder.selectButton.setTextColor(getResources().getColor(R.color.fontcolor));
				String name = jdServiceRecordItem.tmpSearchProductItems.get(position).getName();
				String noStock = "[可请购]";
				SpannableString ss = new SpannableString(noStock);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
				// The span covers all five characters of the tag, so the whole tag is red.
				ss.setSpan(redSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.nameView.setText(name);
				holder.nameView.append(ss);
			} else {
				holder.nameView.setText(jdServiceRecordItem.tmpSearchProductItems.get(position).getName());
			}

			return rowView;
		}

	}

	// 已选择产品的adapter
	public class SelectedProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return jdServiceRecordItem.tmpSelectedProductITEMS.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the product. Rows read tmpSelectedProductITEMS directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call and convertView is ignored, so the watchers
			// and listeners added below are always on a new view.
			final View rowView = LayoutInflater.from(PartsPjSelectActivity.this.getApplicationContext())
					.inflate(R.layout.pj_selected_procduct_activity, null);

			TextView noView = (TextView) rowView.findViewById(R.id.no);
			TextView pidView = (TextView) rowView.findViewById(R.id.pid);
			TextView nameView = (TextView) rowView.findViewById(R.id.name);
			final EditText quantityEdit = (EditText) rowView.findViewById(R.id.quantity);
			TextView stockView = (TextView) rowView.findViewById(R.id.stock);
			TextView unitView = (TextView) rowView.findViewById(R.id.unit);
			final EditText priceEdit = (EditText) rowView.findViewById(R.id.price);
			ImageView addView = (ImageView) rowView.findViewById(R.id.add);
			ImageView reduceView = (ImageView) rowView.findViewById(R.id.reduce);
			ImageView delView = (ImageView) rowView.findViewById(R.id.del);

			if (position % 2 == 0) {
				rowView.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else {
				rowView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}

			// The price is locked when packageitemid is a true flag or the product is fixed-price
			// "1".
			if (ServiceUtils.isTrueFlag(jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getPackageitemid())
					|| (ServiceUtils.trimOrEmpty(
							jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getIsfixpric()).equals("1"))) {
				priceEdit.setFocusable(false);
				priceEdit.setFocusableInTouchMode(false);
			}

			// Typing a quantity is locked when standardunit differs from unit. The add and reduce
			// buttons still work and use a step of 1 in that case.
			if (!ServiceUtils
					.trimOrEmpty(
							jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getStandardunit())
					.equals(ServiceUtils
							.trimOrEmpty(jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getUnit()))) {
				quantityEdit.setFocusable(false);
				quantityEdit.setFocusableInTouchMode(false);
			}
			// 价格输入框的输入事件
			priceEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Text that is "." alone or does not match decimalPattern loses its last
					// character. For example "12a" becomes "12". The setText here runs the watcher
					// again.
					if (s != null) {
						if ((".".equals(priceEdit.getText().toString().trim())
								|| !Pattern.matches(ServiceUtils.decimalPattern, priceEdit.getText().toString().trim()))) {
							String newStr = priceEdit.getText().toString().trim();
							if (priceEdit.getText().toString().length() >= 1) {
								priceEdit.setText(newStr.substring(0, priceEdit.getText().toString().length() - 1));
								priceEdit.setSelection(priceEdit.getText().toString().length());
							}
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String temp = s.toString();
					int posDot = temp.indexOf(".");
					// Keeps at most two decimals. For "3.145" the dot is at 1 and three digits
					// follow, so index 4 is deleted, giving "3.14". A leading dot (index 0) is not
					// checked.
					if (posDot > 0) {
						if (temp.length() - posDot - 1 > 2) {
							s.delete(posDot + 3, posDot + 4);
						}
					}

					// The price is stored as the trimmed text, not as a number. A changed price
					// drops the line's amount, so it is priced again (quantity x price) as a new
					// pick is.
					if (!ServiceUtils.parseRoundedDouble(priceEdit.getText().toString().trim()).equals(ServiceUtils
							.parseRoundedDouble(jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getSaleprice()))) {
						jdServiceRecordItem.tmpSelectedProductITEMS.get(position).setSttsrvamt("");
					}
					jdServiceRecordItem.tmpSelectedProductITEMS.get(position)
							.setSaleprice(priceEdit.getText().toString().trim());
				}
			});

			// 数量输入框的输入事件
			quantityEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s != null) {
						// Same rules as the price field: invalid text loses its last character.
						if ((".".equals(quantityEdit.getText().toString().trim())
								|| !Pattern.matches(ServiceUtils.decimalPattern, quantityEdit.getText().toString().trim()))) {
							String newStr = quantityEdit.getText().toString().trim();
							if (quantityEdit.getText().toString().length() >= 1) {
								quantityEdit.setText(newStr.substring(0, quantityEdit.getText().toString().length() - 1));
								quantityEdit.setSelection(quantityEdit.getText().toString().length());
							}
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String temp = s.toString();
					int posDot = temp.indexOf(".");
					// Same two-decimal limit as the price field.
					if (posDot > 0) {
						if (temp.length() - posDot - 1 > 2) {
							s.delete(posDot + 3, posDot + 4);
						}
					}

					// The quantity is stored as a parsed double; a changed one drops the amount too.
					if (!ServiceUtils.parseRoundedDouble(quantityEdit.getText().toString().trim())
							.equals(jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getQuantity())) {
						jdServiceRecordItem.tmpSelectedProductITEMS.get(position).setSttsrvamt("");
					}
					jdServiceRecordItem.tmpSelectedProductITEMS.get(position)
							.setQuantity(ServiceUtils.parseRoundedDouble(quantityEdit.getText().toString().trim()));
				}
			});

			addView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The step is 0.1 when the units match and obkid starts with "54", otherwise
					// 1. For example, 2.0 becomes 2.1 or 3.0.
					Double num = jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getQuantity();

					if (ServiceUtils
							.trimOrEmpty(
									jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getStandardunit())
							.equals(ServiceUtils
									.trimOrEmpty(jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getUnit()))
							&& (jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getObkid().startsWith("54"))) {
						num += 0.1;
					} else {
						num += 1;
					}

					// setText already runs the quantity watcher, which stores the parsed text and
					// may clear the amount. The quantity is then set to num directly and pushed to
					// productITEMS through updateProductITEMS.
					quantityEdit.setText(String.valueOf(num));
					jdServiceRecordItem.tmpSelectedProductITEMS.get(position).setQuantity(num);

					// 更新
					jdServiceRecordItem.updateProductITEMS(serviceTypeId, partsId,
							jdServiceRecordItem.tmpSelectedProductITEMS.get(position));
				}
			});
			reduceView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Double num = jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getQuantity();

					if (ServiceUtils
							.trimOrEmpty(
									jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getStandardunit())
							.equals(ServiceUtils
									.trimOrEmpty(jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getUnit()))
							&& (jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getObkid().startsWith("54"))) {
						// Quantity never goes below zero. For example 0.05 with the 0.1 step, or
						// 1.0 with the step of 1, becomes 0.0.
						if ((num - 0.1) <= 0) {
							num = 0.0;
						} else {
							num -= 0.1;
						}
					} else {
						if ((num - 1) <= 0) {
							num = 0.0;
						} else {
							num -= 1;
						}
					}

					quantityEdit.setText(String.valueOf(num));
					jdServiceRecordItem.tmpSelectedProductITEMS.get(position).setQuantity(num);

					// 更新
					jdServiceRecordItem.updateProductITEMS(serviceTypeId, partsId,
							jdServiceRecordItem.tmpSelectedProductITEMS.get(position));
				}
			});
			delView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Package items cannot be deleted. Others take the row's own product out of the
					// full list first (the item's stored goods carry its serviceid, not this part's),
					// while position still points at it, and then out of the selected list.
					if (!ServiceUtils
							.isTrueFlag(jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getPackageitemid())) {
						jdServiceRecordItem.productITEMS.remove(jdServiceRecordItem.tmpSelectedProductITEMS.get(position));
						jdServiceRecordItem.tmpSelectedProductITEMS.remove(position);
						selectedAdapter.notifyDataSetChanged();
					} else {
						ServiceUtils.showNoticeToast(PartsPjSelectActivity.this, "服务套餐部位及配件不允许删除.");
					}
				}
			});

			// Rows are numbered from 1.
			noView.setText(String.valueOf(position + 1));
			pidView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getObkid()));

			// Products with pfid "50", ptid other than "5014" and a non-empty factorydate show
			// their factory date after the name as a red " DOT:" suffix.
			if (((ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getPfid()).equals("50"))
					&& (!ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getPtid())
							.equals("5014")))
					&& (ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getFactorydate())
							.length() > 0)) {
				String name = ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getName());
				String noStock = " DOT:" + ServiceUtils
						.trimOrEmpty(jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getFactorydate());
				SpannableString ss = new SpannableString(noStock);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
				ss.setSpan(redSpan, 0, noStock.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				nameView.setText(name);
				nameView.append(ss);
			} else {
				nameView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getName()));
			}

			// Stock and unit are shown trimmed and are read-only.
			stockView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getStock()));
			unitView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getUnit()));
			priceEdit.setText(
					ServiceUtils
							.parseRoundedDouble(
									jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getSaleprice())
							.toString());
			// The Double quantity is turned into text, parsed and rounded, then shown. This
			// setText also runs the quantity watcher.
			quantityEdit.setText(
					ServiceUtils
							.parseRoundedDouble(
									jdServiceRecordItem.tmpSelectedProductITEMS.get(position).getQuantity().toString())
							.toString());

			return rowView;
		}

	}

	/**
	 * Caches the three views of one search row. selectButton is declared as a TextView but holds
	 * the row's Button.
	 */
	public static class ViewHolder {
		public TextView idView;
		public TextView nameView;
		public TextView selectButton;
	}
}
