/*
 * Clips the ImageView's drawing to a rounded rectangle the size of the view, with an 8dp radius
 * converted to pixels once in the constructor.
 */
package com.soltevo.findtour.guider.guider.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soltevo.findtour.guider.guider.utils.DisplayUtil;

/**
 * An ImageView whose picture is drawn with corners rounded by 8dp.
 */
public class RoundedImageView extends ImageView {

    /**
     * Path and rect are reused on every draw so onDraw allocates nothing.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DisplayUtil.dip2px(context, 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt from the current size on each draw, so a resize is picked up; save
        // and restore keep the clip to the picture drawn by super.onDraw.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
