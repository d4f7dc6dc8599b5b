package com.zy.Smartstore.standard;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zy.common.ApplicationController;
import com.zy.record.Checklist;
import com.zy.record.crm_car;
import com.zy.record.crm_customer;
import com.zy.record.jdServiceRecordItem;

import unnamed.ServiceUtils;

/**
 * Form screen for one checklist record. Its widgets are filled either from the record itself or
 * from the selected car and customer, depending on carMode.
 */
public class ltCheckActivity extends Activity {
    public CheckBox zqMs, zhMsGb, ltjySldwjc, zqMsBt, zhMsZj, ltjySldw, zqMsDm, zhLg, ltjyJcdph,
            zqMsYmz, zhLgGs, ltjySlhw, zqMsTj, zhLgYh, ltjyLtxb, zqMsJb, zhQmz, ltjyLtgh1,
            zqMsLh, zhQmzLh, ltjyLtgh2, zqMsLy, zhQmzLq, ltjyLtgh3, zqMsGb, yhTy, ltjyLtgh4,
            zqMsZj, yhTyPd, ltjyLtgh5, zqLg, yhTyPg, ltjyLtgh6, zqLgGs, yhHw, ltjyGhqmz,
            zqLgYh, yhHwDy16, ltjyZtyh, zqQmz, yhHwDy30, ltjyLgyh, zqQmzLh, yhMs, ltjyLgxf,
            zqQmzLq, yhMsBt, ltjyLggh, yqTy, yhMsDm, ltjyScfb, yqTyPd, yhMsYmz, ltjyScpyh,
            yqTyPg, yhMsTj, ltjyMyltjc, yqHw, yhMsJb, yqHwDy16, yhMsLh, yqHwDy30, yhMsLy,
            yqMs, yhMsGb, yqMsBt, yhMsZj, yqMsDm, yhLg, cbIsntsbx, yqMsYmz, yhLgGs,
            yqMsTj, yhLgYh, yqMsJb, yhQmz, yqMsLh, yhQmzLh, yqMsLy, yhQmzLq, yqMsGb, btTy,
            zqMsSs, yqMsZj, btTyPd, zqMsZfcw, yqLg, btTyPg, yqMsSs, yqLgGs, btHw,
            yqMsZfcw, yqLgYh, btHwDy16, zhMsSs, yqQmz, btHwDy30, zhMsZfcw, yqQmzLh, btMs,
            yhMsSs, yqQmzLq, btMsBt, yhMsZfcw, zhTy, btMsDm, btMsSs, zhTyPd, btMsYmz,
            btMsZfcw, zhTyPg, btMsTj, zqLgBx, zhHw, btMsJb, yqLgBx, zhHwDy16, btMsLh,
            zhLgBx, zhHwDy30, btMsLy, yhLgBx, zhMs, btMsGb, btLgBx, zhMsBt, btMsZj,
            zqTy, zhMsDm, btLg, zqTyPd, zhMsYmz, btLgGs, zqTyPg, zhMsTj, btLgYh,
            zqHw, zhMsJb, btQmz, zqHwDy16, zhMsLh, btQmzLh, zqHwDy30, zhMsLy, btQmzLq;
    public Spinner dropdown1, zqNfSpinner, yqNfSpinner, zhNfSpinner, yhNfSpinner, btNfSpinner;
    public EditText regnoEdit, brandEdit, customerNameEdit, mobileEdit, frameNoEdit, checkTimeEdit,
            carMileEdit, insuranceMaturityEdit, ccUserNamesEdit, jdUserNamesEdit, remarksEdit,
            zqTySz, yqTySz, zhTySz, yhTySz, btTySz;
    public ArrayAdapter<String> adapter;
    public TextView infoText, noteText, mainTitleText;
    public NetworkImageView networkImage;
    public Button signButton;
    public ImageView imageView;
    /**
     * Boxed flag that populateFromChecklist unboxes. It must be set before that call, or the
     * unboxing throws NullPointerException.
     */
    public Boolean carMode;
    /**
     * Read only when carMode is true. It may be null, and then the car-derived header fields are
     * left as they were.
     */
    public crm_car car;
    /**
     * Read only when carMode is true. It may be null, and then the name and mobile fields are left
     * as they were.
     */
    public crm_customer customer;
    /**
     * Kept beside ccUserNamesEdit because the edit field shows only names. The ids are taken from
     * the checklist when not in carMode.
     */
    public String ccUserEmpIds;
    public String jdUserEmpIds;
    /**
     * Option list for dropdown1. The checklist's ryl value selects an entry from it.
     */
    public final String[] firstItems;
    /**
     * Option list for the insurer spinner. It is reused for every refill of that spinner.
     */
    public final String[] compulsoryInsurerNames;
    public View.OnTouchListener touchListener;

