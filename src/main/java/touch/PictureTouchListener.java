/*
 * Moves a view by one-finger drags and scales it evenly by two-finger pinches, through its
 * translation and scale properties. Drag deltas come from raw screen coordinates. The pinch scale
 * is the scale at the start multiplied by the ratio of the current finger distance to the starting
 * one. The fields hold one gesture's state, so an instance serves one view at a time.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger and zooms it with two.
 */
public class PictureTouchListener implements View.OnTouchListener {

    private float lastX, lastY;
    /**
     * Both are captured when the second finger touches down, so each pinch is measured from its
     * own start.
     */
    private float startDistance, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(view, event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastX = Float.NaN;      // the finger left may have been the one tracked: start anew
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // Example: a start distance of 200, a current distance of 300 and a start
                    // scale of 1.2 give 1.8. Math.max keeps the divisor at least 1.
                    float scale = startScale * distance(view, event) / Math.max(1, startDistance);
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else if (!Float.isNaN(lastX)) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        return true;
    }

    /** The fingers' distance in the parent's terms: the view's own coordinates are already zoomed. */
    private static float distance(View view, MotionEvent event) {
        // Example: at scale 2, fingers 100 px apart in view coordinates are 200 px apart in the
        // parent.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * view.getScaleX();
    }
}
