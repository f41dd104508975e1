/*
 * A Glide BitmapTransformation that masks a bitmap with a drawable. The drawable is painted into a
 * pooled bitmap the size of the input, and the input is then drawn over it with SRC_IN. Equality,
 * the hash and the disk cache key all depend on shapeId alone.
 */
package common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Cuts a layer to a shape: the shape drawable is stretched over the layer and only the layer's
 * pixels inside it (where the shape is opaque) are kept. Keyed by shapeId.
 */
public class OverlayTransform extends BitmapTransformation {
    private static final String ID = "common.OverlayTransform";

    /**
     * Identifies the shape for caching. Each distinct drawable needs its own id, or cached results
     * for one shape are reused for another.
     */
    private final int shapeId;
    private final Drawable shape;

    public OverlayTransform(int shapeId, Drawable shape) {
        this.shapeId = shapeId;
        // A copy, so drawing it at the layer's size leaves the shown thumbnail alone.
        Drawable.ConstantState state = shape.getConstantState();
        this.shape = state != null ? state.newDrawable().mutate() : shape;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The mask is stretched to the input's own size.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        shape.setBounds(0, 0, width, height);
        shape.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_IN keeps each source pixel only as far as the shape painted there is opaque, scaled
        // by the shape's alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OverlayTransform && ((OverlayTransform) o).shapeId == shapeId;
    }

    @Override
    public int hashCode() {
        return (ID + shapeId).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Uses the same string as hashCode, so the memory and disk caches identify the transform
        // the same way.
        messageDigest.update((ID + shapeId).getBytes(StandardCharsets.UTF_8));
    }
}
