/*
 * setViewPager registers the view as the pager's page listener, copies the current page and asks
 * for a new layout. onMeasure sizes the view from the page count, onDraw lays the dots out in a
 * row, and onPageSelected keeps current in step. The count is read from the adapter on every
 * measure and draw, so a changed adapter shows after the next layout or redraw.
 */
package com.soltevo.findtour.guider.guider.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.soltevo.findtour.guider.guider.utils.DisplayUtil;

/**
 * One dot per page of the ViewPager bound with setViewPager; the current page's dot is filled green.
 * Unbound it draws nothing.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels, 4 dp converted when the view is built.
     */
    private final float radius;
    private ViewPager viewPager;
    private int current;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DisplayUtil.dip2px(context, 4);
        currentPaint.setColor(Color.parseColor("#50ca86"));
        pagePaint.setColor(Color.parseColor("#dadee5"));
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so its page changes no longer move this indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        current = pager.getCurrentItem();
        // The width depends on the new page count, so a layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // The content width is (3n-1) radii: n dots of 2 radii plus n-1 gaps of 1. E.g. 3 pages at
        // an 8 px radius need 64 px plus padding, and with no pages the max keeps it at 0.
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(0, count * 3 - 1) * radius);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius);
        // resolveSize lets an exact or smaller limit from the parent override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Dots are 2 radii wide with 1 radius between them, centred in the view.
        float x = (getWidth() - (count * 3 - 1) * radius) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Each centre sits 3 radii after the previous one, and the current page's dot gets the
            // green paint.
            canvas.drawCircle(x + i * 3 * radius, y, radius, i == current ? currentPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a completed selection moves the fill; scroll offsets are ignored, so the fill jumps
        // from dot to dot instead of sliding.
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
