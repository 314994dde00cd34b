/*
 * Serializable violation record whose fourteen constants hold the key string for each of its
 * fourteen fields, with each constant's text equal to its field's name.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class Violation implements Serializable {

    public static final String VIOLATIONID = "violationId";
    public static final String VIOLATIONTYPE = "violationType";
    public static final String VIOLATIONNAME = "violationName";
    public static final String TRASH = "trash";
    public static final String STATUS = "status";
    public static final String SECTIONNAME = "sectionName";
    public static final String SECTIONCODE = "sectionCode";
    public static final String REGIONID = "regionId";
    public static final String VIOLATIONTYPEID = "violationTypeId";
    public static final String VIOLATIONSECTIONID = "violationSectionId";
    public static final String MINFINE = "minFine";
    public static final String MAXFINE = "maxFine";
    public static final String DESCRIPTION = "description";
    /**
     * The key here is "mvRule", singular, whereas KeyPairBoolData writes "mvRules".
     */
    public static final String MVRULES = "mvRule";

    public String violationId = "";
    public String violationName = "";
    public String violationType = "";
    public String trash = "";
    public String status = "";
    public String regionId = "";
    /**
     * Fines are text here but longs in KeyPairBoolData, so copying them across requires parsing.
     */
    public String minFine = "";
    public String maxFine = "";
    public String mvRule = "";
    public String violationTypeId = "";
    public String violationSectionId = "";
    public String sectionCode = "";
    public String sectionName = "";
    /**
     * description has no initializer, so it is null by default while the other fields start empty.
     */
    public String description;
}
