package com.garvorio.userapp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvorio.userapp.R;
import com.garvorio.userapp.adapter.PaidListSocAdapter;
import com.garvorio.userapp.adapter.VirticalSpace;
import com.garvorio.userapp.mvc.PendingChallanDetails;

import java.util.ArrayList;

/**
 * Lists the user's own Eagle Eye reports that are waiting for approval (cAdminApproval "0" or "2"). Hosted by
 * ChallanListActivity, which reloads the lists on every resume and rebuilds its pages; that host
 * is not an ActivityCommunicator, so pull to refresh is switched off here.
 */
public class SocPendingFragment extends Fragment {
    RecyclerView recyclerView;
    PaidListSocAdapter adapter;
    ArrayList<PendingChallanDetails> challans = new ArrayList<>();
    private TextView noData;
    private SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout pendingLayout;
    /** What an empty list shows; SocApprovedFragment and SocRejectedFragment set their own. */
    String emptyText = "NO PENDING CHALLANS";

    public SocPendingFragment() {
        // Required empty public constructor
    }

    /**
     * The system recreates fragments through the empty constructor, so after recreation challans
     * is empty until the host rebuilds its pages.
     */
    @SuppressLint("ValidFragment")
    public SocPendingFragment(ArrayList<PendingChallanDetails> challans) {
        // The host's bucket list is used directly, not copied.
        this.challans = challans;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paid, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        noData = (TextView) view.findViewById(R.id.no_records);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mswipeRefreshLayout);
        pendingLayout = (LinearLayout) view.findViewById(R.id.linear_pending);
        noData.setText(emptyText);
        swipeRefreshLayout.setEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new VirticalSpace(30));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (!challans.isEmpty()) {
            adapter = new PaidListSocAdapter(getActivity(), challans);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            pendingLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            pendingLayout.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
