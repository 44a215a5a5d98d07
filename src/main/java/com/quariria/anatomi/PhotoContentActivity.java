/*
 * Shows one gallery photo at full size. A subclass's constructor fixes the gallery class, asset
 * folder, photo-file array and title. onCreate joins the folder and an array entry into an asset
 * path and fetches it through ImageCache. The gallery's class name is the sole parent name, so Up
 * restarts that gallery.
 */
package com.quariria.anatomi;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * A gallery's detail screen: shows the full photo at the extra "index_position", under the
 * gallery's title, with Up back to the gallery. Each GalleryNNN_Content names its gallery.
 */
public abstract class PhotoContentActivity extends AndromoActivity {
    private final Class<?> gallery;
    private final String folder;
    private final int photoFilesId;
    private final int titleId;

    protected PhotoContentActivity(Class<?> gallery, String folder, int photoFilesId, int titleId) {
        this.gallery = gallery;
        this.folder = folder;
        this.photoFilesId = photoFilesId;
        this.titleId = titleId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This call must come first: AndromoActivity.onCreate calls setContentView(), which
        // inflates photo_content, so R.id.photo exists only afterwards.
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleId);
        // A missing extra picks entry 0, and an index past the array's end throws. With index 1 in
        // Gallery113357_Content, the path is "Gallery113357/gallery_0/" followed by the array's
        // second name.
        final String path = folder
                + getResources().getStringArray(photoFilesId)[getIntent().getIntExtra("index_position", 0)];
        ImageView photo = findViewById(R.id.photo);
        // As in the galleries: the tag names the path the view waits for.
        photo.setTag(path);
        BitmapDrawable image = ImageCache.getInstance(this).getDrawable(path, new ImageLoadCallback(photo, path));
        // An image already kept comes back at once and no callback follows, so the tag is cleared
        // here to mark the view as no longer waiting.
        if (image != null) {
            photo.setImageDrawable(image);
            photo.setTag(null);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return new NavigationHelper().isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[] { gallery.getName() };
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Content";
    }
}
