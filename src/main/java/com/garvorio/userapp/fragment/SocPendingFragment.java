package com.garvorio.userapp.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;

import com.garvorio.userapp.adapter.PaidListSocAdapter;
import com.garvorio.userapp.mvc.PendingChallanDetails;

import java.util.ArrayList;

/**
 * Lists the user's own Eagle Eye reports that are waiting for approval (cAdminApproval "0" or "2"). Hosted by
 * ChallanListActivity, which reloads the lists on every resume and rebuilds its pages; that host
 * is not an ActivityCommunicator, so pull to refresh is switched off here.
 */
public class SocPendingFragment extends ChallanPageFragment {

    public SocPendingFragment() {
        emptyText = "NO PENDING CHALLANS";
    }

    @SuppressLint("ValidFragment")
    public SocPendingFragment(ArrayList<PendingChallanDetails> challans) {
        this.challans = challans;
        emptyText = "NO PENDING CHALLANS";
    }

    @Override
    RecyclerView.Adapter<?> newAdapter() {
        return new PaidListSocAdapter(getActivity(), challans);
    }
}
