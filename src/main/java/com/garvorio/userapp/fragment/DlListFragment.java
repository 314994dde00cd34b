/*
 * Shows the user's saved licence entries in a list, or an empty-state layout when none are
 * present, and offers an add button that opens the add screen. The list arrives through the
 * constructor; onCreateView finds the views and onActivityCreated, which runs after it, picks
 * which of the two to show and attaches the adapter. Tapping a row opens a detail screen for that
 * entry's id, and its delete icon sends a DELETE request built from the stored user id, the entry
 * id and the access token.
 */
package com.garvorio.userapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvorio.userapp.AddRcDLHome;
import com.garvorio.userapp.DLViewActivity;
import com.garvorio.userapp.ListRcDLActivity;
import com.garvorio.userapp.R;
import com.garvorio.userapp.adapter.VirticalSpace;
import com.garvorio.userapp.mvc.Authentication;
import com.garvorio.userapp.mvc.DlNumber;
import com.garvorio.userapp.network.HttpDeleteData;
import com.garvorio.userapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DlListFragment extends Fragment {
    private RecyclerView recycler;
    private RecyclerView.ItemAnimator itemAnimator;
    private DlAdapter adapter;
    private ImageButton addButton;
    private TextView textView;
    /**
     * Starts empty, so a fragment made through the no-argument constructor shows the empty-state
     * layout.
     */
    private ArrayList<DlNumber> arrayList=new ArrayList<>();
    private LinearLayout liner;
    public DlListFragment() {
    }

    /**
     * The list given here is kept only in this field and is not put into the fragment's arguments,
     * so an instance rebuilt by the system through the empty constructor starts with an empty
     * list.
     */
    @SuppressLint("ValidFragment")
    public DlListFragment(ArrayList<DlNumber> arrayList){
        this.arrayList=arrayList;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("AppLog dlListFragment","++++++++onActivityCreated");
        // recycler and liner are already set because onCreateView runs before this callback.
        if (!arrayList.isEmpty()){
            Log.i("dlListFragment","++++++++onActivityCreated");
            recycler.setVisibility(View.VISIBLE);
            adapter = new DlAdapter(getActivity(), arrayList);
            liner.setVisibility(View.GONE);
        }else{
            liner.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
            // With no entries, no adapter is attached at all.
            return;
        }
        recycler.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.rc_list,container,false);
        recycler=(RecyclerView)view.findViewById(R.id.list_dl_rc);
        liner=(LinearLayout)view.findViewById(R.id.liner_dl);

        itemAnimator = new DefaultItemAnimator();
        // Adds and removes each animate over 1000 ms, one second.
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setHasFixedSize(true);
        recycler.addItemDecoration(new VirticalSpace(30));
        recycler.setItemAnimator(itemAnimator);
        addButton=(ImageButton)view.findViewById(R.id.add_rc);
        textView=(TextView)view.findViewById(R.id.text_add);
        // The label is set in code here rather than taken from the rc_list layout.
        textView.setText("Add DL");
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), AddRcDLHome.class   );
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Holds the list it is given by reference rather than a copy, so it sees later changes made to
     * the fragment's list.
     */
    public class DlAdapter extends RecyclerView.Adapter<DlAdapter.MyViewHolder> {
        List<DlNumber> dlNumbers = new ArrayList<>();
        Context context;
        Authentication authentication;

        public DlAdapter(Context context) {
            this.context = context;
        }

        public DlAdapter(Context context, List<DlNumber> regnList) {
            this.context = context;
            this.dlNumbers = regnList;
            // Only this constructor loads the OAuth record, and the delete handler reads
            // authentication, so the fragment uses this constructor.
            authentication = Utils.db.getOAuth();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView licenseText;
            LinearLayout rowLayout;
            ImageView deleteImage;
            Button dlButton;
            public MyViewHolder(View view) {
                super(view);
                licenseText = (TextView) view.findViewById(R.id.text_dl);
                rowLayout = (LinearLayout) view.findViewById(R.id.liner_mylist);
                // The button found under id Login is relabelled "DL" on every row.
                dlButton=(Button)view.findViewById(R.id.Login) ;
                dlButton.setText("DL");
                deleteImage = (ImageView) view.findViewById(R.id.img_delete);
            }

            public void onClick(View view) {

            }
        }

        @Override
        public DlAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // inflate the item layout
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dl_rc_list, null);
            return new MyViewHolder(itemView); // pass the view to View Holder

        }

        @Override
        public void onBindViewHolder(DlAdapter.MyViewHolder holder, final int position) {
            // set the data in items
            final DlNumber dlNumber=dlNumbers.get(position);
            // licenseNumber must be non-null for the upper-casing shown here.
            holder.licenseText.setText(dlNumber.licenseNumber.toUpperCase());
            Log.i("AppLog","registrationNo+++++++++++++"+dlNumber.licenseNumber);

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The intent is built with the application context but started from the
                        // context passed in, which the fragment supplies from getActivity(). The
                        // detail screen receives the entry's mid under the key "rcId".
                        Intent viewActivity = new Intent(context.getApplicationContext(), DLViewActivity.class);
                        viewActivity.putExtra("rcId", dlNumber.mid);
                        context.startActivity(viewActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two placeholders are replaced in turn, so with user id "u1" and mid "m9"
                    // the path ends in /users/u1/mwallet/m9/dl.
                    String localUrl = "https://app.example/api/users/userId/mwallet/mWalletId/dl";
                    String removeUrl = localUrl.replace("userId", authentication.userId);
                    removeUrl = removeUrl.replace("mWalletId", dlNumber.mid);
                    // The third argument is the unfilled template with "DELETE" appended. The host
                    // activity is cast to ListRcDLActivity, so this list must live inside that
                    // activity for deletes to work.
                    HttpDeleteData httpDeleteData = new HttpDeleteData("Plz wait...", removeUrl,
                            "https://app.example/api/users/userId/mwallet/mWalletId/dlDELETE",
                            authentication.accessToken,
                            ((ListRcDLActivity)getActivity()));
                    httpDeleteData.execute();
                }
            });

        }

        @Override
        public int getItemCount() {
            // return the number of the items in the list
            return dlNumbers.size();
        }
    }
}