    /**
     * Copies a checklist into the form. The checkbox flags, tread texts, year spinners and
     * dropdown1 always come from the checklist. The header fields come from the checklist, or from
     * car and customer when carMode is true. In carMode the car and customer ids are written back
     * into the passed checklist, so the caller's object is changed.
     */
    public final void populateFromChecklist(Checklist checklist) {
        // These item lists are static, so clearing them empties them for every user of
        // jdServiceRecordItem, not just this screen.
        jdServiceRecordItem.tmpUserITEMS.clear();
        jdServiceRecordItem.userITEMS.clear();
        // Fills the insurer spinner with no selection first. The spinner then has its options even
        // when carMode is true and car is null, because no later call refills it in that case.
        fillOptionSpinner(compulsoryInsurerNames, "");

        // Unboxes carMode, which throws if it was never set.
        if (!carMode) {
            regnoEdit.setText(ServiceUtils.trimOrEmpty(checklist.getRegno()));
            brandEdit.setText(ServiceUtils.trimOrEmpty(checklist.getBrandname()));
            carMileEdit.setText(ServiceUtils.trimOrEmpty(checklist.getCarmile()));
            frameNoEdit.setText(ServiceUtils.trimOrEmpty(checklist.getFrameno()));
            checkTimeEdit.setText(ServiceUtils.formatShortDateTime(checklist.getChecktime(), Boolean.FALSE));
            mainTitleText.setText(ServiceUtils.trimOrEmpty(checklist.getRegno()));
            // The ids go into a field, not a widget. Only the names below are shown.
            ccUserEmpIds = ServiceUtils.trimOrEmpty(checklist.getCcuserempids());
            ccUserNamesEdit.setText(ServiceUtils.trimOrEmpty(checklist.getCcusernames()));
            jdUserEmpIds = ServiceUtils.trimOrEmpty(checklist.getJduserempids());
            jdUserNamesEdit.setText(ServiceUtils.trimOrEmpty(checklist.getJdusernames()));
            remarksEdit.setText(ServiceUtils.trimOrEmpty(checklist.getRemarks()));
            insuranceMaturityEdit.setText(ServiceUtils.toMonthDay(checklist.getInsurance_maturity()));

            // Inverted mapping. A stored "1" leaves the box unchecked, and any other value, blank
            // included, checks it.
            if (ServiceUtils.trimOrEmpty(checklist.getIsntsinsurance()).equals("1")) {
                cbIsntsbx.setChecked(false);
            } else {
                cbIsntsbx.setChecked(true);
            }

            // A signed checklist shows the signature image and masked contact details
            if (ServiceUtils.trimOrEmpty(checklist.getSign_kfname()).length() > 0) {
                String imageUrl = "http://images.example:82" + checklist.getSign_kfname();
                networkImage.setImageUrl(imageUrl, ApplicationController.getInstance().getImageLoader());
                networkImage.setVisibility(View.VISIBLE);
                // Once signed, the signature image replaces the sign button, so it cannot be
                // signed again from this view.
                signButton.setVisibility(View.GONE);
                // The plain image view stays hidden on both branches.
                imageView.setVisibility(View.GONE);
                // Masked name and mobile are shown only for signed records. Unsigned records show
                // the full trimmed values.
                customerNameEdit.setText(ServiceUtils.maskName(checklist.getName()));
                mobileEdit.setText(ServiceUtils.maskMiddle(checklist.getMobile()));
            } else {
                networkImage.setVisibility(View.GONE);
                signButton.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                customerNameEdit.setText(ServiceUtils.trimOrEmpty(checklist.getName()));
                mobileEdit.setText(ServiceUtils.trimOrEmpty(checklist.getMobile()));
            }

            // Reselects the insurer stored on the checklist. A blank value gives the same empty
            // selection as the first fill.
            fillOptionSpinner(compulsoryInsurerNames, ServiceUtils.trimOrEmpty(checklist.getInsurancecom()));
        } else {
            // Without a car, the header fields, cbIsntsbx and the insurer spinner keep their
            // previous state, and the checklist gets no car id.
            if (car != null) {
                regnoEdit.setText(ServiceUtils.trimOrEmpty(car.getRegno()));
                brandEdit.setText(ServiceUtils.trimOrEmpty(car.getBrandname()));
                carMileEdit.setText(ServiceUtils.trimOrEmpty(car.getCarmile()));
                frameNoEdit.setText(ServiceUtils.trimOrEmpty(car.getFrameno()));
                insuranceMaturityEdit.setText(ServiceUtils.toMonthDay(car.getInsurance_maturity()));

                // Unchecked only when both the insurance number and the maturity are non-blank. If
                // either is missing, the box is checked.
                if (ServiceUtils.trimOrEmpty(car.getCompulsory_insuranceno()).length() > 0
                        && ServiceUtils.trimOrEmpty(car.getInsurance_maturity()).length() > 0) {
                    cbIsntsbx.setChecked(false);
                } else {
                    cbIsntsbx.setChecked(true);
                }

                // Links the passed checklist to the chosen car, so anything saved from it refers
                // to this car.
                checklist.setCarid(car.getId());
                // Selects the car's insurer rather than the checklist's, because in carMode the
                // checklist's own header data is not used.
                fillOptionSpinner(compulsoryInsurerNames, ServiceUtils.trimOrEmpty(car.getCompulsory_insurancecom()));
            }

            if (customer != null) {
                customerNameEdit.setText(ServiceUtils.trimOrEmpty(customer.getName()));
                mobileEdit.setText(ServiceUtils.trimOrEmpty(customer.getMobile()));
                // Links the passed checklist to the chosen customer, in the same way as the car id
                // above.
                checklist.setCustomerid(customer.getId());
            }
        }

        // From here on every flag is applied in both modes. Each value goes through
        // ServiceUtils.defaultZero before setCheckFromFlag decides the box state.
        setCheckFromFlag(zqLgBx, ServiceUtils.defaultZero(checklist.getZq_lg_bx()));
        setCheckFromFlag(yqLgBx, ServiceUtils.defaultZero(checklist.getYq_lg_bx()));
        setCheckFromFlag(zhLgBx, ServiceUtils.defaultZero(checklist.getZh_lg_bx()));
        setCheckFromFlag(yhLgBx, ServiceUtils.defaultZero(checklist.getYh_lg_bx()));
        setCheckFromFlag(btLgBx, ServiceUtils.defaultZero(checklist.getBt_lg_bx()));

        setCheckFromFlag(zqMsSs, ServiceUtils.defaultZero(checklist.getZq_ms_ss()));
        setCheckFromFlag(zqMsZfcw, ServiceUtils.defaultZero(checklist.getZq_ms_zfcw()));
        setCheckFromFlag(yqMsSs, ServiceUtils.defaultZero(checklist.getYq_ms_ss()));
        setCheckFromFlag(yqMsZfcw, ServiceUtils.defaultZero(checklist.getYq_ms_zfcw()));
        setCheckFromFlag(zhMsSs, ServiceUtils.defaultZero(checklist.getZh_ms_ss()));
        setCheckFromFlag(zhMsZfcw, ServiceUtils.defaultZero(checklist.getZh_ms_zfcw()));
        setCheckFromFlag(yhMsSs, ServiceUtils.defaultZero(checklist.getYh_ms_ss()));
        setCheckFromFlag(yhMsZfcw, ServiceUtils.defaultZero(checklist.getYh_ms_zfcw()));
        setCheckFromFlag(btMsSs, ServiceUtils.defaultZero(checklist.getBt_ms_ss()));
        setCheckFromFlag(btMsZfcw, ServiceUtils.defaultZero(checklist.getBt_ms_zfcw()));

        setCheckFromFlag(zqTy, ServiceUtils.defaultZero(checklist.getZq_ty()));
        setCheckFromFlag(zqTyPd, ServiceUtils.defaultZero(checklist.getZq_ty_pd()));
        setCheckFromFlag(zqTyPg, ServiceUtils.defaultZero(checklist.getZq_ty_pg()));

        setCheckFromFlag(zqHw, ServiceUtils.defaultZero(checklist.getZq_hw()));
        setCheckFromFlag(zqHwDy16, ServiceUtils.defaultZero(checklist.getZq_hw_dy16()));
        setCheckFromFlag(zqHwDy30, ServiceUtils.defaultZero(checklist.getZq_hw_dy30()));

        setCheckFromFlag(zqMs, ServiceUtils.defaultZero(checklist.getZq_ms()));
        setCheckFromFlag(zqMsBt, ServiceUtils.defaultZero(checklist.getZq_ms_bt()));
        setCheckFromFlag(zqMsDm, ServiceUtils.defaultZero(checklist.getZq_ms_dm()));
        setCheckFromFlag(zqMsYmz, ServiceUtils.defaultZero(checklist.getZq_ms_ymz()));
        setCheckFromFlag(zqMsTj, ServiceUtils.defaultZero(checklist.getZq_ms_tj()));
        setCheckFromFlag(zqMsJb, ServiceUtils.defaultZero(checklist.getZq_ms_jb()));
        setCheckFromFlag(zqMsLh, ServiceUtils.defaultZero(checklist.getZq_ms_lh()));
        setCheckFromFlag(zqMsLy, ServiceUtils.defaultZero(checklist.getZq_ms_ly()));
        setCheckFromFlag(zqMsGb, ServiceUtils.defaultZero(checklist.getZq_ms_gb()));
        setCheckFromFlag(zqMsZj, ServiceUtils.defaultZero(checklist.getZq_ms_zj()));

        setCheckFromFlag(zqLg, ServiceUtils.defaultZero(checklist.getZq_lg()));
        setCheckFromFlag(zqLgGs, ServiceUtils.defaultZero(checklist.getZq_lg_gs()));
        setCheckFromFlag(zqLgYh, ServiceUtils.defaultZero(checklist.getZq_lg_yh()));

        setCheckFromFlag(zqQmz, ServiceUtils.defaultZero(checklist.getZq_qmz()));
        setCheckFromFlag(zqQmzLh, ServiceUtils.defaultZero(checklist.getZq_qmz_lh()));
        setCheckFromFlag(zqQmzLq, ServiceUtils.defaultZero(checklist.getZq_qmz_lq()));

        setCheckFromFlag(yqTy, ServiceUtils.defaultZero(checklist.getYq_ty()));
        setCheckFromFlag(yqTyPd, ServiceUtils.defaultZero(checklist.getYq_ty_pd()));
        setCheckFromFlag(yqTyPg, ServiceUtils.defaultZero(checklist.getYq_ty_pg()));

        setCheckFromFlag(yqHw, ServiceUtils.defaultZero(checklist.getYq_hw()));
        setCheckFromFlag(yqHwDy16, ServiceUtils.defaultZero(checklist.getYq_hw_dy16()));
        setCheckFromFlag(yqHwDy30, ServiceUtils.defaultZero(checklist.getYq_hw_dy30()));

        setCheckFromFlag(yqMs, ServiceUtils.defaultZero(checklist.getYq_ms()));
        setCheckFromFlag(yqMsBt, ServiceUtils.defaultZero(checklist.getYq_ms_bt()));
        setCheckFromFlag(yqMsDm, ServiceUtils.defaultZero(checklist.getYq_ms_dm()));
        setCheckFromFlag(yqMsYmz, ServiceUtils.defaultZero(checklist.getYq_ms_ymz()));
        setCheckFromFlag(yqMsTj, ServiceUtils.defaultZero(checklist.getYq_ms_tj()));
        setCheckFromFlag(yqMsJb, ServiceUtils.defaultZero(checklist.getYq_ms_jb()));
        setCheckFromFlag(yqMsLh, ServiceUtils.defaultZero(checklist.getYq_ms_lh()));
        setCheckFromFlag(yqMsLy, ServiceUtils.defaultZero(checklist.getYq_ms_ly()));
        setCheckFromFlag(yqMsGb, ServiceUtils.defaultZero(checklist.getYq_ms_gb()));
        setCheckFromFlag(yqMsZj, ServiceUtils.defaultZero(checklist.getYq_ms_zj()));

        setCheckFromFlag(yqLg, ServiceUtils.defaultZero(checklist.getYq_lg()));
        setCheckFromFlag(yqLgGs, ServiceUtils.defaultZero(checklist.getYq_lg_gs()));
        setCheckFromFlag(yqLgYh, ServiceUtils.defaultZero(checklist.getYq_lg_yh()));

        setCheckFromFlag(yqQmz, ServiceUtils.defaultZero(checklist.getYq_qmz()));
        setCheckFromFlag(yqQmzLh, ServiceUtils.defaultZero(checklist.getYq_qmz_lh()));
        setCheckFromFlag(yqQmzLq, ServiceUtils.defaultZero(checklist.getYq_qmz_lq()));

        setCheckFromFlag(zhTy, ServiceUtils.defaultZero(checklist.getZh_ty()));
        setCheckFromFlag(zhTyPd, ServiceUtils.defaultZero(checklist.getZh_ty_pd()));
        setCheckFromFlag(zhTyPg, ServiceUtils.defaultZero(checklist.getZh_ty_pg()));

        setCheckFromFlag(zhHw, ServiceUtils.defaultZero(checklist.getZh_hw()));
        setCheckFromFlag(zhHwDy16, ServiceUtils.defaultZero(checklist.getZh_hw_dy16()));
        setCheckFromFlag(zhHwDy30, ServiceUtils.defaultZero(checklist.getZh_hw_dy30()));

        setCheckFromFlag(zhMs, ServiceUtils.defaultZero(checklist.getZh_ms()));
        setCheckFromFlag(zhMsBt, ServiceUtils.defaultZero(checklist.getZh_ms_bt()));
        setCheckFromFlag(zhMsDm, ServiceUtils.defaultZero(checklist.getZh_ms_dm()));
        setCheckFromFlag(zhMsYmz, ServiceUtils.defaultZero(checklist.getZh_ms_ymz()));
        setCheckFromFlag(zhMsTj, ServiceUtils.defaultZero(checklist.getZh_ms_tj()));
        setCheckFromFlag(zhMsJb, ServiceUtils.defaultZero(checklist.getZh_ms_jb()));
        setCheckFromFlag(zhMsLh, ServiceUtils.defaultZero(checklist.getZh_ms_lh()));
        setCheckFromFlag(zhMsLy, ServiceUtils.defaultZero(checklist.getZh_ms_ly()));
        setCheckFromFlag(zhMsGb, ServiceUtils.defaultZero(checklist.getZh_ms_gb()));
        setCheckFromFlag(zhMsZj, ServiceUtils.defaultZero(checklist.getZh_ms_zj()));

        setCheckFromFlag(zhLg, ServiceUtils.defaultZero(checklist.getZh_lg()));
        setCheckFromFlag(zhLgGs, ServiceUtils.defaultZero(checklist.getZh_lg_gs()));
        setCheckFromFlag(zhLgYh, ServiceUtils.defaultZero(checklist.getZh_lg_yh()));

        setCheckFromFlag(zhQmz, ServiceUtils.defaultZero(checklist.getZh_qmz()));
        setCheckFromFlag(zhQmzLh, ServiceUtils.defaultZero(checklist.getZh_qmz_lh()));
        setCheckFromFlag(zhQmzLq, ServiceUtils.defaultZero(checklist.getZh_qmz_lq()));

        setCheckFromFlag(yhTy, ServiceUtils.defaultZero(checklist.getYh_ty()));
        setCheckFromFlag(yhTyPd, ServiceUtils.defaultZero(checklist.getYh_ty_pd()));
        setCheckFromFlag(yhTyPg, ServiceUtils.defaultZero(checklist.getYh_ty_pg()));

        setCheckFromFlag(yhHw, ServiceUtils.defaultZero(checklist.getYh_hw()));
        setCheckFromFlag(yhHwDy16, ServiceUtils.defaultZero(checklist.getYh_hw_dy16()));
        setCheckFromFlag(yhHwDy30, ServiceUtils.defaultZero(checklist.getYh_hw_dy30()));

        setCheckFromFlag(yhMs, ServiceUtils.defaultZero(checklist.getYh_ms()));
        setCheckFromFlag(yhMsBt, ServiceUtils.defaultZero(checklist.getYh_ms_bt()));
        setCheckFromFlag(yhMsDm, ServiceUtils.defaultZero(checklist.getYh_ms_dm()));
        setCheckFromFlag(yhMsYmz, ServiceUtils.defaultZero(checklist.getYh_ms_ymz()));
        setCheckFromFlag(yhMsTj, ServiceUtils.defaultZero(checklist.getYh_ms_tj()));
        setCheckFromFlag(yhMsJb, ServiceUtils.defaultZero(checklist.getYh_ms_jb()));
        setCheckFromFlag(yhMsLh, ServiceUtils.defaultZero(checklist.getYh_ms_lh()));
        setCheckFromFlag(yhMsLy, ServiceUtils.defaultZero(checklist.getYh_ms_ly()));
        setCheckFromFlag(yhMsGb, ServiceUtils.defaultZero(checklist.getYh_ms_gb()));
        setCheckFromFlag(yhMsZj, ServiceUtils.defaultZero(checklist.getYh_ms_zj()));

        setCheckFromFlag(yhLg, ServiceUtils.defaultZero(checklist.getYh_lg()));
        setCheckFromFlag(yhLgGs, ServiceUtils.defaultZero(checklist.getYh_lg_gs()));
        setCheckFromFlag(yhLgYh, ServiceUtils.defaultZero(checklist.getYh_lg_yh()));

        setCheckFromFlag(yhQmz, ServiceUtils.defaultZero(checklist.getYh_qmz()));
        setCheckFromFlag(yhQmzLh, ServiceUtils.defaultZero(checklist.getYh_qmz_lh()));
        setCheckFromFlag(yhQmzLq, ServiceUtils.defaultZero(checklist.getYh_qmz_lq()));

        setCheckFromFlag(btTy, ServiceUtils.defaultZero(checklist.getBt_ty()));
        setCheckFromFlag(btTyPd, ServiceUtils.defaultZero(checklist.getBt_ty_pd()));
        setCheckFromFlag(btTyPg, ServiceUtils.defaultZero(checklist.getBt_ty_pg()));

        setCheckFromFlag(btHw, ServiceUtils.defaultZero(checklist.getBt_hw()));
        setCheckFromFlag(btHwDy16, ServiceUtils.defaultZero(checklist.getBt_hw_dy16()));
        setCheckFromFlag(btHwDy30, ServiceUtils.defaultZero(checklist.getBt_hw_dy30()));

        setCheckFromFlag(btMs, ServiceUtils.defaultZero(checklist.getBt_ms()));
        setCheckFromFlag(btMsBt, ServiceUtils.defaultZero(checklist.getBt_ms_bt()));
        setCheckFromFlag(btMsDm, ServiceUtils.defaultZero(checklist.getBt_ms_dm()));
        setCheckFromFlag(btMsYmz, ServiceUtils.defaultZero(checklist.getBt_ms_ymz()));
        setCheckFromFlag(btMsTj, ServiceUtils.defaultZero(checklist.getBt_ms_tj()));
        setCheckFromFlag(btMsJb, ServiceUtils.defaultZero(checklist.getBt_ms_jb()));
        setCheckFromFlag(btMsLh, ServiceUtils.defaultZero(checklist.getBt_ms_lh()));
        setCheckFromFlag(btMsLy, ServiceUtils.defaultZero(checklist.getBt_ms_ly()));
        setCheckFromFlag(btMsGb, ServiceUtils.defaultZero(checklist.getBt_ms_gb()));
        setCheckFromFlag(btMsZj, ServiceUtils.defaultZero(checklist.getBt_ms_zj()));

        setCheckFromFlag(btLg, ServiceUtils.defaultZero(checklist.getBt_lg()));
        setCheckFromFlag(btLgGs, ServiceUtils.defaultZero(checklist.getBt_lg_gs()));
        setCheckFromFlag(btLgYh, ServiceUtils.defaultZero(checklist.getBt_lg_yh()));

        setCheckFromFlag(btQmz, ServiceUtils.defaultZero(checklist.getBt_qmz()));
        setCheckFromFlag(btQmzLh, ServiceUtils.defaultZero(checklist.getBt_qmz_lh()));
        setCheckFromFlag(btQmzLq, ServiceUtils.defaultZero(checklist.getBt_qmz_lq()));

        // All six of these boxes read the single ltjy_ltgh value, so after loading they are either
        // all checked or all unchecked.
        setCheckFromFlag(ltjyLtgh1, ServiceUtils.defaultZero(checklist.getLtjy_ltgh()));
        setCheckFromFlag(ltjyLtgh2, ServiceUtils.defaultZero(checklist.getLtjy_ltgh()));
        setCheckFromFlag(ltjyLtgh3, ServiceUtils.defaultZero(checklist.getLtjy_ltgh()));
        setCheckFromFlag(ltjyLtgh4, ServiceUtils.defaultZero(checklist.getLtjy_ltgh()));
        setCheckFromFlag(ltjyLtgh5, ServiceUtils.defaultZero(checklist.getLtjy_ltgh()));
        setCheckFromFlag(ltjyLtgh6, ServiceUtils.defaultZero(checklist.getLtjy_ltgh()));
        setCheckFromFlag(ltjyLtxb, ServiceUtils.defaultZero(checklist.getLtjy_ltxb()));
        setCheckFromFlag(ltjySldw, ServiceUtils.defaultZero(checklist.getLtjy_sldw()));
        setCheckFromFlag(ltjyJcdph, ServiceUtils.defaultZero(checklist.getLtjy_jcdph()));
        setCheckFromFlag(ltjySlhw, ServiceUtils.defaultZero(checklist.getLtjy_slhw()));
        setCheckFromFlag(ltjySldwjc, ServiceUtils.defaultZero(checklist.getLtjy_sldwjc()));
        setCheckFromFlag(ltjyGhqmz, ServiceUtils.defaultZero(checklist.getLtjy_ghqmz()));
        setCheckFromFlag(ltjyZtyh, ServiceUtils.defaultZero(checklist.getLtjy_ztyh()));
        setCheckFromFlag(ltjyLgyh, ServiceUtils.defaultZero(checklist.getLtjy_lgyh()));
        setCheckFromFlag(ltjyLgxf, ServiceUtils.defaultZero(checklist.getLtjy_lgxf()));
        setCheckFromFlag(ltjyLggh, ServiceUtils.defaultZero(checklist.getLtjy_lggh()));
        setCheckFromFlag(ltjyScfb, ServiceUtils.defaultZero(checklist.getLtjy_scfb()));
        setCheckFromFlag(ltjyScpyh, ServiceUtils.defaultZero(checklist.getLtjy_scpyh()));
        setCheckFromFlag(ltjyMyltjc, ServiceUtils.defaultZero(checklist.getLtjy_myltjc()));

        // The tread texts are set through setTextOrBlank for each of the five positions, the same
        // as the flags above.
        setTextOrBlank(zqTySz, checklist.getZq_ty_sz());
        setTextOrBlank(yqTySz, checklist.getYq_ty_sz());
        setTextOrBlank(zhTySz, checklist.getZh_ty_sz());
        setTextOrBlank(yhTySz, checklist.getYh_ty_sz());
        setTextOrBlank(btTySz, checklist.getBt_ty_sz());

        // Each position's year spinner is filled and set from its own stored year.
        fillYearSpinner(zqNfSpinner, checklist.getZq_nf());
        fillYearSpinner(yqNfSpinner, checklist.getYq_nf());
        fillYearSpinner(zhNfSpinner, checklist.getZh_nf());
        fillYearSpinner(yhNfSpinner, checklist.getYh_nf());
        fillYearSpinner(btNfSpinner, checklist.getBt_nf());

        // The ryl value is passed as an Integer selection into firstItems. A missing value goes
        // through defaultZero first.
        fillSpinnerWithSelection(firstItems, adapter, dropdown1,
                Integer.valueOf(ServiceUtils.defaultZero(checklist.getRyl())));

        // Runs only when not in carMode, and only after every widget above has been filled.
        if (!carMode) {
            initViews();
        }
    }


}
