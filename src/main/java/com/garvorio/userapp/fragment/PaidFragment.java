/*
 * Shows a list of paid challans handed in through the constructor as expandable cards, or one of
 * two empty-state layouts when that list is empty. onCreateView inflates the layout and configures
 * the RecyclerView and pull-to-refresh, and onActivityCreated, which runs after it, decides what
 * is visible from challans and hit. Pulling to refresh only sends a message through the
 * ActivityCommunicator that onAttach took from the host activity. PaidListsAdapter fills each card
 * from a PendingChallanDetails, loads its picture with Picasso, and opens a details screen or a
 * full-size image dialog on tap.
 */
package com.garvorio.userapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvorio.userapp.ChallanDetailsActivity;
import com.garvorio.userapp.R;
import com.garvorio.userapp.Touch;
import com.garvorio.userapp.adapter.VirticalSpace;
import com.garvorio.userapp.listener.ActivityCommunicator;
import com.garvorio.userapp.mvc.PendingChallanDetails;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass listing paid challans.
 */
public class PaidFragment extends Fragment {
    RecyclerView recyclerView;
    PaidListsAdapter adapter;
    /**
     * Starts empty, so the no-argument constructor leads to the empty-state path.
     */
    ArrayList<PendingChallanDetails> challans = new ArrayList<>();
    public  String  msg = null;
    private TextView noData;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView.ItemAnimator itemAnimator;
    private ActivityCommunicator activityCommunicator;
    LinearLayout pendingLayout;
    private LinearLayout linearLayout;
    private int first = 0;
    /**
     * Picks the empty state: 1 shows pendingLayout, and any other value shows linearLayout.
     */
    private int hit;
    private ImageView image;

