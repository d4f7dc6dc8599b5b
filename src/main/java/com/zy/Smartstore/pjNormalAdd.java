/*
 * Asks for a name, for a temporary part or, when the "isaddservice" extra is true, for a new item,
 * and hands it back under the "pjName" extra with result code 1078. Confirm returns the trimmed
 * name only when it is not blank. The close label returns the trimmed name even when it is empty,
 * and cancel only clears the field. Back with an empty field returns an empty name at once;
 * otherwise a dialog lets the user keep editing, return the name, or return an empty name. The
 * isaddservice flag also chooses the title and the dialog text.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.ServiceUtils;

public class pjNormalAdd extends Activity {

    public Button cancelButton;
    public Button confirmButton;
    public EditText nameEdit;
    public TextView titleView;
    public TextView closeView;

    /**
     * Set from the intent in onCreate before the layout and title are built.
     */
    public Boolean isAddService = false;

    /**
     * Default dialog text, replaced in onCreate when isAddService is true.
     */
    public String dialogMessage = "是否添加该临时配件？";

    public View.OnClickListener clickListener = new View.OnClickListener() {
        // Set by the confirm and close branches before the shared return steps at the end of
        // onClick.
        public Intent intent = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnConfirm:
                    // Length is checked after trimming, so a name of only spaces is refused here
                    // like an empty one.
                    if (nameEdit.getText().toString().trim().length() <= 0) {
                        ServiceUtils.showNoticeToast(pjNormalAdd.this, "请输入名称.");
                        return;
                    }
                    intent = new Intent();
                    break;
                case R.id.btnCancel:
                    // Cancel only clears the text and returns; no result is set and the screen
                    // stays open.
                    nameEdit.setText("");
                    return;

                case R.id.tvClose:
                    intent = new Intent();
                    break;

                default:
                    return;
            }

            // Shared ending for confirm and close: put the trimmed name, set the result and close.
            intent.putExtra("pjName", nameEdit.getText().toString().trim());
            setResult(1078, intent);
            finish();
        }
    };

    @Override
    public void onBackPressed()
    {

        // Length is checked without trimming, so a field of only spaces opens the dialog here,
        // while confirm would refuse it.
        if( nameEdit.getText().toString().length()<=0)
        {
            Intent intent = new Intent();
            intent.putExtra("pjName", "");
            setResult(1078, intent);
            finish();
            return;
        }

        //创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(android.R.drawable.btn_star) //设置标题的图片
                .setTitle("关闭")//设置对话框的标题
                .setMessage(dialogMessage)//设置对话框的内容
                //设置对话框的按钮
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setNegativeButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("pjName", nameEdit.getText().toString().trim());
                setResult(1078, intent);

                finish();
            }
        }) .setNeutralButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("pjName", "");
                setResult(1078, intent);
                finish();
            }
        }).create().show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        try {
            // A missing extra reads as false. When true, the dialog asks about adding a new item
            // instead of a temporary part.
            isAddService = intent.getBooleanExtra("isaddservice", false);
            if(isAddService){
                dialogMessage = "是否添加新项目？";
            }
        } catch (Exception ex) {
        }
        this.setContentView(R.layout.activity_pj_normal_add);

        cancelButton = findViewById(R.id.btnCancel);
        confirmButton = findViewById(R.id.btnConfirm);
        nameEdit = findViewById(R.id.pjName);
        titleView = findViewById(R.id.main_title);
        closeView = findViewById(R.id.tvClose);

        if(isAddService){
            titleView.setText("添加新项目");
        }else{
            titleView.setText("添加临时配件");
        }


        // All three views share one listener, which branches on the clicked view's id.
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);

    }




}
