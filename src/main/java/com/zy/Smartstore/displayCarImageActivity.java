/*
 * Shows one car's photo full screen and closes on any touch; the CarRecord arrives as a
 * serializable intent extra.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.common.ApplicationController;
import com.zy.record.CarRecord;

import unnamed.DisplayScaler;

/**
 * 显示车辆照片，触摸屏幕即关闭
 */
public class displayCarImageActivity extends Activity {

	public CarRecord carRecord;

	/**
	 * Every resource lookup, layout inflation included, goes through DisplayScaler.scaleResources
	 * with 1280.
	 */
	@Override
	public Resources getResources() {
		return DisplayScaler.scaleResources(super.getResources(), 1280);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.display_car_image_activity);

		Intent intent = getIntent();
		carRecord = (CarRecord) intent.getSerializableExtra("CarRecord");

		NetworkImageView imageView = (NetworkImageView) this.findViewById(R.id.networkImageView);

		// An image path of the text "null" is treated as no photo and shows the placeholder; any
		// other path is appended to the fixed server prefix and loaded through the shared Volley
		// ImageLoader.
		if (!carRecord.getImgpath().equals("null"))
			imageView.setImageUrl("http://server.example:82" + carRecord.getImgpath(), ApplicationController.getInstance().getImageLoader());
		else
			imageView.setDefaultImageResId(R.drawable.no_img);
	}

	/**
	 * Consumes any touch event and finishes the activity.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return true;
	}

}
