/*
 * Collects a six-digit one-time password in a modal dialog and posts it, or a resend request, to
 * the server. The constructor reads the stored authentication, then init builds the views and the
 * focus handling. A caller picks a setParamenters overload to store the OTP id, verification type
 * and resend mode and to wire the buttons, then calls show. In two-button mode, submit picks a
 * verification URL from typeOtp and resend picks one from resend. doRequest turns that URL into an
 * HttpPostData POST whose JSON body comes from getValues or getValuesOtp; the host Activity must
 * be a BaseActivity, since each request casts it to one.
 */
package com.garvorio.userapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvorio.userapp.BaseActivity;
import com.garvorio.userapp.R;
import com.garvorio.userapp.mvc.Authentication;
import com.garvorio.userapp.network.HttpPostData;
import com.garvorio.userapp.network.IPostResponse;
import com.garvorio.userapp.network.WebServiceUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertDialogOTP implements IPostResponse{
    private Intent startclass,endclass;
    private Dialog dialog;
    private Button btnOK,btnCancel;
    ImageView closeButton;
    private TextView txtTitle,txtMessage;
    private boolean _isfinish;
    private Activity mActivity;
    private static String TAG="AlertDialogOTP";
    private String title="",message="";
    private EditText otp1,otp2,otp3,otp4,otp5,otp6;
    /**
     * Sent as otpId in every request body; each setParamenters overload sets it.
     */
    private int id=0;
    /**
     * Chooses the endpoint on submit: 0 sends to USER_VERIFY, 12 to VERI_EMAIL, 13 to VERI_MOBILE,
     * and any other value to VERY_OTP.
     */
    private  int typeOtp=0;
    private TextView textView;
    /**
     * A value of 0 sends resend requests to RESEND_OTP; any other value sends them to
     * RESEND_OTP_ALL.
     */
    private  int resend=0;

    private Authentication authentications;

    public AlertDialogOTP(Activity context)
    {   authentications = Utils.db.getOAuth();
        mActivity = context;
        init();
    }

    private void singleButton(){
        // Single-button mode hides the resend button, so the OK button only dismisses the dialog
        // and then navigates.
        btnCancel.setVisibility(View.GONE);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // An Intent takes priority over finishing; with no Intent and isFinish false, the
                // click only closes the dialog.
                if (startclass != null)
                    mActivity.startActivity(startclass);
                else {

                    if (_isfinish)
                        mActivity.finish();
                }
            }
        });

    }

    public void dismiss(){
        dialog.dismiss();
    }



    private void twoButton(){

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six fields must hold text; if any one is empty, a toast is shown and nothing
                // is sent.
                if(otp1.getText().toString().equals("") || otp2.getText().toString().equals("")|| otp3.getText().toString().equals("")||
                        otp4.getText().toString().equals("")|| otp5.getText().toString().equals("")|| otp6.getText().toString().equals("")){
                    Toast.makeText(mActivity, "Please enter OTP ...", Toast.LENGTH_SHORT).show();
                }else{
                    String url="";
                    // Example: typeOtp 12 selects VERI_EMAIL, while the default 0, which the first
                    // overload leaves in place, selects USER_VERIFY.
                    if (typeOtp==0)
                     url= WebServiceUrls.USER_VERIFY;
                    else
                        if (typeOtp==12)
                            url= WebServiceUrls.VERI_EMAIL;
                        else if (typeOtp==13)
                            url= WebServiceUrls.VERI_MOBILE;
                        else
                     url= WebServiceUrls.VERY_OTP;


                    // The dialog stays open after submitting; it closes only through the close
                    // icon or an outside call to dismiss.
                    doRequest(url);


                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url="";
                // A resend posts just the OTP id, because doRequest builds that body with
                // getValuesOtp.
                if (resend==0)
                  url = WebServiceUrls.RESEND_OTP;
                else
                  url = WebServiceUrls.RESEND_OTP_ALL;


                doRequest(url);
            }
        });


    }

    public void init()
    {

        // Not cancelable, so the back key and taps outside leave it open; the close icon wired
        // below gives the user a way out.
        dialog = new Dialog(mActivity,R.style.MyDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_otp);

        otp1 = (EditText)dialog.findViewById(R.id.edit_1);
        otp2 =(EditText)dialog.findViewById(R.id.edit_2);

        otp3 =(EditText)dialog.findViewById(R.id.edit_3);
        otp4 =(EditText)dialog.findViewById(R.id.edit_4);
        otp5 =(EditText)dialog.findViewById(R.id.edit_5);
        otp6 =(EditText)dialog.findViewById(R.id.edit_6);
        textView=(TextView)dialog.findViewById(R.id.txt_message);


        btnOK = (Button)dialog.findViewById(R.id.otp_submit);
        btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
        closeButton = (ImageView)dialog.findViewById(R.id.close_dlg);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each field moves focus to the next once it holds one character, and fields two to six
        // move focus back when emptied, so typing and deleting walk along the row.
        otp1 .addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (otp1.getText().toString().length() ==1) {
                    otp2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        otp2 .addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (otp2.getText().toString().length() ==1) {
                    otp3.requestFocus();
                }



            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Checked after the edit, so a deletion that empties this field jumps back to the
                // previous one.
                if (otp2.getText().toString().length() ==0) {
                    otp1.requestFocus();
                }

            }
        });

        otp3 .addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (otp3.getText().toString().length() ==1) {
                    otp4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (otp3.getText().toString().length() ==0) {
                    otp2.requestFocus();
                }
            }
        });

        otp4 .addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (otp4.getText().toString().length() ==1) {
                    otp5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (otp4.getText().toString().length() ==0) {
                    otp3.requestFocus();
                }
            }
        });

        otp5 .addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (otp5.getText().toString().length() ==1) {
                    otp6.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (otp5.getText().toString().length() ==0) {
                    otp4.requestFocus();
                }
            }
        });

        otp6 .addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                otp6.getText().toString().length();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (otp6.getText().toString().length() ==0) {
                    otp5.requestFocus();
                }
            }
        });
    }

    /**
     * Works only after construction, because init creates the buttons.
     */
    public void setFirstButtonName(String name){ btnOK.setText(name); }

    public void setSecondButtonName(String name){ btnCancel.setText(name); }

    /**
     * Leaves typeOtp and resend at their current values, 0 unless an earlier call changed them.
     * Calling any overload again replaces the button listeners, since setOnClickListener keeps
     * only the latest one.
     */
    public void setParamenters(Intent _startclass, Intent _end, int TOTAL_BTN, boolean isFinish,int _id){
        startclass = _startclass;
        endclass = _end;
        _isfinish = isFinish;
        this.id = _id;
        if(TOTAL_BTN == 2) {
            twoButton();
        }else{
            singleButton();
        }


    }
    /**
     * Sets the verification type but keeps the current resend mode.
     */
    public void setParamenters(Intent _startclass, Intent _end, int TOTAL_BTN, boolean isFinish,int _id,int _type){
        startclass = _startclass;
        endclass = _end;
        _isfinish = isFinish;
        this.id = _id;
        this.typeOtp=_type;
        if(TOTAL_BTN == 2) {
            twoButton();
        }else{
            singleButton();
        }


    }


    /**
     * Sets both the verification type and the resend mode.
     */
    public void setParamenters(Intent _startclass, Intent _end, int TOTAL_BTN, boolean isFinish,int _id,int typeOtp,int _resend){
        startclass = _startclass;
        endclass = _end;
        _isfinish = isFinish;
        this.id = _id;
        this.resend=_resend;
        this.typeOtp=typeOtp;
        if(TOTAL_BTN == 2) {
            twoButton();
        }else{
            singleButton();
        }


    }

    public void setParamenters(Intent _startclass, Intent _end, int TOTAL_BTN, boolean isFinish,int _id,int typeOtp,int _resend,String typetext){
        startclass = _startclass;
        endclass = _end;
        _isfinish = isFinish;
        this.id = _id;
        this.resend=_resend;
        this.typeOtp=typeOtp;
        if(TOTAL_BTN == 2) {
            twoButton();
        }else{
            singleButton();
        }

        // Any non-empty typetext switches the prompt to the email wording; an empty string keeps
        // the layout's text, and null would throw a NullPointerException.
        if(!typetext.equalsIgnoreCase(""))
            textView.setText("Enter the one time password has been sent to your Email");


    }

    /**
     * Works like the five-argument-plus-type overload: resend keeps its current value and the
     * prompt text is left as it is.
     */
    public void setParamenters(Intent _startclass, Intent _end, int TOTAL_BTN, boolean isFinish,int _id,int typeOtp,String typetext){
        startclass = _startclass;
        endclass = _end;
        _isfinish = isFinish;
        this.id = _id;
        this.typeOtp=typeOtp;
        if(TOTAL_BTN == 2) {
            twoButton();
        }else{
            singleButton();
        }




    }

    public void show(){
        dialog.show();
    }

    HttpPostData postRequest;
    @Override
    public void doRequest(String url) {
        // Dispatch compares the URL with the constants without regard to case; a URL that matches
        // none of them sends nothing.
        if (url.equalsIgnoreCase(WebServiceUrls.USER_VERIFY)) {
            postRequest = new HttpPostData("",
                    WebServiceUrls.USER_VERIFY, getValues(), url, (BaseActivity) mActivity);
            postRequest.execute();
        }else if(url.equalsIgnoreCase(WebServiceUrls.RESEND_OTP)){

            postRequest = new HttpPostData("",
                    WebServiceUrls.RESEND_OTP, getValuesOtp(), url, (BaseActivity) mActivity);
            postRequest.execute();
        }else if(url.equalsIgnoreCase(WebServiceUrls.VERY_OTP)){

            postRequest = new HttpPostData("",
                    WebServiceUrls.VERY_OTP, getValues(), url, (BaseActivity) mActivity);
            postRequest.execute();
        }
        else if(url.equalsIgnoreCase(WebServiceUrls.VERI_EMAIL)){
            String url_ = WebServiceUrls.VERI_EMAIL.replace("userId", authentications.userId);


            postRequest = new HttpPostData("",
                    WebServiceUrls.VERI_EMAIL, getValues(), url, (BaseActivity) mActivity);
            postRequest.execute();
        }else if(url.equalsIgnoreCase(WebServiceUrls.VERI_MOBILE)){
            String url_ = WebServiceUrls.VERI_MOBILE.replace("userId", authentications.userId);


            postRequest = new HttpPostData("",
                    WebServiceUrls.VERI_MOBILE, getValues(), url, (BaseActivity) mActivity);
            postRequest.execute();
        }
        else if(url.equalsIgnoreCase(WebServiceUrls.RESEND_OTP_ALL)){

            postRequest = new HttpPostData("",
                    WebServiceUrls.RESEND_OTP_ALL, getValuesOtp(), url, (BaseActivity) mActivity);
            postRequest.execute();
        }
    }

    /**
     * Empty, so the dialog itself takes no action on any response.
     */
    @Override
    public void parseJsonResponse(String responseBody, String API_TAG) {

    }

    /**
     * Builds a body holding only the OTP id; with id 42 it is {"otpId":42}, since accumulate on a
     * new key acts like put.
     */
    private String getValuesOtp(){
        JSONObject jObject = new JSONObject();
        try {
            jObject.accumulate("otpId",id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject.toString();
    }

    @Override
    public  String getValues(){
        JSONObject jObject = new JSONObject();
        try {
            // The six fields are joined in order, so 1, 2, 3, 4, 5 and 6 give 123456; trim strips
            // whitespace only at the two ends.
            String otp=   otp1.getText().toString()+otp2.getText().toString()+otp3.getText().toString()+otp4.getText().toString()+otp5.getText().toString()+otp6.getText().toString();
            // With id 42 and that input, the body becomes {"otpId":42,"otp":"123456"}.
            jObject.accumulate("otpId",id);
            jObject.accumulate("otp",otp.trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject.toString();
    }
}
