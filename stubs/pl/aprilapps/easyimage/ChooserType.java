// Stand-in for the EasyImage picker library: a small gallery picker built on the system's ACTION_GET_CONTENT.
package pl.aprilapps.easyimage;

/** Kept by the builder. The stand-in offers only the gallery (no camera), whatever the type. */
public enum ChooserType {
    CAMERA_AND_GALLERY
}
