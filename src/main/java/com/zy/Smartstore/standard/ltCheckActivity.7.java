package com.zy.Smartstore.standard;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Activity holding the tyre checklist widgets in five parallel groups, prefixed zq, yq, zh, yh and
 * bt as the group comments label them, followed by replacement and service items.
 * buildInspectionReport reads only their current state. Every widget field must be assigned before
 * it runs; any field still null throws NullPointerException at its first use.
 */
public class ltCheckActivity extends Activity {
    //左前轮胎压
    public CheckBox zqTy;
    /**
     * The selected item's text follows "年份：" in the report.
     */
    public Spinner zqNfSpinner;
    /**
     * The typed text follows "调整前胎压：" in the report.
     */
    public EditText zqTySz;
    public CheckBox zqTyPd;//胎压偏低
    public CheckBox zqTyPg;//胎压偏高
    //左前轮花纹深度
    public CheckBox zqHw;
    public CheckBox   zqHwDy16 ;//低于1.6mm
    public CheckBox   zqHwDy30 ;//低于3.0mm
    //左前轮磨损
    public CheckBox zqMs;
    public CheckBox   zqMsBt ;//	轮胎变形
    public CheckBox   zqMsDm ;//	胎面单面磨损
    public CheckBox   zqMsYmz ;//	胎面羽毛状磨损
    public CheckBox   zqMsTj ;//	胎面两边磨损
    public CheckBox   zqMsJb ;//	胎面局部磨损
    public CheckBox   zqMsLh ;//	轮胎老化
    public CheckBox   zqMsLy ;//	缺气碾压
    public CheckBox   zqMsGb ;//	轮胎鼓包
    public CheckBox   zqMsZj ;//	轮胎中间磨损
    public CheckBox   zqMsSs ;//	轮胎损伤
    public CheckBox   zqMsZfcw ;//	轮胎正反面安装错误
    //左前轮毂
    public CheckBox zqLg;
    public CheckBox   zqLgBx ;//	轮毂变形
    public CheckBox   zqLgGs ;//	轮毂损伤
    public CheckBox   zqLgYh ;//	轮毂氧化
    //左前气门嘴
    public CheckBox zqQmz;
    public CheckBox   zqQmzLh ;//	橡胶老化
    public CheckBox   zqQmzLq ;//	漏气


    //右前轮胎压
    public CheckBox yqTy;
    public Spinner yqNfSpinner;
    public EditText yqTySz;
    public CheckBox   yqTyPd ;//胎压偏低
    public CheckBox   yqTyPg ;//胎压偏高
    //右前轮花纹深度
    public CheckBox yqHw;//花纹
    public CheckBox   yqHwDy16 ;//低于1.6mm
    public CheckBox   yqHwDy30 ;//低于3.0mm
    //右前轮磨损
    public CheckBox yqMs;
    public CheckBox   yqMsBt ;//	轮胎变形
    public CheckBox   yqMsDm ;//	胎面单面磨损
    public CheckBox   yqMsYmz ;//	胎面羽毛状磨损
    public CheckBox   yqMsTj ;//	胎面两边磨损
    public CheckBox   yqMsJb ;//	胎面局部磨损

    public CheckBox   yqMsLh ;//	轮胎老化
    public CheckBox   yqMsLy ;//	缺气碾压
    public CheckBox   yqMsGb ;//	轮胎鼓包
    public CheckBox   yqMsZj ;//	轮胎中间磨损
    public CheckBox   yqMsSs ;//	轮胎损伤
    public CheckBox   yqMsZfcw ;//	轮胎正反面安装错误

    //右前轮毂
    public CheckBox yqLg;
    public CheckBox   yqLgBx ;//	轮毂变形
    public CheckBox   yqLgGs ;//	轮毂损伤
    public CheckBox   yqLgYh ;//	轮毂氧化
    //右前气门嘴
    public CheckBox yqQmz;
    public CheckBox   yqQmzLh ;//	橡胶老化
    public CheckBox   yqQmzLq ;//	漏气

