/*
 * Records one process step of a work order: the order and order item it belongs to, its service
 * category and mid category, the assigned process card, station and repair group, its start and
 * end times, and ordering and status values. Ids, names, times and sortorder are strings that
 * start empty. itemstatus, status and iscurrent are Integers that start at 0. The class is
 * Serializable with no declared serialVersionUID.
 */
package com.zy.record;

import java.io.Serializable;

@SuppressWarnings("serial")
public class GxRecord implements Serializable{
	public String id="";
	public String orderid="";//工单ID
	public String orderitemid="";//工单服务工项ID
	public String serviceid="";//大类id
	public String servicetypename="";//大类名称
	public String midtypeid="";//中类id
	/**
	 * timespan is text and is not derived from repairstart and repairend; the class keeps the
	 * three values independently.
	 */
	public String timespan ="";//总时长
	
	/**
	 * itemstatus and status are separate Integer codes whose values this class never interprets.
	 * Both start at 0, but either can be set to null, which would throw on unboxing.
	 */
	public Integer itemstatus = 0;
	public String proctempid = "";//工序卡id
	public String procedurename="";//工序卡名称
	public String stationid = "";//第几工位id
	public String stationname="";//第几工位名称
	public String groupid = "";//施工班组id
	public String repairgroupname="";//施工班组名称
	public String repairstart="";//施工开始时间
	public String repairend ="";//施工结束时间
	public Integer status = 0;
	/**
	 * sortorder is a string, so sorting by it directly is lexical and puts "10" before "2" unless
	 * the caller parses it.
	 */
	public String sortorder="";//排序值
	public String createtime="";//创建时间
	/**
	 * iscurrent is an Integer marker that starts at 0; nothing here keeps at most one record
	 * current.
	 */
	public Integer iscurrent = 0;//当前选择
	
	/**
	 * stationstatus has no note and, unlike the Integer status fields, is kept as a string that
	 * starts empty.
	 */
	public String stationstatus=""; 
	
	/**
	 * The explicit no-argument constructor sets nothing beyond the field initializers; it keeps
	 * the class constructible without arguments.
	 */
	public GxRecord() {}
	public String getCreatetime() {
		return createtime;
	}
	public String getGroupid() {
		return groupid;
	}
	public String getId() {
		return id;
	}
	public Integer getIscurrent() {
		return iscurrent;
	}
	public Integer getItemstatus() {
		return itemstatus;
	}
	public String getMidtypeid() {
		return midtypeid;
	}
	public String getOrderid() {
		return orderid;
	}
	public String getOrderitemid() {
		return orderitemid;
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
	public String getRepairgroupname() {
		return repairgroupname;
	}
	public String getRepairstart() {
		return repairstart;
	}
	public String getServiceid() {
		return serviceid;
	}
	public String getServicetypename() {
		return servicetypename;
	}
	public String getSortorder() {
		return sortorder;
	}
	public String getStationid() {
		return stationid;
	}
	public String getStationname() {
		return stationname;
	}
	public String getStationstatus() {
		return stationstatus;
	}
	public Integer getStatus() {
		return status;
	}
	public String getTimespan() {
		return timespan;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIscurrent(Integer iscurrent) {
		this.iscurrent = iscurrent;
	}
	public void setItemstatus(Integer itemstatus) {
		this.itemstatus = itemstatus;
	}
	public void setMidtypeid(String midtypeid) {
		this.midtypeid = midtypeid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public void setOrderitemid(String orderitemid) {
		this.orderitemid = orderitemid;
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
	public void setRepairgroupname(String repairgroupname) {
		this.repairgroupname = repairgroupname;
	}
	public void setRepairstart(String repairstart) {
		this.repairstart = repairstart;
	}
	public void setServiceid(String serviceid) {
		this.serviceid = serviceid;
	}
	public void setServicetypename(String servicetypename) {
		this.servicetypename = servicetypename;
	}
	public void setSortorder(String sortorder) {
		this.sortorder = sortorder;
	}
	public void setStationid(String stationid) {
		this.stationid = stationid;
	}
	public void setStationname(String stationname) {
		this.stationname = stationname;
	}
	public void setStationstatus(String stationstatus) {
		this.stationstatus = stationstatus;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public void setTimespan(String timespan) {
		this.timespan = timespan;
	}			
}
