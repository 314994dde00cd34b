/*
 * Serializable record of an id, a message and an rc number as text.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class VehiclesAdd implements Serializable {
    public String id = "";
    public String message = "";
    public String rcNumber = "";
}
