/*
 * Drives RegisterActivity in its sign-in mode (isSignin true) against the BackendTestCase server.
 * It covers email and password sign-in, the field checks made before any request, Google and
 * Facebook sign-in, and the forgot-password screen. A sign-in counts as successful when the
 * activity finishes and starts MainMenuDrawerActivity; after that, the user id, the session token
 * and the remembered email are in preferences and the user row is in the database. The Facebook
 * tests put a profile id into the static AndyUtils.id as FbLoginActivity does, and the @After hook
 * clears it.
 */
package com.zendevan.drivrrclient.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.taxiecuador.rider.R;
import com.valretec.rider.BackendTestCase;
import com.valretec.rider.MainMenuDrawerActivity;
import com.valretec.rider.RegisterActivity;
import com.valretec.rider.activities.FbLoginActivity;
import com.zendevan.drivrrclient.db.DBHelper;
import com.zendevan.drivrrclient.utils.AndyUtils;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UberSignInFragmentTest extends BackendTestCase {

    /**
     * Kept so returnFromFacebook can pause and resume the activity after handing back a result.
     */
    private ActivityController<RegisterActivity> controller;
    private RegisterActivity activity;

    private void start() {
        controller = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("isSignin", true));
        activity = controller.setup().get();
    }

    @After
    public void forgetFacebookProfile() {
        // AndyUtils.id is static and outlives a test, so it is emptied after each one to keep a
        // profile from reaching the next test.
        AndyUtils.id = "";
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void submit(String email, String password) {
        type(R.id.email_ET, email);
        type(R.id.password_ET, password);
        activity.findViewById(R.id.submit_LL).performClick();
    }

    /**
     * Clears the latest toast first so the returned text comes from a toast shown after this call;
     * call it right after the step that sends the request.
     */
    private String toastAfterReply() throws Exception {
        ShadowToast.reset();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensTheMainMenu() throws Exception {
        start();
        submit("ana@example.com", "secret12");
        waitFor(() -> activity.isFinishing());
        assertEquals(MainMenuDrawerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PreferenceHelper prefs = new PreferenceHelper(activity);
        // The test backend gives this rider id 1; the session token only needs to be non-empty.
        assertEquals("1", prefs.getUserId());
        assertFalse(prefs.getSessionToken().isEmpty());
        assertEquals("ana@example.com", prefs.getRemberEmail());
        assertEquals("Vera", new DBHelper(activity).getUser().getLname());
    }

    @Test
    public void fieldChecksAndAWrongPasswordAreRefused() throws Exception {
        start();
        // These three submits fail on the form alone, before any request, so their toasts are read
        // at once without waiting.
        submit("", "secret12");
        assertEquals(activity.getString(R.string.text_enter_email), ShadowToast.getTextOfLatestToast());
        submit("ana@", "secret12");
        assertEquals(activity.getString(R.string.text_enter_valid_email), ShadowToast.getTextOfLatestToast());
        submit("ana@example.com", "");
        assertEquals(activity.getString(R.string.text_enter_password), ShadowToast.getTextOfLatestToast());
        submit("ana@example.com", "wrong-one");
        assertEquals(activity.getString(R.string.signin_failed), toastAfterReply());
        assertFalse(activity.isFinishing());
        // A refused sign-in leaves no user id stored.
        assertNull(new PreferenceHelper(activity).getUserId());
    }

    @Test
    public void googleAndFacebookSignInsEndWithNobodySignedIn() throws Exception {
        start();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.GP_login_LL).performClick();
        Intent google = shadow.getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInActivity.class.getName(), google.getComponent().getClassName());
        // The Google screen is built from the exact intent the activity sent; it finishes at once,
        // and its result code and intent are handed back unchanged.
        Activity googleScreen = Robolectric.buildActivity(GoogleSignInActivity.class, google).setup().get();
        assertTrue(googleScreen.isFinishing());
        shadow.receiveResult(google, shadowOf(googleScreen).getResultCode(), shadowOf(googleScreen).getResultIntent());
        // With no person data in that result, the activity shows this toast and signs nobody in.
        assertEquals("Person information is null", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.FB_login_LL).performClick();
        Intent facebook = shadow.getNextStartedActivityForResult().intent;
        assertEquals(FbLoginActivity.class.getName(), facebook.getComponent().getClassName());
        Activity fbScreen = Robolectric.buildActivity(FbLoginActivity.class, facebook).setup().get();
        assertTrue(fbScreen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fbScreen).getResultCode());
        ShadowToast.reset();
        // A cancelled Facebook result with no data must neither finish the activity nor show a
        // toast.
        shadow.receiveResult(facebook, Activity.RESULT_CANCELED, null);
        // Runs queued main-looper work so any toast the result posted would already show before
        // the check.
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Facebook hands back a profile as FbLoginActivity does: its id in AndyUtils.id, and the extras. */
    private void returnFromFacebook(String id) {
        activity.findViewById(R.id.FB_login_LL).performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Set before the result arrives because the sign-in is expected to read the id from
        // AndyUtils.id as well as from the extras.
        AndyUtils.id = id;
        shadowOf(activity).receiveResult(facebook, Activity.RESULT_OK, new Intent()
                .putExtra("ID", id).putExtra("EMAIL", "rosa@example.com").putExtra("NAME", "Rosa Mora"));
        // Paused and resumed as on return from the Facebook screen; the social sign-in is expected
        // to start on that resume.
        controller.pause().resume();
    }

    @Test
    public void facebookProfileSignsInOnlyTheRiderWhoRegisteredWithIt() throws Exception {
        // Registers a Facebook rider with social id fb-77, so only that id can sign in below.
        send("https://api.example/user/register", "first_name", "Rosa", "last_name", "Mora",
                "email", "rosa@example.com", "login_by", "facebook", "social_unique_id", "fb-77");
        start();
        // This id differs by one character and is refused, while the email is the same in both
        // attempts, so the match is on the full social id.
        returnFromFacebook("fb-78");
        assertEquals(activity.getString(R.string.signin_failed), toastAfterReply());
        assertNull(new PreferenceHelper(activity).getUserId());

        returnFromFacebook("fb-77");
        waitFor(() -> activity.isFinishing());
        assertEquals(MainMenuDrawerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("rosa@example.com", new DBHelper(activity).getUser().getEmail());
    }

    private void openForgotPassword() {
        start();
        activity.findViewById(R.id.forgot_TV).performClick();
        // Runs the posted work that swaps in the forgot-password view before its fields are looked
        // up.
        ShadowLooper.idleMainLooper();
    }

    private void askNewPassword(String email) {
        type(R.id.email_forgot_ET, email);
        activity.findViewById(R.id.submit_forgot_BTN).performClick();
    }

    @Test
    public void forgotPasswordMailsAKnownRider() throws Exception {
        openForgotPassword();
        askNewPassword("ana@example.com");
        assertEquals(activity.getString(R.string.text_forgot_password_sent), toastAfterReply());
        // The test backend keeps sent mail in an outbox queried by recipient; the mail must hold
        // the new-password text.
        assertTrue(stub("outbox?to=ana@example.com").contains("Your new password"));
        ShadowLooper.idleMainLooper();
        // After the mail is sent, the screen must return to sign-in, whose email field exists
        // again.
        assertTrue(activity.findViewById(R.id.email_ET) != null);
    }

    @Test
    public void forgotPasswordRefusesABadOrUnknownEmail() throws Exception {
        openForgotPassword();
        askNewPassword("ana.example.com");
        // A missing @ is caught before any request, so the toast is read at once.
        assertEquals(activity.getString(R.string.text_enter_valid_email), ShadowToast.getTextOfLatestToast());
        askNewPassword("nobody@example.com");
        assertEquals("No rider signed up with this email", toastAfterReply());
        // An unknown email sends no mail, so nothing in the outbox is addressed to it.
        assertFalse(stub("outbox").contains("nobody@example.com"));
    }
}
