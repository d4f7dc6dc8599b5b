/*
 * Carries one customer's profile as a serializable bean of twenty-seven public text fields. Each
 * field has a plain getter and setter. Contact, region, licensing, household and link fields are
 * stored and returned unchanged, with no parsing or cross-checks. Callers fill and read the
 * object, and Java serialization writes every field as it stands.
 */
package com.zy.record;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's structure. Adding,
 * removing or retyping a field changes that value, and instances serialized before the change then
 * fail to deserialize with InvalidClassException.
 */
public class crm_customer
implements Serializable
{
  /**
   * Only id defaults to "0"; every other field defaults to empty text. A fresh instance therefore
   * reports id "0", and a test for an empty id will not detect that it was never set.
   */
  public String id = "0";
  public String storeid = "";
  public String name = "";
  public String sex = "";
  public String company = "";
  /**
   * Province, city and county are held as separate code strings. Nothing here resolves them or
   * checks that they agree with each other.
   */
  public String province_code = "";
  public String city_code = "";
  public String county_code = "";
  public String address = "";
  /**
   * Birthday and the licensing dates further down are free text, with no format or range check.
   */
  public String birthday = "";
  public String mobile = "";
  public String telephone = "";
  public String email = "";
  public String zipcode = "";
  /**
   * The identification number is a plain string. Java serialization writes it like any other
   * field.
   */
  public String identificationnumber = "";
  public String fordriving = "";
  public String dateinitiallicensing = "";
  public String effectivestartdate = "";
  public String income = "";
  public String industry = "";
  public String jobs = "";
  public String education = "";
  public String marriage = "";
  public String family = "";
  public String remarks = "";
  /**
   * latestcarid is only text. Changing it updates nothing outside this object.
   */
  public String latestcarid = "";
  public String others="";

  /**
   * Getters return whatever reference is stored and never substitute a default. After a setter
   * receives null, the matching getter returns null.
   */
  public String getAddress()
  {
    return this.address;
  }

  public String getBirthday()
  {
    return this.birthday;
  }

  public String getCity_code() {
    return this.city_code; }

  public String getCompany() {
    return this.company; }

  public String getCounty_code() {
    return this.county_code; }

  public String getDateinitiallicensing() {
    return this.dateinitiallicensing; }

  public String getEducation() {
    return this.education; }

  public String getEffectivestartdate() {
    return this.effectivestartdate; }

  public String getEmail() {
    return this.email; }

  public String getFamily() {
    return this.family; }
  public String getFordriving() {
    return this.fordriving; }

  /**
   * Returns "0" until setId runs, because of the field's initial value.
   */
  public String getId() {
    return this.id; }

  public String getIdentificationnumber() {
    return this.identificationnumber; }

  public String getIncome() {
    return this.income; }

  public String getIndustry() {
    return this.industry; }

  public String getJobs() {
    return this.jobs; }

  public String getLatestcarid() {
    return this.latestcarid; }

  public String getMarriage() {
    return this.marriage; }

  public String getMobile() {
    return this.mobile; }

  public String getName() {
    return this.name; }

  public String getOthers() {
    return this.others; }

  public String getProvince_code() {
    return this.province_code; }

  public String getRemarks() {
    return this.remarks; }

  public String getSex() {
    return this.sex; }

  public String getStoreid() {
    return this.storeid; }

  public String getTelephone() {
    return this.telephone; }

  public String getZipcode() {
    return this.zipcode; }

  public void setAddress(String address) {
    this.address = address; }

  public void setBirthday(String birthday) {
    this.birthday = birthday; }

  public void setCity_code(String city_code) {
    this.city_code = city_code; }

  public void setCompany(String company) {
    this.company = company; }

  public void setCounty_code(String county_code) {
    this.county_code = county_code; }

  public void setDateinitiallicensing(String dateinitiallicensing) {
    this.dateinitiallicensing = dateinitiallicensing; }

  public void setEducation(String education) {
    this.education = education; }

  public void setEffectivestartdate(String effectivestartdate) {
    this.effectivestartdate = effectivestartdate; }

  public void setEmail(String email) {
    this.email = email; }

  public void setFamily(String family) {
    this.family = family; }

  public void setFordriving(String fordriving) {
    this.fordriving = fordriving; }

  /**
   * Nothing keeps id numeric. Storing empty text here replaces the "0" default with a value that
   * numeric parsing rejects.
   */
  public void setId(String id) {
    this.id = id; }

  public void setIdentificationnumber(String identificationnumber) {
    this.identificationnumber = identificationnumber; }

  public void setIncome(String income) {
    this.income = income; }

  public void setIndustry(String industry) {
    this.industry = industry; }

  public void setJobs(String jobs) {
    this.jobs = jobs; }

  public void setLatestcarid(String latestcarid) {
    this.latestcarid = latestcarid; }

  public void setMarriage(String marriage) {
    this.marriage = marriage; }

  public void setMobile(String mobile) {
    this.mobile = mobile; }

  public void setName(String name) {
    this.name = name; }

  /**
   * Like the other setters, this overwrites the field outright. The previous value is not kept
   * anywhere.
   */
  public void setOthers(String others) {
    this.others = others; }

  public void setProvince_code(String province_code) {
    this.province_code = province_code; }

  public void setRemarks(String remarks) {
    this.remarks = remarks; }

  public void setSex(String sex) {
    this.sex = sex; }

  public void setStoreid(String storeid) {
    this.storeid = storeid; }

  public void setTelephone(String telephone) {
    this.telephone = telephone; }

  /**
   * Because zip codes are stored as text, leading zeros survive.
   */
  public void setZipcode(String zipcode) {
    this.zipcode = zipcode;
  }
}
