/*
 * Gets one device location from the GPS and network providers, and draws markers for a list of
 * locations on a Google map. locateNearYou clears earlier fixes, checks that a provider is
 * enabled, registers a listener on both providers and schedules fixingLocationWaitTask to run
 * after a timeout. The first update from either provider unregisters that listener and runs the
 * task at once. The task prefers a GPS fix over a network fix and passes the result, or a default
 * position, to LocatorHelperListener. setupMap reads the current position and location list from
 * Globals, adds one marker per item and installs an info window that splits each marker's snippet
 * back into lines.
 */
package com.bralevo.app.visabuxx.locator;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.Constants;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.webservice.model.LocationItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class LocatorHelper {
    /**
     * Timeout in seconds; it is multiplied by 1000 when scheduled, giving 20000 ms.
     */
    private final static int FIXING_TIME = 20;
    private final static int ZOOM_LEVEL = 14;
    private ActivityBase activity;
    private LatLng centerMapPos;
    private LocationManager locationManager;
    private LocatorHelperListener listener;
    private Location myLocation;
    private Location locationNetwork;
    private Location locationGPS;
    /**
     * Set by startFixingLocation and cleared by stopFixingLocation; the task only reports while it
     * is true, so a locate cycle is reported at most once.
     */
    private boolean isFixing;
    /**
     * Filled in the same order as Globals.locationArray; it is null when that list is null or
     * empty.
     */
    private Marker[] markers;
    /**
     * The no-argument constructor binds to the Looper of the thread that builds this helper, so
     * the task runs on that thread.
     */
    private Handler mHandler = new Handler();
    private LocationListener listenerGPS = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
            // The first fix from this provider is kept and its listener is removed, so later GPS
            // updates are ignored.
            locationGPS = location;
            locationManager.removeUpdates(this);
            // Removing the task first cancels the pending timeout, so the task runs immediately
            // instead of after the full wait.
            mHandler.removeCallbacks(fixingLocationWaitTask);
            mHandler.post(fixingLocationWaitTask);
        }
    };
    private LocationListener listenerNetwork = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            locationNetwork = location;
            locationManager.removeUpdates(this);
            mHandler.removeCallbacks(fixingLocationWaitTask);
            mHandler.post(fixingLocationWaitTask);
        }
    };
    /**
     * When the first provider responds, the other fix is usually still null. GPS wins only if both
     * have already arrived, and if neither has arrived when the timeout fires, myLocation becomes
     * null.
     */
    private Runnable fixingLocationWaitTask = new Runnable() {

        @Override
        public void run() {
            if (locationGPS != null) {
                myLocation = locationGPS;
                DebugLogUtil.debug("Location fixed with GPS");
            } else {
                if (locationNetwork != null) {
                    myLocation = locationNetwork;
                    DebugLogUtil.debug("Location fixed with NETWORK");
                } else {
                    DebugLogUtil.debug("Location cannot be fixed with GPS or NETWORK");
                    myLocation = null;
                }
            }

            // After stopFixingLocation clears isFixing, any further run of this task changes
            // myLocation but reports nothing.
            if (isFixing) {
                stopFixingLocation();
                if (myLocation != null) {
                    Globals.setFixedLocation(myLocation);
                    listener.gpsPositionLocated(myLocation);
                } else {
                    // get defaults
                    Location location = new Location(LocationManager.GPS_PROVIDER);
                    // The fallback position is reported but, unlike a real fix, it is not stored
                    // through Globals.setFixedLocation.
                    location.setLatitude(Constants.DEFAULT_MAP_LAN);
                    location.setLongitude(Constants.DEFAULT_MAP_LON);
                    listener.gpsPositionLocated(location);
                }
            }
        }
    };

    public LocatorHelper(ActivityBase activity, LocatorHelperListener listener) {
        this.activity = activity;
        this.listener = listener;

        //init the location manager, upon the ActivityBase
        locationManager = (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Removes both provider listeners and cancels any queued run of the task, so a pending timeout
     * no longer reaches the listener.
     */
    public void stopLocator() {
        stopFixingLocation();
        mHandler.removeCallbacks(fixingLocationWaitTask);
    }

    public void locateNearYou() {

        // Clears earlier fixes so that a fix from a previous call cannot be chosen by the task.
        myLocation = null;
        locationGPS = null;
        locationNetwork = null;
        boolean GPS_enable = false, Network_enable = false;
        // An exception while checking a provider is logged and counts as that provider being
        // disabled.
        try {
            GPS_enable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            DebugLogUtil.print(e, "locateNearMe gps");
        }
        try {
            Network_enable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            DebugLogUtil.print(e, "locateNearMe network");
        }
        // When both providers are off, an alert is shown and no listener callback is ever made for
        // this call.
        if (GPS_enable == false && Network_enable == false) {
            activity.showAlert(activity, "",
                    activity.getResources().getString(R
                            .string.locator_location_disabled));
            activity.dismissWaiting();
        } else {
            activity.showWaiting(activity);
            startFixingLocation();

            // Cancelling before scheduling leaves one timeout even when locateNearYou is called
            // repeatedly.
            mHandler.removeCallbacks(fixingLocationWaitTask);
            mHandler.postDelayed(fixingLocationWaitTask, FIXING_TIME * 1000);

        }
    }

    private void startFixingLocation() {

        try {
            isFixing = true;
            if (locationManager != null) {

                // Either permission is enough to continue. Without both, the method returns with
                // isFixing still true and no listener registered, so only the timeout runs and it
                // reports the default position.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Zero minimum time and distance ask for updates as often as the provider can give
                // them; each listener removes itself after its first update.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listenerGPS);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        0, 0, listenerNetwork);
            }
        } catch (Exception e) {
            // A failure during registration shows the disabled alert, but isFixing stays true, so
            // the scheduled timeout still reports.
            activity.showAlert(activity, "",
                    activity.getResources().getString(R.string.locator_location_disabled));
        }
    }

    private void stopFixingLocation() {
        try {
            isFixing = false;
            if (locationManager != null) {
                locationManager.removeUpdates(listenerNetwork);
                locationManager.removeUpdates(listenerGPS);
            }
        } catch (Exception e) {
            // A failure while removing updates is shown to the user with the exception message
            // appended.
            activity.showAlert(activity, "", activity.getResources().getString(R.string.locator_location_service_error) + " " + e
                    .getMessage());
        }

    }

    public void setupMap(GoogleMap map, final LayoutInflater flater, Context context) {
        map.clear();
        // The camera and a marker without a snippet are placed at the Globals position before that
        // position is checked.
        LatLng pos = new LatLng(Globals.curLat, Globals.curLon);
        map.setMyLocationEnabled(false);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, ZOOM_LEVEL));
        map.addMarker(new MarkerOptions().position(pos));
        // A coordinate within 0.000005 of zero on either axis counts as unset; latitude 48.2 with
        // longitude 0.0 fails the check and uses the default centre.
        if ((Globals.curLat > 0.000005 || Globals.curLat < -0.000005) && (Globals
                .curLon > 0.000005 || Globals.curLon < -0.000005)) {
            setCenterMapPos(pos);
        } else {
            LatLng posVienna = new LatLng(Constants.DEFAULT_MAP_LAN, Constants.DEFAULT_MAP_LON);
            setCenterMapPos(posVienna);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(posVienna, ZOOM_LEVEL));
        }
        // Index into markers, advanced once per list item.
        int i = 0;

        if (Globals.locationArray != null && Globals.locationArray.size() > 0) {
            markers = new Marker[Globals.locationArray.size()];
            for (LocationItem item : Globals.locationArray) {

                // If the latitude fails to parse, neither value is set and the marker goes to 0,0.
                // If only the longitude fails, it stays 0.
                double lan = 0f, lon = 0f;
                try {
                    lan = Double.parseDouble(item.Lan != null ? item.Lan : "0");
                    lon = Double.parseDouble(item.Lon != null ? item.Lon : "0");
                } catch (Exception e) {
                    DebugLogUtil.print(e, "Invalid lanLon");
                }
                BitmapDescriptor icon;

                // Icon priority is branch, then ATM, then everything else.
                if (item.selectBranch)
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.dot_blue);

                else if (item.selectATM)
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.dot_green);

                else
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.dot_orange);

       /* Display address  ,cityName StateCode Zip ,CountryCode Distance in a marker*/
                String address = "";
                // The snippet is built as four newline-separated lines: address, then "City, State
                // Zip", then country code, then distance. The info window reads them back by
                // position; for example City "Springfield", StateCode "IL" and Zip "62701" give
                // "Springfield, IL 62701".
                address = (item.fullAddress != null ? item.fullAddress : "") + "\n";

                address = address + (item.City != null ? item.City : "");
                if (item.City != null && item.City.length() > 0) {
                    address += ", ";
                }

                if (item.StateCode != null && item.StateCode.length() > 0) {
                    address += item.StateCode;
                    address += " ";
                }

                address += item.Zip != null ? item.Zip : "";
                address += "\n";
                address += item.CountryCode != null ? item.CountryCode : "";
                address += "\n";
                if (item.Distance != null && item.Distance.length() > 0) {
                    address += item.Distance;
                }

                LatLng pos1 = new LatLng(lan, lon);
                Marker marker = map.addMarker(new MarkerOptions().title(getLocatorTypeLabel
                        (item)).snippet(address).icon(icon).position(pos1));
                markers[i] = marker;
                i++;
            }
        } else {
            markers = null;
        }

        // Setting a custom info window adapter for the google map
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default window frame, so the map calls getInfoContents
                // for the contents instead.
                return null;
            }

            // Defines the contents of the InfoWindow
            @Override
            public View getInfoContents(Marker marker) {
                View v = flater.inflate(R.layout.map_info_window, null);
                TextView name = (TextView) v.findViewById(R.id.name);

                // The marker for the device's own position has no snippet, and returning null here
                // shows the map's default contents for it.
                if (marker.getSnippet() == null)
                    return null;

                // Both \n and \r\n separate lines, and String.split drops trailing empty strings,
                // so an empty distance yields three values.
                String[] values = marker.getSnippet().split("\\r?\\n");

                TextView address = (TextView) v.findViewById(R.id.address);
                TextView city = (TextView) v.findViewById(R.id.city);
                TextView country = (TextView) v.findViewById(R.id.country);
                TextView distance = (TextView) v.findViewById(R.id.distance);

                name.setText(marker.getTitle());
                try {

                    // The length checks guard against dropped trailing lines; views that get no
                    // value keep their layout text.
                    if (values != null) {
                        if (values.length > 0)
                            address.setText(values[0] != null ? values[0] : "");
                        if (values.length > 1)
                            city.setText(values[1] != null ? values[1] : "");
                        if (values.length > 2)
                            country.setText(values[2] != null ? values[2] : "");
                        if (values.length > 3)
                            distance.setText(values[3] != null ? values[3] : "");
                    }
                } catch (Exception e) {
                    DebugLogUtil.print(e, "break down map info snipet error");
                }
                return v;
            }
        });
    }

    /**
     * The label is chosen from the three type flags in this priority: all three, then ATM and
     * branch, then ATM, then branch, then VisaLink. So ATM with VisaLink gets the ATM label, and
     * an item with no flag set gets an empty string.
     */
    public String getLocatorTypeLabel(LocationItem pointItem) {
        String typeLabel = "";

        if (pointItem == null || activity == null)
            return "";

        if (pointItem.selectATM && pointItem.selectBranch && pointItem
                .selectVisaLink) {
            typeLabel = activity.getResources().getString(R.string.locator_type_label_abr);

        } else if (pointItem.selectATM && pointItem.selectBranch) {
            typeLabel = activity.getResources().getString(R.string.locator_type_label_ab);

        } else if (pointItem.selectATM) {
            typeLabel = activity.getResources().getString(R.string.locator_type_label_a);

        } else if (pointItem.selectBranch) {
            typeLabel = activity.getResources().getString(R.string.locator_type_label_b);

        } else if (pointItem.selectVisaLink) {
            typeLabel = activity.getResources().getString(R.string.locator_type_label_r);

        }

        return typeLabel;
    }


    /**
     * Holds the position that setupMap centred on: either the Globals position or the default one.
     */
    public LatLng getCenterMapPos() {
        return centerMapPos;
    }

    public void setCenterMapPos(LatLng centerMapPos) {
        this.centerMapPos = centerMapPos;
    }

    public Marker[] getMarkers() {
        return markers;
    }

    public void setMarkers(Marker[] markers) {
        this.markers = markers;
    }

    /**
     * Called at most once per locateNearYou cycle, on the Handler's thread, with either the fix or
     * the default position.
     */
    public interface LocatorHelperListener {
        void gpsPositionLocated(Location location);
    }
}
