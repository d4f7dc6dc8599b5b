/*
 * Holds one order record as plain data, in the shape that NsOrderDao stores in the NS_ORDER table.
 * The full constructor takes its values in column order, which NsOrderDao.readEntity relies on
 * when it builds an order from a row. NsOrderDao reads the getters when binding a row and calls
 * the setters when refreshing an existing order. Every field is also public, so callers can write
 * one directly without its setter.
 */
package com.zy.Smartstore;

public class NsOrder {
    /**
     * id stays null until a row id is assigned, and NsOrderDao.hasKey treats a null id as not yet
     * stored.
     */
    public Long id;
    /**
     * typeid, postflag and failedtimes are primitive ints that start at 0 and are always written,
     * matching their NOT NULL columns.
     */
    public int  typeid;
    public String carregno;
    public String itemname;
    public String empname;
    public String createtime;
    public String jsonbody;
    public String orderdata;
    public String jsonItems;
    public String fileImage;
    public String signImage;
    public String storeid;
    public String msgSign;
    public int postflag;
    public String remarks;
    /**
     * timestamp is a Long, so it can be null, and NsOrderDao then writes it as NULL.
     */
    public Long timestamp;
    public int failedtimes;

    /**
     * The parameter order mirrors the NS_ORDER column order 0 to 16. Swapping two String
     * parameters would still compile but would put values in the wrong fields.
     */
    public NsOrder(Long id, int typeid, String carregno, String itemname, String empname,
            String createtime, String jsonbody, String orderdata, String jsonItems,
            String fileImage, String signImage, String storeid, String msgSign,
            int postflag, String remarks, Long timestamp, int failedtimes) {
        this.id = id;
        this.typeid = typeid;
        this.carregno = carregno;
        this.itemname = itemname;
        this.empname = empname;
        this.createtime = createtime;
        this.jsonbody = jsonbody;
        this.orderdata = orderdata;
        this.jsonItems = jsonItems;
        this.fileImage = fileImage;
        this.signImage = signImage;
        this.storeid = storeid;
        this.msgSign = msgSign;
        this.postflag = postflag;
        this.remarks = remarks;
        this.timestamp = timestamp;
        this.failedtimes = failedtimes;
    }

    /**
     * Leaves every reference field null and every int at 0, for callers that fill the order
     * through its setters or fields.
     */
    public NsOrder() {
    }

    public void setMsgSign(String msgSign) {
        this.msgSign = msgSign;
    }

    public void setOrderdata(String orderdata) {
        this.orderdata = orderdata;
    }

    public void setPostflag(int k){
        postflag = k;
    }

    public void setRemarks(String mrk){
        this.remarks = mrk;
    }

    public void setSignImage(String img) {
        this.signImage = img;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getCarregno() {
        return carregno;
    }
    public String getCreatetime() {
        return createtime;
    }
    public String getEmpname() {
        return empname;
    }
    public int getFailedtimes() {
        return failedtimes;
    }
    public String getFileImage() {
        return fileImage;
    }
    public Long getId() {
        return id;
    }
    public String getItemname() {
        return itemname;
    }

    public String getJsonItems() {
        return jsonItems;
    }
    public String getJsonbody() {
        return jsonbody;
    }

    public String getMsgSign() {
        return msgSign;
    }

    public String getOrderdata() {
        return orderdata;
    }
    public int getPostflag(){
        return postflag;
    }

    public  String getRemarks() {
        return remarks;
    }
    public String getSignImage() {
        return signImage;
    }

    public String getStoreid() {
        return storeid;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setCarregno(String carregno) {
        this.carregno = carregno;
    }
    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
    public void setEmpname(String empname) {
        this.empname = empname;
    }
    public void setFailedtimes(int failedtimes) {
        this.failedtimes = failedtimes;
    }
    public void setFileImage(String fileImage) {
        this.fileImage = fileImage;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setItemname(String itemname) {
        this.itemname = itemname;
    }
    public void setJsonItems(String jsonItems) {
        this.jsonItems = jsonItems;
    }
    public void setJsonbody(String jsonbody) {
        this.jsonbody = jsonbody;
    }
}
