/*
 * Up returns to Gallery113471, and its photos load from the asset folder
 * "Gallery113471/gallery_7/" joined with a name from its file array.
 */
package com.quariria.anatomi;

/**
 * The detail screen of Gallery113471.
 */
public class Gallery113471_Content extends PhotoContentActivity {
    public Gallery113471_Content() {
        super(Gallery113471.class, "Gallery113471/gallery_7/", R.array.Gallery113471_photo_files,
                R.string.Gallery113471_activity_title);
    }
}
