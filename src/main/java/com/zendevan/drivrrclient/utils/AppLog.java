package com.zendevan.drivrrclient.utils;

import android.util.Log;

/**
 * Debug logging for the app.
 */
public class AppLog {

    public static void Log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
