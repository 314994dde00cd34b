/*
 * Lists the paid challans from a guest search through ChallanPageFragment, which calls newAdapter
 * only when challans is not empty. The adapter copies that list once, so later changes to the
 * host's list do not reach the cards. A bind fills a card's text and picture only when paidStatus
 * is "1", loading the picture with Picasso over a placeholder. Every card gets three listeners:
 * one opens ChallanDetailsActivity by challanId, one expands or collapses the card, and one passes
 * the picture to ChallanDetailsActivity.showImage.
 */
package com.garvorio.userapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvorio.userapp.ChallanDetailsActivity;
import com.garvorio.userapp.R;
import com.garvorio.userapp.mvc.PendingChallanDetails;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Paid challans found by a guest's vehicle search (ChallansGusetActivity). Cards as in
 * PaidFragment. The host is not an ActivityCommunicator, so pull to refresh is switched off.
 */
public class SchPaidFragment extends ChallanPageFragment {

    /**
     * The system uses this constructor on recreation. challans then stays the base class's empty
     * list, so the page shows the empty text.
     */
    public SchPaidFragment() {
        emptyText = "NO PAID CHALLANS";
    }

    @SuppressLint("ValidFragment")
    public SchPaidFragment(ArrayList<PendingChallanDetails> challans) {
        // Keeps the host's list as is. PaidListsAdapter takes its own copy when the view is built.
        this.challans = challans;
        emptyText = "NO PAID CHALLANS";
    }

    @Override
    RecyclerView.Adapter<?> newAdapter() {
        return new PaidListsAdapter(getActivity(), challans);
    }

    public class PaidListsAdapter extends RecyclerView.Adapter<PaidListsAdapter.MyViewHolder> {
        Context context;
        ArrayList<PendingChallanDetails> displayedChallans;

        public PaidListsAdapter(Context context, ArrayList<PendingChallanDetails> challans) {
            this.context = context;
            this.displayedChallans = new ArrayList<PendingChallanDetails>();
            // A snapshot taken when onCreateView asks for the adapter. The cards show this copy,
            // not the live host list.
            this.displayedChallans.addAll(challans);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the card root's layout_ attributes are not applied and
            // the RecyclerView gives default params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.paid_cardview, null);
            return new MyViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return displayedChallans.size();
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // The comparison below ignores case. A card with any other paidStatus gets only the
            // listeners set after the if block.
            final PendingChallanDetails details = displayedChallans.get(position);
            // As in PaidFragment: dates are "date time" with one space.
            if (details.paidStatus.equalsIgnoreCase("1")) {
                String violation_name = "<font color='#EE0000'> " + details.violationName + "</font>";
                // split(" ")[1] takes the word after the first space. For a createdDate of "D T",
                // T follows "at", then comes the location.
                String final_des = "Challan has been issued against" + violation_name + " at " + details.createdDate.split(" ")[1] + " " + details.location;
                holder.amount.setText(details.totalAmount);
                // The substring up to the first space keeps the date part, so a dueDate of "D T"
                // shows D. A value with no space makes indexOf return -1, and substring throws.
                holder.dueDate.setText(details.dueDate.substring(0, details.dueDate.indexOf(' ')));
                holder.issueDate.setText(details.createdDate.substring(0, details.createdDate.indexOf(' ')));
                // fromHtml renders the font tag, so the violation name shows in red. The other
                // fields inserted into the string are parsed as markup too.
                holder.description.setText(Html.fromHtml(final_des));
                holder.rcNumber.setText(details.rcNumber);
                holder.rss.setText(R.string.rs);
                holder.imageDetails.setText("Image taken at ," + details.latitude + "," + details.longitude);
                holder.officerDetails.setText(details.degShortCode + "," + details.officerLocation);
                // The placeholder first, so an empty picture does not leave a recycled card's one.
                Picasso.with(context).cancelRequest(holder.challanImage);
                holder.challanImage.setImageResource(R.drawable.dumy_image);
                // An empty picture string skips the load and leaves the placeholder. A null
                // picture would throw on this call.
                if (!details.picture.equalsIgnoreCase("")) {
                    Picasso.with(context).load(details.picture).into(holder.challanImage, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            // A failed load also ends on the placeholder. Success needs no step,
                            // because Picasso has already set the image.
                            holder.challanImage.setImageResource(R.drawable.dumy_image);
                        }
                    });
                }
            }
            holder.viewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChallanDetailsActivity.class);
                    // Only the id travels to the detail screen, under the key ChallanId.
                    intent.putExtra("ChallanId", details.challanId);
                    context.startActivity(intent);
                }
            });
            holder.onClickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap on the header layout switches the card between expanded and
                    // collapsed.
                    holder.expandableLayout.toggle();
                }
            });
            holder.challanImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This runs even when picture is empty; what happens then is up to showImage.
                    ChallanDetailsActivity.showImage(context, details.picture);
                }
            });
        }

        /**
         * officerDetails is the view with id textView3. The bind fills it with the officer's short
         * code and location.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView amount, description, rcNumber, issueDate, dueDate;
            TextView rss;
            ImageView challanImage;
            RelativeLayout onClickLayout;
            TextView imageDetails;
            TextView officerDetails;
            ExpandableRelativeLayout expandableLayout;
            TextView viewMore;

            public MyViewHolder(View itemView) {
                super(itemView);
                amount = (TextView) itemView.findViewById(R.id.amount);
                description = (TextView) itemView.findViewById(R.id.text);
                rss = (TextView) itemView.findViewById(R.id.rss);
                rcNumber = (TextView) itemView.findViewById(R.id.rc_number);
                expandableLayout = (ExpandableRelativeLayout) itemView.findViewById(R.id.expandableRecycleView);
                onClickLayout = (RelativeLayout) itemView.findViewById(R.id.on_click_layout);
                issueDate = (TextView) itemView.findViewById(R.id.issue_date);
                dueDate = (TextView) itemView.findViewById(R.id.due_date);
                challanImage = (ImageView) itemView.findViewById(R.id.issu_image);
                imageDetails = (TextView) itemView.findViewById(R.id.image_details);
                viewMore = (TextView) itemView.findViewById(R.id.view_More);
                officerDetails = (TextView) itemView.findViewById(R.id.textView3);
            }
        }
    }
}
