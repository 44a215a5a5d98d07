/*
 * Checks the launcher screen: its title is Anatomi and it lists eleven galleries. Clicking the
 * second row opens a Gallery113362 screen whose title is that row's item text.
 */
package com.quariria.anatomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theLauncherScreenListsTheElevenGalleriesAndATapOpensOne() throws Exception {
        Activity home = Phone.home();
        assertEquals("Anatomi", home.getTitle().toString());
        ListView list = Phone.galleryList(home);
        assertEquals(11, list.getCount());

        // Position 1 is the second row. getChildAt(1) returns null if the list has laid out fewer
        // children.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity gallery = Phone.follow(home);
        assertTrue(gallery instanceof Gallery113362);
        assertEquals(list.getItemAtPosition(1).toString(), gallery.getTitle().toString());
    }
}
