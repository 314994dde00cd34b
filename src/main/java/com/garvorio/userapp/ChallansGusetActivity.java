/*
 * Searches challans by a typed or passed-in query and shows the results in pending and paid tabs.
 * The query is kept in the search field. Both doRequest and parseJsonResponse rebuild the search
 * URL from that field to decide whether to send a request or accept a reply, so search must be set
 * before a request and stay unchanged until its reply arrives. An array reply is sorted by paid
 * status into two lists that the nested adapter hands to its fragments, while an object reply is
 * read as a status. A guest-order reply opens the payment gateway screen with a bundle built from
 * it.
 */
package com.garvorio.userapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvorio.userapp.adapter.VehiclesDetailsAdapter;
import com.garvorio.userapp.fragment.SchPaidFragment;
import com.garvorio.userapp.fragment.SchPendingFragment;
import com.garvorio.userapp.mvc.ErrorResponse;
import com.garvorio.userapp.mvc.PaymentZap;
import com.garvorio.userapp.mvc.PendingChallanDetails;
import com.garvorio.userapp.mvc.VehiclesDetails;
import com.garvorio.userapp.network.HttpGetData;
import com.garvorio.userapp.utils.AlertDialogTwoButtons;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ChallansGusetActivity extends BaseViewActivity {
    private FragmentManager manager;
    private String url = "";
    private EditText editTextSearch;
    private RecyclerView recycler;
    private ImageButton imageButton;
    private TextView addtest;
    private TabLayout tabs;
    private List<VehiclesDetails> list;
    private ViewPager viewPager;
    private MyPagerAdapterg adapter;
    /**
     * The two sublists below are cleared and refilled in place rather than replaced, because the
     * adapter passes these same objects to every fragment it builds.
     */
    private ArrayList<PendingChallanDetails> challanList = new ArrayList<PendingChallanDetails>();
    private ArrayList<PendingChallanDetails> challanListPaid = new ArrayList<PendingChallanDetails>();
    private ArrayList<PendingChallanDetails> challanListPending = new ArrayList<PendingChallanDetails>();
    private int challan_id = 0;
    private String search = "";
    private String name = "";
    Bundle extras;

    private String accessToken = "";
    private String expires = "";
    private String userId = "";

    private Button searchButton;

    private String sendResponse = "";
    private int mNotificationCount = 5;
    private VehiclesDetailsAdapter adapterv;
    private AlertDialogTwoButtons status;

    private int someValue;

    @Override
    public String getValues() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This assigns editTextSearch, searchButton, viewPager and tabs, so it must run before the
        // extras and listeners below use them.
        setContentViewNew(R.layout.challans_next);

        extras = getIntent().getExtras();
        if (extras != null) {
            // Only searchBy fills the query, placing the cursor at its end. ownerName is read only
            // when searchBy is absent.
            if (extras.containsKey("searchBy")) {
                search = extras.getString("searchBy");
                editTextSearch.setText(search);
                editTextSearch.setSelection(editTextSearch.getText().length());
            } else if (extras.containsKey("ownerName")) {
                name = extras.getString("ownerName");
            }
        }

        // All three callbacks apply the same rule: more than 5 characters shows the search button,
        // exactly 5 hides it, and shorter text leaves it as it was. Typing up from empty shows the
        // button at the 6th character, and deleting back hides it at 5 and keeps it hidden below
        // that. beforeTextChanged runs before the edit, so it acts on the old length.
        editTextSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                if (editTextSearch.getText().length() > 5) {
                    searchButton.setVisibility(View.VISIBLE);
                }
                if (editTextSearch.getText().length() == 5) {
                    searchButton.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                if (editTextSearch.getText().length() > 5) {
                    searchButton.setVisibility(View.VISIBLE);
                }
                if (editTextSearch.getText().length() == 5) {
                    searchButton.setVisibility(View.GONE);
                }
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (editTextSearch.getText().length() > 5) {
                    searchButton.setVisibility(View.VISIBLE);
                } else if (editTextSearch.getText().length() == 5) {
                    searchButton.setVisibility(View.GONE);
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                search = "";
                // Removes all whitespace and uppercases the text, e.g. "ka 01 ab 1234" becomes
                // "KA01AB1234". The field must be set before doRequest runs, because doRequest
                // matches its argument against a URL rebuilt from it.
                search = editTextSearch.getText().toString().replaceAll("\\s+", "").toUpperCase();
                Log.i("TRACELOG", "+++++++++++++++++" + search);
                doRequest("https://fines-portal.example/api/challans/" + search + "/search");
                // Hides the soft keyboard tied to the search box's window once the request has
                // been started.
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
            }
        });
        // Tab order must match the adapter positions: 0 pending, 1 paid.
        tabs.addTab(tabs.newTab().setText("PENDING"));
        tabs.addTab(tabs.newTab().setText("PAID"));
        tabs.setTabTextColors(Color.parseColor("#676767"), Color.parseColor("#061931"));
        // Swiping the pager moves the tab highlight, and the tab listener below moves the pager
        // back when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));

        //Adding onTabSelectedListener to swipe views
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

        Date date = new Date();
        Log.i("----------Date Current " , ":"+date);
        // The adapter must be attached before the first request, because the reply handler calls
        // notifyDataSetChanged on it.
        adapter = new MyPagerAdapterg(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The first search uses the query taken from searchBy when that extra was present.
        doRequest("https://fines-portal.example/api/challans/" + search + "/search");

    }


    @Override
    public void setContentViewNew(int contentLayoutId) {
        View v1 = layoutInflater.inflate(contentLayoutId, null);
        linear_base.addView(v1);
        toolbar_title.setText("CHALLANS");
        editTextSearch = (EditText) findViewById(R.id.search);
        searchButton = (Button) findViewById(R.id.search_button);
        imageButton = (ImageButton) findViewById(R.id.add_vech);
        addtest = (TextView) findViewById(R.id.text_add);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        manager = getSupportFragmentManager();
        recycler = (RecyclerView) findViewById(R.id.recyclerview_h);
        tabs = (TabLayout) findViewById(R.id.tabLayout);
        bottomNavigationView.getMenu().getItem(0).setEnabled(false);
    }

    @Override
    public void doRequest(String method) {
        if (method.equalsIgnoreCase("https://fines-portal.example/api/challans/" + search + "/search")) {
            String urls = "https://fines-portal.example/api/challans/" + search + "/search";
            getRequest = new HttpGetData("Plz wait...", urls, method, accessToken, this);
            getRequest.execute();
        }

    }

    @Override
    public void parseJsonResponse(String result, String method) {
        JSONArray data = null;
        // A reply is accepted only if search has not changed since its request, because the key is
        // rebuilt from the current field. A reply for an older query matches neither branch and is
        // dropped.
        if (method.equalsIgnoreCase("https://fines-portal.example/api/challans/" + search + "/search")) {
            Log.i("Tracelog","Fragment response+++++++++++"+result);
            if(result != null){
                try {
                    // nextValue tells an object reply, read as a status, from an array reply, read
                    // as the challan list, before either is mapped.
                    Object json = new JSONTokener(result).nextValue();
                    if (json instanceof JSONObject) {
                        Gson gson = new Gson();
                        ErrorResponse response = gson.fromJson(result,
                                ErrorResponse.class);
                        // Code 202 is handled as having no challans. The pending list was just
                        // cleared, so the first test holds and the pager refreshes to page 0.
                        if (response.code == 202) {

                            Log.i("TRacelog", "++++++++++++++++"+response.message);
                            challanList.clear();
                            challanListPaid.clear();
                            challanListPending.clear();
                            if (challanListPending.isEmpty()) {
                                adapter.notifyDataSetChanged();
                                viewPager.setCurrentItem(0, true);
                            }else if (challanListPaid.isEmpty()){
                                adapter.notifyDataSetChanged();
                                viewPager.setCurrentItem(1, true);
                            }
                        }
                    } else if (json instanceof JSONArray) {
                        data = new JSONArray(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Text that is not valid JSON is reported as an alert through errorMang, and
                    // data stays null, so the lists and pages stay as they were.
                    showAlert(errorMang(result));
                }

                // An empty array empties the lists and pages too.
                if (data!=null) {
                    Gson gson = new Gson();
                    challanList.clear();
                    challanListPaid.clear();
                    challanListPending.clear();
                    Type type = new TypeToken<ArrayList<PendingChallanDetails>>() {
                    }.getType();
                    challanList = gson.fromJson(data.toString(), type);

                    // paidStatus "1" goes to paid and "0" to pending; any other value appears in
                    // neither tab. For example, statuses 0, 1, 0 give two pending and one paid.
                    for (int i = 0; i < challanList.size(); i++) {

                        if (challanList.get(i).paidStatus.equalsIgnoreCase("1")) {
                            challanListPaid.add(challanList.get(i));
                        }else if (challanList.get(i).paidStatus.equalsIgnoreCase("0")){
                            challanListPending.add(challanList.get(i));
                        }
                    }
                    // The pager opens PAID only when nothing is pending and something is paid. For
                    // example, statuses 1 and 1 open page 1, while any pending item, or an empty
                    // reply, leads to page 0.
                    if (challanListPending.isEmpty()) {
                        if (!challanListPaid.isEmpty()) {
                            adapter.notifyDataSetChanged();
                            viewPager.setCurrentItem(1, true);
                            return;
                        }
                        if (!challanListPending.isEmpty()) {
                            if (challanListPaid.isEmpty()) {
                                adapter.notifyDataSetChanged();
                                viewPager.setCurrentItem(1, true);
                            }
                            return;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(0, true);
                }
            }
        }else if (method.equalsIgnoreCase("https://fines-portal.example/api/guests/orders")) {
            Log.i("Tracelog", "+++++++++++" + result);
            if(result != null)
            {
                PaymentZap objPaymentZap = new Gson().fromJson(result,PaymentZap.class);
                if(!objPaymentZap.orderId.equalsIgnoreCase(""))
                {
                    Log.i("Tracelog", "+++++++++++" +objPaymentZap.orderId);
                    Log.i("Tracelog", "+++++++++++" +objPaymentZap.totalPrice);
                    Log.i("Tracelog", "+++++++++++" +objPaymentZap.zaakpayDeatils.name);
                    Intent i = new Intent(ChallansGusetActivity.this,PaymentGatwayListActivity.class);

                    Bundle detailsBun = ChallanDetailsActivity.payBun(objPaymentZap, objPaymentZap.totalPrice);

                    i.putExtra("payBun", detailsBun);
                    startActivity(i);

                }

            }

        }

    }


    /**
     * Builds two pages on demand, page 0 pending and page 1 paid, each fragment made from the
     * current list objects.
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
                    return new SchPendingFragment(challanListPending);
                case 1:
                    return new SchPaidFragment(challanListPaid);
                default:
                    return null;
            }
        }

        /**
         * Because every page is reported as gone, notifyDataSetChanged rebuilds both fragments
         * through getItem with the refilled lists.
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes it possible to reload the PagerAdapter

            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "PENDING";
            } else if (position == 1) {
                return "PAID";
            } else {
                // Positions past 1 reuse the last title, but getCount keeps the pager from asking
                // for them.
                return "PAID";
            }
        }

    }
}
