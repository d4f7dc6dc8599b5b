/*
 * Carries one service line of a work order as flat public fields, together with its car, customer,
 * station and procedure details. Every String field starts as "" and every Integer field as 0. A
 * record built by JSONHelper.parseObject, through the implicit no-argument constructor, keeps
 * those defaults for any key the server leaves out. JSONHelper fills a field through its setter
 * when one exists and writes the public field directly otherwise, so fields with and without
 * setters are filled alike.
 */
package com.zy.record;

import java.io.Serializable;

/**
 * 一条施工项目(工单中的一项服务)及其车辆、客户、工位、工序信息。/GetOrderItem.html 的行,
 * CarRecordItem 各阶段列表的元素,也作为 "CarRecord" extra 在画面间传递。
 */
public class CarRecord implements Serializable {

	/**
	 * With the id fixed, Java serialization does not derive it from the class shape, so adding or
	 * removing fields does not change it. JSONHelper skips this field as final when parsing and as
	 * static when writing JSON.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Has a setter but no getter in this class; readers use the public field.
	 */
	public String appointmentrepairtime = "";
	/**
	 * If the server sends JSON null for a String field like this one, JSONHelper stores the text
	 * "null", not null or "".
	 */
	public String appscene = "";
	public String brandid = "";
	public String brandname = "";
	public String cardno = "";
	public String carid = "";
	public String carmile = "";
	public String carpricetype = "";
	/**
	 * preOrderAddActivity stores the trimmed, upper-cased plate here before passing the record on.
	 */
	public String carregno = "";
	public String checkusername = "";
	public String createtime = "";
	public String createuser = "";
	public String customername = "";
	public String disamt = "";
	public String engineno = "";
	public String estimateendtime = "";
	public String frameno = "";
	public String groupid = "";
	public String groupname = "";
	/**
	 * Has a getter but no setter here; JSONHelper still fills it because it falls back to writing
	 * the public field when no setter is found.
	 */
	public String id = "";
	public String imgpath = "";
	public String insurance_maturity = "";
	public String insurancecom = "";
	public String invalid = "";
	public String invc_type = "";
	public String isbackrepair = "";
	public String isinsurance = "";
	public String isjiaoche = "";
	public String isntsinsurance = "";
	/**
	 * One of the three Integer fields. An absent key leaves 0, but a value that is not a number,
	 * JSON null included, makes JSONHelper's getInt throw and fails the whole parse.
	 */
	public Integer isvip = 0;
	public String itemrepairend = "";
	public String itemrepairstart = "";
	public String midtypeid = "";
	public String midtypename = "";
	public String mobile = "";
	public String modelsid = "";
	public String modelsname = "";
	public String monthsequence = "";
	public String orderid = "";
	public String ordertype = "";
	public String packageitemid = "";
	public String packageitemname = "";
	public String paystatus = "";
	public String paytype = "";
	public String paytypename = "";
	public String preorderid = "";
	public String procedureid = "";
	public String procedurename = "";
	/**
	 * Starts at 0 like status and isvip, so unboxing it on a fresh or parsed record does not meet
	 * null.
	 */
	public Integer procedurestatus = 0;
	public String receptionname = "";
	public String remarks = "";
	public String repairend = "";
	public String repairgroupname = "";
	public String repairstart = "";
	public String repairstoreid = "";
	public String repairstorename = "";
	public String seriesid = "";
	public String seriesname = "";
	public String serviceid = "";
	public String servicename = "";
	public String servicetypeid = "";
	public String servicetypename = "";
	public String signimg = "";
	public String sourcestoreid = "";
	public String stationid = "";
	public String stationname = "";
	public String stationstatus = "";
	public Integer status = 0;
	public String timespan = "";
	public String totalprice = "";
	/**
	 * JSONHelper.toJSON writes every non-static field here, getter or not, so each field name
	 * becomes a key; a field set to null comes out as JSON null.
	 */
	public String updatetime = "";

