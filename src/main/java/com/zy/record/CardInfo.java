/*
 * Holds one card entry as plain text fields, with a getter and setter for each. Every field is a
 * public String that starts as an empty string, except usetype and usefor, which start as "0"; so
 * reading an unset field gives "" or "0", never null, unless a setter stores null. Implements
 * Serializable so instances can go through Java serialization; no field is marked transient.
 */
package com.zy.record;

import java.io.Serializable;

public class CardInfo implements Serializable {
	/**
	 * Fields are public, so callers may read or write them directly without the accessors, and no
	 * accessor checks or converts the value.
	 */
	public String invalid = "";
	public String carname = "";
	public String mobile = "";
	public String crdsrvmealdes = "";
	public String gdsdes = "";
	public String actid = "";
	public String srvmvlddat = "";
	public String id = "";
	public String mealadddtm = "";
	// carregno车牌
	public String carregno = "";
	public String crddes = "";
	public String invaldat = "";
	public String srviniqty = "";
	public String srvrstqty = "";
	public String sex = "";
	public String clsid = "";
	public String srvitemid = "";
	public String partsid = "";
	public String mealname = "";
	public String itemtypeid = "";
	public String itemid = "";
	public String storename = "";
	// cardnumber卡号
	public String cardnumber = "";
	public String itemname = "";
	public String quantity = "";
	/**
	 * usetype and usefor default to "0" rather than "", so a fresh instance reports "0" for both.
	 */
	public String usetype = "0";
	public String usefor = "0";

	/**
	 * Each getter returns its field unchanged, with no trimming or default substitution.
	 */
	public String getActid() {
		return actid;
	}

	/**
	 * cardnumber is returned unchanged; the class does not relate it to carregno or id.
	 */
	public String getCardnumber() {
		return cardnumber;
	}

	public String getCarname() {
		return carname;
	}

	public String getCarregno() {
		return carregno;
	}

	public String getClsid() {
		return clsid;
	}

	public String getCrddes() {
		return crddes;
	}

	public String getCrdsrvmealdes() {
		return crdsrvmealdes;
	}

	public String getGdsdes() {
		return gdsdes;
	}

	public String getId() {
		return id;
	}

	public String getInvaldat() {
		return invaldat;
	}

	public String getInvalid() {
		return invalid;
	}

	public String getItemid() {
		return itemid;
	}

	public String getItemname() {
		return itemname;
	}

	public String getItemtypeid() {
		return itemtypeid;
	}

	public String getMealadddtm() {
		return mealadddtm;
	}

	public String getMealname() {
		return mealname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPartsid() {
		return partsid;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getSex() {
		return sex;
	}

	public String getSrviniqty() {
		return srviniqty;
	}

	public String getSrvitemid() {
		return srvitemid;
	}

	public String getSrvmvlddat() {
		return srvmvlddat;
	}

	public String getSrvrstqty() {
		return srvrstqty;
	}

	public String getStorename() {
		return storename;
	}

	/**
	 * Each setter stores the argument as given, null included; nothing is trimmed or validated.
	 */
	public void setActid(String actid) {
		this.actid = actid;
	}

	public void setCardnumber(String cardnumber) {
		this.cardnumber = cardnumber;
	}

	public void setCarname(String carname) {
		this.carname = carname;
	}

	public void setCarregno(String carregno) {
		this.carregno = carregno;
	}

	public void setClsid(String clsid) {
		this.clsid = clsid;
	}

	public void setCrddes(String crddes) {
		this.crddes = crddes;
	}

	public void setCrdsrvmealdes(String crdsrvmealdes) {
		this.crdsrvmealdes = crdsrvmealdes;
	}

	public void setGdsdes(String gdsdes) {
		this.gdsdes = gdsdes;
	}

	/**
	 * setId only replaces the id text; no other field changes with it.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setInvaldat(String invaldat) {
		this.invaldat = invaldat;
	}

	public void setInvalid(String invalid) {
		this.invalid = invalid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public void setItemtypeid(String itemtypeid) {
		this.itemtypeid = itemtypeid;
	}

	public void setMealadddtm(String mealadddtm) {
		this.mealadddtm = mealadddtm;
	}

	public void setMealname(String mealname) {
		this.mealname = mealname;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPartsid(String partsid) {
		this.partsid = partsid;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSrviniqty(String srviniqty) {
		this.srviniqty = srviniqty;
	}

	public void setSrvitemid(String srvitemid) {
		this.srvitemid = srvitemid;
	}

	public void setSrvmvlddat(String srvmvlddat) {
		this.srvmvlddat = srvmvlddat;
	}

	public void setSrvrstqty(String srvrstqty) {
		this.srvrstqty = srvrstqty;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	/**
	 * usefor and usetype follow the same plain pattern as the accessors above.
	 */
	public String getUsefor() {
		return usefor;
	}

	public void setUsefor(String usefor) {
		this.usefor = usefor;
	}

	public String getUsetype() {
		return usetype;
	}

	public void setUsetype(String usetype) {
		this.usetype = usetype;
	}

}
