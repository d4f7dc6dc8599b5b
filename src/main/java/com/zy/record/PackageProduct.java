/*
 * Describes one product configured under a package item, holding prices, quantities, units, names,
 * stock and store data as text. Fields are public and each has a matching getter and setter, so
 * either access path changes the same value. Most fields start as empty strings, but
 * configquantity and outprice start at "0", so a fresh instance reads zero for those two and empty
 * for the rest. No number is parsed here; callers must convert values and treat "" as not set.
 */
package com.zy.record;

import java.io.Serializable;

/**
 * 产品实体类
 * 
 * 
 */
public class PackageProduct implements Serializable {
    public String updateuser = "";
    public String packageitemid = "";
    /**
     * A single String field; this class neither splits nor validates its contents.
     */
    public String productids = "";
    /**
     * price, saleprice, saleprice_extend, cost and outstandardprice are independent strings. None
     * is derived from another here, so updating one price leaves the others unchanged.
     */
    public String price = "";
    public String saleprice = "";
    public String saleprice_extend="";
    public String standardsaleunit="";
    public String standardunit="";
    public String id = "";
    /**
     * standardquantity and standardquantitymax are stored apart, with no check that the first is
     * not above the second; "2" and "1" are both accepted as given.
     */
    public String standardquantity = "";
    public String standardquantitymax = "";
    /**
     * Starts at "0" rather than "", so parsing a fresh instance gives 0 without special handling
     * of the empty case.
     */
    public String configquantity = "0";
    public String cost = "";
    public String producttype = "";
    
    public String outstandardprice="";//零售价


    /**
     * name, productname, itemname and realProductname are four separate strings; no setter copies
     * one into another.
     */
    public String name = "";

    public String productname = ""; 			//商品名称
    public String productbrand = ""; 			//商品品牌
    
    public String packageid = "";
    /**
     * unit, standardunit and standardsaleunit are distinct fields with no link kept between them.
     */
    public String unit = "";
    public String ptid = "";

    public String updatetime = "";
    /**
     * stockquantity and quantity are separate counts. The class does not compare them, so a
     * quantity above stock is not rejected here.
     */
    public String stockquantity = "";
    public String quantity="";
    
    public String realProductname = "";

    /**
     * Flag kept as text; a caller comparing it with "1" must use equals, and the default "" fails
     * that check.
     */
    public String sttsrvamt="";//是否收服务费 1为收
    public String obkid="";//门店id
    public String itemname="";
    /**
     * Defaults to "0", not "", so a reader comparing it with "0" or parsing it gets a value even
     * if it was never set.
     */
    public String outprice="0";//外采件项目配置是否收钱


    public String getConfigquantity() {
        return configquantity;
    }

    public String getCost() {
        return cost;
    }

    public String getId() {
        return id;
    }

    public String getItemname() {
        return itemname;
    }

    public String getName() {
        return name;
    }

    public String getObkid() {
        return obkid;
    }


    public String getOutprice() {
        return outprice;
    }

    public String getOutstandardprice() {
        return outstandardprice;
    }

    public String getPackageid() {
        return packageid;
    }

    public String getPackageitemid() {
        return packageitemid;
    }

    public String getPrice() {
        return price;
    }

    public String getProductbrand() {
        return productbrand;
    }

    public String getProductids() {
        return productids;
    }

    public String getProductname() {
        return productname;
    }
    

    public String getProducttype() {
        return producttype;
    }

    public String getPtid() {
        return ptid;
    }


    public String getQuantity() {
        return quantity;
    }

    public String getRealProductname() {
        return realProductname;
    }

    public String getSaleprice() {
        return saleprice;
    }

    public String getSaleprice_extend() {
        return saleprice_extend;
    }

    public String getStandardquantity() {
        return standardquantity;
    }

    public String getStandardquantitymax() {
        return standardquantitymax;
    }

    public String getStandardsaleunit() {
        return standardsaleunit;
    }

    public String getStandardunit() {
        return standardunit;
    }

    public String getStockquantity() {
        return stockquantity;
    }

    public String getSttsrvamt() {
        return sttsrvamt;
    }

    public String getUnit() {
        return unit;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getUpdateuser() {
        return updateuser;
    }

    public void setConfigquantity(String configquantity) {
        this.configquantity = configquantity;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObkid(String obkid) {
        this.obkid = obkid;
    }

    public void setOutprice(String outprice) {
        this.outprice = outprice;
    }

    public void setOutstandardprice(String outstandardprice) {
        this.outstandardprice = outstandardprice;
    }

    public void setPackageid(String packageid) {
        this.packageid = packageid;
    }

    public void setPackageitemid(String packageitemid) {
        this.packageitemid = packageitemid;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductbrand(String productbrand) {
        this.productbrand = productbrand;
    }

    public void setProductids(String productids) {
        this.productids = productids;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setProducttype(String producttype) {
        this.producttype = producttype;
    }

    public void setPtid(String ptid) {
        this.ptid = ptid;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRealProductname(String realProductname) {
        this.realProductname = realProductname;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public void setSaleprice_extend(String saleprice_extend) {
        this.saleprice_extend = saleprice_extend;
    }

    public void setStandardquantity(String standardquantity) {
        this.standardquantity = standardquantity;
    }

    public void setStandardquantitymax(String standardquantitymax) {
        this.standardquantitymax = standardquantitymax;
    }

    public void setStandardsaleunit(String standardsaleunit) {
        this.standardsaleunit = standardsaleunit;
    }

    public void setStandardunit(String standardunit) {
        this.standardunit = standardunit;
    }

    public void setStockquantity(String stockquantity) {
        this.stockquantity = stockquantity;
    }

    public void setSttsrvamt(String sttsrvamt) {
        this.sttsrvamt = sttsrvamt;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setUpdateuser(String updateuser) {
        this.updateuser = updateuser;
    }

	



}
