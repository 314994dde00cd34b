package com.garvorio.userapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvorio.userapp.AddVehiclesActivity;
import com.garvorio.userapp.R;
import com.garvorio.userapp.listener.CustomItemClickListener;
import com.garvorio.userapp.mvc.VehiclesDetails;

import java.util.List;

/**
 * Lists saved vehicles with owner name and registration number. The action button opens
 * AddVehiclesActivity, and touching a row reports its position to itemClickListener.
 */
public class VehiclesDetailsAdapter extends RecyclerView.Adapter<VehiclesDetailsAdapter.MyViewHolder>{
    int selectedIndex=0;
    Context context;
    List<VehiclesDetails> vehicles;
    CustomItemClickListener itemClickListener;

    public VehiclesDetailsAdapter(Context context, List<VehiclesDetails> vehicles, CustomItemClickListener itemClickListener) {
        this.vehicles = vehicles;
        this.context = context;
        this.itemClickListener=itemClickListener;
    }
    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final VehiclesDetails vh=vehicles.get(position);
        holder.ownerNameText.setText(vh.name);
        holder.registrationNoText.setText(vh.rcNumber);

       // This runs on every touch event; only the finished tap (the up event) opens the screen.
       // Returning true consumes the events, so the button gets no click.
       holder.actionButton.setOnTouchListener(new View.OnTouchListener() {
           @Override
           public boolean onTouch(View v, MotionEvent motionEvent) {
               if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                   return true;
               }
               Intent intent=new Intent(context.getApplicationContext(),AddVehiclesActivity.class);
               // FLAG_ACTIVITY_NEW_TASK is needed because the intent is built with the application
               // context, not an Activity.
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               context.startActivity(intent);
               return true;
           }
       });
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.savedvehicles_cardview, parent, false);
        final MyViewHolder holder=new MyViewHolder(v);

        // The empty listener still marks the row as clickable.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This is called on each touch event (down, move, up); only the up event of a tap
                // reports the row (a scroll cancels the touch instead). The position is read at
                // that moment, so it follows the row the holder currently shows. Returning false
                // lets normal click handling continue.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    itemClickListener.onItemClick(v, holder.getPosition());
                }
                return false;
            }
        });
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView registrationNoText;
        TextView ownerNameText;
        ImageButton actionButton;
        LinearLayout addImageLayout;
        public MyViewHolder(View itemView) {
            super(itemView);
            registrationNoText=(TextView)itemView.findViewById(R.id.lable_regist_no);
            ownerNameText = (TextView)itemView.findViewById(R.id.owner_name);
            actionButton=(ImageButton)itemView.findViewById(R.id.image_button);
            addImageLayout =(LinearLayout)itemView.findViewById(R.id.add_image);
        }
    }
}
