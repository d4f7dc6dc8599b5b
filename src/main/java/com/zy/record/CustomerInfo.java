/*
 * Stores one customer's profile as 26 string fields: contact details, region codes, address,
 * identity and licensing data, personal attributes, a remark and the latest car id. Every field
 * starts empty, so getters return non-null values until a setter stores null. The class is
 * Serializable with no declared serialVersionUID, so its computed stream identity follows the
 * field set and changes whenever a field is added, removed or retyped.
 */
package com.zy.record;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CustomerInfo implements Serializable{
	public String id="";
    /**
     * The field is named stroeid, and getStroeid and setStroeid derive from that spelling, so
     * renaming the field means renaming both accessors with it.
     */
    public String stroeid="";
    public String name="";
    public String sex="";
    public String company="";
    /**
     * The three region codes are independent strings; nothing here checks that the county lies in
     * the city or the city in the province.
     */
    public String province_code="";
    public String city_code="";
    public String county_code="";
    public String address="";
    /**
     * birthday and the two other date fields, dateinitiallicensing and effectivestartdate, are
     * free text with no format enforced, so parsing them and handling parse failures is left to
     * the caller.
     */
    public String birthday="";
    public String mobile="";
    public String telephone="";
    public String email="";
    public String zipcode="";
    public String identificationnumber="";
    public String fordriving="";
    public String dateinitiallicensing="";
    public String effectivestartdate="";
    /**
     * income and the fields after it through family are also stored as strings; a numeric income
     * such as "8000" must be parsed by whoever reads it.
     */
    public String income="";
    public String industry="";
    public String jobs="";
    public String education="";
    public String marriage="";
    public String family="";
    public String remark="";
    public String latestcarid="";
	/**
	 * Getters return the field directly, and because the fields are also public, callers may
	 * bypass both the getters and the setters.
	 */
	public String getAddress() {
		return address;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getCity_code() {
		return city_code;
	}
	public String getCompany() {
		return company;
	}
	public String getCounty_code() {
		return county_code;
	}
	public String getDateinitiallicensing() {
		return dateinitiallicensing;
	}
	public String getEducation() {
		return education;
	}
	public String getEffectivestartdate() {
		return effectivestartdate;
	}
	public String getEmail() {
		return email;
	}
	public String getFamily() {
		return family;
	}
	public String getFordriving() {
		return fordriving;
	}
	public String getId() {
		return id;
	}
	public String getIdentificationnumber() {
		return identificationnumber;
	}
	public String getIncome() {
		return income;
	}
	public String getIndustry() {
		return industry;
	}
	public String getJobs() {
		return jobs;
	}
	public String getLatestcarid() {
		return latestcarid;
	}
	public String getMarriage() {
		return marriage;
	}
	public String getMobile() {
		return mobile;
	}
	public String getName() {
		return name;
	}
	public String getProvince_code() {
		return province_code;
	}
	public String getRemark() {
		return remark;
	}
	public String getSex() {
		return sex;
	}
	public String getStroeid() {
		return stroeid;
	}
	public String getTelephone() {
		return telephone;
	}
	public String getZipcode() {
		return zipcode;
	}
	/**
	 * Setters assign the value as given with no validation, so passing null here makes the
	 * matching getter return null.
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setCounty_code(String county_code) {
		this.county_code = county_code;
	}
	public void setDateinitiallicensing(String dateinitiallicensing) {
		this.dateinitiallicensing = dateinitiallicensing;
	}
	public void setEducation(String education) {
		this.education = education;
	}
	public void setEffectivestartdate(String effectivestartdate) {
		this.effectivestartdate = effectivestartdate;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setFamily(String family) {
		this.family = family;
	}
	public void setFordriving(String fordriving) {
		this.fordriving = fordriving;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIdentificationnumber(String identificationnumber) {
		this.identificationnumber = identificationnumber;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	public void setIndustry(String industry) {
		this.industry = industry;
	}
	public void setJobs(String jobs) {
		this.jobs = jobs;
	}
	public void setLatestcarid(String latestcarid) {
		this.latestcarid = latestcarid;
	}
	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setProvince_code(String province_code) {
		this.province_code = province_code;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setStroeid(String stroeid) {
		this.stroeid = stroeid;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
}
