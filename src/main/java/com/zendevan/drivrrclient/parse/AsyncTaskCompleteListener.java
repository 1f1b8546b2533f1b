package com.zendevan.drivrrclient.parse;

/**
 * Receives the body of a server reply on the main thread, with the service code the request was
 * started with.
 */
public interface AsyncTaskCompleteListener {
    void onTaskCompleted(String response, int serviceCode);
}
