/*
 * Opens each gallery, taps its second thumbnail and checks the intent, the detail screen's title
 * and photo, and Up back to the gallery.
 */
package com.quariria.anatomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    @Test
    public void aTapOnTheSecondThumbnailShowsTheSecondPhotoAndUpReturns() throws Exception {
        for (int i = 0; i < 11; i++) {
            Activity gallery = Phone.openGallery(i);
            String name = gallery.getClass().getName();
            Phone.cell(gallery, 1).performClick();
            // Peeking leaves the intent queued for Phone.follow, which then takes it.
            Intent open = shadowOf(gallery).peekNextStartedActivity();
            // The detail class is the gallery's full name plus "_Content", and the intent carries
            // position 1 in "index_position".
            assertEquals(name + "_Content", open.getComponent().getClassName());
            assertEquals(name, 1, open.getIntExtra("index_position", -1));

            Activity detail = Phone.follow(gallery);
            assertEquals(name, gallery.getTitle(), detail.getTitle());
            Drawable shown = ((ImageView) detail.findViewById(R.id.photo)).getDrawable();
            assertNotNull(name, shown);
            String second = Phone.photoPath(gallery, 1);
            // assertSame shows that the photo on screen is the cache's own drawable for the second
            // photo's path, not merely some image.
            assertSame(name, ImageCache.getInstance(detail).getDrawable(second,
                    new ImageLoadCallback(new ImageView(detail), second)), shown);

            shadowOf(detail).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(detail).getNextStartedActivity();
            // Up names the gallery itself, the one parent PhotoContentActivity declares.
            assertEquals(name, up.getComponent().getClassName());
            assertTrue(name, detail.isFinishing());
        }
    }
}
