/*
 * Lists checklist records fetched from the server one page at a time. It lets the user open a
 * listed check, or start a new jx, bp or lt check, with the option of photographing the plate
 * first. startQuery builds the query from page, parentId and flag and runs a RequestThread; its
 * reply reaches handleServerResult on the UI thread through handler, and appendRecords then grows
 * items (what ChecklistAdapter draws) and records (the raw JSON used to open a row) in step.
 * Scrolling onto the footer calls loadMore, which bumps page and queries again, while the refresh,
 * search and navigation controls call resetState first so paging restarts at page 1. A new check
 * goes through camera, crop, ResultActivity recognition and openCheckActivity via
 * onActivityResult, with checkType carrying the chosen form across those steps.
 */
package com.zy.Smartstore.standard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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

import com.dalbelia.plateid.ResultActivity;
import com.zy.Smartstore.R;
import com.zy.adapter.JSONHelper;
import com.zy.record.CarRecordItem;
import com.zy.record.Checklist;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DialogHelper;
import unnamed.DisplayScaler;
import unnamed.LoadingOverlay;
import androidx.core.content.ContextCompat;
import unnamed.ServiceUtils;

/**
 * Registers itself as the list's scroll listener in setScrollListener, so onScroll and
 * onScrollStateChanged drive paging.
 */
public class ChecklistMngActivity extends Activity implements AbsListView.OnScrollListener {
	public SharedPreferences prefs;
	public final String prefsName = "settings";
	public EditText searchInput = null;
	public Button clearButton = null;
	public Button searchButton = null;
	public Button restoreButton = null;
	public TextView closeView = null;
	public TextView refreshView = null;
	
	public TextView gotoBeginView = null;
	public TextView gotoEndView = null;

	public TextView jxCheckView = null;
	public TextView bpCheckView = null;
	public TextView ltCheckView = null;
	
	public TextView mainTitle = null;

