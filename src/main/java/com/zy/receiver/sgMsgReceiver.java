/*
 * Parses a broadcast JSON payload of car service rows into CarRecordItem, drops rows that belong
 * to another store, and advances ApiClient's last update time. The payload comes from the
 * CarRecord extra or, when largeStringBuffer is true, from ApiClient.serverMessage, which is
 * cleared after a successful pass. While adding rows, the code tracks the newest row updatetime,
 * then compares it with the server's LastUpdate to choose the time to store. An IsError of true or
 * malformed JSON only logs.
 */
package com.zy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zy.adapter.JSONHelper;
import com.zy.record.CarRecord;
import com.zy.record.CarRecordItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.ServiceUtils;

public class sgMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String tmpString = "";
        String Msg = "";
        boolean isLargeStringBuffer = intent.getBooleanExtra("largeStringBuffer", false);
        if (isLargeStringBuffer) {
            Msg = ApiClient.serverMessage;
        } else {
            Msg = intent.getStringExtra("CarRecord");
        }
        JSONArray DatasetDetail = null;
        try {
            if (Msg.length() == 0) {
                DebugLog.error("Msg receiver is null.");
            } else {
                JSONObject jsonObj = new JSONObject(Msg);
                boolean isNsError = jsonObj.getBoolean("IsError");
                if (isNsError) {
                    DebugLog.error("NsOrder Item Query Error.");
                } else {
                    DatasetDetail = jsonObj.getJSONArray("Rows");
                    CarRecord appNsOrderData;
                    // Holds the newest row updatetime seen so far. It stays empty when Rows is
                    // empty, and that keeps the fallback branches below from setting a time.
                    tmpString = "";
                    for (int i = 0; i < DatasetDetail.length(); i++) {
                        appNsOrderData = JSONHelper.parseObject((JSONObject) DatasetDetail.opt(i), CarRecord.class);
                        // Service id and name are copied from the mid-type fields so each row
                        // carries them before it is filtered and added.
                        appNsOrderData.setServiceid(ServiceUtils.trimOrEmpty(appNsOrderData.getMidtypeid()));
                        appNsOrderData.setServicename(ServiceUtils.trimOrEmpty(appNsOrderData.getMidtypename()));
                        // In scene 1, rows whose service id does not start with 400651 go through
                        // the addItem overload that also takes the three status values; every
                        // other row uses the plain overload.
                        if (ApiClient.appScene.equals("1")) {
                            if (!appNsOrderData.getServiceid().startsWith("400651")) {
                                CarRecordItem.addItem(appNsOrderData, appNsOrderData.getStatus(),
                                        appNsOrderData.getProcedurestatus(), appNsOrderData.getStationstatus());
                            } else {
                                CarRecordItem.addItem(appNsOrderData);
                            }
                        } else {
                            CarRecordItem.addItem(appNsOrderData);
                        }

                        // Running maximum by parsed millis: rows parsing to 100, 300, 200 leave
                        // tmpString at the 300 row, and ties keep the earlier row.
                        if (i == 0) {
                            tmpString = ServiceUtils.trimOrEmpty(appNsOrderData.getUpdatetime());
                        } else {
                            if (ServiceUtils.parseDateMillis(appNsOrderData.getUpdatetime()) > ServiceUtils
                                    .parseDateMillis(tmpString)) {
                                tmpString = ServiceUtils.trimOrEmpty(appNsOrderData.getUpdatetime());
                            }
                        }
                        // Rows from another store are removed only after being added and after the
                        // timestamp step, so they still count toward the newest time.
                        if (!appNsOrderData.getRepairstoreid().trim().equals(ApiClient.storeCode.toString().trim())) {
                            //不属于当前门店的记录则移除
                            CarRecordItem.removeItem(appNsOrderData);
                        }
                    }

                    // With serviceTypeId "1813" the last update time is always set. Otherwise it is
                    // set only when ApiClient.hasMoreData is true. Both branches apply the same
                    // rule.
                    if (ApiClient.serviceTypeId.equals("1813")) {
                        // The stored time is whichever is later. A server LastUpdate parsing to
                        // 400 against a newest row of 300 stores the server value; 250 against 300
                        // stores the row time. A missing LastUpdate key throws and skips the
                        // refresh.
                        if (ServiceUtils.trimOrEmpty(jsonObj.getString("LastUpdate")).trim().length() > 0) {
                            // 如果服务端有更新时间,则最后更新时间以服务端时间为主
                            if (ServiceUtils.parseDateMillis(jsonObj.getString("LastUpdate")) > ServiceUtils
                                    .parseDateMillis(tmpString)) {
                                tmpString = jsonObj.getString("LastUpdate");
                                tmpString = ServiceUtils.formatDateTime(tmpString);
                                ApiClient.setLastUpdateTime(tmpString);
                            } else {
                                if (tmpString.length() > 0) {
                                    //否则为当前获取记录的最新时间
                                    tmpString = ServiceUtils.formatDateTime(tmpString);
                                    ApiClient.setLastUpdateTime(tmpString);
                                }
                            }
                        } else {
                            if (tmpString.length() > 0) {
                                //否则为当前获取记录的最新时间
                                tmpString = ServiceUtils.formatDateTime(tmpString);
                                ApiClient.setLastUpdateTime(tmpString);
                            }
                        }
                    } else {
                        //仅在还有更多数据时，更新最后更新时间
                        if (ApiClient.hasMoreData) {

                            // Every value passed to setLastUpdateTime in these branches goes
                            // through formatDateTime first, whichever source wins.
                            if (ServiceUtils.trimOrEmpty(jsonObj.getString("LastUpdate")).trim().length() > 0) {
                                //如果服务端有更新时间,则最后更新时间以服务端时间为主
                                if (ServiceUtils.parseDateMillis(jsonObj.getString("LastUpdate")) > ServiceUtils
                                        .parseDateMillis(tmpString)) {
                                    tmpString = jsonObj.getString("LastUpdate");
                                    tmpString = ServiceUtils.formatDateTime(tmpString);
                                    ApiClient.setLastUpdateTime(tmpString);
                                } else {
                                    if (tmpString.length() > 0) {
                                        //否则为当前获取记录的最新时间
                                        tmpString = ServiceUtils.formatDateTime(tmpString);
                                        ApiClient.setLastUpdateTime(tmpString);
                                    }
                                }
                            } else {
                                if (tmpString.length() > 0) {
                                    //否则为当前获取记录的最新时间
                                    tmpString = ServiceUtils.formatDateTime(tmpString);
                                    ApiClient.setLastUpdateTime(tmpString);
                                }
                            }
                        }
                    }
                    // Runs after all adds and removals. When serviceTypeId is not 1813 and
                    // hasMoreData is false, the list still refreshes but the last update time is
                    // left unchanged.
                    CarRecordItem.refresh();
                    ApiClient.setServerMessage("");
                }
            }
        } catch (JSONException e) {
            DebugLog.error("Receive Msg Format Error.");
        }
    }
}
