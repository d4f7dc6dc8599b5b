/*
 * Plain brand record with an id, an initial letter and a name. An unfilled instance has id 0, an
 * empty initial and 请选择 as its name.
 */
package com.zy.record;

public class BrandData {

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

    public String getBrandchar() {
        return brandchar;
    }

    public String getBrandname() {
        return brandname;
    }

    public String getId() {
        return id;
    }

    public void setBrandchar(String brandchar) {
        this.brandchar = brandchar;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public void setId(String id) {
        this.id = id;
    }
}
