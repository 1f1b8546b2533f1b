/*
 * Abstract base for fragments hosted by PrivateMenuDrawerActivity. onCreate caches the host as
 * privateMenuActivity, and onTaskCompleted is an empty default that subclasses override to get
 * request replies.
 */
package com.zendevan.drivrrclient.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zendevan.drivrrclient.parse.AsyncTaskCompleteListener;
import com.valretec.rider.PrivateMenuDrawerActivity;

@SuppressLint("ValidFragment")
public abstract class UberPrivateMenuBaseFragment extends Fragment implements AsyncTaskCompleteListener,
        View.OnClickListener {

    PrivateMenuDrawerActivity privateMenuActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws if the host is a different activity, and the field is null before
        // onCreate.
        privateMenuActivity = (PrivateMenuDrawerActivity) getActivity();
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
    }

}
