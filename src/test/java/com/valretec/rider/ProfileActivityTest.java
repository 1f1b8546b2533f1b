/*
 * Tests the rider's profile screen after a sign-in: how the stored user is shown, switching the
 * form into edit mode and sending an update, checking each field in turn, the password dialog, the
 * photo source chooser and the linked country, state and city pickers. Before each test,
 * openProfile signs in, builds the activity through its whole lifecycle and waits for the first
 * load's progress dialog to close. The helpers all work on that one activity field. Any step that
 * sends a request is followed by settle or pick before its result is checked.
 */
package com.valretec.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.zendevan.drivrrclient.db.DBHelper;
import com.zendevan.drivrrclient.models.User;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest extends BackendTestCase {

    private ProfileActivity activity;

    @Before
    public void openProfile() throws Exception {
        // The sign-in must come before the activity is built, because the first test expects the
        // screen to show the seed user's fields.
        signIn();
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        settle();
    }

    /** Waits until the progress dialog of the last request is gone. */
    private static void settle() throws Exception {
        // Reads the latest dialog directly, so it must only run after a click or start-up that
        // opened one.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The cast also covers the EditText fields, since EditText extends TextView.
     */
    private TextView view(int id) {
        return (TextView) activity.findViewById(id);
    }

    private String text(int id) {
        return view(id).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void showsTheStoredUserAndUpdateSendsTheEditedFields() throws Exception {
        assertEquals("Ana", text(R.id.FName_profileupdate_TV));
        assertEquals("ana@example.com", text(R.id.email_profileupdate_TV));
        assertEquals("secret12", text(R.id.password_profileupdate_TV));
        assertEquals("Quito", text(R.id.city_profileupdate_ET));
        // The fields start disabled. The first click on tvProfileSubmit only enables them and
        // relabels the button; the second click sends the update.
        assertFalse(view(R.id.FName_profileupdate_TV).isEnabled());
        click(R.id.tvProfileSubmit);
        assertTrue(view(R.id.FName_profileupdate_TV).isEnabled());
        assertEquals(activity.getString(R.string.text_update_profile), text(R.id.tvProfileSubmit));
        view(R.id.FName_profileupdate_TV).setText("Anita");
        view(R.id.phone_profileupdate_ET).setText("+593990001111");
        click(R.id.tvProfileSubmit);
        settle();
        assertEquals(activity.getString(R.string.toast_update_success), ShadowToast.getTextOfLatestToast());
        // Reads the user back from the local database, to prove the update was stored and not only
        // shown.
        User stored = new DBHelper(activity).getUser();
        assertEquals("Anita", stored.getFname());
        assertEquals("+593990001111", stored.getContact());
        // A new sign-in with the old password still works, and the user stored after it still
        // reads Anita, so the change holds past a fresh sign-in as well.
        assertTrue(signIn("ana@example.com", "secret12"));
        assertEquals("Anita", new DBHelper(activity).getUser().getFname());
    }

    @Test
    public void updateRefusedByTheServerKeepsTheStoredUser() throws Exception {
        // The form still passes its own checks, but this token makes the server refuse the update,
        // as the failure toast asserted below shows.
        new PreferenceHelper(activity).putSessionToken("expired");
        click(R.id.tvProfileSubmit);
        view(R.id.FName_profileupdate_TV).setText("Anita");
        click(R.id.tvProfileSubmit);
        settle();
        assertEquals(activity.getString(R.string.toast_update_failed), ShadowToast.getTextOfLatestToast());
        // The local user keeps the name Ana, so a refused update writes nothing.
        assertEquals("Ana", new DBHelper(activity).getUser().getFname());
    }

    @Test
    public void updateRefusesEachBadFieldInTurn() throws Exception {
        click(R.id.tvProfileSubmit);
        // Each row holds a field id, a bad value and the string resource of the toast expected for
        // it: an empty name, an email with no domain, a three-letter password and an empty phone.
        Object[][] cases = {{R.id.FName_profileupdate_TV, "", R.string.text_enter_name},
                {R.id.email_profileupdate_TV, "ana@", R.string.text_enter_valid_email},
                {R.id.password_profileupdate_TV, "abc", R.string.text_enter_password_valid},
                {R.id.phone_profileupdate_ET, "", R.string.text_enter_number}};
        for (Object[] bad : cases) {
            // The good value is saved and put back at the end of the round, so only one field is
            // bad at a time; otherwise the first bad field would raise its toast every time and
            // the later cases would never be reached.
            String good = text((Integer) bad[0]);
            view((Integer) bad[0]).setText((String) bad[1]);
            click(R.id.tvProfileSubmit);
            assertEquals(activity.getString((Integer) bad[2]), ShadowToast.getTextOfLatestToast());
            // No progress dialog is showing, so a refused form sent no request.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            view((Integer) bad[0]).setText(good);
        }
    }

    @Test
    public void passwordDialogRefusesAShortOneAndSendsTheNewOne() throws Exception {
        click(R.id.changePassword_IMGV);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView password = (TextView) dialog.findViewById(R.id.new_password_ET);
        // The dialog opens already filled with the current password.
        assertEquals("secret12", password.getText().toString());
        password.setText("abc");
        dialog.findViewById(R.id.changePassword_BTN).performClick();
        // This toast is a literal text, not a string resource.
        assertEquals("please enter long password", ShadowToast.getTextOfLatestToast());
        password.setText("newpass99");
        dialog.findViewById(R.id.changePassword_BTN).performClick();
        settle();
        // After a good change the dialog closes, the prefs hold the new password, and the server
        // accepts only the new one.
        assertFalse(dialog.isShowing());
        assertEquals("newpass99", new PreferenceHelper(activity).getPassword());
        assertFalse(signIn("ana@example.com", "secret12"));
        assertTrue(signIn("ana@example.com", "newpass99"));
    }

    @Test
    public void cancelledCameraCropsNothing() throws Exception {
        // Edit mode comes first, as in the other edit tests.
        click(R.id.tvProfileSubmit);
        click(R.id.ivProfileProfile);
        // Item 1 of the chooser is the camera, as the next check on ACTION_IMAGE_CAPTURE confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // A cancelled capture starts no further activity.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void countryThenStateThenCityPickersAreFedByTheServer() throws Exception {
        // The state and city pickers will not open until the level above them is chosen; each
        // refusal shows its own toast.
        click(R.id.tvProfileSubmit);
        click(R.id.state_profileupdate_ET);
        assertEquals("please verify Country...", ShadowToast.getTextOfLatestToast());
        click(R.id.city_profileupdate_ET);
        assertEquals("please verify state...", ShadowToast.getTextOfLatestToast());

        click(R.id.country_profileupdate_ET);
        // The country list has three rows; row 1 is United States.
        pick(3, 1);
        assertEquals("United States", text(R.id.country_profileupdate_ET));
        click(R.id.state_profileupdate_ET);
        pick(3, 2);
        assertEquals("Texas", text(R.id.state_profileupdate_ET));
        // Choosing a state also fills the city with Houston before the city picker is opened.
        assertEquals("Houston", text(R.id.city_profileupdate_ET));
        click(R.id.city_profileupdate_ET);
        pick(3, 1);
        assertEquals("Austin", text(R.id.city_profileupdate_ET));
    }

    /** Checks the size of the open picker's list, taps a row and lets its request answer. */
    private void pick(int count, int position) throws Exception {
        // The picker is the latest dialog, so pick must run right after the click that opened it.
        Dialog picker = ShadowDialog.getLatestDialog();
        // All three pickers use the same list id.
        ListView list = (ListView) picker.findViewById(R.id.state_LV);
        assertEquals(count, list.getAdapter().getCount());
        // A null view and id 0 are enough, because only the position decides which row is picked.
        list.performItemClick(null, position, 0);
        settle();
        assertFalse(picker.isShowing());
    }
}
