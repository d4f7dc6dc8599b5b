/*
 * Edits a single mileage value: it pre-fills the field from the "carmile" intent extra and returns
 * text to the caller as the "carMile" extra with result code 1115.
 */
package com.zy.Smartstore.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zy.Smartstore.R;

import unnamed.ServiceUtils;

public class carMileInput extends Activity{

    public TextView closeText;
    public Button confirmButton,cancelButton;
    public EditText mileEdit;

    public String initialMileage;


    /**
     * Back returns an empty carMile, so the caller still receives a result but no value.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("carMile", "");
        setResult(1115, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_mile_input);


        initialMileage = getIntent().getStringExtra("carmile");



        cancelButton = (Button) findViewById(R.id.btnCancel);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        mileEdit = (EditText) findViewById(R.id.carMile);
        closeText = (TextView) findViewById(R.id.tvClose);

        mileEdit.setText(initialMileage);

        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        closeText.setOnClickListener(clickListener);

    }


    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()){
                // Confirm refuses an empty field, then falls through into the close case on
                // purpose to share the code that builds the result.
                case R.id.btnConfirm:

                    if(mileEdit.getText().toString().length() <= 0)  {
                        ServiceUtils.showNoticeToast(carMileInput.this, "请输入当前行驶公里数.");
                        return;
                    }
                    intent = new Intent();
                // Reached directly by close, which returns the trimmed current text even when it
                // is empty, or by fall-through from confirm, which has already created the intent.
                case R.id.tvClose:
                    if(intent == null)
                           intent = new Intent();

                    intent.putExtra("carMile", mileEdit.getText().toString().trim());
                    setResult(1115, intent);
                    finish();
                    break;
                // Cancel only clears the field and keeps the screen open.
                case R.id.btnCancel:
                    mileEdit.setText("");

                    break;
                default:
                    break;
            }

        }
    };

}