    //左后轮胎压
    public CheckBox zhTy;
    public Spinner zhNfSpinner;
    public EditText zhTySz;
    public CheckBox   zhTyPd ;//胎压偏低
    public CheckBox   zhTyPg ;//胎压偏高
    //左后轮花纹深度
    public CheckBox zhHw;
    public CheckBox   zhHwDy16 ;//低于1.6mm
    public CheckBox   zhHwDy30 ;//低于3.0mm
    //左后轮磨损
    public CheckBox zhMs;
    public CheckBox   zhMsBt ;//	轮胎变形
    public CheckBox   zhMsDm ;//	胎面单面磨损
    public CheckBox   zhMsYmz ;//	胎面羽毛状磨损
    public CheckBox   zhMsTj ;//	胎面两边磨损
    public CheckBox   zhMsJb ;//	胎面局部磨损
    public CheckBox   zhMsLh ;//	轮胎老化
    public CheckBox   zhMsLy ;//	缺气碾压
    public CheckBox   zhMsGb ;//	轮胎鼓包
    public CheckBox   zhMsZj ;//	轮胎中间磨损
    public CheckBox   zhMsSs ;//	轮胎损伤
    public CheckBox   zhMsZfcw ;//	轮胎正反面安装错误
    //左后轮毂
    public CheckBox zhLg;
    public CheckBox   zhLgBx ;//	轮毂变形
    public CheckBox   zhLgGs ;//	轮毂损伤
    public CheckBox   zhLgYh ;//	轮毂氧化
    //左后气门嘴
    public CheckBox zhQmz;
    public CheckBox   zhQmzLh ;//	橡胶老化
    public CheckBox   zhQmzLq ;//	漏气

    //右后轮胎压
    public CheckBox yhTy;
    public Spinner yhNfSpinner;
    public EditText yhTySz;
    public CheckBox   yhTyPd ;//胎压偏低
    public CheckBox   yhTyPg ;//胎压偏高
    //右后轮花纹深度
    public CheckBox yhHw;//花纹
    public CheckBox   yhHwDy16 ;//低于1.6mm
    public CheckBox   yhHwDy30 ;//低于3.0mm
    //右后轮磨损
    public CheckBox yhMs;
    public CheckBox   yhMsBt ;//	轮胎变形
    public CheckBox   yhMsDm ;//	胎面单面磨损
    public CheckBox   yhMsYmz ;//	胎面羽毛状磨损
    public CheckBox   yhMsTj ;//	胎面两边磨损
    public CheckBox   yhMsJb ;//	胎面局部磨损

    public CheckBox   yhMsLh ;//	轮胎老化
    public CheckBox   yhMsLy ;//	缺气碾压
    public CheckBox   yhMsGb ;//	轮胎鼓包
    public CheckBox   yhMsZj ;//	轮胎中间磨损
    public CheckBox   yhMsSs ;//	轮胎损伤
    public CheckBox   yhMsZfcw ;//	轮胎正反面安装错误

    //右后轮毂
    public CheckBox yhLg;
    public CheckBox   yhLgBx ;//	轮毂变形
    public CheckBox   yhLgGs ;//	轮毂损伤
    public CheckBox   yhLgYh ;//	轮毂氧化
    //右后气门嘴
    public CheckBox yhQmz;
    public CheckBox   yhQmzLh ;//	橡胶老化
    public CheckBox   yhQmzLq ;//	漏气

    //备胎
    public CheckBox btTy;
    public Spinner btNfSpinner;
    public EditText btTySz;
    public CheckBox   btTyPd ;//胎压偏低
    public CheckBox   btTyPg ;//胎压偏高
    //备胎花纹深度
    public CheckBox btHw;
    public CheckBox   btHwDy16 ;//低于1.6mm
    public CheckBox   btHwDy30 ;//低于3.0mm
    //备胎磨损
    public CheckBox btMs;
    public CheckBox   btMsBt ;//	轮胎变形
    public CheckBox   btMsDm ;//	胎面单面磨损
    public CheckBox   btMsYmz ;//	胎面羽毛状磨损
    public CheckBox   btMsTj ;//	胎面两边磨损
    public CheckBox   btMsJb ;//	胎面局部磨损
    public CheckBox   btMsLh ;//	轮胎老化
    public CheckBox   btMsLy ;//	缺气碾压
    public CheckBox   btMsGb ;//	轮胎鼓包
    public CheckBox   btMsZj ;//	轮胎中间磨损
    public CheckBox   btMsSs ;//	轮胎损伤
    public CheckBox   btMsZfcw ;//	轮胎正反面安装错误
    //备胎轮毂
    public CheckBox btLg;
    public CheckBox   btLgBx ;//	轮毂变形
    public CheckBox   btLgGs ;//	轮毂损伤
    public CheckBox   btLgYh ;//	轮毂氧化
    //备胎气门嘴
    public CheckBox btQmz;
    public CheckBox   btQmzLh ;//	橡胶老化
    public CheckBox   btQmzLq ;//	漏气

