package com.garvorio.userapp.fragment;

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
import com.garvorio.userapp.adapter.VirticalSpace;
import com.garvorio.userapp.mvc.PendingChallanDetails;

import java.util.ArrayList;

/**
 * A tab of challan cards whose host reloads the list itself, so pull to refresh is switched off:
 * the cards, or emptyText when there are none. The system recreates fragments through the empty
 * constructor, so after recreation challans is empty until the host rebuilds its pages.
 */
public abstract class ChallanPageFragment extends Fragment {
    RecyclerView recyclerView;
    /** The host's list, used directly, not copied. */
    ArrayList<PendingChallanDetails> challans = new ArrayList<>();
    LinearLayout pendingLayout;
    /** What an empty list shows. */
    String emptyText;

    /** The cards over challans. */
    abstract RecyclerView.Adapter<?> newAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paid, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        TextView noData = (TextView) view.findViewById(R.id.no_records);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mswipeRefreshLayout);
        pendingLayout = (LinearLayout) view.findViewById(R.id.linear_pending);
        noData.setText(emptyText);
        swipeRefreshLayout.setEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new VirticalSpace(30));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (!challans.isEmpty()) {
            recyclerView.setAdapter(newAdapter());
            recyclerView.setVisibility(View.VISIBLE);
            pendingLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            pendingLayout.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
