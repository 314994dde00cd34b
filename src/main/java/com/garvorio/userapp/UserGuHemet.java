package com.garvorio.userapp;

/**
 * Static helmet guideline page: the speed page with its own content and title.
 */
public class UserGuHemet extends UserGuSpeedActivity {
    @Override
    public void setContentViewNew(int resourceId) {
        super.setContentViewNew(R.layout.helmet_user);
        toolbar_title.setText("HELMET");
    }
}
