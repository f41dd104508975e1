/*
 * Keeps process-wide state in static fields: two flags and one favourites store shared by every
 * screen. getInstance creates a single instance on its first call and returns it from then on. The
 * ad methods have empty bodies.
 */
package common;

import java.util.LinkedHashMap;
import java.util.Map;

import model.ImageItem;

/**
 * App-wide state of the online frame panels: the purchase flag, the refresh flag and the
 * favourites.
 */
public class AppSettings {
    /** The purchase flag. Nothing in the app sells or sets it, so it stays false. */
    public static boolean isPro;
    /** Set when a selection was saved or dropped; a screen that resumes then clears Glide's cache. */
    public static boolean refreshPending;
    public static final FavoriteStore favorites = new FavoriteStore();

    private static AppSettings instance;

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /** Ads never fill in this build: there is no interstitial to load. */
    public void loadInterstitial() {
    }

    public void resetAdCounter() {
    }

    /**
     * Favourite frames, keyed by prefix + name.
     */
    public static class FavoriteStore {
        /**
         * Insertion-ordered, so favourites keep the order they were added in. There is one entry
         * per key, and a repeated key replaces the item.
         */
        private final Map<String, ImageItem> items = new LinkedHashMap<>();

        /** Adds an item whose name already carries its prefix. */
        public void add(ImageItem item) {
            items.put(item.getName(), item);
        }

        public boolean contains(String key) {
            return items.containsKey(key);
        }

        /** Adds the item under prefix + name, or removes it if it is there. */
        public void toggle(ImageItem item, String prefix) {
            String key = prefix + item.getName();
            // remove returns null when the key was absent, so a single lookup decides between
            // adding and removing. Toggling the same item with the same prefix twice leaves the
            // store as it was.
            if (items.remove(key) == null) {
                items.put(key, item);
            }
        }
    }
}
