/*
 * Shows a two-tab screen listing the user's RC and DL entries, fetched again each time the screen
 * resumes. onResume sends both GET requests through doRequest. parseJsonResponse handles each
 * reply by its action string, swaps the matching list field and calls notifyDataSetChanged on the
 * pager adapter. The adapter builds each page fragment from whichever list the fields hold at that
 * moment. Delete replies show the server's message and then fetch the matching list again.
 */
package com.garvorio.userapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvorio.userapp.fragment.DlListFragment;
import com.garvorio.userapp.fragment.RcListFragment;
import com.garvorio.userapp.mvc.DlNumber;
import com.garvorio.userapp.mvc.DlRc;
import com.garvorio.userapp.mvc.ErrorResponse;
import com.garvorio.userapp.mvc.RcNumber;
import com.garvorio.userapp.network.HttpGetData;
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

public class ListRcDLActivity extends BaseViewActivity {

    private ViewPager viewPager;
    private TabLayout tabs;
    private String url = "", berear = "";
    private MyPagerAdapter adapterv;
    private List<DlRc> list;
    /**
     * The page fragments receive these lists. Parsing replaces the reference instead of filling
     * the same instance, so a page only shows new data once the adapter builds it again.
     */
    private ArrayList<RcNumber> rcNumberArrayList = new ArrayList<>();
    private ArrayList<DlNumber> dlNumbersArrayList = new ArrayList<>();

    /**
     * Only the two list templates send a request. Any other action string does nothing, and when
     * offline no request is sent and both lists keep their current contents.
     */
    @Override
    public void doRequest(String Action) {
        if (!isOnline(ListRcDLActivity.this)) {

            showAlert(getString(R.string.network_error));
        } else if (Action.equalsIgnoreCase("https://mwallet.example/api/users/userId/mwallet/mWalletId/rc")) {
            // The path placeholders are swapped by case-sensitive replace. For userId "42" this
            // gives .../users/42/mwallet/0/rc, and the lowercase "mwallet" path segment is left
            // alone because it does not match "mWalletId".
            String url = "https://mwallet.example/api/users/userId/mwallet/mWalletId/rc".replace("userId", authentication.userId).replace("mWalletId", "0");
            String berear = authentication.accessToken;
            // The unsubstituted template is passed as the action, and parseJsonResponse branches
            // on these same template strings. The substituted URL is never compared there.
            getRequest = new HttpGetData("Plz wait...", url, Action, berear, ListRcDLActivity.this);
            getRequest.execute();
        } else if (Action.equalsIgnoreCase("https://mwallet.example/api/users/userId/mwallet/mWalletId/dl")) {
            String url = "https://mwallet.example/api/users/userId/mwallet/mWalletId/dl".replace("userId", authentication.userId).replace("mWalletId", "0");
            String berear = authentication.accessToken;
            getRequest = new HttpGetData("Plz wait...", url, Action, berear, ListRcDLActivity.this);
            getRequest.execute();
        }

    }


