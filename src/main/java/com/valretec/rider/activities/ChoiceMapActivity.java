/*
 * Builds a list of places to choose from. It has the device's newest last-known location first,
 * reverse-geocoded to text when possible, followed by the addresses kept in DBHelper. places and
 * the shown labels are filled in the same order, so a tapped row position indexes places directly.
 * onItemClick turns the place back into doubles and returns it.
 */
package com.valretec.rider.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valretec.rider.R;
import com.zendevan.drivrrclient.db.Address;
import com.zendevan.drivrrclient.db.DBHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's last known location and the saved recent addresses. A tapped place is returned
 * with RESULT_OK as "Latitude", "Longitude" (doubles) and "ADDRESS"; a pickup ("FROM" "PickUP")
 * also carries the driver extras, empty, since no driver is chosen here.
 */
public class ChoiceMapActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * There are twelve keys, each set to an empty string. TaxiMenuDrawerActivity.book copies all
     * result extras onward with putExtras.
     */
    private static final String[] DRIVER_EXTRAS = {"ProfilePic", "CarPic", "DriverName", "DriverRating",
            "DriverID", "MinPrice", "BasePrice", "TimePrice", "DistancePrice", "CarNo", "CarModel", "CarColor"};

    /**
     * Row i of the list shows places.get(i).
     */
    private final List<Address> places = new ArrayList<>();
    private boolean isPickup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_map);
        // Any other FROM value, including a missing one, is treated as a drop-off.
        isPickup = "PickUP".equals(getIntent().getStringExtra("FROM"));
        setTitle(isPickup ? R.string.choice_map_pickup : R.string.choice_map_dropoff);

        Location location = getLastKnownLocation();
        if (location != null) {
            // The Address constructor takes longitude before latitude, and the arguments follow
            // that order.
            places.add(new Address(getAddressText(location.getLatitude(), location.getLongitude()),
                    String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude())));
        }
        DBHelper dbHelper = new DBHelper(this);
        // The saved rows come after the device location, so that location is row 0 when there is
        // one.
        places.addAll(dbHelper.getAllTempdata());
        dbHelper.close();

        List<String> labels = new ArrayList<>();
        for (Address place : places) {
            labels.add(place.getAddress());
        }
        ListView lvPlaces = (ListView) findViewById(R.id.lvPlaces);
        // The empty view shows when there is neither a location nor any saved place.
        lvPlaces.setEmptyView(findViewById(R.id.tvNoPlaces));
        lvPlaces.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        lvPlaces.setOnItemClickListener(this);
    }

    /** The newest of the providers' last fixes, or null without a fix or without the permission. */
    private Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // getProviders(false) also lists disabled providers, so an older fix from one of them
            // can still be used. The newest is chosen by getTime.
            for (String provider : locationManager.getProviders(false)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Without the location permission, the list holds only saved places.
            return null;
        }
        return best;
    }

    /** The geocoded address lines joined by ", ", or "latitude, longitude" when none is found. */
    private String getAddressText(double latitude, double longitude) {
        try {
            // At most one result is asked for.
            List<android.location.Address> addresses = new Geocoder(this).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                android.location.Address address = addresses.get(0);
                StringBuilder text = new StringBuilder();
                // getMaxAddressLineIndex is -1 when there are no lines, so the loop is skipped and
                // the empty text falls through to the coordinates. Two lines A and B give "A, B".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (i > 0) {
                        text.append(", ");
                    }
                    text.append(address.getAddressLine(i));
                }
                if (text.length() > 0) {
                    return text.toString();
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // No geocoder service or no answer: fall back to the coordinates.
        }
        // For example, 1.5 and 2.25 give "1.5, 2.25".
        return latitude + ", " + longitude;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Address place = places.get(position);
        Intent data = new Intent();
        // The stored strings are parsed back into doubles, the type TaxiMenuDrawerActivity reads
        // with getDoubleExtra.
        data.putExtra("Latitude", Double.parseDouble(place.getLatitude()));
        data.putExtra("Longitude", Double.parseDouble(place.getLongitude()));
        data.putExtra("ADDRESS", place.getAddress());
        if (isPickup) {
            for (String key : DRIVER_EXTRAS) {
                data.putExtra(key, "");
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
