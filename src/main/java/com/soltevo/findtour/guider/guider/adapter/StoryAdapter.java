/*
 * Shows Guidestory items as adapter_item_story cards with a title, a subtitle and a Glide-loaded
 * rounded banner. refresh swaps in a new list and calls notifyDataSetChanged; getItem and
 * getItemCount read that list directly. Each card's click opens WebViewActivity with the story's
 * id, banner and title, plus type 11.
 */
package com.soltevo.findtour.guider.guider.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.WebViewActivity;
import com.soltevo.findtour.guider.guider.bean.Guidestory;
import com.soltevo.findtour.guider.guider.utils.DisplayUtil;
import com.soltevo.findtour.guider.guider.view.GlideRoundTransform;

import java.util.List;

public class StoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    private static final int TYPE_ITEM = 1;

    List<Guidestory> generics;

    public void refresh(List<Guidestory> stories)
    {
        generics = stories ;
        notifyDataSetChanged();
    }

    public StoryAdapter(Context context, List<Guidestory> generics) {
        this.context = context ;
        this.generics = generics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // vh is null for any view type but TYPE_ITEM, which getItemViewType always returns, so a
        // holder is always made.
        RecyclerView.ViewHolder vh = null;
        View v;
        if (viewType == TYPE_ITEM) {
            // Inflated with attachToRoot false; RecyclerView adds the card to parent itself.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_story, parent, false);
            vh = new GenericViewHolder(v);
        }
        return vh;
    }

    private Guidestory getItem(int position) {
        return generics.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        if (viewholder instanceof GenericViewHolder) {
            // currentItem is final so the click listener below captures this position's story; a
            // later rebind of the holder sets a new listener for its new item.
            final Guidestory currentItem = getItem(position);

            final GenericViewHolder genericViewHolder = (GenericViewHolder) viewholder;
            genericViewHolder.titleView.setText(currentItem.getTitle());
            // The subtitle fills contentView.
            genericViewHolder.contentView.setText(currentItem.getSubtitle());
            // A null or empty banner starts no image load and shows xqdtzhanweitu. Otherwise the
            // image is rounded by 8dp in pixels, and xqdtzhanweitu is shown on error.
            if(currentItem.getBanner() != null && !currentItem.getBanner().isEmpty()){
                Glide.with(context).load(currentItem.getBanner()).error(R.mipmap.xqdtzhanweitu).transform(new GlideRoundTransform(context, DisplayUtil.dip2px(context, 8))).into(genericViewHolder.bannerImage);
            } else {
                Glide.clear(genericViewHolder.bannerImage);
                genericViewHolder.bannerImage.setImageResource(R.mipmap.xqdtzhanweitu);
            }


            // A new listener is set on every bind, so a recycled card opens the story it now
            // shows.
            genericViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    // Concatenating with an empty string turns the id into a String, so sidss goes
                    // into the Intent as a String extra.
                    intent.putExtra("sidss", "" + currentItem.getId());
                    intent.putExtra("type", 11);
                    // pre_url carries the banner as-is, so it can be null or empty even though the
                    // image load above skipped such values.
                    intent.putExtra("pre_url", currentItem.getBanner());
                    intent.putExtra("title", currentItem.getTitle());

                    context.startActivity(intent);

                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Both branches return TYPE_ITEM, so all positions share one layout.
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
        // The count comes from the list refresh or the constructor last set; an empty list shows
        // no cards.
        return generics.size();
    }


    /**
     * Caches the title, subtitle, banner and clickable layout found in adapter_item_story so each
     * bind reuses them.
     */
    class GenericViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView contentView;
        RelativeLayout itemLayout;

        ImageView bannerImage;

        public GenericViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.story_item_title);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.story_item_layout);
            bannerImage = (ImageView) itemView.findViewById(R.id.story_item_image);
            contentView = (TextView) itemView.findViewById(R.id.story_item_subtitle);

        }
    }

}
