/*
 * Binds a list of Trip items to selectable rows, each showing price, title, image and day count
 * next to a checkbox. Check state is kept as a set of positions, not in the views. A recycled row
 * therefore shows the state of the row it now displays. Every change is recorded in that set and
 * then passed to the listener obtained from the getcheckListener given at construction.
 * setallcheck marks every position and checks each checkbox bound so far; refresh swaps in a new
 * list and redraws.
 */
package com.soltevo.findtour.guider.guider.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.bean.Trip;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChooseTravelListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;

    /**
     * Held by reference: both the constructor and refresh store the caller's list itself.
     */
    List<Trip> generics;
    BaseActivity context;
    private getcheckListener getcheckListener;
    /**
     * One entry is appended on every bind, so a recycled checkbox appears once per bind;
     * setallcheck walks every entry.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();
    // Positions of the rows checked, so a recycled checkbox shows its new row's state.
    private Set<Integer> checked = new HashSet<>();

    /**
     * Supplies the outer listener. It is asked once per bind, so each row uses whatever listener
     * it returned at that moment.
     */
    public interface getcheckListener {
        CompoundButton.OnCheckedChangeListener getlistener();
    }


    public ChooseTravelListAdapter(BaseActivity context, List<Trip> generics, getcheckListener getcheckListener) {
        this.context = context;
        this.getcheckListener = getcheckListener;
        this.generics = generics;
    }

    public void refresh(List<Trip> orders) {
        this.generics = orders;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // getItemViewType gives TYPE_ITEM for all positions, so every holder created is a
        // GenericViewHolder.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.adapter_choose_travel_item, parent, false);
            holder = new GenericViewHolder(v);
            return holder;
        }
        return holder;
    }

    private Trip getItem(int position) {
        return generics.get(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 final int position) {
        if (holder instanceof GenericViewHolder) {
            final Trip currentItem = getItem(position);
            final GenericViewHolder genericViewHolder = (GenericViewHolder) holder;
            // The yuan sign is appended, e.g. a price of 300 shows as 300元.
            genericViewHolder.priceText.setText(currentItem.getPrice() + "元");
            genericViewHolder.titleText.setText(currentItem.getTitle());
            // A load starts only for a non-empty URL; a failed load shows the xqdtzhanweitu image.
            if (currentItem.getPic_url() != null && !TextUtils.isEmpty(currentItem.getPic_url())) {
                Glide.with(context)
                        .load(currentItem.getPic_url())
                        .error(R.mipmap.xqdtzhanweitu).fitCenter().centerCrop()
                        .into(genericViewHolder.travelImage);
            }


            // 天 is appended to the day count, e.g. 5 shows as 5天.
            genericViewHolder.tainshuText.setText(currentItem.getCount_day()
                    + "天");
            // The tag holds the row's adapter position at bind time.
            genericViewHolder.checkBox.setTag(position);
            checkBoxes.add(genericViewHolder.checkBox);
            // The row's own state is set before the listener, so setting it reports nothing.
            genericViewHolder.checkBox.setOnCheckedChangeListener(null);
            genericViewHolder.checkBox.setChecked(checked.contains(position));
            final CompoundButton.OnCheckedChangeListener listener = getcheckListener.getlistener();
            genericViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // position is the one captured at bind time; the checkbox keeps it until the
                    // row is bound again.
                    if (b) {
                        checked.add(position);
                    } else {
                        checked.remove(position);
                    }
                    // The outer listener hears every change, including those from row taps and
                    // setallcheck.
                    listener.onCheckedChanged(compoundButton, b);
                }
            });
            genericViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row toggles the checkbox, which runs the listener set
                    // just above.
                    if (genericViewHolder.checkBox.isChecked()) {
                        genericViewHolder.checkBox.setChecked(false);
                    } else {
                        genericViewHolder.checkBox.setChecked(true);
                    }
                }
            });
        }
    }


    class GenericViewHolder extends RecyclerView.ViewHolder {
        ImageView travelImage;
        CheckBox checkBox;
        TextView titleText;
        TextView tainshuText;
        TextView priceText;
        RelativeLayout itemLayout;

        public GenericViewHolder(View itemView) {
            super(itemView);
            travelImage = (ImageView) itemView
                    .findViewById(R.id.travel_choose_item_img);
            checkBox = (CheckBox) itemView
                    .findViewById(R.id.travel_item_checkbox);
            titleText = (TextView) itemView
                    .findViewById(R.id.travel_item_title);

            tainshuText = (TextView) itemView
                    .findViewById(R.id.adapter_choose_travel_item_tianshu);
            priceText = (TextView) itemView
                    .findViewById(R.id.adapter_travel_price);
            itemLayout = (RelativeLayout) itemView
                    .findViewById(R.id.choose_travel_item_layout);

        }

    }

    /**
     * Every row is marked checked; rows bound so far are checked at once, the others when they are
     * bound. The caller selects their trips.
     */
    public void setallcheck() {
        // Adds positions 0 to size-1, e.g. with 3 trips the set becomes {0, 1, 2}.
        for (int i = 0; i < generics.size(); i++) {
            checked.add(i);
        }
        for(int i=0;i<checkBoxes.size();i++){
            // setChecked(true) on an unchecked box fires its row listener, which records the
            // position and tells the outer listener. An already checked box fires nothing.
            checkBoxes.get(i).setChecked(true);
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

        // One row per trip, with no header or footer counted.
        return generics.size();
    }
}
