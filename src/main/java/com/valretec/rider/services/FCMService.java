/*
 * Turns each incoming Firebase data message into a system notification and an in-app broadcast.
 * onMessageReceived reads the "message" and "team" payload keys, hands the message to
 * generateNotification, then broadcasts both values under the "walker_status" action so that
 * screens listening in this process can react. generateNotification creates a high-importance
 * channel with a custom ring on Android O and later, then posts a notification that opens
 * MainDrawerActivity in a new task.
 */
package com.valretec.rider.services;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valretec.rider.MainDrawerActivity;
import com.valretec.rider.R;

import java.util.Map;

public class FCMService extends FirebaseMessagingService {

    public FCMService() {
    }

    @SuppressLint("WrongConstant")
    private void generateNotification(Context context, String message) {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(FCMService.this, MainDrawerActivity.class);
        intent.putExtra("fromNotification", "notification");
        // A service has no activity task of its own, so NEW_TASK is needed to start an activity
        // from here, and CLEAR_TASK removes any screens already in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        String title = context.getString(R.string.app_name);
        // FLAG_ONE_SHOT lets this pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(FCMService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // Points at the raw resource notification_ring inside this app's package; the channel and
        // the builder both use it.
        Uri path = Uri.parse("android.resource://" + getPackageName() + "/raw/notification_ring");
        String NOTIFICATION_CHANNEL_ID = "taxi_ecuador_app";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel is created only when absent, so later changes to its sound or importance
            // here do not reach installs where it already exists.
            if(notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
                NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Default Channel", NotificationManager.IMPORTANCE_HIGH);
                // Configure the notification channel.
                mChannel.setLightColor(Color.GREEN);
                mChannel.enableVibration(true);
                mChannel.setSound(path, null);
                notificationManager.createNotificationChannel(mChannel);
            }

        }
        // Below Android O the channel id is ignored, and the priority and sound set on the builder
        // take effect instead.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.logo_app)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),  R.drawable.logo_app))
                .setContentTitle(title)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(path)
                .setContentIntent(pendingIntent);

        // The fixed id 1 means each new notification replaces the one still showing.
        notificationManager.notify(1, notification.build());

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        // Either value is null when its key is missing from the payload, and it is passed on
        // unchanged.
        String message = data.get("message");
        String team = data.get("team");
        Intent intent = new Intent("walker_status");
        intent.putExtra("walker_status_extra", team);
        intent.putExtra("message", message);
        generateNotification(getApplicationContext(), message);
        Log.d("Onmessage received _>", remoteMessage.getData().toString());
        // Sent after the notification is posted, and only to receivers registered in this process
        // for "walker_status".
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

    }
}
