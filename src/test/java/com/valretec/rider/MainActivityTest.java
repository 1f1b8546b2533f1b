/*
 * Tests the welcome screen under Robolectric. It checks the visible buttons and the routing to
 * sign-in, the forward to the main menu when a user id is already stored, and the two-press back
 * exit with its time window. It also checks that a chosen language is stored and applied, and that
 * the terms and privacy pages load their addresses. Each test builds a fresh activity through
 * start.
 */
package com.valretec.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        // setup() takes the activity through create, start and resume, so any forwarding done on
        // launch has already happened.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void welcomeShowsButtonsAndSignInOpensRegisterActivity() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.choose_language).getVisibility());
        activity.findViewById(R.id.login).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // The sign-in button opens RegisterActivity with isSignin set to true and closes the
        // welcome screen.
        assertTrue(next.getBooleanExtra("isSignin", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedUserGoesStraightToMainMenu() {
        // Storing a user id before launch is enough to make the screen skip its buttons and
        // forward to the main menu.
        new PreferenceHelper(RuntimeEnvironment.getApplication()).putUserId("7");
        MainActivity activity = start();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMenuDrawerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceLeavesButOnceOnlyWarns() {
        MainActivity activity = start();
        // The first back press only shows the warning toast and leaves the activity running.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.clcik_to_back_again), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterTheWarningWindowOnlyWarnsAgain() {
        MainActivity activity = start();
        activity.onBackPressed();
        // 2001 ms of main-looper time moves past the warning window, so the next press counts as a
        // first press again.
        ShadowLooper.idleMainLooper(2001, java.util.concurrent.TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void chosenLanguageIsSavedAppliedAndScreenRelaunched() {
        MainActivity activity = start();
        activity.findViewById(R.id.choose_language).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item index 2 of the language list must map to the code "es".
        shadowOf(dialog).clickOnItem(2);
        assertEquals("es", new PreferenceHelper(activity).getLanguageCode());
        // The choice is saved to preferences and also applied as the process default locale, and
        // then the screen relaunches itself.
        assertEquals("es", Locale.getDefault().getLanguage());
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void termsPageLoadsItsUrlAndBackBringsTheButtonsBack() {
        MainActivity activity = start();
        View buttons = activity.findViewById(R.id.view);
        activity.findViewById(R.id.terms).performClick();
        // The main looper is run so that the UI changes posted by the click take effect before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, buttons.getVisibility());
        // Terms and privacy share the single terms_WV WebView, with only the loaded URL differing.
        WebView page = (WebView) activity.findViewById(R.id.terms_WV);
        assertEquals("http://company.example/terms_and_conditions.html", shadowOf(page).getLastLoadedUrl());
        // While a page is shown, back closes it and restores the buttons instead of giving the
        // exit warning.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, buttons.getVisibility());
    }

    @Test
    public void privacyPageLoadsItsUrl() {
        MainActivity activity = start();
        activity.findViewById(R.id.policy).performClick();
        ShadowLooper.idleMainLooper();
        WebView page = (WebView) activity.findViewById(R.id.terms_WV);
        assertEquals("http://company.example/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
    }
}
