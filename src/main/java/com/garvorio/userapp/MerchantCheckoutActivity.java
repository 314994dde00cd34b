/*
 * Shows a payment screen that prints the "postData" string from the launching intent. The base
 * activity's network hooks are left empty, and setContentViewNew places the layout and sets up the
 * toolbar.
 */
package com.garvorio.userapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class MerchantCheckoutActivity extends BaseViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentViewNew(R.layout.activity_merchant_checkout);

        Intent intent = getIntent();

        TextView textView = (TextView) findViewById(R.id.text_view_post_params);

        String post = intent.getStringExtra("postData");
        // A missing extra leaves post null, so the text reads "Merchant's post data : null".
        textView.setText("Merchant's post data : " + post);

    }

    @Override
    public void doRequest(String url) {

    }

    @Override
    public void parseJsonResponse(String response, String requesturl) {

    }

    @Override
    public String getValues() {
        return null;
    }

    @Override
    public void setContentViewNew(int layoutResID) {

        LayoutInflater inflater = LayoutInflater.from(this);
        View child = inflater.inflate(layoutResID, null);
        linear_base.addView(child);
        toolbar_title.setText("Payment");
        linear_base.setBackgroundColor(getResources().getColor(R.color.gust));
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(null);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }


}
