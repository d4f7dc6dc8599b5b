/*
 * Runs the final-inspection screen for one order item. onCreate fills the form from the CarRecord
 * passed in the Intent, then loadProcedure starts a RequestThread whose reply reaches handler and
 * is routed by request code through handleResponse. loadCarInfo parses that reply into static
 * lists on xmRecordItem and jdServiceRecordItem, and the four BaseAdapter classes read those lists
 * directly, so the lists must be filled before setAdapter or refreshAdapters runs. Buttons and
 * touch handlers start further requests, or child activities whose results come back through
 * onActivityResult, and lastClickTime is shared to debounce repeated taps.
 */
package com.zy.Smartstore.inrepair;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.Smartstore.PartsPjSelectActivity;
import com.zy.Smartstore.R;
import com.zy.Smartstore.displayCarImageActivity;
import com.zy.Smartstore.displayUsedCardActivity;
import com.zy.Smartstore.display_kq_detail_activity;
import com.zy.Smartstore.standard.carBrandSettingActivity;
import com.zy.adapter.JSONHelper;
import com.zy.common.ApplicationController;
import com.zy.record.CarRecord;
import com.zy.record.CarRecordItem;
import com.zy.record.CardInfo;
import com.zy.record.EmpsRecord;
import com.zy.record.PartsRecord;
import com.zy.record.crm_car;
import com.zy.record.jdServiceProduct;
import com.zy.record.jdServiceRecordItem;
import com.zy.record.xmGroupRecord;
import com.zy.record.xmProductRecord;
import com.zy.record.xmRecordItem;
import com.zy.record.xmUserRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DebugLog;
import unnamed.DialogHelper;
import unnamed.DisplayScaler;
import unnamed.ErrorLogger;
import unnamed.LoadingOverlay;
import unnamed.MaskTransformationMethod;
import unnamed.RepairListFragment;
import unnamed.ServiceUtils;

/**
 * Every view reference and every parsed response array is a public field here. The static
 * one-argument helpers below only read, write or call those members, so anonymous listeners and
 * adapters reach the activity through an explicit wgCarServiceMainActivity.this.
 */
public class wgCarServiceMainActivity extends Activity {
    /**
     * Opened in onCreate from the "settings" file and handed to ServiceUtils.restoreSession before
     * the first request string is built.
     */
    public SharedPreferences preferences;
    public final String settingsName = "settings";
    /**
     * Order item received under the "CarRecord" extra. Nearly every request, the single
     * ServiceAdapter row and the save form read it, and response handlers change its status,
     * station and plate fields in place. onCreate dereferences it right away, so callers must
     * always supply it.
     */
    public CarRecord carRecord;
    /**
     * Set by takePhoto to the capture moment formatted as yyyyMMddHHmmss, a 14-digit string that
     * names both the raw photo and the cropped copy.
     */
    public String timestamp;
    /**
     * File Uri of photoFile. It is passed to the camera as EXTRA_OUTPUT, then reused as the crop
     * input and as the stream decoded in onActivityResult case 2.
     */
    public Uri cameraUri;
    /**
     * photoFile receives the full camera image. croppedFile receives the halved JPEG written in
     * onActivityResult, and the save dialog uploads it as file_img only when it exists.
     */
    public File photoFile, croppedFile;
    /**
     * Filled only by the 1017 reply, and only when that body is longer than 10 characters;
     * otherwise it stays an empty array.
     */
    public JSONArray gwRows = new JSONArray();
    /**
     * All arrays start empty so loadCarInfo can hand them to the loaders even when a reply omits
     * the optional keys. An absent or blank key keeps whatever value was held before, which for a
     * first load is the empty array.
     */
    public JSONArray goodsRows = new JSONArray(), auxRows = new JSONArray(),
            partsRows = new JSONArray(), pendingRows = new JSONArray(), rows = new JSONArray(),
            repairGroupRows = new JSONArray(), allRepairEmpRows = new JSONArray(),
            repairEmpRows = new JSONArray();
    /**
     * Index of this record in the calling list, read from the "position" extra with a default of
     * 0. It is passed to RepairListFragment.removeRecord and indexes CarRecordItem.wgITEMS, so it
     * must match the caller's list.
     */
    public int position = 0;

    /**
     * Car profile parsed from the reply's "car" value. It is replaced by an empty crm_car when
     * that value is short or the reply fails to parse, so the brand and series click handler
     * always has an object to pass on.
     */
    public crm_car crmCar;
    /**
     * Adapters are replaced rather than reused whenever data reloads. productAdapter stays null
     * until loadProducts runs, which is why the 1048 result checks it before notifying.
     */
    public PartsAdapter partsAdapter;
    public ProductAdapter productAdapter;
    public ServiceAdapter serviceAdapter;
    public WorkerAdapter workerAdapter;

    /**
     * The four content panels (parts, service, product and worker), each switched between VISIBLE
     * and GONE by touchListener, plus the plate row and the two list headers.
     */
    public LinearLayout partsDisplay, regnoLayout, xmDisplay, pjDisplay, userDisplay,
            pjItemHeader, userItemHeader;
    public CheckBox isSaveUserCheck, isNtsSaveUserCheck, isjiatuCheck, isReturnRepairCheck;
    public ListView pjListView, userListView, partsListView, dataListView;
    public TextView serviceItemView, pjItemView, userItemView, mainTitleView, partsItemView,
            gobackView, carinfoView, brandnameView, jdStorenameLabel, enginenoLabel;

    public Button cancelButton, detailButton, correctButton, saveButton, addPjItemButton,
            addUserItemButton, usedCardButton, editServiceConfigButton, saveServiceConfigButton;
    /**
     * The plain edits show read-only, partly masked values. The *CorrectEdit fields hold editable
     * full copies that showEditMode reveals and the save click copies back.
     */
    public EditText regnoEdit, nameEdit, intimeEdit, mobileEdit, jduserEdit, pretimeEdit,
            remarksEdit, remarksCorrectEdit, regnoCorrectEdit, nameCorrectEdit, mobileCorrectEdit,
            carmileEdit, frameNoEdit, enginenoEdit, insuranceMaturityEdit, jdStorenameEdit,
            brandnameEdit, seriesnameEdit;
    public ImageView cameraView, imageView;
    public TextView whitespaceView;
    public NetworkImageView networkImageView;
    /**
     * Set to true only by the check-fail button. The 1025 reply then removes the record from the
     * list and closes the screen regardless of station state. It is never reset to false.
     */
    public Boolean finishAfterSave = false;

    /**
     * Opens the parts picker for one parts row. Like the other static forwarders below, it simply
     * calls the instance member on the activity it is given.
     */
    public static void openPartsPjSelectFor(wgCarServiceMainActivity wgCarServiceMainActivity, int position) {
        wgCarServiceMainActivity.openPartsPjSelect(position);
    }

    public static void handleResponseFor(wgCarServiceMainActivity wgCarServiceMainActivity, String s, Integer msgWhat) {
        wgCarServiceMainActivity.handleResponse(s, msgWhat);
    }

    public static Handler getHandler(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.handler;
    }

    public static TextView getServiceItemView(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.serviceItemView;
    }

    public static TextView getPjItemView(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.pjItemView;
    }

    public static TextView getUserItemView(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.userItemView;
    }

    public static TextView getPartsItemView(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.partsItemView;
    }

    public static LinearLayout getPartsDisplay(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.partsDisplay;
    }

    public static LinearLayout getXmDisplay(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.xmDisplay;
    }

    public static LinearLayout getPjDisplay(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.pjDisplay;
    }

    public static LinearLayout getUserDisplay(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.userDisplay;
    }

    public static CarRecord getCarRecord(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.carRecord;
    }

    public static int getPosition(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.position;
    }

    public static void takePhotoFor(wgCarServiceMainActivity wgCarServiceMainActivity) {
        wgCarServiceMainActivity.takePhoto();
    }

    /**
     * Epoch millis of the last accepted debounced tap. The check-pass button waits 1000 ms,
     * usedcard, detail and editServiceConfig wait 2000 ms, and brand or series waits 3000 ms.
     * Because they share this one value, a tap on one also delays the others.
     */
    public long lastClickTime = 0;

    public static long getLastClickTime(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.lastClickTime;
    }

    /**
     * Returns the value just assigned, so callers could chain it; the listeners here ignore it.
     */
    public static long setLastClickTime(wgCarServiceMainActivity wgCarServiceMainActivity, long time) {
        return wgCarServiceMainActivity.lastClickTime = time;
    }

    public static crm_car getCrmCar(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.crmCar;
    }

