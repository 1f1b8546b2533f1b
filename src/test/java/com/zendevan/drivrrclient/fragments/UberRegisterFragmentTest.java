/*
 * Drives RegisterActivity in its sign-up mode (isSignin false) against the test backend from
 * BackendTestCase, and checks the form. It covers the photo flow through gallery, permission
 * request and crop, the Facebook prefill, the order of field checks on submit, and a full sign-up
 * that stores the rider and opens MainMenuDrawerActivity. All helpers except awaitReply read the
 * activity field set by start, so each test calls start first. Replies are awaited by watching the
 * progress dialog close, and the country, state and city lists load from the backend one after
 * another, each after the previous pick.
 */
package com.zendevan.drivrrclient.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.taxiecuador.rider.R;
import com.valretec.rider.BackendTestCase;
import com.valretec.rider.MainMenuDrawerActivity;
import com.valretec.rider.RegisterActivity;
import com.zendevan.drivrrclient.db.DBHelper;
import com.zendevan.drivrrclient.models.User;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UberRegisterFragmentTest extends BackendTestCase {

    /**
     * Null until start runs; the helpers below read it.
     */
    private RegisterActivity activity;

    /** Opens the register screen and waits for its country list. */
    private void start() throws Exception {
        activity = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("isSignin", false)).setup().get();
        // The screen fetches the country list when it opens; waiting here keeps the first test
        // step from racing that request.
        awaitReply();
    }

    /**
     * Takes whichever dialog is latest at call time and waits until it is hidden, so it must be
     * called right after the step that opened the progress dialog, before any other dialog
     * appears.
     */
    private void awaitReply() throws Exception {
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        // Trimmed, so a field holding only spaces reads the same as an empty one.
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    /**
     * Relies on each submit showing a new toast, since ShadowToast keeps reporting the latest one
     * from earlier steps.
     */
    private void submitExpect(int message) {
        activity.findViewById(R.id.submit_register_LL).performClick();
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** Picks a row of the open country, state or city dialog, whose title is given. */
    private void pick(int title, int position) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(title), ((TextView) dialog.findViewById(R.id.select_TV)).getText());
        ListView list = (ListView) dialog.findViewById(R.id.state_LV);
        // Fires the list's item listener with a null view and with both the position and the id
        // set to the given row.
        list.performItemClick(null, position, position);
        // The dialog must close on the pick itself.
        assertFalse(dialog.isShowing());
        if (title != R.string.text_select_city)
            awaitReply(); // the states of the country, the cities of the state
    }

    /** Gallery, then crop: the crop screen's output file is written as android-crop would. */
    private void pickPicture() throws Exception {
        // Read access is granted first so tapping the photo goes straight to the gallery; the
        // permission request path is tested separately below.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.profileImg_register_IMGV).performClick();
        // Item 0 of the source chooser is taken to be the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery result is only a content URI; the activity must pass it on to the crop
        // screen, whose start is checked next.
        shadow.receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        // The output path is chosen by the activity and read back from the crop intent, so the
        // file is written exactly where the activity will look.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(output.getPath());
        // The parent folders may not exist in the test file system, so they are created before
        // writing.
        file.getParentFile().mkdirs();
        // Any decodable JPEG serves; a new TYPE_INT_RGB image is all black, written with the
        // desktop ImageIO the JVM test run provides.
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }

    private void pickDateOfBirth() {
        activity.findViewById(R.id.dob_register_TV).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 3 is April; the field then reads 4-12-1990, showing
        // the activity adds one to the month and writes month-day-year without zero padding.
        dialog.updateDate(1990, 3, 12);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work the button queued so the field is updated before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("4-12-1990", text(R.id.dob_register_TV));
    }

    @Test
    public void galleryAskedWithoutPermissionOpensOnlyTheGalleryOnceGranted() throws Exception {
        start();
        ShadowActivity shadow = shadowOf(activity);
        // No permission is granted in this test, so the gallery choice must first start the system
        // permission request.
        activity.findViewById(R.id.profileImg_register_IMGV).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // The result array has two entries, one for each permission the activity is expected to
        // request, and both are reported granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivityForResult().intent.getAction());
        // Null here shows the grant started the gallery only once and nothing else.
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void facebookProfileWithAOneWordNameFillsTheFirstNameAlone() throws Exception {
        start();
        activity.findViewById(R.id.FB_register_LL).performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivityForResult().intent;
        // ID, EMAIL and NAME are the extras the Facebook login screen is expected to return.
        shadowOf(activity).receiveResult(facebook, Activity.RESULT_OK, new Intent()
                .putExtra("ID", "fb-5").putExtra("EMAIL", "cher@example.com").putExtra("NAME", "Cher"));
        assertEquals("Cher", text(R.id.FName_register_ET));
        // A one-word NAME fills only the first name and leaves the last name empty.
        assertEquals("", text(R.id.LName_register_ET));
        assertEquals("cher@example.com", text(R.id.email_register_ET));
    }

    @Test
    public void newRiderIsStoredAndOpensTheMainMenu() throws Exception {
        start();
        activity.findViewById(R.id.cntryCode_register_TV).performClick();
        AlertDialog codes = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(codes).getItems());
        // Rows are labelled with a country name and dial code; the row is found by its label so
        // the test does not depend on list order.
        shadowOf(codes).clickOnItem(items.indexOf("Ecuador +593"));
        // Choosing a row puts only the dial code into the field.
        assertEquals("+593", text(R.id.cntryCode_register_TV));

        pickPicture();
        type(R.id.FName_register_ET, "Luis");
        type(R.id.LName_register_ET, "Paz");
        type(R.id.email_register_ET, "luis@example.com");
        type(R.id.password_register_ET, "secret99");
        type(R.id.confirm_password_register_ET, "secret99");
        type(R.id.phone_register_ET, "991112233");
        pickDateOfBirth();
        type(R.id.address_register_ET, "Calle 1");
        activity.findViewById(R.id.country_register_ET).performClick();
        // Rows 1, 2 and 1 of the country, state and city lists come from the test backend's data;
        // the check further down expects them to be the United States, Texas and Austin.
        pick(R.string.text_select_country, 1);
        activity.findViewById(R.id.state_register_ET).performClick();
        pick(R.string.text_select_state, 2);
        activity.findViewById(R.id.city_register_ET).performClick();
        pick(R.string.text_select_city, 1);
        type(R.id.zipCode_register_ET, "73301");
        activity.findViewById(R.id.submit_register_LL).performClick();

        // A successful sign-up finishes the activity, so that signals the server reply was
        // handled.
        waitFor(() -> activity.isFinishing());
        assertEquals(MainMenuDrawerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(activity.getString(R.string.toast_register_success), ShadowToast.getTextOfLatestToast());
        PreferenceHelper prefs = new PreferenceHelper(activity);
        User user = new DBHelper(activity).getUser();
        // The stored user's id matches the id kept in preferences, so both stores were written
        // from the same reply.
        assertEquals(prefs.getUserId(), user.getId());
        assertEquals("luis@example.com", user.getEmail());
        // The contact is the chosen dial code joined to the typed number with no separator: +593
        // and 991112233 give +593991112233.
        assertEquals("+593991112233", user.getContact());
        assertEquals("4-12-1990", user.getDob());
        assertEquals("United States/Texas/Austin", user.getCountry() + "/" + user.getState() + "/" + user.getCity());
        // A picture on the backend's uploads path shows the cropped file was uploaded, not kept as
        // a local path.
        assertTrue(user.getPicture(), user.getPicture().startsWith("https://api.example/uploads/"));
    }

    @Test
    public void eachFieldIsCheckedInTurnAndATakenEmailFails() throws Exception {
        start();
        // Each submit reports only the first field still missing, so the steps below fix one field
        // at a time and pin the order of checks: first name, last name, photo, email, password,
        // confirmation, phone, birth date, address, country, state, city, zip.
        submitExpect(R.string.text_enter_name);
        type(R.id.FName_register_ET, "Ana");
        submitExpect(R.string.text_enter_lname);
        type(R.id.LName_register_ET, "Vera");
        submitExpect(R.string.pleaseChooseImage);
        pickPicture();
        submitExpect(R.string.text_enter_email);
        type(R.id.email_register_ET, "ana@");
        // A value with an @ but no domain fails the format check, which has its own message apart
        // from the empty-email one.
        submitExpect(R.string.text_enter_valid_email);
        type(R.id.email_register_ET, "ana@example.com");
        submitExpect(R.string.text_enter_password);
        type(R.id.password_register_ET, "12345");
        // A five-character password gets its own message, apart from the empty-password one.
        submitExpect(R.string.text_enter_password_valid);
        type(R.id.password_register_ET, "secret12");
        submitExpect(R.string.enter_confirm_pass);
        type(R.id.confirm_password_register_ET, "secret13");
        submitExpect(R.string.pass_and_confirm_pass);
        type(R.id.confirm_password_register_ET, "secret12");
        submitExpect(R.string.text_enter_number);
        type(R.id.phone_register_ET, "123456");
        // A six-digit phone number is refused while the nine-digit one below passes.
        submitExpect(R.string.text_enter_valid_numner);
        type(R.id.phone_register_ET, "991234567");
        submitExpect(R.string.enter_dob);
        pickDateOfBirth();
        submitExpect(R.string.text_enter_address);
        type(R.id.address_register_ET, "Av. Amazonas 100");
        submitExpect(R.string.choose_country); // and opens the country list
        pick(R.string.text_select_country, 0);
        submitExpect(R.string.select_state); // and opens the state list
        pick(R.string.text_select_state, 0);
        // Unlike country and state, a missing city only shows the message, so the city list is
        // opened by hand.
        submitExpect(R.string.enter_city);
        activity.findViewById(R.id.city_register_ET).performClick();
        pick(R.string.text_select_city, 0);
        submitExpect(R.string.enter_zip);
        type(R.id.zipCode_register_ET, "170135");
        activity.findViewById(R.id.submit_register_LL).performClick();
        // Cleared after the click so the wait below ends only on a toast shown afterwards, the
        // reply to the sign-up request.
        ShadowToast.reset();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The test backend already holds a rider with this email, the one the sign-in tests use,
        // so the request fails and the activity stays open.
        assertEquals(activity.getString(R.string.toast_register_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
