/*
 * Shows a read-only detail screen for one vehicle service order and captures a customer signature
 * for it. onCreate reads a CarRecord and a crm_car from the launching Intent and binds the header
 * views. populateViews then copies non-blank crm_car fields into the CarRecord and displays the
 * result. Three list adapters build rows from static lists on jdServiceRecordItem; they share one
 * row layout and each hides the columns its list does not use. A new signature is drawn in a
 * SignatureDialog and saved as a PNG, and closing or pressing back returns that file's path to the
 * caller with result code 1077.
 */
package com.zy.Smartstore.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.Smartstore.R;
import com.zy.common.ApplicationController;
import com.zy.record.CarRecord;
import com.zy.record.crm_car;
import com.zy.record.jdServiceRecordItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.DebugLog;
import unnamed.DialogHelper;
import unnamed.DisplayScaler;
import unnamed.ResultCallback;
import unnamed.ServiceUtils;
import unnamed.SignatureDialog;

public class OrderDetailActivity extends Activity {
    /**
     * Name of the private SharedPreferences file; onCreate opens it only to hand it to
     * ServiceUtils.restoreSession.
     */
    private final String prefsName = "settings";
    private SharedPreferences prefs;
    /**
     * Order record passed in under the "CarRecord" extra; populateViews overwrites some of its
     * fields with non-blank crm_car values before it displays them.
     */
    private CarRecord carRecord;
    /**
     * Second record passed in under the "CrmCar" extra; populateViews reads it only as a source of
     * values to merge.
     */
    private crm_car crmCar;
    private ScrollView scrollView;

    private TextView closeView, carRegNoView, userNameView, mobileView,
            brandNameView, seriesNameView, modelsNameView, remarksView,
            carMileView, frameNoView, insuranceFlagView, nonInsuranceFlagView,
            jiatuView, receptorView, totalPriceView, inTimeView,
            outTimeView, insuranceMaturityView;

    /**
     * Bitmap from the most recent SignatureDialog result; saveSignImage compresses this field, so
     * it must be set before that call.
     */
    private Bitmap signBitmap;
    /**
     * Starts empty, so closing the screen without drawing a new signature returns "" under
     * "sign_img_path".
     */
    private String signImagePath = "";
    /**
     * The three signature widgets are shown one at a time: the button when nothing is signed,
     * signImageView for a stored signature loaded from the server, and signImage for a signature
     * drawn in this session.
     */
    private Button signButton;
    private ImageView signImage;
    private NetworkImageView signImageView;

    private ListView serviceListView, partsListView, productListView;
    private ServiceAdapter serviceAdapter;
    private PartsAdapter partsAdapter;
    private ProductAdapter productAdapter;
    /**
     * Time of the last accepted tap on the sign button. It starts at 0, so the first tap always
     * passes the 3000 ms check.
     */
    private long lastSignClickTime = 0;


    /**
     * Every resource lookup in this activity goes through DisplayScaler.scale with 1280, including
     * the row color lookups in the adapters.
     */
    @Override
    public Resources getResources() {
        return DisplayScaler.scale(super.getResources(), 1280);
    }

