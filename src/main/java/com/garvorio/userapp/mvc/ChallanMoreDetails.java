/*
 * Serializable container for a detailed challan: a list of challan detail records, a list of
 * violations and a list of images, each of a nested type declared here. The three list fields have
 * no initializer, so they are null until assigned, unlike the nested types' string fields, which
 * start empty. The nested classes are inner, not static, so each instance keeps a reference to an
 * enclosing ChallanMoreDetails and brings that object along when serialized.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChallanMoreDetails implements Serializable {

    public List<ChallanDetails> challanDetails;
    public ArrayList<Violations> violations;
    public List<Images> images;

    /**
     * Every value here, amounts and coordinates included, is a string, so callers must parse
     * challanAmount, totalAmount, latitude and longitude before doing arithmetic.
     */
    public class ChallanDetails implements Serializable {
        public String challanId = "";
        public String challanTransactionId = "";
        public String picture = "";
        public String contactType = "";
        public String officerId = "";
        public String location = "";
        public String officerName = "";
        public String challanAmount = "";
        public String rcNumber = "";
        public String dlNumber = "";
        public String latitude = "";
        public String longitude = "";
        public String totalAmount = "";
        public String userCharges = "";
        public String towningCharges = "";
        public String paidStatus = "";
        public String createdDate = "";
        public String dueDate = "";
        public String status = "";
        public String degShortCode = "";
        public String designationName = "";
        public String orderNumber = "";
        public String officerLocation = "";
        public String txnDate = "";
        public String payFrom = "";
        public String mswipePayType = "";
        /**
         * ScancodeDetails also uses this type for its challanDetails field, so these fields appear
         * there too.
         */
        public String overSpeed="";
        public String serialNumberOfLaser="";
        public String laserImageId="";
        public String laserOfficerCId="";
        public String laserDistrict="";
        public String laserDistance="";
        public String laserOfficerName="";

    }

    public class Violations implements Serializable {

        /**
         * Amount is held as text here, while KeyPairBoolData keeps its amount as a long.
         */
        public String violationId = "";
        public String violationName = "";
        public String mvRules = "";
        public String amount = "";

    }

    public class Images implements Serializable {

        public String imgId = "";
        public String imgName = "";
    }

}
