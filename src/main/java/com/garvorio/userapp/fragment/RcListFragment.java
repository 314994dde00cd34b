/*
 * Shows the user's saved registration numbers as cards. onCreateView builds the list view and the
 * add button. onActivityCreated, which the framework runs after it, then shows either the cards or
 * the empty layout, depending on arrayList. RcAdapter binds each RcNumber to a row: tapping the
 * row opens RcViewActivity with the card's mid, and the delete icon sends a delete built from the
 * stored login's userId and that mid. The delete reply goes to the host, so the host must be a
 * ListRcDLActivity. The list shown is the one passed in, kept by reference and never reloaded
 * here.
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
import com.garvorio.userapp.ListRcDLActivity;
import com.garvorio.userapp.R;
import com.garvorio.userapp.RcViewActivity;
import com.garvorio.userapp.adapter.VirticalSpace;
import com.garvorio.userapp.mvc.Authentication;
import com.garvorio.userapp.mvc.RcNumber;
import com.garvorio.userapp.network.HttpDeleteData;
import com.garvorio.userapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The RC tab of the m-Wallet list: lists saved registration numbers, or shows the empty layout
 * when there are none. Mirrors DlListFragment.
 */
public class RcListFragment extends Fragment {
    private RecyclerView recycler;
    private RecyclerView.ItemAnimator itemAnimator;
    private RcAdapter adapter;
    private ImageButton addButton;
    private TextView textView;
    private ArrayList<RcNumber> arrayList=new ArrayList<>();
    private LinearLayout liner;
    public RcListFragment() {
    }

    /**
     * If the system recreates this fragment, it uses the no-argument constructor, so the list
     * starts empty and the empty layout is shown.
     */
    @SuppressLint("ValidFragment")
    public RcListFragment(ArrayList<RcNumber> arrayList){
        // Keeps the caller's list itself, not a copy, so the cards show whatever that list holds
        // when they are bound. A null list would make isEmpty throw in onActivityCreated.
        this.arrayList=arrayList;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // recycler and liner are assigned in onCreateView, which runs before this callback, so
        // they are set by the time this branch reads them.
        if (!arrayList.isEmpty()){
            recycler.setVisibility(View.VISIBLE);
            // The adapter receives arrayList by reference as well, so fragment and adapter share
            // one list.
            adapter = new RcAdapter(getActivity(), arrayList);
            liner.setVisibility(View.GONE);
        }else{
            liner.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
            // Returning before setAdapter leaves an empty list with no adapter on the RecyclerView
            // at all.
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
        // Add and remove animations each last 1000 milliseconds.
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setHasFixedSize(true);
        recycler.addItemDecoration(new VirticalSpace(30));
        recycler.setItemAnimator(itemAnimator);
        addButton=(ImageButton)view.findViewById(R.id.add_rc);
        textView=(TextView)view.findViewById(R.id.text_add);
        textView.setText("Add RC");
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen opens with no extras. Nothing here reloads arrayList when the
                // user comes back.
                Intent intent=new Intent(getActivity(), AddRcDLHome.class);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Binds RcNumber rows. The constructor replaces the field's own empty list with the list
     * passed in. It also reads the login once from Utils.db, and that login's userId and
     * accessToken are used by every delete from this adapter.
     */
    public class RcAdapter extends RecyclerView.Adapter<RcAdapter.MyViewHolder> {
        List<RcNumber> rcNumbers = new ArrayList<>();
        Context context;
        Authentication authentication;

        public RcAdapter(Context context, List<RcNumber> regnList) {
            this.context = context;
            this.rcNumbers = regnList;
            authentication = Utils.db.getOAuth();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView rcText;
            LinearLayout rowLayout;
            ImageView deleteImage;
            Button rcButton;
            public MyViewHolder(View view) {
                super(view);
                rcText = (TextView) view.findViewById(R.id.text_dl);
                rowLayout = (LinearLayout) view.findViewById(R.id.liner_mylist);
                rcButton=(Button)view.findViewById(R.id.Login) ;
                // Every row's button reads RC, whatever the registration.
                rcButton.setText("RC");
                deleteImage = (ImageView) view.findViewById(R.id.img_delete);
            }
        }

        @Override
        public RcAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the row root's layout_ attributes are not applied and
            // the RecyclerView supplies default layout params.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dl_rc_list, null);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RcAdapter.MyViewHolder holder, final int position) {
            final RcNumber rcNumber=rcNumbers.get(position);
            // Shown upper-cased in the default locale. A null registrationNo would throw here.
            holder.rcText.setText(rcNumber.registrationNo.toUpperCase());
            Log.i("AppLog","registrationNo+++++++++++++"+rcNumber.registrationNo);

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The card's mid goes in the "rcId" extra, as on the DL side.
                        Intent viewActivity = new Intent(context.getApplicationContext(), RcViewActivity.class);
                        viewActivity.putExtra("rcId", rcNumber.mid);
                        context.startActivity(viewActivity);
                    } catch (Exception e) {
                        // A failure to start the view screen is only printed, and the tap then has
                        // no visible effect.
                        e.printStackTrace();
                    }
                }
            });

            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The template keeps its placeholder words. The tag passed below is built from
                    // this unresolved form plus DELETE, so it is the same for every card.
                    String localUrl = "https://mwallet.example/api/users/userId/mwallet/mWalletId/rc";
                    // Each placeholder word is replaced textually: for userId U and mid M, the
                    // path becomes users/U/mwallet/M/rc.
                    String removeUrl = localUrl.replace("userId", authentication.userId);
                    removeUrl = removeUrl.replace("mWalletId", rcNumber.mid);
                    // The tag is the one ListRcDLActivity compares for an RC delete.
                    HttpDeleteData httpDeleteData = new HttpDeleteData("Plz wait...", removeUrl,
                            "https://mwallet.example/api/users/userId/mwallet/mWalletId/rcDELETE",
                            authentication.accessToken,
                            ((ListRcDLActivity)getActivity()));
                    // The card stays in rcNumbers, since nothing in this adapter removes it. Any
                    // change to the shown list depends on how the host handles the reply.
                    httpDeleteData.execute();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so that list must only change together with a matching
            // notify call on this adapter.
            return rcNumbers.size();
        }
    }
}
