// Stand-in for the EasyImage picker library: a small gallery picker built on the system's ACTION_GET_CONTENT.
package pl.aprilapps.easyimage;

import java.io.File;

/** A picked image, copied to a file in the app's cache directory. */
public final class MediaFile {

    private final File file;

    /**
     * The library's MediaFile also carries the picked Uri; this stub keeps only the copied file.
     */
    MediaFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
