/*
 * Lets the user look up a vehicle registration number and shows the returned registration details.
 * onCreate inflates the layout through setContentViewNew, which also binds the input, the button
 * and the two result panels, and then wires up the text watcher and the button. A click calls
 * doRequest with the endpoint URL as its tag, which builds the per-number URL and starts an
 * HttpGetData request. parseJsonResponse matches that same URL string as the service, decodes the
 * JSON with Gson, and either fills the data panel or shows the no-data panel.
 */
package com.garvorio.userapp;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvorio.userapp.mvc.RcNumber;
import com.garvorio.userapp.network.HttpGetData;
import com.google.gson.Gson;

public class SearchRtaActivity extends BaseViewActivity {
    private EditText searchEdit;
    private Button search_Button;
    private LinearLayout data,nodata;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come first, because searchEdit and search_Button are only assigned inside
        // setContentViewNew, and the listener calls below would otherwise hit null fields.
        setContentViewNew(R.layout.rtasearch);
        // All three callbacks apply the same rule: more than five characters shows the search
        // button, exactly five hides it, and shorter text leaves its visibility unchanged. For
        // example, typing a sixth character shows the button and deleting back to five hides it
        // again.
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
        // The URL passed here doubles as the request tag, and doRequest and parseJsonResponse both
        // compare against this exact string, so all three copies must stay identical.
        search_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRequest("https://vehicle-api.example/api/registrationNumber/rc/live");
            }
        });
    }

    @Override
    public String getValues() {
        return null;
    }

    @Override
    public void doRequest(String tag) {
        // With no connection the user gets an alert and no request is made.
        if (!isOnline(this)) {
            showAlert(getString(R.string.network_error));
            return;
        }

        if (tag.equalsIgnoreCase("https://vehicle-api.example/api/registrationNumber/rc/live")){
            // The "rc" placeholder in the URL is replaced by the entered registration number
            String url = "https://vehicle-api.example/api/registrationNumber/rc/live".replace("rc",searchEdit.getText().toString().replaceAll("\\s+", "").toUpperCase());
            // Whitespace is stripped and the text upper-cased before substitution, so "ab 12 cd"
            // becomes AB12CD in the path. The unmodified endpoint string is passed as the tag
            // alongside the built url, and parseJsonResponse checks its service argument against
            // that same string.
            getRequest = new HttpGetData("", url, tag, "", this);
            getRequest.execute();
        }
    }

    @Override
    public void parseJsonResponse(String msg, String serveice) {
        if (serveice.equalsIgnoreCase("https://vehicle-api.example/api/registrationNumber/rc/live")) {
            Gson gson = new Gson();
            // Gson returns null for an empty body, so the null check covers that case. Any code
            // other than the string "200" falls to the no-data branch.
            RcNumber rcNumber = gson.fromJson(msg, RcNumber.class);
            if (rcNumber != null && "200".equalsIgnoreCase(rcNumber.code)) {
                // The two panels are toggled together, so only one of data and nodata is visible
                // after each response.
                data.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
                // Any exception here, such as a null engineNo reaching maskLastFive, stops the
                // remaining fields from being filled. The data panel is already visible at that
                // point.
                try {
                    TextView rc_no = findViewById(R.id.rc_no);
                    rc_no.setText(rcNumber.registrationNo);
                    TextView own_rc = findViewById(R.id.own_rc);
                    own_rc.setText(rcNumber.ownerName);
                    TextView rc_class = findViewById(R.id.rc_class);
                    rc_class.setText(rcNumber.vehicleClass);
                    TextView rc_eno = findViewById(R.id.rc_eno);
                    // Engine and chassis numbers are shown masked, and maskLastFive decides what
                    // appears for short values.
                    rc_eno.setText(maskLastFive(rcNumber.engineNo));
                    TextView rc_cha = findViewById(R.id.rc_cha);
                    rc_cha.setText(maskLastFive(rcNumber.chassisNo));
                    TextView rc_fuel = findViewById(R.id.rc_fuel);
                    rc_fuel.setText(rcNumber.fuel);
                    TextView rc_color = findViewById(R.id.rc_color);
                    rc_color.setText(rcNumber.color);
                    TextView rc_name = findViewById(R.id.rc_name);
                    rc_name.setText(rcNumber.makerName);
                    TextView rc_m_class = findViewById(R.id.rc_m_class);
                    rc_m_class.setText(rcNumber.modelDesc);
                    TextView rc_date = findViewById(R.id.rc_date);
                    rc_date.setText(rcNumber.makeYear);
                    // Status "V" is labelled ACTIVE; any other status clears the label.
                    if (rcNumber.registrationStatus.equalsIgnoreCase("V")){
                        TextView rc_status = findViewById(R.id.rc_status);
                        rc_status.setText("ACTIVE");
                    } else {
                        ((TextView) findViewById(R.id.rc_status)).setText("");
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }else {
                data.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }

        }
    }

    // Masks the last five characters of the given string
    public static String maskLastFive(String input) {
        // Example: "ABCDEFG" (length 7) gives "AB" + "XXXXX" = "ABXXXXX", and a five-character
        // value becomes "XXXXX" entirely. Shorter input returns the message text below, which the
        // caller then displays in the field as is. A null input throws here.
        int length = input.length();

        if (length < 5) {
            return "Error: The provided string is not greater than four characters long.";
        }

        return input.substring(0, length - 5) + "XXXXX";
    }

    @Override
    public void setContentViewNew(int layoutResId) {
        View contentView = LayoutInflater.from(this).inflate(layoutResId,null);
        linear_base.addView(contentView);

        // Hides the logo and the toolbar's own title in favour of the custom title view, and
        // replaces the drawer indicator with a back arrow that calls onBackPressed.
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("RTA Search");
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Makes the first bottom navigation item non-checkable so it is not shown as selected on
        // this screen.
        bottomNavigationView.getMenu().getItem(0).setCheckable(false);

        // Views are looked up in linear_base after the inflated layout has been added to it, and
        // the activity's fields stay null until this runs.
        searchEdit = linear_base.findViewById(R.id.search);
        search_Button = linear_base.findViewById(R.id.search_button);
        data = linear_base.findViewById(R.id.layout_rta);
        nodata = linear_base.findViewById(R.id.layout_no);
    }
}
