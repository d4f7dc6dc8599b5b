/*
 * Represents one product or service line as a serializable, cloneable bean. Its public fields
 * carry pricing, stock, recycle, batch and order-link data, each with a plain getter and setter.
 * Most values, prices and counts included, are strings; quantity and disamt are Double, and ltcc
 * and btnflag are Integer. Every field holds an immutable String, Double or Integer, so clone
 * yields a copy whose fields can be reassigned without affecting the source.
 */
package com.zy.record;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's structure. Adding,
 * removing or retyping any of these many fields makes earlier serialized instances fail to
 * deserialize.
 */
public class jdServiceProduct implements Serializable,Cloneable {
    /**
     * Fields are public as well as wrapped by accessors, so reads and writes can bypass the
     * methods. Nothing in this class validates or converts a value.
     */
    public String id = "";
    /**
     * pid defaults to "-1" rather than empty text, so a fresh instance reports "-1" until setPid
     * runs.
     */
    public String pid = "-1";//上级ID
    public String productid = "";//产品ID
    public String producttypename = "";//分类
    public String name = "";//名称
    public String spec = "";//规格
    public String unit = "";//单位
    public String mftloc = "";//产地
    /**
     * quantity is a boxed Double starting at 1.0, so a new line counts as one unit. setQuantity
     * accepts null, and unboxing that null in arithmetic throws NullPointerException.
     */
    public Double quantity = 1.0;//数量
    /**
     * saleprice defaults to "0.0", while outstandprice, insprice, lowestprice, highestprice,
     * psaleprice and plowestprice default to "0". Both forms parse to zero, but a text equality
     * test against "0" fails for saleprice.
     */
    public String saleprice = "0.0";//销售价
    /**
     * sttsrvamt, stock, workingtime and stockquantity start as empty text. Parsing them as numbers
     * before a setter runs throws NumberFormatException.
     */
    public String sttsrvamt = "";//工时费
    public String stock = "";//库存
    public String obkid = "";//保养套餐ID
    public String servicetypeid = "";//服务类型ID
    public String serviceid = "";//服务项目ID
    public String servicename = "";//服务项目名称
    public String midtypeid = "";//中类编号(要货单)
    /**
     * disamt is the only floating-point field besides quantity. Combining it with the string
     * prices needs those prices parsed first.
     */
    public Double disamt = 0.0;//折扣
    public String remarks = "";//备注
    public String workingtime = "";//工时
    public String orderid = "";
    public String orderitemid = "";
    public String packageitemid = "";
    public String proid = "";
    public String outstandprice = "0";
    /**
     * standardquantity defaults to the text "1", matching quantity's 1.0, while standardsaleunit
     * defaults to "0".
     */
    public String standardsaleunit = "0";//包装比例
    public String standardunit = "";//标准单位
    public String standardquantity = "1";//标准数量
    public String productname = "";//商品名称
    public String stockquantity = "";//库存数(商品退回出库)
    public String stockinterface = "0";
    public String isrecycle = "";
    public String recyclename = "";
    public String recyclecode = "";
    public String recyclerate = "";//回收比例(商品回收选择中)
    public String recycleunit = "";
    public String sunit = "";
    public String recyclequantity = "";
    public String isgift = "";//(商品回收选择中)
    public String isbaoxian = "";//是否保险(商品回收选择中)
    /**
     * mealid, mealtype and stockbillid start at "0" rather than empty text, so they parse to zero
     * before being set.
     */
    public String mealid = "0";
    public String mealtype = "0";
    public String stockbillid = "0";//商品回收()
    public String insproid = "";//商品回收()
    public String insprice = "0";//商品回收选择中
    /**
     * isfixpric and pisfixpric are text flags defaulting to "0". Nothing restricts them to
     * particular values.
     */
    public String isfixpric = "0";
    public String lowestprice = "0";//最低价
    public String highestprice = "0";//最高价
    public String ptid = "";
    public String pfid = "";
    public String batchno = "";//批次号
    /**
     * factorydate defaults to "0" here, but to empty text in dotProduct. Values copied between the
     * two types carry whichever form the source held.
     */
    public String factorydate = "0";//生产日期
    public String usedrecordid = "";
    public String iscard = "";//是否虚拟卡
    public String isvirgoods = "";//是否虚拟商品列表
    public String lqty = "0";
    public String uqty = "0";
    /**
     * ltcc and btnflag are boxed Integers starting at 0. Their setters accept null, and
     * auto-unboxing a null one throws NullPointerException.
     */
    public Integer ltcc = 0;
    public Integer btnflag = 0;//按钮flag(商品退货出库查询批次号按钮)
    public String pserviceid1 = "";
    public String pservicename1 = "";//服务项目名称(商品退货出库查询批次号按钮)
    public String pisfixpric = "0";
    public String psaleprice = "0";
    public String plowestprice = "0";
    public String stockstat = "0";//库存状态  (库存单元)
    /**
     * Any text is stored here; nothing limits choicestatus to the two values named in its comment.
     */
    public String choicestatus = "0";//0没选 1已选 添加领料出库时候需要
    public String emcode = "";//添加领料出库需要
    public String receptionname = "";//添加领料出库需要

