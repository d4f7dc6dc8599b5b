/*
 * Describes one stocked product line as a serializable bean of fifteen public text fields, each
 * with a plain getter and setter. Quantities, prices and ids are stored as strings, so any
 * arithmetic or comparison happens in callers after parsing. No setter validates or converts its
 * argument.
 */
package com.zy.record;

import java.io.Serializable;

public class dotProduct
        implements Serializable {
    public String id = "";
    public String batchno = "";
    public String createtime = "";
    /**
     * lqty, uqty, insbillid, quantity, isfixpric, highestprice and lowestprice default to "0", so
     * they parse to zero straight away. id, name, stock and saleprice default to empty text, which
     * Double.parseDouble rejects with NumberFormatException.
     */
    public String lqty = "0";
    public String uqty = "0";
    public String factorydate = "";
    public String insbillid = "0";
    public String usedrecordid = "";
    public String name = "";
    public String stock = "";//库存
    public String quantity = "0";//数量
    public String saleprice = "";//销售价
    /**
     * isfixpric is text, not a boolean. Its default is "0", and nothing here limits it to
     * particular values.
     */
    public String isfixpric = "0";
    /**
     * highestprice and lowestprice are independent strings. Nothing keeps lowestprice at or below
     * highestprice, or saleprice between them.
     */
    public String highestprice = "0";
    public String lowestprice = "0";

    /**
     * Getters return the stored reference as is, including null if a setter stored one.
     */
    public String getBatchno() {
        return this.batchno;
    }

    public String getCreatetime() {
        return this.createtime;
    }

    public String getFactorydate() {
        return this.factorydate;
    }

    public String getHighestprice() {
        return this.highestprice;
    }

    public String getId() {
        return this.id;
    }

    public String getInsbillid() {
        return this.insbillid;
    }

    public String getIsfixpric() {
        return this.isfixpric;
    }

    public String getLowestprice() {
        return this.lowestprice;
    }

    public String getLqty() {
        return this.lqty;
    }

    public String getName() {
        return this.name;
    }

    public String getQuantity() {
        return this.quantity;
    }

    public String getSaleprice() {
        return this.saleprice;
    }

    public String getStock() {
        return this.stock;
    }

    public String getUqty() {
        return this.uqty;
    }

    public String getUsedrecordid() {
        return this.usedrecordid;
    }

    public void setBatchno(String batchno) {
        this.batchno = batchno;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setFactorydate(String factorydate) {
        this.factorydate = factorydate;
    }

    public void setHighestprice(String highestprice) {
        this.highestprice = highestprice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInsbillid(String insbillid) {
        this.insbillid = insbillid;
    }

    public void setIsfixpric(String isfixpric) {
        this.isfixpric = isfixpric;
    }

    public void setLowestprice(String lowestprice) {
        this.lowestprice = lowestprice;
    }

    public void setLqty(String lqty) {
        this.lqty = lqty;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setUqty(String uqty) {
        this.uqty = uqty;
    }

    /**
     * Setters replace the field outright. After passing null, later getters return null instead of
     * the initial default.
     */
    public void setUsedrecordid(String usedrecordid) {
        this.usedrecordid = usedrecordid;
    }
}
