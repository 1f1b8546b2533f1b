/*
 * Tests the booking menu. A pickup is chosen through ChoiceMapActivity and a car type from a
 * RecyclerView; booking now or later then starts NewChoiceActivity with extras for the type, the
 * taxi flag and any later time. The static helpers are package-visible so other tests can drive
 * the same steps. menu must run first, because it signs in and waits until the three car-type rows
 * are on screen. The first test follows a booking on through NewChoiceActivity to a stored request
 * that the driver side can accept.
 */
package com.valretec.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valretec.rider.activities.ChoiceMapActivity;
import com.valretec.rider.activities.NewChoiceActivity;
import com.valretec.rider.activities.NewChoiceActivityTest;
import com.zendevan.drivrrclient.db.DBHelper;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaxiMenuDrawerActivityTest extends BackendTestCase {

    /** Signs the seed rider in, starts the menu and waits for the car types to be laid out. */
    static TaxiMenuDrawerActivity menu(Class<? extends TaxiMenuDrawerActivity> type, boolean isTaxi) throws Exception {
        signIn();
        // IS_TAXI chooses the taxi or private flavour. The second test passes the subclass
        // PrivateMenuDrawerActivity with false.
        final TaxiMenuDrawerActivity activity = Robolectric.buildActivity(type,
                new Intent().putExtra("IS_TAXI", isTaxi)).setup().get();
        final RecyclerView types = (RecyclerView) activity.findViewById(R.id.carTypes_RV);
        // The list is measured and laid out on every check, so rows the adapter has gained since
        // the last check are bound as children.
        waitFor(() -> layOut(types).getChildCount() == 3);
        return activity;
    }

    static RecyclerView layOut(RecyclerView types) {
        // 0 as a MeasureSpec means UNSPECIFIED with size 0. The fixed 1000×200 layout then gives
        // room to attach the rows.
        types.measure(0, 0);
        types.layout(0, 0, 1000, 200);
        return types;
    }

    /** Hands back the pickup that ChoiceMapActivity returns. */
    static void pickUp(Activity activity, double latitude, double longitude, String address) {
        activity.findViewById(R.id.pickup_TV).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChoiceMapActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals("PickUP", asked.getStringExtra("FROM"));
        // These are the extras ChoiceMapActivity returns for a pickup, including empty DriverID
        // and DriverRating.
        Intent place = new Intent().putExtra("Latitude", latitude).putExtra("Longitude", longitude)
                .putExtra("ADDRESS", address).putExtra("DriverID", "").putExtra("DriverRating", "");
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, place);
    }

    @Test
    public void bookingATaxiNowEndsWithTheRequestStored() throws Exception {
        TaxiMenuDrawerActivity menu = menu(TaxiMenuDrawerActivity.class, true);
        pickUp(menu, -0.1850, -78.4700, "Plaza Grande, Quito");
        assertEquals("Plaza Grande, Quito", ((TextView) menu.findViewById(R.id.pickup_TV)).getText().toString());
        RecyclerView types = (RecyclerView) menu.findViewById(R.id.carTypes_RV);
        // Row 0 is the taxi type, "1" or "Taxi", as the booking extras below show.
        types.getChildAt(0).performClick();
        menu.findViewById(R.id.now_BTN).performClick();
        Intent booking = shadowOf(menu).getNextStartedActivity();
        assertEquals(NewChoiceActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("1", booking.getStringExtra("TYPE"));
        assertEquals("Taxi", booking.getStringExtra("CAR_TYPE"));
        assertTrue(booking.getBooleanExtra("IS_TAXI", false));
        assertFalse(booking.getBooleanExtra("later_choice", true));

        // The booking intent is fed straight into a new NewChoiceActivity, the way the system
        // would start it.
        NewChoiceActivity choice = Robolectric.buildActivity(NewChoiceActivity.class, booking).setup().get();
        NewChoiceActivityTest.dropOff(choice, -0.2000, -78.4950, "La Carolina");
        // A drop-off alone does not close the screen; it finishes only after btnVerify, once a
        // request id other than -1 is stored.
        assertFalse(choice.isFinishing());
        choice.findViewById(R.id.btnVerify).performClick();
        PreferenceHelper prefs = new PreferenceHelper(choice);
        waitFor(() -> prefs.getRequestId() != -1);
        assertTrue(choice.isFinishing());
        assertEquals(choice.getString(R.string.now_book), ShadowToast.getTextOfLatestToast());
        // Accepting the request through the stub succeeds, so the server holds it.
        assertTrue(stub("acceptrequest?request_id=" + prefs.getRequestId()).contains("\"success\":true"));
        assertEquals("Plaza Grande, Quito", new DBHelper(choice).getAllTempdata().get(0).getAddress());
    }

    @Test
    public void bookingNeedsPickupAndTypeAndLaterGivesThePickedTime() throws Exception {
        TaxiMenuDrawerActivity menu = menu(PrivateMenuDrawerActivity.class, false);
        // With neither a pickup nor a type chosen, the pickup toast comes first; with a pickup but
        // no type, the type toast comes next.
        menu.findViewById(R.id.now_BTN).performClick();
        assertEquals(menu.getString(R.string.text_select_pickup), ShadowToast.getTextOfLatestToast());
        pickUp(menu, -0.1850, -78.4700, "Plaza Grande, Quito");
        menu.findViewById(R.id.later_BTN).performClick();
        assertEquals(menu.getString(R.string.text_select_cartype), ShadowToast.getTextOfLatestToast());
        RecyclerView types = (RecyclerView) menu.findViewById(R.id.carTypes_RV);
        // The list is laid out again after each click so the rebound rows are read. Tapping row 2
        // and then row 1 leaves only row 1 marked: white name against black.
        layOut(types).getChildAt(2).performClick();
        layOut(types).getChildAt(1).performClick();
        layOut(types);
        assertEquals(Color.WHITE, ((TextView) types.getChildAt(1).findViewById(R.id.carName_TV)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) types.getChildAt(2).findViewById(R.id.carName_TV)).getCurrentTextColor());
        menu.findViewById(R.id.later_BTN).performClick();
        // Month 11 is December, so the later time reads 25-12-2030 18:30.
        NewChoiceActivityTest.pickDateTime(2030, 11, 25, 18, 30);
        Intent booking = shadowOf(menu).getNextStartedActivity();
        // Row 1 books type "2".
        assertEquals("2", booking.getStringExtra("TYPE"));
        assertFalse(booking.getBooleanExtra("IS_TAXI", true));
        assertTrue(booking.getBooleanExtra("later_choice", false));
        assertEquals("25-12-2030 18:30", booking.getStringExtra("later_time"));
    }
}