	public ListView listView = null;
	public View footerView = null;
	public ChecklistAdapter adapter = null;
	public TextView loadMoreText = null;
	public ProgressBar footerProgress = null;
	public int rowOffset = 0;
	/**
	 * Only compared with totalCount to decide whether a second page exists; the query never sends
	 * it, so it must match the server's page size.
	 */
	public int pageSize = 20;
	/**
	 * 1-based page number sent as &page=; resetState sets it back to 1 and loadMore raises it
	 * before each further request.
	 */
	public int page = 1;
	/**
	 * Row count from the reply's Total field; it is static, so every instance of this activity
	 * shares it, and it is what the title shows.
	 */
	public static long totalCount;
	public long lastClickTime = 0;
	/**
	 * ListView position of the last visible row, footer included, written by onScroll and read by
	 * onScrollStateChanged and loadMore.
	 */
	public static int lastVisibleIndex = 0;
	/**
	 * Raw JSON rows kept in the same order as items, so one list position indexes both.
	 */
	public JSONArray records = null;
	public static int parentId = 0;
	/**
	 * While true, loadMore keeps sending the search text so later pages stay filtered.
	 */
	public Boolean isSearching = false;
	/**
	 * Sent as &flag=: 0 after refresh, search or restore, 1 after gotobegin, 2 after gotoend; it
	 * keeps that value for the loadMore pages that follow.
	 */
	public int flag = 0;
	public static int resetFlag = 0;
	/**
	 * Form picked by the jx (0), lt (1) or bp (2) buttons; it has to survive the camera, crop and
	 * recognition round trips because onActivityResult reads it to open the form.
	 */
	public int checkType = 0;
	public List<ChecklistItem> items = new ArrayList<ChecklistItem>();
	/**
	 * Point at the full camera image in the public DCIM folder; the crop and the fallback bitmap
	 * load both read it again later.
	 */
	public Uri photoUri = null;
	public File photoFile = null;
	/**
	 * JPEG of the cropped image whose path is handed to ResultActivity for plate recognition.
	 */
	public File signFile = null;
	public String timeStamp;
	/**
	 * Created on the UI thread, so handleMessage runs there; RequestThread sends each reply with
	 * what set to the request code and obj set to the response text. A null response becomes the
	 * text "null", which is not empty, so it fails JSON parsing in handleServerResult and ends in
	 * the error toast.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int d = msg.what;
			String str = String.valueOf(msg.obj).trim();
			handleServerResult(str, msg.what);
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_checklist_activity);
		prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// The session is restored from the saved settings before the first query goes out.
		ServiceUtils.restoreSession(prefs);

		// The shared overlay stays visible until handleServerResult hides it when the first reply
		// arrives.
		LoadingOverlay.overlay = ServiceUtils.addProgressBar(this, null);
		LoadingOverlay.overlay.setVisibility(View.VISIBLE);

		footerView = LayoutInflater.from(this).inflate(R.layout.footer_more, null);
		loadMoreText = (TextView) footerView.findViewById(R.id.tv_load_more);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_load_progress);

		closeView = (TextView) findViewById(R.id.close);
		refreshView = (TextView) findViewById(R.id.refresh);
		mainTitle = (TextView) findViewById(R.id.main_title);
		clearButton = (Button) findViewById(R.id.clear);

		gotoBeginView = (TextView) findViewById(R.id.gotobegin);
		gotoEndView = (TextView) findViewById(R.id.gotoend);
		
		restoreButton = (Button) findViewById(R.id.restore);
		searchInput = (EditText) findViewById(R.id.searchinfo);
		searchButton = (Button) findViewById(R.id.dosearch);
		jxCheckView = (TextView) findViewById(R.id.jxCheck);
		bpCheckView = (TextView) findViewById(R.id.bpCheck);
		ltCheckView = (TextView) findViewById(R.id.ltCheck);
		
		searchButton.setVisibility(View.VISIBLE);

		listView = (ListView) findViewById(R.id.Datalist);

		resetState();

		adapter = new ChecklistAdapter();
		// The footer is added before setAdapter, as older platform versions require; it takes the
		// list position after the last row, which the scroll and click code allow for.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);

		closeView.setOnTouchListener(touchListener);
		refreshView.setOnTouchListener(touchListener);

		clearButton.setOnClickListener(clickListener);

		gotoEndView.setOnTouchListener(touchListener);
		gotoBeginView.setOnTouchListener(touchListener);

		restoreButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);

		jxCheckView.setOnTouchListener(touchListener);
		bpCheckView.setOnTouchListener(touchListener);
		ltCheckView.setOnTouchListener(touchListener);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				if (System.currentTimeMillis() - lastClickTime > 5000 && view != footerView) {// 控制事件5秒钟内只能点击一次
					lastClickTime = System.currentTimeMillis();
					ServiceUtils.showNoticeToast(ChecklistMngActivity.this, "检查单数据加载中...");
					
					try {
						// Position i indexes records directly because appendRecords puts into
						// records exactly the rows it adds to items, and the footer is excluded by
						// the test above.
						JSONObject jsonObj = (JSONObject)records.opt(i);
						Bundle data = new Bundle();
						Checklist checklistItem = JSONHelper.parseObject(jsonObj, Checklist.class);
						String checktype = ServiceUtils.defaultZero(ServiceUtils.trimOrEmpty(checklistItem.getChecktype()));

						Intent intent;
						// Server checktype strings: "0" pre-check, "1" jx, "2" bp, "3" lt. Any
						// other value opens simpleCheckActivity, the pre-check and jx form.
						switch(checktype){
						case "0":
							intent = new Intent(ChecklistMngActivity.this, simpleCheckActivity.class);
							break;
						case "1":
							intent = new Intent(ChecklistMngActivity.this, simpleCheckActivity.class);
							break;
						case "2":
							intent = new Intent(ChecklistMngActivity.this, bpCheckActivity.class);
							break;
						case "3":
							intent = new Intent(ChecklistMngActivity.this, ltCheckActivity.class);
							break;
						default:
							intent = new Intent(ChecklistMngActivity.this, simpleCheckActivity.class);
							break;
						}

						// The form gets the parsed Checklist with bCreateNew false, whereas
						// openCheckActivity sends true and only a regno.
						data.putSerializable("Checklist", checklistItem);
						data.putBoolean("bCreateNew", false);
						
						intent.putExtras(data);
						startActivity(intent);
					} catch (JSONException ex) {
						DebugLog.log("Dispatch_workingtime_record Format Err!");
					}
				}
			}
		});

		setScrollListener();

		// First page with no filter; flag is still 0 at this point.
		startQuery("");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 可视区域中第一项的索引+可视元素数量-1=最后一项的索引
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当前可视的元素的最大索引等于adapter中的元素的最大索引时,
		// 并且记录总数超过一页,列表处于空闲状态,加载下一页
		if (lastVisibleIndex == adapter.getCount() - 1 || lastVisibleIndex == (adapter.getCount())) {
			// With 20 rows and the footer at position 20, lastVisibleIndex is 20, equal to
			// getCount(), so the second test matches while the footer is visible; the first
			// matches when row 19 is the last one shown. When the server has 20 rows or fewer,
			// totalCount > pageSize is false and no further page is asked for.
			if (totalCount > pageSize && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				loadMore();
			}
		}
	}
	
	/**
	 * Search and restore reset paging and query again, differing only in the text sent and in
	 * isSearching; clear does not query.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dosearch:
				if (searchInput.getText().toString().length() > 0) {
					isSearching = true;
					resetState();
					flag = 0;
					adapter.notifyDataSetChanged();
					startQuery(ServiceUtils.trimOrEmpty(searchInput.getText().toString()));
					searchInput.setCursorVisible(true);
					clearButton.setVisibility(View.VISIBLE);
					// totalCount was just zeroed by resetState, so the title reads 0 until
					// updateFooter writes the count from the reply.
					mainTitle.setText("记录数 ["+ totalCount +"]");
				} 
				break;
			case R.id.restore:
				// Dropping records is harmless because appendRecords rebuilds it whenever items is
				// empty, which resetState guarantees.
				records = null;
				isSearching = false;
				searchInput.setText("");
				resetState();
				flag = 0;
				adapter.notifyDataSetChanged();
				startQuery("");
				break;
			case R.id.clear:
				// Only the input and search mode are cleared; the rows already listed stay, and
				// any later loadMore page is fetched without the filter.
				isSearching = false;
				searchInput.setText("");
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	/**
	 * onTouch is called for each motion event of a press, so the 3 second gate makes a press act
	 * once; every case returns false and leaves the event unconsumed.
	 */
	public View.OnTouchListener touchListener = new View.OnTouchListener() {
		Intent intent = null;  
		
		public boolean onTouch(View v, MotionEvent event)
		{
			DialogHelper.DialogBuilder builder = null;
			DialogInterface.OnClickListener noListener = null;
			switch (v.getId())
			{
				case R.id.close:
					// finish runs on the first event of the press, with no time gate.
					ChecklistMngActivity.this.finish();
					return false;
			
				case R.id.refresh:
					if (System.currentTimeMillis() - lastClickTime > 3000) {// 控制事件3秒钟内只能点击一次
						lastClickTime = System.currentTimeMillis();
						resetState();
						adapter.notifyDataSetChanged();
						flag = 0;
						startQuery("");
					}
					return false;
				case R.id.gotobegin:
					if (System.currentTimeMillis() - lastClickTime > 3000) {// 控制事件3秒钟内只能点击一次
						lastClickTime = System.currentTimeMillis();
						resetState();
						adapter.notifyDataSetChanged();
						flag = 1;
						startQuery("");
					}
					return false;
				case R.id.gotoend:
					if (System.currentTimeMillis() - lastClickTime > 3000) {// 控制事件3秒钟内只能点击一次
						lastClickTime = System.currentTimeMillis();
						resetState();
						adapter.notifyDataSetChanged();
						flag = 2;
						startQuery("");
					}
					return false;
				case R.id.jxCheck:
					if (System.currentTimeMillis() - lastClickTime > 3000) {// 控制事件3秒钟内只能点击一次
						lastClickTime = System.currentTimeMillis();
						// checkType is set before the dialog opens, so both buttons, and
						// onActivityResult after the camera path, read the chosen form.
						checkType = 0;
						builder = new DialogHelper.DialogBuilder(ChecklistMngActivity.this).setTitle("提示").setMessage("是否拍照识别车牌?")
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												launchCamera();
												dialog.dismiss();
											}
										});
						builder.setNegativeButton("否", noListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								openCheckActivity(checkType, "");
								dialog.dismiss();
							}
						}).create();
						builder.create().show();
					}
					return false;
				case R.id.bpCheck:
					if (System.currentTimeMillis() - lastClickTime > 3000) {// 控制事件3秒钟内只能点击一次
						lastClickTime = System.currentTimeMillis();
						checkType = 2;
						builder = new DialogHelper.DialogBuilder(ChecklistMngActivity.this).setTitle("提示").setMessage("是否拍照识别车牌?")
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												launchCamera();
												dialog.dismiss();
											}
										});
						builder.setNegativeButton("否", noListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								openCheckActivity(checkType, "");
								dialog.dismiss();
							}
						}).create();
						builder.create().show();
					}
					return false;
				case R.id.ltCheck:
					if (System.currentTimeMillis() - lastClickTime > 3000) {// 控制事件3秒钟内只能点击一次
						lastClickTime = System.currentTimeMillis();
						// lt is 1 in openCheckActivity's numbering, while listed rows mark lt with
						// the server string "3"; the two numbering schemes are separate.
						checkType = 1;
						builder = new DialogHelper.DialogBuilder(ChecklistMngActivity.this).setTitle("提示").setMessage("是否拍照识别车牌?")
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												launchCamera();
												dialog.dismiss();
											}
										});
						builder.setNegativeButton("否", noListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								openCheckActivity(checkType, "");
								dialog.dismiss();
							}
						}).create();
						builder.create().show();
					}
					return false;
			}
			return false;
		}
	};
	
	/**
	 * Turns each server row into a ChecklistItem and keeps the raw row at the same index in
	 * records. JSONObject.get throws for a missing key, so a row lacking any of the eight keys is
	 * logged and skipped before either list changes, which keeps the two aligned. A JSON null
	 * prints as "null" and leaves the item's default, for example regNo stays "0". Ends with
	 * updateFooter to redraw and retitle.
	 */
	public final void appendRecords(JSONArray entries) {
		// records accumulates across pages like items, one entry per listed row.
		if (items.isEmpty()) records = new JSONArray();
		JSONObject jsonObj = null;
		for (int i = 0; i < entries.length(); i++) {
			jsonObj = (JSONObject) entries.opt(i);
			try {
				ChecklistItem item = new ChecklistItem();
				
				if (!String.valueOf(jsonObj.get("ccusernames")).equals("null")) 
					item.setCcUserNames(String.valueOf(jsonObj.get("ccusernames")));
				
				if (!String.valueOf(jsonObj.get("checktime")).equals("null")) 
					item.setCheckTime(String.valueOf(jsonObj.get("checktime")));
				
				if (!String.valueOf(jsonObj.get("checktype")).equals("null")) 
					item.setCheckType(String.valueOf(jsonObj.get("checktype")));
				
				if (!String.valueOf(jsonObj.get("jdusernames")).equals("null")) 
					item.setJdUserNames(String.valueOf(jsonObj.get("jdusernames")));
				
				if (!String.valueOf(jsonObj.get("mobile")).equals("null")) 
					item.setMobile(String.valueOf(jsonObj.get("mobile")));
				
				if (!String.valueOf(jsonObj.get("name")).equals("null")) 
					item.setCustomerName(String.valueOf(jsonObj.get("name")));
				
				if (!String.valueOf(jsonObj.get("regno")).equals("null")) 
					item.setRegNo(String.valueOf(jsonObj.get("regno")));
				
				if (!String.valueOf(jsonObj.get("sign_kfname")).equals("null")) 
					item.setSignKfName(String.valueOf(jsonObj.get("sign_kfname")));
				
				items.add(item);
				records.put(jsonObj);
			} catch (JSONException e) {
				DebugLog.log("Dispatch_workingtime_record Format Err.");
			}
		}
		updateFooter();
	}
	
	/**
	 * Puts paging back on page 1 and empties the rows, including the shared
	 * CarRecordItem.ChecklistITEMS list; flag, isSearching and records are left for the callers to
	 * set.
	 */
	public final void resetState() {
		page = 1;
		totalCount = 0;
		rowOffset = 0;
		lastVisibleIndex = 0;

		resetFlag = 0;
		items.clear();

		CarRecordItem.ChecklistITEMS.clear();
	}
	
	/**
	 * Shows the loading footer, then decides on a worker thread whether another page exists.
	 */
	public final void loadMore() {
		loadMoreText.setText(R.string.loading_data);
		footerProgress.setVisibility(View.VISIBLE);

		new Thread() {
			@Override
			public void run() {
				// With totalCount 45 and 40 rows shown, the footer sits at 40, so 40 < 45 and page
				// 3 is fetched; once all 45 are listed the footer is at 45, the test fails and the
				// footer switches to no_more_data after one second.
				if (lastVisibleIndex < totalCount) {
					// startQuery only starts another thread, so this worker ends right after
					// issuing the request.
					page++;
					startQuery((isSearching && ServiceUtils.trimOrEmpty(searchInput.getText().toString()).length() > 0) ? ServiceUtils.trimOrEmpty(searchInput.getText().toString()) : "");
				} else {
					// postDelayed runs the runnable on the handler's UI thread, where the footer
					// views may be changed.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadMoreText.setText(R.string.no_more_data);
							footerProgress.setVisibility(View.GONE);
						}
					}, 1000);
				}
			}
		}.start();
	}

	/**
	 * Runs on the UI thread for each reply. An empty reply shows the message DebugLog.describeCode
	 * gives for the request code; otherwise only code 1076 is parsed, with Total becoming the new
	 * totalCount and Rows being appended.
	 */
	public final void handleServerResult(String result, Integer requestCode) {
		LoadingOverlay.overlay.setVisibility(View.GONE);
		if (result.length() == 0) {
			ServiceUtils.showNoticeToast(ChecklistMngActivity.this, DebugLog.describeCode(requestCode));
		} else {
			try {
				JSONObject jsonObj = null;
				switch (requestCode) {
				case 1076:		/* 获取检查单列表 */
					jsonObj = new JSONObject(result);
					totalCount = Long.valueOf(jsonObj.getString("Total")).longValue();
					JSONArray rows = jsonObj.getJSONArray("Rows");
					// An empty Rows array leaves the list, footer and title as they were.
					if (rows.length() > 0) {
						appendRecords(rows);
					}
					break;
				}
			} catch (JSONException ex) {
				// Reached by a reply that is not JSON, or that lacks Total or Rows; updateFooter
				// still stops the footer spinner.
				ServiceUtils.showNoticeToast(ChecklistMngActivity.this, DebugLog.describeCode(requestCode));
				updateFooter();
			}
		}
	}

	/**
	 * Called after each appended page and after a parse error, so the footer reads no_more_data
	 * until loadMore sets it to loading again.
	 */
	public final void updateFooter() {
		loadMoreText.setText(R.string.no_more_data);
		footerProgress.setVisibility(View.GONE);
		if (adapter != null)
			adapter.notifyDataSetChanged();
		mainTitle.setText("记录数 ["+ totalCount +"]");
	}
	
	public final void setScrollListener() {
		listView.setOnScrollListener(this);
	}
	
	/**
	 * Starts a new check of the given kind: 0 opens simpleCheckActivity, 1 ltCheckActivity, 2
	 * bpCheckActivity, and any other value simpleCheckActivity. A non-blank regno from plate
	 * recognition is announced in a toast and passed on under "regno"; an empty string is passed
	 * when the user skipped the photo or recognition failed.
	 */
	public final void openCheckActivity(int checktype, String regno){
		Intent intent;
		Bundle data;

		if(regno.trim().length() > 0){
			ServiceUtils.showNoticeToast(ChecklistMngActivity.this, "识别车牌:["+ regno +"],正在加载查车单...");
		}
		
		switch(checktype){
		case 0:
			intent = new Intent(ChecklistMngActivity.this, simpleCheckActivity.class);
			break;
		case 1:
			intent = new Intent(ChecklistMngActivity.this, ltCheckActivity.class);
			break;
		case 2:
			intent = new Intent(ChecklistMngActivity.this, bpCheckActivity.class);
			break;
		default:
			intent = new Intent(ChecklistMngActivity.this, simpleCheckActivity.class);
			break;
		}
		
		data = new Bundle();
		data.putBoolean("bCreateNew", true);
		data.putString("regno", regno);
		intent.putExtras(data);
		startActivity(intent);	
	}
	
	/**
	 * Before API 23 the camera permission is granted at install, so the photo is taken at once.
	 * From 23 on, a missing permission triggers a request for camera and external storage under
	 * code 1500, and onRequestPermissionsResult repeats the capture steps once the camera
	 * permission is granted.
	 */
	public final void launchCamera() {
        int hasCameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT < 23) {
            // Names the photo yyyyMMddHHmmss.jpg, so two photos in the same second share one file;
            // an existing file of that name is deleted and an empty one created for the camera to
            // fill.
            timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

            photoFile = new File(dir, timeStamp + ".jpg");
            
            try {
                if (photoFile.exists()) {
                    photoFile.delete();
                }
                photoFile.createNewFile();
            } catch (IOException e) {
                DebugLog.log("image save error.");
            }
            photoUri = Uri.fromFile(photoFile);

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.putExtra("orientation", "landscape");
            // Request code 1 returns to onActivityResult, which starts the crop.
            startActivityForResult(intent, 1);

        } else {
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                DebugLog.log("不具有照相权限");
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1500);
                return;
            } else {
                DebugLog.log("具有照相权限");
                timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                photoFile = new File(dir, timeStamp + ".jpg");
                
                try {
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }
                    photoFile.createNewFile();
                } catch (IOException e) {
                    DebugLog.log("image save error.");
                }
                photoUri = Uri.fromFile(photoFile);

                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                intent.putExtra("orientation", "landscape");
                startActivityForResult(intent, 1);
            }
        }
    }

	/**
	 * Builds the query for getChecklistGrid.html; for page 2, parentId 0, flag 0 and no text this
	 * is "&page=2&parentid=0&flag=0". A non-empty regno is URL-encoded as UTF-8 and added as
	 * carregno. Every reply comes back under request code 1076.
	 */
	public final void startQuery(String regno) {
		Thread th = null;
		if (regno.length() > 0) {
			try {
				// Every Java platform must support UTF-8, so the empty catch does not run in
				// practice.
				th = new RequestThread("/getChecklistGrid.html", "&page=" + page + "&carregno=" + URLEncoder.encode(regno, "utf-8") + "&parentid=" + parentId + "&flag=" + flag, 1076);
			} catch (UnsupportedEncodingException ex) {
				
			}
		} else {
			th = new RequestThread("/getChecklistGrid.html", "&page=" + page + "&parentid=" + parentId + "&flag=" + flag, 1076);
		}
		th.start();
	}
	
	/**
	 * Runs one blocking ApiClient.sendRequest call off the UI thread and hands the reply to
	 * handler with what set to requestCode. On MalformedURLException obj stays null, which
	 * handleServerResult treats as text it cannot parse.
	 */
	public class RequestThread extends Thread {
		public String params = null;
		public String path = null;
		public Integer requestCode = 0;

		public RequestThread(String path, String params, Integer requestCode) {
			this.params = params;
			this.path = path;
			this.requestCode = requestCode;
		}

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			msg.what = requestCode;
			String userData = "";
			String response = null;
			try {
				response = ApiClient.sendRequest(path, params, userData, requestCode);
			} catch (MalformedURLException ex) {

			}
			msg.obj = response;
			handler.sendMessage(msg);
			super.run();
		}
	}
	
	/**
	 * Draws items, not records; getCount leaves out the footer, which ListView adds on its own.
	 */
	public class ChecklistAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return (items == null) ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null;

			// A new row view is inflated only when no recycled one is offered; either way the
			// holder in its tag supplies the fields to fill.
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = LayoutInflater.from(ChecklistMngActivity.this).inflate(R.layout.layout_checklist_activity_lv, null);

				holder.noView = (TextView) convertView.findViewById(R.id.no);
				holder.typeView = (TextView) convertView.findViewById(R.id.typeinfo);
				holder.regNoView = (TextView) convertView.findViewById(R.id.regno);
				holder.checkTimeView = (TextView) convertView.findViewById(R.id.checktime);
				holder.usernameView = (TextView) convertView.findViewById(R.id.username);
				holder.mobileView = (TextView) convertView.findViewById(R.id.mobile);
				holder.checkUserView = (TextView) convertView.findViewById(R.id.checkuser);
				holder.receptionView = (TextView) convertView.findViewById(R.id.receptionname);
				
				holder.signView = (ImageView) convertView.findViewById(R.id.isSign);
				
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			// Rows alternate between colors ta1 and ta2 for even and odd positions.
			if (position % 2 == 0)
				convertView.setBackgroundColor(getResources().getColor(R.color.ta1));
			else
				convertView.setBackgroundColor(getResources().getColor(R.color.ta2));

			// Shows a 1-based row number, so position 0 reads 1.
			holder.noView.setText(String.valueOf((position + 1)));
			holder.typeView.setText(ServiceUtils.describeFaultType((items.get(position)).getCheckType()));
			
			holder.regNoView.setText(ServiceUtils.trimOrEmpty((items.get(position)).getRegNo()));
			holder.checkTimeView.setText(ServiceUtils.formatDateChinese((items.get(position)).getCheckTime()));
			// The name and mobile number pass through ServiceUtils.maskFirstChar and maskMiddle
			// before display.
			holder.usernameView.setText(ServiceUtils.maskFirstChar((items.get(position)).getCustomerName()));
			holder.mobileView.setText(ServiceUtils.maskMiddle((items.get(position)).getMobile()));
			holder.checkUserView.setText(ServiceUtils.trimOrEmpty((items.get(position)).getCcUserNames()));
			holder.receptionView.setText(ServiceUtils.trimOrEmpty((items.get(position)).getJdUserNames()));
			
			// The yes icon appears when signKfName has non-blank text; otherwise the no icon is
			// shown, including for the default empty string.
			holder.signView.setImageDrawable((ServiceUtils.trimOrEmpty((items.get(position)).getSignKfName()).length() > 0) ? getResources().getDrawable(R.drawable.yes) : getResources().getDrawable(R.drawable.no));
			
			return convertView;
		}
	}
	
	/**
	 * Display fields for one row; defaults stay for any key whose JSON value is null.
	 */
	public static class ChecklistItem {
		public String checkType = "0";
		public String regNo = "0";
		public String checkTime = "0";
		public String customerName = "";
		public String mobile = "0";
		public String ccUserNames = "";
		public String jdUserNames = "";
		
		public String signKfName = "";

		
		public String getCcUserNames() {
			return ccUserNames;
		}

		public String getCheckTime() {
			return checkTime;
		}
		
		/**
		 * Null or empty maps to "0", so describeFaultType always gets a value.
		 */
		public String getCheckType() {
			if (checkType == null || checkType.isEmpty()) {
				return "0";
			} else {
				return checkType;
			}
		}

		public String getJdUserNames() {
			return jdUserNames;
		}

		public String getMobile() {
			return mobile;
		}

		public String getCustomerName() {
			return customerName;
		}

		public String getRegNo() {
			return regNo;
		}
		
		public String getSignKfName() {
			return signKfName;
		}

		public void setCcUserNames(String ccUserNames) {
			this.ccUserNames = ccUserNames;
		}

		public void setCheckTime(String checkTime) {
			this.checkTime = checkTime;
		}

		public void setCheckType(String checkType) {
			this.checkType = checkType;
		}

		public void setJdUserNames(String jdUserNames) {
			this.jdUserNames = jdUserNames;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public void setCustomerName(String customerName) {
			this.customerName = customerName;
		}

		public void setRegNo(String regNo) {
			this.regNo = regNo;
		}

		public void setSignKfName(String signKfName) {
			this.signKfName = signKfName;
		}
	}

	/**
	 * Caches a row's views in the convertView tag so recycled rows skip findViewById.
	 */
	public static class ItemViewHolder {
		public TextView noView;
		public TextView typeView;
		public TextView regNoView;
		public TextView checkTimeView;
		public TextView usernameView;
		public TextView mobileView;
		public TextView checkUserView;
		public TextView receptionView;
		public ImageView signView;
	}
	
	/**
	 * Every resource lookup in this activity, including the row colors and icons in the adapter,
	 * passes through DisplayScaler.scaleResources with 1280.
	 */
	@Override
	public Resources getResources() { 
	    return DisplayScaler.scaleResources(super.getResources(), 1280);
	} 

	/**
	 * Drives the plate capture chain: code 1 (camera) starts a crop, code 2 (crop) saves the image
	 * and starts ResultActivity, and code 1100 (recognition) opens the form chosen by checkType.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent;
		// -1 is RESULT_OK, so a cancelled or failed camera or crop step stops the chain with a
		// toast. Code 1100 is not checked here, and its case relies on the catch below.
		if(resultCode != -1 && (requestCode == 1 || requestCode == 2)) {
			ServiceUtils.showNoticeToast(ChecklistMngActivity.this, "图片数据获取异常,请重新拍摄.");
			return;
		}
		
		switch (requestCode) {
		case 1:	
			// The crop asks for a 3 : 2 selection scaled to 270x160 around the plate. The result
			// comes back with request code 2.
			intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(photoUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);
			intent.putExtra("aspectX", 3);
			intent.putExtra("aspectY", 2);
			intent.putExtra("outputX", 270);
			intent.putExtra("outputY", 160);
			intent.putExtra("return-data", true);
			ServiceUtils.showNoticeToast(ChecklistMngActivity.this, "请裁剪包含车牌信息的图片.");
			startActivityForResult(intent, 2);
			break;
		case 2:
			String carregno = null;
			String smallImagePath = photoUri.getPath();
			// The crop output uses the same time naming with _wt.jpg and goes into the same DCIM
			// folder.
			timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
	        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			try {
				signFile = new File(dir, timeStamp + "_wt.jpg");
				if (signFile.exists()) {
					signFile.delete();
				}
				signFile.createNewFile();
			} catch (IOException e1) {
				DebugLog.log("signImage create Err.");
			}
			FileOutputStream signmap = null;
			Bitmap bitmap = null;
			try {
				// The crop's own bitmap in the data extra is used first; without it, the full
				// photo at photoUri is loaded through ServiceUtils.loadScaledBitmap.
				bitmap = (data != null) ? (Bitmap) data.getParcelableExtra("data") : null;
				if (bitmap == null)
					bitmap = ServiceUtils.loadScaledBitmap(getApplicationContext(), photoUri);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if(bitmap!=null) {
				try {
					signmap = new FileOutputStream(signFile);
					// Written at JPEG quality 30 before ResultActivity reads the file by its path.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 30, signmap);
					if (signFile != null && !signFile.equals("") && !signFile.equals(" ") && !signFile.equals("null")) {
						Intent intent1= new Intent(this, ResultActivity.class);
						intent1.putExtra("recogImagePath", signFile.getAbsolutePath());
						startActivityForResult(intent1, 1100);
					}
			    } catch (FileNotFoundException e) {
			    	DebugLog.log("signmap create Err.");	
			    } finally {
			         try {
			        	 if (signmap != null) {
			        		 signmap.close();
			        	 }
			         } catch (IOException e) {
			         }
			    }
			} else {
				ServiceUtils.showNoticeToast(ChecklistMngActivity.this, "图片处理失败.");
			}
			break;
		case 1100:
			try {
				// A recognition that comes back without data throws on getExtras, lands in the
				// catch and opens the form without a plate, as any nRet other than 0 does.
				Bundle bundle = data.getExtras();
				int nRet = bundle.getInt("nRet", -1);
				if (nRet == 0) {
					carregno = ServiceUtils.trimOrEmpty(bundle.getString("Carregno"));
					openCheckActivity(checkType, carregno);
				} else {
					openCheckActivity(checkType, "");
				}
			} catch (Exception exp) {
				openCheckActivity(checkType, "");
			}
			break;
		}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1500: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
                        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                        photoFile = new File(dir, timeStamp + ".jpg");
                        
                        try {
                            if (photoFile.exists()) {
                                photoFile.delete();
                            }
                            photoFile.createNewFile();
                        } catch (IOException e) {
                            DebugLog.log("image save error.");
                        }
                        photoUri = Uri.fromFile(photoFile);

                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        intent.putExtra("orientation", "landscape");
                        startActivityForResult(intent, 1);
                    } else {
                        ServiceUtils.showNoticeToast(ChecklistMngActivity.this, "该功能需要授权方可使用");
                    }
                }
            }
            break;
        }
    }
}
