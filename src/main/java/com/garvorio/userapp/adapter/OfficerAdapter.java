/*
 * Binds a list of OfficerContact entries to cards in a RecyclerView. onCreateViewHolder inflates
 * one card layout, and MyViewHolder looks up its views once. onBindViewHolder then fills the texts
 * for a position and attaches three click handlers: the email icon opens a mail chooser addressed
 * to the officer, the call icon opens the dialer with the officer's number, and a tap on the card
 * shows or hides a details section. The adapter reads the caller's list directly, so changes to
 * that list appear only after the caller notifies the adapter.
 */
package com.garvorio.userapp.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvorio.userapp.R;
import com.garvorio.userapp.mvc.OfficerContact;

import java.util.List;

public class OfficerAdapter extends RecyclerView.Adapter<OfficerAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it on every call.
     */
    List<OfficerContact> officers;
    Context context;
    /**
     * One flag for the whole adapter, not one per card; each card tap sets it from that card's new
     * state.
     */
    boolean collapsed = true;

    public OfficerAdapter(Context context, List<OfficerContact> officers){
        this.officers = officers;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        return officers.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // The listeners below capture off and holder. Each rebind of a recycled holder replaces
        // them with listeners for the new position, because setOnClickListener keeps only the last
        // one.
        final OfficerContact off = officers.get(position);

        Log.i("Rakesh","Holder"+off.email);
        Log.i("Rakesh Stauts","++++++++++"+off.mobile);
        holder.unitNameText.setText(off.locName);
        holder.officerNameText.setText(off.name);
        holder.officerPhoneText.setText(off.mobile);
        holder.officerEmailText.setText(off.email);


        holder.emailIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_SEND with the message/rfc822 type narrows the chooser to apps that handle
                // mail. The recipient goes in as a one-element array, which is the form
                // EXTRA_EMAIL takes.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL  , new String[]{off.email});
                i.putExtra(Intent.EXTRA_SUBJECT, "E-Challan");
                i.putExtra(Intent.EXTRA_TEXT   , "Dear Sir/Madam,");
                try {
                    context.startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_DIAL only puts the number from the tel: URI into the dialer, and the user
                // still places the call. Unlike the email icon, this handler does not catch
                // ActivityNotFoundException.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:"+off.mobile));
                context.startActivity(callIntent);
            }
        });

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden details: a tap shows them, turns the arrow to 90 and clears the flag. The
                // next tap on the same card reverses all three.
                if (holder.detailsLayout.getVisibility() != View.VISIBLE) {
                    holder.detailsLayout.setVisibility(View.VISIBLE);
                    collapsed = false;
                    holder.arrowImage.setRotation(90);
                }else {
                    collapsed = true;
                    holder.detailsLayout.setVisibility(View.GONE);
                    holder.arrowImage.setRotation(-90);
                }

            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // attachToRoot is false, so RecyclerView attaches the card itself while parent still
        // supplies the layout params.
        View v = mInflater.inflate(R.layout.offcer_contact, parent, false);
        return new MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView unitNameText;
        TextView officerNameText;
        TextView officerEmailText;
        ImageView arrowImage;
        TextView officerPhoneText;
        ImageView emailIcon, callIcon;
        LinearLayout cardView;
        LinearLayout detailsLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            unitNameText = (TextView)itemView.findViewById(R.id.unit_name);
            officerNameText = (TextView)itemView.findViewById(R.id.officer_name);
            officerEmailText =  (TextView)itemView.findViewById(R.id.officer_em);
            officerPhoneText =  (TextView)itemView.findViewById(R.id.officer_no);
            callIcon =(ImageView)itemView.findViewById(R.id.call_officer);
            emailIcon = (ImageView)itemView.findViewById(R.id.email_officer);
            arrowImage = (ImageView)itemView.findViewById(R.id.image_rot);
            cardView = (LinearLayout) itemView.findViewById(R.id.card_view);
            detailsLayout =(LinearLayout)itemView.findViewById(R.id.layout_demo);
        }
    }
}
