/*
 * Draws one bitmap through its own Matrix and edits that matrix by touch. The bitmap is centred at
 * its own size on the first draw or touch after the view has a width. corners() maps the bitmap's
 * four corners through the matrix, and both the border and the handle hit tests read their
 * positions from it. ACTION_DOWN chooses what the gesture does: delete, bring to front,
 * zoom-rotate, drag, or leave it unhandled. Each ACTION_MOVE then applies a post-transform
 * measured from the previous touch point. On delete the view removes nothing itself; it only calls
 * onDeleted.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * An image sticker on the editor's canvas, as large as the canvas, drawn through its own matrix
 * (first at its own size, in the middle). In edit mode it shows a border and three handles: top
 * left deletes, top right brings it to the front, bottom right scales and rotates; a drag on the
 * picture moves it. A touch on an unselected sticker asks the listener to select it. Touches off
 * the picture pass to the views below.
 */
public class FilterAdapter extends View {
    /**
     * ACTION_DOWN sets the mode, ACTION_MOVE reads it, and ACTION_UP or ACTION_CANCEL sets it back
     * to NONE.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM_ROTATE = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final float handleRadius;
    private Bitmap bitmap;
    /**
     * False until placeIfNeeded has centred the bitmap. setBitmap clears it, so a new bitmap
     * starts centred again and every earlier move or zoom is lost.
     */
    private boolean placed;
    private boolean inEdit;
    private int mode = NONE;
    /**
     * The previous touch point. A move applies only the change since this point, which is why the
     * point is stored after every handled event.
     */
    private float lastX;
    private float lastY;
    private OperationListener operationListener;

    public FilterAdapter(Context context, int layoutMode) {
        super(context);
        // Twelve density-independent pixels. At density 2 this gives 24 px for the drawn circle
        // and 36 px for the touch radius used by near().
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap may have other dimensions, so it must be centred again on the next draw or
        // touch.
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** The corners of the picture on the view: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        // The corners are stored as x,y pairs in the order top left, top right, bottom right,
        // bottom left. Handle indices 0, 2 and 4 depend on this order.
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        placeIfNeeded();
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = corners();
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);
            for (int i = 0; i < 8; i += 2) {
                // The modulo wraps the last corner back to the first, so the four lines close the
                // border.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
            }
            // Red marks delete at c[0], blue marks bring-to-front at c[2], and green marks
            // zoom-rotate at c[4]. onTouchEvent tests the same corners.
            paint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], handleRadius, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(c[2], c[3], handleRadius, paint);
            paint.setColor(Color.GREEN);
            canvas.drawCircle(c[4], c[5], handleRadius, paint);
        }
    }

    /** The picture starts at its own size in the middle of the view. */
    private void placeIfNeeded() {
        // Before layout the width is 0, so centring waits. Example: in a 1080×1920 view a 400×300
        // bitmap is translated by (340, 810).
        if (!placed && getWidth() > 0) {
            matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
            placed = true;
        }
    }

    private boolean near(float x, float y, float px, float py) {
        // The touch counts as near when it lies within 1.5 times the drawn radius of the handle's
        // centre.
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Returning false on a down means this view gets no more events from the gesture, so
            // they go to the views below.
            return false;
        }
        // Placing here as well lets a touch that arrives before the first draw hit-test against
        // the centred matrix.
        placeIfNeeded();
        float x = event.getX();
        float y = event.getY();
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is tested first, then front, then zoom. When a small or shrunk picture
                // brings handles close together, the earlier handle wins.
                if (inEdit && near(x, y, c[0], c[1])) {
                    if (operationListener != null) {
                        operationListener.onDeleted();
                    }
                    return true;
                }
                if (inEdit && near(x, y, c[2], c[3])) {
                    // bringToFront reorders this view within its parent. After that the listener
                    // is told.
                    bringToFront();
                    if (operationListener != null) {
                        operationListener.onMovedToFront(this);
                    }
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    mode = ZOOM_ROTATE;
                } else {
                    // The touch is mapped back into bitmap coordinates and tested against the
                    // bitmap's rectangle. A scaled or rotated picture is therefore hit only inside
                    // its actual outline.
                    Matrix inverse = new Matrix();
                    matrix.invert(inverse);
                    float[] p = {x, y};
                    inverse.mapPoints(p);
                    if (!new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()).contains(p[0], p[1])) {
                        return false;
                    }
                    // A touch on an unselected sticker asks for selection and still starts a drag
                    // in the same gesture.
                    if (!inEdit && operationListener != null) {
                        operationListener.onSelected(this);
                    }
                    mode = DRAG;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Post-translation moves the picture in view coordinates by the finger's
                    // change, whatever the picture's scale or rotation.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM_ROTATE) {
                    // The centre is the midpoint of the mapped top-left and bottom-right corners.
                    // This is the picture's centre under any scale, rotation or translation.
                    float cx = (c[0] + c[4]) / 2;
                    float cy = (c[1] + c[5]) / 2;
                    double before = Math.hypot(lastX - cx, lastY - cy);
                    // A last point exactly on the centre gives zero distance. The scale step is
                    // skipped then, to avoid dividing by zero.
                    if (before > 0) {
                        // Example: a finger moving from 100 px to 150 px from the centre scales by
                        // 1.5 about the centre.
                        float scale = (float) (Math.hypot(x - cx, y - cy) / before);
                        matrix.postScale(scale, scale, cx, cy);
                    }
                    // The turn is the change in the finger's angle around the centre. A finger
                    // going from straight right to straight below the centre rotates the picture
                    // by 90 degrees.
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    matrix.postRotate(degrees, cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Stored after every handled event, including down, so the first move measures from the
        // touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }

    public interface OperationListener {
        void onSelected(FilterAdapter sticker);

        void onDeleted();

        void onMovedToFront(FilterAdapter sticker);
    }
}
