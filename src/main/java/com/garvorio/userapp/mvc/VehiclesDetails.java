/*
 * Serializable vehicle record with owner, registration, chassis and engine numbers, type, address
 * and status.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class VehiclesDetails implements Serializable {
    /**
     * The key constant is "Id" with a capital letter, unlike the id field.
     */
    public static final String VECHICLES_ID = "Id";
    public String id = "";
    public String userId = "";
    public String rcNumber = "";
    public String chassisNumber = "";
    public String engineNumber = "";
    public String vehicleType = "";
    public String name = "";
    public String address = "";
    public String status = "";

}
