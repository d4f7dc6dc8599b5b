/*
 * Represents a selectable item with a display text and value pair, pricing, category links and a
 * set of string flags. Every field is a string. Most start empty, while haschildren, isfixpric,
 * lowestprice and highestprice start as "0". Unlike several sibling records, this class does not
 * implement Serializable.
 */
package com.zy.record;

/*
 * 项目数据
 */
public class ItemRecord {
	/**
	 * id and value are separate fields, and the class never copies one into the other, so both
	 * must be set wherever both are read.
	 */
	public String id="";
    public String text="";//名字
    public String value=""; //id
    public String inputcode="";//助记码
    /**
     * saleprice starts empty, so parsing it on a fresh object throws NumberFormatException, while
     * lowestprice and highestprice parse to 0.
     */
    public String saleprice="";//销售价
    public String appscene="";//使用场景
    /**
     * haschildren starts as the string "0"; the class does not count or track children itself.
     */
    public String haschildren="0";
    public String salefittings="";//一件代购
    /**
     * isvip, isgift and isbaoxian start empty rather than "0", so a test against "0" treats a
     * fresh object differently from one explicitly set to "0".
     */
    public String isvip="";
    public String parentid="";//父id
    public String parentname="";//父名
    public String servicetypeid="";
    public String servicetypename="";
    public String midtypeid="";
    public String midtypename="";
    public String isgift = "";
    public String isbaoxian = "";
    /**
     * Nothing here checks that saleprice lies between lowestprice and highestprice; with the
     * defaults, both bounds are "0".
     */
    public String isfixpric="0";
    public String lowestprice="0";
    public String highestprice="0";
    /**
     * packageitemid links the item to a package entry only by id text; no object reference is
     * held.
     */
    public String packageitemid="";
	public String getAppscene() {
		return appscene;
	}
	public String getHaschildren() {
		return haschildren;
	}
	public String getHighestprice() {
		return highestprice;
	}
	public String getId() {
		return id;
	}
	public String getInputcode() {
		return inputcode;
	}
	public String getIsbaoxian() {
		return isbaoxian;
	}
	public String getIsfixpric() {
		return isfixpric;
	}
	public String getIsgift() {
		return isgift;
	}
	public String getIsvip() {
		return isvip;
	} 
	public String getLowestprice() {
		return lowestprice;
	}
	public String getMidtypeid() {
		return midtypeid;
	}
	public String getMidtypename() {
		return midtypename;
	}
	public String getPackageitemid() {
		return packageitemid;
	}
	public String getParentid() {
		return parentid;
	}
	public String getParentname() {
		return parentname;
	}
	public String getSalefittings() {
		return salefittings;
	}
	public String getSaleprice() {
		return saleprice;
	} 
 	public String getServicetypeid() {
		return servicetypeid;
	}
 	public String getServicetypename() {
		return servicetypename;
	}
	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}
	public void setAppscene(String appscene) {
		this.appscene = appscene;
	}
	public void setHaschildren(String haschildren) {
		this.haschildren = haschildren;
	}
	public void setHighestprice(String highestprice) {
		this.highestprice = highestprice;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setInputcode(String inputcode) {
		this.inputcode = inputcode;
	}
	public void setIsbaoxian(String isbaoxian) {
		this.isbaoxian = isbaoxian;
	}
	public void setIsfixpric(String isfixpric) {
		this.isfixpric = isfixpric;
	}
	public void setIsgift(String isgift) {
		this.isgift = isgift;
	}
	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}
	public void setLowestprice(String lowestprice) {
		this.lowestprice = lowestprice;
	}
	public void setMidtypeid(String midtypeid) {
		this.midtypeid = midtypeid;
	}
	public void setMidtypename(String midtypename) {
		this.midtypename = midtypename;
	}
	public void setPackageitemid(String packageitemid) {
		this.packageitemid = packageitemid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public void setParentname(String parentname) {
		this.parentname = parentname;
	}
	public void setSalefittings(String salefittings) {
		this.salefittings = salefittings;
	}
	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}
	public void setServicetypeid(String servicetypeid) {
		this.servicetypeid = servicetypeid;
	}
	public void setServicetypename(String servicetypename) {
		this.servicetypename = servicetypename;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setValue(String value) {
		this.value = value;
	}
    
	
}