    @Override
    public String getValues() {


        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must come first, because it looks up viewPager and tabs. The lines below would
        // dereference null fields without it.
        setContentViewNew(R.layout.wallet_rc_dl);

        tabs.addTab(tabs.newTab().setText("RC"));
        tabs.addTab(tabs.newTab().setText("DL"));
        tabs.setTabTextColors(Color.parseColor("#676767"), Color.parseColor("#061931"));
        // The two listeners keep the tabs and the pager in step both ways: a swipe selects the
        // tab, and a tab tap moves the pager.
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


        Log.i("----------Date Current ", ":" + new Date());
        // The adapter is attached last. Its fragments read rcNumberArrayList and
        // dlNumbersArrayList, which are still empty until the first responses arrive.
        adapterv = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapterv);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menuadd, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The add action opens AddRcDLHome. Because onResume fetches both lists, returning from
        // that screen shows any newly added entry.
        if (id == R.id.add) {
            nextIntent = new Intent(this, AddRcDLHome.class);
            startActivity(nextIntent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests start back to back. Their replies are told apart only by action string, so
        // they may arrive in either order.
        String GET_RC_MWALLET = "https://mwallet.example/api/users/userId/mwallet/mWalletId/rc";
        doRequest(GET_RC_MWALLET);

        String GET_DL_MWALLET = "https://mwallet.example/api/users/userId/mwallet/mWalletId/dl";
        doRequest(GET_DL_MWALLET);

    }

    /**
     * An object reply is read as an error body, and a non-zero code empties the list. An array
     * reply replaces the list. Malformed JSON is only printed, and the list stays as it was.
     */
    @Override
    public void parseJsonResponse(String jsonDoc, String action) {
        Log.i("Ravindra", "++++ListRCDL+++" + jsonDoc);
        Log.i("Ravindra", "++++ListRCDL+++" + action);


        if (action.equalsIgnoreCase("https://mwallet.example/api/users/userId/mwallet/mWalletId/rc")) {

            Log.i("Ravindra", "+++++++" + jsonDoc);
            // A null reply stops here, before JSONTokener is handed null.
            if (jsonDoc == null) return;
            JSONArray entriesJson = null;
            try {
                // nextValue peeks at the first JSON value to choose between the error-object path
                // and the array path. Any other value type, such as a bare string, leaves
                // entriesJson null and nothing changes.
                Object json = new JSONTokener(jsonDoc).nextValue();
                if (json instanceof JSONObject) {
                    ErrorResponse bean = new Gson().fromJson(jsonDoc, ErrorResponse.class);
                    int code = bean.code;
                    // Code 0 in an object reply is treated as no error, and the RC list is left
                    // untouched.
                    if (code != 0) {

                        rcNumberArrayList.clear();
                        adapterv.notifyDataSetChanged();
                        // Every successful list update, RC or DL, moves the pager back to the
                        // first (RC) page.
                        viewPager.setCurrentItem(0, true);
                    }
                } else if (json instanceof JSONArray) {
                    entriesJson = new JSONArray(jsonDoc);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                // An empty array empties the RC list; a parse failure leaves it unchanged,
                // because entriesJson stays null.
                if (entriesJson != null) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<RcNumber>>() {
                    }.getType();
                    // Clearing first also empties the list instance that existing RC fragments
                    // were built with, before the field points to the freshly parsed list.
                    rcNumberArrayList.clear();
                    rcNumberArrayList = gson.fromJson(entriesJson.toString(), listType);
                    adapterv.notifyDataSetChanged();
                    viewPager.setCurrentItem(0, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (action.equalsIgnoreCase("https://mwallet.example/api/users/userId/mwallet/mWalletId/rcDELETE")) {
            Log.i("Ravindra", "+++++DELETE_RC_MWALLET+++++++" + jsonDoc);
            // The delete reply is expected to be an object with a message. The message is shown,
            // then the RC list is requested again so the removed entry disappears.
            ErrorResponse mWalletResponce = new Gson().fromJson(jsonDoc, ErrorResponse.class);
            String message = mWalletResponce.message;
            showAlert(message);
            String GET_RC_MWALLET = "https://mwallet.example/api/users/userId/mwallet/mWalletId/rc";
            doRequest(GET_RC_MWALLET);


        } else if (action.equalsIgnoreCase("https://app.example/api/users/userId/mwallet/mWalletId/dlDELETE")) {
            Log.i("Ravindra", "+++++DELETE_RC_MWALLET+++++++" + jsonDoc);
            ErrorResponse mWalletResponce = new Gson().fromJson(jsonDoc, ErrorResponse.class);
            String message = mWalletResponce.message;
            showAlert(message);
            String GET_DL_MWALLET = "https://mwallet.example/api/users/userId/mwallet/mWalletId/dl";
            doRequest(GET_DL_MWALLET);

        } else if (action.equalsIgnoreCase("https://mwallet.example/api/users/userId/mwallet/mWalletId/dl")) {
            Log.i("Ravindra", "+++++GET_DL_MWALLET+++++++" + jsonDoc);
            Log.i("Ravindra", "+++++++" + jsonDoc);
            // The DL branch mirrors the RC branch step for step, but works on dlNumbersArrayList.
            if (jsonDoc == null) return;
            JSONArray entriesJson = null;
            try {
                Object json = new JSONTokener(jsonDoc).nextValue();
                if (json instanceof JSONObject) {
                    ErrorResponse bean = new Gson().fromJson(jsonDoc, ErrorResponse.class);
                    int code = bean.code;
                    if (code != 0) {
                        dlNumbersArrayList.clear();
                        adapterv.notifyDataSetChanged();
                        viewPager.setCurrentItem(0, true);
                    }
                } else if (json instanceof JSONArray) {
                    entriesJson = new JSONArray(jsonDoc);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                if (entriesJson != null) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<DlNumber>>() {
                    }.getType();
                    dlNumbersArrayList.clear();
                    // For a reply of "[]" Gson yields an empty list, so the DL page then shows no
                    // entries.
                    dlNumbersArrayList = gson.fromJson(entriesJson.toString(), listType);
                    adapterv.notifyDataSetChanged();
                    viewPager.setCurrentItem(0, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    @Override
    public void setContentViewNew(int layoutResID) {

        View contentView = LayoutInflater.from(this).inflate(layoutResID,
                null);
        linear_base.addView(contentView);

        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("m-WALLET");
        // The drawer icon is swapped for a back arrow whose click calls onBackPressed.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The first bottom navigation item is made non-checkable, so no bottom tab shows as
        // selected on this screen.
        MenuItem menuItem = bottomNavigationView.getMenu().getItem(0);
        menuItem.setCheckable(false);

        // Both views are looked up inside linear_base, so this must run after addView above.
        viewPager = linear_base.findViewById(R.id.viewpager);
        tabs = linear_base.findViewById(R.id.tabLayout);


    }


    /**
     * A fixed two-page adapter. Page 0 holds the RC list and page 1 the DL list, matching the tab
     * order added in onCreate.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        private int NUM_ITEMS = 2;

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // A new fragment is built on every call from the current field value. This is
                    // how a replaced list reaches the screen after notifyDataSetChanged.
                    return new RcListFragment(rcNumberArrayList);
                case 1:
                    return new DlListFragment(dlNumbersArrayList);
                default:
                    // Unreachable while getCount returns 2, because the pager only asks for
                    // positions 0 and 1.
                    return null;
            }
        }

        // Forces the pages to be recreated on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the "DL" title.
            if (position == 0) {
                return "RC";
            } else if (position == 1) {
                return "DL";
            }
            return "DL";
        }

    }

}
