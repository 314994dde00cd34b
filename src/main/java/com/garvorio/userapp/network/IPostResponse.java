/*
 * Declares a contract for issuing a request by URL, supplying values and parsing a tagged
 * response.
 */
package com.garvorio.userapp.network;

public interface IPostResponse {
 
	public void doRequest(String url);

	public String getValues();

	void parseJsonResponse(String response, String tag);

}
