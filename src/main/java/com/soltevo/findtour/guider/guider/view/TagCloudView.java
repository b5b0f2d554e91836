/*
 * Places children left to right and starts a new row when the next one would pass the right
 * padding edge, with an 8dp gap between tags and between rows. onMeasure and onLayout run the same
 * wrapping walk, the first to find the size and the second to place children at their measured
 * sizes, so the two loops must stay in step. setTags replaces every child with a styled TextView
 * whose click reports its index.
 */
package com.soltevo.findtour.guider.guider.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.bean.Tag;

import java.util.List;

/**
 * Tags laid out in rows that wrap. setTags builds one TextView child per tag, in list order, so
 * child i shows tag i; a tap reports that index.
 */
public class TagCloudView extends ViewGroup {
    private OnTagClickListener onTagClickListener;
    private int spacing;

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same gap, in pixels, is used horizontally and vertically.
        spacing = dp(8);
    }

    private int dp(float value) {
        // The cast truncates, e.g. 8dp at density 1.5 gives 12.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTags(List<Tag> tags) {
        // Old tags are removed first, so a second call replaces rather than appends; an empty list
        // leaves no children.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            // A final copy of i is captured for the anonymous listener, so each tag reports its
            // own index.
            final int position = i;
            TextView tagView = new TextView(getContext());
            tagView.setText(tags.get(i).name);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tagView.setTextColor(Color.parseColor("#333333"));
            tagView.setBackgroundResource(R.drawable.my_tag_bg);
            tagView.setPadding(dp(12), dp(6), dp(12), dp(6));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after setTags still receives
                    // clicks.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(position);
                    }
                }
            });
            addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width sets no limit, so every tag stays on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width;
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // x beyond the left padding means the row already holds a tag; a tag wider than the
            // whole row therefore still goes alone on a row instead of wrapping forever.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxWidth - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // x ends past a trailing gap, which usedWidth removes: tags of 50 and 60px with an 8px
            // gap and no padding give x = 126 and usedWidth = 118.
            x += child.getMeasuredWidth() + spacing;
            usedWidth = Math.max(usedWidth, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Height is the top of the last row plus its tallest tag; with no children it is just the
        // vertical padding.
        int height = y + rowHeight + getPaddingBottom();
        // resolveSize lets an EXACTLY or AT_MOST spec cap the size computed here.
        setMeasuredDimension(resolveSize(usedWidth + getPaddingRight(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the width actually given, which can differ from the limit used while
        // measuring.
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxWidth) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // Positions are relative to this view, and the padding is already included in x and y.
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(int position);
    }
}
