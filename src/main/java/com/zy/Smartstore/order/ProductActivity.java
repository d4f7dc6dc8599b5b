/*
 * Bare AppCompat screen that only shows the activity_product layout, with every resource lookup
 * routed through DisplayScaler.scaleToWidth at a 1280 width, as DynServiceActivity does.
 */
package com.zy.Smartstore.order;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zy.Smartstore.R;

import unnamed.DisplayScaler;

public class ProductActivity extends AppCompatActivity {
    // fixed layout width for all device.
    @Override
    public Resources getResources(){
        Resources res = super.getResources();
        return DisplayScaler.scaleToWidth(res,1280);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
    }
}
