/*
 * Shows a user's unpaid challans as expandable cards in a RecyclerView and sends an order request
 * for the challan whose payment button is tapped. The list and a hit flag come in through the
 * constructor. onCreateView finds and sets up the views, and onActivityCreated, which runs after
 * it, chooses between the list and one of two empty-state layouts. The adapter's payment handler
 * writes challanId into a fragment field, and email and mobile come from the stored profile or
 * from the dialog; getValues turns these shared fields into the posted JSON. A pull to refresh
 * only passes a message to the host activity through ActivityCommunicator.
 */
package com.garvorio.userapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvorio.userapp.BaseActivity;
import com.garvorio.userapp.ChallanDetailsActivity;
import com.garvorio.userapp.R;
import com.garvorio.userapp.Touch;
import com.garvorio.userapp.adapter.VirticalSpace;
import com.garvorio.userapp.listener.ActivityCommunicator;
import com.garvorio.userapp.mvc.Authentication;
import com.garvorio.userapp.mvc.PendingChallanDetails;
import com.garvorio.userapp.mvc.UserProfile;
import com.garvorio.userapp.network.HttpGetData;
import com.garvorio.userapp.network.HttpPostData;
import com.garvorio.userapp.utils.Utils;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class PendingFragment extends Fragment {
    /**
     * Replaced by the list given to the two-argument constructor; onActivityCreated builds the
     * adapter from it.
     */
    ArrayList<PendingChallanDetails> allChallans = new ArrayList<>();
    ArrayList<PendingChallanDetails> visibleChallans = new ArrayList<>();
    PendingListsAdapter adapter;
    RecyclerView recyclerView;
    private TextView noData;
    public String msg = null;
    private int first = 0;
    private String token = "";
    private RecyclerView.ItemAnimator itemAnimator;
    private SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout pendingLayout;
    private LinearLayout linearLayout;
    /**
     * Read from Utils.db in the constructor. Its userId fills the order URL and its accessToken is
     * sent with the request.
     */
    Authentication authentication;
    private UserProfile userProfile;
    private Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleGestureDetector;
    private ImageView imageView;
    /**
     * Set by the constructor and read only when the list is empty: 1 shows pendingLayout, and any
     * other value shows linearLayout.
     */
    private int hit;
    /**
     * Request body values. The payment button sets challanId, and the profile or the dialog sets
     * email and mobile before getValues reads them.
     */
    private String email;
    private String mobile;
    private String challanId;
    private TextInputLayout emailText;
    private TextInputLayout mobText;
    private EditText emailEdt;
    private EditText mobEdt;
    private ImageView image;
    private Button btnOK;
    private Button btnCancel;
    private HttpPostData postMethod;
    private RelativeLayout relativeLayout;
    private HttpGetData getMethod;
    private Dialog dialogBox;
    private ActivityCommunicator activityCommunicator;

    /**
     * Leaves both lists empty and hit at 0, so onActivityCreated shows linearLayout and no cards
     * are built.
     */
    public PendingFragment() {

    }

    @SuppressLint("ValidFragment")
    public PendingFragment(ArrayList<PendingChallanDetails> challans, int hit) {
        // Clearing only empties the field initializers' own lists. After the assignments, both
        // fields refer to the caller's list itself, so later changes to that list are seen here.
        allChallans.clear();
        visibleChallans.clear();
        allChallans = challans;
        visibleChallans = challans;
        this.hit = hit;
        if (!challans.isEmpty()) {

        }
        // Both are read once, at construction. A profile saved afterwards is not seen until a new
        // fragment is built.
        authentication = Utils.db.getOAuth();
        userProfile = Utils.db.getUserProfile();
    }

    /**
     * Turns null and the literal text "null" into "" and returns anything else unchanged. For
     * example, "null" gives "", while "Null" and " " come back as they are.
     */
    public static String NullChecker(String s) {
        String ret = s;
        if (ret == null)
            ret = "";
        if (ret.equals("null"))
            ret = "";
        return ret;

    }

    private void alertEmailMob() {
        // Not cancelable, so the back key and taps outside do nothing. Only Cancel, or an OK that
        // passes both checks, closes it.
        dialogBox = new Dialog(getActivity());
        dialogBox.setTitle("Details");
        dialogBox.setCancelable(false);
        dialogBox.setContentView(R.layout.alert_label_editor);
        emailText = (TextInputLayout) dialogBox.findViewById(R.id.input_layout_email);
        mobText = (TextInputLayout) dialogBox.findViewById(R.id.input_layout_mob);
        emailEdt = (EditText) dialogBox.findViewById(R.id.email_edit);
        mobEdt = (EditText) dialogBox.findViewById(R.id.mob_edit);
        btnOK = (Button) dialogBox.findViewById(R.id.otp_submit);
        btnCancel = (Button) dialogBox.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBox.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks stop at the first failure: the email must match the platform email
                // pattern, then the mobile must have at least 10 characters of any kind. "12345"
                // fails, while "98765 4321" passes because the space counts.
                if (!isValidEmailAddress(emailEdt.getText().toString())) {
                    emailText.setErrorEnabled(true);
                    emailText.setError("" + "Invalid Email");
                } else if (NullChecker(mobEdt.getText().toString()).length() < 10) {
                    mobText.setErrorEnabled(true);
                    mobText.setError("" + "Enter valid mobile no");
                } else {
                    // Stored in fragment fields so that getValues, called on the next line, puts
                    // them in the body beside the challanId set by the payment button.
                    email = emailEdt.getText().toString();
                    mobile = mobEdt.getText().toString();
                    // The placeholder "userId" in the URL is replaced by the logged-in user's id.
                    // The host activity must be a BaseActivity, or this cast throws
                    // ClassCastException.
                    postMethod = new HttpPostData("", "https://service.example/api/users/userId/orders".replace("userId", authentication.userId), getValues(), "https://service.example/api/users/userId/orders", authentication.accessToken, (BaseActivity) getActivity());
                    postMethod.execute();
                    dialogBox.dismiss();
                }
            }
        });

        emailEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs on every keystroke and clears the error as soon as the text becomes a valid
                // address. The OK handler only sets errors and never clears them.
                if (!isValidEmailAddress(emailEdt.getText().toString())) {
                    emailText.setErrorEnabled(true);
                    emailText.setError("" + "Invalid Email");
                } else {
                    emailText.setErrorEnabled(false);
                }
            }
        });
        mobEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Same as the email watcher: the error shows while there are fewer than 10
                // characters and clears at 10.
                if (NullChecker(mobEdt.getText().toString()).length() < 10) {
                    mobText.setErrorEnabled(true);
                    mobText.setError("" + "Enter valid mobile no");
                } else {
                    mobText.setErrorEnabled(false);
                }
            }

        });
        // Focus is cleared so that no field starts focused when the dialog opens.
        emailEdt.clearFocus();
        mobEdt.clearFocus();
        dialogBox.show();
    }

    /**
     * matches() needs the whole string to fit the pattern, so an empty string or text with extra
     * characters around an address returns false.
     */
    public static boolean isValidEmailAddress(String email) {
        java.util.regex.Matcher m = Patterns.EMAIL_ADDRESS.matcher(email);
        return m.matches();
    }

    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Alert");
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Builds the order body from the email, mobile and challanId fields. A field that is still
     * null is left out, because JSONObject.put with a null value removes the key. If building
     * fails, an empty string is returned.
     */
    public String getValues() {

        try {
            JSONObject order = new JSONObject();
            order.put("email", email);
            order.put("mobile", mobile);
            order.put("challanId", challanId);
            return order.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Needs the views found in onCreateView, which runs before this method. With data, both
        // empty-state layouts are hidden and the list is shown; with no data, hit decides which of
        // the two layouts is shown.
        if (!allChallans.isEmpty()) {
            pendingLayout.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            adapter = new PendingListsAdapter(getActivity(), allChallans);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
        } else if (allChallans.isEmpty()) {
            pendingLayout.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            if (hit == 1) {
                pendingLayout.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
            } else {
                pendingLayout.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement ActivityCommunicator, or this cast throws
        // ClassCastException when the fragment attaches.
        activityCommunicator = (ActivityCommunicator) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paid, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        noData = (TextView) view.findViewById(R.id.no_records);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mswipeRefreshLayout);
        // Hidden until onActivityCreated knows whether there are challans to show.
        recyclerView.setVisibility(View.GONE);

        itemAnimator = new DefaultItemAnimator();
        // Adds and removes of cards animate over 1000 ms each.
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new VirticalSpace(30));
        recyclerView.setItemAnimator(itemAnimator);
        pendingLayout = (LinearLayout) view.findViewById(R.id.linear_pending);
        pendingLayout.setVisibility(View.GONE);
        linearLayout = (LinearLayout) view.findViewById(R.id.linear_pending1);
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing only sends this fixed message to the host activity; no data is
                // reloaded here.
                activityCommunicator.passDataToActivity("Hi from Custom Fragment");
            }
        });

        return view;
    }


    /**
     * Inner (non-static) class, so its click handlers write straight into the fragment's
     * challanId, email, mobile and image fields and call its getValues and alertEmailMob.
     */
    public class PendingListsAdapter extends RecyclerView.Adapter<PendingListsAdapter.MyViewHolder> {
        Context context;
        Intent intent;
        ArrayList<PendingChallanDetails> challans;
        ArrayList<PendingChallanDetails> displayedChallans;

        /**
         * challans refers to the given list, while displayedChallans is a new list holding the
         * same items as they were at construction. Binding and counting use only
         * displayedChallans.
         */
        public PendingListsAdapter(Context context, ArrayList<PendingChallanDetails> allChallans) {
            challans = allChallans;
            this.context = context;
            displayedChallans = new ArrayList<PendingChallanDetails>();
            displayedChallans.addAll(challans);
        }

        /**
         * Leaves both lists null; getItemCount then returns 0, so no card is bound.
         */
        public PendingListsAdapter(Context context) {
            this.context = context;

        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview, null);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Text and picture are set only when paidStatus is "0". The listeners below are set
            // for every position.
            final PendingChallanDetails details = displayedChallans.get(position);
            if (details.paidStatus.equalsIgnoreCase("0")) {
                String dueDateTime = details.dueDate;
                String createdDateTime = details.createdDate;
                String violationName = "<font color='#EE0000'> " + details.violationName + "</font>";
                // dueDate and createdDate are expected to hold a date, a space and more text. For
                // "x y z", the time uses the second token "y" and the shown date is "x", the text
                // before the first space.
                String time = " at " + createdDateTime.split(" ")[1] + " " + details.location;
                int dueSpace = dueDateTime.indexOf(" ");
                int createdSpace = createdDateTime.indexOf(" ");
                String dueDate = dueDateTime.substring(0, dueSpace);
                String issueDate = createdDateTime.substring(0, createdSpace);

                holder.amountText.setText(details.totalAmount);
                holder.dueDateText.setText(dueDate);
                holder.issueDateText.setText(issueDate);
                // The violation name is wrapped in a red font tag, and Html.fromHtml renders that
                // tag as colour on the card.
                holder.challanText.setText(Html.fromHtml("Challan has been issued against" + violationName + time));
                holder.rcNumberText.setText(details.rcNumber);
                holder.rssText.setText(R.string.rs);
                // Shows the coordinates as "Image taken at ,<lat>,<lng>".
                holder.imageDetails.setText("Image taken at ," + details.latitude + "," + details.longitude);
                holder.locationText.setText(details.degShortCode + "," + details.officerLocation);


                // A challanAmount of "0" or "1" hides the payment button and shows "court" in
                // place of the amount; any other shows the button, which a recycled card may have
                // hidden.
                holder.paymentButton.setVisibility(View.VISIBLE);
                if (details.challanAmount.equalsIgnoreCase("0") || details.challanAmount.equalsIgnoreCase("1")) {
                    holder.paymentButton.setVisibility(View.GONE);
                    holder.amountText.setText("court");

                }
                try {
                    Log.i("AppLog", "+++imageurl++++++" + details.picture);
                    // The card first shows the dumy_image drawable, so an empty picture URL does
                    // not leave the picture a recycled card held or was still loading. A failed
                    // load shows it too.
                    Picasso.with(context).cancelRequest(holder.issueImage);
                    holder.issueImage.setImageResource(R.drawable.dumy_image);
                    if (!details.picture.equalsIgnoreCase("")) {
                        Picasso.with(context).load(details.picture).into(holder.issueImage, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                                holder.issueImage.setImageResource(R.drawable.dumy_image);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Listeners are reset on every bind, so each one captures the details of the position
            // now shown in this recycled holder.
            holder.viewMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens ChallanDetailsActivity with this challan's id under the extra
                    // "ChallanId". The activity is started from the adapter's context, which is
                    // the fragment's activity.
                    intent = new Intent(context.getApplicationContext(), ChallanDetailsActivity.class);
                    intent.putExtra("ChallanId", details.challanId);
                    context.startActivity(intent);
                }
            });
            holder.paymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Stored before either path, because getValues reads it both for the direct
                    // post and after the dialog's OK.
                    challanId = details.challanId;
                    if (userProfile != null) {

                        // Posts at once only when the profile has a non-empty email and a mobile
                        // other than "0"; otherwise the dialog asks for both, as it does when no
                        // profile is stored.
                        if (!userProfile.email.equalsIgnoreCase("") && !userProfile.mobile.equalsIgnoreCase("0")) {
                            email = userProfile.email;
                            mobile = userProfile.mobile;
                            // Posts at once, without a dialog, using the email and mobile from the
                            // profile.
                            postMethod = new HttpPostData("", "https://service.example/api/users/userId/orders".replace("userId", authentication.userId), getValues(), "https://service.example/api/users/userId/orders", authentication.accessToken, (BaseActivity) getActivity());
                            Log.i("AppLog", "++++++++++++++++" + getValues().toString());
                            postMethod.execute();
                        } else {
                            alertEmailMob();
                        }
                    } else {
                        alertEmailMob();
                    }
                }
            });
            holder.onClickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the header expands or collapses the extra details of this card only.
                    holder.expandableLayout.toggle();
                }
            });
            holder.issueImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!details.picture.equalsIgnoreCase("")) {
                        // Opens a full-screen, titleless dialog that shows the picture with a
                        // progress bar. No dialog opens when the challan has no picture URL.
                        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custom_image);
                        dialog.setCancelable(true);
                        image = (ImageView) dialog.findViewById(R.id.image);
                        final ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.progress);
                        bar.setVisibility(View.VISIBLE);
                        // image is a fragment field, so each dialog that opens replaces the
                        // reference held by the one before.
                        image.setOnTouchListener(new Touch());
                        try {
                            if (!details.picture.equalsIgnoreCase("")) {
                                Picasso.with(context).load(details.picture).into(image, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        // The progress bar is hidden on both success and error, so
                                        // it never stays up once the load ends.
                                        if (bar != null) {
                                            bar.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onError() {

                                        image.setImageResource(R.drawable.dumy_image);
                                        bar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.show();
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            // Null only when the single-argument constructor was used.
            if (displayedChallans != null)
                return displayedChallans.size();
            else
                return 0;
            // If there is no data, return zero.
        }

        /**
         * Looks up the card's views once per holder, so each bind only sets their content.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView amountText, challanText, viewMoreText, rssText, rcNumberText, issueDateText, dueDateText, imageDetails;
            ImageView issueImage;
            Button paymentButton;
            RelativeLayout onClickLayout;
            TextView locationText;
            ExpandableRelativeLayout expandableLayout;

            public MyViewHolder(View itemView) {
                super(itemView);
                amountText = (TextView) itemView.findViewById(R.id.amount);
                challanText = (TextView) itemView.findViewById(R.id.text);
                paymentButton = (Button) itemView.findViewById(R.id.payment);
                rssText = (TextView) itemView.findViewById(R.id.rss);
                rcNumberText = (TextView) itemView.findViewById(R.id.rc_number);
                expandableLayout = (ExpandableRelativeLayout) itemView.findViewById(R.id.expandableRecycleView);
                onClickLayout = (RelativeLayout) itemView.findViewById(R.id.on_click_layout);
                issueDateText = (TextView) itemView.findViewById(R.id.issue_date);
                dueDateText = (TextView) itemView.findViewById(R.id.due_date);
                issueImage = (ImageView) itemView.findViewById(R.id.issu_image);
                imageDetails = (TextView) itemView.findViewById(R.id.image_details);
                viewMoreText = (TextView) itemView.findViewById(R.id.view_More);
                locationText = (TextView) itemView.findViewById(R.id.textView3);
            }

            @Override
            public void onClick(View view) {

            }
        }

    }
}
