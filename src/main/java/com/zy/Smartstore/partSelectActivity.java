/*
 * Lets the user search parts for one service taken from the launching intent and build that
 * service's list of parts, editing price and quantity for each. onCreate reads the service record
 * and fills the selected list from the shared parts store in jdServiceRecordItem through
 * loadSelectedParts. It then wires both adapters and starts an initial search. Searches run on a
 * RequestThread, whose reply reaches the UI thread through handler and handleSearchResponse, which
 * refills the shared search list. Both adapters read static lists in jdServiceRecordItem directly,
 * so every change to those lists must be followed by notifyDataSetChanged on the matching adapter.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.adapter.JSONHelper;
import com.zy.record.PartsRecord;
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
import unnamed.ServiceUtils;

public class partSelectActivity extends Activity {
	/**
	 * Holds the last array parsed by handleSearchResponse; the list views read
	 * tmpSearchPartsItems, not this array.
	 */
	public JSONArray searchResults = new JSONArray();
	public jdServiceRecord serviceRecord;
	public SearchPartsAdapter searchAdapter;
	public SelectedPartsAdapter selectedAdapter;
	public ListView searchList, selectedList;
	public EditText searchKeyInput;
	public TextView goBackText, titleView, refreshView, detailPartsIdView,
			detailPartsNameView, detailSalePriceView;
	public Button searchButton, clearButton, selectButton;
	/**
	 * Copied from the service record in onCreate and stamped onto every part added, so selected
	 * parts stay grouped under this service type and service.
	 */
	public String carRegNo = "", serviceId = "", serviceName = "", serviceTypeId = "";
	public PartsRecord editingPart;
	public LinearLayout partsDetailLayout;
	public long lastAddTime = 0;

	public Integer requestCode = -1;

	@Override
	public Resources getResources() {
		// Every resource lookup in this activity, including the adapters' colours and drawables,
		// goes through DisplayScaler.scaleResources with 1280 as its second argument.
		return DisplayScaler.scaleResources(super.getResources(), 1280);
	}

	/**
	 * The back key and the back label (goBackTouchListener) both finish with result code 1056 and
	 * an empty intent; these are the only setResult calls here.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		setResult(1056, intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.parts_select_activity);

		partsDetailLayout = (LinearLayout) findViewById(R.id.partsDetail_layout);

		goBackText = (TextView) findViewById(R.id.goback);
		refreshView = (TextView) findViewById(R.id.refresh);
		searchButton = (Button) findViewById(R.id.parts_search);

		titleView = (TextView) findViewById(R.id.main_title);
		titleView.setText("施工部位配置");

		searchKeyInput = (EditText) findViewById(R.id.parts_key);
		clearButton = (Button) findViewById(R.id.parts_clear);

		searchList = (ListView) findViewById(R.id.queryPartsList);
		selectedList = (ListView) findViewById(R.id.selectedPartsList);

		goBackText.setOnTouchListener(goBackTouchListener);

		detailPartsIdView = (TextView) findViewById(R.id.detail_partsid);
		detailPartsNameView = (TextView) findViewById(R.id.detail_partsname);
		detailSalePriceView = (TextView) findViewById(R.id.detail_saleprice);
		selectButton = (Button) findViewById(R.id.partSelected);

		searchKeyInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// The clear button shows only from two characters on, matching the search button's
				// own two-character minimum; one character or an empty field hides it.
				if (searchKeyInput.getText().toString().length() > 1) {
					clearButton.setVisibility(View.VISIBLE);
					searchKeyInput.setCursorVisible(true);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
		});
		clearButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);

		// The intent must carry "ServiceRecord"; without it getSerializableExtra returns null and
		// the getters below throw.
		Intent intent = getIntent();
		serviceRecord = (jdServiceRecord) intent
				.getSerializableExtra("ServiceRecord");
		carRegNo = intent.getStringExtra("carregno");
		String carPriceType = intent.getStringExtra("carpricetype");

		serviceTypeId = serviceRecord.getServicetypeid();
		serviceId = serviceRecord.getServiceid();
		serviceName = serviceRecord.getServicename();
		// Stored on the record so later searches from the search button read the same price type
		// through serviceRecord.getCarpricetype().
		serviceRecord.setCarpricetype(carPriceType);

		// Runs before the adapters are attached, so the selected list shows this service's
		// existing parts on first layout.
		loadSelectedParts(serviceTypeId, serviceId);

		Drawable drawable = getResources().getDrawable(
				R.drawable.listview_selector);

		searchAdapter = new SearchPartsAdapter();
		searchList.setAdapter(searchAdapter);
		searchList.setSelector(drawable);

		selectedAdapter = new SelectedPartsAdapter();
		selectedList.setAdapter(selectedAdapter);

		try {
			// Initial search with an empty q parameter, so the list fills before the user types;
			// only carRegNo is URL-encoded, and the other values are appended as they are.
			// UnsupportedEncodingException cannot occur for "utf-8", since every Java platform
			// must support that charset.
			new RequestThread(
					"/SearchPartsListExtend.html",
					"&areaid=" + ApiClient.areaCode + "&carpricetype="
							+ carPriceType + "&carregno="
							+ URLEncoder.encode(carRegNo, "utf-8") + "&sid="
							+ serviceId + "&q=", 1036)
					.start();
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Finishes on the first touch event the back label receives, so it acts on finger-down rather
	 * than on a completed click; returning false leaves the event to other handlers.
	 */
	public View.OnTouchListener goBackTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.goback:
				Intent intent = new Intent();
				setResult(1056, intent);
				partSelectActivity.this.finish();
				break;
			}
			return false;
		}
	};

	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 添加部位
			case R.id.partSelected:
				if (partSelectActivity.this.detailPartsIdView.getText()
						.length() > 0) {
					if ((System.currentTimeMillis() - lastAddTime) > 1000) {
						editingPart.setServicetypeid(serviceTypeId);
						editingPart.setServiceid(serviceId);
						editingPart.setItemname(serviceName);
						if (editingPart.getPartsid().length() > 0) {
							jdServiceRecordItem.addPartsItem(editingPart);
							jdServiceRecordItem
									.addTmpSelectedPartsItem(editingPart);
							selectedAdapter.notifyDataSetChanged();
						}
						lastAddTime = System.currentTimeMillis();
					}
				} else {
					ServiceUtils.showNoticeToast(partSelectActivity.this,
							"抱歉！未选定任何部位.");
				}
				break;

			// 清空搜索文本框
			case R.id.parts_clear:
				searchKeyInput.setText("");
				break;

			// 搜索
			case R.id.parts_search:
				// Needs at least two characters. Old results are cleared and the list refreshed
				// before the request starts, so stale rows vanish while the reply is pending. The
				// keyword is trimmed and then URL-encoded, so " bumper " is sent as "bumper".
				if (searchKeyInput.getText().toString().length() > 1) {
					jdServiceRecordItem.tmpSearchPartsItems.clear();
					searchAdapter.notifyDataSetChanged();
					try {
						new RequestThread("/SearchPartsListExtend.html",
								"&areaid=" + ApiClient.areaCode
										+ "&carpricetype="
										+ ServiceUtils.trimOrEmpty(serviceRecord
												.getCarpricetype())
										+ "&carregno="
										+ URLEncoder.encode(carRegNo, "utf-8") + "&sid="
										+ serviceId + "&q="
										+ URLEncoder.encode(
												searchKeyInput.getText().toString()
														.trim(), "utf-8"),
								1036).start();
					} catch (UnsupportedEncodingException e) {
					}
				} else {
					ServiceUtils.showNoticeToast(partSelectActivity.this,
							"请输入检索关键字.");
				}
				break;
			}
		}
	};

	/**
	 * Created during field initialisation on the main thread, so it binds to the main looper and
	 * handleMessage runs on the UI thread, where adapters may be touched. msg.what carries the
	 * request code set by RequestThread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int id = msg.what;
			// When the request threw, obj stays null and this becomes the text "null", which fails
			// JSON parsing and shows the error text for this request code.
			String response = String.valueOf(msg.obj).trim();
			handleSearchResponse(response, msg.what);
			super.handleMessage(msg);
		}
	};

	// 处理检索响应
	public final void handleSearchResponse(String response, Integer requestCode) {
		// An empty reply shows the error text for the request code; only code 1036 is parsed, and
		// any other code is just logged.
		if (response.length() == 0) {
			ServiceUtils.showNoticeToast(partSelectActivity.this,
					DebugLog.getErrorMessage(requestCode));
		} else {
			DebugLog.log("response=[" + response + "]");
			switch (requestCode) {
			case 1036:
				try {
					// The reply must be a JSON array of objects; each element is mapped to a
					// PartsRecord by JSONHelper.parseObject and added to the shared search list,
					// which is cleared first so results replace rather than append. A reply that
					// is not an array throws here, before the clear, and leaves the earlier list
					// on screen.
					searchResults = new JSONArray(response);
					jdServiceRecordItem.tmpSearchPartsItems.clear();
					for (int i = 0; i < searchResults.length(); i++) {
						jdServiceRecordItem.addTmpSearchPartsItem(JSONHelper
								.parseObject(
										(JSONObject) searchResults.opt(i),
										PartsRecord.class));
					}
					searchAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					ServiceUtils.showNoticeToast(partSelectActivity.this,
							DebugLog.getErrorMessage(requestCode));
				}
				break;
			}
		}
	}

	/**
	 * Rebuilds tmpSelectedPartsITEMS from the shared partsITEMS, keeping only records whose
	 * service type id equals stid and whose service id equals sid. For example, with three stored
	 * parts of which two match, the selected list gets those two, in stored order.
	 */
	public final void loadSelectedParts(String stid, String sid) {
		jdServiceRecordItem.tmpSelectedPartsITEMS.clear();
		for (int i = 0; i < jdServiceRecordItem.partsITEMS.size(); i++) {
			if (jdServiceRecordItem.partsITEMS.get(i).getServicetypeid()
					.equals(stid)
					&& jdServiceRecordItem.partsITEMS.get(i).getServiceid()
							.equals(sid)) {
				jdServiceRecordItem.tmpSelectedPartsITEMS.add(jdServiceRecordItem.partsITEMS
						.get(i));
			}
		}
	}

	// /////////////////////////////////////////////////////////
	// //////////////////// 适配器区域 ////////////////////
	// /////////////////////////////////////////////////////////
	public class SearchPartsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Rows mirror jdServiceRecordItem.tmpSearchPartsItems, so the count changes only as
			// that shared list does.
			return jdServiceRecordItem.tmpSearchPartsItems.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the position itself, not a record; records are read from the shared list by
			// index.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			SearchViewHolder holder;

			// Rows are recycled through SearchViewHolder, so the view lookups happen once per
			// inflated row.
			if (convertView == null) {
				holder = new SearchViewHolder();
				convertView = LayoutInflater.from(partSelectActivity.this)
						.inflate(R.layout.parts_select_search_activity, null);
				holder.pidView = (TextView) convertView
						.findViewById(R.id.pid);
				holder.vipIcon = (ImageView) convertView
						.findViewById(R.id.isvip);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				holder.selectButton = (Button) convertView
						.findViewById(R.id.selected);
				convertView.setTag(holder);
			} else {
				holder = (SearchViewHolder) convertView.getTag();
			}

			// Set again on every bind because a recycled row may have shown another position; the
			// listener captures this call's position. Adding copies this service's ids and name
			// onto the search record, then passes that same record to both the stored parts and
			// the selected list, skipping records whose parts id is empty.
			holder.selectButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PartsRecord part = jdServiceRecordItem.tmpSearchPartsItems
							.get(position);
					part.setServicetypeid(serviceTypeId);
					part.setServiceid(serviceId);
					part.setItemname(serviceName);
					if (part.getPartsid().length() > 0) {
						jdServiceRecordItem.addPartsItem(part);
						jdServiceRecordItem.addTmpSelectedPartsItem(part);
						selectedAdapter.notifyDataSetChanged();
					}
				}
			});

			// Even positions use tb1 and odd ones tb2, so rows 0, 1 and 2 get tb1, tb2 and tb1.
			convertView
					.setBackgroundColor(position % 2 == 0 ? getResources()
							.getColor(R.color.tb1) : getResources().getColor(
							R.color.tb2));

			// An isvip of "1" shows ruby24; any other value shows runo24.
			if (ServiceUtils.trimOrEmpty(
					jdServiceRecordItem.tmpSearchPartsItems.get(position)
							.getIsvip()).equals("1")) {
				holder.vipIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ruby24));
			} else {
				holder.vipIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.runo24));
			}
			holder.pidView.setText(jdServiceRecordItem.tmpSearchPartsItems
					.get(position).getPartsid());
			holder.nameView.setText(jdServiceRecordItem.tmpSearchPartsItems
					.get(position).getPartsname());
			return convertView;
		}
	}

	/**
	 * Caches one search row's views; selectButton is typed as TextView, which holds the Button
	 * found in the layout because Button extends TextView.
	 */
	public static class SearchViewHolder {
		public ImageView vipIcon;
		public TextView pidView, nameView;
		public TextView selectButton;
	}

	public class SelectedPartsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return jdServiceRecordItem.tmpSelectedPartsITEMS.size();
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Unlike the search adapter, this inflates a new row on every call and ignores
			// convertView, so each bind starts with fresh views and listeners.
			convertView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.parts_selected_activity, null);

			ImageView vipIcon = (ImageView) convertView.findViewById(R.id.isvip);
			TextView partsIdView = (TextView) convertView
					.findViewById(R.id.partsid), partsNameView = (TextView) convertView
					.findViewById(R.id.partsname);
			final EditText salePriceInput = (EditText) convertView
					.findViewById(R.id.saleprice);
			final TextView subtotalView = (TextView) convertView
					.findViewById(R.id.sttsrvamt), countView = (TextView) convertView
					.findViewById(R.id.count);
			ImageView add = (ImageView) convertView.findViewById(R.id.add), reduce = (ImageView) convertView
					.findViewById(R.id.reduce), delete = (ImageView) convertView
					.findViewById(R.id.del);

			convertView
					.setBackgroundColor(position % 2 == 0 ? getResources()
							.getColor(R.color.tb1) : getResources().getColor(
							R.color.tb2));

			// A record with a non-empty package item id gets a price field that cannot take focus,
			// and its delete button below refuses removal.
			if (ServiceUtils.trimOrEmpty(
					jdServiceRecordItem.tmpSelectedPartsITEMS.get(position)
							.getPackageitemid()).length() > 0) {
				salePriceInput.setFocusable(false);
				salePriceInput.setFocusableInTouchMode(false);
			}
			salePriceInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable e) {
					// Keeps at most two digits after a dot by deleting the third. For "12.345",
					// posDot is 2 and 6 − 2 − 1 = 3 exceeds 2, so delete(5, 6) leaves "12.34". The
					// delete re-enters this watcher, which then stores the shortened text. A
					// leading dot (posDot 0) is not checked here.
					String temp = e.toString();
					int posDot = temp.indexOf(".");
					if (posDot > 0) {
						if (temp.length() - posDot - 1 > 2) {
							e.delete(posDot + 3, posDot + 4);
						}
					}
					// Every edit writes the trimmed price back to the record and recomputes the
					// subtotal as the parsed price times the quantity, rounded by
					// ServiceUtils.roundToTwoDecimals.
					jdServiceRecordItem.tmpSelectedPartsITEMS.get(position)
							.setSaleprice(
									salePriceInput.getText().toString().trim());
					subtotalView.setText(String
							.valueOf(ServiceUtils.roundToTwoDecimals(ServiceUtils
									.parseRoundedDouble(salePriceInput.getText()
											.toString())
									* jdServiceRecordItem.tmpSelectedPartsITEMS
											.get(position).getQuantity()
											.intValue())));
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Text equal to "." or failing ServiceUtils.decimalPattern loses its last
					// character. setText fires this watcher again, so trimming repeats until the
					// text passes or is empty, and the cursor moves to the end each time.
					if (s != null) {
						if (".".equals(salePriceInput.getText().toString()
								.trim())
								|| !Pattern.matches(
										ServiceUtils.decimalPattern,
										salePriceInput.getText().toString()
												.trim())) {
							String thedata = salePriceInput.getText()
									.toString().trim();
							if (salePriceInput.getText().toString().length() >= 1) {
								salePriceInput.setText(thedata.substring(0,
										salePriceInput.getText().toString()
												.length() - 1));// 这里只做了判断，商家还是可以从别的输入法或者是黏贴上去的字符，强力clean一下，
								salePriceInput.setSelection(salePriceInput
										.getText().toString().length());
							}
						}
					}
				}
			});
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The quantity goes up by one and is pushed to the stored parts through
					// updatePartsITEMS before the subtotal is recomputed from the new quantity.
					Integer itemQuantity = ServiceUtils
							.normalizeInteger(jdServiceRecordItem.tmpSelectedPartsITEMS
									.get(position).getQuantity());
					countView.setText(String.valueOf(itemQuantity + 1));
					jdServiceRecordItem.tmpSelectedPartsITEMS.get(position)
							.setQuantity(itemQuantity + 1);
					jdServiceRecordItem.updatePartsITEMS(serviceTypeId,
							serviceId,
							jdServiceRecordItem.tmpSelectedPartsITEMS
									.get(position));

					subtotalView.setText(String
							.valueOf(ServiceUtils.roundToTwoDecimals(ServiceUtils
									.parseRoundedDouble(salePriceInput.getText()
											.toString())
									* jdServiceRecordItem.tmpSelectedPartsITEMS
											.get(position).getQuantity()
											.intValue())));
				}
			});
			reduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer itemQuantity = ServiceUtils
							.normalizeInteger(jdServiceRecordItem.tmpSelectedPartsITEMS
									.get(position).getQuantity());
					Integer quantityValue = 0;
					// The quantity never drops below zero: 3 becomes 2, and both 1 and 0 become 0.
					if (itemQuantity - 1 <= 0) {
						quantityValue = 0;
						countView.setText("0");
					} else {
						quantityValue = itemQuantity - 1;
						countView.setText(String.valueOf(quantityValue));
					}
					jdServiceRecordItem.tmpSelectedPartsITEMS.get(position)
							.setQuantity(quantityValue);
					jdServiceRecordItem.updatePartsITEMS(serviceTypeId,
							serviceId,
							jdServiceRecordItem.tmpSelectedPartsITEMS
									.get(position));

					subtotalView.setText(String
							.valueOf(ServiceUtils.roundToTwoDecimals(ServiceUtils
									.parseRoundedDouble(salePriceInput.getText()
											.toString())
									* jdServiceRecordItem.tmpSelectedPartsITEMS
											.get(position).getQuantity()
											.intValue())));
				}
			});
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only records without a package item id can be removed. They leave the stored
					// parts first, then the selected list at this position, and the adapter is
					// notified so the remaining positions rebind.
					if (ServiceUtils.trimOrEmpty(
							jdServiceRecordItem.tmpSelectedPartsITEMS.get(
									position).getPackageitemid()).length() == 0) {
						jdServiceRecordItem.deletePartsITEMS(serviceTypeId,
								serviceId,
								jdServiceRecordItem.tmpSelectedPartsITEMS
										.get(position));
						jdServiceRecordItem.tmpSelectedPartsITEMS
								.remove(position);
						selectedAdapter.notifyDataSetChanged();
					} else {
						ServiceUtils.showNoticeToast(partSelectActivity.this,
								"服务套餐部位及配件不允许删除.");
					}
				}
			});

			if (ServiceUtils.trimOrEmpty(
					jdServiceRecordItem.tmpSelectedPartsITEMS.get(position)
							.getIsvip()).equals("1")) {
				vipIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ruby24));
			} else {
				vipIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.runo24));
			}
			partsIdView.setText(ServiceUtils
					.trimOrEmpty(jdServiceRecordItem.tmpSelectedPartsITEMS.get(
							position).getPartsid()));
			partsNameView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.tmpSelectedPartsITEMS
					.get(position).getPartsname()));
			// Runs after the watcher is attached, so this setText also writes the price into the
			// record and computes the subtotal once, before the explicit subtotal below.
			salePriceInput.setText(ServiceUtils
					.trimOrEmpty(jdServiceRecordItem.tmpSelectedPartsITEMS.get(
							position).getSaleprice()));
			subtotalView.setText(String
					.valueOf(ServiceUtils.roundToTwoDecimals(ServiceUtils
							.parseRoundedDouble(salePriceInput.getText()
									.toString())
							* jdServiceRecordItem.tmpSelectedPartsITEMS.get(
									position).getQuantity().intValue())));
			countView
					.setText(ServiceUtils.normalizeInteger(
							jdServiceRecordItem.tmpSelectedPartsITEMS.get(
									position).getQuantity()).toString());
			return convertView;
		}
	}

	// 后台请求线程，结果交给 handler 处理
	public class RequestThread extends Thread {
		/**
		 * Hold the endpoint path, the query string built by the caller and the request code; the
		 * code returns as msg.what so the handler can choose how to parse the reply.
		 */
		public String params, url;
		public Integer requestCode;

		public RequestThread(String url, String params, Integer requestCode) {
			this.params = params;
			this.url = url;
			this.requestCode = requestCode;
		}

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			msg.what = requestCode;
			try {
				// On MalformedURLException obj stays unset, yet the message is still sent, so the
				// handler also hears of this failure.
				msg.obj = ApiClient.sendRequest(url, params, "", requestCode);
			} catch (MalformedURLException e) {
			}
			handler.sendMessage(msg);
			super.run();
		}
	}
}