    /**
     * Scans xmRecordItem.tmpWorkingRecord for an entry with this empid whose procedure id equals
     * carRecord's. Any exception, such as a record with a null empid, makes the result false.
     * loadCarInfo calls it only after loadWorkingEmps has filled the list from allrepairemps.
     */
    public final boolean isWorkingEmp(String empid) {
        try {
            for (int outCount = 0; outCount < xmRecordItem.tmpWorkingRecord.size(); outCount++) {
                if (xmRecordItem.tmpWorkingRecord.get(outCount).getEmpid().equals(empid)
                        && xmRecordItem.tmpWorkingRecord.get(outCount).getProcedureid().equals(carRecord.getProcedureid())) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    public static EditText getRegnoCorrectEdit(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.regnoCorrectEdit;
    }

    public static Button getCorrectButton(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.correctButton;
    }

    public static Button getSaveButton(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.saveButton;
    }

    public static EditText getRegnoEdit(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.regnoEdit;
    }

    public static EditText getRemarksEdit(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.remarksEdit;
    }

    public static EditText getNameEdit(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.nameEdit;
    }

    public static EditText getMobileEdit(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.mobileEdit;
    }

    public static EditText getRemarksCorrectEdit(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.remarksCorrectEdit;
    }

    public static EditText getMobileCorrectEdit(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.mobileCorrectEdit;
    }

    public static EditText getNameCorrectEdit(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.nameCorrectEdit;
    }

    public static LinearLayout getRegnoLayout(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.regnoLayout;
    }

    public static File getCroppedFile(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.croppedFile;
    }

    public static EditText getCarmileEdit(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.carmileEdit;
    }

    public static EditText getEnginenoEdit(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.enginenoEdit;
    }

    public static EditText getFrameNoEdit(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.frameNoEdit;
    }

    public static EditText getInsuranceMaturityEdit(wgCarServiceMainActivity wgCarServiceMainActivity) {
        return wgCarServiceMainActivity.insuranceMaturityEdit;
    }

    public static void showEditModeFor(wgCarServiceMainActivity wgCarServiceMainActivity) {
        wgCarServiceMainActivity.showEditMode();
    }

    public static Boolean setFinishAfterSave(wgCarServiceMainActivity wgCarServiceMainActivity, Boolean finish) {
        wgCarServiceMainActivity.finishAfterSave = finish;
        return finish;
    }

    /**
     * Requests this item's procedure data as request 1008, and handleResponse passes the reply to
     * loadCarInfo. Only the plate number is URL-encoded as UTF-8; the ids are concatenated as they
     * are. It runs from onCreate and again after the 1050 save reply and the 1070 child result, so
     * each reload rebuilds every shared list.
     */
    public final void loadProcedure() {
        try {
            new RequestThread("/GetProcedure.html", "&orderid=" + carRecord.getOrderid()
                    + "&orderitemid=" + carRecord.getId() + "&midtypeid="
                    + carRecord.getServiceid() + "&carid=" + carRecord.getCarid()
                    + "&carregno=" + URLEncoder.encode(carRecord.getCarregno(), "utf-8"),
                    1008).start();
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Makes one network call off the main thread and always posts the result to handler with what
     * set to requestCode. The three-argument form carries a query string; the five-argument form
     * carries text and file maps for the multipart codes 1027 and 1050.
     */
    public class RequestThread extends Thread {
        public String url;
        public String strParams;
        public Integer requestCode;
        public Map<String, String> fileparams;
        public Map<String, String> textParams;

        public RequestThread(String u, String s, Integer m) {
            url = u;
            strParams = s;
            requestCode = m;
        }

        /**
         * strParams stays null here and the isMultpart flag is not read. The url argument is
         * stored, but the 1027 and 1050 cases build their own endpoints from ApiClient.storeCode
         * and signKey.
         */
        public RequestThread(String u, Map<String, String> fileParams,
                             Map<String, String> textParams, Integer m, Boolean isMultpart) {
            this.fileparams = fileParams;
            this.textParams = textParams;
            url = u;
            this.requestCode = m;
        }

        @Override
        public void run() {
            // handler was created as a field while the activity was constructed on the main
            // thread, so it delivers to the main Looper and every view change in handleResponse
            // happens there.
            Message msg = getHandler(wgCarServiceMainActivity.this).obtainMessage();

            msg.what = requestCode;
            try {
                // Only 1027 and 1050 use multipart posts. Every other code goes through
                // ApiClient.sendRequest with the relative url and the "&key=value" string, with
                // requestCode passed along as well.
                switch (requestCode) {
                    case 1027:
                        DebugLog.log("MSG_CORRECT_CARNO url=[" + url + "]");
                        msg.obj = ApiClient.postMultipart("http://app.carshop.example:82/api/" + ApiClient.storeCode
                                        + "/CarNoRecovery.html?sign=" + ApiClient.signKey,
                                textParams, fileparams);
                        break;
                    case 1050:
                        DebugLog.log("MSG_SAVE_ORDER_ITEM_INFO url=[" + url + "]");
                        msg.obj = ApiClient.postMultipart("http://app.carshop.example:82/api/" + ApiClient.storeCode
                                        + "/saveOrderItemInfo.html?sign=" + ApiClient.signKey,
                                textParams, fileparams);
                        break;
                    default:
                        msg.obj = ApiClient.sendRequest(url, strParams, "", requestCode);
                        break;
                }
            } catch (MalformedURLException e) {
                DebugLog.log("请求服务项目信息异常.");
            }
            getHandler(wgCarServiceMainActivity.this).sendMessage(msg);
            super.run();
        }
    }


    // 施工人员列表行
    public static class ViewHolder {
        /**
         * Row holder for WorkerAdapter. sexView is filled with the record's procedure name, and
         * delView is looked up but given no listener.
         */
        public TextView noView, orgNameView, empNoView, empNameView, sexView, mobileView;
        public ImageView delView;
    }

    /**
     * Lists xmRecordItem.tmpWorkingRecord directly, so it shows whatever loadWorkingEmps or
     * loadSelectedWorkingEmps left there last. Unlike the other adapters, it reuses convertView
     * through a ViewHolder tag.
     */
    public class WorkerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The tab label is refreshed as a side effect whenever the ListView asks for the
            // count. For three working records it reads "施工人员信息(3)".
            getUserItemView(wgCarServiceMainActivity.this).setText("施工人员信息(" + xmRecordItem.tmpWorkingRecord.size() + ")");
            return xmRecordItem.tmpWorkingRecord.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup p) {
            ViewHolder holder;
            // Fresh rows are inflated once and their child views cached in the tag. Recycled rows
            // skip findViewById and are only rebound below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(wgCarServiceMainActivity.this)
                        .inflate(R.layout.jd_user_item_adapter, null);
                holder.noView = (TextView) convertView.findViewById(R.id.no);
                holder.orgNameView = (TextView) convertView.findViewById(R.id.orgname);
                holder.empNoView = (TextView) convertView.findViewById(R.id.empno);
                holder.empNameView = (TextView) convertView.findViewById(R.id.empname);
                holder.sexView = (TextView) convertView.findViewById(R.id.sex);
                holder.mobileView = (TextView) convertView.findViewById(R.id.mobile);
                holder.delView = (ImageView) convertView.findViewById(R.id.del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Even positions get tb1 and odd positions get tb2, so the first row (position 0) uses
            // tb1 and the colours alternate from there.
            convertView.setBackgroundColor((position % 2 == 0) ? getResources()
                    .getColor(R.color.tb1) : getResources().getColor(R.color.tb2));
            // Row numbers are one-based for display; position 0 shows "1".
            holder.noView.setText(String.valueOf(position + 1));
            holder.orgNameView.setText(ServiceUtils.trimOrEmpty(
                    xmRecordItem.tmpWorkingRecord.get(position).getOrgname()));
            holder.empNoView.setText(ServiceUtils.trimOrEmpty(
                    xmRecordItem.tmpWorkingRecord.get(position).getEmpno()));
            holder.empNameView.setText(ServiceUtils.trimOrEmpty(
                    xmRecordItem.tmpWorkingRecord.get(position).getEmpname()));
            holder.sexView.setText(ServiceUtils.trimOrEmpty(
                    xmRecordItem.tmpWorkingRecord.get(position).getProcedurename()));
            holder.mobileView.setText(ServiceUtils.trimOrEmpty(
                    xmRecordItem.tmpWorkingRecord.get(position).getMobile()));
            return convertView;
        }
    }

    // 配件明细
    public class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Like the other tabs, the product tab label takes its count from getCount. For
            // example, five entries give "配件明细(5)".
            getPjItemView(wgCarServiceMainActivity.this).setText("配件明细(" + xmRecordItem.productITEMS.size() + ")");
            return xmRecordItem.productITEMS.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup p) {
            convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.jd_product_item_adapter, null);
            TextView noView = (TextView) convertView.findViewById(R.id.no);
            TextView ptidView = (TextView) convertView.findViewById(R.id.ptid);
            TextView nameView = (TextView) convertView.findViewById(R.id.name);
            TextView unitView = (TextView) convertView.findViewById(R.id.unit);
            EditText salePriceEdit = (EditText) convertView.findViewById(R.id.saleprice);
            CheckBox isGiftCheckBox = (CheckBox) convertView.findViewById(R.id.isgift);

            // 配件类数量显示
            EditText quantityEdit = (EditText) convertView.findViewById(R.id.quantity);
            TextView sttsrvamtView = (TextView) convertView.findViewById(R.id.sttsrvamt);
            ImageView delView = (ImageView) convertView.findViewById(R.id.del),
                    addView = (ImageView) convertView.findViewById(R.id.add),
                    reduceView = (ImageView) convertView.findViewById(R.id.reduce);
            convertView.setBackgroundColor((position % 2 == 0) ? getResources()
                    .getColor(R.color.tb1) : getResources().getColor(R.color.tb2));
            noView.setText(String.valueOf(position + 1));
            ptidView.setText(ServiceUtils.trimOrEmpty(
                    xmRecordItem.productITEMS.get(position).getObkid()));
            // The label has the form "[itemname]-productname"; item "A" and product "B" give
            // "[A]-B". When the package item id passes ServiceUtils.isTrueFlag, "[套餐]-" is put in
            // front of it.
            String p_name = "[" + ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getItemname())
                    + "]-" + ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getProductname());
            if (ServiceUtils.isTrueFlag(xmRecordItem.productITEMS.get(position).getPackageitemid())) {
                p_name = "[套餐]-" + p_name;
            }
            // A red " DOT:" suffix with the factory date is added only when pfid is "50", ptid is
            // not "5014" and the factory date is non-empty. All other rows show the plain label.
            if (ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getPfid()).equals("50")
                    && !ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getPtid()).equals("5014")
                    && ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getFactorydate()).length() > 0) {
                String dot = " DOT:" + ServiceUtils.trimOrEmpty(
                        xmRecordItem.productITEMS.get(position).getFactorydate());
                SpannableString ss = new SpannableString(dot);
                // The colour span covers the whole suffix string, from index 0 to its length, and
                // is appended after the plain label so only the suffix turns red.
                ss.setSpan(new ForegroundColorSpan(Color.RED), 0, dot.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);   //设置字体颜色
                nameView.setText(p_name);
                nameView.append(ss);
            } else {
                nameView.setText(p_name);
            }
            if (ServiceUtils.trimOrEmpty(xmRecordItem.productITEMS.get(position).getIsgift()).equals("1")) {
                isGiftCheckBox.setChecked(true);
            } else {
                isGiftCheckBox.setChecked(false);
            }
            salePriceEdit.setText(ServiceUtils.trimOrEmpty(
                    xmRecordItem.productITEMS.get(position).getSaleprice()));
            unitView.setText("");
            // The amount is the price read back from the edit just filled, times the item
            // quantity, each passed through the ServiceUtils rounding helpers and rounded again. A
            // price of 12.5 and a quantity of 2 give 25.0 when the helpers leave those values
            // unchanged.
            sttsrvamtView.setText(String.valueOf(ServiceUtils.roundToTwoDecimals(
                    ServiceUtils.parseRoundedDouble(
                            salePriceEdit.getText().toString()).doubleValue()
                            * ServiceUtils.roundToTwoDecimals(
                            xmRecordItem.productITEMS.get(position).getQuantity()).doubleValue()
            )));
            quantityEdit.setText(ServiceUtils.roundToTwoDecimals(
                    xmRecordItem.productITEMS.get(position).getQuantity()).toString());
            return convertView;
        }
    }

    // 项目配件明细
    public class PartsAdapter extends BaseAdapter {

        /**
         * Shows jdServiceRecordItem.partsITEMS with one freshly inflated row per call. The price
         * and amount views are hidden, and only the config button is wired.
         */
        @Override
        public int getCount() {
            // The label text comes from the partsitem_string resource followed by the count in
            // parentheses, refreshed each time the ListView queries getCount.
            getPartsItemView(wgCarServiceMainActivity.this).setText(
                    getResources().getString(R.string.partsitem_string) + "(" +
                            jdServiceRecordItem.partsITEMS.size() + ")");
            return jdServiceRecordItem.partsITEMS.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup p) {
            convertView = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.jd_parts_item_adapter, null);

            TextView noView = (TextView) convertView.findViewById(R.id.no);

            TextView itemnameView = (TextView) convertView.findViewById(R.id.itemname);

            TextView partsidView = (TextView) convertView.findViewById(R.id.partsid);

            TextView partsnameView = (TextView) convertView.findViewById(R.id.partsname);

            EditText salePriceEdit = (EditText) convertView.findViewById(R.id.saleprice);

            TextView sttsrvamtView = (TextView) convertView.findViewById(R.id.sttsrvamt);
            CheckBox isGiftCheckBox = (CheckBox) convertView.findViewById(R.id.isgift);
            ImageView reduceView = (ImageView) convertView.findViewById(R.id.reduce);
            // 配件类数量显示
            TextView quantityView = (TextView) convertView.findViewById(R.id.quantity);
            Button btnConfig = (Button) convertView.findViewById(R.id.btnPjConfig);
            ImageView addView = (ImageView) convertView.findViewById(R.id.add),
                    delView = (ImageView) convertView.findViewById(R.id.del);
            convertView.setBackgroundColor((position % 2 == 0) ? getResources()
                    .getColor(R.color.tb1) : getResources().getColor(R.color.tb2));
            salePriceEdit.setVisibility(View.GONE);
            sttsrvamtView.setVisibility(View.GONE);
            // The permission check reads carRecord's pay status at click time, so a status change
            // applies to rows already drawn. When it passes, openPartsPjSelect starts the picker
            // for request 1048; when it fails, an access-denied toast is shown.
            btnConfig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ServiceUtils.isPermitted(getCarRecord(wgCarServiceMainActivity.this).getPaystatus())) {
                        openPartsPjSelectFor(wgCarServiceMainActivity.this, position);
                    } else {
                        ServiceUtils.showNoticeToastRes(wgCarServiceMainActivity.this,
                                R.string.access_deny_pj);
                    }
                }
            });
            noView.setText(String.valueOf(position + 1));
            itemnameView.setText(ServiceUtils.trimOrEmpty(
                    jdServiceRecordItem.partsITEMS.get(position).getItemname()));
            partsidView.setText(ServiceUtils.trimOrEmpty(
                    jdServiceRecordItem.partsITEMS.get(position).getPartsid()));
            // A package entry gets the "[套餐]" prefix with no dash, unlike the "[套餐]-" used in
            // ProductAdapter.
            partsnameView.setText(ServiceUtils.isTrueFlag(
                    jdServiceRecordItem.partsITEMS.get(position).getPackageitemid()) ? "[套餐]" +
                    ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getPartsname()) :
                    ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getPartsname()));
            if (ServiceUtils.trimOrEmpty(
                    jdServiceRecordItem.partsITEMS.get(position).getIsgift()).equals("1")) {
                isGiftCheckBox.setChecked(true);
            } else {
                isGiftCheckBox.setChecked(false);
            }
            // Quantity is shown through ServiceUtils.normalizeInteger rather than the two-decimal
            // rounding used for product rows.
            quantityView.setText(ServiceUtils.normalizeInteger(
                    jdServiceRecordItem.partsITEMS.get(position).getQuantity()).toString());
            return convertView;
        }
    }

    // 施工项目
    public class ServiceAdapter extends BaseAdapter {
        /**
         * Always reports exactly one row, the carRecord itself, so the label is fixed at "(1)" and
         * position is always 0 in getView.
         */
        @Override
        public int getCount() {
            getServiceItemView(wgCarServiceMainActivity.this).setText("施工项目(1)");
            return 1;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.wg_car_service_main_activity_adapter, null);
            convertView.setBackgroundColor((position % 2 == 0) ? getResources()
                    .getColor(R.color.tb1) : getResources().getColor(R.color.tb2));
            TextView serviceView = (TextView) convertView.findViewById(R.id.service);
            TextView itemView = (TextView) convertView.findViewById(R.id.item);
            TextView endtimeView = (TextView) convertView.findViewById(R.id.endtime);
            TextView timespanView = (TextView) convertView.findViewById(R.id.repairtime);
            TextView stationnameView = (TextView) convertView.findViewById(R.id.stationname);
            TextView bznameView = (TextView) convertView.findViewById(R.id.bzname);
            TextView checkusernameView = (TextView) convertView.findViewById(R.id.checkuser);
            Button btnCheckUnPass = (Button) convertView.findViewById(R.id.checkunpass),
                    btnCheckPass = (Button) convertView.findViewById(R.id.checkpass),
                    btnRemove = (Button) convertView.findViewById(R.id.removestation);
            btnCheckPass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within 1000 ms of the last accepted debounced tap are ignored. An
                    // accepted tap records the new time before any request starts.
                    if ((System.currentTimeMillis() - getLastClickTime(wgCarServiceMainActivity.this)) > 1000) {
                        setLastClickTime(wgCarServiceMainActivity.this, System.currentTimeMillis());
                        // When loadProducts found items flagged for recycling, the pass is
                        // confirmed through RecycleConfirmActivity and its result comes back as
                        // 1096. Otherwise status 4 is posted directly as request 1025.
                        if (xmRecordItem.tmpRecycleProductITEMS.size() > 0) { // 需要回收配件
                            Intent u_intent = new Intent(wgCarServiceMainActivity.this,
                                    RecycleConfirmActivity.class);
                            Bundle u_bundle = new Bundle();
                            u_bundle.putSerializable("CarRecord", getCarRecord(wgCarServiceMainActivity.this));
                            u_intent.putExtras(u_bundle);
                            startActivityForResult(u_intent, 1096);
                        } else {
                            new RequestThread("/UpdateCheckStatus.html", "&orderid=" + getCarRecord(wgCarServiceMainActivity.this).getOrderid()
                                    + "&midtypeid=" + getCarRecord(wgCarServiceMainActivity.this).getServiceid()
                                    + "&empid=" + ApiClient.getEmployeeId()
                                    + "&id=" + getCarRecord(wgCarServiceMainActivity.this).getId()
                                    + "&status=4",
                                    1025).start();
                        }
                    }
                }
            });
            btnCheckUnPass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before the request, so the 1025 reply closes the screen
                    // after this status-2 post. This button has no debounce.
                    setFinishAfterSave(wgCarServiceMainActivity.this, Boolean.TRUE);
                    new RequestThread("/UpdateCheckStatus.html", "&orderid=" + getCarRecord(wgCarServiceMainActivity.this).getOrderid()
                            + "&midtypeid=" + getCarRecord(wgCarServiceMainActivity.this).getServiceid()
                            + "&empid=" + ApiClient.getEmployeeId()
                            + "&id=" + getCarRecord(wgCarServiceMainActivity.this).getId()
                            + "&status=2",
                            1025).start();
                }
            });
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts station status 0 with the record's station and procedure ids as
                    // request 1028. The reply marks the station released, or closes the screen
                    // when the item is already at status 4.
                    new RequestThread("/setStationStatus.html", "&empid=" + ApiClient.getEmployeeId()
                            + "&stationid=" + getCarRecord(wgCarServiceMainActivity.this).getStationid()
                            + "&status=0"
                            + "&id=" + getCarRecord(wgCarServiceMainActivity.this).getId()
                            + "&ProcedureID=" + getCarRecord(wgCarServiceMainActivity.this).getProcedureid(),
                            1028).start();
                }
            });

            // Any exception while filling the text views is swallowed. The views not yet set stay
            // blank, and the button states below are still applied.
            try {
                serviceView.setText(ServiceUtils.trimOrEmpty(
                        getCarRecord(wgCarServiceMainActivity.this).getServicetypename()));
                itemView.setText(ServiceUtils.trimOrEmpty(
                        getCarRecord(wgCarServiceMainActivity.this).getServicename()));

                endtimeView.setText(ServiceUtils.formatShortDateTime(
                        getCarRecord(wgCarServiceMainActivity.this).getRepairend(), false));
                // When the stored timespan is empty, the duration is computed from the item repair
                // start and end. Otherwise the stored value is formatted as seconds.
                timespanView.setText((ServiceUtils.trimOrEmpty(
                        getCarRecord(wgCarServiceMainActivity.this).getTimespan()).length() == 0) ?
                        ServiceUtils.durationBetween(
                                getCarRecord(wgCarServiceMainActivity.this).getItemrepairstart(),
                                getCarRecord(wgCarServiceMainActivity.this).getItemrepairend()) :
                        ServiceUtils.formatSeconds(
                                getCarRecord(wgCarServiceMainActivity.this).getTimespan()));
                stationnameView.setText(ServiceUtils.trimOrEmpty(
                        getCarRecord(wgCarServiceMainActivity.this).getStationname()));
                bznameView.setText(ServiceUtils.trimOrEmpty(
                        getCarRecord(wgCarServiceMainActivity.this).getRepairgroupname()));
                checkusernameView.setText(ServiceUtils.trimOrEmpty(
                        getCarRecord(wgCarServiceMainActivity.this).getCheckusername()));

            } catch (Exception e) {
            }
            // The remove button is disabled and greyed when station status is "0" or the literal
            // string "null". Otherwise it is enabled in blue.
            if (getCarRecord(wgCarServiceMainActivity.this).getStationstatus().equals("0")
                    || getCarRecord(wgCarServiceMainActivity.this).getStationstatus().equals("null")) {
                btnRemove.setClickable(false);
                btnRemove.setBackgroundColor(getResources().getColor(R.color.loginhit));
            } else {
                btnRemove.setClickable(true);
                btnRemove.setBackgroundColor(getResources().getColor(R.color.blue));
            }
            // At status 4 both check buttons are disabled and greyed. No else branch is needed,
            // because each call inflates a fresh row whose buttons start in their layout state.
            if (getCarRecord(wgCarServiceMainActivity.this).getStatus().intValue() == 4) {
                btnCheckPass.setClickable(false);
                btnCheckPass.setBackgroundColor(getResources().getColor(R.color.loginhit));
                btnCheckUnPass.setClickable(false);
                btnCheckUnPass.setBackgroundColor(getResources().getColor(R.color.loginhit));
            }
            return convertView;
        }
    }

    /**
     * String.valueOf turns a null obj into "null", so handleResponse always gets a non-null
     * string, and an empty string only when the server returned an empty body.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String responsecontent = String.valueOf(msg.obj);
            handleResponseFor(wgCarServiceMainActivity.this, responsecontent, msg.what);
            super.handleMessage(msg);
        }
    };

    /**
     * 切换 服务项目/配件明细/施工人员信息, 以及图片和返回的触摸处理
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Each tab case paints the touched tab black on btn_focused and the other three white
            // on black, then shows only the matching panel. The method returns false, leaving the
            // event unconsumed by this listener.
            switch (v.getId()) {
                case R.id.serviceItem:
                    getServiceItemView(wgCarServiceMainActivity.this).setTextColor(getResources().getColor(R.color.black));
                    getServiceItemView(wgCarServiceMainActivity.this).setBackgroundColor(getResources().getColor(R.color.btn_focused));
                    getPjItemView(wgCarServiceMainActivity.this).setTextColor(getResources().getColor(R.color.white));
                    getPjItemView(wgCarServiceMainActivity.this).setBackgroundColor(getResources().getColor(R.color.black));
                    getUserItemView(wgCarServiceMainActivity.this).setTextColor(getResources().getColor(R.color.white));
                    getUserItemView(wgCarServiceMainActivity.this).setBackgroundColor(getResources().getColor(R.color.black));
                    getPartsItemView(wgCarServiceMainActivity.this).setTextColor(getResources().getColor(R.color.white));
                    getPartsItemView(wgCarServiceMainActivity.this).setBackgroundColor(getResources().getColor(R.color.black));
                    getPartsDisplay(wgCarServiceMainActivity.this).setVisibility(View.GONE);
                    getXmDisplay(wgCarServiceMainActivity.this).setVisibility(View.VISIBLE);
                    getPjDisplay(wgCarServiceMainActivity.this).setVisibility(View.GONE);
                    getUserDisplay(wgCarServiceMainActivity.this).setVisibility(View.GONE);
                    break;
                // A tap on the camera icon asks for confirmation first; only the positive button
                // calls takePhoto. The negative button just closes the dialog.
                case R.id.camera:
                    //重新拍摄
                    DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(wgCarServiceMainActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("确认重新拍摄?");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            takePhoto();
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
                // The placeholder or local image starts the camera directly, without the
                // confirmation dialog.
                case R.id.imageView:
                    takePhoto();
                    break;
                // The server image opens displayCarImageActivity with the current record and list
                // position as extras.
                case R.id.networkImageView:
                    Intent intent = new Intent(wgCarServiceMainActivity.this, displayCarImageActivity.class);
                    Bundle up_bundle = new Bundle();
                    up_bundle.putSerializable("CarRecord", getCarRecord(wgCarServiceMainActivity.this));
                    up_bundle.putInt("position", getPosition(wgCarServiceMainActivity.this));
                    intent.putExtras(up_bundle);
                    startActivity(intent);
                    break;
                case R.id.pjItem:
                    getPjItemView(wgCarServiceMainActivity.this).setTextColor(getResources().getColor(R.color.black));
                    getPjItemView(wgCarServiceMainActivity.this).setBackgroundColor(getResources().getColor(R.color.btn_focused));
                    getServiceItemView(wgCarServiceMainActivity.this).setTextColor(getResources().getColor(R.color.white));
                    getServiceItemView(wgCarServiceMainActivity.this).setBackgroundColor(getResources().getColor(R.color.black));
                    getUserItemView(wgCarServiceMainActivity.this).setTextColor(getResources().getColor(R.color.white));
                    getUserItemView(wgCarServiceMainActivity.this).setBackgroundColor(getResources().getColor(R.color.black));
                    getPartsItemView(wgCarServiceMainActivity.this).setTextColor(getResources().getColor(R.color.white));
                    getPartsItemView(wgCarServiceMainActivity.this).setBackgroundColor(getResources().getColor(R.color.black));
                    getPartsDisplay(wgCarServiceMainActivity.this).setVisibility(View.GONE);
                    getPjDisplay(wgCarServiceMainActivity.this).setVisibility(View.VISIBLE);
                    getXmDisplay(wgCarServiceMainActivity.this).setVisibility(View.GONE);
                    getUserDisplay(wgCarServiceMainActivity.this).setVisibility(View.GONE);
                    break;
                case R.id.userItem:
                    getPjItemView(wgCarServiceMainActivity.this).setTextColor(getResources().getColor(R.color.white));
                    getPjItemView(wgCarServiceMainActivity.this).setBackgroundColor(getResources().getColor(R.color.black));
                    getServiceItemView(wgCarServiceMainActivity.this).setTextColor(getResources().getColor(R.color.white));
                    getServiceItemView(wgCarServiceMainActivity.this).setBackgroundColor(getResources().getColor(R.color.black));
                    getUserItemView(wgCarServiceMainActivity.this).setTextColor(getResources().getColor(R.color.black));
                    getUserItemView(wgCarServiceMainActivity.this).setBackgroundColor(getResources().getColor(R.color.btn_focused));
                    getPartsItemView(wgCarServiceMainActivity.this).setTextColor(getResources().getColor(R.color.white));
                    getPartsItemView(wgCarServiceMainActivity.this).setBackgroundColor(getResources().getColor(R.color.black));
                    getPartsDisplay(wgCarServiceMainActivity.this).setVisibility(View.GONE);
                    getPjDisplay(wgCarServiceMainActivity.this).setVisibility(View.GONE);
                    getXmDisplay(wgCarServiceMainActivity.this).setVisibility(View.GONE);
                    getUserDisplay(wgCarServiceMainActivity.this).setVisibility(View.VISIBLE);
                    break;
                case R.id.partsItem:
                    getPjItemView(wgCarServiceMainActivity.this).setTextColor(getResources().getColor(R.color.white));
                    getPjItemView(wgCarServiceMainActivity.this).setBackgroundColor(getResources().getColor(R.color.black));
                    getServiceItemView(wgCarServiceMainActivity.this).setTextColor(getResources().getColor(R.color.white));
                    getServiceItemView(wgCarServiceMainActivity.this).setBackgroundColor(getResources().getColor(R.color.black));
                    getUserItemView(wgCarServiceMainActivity.this).setTextColor(getResources().getColor(R.color.white));
                    getUserItemView(wgCarServiceMainActivity.this).setBackgroundColor(getResources().getColor(R.color.black));
                    getPartsItemView(wgCarServiceMainActivity.this).setTextColor(getResources().getColor(R.color.black));
                    getPartsItemView(wgCarServiceMainActivity.this).setBackgroundColor(getResources().getColor(R.color.btn_focused));
                    getPartsDisplay(wgCarServiceMainActivity.this).setVisibility(View.VISIBLE);
                    getPjDisplay(wgCarServiceMainActivity.this).setVisibility(View.GONE);
                    getXmDisplay(wgCarServiceMainActivity.this).setVisibility(View.GONE);
                    getUserDisplay(wgCarServiceMainActivity.this).setVisibility(View.GONE);
                    break;
                case R.id.goback:
                    wgCarServiceMainActivity.this.onBackPressed();
                    break;
                default:
                    break;
            }
            return false;
        }
    };


    /**
     * Sends the chosen parts row as the "ServiceRecord" extra and waits for result 1048. Any
     * failure, such as an index past the list, is logged under the "NTS" tag instead of being
     * thrown.
     */
    public final void openPartsPjSelect(int position) {
        try {
            Intent intent = new Intent(wgCarServiceMainActivity.this, PartsPjSelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ServiceRecord",
                    jdServiceRecordItem.partsITEMS.get(position));
            intent.putExtras(bundle);
            startActivityForResult(intent, 1048);
        } catch (Exception e) {
            ErrorLogger.log("NTS",
                    Log.getStackTraceString(e));
        }
    }

    /**
     * Switches the header into edit mode: the correct button, display edits and plate row are
     * hidden, and the save button and editable copies are shown. The engine and frame edits are
     * refilled with carRecord's full trimmed values instead of the maskMiddle text set elsewhere.
     */
    public final void showEditMode() {
        correctButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
        regnoEdit.setVisibility(View.GONE);
        nameEdit.setVisibility(View.GONE);
        mobileEdit.setVisibility(View.GONE);
        remarksEdit.setVisibility(View.GONE);
        regnoLayout.setVisibility(View.GONE);

        enginenoEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getEngineno()));
        frameNoEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getFrameno()));
        regnoCorrectEdit.setVisibility(View.VISIBLE);
        nameCorrectEdit.setVisibility(View.VISIBLE);
        mobileCorrectEdit.setVisibility(View.VISIBLE);
        remarksCorrectEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Empties every static list on xmRecordItem and jdServiceRecordItem that this screen fills.
     * onCreate calls it before the first load so entries from earlier use do not appear in the
     * adapters.
     */
    public final void clearCachedLists() {
        xmRecordItem.userITEMS.clear();
        xmRecordItem.tmpUserITEMS.clear();
        xmRecordItem.productITEMS.clear();
        xmRecordItem.tmpSelectedProductITEMS.clear();
        xmRecordItem.tmpRecycleProductITEMS.clear();
        xmRecordItem.tmpWorkingRecord.clear();

        jdServiceRecordItem.productITEMS.clear();
        jdServiceRecordItem.partsITEMS.clear();
        jdServiceRecordItem.tmpSelectedPartsITEMS.clear();
    }

    /**
     * The badge depends on carRecord's card number, not on the returned cardInfo: a number
     * starting with "888" gets the crown drawable, any other gets ruby. The name and mobile come
     * from cardInfo and are masked.
     */
    public final void showCardInfo(CardInfo cardInfo) {
        Drawable drawable;
        if (carRecord.getCardno().startsWith("888")) {
            drawable = getResources().getDrawable(R.drawable.crown);
        } else {
            drawable = getResources().getDrawable(R.drawable.ruby);
        }
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to the
        // minimum size first; without bounds the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        regnoEdit.setTextColor(getResources().getColor(R.color.fontcolor));
        regnoEdit.setCompoundDrawables(drawable, null, null, null);

        nameEdit.setText(ServiceUtils.maskFirstChar(cardInfo.getCarname()));
        mobileEdit.setText(ServiceUtils.maskMiddle(cardInfo.getMobile()));
    }

    /**
     * Clears the product lists and the recycle list, then turns each goods row into an
     * xmProductRecord for display and a jdServiceProduct for the shared service list. A row with a
     * batch list becomes one entry per batch; any other row becomes one entry. The adapter is
     * rebuilt at the end.
     */
    public final void loadProducts(JSONArray productRows) {
        xmRecordItem.productITEMS.clear();
        jdServiceRecordItem.productITEMS.clear();
        xmRecordItem.tmpRecycleProductITEMS.clear();
        for (int i = 0; i < productRows.length(); i++) {
            try {
                JSONObject productRow = (JSONObject) productRows.opt(i);
                xmProductRecord item = JSONHelper.parseObject(productRow, xmProductRecord.class);
                // The recycle check runs once per goods row, before any batch split, so a recycled
                // product split into three batches still adds one recycle entry.
                if (ServiceUtils.trimOrEmpty(item.getIsrecycle()).equals("1"))
                    xmRecordItem.tmpRecycleProductITEMS.add(item);

                // jdService 配件记录
                jdServiceProduct product = JSONHelper.parseObject(productRow, jdServiceProduct.class);
                product.setName(ServiceUtils.trimOrEmpty(item.getProductname()));
                product.setServicetypeid(carRecord.getServicetypeid());
                product.setServicename(carRecord.getServicename());
                product.setServiceid(carRecord.getServiceid());
                product.setMidtypeid(carRecord.getMidtypeid());
                // pfid and ptid are copied from the parsed product onto the display item, because
                // ProductAdapter reads them from the item when deciding on the DOT suffix.
                item.setPfid(ServiceUtils.trimOrEmpty(product.getPfid()));
                item.setPtid(ServiceUtils.trimOrEmpty(product.getPtid()));
                try {
                    // 多条批次信息的获取
                    if (productRow.has("batchlist") &&
                            ServiceUtils.trimOrEmpty(productRow.getString("batchlist")).length() > 10) {
                        JSONArray batchRows = new JSONArray(productRow.getString("batchlist"));
                        for (int k = 0; k < batchRows.length(); k++) {
                            JSONObject batchRow = (JSONObject) batchRows.opt(k);
                            // Each batch first copies the current objects through a JSON round
                            // trip, so every added entry is a separate instance. Fields not
                            // overwritten below carry over from the row.
                            item = JSONHelper.parseObject(JSONHelper.toJSON(item), xmProductRecord.class);
                            product = JSONHelper.parseObject(JSONHelper.toJSON(product), jdServiceProduct.class);

                            item.setQuantity(ServiceUtils.parseRoundedDouble(
                                    batchRow.getString("quantity")));
                            item.setBatchno(ServiceUtils.trimOrEmpty(
                                    batchRow.getString("batchno")));
                            item.setFactorydate(ServiceUtils.trimOrEmpty(
                                    batchRow.getString("factorydate")));
                            item.setUsedrecordid(ServiceUtils.trimOrEmpty(
                                    batchRow.getString("usedrecordid")));

                            product.setQuantity(ServiceUtils.parseRoundedDouble(
                                    batchRow.getString("quantity")));
                            product.setBatchno(ServiceUtils.trimOrEmpty(
                                    batchRow.getString("batchno")));
                            product.setFactorydate(ServiceUtils.trimOrEmpty(
                                    batchRow.getString("factorydate")));
                            product.setUsedrecordid(ServiceUtils.trimOrEmpty(
                                    batchRow.getString("usedrecordid")));

                            jdServiceRecordItem.addProductItem(product);
                            xmRecordItem.addProductItem(item);
                        }
                    } else {
                        xmRecordItem.addProductItem(item);
                        jdServiceRecordItem.addProductItem(product);
                    }
                } catch (JSONException e) {
                }
            } catch (JSONException e) {
                DebugLog.log("productRows format Error.");
            }
        }
        productAdapter = new ProductAdapter();
        pjListView.setAdapter(productAdapter);
    }

    /**
     * Rebuilds jdServiceRecordItem.partsITEMS from the reply's parts rows. The item name and
     * service ids come from carRecord, not the row. A row missing any required key throws
     * JSONException and is skipped with a log line, and the remaining rows still load.
     */
    public final void loadParts(JSONArray partsRows) {
        jdServiceRecordItem.partsITEMS.clear();
        for (int i = 0; i < partsRows.length(); i++) {
            try {
                JSONObject item = (JSONObject) partsRows.opt(i);
                PartsRecord partsRecord = new PartsRecord();
                partsRecord.setId(item.getString("id"));
                partsRecord.setOrderid(item.getString("orderid"));
                partsRecord.setOrderitemid(item.getString("orderitemid"));
                partsRecord.setItemname(ServiceUtils.trimOrEmpty(
                        carRecord.getServicename()));
                partsRecord.setPartsid(ServiceUtils.trimOrEmpty(
                        item.getString("partsid")));
                partsRecord.setPartsname(ServiceUtils.trimOrEmpty(
                        item.getString("partsname")));
                // The quantity text goes through ServiceUtils.defaultZero and is then parsed as an
                // Integer, so the parts list holds whole-number quantities.
                partsRecord.setQuantity(Integer.valueOf(ServiceUtils.defaultZero(
                        item.getString("quantity"))));
                partsRecord.setSaleprice(ServiceUtils.trimOrEmpty(
                        item.getString("saleprice")));
                partsRecord.setSttsrvamt(ServiceUtils.trimOrEmpty(
                        item.getString("sttsrvamt")));
                partsRecord.setServicetypeid(ServiceUtils.trimOrEmpty(
                        carRecord.getServicetypeid()));
                partsRecord.setServiceid(ServiceUtils.trimOrEmpty(
                        carRecord.getServiceid()));
                partsRecord.setMidtypeid(ServiceUtils.trimOrEmpty(
                        carRecord.getMidtypeid()));
                partsRecord.setPackageitemid(ServiceUtils.trimOrEmpty(
                        item.getString("packageitemid")));
                partsRecord.setIsgift(ServiceUtils.trimOrEmpty(
                        item.getString("isgift")));
                jdServiceRecordItem.addPartsItem(partsRecord);
            } catch (JSONException e) {
                DebugLog.log("dispatchItemsRows format Error.");
            }
        }
        partsAdapter = new PartsAdapter();
        partsListView.setAdapter(partsAdapter);
    }

    /**
     * Replaces the working list with only the entries whose isselect is "1", copying realname into
     * empname so WorkerAdapter shows it. Used in place of loadWorkingEmps when the service type id
     * is "1813".
     */
    public final void loadSelectedWorkingEmps(JSONArray empRows) {
        xmRecordItem.tmpWorkingRecord.clear();
        for (int i = 0; i < empRows.length(); i++) {
            try {
                JSONObject empRow = (JSONObject) empRows.opt(i);
                EmpsRecord record = JSONHelper.parseObject(empRow, EmpsRecord.class);
                if (record.getIsselect().equals("1")) {
                    record.setEmpname(record.getRealname());
                    xmRecordItem.tmpWorkingRecord.add(record);
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Replaces the working list with every parsable row; a row that fails to parse is skipped.
     */
    public final void loadWorkingEmps(JSONArray empRows) {
        xmRecordItem.tmpWorkingRecord.clear();
        for (int i = 0; i < empRows.length(); i++) {
            try {
                JSONObject empRow = (JSONObject) empRows.opt(i);
                EmpsRecord record = JSONHelper.parseObject(empRow, EmpsRecord.class);
                xmRecordItem.tmpWorkingRecord.add(record);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Parses the 1008 reply. It updates carRecord and the header fields from the car profile,
     * reloads workers and groups, and loads goods and parts depending on ApiClient.appScene. The
     * order matters: allrepairemps is loaded first so isWorkingEmp can match the set-repair
     * employees against it.
     */
    public void loadCarInfo(String responsecontent) {
        try {
            JSONObject responseJson = new JSONObject(responsecontent);
            // An error reply shows its Message and returns straight away, skipping every list load
            // and refreshAdapters; handleResponse still hides the overlay afterwards.
            if (responseJson.getBoolean("IsError")) {
                ServiceUtils.showNoticeToast(this,
                        ServiceUtils.trimOrEmpty(responseJson.getString("Message")));
                return;
            }
            jdStorenameEdit.setText(ServiceUtils.trimOrEmpty(
                    responseJson.getString("storename")));
            if (ServiceUtils.trimOrEmpty(responseJson.getString("isntsinsurance"))
                    .equals("1"))
                isNtsSaveUserCheck.setChecked(true);

            // A "car" value of 10 characters or fewer counts as no profile, and an empty crm_car
            // is stored instead.
            if (responseJson.getString("car").length() > 10) {
                crmCar = JSONHelper.parseObject(responseJson.getString("car"), crm_car.class);
                if (crmCar.getIsjiatu().equals("1")) {
                    isjiatuCheck.setChecked(true);
                }
                String modelsname = "";
                // Each profile field is copied into carRecord only when non-empty, so a blank
                // profile field leaves the value that came from the intent.
                if (ServiceUtils.trimOrEmpty(crmCar.getBrandname()).length() > 0) {
                    carRecord.setBrandname(ServiceUtils.trimOrEmpty(crmCar.getBrandname()));
                    brandnameEdit.setText(ServiceUtils.trimOrEmpty(crmCar.getBrandname()));
                }
                if (ServiceUtils.trimOrEmpty(crmCar.getSeriesname()).length() > 0) {
                    carRecord.setSeriesname(ServiceUtils.trimOrEmpty(crmCar.getSeriesname()));
                    seriesnameEdit.setText(ServiceUtils.trimOrEmpty(crmCar.getSeriesname()));

                }
                if (ServiceUtils.trimOrEmpty(crmCar.getBrandid()).length() > 0) {
                    carRecord.setBrandid(ServiceUtils.trimOrEmpty(crmCar.getBrandid()));
                }
                if (ServiceUtils.trimOrEmpty(crmCar.getSeriesid()).length() > 0) {
                    carRecord.setSeriesid(ServiceUtils.trimOrEmpty(crmCar.getSeriesid()));
                }
                if (ServiceUtils.trimOrEmpty(crmCar.getFrameno()).length() > 0) {
                    carRecord.setFrameno(ServiceUtils.trimOrEmpty(crmCar.getFrameno()));
                    // The frame and engine numbers are stored in full on carRecord but shown
                    // through maskMiddle; showEditMode later refills the edits with the full
                    // values.
                    frameNoEdit.setText(ServiceUtils.maskMiddle(crmCar.getFrameno()));
                }
                if (ServiceUtils.trimOrEmpty(crmCar.getEngineno()).length() > 0) {
                    carRecord.setEngineno(ServiceUtils.trimOrEmpty(crmCar.getEngineno()));
                    enginenoEdit.setText(ServiceUtils.maskMiddle(crmCar.getEngineno()));
                }
                // The record's own mileage wins unless it is exactly "0". With "0" on the record
                // and "12000" in the profile, both the edit and carRecord take "12000".
                if (!ServiceUtils.trimOrEmpty(carRecord.getCarmile()).equals("0")) {
                    carmileEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getCarmile()));
                } else {
                    carmileEdit.setText(ServiceUtils.trimOrEmpty(crmCar.getCarmile()));
                    carRecord.setCarmile(ServiceUtils.trimOrEmpty(crmCar.getCarmile()));
                }
                if (ServiceUtils.trimOrEmpty(crmCar.getInsurance_maturity()).length() > 0) {
                    insuranceMaturityEdit.setText(ServiceUtils.toMonthDay(
                            crmCar.getInsurance_maturity()));
                }
                if (ServiceUtils.trimOrEmpty(crmCar.getModelsname()).length() > 0) {
                    modelsname += ServiceUtils.trimOrEmpty(crmCar.getModelsname());
                    carRecord.setModelsid(ServiceUtils.trimOrEmpty(crmCar.getModelsid()));
                    carRecord.setModelsname(ServiceUtils.trimOrEmpty(crmCar.getModelsname()));
                }
                carinfoView.setText(modelsname);
                // The profile photo is used only when the record has no image path of its own. It
                // also reveals the camera icon so the photo can be retaken.
                if (ServiceUtils.trimOrEmpty(carRecord.getImgpath()).length() == 0 &&
                        ServiceUtils.trimOrEmpty(crmCar.getCarimgpath()).length() > 0) {
                    String url = "http://app.carshop.example:82" + crmCar.getCarimgpath();
                    networkImageView.setImageUrl(url, ApplicationController.getInstance()
                            .getImageLoader());
                    cameraView.setVisibility(View.VISIBLE);
                }
                if (ServiceUtils.trimOrEmpty(crmCar.getPricetype()).length() > 0) {
                    carRecord.setCarpricetype(crmCar.getPricetype());
                }
            } else {
                crmCar = new crm_car();
            }
            // "Rows" is required. If it is missing, the JSONException skips every later step, but
            // refreshAdapters still runs after the catch.
            rows = responseJson.getJSONArray("Rows");
            if (responseJson.has("setrepairemps") &&
                    ServiceUtils.trimOrEmpty(responseJson.getString("setrepairemps"))
                            .length() > 0) {
                repairEmpRows = responseJson.getJSONArray("setrepairemps");
            }
            if (responseJson.has("allrepairgroup") &&
                    ServiceUtils.trimOrEmpty(responseJson.getString("allrepairgroup"))
                            .length() > 0) {
                repairGroupRows = responseJson.getJSONArray("allrepairgroup");
            }
            if (responseJson.has("allrepairemps") &&
                    ServiceUtils.trimOrEmpty(responseJson.getString("allrepairemps"))
                            .length() > 0) {
                allRepairEmpRows = responseJson.getJSONArray("allrepairemps");
            }

            loadWorkingEmps(allRepairEmpRows);
            xmRecordItem.tmpGroupITEMS.clear();
            for (int i = 0; i < repairGroupRows.length(); i++) {
                xmGroupRecord item = JSONHelper.parseObject(
                        (JSONObject) repairGroupRows.opt(i), xmGroupRecord.class);
                xmRecordItem.tmpGroupITEMS.add(item);
            }

            // For service type "1813", the working list is narrowed to the selected set-repair
            // employees. For every other type, userITEMS gets only the set-repair employees
            // already working on this procedure, and tmpUserITEMS gets all of them.
            if (ServiceUtils.trimOrEmpty(carRecord.getServicetypeid()).equals("1813")) {
                loadSelectedWorkingEmps(repairEmpRows);
            } else {
                xmRecordItem.userITEMS.clear();
                xmRecordItem.tmpUserITEMS.clear();
                for (int i = 0; i < repairEmpRows.length(); i++) {
                    xmUserRecord user = JSONHelper.parseObject(
                            (JSONObject) repairEmpRows.opt(i), xmUserRecord.class);
                    if (isWorkingEmp(user.getId())) {
                        xmRecordItem.addUserItem(user);
                    }
                    xmRecordItem.addTmpUserItems(user);
                }
            }

            // Goods are required unless appScene is "1", and parts are required when appScene is
            // "2" or the service id passes isSpecialCode. These conditions match the tab
            // visibility set in onCreate.
            if (!ApiClient.appScene.equals("1")) {
                goodsRows = responseJson.getJSONArray("goods");
                loadProducts(goodsRows);
            }
            if (ApiClient.appScene.equals("2") || ServiceUtils.isSpecialCode(carRecord.getServiceid())) {
                partsRows = responseJson.getJSONArray("parts");
                loadParts(partsRows);
            }
        } catch (JSONException e) {
            // Keeps crmCar non-null after a parse failure, because the brand and series click
            // handler puts it into the child activity's bundle.
            if (crmCar == null) {
                crmCar = new crm_car();
            }
            ErrorLogger.log("NTS",
                    Log.getStackTraceString(e));
        }
        // Runs on success and after a JSON failure alike, rebuilding the worker and service
        // adapters from whatever the lists now hold.
        refreshAdapters();
    }

    /**
     * Removes the badge and clears the displayed name and mobile when the plate update reply
     * carries no card data.
     */
    public final void resetRegnoDisplay() {
        regnoEdit.setTextColor(getResources().getColor(R.color.black));
        regnoEdit.setCompoundDrawables(null, null, null, null);

        nameEdit.setText("");
        mobileEdit.setText("");
    }

    /**
     * Routes a reply by its request code. An empty body skips every case, but the overlay is
     * hidden either way. A reply whose code has no case here, such as 1017 or 1025 when no longer
     * expected, still only hides the overlay after being logged by its case.
     */
    public final void handleResponse(String responsecontent, Integer msg_post_request_form) {
        if (responsecontent.length() != 0) {
            JSONObject responseJson = null;
            switch (msg_post_request_form) {
                case 1008:
                    loadCarInfo(responsecontent);
                    break;
                case 1017:
                    DebugLog.log("gw response=[" + responsecontent + "] length=[" + responsecontent.length() + "]");
                    try {
                        // A body of 10 characters or fewer is treated as empty station data and
                        // only toasted. Either way, a new ServiceAdapter is attached afterwards.
                        if (responsecontent.length() <= 10) {
                            ServiceUtils.showNoticeToast(this, "工位数据为空,将不能对工位进行配置.");
                        } else {
                            gwRows = new JSONArray(responsecontent);

                        }
                    } catch (JSONException e) {
                    }

                    serviceAdapter = new ServiceAdapter();
                    dataListView = (ListView) findViewById(R.id.datalist);
                    dataListView.setAdapter(serviceAdapter);
                    break;
                case 1050:
                    // The 1050 save reply is not inspected; the procedure is simply reloaded,
                    // which rebuilds every list from the server.
                    loadProcedure();
                    break;
                case 1025:
                    DebugLog.log("MSG_PUT_WG_SERVICE response=[" + responsecontent + "]");
                    try {
                        responseJson = new JSONObject(responsecontent);
                        if (responseJson.getBoolean("IsError")) {
                            ServiceUtils.showNoticeToast(this,
                                    ServiceUtils.trimOrEmpty(responseJson.getString("Message")));
                        } else {
                            // On the check-fail path the record leaves the list and finish is
                            // requested, but the method keeps running. The success toast and the
                            // status update below still execute before the activity closes.
                            if (finishAfterSave) {

                                RepairListFragment.removeRecord(position);
                                finish();
                            }
                            ServiceUtils.showNoticeToast(this, "项目总检确认提交成功.");
                            // On the pass path the screen closes only when the service id is
                            // "400195" or no station is held ("0" or "null"). Otherwise it stays
                            // at status 4 so the station can be released, and the 1028 reply then
                            // closes it.
                            if (!finishAfterSave && (carRecord.getServiceid().equals("400195") ||
                                    carRecord.getStationstatus().equals("0") ||
                                    carRecord.getStationstatus().equals("null"))) {

                                RepairListFragment.removeRecord(position);
                                finish();
                            }

                            carRecord.setStatus(4);
                            refreshAdapters();
                        }
                    } catch (JSONException e) {
                        DebugLog.log("loadResponse Receive Msg Format Error.");
                    }
                    break;
                case 1026:
                    DebugLog.log("MSG_UP_ORDER_TO_VOID response=[" + responsecontent + "]");
                    try {
                        responseJson = new JSONObject(responsecontent);
                        if (responseJson.getBoolean("IsError")) {
                            ServiceUtils.showNoticeToast(this,
                                    ServiceUtils.trimOrEmpty(responseJson.getString("Message")));
                        } else {

                            RepairListFragment.removeRecord(position);
                            ServiceUtils.showNoticeToast(this, "错单取消成功!");
                            finish();
                        }
                    } catch (JSONException e) {
                        DebugLog.log("loadResponse Receive Msg Format Error.");
                    }
                    break;
                case 1027:
                    DebugLog.log("更新车牌 response=[" + responsecontent + "]");
                    try {
                        JSONObject res = new JSONObject(responsecontent);
                        if (res.getBoolean("IsError")) {
                            ServiceUtils.showNoticeToast(this, "信息编辑更新不成功,请重新提交!");
                        } else {
                            ServiceUtils.showNoticeToast(this, "信息编辑更新成功!");
                            // A "Data" value of the text "null" means no card, so the badge is
                            // cleared. Otherwise the card is parsed and shown only when its id is
                            // non-empty.
                            if (res.getString("Data").equals("null")) {
                                resetRegnoDisplay();
                            } else {
                                CardInfo cardInfo = JSONHelper.parseObject(res.getJSONObject("Data"), CardInfo.class);
                                if (ServiceUtils.trimOrEmpty(cardInfo.getId().trim()).length() > 0) {
                                    showCardInfo(cardInfo);

                                }
                            }
                            // The corrected plate is written to the shared list entry at position
                            // as well as to carRecord, so the calling list shows it without
                            // reloading.
                            CarRecordItem.wgITEMS.get(position).setCarregno(regnoCorrectEdit.getText().toString().trim());
                            carRecord.setCarregno(regnoCorrectEdit.getText().toString().trim());
                        }
                    } catch (JSONException e) {
                        ServiceUtils.showNoticeToast(this, "当前界面信息更新不成功,请重新提交!");
                    }
                    break;
                case 1028:
                    DebugLog.log("MSG_REMOVE_STATION response=[" + responsecontent + "]");
                    try {
                        responseJson = new JSONObject(responsecontent);
                        if (responseJson.getBoolean("IsError")) {
                            ServiceUtils.showNoticeToast(this, "移出工位提交失败,请重新提交.");
                        } else {
                            ServiceUtils.showNoticeToast(this, "移出工位提交成功.");
                            // If the item has already passed (status 4), releasing the station
                            // finishes the flow. Otherwise the station is marked "0" and the
                            // rebuilt service row greys out the remove button.
                            if (carRecord.getStatus().intValue() == 4) {

                                RepairListFragment.removeRecord(position);
                                finish();
                            }

                            carRecord.setStationstatus("0");
                            refreshAdapters();
                        }
                    } catch (JSONException e) {
                        DebugLog.log("loadResponse Receive Msg Format Error.");
                    }
                    break;
                default:

                    break;
            }
        }
        LoadingOverlay.progressView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds only the worker and service adapters; the product and parts lists keep their
     * adapters. It also hides the loading overlay.
     */
    public void refreshAdapters() {

        workerAdapter = new WorkerAdapter();
        userListView.setAdapter(workerAdapter);

        serviceAdapter = new ServiceAdapter();
        dataListView = (ListView) findViewById(R.id.datalist);
        dataListView.setAdapter(serviceAdapter);
        LoadingOverlay.progressView.setVisibility(View.GONE);
    }

    /**
     * Creates empty files in the public DCIM folder for the raw and the cropped image, deleting
     * any left from the same second first. An IOException is only logged, and the camera is still
     * started as request 1, which leads to the crop as request 2.
     */
    public final void takePhoto() {
        SimpleDateFormat simpleformat = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        Date curdate = new Date(System.currentTimeMillis()); // 获取当前时间
        timestamp = simpleformat.format(curdate);
        File fileDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        photoFile = new File(fileDir, timestamp + ".jpg");
        try {
            croppedFile = new File(fileDir, timestamp + "_c.jpg");
            if (croppedFile.exists()) {
                croppedFile.delete();
            }
            if (photoFile.exists()) {
                photoFile.delete();
            }
            photoFile.createNewFile();
            croppedFile.createNewFile();
        } catch (IOException IOe) {
            DebugLog.log("image save error.");
        }
        cameraUri = Uri.fromFile(photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.putExtra("orientation", "landscape");
        startActivityForResult(intent, 1);
    }

    /**
     * Every resource lookup, including colours and drawables used by the adapters, goes through
     * DisplayScaler.scale with the fixed 1280 argument.
     */
    @Override
    public Resources getResources(){
        Resources resources = super.getResources();
        resources = DisplayScaler.scale(resources, 1280);
        return resources;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String stationid, stationname;
        switch (requestCode) {
            // A cancelled capture stops here. Otherwise the same file Uri is sent to the system
            // crop action with a 3:2 aspect and a 450 by 300 output, matching 450/300 = 1.5, and
            // the result returns as request 2.
            case 1:
                if (resultCode != RESULT_OK) {
                    break;
                }
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(cameraUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("scale", true);
                intent.putExtra("aspectX", 3);
                intent.putExtra("aspectY", 2);
                intent.putExtra("outputX", 450);
                intent.putExtra("outputY", 300);
                ServiceUtils.showNoticeToast(this, "请裁剪包含车牌信息的图片.");
                startActivityForResult(intent, 2);
                break;
            case 2:
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Decodes the image at cameraUri, halves it, and writes it as JPEG at quality 30
                // into croppedFile, which the save dialog uploads. Both streams close through
                // try-with-resources. A failed decode or IO error only shows a toast, and edit
                // mode is entered only on success so Save becomes visible.
                try (FileOutputStream fos = new FileOutputStream(croppedFile);
                        InputStream in = getContentResolver().openInputStream(cameraUri)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        bitmap = ServiceUtils.halveBitmap(bitmap);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                        imageView.setImageBitmap(bitmap);
                        networkImageView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        cameraView.setVisibility(View.VISIBLE);
                        ServiceUtils.showNoticeToast(this, "图片更新后请点击[保存提交]按钮完成更新.");
                        showEditMode();
                    } else {
                        ServiceUtils.showNoticeToast(this, "图片获取失败.");
                    }
                } catch (IOException e) {
                    ServiceUtils.showNoticeToast(this, "图片获取失败.");
                }
                break;
            case 1096: //返回是否回收确认
                try {

                    // Uses the same closing rule as the 1025 reply when the recycle screen reports
                    // CheckPass. A missing result Intent throws, and the exception is swallowed,
                    // leaving the record unchanged.
                    if (Boolean.valueOf(data.getExtras().getBoolean("CheckPass"))) {
                        if (carRecord.getServiceid().equals("400195") ||
                                carRecord.getStationstatus().equals("0") ||
                                carRecord.getStationstatus().equals("null")) {
                            RepairListFragment.removeRecord(position);
                            finish();
                        }
                        carRecord.setStatus(4);
                        refreshAdapters();
                    }
                } catch (Exception ee) {

                }
                break;
            // Runs whatever the result code. It rebuilds the display product list from
            // jdServiceRecordItem.productITEMS as it stands after the picker returns, giving every
            // entry carRecord's package item id, then notifies the adapter if one exists.
            case 1048:
                xmRecordItem.productITEMS.clear();
                for (int i = 0; i < jdServiceRecordItem.productITEMS.size(); i++) {
                    xmProductRecord _productRecord = new xmProductRecord();
                    _productRecord.setId(jdServiceRecordItem.productITEMS.get(i).getPid());
                    _productRecord.setOrderid(carRecord.getOrderid());
                    _productRecord.setOrderitemid(ServiceUtils.trimOrEmpty(
                            jdServiceRecordItem.productITEMS.get(i).getOrderitemid()));
                    _productRecord.setItemname(ServiceUtils.trimOrEmpty(
                            jdServiceRecordItem.productITEMS.get(i).getServicename()));
                    _productRecord.setObkid(jdServiceRecordItem.productITEMS.get(i).getObkid());
                    _productRecord.setProductname(jdServiceRecordItem.productITEMS.get(i).getName());
                    _productRecord.setQuantity(jdServiceRecordItem.productITEMS.get(i).getQuantity());
                    _productRecord.setSttsrvamt(jdServiceRecordItem.productITEMS.get(i).getSttsrvamt());
                    _productRecord.setSaleprice(jdServiceRecordItem.productITEMS.get(i).getSaleprice());
                    _productRecord.setLowestprice(jdServiceRecordItem.productITEMS.get(i).getLowestprice());
                    _productRecord.setDisamt(jdServiceRecordItem.productITEMS.get(i).getDisamt().toString());
                    _productRecord.setIsgift(jdServiceRecordItem.productITEMS.get(i).getIsgift());
                    _productRecord.setPackageitemid(carRecord.getPackageitemid());
                    xmRecordItem.addProductItem(_productRecord);
                }
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }
                break;
            // After the service configuration screen returns, the procedure is reloaded so all
            // lists reflect the change.
            case 1070:
                loadProcedure();
                break;
            // Copies brand and series from the returned profile onto carRecord and the edits, then
            // enters edit mode so the change can be saved. A cancelled picker gives no data, and
            // the resulting exception is ignored.
            case 1071:
                try {
                    crmCar = (crm_car) data.getSerializableExtra("Crmcar");
                    carRecord.setBrandid(crmCar.getBrandid());
                    carRecord.setBrandname(crmCar.getBrandname());
                    carRecord.setSeriesid(crmCar.getSeriesid());
                    carRecord.setSeriesname(crmCar.getSeriesname());
                    brandnameEdit.setText(ServiceUtils.trimOrEmpty(crmCar.getBrandname()));
                    seriesnameEdit.setText(ServiceUtils.trimOrEmpty(crmCar.getSeriesname()));
                    showEditMode();
                } catch (Exception e) {
                }
                break;
            // The station picker signals success with result code 1031 rather than RESULT_OK. Both
            // returned strings must be non-empty before the record and the service row are
            // updated.
            case 1031: //变更工位
                if (resultCode == 1031 && data != null) {
                    stationid = data.getStringExtra("stationid");  // 变更工位返回数据
                    stationname = data.getStringExtra("stationname");
                    if (stationid.length() > 0 && stationname.length() > 0) {
                        carRecord.setStationid(stationid);
                        carRecord.setStationname(stationname);
                        refreshAdapters();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; the platform rejects it once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);   //没有标题
        setContentView(R.layout.wg_car_service_main_activity);
        preferences = this.getSharedPreferences(settingsName, Context.MODE_PRIVATE);
        ServiceUtils.restoreSession(preferences);

        // The overlay stays visible until the first reply reaches handleResponse, which hides it.
        LoadingOverlay.progressView = ServiceUtils.addProgressBar(this, null);
        LoadingOverlay.progressView.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        carRecord = (CarRecord) intent.getSerializableExtra("CarRecord");   //从上一个页面传过来的数据
        position = intent.getIntExtra("position", 0);
        partsDisplay = (LinearLayout) findViewById(R.id.parts_display);
        regnoLayout = (LinearLayout) findViewById(R.id.regno_layout);
        xmDisplay = (LinearLayout) findViewById(R.id.xm_display);
        pjDisplay = (LinearLayout) findViewById(R.id.pj_display);
        userDisplay = (LinearLayout) findViewById(R.id.user_display);

        pjItemHeader = (LinearLayout) findViewById(R.id.pjItem_header);
        userItemHeader = (LinearLayout) findViewById(R.id.userItem_header);

        pjListView = (ListView) findViewById(R.id.pjList);
        userListView = (ListView) findViewById(R.id.userList);
        partsListView = (ListView) findViewById(R.id.partsList);

        serviceItemView = (TextView) findViewById(R.id.serviceItem);
        pjItemView = (TextView) findViewById(R.id.pjItem);
        userItemView = (TextView) findViewById(R.id.userItem);
        mainTitleView = (TextView) findViewById(R.id.main_title);
        partsItemView = (TextView) findViewById(R.id.partsItem);
        gobackView = (TextView) findViewById(R.id.goback);
        carinfoView = (TextView) findViewById(R.id.carinfo_tv);
        brandnameView = (TextView) findViewById(R.id.brandname_textview);

        correctButton = (Button) findViewById(R.id.correct);
        cancelButton = (Button) findViewById(R.id.cancel);
        detailButton = (Button) findViewById(R.id.detail);
        saveButton = (Button) findViewById(R.id.save);
        addPjItemButton = (Button) findViewById(R.id.addPjItem);
        addUserItemButton = (Button) findViewById(R.id.addUserItem);
        usedCardButton = (Button) findViewById(R.id.usedcard);
        editServiceConfigButton = (Button) findViewById(R.id.editServiceConfig);

        regnoEdit = (EditText) findViewById(R.id.regno);
        nameEdit = (EditText) findViewById(R.id.name);
        intimeEdit = (EditText) findViewById(R.id.intime);
        mobileEdit = (EditText) findViewById(R.id.mobile);
        jduserEdit = (EditText) findViewById(R.id.jduser);
        pretimeEdit = (EditText) findViewById(R.id.pretime);
        remarksEdit = (EditText) findViewById(R.id.remarks);
        jdStorenameEdit = (EditText) findViewById(R.id.jdStorename);
        jdStorenameLabel = (TextView) findViewById(R.id.tvJdStorename);

        enginenoEdit = (EditText) findViewById(R.id.etEngineno);
        enginenoLabel = (TextView) findViewById(R.id.tvEngineno);
        jdStorenameEdit.setVisibility(View.GONE);
        jdStorenameLabel.setVisibility(View.GONE);
        enginenoEdit.setVisibility(View.VISIBLE);
        enginenoLabel.setVisibility(View.VISIBLE);

        remarksCorrectEdit = (EditText) findViewById(R.id.remarks_correct);
        mobileCorrectEdit = (EditText) findViewById(R.id.mobile_correct);
        regnoCorrectEdit = (EditText) findViewById(R.id.regno_corrent);
        nameCorrectEdit = (EditText) findViewById(R.id.name_correct);
        carmileEdit = (EditText) findViewById(R.id.carmile);
        frameNoEdit = (EditText) findViewById(R.id.carframeno);

        insuranceMaturityEdit = (EditText) findViewById(R.id.insurance_maturity);
        brandnameEdit = (EditText) findViewById(R.id.editBrandname);
        seriesnameEdit = (EditText) findViewById(R.id.editSeriesname);
        brandnameView.setVisibility(View.VISIBLE);
        brandnameEdit.setVisibility(View.VISIBLE);

        isSaveUserCheck = (CheckBox) findViewById(R.id.isSaveUser);
        isNtsSaveUserCheck = (CheckBox) findViewById(R.id.isNtsSaveUser);
        isjiatuCheck = (CheckBox) findViewById(R.id.isjiatu);
        isReturnRepairCheck = (CheckBox) findViewById(R.id.isReturnRepair);
        isReturnRepairCheck.setVisibility(View.GONE);
        isReturnRepairCheck.setClickable(false);
        saveServiceConfigButton = (Button) findViewById(R.id.saveServiceConfig);
        whitespaceView = (TextView) findViewById(R.id.whitespace);

        // The save-configuration button appears only for service type "8" with a mid type starting
        // "3016" or "3017". Any other type-8 item shows the spacer instead, and other types keep
        // the layout defaults.
        if (ServiceUtils.trimOrEmpty(carRecord.getServicetypeid()).equals("8")) {
            if (ServiceUtils.trimOrEmpty(carRecord.getMidtypeid()).startsWith("3016") ||
                    ServiceUtils.trimOrEmpty(carRecord.getMidtypeid()).startsWith("3017")) {

                saveServiceConfigButton.setVisibility(View.VISIBLE);
                whitespaceView.setVisibility(View.GONE);
            } else {

                saveServiceConfigButton.setVisibility(View.GONE);
                whitespaceView.setVisibility(View.VISIBLE);
            }
        }
        serviceItemView.setText("施工项目");

        mainTitleView.setText("总检-" + ApiClient.serviceTypeName + "-" + ServiceUtils.trimOrEmpty(carRecord.getOrderid()));

        regnoEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getCarregno()));
        regnoCorrectEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getCarregno()));
        nameEdit.setText(ServiceUtils.maskFirstChar(carRecord.getCustomername()));
        pretimeEdit.setText(ServiceUtils.formatDateTime(carRecord.getEstimateendtime()));
        remarksEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getRemarks()));
        remarksCorrectEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getRemarks()));
        nameCorrectEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getCustomername()));
        mobileCorrectEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getMobile()));

        intimeEdit.setText(ServiceUtils.formatDateTime(carRecord.getCreatetime()));
        mobileEdit.setText(ServiceUtils.maskMiddle(carRecord.getMobile()));
        jduserEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getReceptionname()));

        insuranceMaturityEdit.setText(ServiceUtils.formatDateChinese(carRecord.getInsurance_maturity()));
        carmileEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getCarmile()));
        frameNoEdit.setText(ServiceUtils.maskMiddle(carRecord.getFrameno()));
        brandnameEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getBrandname()));
        seriesnameEdit.setText(ServiceUtils.trimOrEmpty(carRecord.getSeriesname()));

        cancelButton.setVisibility(View.GONE);
        userItemView.setVisibility(View.VISIBLE);
        userItemHeader.setVisibility(View.GONE);

        // The plate badge follows isvip: 1 ruby, 2 month card, 3 count card, 4 frozen, 5 gift,
        // each with fontcolor text. Blacklist (99) uses black text, and any other value clears the
        // badge.
        int valRegno = carRecord.getIsvip();
        Drawable drawable;
        switch (valRegno) {
            case 1:
                drawable = getResources().getDrawable(R.drawable.ruby);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                regnoEdit.setTextColor(getResources().getColor(R.color.fontcolor));
                regnoEdit.setCompoundDrawables(drawable, null, null, null);
                break;
            case 2://包月卡
                drawable = getResources().getDrawable(R.drawable.month);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                regnoEdit.setTextColor(getResources().getColor(R.color.fontcolor));
                regnoEdit.setCompoundDrawables(drawable, null, null, null);
                break;
            case 3: //次卡
                drawable = getResources().getDrawable(R.drawable.ci);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                regnoEdit.setTextColor(getResources().getColor(R.color.fontcolor));
                regnoEdit.setCompoundDrawables(drawable, null, null, null);
                break;
            case 4: //冻结卡
                drawable = getResources().getDrawable(R.drawable.dong);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                regnoEdit.setTextColor(getResources().getColor(R.color.fontcolor));
                regnoEdit.setCompoundDrawables(drawable, null, null, null);
                break;
            case 5: //赠送卡
                drawable = getResources().getDrawable(R.drawable.gift);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                regnoEdit.setTextColor(getResources().getColor(R.color.fontcolor));
                regnoEdit.setCompoundDrawables(drawable, null, null, null);
                break;
            case 99: //黑名单
                drawable = getResources().getDrawable(R.drawable.blacklist);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                regnoEdit.setTextColor(getResources().getColor(R.color.black));
                regnoEdit.setCompoundDrawables(drawable, null, null, null);
                break;
            default:
                regnoEdit.setTextColor(getResources().getColor(R.color.black));
                regnoEdit.setCompoundDrawables(null, null, null, null);
                break;
        }

        networkImageView = (NetworkImageView) findViewById(R.id.networkImageView);
        cameraView = (ImageView) findViewById(R.id.camera);
        imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setOnTouchListener(touchListener);
        cameraView.setOnTouchListener(touchListener);
        networkImageView.setOnTouchListener(touchListener);
        gobackView.setOnTouchListener(touchListener);

        usedCardButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        correctButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        detailButton.setOnClickListener(clickListener);
        editServiceConfigButton.setOnClickListener(clickListener);
        saveServiceConfigButton.setOnClickListener(clickListener);

        serviceItemView.setOnTouchListener(touchListener);
        pjItemView.setOnTouchListener(touchListener);
        userItemView.setOnTouchListener(touchListener);

        brandnameEdit.setOnClickListener(clickListener);
        seriesnameEdit.setOnClickListener(clickListener);
        insuranceMaturityEdit.setOnClickListener(clickListener);
        frameNoEdit.setTransformationMethod(new MaskTransformationMethod());

        // The literal string "null" marks a record without a stored image. Otherwise the image is
        // loaded from the server base plus the path through Volley's shared ImageLoader, and the
        // retake icon is shown only with extended privilege.
        if (!carRecord.getImgpath().equals("null")) {
            String url;
            networkImageView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            if (ServiceUtils.hasExtendedPrivilege()) {
                cameraView.setVisibility(View.VISIBLE);
            }

            url = "http://app.carshop.example:82" + carRecord.getImgpath();
            networkImageView.setImageUrl(url, ApplicationController.getInstance().getImageLoader());
        } else {

            networkImageView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            imageView.setImageDrawable(
                    getResources().getDrawable(R.drawable.no_img));
        }

        // The shared lists are cleared before the insurance and return-repair flags are applied
        // and before loadProcedure fills them again.
        clearCachedLists();
        if (carRecord.getIsinsurance().equals("1")) {
            isSaveUserCheck.setChecked(true);
        }
        if (carRecord.getIsntsinsurance().equals("1")) {
            isNtsSaveUserCheck.setChecked(true);
        }
        if (carRecord.getIsbackrepair().equals("1")) {
            isReturnRepairCheck.setChecked(true);
        }
        // The parts tab gets its touch listener and becomes visible only in scene "2" or for a
        // special service id, the same condition under which loadCarInfo loads parts.
        if (ApiClient.appScene.equals("2") || ServiceUtils.isSpecialCode(carRecord.getServiceid())) {
            partsItemView.setOnTouchListener(touchListener);
            partsItemView.setVisibility(View.VISIBLE);
        }
        if (!ApiClient.appScene.equals("1")) {
            pjItemView.setVisibility(View.VISIBLE);
            pjItemHeader.setVisibility(View.GONE);
        }


        frameNoEdit.setTransformationMethod(new MaskTransformationMethod());
        enginenoEdit.setTransformationMethod(new MaskTransformationMethod());

        // Loading is started last, after every view field is assigned, because the reply handlers
        // write into those views.
        loadProcedure();
    }

    /**
     * 按钮点击处理
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        // These two fields are shared by every click on this listener and overwritten by each
        // activity-launching case.
        Intent intent = null;
        Bundle bundle = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.save:
                    // A corrected plate shorter than 7 characters is rejected with a toast.
                    // Otherwise the corrected texts are copied to the display edits and carRecord
                    // before the confirmation dialog, so they stay applied locally even if the
                    // dialog is cancelled.
                    if (getRegnoCorrectEdit(wgCarServiceMainActivity.this).getText().length() >= 7) {
                        getCorrectButton(wgCarServiceMainActivity.this).setVisibility(View.VISIBLE);
                        getSaveButton(wgCarServiceMainActivity.this).setVisibility(View.GONE);
                        getRegnoCorrectEdit(wgCarServiceMainActivity.this).setVisibility(View.GONE);
                        getRegnoEdit(wgCarServiceMainActivity.this).setVisibility(View.VISIBLE);
                        getRemarksEdit(wgCarServiceMainActivity.this).setVisibility(View.VISIBLE);
                        getNameEdit(wgCarServiceMainActivity.this).setVisibility(View.VISIBLE);
                        getMobileEdit(wgCarServiceMainActivity.this).setVisibility(View.VISIBLE);
                        getRegnoEdit(wgCarServiceMainActivity.this).setText(getRegnoCorrectEdit(wgCarServiceMainActivity.this).getText());
                        getRemarksCorrectEdit(wgCarServiceMainActivity.this).setVisibility(View.GONE);
                        getMobileCorrectEdit(wgCarServiceMainActivity.this).setVisibility(View.GONE);
                        getNameCorrectEdit(wgCarServiceMainActivity.this).setVisibility(View.GONE);
                        getRegnoLayout(wgCarServiceMainActivity.this).setVisibility(View.VISIBLE);
                        getRemarksEdit(wgCarServiceMainActivity.this).setText(getRemarksCorrectEdit(wgCarServiceMainActivity.this).getText());
                        getNameEdit(wgCarServiceMainActivity.this).setText(getNameCorrectEdit(wgCarServiceMainActivity.this).getText());
                        getMobileEdit(wgCarServiceMainActivity.this).setText(getMobileCorrectEdit(wgCarServiceMainActivity.this).getText());
                        getCarRecord(wgCarServiceMainActivity.this).setCustomername(getNameCorrectEdit(wgCarServiceMainActivity.this).getText().toString());
                        getCarRecord(wgCarServiceMainActivity.this).setMobile(getMobileCorrectEdit(wgCarServiceMainActivity.this).getText().toString());
                        getCarRecord(wgCarServiceMainActivity.this).setRemarks(getRemarksCorrectEdit(wgCarServiceMainActivity.this).getText().toString());

                        DialogHelper.DialogBuilder saveBuilder = new DialogHelper.DialogBuilder(wgCarServiceMainActivity.this);
                        saveBuilder.setTitle("提示");
                        saveBuilder.setMessage("请确认要提交编辑信息?");
                        saveBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        saveBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // file_img is mapped to null when no cropped photo exists, so
                                    // the multipart post carries only the text fields.
                                    Map<String, String> fileparams = new HashMap<String, String>();
                                    if (getCroppedFile(wgCarServiceMainActivity.this) != null &&
                                            getCroppedFile(wgCarServiceMainActivity.this).exists()) {
                                        fileparams.put("file_img",
                                                getCroppedFile(wgCarServiceMainActivity.this).getAbsolutePath());
                                    } else {
                                        fileparams.put("file_img", null);
                                    }
                                    Map<String, String> textParams = new HashMap<String, String>();
                                    textParams.put("orderid", getCarRecord(wgCarServiceMainActivity.this).getOrderid());
                                    textParams.put("empid", ApiClient.getEmployeeId().toString());
                                    textParams.put("id", getCarRecord(wgCarServiceMainActivity.this).getId());
                                    textParams.put("imgpath", getCarRecord(wgCarServiceMainActivity.this).getImgpath());
                                    textParams.put("remarks", getRemarksEdit(wgCarServiceMainActivity.this).getText().toString());
                                    textParams.put("carname", getNameEdit(wgCarServiceMainActivity.this).getText().toString());
                                    textParams.put("mobile", getMobileEdit(wgCarServiceMainActivity.this).getText().toString());
                                    textParams.put("servicetypeid", ApiClient.serviceTypeId);
                                    textParams.put("serviceid", getCarRecord(wgCarServiceMainActivity.this).getServiceid());

                                    textParams.put("carmile", ServiceUtils.trimOrEmpty(
                                            getCarmileEdit(wgCarServiceMainActivity.this).getText().toString()));
                                    // Engine and frame numbers are uppercased and passed through
                                    // trimOrEmpty. The plate is only uppercased, and the brand and
                                    // series values come from carRecord rather than the edits.
                                    textParams.put("engineno", ServiceUtils.trimOrEmpty(
                                            getEnginenoEdit(wgCarServiceMainActivity.this).getText().toString().toUpperCase()));
                                    textParams.put("frameno", ServiceUtils.trimOrEmpty(
                                            getFrameNoEdit(wgCarServiceMainActivity.this).getText().toString().toUpperCase()));
                                    textParams.put("carregno", getRegnoEdit(wgCarServiceMainActivity.this).getText().toString().toUpperCase());
                                    textParams.put("brandid", (ServiceUtils.trimOrEmpty(
                                            getCarRecord(wgCarServiceMainActivity.this).getBrandid())));
                                    textParams.put("brandname", ServiceUtils.trimOrEmpty(
                                            getCarRecord(wgCarServiceMainActivity.this).getBrandname()));
                                    textParams.put("seriesid", ServiceUtils.trimOrEmpty(
                                            getCarRecord(wgCarServiceMainActivity.this).getSeriesid()));
                                    textParams.put("seriesname", ServiceUtils.trimOrEmpty(
                                            getCarRecord(wgCarServiceMainActivity.this).getSeriesname()));
                                    textParams.put("insurance_maturity",
                                            ServiceUtils.trimOrEmpty(getInsuranceMaturityEdit(wgCarServiceMainActivity.this).getText().toString()));
                                    // Posted as request 1027. The thread ignores the relative url
                                    // and builds the full CarNoRecovery endpoint, and the reply
                                    // updates the plate badge and the shared list entry.
                                    new RequestThread("/CarNoRecovery.html", fileparams,
                                            textParams, 1027,
                                            false).start();
                                } catch (Exception e) {
                                    //更新车辆信息失败
                                }
                                dialog.dismiss();
                            }
                        });
                        saveBuilder.create().show();
                    } else {
                        ServiceUtils.showNoticeToast(wgCarServiceMainActivity.this, "车牌号信息有误.");
                    }
                    break;
                // Only switches to edit mode; nothing is sent until the save button is confirmed.
                case R.id.correct:
                    ServiceUtils.showNoticeToast(wgCarServiceMainActivity.this, "允许对包含车牌号、联系人、备注信息进行更新.");
                    showEditModeFor(wgCarServiceMainActivity.this);
                    break;
                case R.id.usedcard://查询用卡记录
                    // Debounced at 2000 ms. It opens the used-card history for the current record.
                    if ((System.currentTimeMillis() - getLastClickTime(wgCarServiceMainActivity.this)) > 2000) {
                        setLastClickTime(wgCarServiceMainActivity.this, System.currentTimeMillis());

                        intent = new Intent(wgCarServiceMainActivity.this, displayUsedCardActivity.class);
                        bundle = new Bundle();
                        bundle.putSerializable("CarRecord", getCarRecord(wgCarServiceMainActivity.this));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                case R.id.cancel: //错单取消
                    // Voiding is allowed only when the pay status is not "1". The confirmed
                    // request 1026 sends the item, employee, station and group ids, and its reply
                    // removes the record and closes the screen.
                    if (!getCarRecord(wgCarServiceMainActivity.this).getPaystatus().equals("1")) {
                        DialogHelper.DialogBuilder cancelBuilder = new DialogHelper.DialogBuilder(wgCarServiceMainActivity.this);
                        cancelBuilder.setTitle("提示");
                        cancelBuilder.setMessage("确认取消错单?");
                        cancelBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        cancelBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new RequestThread("/OrderItemToVoid.html", "&id=" + getCarRecord(wgCarServiceMainActivity.this).getId()
                                        + "&empid=" + ApiClient.getEmployeeId() + "&stationid=" + getCarRecord(wgCarServiceMainActivity.this).getStationid()
                                        + "&groupid=" + getCarRecord(wgCarServiceMainActivity.this).getGroupid(), 1026).start();
                                dialog.dismiss();
                            }
                        });
                        cancelBuilder.create().show();
                    } else {
                        ServiceUtils.showNoticeToast(wgCarServiceMainActivity.this,
                                "抱歉! 该记录已结算完,不能作废.");
                    }
                    break;
                case R.id.detail://查看明细
                    if ((System.currentTimeMillis() - getLastClickTime(wgCarServiceMainActivity.this)) > 2000) {
                        setLastClickTime(wgCarServiceMainActivity.this, System.currentTimeMillis());

                        intent = new Intent(wgCarServiceMainActivity.this, display_kq_detail_activity.class);
                        bundle = new Bundle();
                        bundle.putSerializable("CarRecord", getCarRecord(wgCarServiceMainActivity.this));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                case R.id.editServiceConfig: //服务项目配置
                    if ((System.currentTimeMillis() - getLastClickTime(wgCarServiceMainActivity.this)) > 2000) {
                        setLastClickTime(wgCarServiceMainActivity.this, System.currentTimeMillis());

                        // The configuration editor returns as 1070, which reloads the procedure.
                        // The extra key here is lowercase "carRecord", unlike the "CarRecord" key
                        // used elsewhere.
                        Intent mIntent = new Intent(wgCarServiceMainActivity.this,
                                changeServiceConfig.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("carRecord", getCarRecord(wgCarServiceMainActivity.this));
                        mIntent.putExtras(mBundle);
                        startActivityForResult(mIntent, 1070);
                    }
                    break;
                case R.id.saveServiceConfig: //保存项目
                    // The JSON body is built by sgConfirmMainActivity.serviceConfigBody from
                    // carRecord and posted as request 1050 with no file map. The overlay shown
                    // here is hidden when the reply arrives and the procedure reloads.
                    Map<String, String> textParams = new HashMap<String, String>();
                    textParams.put("jsonbody", sgConfirmMainActivity.serviceConfigBody(getCarRecord(wgCarServiceMainActivity.this)));
                    LoadingOverlay.progressView.setVisibility(View.VISIBLE);
                    new RequestThread("/SaveOrderItemInfo.html", null, textParams, 1050, false).start();
                    break;
                case R.id.insurance_maturity:
                    // Opens the date picker on the insurance edit and enters edit mode, so the
                    // picked date is saved through the save button.
                    ServiceUtils.showDatePicker(wgCarServiceMainActivity.this, getInsuranceMaturityEdit(wgCarServiceMainActivity.this));
                    showEditModeFor(wgCarServiceMainActivity.this);
                    break;
                case R.id.editBrandname:
                case R.id.editSeriesname: {//品牌、车系
                    // Both brand and series share a 3000 ms debounce. They pass the record and the
                    // current profile to carBrandSettingActivity, whose result returns as 1071.
                    if ((System.currentTimeMillis() - getLastClickTime(wgCarServiceMainActivity.this)) > 3000) {
                        setLastClickTime(wgCarServiceMainActivity.this, System.currentTimeMillis());

                        intent = new Intent(wgCarServiceMainActivity.this, carBrandSettingActivity.class);
                        Bundle carBundle = new Bundle();
                        carBundle.putSerializable("CarRecord", getCarRecord(wgCarServiceMainActivity.this));
                        carBundle.putSerializable("CrmCar", getCrmCar(wgCarServiceMainActivity.this));
                        carBundle.putBoolean("bCarinfo", true);
                        intent.putExtras(carBundle);
                        startActivityForResult(intent, 1071);
                    }
                }break;
                default:
                    break;
            }
        }
    };
}
