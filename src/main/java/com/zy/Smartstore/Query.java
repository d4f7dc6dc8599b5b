/*
 * Shows four tabbed lists for a store: card usage, service history, wash history, and cars still
 * in the store, which are the default tab. Each request method starts a RequestThread that calls
 * ApiClient.sendRequest off the UI thread and posts the reply to handler under a message code.
 * handleResponse then parses it into one of the four JSONArray fields and notifies the matching
 * adapter, which reads that field directly. The active-car tab polls every 30 s on refreshThread,
 * gated by refreshEnabled, and stopRefresh must run before the activity ends. A registration
 * chosen on the queryUserCar page fills carRegNo, which the service and wash tabs reuse.
 */
package com.zy.Smartstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.adapter.JSONHelper;
import com.zy.record.CarRecord;
import com.zy.record.CardInfo;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServiceUtils;
import unnamed.DebugLog;
import unnamed.ApiClient;
import unnamed.DisplayScaler;

/*业务总览信息查询 （充值卡使用状况信息，会员套餐使用状况信息）*/
public class Query extends Activity{

	/**
	 * The four arrays are only ever replaced whole by handleResponse on the UI thread, never
	 * edited in place; each adapter reads its field at call time, so the new array must be
	 * assigned before notifyDataSetChanged is called.
	 */
	public JSONArray cardList = new JSONArray();
	public JSONArray serviceList = new JSONArray();
	public JSONArray washList = new JSONArray();
	public JSONArray activeCarList = new JSONArray();

	public LinearLayout cardInfoLayout;
	public LinearLayout serviceInfoLayout;
	public LinearLayout washInfoLayout;
	public LinearLayout activeCarInfoLayout;

	public ListView cardListView;
	public ListView serviceListView;
	public ListView washListView;
	public ListView activeCarListView;

	public CardAdapter   cardAdapter;
	public ServiceAdapter serviceAdapter;
	public WashAdapter 	washAdapter;
	public ActiveCarAdapter 	activeCarAdapter;

	public TextView cardInfoTab;
	public TextView serviceInfoTab;
	public TextView washInfoTab;
	public TextView activeCarInfoTab;
	public TextView closeButton;

	public EditText searchInput;

	/**
	 * Time in milliseconds when the car search page was last opened; openCarQueryPage ignores new
	 * opens within 2000 ms of it.
	 */
	public long lastQueryTime = 0;
	/**
	 * Registration used by every query; empty until a search result or an active-car row tap sets
	 * it, and the service and wash tabs send it even when empty.
	 */
	public String carRegNo="";

	/**
	 * Holds only the last parsed service or wash reply; nothing reads it after handleResponse.
	 */
	public JSONObject json;
	public CarRecord carRecord;

	/**
	 * Assigned once by startRefresh; stopRefresh interrupts the thread but keeps the reference, so
	 * startRefresh creates a thread only on its first call.
	 */
	public Thread refreshThread = null;
	/**
	 * Volatile because the UI thread writes it while the poll thread reads it on every cycle.
	 */
	public volatile boolean refreshEnabled = true;

	@Override
	public Resources getResources() {
		// Every resource lookup in this activity, including the getColor calls in the tabs and
		// adapters, goes through DisplayScaler.scale with 1280.
		return DisplayScaler.scale(super.getResources(), 1280);
	}

