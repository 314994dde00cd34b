/*
 * Lists the pending challans from a guest search and lets the guest start paying one. Fragment
 * fields hold the state of a single payment. A card's pay button stores its challanId and opens
 * the dialog; a valid OK stores email and mobile; getValues turns the three into the JSON body;
 * and the post is sent with the host as receiver, so the host must be a BaseActivity. The adapter
 * copies the list once and fills only cards whose paidStatus is "0". A court-case amount hides the
 * pay button.
 */
package com.garvorio.userapp.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvorio.userapp.BaseActivity;
import com.garvorio.userapp.ChallanDetailsActivity;
import com.garvorio.userapp.R;
import com.garvorio.userapp.mvc.PendingChallanDetails;
import com.garvorio.userapp.network.HttpPostData;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Pending challans found by a guest's vehicle search (ChallansGusetActivity). Cards as in
 * PendingFragment; paying asks for email and mobile and posts a guest order. The reply goes to
 * the host under the tag ChallansGusetActivity compares. The host is not an
 * ActivityCommunicator, so pull to refresh is switched off.
 */
public class SchPendingFragment extends ChallanPageFragment {
    /**
     * Set from the dialog only after both checks pass, and read by getValues.
     */
    private String email;
    private String mobile;
    /**
     * Holds the challan of the last pay button tapped. A second tap before OK replaces it, so the
     * order is for the latest card.
     */
    private String challanId;
    private TextInputLayout emailText;
    private TextInputLayout mobText;
    private EditText emailEdt;
    private EditText mobEdt;
    /**
     * A new dialog is built on every pay tap. This field and the input fields point at the latest
     * one, which is the one the OK and Cancel listeners act on.
     */
    private Dialog dialogBox;
    private HttpPostData postMethod;

    /**
     * Used by the system on recreation. challans stays empty, so the empty text is shown.
     */
    public SchPendingFragment() {
        emptyText = "NO PENDING CHALLANS";
    }

    @SuppressLint("ValidFragment")
    public SchPendingFragment(ArrayList<PendingChallanDetails> challans) {
        this.challans = challans;
        emptyText = "NO PENDING CHALLANS";
    }

