package com.garvorio.userapp.fragment;

import android.annotation.SuppressLint;

import com.garvorio.userapp.mvc.PendingChallanDetails;

import java.util.ArrayList;

/**
 * Lists the user's own Eagle Eye reports that are rejected (cAdminApproval "3").
 * Shown like SocPendingFragment.
 */
public class SocRejectedFragment extends SocPendingFragment {

    public SocRejectedFragment() {
        emptyText = "NO REJECTED CHALLANS";
    }

    @SuppressLint("ValidFragment")
    public SocRejectedFragment(ArrayList<PendingChallanDetails> challans) {
        super(challans);
        emptyText = "NO REJECTED CHALLANS";
    }
}
