/*
 * State picker rows, each showing the state's name through NameListAdapter.
 */
package com.zendevan.drivrrclient.adapter;

import android.content.Context;

import com.zendevan.drivrrclient.models.StateModels;

import java.util.List;

/**
 * State picker rows: the state's name each.
 */
public class StateAdapter extends NameListAdapter<StateModels> {

    public StateAdapter(Context context, List<StateModels> stateList) {
        super(context, stateList);
    }

    @Override
    String nameOf(StateModels state) {
        return state.getState();
    }
}
