/*
 * Feeds Units entries to a spinner or list, one uppercase text row per unit in the caller's list.
 */
package com.garvorio.userapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvorio.userapp.R;
import com.garvorio.userapp.mvc.Units;

import java.util.ArrayList;

public class UnitSpinnerAdapter extends BaseAdapter {

    Context context;
    ArrayList<Units> units;

    public UnitSpinnerAdapter(Context context, ArrayList<Units> units) {
        this.context = context;
        this.units = units;

    }

    @Override
    public int getCount() {
        return units.size();
    }

    @Override
    public Object getItem(int i) {
        return units.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell units apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Units unit = units.get(i);
        // The passed view is not reused; a new row is inflated on each call. context must be an
        // Activity for this cast to succeed.
        view = ((Activity)context).getLayoutInflater().inflate(R.layout.row, viewGroup, false);
        TextView type = (TextView)view.findViewById(R.id.types);
        type.setText(unit.userName.toUpperCase());
        return view;
    }
}
