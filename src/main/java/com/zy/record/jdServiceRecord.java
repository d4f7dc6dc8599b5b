/*
 * Serializable record for one service line: ids and names of the service and its types, amounts,
 * quantity, stock, price limits, card data, and staff and store fields. Every value is a public
 * field with a default, and each accessor only reads or assigns its field, so field access and
 * accessor calls share one state. Most numbers and flags are text; quantity, currentQty and disamt
 * are Double and isselected is an int, so callers convert before comparing or summing.
 * jdServiceRecordItem keeps these records in static lists and matches them on servicetypeid,
 * midtypeid and serviceid.
 */
package com.zy.record;

import java.io.Serializable;

/**
 * 服务
 */
public class jdServiceRecord implements Serializable{

    /**
     * Starts as "-1" rather than empty, so a record whose id was never set can be told apart from
     * one that was, provided a real id is never "-1".
     */
    public String id="-1";
    public String orderid="";
    public String carregno="";
    /**
     * serviceid, servicetypeid and midtypeid are read by the lookup and delete methods of
     * jdServiceRecordItem, which call equals on the stored value, so setting any of them to null
     * makes those scans throw NullPointerException; the empty defaults keep unset records
     * matchable.
     */
    public String serviceid="";
    public String servicename="";
    public String servicetypeid="";
    /**
     * Each id field and its name field (servicetypeid with servicetypename, midtypeid with
     * midtypename, storecode with storename and so on) have separate setters; nothing here keeps a
     * name in step with its id, so a caller that changes one must set the other.
     */
    public String servicetypename="";
    public String createtime="";
    /**
     * Flags such as usefor, inrepair and those further down are text defaulting to "0", so they
     * are tested with string equality, not as booleans, and the setters accept any text.
     */
    public String usefor="0";
    public String midtypeid="";
    public String midtypename="";
    public String isparts="";
    /**
     * Amounts are decimal text starting at "0.0"; code that adds or compares them must parse them
     * first, and the setters take any text without checking that it parses.
     */
    public String sttsrvamt="0.0";
    public String actuallyamt="0.0";
    public String goodsamt="0.0";
    public String createuser="";
    public String status="";
    public String paystatus="";
    public String vipcard="";
    public String inrepair="0";
    /**
     * Unlike the amounts above, saleprice starts empty rather than as numeric text, so code that
     * parses it must handle the unset case separately.
     */
    public String saleprice="";
    /**
     * Boxed Double starting at 1.0, so a fresh record stands for one unit; setQuantity accepts
     * null, after which unboxing the value would throw NullPointerException.
     */
    public Double quantity=1.0;

    public String orderitemid="";
    public String itemname="";
    public String partsid="";
    public String partsname="";
    public String inputcode="";
    public String salefittings="";
    public String isvip="";
    public String workingtime="0.0";
    public String workingtimeunit="";
    /**
     * isfixwkt does not lock workingtime: setWorkingtime changes the value whatever this flag
     * holds.
     */
    public String isfixwkt="0";
    /**
     * A Double kept apart from quantity; this class never compares the two, so nothing here stops
     * quantity from exceeding currentQty.
     */
    public Double currentQty=0.0;//当前库存
    public String carpricetype="";//车牌价格类型
    public String appscene="";
    public String haschildren="0";//是否有下级
    public String storecode="";//仓库
    public String storename="";
    public String packageitemid="";
    public String packageitemname="";
    public String stockstat="";//库存状态
    public String stocktime="";//库存时间
    public String isgift="0";//是否赠送
    public String isbaoxian="";//是否报险
    public String mealid="";
    public String mealtype="";
    public String invalid="0";
    public String remarks="";
    /**
     * transqty is text starting at "0" while quantity is a Double, so comparing or adding them
     * needs a parse first.
     */
    public String istrans="0";
    public String transqty="0";