    /**
     * Merges crm_car into carRecord, then fills the header views from carRecord. The whole body is
     * one try with an empty catch, so an exception at any step leaves every later view with its
     * layout default.
     */
    private void populateViews() {

        try {

            // The flag views are only written when the value is "1"; any other value leaves the
            // text from the layout.
            if (crmCar.getIsjiatu().equals("1")) {
                jiatuView.setText("是");
            }

            // Each id is copied only together with its name, and only when the name is non-blank.
            // A crm_car with a brand id but a blank brand name leaves both carRecord brand fields
            // unchanged.
            if (ServiceUtils.trimOrEmpty(crmCar.getBrandname()).length() > 0) {
                carRecord.setBrandid(ServiceUtils.trimOrEmpty(crmCar.getBrandid()));
                carRecord.setBrandname(ServiceUtils.trimOrEmpty(crmCar.getBrandname()));
            }

            if (ServiceUtils.trimOrEmpty(crmCar.getSeriesname()).length() > 0) {
                carRecord.setSeriesid(ServiceUtils.trimOrEmpty(crmCar.getSeriesid()));
                carRecord.setSeriesname(ServiceUtils.trimOrEmpty(crmCar.getSeriesname()));
            }

            if (ServiceUtils.trimOrEmpty(crmCar.getFrameno()).length() > 0) {
                carRecord.setFrameno(ServiceUtils.trimOrEmpty(crmCar.getFrameno()));
            }

            if (ServiceUtils.trimOrEmpty(crmCar.getModelsname()).length() > 0) {
                carRecord.setModelsid(ServiceUtils.trimOrEmpty(crmCar.getModelsid()));
                carRecord.setModelsname(ServiceUtils.trimOrEmpty(crmCar.getModelsname()));
            }

            if (ServiceUtils.trimOrEmpty(crmCar.getCarmile()).length() > 0) {
                carRecord.setCarmile(ServiceUtils.trimOrEmpty(crmCar.getCarmile()));
            }

            // A value already on carRecord is shown as it is. Only the crm_car fallback is passed
            // through ServiceUtils.toMonthDay.
            if (ServiceUtils.trimOrEmpty(carRecord.getInsurance_maturity()).length() > 0) {
                insuranceMaturityView.setText(carRecord.getInsurance_maturity());
            } else {
                if (ServiceUtils.trimOrEmpty(crmCar.getInsurance_maturity()).length() > 0) {
                    insuranceMaturityView.setText(ServiceUtils.toMonthDay(crmCar.getInsurance_maturity()));
                }
            }

            // These setters run after the merge above, so they show the crm_car value wherever one
            // was non-blank.
            carRegNoView.setText(ServiceUtils.trimOrEmpty(carRecord.getCarregno()));
            userNameView.setText(ServiceUtils.trimOrEmpty(carRecord.getCustomername()));
            mobileView.setText(ServiceUtils.trimOrEmpty(carRecord.getMobile()));
            brandNameView.setText(ServiceUtils.trimOrEmpty(carRecord.getBrandname()));
            seriesNameView.setText(ServiceUtils.trimOrEmpty(carRecord.getSeriesname()));
            modelsNameView.setText(ServiceUtils.trimOrEmpty(carRecord.getModelsname()));
            remarksView.setText(ServiceUtils.trimOrEmpty(carRecord.getRemarks()));
            carMileView.setText(ServiceUtils.trimOrEmpty(carRecord.getCarmile()));
            frameNoView.setText(ServiceUtils.trimOrEmpty(carRecord.getFrameno()));

            inTimeView.setText(ServiceUtils.formatDateTime(carRecord.getCreatetime()));
            outTimeView.setText(ServiceUtils.formatDateTime(carRecord.getEstimateendtime()));

            receptorView.setText(ServiceUtils.trimOrEmpty(carRecord.getReceptionname()));
            totalPriceView.setText(carRecord.getTotalprice());

            if (carRecord.getIsinsurance().equals("1")) {
                insuranceFlagView.setText("是");
            }

            if (carRecord.getIsntsinsurance().equals("1")) {
                nonInsuranceFlagView.setText("是");
            }

            // If a signature image is stored, load it from the server
            if (ServiceUtils.trimOrEmpty(carRecord.getSignimg()).length() > 0) {
                // The stored value is a path appended to a fixed server base. It loads through the
                // application-wide Volley image loader, and the sign button is hidden so the order
                // cannot be signed again from here.
                String signurl = "http://server.example:82" + carRecord.getSignimg();

                signImageView.setImageUrl(signurl, ApplicationController.getInstance().getImageLoader());
                signImageView.setVisibility(View.VISIBLE);
                signButton.setVisibility(View.GONE);
            } else {
                signImageView.setVisibility(View.GONE);
                signButton.setVisibility(View.VISIBLE);
            }

            // The locally drawn signature view always starts hidden; only showSignPad's callback
            // makes it visible.
            signImage.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the signature pad. On success the callback stores the bitmap, writes it to disk and
     * then swaps the widgets so only the local image shows.
     */
    private void showSignPad() {
        SignatureDialog dialog = new SignatureDialog(this, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                signBitmap = (Bitmap) obj;
                // saveSignImage reads signBitmap, so this assignment must come first. The returned
                // path is what the close and back handlers send back to the caller.
                signImagePath = saveSignImage();

                signImage.setImageBitmap(signBitmap);
                signButton.setVisibility(View.GONE);
                signImageView.setVisibility(View.GONE);
                signImage.setVisibility(View.VISIBLE);
            }
        });

        dialog.show();
    }

