/*
 * Shows the car records held in CarRecordItem.jdITEMS and lets the user narrow them into a second
 * list backed by CarRecordItem.tmpSearchITEMS. Two BaseAdapter subclasses read those static lists
 * directly, and searchMode records which ListView is on screen. Typing carregno text, or tapping a
 * header to cycle service type, toggle the creation-date filter or sort by out-time, each refills
 * tmpSearchITEMS and then switches visibility between the two ListViews. Tapping a row in either
 * list opens a dispatch screen, chosen by ApiClient.appScene, with the record and its index in
 * jdITEMS. Static adapter and counter fields, usable once initViews sets ApiClient.carListReady,
 * let removeRecord and refreshAll redraw the list from outside the fragment.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zy.Smartstore.Query;
import com.zy.Smartstore.R;
import com.zy.Smartstore.inrepair.MainActivity;
import com.zy.Smartstore.inrepair.jdCarDispatch;
import com.zy.Smartstore.inrepair.jdCarDispatchExtend;
import com.zy.record.CarRecordItem;
import com.zy.record.OuttimeComparator;

import java.util.Collections;

public class CarListFragment extends Fragment {

	/**
	 * searchInput and the buttons are looked up through activity.findViewById, so they belong to
	 * the activity's view tree rather than the fragment's own view.
	 */
	public EditText searchInput;
	/**
	 * Kept so onDestroyView can detach the exact watcher that initViews added.
	 */
	private TextWatcher searchWatcher;
	public Button searchButton, gotoBeginButton, gotoEndButton, doSearchButton, clearButton;
	/**
	 * Static so the static removeRecord method can update the counter text without a fragment
	 * instance.
	 */
	public static TextView accountCountView, titleView;
	public Activity activity;
	/**
	 * Static so removeRecord and refreshAll can redraw the main list; both touch it only once
	 * ApiClient.carListReady is true.
	 */
	public static RecordAdapter recordAdapter;
	public static SearchAdapter searchAdapter;
	public ListView listView, searchListView;
	public TextView itemHeader,intimeHeader, outtimeHeader, brandHeader;
	/**
	 * Shared by both list click listeners. A tap on either list is ignored unless more than 2000
	 * ms have passed since the last accepted tap.
	 */
	public long lastClickTime = 0;
	/**
	 * todayFilter and outtimeSortAsc flip on each header tap; searchMode is true while the
	 * filtered list is the one shown.
	 */
	public Boolean defaultFlag = false,todayFilter = false, outtimeSortAsc = false, searchMode = false;
	/**
	 * Holds the last service type picked by the item-header cycle; 1806 means none has been picked
	 * yet, so the first tap picks 180601.
	 */
	public int serviceStep = 1806;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity is captured here because onCreateView and both adapters use it, and onCreate
		// runs before onCreateView.
		activity = getActivity();
		accountCountView = (TextView)activity.findViewById(R.id.jdAccount);
		titleView = (TextView)activity.findViewById(R.id.title);
		// start the message service only once
			if(!ApiClient.sgMsgServiceStarted) {
				// The flag is set before startService, so any later onCreate, in this or another
				// instance, skips the start.
				ApiClient.setSgMsgServiceStarted(true);
				ApiClient.setSgMsgServiceIntent(new Intent());
				ApiClient.sgMsgServiceIntent.setAction("com.zy.service.sgMsgService");
				// Setting the package makes the intent explicit to this app.
				ApiClient.sgMsgServiceIntent.setPackage(activity.getPackageName());
				activity.startService(ApiClient.sgMsgServiceIntent);
			}
	}
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		TextView title = (TextView) activity.findViewById(R.id.main_title);
		TextView addBtn = (TextView)activity.findViewById(R.id.addBtn);
		TextView stationInfo =(TextView) activity.findViewById(R.id.stationinfo);
		TextView queryCard =(TextView) activity.findViewById(R.id.queryCard);
		queryCard.setVisibility(View.VISIBLE);
		title.setText("指派-"+ApiClient.serviceTypeName);
		stationInfo.setVisibility(View.VISIBLE);
		// addBtn is only made visible here, when appScene is "1"; otherwise its visibility is left
		// as it was.
		if (ApiClient.appScene.equals("1")) {
			addBtn.setVisibility(View.VISIBLE);
		}
		queryCard.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent intent = new Intent(activity, Query.class);

				startActivity(intent);
				// Returning false leaves the touch event unconsumed.
				return false;
			}
		});

		View listAdapter = inflater.inflate(R.layout.jd_listview, container, false);
		itemHeader = (TextView) listAdapter.findViewById(R.id.jsItemHeader);
		intimeHeader = (TextView) listAdapter.findViewById(R.id.jsIntimeHeader);
		outtimeHeader = (TextView) listAdapter.findViewById(R.id.jsOuttime);
		brandHeader = (TextView)listAdapter.findViewById(R.id.brandname_header);
		// The brand header is hidden under the same flag that hides brandView in each row, so the
		// header and the columns line up.
		if(ServiceUtils.isEnabledFlag()){
			brandHeader.setVisibility(View.GONE);
		}
		initViews(listAdapter);

		return listAdapter;
	}

	@Override
	public void onDestroyView() {
		// initViews adds a new watcher to the activity-owned input on every onCreateView; removing
		// it here keeps a recreated view from stacking a second watcher that would drive views
		// that are gone.
		if (searchWatcher != null) {
			searchInput.removeTextChangedListener(searchWatcher);
			searchWatcher = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// On return while filtering, the full list is shown and redrawn; searchMode itself stays
		// true and the search text is unchanged.
		if(searchMode){
			listView.setVisibility(View.VISIBLE);
			searchListView.setVisibility(View.GONE);
			recordAdapter.notifyDataSetChanged();
		}

		super.onResume();
	}

	/**
	 * Only positions below the current size are removed. The adapter and counter are redrawn only
	 * when ApiClient.carListReady is set.
	 */
	public static void removeRecord(int position){
		// List.remove shifts later records down by one, so a caller holding the position of a
		// later record must allow for that.
		if(CarRecordItem.jdITEMS.size()>position){
			CarRecordItem.jdITEMS.remove(position);
			if (ApiClient.carListReady) {
				recordAdapter.notifyDataSetChanged();
				accountCountView.setText("[ " + CarRecordItem.jdITEMS.size()+ " ]");
			}
		}
	}

	/**
	 * This does nothing until initViews has set ApiClient.carListReady.
	 */
	public static void refreshAll() {
		if (ApiClient.carListReady){
			recordAdapter.notifyDataSetChanged();
			MainActivity.updateTabCounts();
		}


	}

	/**
	 * View holder for one row: its views are found once when the row is inflated, then stored in
	 * the row's tag so recycled rows skip findViewById.
	 */
	public static class RecordHolder{
		public TextView noView;
		public ImageView vipView;
		public TextView brandView;
		public TextView regNoView;
		public TextView serviceView;
		public ImageView statusView;
		public TextView outtimeView;
		public TextView gwView;
		public TextView remarkView;
		public TextView createTimeView;
	}
	/**
	 * Same fields as RecordHolder, for rows of the search list.
	 */
	public static class SearchHolder{
		public TextView noView;
		public ImageView vipView;
		public TextView brandView;
		public TextView regNoView;
		public TextView serviceView;
		public ImageView statusView;
		public TextView outtimeView;
		public TextView gwView;
		public TextView remarkView;
		public TextView createTimeView;
	}

	/**
	 * Adapter for the full list. It holds no data of its own and reads CarRecordItem.jdITEMS on
	 * each call, so changes to that list show after notifyDataSetChanged.
	 */
	public class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CarRecordItem.jdITEMS.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the position itself, not the record; the click listeners look records up by
			// index instead.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RecordHolder recordHolder;
			// A null convertView means a fresh row: inflate it and cache its views in a holder.
			// Otherwise the holder comes back from the tag.
			if(convertView==null){
				recordHolder = new RecordHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.jd_fragment_listview_adapter,null);
				recordHolder.noView = (TextView)convertView.findViewById(R.id.no);
				recordHolder.vipView= (ImageView)convertView.findViewById(R.id.vip);
				recordHolder.brandView= (TextView)convertView.findViewById(R.id.brandname);
				recordHolder.regNoView= (TextView)convertView.findViewById(R.id.regno);
				recordHolder.serviceView= (TextView)convertView.findViewById(R.id.servicename);
				recordHolder.statusView= (ImageView)convertView.findViewById(R.id.jsStatus);
				recordHolder.outtimeView= (TextView)convertView.findViewById(R.id.outtime);
				recordHolder.gwView= (TextView)convertView.findViewById(R.id.gw);
				recordHolder.remarkView= (TextView)convertView.findViewById(R.id.bz);
				recordHolder.createTimeView= (TextView)convertView.findViewById(R.id.createtime);
				convertView.setTag(recordHolder);
			}else{
				recordHolder = (RecordHolder) convertView.getTag();
			}
			// Even positions get tb1 and odd positions get tb2, so rows 0, 2 and 4 share one
			// background.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else {

				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}
			if(ServiceUtils.isEnabledFlag()){
				recordHolder.brandView.setVisibility(View.GONE);
			}
			// The row number is one-based: position 0 shows "1".
			recordHolder.noView.setText(String.valueOf(position+1));
			recordHolder.brandView.setText(ServiceUtils.trimOrEmpty(CarRecordItem.jdITEMS.get(position).getBrandname()));
			recordHolder.regNoView.setText(ServiceUtils.trimOrEmpty(CarRecordItem.jdITEMS.get(position).getCarregno()));
			int colorid;
			// Vip codes 1 to 5 get their own icons and fontcolor on the plate, 99 gets the
			// blacklist icon and black, and any other code gets runo and black. Every branch sets
			// colorid, so it is assigned before the setTextColor below.
			switch (CarRecordItem.jdITEMS.get(position).getIsvip()){
				case 1:
					recordHolder.vipView.setImageDrawable(getResources().getDrawable(R.drawable.rubyy));
					colorid = R.color.fontcolor;
					break;
				case 2:
					recordHolder.vipView.setImageDrawable(getResources().getDrawable(R.drawable.month));
					colorid = R.color.fontcolor;
					break;
				case 3:
					recordHolder.vipView.setImageDrawable(getResources().getDrawable(R.drawable.ci));
					colorid = R.color.fontcolor;
					break;
				case 4:
					recordHolder.vipView.setImageDrawable(getResources().getDrawable(R.drawable.dong));
					colorid = R.color.fontcolor;
					break;
				case 5:
					recordHolder.vipView.setImageDrawable(getResources().getDrawable(R.drawable.gift));
					colorid = R.color.fontcolor;
					break;
				case 99:
					recordHolder.vipView.setImageDrawable(getResources().getDrawable(R.drawable.blacklist));
					colorid = R.color.black;
					break;
				default:
					recordHolder.vipView.setImageDrawable(getResources().getDrawable(R.drawable.runo));
					colorid = R.color.black;


			}
			recordHolder.regNoView.setTextColor(getResources().getColor(colorid));
			// Ordertype "3" rows get a red tag appended after the service name; the span covers
			// the whole tag text.
			if(ServiceUtils.trimOrEmpty(CarRecordItem.jdITEMS.get(position).getOrdertype()).equals("3")){
				String mainInfo = ServiceUtils.trimOrZero(CarRecordItem.jdITEMS.get(position).getServicename(),false);
				SpannableString returnTag = new SpannableString("[返修]");
				returnTag.setSpan(new ForegroundColorSpan(Color.RED),0,returnTag.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				recordHolder.serviceView.setText(mainInfo);
				recordHolder.serviceView.append(returnTag);
			}else{
				recordHolder.serviceView.setText( ServiceUtils.trimOrZero(CarRecordItem.jdITEMS.get(position).getServicename(), false));
			}

			// When serviceTypeId is "1" the out-time column is left blank.
			recordHolder.outtimeView.setText(ApiClient.serviceTypeId.equals("1")?"":ServiceUtils.formatShortDateTime(CarRecordItem.jdITEMS.get(position).getEstimateendtime(),false));
			// Paystatus "1" shows the yes icon; any other value shows no.
			recordHolder.statusView.setImageDrawable(CarRecordItem.jdITEMS.get(position).getPaystatus().equals("1")? getResources().getDrawable(R.drawable.yes): getResources().getDrawable(R.drawable.no));
			recordHolder.gwView.setText( ServiceUtils.trimOrZero(CarRecordItem.jdITEMS.get(position).getStationname(),false));
			recordHolder.remarkView.setText( ServiceUtils.trimOrZero(CarRecordItem.jdITEMS.get(position).getRepairgroupname(),false));
			recordHolder.createTimeView.setText( ServiceUtils.formatShortDateTime(CarRecordItem.jdITEMS.get(position).createtime,false));
			return convertView;
		}
	}


	/**
	 * Adapter for the filtered list. It uses the same row layout as RecordAdapter but reads
	 * CarRecordItem.tmpSearchITEMS.
	 */
	public class SearchAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return CarRecordItem.tmpSearchITEMS.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchHolder searchHolder;
			if(convertView==null){
				searchHolder = new SearchHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.jd_fragment_listview_adapter,null);
				searchHolder.noView = (TextView)convertView.findViewById(R.id.no);
				searchHolder.vipView= (ImageView)convertView.findViewById(R.id.vip);
				searchHolder.brandView= (TextView)convertView.findViewById(R.id.brandname);
				searchHolder.regNoView= (TextView)convertView.findViewById(R.id.regno);
				searchHolder.serviceView= (TextView)convertView.findViewById(R.id.servicename);
				searchHolder.statusView= (ImageView)convertView.findViewById(R.id.jsStatus);
				searchHolder.outtimeView= (TextView)convertView.findViewById(R.id.outtime);
				searchHolder.gwView= (TextView)convertView.findViewById(R.id.gw);
				searchHolder.remarkView= (TextView)convertView.findViewById(R.id.bz);
				searchHolder.createTimeView= (TextView)convertView.findViewById(R.id.createtime);
				convertView.setTag(searchHolder);
			}else{
				searchHolder = (SearchHolder) convertView.getTag();
			}
			if (position % 2 == 0) {
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else {

				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}
			if(ServiceUtils.isEnabledFlag())
				searchHolder.brandView.setVisibility(View.GONE);			searchHolder.noView.setText(String.valueOf(position+1));
			searchHolder.brandView.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpSearchITEMS.get(position).getBrandname()));
			searchHolder.regNoView.setText(ServiceUtils.trimOrEmpty(CarRecordItem.tmpSearchITEMS.get(position).getCarregno()));
			int colorid;
			// Codes 1 to 5 get their icons and fontcolor; every other code, 99 included, takes the
			// default runo icon and black.
			switch (CarRecordItem.tmpSearchITEMS.get(position).getIsvip()){
				case 1:
					searchHolder.vipView.setImageDrawable(getResources().getDrawable(R.drawable.rubyy));
					colorid = R.color.fontcolor;
					break;
				case 2:
					searchHolder.vipView.setImageDrawable(getResources().getDrawable(R.drawable.month));
					colorid = R.color.fontcolor;
					break;
				case 3:
					searchHolder.vipView.setImageDrawable(getResources().getDrawable(R.drawable.ci));
					colorid = R.color.fontcolor;
					break;
				case 4:
					searchHolder.vipView.setImageDrawable(getResources().getDrawable(R.drawable.dong));
					colorid = R.color.fontcolor;
					break;
				case 5:
					searchHolder.vipView.setImageDrawable(getResources().getDrawable(R.drawable.gift));
					colorid = R.color.fontcolor;
					break;
				default:
					searchHolder.vipView.setImageDrawable(getResources().getDrawable(R.drawable.runo));
					colorid = R.color.black;


			}

			searchHolder.regNoView.setTextColor(getResources().getColor(colorid));
			// The service name is shown without the ordertype tag that RecordAdapter appends.
			searchHolder.serviceView.setText( ServiceUtils.trimOrZero(CarRecordItem.tmpSearchITEMS.get(position).getServicename(), false));
			searchHolder.outtimeView.setText(ApiClient.serviceTypeId.equals("1")?"":ServiceUtils.formatShortDateTime(CarRecordItem.tmpSearchITEMS.get(position).getEstimateendtime(),false));
			searchHolder.statusView.setImageDrawable(CarRecordItem.tmpSearchITEMS.get(position).getPaystatus().equals("1")? getResources().getDrawable(R.drawable.yes): getResources().getDrawable(R.drawable.no));
			searchHolder.gwView.setText( ServiceUtils.trimOrZero(CarRecordItem.tmpSearchITEMS.get(position).getStationname(),false));
			searchHolder.remarkView.setText( ServiceUtils.trimOrZero(CarRecordItem.tmpSearchITEMS.get(position).getRepairgroupname(),false));
			searchHolder.createTimeView.setText( ServiceUtils.formatShortDateTime(CarRecordItem.tmpSearchITEMS.get(position).createtime,false));
			return convertView;
		}
	}

	/**
	 * Builds both lists and wires the buttons, headers and search watcher. ApiClient.carListReady
	 * is set last, so static callers reach the adapter and counter only after they exist.
	 */
	public void initViews(View view) {
		// Looked up again so the static counter points at the current activity's view.
		accountCountView = (TextView) activity.findViewById(R.id.jdAccount);
		recordAdapter = new RecordAdapter();
		listView = (ListView) view.findViewById(R.id.datalist);
		listView.setAdapter(recordAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {

					// Example: an accepted tap at 10000 ms blocks a tap at 11500 (a 1500 ms gap)
					// and lets one at 12001 through.
					if (System.currentTimeMillis() - lastClickTime > 2000) {
						lastClickTime = System.currentTimeMillis();


						Intent intent;
							// appScene "1" opens jdCarDispatch and any other value opens
							// jdCarDispatchExtend; both receive the record and its position.
							if(ApiClient.appScene.equals("1")){
								intent = new Intent(activity, jdCarDispatch.class);

							}else{
								intent = new Intent(activity, jdCarDispatchExtend.class);
							}
							Bundle bundle = new Bundle();
							bundle.putSerializable("CarRecord", CarRecordItem.jdITEMS.get(position));
							// Here position indexes jdITEMS directly, because this list is backed
							// by it.
							bundle.putInt("position", position);
							intent.putExtras(bundle);

							startActivity(intent);

					}

				} catch (Exception e) {
					// Any exception while building or starting the intent is logged and swallowed,
					// leaving the list as it was.
					ErrorLogger.log("NTS", Log.getStackTraceString(e));

				}

			}
		});

		// searchedit Part
		searchListView = (ListView) view.findViewById(R.id.jsSearchItemListview);
		searchAdapter = new SearchAdapter();
		searchListView.setAdapter(searchAdapter);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (System.currentTimeMillis() - lastClickTime > 2000) {
					lastClickTime = System.currentTimeMillis();

					try {

						Intent intent;
						if(ApiClient.appScene.equals("1")){
							intent = new Intent(activity, jdCarDispatch.class);
						}else{
							intent = new Intent(activity, jdCarDispatchExtend.class);
						}
						Bundle bundle = new Bundle();
						bundle.putSerializable("CarRecord", CarRecordItem.tmpSearchITEMS.get(position));
						// The position passed on is the record's index in jdITEMS, found with
						// indexOf, not its row in the search list. indexOf gives -1 if the record
						// is no longer in jdITEMS.
						bundle.putInt("position", CarRecordItem.jdITEMS.indexOf(CarRecordItem.tmpSearchITEMS.get(position)));
						intent.putExtras(bundle);

						startActivity(intent);
					} catch (Exception e) {
						ErrorLogger.log("NTS", Log.getStackTraceString(e));

					}
				}
			}
		});
		// searchedit Part end


		accountCountView.setText("[ " + CarRecordItem.jdITEMS.size()+ " ]");
		searchInput = (EditText) activity.findViewById(R.id.searchinfo);
		searchButton = (Button) activity.findViewById(R.id.search);
		doSearchButton = (Button) activity.findViewById(R.id.dosearch);
		// The do-search button is hidden; typing into the input runs the search through the
		// watcher instead.
		doSearchButton.setVisibility(View.GONE);
		gotoBeginButton = (Button) activity.findViewById(R.id.gotobegin);
		gotoEndButton = (Button) activity.findViewById(R.id.gotoend);
		clearButton= (Button) activity.findViewById(R.id.clear);
		// One listener handles every button and header, switching on the view id.
		searchButton.setOnClickListener(clickListener);
		gotoBeginButton.setOnClickListener(clickListener);
		gotoEndButton.setOnClickListener(clickListener);
		clearButton.setOnClickListener(clickListener);
		itemHeader.setOnClickListener(clickListener);
		intimeHeader.setOnClickListener(clickListener);
		outtimeHeader.setOnClickListener(clickListener);

		final TextWatcher mTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
				 /*ignore it*/
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

				// Non-empty text runs filterRecords and then shows the search list and sets
				// searchMode, overriding the visibility that filterRecords picked. A search with
				// no match therefore shows an empty search list.
				if (searchInput.getText().toString().length() > 0) {
					filterRecords();

					searchInput.setCursorVisible(true);
					clearButton.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					searchMode = true;
					searchListView.setVisibility(View.VISIBLE);
					searchAdapter.notifyDataSetChanged();
				} else {
					// Empty text returns to the full list and clears searchMode.
					clearButton.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					searchMode = false;
					searchListView.setVisibility(View.GONE);
					recordAdapter.notifyDataSetChanged();

				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
				/*ignore it*/
			}
		};
		searchInput.addTextChangedListener(mTextWatcher);
		searchWatcher = mTextWatcher;

		ApiClient.setCarListReady(true);

	}
	/**
	 * Created as a field initializer, so it exists before initViews attaches it.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {


				switch (v.getId()) {
					case R.id.gotobegin:
						// Each list is moved only when its backing list has entries, and both are
						// moved whichever one is visible.
						if(CarRecordItem.jdITEMS.size()>0)
							listView.setSelection(0);

						if(CarRecordItem.tmpSearchITEMS.size()>0)
							searchListView.setSelection(0);
						break;
					// Example: with 25 records in jdITEMS the main list selects index 24.
					case R.id.gotoend:
						if(CarRecordItem.jdITEMS.size()>0)
							listView.setSelection(CarRecordItem.jdITEMS.size() - 1);
						if(CarRecordItem.tmpSearchITEMS.size()>0)
							searchListView.setSelection(CarRecordItem.tmpSearchITEMS.size() - 1);
						break;
					// Clears the input and shows the full list like the clear case, but leaves
					// searchMode as it was.
					case R.id.search:
						searchInput.setText("");
						listView.setVisibility(View.VISIBLE);
						searchListView.setVisibility(View.GONE);
						recordAdapter.notifyDataSetChanged();
						break;
					case R.id.clear:
						searchInput.setText("");
						listView.setVisibility(View.VISIBLE);
						searchMode = false;
						searchListView.setVisibility(View.GONE);
						recordAdapter.notifyDataSetChanged();
						break;
					case R.id.jsItemHeader:
						// The service-type cycle is only available when serviceTypeId is "1806". The
						// page checks below keep the date and out-time filters off page "1".
						if(ApiClient.serviceTypeId.equals("1806")){
							filterByType(2);
						}
						break;
					case R.id.jsIntimeHeader:
						if (!ApiClient.appScene.equals("1")) {
							filterByType(3);
						}
						break;
					case R.id.jsOuttime:
						if (!ApiClient.appScene.equals("1")) {
							filterByType(4);
						}
						break;
					default:
						break;
				}

		}
	};
	/**
	 * Rebuilds tmpSearchITEMS from jdITEMS by carregno substring. The query is trimmed and
	 * upper-cased, but plates are compared as stored: " ab1 " becomes "AB1", which matches "XAB12"
	 * but not "xab12".
	 */
	public void filterRecords() {
		CarRecordItem.tmpSearchITEMS.clear();
		// With empty input the cleared list stays empty and only the toast appears; the views are
		// left unchanged.
		if (searchInput.getText().length() == 0) {
			ServiceUtils.showNoticeToast(activity,"请输入检索关键字");
			return;
		} else {
			for (int i = 0; i < CarRecordItem.jdITEMS.size(); i++) {
				String testString = searchInput.getText().toString().trim().toUpperCase();
				if ((CarRecordItem.jdITEMS.get(i).getCarregno()
						.indexOf(testString) != -1)) {
					CarRecordItem.tmpSearchITEMS.add(CarRecordItem.jdITEMS.get(i));
				}
			}

			// A match shows the search list; no match falls back to the full list with searchMode
			// false.
			if (CarRecordItem.tmpSearchITEMS.size() > 0) {
				listView.setVisibility(View.GONE);
				searchListView.setVisibility(View.VISIBLE);
				searchMode = true;
				searchAdapter.notifyDataSetChanged();
			} else {

				listView.setVisibility(View.VISIBLE);
				searchListView.setVisibility(View.GONE);
				recordAdapter.notifyDataSetChanged();
				searchMode = false;
			}

		}
	}
	/**
	 * typePin picks the filter: 2 cycles the service type, 3 toggles the creation-date filter and
	 * 4 sorts by out-time. Each run rebuilds tmpSearchITEMS from jdITEMS; any other value leaves
	 * it empty and ends in the no-records toast with an empty label.
	 */
	public void filterByType(int typePin) {
		CarRecordItem.tmpSearchITEMS.clear();
		String content = "";
		switch (typePin) {
			case 2:
				// each tap moves on to the next of the three service types
				String searchId = "";
				// Order of taps: 1806 to 180601, then 180602, then 180603, then back to 180601.
				// content holds the label used in the toast when nothing matches.
				switch (serviceStep) {
					case 180601:
						searchId = "180602";
						serviceStep = 180602;
						content = "拆装";
						break;
					case 180602:
						searchId = "180603";
						serviceStep = 180603;
						content = "钣金";
						break;
					case 180603:
						searchId = "180601";
						serviceStep = 180601;
						content = "喷漆";
						break;
					case 1806:
						content = "喷漆";
						searchId = "180601";
						serviceStep = 180601;
						break;
					default:
				}
				// A record matches only when its serviceid string equals searchId exactly.
				for (int i = 0; i < CarRecordItem.jdITEMS.size(); i++) {
					if (CarRecordItem.jdITEMS.get(i).getServiceid().equals(searchId)) {
						CarRecordItem.tmpSearchITEMS.add(CarRecordItem.jdITEMS.get(i));
					}
				}
				break;
			case 3:
				// todayFilter starts false, so the first tap keeps records created before the
				// start of today and sets it true. The next tap keeps records created at or after
				// that moment and sets it false, and so on.
				if (todayFilter) {
					content = "当天";
					todayFilter=false;
					for (int i = 0; i < CarRecordItem.jdITEMS.size(); i++) {
						if (ServiceUtils.parseDateMillis(CarRecordItem.jdITEMS.get(i).getCreatetime()) >= ServiceUtils.startOfDayMillis())
							CarRecordItem.tmpSearchITEMS.add(CarRecordItem.jdITEMS.get(i));
					}
				} else {

					content = "今天以前";
					todayFilter = true;
					for (int i = 0; i < CarRecordItem.jdITEMS.size(); i++) {
						if (ServiceUtils.parseDateMillis(CarRecordItem.jdITEMS.get(i).getCreatetime()) < ServiceUtils.startOfDayMillis())
							CarRecordItem.tmpSearchITEMS.add(CarRecordItem.jdITEMS.get(i));
					}
				}

				break;
			case 4:
				// Sorts a copy of the full list; only tmpSearchITEMS is reordered, and jdITEMS
				// keeps its order.
				for (int i = 0; i < CarRecordItem.jdITEMS.size(); i++) {
					CarRecordItem.tmpSearchITEMS.add(CarRecordItem.jdITEMS.get(i));
				}

				OuttimeComparator comparatorAsc;
				// Each tap flips outtimeSortAsc and passes the comparator the negation of the new
				// value: the first tap sets it true and passes false, the second sets it false and
				// passes true.
				if(outtimeSortAsc){
					outtimeSortAsc = false;
					comparatorAsc = new OuttimeComparator(!outtimeSortAsc);
				}else{

					outtimeSortAsc = true;
					comparatorAsc = new OuttimeComparator(!outtimeSortAsc);
				}
				// Collections.sort is stable, so records that compare equal keep their jdITEMS
				// order.
				Collections.sort(CarRecordItem.tmpSearchITEMS, comparatorAsc);
				break;
			default:
		}

		// A non-empty result shows the search list. For filter 4 the result is empty only when
		// jdITEMS is empty.
		if (CarRecordItem.tmpSearchITEMS.size() > 0) {
				listView.setVisibility(View.GONE);
				searchMode = true;
				searchListView.setVisibility(View.VISIBLE);
				searchAdapter.notifyDataSetChanged();
		} else {

			listView.setVisibility(View.VISIBLE);
			searchListView.setVisibility(View.GONE);
			searchMode = false;
			recordAdapter.notifyDataSetChanged();
			// content names the filter that found nothing, or is empty for an unknown typePin.
			ServiceUtils.showNoticeToast(activity,"没有找到" + content + "记录信息.");
		}
	}
}
