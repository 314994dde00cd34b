// Stand-in for Razorpay Standard Checkout (billing). It takes no payment: open() answers unpaid, telling the
// activity's onPaymentError (when it is a PaymentResultListener) on the main thread. preload does nothing.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    public static final int PAYMENT_CANCELED = 0;

    public Checkout() {
    }

    public static void preload(Context context) {
    }

    public void open(Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultListener)) {
            return;
        }
        final PaymentResultListener listener = (PaymentResultListener) activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPaymentError(PAYMENT_CANCELED, "Payment not made: no payment is taken here");
            }
        });
    }
}
