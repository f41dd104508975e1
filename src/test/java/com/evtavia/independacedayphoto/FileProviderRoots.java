/*
 * Clears FileProvider's static cache of path roots through reflection, so the next share reads its
 * roots from the current test's storage directories.
 */
package com.evtavia.independacedayphoto;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps the roots it first read, and each test has its own external storage: a test
 * that shares through it forgets them first.
 */
public class FileProviderRoots {

    public static void forget() throws Exception {
        // The private static field sCache maps authorities to their roots. It is static, so the
        // Map is read with a null instance.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
