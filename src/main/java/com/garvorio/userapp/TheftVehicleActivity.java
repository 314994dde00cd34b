/*
 * Searches theft records for a vehicle by registration, chassis or engine number. Long-pressing
 * the search field opens a dialog that picks the mode; the choice is kept in the rc, ch and en
 * flags and shown as the field's hint. The search button appears once the input is longer than
 * five characters. A click fills the chosen placeholder in the template URL and sends a GET.
 * parseJsonResponse then shows the first returned record or a "No records found" message. All
 * views are bound in setContentViewNew, which onCreate calls before any listener is attached.
 */
package com.garvorio.userapp;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvorio.userapp.mvc.TheftVehicle;
import com.garvorio.userapp.network.HttpGetData;
import com.garvorio.userapp.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TheftVehicleActivity extends BaseViewActivity {
    private EditText searchEdit;
    private Button serRc, serEng, serChass, search_Button;
    private Dialog dialogBox;
    /**
     * Search mode flags set by the selection dialog, with at most one of them true. When all are
     * false, as at start, doRequest searches by registration number.
     */
    private boolean rc, ch, en;
    private String url;
    private TextView theft_vehicle_details, textFir, textFirDate, textReg,
            textChassis, textEngine, textDistr, textPolice;
    private LinearLayout linearLayout;
    /**
     * Records from the last reply; only the first one is ever displayed.
     */
    private List<TheftVehicle> rcTheft = new ArrayList<TheftVehicle>();

    /**
     * The dialog cannot be cancelled, so it closes only through one of its three buttons. Each
     * button sets exactly one of rc, ch and en, updates the field's hint and dismisses the dialog.
     */
    private void selectBy() {
        dialogBox = new Dialog(this);
        dialogBox.setTitle("Details");
        dialogBox.setCancelable(false);
        dialogBox.setContentView(R.layout.alert_select_by);
        serRc = (Button) dialogBox.findViewById(R.id.rc_select);
        serChass = (Button) dialogBox.findViewById(R.id.ch_select);
        serEng = (Button) dialogBox.findViewById(R.id.en_select);

        serRc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rc = true;
                ch = false;
                en = false;
                searchEdit.setHint("Enter Vehicle Number");
                dialogBox.dismiss();
            }
        });
        serEng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rc = false;
                ch = false;
                en = true;
                searchEdit.setHint("Enter Engine Number");
                dialogBox.dismiss();
            }
        });
        serChass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rc = false;
                ch = true;
                en = false;
                searchEdit.setHint("Enter Chassis Number");
                dialogBox.dismiss();
            }
        });
        dialogBox.show();
    }

    @Override
    public void doRequest(String url) {
        // With no connection an alert is shown and no request is sent.
        if (!isOnline(this)) {
            showAlert(getString(R.string.network_error));
        } else {
            // The chosen placeholder gets the trimmed input (a registration number without spaces,
            // in upper case) and the other two get "0". For example, chassis "ABC123" gives
            // .../theftvehicle/0/ABC123/0.
            if (url.equalsIgnoreCase("https://service.example/api/theftvehicle/RcNumber/ChasisNo/EngineNo")) {
                // Chassis and engine input is only trimmed, keeping inner spaces and case. The
                // registration branch below removes all whitespace and upper-cases the text, so
                // "ab 12 cd" becomes "AB12CD".
                if (ch) {
                    this.url = "https://service.example/api/theftvehicle/RcNumber/ChasisNo/EngineNo".replace("ChasisNo", searchEdit.getText().toString().trim());
                    this.url = this.url.replace("EngineNo", "0");
                    this.url = this.url.replace("RcNumber", "0");
                    getRequest = new HttpGetData("", this.url, url, "", this);
                } else if (en) {
                    this.url = "https://service.example/api/theftvehicle/RcNumber/ChasisNo/EngineNo".replace("EngineNo", searchEdit.getText().toString().trim());
                    this.url = this.url.replace("ChasisNo", "0");
                    this.url = this.url.replace("RcNumber", "0");
                    getRequest = new HttpGetData("", this.url, url, "", this);
                } else {
                    this.url = "https://service.example/api/theftvehicle/RcNumber/ChasisNo/EngineNo".replace("RcNumber", searchEdit.getText().toString().replaceAll("\\s+", "").toUpperCase());
                    this.url = this.url.replace("ChasisNo", "0");
                    this.url = this.url.replace("EngineNo", "0");
                    getRequest = new HttpGetData("", this.url, url, "", this);
                }
                // The template url is also handed to HttpGetData, and parseJsonResponse matches
                // replies on that same template string, not on the filled-in one.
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
        // Binds every view, so it must run before the listeners below are attached to searchEdit
        // and search_Button.
        setContentViewNew(R.layout.theftvehicle);

        // A long press on the field is the only way to open the selection dialog. Returning false
        // leaves the long click unconsumed, so the field's own long-press handling still runs.
        searchEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectBy();
                return false;
            }
        });

        // All three callbacks apply the same rule: more than 5 characters shows the button,
        // exactly 5 hides it, and shorter text leaves it as it was. Typing a sixth character shows
        // the button, and deleting back to five hides it. Inside beforeTextChanged the text read
        // is still the old text.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (searchEdit.getText().length() > 5) {
                    search_Button.setVisibility(View.VISIBLE);
                }
                if (searchEdit.getText().length() == 5) {
                    search_Button.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (searchEdit.getText().length() > 5) {
                    search_Button.setVisibility(View.VISIBLE);
                }
                if (searchEdit.getText().length() == 5) {
                    search_Button.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (searchEdit.getText().length() > 5) {
                    search_Button.setVisibility(View.VISIBLE);
                }
                if (searchEdit.getText().length() == 5) {
                    search_Button.setVisibility(View.GONE);
                }

            }
        });

        // Sends the search in whichever mode the flags hold at the moment of the click.
        search_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRequest("https://service.example/api/theftvehicle/RcNumber/ChasisNo/EngineNo");
            }
        });
    }

    @Override
    public void parseJsonResponse(String response, String url) {
        if (url.equalsIgnoreCase("https://service.example/api/theftvehicle/RcNumber/ChasisNo/EngineNo")) {
            Log.i("DemoUser", "++++++++" + response);
            // A reply that is not a JSON array is treated as an error. The server's message is
            // shown with any "null" text removed, and the previous result is cleared.
            if (!Utils.isJSONArray(response)) {
                showAlert(errorMang(response).replace("null", ""));
                rcTheft.clear();
                theft_vehicle_details.setText("No records found.....");
                linearLayout.setVisibility(View.GONE);
            } else {
                Type listType = new TypeToken<List<TheftVehicle>>() {
                }.getType();
                Gson gson = new Gson();
                // Replaces the previous list with the parsed records.
                rcTheft = gson.fromJson(response, listType);
                Log.i("DemoUser++++", "THEFT+++++" + rcTheft);
                if (rcTheft.isEmpty()) {
                    theft_vehicle_details.setText("No records found.....");
                    linearLayout.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                    // Only the first record is displayed, even when several match.
                    textFir.setText(rcTheft.get(0).firNo);
                    textFirDate.setText(rcTheft.get(0).firDate);
                    textReg.setText(rcTheft.get(0).registrationNo);
                    textChassis.setText(rcTheft.get(0).chassisNo);
                    textEngine.setText(rcTheft.get(0).engineNo);
                    textDistr.setText(rcTheft.get(0).district);
                    textPolice.setText(rcTheft.get(0).policeStation);
                    // Clears a "No records found" message left by an earlier search.
                    theft_vehicle_details.setText("");
                }
            }
        }
    }

    @Override
    public void setContentViewNew(int layoutResID) {
        // Adds the layout to linear_base from the base activity and swaps the drawer icon for a
        // back arrow that calls onBackPressed. It also makes the first bottom navigation item
        // non-checkable, so that item does not show as selected here.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        linear_base.addView(contentView);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("Search Theft Vehicle");
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bottomNavigationView.getMenu().getItem(0).setCheckable(false);
        // Views are looked up inside linear_base, where the inflated layout was just added.
        searchEdit = (EditText) linear_base.findViewById(R.id.search);
        search_Button = (Button) linear_base.findViewById(R.id.search_button);
        theft_vehicle_details = (TextView) linear_base.findViewById(R.id.teft_details);
        linearLayout = (LinearLayout) linear_base.findViewById(R.id.data_layout_);
        textFir = (TextView) linear_base.findViewById(R.id.fir_no);
        textFirDate = (TextView) linear_base.findViewById(R.id.fir_date);
        textReg = (TextView) linear_base.findViewById(R.id.reg_no);
        textChassis = (TextView) linear_base.findViewById(R.id.ch_no);
        textEngine = (TextView) linear_base.findViewById(R.id.en_no);
        textDistr = (TextView) linear_base.findViewById(R.id.dist);
        textPolice = (TextView) linear_base.findViewById(R.id.ps);


    }
}
