package com.bralevo.app.visabuxx.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.AppDriver;
import com.bralevo.app.visabuxx.BackendRule;
import com.bralevo.app.visabuxx.database.module.UserModuleManager;
import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.ui.startup.LoginActivity;
import com.bralevo.app.visabuxx.util.Globals;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

    @Before
    public void openLocatorPage() {
        Globals.locatedInLocatorFragement = false; // the first search runs once per process
        Globals.setFixedLocation(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        UserModuleManager.getInstance(RuntimeEnvironment.getApplication()).add(new UserItem("dana.parker", "Dana", "", "", "0"));
        app = AppDriver.launch(LoginActivity.class);
        ((TextView) app.view("txtNickname")).setText("Dana");
        app.type("txtPassword", "Parent1").tap("btnLogin");
        assertTrue(app.waitFor(() -> app.current() instanceof HomeActivity));
        locationManager = (LocationManager) app.current().getSystemService(Context.LOCATION_SERVICE);
        ((HomeActivity) app.current()).mViewPager.setCurrentItem(0);
        app.idleFor(100);
    }

    private void deviceAt(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        shadowOf(locationManager).simulateLocation(fix);
    }

    private LocatorFragment locator() {
        for (android.support.v4.app.Fragment f : ((HomeActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof LocatorFragment) {
                return (LocatorFragment) f;
            }
        }
        throw new AssertionError("no Locator page");
    }

    /** A text of a row of the list. */
    private String row(int position, int id) {
        ListView list = locator().list;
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
        assertTrue(app.waitFor(() -> listed().size() == 6));
        assertEquals(Arrays.asList("1701 Wynkoop St", "1600 Champa St", "1350 E Colfax Ave"), listed().subList(0, 3));
        assertEquals("Branch, ATM", row(1, R.id.location_name));

        app.tap("chkATM");
        deviceAt(39.7527, -105.0002);
        assertTrue(app.waitFor(() -> !listed().contains("1701 Wynkoop St")));
        app.tap("chkVisaLink");
        deviceAt(39.7527, -105.0002);
        assertTrue(app.waitFor(() -> listed().equals(Arrays.asList("1600 Champa St", "14200 E Alameda Ave", "1942 Broadway"))));
    }

    @Test
    public void anAddressIsGeocodedAndItsPlacesListed() {
        app.type("txtLocation", "80218").tap("btnSearch").tap("btnList");
        assertTrue(app.waitFor(() -> listed().size() > 3));
        assertEquals(Arrays.asList("1350 E Colfax Ave", "1600 Champa St", "1701 Wynkoop St"), listed().subList(0, 3));

        app.type("txtLocation", "Atlantis").tap("btnSearch");
        assertTrue(app.waitFor(() -> "Error while fetching location".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void directionsOpenAMapFromTheDeviceToThePlace() {
        deviceAt(39.7527, -105.0002);
        app.tap("btnList");
        assertTrue(app.waitFor(() -> listed().size() == 6));
        app.view("btnDirections").performClick();
        Intent maps = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("http://maps.google.com/maps?saddr=39.7527,-105.0002&daddr=39.7527,-105.0002", maps.getDataString());
    }
}
