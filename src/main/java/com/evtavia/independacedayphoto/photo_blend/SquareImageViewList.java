/*
 * An ImageView that runs its normal measurement, then sets both measured width and height to the
 * height measure spec value, discarding the width the superclass computed.
 */
package com.evtavia.independacedayphoto.photo_blend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class SquareImageViewList extends ImageView {

    public SquareImageViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(heightMeasureSpec, heightMeasureSpec);
    }

}
