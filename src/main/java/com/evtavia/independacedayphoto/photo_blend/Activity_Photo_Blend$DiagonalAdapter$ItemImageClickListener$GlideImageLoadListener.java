/*
 * Listens to the diagonal item's Glide load. When the resource is ready, it posts a
 * DrawableUiRunnable with that resource to the activity's UI thread; a failed load is ignored.
 */
package com.evtavia.independacedayphoto.photo_blend;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class Activity_Photo_Blend$DiagonalAdapter$ItemImageClickListener$GlideImageLoadListener implements RequestListener {
    final Activity_Photo_Blend$DiagonalAdapter$ItemImageClickListener clickListener;

    Activity_Photo_Blend$DiagonalAdapter$ItemImageClickListener$GlideImageLoadListener(Activity_Photo_Blend$DiagonalAdapter$ItemImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // Returning false here and in onResourceReady keeps Glide's default handling. Because
        // submit() uses no view target, the posted runnable is the only thing that applies the
        // image.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Activity_Photo_Blend.instance.runOnUiThread(new Activity_Photo_Blend$DiagonalAdapter$ItemImageClickListener$GlideImageLoadListener$DrawableUiRunnable(this, resource));
        return false;
    }
}
