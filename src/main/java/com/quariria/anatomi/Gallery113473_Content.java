/*
 * Up returns to Gallery113473, and its photos load from the asset folder
 * "Gallery113473/gallery_9/" joined with a name from its file array.
 */
package com.quariria.anatomi;

/**
 * The detail screen of Gallery113473.
 */
public class Gallery113473_Content extends PhotoContentActivity {
    public Gallery113473_Content() {
        super(Gallery113473.class, "Gallery113473/gallery_9/", R.array.Gallery113473_photo_files,
                R.string.Gallery113473_activity_title);
    }
}
