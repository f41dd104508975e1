/*
 * Reacts to a tap on one rectangle shape item. It starts a Glide load of that item's drawableRes
 * from items, scoped to Activity_Photo_Blend.instance, with a listener that applies the result at
 * this position.
 */
package com.evtavia.independacedayphoto.photo_blend;

import android.annotation.SuppressLint;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.evtavia.independacedayphoto.R;

class Activity_Photo_Blend$RectangleAdapter$ItemImageClickListener implements View.OnClickListener {
    final Activity_Photo_Blend.RectangleAdapter adapter;
    final int position;

    Activity_Photo_Blend$RectangleAdapter$ItemImageClickListener(Activity_Photo_Blend.RectangleAdapter rectangleAdapter, int position) {
        this.adapter = rectangleAdapter;
        this.position = position;
    }

    @SuppressLint({"CheckResult"})
    @Override
    public void onClick(View view) {
        RequestBuilder request = Glide.with(Activity_Photo_Blend.instance).load(this.adapter.items.get(this.position).drawableRes).apply(new RequestOptions().placeholder(R.drawable.loadingsticker));
        request.listener(new Activity_Photo_Blend$RectangleAdapter$ItemImageClickListener$GlideImageLoadListener(this));
        // submit() runs the load without a view target and returns a future that is discarded, so
        // the loaded image reaches the activity only through the listener.
        request.submit();
    }
}
