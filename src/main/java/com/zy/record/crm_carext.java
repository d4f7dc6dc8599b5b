/*
 * Holds one vehicle's file record as a serializable bean of thirteen public text fields. Each
 * field has a getter that returns it and a setter that overwrites it. Nothing here checks,
 * converts or links values: callers fill and read the object, and Java serialization writes every
 * field as it stands.
 */
package com.zy.record;

import java.io.Serializable;

//车辆档案
public class crm_carext implements Serializable {
    /**
     * Every field starts as an empty string rather than null, so a new record can be displayed or
     * concatenated at once. A setter passed null replaces that default. Because the fields are
     * public, callers can also write them without going through the setters.
     */
    public String carmile = "";//行驶里程
    public String lastservicetime = "";//上次保养时间
    public String lastserviceitem = "";//上次保养项
    public String lastserviceuser = "";//上次保养人
    public String insurancenumber = "";//最近保险单号
    public String insurancecom = "";//最近保险公司
    /**
     * Dates are free text, so no format is enforced here. Sorting them as strings gives date order
     * only if every writer uses one fixed layout.
     */
    public String insurancematurity = "";//最近保险到期日
    public String conditionrating = "";//车况评级
    public String conditiondescription = "";//车况描述
    /**
     * Mileage, money and points are also text, so arithmetic needs parsing by the caller. The
     * empty default makes Integer.parseInt or Double.parseDouble throw NumberFormatException.
     */
    public String totalexpense = "";//该车花费合计
    public String totalpoints = "";//该车累计积分
    public String avatlablepoints = "";//该车可用积分
    public String latestcustomerid = "";//该车最新客户ID

    public String getAvatlablepoints() { return avatlablepoints; }

    public String getCarmile() { return carmile; }

    public String getConditiondescription() { return conditiondescription; }

    public String getConditionrating() { return conditionrating; }

    public String getInsurancecom() { return insurancecom; }

    public String getInsurancematurity() { return insurancematurity; }

    public String getInsurancenumber() { return insurancenumber; }

    public String getLastserviceitem() { return lastserviceitem; }

    public String getLastservicetime() { return lastservicetime; }

    public String getLastserviceuser() { return lastserviceuser; }

    public String getLatestcustomerid() { return latestcustomerid; }

    public String getTotalexpense() { return totalexpense; }

    public String getTotalpoints() { return totalpoints; }

    /**
     * Setters store the argument exactly as given, with no trimming or validation.
     */
    public void setAvatlablepoints(String avatlablepoints) { this.avatlablepoints = avatlablepoints; }

    public void setCarmile(String carmile) { this.carmile = carmile; }

    public void setConditiondescription(String conditiondescription) {
        this.conditiondescription = conditiondescription;
    }

    public void setConditionrating(String conditionrating) { this.conditionrating = conditionrating; }

    public void setInsurancecom(String insurancecom) { this.insurancecom = insurancecom; }

    public void setInsurancematurity(String insurancematurity) { this.insurancematurity = insurancematurity; }

    public void setInsurancenumber(String insurancenumber) {
        this.insurancenumber = insurancenumber;
    }

    public void setLastserviceitem(String lastserviceitem) { this.lastserviceitem = lastserviceitem; }

    public void setLastservicetime(String lastservicetime) { this.lastservicetime = lastservicetime; }

    public void setLastserviceuser(String lastserviceuser) { this.lastserviceuser = lastserviceuser; }

    public void setLatestcustomerid(String latestcustomerid) { this.latestcustomerid = latestcustomerid; }

    public void setTotalexpense(String totalexpense) { this.totalexpense = totalexpense; }

    public void setTotalpoints(String totalpoints) {
        this.totalpoints = totalpoints;
    }
}
