/*
 * Adapts a list of Complaints for a spinner or list, showing each complaint's name in its own
 * R.layout.row view.
 */
package com.garvorio.userapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvorio.userapp.R;
import com.garvorio.userapp.mvc.Complaints;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends BaseAdapter {

    Context context;

    ArrayList<Complaints> complaintsList;

    public CustomSpinnerAdapter(Context context,ArrayList<Complaints> complaintsList){
        this.context = context;
        this.complaintsList= complaintsList;
    }
    @Override
    public int getCount() {
        return complaintsList.size();
    }

    @Override
    public Object getItem(int position) {
        return complaintsList.get(position);
    }

    /**
     * Returns 0 for every position, so item ids do not tell complaints apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a new row on every call and ignores convertView. context must be an Activity, since
     * it is cast to one to get the inflater.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Complaints complaint = complaintsList.get(position);
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.row, parent, false);
        TextView type = (TextView) view.findViewById(R.id.types);
        type.setText(complaint.name);
        return  view;
    }
}
