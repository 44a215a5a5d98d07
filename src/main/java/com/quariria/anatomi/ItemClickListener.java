package com.quariria.anatomi;

/**
 * Receives the taps on a photo index's thumbnails.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
