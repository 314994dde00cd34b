/*
 * Wraps a non-cancelable themed dialog that shows a status message with one button, which closes
 * it and can open another screen, finish the host activity, or both. The constructor inflates the
 * layout and looks up the views. setParamenters stores the text and navigation options and
 * attaches the click handler, so it must run before the button does anything. show then copies the
 * stored title and message into the views and displays the dialog.
 */
package com.garvorio.userapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvorio.userapp.R;

public class AlertDialogSingleButton {
    private Intent startclass;
    private boolean _isfinish;
    private Intent endclass;
    private Button btnOK;
    private Dialog dialog;
    private Button btnCancel;
    private TextView txtTitle, txtMessage;
    private ImageView img_alert;
    private String title = "";
    private String message = "";
    private Activity mActivity;


    /**
     * Calls init right away, so the view fields exist before setParamenters or setFirstButtonName
     * are used. The activity is kept so the click handler can start intents and finish it.
     */
    public AlertDialogSingleButton(Activity activity) {
        this.mActivity = activity;
        init();
    }

    /**
     * Single button dialog set click event of button
     */
    private void singleButton() {
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Three cases: with an intent, start it and finish only if the flag is set; with
                // no intent but the flag set, just finish; with neither, the dialog only closes.
                if (startclass != null) {
                    mActivity.startActivity(startclass);
                    if (_isfinish) {
                        mActivity.finish();
                    }
                } else if (_isfinish) {
                    mActivity.finish();
                } else {
                    dialog.dismiss();
                }


            }
        });
    }

    /**
     * this method will initialize dialog
     */
    public void init() {
        dialog = new Dialog(mActivity, R.style.MyCustomTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside touches cannot close it, so the button is the only way out.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_status);
        btnOK = (Button) dialog.findViewById(R.id.button_ok);
        txtTitle = (TextView) dialog.findViewById(R.id.status_title);
        txtMessage = (TextView) dialog.findViewById(R.id.status_text);

    }

    /**
     * Each call overwrites the stored values and sets a new listener, which replaces the earlier
     * one on the button.
     */
    public void setParamenters(String title, String message, Intent startclass, boolean isFinish) {

        this.title = title;
        this.message = message;
        this.startclass = startclass;
        this._isfinish = isFinish;

        singleButton();
    }


    /**
     * Display details in one button
     */
    public void show() {

        txtMessage.setText(message);

        // An empty title leaves the title view with whatever text it already had, from the layout
        // or an earlier call.
        if (!title.isEmpty()) {
            txtTitle.setText(title);
        }
        dialog.show();
    }


    /**
     * Shows the given text but leaves the stored message unchanged, so a later show() writes the
     * stored message back.
     */
    public void show(String msg) {

        txtMessage.setText(msg);
        dialog.show();
    }


    public void setFirstButtonName(String name) {
        btnOK.setText(name);

    }
}
