/*
 * Serializable holder of an auth code, a mobile number and an email, all as strings.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class Signup implements Serializable {
    public String authCode = "";
    public String mobile = "";
    public String email = "";
}
