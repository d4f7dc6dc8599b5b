/*
 * Carries a company's profile: names, image and template strings, a service end date and two
 * allowance values, plus an effectiveness flag. It implements Serializable without a declared
 * serialVersionUID (the warning is suppressed), so the JVM computes one from the class shape, and
 * adding or removing fields changes it.
 */
package com.zy.record;

import java.io.Serializable;

/**
 *	登录客户（公司）
 */
@SuppressWarnings("serial")
public class Company implements Serializable{
	public String id="";
	public String name="";
	public String enname="";
	public String logo="";
	public String banner="";
	public String templates="";
	/**
	 * The end date is stored as text; nothing here parses it or ties it to effective.
	 */
	public String serviceenddate="";
	/**
	 * A Boolean wrapper that starts at false; setEffective(null) is accepted, and unboxing that
	 * value later throws NullPointerException.
	 */
	public Boolean effective=false; 
	
	public String allowsubstore="";
	public String allowusertotal="";
	
	public String getAllowsubstore() {
		return allowsubstore;
	}
	public String getAllowusertotal() {
		return allowusertotal;
	}
	public String getBanner() {
		return banner;
	}
	public Boolean getEffective() {
		return effective;
	}
	public String getEnname() {
		return enname;
	}
	public String getId() {
		return id;
	}
	public String getLogo() {
		return logo;
	}
	public String getName() {
		return name;
	}
	public String getServiceenddate() {
		return serviceenddate;
	}
	public String getTemplates() {
		return templates;
	}
	public void setAllowsubstore(String allowsubstore) {
		this.allowsubstore = allowsubstore;
	}
	public void setAllowusertotal(String allowusertotal) {
		this.allowusertotal = allowusertotal;
	}  
	public void setBanner(String banner) {
		this.banner = banner;
	}
	public void setEffective(Boolean effective) {
		this.effective = effective;
	}
	public void setEnname(String enname) {
		this.enname = enname;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setServiceenddate(String serviceenddate) {
		this.serviceenddate = serviceenddate;
	} 
	public void setTemplates(String templates) {
		this.templates = templates;
	}
	
	 
}
