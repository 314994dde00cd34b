/*
 * Hosts a two-tab pager, labelled RC and DL, and turns the JSON replies for adding a registration
 * certificate or a driving licence into alerts. onCreate inflates the form into the base layout
 * through setContentViewNew, then setTablayout attaches the adapter and links the tabs to the
 * pager. parseJsonResponse picks a branch by matching apiType case-insensitively against two
 * endpoint keys. Each branch reads the body as an RcNumber or DlNumber and shows a success alert
 * carrying an intent to ListRcDLActivity, or falls back to an ErrorResponse and the base error
 * alert.
 */
package com.garvorio.userapp;

import android.content.Intent;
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

import com.garvorio.userapp.fragment.DlFragment;
import com.garvorio.userapp.fragment.RcFragment;
import com.garvorio.userapp.mvc.DlNumber;
import com.garvorio.userapp.mvc.ErrorResponse;
import com.garvorio.userapp.mvc.RcNumber;
import com.garvorio.userapp.utils.AlertDialogSingleButton;
import com.google.gson.Gson;

public class AddRcDLHome extends BaseViewActivity {

    private ViewPager pager;
    private TabLayout allTabs;
    private RcFragment rcFragment;
    private DlFragment dlFragment;
    private AlertDialogSingleButton status;

    /**
     * Only positions 0 and 1 move the pager, each to its own page; any other value leaves the
     * current page as it is.
     */
    private void setCurrentTabFragment(int tabPosition) {
        switch (tabPosition) {
            case 0:
                pager.setCurrentItem(tabPosition);
                break;
            case 1:
                pager.setCurrentItem(tabPosition);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNew(R.layout.adding_rc_dl);
        allTabs = (TabLayout) findViewById(R.id.tabLayout);
        rcFragment = new RcFragment();
        dlFragment = new DlFragment();
        pager = (ViewPager) findViewById(R.id.viewpager);
        setTablayout();
        status = new AlertDialogSingleButton(this);

    }

    private void setTablayout() {
        // With two pages, a limit of one keeps the page beside the shown one alive, so neither
        // tab's fragment is torn down while the other is displayed.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(new PageViewsFragment(getSupportFragmentManager()));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                PageViewsFragment adapter = (PageViewsFragment) pager.getAdapter();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Posting defers setupWithViewPager to a later pass of the UI thread's message queue,
        // after onCreate has returned; the tabs then take their labels from getPageTitle.
        allTabs.post(new Runnable() {
            @Override
            public void run() {
                allTabs.setupWithViewPager(pager);
                for (int i = 0; i < allTabs.getTabCount(); i++) {
                    TabLayout.Tab tab = allTabs.getTabAt(i);

                }
            }
        });
    }


    /**
     * A state adapter: getItem builds a new fragment each time the pager needs a page, and a page
     * dropped from memory gets its saved state back when it is rebuilt.
     */
    public class PageViewsFragment extends FragmentStatePagerAdapter {

        String label;

        public PageViewsFragment(FragmentManager fm) {
            super(fm);
            this.label = label;
        }

        @Override
        public int getCount() {
            // Fixed at two, so getItem and getPageTitle are only asked for positions 0 and 1.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new RcFragment();
                case 1:
                    return new DlFragment();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "RC";
                case 1:
                    return "DL";
            }
            // A single-space title is the fallback for positions outside 0 and 1.
            return " ";
        }
    }

    @Override
    public String getValues() {
        return null;
    }

    @Override
    public void doRequest(String apiType) {

    }

    @Override
    public void parseJsonResponse(String response, String apiType) {

        // The RC branch; the DL branch below repeats the same steps, with dlId and applicantName
        // as the fields that must be non-empty.
        if (apiType.equalsIgnoreCase("https://service.example/api/users/userId/mwallet/rc")) {



            // The raw body is logged before the null check, so a null reply is logged as
            // "+++++++null".
            Log.i("SampleUser","+++++++"+response);
            // A null reply ends here without any alert.
            if (response == null) {
                return;
            }
            try {
                RcNumber  rcnumber= new Gson().fromJson(response, RcNumber.class);
                // Success needs both rcId and ownerName to be non-empty. An error body leaves
                // both at their "" defaults, so it reaches the error alert below.
                if(!rcnumber.rcId.equalsIgnoreCase("") && !rcnumber.ownerName.equalsIgnoreCase(""))
                {
                    nextIntent = new Intent(AddRcDLHome.this, ListRcDLActivity.class);
                    status.setParamenters("SUCCESSFULLY ADD", "You have successfully add RC", nextIntent, true);
                    status.show();
                    return;
                }
                else {
                    try {
                        ErrorResponse e = new Gson().fromJson(response, ErrorResponse.class);
                        // A code of 0 falls out of both branches, so the user sees no alert at
                        // all. The alert text is errorMang's rendering of the body with every
                        // "null" substring removed.
                        if (e.code != 0) {
                            showAlert(errorMang(response).replace("null", ""));
                            return;
                        }
                    } catch (Exception e) {
                        // A body that does not parse as an ErrorResponse is only printed to the
                        // log.
                        e.printStackTrace();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else if (apiType.equalsIgnoreCase("https://app.example/api/users/userId/mwallet/dl")) {
            Log.i("SampleUser","+++++++"+response);
            if (response == null) {
                return;
            }
            try {
                DlNumber  dlnumber= new Gson().fromJson(response, DlNumber.class);
                if(!dlnumber.dlId.equalsIgnoreCase("") && !dlnumber.applicantName.equalsIgnoreCase(""))
                {
                    nextIntent = new Intent(AddRcDLHome.this, ListRcDLActivity.class);
                    status.setParamenters("SUCCESSFULLY ADD", "You have successfully add DL", nextIntent, true);
                    status.show();
                    return;
                }
                else {
                    try {
                        ErrorResponse e = new Gson().fromJson(response, ErrorResponse.class);
                        if (e.code != 0) {
                            showAlert(errorMang(response).replace("null", ""));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void setContentViewNew(int resId) {

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, then appended to linear_base, the container that the base
        // activity provides.
        View view = inflater.inflate(resId, null);
        linear_base.addView(view);

        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("ADD CARD");
        // The drawer toggle icon becomes a back arrow whose tap runs onBackPressed instead of
        // opening the drawer.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The first bottom-navigation item is made non-checkable so it is not shown as selected on
        // this screen.
        Menu menu = bottomNavigationView.getMenu();
        MenuItem menuItem = menu.getItem(0);
        menuItem.setCheckable(false);

    }
}
