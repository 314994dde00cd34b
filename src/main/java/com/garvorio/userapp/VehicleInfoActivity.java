/*
 * Shows the vehicle info hub with five cards that open other screens. setContentViewNew inflates
 * the layout, sets up the drawer and bottom-navigation state, and assigns the card fields, so
 * onCreate must call it before wiring the click listeners. The wallet and report-violation cards
 * first check userAuthCode. When it is empty they show a two-button prompt that carries a
 * LoginActivity intent instead of opening the target. The RTA search, theft and contact-officer
 * cards open their screens without any check.
 */
package com.garvorio.userapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;

import com.garvorio.userapp.utils.AlertDialogTwoButtons;

public class VehicleInfoActivity extends BaseViewActivity {
    CardView walletCard,rtaSearchCard,reportViolationCard,theftVehicleCard,contactOfficerCard;
    private AlertDialogTwoButtons status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNew(R.layout.vechinfo);
       
        walletCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // An empty userAuthCode is taken to mean no signed-in user. In that case the login
               // prompt is shown instead of ListRcDLActivity.
               if(!userAuthCode.equals("")){
                   nextIntent = new Intent(VehicleInfoActivity.this,ListRcDLActivity.class);
                    startActivity(nextIntent);
               }else{
                   // A new dialog is built on each click and stored in the shared status field;
                   // the LoginActivity intent is passed to it through setParamenters.
                   status = new AlertDialogTwoButtons(VehicleInfoActivity.this);
                   nextIntent = new Intent(VehicleInfoActivity.this,LoginActivity.class);
                   status.setParamenters("Message","Please Login !",nextIntent,null,false);
                   status.setFirstButtonName("LOGIN");
                   status.setSecondButtonName("CANCEL");
                   status.show();
               }
            }
        });
        reportViolationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same sign-in gate as the wallet card, with CreateChallanActivity as the
                // target when the code is non-empty.
                if(!userAuthCode.equals("")){
                    nextIntent = new Intent(VehicleInfoActivity.this,CreateChallanActivity.class);
                    startActivity(nextIntent);
                }else{
                  status = new AlertDialogTwoButtons(VehicleInfoActivity.this);
                  nextIntent = new Intent(VehicleInfoActivity.this,LoginActivity.class);
                  status.setParamenters("Message","Please Login !",nextIntent,null,false);
                  status.setFirstButtonName("LOGIN");
                  status.setSecondButtonName("CANCEL");
                  status.show();
              }
            }
        });
        // Opens the RTA search screen directly, with no sign-in check.
        rtaSearchCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIntent = new Intent(VehicleInfoActivity.this,SearchRtaActivity.class);
                startActivity(nextIntent);
            }
        });

        theftVehicleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIntent = new Intent(VehicleInfoActivity.this,TheftVehicleActivity.class);
                startActivity(nextIntent);
            }
        });
        contactOfficerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIntent = new Intent(VehicleInfoActivity.this,ContactOfficerActivity.class);
                startActivity(nextIntent);
            }
        });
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
        toolbar.setTitle("");
        // Clears the first four drawer items before item 0 is checked again further down, so only
        // that one ends up marked.
        navigationView.getMenu().getItem(0).setChecked(false);
        navigationView.getMenu().getItem(1).setChecked(false);
        navigationView.getMenu().getItem(2).setChecked(false);
        navigationView.getMenu().getItem(3).setChecked(false);
        // Marks the second bottom-navigation item as the current screen; it is disabled below, so
        // tapping it here does nothing.
        bottomNavigationView.getMenu().getItem(1).setChecked(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("VEHICLE INFO");
        // Sets the toolbar's overflow menu icon to the ellipsesred drawable.
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.ellipsesred));
        navigationView.getMenu().getItem(0).setChecked(true);
        toggle.setDrawerIndicatorEnabled(false);
        // Replaces the drawer indicator with a back arrow whose click calls onBackPressed.
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bottomNavigationView.getMenu().getItem(1).setEnabled(false);
        // The cards are looked up inside linear_base after addView, which places the inflated
        // layout there.
        walletCard = (CardView)linear_base.findViewById(R.id.wallet_image);
        rtaSearchCard = (CardView)linear_base.findViewById(R.id.rta_search);
        reportViolationCard = (CardView)linear_base.findViewById(R.id.report_vio);
        theftVehicleCard = (CardView)linear_base.findViewById(R.id.theft_vehicle);
        contactOfficerCard = (CardView)linear_base.findViewById(R.id.con_image);
    }
}
