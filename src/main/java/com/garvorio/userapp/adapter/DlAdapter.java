/*
 * Shows registration numbers in a RecyclerView, one dl_rc_list row per RcNumber. Tapping a row
 * opens RcViewActivity and passes that entry's mid as the "rcId" extra. The one-argument
 * constructor keeps the empty list, so that adapter has zero items.
 */
package com.garvorio.userapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvorio.userapp.R;
import com.garvorio.userapp.RcViewActivity;
import com.garvorio.userapp.mvc.RcNumber;

import java.util.ArrayList;
import java.util.List;

public class DlAdapter extends RecyclerView.Adapter<DlAdapter.MyViewHolder> {
    List<RcNumber> rcNumbers = new ArrayList<>();
    Context context;

    public DlAdapter(Context c){
        context=c;
    }
    public DlAdapter(Context c, List<RcNumber> rcNumbers){
        context=c;
        this.rcNumbers=rcNumbers;
    }

    @Override
    public int getItemCount() {
        return rcNumbers.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // dtls is final so the click listener can capture the item bound at this position.
        final RcNumber dtls= rcNumbers.get(position);

        holder.dlText.setText(dtls.registrationNo);

        Log.i("AppDev","registrationNo+++++++++++++"+dtls.registrationNo);


        holder.listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The intent is built with the application context but started from the
                    // adapter's context. Any exception from the launch is caught and printed, and
                    // the list stays on screen.
                    Intent rcViewIntent = new Intent(context.getApplicationContext(), RcViewActivity.class);
                    rcViewIntent.putExtra("rcId", dtls.mid);

                    context.startActivity(rcViewIntent);

                }catch (Exception e)
                {
                    e.printStackTrace();
                }




            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dl_rc_list,null);
        return new MyViewHolder(view);
    }


    //ViewHolder
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The holder finds the text view and the clickable row container once, so each bind skips
         * findViewById.
         */
        TextView dlText;
        LinearLayout listLayout;

        public MyViewHolder(View itemView) {
            super(itemView);

            dlText=(TextView)itemView.findViewById(com.garvorio.userapp.R.id.text_dl);
            listLayout=(LinearLayout)itemView.findViewById(R.id.liner_mylist);
        }
        @Override
        public void onClick(View v) {

        }
    }

}
