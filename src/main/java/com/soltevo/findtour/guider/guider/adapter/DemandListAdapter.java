/*
 * Binds a list of Demandlobby items to rows showing name, portrait, start and end dates,
 * destination, price, request text and an order button. Dates are rewritten into year, month and
 * day text, and the price is reparsed as a double. The portrait is loaded with Picasso or replaced
 * by the homeavator image. Rows whose status is "1" show a taken label on a button with no
 * listener. Other rows open GoReceiveOrderActivity for a result. Tapping a row opens
 * RequireActivity. Both launches happen only after CheckStatus.ifpass approves.
 */
package com.soltevo.findtour.guider.guider.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.GoReceiveOrderActivity;
import com.soltevo.findtour.guider.guider.activity.RequireActivity;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.bean.Demandlobby;
import com.soltevo.findtour.guider.guider.utils.CheckStatus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DemandListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;

    /**
     * Held by reference; refresh replaces it and redraws every row.
     */
    List<Demandlobby> generics;
    /**
     * Serves as the Picasso context, for CheckStatus.ifpass and to start the order and detail
     * screens.
     */
    BaseActivity context;

    public void refresh(List<Demandlobby> demands) {
        this.generics = demands;
        notifyDataSetChanged();
    }


    public DemandListAdapter(BaseActivity context, List<Demandlobby> generics) {
        this.context = context;
        this.generics = generics;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.adapter_item_require, parent, false);
            holder = new GenericViewHolder(v);
            return holder;
        }
        return holder;
    }

    private Demandlobby getItem(int position) {
        return generics.get(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 final int position) {
        if (holder instanceof GenericViewHolder) {

            final Demandlobby currentItem = getItem(position);
            GenericViewHolder genericViewHolder = (GenericViewHolder) holder;
            genericViewHolder.textName.setText(currentItem.getName());
            String startTime = currentItem.getFromdate();
            if (startTime != null && !TextUtils.isEmpty(startTime)) {
                // Characters 0 to 3, 5 to 6 and 8 to 9 become year, month and day, so a value
                // shaped YYYY-MM-DD becomes YYYY年MM月DD日. A non-empty value shorter than 10
                // characters throws StringIndexOutOfBoundsException.
                startTime = startTime.substring(0, 4) + "年"
                        + startTime.substring(5, 7) + "月"
                        + startTime.substring(8, 10) + "日";
            }
            // A null or empty start date skips formatting and is set unchanged.
            genericViewHolder.startTime.setText(startTime);
            String endTime = currentItem.getTodate();
            // The end date follows the same slicing and the same 10-character minimum as the start
            // date.
            if (endTime != null && !TextUtils.isEmpty(endTime)) {
                endTime = endTime.substring(0, 4) + "年"
                        + endTime.substring(5, 7) + "月"
                        + endTime.substring(8, 10) + "日";
            }
            genericViewHolder.locationText.setText(currentItem.getToaddress());
            genericViewHolder.endTime.setText(endTime);
            // Parsing to a double changes the display, e.g. "300" shows as 300.0元. A null price
            // throws NullPointerException and a non-numeric one NumberFormatException.
            double price = Double.parseDouble(currentItem.getPrice());

            genericViewHolder.moneyText.setText(price + "元");
            // With no portrait, a recycled row's pending load is cancelled and homeavator shown.
            if (currentItem.getPortrait() != null && !currentItem.getPortrait().isEmpty()) {
                Picasso.with(context)
                        .load(currentItem.getPortrait())
                        .error(R.mipmap.homeavator).fit().centerCrop()
                        .into(genericViewHolder.require_circle_image);
            } else {
                Picasso.with(context).cancelRequest(genericViewHolder.require_circle_image);
                genericViewHolder.require_circle_image.setImageResource(R.mipmap.homeavator);
            }
            // A null demand empties the text view.
            if (currentItem.getDemand() != null) {
                genericViewHolder.customRequireText.setText(currentItem
                        .getDemand());

            } else {
                genericViewHolder.customRequireText.setText("");
            }
            // equals is called on the status itself, so it must be non-null. Any value other than
            // "1" counts as open.
            if (currentItem.getStatusdemand().equals("1")) {
                genericViewHolder.takingOrderBtn.setText("已抢单");
                // a recycled holder may still carry the listener of an open order
                genericViewHolder.takingOrderBtn.setOnClickListener(null);
            } else {
                genericViewHolder.takingOrderBtn.setText("去接单");
                genericViewHolder.takingOrderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When ifpass returns false, nothing is started.
                        if (CheckStatus.ifpass(context)) {
                            Bundle bundle = new Bundle();
                            // The demand id travels under the key "requireId" for both the order
                            // and the detail screen.
                            bundle.putString("requireId", currentItem.getId());
                            // Started with request code 1, so the outcome comes back to the
                            // hosting activity's onActivityResult.
                            context.startActivityForResult(
                                    GoReceiveOrderActivity.class, bundle, 1);
                        }
                    }
                });
            }
            // The row listener is set on every bind, whatever the status, so taken demands still
            // open their details.
            genericViewHolder.itemLayout
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CheckStatus.ifpass(context)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("requireId", currentItem.getId());
                                context.startActivity(RequireActivity.class,
                                        bundle);
                            }

                        }
                    });
        }
    }

    class GenericViewHolder extends RecyclerView.ViewHolder {
        TextView textName;
        TextView scoreText;
        TextView serviceCity;
        TextView startTime;
        TextView endTime;
        TextView moneyText;
        TextView locationText;

        TextView customRequireText;
        TextView takingOrderBtn;
        CircleImageView require_circle_image;
        LinearLayout itemLayout;

        public GenericViewHolder(View itemView) {
            super(itemView);
            textName = (TextView) itemView
                    .findViewById(R.id.demand_item_user_name);
            scoreText = (TextView) itemView
                    .findViewById(R.id.demand_item_score_num);
            serviceCity = (TextView) itemView
                    .findViewById(R.id.home_service_city_text);
            startTime = (TextView) itemView
                    .findViewById(R.id.demand_item_start_time);
            endTime = (TextView) itemView
                    .findViewById(R.id.demand_item_end_time);
            moneyText = (TextView) itemView
                    .findViewById(R.id.demand_item_money);
            require_circle_image = (CircleImageView) itemView
                    .findViewById(R.id.demand_item_user_photo);
            locationText = (TextView) itemView
                    .findViewById(R.id.require_item_location);
            itemLayout = (LinearLayout) itemView
                    .findViewById(R.id.adapter_require_item_layout);
            customRequireText = (TextView) itemView
                    .findViewById(R.id.require_item_custom_text);
            takingOrderBtn = (TextView) itemView
                    .findViewById(R.id.require_item_taking_order_btn);

        }

    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        return position == generics.size() + 1;
    }

    @Override
    public int getItemCount() {

        // One row per demand, with no header or footer counted.
        return generics.size();
    }
}
