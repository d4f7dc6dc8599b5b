/*
 * Carries one service-package item: its package link, a car-type price range string, a remark and
 * a group of oil-related ids for the engine oil and filter choices. Each field is a public string
 * with a getter and setter, and each starts empty. The class does no parsing or checking, so
 * splitting carpricetype and resolving the oil ids are left to the code that reads them.
 */
package com.zy.record;

import java.io.Serializable;

/**
 * 服务包项目实体
 * 
 * 
 */
public class PackageItem implements Serializable {

	public String id = "";
	public String packageid = "";// 套餐主键
	public String text = "";// 项目主键
	public String price = ""; //成本价已过时
	/**
	 * If the text follows the layout described, "0/10/10/20" would hold the ranges 0–10 and 10–20.
	 * Because one character separates both bounds and ranges, tokens must be paired in order, and
	 * an odd token count cannot form whole ranges.
	 */
	public String carpricetype = ""; //车型区间，区间以分隔符连在一起，多个区间，分隔符也一样,目前用/
	public String remark = "";
	/**
	 * oiltype and oiltypeid are set independently, so both must be written together to stay
	 * consistent.
	 */
	public String oiltype = "";   	// 油品类型
	public String oiltypeid = ""; 	// 油品类型ID
	public String oilstandardid = ""; //发动机油-国标
	public String oilnameid = ""; //发动机油-油品
	public String oilpackageid = "";  // 发动机油-包装
	public String oilfilterid = ""; // 机油滤清器
	
	
    public String getCarpricetype() {
        return carpricetype;
    }
    public String getId() {
        return id;
    }
    public String getOilfilterid() {
        return oilfilterid;
    }
    public String getOilnameid() {
        return oilnameid;
    }
    public String getOilpackageid() {
        return oilpackageid;
    }
    public String getOilstandardid() {
        return oilstandardid;
    }
    public String getOiltype() {
        return oiltype;
    }
    public String getOiltypeid() {
        return oiltypeid;
    }
    public String getPackageid() {
        return packageid;
    }
    public String getPrice() {
        return price;
    }
    public String getRemark() {
        return remark;
    }
    public String getText() {
        return text;
    }
    public void setCarpricetype(String carpricetype) {
        this.carpricetype = carpricetype;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setOilfilterid(String oilfilterid) {
        this.oilfilterid = oilfilterid;
    }
    public void setOilnameid(String oilnameid) {
        this.oilnameid = oilnameid;
    }
    public void setOilpackageid(String oilpackageid) {
        this.oilpackageid = oilpackageid;
    }
    public void setOilstandardid(String oilstandardid) {
        this.oilstandardid = oilstandardid;
    }
    public void setOiltype(String oiltype) {
        this.oiltype = oiltype;
    }
    public void setOiltypeid(String oiltypeid) {
        this.oiltypeid = oiltypeid;
    }
    public void setPackageid(String packageid) {
        this.packageid = packageid;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setText(String text) {
        this.text = text;
    }







}
