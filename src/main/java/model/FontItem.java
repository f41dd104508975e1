/*
 * A mutable name and typeface pair. FontProvider fills both from a font file, and FontAdapter
 * decides by position which rows are headings.
 */
package model;

import android.graphics.Typeface;

/**
 * A row of the font list: a category name, or a font with its typeface.
 */
public class FontItem {
    private String name;
    private Typeface typeface;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
