/*
 * Holds one flat vehicle record of sixty public String fields grouped by name into identification,
 * model and series, engine and frame, insurance, service history, condition, spending and points,
 * images, fuel and oil data. Every getter and setter reads or replaces exactly one field, with no
 * checks and no effect on any other field. A new instance has id and the isntsown, isjiatu and
 * isnts flags at "0" and all other fields at "", so no getter returns null until null is passed to
 * a setter or assigned directly.
 */
package com.zy.record;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID and every field a String, so default serialization writes
 * all sixty values; adding or removing a field changes the computed id and older serialized
 * instances then fail to load.
 */
public class crm_car implements Serializable {
    /**
     * id starts at "0", not "", so a test for the unset value must match "0": on a fresh instance
     * "".equals(getId()) is false and "0".equals(getId()) is true.
     */
    public String id ="0";
    public String regno="";
    /**
     * These flags are strings starting at "0" and must be compared with equals, as == checks
     * identity; jiatu_storename beside them starts at "" and is not tied to isjiatu by any code
     * here.
     */
    public String isntsown="0";
    public String isjiatu="0";
    public String isnts="0";
    public String jiatu_storename="";
    /**
     * The model, series and brand id/name pairs are independent fields: setModelsid leaves
     * modelsname untouched, so each pair agrees only if both setters run.
     */
    public String modelsid="";//车型id
    public String modelsname="";//车型
    public String seriesid="";
    public String seriesname="";
    public String brandid="";
    public String brandname="";
    public String engineno="";//发动机编码
    public String frameno="";//车架号
    /**
     * Dates are free text with no parsing or format check; comparing them with compareTo is
     * character by character and puts "9" after "10".
     */
    public String regdate="";
    public String buytime="";//购车时间
    public String factorydate="";
    public String issuedate="";
    /**
     * Mileage is text; Integer.parseInt on the "" default throws NumberFormatException, so a fresh
     * record needs an empty check before any numeric use.
     */
    public String carmile="";//行驶里程
    public String lastservicetime="";//上次进店时间
    public String lastserviceitem="";//上次进店项目
    public String lastserviceuser="";
    /**
     * The compulsory_ and commercial_ policy number, company and amount are six separate fields;
     * nothing keeps a number with its company or amount when one is changed.
     */
    public String compulsory_insuranceno="";//交强险保单号
    public String compulsory_insurancecom="";
    public String compulsory_insuranceamt="";
    public String commercial_insuranceno="";
    public String commercial_insurancecom="";
    public String commercial_insuranceamt="";
    /**
     * The insurance_ fields for maturity, user, sex, store and biller are independent strings with
     * no link to either policy number.
     */
    public String insurance_maturity="";
    public String insurance_user="";
    public String insurance_usersex="";
    public String insurance_storecode="";
    public String insurance_storename="";
    public String insurance_biller="";
    /**
     * conditionrating and conditiondescription are stored separately, and the rating is text, so
     * "9" compares greater than "10" as a string.
     */
    public String conditionrating="";//车况评分
    public String conditiondescription="";
    /**
     * totalexpense, totalpoints and avatlablepoints are independent strings; nothing checks that
     * available points stay at or below the total, and string order ranks "90" above "100".
     */
    public String totalexpense="";//消费金额
    public String totalpoints="";//总积分
    public String avatlablepoints="";//可用积分
    public String latestcustomerid="";
    /**
     * Image paths and picid are stored exactly as given; nothing here checks that a path exists or
     * matches picid.
     */
    public String carimgpath="";//车辆图片
    public String driverimgpath="";
    /**
     * pricetype and mrcarpricetype are two separate fields, and setting one does not change the
     * other.
     */
    public String pricetype="";//价格类型（车型车架号价格类型）
    public String modelsyear="";//年款
    public String pailiang="";
    public String jinqixingshi="";//进气形式
    public String ranliaoleixing="";//燃料类型
    public String ranyoubiaohao="";
    /**
     * The _xuanze1 and _xuanze2 groups are parallel leixing/biaohao pairs kept as four independent
     * fields; filling one group leaves the other at "".
     */
    public String jiyouleixing_xuanze1="";//机油类型
    public String jiyoubiaohao_xuanze1="";
    public String jiyouleixing_xuanze2="";
    public String jiyoubiaohao_xuanze2="";
    public String zhunjiyoujiazhuliang="";//机油加注量
    public String picid="";
    public String orgname="";
    /**
     * ismember defaults to "" while the flags at the top default to "0", so an unset ismember
     * fails a "0".equals test.
     */
    public String ismember="";
    public String realname="";
    public String mobile="";
    /**
     * latestid and latestcustomerid are distinct fields; setting one does not fill in the other.
     */
    public String latestid="";
    public String mrcarpricetype="";//（大客户车型车架号类型）

