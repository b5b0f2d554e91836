/*
 * Lists the recipients of a red packet, one row each. A row shows the recipient's name, the time
 * part of the claim timestamp, the amount in 元, and a round avatar loaded by Glide. The list given
 * to the constructor is kept by reference and read directly for both the row count and each row's
 * data.
 */
package com.soltevo.findtour.guider.guider.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.bean.RedPacket;
import com.soltevo.findtour.guider.guider.utils.XCRoundImageView;

import java.util.List;

public class RedDetailAdapter extends RecyclerView.Adapter {
            private Context context;
          /**
           * Every RsBean here must have non-null udate and gportrait, because binding calls
           * methods on both without checks.
           */
          List<RedPacket.RsBean> Redpackagedetailss;

    public RedDetailAdapter(Context context, List<RedPacket.RsBean> redpackagedetailss) {
        this.context = context;
        Redpackagedetailss= redpackagedetailss;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RedViewHolder(LayoutInflater.from(context).inflate(R.layout.red_people_layout,parent,false));
    }

    /**
     * The time runs from the last space in getUdate() to its end and keeps that leading space, so
     * a value shaped "yyyy-MM-dd hh:mm:ss" shows " hh:mm:ss". A udate with no space makes
     * lastIndexOf return -1, and substring then throws.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((RedViewHolder)holder).name.setText(Redpackagedetailss.get(position).getGname());
        //时分秒
        String time = Redpackagedetailss.get(position).getUdate().substring(Redpackagedetailss.get(position).getUdate().lastIndexOf(" "), Redpackagedetailss.get(position).getUdate().length());
        ((RedViewHolder)holder).time.setText(time);
        ((RedViewHolder)holder).price.setText(Redpackagedetailss.get(position).getMoney() + "元");
        // getGportrait() must be non-null, since equals is called on it. An empty portrait shows
        // the default picture and cancels a load still running for the row's previous recipient.
        if (!Redpackagedetailss.get(position).getGportrait().equals("")){
            // The bitmap is set on the holder only once Glide completes loading. The target is tied
            // to the view, so binding the row again cancels the load started for it before.
            Glide.with(context).load(Redpackagedetailss.get(position).getGportrait()).asBitmap().placeholder(R.mipmap.homeavator).into(new BitmapImageViewTarget(((RedViewHolder)holder).touxiang) {
                // Overrides the default only to set the bitmap directly; the placeholder avatar
                // shows until this runs.
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                  ((RedViewHolder)holder).touxiang.setImageBitmap(resource);
                }
            });
        } else {
            Glide.clear(((RedViewHolder)holder).touxiang);
            ((RedViewHolder)holder).touxiang.setImageResource(R.mipmap.homeavator);
        }
    }

    @Override
    public int getItemCount() {
        return Redpackagedetailss.size();
    }

    /**
     * Holds the four views of a red_people_layout row, found once when the holder is created.
     */
    private class RedViewHolder extends RecyclerView.ViewHolder{
        XCRoundImageView touxiang;
        TextView name;
        TextView time;
        TextView price;
        public RedViewHolder(View itemView) {
            super(itemView);
            touxiang= (XCRoundImageView) itemView.findViewById(R.id.touxiang_image);
            name = (TextView) itemView.findViewById(R.id.red_name);
            time= (TextView) itemView.findViewById(R.id.red_time);
            price= (TextView) itemView.findViewById(R.id.red_price);
        }
    }
}
