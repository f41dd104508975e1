/*
 * Handles a tap on one polygon shape item. It loads that item's drawableRes from items through
 * Glide, scoped to Activity_Photo_Blend.instance, and attaches a listener that applies the result
 * at this position.
 */
package com.evtavia.independacedayphoto.photo_blend;

import android.annotation.SuppressLint;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.evtavia.independacedayphoto.R;

class Activity_Photo_Blend$PolygonAdapter$ItemImageClickListener implements View.OnClickListener {
    final Activity_Photo_Blend.PolygonAdapter adapter;
    final int position;

    Activity_Photo_Blend$PolygonAdapter$ItemImageClickListener(Activity_Photo_Blend.PolygonAdapter polygonAdapter, int position) {
        this.adapter = polygonAdapter;
        this.position = position;
    }

    @SuppressLint({"CheckResult"})
    @Override
    public void onClick(View view) {
        RequestBuilder request = Glide.with(Activity_Photo_Blend.instance).load(this.adapter.items.get(this.position).drawableRes).apply(new RequestOptions().placeholder(R.drawable.loadingsticker));
        request.listener(new Activity_Photo_Blend$PolygonAdapter$ItemImageClickListener$GlideImageLoadListener(this));
        // submit() loads without a view target and returns a future that is not kept, so the
        // result comes back only through the listener.
        request.submit();
    }
}
