/*
 * Serializable flat record for one challan, holding officer, location, date, amount, payment and
 * vehicle fields as strings that start empty. Here violations and pictures are single strings, not
 * the lists used in ChallanMoreDetails.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class PendingChallanDetails implements Serializable {

    public String dlNumber = "";
    public String violations = "";
    public String challanId = "";
    public String pictures = "";
    public String trash = "";
    public String location = "";
    public String officerId = "";
    public String officerName = "";
    public String officerLocation = "";
    public String createdDate = "";
    public String dueDate = "";
    /**
     * amount, challanAmount and totalAmount are separate text fields, and this class derives none
     * of them from another.
     */
    public String amount = "";
    public String paymentStatus = "";
    public String challanTransactionId = "";
    public String picture = "";
    public String contactType = "";
    public String challanAmount = "";
    public String bannerImage = "";
    public String latitude = "";
    public String longitude = "";
    public String totalAmount = "";
    public String status = "";
    public String violationName = "";
    public String rcNumber = "";
    public String message = "";
    public String paidStatus = "";
    public String paymentId = "";
    public String degShortCode = "";
    public String cAdminApproval = "";
}
