/*
 * Serializable payment result record holding order, payment and invoice ids, several amounts,
 * currency, dates, capture and refund status, method details, payer contact and an error
 * description. All of them are strings that start empty.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class Rezorpay implements Serializable {

    public String orderId = "";
    public String razorpayId = "";
    public String zaakPayAmount = "";
    public String totalAmount = "";
    public String invoiceAmount = "";
    public String createdDate = "";
    public String txnDate = "";
    public String entity = "";
    public String currency = "";
    public String capturedStatus = "";
    public String razorPayorderId = "";
    public String razorInvoiceId = "";
    public String international = "";
    public String razorMethod = "";
    public String rAmountRefunded = "";
    public String razorRefundStatus = "";
    public String rPaymentCaptured = "";
    public String rDescription = "";
    public String cardNumber = "";
    public String bankId = "";
    public String rWallet = "";
    public String rVpa = "";
    public String rEmail = "";
    public String rContact = "";
    /**
     * error_description and created_at use underscores, unlike the other fields, so key-based
     * mapping must keep these spellings.
     */
    public String error_description = "";
    public String created_at = "";
    public String userType = "";
    public String paidBy = "";
    public String razorpayOrderId = "";
    public String finalAmount = "";
}
