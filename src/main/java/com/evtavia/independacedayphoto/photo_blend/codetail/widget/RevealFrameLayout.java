/*
 * A plain FrameLayout subclass that layouts can name; it adds no behaviour of its own.
 */
package com.evtavia.independacedayphoto.photo_blend.codetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the full-size overlay of SaveActivity. The circular reveal itself is run on its child
 * with ViewAnimationUtils, so this frame only has to be shown and hidden.
 */
public class RevealFrameLayout extends FrameLayout {

    /**
     * The (Context, AttributeSet) constructor is the one that layout inflation calls.
     */
    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