	/**
	 * There is no matching getter, so JSONHelper's setter lookup finds this method and the value
	 * read from JSON goes through it.
	 */
	public void setAppointmentrepairtime(String appointmentrepairtime) {
		this.appointmentrepairtime = appointmentrepairtime;
	}

	public String getAppscene() {
		return appscene;
	}

	public void setAppscene(String appscene) {
		this.appscene = appscene;
	}

	public String getBrandid() {
		return brandid;
	}

	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getCarid() {
		return carid;
	}

	public void setCarid(String carid) {
		this.carid = carid;
	}

	public String getCarmile() {
		return carmile;
	}

	public void setCarmile(String carmile) {
		this.carmile = carmile;
	}

	public String getCarpricetype() {
		return carpricetype;
	}

	public void setCarpricetype(String carpricetype) {
		this.carpricetype = carpricetype;
	}

	public String getCarregno() {
		return carregno;
	}

	public void setCarregno(String carregno) {
		this.carregno = carregno;
	}

	/**
	 * Read-only through methods; its value comes only from a direct field write, such as
	 * JSONHelper's fallback.
	 */
	public String getCheckusername() {
		return checkusername;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	/**
	 * The setter exists but there is no getter; anything that reads the creator back uses the
	 * field itself.
	 */
	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}

	public String getCustomername() {
		return customername;
	}

	public void setCustomername(String customername) {
		this.customername = customername;
	}

	public String getDisamt() {
		return disamt;
	}

	public void setDisamt(String disamt) {
		this.disamt = disamt;
	}

	public String getEngineno() {
		return engineno;
	}

	public void setEngineno(String engineno) {
		this.engineno = engineno;
	}

	public String getEstimateendtime() {
		return estimateendtime;
	}

	public void setEstimateendtime(String estimateendtime) {
		this.estimateendtime = estimateendtime;
	}

	public String getFrameno() {
		return frameno;
	}

