package com.garvorio.userapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvorio.userapp.R;
import com.garvorio.userapp.mvc.PendingChallanDetails;

import java.util.ArrayList;

/**
 * Lists paid challans. challans holds the full set and displayedChallans holds the rows actually
 * bound.
 */
public class PaidListAdapter extends RecyclerView.Adapter<PaidListAdapter.MyViewHolder> {
    ArrayList<PendingChallanDetails> challans;
    Context context;
    ArrayList<PendingChallanDetails> displayedChallans;


    public PaidListAdapter(Context context, ArrayList<PendingChallanDetails> challans) {
        this.challans = challans;
        this.context = context;

        // This starts as a separate copy, so filter can replace it without touching challans.
        displayedChallans = new ArrayList<>();
        displayedChallans.addAll(challans);
    }

    /**
     * Keeps challans whose rcNumber contains the query, ignoring case. A null or empty query
     * restores every challan. The matching runs on a new thread; the matches then become the bound
     * list on the main thread, and the view is redrawn.
     */
    public void filter(final String query) {
        Thread filterThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<PendingChallanDetails> found = new ArrayList<>();
                if (TextUtils.isEmpty(query)) {
                    found.addAll(challans);
                } else {
                    for (PendingChallanDetails challan : challans) {
                        if (challan.rcNumber.toLowerCase().contains(query.toLowerCase())) {
                            Log.i("Adapter","+++++++++++"+query);
                            found.add(challan);
                        }
                    }
                }
                // The bound list is swapped and redrawn on the main thread, where the list reads it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        displayedChallans = found;
                        notifyDataSetChanged();
                    }
                });
            }
        });
        filterThread.start();
    }

    @Override
    public int getItemCount() {
        if (displayedChallans != null)
            return displayedChallans.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {


        final PendingChallanDetails challan = displayedChallans.get(position);
        // Only rows whose paidStatus is "1", in any case, get their fields set. paidStatus must
        // not be null.
        if(challan.paidStatus.equalsIgnoreCase("1")) {
            String dueDateTime = challan.dueDate, createdDateTime = challan.createdDate;


            String violationName = "<font color='#EE0000'> " + challan.violationName + "</font>";
            // createdDate must look like "D T", with a space between date and time. split(" ")[1]
            // gives T. With no space it throws ArrayIndexOutOfBoundsException.
            String time = " at " + createdDateTime.split(" ")[1] + " " + challan.location + ".";

            // This keeps the text before the first space. With no space, indexOf gives -1 and
            // substring throws.
            String dueDate = dueDateTime.substring(0, dueDateTime.indexOf(' '));
            String issueDate = createdDateTime.substring(0, createdDateTime.indexOf(' '));

            holder.dueDateText.setText(dueDate);
            holder.issueDateText.setText(issueDate);

            holder.amountText.setText(challan.totalAmount);

            String text = "Challan has been issued against" + violationName + time;
            // fromHtml renders the font tag, so the violation name shows in red.
            holder.descriptionText.setText(Html.fromHtml(text));
            holder.currencyText.setText(R.string.rs);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.paid_cardview, parent, false);
        return new MyViewHolder(v); // view holder
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView descriptionText;
        TextView amountText;
        TextView currencyText;
        TextView dueDateText;
        TextView issueDateText;


        public MyViewHolder(View itemView) {
            super(itemView);
            amountText = (TextView)itemView.findViewById(R.id.amount);
            descriptionText = (TextView)itemView.findViewById(R.id.text);
            currencyText = (TextView)itemView.findViewById(R.id.rss);
            issueDateText=(TextView)itemView.findViewById(R.id.issue_date);
            dueDateText=(TextView)itemView.findViewById(R.id.due_date);

        }


    }

    /**
     * Replaces both lists with the caller's list, not a copy, and redraws. A later filter call
     * matches within that list.
     */
    public void swapDataSet(ArrayList<PendingChallanDetails> challans) {
        this.challans = challans;
        this.displayedChallans = challans;
        notifyDataSetChanged();
    }


}
