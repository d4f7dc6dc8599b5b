/*
 * Pairs an item id with a service id and the service and service-type names.
 */
package com.zy.record;

/**
 *	配置记录数据
 */
public class ConfigRecord {
	/**
	 * The Long fields have no initializer, so they are null until set, and unboxing them before a
	 * setter runs throws NullPointerException.
	 */
	public Long itemid;
	public Long serviceid;
	public String servicename;
	public String servicetypename;
	 
	 
	public Long getItemid() {
		return itemid;
	}
	public Long getServiceid() {
		return serviceid;
	}
	public String getServicename() {
		return servicename;
	}
	public String getServicetypename() {
		return servicetypename;
	}
	public void setItemid(Long itemid) {
		this.itemid = itemid;
	}
	public void setServiceid(Long serviceid) {
		this.serviceid = serviceid;
	}
	public void setServicename(String servicename) {
		this.servicename = servicename;
	}
	public void setServicetypename(String servicetypename) {
		this.servicetypename = servicetypename;
	} 
}
