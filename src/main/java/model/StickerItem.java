/*
 * Keeps one text's view and its style settings in a single mutable record. The view is fixed at
 * construction, and the rest can be changed through setters. Only the view and the text have
 * getters here.
 */
package model;

import android.view.View;

/**
 * The settings of one text on the editor's canvas. Its view is tagged with its index in
 * MainActivity.stickerItems.
 */
public class StickerItem {
    /**
     * Final: the item stays bound to the one view it was created for.
     */
    private final View view;
    private int colorPosition;
    private int textSize;
    private int alphaPosition;
    private int opacity;
    private String text;
    private boolean shadow;
    private boolean outline;
    private boolean italic;
    private boolean underline;
    private int fontIndex;

    public StickerItem(View view, int colorPosition, int textSize, int alphaPosition, int opacity, String text,
                       boolean shadow, boolean outline, boolean italic, boolean underline, int fontIndex) {
        // Every value is stored as given, with no range checks.
        this.view = view;
        this.colorPosition = colorPosition;
        this.textSize = textSize;
        this.alphaPosition = alphaPosition;
        this.opacity = opacity;
        this.text = text;
        this.shadow = shadow;
        this.outline = outline;
        this.italic = italic;
        this.underline = underline;
        this.fontIndex = fontIndex;
    }

    public View getView() {
        return view;
    }

    public String getText() {
        return text;
    }

    /**
     * Stores the string only; this setter does not update the view.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setColorPosition(int colorPosition) {
        this.colorPosition = colorPosition;
    }

    public void setAlphaPosition(int alphaPosition) {
        this.alphaPosition = alphaPosition;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public void setOutline(boolean outline) {
        this.outline = outline;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }
}
