package app.styleable;

import android.graphics.Bitmap;

/**
 * What the screens of the photo flow hand on to each other.
 */
public class BlendState {
    /** The picture the editor (MainActivity) opens on. */
    public static Bitmap sourceBitmap;
    /** The edited picture SaveActivity saves and shows. */
    public static Bitmap bitmap;
}