    /**
     * Writes signBitmap as a PNG into the public DCIM directory and returns the file path, or ""
     * when an IOException is caught in the outer try.
     */
    private String saveSignImage() {
        ByteArrayOutputStream baos = null;
        File f = null;
        String path = null;
        try {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator;
            // The file name is the current epoch milliseconds, so each signature gets a new file.
            // The delete branch below only runs if a file with the same millisecond name already
            // exists.
            path += System.currentTimeMillis() + ".png";

            baos = new ByteArrayOutputStream();

            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            signBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

            byte[] photoBytes = baos.toByteArray();
            if (photoBytes != null) {
                try {
                    // An IOException while creating the file is only logged here. Opening the
                    // stream below can then fail, and that failure is caught by the outer handler,
                    // which returns "".
                    f = new File(path);
                    if (f.exists()) {
                        f.delete();
                    }

                    f.createNewFile();
                } catch (IOException e) {
                    DebugLog.error("image save error.");
                }

                // Try-with-resources closes the file stream even if the write fails, and the
                // failure then reaches the outer catch.
                try (FileOutputStream fos = new FileOutputStream(f)) {
                    fos.write(photoBytes);
                }
            }

            // The success path returns here. The finally block still closes the byte buffer before
            // the method returns.
            return path;

        } catch (IOException e) {
            DebugLog.error("Signname Err.");
            path = "";
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    DebugLog.error("Signname Err.");
                }
            }
        }

        return path;
    }

    /**
     * Handles the sign button with a 3-second debounce. For example, a tap at t=10000 opens the
     * pad and stores 10000, a tap at 12000 (difference 2000) is ignored, and a tap at 13500
     * (difference 3500) opens it again.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnSign:
                    long t = System.currentTimeMillis();

                    if (t - lastSignClickTime > 3000) {
                        lastSignClickTime = t;
                        showSignPad();
                    }

                    break;
            }
        }
    };

    /**
     * Handles touches on both the drawn signature image and the close label, dispatching on the
     * view id.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (view.getId()) {
                case R.id.imgSign:
                    // Touching a locally drawn signature asks whether to sign again. Yes reopens
                    // the pad, which replaces signBitmap and writes a new file with a new path.
                    DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(OrderDetailActivity.this);
                    builder.setTitle("提示").setMessage("是否重新签名？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            showSignPad();
                            dialogInterface.dismiss();
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }).create();

                    builder.create().show();
                    break;
                // Returns the latest signature path with result code 1077, the same result that
                // onBackPressed sends.
                case R.id.close:
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("sign_img_path", signImagePath);
                    intent.putExtras(bundle);
                    setResult(1077, intent);
                    finish();
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }
    };

    /**
     * Back is routed to the same result as the close label, so the caller receives "sign_img_path"
     * whichever way the screen is left.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("sign_img_path", signImagePath);
        intent.putExtras(bundle);
        setResult(1077, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail);

        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // The saved session is restored from preferences before any other work in onCreate.
        ServiceUtils.restoreSession(prefs);

        Intent intent = getIntent();
        // Both extras are cast without checks. If either is missing, populateViews fails at its
        // first use of it and leaves the header unfilled.
        carRecord = (CarRecord) intent.getSerializableExtra("CarRecord");
        crmCar = (crm_car) intent.getSerializableExtra("CrmCar");

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        closeView = (TextView) findViewById(R.id.close);
        carRegNoView = (TextView) findViewById(R.id.carregno);
        userNameView = (TextView) findViewById(R.id.username);
        mobileView = (TextView) findViewById(R.id.mobile);
        brandNameView = (TextView) findViewById(R.id.brandname);
        seriesNameView = (TextView) findViewById(R.id.seriesname);
        modelsNameView = (TextView) findViewById(R.id.modelsname);
        remarksView = (TextView) findViewById(R.id.remarks);
        insuranceFlagView = (TextView) findViewById(R.id.bxflag);
        nonInsuranceFlagView = (TextView) findViewById(R.id.ntsbx);
        jiatuView = (TextView) findViewById(R.id.jiatu);
        carMileView = (TextView) findViewById(R.id.carmile);
        frameNoView = (TextView) findViewById(R.id.frameno);
        receptorView = (TextView) findViewById(R.id.receptor);
        totalPriceView = (TextView) findViewById(R.id.totalprice);
        signButton = (Button) findViewById(R.id.btnSign);
        signImage = (ImageView) findViewById(R.id.imgSign);
        signImageView = (NetworkImageView) findViewById(R.id.networkImageView);
        inTimeView = (TextView) findViewById(R.id.intime);
        outTimeView = (TextView) findViewById(R.id.outtime);
        insuranceMaturityView = (TextView) findViewById(R.id.insurance_maturity);

        serviceListView = (ListView) findViewById(R.id.serviceList);
        partsListView = (ListView) findViewById(R.id.partsList);
        productListView = (ListView) findViewById(R.id.productList);

        serviceAdapter = new ServiceAdapter();
        partsAdapter = new PartsAdapter();
        productAdapter = new ProductAdapter();

        // Adapters are attached before populateViews. Their row counts come from the static
        // jdServiceRecordItem lists, not from the records in the Intent.
        serviceListView.setAdapter(serviceAdapter);
        partsListView.setAdapter(partsAdapter);
        productListView.setAdapter(productAdapter);

        populateViews();

        // Listeners are attached only after populateViews has chosen which signature widget is
        // visible.
        closeView.setOnTouchListener(touchListener);
        signButton.setOnClickListener(clickListener);
        signImage.setOnTouchListener(touchListener);
        // The scroll to the top is posted so it runs after onCreate returns and the content has
        // been attached, rather than on views that have not been laid out yet.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * One holder type serves all three adapters, because every row inflates the same layout. Each
     * adapter fills only the subset of fields it shows.
     */
    public static class OrderRowHolder {
        public TextView serviceTypeNameView, serviceNameView, repairStoreView,
                partsIdView, productIdView,
                partsNameView, productNameView, inRepairView,
                quantityView, salePriceView,
                unitView, statusView, rowTotalPriceView,
                isGiftView, goodsAmountView;
    }

    /**
     * Shows jdServiceRecordItem.serviceITEMS. getItem and getItemId both return the position, not
     * the list element.
     */
    public class ServiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return jdServiceRecordItem.serviceITEMS.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            OrderRowHolder holder = null;

            // The standard recycled-row pattern: the view lookups happen once per inflated row and
            // are cached in the tag. A reused row keeps the visibility settings from its last bind
            // in this same list.
            if (row == null) {
                holder = new OrderRowHolder();
                LayoutInflater inflater = LayoutInflater.from(OrderDetailActivity.this);
                row = inflater.inflate(R.layout.layout_order_detail_adapter_service, null);

                holder.serviceTypeNameView = (TextView) row.findViewById(R.id.servicetypename);
                holder.serviceNameView = (TextView) row.findViewById(R.id.servicename);
                holder.repairStoreView = (TextView) row.findViewById(R.id.repairstore);
                holder.salePriceView = (TextView) row.findViewById(R.id.saleprice);
                holder.statusView = (TextView) row.findViewById(R.id.status);

                holder.unitView = (TextView) row.findViewById(R.id.unit);
                holder.partsIdView = (TextView) row.findViewById(R.id.partsid);
                holder.partsNameView = (TextView) row.findViewById(R.id.partsname);
                holder.productIdView = (TextView) row.findViewById(R.id.productid);
                holder.productNameView = (TextView) row.findViewById(R.id.productname);
                holder.quantityView = (TextView) row.findViewById(R.id.quantity);
                holder.inRepairView = (TextView) row.findViewById(R.id.inrepair);
                holder.rowTotalPriceView = (TextView) row.findViewById(R.id.totalprice);

                holder.goodsAmountView = (TextView) row.findViewById(R.id.goodsamt);
                holder.isGiftView = (TextView) row.findViewById(R.id.isgift);

                row.setTag(holder);
            } else {
                holder = (OrderRowHolder) row.getTag();
            }

            // Alternates row colors by position: even rows, such as 0 and 2, use tb1, and odd rows
            // use tb2.
            if (position % 2 == 0) {
                row.setBackgroundColor(OrderDetailActivity.this.getResources().getColor(R.color.tb1));
            } else {
                row.setBackgroundColor(OrderDetailActivity.this.getResources().getColor(R.color.tb2));
            }

            // Clear parts item
            holder.partsIdView.setVisibility(View.GONE);
            holder.partsNameView.setVisibility(View.GONE);

            // Clear product item
            holder.productIdView.setVisibility(View.GONE);
            holder.productNameView.setVisibility(View.GONE);

            // Clear common item
            holder.rowTotalPriceView.setVisibility(View.GONE);
            holder.quantityView.setVisibility(View.GONE);
            holder.unitView.setVisibility(View.GONE);
            // Goods amount and gift are set visible on every bind, so these columns always show in
            // service rows.
            holder.goodsAmountView.setVisibility(View.VISIBLE);
            holder.isGiftView.setVisibility(View.VISIBLE);

            // Set service item
            holder.serviceTypeNameView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getServicetypename()));
            holder.serviceNameView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getServicename()));
            holder.repairStoreView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getStorename()));
            holder.statusView.setText(ServiceUtils.describeRepairStatus(jdServiceRecordItem.serviceITEMS.get(position).getStatus()));
            holder.salePriceView.setText(ServiceUtils.parseRoundedDouble(jdServiceRecordItem.serviceITEMS.get(position).getSaleprice()).toString());
            holder.goodsAmountView.setText(ServiceUtils.parseRoundedDouble(jdServiceRecordItem.serviceITEMS.get(position).getGoodsamt()).toString());
            String iir = ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getInrepair());
            String ig = ServiceUtils.trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(position).getIsgift());
            // "1" and "2" each get their own label; any other value, including an empty one, falls
            // through to the last label.
            if (iir.equals("1")) {
                holder.inRepairView.setText("是");
            } else if (iir.equals("2")) {
                holder.inRepairView.setText("委外");
            } else {
                holder.inRepairView.setText("否");
            }

            if (ig.equals("1")) {
                holder.isGiftView.setText("是");
            } else {
                holder.isGiftView.setText("否");
            }

            return row;
        }
    }

    /**
     * Shows jdServiceRecordItem.partsITEMS in the shared row layout. It hides the service, product
     * and status columns and fills part id, name, price, quantity and a computed total.
     */
    public class PartsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            OrderRowHolder holder = null;

            if (row == null) {
                holder = new OrderRowHolder();
                LayoutInflater inflater = LayoutInflater.from(OrderDetailActivity.this);
                row = inflater.inflate(R.layout.layout_order_detail_adapter_service, null);

                holder.serviceTypeNameView = (TextView) row.findViewById(R.id.servicetypename);
                holder.serviceNameView = (TextView) row.findViewById(R.id.servicename);
                holder.repairStoreView = (TextView) row.findViewById(R.id.repairstore);
                holder.salePriceView = (TextView) row.findViewById(R.id.saleprice);
                holder.statusView = (TextView) row.findViewById(R.id.status);

                holder.unitView = (TextView) row.findViewById(R.id.unit);
                holder.partsIdView = (TextView) row.findViewById(R.id.partsid);
                holder.partsNameView = (TextView) row.findViewById(R.id.partsname);
                holder.productIdView = (TextView) row.findViewById(R.id.productid);
                holder.productNameView = (TextView) row.findViewById(R.id.productname);
                holder.quantityView = (TextView) row.findViewById(R.id.quantity);
                holder.inRepairView = (TextView) row.findViewById(R.id.inrepair);
                holder.rowTotalPriceView = (TextView) row.findViewById(R.id.totalprice);

                holder.goodsAmountView = (TextView) row.findViewById(R.id.goodsamt);
                holder.isGiftView = (TextView) row.findViewById(R.id.isgift);

                row.setTag(holder);
            } else {
                holder = (OrderRowHolder) row.getTag();
            }

            if (position % 2 == 0) {
                row.setBackgroundColor(OrderDetailActivity.this.getResources().getColor(R.color.tb1));
            } else {
                row.setBackgroundColor(OrderDetailActivity.this.getResources().getColor(R.color.tb2));
            }

            // Clear service item
            holder.serviceNameView.setVisibility(View.GONE);

            // Clear product item
            holder.productIdView.setVisibility(View.GONE);
            holder.productNameView.setVisibility(View.GONE);

            // Clear common item
            holder.statusView.setVisibility(View.GONE);
            holder.inRepairView.setVisibility(View.GONE);
            holder.repairStoreView.setVisibility(View.GONE);
            holder.unitView.setVisibility(View.GONE);
            holder.isGiftView.setVisibility(View.GONE);
            holder.goodsAmountView.setVisibility(View.GONE);

            // Set parts item
            holder.serviceTypeNameView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getItemname()));
            // The type-name column set just above stays visible and holds the part's item name.
            holder.partsIdView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getPartsid()));
            holder.partsNameView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getPartsname()));

            // The sale price is shown as the trimmed raw string, while the total below uses the
            // parsed value.
            holder.salePriceView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.partsITEMS.get(position).getSaleprice()));

            holder.quantityView.setText(ServiceUtils.normalizeInteger(jdServiceRecordItem.partsITEMS.get(position).getQuantity()).toString());
            // The total is the quantity times the parsed sale price, passed through
            // roundToTwoDecimals; for example, quantity 3 and price "12.5" give 37.5.
            holder.rowTotalPriceView.setText(ServiceUtils.roundToTwoDecimals(jdServiceRecordItem.partsITEMS.get(position).getQuantity()
                                                                                     * ServiceUtils.parseRoundedDouble(jdServiceRecordItem.partsITEMS.
                                                                                             get(position).
                                                                                             getSaleprice())).toString());

            return row;
        }
    }

    /**
     * Shows jdServiceRecordItem.productITEMS. It hides the service, parts and status columns and
     * shows product id, name, unit, price, quantity and total.
     */
    public class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return jdServiceRecordItem.productITEMS.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            OrderRowHolder holder = null;

            if (row == null) {
                holder = new OrderRowHolder();
                LayoutInflater inflater = LayoutInflater.from(OrderDetailActivity.this);
                row = inflater.inflate(R.layout.layout_order_detail_adapter_service, null);

                holder.serviceTypeNameView = (TextView) row.findViewById(R.id.servicetypename);
                holder.serviceNameView = (TextView) row.findViewById(R.id.servicename);
                holder.repairStoreView = (TextView) row.findViewById(R.id.repairstore);
                holder.salePriceView = (TextView) row.findViewById(R.id.saleprice);
                holder.statusView = (TextView) row.findViewById(R.id.status);

                holder.unitView = (TextView) row.findViewById(R.id.unit);
                holder.partsIdView = (TextView) row.findViewById(R.id.partsid);
                holder.partsNameView = (TextView) row.findViewById(R.id.partsname);
                holder.productIdView = (TextView) row.findViewById(R.id.productid);
                holder.productNameView = (TextView) row.findViewById(R.id.productname);
                holder.quantityView = (TextView) row.findViewById(R.id.quantity);
                holder.inRepairView = (TextView) row.findViewById(R.id.inrepair);
                holder.rowTotalPriceView = (TextView) row.findViewById(R.id.totalprice);

                holder.goodsAmountView = (TextView) row.findViewById(R.id.goodsamt);
                holder.isGiftView = (TextView) row.findViewById(R.id.isgift);

                row.setTag(holder);
            } else {
                holder = (OrderRowHolder) row.getTag();
            }

            if (position % 2 == 0) {
                row.setBackgroundColor(OrderDetailActivity.this.getResources().getColor(R.color.tb1));
            } else {
                row.setBackgroundColor(OrderDetailActivity.this.getResources().getColor(R.color.tb2));
            }

            // Clear service item
            holder.serviceTypeNameView.setVisibility(View.GONE);
            holder.serviceNameView.setVisibility(View.GONE);

            // Clear parts item
            holder.partsIdView.setVisibility(View.GONE);
            holder.partsNameView.setVisibility(View.GONE);

            // Clear common item
            holder.statusView.setVisibility(View.GONE);
            holder.inRepairView.setVisibility(View.GONE);
            holder.repairStoreView.setVisibility(View.GONE);
            holder.isGiftView.setVisibility(View.GONE);
            holder.goodsAmountView.setVisibility(View.GONE);

            // Set product item
            holder.productIdView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getObkid()));
            holder.productNameView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getName()));
            holder.unitView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getUnit()));
            holder.salePriceView.setText(ServiceUtils.trimOrEmpty(jdServiceRecordItem.productITEMS.get(position).getSaleprice()));
            // The quantity is shown after roundToTwoDecimals, and the total below applies the same
            // rounding to it before multiplying.
            holder.quantityView.setText(ServiceUtils.roundToTwoDecimals(jdServiceRecordItem.productITEMS.get(position).getQuantity()).toString());
            // Multiplying the already rounded quantity keeps the total in line with the displayed
            // quantity; for example, a shown quantity of 2 and a price of 9.9 give 19.8, which is
            // then rounded again.
            holder.rowTotalPriceView.setText(ServiceUtils.
                                                    roundToTwoDecimals(ServiceUtils.
                                                                               roundToTwoDecimals(jdServiceRecordItem.
                                                                                                          productITEMS.get(position).getQuantity()).
                                                                               doubleValue() * ServiceUtils.parseRoundedDouble(jdServiceRecordItem.
                                                                                                                                       productITEMS.get(position).
                                                                                                                                       getSaleprice())).
                                                    toString());

            return row;
        }
    }
}
