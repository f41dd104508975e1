/*
 * Builds the font list once from the files in the assets fonts folder and caches it for every
 * later call.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.FontItem;

/**
 * The fonts shipped in assets/fonts, named after their files.
 */
public class FontProvider {
    private static final String FOLDER = "fonts";
    private final Context context;
    private List<FontItem> fonts;

    public FontProvider(Context context) {
        this.context = context;
    }

    public List<FontItem> getFonts() {
        if (fonts == null) {
            fonts = new ArrayList<>();
            try {
                for (String file : context.getAssets().list(FOLDER)) {
                    FontItem font = new FontItem();
                    // The name drops everything from the last dot onward; e.g. a file a.b.ttf
                    // gives a.b.
                    font.setName(file.substring(0, file.lastIndexOf('.')));
                    font.setTypeface(Typeface.createFromAsset(context.getAssets(), FOLDER + "/" + file));
                    fonts.add(font);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fonts;
    }
}
