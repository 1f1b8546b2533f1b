/*
 * Shows a list of drivers, one driver_listview_item row each, with circular driver and car photos,
 * name, car details, four prices and a star rating. getView inflates a row only when no recycled
 * view is passed in, caches its views in a ViewHolder kept as the row's tag, then fills every view
 * from the Driver at that position. Images load through Picasso with a CircleTransform. When a URL
 * is null or empty, the bundled default drawable goes through the same request chain, so it is
 * cropped the same way. getItem and getItemId expose the Driver and its position to click
 * handlers.
 */
package com.zendevan.drivrrclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zendevan.drivrrclient.models.Driver;
import com.zendevan.drivrrclient.utils.CircleTransform;
import com.squareup.picasso.Picasso;
import com.taxiecuador.rider.R;

import java.util.ArrayList;

public class DriverListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Reassigned on each getView call, so it refers only to the row currently being bound.
     */
    private ViewHolder holder;
    private ArrayList<Driver> listDriver;

    public DriverListAdapter(Context context, ArrayList<Driver> listDriver) {
        this.listDriver = listDriver;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount() {
        return listDriver.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Driver at that position, so a click listener can cast the result back to
        // Driver.
        return listDriver.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every view looked up here is written below on each call, so a recycled row keeps no data
        // from its previous driver.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.driver_listview_item, parent, false);
            holder = new ViewHolder();

            holder.driverImage = (ImageView) convertView.findViewById(R.id.driver_IMGV);
            holder.carImage = (ImageView) convertView.findViewById(R.id.carImage_IMGV);
            holder.driverName = (TextView) convertView.findViewById(R.id.driver_Name_TV);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.driver_rating_RTBAR);
            holder.carModel = (TextView) convertView.findViewById(R.id.carModel_TV);
            holder.carColor = (TextView) convertView.findViewById(R.id.carColor_TV);
            holder.basePrice = (TextView) convertView.findViewById(R.id.basePrice_TV);
            holder.timePrice = (TextView) convertView.findViewById(R.id.timePrice_TV);
            holder.minPrice = (TextView) convertView.findViewById(R.id.miniPrice_TV);
            holder.milePrice = (TextView) convertView.findViewById(R.id.milePrice_TV);
            holder.carNo = (TextView) convertView.findViewById(R.id.carNo_TV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Driver currentDriver = listDriver.get(position);
        //STA- Driver image
        if ((currentDriver.getPicture() != null) && !(currentDriver.getPicture().equals(""))) {
            Picasso.with(context)
                    .load(currentDriver.getPicture())
                    .error(R.drawable.driver_user_icon)
                    .placeholder(R.drawable.driver_user_icon)
                    .transform(new CircleTransform())
                    .into(holder.driverImage);
        }else{
            // Loading the default through Picasso, rather than calling setImageResource, replaces
            // any request still pending for this recycled view. The CircleTransform keeps the
            // default the same shape as remote photos.
            Picasso.with(context)
                    .load(R.drawable.driver_user_icon)
                    .error(R.drawable.driver_user_icon)
                    .placeholder(R.drawable.driver_user_icon)
                    .transform(new CircleTransform())
                    .into(holder.driverImage);
        }
        //END- Driver image

        //STA- Car image
        if ((currentDriver.getCarpicture() != null) && !(currentDriver.getCarpicture().equals(""))) {
            Picasso.with(context)
                    .load(currentDriver.getCarpicture())
                    .error(R.drawable.carimage_icon)
                    .placeholder(R.drawable.carimage_icon)
                    .transform(new CircleTransform())
                    .into(holder.carImage);
        }else{
            Picasso.with(context)
                    .load(R.drawable.carimage_icon)
                    .error(R.drawable.carimage_icon)
                    .placeholder(R.drawable.carimage_icon)
                    .transform(new CircleTransform())
                    .into(holder.carImage);
        }
        //END- Car image
        holder.driverName.setText(currentDriver.getFirstName() + " " + currentDriver.getLastName());
        // Car model, color and registration are shown exactly as the getters return them.
        holder.carModel.setText(currentDriver.getModel());
        holder.carColor.setText(currentDriver.getColor());
        holder.carNo.setText(currentDriver.getRegno());
        // Each price gets a dollar sign in front and is shown as its value turns into text, with
        // no rounding or formatting; for example, a value that prints as 2.5 shows as $2.5.
        holder.basePrice.setText("$"+currentDriver.getService_base_price());
        holder.timePrice.setText("$"+currentDriver.getService_price_time());
        holder.minPrice.setText("$"+currentDriver.getService_min_price());
        holder.milePrice.setText("$"+currentDriver.getService_price_distance());

        // The rating is cast to float because setRating takes a float.
        holder.ratingBar.setRating((float) currentDriver.getRating());
        return convertView;
    }

    private class ViewHolder {
        ImageView driverImage;
        ImageView carImage;
        TextView driverName;
        TextView carModel;
        TextView carColor;
        TextView basePrice;
        TextView timePrice;
        TextView minPrice;
        TextView milePrice;
        TextView carNo;
        RatingBar ratingBar;
    }
}
