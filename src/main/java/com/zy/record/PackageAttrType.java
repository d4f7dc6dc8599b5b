/*
 * Describes one attribute type under a package's external part. It ties together package, item,
 * product and group ids with the type's display text and the attribute that was picked. Fields are
 * public, have matching getters and setters, and default to empty strings. selectedAttrID and
 * selectedAttrName are separate fields, so whoever records a choice must set both. The class does
 * not check that the name belongs to the id.
 */
package com.zy.record;

import java.io.Serializable;

public class PackageAttrType implements Serializable {
    public String id = "";
    public String packageid = "";                // 套餐主键
    public String packageitemid = "";            // 套餐项目主键
    public String proid = "";                    // 商品信息/外来件主键
    /**
     * Quantity is text; "" means unset and must be handled before parsing it into a number.
     */
    public String standardquantity = "";        // 数量
    public String name = "";                    // 类型名
    public String remark = "";                    // 备注
    public String packagedetailid = "";        // 外来件主键-分组id
    /**
     * Nothing here computes this text; it is only stored, so the comparison described must be done
     * by the caller before calling setDisplayname.
     */
    public String displayname = "";            // 和原件类型名比较，相同显示“原安装” 不相同显示“升级为xx牌”
    /**
     * Stays empty until a selection is recorded through the setter or the public field.
     */
    public String selectedAttrID = "";            // 选中的属性ID
    public String selectedAttrName = "";        // 选中的属性名

    public String getDisplayname() {
        return displayname;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPackagedetailid() {
        return packagedetailid;
    }

    public String getPackageid() {
        return packageid;
    }

    public String getPackageitemid() {
        return packageitemid;
    }

    public String getProid() {
        return proid;
    }

    public String getRemark() {
        return remark;
    }

    public String getSelectedAttrID() {
        return selectedAttrID;
    }

    public String getSelectedAttrName() {
        return selectedAttrName;
    }

    public String getStandardquantity() {
        return standardquantity;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackagedetailid(String packagedetailid) {
        this.packagedetailid = packagedetailid;
    }

    public void setPackageid(String packageid) {
        this.packageid = packageid;
    }

    public void setPackageitemid(String packageitemid) {
        this.packageitemid = packageitemid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSelectedAttrID(String selectedAttrID) {
        this.selectedAttrID = selectedAttrID;
    }

    public void setSelectedAttrName(String selectedAttrName) {
        this.selectedAttrName = selectedAttrName;
    }

    public void setStandardquantity(String standardquantity) {
        this.standardquantity = standardquantity;
    }

}
