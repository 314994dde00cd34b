/*
 * Runs one Razorpay payment for an existing order. onCreate reads the amount, contact details and
 * orderId from the "payBun" bundle, then posts the orderId to the order endpoint. The reply's
 * razorpayOrderId and finalAmount feed startPayment, which opens Razorpay Checkout. Checkout
 * reports back through onPaymentSuccess or onPaymentError. On success the payment id is posted
 * with the orderId to the guest or the user response endpoint, chosen by whether
 * authentication.userId is empty. doRequest and parseJsonResponse branch on the same three URL
 * strings, so one action string picks both the request and the handler for its reply.
 */
package com.garvorio.userapp;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvorio.userapp.mvc.ErrorResponse;
import com.garvorio.userapp.mvc.Rezorpay;
import com.garvorio.userapp.network.HttpPostData;
import com.google.gson.Gson;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RazorpayActivity extends BaseViewActivity implements PaymentResultListener {

    /**
     * The app's order id. It is sent in both request bodies and used as the checkout receipt and
     * the merchant_order_id note.
     */
    String orderId;
    /**
     * Amount in paise as a string. It starts empty, gets a local value in onCreate, and is
     * overwritten with the server's finalAmount before startPayment reads it.
     */
    String amountInPaise ="";
    String totalPrice;
    String email;
    String mobile;
    String phone;
    /**
     * Order id returned by the order endpoint, passed to Checkout as order_id.
     */
    String razorpayOrderId;
    /**
     * Set in onPaymentSuccess. getValues sends it, so the payment-response requests must come
     * after that callback.
     */
    String razorpayPaymentId;
    /**
     * Result card views. They are bound in setContentViewNew and filled only after a
     * payment-response reply with a non-empty orderId.
     */
    TextView paymentDateView;
    TextView statusView;
    TextView amountView;
    TextView orderIdView;
    LinearLayout cardLayout;
    String returnUrl;


    @Override
    public void doRequest(String action) {
        // When offline the user gets an alert and nothing is sent, so no reply arrives and the
        // flow stops at this step.
        if (!isOnline(RazorpayActivity.this)) {
            showAlert(getString(R.string.network_error));
            return;
        }

        if (action.equalsIgnoreCase("https://app.example/api/users/razorpayresponse/userId")) {
            // Only the user endpoint has a placeholder: "userId" in the template becomes the
            // signed-in user's id.
            String razorpayResponse = "https://app.example/api/users/razorpayresponse/userId".replace("userId", authentication.userId);
            postRequest = new HttpPostData("Please wait...",
                    razorpayResponse,
                    getValues(),action,
                    authentication.accessToken,
                    RazorpayActivity.this);
            postRequest.execute();
        } else if (action.equalsIgnoreCase("https://app.example/api/guests/razorpayresponse")) {
            // The guest endpoint takes no id in its path, but it sends the same body as the user
            // endpoint.
            String razorpayResponse = "https://app.example/api/guests/razorpayresponse";
            postRequest = new HttpPostData("Please wait...",
                    razorpayResponse,
                    getValues(),action,
                    authentication.accessToken,
                    RazorpayActivity.this);
            postRequest.execute();

        }else if (action.equalsIgnoreCase("https://app.example/api/razorpay/order")) {
            // Order creation sends only the orderId through getValue, since no payment id exists
            // yet.
            String orderUrl = "https://app.example/api/razorpay/order";
            postRequest = new HttpPostData("Please wait...",
                    orderUrl,
                    getValue(),action,
                    authentication.accessToken,
                    RazorpayActivity.this);
            postRequest.execute();
        }
    }

    /**
     * Builds the order-request body {"orderId": ...}. A JSONException is only printed, and the
     * body is returned with whatever was added.
     */
    public String getValue() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("orderId", orderId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Builds the payment-response body with orderId and razorPayId. razorPayId holds a value only
     * after onPaymentSuccess has run.
     */
    @Override
    public String getValues() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("orderId", orderId);
            jsonObject.accumulate("razorPayId", razorpayPaymentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNew(R.layout.razorpay_main);

        // Loads Checkout ahead of time, because it opens only after the order reply arrives.
        Checkout.preload(getApplicationContext());

        // The launching intent must carry this bundle, since every field below is read from it.
        Bundle payBun = getIntent().getBundleExtra("payBun");
        totalPrice = payBun.getString("totalPrice");
        // Turns a rupee string into paise, e.g. "12.50" and "12.5" become 1250. When totalPrice
        // is missing or no number the amount stays "". Either way the value is replaced by the
        // server's finalAmount before checkout opens.
        if (totalPrice != null) {
            try {
                // HALF_UP rounds anything past two decimals: "12.345" moves to 1234.5 and rounds
                // to 1235.
                amountInPaise = new BigDecimal(totalPrice).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        email = payBun.getString("email");
        mobile = payBun.getString("mobile");
        phone = payBun.getString("mobile");
        orderId = payBun.getString("orderId");
        returnUrl = payBun.getString("returnUrl");
        // Sent last, after orderId, email and mobile are in place, because the reply leads
        // straight into startPayment, which reads them.
        doRequest("https://app.example/api/razorpay/order");


    }

    /**
     * Checkout's error code and description are ignored. The user sees a toast and the screen
     * closes, so no payment-response request is sent.
     */
    @Override
    public void onPaymentError(int i, String s) {
        try {
            Toast.makeText(RazorpayActivity.this, "Payment failed !", Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception e) {
            Log.e("AppLog", "Exception in onPaymentError", e);
        }
    }

    @Override
    public void onPaymentSuccess(String s) {
        try {
            razorpayPaymentId = s;
            // An empty userId marks a guest. Guests post to the guest endpoint; everyone else
            // posts to the user endpoint with their id in the path.
            if (authentication.userId.equalsIgnoreCase("")) {
                doRequest("https://app.example/api/guests/razorpayresponse");
            }else {
                doRequest("https://app.example/api/users/razorpayresponse/userId");
            }

        } catch (Exception e) {
            Log.e("AppLog", "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * Every branch follows the same steps. A null reply is ignored. A nonzero ErrorResponse code
     * raises an alert with any "null" text removed. The reply is then read as Rezorpay and acted
     * on only when its orderId is non-empty.
     */
    @Override
    public void parseJsonResponse(String response, String action) {
        if (action.equalsIgnoreCase("https://app.example/api/users/razorpayresponse/userId")) {
            if (response != null) {
                // A failure to read the error shape is only printed; the reply is still read as
                // Rezorpay below.
                try {
                    ErrorResponse errorResponse = new Gson().fromJson(response, ErrorResponse.class);
                    if (errorResponse.code != 0) {
                        showAlert(errorMang(response).replace("null", ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Rezorpay rezorpay = new Gson().fromJson(response, Rezorpay.class);
                // An empty orderId means there is no payment record, so the result card stays
                // hidden.
                if (rezorpay.orderId.equalsIgnoreCase("")) {

                } else {
                    cardLayout.setVisibility(View.VISIBLE);
                    orderIdView.setText("Order " + rezorpay.orderId);
                    paymentDateView.setText("Payment Date " + rezorpay.txnDate);
                    // The user reply shows invoiceAmount, while the guest branch shows
                    // totalAmount.
                    amountView.setText("INR " + rezorpay.invoiceAmount + " Rs");
                    statusView.setText("Payment success");


                }

            } else {
                return;
            }

        }else if (action.equalsIgnoreCase("https://app.example/api/guests/razorpayresponse")) {
            Log.i("AppLog","+++"+response);
            if (response != null) {
                try {
                    ErrorResponse errorResponse = new Gson().fromJson(response, ErrorResponse.class);
                    if (errorResponse.code != 0) {
                        showAlert(errorMang(response).replace("null", ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Rezorpay rezorpay = new Gson().fromJson(response, Rezorpay.class);
                if (rezorpay.orderId.equalsIgnoreCase("")) {

                } else {
                    cardLayout.setVisibility(View.VISIBLE);
                    orderIdView.setText("Order " + rezorpay.orderId);
                    paymentDateView.setText("Payment Date " + rezorpay.txnDate);
                    amountView.setText("INR " + rezorpay.totalAmount + " Rs");
                    statusView.setText("Payment success");


                }

            } else {
                return;
            }

        } else if (action.equalsIgnoreCase("https://app.example/api/razorpay/order")) {
            Log.i("AppLog","++++"+response);
            if (response != null) {
                try {
                    ErrorResponse errorResponse = new Gson().fromJson(response, ErrorResponse.class);
                    if (errorResponse.code != 0) {
                        showAlert(errorMang(response).replace("null", ""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Rezorpay rezorpay = new Gson().fromJson(response, Rezorpay.class);
                if (rezorpay.orderId.equalsIgnoreCase("")) {

                } else {
                    // The server's finalAmount replaces the amount worked out in onCreate, so
                    // Checkout charges the server's figure, used as a paise value.
                    razorpayOrderId=rezorpay.razorpayOrderId;
                    amountInPaise ="";
                    amountInPaise=rezorpay.finalAmount;
                    startPayment();
                }

            } else {
                return;
            }

        }

    }

    /**
     * Inflates the layout into the base container, swaps the drawer toggle for a back arrow and
     * locks the drawer shut. The result views are looked up here, so this must run before any
     * reply reaches parseJsonResponse.
     */
    @Override
    public void setContentViewNew(int layoutResID) {
        View inflate = LayoutInflater.from(this).inflate(layoutResID, null);
        linear_base.addView(inflate);
        toolbar_title.setText("PAYMENT");
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        paymentDateView = linear_base.findViewById(R.id.pay_date);
        amountView = linear_base.findViewById(R.id.amount_r);
        statusView = linear_base.findViewById(R.id.pay_status);
        orderIdView = linear_base.findViewById(R.id.orderPay);
        cardLayout = linear_base.findViewById(R.id.linear_card);
    }

    /**
     * Builds the Checkout options: merchant display fields, the INR amount in paise, the server's
     * order_id, prefilled email and contact, the app orderId as receipt and note, and a theme
     * color. Any exception while building or opening shows a toast and leaves the screen open with
     * no payment started.
     */
    public void startPayment() {


        final Checkout rzpCheckout = new Checkout();

        try {


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "Demo Merchant");

            jsonObject.put("description", "Garvorio Charges");

            jsonObject.put("image", "https://app.example/assets/img/policelogo.png");
            jsonObject.put("currency", "INR");
            jsonObject.put("amount", amountInPaise);
            jsonObject.put("receipt", orderId);

            JSONObject JsonPrefill = new JSONObject();
            JsonPrefill.put("email", email);
            JsonPrefill.put("contact", mobile);

            JSONObject jsonTheme = new JSONObject();
            jsonTheme.put("color", "#f44336");

            JSONObject jsonNote = new JSONObject();
            jsonNote.put("merchant_order_id",orderId);

            jsonObject.put("prefill", JsonPrefill);
            // order_id links this checkout to the order the server created in the order reply.
            jsonObject.put("order_id", razorpayOrderId);

            jsonObject.put("notes",jsonNote);
            jsonObject.put("theme", jsonTheme);

            rzpCheckout.open(RazorpayActivity.this,jsonObject);

        } catch (Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
