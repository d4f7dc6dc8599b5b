/*
 * Reads the updateMessage extra and only logs when it is empty. A missing extra makes the length
 * call throw, the catch swallows it, and nothing else happens.
 */
package com.zy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.DebugLog;

public class postOrderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String Msg = "";
        Msg = intent.getStringExtra("updateMessage");
        try {
            if (Msg.length() == 0 ) {
                DebugLog.error("Msg receiver is null.");
            }
        } catch (Exception e) {
            //Do nothing
        }
    }
}
