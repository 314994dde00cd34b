/*
 * Serializable notification record with a target location and user type, start and end dates as
 * text, and display texts plus large and small icon values.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class NotificationsDetails implements Serializable {
    public String id = "";
    public String locationId = "";
    public String userType = "";
    public String startDate = "";
    public String endDate = "";
    public String message = "";
    public String title = "";
    public String subtitle = "";
    public String tickerText = "";
    public String largeIcon = "";
    public String smallIcon = "";
    public String description = "";

}
