/*
 * Serializable vehicle registration record with owner, address, validity dates, technical
 * specifications, maker, financier, status and signature values. Every field is a String that
 * starts empty, including code. The fitness, permit, insurance and tax validity dates are text, so
 * comparing them requires parsing.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class RcNumber implements Serializable {
    /**
     * code is text here, while Insurance and ErrorResponse keep it as an int, so compare it as a
     * string.
     */
    public String code = "";
    public String id = "";
    public String registrationNo = "";
    public String ownerName = "";
    public String pgName = "";
    public String officeCode = "";
    public String validUpto = "";
    public String firstIssueDate = "";
    public String bodyType = "";
    public String cylinder = "";
    public String hp = "";
    public String seatCapacity = "";
    public String ownerFrDate = "";
    public String ownerToDate = "";
    public String dob = "";
    public String address = "";
    public String city = "";
    public String fcValidity = "";
    public String permitValidity = "";
    public String insuranceValidity = "";
    public String taxValidity = "";
    public String phoneNo = "";
    public String trNumber = "";
    public String oldRegnNo = "";
    public String rcId = "";
    public String mid = "";
    public String vehicleClass = "";
    public String mfgYear = "";
    public String engineNo = "";
    public String chassisNo = "";
    public String makerName = "";
    public String modelDesc = "";
    public String makeYear = "";
    /**
     * color and vehicleColor, fuel and fuelType, and makerName and makersName are distinct fields
     * that this class never links, so each one is read and written on its own.
     */
    public String color = "";
    public String prevRegistrationNo = "";
    public String aadharNumber = "";
    public String fuelType = "";
    public String fuel = "";
    public String vehicleColor = "";
    public String makersName = "";
    public String makersClass = "";
    public String dateOfRegistration = "";
    public String financier = "";
    public String registrationAuthority = "";
    public String status = "";
    public String registrationStatus="";
    public String ownerSign = "";
    public String rtaSign = "";
}
