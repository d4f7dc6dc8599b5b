/*
 * Lets the user capture a handwritten signature, preview it, and hand the saved image path back to
 * the calling screen. On start it reads a CarRecord from the launching intent. If that record
 * already has a signature image path, the image is loaded over the network; otherwise a
 * tap-to-sign hint is shown. Signing goes through SignatureDialog, and saveSignToFile writes the
 * returned bitmap as a PNG. Confirm, close and the back-press dialog each set result code 1077
 * with a "sign_img_path" extra.
 */
package com.zy.Smartstore.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.Smartstore.R;
import com.zy.common.ApplicationController;
import com.zy.record.CarRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.DebugLog;
import unnamed.ResultCallback;
import unnamed.ServiceUtils;
import unnamed.SignatureDialog;

public class SignnameActivity extends Activity {


    /**
     * Latest bitmap returned by SignatureDialog; saveSignToFile reads it, so it must be set before
     * that call.
     */
    public Bitmap signBitmap;
    /**
     * Path handed back to the caller; it stays empty until a signature is saved, and it becomes
     * empty again if writing the file fails.
     */
    public String signImgPath = "";

    public TextView signHint,closeText;
    public ImageView signPreview;
    public Button resignButton,confirmButton;
    public NetworkImageView signImage;

    public CarRecord carRecord;


    /**
     * Shared by the hint, the preview, the close text and both buttons; the preview's id matches
     * no case, so tapping it does nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Confirm and close both return whatever signImgPath holds: closing after signing
                // still delivers the new file, and closing before signing returns an empty path.
                case R.id.btnConfirm:
                case R.id.tvClose:
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("sign_img_path", signImgPath);


                    intent.putExtras(bundle);
                    setResult(1077, intent);
                    finish();
                    break;
                case R.id.btnResign:
                case R.id.tv_sign:
                    // The callback casts the result to Bitmap and saves it, then switches the
                    // screen from the hint or remote image to the local preview, with resign and
                    // confirm shown.
                    new SignatureDialog(SignnameActivity.this, new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            signBitmap = (Bitmap) result;
                            signImgPath = saveSignToFile();
                            signPreview.setImageBitmap(signBitmap);

                            signHint.setVisibility(View.GONE);
                            signImage.setVisibility(View.GONE);

                            signPreview.setVisibility(View.VISIBLE);
                            resignButton.setVisibility(View.VISIBLE);
                            confirmButton.setVisibility(View.VISIBLE);

                        }
                    }).show();
                    // The toast appears as soon as the dialog opens and reminds the user that the
                    // signature is only submitted once the reception configuration is saved.
                    ServiceUtils.showNoticeToast(SignnameActivity.this, "签名确认后,记得 [保存接待配置] 完成签名信息提交.");

                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Writes signBitmap as a PNG named by the current time in milliseconds inside the public DCIM
     * folder and returns the full path; for example, a time of 1234567890123 gives
     * DCIM/1234567890123.png. An IOException while writing makes the return value an empty string,
     * but a failure in the delete-or-create step is only logged and the write is still attempted.
     */
    public final String saveSignToFile() {
        ByteArrayOutputStream boas = null;
        String filePath = null;
        try {
            String MEDIA_DIR_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator;
            filePath = MEDIA_DIR_PATH + System.currentTimeMillis() + ".png";
            File saveFile;
            boas = new ByteArrayOutputStream();
            signBitmap.compress(Bitmap.CompressFormat.PNG, 100, boas);
            byte[] datas = boas.toByteArray();
            if (datas != null) {
                saveFile = new File(filePath);
                try {
                    if (saveFile.exists())
                        saveFile.delete();
                    saveFile.createNewFile();
                } catch (IOException e) {
                    DebugLog.error("image save error.");
                }
                try (FileOutputStream fos = new FileOutputStream(saveFile)) {
                    fos.write(datas);
                }
            }
        } catch (IOException e) {
            DebugLog.error("Signname Err.");
            filePath = "";
        } finally {
            // The byte stream is closed whatever happened above; a failure here is logged without
            // changing the returned path.
            if (boas != null)
                try {
                    boas.close();
                } catch (IOException e) {
                    DebugLog.error("Signname Err.");
                }
        }
        return filePath;
    }


    /**
     * Asks before leaving: confirming sends result 1077 with an empty path so the caller gets no
     * signature from this visit, and declining keeps the screen open.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SignnameActivity.this);
        builder.setMessage("是否放弃填写或修改签名信息?");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("sign_img_path", "");
                intent.putExtras(bundle);
                setResult(1077, intent);
                finish();
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signname);

        // The launching intent must carry a CarRecord under this key, because getSignimg is called
        // on it below.
        carRecord = (CarRecord) getIntent().getSerializableExtra("CarRecord");


        signPreview = (ImageView) findViewById(R.id.iv_sign);
        signHint = (TextView) findViewById(R.id.tv_sign);
        closeText = (TextView) findViewById(R.id.tvClose);
        resignButton = (Button) findViewById(R.id.btnResign);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        signImage = (NetworkImageView)findViewById(R.id.networkImageView);

        signPreview.setOnClickListener(clickListener);
        signHint.setOnClickListener(clickListener);
        closeText.setOnClickListener(clickListener);

        resignButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

        // A non-blank stored signature path is appended to the service host to form the image URL,
        // which is loaded through the app-wide Volley ImageLoader; resign is offered so the user
        // can replace it.
        if(ServiceUtils.trimOrEmpty(carRecord.getSignimg()).length() > 0){
            String imgURL = "http://app.service.example:82" + carRecord.getSignimg();
            signImage.setImageUrl(imgURL, ApplicationController.getInstance().getImageLoader());

            signImage.setVisibility(View.VISIBLE);
            signPreview.setVisibility(View.GONE);
            signHint.setVisibility(View.GONE);

            resignButton.setVisibility(View.VISIBLE);

        }else{
            // With no stored signature only the hint is visible, and tapping it opens the
            // signature dialog.
            signImage.setVisibility(View.GONE);
            signPreview.setVisibility(View.GONE);
            signHint.setVisibility(View.VISIBLE);

        }



    }
}
