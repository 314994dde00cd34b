package com.garvorio.userapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Static seat-belt guideline page with no network use, so the request and response hooks are empty and
 * getValues returns null.
 */
public class UserGuSeatbelt extends BaseViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNew(R.layout.seatbelt_user);
    }

    @Override
    public void doRequest(String url) {

    }

    @Override
    public String getValues() {
        return null;
    }

    @Override
    public void parseJsonResponse(String responseText, String url) {

    }

    @Override
    public void setContentViewNew(int resourceId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(resourceId,null);
        linear_base.addView(contentView);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("SEAT BELT");
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bottomNavigationView.getMenu().getItem(0).setCheckable(false);
    }
}
