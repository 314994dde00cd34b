/*
 * Subclasses ProgressDialog to show the app's own progress layout. onCreate, which Android runs
 * before the first display, swaps in R.layout.progress, while show and dismiss defer to the
 * standard dialog.
 */
package com.garvorio.userapp.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.garvorio.userapp.R;

public class CustomProgressDialog  extends ProgressDialog {

    private ProgressDialog dialog;
    private Activity mActivity;

    public CustomProgressDialog(Activity context) {
        super(context);
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);


    }


    @Override

    public void dismiss() {
        super.dismiss();


    }


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.progress);

    }

    @Override

    public void show() {

        super.show();

    }

}
