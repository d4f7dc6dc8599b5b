/*
 * Holds one county's id, display text and parent_code as public strings that start empty, read
 * through getters.
 */
package com.zy.record;

/**
 * 区县, parent_code 为所属城市 id。
 */
public class CountyData {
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
