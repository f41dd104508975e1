package filter;

import android.graphics.Bitmap;

/**
 * One step of a FilterChain: a colour look-up table applied to every pixel.
 */
public interface ImageFilter {
    /** The 512x512 look-up table: 8x8 tiles of 64x64, blue picks the tile, red x and green y. */
    void setBitmap(Bitmap lookupTable);

    /** Returns a new bitmap: the source with the filter applied. */
    Bitmap apply(Bitmap source);
}
