/*
 * Holds one service-package record tied to a part, a package item and a repairing store, with
 * payment, repair and audit fields kept as text. Fields are public, and each has a getter and a
 * setter that only read or assign. Defaults differ: inrepair, cose and updateuser start at "0"
 * while the rest start empty, so code testing for unset values must know which default applies.
 * Nothing validates codes, prices or times, so any value written is stored as given.
 */
package com.zy.record;

import java.io.Serializable;

/**
 * 服务实体类
 * 
 * 
 */
public class PackageService implements Serializable {
    public String serviceid="";
    public String servicename="";//服务包名称
    public String servicetypeid="";
    public String servicetypename="";
    public String createuser="";
    public String status="";
    
    public String paystatus="";
    public String vipcard="";//vip卡号
    /**
     * Codes are strings, so checks must use equals("0") or equals("1"); any other text, including
     * "" written through the setter, matches neither.
     */
    public String inrepair="0";// 0可修 1不可修
    /**
     * Stored as text; if it was never set it is empty, and Double.parseDouble would then throw
     * NumberFormatException.
     */
    public String price="";
    public String partsid="";
    public String partsname="";
    public String packageid="";
    /**
     * Starts at "0", unlike price, so it parses to zero on a fresh instance.
     */
    public String cose="0";
    /**
     * Defaults to "0" while createuser defaults to "", so the two user fields do not share the
     * same unset value.
     */
    public String updateuser="0";
    /**
     * updatetime and createtime are free text with no format enforced here; ordering them requires
     * the caller to parse them in a known format.
     */
    public String updatetime="";
    public String id="";
    /**
     * packageitemid and packageitemname are set separately; the class keeps no link that would
     * keep the name in step with the id.
     */
    public String packageitemid="";
    public String repairstorename="";  //机构名称
    public String packageitemname="";
    
    public String createtime="";
    /**
     * A text flag with a "" default; compare it with equals rather than ==, because == on String
     * tests identity.
     */
    public String sttsrvamt="";//是否收服务费
    public String goodsamt="";//商品折扣
    public String carmile="";//车辆里程
   
    
    public String getCarmile() {
        return carmile;
    }
    public String getCose() {
        return cose;
    }
    public String getCreatetime() {
        return createtime;
    }
    public String getCreateuser() {
        return createuser;
    }
    public String getGoodsamt() {
        return goodsamt;
    }
    public String getId() {
        return id;
    }
    public String getInrepair() {
        return inrepair;
    }

    public String getPackageid() {
        return packageid;
    }
    public String getPackageitemid() {
        return packageitemid;
    }
    public String getPackageitemname() {
        return packageitemname;
    }
    public String getPartsid() {
        return partsid;
    }
    public String getPartsname() {
        return partsname;
    }
    public String getPaystatus() {
        return paystatus;
    }
    public String getPrice() {
        return price;
    }
    public String getRepairstorename() {
        return repairstorename;
    }
    public String getServiceid() {
        return serviceid;
    }
    public String getServicename() {
        return servicename;
    }
    public String getServicetypeid() {
        return servicetypeid;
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

    public String getUpdatetime() {
        return updatetime;
    }
    public String getUpdateuser() {
        return updateuser;
    }


    public String getVipcard() {
        return vipcard;
    }
    public void setCarmile(String carmile) {
        this.carmile = carmile;
    }
    public void setCose(String cose) {
        this.cose = cose;
    }
    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }
    public void setGoodsamt(String goodsamt) {
        this.goodsamt = goodsamt;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setInrepair(String inrepair) {
        this.inrepair = inrepair;
    }
    public void setPackageid(String packageid) {
        this.packageid = packageid;
    }
    public void setPackageitemid(String packageitemid) {
        this.packageitemid = packageitemid;
    }
    public void setPackageitemname(String packageitemname) {
        this.packageitemname = packageitemname;
    }
    public void setPartsid(String partsid) {
        this.partsid = partsid;
    }
    public void setPartsname(String partsname) {
        this.partsname = partsname;
    }
    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public void setRepairstorename(String repairstorename) {
        this.repairstorename = repairstorename;
    }
    public void setServiceid(String serviceid) {
        this.serviceid = serviceid;
    }
    public void setServicename(String servicename) {
        this.servicename = servicename;
    }
    public void setServicetypeid(String servicetypeid) {
        this.servicetypeid = servicetypeid;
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
    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
    public void setUpdateuser(String updateuser) {
        this.updateuser = updateuser;
    }
    public void setVipcard(String vipcard) {
        this.vipcard = vipcard;
    }



}
