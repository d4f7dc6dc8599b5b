/*
 * Holds one series entry as six public String fields, each also reachable through a getter and
 * setter that only read or replace it. A new instance has id and brandid at "0", seriesname at the
 * prompt text 请选择 and the other fields empty, and the class does not implement Serializable.
 */
package com.zy.record;

public class SeriesData {
    public String id ="0";
    public String brandid="0";
    public String seriescompany="";
    /**
     * Because seriesname starts as the prompt text rather than "", getSeriesname on an untouched
     * instance returns non-empty text, so an emptiness test alone cannot tell that no series was
     * set.
     */
    public String seriesname ="请选择";
    public String seriesentrance="";
    public String seriestype="";

    public String getBrandid() {
        return brandid;
    }

    public String getId() {
        return id;
    }

    public String getSeriescompany() {
        return seriescompany;
    }

    public String getSeriesentrance() {
        return seriesentrance;
    }

    public String getSeriesname() {
        return seriesname;
    }

    public String getSeriestype() {
        return seriestype;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSeriescompany(String seriescompany) {
        this.seriescompany = seriescompany;
    }

    public void setSeriesentrance(String seriesentrance) {
        this.seriesentrance = seriesentrance;
    }

    public void setSeriesname(String seriesname) {
        this.seriesname = seriesname;
    }

    public void setSeriestype(String seriestype) {
        this.seriestype = seriestype;
    }
}
