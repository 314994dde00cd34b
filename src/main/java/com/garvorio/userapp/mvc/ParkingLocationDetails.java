/*
 * Serializable parking location record carrying three coordinate pairs as text, namely the zone's,
 * the location's and a bare latitude and longitude pair, alongside zone and location ids and
 * names.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class ParkingLocationDetails implements Serializable {
    public String pzoneId = "";
    public String id = "";
    public String hierarchyId = "";
    public String shortCode = "";
    public String pzoneShortCode = "";
    public String pzoneName = "";
    /**
     * Coordinates are strings, so parse them before doing any numeric or map work.
     */
    public String pzoneLatitude = "";
    public String pzoneLongitude = "";
    public String locationName = "";
    public String locationLatitude = "";
    public String locationLongitude = "";
    public String latitude = "";
    public String longitude = "";
    public String name = "";
}
