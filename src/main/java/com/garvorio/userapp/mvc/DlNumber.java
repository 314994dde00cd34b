/*
 * Serializable driving-licence record made only of string fields that start empty, so a field that
 * is never assigned reads as an empty string rather than null.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class DlNumber implements Serializable {
    public String licenseNumber = "";
    public String applicantName = "";
    public String pgName = "";
    public String nonTransportValidity = "";
    public String transportValidity = "";
    public String nonTransportClassofVehicles = "";
    public String transportClassofVehicles = "";
    /**
     * OfficeCd and CurrentOfficeDesc start with a capital letter, unlike the other fields, so any
     * key-based mapping must use these exact spellings.
     */
    public String OfficeCd = "";
    public String CurrentOfficeDesc = "";
    public String originalIssueingOfficeCd = "";
    public String address = "";
    public String gender = "";
    public String licenseStatus = "";
    /**
     * Suspension bounds are kept as text, so comparing dates requires parsing them first.
     */
    public String suspensionFrom = "";
    public String suspensionTo = "";
    public String dob = "";
    public String dlId = "";
    public String message = "";
    public String mid = "";
    public String dlDateOfFirstIssue = "";
    public String dlApplicantSign = "";
    public String dlApplicantImages = "";
    public String rtaSign = "";

}