    /**
     * Like isfixwkt, isfixpric is only stored; setSaleprice does not consult it, so a price can
     * change while this flag is set.
     */
    public String ispreitem="0";
    public String isfixpric="0";

    /**
     * Both limits are text starting at "0"; nothing here checks that lowestprice is not above
     * highestprice or that saleprice lies between them.
     */
    public String lowestprice="0";
    public String highestprice="0";

    /**
     * isReturnRepair and isbackrepair are two independent fields with their own accessors; setting
     * one leaves the other unchanged.
     */
    public String isReturnRepair="0";
    public String isbackrepair="0";
    //针对优惠券面值
    public Double disamt=0.0;
    /**
     * cardno and carditemid are free text, empty until set; no accessor relates one to the other.
     */
    public String cardno="";
    public String carditemid="";

    public String getCarditemid() {
        return carditemid;
    }

    public void setCarditemid(String carditemid) {
        this.carditemid = carditemid;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    /**
     * Returns the boxed value, 0.0 by default; setDisamt accepts null, so callers that unbox it
     * must allow for that.
     */
    public Double getDisamt() {
        return disamt;
    }

    public void setDisamt(Double disamt) {
        this.disamt = disamt;
    }

    public String getIsbackrepair() {
        return isbackrepair;
    }

    public void setIsbackrepair(String isbackrepair) {
        this.isbackrepair = isbackrepair;
    }

    public String getIsReturnRepair() {
        return isReturnRepair;
    }

    public void setIsReturnRepair(String isReturnRepair) {
        this.isReturnRepair = isReturnRepair;
    }

    /**
     * Kept as an int, unlike the text flags around it, so it is compared numerically rather than
     * with string equality; the setter accepts any int, not only 0 and 1.
     */
    public int isselected=1;//是否选中，1选中，0未选中
    public String isincludeproduct="0";
    /**
     * yfsaleprice starts as "0" while saleprice starts empty, so code reading both must not assume
     * the same unset value.
     */
    public String yfsaleprice="0";

    public String getYfsaleprice() {
        return yfsaleprice;
    }

    public void setYfsaleprice(String yfsaleprice) {
        this.yfsaleprice = yfsaleprice;
    }

    public String getIsincludeproduct() {
        return isincludeproduct;
    }

    public void setIsincludeproduct(String isincludeproduct) {
        this.isincludeproduct = isincludeproduct;
    }

    public int getIsselected() {
        return isselected;
    }

    public void setIsselected(int isselected) {
        this.isselected = isselected;
    }

    public String getLowestprice() {
        return lowestprice;
    }

    public void setLowestprice(String lowestprice) {
        this.lowestprice = lowestprice;
    }

    public String getHighestprice() {
        return highestprice;
    }

    public void setHighestprice(String highestprice) {
        this.highestprice = highestprice;
    }

    public String getOrderitemid() {
        return orderitemid;
    }

    public void setOrderitemid(String orderitemid) {
        this.orderitemid = orderitemid;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getPartsid() {
        return partsid;
    }

    public void setPartsid(String partsid) {
        this.partsid = partsid;
    }

    public String getPartsname() {
        return partsname;
    }

    public void setPartsname(String partsname) {
        this.partsname = partsname;
    }

    public String getInputcode() {
        return inputcode;
    }

    public void setInputcode(String inputcode) {
        this.inputcode = inputcode;
    }

    public String getSalefittings() {
        return salefittings;
    }

    public void setSalefittings(String salefittings) {
        this.salefittings = salefittings;
    }

    public String getIsvip() {
        return isvip;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public String getWorkingtime() {
        return workingtime;
    }

    public void setWorkingtime(String workingtime) {
        this.workingtime = workingtime;
    }

    public String getWorkingtimeunit() {
        return workingtimeunit;
    }

    public void setWorkingtimeunit(String workingtimeunit) {
        this.workingtimeunit = workingtimeunit;
    }

    public String getIsfixwkt() {
        return isfixwkt;
    }

    public void setIsfixwkt(String isfixwkt) {
        this.isfixwkt = isfixwkt;
    }

    public Double getCurrentQty() {
        return currentQty;
    }

    public void setCurrentQty(Double currentQty) {
        this.currentQty = currentQty;
    }

    public String getCarpricetype() {
        return carpricetype;
    }

    public void setCarpricetype(String carpricetype) {
        this.carpricetype = carpricetype;
    }

    public String getAppscene() {
        return appscene;
    }

    public void setAppscene(String appscene) {
        this.appscene = appscene;
    }

    public String getHaschildren() {
        return haschildren;
    }

    public void setHaschildren(String haschildren) {
        this.haschildren = haschildren;
    }

    public String getStorecode() {
        return storecode;
    }

    public void setStorecode(String storecode) {
        this.storecode = storecode;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getPackageitemid() {
        return packageitemid;
    }

    public void setPackageitemid(String packageitemid) {
        this.packageitemid = packageitemid;
    }

    public String getPackageitemname() {
        return packageitemname;
    }

    public void setPackageitemname(String packageitemname) {
        this.packageitemname = packageitemname;
    }

    public String getStockstat() {
        return stockstat;
    }

    public void setStockstat(String stockstat) {
        this.stockstat = stockstat;
    }

    public String getStocktime() {
        return stocktime;
    }

    public void setStocktime(String stocktime) {
        this.stocktime = stocktime;
    }

    public String getIsgift() {
        return isgift;
    }

    public void setIsgift(String isgift) {
        this.isgift = isgift;
    }

    public String getIsbaoxian() {
        return isbaoxian;
    }

    public void setIsbaoxian(String isbaoxian) {
        this.isbaoxian = isbaoxian;
    }

    public String getMealid() {
        return mealid;
    }

    public void setMealid(String mealid) {
        this.mealid = mealid;
    }

    public String getMealtype() {
        return mealtype;
    }

    public void setMealtype(String mealtype) {
        this.mealtype = mealtype;
    }

    public String getInvalid() {
        return invalid;
    }

    public void setInvalid(String invalid) {
        this.invalid = invalid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getIstrans() {
        return istrans;
    }

    public void setIstrans(String istrans) {
        this.istrans = istrans;
    }

    public String getTransqty() {
        return transqty;
    }

    public void setTransqty(String transqty) {
        this.transqty = transqty;
    }


    /*------------------服务工时------------------*/
    public String empids="";
    /**
     * empids and empnames are single strings, so several staff share one text value; this class
     * imposes no separator or format on them.
     */
    public String empnames="";
    public String zpusername="";//质保人
    public String checkusername="";//检查人
    public String empgroup="";//施工组
    /**
     * selectedOption starts at "0" and tmpStatus at "1"; both are text and their setters accept
     * any value.
     */
    public String selectedOption="0";
    public String tmpStatus="1";
    /**
     * zpuser, checkuser and empgroupid default to "0" while zpusername, checkusername and empgroup
     * default to empty, so an unset record has id "0" and a blank name; changing an id does not
     * change its name.
     */
    public String zpuser="0";
    public String checkuser="0";
    public String empgroupid="0";

    public String repairstoreid="";
    public String repiarstorename="";
    /**
     * Free text with no format enforced here.
     */
    public String wktpercents="";

    public String getRepairstoreid() {
        return repairstoreid;
    }

    public void setRepairstoreid(String repairstoreid) {
        this.repairstoreid = repairstoreid;
    }

    public String getRepiarstorename() {
        return repiarstorename;
    }

    public void setRepiarstorename(String repiarstorename) {
        this.repiarstorename = repiarstorename;
    }

    public String getWktpercents() {
        return wktpercents;
    }

    public void setWktpercents(String wktpercents) {
        this.wktpercents = wktpercents;
    }

    /**
     * 结算金额
     * @return
     */
    public String getActuallyamt() {
        // Returns the stored text as is, "0.0" until set; no rounding or parsing happens here.
        return actuallyamt;
    }

    public void setActuallyamt(String actuallyamt) {
        this.actuallyamt = actuallyamt;
    }

    public String getTmpStatus() {
        return tmpStatus;
    }

    public void setTmpStatus(String tmpStatus) {
        this.tmpStatus = tmpStatus;
    }

    public String getZpuser() {
        return zpuser;
    }

    public void setZpuser(String zpuser) {
        this.zpuser = zpuser;
    }

    public String getCheckuser() {
        return checkuser;
    }

    public void setCheckuser(String checkuser) {
        this.checkuser = checkuser;
    }

    public String getEmpgroupid() {
        return empgroupid;
    }

    public void setEmpgroupid(String empgroupid) {
        this.empgroupid = empgroupid;
    }

    public String getEmpgroup() {
        return empgroup;
    }

    public void setEmpgroup(String empgroup) {
        this.empgroup = empgroup;
    }

    public String getCheckusername() {
        return checkusername;
    }

    public void setCheckusername(String checkusername) {
        this.checkusername = checkusername;
    }

    public String getZpusername() {
        return zpusername;
    }

    public void setZpusername(String zpusername) {
        this.zpusername = zpusername;
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getCarregno() {
        return carregno;
    }

    public void setCarregno(String carregno) {
        this.carregno = carregno;
    }

    public String getServiceid() {
        return serviceid;
    }

    public void setServiceid(String serviceid) {
        this.serviceid = serviceid;
    }

    public String getServicename() {
        return servicename;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }

    public String getServicetypeid() {
        return servicetypeid;
    }

    public void setServicetypeid(String servicetypeid) {
        this.servicetypeid = servicetypeid;
    }

    public String getServicetypename() {
        return servicetypename;
    }

    public void setServicetypename(String servicetypename) {
        this.servicetypename = servicetypename;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUsefor() {
        return usefor;
    }

    public void setUsefor(String usefor) {
        this.usefor = usefor;
    }

    public String getMidtypeid() {
        return midtypeid;
    }

    public void setMidtypeid(String midtypeid) {
        this.midtypeid = midtypeid;
    }

    public String getMidtypename() {
        return midtypename;
    }

    public void setMidtypename(String midtypename) {
        this.midtypename = midtypename;
    }

    public String getIsparts() {
        return isparts;
    }

    public void setIsparts(String isparts) {
        this.isparts = isparts;
    }

    public String getSttsrvamt() {
        return sttsrvamt;
    }

    public void setSttsrvamt(String sttsrvamt) {
        this.sttsrvamt = sttsrvamt;
    }

    public String getGoodsamt() {
        return goodsamt;
    }

    public void setGoodsamt(String goodsamt) {
        this.goodsamt = goodsamt;
    }

    public String getCreateuser() {
        return createuser;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public String getVipcard() {
        return vipcard;
    }

    public void setVipcard(String vipcard) {
        this.vipcard = vipcard;
    }

    public String getInrepair() {
        return inrepair;
    }

    public void setInrepair(String inrepair) {
        this.inrepair = inrepair;
    }


    public String getSaleprice() {
        return saleprice;
    }

    public void setSaleprice(String saleprice) {
        this.saleprice = saleprice;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public String getEmpids() {
        return empids;
    }

    public void setEmpids(String empids) {
        this.empids = empids;
    }

    public String getEmpnames() {
        return empnames;
    }

    public void setEmpnames(String empnames) {
        this.empnames = empnames;
    }



    public String getIspreitem() {
        return ispreitem;
    }

    public void setIspreitem(String ispreitem) {
        this.ispreitem = ispreitem;
    }

    public String getIsfixpric() {
        return isfixpric;
    }

    public void setIsfixpric(String isfixpric) {
        this.isfixpric = isfixpric;
    }
}
