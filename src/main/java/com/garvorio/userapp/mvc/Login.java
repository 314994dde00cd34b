/*
 * Serializable holder of an auth code, a message and a password, all as strings.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class Login implements Serializable {
    public String authCode = "";
    public String message = "";
    public String password = "";
}
