/*
 * Renders Guidestory items as layout_home_story cards showing a rounded banner and a title, in the
 * same pattern as StoryAdapter but with a different layout. refresh replaces the list reference
 * and calls notifyDataSetChanged, after which getItem and getItemCount read the new list. A tap on
 * a card opens WebViewActivity with the story id as text, type 11, the banner URL as pre_url and
 * the title.
 */
package com.soltevo.findtour.guider.guider.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.WebViewActivity;
import com.soltevo.findtour.guider.guider.bean.Guidestory;
import com.soltevo.findtour.guider.guider.utils.DisplayUtil;
import com.soltevo.findtour.guider.guider.view.GlideRoundTransform;
import com.soltevo.findtour.guider.guider.view.RoundedImageView;

import java.util.List;

public class StoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    private static final int TYPE_ITEM = 1;

    List<Guidestory> generics;

    public void refresh(List<Guidestory> stories)
    {
        generics = stories ;
        notifyDataSetChanged();
    }

    public StoryListAdapter(Context context, List<Guidestory> generics) {
        this.context = context ;
        this.generics = generics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // vh is null for view types other than TYPE_ITEM; getItemViewType returns only TYPE_ITEM,
        // so each call inflates a card.
        RecyclerView.ViewHolder vh = null;
        View v;
        if (viewType == TYPE_ITEM) {
            // attachToRoot is false because RecyclerView attaches the inflated card itself.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_story, parent, false);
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
            // Final so the click listener can capture the story bound at this position.
            final Guidestory currentItem = getItem(position);

            final GenericViewHolder genericViewHolder = (GenericViewHolder) viewholder;
            // The story banner fills touxiangImg. A null or empty value starts no load and shows
            // homeavator. Otherwise it gets an 8dp rounded transform, and homeavator is shown on error.
            String touxiang = currentItem.getBanner();
            if(touxiang != null && !touxiang.isEmpty()){
                Glide.with(context).load(touxiang).error(R.mipmap.homeavator).fitCenter().centerCrop().transform(new GlideRoundTransform(context, DisplayUtil.dip2px(context, 8))).into(genericViewHolder.touxiangImg);
            } else {
                Glide.clear(genericViewHolder.touxiangImg);
                genericViewHolder.touxiangImg.setImageResource(R.mipmap.homeavator);
            }
            // The title is set after the image load starts; the two steps do not depend on each
            // other.
            genericViewHolder.storyTitleText.setText(currentItem.getTitle());

            // Rebinding replaces this listener, so a recycled card opens the story it now shows
            // rather than its earlier one.
            genericViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    // The id becomes a String by concatenation, which is the form WebViewActivity
                    // gets for sidss.
                    intent.putExtra("sidss", "" + currentItem.getId());
                    intent.putExtra("type", 11);
                    // The banner URL goes into the extras unchecked, so pre_url can be null or
                    // empty.
                    intent.putExtra("pre_url", currentItem.getBanner());
                    intent.putExtra("title", currentItem.getTitle());

                    context.startActivity(intent);

                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Both branches return TYPE_ITEM.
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
        // Reads the size of whichever list the constructor or refresh last set.
        return generics.size();
    }


    /**
     * touxiangImg is the RoundedImageView with id home_story_banner, the view that receives the
     * story banner; the three views are found once per inflated card.
     */
    class GenericViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView touxiangImg;
        TextView storyTitleText;
        RelativeLayout itemLayout;

        public GenericViewHolder(View itemView) {
            super(itemView);
            storyTitleText = (TextView) itemView.findViewById(R.id.home_story_title);
            touxiangImg = (RoundedImageView) itemView.findViewById(R.id.home_story_banner);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.story_item_layout);

        }
    }

}
