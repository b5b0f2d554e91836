/*
 * A ScrollView holding a vertical LinearLayout of equal-height TextViews, padded at both ends with
 * offset blank rows so the first and last real items can reach the middle. The height is fixed to
 * offset*2+1 rows; scrolling recolours the row nearest the middle, and after a finger lifts,
 * scrollerTask polls until the scroll stops, snaps to a whole row and reports the selection.
 * setOffset must come before setItems, since setItems uses offset to add the blank rows and every
 * index conversion assumes that same value.
 */
package com.soltevo.findtour.guider.guider.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soltevo.findtour.guider.guider.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling wheel: shows offset*2+1 rows, the middle one is the selection, and it snaps to a row
 * when scrolling stops. Indexes given and returned do not count the offset's blank rows.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private LinearLayout views;
    /**
     * Holds the blank rows too, so real item i sits at index i + offset.
     */
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    /**
     * An index into items, blank rows included; getSeletedIndex subtracts offset.
     */
    private int selectedIndex = 1;
    /**
     * Row height in pixels, taken from the first row built; it stays 0 until setItems has made a
     * row, and the scroll code checks it before dividing.
     */
    private int itemHeight;
    /**
     * Scroll position seen on the previous poll.
     */
    private int initialY;
    private OnWheelViewListener onWheelViewListener;

    private Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            // While a fling still moves, two reads 50ms apart differ, so the task reschedules
            // itself until they agree.
            if (initialY != getScrollY()) {
                initialY = getScrollY();
                postDelayed(scrollerTask, 50);
                return;
            }
            if (itemHeight == 0) {
                return;
            }
            // Rounds to the nearest row: with itemHeight 40 and scrollY 65 the remainder 25
            // exceeds 20, so divided becomes 2 and the wheel snaps to 80.
            int remainder = initialY % itemHeight;
            int divided = initialY / itemHeight;
            if (remainder > itemHeight / 2) {
                divided++;
            }
            smoothScrollTo(0, divided * itemHeight);
            // Scrolling down divided rows puts items index divided + offset in the middle, because
            // the top offset rows are blank.
            select(divided + offset);
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        // Selection starts at the first real item, which sits in the middle at scroll position 0.
        selectedIndex = offset;
        refreshItems(selectedIndex);
        requestLayout();
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(16);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = DisplayUtil.dip2px(getContext(), 12);
        tv.setPadding(padding, padding, padding, padding);
        // Only the first row is measured; all rows share one text size, padding and a single line,
        // so one height fits every row.
        if (itemHeight == 0) {
            // measure(0, 0) passes UNSPECIFIED specs, giving the row's natural height with
            // padding.
            tv.measure(0, 0);
            itemHeight = tv.getMeasuredHeight();
        }
        return tv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced: offset 1 and itemHeight 40 make the wheel exactly
        // 120px, three rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Once the view has a size, scrolling down (selectedIndex - offset) rows places the
        // selected row in the middle.
        scrollTo(0, (selectedIndex - offset) * itemHeight);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (itemHeight != 0) {
            // Adding half a row before dividing picks the nearest row: scroll 65 with itemHeight
            // 40 gives (65 + 20) / 40 = 2, then offset is added.
            refreshItems((t + itemHeight / 2) / itemHeight + offset);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // The position at release is recorded, and the task compares it with a fresh read 50ms
            // later.
            initialY = getScrollY();
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }

    private void refreshItems(int position) {
        // Only the middle row is dark; every other row, blank or not, is grey.
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == position ? Color.parseColor("#333333") : Color.parseColor("#bbbbbb"));
        }
    }

    private void select(int index) {
        selectedIndex = index;
        refreshItems(selectedIndex);
        if (onWheelViewListener != null) {
            // The listener gets the index without blank rows, together with the item text.
            onWheelViewListener.onSelected(getSeletedIndex(), getSeletedItem());
        }
    }

    /**
     * Selects the item at position (offset not counted) at once and scrolls the wheel to it.
     */
    public void setSeletion(int position) {
        // items.size() - offset * 2 is the real item count, so positions outside it are ignored.
        if (position < 0 || position >= items.size() - offset * 2) {
            return;
        }
        selectedIndex = position + offset;
        refreshItems(selectedIndex);
        // The colour changes at once but the scroll is posted; the runnable reads selectedIndex
        // when it runs, so a later selection made before then wins.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, (selectedIndex - offset) * itemHeight);
            }
        });
    }

    public String getSeletedItem() {
        return items.get(selectedIndex);
    }

    public int getSeletedIndex() {
        return selectedIndex - offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }
}
