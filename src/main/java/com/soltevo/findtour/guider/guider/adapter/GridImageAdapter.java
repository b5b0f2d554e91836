/*
 * Fills a picture grid for one description row from a list of URLs, where a non-empty URL is a
 * photo with a clear button and an empty or null one is the add-picture cell. Both buttons report
 * through the default EventBus: clear posts code 5 with the row position and the cell index, and
 * add posts code 2 with the row position. The row position comes from the constructor, so each
 * adapter instance speaks for one row of the outer list.
 */
package com.soltevo.findtour.guider.guider.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.event.TripEvent;

import java.util.LinkedList;

import org.simple.eventbus.EventBus;

public class GridImageAdapter extends BaseAdapter {

    private LinkedList<String> urlList;
    private Context context;
    /**
     * Index of the owning row in the outer description list, not a cell index; it is sent with
     * every event.
     */
    private int position;

    public GridImageAdapter(Context context,LinkedList<String> urlList,int position){
        this.context=context;
        this.urlList=urlList;
        this.position=position;
    }


    @Override
    public int getCount() {
        return urlList.size();
    }

    @Override
    public Object getItem(int position) {
        return urlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder{
        LinearLayout addLayout;
        ImageView imageView;
        ImageView clearImg;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=new ViewHolder();
        // Only a fresh view is built and wired; a recycled convertView is returned as it is, with
        // its holder taken from the tag.
        if (convertView==null){
            if ((urlList.get(index)!=null&&!TextUtils.isEmpty(urlList.get(index)))) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_des_photo, parent, false);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.grid_des_photo);
                viewHolder.clearImg = (ImageView) convertView.findViewById(R.id.grid_des_clear_btn);
                String url=urlList.get(index);
                if (url!=null&&!TextUtils.isEmpty(url)){
                    // Glide shows the error drawable if the load fails.
                    Glide.with(context)
                            .load(url)
                            .error(R.mipmap.xqdtzhanweitu)
                            .fitCenter()
                            .centerCrop()
                            .into(viewHolder.imageView);
                }
                viewHolder.clearImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: clearing the cell at index 1 of row 3 posts TripEvent(5, 3, 1);
                        // what is removed is up to the subscriber.
                        EventBus.getDefault().post(new TripEvent(5,position,index));
                    }
                });

            } else {
                // an empty url is the "add picture" cell
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_des_add_p, parent, false);
                viewHolder.addLayout=(LinearLayout)convertView.findViewById(R.id.grid_des_photo_add);
                viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Add is posted when there is room: with four entries only if the first is
                        // the placeholder, meaning three photos, and with fewer than four entries
                        // in any case. With four real URLs nothing is posted.
                        if (urlList.size() == 4 &&
                                (urlList.getFirst() == null || TextUtils.isEmpty(urlList.getFirst()))) {
                            EventBus.getDefault().post(new TripEvent(2, position));
                        } else if (urlList.size()<4){
                            EventBus.getDefault().post(new TripEvent(2, position));
                        }
                    }
                });
            }

          convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        return convertView;
    }
}