    /**
     * Getters return the stored reference; String is immutable, so callers cannot change the
     * record through a returned value.
     */
    public String getAvatlablepoints() {
        return avatlablepoints;
    }

    public String getBrandid() {
        return brandid;
    }

    public String getBrandname() {
        return brandname;
    }
    public String getBuytime() {
        return buytime;
    }
    public String getCarimgpath() {
        return carimgpath;
    }
    public String getCarmile() {
        return carmile;
    }
    /**
     * Under JavaBeans naming getCommercial_insuranceamt maps to the property
     * commercial_insuranceamt, matching the field name; renaming only the field or only the
     * accessor makes the two names differ.
     */
    public String getCommercial_insuranceamt() {
        return commercial_insuranceamt;
    }
    public String getCommercial_insurancecom() {
        return commercial_insurancecom;
    }
    public String getCommercial_insuranceno() {
        return commercial_insuranceno;
    }
    public String getCompulsory_insuranceamt() {
        return compulsory_insuranceamt;
    }
    public String getCompulsory_insurancecom() {
        return compulsory_insurancecom;
    }
    public String getCompulsory_insuranceno() {
        return compulsory_insuranceno;
    }
    public String getConditiondescription() {
        return conditiondescription;
    }
    public String getConditionrating() {
        return conditionrating;
    }
    public String getDriverimgpath() {
        return driverimgpath;
    }
    public String getEngineno() {
        return engineno;
    }
    public String getFactorydate() {
        return factorydate;
    }
    public String getFrameno() {
        return frameno;
    }
    public String getId() {
        return id;
    }
    public String getInsurance_biller() {
        return insurance_biller;
    }
    public String getInsurance_maturity() {
        return insurance_maturity;
    }
    public String getInsurance_storecode() {
        return insurance_storecode;
    }
    public String getInsurance_storename() {
        return insurance_storename;
    }
    public String getInsurance_user() {
        return insurance_user;
    }
    public String getInsurance_usersex() {
        return insurance_usersex;
    }
    /**
     * This String getter gives the property isjiatu, not jiatu, because the is prefix is only
     * treated specially for boolean getters.
     */
    public String getIsjiatu() {
        return isjiatu;
    }
    public String getIsmember() {
        return ismember;
    }
    public String getIsnts() {
        return isnts;
    }
    public String getIsntsown() {
        return isntsown;
    }
    public String getIssuedate() {
        return issuedate;
    }
    public String getJiatu_storename() {
        return jiatu_storename;
    }
    public String getJinqixingshi() {
        return jinqixingshi;
    }
    public String getJiyoubiaohao_xuanze1() {
        return jiyoubiaohao_xuanze1;
    }
    public String getJiyoubiaohao_xuanze2() {
        return jiyoubiaohao_xuanze2;
    }
    public String getJiyouleixing_xuanze1() {
        return jiyouleixing_xuanze1;
    }
    public String getJiyouleixing_xuanze2() {
        return jiyouleixing_xuanze2;
    }
    public String getLastserviceitem() {
        return lastserviceitem;
    }
    public String getLastservicetime() {
        return lastservicetime;
    }
    public String getLastserviceuser() {
        return lastserviceuser;
    }
    public String getLatestcustomerid() {
        return latestcustomerid;
    }
    public String getLatestid() {
        return latestid;
    }
    public String getMobile() {
        return mobile;
    }
    public String getModelsid() {
        return modelsid;
    }
    public String getModelsname() {
        return modelsname;
    }
    public String getModelsyear() {
        return modelsyear;
    }
    public String getMrcarpricetype() {
        return mrcarpricetype;
    }
    public String getOrgname() {
        return orgname;
    }
    public String getPailiang() {
        return pailiang;
    }
    public String getPicid() {
        return picid;
    }
    public String getPricetype() {
        return pricetype;
    }
    public String getRanliaoleixing() {
        return ranliaoleixing;
    }
    public String getRanyoubiaohao() {
        return ranyoubiaohao;
    }
    public String getRealname() {
        return realname;
    }
    public String getRegdate() {
        return regdate;
    }
    public String getRegno() {
        return regno;
    }
    public String getSeriesid() {
        return seriesid;
    }
    public String getSeriesname() {
        return seriesname;
    }
    public String getTotalexpense() {
        return totalexpense;
    }
    public String getTotalpoints() {
        return totalpoints;
    }
    public String getZhunjiyoujiazhuliang() {
        return zhunjiyoujiazhuliang;
    }

