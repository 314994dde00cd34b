/*
 * Serializable challan container holding one challan detail object, a list of violations and a
 * list of images. None of the three has an initializer, so each is null until assigned. The nested
 * types are inner classes, so each of their instances is tied to an enclosing ScancodeDetails.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;
import java.util.ArrayList;

public class ScancodeDetails implements Serializable {

    /**
     * Typed as ChallanMoreDetails.ChallanDetails, not the ChallanDetails declared below, so it
     * carries the larger field set that includes charges and laser values.
     */
    public ChallanMoreDetails.ChallanDetails challanDetails;
    public ArrayList<Violations> violations;
    public ArrayList<Images> images;


    public class ChallanDetails implements Serializable {

        public String challanId = "";
        public String challanTransactionId = "";
        public String picture = "";
        public String contactType = "";
        public String officerId = "";
        public String location = "";
        public String officerName = "";
        public String rcNumber = "";
        public String dlNumber = "";
        public String latitude = "";
        public String longitude = "";
        public String totalAmount = "";
        public String paidStatus = "";
        public String createdDate = "";
        public String dueDate = "";
        public String status = "";
        public String degShortCode = "";
        public String designationName = "";
    }

    public class Violations implements Serializable {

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
