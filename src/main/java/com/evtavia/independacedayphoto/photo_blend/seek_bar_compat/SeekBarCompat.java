/*
 * An AppCompatSeekBar subclass that layouts refer to by name, with no behaviour added.
 */
package com.evtavia.independacedayphoto.photo_blend.seek_bar_compat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The seek bar the editing screens use from their layouts.
 */
public class SeekBarCompat extends AppCompatSeekBar {

    /**
     * The constructor that layout inflation calls.
     */
    public SeekBarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
