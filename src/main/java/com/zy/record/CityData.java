/*
 * Holds one city's id, display text and parent_code as public strings that start empty.
 */
package com.zy.record;

/**
 * 城市, parent_code 为所属省份 id。
 */
public class CityData {
	public String id = "";
	public String text = "";
	public String parent_code = "";

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getParent_code() {
		return parent_code;
	}

}
