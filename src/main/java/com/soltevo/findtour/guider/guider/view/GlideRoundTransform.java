/*
 * Centre-crops the source to the requested size, then paints that crop through a BitmapShader onto
 * a new ARGB_8888 bitmap as a rounded rectangle, so pixels outside the corners stay transparent.
 * Bitmaps used along the way go back to Glide's BitmapPool, or are recycled if the pool refuses
 * them. getId keys Glide's cache by radius.
 */
package com.soltevo.findtour.guider.guider.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide transformation that centre-crops the image to the target size and rounds its corners by
 * radius pixels.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private int radius;

    public GlideRoundTransform(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Some bitmaps report a null config, so ARGB_8888 is used then; a pooled bitmap of the
        // same size and config lets centerCrop avoid a new allocation.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap toReuse = pool.get(outWidth, outHeight, config);
        Bitmap cropped = TransformationUtils.centerCrop(toReuse, toTransform, outWidth, outHeight);
        // If centerCrop did not draw into the pooled bitmap, that bitmap is unused and must be
        // returned to the pool or recycled.
        if (toReuse != null && toReuse != cropped && !pool.put(toReuse)) {
            toReuse.recycle();
        }
        // ARGB_8888 keeps an alpha channel so the cut-off corners can be transparent.
        Bitmap result = pool.get(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), radius, radius, paint);
        // The caller's source bitmap is never pooled or recycled here; only a separate crop is
        // released.
        if (cropped != toTransform && !pool.put(cropped)) {
            cropped.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // Transforms with different radii cache apart, e.g. radius 10 gives the id
        // GlideRoundTransform10.
        return "GlideRoundTransform" + radius;
    }
}
