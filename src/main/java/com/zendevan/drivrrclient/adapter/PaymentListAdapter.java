/*
 * Lists saved payment cards, and each row shows a card icon, the masked card number and a remove
 * button. getView reuses recycled rows through a tagged ViewHolder and stores the row's position
 * on the remove button. On click, a dialog asks for confirmation before removeCards is called on
 * the hosting activity. The constructor's blockDescendants flag decides whether new rows keep
 * focus away from their children.
 */
package com.zendevan.drivrrclient.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.drivrrclient.models.SavedCard;
import com.valretec.rider.UberViewPaymentActivity;
import com.taxiecuador.rider.R;

import java.util.ArrayList;

public class PaymentListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ViewHolder holder;
    private ArrayList<SavedCard> listSavedCard;
    /**
     * Read only when a row is first inflated, so a recycled row keeps the setting it was created
     * with.
     */
    boolean blockDescendants;

    public PaymentListAdapter(Context context, ArrayList<SavedCard> listSavedCard, boolean blockDescendants) {
        this.context = context;
        this.listSavedCard = listSavedCard;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.blockDescendants = blockDescendants;
    }

    @Override
    public int getCount() {
        return listSavedCard.size();
    }

    @Override
    public Object getItem(int position) {
        return listSavedCard.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_payment_list_item, parent, false);
            holder = new ViewHolder();
            holder.ivCard = (ImageView) convertView.findViewById(R.id.ivCard);
            holder.tvNo = (TextView) convertView.findViewById(R.id.tvNo);
            holder.btnRemoveCard = (ImageButton) convertView.findViewById(R.id.btnRemoveCard);
            // Blocking descendant focus lets the row itself take focus and clicks, which a
            // focusable ImageButton inside a list row would otherwise take. When the flag is
            // false, linearLayout stays null in the holder.
            if (blockDescendants) {
                holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.parent);
                holder.linearLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position is written to the tag on every bind and read back at click time. A recycled
        // button therefore removes the card it currently shows, not the one it was first bound to.
        holder.btnRemoveCard.setTag(position);
        holder.btnRemoveCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int cardPosition = (Integer) view.getTag();
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.dialog_remove_card))
                        .setMessage(context.getString(R.string.dialog_remove_card_text))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            // The context must be an UberViewPaymentActivity; with any other
                            // context, this cast throws ClassCastException when the user confirms.
                            public void onClick(DialogInterface dialog, int which) {
                                // continue with removal
                                ((UberViewPaymentActivity) context).removeCards(cardPosition);
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only closes the dialog and leaves the list unchanged.
                                dialog.cancel();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });
        // The number shows as five asterisks and then the last four; for example, a last four of
        // 4242 shows as *****4242.
        holder.tvNo.setText("*****" + listSavedCard.get(position).getLastFour());
        // Every card gets the same generic payment icon.
        holder.ivCard.setImageResource(R.drawable.ic_payment);
        return convertView;
    }

    private class ViewHolder {

        public TextView tvNo;
        public ImageView ivCard;
        public ImageButton btnRemoveCard;
        public LinearLayout linearLayout;
    }
}
