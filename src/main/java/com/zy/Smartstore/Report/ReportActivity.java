/*
 * Shows one of four server reports in a six-column list, picked by the integer "reportid" extra in
 * the launching intent and kept in tag. onCreate binds the views, calls setHeaderTexts to fill the
 * title and column headers for that type, builds ReportAdapter and then calls sendRequest for the
 * first load. sendRequest starts an HttpRequestThread for the type's path, giving it the handler
 * and the code 1097. handleResponse checks for that code, swaps in the returned "Rows" array and
 * refreshes the adapter. getView reads tag again to pick which JSON fields fill each column, so
 * tag, rows and the static LoadingOverlay.overlayView are the state that these steps share.
 */
package com.zy.Smartstore.Report;

import android.app.Activity;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DatePickerHelper;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.ErrorLogger;
import unnamed.HttpRequestThread;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

/**
 * 报表
 */
public class ReportActivity extends Activity {

	/**
	 * 报表列表
	 */
	private ListView dataList;
	/**
	 * 报表适配器
	 */
	private ReportAdapter adapter;
	/**
	 * 报表数据行
	 */
	private JSONArray rows = new JSONArray();

	/**
	 * 标题
	 */
	private TextView tvTitle;
	
	/**
	 * 第一列表头
	 * */
	private TextView tvHeader;
	/**
	 * 第二列表头
	 * */
	private TextView tvHeaderCname;
	/**
	 * 第三列表头
	 * */
	private TextView tvHeaderCardNo;
	/**
	 * 第四列表头
	 */
	private TextView tvHeaderJyName;
	/**
	 * 第五列表头
	 * */
	private TextView tvHeaderShname;
	/**
	 * 第六列表头
	 */
	private TextView tvHeaderAmt;
	
	
	/**
	 * 工号标签
	 * */
	private TextView tvEmpno;
	
	/**
	 * 开始时间标签
	 */
	private TextView tvStarttime;

	/**
	 * 返回
	 */
	private TextView btnBack;
	/**
	 * 开始时间
	 */
	private EditText etStartTime;
	/**
	 * 结束时间
	 */
	private EditText etEndTime;
	
	/**
	 * 工号
	 */
	private EditText etWorkingtime;
	
	/**
	 *搜索
	 */
	private Button btnSearch;
	/**
	 * 配置文件
	 */
	private SharedPreferences prefs;
	/**
	 * 首选项标识
	 */
	private final String PREFS_NAME = "settings";

	/**
	 * 报表类型
	 */
	private int tag;
	
	/**
	 * 报表类型
	 */
	private final int REPORT_EMPLOYEE_PERFORMANCE = 1; //员工绩效
	/**
	 * These constants are matched against tag in setHeaderTexts, sendRequest and getView. A
	 * missing extra gives tag 0, which matches no case: the headers keep their layout text, no
	 * request is sent and the list stays empty.
	 */
	private final int REPORT_STORE_GROUP_MEMBERSHIP_STATISTICS = 2;//门店班组会员卡统计
	private final int REPORT_STORE_GROUP_DAILY_SALES= 3;	//门店班组报表
	private final int REPORT_CART_WASHING_CONDITION= 4;//洗车情况表
	
	/**
	 * Holds the time of the last accepted search click. It starts at 0, so the first click always
	 * passes the 3000 ms check in onClick.
	 */
	private long lastSearchTime=0;  	
	
	@Override
	public Resources getResources() {
		// Every resource lookup in this activity goes through DisplayScaler with the value 1280.
		// That includes the row colours that getView reads through getResources().
		return DisplayScaler.scaleResources(super.getResources(), 1280);
	}
	
	/**
	 * Caches the six column views of an inflated row in its tag, so a recycled row skips the
	 * findViewById calls.
	 */
	private class ViewHolder{
		TextView column1,column2,column3,column4,column5,column6;
	}
	
