/*
 * Shows a filter form with two date fields and two mileage fields, prefilled from the launching
 * intent, and returns their values to the caller as a result. Tapping a date field opens a picker
 * seeded with today's date. Cancel and back return blank values, while confirm returns the trimmed
 * text, all under result code 1053 with the same four keys.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.MonthDayPickerHelper;
import unnamed.DisplayScaler;
import unnamed.ServiceUtils;

public class SearchKeyActivity extends Activity {
    public SharedPreferences preferences;

    public final String prefsName = "settings";

    public long timestamp = 0L;

    public EditText surdateStartInput, surdateEndInput;

    public EditText carmileStartInput, carmileEndInput;

    public TextView cancelView, confirmView;

    @Override
    public Resources getResources() {
        // Every resource lookup on this screen goes through DisplayScaler.scale with 1280, so the
        // layout inflated in onCreate sees the adjusted resources rather than the originals.
        Resources originResources = super.getResources();
        Resources displayScaler = DisplayScaler.scale(originResources, 1280);
        return displayScaler;
    }

    @Override
    public void onBackPressed() {
        // Back acts exactly like the cancel button: the caller still gets code 1053, but all four
        // keys are empty strings, so it can tell cancel from confirm only by the values. A confirm
        // with four empty fields looks the same to the caller.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("Surdate_start", "");
        bundle.putString("Surdate_end", "");
        bundle.putString("Carmile_start", "");
        bundle.putString("Carmile_end", "");
        intent.putExtras(bundle);
        setResult(1053, intent);
        finish();
    }

    /**
     * One listener serves both date fields and both buttons and dispatches on the clicked view's
     * id. The mileage fields get no listener and are filled in by typing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        public Intent defaultIntent = new Intent();

        @Override
        public void onClick(View v) {

            Intent intent;
            Bundle bundle;
            switch (v.getId()) {
                case R.id.surdate_start:
                    Date currentDate = new Date();
                    // The pattern gives year, month and day with Chinese unit characters, and pads
                    // month and day to two digits. This string seeds the picker; the field's
                    // current text is not used.
                    String surDateStart = new SimpleDateFormat("yyyy年MM月dd日").format(currentDate);

                    MonthDayPickerHelper pickerHelper = new MonthDayPickerHelper(SearchKeyActivity.this, surDateStart);
                    pickerHelper.showDialog(SearchKeyActivity.this.surdateStartInput);

                    return;
                case R.id.surdate_end:
                    Date currentDate2 = new Date();
                    String surDateEnd = new SimpleDateFormat("yyyy年MM月dd日").format(currentDate2);

                    MonthDayPickerHelper pickerHelper2 = new MonthDayPickerHelper(SearchKeyActivity.this, surDateEnd);
                    pickerHelper2.showDialog(SearchKeyActivity.this.surdateEndInput);

                    return;
                case R.id.cancel:

                    intent = new Intent();
                    bundle = new Bundle();
                    bundle.putString("Surdate_start", "");
                    bundle.putString("Surdate_end", "");
                    bundle.putString("Carmile_start", "");
                    bundle.putString("Carmile_end", "");
                    intent.putExtras(bundle);
                    setResult(1053, intent);
                    finish();
                    return;
                case R.id.confirm:

                    intent = new Intent();
                    bundle = new Bundle();
                    // Values are trimmed so stray spaces don't reach the caller. The keys match
                    // those read in onCreate, so a result can be passed back unchanged as the next
                    // launch's extras.
                    bundle.putString("Surdate_start", surdateStartInput.getText().toString().trim());
                    bundle.putString("Surdate_end", surdateEndInput.getText().toString().trim());
                    bundle.putString("Carmile_start", carmileStartInput.getText().toString().trim());
                    bundle.putString("Carmile_end", carmileEndInput.getText().toString().trim());
                    intent.putExtras(bundle);
                    setResult(1053, intent);
                    finish();
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_key);

        // The "settings" preferences are handed to ServiceUtils.restoreSession before any views
        // are bound.
        preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        ServiceUtils.restoreSession(preferences);

        Intent intent = getIntent();
        cancelView = (TextView) findViewById(R.id.cancel);
        confirmView = (TextView) findViewById(R.id.confirm);
        surdateStartInput = (EditText) findViewById(R.id.surdate_start);
        surdateEndInput = (EditText) findViewById(R.id.surdate_end);
        carmileStartInput = (EditText) findViewById(R.id.carmile_start);
        carmileEndInput = (EditText) findViewById(R.id.carmile_end);

        // Each field is prefilled from the extra that uses the same key as the result, so
        // reopening the form with a previous result shows the earlier filter.
        surdateStartInput.setText(intent.getStringExtra("Surdate_start"));
        surdateEndInput.setText(intent.getStringExtra("Surdate_end"));
        carmileStartInput.setText(intent.getStringExtra("Carmile_start"));
        carmileEndInput.setText(intent.getStringExtra("Carmile_end"));
        surdateStartInput.setOnClickListener(clickListener);
        surdateEndInput.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
    }

}
