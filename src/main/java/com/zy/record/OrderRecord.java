/*
 * Carries one work-order record as public String fields plus an Integer paystatus, each with a
 * getter and setter that read or replace it unchecked. Amounts, times and flags are all kept as
 * text, so any arithmetic or date comparison parses them elsewhere, as OrderComparator does with
 * createtime. OrderRecordItem keys records by id, routes them by paystatus, drops them when
 * invalid is "1", and copies a subset of these fields into an existing object on update. Being
 * Serializable, an instance can be written out with its field values through standard Java
 * serialization.
 */
package com.zy.record;

import java.io.Serializable;

/**
 * 工单内容
 */
public class OrderRecord implements Serializable{
    
    /**
     * Defaults are empty strings or "0" rather than null, so callers such as OrderRecordItem can
     * call equals or trim on an unset field without a null check, as long as no setter has stored
     * null.
     */
    public String orgid = "";
    public String storename = "";
    public String ordertype = "";  
    /**
     * Integer rather than int: OrderRecordItem compares it with 1 by unboxing, so a null value
     * there throws NullPointerException; 1 sends the record to the history lists and any other
     * value to the current ones.
     */
    public Integer paystatus = 0;
    public String mobile = "";
    public String itemname = "";
    public String carregno = "";
    public String createuser = "";
    public String customerid = "";
    /**
     * Key used by OrderRecordItem to find an existing copy in its lists with equals; it must not
     * be null for records stored there.
     */
    public String id = "";
    public String carid = "";
    public String customername = "";
    public String imgpath = "";
    public String invc_type = "1";
    public String totalprice = "";
    /**
     * These two amounts default to "0.0" while totalprice, disamt and totalamt default to empty,
     * so code that parses amounts must handle both a numeric default and an empty string.
     */
    public String sttsrvamt = "0.0";
    public String actuallyamt = "0.0";
    public String pic_weituo = "";
    /**
     * Parsed to milliseconds by OrderComparator, which sorts the lists in OrderRecordItem newest
     * first; records whose times parse equal keep their relative order, because Collections.sort
     * is stable.
     */
    public String createtime = "";
    public String estimateendtime = "";
    public String isinsurance = "";
    public String isntsinsurance = "";
    public String insurancecom = "";   
    public String remark = "";
    public String frameno = "";   
    public String brandname = "";
    public String seriesname = "";
    public String receptionname = "";
    public String carmile = "";
    public String signimg = "";
    public String carpricetype = "";   //车型价格
    /**
     * "1" marks the record invalid in OrderRecordItem, which then removes it from its lists
     * instead of storing it; the default "0" counts as valid.
     */
    public String invalid = "0";
    public String isjiaoche = "";
    public String disamt = "";
    public String appointmentrepairtime = "";
    public String paytime = "";
    public String totalamt = "";
    public String refundamt = "0";
    public String isrefund = "0";
    public String istrans = "0";
    public String refundtime = "";
    public String refunduser = "0";
    public String transdate = "";
    public String isbackrepair = "0";
    /**
     * Kept as text with default "0"; it is separate from paystatus, which is the value
     * OrderRecordItem uses to route records.
     */
    public String status = "0";

    public String getActuallyamt() {
        return actuallyamt;
    }

    public String getAppointmentrepairtime() {
        return appointmentrepairtime;
    }

    public String getBrandname() {
        return brandname;
    }

    public String getCarid() {
        return carid;
    }

    public String getCarmile() {
        return carmile;
    }

    public String getCarpricetype() {
        return carpricetype;
    }

