/*
 * Drives the app in Robolectric one step at a time, as far as the system properties ask. It
 * registers MediaStoreProvider for "media", opens the launcher screen and prints it, then stops
 * unless "gallery" is set. After tapping that gallery it stops unless "photo" is set, and then
 * either taps that photo's cell or picks an item from its context menu, as "menu" decides. print
 * lists the texts and images of each screen it reaches, using describe, and saves the whole window
 * as a PNG under target/. chosen takes the target intent out of the chooser that the screen
 * started.
 */
package com.quariria.anatomi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, on the phone that Robolectric stands in for (not part of the test run):
 * <pre>mvn -q test -Dtest=Start [-Dgallery=N [-Dphoto=K [-Dmenu=wallpaper|share]]]</pre>
 * It starts the launcher screen, prints what it shows and saves target/start.png; then taps the
 * N-th gallery (target/gallery.png), its K-th photo (target/photo.png), or long-presses that photo
 * and picks "Set as wallpaper" or "Share" from its menu, printing what the app hands on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // This runs before any screen opens, so every content URI under the authority "media" that
        // the app inserts or reads resolves to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Activity screen = Phone.home();
        print(screen, "start");
        String gallery = System.getProperty("gallery");
        if (gallery == null)
            return;
        // The properties count from 1, so -Dgallery=2 gives index 1. That index is passed as both
        // the position and the id. A non-numeric value throws NumberFormatException and ends the
        // run.
        int index = Integer.parseInt(gallery) - 1;
        Phone.galleryList(screen).performItemClick(null, index, index);
        // The screen that the click led to replaces screen, so the photo and menu steps below act
        // on the gallery.
        screen = Phone.follow(screen);
        print(screen, "gallery");
        String photo = System.getProperty("photo");
        if (photo == null)
            return;
        int position = Integer.parseInt(photo) - 1;
        String menu = System.getProperty("menu");
        // With no menu the photo is tapped, and "share" shares it. Any other value, not only
        // "wallpaper", takes the last branch.
        if (menu == null) {
            Phone.cell(screen, position).performClick();
            print(Phone.follow(screen), "photo");
        } else if (menu.equals("share")) {
            Phone.choose(screen, position, R.string.photo_context_menu_share);
            Intent send = chosen(screen);
            // The shared URI is opened through the screen's ContentResolver and read in full. Only
            // its length is printed.
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            System.out.println("Shares " + send.getType() + " " + stream + ", which reads as "
                    + Phone.read(screen.getContentResolver().openInputStream(stream)).length + " bytes");
        } else {
            Phone.choose(screen, position, R.string.photo_context_menu_wallpaper);
            // This is null when the app made no permission request, for example because it already
            // held the permission and went straight to the chooser.
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (asked != null) {
                // The person allows the storage permission in the system's dialog.
                System.out.println("Asks for " + String.join(", ", asked.requestedPermissions) + ": allowed");
                // The grant comes before the callback, so the shadow's permission state agrees
                // with the GRANTED result that the app receives.
                shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[] { PackageManager.PERMISSION_GRANTED });
            }
            // The chooser is read only after any permission step, because the app may start it
            // only once the permission has been granted.
            Intent attach = chosen(screen);
            // The data URI names a MediaStore row. Its file's length is the size of the copied
            // photo.
            File copy = Phone.mediaFile(attach.getData());
            System.out.println("Hands on " + attach.getAction() + " " + attach.getData() + " (" + attach.getType()
                    + "), the MediaStore row of " + copy + ", " + copy.length() + " bytes");
        }
    }

    /** Prints the chooser that the screen started and returns the intent it offers. */
    private static Intent chosen(Activity screen) {
        // getNextStartedActivity removes the intent from Robolectric's queue of started
        // activities. If nothing was started, chooser is null and the next line throws.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("Opens the chooser \"" + chooser.getStringExtra(Intent.EXTRA_TITLE) + "\" for "
                + offered.getAction());
        return offered;
    }

    /** Prints the screen's title, then the texts and photos below it, and saves it as target/NAME.png. */
    private static void print(Activity screen, String name) throws Exception {
        // The decor view covers the whole window, title bar included, so the picture shows more
        // than describe walks.
        View window = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getTitle() + " (" + screen.getClass().getSimpleName() + ")");
        describe(screen.findViewById(android.R.id.content));
        // The bitmap takes the decor view's laid-out size. A width or height of zero makes
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (picture: target/" + name + ".png)");
    }

    /**
     * Walks the view tree depth first. It prints non-empty text and image details for each view
     * before that view's children.
     */
    private static void describe(View view) {
        // An INVISIBLE or GONE view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ImageView) {
            Drawable image = ((ImageView) view).getDrawable();
            // A content description takes the place of the bitmap details.
            if (view.getContentDescription() != null)
                System.out.println("   [" + view.getContentDescription() + "]");
            else if (image instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
                // The mask drops alpha: an opaque red pixel, 0xFFFF0000, prints as #FF0000. For a
                // 5x3 bitmap the sampled pixel is (2,1).
                System.out.printf("   [photo %dx%d, #%06X at its centre]%n", bitmap.getWidth(), bitmap.getHeight(),
                        bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF);
            }
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                describe(((ViewGroup) view).getChildAt(i));
    }
}
