/*
 * Loads a challan by the scanned code, fills the shared details layout, and starts a payment order
 * from the pay button. onCreate binds the views through setContentViewNew, then requests the
 * details only when a code came in the extras; the reply is checked in parseJsonResponse and drawn
 * by showDetails, which also stores challanId. The pay button either sends the user order from the
 * stored profile or opens the email/mobile dialog for a guest order. getValues builds the order
 * body from the email, mobile and challanId those steps set. doRequest and parseJsonResponse pair
 * each call with its URL constant.
 */
package com.garvorio.userapp;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvorio.userapp.adapter.ListChallanAdapter;
import com.garvorio.userapp.mvc.ChallanMoreDetails;
import com.garvorio.userapp.mvc.ErrorResponse;
import com.garvorio.userapp.mvc.PaymentZap;
import com.garvorio.userapp.mvc.ScancodeDetails;
import com.garvorio.userapp.mvc.UserProfile;
import com.garvorio.userapp.network.HttpGetData;
import com.garvorio.userapp.network.HttpPostData;
import com.garvorio.userapp.utils.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The challan behind a scanned QR code (extra "searchBy" from GusetActivity), shown on the
 * details layout like ChallanDetailsActivity. An unpaid challan can be paid: as the signed-in
 * user when the stored profile has email and mobile, otherwise as a guest after the
 * email/mobile dialog. Either order reply opens the gateway list.
 */
public class ScanCodeActivity extends BaseViewActivity {

