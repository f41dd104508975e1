/*
 * An immutable pair of a drawable resource id (the thumbnail) and a display name, which
 * FilterAdapter binds into each row.
 */
package app.styleable;

/**
 * One row of the editor's filter list: its thumbnail and its name.
 */
public class FilterItem {
    private final int image;
    private final String name;

    public FilterItem(int image, String name) {
        this.image = image;
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
