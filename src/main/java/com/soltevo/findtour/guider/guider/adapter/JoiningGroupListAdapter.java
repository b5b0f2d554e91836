/*
 * Lists groups the user can still join, using the same row layout as the joined list. The join
 * button's look and action depend on joinSize, passed in through refresh: at three or more it is
 * greyed and at most shows a toast, otherwise it opens a TravelDialog with mode 4 and the row
 * position once CheckStatus.ifpass approves. The joining itself is left to that dialog.
 */
package com.soltevo.findtour.guider.guider.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.bean.Group;
import com.soltevo.findtour.guider.guider.utils.CheckStatus;
import com.soltevo.findtour.guider.guider.utils.ToastUtil;
import com.soltevo.findtour.guider.guider.view.TravelDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class JoiningGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    BaseActivity context;
    List<Group> generics;
    /**
     * Count of groups already joined, set only by refresh; it stays 0 until refresh is first
     * called, so the buttons start in the open state.
     */
    private int joinSize;


    /**
     * The list and the joined count change together, then all rows are redrawn so every button
     * reflects the new count.
     */
    public void refresh(List<Group> groups,int joinedSize) {
        generics = groups;
        joinSize=joinedSize;
        notifyDataSetChanged();
    }

    public JoiningGroupListAdapter(BaseActivity context, List<Group> generics) {
        this.context = context;
        this.generics = generics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_group_list_item, parent, false);
            holder = new GenericViewHolder(v);
        }
        return holder;
    }

    private Group getItem(int position) {
        return generics.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GenericViewHolder) {
            Group currentItem = getItem(position);
            GenericViewHolder genericViewHolder = (GenericViewHolder) holder;
            genericViewHolder.textName.setText(currentItem.groupname);
            String touxiang = currentItem.banner;
            if (touxiang != null && !touxiang.isEmpty()) {
                Picasso.with(context)
                        .load(touxiang)
                        .error(R.mipmap.homeavator)
                        .fit()
                        .centerCrop()
                        .into(genericViewHolder.touxiangImg);
            } else {
                Picasso.with(context).cancelRequest(genericViewHolder.touxiangImg);
                genericViewHolder.touxiangImg.setImageResource(R.mipmap.homeavator);
            }
            genericViewHolder.introText.setText(currentItem.description);
            // Example: joinSize 3 greys every button, while joinSize 2 keeps them in the open
            // style. Each branch sets the background, text colour and listener, so a recycled view
            // does not keep the other branch's look or action.
            if (joinSize>=3){
            genericViewHolder.joinBtn.setText("加入");
            genericViewHolder.joinBtn.setBackgroundResource(R.drawable.white_bottom_gray_frame);
            genericViewHolder.joinBtn.setTextColor(context.getResources().getColor(R.color.color_gray_25));
            // The toast listener is set only if the check passes at bind time. Otherwise the
            // button is left without a listener.
            if (CheckStatus.ifpass(context))
                genericViewHolder.joinBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtil.showToast(context,"您已加满3个群，无法再加入该群",true);
                    }
                });
            else
                genericViewHolder.joinBtn.setOnClickListener(null);}else {
                genericViewHolder.joinBtn.setBackgroundResource(R.drawable.green_frame_white_b);
                genericViewHolder.joinBtn.setTextColor(context.getResources().getColor(R.color.select_tab_color));
                genericViewHolder.joinBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (CheckStatus.ifpass(context)){
                        // position is the bind-time row position; TravelDialog receives it along
                        // with mode 4.
                        TravelDialog travelDialog = new TravelDialog(context, 4, position);
                        travelDialog.show();
                            // The keyboard is hidden after the dialog is shown.
                            context.hideKeyboard();}
                    }
                });
            }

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
        return generics.size();
    }

    class GenericViewHolder extends RecyclerView.ViewHolder {
        TextView textName, joinBtn;
        TextView introText;
        CircleImageView touxiangImg;
        RelativeLayout itemLayout;

        public GenericViewHolder(View itemView) {
            super(itemView);
            textName = (TextView) itemView.findViewById(R.id.adapter_group_name);
            touxiangImg = (CircleImageView) itemView.findViewById(R.id.adapter_group_img);
            introText = (TextView) itemView.findViewById(R.id.adapter_group_intro);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.adapter_group_layout);
            joinBtn = (TextView) itemView.findViewById(R.id.adapter_group_join_btn);
        }
    }
}
