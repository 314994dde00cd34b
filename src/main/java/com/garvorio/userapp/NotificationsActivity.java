/*
 * Lists the user's push notifications and reloads them when the user pulls down to refresh.
 * onCreate inflates the screen through setContentViewNew, starts the first fetch, sets up the
 * recycler and resets NotificationCount's pending count to 0. The first fetch and a refresh call
 * the same server path but use different connection keys, so parseJsonResponse stops the refresh
 * spinner only for refreshes. A reply that is a JSON array replaces the notifications and the
 * adapter; any other reply leaves the screen as it was.
 */
package com.garvorio.userapp;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.garvorio.userapp.adapter.NotificationsAdapter;
import com.garvorio.userapp.adapter.VirticalSpace;
import com.garvorio.userapp.mvc.Authentication;
import com.garvorio.userapp.mvc.NotificationsDetails;
import com.garvorio.userapp.network.HttpGetData;
import com.garvorio.userapp.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends BaseViewActivity
{
   @Override
    protected void onCreate(Bundle savedInstanceState)
   {
        super.onCreate(savedInstanceState);
        setContentViewNew(R.layout.notifications);

       notificationsRecycler = (RecyclerView) findViewById(R.id.recyclerview_notifications);
       DefaultItemAnimator itemAnimator=new DefaultItemAnimator();
       // Rows being added or removed animate over 1000 ms each.
       itemAnimator.setAddDuration(1000);
       itemAnimator.setRemoveDuration(1000);
       // The fetch starts before the layout manager, decoration and animator are set; the adapter
       // built from its reply is attached in parseJsonResponse.
       doRequest("https://api.service.example/api/users/userId/pushnotification");

	   notificationsRecycler.setLayoutManager(new LinearLayoutManager(NotificationsActivity.this));

	   notificationsRecycler.addItemDecoration(new VirticalSpace(20));

	   notificationsRecycler.setItemAnimator(itemAnimator);
       NotificationCount.setPendingNotificationsCount(0);

    }
   /**
    * Gives the screen a white background and a back arrow in place of the drawer toggle, and locks
    * the drawer closed so it cannot be swiped open; bottom bar item 0 is made non-checkable.
    */
   @Override
   public void setContentViewNew(int layoutResource)
   {
	   linear_base.setBackgroundColor(getResources().getColor(android.R.color.white));
	   LayoutInflater inflater=layoutInflater;
       View view=inflater.inflate(layoutResource, null);
       linear_base.addView(view);
       toolbar_title.setText("NOTIFICATION");
   	toggle.setDrawerIndicatorEnabled(false);
       toggle.setHomeAsUpIndicator(R.drawable.backarrow);
       toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               onBackPressed();
           }
       });

   	drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
   	swipeRefreshLayout = (SwipeRefreshLayout)linear_base.findViewById(R.id.refreshLayout_not);
       // A pull sends the refresh variant, whose key differs from the first fetch's key.
       swipeRefreshLayout.setOnRefreshListener(
               new SwipeRefreshLayout.OnRefreshListener() {
                   @Override
                   public void onRefresh() {

                       doRequest("https://api.service.example/api/users/userId/pushnotificationNO");
                   }
               }
       );
	   bottomNavigationView.getMenu().getItem(0).setCheckable(false);
   }

	/**
	 * Both keys resolve to the same notifications path, filled with the user id and access token
	 * from Utils.db.getOAuth; the refresh variant also passes a "no" argument to HttpGetData. When
	 * offline, the spinner is stopped here because no reply will arrive to stop it. An unknown key
	 * returns before execute, so the previous request object is not run again.
	 */
	@Override
	public void doRequest(String connectionUrl)
	{
		if (!isOnline(this))
		{
			showAlert(getString(R.string.network_error));
			swipeRefreshLayout.setRefreshing(false);
			return;
		}
		if (connectionUrl.equalsIgnoreCase("https://api.service.example/api/users/userId/pushnotification")) {

			Authentication authentication = Utils.db.getOAuth();
			String url = "https://api.service.example/api/users/userId/pushnotification".replace("userId", authentication.userId);

			 getRequest = new HttpGetData("",url,connectionUrl,authentication.accessToken,this);


		} else if (connectionUrl.equalsIgnoreCase("https://api.service.example/api/users/userId/pushnotificationNO")) {
			Authentication authentication = Utils.db.getOAuth();
			String url = "https://api.service.example/api/users/userId/pushnotification".replace("userId", authentication.userId);
			getRequest = new HttpGetData("",url,connectionUrl,authentication.accessToken,"no",this);
		} else return;
	 getRequest.execute();
	}
	/**
	 * Only JSON arrays are parsed, through a Gson TypeToken into a list of NotificationsDetails,
	 * and attached as a new adapter; any other reply returns before setAdapter, which keeps the
	 * current rows.
	 */
	@Override
	public void parseJsonResponse(String result, String connectionUrl)
	{
		if (connectionUrl.equalsIgnoreCase("https://api.service.example/api/users/userId/pushnotification"))
		{
			if (Utils.isJSONArray(result))
			{
				Type listType = new TypeToken<List<NotificationsDetails>>() {}.getType();
				notifications = new Gson().fromJson(result,listType);
				adapter = new NotificationsAdapter(this,notifications);
			}
			else
			{
				String errorMessage = errorMang(result);
				return;
			}

		}
		else if (connectionUrl.equalsIgnoreCase("https://api.service.example/api/users/userId/pushnotificationNO"))
		{
			// The spinner stops for every refresh reply, whether or not it is an array.
			if (swipeRefreshLayout.isRefreshing())
				swipeRefreshLayout.setRefreshing(false);
			if (Utils.isJSONArray(result))
			{
				Type listType = new TypeToken<List<NotificationsDetails>>() {}.getType();
				notifications = new Gson().fromJson(result,listType);
				adapter = new NotificationsAdapter(this,notifications);
			}
			else
			{
				String errorMessage = errorMang(result);
				return;
			}
		}

		else{
			return;
		}
		notificationsRecycler.setAdapter(adapter);
	}
	@Override
	public String getValues()
	{
		return  null;
	}
    // Widgets
    RecyclerView notificationsRecycler;
    /**
     * Looked up in setContentViewNew; both doRequest and parseJsonResponse stop its spinner.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    NotificationsAdapter adapter;
    /**
     * Replaced by each array reply rather than appended to.
     */
    List<NotificationsDetails> notifications = new ArrayList<NotificationsDetails>();
}
