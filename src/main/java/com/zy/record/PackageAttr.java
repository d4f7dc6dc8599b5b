/*
 * Holds one attribute of a fixed external part inside a package as a mutable bean of strings. It
 * links the attribute to its package, external part, item, attribute type and product through id
 * fields. Each field is public and also has a plain getter and setter, so both paths change the
 * same value. Fields start as empty strings, so a new instance yields null only after a setter is
 * passed null.
 */
package com.zy.record;

import java.io.Serializable;

/**
 * 套餐内的固定外来件属性
 * 
 * 
 */
public class PackageAttr implements Serializable {

	/**
	 * Nothing in this class assigns an id, so it stays empty until a caller sets it.
	 */
	public String id = "";
	public String packageid = "";// 套餐主键
	public String packagedetailid = "";// 外来件主键
	public String name = ""; //属性名

	/**
	 * Prices are kept as text, so arithmetic needs parsing first, and an unset price is "", which
	 * Double.parseDouble rejects.
	 */
	public String price = ""; //成本价
	public String outstandardprice = ""; //零售价
	public String packageitemid = ""; //项目主键
	public String outstandardsaleunit = ""; //单位
	/**
	 * Held as a string, so tests must use equals("0") or equals("1"); an unset value of "" matches
	 * neither.
	 */
	public String detailtype = ""; // 0 可选外来件类型属性 1固定外来件独有属性
	public String attrtypeid="";//属性所属类型主键
	public String isselected="";//是否被选中
	public String proid = "";//产品编号
	
	/**
	 * A second unit field beside outstandardsaleunit; this class never keeps the two in step.
	 */
	public String unit="";

	public String getAttrtypeid() {
		return attrtypeid;
	}

	public String getDetailtype() {
		return detailtype;
	}

	public String getId() {
		return id;
	}

	public String getIsselected() {
		return isselected;
	}

	public String getName() {
		return name;
	}

	public String getOutstandardprice() {
		return outstandardprice;
	}

	public String getOutstandardsaleunit() {
		return outstandardsaleunit;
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

	public String getPrice() {
		return price;
	}

	public String getProid() {
		return proid;
	}

	public String getUnit() {
		return unit;
	}

	public void setAttrtypeid(String attrtypeid) {
		this.attrtypeid = attrtypeid;
	}

	public void setDetailtype(String detailtype) {
		this.detailtype = detailtype;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsselected(String isselected) {
		this.isselected = isselected;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOutstandardprice(String outstandardprice) {
		this.outstandardprice = outstandardprice;
	}

	public void setOutstandardsaleunit(String outstandardsaleunit) {
		this.outstandardsaleunit = outstandardsaleunit;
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

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProid(String proid) {
		this.proid = proid;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	

}
