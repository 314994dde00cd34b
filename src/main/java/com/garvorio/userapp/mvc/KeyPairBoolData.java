/*
 * Selectable violation entry, used as SpinnerListener's item type, that pairs public string
 * descriptors of a violation with package-private id, name, selection flag, attached object and
 * fine values, all reached through plain getters and setters. Only getJSONObject turns an entry
 * into JSON, and it sends just six values: violationId, violationTypeId, violationSectionId,
 * violationName, mvRules and amount. Unlike the other model classes in this package, it is not
 * Serializable.
 */
package com.garvorio.userapp.mvc;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyPairBoolData {

    public String violationId = "";
    public String violationName = "";
    public String violationType = "";
    public String trash = "";
    public String status = "";
    public String regionId = "";
    public String violationTypeId = "";
    public String violationSectionId = "";
    public String mvRules = "";

    /**
     * These fields are package-private, so code outside this package must use the accessors; they
     * default to 0, null and false.
     */
    long id;
    String name;
    boolean selected;
    Object object;
    /**
     * Fine bounds and amount are plain longs, and nothing here checks that amount lies between
     * minFine and maxFine.
     */
    long minFine, maxFine, amount;

    public long getAmount() {
        return amount;
    }

    public long getId() {
        return id;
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

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getStatus() {
        return status;
    }

    public String getTrash() {
        return trash;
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

    public String getViolationType() {
        return violationType;
    }

    public String getViolationTypeId() {
        return violationTypeId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setId(long id) {
        this.id = id;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTrash(String trash) {
        this.trash = trash;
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

    public void setViolationType(String violationType) {
        this.violationType = violationType;
    }

    public void setViolationTypeId(String violationTypeId) {
        this.violationTypeId = violationTypeId;
    }

    /**
     * Builds a new JSONObject on each call from the current values, so later setter calls do not
     * change an object already returned. For example, with violationId "12", amount 500 and the
     * other strings empty, it yields violationId "12", four empty strings and amount 500 as a
     * number rather than text. A field set to null through its setter is left out, because
     * org.json removes a key whose put value is null.
     */
    public JSONObject getJSONObject(){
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
}
