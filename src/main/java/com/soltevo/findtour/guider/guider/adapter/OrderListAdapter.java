/*
 * Binds a list of orders into rows that show the customer, price, date range and a colored status
 * label, and opens OrderDetailActivity with the order's id when a row is tapped. refresh swaps in
 * a new list and redraws every row. getItemCount, getItem and onBindViewHolder all read that same
 * list, so a position is valid only against the list current at bind time. getItemViewType returns
 * one view type, so every holder is a GenericViewHolder.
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

import com.squareup.picasso.Picasso;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.activity.OrderDetailActivity;
import com.soltevo.findtour.guider.guider.bean.Order;
import com.soltevo.findtour.guider.guider.utils.OakLog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //要加载的item种类
    private static final int TYPE_ITEM = 1;
    //集合存放将要显示的数据
    Context context;
    /**
     * The adapter keeps the caller's list by reference; changes made to it outside refresh appear
     * only after something triggers a redraw.
     */
    List<Order> generics;


    //刷新activity的列表
    public void refresh(List<Order> orders) {
        // Assigns first, then notifies, so every row is redrawn from the new list.
        generics = orders;
        notifyDataSetChanged();
    }

    //构造方法
    public OrderListAdapter(Context context, List<Order> generics) {
        this.context = context;
        this.generics = generics;
    }

    //为adapter创建item的view
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a viewType other than TYPE_ITEM, which getItemViewType never
        // returns, so a holder is always created.
        GenericViewHolder holder = null;
        View v;
        switch (viewType) {
            case TYPE_ITEM:
                //创建item的view
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_list_item, parent, false);
                holder = new GenericViewHolder(v);
                break;
        }
        return holder;
    }

    private Order getItem(int position) {
        return generics.get(position);
    }

    //向item填充数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GenericViewHolder) {
            //取出集合中的数据来匹配item，向item赋值
            final Order currentItem = getItem(position);
            GenericViewHolder genericViewHolder = (GenericViewHolder) holder;
            // getUser() must be non-null for every order, agency orders included, because its name
            // is read here before the branch below chooses between user and agency.
            genericViewHolder.textName.setText(currentItem.getUser().getName());
            // A recycled row first drops the avatar of the order it showed before.
            Picasso.with(context).cancelRequest(genericViewHolder.touxiangImg);
            // The default avatar stays when the chosen portrait is null or empty, because then no
            // load is started.
            genericViewHolder.touxiangImg.setImageResource(R.mipmap.homeavator);

            // A non-empty user id marks a customer order, which shows the user's name and
            // portrait. Otherwise the row shows the travel agency's name with "(旅)" appended, and
            // getTravelagency() must then be non-null.
            if (currentItem.getUser().getId() != null && !TextUtils.isEmpty(currentItem.getUser().getId()) && !currentItem.equals("") ) {
                genericViewHolder.textName.setText(currentItem.getUser().getName());
                String touxiang = currentItem.getUser().getPortrait();
                if (touxiang != null && !touxiang.isEmpty()) {
                    // error() puts back the default avatar if the download fails; fit() waits for
                    // the view's measured size, and centerCrop fills the round image without
                    // stretching it.
                    Picasso.with(context)
                            .load(touxiang)
                            .error(R.mipmap.homeavator)
                            .fit()
                            .centerCrop()
                            .into(genericViewHolder.touxiangImg);
                }
            } else {
                genericViewHolder.textName.setText(currentItem.getTravelagency().getName() + "(旅)");
                String touxiang = currentItem.getTravelagency().getPortrait();
                if (touxiang != null && !touxiang.isEmpty()) {
                    Picasso.with(context)
                            .load(touxiang)
                            .error(R.mipmap.homeavator)
                            .fit()
                            .centerCrop()
                            .into(genericViewHolder.touxiangImg);
                }
            }

            // getPrice() must hold a number, since parseDouble throws on null or text. The
            // double's default string form is shown, so a price of "120" is displayed as "120.0元".
            double price = Double.parseDouble(currentItem.getPrice());
            genericViewHolder.moneyText.setText(price + "元");
            String startTime = currentItem.getFromdate();
            String endTime = currentItem.getTodate();
            // Takes characters 5–6 as the month and 8–9 as the day, so both date strings must be
            // at least 10 characters long in a yyyy-MM-dd layout; such a value becomes "MM月dd日".
            startTime = startTime.substring(5, 7) + "月" + startTime.substring(8, 10) + "日";
            endTime = endTime.substring(5, 7) + "月" + endTime.substring(8, 10) + "日";

            genericViewHolder.timeText.setText(startTime + " - " + endTime);
            // getStatus() must be an integer string. Codes 1 to 10 each set the label's
            // background, color and text, and only 6 uses the cancel frame and color. A code
            // outside that range changes nothing, so the label keeps what the recycled view last
            // showed.
            int status = Integer.parseInt(currentItem.getStatus());
            OakLog.d(status + "");
            if (status == 1) {// 未支付
                genericViewHolder.orderStatusText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.green_frame_white_b));
                genericViewHolder.orderStatusText.setTextColor(context.getResources().getColor(R.color.select_tab_color));
                genericViewHolder.orderStatusText.setText("未支付");
            } else if (status == 2) {//已支付
                genericViewHolder.orderStatusText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.green_frame_white_b));
                genericViewHolder.orderStatusText.setTextColor(context.getResources().getColor(R.color.select_tab_color));
                genericViewHolder.orderStatusText.setText("已支付");
            } else if (status == 3) {
                genericViewHolder.orderStatusText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.green_frame_white_b));
                genericViewHolder.orderStatusText.setTextColor(context.getResources().getColor(R.color.select_tab_color));
                genericViewHolder.orderStatusText.setText("已确认");
            } else if (status == 4) {//导游已确认
                genericViewHolder.orderStatusText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.green_frame_white_b));
                genericViewHolder.orderStatusText.setTextColor(context.getResources().getColor(R.color.select_tab_color));
                genericViewHolder.orderStatusText.setText("已确认");
            } else if (status == 5) {//导游进行中
                genericViewHolder.orderStatusText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.green_frame_white_b));
                genericViewHolder.orderStatusText.setTextColor(context.getResources().getColor(R.color.select_tab_color));
                genericViewHolder.orderStatusText.setText("进行中");
            } else if (status == 6) {// 已取消
                genericViewHolder.orderStatusText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cancel_frame_white_b));
                genericViewHolder.orderStatusText.setTextColor(context.getResources().getColor(R.color.cancel_btn_color));
                genericViewHolder.orderStatusText.setText("已取消");
            } else if (status == 7) {//已结束
                genericViewHolder.orderStatusText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.green_frame_white_b));
                genericViewHolder.orderStatusText.setTextColor(context.getResources().getColor(R.color.select_tab_color));
                genericViewHolder.orderStatusText.setText("已结束");
            } else if (status == 8) {
                genericViewHolder.orderStatusText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.green_frame_white_b));
                genericViewHolder.orderStatusText.setTextColor(context.getResources().getColor(R.color.select_tab_color));
                genericViewHolder.orderStatusText.setText("已结束");
            } else if (status == 9) {//退款中
                genericViewHolder.orderStatusText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.green_frame_white_b));
                genericViewHolder.orderStatusText.setTextColor(context.getResources().getColor(R.color.select_tab_color));
                genericViewHolder.orderStatusText.setText("退款中");
            } else if (status == 10) {// 退款成功
                genericViewHolder.orderStatusText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.green_frame_white_b));
                genericViewHolder.orderStatusText.setTextColor(context.getResources().getColor(R.color.select_tab_color));
                genericViewHolder.orderStatusText.setText("已退款");
            }


            // A new listener is set on every bind and captures this row's order, so a recycled row
            // opens the order it now shows.
            genericViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("orderId", currentItem.getId());
                    context.startActivity(intent);
                }
            });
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

    /**
     * Looks up the row's child views once when the holder is created, so binding does not search
     * the layout again.
     */
    class GenericViewHolder extends RecyclerView.ViewHolder {
        TextView textName;
        CircleImageView touxiangImg;
        TextView orderStatusText;
        RelativeLayout itemLayout;
        TextView timeText;
        TextView moneyText;

        public GenericViewHolder(View itemView) {
            super(itemView);
            textName = (TextView) itemView.findViewById(R.id.order_list_item_user_name);
            touxiangImg = (CircleImageView) itemView.findViewById(R.id.order_list_item_user_photo);
            orderStatusText = (TextView) itemView.findViewById(R.id.order_list_statuss_text);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.order_item_layout);
            timeText = (TextView) itemView.findViewById(R.id.order_list_item_order_time);
            moneyText = (TextView) itemView.findViewById(R.id.order_list_item_order_money);
        }
    }
}
