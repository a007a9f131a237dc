/*
 * Opens the full-screen locator after login with an intent carrying the search text and the three
 * type filters. It then checks the form, the listed places, a directions link, and the message for
 * an address that cannot be found. Globals.locationArray is reset first because the directions
 * check reads the first place from it.
 */
package com.bralevo.app.visabuxx.ui.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.AppDriver;
import com.bralevo.app.visabuxx.BackendRule;
import com.bralevo.app.visabuxx.ui.home.HomeTest;
import com.bralevo.app.visabuxx.util.Constants;
import com.bralevo.app.visabuxx.util.Globals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The full-screen locator, opened from the home Locator page with its search text and filters. */
@RunWith(RobolectricTestRunner.class)
public class LocatorActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void anAddressSearchListsThePlacesOfTheChosenTypes() {
        Globals.locationArray = new ArrayList<>(); // what a new process starts with
        AppDriver app = HomeTest.login("Dana", "dana.parker", "Parent1", "0");
        Intent open = new Intent(app.current(), LocatorActivity.class)
                .putExtra(Constants.TAG_LOCATOR_FULLADDRESS, "80202")
                .putExtra(Constants.TAG_LOCATOR_BRANCH, true)
                .putExtra(Constants.TAG_LOCATOR_ATM, false)
                .putExtra(Constants.TAG_LOCATOR_VISALINKS, false);
        // The extras fill in the form: the address text, with branches on and ATMs and VisaLink
        // off.
        app.start(open);
        assertEquals("80202", ((TextView) app.view("txtLocation")).getText().toString());
        assertTrue(!((CheckBox) app.view("chkATM")).isChecked());

        // Searching from the map and then switching to the list shows only branches, nearest
        // first.
        app.tap("btnSearchMap").tap("btnList");
        ListView list = (ListView) app.view("list");
        assertTrue(app.waitFor(() -> listed(list).equals(Arrays.asList("1600 Champa St", "14200 E Alameda Ave", "1942 Broadway"))));

        Location here = new Location("gps");
        here.setLatitude(39.75);
        here.setLongitude(-105.0);
        // A fixed location gives the directions a known start point instead of waiting for a fix.
        Globals.setFixedLocation(here);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnDirections).performClick();
        Intent directions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The destination is the first stored place's Lan and Lon, in that order, after the fixed
        // start.
        assertEquals("http://maps.google.com/maps?saddr=39.75,-105.0&daddr=" + Globals.locationArray.get(0).Lan + "," + Globals.locationArray.get(0).Lon, directions.getDataString());

        app.type("txtLocation", "Atlantis").tap("btnSearchMap");
        // A failed geocode shows a message that quotes the typed address.
        assertTrue(app.waitFor(() -> app.screen().contains("We couldn't find 'Atlantis'.")));
    }

    /**
     * Builds each row view from the adapter, so rows off screen are included.
     */
    private static List<String> listed(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.location_address)).getText().toString());
        }
        return out;
    }
}
