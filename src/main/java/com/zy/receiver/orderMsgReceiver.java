/*
 * Parses a broadcast JSON payload of order rows into OrderRecordItem's main list, then refreshes
 * it. The text comes from the OrderCarRecord extra, or from the shared ApiClient.serverMessage
 * when largeStringBuffer is true. That message is cleared after a successful pass. IsError set to
 * true, or malformed JSON, only logs.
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

public class orderMsgReceiver extends BroadcastReceiver {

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
                DebugLog.error("Msg  is null.");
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
                        // The filter is on the plate field, not the id: rows whose carregno trims
                        // to the literal text null are dropped, and the rest are added in order.
                        if (!appNsOrderData.getCarregno().trim().equals("null")) {
                            OrderRecordItem.addItem(appNsOrderData);
                        }
                    }
                    // A missing LastUpdate key makes getString throw, so added rows remain but
                    // refresh and the message reset never run.
                    if (ServiceUtils.trimOrEmpty(jsonObj.getString("LastUpdate")).trim().length() > 0) {
                        //如果服务端有更新时间,则最后更新时间以服务端时间为主
                        tmpString = ServiceUtils.formatDateTime(jsonObj.getString("LastUpdate"));
                        ApiClient.setLastUpdateTime(tmpString);
                    }
                    OrderRecordItem.refresh();
                    ApiClient.setServerMessage("");
                }
            }
        } catch (JSONException e) {
            DebugLog.error("Receive Msg Format Error.");
        }
    }
}
