/*
 * Serializable pair of a user id and a user name.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class Units implements Serializable {

    public String userId = "";
    public String userName = "";
}
