/*
 * Serializable response with a message, an order id, a total amount as text, and a list of challan
 * ids that is null until assigned.
 */
package com.garvorio.userapp.mvc;

import java.io.Serializable;
import java.util.ArrayList;

public class SucessResponse implements Serializable{


    public String message = "";
    public String orderId = "";
    public String totalAmount = "";
    public ArrayList<ChallanIds> challanIds;

    public class ChallanIds implements Serializable {

        public String challanId = "";

    }

}
