/*
 * Drives the trip history screen under Robolectric and checks what its adapter exposes: day header
 * rows and trip rows, their grouping and order, the date filter dialog, the empty state, taps that
 * open a bill dialog, and sending an invoice by email. The helpers cooperate in a fixed way. open
 * builds the activity and waits for its first adapter. rows flattens the adapter into comparable
 * strings. pick drives a date picker from the filter dialog. awaitList detects a new reply only by
 * a change of adapter instance, so each test captures the current adapter before it triggers a
 * reload.
 */
package com.valretec.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.zendevan.drivrrclient.adapter.HistoryAdapter;
import com.zendevan.drivrrclient.models.History;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest extends TripsTestCase {

    private HistoryActivity open() throws Exception {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // A null "before" means any non-null adapter ends the wait, so this waits only for the
        // first history reply.
        awaitList(activity, null);
        return activity;
    }

    private static PinnedSectionListView list(HistoryActivity activity) {
        return (PinnedSectionListView) activity.findViewById(R.id.lvHistory);
    }

    /** Waits until the history reply replaced the adapter that was there. */
    private static void awaitList(final HistoryActivity activity, final Object before) throws Exception {
        // The check compares instances. A reply that reused the same adapter object would never
        // end this wait.
        waitFor(() -> list(activity).getAdapter() != null && list(activity).getAdapter() != before);
    }

    /** The rows on screen: pinned day headers as "[yyyy-MM-dd]", trips as their request id. */
    private static List<String> rows(HistoryActivity activity) {
        HistoryAdapter adapter = (HistoryAdapter) list(activity).getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            History h = (History) adapter.getItem(i);
            // A header for 2024-03-06 becomes "[2024-03-06]", and trip 4 becomes "4", so a whole
            // screen compares as one list.
            rows.add(adapter.isItemViewTypePinned(adapter.getItemViewType(i)) ? "[" + h.getDate() + "]" : String.valueOf(h.getId()));
        }
        return rows;
    }

    private static void pick(Dialog filter, int field, String day) {
        filter.findViewById(field).performClick();
        // This relies on the tap on the date field having opened a DatePickerDialog as the newest
        // dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = day.split("-");
        // DatePickerDialog months are zero-based, so "2024-03-05" becomes updateDate(2024, 2, 5).
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the OK callback write the date into the field before the
        // caller goes on.
        ShadowLooper.idleMainLooper();
    }

    private static int filterIcon(HistoryActivity activity) {
        // The drawable shadow reports the resource it was loaded from, which lets the icon be
        // compared with R.drawable ids.
        return shadowOf(activity.actionBar_filter_history.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tripsGroupedByDayNewestFirstFilteredByDatesAndCleared() throws Exception {
        login();
        String old = String.valueOf(ride(1500)), recent = String.valueOf(ride(5));
        HistoryActivity activity = open();
        // The trip from ride(5) must form the first day group and the one from ride(1500) the
        // second, each header directly above its trip.
        List<String> all = Arrays.asList("[" + day(5) + "]", recent, "[" + day(1500) + "]", old);
        assertEquals(all, rows(activity));

        activity.actionBar_filter_history.performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // Using the same day as both start and end narrows the filter to the one day of the older
        // trip.
        pick(filter, R.id.startDate_TV, day(1500));
        pick(filter, R.id.endDate_TV, day(1500));
        // The adapter is captured before submitting so that awaitList waits for the filtered
        // reply, not the list already shown.
        Object before = list(activity).getAdapter();
        filter.findViewById(R.id.submit_filter_BTN).performClick();
        awaitList(activity, before);
        assertEquals(Arrays.asList("[" + day(1500) + "]", old), rows(activity));
        // While a filter is active the action bar shows the filled filter icon.
        assertEquals(R.drawable.filter_fill_icon, filterIcon(activity));

        activity.actionBar_filter_history.performClick();
        before = list(activity).getAdapter();
        // Clearing from the reopened dialog must reload the full list and restore the unfilled
        // icon.
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_filter_BTN).performClick();
        awaitList(activity, before);
        assertEquals(all, rows(activity));
        assertEquals(R.drawable.filter_unfill_icon, filterIcon(activity));
    }

    @Test
    public void noTripsShowTheEmptyImageAndTheFilterNeedsBothDates() throws Exception {
        login();
        HistoryActivity activity = open();
        // With no trips the list is hidden and the empty image is shown instead.
        assertEquals(View.GONE, list(activity).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivEmptyView).getVisibility());

        activity.actionBar_filter_history.performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        TextView start = (TextView) filter.findViewById(R.id.startDate_TV), end = (TextView) filter.findViewById(R.id.endDate_TV);
        // Emptying the start field makes submit fail its first check with the choose_start_date
        // toast.
        start.setText("");
        filter.findViewById(R.id.submit_filter_BTN).performClick();
        assertEquals(activity.getString(R.string.choose_start_date), ShadowToast.getTextOfLatestToast());
        pick(filter, R.id.startDate_TV, day(0));
        // With a start date picked and the end emptied, the second check fails with
        // choose_end_date.
        end.setText("");
        filter.findViewById(R.id.submit_filter_BTN).performClick();
        assertEquals(activity.getString(R.string.choose_end_date), ShadowToast.getTextOfLatestToast());
        // A failed check keeps the dialog open, and no filter is applied, so the icon stays
        // unfilled.
        assertTrue(filter.isShowing());
        assertEquals(R.drawable.filter_unfill_icon, filterIcon(activity));
    }

    private static String trip(int id, String date, String driver) {
        // The same string fills both date and pickupDT. lastName is always "X", so driver "C" is
        // shown as "C X".
        return "{\"id\":" + id + ",\"date\":\"" + date + "\",\"pickupDT\":\"" + date + "\",\"firstName\":\"" + driver + "\",\"lastName\":\"X\"}";
    }

    @Test
    public void sameDayTripsShareOneHeaderAndTapsFindTheirTrip() throws Exception {
        login();
        HistoryActivity activity = open();
        // The reply is fed straight into onTaskCompleted with request code 21, so the list is
        // built without a network round trip.
        activity.onTaskCompleted("{\"success\":true,\"requests\":[" + trip(1, "2024-03-05 10:00:00", "A") + ","
                + trip(2, "2024-03-06 09:00:00", "B") + "," + trip(3, "2024-03-05 12:30:00", "C") + ","
                + trip(4, "2024-03-06 23:15:00", "D") + "]}", 21);
        // The two 2024-03-06 trips come first, 4 (23:15) before 2 (09:00). Then come the
        // 2024-03-05 trips, 3 (12:30) before 1 (10:00).
        assertEquals(Arrays.asList("[2024-03-06]", "4", "2", "[2024-03-05]", "3", "1"), rows(activity));

        Dialog shown = ShadowDialog.getLatestDialog();
        // Position 3 is the "[2024-03-05]" header. Tapping it must open no dialog, so the newest
        // dialog is still the earlier one.
        list(activity).performItemClick(null, 3, 3);
        assertEquals(shown, ShadowDialog.getLatestDialog());
        // Position 4 is trip 3, whose driver "C" gives the name "C X" on the bill.
        list(activity).performItemClick(null, 4, 4);
        Dialog bill = ShadowDialog.getLatestDialog();
        assertEquals("C X", ((TextView) bill.findViewById(R.id.bill_driver_Name_TV)).getText().toString());

        // a pick-up time in another form is shown as it came
        activity.onTaskCompleted("{\"success\":true,\"requests\":[{\"id\":5,\"date\":\"2024-03-07 08:00:00\","
                + "\"pickupDT\":\"7 Mar 2024, 8:00\",\"firstName\":\"E\",\"lastName\":\"X\"}]}", 21);
        // With a single trip, position 0 is its header and position 1 is trip 5.
        list(activity).performItemClick(null, 1, 1);
        bill = ShadowDialog.getLatestDialog();
        assertEquals("7 Mar 2024, 8:00", ((TextView) bill.findViewById(R.id.bill_pickupDT_TV)).getText().toString());

        // a date that does not parse: the list drops the earlier rows rather than keep them stale
        activity.onTaskCompleted("{\"success\":true,\"requests\":[" + trip(6, "07/03/2024 09:00", "F") + "]}", 21);
        assertEquals(0, list(activity).getCount()); // the rows the list view holds
    }

    @Test
    public void rideDetailsSendTheInvoiceByEmail() throws Exception {
        login();
        int request = ride(5);
        final HistoryActivity activity = open();
        // Position 1 is the only trip, just below its day header.
        list(activity).performItemClick(null, 1, 1);
        Dialog bill = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ride_details), ((TextView) bill.findViewById(R.id.Invoice_TV)).getText().toString());
        assertEquals("Carlos Mora", ((TextView) bill.findViewById(R.id.bill_driver_Name_TV)).getText().toString());
        // The bill opens as ride details with the invoice section hidden.
        assertEquals(View.GONE, bill.findViewById(R.id.invoiceOpen_LL).getVisibility());

        bill.findViewById(R.id.sendInvoice_LL).performClick();
        // Sending completes asynchronously, so the test polls for the sent_by_email toast. It then
        // reads the stubbed outbox and expects the ride id in the subject of the first mail.
        waitFor(() -> activity.getString(R.string.sent_by_email).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject mail = new JSONObject(stub("outbox?to=ana@example.com")).getJSONArray("mails").getJSONObject(0);
        assertEquals("Invoice of ride " + request, mail.getString("subject"));
    }
}