    /**
     * Object.clone copies every field and keeps the runtime class. Since this class implements
     * Cloneable, the declared CloneNotSupportedException is not thrown for it, but callers must
     * still catch it and cast the Object result.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Each accessor below reads or writes exactly one field, with no side effects, copying or
     * validation.
     */
    public String getBatchno() {
        return this.batchno;
    }

    /**
     * Returns the boxed Integer, which is null if setBtnflag was given null.
     */
    public Integer getBtnflag() {
        return this.btnflag;
    }

    public String getChoicestatus() {
        return this.choicestatus;
    }

    /**
     * Returns the boxed Double. Callers that unbox it must first rule out null.
     */
    public Double getDisamt() {
        return this.disamt;
    }

    public String getEmcode() {
        return this.emcode;
    }

    /**
     * Returns "0" until setFactorydate runs.
     */
    public String getFactorydate() {
        return this.factorydate;
    }

    public String getHighestprice() {
        return this.highestprice;
    }

    public String getId() {
        return this.id;
    }

    public String getInsprice() {
        return this.insprice;
    }

    public String getInsproid() {
        return this.insproid;
    }

    public String getIsbaoxian() {
        return this.isbaoxian;
    }

    public String getIscard() {
        return this.iscard;
    }

    public String getIsfixpric() {
        return this.isfixpric;
    }

    public String getIsgift() {
        return this.isgift;
    }

    public String getIsrecycle() {
        return this.isrecycle;
    }

    public String getIsvirgoods() {
        return this.isvirgoods;
    }

    public String getLowestprice() {
        return this.lowestprice;
    }

    public String getLqty() {
        return this.lqty;
    }

    public Integer getLtcc() {
        return this.ltcc;
    }

    public String getMealid() {
        return this.mealid;
    }

    public String getMealtype() {
        return this.mealtype;
    }

    public String getMftloc() {
        return this.mftloc;
    }

    public String getMidtypeid() {
        return this.midtypeid;
    }

    public String getName() {
        return this.name;
    }

    public String getObkid() {
        return this.obkid;
    }

    public String getOrderid() {
        return this.orderid;
    }

    public String getOrderitemid() {
        return this.orderitemid;
    }

    public String getOutstandprice() {
        return this.outstandprice;
    }

    public String getPackageitemid() {
        return this.packageitemid;
    }

    public String getPfid() {
        return this.pfid;
    }

    /**
     * Returns "-1" until setPid runs.
     */
    public String getPid() {
        return this.pid;
    }

    public String getPisfixpric() {
        return this.pisfixpric;
    }

