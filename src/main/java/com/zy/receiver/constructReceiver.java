/*
 * Parses a broadcast JSON payload of order rows, adds each row to OrderRecordItem's construct
 * list, then refreshes that list. The payload comes from the intent's OrderCarRecord extra, or
 * from the shared ApiClient.serverMessage when the largeStringBuffer extra is true. A successful
 * pass clears that shared message. An IsError of true or malformed JSON only logs.
 */
package com.zy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zy.adapter.JSONHelper;
import com.zy.record.OrderRecord;
import com.zy.record.OrderRecordItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.ServiceUtils;

public class constructReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String tmpString = "";
        String Msg = "";
        boolean isLargeStringBuffer = intent.getBooleanExtra("largeStringBuffer", false);
        if (isLargeStringBuffer) {
            Msg = ApiClient.serverMessage;
        } else {
            Msg = intent.getStringExtra("OrderCarRecord");
        }
        JSONArray DatasetDetail = null;
        try {
            if (Msg.length() == 0) {
                DebugLog.error("constructReceiver Msg  is null.");
            } else {
                JSONObject jsonObj = new JSONObject(Msg);
                boolean isNsError = jsonObj.getBoolean("IsError");
                if (isNsError) {
                    DebugLog.error("NsOrder Item Query Error.");
                } else {
                    DatasetDetail = jsonObj.getJSONArray("Rows");
                    OrderRecord appNsOrderData;
                    for (int i = 0; i < DatasetDetail.length(); i++) {
                        appNsOrderData = JSONHelper.parseObject((JSONObject) DatasetDetail.opt(i), OrderRecord.class);
                        // Rows whose id is the literal text null after trimming are skipped; the
                        // other rows are added in array order.
                        if (!appNsOrderData.getId().trim().equals("null")) {
                            OrderRecordItem.addConstructItem(appNsOrderData);
                        }
                    }
                    // getString throws when the LastUpdate key is missing, so the rows already
                    // added stay, but refreshConstruct and the message reset are skipped through
                    // the catch.
                    if (ServiceUtils.trimOrEmpty(jsonObj.getString("LastUpdate")).trim().length() > 0) {
                        //如果服务端有更新时间,则最后更新时间以服务端时间为主
                        tmpString = ServiceUtils.formatDateTime(jsonObj.getString("LastUpdate"));
                        ApiClient.setLastUpdateTime(tmpString);
                    }
                    OrderRecordItem.refreshConstruct();
                    ApiClient.setServerMessage("");
                }
            }
        } catch (JSONException e) {
            DebugLog.error("Receive Msg Format Error.");
        }
    }
}
