/*
 * Links an employee id to a role id in one row, which also has its own id, a deletion marker, and
 * the update time and user.
 */
package com.zy.record;

import java.io.Serializable;

@SuppressWarnings("serial")
public class LoginRoles implements Serializable{
  /**
   * All fields are wrapper types or strings without initializers, so each reads as null until set,
   * and unboxing an unset Integer throws NullPointerException.
   */
  public Integer empid ;
  public Integer id;
  public String isdelete;
  public Integer roleid;
  public String updatetime;
  public Integer updateuser;
 

public Integer getEmpid() {
	return empid;
}

public Integer getId() {
	return id;
}

public String getIsdelete() {
	return isdelete;
}

public Integer getRoleid() {
	return roleid;
}

public String getUpdatetime() {
	return updatetime;
}

public Integer getUpdateuser() {
	return updateuser;
}

public void setEmpid(Integer empid) {
	this.empid = empid;
}

public void setId(Integer id) {
	this.id = id;
}

public void setIsdelete(String isdelete) {
	this.isdelete = isdelete;
}

public void setRoleid(Integer roleid) {
	this.roleid = roleid;
}

public void setUpdatetime(String updatetime) {
	this.updatetime = updatetime;
}

public void setUpdateuser(Integer updateuser) {
	this.updateuser = updateuser;
}
  
}
