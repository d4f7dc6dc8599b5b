/*
 * Serializable staff record whose values are public text fields with empty defaults, except id
 * which starts at "-1", and whose accessors only read or assign them. jdServiceRecordItem holds
 * these in its staff lists, adding and removing by empid and checking presence by empno or
 * empname.
 */
package com.zy.record;

import java.io.Serializable;

/**
 * 员工
 */
public class jdUserRecord implements Serializable {
    public String id="-1";
    /**
     * Key for getPosition in jdServiceRecordItem; records whose empid is still empty all match
     * each other, so addTmpUserItems keeps only the first of them, and a null empid here makes
     * that scan throw because equals is called on the stored value.
     */
    public String empid="";
    public String orgname="";
    public String groupname="";
    public String govorgid="";
    public String empname="";
    /**
     * Free text; no range or format is checked here.
     */
    public String percentage="";
    public String empno="";
    public String sex="";
    public String mobile="";
    public String itemname="";
    public String midtypeid="";
    public String midtypename="";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getGovorgid() {
        return govorgid;
    }

    public void setGovorgid(String govorgid) {
        this.govorgid = govorgid;
    }

    public String getEmpname() {
        return empname;
    }

    public void setEmpname(String empname) {
        this.empname = empname;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getEmpno() {
        return empno;
    }

    public void setEmpno(String empno) {
        this.empno = empno;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getMidtypeid() {
        return midtypeid;
    }

    public void setMidtypeid(String midtypeid) {
        this.midtypeid = midtypeid;
    }

    public String getMidtypename() {
        return midtypename;
    }

    public void setMidtypename(String midtypename) {
        this.midtypename = midtypename;
    }
}
