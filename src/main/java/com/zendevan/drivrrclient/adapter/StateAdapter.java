package com.zendevan.drivrrclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendevan.drivrrclient.models.StateModels;
import com.taxiecuador.rider.R;

import java.util.List;

/**
 * State picker rows: one address_list_item with the state's name each.
 */
public class StateAdapter extends BaseAdapter {
    private final List<StateModels> stateList;
    private final LayoutInflater inflater;

    public StateAdapter(Context context, List<StateModels> stateList) {
        this.stateList = stateList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return stateList.size();
    }

    @Override
    public Object getItem(int position) {
        return stateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.address_list_item, parent, false);
        ((TextView) convertView).setText(stateList.get(position).getState());
        return convertView;
    }
}
