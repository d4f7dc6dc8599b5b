/*
 * Holds one pre-order row as plain string fields with public getters and setters, and nothing in
 * it checks or converts values. Every field starts as an empty string, so a new record never
 * returns null from a getter. A null appears only if a setter, or a direct write to the public
 * field, stores one. Amounts, times and status flags are all kept as text, so any arithmetic, date
 * handling or comparison is left to the code that reads them. Implementing Serializable lets whole
 * records go through standard Java object serialization.
 */
package com.zy.record;

import java.io.Serializable;

/**
 * The fields are public and also have accessors. A write through either path changes the same
 * field, and the setters add no checks.
 */
public class preOrderRecord implements Serializable {
    public String id ="";
    public String carregno ="";
    public String itemname ="";
    public String createtime ="";
    public String appointmentrepairtime="";
    public String paytime ="";
    /**
     * totalamt and refundamt are text, so they must be parsed before any sum or comparison.
     * Compared as strings, "10" sorts before "9" because '1' precedes '9'.
     */
    public String totalamt ="";
    public String refundamt ="";
    public String customername ="";
    public String paystatus ="";
    public String mobile ="";
    public String receptionname ="";
    /**
     * isrefund, istrans and paystatus are free text, and no set of allowed values is enforced
     * here.
     */
    public String isrefund ="";
    public String istrans ="";

    public String getAppointmentrepairtime() {
        return appointmentrepairtime;
    }

    public String getCarregno() {
        return carregno;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getCustomername() {
        return customername;
    }

    public String getId() {
        return id;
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

    public String getPaystatus() {
        return paystatus;
    }

    public String getPaytime() {
        return paytime;
    }

    public String getReceptionname() {
        return receptionname;
    }

    public String getRefundamt() {
        return refundamt;
    }

    public String getTotalamt() {
        return totalamt;
    }

    public void setAppointmentrepairtime(String appointmentrepairtime) {
        this.appointmentrepairtime = appointmentrepairtime;
    }

    public void setCarregno(String carregno) {
        this.carregno = carregno;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public void setReceptionname(String receptionname) {
        this.receptionname = receptionname;
    }

    public void setRefundamt(String refundamt) {
        this.refundamt = refundamt;
    }

    public void setTotalamt(String totalamt) {
        this.totalamt = totalamt;
    }
}
