/*
 * Serializable user summary whose constants name the key for each of its five fields, with each
 * constant's text matching its field's name.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class User implements Serializable {
    public static final String USER_ID = "userId";
    public static final String USER_NAME = "userName";
    public static final String MOBILE = "mobile";
    public static final String EMAIL = "email";
    public static final String LICENCE_NUMBER = "licenceNumber";

    public String userId = "";
    public String userName = "";
    public String mobile = "";
    public String email = "";
    public String licenceNumber = "";
}
