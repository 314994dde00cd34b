/*
 * Shows an update prompt on the shared two-button layout. The first button opens this app's store
 * listing, and the second opens the phone dialer with a fixed number. Both buttons close the
 * dialog and then finish the host activity. setParamenters stores the text and attaches these
 * fixed listeners, so it must be called before the buttons respond. show fills in the title and
 * message.
 */
package com.garvorio.userapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garvorio.userapp.R;

public class AlertDialogUpdate {
    private Intent startclass;
    private int index=0;
    private boolean _isfinish;
    private Intent endclass;
    private Button btnOK;
    private Dialog dialog;
    private Button btnCancel;
    private TextView txtTitle, txtMessage;
    private String title = "";
    private String message = "";
    private Activity mActivity;

    public AlertDialogUpdate(Activity activity) {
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
                dialog.dismiss();
                final String appPackageName = mActivity.getPackageName(); // getPackageName() from Context or Activity object
                // The market scheme is handled by an installed store app. If no activity resolves
                // it, startActivity throws ActivityNotFoundException, and the https page for the
                // same package is opened instead.
                try {
                    mActivity. startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    mActivity. startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // Runs after either branch, whatever the finish flag, so this button always ends
                // the host activity.
                mActivity.finish();


            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in. The user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:910000000000"));
                mActivity.startActivity(intent);
                // The activity finishes right after the dialer is launched.
                mActivity.finish();
            }
        });
    }

    /**
     * this method will initialize dialog
     */
    public void init() {
        dialog = new Dialog(mActivity, R.style.MyCustomTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so the back key or an outside touch closes the prompt without leaving the
        // store or finishing the activity. This is the only way to dismiss it and stay.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_common);
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnOK = (Button) dialog.findViewById(R.id.otp_submit);
        txtTitle = (TextView) dialog.findViewById(R.id.title_dialog);
        txtMessage = (TextView) dialog.findViewById(R.id.txt_message);

    }

    /**
     * Attaches both listeners. Calling it again rebinds them with the same fixed behavior.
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
        // An empty title keeps the layout's existing title text.
        if (!title.isEmpty()) {
            txtTitle.setText(title);
        }
        dialog.show();

    }

    /**
     * Shows the given text in place of the stored message, leaving the title untouched.
     */
    public void show(String msg) {

        txtMessage.setText(msg);
        dialog.show();
    }

    /**
     * Safe to call any time after construction, since init has already found the button.
     */
    public void setFirstButtonName(String name) {
        btnOK.setText(name);
    }

}