    /**
     * Setters store the argument unchecked, so null replaces the "" or "0" default and the
     * matching getter then returns null.
     */
    public void setAvatlablepoints(String avatlablepoints) {
        this.avatlablepoints = avatlablepoints;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public void setBuytime(String buytime) {
        this.buytime = buytime;
    }

    public void setCarimgpath(String carimgpath) {
        this.carimgpath = carimgpath;
    }

    public void setCarmile(String carmile) {
        this.carmile = carmile;
    }

    public void setCommercial_insuranceamt(String commercial_insuranceamt) {
        this.commercial_insuranceamt = commercial_insuranceamt;
    }

    public void setCommercial_insurancecom(String commercial_insurancecom) {
        this.commercial_insurancecom = commercial_insurancecom;
    }

    public void setCommercial_insuranceno(String commercial_insuranceno) {
        this.commercial_insuranceno = commercial_insuranceno;
    }

    public void setCompulsory_insuranceamt(String compulsory_insuranceamt) {
        this.compulsory_insuranceamt = compulsory_insuranceamt;
    }

    public void setCompulsory_insurancecom(String compulsory_insurancecom) {
        this.compulsory_insurancecom = compulsory_insurancecom;
    }

    public void setCompulsory_insuranceno(String compulsory_insuranceno) {
        this.compulsory_insuranceno = compulsory_insuranceno;
    }

    public void setConditiondescription(String conditiondescription) {
        this.conditiondescription = conditiondescription;
    }

    public void setConditionrating(String conditionrating) {
        this.conditionrating = conditionrating;
    }

    public void setDriverimgpath(String driverimgpath) {
        this.driverimgpath = driverimgpath;
    }

    public void setEngineno(String engineno) {
        this.engineno = engineno;
    }

    public void setFactorydate(String factorydate) {
        this.factorydate = factorydate;
    }

    public void setFrameno(String frameno) {
        this.frameno = frameno;
    }

    /**
     * Replacing id with "" makes it neither the "0" default nor a real id, so code that tests only
     * for "0" will treat it as set.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setInsurance_biller(String insurance_biller) {
        this.insurance_biller = insurance_biller;
    }

    public void setInsurance_maturity(String insurance_maturity) {
        this.insurance_maturity = insurance_maturity;
    }

    public void setInsurance_storecode(String insurance_storecode) {
        this.insurance_storecode = insurance_storecode;
    }

    public void setInsurance_storename(String insurance_storename) {
        this.insurance_storename = insurance_storename;
    }

    public void setInsurance_user(String insurance_user) {
        this.insurance_user = insurance_user;
    }

    public void setInsurance_usersex(String insurance_usersex) {
        this.insurance_usersex = insurance_usersex;
    }

    public void setIsjiatu(String isjiatu) {
        this.isjiatu = isjiatu;
    }

    public void setIsmember(String ismember) {
        this.ismember = ismember;
    }

    public void setIsnts(String isnts) {
        this.isnts = isnts;
    }

    public void setIsntsown(String isntsown) {
        this.isntsown = isntsown;
    }

    public void setIssuedate(String issuedate) {
        this.issuedate = issuedate;
    }

    public void setJiatu_storename(String jiatu_storename) {
        this.jiatu_storename = jiatu_storename;
    }

    public void setJinqixingshi(String jinqixingshi) {
        this.jinqixingshi = jinqixingshi;
    }

    public void setJiyoubiaohao_xuanze1(String jiyoubiaohao_xuanze1) {
        this.jiyoubiaohao_xuanze1 = jiyoubiaohao_xuanze1;
    }

    public void setJiyoubiaohao_xuanze2(String jiyoubiaohao_xuanze2) {
        this.jiyoubiaohao_xuanze2 = jiyoubiaohao_xuanze2;
    }

    public void setJiyouleixing_xuanze1(String jiyouleixing_xuanze1) {
        this.jiyouleixing_xuanze1 = jiyouleixing_xuanze1;
    }

    public void setJiyouleixing_xuanze2(String jiyouleixing_xuanze2) {
        this.jiyouleixing_xuanze2 = jiyouleixing_xuanze2;
    }

    public void setLastserviceitem(String lastserviceitem) {
        this.lastserviceitem = lastserviceitem;
    }

    public void setLastservicetime(String lastservicetime) {
        this.lastservicetime = lastservicetime;
    }

    public void setLastserviceuser(String lastserviceuser) {
        this.lastserviceuser = lastserviceuser;
    }

    public void setLatestcustomerid(String latestcustomerid) {
        this.latestcustomerid = latestcustomerid;
    }

    public void setLatestid(String latestid) {
        this.latestid = latestid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setModelsid(String modelsid) {
        this.modelsid = modelsid;
    }

    public void setModelsname(String modelsname) {
        this.modelsname = modelsname;
    }

    public void setModelsyear(String modelsyear) {
        this.modelsyear = modelsyear;
    }

    public void setMrcarpricetype(String mrcarpricetype) {
        this.mrcarpricetype = mrcarpricetype;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public void setPailiang(String pailiang) {
        this.pailiang = pailiang;
    }

    public void setPicid(String picid) {
        this.picid = picid;
    }

    public void setPricetype(String pricetype) {
        this.pricetype = pricetype;
    }

    public void setRanliaoleixing(String ranliaoleixing) {
        this.ranliaoleixing = ranliaoleixing;
    }

    public void setRanyoubiaohao(String ranyoubiaohao) {
        this.ranyoubiaohao = ranyoubiaohao;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public void setRegno(String regno) {
        this.regno = regno;
    }

    public void setSeriesid(String seriesid) {
        this.seriesid = seriesid;
    }

    public void setSeriesname(String seriesname) {
        this.seriesname = seriesname;
    }

    public void setTotalexpense(String totalexpense) {
        this.totalexpense = totalexpense;
    }

    public void setTotalpoints(String totalpoints) {
        this.totalpoints = totalpoints;
    }

    /**
     * The last setter, like every one before it, writes its own field alone; nothing runs after it
     * to validate or sync the record.
     */
    public void setZhunjiyoujiazhuliang(String zhunjiyoujiazhuliang) {
        this.zhunjiyoujiazhuliang = zhunjiyoujiazhuliang;
    }

}
