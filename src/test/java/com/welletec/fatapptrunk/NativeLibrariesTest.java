/*
 * Checks NativeLibraries.PerformReLink. It loads native libraries, then records one
 * name:versionCode:versionName line per name in a text file in the app cache directory. The tests
 * write that file directly to set up an earlier state, then compare its exact text, so line order,
 * blank lines and untouched lines all count.
 */
package com.welletec.fatapptrunk;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class NativeLibrariesTest {

    private static final String[] LIBS = {"fatapptrunk-unityplugin"};

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This must be the same file name that PerformReLink uses, or readCache sees nothing.
     */
    private final File cache = new File(context.getCacheDir(), "fatapp_relink_cache.txt");

    private String readCache() throws IOException {
        return new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
    }

    private void writeCache(String text) throws IOException {
        Files.write(cache.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void performReLinkLoadsTheAssetsLibrariesAndRecordsTheVersion() throws Exception {
        NativeLibraries.PerformReLink(context, "fatapptrunk");
        // versionCode and versionName of the manifest
        assertEquals("fatapptrunk:1:1.0.0\n", readCache());
    }

    @Test
    public void performReLinkKeepsTheCacheAsItsCommentsSay() throws Exception {
        // The same version: nothing is rewritten, so the blank line stays
        writeCache("game:1:1.0.0\n\nother:2:2.0\n");
        NativeLibraries.PerformReLink(context, "game", LIBS);
        // The blank line survives only because a matching version leaves the file untouched.
        assertEquals("game:1:1.0.0\n\nother:2:2.0\n", readCache());

        // Another version is replaced in place, a new name appended, other names kept
        writeCache("game:0:0.9\nother:2:2.0\n");
        NativeLibraries.PerformReLink(context, "game", LIBS);
        NativeLibraries.PerformReLink(context, "new", LIBS);
        // game:0:0.9 becomes game:1:1.0.0 on its own line, and new is appended last, after other,
        // in the order of the calls.
        assertEquals("game:1:1.0.0\nother:2:2.0\nnew:1:1.0.0\n", readCache());

        // A library that can't be loaded leaves the cache as it was
        assertThrows(Throwable.class, () -> NativeLibraries.PerformReLink(context, "missing", new String[]{"no-such-library"}));
        // The text is unchanged, so the cache is written only after every library has loaded.
        assertEquals("game:1:1.0.0\nother:2:2.0\nnew:1:1.0.0\n", readCache());
    }
}
