package com.garvorio.userapp.fragment;

import android.annotation.SuppressLint;

import com.garvorio.userapp.mvc.PendingChallanDetails;

import java.util.ArrayList;

/**
 * Lists the user's own Eagle Eye reports that are approved (cAdminApproval "1").
 * Shown like SocPendingFragment.
 */
public class SocApprovedFragment extends SocPendingFragment {

    public SocApprovedFragment() {
        emptyText = "NO APPROVED CHALLANS";
    }

    @SuppressLint("ValidFragment")
    public SocApprovedFragment(ArrayList<PendingChallanDetails> challans) {
        super(challans);
        emptyText = "NO APPROVED CHALLANS";
    }
}
