/*
 * Up returns to Gallery113468, and its photos load from the asset folder
 * "Gallery113468/gallery_5/" joined with a name from its file array.
 */
package com.quariria.anatomi;

/**
 * The detail screen of Gallery113468.
 */
public class Gallery113468_Content extends PhotoContentActivity {
    public Gallery113468_Content() {
        super(Gallery113468.class, "Gallery113468/gallery_5/", R.array.Gallery113468_photo_files,
                R.string.Gallery113468_activity_title);
    }
}