	public void setFrameno(String frameno) {
		this.frameno = frameno;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	/**
	 * id has no setter, so parsing writes the field directly and other code sets it only through
	 * the field.
	 */
	public String getId() {
		return id;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getInsurance_maturity() {
		return insurance_maturity;
	}

	/**
	 * JSONHelper looks this setter up as "set" plus the field name with its first letter
	 * upper-cased and the underscore kept. Renaming the method makes parsing fall back to the
	 * field without any error.
	 */
	public void setInsurance_maturity(String insurance_maturity) {
		this.insurance_maturity = insurance_maturity;
	}

	public String getInsurancecom() {
		return insurancecom;
	}

	public void setInsurancecom(String insurancecom) {
		this.insurancecom = insurancecom;
	}

	public String getInvalid() {
		return invalid;
	}

	public void setInvalid(String invalid) {
		this.invalid = invalid;
	}

	public void setInvc_type(String invc_type) {
		this.invc_type = invc_type;
	}

	public String getIsbackrepair() {
		return isbackrepair;
	}

	public void setIsbackrepair(String isbackrepair) {
		this.isbackrepair = isbackrepair;
	}

	public String getIsinsurance() {
		return isinsurance;
	}

	public void setIsinsurance(String isinsurance) {
		this.isinsurance = isinsurance;
	}

	public String getIsjiaoche() {
		return isjiaoche;
	}

	public void setIsjiaoche(String isjiaoche) {
		this.isjiaoche = isjiaoche;
	}

	public String getIsntsinsurance() {
		return isntsinsurance;
	}

	public void setIsntsinsurance(String isntsinsurance) {
		this.isntsinsurance = isntsinsurance;
	}

	public Integer getIsvip() {
		return isvip;
	}

	/**
	 * The lookup asks for a parameter of exactly the field type, Integer, so this setter matches;
	 * an int parameter would not match, and the field would be written directly instead.
	 */
	public void setIsvip(Integer isvip) {
		this.isvip = isvip;
	}

	public String getItemrepairend() {
		return itemrepairend;
	}

	public String getItemrepairstart() {
		return itemrepairstart;
	}

	public String getMidtypeid() {
		return midtypeid;
	}

	public String getMidtypename() {
		return midtypename;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getModelsid() {
		return modelsid;
	}

	public void setModelsid(String modelsid) {
		this.modelsid = modelsid;
	}

	public String getModelsname() {
		return modelsname;
	}

	public void setModelsname(String modelsname) {
		this.modelsname = modelsname;
	}

	public String getMonthsequence() {
		return monthsequence;
	}

	public void setMonthsequence(String monthsequence) {
		this.monthsequence = monthsequence;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrdertype() {
		return ordertype;
	}

	public String getPackageitemid() {
		return packageitemid;
	}

	public String getPackageitemname() {
		return packageitemname;
	}

	public String getPaystatus() {
		return paystatus;
	}

	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getPaytypename() {
		return paytypename;
	}

	public void setPaytypename(String paytypename) {
		this.paytypename = paytypename;
	}

	public String getPreorderid() {
		return preorderid;
	}

	public void setPreorderid(String preorderid) {
		this.preorderid = preorderid;
	}

	public String getProcedureid() {
		return procedureid;
	}

	public void setProcedureid(String procedureid) {
		this.procedureid = procedureid;
	}

	public String getProcedurename() {
		return procedurename;
	}

	public void setProcedurename(String procedurename) {
		this.procedurename = procedurename;
	}

	public Integer getProcedurestatus() {
		return procedurestatus;
	}

	public void setProcedurestatus(Integer procedurestatus) {
		this.procedurestatus = procedurestatus;
	}

	public String getReceptionname() {
		return receptionname;
	}

	public void setReceptionname(String receptionname) {
		this.receptionname = receptionname;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getRepairend() {
		return repairend;
	}

	public void setRepairend(String repairend) {
		this.repairend = repairend;
	}

	public String getRepairgroupname() {
		return repairgroupname;
	}

	public void setRepairgroupname(String repairgroupname) {
		this.repairgroupname = repairgroupname;
	}

	public String getRepairstart() {
		return repairstart;
	}

	public void setRepairstart(String repairstart) {
		this.repairstart = repairstart;
	}

	public String getRepairstoreid() {
		return repairstoreid;
	}

	public void setRepairstoreid(String repairstoreid) {
		this.repairstoreid = repairstoreid;
	}

	public String getRepairstorename() {
		return repairstorename;
	}

	public void setRepairstorename(String repairstorename) {
		this.repairstorename = repairstorename;
	}

	public String getSeriesid() {
		return seriesid;
	}

	public void setSeriesid(String seriesid) {
		this.seriesid = seriesid;
	}

	public String getSeriesname() {
		return seriesname;
	}

	public void setSeriesname(String seriesname) {
		this.seriesname = seriesname;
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

	public String getSignimg() {
		return signimg;
	}

	public void setSignimg(String signimg) {
		this.signimg = signimg;
	}

	/**
	 * Like timespan and ordertype, this field has only a getter; its value comes from a parse or a
	 * direct field write.
	 */
	public String getSourcestoreid() {
		return sourcestoreid;
	}

	public String getStationid() {
		return stationid;
	}

	public void setStationid(String stationid) {
		this.stationid = stationid;
	}

	public String getStationname() {
		return stationname;
	}

	public void setStationname(String stationname) {
		this.stationname = stationname;
	}

	public String getStationstatus() {
		return stationstatus;
	}

	public void setStationstatus(String stationstatus) {
		this.stationstatus = stationstatus;
	}

	/**
	 * Returns the boxed value; unboxing it throws only if setStatus(null) has been called.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getTimespan() {
		return timespan;
	}

	public String getTotalprice() {
		return totalprice;
	}

	/**
	 * Amounts such as this and disamt are kept as text, so any arithmetic has to parse them first,
	 * as preOrderAddActivity does for saleprice.
	 */
	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

}
