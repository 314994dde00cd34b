/*
 * Serializable vehicle record with owner, class, year, engine and chassis numbers, fuel, colour,
 * maker, registration date, financier, authority and status, all as strings that start empty.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class DlRc implements Serializable {

    public String id = "";
    public String rcNumber = "";
    public String registrationNo = "";
    public String ownerName = "";
    public String vehicleClass = "";
    /**
     * mfgYear is text, so convert it before any numeric comparison.
     */
    public String mfgYear = "";
    public String engineNo = "";
    public String chassisNo = "";
    public String prevRegistrationNo = "";
    public String aadharNumber = "";
    public String fuelType = "";
    public String vehicleColor = "";
    public String makersName = "";
    public String makersClass = "";
    public String dateOfRegistration = "";
    public String financier = "";
    public String registrationAuthority = "";
    public String status = "";
    
}
