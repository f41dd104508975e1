package com.evtavia.independacedayphoto.photo_blend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtavia.independacedayphoto.photo_blend.seek_bar_compat.SeekBarCompat;


import app.styleable.BlendState;
import common.ImageSize;

/**
 * Touch handler of a blend layer (a layout holding the base, overlay and source views). One finger
 * drags the layer, two fingers scale it. ACTION_UP, the synthetic one the screens send after
 * making or changing a layer included, makes the layer the current one: BlendState's layer, views
 * and base bitmap, the host's target size, sliders and previews.
 */
public class BlendTouchListener implements View.OnTouchListener {
    private final Activity host;
    private float lastX = Float.NaN;
    private float lastY;
    private float startSpacing;
    private float startScale;

    /** mode is the host's orientation, 0 portrait or 1 landscape; layers move alike in both. */
    public BlendTouchListener(Activity host, int mode) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                startScale = v.getScaleX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                startSpacing = 0;
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 && startSpacing > 0) {
                    float scale = startScale * spacing(event) / startSpacing;
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                } else if (!Float.isNaN(lastX)) {
                    v.setX(v.getX() + event.getRawX() - lastX);
                    v.setY(v.getY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                lastX = Float.NaN;
                select(v);
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private void select(View v) {
        ViewGroup layer = (ViewGroup) v;
        ImageView base = (ImageView) layer.getChildAt(0);
        ImageView overlay = (ImageView) layer.getChildAt(1);
        BlendState.blendLayer = layer;
        BlendState.baseView = base;
        BlendState.overlayView = overlay;
        BlendState.sourceView = (ImageView) layer.getChildAt(2);
        BlendState.baseBitmap = ((BitmapDrawable) base.getDrawable()).getBitmap();
        Bitmap photo = ((BitmapDrawable) BlendState.sourceView.getDrawable()).getBitmap();
        Bitmap shown = ((BitmapDrawable) overlay.getDrawable()).getBitmap();
        boolean shaped = "1".equals(overlay.getTag());
        int index = (Integer) base.getTag();
        if (host instanceof Activity_Photo_Blend) {
            ImageSize size = Activity_Photo_Blend.imageSizes.get(index);
            Activity_Photo_Blend.targetWidth = size.getWidth();
            Activity_Photo_Blend.targetHeight = size.getHeight();
            syncSliders(Activity_Photo_Blend.opacitySeekBar, Activity_Photo_Blend.borderSeekBar, overlay);
            ((Activity_Photo_Blend) host).setOpacityEnabled(!shaped);
            ((Activity_Photo_Blend) host).setPreviewBitmaps(photo, shown);
        } else if (host instanceof BlendLandscapeActivity) {
            ImageSize size = BlendLandscapeActivity.imageSizes.get(index);
            BlendLandscapeActivity.targetWidth = size.getWidth();
            BlendLandscapeActivity.targetHeight = size.getHeight();
            syncSliders(BlendLandscapeActivity.opacitySeekBar, BlendLandscapeActivity.borderSeekBar, overlay);
            ((BlendLandscapeActivity) host).setOpacityEnabled(!shaped);
            ((BlendLandscapeActivity) host).updatePreviewImages(photo, shown);
        }
    }

    /** Blend width from the overlay's content description; transparency = max - its alpha. */
    private static void syncSliders(SeekBarCompat width, SeekBarCompat transparency, ImageView overlay) {
        width.setProgress(Integer.parseInt(overlay.getContentDescription().toString()));
        transparency.setProgress(transparency.getMax() - overlay.getImageAlpha());
    }
}