    public PaidFragment() {
        // Required empty public constructor
    }
    /**
     * No copy is made: the fragment keeps the caller's list, and clear() acts only on the initial
     * empty list it replaces.
     */
    @SuppressLint("ValidFragment")
    public PaidFragment(final ArrayList<PendingChallanDetails> challans, int hit) {
        this.challans.clear();
        this.challans = challans;
        this.hit=hit;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!challans.isEmpty()) {
            linearLayout.setVisibility(View.GONE);
            pendingLayout.setVisibility(View.GONE);
            adapter = new PaidListsAdapter(getActivity(),challans);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);

        } else {
            if (hit==1) {
                pendingLayout.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);

            }else {

                pendingLayout.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);

            }
        }
        }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityCommunicator = (ActivityCommunicator) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paid, container, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview);
        noData = (TextView) view.findViewById(R.id.no_records);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mswipeRefreshLayout);
        linearLayout = (LinearLayout) view.findViewById(R.id.linear_pending1);
        linearLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noData.setText("NO PAID CHALLANS");

        itemAnimator = new DefaultItemAnimator();
        // Additions and removals animate over 1000 ms.
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new VirticalSpace(30));
        recyclerView.setItemAnimator(itemAnimator);
        pendingLayout = (LinearLayout) view.findViewById(R.id.linear_pending);
        pendingLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        // A refresh only notifies the host activity through the communicator; this fragment does
        // not reload its list itself.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                activityCommunicator.passDataToActivity("Hi from Custom Fragment");
            }
        });

            return view;
    }


    /**
     * Binds displayedChallans, a separate list filled from challans at construction, so later
     * additions to or removals from challans do not show up here.
     */
    public class PaidListsAdapter extends RecyclerView.Adapter<PaidListsAdapter.MyViewHolder>{

        Context context;
        Intent intent;
        ArrayList<PendingChallanDetails> challans,displayedChallans;

        /**
         * Leaves both lists null, so getItemCount reports zero.
         */
        public PaidListsAdapter(Context context) {
            this.context = context;
        }

        public PaidListsAdapter(Context context, ArrayList<PendingChallanDetails> challans) {
            this.challans= challans;
            this.context=context;
            this.displayedChallans = new ArrayList<PendingChallanDetails>();
            this.displayedChallans.addAll(this.challans);

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.paid_cardview,null);
            return new MyViewHolder(view);
        }



        @Override
        public int getItemCount() {
            return displayedChallans!=null?displayedChallans.size():0;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final PendingChallanDetails details = displayedChallans.get(position);


            // Only cards whose paidStatus is "1" get their text and picture set here; the rest
            // receive only the click handlers below.
            if (details.paidStatus.equalsIgnoreCase("1")) {
                String duedate = details.dueDate;
                String createdDateTime = details.createdDate;

                // Colour markup renders the violation name in red once Html.fromHtml parses the
                // description.
                String violation_name = "<font color='#EE0000'> "+details.violationName+"</font>";
                // createdDate must contain a space. The part after the first space is shown as the
                // time, and the part before it as the issue date. dueDate needs one too;
                // indexOf(' ') looks for the space character, and without it substring throws.
                String final_des = "Challan has been issued against"+violation_name+" at "+createdDateTime.split(" ")[1]+" "+details.location;
                String dueDetails = duedate.substring(0,duedate.indexOf(' '));
                String issuedDate = createdDateTime.substring(0,createdDateTime.indexOf(' '));
                holder.amount.setText(details.totalAmount);
                holder.dueDate.setText(dueDetails);
                holder.issueDate.setText(issuedDate);
                holder.description.setText(Html.fromHtml(final_des));
                holder.rcNumber.setText(details.rcNumber);
                holder.rss.setText(R.string.rs);
                // Latitude and longitude are joined with commas after the caption.
                holder.imageDetails.setText("Image taken at ,"+details.latitude+","+details.longitude);
                holder.officerDetails.setText(details.degShortCode + ","+details.officerLocation);
                try{
                    Log.i("Developer","+++imageurl++++++"+details.picture);
                    // The card first shows the placeholder, so an empty picture URL does not leave
                    // the picture a recycled card held or was still loading.
                    Picasso.with(context).cancelRequest(holder.challanImage);
                    holder.challanImage.setImageResource(R.drawable.dumy_image);
                    if (!details.picture.equalsIgnoreCase("")) {
                        Picasso.with(context).load(details.picture)
                                .into(holder.challanImage, new com.squareup.picasso.Callback() {
                                    @Override
                                    public void onSuccess() {


                                    }

                                    @Override
                                    public void onError() {
                                        // A failed load shows the placeholder again.
                                        holder.challanImage.setImageResource(R.drawable.dumy_image);

                                    }
                                });
                    }
                }catch (Exception e) {

                    // A failure while starting the load is only printed, and the card keeps the
                    // placeholder.
                    e.printStackTrace();
                }
            }
            // Each bind sets new listeners over those of the card's previous item, so a recycled
            // card acts on its current challan.
            holder.viewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the details screen with the challan id under the key "ChallanId".
                    intent = new Intent(context.getApplicationContext(), ChallanDetailsActivity.class);
                    intent.putExtra("ChallanId", details.challanId);
                    context.startActivity(intent);
                }
            });

            holder.onClickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Expands or collapses the card's extra section.
                    holder.expandableLayout.toggle();
                }
            });

            holder.challanImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!details.picture.equalsIgnoreCase("")) {
                        // Shows the picture full size in a cancelable dialog. The progress bar is
                        // hidden once Picasso reports success or failure.
                        final Dialog dialog = new Dialog(context ,R.style.MyDialogStyle);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custom_image);
                        dialog.setCancelable(true);
                        // image is a fragment field, so it refers to the view of the most recently
                        // opened dialog.
                        image = (ImageView)dialog.findViewById(R.id.image);
                        final ProgressBar progressBar= (ProgressBar)dialog.findViewById(R.id.progress);
                        progressBar.setVisibility(View.VISIBLE);
                        image.setOnTouchListener(new Touch());
                        try{
                            if (!details.picture.equalsIgnoreCase("")) {
                                Picasso.with(context).load(details.picture)
                                        .into(image, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {
                                                if(progressBar != null) {
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            }

                                            @Override
                                            public void onError() {
                                                image.setImageResource(R.drawable.dumy_image);
                                                progressBar.setVisibility(View.GONE);
                                            }
                                        });
                            }
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // The dialog appears straight away, with the progress bar visible until
                        // Picasso calls back.
                        dialog.show();

                    }
                }
            });


        }

        /**
         * Looks up each card's views once; officerDetails comes from the view with id textView3.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView amount,description,rcNumber,issueDate,dueDate;
            TextView rss;
            ImageView challanImage;
            RelativeLayout onClickLayout;
            TextView imageDetails;
            TextView officerDetails;
            ExpandableRelativeLayout expandableLayout;
            TextView viewMore;
            public MyViewHolder(View itemView) {
                super(itemView);

                amount = (TextView)itemView.findViewById(R.id.amount);
                description = (TextView)itemView.findViewById(R.id.text);
                rss = (TextView)itemView.findViewById(R.id.rss);
                rcNumber = (TextView)itemView.findViewById(R.id.rc_number);
                expandableLayout=(ExpandableRelativeLayout) itemView.findViewById(R.id.expandableRecycleView);
                onClickLayout=(RelativeLayout)itemView.findViewById(R.id.on_click_layout);
                issueDate = (TextView)itemView.findViewById(R.id.issue_date);
                dueDate = (TextView)itemView.findViewById(R.id.due_date);
                challanImage = (ImageView)itemView.findViewById(R.id.issu_image);
                imageDetails = (TextView)itemView.findViewById(R.id.image_details);
                viewMore = (TextView)itemView.findViewById(R.id.view_More);
                officerDetails = (TextView)itemView.findViewById(R.id.textView3);
            }

            @Override
            public void onClick(View view) {



            }
        }
    }
}
