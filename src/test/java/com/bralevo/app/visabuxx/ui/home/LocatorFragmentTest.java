/*
 * Checks the Locator page of the parent's home screen: searching around the device or a typed
 * address, listing places nearest first, filtering by place type, map markers with their info
 * window, and map directions. openLocatorPage resets the shared Globals state, grants location,
 * logs in and shows the page before each test; deviceAt then feeds a GPS fix that drives a search.
 * locator finds the live fragment, so tests can read its list, map and flipper directly.
 * mapsOpened drains the started intents down to the last view action.
 */
package com.bralevo.app.visabuxx.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.AppDriver;
import com.bralevo.app.visabuxx.BackendRule;
import com.bralevo.app.visabuxx.util.Globals;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Locator page of the home screen against the backend replacement, after Dana's login. */
@RunWith(RobolectricTestRunner.class)
public class LocatorFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private AppDriver app;
    private LocationManager locationManager;

    /**
     * These Globals outlive a test within the process, so they are reset before login; otherwise a
     * previous test's flag, fixed location or place list would change what this test sees.
     */
    @Before
    public void openLocatorPage() {
        Globals.locatedInLocatorFragement = false; // the first search runs once per process
        Globals.setFixedLocation(null);
        Globals.locationArray = new ArrayList<>(); // what a new process starts with
        // Granted before login so the page can ask for a fix as soon as it shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app = HomeTest.login("Dana", "dana.parker", "Parent1", "0");
        locationManager = (LocationManager) app.current().getSystemService(Context.LOCATION_SERVICE);
        ((HomeActivity) app.current()).mViewPager.setCurrentItem(0);
        app.idleFor(100);
    }

    private void deviceAt(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // Delivers the fix through the shadow LocationManager to whatever listeners the page
        // registered.
        shadowOf(locationManager).simulateLocation(fix);
    }

    private LocatorFragment locator() {
        // Searches the fragments the home activity currently holds and fails if the Locator page
        // is not among them.
        for (android.support.v4.app.Fragment f : ((HomeActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof LocatorFragment) {
                return (LocatorFragment) f;
            }
        }
        throw new AssertionError("no Locator page");
    }

    /** The address of the map view the app started last, or null. */
    private static String mapsOpened() {
        String uri = null;
        // Reads started intents until the queue is empty and keeps the data of the last
        // ACTION_VIEW, so every earlier intent is consumed as well.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                uri = i.getDataString();
            }
        }
        return uri;
    }

    /** A text of a row of the list. */
    private String row(int position, int id) {
        ListView list = locator().list;
        // Builds a fresh row view from the adapter each time, so rows off screen are read too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The street lines of the list, top to bottom. */
    private List<String> listed() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < locator().list.getAdapter().getCount(); i++) {
            out.add(row(i, R.id.location_address));
        }
        return out;
    }

    @Test
    public void placesNearTheDeviceAreListedNearestFirstAndNarrowedByType() {
        deviceAt(39.7527, -105.0002); // Union Station, Denver
        app.tap("btnList");
        // Six places near the fix, with the first three addresses in order of distance.
        assertTrue(app.waitFor(() -> listed().size() == 6));
        assertEquals(Arrays.asList("1701 Wynkoop St", "1600 Champa St", "1350 E Colfax Ave"), listed().subList(0, 3));
        // The second row's name joins the place's types with a comma.
        assertEquals("Branch, ATM", row(1, R.id.location_name));

        // Tapping the ATM box toggles that type, and a repeated fix reruns the search, after which
        // the first address is gone.
        app.tap("chkATM");
        deviceAt(39.7527, -105.0002);
        assertTrue(app.waitFor(() -> !listed().contains("1701 Wynkoop St")));
        // With VisaLink toggled as well, three places remain, still nearest first.
        app.tap("chkVisaLink");
        deviceAt(39.7527, -105.0002);
        assertTrue(app.waitFor(() -> listed().equals(Arrays.asList("1600 Champa St", "14200 E Alameda Ave", "1942 Broadway"))));
    }

    @Test
    public void anAddressIsGeocodedAndItsPlacesListed() {
        // A postal code is geocoded and searched around, so the nearest places come in a different
        // order than from the device fix.
        app.type("txtLocation", "80218").tap("btnSearch").tap("btnList");
        assertTrue(app.waitFor(() -> listed().size() > 3));
        assertEquals(Arrays.asList("1350 E Colfax Ave", "1600 Champa St", "1701 Wynkoop St"), listed().subList(0, 3));

        app.type("txtLocation", "Atlantis").tap("btnSearch");
        // An address that cannot be geocoded ends in an error toast.
        assertTrue(app.waitFor(() -> "Error while fetching location".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void directionsOpenAMapFromTheDeviceToThePlace() {
        deviceAt(39.7527, -105.0002);
        app.tap("btnList");
        assertTrue(app.waitFor(() -> listed().size() == 6));
        app.view("btnDirections").performClick();
        // The first row's place lies at the device fix itself, so the start and destination
        // coordinates match.
        assertEquals("http://maps.google.com/maps?saddr=39.7527,-105.0002&daddr=39.7527,-105.0002", mapsOpened());
    }

    @Test
    public void theMapMarksThePlacesAndTheToggleFlipsToTheListOrTheNoDataView() {
        deviceAt(39.7527, -105.0002);
        // Seven markers means one for the search centre plus the six places.
        assertTrue(app.waitFor(() -> locator().map.getMarkers().size() == 7)); // the centre and six places
        Marker champa = locator().map.getMarkers().get(2);
        // Index 2 is the second place after the centre marker, drawn with the dot_blue icon.
        assertEquals(R.drawable.dot_blue, champa.getIcon().getResourceId());
        locator().map.clickMarker(champa);
        View window = locator().map.getInfoWindow();
        assertEquals("Branch, ATM", ((TextView) window.findViewById(R.id.name)).getText().toString());
        assertEquals("Denver, CO 80202", ((TextView) window.findViewById(R.id.city)).getText().toString());
        app.view("button_map_directions").performClick();
        // Directions from the info window run from the fix to the clicked marker's place.
        assertEquals("http://maps.google.com/maps?saddr=39.7527,-105.0002&daddr=39.7473,-104.9932",
                mapsOpened());
        locator().map.clickMap(new LatLng(39.7, -105.0));
        // Clicking elsewhere on the map hides the directions button.
        assertEquals(View.GONE, locator().btnMapDirections.getVisibility());

        app.tap("btnList");
        // The flipper shows the map at 0, the list at 1 and the no-data view at 2; the button text
        // names the view it will switch to.
        assertEquals(1, locator().flipper.getDisplayedChild());
        assertEquals("Map", locator().btnList.getText().toString());
        app.tap("btnSearch");
        deviceAt(40.7128, -74.0060); // New York: no place within reach
        // A fix with no place within reach switches to the no-data view.
        assertTrue(app.waitFor(() -> locator().flipper.getDisplayedChild() == 2));
        app.tap("btnList");
        // From the no-data view the toggle goes back to the map, not to the list.
        assertEquals(0, locator().flipper.getDisplayedChild());
        assertEquals("List", locator().btnList.getText().toString());
    }

    @Test
    public void withoutLocationServicesTheSearchSaysSo() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        app.tap("btnSearch");
        // With both the GPS and network providers off, the page shows the location-disabled
        // message instead of searching.
        assertTrue(app.screen().contains(app.current().getString(R.string.locator_location_disabled)));
    }

    @Test
    public void directionsWaitForTheLocationPermissionAndTheNextFix() {
        deviceAt(39.7527, -105.0002);
        assertTrue(app.waitFor(() -> listed().size() == 6));
        // Permission is withdrawn after the list is filled, so the directions click has to ask for
        // it again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = (HomeActivity) app.current();

        app.tap("btnList").view("btnDirections").performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Granting does not open the map at once; the app waits for the next fix, which then
        // becomes the start point.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(null, mapsOpened());
        deviceAt(39.7400, -104.9900);
        shadowOf(Looper.getMainLooper()).idle(); // (the driver would take the maps intent for a screen)
        // The new fix is saddr and the first place is daddr, each coordinate printed as a plain
        // double.
        assertEquals("http://maps.google.com/maps?saddr=39.74,-104.99&daddr=39.7527,-105.0002", mapsOpened());
    }
}
