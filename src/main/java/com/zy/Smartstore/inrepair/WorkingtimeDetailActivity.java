/*
 * Loads the working-time data for one repair order item from the server and shows it in five tabs:
 * order header, procedures, products, parts and staff. The user edits per-item working times and
 * splits the total among the staff, then posts the result back. onCreate clears the static lists
 * in jdServiceRecordItem and xmRecordItem, builds the views and starts a RequestThread with code
 * 1008. Each thread hands its response string through handler to handleResponse, which fills the
 * form and the lists and calls recalcTotalWorkingtime to sum the item times and split the total
 * evenly. Save checks that the staff shares match the total, then posts with code 1073; success
 * finishes with result 1076.
 */
package com.zy.Smartstore.inrepair;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.Smartstore.R;
import com.zy.Smartstore.display_repairemp_info;
import com.zy.adapter.JSONHelper;
import com.zy.common.ApplicationController;
import com.zy.record.EmpsRecord;
import com.zy.record.OrderRecord;
import com.zy.record.PartsRecord;
import com.zy.record.ProcedureRecord;
import com.zy.record.WorkingtimeRecord;
import com.zy.record.crm_car;
import com.zy.record.jdServiceRecordItem;
import com.zy.record.xmGroupRecord;
import com.zy.record.xmProductRecord;
import com.zy.record.xmRecordItem;
import com.zy.record.xmUserRecord;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ServiceUtils;
import unnamed.LoadingOverlay;
import unnamed.DialogHelper;
import unnamed.DebugLog;
import unnamed.ApiClient;

public class WorkingtimeDetailActivity extends Activity {

    /**
     * Name of the private SharedPreferences file opened in onCreate; ServiceUtils.restoreSession
     * reads its contents before any request is sent.
     */
    private final String settingsName = "settings";
    private SharedPreferences prefs;
    private Boolean selectFlag = false;
    /**
     * Scratch value rather than a lasting total: updateUserWorkingtime, both distribution methods
     * and recalcTotalWorkingtime each reload it from totalWorkingtimeEdit or recompute it before
     * use, so a value left over from an earlier call is never relied on.
     */
    private Double workingtimeTotal = 0.00d;


    private Button cancelButton, correctButton, detailButton, confirmButton, usedCardButton, jiaocheButton;
    private TextView orderInfoText, procedureInfoText, productInfoText, partsInfoText, userInfoText;
    private TextView goBackText,saveText,addUserText,refreshText;

    /**
     * One layout per tab; each show*Tab method makes exactly one of the five visible, with
     * jdHeaderLayout serving as the order tab.
     */
    private LinearLayout jdHeaderLayout, procedureLayout, partsLayout, productLayout, usersLayout,totalPriceLayout,noteLayout;

    private ProcedureAdapter procedureAdapter;
    private UserAdapter userAdapter;
    private PartsAdapter partsAdapter;
    private ProductAdapter productAdapter;

    private ListView procedureListView, userListView, partsListView, goodsListView;

    /**
     * Column headers of the procedure list, hidden in showProcedureTab when parts or products
     * exist, to match the procedure rows that drop their editors in the same case.
     */
    private TextView addHeaderText, reduceHeaderText, workingtimeHeaderText;
    /**
     * Central figure of the screen: recalcTotalWorkingtime writes it, the +/- buttons step it,
     * both distribution methods read it, buildSaveRequest sends it and validateAndSave compares
     * the staff shares against it.
     */
    private EditText totalWorkingtimeEdit;

    private EditText regnoEdit,nameEdit,inTimeEdit,mobileEdit,jdUserEdit,remarksEdit,orderRemarksEdit,salesPriceEdit,preTimeEdit;
    private EditText jdStorenameEdit;
    private EditText carMileEdit,frameNoEdit,engineNoEdit,insuranceMaturityEdit;
    private TextView cardNoText;
    private EditText brandEdit;
    private TextView brandNameText;
    private EditText seriesEdit;
    private NetworkImageView carImage;
    private ImageView carImageView;
    private CheckBox saveUserCheck,ntsSaveUserCheck,jiatuCheck,returnRepairCheck;
    private TextView receptionRemarkText;
    private TextView jdStorenameLabel;
    private Spinner  workingtimeUnitSpinner,carPriceSpinner;
    private ArrayAdapter<String> workingtimeUnitAdapter;
    /**
     * Raw sections of the last 1008 response; each is replaced when a new response is parsed, and
     * the record lists are built from them.
     */
    private JSONArray rowsArray = new JSONArray();
    private JSONArray goodsArray = new JSONArray();
    private JSONArray partsArray = new JSONArray();
    private JSONArray allEmpsArray = new JSONArray();
    private JSONArray setEmpsArray = new JSONArray();
    private JSONArray groupArray = new JSONArray();

    /**
     * Order matters: buildSaveRequest reads the unit by the spinner's selected position, and
     * setWorkingtimeUnitOptions finds the initial position by matching the record's unit text
     * against these entries.
     */
    private final String[] workingtimeUnits = new String[]{"工时", "元", "板件", "件","孔","辆"};
    private List<String> workingtimeUnitList = new ArrayList<String>();
    /**
     * Positions in this array double as the stored car price type, because setCarPriceOptions
     * selects the position given by the order's carpricetype number; position 0 is the placeholder
     * entry.
     */
    private final String[] carPriceOptions = new String[]{"请选择", "A-15万以下", "B-15~30万", "C-30~50万","D-50~80万","E-80~200万","F-200万以上"};                        // 车款价格
    private List<String> carPriceList = new ArrayList<String>();
    private ArrayAdapter<String> carPriceAdapter;

    private WorkingtimeRecord workingtimeRecord;
    private OrderRecord orderRecord;
    private crm_car car;

    private int recordPosition = 0;
    /**
     * Parts JSON from the last buildSaveRequest, returned to the caller as the RecordParts extra
     * once the 1073 save succeeds; resetData empties it.
     */
    private String savedPartsJson = "";
    /**
     * Single listener shared by the tab labels, the toolbar texts and the total +/- controls; it
     * dispatches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.order_info:
                    showOrderTab();
                    break;
                case R.id.procedure_info:
                    showProcedureTab();
                    break;
                case R.id.product_info:
                    showProductTab();
                    break;
                case R.id.parts_info:
                    showPartsTab();
                    break;
                case R.id.user_info:
                    showUsersTab();
                    break;
                case R.id.tvGoBack:
                    showExitDialog();
                    break;
                case R.id.confirm:
                    // Clearing every manual flag first means distributeEvenly's equal split is not
                    // later undone by distributeRemainingWorkingtime treating old rows as fixed.
                    clearSelectedFlags();
                    distributeEvenly();
                    break;
                case R.id.totaladd:
                    selectFlag = false;
                    // Steps the total up by 0.5; for example "2.0" becomes "2.5". Only the text
                    // changes; the staff shares are not recomputed here.
                    Double totalTime1 = ServiceUtils.parseRoundedDouble(totalWorkingtimeEdit.getText().toString().trim());
                    totalWorkingtimeEdit.setText(String.valueOf(totalTime1 + 0.5));
                    break;
                case R.id.totalreduce:
                    selectFlag = false;
                    Double totalTime2 = ServiceUtils.parseRoundedDouble(totalWorkingtimeEdit.getText().toString().trim());
                    // Clamps at zero: "0.5" or "0.3" gives "0.0", while "2.0" gives "1.5".
                    if ((totalTime2 - 0.5) <= 0)
                        totalWorkingtimeEdit.setText("0.0");
                    else{
                        Double num = totalTime2 - 0.5d;
                        totalWorkingtimeEdit.setText(String.valueOf(num));
                    }
                    break;
                case R.id.tvSave:
                    // Saving always goes through validation, which posts only when the staff
                    // shares add up to the total.
                    validateAndSave();
                    break;
                case R.id.tvAddUser:
                    openEmployeePicker();
                    break;
                case R.id.tvRefresh:
                    // Reloads every section from the server with code 1008, replacing the lists
                    // and recomputing the total and the even split.
                    loadProcedureExtend();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Linear search of tmpWorkingRecord; the argument is trimmed but the stored empno is compared
     * as is. handleResponse calls it to decide which configured employees are already assigned.
     */
    private Boolean containsEmpno( String empno ){
        for( int i = 0 ; i < xmRecordItem.tmpWorkingRecord.size() ; i ++ ){
            if( empno.trim().equals(xmRecordItem.tmpWorkingRecord.get(i).getEmpno()) )
                return true;
        }
        return false;
    }

    /**
     * Applies one staff member's share after a +/- click. The share is capped at the total and
     * marked as manual with setFlag(true), then the rest is spread over the unflagged rows.
     * Example: total 6.00, A set to 3 while B and C are unflagged; A becomes 3.00 and B and C get
     * 1.50 each.
     */
    private void updateUserWorkingtime(int position,String workingtime){
        // "###0.00" rounds to two decimals, and Double.valueOf reads the text back, so the cap
        // comparison works on two-decimal values rather than raw doubles.
        DecimalFormat df = new DecimalFormat("###0.00");
        workingtimeTotal = Double.valueOf(df.format(ServiceUtils.parseRoundedDouble(totalWorkingtimeEdit.getText().toString().trim())));
        Double worktime = Double.valueOf(df.format(ServiceUtils.parseRoundedDouble(workingtime.toString())));
        if( worktime > workingtimeTotal ){
            xmRecordItem.tmpWorkingRecord.get(position).setFlag(true);
            xmRecordItem.tmpWorkingRecord.get(position).setWorkingtime(df.format(workingtimeTotal));
        }else{
            xmRecordItem.tmpWorkingRecord.get(position).setFlag(true);
            xmRecordItem.tmpWorkingRecord.get(position).setWorkingtime(df.format(worktime));
        }
        distributeRemainingWorkingtime();
    }

