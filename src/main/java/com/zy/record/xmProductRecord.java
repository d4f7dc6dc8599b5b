/*
 * Carries one product or service line as mutable public fields with matching getters and setters,
 * and does no work beyond storing values. Instances are gathered in the static lists of
 * xmRecordItem. There, addProductItem appends without a duplicate check, so one object can sit in
 * several lists, and a change to it shows in every one. Nearly every value is text:
 * numeric-looking fields start at strings such as "0", "1" or "0.0", and quantity is the only
 * field with a numeric type. Serializable allows standard Java serialization of a whole record.
 */
package com.zy.record;

import java.io.Serializable;

/**
 * Getters return the stored reference unchanged, and setters overwrite it without validation, so
 * direct field writes and setter calls are interchangeable.
 */
public class xmProductRecord implements Serializable {
    /**
     * Identifier fields such as id, orderid, orderitemid, skuid and productid are plain strings
     * with no format check.
     */
    public String id ="";
    public String itemname ="";
    /**
     * saleprice starts empty, while outstandprice, insprice, disamt and lowestprice start at "0",
     * so code that parses prices has to handle both starting forms.
     */
    public String saleprice ="";
    public String obkid = "";
    /**
     * quantity is a boxed Double defaulting to 1.0. Because it is boxed, setQuantity(null) is
     * accepted, and a later unboxing such as double q = getQuantity() would then throw
     * NullPointerException.
     */
    public Double quantity = 1.0;
    public String sttsrvamt ="";
    public String orderid ="";
    public String skuid = "";
    public String productname = "";
    public String orderitemid = "";
    public String stock="";
    public String unit ="";
    public String remarks = "";
    /**
     * workingtime is text starting at "0.0"; Double.parseDouble on a fresh record yields 0.0, and
     * its unit field starts empty.
     */
    public String workingtime ="0.0";
    public String workingtimeunit="";
    public String proid="";
    /**
     * These fields start as numeric text ("0" or "1"), so parsing a fresh record gives numbers.
     * For example, Double.parseDouble(standardquantity) gives 1.0 and
     * Double.parseDouble(outstandprice) gives 0.0.
     */
    public String outstandprice="0";
    public String standardsaleunit="0";
    public String standardunit="";
    public String standardquantity="1";
    public String stockbillid="0";
    public String insproid="0";
    public String insprice="0";
    /**
     * Flags such as isfixpric, isgift, isbaoxian and isrecycle are strings with no enforced
     * values. isfixpric starts at "0", while the others start empty.
     */
    public String isfixpric="0";
    public String disamt="0";
    public String packageitemid="";
    /**
     * The recycle fields are set independently, and nothing here keeps them consistent with
     * isrecycle or with each other.
     */
    public String isrecycle="";
    public String recyclename="";
    public String recyclecode="";
    public String recyclerate="";
    public String recycleunit="";
    public String sunit="";
    public String recyclequantity="";
    public String isgift="";
    public String isbaoxian = "";
    /**
     * lowestprice starts at "0", and nothing in this class compares saleprice against it.
     */
    public String lowestprice = "0";
    public String ptid = "";
    public String pfid = "";
    public String batchno = "";
    public String factorydate = "";
    public String usedrecordid = "";
    /**
     * stockstat starts at "0", while stock starts empty; both are text.
     */
    public String stockstat = "0";
    public String productid = "";
    public String mealid = "";

    /**
     * Returns the stored batch number as is, which may be null only if null was stored.
     */
    public String getBatchno() {
        return batchno;

    }

    public String getDisamt() {
        return disamt;
    }

    public String getFactorydate() {
        return factorydate;
    }

    public String getId() {
        return id;
    }

    public String getInsprice() {
        return insprice;
    }

    public String getInsproid() {
        return insproid;
    }

    public String getIsbaoxian() {
        return isbaoxian;
    }

    public String getIsfixpric() {
        return isfixpric;
    }

    public String getIsgift() {
        return isgift;
    }

    public String getIsrecycle() {
        return isrecycle;
    }

    public String getItemname() {
        return itemname;
    }

    public String getLowestprice() {
        return lowestprice;
    }

    public String getMealid() {
        return mealid;
    }

