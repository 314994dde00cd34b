/*
 * Shows the user's vehicles as horizontally paged cards with a row of dot indicators, and lets the
 * user add, edit or delete a vehicle. setContentViewNew builds the view and first reads vehicles
 * from the local database through Utils.db. Only when that read is empty does doRequest fetch them
 * from the server. parseJsonResponse writes the server reply back to the database and rebuilds the
 * adapter from what the database then returns. A card's menu button records the tapped vehicle in
 * selectedVehicleId and a Bundle, which the popup's edit and delete items then use, so a card's
 * menu is opened before either item runs.
 */
package com.garvorio.userapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvorio.userapp.adapter.HorizontalSpace;
import com.garvorio.userapp.listener.MyInterface;
import com.garvorio.userapp.mvc.ErrorResponse;
import com.garvorio.userapp.mvc.VehiclesDetails;
import com.garvorio.userapp.network.HttpDeleteData;
import com.garvorio.userapp.network.HttpGetData;
import com.garvorio.userapp.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyVehiclesActivity extends BaseViewActivity implements MyInterface
{
	/**
	 * One bullet TextView per vehicle, rebuilt from scratch on every call to addBottomDots.
	 */
	private  TextView[] dots;
	private VehiclesviewDetailsAdapters adapter;
	LinearLayoutManager layoutManager;
	private RecyclerView recycler;
	/**
	 * berear holds the access token sent with the latest request, and url holds that request's
	 * address after its placeholder words are replaced.
	 */
	private String berear="", url ="";
	/**
	 * Vehicles shown by the current adapter and counted by the dot row; this field is replaced
	 * wholesale from the database or a server reply rather than appended to.
	 */
	private List<VehiclesDetails> list = new ArrayList<VehiclesDetails>();
	/**
	 * Id of the vehicle whose card menu was opened last; the delete request substitutes it into
	 * the address, and it stays empty until a menu button is tapped.
	 */
	String selectedVehicleId = "";
	private int overallXScroll = 0;
	public String veh_id = "";
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentViewNew(R.layout.vehiclesview);
		// A list loaded from the cache already got its dots in setContentViewNew, so this draws
		// them again 100 ms later with the first page active; a list that is still empty at that
		// moment is left without dots.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!list.isEmpty()) {
					addBottomDots(0);
				}
			}
		},100);
	}

	/**
	 * Builds one dot per vehicle in the inactive colour chosen by currentpage, then gives the dot
	 * at currentpage the active colour. Both colour arrays are indexed by the page, so they need
	 * an entry for every page index in use, and currentpage must be below list.size().
	 */
	private void addBottomDots(int currentpage)
	{
		Log.i("AppDebug","===="+"currentPage=="+currentpage);
		dots = new TextView[list.size()];
		int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
		int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);
		// Clearing first keeps the row at one dot per vehicle across the repeated calls made by
		// the scroll listener.
		dotsLayout.removeAllViews();
		for (int i = 0; i < dots.length; i++)
		{
			dots[i] = new TextView(this);
			dots[i].setText(Html.fromHtml("&#8226;"));
			dots[i].setTextSize(35);
			dots[i].setTextColor(colorsInactive[currentpage]);
			dotsLayout.addView(dots[i]);
		}
		if (dots.length >= 0)
			dots[currentpage].setTextColor(colorsActive[currentpage]);
	}
	LinearLayout addVehicleLayout;
	ImageButton addVehicleButton;
	private LinearLayout dotsLayout ;
	private ScrollView scrollView;
	/**
	 * Inflates the layout into linear_base, swaps the drawer icon for a back arrow, sets the
	 * recycler up as a snapping horizontal pager and then loads vehicles; each call adds another
	 * inflated copy to linear_base.
	 */
	public void setContentViewNew(int layoutResource)
	{
		LayoutInflater inflater=LayoutInflater.from(this);
		View view=inflater.inflate(layoutResource, null);
		linear_base.addView(view);

		getSupportActionBar().setDisplayUseLogoEnabled(false);
		toolbar.setTitle("");
		toolbar_title.setText("MY VEHICLES");
		// Marks navigation drawer item 1 as the current screen; onResume repeats this.
		navigationView.getMenu().getItem(1).setChecked(true);
		toggle.setDrawerIndicatorEnabled(false);
		toggle.setHomeAsUpIndicator(R.drawable.backarrow);
		toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		bottomNavigationView.getMenu().getItem(0).setCheckable(false);
		recycler = (RecyclerView) linear_base.findViewById(R.id.recyclerview_vechicles);
		addVehicleLayout = (LinearLayout)linear_base.findViewById(R.id.add_Vehicle_layout);

		addVehicleButton = (ImageButton)linear_base.findViewById(R.id.add_Vehicle);
		dotsLayout = (LinearLayout) linear_base.findViewById(R.id.layoutDots);
		scrollView = (ScrollView) linear_base.findViewById(R.id.scrollView1);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);


		// With the PagerSnapHelper attached below, each fling settles on a single card, so the
		// visible position corresponds to one dot.
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);


	    recycler.setLayoutManager(layoutManager);
		PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
		pagerSnapHelper.attachToRecyclerView(recycler);

		recycler.addItemDecoration(new HorizontalSpace(10));


		addVehicleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				nextIntent =new Intent(MyVehiclesActivity.this, AddVehiclesActivity.class);
				startActivity(nextIntent);
			}
		});
		// Cached vehicles are shown at once, with the first dot highlighted; an empty cache starts
		// the server fetch instead, and its reply sets the adapter later in parseJsonResponse. An
		// exception from the database read is only printed, which leaves the recycler without an
		// adapter.
		try {
			list = Utils.db.getVehicles();

		if(!list.isEmpty()){
			adapter = new VehiclesviewDetailsAdapters(getApplicationContext(), list);
			recycler.setAdapter(adapter);
			addBottomDots(0);
		}else if(list.isEmpty()){
			doRequest("https://api.service.example/api/users/userId/vehicles/0");
		}
		}catch (Exception e){
			e.printStackTrace();
		}

		// adding the onscroll listener to the recycler view.
		recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Takes the middle of the visible range as the current page: first 2 and last 3
				// give (3-2)/2 = 0, so page 2; first 1 and last 3 give 1, so page 2 again. The
				// loop redraws only when that position lies between 0 and getItemCount()-1, so a
				// -1 position, returned when nothing is visible, draws nothing.
				int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
				int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
				int count = Math.abs(lastVisibleItem - firstVisibleItem)/2;
				int currentPos = firstVisibleItem + count;

				for(int i = 0; i < adapter.getItemCount(); i++) {
					if (i == currentPos){
						addBottomDots(i);
						Log.i("AppDebug","TEST++++++++" + i);
					}
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the drawer highlight when the user comes back from another screen, such as
		// AddVehiclesActivity.
		navigationView.getMenu().getItem(1).setChecked(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menuadd, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// The toolbar's add item opens the same screen as the add-vehicle button.
			case R.id.add:
				nextIntent =new Intent(this, AddVehiclesActivity.class);
				startActivity(nextIntent);
				return true;

			default:
				  return super.onOptionsItemSelected(item);
		}
	}



	/**
	 * Only logs the text it receives.
	 */
	public void onPressed(String text)
	{
		Log.i("AppDebug","+++++++ id ++++++++"+text);
	}

	/**
	 * The url argument is a key: it selects which request is sent, and it is passed along as the
	 * connection key so that parseJsonResponse can tell the replies apart. The words userId and
	 * vehicleId in the key are replaced with real ids only in this.url. When offline, an alert is
	 * shown and nothing is sent; a key that matches neither template also sends nothing.
	 */
	@Override
	public void doRequest(String url)
	{
		if (!isOnline(this))
			{
				showAlert(getString(R.string.network_error));
				return;
			}
		if (url.equalsIgnoreCase("https://api.service.example/api/users/userId/vehicles/0"))
		{
			this.url = "https://api.service.example/api/users/userId/vehicles/0".replace("userId", authentication.userId);
			berear = authentication.accessToken;
			getRequest = new HttpGetData("Plz wait...",this.url,url,berear,this);
			getRequest.execute();
		} else 		if (url.equalsIgnoreCase("https://api.service.example/api/users/userId/vehicles/vehicleId"))
		{
			this.url = "https://api.service.example/api/users/userId/vehicles/vehicleId".replace("userId", authentication.userId);
			// selectedVehicleId comes from the card whose menu was opened; if no menu was opened,
			// the placeholder is replaced by an empty string.
			this.url = this.url.replace("vehicleId", selectedVehicleId);
			berear = authentication.accessToken;
			deleteRequest = new HttpDeleteData("Plz wait...",this.url,url,berear,this);
			deleteRequest.execute();
		}
	}

	/**
	 * Routes each reply by the key given to doRequest. For the list reply, a non-empty array
	 * replaces the local table, and the adapter is built from what Utils.db returns rather than
	 * from the parsed objects.
	 */
	@Override
	public void parseJsonResponse(String response, String connectionUrl)
	{
		Log.i("AppDebug","Response+++++++++++++"+response);
		if (connectionUrl.equalsIgnoreCase("https://api.service.example/api/users/userId/vehicles/0"))
		{
			JSONArray jsonArray = null;
			// A reply that cannot be parsed, such as an error object, leaves jsonArray null: the
			// local vehicles are kept. An empty list deletes them.
			try {
				jsonArray = new JSONArray(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonArray != null && jsonArray.length() > 0)
			{
				list = Arrays.asList(new Gson().fromJson(jsonArray.toString(), VehiclesDetails[].class));
				Utils.db.DeleteVech();
				Utils.db.InsertAndUpdateVehicle(list);
				list = Utils.db.getVehicles();
				// addVehicleLayout is visible only when the list read back from the database is
				// empty.
				if (list.size() == 0)
					addVehicleLayout.setVisibility(View.VISIBLE);
				else
					addVehicleLayout.setVisibility(View.GONE);
				adapter = new VehiclesviewDetailsAdapters(getApplicationContext(), list);
			}else {
				if (jsonArray != null)
					Utils.db.DeleteVech();
				list.clear();
				list = Utils.db.getVehicles();
				if (list.size() == 0)
					addVehicleLayout.setVisibility(View.VISIBLE);
				else
					addVehicleLayout.setVisibility(View.GONE);
				adapter = new VehiclesviewDetailsAdapters(getApplicationContext(), list);
			}
			// Both branches end with a new adapter, so the card list is replaced rather than
			// updated in place.
			recycler.setAdapter(adapter);
		}

		else if (connectionUrl.equalsIgnoreCase("https://api.service.example/api/users/userId/vehicles/vehicleId"))
		{
			// A code of 0 is treated as a successful delete: any non-empty message is shown, with
			// the literal text null removed from errorMang's output, and then the list is fetched
			// again so the deleted card disappears. Any other code only shows the message.
			ErrorResponse errorResponse = new Gson().fromJson(response,ErrorResponse.class);
			if(errorResponse.code==0){
				if (!errorResponse.message.equalsIgnoreCase(""))
				{
					showAlert(errorMang(response).replace("null", ""));
				}
				doRequest("https://api.service.example/api/users/userId/vehicles/0");
			}else
				showAlert(errorMang(response).replace("null", ""));
		}
	}




	/**
	 * Always returns null.
	 */
	@Override
	public String getValues() {
		return null;
	}

	/**
	 * Adapter for the vehicle cards. It keeps the list it was built with, so showing a new list
	 * takes a new adapter, which is what parseJsonResponse does. extras is filled by a card's menu
	 * button and read by the popup's edit item.
	 */
	public class VehiclesviewDetailsAdapters extends RecyclerView.Adapter<VehiclesviewDetailsAdapters.MyViewHolder>
	{
		List<VehiclesDetails> vehicles ;
		Context context;
		Bundle extras;
		public VehiclesviewDetailsAdapters(Context context,List<VehiclesDetails> vehicles)
		{
			this.vehicles = vehicles;
			this.context = context;
		}

		/**
		 * Holds the views of one card, looked up once when the holder is created.
		 */
		public class MyViewHolder extends RecyclerView.ViewHolder
		{
			TextView ownerName,rcNumber,chassisNumber,engineNumber,vehicleType,vehicleLabel;
			ImageButton menuButton;
			public MyViewHolder(View itemView)
			{
				super(itemView);
				ownerName = (TextView) itemView.findViewById(R.id.owername_vechicle);
				menuButton = (ImageButton) itemView.findViewById(R.id.imageButton_vechicles);
				rcNumber = (TextView) itemView.findViewById(R.id.rc_number);
				chassisNumber = (TextView) itemView.findViewById(R.id.chassis_no);
				engineNumber = (TextView) itemView.findViewById(R.id.engine_number);
				vehicleType = (TextView) itemView.findViewById(R.id.vehicle_type);
				vehicleLabel = (TextView) itemView.findViewById(R.id.vech_lable);
			}
		}



/**
 * Shows the card's popup menu anchored to its menu button; the chosen vehicle reaches the listener
 * through selectedVehicleId and extras, which the button's click sets just before this call.
 */
private void showPopupMenu(View view, final int position) {
	// inflate menu
	PopupMenu popup = new PopupMenu(view.getContext(), view);
	MenuInflater inflater = popup.getMenuInflater();
	inflater.inflate(R.menu.cardtoolbar, popup.getMenu());
	popup.setOnMenuItemClickListener(new MyMenuItemClickListenerVechicles(position));
	popup.show();
}

		/**
		 * Click listener for popup menu items
		 */
		private class MyMenuItemClickListenerVechicles implements PopupMenu.OnMenuItemClickListener
		{

			public MyMenuItemClickListenerVechicles(int position) {

			}

			/**
			 * Edit opens AddVehiclesActivity with the tapped card's fields in extras. The
			 * adapter's context is the application context, which is not an Activity, so
			 * FLAG_ACTIVITY_NEW_TASK is set for startActivity to accept it. Delete sends the
			 * DELETE request for selectedVehicleId, and its reply reloads the list. Every branch
			 * returns false.
			 */
			@Override
			public boolean onMenuItemClick(MenuItem menuItem)
			{
				switch (menuItem.getItemId())
				{
					case R.id.edit:
						nextIntent =new Intent(context.getApplicationContext(), AddVehiclesActivity.class);
						nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						nextIntent.putExtras(extras);
						context.startActivity(nextIntent);
						return false;
					case R.id.delete:
						doRequest("https://api.service.example/api/users/userId/vehicles/vehicleId");
						return false;
				}
				return false;
			}
		}



		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View itemView= LayoutInflater.from(context).inflate(R.layout.vechiclesview_card,parent,false);
			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, final int position) {
		// vehicleLabel shows rcNumber as well.
		final VehiclesDetails vehiclesDetails = vehicles.get(position);
			holder.ownerName.setText(vehiclesDetails.name);
			holder.rcNumber.setText(vehiclesDetails.rcNumber);
			holder.chassisNumber.setText(vehiclesDetails.chassisNumber);
			holder.vehicleType.setText(vehiclesDetails.vehicleType);
			holder.engineNumber.setText(vehiclesDetails.engineNumber);
			holder.vehicleLabel.setText(vehiclesDetails.rcNumber);
			// The click stores this card's id and fields before showing the menu, so a later edit
			// or delete acts on the card tapped last; the captured vehiclesDetails, not position,
			// decides which vehicle that is.
			holder.menuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				 selectedVehicleId = vehiclesDetails.id;
					extras = new Bundle();
					extras.putString("name",	vehiclesDetails.name);
					extras.putString("rcNumber",	vehiclesDetails.rcNumber);
					extras.putString("chassisNumber",	vehiclesDetails.chassisNumber);
					extras.putString("vehicleType",	vehiclesDetails.vehicleType);
					extras.putString("engineNumber",	vehiclesDetails.engineNumber);
					extras.putString("id",	vehiclesDetails.id);
					showPopupMenu(holder.menuButton,position);
				}
			});

		}


		@Override
		public int getItemCount() {
			return vehicles.size();
		}
	}
}
