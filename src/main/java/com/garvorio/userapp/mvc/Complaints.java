/*
 * Serializable complaint record made of string fields that all start empty: the complainant's
 * contact details, vehicle identifiers, report text, location, dates kept as text, and a picture
 * value.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class Complaints implements Serializable {
    public String id = "";
    public String name = "";
    public String status = "";
    public String message = "";
    public String complaintTypeId = "";
    public String userId = "";
    public String email = "";
    public String mobile = "";
    public String rcNumber = "";
    public String licenceNumber = "";
    public String reportDate = "";
    public String description = "";
    public String location = "";
    public String createdDate = "";
    public String picture = "";
}
