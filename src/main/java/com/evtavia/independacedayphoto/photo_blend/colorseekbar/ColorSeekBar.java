/*
 * Draws two horizontal bars in one view, each with a white thumb. The top half is a gradient
 * through the colour seeds, and the bottom half is the current colour fading to transparent. A
 * touch in either half moves that bar's thumb to the touch x, redraws, and reports both positions
 * with the resulting colour. getColor derives that colour by interpolating linearly between
 * neighbouring seeds.
 */
package com.evtavia.independacedayphoto.photo_blend.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour slider: the upper bar runs through the colour seeds (positions 0 to 100), the lower
 * bar sets the opacity (position 0 is opaque, 255 transparent). Dragging either bar tells the
 * listener; the setters do not.
 */
public class ColorSeekBar extends View {
    private static final int MAX_POSITION = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Needs at least two entries, because getColor reads seed i + 1.
     */
    private int[] colorSeeds = {Color.BLACK, Color.WHITE};
    private int colorBarPosition;
    private int alphaBarPosition;
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorSeeds(int[] colorSeeds) {
        this.colorSeeds = colorSeeds;
        invalidate();
    }

    public void setColorBarPosition(int position) {
        colorBarPosition = Math.max(0, Math.min(MAX_POSITION, position));
        invalidate();
    }

    public void setAlphaBarPosition(int position) {
        alphaBarPosition = Math.max(0, Math.min(255, position));
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /** The colour under the colour thumb, between the two nearest seeds, with the chosen opacity. */
    public int getColor() {
        // Maps the position onto the seed intervals. E.g. three seeds at position 75 give at =
        // 1.5, so i = 1 and f = 0.5, the midpoint of seeds 1 and 2.
        float at = colorBarPosition * (colorSeeds.length - 1) / (float) MAX_POSITION;
        // The cap at length - 2 handles position 100: at = 2 then gives i = 1 and f = 1, which is
        // exactly the last seed.
        int i = Math.min((int) at, colorSeeds.length - 2);
        float f = at - i;
        int from = colorSeeds[i];
        int to = colorSeeds[i + 1];
        // Opacity is inverted: alpha position 0 gives alpha 255, and 255 gives 0.
        return Color.argb(255 - alphaBarPosition,
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float half = getHeight() / 2f;
        // Each bar fills its half, minus a quarter of the half at its top and at its bottom.
        float pad = half / 4;
        paint.setShader(new LinearGradient(0, 0, w, 0, colorSeeds, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, pad, w, half - pad, paint);
        int opaque = getColor() | 0xFF000000;
        paint.setShader(new LinearGradient(0, 0, w, 0, opaque, opaque & 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(0, half + pad, w, 2 * half - pad, paint);
        paint.setShader(null);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(w * colorBarPosition / MAX_POSITION, half / 2, half / 3, paint);
        canvas.drawCircle(w * alphaBarPosition / 255f, half * 1.5f, half / 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped to 0..1 so that drags past either end pin the thumb; the width floor of 1 avoids
        // dividing by zero before layout.
        float fraction = Math.max(0f, Math.min(1f, event.getX() / Math.max(1, getWidth())));
        if (event.getY() < getHeight() / 2f) {
            colorBarPosition = Math.round(fraction * MAX_POSITION);
        } else {
            alphaBarPosition = Math.round(fraction * 255);
        }
        invalidate();
        if (listener != null) {
            listener.onColorChange(colorBarPosition, alphaBarPosition, getColor());
        }
        // Returning true for every event keeps the drag's move events coming to this view.
        return true;
    }

    public interface OnColorChangeListener {
        void onColorChange(int colorBarPosition, int alphaBarPosition, int color);
    }
}