    public String getObkid() {
        return obkid;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getOrderitemid() {
        return orderitemid;
    }

    public String getOutstandprice() {
        return outstandprice;
    }

    public String getPackageitemid() {
        return packageitemid;
    }

    public String getPfid() {
        return pfid;
    }

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    public String getProid() {
        return proid;
    }

    public String getPtid() {
        return ptid;
    }

    /**
     * Returns the boxed value, which is null if setQuantity(null) was called, so callers that
     * unbox must check first.
     */
    public Double getQuantity() {
        return quantity;
    }

    public String getRecyclecode() {
        return recyclecode;
    }

    public String getRecyclename() {
        return recyclename;
    }

    public String getRecyclequantity() {
        return recyclequantity;
    }

    public String getRecyclerate() {
        return recyclerate;
    }

    public String getRecycleunit() {
        return recycleunit;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public String getSkuid() {
        return skuid;
    }


    public String getStandardquantity() {
        return standardquantity;
    }

    public String getStandardsaleunit() {
        return standardsaleunit;
    }


    public String getStandardunit() {
        return standardunit;
    }

    public String getStock() {
        return stock;
    }

    public String getStockbillid() {
        return stockbillid;
    }

    public String getStockstat() {
        return stockstat;
    }

    public String getSttsrvamt() {
        return sttsrvamt;
    }

    public String getSunit() {
        return sunit;
    }

    public String getUnit() {
        return unit;
    }

    public String getUsedrecordid() {
        return usedrecordid;
    }

    public String getWorkingtime() {
        return workingtime;
    }

    public String getWorkingtimeunit() {
        return workingtimeunit;
    }


    public void setBatchno(String batchno) {
        this.batchno = batchno;
    }

    public void setDisamt(String disamt) {
        this.disamt = disamt;
    }

    public void setFactorydate(String factorydate) {
        this.factorydate = factorydate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInsprice(String insprice) {
        this.insprice = insprice;
    }

    public void setInsproid(String insproid) {
        this.insproid = insproid;
    }

    public void setIsbaoxian(String isbaoxian) {
        this.isbaoxian = isbaoxian;
    }

    public void setIsfixpric(String isfixpric) {
        this.isfixpric = isfixpric;
    }

    public void setIsgift(String isgift) {
        this.isgift = isgift;
    }

    public void setIsrecycle(String isrecycle) {
        this.isrecycle = isrecycle;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public void setLowestprice(String lowestprice) {
        this.lowestprice = lowestprice;
    }

    public void setMealid(String mealid) {
        this.mealid = mealid;
    }

    public void setObkid(String obkid) {
        this.obkid = obkid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setOrderitemid(String orderitemid) {
        this.orderitemid = orderitemid;
    }

    public void setOutstandprice(String outstandprice) {
        this.outstandprice = outstandprice;
    }

    public void setPackageitemid(String packageitemid) {
        this.packageitemid = packageitemid;
    }

    public void setPfid(String pfid) {
        this.pfid = pfid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public void setPtid(String ptid) {
        this.ptid = ptid;
    }

    /**
     * No range check is made: zero, negative values, NaN and null are all stored as given.
     */
    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public void setRecyclecode(String recyclecode) {
        this.recyclecode = recyclecode;
    }

    public void setRecyclename(String recyclename) {
        this.recyclename = recyclename;
    }

    public void setRecyclequantity(String recyclequantity) {
        this.recyclequantity = recyclequantity;
    }

    public void setRecyclerate(String recyclerate) {
        this.recyclerate = recyclerate;
    }

    public void setRecycleunit(String recycleunit) {
        this.recycleunit = recycleunit;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public void setSkuid(String skuid) {
        this.skuid = skuid;
    }

    public void setStandardquantity(String standardquantity) {
        this.standardquantity = standardquantity;
    }

    public void setStandardsaleunit(String standardsaleunit) {
        this.standardsaleunit = standardsaleunit;
    }

    public void setStandardunit(String standardunit) {
        this.standardunit = standardunit;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setStockbillid(String stockbillid) {
        this.stockbillid = stockbillid;
    }

    public void setStockstat(String stockstat) {
        this.stockstat = stockstat;
    }

    public void setSttsrvamt(String sttsrvamt) {
        this.sttsrvamt = sttsrvamt;
    }

    public void setSunit(String sunit) {
        this.sunit = sunit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUsedrecordid(String usedrecordid) {
        this.usedrecordid = usedrecordid;
    }

    /**
     * Stores the text as given with no check that it parses as a number, so a caller that later
     * parses it carries that risk.
     */
    public void setWorkingtime(String workingtime) {
        this.workingtime = workingtime;
    }

    public void setWorkingtimeunit(String workingtimeunit) {
        this.workingtimeunit = workingtimeunit;
    }
}
