/*
 * Serializable record of an id, a version string and an app name.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class VersionDetails implements Serializable {
    public String id = "";
    public String version = "";
    public String appName = "";
}
