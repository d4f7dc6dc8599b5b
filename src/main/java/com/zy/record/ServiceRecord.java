/*
 * Carries one service record as fourteen public String fields, each with a getter and setter that
 * only read or replace that one field. Nothing keeps related fields in step, such as repairstart
 * with repairend or serviceid with servicetypename. Callers can use the fields directly or go
 * through the accessors, and both reach the same storage.
 */
package com.zy.record;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the runtime computes one from the class
 * shape; adding, removing or retyping a field changes it, and instances serialized before the
 * change then fail to deserialize with InvalidClassException.
 */
public class ServiceRecord implements Serializable {

    /**
     * No field here has an initializer, so every getter returns null until its setter runs or the
     * field is assigned directly, unlike the sibling records that start at "" or "0".
     */
    public String createtime;// 创建时间
    public String id;
    public String itemid;//项目id
    public String itemstatus;//施工状态
    public String orderid;//预约单编号
    public String procedurename;//工序名称
    public String proctempid;//工序id
    public String repairend;//施工结束时间
    public String repairstart;//施工开始时间
    /**
     * The list is kept as one raw string and nothing here splits it; "12,15".split(",") would give
     * two ids, while "".split(",") gives one empty element rather than none.
     */
    public String repairuser;//施工人id 多个用逗号分隔
    public String serviceid;//服务类型id
    public String servicetypename;//服务类型名称
    public String status;
    public String sttsrvamt;

    /**
     * Each getter returns the stored reference; String is immutable, so a caller cannot alter the
     * record through it, only through a setter or a direct field write.
     */
    public String getCreatetime() {
        return createtime;
    }

    public String getId() {
        return id;
    }

    public String getItemid() {
        return itemid;
    }

    public String getItemstatus() {
        return itemstatus;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getProcedurename() {
        return procedurename;
    }

    public String getProctempid() {
        return proctempid;
    }

    public String getRepairend() {
        return repairend;
    }

    public String getRepairstart() {
        return repairstart;
    }

    public String getRepairuser() {
        return repairuser;
    }

    public String getServiceid() {
        return serviceid;
    }

    public String getServicetypename() {
        return servicetypename;
    }

    public String getStatus() {
        return status;
    }

    public String getSttsrvamt() {
        return sttsrvamt;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public void setItemstatus(String itemstatus) {
        this.itemstatus = itemstatus;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setProcedurename(String procedurename) {
        this.procedurename = procedurename;
    }

    public void setProctempid(String proctempid) {
        this.proctempid = proctempid;
    }

    public void setRepairend(String repairend) {
        this.repairend = repairend;
    }

    public void setRepairstart(String repairstart) {
        this.repairstart = repairstart;
    }

    /**
     * Stores the argument as given with no check, so passing null clears the field and passing ""
     * leaves an empty list.
     */
    public void setRepairuser(String repairuser) {
        this.repairuser = repairuser;
    }

    public void setServiceid(String serviceid) {
        this.serviceid = serviceid;
    }

    public void setServicetypename(String servicetypename) {
        this.servicetypename = servicetypename;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSttsrvamt(String sttsrvamt) {
        this.sttsrvamt = sttsrvamt;
    }

}
