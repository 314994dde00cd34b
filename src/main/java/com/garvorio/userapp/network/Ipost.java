/*
 * Declares doReques, getValue and parseJsonRespons for issuing a request, supplying a value and
 * parsing a tagged response.
 */
package com.garvorio.userapp.network;

public interface Ipost {
 
	public void doReques(String url);

	public String getValue();

	void parseJsonRespons(String params, String tag);

}
