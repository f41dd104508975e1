/*
 * createFilter starts from an identity ColorMatrix and post-concatenates the saturation,
 * per-channel scale/offset and contrast steps chosen by position. lookupTable then evaluates the
 * finished matrix at every point of a 64x64x64 RGB grid and packs the results into a 512x512
 * bitmap. That bitmap becomes the single ImageFilterImpl step of the returned chain. Step order
 * matters, because each postConcat applies after the steps before it.
 */
package app.styleable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import filter.FilterChain;
import filter.ImageFilterImpl;

/**
 * The editor's named filters, in the order of its filter list. Each is a colour matrix, baked into
 * the 512x512 look-up table that filter.ImageFilterImpl reads.
 */
public class FilterUtils {

    /** 0 Original (no step), then Tropic, Valencia, ..., Forest. */
    public static FilterChain createFilter(Context context, int position) {
        // The chain is always returned and is never null; for Original it simply has no steps.
        FilterChain chain = new FilterChain();
        ColorMatrix m = new ColorMatrix();
        switch (position) {
            case 1: saturate(m, 1.5f); scale(m, 1.1f, 1.05f, 0.9f, 0); break;          // Tropic: vivid, warm
            case 2: scale(m, 1.08f, 1f, 0.85f, 12); break;                              // Valencia: warm, faded
            case 3: scale(m, 1.1f, 0.9f, 0.95f, 20); break;                             // Nashville: pink, lifted
            case 4: saturate(m, 0f); break;                                             // B&W
            case 5: saturate(m, 1.3f); contrast(m, 1.4f); break;                        // Lomo: punchy
            case 6: scale(m, 1.2f, 0.95f, 0.7f, 0); break;                              // Autumn: orange
            case 7: scale(m, 1f, 1.1f, 1.05f, 15); break;                               // Fresh: bright, cool
            case 8: saturate(m, 0.7f); scale(m, 1.05f, 1f, 0.95f, 5); break;            // Elegance: muted
            case 9: saturate(m, 0.85f); contrast(m, 0.8f); break;                       // Mellow: soft colour
            // set replaces the whole matrix instead of concatenating onto it. Its red row maps
            // white (255,255,255) to about 343, which lookupTable clamps to 255.
            case 10: m.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
                    0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0}); break;              // Time: sepia
            case 11: saturate(m, 0.8f); scale(m, 1.15f, 1f, 0.75f, 10); break;          // Earlybird: warm, aged
            case 12: scale(m, 0.6f, 0.6f, 0.6f, 0); break;                              // Dark
            case 13: saturate(m, 0.6f); scale(m, 1.1f, 1.05f, 0.8f, 20); break;         // Retro: faded yellow
            case 14: scale(m, 0.85f, 0.8f, 1.2f, 0); break;                             // Twilight: blue-violet
            case 15: saturate(m, 0f); contrast(m, 1.4f); break;                         // Inkwell: hard B&W
            case 16: scale(m, 1.15f, 1.1f, 1f, 15); break;                              // Rise: bright, warm
            case 17: scale(m, 0.85f, 1.05f, 1.15f, 0); break;                           // Myth: teal
            case 18: contrast(m, 0.7f); scale(m, 1f, 1f, 1f, 20); break;                // Soft: low contrast
            case 19: scale(m, 1.1f, 0.9f, 1.05f, 15); break;                            // Sweet: pink
            case 20: scale(m, 0.85f, 1.15f, 0.85f, 0); break;                           // Forest: green
            // Position 0 and any position outside 1..20 land here and get an empty chain.
            default: return chain;                                                      // Original
        }
        ImageFilterImpl step = new ImageFilterImpl();
        step.setBitmap(lookupTable(m.getArray()));
        chain.addFilter(step);
        return chain;
    }

    private static void scale(ColorMatrix m, float r, float g, float b, float offset) {
        // The diagonal holds the channel gains and column 4 the offsets, in 0..255 units; the
        // alpha row is left as identity. For Valencia's blue, 255 becomes 255*0.85+12 = 240.75,
        // which rounds to 241.
        m.postConcat(new ColorMatrix(new float[]{r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0}));
    }

    private static void saturate(ColorMatrix m, float saturation) {
        ColorMatrix s = new ColorMatrix();
        s.setSaturation(saturation);
        m.postConcat(s);
    }

    private static void contrast(ColorMatrix m, float c) {
        // The offset keeps 128 fixed. For c=1.4, t=-51.2, so 128 stays 128, 255 becomes 305.8
        // (clamped to 255), and 0 becomes -51.2 (clamped to 0).
        float t = 128 * (1 - c);
        m.postConcat(new ColorMatrix(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0}));
    }

    /** 8x8 tiles of 64x64: blue picks the tile, red runs along x and green along y. */
    private static Bitmap lookupTable(float[] a) {
        int[] table = new int[512 * 512];
        for (int b = 0; b < 64; b++) {
            for (int g = 0; g < 64; g++) {
                for (int r = 0; r < 64; r++) {
                    // Dividing by the float 63f makes index 63 map exactly to 255, with no integer
                    // truncation in between.
                    float[] in = {r * 255 / 63f, g * 255 / 63f, b * 255 / 63f};
                    int color = 0xFF000000;
                    for (int row = 0; row < 3; row++) {
                        // row*5 selects the output row. Matrix column 3, the alpha weight, is
                        // skipped, so the result ignores alpha, and the output alpha is always
                        // forced to 0xFF.
                        float v = a[row * 5] * in[0] + a[row * 5 + 1] * in[1] + a[row * 5 + 2] * in[2] + a[row * 5 + 4];
                        // Rows 0, 1 and 2 shift their value by 16, 8 and 0, filling the red, green
                        // and blue bytes.
                        color |= Math.max(0, Math.min(255, Math.round(v))) << (16 - 8 * row);
                    }
                    // The table is row-major and 512 wide. For b=9, g=5, r=3 the row is 64+5=69
                    // and the column is 64+3=67, so the index is 69*512+67.
                    table[((b / 8) * 64 + g) * 512 + (b % 8) * 64 + r] = color;
                }
            }
        }
        return Bitmap.createBitmap(table, 512, 512, Bitmap.Config.ARGB_8888);
    }
}
