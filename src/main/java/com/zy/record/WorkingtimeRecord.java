/*
 * Holds one working-time entry as public String fields that tie together order, item, store,
 * group, service, payment and timing values, each with a getter and setter that touch only that
 * field. Every field starts at "", so a fresh instance never yields null from a getter until a
 * setter is given null. No method derives one value from another or checks one against another, so
 * values that belong together, such as an id and its name or a measured and a corrected time,
 * match only if callers set each of them. Values that look numeric or time-like stay as text.
 */
package com.zy.record;

import java.io.Serializable;

/**
 * Serializable without a serialVersionUID, so the runtime derives one from the fields; any field
 * change alters it and instances written before the change can no longer be read back.
 */
public class WorkingtimeRecord implements Serializable{

    public String id="";
    public String groupid="";
    public String status="";//工时状态
    /**
     * iscurrent is text, not a boolean, so it has to be compared with equals; on a new instance it
     * is "" rather than any flag value.
     */
    public String iscurrent="";
    /**
     * Stored as text; if it is read as a number, Double.parseDouble("") throws
     * NumberFormatException on a fresh instance, so an empty check has to come first.
     */
    public String workprice="";
    public String repairstoreid="";
    public String stationname="";
    public String emps="";
    /**
     * repairend and repairtimeend are separate fields; setting one leaves the other as it was.
     */
    public String repairend="";
    public String repairgroupname="";
    public String orderitemid="";
    public String repairstart="";
    public String procedurename="";
    /**
     * itemstatus, status and paystatus are three independent fields; updating one never changes
     * the others.
     */
    public String itemstatus="";//项目状态
    public String appscene="";//来源值
    /**
     * workunit, workingtime, workingtimeunit and workingtimecheck are stored separately, so
     * writing the corrected value keeps the original workingtime unchanged and nothing recomputes
     * either one.
     */
    public String workunit="";//工单工时
    public String orderid="";
    /**
     * serviceid, servicename and servicetypename are separate strings; changing the id does not
     * refresh either name.
     */
    public String serviceid=""; //服务类型
    public String midtypeid="";//是否投保
    public String repairstorename=""; //门店名称
    public String servicename="";
    public String servicetypename="";
    public String groupname="";
    public String carregno="";
    public String payname="";
    /**
     * Times are kept as raw text with no format check, so comparing two with compareTo orders them
     * character by character, which puts "9" after "10".
     */
    public String createtime="";//施工时间
    public String repairtimeend="";
    public String paystatus="";//付款状态
    public String workingtime="";//工时
    public String workingtimeunit="";//工时单位
    public String workingtimecheck="";//校正工时

    /**
     * Getters return the stored reference; since String is immutable, callers cannot change the
     * record through the value they get back.
     */
    public String getAppscene() {
        return appscene;
    }

    public String getCarregno() {
        return carregno;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getEmps() {
        return emps;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getId() {
        return id;
    }

    /**
     * Under JavaBeans naming this String getter maps to the property iscurrent, since the is
     * prefix is only special for boolean getters.
     */
    public String getIscurrent() {
        return iscurrent;
    }

    public String getItemstatus() {
        return itemstatus;
    }

    public String getMidtypeid() {
        return midtypeid;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getOrderitemid() {
        return orderitemid;
    }

    public String getPayname() {
        return payname;
    }

    public String getPaystatus() {
        return paystatus;
    }

    public String getProcedurename() {
        return procedurename;
    }

    public String getRepairend() {
        return repairend;
    }

    public String getRepairgroupname() {
        return repairgroupname;
    }

    public String getRepairstart() {
        return repairstart;
    }

    public String getRepairstoreid() {
        return repairstoreid;
    }

    public String getRepairstorename() {
        return repairstorename;
    }

    public String getRepairtimeend() {
        return repairtimeend;
    }

    public String getServiceid() {
        return serviceid;
    }

    public String getServicename() {
        return servicename;
    }

    public String getServicetypename() {
        return servicetypename;
    }

    public String getStationname() {
        return stationname;
    }

    public String getStatus() {
        return status;
    }

    public String getWorkingtime() {
        return workingtime;
    }

    public String getWorkingtimecheck() {
        return workingtimecheck;
    }

    public String getWorkingtimeunit() {
        return workingtimeunit;
    }

    public String getWorkprice() {
        return workprice;
    }

    public String getWorkunit() {
        return workunit;
    }

    /**
     * Each setter replaces one field with the argument unchecked, null included, after which that
     * getter returns null instead of "".
     */
    public void setAppscene(String appscene) {
        this.appscene = appscene;
    }

    public void setCarregno(String carregno) {
        this.carregno = carregno;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setEmps(String emps) {
        this.emps = emps;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIscurrent(String iscurrent) {
        this.iscurrent = iscurrent;
    }

    public void setItemstatus(String itemstatus) {
        this.itemstatus = itemstatus;
    }

    public void setMidtypeid(String midtypeid) {
        this.midtypeid = midtypeid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setOrderitemid(String orderitemid) {
        this.orderitemid = orderitemid;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public void setProcedurename(String procedurename) {
        this.procedurename = procedurename;
    }

    public void setRepairend(String repairend) {
        this.repairend = repairend;
    }

    public void setRepairgroupname(String repairgroupname) {
        this.repairgroupname = repairgroupname;
    }

    public void setRepairstart(String repairstart) {
        this.repairstart = repairstart;
    }

    public void setRepairstoreid(String repairstoreid) {
        this.repairstoreid = repairstoreid;
    }

    public void setRepairstorename(String repairstorename) {
        this.repairstorename = repairstorename;
    }

    public void setRepairtimeend(String repairtimeend) {
        this.repairtimeend = repairtimeend;
    }

    public void setServiceid(String serviceid) {
        this.serviceid = serviceid;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }

    public void setServicetypename(String servicetypename) {
        this.servicetypename = servicetypename;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWorkingtime(String workingtime) {
        this.workingtime = workingtime;
    }

    /**
     * Sets only the corrected value; workingtime and workingtimeunit keep whatever they held
     * before.
     */
    public void setWorkingtimecheck(String workingtimecheck) {
        this.workingtimecheck = workingtimecheck;
    }

    public void setWorkingtimeunit(String workingtimeunit) {
        this.workingtimeunit = workingtimeunit;
    }

    public void setWorkprice(String workprice) {
        this.workprice = workprice;
    }

    public void setWorkunit(String workunit) {
        this.workunit = workunit;
    }
}
