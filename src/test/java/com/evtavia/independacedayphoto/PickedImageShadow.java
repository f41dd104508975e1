/*
 * Robolectric shadow for MediaStore.Images.Media, installed per test with @Config(shadows = ...).
 * Its static getBitmap replaces the shadowed one and forwards its arguments through the Media
 * reflector interface.
 */
package com.evtavia.independacedayphoto;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.IOException;

/**
 * Robolectric's MediaStore hands back a blank bitmap for any picked image; this runs the
 * framework's own getBitmap, which decodes the picked file.
 */
@Implements(MediaStore.Images.Media.class)
public class PickedImageShadow {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // @Static with @Direct calls the framework's method itself rather than the shadowed one,
        // so forwarding cannot loop back into this method.
        return reflector(Media.class).getBitmap(resolver, uri);
    }

    @ForType(MediaStore.Images.Media.class)
    interface Media {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException;
    }
}
