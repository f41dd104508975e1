// Stand-in for the EasyImage picker library: a small gallery picker built on the system's ACTION_GET_CONTENT.
package pl.aprilapps.easyimage;

/** Result of EasyImage.handleActivityResult, delivered on the main thread. */
public abstract class DefaultCallback {

    public abstract void onMediaFilesPicked(MediaFile[] files, MediaSource source);

    public void onImagePickerError(Throwable error, MediaSource source) {
    }

    public void onCanceled(MediaSource source) {
    }
}
