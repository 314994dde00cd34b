/*
 * Supplies parking zones to an adapter view, filtered by the start of their names. Three lists
 * work together. mParkingZoness_All is the fixed full copy the filter searches.
 * mParkingZoness_Suggestion is scratch space for one filter run. mParkingZoness is the list that
 * getCount, getItem and getView read. performFiltering builds matches off the main thread, and
 * publishResults copies them into mParkingZoness and redraws, so the shown rows change only when
 * results are published.
 */
package com.garvorio.userapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.garvorio.userapp.R;
import com.garvorio.userapp.mvc.ParkingZones;

import java.util.ArrayList;
import java.util.List;

public class ParkingZonesAdapter extends ArrayAdapter<ParkingZones> {
    private final Context mContext;
    private final int mLayoutResourceId;
    private final List<ParkingZones> mParkingZoness;
    private final List<ParkingZones> mParkingZoness_All;
    private final List<ParkingZones> mParkingZoness_Suggestion;

    public ParkingZonesAdapter(Context context, int layoutResourceId, List<ParkingZones> zones) {
        super(context, layoutResourceId, zones);
        mContext = context;
        mLayoutResourceId = layoutResourceId;
        // Both are copies, so later changes to zones do not reach this adapter.
        mParkingZoness = new ArrayList<>(zones);
        mParkingZoness_All = new ArrayList<>(zones);
        mParkingZoness_Suggestion = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Counts the filtered list, not the list handed to super, so the view follows the filter.
        return mParkingZoness.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Gives the text that a chosen suggestion turns into, here the zone's name.
            public String convertResultToString(Object resultValue) {
                return ((ParkingZones)(resultValue)).name;
            }
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if(constraint != null) {
                    // One suggestion list is reused on every run; results.values gets a copy of it,
                    // so the next run can refill it while publishResults copies the copy into
                    // mParkingZoness.
                    mParkingZoness_Suggestion.clear();
                    for (ParkingZones zone : mParkingZoness_All) {
                        // A prefix match with both sides lowercased. The query "ma" keeps "Market"
                        // but not "Old Market".
                        if(zone.name.toLowerCase().startsWith(constraint.toString().toLowerCase())){
                            mParkingZoness_Suggestion.add(zone);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = new ArrayList<>(mParkingZoness_Suggestion);
                    filterResults.count = mParkingZoness_Suggestion.size();
                    return filterResults;
                } else {
                    // Returns an empty result with count 0. publishResults then sees the null
                    // constraint and restores the full list.
                    return new FilterResults();
                }
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is cleared first, so a non-null query with no matches leaves it empty
                // rather than unchanged.
                mParkingZoness.clear();
                if(results != null && results.count > 0) {
                    // avoids an unchecked cast warning
                    List<?> result = (List<?>) results.values;
                    for (Object object : result) {
                        // The instanceof check drops any element that is not a ParkingZones.
                        if(object instanceof ParkingZones) {
                            mParkingZoness.add((ParkingZones) object);
                        }
                    }
                } else if(constraint == null) {
                    // no filter, add entire original list back in
                    mParkingZoness.addAll(mParkingZoness_All);
                }
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public ParkingZones getItem(int position) {
        return mParkingZoness.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same zone gets a different id when the filter changes the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                // mContext must be an Activity. Any other Context makes this cast throw; the catch
                // below prints the exception and the method returns whatever convertView holds.
                LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
                convertView = inflater.inflate(mLayoutResourceId, parent, false);
            }
            ParkingZones zone = getItem(position);
            ((TextView) convertView.findViewById(R.id.name_id)).setText(zone.name);
        } catch(Exception ex){
            ex.printStackTrace();
        }
        return convertView;
    }
}
