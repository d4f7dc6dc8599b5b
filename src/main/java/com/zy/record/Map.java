/*
 * Holds an option's id, text, value and attr as public strings that start empty. Only id and value
 * have setters, and value is read through the public field.
 */
package com.zy.record;

/**
 * 选项: id/text/value 及 attr(如快捷服务的工单类型)。
 */
public class Map {
	public String id = "";
	public String text = "";
	public String value = "";
	public String attr = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAttr() {
		return attr;
	}

}
