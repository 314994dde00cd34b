/*
 * Holds one violation's ids, name, rule text, amount and fine limits, and turns the ids, name,
 * rules and amount into a JSONObject for sending; the minimum and maximum fines can be set and
 * read but are not part of that JSON.
 */
package com.garvorio.userapp.mvc;

import org.json.JSONException;
import org.json.JSONObject;

public class ViolationSend {

	/**
	 * The string fields start empty rather than null, so an unset field is still written into the
	 * JSON as an empty string.
	 */
	public String violationTypeId = "";
	public String violationSectionId = "";
	public String violationId = "";
	public String mvRules = "";
	public String violationName = "";
	/**
	 * The amount starts at 0 and is written as a JSON number; minFine and maxFine also start at 0
	 * as long fields.
	 */
	long amount = 0;
	long minFine;
	long maxFine;

	public long getAmount() {
		return amount;
	}

	/**
	 * Builds a new object on each call, so later setter changes never alter a result already
	 * returned; a JSONException is printed and the partly filled object is still returned.
	 */
	public JSONObject getJSONObject() {

		JSONObject json = new JSONObject();

		try {
			json.put("violationId", violationId);
			json.put("violationTypeId", violationTypeId);
			json.put("violationSectionId", violationSectionId);
			json.put("violationName", violationName);
			json.put("mvRules", mvRules);
			json.put("amount", amount);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}

	public long getMaxFine() {
		return maxFine;
	}

	public long getMinFine() {
		return minFine;
	}

	public String getMvRules() {
		return mvRules;
	}

	public String getViolationId() {
		return violationId;
	}

	public String getViolationName() {
		return violationName;
	}

	public String getViolationSectionId() {
		return violationSectionId;
	}

	public String getViolationTypeId() {
		return violationTypeId;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}
	public void setMaxFine(long maxFine) {
		this.maxFine = maxFine;
	}
	public void setMinFine(long minFine) {
		this.minFine = minFine;
	}

	public void setMvRules(String mvRules) {
		this.mvRules = mvRules;
	}

	public void setViolationId(String violationId) {
		this.violationId = violationId;
	}

	public void setViolationName(String violationName) {
		this.violationName = violationName;
	}

	public void setViolationSectionId(String violationSectionId) {
		this.violationSectionId = violationSectionId;
	}

	public void setViolationTypeId(String violationTypeId) {
		this.violationTypeId = violationTypeId;
	}
}
