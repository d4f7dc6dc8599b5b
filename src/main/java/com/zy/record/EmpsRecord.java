/*
 * Holds one employee's identity and organisation strings together with a procedure assignment,
 * worked time and procedure counts. It also has two selection markers: isselect, a string that
 * starts as "0", and flag, a Boolean. The class is Serializable without a declared
 * serialVersionUID.
 */
package com.zy.record;

import java.io.Serializable;

@SuppressWarnings("serial")
public class EmpsRecord implements Serializable {
    /**
     * Only id starts as "-1" instead of empty, so a fresh record's id is never blank; empid is a
     * separate field that starts empty.
     */
    public String id = "-1";
    public String empid="";
    public String empno="";
    public String empname="";
    public String realname="";
    public String orgname="";
    public String mobile="";
    public String sex = "";
    public String procedureid="";
    public String procedurename="";
    /**
     * workingtime starts as "0.0", and its unit is kept separately in workingtimeunit. Nothing
     * here converts between units, so readers must pair the two values, for example "1.5" with
     * whatever unit was set.
     */
    public String workingtime="0.0";
    /**
     * The two procedure counts start empty rather than "0", so parsing them on a fresh record
     * throws NumberFormatException.
     */
    public String myprocedurecount="";
    public String proceduretotal="";
    public String workingtimeunit="";
    public String isselect="0";
    /**
     * flag is a Boolean wrapper; setFlag(null) is accepted, and unboxing the value afterwards
     * throws NullPointerException.
     */
    public Boolean flag = false;
	public String getEmpid() {
		return empid;
	}
	public String getEmpname() {
		return empname;
	}
	public String getEmpno() {
		return empno;
	}
	public Boolean getFlag() {
		return flag;
	}
	public String getId() {
		return id;
	}
	public String getIsselect() {
		return isselect;
	}
	public String getMobile() {
		return mobile;
	}
	public String getMyprocedurecount() {
		return myprocedurecount;
	}
	public String getOrgname() {
		return orgname;
	}
	public String getProcedureid() {
		return procedureid;
	}
	public String getProcedurename() {
		return procedurename;
	}
	public String getProceduretotal() {
		return proceduretotal;
	}
	public String getRealname() {
		return realname;
	}
	public String getSex() {
		return sex;
	}
	public String getWorkingtime() {
		return workingtime;
	}
	public String getWorkingtimeunit() {
		return workingtimeunit;
	}
	public void setEmpid(String empid) {
		this.empid = empid;
	}
	public void setEmpname(String empname) {
		this.empname = empname;
	}
	public void setEmpno(String empno) {
		this.empno = empno;
	}
	public void setFlag(Boolean flag) {
		this.flag = flag;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsselect(String isselect) {
		this.isselect = isselect;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setMyprocedurecount(String myprocedurecount) {
		this.myprocedurecount = myprocedurecount;
	}
	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}
	public void setProcedureid(String procedureid) {
		this.procedureid = procedureid;
	}
	public void setProcedurename(String procedurename) {
		this.procedurename = procedurename;
	}
	public void setProceduretotal(String proceduretotal) {
		this.proceduretotal = proceduretotal;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setWorkingtime(String workingtime) {
		this.workingtime = workingtime;
	}
	public void setWorkingtimeunit(String workingtimeunit) {
		this.workingtimeunit = workingtimeunit;
	}
    
    
}
