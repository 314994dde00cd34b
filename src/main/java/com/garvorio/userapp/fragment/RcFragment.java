/*
 * Lets the user add a vehicle RC by entering its RC number and chassis number and posting them to
 * the user's RC endpoint. onCreate reads the stored authentication, and the save button checks the
 * fields before getValues builds the JSON body for HttpPostData.
 */
package com.garvorio.userapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.garvorio.userapp.AddRcDLHome;
import com.garvorio.userapp.R;
import com.garvorio.userapp.mvc.Authentication;
import com.garvorio.userapp.network.HttpPostData;
import com.garvorio.userapp.utils.Utils;

import org.json.JSONObject;

public class RcFragment extends Fragment {
    private TextInputLayout rcLayout;
    private TextInputLayout chassisLayout;
    private EditText rcEdit;
    private EditText chassisEdit;
    private Button saveButton;
    private HttpPostData postMethod;
    Authentication authentication;

    /**
     * Both values are trimmed, and the RC number is also upper-cased, so " ab12cd " is sent as
     * "AB12CD". If building fails, an empty string is returned.
     */
    public String getValues() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rcNumber", rcEdit.getText().toString().trim().toUpperCase());
            jsonObject.put("chassisNumber", chassisEdit.getText().toString().trim());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once, here. Its userId fills the URL and its accessToken is sent with the request
        // when Save is tapped.
        authentication = Utils.db.getOAuth();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_card, container, false);
        rcEdit = (EditText) view.findViewById(R.id.rc_number);
        rcLayout = (TextInputLayout) view.findViewById(R.id.rc_Text);
        chassisLayout = (TextInputLayout) view.findViewById(R.id.cass_text);
        chassisEdit = (EditText) view.findViewById(R.id.last_five);
        saveButton = (Button) view.findViewById(R.id.saveRc);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks stop at the first failure: empty RC, then empty chassis, then a chassis
                // shorter than 5 characters after trimming. Errors of an earlier tap are cleared first.
                rcLayout.setError(null);
                chassisLayout.setError(null);
                if (rcEdit.getText().toString().trim().equalsIgnoreCase("")) {
                    rcLayout.setError("" + "Please enter rc number");
                } else if (chassisEdit.getText().toString().trim().equalsIgnoreCase("")) {
                    chassisLayout.setError("" + "Please enter Chassis number");
                } else {
                    // "12345" passes this check; a longer chassis number is sent in full, not cut
                    // to 5 characters.
                    if (chassisEdit.getText().toString().trim().length() >= 5) {
                        // The host activity must be an AddRcDLHome, or this cast throws
                        // ClassCastException. The placeholder "userId" in the URL is replaced by
                        // the logged-in user's id.
                        postMethod = new HttpPostData("", "https://service.example/api/users/userId/mwallet/rc".replace("userId", authentication.userId), getValues(), "https://service.example/api/users/userId/mwallet/rc", authentication.accessToken, (AddRcDLHome) getActivity());
                        Log.i("AppLog", "++++++++++++++++" + getValues().toString());
                        postMethod.execute();

                    } else {
                        chassisLayout.setError("" + "Please enter last 5  number");
                    }
                }
            }
        });

        return view;
    }
}
