/*
 * Finds locations either by a typed address or by the device position, filtered by branch, ATM and
 * VisaLink checkboxes. Results show on a map and in a list, and a button flips between the two.
 * Search taps and checkbox changes send an address query to the web service; with an empty address
 * they ask LocatorHelper for a position, which returns through gpsPositionLocated as a coordinate
 * query. A locator response replaces Globals.locationArray and the center on the UI thread, then
 * rebuilds the list and hands the map to the helper. Pausing hides the waiting indicator and stops
 * the helper.
 */
package com.bralevo.app.visabuxx.ui.locator;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.locator.LocatorHelper;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.model.LocationItem;
import com.bralevo.app.visabuxx.webservice.response.LocatorResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;

public class LocatorActivity extends ActivityBase implements LocatorHelper.LocatorHelperListener, LocationAdapter.DirectionClickListener{
	
	Button btnList;
	Button btnSearchMap;
	CheckBox cbBranch;
	CheckBox cbATM;
	CheckBox cbVisaLink;
	ViewFlipper flipper;
	TextView txtLocation;
	ListView list;
	private LocationAdapter adpater;
	
	GoogleMap map;
	private LocatorHelper locatorHelper;
	
	private View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			if(v.getId() == R.id.btnList)
			{
				// The button's tag records which child is showing: null means child 0, Integer 1
				// means child 1. Each tap swaps the child, the button label and the tag together.
				if(v.getTag() == null)
				{
					((Button) v).setText(getResources().getString(R.string.button_locator_map));
					flipper.setInAnimation(AnimationUtils.loadAnimation(LocatorActivity.this, R.anim.left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(LocatorActivity.this, R.anim.left_out));
					flipper.setDisplayedChild(1);
					v.setTag(Integer.valueOf(1));
				}
				else
				{
					((Button) v).setText(getResources().getString(R.string.button_locator_list));
					flipper.setInAnimation(AnimationUtils.loadAnimation(LocatorActivity.this, R.anim.left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(LocatorActivity.this, R.anim.left_out));
					flipper.setDisplayedChild(0);
					v.setTag(null);
				}
			}
			else if(v.getId() == R.id.btnSearchMap)
			{
				String address = txtLocation.getText().toString().trim();
				// A non-blank address runs an address search behind the waiting indicator. A blank
				// one falls back to LocatorHelper's near-you lookup instead.
				if(address.length() > 0)
				{
					showWaiting(LocatorActivity.this);
					requestLocators(address);				
				}
				else{
					locatorHelper.locateNearYou();
				}
				
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Globals.setCurrentScreenName("Locator");
		setContentView(R.layout.activity_locator);
		setViewTitle(getString(R.string.page_locator));		
		btnList = (Button)findViewById(R.id.btnList);
        btnList.setOnClickListener(click);

        btnSearchMap = (Button)findViewById(R.id.btnSearchMap);
        btnSearchMap.setOnClickListener(click);

        flipper = (ViewFlipper)findViewById(R.id.view_flipper);
        
        cbBranch = (CheckBox)findViewById(R.id.chkBranch);
        cbATM = (CheckBox)findViewById(R.id.chkATM);
        cbVisaLink = (CheckBox)findViewById(R.id.chkVisaLink);
        
        txtLocation = (TextView)findViewById(R.id.txtLocation);
        
        list = (ListView)findViewById(R.id.list);
        
        // Extras from the starting intent preset the filters and the address. Each filter defaults
        // to checked when its key is absent.
        Bundle extras = getIntent().getExtras();                
        if(extras != null)
        {        	
        	cbBranch.setChecked(extras.getBoolean("com.bralevo.app.visabuxx.locator.branch", true));
 	    	cbATM.setChecked(extras.getBoolean("com.bralevo.app.visabuxx.locator.atm", true));
 	    	cbVisaLink.setChecked(extras.getBoolean("com.bralevo.app.visabuxx.locator.visalinks", true));
 	    	txtLocation.setText(extras.getString("com.bralevo.app.visabuxx.locator.fulladdress"));
        }        
        // The listeners are attached only after the extras are applied, so presetting the boxes
        // fires no searches.
        cbBranch.setOnCheckedChangeListener(checkChanged);
        cbATM.setOnCheckedChangeListener(checkChanged);
        cbVisaLink.setOnCheckedChangeListener(checkChanged);                
   
        
        // The helper must exist before setUpMapIfNeeded, which hands it the map.
        locatorHelper = new LocatorHelper(this, this);        
        setUpMapIfNeeded();
	}
	
	/**
	 * Any checkbox change reruns the current search with the new filter set, following the same
	 * address-or-nearby rule as the search button.
	 */
	private CompoundButton.OnCheckedChangeListener checkChanged = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{				
			String address = txtLocation.getText().toString().trim();
			if(address.length() > 0)
			{
				showWaiting(LocatorActivity.this);
				requestLocators(address);	
				
			}
			else{
				locatorHelper.locateNearYou();
			}
			
		}
	};
		
	@Override
	public void onResume(){
		super.onResume();		
		// Runs setup again on each resume, which rebuilds the list adapter from the current shared
		// list.
		setUpMapIfNeeded();
		
		if(Globals.homeActivity != null){
			Globals.homeActivity.showHisotryTab();
		}
	}
	
@Override
public void onPause(){
	super.onPause();
	
	closeLocator();		
}	

	/**
	 * Hides the waiting indicator and stops the helper so that neither outlives the paused screen.
	 */
	private void closeLocator(){			
		dismissWaiting();
		locatorHelper.stopLocator();			
	}

	/**
	 * The map is fetched from the fragment only until it is obtained; after that each call goes
	 * straight to setUpMap. While the map is still null, neither the list nor the map is set up.
	 */
	private void setUpMapIfNeeded() 
	{        
        // Do a null check to confirm that we have not already instantiated the map.
        if (map == null) 
        {
            // Try to obtain the map from the SupportMapFragment.
        	map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                                .getMap();
            // Check if we were successful in obtaining the map.
            if (map != null) 
            {
                setUpMap();
            }
        } else setUpMap();   
        
    }
	
	
	
	private void setUpMap() 
	{						
		setupListview();
		locatorHelper.setupMap(map, getLayoutInflater(), this);	

	}
	
	private void requestLocators(String fullAddress)
	{
		boolean branch = cbBranch.isChecked();
		boolean atm = cbATM.isChecked();
		boolean visalink = cbVisaLink.isChecked();
		// The filter flags are read from the checkboxes at call time. An address search sends zero
		// coordinates, while the nearby search sends an empty address with the position instead.
		WebServiceHelper.getInstance().getLocators(fullAddress, 0, 0, branch, atm, visalink, "");
	}	
	
	private void requestLocatorsNearby(Location loc)
	{
		// A null position ends the lookup without sending any request.
		if (loc == null) return;
		
		boolean branch = cbBranch.isChecked();
		boolean atm = cbATM.isChecked();
		boolean visalink = cbVisaLink.isChecked();
		WebServiceHelper.getInstance().getLocators("", loc.getLatitude(), loc.getLongitude(), branch, atm, visalink, "");
	}
	
	@Override
	public void ResponseSuccessCallBack(ResponseBase responseBase) {
		// The waiting indicator is dismissed for every response type, before the type check.
		dismissWaiting();
		if(responseBase instanceof LocatorResponse){
			final LocatorResponse res = (LocatorResponse)responseBase;						
			// The shared list and center are replaced, and the views rebuilt, inside
			// runOnUiThread, so the widgets are touched only on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					// The response list becomes the shared list that LocationAdapter reads, and
					// centerLan and centerLon become the current center.
					Globals.locationArray = (ArrayList) res.location;
					Globals.curLat = res.centerLan;
					Globals.curLon = res.centerLon;
					setUpMapIfNeeded();
				}
			});
			
		}
		else{
			// Other response types go to the base class handling.
			super.ResponseSuccessCallBack(responseBase);
		}
	}

	@Override
	public void gpsPositionLocated(Location loc) {
		requestLocatorsNearby(loc);
	}

	private void setupListview()
	{
		adpater = new LocationAdapter(this);
		adpater.setDirectionClickedListener(this);
		list.setAdapter(adpater);
	}

	/**
	 * Opens travel directions from the fixed current location to the row's location, as the home
	 * Locator page does; without either, the unknown-location alert shows.
	 */
	@Override
	public void directionClickListener(int index) {
		Location current = Globals.getFixedLocation();
		// This uses the same bounds rule as the adapter: a null list or an index past the end
		// gives no item.
		LocationItem item = (Globals.locationArray != null && index < Globals.locationArray.size()) ? Globals.locationArray.get(index) : null;
		if (item == null || current == null) {
			showAlert(this, "", getString(R.string.locator_current_location_unknown));
			return;
		}
		// The start and destination are sent as "lat,lon" pairs. For example, a current position
		// of 1.5, 2.5 and an item Lan/Lon of 3.0, 4.0 give saddr=1.5,2.5&daddr=3.0,4.0.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="
				+ current.getLatitude() + "," + current.getLongitude() + "&daddr=" + item.Lan + "," + item.Lon)));
	}
	
}
