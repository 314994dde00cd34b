/*
 * Lists the user's registered complaints and opens FileComplaintActivity to file a new one. The
 * list is fetched from the complaints endpoint in onCreate and again in every onResume, so it
 * refreshes after the user returns from filing. parseJsonResponse turns a non-empty array reply
 * into Complaints and hands them to a new RegisteredComplaintAdapter. Both the image button and
 * the add menu item open the filing screen.
 */
package com.garvorio.userapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garvorio.userapp.adapter.RegisteredComplaintAdapter;
import com.garvorio.userapp.adapter.VirticalSpace;
import com.garvorio.userapp.mvc.Complaints;
import com.garvorio.userapp.network.HttpGetData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RegisteredComplaintActivity extends BaseViewActivity  {

    private RecyclerView recyclerView;
    private LinearLayout linearLayout;
    private RecyclerView.ItemAnimator itemAnimator;
    private ImageButton imageButton;

    private RegisteredComplaintAdapter adapter;

    /**
     * Token and URL of the latest request, rebuilt each time doRequest runs.
     */
    private String bearer="";
    private String url="";
    private String search="";

    private ArrayList<Complaints> arrayListCom =new ArrayList<>();
    @Override
    public void doRequest(String action) {

        // This is the only action handled; "userId" in the path becomes the signed-in user's id.
        if (action.equalsIgnoreCase("https://app.example/api/users/userId/complaints/0")) {
            url = "https://app.example/api/users/userId/complaints/0";
            url = url.replace("userId", authentication.userId);
            bearer = authentication.accessToken;
            getRequest = new HttpGetData("Plz wait...", url, action,
                    bearer, RegisteredComplaintActivity.this);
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

        // The request goes out before setContentViewNew. parseJsonResponse needs recyclerView and
        // linearLayout, which are bound further down in this method.
        doRequest("https://app.example/api/users/userId/complaints/0");
        setContentViewNew(R.layout.file_complaint_home);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview_complaint);
        linearLayout=(LinearLayout) findViewById(R.id.add_complaint_layout);
        imageButton=(ImageButton)findViewById(R.id.add_Complaint);

        // Adds and removals each animate over 1000 ms.
        itemAnimator =new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new VirticalSpace(30));
        recyclerView.setItemAnimator(itemAnimator);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIntent=new Intent(RegisteredComplaintActivity.this,FileComplaintActivity.class);
                startActivity(nextIntent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflaterr = getMenuInflater();
        inflaterr.inflate(R.menu.menuadd,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id==R.id.add){
            nextIntent=new Intent(RegisteredComplaintActivity.this,FileComplaintActivity.class);
            startActivity(nextIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only a non-empty array replaces the list. An object reply, an empty array or unparsable text
     * leaves the adapter and the empty-state layout as they were.
     */
    @Override
    public void parseJsonResponse(String response, String action) {

        if (action.equalsIgnoreCase("https://app.example/api/users/userId/complaints/0")) {
            JSONArray jsonArray=null;

            try {

                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONObject) {
                    // an object response carries no complaint list
                }else if (json instanceof JSONArray) {
                    jsonArray=new JSONArray(response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(jsonArray!=null) {
                if (jsonArray.length() > 0) {
                    Type type = new TypeToken<ArrayList<Complaints>>() {
                    }.getType();
                    arrayListCom = new Gson().fromJson(jsonArray.toString(), type);

                    // The empty-state layout shows for an empty list and hides otherwise.
                    if (arrayListCom.size()==0) {
                        linearLayout.setVisibility(View.VISIBLE);
                    }else  {
                        linearLayout.setVisibility(View.GONE);
                    }
                    // A new adapter is built for each reply instead of updating the old one.
                    adapter = new RegisteredComplaintAdapter(RegisteredComplaintActivity.this, arrayListCom);
                    recyclerView.setAdapter(adapter);
                }
            }

        }
    }

    @Override
    public void setContentViewNew(int layoutResID) {
        View inflate = LayoutInflater.from(this).inflate(layoutResID, null);
        linear_base.addView(inflate);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("SUPPORT");
        // Marks drawer item 2 as checked for this screen.
        navigationView.getMenu().getItem(2).setChecked(true);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Re-marks drawer item 2 and reloads the list each time the screen returns to the front,
        // for example after filing a complaint.
        navigationView.getMenu().getItem(2).setChecked(true);
        doRequest("https://app.example/api/users/userId/complaints/0");
    }


}
