/*
 * Holds one selectable option's id, text and value, plus status and carregno strings. Every field
 * is public, starts empty and has a getter.
 */
package com.zy.record;

/**
 * 工位/班组选项: status "0" 表示空闲, carregno 为占用车辆。
 */
public class GwRecord {
	public String id = "";
	public String text = "";
	public String value = "";
	public String status = "";
	public String carregno = "";

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}

	public String getStatus() {
		return status;
	}

	public String getCarregno() {
		return carregno;
	}

}