    /**
     * Stays "" when no extra arrives, which keeps onCreate from sending the details request.
     */
    private String scanId = "";
    /**
     * Filled by showDetails from the details reply and sent in every order body.
     */
    private String challanId = "";
    private String email;
    private String mobile;
    private ScancodeDetails scancodeDetails;
    private UserProfile userProfile;
    private TextView createDate, dueDate, loc, amount, locText, userCharg, trnText, rcText, dlText, userTowChar, overSText;
    /**
     * imageView hides BaseViewActivity's logo field of the same name; here it holds the challan
     * picture from R.id.image.
     */
    private ImageView imageView, imageView1, imageView2, imageView3, locationNavi;
    private ListView rViolation;
    private LinearLayout linerTow;
    private Button payButton;
    private Dialog dialogBox;
    private TextInputLayout emailText;
    private TextInputLayout mobText;
    private EditText emailEdt;
    private EditText mobEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any request, since the reply handlers write into the views bound here.
        setContentViewNew(R.layout.view_more_details);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("searchBy") != null) {
            scanId = extras.getString("searchBy");
        }
        try {
            // userProfile stays null if the read throws; the pay button then takes the guest path.
            userProfile = Utils.db.getUserProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no code there is no request, and the layout stays unfilled.
        if (!scanId.equalsIgnoreCase("")) {
            doRequest("https://portal.example/api/scan/challans/scanID/details");
        }
    }

    @Override
    public void doRequest(String urlConstant) {
        // Offline, every request is dropped after a network alert.
        if (!isOnline(this)) {
            showAlert(getString(R.string.network_error));
            return;
        }
        // The constant is both the URL template and the key handed to HttpGetData; e.g. scanId
        // "AB12" gives .../scan/challans/AB12/details, while parseJsonResponse still matches the
        // unreplaced constant.
        if (urlConstant.equalsIgnoreCase("https://portal.example/api/scan/challans/scanID/details")) {
            String actualUrl = "https://portal.example/api/scan/challans/scanID/details".replace("scanID", scanId);
            getRequest = new HttpGetData("Plz wait...", actualUrl, urlConstant, "", this);
            getRequest.execute();
        } else if (urlConstant.equalsIgnoreCase("https://portal.example/api/guests/orders")) {
            // The guest order uses the constructor without a token; the user order below adds
            // authentication.accessToken and puts the user's id into the URL.
            postRequest = new HttpPostData("", "https://portal.example/api/guests/orders", getValues(), urlConstant, this);
            postRequest.execute();
        } else if (urlConstant.equalsIgnoreCase("https://portal.example/api/users/userId/orders")) {
            postRequest = new HttpPostData("", "https://portal.example/api/users/userId/orders".replace("userId", authentication.userId), getValues(), urlConstant, authentication.accessToken, this);
            postRequest.execute();
        }
    }

    /**
     * Order body for both order endpoints: {"email","mobile","challanId"}.
     */
    @Override
    public String getValues() {
        // Only called for an order, after the pay button or the dialog has set email and mobile; a
        // JSONException falls through to an empty body.
        try {
            JSONObject json = new JSONObject();
            json.put("email", email);
            json.put("mobile", mobile);
            json.put("challanId", challanId);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void parseJsonResponse(String response, String url) {
        // A null reply is ignored: no alert is shown and the screen keeps its current state.
        if (response == null) {
            return;
        }
        if (url.equalsIgnoreCase("https://portal.example/api/scan/challans/scanID/details")) {
            try {
                // A reply that is not a JSON object, such as an array, is ignored; a malformed one
                // throws into the catch and is only logged.
                if (new JSONTokener(response).nextValue() instanceof JSONObject) {
                    ErrorResponse errorResponse = new Gson().fromJson(response, ErrorResponse.class);
                    // A nonzero code is shown as an error and the details are left unfilled.
                    if (errorResponse.code != 0) {
                        showAlert(errorMang(response).replace("null", ""));
                        return;
                    }
                    scancodeDetails = new Gson().fromJson(response, ScancodeDetails.class);
                    showDetails();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.equalsIgnoreCase("https://portal.example/api/guests/orders")
                || url.equalsIgnoreCase("https://portal.example/api/users/userId/orders")) {
            try {
                // The error alert does not stop the flow: the same reply is still read as a
                // PaymentZap below.
                ErrorResponse errorResponse = new Gson().fromJson(response, ErrorResponse.class);
                if (errorResponse.code != 0) {
                    showAlert(errorMang(response).replace("null", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PaymentZap paymentZap = new Gson().fromJson(response, PaymentZap.class);
            // An empty orderId opens no gateway screen. The url is the unreplaced constant, so
            // only the user order contains "userId"; the guest URL does not.
            if (!paymentZap.orderId.equalsIgnoreCase("")) {
                Intent zapIntent = new Intent(this, PaymentGatwayListActivity.class);
                // The user order charges invoiceAmount (as ChallanDetailsActivity), the guest
                // order totalPrice (as ChallansGusetActivity).
                Bundle payBun = ChallanDetailsActivity.payBun(paymentZap, url.contains("userId") ? paymentZap.invoiceAmount : paymentZap.totalPrice);
                zapIntent.putExtra("payBun", payBun);
                startActivity(zapIntent);
            }
        }
    }

    /**
     * Fills the details layout from the scan reply, as ChallanDetailsActivity fills it from its
     * details reply. Dates are "date time"; the text before the space is shown.
     */
    private void showDetails() {
        final ChallanMoreDetails.ChallanDetails details = scancodeDetails.challanDetails;
        // challanId is taken before the fills below, so it is already set if a later line throws
        // into the caller's catch.
        challanId = details.challanId;
        createDate.setText(details.createdDate.substring(0, details.createdDate.indexOf(' ')));
        dueDate.setText(details.dueDate.substring(0, details.dueDate.indexOf(' ')));
        // NullChecker turns an absent location into "", so toUpperCase never runs on null and
        // never shows "NULL".
        loc.setText(NullChecker(details.location).toUpperCase());
        amount.setText(details.totalAmount);
        // Absent user charges show as just " Rs/-".
        userCharg.setText(NullChecker(details.userCharges) + " Rs/-");
        rcText.setText(details.rcNumber);
        dlText.setText(details.dlNumber);
        trnText.setText(details.challanTransactionId);
        // Officer name and place are joined by a comma; when both are absent the text is just ",".
        locText.setText(NullChecker(details.officerName).toUpperCase() + "," + NullChecker(details.officerLocation).toUpperCase());
        // The over-speed line is written only when a value is present; otherwise the layout's own
        // text stays.
        if (!NullChecker(details.overSpeed).equalsIgnoreCase("")) {
            overSText.setText("Over Speed : " + details.overSpeed);
        }
        // The map pin is hidden in setContentViewNew and shown only after a details reply has been
        // drawn.
        locationNavi.setVisibility(View.VISIBLE);
        locationNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A maps query at latitude,longitude with the location in parentheses as its
                    // label; the catch covers a device with no app for the VIEW intent.
                    String locationUrl = "http://maps.google.com/maps?q=loc:"
                            + details.latitude + "," + details.longitude + " (" + details.location + ")";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(locationUrl)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Payable only when unpaid and not a court case (challanAmount "0" or "1").
        String challanAmount = NullChecker(details.challanAmount);
        // e.g. paidStatus "0" with challanAmount "500" shows the button; paidStatus "0" with
        // challanAmount "1", or any paidStatus "1", hides it.
        if (NullChecker(details.paidStatus).equalsIgnoreCase("0")
                && !challanAmount.equalsIgnoreCase("0") && !challanAmount.equalsIgnoreCase("1")) {
            payButton.setVisibility(View.VISIBLE);
        } else {
            payButton.setVisibility(View.GONE);
        }
        // A paid challan also shows the payment block with its order number and transaction date.
        if (NullChecker(details.paidStatus).equalsIgnoreCase("1")) {
            ((TextView) findViewById(R.id.text_paidStatus)).setText("PAID");
            findViewById(R.id.paid_liner_stus).setVisibility(View.VISIBLE);
            findViewById(R.id.linear_payment).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_txtNo)).setText(details.orderNumber);
            ((TextView) findViewById(R.id.text_txtDate)).setText(details.txnDate);
        }
        String tow = NullChecker(details.towningCharges);
        // The towing row appears only for a charge other than "" and "0".
        if (!tow.equalsIgnoreCase("") && !tow.equalsIgnoreCase("0")) {
            linerTow.setVisibility(View.VISIBLE);
            userTowChar.setText(tow + " Rs/-");
        }
        if (!NullChecker(details.picture).equalsIgnoreCase("")) {
            Picasso.with(this).load(details.picture).resize(120, 120).into(imageView);
        }

        // The violations list on this screen takes the details screen's violation rows.
        ArrayList<ChallanMoreDetails.Violations> violations = new ArrayList<>();
        // Each scan row is copied into ChallanMoreDetails.Violations, the row type
        // ListChallanAdapter takes; holder exists because Violations is an inner class and needs
        // an enclosing instance.
        if (scancodeDetails.violations != null) {
            ChallanMoreDetails holder = new ChallanMoreDetails();
            for (ScancodeDetails.Violations v : scancodeDetails.violations) {
                ChallanMoreDetails.Violations row = holder.new Violations();
                row.violationId = v.violationId;
                row.violationName = NullChecker(v.violationName);
                row.mvRules = v.mvRules;
                row.amount = v.amount;
                violations.add(row);
            }
        }
        rViolation.setAdapter(new ListChallanAdapter(getApplicationContext(), violations));
        // Called after setAdapter so the list height is measured from the rows just set.
        ChallanDetailsActivity.setListViewHeightBasedOnChildren(rViolation);

        ImageView[] slots = {imageView1, imageView2, imageView3};
        if (scancodeDetails.images != null) {
            // Fills at most three slots, in reply order; further images are not shown, and a slot
            // whose name is empty keeps its layout image.
            for (int i = 0; i < slots.length && i < scancodeDetails.images.size(); i++) {
                if (!NullChecker(scancodeDetails.images.get(i).imgName).equalsIgnoreCase("")) {
                    Picasso.with(this).load(scancodeDetails.images.get(i).imgName).resize(120, 120).into(slots[i]);
                }
            }
        }
    }

    /**
     * Same dialog and checks as ChallanDetailsActivity: a valid email, then a mobile of at least
     * 10 characters; then the guest order.
     */
    private void alertEmailMob() {
        // A new dialog on each call; the field references are rebound to it, so the OK listener
        // reads the dialog just shown.
        dialogBox = new Dialog(this);
        dialogBox.setTitle("Details");
        // Not cancelable: only OK with valid input or Cancel closes it.
        dialogBox.setCancelable(false);
        dialogBox.setContentView(R.layout.alert_label_editor);
        emailText = (TextInputLayout) dialogBox.findViewById(R.id.input_layout_email);
        mobText = (TextInputLayout) dialogBox.findViewById(R.id.input_layout_mob);
        emailEdt = (EditText) dialogBox.findViewById(R.id.email_edit);
        mobEdt = (EditText) dialogBox.findViewById(R.id.mob_edit);
        Button btnOK = (Button) dialogBox.findViewById(R.id.otp_submit);
        Button btnCancel = (Button) dialogBox.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBox.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked one at a time: with a bad email the mobile field is not checked on that
                // press.
                if (!SignupActivity.isValidEmailAddress(emailEdt.getText().toString())) {
                    emailText.setErrorEnabled(true);
                    emailText.setError("Invalid Email");
                } else if (NullChecker(mobEdt.getText().toString()).length() < 10) {
                    mobText.setErrorEnabled(true);
                    mobText.setError("Enter valid mobile no");
                } else {
                    // email and mobile are set before doRequest so that getValues puts them in the
                    // guest order body.
                    email = emailEdt.getText().toString();
                    mobile = mobEdt.getText().toString();
                    doRequest("https://portal.example/api/guests/orders");
                    dialogBox.dismiss();
                }
            }
        });
        dialogBox.show();
    }

    @Override
    public void setContentViewNew(int layoutResID) {
        View viewLayout = layoutInflater.inflate(layoutResID, null);
        linear_base.addView(viewLayout);
        toolbar_title.setText("Challan Details");
        // The drawer icon becomes a back arrow that acts like the system back button.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Looked up inside linear_base, where the details layout was just added.
        createDate = (TextView) linear_base.findViewById(R.id.issue_date);
        dueDate = (TextView) linear_base.findViewById(R.id.due_date);
        loc = (TextView) linear_base.findViewById(R.id.loc);
        amount = (TextView) linear_base.findViewById(R.id.amount);
        rViolation = (ListView) linear_base.findViewById(R.id.violation_recycleview);
        imageView = (ImageView) linear_base.findViewById(R.id.image);
        imageView1 = (ImageView) linear_base.findViewById(R.id.image1);
        imageView2 = (ImageView) linear_base.findViewById(R.id.image2);
        imageView3 = (ImageView) linear_base.findViewById(R.id.image3);
        locText = (TextView) linear_base.findViewById(R.id.officer_loc);
        payButton = (Button) linear_base.findViewById(R.id.payment_view_more);
        userCharg = (TextView) linear_base.findViewById(R.id.user_charge);
        linerTow = (LinearLayout) linear_base.findViewById(R.id.liner_user_charge);
        userTowChar = (TextView) linear_base.findViewById(R.id.user_tow_charge);
        trnText = (TextView) linear_base.findViewById(R.id.trnNo);
        rcText = (TextView) linear_base.findViewById(R.id.rcNo);
        dlText = (TextView) linear_base.findViewById(R.id.dlNo);
        overSText = (TextView) linear_base.findViewById(R.id.overSpeed);
        locationNavi = (ImageView) linear_base.findViewById(R.id.locNavi);
        // Hidden until showDetails has drawn a reply with coordinates.
        locationNavi.setVisibility(View.GONE);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user order needs a saved profile, a signed-in user id, an email, and a
                // mobile other than "0"; if any is missing, the guest dialog opens.
                if (userProfile != null && !authentication.userId.equalsIgnoreCase("")
                        && !NullChecker(userProfile.email).equalsIgnoreCase("")
                        && !NullChecker(userProfile.mobile).equalsIgnoreCase("0")) {
                    email = userProfile.email;
                    mobile = userProfile.mobile;
                    doRequest("https://portal.example/api/users/userId/orders");
                } else {
                    alertEmailMob();
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a tap before the details reply has arrived.
                if (scancodeDetails != null && scancodeDetails.challanDetails != null) {
                    ChallanDetailsActivity.showImage(ScanCodeActivity.this, NullChecker(scancodeDetails.challanDetails.picture));
                }
            }
        });
        ImageView[] slots = {imageView1, imageView2, imageView3};
        for (int i = 0; i < slots.length; i++) {
            // index is a final copy, so each listener keeps its own slot number.
            final int index = i;
            slots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only slots the reply could fill open an image; a tap on a slot past the
                    // image count does nothing.
                    if (scancodeDetails != null && scancodeDetails.images != null && index < scancodeDetails.images.size()) {
                        ChallanDetailsActivity.showImage(ScanCodeActivity.this, NullChecker(scancodeDetails.images.get(index).imgName));
                    }
                }
            });
        }
    }
}
