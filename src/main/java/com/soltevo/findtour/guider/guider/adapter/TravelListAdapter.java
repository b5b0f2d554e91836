/*
 * Lists Trip records as adapter_list_trip cards with a price, a status label, a title and a
 * Picasso-loaded picture, and hands taps and long presses to the host activity. The context field
 * is typed BaseActivity so the handlers can call its startActivity overload that takes a Bundle,
 * and its hideKeyboard. A tap opens MyTravelActivity with the trip id. A long press on a trip with
 * status "1" or "0" shows a TravelDialog for that id and consumes the press. refresh swaps the
 * list and calls notifyDataSetChanged so every row rebinds.
 */
package com.soltevo.findtour.guider.guider.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.MyTravelActivity;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.bean.Trip;
import com.soltevo.findtour.guider.guider.view.TravelDialog;

import java.util.List;

public class TravelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as BaseActivity, not Context: Picasso uses it as a context, the click handler calls its
     * startActivity(Class, Bundle), TravelDialog receives it, and the long-press handler calls its
     * hideKeyboard.
     */
    BaseActivity context;

    private static final int TYPE_ITEM = 1;

    List<Trip> generics;

    public void refresh(List<Trip> travels)
    {
        generics = travels ;
        notifyDataSetChanged();
    }

    public TravelListAdapter(BaseActivity context, List<Trip> generics) {
        this.context = context ;
        this.generics = generics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // vh is null unless viewType is TYPE_ITEM, which getItemViewType returns at every
        // position.
        RecyclerView.ViewHolder vh = null;
        View v;
        if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_list_trip, parent, false);
            vh = new GenericViewHolder(v);
        }
        return vh;
    }

    private Trip getItem(int position) {
        return generics.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // getItem runs before the size test, so position must already lie inside generics.
        final Trip currentItem = getItem(position);
        if(generics.size()>=1) {
            final GenericViewHolder genericViewHolder = (GenericViewHolder) viewholder;

            // The price is shown as getPrice_include() with 元 appended.
            genericViewHolder.priceText.setText(currentItem.getPrice_include() + "元");
            // Status "1" shows 已发布, "0" shows 未发布 and "3" shows 未完成; a null or any other status
            // leaves statusText as it was.
            if (currentItem.getStatus() != null && currentItem.getStatus().equals("1")) {
                genericViewHolder.statusText.setText("已发布");
            }else if(currentItem.getStatus() != null && currentItem.getStatus().equals("0")){
                genericViewHolder.statusText.setText("未发布");
            }else if(currentItem.getStatus() != null && currentItem.getStatus().equals("3")){
                genericViewHolder.statusText.setText("未完成");
            }
            genericViewHolder.titleText.setText(currentItem.getTitle());
            // An empty picture URL goes to Picasso as null, which it takes as no picture; the
            // rest is fitted and center-cropped, with xqdtzhanweitu shown on error.
            Picasso.with(context).load(TextUtils.isEmpty(currentItem.getPic_url()) ? null : currentItem.getPic_url()).error(R.mipmap.xqdtzhanweitu).centerCrop().fit().into(genericViewHolder.bannerImg);

            // A tap passes the trip id under trip_id in a Bundle to BaseActivity's startActivity
            // overload for MyTravelActivity.
            genericViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("trip_id", currentItem.getId());
                    context.startActivity(MyTravelActivity.class, bundle);

                }
            });

            // Set again on every bind, so the long press acts on the trip this card shows now.
            genericViewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // isOver is the return value: true marks the long press as handled, and it is
                    // set only for statuses "1" and "0"; any other status returns false and shows
                    // no dialog.
                    boolean isOver = false;
                    if (currentItem.getStatus() != null && currentItem.getStatus().equals("1")) {
                        // TravelDialog gets the activity, the number 2 for status "1" (6 for
                        // status "0" below) and the trip id.
                        TravelDialog dialog = new TravelDialog(context, 2, currentItem.getId());
                        dialog.show();
                        isOver = true;
                        context.hideKeyboard();
                    } else if(currentItem.getStatus() != null && currentItem.getStatus().equals("0")){

                        TravelDialog dialog = new TravelDialog(context, 6, currentItem.getId());
                        dialog.show();
                        isOver = true;
                        context.hideKeyboard();

                    }
                    return isOver;
                }
            });
        }

    }



    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_ITEM;
        }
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
        // The row count is the size of the list the constructor or refresh last set.
        return generics.size();
    }


    /**
     * Holds the banner, title, status, price and clickable layout views found once in each
     * inflated adapter_list_trip card.
     */
    class GenericViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView statusText;
        TextView priceText;
        RelativeLayout itemLayout;
        ImageView bannerImg;

        public GenericViewHolder(View itemView) {
            super(itemView);
            bannerImg = (ImageView) itemView.findViewById(R.id.adapter_trip_banner);
            titleText = (TextView) itemView.findViewById(R.id.adapter_trip_title);
            statusText = (TextView) itemView.findViewById(R.id.adapter_trip_flag);
            priceText = (TextView) itemView.findViewById(R.id.adapter_trip_price);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.adapter_trip_item_layout);

        }
    }

}
