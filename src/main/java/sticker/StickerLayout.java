/*
 * Keeps drawables as stickers over the layout's own content. Each sticker has a Matrix at the same
 * index in a parallel list, and list order is drawing order, with the last sticker on top.
 * selected indexes both lists, or is -1, and only the selected sticker shows the handle drawables
 * at its mapped corners. A down first checks the selected sticker's handles, then hit-tests from
 * the top; a hit also moves that sticker to the end of both lists. Moves then translate the
 * sticker's matrix, or scale or rotate it about its mapped centre.
 */
package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Stickers laid over the photo. The one touched last is selected and shows three handles: remove
 * (top left), rotate (top right) and zoom (bottom right). Dragging a sticker moves it.
 */
public class StickerLayout extends FrameLayout {

    private static final int NONE = 0, DRAG = 1, ZOOM = 2, ROTATE = 3;

    /**
     * stickers and matrices always change together: the same index is added and removed in both,
     * so index i of one belongs to index i of the other.
     */
    private final ArrayList<Drawable> stickers = new ArrayList<>();
    private final ArrayList<Matrix> matrices = new ArrayList<>();
    private Drawable zoomHandle, removeHandle, rotateHandle;
    /**
     * An index into both lists, or -1 when nothing is selected and no handles are drawn.
     */
    private int selected = -1;
    private int mode = NONE;
    private float lastX, lastY;

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout does not call onDraw by default. Without this line neither the stickers nor
        // the handles would be drawn.
        setWillNotDraw(false);
    }

    public void setZoomRes(int res) {
        zoomHandle = getContext().getDrawable(res);
    }

    public void setRemoveRes(int res) {
        removeHandle = getContext().getDrawable(res);
    }

    public void setRotateRes(int res) {
        rotateHandle = getContext().getDrawable(res);
    }

    /** Adds the drawable as a new sticker, a third of the layout wide, in the middle, selected. */
    public void addSticker(int drawableRes) {
        // mutate() gives this sticker its own drawable state, so changes to it are not shared with
        // other drawables loaded from the same resource.
        Drawable sticker = getContext().getDrawable(drawableRes).mutate();
        // Drawables without an intrinsic size report -1. Clamping to 1 keeps the bounds and the
        // scale below positive.
        int w = Math.max(1, sticker.getIntrinsicWidth()), h = Math.max(1, sticker.getIntrinsicHeight());
        sticker.setBounds(0, 0, w, h);
        // The longest side becomes a third of the layout width, or of 300 before layout. Example:
        // a 200×100 drawable in a 900 px layout gets scale 1.5 and becomes 300×150.
        float scale = Math.max(getWidth(), 300) / 3f / Math.max(w, h);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Centring uses the scaled size. In the 900 px example, x = (900 − 300) / 2 = 300.
        matrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        stickers.add(sticker);
        matrices.add(matrix);
        selected = stickers.size() - 1;
        invalidate();
    }

    /** Drops the selection, so that a capture of the layout shows the stickers without handles. */
    public void getPreview() {
        selected = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw draws the layout's own content first, so the stickers lie over it. Child
        // views are drawn after onDraw and so would cover the stickers.
        super.onDraw(canvas);
        for (int i = 0; i < stickers.size(); i++) {
            // Each sticker's matrix is applied inside save/restore, so the transforms do not pile
            // up from one sticker to the next.
            canvas.save();
            canvas.concat(matrices.get(i));
            stickers.get(i).draw(canvas);
            canvas.restore();
        }
        // Handles are drawn after every sticker, so no sticker covers them.
        if (selected >= 0) {
            float[] c = corners(selected);
            drawHandle(canvas, removeHandle, c[0], c[1]);
            drawHandle(canvas, rotateHandle, c[2], c[3]);
            drawHandle(canvas, zoomHandle, c[4], c[5]);
        }
    }

    private void drawHandle(Canvas canvas, Drawable handle, float x, float y) {
        if (handle != null) {
            // Each handle is drawn as a square of its intrinsic width, centred on the corner
            // point.
            int r = handle.getIntrinsicWidth() / 2;
            handle.setBounds((int) x - r, (int) y - r, (int) x + r, (int) y + r);
            handle.draw(canvas);
        }
    }

    /** Top left, top right, bottom right and centre of a sticker on the layout. */
    private float[] corners(int i) {
        RectF b = new RectF(stickers.get(i).getBounds());
        // The pairs are top left, top right, bottom right and then the centre. Zoom and rotate use
        // c[6] and c[7] as their pivot.
        float[] c = {b.left, b.top, b.right, b.top, b.right, b.bottom, b.centerX(), b.centerY()};
        matrices.get(i).mapPoints(c);
        return c;
    }

    private boolean near(Drawable handle, float[] c, int at, float x, float y) {
        // The touch radius is the handle's full width, at least 24 px, so it is twice the drawn
        // radius. A null handle gets radius 0 and is hit only at its exact point.
        float r = handle == null ? 0 : Math.max(handle.getIntrinsicWidth(), 24);
        return Math.hypot(x - c[at], y - c[at + 1]) <= r;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts with no mode. A down that hits nothing leaves NONE and
                // returns false.
                mode = NONE;
                if (selected >= 0) {
                    float[] c = corners(selected);
                    if (near(removeHandle, c, 0, x, y)) {
                        // The selected index is removed from both lists at once, which keeps them
                        // paired.
                        stickers.remove(selected);
                        matrices.remove(selected);
                        selected = -1;
                        invalidate();
                        return true;
                    }
                    // When a touch is near both handles, rotate is chosen before zoom.
                    mode = near(rotateHandle, c, 2, x, y) ? ROTATE : near(zoomHandle, c, 4, x, y) ? ZOOM : NONE;
                }
                if (mode == NONE) {
                    // A touch that misses the handles re-selects by hit test. Touching empty space
                    // therefore clears the selection, and the handles disappear on the invalidate
                    // below.
                    selected = hit(x, y);
                    mode = selected >= 0 ? DRAG : NONE;
                }
                lastX = x;
                lastY = y;
                invalidate();
                // Returning false lets an unhandled gesture pass on, and this view receives none
                // of its later events.
                return mode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mode == NONE || selected < 0) {
                    return false;
                }
                Matrix matrix = matrices.get(selected);
                float[] c = corners(selected);
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM) {
                    // The divisor is at least 1 px, so a last point on the centre cannot divide by
                    // zero. Example: going from 50 px to 75 px from the centre scales by 1.5.
                    float s = (float) (Math.hypot(x - c[6], y - c[7]) / Math.max(1, Math.hypot(lastX - c[6], lastY - c[7])));
                    matrix.postScale(s, s, c[6], c[7]);
                } else {
                    // The angle swept around the centre between the last and the current point
                    // becomes a post-rotation about that same centre.
                    double turn = Math.atan2(y - c[7], x - c[6]) - Math.atan2(lastY - c[7], lastX - c[6]);
                    matrix.postRotate((float) Math.toDegrees(turn), c[6], c[7]);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            // Up, cancel and any other action end the gesture.
            default:
                mode = NONE;
                return false;
        }
    }

    /** The topmost sticker under the point, moved to the top, or -1. */
    private int hit(float x, float y) {
        // The search runs from the top of the drawing order down, so among overlapping stickers
        // the visible one wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Matrix inverse = new Matrix();
            matrices.get(i).invert(inverse);
            float[] p = {x, y};
            // The touch is mapped into the drawable's own coordinates and truncated to int for the
            // bounds test.
            inverse.mapPoints(p);
            if (stickers.get(i).getBounds().contains((int) p[0], (int) p[1])) {
                // The hit sticker and its matrix move to the end together, so it draws on top and
                // its index becomes the last one.
                stickers.add(stickers.remove(i));
                matrices.add(matrices.remove(i));
                return stickers.size() - 1;
            }
        }
        return -1;
    }
}
