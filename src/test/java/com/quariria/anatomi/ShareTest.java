/*
 * Shares the second photo of each gallery through its long-press menu and reads the sent content
 * URI back through FileAssetProvider. A path that names no asset must fail as not found.
 */
package com.quariria.anatomi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * This must match the provider's authority, since the URIs here are built on it.
     */
    private static final String AUTHORITY = "com.quariria.anatomi.provider.FileAssetProvider";

    @Test
    public void sharingSendsAPhotoThatReadsBackAsTheAsset() throws Exception {
        // The provider must be exported, or the app receiving the share could not open the URI.
        assertTrue(Phone.context().getPackageManager().resolveContentProvider(AUTHORITY, 0).exported);
        for (int i = 0; i < 11; i++) {
            Activity gallery = Phone.openGallery(i);
            String name = gallery.getClass().getSimpleName();
            Phone.choose(gallery, 1, R.string.photo_context_menu_share);
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(name, Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(name, Intent.ACTION_SEND, send.getAction());
            assertEquals(name, "image/jpeg", send.getType());

            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            ContentResolver resolver = gallery.getContentResolver();
            // getType guesses from the asset path's file name, so a ".jpg" name must give
            // image/jpeg.
            assertEquals(name, "image/jpeg", resolver.getType(stream));
            // The bytes read through the provider must equal the asset's own bytes.
            assertArrayEquals(name, Phone.read(gallery.getAssets().open(Phone.photoPath(gallery, 1))),
                    Phone.read(resolver.openInputStream(stream)));
        }
    }

    @Test
    public void aPathThatNamesNoAssetIsNotFound() {
        // openFd fails on this path, and openAssetFile turns that IOException into
        // FileNotFoundException.
        Uri missing = Uri.parse("content://" + AUTHORITY + "/Gallery113357/gallery_0/none.jpg");
        assertThrows(FileNotFoundException.class,
                () -> Phone.context().getContentResolver().openInputStream(missing));
    }
}
