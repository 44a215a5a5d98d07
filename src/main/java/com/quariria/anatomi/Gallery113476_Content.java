/*
 * Up returns to Gallery113476, and its photos load from the asset folder
 * "Gallery113476/gallery_12/" joined with a name from its file array.
 */
package com.quariria.anatomi;

/**
 * The detail screen of Gallery113476.
 */
public class Gallery113476_Content extends PhotoContentActivity {
    public Gallery113476_Content() {
        super(Gallery113476.class, "Gallery113476/gallery_12/", R.array.Gallery113476_photo_files,
                R.string.Gallery113476_activity_title);
    }
}
