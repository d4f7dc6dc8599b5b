/*
 * Pairs a car registration number with a customer name as two public strings that default to
 * empty.
 */
package com.zy.record;

public class RegnoRecord {
	public String carregno = "";
	public String customername = "";

	public String getCarregno() {
		return carregno;
	}

	public String getCustomername() {
		return customername;
	}

	public void setCarregno(String carregno) {
		this.carregno = carregno;
	}

	public void setCustomername(String customername) {
		this.customername = customername;
	}

}
