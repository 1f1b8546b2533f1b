/*
 * Runs the two push services under Robolectric and checks what each leaves behind. FCMService,
 * started with a message and a team extra, must post notification 1 titled with the app name and
 * send one local broadcast carrying both values. FirebaseInstanceToken must store the current
 * instance token in preferences and broadcast it. Both tests catch broadcasts through listen,
 * which is called before the service starts because LocalBroadcastManager does not replay
 * broadcasts to receivers registered later.
 */
package com.valretec.rider.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valretec.rider.R;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a receiver for one action on the app's LocalBroadcastManager and returns the list
     * it fills; each matching intent is appended as it arrives, so tests count broadcasts by the
     * list's size.
     */
    private List<Intent> listen(String action) {
        final List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    @Test
    public void messageIsNotifiedAndBroadcastWithTheTeam() {
        List<Intent> status = listen("walker_status");
        // The team value is expected back under walker_status_extra, so renaming either key on the
        // service side breaks the assertions below.
        Intent push = new Intent().putExtra("message", "Your driver has arrived").putExtra("team", "4");
        Robolectric.buildService(FCMService.class, push).create().startCommand(0, 1);

        // The notification is looked up under id 1, the id the service is expected to post it
        // with.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your driver has arrived", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, status.size());
        assertEquals("4", status.get(0).getStringExtra("walker_status_extra"));
        assertEquals("Your driver has arrived", status.get(0).getStringExtra("message"));
    }

    @Test
    public void tokenRefreshStoresTheTokenAndAnnouncesIt() {
        List<Intent> done = listen("registration_complete");
        // The service gets no intent; the token is then read from FirebaseInstanceId itself, so
        // the test checks only that whatever token it returns is the one stored and broadcast.
        Robolectric.buildService(FirebaseInstanceToken.class).create().startCommand(0, 1);

        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        assertEquals(token, new PreferenceHelper(app).getDeviceToken());
        assertEquals(1, done.size());
        assertEquals(token, done.get(0).getStringExtra("token"));
    }
}
