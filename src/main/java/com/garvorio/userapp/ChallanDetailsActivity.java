/*
 * Shows one challan's details and starts its payment. onCreate builds the views through
 * setContentViewNew, then asks doRequest for the details using either the "ChallanId" extra or the
 * id at the end of an opened link. parseJsonResponse branches on the same template strings that
 * doRequest and the pay button use, and fills the views from each reply. The pay button posts an
 * order under the user's id when the stored profile has an email and mobile; otherwise it opens a
 * dialog that collects them for a guest order. Either order reply is turned by payBun into a
 * Bundle for PaymentGatwayListActivity, and getValues reads the shared challanId, email and mobile
 * fields whenever an order body is built.
 */
package com.garvorio.userapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvorio.userapp.adapter.ListChallanAdapter;
import com.garvorio.userapp.adapter.ViolationAdapter;
import com.garvorio.userapp.mvc.ChallanMoreDetails;
import com.garvorio.userapp.mvc.ErrorResponse;
import com.garvorio.userapp.mvc.PaymentZap;
import com.garvorio.userapp.mvc.UserProfile;
import com.garvorio.userapp.network.HttpGetData;
import com.garvorio.userapp.network.HttpPostData;
import com.garvorio.userapp.utils.AlertDialogTwoButtons;
import com.garvorio.userapp.utils.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * authentication, linear_base, toolbar, toggle, layoutInflater, getRequest, postRequest and
 * nextIntent are used here but not declared, so they are inherited through BaseViewActivity.
 */
public class ChallanDetailsActivity extends BaseViewActivity {

    private TextView createDate;
    private ImageView imageView;
    private TextView dueDate;
    private TextView loc;
    private TextView overSText;
    private TextView amount;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    /**
     * Starts empty. onCreate sets it from the extra and then overwrites it with the link id when a
     * link is present, so an order posted later carries whichever value was set last.
     */
    private String challanId = "";
    private TextView locText;
    private TextView userCharg;
    private TextView trnText;
    private TextView rcText;
    private TextView dlText;
    private TextView userTowChar;
    private ListView rViolation;
    private LinearLayout linerTow;
    private ChallanMoreDetails challanMoreDetails;
    private Button payButton;
    /**
     * These three are filled only by parseJsonResponse and stay null until a details reply
     * arrives.
     */
    private List<ChallanMoreDetails.ChallanDetails> challanDetails;
    private ArrayList<ChallanMoreDetails.Violations> violations;
    /**
     * Entries 0, 1 and 2 feed imageView1, imageView2 and imageView3 respectively, both when
     * loading thumbnails and when opening the full-size dialog.
     */
    private List<ChallanMoreDetails.Images> images;
    /**
     * Read from the local database at the end of onCreate. If that read fails it stays null, and
     * the pay button then falls back to the email/mobile dialog.
     */
    private UserProfile userProfile;
    private Dialog dialogBox;
    private Button btnOK;
    private Button btnCancel;
    private TextInputLayout emailText;
    private TextInputLayout mobText;
    private EditText emailEdt;
    private EditText mobEdt;
    /**
     * Set just before an order is posted, either from the profile or from the dialog, and read by
     * getValues to build the request body.
     */
    private String email;
    private String mobile;
    private ListChallanAdapter listChallanAdapter;
    private ViolationAdapter voialtionAdapter;
    private AlertDialogTwoButtons status;
    /**
     * Filled from the link in onCreate and used by the details/tr request; a payment from the link
     * pays this challan.
     */
    String payChallanId = "";

