/*
 * Lets the user pick a repair team for one procedure and assign it on the server. onCreate reads
 * the GxRecord passed as "gxRecord" and asks /GetRepairGroup.html for the teams of ApiClient.orgId
 * with status 0 (request 1018). The reply arrives through handler, and handleResponse fills the
 * spinner and sets the confirm action through bindGroups. Confirm sends the chosen team to
 * /UpdateProcedureRepairGroup.html (request 1021). Only a reply without IsError returns the team
 * to the caller; close and back return empty values.
 */
package com.zy.Smartstore.inrepair;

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
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.record.GxRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DisplayScaler;
import unnamed.HttpRequestThread;
import unnamed.ServiceUtils;

/**
 * The twin of reConfigGwActivity for the repair team (班组) of a procedure: picks a team and sends
 * it back with result code 1045 and the extras "groupid" and "groupname" ("" on close or back).
 */
public class reConfigBzActivity extends Activity {

    public JSONArray groupList;
    public Spinner groupSpinner;
    public TextView closeButton, confirmButton;
    /**
     * Filled from the chosen group just before the update request, and read back when its reply
     * succeeds.
     */
    public String groupId = "", groupName = "";
    public GxRecord gxRecord;
    /**
     * Time of the last accepted confirm touch, used for the 3-second debounce.
     */
    public long lastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.re_config_bz_activity);

        groupSpinner = findViewById(R.id.spbz);
        closeButton = findViewById(R.id.close);
        confirmButton = findViewById(R.id.confirm);
        gxRecord = (GxRecord) getIntent().getSerializableExtra("gxRecord");

        closeButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Close behaves like back: an empty group id and name with result 1045.
                onBackPressed();
                return false;
            }
        });

        new HttpRequestThread("/GetRepairGroup.html", "&orgid=" + ApiClient.orgId + "&status=0", 1018, handler).start();
    }

    @Override
    public Resources getResources() {
        return DisplayScaler.scale(super.getResources(), 1280);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("groupid", "");
        intent.putExtra("groupname", "");
        // Back sends the same result code as a success; only the empty extras tell the caller that
        // no team was chosen.
        setResult(1045, intent);
        finish();
    }

    /**
     * Runs only after the team list has loaded, so the confirm button does nothing before then.
     */
    public final void bindGroups() {
        groupSpinner.setAdapter(new BaseAdapter() {
            public int getCount() { return groupList.length(); }
            public Object getItem(int position) { return position; }
            public long getItemId(int position) { return position; }
            public View getView(int i, View convertView, ViewGroup parent) {
                // the row of reConfigGwActivity.StationAdapter
                View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_dropdown_select_adapter, null);
                JSONObject json = (JSONObject) groupList.opt(i);
                ((TextView) layout.findViewById(R.id.num)).setText(json.optString("id"));
                ((TextView) layout.findViewById(R.id.text)).setText(json.optString("text"));
                ((TextView) layout.findViewById(R.id.value)).setText(json.optString("value"));
                ((TextView) layout.findViewById(R.id.status)).setText(json.optString("status"));
                return layout;
            }
        });
        confirmButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A touch is acted on at most once every 3 seconds, which also keeps the several
                // events of one tap from sending the update twice.
                if ((System.currentTimeMillis() - lastClickTime) > 3000) {
                    lastClickTime = System.currentTimeMillis();
                    JSONObject group = (JSONObject) groupList.opt(groupSpinner.getSelectedItemPosition());
                    try {
                        groupId = group.getString("id");
                        groupName = group.getString("text");
                        // Missing ids are trimmed to empty strings; the record's service id goes
                        // as midtypeid and its own id as ProcedureID.
                        new HttpRequestThread("/UpdateProcedureRepairGroup.html", "&orderid=" + ServiceUtils.trimOrEmpty(gxRecord.getOrderid()) + "&midtypeid=" + ServiceUtils.trimOrEmpty(gxRecord.getServiceid()) + "&ProcedureID=" + gxRecord.getId() + "&groupid=" + groupId, 1021, handler).start();
                    } catch (JSONException e) {
                        DebugLog.log("Err. Re config bz error.");
                    }
                }
                return false;
            }
        });
    }

    /**
     * Created as a field while the activity is built on the main thread, so it uses the main
     * looper and replies are handled on the UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // String.valueOf turns a null obj into the text "null", which passes the empty check
            // below.
            handleResponse(String.valueOf(msg.obj), msg.what);
        }
    };

    public final void handleResponse(String response, int requestId) {
        // An empty reply shows the message DebugLog keeps for that request id.
        if (response.length() == 0) {
            ServiceUtils.showNoticeToast(this, DebugLog.messageFor(requestId));
            return;
        }
        try {
            switch (requestId) {
                case 1018:
                    DebugLog.log("bz response=[" + response + "]");
                    // Replies of 10 characters or fewer, such as an empty list "[]", count as no
                    // teams and leave the spinner unbound.
                    if (response.length() <= 10) {
                        ServiceUtils.showNoticeToast(this, "班组数据加载失败.");
                    } else {
                        groupList = new JSONArray(response);
                        bindGroups();
                    }
                    break;
                case 1021:
                    DebugLog.log("班组 response=[" + response + "]");
                    // getBoolean throws if IsError is missing; that logs a format error and leaves
                    // the screen open.
                    if (new JSONObject(response).getBoolean("IsError")) {
                        ServiceUtils.showNoticeToast(this, "班组指派失败,请重新确定.");
                    } else {
                        ServiceUtils.showNoticeToast(this, "班组指派成功.");
                        Intent intent = new Intent();
                        intent.putExtra("groupid", groupId);
                        intent.putExtra("groupname", groupName);
                        setResult(1045, intent);
                        finish();
                    }
                    break;
            }
        } catch (JSONException e) {
            DebugLog.log("Err.reConfigBzActivity Format Error.");
        }
    }
}
