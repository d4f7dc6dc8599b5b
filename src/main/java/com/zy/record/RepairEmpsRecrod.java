/*
 * Records one employee's work on an order item's procedure, with names, time span, labour time and
 * service id, as public strings with getters and setters. Unlike PartsRecord and ProcedureRecord,
 * it does not implement Serializable, so Java serialization of it throws NotSerializableException.
 */
package com.zy.record;

public class RepairEmpsRecrod {
	/**
	 * Starts at "-1", as in PartsRecord, so a record with no assigned id reads "-1" rather than
	 * "".
	 */
	public String id = "-1";
	public String orderid = "";
	public String orderitemid = "";
	public String empid = "";
	public String procedureid = "";
	public String procedurename = "";
	public String itemname = "";
	public String timespan = "";
	public String empname = "";
	/**
	 * Defaults to "0" here but to "0.0" in ProcedureRecord. Both parse to zero as doubles, while
	 * Integer.parseInt would reject "0.0".
	 */
	public String workingtime= "0";//工时
	public String serviceid = "";

	
	public String getEmpid() {
		return empid;
	}

	public String getEmpname() {
		return empname;
	}

	public String getId() {
		return id;
	}

	public String getItemname() {
        return itemname;
    }

    public String getOrderid() {
		return orderid;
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

    public String getServiceid() {
        return serviceid;
    }

    public String getTimespan() {
		return timespan;
	}
    
    
    public String getWorkingtime() {
		return workingtime;
	}

	public void setEmpid(String empid) {
		this.empid = empid;
	}
	public void setEmpname(String empname) {
		this.empname = empname;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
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

    public void setServiceid(String serviceid) {
        this.serviceid = serviceid;
    }
    public void setTimespan(String timespan) {
        this.timespan = timespan;
    }

    public void setWorkingtime(String workingtime) {
        this.workingtime = workingtime;
    }


}
