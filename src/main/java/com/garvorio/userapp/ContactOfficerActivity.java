/*
 * Fetches a list of officer contacts from the server and shows them in a RecyclerView with a
 * vertical LinearLayoutManager inside the base activity's shared layout. onCreate first inflates
 * the page through setContentViewNew, which also finds the RecyclerView, and then starts the
 * request. doRequest passes the endpoint URL as the method name. parseJsonResponse matches on that
 * same string before turning the JSON array into OfficerContact objects for OfficerAdapter.
 */
package com.garvorio.userapp;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.garvorio.userapp.adapter.OfficerAdapter;
import com.garvorio.userapp.adapter.VirticalSpace;
import com.garvorio.userapp.mvc.OfficerContact;
import com.garvorio.userapp.network.HttpGetData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ContactOfficerActivity extends BaseViewActivity {

    RecyclerView recyclerView;
    private ArrayList<OfficerContact> officerContacts;
    OfficerAdapter adapter;
   @Override
    public void doRequest(String meathodName) {
        if (!isOnline(this)) {
            showAlert(getString(R.string.network_error));
            return;
        }

        // The endpoint URL doubles as the method key, so it must match the string
        // parseJsonResponse checks. The request carries empty strings for the message and token
        // arguments.
        if(meathodName.equalsIgnoreCase("https://userportal.example/api/users/contact/officers")){
            getRequest = new HttpGetData("", "https://userportal.example/api/users/contact/officers", meathodName, "", ContactOfficerActivity.this);
            getRequest.execute();
        }
    }

    @Override
    public String getValues() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the RecyclerView calls below, because recyclerView is only assigned
        // inside setContentViewNew.
        setContentViewNew(R.layout.contat_officer);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new VirticalSpace(20));
           doRequest("https://userportal.example/api/users/contact/officers");

    }

    @Override
    public void parseJsonResponse(String response, String methodName) {
        if(methodName.equalsIgnoreCase("https://userportal.example/api/users/contact/officers")){
            Log.i("Debug","+++++++"+response);
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // OfficerContact objects rather than untyped maps.
            Type listType = new TypeToken<ArrayList<OfficerContact>>() {}.getType();
            officerContacts  = gson.fromJson(response, listType);
            adapter = new OfficerAdapter(this,officerContacts);
         recyclerView.setAdapter(adapter);

        }
    }

    @Override
    public void setContentViewNew(int id) {
        // Inflating with a null parent drops the root's XML layout parameters, and the view is
        // then appended to the base container.
        View v = LayoutInflater.from(this).inflate(id, null);
        linear_base.addView(v);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("Officer Details");
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactOfficerActivity.this.onBackPressed();
            }
        });
        bottomNavigationView.getMenu().getItem(0).setCheckable(false);
        recyclerView = (RecyclerView)linear_base.findViewById(R.id.offrecy);
    }
}