	//监听查询页返回数据，且数据有效时
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1034 is the request code passed by openCarQueryPage, so other results are ignored; a
		// missing or blank registration also leaves the current search unchanged.
		if (requestCode == 1034 && data != null) {
			 Bundle bundle = data.getExtras();
			 if (bundle!=null && bundle.getString("carregno") != null && bundle.getString("carregno").toString().trim().length() >0) {
				 carRegNo = bundle.getString("carregno").toString().trim();
				 searchInput.setText(carRegNo);
				// Only the card list is reloaded here; the service and wash lists load when their
				// tabs are touched.
				requestCardInfo(carRegNo);
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Interrupts the poll loop so it stops starting requests whose replies would reach a
		// destroyed activity.
		stopRefresh();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back leaves the same way as the close button: stop polling first, then finish.
		stopRefresh();
		finish();
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.query_activity);

		//初始化界面内容控件
		cardInfoLayout = (LinearLayout)this.findViewById(R.id.layout_cardinfo);
		serviceInfoLayout = (LinearLayout)this.findViewById(R.id.layout_serviceinfo);
		washInfoLayout = (LinearLayout)this.findViewById(R.id.layout_washinfo);
		activeCarInfoLayout = (LinearLayout)this.findViewById(R.id.layout_activecarinfo);

		cardInfoTab = (TextView)this.findViewById(R.id.cardinfo);
		serviceInfoTab = (TextView)this.findViewById(R.id.serviceinfo);
		washInfoTab = (TextView)this.findViewById(R.id.washinfo);
		activeCarInfoTab = (TextView)this.findViewById(R.id.activecarinfo);

		closeButton = (TextView)this.findViewById(R.id.close);
		searchInput = (EditText)this.findViewById(R.id.searchinfo);

		cardListView = (ListView)this.findViewById(R.id.CardListview);
		serviceListView = (ListView)this.findViewById(R.id.ServiceListview);
		washListView = (ListView)this.findViewById(R.id.WashListview);
		activeCarListView = (ListView)this.findViewById(R.id.ActivecarListview);

		// All six views share one touch listener that dispatches on view id.
		closeButton.setOnTouchListener(tabTouchListener);
		searchInput.setOnTouchListener(tabTouchListener);
		cardInfoTab.setOnTouchListener(tabTouchListener);
		serviceInfoTab.setOnTouchListener(tabTouchListener);
		washInfoTab.setOnTouchListener(tabTouchListener);
		activeCarInfoTab.setOnTouchListener(tabTouchListener);
		
		//初始化界面内容控件数据视配器
		cardAdapter = new CardAdapter();
		
	    // The adapters take no data; each reads its list field on Query, so swapping that field is
	    // enough to change what is shown.
	    cardListView.setAdapter(cardAdapter);

		serviceAdapter =  new ServiceAdapter();
				
	    serviceListView.setAdapter(serviceAdapter);

		washAdapter =  new WashAdapter();

		washListView.setAdapter(washAdapter);

		activeCarAdapter =  new ActiveCarAdapter();

		activeCarListView.setAdapter(activeCarAdapter);

		// Opens InfoActivity for the tapped service row; if the row lacks orderid or carregno,
		// getString throws, the exception is swallowed and the tap does nothing.
		serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent intent = new Intent(Query.this, InfoActivity.class);
					Bundle  bundle = new Bundle();

					// Indexes serviceList directly because the adapters' getItem returns only the
					// position.
					JSONObject object = (JSONObject) serviceList.opt(position);
					bundle.putSerializable("orderid", ServiceUtils.trimOrEmpty(object.getString("orderid")));
					bundle.putSerializable("carregno", ServiceUtils.trimOrEmpty(object.getString("carregno")));

					intent.putExtras(bundle);
					startActivity(intent);
				}catch(Exception e){}
			}
		});

		activeCarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent intent = new Intent(Query.this, InfoActivity.class);
					Bundle  bundle = new Bundle();

					JSONObject object = (JSONObject) activeCarList.opt(position);

					String regno = ServiceUtils.trimOrEmpty(object.getString("carregno"));
					// Unlike a service-row tap, an active-car tap also makes this car the current
					// search, so the service and wash tabs then query it.
					searchInput.setText(regno);
					carRegNo = regno;

					bundle.putSerializable("orderid", ServiceUtils.trimOrEmpty(object.getString("orderid")));
					bundle.putSerializable("carregno", regno);

					intent.putExtras(bundle);
					startActivity(intent);
				}catch(Exception e){}
			}
		});


		// The active-car tab is the start tab, so polling begins as soon as the activity is
		// created.
		showActiveCarInfo();
	}

	//未完成车辆到店信息页
	public final void showActiveCarInfo() {
		// Each show method colours its own tab blue, colours the other three black and hides their
		// layouts; only this one turns polling on.
		washInfoTab.setTextColor(getResources().getColor(R.color.black));
		washInfoLayout.setVisibility(View.GONE);

		cardInfoTab.setTextColor(getResources().getColor(R.color.black));
		cardInfoLayout.setVisibility(View.GONE);

		serviceInfoTab.setTextColor(getResources().getColor(R.color.black));
		serviceInfoLayout.setVisibility(View.GONE);

		activeCarInfoTab.setTextColor(getResources().getColor(R.color.blue));
		activeCarInfoLayout.setVisibility(View.VISIBLE);
		// Re-enables polling that the other tabs turned off; startRefresh sets the flag again
		// before checking whether the thread exists.
		refreshEnabled = true;
		startRefresh();
	}

	//业务总览
	public final void showCardInfo() {
		// Pauses polling without stopping the thread, so going back to the active-car tab resumes
		// it; this tab sends no request because its data comes from onActivityResult.
		refreshEnabled = false;
		cardInfoTab.setTextColor(getResources().getColor(R.color.blue));
		cardInfoLayout.setVisibility(View.VISIBLE);

		serviceInfoTab.setTextColor(getResources().getColor(R.color.black));
		serviceInfoLayout.setVisibility(View.GONE);

		washInfoTab.setTextColor(getResources().getColor(R.color.black));
		washInfoLayout.setVisibility(View.GONE);

		activeCarInfoTab.setTextColor(getResources().getColor(R.color.black));
		activeCarInfoLayout.setVisibility(View.GONE);
	}
	
	//业务服务记录
	public final void showServiceInfo() {
		refreshEnabled = false;
		serviceInfoTab.setTextColor(getResources().getColor(R.color.blue));
		serviceInfoLayout.setVisibility(View.VISIBLE);

		washInfoTab.setTextColor(getResources().getColor(R.color.black));
		washInfoLayout.setVisibility(View.GONE);

		cardInfoTab.setTextColor(getResources().getColor(R.color.black));
		cardInfoLayout.setVisibility(View.GONE);

		activeCarInfoTab.setTextColor(getResources().getColor(R.color.black));
		activeCarInfoLayout.setVisibility(View.GONE);


		// An empty strMid makes requestServiceHistory use message code 1065, so the reply fills
		// serviceList.
		requestServiceHistory(carRegNo, "");
	}

	//业务洗车记录页
	public final void showWashInfo() {
		refreshEnabled = false;
		washInfoTab.setTextColor(getResources().getColor(R.color.blue));
		washInfoLayout.setVisibility(View.VISIBLE);

		cardInfoTab.setTextColor(getResources().getColor(R.color.black));
		cardInfoLayout.setVisibility(View.GONE);

		serviceInfoTab.setTextColor(getResources().getColor(R.color.black));
		serviceInfoLayout.setVisibility(View.GONE);

		activeCarInfoTab.setTextColor(getResources().getColor(R.color.black));
		activeCarInfoLayout.setVisibility(View.GONE);



		// A non-empty strMid selects message code 1066, so the reply fills washList instead.
		requestServiceHistory(carRegNo, "1813"); //strMid:1813 洗车纪录

	}


	//打开车牌查询页面
	public final void openCarQueryPage() {
		// onTouch fires for each event of a gesture and never consumes it, so one tap can call
		// this several times; the 2000 ms window keeps it to one search page.
		if ((System.currentTimeMillis() - lastQueryTime) > 2000) {
			Intent intent = new Intent(this, queryUserCar.class);
			// Sends the current search text so the search page can start from it.
			intent.putExtra("regno", searchInput.getText().toString().trim());
	    	startActivityForResult(intent, 1034);
	    	lastQueryTime = System.currentTimeMillis();
		}
	}
	
	public View.OnClickListener detailClickListener = new View.OnClickListener() {
		
		public Intent intent = null;
		public Bundle bundle = null;
		
		@Override
		public void onClick(View view) {
			//查看刷卡记录 
			if (view.getId() == R.id.detail) {
				intent = new Intent(Query.this, display_kq_detail_activity.class);
				bundle = new Bundle();
				bundle.putSerializable("CarRecord", carRecord);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

	};



	public View.OnTouchListener tabTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent e) {
			// Every touch event reaches this switch, so a tab's show method, and with it any
			// request it sends, may run more than once per tap.
			switch (v.getId()) {
			case R.id.cardinfo:
				showCardInfo();
				break;
			case R.id.serviceinfo:
				showServiceInfo();
				break;
			case R.id.close:
				stopRefresh();
				Query.this.finish();
				break;
			case R.id.washinfo:
				showWashInfo();
				break;
			case R.id.activecarinfo:
				showActiveCarInfo();
				break;
			case R.id.searchinfo:
				openCarQueryPage();
				break;
			}
			// Returning false leaves the event unconsumed, so each view keeps its default touch
			// handling.
			return false;
		}

	};

	//服务端返回后处理
    @SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// msg.obj is whatever RequestThread got back; String.valueOf with trim always gives
        	// handleResponse a non-null string.
        	int iWhat = msg.what;
        	String str = String.valueOf(msg.obj).trim();
			Query.this.handleResponse(str, iWhat);
            super.handleMessage(msg);
        }
    };

	/**
	 * Routes a reply by the code RequestThread put in msg.what; an empty reply returns early and
	 * leaves the shown list as it was, and any parse failure shows a toast and closes the
	 * activity.
	 */
	public void handleResponse(String str, int iWhat) {

		DebugLog.log("response=[" + str + "]");
		if (str.length() == 0) return;


	    switch (iWhat) {
	        case 1024:
                try {
                    // The card reply is a bare JSON array, not an object with Total and Rows.
                    cardList = new JSONArray(str);
                    cardAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    ServiceUtils.showNoticeToast(this, "服务端返回数据异常.");
                    this.finish();
                }
                break;
            case 1065: try {
                    json = new JSONObject(str);
                    // A Total of 0 clears the list and shows a notice, e.g. {"Total":0} empties
                    // the service tab; otherwise the rows come from Rows.
                    if (json.getInt("Total") == 0) {
                        ServiceUtils.showNoticeToast(this, "没有查询到服务项目信息.");
                        serviceList = new JSONArray();
                    } else {
                        serviceList = json.getJSONArray("Rows");
                    }
                    serviceAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    ServiceUtils.showNoticeToast(this, "服务端返回数据异常.");
                    this.finish();
                }
                break;
            case 1066: try {
                    json = new JSONObject(str);
                    if (json.getInt("Total") == 0) {
                        ServiceUtils.showNoticeToast(this, "没有查询到洗车记录信息.");
                        washList = new JSONArray();
                    } else {
                        washList = json.getJSONArray("Rows");
                    }
                    washAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    ServiceUtils.showNoticeToast(this, "服务端返回数据异常.");
                    this.finish();
                }
                break;
            case 1062: try {
                    JSONObject jsonData = new JSONObject(str);
                    // The active-car reply wraps its array in Data and has no Total check, so an
                    // empty Data array clears the list without any notice.
                    activeCarList = jsonData.getJSONArray("Data");

                    activeCarAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    ServiceUtils.showNoticeToast(this, "服务端返回数据异常.");
                    this.finish();
                }
                break;
	    }
	}
	
	//使用卡交易纪录查询
	public final void requestCardInfo(final String regno) {
		try {
			// The registration is URL-encoded as UTF-8 so non-ASCII plate characters survive; Java
			// always supports UTF-8, so the catch only logs.
			String postData ="&carregno=" + URLEncoder.encode(regno, "utf-8");
			RequestThread thread = new RequestThread("/GetCardAllList.html", postData, 1024);
			thread.start();
		} catch (UnsupportedEncodingException e) {
			DebugLog.log("Get card info err.");
		}
	}
	
	//服务历史记录查询
	public final void requestServiceHistory(final String regno,final String strMid) {
		try {
			RequestThread thread;
			// Both branches send the same URL and parameters and differ only in message code,
			// which decides whether the reply fills the service or the wash list; strMid is not
			// URL-encoded.
			if (strMid.trim().length() == 0)
				thread = new RequestThread("/getHistoryServiceInfo.html", "&carregno=" + URLEncoder.encode(regno, "utf-8") + "&midtypeid=" + strMid, 1065);
			else
				thread = new RequestThread("/getHistoryServiceInfo.html", "&carregno=" + URLEncoder.encode(regno, "utf-8") + "&midtypeid=" + strMid, 1066);
			thread.start();
		} catch (UnsupportedEncodingException e) {
			DebugLog.log("Get card info err.");
		}
	}
	
	//服务端通信线程类
	public class RequestThread extends Thread {

		/**
		 * One thread per request; the reply returns through handler, so lists and adapters are
		 * changed only on the UI thread.
		 */
		public String requestParams;
		public String url;
		public Integer messageWhat;

		public RequestThread(String url, String params, Integer what) {
			this.requestParams = params;
			this.url = url;
			this.messageWhat = what;
		}

		@Override
		public void run() {
			// The message is taken and tagged before the call, so even when sendRequest throws,
			// one message with this code is still sent.
			Message message = Query.this.handler.obtainMessage();
			message.what = messageWhat;
			try {
				message.obj = ApiClient.sendRequest(this.url, this.requestParams, "", messageWhat);
			} catch (MalformedURLException e) {
				DebugLog.log("远程服务端请求异常.");
			}
			Query.this.handler.sendMessage(message);
			super.run();
		}
	}

	public final void startRefresh() {
		refreshEnabled = true;
		if (refreshThread == null) {
			// The poll thread does not fetch data itself; each cycle it starts a RequestThread, so
			// slow replies do not delay the next poll, and the first poll is immediate.
			refreshThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (!Thread.currentThread().isInterrupted()) {
						if (refreshEnabled)
							new RequestThread("/GetActiveCarInfo.html", "", 1062).start();
						try {
							// Waits 30 s (3000 × 10 ms) between polls. An interrupt from
							// stopRefresh ends the loop; otherwise only the refreshEnabled
							// check decides whether a request is sent.
							Thread.sleep(3000 * 10);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			});
			refreshThread.start();
		}
	}

	/**
	 * Does nothing if polling was never started; otherwise it clears the flag and interrupts the
	 * sleep, which ends the loop.
	 */
	public final void stopRefresh() {
		if (refreshThread != null) {
			refreshEnabled = false;
			refreshThread.interrupt();
		}
	}

	/**
	 * 使用卡交易纪录适配器
	 *
	 */
	public class CardAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// Reads cardList at call time, so the count follows whichever array handleResponse
			// last assigned.
			return cardList.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row; callers index the JSON array themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CardViewHolder holder;
			if(convertView==null)
			{   
				holder=new CardViewHolder();
				convertView=LayoutInflater.from(Query.this).inflate(R.layout.query_activity_lv, null);
				
				holder.cardDes = (TextView)convertView.findViewById(R.id.crddes);
				holder.carRegNo = (TextView)convertView.findViewById(R.id.carregno);
				holder.storeName = (TextView)convertView.findViewById(R.id.storename);
				holder.mealDes = (TextView)convertView.findViewById(R.id.crdsrvmealdes);
				holder.itemDes = (TextView)convertView.findViewById(R.id.gdsdes);
				holder.invalidDate = (TextView)convertView.findViewById(R.id.invaldat);
				holder.surplusQty = (TextView)convertView.findViewById(R.id.srviniqty);
				holder.invalid = (TextView)convertView.findViewById(R.id.invalid);
				
				convertView.setTag(holder);
			}
			else
			{
				holder=(CardViewHolder)convertView.getTag();
			}
			
			// Rows alternate colour by position, e.g. row 0 gets tb1 and row 1 gets tb2; it is set
			// on every call because recycled views keep their old colour.
			if(position%2==0)
			{	convertView.setBackgroundColor(getResources().getColor(R.color.tb1));}
			else
			{	convertView.setBackgroundColor(getResources().getColor(R.color.tb2));}
	
			try {
				CardInfo cardRecord = JSONHelper.parseObject((JSONObject) cardList.opt(position), CardInfo.class);
				holder.cardDes.setText(cardRecord.getCardnumber().trim());
				holder.carRegNo.setText(cardRecord.getCarregno().trim());
				holder.storeName.setText(ServiceUtils.trimOrEmpty(cardRecord.getStorename()));
				holder.mealDes.setText(ServiceUtils.trimOrEmpty(cardRecord.getMealname()));
				holder.itemDes.setText(ServiceUtils.trimOrEmpty(cardRecord.getItemname()));
				holder.invalidDate.setText(ServiceUtils.formatDateChinese(cardRecord.getInvaldat()));
				// A card with invalid "1" is shown as expired with a remaining count of 0,
				// whatever its quantity.
				if (cardRecord.getInvalid().equals("1")) {
					holder.invalid.setText("失效");
					holder.invalid.setTextColor(getResources().getColor(R.color.fontcolor));
					holder.surplusQty.setText("0");
				} else {
					holder.invalid.setText("有效");
					holder.invalid.setTextColor(getResources().getColor(R.color.black));
					holder.surplusQty.setText(cardRecord.getQuantity());

					// For usetype "1", a quantity over 99 shows as unlimited: 100 gives 不限 and 99
					// gives "99"; a non-numeric quantity throws here and leaves the raw value set
					// just above.
					if (ServiceUtils.trimOrEmpty(cardRecord.getUsetype()).equals("1")) {
						if (Integer.valueOf(ServiceUtils.trimOrEmpty(cardRecord.getQuantity())).intValue() > 99) {
							holder.surplusQty.setText("不限");
						} else {
							holder.surplusQty.setText(ServiceUtils.trimOrEmpty(cardRecord.getQuantity()));
						}
					} else {
						holder.surplusQty.setText(ServiceUtils.trimOrEmpty(cardRecord.getQuantity()));
					}
				}
			} catch (NumberFormatException | JSONException e) {
				DebugLog.log("Get used card info  Format Error.");
			}
	
			return convertView;
		}
	}
	
	/**
	 * Caches the row's TextViews in the view tag so recycled rows skip findViewById.
	 */
	public static class CardViewHolder {
		
		public TextView cardDes;
		public TextView carRegNo;
		public TextView storeName;
		public TextView mealDes;
		public TextView itemDes;
		public TextView invalidDate;
		public TextView surplusQty;
		public TextView invalid;
		
	}
	
	/**
	 * 业务服务纪录适配器
	 *
	 */
	public class ServiceAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return serviceList.length();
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
			ServiceViewHolder holder;
			if ( convertView == null) {
				holder = new ServiceViewHolder();
				convertView = LayoutInflater.from(Query.this).inflate(R.layout.query_service_lv, null);
				
				holder.orderId = (TextView) convertView.findViewById(R.id.orderid);
				holder.serviceTypeName = (TextView) convertView.findViewById(R.id.servicetypename);
				holder.serviceName = (TextView) convertView.findViewById(R.id.servicename);
				holder.repairStoreName = (TextView) convertView.findViewById(R.id.repairstorename);
				holder.createTime = (TextView) convertView.findViewById(R.id.createtime);
				holder.stationName = (TextView) convertView.findViewById(R.id.stationname);
				holder.repairGroupName = (TextView) convertView.findViewById(R.id.repairgroupname);
				holder.payTypeName = (TextView) convertView.findViewById(R.id.paytypename);
				holder.receptionName = (TextView) convertView.findViewById(R.id.receptionname);

				convertView.setTag(holder);
				
			} else {
				holder = (ServiceViewHolder) convertView.getTag();
			}
			
			if ((position % 2) == 0) {
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}

			try {
				// Each row is mapped to a CarRecord through JSONHelper; the payTypeName view here
				// shows the total price, while WashAdapter shows the pay type name in its view of
				// the same name.
				CarRecord carRecord = JSONHelper.parseObject((JSONObject) serviceList.opt(position), CarRecord.class);
				holder.orderId.setText(ServiceUtils.trimOrEmpty(carRecord.getOrderid()));
				holder.serviceTypeName.setText(ServiceUtils.trimOrEmpty(carRecord.getServicetypename()));
				holder.serviceName.setText(ServiceUtils.trimOrEmpty(carRecord.getMidtypename()));
				holder.repairStoreName.setText(ServiceUtils.trimOrEmpty(carRecord.getRepairstorename()));
				holder.createTime.setText(ServiceUtils.formatDateTime(carRecord.getCreatetime()));
				holder.stationName.setText(ServiceUtils.trimOrEmpty(carRecord.getStationname()));
				holder.repairGroupName.setText(ServiceUtils.trimOrEmpty(carRecord.getRepairgroupname()));
				holder.payTypeName.setText(ServiceUtils.trimOrEmpty(carRecord.getTotalprice()));
				holder.receptionName.setText(ServiceUtils.trimOrEmpty(carRecord.getReceptionname()));
			} catch (JSONException e) {
				DebugLog.log("Get used card info  Format Error.");
			}
			
			return convertView;
		}
	}
	
	public static class ServiceViewHolder {

		public TextView orderId;
		public TextView serviceTypeName;
		public TextView serviceName;
		public TextView repairStoreName;
		public TextView createTime;
		public TextView stationName;
		public TextView repairGroupName;
		public TextView payTypeName;
		public TextView receptionName;
	}


	/**
	 * 业务洗车纪录适配器
	 *
	 */
	public class WashAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return washList.length();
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
			WashViewHolder holder;
			if ( convertView == null) {
				holder = new WashViewHolder();
				convertView = LayoutInflater.from(Query.this).inflate(R.layout.query_wash_lv, null);

				holder.serviceTypeName = (TextView) convertView.findViewById(R.id.servicetypename);
				holder.serviceName = (TextView) convertView.findViewById(R.id.servicename);
				holder.repairStoreName = (TextView) convertView.findViewById(R.id.repairstorename);
				holder.createTime = (TextView) convertView.findViewById(R.id.createtime);
				holder.stationName = (TextView) convertView.findViewById(R.id.stationname);
				holder.repairGroupName = (TextView) convertView.findViewById(R.id.repairgroupname);
				holder.payTypeName = (TextView) convertView.findViewById(R.id.paytypename);

				convertView.setTag(holder);

			} else {
				holder = (WashViewHolder) convertView.getTag();
			}

			if ((position % 2) == 0) {
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}

			try {
				// Wash rows bind the same CarRecord fields as service rows, except order id and
				// reception name.
				CarRecord carRecord = JSONHelper.parseObject((JSONObject) washList.opt(position), CarRecord.class);
				holder.serviceTypeName.setText(ServiceUtils.trimOrEmpty(carRecord.getServicetypename()));
				holder.serviceName.setText(ServiceUtils.trimOrEmpty(carRecord.getMidtypename()));
				holder.repairStoreName.setText(ServiceUtils.trimOrEmpty(carRecord.getRepairstorename()));
				holder.createTime.setText(ServiceUtils.formatDateTime(carRecord.getCreatetime()));
				holder.stationName.setText(ServiceUtils.trimOrEmpty(carRecord.getStationname()));
				holder.repairGroupName.setText(ServiceUtils.trimOrEmpty(carRecord.getRepairgroupname()));
				holder.payTypeName.setText(ServiceUtils.trimOrEmpty(carRecord.getPaytypename()));
			} catch (JSONException e) {
				DebugLog.log("Get used card info  Format Error.");
			}

			return convertView;
		}
	}

	public static class WashViewHolder {

		public TextView serviceTypeName;
		public TextView serviceName;
		public TextView repairStoreName;
		public TextView createTime;
		public TextView stationName;
		public TextView repairGroupName;
		public TextView payTypeName;
	}


	/**
	 * 未完成车辆到店信息适配器
	 *
	 */
	public class ActiveCarAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return activeCarList.length();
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
			ActiveCarViewHolder holder;
			if ( convertView == null) {
				holder = new ActiveCarViewHolder();
				convertView = LayoutInflater.from(Query.this).inflate(R.layout.query_activecar_lv, null);

				holder.orderId = (TextView) convertView.findViewById(R.id.orderid);
				holder.carRegNo = (TextView) convertView.findViewById(R.id.carregno);
				holder.createTime = (TextView) convertView.findViewById(R.id.createtime);
				holder.orgName = (TextView) convertView.findViewById(R.id.orgname);
				holder.serviceName = (TextView) convertView.findViewById(R.id.servicename);
				holder.receptionName = (TextView) convertView.findViewById(R.id.receptionname);
				holder.itemName = (TextView) convertView.findViewById(R.id.itemname);

				convertView.setTag(holder);

			} else {
				holder = (ActiveCarViewHolder) convertView.getTag();
			}

			if ((position % 2) == 0) {
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}

			try {
				CarRecord carRecord = JSONHelper.parseObject((JSONObject) activeCarList.opt(position), CarRecord.class);
				holder.orderId.setText(ServiceUtils.trimOrEmpty(carRecord.getOrderid()));
				holder.carRegNo.setText(ServiceUtils.trimOrEmpty(carRecord.getCarregno()));
				holder.createTime.setText(ServiceUtils.formatDateTime(carRecord.getCreatetime()));
				holder.orgName.setText(ServiceUtils.trimOrEmpty(carRecord.getRepairstorename()));
				// Commas in the service name become separators, e.g. "A,B" shows as "A | B"; the
				// orgName view shows the repair store name.
				holder.serviceName.setText(ServiceUtils.trimOrEmpty(carRecord.getServicename()).replaceAll(",", " | "));
				holder.receptionName.setText(ServiceUtils.trimOrEmpty(carRecord.getReceptionname()));
				holder.itemName.setText(ServiceUtils.trimOrEmpty(carRecord.getMidtypename()));

			} catch (JSONException e) {
				DebugLog.log("Get used card info  Format Error.");
			}

			return convertView;
		}
	}

	/**
	 * Holds the row views that ActiveCarAdapter finds once and reuses through the view tag.
	 */
	public static class ActiveCarViewHolder {

		public TextView orderId;
		public TextView carRegNo;
		public TextView createTime;
		public TextView orgName;
		public TextView serviceName;
		public TextView receptionName;
		public TextView itemName;
	}
}