    /**
     * Same cap and flagging as updateUserWorkingtime, but with no redistribution and no list
     * refresh. The staff row's TextWatcher calls it on each keystroke, so typing in one row does
     * not rewrite the other rows.
     */
    private void updateUserWorkingtimeQuietly(int position,String workingtime,Boolean isForce){
        DecimalFormat df = new DecimalFormat("###0.00");
        workingtimeTotal = Double.valueOf(df.format(ServiceUtils.parseRoundedDouble(totalWorkingtimeEdit.getText().toString().trim())));
        Double worktime = Double.valueOf(df.format(ServiceUtils.parseRoundedDouble(workingtime.toString())));
        if( worktime > workingtimeTotal ){
            xmRecordItem.tmpWorkingRecord.get(position).setFlag(true);
            xmRecordItem.tmpWorkingRecord.get(position).setWorkingtime(df.format(workingtimeTotal));
        }else{
            xmRecordItem.tmpWorkingRecord.get(position).setFlag(true);
            xmRecordItem.tmpWorkingRecord.get(position).setWorkingtime(df.format(worktime));
        }
    }

    /**
     * Sum of the shares whose flag is set, each parsed through parseRoundedDouble;
     * distributeRemainingWorkingtime subtracts it from the total.
     */
    private Double sumSelectedWorkingtime(){
        Double workingtime = 0.00d;

        for(int i=0;i<xmRecordItem.tmpWorkingRecord.size();i++){
            if( xmRecordItem.tmpWorkingRecord.get(i).getFlag() ){
                workingtime += ServiceUtils.parseRoundedDouble(xmRecordItem.tmpWorkingRecord.get(i).getWorkingtime());
            }
        }
        return workingtime;
    }

    /**
     * Splits what the flagged rows leave over among the unflagged rows. The average is rounded to
     * two decimals, and if the last list entry is unflagged it takes the rounding leftover.
     * Example: total 10 with no flags and three rows gives 3.33, 3.33 and then 10 - 6.66 - 3.33 =
     * 0.01 added to 3.33, so 3.34.
     */
    private void distributeRemainingWorkingtime(){
        try {
            int count = 0;
            DecimalFormat df = new DecimalFormat("###0.00");
            Double averageTotalTime = 0.00d;
            Double averageTime = 0.00d;
            workingtimeTotal = ServiceUtils.parseRoundedDouble(totalWorkingtimeEdit.getText().toString().trim());
            workingtimeTotal = workingtimeTotal - sumSelectedWorkingtime();
            count = countSelected();
            // The count < size guard avoids dividing by zero when every row is flagged; an empty
            // list also skips the split, and the list is refreshed either way.
            if( xmRecordItem.tmpWorkingRecord.size() > 0 && count < xmRecordItem.tmpWorkingRecord.size()){
                averageTotalTime = workingtimeTotal / (xmRecordItem.tmpWorkingRecord.size() - count) ;
                averageTime = Double.valueOf(df.format(averageTotalTime));
                Double tmpAverageTotalTime = 0.00d;
                for( int i = 0 ; i < xmRecordItem.tmpWorkingRecord.size() ; i ++ ){
                    if( xmRecordItem.tmpWorkingRecord.get(i).getFlag() == false ) {
                        tmpAverageTotalTime += averageTime;
                        // Only the final list index absorbs the difference between the rounded
                        // averages and the exact remainder, so earlier rows all show the same
                        // figure.
                        if( i != xmRecordItem.tmpWorkingRecord.size() -1 ){
                            xmRecordItem.tmpWorkingRecord.get(i).setWorkingtime(averageTime.toString());
                        }else{
                            Double tmpTotalTime = workingtimeTotal - tmpAverageTotalTime;
                            averageTime += tmpTotalTime;
                            averageTime = Double.valueOf(df.format(averageTime));
                            xmRecordItem.tmpWorkingRecord.get(i).setWorkingtime(averageTime.toString());
                        }
                    }
                }
            }
            // Any exception thrown inside the try skips this refresh and leaves the values already
            // written in place.
            userAdapter.notifyDataSetChanged();
        } catch ( Exception e ){
        }
    }

    /**
     * Splits the whole total equally and ignores the manual flags without clearing them. One row
     * takes the total as Double.toString, e.g. "10.0". Several rows get the two-decimal average
     * and the last row gets the leftover: 10 over 3 gives 3.33, 3.33, 3.34. An empty list changes
     * nothing.
     */
    private void distributeEvenly(){
        try {
            DecimalFormat df = new DecimalFormat("###0.00");
            Double averageTotalTime = 0.00d;
            Double averageTime = 0.00d;
            workingtimeTotal = ServiceUtils.parseRoundedDouble(totalWorkingtimeEdit.getText().toString().trim());
            if( xmRecordItem.tmpWorkingRecord.size() == 1 ){
                xmRecordItem.tmpWorkingRecord.get(0).setWorkingtime(workingtimeTotal.toString());
            }else if( xmRecordItem.tmpWorkingRecord.size() > 1 ){
                averageTotalTime = workingtimeTotal / xmRecordItem.tmpWorkingRecord.size() ;
                averageTime = Double.valueOf(df.format(averageTotalTime));
                Double tmpAverageTotalTime = 0.00d;
                for( int i = 0 ; i < xmRecordItem.tmpWorkingRecord.size() ; i ++ ){
                    tmpAverageTotalTime += averageTime;
                    if( i != xmRecordItem.tmpWorkingRecord.size() -1 ){
                        xmRecordItem.tmpWorkingRecord.get(i).setWorkingtime(averageTime.toString());
                    }else{
                        Double tmpTotalTime = workingtimeTotal - tmpAverageTotalTime;
                        averageTime += tmpTotalTime;
                        averageTime = Double.valueOf(df.format(averageTime));
                        xmRecordItem.tmpWorkingRecord.get(i).setWorkingtime(averageTime.toString());
                    }
                }
            }
            userAdapter.notifyDataSetChanged();
        } catch ( Exception e ){
        }
    }
    /**
     * Rebuilds the total from every part, product and procedure time, skipping "" and the literal
     * "null", writes it to the total field and then splits it evenly. Any item edit therefore
     * resets manual staff shares. Example: parts 1.5, product 2, procedure 0.5 gives 4.0, shown as
     * 2.00 and 2.00 for two staff.
     */
    private void recalcTotalWorkingtime(){
        try{
            workingtimeTotal = 0.00d;
            for (int i = 0; i < jdServiceRecordItem.partsITEMS.size(); i++) {
                // If a getter here returns null, equals throws inside the try, so the total field
                // and the staff shares stay as they were.
                if (!jdServiceRecordItem.partsITEMS.get(i).getWorkingtime().equals("") && !jdServiceRecordItem.partsITEMS.get(i).getWorkingtime().equals("null")) {
                    workingtimeTotal += Double.valueOf(ServiceUtils.parseRoundedDouble(jdServiceRecordItem.partsITEMS.get(i).getWorkingtime()));
                }
            }
            for (int i = 0; i < xmRecordItem.productITEMS.size(); i++) {
                if (!xmRecordItem.productITEMS.get(i).getWorkingtime().equals("") && !xmRecordItem.productITEMS.get(i).getWorkingtime().equals("null")) {
                    workingtimeTotal += Double.valueOf(ServiceUtils.parseRoundedDouble(xmRecordItem.productITEMS.get(i).getWorkingtime()));
                }
            }
            for (int i = 0; i < jdServiceRecordItem.procedureITEMS.size(); i++) {
                if (!jdServiceRecordItem.procedureITEMS.get(i).getWorkingtime().equals("") && !jdServiceRecordItem.procedureITEMS.get(i).getWorkingtime().equals("null")) {
                    workingtimeTotal += Double.valueOf(ServiceUtils.parseRoundedDouble(jdServiceRecordItem.procedureITEMS.get(i).getWorkingtime()));
                }
            }
            // Totals of zero or less are shown as "0.0"; positive totals go through
            // roundToTwoDecimals.
            if ( workingtimeTotal <= 0 )
                totalWorkingtimeEdit.setText("0.0");
            else
                totalWorkingtimeEdit.setText(String.valueOf(ServiceUtils.roundToTwoDecimals(workingtimeTotal)));
            distributeEvenly();
        }catch (Exception e){
        }
    }

    /**
     * Replaces the static parts list with the response rows; a row that fails to parse is logged
     * and skipped, so the list may be shorter than the array.
     */
    private void parseParts(JSONArray rows) {
        jdServiceRecordItem.partsITEMS.clear();
        for (int i = 0; i < rows.length(); i++) {
            try {
                jdServiceRecordItem.partsITEMS.add(JSONHelper.parseObject(((JSONObject) rows.opt(i)), PartsRecord.class));
            } catch (JSONException e) {
                DebugLog.log("partsRows format Error.");
            }
        }
        partsAdapter.notifyDataSetChanged();
    }

