/*
 * Country picker rows, each showing the country's name through NameListAdapter.
 */
package com.zendevan.drivrrclient.adapter;

import android.content.Context;

import com.zendevan.drivrrclient.models.CountryModel;

import java.util.List;

/**
 * Country picker rows: the country's name each.
 */
public class CountryAdapter extends NameListAdapter<CountryModel> {

    public CountryAdapter(Context context, List<CountryModel> countryList) {
        super(context, countryList);
    }

    @Override
    String nameOf(CountryModel country) {
        return country.getName();
    }
}
