package com.quariria.anatomi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the app's asset images off the main thread, keeps them in memory (an eighth of the heap
 * at most) and hands each one to its callback on the main thread.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context context;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final LruCache<String, BitmapDrawable> images =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable image) {
                    return image.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        this.context = context;
    }

    /** One cache for the application. */
    public static synchronized ImageCache getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application)
            instance = new ImageCache(application);
        return instance;
    }

    /**
     * Returns the image of the asset at once when it is kept. Otherwise returns null, loads it
     * and hands it to the callback.
     */
    public BitmapDrawable getDrawable(final String path, final ImageLoadCallback callback) {
        BitmapDrawable image = images.get(path);
        if (image != null)
            return image;
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable loaded = load(path);
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null)
                            images.put(path, loaded);
                        callback.onImageLoaded(loaded);
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable load(String path) {
        try (InputStream in = context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            return null;
        }
    }
}
