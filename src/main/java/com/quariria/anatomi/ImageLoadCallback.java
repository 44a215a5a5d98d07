package com.quariria.anatomi;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts an image that ImageCache has loaded into the view that asked for it. The view's tag names
 * the path it waits for; a view since bound to another path keeps its image.
 */
public class ImageLoadCallback {
    private final ImageView imageView;
    private final String path;

    public ImageLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    /** Called on the main thread with the loaded image, or null when it could not be read. */
    public void onImageLoaded(BitmapDrawable image) {
        if (image != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(image);
            imageView.setTag(null);
        }
    }
}
