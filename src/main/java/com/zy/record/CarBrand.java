/*
 * Brand record that extends the plain brand fields with an Integer picid. New instances start at
 * id 0, an empty initial, the name 请选择 and picid 0.
 */
package com.zy.record;

public class CarBrand {

    /**
     * 品牌记录ID
     */
    public String id = "0";
    /**
     * 品牌首字母
     */
    public String brandchar="";
    /**
     * 品牌名
     */
    public String brandname="请选择";
    /**
     * 品牌图标
     */
    public Integer picid=0;

    public String getBrandchar() {
        return brandchar;
    }

    public String getBrandname() {
        return brandname;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the boxed Integer, so a caller that unboxes it gets a NullPointerException if
     * setPicid was given null.
     */
    public Integer getPicid() {return picid;}

    public void setBrandchar(String brandchar) {
        this.brandchar = brandchar;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPicid(Integer picid) {
        this.picid = picid;
    }
}
