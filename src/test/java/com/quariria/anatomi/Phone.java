package com.quariria.anatomi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uses the app as a person does on the phone that Robolectric stands in for: starts it from the
 * launcher, taps, long-presses and waits for the screen to settle. The start and the tests share it.
 */
final class Phone {
    private Phone() {
    }

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app's launcher screen, found as a launcher finds it. */
    static Activity home() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context().getPackageName());
        ResolveInfo launcher = context().getPackageManager().resolveActivity(main, 0);
        return show(Class.forName(launcher.activityInfo.name), main);
    }

    /** The home screen's list of galleries. */
    static ListView galleryList(Activity home) {
        return find(home.getWindow().getDecorView(), ListView.class);
    }

    /** Taps the home screen's entry at index and returns the screen that opens. */
    static Activity openGallery(int index) throws Exception {
        Activity home = home();
        ListView list = galleryList(home);
        list.performItemClick(list.getChildAt(index), index, list.getItemIdAtPosition(index));
        return follow(home);
    }

    /** The grid cell of the photo at position. */
    static View cell(Activity gallery, int position) {
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Long-presses the photo at position, picks the context menu item with that title and returns
     * the menu's own title.
     */
    static CharSequence choose(Activity gallery, int position, int titleId) {
        cell(gallery, position).performLongClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView menu = find(dialog.getWindow().getDecorView(), ListView.class);
        String title = gallery.getString(titleId);
        for (int i = 0; i < menu.getCount(); i++) {
            if (title.equals(menu.getItemAtPosition(i).toString())) {
                menu.performItemClick(menu.getChildAt(i), i, i);
                idle();
                return shadowOf(dialog).getTitle();
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Starts the screen that the given one started last, as the phone would. */
    static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return show(Class.forName(next.getComponent().getClassName()), next);
    }

    @SuppressWarnings("unchecked")
    static Activity show(Class<?> screen, Intent intent) throws InterruptedException {
        Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
        settle(activity);
        return activity;
    }

    /** Runs the main thread until no image view waits for its image (5 s at most). */
    static void settle(Activity activity) throws InterruptedException {
        idle();
        for (int i = 0; i < 250 && waiting(activity.getWindow().getDecorView()); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean waiting(View view) {
        if (view instanceof ImageView && view.getTag() instanceof String)
            return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                if (waiting(group.getChildAt(i)))
                    return true;
        }
        return false;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The asset path of a gallery's photo, e.g. "Gallery113357/gallery_0/photo1.jpg". */
    static String photoPath(Activity gallery, int position) throws IOException {
        String name = gallery.getClass().getSimpleName();
        String[] photos = gallery.getResources().getStringArray(
                gallery.getResources().getIdentifier(name + "_photo_files", "array", gallery.getPackageName()));
        // The gallery's one asset folder; Robolectric lists it with the files in it.
        return name + "/" + gallery.getAssets().list(name)[0].split("/")[0] + "/" + photos[position];
    }

    /** The file that the MediaStore row at uri names. */
    static File mediaFile(Uri uri) {
        try (Cursor row = context().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, MediaStore.Images.Media._ID + "=?",
                new String[] { uri.getLastPathSegment() }, null)) {
            row.moveToFirst();
            return new File(row.getString(0));
        }
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
