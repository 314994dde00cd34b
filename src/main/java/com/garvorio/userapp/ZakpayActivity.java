/*
 * Runs a payment inside a WebView. onCreate reads the order from the "payBun" bundle, builds a
 * fixed key=value string, signs it with HMAC-SHA256 using the bundle's salt key, and loads a local
 * HTML form. When that form page finishes loading, the WebViewClient fills its fields through
 * injected JavaScript with the same values that were signed, then submits it. Later page loads
 * dismiss the progress dialog, and reaching the bundle's return URL marks the payment as
 * completed. The checksum and paymentCompleted fields are shared by onCreate, the WebViewClient
 * callback and onBackPressed, and onBackPressed closes the screen directly only once
 * paymentCompleted is true.
 */
package com.garvorio.userapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garvorio.userapp.mvc.UserProfile;
import com.garvorio.userapp.utils.AlertDialogTwoButtons;
import com.garvorio.userapp.utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ZakpayActivity extends BaseViewActivity {
    /**
     * Holds the cancel-confirmation dialog, which is built anew on each back press before the
     * payment completes.
     */
    private AlertDialogTwoButtons status;

    /**
     * Returns the lowercase hex HMAC-SHA256 of allParamValues, keyed by secretKey. Both strings
     * are converted to bytes with the platform default charset, and the 32-byte MAC always gives
     * 64 hex characters. Null inputs, a rejected key or a missing algorithm throw, so callers must
     * catch Exception.
     */
    public static String calculateChecksum(String secretKey, String allParamValues) throws Exception {

        byte[] dataToEncrypt = allParamValues.getBytes();
        byte[] secretKeyByte = secretKey.getBytes();

        SecretKeySpec secretKeySpec = new SecretKeySpec(secretKeyByte, "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(secretKeySpec);
        byte[] checksumByte = mac.doFinal(dataToEncrypt);
        String checksum = toHex(checksumByte);

        return checksum;
    }

    /**
     * Turns each byte into exactly two lowercase hex digits. Integer.toHexString sees the byte
     * sign-extended to int, so a negative byte such as -100 yields "ffffff9c" and only the last
     * two characters, "9c", are kept. A small positive byte such as 5 yields "5" and is padded to
     * "05".
     */
    private static String toHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder(2 * bytes.length);

        for (byte byt : bytes) {
            String temp = Integer.toHexString(Byte.valueOf(byt));

            if (temp.length() == 8) {
                temp = temp.substring(6);
            } else if (temp.length() != 2) {
                temp = "0" + temp;
            }

            hexString.append(temp);
        }
        return hexString.toString();
    }

    // Escapes a value so it can be placed inside a single-quoted JavaScript string
    private static String jsEscape(String value) {
        // String.valueOf turns null into the text "null". That matches what string concatenation
        // puts into allParamValues for a null value, so the form and the signed string still
        // agree.
        String text = String.valueOf(value);
        // Backslashes must be doubled before quotes are escaped. In the other order, the backslash
        // added before each quote would be doubled too: a'b would become a\\'b, which ends the
        // JavaScript string early.
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Fixed values sent with every payment. All of them except buyerFirstName and buyerLastName,
     * which onCreate may replace with the profile name, go unchanged into both the signed string
     * and the form, so the two stay identical.
     */
    String buyerCountry = "India";
    String buyerFirstName = "Guset";
    String buyerLastName = "User";
    String buyerPincode = "123455";
    String buyerState = "AndhraPradesh";
    String currency = "INR";
    String merchantIpAddress = "127.0.0.1";
    String defaultCode = "1";
    String sampleProductDescription = "this is test product";
    String productDescription = "Zaakpay subscription fee";
    String purpose = "1";
    String billingCity = "Delhi";
    String deliveryCity = "Delhi";
    String shippingCountry = "India";
    String addressFirstName = "john";
    String addressLastName = "doe";
    String addressPostalCode = "1212121";
    String addressCity = "Kurkshetra";
    String defaultOption = "1";
    String zpPayOption = "1";
    /**
     * txnDate is computed once per activity instance from the device clock and default time zone,
     * formatted as yyyy-MM-dd.
     */
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    String formattedDate = dateFormat.format(calendar.getTime());
    String txnDate = formattedDate;
    String txnType = "1";
    /**
     * Stays empty if signing fails in onCreate; the form is then filled with an empty checksum
     * field.
     */
    String checksum = "";

    /**
     * Set once the WebView finishes loading the return URL; from then on, back closes the screen
     * without asking.
     */
    boolean paymentCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            // If the profile name is non-empty, it becomes both first and last name. Any exception
            // here, such as a null profile or name, is printed and the defaults stay.
            UserProfile up= Utils.db.getUserProfile();
            if(!(up.name.equalsIgnoreCase("")))
            {
                buyerLastName=up.name;
                buyerFirstName=up.name;


            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // The launching intent must carry a "payBun" bundle. It is read without a null check, so
        // onCreate fails without it.
        final Bundle bundle = getIntent().getBundleExtra("payBun");
        String amount = bundle.getString("totalPrice");
        if (amount!=null) {
            try {
                // Converts the price to whole hundredths by moving the decimal point two places
                // right and rounding the rest half-up. For example, "149.5" becomes "14950" and
                // "10.005" becomes "1001". toPlainString keeps exponent notation out of the
                // result, and text BigDecimal cannot parse leaves amount empty.
                amount = new BigDecimal(amount).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
            } catch (NumberFormatException e) {
                amount = "";
            }
        }else
        {
            amount="";
        }
        final String buyerEmail = bundle.getString("email");
        final String buyerPhoneNumber = bundle.getString("mobile");
        bundle.getString("mobile");
        final String orderId = bundle.getString("orderId");
        final String returnUrl = bundle.getString("returnUrl");
        final String merchantIdentifier = bundle.getString("merchantKey");
        // buyerAddress and buyerCity both take the bundle's "name" value.
        final String buyerAddress = bundle.getString("name");
        final String buyerCity = bundle.getString("name");

        String saltKey = bundle.getString("saltKey");

        // The exact text that is signed: twenty key=value pairs in alphabetical key order, each
        // followed by "&", including a trailing one. The form filled in onPageFinished must
        // receive the same values, so any field added, renamed or changed here must change there
        // too, and the reverse.
        String allParamValues = "amount=" + amount + "&buyerAddress=" + buyerAddress + "&buyerCity=" + buyerCity + "&buyerCountry=" + buyerCountry + "&buyerEmail=" + buyerEmail + "&buyerFirstName=" + buyerFirstName + "&buyerLastName=" + buyerLastName + "&buyerPhoneNumber=" + buyerPhoneNumber + "&buyerPincode=" + buyerPincode + "&buyerState=" + buyerState + "&currency=" + currency + "&merchantIdentifier=" + merchantIdentifier + "&merchantIpAddress=" + merchantIpAddress + "&orderId=" + orderId + "&productDescription=" + productDescription + "&purpose=" + purpose +"&returnUrl=" + returnUrl +"&txnDate=" + txnDate + "&txnType=" + txnType + "&zpPayOption=" + zpPayOption + "&";

        // Must run before findViewById below, since it inflates main_payment, which holds the
        // WebView, into the base layout.
        setContentViewNew(R.layout.main_payment);


        // Any failure here, such as a null salt key, is printed and leaves checksum empty; the
        // page is still loaded and submitted.
        try {
            SecretKeySpec secretKeyObj; //your salt / check sum key
            Mac macObj = Mac.getInstance("HmacSHA256");
            secretKeyObj = new SecretKeySpec(saltKey.getBytes(), "HmacSHA256");
            macObj.init(secretKeyObj);

            checksum = calculateChecksum(saltKey, allParamValues);

        } catch (Exception e) {
            e.printStackTrace();
        }
        final ProgressDialog progressdialog;
        // The dialog cannot be cancelled and stays up until a page other than the local form
        // finishes loading. setContentView comes after show() to put the custom progress layout on
        // a transparent window.
        progressdialog = new ProgressDialog(ZakpayActivity.this);
        progressdialog.show();
        progressdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressdialog.setContentView(R.layout.progress);
        progressdialog.setCancelable(false);

        WebView myWebView;

        myWebView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        // Lets page script call WebAppInterface.showFields as android.showFields(...).
        myWebView.addJavascriptInterface(new WebAppInterface(this), "android");
        webSettings.setJavaScriptEnabled(true);
        // The local asset page holds the form that onPageFinished fills and submits.
        myWebView.loadUrl("file:///android_asset/demo.html");

        // amount is reassigned above, so it is not effectively final and cannot be captured by the
        // anonymous client; this final copy is captured instead.
        final String amountForWeb = amount;
        // The client is set after loadUrl. The load runs asynchronously, so its onPageFinished
        // calls arrive after onCreate returns and reach this client.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("AppDev+++", "++loading URL: " + url);

                // Only a finished URL equal to returnUrl, ignoring case, marks the payment done; a
                // null returnUrl never matches.
                if (url.equalsIgnoreCase(returnUrl)) {
                    paymentCompleted = true;
                }

                // Fill the local payment form with the order values and submit it
                if (url.equalsIgnoreCase("file:///android_asset/demo.html")) {
                    // Each value passes through jsEscape because it sits inside a single-quoted
                    // JavaScript string. The JavaScript parser undoes the escaping, so the form
                    // receives the same text that was signed. Each field is the first element with
                    // that name, and the first form on the page is submitted.
                    view.loadUrl("javascript:(function(){document.getElementsByName('checksum')[0].value='" + jsEscape(checksum) + "';" +
                            "document.getElementsByName('merchantIdentifier')[0].value='" + jsEscape(merchantIdentifier) + "';" +
                            "document.getElementsByName('orderId')[0].value='" + jsEscape(orderId) + "';" +
                            "document.getElementsByName('returnUrl')[0].value='" + jsEscape(returnUrl) + "';" +
                            "document.getElementsByName('buyerEmail')[0].value='" + jsEscape(buyerEmail) + "';" +
                            "document.getElementsByName('buyerFirstName')[0].value='" + jsEscape(buyerFirstName) + "';" +
                            "document.getElementsByName('buyerLastName')[0].value='" + jsEscape(buyerLastName) + "';" +
                            "document.getElementsByName('buyerAddress')[0].value='" + jsEscape(buyerAddress) + "';" +
                            "document.getElementsByName('buyerCity')[0].value='" + jsEscape(buyerCity) + "';" +
                            "document.getElementsByName('buyerState')[0].value='" + jsEscape(buyerState) + "';" +
                            "document.getElementsByName('buyerCountry')[0].value='" + jsEscape(buyerCountry) + "';" +
                            "document.getElementsByName('buyerPincode')[0].value='" + jsEscape(buyerPincode) + "';" +
                            "document.getElementsByName('buyerPhoneNumber')[0].value='" + jsEscape(buyerPhoneNumber) + "';" +
                            "document.getElementsByName('txnType')[0].value='" + jsEscape(txnType) + "';" +
                            "document.getElementsByName('zpPayOption')[0].value='" + jsEscape(zpPayOption) + "';" +
                            "document.getElementsByName('currency')[0].value='" + jsEscape(currency) + "';" +
                            "document.getElementsByName('amount')[0].value='" + jsEscape(amountForWeb) + "';" +
                            "document.getElementsByName('merchantIpAddress')[0].value='" + jsEscape(merchantIpAddress) + "';" +
                            "document.getElementsByName('purpose')[0].value='" + jsEscape(purpose) + "';" +
                            "document.getElementsByName('productDescription')[0].value='" + jsEscape(productDescription) + "';" +
                            "document.getElementsByName('txnDate')[0].value='" + jsEscape(txnDate) + "';" +
                            "document.getElementsByTagName('form')[0].submit();})()");

                } else
                    if (progressdialog != null && progressdialog.isShowing()) {
                        // Every page other than the local form reaches this branch. After the
                        // first dismissal, isShowing is false and later loads skip it.
                        try {
                            progressdialog.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            }
        });
    }

    @Override
    public void setContentViewNew(int layoutResID) {
        // The view is inflated without a parent and then added to linear_base, which is inherited
        // from BaseViewActivity.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(layoutResID, null);
        linear_base.addView(view);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");

        toolbar_title.setText("Payment");
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);

        // Toolbar back goes through onBackPressed, so it gets the same cancel confirmation as the
        // system back button.
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // All four bottom-navigation items become uncheckable and disabled, so none can be
        // selected while paying. The menu needs at least four items, or getItem throws.
        bottomNavigationView.getMenu().getItem(0).setCheckable(false);
        bottomNavigationView.getMenu().getItem(1).setCheckable(false);
        bottomNavigationView.getMenu().getItem(2).setCheckable(false);
        bottomNavigationView.getMenu().getItem(3).setCheckable(false);

        bottomNavigationView.getMenu().getItem(0).setEnabled(false);
        bottomNavigationView.getMenu().getItem(1).setEnabled(false);
        bottomNavigationView.getMenu().getItem(2).setEnabled(false);
        bottomNavigationView.getMenu().getItem(3).setEnabled(false);


    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showFields(String _t, String messageText) {
            Toast.makeText(mContext, _t + " " + messageText, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (paymentCompleted){
            finish();
        }
        else {
            // Before completion, back does not leave the screen. It builds a new YES/CANCEL
            // confirmation each time, with nextIntent set to this activity's class.
            status = new AlertDialogTwoButtons(this);
            nextIntent = new Intent(this, ZakpayActivity.class);
            status.setParamenters("Message", "You want to cancel this transaction !", null, null, true);
            status.setFirstButtonName("YES");
            status.setSecondButtonName("CANCEL");
            status.show();
        }
    }

    /**
     * The payment runs entirely in the WebView with no requests or JSON parsing of its own, so
     * these base-class hooks are empty and getValues returns null.
     */
    @Override
    public void doRequest(String postType) {

    }

    @Override
    public void parseJsonResponse(String responseData, String type) {

    }

    @Override
    public String getValues() {
        return null;
    }
}
