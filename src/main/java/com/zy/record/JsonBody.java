/*
 * Groups an order id, customer name, mobile number and car registration with a list of items
 * entries. The strings start null, and the list starts as an empty ArrayList.
 */
package com.zy.record;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class JsonBody implements Serializable{
    public String orderid;
    public String customername;
    public String mobile;
    public String carregno;
    /**
     * The list has no getter or setter, so it is read and filled through the public field.
     */
    public List<items> items =new ArrayList<items>();
	public String getCarregno() {
		return carregno;
	}
	public String getCustomername() {
		return customername;
	}
	public String getMobile() {
		return mobile;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setCarregno(String carregno) {
		this.carregno = carregno;
	}
	public void setCustomername(String customername) {
		this.customername = customername;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}   
   
}