    //轮胎更换
    public CheckBox ltjyLtgh;
    public CheckBox   ltghZq ;//	左前轮
    public CheckBox   ltghZh ;//	左后轮
    public CheckBox   ltghYq ;//	右前轮
    public CheckBox   ltghYh ;//	右后轮
    public CheckBox   ltghBt ;//	备胎

    //轮胎修补、四轮换位、轮胎动平衡、四轮定位检测、四轮定位、更换气门嘴/胎压报警装置
    public CheckBox ltjyLtxb;
    public CheckBox ltjySlhw;
    public CheckBox ltjyLtdph;
    public CheckBox ltjySldwjc;
    public CheckBox ltjySldw;
    public CheckBox ltjyGhqmz;
    //轴头养护、轮毂养护、轮毂修复、轮毂更换
    public CheckBox ltjyZtyh;
    public CheckBox ltjyLgyh;
    public CheckBox ltjyLgxf;
    public CheckBox ltjyLggh;
    //刹车分泵 刹车盘养护
    public CheckBox ltjyScfb;
    public CheckBox ltjyScpyh;

    // Builds the numbered findings text from the checklist; returns "" when nothing is checked.
    public String buildInspectionReport() {
        // Starts at 1 and always ends one past the last number printed. The empty-report check at
        // the end relies on this starting value.
        int index = 1;
        // Read only when no group was reported. It becomes the whole return value in that case.
        String knowledge = "";
        String message = "检查发现:";

        // Detail boxes are read only inside their group's block. A detail checked while its group
        // box is unchecked never reaches the report.
        if (zqTy.isChecked()) {
            // In Java source "\\n" is a backslash followed by n, two characters, not a line break.
            // The report keeps that form, and whatever displays the string decides how it is
            // rendered.
            message +=  "\\n["+index+"] 左前轮 ";
            String zqNfS;
            // getSelectedItem returns null when nothing is selected, for example when the adapter
            // is empty. The item's toString is what gets printed, and an empty one is left out.
            if(zqNfSpinner.getSelectedItem()!=null){
                zqNfS = zqNfSpinner.getSelectedItem().toString();
                if ((!zqNfS.equals("")))
                    message += " 年份：" + zqNfSpinner.getSelectedItem().toString();
            }
            // The Editable is appended as typed, with no parsing or range check on the pressure.
            // Worked: zqTy checked, "2.3" typed and zqTyPd checked gives "[1] 左前轮  调整前胎压：2.3
            // 胎压偏低". The double space comes from the heading's trailing space plus the item's
            // leading one.
            if(zqTySz.getText()!=null){
                if ((!zqTySz.getText().toString().equals("")))
                    message += " 调整前胎压：" + zqTySz.getText();
            }
            // Low and high are not exclusive here; with both boxes checked, both labels print.
            if(zqTyPd.isChecked()){
                message += " 胎压偏低";
            }
            if(zqTyPg.isChecked()){
                message += " 胎压偏高";
            }
            // index advances only inside a checked group, so numbers run consecutively over the
            // checked groups in the order these blocks appear. Example: with only zqMs and yqHw
            // checked, the output is [1] 左前轮 ... and [2] 右前轮胎花纹深度 .... Moving a block renumbers
            // every group after it.
            index++;
        }
        if (zqHw.isChecked()) {
            message +=  "\\n["+index+"] 左前轮胎花纹深度 ";
            // Both depth labels print if both boxes are checked; one does not suppress the other.
            if(zqHwDy16.isChecked()){
                message += " 低于1.6mm";
            }
            if(zqHwDy30.isChecked()){
                message += " 低于3.0mm";
            }
            index++;
        }
        if (zqMs.isChecked()) {
            message +=  "\\n["+index+"] 左前轮 ";
            if(zqMsBt.isChecked()){
                message += " 轮胎变形";
            }
            if(zqMsDm.isChecked()){
                message += " 胎面单面磨损";
            }
            if(zqMsYmz.isChecked()){
                message += " 胎面羽毛状磨损";
            }
            if(zqMsTj.isChecked()){
                message += " 胎面两边磨损";
            }
            if(zqMsJb.isChecked()){
                message += " 胎面局部磨损";
            }
            if(zqMsLh.isChecked()){
                message += " 轮胎老化";
            }
            if(zqMsLy.isChecked()){
                message += " 缺气碾压";
            }
            if(zqMsGb.isChecked()){
                message += " 轮胎鼓包";
            }
            if(zqMsZj.isChecked()){
                message += " 轮胎中间磨损";
            }
            if(zqMsSs.isChecked()){
                message += " 轮胎损伤";
            }
            if(zqMsZfcw.isChecked()){
                message += " 轮胎正反面安装错误";
            }
            index++;
        }
        if (zqLg.isChecked()) {
            message +=  "\\n["+index+"] 左前轮外观 ";
            if(zqLgBx.isChecked()){
                message += " 轮毂变形";
            }
            if(zqLgGs.isChecked()){
                message += " 轮毂损伤";
            }
            if(zqLgYh.isChecked()){
                message += " 轮毂氧化";
            }
            index++;

        }
        if (zqQmz.isChecked()) {
            message +=  "\\n["+index+"] 左前轮气门嘴 ";
            if(zqQmzLh.isChecked()){
                message += "橡胶老化";
            }
            if(zqQmzLq.isChecked()){
                message += "漏气";
            }
            index++;
        }

        //右前轮
        if (yqTy.isChecked()) {
            // Same shape as the left-front blocks. The left-rear, right-rear and spare sections
            // repeat it with only the prefix and label changed, so a change to one wheel's rules
            // has to be made in all five.
            message +=  "\\n["+index+"] 右前轮 ";
            String yqNfS;
            if(yqNfSpinner.getSelectedItem()!=null){
                yqNfS = yqNfSpinner.getSelectedItem().toString();
                if ((!yqNfS.equals("")))
                    message += " 年份：" + yqNfSpinner.getSelectedItem().toString();
            }
            if(yqTySz.getText()!=null){
                if ((!yqTySz.getText().toString().equals("")))
                    message += " 调整前胎压：" + yqTySz.getText();
            }
            if(yqTyPd.isChecked()){
                message += " 胎压偏低";
            }
            if(yqTyPg.isChecked()){
                message += " 胎压偏高";
            }
            index++;
        }
        if (yqHw.isChecked()) {
            message +=  "\\n["+index+"] 右前轮胎花纹深度 ";
            if(yqHwDy16.isChecked()){
                message += " 低于1.6mm";
            }
            if(yqHwDy30.isChecked()){
                message += " 低于3.0mm";
            }
            index++;
        }
        if (yqMs.isChecked()) {
            message +=  "\\n["+index+"] 右前轮 ";
            if(yqMsBt.isChecked()){
                message += " 轮胎变形";
            }
            if(yqMsDm.isChecked()){
                message += " 胎面单面磨损";
            }
            if(yqMsYmz.isChecked()){
                message += " 胎面羽毛状磨损";
            }
            if(yqMsTj.isChecked()){
                message += " 胎面两边磨损";
            }
            if(yqMsJb.isChecked()){
                message += " 胎面局部磨损";
            }
            if(yqMsLh.isChecked()){
                message += " 轮胎老化";
            }
            if(yqMsLy.isChecked()){
                message += " 缺气碾压";
            }
            if(yqMsGb.isChecked()){
                message += " 轮胎鼓包";
            }
            if(yqMsZj.isChecked()){
                message += " 轮胎中间磨损";
            }
            if(yqMsSs.isChecked()){
                message += " 轮胎损伤";
            }
            if(yqMsZfcw.isChecked()){
                message += " 轮胎正反面安装错误";
            }
            index++;
        }
        if (yqLg.isChecked()) {
            message +=  "\\n["+index+"] 右前轮外观 ";
            if(yqLgBx.isChecked()){
                message += " 轮毂变形";
            }
            if(yqLgGs.isChecked()){
                message += " 轮毂损伤";
            }
            if(yqLgYh.isChecked()){
                message += " 轮毂氧化";
            }
            index++;
        }
        if (yqQmz.isChecked()) {
            message +=  "\\n["+index+"] 右前轮气门嘴 ";
            if(yqQmzLh.isChecked()){
                message += "橡胶老化";
            }
            if(yqQmzLq.isChecked()){
                message += "漏气";
            }
            index++;
        }

        //左后轮
        if (zhTy.isChecked()) {
            message +=  "\\n["+index+"] 左后轮 ";
            String zhNfS;
            if(zhNfSpinner.getSelectedItem()!=null){
                zhNfS = zhNfSpinner.getSelectedItem().toString();
                if ((!zhNfS.equals("")))
                    message += " 年份：" + zhNfSpinner.getSelectedItem().toString();
            }
            if(zhTySz.getText()!=null){
                if ((!zhTySz.getText().toString().equals("")))
                    message += " 调整前胎压：" + zhTySz.getText();
            }
            if(zhTyPd.isChecked()){
                message += " 胎压偏低";
            }
            if(zhTyPg.isChecked()){
                message += " 胎压偏高";
            }
            index++;
        }
        if (zhHw.isChecked()) {
            message +=  "\\n["+index+"] 左后轮胎花纹深度 ";
            if(zhHwDy16.isChecked()){
                message += " 低于1.6mm";
            }
            if(zhHwDy30.isChecked()){
                message += " 低于3.0mm";
            }
            index++;
        }
        if (zhMs.isChecked()) {
            message +=  "\\n["+index+"] 左后轮 ";
            if(zhMsBt.isChecked()){
                message += " 轮胎变形";
            }
            if(zhMsDm.isChecked()){
                message += " 胎面单面磨损";
            }
            if(zhMsYmz.isChecked()){
                message += " 胎面羽毛状磨损";
            }
            if(zhMsTj.isChecked()){
                message += " 胎面两边磨损";
            }
            if(zhMsJb.isChecked()){
                message += " 胎面局部磨损";
            }
            if(zhMsLh.isChecked()){
                message += " 轮胎老化";
            }
            if(zhMsLy.isChecked()){
                message += " 缺气碾压";
            }
            if(zhMsGb.isChecked()){
                message += " 轮胎鼓包";
            }
            if(zhMsZj.isChecked()){
                message += " 轮胎中间磨损";
            }
            if(zhMsSs.isChecked()){
                message += " 轮胎损伤";
            }
            if(zhMsZfcw.isChecked()){
                message += " 轮胎正反面安装错误";
            }
            index++;
        }
        if (zhLg.isChecked()) {
            message +=  "\\n["+index+"] 左后轮外观 ";
            if(zhLgBx.isChecked()){
                message += " 轮毂变形";
            }
            if(zhLgGs.isChecked()){
                message += " 轮毂损伤";
            }
            if(zhLgYh.isChecked()){
                message += " 轮毂氧化";
            }
            index++;
        }
        if (zhQmz.isChecked()) {
            message +=  "\\n["+index+"] 左后轮气门嘴 ";
            if(zhQmzLh.isChecked()){
                message += "橡胶老化";
            }
            if(zhQmzLq.isChecked()){
                message += "漏气";
            }
            index++;
        }

        //右后轮
        if (yhTy.isChecked()) {
            message +=  "\\n["+index+"] 右后轮 ";
            String yhNfS;
            if(yhNfSpinner.getSelectedItem()!=null){
                yhNfS = yhNfSpinner.getSelectedItem().toString();
                if ((!yhNfS.equals("")))
                    message += " 年份：" + yhNfSpinner.getSelectedItem().toString();
            }
            if(yhTySz.getText()!=null){
                if ((!yhTySz.getText().toString().equals("")))
                    message += " 调整前胎压：" + yhTySz.getText();
            }
            if(yhTyPd.isChecked()){
                message += " 胎压偏低";
            }
            if(yhTyPg.isChecked()){
                message += " 胎压偏高";
            }
            index++;
        }
        if (yhHw.isChecked()) {
            message +=  "\\n["+index+"] 右后轮胎花纹深度 ";
            if(yhHwDy16.isChecked()){
                message += " 低于1.6mm";
            }
            if(yhHwDy30.isChecked()){
                message += " 低于3.0mm";
            }
            index++;
        }
        if (yhMs.isChecked()) {
            message +=  "\\n["+index+"] 右后轮 ";
            if(yhMsBt.isChecked()){
                message += " 轮胎变形";
            }
            if(yhMsDm.isChecked()){
                message += " 胎面单面磨损";
            }
            if(yhMsYmz.isChecked()){
                message += " 胎面羽毛状磨损";
            }
            if(yhMsTj.isChecked()){
                message += " 胎面两边磨损";
            }
            if(yhMsJb.isChecked()){
                message += " 胎面局部磨损";
            }
            if(yhMsLh.isChecked()){
                message += " 轮胎老化";
            }
            if(yhMsLy.isChecked()){
                message += " 缺气碾压";
            }
            if(yhMsGb.isChecked()){
                message += " 轮胎鼓包";
            }
            if(yhMsZj.isChecked()){
                message += " 轮胎中间磨损";
            }
            if(yhMsSs.isChecked()){
                message += " 轮胎损伤";
            }
            if(yhMsZfcw.isChecked()){
                message += " 轮胎正反面安装错误";
            }
            index++;
        }
        if (yhLg.isChecked()) {
            message +=  "\\n["+index+"] 右后轮外观 ";
            if(yhLgBx.isChecked()){
                message += " 轮毂变形";
            }
            if(yhLgGs.isChecked()){
                message += " 轮毂损伤";
            }
            if(yhLgYh.isChecked()){
                message += " 轮毂氧化";
            }
            index++;
        }
        if (yhQmz.isChecked()) {
            message +=  "\\n["+index+"] 右后轮气门嘴 ";
            if(yhQmzLh.isChecked()){
                message += "橡胶老化";
            }
            if(yhQmzLq.isChecked()){
                message += "漏气";
            }
            index++;
        }

       //备胎
        if (btTy.isChecked()) {
            message +=  "\\n["+index+"] 备胎 ";
            String btNfS;
            if(btNfSpinner.getSelectedItem()!=null){
                btNfS = btNfSpinner.getSelectedItem().toString();
                if ((!btNfS.equals("")))
                    message += " 年份：" + btNfSpinner.getSelectedItem().toString();
            }
            if(btTySz.getText()!=null){
                if ((!btTySz.getText().toString().equals("")))
                    message += " 调整前胎压：" + btTySz.getText();
            }
            if(btTyPd.isChecked()){
                message += " 胎压偏低";
            }
            if(btTyPg.isChecked()){
                message += " 胎压偏高";
            }
            index++;
        }
        if (btHw.isChecked()) {
            // The heading text is "备胎胎花纹深度"; it is printed exactly as written.
            message +=  "\\n["+index+"] 备胎胎花纹深度 ";
            if(btHwDy16.isChecked()){
                message += " 低于1.6mm";
            }
            if(btHwDy30.isChecked()){
                message += " 低于3.0mm";
            }
            index++;
        }
        if (btMs.isChecked()) {
            message +=  "\\n["+index+"] 备胎 ";
            if(btMsBt.isChecked()){
                message += " 轮胎变形";
            }
            if(btMsDm.isChecked()){
                message += " 胎面单面磨损";
            }
            if(btMsYmz.isChecked()){
                message += " 胎面羽毛状磨损";
            }
            if(btMsTj.isChecked()){
                message += " 胎面两边磨损";
            }
            if(btMsJb.isChecked()){
                message += " 胎面局部磨损";
            }
            if(btMsLh.isChecked()){
                message += " 轮胎老化";
            }
            if(btMsLy.isChecked()){
                message += " 缺气碾压";
            }
            if(btMsGb.isChecked()){
                message += " 轮胎鼓包";
            }
            if(btMsZj.isChecked()){
                message += " 轮胎中间磨损";
            }
            if(btMsSs.isChecked()){
                message += " 轮胎损伤";
            }
            if(btMsZfcw.isChecked()){
                message += " 轮胎正反面安装错误";
            }
            index++;
        }
        if (btLg.isChecked()) {
            message +=  "\\n["+index+"] 备胎外观 ";
            if(btLgBx.isChecked()){
                message += " 轮毂变形";
            }
            if(btLgGs.isChecked()){
                message += " 轮毂损伤";
            }
            if(btLgYh.isChecked()){
                message += " 轮毂氧化";
            }
            index++;
        }
        if (btQmz.isChecked()) {
            message +=  "\\n["+index+"] 备胎气门嘴 ";
            if(btQmzLh.isChecked()){
                message += "橡胶老化";
            }
            if(btQmzLq.isChecked()){
                message += "漏气";
            }
            index++;
        }

        //轮胎更换
        if (ltjyLtgh.isChecked()) {
            // The heading prints even when no wheel box below is checked. Wheels are listed in the
            // order 左前, 左后, 右前, 右后, 备胎, which differs from the order of the inspection sections
            // above.
            message +=  "\\n["+index+"] 轮胎更换：";

            if(ltghZq.isChecked()){
                message += " 左前轮";
            }
            if(ltghZh.isChecked())
                message += " 左后轮";

            if(ltghYq.isChecked())
                message += " 右前轮";

            if(ltghYh.isChecked())
                message += " 右后轮";

            if(ltghBt.isChecked())
                message += " 备胎" ;
            index++;
        }
        // These service items have no detail boxes; each checked one adds exactly one numbered
        // line.
        if (ltjyLtxb.isChecked()) {
            message +=  "\\n["+index+"] 轮胎修补";
            index++;
        }
        if (ltjySlhw.isChecked()) {
            message +=  "\\n["+index+"] 四轮换位";
            index++;
        }
        if (ltjyLtdph.isChecked()) {
            message +=  "\\n["+index+"] 轮胎动平衡";
            index++;
        }
        if (ltjySldwjc.isChecked()) {
            message +=  "\\n["+index+"] 四轮定位检测";
            index++;
        }
        if (ltjySldw.isChecked()) {
            message +=  "\\n["+index+"] 四轮定位";
            index++;
        }
        if (ltjyGhqmz.isChecked()) {
            message +=  "\\n["+index+"] 更换气门嘴/胎压报警装置";
            index++;
        }
        //轴头养护、轮毂养护、轮毂修复、轮毂更换
        if (ltjyZtyh.isChecked()) {
            message +=  "\\n["+index+"] 轴头养护";
            index++;
        }
        if (ltjyLgyh.isChecked()) {
            message +=  "\\n["+index+"] 轮毂养护";
            index++;
        }
        if (ltjyLgxf.isChecked()) {
            message +=  "\\n["+index+"] 轮毂修复";
            index++;
        }
        if (ltjyLggh.isChecked()) {
            message +=  "\\n["+index+"] 轮毂更换";
            index++;
        }
        //刹车分泵 刹车盘养护
        if (ltjyScfb.isChecked()) {
            message +=  "\\n["+index+"] 刹车分泵";
            index++;
        }
        if (ltjyScpyh.isChecked()) {
            message +=  "\\n["+index+"] 刹车盘养护";
            index++;
        }

            // index still equal to 1 means no group box was checked, so the "检查发现:" header is
            // dropped and knowledge is returned instead. A group box checked with none of its
            // detail boxes still counts, and yields a bare heading such as "[1] 左前轮 " and a
            // non-empty result.
            if (index == 1)
                message = knowledge;
        return message;
    }




}
