/*
 * Holds one service-item entry together with the part it belongs to, that part's parent and its
 * service type, each as an id and name string pair. Every field starts as an empty string except
 * haschildren, which starts as "0", so a fresh object never returns null from a getter. Only a
 * setter given null changes that.
 */
package com.zy.record;

/**
 * 卡项服务数据
 */
public class CardService {
	public String partsid=""; //配件id
    public String partsname=""; //配件名称
    public String parentid=""; //父级配件id
    public String parentname=""; //父级配件名称
    public String servicetypeid=""; //服务类型id
    public String servicetypename=""; //服务类型名称
    public String id=""; //服务项目id
    public String name=""; //服务项目名称
    /**
     * appscene has no inline note; like the other fields it is a plain string that the class never
     * checks or parses.
     */
    public String appscene="";
    public String haschildren="0";
	public String getAppscene() {
		return appscene;
	}
	public String getHaschildren() {
		return haschildren;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getParentid() {
		return parentid;
	}
	public String getParentname() {
		return parentname;
	}
	public String getPartsid() {
		return partsid;
	}
	public String getPartsname() {
		return partsname;
	}
	public String getServicetypeid() {
		return servicetypeid;
	}
	public String getServicetypename() {
		return servicetypename;
	}
	/**
	 * Setters store the value exactly as given, with no trimming, validation or null check.
	 */
	public void setAppscene(String appscene) {
		this.appscene = appscene;
	}
	public void setHaschildren(String haschildren) {
		this.haschildren = haschildren;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public void setParentname(String parentname) {
		this.parentname = parentname;
	}
	public void setPartsid(String partsid) {
		this.partsid = partsid;
	}
	public void setPartsname(String partsname) {
		this.partsname = partsname;
	}
	public void setServicetypeid(String servicetypeid) {
		this.servicetypeid = servicetypeid;
	}
	public void setServicetypename(String servicetypename) {
		this.servicetypename = servicetypename;
	}
}
