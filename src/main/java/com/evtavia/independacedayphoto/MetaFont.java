/*
 * A text view that, when inflated from XML with attributes, sets its typeface to the asset font
 * creative1.otf.
 */
package com.evtavia.independacedayphoto;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MetaFont extends AppCompatTextView {
    private static final int[] textAttrs = {
            android.R.attr.textSize,
            android.R.attr.text,
            android.R.attr.textColor
    };

    /**
     * Constructor invoked from XML layout.
     */
    public MetaFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs,
                    textAttrs);

            // The font is loaded from assets again for each instance built; a view created with
            // null attributes keeps the default typeface.
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "creative1.otf"));
            styledAttrs.recycle();

        }
    }
}
