/*
 * Collects a driving licence number and a date of birth, checks that both are filled in, and posts
 * them as JSON to a per-user endpoint. onCreate loads the stored OAuth record, which later
 * supplies the user id for the URL and the access token for the request, so it must run before the
 * save button is tapped. Tapping the date field opens a date picker that writes the chosen date
 * back into that field, and that text is what getValues sends as dob.
 */
package com.garvorio.userapp.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.garvorio.userapp.AddRcDLHome;
import com.garvorio.userapp.R;
import com.garvorio.userapp.mvc.Authentication;
import com.garvorio.userapp.network.HttpPostData;
import com.garvorio.userapp.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class DlFragment extends Fragment implements View.OnClickListener{

    private  EditText dlEdit,dobEdit;
    private TextInputLayout dlTe,dobTe;
    private Button saveButton;

    private HttpPostData postMethod;
    Authentication authentication;
 private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;

    /**
     * Builds the request body from the current field text: the number is trimmed and upper-cased
     * (" ab12 " becomes "AB12") and the date is only trimmed. Any JSON exception yields an empty
     * string instead of a body.
     */
    public String getValues() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("licenseNumber", dlEdit.getText().toString().trim().toUpperCase());
            jsonObject.put("dob",dobEdit.getText().toString().trim());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authentication = Utils.db.getOAuth();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.driving_licence,container,false);
         dlEdit=(EditText)view.findViewById(R.id.dl_number);
        dlTe=(TextInputLayout)view.findViewById(R.id.dl_text);
        dobTe=(TextInputLayout)view.findViewById(R.id.dob_text);
        dobEdit=(EditText)view.findViewById(R.id.dob_edit);
        saveButton=(Button)view.findViewById(R.id.saveDl);
        // Locale.US fixes how the pattern is formatted whatever the device locale is, so 5 March
        // 1990 becomes "05-03-1990".
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first empty field gets an error, the number before the date; errors of an
                // earlier tap are cleared first.
                dlTe.setError(null);
                dobTe.setError(null);
                // Comparing with "" after trim matches only a blank field, so input made only of
                // spaces counts as empty.
                if (dlEdit.getText().toString().trim().equalsIgnoreCase("")){
                    dlTe.setError("Please enter dl number");
                }else if (dobEdit.getText().toString().trim().equalsIgnoreCase("")){
                    dobTe.setError("Please enter dob");
                }else {
                    String localUrl ="https://app.example/api/users/userId/mwallet/dl";
                    // Every occurrence of the literal "userId" in the template is swapped for the
                    // authenticated user's id.
                    String addUrl = localUrl.replace("userId", authentication.userId);
                    // The unfilled template is passed alongside the filled URL. The host activity
                    // is cast to AddRcDLHome, so hosting this fragment in any other activity
                    // throws ClassCastException here.
                    postMethod = new HttpPostData("", addUrl, getValues(), localUrl, authentication.accessToken,
                            ((AddRcDLHome)getActivity()));
                    Log.i("AppLog","++++++++++++++++"+getValues().toString());
                    postMethod.execute();
                }
            }
        });

        Calendar newCalendar=Calendar.getInstance();
        // The dialog is built once per view and opens on today's date; the DatePicker's zero-based
        // month is the same convention Calendar.set uses, so onDateSet passes it through
        // unchanged.
        fromDatePickerDialog=new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Calendar newDate=Calendar.getInstance();
                newDate.set(year,month,dayOfMonth);
                // newDate keeps the current time of day, but the dd-MM-yyyy pattern drops it.
                dobEdit.setText(dateFormatter.format(newDate.getTime()));
            }
        },newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));
         // The fragment's own onClick handles the date field; the save button has its own
         // anonymous listener.
         dobEdit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the date field is registered with this listener, and the id check keeps any other
        // view from opening the dialog.
        if(v.getId()==R.id.dob_edit){
            fromDatePickerDialog.show();
        }

    }
}
