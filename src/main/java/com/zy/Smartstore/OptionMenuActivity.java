/*
 * Shows an options menu whose six buttons all route through one click listener, which opens
 * ReportActivity with a report id from 1 to 4, the password screen or TransActivity. A shared
 * lastClickTime throttles every button together, so only one launch is accepted per three seconds.
 * Any touch that no view consumes closes the menu, and resources are passed through DisplayScaler.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.zy.Smartstore.Report.ReportActivity;
import com.zy.Smartstore.order.TransActivity;

import unnamed.DisplayScaler;

/**
 * 选项菜单类
 */
public class OptionMenuActivity extends Activity {
    public Button washReportButton;
    public Button changePasswordButton;
    public Button backupTransRecordButton;

    /**
     * Time in milliseconds of the last accepted click, shared by every button, so a click on one
     * button also blocks the others; starting at 0 lets the first click through because the
     * current time is far past 3000.
     */
    public long lastClickTime = 0;

    @Override
    public Resources getResources() {
        // Each lookup through this override returns DisplayScaler.scaleResources applied to the
        // platform resources with 1280, rather than the unmodified set.
        return DisplayScaler.scaleResources(super.getResources(), 1280);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_menu);
        washReportButton = (Button) findViewById(R.id.tvWashReport);
        changePasswordButton = (Button) findViewById(R.id.tvChangePasswd);
        backupTransRecordButton = (Button) findViewById(R.id.tvBackupTransRecord);
        // The report buttons 1-3 go through clickListener as the wash report (4) does.
        findViewById(R.id.tvWorkingtimeReport).setOnClickListener(clickListener);
        findViewById(R.id.tvServiceReport).setOnClickListener(clickListener);
        findViewById(R.id.tvSaleReport).setOnClickListener(clickListener);
        washReportButton.setOnClickListener(clickListener);
        changePasswordButton.setOnClickListener(clickListener);
        backupTransRecordButton.setOnClickListener(clickListener);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only receives touches that no child view consumed, so tapping outside the
        // buttons closes the menu; returning true marks the event handled.
        finish();
        return true;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        // Reused across clicks: each accepted click overwrites intent and bundle, so nothing from
        // an earlier click is kept.
        public Intent intent = null;
        public Bundle bundle = null;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvWorkingtimeReport:
                    // The gap must be strictly greater than 3000 ms: after a click accepted at
                    // 10000, clicks at 12500 and at exactly 13000 are dropped, while 13001 passes
                    // and resets the time.
                    if (System.currentTimeMillis() - lastClickTime > 3000) {
                        lastClickTime = System.currentTimeMillis();
                        intent = new Intent(OptionMenuActivity.this, ReportActivity.class);
                        bundle = new Bundle();
                        // The value under reportid is the only difference between the four report
                        // launches: 1 for working time, 2 service, 3 sale, 4 wash.
                        bundle.putInt("reportid", 1);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                case R.id.tvServiceReport:
                    if (System.currentTimeMillis() - lastClickTime > 3000) {
                        lastClickTime = System.currentTimeMillis();
                        intent = new Intent(OptionMenuActivity.this, ReportActivity.class);
                        bundle = new Bundle();
                        bundle.putInt("reportid", 2);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                case R.id.tvSaleReport:
                    if (System.currentTimeMillis() - lastClickTime > 3000) {
                        lastClickTime = System.currentTimeMillis();
                        intent = new Intent(OptionMenuActivity.this, ReportActivity.class);
                        bundle = new Bundle();
                        bundle.putInt("reportid", 3);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                case R.id.tvWashReport:
                    if (System.currentTimeMillis() - lastClickTime > 3000) {
                        lastClickTime = System.currentTimeMillis();
                        intent = new Intent(OptionMenuActivity.this, ReportActivity.class);
                        bundle = new Bundle();
                        bundle.putInt("reportid", 4);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                case R.id.tvChangePasswd:
                    if (System.currentTimeMillis() - lastClickTime > 3000) {
                        lastClickTime = System.currentTimeMillis();
                        // No extras are passed here, and the menu stays open beneath the password
                        // screen.
                        intent = new Intent(OptionMenuActivity.this, changePassword.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.tvBackupTransRecord:
                    if (System.currentTimeMillis() - lastClickTime > 3000) {
                        lastClickTime = System.currentTimeMillis();
                        intent = new Intent(OptionMenuActivity.this, TransActivity.class);
                        startActivity(intent);
                        // Only this entry also finishes the menu, so it is not left on the back
                        // stack beneath TransActivity.
                        finish();
                    }
                    break;
            }
        }
    };
}
