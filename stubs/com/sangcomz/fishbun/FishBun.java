// Stand-in for the FishBun image picker library: it hands the system picker's result back as FishBun would.
package com.sangcomz.fishbun;

import android.app.Activity;

import com.sangcomz.fishbun.adapter.image.ImageAdapter;

public final class FishBun {

    /** Request code of the result startAlbum produces. */
    public static final int FISHBUN_REQUEST_CODE = 27;
    /** Result extra: ArrayList<Uri> of the picked images. */
    public static final String INTENT_PATH = "intent_path";

    private final Activity activity;

    private FishBun(Activity activity) {
        this.activity = activity;
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    public FishBunCreator setImageAdapter(ImageAdapter adapter) {
        return new FishBunCreator(activity, adapter);
    }
}
