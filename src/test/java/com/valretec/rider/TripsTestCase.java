package com.valretec.rider;

import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Signs the seed rider in and makes finished rides on the backend replacement, as the rider and a driver would. */
public abstract class TripsTestCase extends BackendTestCase {
    protected String id, token;

    /** POSTs the fields to an endpoint of the backend replacement and gives its JSON reply. */
    protected static JSONObject call(String path, String... keysAndValues) throws Exception {
        return new JSONObject(send("https://api.example/" + path, keysAndValues));
    }

    /** The seed rider signs in; the app's prefs hold the id and token as ParseContent stores them. */
    protected void login() throws Exception {
        signIn();
        PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());
        id = prefs.getUserId();
        token = prefs.getSessionToken();
    }

    /** A ride with driver 1 that the driver ended, picked up that many minutes ago; gives its id. */
    protected int ride(int minutes) throws Exception {
        int request = call("user/createrequestnow", "id", id, "token", token, "latitude", "-0.18", "longitude", "-78.47",
                "D_latitude", "-0.2", "D_longitude", "-78.5", "walker_id", "1", "pickup", "Av. Amazonas 100",
                "dropoff", "La Carolina").getInt("request_id");
        stub("acceptrequest?request_id=" + request);
        stub("endrequest?request_id=" + request + "&time=" + minutes);
        return request;
    }

    /** The day, as the server writes it, of a ride picked up that many minutes ago. */
    protected static String day(int minutesAgo) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime() - minutesAgo * 60000L));
    }
}
