/*
 * Shows the user guidelines menu, where each of six images opens its own screen. onCreate calls
 * setContentViewNew first so that the images exist in the view hierarchy before findViewById looks
 * them up. Every click handler stores its Intent in the shared nextIntent field inherited from
 * BaseViewActivity and then starts it. No network request is made from this screen.
 */
package com.garvorio.userapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public class UserGuidelinesActivity extends BaseViewActivity {
    ImageView speedImage, helmetImage,seatBeltImage,violationImage,trafficSignsImage,faqsImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNew(R.layout.user_gudelines);
        // These lookups come after setContentViewNew, which attaches the inflated layout; before
        // that, findViewById has nothing to find.
        speedImage = (ImageView)findViewById(R.id.speed_image);
        helmetImage = (ImageView)findViewById(R.id.helmet_image);
        seatBeltImage = (ImageView)findViewById(R.id.seat_belt_image);
        violationImage = (ImageView)findViewById(R.id.violation_imageView);
        trafficSignsImage = (ImageView)findViewById(R.id.traffic_sings_imageView);
        faqsImage = (ImageView)findViewById(R.id.faqs_imageView);

        // Each listener builds a fresh Intent at click time, so nextIntent always holds the target
        // of the most recent tap.
        speedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIntent = new Intent(UserGuidelinesActivity.this,UserGuSpeedActivity.class);
                startActivity(nextIntent);
            }
        });
        helmetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIntent = new Intent(UserGuidelinesActivity.this,UserGuHemet.class);
                startActivity(nextIntent);
            }
        });
        seatBeltImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIntent = new Intent(UserGuidelinesActivity.this,UserGuSeatbelt.class);
                startActivity(nextIntent);
            }
        });
        violationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The violation and traffic-sign images open activities in their own classes, not
                // the guideline detail screens opened by the first three images.
                nextIntent = new Intent(UserGuidelinesActivity.this,TrafficViolationActivity.class);
                startActivity(nextIntent);
            }
        });
        trafficSignsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIntent = new Intent(UserGuidelinesActivity.this,TrafficSignsActivity.class);
                startActivity(nextIntent);
            }
        });
        faqsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIntent = new Intent(UserGuidelinesActivity.this,FAQActivity.class);
                startActivity(nextIntent);
            }
        });
    }

    @Override
    public void doRequest(String url) {

    }

    @Override
    public String getValues() {
        // This screen sends no request body, so it returns null.
        return null;
    }

    @Override
    public void parseJsonResponse(String responseText, String url) {

    }

    @Override
    public void setContentViewNew(int resourceId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is inflated without a parent and then appended to the base container
        // linear_base.
        View contentView = inflater.inflate(resourceId,null);
        linear_base.addView(contentView);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("USER GUIDELINES");
        // Replaces the drawer indicator with a back arrow whose click calls onBackPressed.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Makes the first bottom-navigation item non-checkable on this screen.
        bottomNavigationView.getMenu().getItem(0).setCheckable(false);
    }
}
