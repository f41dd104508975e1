/*
 * Holds one image and one FilterChain; getFilteredBitmap runs the chain on the stored image.
 */
package filter;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Renders an image through a FilterChain. With no chain the image comes back unfiltered.
 */
public class ImageFilterProcessor {
    private Bitmap image;
    private FilterChain filterChain = new FilterChain();

    public ImageFilterProcessor(Context context) {
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setFilter(FilterChain filterChain) {
        this.filterChain = filterChain;
    }

    /**
     * An image must be set first. The default chain is empty, so without setFilter the result is
     * an unfiltered copy.
     */
    public Bitmap getFilteredBitmap() {
        return filterChain.apply(image);
    }

    /** Returns a filtered copy of the bitmap. */
    public Bitmap applyFilter(Bitmap bitmap) {
        // Replaces the stored image, so later getFilteredBitmap calls use this bitmap.
        setImage(bitmap);
        return getFilteredBitmap();
    }
}
