/*
 * Serializable towing location record that mirrors ParkingLocationDetails using tzone fields: a
 * bare coordinate pair plus the towing zone's and the location's coordinates, all as text.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class TowingLocationDeatails implements Serializable {
    public String id = "";
    public String name = "";
    public String latitude = "";
    public String longitude = "";
    public String tzoneId = "";
    public String hierarchyId = "";
    public String tzoneShortCode = "";
    public String tzoneName = "";
    public String tzoneLatitude = "";
    public String tzoneLongitude = "";
    public String locationName = "";
    public String locationLatitude = "";
    public String locationLongitude = "";
}