	private class ReportAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The count follows rows, which handleResponse replaces. Until a good response
			// arrives, this is the empty array from the field initialiser.
			return rows.length();
		}

		@Override
		public Object getItem(int position) {
			// This returns the position itself, not the JSON row. Callers must index rows on their
			// own.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when the ListView has no recycled view to offer. The holder
			// is stored in the view's tag, so the else branch can fetch it.
			if(convertView == null){
				holder = new ViewHolder();
				View view =	LayoutInflater.from(ReportActivity.this).inflate(R.layout.layout_report_adapter, null);
				holder.column1 = (TextView)view.findViewById(R.id.content1);
				holder.column2 = (TextView)view.findViewById(R.id.content2);
				holder.column3 = (TextView)view.findViewById(R.id.content3);
				holder.column4 = (TextView)view.findViewById(R.id.content4);
				holder.column5 = (TextView)view.findViewById(R.id.content5);
				holder.column6 = (TextView)view.findViewById(R.id.content6);
				view.setTag(holder);
				convertView = view;
			}
			else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Rows alternate colours by position. Positions 0 and 2 get tb1, while 1 and 3 get
			// tb2.
			if(position % 2 == 0) //偶数行
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			else
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));//奇数行
			
			try{
				// opt gives null for a position outside rows. Each getString below throws if its
				// key is missing, which jumps to the catch block and shows a toast for that row.
				JSONObject item = (JSONObject)rows.opt(position);
				switch(tag){
				case REPORT_EMPLOYEE_PERFORMANCE://员工绩效
					holder.column1.setText(ServiceUtils.trimOrEmpty(item.getString("orgname")));
					holder.column2.setText(ServiceUtils.trimOrEmpty(item.getString("itemname")));
					holder.column3.setText(ServiceUtils.trimOrEmpty(item.getString("realname")));
					holder.column4.setText(ServiceUtils.trimOrEmpty(item.getString("empno")));
					holder.column5.setText(ServiceUtils.trimOrEmpty(item.getString("workingtime")));
					holder.column6.setText(ServiceUtils.trimOrEmpty(item.getString("workingtimeunit")));
					break;
				case REPORT_STORE_GROUP_MEMBERSHIP_STATISTICS://门店班组会员卡卡统计表
					holder.column1.setText(ServiceUtils.trimOrEmpty(item.getString("name")));
					holder.column2.setText(ServiceUtils.trimOrEmpty(item.getString("carnum")));
					holder.column3.setText(ServiceUtils.trimOrEmpty(item.getString("vipcar1")));
					holder.column4.setText(ServiceUtils.trimOrEmpty(item.getString("vipcar2")));
					holder.column5.setText(ServiceUtils.trimOrEmpty(item.getString("vipcar3")));
					holder.column6.setText(ServiceUtils.trimOrEmpty(item.getString("novipcar")));
					break;
				case REPORT_STORE_GROUP_DAILY_SALES:
					// An empty or blank groupname is shown as "未归类" instead of an empty cell.
					holder.column1.setText(ServiceUtils.trimOrEmpty(item.getString("groupname")).length()==0?"未归类":ServiceUtils.trimOrEmpty(item.getString("groupname")));
					holder.column2.setText(ServiceUtils.trimOrEmpty(item.getString("sttsrvamt"))); 
					holder.column3.setText(ServiceUtils.trimOrEmpty(item.getString("goodscost")));
					holder.column4.setText(ServiceUtils.trimOrEmpty(item.getString("saleprofit")));
					// The daily sales and car washing reports fill only four columns. Columns 5
					// and 6 are blanked to match the empty header cells set in setHeaderTexts.
					holder.column5.setText("");
					holder.column6.setText("");					
					break;
				case REPORT_CART_WASHING_CONDITION:
					holder.column1.setText(ServiceUtils.trimOrEmpty(item.getString("servicename")));
					//没有支付方式时显示现金
					if(ServiceUtils.trimOrEmpty(item.getString("payname")).length() == 0)
						holder.column2.setText("现金");
					else
						holder.column2.setText(ServiceUtils.trimOrEmpty(item.getString("payname")));
					holder.column3.setText(ServiceUtils.trimOrEmpty(item.getString("carno")));
					holder.column4.setText(ServiceUtils.trimOrEmpty(item.getString("sttsrvamt")));
					holder.column5.setText("");
					holder.column6.setText("");
					break;
				}		
			}
			catch(Exception ex){
				// This toast fires once for each row that fails to bind. Scrolling back to a bad
				// row shows it again.
				ServiceUtils.showNoticeToast(ReportActivity.this, "解析异常.");
			}
			
			return convertView;
		}
	}

	/**
	 * 设置首行文字
	 * */
	private void setHeaderTexts(int type) {
		// Only the employee performance type leaves the employee number label and field visible.
		// Every other known type hides them, because only that report sends empno. The default
		// case leaves the layout as it is.
		switch (type) {
		case REPORT_EMPLOYEE_PERFORMANCE:
			tvTitle.setText("施工人员业绩统计表");
			tvHeader.setText("班组名");
			tvHeaderCname.setText("项目名");
			tvHeaderCardNo.setText("姓名");
			tvHeaderJyName.setText("工号");
			tvHeaderShname.setText("绩效");
			tvHeaderAmt.setText("绩效方式");
			break;
		case REPORT_STORE_GROUP_MEMBERSHIP_STATISTICS:	//门店班组会员卡统计
			tvTitle.setText("门店班组服务统计表");
			tvHeader.setText("班组名");
			tvHeaderCname.setText("服务车次");
			tvHeaderCardNo.setText("会员卡车次");
			tvHeaderJyName.setText("月卡");
			tvHeaderShname.setText("次卡");
			tvHeaderAmt.setText("非会员车次");
			// 工号只用于员工绩效报表
			tvEmpno.setVisibility(View.GONE);
			etWorkingtime.setVisibility(View.GONE);
			break;
		case REPORT_STORE_GROUP_DAILY_SALES://门店班组日销售报表
			tvTitle.setText("门店班组日销售报表");
			tvHeader.setText("班组");
			tvHeaderCname.setText("销售金额");
			tvHeaderCardNo.setText("销售成本");
			tvHeaderJyName.setText("销售毛利");
			tvHeaderShname.setText("");
			tvHeaderAmt.setText("");
			tvEmpno.setVisibility(View.GONE);
			etWorkingtime.setVisibility(View.GONE);
			break;
		case REPORT_CART_WASHING_CONDITION:
			tvTitle.setText("洗车情况表");
			tvHeader.setText("服务项目");
			tvHeaderCname.setText("结算方式");
			tvHeaderCardNo.setText("数量");
			tvHeaderJyName.setText("销售金额");
			tvHeaderShname.setText("");
			tvHeaderAmt.setText("");
			tvEmpno.setVisibility(View.GONE);
			etWorkingtime.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 创建消息解析处理器
	 * 1097  服务请求返回
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// String.valueOf turns a null obj into the text "null". That passes the empty check in
			// handleResponse, then fails to parse as JSON and is logged.
			String MsgHandler = String.valueOf(msg.obj);
			handleResponse(MsgHandler, msg.what);
			super.handleMessage(msg);
			}
	};
	
	/**
	 * 发送服务请求
	 */
	private void sendRequest() {
		
		try{
			String ts="";
			String te="";
			String sendData ="";
			switch(tag){
			case REPORT_EMPLOYEE_PERFORMANCE:
				// The start and end dates are taken from the fields as the date picker left them,
				// trimmed. They are then URL-encoded as UTF-8 so that non-ASCII date text survives
				// in the query string.
				ts = ServiceUtils.trimOrEmpty(etStartTime.getText().toString());
				te =  ServiceUtils.trimOrEmpty(etEndTime.getText().toString());
				String empno = ServiceUtils.trimOrEmpty(etWorkingtime.getText().toString());
				// Only this report sends the store code, the report id and the employee number.
				// The other three send just ts and te.
				sendData ="&storecode=" + ApiClient.storeCode +"&reportid="+tag+"&ts="+URLEncoder.encode(ts,"utf-8")+"&te="+URLEncoder.encode(te,"utf-8")+"&empno="+URLEncoder.encode(empno,"utf-8");
				// Each report uses its own path, but all four share the code 1097. That way
				// handleResponse has one branch to parse.
				HttpRequestThread requestThread = new HttpRequestThread("/GetWorkingtimeReportInfo.html", sendData ,
						1097, handler);
			requestThread.start();
				break;
			case REPORT_STORE_GROUP_MEMBERSHIP_STATISTICS:
				ts =  ServiceUtils.trimOrEmpty(etStartTime.getText().toString());
				te =  ServiceUtils.trimOrEmpty(etEndTime.getText().toString());
				sendData ="&ts="+URLEncoder.encode(ts,"utf-8")+"&te="+URLEncoder.encode(te,"utf-8");
				HttpRequestThread requestThread1 = new HttpRequestThread("/GetStoreGroupReportInfo.html", sendData ,
						1097, handler);
				requestThread1.start();
				break;
			case REPORT_STORE_GROUP_DAILY_SALES:
				ts =  ServiceUtils.trimOrEmpty(etStartTime.getText().toString());
				te =  ServiceUtils.trimOrEmpty(etEndTime.getText().toString());
				sendData ="&ts="+URLEncoder.encode(ts,"utf-8")+"&te="+URLEncoder.encode(te,"utf-8");
				HttpRequestThread requestThread2 = new HttpRequestThread("/GetFinanceStoreGroupSaleReport.html", sendData ,
						1097, handler);
				requestThread2.start();
				break;
			case REPORT_CART_WASHING_CONDITION:
				ts =  ServiceUtils.trimOrEmpty(etStartTime.getText().toString());
				te =  ServiceUtils.trimOrEmpty(etEndTime.getText().toString());
				sendData ="&ts="+URLEncoder.encode(ts,"utf-8")+"&te="+URLEncoder.encode(te,"utf-8");
				HttpRequestThread requestThread3 = new HttpRequestThread("/GetFinanceStoreCarWashingReport.html", sendData ,
						1097, handler);
				requestThread3.start();
				break;
			}
			
		}
		catch(Exception ex){
			
		}
	}

	/**
	 * 网络请求返回后的处理函数
	 * */
	private void handleResponse(String ret, Integer type) {
		// An empty reply only hides the overlay. The rows from the last good load stay on screen.
		if (ret.length() == 0) {
			LoadingOverlay.overlayView.setVisibility(View.GONE);
			return;
		}
		// 请求结果
		if (type.intValue() == 1097) {
			DebugLog.print(" response=[" + ret + "]");
			try {
				JSONObject response = new JSONObject(ret);
				// When the server flags an error, the old rows are kept and the user sees a toast.
				if (response.getBoolean("IsError") == true) {
					ServiceUtils.showNoticeToast(this, "服务端返回数据异常.");
					LoadingOverlay.overlayView.setVisibility(View.GONE);
					return;
				}
				
				// The whole array is replaced, not merged. If "Rows" is missing, this throws, the
				// catch logs it, and the old rows stay.
				rows = response.getJSONArray("Rows");
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				ErrorLogger.log("NTS",Log.getStackTraceString(e));
			}
			// The overlay is hidden both after success and after a parse failure, so a bad reply
			// does not leave the spinner showing.
			LoadingOverlay.overlayView.setVisibility(View.GONE);
		}
	}
	/**
	 * 单击监听事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.starttime:
				Date date = new Date();
				// The picker starts from today's date, formatted with this pattern. The start and
				// end cases build the same text and differ only in which field receives the picked
				// date.
				SimpleDateFormat SDF = new SimpleDateFormat("yyyy"	+ "\u5e74" + "MM" + "\u6708"+"dd"+"\u65e5");
				String timeStr = SDF.format(date);
				DatePickerHelper picker = new DatePickerHelper(ReportActivity.this,timeStr);
				picker.show(etStartTime);
				break;
			case R.id.endtime:
				date = new Date();
				SDF = new SimpleDateFormat("yyyy"	+ "\u5e74" + "MM" + "\u6708"+"dd"+"\u65e5");
				timeStr = SDF.format(date);
				picker = new DatePickerHelper(ReportActivity.this,timeStr);
				picker.show(etEndTime);
				break;
			case R.id.search:
				// This throttles searches to one per 3000 ms. For example, with an accepted click
				// at t, a click at t+2000 is dropped and a click at t+3500 is sent. Dropped clicks
				// do not move lastSearchTime.
				if((System.currentTimeMillis() - lastSearchTime) > 3000){
					
					lastSearchTime = System.currentTimeMillis();
					
					sendRequest();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		
		prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The session is restored from the "settings" preferences before the first sendRequest at
		// the end of onCreate.
		ServiceUtils.restoreSession(prefs);	
		
		tag = getIntent().getIntExtra("reportid", 0);

		// The overlay is stored in a static shared field and shown at once. It stays visible until
		// handleResponse hides it, so a tag with no matching report leaves it showing.
		LoadingOverlay.overlayView = ServiceUtils.addProgressBar(this, null);				
		LoadingOverlay.overlayView.setVisibility(View.VISIBLE);		 
		
		tvHeader = (TextView)findViewById(R.id.header1);
		tvHeaderCname = (TextView)findViewById(R.id.header2);
		tvHeaderCardNo = (TextView)findViewById(R.id.header3);
		tvHeaderJyName = (TextView)findViewById(R.id.header4);
		tvHeaderShname = (TextView)findViewById(R.id.header5);
		tvHeaderAmt = (TextView)findViewById(R.id.header6);
		
		tvEmpno = (TextView)findViewById(R.id.tvEmpno);
		tvStarttime = (TextView) findViewById(R.id.tvStarttimeHeader);
		
		
		tvTitle = (TextView) findViewById(R.id.main_title);
		btnBack = (TextView) findViewById(R.id.confirm);
		etStartTime = (EditText) findViewById(R.id.starttime);
		etEndTime = (EditText) findViewById(R.id.endtime);
		etWorkingtime=(EditText) findViewById(R.id.empno);
		btnSearch = (Button) findViewById(R.id.search);

		// This must run after the findViewById calls above, because setHeaderTexts writes to those
		// views.
		setHeaderTexts(tag);

		// The back control finishes the activity on the first touch event of any kind. It returns
		// false, so the event is not consumed.
		btnBack.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return false;
			}
		});

	
		etStartTime.setOnClickListener(clickListener);
		etEndTime.setOnClickListener(clickListener);
		btnSearch.setOnClickListener(clickListener);

		dataList = (ListView) findViewById(R.id.datalist);
		// The adapter must be set before sendRequest, because handleResponse calls
		// notifyDataSetChanged on it.
		adapter = new ReportAdapter();
		dataList.setAdapter(adapter);
		
		sendRequest();
		
	}

}
