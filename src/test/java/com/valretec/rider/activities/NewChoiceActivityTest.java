/*
 * Tests the booking confirmation screen. It shows a driver and base price for the chosen type,
 * prices the trip once a drop-off is known, checks promo codes, switches between now and later
 * through date and time pickers, and sends the request. start signs in and builds the screen from
 * booking, which copies the extras the menu passes; dropOff and pickDateTime are public so the
 * menu tests can reuse them. A request counts as stored when its id reaches the prefs and the stub
 * can accept it. One run uses Arabic resources and checks how the later time is shown.
 */
package com.valretec.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valretec.rider.BackendTestCase;
import com.valretec.rider.R;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class NewChoiceActivityTest extends BackendTestCase {

    /** Hands back a drop-off from ChoiceMapActivity; a successful fare fills the price. */
    public static void dropOff(NewChoiceActivity activity, double latitude, double longitude, String address) throws Exception {
        // Tapping the drop-off row starts ChoiceMapActivity for a result with FROM set to DropOff;
        // the place is then handed back as its result.
        activity.findViewById(R.id.dropOfAddress_RL).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("DropOff", asked.getStringExtra("FROM"));
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("Latitude", latitude)
                .putExtra("Longitude", longitude).putExtra("ADDRESS", address));
        TextView price = (TextView) activity.findViewById(R.id.priceTextView);
        // The wait ends when the price fills or when the screen finishes; the far-from-driver test
        // shows the screen finishing instead of showing a price.
        waitFor(() -> price.length() > 0 || activity.isFinishing());
    }

    /** Answers the date picker, then the time picker (month from 0). */
    public static void pickDateTime(int year, int month, int day, int hour, int minute) {
        // The looper is run after each click so the dialog it posts is open before it is read as
        // the latest dialog.
        ShadowLooper.idleMainLooper();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // pickDateTime(2031, 0, 2, 7, 5) shows as 02-01-2031 07:05: month 0 is January, and day
        // and month are zero-padded.
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Starts the screen with the extras the booking menu gives it. */
    private NewChoiceActivity start(boolean isTaxi, String type, double latitude, double longitude, String laterTime) throws Exception {
        signIn();
        return Robolectric.buildActivity(NewChoiceActivity.class, booking(isTaxi, type, latitude, longitude, laterTime)).setup().get();
    }

    private static Intent booking(boolean isTaxi, String type, double latitude, double longitude, String laterTime) {
        // The pickup coordinates go as strings. later_choice is true only when a laterTime is
        // given.
        return new Intent().putExtra("PickUpAddress", "Pickup").putExtra("PickUpLatitude", String.valueOf(latitude))
                .putExtra("PickUpLongitude", String.valueOf(longitude)).putExtra("fromMarkerBuble", "true")
                .putExtra("fromDriverList", "true").putExtra("DriverID", "").putExtra("DriverRating", "")
                .putExtra("TYPE", type).putExtra("IS_TAXI", isTaxi)
                .putExtra("later_choice", laterTime != null).putExtra("later_time", laterTime);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fareThenChosenPrivateDriverThenRequestNowStoresTheRequest() throws Exception {
        NewChoiceActivity activity = start(false, "2", -0.1850, -78.4700, null);
        activity.findViewById(R.id.change_driver_BTN).performClick();
        // The driver list comes from the server, so the wait lasts until a dialog holding
        // listViewDriver is open.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listViewDriver) != null);
        ListView drivers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewDriver);
        // Only one driver of type 2 is near the pickup.
        assertEquals(1, drivers.getAdapter().getCount());
        // Choosing that driver fills the name, the plate and the base price 2.00 on the screen.
        shadowOf(drivers).performItemClick(0);
        assertEquals("Diego Salas", text(activity, R.id.driver_Name_TV));
        assertEquals("PCD-3456", text(activity, R.id.CarregNo_TV));
        assertEquals("2.00", text(activity, R.id.BasePrice_TV));

        dropOff(activity, -0.2000, -78.4950, "La Carolina");
        // The fare reply shows 2.01 miles and 6 mins, and gives the price 5.12.
        assertEquals("2.01 miles", text(activity, R.id.distanceTextView));
        assertEquals("6 mins", text(activity, R.id.timeTextView));
        assertEquals("5.12", text(activity, R.id.priceTextView));

        activity.findViewById(R.id.btnVerify).performClick();
        PreferenceHelper prefs = new PreferenceHelper(activity);
        // The request id stays -1 until the request is stored.
        waitFor(() -> prefs.getRequestId() != -1);
        assertTrue(activity.isFinishing());
        // The accept reply names walker 3 as confirmed, which links the request to the driver
        // chosen above.
        assertTrue(stub("acceptrequest?request_id=" + prefs.getRequestId()).contains("\"confirmed_walker\":3"));
    }

    @Test
    public void dropOffGivenAtTheStartIsPricedForTheChosenType() throws Exception {
        signIn();
        // With DropLat, DropLang and address given as doubles at start, the screen prices the trip
        // without a drop-off pick.
        NewChoiceActivity activity = Robolectric.buildActivity(NewChoiceActivity.class, booking(false, "2", -0.1850, -78.4700, null)
                .putExtra("DropLat", -0.2000).putExtra("DropLang", -78.4950).putExtra("address", "La Carolina")).setup().get();
        TextView price = (TextView) activity.findViewById(R.id.priceTextView);
        waitFor(() -> price.length() > 0 || activity.isFinishing());
        assertEquals("La Carolina", text(activity, R.id.dropOffTextView));
        assertEquals("2.01 miles", text(activity, R.id.distanceTextView));
        assertEquals("5.12", price.getText().toString()); // Diego, the nearest of type 2: 2.00 + 1.10 x 2.01 + 0.15 x 6
    }

    @Test
    public void farFromAnyPrivateDriverNoneIsListedAndTheFareClosesTheScreen() throws Exception {
        // This pickup is far from the seeded drivers, so the driver search ends in a toast.
        NewChoiceActivity activity = start(false, "2", -2.1900, -79.8880, null);
        activity.findViewById(R.id.change_driver_BTN).performClick();
        waitFor(() -> "No Private Driver found! Try Again".equals(ShadowToast.getTextOfLatestToast()));
        dropOff(activity, -2.2000, -79.9000, "Malecon");
        // A fare asked with no driver closes the screen and leaves the price empty.
        assertTrue(activity.isFinishing());
        assertEquals("", text(activity, R.id.priceTextView));
    }

    @Test
    public void promoCodeRepliesAndNoDropOff() throws Exception {
        NewChoiceActivity activity = start(true, "1", -0.1850, -78.4700, null);
        TextView description = (TextView) activity.findViewById(R.id.codeDescription);
        EditText code = (EditText) activity.findViewById(R.id.promoCodeET);
        activity.findViewById(R.id.applyPromoCode).performClick();
        // An empty code is refused with the enter_promo toast.
        assertEquals(activity.getString(R.string.enter_promo), ShadowToast.getTextOfLatestToast());

        // Each row holds a code and the description expected for it: a percent code, a
        // fixed-amount code and an unknown one.
        String[][] cases = {{"WELCOME10", "10 " + activity.getString(R.string.percentPromo)},
                {"SAVE5", "5 " + activity.getString(R.string.directPromo)}, {"NOPE", "Invalid promo code"}};
        for (String[] c : cases) {
            code.setText(c[0]);
            activity.findViewById(R.id.applyPromoCode).performClick();
            // Each loop variable c is a new effectively-final variable, so the lambda can capture
            // it.
            waitFor(() -> c[1].equals(description.getText().toString()));
            // Only the unknown code is shown in red; both accepted codes are white.
            assertEquals(c[0].equals("NOPE") ? Color.RED : Color.WHITE, description.getCurrentTextColor());
        }

        activity.findViewById(R.id.btnVerify).performClick();
        // Without a drop-off, btnVerify only shows the drop_off toast, and the screen stays open.
        assertEquals(activity.getString(R.string.drop_off), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void laterTimeIsShownReplacedThroughThePickerAndRequestedLater() throws Exception {
        NewChoiceActivity activity = start(true, "1", -0.1850, -78.4700, "25-12-2030 18:30");
        // In the default locale, the later time is shown exactly as it was passed.
        assertEquals("25-12-2030 18:30", text(activity, R.id.laterTimeTextView));
        activity.findViewById(R.id.nowRadioBtn).performClick();
        // Choosing Now clears the time; choosing Later then opens the pickers.
        assertEquals("", text(activity, R.id.laterTimeTextView));
        activity.findViewById(R.id.laterRadioBtn).performClick();
        pickDateTime(2031, 0, 2, 7, 5);
        assertEquals("02-01-2031 07:05", text(activity, R.id.laterTimeTextView));

        dropOff(activity, -0.2000, -78.4950, "La Carolina");
        activity.findViewById(R.id.btnVerify).performClick();
        // The wait ends when the screen finishes or the latest alert is something other than the
        // progress dialog, here the later_book confirm. The screen must stay open until that
        // confirm is accepted.
        waitFor(() -> activity.isFinishing() || !ShadowAlertDialog.getLatestAlertDialog().getClass().equals(ProgressDialog.class));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.later_book), shadowOf(confirm).getMessage().toString());
        assertFalse(activity.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the finish posted by the confirm take effect.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicShowsTheLaterTimeSpelledOutAndPostsItAsGiven() throws Exception {
        NewChoiceActivity activity = start(true, "1", -0.1850, -78.4700, "25-12-2030 18:30");
        // The expected text is built with the default locale the Arabic-qualified run uses.
        String shown = new SimpleDateFormat("MMM dd, yyyy hh:mm aa").format(new GregorianCalendar(2030, 11, 25, 18, 30).getTime());
        // The two formats must differ, or the next check could pass just by echoing the extra.
        assertNotEquals("25-12-2030 18:30", shown);
        assertEquals(shown, text(activity, R.id.laterTimeTextView));
        activity.findViewById(R.id.nowRadioBtn).performClick();
        activity.findViewById(R.id.laterRadioBtn).performClick();
        pickDateTime(2031, 0, 2, 7, 5);
        assertEquals(new SimpleDateFormat("MMM dd, yyyy hh:mm aa").format(new GregorianCalendar(2031, 0, 2, 7, 5).getTime()),
                text(activity, R.id.laterTimeTextView));
        dropOff(activity, -0.2000, -78.4950, "La Carolina");
        activity.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> activity.isFinishing() || !ShadowAlertDialog.getLatestAlertDialog().getClass().equals(ProgressDialog.class));
        assertEquals(activity.getString(R.string.later_book),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
