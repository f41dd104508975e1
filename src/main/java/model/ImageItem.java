/*
 * A mutable bean holding one frame's name, tier, two URLs and an extra string, all null until set.
 */
package model;

/**
 * One frame of the online frame panels.
 */
public class ImageItem {
    /**
     * FavoriteStore keys items by this name, either as stored or with a prefix added.
     */
    private String name;
    /** 1 marks a premium frame. */
    private Long tier;
    private String fullUrl;
    private String thumbUrl;
    private String extra;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getTier() {
        return tier;
    }

    public void setTier(Long tier) {
        this.tier = tier;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
