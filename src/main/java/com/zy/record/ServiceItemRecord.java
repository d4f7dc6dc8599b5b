/*
 * Holds a node's id, text and parentid as public strings that start empty, read through getters.
 */
package com.zy.record;

/**
 * 服务类型树节点(/GetServiceTypeTree.html)。
 */
public class ServiceItemRecord {
	public String id = "";
	public String text = "";
	public String parentid = "";

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getParentid() {
		return parentid;
	}

}
