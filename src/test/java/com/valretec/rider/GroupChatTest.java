/*
 * Robolectric tests of the group chat screens against the HTTP server started by BackendTestCase.
 * Each test stores the rider as user id "1", sets up server state through direct calls to the
 * chat/ paths (api, openGroup), then drives the activity's views and waits on the main looper
 * until list adapters reach expected counts. Results are checked both on screen and on the server,
 * where members are compared as sorted "type:id" keys because a rider and a driver can share id 1.
 */
package com.valretec.rider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

/** Chat groups, messages, group details, adding members, AddMemberActivity2's panel. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest extends BackendTestCase {
    // chat/listusers rows: Ana (user 1), then the drivers Carlos, Lucia, Diego, Elena, Jorge (provider 1 to 5)
    private static final int ANA = 0, CARLOS = 1, LUCIA = 2, DIEGO = 3;
    /**
     * Rebuilt before each test; it reads and writes the same file the screens use.
     */
    private PreferenceHelper prefs;

    @Before
    public void storeSignedInRider() {
        prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());
        // Only the user id is written; these tests never call signIn, so no session token is
        // stored.
        prefs.putUserId("1"); // Ana, as ParseContent stores her after user/login
    }

    /** Calls the backend replacement's chat endpoints directly, as the other side of a chat would. */
    private static JSONObject api(String pathAndQuery) throws Exception {
        // The "\\A" delimiter makes Scanner return the whole reply as one token; an empty reply
        // would throw NoSuchElementException.
        Scanner in = new Scanner(new URL("https://api.example/chat/" + pathAndQuery).openStream(), "UTF-8");
        JSONObject reply = new JSONObject(in.useDelimiter("\\A").next());
        in.close();
        return reply;
    }

    /** Members of a group as sorted "type:id" keys. */
    private static List<String> members(String groupId) throws Exception {
        // Example: members user 1 and provider 3 give keys "user:1" and "provider:3".
        JSONArray array = api("viewgroupmembers?id=" + groupId).getJSONArray("members");
        List<String> keys = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++)
            keys.add(array.getJSONObject(i).getString("type") + ":" + array.getJSONObject(i).getString("id"));
        // Sorting makes the comparison ignore server order; "provider:…" keys sort before
        // "user:…".
        Collections.sort(keys);
        return keys;
    }

    /** A group made on the server by creator "type:id" with members "type:id,...", stored as the open group. */
    private String openGroup(String creator, String others) throws Exception {
        // Each list is built with a leading comma that substring(1) drops. Example:
        // "provider:1,provider:2" gives ids "1,2" and types "provider,provider". others needs at
        // least one "type:id" entry, or split(":")[1] throws.
        String ids = "", types = "";
        for (String key : others.split(",")) {
            ids += "," + key.split(":")[1];
            types += "," + key.split(":")[0];
        }
        String id = api("addgroup?title=Crew&created_by=" + creator.split(":")[1] + "&created_by_type="
                + creator.split(":")[0] + "&members=" + ids.substring(1) + "&members_type=" + types.substring(1))
                .getString("group_id");
        // These five values are what the chat screens read as the open group; an empty image
        // string means no picture.
        prefs.putGroupId(id);
        prefs.putGroupName("Crew");
        prefs.putGroupImage("");
        prefs.putGroupCreatedBy(creator.split(":")[1]);
        prefs.putGroupCreatedByType(creator.split(":")[0]);
        return id;
    }

    private static View row(ListView list, int position) {
        // populateItems lays out the rows so getChildAt finds them; the position is shifted by the
        // first visible row.
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static CheckBox tick(ListView list, int position) {
        // Clicks the checkbox itself, so the adapter's own click handling updates the selection.
        CheckBox box = (CheckBox) row(list, position).findViewById(R.id.select_user_CB);
        box.performClick();
        return box;
    }

    private static int count(ListView list) {
        // -1 means no adapter yet, which tells "not loaded" apart from an empty list.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static String next(Activity activity) {
        // getNextStartedActivity consumes the intent, so a second call sees the next one or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void waitForNext(Activity activity) throws Exception {
        // peek leaves the intent in place for next to read afterwards.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    /** ChatActivity with its lists loaded and the new-group tab open (its user list asked again). */
    private static ChatActivity newGroupTab() throws Exception {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ListView users = (ListView) activity.findViewById(R.id.userList_LV);
        ListView groups = (ListView) activity.findViewById(R.id.chats_LV);
        // A reset server has six user rows and no groups.
        waitFor(() -> count(users) == 6 && count(groups) == 0);
        // Opening the tab fetches the user list again with the same six rows, so the wait is on a
        // new adapter object rather than on a count.
        Object before = users.getAdapter();
        activity.findViewById(R.id.new_group_LL).performClick();
        waitFor(() -> users.getAdapter() != before);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_group_main_LL).getVisibility());
        return activity;
    }

    // ---- ChatActivity ----

    @Test
    public void createGroupWithPictureAndTickedMembersThenOpenIt() throws Exception {
        ChatActivity activity = newGroupTab();
        ListView users = (ListView) activity.findViewById(R.id.userList_LV);
        ListView groups = (ListView) activity.findViewById(R.id.chats_LV);
        // Positions 1 and 3 are drivers 1 and 3, so the group should get provider:1 and
        // provider:3.
        tick(users, CARLOS);
        tick(users, DIEGO);

        activity.findViewById(R.id.create_group_BTN).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.createGroup_BTN).performClick();
        // An empty name only raises a toast; the dialog stays open for the next click.
        assertEquals("please enter group name", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.groupname_ET)).setText("Airport");

        // picture: gallery pick, then the crop, whose output the server gets as "image"
        dialog.findViewById(R.id.groupImage_IMGV).performClick();
        // Item 0 of the picture-source dialog is the gallery, as the ACTION_PICK check shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A picked image leads straight to the crop activity, started for result.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg");
        // A real 200x200 JPEG, so the crop output can be read and uploaded.
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropped)));

        dialog.findViewById(R.id.createGroup_BTN).performClick();
        // Creating the group reloads the group list, so one row means the server call has
        // finished.
        waitFor(() -> count(groups) == 1);
        assertEquals(activity.getString(R.string.group_created), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_main_LL).getVisibility());
        JSONObject group = api("viewgroups?member_id=1&member_type=user").getJSONArray("groups").getJSONObject(0);
        assertEquals("Airport", group.getString("title"));
        assertTrue(group.getString("image").startsWith("https://api.example/uploads/"));
        String id = group.getString("id");
        // The creator, user:1, is added to the two ticked drivers.
        assertEquals(Arrays.asList("provider:1", "provider:3", "user:1"), members(id));

        // Opening a row stores the group in preferences, starts ChattingActivity and finishes
        // ChatActivity.
        groups.performItemClick(row(groups, 0), 0, 0);
        assertEquals(id, prefs.getGroupId());
        assertEquals("Airport", prefs.getGroupName());
        assertEquals("user", prefs.getGroupCreatedByType());
        assertEquals(ChattingActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void untickingInTheMiddleKeepsIdsAndTypesPaired() throws Exception {
        ChatActivity activity = newGroupTab();
        ListView users = (ListView) activity.findViewById(R.id.userList_LV);
        ListView groups = (ListView) activity.findViewById(R.id.chats_LV);
        tick(users, CARLOS);
        tick(users, LUCIA);
        tick(users, DIEGO);
        // Ticking the same row twice unticks it; dropping the middle entry must not shift ids
        // against types, so the group still holds exactly provider:1 and provider:3.
        assertFalse(tick(users, LUCIA).isChecked());
        activity.findViewById(R.id.create_group_BTN).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.groupname_ET)).setText("Ride");
        dialog.findViewById(R.id.createGroup_BTN).performClick();
        waitFor(() -> count(groups) == 1);
        String id = api("viewgroups?member_id=1&member_type=user").getJSONArray("groups").getJSONObject(0).getString("id");
        assertEquals(Arrays.asList("provider:1", "provider:3", "user:1"), members(id));
    }

    @Test
    public void aCropWhoseFileCannotBeReadCreatesTheGroupWithoutPicture() throws Exception {
        ChatActivity activity = newGroupTab();
        ListView groups = (ListView) activity.findViewById(R.id.chats_LV);
        tick((ListView) activity.findViewById(R.id.userList_LV), CARLOS);
        activity.findViewById(R.id.create_group_BTN).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.groupname_ET)).setText("Airport");
        dialog.findViewById(R.id.groupImage_IMGV).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Never written, so the crop result points to a file that cannot be read.
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg");
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(missing)));

        dialog.findViewById(R.id.createGroup_BTN).performClick();
        waitFor(() -> count(groups) == 1);
        // The group is still created, with an empty image.
        assertEquals("", api("viewgroups?member_id=1&member_type=user").getJSONArray("groups").getJSONObject(0).getString("image"));
    }

    // ---- ChattingActivity ----

    @Test
    public void chatShowsOthersAndOwnMessagesPollsAndSends() throws Exception {
        // Group made by the rider with driver 2, who posts before the screen opens.
        String id = openGroup("user:1", "provider:2");
        api("sendmessage?id=" + id + "&member_id=2&member_type=provider&message=Hola");
        ActivityController<ChattingActivity> controller = Robolectric.buildActivity(ChattingActivity.class).setup();
        ChattingActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.chatting_List_LV);
        // The existing message loads when the screen starts.
        waitFor(() -> count(list) == 1);
        assertEquals("Crew", activity.actionBarGroupName_TV.getText().toString());
        View other = row(list, 0);
        // A message from another member uses the received layout and hides the own-message one.
        assertEquals(View.VISIBLE, other.findViewById(R.id.received_msg_RL).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.my_msg_RL).getVisibility());
        assertEquals("Lucia Paz", ((TextView) other.findViewById(R.id.member_type_TV)).getText().toString());
        // The row text starts with the message followed by a blank line.
        assertTrue(((TextView) other.findViewById(R.id.received_msgTxt_TV)).getText().toString().startsWith("Hola\n\n"));

        activity.findViewById(R.id.send_msg_BTN).performClick();
        // An empty field raises a toast and adds no message.
        assertEquals(activity.getString(R.string.type_message), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.send_msg_ET)).setText("On my way & ready");
        activity.findViewById(R.id.send_msg_BTN).performClick();
        waitFor(() -> count(list) == 2);
        View mine = row(list, 1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.my_msg_RL).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.received_msg_RL).getVisibility());
        assertTrue(((TextView) mine.findViewById(R.id.my_msgTxt_TV)).getText().toString().startsWith("On my way & ready\n\n"));

        api("sendmessage?id=" + id + "&member_id=2&member_type=provider&message=Bien");
        // Sent straight to the server, so only the screen's polling can bring it into the list.
        waitFor(() -> count(list) == 3); // the poll brings the other member's message

        activity.actionbarGroup_Title_LL.performClick();
        assertEquals(EditGroupActivity.class.getName(), next(activity));
        // Pausing stops the polling loop so it does not run on after the test.
        controller.pause();
    }

    @Test
    public void pollingStopsWhilePausedAndResumesAfter() throws Exception {
        String id = openGroup("user:1", "provider:1");
        ActivityController<ChattingActivity> controller = Robolectric.buildActivity(ChattingActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.chatting_List_LV);
        controller.pause();
        // Gives the loop time to finish its last request and see that polling has stopped.
        Thread.sleep(1500); // the loop sees the flag after its last request
        ShadowLooper.idleMainLooper();
        api("sendmessage?id=" + id + "&member_id=1&member_type=provider&message=Hola");
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        // Still no adapter: nothing polled while paused.
        assertEquals(-1, count(list));
        controller.resume();
        waitFor(() -> count(list) == 1);
        controller.pause();
        // Pause and resume within one poll sleep; the old loop must end rather than keep running
        // beside the new one.
        controller.resume(); // within the poll's one-second sleep
        Thread.sleep(1500);
        // Exactly one polling thread may remain.
        assertEquals(1, pollingThreads());
        controller.pause();
    }

    /**
     * Counts threads with a run frame in any ChattingActivity inner class; the break counts each
     * thread once, even with several such frames.
     */
    private static int pollingThreads() {
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().startsWith(ChattingActivity.class.getName() + "$") && frame.getMethodName().equals("run")) {
                    n++;
                    break;
                }
        return n;
    }

    // ---- EditGroupActivity ----

    @Test
    public void creatorSeesBadgeRemovesAMemberAndEditsTheGroup() throws Exception {
        // Rider-created group with drivers 1 and 2: three members, the creator first.
        String id = openGroup("user:1", "provider:1,provider:2");
        EditGroupActivity activity = Robolectric.buildActivity(EditGroupActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.groupmember_List_LV);
        waitFor(() -> count(list) == 3);
        View ana = row(list, 0), carlos = row(list, 1);
        // The creator row shows the admin badge and cannot delete itself; other rows have no
        // badge, and the edit icon shows because the rider created the group.
        assertEquals(View.VISIBLE, ana.findViewById(R.id.admin_LL).getVisibility());
        assertEquals(View.GONE, ana.findViewById(R.id.delete_Groupmember_IMGV).getVisibility());
        assertEquals(View.GONE, carlos.findViewById(R.id.admin_LL).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editgroup_detail_IMGV).getVisibility());

        // Removes driver 1 on the server and reloads the list.
        carlos.findViewById(R.id.delete_Groupmember_IMGV).performClick();
        waitFor(() -> count(list) == 2);
        assertEquals(Arrays.asList("provider:2", "user:1"), members(id));

        activity.findViewById(R.id.editgroup_detail_IMGV).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.groupname_ET);
        assertEquals("Crew", name.getText().toString());
        dialog.findViewById(R.id.groupImage_IMGV).performClick();
        // Item 1 is the camera; a cancelled result with no data must start no crop.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult()); // no crop of the empty file
        name.setText("Night crew");
        dialog.findViewById(R.id.createGroup_BTN).performClick();
        // Saving returns to ChatActivity, and the new title is on the server.
        waitForNext(activity);
        assertEquals(ChatActivity.class.getName(), next(activity));
        assertEquals("Night crew", api("viewgroups?member_id=1&member_type=user").getJSONArray("groups")
                .getJSONObject(0).getString("title"));
    }

    @Test
    public void memberWhoDidNotCreateSeesNoEditOrRemoveAndLeavesOnlyAfterConfirming() throws Exception {
        // Group created by driver 2, so the rider is a plain member: no edit icon, no delete
        // buttons, and the badge only on row 0.
        String id = openGroup("provider:2", "user:1,provider:3");
        EditGroupActivity activity = Robolectric.buildActivity(EditGroupActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.groupmember_List_LV);
        waitFor(() -> count(list) == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.editgroup_detail_IMGV).getVisibility());
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, row(list, i).findViewById(R.id.delete_Groupmember_IMGV).getVisibility());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row(list, i).findViewById(R.id.admin_LL).getVisibility());
        }
        activity.findViewById(R.id.leave_group_BTN).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Opening the confirm dialog alone changes no membership.
        assertEquals(3, members(id).size());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForNext(activity);
        assertEquals(ChatActivity.class.getName(), next(activity));
        // The positive button removes only the rider.
        assertEquals(Arrays.asList("provider:2", "provider:3"), members(id));
    }

    // ---- AddMemberActivity ----

    @Test
    public void membersShowTickedAndLockedAndUpdateAddsTheTickedUsers() throws Exception {
        // Current members user:1 and provider:2, so the ANA and LUCIA rows must be ticked and
        // locked.
        String id = openGroup("user:1", "provider:2");
        AddMemberActivity activity = Robolectric.buildActivity(AddMemberActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.group_member_LV);
        waitFor(() -> count(list) == 6);
        for (int position : new int[]{ANA, LUCIA}) {
            CheckBox box = (CheckBox) row(list, position).findViewById(R.id.select_user_CB);
            assertTrue(box.isChecked());
            assertFalse(box.isEnabled());
        }
        CheckBox carlos = (CheckBox) row(list, CARLOS).findViewById(R.id.select_user_CB);
        assertFalse(carlos.isChecked()); // Ana's id, but a driver: not a member
        assertTrue(carlos.isEnabled());
        // Binding DIEGO, who has no photo, into the view made for CARLOS must clear the bitmap set
        // on it, or a recycled row would show another user's picture.
        View recycled = list.getAdapter().getView(CARLOS, null, list);
        ImageView photo = (ImageView) recycled.findViewById(R.id.all_userImage_IMGV);
        Bitmap loaded = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.setImageBitmap(loaded); // as a loaded photo
        list.getAdapter().getView(DIEGO, recycled, list); // Diego has none
        assertNotSame(loaded, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        tick(list, CARLOS);
        tick(list, DIEGO);
        // DIEGO is ticked then unticked, so update adds only driver 1.
        assertFalse(tick(list, DIEGO).isChecked());
        activity.findViewById(R.id.update_memberList_BTN).performClick();
        waitForNext(activity);
        assertEquals(ChatActivity.class.getName(), next(activity));
        assertEquals(Arrays.asList("provider:1", "provider:2", "user:1"), members(id));
    }

    @Test
    public void groupWithNoMembersLetsEveryRowBeTickedAndUntickingADriverKeepsTheRiderWithItsId() throws Exception {
        String id = openGroup("provider:2", "provider:3");
        // After both drivers leave, the group has no members at all.
        api("leavegroup?id=" + id + "&member_id=2&member_type=provider");
        api("leavegroup?id=" + id + "&member_id=3&member_type=provider");
        AddMemberActivity activity = Robolectric.buildActivity(AddMemberActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.group_member_LV);
        waitFor(() -> count(list) == 6);
        // With no members, the ANA row is tickable too.
        assertTrue(tick(list, ANA).isEnabled());
        tick(list, CARLOS);
        // Driver 1 shares id 1 with the rider; unticking it must leave the rider selected, so only
        // user:1 is added.
        assertFalse(tick(list, CARLOS).isChecked());
        activity.findViewById(R.id.update_memberList_BTN).performClick();
        waitForNext(activity);
        assertEquals(Arrays.asList("user:1"), members(id));
    }

    // ---- AddMemberActivity2 ----

    @Test
    public void secondPanelOpensAndItsUpperPartClosesIt() {
        // Needs no server or stored user; only view visibility is checked.
        AddMemberActivity2 activity = Robolectric.buildActivity(AddMemberActivity2.class).setup().get();
        View panel = activity.findViewById(R.id.secondLayout);
        assertEquals(View.GONE, panel.getVisibility());
        activity.findViewById(R.id.open_layot_BTN).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // A click on the panel's upper part hides the panel again.
        activity.findViewById(R.id.second_upper_Layout).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }
}
