/*
 * Holds a package's id and name as public strings that start empty.
 */
package com.zy.record;

/**
 * 套餐类型(/GetPackageMainList.html)。
 */
public class PackageMain {
	public String id = "";
	public String name = "";

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
