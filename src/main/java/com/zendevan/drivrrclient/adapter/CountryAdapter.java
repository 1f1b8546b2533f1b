package com.zendevan.drivrrclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendevan.drivrrclient.models.CountryModel;
import com.taxiecuador.rider.R;

import java.util.List;

/**
 * Country picker rows: one address_list_item with the country's name each.
 */
public class CountryAdapter extends BaseAdapter {
    private final List<CountryModel> countryList;
    private final LayoutInflater inflater;

    public CountryAdapter(Context context, List<CountryModel> countryList) {
        this.countryList = countryList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return countryList.size();
    }

    @Override
    public Object getItem(int position) {
        return countryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.address_list_item, parent, false);
        ((TextView) convertView).setText(countryList.get(position).getName());
        return convertView;
    }
}
