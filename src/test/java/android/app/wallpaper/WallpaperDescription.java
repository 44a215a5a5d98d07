package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 type in a method signature,
 * and the Android 15 framework that the tests run on lacks it, so WallpaperManager fails to load.
 * This empty stand-in lets it load; nothing uses it.
 */
public final class WallpaperDescription {
}
