/*
 * Decodes an asset picture in two passes. The first reads only its size; the second decodes the
 * pixels at a power-of-two sample size chosen from that size and the target.
 */
package common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures from the assets.
 */
public class AssetBitmapLoader {

    /**
     * Decodes assets/assetPath as ARGB_8888, down-sampled by powers of two while it stays at least
     * targetSize ({width, height}). Returns null if the asset cannot be read.
     */
    public static Bitmap decodeAsset(Context context, int[] targetSize, String assetPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Reads bounds only, so no pixels are allocated. The stream is used up, which is why
            // the second pass opens the asset again.
            try (InputStream in = context.getAssets().open(assetPath)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // E.g. a 1000x800 picture with target 200x200: sample 2 gives 500x400 and 4 gives
            // 250x200, but 8 would give 125x100. So 4 is kept and the result is 250x200.
            while (options.outWidth / (sample * 2) >= targetSize[0] && options.outHeight / (sample * 2) >= targetSize[1]) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (InputStream in = context.getAssets().open(assetPath)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
