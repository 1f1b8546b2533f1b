/*
 * Binds a list of vehicle types to RecyclerView rows and draws each row in one of two color
 * schemes, chosen by its isSelected flag. onCreateViewHolder inflates a car_type_item row, and
 * MyViewHolder looks up its icon, name, strip and background views once. onBindViewHolder then
 * sets the text, icon, tint and background for the item at the given position. The adapter keeps
 * the caller's list by reference, so row count and content follow that list, and changes show only
 * after the caller notifies the adapter.
 */
package com.zendevan.drivrrclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.drivrrclient.models.VehicalType;
import com.squareup.picasso.Picasso;
import com.taxiecuador.rider.R;

import java.util.List;

public class CarType_ListAdapter extends RecyclerView.Adapter<CarType_ListAdapter.MyViewHolder> {

    private List<VehicalType> carsLists;
    private Context context;

    /**
     * The context is used only for the Picasso loads in onBindViewHolder.
     */
    public CarType_ListAdapter(List<VehicalType> carsLists, Context context) {
        this.carsLists = carsLists;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView carIcon_IMGV;
        public TextView carName_TV;
        public View strip_View;
        public LinearLayout linearLayout_bg;

        public MyViewHolder(View view) {
            super(view);
            carIcon_IMGV = (ImageView) view.findViewById(R.id.carIcon_IMGV);
            carName_TV = (TextView) view.findViewById(R.id.carName_TV);
            strip_View = view.findViewById(R.id.strip_View);
            // itemView is the view passed to super, so this lookup searches the same row as the
            // others.
            linearLayout_bg = (LinearLayout) itemView.findViewById(R.id.car_layout_bg);
        }
    }

    @Override
    public CarType_ListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.car_type_item, parent, false);

        return new CarType_ListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CarType_ListAdapter.MyViewHolder holder, int position) {
        VehicalType model = carsLists.get(position);
        // Both branches set text, text color, icon, tint and background, so a recycled holder
        // keeps none of its previous row's look. Selected rows get white text and tint on
        // black_theme, and unselected rows get black on white.
        if (model.isSelected) {
            //STA - If selected
            Log.d("CarSelect-->", model.getName());
            holder.carName_TV.setText(model.getName());
            holder.carName_TV.setTextColor(Color.parseColor("#FFFFFF"));
            // getIcon() must not be null here. An empty icon shows the placeholder, so a recycled
            // holder drops the previous row's icon and any load still pending.
            if (!model.getIcon().equals("")) {
                Picasso.with(context)
                        .load(model.getIcon())
                        .placeholder(R.drawable.sedan_grey)
                        .into(holder.carIcon_IMGV);
            } else {
                Picasso.with(context).cancelRequest(holder.carIcon_IMGV);
                holder.carIcon_IMGV.setImageResource(R.drawable.sedan_grey);
            }
            // The color filter tints whatever image ends up in the view, including the
            // placeholder, so remote icons take the row's text color.
            holder.carIcon_IMGV.setColorFilter(Color.parseColor("#FFFFFF"));
            holder.linearLayout_bg.setBackgroundResource(R.color.black_theme);
            //END- If selected
        } else {
            //STA - If UN selected
            Log.d("CarUnSelect-->", model.getName());
            holder.carName_TV.setText(model.getName());
            holder.carName_TV.setTextColor(Color.parseColor("#000000"));
            // Same icon rule as the selected branch, but with the suv_white placeholder.
            if (!model.getIcon().equals("")) {
                Picasso.with(context)
                        .load(model.getIcon())
                        .placeholder(R.drawable.suv_white)
                        .into(holder.carIcon_IMGV);
            } else {
                Picasso.with(context).cancelRequest(holder.carIcon_IMGV);
                holder.carIcon_IMGV.setImageResource(R.drawable.suv_white);
            }
            holder.carIcon_IMGV.setColorFilter(Color.parseColor("#000000"));
            holder.linearLayout_bg.setBackgroundResource(R.color.white);
            // END -If UN selected
        }
    }



    @Override
    public int getItemCount() {
        // The count reads the live list, so it must match the list that onBindViewHolder indexes.
        return carsLists.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
}