    public String getPlowestprice() {
        return this.plowestprice;
    }

    public String getProductid() {
        return this.productid;
    }

    public String getProductname() {
        return this.productname;
    }

    public String getProducttypename() {
        return this.producttypename;
    }

    public String getProid() {
        return this.proid;
    }

    public String getPsaleprice() {
        return this.psaleprice;
    }

    public String getPserviceid1() {
        return this.pserviceid1;
    }

    public String getPservicename1() {
        return this.pservicename1;
    }

    public String getPtid() {
        return this.ptid;
    }

    /**
     * Returns 1.0 on a fresh instance, or null if setQuantity stored null.
     */
    public Double getQuantity() {
        return this.quantity;
    }

    public String getReceptionname() {
        return this.receptionname;
    }

    public String getRecyclecode() {
        return this.recyclecode;
    }

    public String getRecyclename() {
        return this.recyclename;
    }

    public String getRecyclequantity() {
        return this.recyclequantity;
    }

    public String getRecyclerate() {
        return this.recyclerate;
    }

    public String getRecycleunit() {
        return this.recycleunit;
    }

    public String getRemarks() {
        return this.remarks;
    }

    /**
     * Returns "0.0" on a fresh instance, not "0".
     */
    public String getSaleprice() {
        return this.saleprice;
    }

    public String getServiceid() {
        return this.serviceid;
    }

    public String getServicename() {
        return this.servicename;
    }

    public String getServicetypeid() {
        return this.servicetypeid;
    }

    public String getSpec() {
        return this.spec;
    }

    public String getStandardquantity() {
        return this.standardquantity;
    }

    public String getStandardsaleunit() {
        return this.standardsaleunit;
    }

    public String getStandardunit() {
        return this.standardunit;
    }

    public String getStock() {
        return this.stock;
    }

    public String getStockbillid() {
        return this.stockbillid;
    }

    public String getStockinterface() {
        return this.stockinterface;
    }

    public String getStockquantity() {
        return this.stockquantity;
    }

    /**
     * Returns "0" until setStockstat runs; any text may be stored.
     */
    public String getStockstat() {
        return this.stockstat;
    }

    public String getSttsrvamt() {
        return this.sttsrvamt;
    }

    public String getSunit() {
        return this.sunit;
    }

    public String getUnit() {
        return this.unit;
    }

    public String getUqty() {
        return this.uqty;
    }

    public String getUsedrecordid() {
        return this.usedrecordid;
    }

    public String getWorkingtime() {
        return this.workingtime;
    }

    /**
     * Setters replace the field outright and keep no earlier value.
     */
    public void setBatchno(String batchno) {
        this.batchno = batchno;
    }

    /**
     * Accepts null, which getBtnflag then returns as is.
     */
    public void setBtnflag(Integer btnflag) {
        this.btnflag = btnflag;
    }

    public void setChoicestatus(String choicestatus) {
        this.choicestatus = choicestatus;
    }

    /**
     * Stores the Double as given; nothing compares the discount with saleprice.
     */
    public void setDisamt(Double disamt) {
        this.disamt = disamt;
    }

    public void setEmcode(String emcode) {
        this.emcode = emcode;
    }

    public void setFactorydate(String factorydate) {
        this.factorydate = factorydate;
    }

