/*
 * Lists traffic violations fetched from the server. onCreate adds the layout, finds the ListView
 * and requests the violations URL. parseJsonResponse turns each Violation in the JSON array into a
 * Violations row holding a serial number, name, rule and fine, then sets a new ListviewAdapter
 * over violationRows. violationRows is the adapter's data and keeps growing across replies, while
 * violationsList holds only the latest parsed reply.
 */
package com.garvorio.userapp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.garvorio.userapp.adapter.ListviewAdapter;
import com.garvorio.userapp.mvc.Violation;
import com.garvorio.userapp.mvc.Violations;
import com.garvorio.userapp.network.HttpGetData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TrafficViolationActivity extends BaseViewActivity {
    ListviewAdapter adapter;
    ListView listView;
    /**
     * Display rows for the adapter, holding only text, with the fine already formatted.
     */
    private ArrayList<Violations> violationRows = new ArrayList<>();
    private List<Violation> violationsList = new ArrayList<>();

    private void populateList() {
        Violations violetions1 = new Violations("1", "Without 'L' Board", "177", "\u20B9. 100");
        violationRows.add(violetions1);
        Violations violetions2 = new Violations("2", "Not allowing to overtake the vehicle from rare right side", "177", "\u20B9. 100");
        violationRows.add(violetions2);
        Violations violetions3 = new Violations("3", "Misbehavior by Taxi drive", "177", "\u20B9. 100");
        violationRows.add(violetions3);
        Violations violetions4 = new Violations("4", "Driving without uniform by taxi/public transport vehicle driver", "177", "\u20B9. 100");
        violationRows.add(violetions4);
        Violations violetions5 = new Violations("5", "Extra demand by Auto", "177", "\u20B9. 100");
        violationRows.add(violetions5);
        Violations violetions6 = new Violations("6", "Without 'L' Board", "177", "\u20B9. 100");
        violationRows.add(violetions6);
        Violations violetions7 = new Violations("7", "Not allowing to overtake the vehicle from rare right side", "177", "\u20B9. 100");
        violationRows.add(violetions7);
        Violations violetions8 = new Violations("8", "Misbehavior by Taxi drive", "177", "\u20B9. 100");
        violationRows.add(violetions8);
        Violations violetions9 = new Violations("9", "Driving without uniform by taxi/public transport vehicle driver", "177", "\u20B9. 100");
        violationRows.add(violetions9);
        Violations violetions10 = new Violations("10", "Extra demand by Auto", "177", "\u20B9. 100");
        violationRows.add(violetions10);

        Violations violetions11 = new Violations("11", "Without 'L' Board", "177", "\u20B9. 100");
        violationRows.add(violetions11);
        Violations violetions12 = new Violations("12", "Not allowing to overtake the vehicle from rare right side", "177", "\u20B9. 100");
        violationRows.add(violetions12);
        Violations violetions13 = new Violations("13", "Misbehavior by Taxi drive", "177", "\u20B9. 100");
        violationRows.add(violetions13);
        Violations violetions14 = new Violations("14", "Driving without uniform by taxi/public transport vehicle driver", "177", "\u20B9. 100");
        violationRows.add(violetions14);
        Violations violetions15 = new Violations("15", "Extra demand by Auto", "177", "\u20B9. 100");
        violationRows.add(violetions15);

        Log.i("Prodction", "++++++" + violationRows);
        adapter = new ListviewAdapter(this, violationRows);
        listView.setAdapter(adapter);
    }


    @Override
    public void doRequest(String url) {

        // With no connection an alert is shown and nothing is fetched.
        if (!isOnline(this)) {
            showAlert(getString(R.string.network_error));
        } else {
            // Only this URL is handled, and the same string is passed to HttpGetData and matched
            // again in parseJsonResponse.
            if (url.equalsIgnoreCase("https://service.example/api/locations/0/violations/0")) {
                getRequest = new HttpGetData("Plz wait...", "https://service.example/api/locations/0/violations/0", url, "", this);
                getRequest.execute();
            }
        }

    }

    @Override
    public String getValues() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findViewById, because the list view exists only once the layout is added
        // to linear_base.
        setContentViewNew(R.layout.violationlist);
        listView = (ListView) findViewById(R.id.listview);

        // listView is assigned before the request because the response handler sets its adapter.
        doRequest("https://service.example/api/locations/0/violations/0");

    }

    @Override
    public void parseJsonResponse(String response, String url) {

        if (url.equalsIgnoreCase("https://service.example/api/locations/0/violations/0")) {
            Log.i("DemoUser", "+++" + response);
            Type listType = new TypeToken<List<Violation>>() {
            }.getType();
            Gson gson = new Gson();
            // A reply other than a JSON array (an error object, an empty body) shows the server's
            // message. Serial numbers are list positions starting at 1, not server ids, so three
            // items give "1", "2", "3".
            try {
                // JsonSyntaxException covers malformed text. Gson also returns null for an empty
                // body, and the null check below handles that case the same way.
                violationsList = gson.fromJson(response, listType);
            } catch (JsonSyntaxException e) {
                violationsList = null;
            }
            if (violationsList == null) {
                showAlert(errorMang(response));
                return;
            }
            int serialNo = 1;
            for (int i = 0; i < violationsList.size(); i++) {
                // The fine gets the rupee sign and a dot in front of it, so a maxFine of 500 shows
                // as "₹. 500".
                Violations violet = new Violations("" + serialNo, violationsList.get(i).violationName, violationsList.get(i).mvRule, "\u20B9. " + violationsList.get(i).maxFine);
                // Appends to violationRows, so a second response adds to the existing rows instead
                // of replacing them.
                violationRows.add(violet);
                serialNo++;
            }
            // A fresh adapter is set after each reply instead of notifying the previous one.
            adapter = new ListviewAdapter(this, violationRows);
            listView.setAdapter(adapter);
        }

    }

    @Override
    public void setContentViewNew(int layoutResID) {
        // Adds the layout to linear_base and sets the title. The drawer icon becomes a back arrow
        // that calls onBackPressed, and the first bottom navigation item is made non-checkable so
        // it does not show as selected.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        linear_base.addView(contentView);
        toolbar.setTitle("");
        toolbar_title.setText("Traffic Violation");
        getSupportActionBar().setDisplayUseLogoEnabled(false);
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
