package com.garvorio.userapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.garvorio.userapp.fragment.PaidFragment;
import com.garvorio.userapp.fragment.PendingFragment;
import com.garvorio.userapp.listener.ActivityCommunicator;
import com.garvorio.userapp.mvc.ErrorResponse;
import com.garvorio.userapp.mvc.PaymentZap;
import com.garvorio.userapp.mvc.PendingChallanDetails;
import com.garvorio.userapp.network.HttpGetData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The logged-in home: the user's own challans on PENDING and PAID tabs (PendingFragment and
 * PaidFragment). Pull to refresh in either fragment comes back through ActivityCommunicator and
 * reloads. PendingFragment posts its orders through this activity, so the orders reply is handled
 * here and opens the gateway list, as ChallanDetailsActivity does.
 */
public class ChallansHomeActivity extends BaseViewActivity implements ActivityCommunicator {
    private TabLayout tabs;
    private ViewPager viewPager;
    private MyPagerAdapterg adapter;
    private ArrayList<PendingChallanDetails> challanList = new ArrayList<PendingChallanDetails>();
    private ArrayList<PendingChallanDetails> challanListPaid = new ArrayList<PendingChallanDetails>();
    private ArrayList<PendingChallanDetails> challanListPending = new ArrayList<PendingChallanDetails>();
    /**
     * Passed to the fragments: 0 until the first challans reply, 1 after it, so an empty tab
     * shows "no challans" only once the server has answered.
     */
    private int hit = 0;

    @Override
    public String getValues() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNew(R.layout.challans_home);

        tabs.addTab(tabs.newTab().setText("PENDING"));
        tabs.addTab(tabs.newTab().setText("PAID"));
        tabs.setTabTextColors(Color.parseColor("#676767"), Color.parseColor("#061931"));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        adapter = new MyPagerAdapterg(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the lists refresh after a payment or a details screen.
        doRequest("https://fines-portal.example/api/users/userId/challans/0");
    }

    /**
     * Pull to refresh from PendingFragment or PaidFragment.
     */
    @Override
    public void passDataToActivity(String someValue) {
        doRequest("https://fines-portal.example/api/users/userId/challans/0");
    }

    @Override
    public void doRequest(String method) {
        if (!isOnline(this)) {
            showAlert(getString(R.string.network_error));
            return;
        }
        // The method string is the response key; the URL gets the signed-in user's id.
        if (method.equalsIgnoreCase("https://fines-portal.example/api/users/userId/challans/0")) {
            String urls = "https://fines-portal.example/api/users/userId/challans/0".replace("userId", authentication.userId);
            getRequest = new HttpGetData("Plz wait...", urls, method, "", this);
            getRequest.execute();
        }
    }

    @Override
    public void parseJsonResponse(String result, String method) {
        if (method.equalsIgnoreCase("https://fines-portal.example/api/users/userId/challans/0")) {
            Log.i("Tracelog", "Fragment response+++++++++++" + result);
            if (result == null) {
                return;
            }
            JSONArray data = null;
            try {
                Object json = new JSONTokener(result).nextValue();
                if (json instanceof JSONObject) {
                    ErrorResponse response = new Gson().fromJson(result, ErrorResponse.class);
                    // Code 202 means the user has no challans.
                    if (response.code == 202) {
                        challanList.clear();
                        challanListPaid.clear();
                        challanListPending.clear();
                    } else if (response.code != 0) {
                        showAlert(errorMang(result).replace("null", ""));
                    }
                } else if (json instanceof JSONArray) {
                    data = (JSONArray) json;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (data != null) {
                challanListPaid.clear();
                challanListPending.clear();
                Type type = new TypeToken<ArrayList<PendingChallanDetails>>() {
                }.getType();
                challanList = new Gson().fromJson(data.toString(), type);
                // Buckets by paidStatus: "1" paid, "0" pending.
                for (int i = 0; i < challanList.size(); i++) {
                    if (challanList.get(i).paidStatus.equalsIgnoreCase("1")) {
                        challanListPaid.add(challanList.get(i));
                    } else if (challanList.get(i).paidStatus.equalsIgnoreCase("0")) {
                        challanListPending.add(challanList.get(i));
                    }
                }
            }
            // Rebuilding the pages also ends a pull-to-refresh, since the fragments are new.
            hit = 1;
            adapter.notifyDataSetChanged();
            // The paid tab opens only when nothing is pending and something is paid.
            if (challanListPending.isEmpty() && !challanListPaid.isEmpty()) {
                viewPager.setCurrentItem(1, true);
            } else {
                viewPager.setCurrentItem(0, true);
            }
        } else if (method.equalsIgnoreCase("https://service.example/api/users/userId/orders")) {
            // PendingFragment's order reply, handled as ChallanDetailsActivity handles its own.
            Log.i("Tracelog", "+++++++++++" + result);
            if (result == null) {
                return;
            }
            try {
                ErrorResponse errorResponse = new Gson().fromJson(result, ErrorResponse.class);
                if (errorResponse.code != 0) {
                    showAlert(errorMang(result).replace("null", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PaymentZap paymentZap = new Gson().fromJson(result, PaymentZap.class);
            if (!paymentZap.orderId.equalsIgnoreCase("")) {
                Intent zapIntent = new Intent(this, PaymentGatwayListActivity.class);
                Bundle payBun = ChallanDetailsActivity.payBun(paymentZap, paymentZap.invoiceAmount);
                zapIntent.putExtra("payBun", payBun);
                startActivity(zapIntent);
            }
        }
    }

    /**
     * Two pages, pending then paid, in the same order as the tabs.
     */
    public class MyPagerAdapterg extends FragmentStatePagerAdapter {
        private int NUM_ITEMS = 2;

        public MyPagerAdapterg(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new PendingFragment(challanListPending, hit);
                case 1:
                    return new PaidFragment(challanListPaid, hit);
                default:
                    return null;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes it possible to reload the PagerAdapter
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "PENDING" : "PAID";
        }
    }

    @Override
    public void setContentViewNew(int contentLayoutId) {
        View v1 = layoutInflater.inflate(contentLayoutId, null);
        linear_base.addView(v1);
        toolbar_title.setText("CHALLANS");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabs = (TabLayout) findViewById(R.id.tabLayout);
        // This is the home entry of the bottom bar.
        bottomNavigationView.getMenu().getItem(0).setChecked(true);
    }
}
