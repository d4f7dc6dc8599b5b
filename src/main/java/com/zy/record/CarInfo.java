/*
 * Serializable vehicle record holding its id, plate number, model id, engine number, VIN and four
 * dates, all as strings that start empty. Implementing Serializable lets instances be put into an
 * Intent or Bundle as a Serializable extra. No serialVersionUID is declared, so Java derives one
 * from the class shape, and adding or changing fields changes it for previously serialized data.
 */
package com.zy.record;

import java.io.Serializable;

public class CarInfo implements Serializable {

    /**
     * 车辆信息ID
     */
    public String id = "";
    /**
     * 车牌号
     */
    public String regno = "";
    /**
     * 车型ID
     */
    public String modelsid = "";
    /**
     * 发动机号
     */
    public String engineno = "";
    /**
     * 车辆识别代码（VIN）。
     */
    public String frameno = "";
    /**
     * 注册日期
     */
    public String regdate = "";
    /**
     * 购买日期
     */
    public String buytime = "";
    /**
     * 出厂日期
     */
    public String factorydate = "";
    /**
     * 发证日期
     */
    public String issuedate = "";

    /**
     * All four dates are plain strings; the class neither parses nor validates them.
     */
    public String getBuytime() {
        return buytime;
    }

    public String getEngineno() {
        return engineno;
    }

    public String getFactorydate() {
        return factorydate;
    }

    public String getFrameno() {
        return frameno;
    }

    public String getId() {
        return id;
    }

    public String getIssuedate() {
        return issuedate;
    }

    public String getModelsid() {
        return modelsid;
    }

    public String getRegdate() {
        return regdate;
    }

    public String getRegno() {
        return regno;
    }

    public void setBuytime(String buytime) {
        this.buytime = buytime;
    }

    public void setEngineno(String engineno) {
        this.engineno = engineno;
    }

    public void setFactorydate(String factorydate) {
        this.factorydate = factorydate;
    }

    public void setFrameno(String frameno) {
        this.frameno = frameno;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIssuedate(String issuedate) {
        this.issuedate = issuedate;
    }

    public void setModelsid(String modelsid) {
        this.modelsid = modelsid;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public void setRegno(String regno) {
        this.regno = regno;
    }
}
