/*
 * Serializable holder of token, user and expiry values; the string fields start empty and the
 * numeric expires starts at zero.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class Authentication implements Serializable {

    public String refreshToken = "";
    public String accessToken = "";
    public String userId = "";
    public String expiresTime = "";
    public long expires = 0L;
}
