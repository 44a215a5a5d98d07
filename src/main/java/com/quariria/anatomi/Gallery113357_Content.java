/*
 * Up returns to Gallery113357, and its photos load from the asset folder
 * "Gallery113357/gallery_0/" joined with a name from its file array.
 */
package com.quariria.anatomi;

/**
 * The detail screen of Gallery113357.
 */
public class Gallery113357_Content extends PhotoContentActivity {
    public Gallery113357_Content() {
        super(Gallery113357.class, "Gallery113357/gallery_0/", R.array.Gallery113357_photo_files,
                R.string.Gallery113357_activity_title);
    }
}
