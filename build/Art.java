/*
 * Draws simple placeholder shapes as PNGs and builds colour-effect files for the app's resource
 * and asset folders. main calls shape for every named drawable, then effect once per numbered
 * transform. Each effect first writes a 96x96 thumbnail of a hue/brightness sweep passed through
 * the transform. For every effect but number 1 it then writes a 512x512 look-up table, laid out
 * the same way FilterUtils.lookupTable lays out its table. The r, g, b and rgb helpers unpack and
 * repack 24-bit colours, and clamping keeps each channel within 0..255.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.IntUnaryOperator;
import javax.imageio.ImageIO;

/**
 * Makes the photo editor's placeholder art (one solid shape each) and its effect data:
 * 512x512 colour look-up tables (8x8 tiles of 64x64: blue picks the tile, red is x, green is y)
 * built from simple colour transforms, with their thumbnails.
 * Run from the project root: java build/Art.java
 */
public class Art {
    /**
     * Both paths are relative to the working directory and end in a slash, because file names are
     * appended to them directly.
     */
    static final String RES = "src/main/res/drawable/";
    static final String FX = "src/main/assets/effects/";

    public static void main(String[] args) throws Exception {
        // mkdirs creates any missing parent folders and simply returns false if the folder already
        // exists, so running the tool twice is harmless.
        new File(RES).mkdirs();
        new File(FX).mkdirs();
        for (int i = 0; i <= 72; i++) {
            // Makes 73 stickers, numbered 0 to 72. The shape kind cycles circle, square, diamond,
            // triangle, and the hue i/73 walks once round the colour wheel without reaching 1, so
            // sticker 72 (hue about 0.986) differs from sticker 0.
            shape("sticker_" + i, 96, i % 4, Color.getHSBColor(i / 73f, 0.8f, 0.95f));
        }
        for (int i = 1; i <= 23; i++) {
            // The hue runs from about 0.904 at i=1 to exactly 1.0 at i=23, and the saturation runs
            // from 0.52 to 0.96.
            shape("heart_" + i, 96, 4, Color.getHSBColor(0.9f + i / 230f, 0.5f + i / 50f, 0.9f));
        }
        int[] overlays = {1, 2, 3, 4, 5, 6, 7, 9, 10, 12};
        for (int i = 0; i < overlays.length; i++) {
            Color c = Color.getHSBColor(i / 10f, 0.9f, 1f);
            // Kind 5 falls to the default branch, a full rectangle, drawn at alpha 96 of 255.
            // Files are named from the overlays array rather than from i, so ol8 and ol11 are
            // never produced.
            shape("ol" + overlays[i], 64, 5, new Color(c.getRed(), c.getGreen(), c.getBlue(), 96));
        }
        shape("enone", 64, 0, Color.GRAY);
        shape("loadingsticker", 96, 1, Color.LIGHT_GRAY);
        String[][] tabs = {{"effectselected", "effectunselected"}, {"textselected", "textsunelected"},
                {"stickerselected", "stickerunselected"}, {"flipselected", "flipunselected"},
                {"themeselected", "themeunselected"}, {"ic_background_selected", "ic_background"}};
        for (int i = 0; i < tabs.length; i++) {
            // i % 5 over the six tab pairs gives the sixth pair kind 0 again, a circle. The
            // selected icon is amber and the unselected one is white.
            shape(tabs[i][0], 48, i % 5, new Color(0xFFD54F));
            shape(tabs[i][1], 48, i % 5, Color.WHITE);
        }
        effect(1, c -> c);
        // Luma uses integer weights 30/59/11 out of 100. Pure red (255,0,0) gives y = 7650/100 =
        // 76.
        effect(2, c -> { int y = (r(c) * 30 + g(c) * 59 + b(c) * 11) / 100; return rgb(y, y, y); });
        // A warm tint is built on top of luma. For y=250 the red channel would be 290, and rgb
        // clamps it to 255; for y=10 the blue channel would be -10, and it is clamped to 0.
        effect(3, c -> { int y = (r(c) * 30 + g(c) * 59 + b(c) * 11) / 100; return rgb(y + 40, y + 20, y - 20); });
        effect(4, c -> rgb(255 - r(c), 255 - g(c), 255 - b(c)));
    }

