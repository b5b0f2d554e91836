/*
 * Binds a list of Demandlobby records to cards inflated from layout_home_require in a
 * RecyclerView. The constructor or refresh sets the list, and refresh also calls
 * notifyDataSetChanged so every visible card rebinds from the new list. getItemCount and getItem
 * read that list directly, so it must be set before the view asks for items. getItemViewType gives
 * TYPE_ITEM at every position, so onCreateViewHolder inflates and wraps each card in
 * GenericViewHolder. onBindViewHolder then fills that holder with text fields, a Glide-loaded
 * portrait and a Picasso-loaded banner. Tapping any card starts RequireListActivity with no
 * extras.
 */
package com.soltevo.findtour.guider.guider.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.RequireListActivity;
import com.soltevo.findtour.guider.guider.bean.Demandlobby;
import com.soltevo.findtour.guider.guider.utils.DisplayUtil;
import com.soltevo.findtour.guider.guider.view.GlideRoundTransform;
import com.soltevo.findtour.guider.guider.view.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RequireListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor's context, not the parent view's: Glide, Picasso and the click handler all
     * use it to load images and start RequireListActivity.
     */
    Context context;

    private static final int TYPE_ITEM = 1;

    /**
     * Backing list shared by getItem and getItemCount; refresh replaces this reference rather than
     * copying items into it.
     */
    List<Demandlobby> generics;

    public void refresh(List<Demandlobby> demands)
    {
        generics = demands ;
        notifyDataSetChanged();
    }

    public RequireListAdapter(Context context, List<Demandlobby> generics) {
        this.context = context ;
        this.generics = generics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // vh stays null unless viewType is TYPE_ITEM; getItemViewType returns only TYPE_ITEM, so
        // the inflate branch is the one taken.
        RecyclerView.ViewHolder vh = null;
        View v;
        if (viewType == TYPE_ITEM) {
            // attachToRoot is false because RecyclerView attaches the card itself; parent only
            // supplies the layout params.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_require, parent, false);
            vh = new GenericViewHolder(v);
        }
        return vh;
    }

    private Demandlobby getItem(int position) {
        return generics.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // The check guards the cast; onCreateViewHolder creates only GenericViewHolder, so binding
        // goes ahead for every position.
        if (viewholder instanceof GenericViewHolder) {
            final Demandlobby currentItem = getItem(position);

            final GenericViewHolder genericViewHolder = (GenericViewHolder) viewholder;
            genericViewHolder.textName.setText(currentItem.getName());
            genericViewHolder.personNumText.setText(currentItem.getNumber());
            // The day count is shown with 天 appended by string concatenation.
            genericViewHolder.home_require_item_tian_shu.setText(currentItem.getDay()+"天");
            // Cdate is cut to characters 5–6 and 8–9, so a value laid out as YYYY-MM-DD... becomes
            // MM月DD日. A non-empty value needs at least 10 characters or substring throws. A null
            // or empty value goes to setText unchanged.
            String time = currentItem.getCdate();
            if (time != null && !TextUtils.isEmpty(time)) {
                time = time.substring(5, 7) + "月" + time.substring(8, 10) + "日";
            }
            genericViewHolder.home_require_item_riqi.setText(time);
            // A null or empty portrait starts no load; a recycled card's load is cleared and
            // homeavator shown. Otherwise the corners are rounded by 8dp converted to pixels, and
            // homeavator is shown on error.
            if(currentItem.getPortrait() != null && !currentItem.getPortrait().isEmpty()){
                Glide.with(context).load(currentItem.getPortrait()).error(R.mipmap.homeavator).fitCenter().centerCrop().transform(new GlideRoundTransform(context, DisplayUtil.dip2px(context, 8))).into(genericViewHolder.require_circle_image);
            } else {
                Glide.clear(genericViewHolder.require_circle_image);
                genericViewHolder.require_circle_image.setImageResource(R.mipmap.homeavator);
            }
            // The banner gets the same empty check, but Picasso loads it, with xqdtzhanweitu shown
            // on error and with no banner.
            if(currentItem.getBanner() != null && !currentItem.getBanner().isEmpty()){
                Picasso.with(context).load(currentItem.getBanner()).error(R.mipmap.xqdtzhanweitu).fit().centerCrop().into(genericViewHolder.home_require_item_bg);
            } else {
                Picasso.with(context).cancelRequest(genericViewHolder.home_require_item_bg);
                genericViewHolder.home_require_item_bg.setImageResource(R.mipmap.xqdtzhanweitu);
            }

            // A new listener is set on every bind, replacing the one left on a recycled card; it
            // passes nothing about currentItem, so every card opens the same screen.
            genericViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, RequireListActivity.class);

                    context.startActivity(intent);

                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Both branches return TYPE_ITEM, so the header test does not change the view type.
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
        // An empty list shows no cards; the count follows whatever list refresh last set.
        return generics.size();
    }


    /**
     * Looks up the card's views once per inflation so each bind reuses them without calling
     * findViewById again.
     */
    class GenericViewHolder extends RecyclerView.ViewHolder {

        TextView textName;
        TextView serviceCity;
        TextView personNumText;

        TextView home_require_item_tian_shu;
        TextView home_require_item_riqi;

        CircleImageView require_circle_image;
        RoundedImageView home_require_item_bg;
        RelativeLayout itemLayout;

        public GenericViewHolder(View itemView) {
            super(itemView);

            textName = (TextView) itemView.findViewById(R.id.home_require_item_name);
            serviceCity = (TextView) itemView.findViewById(R.id.home_service_city_text);
            require_circle_image = (CircleImageView) itemView.findViewById(R.id.require_circle_image);
            home_require_item_bg = (RoundedImageView) itemView.findViewById(R.id.home_require_item_bg);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.require_item_layout);
            personNumText = (TextView) itemView.findViewById(R.id.home_require_item_person_num);

            home_require_item_tian_shu = (TextView) itemView.findViewById(R.id.home_require_item_tian_shu);
            home_require_item_riqi = (TextView) itemView.findViewById(R.id.home_require_item_riqi);


        }
    }

}
