/*
 * Shows each Tag's name in a cell inflated from adapter_travel_tag, using a raw
 * RecyclerView.Adapter with the single holder class TravelTagViewHolder. The constructor or
 * refresh sets tagList, and refresh calls notifyDataSetChanged so every cell rebinds from the new
 * list.
 */
package com.soltevo.findtour.guider.guider.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.bean.Tag;

import java.util.List;

public class TravelTagAdapter extends RecyclerView.Adapter {

    private Context context;

    List<Tag> tagList;

    public TravelTagAdapter(Context context, List<Tag> tagList){
        this.tagList = tagList;
        this.context = context;
    }

    public void refresh(List<Tag> tagList)
    {
        this.tagList = tagList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's and ignores viewType, so
        // every position gets the same holder.
        return new TravelTagViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_travel_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only TravelTagViewHolder.
        TravelTagViewHolder viewHolder = (TravelTagViewHolder)holder;
        final Tag current = tagList.get(position);
        // Reads the Tag's name field directly, not through a getter.
        viewHolder.textView.setText(current.name);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list refresh or the constructor last set; replacing tagList any other way
        // does not notify the view.
        return tagList.size();
    }


    public class TravelTagViewHolder extends RecyclerView.ViewHolder{

        private TextView textView;

        private FrameLayout itemLayout;

        public TravelTagViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.travel_tag_text);
            itemLayout = (FrameLayout) itemView.findViewById(R.id.travel_tag_item_layout);
        }
    }

}
