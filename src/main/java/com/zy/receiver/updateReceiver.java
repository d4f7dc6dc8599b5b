/*
 * Opens UpdateActivity with the broadcast's updateMessage text passed as strUpdateJson, but only
 * when the message is non-empty and ApiClient.isReady is false. An empty message only logs.
 */
package com.zy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zy.Smartstore.UpdateActivity;

import unnamed.ApiClient;
import unnamed.DebugLog;

public class updateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String Msg = "";
        Msg = intent.getStringExtra("updateMessage");
        try {
            if (Msg.length() == 0) {
                DebugLog.error("Msg receiver is null.");
            }else {
                if (!ApiClient.isReady) {
                    //开启更新Activity,传入更新信息。
                    Intent UpdateActivityIntent = new Intent(context, UpdateActivity.class);
                    UpdateActivityIntent.putExtra("strUpdateJson", Msg);
                    // Needed because a receiver's context is not an Activity; starting an activity
                    // from such a context without this flag is rejected.
                    UpdateActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(UpdateActivityIntent);
                }
            }
        } catch (Exception e) {
            //Do nothing
        }
    }
}
