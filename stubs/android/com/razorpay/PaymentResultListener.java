// Stand-in for Razorpay Checkout's PaymentResultListener: how a checkout ends.
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String response);
}
