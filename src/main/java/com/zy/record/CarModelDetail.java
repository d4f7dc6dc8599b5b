/*
 * Activity that only inflates activity_car_model_detail as its content view and adds no behaviour
 * of its own.
 */
package com.zy.record;

import android.app.Activity;
import android.os.Bundle;

import com.zy.Smartstore.R;

public class CarModelDetail extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_model_detail);
    }
}
