/*
 * Serializable record of a reported vehicle theft: FIR number and date, district and police
 * station, registration, chassis and engine numbers, vehicle particulars, classification, type,
 * location, colour, status and trash, all as text.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class TheftVehicle implements Serializable {

    public String vtId = "";
    public String district = "";
    public String policeStation = "";
    public String firNo = "";
    public String firDate = "";
    public String registrationNo = "";
    public String chassisNo = "";
    public String engineNo = "";
    public String automobileParticulars = "";
    public String classfication = "";
    public String motorVehicleType = "";
    public String location = "";
    public String colour = "";
    public String status = "";
    public String trash = "";

}
