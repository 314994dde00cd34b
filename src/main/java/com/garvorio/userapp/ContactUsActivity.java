/*
 * Shows a contact page with two image buttons: one opens an email chooser prefilled with an
 * address and subject, the other opens the phone dialer with a number. setContentViewNew inflates
 * the layout into the base container and finds both views, so onCreate calls it before attaching
 * the click listeners. onResume marks the fourth drawer item as checked again each time the screen
 * comes back, and swaps the drawer icon for a back arrow.
 */
package com.garvorio.userapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class ContactUsActivity extends BaseViewActivity {
    ImageView sendEmailView;
    ImageView callView;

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
        setContentViewNew(R.layout.contactus);

        sendEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Email = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle email. When no
                // activity can take the intent, the ActivityNotFoundException is caught and a
                // short toast is shown.
                Email.setType("message/rfc822");
                Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"administrator@userportal.example"});
                Email.putExtra(Intent.EXTRA_SUBJECT, "E-challan");
                Email.putExtra(Intent.EXTRA_TEXT, "body of email");
                try {
                    startActivity(Intent.createChooser(Email, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ContactUsActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);

                // The dial URI is built by putting the tel: scheme in front of the number string.
                callIntent.setData(Uri.parse("tel:"+"915550100000"));
                // ACTION_DIAL only opens the dialer with the number filled in, so it needs no
                // CALL_PHONE grant.
                startActivity(callIntent);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Item index 3 is the drawer entry that setContentViewNew also checks. Setting it here
        // keeps it checked on every resume, not only on first creation.
        navigationView.getMenu().getItem(3).setChecked(true);
        // The back arrow and its onBackPressed handler are set only here, not in
        // setContentViewNew, so they are applied each time the activity resumes.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUsActivity.this.onBackPressed();
            }
        });
        // Making bottom item 0 uncheckable stops the first bottom tab from appearing selected on
        // this page.
        bottomNavigationView.getMenu().getItem(0).setCheckable(false);
    }

    @Override
    public void parseJsonResponse(String response, String methodName) {

    }

    @Override
    public void setContentViewNew(int id) {
        View v = LayoutInflater.from(this).inflate(id, null);
        linear_base.addView(v);
        sendEmailView = (ImageView)linear_base.findViewById(R.id.send_email);
        callView = (ImageView)linear_base.findViewById(R.id.call_from_app);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("CONTACT US");
        navigationView.getMenu().getItem(3).setChecked(true);
    }
}
