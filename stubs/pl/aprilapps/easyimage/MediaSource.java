// Stand-in for the EasyImage picker library: a small gallery picker built on the system's ACTION_GET_CONTENT.
package pl.aprilapps.easyimage;

/** Where the picked files came from. The stand-in only opens the chooser. */
public enum MediaSource {
    /**
     * The library's enum also has GALLERY, DOCUMENTS, CAMERA_IMAGE and CAMERA_VIDEO.
     */
    CHOOSER
}
