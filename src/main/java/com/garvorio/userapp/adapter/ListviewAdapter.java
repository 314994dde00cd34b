/*
 * Lists Violations rows in listview_row views, showing serial number, name, type and amount. Each
 * row is recycled together with a ViewHolder kept in its tag. An amount equal to one fixed string
 * is shown as COURT instead.
 */
package com.garvorio.userapp.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvorio.userapp.R;
import com.garvorio.userapp.mvc.Violations;

import java.util.ArrayList;

public class ListviewAdapter extends BaseAdapter{
    Activity activity;
    public ArrayList<Violations> violationRows;

    public ListviewAdapter(Activity activity, ArrayList<Violations> violationRows) {
        super();
        this.activity = activity;
        this.violationRows = violationRows;
    }

    @Override
    public int getCount() {
        return violationRows.size();
    }

    @Override
    public Object getItem(int position) {
        return violationRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id.
        return position;
    }

    private class ViewHolder {
        TextView sNo;
        TextView product;
        TextView category;
        TextView price;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();
        ViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.listview_row, null);

            // The holder caches the four text views, so reused rows skip findViewById.
            holder = new ViewHolder();

            holder.sNo = (TextView) convertView.findViewById(R.id.sNo);
            holder.product = (TextView) convertView.findViewById(R.id.product);
            holder.category = (TextView) convertView.findViewById(R.id.category);
            holder.price = (TextView) convertView.findViewById(R.id.price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Violations violations = violationRows.get(position);

        holder.sNo.setText(violations.getsNo());
        holder.product.setText(violations.getViolationname());
        holder.category.setText(violations.getViolationtype());
        Log.i("AppDev","+++++"+violations.getAmount());
        // The amount is compared ignoring case against the literal, and any other amount text is
        // shown unchanged. getAmount must not return null, since equalsIgnoreCase is called on it.
        if (violations.getAmount().equalsIgnoreCase("\u20b9. 1"))
            holder. price.setText("COURT");
        else holder.price.setText(violations.getAmount());
        return convertView;

    }
}
