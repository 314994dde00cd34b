/*
 * Serializable officer contact entry that links an officer id and unit id to location name, name,
 * email, mobile and status strings.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class OfficerContact implements Serializable {
    public String officerId = "";
    public String unitId = "";
    public String locName = "";
    public String name = "";
    public String email = "";
    public String mobile = "";
    public String status = "";
}