    /**
     * Opens a dialog that cannot be dismissed by touching outside it and asks for an email and
     * mobile. It is used when the stored profile lacks them, and OK posts a guest order only when
     * both inputs pass validation.
     */
    private void alertEmailMob() {
        dialogBox = new Dialog(this);
        dialogBox.setTitle("Details");
        dialogBox.setCancelable(false);
        dialogBox.setContentView(R.layout.alert_label_editor);
        emailText = (TextInputLayout) dialogBox.findViewById(R.id.input_layout_email);
        mobText = (TextInputLayout) dialogBox.findViewById(R.id.input_layout_mob);
        emailEdt = (EditText) dialogBox.findViewById(R.id.email_edit);
        mobEdt = (EditText) dialogBox.findViewById(R.id.mob_edit);
        btnOK = (Button) dialogBox.findViewById(R.id.otp_submit);
        btnCancel = (Button) dialogBox.findViewById(R.id.btnCancel);

        // Cancel only closes the dialog. No order is posted, and email and mobile keep whatever
        // values they held before.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBox.dismiss();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // OK repeats the checks the text watchers make, because the watchers fire only on
                // edits, so an untouched field would otherwise never be checked.
                if (!SignupActivity.isValidEmailAddress(emailEdt.getText().toString())) {
                    emailText.setErrorEnabled(true);
                    emailText.setError("Invalid Email");
                } else if (NullChecker(mobEdt.getText().toString()).length() < 10) {
                    mobText.setErrorEnabled(true);
                    mobText.setError("Enter valid mobile no");
                } else {
                    // The fields must be assigned before doRequest, because the guest order body
                    // is built by getValues from email, mobile and challanId at that moment.
                    email = emailEdt.getText().toString();
                    mobile = mobEdt.getText().toString();
                    // The guest order passes an empty token, unlike the user order posted from the
                    // pay button, which sends the access token.
                    doRequest("https://portal.example/api/guests/orders");
                    dialogBox.dismiss();
                }

            }
        });
        // Re-validates on every edit, so the error appears or clears while the user types.
        emailEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!SignupActivity.isValidEmailAddress(emailEdt.getText().toString())) {
                    emailText.setErrorEnabled(true);
                    emailText.setError("Invalid Email");
                } else {
                    emailText.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mobEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (NullChecker(mobEdt.getText().toString()).length() < 10) {
                    mobText.setErrorEnabled(true);
                    mobText.setError("Enter valid mobile no");
                } else {
                    mobText.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        emailEdt.clearFocus();
        mobEdt.clearFocus();
        dialogBox.show();
    }


    /*****
     * Sets the ListView's height to the total measured height of its children
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // With UNSPECIFIED mode the width is not a limit, so each row reports its natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        // The previous row is offered back as the convert view, so an adapter that reuses it
        // measures every row with one view.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            // Only the first row is given explicit layout params, using the spec width and a
            // wrap-content height, before it is measured.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds the divider height count+3 times on top of the rows. For example, 3 rows of 50 px
        // with 2 px dividers give 150 + 2*6 = 162 px, and an empty adapter still gets 3 divider
        // heights.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() + 3));
        listView.setLayoutParams(params);
    }


    /** The order for the gateway list ("payBun"): the order reply's ids, amounts and Zaakpay keys, charging totalPrice. */
    public static Bundle payBun(PaymentZap paymentZap, String totalPrice) {
        // Every key copies a PaymentZap field except totalPrice, which comes from the caller. The
        // guest branch passes the reply's totalPrice, the user branch its invoiceAmount.
        // zaakpayDeatils must be non-null, or the name lookup throws.
        Bundle payBun = new Bundle();
        payBun.putString("orderId", paymentZap.orderId);
        payBun.putString("hierarchyId", paymentZap.hierarchyId);
        payBun.putString("orderTranscationId", paymentZap.orderTranscationId);
        payBun.putString("totalPrice", totalPrice);
        payBun.putString("netServiceCharge", paymentZap.netServiceCharge);
        payBun.putString("invoiceAmount", paymentZap.invoiceAmount);
        payBun.putString("name", paymentZap.zaakpayDeatils.name);
        payBun.putString("saltKey", paymentZap.zaakpayDeatils.saltKey);
        payBun.putString("merchantKey", paymentZap.zaakpayDeatils.merchantKey);
        payBun.putString("email", paymentZap.guestEmail);
        payBun.putString("mobile", paymentZap.guestMobile);
        payBun.putString("returnUrl", paymentZap.zaakpayDeatils.returnUrl);
        return payBun;
    }

    /**
     * An empty path shows nothing. Otherwise the dialog opens at once with a spinner while the
     * image loads, and the spinner is hidden once the load succeeds or fails.
     */
    public static void showImage(Context context, String picture) {

        // equalsIgnoreCase is called on picture, so a null picture throws here. The click
        // listeners call this only after checking that the path is non-empty.
        if (!picture.equalsIgnoreCase("")) {
            final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_image);
            dialog.setCancelable(true);
            final ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.progress);
            progress.setVisibility(View.VISIBLE);
            final ImageView photo = (ImageView) dialog.findViewById(R.id.image);
            photo.setOnTouchListener(new Touch());
            try {
                if (!picture.equalsIgnoreCase("")) {
                    Picasso.with(context).load(picture).into(photo, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (progress != null) {
                                progress.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError() {
                            // On failure the placeholder drawable replaces the image, so the
                            // dialog does not stay blank once the spinner is hidden.
                            photo.setImageResource(R.drawable.dumy_image);
                            progress.setVisibility(View.GONE);
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog is shown at once, while Picasso loads the image asynchronously and later
            // reports through the callback.
            dialog.show();
        }

    }

    /**
     * Each branch fills a URL template and starts a GET or POST, passing the unfilled template
     * alongside it. parseJsonResponse compares against those same template strings, so a template
     * changed here must also change there.
     */
    @Override
    public void doRequest(String urlConstant) {

        // When offline, only an alert is shown and no request starts.
        if (!isOnline(this)) {
            showAlert(getString(R.string.network_error));
            return;
        }

        if (urlConstant.equalsIgnoreCase("https://portal.example/api/users/usersId/challans/challanId/details")) {
            // The placeholders are replaced by plain text substitution, challanId first and then
            // usersId. For example, challan 77 and user 5 give the path
            // users/5/challans/77/details.
            String actualUrl = "https://portal.example/api/users/usersId/challans/challanId/details".replace("challanId", challanId).replace("usersId", authentication.userId);
            getRequest = new HttpGetData("Plz wait...", actualUrl, urlConstant, "", this);
            getRequest.execute();

        } else if (urlConstant.equalsIgnoreCase("https://portal.example/api/guests/orders")) {
            // Posts the JSON from getValues with an empty token. getValues is called again for the
            // log line and returns the same string.
            postRequest = new HttpPostData("", "https://portal.example/api/guests/orders", getValues(), urlConstant, "", this);
            Log.i("Ramkiran", "++++++++++++++++" + getValues().toString());
            postRequest.execute();


        } else if (urlConstant.equalsIgnoreCase("https://portal.example/api/users/usersId/challans/challanId/details/tr")) {

            // Uses payChallanId, the id taken from the opened link, rather than challanId;
            // onCreate sets both to that id before this runs.
            String actualUrl = "https://portal.example/api/users/usersId/challans/challanId/details/tr".replace("challanId", payChallanId).replace("usersId", authentication.userId);
            getRequest = new HttpGetData("Plz wait...", actualUrl, urlConstant, "", this);
            getRequest.execute();
        }


    }

    /**
     * Returns the order body with the current email, mobile and challanId, or an empty string if
     * building the JSON throws. A null email or mobile drops that key, because org.json removes a
     * mapping when it is put as null.
     */
    @Override
    public String getValues() {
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

    /**
     * setContentViewNew must run first, because the requests started below fill the views it looks
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNew(R.layout.view_more_details);

        try {
            // With no extras, getExtras() returns null, and a missing key makes getString return
            // null. Either way the next line throws, and the catch below ends this block without a
            // request.
            challanId = getIntent().getExtras().getString("ChallanId");
            if (!challanId.equalsIgnoreCase("")) {
                try {
                    // A stored user id is needed to build the details URL. Without it the login
                    // screen opens and this activity finishes.
                    if(!authentication.userId.equalsIgnoreCase("")) {
                        doRequest("https://portal.example/api/users/usersId/challans/challanId/details");
                    }else {
                        startActivity(new Intent(this,LoginActivity.class));
                        finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Intent payS = getIntent();
            String action = payS.getAction();
            Uri data = payS.getData();
            // For a link, the challan id is the URI text after the paychallan prefix. Without a
            // link getData() is null, toString throws, and the catch skips the rest of this block,
            // so the login prompt below appears only for links.
            payChallanId = data.toString().replace("https://citizen.example/paychallan/", "");
            // challanId is overwritten too, so an order posted from this screen pays the linked
            // challan.
            challanId = payChallanId;
            Log.i("Ramkiran", "+++" + action);
            Log.i("Ramkiran", "+++" + data);
            // The link path checks the access token, whereas the extra path above checks the user
            // id.
            if(!authentication.accessToken.equalsIgnoreCase("")){
                if (!payChallanId.equalsIgnoreCase("")) {
                    doRequest("https://portal.example/api/users/usersId/challans/challanId/details/tr");
                }
            }else {
                // The prompt has two buttons labelled LOGIN and CANCEL, with nextIntent pointing
                // at LoginActivity.
                status = new AlertDialogTwoButtons(this);
                nextIntent = new Intent(this, LoginActivity.class);

                status.setParamenters("Message", "Please Login !", nextIntent, null, true);
                status.setFirstButtonName("LOGIN");
                status.setSecondButtonName("CANCEL");

                status.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // Loaded last. Only the pay button reads it, so a failed read leaves it null and sends
            // payment through the dialog.
            userProfile = Utils.db.getUserProfile();
        }catch (Exception e){
        e.printStackTrace();
        }
    }

    /**
     * Each of the four branches returns at once on a null response. The two details branches fill
     * the screen, and the two order branches open the gateway list.
     */
    @Override
    public void parseJsonResponse(String response, String url) {
        Log.i("Ramkiran","++++++++"+url);
        if (url.equalsIgnoreCase("https://portal.example/api/users/usersId/challans/challanId/details")) {
            Log.i("Ramkiran", "Fragment response+++++++++++" + response);

            if(response==null){
                return;
            }
            try {

                JSONTokener tokener = new JSONTokener(response);
                // Only a top-level JSON object is parsed. An array or a plain value is ignored,
                // and the views stay as they were.
                if (tokener.nextValue() instanceof JSONObject) {
                    challanMoreDetails = new Gson().fromJson(response, ChallanMoreDetails.class);
                    // Only the first challanDetails entry is used. An empty list throws at get(0),
                    // and the catch below leaves every view unfilled.
                    challanDetails = challanMoreDetails.challanDetails;
                    violations = challanMoreDetails.violations;
                    images = challanMoreDetails.images;
                    // Shows the date text up to the first space. If there is no space, indexOf
                    // returns -1, substring throws, and the catch stops filling the remaining
                    // views.
                    createDate.setText(challanDetails.get(0).createdDate.substring(0, challanDetails.get(0).createdDate.indexOf(' ')));
                    dueDate.setText(challanDetails.get(0).dueDate.substring(0, challanDetails.get(0).dueDate.indexOf(' ')));
                    loc.setText(challanDetails.get(0).location.toUpperCase());
                    amount.setText(challanDetails.get(0).totalAmount);
                    userCharg.setText(challanDetails.get(0).userCharges + " Rs/-");
                    rcText.setText(challanDetails.get(0).rcNumber);
                    dlText.setText(challanDetails.get(0).dlNumber);
                    trnText.setText(challanDetails.get(0).challanTransactionId);
                    // The navigation icon, hidden in setContentViewNew, appears only after details
                    // load. Its click opens a maps view URI built from latitude, longitude and the
                    // location label.
                    locationNavi.setVisibility(View.VISIBLE);
                    locationNavi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String locationUrl = "http://maps.google.com/maps?q=loc:"
                                        + challanDetails.get(0).latitude + "," + challanDetails.get(0).longitude + " ("
                                        + challanDetails.get(0).location + ")";
                                Intent locactionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(locationUrl));
                                startActivity(locactionIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    if (!challanDetails.get(0).overSpeed.equalsIgnoreCase("")) {
                        overSText.setText("Over Speed : " + challanDetails.get(0).overSpeed);
                    }

                    // Three checks run in order and the last one that matches wins: paidStatus "0"
                    // shows the button, challanAmount "0" or "1" hides it, and paidStatus "1"
                    // hides it. For example, paidStatus "0" with challanAmount "250" stays
                    // visible, but with challanAmount "1" it ends hidden.
                    if (challanDetails.get(0).paidStatus.equalsIgnoreCase("0")) {
                        payButton.setVisibility(View.VISIBLE);
                    }
                    if (challanDetails.get(0).challanAmount.equalsIgnoreCase("0")) {
                        payButton.setVisibility(View.GONE);
                    } else if (challanDetails.get(0).challanAmount.equalsIgnoreCase("1")) {
                        payButton.setVisibility(View.GONE);
                    }
                    // A paid challan reveals the payment rows and shows the order number and
                    // transaction date. payFrom and the pay type are written only when they are
                    // non-empty.
                    if (challanDetails.get(0).paidStatus.equalsIgnoreCase("1")) {
                        payButton.setVisibility(View.GONE);
                        TextView paidStus = (TextView) findViewById(R.id.text_paidStatus);
                        paidStus.setText("PAID");
                        ((LinearLayout) findViewById(R.id.linear_payment)).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.paid_liner_stus)).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.liner_payby)).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.liner_payby)).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.liner_payedtype)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.text_txtNo)).setText(challanDetails.get(0).orderNumber);
                        ((TextView) findViewById(R.id.text_txtDate)).setText(challanDetails.get(0).txnDate);
                        if (!challanDetails.get(0).payFrom.equalsIgnoreCase("")) {
                            ((TextView) findViewById(R.id.text_paidBy)).setText(challanDetails.get(0).payFrom);
                        }
                        if (!challanDetails.get(0).mswipePayType.equalsIgnoreCase("")) {
                            // Pay type "1" shows CASH and "2" shows CARD. Any other non-empty
                            // value leaves the text as the layout set it.
                            if (challanDetails.get(0).mswipePayType.equalsIgnoreCase("1")) {
                                ((TextView) findViewById(R.id.text_paidType)).setText("CASH");
                            } else if (challanDetails.get(0).mswipePayType.equalsIgnoreCase("2")) {
                                ((TextView) findViewById(R.id.text_paidType)).setText("CARD");
                            }
                        }
                    }
                    // The tow row is shown for any value other than "0", including an empty
                    // string.
                    if (!challanDetails.get(0).towningCharges.equalsIgnoreCase("0")) {
                        linerTow.setVisibility(View.VISIBLE);
                        userTowChar.setText(challanDetails.get(0).towningCharges + " Rs/-");
                    }
                    locText.setText(challanDetails.get(0).officerName.toUpperCase() + "," + challanDetails.get(0).officerLocation.toUpperCase());
                    if (!challanDetails.get(0).picture.equalsIgnoreCase("")) {
                        Picasso.with(this).load(challanDetails.get(0).picture).resize(120, 120).into(imageView);
                    }


                    // The adapter gets the application context rather than this activity. Once it
                    // is set, the list height is fixed so every violation row fits.
                    listChallanAdapter = new ListChallanAdapter(getApplicationContext(), violations);
                    rViolation.setAdapter(listChallanAdapter);
                    setListViewHeightBasedOnChildren(rViolation);

                    // Indexes 0 to 2 are read, so images needs at least three entries. With fewer,
                    // get throws and the catch ends the update, leaving the later thumbnails
                    // empty.
                    if (!images.get(0).imgName.equalsIgnoreCase("")) {
                        Picasso.with(this).load(images.get(0).imgName).resize(120, 120).into(imageView1);
                    }

                    if (!images.get(1).imgName.equalsIgnoreCase("")) {
                        Picasso.with(this).load(images.get(1).imgName).resize(120, 120).into(imageView2);
                    }

                    if (!images.get(2).imgName.equalsIgnoreCase("")) {
                        Picasso.with(this).load(images.get(2).imgName).resize(120, 120).into(imageView3);
                    }
                    Log.i("Ramkiran", "challan++++");
                    Log.i("Ramkiran", "challan++++" + challanDetails.get(0).paidStatus);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }


        } else if (url.equalsIgnoreCase("https://portal.example/api/guests/orders")) {
            Log.i("Ramkiran", "+++++++++++" + url);
            if (response == null) {
                return;
            }
            // A non-empty orderId opens the gateway list with the Bundle from payBun, charging the
            // reply's totalPrice. An empty orderId does nothing.
            PaymentZap paymentZap = new Gson().fromJson(response, PaymentZap.class);
            if (!paymentZap.orderId.equalsIgnoreCase("")) {
                Log.i("Ramkiran", "+++++++++++" + paymentZap.orderId);
                Log.i("Ramkiran", "+++++++++++" + paymentZap.totalPrice);
                Log.i("Ramkiran", "+++++++++++" + paymentZap.zaakpayDeatils.name);
                Bundle payBun = payBun(paymentZap, paymentZap.totalPrice);
                nextIntent = new Intent(this, PaymentGatwayListActivity.class);
                nextIntent.putExtra("payBun", payBun);
                startActivity(nextIntent);
            }

        }else if(url.equalsIgnoreCase("https://portal.example/api/users/userId/orders")){
            // This branch matches the unfilled user-orders template that the pay button's POST
            // passes along with the filled URL.
            Log.i("Ramkiran", "+++++++++++" + url);
            if(response==null){
                return;
            }
            try {
                // The same body is read twice, first as ErrorResponse and then as PaymentZap. The
                // second parse runs whatever the error code is.
                ErrorResponse errorResponse = new Gson().fromJson(response, ErrorResponse.class);
                if (errorResponse.code != 0) {
                    // errorMang builds the message from the raw response, and any "null" text in
                    // it is removed before display.
                    showAlert(errorMang(response).replace("null", ""));
                }
            }catch (Exception e){e.printStackTrace();}
            PaymentZap paymentZap = new Gson().fromJson(response, PaymentZap.class);
            if (!paymentZap.orderId.equalsIgnoreCase("")) {
                Log.i("Ramkiran", "+++++++++++" + paymentZap.orderId);
                Log.i("Ramkiran", "+++++++++++" + paymentZap.totalPrice);
                Log.i("Ramkiran", "+++++++++++" + paymentZap.zaakpayDeatils.name);
                Intent zapIntent = new Intent(this,PaymentGatwayListActivity.class);
                // In this branch totalPrice carries invoiceAmount, so both keys hold the same
                // value.
                Bundle payBun = payBun(paymentZap, paymentZap.invoiceAmount);
                zapIntent.putExtra("payBun", payBun);
                startActivity(zapIntent);
            }

        } else if (url.equalsIgnoreCase("https://portal.example/api/users/usersId/challans/challanId/details/tr")) {
            // Fills the views exactly as the details branch does. A change to either branch needs
            // the same change in the other, or the two entry paths will show the challan
            // differently.
            Log.i("Ramkiran", "Fragment response+++++++++++" + response);

            if(response==null){
                return;
            }
            try {

                JSONTokener tokener = new JSONTokener(response);
                if (tokener.nextValue() instanceof JSONObject) {
                    challanMoreDetails = new Gson().fromJson(response, ChallanMoreDetails.class);
                    challanDetails = challanMoreDetails.challanDetails;
                    violations = challanMoreDetails.violations;
                    images = challanMoreDetails.images;
                    createDate.setText(challanDetails.get(0).createdDate.substring(0, challanDetails.get(0).createdDate.indexOf(' ')));
                    dueDate.setText(challanDetails.get(0).dueDate.substring(0, challanDetails.get(0).dueDate.indexOf(' ')));
                    loc.setText(challanDetails.get(0).location.toUpperCase());
                    amount.setText(challanDetails.get(0).totalAmount);
                    userCharg.setText(challanDetails.get(0).userCharges + " Rs/-");
                    rcText.setText(challanDetails.get(0).rcNumber);
                    dlText.setText(challanDetails.get(0).dlNumber);
                    trnText.setText(challanDetails.get(0).challanTransactionId);
                    locationNavi.setVisibility(View.VISIBLE);
                    locationNavi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String locationUrl = "http://maps.google.com/maps?q=loc:"
                                        + challanDetails.get(0).latitude + "," + challanDetails.get(0).longitude + " ("
                                        + challanDetails.get(0).location + ")";
                                Intent locactionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(locationUrl));
                                startActivity(locactionIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    if (!challanDetails.get(0).overSpeed.equalsIgnoreCase("")) {
                        overSText.setText("Over Speed : " + challanDetails.get(0).overSpeed);
                    }

                    if (challanDetails.get(0).paidStatus.equalsIgnoreCase("0")) {
                        payButton.setVisibility(View.VISIBLE);
                    }

                    if (challanDetails.get(0).challanAmount.equalsIgnoreCase("0")) {
                        payButton.setVisibility(View.GONE);
                    } else if (challanDetails.get(0).challanAmount.equalsIgnoreCase("1")) {
                        payButton.setVisibility(View.GONE);
                    }
                    if (challanDetails.get(0).paidStatus.equalsIgnoreCase("1")) {
                        payButton.setVisibility(View.GONE);
                        TextView paidStus = (TextView) findViewById(R.id.text_paidStatus);
                        paidStus.setText("PAID");
                        ((LinearLayout) findViewById(R.id.linear_payment)).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.paid_liner_stus)).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.liner_payby)).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.liner_payby)).setVisibility(View.VISIBLE);
                        ((LinearLayout) findViewById(R.id.liner_payedtype)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.text_txtNo)).setText(challanDetails.get(0).orderNumber);
                        ((TextView) findViewById(R.id.text_txtDate)).setText(challanDetails.get(0).txnDate);
                        if (!challanDetails.get(0).payFrom.equalsIgnoreCase("")) {
                            ((TextView) findViewById(R.id.text_paidBy)).setText(challanDetails.get(0).payFrom);
                        }
                        if (!challanDetails.get(0).mswipePayType.equalsIgnoreCase("")) {
                            if (challanDetails.get(0).mswipePayType.equalsIgnoreCase("1")) {
                                ((TextView) findViewById(R.id.text_paidType)).setText("CASH");
                            } else if (challanDetails.get(0).mswipePayType.equalsIgnoreCase("2")) {
                                ((TextView) findViewById(R.id.text_paidType)).setText("CARD");
                            }
                        }
                    }
                    if (!challanDetails.get(0).towningCharges.equalsIgnoreCase("0")) {
                        linerTow.setVisibility(View.VISIBLE);
                        userTowChar.setText(challanDetails.get(0).towningCharges + " Rs/-");
                    }
                    locText.setText(challanDetails.get(0).officerName.toUpperCase() + "," + challanDetails.get(0).officerLocation.toUpperCase());
                    if (!challanDetails.get(0).picture.equalsIgnoreCase("")) {
                        Picasso.with(this).load(challanDetails.get(0).picture).resize(120, 120).into(imageView);
                    }

                    listChallanAdapter = new ListChallanAdapter(getApplicationContext(), violations);
                    rViolation.setAdapter(listChallanAdapter);
                    setListViewHeightBasedOnChildren(rViolation);

                    if (!images.get(0).imgName.equalsIgnoreCase("")) {
                        Picasso.with(this).load(images.get(0).imgName).resize(120, 120).into(imageView1);
                    }

                    if (!images.get(1).imgName.equalsIgnoreCase("")) {
                        Picasso.with(this).load(images.get(1).imgName).resize(120, 120).into(imageView2);
                    }

                    if (!images.get(2).imgName.equalsIgnoreCase("")) {
                        Picasso.with(this).load(images.get(2).imgName).resize(120, 120).into(imageView3);
                    }
                    Log.i("Ramkiran", "challan++++");
                    Log.i("Ramkiran", "challan++++" + challanDetails.get(0).paidStatus);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }


        }
    }

    /**
     * Package-private. It is assigned and hidden in setContentViewNew, and both details branches
     * make it visible.
     */
    ImageView locationNavi;
    /**
     * Inflates the layout into the inherited linear_base and looks up every view this activity
     * writes to. parseJsonResponse uses these references without null checks, so this must finish
     * before any reply is handled.
     */
    @Override
    public void setContentViewNew(int layoutResID) {
        View viewLayout = layoutInflater.inflate(layoutResID, null);
        linear_base.addView(viewLayout);
        toolbar_title.setText("Challan Details");
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.ellipsesred));
        // Replaces the drawer toggle with a back arrow whose click behaves like the system back
        // key.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);

        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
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
        // Hidden until a details reply supplies the coordinates.
        locationNavi.setVisibility(View.GONE);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile path needs a non-null profile, a non-empty email and a mobile other
                // than "0". Anything else opens the dialog for a guest order.
                if(userProfile!=null&&!userProfile.email.equalsIgnoreCase("")&&!userProfile.mobile.equalsIgnoreCase("0")) {
                    email = userProfile.email;
                    mobile = userProfile.mobile;
                    // The user id is filled into the URL, the unfilled template is passed too for
                    // parseJsonResponse's user-order branch, and the access token authorises the
                    // request. ChallanDetailsActivity.this is needed because this would name the
                    // listener.
                    postRequest = new HttpPostData("", "https://portal.example/api/users/userId/orders".replace("userId",authentication.userId), getValues(),"https://portal.example/api/users/userId/orders", authentication.accessToken, ChallanDetailsActivity.this);
                    Log.i("Ramkiran", "++++++++++++++++" + getValues().toString());
                    postRequest.execute();
                }else {
                    alertEmailMob();
                }

            }
        });
        // Before details load, challanDetails is null, so get throws and the catch turns the tap
        // into a no-op. Afterwards, a non-empty picture opens the full-size dialog.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!challanDetails.get(0).picture.equalsIgnoreCase(""))
                        showImage(ChallanDetailsActivity.this, challanDetails.get(0).picture);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Each thumbnail opens the image at its own index: imageView1 uses index 0, imageView2
        // index 1 and imageView3 index 2.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!images.get(0).imgName.equalsIgnoreCase(""))
                        showImage(ChallanDetailsActivity.this, images.get(0).imgName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!images.get(1).imgName.equalsIgnoreCase(""))
                        showImage(ChallanDetailsActivity.this, images.get(1).imgName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!images.get(2).imgName.equalsIgnoreCase(""))
                        showImage(ChallanDetailsActivity.this, images.get(2).imgName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }


}
