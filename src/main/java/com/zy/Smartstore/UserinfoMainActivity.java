/*
 * Shows a paged, searchable list of vehicle and owner rows fetched from the
 * /getKQUserinfoList.html endpoint, and opens a detail screen for a tapped row. requestList starts
 * an HttpRequestThread whose reply comes back through responseHandler with code 1093.
 * onDataResponse reads Total into totalCount and hands Rows to parseRecords, which appends to the
 * static CarRecordItem.KQinfoITEMS list that KqListAdapter renders. Scrolling to the footer while
 * idle calls loadMore, which advances currentPage and requests again with the same search text and
 * filters. Each fresh query below calls resetList and notifies the adapter before requestList, so
 * page 1 starts on an empty list.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zy.adapter.JSONHelper;
import com.zy.record.CarRecord;
import com.zy.record.CarRecordItem;
import com.zy.record.crm_car;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.HttpRequestThread;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

public class UserinfoMainActivity   extends Activity implements AbsListView.OnScrollListener{
	
	/**
	 * Renders the shared static list directly rather than a copy of it.
	 */
	KqListAdapter adapter;
	ListView dataList;
	Button clearButton,gotoBeginButton,gotoEndButton,restoreButton,searchButton;
	TextView closeView,refreshView,titleView;
	EditText searchInput;
	TextView insuranceHeader,regnoHeader,carmileHeader; 
	/**
	 * Private preferences file that onCreate hands to ServiceUtils.restoreSession before any
	 * request is made.
	 */
	private final String settingsName = "settings";
	private SharedPreferences settingsPrefs;
	
	/**
	 * Footer row of dataList; its text and progress bar show whether another page is loading or
	 * none is left, and the item listener ignores taps on it.
	 */
	private View footerView;
	private TextView loadMoreText;
	private ProgressBar loadProgress;
    /**
     * Index of the last row on screen as of the latest onScroll, footer included; static, so it is
     * shared by every instance of this activity.
     */
    private static int  lastVisibleItem = 0;
    /**
     * currentPage is the 1-based page sent as page=; pageSize is used only for the paging
     * arithmetic in onScrollStateChanged and loadMore, since the request itself sends no page
     * size.
     */
    private int pageOffset = 0,pageSize = 20,currentPage = 1;
    /**
     * Row count from the server's Total field for the current query; zero after resetList.
     */
    private static long totalCount = 0;
    private static int savedPosition = 0; 
	/**
	 * Time of the last accepted row tap or filter-header tap, shared by both throttles (8 s and 3
	 * s).
	 */
	private long lastClickTime = 0;
	/**
	 * Set by loadMore and cleared by onDataResponse or the no-more-pages runnable, so scrolling
	 * triggers only one page request at a time.
	 */
	private boolean loadingMore = false;
	/**
	 * True only after a non-empty search; loadMore then resends the search box text with the next
	 * page.
	 */
	private  Boolean  searchActive = false;
	/**
	 * Date and mileage range filters from SearchKeyActivity, sent as tstart, tend, cstart and cend
	 * on every request; an empty string means unset.
	 */
	private String  dateStart = "",dateEnd = "",mileStart = "",mileEnd = "";
	
	private void clearFilters(){
		 dateStart = dateEnd = mileStart = mileEnd = "";
	 }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_main);
		settingsPrefs = getSharedPreferences(settingsName,MODE_PRIVATE);
		ServiceUtils.restoreSession(settingsPrefs);
		// The loading overlay is shown before the first request and hidden again in
		// onDataResponse.
		LoadingOverlay.progressView = ServiceUtils.addProgressBar(this, null);
		LoadingOverlay.progressView.setVisibility(View.VISIBLE);
		footerView = LayoutInflater.from(this).inflate(R.layout.footer_more, null);
		loadMoreText  = (TextView) footerView.findViewById(R.id.tv_load_more);
		loadProgress  = (ProgressBar) footerView.findViewById(R.id.pb_load_progress);
		closeView	  = (TextView) findViewById(R.id.close);
		refreshView   = (TextView) findViewById(R.id.refresh);
		titleView     = (TextView) findViewById(R.id.main_title);
		refreshView.setVisibility(View.GONE);
	    clearButton	  = (Button) findViewById(R.id.clear); 
	    gotoBeginButton   = (Button) findViewById(R.id.gotobegin); 
		gotoEndButton   = (Button) findViewById(R.id.gotoend);
		restoreButton   = (Button) findViewById(R.id.restore);
		searchInput     = (EditText) findViewById(R.id.searchinfo);
		searchButton    = (Button) findViewById(R.id.dosearch);
		searchButton.setVisibility(View.VISIBLE);
		regnoHeader  = (TextView) findViewById(R.id.RegnoHeader);
	    insuranceHeader  = (TextView) findViewById(R.id.InsuranceHeader);
	    carmileHeader = (TextView) findViewById(R.id.CarmileHeader);
		dataList    = (ListView) findViewById(R.id.Datalist);
		// Empties the shared list and paging state before the adapter is built, so rows from an
		// earlier visit are not shown.
		resetList();
		adapter = new KqListAdapter();
		dataList.addFooterView(footerView);
		dataList.setAdapter(adapter);
		closeView.setOnTouchListener(touchListener);
		refreshView.setOnTouchListener(touchListener);
		clearButton.setOnClickListener(buttonClickListener);
		gotoEndButton.setOnClickListener(buttonClickListener);
		gotoBeginButton.setOnClickListener(buttonClickListener);
		restoreButton.setOnClickListener(buttonClickListener);
		searchButton.setOnClickListener(buttonClickListener);
		regnoHeader.setOnClickListener(buttonClickListener);
	    insuranceHeader.setOnClickListener(buttonClickListener);
	    carmileHeader.setOnClickListener(buttonClickListener);
		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {			
				// Ignores the footer row and any tap within 8 seconds of the last accepted one, so
				// repeated taps do not open several detail screens.
				if(System.currentTimeMillis() - lastClickTime > 8000 && view != footerView){
					lastClickTime = System.currentTimeMillis();
		  			// Copies only the plate, brand id and brand name of the tapped row into a
		  			// CarRecord, passed on as the Serializable extra CarRecord.
		  			CarRecord crecord = new CarRecord();
		  			crecord.setCarregno(ServiceUtils.trimOrEmpty(CarRecordItem.KQinfoITEMS.get(position).getRegno()));
		  			crecord.setBrandid(ServiceUtils.trimOrEmpty(CarRecordItem.KQinfoITEMS.get(position).getBrandid()));
		  			crecord.setBrandname(ServiceUtils.trimOrEmpty(CarRecordItem.KQinfoITEMS.get(position).getBrandname()));
		  			Intent intent = new Intent(UserinfoMainActivity.this, display_kq_detail_activity.class);
		  			Bundle bundle = new Bundle();
		  			bundle.putSerializable("CarRecord", crecord); 				
		  			intent.putExtras(bundle);
		  			startActivity(intent);	 								 	    												
				}
			}
		});
		
		bindScrollListener();
		requestList("");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   // 1053 is the request code used when a filter header starts SearchKeyActivity; when data is
	   // null the filters stay as they were.
	   if(requestCode == 1053 && data != null) {
		   Bundle bundle = data.getExtras();
		   dateStart = bundle.getString("Surdate_start");
		   dateEnd   = bundle.getString("Surdate_end");
		   mileStart = bundle.getString("Carmile_start");
		   mileEnd   = bundle.getString("Carmile_end");
		   // Reloads from page 1 only when at least one bound is set; if all four come back empty,
		   // the filters are cleared but the list is not refetched. The current search box text is
		   // kept in the new query.
		   if( dateStart.length()>0 || dateEnd.length()>0 ||
		    		mileStart.length()>0 || mileEnd.length()>0 ){
			   resetList();
			   adapter.notifyDataSetChanged();
		       requestList(searchInput.getText().toString());
		    }
	   }
	}  
	
	@Override
	public Resources getResources() {
		// Every resource lookup in this activity, including the colors and drawables in getView,
		// goes through DisplayScaler.scale with 1280.
		return DisplayScaler.scale(super.getResources(),1280);
	}
	

  	/**
  	 * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
  	 */
  	private static class ViewHolder{
	    	TextView   regnoView;
	       	TextView   realnameView;
	       	TextView   mobileView;
	       	TextView   brandView;
	       	ImageView  memberIcon;
	       	TextView   orgNameView;
            TextView   carmileView;
            TextView   insuranceView;
  	}
    
  	
  	/**
  	 * Created on the main thread along with the activity, so handleMessage and onDataResponse run
  	 * on the UI thread while the HTTP work runs on another thread. String.valueOf turns a null
  	 * msg.obj into the text null, which then fails JSON parsing instead of counting as empty.
  	 */
  	private final Handler responseHandler = new Handler(){
  		public void handleMessage(Message msg) {
  			@SuppressWarnings("unused")
			int flag = msg.what;
  			String retval = String.valueOf(msg.obj).trim();	       
  			onDataResponse(retval, msg.what); 
  			super.handleMessage(msg);
  		}
  	};
  	
  	
  	/**
  	 * Acts on touch events delivered to the close and refresh views and returns false, so the
  	 * touch is not consumed. Refresh starts over from page 1 with no search text but keeps any
  	 * date and mileage filters.
  	 */
  	private final View.OnTouchListener touchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch(v.getId()){
			case R.id.refresh:
				resetList();
				adapter.notifyDataSetChanged();
				requestList("");
				break;
			case R.id.close:
				finish();
				break;
			}
			return false;
		}
	};
  
  	
	private final View.OnClickListener buttonClickListener = 
			new View.OnClickListener() {
			public void onClick(View v) {
				int currentSelection = 0;				
		        switch(v.getId()){
		        // Both filter headers open SearchKeyActivity prefilled with the current bounds, at
		        // most once every 3 seconds; the answer arrives in onActivityResult under request
		        // code 1053.
		        case R.id.InsuranceHeader:
		        case R.id.CarmileHeader:
   				    if (System.currentTimeMillis() - lastClickTime <= 3000)return;
		 		    lastClickTime = System.currentTimeMillis();
		 		    Bundle bundle = new Bundle();
		 		    bundle.putString("Surdate_start", dateStart);  
		 		    bundle.putString("Surdate_end", dateEnd);  
		 		    bundle.putString("Carmile_start", mileStart);  
		 		    bundle.putString("Carmile_end", mileEnd);
		 		    Intent intent = new Intent(UserinfoMainActivity.this, SearchKeyActivity.class);
		 		    intent.putExtras(bundle);
		 		    startActivityForResult(intent,1053);		     		        	 
		        	break;
		        // Drops the search text, search mode and all filters, then reloads page 1 of the
		        // full list.
		        case R.id.restore:
		        	searchActive = false;
				    searchInput.setText("");
				    resetList();
				    clearFilters();
		            adapter.notifyDataSetChanged();
		            requestList("");		            
		        	break;
		        case R.id.dosearch:
		        	// An empty search box does nothing; a search clears the filters, so this path
		        	// never combines query text with range filters.
		        	if(searchInput.getText().toString().length() > 0){
		        	    searchActive = true;
					    resetList();
					    clearFilters();
		                adapter.notifyDataSetChanged();
		                requestList(ServiceUtils.trimOrEmpty(searchInput.getText().toString()));
		                searchInput.setCursorVisible(true);
		                clearButton.setVisibility(View.VISIBLE);
		        	}
		        	break;
				// Only empties the search box and keeps the rows already loaded; fetching a new
				// list needs restore or search.
				case R.id.clear:	
					searchActive = false;
					searchInput.setText("");
					dataList.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					break;
				// Both jump buttons do nothing on an empty list; gotoend selects the last data
				// row, not the footer.
				case R.id.gotobegin:
					if (CarRecordItem.KQinfoITEMS.size() > 0) currentSelection = 0;
					else return;
					dataList.setSelection(currentSelection);
					break;
				case R.id.gotoend:
					if (CarRecordItem.KQinfoITEMS.size() > 0) currentSelection = CarRecordItem.KQinfoITEMS.size() - 1;
					else return;
					dataList.setSelection(currentSelection);
					break;
	
				default:
					break;	 
				}
			}
	};
  	 	
	/**
	 * Runs after each parsed page, so the footer reads no more data even when further pages exist;
	 * loadMore switches it back to loading.
	 */
	private void showNoMoreData(){
	    loadMoreText.setText(R.string.no_more_data);
		loadProgress.setVisibility(View.GONE);
		if(adapter != null)adapter.notifyDataSetChanged();
		titleView.setText("客情基础信息");
	}	
    /**
     * Any reply, good or failed, hides the overlay and allows loadMore again. An empty reply shows
     * the error text for its code; only code 1093 is parsed.
     */
    private void onDataResponse(String content,Integer flag){
    	LoadingOverlay.progressView.setVisibility(View.GONE);
    	loadingMore = false;
    	
		if (content.length() == 0) {
			ServiceUtils.showNoticeToast(UserinfoMainActivity.this,DebugLog.errorMessage(flag));
			return;
		}
		else {
			if( flag == 1093){
			try {			
				JSONObject jsonobject = new JSONObject(content);
	 	        // Total is read as a string and then converted, so both numeric and quoted JSON
	 	        // values work; each page overwrites totalCount.
	 	        totalCount = Long.valueOf(jsonobject.getString("Total"));
				JSONArray jsonarray = jsonobject.getJSONArray("Rows") ;
				// An empty Rows array adds nothing and leaves the footer as it was.
				if(jsonarray.length() > 0) {
				    parseRecords(jsonarray);			    	 
			    } 			     	   						 		   			
		   } catch (JSONException e) {
			// A malformed reply shows the error text and stops the footer spinner.
			ServiceUtils.showNoticeToast(UserinfoMainActivity.this,DebugLog.errorMessage(flag));
			showNoMoreData();
		}					
			}
		}    	   	
    }  	
    	
	private void bindScrollListener(){
		dataList.setOnScrollListener(this);
	}
	
   /**
    * Returns paging to page 1 and empties the shared list; callers then notify the adapter so the
    * ListView does not keep the old row count.
    */
   private  void resetList(){
	   currentPage = 1;totalCount = 0;pageOffset = 0;lastVisibleItem = 0;savedPosition = 0;
	   CarRecordItem.KQinfoITEMS.clear();
   }
    /**
     * Only non-empty words are URL-encoded and sent as q; the filter values are appended as they
     * are. The page sent is whatever currentPage holds, so loadMore increments it before calling.
     * Replies arrive in responseHandler with code 1093.
     */
    private void requestList(String andWords){		
		Thread task = null;
		if(andWords.length() > 0){
			try {
				task = new HttpRequestThread("/getKQUserinfoList.html", "&page="+currentPage+
						   "&q=" + URLEncoder.encode(andWords, "utf-8")+
						   "&tstart=" + dateStart+
						   "&tend="+ dateEnd+
						   "&cstart="+ mileStart+
						   "&cend="+mileEnd,
						   1093,responseHandler);
			} catch (UnsupportedEncodingException e) {}
		}else{
			task = new HttpRequestThread("/getKQUserinfoList.html",
					"&page="+currentPage+
					   "&tstart=" + dateStart+
					   "&tend="+ dateEnd+
					   "&cstart="+ mileStart+
					   "&cend="+mileEnd,
			          1093,responseHandler);
		}
		task.start();
    }
    
  class KqListAdapter extends BaseAdapter {
	@Override
	public int getCount() {
		// Reads the static list, so any change to that list needs notifyDataSetChanged before the
		// ListView redraws.
		return CarRecordItem.KQinfoITEMS == null ? 0 : CarRecordItem.KQinfoITEMS.size();
	}

	public Object getItem(int position) {
		return CarRecordItem.KQinfoITEMS.get(position);
	}
	/**
	 * The id is just the position; no field of the row is used.
	 */
	public long getItemId(int position) { return position;}

	@Override
	public  View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View vi = convertView;
		if (convertView == null) {
			holder = new ViewHolder();
			vi = LayoutInflater.from(UserinfoMainActivity.this).inflate(R.layout.activity_userinfo_main_adapter,
					null);
			
			holder.regnoView = (TextView) vi.findViewById(R.id.regno);
			holder.orgNameView = (TextView) vi.findViewById(R.id.orgname);
			holder.brandView = (TextView) vi.findViewById(R.id.brandname);
			holder.carmileView = (TextView) vi.findViewById(R.id.carmile);
			holder.insuranceView = (TextView) vi.findViewById(R.id.insurancedate);
			holder.realnameView = (TextView) vi.findViewById(R.id.realname);
			holder.mobileView = (TextView) vi.findViewById(R.id.mobile);
			holder.memberIcon = (ImageView) vi.findViewById(R.id.ismember);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// Even positions get color tb1 and odd ones tb2, so row 0 is tb1 and row 1 is tb2.
		if ((position % 2) == 0) {
	           vi.setBackgroundColor(getResources().getColor(R.color.tb1));
		} else {
	    	   vi.setBackgroundColor(getResources().getColor(R.color.tb2));
	    	   } 
		holder.orgNameView.setText(ServiceUtils.trimOrEmpty(CarRecordItem.KQinfoITEMS.get(position).getOrgname()));	
		holder.regnoView.setText(ServiceUtils.trimOrEmpty(CarRecordItem.KQinfoITEMS.get(position).getRegno()));	
	    holder.brandView.setText(ServiceUtils.trimOrEmpty(CarRecordItem.KQinfoITEMS.get(position).getBrandname()));	
	    holder.carmileView.setText(ServiceUtils.trimOrEmpty(CarRecordItem.KQinfoITEMS.get(position).getCarmile()));	
	    holder.insuranceView.setText(ServiceUtils.toMonthDay(CarRecordItem.KQinfoITEMS.get(position).getInsurance_maturity()));
	    
	    // Name and mobile are shown only after passing through maskFirstChar and maskMiddle, not
	    // as received.
	    holder.realnameView.setText(ServiceUtils.maskFirstChar(CarRecordItem.KQinfoITEMS.get(position).getRealname()));	 
	    holder.mobileView.setText(ServiceUtils.maskMiddle(CarRecordItem.KQinfoITEMS.get(position).getMobile()));	
	
		// ismember picks the badge: 1, 2 and 3 each get their own icon and a fontcolor plate. An
		// empty value becomes 0 and, like any other number, gets the runo icon and black text. For
		// example "2" shows the month icon.
		String memberFlag = ServiceUtils.trimOrEmpty(CarRecordItem.KQinfoITEMS.get(position).getIsmember());
		int flag =  memberFlag.length() > 0 ? Integer.valueOf(memberFlag) : 0; 
	    switch(flag){
	    case 1: holder.memberIcon.setImageDrawable(getResources().getDrawable(R.drawable.rubyy));
                 holder.regnoView.setTextColor(getResources().getColor(R.color.fontcolor));	
        	 	 break;
		case 2: holder.memberIcon.setImageDrawable(getResources().getDrawable(R.drawable.month));
                holder.regnoView.setTextColor(getResources().getColor(R.color.fontcolor));		
        	 	break;
		case 3: holder.memberIcon.setImageDrawable(getResources().getDrawable(R.drawable.ci));
                holder.regnoView.setTextColor(getResources().getColor(R.color.fontcolor));	
         	    break;
        default: holder.memberIcon.setImageDrawable(getResources().getDrawable(R.drawable.runo));
                 holder.regnoView.setTextColor(getResources().getColor(R.color.black));		
     	         break;
	    }   
		return vi;
	  }
    }
    
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, counting the footer: first 10 with 11 visible gives 20.
		lastVisibleItem = firstVisibleItem + visibleItemCount-1;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling has stopped with the last data row or the footer on
		// screen and the server reports more than one page. With 20 rows loaded, getCount is 20
		// and lastVisibleItem 19 or 20 both qualify; a Total of 20 or less never pages.
		if((lastVisibleItem == adapter.getCount() - 1 || lastVisibleItem == adapter.getCount()) && totalCount > pageSize && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			loadMore();
		}	
	}
	
	private void loadMore(){		
		// Returns while an earlier page request is still pending.
		if(loadingMore) return;
		loadingMore = true;
		loadMoreText.setText(R.string.loading_data);
		loadProgress.setVisibility(View.VISIBLE);
		// The page check runs off the UI thread; requestList starts its own HTTP thread from here.
		new Thread() {
			public void run() {
				// With Total 45 and pages 1 or 2 loaded, this asks for the next page; once
				// currentPage * pageSize reaches 45 or more, only the footer text changes.
				if((long) currentPage * pageSize < totalCount){
					currentPage += 1;
					requestList(searchActive && ServiceUtils.trimOrEmpty(searchInput.getText().toString()).length() > 0 ? 
						ServiceUtils.trimOrEmpty(searchInput.getText().toString()) : "");	
				}else{
					// Posting through responseHandler moves the footer update and the clearing of
					// loadingMore back onto the UI thread after a one-second pause.
					responseHandler.postDelayed(new Runnable() {						
						public void run() {
							loadingMore = false;
							loadMoreText.setText(R.string.no_more_data);
							loadProgress.setVisibility(View.GONE);
						}
					}, 1000);
				}	
			}
		}.start();
	}
	
	/**
	 * Converts each row with JSONHelper into a crm_car and appends it, so pages accumulate in load
	 * order; a row that fails conversion is logged and skipped, and the rest are kept.
	 */
	private void  parseRecords(JSONArray jsonarray ){		
        for (int i = 0; i < jsonarray.length(); i++){  
            JSONObject jsonobject = (JSONObject) jsonarray.opt(i);  
            try{
         	    crm_car carinfo = JSONHelper.parseObject(jsonobject, crm_car.class);  
         	    CarRecordItem.KQinfoITEMS.add(carinfo);
            }catch(JSONException ex) {
            	DebugLog.log("Dispatch_crm_car_record Format Err.");
            }  
        } 
        showNoMoreData();	        	  	
	}

}
