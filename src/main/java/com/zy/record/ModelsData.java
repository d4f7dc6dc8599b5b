/*
 * Plain record for one vehicle model: public String fields, each paired with a getter and setter
 * that return or replace it without checks. The three id fields start as "0", several descriptive
 * fields start with non-empty default text, and pailiang, isturbo and carpricetype start empty, so
 * an unset object still yields non-null strings.
 */
package com.zy.record;

/**
 * 车型
 */
public class ModelsData {

    
    /**
     * Fields are public, so callers can assign them directly and bypass the setters; neither route
     * rejects null, which would then replace the non-null default.
     */
    public String id="0";
    public String brandid="0";
    public String seriesid="0";
    public String modelsyear="请选择|年份";
    public String modelsname="车型";
    public String modelsgas="排量";
    public String pailiang="";
    public String modelsgearbox="变速箱";
    public String isturbo="";
    public String carpricetype="";

    public String getBrandid() {
        return brandid;
    }

    public String getCarpricetype() {
        return carpricetype;
    }

    public String getId() {
        return id;
    }

    public String getIsturbo() {
        return isturbo;
    }

    public String getModelsgas() {
        return modelsgas;
    }

    public String getModelsgearbox() {
        return modelsgearbox;
    }

    public String getModelsname() {
        return modelsname;
    }

    public String getModelsyear() {
        return modelsyear;
    }

    public String getPailiang() {
        return pailiang;
    }

    public String getSeriesid() {
        return seriesid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public void setCarpricetype(String carpricetype) {
        this.carpricetype = carpricetype;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsturbo(String isturbo) {
        this.isturbo = isturbo;
    }

    public void setModelsgas(String modelsgas) {
        this.modelsgas = modelsgas;
    }

    public void setModelsgearbox(String modelsgearbox) {
        this.modelsgearbox = modelsgearbox;
    }

    public void setModelsname(String modelsname) {
        this.modelsname = modelsname;
    }

    public void setModelsyear(String modelsyear) {
        this.modelsyear = modelsyear;
    }

    public void setPailiang(String pailiang) {
        this.pailiang = pailiang;
    }

    public void setSeriesid(String seriesid) {
        this.seriesid = seriesid;
    }
}
