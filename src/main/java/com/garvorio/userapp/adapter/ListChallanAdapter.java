/*
 * Fills a list with a challan's violations, one violation_list row each, showing the name in upper
 * case and the amount followed by " Rs/- ". Rows are recycled: a new row gets a MyViewHolder
 * stored as its tag, and a reused row takes its holder back from the tag.
 */
package com.garvorio.userapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvorio.userapp.R;
import com.garvorio.userapp.mvc.ChallanMoreDetails;

import java.util.ArrayList;
import java.util.List;

public class  ListChallanAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<ChallanMoreDetails.Violations> violations = new ArrayList<>();
    Context context;

    public  ListChallanAdapter(Context c, List<ChallanMoreDetails.Violations> v){
       violations=v;
        context=c;
        inflater=LayoutInflater.from(context);

    }
    @Override
    public int getCount() {
        return violations.size();
    }

    @Override
    public ChallanMoreDetails.Violations getItem(int position) {
        return violations.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Returns 0 for every row, so item ids cannot distinguish violations.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListChallanAdapter.MyViewHolder myViewHolder;

        //here we will check is our convertView empty or not
        if(convertView==null)
        {
            convertView=inflater.inflate(R.layout.violation_list,parent, false);

            myViewHolder=new ListChallanAdapter.MyViewHolder(convertView);

            //we will set the view holder into convertView
            convertView.setTag(myViewHolder);

        }
        else
        {

            //if it has already created then we dont need to create again
            myViewHolder=(ListChallanAdapter.MyViewHolder)convertView.getTag();
        }


        // violationName must not be null, since toUpperCase is called on it. The case conversion
        // follows the device's default locale.
        final ChallanMoreDetails.Violations violationDtls=getItem(position);
        //assigning all values

        myViewHolder.violationName.setText(violationDtls.violationName.toUpperCase());
        // The amount is joined as text; for example, an amount of 500 shows as "500 Rs/- ".
        myViewHolder.violationAmount.setText(violationDtls.amount +" Rs/- ");

        return convertView;
    }

    //ViewHolder
    private class MyViewHolder{
        /**
         * Both text views are found once per inflated row.
         */
        TextView violationName, violationAmount;

        public MyViewHolder(View item){

            violationName=(TextView)item.findViewById(R.id.viol_name);
            violationAmount=(TextView)item.findViewById(R.id.viol_amount);

        }
    }}
