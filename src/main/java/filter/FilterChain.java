/*
 * Runs its filters in insertion order, each taking the previous one's output.
 */
package filter;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters applied one after the other.
 */
public class FilterChain {
    private final List<ImageFilter> filters = new ArrayList<>();

    public void addFilter(ImageFilter filter) {
        filters.add(filter);
    }

    public Bitmap apply(Bitmap source) {
        // Copies first, so the caller's bitmap is never handed to a filter and an empty chain
        // still returns a new bitmap.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        for (ImageFilter filter : filters) {
            result = filter.apply(result);
        }
        return result;
    }
}
