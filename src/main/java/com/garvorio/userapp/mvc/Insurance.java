/*
 * Serializable insurance policy record with an integer code, insurer, registration, chassis and
 * engine numbers, policy start and end dates as text, and a message.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class Insurance implements Serializable {
    public int code = 0;
    public String insurer = "";
    public String rcNo = "";
    public String incChassisNo = "";
    public String incEngineNo = "";
    public String policyStartDate = "";
    public String policyEndDate = "";
    public String message = "";
}
