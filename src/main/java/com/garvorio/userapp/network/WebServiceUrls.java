/*
 * Holds the app's fixed strings: REST endpoint URLs built by appending path segments to BASE_URL,
 * plus a version string and two login-provider labels. Every field is a static final String built
 * only from constants, so each is a compile-time constant that Java inlines into the classes that
 * use it. Editing BASE_URL therefore takes effect only after those classes are recompiled too.
 * Path words such as userId, mWalletId, challanId or vehicleId are literal placeholders that
 * callers swap for real values with String.replace before sending, as AlertDialogOTP does for
 * userId.
 */
package com.garvorio.userapp.network;

public class WebServiceUrls {
    public static final String DEV = "https://dev.traffic-app.example/api/";
    public static final String PROD = "https://traffic-app.example/api/";
   /**
    * Every endpoint below is built from this value, not from DEV or PROD; it holds the same text
    * as PROD, so pointing the app at another server means changing this literal.
    */
   public final static String BASE_URL = "https://traffic-app.example/api/";
    public static final String VERSION_CODE="1.3.11";

    public static final String RESEND_OTP=BASE_URL+"officers/resendOtp";
    public static final String VERY_OTP=BASE_URL+"officers/verifyOtp";
    /**
     * Provider labels rather than URLs, so they take no BASE_URL prefix.
     */
    public static final String Facebook = "Facebook";
    public static final String Gmail = "Gmail";

    public final static String Register_user = BASE_URL+"users";
    /**
     * The caller replaces the userId segment as a whole word; String.replace swaps every
     * occurrence, and here the word appears only once because the users segment does not contain
     * it.
     */
    public final static String UPDATE_MOBILE = BASE_URL+"users/userId/mobileupdate";
    public final static String UPDATE_EMAIL = BASE_URL+"users/userId/emailupdate";
    public final static String VERI_MOBILE = BASE_URL+"users/userId/mobileverify";
    public final static String VERI_EMAIL = BASE_URL+"users/userId/emailverify";

    public final static String RESEND_OTP_ALL=BASE_URL+"users/userId/resendOtp";

    public final static String FORGOT_PASSWORD = BASE_URL+"users/forgotPassword";


    public final static String USER_VERIFY=BASE_URL+"users/verify";

    public final static String SOCILA_LOGIN=BASE_URL+"auth/socialLoginCheck";

    public final static String GET_PUSH_NOTIFICATION=BASE_URL+"users/userId/pushnotification";

    public final static String UPDATE_PASSWORD=BASE_URL+"users/userId/resetPassword";

    public final static String CHANGE_PASSWORD=BASE_URL+"users/changePassword";


    public final static String Login_user = BASE_URL+"auth/users";
    public final static String LIST_OF_CHALLANS_SOCIAL=BASE_URL+"users/userId/challans/social/challanId";


    public final static String CREATE_CHALLAN_SOC=BASE_URL+"users/userId/challans/social";

    public final static String GET_VIOLATIONS_CHALLAN=BASE_URL+"locations/0/violations/0/social";

    /**
     * GET_DL_MWALLET and DELETE_DL_MWALLET resolve to identical strings. So do the RC pair,
     * GET_CARD_BY and Delete_Card, and Edit_Vehicle and DELETE_Vehicle. Code that chooses
     * behaviour by comparing a URL with these constants cannot tell the members of such a pair
     * apart.
     */
    public final static String GET_DL_MWALLET=BASE_URL+"users/userId/mwallet/mWalletId/dl";

    public final static String ADD_DL_MWALLET=BASE_URL+"users/userId/mwallet/dl";

    public final static String DELETE_DL_MWALLET=BASE_URL+"users/userId/mwallet/mWalletId/dl";

    public final static String DELETE_RC_MWALLET=BASE_URL+"users/userId/mwallet/mWalletId/rc";

    public final static String GET_RC_MWALLET=BASE_URL+"users/userId/mwallet/mWalletId/rc";

    public final static String ADD_RC_MWALLET=BASE_URL+"users/userId/mwallet/rc";


