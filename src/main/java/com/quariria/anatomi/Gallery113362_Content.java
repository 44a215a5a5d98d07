/*
 * Up returns to Gallery113362, and its photos load from the asset folder
 * "Gallery113362/gallery_1/" joined with a name from its file array.
 */
package com.quariria.anatomi;

/**
 * The detail screen of Gallery113362.
 */
public class Gallery113362_Content extends PhotoContentActivity {
    public Gallery113362_Content() {
        super(Gallery113362.class, "Gallery113362/gallery_1/", R.array.Gallery113362_photo_files,
                R.string.Gallery113362_activity_title);
    }
}
