/*
 * Wraps one drawable resource id, fixed when the item is made.
 */
package com.evtavia.independacedayphoto.photo_blend;

/**
 * One shape mask of the blend screens' shape lists.
 */
public class ShapeItem {
    /** The mask drawable: the shape solid on transparent. */
    public final int drawableRes;

    public ShapeItem(int drawableRes) {
        this.drawableRes = drawableRes;
    }
}
