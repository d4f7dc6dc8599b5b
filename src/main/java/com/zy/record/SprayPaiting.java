/*
 * Holds one paint entry: five capability flags, five matching selection flags, an id, a name and a
 * status, all public Strings with plain getters and setters. Flags start at "0" and the text
 * fields at "", so a new instance reads as nothing offered and nothing selected. No method links a
 * select flag to its is flag, so a selection can be recorded for an option whose is flag is still
 * "0".
 */
package com.zy.record;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so changing the field set changes the computed id and
 * breaks reading back instances written before the change.
 */
public class SprayPaiting implements Serializable{
    /**
     * The flags are the strings "0" and "1", not booleans, so a test must use equals:
     * "1".equals(ispq) is true for a set flag, while == only compares references.
     */
    public String ispq="0";//是否喷漆1是，0否
    public String iswxa="0";//是否钣金修复，1是，0否
    public String iswxb="0";//是否钣金维修，1是，0否
    public String iswxc="0";//是否钣金调节，1是，0否
    public String iscz="0";//是否车改1是，0否
    public String id="";
    public String name="";//外漆名称
    /**
     * Each select flag matches the is flag with the same suffix (pq, wxa, wxb, wxc, cz) only by
     * name; the two are stored and set separately.
     */
    public String selectpq="0";//已选中喷漆
    public String selectwxa="0";//已选中钣金修复
    public String selectwxb="0";//已选中钣金维修
    public String selectwxc="0";//已选中钣金调节
    public String selectcz="0";//已选中车改
    public String status="";// 状态
    public String getId() {
        return id;
    }

    public String getIscz() {
        return iscz;
    }

    /**
     * Under JavaBeans naming this String getter maps to the property ispq, not pq, because the is
     * prefix applies only to boolean getters.
     */
    public String getIspq() {
        return ispq;
    }

    public String getIswxa() {
        return iswxa;
    }

    public String getIswxb() {
        return iswxb;
    }

    public String getIswxc() {
        return iswxc;
    }

    public String getName() {
        return name;
    }

    public String getSelectcz() {
        return selectcz;
    }

    public String getSelectpq() {
        return selectpq;
    }

    public String getSelectwxa() {
        return selectwxa;
    }

    public String getSelectwxb() {
        return selectwxb;
    }

    public String getSelectwxc() {
        return selectwxc;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Setters store the argument unchecked, so null can replace a "0" default and then fail a
     * "1".equals test just as "0" does.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setIscz(String iscz) {
        this.iscz = iscz;
    }

    public void setIspq(String ispq) {
        this.ispq = ispq;
    }

    public void setIswxa(String iswxa) {
        this.iswxa = iswxa;
    }

    public void setIswxb(String iswxb) {
        this.iswxb = iswxb;
    }

    public void setIswxc(String iswxc) {
        this.iswxc = iswxc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectcz(String selectcz) {
        this.selectcz = selectcz;
    }

    public void setSelectpq(String selectpq) {
        this.selectpq = selectpq;
    }

    public void setSelectwxa(String selectwxa) {
        this.selectwxa = selectwxa;
    }

    public void setSelectwxb(String selectwxb) {
        this.selectwxb = selectwxb;
    }

    public void setSelectwxc(String selectwxc) {
        this.selectwxc = selectwxc;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
