/*
 * Carries one notification's text fields (status, amount, description, due and issue dates and
 * three image strings) through getter and setter pairs. Every value stays a String, unparsed and
 * unchecked, so dates and amounts keep whatever form the caller set, and a field never set reads
 * back as null. The fields are package-private, so code in this package can also reach them
 * directly.
 */
package com.garvorio.userapp.bo;

public class NotificationsDetails {
String status;
String imageAuth;
String imageDesc;
String image;
String desc;
String amount;
String dueDate;
String issueDate;

    public String getAmount() {
        return amount;
    }

    public String getDesc() {
        return desc;
    }

    public String getDuedate() {
        return dueDate;
    }

    public String getImage() {
        return image;
    }

    public String getImageauth() {
        return imageAuth;
    }

    public String getImagedesc() {
        return imageDesc;
    }

    public String getIssuedate() {
        return issueDate;
    }

    public String getStatus() {
        return status;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDuedate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageauth(String imageAuth) {
        this.imageAuth = imageAuth;
    }

    public void setImagedesc(String imageDesc) {
        this.imageDesc = imageDesc;
    }

    public void setIssuedate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
