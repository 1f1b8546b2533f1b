/*
 * Handles a refreshed Firebase instance token: it saves the token in preferences, passes it to
 * sendRegistrationToServer, and broadcasts it locally as "registration_complete" with a "token"
 * extra. sendRegistrationToServer only logs whether a token arrived.
 */
package com.valretec.rider.services;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.zendevan.drivrrclient.utils.PreferenceHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceToken extends FirebaseInstanceIdService {

    private static final String TAG = "FirebaseInstanceToken";

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        PreferenceHelper preferenceHelper = new PreferenceHelper(getApplicationContext());
        // Stored before the broadcast, so a receiver that reads the token from preferences sees
        // the new value.
        preferenceHelper.putDeviceToken(refreshedToken);


        sendRegistrationToServer(refreshedToken);

        Intent registrationComplete = new Intent("registration_complete");
        registrationComplete.putExtra("token", refreshedToken);
        // The broadcast stays inside the app and carries the same token value that was just
        // stored.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token) {
        // The token itself is not written to the log.
        Log.e(TAG, "sendRegistrationToServer: " + (token == null ? "no token" : "token received"));
    }
}
