/*
 * Serializable one-time-password record made of a numeric id plus the string values otpId and otp.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class OTP implements Serializable {
    public int id = 0;
    public String otpId = "";
    public String otp = "";
}
