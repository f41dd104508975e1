/*
 * Scales bitmaps to fit a box, and builds the blend overlay, whose border pixels lose alpha in
 * steps toward the edge.
 */
package common;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the blend screens.
 */
public class BitmapUtils {

    /**
     * Returns src scaled, aspect ratio kept, to the largest size that fits maxWidth x maxHeight.
     */
    public static Bitmap scaleToFit(Bitmap src, int maxWidth, int maxHeight) {
        // The smaller ratio makes the result fit both bounds. E.g. 400x200 into 300x300 gives
        // 0.75, so 300x150.
        float scale = Math.min(maxWidth / (float) src.getWidth(), maxHeight / (float) src.getHeight());
        // At least 1 pixel each way, as createScaledBitmap rejects zero sizes.
        int width = Math.max(1, Math.round(src.getWidth() * scale));
        int height = Math.max(1, Math.round(src.getHeight() * scale));
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * The blend overlay: src drawn at width x height with its edges faded to transparent over a
     * band blendSize pixels wide, so the layer melts into the background. Size 1 gives an almost
     * hard edge. A null src gives null.
     */
    public static Bitmap createOverlay(Bitmap src, int blendSize, int width, int height) {
        if (src == null) {
            return null;
        }
        // A mutable ARGB_8888 copy, so setPixels can write alpha into it.
        Bitmap out = Bitmap.createScaledBitmap(src, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        out.setHasAlpha(true);
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        float band = Math.max(1, blendSize) + 1f;
        for (int y = 0; y < height; y++) {
            int dy = Math.min(y, height - 1 - y);
            for (int x = 0; x < width; x++) {
                // The distance in pixels to the nearest border.
                int edge = Math.min(dy, Math.min(x, width - 1 - x));
                if (edge + 1 < band) {
                    int i = y * width + x;
                    // E.g. blendSize 3 gives band 4: border pixels keep 1/4 of their alpha, the
                    // next ring 2/4, then 3/4, and pixels 3 or more in are left alone. blendSize 1
                    // halves only the outer ring.
                    int alpha = Math.round((pixels[i] >>> 24) * (edge + 1) / band);
                    pixels[i] = (alpha << 24) | (pixels[i] & 0xFFFFFF);
                }
            }
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }
}
