package com.garvorio.userapp.mvc;

/**
 * One row of the traffic violation list: serial number, violation name, the MV rule/section
 * (shown in the category column) and the fine as display text ("₹. <fine>", "₹. 1" meaning court).
 */
public class Violations {

    private String sNo;
    private String violationname;
    private String violationtype;
    private String amount;

    public Violations(String sNo, String violationname, String violationtype, String amount) {
        this.sNo = sNo;
        this.violationname = violationname;
        this.violationtype = violationtype;
        this.amount = amount;
    }

    public String getsNo() {
        return sNo;
    }

    public String getViolationname() {
        return violationname;
    }

    public String getViolationtype() {
        return violationtype;
    }

    public String getAmount() {
        return amount;
    }
}
