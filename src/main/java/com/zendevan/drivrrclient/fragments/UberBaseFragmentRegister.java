package com.zendevan.drivrrclient.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zendevan.drivrrclient.parse.AsyncTaskCompleteListener;
import com.valretec.rider.RegisterActivity;

/**
 * Base of the fragments RegisterActivity shows (sign in, register, forgot password). The
 * activity hands its back press to the fragment tagged with its currentFragment.
 */
public abstract class UberBaseFragmentRegister extends Fragment implements View.OnClickListener,
        AsyncTaskCompleteListener {

    RegisterActivity registerActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerActivity = (RegisterActivity) getActivity();
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
    }

    public abstract boolean OnBackPressed();

    /**
     * Checks the fields before a request; false (after telling the user) when one is missing.
     */
    protected abstract boolean hasPendingAction();
}
