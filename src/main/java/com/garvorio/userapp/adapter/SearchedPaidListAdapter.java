/*
 * Shows challans as cards, with only the amount taken from each entry. Every card gets the same
 * fixed HTML description and the currency string, and rows are read directly from the caller's
 * list.
 */
package com.garvorio.userapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvorio.userapp.R;
import com.garvorio.userapp.mvc.PendingChallanDetails;

import java.util.ArrayList;

public class SearchedPaidListAdapter extends RecyclerView.Adapter<SearchedPaidListAdapter.MyViewHolder> {
    ArrayList<PendingChallanDetails> challans;
    Context context;

    public SearchedPaidListAdapter(Context context, ArrayList<PendingChallanDetails> challans) {
        this.challans = challans;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return challans.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PendingChallanDetails challan = challans.get(position);
        // Reads amount, where the other challan adapters show totalAmount.
        holder.amountText.setText(challan.amount);

        // Every row gets this same text. Html.fromHtml turns the font tag into red colouring of
        // the violation part.
        String text = "Challan has been issued again"+ "<font color='#EE0000'> "+"Riding without Helmet"+"</font>"+" at 10:50AM around Benz Circle Vijayawada.";
        holder.textView.setText(Html.fromHtml(text));
        holder.currencyText.setText(R.string.rs);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.search_paid_cardview, parent, false);// inflate layout
        return new MyViewHolder(v); // view holder
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView amountText;
        private TextView textView;
        private TextView currencyText;


        public MyViewHolder(View itemView) {
            super(itemView);
            amountText = (TextView)itemView.findViewById(R.id.amount);
            textView = (TextView)itemView.findViewById(R.id.text);
            // These ids must exist in search_paid_cardview; otherwise findViewById returns null
            // and binding throws.
            currencyText = (TextView)itemView.findViewById(R.id.rss);
        }


    }
}
