/*
 * Tests the saved-card screen in its two modes and the bill dialog that leads to it. Cards are
 * made on the server through stub calls; open then starts the screen, waits until its list holds
 * the expected count and binds the rows so getChildAt works. With no extras, each row offers
 * removal behind a confirm dialog; with "paybycard", a tapped row finishes the screen and hands
 * back its card id. The bill tests store a finished, unpaid ride as the current request and check
 * the outcome by reading the bill from the server. Each test calls login first, since the helpers
 * use its id and token.
 */
package com.valretec.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UberViewPaymentActivityTest extends TripsTestCase {

    private int addCard(String number) throws Exception {
        // The stub replies with JSON holding card_id, which tests later compare with server data.
        return new JSONObject(stub("addcard?id=" + id + "&number=" + number)).getInt("card_id");
    }

    private static UberViewPaymentActivity open(Intent intent, final int cards) throws Exception {
        final UberViewPaymentActivity activity = Robolectric.buildActivity(UberViewPaymentActivity.class, intent).setup().get();
        // The list fills after a load, so the count is polled until it is reached.
        waitFor(() -> cards(activity).getAdapter().getCount() == cards);
        // populateItems binds the list rows without a real layout, so getChildAt returns views.
        shadowOf(cards(activity)).populateItems();
        return activity;
    }

    private static ListView cards(Activity activity) {
        return (ListView) activity.findViewById(R.id.cards_LV);
    }

    @Test
    public void savedCardsAreListedAndRemovedOnlyAfterTheConfirm() throws Exception {
        login();
        addCard("4242424242424242");
        int kept = addCard("5555555555554444");
        final UberViewPaymentActivity activity = open(new Intent(), 2);
        // Only the last four digits show, after asterisks: 4242424242424242 becomes *****4242.
        assertEquals("*****4242", ((TextView) cards(activity).getChildAt(0).findViewById(R.id.tvNo)).getText().toString());

        cards(activity).getChildAt(0).findViewById(R.id.btnRemoveCard).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Running the main looper lets any queued removal happen before the server is asked; both
        // cards must still be there after the cancel.
        ShadowLooper.idleMainLooper();
        assertEquals(2, call("user/cards", "id", id, "token", token).getJSONArray("cards").length());

        cards(activity).getChildAt(0).findViewById(R.id.btnRemoveCard).performClick();
        // After the confirm, the list shrinks to one, and the card the server keeps is the second
        // one added.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> cards(activity).getAdapter().getCount() == 1);
        JSONArray left = call("user/cards", "id", id, "token", token).getJSONArray("cards");
        assertEquals(1, left.length());
        assertEquals(kept, left.getJSONObject(0).getInt("id"));
    }

    @Test
    public void payByCardReturnsTheTappedCard() throws Exception {
        login();
        addCard("4242424242424242");
        int second = addCard("5555555555554444");
        UberViewPaymentActivity activity = open(new Intent().putExtra("paybycard", "ok"), 2);
        // Position 1 is the second card, and its id comes back as a string in cardId.
        cards(activity).performItemClick(cards(activity).getChildAt(1), 1, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(String.valueOf(second), shadowOf(activity).getResultIntent().getStringExtra("cardId"));
    }

    /** A finished, unrated and unpaid ride stored as the current request: MainDrawerActivity shows its bill. */
    private MainDrawerActivity rideWithUnpaidBill() throws Exception {
        // ride(12) makes a driver-ended ride; storing its id as the current request makes
        // MainDrawerActivity load it and show the bill on start.
        new PreferenceHelper(RuntimeEnvironment.getApplication()).putRequestId(ride(12));
        MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        // The wait checks for pay_byCash_LL, to tell the bill dialog apart from a progress dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.pay_byCash_LL) != null);
        return activity;
    }

    private JSONObject bill() throws Exception {
        return call("user/getrequest", "id", id, "token", token, "request_id",
                String.valueOf(new PreferenceHelper(RuntimeEnvironment.getApplication()).getRequestId()))
                .getJSONObject("bill");
    }

    @Test
    public void billPaidInCashClosesTheDialog() throws Exception {
        login();
        rideWithUnpaidBill();
        final Dialog bill = ShadowDialog.getLatestDialog();
        bill.findViewById(R.id.pay_byCash_LL).performClick();
        waitFor(() -> !bill.isShowing());
        // isPaid turns 1 and payment_type becomes cash.
        assertEquals(1, bill().getInt("isPaid"));
        assertEquals("cash", bill().getString("payment_type"));
    }

    @Test
    public void billPaidByCardGoesThroughTheChosenCardAndOpensTheRide() throws Exception {
        login();
        addCard("4242424242424242");
        final MainDrawerActivity activity = rideWithUnpaidBill();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_byCard_LL).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The very intent MainDrawerActivity asked with is used to open the screen, so it runs in
        // the mode it was asked for, with the one card added.
        UberViewPaymentActivity payment = open(choose, 1);
        cards(payment).performItemClick(cards(payment).getChildAt(0), 0, 0);
        // The payment screen's result is handed back to MainDrawerActivity by hand, as the system
        // would deliver it.
        shadowOf(activity).receiveResult(choose, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        // After paying by card, MainDrawerActivity starts itself again with private_flag set.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainDrawerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("private_flag", false));
        assertEquals(activity.getString(R.string.paymet_succsess), ShadowToast.getTextOfLatestToast());
        assertEquals("card", bill().getString("payment_type"));
    }
}
