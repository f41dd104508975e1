/*
 * Forwards a click on a blend preview to BlendLandscapeActivity.ImageAdapter.onPreviewClick. It
 * passes along the view holder and image holder captured at construction, together with the
 * clicked view.
 */
package com.evtavia.independacedayphoto.photo_blend;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class BlendClickForwarder implements View.OnClickListener {
    private final BlendLandscapeActivity.ImageAdapter owner;
    /**
     * Kept as the general ViewHolder type next to the ImageViewHolder; both are handed to the
     * owner unchanged.
     */
    private final RecyclerView.ViewHolder holder;
    private final BlendLandscapeActivity.ImageAdapter.ImageViewHolder handler;

    public BlendClickForwarder(BlendLandscapeActivity.ImageAdapter owner, RecyclerView.ViewHolder holder, BlendLandscapeActivity.ImageAdapter.ImageViewHolder handler) {
       this.owner = owner;
       this.holder = holder;
       this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        this.owner.onPreviewClick(this.holder, this.handler, view);
    }
}
