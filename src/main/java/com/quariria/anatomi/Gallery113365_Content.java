/*
 * Up returns to Gallery113365, and its photos load from the asset folder
 * "Gallery113365/gallery_3/" joined with a name from its file array.
 */
package com.quariria.anatomi;

/**
 * The detail screen of Gallery113365.
 */
public class Gallery113365_Content extends PhotoContentActivity {
    public Gallery113365_Content() {
        super(Gallery113365.class, "Gallery113365/gallery_3/", R.array.Gallery113365_photo_files,
                R.string.Gallery113365_activity_title);
    }
}
