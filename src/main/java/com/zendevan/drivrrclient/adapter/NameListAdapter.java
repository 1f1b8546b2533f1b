/*
 * A list adapter base that shows one address_list_item row per item, holding a name that the
 * subclass supplies through nameOf. It keeps the caller's list and reads it on every call, so
 * changes appear after notifyDataSetChanged.
 */
package com.zendevan.drivrrclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taxiecuador.rider.R;

import java.util.List;

/**
 * Picker rows: one address_list_item with each item's name; subclasses say what the name is.
 */
public abstract class NameListAdapter<T> extends BaseAdapter {
    /**
     * This is the list passed in, not a copy, so the caller's later changes show through.
     */
    private final List<T> items;
    private final LayoutInflater inflater;

    NameListAdapter(Context context, List<T> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * It is package-private, so only adapters in this package can supply it.
     */
    abstract String nameOf(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView, since the view is cast directly.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.address_list_item, parent, false);
        ((TextView) convertView).setText(nameOf(items.get(position)));
        return convertView;
    }
}
