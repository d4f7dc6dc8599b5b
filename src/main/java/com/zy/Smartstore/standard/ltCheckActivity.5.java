package com.zy.Smartstore.standard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.zy.Smartstore.queryUserCar;
import com.zy.record.Checklist;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import unnamed.DialogHelper;
import unnamed.DebugLog;
import unnamed.ResultCallback;
import unnamed.SignatureDialog;

public class ltCheckActivity extends Activity {

    public Handler handler;
    public List<String> firstList;
    public long lastQueryTime;
    public EditText regnoEdit,customerNameEdit;
    public String regNo,imagePath;
    public Checklist checklist;
    public long checklistId2;
    public TextView mainTitleText;
    public CheckBox checkBox1, checkBox2, checkBox3;
    public CheckBox checkBox4, checkBox5, checkBox6, checkBox7,
            checkBox8;
    public CheckBox checkBox9,checkBox10,checkBox11,checkBox12,checkBox13;
    public CheckBox checkBox14,checkBox15,checkBox16;
    public CheckBox checkBox17, checkBox18;
    public View.OnClickListener clickListener;

    public SharedPreferences preferences;
    public Boolean editRegnoFlag;

    public Boolean flag3,flag4,flag5;

    public Bitmap bitmap;

    /**
     * Writes the bitmap field as a PNG into the public DCIM folder, named by the current
     * millisecond time. The path is returned once built, whether or not the write succeeded.
     */
    public final String saveBitmapToFile() {
        Bitmap bm = bitmap;
        ByteArrayOutputStream baos = null;
        String filePath = null;
        try
        {            
            String picPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator;
            filePath = picPath + System.currentTimeMillis() + ".png";//用时间戳组成的新文件名
            baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            if(bytes != null)
            {
                File f = new File(filePath);
                if(f.exists())
                {
                    f.delete();
                }
                try
                {
                    // A creation failure is only logged; opening the stream below then fails and
                    // is logged by the outer catch.
                    f.createNewFile();//创建新文件
                }
                catch (IOException e)
                {
                    DebugLog.error("image save error.");
                }
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(bytes);//写入数据
            }
        }
        catch (IOException e)
        {
            DebugLog.error("Signname Err.");
        }
        finally
        {
            try {
                if (baos != null)
                    baos.close();
            } catch (IOException e) {
                DebugLog.error("Signname Err.");
            }
        }
        return filePath;//返回值为png图片路径
    }

    public final void initViews() {
        initCheckItem1();
        initCheckItem2();
        initCheckItem3();
        initCheckItem4();
        initCheckItem5();
        initCheckItem6();
        initCheckItem7();
        initCheckItem8();
        initCheckItem9();
        initCheckItem10();
        initCheckItem11();
        initCheckItem12();
        initCheckItem13();
        initCheckItem14();
        initCheckItem15();
        initCheckItem16();
        initCheckItem17();
        initCheckItem18();
        initCheckItem19();
        initCheckItem20();
        initCheckItem21();
        initCheckItem22();
        initCheckItem23();
        initCheckItem24();
        initCheckItem25();
        initCheckItem26();
    }

    /**
     * On a signature result, stores the bitmap, shows it in the image view and hides the sign
     * button and photo view.
     */
    public final void showSignPad() {
        new SignatureDialog(ltCheckActivity.this, new ResultCallback() {
            @Override
            public void onResult(Object paramObject) {
                ltCheckActivity.setPhotoBitmap(ltCheckActivity.this, (Bitmap) paramObject);
                ltCheckActivity activity = ltCheckActivity.this;
                ltCheckActivity.setImagePath(activity, ltCheckActivity.getStatusText(activity));
                ltCheckActivity.getImageView(ltCheckActivity.this).setImageBitmap(ltCheckActivity.getPhotoBitmap(ltCheckActivity.this));
                ltCheckActivity.getSignButton(ltCheckActivity.this).setVisibility(View.GONE);
                ltCheckActivity.getPhotoView(ltCheckActivity.this).setVisibility(View.GONE);
                ltCheckActivity.getImageView(ltCheckActivity.this).setVisibility(View.VISIBLE);
            }
        }).show();
    }

    /**
     * Only the confirm button finishes the activity; cancel just closes the dialog.
     */
    public final void showExitConfirmDialog() {
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(ltCheckActivity.this);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setMessage("确认关闭检查单?");
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
        dialogBuilder.create().show();
    }

    public final void startQueryUserCar(String paramString){
        // Throttle: a call within 2000 ms of the last accepted one is ignored, e.g. accepted at
        // 10,000 ms, then 11,500 is dropped and 12,001 is accepted. Only accepted calls move
        // lastQueryTime.
        if (System.currentTimeMillis() - lastQueryTime > 2000L) {
            lastQueryTime = System.currentTimeMillis();
            Intent intent = new Intent(this, queryUserCar.class);//跳转到查询车辆画面
            // An empty argument falls back to the registration number field; a null argument
            // throws here.
            if (paramString.length() <= 0)
                paramString = this.regnoEdit.getText().toString();
            intent.putExtra("regno", paramString.trim());
            intent.putExtra("bEditRegno", editRegnoFlag);
            // The result comes back to this activity tagged with request code 1034.
            startActivityForResult(intent, 1034);
        }
    }

}
