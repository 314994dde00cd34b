/*
 * Serializable user profile whose constants give the key strings for the profile, contact,
 * licence, location, picture and verification fields.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class UserProfile implements Serializable {
    public static final String PROFILE_ID = "profileId";
    public static final String USER_ID = "userId";
    /**
     * USER_NAME maps to "name", not "userName" as in User, to match the name field here.
     */
    public static final String USER_NAME = "name";
    public static final String USER_DOB = "dob";
    public static final String USER_MOBILE = "mobile";
    public static final String USER_MOBILE_VERY = "mobileVerified";
    public static final String LICENCE_NUMBER = "licenceNumber";
    public static final String LOCATION = "location";
    public static final String EMAIL = "email";
    public static final String USER_PIC = "picture";
    public static final String USER_EMAIL_VER = "emailVerified";

    public String message = "";
    public String profileId = "";
    public String name = "";
    public String dob = "";
    public String licenceNumber = "";
    public String picture = "";
    public String email = "";
    /**
     * Verification flags are kept as strings, not booleans.
     */
    public String mobileVerified = "";
    public String emailVerified = "";
    public String mobile = "";
    public String userId = "";
    public String location = "";
    /**
     * points and message have no key constant.
     */
    public String points = "";
}