    /** kind: 0 circle, 1 square, 2 diamond, 3 triangle, 4 heart, 5 full rectangle. */
    static void shape(String name, int size, int kind, Color color) throws Exception {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        // m is the margin, s the inner side and h the centre. At size 96 these are m=12, s=72 and
        // h=48.
        int m = size / 8, s = size - 2 * m, h = size / 2;
        switch (kind) {
            case 0: g.fillOval(m, m, s, s); break;
            case 1: g.fillRect(m, m, s, s); break;
            // The diamond's points go top, right, bottom, left, each placed at the margin.
            case 2: g.fillPolygon(new int[]{h, size - m, h, m}, new int[]{m, h, size - m, h}, 4); break;
            case 3: g.fillPolygon(new int[]{h, size - m, m}, new int[]{m, size - m, size - m}, 3); break;
            case 4:
                // The heart is two circles of diameter h-m sitting side by side in the top half,
                // joined to a triangle that runs from just below their centres down to a point at
                // bottom centre. At size 96 the circles are 36 wide at x=12 and x=48, and the
                // triangle spans y=42 to y=84.
                Area heart = new Area(new Ellipse2D.Float(m, m, h - m, h - m));
                heart.add(new Area(new Ellipse2D.Float(h, m, h - m, h - m)));
                heart.add(new Area(new Polygon(new int[]{m + 1, size - m - 1, h}, new int[]{h - m / 2, h - m / 2, size - m}, 3)));
                g.fill(heart);
                break;
            // Kind 5, and any other value, fills the whole canvas with no margin.
            default: g.fillRect(0, 0, size, size);
        }
        // The graphics context is disposed before the image is written, once drawing is finished.
        g.dispose();
        ImageIO.write(img, "png", new File(RES + name + ".png"));
    }

    static void effect(int n, IntUnaryOperator transform) throws Exception {
        // The effect number is zero-padded to five digits, so effect 2 becomes 00002 in both of
        // its file names.
        String id = String.format("%05d", n);
        BufferedImage thumb = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                // Along x the hue sweeps the full wheel; down y the brightness falls from 1 to
                // about 0.41. The 0xFFFFFF mask drops the alpha byte that HSBtoRGB sets, so the
                // transform sees a plain 24-bit colour.
                thumb.setRGB(x, y, transform.applyAsInt(Color.HSBtoRGB(x / 96f, 0.8f, 1f - y / 160f) & 0xFFFFFF));
            }
        }
        ImageIO.write(thumb, "jpg", new File(FX + "thumb_effect_" + id + ".jpg"));
        // Effect 1 is the identity transform, so only its thumbnail is written.
        if (n == 1) {
            return; // the unfiltered picture has no table
        }
        BufferedImage lut = new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB);
        for (int b = 0; b < 64; b++) {
            for (int g = 0; g < 64; g++) {
                for (int r = 0; r < 64; r++) {
                    // Each 6-bit index is scaled to 0..255 with integer division: 63 maps to 255,
                    // and 1 maps to 4.
                    int c = rgb(r * 255 / 63, g * 255 / 63, b * 255 / 63);
                    // For b=9 the tile sits in column 9%8=1 and row 9/8=1, so the pixel is written
                    // at x=64+r, y=64+g.
                    lut.setRGB((b % 8) * 64 + r, (b / 8) * 64 + g, transform.applyAsInt(c));
                }
            }
        }
        ImageIO.write(lut, "png", new File(FX + "effect_" + id + ".png"));
    }

    static int r(int c) { return (c >> 16) & 0xFF; }
    static int g(int c) { return (c >> 8) & 0xFF; }
    static int b(int c) { return c & 0xFF; }

    static int rgb(int r, int g, int b) {
        // Every channel is clamped here, so transforms may overshoot or undershoot freely.
        return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
