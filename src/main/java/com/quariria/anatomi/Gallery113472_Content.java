/*
 * Up returns to Gallery113472, and its photos load from the asset folder
 * "Gallery113472/gallery_8/" joined with a name from its file array.
 */
package com.quariria.anatomi;

/**
 * The detail screen of Gallery113472.
 */
public class Gallery113472_Content extends PhotoContentActivity {
    public Gallery113472_Content() {
        super(Gallery113472.class, "Gallery113472/gallery_8/", R.array.Gallery113472_photo_files,
                R.string.Gallery113472_activity_title);
    }
}
