/*
 * Shows the waypoints of a trip being edited, where the last entry of a non-empty list is drawn as
 * an "add waypoint" row instead of as a point. Tapping the add row or an existing point opens
 * InputtipsActivity through the BaseActivity with tip_way 1. For an existing point, its id, name
 * and coordinates are passed as well. Tapping a point's delete icon posts a TipEvent on the
 * default EventBus with that row's position, for whatever subscriber handles it.
 */
package com.soltevo.findtour.guider.guider.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.InputtipsActivity;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.bean.Point;
import com.soltevo.findtour.guider.guider.event.TipEvent;

import java.util.LinkedList;

import org.simple.eventbus.EventBus;

//导游添加修改行程 活动，添加途径点行程模块的列表显示适配器
public class PointTravelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //要加载的item种类
    private static final int TYPE_ITEM = 1;
    //集合存放将要显示的数据
    BaseActivity context;
    /**
     * The last entry is rendered as the add row, so its name is never shown; when it is the only
     * entry, just its id is passed on.
     */
    LinkedList<Point> generics;

    //刷新activity的列表
    public void refresh(LinkedList<Point> travels) {
        // Replaces the reference and redraws every row, so all positions, including one later
        // posted with a delete event, refer to the new list.
        generics = travels;
        notifyDataSetChanged();
    }


    //构造方法
    public PointTravelListAdapter(BaseActivity context, LinkedList<Point> generics) {
        this.context = context;
        this.generics = generics;
    }

    //为adapter创建item的view
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Null only for a viewType other than TYPE_ITEM, which getItemViewType never returns.
        GenericViewHolder holder = null;
        View v;
        switch (viewType) {
            case TYPE_ITEM:
                //创建item的view
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_point_item, parent, false);
                holder = new GenericViewHolder(v);
                break;
        }
        return holder;
    }

    private Point getItem(int position) {
        return generics.get(position);
    }

    @Override
    //向item填充数据

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position ) {
        if (holder instanceof GenericViewHolder) {
            final Point currentItem = getItem(position);

            //判断形成列表数据的行数
            if(generics.size()>1){
                GenericViewHolder genericViewHolder = (GenericViewHolder) holder;
                //如果是集合的最后一个则显示得是我添加途径点
                if (position == generics.size()-1){
                    genericViewHolder.flagImg.setBackgroundResource(R.mipmap.tianjia_point);
                    genericViewHolder.contextText.setText("添加途径点(可选)");
                    //给增加按钮单击事件
                    genericViewHolder.flagImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle=new Bundle();
                            bundle.putInt("tip_way",1);
                            context.startActivity(InputtipsActivity.class, bundle);
                        }
                    });
                    genericViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle=new Bundle();
                            bundle.putInt("tip_way",1);
                            context.startActivity(InputtipsActivity.class, bundle);
                        }
                    });
                }else{
                    // Both branches set the icon image on every bind, because a recycled view may
                    // have shown the other image before.
                    genericViewHolder.flagImg.setBackgroundResource(R.mipmap.shanchu_point);
                    genericViewHolder.flagImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is the one captured at bind time, so it matches the list
                            // only while the list has not changed without a redraw.
                            EventBus.getDefault().post(new TipEvent(4,position));
                        }
                    });
                    genericViewHolder.contextText.setText(currentItem.name);
                    genericViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle=new Bundle();
                            bundle.putString("point_id",currentItem.id);
                            bundle.putString("point_name",currentItem.name);
                            // latitude is sent under point_str_x and longitude under point_str_y.
                            bundle.putDouble("point_str_x",currentItem.latitude);
                            bundle.putDouble("point_str_y",currentItem.longitude);
                            bundle.putInt("tip_way",1);
                            context.startActivity(InputtipsActivity.class, bundle);
                        }
                    });
                }

            }else if(generics.size()==1) {
                GenericViewHolder genericViewHolder = (GenericViewHolder) holder;
                // Unlike the add row of a longer list, this row also passes the entry's id, but no
                // name or coordinates.
                genericViewHolder.flagImg.setBackgroundResource(R.mipmap.tianjia_point);
                genericViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putString("point_id",currentItem.id);
                        bundle.putInt("tip_way",1);
                        context.startActivity(InputtipsActivity.class, bundle);
                    }
                });
                genericViewHolder.contextText.setText("添加途径点(可选)");
                //给增加按钮单击事件
                genericViewHolder.flagImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putString("point_id",currentItem.id);
                        bundle.putInt("tip_way",1);
                        context.startActivity(InputtipsActivity.class, bundle);
                    }
                });

            }
        }
    }

    @Override
    //item显示类型
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        return position == generics.size() + 1;
    }

    //item个数
    @Override
    public int getItemCount() {
        return generics.size();
    }

    //适配器的列表布局元素绑定
    class GenericViewHolder extends RecyclerView.ViewHolder {
        //初始化item控件
        ImageView flagImg;
        TextView contextText;
        RelativeLayout itemLayout;

        public GenericViewHolder(View itemView) {
            super(itemView);
           flagImg= (ImageView) itemView.findViewById(R.id.adapter_point_flag);
           contextText= (TextView) itemView.findViewById(R.id.adapter_point_content);
            itemLayout= (RelativeLayout) itemView.findViewById(R.id.point_item_layout);

        }
    }
}
