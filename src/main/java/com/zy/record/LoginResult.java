/*
 * Holds a login response: company and data strings, a message, and error, login and authorization
 * flags.
 */
package com.zy.record;

public class LoginResult {
 
	/**
	 * The String fields have no initializer and start null; the three booleans are primitives and
	 * start false.
	 */
	public String Company;
	public String Data;
	public String Message;
	public boolean IsError;
	public boolean IsLogin;
	public boolean HasAuthorize;

	/**
	 * Getters return the fields as stored, so a message that was never set comes back null.
	 */
	public String getCompany() {
		return Company;
	}
	public String getData() {
		return Data;
	}
	public String getMessage() {
		return Message;
	}
	public boolean isError() {
		return IsError;
	}
	public boolean isHasAuthorize() {
		return HasAuthorize;
	}
	public boolean isLogin() {
		return IsLogin;
	}
	public void setCompany(String company) {
		Company = company;
	}
	public void setData(String data) {
		Data = data;
	}
	public void setHasAuthorize(boolean hasAuthorize) {
		HasAuthorize = hasAuthorize;
	}
	public void setIsError(boolean isError) {
		IsError = isError;
	}
	public void setIsLogin(boolean isLogin) {
		IsLogin = isLogin;
	}
	public void setMessage(String message) {
		Message = message;
	} 
}
