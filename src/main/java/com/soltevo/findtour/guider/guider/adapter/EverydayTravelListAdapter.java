/*
 * Shows one row per Schedule in a RecyclerView, each labelled with its day number and a text whose
 * wording depends on whether that day's content is set. Clicking a row posts a TripEvent with code
 * 4 and the row position on the default EventBus, leaving the reaction to whatever subscribes.
 * Only one view type exists, so every row is inflated from the same layout and bound by
 * onBindViewHolder.
 */
package com.soltevo.findtour.guider.guider.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.bean.Schedule;
import com.soltevo.findtour.guider.guider.event.TripEvent;

import java.util.List;

import org.simple.eventbus.EventBus;

public class EverydayTravelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    /**
     * Replaced wholesale by refresh; the adapter reads it but never changes its contents.
     */
    List<Schedule> generics;
    BaseActivity context;
    /**
     * Scratch value set during each bind before use; it carries no state between rows.
     */
    private String day;


    /**
     * Swaps in the new list reference and redraws every row.
     */
    public void refresh(List<Schedule> travels) {
        generics = travels;
        notifyDataSetChanged();
    }

    public EverydayTravelListAdapter(BaseActivity context, List<Schedule> generics) {
        this.context = context;
        this.generics = generics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than TYPE_ITEM, though getItemViewType only returns
        // TYPE_ITEM here.
        RecyclerView.ViewHolder holder = null;
        View v;
        if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_travel_item, parent, false);
            holder = new GenericViewHolder(v);
        }
        return holder;
    }

    private Schedule getItem(int position) {
        return generics.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GenericViewHolder) {
            final Schedule currentItem = getItem(position);
            final GenericViewHolder genericViewHolder = (GenericViewHolder) holder;
            // num is the one-based day number, for example position 0 gives num 1 and the label
            // D1.
            int num = position + 1;
            // Picks a written day label for num 1 to 10. Any larger num falls to the default,
            // which is the same label as day 1, while the D text still shows the true number;
            // position 11 gives D12 with the day-1 label.
            switch (num) {
                case 1:
                    day = "\u4e00";
                    break;
                case 2:
                    day = "\u4e8c";
                    break;
                case 3:
                    day = "\u4e09";
                    break;
                case 4:
                    day = "\u56db";
                    break;
                case 5:
                    day = "\u4e94";
                    break;
                case 6:
                    day = "\u516d";
                    break;
                case 7:
                    day = "\u4e03";
                    break;
                case 8:
                    day = "\u516b";
                    break;
                case 9:
                    day = "\u4e5d";
                    break;
                case 10:
                    day = "\u5341";
                    break;
                default:
                    day = "\u4e00";
                    break;
            }
            genericViewHolder.dayText.setText("D" + num);

            // A null content selects the text with the extra leading phrase; any non-null content,
            // even an empty one, selects the shorter text.
            if (currentItem.getContent() == null) {
                genericViewHolder.contextText.setText("请设置" + "第" + day + "日的行程");
            } else {
                genericViewHolder.contextText.setText("第" + day + "日的行程");
            }

            genericViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured at bind time, so the posted index is the row's position
                    // when it was last bound.
                    EventBus.getDefault().post(
                            new TripEvent(4, position));

                }
            });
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
        TextView dayText;
        TextView contextText;
        RelativeLayout itemLayout;
        public GenericViewHolder(View itemView) {
            super(itemView);
            dayText = (TextView) itemView.findViewById(R.id.adapter_travel_item_tian);
            contextText = (TextView) itemView.findViewById(R.id.everyday_travel_text);
            itemLayout=(RelativeLayout)itemView.findViewById(R.id.everyday_travel_item_layout);
        }
    }
}
