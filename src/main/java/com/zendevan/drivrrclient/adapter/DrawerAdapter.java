/*
 * Fills the navigation drawer from ApplicationPages, with one drawer_item row per page showing a
 * title and an icon. getView reuses recycled rows through the ViewHolder stored as the row's tag,
 * then picks the icon by position. Positions 0 through 5 get fixed local drawables, the last
 * position gets the logout icon, and any other position loads the page's own icon URL or falls
 * back to the app logo. Each icon is tinted black_theme, and the title comes from the page at that
 * position.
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

import com.zendevan.drivrrclient.models.ApplicationPages;
import com.squareup.picasso.Picasso;
import com.taxiecuador.rider.R;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter {
    /**
     * Held by reference, so getCount and getView read the caller's list live.
     */
    ArrayList<ApplicationPages> applicationPages;
    private LayoutInflater inflater;
    private Context context;
    private String[] items;
    /**
     * A scratch slot that every getView call reassigns; it holds only the holder of the row being
     * bound.
     */
    private ViewHolder holder;


    public DrawerAdapter(Context context, ArrayList<ApplicationPages> applicationPages) {
        this.applicationPages = applicationPages;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return applicationPages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row gets a holder that is created and stored as its tag. A recycled row reuses the
        // holder stored when it was first inflated, which saves the findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drawer_item, parent, false);
            holder = new ViewHolder();
            holder.tvMenuItem = (TextView) convertView.findViewById(R.id.tvMenuItem);
            holder.ivMenuImage = (ImageView) convertView.findViewById(R.id.ivMenuImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Branch order matters because the fixed checks for 0 through 5 run before the
        // last-position check. With six pages, the last row (position 5) gets the taxi icon rather
        // than logout, so logout shows only when there are at least seven pages.
        if (position == 0) {
            Picasso.with(context)
                    .load(R.drawable.profile_icon)
                    .into(holder.ivMenuImage);
            holder.ivMenuImage.setColorFilter(context.getResources().getColor(R.color.black_theme));
        }else if(position == 1){
            Picasso.with(context)
                    .load(R.drawable.history_icon)
                    .into(holder.ivMenuImage);
            holder.ivMenuImage.setColorFilter(context.getResources().getColor(R.color.black_theme));
        }else if(position == 2){
            Picasso.with(context)
                    .load(R.drawable.language_icon)
                    .into(holder.ivMenuImage);
            holder.ivMenuImage.setColorFilter(context.getResources().getColor(R.color.black_theme));
        }else if(position == 3){
            Picasso.with(context)
                    .load(R.drawable.payment_card_icon)
                    .into(holder.ivMenuImage);
            holder.ivMenuImage.setColorFilter(context.getResources().getColor(R.color.black_theme));
        }else if(position == 4){
            Picasso.with(context)
                    .load(R.drawable.emergency_contact)
                    .into(holder.ivMenuImage);
            holder.ivMenuImage.setColorFilter(context.getResources().getColor(R.color.black_theme));
        }else if(position == 5){
            Picasso.with(context)
                    .load(R.drawable.taxi)
                    .into(holder.ivMenuImage);
            holder.ivMenuImage.setColorFilter(context.getResources().getColor(R.color.black_theme));
        }else if(position==(applicationPages.size()-1)){
            Picasso.with(context)
                    .load(R.drawable.logout_icon)
                    .into(holder.ivMenuImage);
            holder.ivMenuImage.setColorFilter(context.getResources().getColor(R.color.black_theme));
        }else{
            // Only pages between the fixed ones and the last use their own icon. A null or empty
            // icon string falls back to the app logo, so the row still gets an image loaded.
            if(!TextUtils.isEmpty(applicationPages.get(position).getIcon())){
                Picasso.with(context)
                        .load(applicationPages.get(position).getIcon())
                        .into(holder.ivMenuImage);
            }else{
                Picasso.with(context)
                        .load(R.drawable.app_main_logowhite)
                        .into(holder.ivMenuImage);
            }

            holder.ivMenuImage.setColorFilter(context.getResources().getColor(R.color.black_theme));
        }

        // The title is set for every row, whichever icon branch ran.
        holder.tvMenuItem.setText(applicationPages.get(position).getTitle());
        return convertView;
    }

    class ViewHolder {
        public TextView tvMenuItem;
        public ImageView ivMenuImage;
    }
}
