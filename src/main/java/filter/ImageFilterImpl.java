/*
 * Recolours a bitmap by reducing each channel to 64 levels and reading the replacement RGB from a
 * 512x512 table of 8x8 tiles.
 */
package filter;

import android.graphics.Bitmap;

/**
 * Maps each pixel's colour through a 64-level look-up table, the alpha kept.
 */
public class ImageFilterImpl implements ImageFilter {
    private Bitmap lookupTable;

    @Override
    public void setBitmap(Bitmap lookupTable) {
        this.lookupTable = lookupTable;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] table = new int[512 * 512];
        // The table is read again on every call and must be at least 512x512.
        lookupTable.getPixels(table, 0, 512, 0, 0, 512, 512);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int r = ((color >> 16) & 0xFF) >> 2;
            int g = ((color >> 8) & 0xFF) >> 2;
            int b = (color & 0xFF) >> 2;
            // E.g. RGB 200, 100, 40 reduces to 50, 25, 10. That is tile column 2, row 1, so x =
            // 178 and y = 89.
            int x = (b % 8) * 64 + r;
            int y = (b / 8) * 64 + g;
            pixels[i] = (color & 0xFF000000) | (table[y * 512 + x] & 0x00FFFFFF);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