    public final static String Get_profile = BASE_URL+"users/userId/profile";
    public final static String Get_token = BASE_URL+"auth/getToken";
    /**
     * ACCESS_TOKEN and Get_refersh_token resolve to the same path.
     */
    public final static String ACCESS_TOKEN = BASE_URL+"auth/accessToken";
    public final static String Get_refersh_token = BASE_URL+"auth/accessToken";
    public final static String Get_parking_zones = BASE_URL+"locationsTypes/3/locations/0";
    /**
     * Ends with a slash, so a segment appended by the caller becomes the next path level;
     * Gest_challans and Get_complaint_ByVech follow the same pattern.
     */
    public final static String Get_parking_loc_zones = BASE_URL+"locations/";
    public final static String GET_QR_CODE = BASE_URL+"scan/challans/scanID/details";
    public final static String Get_challans_by_user = BASE_URL+"users/userId/challans/0";
    public final static String Gest_challans = BASE_URL+"challans/";
    public final static String Update_profile = BASE_URL+"users/userId";
    public final static String Add_vehicle = BASE_URL+"users/userId/vehicles";
    public final static String Delete_Card = BASE_URL+"users/userId/cards/cardId";
    /**
     * Uses the placeholder usersId, spelled differently from userId, so a replace on userId leaves
     * it untouched and callers must replace usersId itself; the _TRAN variant below uses it too.
     */
    public final static String GET_CHALLAN_DETAILS = BASE_URL+"users/usersId/challans/challanId/details";
    public final static String GET_CHALLAN_DETAILS_TRAN = BASE_URL+"users/usersId/challans/challanId/details/tr";
    public final static String Edit_Vehicle = BASE_URL+"users/userId/vehicles/vehicleId";
    public final static String View_vehicle_details = BASE_URL+"users/userId/vehicles/0";
    public final static String Get_complaint = BASE_URL+"users/userId/complaints/0";
    public final static String Get_complaint_ByVech = BASE_URL+"vehicles/";
    public final static String Get_complaint_BycompNo = BASE_URL+"/complaints/";

    public final static String Add_cards = BASE_URL+"users/userId/cards";
    public final static String View_cards = BASE_URL+"users/userId/cards/0";
    public final static String GET_CARD_BY = BASE_URL+"users/userId/cards/cardId";
    public final static String Complaint_Types = BASE_URL+"complaintTypes/0";
    public final static String File_Complaint_Types = BASE_URL+"complaints";
    public final static String GET_RTA_DETAILS = BASE_URL+"registrationNumber/rc/live";
    public final static String GET_THEFT_DATA = BASE_URL+"theftvehicle/RcNumber/ChasisNo/EngineNo";
    public final static String GET_INSURANCE = BASE_URL+"officers/officerId/regNo/rcNumber/chisNo/engNo/insurance";


    public final static String DELETE_Vehicle = BASE_URL+"users/userId/vehicles/vehicleId";


    public final static String GET_OFFICER_DETAILS = BASE_URL+"users/contact/officers";
    public final static String GET_UNITS = BASE_URL+"users/userId/social/officers";

    public final static String GET_AWS_ID = BASE_URL+"users/userId/aws";
    public final static String R_PAYMENT = BASE_URL+"users/razorpayresponse/userId";

    public final static String R_G_PAYMENT = BASE_URL+"guests/razorpayresponse";

    public final static String R_order_ID = BASE_URL+"razorpay/order";

    public final static String LOGIN_ORDER = BASE_URL+"users/userId/orders";
    public final static String GEST_ORDER = BASE_URL+"guests/orders";
    public final static String POST_PAYMENT_DETAILS = BASE_URL+"guests/payment";

    public final static String GET_VERSION = BASE_URL+"app/version/2";

    public final static String GET_VIOLATIONS = BASE_URL+"locations/0/violations/0";

    /**
     * Holds only a path suffix with no BASE_URL, so on its own it is not a full URL and must be
     * appended to some prefix.
     */
    public final static String GET_VOILATIONS = "/violations/0";

    public  final static String RC_CHECK = BASE_URL+"registrationNumber/RcNumber";
}
