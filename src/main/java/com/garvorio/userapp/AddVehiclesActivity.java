/*
 * Lets the user add a vehicle, or edit one passed in through intent extras, and keeps a local copy
 * of the user's vehicle list in step with the server. Any extras put the screen in edit mode,
 * where the update button sends a PUT; otherwise the save button sends a POST. doRequest turns an
 * endpoint key into a concrete URL and starts an HTTP task, and parseJsonResponse is later called
 * with the same key to route the reply. A successful add or update triggers a fetch of the vehicle
 * list, which is stored locally before a success alert appears. The lookup button fetches
 * registration details by RC number and fills the owner, chassis and engine fields.
 */
package com.garvorio.userapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.garvorio.userapp.mvc.ErrorResponse;
import com.garvorio.userapp.mvc.RcNumber;
import com.garvorio.userapp.mvc.VehiclesAdd;
import com.garvorio.userapp.mvc.VehiclesDetails;
import com.garvorio.userapp.network.HttpGetData;
import com.garvorio.userapp.network.HttpPostData;
import com.garvorio.userapp.network.HttpPutData;
import com.garvorio.userapp.utils.AlertDialogSingleButton;
import com.garvorio.userapp.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AddVehiclesActivity extends BaseViewActivity implements View.OnClickListener {

    private EditText rc;
    private EditText owner;
    private EditText engine;
    private EditText chassis;
    private EditText type;
    private Button save;
    private Button update;
    private Bundle getBundle = null;
    private String value = "";
    private Button get_vech;
    private String rcNumber = "";
    private String chassisNumber = "";
    private String vehicleType = "";
    private String engineNumber = "";
    /**
     * Server id of the vehicle being edited, read from the "id" extra and substituted into the
     * update URL; it stays "" when the extra is absent.
     */
    private String id = "";
    private AlertDialog.Builder alertdialogbuilder;
    private AlertDialogSingleButton status;
    /**
     * Choices for the type picker; the chosen label is written into the type field and later sent
     * with its spaces removed.
     */
    String[] vehicleTypes = {"2 wheeler", "3 wheeler", "4 wheeler", "6 wheeler and above"};
    /**
     * Replaced, not appended to, by each successful list fetch.
     */
    private List<VehiclesDetails> list = new ArrayList<>();
    private ScrollView scrollView;

    @Override
    public void doRequest(String apiType) {

        try {

            // The network check comes before the key match, so when offline only the network error
            // alert appears and no request starts, whatever the key.
            if (!isOnline(AddVehiclesActivity.this)) {
                showAlert(getString(R.string.network_error));
            } else if (apiType.equalsIgnoreCase("https://service.example/api/users/userId/vehicles/vehicleId")) {
                // Both placeholder words in the key are swapped for real values; with id "42" the
                // path ends in /vehicles/42.
                String api = "https://service.example/api/users/userId/vehicles/vehicleId".replace("userId", authentication.userId).replace("vehicleId", id);
                String values = getValues();
                String tokenID = authentication.accessToken;
                // The task gets the concrete URL and also the original key, and parseJsonResponse
                // matches on that key, not on the URL built here.
                putRequest = new HttpPutData("Please wait...", api, values, apiType, tokenID, AddVehiclesActivity.this);
                putRequest.execute();
            } else if (apiType.equalsIgnoreCase("https://service.example/api/users/userId/vehicles")) {
                String api = "https://service.example/api/users/userId/vehicles".replace("userId", authentication.userId);
                String values = getValues();
                String tokenID = authentication.accessToken;
                postRequest = new HttpPostData("Please wait...", api, values, apiType, tokenID, AddVehiclesActivity.this);
                postRequest.execute();
            } else if (apiType.equalsIgnoreCase("https://service.example/api/registrationNumber/RcNumber")) {
                // All whitespace is removed from the typed number, so "AP 09 AB 1234" becomes
                // "AP09AB1234"; unlike the live lookup below, the case is kept, and no access
                // token is sent.
                String api = "https://service.example/api/registrationNumber/RcNumber".replace("RcNumber", rc.getText().toString().replaceAll("\\s+", ""));
                String tokenID = "";
                getRequest = new HttpGetData("", api, apiType, tokenID, AddVehiclesActivity.this);
                getRequest.execute();
            } else if (apiType.equalsIgnoreCase("https://service.example/api/users/userId/vehicles/0")) {

                // Fetches the vehicle list that the reply branch stores locally; it is sent after
                // a successful add or update.
                String api = "https://service.example/api/users/userId/vehicles/0".replace("userId", authentication.userId);
                String tokenID = authentication.accessToken;
                getRequest = new HttpGetData("Plz wait...", api, apiType, tokenID, AddVehiclesActivity.this);
                getRequest.execute();
            } else if (apiType.equalsIgnoreCase("https://service.example/api/registrationNumber/rc/live")) {
                // the "rc" path segment is replaced by the entered registration number
                String api = "https://service.example/api/registrationNumber/rc/live".replace("rc", rc.getText().toString().replaceAll("\\s+", "").toUpperCase());
                // The same stripped, uppercased copy of the field that the get_vech handler
                // validates.
                String tokenID = "";
                getRequest = new HttpGetData("", api, apiType, tokenID, AddVehiclesActivity.this);
                getRequest.execute();
            }
        } catch (Exception e) {
            // Any exception while building or starting a request is only logged; the user sees
            // nothing.
            e.printStackTrace();
        }

    }

    @Override
    public String getValues() {

        // Every value but the trimmed name has all spaces removed, so "2 wheeler" is sent as
        // "2wheeler". address is always "AP". Each key is added once to a fresh object, so
        // accumulate acts like put.
        JSONObject object = new JSONObject();

        try {
            object.accumulate("rcNumber", rc.getText().toString().replace(" ", ""));
            object.accumulate("name", owner.getText().toString().trim());
            object.accumulate("chassisNumber", chassis.getText().toString().replace(" ", ""));
            object.accumulate("engineNumber", engine.getText().toString().replace(" ", ""));
            object.accumulate("vehicleType", type.getText().toString().replace(" ", ""));
            object.accumulate("address", "AP");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException the keys added before the failure are still returned.
        return object.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: it inflates the form into the base layout, and the findViewById calls
        // below would find nothing before that.
        setContentViewNew(R.layout.add_vechicles);
        rc = (EditText) findViewById(R.id.rc_number);
        owner = (EditText) findViewById(R.id.owner_name_add);
        chassis = (EditText) findViewById(R.id.chassis_no);
        engine = (EditText) findViewById(R.id.engine_number);
        type = (EditText) findViewById(R.id.type);
        save = (Button) findViewById(R.id.save);
        update = (Button) findViewById(R.id.save1);
        get_vech = (Button) findViewById(R.id.get_vech_button);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        // All three callbacks apply the same rule: more than 5 characters shows the lookup button,
        // exactly 5 hides it, and fewer leaves it as it was. beforeTextChanged sees the text
        // before the edit. Typing a sixth character shows it, deleting back to five hides it,
        // deleting on to three keeps it hidden.
        rc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (rc.getText().length() > 5) {
                    get_vech.setVisibility(View.VISIBLE);
                }
                if (rc.getText().length() == 5) {
                    get_vech.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (rc.getText().length() > 5) {
                    get_vech.setVisibility(View.VISIBLE);
                }
                if (rc.getText().length() == 5) {
                    get_vech.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (rc.getText().length() > 5) {
                    get_vech.setVisibility(View.VISIBLE);
                }
                if (rc.getText().length() == 5) {

                    get_vech.setVisibility(View.GONE);
                }
            }


        });
        get_vech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation and the live request both use the whitespace-free, uppercased number;
                // an invalid one only gets a field error and nothing is sent.
                String rc_no = rc.getText().toString().replaceAll("\\s+", "").toUpperCase();
                if (!BaseActivity.isValidRC(rc_no)) {
                    rc.setError(getText(R.string.invalid_rc));
                } else {
                    doRequest("https://service.example/api/registrationNumber/rc/live");
                }
            }
        });

        // Any extras at all switch the screen to edit mode, even if none of the keys below are
        // present. value is reused for each extra read.
        getBundle = getIntent().getExtras();
        try {
            if (getBundle != null) {
                if (getBundle.containsKey("name")) {
                    value = getBundle.getString("name");
                    owner.setText(value);
                    owner.setSelection(owner.getText().length());
                }
                if (getBundle.containsKey("rcNumber")) {
                    value = getBundle.getString("rcNumber");
                    rc.setText(value);
                    rc.setSelection(rc.getText().length());
                }
                if (getBundle.containsKey("chassisNumber")) {
                    value = getBundle.getString("chassisNumber");
                    chassis.setText(value);
                    chassis.setSelection(chassis.getText().length());
                }
                if (getBundle.containsKey("vehicleType")) {
                    value = getBundle.getString("vehicleType");
                    type.setText(value);
                    type.setSelection(type.getText().length());
                }
                if (getBundle.containsKey("engineNumber")) {
                    value = getBundle.getString("engineNumber");
                    engine.setText(value);
                    engine.setSelection(engine.getText().length());
                }
                if (getBundle.containsKey("id")) {
                    id = getBundle.getString("id");
                }

                // Edit mode: only the update button is visible, so the PUT path takes the place of
                // the POST path.
                update.setVisibility(View.VISIBLE);
                save.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fields are checked in a fixed order and only the first empty one gets an error;
        // whitespace-only text counts as empty. Only a fully filled form sends the PUT.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rc.getText().toString().trim().equals("")) {

                    rc.setError("plz enter your rc");

                } else if (owner.getText().toString().trim().equals("")) {

                    owner.setError("plz enter Owner name");

                } else if (chassis.getText().toString().trim().equals("")) {

                    chassis.setError("plz enter chassis no");

                } else if (engine.getText().toString().trim().equals("")) {

                    engine.setError("plz enter engine no");

                } else if (type.getText().toString().trim().equals("")) {

                    type.setError("select type");

                } else {

                    doRequest("https://service.example/api/users/userId/vehicles/vehicleId");

                }
            }
        });

        // Same checks as the update button, but a full form sends the POST that creates a new
        // vehicle.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (rc.getText().toString().trim().equals("")) {

                    rc.setError("plz enter your rc");

                } else if (owner.getText().toString().trim().equals("")) {

                    owner.setError("plz enter Owner name");

                } else if (chassis.getText().toString().trim().equals("")) {

                    chassis.setError("plz enter chassis no");

                } else if (engine.getText().toString().trim().equals("")) {

                    engine.setError("plz enter engine no");

                } else if (type.getText().toString().trim().equals("")) {

                    type.setError("select type");

                } else {

                    doRequest("https://service.example/api/users/userId/vehicles");

                }
            }
        });


        // Built once and shown again on every tap of the type field.
        alertdialogbuilder = new AlertDialog.Builder(this);
        alertdialogbuilder.setItems(vehicleTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's index into vehicleTypes, e.g. 2 gives "4 wheeler".
                String SelectedTypes = Arrays.asList(vehicleTypes).get(which);
                type.setText(SelectedTypes);
            }
        });

        // Taps on the type field reach this activity's onClick, which opens the picker.
        type.setOnClickListener(this);

    }

    @Override
    public void setContentViewNew(int resId) {

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(resId, null);
        linear_base.addView(view);

        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("ADD VEHICLES");
        // The back arrow takes the place of the drawer toggle, and its tap runs onBackPressed,
        // which closes an open drawer first.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The first bottom-navigation item is made non-checkable so it is not shown as selected
        // here.
        Menu menu = bottomNavigationView.getMenu();
        MenuItem menuItem = menu.getItem(0);
        menuItem.setCheckable(false);

    }

    @Override
    public void parseJsonResponse(String response, String apiType) {

        // Both start as "", so a body that fails to parse leaves them empty and the add branch
        // then neither refetches nor alerts.
        String result = "", message = "";
        // A fresh dialog is built on every reply, before the key is matched.
        status = new AlertDialogSingleButton(AddVehiclesActivity.this);
        if (apiType.equalsIgnoreCase("https://service.example/api/users/userId/vehicles")) {
            if (response != null) {
                try {
                    VehiclesAdd obj = new Gson().fromJson(response, VehiclesAdd.class);
                    result = obj.id;
                    message = obj.message;
                } catch (Exception e) {

                    e.printStackTrace();
                }
                // The two checks are independent: a body carrying both an id and a message
                // triggers the list fetch and the error alert.
                if (result != null && !result.isEmpty()) {
                    doRequest("https://service.example/api/users/userId/vehicles/0");
                }
                if (message != null && !message.isEmpty()) {
                    status.setParamenters("ERROR ADD", "" + message, null, false);
                    status.show();
                }
            }
        } else if (apiType.equalsIgnoreCase("https://service.example/api/users/userId/vehicles/vehicleId")) {

            try {
                VehiclesAdd obj = new Gson().fromJson(response, VehiclesAdd.class);
                result = obj.rcNumber;
                message = obj.message;
            } catch (Exception e) {

                e.printStackTrace();
            }
            // Success is judged by a non-empty rcNumber in the reply; when it is empty or null, or
            // parsing failed, the ERROR UPDATE alert shows message, which may itself be empty.
            if (result != null && !result.isEmpty()) {
                doRequest("https://service.example/api/users/userId/vehicles/0");
            }

            if (result == null || result.isEmpty()) {
                status.setParamenters("ERROR UPDATE", "" + message, null, false);
                status.show();
            }

        } else if (apiType.equalsIgnoreCase("https://service.example/api/users/userId/vehicles/0")) {

            JSONArray jsonarray = null;

            try {
                // A body that is not a JSON array is logged and ignored, as is an empty array, so
                // no alert appears in either case.
                jsonarray = new JSONArray(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonarray != null && jsonarray.length() > 0) {
                list = Arrays.asList((new Gson()).fromJson(jsonarray.toString(), VehiclesDetails[].class));
                if (list.size() > 0) {
                    // DeleteVech runs before InsertAndUpdateVehicle receives the fetched list, so
                    // the stored vehicles are rebuilt from this reply.
                    Utils.db.DeleteVech();
                    Utils.db.InsertAndUpdateVehicle(list);
                    nextIntent = new Intent(AddVehiclesActivity.this, MyVehiclesActivity.class);
                    status.setParamenters("SUCCESSFULLY ADD", "You have successfully added your vehicle to your profile", nextIntent, true);
                    status.show();
                    // The fields are cleared after the alert is shown, so a new vehicle can be
                    // entered if the user stays on this screen.
                    rc.setText("");
                    owner.setText("");
                    chassis.setText("");
                    engine.setText("");
                    type.setText("");
                } else {
                    status.setParamenters("ERROR ADD", "" + message, null, false);
                    status.show();
                }

            }


        } else if (apiType.equalsIgnoreCase("https://service.example/api/registrationNumber/RcNumber")) {

            JSONArray jsonarray = null;
            try {
                // nextValue reads only the first JSON value, so an array reply and an object reply
                // can be told apart before either is parsed in full.
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONArray) {
                    jsonarray = new JSONArray(response);
                } else if (json instanceof JSONObject) {
                    ErrorResponse obj;
                    obj = (new Gson()).fromJson(response, ErrorResponse.class);
                    // Only code 202 marks the field; other error codes pass silently.
                    if (obj.code == 202) {
                        rc.setError("No Records Fund.....");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            if (jsonarray != null && jsonarray.length() > 0) {
                // Inside this block rc names the parsed list and hides the RC text field; only the
                // first record is used, and its vehicleClass fills the type field.
                List<RcNumber> rc = Arrays.asList((new Gson()).fromJson(jsonarray.toString(), RcNumber[].class));
                owner.setText(rc.get(0).ownerName);
                chassis.setText(rc.get(0).chassisNo);
                engine.setText(rc.get(0).engineNo);
                type.setText(rc.get(0).vehicleClass);
            }
        } else if (apiType.equalsIgnoreCase("https://service.example/api/registrationNumber/rc/live")) {
            // The live lookup returns a single object, and success is the string "200" in its code
            // field; the type field is left as it was.
            RcNumber rcnumber = new Gson().fromJson(response, RcNumber.class);
            if (rcnumber != null && "200".equalsIgnoreCase(rcnumber.code)) {

                owner.setText(rcnumber.ownerName);
                chassis.setText(rcnumber.chassisNo);
                engine.setText(rcnumber.engineNo);
            } else {
                // A null reply and a non-200 code both end here.
                showAlert("No records found...");
            }

        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A back press first closes an open navigation drawer and only leaves the screen when the
        // drawer is shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the type field is handled; clicks from any other view do nothing.
        switch (view.getId()) {
            case R.id.type:
                alertdialogbuilder.show();
                break;

        }
    }
}
