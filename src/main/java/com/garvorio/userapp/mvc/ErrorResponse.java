/*
 * Serializable error payload made of a numeric code, a message and a nested Error object that
 * holds per-field error text.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class ErrorResponse implements Serializable {
    public int code = 0;
    public String message = "";
    /**
     * Created eagerly, so reading a field through errors does not hit null unless this reference
     * is reassigned.
     */
    public Error errors = new Error();

    /**
     * Inner class, so each Error is tied to an enclosing ErrorResponse instance.
     */
    public class Error implements Serializable {
        public String error = "";
        public String password = "";
        public String userName = "";
        public String username = "";
        public String email = "";
        public String message = "";
        public String mobile = "";
        public String userType = "";
        public String retype = "";
        public String newPassword = "";
        public String name = "";
        public String location = "";
        public String licenceNumber = "";
        public String Description = "";
        public String chassisNumber = "";
    }
}
