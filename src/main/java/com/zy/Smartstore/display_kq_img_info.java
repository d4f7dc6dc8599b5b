/*
 * Shows one full-screen image whose path comes from the "DriverImgPath" intent extra, and closes
 * on any touch.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.common.ApplicationController;

import unnamed.ServiceUtils;

public class display_kq_img_info extends Activity{
	
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.display_car_image_activity);
	    NetworkImageView networkImageView;
	    String imagePath = getIntent().getStringExtra("DriverImgPath");

	    networkImageView = (NetworkImageView) findViewById(R.id.networkImageView);
	    // A non-blank trimmed path is appended to a fixed host prefix and loaded through the
	    // shared Volley ImageLoader; a blank or missing path shows the no_img drawable.
	    if (ServiceUtils.trimOrEmpty(imagePath).length() > 0) {
	      String url = "http://app.example:82"
	              + ServiceUtils.trimOrEmpty(imagePath);
	      networkImageView.setImageUrl(url, ApplicationController.getInstance().getImageLoader());
	    }
	    else
	    {
	    	networkImageView.setDefaultImageResId(R.drawable.no_img);
	    }
	  }
	  
	  @Override
	  public boolean onTouchEvent(MotionEvent event) {
	    // Returning true consumes the touch that closes the screen.
	    this.finish();
	    return true;
	  }
}
