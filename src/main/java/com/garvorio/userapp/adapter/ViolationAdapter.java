package com.garvorio.userapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvorio.userapp.R;
import com.garvorio.userapp.mvc.ChallanMoreDetails;

import java.util.ArrayList;

/**
 * Adapter that shows the name and amount of each violation of a challan.
 */
public class ViolationAdapter extends BaseAdapter {
    //The activity of the Screen from where the adapter is called
    private Activity activity;
    //List of violations to display
    private ArrayList<ChallanMoreDetails.Violations> violations;

    //Used to inflate the layouts
    private LayoutInflater inflater = null;

    int viewCount = 1;


    /**
     *
     * @param activity The activity which calls the adapter
     * @param violations List of violations to display
     */
    public ViolationAdapter(Activity activity, ArrayList<ChallanMoreDetails.Violations> violations) {
        this.activity = activity;
        this.violations = violations;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
       return violations.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns the position, not the violation; callers needing the violation must index the
        // list they passed in.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        TextView vAmount;
        TextView vName;
        // A recycled row arrives in convertView and is only refilled; a new row is inflated only
        // when the list has none to reuse.
        if(convertView == null) {
            vi = inflater.inflate(R.layout.violation_list_details, null);
        }
        vAmount =(TextView)vi.findViewById(R.id.v_amount);
        vName =(TextView)vi.findViewById(R.id.vioaltion_name);

        ChallanMoreDetails.Violations violation= violations.get(position);

        vName.setText(violation.violationName);
        vAmount.setText(violation.amount);

        viewCount++;
        return vi;
    }
}
