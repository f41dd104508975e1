/*
 * Wraps one drawable resource id, fixed when the item is made.
 */
package model;

/**
 * One greeting card of the grid: its drawable.
 */
public class GreetingItem {
    private final int drawableRes;

    public GreetingItem(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
