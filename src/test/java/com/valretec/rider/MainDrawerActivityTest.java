/*
 * Tests the ride screen under Robolectric against a backend. Before each test, a signed-in rider
 * books a taxi ride through createrequestnow, and its id is stored in preferences where the
 * activity is expected to find it. Each test moves that ride through its states with stub calls
 * before or during the activity's life, then checks the status text, the feedback fragment, the
 * bill dialog and rating validation. getrequest reads the ride's state back from the server.
 */
package com.valretec.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zendevan.drivrrclient.models.Driver;
import com.zendevan.drivrrclient.parse.ParseContent;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MainDrawerActivityTest extends BackendTestCase {

    /**
     * The helper uses the test application's preferences, so values the activity writes can be
     * read here.
     */
    private final PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());
    /**
     * Set anew in requestRide before every test, and used by every stub and getrequest call.
     */
    private int requestId;

    /** Signs the seed rider in and requests a taxi with driver 1, as the app does; the id is stored. */
    @Before
    public void requestRide() throws Exception {
        signIn();
        // The parameters book a taxi (is_taxi 1) with walker_id 1 and an empty datetime.
        // ParseContent takes the new request id from the reply.
        requestId = new ParseContent(RuntimeEnvironment.getApplication()).getRequestId(send("https://api.rides.example/user/createrequestnow", "is_taxi", "1",
                "token", prefs.getSessionToken(), "id", prefs.getUserId(), "latitude", "-0.18", "longitude", "-78.47",
                "pickup", "Quito", "D_latitude", "-0.2", "D_longitude", "-78.5", "dropoff", "Airport", "notes", "",
                "type", "1", "cod", "1", "datetime", "", "walker_id", "1", "promo_code", ""));
        prefs.putRequestId(requestId);
    }

    private JSONObject serverRequest() throws Exception {
        // This reads the ride back from the server, which the tests use for the bill total and for
        // is_walker_rated.
        return new JSONObject(send("https://api.rides.example/user/getrequest", "id", prefs.getUserId(),
                "token", prefs.getSessionToken(), "request_id", String.valueOf(requestId)));
    }

    private MainDrawerActivity finishedRide() throws Exception {
        // The ride is accepted and then ended with a distance of 3 and a time of 10, so the
        // activity opens on a finished ride.
        stub("acceptrequest?request_id=" + requestId);
        stub("endrequest?request_id=" + requestId + "&distance=3&time=10");
        final MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        // The rating bar exists only once the feedback view has been added, so its presence marks
        // the finished-ride screen as ready.
        waitFor(() -> activity.findViewById(R.id.ratingBar) != null);
        return activity;
    }

    private void submit(MainDrawerActivity activity, float rating) {
        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(rating);
        activity.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void finishedRideShowsBillAndRatingReturnsToMenu() throws Exception {
        MainDrawerActivity activity = finishedRide();
        assertEquals("Your trip is complete", ((TextView) activity.findViewById(R.id.status_TV)).getText().toString());
        // The feedback fragment, found by the tag "feedback", carries the driver as a Parcelable
        // argument.
        Driver driver = activity.getSupportFragmentManager().findFragmentByTag("feedback").getArguments().getParcelable("driver");
        assertEquals("Carlos", driver.getFirstName());
        assertEquals("Carlos Mora", ((TextView) activity.findViewById(R.id.tvClientName)).getText().toString());
        Dialog bill = ShadowDialog.getLatestDialog();
        assertTrue(bill.isShowing());
        assertEquals("Carlos Mora", ((TextView) bill.findViewById(R.id.bill_driver_Name_TV)).getText().toString());
        // The bill must show the server's total string exactly as sent, so any reformatting would
        // fail this check.
        assertEquals(serverRequest().getJSONObject("bill").getString("total"),
                ((TextView) bill.findViewById(R.id.bill_travelTotalPrice_TV)).getText().toString());

        submit(activity, 5);
        waitFor(() -> activity.isFinishing());
        assertEquals(MainMenuDrawerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After rating, the stored request id is reset to -1 and the server marks the driver as
        // rated.
        assertEquals(-1, prefs.getRequestId());
        assertEquals(1, serverRequest().getInt("is_walker_rated"));
    }

    @Test
    public void lowRatingNeedsAReasonAndOtherNeedsAComment() throws Exception {
        MainDrawerActivity activity = finishedRide();
        // A rating of 0 fails first. A low rating with no reason chosen fails next. "Other" with
        // an empty comment fails last. None of these reaches the server, so is_walker_rated stays
        // 0.
        submit(activity, 0);
        assertEquals("Please give rating", ShadowToast.getTextOfLatestToast());
        submit(activity, 3);
        assertEquals("Please choose reason", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.otherReason_RB).performClick();
        submit(activity, 2);
        assertEquals("Please give reason", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverRequest().getInt("is_walker_rated"));

        ((EditText) activity.findViewById(R.id.etComment)).setText("Rude");
        submit(activity, 2);
        waitFor(() -> activity.isFinishing());
        JSONObject ride = serverRequest();
        assertEquals(1, ride.getInt("is_walker_rated"));
        // The expected value treats the driver as having a 4.5 average over 10 ratings. Adding a 2
        // gives (45 + 2) / 11 ≈ 4.27.
        assertEquals((4.5 * 10 + 2) / 11, ride.getJSONObject("driver").getDouble("rating"), 1e-9);
    }

    @Test
    public void rideInProgressShowsItsStateAndWalkerStatusReadsItAgain() throws Exception {
        // An accepted ride with arrived=1 shows "The driver has arrived", and there is no feedback
        // fragment before the ride ends.
        stub("acceptrequest?request_id=" + requestId + "&arrived=1");
        final MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        final TextView status = (TextView) activity.findViewById(R.id.status_TV);
        waitFor(() -> "The driver has arrived".equals(status.getText().toString()));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("feedback"));

        stub("acceptrequest?request_id=" + requestId + "&started=1");
        // The local "walker_status" broadcast makes the activity fetch the ride again and show the
        // new started state.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("walker_status"));
        waitFor(() -> "Your trip has started".equals(status.getText().toString()));
    }
}
