/*
 * Feeds a PinnedSectionListView from one list in which every position holds a History. The
 * positions in separators are drawn as day headers, and every other position is a trip row. A
 * header reads its day from the History at its own position. Two view types keep recycled header
 * and trip views apart, and only headers are pinned.
 */
package com.zendevan.drivrrclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.squareup.picasso.Picasso;
import com.zendevan.drivrrclient.models.History;
import com.zendevan.drivrrclient.utils.CircleTransform;
import com.taxiecuador.rider.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Set;

/**
 * Trip history rows. The positions in separators are day headers (pinned while their trips
 * scroll, showing the day); every other position is a trip with its driver, addresses, time and
 * total.
 */
public class HistoryAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final int TYPE_TRIP = 0;
    private static final int TYPE_DAY = 1;

    private final Context context;
    private final ArrayList<History> historyList;
    /**
     * These are indices into historyList, and the caller must keep them in step with that list.
     */
    private final Set<Integer> separators;
    private final LayoutInflater inflater;

    public HistoryAdapter(Context context, ArrayList<History> historyList, Set<Integer> separators) {
        this.context = context;
        this.historyList = historyList;
        this.separators = separators;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two types declared, the convertView handed to getView always comes from a row of
        // the same type, so the casts and finds below hit the right layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return separators.contains(position) ? TYPE_DAY : TYPE_TRIP;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only headers stay pinned; trip rows scroll normally.
        return viewType == TYPE_DAY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        History history = historyList.get(position);
        // SimpleDateFormat.parse(String) ignores text after what it matched, so a full "yyyy-MM-dd
        // HH:mm:ss" date also yields the day for the header.
        if (getItemViewType(position) == TYPE_DAY) {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.history_header_item, parent, false);
            ((TextView) convertView.findViewById(R.id.tvHistoryDate))
                    .setText(reformat(history.getDate(), "yyyy-MM-dd", "EEE, dd MMM yyyy"));
            return convertView;
        }
        if (convertView == null)
            convertView = inflater.inflate(R.layout.history_item, parent, false);
        ImageView driverImage = (ImageView) convertView.findViewById(R.id.ivHistoryDriver);
        // A null or empty picture shows the default icon directly. Otherwise Picasso loads it
        // circle-cropped, with the same icon while loading and on error.
        if (TextUtils.isEmpty(history.getPicture())) {
            driverImage.setImageResource(R.drawable.driver_user_icon);
        } else {
            Picasso.with(context).load(history.getPicture())
                    .placeholder(R.drawable.driver_user_icon)
                    .error(R.drawable.driver_user_icon)
                    .transform(new CircleTransform()).into(driverImage);
        }
        ((TextView) convertView.findViewById(R.id.tvHistoryDriverName))
                .setText(history.getFirstName() + " " + history.getLastName());
        ((TextView) convertView.findViewById(R.id.tvHistoryPickup)).setText(history.getPickupAddress());
        ((TextView) convertView.findViewById(R.id.tvHistoryDropoff)).setText(history.getDropoffAddress());
        ((TextView) convertView.findViewById(R.id.tvHistoryTime))
                .setText(reformat(history.getDate(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
        ((TextView) convertView.findViewById(R.id.tvHistoryTotal)).setText(history.getTotal());
        return convertView;
    }

    /**
     * The date in another format, or as it came when it does not parse.
     */
    private static String reformat(String date, String from, String to) {
        // A null date gives an empty string rather than reaching the parser.
        if (date == null)
            return "";
        try {
            // Both formats use the default locale. For example, "14:05:00" with the time pattern
            // gives "02:05" followed by the locale's PM marker.
            return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
