/*
 * Shows a bottom-anchored, screen-wide dialog with one button, a message and either a towing or a
 * parking image. The constructor builds the views at once through init. setParamenters then stores
 * the message, an optional target Intent and the image choice, and wires the button; show fills in
 * the views and displays the dialog. setParamenters must run before show, or the message is blank
 * and the button has no click handler.
 */
package com.garvorio.userapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvorio.userapp.R;

public class AlertDialogNavigation {
    private Intent startclass;
    private Dialog dialog;
    private Button btnOK;
    private TextView txtTitle,txtMessage;
    private ImageView imageView;
    private boolean _isfinish;
    private Activity mActivity;
    private String title="",message="";
    private int img;
    public AlertDialogNavigation(Activity context)
    {
        mActivity = context;
        init();
    }

    private void singleButton(){
        btnOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                dialog.dismiss();
                // With an Intent, the target activity is started and the current one stays open;
                // without one, the host activity is finished.
                if(startclass != null)
                    mActivity.startActivity(startclass);
                else {
                    if (_isfinish)
                        dialog.dismiss();
                    mActivity.finish();
                }

            }
        });

    }

    public void init()
    {

        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        // The screen width is measured so the dialog can span the whole display when setLayout
        // runs below.
        int width=0,height=0;
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
        } else {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
            height = size.y;
        }



        dialog = new Dialog(mActivity,R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Bottom gravity plus a transparent window background let the layout's own shape sit
        // against the bottom edge of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawableResource( android.R.color.transparent );

        dialog.setContentView(R.layout.dialog_towing_navigation);
        // Width fills the measured display, while height wraps the content.
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnOK = (Button)dialog.findViewById(R.id.navigation_button_tow);
        txtMessage = (TextView)dialog.findViewById(R.id.nav_text_tow);
        imageView = (ImageView)dialog.findViewById(R.id.parking_imageview);
    }

    public void setFirstButtonName(String name){ btnOK.setText(name); }
    public void setParamenters(String msg, Intent _startclass, boolean isFinish, int img){
        message = msg;
        startclass = _startclass;
        _isfinish = isFinish;
        this.img = img;
        singleButton();
    }



    public void show(){

        txtMessage.setText(this.message);

        // An img of 0 picks the towing-zone picture; any other value, say 1, picks the
        // public-parking one.
        if (img==0)
            imageView.setImageResource(R.drawable.towingzonesgrey);
        else
            imageView.setImageResource(R.drawable.publicparkinggrey);

        dialog.show();

    }

    /**
     * Sets only the message; the image keeps whatever it had, which is the layout default if
     * show() has never run.
     */
    public void show(String messageTemp) {

        txtMessage.setText(messageTemp);
        dialog.show();

    }
}
