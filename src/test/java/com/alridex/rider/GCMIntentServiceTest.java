/*
 * Tests GCMIntentService by handing it registration and receive intents and checking what it
 * leaves behind: the device token in PreferenceHelper, broadcasts on the application, a local
 * status broadcast and the notification posted under id 1. Each intent is handled to completion
 * inside handle, so every assertion reads finished state.
 */
package com.alridex.rider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gcm.GCMBaseIntentService;
import com.valretec.rider.CommonUtilities;
import com.zendevan.drivrrclient.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void handle(Intent intent) {
        // create() and handleIntent() run the service's intent handling synchronously on the test
        // thread, not on a worker.
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
    }

    private String notificationText() {
        // Reads the notification under id 1; if none was posted, shown is null and the test fails
        // with a NullPointerException.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        return shown.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void registrationIsStoredAndBroadcast() {
        handle(new Intent(GCMBaseIntentService.ACTION_REGISTRATION)
                .putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, "reg-42"));

        assertEquals("reg-42", new PreferenceHelper(app).getDeviceToken());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Takes the most recent broadcast, which must be the service's registration reply.
        Intent result = sent.get(sent.size() - 1);
        assertEquals("com.uberorg.REGISTER_GCM", result.getAction());
        assertEquals("reg-42", result.getStringExtra("regid"));
        assertEquals(Activity.RESULT_OK, result.getIntExtra("result", 0));
    }

    @Test
    public void messageAndDeletedMessagesNotify() {
        // Collects local broadcasts, which are separate from the application broadcasts read
        // through shadowOf(app).
        final List<Intent> status = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                status.add(intent);
            }
        }, new IntentFilter("walker_status"));
        handle(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("message", "Trip started").putExtra("team", "5"));
        assertEquals("Trip started", notificationText());
        // The "team" extra "5" must come back as walker_status_extra on the first local broadcast.
        assertEquals("5", status.get(0).getStringExtra("walker_status_extra"));
        assertEquals("Trip started", shadowOf(app).getBroadcastIntents().get(0).getStringExtra(CommonUtilities.EXTRA_MESSAGE));

        // A deleted-messages intent carries only a count, here "3", which becomes the notification
        // text.
        handle(new Intent(GCMBaseIntentService.ACTION_RECEIVE)
                .putExtra(GCMBaseIntentService.EXTRA_MESSAGE_TYPE, GCMBaseIntentService.MESSAGE_TYPE_DELETED)
                .putExtra(GCMBaseIntentService.EXTRA_TOTAL_DELETED, "3"));
        assertEquals("message deleted 3", notificationText());
        // Still one local broadcast: the deleted-messages path sends no status update.
        assertEquals(1, status.size());
    }
}
