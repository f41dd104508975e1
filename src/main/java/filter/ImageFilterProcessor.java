package filter;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Renders an image through a FilterChain. With no chain the image comes back unfiltered.
 */
public class ImageFilterProcessor {
    private final Context context;
    private Bitmap image;
    private FilterChain filterChain = new FilterChain();

    public ImageFilterProcessor(Context context) {
        this.context = context;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setFilter(FilterChain filterChain) {
        this.filterChain = filterChain;
    }

    public Bitmap getFilteredBitmap() {
        return filterChain.apply(image);
    }

    /** Returns a filtered copy of the bitmap, or null when there is none. */
    public Bitmap applyFilter(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        setImage(bitmap);
        return getFilteredBitmap();
    }
}
