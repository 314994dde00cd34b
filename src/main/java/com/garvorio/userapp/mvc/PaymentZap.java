/*
 * Serializable payment order record with hierarchy and order ids, price, service charge and
 * invoice amounts as text, guest contact details, and a nested configuration object.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class PaymentZap implements Serializable {
    public String hierarchyId = "";
    public String orderId = "";
    public String orderTranscationId = "";
    public String totalPrice = "";
    public String netServiceCharge = "";
    public String invoiceAmount = "";
    public String guestEmail = "";
    public String guestMobile = "";
    /**
     * Created eagerly, so zaakpayDeatils is non-null by default; as an inner class instance it
     * holds a reference to this PaymentZap.
     */
    public ZaakpayDeatils zaakpayDeatils = new ZaakpayDeatils();

    public class ZaakpayDeatils implements Serializable {
        public String loc_id = "";
        public String parent = "";
        public String name = "";
        public String shortCode = "";
        public String type = "";
        public String zaakId = "";
        public String saltKey = "";
        public String merchantKey = "";
        public String returnUrl = "";
    }
}
