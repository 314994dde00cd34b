/*
 * Binds NotificationsDetails to notificationscardview cards with title, start date and
 * description, plus an image that Picasso loads from largeIcon. An empty largeIcon hides the image
 * view. Otherwise the view is made visible and loaded, falling back to a placeholder drawable if
 * the load fails. Both branches set the visibility, because holders are reused and a card would
 * otherwise keep the previous item's state.
 */
package com.garvorio.userapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvorio.userapp.R;
import com.garvorio.userapp.mvc.NotificationsDetails;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.MyViewHolder> {

    Context context;
    /**
     * The constructor supplies this list, and getItemCount reads its size, so it must not be null.
     */
    List<NotificationsDetails> notifications = null;

    public NotificationsAdapter(Context context, List<NotificationsDetails> notifications) {
        this.notifications = notifications;
        this.context = context;

    }

    @Override

    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final NotificationsDetails notificationsDetails = notifications.get(position);
        Log.i("AppDev", "Holder" + notificationsDetails.message);
        Log.i("AppDev Stauts", "++++++++++" + notificationsDetails.message);

        holder.title.setText(notificationsDetails.title);
        holder.date.setText(notificationsDetails.startDate);
        holder.description.setText(notificationsDetails.description);

// largeIcon must not be null, because equalsIgnoreCase is called on it outside the try.
if(!(notificationsDetails.largeIcon.equalsIgnoreCase(""))){

    try {
        holder.notificationImage.setVisibility(View.VISIBLE);

        // Picasso loads asynchronously and places the image itself on success, so onSuccess has
        // nothing to do, while onError sets the placeholder. The holder is final so this callback
        // can reach its image view.
        Picasso.with(context).load(notificationsDetails.largeIcon).into(holder.notificationImage, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                holder.notificationImage.setImageResource(R.drawable.dumy_image);
            }
        });
    }catch (Exception e){
        // Exceptions thrown while starting the load are printed, and the card is left as bound so
        // far.
        e.printStackTrace();
    }
}else {
    holder.notificationImage.setVisibility(View.GONE);

}
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the card's XML layout parameters apply
        // and RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.notificationscardview, parent, false);
        return new MyViewHolder(view);
    }

    //ViewHolder
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView title, description, date;
        FrameLayout frameLayout, frameLayout1;
        ImageView notificationImage;

        /**
         * The card's views are found once, so each bind only sets values.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.text);
            description = (TextView) itemView.findViewById(R.id.notifi_text);
            date = (TextView) itemView.findViewById(R.id.date_text);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.frame_layout);
            frameLayout1 = (FrameLayout) itemView.findViewById(R.id.frame_layout1);
            notificationImage = (ImageView) itemView.findViewById(R.id.image_noti);

        }

    }
}
