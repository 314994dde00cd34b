/*
 * Serializable card record whose constants name the keys for id, card name, number, name on card
 * and expiry date, each matching the field of the same name.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;

public class CardDetails implements Serializable {
    public static final String CARD_ID = "id";
    public static final String CARD_NAME = "cardName";
    public static final String CARD_NUMBER = "cardNumber";
    public static final String NAME_ON_CARD = "nameOnCard";
    public static final String EXP_DATE = "expDate";

    public String id = "";
    public String message = "";
    public String cardNumber = "";
    public String nameOnCard = "";
    public String expDate = "";
    public String cardName = "";
    /**
     * profileId and message have no key constant in this class.
     */
    public String profileId = "";

}
