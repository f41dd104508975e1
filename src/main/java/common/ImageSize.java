/*
 * A mutable width and height pair; both read 0 until set.
 */
package common;

/**
 * The size a blend layer was scaled to, kept per layer in the screens' imageSizes lists.
 */
public class ImageSize {
    /**
     * No checks are made, so any value, negative included, is stored as given.
     */
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
