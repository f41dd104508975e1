package app.styleable;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * What the screens of the photo flow hand on to each other.
 */
public class BlendState {
    /** The picture the editor (MainActivity) opens on. */
    public static Bitmap sourceBitmap;
    /** The edited picture SaveActivity saves and shows. */
    public static Bitmap bitmap;
    /** The blend layer being edited (set by BlendTouchListener) and its three views. */
    public static View blendLayer;
    /** Child 0, hidden: the bitmap the blend overlay is redrawn from; tagged with its imageSizes index. */
    public static ImageView baseView;
    /** Child 1, shown: the blended (or shaped) overlay. */
    public static ImageView overlayView;
    /** Child 2, hidden: the untouched scaled photo that shapes and resets start from. */
    public static ImageView sourceView;
    /** baseView's bitmap. */
    public static Bitmap baseBitmap;
}
