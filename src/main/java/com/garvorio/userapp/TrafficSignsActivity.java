/*
 * Shows a static traffic signs layout under the shared toolbar. doRequest and parseJsonResponse
 * are empty, so this screen sends no network requests.
 */
package com.garvorio.userapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class TrafficSignsActivity extends BaseViewActivity {
    @Override
    public void doRequest(String url) {

    }

    @Override
    public String getValues() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNew(R.layout.sings);
    }

    @Override
    public void parseJsonResponse(String response, String url) {

    }

    @Override
    public void setContentViewNew(int layoutResID) {
        // Adds the layout to linear_base and sets the title. It replaces the drawer icon with a
        // back arrow that calls onBackPressed, and makes the first bottom navigation item
        // non-checkable.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        linear_base.addView(contentView);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("Traffic Signs");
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
