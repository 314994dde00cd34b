package com.garvorio.userapp;

/**
 * Static seat belt guideline page: the speed page with its own content and title.
 */
public class UserGuSeatbelt extends UserGuSpeedActivity {
    @Override
    public void setContentViewNew(int resourceId) {
        super.setContentViewNew(R.layout.seatbelt_user);
        toolbar_title.setText("SEAT BELT");
    }
}
