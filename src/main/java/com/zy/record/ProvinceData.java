/*
 * Holds a province's id and display text as public strings that start empty.
 */
package com.zy.record;

/**
 * 省份。
 */
public class ProvinceData {
	public String id = "";
	public String text = "";

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

}
