/*
 * Runs on the UI thread once a diagonal shape's image is ready. It casts the loaded resource to a
 * Drawable and hands it, with the tapped item's position, to
 * Activity_Photo_Blend.instance.applyShapeDrawable.
 */
package com.evtavia.independacedayphoto.photo_blend;

import android.graphics.drawable.Drawable;

class Activity_Photo_Blend$DiagonalAdapter$ItemImageClickListener$GlideImageLoadListener$DrawableUiRunnable implements Runnable {
    final Activity_Photo_Blend$DiagonalAdapter$ItemImageClickListener$GlideImageLoadListener listener;
    final Object resource;

    Activity_Photo_Blend$DiagonalAdapter$ItemImageClickListener$GlideImageLoadListener$DrawableUiRunnable(Activity_Photo_Blend$DiagonalAdapter$ItemImageClickListener$GlideImageLoadListener listener, Object resource) {
        this.listener = listener;
        this.resource = resource;
    }

    @Override
    public void run() {
        Activity_Photo_Blend$DiagonalAdapter$ItemImageClickListener clickListener = listener.clickListener;
        // The cast assumes the Glide request produced a Drawable; any other resource type would
        // throw ClassCastException.
        Activity_Photo_Blend.instance.applyShapeDrawable((Drawable) resource, clickListener.position);
    }
}