    /**
     * Same checks as PendingFragment's dialog: a valid email, then a mobile of at least 10
     * characters. Only Cancel or a valid OK closes it.
     */
    private void alertEmailMob() {
        dialogBox = new Dialog(getActivity());
        dialogBox.setTitle("Details");
        // Not cancelable, so Back and taps outside the dialog do not close it; only Cancel or a
        // valid OK does.
        dialogBox.setCancelable(false);
        dialogBox.setContentView(R.layout.alert_label_editor);
        emailText = (TextInputLayout) dialogBox.findViewById(R.id.input_layout_email);
        mobText = (TextInputLayout) dialogBox.findViewById(R.id.input_layout_mob);
        emailEdt = (EditText) dialogBox.findViewById(R.id.email_edit);
        mobEdt = (EditText) dialogBox.findViewById(R.id.mob_edit);
        Button btnOK = (Button) dialogBox.findViewById(R.id.otp_submit);
        Button btnCancel = (Button) dialogBox.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBox.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Email is checked first. While it fails, the mobile is not checked and gets no
                // error.
                if (!PendingFragment.isValidEmailAddress(emailEdt.getText().toString())) {
                    emailText.setErrorEnabled(true);
                    emailText.setError("Invalid Email");
                } else if (PendingFragment.NullChecker(mobEdt.getText().toString()).length() < 10) {
                    mobText.setErrorEnabled(true);
                    mobText.setError("Enter valid mobile no");
                } else {
                    // The raw field texts are stored, not the NullChecker result. Errors shown
                    // earlier are not cleared, but the dialog closes right away.
                    email = emailEdt.getText().toString();
                    mobile = mobEdt.getText().toString();
                    // The tag is the exact string ChallansGusetActivity.parseJsonResponse compares.
                    postMethod = new HttpPostData("", "https://fines-portal.example/api/guests/orders", getValues(), "https://fines-portal.example/api/guests/orders", (BaseActivity) getActivity());
                    // The reply reaches the host activity passed above, not this fragment.
                    postMethod.execute();
                    dialogBox.dismiss();
                }
            }
        });
        dialogBox.show();
    }

    /**
     * Guest order body: {"email","mobile","challanId"}.
     */
    public String getValues() {
        try {
            JSONObject order = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so a field that was
            // never set is left out of the body.
            order.put("email", email);
            order.put("mobile", mobile);
            order.put("challanId", challanId);
            // For email E, mobile M and challanId C, the body is
            // {"email":"E","mobile":"M","challanId":"C"}.
            return order.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception, the post is sent with an empty string as its body.
            return "";
        }
    }

    @Override
    RecyclerView.Adapter<?> newAdapter() {
        return new PendingListsAdapter(getActivity(), challans);
    }

    public class PendingListsAdapter extends RecyclerView.Adapter<PendingListsAdapter.MyViewHolder> {
        Context context;
        ArrayList<PendingChallanDetails> displayedChallans;

        public PendingListsAdapter(Context context, ArrayList<PendingChallanDetails> allChallans) {
            this.context = context;
            // A snapshot of the host's list, taken when the view is built. Later changes to that
            // list do not reach these cards.
            displayedChallans = new ArrayList<PendingChallanDetails>();
            displayedChallans.addAll(allChallans);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview, null);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Only paidStatus "0" fills the card, compared without regard to case. The listeners
            // below are set on every card.
            final PendingChallanDetails details = displayedChallans.get(position);
            // As in PendingFragment: dates are "date time" with one space.
            if (details.paidStatus.equalsIgnoreCase("0")) {
                String violationName = "<font color='#EE0000'> " + details.violationName + "</font>";
                // split(" ")[1] is the part after the first space. A createdDate of "D T" gives "
                // at T" followed by the location.
                String time = " at " + details.createdDate.split(" ")[1] + " " + details.location;
                holder.amountText.setText(details.totalAmount);
                // Keeps the text before the first space, so a dueDate of "D T" shows D. With no
                // space, indexOf returns -1 and substring throws.
                holder.dueDateText.setText(details.dueDate.substring(0, details.dueDate.indexOf(" ")));
                holder.issueDateText.setText(details.createdDate.substring(0, details.createdDate.indexOf(" ")));
                holder.challanText.setText(Html.fromHtml("Challan has been issued against" + violationName + time));
                holder.rcNumberText.setText(details.rcNumber);
                holder.rssText.setText(R.string.rs);
                holder.imageDetails.setText("Image taken at ," + details.latitude + "," + details.longitude);
                holder.locationText.setText(details.degShortCode + "," + details.officerLocation);
                // A challanAmount of "0" or "1" is a court case: no payment. Any other shows the
                // button, which a recycled card may have hidden.
                holder.paymentButton.setVisibility(View.VISIBLE);
                // The check uses challanAmount, while the card shows totalAmount. A challanAmount
                // of "1" hides the button and replaces the amount with "court"; "500" keeps the
                // button and the total.
                if (details.challanAmount.equalsIgnoreCase("0") || details.challanAmount.equalsIgnoreCase("1")) {
                    holder.paymentButton.setVisibility(View.GONE);
                    holder.amountText.setText("court");
                }
                // The placeholder first, so an empty picture does not leave a recycled card's one.
                Picasso.with(context).cancelRequest(holder.issueImage);
                holder.issueImage.setImageResource(R.drawable.dumy_image);
                // An empty picture skips the load and keeps the placeholder. A failed load puts
                // the placeholder back.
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
            }
            holder.viewMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ChallanDetailsActivity.class);
                    // Only the id travels to the detail screen, under the key ChallanId.
                    intent.putExtra("ChallanId", details.challanId);
                    context.startActivity(intent);
                }
            });
            holder.paymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored before the dialog opens, because getValues reads it when OK is
                    // pressed.
                    challanId = details.challanId;
                    alertEmailMob();
                }
            });
            holder.onClickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap on the header switches the card between expanded and collapsed.
                    holder.expandableLayout.toggle();
                }
            });
            holder.issueImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This runs even when picture is empty; the result then is up to showImage.
                    ChallanDetailsActivity.showImage(context, details.picture);
                }
            });
        }

        @Override
        public int getItemCount() {
            return displayedChallans.size();
        }

        /**
         * locationText is the view with id textView3. The bind fills it with the officer's short
         * code and location.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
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
        }
    }
}
