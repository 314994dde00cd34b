/*
 * Lists registered complaints in a RecyclerView, one card per Complaints entry. onBindViewHolder
 * splits the creation timestamp into date and time, and fills the contact, registration and
 * description fields. It then either hides the picture or loads it through Picasso into a Target
 * that reveals the image once a bitmap arrives. The description sits in an EditText that
 * MyViewHolder makes read-only.
 */
package com.garvorio.userapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvorio.userapp.R;
import com.garvorio.userapp.mvc.Complaints;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class RegisteredComplaintAdapter extends RecyclerView.Adapter<RegisteredComplaintAdapter.MyViewHolder> {
    /**
     * Held by reference, so the caller must notify the adapter after changing the list.
     */
    ArrayList<Complaints> complaints;
    Context context;

    public RegisteredComplaintAdapter(Context context, ArrayList<Complaints> complaints) {
        this.complaints = complaints;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return complaints.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Complaints comp = complaints.get(position);
        String createdDate = comp. createdDate;
        // Splits on runs of whitespace, so "A  B" gives date "A" and time "B". A value with no
        // whitespace leaves one part, and dateTime[1] then throws.
        String[] dateTime =createdDate.split("\\s+");
        holder. dateText.setText(dateTime[0]);
        holder. timeText.setText(dateTime[1]);
        holder. emailText.setText(comp. email);
        holder. mobileText.setText(comp. mobile);
        holder. licenceText.setText(comp. rcNumber);
        holder. descriptionField.setText(comp. description);

       // An empty picture string hides the image. The call runs on picture itself, so picture must
       // not be null at this point.
       if(comp.picture.equalsIgnoreCase("")){
           holder.complaintImage.setVisibility(View.GONE);
       }else{
           try {
               String url = comp.picture;
               if (url == null || url.equalsIgnoreCase("")) {
                   return;
               }
               // The image is hidden until a non-null bitmap arrives, so a failed load leaves it
               // hidden and a recycled row shows no other complaint's picture meanwhile.
               holder.complaintImage.setVisibility(View.GONE);
               Target target = new Target() {
                   @Override
                   public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                       if (bitmap != null) {
                           holder.complaintImage.setVisibility(View.VISIBLE);
                           holder.complaintImage.setImageBitmap(bitmap);
                       }
                   }

                   @Override
                   public void onBitmapFailed(Drawable errorDrawable) {

                   }

                   @Override
                   public void onPrepareLoad(Drawable placeHolderDrawable) {
                   }
               };
               // Picasso fetches the URL and reports to target. The failure and placeholder
               // callbacks do nothing, so on failure the image stays hidden.
               Picasso.with(context).load(comp.picture).into(target);
           } catch (Exception ex) {
               // Exceptions raised while starting the load are printed, and the row is left
               // without an image.
               ex.printStackTrace();
           }
       }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.registered_complaint, parent, false);// inflate layout
        return new MyViewHolder(v); // view holder
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView dateText;
        TextView timeText;
        TextView emailText;
        TextView mobileText;
        TextView licenceText;
        EditText descriptionField;
        ImageView complaintImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.c_date);
            timeText = (TextView) itemView.findViewById(R.id.c_time);
            emailText = (TextView) itemView.findViewById(R.id.email_com);
            mobileText = (TextView) itemView.findViewById(R.id.mobile_no);
            licenceText = (TextView) itemView.findViewById(R.id.licence_no);
            descriptionField = (EditText) itemView.findViewById(R.id.f_description);
            complaintImage = (ImageView) itemView.findViewById(R.id.complaint_image);
            // Disabling the field and removing its key listener stop edits, while the description
            // still shows in an EditText.
            descriptionField.setEnabled(false);
            descriptionField.setKeyListener(null);

        }


    }

}
