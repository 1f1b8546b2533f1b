/*
 * Abstract base for fragments hosted by MainMenuDrawerActivity. onCreate caches the host as
 * mainMenuActivity, and onTaskCompleted is an empty default that subclasses override to get
 * request replies.
 */
package com.zendevan.drivrrclient.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zendevan.drivrrclient.parse.AsyncTaskCompleteListener;
import com.valretec.rider.MainMenuDrawerActivity;

@SuppressLint("ValidFragment")
public abstract class UberMainMenuBaseFragment extends Fragment implements AsyncTaskCompleteListener,
        View.OnClickListener {

    MainMenuDrawerActivity mainMenuActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws if the host is a different activity, and the field is null until
        // onCreate runs.
        mainMenuActivity = (MainMenuDrawerActivity) getActivity();
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
    }

}
