/*
 * Shows a grid of work stations loaded from the server and lets the user release an occupied
 * station after confirming in a dialog. onCreate starts a ServerRequestThread with code 1017. The
 * thread calls ApiClient.sendRequest off the UI thread and posts the reply to handler, tagged with
 * its request code. handleResponse then either builds a new StationAdapter from the JSON array
 * (1017) or, after a release request (1059), fetches the list again. The adapter's release button
 * starts the 1059 request once the dialog is confirmed, so the records, adapter and handler are
 * shared by all of these steps.
 */
package com.zy.Smartstore.inrepair;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.adapter.JSONHelper;
import com.zy.record.CarRecordItem;
import com.zy.record.GwRecord;

import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DialogHelper;
import unnamed.ServiceUtils;

public class ManageStation extends Activity {

    public StationAdapter adapter;
    public GridView stationGridView;
    public TextView titleView;
    public TextView backButton;
    public JSONArray records = new JSONArray();

    /**
     * Sorts a reply by request code: 1017 carries the station list and 1059 confirms a release.
     * Other codes are ignored, and every failure path shows the error text that DebugLog gives for
     * that code.
     */
    public final void handleResponse(String content, int responseCode) {
        DebugLog.log("response=[" + content + "]");
        if (content.length() == 0) {
            ServiceUtils.showNoticeToast(ManageStation.this, DebugLog.getErrorMessage(responseCode));
        } else {
            try {
                switch (responseCode) {
                    case 1017:
                        // Replies of ten characters or fewer count as failures, so an empty array
                        // "[]" (2 characters) shows the error toast rather than an empty grid.
                        if (content.length() > 10) {
                            records = new JSONArray(content);
                            if (records.length() > 0) {
                                // A new adapter is built for each successful list reply, so a
                                // refetch after a release redraws the whole grid with fresh
                                // statuses.
                                adapter = new StationAdapter(records);
                                stationGridView.setAdapter(adapter);
                            } else {
                                ServiceUtils.showNoticeToast(this, DebugLog.getErrorMessage(responseCode));
                            }
                        } else {
                            ServiceUtils.showNoticeToast(this, DebugLog.getErrorMessage(responseCode));
                        }
                        break;
                    case 1059:
                        // Release success is judged only by reply length; the list is then
                        // requested again so the released station's status and buttons update.
                        if (content.length() > 10) {
                            ServiceUtils.showNoticeToast(this, "工位释放成功.");
                            // 重新获取工位信息
                            new ServerRequestThread("/GetStation.html", "&servicetypeid=" + ApiClient.serviceTypeId, 1017).start();
                        } else {
                            ServiceUtils.showNoticeToast(this, DebugLog.getErrorMessage(responseCode));
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException ex) {
                ServiceUtils.showNoticeToast(this, DebugLog.getErrorMessage(responseCode));
            }
        }
    }

    /**
     * The Handler is created while the Activity is constructed on the main thread, so
     * handleMessage runs there and handleResponse may touch views safely.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 根据消息类型判断, 当前是从那个功能模块传递过来的消息
            int notificationType = msg.what;
            // 得到服务器端返回的信息结果集合
            String resultmsg = String.valueOf(msg.obj).trim();
            // 处理返回结果
            handleResponse(resultmsg, notificationType);
            super.handleMessage(msg);
        }
    };

    /**
     * Each JSON object in items fills one grid cell, parsed as a GwRecord.
     */
    public class StationAdapter extends BaseAdapter {

        public JSONArray items;
        public int count = 0;

        public StationAdapter(JSONArray objs) {
            this.items = objs;
            // The count is read once, so the grid size follows the array as it was when the
            // adapter was built.
            this.count = objs.length();
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public Object getItem(int p) {
            // Returns the position itself rather than the record; callers must look records up in
            // items.
            return p;
        }

        @Override
        public long getItemId(int p) {
            return p;
        }

        @Override
        public View getView(final int position, View convview, ViewGroup parents) {
            // A fresh cell is inflated on every call and convview is not reused, so no state
            // carries over from earlier cells.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_station, null);
            TextView id = (TextView) view.findViewById(R.id.id);
            TextView text = (TextView) view.findViewById(R.id.text);
            TextView value = (TextView) view.findViewById(R.id.value);
            TextView status = (TextView) view.findViewById(R.id.status);
            final Button freestation = (Button) view.findViewById(R.id.freestation);
            Button fstation = (Button) view.findViewById(R.id.fstation);
            freestation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View p) {
                    // The record is read again at click time, using the position captured when the
                    // cell was built.
                    JSONObject record = (JSONObject) items.opt(position);
                    String stationid;
                    try {
                        GwRecord conf = JSONHelper.parseObject(record, GwRecord.class);
                        stationid = conf.getId();
                    } catch (JSONException ex) {
                        DebugLog.log("获取工位ID异常.");
                        stationid = "";
                    }
                    // The dialog is shown only when a station id could be read; if parsing fails
                    // the id is "", and the click does nothing.
                    if (ServiceUtils.trimOrEmpty(stationid).length() > 0) {
                        String checkInformText = CarRecordItem.checkExisStationtRecord(stationid);
                        String textmsg = "工位被占用,并且不存于当前施工记录中,确认释放该工位?";
                        // Any result other than "0" is shown in the message as the name of the
                        // module that holds a record for this station.
                        if (!checkInformText.equals("0")) {
                            textmsg = "工位被占用,检测存在于 [" + checkInformText + "] 模块记录中,强制释放该工位?";
                        }
                        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(ManageStation.this);
                        builder.setTitle("提示");
                        builder.setMessage(textmsg);
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface p, int prom) {
                                // The confirm handler parses the record once more and sends its
                                // own id to the server with code 1059.
                                JSONObject record = (JSONObject) items.opt(position);
                                try {
                                    GwRecord conf = JSONHelper.parseObject(record, GwRecord.class);
                                    // 请求服务器释放该工位
                                    new ServerRequestThread("/ReleaseStationStatus.html", "&stationid=" + conf.getId(), 1059).start();
                                } catch (JSONException ex) {
                                    DebugLog.log("工位释放操作获取工位ID异常.");
                                }
                                p.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
            });
            // 将JSON记录转换成工位信息
            JSONObject record = (JSONObject) items.opt(position);
            try {
                GwRecord conf = JSONHelper.parseObject(record, GwRecord.class);
                id.setText(ServiceUtils.trimOrEmpty(conf.getId()));
                text.setText(ServiceUtils.trimOrEmpty(conf.getText()));
                value.setText(ServiceUtils.trimOrEmpty(conf.getValue()));
                status.setText(ServiceUtils.trimOrEmpty(conf.getStatus()));
                // Status "0" hides the release button and shows fstation. Any other status shows
                // the release button, labelled with the car registration number.
                if (conf.getStatus().equals("0")) {
                    freestation.setVisibility(View.GONE);
                    fstation.setVisibility(View.VISIBLE);
                } else {
                    freestation.setVisibility(View.VISIBLE);
                    freestation.setText(ServiceUtils.trimOrEmpty(conf.getCarregno()));
                    fstation.setVisibility(View.GONE);
                }
            } catch (JSONException ex) {
                DebugLog.log("Err.jdCarDispatch dropdown json format error.");
            }
            return view;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_stationinfo);

        stationGridView = (GridView) findViewById(R.id.stationGridview);

        titleView = (TextView) findViewById(R.id.main_title);
        backButton = (TextView) findViewById(R.id.goback);
        titleView.setText("工位管理");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManageStation.this.finish();

            }
        });

        // 请求服务器获取工位信息
        new ServerRequestThread("/GetStation.html", "&servicetypeid=" + ApiClient.serviceTypeId, 1017).start();
    }

    /**
     * One thread is started per request. path and params are passed to ApiClient.sendRequest, and
     * requestCode becomes the message's what, which handleResponse switches on.
     */
    public class ServerRequestThread extends Thread {

        public String params;
        public String path;
        public Integer requestCode;

        public ServerRequestThread(String path, String params, Integer requestcode) {
            this.params = params;
            this.path = path;
            this.requestCode = requestcode;
        }

        @Override
        public void run() {
            // Obtaining the message from handler targets it at the UI-thread handler and reuses
            // pooled Message objects.
            Message msg = handler.obtainMessage();
            msg.what = requestCode;
            try {
                // On a MalformedURLException obj stays null, and the message is still sent below.
                msg.obj = ApiClient.sendRequest(path, params, "", requestCode);
            } catch (MalformedURLException ex) {
                // 返回客户端URL格式不正确
                DebugLog.log("请求服务项目信息异常.");
            }
            // The reply is posted to the UI thread even when the URL error was caught, so the user
            // still sees an error toast.
            handler.sendMessage(msg);
            super.run();
        }
    }
}
