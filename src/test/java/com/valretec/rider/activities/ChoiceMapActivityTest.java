/*
 * Tests the place chooser. Its list shows the last known GPS fix, written as "lat, lng", followed
 * by the saved recent addresses. A tap finishes with RESULT_OK and returns the place as Latitude,
 * Longitude and ADDRESS extras. A PickUP request also gets empty DriverID and DriverRating extras,
 * while the DropOff reply for a saved address has no DriverID. No backend is involved.
 */
package com.valretec.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.valretec.rider.R;
import com.zendevan.drivrrclient.db.Address;
import com.zendevan.drivrrclient.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChoiceMapActivityTest {

    private static ShadowActivity tap(String from, int position) {
        // Each call builds a new activity, so both taps see the same fix and the one saved
        // address: two rows.
        ChoiceMapActivity activity = Robolectric.buildActivity(ChoiceMapActivity.class,
                new Intent().putExtra("FROM", from)).setup().get();
        ListView places = (ListView) activity.findViewById(R.id.lvPlaces);
        assertEquals(2, places.getAdapter().getCount());
        assertEquals("-0.18, -78.46", places.getAdapter().getItem(0));
        shadowOf(places).performItemClick(position);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity);
    }

    @Test
    public void listsTheLastFixAndSavedAddressesAndReturnsTheTappedPlace() {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-0.18);
        fix.setLongitude(-78.46);
        fix.setTime(1000);
        // The last known GPS location is set before the activity is built, so the screen can read
        // it during setup.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The constructor takes the address, then longitude, then latitude, as the returned extras
        // -0.2 and -78.49 show.
        new DBHelper(app).createRecentAddress(new Address("Av. Amazonas 100", "-78.49", "-0.2"));

        Intent saved = tap("DropOff", 1).getResultIntent();
        assertEquals("Av. Amazonas 100", saved.getStringExtra("ADDRESS"));
        assertEquals(-0.2, saved.getDoubleExtra("Latitude", 0), 1e-9);
        assertEquals(-78.49, saved.getDoubleExtra("Longitude", 0), 1e-9);
        assertFalse(saved.hasExtra("DriverID"));

        Intent here = tap("PickUP", 0).getResultIntent();
        assertEquals(-0.18, here.getDoubleExtra("Latitude", 0), 1e-9);
        assertEquals("", here.getStringExtra("DriverID"));
        assertEquals("", here.getStringExtra("DriverRating"));
    }
}