    public String getCarregno() {
        return carregno;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getCreateuser() {
        return createuser;
    }

    public String getCustomerid() {
        return customerid;
    }

    public String getCustomername() {
        return customername;
    }

    public String getDisamt() {
        return disamt;
    }

    public String getEstimateendtime() {
        return estimateendtime;
    }

    public String getFrameno() {
        return frameno;
    }

    public String getId() {
        return id;
    }

    public String getImgpath() {
        return imgpath;
    }

    public String getInsurancecom() {
        return insurancecom;
    }

    public String getInvalid() {
        return invalid;
    }

    public String getInvc_type() {
        return invc_type;
    }

    public String getIsbackrepair() {
        return isbackrepair;
    }

    public String getIsinsurance() {
        return isinsurance;
    }

    public String getIsjiaoche() {
        return isjiaoche;
    }

    public String getIsntsinsurance() {
        return isntsinsurance;
    }

    public String getIsrefund() {
        return isrefund;
    }

    public String getIstrans() {
        return istrans;
    }

    public String getItemname() {
        return itemname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public String getOrgid() {
        return orgid;
    }

    /**
     * Returns the boxed value, which is null if setPaystatus(null) was called or the field was
     * assigned null directly.
     */
    public Integer getPaystatus() {
        return paystatus;
    }

    public String getPaytime() {
        return paytime;
    }

    public String getPic_weituo() {
        return pic_weituo;
    }

    public String getReceptionname() {
        return receptionname;
    }

    public String getRefundamt() {
        return refundamt;
    }

    public String getRefundtime() {
        return refundtime;
    }

    public String getRefunduser() {
        return refunduser;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * getRemarks and setRemarks read and write the same remark field as getRemark and setRemark,
     * so either pair can be used and both see one value.
     */
    public String getRemarks() {
        return remark;
    }

    public String getSeriesname() {
        return seriesname;
    }

    public String getSignimg() {
        return signimg;
    }

    public String getStatus() {
        return status;
    }

    public String getStorename() {
        return storename;
    }

    public String getSttsrvamt() {
        return sttsrvamt;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public String getTransdate() {
        return transdate;
    }

    public void setActuallyamt(String actuallyamt) {
        this.actuallyamt = actuallyamt;
    }

    public void setAppointmentrepairtime(String appointmentrepairtime) {
        this.appointmentrepairtime = appointmentrepairtime;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public void setCarmile(String carmile) {
        this.carmile = carmile;
    }

    public void setCarpricetype(String carpricetype) {
        this.carpricetype = carpricetype;
    }

    public void setCarregno(String carregno) {
        this.carregno = carregno;
    }

    /**
     * Store a string that ServiceUtils.parseDateMillis can read, since OrderComparator sorts on
     * the parsed value.
     */
    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public void setDisamt(String disamt) {
        this.disamt = disamt;
    }

    public void setEstimateendtime(String estimateendtime) {
        this.estimateendtime = estimateendtime;
    }

    public void setFrameno(String frameno) {
        this.frameno = frameno;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public void setInsurancecom(String insurancecom) {
        this.insurancecom = insurancecom;
    }

    /**
     * Stores the text as given; OrderRecordItem tests it with equals("1") for its current and
     * history lists and trims it first for totalITEMS, so surrounding spaces change the outcome.
     */
    public void setInvalid(String invalid) {
        this.invalid = invalid;
    }

    public void setInvc_type(String invc_type) {
        this.invc_type = invc_type;
    }

    public void setIsbackrepair(String isbackrepair) {
        this.isbackrepair = isbackrepair;
    }

    public void setIsinsurance(String isinsurance) {
        this.isinsurance = isinsurance;
    }

    public void setIsjiaoche(String isjiaoche) {
        this.isjiaoche = isjiaoche;
    }

    public void setIsntsinsurance(String isntsinsurance) {
        this.isntsinsurance = isntsinsurance;
    }

    public void setIsrefund(String isrefund) {
        this.isrefund = isrefund;
    }

    public void setIstrans(String istrans) {
        this.istrans = istrans;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    /**
     * Accepts null, which the unboxing in OrderRecordItem would later reject with
     * NullPointerException.
     */
    public void setPaystatus(Integer paystatus) {
        this.paystatus = paystatus;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public void setPic_weituo(String pic_weituo) {
        this.pic_weituo = pic_weituo;
    }

    public void setReceptionname(String receptionname) {
        this.receptionname = receptionname;
    }

    public void setRefundamt(String refundamt) {
        this.refundamt = refundamt;
    }

    public void setRefundtime(String refundtime) {
        this.refundtime = refundtime;
    }

    public void setRefunduser(String refunduser) {
        this.refunduser = refunduser;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemarks(String remark) {
        this.remark = remark;
    }

    public void setSeriesname(String seriesname) {
        this.seriesname = seriesname;
    }

    public void setSignimg(String signimg) {
        this.signimg = signimg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public void setSttsrvamt(String sttsrvamt) {
        this.sttsrvamt = sttsrvamt;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    /**
     * Like every setter here, replaces the field with the argument as given, including null, with
     * no parsing or trimming.
     */
    public void setTransdate(String transdate) {
        this.transdate = transdate;
    }
}
