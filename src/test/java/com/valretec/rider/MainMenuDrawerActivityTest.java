/*
 * Tests the main menu under Robolectric. It checks that the taxi and private rows open the booking
 * menus with the matching IS_TAXI flag, and that the drawer opens and lists its titles in order.
 * Each row except the last must open its screen. Logout must erase the stored user and session,
 * and the welcome screen it leads to must show its buttons rather than forward again.
 */
package com.valretec.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendevan.drivrrclient.db.DBHelper;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainMenuDrawerActivityTest extends BackendTestCase {

    private MainMenuDrawerActivity start() {
        MainMenuDrawerActivity activity = Robolectric.buildActivity(MainMenuDrawerActivity.class).setup().get();
        // Running the main looper lets work posted during setup finish before the test touches the
        // views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Intent next(MainMenuDrawerActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void taxiAndPrivateRowsOpenTheBookingMenuWithIsTaxi() {
        MainMenuDrawerActivity activity = start();
        activity.findViewById(R.id.for_Taxi_LL).performClick();
        Intent taxi = next(activity);
        assertEquals(TaxiMenuDrawerActivity.class.getName(), taxi.getComponent().getClassName());
        // The default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing extra fails the check.
        assertTrue(taxi.getBooleanExtra("IS_TAXI", false));
        activity.findViewById(R.id.for_Private_LL).performClick();
        Intent own = next(activity);
        assertEquals(PrivateMenuDrawerActivity.class.getName(), own.getComponent().getClassName());
        assertFalse(own.getBooleanExtra("IS_TAXI", true));
    }

    @Test
    public void menuButtonOpensTheDrawerAndEachRowItsScreen() {
        MainMenuDrawerActivity activity = start();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        activity.btnActionMenu.performClick();
        for (int i = 0; i < 20; i++) { // nothing draws here: step the slide as drawing would
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // computeScroll advances the drawer's slide. Twenty steps of 50 ms give it 1000 ms of
            // looper time to settle open.
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(list));
        Class<?>[] screens = {ProfileActivity.class, HistoryActivity.class, ChooseLanguageActivity.class,
                UberViewPaymentActivity.class, Emergency_call_Activity.class, ChatActivity.class};
        int[] titles = {R.string.text_profile, R.string.text_history, R.string.text_drawer_changelanguage,
                R.string.text_drawer_payment, R.string.text_drawer_emergency, R.string.text_drawer_chaat,
                R.string.text_drawer_logout};
        // There are seven titles but six screens, because the last row is logout and opens no
        // screen of its own.
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(activity.getString(titles[i]), ((TextView) row.findViewById(R.id.tvMenuItem)).getText().toString());
        }
        for (int i = 0; i < screens.length; i++) {
            // The ids are not used for routing here, so each tap passes 0 and only the position
            // selects the screen.
            list.performItemClick(null, i, 0);
            assertEquals(screens[i].getName(), next(activity).getComponent().getClassName());
        }
        // Opening the listed screens must leave the menu running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void logoutForgetsTheUserAndTheWelcomeScreenShowsItsButtons() throws Exception {
        signIn();
        MainMenuDrawerActivity activity = start();
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        // Tapping the last row logs out.
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        PreferenceHelper prefs = new PreferenceHelper(activity);
        assertNull(prefs.getUserId());
        assertNull(prefs.getSessionToken());
        assertNull(new DBHelper(activity).getUser());
        assertTrue(activity.isFinishing());
        Intent main = next(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Relaunching the welcome screen with the logout intent checks that, with nothing stored,
        // it starts nothing and shows the login button.
        MainActivity welcome = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.login).getVisibility());
    }
}
