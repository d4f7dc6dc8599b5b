/*
 * Holds one node's id, text, value, type and parentid as public strings that start empty. id and
 * text have setters as well as getters; the other three fields have only getters.
 */
package com.zy.record;

/**
 * 商品分类树节点(/getProductTypTree.html)。
 */
public class ProductSale {
	public String id = "";
	public String text = "";
	public String value = "";
	public String type = "";
	public String parentid = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}

	public String getParentid() {
		return parentid;
	}

}
