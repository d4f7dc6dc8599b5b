/*
 * Holds login-user values split between static fields, one shared copy for the whole process, and
 * instance fields that belong to each object. Static fields are reached through static accessors
 * and also through instance getters and setters, so a setter called on any instance replaces the
 * value that every instance and static getter then returns. Instance fields such as usepackage,
 * usestock and the string flags change only on their own object. Ids start at zero and text at
 * empty or "0" until set.
 */
package com.zy.record;

/**
 * 登录用户信息
 */
public class LoginUser {
    /**
     * The length test is on a fixed literal, so the conditional always takes its first branch and
     * id starts at 0L; orgid, govorgid and storecode are initialised the same way.
     */
    public static Long id="0".length()>0? Long.valueOf("0"):0L;
    /**
     * Instance field: each LoginUser has its own copy, unlike the static fields around it, so a
     * value set here does not carry over to a newly created object.
     */
    public Boolean usepackage = Boolean.FALSE;
    public static String empno = "";
    public static String realname="";
    public static Long orgid="0".length()>0? Long.valueOf("0"):0L;
    public static Long govorgid="0".length()>0? Long.valueOf("0"):0L;
    public static String sex = "";
    public static Long storecode="0".length()>0? Long.valueOf("0"):0L;
    public static String roles = "";
    public static String storename="";
    public Boolean usestock = Boolean.FALSE;
    public static String areaid="";
    public static String areaname="";
    public static String appmenus="";
    /**
     * These string flags default to "0", and their setters store whatever text they receive, so no
     * range of values is enforced.
     */
    public String isnosg = "0";
    public String iswktpercentage = "0";
    public String carregnoperfix = "";
    public String doserviceadd = "0";
    public static String stockinterface = "";
    public static int companyid = 0;
    public String isuploadpic = "0";//是否上传图片
    
    public LoginUser() {
    }

    public static String getAppmenus() {
        return appmenus;
    }

    public static String getAreaid() {
        return areaid;
    }

    public static String getAreaname() {
        return areaname;
    }

    public static Long getId() {
        return id;
    }

    public static String getStockinterface() {
        return stockinterface;
    }

    public static String getStorename() {
        return storename;
    }

    public static void setAppmenus(String appmenus) {
        LoginUser.appmenus = appmenus;
    }

    public static void setAreaid(String areaid) {
        LoginUser.areaid = areaid;
    }

    public static void setAreaname(String areaname) {
        LoginUser.areaname = areaname;
    }

    public static void setId(Long id) {
        LoginUser.id = id;
    }

    public static void setStockinterface(String stockinterface) {
        LoginUser.stockinterface = stockinterface;
    }

    public static void setStorename(String storename) {
        LoginUser.storename = storename;
    }

    public String getCarregnoperfix() {
        return carregnoperfix;
    }

    /**
     * Instance getter over a static field, so the result is the same on every LoginUser object.
     */
    public int getCompanyid() {
        return companyid;
    }

    public String getDoserviceadd() {
        return doserviceadd;
    }

    public String getEmpno() {
        return empno;
    }

    public Long getGovorgid() {
        return govorgid;
    }

    public String getIsnosg() {
        return isnosg;
    }

    public String getIsuploadpic() {
        return isuploadpic;
    }

    public String getIswktpercentage() {
        return iswktpercentage;
    }

    public Long getOrgid() {
        return orgid;
    }

    public String getRealname() {
        return realname;
    }

    public String getRoles() {
        return roles;
    }

    public String getSex() {
        return sex;
    }

    public Long getStorecode() {
        return storecode;
    }

    public Boolean getUsepackage() {
        return usepackage;
    }

    public Boolean getUsestock() {
        return usestock;
    }

    public void setCarregnoperfix(String carregnoperfix) {
        this.carregnoperfix = carregnoperfix;
    }

    /**
     * Writes the static field, so the change is visible through every instance, not only this one;
     * the same holds for setEmpno, setGovorgid, setOrgid, setRealname, setRoles, setSex and
     * setStorecode.
     */
    public void setCompanyid(int companyid) {
        LoginUser.companyid = companyid;
    }

    public void setDoserviceadd(String doserviceadd) {
        this.doserviceadd = doserviceadd;
    }

    public void setEmpno(String empno) {
        LoginUser.empno = empno;
    }

    public void setGovorgid(Long govorgid) {
        LoginUser.govorgid = govorgid;
    }

    public void setIsnosg(String isnosg) {
        this.isnosg = isnosg;
    }

    public void setIsuploadpic(String isuploadpic) {
        this.isuploadpic = isuploadpic;
    }

    public void setIswktpercentage(String iswktpercentage) {
        this.iswktpercentage = iswktpercentage;
    }

    public void setOrgid(Long orgid) {
        LoginUser.orgid = orgid;
    }

    public void setRealname(String realname) {
        LoginUser.realname = realname;
    }

    public void setRoles(String roles) {
        LoginUser.roles = roles;
    }

    public void setSex(String sex) {
        LoginUser.sex = sex;
    }

    public void setStorecode(Long storecode) {
        LoginUser.storecode = storecode;
    }

    public void setUsepackage(Boolean usepackage) {
        this.usepackage = usepackage;
    }

    public void setUsestock(Boolean usestock) {
        this.usestock = usestock;
    }
}
