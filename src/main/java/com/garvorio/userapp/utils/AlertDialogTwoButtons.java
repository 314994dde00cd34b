/*
 * Wraps a cancelable themed dialog with a title, a message and two buttons, each of which can
 * start its own intent. The constructor inflates the shared common dialog layout. setParamenters
 * stores the texts, both intents and the finish flag, then attaches both listeners. Call it before
 * showing, or the buttons do nothing. show pushes the stored text into the views.
 */
package com.garvorio.userapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garvorio.userapp.R;

public class AlertDialogTwoButtons {
    private Intent startclass;
    private int index=0;
    private boolean _isfinish;
    /**
     * Intent for the second button. When it is null, that button only closes the dialog.
     */
    private Intent endclass;
    private Button btnOK;
    private Dialog dialog;
    private Button btnCancel;
    private TextView txtTitle, txtMessage;
    private String title = "";
    private String message = "";
    private Activity mActivity;

    public AlertDialogTwoButtons(Activity activity) {
        this.mActivity = activity;
        init();
    }

    /**
     * Two button dialog set click event of buttons
     */
    private void twoButton() {
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same three cases as the single-button dialog: start the intent and maybe finish,
                // finish only, or just close.
                dialog.dismiss();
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
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Unlike the first button, the finish flag alone does nothing here. For example,
                // with endclass null and isFinish true, the dialog closes and the activity stays
                // open.
                if (endclass != null) {
                    mActivity.startActivity(endclass);
                    if (_isfinish) {
                        mActivity.finish();
                    }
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
        // The back key or an outside touch closes the dialog without running either listener, so
        // no screen is started and nothing finishes.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_common);
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        // The first button is the view with id otp_submit in the shared layout, and the second is
        // btnCancel.
        btnOK = (Button) dialog.findViewById(R.id.otp_submit);
        txtTitle = (TextView) dialog.findViewById(R.id.title_dialog);
        txtMessage = (TextView) dialog.findViewById(R.id.txt_message);

    }

    /**
     * Attaches both listeners, and calling it again replaces them. It must run before the buttons
     * respond.
     */
    public void setParamenters(String title, String message, Intent startclass, Intent endclass,
                               boolean isFinish) {

        this.title = title;
        this.message = message;
        this.startclass = startclass;
        this.index = index;
        this.endclass = endclass;
        this._isfinish = isFinish;
        twoButton();
    }

    /**
     * Second button
     */
    public void setSecondButtonName(String name) {
        btnCancel.setText(name);
    }

    /**
     * Display details in two button
     */
    public void show() {

        txtMessage.setText(message);
        // An empty title keeps the title text already in the view.
        if (!title.isEmpty()) {
            txtTitle.setText(title);
        }
        dialog.show();

    }

    /**
     * Shows the given text only. The stored message and title stay as they are.
     */
    public void show(String msg) {

        txtMessage.setText(msg);
        dialog.show();
    }

    public void setFirstButtonName(String name) {
        btnOK.setText(name);
    }

}
