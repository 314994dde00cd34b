/*
 * Shows a fixed FAQ page of six collapsible answers, each opened and closed by its own button.
 * setContentViewNew inflates the layout into the base container, looks up the six button and
 * layout pairs by id, and replaces the drawer icon with a back arrow. onCreate calls it first
 * because the listeners it attaches need those views. No network request is made, so the request
 * and response callbacks are empty.
 */
package com.garvorio.userapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

public class FAQActivity extends BaseViewActivity {
    /**
     * Layouts and buttons pair by number: button N toggles layout N.
     */
    private ExpandableRelativeLayout mExpandLayout1, mExpandLayout2,mExpandLayout3, mExpandLayout4,mExpandLayout5, mExpandLayout6;
    private Button mExpandButton1,mExpandButton2,mExpandButton3,mExpandButton4,mExpandButton5,mExpandButton6;
    @Override
    public void doRequest(String meathodName) {

    }

    @Override
    public String getValues() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNew(R.layout.faqs);
        // toggle flips layout 1 between expanded and collapsed, so a second tap closes the answer
        // that the first tap opened.
        mExpandButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpandLayout1.toggle();
            }
        });
        mExpandButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpandLayout2.toggle();
            }
        });
        mExpandButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpandLayout3.toggle();
            }
        });
        mExpandButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpandLayout4.toggle();
            }
        });

        // Pairs 5 and 6 follow the same one-to-one wiring as the first four.
        mExpandButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpandLayout5.toggle();
            }
        });

        mExpandButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpandLayout6.toggle();
            }
        });
    }

    @Override
    public void parseJsonResponse(String response, String methodName) {

    }
    @Override
    public void setContentViewNew(int id) {
        View v = LayoutInflater.from(this).inflate(id, null);
        linear_base.addView(v);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("FAQ's");
        // These lookups go through linear_base, so they only find the views after addView above
        // has attached the inflated page.
        mExpandLayout1 = (ExpandableRelativeLayout) linear_base.findViewById(R.id.expandableLayout1);
        mExpandButton1 = (Button) linear_base.findViewById(R.id.expandButton1);
        mExpandLayout2 = (ExpandableRelativeLayout) linear_base.findViewById(R.id.expandableLayout2);
        mExpandButton2 = (Button) linear_base.findViewById(R.id.expandButton2);
        mExpandLayout3 = (ExpandableRelativeLayout) linear_base.findViewById(R.id.expandableLayout3);
        mExpandButton3 = (Button) linear_base.findViewById(R.id.expandButton3);
        mExpandLayout4 = (ExpandableRelativeLayout) linear_base.findViewById(R.id.expandableLayout4);
        mExpandButton4 = (Button) linear_base.findViewById(R.id.expandButton4);
        mExpandLayout5 = (ExpandableRelativeLayout) linear_base.findViewById(R.id.expandableLayout5);
        mExpandButton5 = (Button) linear_base.findViewById(R.id.expandButton5);
        mExpandLayout6 = (ExpandableRelativeLayout) linear_base.findViewById(R.id.expandableLayout6);
        mExpandButton6 = (Button) linear_base.findViewById(R.id.expandButton6);

        // The drawer indicator is turned off so the toolbar shows the back arrow, and its click
        // runs onBackPressed to close this page.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FAQActivity.this.onBackPressed();
            }
        });
        // Making bottom item 0 uncheckable keeps the first bottom tab from looking selected while
        // the FAQ page is open.
        bottomNavigationView.getMenu().getItem(0).setCheckable(false);
    }
}