    public void setHighestprice(String highestprice) {
        this.highestprice = highestprice;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInsprice(String insprice) {
        this.insprice = insprice;
    }

    public void setInsproid(String insproid) {
        this.insproid = insproid;
    }

    public void setIsbaoxian(String isbaoxian) {
        this.isbaoxian = isbaoxian;
    }

    public void setIscard(String iscard) {
        this.iscard = iscard;
    }

    public void setIsfixpric(String isfixpric) {
        this.isfixpric = isfixpric;
    }

    public void setIsgift(String isgift) {
        this.isgift = isgift;
    }

    public void setIsrecycle(String isrecycle) {
        this.isrecycle = isrecycle;
    }

    public void setIsvirgoods(String isvirgoods) {
        this.isvirgoods = isvirgoods;
    }

    public void setLowestprice(String lowestprice) {
        this.lowestprice = lowestprice;
    }

    public void setLqty(String lqty) {
        this.lqty = lqty;
    }

    public void setLtcc(Integer ltcc) {
        this.ltcc = ltcc;
    }

    public void setMealid(String mealid) {
        this.mealid = mealid;
    }

    public void setMealtype(String mealtype) {
        this.mealtype = mealtype;
    }

    public void setMftloc(String mftloc) {
        this.mftloc = mftloc;
    }

    public void setMidtypeid(String midtypeid) {
        this.midtypeid = midtypeid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObkid(String obkid) {
        this.obkid = obkid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setOrderitemid(String orderitemid) {
        this.orderitemid = orderitemid;
    }

    public void setOutstandprice(String outstandprice) {
        this.outstandprice = outstandprice;
    }

    public void setPackageitemid(String packageitemid) {
        this.packageitemid = packageitemid;
    }

    public void setPfid(String pfid) {
        this.pfid = pfid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPisfixpric(String pisfixpric) {
        this.pisfixpric = pisfixpric;
    }

    public void setPlowestprice(String plowestprice) {
        this.plowestprice = plowestprice;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public void setProducttypename(String producttypename) {
        this.producttypename = producttypename;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public void setPsaleprice(String psaleprice) {
        this.psaleprice = psaleprice;
    }

    public void setPserviceid1(String pserviceid1) {
        this.pserviceid1 = pserviceid1;
    }

    public void setPservicename1(String pservicename1) {
        this.pservicename1 = pservicename1;
    }

    public void setPtid(String ptid) {
        this.ptid = ptid;
    }

    /**
     * Stores the Double as given, including zero, negative values or null.
     */
    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public void setReceptionname(String receptionname) {
        this.receptionname = receptionname;
    }

    public void setRecyclecode(String recyclecode) {
        this.recyclecode = recyclecode;
    }

    public void setRecyclename(String recyclename) {
        this.recyclename = recyclename;
    }

    public void setRecyclequantity(String recyclequantity) {
        this.recyclequantity = recyclequantity;
    }

    public void setRecyclerate(String recyclerate) {
        this.recyclerate = recyclerate;
    }

    public void setRecycleunit(String recycleunit) {
        this.recycleunit = recycleunit;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Nothing keeps the new price between lowestprice and highestprice.
     */
    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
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

    public void setSpec(String spec) {
        this.spec = spec;
    }

    /**
     * Stores text as given, so a value such as "2.5" is not checked against standardsaleunit or
     * quantity.
     */
    public void setStandardquantity(String standardquantity) {
        this.standardquantity = standardquantity;
    }

    public void setStandardsaleunit(String standardsaleunit) {
        this.standardsaleunit = standardsaleunit;
    }

    public void setStandardunit(String standardunit) {
        this.standardunit = standardunit;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setStockbillid(String stockbillid) {
        this.stockbillid = stockbillid;
    }

    public void setStockinterface(String stockinterface) {
        this.stockinterface = stockinterface;
    }

    public void setStockquantity(String stockquantity) {
        this.stockquantity = stockquantity;
    }

    public void setStockstat(String stockstat) {
        this.stockstat = stockstat;
    }

    public void setSttsrvamt(String sttsrvamt) {
        this.sttsrvamt = sttsrvamt;
    }

    public void setSunit(String sunit) {
        this.sunit = sunit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUqty(String uqty) {
        this.uqty = uqty;
    }

    public void setUsedrecordid(String usedrecordid) {
        this.usedrecordid = usedrecordid;
    }

    /**
     * Like the other setters, this stores its argument unchanged, including null or empty text.
     */
    public void setWorkingtime(String workingtime) {
        this.workingtime = workingtime;
    }
}
