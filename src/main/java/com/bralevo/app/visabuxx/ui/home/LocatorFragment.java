/*
 * Shows nearby locations on a map and in a list, filtered by three checkboxes and an optional
 * typed search text. A search starts in one of two ways. With no text, the device is located
 * through LocatorHelper, and gpsPositionLocated then calls requestLocatorsNearby. With text, the
 * address is geocoded by ParseGoogleApis, and onLocationFetched sends the coordinates to
 * WebServiceHelper.getLocators. Results arrive in passLocatorResponse, which stores them in
 * mLocations and Globals and then rebuilds the map and list. A ViewFlipper switches between map
 * (child 0), list (child 1) and a no-data view (child 2), and btnList's tag records which of
 * children 1 and 2 is on screen. Tapping a marker or a list row's directions action selects a
 * location, which after a permission check opens Google Maps directions from the current fix.
 */
package com.bralevo.app.visabuxx.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.localytics.AttributeLocatorSummary;
import com.bralevo.app.visabuxx.localytics.LocalyticsHelper;
import com.bralevo.app.visabuxx.localytics.LocalyticsUtils;
import com.bralevo.app.visabuxx.locator.LocatorHelper;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.locator.LocationAdapter;
import com.bralevo.app.visabuxx.util.Constants;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ParseGoogleApis;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.model.LocationItem;
import com.bralevo.app.visabuxx.webservice.response.LocatorResponse;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the callback target for HomeActivity locator responses and analytics requests, for
 * LocatorHelper position fixes, for adapter direction taps, for map clicks and for geocoding
 * results.
 */
public class LocatorFragment extends HomefragmentBase implements HomeActivity.LocationsResponseListener, LocatorHelper.LocatorHelperListener, LocationAdapter.DirectionClickListener, HomeActivity.LocalyticsListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, JsonApiResponseHandler {

    private static final Integer LOCATION = 0x1;

    //region Instance Variables
    private static View rootView;
    private LocatorHelper locatorHelper;
    ViewGroup.LayoutParams layoutParams;
    private LocationAdapter adapter;
    public static final String ARG_OBJECT = "object";
    private TextView mLocationFoundTv;

    //endregion

    //region Android UI Elements
    CheckBox cbBranch;
    CheckBox cbATM;
    CheckBox cbVisaLink;
    ListView list;
    Button btnMapDirections;
    //endregion

    //region Properties
    GoogleMap map;
    ViewFlipper flipper;
    TextView txtLocation;
    Button btnList;
    Button btnSearch;
    /**
     * Holds the last successful response's locations. It is null before any response or when the
     * response had none, and setUi and the list toggle then pick the no-data child 2.
     */
    private ArrayList<LocationItem> mLocations;
    private ArrayList<String> mLocationPermissions = new ArrayList<>();
    private boolean isShowingMap;
    /**
     * Read only by callLocalytics and reset to false on each onCreateView, so it reports whether a
     * marker was tapped since the view was built.
     */
    private boolean isOnMapMarkerClicked;
    /**
     * Holds the location that directions will target. A marker tap or a list row's directions
     * action sets it, and a map tap or a marker with no matching index clears it.
     */
    private LocationItem locationItemOnMap;
    /**
     * Set to true only after a permission grant, so the next gpsPositionLocated opens directions
     * instead of searching. gpsPositionLocated resets it after that one use.
     */
    private boolean isLocationPermissionAllowed = false;
    //endregion

    /* Listeners */
    //region Checkbox changed listener.
    private CompoundButton.OnCheckedChangeListener checkChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Fires on each checkbox toggle and returns before touching any view when the fragment
            // has no activity.
            if (null == homeActivity) {
                return;
            }

            // All three states are pushed each time, whichever box changed, so the activity's copy
            // always matches the screen.
            homeActivity.setBranchChecked(cbBranch.isChecked());
            homeActivity.setATMChecked(cbATM.isChecked());
            homeActivity.setVisaLinkChecked(cbVisaLink.isChecked());

