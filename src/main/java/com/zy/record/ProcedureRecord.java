/*
 * Holds one repair procedure performed on an order item: procedure id and name, station and repair
 * group names, start and end text, and labour time with its unit. Fields are public, with plain
 * getters and setters.
 */
package com.zy.record;

import java.io.Serializable;

public class ProcedureRecord implements Serializable {
	public String id = "";
	public String procedureid = "";
	public String orderitemid = "";
	public String procedurename = "";
	public String stationname = "";
	public String repairgroupname = "";
	/**
	 * Start and end are free strings with no format or order check, so an end earlier than the
	 * start is stored as given. Any duration must be computed by the caller after parsing.
	 */
	public String repairstart = "";
	public String repairend = "";
	/**
	 * Starts at "0.0", so parsing a fresh record yields zero rather than failing on "".
	 */
	public String workingtime = "0.0";
	public String workunit = "";

	
	public String getId() {
		return id;
	}
	public String getOrderitemid() {
        return orderitemid;
    }
	public String getProcedureid() {
		return procedureid;
	}
	public String getProcedurename() {
        return procedurename;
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
	public String getStationname() {
		return stationname;
	}

	public String getWorkingtime() {
		return workingtime;
	}

	public String getWorkunit() {
		return workunit;
	}

	public void setId(String id) {
		this.id = id;
	}
	public void setOrderitemid(String orderitemid) {
		this.orderitemid = orderitemid;
	}
	public void setProcedureid(String procedureid) {
		this.procedureid = procedureid;
	}
	public void setProcedurename(String procedurename) {
		this.procedurename = procedurename;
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
	
	public void setStationname(String stationname) {
		this.stationname = stationname;
	}
	public void setWorkingtime(String workingtime) {
		this.workingtime = workingtime;
	}
	public void setWorkunit(String workunit) {
		this.workunit = workunit;
	}

	

}
