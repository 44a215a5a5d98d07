/*
 * Up returns to Gallery113364, and its photos load from the asset folder
 * "Gallery113364/gallery_2/" joined with a name from its file array.
 */
package com.quariria.anatomi;

/**
 * The detail screen of Gallery113364.
 */
public class Gallery113364_Content extends PhotoContentActivity {
    public Gallery113364_Content() {
        super(Gallery113364.class, "Gallery113364/gallery_2/", R.array.Gallery113364_photo_files,
                R.string.Gallery113364_activity_title);
    }
}
