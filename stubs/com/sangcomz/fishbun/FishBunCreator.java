// Stand-in for the FishBun image picker library: it hands the system picker's result back as FishBun would.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

import com.sangcomz.fishbun.adapter.image.ImageAdapter;

/**
 * Picker options. The stand-in uses the system picker, so only maxCount changes anything (more
 * than one allows multiple picks); the look-and-feel options are kept but not used.
 */
public final class FishBunCreator {

    private final Activity activity;
    private final ImageAdapter imageAdapter;
    private int maxCount = 1;
    private int minCount = 1;
    private boolean useDetailView;
    private int pickerSpanCount;
    private int albumPortraitSpanCount;
    private int albumLandscapeSpanCount;
    private int actionBarColor;
    private int statusBarColor;
    private boolean statusBarLight;
    private int actionBarTitleColor;
    private String actionBarTitle;
    private String allViewTitle;
    private boolean buttonInAlbumActivity;
    private boolean camera;
    private boolean reachLimitAutomaticClose;
    private String textOnImagesSelectionLimitReached;
    private String textOnNothingSelected;

    FishBunCreator(Activity activity, ImageAdapter imageAdapter) {
        this.activity = activity;
        this.imageAdapter = imageAdapter;
    }

    public FishBunCreator setMaxCount(int count) {
        maxCount = count;
        return this;
    }

    /**
     * Stored only: PickerActivity gets no minimum, so fewer images than this can come back, which
     * FishBun's own album would refuse.
     */
    public FishBunCreator setMinCount(int count) {
        minCount = count;
        return this;
    }

    public FishBunCreator setIsUseDetailView(boolean use) {
        useDetailView = use;
        return this;
    }

    public FishBunCreator setPickerSpanCount(int count) {
        pickerSpanCount = count;
        return this;
    }

    public FishBunCreator setAlbumSpanCount(int portraitCount, int landscapeCount) {
        albumPortraitSpanCount = portraitCount;
        albumLandscapeSpanCount = landscapeCount;
        return this;
    }

    public FishBunCreator setActionBarColor(int color, int statusBarColor, boolean isStatusBarLight) {
        this.actionBarColor = color;
        this.statusBarColor = statusBarColor;
        this.statusBarLight = isStatusBarLight;
        return this;
    }

    public FishBunCreator setActionBarTitleColor(int color) {
        actionBarTitleColor = color;
        return this;
    }

    public FishBunCreator setActionBarTitle(String title) {
        actionBarTitle = title;
        return this;
    }

    public FishBunCreator setAllViewTitle(String title) {
        allViewTitle = title;
        return this;
    }

    public FishBunCreator setButtonInAlbumActivity(boolean show) {
        buttonInAlbumActivity = show;
        return this;
    }

    /**
     * Stored only: the system picker opened here offers no camera button, unlike FishBun's album
     * with this set.
     */
    public FishBunCreator setCamera(boolean show) {
        camera = show;
        return this;
    }

    public FishBunCreator setReachLimitAutomaticClose(boolean close) {
        reachLimitAutomaticClose = close;
        return this;
    }

    public FishBunCreator textOnImagesSelectionLimitReached(String text) {
        textOnImagesSelectionLimitReached = text;
        return this;
    }

    public FishBunCreator textOnNothingSelected(String text) {
        textOnNothingSelected = text;
        return this;
    }

    /**
     * Starts PickerActivity for request code 27. Its result (RESULT_OK only when something was
     * picked) holds the picked images as ArrayList<Uri> under "intent_path".
     */
    public void startAlbum() {
        Intent intent = new Intent(activity, PickerActivity.class);
        intent.putExtra(PickerActivity.EXTRA_MAX_COUNT, maxCount);
        activity.startActivityForResult(intent, FishBun.FISHBUN_REQUEST_CODE);
    }
}
