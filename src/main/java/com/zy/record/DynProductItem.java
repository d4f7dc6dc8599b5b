/*
 * Describes one child line of a package (meal) entry: which item and item type it covers, its
 * quantity, its total and usable counts, its pricing strings and a usage mode. All values are
 * strings. usefor and lowestprice start as "0", and the rest start empty. The class is
 * Serializable without a declared serialVersionUID.
 */
package com.zy.record;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DynProductItem implements Serializable{
		public String id="";//子项ID
		public String mealid="";//主项套餐id
		public String quantity="";//数量
		/**
		 * These counts are text, and comparing them as strings puts "10" before "9", so parse them
		 * to numbers before comparing or doing arithmetic.
		 */
		public String primetotal="";//总次数（如果是服务商品就不需要，默认为1）
		public String primelife="";//可使用次数（如果是服务商品就不需要，默认为1）
		public String itemtypeid="";//项目类型ID
		public String itemid="";//项目id
		public String itemtypename="";//项目类型名称
		public String itemname="";//项目名称
		public String usefor = "0";//使用方式
		public String obkmealitemid = "";//服务商品ID套餐id
		public String usetype="";
		/**
		 * price, tc and amt are plain strings with no relation enforced between them; the class
		 * never computes amt from price or quantity.
		 */
		public String price = "";
		public String tc = "";
		public String amt = "";
		/**
		 * lowestprice starts as "0" rather than empty, so parsing a fresh object's value as a
		 * number succeeds, whereas an empty string would throw NumberFormatException.
		 */
		public String lowestprice="0";
		public String getAmt() {
			return amt;
		}
		public String getId() {
			return id;
		}
		public String getItemid() {
			return itemid;
		}
		public String getItemname() {
			return itemname;
		}
		public String getItemtypeid() {
			return itemtypeid;
		}
		public String getItemtypename() {
			return itemtypename;
		}
		
		public String getLowestprice() {
			return lowestprice;
		}
		public String getMealid() {
			return mealid;
		}
		public String getObkmealitemid() {
			return obkmealitemid;
		}
		public String getPrice() {
			return price;
		}
		public String getPrimelife() {
			return primelife;
		}
		public String getPrimetotal() {
			return primetotal;
		}
		public String getQuantity() {
			return quantity;
		}
		public String getTc() {
			return tc;
		}
		public String getUsefor() {
			return usefor;
		}
		public String getUsetype() {
			return usetype;
		}
		public void setAmt(String amt) {
			this.amt = amt;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setItemid(String itemid) {
			this.itemid = itemid;
		}
		public void setItemname(String itemname) {
			this.itemname = itemname;
		}
		public void setItemtypeid(String itemtypeid) {
			this.itemtypeid = itemtypeid;
		}
		public void setItemtypename(String itemtypename) {
			this.itemtypename = itemtypename;
		}
		
		public void setLowestprice(String lowestprice) {
			this.lowestprice = lowestprice;
		}
		public void setMealid(String mealid) {
			this.mealid = mealid;
		}
		public void setObkmealitemid(String obkmealitemid) {
			this.obkmealitemid = obkmealitemid;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public void setPrimelife(String primelife) {
			this.primelife = primelife;
		}
		public void setPrimetotal(String primetotal) {
			this.primetotal = primetotal;
		}
		public void setQuantity(String quantity) {
			this.quantity = quantity;
		}
		public void setTc(String tc) {
			this.tc = tc;
		}
		public void setUsefor(String usefor) {
			this.usefor = usefor;
		}
		public void setUsetype(String usetype) {
			this.usetype = usetype;
		}	
}
