/*
 * Describes one part or service line on an order item, with its quantity, sale price,
 * service-package links, labour time and pricing flags. Fields are public, and each has a getter
 * and setter that only assign. quantity is an Integer defaulting to 1, id starts at "-1", and
 * several flags and amounts start at "0" or "0.0", so a fresh record already holds numbers that
 * parse. The class enforces no relation between fields.
 */
package com.zy.record;

import java.io.Serializable;

public class PartsRecord implements Serializable {
	/**
	 * Stays "-1" until a caller assigns it, so comparing it with "-1" shows whether an id has been
	 * set.
	 */
	public String id = "-1";
	public String orderid = "";
	public String orderitemid = "";
	public String itemname = "";
	public String partsid = "";
	public String partsname = "";
	/**
	 * Boxed, so setQuantity(null) is accepted, and a later unboxing such as getQuantity() + 1
	 * would throw NullPointerException. The default of 1 means a new line counts one unit.
	 */
	public Integer quantity = 1;
	public String saleprice = "";
	public String sttsrvamt = "";
	public String inputcode = "";
	public String appscene="";//适用车型
	/**
	 * A text flag defaulting to "0", so equals("0") holds until the setter changes it.
	 */
	public String haschildren="0";//有无子项
	/**
	 * Whatever encoding is written here is stored unchanged; nothing in this class parses it.
	 */
	public String salefittings="";//关联商品及数量
	public String servicetypeid="";//所属项目
	public String serviceid="";//所属服务包主键
	public String midtypeid="";//下级维保分类
	public String isvip="";//是否只对vip有效
	public String remarks="";//备注
	/**
	 * "0.0" parses with Double.parseDouble to 0.0, so a fresh record reports no labour time
	 * without special handling of "".
	 */
	public String workingtime="0.0";//维修时长-工时
	public String workingtimeunit="";//对应工时单位名称
	/**
	 * The empty default matches neither "0" nor "1", so on an unset record both a gift check and a
	 * non-gift check fail.
	 */
	public String isgift="";//是否赠品,0为非赠品，1为赠品
	public String isbaoxian="";//是否保险
	/**
	 * isfixpric and isfixwkt both default to "0" and are independent, so fixing the price does not
	 * fix the working time, or the reverse.
	 */
	public String isfixpric="0";//是否固定价0-不固定 1-固定
	public String isfixwkt="0";//是否固定工时0-不固定 1-固定
	/**
	 * Both bounds default to "0", giving a range of 0 to 0 on a fresh record. The setters accept
	 * "50" as the lowest and "30" as the highest without complaint.
	 */
	public String lowestprice="0";//项目内浮动最低价
	public String highestprice="0";//项目内浮动最高价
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
    public String getIsfixwkt() {
        return isfixwkt;
    }
    public String getIsgift() {
        return isgift;
    }
    public String getIsvip() {
        return isvip;
    }
    public String getItemname() {
        return itemname;
    }
    public String getLowestprice() {
        return lowestprice;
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
	public String getPackageitemid() {
		return packageitemid;
	}
	public String getPartsid() {
		return partsid;
	}
	public String getPartsname() {
		return partsname;
	}
	public Integer getQuantity() {
		return quantity;
	}
	
	
    public String getRemarks() {
        return remarks;
    }
    public String getSalefittings() {
        return salefittings;
    }
    public String getSaleprice() {
		return saleprice;
	}
	public String getServiceid() {
        return serviceid;
    }
    public String getServicetypeid() {
        return servicetypeid;
    }
    public String getSttsrvamt() {
		return sttsrvamt;
	}
	public String getWorkingtime() {
        return workingtime;
    }

    public String getWorkingtimeunit() {
        return workingtimeunit;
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

    public void setIsfixwkt(String isfixwkt) {
        this.isfixwkt = isfixwkt;
    }

    public void setIsgift(String isgift) {
        this.isgift = isgift;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public void setLowestprice(String lowestprice) {
        this.lowestprice = lowestprice;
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
	public void setPackageitemid(String packageitemid) {
		this.packageitemid = packageitemid;
	}
	public void setPartsid(String partsid) {
		this.partsid = partsid;
	}
	public void setPartsname(String partsname) {
		this.partsname = partsname;
	}
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSalefittings(String salefittings) {
        this.salefittings = salefittings;
    }

    public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}

    public void setServiceid(String serviceid) {
        this.serviceid = serviceid;
    }

    public void setServicetypeid(String servicetypeid) {
        this.servicetypeid = servicetypeid;
    }

    public void setSttsrvamt(String sttsrvamt) {
		this.sttsrvamt = sttsrvamt;
	}

    public void setWorkingtime(String workingtime) {
        this.workingtime = workingtime;
    }

    public void setWorkingtimeunit(String workingtimeunit) {
        this.workingtimeunit = workingtimeunit;
    }


}
