/*
 * Offers two payment gateway cards and passes the payment Bundle it received under "payBun" on to
 * the chosen gateway screen under the same key. Each card starts its gateway screen and finishes
 * this one, so going back from the gateway skips this choice. The screen makes no network calls:
 * doRequest and parseJsonResponse are empty, and the bottom bar is disabled while the list is
 * shown.
 */
package com.garvorio.userapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;

public class PaymentGatwayListActivity extends BaseViewActivity
{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNew(R.layout.paygatwaylist);
        CardView rzp_list  = (CardView)findViewById(R.id.card_view_raz);
        CardView zak_list  = (CardView)findViewById(R.id.card_view_zak);
        // This is read before either card can be tapped; if the intent carries no "payBun" bundle,
        // extras is null and that null is passed on.
        extras = getIntent().getBundleExtra("payBun");
        rzp_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(PaymentGatwayListActivity.this, RazorpayActivity.class);
                intent.putExtra("payBun",extras);
                startActivity(intent);
                finish();
            }
        });

        zak_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(PaymentGatwayListActivity.this, ZakpayActivity.class);
                intent.putExtra("payBun",extras);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * No request is made from this screen.
     */
    @Override
    public void doRequest(String connectionUrl) {

    }

    @Override
    public void parseJsonResponse(String result, String connectionUrl) {

    }

    @Override
    public String getValues() {
        return null;
    }

    /**
     * The drawer toggle becomes a back arrow that calls onBackPressed, and bottom bar items 0 to 3
     * are made non-checkable and disabled, so none of them can be selected from here.
     */
    @Override
    public void setContentViewNew(int layoutResource) {
        LayoutInflater inflater=LayoutInflater.from(this);
        View view=inflater.inflate(layoutResource, null);
        linear_base.addView(view);

        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("Multiple Payment Service");
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        bottomNavigationView.getMenu().getItem(0).setCheckable(false);
        bottomNavigationView.getMenu().getItem(1).setCheckable(false);
        bottomNavigationView.getMenu().getItem(2).setCheckable(false);
        bottomNavigationView.getMenu().getItem(3).setCheckable(false);
        bottomNavigationView.getMenu().getItem(0).setEnabled(false);
        bottomNavigationView.getMenu().getItem(1).setEnabled(false);
        bottomNavigationView.getMenu().getItem(2).setEnabled(false);
        bottomNavigationView.getMenu().getItem(3).setEnabled(false);
    }
    /**
     * Set in onCreate from the launching intent and passed on unchanged by both card clicks.
     */
    public Bundle extras;
}
