/*
 * Every touch event goes to PictureTouchListener first, which drags and scales the layer. On
 * ACTION_UP, select reads the layer's three children and publishes them into BlendState, then
 * updates the host according to its class. The layer must be a ViewGroup whose children 0 to 2 are
 * ImageViews holding BitmapDrawables. Child 0 must carry an Integer tag indexing the host's
 * imageSizes, and child 1 a content description that parses as an integer.
 */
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
import touch.PictureTouchListener;

/**
 * Touch handler of a blend layer (a layout holding the base, overlay and source views). It drags
 * and scales the layer as PictureTouchListener does. ACTION_UP, the synthetic one the screens send
 * after making or changing a layer included, makes the layer the current one: BlendState's layer,
 * views and base bitmap, the host's target size, sliders and previews.
 */
public class BlendTouchListener extends PictureTouchListener {
    private final Activity host;

    /** mode is the host's orientation, 0 portrait or 1 landscape; layers move alike in both. */
    public BlendTouchListener(Activity host, int mode) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The move or scale is applied before selection, so the layer's state is current when it
        // is published.
        super.onTouch(v, event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            select(v);
        }
        // Returning true keeps the later events of the gesture coming to this listener.
        return true;
    }

    private void select(View v) {
        // A view that is not laid out this way throws ClassCastException here or at the child
        // casts below.
        ViewGroup layer = (ViewGroup) v;
        ImageView base = (ImageView) layer.getChildAt(0);
        ImageView overlay = (ImageView) layer.getChildAt(1);
        BlendState.blendLayer = layer;
        BlendState.baseView = base;
        BlendState.overlayView = overlay;
        BlendState.sourceView = (ImageView) layer.getChildAt(2);
        // The base must hold a BitmapDrawable; any other drawable type throws on the cast.
        BlendState.baseBitmap = ((BitmapDrawable) base.getDrawable()).getBitmap();
        Bitmap photo = ((BitmapDrawable) BlendState.sourceView.getDrawable()).getBitmap();
        Bitmap shown = ((BitmapDrawable) overlay.getDrawable()).getBitmap();
        // "1".equals also accepts a null tag, which means unshaped. A shaped overlay disables
        // opacity on the host.
        boolean shaped = "1".equals(overlay.getTag());
        // The tag is unboxed, so a missing tag throws NullPointerException. A tag of 2 selects
        // imageSizes.get(2).
        int index = (Integer) base.getTag();
        if (host instanceof Activity_Photo_Blend) {
            ImageSize size = Activity_Photo_Blend.imageSizes.get(index);
            // The host's static target size becomes this layer's size, so later redraws of the
            // overlay use it.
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
        } else if (host instanceof Activity_Add_Logo) {
            ((Activity_Add_Logo) host).deleteImageButton.setImageBitmap(shown);
        }
    }

    /** Blend width from the overlay's content description; transparency = max - its alpha. */
    private static void syncSliders(SeekBarCompat width, SeekBarCompat transparency, ImageView overlay) {
        // parseInt throws when the description is not an integer. The second slider is set to max
        // minus image alpha, so an opaque overlay (alpha 255) with max 255 reads 0.
        width.setProgress(Integer.parseInt(overlay.getContentDescription().toString()));
        transparency.setProgress(transparency.getMax() - overlay.getImageAlpha());
    }
}
