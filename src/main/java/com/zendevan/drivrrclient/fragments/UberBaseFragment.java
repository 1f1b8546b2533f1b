package com.zendevan.drivrrclient.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zendevan.drivrrclient.parse.AsyncTaskCompleteListener;
import com.valretec.rider.MainDrawerActivity;

/**
 * Base of the fragments MainDrawerActivity shows.
 */
public abstract class UberBaseFragment extends Fragment implements View.OnClickListener,
        AsyncTaskCompleteListener {

    MainDrawerActivity drawerActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawerActivity = (MainDrawerActivity) getActivity();
    }

    /**
     * Checks the fields before a request; false (after telling the user) when one is missing.
     */
    protected abstract boolean hasPendingAction();
}
