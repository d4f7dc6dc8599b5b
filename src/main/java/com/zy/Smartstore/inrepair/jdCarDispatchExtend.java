/*
 * Extends the dispatch screen with a procedure list whose rows can save an assignment and change
 * the team of a running procedure. saveConfig builds one jsonbody from three sources: the order
 * item fields of the inherited carRecord, the goods in the static list xmRecordItem.productITEMS,
 * and the staff in xmRecordItem.userITEMS. It adds one procedure row to them. HttpThread sends the
 * body as a form with an empty image part, and the reply is tagged with request code 1040.
 */
package com.zy.Smartstore.inrepair;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.zy.Smartstore.R;
import com.zy.adapter.JSONHelper;
import com.zy.record.GxRecord;
import com.zy.record.xmProductRecord;
import com.zy.record.xmRecordItem;
import com.zy.record.xmUserRecord;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLogger;
import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

/**
 * 派工单 for app scenes other than "1" (CarListFragment, extras "CarRecord" and "position"): the
 * screen of jdCarDispatch plus the product (配件配置) and staff (施工人员配置) tabs, whose
 * configuration "Config" saves through /saveOrderInfo.html (1040).
 */
public class jdCarDispatchExtend extends jdCarDispatch {

    /**
     * Overrides the parent's binding: the list reads the inherited procedureArray, and the loading
     * overlay is hidden once the adapter is set.
     */
    @Override
    void bindProcedureAdapter() {
        ((ListView) findViewById(R.id.gxList)).setAdapter(new ConfigProcedureAdapter(procedureArray));
        LoadingOverlay.overlay.setVisibility(View.GONE);
    }

    /**
     * Rows of jdCarDispatch; "Config" saves the configuration, and the team name of a started or
     * paused procedure opens reConfigBzActivity (result 1045).
     */
    public class ConfigProcedureAdapter extends ProcedureAdapter {
        public ConfigProcedureAdapter(JSONArray gxDataArray) {
            super(gxDataArray);
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View row = super.getView(i, view, viewGroup);
            Button configButton = (Button) row.findViewById(R.id.btnConfig);
            // setOnClickListener makes a view clickable, so the clickable state set by the parent
            // row is read first and restored after the listener is attached; a disabled Config
            // button stays disabled.
            boolean enabled = configButton.isClickable();
            configButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The procedure is taken from the adapter's items at click time, using the
                    // captured position i.
                    saveConfig((JSONObject) items.opt(i));
                }
            });
            configButton.setClickable(enabled);
            try {
                // Only a procedure with status 2 or 3 gets the touch handler on its team name;
                // other statuses, or a row that fails to parse into GxRecord, get none here.
                final GxRecord gxRecord = JSONHelper.parseObject((JSONObject) items.opt(i), GxRecord.class);
                if (gxRecord.getStatus() == 2 || gxRecord.getStatus() == 3) {
                    row.findViewById(R.id.spbz_name).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            Intent intent = new Intent(jdCarDispatchExtend.this, reConfigBzActivity.class);
                            Bundle bundle = new Bundle();
                            // reConfigBzActivity reads this record's order id, service id and id
                            // for the team update.
                            bundle.putSerializable("gxRecord", gxRecord);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1045);
                            return false;
                        }
                    });
                }
            } catch (JSONException ex) {
            }
            return row;
        }
    }

    /**
     * jsonbody: the order item with its goods (配件配置) and the procedure's team and staff.
     */
    public void saveConfig(JSONObject procedure) {
        try {
            JSONObject body = new JSONObject();
            // These top-level fields identify the order item; carRecord's id is also each good's
            // and each staff entry's orderitemid.
            body.put("id", carRecord.getId());
            body.put("orderid", carRecord.getOrderid());
            body.put("servicetypeid", carRecord.getServicetypeid());
            body.put("servicetypename", carRecord.getServicetypename());
            body.put("serviceid", carRecord.getServiceid());
            body.put("servicename", carRecord.getServicename());
            JSONArray goods = new JSONArray();
            for (xmProductRecord product : xmRecordItem.productITEMS) {
                // sttsrvamt is the parsed sale price times the quantity: a price that parses to
                // 12.5 with quantity 2 gives "25.0".
                goods.put(new JSONObject().put("id", product.getId()).put("obkid", product.getObkid())
                        .put("productname", product.getProductname()).put("quantity", String.valueOf(product.getQuantity()))
                        .put("saleprice", product.getSaleprice()).put("sttsrvamt", String.valueOf(ServiceUtils.parseRoundedDouble(product.getSaleprice()) * product.getQuantity()))
                        .put("orderitemid", carRecord.getId()));
            }
            body.put("goods", goods);
            String emps = "";
            JSONArray repairemps = new JSONArray();
            for (xmUserRecord user : xmRecordItem.userITEMS) {
                // emps joins the staff ids with commas, so ids 7 and 9 give "7,9"; with no staff
                // it stays empty and repairemps is an empty array.
                emps += (emps.length() > 0 ? "," : "") + user.getId();
                repairemps.put(new JSONObject().put("empid", user.getId()).put("empname", user.getRealname())
                        .put("procedureid", procedure.getString("id")).put("procedurename", procedure.getString("procedurename")).put("orderitemid", carRecord.getId()));
            }
            // Only this one procedure is sent, with the group id from its row and the chosen
            // staff.
            body.put("procedures", new JSONArray().put(new JSONObject().put("id", procedure.getString("id"))
                    .put("groupid", procedure.getString("groupid")).put("emps", emps).put("repairemps", repairemps)));
            Map<String, String> fileParams = new HashMap<String, String>();
            fileParams.put("file_img", null);
            Map<String, String> textParams = new HashMap<String, String>();
            textParams.put("jsonbody", body.toString());
            new HttpThread("/saveOrderInfo.html", fileParams, textParams, 1040, false).start();
        } catch (JSONException ex) {
            ErrorLogger.record("NTS", Log.getStackTraceString(ex));
            ServiceUtils.showNoticeToast(this, "指派配置保存失败,请重新提交!");
        }
    }
}
