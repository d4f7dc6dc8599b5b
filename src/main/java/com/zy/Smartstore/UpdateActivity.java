/*
 * Shows an update dialog built from a JSON string passed in by the launching intent, and closes
 * the screen if no dialog is shown. Touches mark ApiClient as ready and uploaded, and close the
 * screen only while ApiClient.isRunning is set.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;

import unnamed.ActivityBootstrap;
import unnamed.AlertHelper;
import unnamed.ApiClient;
import unnamed.DisplayScaler;

public class UpdateActivity extends Activity {

    @Override
    public Resources getResources() {
        Resources originResources = super.getResources();
        Resources displayScaler = DisplayScaler.scale(originResources, 1280);
        return displayScaler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it runs ahead of the base class's creation steps.
        ActivityBootstrap.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        Intent intent = getIntent();
        String strUpdateJson = (String) intent.getSerializableExtra("strUpdateJson");
        //更新检测
        checkUpdate(strUpdateJson);
    }

    /*
     * 更新检测
     */
    public void checkUpdate(String strUpdateJson) {
        AlertHelper alertHelper = new AlertHelper(this);
        // When showUpdateDialog returns false, no dialog is up, and finishing keeps an empty
        // screen from staying open.
        if (!alertHelper.showUpdateDialog(strUpdateJson, Boolean.TRUE)) {
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ApiClient.setIsReady(true);
        ApiClient.setIsUploaded(true);

        if (ApiClient.isRunning) {
            finish();
        }

        // Returning true consumes every touch, whether or not the screen closes.
        return true;
    }

}
