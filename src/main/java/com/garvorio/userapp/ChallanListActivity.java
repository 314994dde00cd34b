/*
 * Shows the user's social challans in pending, approved and rejected tabs and keeps a points label
 * up to date. Each time the screen resumes it sends two GET requests through doRequest, using the
 * unfilled endpoint template as the request key, and parseJsonResponse routes each reply by that
 * same key. The challan reply is sorted by admin-approval code into three lists, and the nested
 * pager adapter hands each list to one fragment per tab. notifyDataSetChanged plus a page jump
 * then refresh the view, while the profile reply fills the points label.
 */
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.garvorio.userapp.fragment.SocApprovedFragment;
import com.garvorio.userapp.fragment.SocPendingFragment;
import com.garvorio.userapp.fragment.SocRejectedFragment;
import com.garvorio.userapp.mvc.ErrorResponse;
import com.garvorio.userapp.mvc.PendingChallanDetails;
import com.garvorio.userapp.mvc.UserProfile;
import com.garvorio.userapp.network.HttpGetData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ChallanListActivity extends BaseViewActivity {
	private TextView textView,pointText;
	private TabLayout tabs;
	private ViewPager viewPager;
	private MyPagerAdapterg adapter;
	/**
	 * Holds the whole parsed reply and is reassigned to a new list on each parse. The three lists
	 * below are never replaced; they are only cleared and refilled, because the adapter passes
	 * these same objects to each fragment it builds.
	 */
	private ArrayList<PendingChallanDetails> challanList = new ArrayList<PendingChallanDetails>();
	private ArrayList<PendingChallanDetails> challanListPaid = new ArrayList<PendingChallanDetails>();
	private ArrayList<PendingChallanDetails> challanListPending = new ArrayList<PendingChallanDetails>();
	private ArrayList<PendingChallanDetails> challanListRejected = new ArrayList<PendingChallanDetails>();

	private String search = "";
	private String name = "";

	private String accessToken = "";
	private String expires = "";

	private String userId = "";

	private UserProfile userProfile;
	@Override
	public String getValues() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Besides inflating the layout, this assigns tabs, viewPager and pointText, so it must run
		// before any line below touches them.
		setContentViewNew(R.layout.challan_list);

		// Tab order must match the adapter positions, since tabs and pages map one to one: 0
		// pending, 1 approved, 2 rejected.
		tabs.addTab(tabs.newTab().setText("PENDING"));
		tabs.addTab(tabs.newTab().setText("APPROVED"));
		tabs.addTab(tabs.newTab().setText("REJECTED"));
		tabs.setTabTextColors(Color.parseColor("#676767"), Color.parseColor("#061931"));
		// Swiping the pager moves the tab highlight, and the listener below moves the pager when a
		// tab is tapped, so the two stay in step.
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

		// The lists are still empty here and are first filled by the challan reply requested from
		// onResume.
		adapter = new MyPagerAdapterg(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
	}

	@Override
	public void doRequest(String method) {
		if (!isOnline(this)) {
			showAlert(getString(R.string.network_error));
			return;
		}

		if (method.equalsIgnoreCase("https://fines-portal.example/api/users/userId/challans/social/challanId")) {
			String urls = "https://fines-portal.example/api/users/userId/challans/social/challanId";
			// Fills the placeholders, e.g. user 42 gives .../users/42/challans/social/0; challanId
			// is always replaced with 0 here.
			urls = urls.replace("userId", authentication.userId);
			urls = urls.replace("challanId", "0");
			getRequest = new HttpGetData("Plz wait...", urls, method, accessToken, this);
		}else if (method.equalsIgnoreCase("https://fines-portal.example/api/users/userId/profile")) {
			String url = "https://fines-portal.example/api/users/userId/profile";
			url = url.replace("userId", authentication.userId);
			getRequest = new HttpGetData("Plz wait...", url, method, accessToken, this);
		}else {
			// Unknown keys send nothing and leave getRequest as it was.
			return;
		}
		getRequest.execute();
	}

	@Override
	public void parseJsonResponse(String result, String method) {
		JSONArray data = null;
		if (method.equalsIgnoreCase("https://fines-portal.example/api/users/userId/challans/social/challanId")) {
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
						// Code 202 is handled as having no challans. Because the pending list was
						// just cleared, the first test holds and the pager refreshes to page 0.
						if (response.code == 202) {

							Log.i("TRacelog", "++++++++++++++++"+response.message);
							challanList.clear();
							challanListPaid.clear();
							challanListPending.clear();
							challanListRejected.clear();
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
				}

				// An empty array empties the lists and pages too.
				if (data!=null) {
					Gson gson = new Gson();
					challanList.clear();
					challanListPaid.clear();
					challanListPending.clear();
					challanListRejected.clear();
					Type type = new TypeToken<ArrayList<PendingChallanDetails>>() {
					}.getType();
					challanList = gson.fromJson(data.toString(), type);

					// "1" goes to approved, "0" or "2" to pending and "3" to rejected; any other
					// code appears in no tab. For codes 0, 1, 3, 2 the lists end up with 2
					// pending, 1 approved and 1 rejected.
					for (int i = 0; i < challanList.size(); i++) {

						if (challanList.get(i).cAdminApproval.equalsIgnoreCase("1")) {
							challanListPaid.add(challanList.get(i));
						}else if (challanList.get(i).cAdminApproval.equalsIgnoreCase("0") || challanList.get(i).cAdminApproval.equalsIgnoreCase("2")){
							challanListPending.add(challanList.get(i));
						}else if (challanList.get(i).cAdminApproval.equalsIgnoreCase("3")){
							challanListRejected.add(challanList.get(i));
						}
					}
					// The pager jumps to APPROVED only when nothing is pending but something is
					// approved. For example, codes 1 and 3 open page 1, while code 3 alone, or any
					// pending item, falls through to page 0.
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
		}else if (method.equalsIgnoreCase("https://fines-portal.example/api/users/userId/profile")) {
			try {
				// A non-zero code shows the server message, but parsing still goes on to the
				// profile mapping below. Any exception thrown on the way is only printed.
				ErrorResponse errResp = new Gson().fromJson(result, ErrorResponse.class);

				if (errResp.code != 0) {
					showAlert(errorMang(result));
				}
				UserProfile profile = new Gson().fromJson(result, UserProfile.class);
				// The points label changes only when the reply carries a non-empty userId.
				if (!profile.userId.equalsIgnoreCase("")) {
					pointText.setText(profile.points);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Builds the tab fragments on demand from the current lists, with the page count fixed at 3.
	 */
	public class MyPagerAdapterg extends FragmentStatePagerAdapter {
		private int NUM_ITEMS = 3;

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
					return new SocPendingFragment(challanListPending);
				case 1:
					return new SocApprovedFragment(challanListPaid);
				case 2:
					return new SocRejectedFragment(challanListRejected);
				default:
					return null;
			}
		}

		/**
		 * Because every page is reported as gone, each notifyDataSetChanged discards the old
		 * fragments and calls getItem again with the refilled lists.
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
				return "APPROVED";
			} else if (position == 2) {
				return "REJECTED";
			} else {
				// Positions past 2 reuse the last title, but getCount keeps the pager from asking
				// for them.
				return "REJECTED";
			}
		}

	}

	@Override
	public void setContentViewNew(int contentLayoutId) {
		View v1 = layoutInflater.inflate(contentLayoutId, null);
		linear_base.addView(v1);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		toolbar_title.setText("EAGLE EYE");
		navigationView.getMenu().getItem(3).setChecked(true);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageDrawable(getDrawable(R.drawable.eagle_red));
		  toggle.setDrawerIndicatorEnabled(false);
		  toggle.setHomeAsUpIndicator(R.drawable.backarrow);
		  toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View view) {
			onBackPressed();
		   }
		  });
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabs = (TabLayout) findViewById(R.id.tabLayout);
		bottomNavigationView.getMenu().getItem(0).setCheckable(false);
		textView = (TextView) linear_base.findViewById(R.id.text_title);
		pointText = (TextView) linear_base.findViewById(R.id.lable_textview);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menuadd, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.add:
				nextIntent = new Intent(ChallanListActivity.this, CreateChallanActivity.class);
				startActivity(nextIntent);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on first start and on every return, for example after CreateChallanActivity
		// opened from the add menu item, so the challan lists and points are fetched again each
		// time.
		doRequest("https://fines-portal.example/api/users/userId/challans/social/challanId");
		doRequest("https://fines-portal.example/api/users/userId/profile");
	}
}