            // Trimmed text, so a field holding only spaces counts as empty and falls back to
            // locating the device.
            String zipcode = txtLocation.getText().toString().trim();
            if (zipcode.length() > 0) {
                if (homeActivity != null)
                    homeActivity.showWaiting(getActivity());
                // Geocoding runs in the background and answers in onLocationFetched or onFailed.
                // The waiting indicator is cleared later by passLocatorResponse or onFailed.
                getLatLongFromAddress(LocatorFragment.this,zipcode);
            } else {
                locatorHelper.locateNearYou();
            }
        }
    };
    //endregion

    //region Listener: Control click Listener.
    private View.OnClickListener clicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnList) {
                // A null tag means the map is shown, so this branch switches to the list side. Tag
                // 1 means the list is shown and tag 2 means the no-data view is shown.
                if (v.getTag() == null) {
                    isShowingMap = false;
                    // The directions button belongs to the map selection, so it is hidden whenever
                    // the list side is displayed.
                    btnMapDirections.setVisibility(View.GONE);
                    ((Button) v).setText(homeActivity.getResources().getString(R.string.button_locator_map));
                    flipper.setInAnimation(AnimationUtils.loadAnimation(homeActivity, R.anim.left_in));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(homeActivity, R.anim.left_out));

                    // Example: if no search has succeeded yet, mLocations is null, so the flipper
                    // shows child 2 and the tag becomes 2.
                    if (mLocations == null) {
                        flipper.setDisplayedChild(2);
                        v.setTag(2);
                    } else {
                        flipper.setDisplayedChild(1);
                        v.setTag(1);
                    }
                } else {
                    // isShowingMap is true only while child 0 is displayed after a toggle.
                    // setUi() returns early in that state, so a response arriving later does not
                    // flip the flipper.
                    isShowingMap = true;
                    ((Button) v).setText(homeActivity.getResources().getString(R.string.button_locator_list));
                    flipper.setInAnimation(AnimationUtils.loadAnimation(homeActivity, R.anim.left_in));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(homeActivity, R.anim.left_out));

                    flipper.setDisplayedChild(0);
                    v.setTag(null);
                    // Restores the directions button only when a marker choice survived the trip
                    // to the list.
                    if(locationItemOnMap!=null){
                        btnMapDirections.setVisibility(View.VISIBLE);
                    }

                }
                Log.e("showinglistStatus", String.valueOf(isShowingMap));
            } else if (v.getId() == R.id.btnSearch) {

                // Runs the same search as a checkbox toggle, but leaves the activity's filter
                // flags as they are.
                String zipcode = txtLocation.getText().toString().trim();
                if (zipcode.length() > 0) {
                    if (homeActivity != null)
                        homeActivity.showWaiting(getActivity());
                    getLatLongFromAddress(LocatorFragment.this,zipcode);
                } else {
                    locatorHelper.locateNearYou();
                }
            }
        }
    };

    //endregion

    //region Fragment lifecycle
    @Override
    public void onPause() {
        super.onPause();
        // Clears the waiting indicator and stops location updates once the fragment leaves the
        // foreground, so no fix arrives while it is paused.
        closeLocator();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        // Registration makes HomeActivity deliver locator responses (passLocatorResponse) and
        // analytics requests (callLocalytics) to this instance.
        super.onAttach(activity);
        ((HomeActivity)activity).setLocationsListener(this);
        ((HomeActivity)activity).setLocalyticsListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the directions button only when a location is selected and the list child 1 is not
        // displayed.
        if (locationItemOnMap != null && flipper.getDisplayedChild() != 1) {
            if(btnMapDirections!=null) {
                btnMapDirections.setVisibility(View.VISIBLE);
            }
        } else{
            if(btnMapDirections!=null){
                btnMapDirections.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Called each time the fragment becomes visible. locateNearMe's global flag limits the
        // automatic locate to the first time.
        if (menuVisible)
            locateNearMe();
    }

    //endregion

    //region Fragment Views

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without the activity nothing can be wired, so no view is created.
        if (null == homeActivity) {
            return null;
        }
        // rootView is static and outlives fragment instances, so it is detached from any earlier
        // parent before a fresh layout replaces it.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_locator, container, false);
        } catch (Exception e) {

        }

        cbBranch = (CheckBox) rootView.findViewById(R.id.chkBranch);
        cbATM = (CheckBox) rootView.findViewById(R.id.chkATM);
        cbVisaLink = (CheckBox) rootView.findViewById(R.id.chkVisaLink);

        // The boxes are checked before the listener is attached, so this does not trigger
        // checkChanged. The activity is synced by hand just below.
        cbBranch.setChecked(true);
        cbATM.setChecked(true);
        cbVisaLink.setChecked(true);

        cbBranch.setOnCheckedChangeListener(checkChanged);
        cbATM.setOnCheckedChangeListener(checkChanged);
        cbVisaLink.setOnCheckedChangeListener(checkChanged);

        homeActivity.setBranchChecked(cbBranch.isChecked());
        homeActivity.setATMChecked(cbATM.isChecked());
        homeActivity.setVisaLinkChecked(cbVisaLink.isChecked());
        txtLocation = (TextView) rootView.findViewById(R.id.txtLocation);
        txtLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke is mirrored to the activity, not just completed searches.
                homeActivity.setSearchLocation(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnSearch = (Button) rootView.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(clicked);
        btnList = (Button) rootView.findViewById(R.id.btnList);
        btnList.setOnClickListener(clicked);

        btnMapDirections = (Button) rootView.findViewById(R.id.button_map_directions);
        btnMapDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the helper reports no map centre position. Otherwise it uses
                // the current marker choice, which may be null and then produces the
                // unknown-location alert.
                if(locatorHelper.getCenterMapPos()==null){
                   return;
                }
                showDirections(locationItemOnMap);
            }
        });

        flipper = (ViewFlipper) rootView.findViewById(R.id.view_flipper);
        list = (ListView) rootView.findViewById(R.id.list);
        mLocationFoundTv = (TextView) rootView.findViewById(R.id.no_data_found_tv);
        // Must exist before setUpMapIfNeeded, because setUpMap hands the map to this helper.
        locatorHelper = new LocatorHelper((ActivityBase) getActivity(), this);

        //Setup map
        setUpMapIfNeeded();

        layoutParams = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getView().getLayoutParams();
        // Every new view starts in the list-side state for setUi purposes, with no marker tapped.
        isShowingMap = false;
        isOnMapMarkerClicked = false;
        return rootView;
    }

    //endregion

    //region Find locations near me.
    private void locateNearMe() {

        // The flag lives in Globals, so the automatic locate runs once per process, not once per
        // fragment. It is set straight away, before the delayed runnable runs, so repeated
        // visibility calls cannot post a second locate.
        if (Globals.locatedInLocatorFragement)
            return;

        // The Handler is bound to the calling thread's looper and runs the locate 50 ms later.
        // homeActivity is checked again at run time.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (homeActivity != null) {
                    homeActivity.showWaiting(homeActivity);
                    // Start GPS to locate this device
                    locatorHelper.locateNearYou();
                }
            }
        }, 50);

        Globals.locatedInLocatorFragement = true;
    }

    //endregion

    //region Setup and display data on google map.
    private void setUpMapIfNeeded() {
        // getMap() can return null while the map is not ready. In that case setUpMap is skipped
        // and tried again on the next call, for example after passLocatorResponse.
        if (map == null) {
            // Get the map
            SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map);

            if (null != mapFrag) {
                map = mapFrag.getMap();
                if (map != null) {
                    setUpMap();
                }
            }

        } else {
            setUpMap();
        }
    }

    /**
     * Sets up the list view, hands the map to the locator helper and
     * registers the marker and map click listeners.
     * <p>
     * Only call this when {@link #map} is not null.
     */
    private void setUpMap() {
        // Setup listview
        setupListview();

        // The helper owns the markers. onMarkerClick later reads them through getMarkers and maps
        // their index onto Globals.locationArray.
        locatorHelper.setupMap(map, homeActivity.getLayoutInflater(), homeActivity);

        // Registers this fragment for marker and empty-map taps, which drive the directions button
        // and locationItemOnMap.
        map.setOnMarkerClickListener(this);
        map.setOnMapClickListener(this);
    }

    //endregion

    //region Request follow up stuff.

    /**
     * Request locators nearby for a given point of location.
     *
     */
    private void requestLocatorsNearby(Location location) {
        // Without a fix there is nothing to search around, so no request is sent.
        if (null == location) {
            return;
        }

        // The checkbox setting

        boolean branch = cbBranch.isChecked();
        boolean atm = cbATM.isChecked();
        boolean visalink = cbVisaLink.isChecked();


        //Try to get the zip code if available
        String zipCode = txtLocation.getText().toString().trim();
        // Empty text sends an empty zip code, and otherwise the typed text goes along with the
        // coordinates. The last argument is always empty.
        if (TextUtils.isEmpty(zipCode)) {
            WebServiceHelper.getInstance().getLocators("", location.getLatitude(), location.getLongitude(), branch, atm, visalink, "");
        } else {
            WebServiceHelper.getInstance().getLocators(zipCode, location.getLatitude(), location.getLongitude(), branch, atm, visalink, "");
        }
    }

    /**
     * Also called from onPause, so it must work while still attached.
     */
    private void closeLocator() {
        ((HomeActivity) getActivity()).dismissWaiting();

        if (locatorHelper != null) {
            locatorHelper.stopLocator();
        }
    }

    @Override
    public void passLocatorResponse(final LocatorResponse res) {

        // The response is logged before the waiting indicator is dismissed, whether the request
        // succeeded or failed.
        Utils.printResponse(res);
        homeActivity.dismissWaiting();

        // On failure the previous mLocations and map are kept, and only an alert is shown.
        if (!res.success) {
            homeActivity.showAlert(getActivity(), "", res.message);
            return;
        }

        // runOnUiThread runs the block at once on the UI thread and otherwise posts it there, so
        // views are only touched from that thread.
        homeActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // A null location list leaves mLocations null, which setUi shows as the no-data
                // view.
                mLocations = (ArrayList<LocationItem>) res.location;
                setUi();

                // The global copy is what marker and list-row positions are resolved against in
                // directionClickListener and onMarkerClick.
                Globals.locationArray = mLocations;
                Globals.curLat = res.centerLan;
                Globals.curLon = res.centerLon;

                // Rebuilds the list adapter and hands the map to the helper again for each
                // response. It also retries getting the map if it was not ready earlier.
                setUpMapIfNeeded();
            }
        });
    }

    /**
     * Only switches between children 1 and 2, and only when the list side is active. Example: tag
     * 1 with mLocations now null shows child 2 and sets tag 2. A null tag leaves the flipper
     * alone.
     */
    private void setUi() {
        if (isShowingMap) return;

        if(btnList.getTag()!=null){
            if (mLocations == null) {
                if (!btnList.getTag().toString().equalsIgnoreCase("2")) {
                    flipper.setDisplayedChild(2);
                    btnList.setTag(2);
                }
            } else {
                // Tags are stored as Integers and compared through toString, so 1 matches "1".
                if (!btnList.getTag().toString().equalsIgnoreCase("1")) {
                    flipper.setDisplayedChild(1);
                    btnList.setTag(1);
                }
            }
        }
    }

    /* Location listener stuff.. Location returns here.. */
    @Override
    public void gpsPositionLocated(Location endLocation) {
        // A fix arrives here for two reasons: after a permission grant, to open directions, or
        // otherwise to search around the new position.
        if (isLocationPermissionAllowed) {
            isLocationPermissionAllowed = false;
            showDirections(locationItemOnMap);
        } else {
            requestLocatorsNearby(endLocation);
        }
    }

    //endregion

    //region List stuff

    //region Setup list view
    private void setupListview() {

        // A new adapter is made on each setup, and its direction taps come back through
        // directionClickListener.
        adapter = new LocationAdapter(homeActivity);
        list.setAdapter(adapter);
        adapter.setDirectionClickedListener(this);

    }

    //endregion

    //region setter getter
    private boolean tabSelected;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    public boolean isTabSelected() {
        return tabSelected;
    }

    public void setTabSelected(boolean tabSelected) {
        this.tabSelected = tabSelected;
    }

    //endregion

    @Override
    public void directionClickListener(int position) {
        // Find the item location in array
        locationItemOnMap = (Globals.locationArray != null && position < Globals.locationArray.size()) ? Globals.locationArray.get(position) : null;
        // An out-of-range position selects null, which showDirections reports as an unknown
        // current location.
        askForLocationPermission();
    }

    private void askForLocationPermission() {

        // Cleared first so repeated taps do not pile up duplicate permission entries.
        mLocationPermissions.clear();
        mLocationPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // When the check returns false, the flow continues in onRequestPermissionsResult with the
        // LOCATION_REQUEST code.
        if (!com.bralevo.app.visabuxx.util.RuntimePermission.newInstance().isPermissionsGranted(this, mLocationPermissions, com.bralevo.app.visabuxx.util.RuntimePermission.LOCATION_REQUEST))
            return;
        showDirections(locationItemOnMap);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == com.bralevo.app.visabuxx.util.RuntimePermission.LOCATION_REQUEST) {
            // An empty result array, as when the request is cancelled, is treated like a denial
            // and shows the toast.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isLocationPermissionAllowed = true;
                // Asks for a fresh fix. gpsPositionLocated then sees the flag and opens directions
                // instead of searching.
                locatorHelper.locateNearYou();
            } else {
                Toast.makeText(homeActivity, getString(R.string.location_permission_allow_msg), Toast.LENGTH_SHORT).show();
            }
        }
    }


    //endregion

    //region Show detailed directions from Google Maps.
    // Start a Intent to show travel directions in google maps
    private void showDirections(LocationItem item) {

        // Get current location.
        Location currentLocation = Globals.getFixedLocation();
        // Both a selected item and a stored fix are needed. The intent puts the current latitude
        // and longitude in saddr and the item's Lan and Lon in daddr, each pair joined by a comma.
        if (item != null && currentLocation != null) {
            try {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?saddr="
                                + String.valueOf(currentLocation.getLatitude()) + ","
                                + String.valueOf(currentLocation.getLongitude())
                                + "&daddr=" + item.Lan + "," + item.Lon));

                // If launching fails, for example when no app can handle the intent, the catch
                // shows an alert with the error message appended.
                getActivity().startActivity(intent);
            } catch (Exception ex) {
                DebugLogUtil.print(ex, "Open Map app error.");
                ((HomeActivity) getActivity()).showAlert(getActivity(), "", getActivity().getResources().getString(R.string.locator_open_map_error) + ex.getMessage());
            }
        } else {
            ((HomeActivity) getActivity()).showAlert(getActivity(), "", getActivity().getResources().getString(R.string.locator_current_location_unknown));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Recorded only for the analytics summary.
        isOnMapMarkerClicked = true;

        // The directions button follows whether the tapped marker has a snippet, even when it
        // matches no location index.
        if (marker.getSnippet() == null) {
            btnMapDirections.setVisibility(View.GONE);
        } else {
            btnMapDirections.setVisibility(View.VISIBLE);
        }

        int position = -1;

        Marker[] markers = locatorHelper.getMarkers();
        // Matches by position in the helper's marker array. Example: the third marker gives index
        // 2, which selects Globals.locationArray.get(2) if that index exists.
        for (int i = 0; markers != null && i < markers.length; i++) {
            if (markers[i].equals(marker)) {
                position = i;
                break;
            }
        }

        if (position > -1) {
            locationItemOnMap = (Globals.locationArray != null && position < Globals.locationArray.size()) ? Globals.locationArray.get(position) : null;
        } else {
            locationItemOnMap = null;
        }

        // Returning false keeps the map's default marker behaviour, which moves the camera and
        // shows the info window.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map clears the selection, so directions cannot target a stale item.
        btnMapDirections.setVisibility(View.GONE);
        locationItemOnMap = null;
    }

    //endregion

    //region Interface to add analytics data.
    @Override
    public void callLocalytics() {
        // Any failure while building or sending the event is only logged.
        try {
            Map<String, String> eventValue = new HashMap<String, String>();
            eventValue.put("Branch selected", LocalyticsUtils.getBooleanValue(cbBranch.isChecked()));
            eventValue.put("ATM selected", LocalyticsUtils.getBooleanValue(cbATM.isChecked()));
            eventValue.put("ReadyLink selected", LocalyticsUtils.getBooleanValue(cbVisaLink.isChecked()));
            // Child 0 is reported as MAP, and children 1 and 2 are both reported as LIST.
            eventValue.put("View", (flipper.getDisplayedChild() != 0 ? AttributeLocatorSummary.ViewType.LIST : AttributeLocatorSummary.ViewType.MAP).toString());
            eventValue.put("Location detail viewed", LocalyticsUtils.getBooleanValue(isOnMapMarkerClicked));

            if (locationItemOnMap != null) {
                // The event records the selected location's name, or a fixed placeholder when
                // nothing is selected.
                eventValue.put("Directions selected", locationItemOnMap.Name);
            } else {
                eventValue.put("Directions selected", "Not Selected");
            }

            // The trimmed search text is logged as entered, or a fixed placeholder when it is
            // empty.
            if (txtLocation.getText().toString().trim().length() > 0) {
                eventValue.put("Zipcode entered", txtLocation.getText().toString().trim());
            } else {
                eventValue.put("Zipcode entered", "No Zipcode");
            }

            LocalyticsHelper.tag("Locator Summary", eventValue);
        } catch (Exception ex) {
            DebugLogUtil.print(ex);
        }
    }

    //endregion

    public void getLatLongFromAddress(JsonApiResponseHandler handler, String zipCode){
        // Builds a geocoding URL from Constants.BASE_URL_MAP with address and key query
        // parameters.
        String zipCode_str;
        try {
            // URLEncoder turns spaces into '+', so "10001 NY" becomes "10001+NY". The space
            // replacement below only matters on the fallback path, where "10001 NY" becomes
            // "10001%20NY".
            zipCode_str = URLEncoder.encode(zipCode, "UTF-8");
            zipCode_str = Constants.BASE_URL_MAP+"?address="+zipCode_str+"&key="+"YOUR_GOOGLE_MAPS_API_KEY";
        } catch (UnsupportedEncodingException e) {
            zipCode_str = Constants.BASE_URL_MAP+"?address="+zipCode+"&key="+"YOUR_GOOGLE_MAPS_API_KEY";
            e.printStackTrace();
        }
        String spaceFreeUrl = zipCode_str.replace(" ", "%20");
        // Runs the request in the background, and its results reach the handler's
        // onLocationFetched or onFailed.
        ParseGoogleApis parserTask = new ParseGoogleApis(handler);
        parserTask.execute(spaceFreeUrl);
    }

    @Override
    public void onLocationFetched(String latitude, String longitude) {
        Log.e("latlng", latitude + " " + longitude);
        boolean branch = cbBranch.isChecked();
        boolean atm = cbATM.isChecked();
        boolean visalink = cbVisaLink.isChecked();
        // Coordinates arrive as strings and are parsed here. Unlike requestLocatorsNearby, the
        // typed text is not sent as the zip code.
        WebServiceHelper.getInstance().getLocators("", Double.parseDouble(latitude), Double.parseDouble(longitude), branch, atm, visalink, "");
    }

    @Override
    public void onFailed(String errorMsg) {
        // Skips both the dismiss and the toast when the fragment has no activity.
        if (null != homeActivity) {
            homeActivity.dismissWaiting();
            Toast.makeText(homeActivity, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