    /**
     * Same pattern for products; rows are added through xmRecordItem.addProductItem instead of a
     * direct add.
     */
    private void parseProducts(JSONArray rows) {
        xmRecordItem.productITEMS.clear();
        for (int i = 0; i < rows.length(); i++) {
            try {
                xmRecordItem.addProductItem(JSONHelper.parseObject(((JSONObject) rows.opt(i)), xmProductRecord.class));
            } catch (JSONException e) {
                DebugLog.log("productRows format Error.");
            }
        }
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the same EmpsRecord instances into tmpWorkingRecord, the editable shares, and
     * tmpRecordItems, the lookup used by resolveEmpId. A share edited later is therefore also seen
     * through tmpRecordItems. Rows that fail to parse are dropped without a log.
     */
    private void parseEmps(JSONArray rows) {
        xmRecordItem.tmpWorkingRecord.clear();
        xmRecordItem.tmpRecordItems.clear();
        for (int i = 0; i < rows.length(); i++) {
            try {
                JSONObject obj = (JSONObject) rows.opt(i);
                EmpsRecord emps = JSONHelper.parseObject(obj, EmpsRecord.class);
                xmRecordItem.tmpWorkingRecord.add(emps);
                xmRecordItem.tmpRecordItems.add(emps);
            } catch (JSONException e) {
            }
        }
        userAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the procedure list; malformed rows are logged and skipped before the adapter is
     * refreshed.
     */
    private void parseProcedures(JSONArray rows) {
        jdServiceRecordItem.procedureITEMS.clear();
        for (int i = 0; i < rows.length(); i++) {
            try {
                ProcedureRecord procedure = JSONHelper
                        .parseObject(((JSONObject) rows.opt(i)), ProcedureRecord.class);
                jdServiceRecordItem.procedureITEMS.add(procedure);
            } catch (JSONException e) {
                DebugLog.log("procedureRows format Error.");
            }
        }
        procedureAdapter.notifyDataSetChanged();
    }

    /**
     * Copies order fields into the header form. The customer name, mobile and frame number pass
     * through ServiceUtils masking helpers; the other fields go through trimOrEmpty or date
     * formatting.
     */
    private void fillOrderForm() {

        regnoEdit.setText(ServiceUtils.trimOrEmpty(orderRecord.getCarregno()));
        nameEdit.setText(ServiceUtils.maskFirstChar(orderRecord.getCustomername()));
        mobileEdit.setText(ServiceUtils.maskMiddle(orderRecord.getMobile()));
        jdUserEdit.setText(ServiceUtils.trimOrEmpty(orderRecord.getReceptionname()));
        inTimeEdit.setText(ServiceUtils.formatDateTime(orderRecord.getCreatetime()));
        orderRemarksEdit.setText(ServiceUtils.trimOrEmpty(orderRecord.getRemark()));
        preTimeEdit.setText(ServiceUtils.formatDateTime(this.orderRecord.getEstimateendtime()));
        frameNoEdit.setText(ServiceUtils.maskMiddle(orderRecord.getFrameno()));
        brandEdit.setText(ServiceUtils.trimOrEmpty(orderRecord.getBrandname()));
        seriesEdit.setText(ServiceUtils.trimOrEmpty(orderRecord.getSeriesname()));
        carMileEdit.setText(ServiceUtils.trimOrEmpty(orderRecord.getCarmile()));
        salesPriceEdit.setText(ServiceUtils.trimOrEmpty(orderRecord.getTotalprice()));
        jdStorenameEdit.setText(ServiceUtils.trimOrEmpty(orderRecord.getStorename()));

        // The literal text "null" marks a missing image. Otherwise the server host is prefixed to
        // the relative path and Volley's NetworkImageView loads it through the application-wide
        // ImageLoader; the fallback shows the no_img drawable.
        if( !orderRecord.getImgpath().equals("null") ) {
            carImage.setVisibility(View.VISIBLE);
            carImageView.setVisibility(View.GONE);
            String carImageUrl = "http://server.example:82" + orderRecord.getImgpath();
            carImage.setImageUrl(carImageUrl, ApplicationController.getInstance().getImageLoader());
        }else{
            carImage.setVisibility(View.GONE);
            carImageView.setVisibility(View.VISIBLE);
            carImageView.setImageDrawable(getResources().getDrawable(R.drawable.no_img));
        }

        // The label changes only when the flag is "1"; nothing here resets it for other values.
        if( ServiceUtils.trimOrEmpty( orderRecord.getIsjiaoche() ).equals("1") ){
            jiaocheButton.setText("已交车");
        }

        if( orderRecord.getIsbackrepair().equals("1") )
            returnRepairCheck.setChecked(true);

        // The car price spinner is built here rather than in initFormViews because its selection
        // reads orderRecord, which exists only after a response has been parsed.
        setCarPriceOptions( carPriceOptions );
    }

    /**
     * Tab switch: shows one layout, hides the other four, and colours the matching label blue and
     * the rest black; the other show*Tab methods follow the same pattern.
     */
    private void showOrderTab() {
        usersLayout.setVisibility(View.GONE);
        productLayout.setVisibility(View.GONE);
        partsLayout.setVisibility(View.GONE);
        procedureLayout.setVisibility(View.GONE);
        jdHeaderLayout.setVisibility(View.VISIBLE);
        userInfoText.setTextColor(getResources().getColor(R.color.black));
        productInfoText.setTextColor(getResources().getColor(R.color.black));
        partsInfoText.setTextColor(getResources().getColor(R.color.black));
        procedureInfoText.setTextColor(getResources().getColor(R.color.black));
        orderInfoText.setTextColor(getResources().getColor(R.color.blue));
    }

    private void showPartsTab() {
        usersLayout.setVisibility(View.GONE);
        productLayout.setVisibility(View.GONE);
        partsLayout.setVisibility(View.VISIBLE);
        procedureLayout.setVisibility(View.GONE);
        jdHeaderLayout.setVisibility(View.GONE);
        userInfoText.setTextColor(getResources().getColor(R.color.black));
        productInfoText.setTextColor(getResources().getColor(R.color.black));
        partsInfoText.setTextColor(getResources().getColor(R.color.blue));
        procedureInfoText.setTextColor(getResources().getColor(R.color.black));
        orderInfoText.setTextColor(getResources().getColor(R.color.black));
    }

    private void showProcedureTab() {
        usersLayout.setVisibility(View.GONE);
        productLayout.setVisibility(View.GONE);
        partsLayout.setVisibility(View.GONE);
        procedureLayout.setVisibility(View.VISIBLE);
        jdHeaderLayout.setVisibility(View.GONE);

        // When parts or products exist, the procedure rows hide their time editors (see
        // ProcedureAdapter), so the matching headers are hidden as well.
        if( jdServiceRecordItem.partsITEMS.size() > 0 || xmRecordItem.productITEMS.size() > 0  ){
            addHeaderText.setVisibility(View.GONE);
            reduceHeaderText.setVisibility(View.GONE);
            workingtimeHeaderText.setVisibility(View.GONE);
        }

        userInfoText.setTextColor(getResources().getColor(R.color.black));
        productInfoText.setTextColor(getResources().getColor(R.color.black));
        partsInfoText.setTextColor(getResources().getColor(R.color.black));
        procedureInfoText.setTextColor(getResources().getColor(R.color.blue));
        orderInfoText.setTextColor(getResources().getColor(R.color.black));
    }

    private void showProductTab() {
        usersLayout.setVisibility(View.GONE);
        productLayout.setVisibility(View.VISIBLE);
        partsLayout.setVisibility(View.GONE);
        procedureLayout.setVisibility(View.GONE);
        jdHeaderLayout.setVisibility(View.GONE);
        userInfoText.setTextColor(getResources().getColor(R.color.black));
        productInfoText.setTextColor(getResources().getColor(R.color.blue));
        partsInfoText.setTextColor(getResources().getColor(R.color.black));
        procedureInfoText.setTextColor(getResources().getColor(R.color.black));
        orderInfoText.setTextColor(getResources().getColor(R.color.black));
    }

    private void showUsersTab() {
        usersLayout.setVisibility(View.VISIBLE);
        productLayout.setVisibility(View.GONE);
        partsLayout.setVisibility(View.GONE);
        procedureLayout.setVisibility(View.GONE);
        jdHeaderLayout.setVisibility(View.GONE);
        userInfoText.setTextColor(getResources().getColor(R.color.blue));
        productInfoText.setTextColor(getResources().getColor(R.color.black));
        partsInfoText.setTextColor(getResources().getColor(R.color.black));
        procedureInfoText.setTextColor(getResources().getColor(R.color.black));
        orderInfoText.setTextColor(getResources().getColor(R.color.black));
        // Refreshes the staff list on entry so shares changed while the tab was hidden are
        // redrawn.
        userAdapter.notifyDataSetChanged();
    }

    /**
     * Request code 1043 is what onActivityResult checks before rebuilding the staff rows from
     * xmRecordItem.userITEMS.
     */
    private void openEmployeePicker() {
        startActivityForResult(new Intent(this, display_repairemp_info.class),
                1043);
    }

    /**
     * "No" closes with result 1076, RecordPosition -1 and SaveConfig false. "Yes" runs
     * validateAndSave, which finishes the activity only after a successful 1073 response; on a
     * validation failure the user stays here with a toast.
     */
    private void showExitDialog() {
        try {
            DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
            builder.setTitle("提示");
            builder.setMessage("是否保存绩效配置?");

            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent data = new Intent();
                    data.putExtra("RecordPosition", -1);
                    data.putExtra("SaveConfig", false);
                    setResult(1076, data);
                    finish();
                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    validateAndSave();
                    // The dialog is dismissed whatever validateAndSave decides, so a mismatch
                    // leaves the user on the screen to adjust shares.
                    dialog.dismiss();
                }
            });

            builder.create().show();
        } catch (Exception e) {

        }
    }

    /**
     * Builds the save payload as JSON text by string concatenation, one string per section, with
     * values passed through trimOrEmpty. These form fields are sent in a multipart post under
     * request code 1073: orderid, midtypeid, json_item, json_goods, json_parts, json_emps and
     * json_procedures.
     */
    private void buildSaveRequest(){
        try {
            Map<String, String> headers = new HashMap<String, String>();
            Map<String, String> part = new HashMap<String, String>();
            Integer i = 0;
            String itemJson = "{";
            String goodsJson = "[";
            String partsJson = "[";
            String procedureJson = "[";
            String empsJson = "[";
            // The unit comes from the spinner's position in workingtimeUnits, and the same unit is
            // stamped on the item and on every goods, parts, procedure and staff entry.
            String workingTimeUnitValue = ServiceUtils.trimOrEmpty(workingtimeUnits[workingtimeUnitSpinner.getSelectedItemPosition()]);
            itemJson += "\"id\":\"" + ServiceUtils.trimOrEmpty(workingtimeRecord.getId()) + "\"";
            itemJson += ",\"orderid\":\"" + ServiceUtils.trimOrEmpty(workingtimeRecord.getOrderid()) + "\"";
            itemJson += ",\"midtypeid\":\"" + ServiceUtils.trimOrEmpty(workingtimeRecord.getMidtypeid()) + "\"";
            itemJson += ",\"serviceid\":\"" + ServiceUtils.trimOrEmpty(workingtimeRecord.getServiceid()) + "\"";
            itemJson += ",\"workingtime\":\"" + ServiceUtils.trimOrEmpty(totalWorkingtimeEdit.getText().toString()) + "\"";
            itemJson += ",\"workingtimeunit\":\"" + workingTimeUnitValue + "\"";
            itemJson += ",\"workingtimecheck\":\"1\"";
            itemJson += "}";

            // isStart adds a comma before every element except the first, so an empty list
            // produces "[]".
            Boolean isStart = false;
            for (i = 0; i < xmRecordItem.productITEMS.size(); i++) {
                if (isStart) {
                    goodsJson += ",";
                }
                goodsJson += "{";
                goodsJson += "\"id\":\"" + ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(i).getId()) + "\"";
                goodsJson += ",\"workingtime\":\"" + ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(i).getWorkingtime()) + "\"";
                goodsJson += ",\"workingtimeunit\":\"" + workingTimeUnitValue + "\"";
                goodsJson += "}";
                isStart = true;
            }
            goodsJson += "]";

            isStart = false;
            for (i = 0; i < jdServiceRecordItem.partsITEMS.size(); i++) {
                if (isStart) {
                    partsJson += ",";
                }
                partsJson += "{";
                partsJson += "\"id\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(i).getId()) + "\"";
                partsJson += ",\"orderitemid\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(i).getId()) + "\"";
                partsJson += ",\"workingtime\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(i).getWorkingtime()) + "\"";
                partsJson += ",\"workingtimeunit\":\"" + workingTimeUnitValue + "\"";
                partsJson += "}";
                isStart = true;
            }
            partsJson += "]";

            isStart = false;
            // Comma-joined procedure ids, e.g. "11,12,13", built alongside procedureJson and
            // attached to each staff entry.
            String procedureIds = "";
            for (i = 0; i < jdServiceRecordItem.procedureITEMS.size(); i++) {
                if (isStart) {
                    procedureJson += ",";
                    procedureIds += ",";
                }
                procedureJson += "{";
                procedureJson += "\"id\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.procedureITEMS.get(i).getId()) + "\"";
                procedureJson += ",\"orderitemid\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.procedureITEMS.get(i).getOrderitemid()) + "\"";
                procedureJson += ",\"procedureid\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.procedureITEMS.get(i).getProcedureid()) + "\"";
                procedureJson += ",\"workingtime\":\"" + ServiceUtils.trimOrEmpty(jdServiceRecordItem.procedureITEMS.get(i).getWorkingtime()) + "\"";
                procedureJson += ",\"workingtimeunit\":\"" + workingTimeUnitValue + "\"";
                procedureJson += "}";
                procedureIds += ServiceUtils.trimOrEmpty(jdServiceRecordItem.procedureITEMS.get(i).getId());
                isStart = true;
            }
            procedureJson += "]";

            isStart = false;
            for (i = 0; i < xmRecordItem.tmpWorkingRecord.size(); i++) {
                if( isStart ){
                    empsJson += ",";
                }
                empsJson += "{";
                empsJson += "\"id\":\"" + ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(i).getId()) + "\"";
                empsJson += ",\"myprocedurecount\":\"" + ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(i).getMyprocedurecount()) + "\"";
                empsJson += ",\"proceduretotal\":\"" + ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(i).getProceduretotal()) + "\"";
                empsJson += ",\"orgname\":\"" + ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(i).getOrgname()) + "\"";
                empsJson += ",\"empno\":\"" + ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(i).getEmpno()) + "\"";
                empsJson += ",\"empid\":\"" + ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(i).getEmpid()) + "\"";
                empsJson += ",\"empname\":\"" + ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(i).getEmpname()) + "\"";
                // Every staff entry carries the same full procedureIds list, not just the
                // procedures linked to that employee.
                empsJson += ",\"procedureid\":\"" + procedureIds + "\"";
                empsJson += ",\"procedurename\":\"" + ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(i).getProcedurename()) + "\"";
                empsJson += ",\"workingtime\":\"" + ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(i).getWorkingtime()) + "\"";
                empsJson += ",\"workingtimeunit\":\"" + workingTimeUnitValue + "\"";
                empsJson += "}";
                isStart = true;
            }
            empsJson += "]";
            // Kept so the 1073 success branch can hand the parts JSON back to the caller.
            savedPartsJson = partsJson;
            part.put("orderid", ServiceUtils.trimOrEmpty(workingtimeRecord.getOrderid()));
            part.put("midtypeid", ServiceUtils.trimOrEmpty(workingtimeRecord.getMidtypeid()));
            part.put("json_item", itemJson);
            part.put("json_goods", goodsJson);
            part.put("json_parts", partsJson);
            part.put("json_emps", empsJson);
            part.put("json_procedures", procedureJson);

            // For code 1073, run builds the endpoint itself and uses this url only in its log
            // line.
            RequestThread requestThread = new RequestThread("/saveWorkingTime.html", headers, part, 1073, false);
            requestThread.start();
        }catch (Exception e){

        }
    }

    /**
     * Allows saving only when the staff shares add up to the total field. Both sides are formatted
     * to two decimals and compared as strings. Example: total 6.00 with shares 2.00, 2.00 and 1.99
     * gives "5.99" against "6.00", so a toast shows both figures. With no staff rows the sum is
     * 0.00, so only a zero total passes.
     */
    private void validateAndSave() {
        Double totalWorkingTime = 0.00d;
        Boolean isValid = false;
        String technician_time = "0.00";
        String all_technician_time = "0.00";
        DecimalFormat df = new DecimalFormat("###0.00");
        for( int i = 0; i < xmRecordItem.tmpWorkingRecord.size(); i++ ) {
            if (!xmRecordItem.tmpWorkingRecord.get(i).getWorkingtime().equals("") && !xmRecordItem.tmpWorkingRecord.get(i).getWorkingtime().equals("null")) {
                // Shares that are "" or the literal "null" are skipped; the rest are parsed with
                // Double.valueOf rather than parseRoundedDouble.
                totalWorkingTime += Double.valueOf(xmRecordItem.tmpWorkingRecord.get(i).getWorkingtime());
            }
        }
        Double inputTime = ServiceUtils.parseRoundedDouble(totalWorkingtimeEdit.getText().toString());

        technician_time = df.format(inputTime);
        all_technician_time = df.format(totalWorkingTime);

        // Comparing the formatted strings absorbs floating-point noise: a sum such as
        // 9.999999999999998 still formats as "10.00".
        if (technician_time.equals(all_technician_time)) {
            isValid = true;
        }

        if (isValid) {
            buildSaveRequest();
        } else {
            ServiceUtils.showNoticeToast(WorkingtimeDetailActivity.this, "总绩效工时 [" + technician_time + "] 与施工人员分配工时合计 [" + all_technician_time + "] 不相等,请调整后保存!");
        }
    }

    /**
     * Shows the overlay and starts the 1008 load. The query uses the record's id as orderitemid
     * and URL-encodes only carregno as UTF-8; the other values are appended raw.
     */
    private void loadProcedureExtend(){
        LoadingOverlay.overlay.setVisibility(View.VISIBLE);
        try {
            RequestThread send = new RequestThread("/GetProcedureExtend.html", "&orderitemid=" + workingtimeRecord.getId()
                    + "&serviceid=" + workingtimeRecord.getServiceid()
                    + "&carregno=" + URLEncoder.encode(workingtimeRecord.getCarregno(), "utf-8")
                    + "&orderid=" + workingtimeRecord.getOrderid()
                    , 1008);
            send.start();
        }catch(UnsupportedEncodingException ex) {

        }
    }

    /**
     * Empties the static lists shared with the adapters and the employee picker, so rows from an
     * earlier use of this screen are not shown before the load completes.
     */
    private void resetData(){
        savedPartsJson = "";
        jdServiceRecordItem.procedureITEMS.clear();
        jdServiceRecordItem.partsITEMS.clear();
        xmRecordItem.productITEMS.clear();
        xmRecordItem.tmpWorkingRecord.clear();
        xmRecordItem.tmpGroupITEMS.clear();
        xmRecordItem.userITEMS.clear();
        xmRecordItem.tmpUserITEMS.clear();
    }

    /**
     * Must run after initTabViews: ListView.setAdapter calls getCount, and each adapter's getCount
     * writes its row count into a tab label found there.
     */
    private void initListViews() {

        partsListView = findViewById(R.id.partsList);
        procedureListView = findViewById(R.id.procedureList);
        goodsListView = findViewById(R.id.goodsList);
        userListView = findViewById(R.id.userList);

        procedureAdapter = new ProcedureAdapter();
        procedureListView.setAdapter(procedureAdapter);

        userAdapter = new UserAdapter();
        userListView.setAdapter(userAdapter);

        partsAdapter = new PartsAdapter();
        partsListView.setAdapter(partsAdapter);

        productAdapter = new ProductAdapter();
        goodsListView.setAdapter(productAdapter);

    }

    /**
     * Binds the order-form views and hides the controls this screen does not use. It needs
     * workingtimeRecord already set, because setWorkingtimeUnitOptions reads its unit.
     */
    private void initFormViews(){

        totalPriceLayout = findViewById(R.id.totalprice_layout);
        noteLayout = findViewById(R.id.note_layout);
        noteLayout.setVisibility(View.GONE);
        totalPriceLayout.setVisibility(View.VISIBLE);

        regnoEdit = findViewById(R.id.regno);
        nameEdit = findViewById(R.id.name);
        inTimeEdit = findViewById(R.id.intime);
        mobileEdit = findViewById(R.id.mobile);
        jdUserEdit = findViewById(R.id.jduser);
        remarksEdit = findViewById(R.id.remarks);
        orderRemarksEdit = findViewById(R.id.remarks_order);
        salesPriceEdit = findViewById(R.id.salesprice);
        preTimeEdit = findViewById(R.id.pretime);
        jdStorenameEdit = findViewById(R.id.jdStorename);

        carMileEdit = findViewById(R.id.carmile);
        frameNoEdit = findViewById(R.id.carframeno);
        engineNoEdit =  findViewById(R.id.etEngineno);
        insuranceMaturityEdit =  findViewById(R.id.insurance_maturity);
        brandEdit = findViewById(R.id.editBrandname);
        brandNameText = findViewById(R.id.brandname_textview);
        seriesEdit = findViewById(R.id.editSeriesname);
        carImage = findViewById(R.id.networkImageView);
        carImageView = findViewById(R.id.imageView);

        workingtimeUnitSpinner = findViewById(R.id.spWorkingtimeUnit);
        cardNoText= findViewById(R.id.cardno);

        carPriceSpinner = findViewById(R.id.spCarPrice);

        receptionRemarkText = findViewById(R.id.tvReceptionRemark);
        receptionRemarkText.setVisibility(View.VISIBLE);
        orderRemarksEdit.setVisibility(View.VISIBLE);

        jdStorenameEdit = findViewById(R.id.jdStorename);
        jdStorenameLabel = findViewById(R.id.tvJdStorename);

        // Requires workingtimeUnitSpinner to be bound just above; the selection comes from
        // workingtimeRecord's unit text.
        setWorkingtimeUnitOptions( workingtimeUnits );

        usedCardButton = findViewById(R.id.usedcard);
        cancelButton = findViewById(R.id.cancel);
        correctButton = findViewById(R.id.correct);
        detailButton = findViewById(R.id.detail);

        usedCardButton.setVisibility(View.GONE);
        detailButton.setVisibility(View.GONE);

        saveUserCheck = findViewById(R.id.isSaveUser);
        ntsSaveUserCheck = findViewById(R.id.isNtsSaveUser);
        jiatuCheck = findViewById(R.id.isjiatu);
        jiaocheButton = findViewById(R.id.isjiaoche);
        returnRepairCheck = findViewById(R.id.isReturnRepair);
        returnRepairCheck.setVisibility(View.GONE);
        returnRepairCheck.setClickable( false );
        brandNameText.setVisibility(View.VISIBLE);
        brandEdit.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        correctButton.setVisibility(View.GONE);

    }

    /**
     * Seeds the total field from the passed-in record; recalcTotalWorkingtime overwrites it once
     * the 1008 response has been parsed.
     */
    private void initTabViews() {
        totalWorkingtimeEdit = findViewById(R.id.totalWorkingtime);
        totalWorkingtimeEdit.setText( ServiceUtils.parseRoundedDouble(workingtimeRecord.getWorkingtime()).toString());
        orderInfoText = (TextView) findViewById(R.id.order_info);
        procedureInfoText = (TextView) findViewById(R.id.procedure_info);
        productInfoText = (TextView) findViewById(R.id.product_info);
        partsInfoText = (TextView) findViewById(R.id.parts_info);
        userInfoText = (TextView) findViewById(R.id.user_info);

        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setVisibility(View.GONE);
        goBackText = (TextView) findViewById(R.id.tvGoBack);
        saveText = (TextView) findViewById(R.id.tvSave);
        addUserText = (TextView) findViewById(R.id.tvAddUser);
        refreshText = (TextView) findViewById(R.id.tvRefresh);

        addHeaderText = (TextView) findViewById(R.id.addHeader);
        reduceHeaderText = (TextView) findViewById(R.id.reduceHeader);
        workingtimeHeaderText = (TextView) findViewById(R.id.workingtimeHeader);

        jdHeaderLayout = (LinearLayout) findViewById(R.id.jdHeaderLayout);

        procedureLayout = (LinearLayout) findViewById(R.id.procedureLayout);
        partsLayout = (LinearLayout) findViewById(R.id.partsLayout);
        productLayout = (LinearLayout) findViewById(R.id.productLayout);
        usersLayout = (LinearLayout) findViewById(R.id.usersLayout);

        orderInfoText.setOnClickListener(clickListener);
        procedureInfoText.setOnClickListener(clickListener);
        productInfoText.setOnClickListener(clickListener);
        partsInfoText.setOnClickListener(clickListener);
        userInfoText.setOnClickListener(clickListener);
        goBackText.setOnClickListener(clickListener);
        saveText.setOnClickListener(clickListener);
        addUserText.setOnClickListener(clickListener);
        refreshText.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);

    }

    /**
     * Runs on the main thread through handler. An empty response shows describeError for the
     * request code. For 1008, a response of 10 characters or fewer counts as a load error;
     * otherwise every section is parsed. A JSONException stops the parsing of the remaining
     * sections, but recalcTotalWorkingtime still runs afterwards.
     */
    private void handleResponse(String obj, Integer msgID) {
        if (obj.length() == 0) {
            ServiceUtils.showNoticeToast(this, DebugLog.describeError(msgID));
            return;
        }
        switch (msgID) {
            case 1008:
                DebugLog.log("gx response=[" + obj + "]");
                if (obj.length() <= 10) {
                    ServiceUtils.showNoticeToast(this, "加载接车单信息异常.");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(obj);
                        // An empty order string yields a blank OrderRecord, so fillOrderForm still
                        // has an object to read.
                        orderRecord = ServiceUtils.trimOrEmpty(jsonObject.getString("order")).length() > 0
                                ? (OrderRecord) JSONHelper.parseObject(jsonObject.getString("order"), OrderRecord.class) : new OrderRecord();

                        fillOrderForm();

                        allEmpsArray = jsonObject.getJSONArray("allrepairemps");
                        setEmpsArray = jsonObject.getJSONArray("setrepairemps");
                        groupArray = jsonObject.getJSONArray("allrepairgroup");

                        // When the array is empty, parseEmps is skipped and tmpWorkingRecord keeps
                        // what it already held, for example rows from before a refresh.
                        if( allEmpsArray.length() > 0 ){
                            parseEmps(allEmpsArray);
                        }

                        // Groups are rebuilt from scratch; a row that fails to parse throws out of
                        // the whole try and ends parsing there.
                        xmRecordItem.tmpGroupITEMS.clear();
                        for (int i = 0; i < groupArray.length(); i++) {
                            xmGroupRecord group = JSONHelper.parseObject((JSONObject) groupArray.opt(i), xmGroupRecord.class);
                            xmRecordItem.tmpGroupITEMS.add(group);
                        }

                        // Must come after parseEmps: containsEmpno checks tmpWorkingRecord.
                        // Configured employees already assigned are marked with isselect "1" and
                        // added to userITEMS; all of them go to tmpUserITEMS.
                        xmRecordItem.userITEMS.clear();
                        xmRecordItem.tmpUserITEMS.clear();
                        for (int i = 0; i < setEmpsArray.length(); i++) {
                            xmUserRecord user = JSONHelper.parseObject((JSONObject) setEmpsArray.opt(i), xmUserRecord.class);
                            if ( containsEmpno(ServiceUtils.trimOrEmpty(user.getEmpno())) ) {      // 已选择施工人员
                                user.setIsselect("1");
                                xmRecordItem.addUserItem(user);
                            }
                            xmRecordItem.addTmpUserItems(user);
                        }

                        // The storename field at the top level of the response replaces the value
                        // fillOrderForm took from the order.
                        jdStorenameEdit.setText(ServiceUtils.trimOrEmpty(jsonObject.getString("storename")));
                        if( ServiceUtils.trimOrEmpty(jsonObject.getString("isntsinsurance")).equals("1") )
                            ntsSaveUserCheck.setChecked( true );

                        // Procedures are replaced only when Rows is non-empty, while goods and
                        // parts below are always cleared and refilled, even from an empty array.
                        rowsArray = jsonObject.getJSONArray("Rows");
                        if( rowsArray.length() > 0 )
                            parseProcedures(rowsArray);

                        goodsArray = jsonObject.getJSONArray("goods");
                        parseProducts(goodsArray);
                        partsArray = jsonObject.getJSONArray("parts");
                        parseParts(partsArray);

                        // 解析车辆信息
                        if ( jsonObject.getString("car").length() > 10 ) {
                            // A car string longer than 10 characters counts as present. Its brand,
                            // series, frame number and mileage replace the order's values both in
                            // orderRecord and in the form, with frame and engine numbers masked;
                            // otherwise an empty crm_car is stored.
                            car = (crm_car)JSONHelper.parseObject(jsonObject.getString("car"),crm_car.class);

                            if( car.getIsjiatu().equals("1") )
                                jiatuCheck.setChecked(true);
                            String carBrandSeries = "";
                            if( ServiceUtils.trimOrEmpty(car.getBrandname()).length() > 0 ){
                                carBrandSeries = carBrandSeries + ServiceUtils.trimOrEmpty(car.getBrandname());
                                orderRecord.setBrandname(ServiceUtils.trimOrEmpty(car.getBrandname()));
                                brandEdit.setText(ServiceUtils.trimOrEmpty(car.getBrandname()));
                            }
                            if (ServiceUtils.trimOrEmpty(car.getSeriesname()).length() > 0) {
                                if( carBrandSeries.length() > 0 )
                                    carBrandSeries = carBrandSeries + " / ";
                                carBrandSeries = carBrandSeries + ServiceUtils.trimOrEmpty(car.getSeriesname());
                                orderRecord.setSeriesname(ServiceUtils.trimOrEmpty(car.getSeriesname()));
                                seriesEdit.setText(ServiceUtils.trimOrEmpty(car.getSeriesname()));
                            }

                            if( ServiceUtils.trimOrEmpty(car.getFrameno()).length() > 0 ){
                                orderRecord.setFrameno(ServiceUtils.trimOrEmpty(car.getFrameno()));
                                frameNoEdit.setText(ServiceUtils.maskMiddle(car.getFrameno()));
                            }

                            if( ServiceUtils.trimOrEmpty(car.getEngineno()).length() > 0 )
                                engineNoEdit.setText(ServiceUtils.maskMiddle(car.getEngineno()));

                            if( ServiceUtils.trimOrEmpty(car.getCarmile()).length() > 0 ){
                                orderRecord.setCarmile(ServiceUtils.trimOrEmpty(car.getCarmile()));
                                carMileEdit.setText(ServiceUtils.trimOrEmpty(car.getCarmile()));
                            }

                            if( ServiceUtils.trimOrEmpty(car.getInsurance_maturity()).length() > 0 )
                                insuranceMaturityEdit.setText(ServiceUtils.toMonthDay(car.getInsurance_maturity()));
                        }else{
                            car = new crm_car();
                        }
                    } catch (JSONException e) {
                    }
                    // Runs even after a parse error. It recomputes the total from the item times
                    // and splits it evenly, so any staff shares received from the server are
                    // replaced by the even split.
                    recalcTotalWorkingtime();
                }
                // The overlay is hidden only on this branch; an empty response returns earlier,
                // before this line.
                LoadingOverlay.overlay.setVisibility(View.GONE);
                break;
            // On success it shows a toast, returns result 1076 with RecordParts and SaveConfig
            // true, then finishes. When IsError is true it shows a toast and stays open. A body
            // that is not JSON, such as "null", makes no change.
            case 1073:
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    if( jsonObject.getBoolean("IsError") ){
                        ServiceUtils.showNoticeToast(WorkingtimeDetailActivity.this, "绩效评定保存失败,请重新提交!");
                    }else {
                        ServiceUtils.showNoticeToast(WorkingtimeDetailActivity.this, "绩效评定保存成功!");
                        Intent data = new Intent();
                        data.putExtra("RecordParts", savedPartsJson);
                        data.putExtra("SaveConfig", true);
                        setResult(1076, data);
                        finish();
                    }
                } catch (JSONException e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs one network call off the main thread and posts its result string to handler, with
     * msg.what set to the request code. The three-argument constructor carries a query string for
     * ApiClient.sendRequest. The five-argument one carries form fields and headers for the
     * multipart posts.
     */
    class RequestThread extends Thread {
        private String url;
        private String query;
        private Integer requestCode;
        Map<String, String> headers;
        Map<String, String> params;

        RequestThread(String url, String query, Integer requestCode) {
            this.query = query;
            this.url = url;
            this.requestCode = requestCode;
        }

        RequestThread(String url, Map<String, String> headers, Map<String, String> params, Integer requestCode, Boolean isUpload) {
            this.headers = headers;
            this.params = params;
            this.url = url;
            this.requestCode = requestCode;
        }

        /**
         * Codes 1050 and 1073 post multipart to a store-specific URL built from
         * ApiClient.storeCode and signKey; any other code goes through sendRequest with the query.
         * A MalformedURLException is logged and msg.obj stays null.
         */
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = this.requestCode;
            try {
                switch (this.requestCode) {
                    case 1050:
                        DebugLog.log("MSG_SAVE_ORDER_ITEM_INFO url=[" + url + "]");
                        String urlString = "http://server.example:82/api/" + ApiClient.storeCode + "/saveOrderItemInfo.html?sign=" + ApiClient.signKey;
                        String response = ApiClient.postMultipart(urlString, params, headers);
                        msg.obj = response;
                        break;
                    case 1073:
                        DebugLog.log("MSG_SAVE_ORDER_ITEM_INFO url=[" + url + "]");
                        urlString = "http://server.example:82/api/" + ApiClient.storeCode + "/saveWorkingtime.html?sign=" + ApiClient.signKey;
                        response = ApiClient.postMultipart(urlString, params, headers);
                        msg.obj = response;
                        break;
                    default:
                        String result = ApiClient.sendRequest(url, query, "", requestCode);
                        msg.obj = result;
                        break;
                }
            } catch (MalformedURLException e) {
                DebugLog.log("请求服务项目信息异常.");
            }
            // The message is sent even after the exception path; its null obj reaches
            // handleResponse as the text "null".
            handler.sendMessage(msg);
            super.run();
        }
    }

    Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // so handleResponse can update views.
        @Override
        public void handleMessage(Message msg) {
            // 处理从线程发送过来的消息
            int requestCode = msg.what;
            // String.valueOf turns a null obj into "null", four characters long. The 1008 branch
            // then rejects it by its length and the 1073 branch fails to parse it as JSON.
            String result = String.valueOf(msg.obj).trim();
            handleResponse(result, msg.what);
            super.handleMessage(msg);
        }
    };

    /**
     * Arrays.asList wraps the array in a fixed-size list for the adapter. The order's carpricetype
     * is parsed as an integer and used directly as the position, so "3" selects the fourth entry.
     */
    private void setCarPriceOptions( String[] items ) {
        carPriceList = Arrays.asList(items);
        carPriceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_select_item_low, carPriceList);
        carPriceAdapter.setDropDownViewResource(R.layout.spinner_drop_down_adapter_low);
        carPriceSpinner.setAdapter(carPriceAdapter);

        if( ServiceUtils.trimOrEmpty( orderRecord.getCarpricetype().trim() ).length() > 0 ){
            carPriceSpinner.setSelection( Integer.valueOf( orderRecord.getCarpricetype() ) );
        }
    }

    /**
     * The unit is matched by exact text after trimming; when nothing matches the spinner stays on
     * position 0, the first unit.
     */
    private void setWorkingtimeUnitOptions( String[] items ) {
        workingtimeUnitList = Arrays.asList(items);
        workingtimeUnitAdapter = new ArrayAdapter<String>(this, R.layout.spinner_select_item_low, workingtimeUnitList);
        workingtimeUnitAdapter.setDropDownViewResource(R.layout.spinner_drop_down_adapter_low);
        workingtimeUnitSpinner.setAdapter(workingtimeUnitAdapter);
        if( ServiceUtils.trimOrEmpty( workingtimeRecord.getWorkingtimeunit().trim() ).length() > 0 ){
            for( int i = 0 ; i < workingtimeUnits.length ; i ++ ) {
                if( workingtimeUnits[i].equals( workingtimeRecord.getWorkingtimeunit().trim() ) )
                    workingtimeUnitSpinner.setSelection( i );
            }
        }
    }

    /**
     * Resets the manual-share flag on every staff row so that a later split treats all rows alike.
     */
    private void clearSelectedFlags(){
        for(int i=0;i<xmRecordItem.tmpWorkingRecord.size();i++){
            xmRecordItem.tmpWorkingRecord.get(i).setFlag(false);
        }
    }

    /**
     * Number of flagged rows; distributeRemainingWorkingtime divides by size minus this count,
     * guarded against zero.
     */
    private int countSelected(){
        int count = 0;
        for(int i=0;i<xmRecordItem.tmpWorkingRecord.size();i++){
            if( xmRecordItem.tmpWorkingRecord.get(i).getFlag() ){
                count ++;
            }
        }
        return count;
    }

    /**
     * For code 1043, whatever the resultCode, the staff rows are rebuilt from userITEMS. Ids are
     * mapped through resolveEmpId. Each row gets the procedure count and that count times the
     * number of users: 3 procedures and 2 users give "3" and "6". The total is then split evenly,
     * so earlier manual shares are lost.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == 1043) {

            xmRecordItem.tmpWorkingRecord.clear();
            for( int i = 0 ; i < xmRecordItem.userITEMS.size() ; i ++ ){
                EmpsRecord empRecord = new EmpsRecord();
                empRecord.setId(ServiceUtils.trimOrEmpty(resolveEmpId(xmRecordItem.userITEMS.get(i).getEmpno())));
                empRecord.setEmpid(ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS.get(i).getId()));
                empRecord.setEmpno(ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS.get(i).getEmpno()));
                empRecord.setEmpname(ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS.get(i).getRealname()));
                empRecord.setOrgname(ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS.get(i).getOrgname()));
                empRecord.setMyprocedurecount(""+jdServiceRecordItem.procedureITEMS.size());
                empRecord.setProceduretotal(""+(jdServiceRecordItem.procedureITEMS.size()*xmRecordItem.userITEMS.size()));
                xmRecordItem.tmpWorkingRecord.add(empRecord);
            }
            distributeEvenly();

        }
    }

    /**
     * Maps an employee number to the id of the loaded record in tmpRecordItems, or "-1" when the
     * employee was not part of the last load.
     */
    private String resolveEmpId( String empno ){
        for( int i = 0 ; i < xmRecordItem.tmpRecordItems.size() ; i ++ ){
            if( empno.trim().equals(xmRecordItem.tmpRecordItems.get(i).getEmpno()) )
                return xmRecordItem.tmpRecordItems.get(i).getId();
        }
        return "-1";
    }

    /**
     * Back returns result 1076 with RecordPosition -1 and, unlike the dialog's "No", no SaveConfig
     * extra.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("RecordPosition",-1);
        setResult(1076, data);
        finish();
    }

    /**
     * Setup order matters: restore the session, read the record from the intent, clear the static
     * lists, then initTabViews before initListViews because the adapters write into the tab
     * labels. The overlay is hidden at the end as soon as the load has started; the response
     * arrives later through handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workingtime_detail);
        prefs = getSharedPreferences(settingsName, Context.MODE_PRIVATE);
        ServiceUtils.restoreSession(prefs);

        LoadingOverlay.overlay = ServiceUtils.addProgressBar(this, null);      // 进度条
        LoadingOverlay.overlay.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // The record must be present: initTabViews and initFormViews read its working time and
        // unit straight away.
        workingtimeRecord = (WorkingtimeRecord)intent.getSerializableExtra("WorkingtimeRecord");
        recordPosition = intent.getIntExtra("RecordPosition",-1);

        resetData();

        initTabViews();
        initFormViews();
        initListViews();

        loadProcedureExtend();

        showOrderTab();

        LoadingOverlay.overlay.setVisibility(View.GONE);
    }

    /**
     * Lists the parts from jdServiceRecordItem.partsITEMS. getCount also writes the count into the
     * parts tab label. getItem and getItemId both return the position.
     */
    class PartsAdapter extends BaseAdapter {

        public int getCount() {
            partsInfoText.setText("细项说明[" + jdServiceRecordItem.partsITEMS.size() + "]");
            return jdServiceRecordItem.partsITEMS.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so each row gets exactly one TextWatcher; a
            // reused convertView would collect watchers from earlier bindings.
            convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.worktime_parts_info, null);
            TextView itemname = (TextView) convertView.findViewById(R.id.itemname);
            TextView partsid = (TextView) convertView.findViewById(R.id.partsid);
            TextView partsname = (TextView) convertView.findViewById(R.id.partsname);
            TextView sttsrvamt = (TextView) convertView.findViewById(R.id.sttsrvamt);
            final EditText workingtime = (EditText) convertView.findViewById(R.id.workingtime);
            ImageView addHeader = (ImageView) convertView.findViewById(R.id.add);
            ImageView reduceHeader = (ImageView) convertView.findViewById(R.id.reduce);

            if (position % 2 == 0)
                convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
            else
                convertView.setBackgroundColor(getResources().getColor(R.color.tb2));

            // Parts with isfixwkt "1" get a non-focusable time field and non-focusable buttons,
            // and the check at the listener block below leaves their +/- without click handlers.
            if( ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getIsfixwkt()).equals("1") ){
                workingtime.setFocusable(false);
                workingtime.setFocusableInTouchMode(false);

                addHeader.setFocusable(false);
                addHeader.setFocusableInTouchMode(false);
                reduceHeader.setFocusable(false);
                reduceHeader.setFocusableInTouchMode(false);
            }

            // onTextChanged removes the last character when the text is "." or fails
            // decimalPattern. afterTextChanged cuts the text to two decimals, stores it in the
            // part and re-runs the total.
            workingtime.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s != null) {
                        if (".".equals(workingtime.getText().toString().trim())
                                || !Pattern.matches(ServiceUtils.decimalPattern, workingtime.getText().toString().trim())) {
                            String temp = workingtime.getText().toString().trim();
                            if (workingtime.getText().toString().length() >= 1) {
                                workingtime.setText(temp.substring(0, workingtime.getText().toString().length() - 1));
                                workingtime.setSelection(workingtime.getText().toString().length());
                            }
                        }
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    String temp = s.toString();
                    int posDot = temp.indexOf(".");
                    // Example: "1.234" has its dot at index 1 and three digits after it, so the
                    // character at index 4 is deleted, giving "1.23". A leading dot (index 0) is
                    // not cut here.
                    if (posDot > 0 && temp.length() - posDot - 1 > 2) {
                        int len = posDot + 3;
                        int len2 = posDot + 4;
                        s.delete(len, len2);
                    }
                    // Each accepted keystroke rewrites the part's time and triggers
                    // recalcTotalWorkingtime, which also resets the staff split.
                    jdServiceRecordItem.partsITEMS.get(position).setWorkingtime(workingtime.getText().toString().trim());

                    recalcTotalWorkingtime();
                }
            });
            if( !ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getIsfixwkt()).equals("1") ) {
                addHeader.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Steps by 0.1 from the stored value. notifyDataSetChanged then rebuilds
                        // the rows from the list rather than from this field.
                        Double workingtimeDouble = ServiceUtils.parseRoundedDouble(jdServiceRecordItem.partsITEMS.get(position).getWorkingtime());
                        workingtime.setText(String.valueOf(workingtimeDouble + 0.1));
                        jdServiceRecordItem.partsITEMS.get(position).setWorkingtime(workingtime.getText().toString());
                        partsAdapter.notifyDataSetChanged();
                        recalcTotalWorkingtime();
                    }
                });
                reduceHeader.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Double workingtimeDouble = ServiceUtils.parseRoundedDouble(jdServiceRecordItem.partsITEMS.get(position).getWorkingtime());
                        // Clamps at zero: a stored 0.1 or less becomes "0.0".
                        if ((workingtimeDouble - 0.1) <= 0) {
                            workingtime.setText("0.0");
                        } else {
                            Double newWorkingtimeDouble = workingtimeDouble - 0.1d;
                            workingtime.setText(String.valueOf(newWorkingtimeDouble));
                        }
                        jdServiceRecordItem.partsITEMS.get(position).setWorkingtime(workingtime.getText().toString());
                        partsAdapter.notifyDataSetChanged();
                        recalcTotalWorkingtime();
                    }
                });
            }
            itemname.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getItemname()));
            partsid.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getPartsid()));
            partsname.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getPartsname()));
            sttsrvamt.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getSttsrvamt()));
            // Set after the watcher is attached, so drawing a row fires afterTextChanged, which
            // writes the same value back and re-runs recalcTotalWorkingtime.
            workingtime.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getWorkingtime()));
            return convertView;
        }

    }

    /**
     * Lists the products from xmRecordItem.productITEMS. It follows PartsAdapter's pattern but has
     * no fixed-time case, so the field and +/- stay active on every row.
     */
    class ProductAdapter extends BaseAdapter {

        public int getCount() {
            productInfoText.setText("配件明细[" + xmRecordItem.productITEMS.size() + "]");
            return xmRecordItem.productITEMS.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.worktime_products_info, null);
            TextView itemname = (TextView) convertView.findViewById(R.id.itemname);
            TextView obkid = (TextView) convertView.findViewById(R.id.obkid);
            TextView productname = (TextView) convertView.findViewById(R.id.productname);
            TextView quantity = (TextView) convertView.findViewById(R.id.quantity);
            TextView sttsrvamt = (TextView) convertView.findViewById(R.id.sttsrvamt);
            final EditText workingtime = (EditText) convertView.findViewById(R.id.workingtime);
            TextView remarks = (TextView) convertView.findViewById(R.id.remarks);
            ImageView addHeader = (ImageView) convertView.findViewById(R.id.add);
            ImageView reduceHeader = (ImageView) convertView.findViewById(R.id.reduce);

            if (position % 2 == 0)
                convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
            else
                convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
            // Same input rules as the parts rows: an invalid character is dropped, at most two
            // decimals are kept, and the product's time is stored and the total recalculated.
            workingtime.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (s != null) {
                        if (".".equals(workingtime.getText().toString().trim())
                                || !Pattern.matches(ServiceUtils.decimalPattern,
                                workingtime.getText().toString().trim())) {
                            String temp = workingtime.getText().toString().trim();
                            if (workingtime.getText().toString().length() >= 1) {
                                workingtime.setText(temp.substring(0,
                                        workingtime.getText().toString().length() - 1));
                                workingtime.setSelection(workingtime.getText()
                                        .toString().length());
                            }
                        }
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    String temp = s.toString();
                    int posDot = temp.indexOf(".");
                    if (posDot > 0 && temp.length() - posDot - 1 > 2) {
                        int len = posDot + 3;
                        int len2 = posDot + 4;
                        s.delete(len, len2);
                    }
                    xmRecordItem.productITEMS.get(position).setWorkingtime(workingtime.getText().toString().trim());

                    recalcTotalWorkingtime();
                }
            });

            // Adds 0.1 to the stored product time, stores the new text and re-runs the total and
            // the even staff split.
            addHeader.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Double workingtimeDouble = ServiceUtils.parseRoundedDouble(xmRecordItem.productITEMS.get(position).getWorkingtime());
                    workingtime.setText(String.valueOf(workingtimeDouble + 0.1));
                    xmRecordItem.productITEMS.get(position).setWorkingtime(workingtime.getText().toString());
                    productAdapter.notifyDataSetChanged();
                    recalcTotalWorkingtime();
                }
            });

            // Subtracts 0.1 and clamps at "0.0", then refreshes the list and recalculates the
            // total.
            reduceHeader.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Double workingtimeDouble = ServiceUtils.parseRoundedDouble(xmRecordItem.productITEMS.get(position).getWorkingtime());
                    if( ( workingtimeDouble - 0.1) <= 0 ){
                        workingtime.setText("0.0");
                    }else{
                        Double newWorkingtimeDouble = workingtimeDouble - 0.1d;
                        workingtime.setText( String.valueOf( newWorkingtimeDouble ));
                    }
                    xmRecordItem.productITEMS.get(position).setWorkingtime(workingtime.getText().toString());
                    productAdapter.notifyDataSetChanged();
                    recalcTotalWorkingtime();
                }
            });
            itemname.setText(ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getItemname()));
            obkid.setText(ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getObkid()));
            productname.setText(ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getProductname()));
            quantity.setText(ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getQuantity().toString()));
            sttsrvamt.setText(ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getSttsrvamt()));
            // Filling the field fires the watcher above, so each row drawn stores its value again
            // and triggers a recalc.
            workingtime.setText(ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getWorkingtime()));
            remarks.setText(ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getRemarks()));
            return convertView;
        }

    }

    /**
     * Lists the procedures from jdServiceRecordItem.procedureITEMS. When parts or products exist,
     * the time field and +/- are hidden and no watcher or click handler is attached; the stored
     * procedure times still count in recalcTotalWorkingtime.
     */
    class ProcedureAdapter extends BaseAdapter {

        public int getCount() {
            procedureInfoText.setText("项目/工序[" + jdServiceRecordItem.procedureITEMS.size() + "]");
            return jdServiceRecordItem.procedureITEMS.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.worktime_procedure_info, null);
            TextView procedurename = (TextView) convertView.findViewById(R.id.procedurename);
            TextView stationname = (TextView) convertView.findViewById(R.id.stationname);
            TextView repairgroupname = (TextView) convertView.findViewById(R.id.repairgroupname);
            final TextView repairstart = (TextView) convertView.findViewById(R.id.repairstart);
            final TextView repairend = (TextView) convertView.findViewById(R.id.repairend);
            final EditText workingtime = (EditText) convertView.findViewById(R.id.workingtime);
            ImageView addHeader = (ImageView) convertView.findViewById(R.id.add);
            ImageView reduceHeader = (ImageView) convertView.findViewById(R.id.reduce);

            if (position % 2 == 0)
                convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
            else
                convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
            if( jdServiceRecordItem.partsITEMS.size() > 0 || xmRecordItem.productITEMS.size() > 0  ){
                addHeader.setVisibility(View.GONE);
                workingtime.setVisibility(View.GONE);
                reduceHeader.setVisibility(View.GONE);
            }else {
                // Input is handled only when no parts or products exist, and follows the same
                // rules: an invalid character is dropped, the text is cut to two decimals, then
                // stored and recalculated.
                workingtime.addTextChangedListener(new TextWatcher() {

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        if (s != null) {
                            if (".".equals(workingtime.getText().toString().trim())
                                    || !Pattern.matches(ServiceUtils.decimalPattern,
                                    workingtime.getText().toString().trim())) {
                                String temp = workingtime.getText().toString().trim();
                                if (workingtime.getText().toString().length() >= 1) {
                                    workingtime
                                            .setText(temp.substring(0,
                                                    workingtime.getText().toString().length() - 1));
                                    workingtime.setSelection(workingtime.getText()
                                            .toString().length());
                                }
                            }
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void afterTextChanged(Editable s) {
                        String temp = s.toString();
                        int posDot = temp.indexOf(".");
                        if (posDot > 0 && temp.length() - posDot - 1 > 2) {
                            int len = posDot + 3;
                            int len2 = posDot + 4;
                            s.delete(len, len2);
                        }
                        jdServiceRecordItem.procedureITEMS.get(position).setWorkingtime(workingtime.getText().toString().trim());
                        recalcTotalWorkingtime();
                    }
                });

                // Adds 0.1 to the stored procedure time, stores it, redraws the procedure list and
                // recalculates the total.
                addHeader.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Double workingtimeDouble = ServiceUtils.parseRoundedDouble(jdServiceRecordItem.procedureITEMS.get(position).getWorkingtime());
                        workingtime.setText(String.valueOf(workingtimeDouble + 0.1));
                        jdServiceRecordItem.procedureITEMS.get(position).setWorkingtime(workingtime.getText().toString());
                        procedureAdapter.notifyDataSetChanged();
                        recalcTotalWorkingtime();
                    }
                });

                // Subtracts 0.1 with a floor of "0.0", then redraws and recalculates as the add
                // button does.
                reduceHeader.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Double workingtimeDouble = ServiceUtils.parseRoundedDouble(jdServiceRecordItem.procedureITEMS.get(position).getWorkingtime());
                        if( ( workingtimeDouble - 0.1) <= 0 ){
                            workingtime.setText("0.0");
                        }else{
                            Double newWorkingtimeDouble = workingtimeDouble - 0.1d;
                            workingtime.setText( String.valueOf( newWorkingtimeDouble ));
                        }
                        jdServiceRecordItem.procedureITEMS.get(position).setWorkingtime(workingtime.getText().toString());
                        procedureAdapter.notifyDataSetChanged();
                        recalcTotalWorkingtime();
                    }
                });
            }
            procedurename.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.procedureITEMS.get(position).getProcedurename()));
            stationname.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.procedureITEMS.get(position).getStationname()));
            repairgroupname.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.procedureITEMS.get(position).getRepairgroupname()));
            repairstart.setText(ServiceUtils.formatDateTime(jdServiceRecordItem.procedureITEMS.get(position).getRepairstart()));
            repairend.setText(ServiceUtils.formatDateTime(jdServiceRecordItem.procedureITEMS.get(position).getRepairend()));
            // The text is set even when the field is hidden, and a watcher fires only on rows that
            // had one attached.
            workingtime.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.procedureITEMS.get(position).getWorkingtime()));
            return convertView;
        }

    }

    /**
     * Lists the staff shares in xmRecordItem.tmpWorkingRecord. Typing stores a capped share
     * without touching other rows. The +/- buttons store it and then spread the rest of the total
     * over the rows whose flag is still false.
     */
    class UserAdapter extends BaseAdapter {

        public int getCount() {
            userInfoText.setText("施工人员[" + xmRecordItem.tmpWorkingRecord.size() + "]");
            return xmRecordItem.tmpWorkingRecord.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.worktime_users_info, null);
            TextView orgname = (TextView) convertView.findViewById(R.id.orgname);
            TextView empno = (TextView) convertView.findViewById(R.id.empno);
            TextView empname = (TextView) convertView.findViewById(R.id.empname);
            TextView procedurename = (TextView) convertView.findViewById(R.id.procedurename);
            TextView proceduretotal = (TextView) convertView.findViewById(R.id.proceduretotal);
            final EditText workingtime = (EditText) convertView.findViewById(R.id.workingtime);

            ImageView addHeader = (ImageView) convertView.findViewById(R.id.add);
            ImageView reduceHeader = (ImageView) convertView.findViewById(R.id.reduce);

            if (position % 2 == 0)
                convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
            else
                convertView.setBackgroundColor(getResources().getColor(R.color.tb2));

            // Same character filtering and two-decimal cut as the item rows, but the result goes
            // to updateUserWorkingtimeQuietly, which caps the share at the total and flags the
            // row.
            workingtime.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s != null) {
                        if (".".equals(workingtime.getText().toString().trim())
                                || !Pattern.matches(ServiceUtils.decimalPattern, workingtime.getText().toString().trim())) {
                            String temp = workingtime.getText().toString().trim();
                            if (workingtime.getText().toString().length() >= 1) {
                                workingtime.setText(temp.substring(0, workingtime.getText().toString().length() - 1));
                                workingtime.setSelection(workingtime.getText().toString().length());
                            }
                        }
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    String temp = s.toString();
                    int posDot = temp.indexOf(".");
                    if (posDot > 0 && temp.length() - posDot - 1 > 2) {
                        int len = posDot + 3;
                        int len2 = posDot + 4;
                        s.delete(len, len2);
                    }

                    // The third argument is passed as false; the method body shown does not read
                    // it.
                    updateUserWorkingtimeQuietly(position, workingtime.getText().toString(),false);
                }
            });

            // Adds 0.1 to the stored share. The setText call already runs the watcher once, then
            // updateUserWorkingtime caps the value, flags the row and redistributes the rest.
            addHeader.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Double workingtimeDouble = ServiceUtils.parseRoundedDouble(xmRecordItem.tmpWorkingRecord.get(position).getWorkingtime());
                    workingtime.setText(String.valueOf(workingtimeDouble + 0.1));

                    updateUserWorkingtime(position, workingtime.getText().toString());
                }
            });

            // Subtracts 0.1 with a floor of "0.0", then updates and redistributes like the add
            // button.
            reduceHeader.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Double workingtimeDouble = ServiceUtils.parseRoundedDouble(xmRecordItem.tmpWorkingRecord.get(position).getWorkingtime());
                    if( ( workingtimeDouble - 0.1) <= 0 ){
                        workingtime.setText("0.0");
                    }else{
                        Double newWorkingtimeDouble = workingtimeDouble - 0.1d;
                        workingtime.setText( String.valueOf( newWorkingtimeDouble ));
                    }
                    updateUserWorkingtime(position,workingtime.getText().toString());
                }
            });

            orgname.setText(ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(position).getOrgname()));
            empno.setText(ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(position).getEmpno()));
            empname.setText(ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(position).getEmpname()));
            procedurename.setText(ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(position).getProcedurename()));
            proceduretotal.setText(ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(position).getProceduretotal()));
            // Setting the text fires the watcher above, so drawing a row stores its share again
            // through updateUserWorkingtimeQuietly, which also sets that row's flag.
            workingtime.setText(ServiceUtils.trimOrEmpty(xmRecordItem.tmpWorkingRecord.get(position).getWorkingtime()));

            return convertView;
        }

    }

}
