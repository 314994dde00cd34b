/*
 * Serializable towing zone node with the same fields as ParkingZones: id, parent, short code,
 * name, text coordinates, type, status and trash.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class TowingZones implements Serializable {

    public String id = "";
    public String parent = "";
    public String shortCode = "";
    public String name = "";
    public String latitude = "";
    public String longitude = "";
    public String type = "";
    public String status = "";
    public String trash = "";
}
