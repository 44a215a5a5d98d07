/*
 * Up returns to Gallery113366, and its photos load from the asset folder
 * "Gallery113366/gallery_4/" joined with a name from its file array.
 */
package com.quariria.anatomi;

/**
 * The detail screen of Gallery113366.
 */
public class Gallery113366_Content extends PhotoContentActivity {
    public Gallery113366_Content() {
        super(Gallery113366.class, "Gallery113366/gallery_4/", R.array.Gallery113366_photo_files,
                R.string.Gallery113366_activity_title);
    }
}
