/*
 * Tests "Set as wallpaper" from a photo's context menu in each of the eleven galleries, under four
 * conditions: the storage permission already held, the permission asked for and then denied or
 * granted, a rationale dialog shown first, and no app to handle the chooser. Permission state
 * lives on the shared application context. So the test that grants the permission inside its loop
 * denies it again at the end of each pass, and the next gallery starts without it. attachData
 * unwraps the chooser, and mediaFile maps its URI to the copied file.
 */
package com.quariria.anatomi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Before
    public void setUpMediaStore() {
        // This runs before each test, so the MediaStore rows that the app inserts under "media"
        // reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Test
    public void withThePermissionTheChooserGetsTheCopiedPhotoThroughTheMediaStore() throws Exception {
        // The permission is granted once, before the loop, so each gallery goes straight to the
        // chooser without a request.
        shadowOf(Phone.context()).grantPermissions(STORAGE);
        // The eleven matches the number of launcher galleries. i is the zero-based index that
        // openGallery takes.
        for (int i = 0; i < 11; i++) {
            Activity gallery = Phone.openGallery(i);
            String name = gallery.getClass().getSimpleName();
            // Each assertion carries the gallery's class name as its message, so a failure names
            // which of the eleven broke. The value that Phone.choose returns must equal the
            // context menu title.
            assertEquals(name, gallery.getString(R.string.photo_context_menu_title),
                    Phone.choose(gallery, 0, R.string.photo_context_menu_wallpaper));
            Intent attach = attachData(gallery);
            assertEquals(name, "image/*", attach.getType());
            // The expected names come from i. The first gallery's copy is wallpaper.jpg and the
            // fourth's (i=3) is wallpaper3.jpg, both in a folder named Anatomi.
            File copy = mediaFile(attach.getData());
            // The copies share one folder: each set after the first takes the next number.
            assertEquals(name, "wallpaper" + (i == 0 ? "" : i) + ".jpg", copy.getName());
            assertEquals(name, "Anatomi", copy.getParentFile().getName());
            // The copy must match the asset of photo 0 byte for byte.
            assertArrayEquals(name, Phone.read(gallery.getAssets().open(Phone.photoPath(gallery, 0))),
                    Phone.read(new FileInputStream(copy)));
        }
    }

    @Test
    public void withoutThePermissionItIsAskedForAndTheAnswerDecides() throws Exception {
        // Nothing is granted beforehand, so each wallpaper choice has to ask for the permission.
        for (int i = 0; i < 11; i++) {
            Activity gallery = Phone.openGallery(i);
            String name = gallery.getClass().getSimpleName();
            // This uses the second photo, so a position other than the first is covered too.
            Phone.choose(gallery, 1, R.string.photo_context_menu_wallpaper);
            // Robolectric records the permission request as a started activity. Taking it off the
            // queue here means the null check after the denial sees only activities started later.
            assertEquals(name, PackageManager.ACTION_REQUEST_PERMISSIONS,
                    shadowOf(gallery).getNextStartedActivity().getAction());
            ShadowActivity.PermissionsRequest asked = shadowOf(gallery).getLastRequestedPermission();
            assertEquals(name, 2, asked.requestCode);
            assertArrayEquals(name, new String[] { STORAGE }, asked.requestedPermissions);

            // The denial goes back with the request code the app used. The app must then start no
            // chooser.
            gallery.onRequestPermissionsResult(2, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
            assertNull(name, shadowOf(gallery).getNextStartedActivity());

            // The grant is made before the second callback, so the app's own checks see the
            // permission as held.
            shadowOf(Phone.context()).grantPermissions(STORAGE);
            gallery.onRequestPermissionsResult(2, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
            assertArrayEquals(name, Phone.read(gallery.getAssets().open(Phone.photoPath(gallery, 1))),
                    Phone.read(new FileInputStream(mediaFile(attachData(gallery).getData()))));
            // The permission is revoked again, or the next gallery would skip the request that
            // this loop checks.
            shadowOf(Phone.context()).denyPermissions(STORAGE);
        }
    }

    @Test
    public void theRationaleDialogAsksAgainOnlyFromItsPositiveButton() throws Exception {
        // With the rationale flag set for the storage permission, each wallpaper choice is
        // expected to show the dialog below before it asks for the permission.
        shadowOf(Phone.context().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        for (int i = 0; i < 11; i++) {
            Activity gallery = Phone.openGallery(i);
            String name = gallery.getClass().getSimpleName();
            Phone.choose(gallery, 0, R.string.photo_context_menu_wallpaper);
            AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(name, gallery.getString(R.string.file_save_permission_request),
                    ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
            // idle runs any work the click posted, so the null check sees its full effect. The
            // gallery is new on each pass, so its shadow holds no earlier request.
            rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Phone.idle();
            assertNull(name, shadowOf(gallery).getLastRequestedPermission());

            // The menu is chosen again to bring the dialog back. Only the positive button should
            // then lead to a request with code 2.
            Phone.choose(gallery, 0, R.string.photo_context_menu_wallpaper);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Phone.idle();
            assertEquals(name, 2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        }
    }

    @Test
    public void withNoChooserAppThePhotoIsSetDirectlyAndTheChangeToastedOnce() throws Exception {
        shadowOf(Phone.context()).grantPermissions(STORAGE);
        // With activity checking on, starting an intent that nothing resolves fails. The app is
        // then expected to set the wallpaper itself and start no activity.
        shadowOf(Phone.context()).checkActivities(true);
        WallpaperManager wallpaper = WallpaperManager.getInstance(Phone.context());
        for (int i = 0; i < 11; i++) {
            Activity gallery = Phone.openGallery(i);
            String name = gallery.getClass().getSimpleName();
            // before is taken on every pass, so assertNotSame shows each gallery sets a new
            // bitmap.
            Bitmap before = shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM);
            Phone.choose(gallery, 0, R.string.photo_context_menu_wallpaper);
            assertNull(name, shadowOf(gallery).getNextStartedActivity());
            Bitmap set = shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM);
            assertNotNull(name, set);
            assertNotSame(name, before, set);

            int toasts = ShadowToast.shownToastCount();
            // Two WALLPAPER_CHANGED broadcasts are sent, with idle after each to deliver it. Only
            // one toast may follow: with 3 shown before, the count must be 4.
            for (int changes = 0; changes < 2; changes++) {
                gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
                Phone.idle();
            }
            assertEquals(name, toasts + 1, ShadowToast.shownToastCount());
            assertEquals(name, gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        }
    }

    /** The ATTACH_DATA intent in the chooser that the gallery started. */
    private static Intent attachData(Activity gallery) {
        // This consumes the started intent; the target sits in EXTRA_INTENT.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        return attach;
    }

    /** The file that the MediaStore row at uri names; uri must be the MediaStore's. */
    private static File mediaFile(Uri uri) {
        // The authority is checked first, so a URI the app inserted anywhere else fails here
        // instead of inside Phone.mediaFile.
        assertEquals("media", uri.getAuthority());
        return Phone.mediaFile(uri);
    }
}
