/*
 * Opens the order management screen when the push SDK reports either an alias operation result or
 * a tapped notification. Both callbacks build the same intent and differ only in whether the
 * superclass runs before or after the activity starts.
 */
package com.zy.service;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.zy.Smartstore.order.mngOrderActivity;

import unnamed.DebugLog;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Intent intent = new Intent(context,mngOrderActivity.class);
        DebugLog.log("onAliasOperatorResult:"+"用户点击打开了通知");
        // The new-task flag is required because the receiver's context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        Intent intent = new Intent(context,mngOrderActivity.class);
        DebugLog.log("onNotifyMessageOpened:"+"用户点击打开了通知");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
