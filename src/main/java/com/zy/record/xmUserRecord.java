/*
 * Holds one user or employee entry as public fields with getters and setters. xmRecordItem looks
 * these records up by empno, or by procedureid together with id, calling equals on the stored
 * values. A stored null in those fields therefore makes its scans throw NullPointerException.
 * Every field starts non-null: most start empty, groupid at "0", recordid at "-1", wktpercentage
 * at "1.0" and flag at false.
 */
package com.zy.record;

public class xmUserRecord {
    public String id ="";
    public String empno = "";
    public String realname ="";
    public String groupid ="0";
    public String orgname ="";
    public String sex ="";
    public String mobile ="";
    /**
     * isselect is a string kept separately from the Boolean flag, and nothing here ties the two
     * together.
     */
    public String isselect ="";
    /**
     * recordid is text starting at "-1", and nothing in this class interprets that value.
     */
    public String recordid = "-1";
    public String procedureid = "";
    public String procedurename = "";
    /**
     * wktpercentage is text starting at "1.0", so parsing a fresh record gives 1.0. Its setter
     * applies no range or format check.
     */
    public String wktpercentage = "1.0";
    /**
     * flag is a boxed Boolean: setFlag(null) is accepted, and unboxing it, as in if (getFlag()),
     * would then throw NullPointerException.
     */
    public Boolean flag = false;

    public String getEmpno() {
        return empno;
    }

    public Boolean getFlag() {
        return flag;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getId() {
        return id;
    }

    public String getIsselect() {
        return isselect;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrgname() {
        return orgname;
    }

    public String getProcedureid() {
        return procedureid;
    }

    public String getProcedurename() {
        return procedurename;
    }

    public String getRealname() {
        return realname;
    }

    public String getRecordid() {
        return recordid;
    }

    public String getSex() {
        return sex;
    }

    public String getWktpercentage() {
        return wktpercentage;
    }

    public void setEmpno(String empno) {
        this.empno = empno;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsselect(String isselect) {
        this.isselect = isselect;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public void setProcedureid(String procedureid) {
        this.procedureid = procedureid;
    }

    public void setProcedurename(String procedurename) {
        this.procedurename = procedurename;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setWktpercentage(String wktpercentage) {
        this.wktpercentage = wktpercentage;
    }
}
