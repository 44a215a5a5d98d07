/*
 * Walks each home row to its gallery and checks the title, one laid-out cell with a thumbnail per
 * listed photo, and Up back home. It then checks that a late image load skips a view retagged in
 * the meantime.
 */
package com.quariria.anatomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Test
    public void eachGalleryShowsItsTitleAndThumbnailsAndGoesUpHome() throws Exception {
        // Eleven is the number of rows activity_000 lists, and a fresh home screen is started in
        // each round.
        for (int i = 0; i < 11; i++) {
            Activity home = Phone.home();
            ListView list = Phone.galleryList(home);
            list.performItemClick(null, i, i);
            Activity gallery = Phone.follow(home);
            String name = gallery.getClass().getSimpleName();
            assertEquals(name, list.getItemAtPosition(i).toString(), gallery.getTitle().toString());

            RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
            // The photo count comes from the array named "<gallery>_photo_index_files", for
            // example Gallery113357_photo_index_files, and every one of those cells must be laid
            // out.
            int photos = gallery.getResources().getStringArray(gallery.getResources()
                    .getIdentifier(name + "_photo_index_files", "array", gallery.getPackageName())).length;
            assertEquals(name, photos, grid.getChildCount());
            // Phone.show has already waited until no image view holds a path tag, so each
            // thumbnail should be set by now.
            for (int p = 0; p < photos; p++)
                assertNotNull(name + " thumbnail " + p,
                        ((ImageView) Phone.cell(gallery, p).findViewById(R.id.thumbnail)).getDrawable());

            ActionBar bar = ((AppCompatActivity) gallery).getSupportActionBar();
            assertTrue(name, (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            // Up must start activity_000 with CLEAR_TOP and finish the gallery, as AndromoActivity
            // does for the first parent name that loads.
            shadowOf(gallery).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(gallery).getNextStartedActivity();
            assertEquals(name, activity_000.class.getName(), up.getComponent().getClassName());
            assertTrue(name, (up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(name, gallery.isFinishing());
        }
    }

    @Test
    public void aViewReboundToAnotherPathDoesNotTakeTheOlderImage() throws Exception {
        Context context = Phone.context();
        ImageCache cache = ImageCache.getInstance(context);
        String older = "Gallery113357/gallery_0/photo1.jpg";
        ImageView view = new ImageView(context);
        view.setTag(older);
        assertNull(cache.getDrawable(older, new ImageLoadCallback(view, older)));
        // The view is retagged before the load lands, so the first callback's path no longer
        // matches the view's tag.
        view.setTag("Gallery113357/gallery_0/photo2.jpg");

        ImageView other = new ImageView(context);
        // Polls up to 250 times at 20 ms, about 5 s, idling the main looper so the posted callback
        // runs and caches the image.
        for (int i = 0; i < 250 && cache.getDrawable(older, new ImageLoadCallback(other, older)) == null; i++) {
            Thread.sleep(20);
            Phone.idle();
        }
        assertNotNull(cache.getDrawable(older, new ImageLoadCallback(other, older)));
        // The cached image proves the load finished, yet the retagged view got no drawable and
        // kept its new tag.
        assertNull(view.getDrawable());
        assertEquals("Gallery113357/gallery_0/photo2.jpg", view.getTag());
    }
}
