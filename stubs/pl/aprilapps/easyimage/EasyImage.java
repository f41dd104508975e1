// Stand-in for the EasyImage picker library: a small gallery picker built on the system's ACTION_GET_CONTENT.
package pl.aprilapps.easyimage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * openChooser starts the system image picker; handleActivityResult copies what was picked into
 * getCacheDir()/folderName and hands the copies to the callback. There is no camera option and
 * nothing is ever copied to the public gallery.
 */
public final class EasyImage {

    /** Request code of the picker started by openChooser; handleActivityResult ignores all others. */
    private static final int REQUEST_CHOOSER = 34963;

    private final Context context;
    private final String chooserTitle;
    private final String folderName;
    private final boolean allowMultiple;

    private EasyImage(Builder builder) {
        context = builder.context.getApplicationContext();
        chooserTitle = builder.chooserTitle;
        folderName = builder.folderName;
        allowMultiple = builder.allowMultiple;
    }

    private Intent pickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (allowMultiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return intent;
    }

    /** Whether some installed app can pick an image. */
    public boolean canDeviceHandleGallery() {
        return pickIntent().resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Starts the system image picker for a result. Returns false when no app can pick an image
     * (nothing was started), true otherwise.
     */
    public boolean openChooser(Activity activity) {
        if (!canDeviceHandleGallery()) {
            return false;
        }
        Intent intent = pickIntent();
        if (chooserTitle != null) {
            intent = Intent.createChooser(intent, chooserTitle);
        }
        try {
            // The library's openChooser returns nothing; this stub reports with a boolean whether
            // a picker was started.
            activity.startActivityForResult(intent, REQUEST_CHOOSER);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Handles the picker's result; other request codes are ignored. A cancel goes to onCanceled.
     * A pick is copied on a background thread, then onMediaFilesPicked (with an empty array when
     * the result held no image) or onImagePickerError is called on the main thread.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                     DefaultCallback callback) {
        if (requestCode != REQUEST_CHOOSER) {
            return;
        }
        MediaSource source = MediaSource.CHOOSER;
        if (resultCode != Activity.RESULT_OK) {
            callback.onCanceled(source);
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (allowMultiple && clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        Context appContext = activity.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                MediaFile[] files = new MediaFile[uris.size()];
                for (int i = 0; i < files.length; i++) {
                    files[i] = new MediaFile(copyToCache(appContext, uris.get(i), i));
                }
                main.post(() -> callback.onMediaFilesPicked(files, source));
            } catch (IOException | RuntimeException e) {
                main.post(() -> callback.onImagePickerError(e, source));
            }
        }, "EasyImage-copy").start();
    }

    private File copyToCache(Context appContext, Uri uri, int index) throws IOException {
        File dir = new File(appContext.getCacheDir(), folderName != null ? folderName : "picked_images");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        String extension = null;
        String mimeType = appContext.getContentResolver().getType(uri);
        if (mimeType != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + index + "."
                + (extension != null ? extension : "jpg"));
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    public static final class Builder {

        private final Context context;
        private String chooserTitle;
        private String folderName;
        private boolean allowMultiple;
        private boolean copyImagesToPublicGalleryFolder;
        private ChooserType chooserType = ChooserType.CAMERA_AND_GALLERY;

        public Builder(Context context) {
            this.context = context;
        }

        /** Title of the system chooser shown by openChooser. */
        public Builder setChooserTitle(String title) {
            chooserTitle = title;
            return this;
        }

        /** Kept; the stand-in always offers the gallery only. */
        public Builder setChooserType(ChooserType type) {
            chooserType = type;
            return this;
        }

        /** Name of the folder under getCacheDir() that receives the copies. */
        public Builder setFolderName(String name) {
            folderName = name;
            return this;
        }

        public Builder allowMultiple(boolean allow) {
            allowMultiple = allow;
            return this;
        }

        /** Kept; the stand-in never copies to the public gallery. */
        public Builder setCopyImagesToPublicGalleryFolder(boolean copy) {
            copyImagesToPublicGalleryFolder = copy;
            return this;
        }

        public EasyImage build() {
            return new EasyImage(this);
        }
    }
}
