/*
 * Up returns to Gallery113477, and its photos load from the asset folder
 * "Gallery113477/gallery_13/" joined with a name from its file array.
 */
package com.quariria.anatomi;

/**
 * The detail screen of Gallery113477.
 */
public class Gallery113477_Content extends PhotoContentActivity {
    public Gallery113477_Content() {
        super(Gallery113477.class, "Gallery113477/gallery_13/", R.array.Gallery113477_photo_files,
                R.string.Gallery113477_activity_title);
    }
}
