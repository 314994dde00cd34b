/*
 * Shows challans as cards in a RecyclerView, with a search over registration numbers. The adapter
 * keeps two lists: challans, the full set the filter searches, and displayedChallans, which
 * getItemCount and onBindViewHolder read. The constructor copies challans into displayedChallans.
 * filter matches on a worker thread and replaces displayedChallans on the main thread, while
 * swapDataSet points both lists at one caller list. Each bound card shows the issue and due dates,
 * the total amount, and an HTML description with the registration number and violation in red.
 */
package com.garvorio.userapp.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvorio.userapp.R;
import com.garvorio.userapp.mvc.PendingChallanDetails;

import java.util.ArrayList;

public class PaidListSocAdapter extends RecyclerView.Adapter<PaidListSocAdapter.MyViewHolder> {
    ArrayList<PendingChallanDetails> challans;
    Context context;
    ArrayList<PendingChallanDetails> displayedChallans;


    public PaidListSocAdapter(Context context, ArrayList<PendingChallanDetails> challans) {
        this.challans = challans;
        this.context = context;

        // A separate list, so filter can assign a new one here while challans still holds every
        // entry.
        displayedChallans = new ArrayList<>();
        displayedChallans.addAll(challans);
    }

    /**
     * Case-insensitive substring match on rcNumber. A null or empty query keeps all challans. The
     * matching runs on a new thread; the matches become the bound list on the main thread, which
     * then redraws.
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
        // displayedChallans is null only when swapDataSet was passed null, and the list then shows
        // no rows.
        if (displayedChallans != null)
            return displayedChallans.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final PendingChallanDetails challan = displayedChallans.get(position);

        // Both dates are read as a date part, one space, then a time part. A value "A B" shows
        // date "A" and time "B". Without a space, indexOf gives -1 and substring throws, and
        // split(" ")[1] is out of range.
        String dueDateTime = challan.dueDate, createdDateTime = challan.createdDate;


        // Html.fromHtml below parses these font tags to colour the registration number and
        // violation red. Any markup inside the challan fields is parsed as well.
        String violationName = "<font color='#EE0000'> "+challan.violationName+"</font>";
        String rcNO = "<font color='#EE0000'> "+challan.rcNumber+"</font>";
        String time = " at " +createdDateTime.split(" ")[1] + " " + challan.location+".";

        String dueDate = dueDateTime.substring(0, dueDateTime.indexOf(' '));
        String issueDate = createdDateTime.substring(0, createdDateTime.indexOf(' '));

        holder.dueDateText.setText(dueDate);
        holder.issueDateText.setText(issueDate);

        holder.amountText.setText(challan.totalAmount);

        // With rcNumber R, violation V, created time T and location L, the card reads "R Challan
        // has been issued against V at T L.", with R and V shown in red.
        String text = rcNO+" Challan has been issued against" + violationName + time;
        holder.descriptionText.setText(Html.fromHtml(text));

        holder.currencyText.setText(R.string.rs);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // attachToRoot is false, so RecyclerView attaches the card and parent only provides the
        // layout params.
        View v = mInflater.inflate(R.layout.paid_cardview_soc_2, parent, false);
        return new MyViewHolder(v); // view holder
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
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
     * Swaps in the caller's list as is, for both lists, and redraws. A later filter matches within
     * that list.
     */
    public void swapDataSet(ArrayList<PendingChallanDetails> challans) {
        this.challans = challans;
        this.displayedChallans = challans;
        notifyDataSetChanged();
    }


}
