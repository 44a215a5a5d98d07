/*
 * Shows a grid of gallery images packaged as app assets and lets the user open one, share it or
 * set it as wallpaper. onCreate registers a wallpaper-changed receiver, sizes square thumbnails
 * from the display width and attaches ThumbnailAdapter, whose holders pass taps to onItemClick and
 * build a long-press menu that uses the adapter position as each item id. onContextItemSelected
 * dispatches on the menu group: the wallpaper group saves pendingPosition and either asks for
 * storage permission or calls applyWallpaper, and the share group sends the asset through a
 * content URI. On newer platforms applyWallpaper exports the asset to public Pictures storage,
 * registers it with MediaStore and opens a "set as" chooser. wallpaperPending stays set from a
 * direct setStream call until the receiver shows its confirmation, and onDestroy unregisters the
 * receiver.
 */
package com.quariria.anatomi;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery113476 extends AndromoActivity implements ItemClickListener {
    /**
     * Computed once when the class loads. When false, the holders add no wallpaper menu entry, and
     * onContextItemSelected, applyWallpaper and openSetAsDialog skip all wallpaper work.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled(); // if false, wallpaper functionality is suppressed
    /**
     * Controls both the share menu entry and the share branch of onContextItemSelected.
     */
    private static boolean shareEnabled = true;

    /**
     * Set to 2 before the rationale dialog is shown, so PermissionRationaleListener requests
     * permission with the same code that onRequestPermissionsResult checks for.
     */
    int requestCode;
    /**
     * -1 means the theme has not been resolved yet; onCreate fills it in once.
     */
    int themeIndex = -1;
    private int lastIndex = -1;
    /**
     * Adapter position picked for the wallpaper. It is kept in a field because the permission
     * result arrives later, in onRequestPermissionsResult.
     */
    private int pendingPosition;
    /**
     * True from just before a direct setStream call until the wallpaper-changed broadcast arrives
     * or an IOException clears it. The receiver shows its success toast only while this is true.
     */
    private boolean wallpaperPending = false;

    private static AndromoActivity.NavigationHelper parentChecker = new NavigationHelper();
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    ThumbnailAdapter adapter;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recycler;
    /**
     * thumbnailSize and spanCount are worked out in onCreate from the display size. layoutType 1
     * gives a spaced grid; 0 or any other value gives a plain vertical list.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    private int layoutType = 1;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery113476_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Loads the detail activity class from a name built from a string and starts it with the
     * tapped position under "index_position". CLEAR_TOP clears any activities above an existing
     * instance of it. If the class cannot be loaded, the tap does nothing.
     */
    @Override
    public final void onItemClick(int position) {
        Class<?> nextClass;
        try {
            String className = "com.quariria.anatomi.Gallery113476" + "_Content";
            nextClass = Class.forName(className);
            Intent nextIntent = new Intent(this, nextClass);

            nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            nextIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, nextIntent);

        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position that onCreateContextMenu stored. -1 means the holder
        // had no position, and such items go to the superclass.
        int itemIndex = item.getItemId();
        if (itemIndex != -1) {
            // Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is
            // accepted and ignored.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Saved before any permission request, because the grant comes back
                        // asynchronously and needs to know which image was picked.
                        pendingPosition = itemIndex;
                        requestCode = 2;
                        // The export path writes into public Pictures storage, so write permission
                        // is checked first. If it is already granted, the wallpaper is applied at
                        // once.
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is due, a dialog explains it, and
                            // PermissionRationaleListener makes the request only if the user
                            // presses OK.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                PermissionRationaleListener permRatListener
                                        = new PermissionRationaleListener(this);
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                                        .setPositiveButton(android.R.string.ok, permRatListener).setNegativeButton(android.R.string.cancel, permRatListener).create().show();
                            } else {
                                // Code 2 sends the result to the wallpaper branch of
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            applyWallpaper(pendingPosition);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");

                            // getPhotoPath returns an empty string for an empty array entry. In
                            // that case no chooser is started.
                            String assetsSource = getPhotoPath(itemIndex);
                            if (!"".equals(assetsSource)) {
                                // The asset-relative path is appended to a content URI, so the
                                // receiving app reads the image without any copy being made for
                                // sharing.
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.quariria.anatomi.provider.FileAssetProvider/"
                                                .concat(assetsSource)));
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                // Error! Could not create the file...
                                intent = null;
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Handled groups, including the no-op group 2, consume the event.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set up the "wallpaper changed" intent listener
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered on every creation and balanced by the single unregisterReceiver call in
        // onDestroy.
        registerReceiver(wallpaperReceiver, iFilter);

        // Get the theme index.
        if (themeIndex == -1) {
            themeIndex = ThemeResolver.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery113476_activity_title);

        // The layout may have no recycler view; in that case no grid or adapter is created, but
        // the ad still loads.
        recycler = findViewById(R.id.recycler);
        if (recycler != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Example: on a 1000x1920 display, min(333, 640) = 333 and 1000/333 = 3. Since 3 <
            // 3.003 the span is raised to 4, and the thumbnail becomes 1000/4 = 250. So the span
            // is rounded up and the thumbnails fill the width.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            if (spanCount < (double) display.getWidth() / (double) thumbnailSize) spanCount++;
            thumbnailSize = display.getWidth() / spanCount;

            recycler.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recycler.setLayoutManager(layoutManager);

            adapter = new ThumbnailAdapter(this, thumbnailSize, this);
            // Spacing is added only between grid cells; the list layouts get none.
            if (layoutType == 1)
                recycler.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            recycler.setAdapter(adapter);
        }

        // Loaded into the same container again by onDelayedAdLoad.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reads the full-size photo_files array, while the adapter shows thumbnails from
     * photo_index_files. The same grid position indexes both arrays. An empty entry is returned
     * unchanged as an empty string, and callers treat that as "no image".
     */
    private String getPhotoPath(int position) {
        final String[] mFiles = getResources().getStringArray(R.array.Gallery113476_photo_files);
        String filename = mFiles[position];
        if (!"".equals(filename)) {
            filename = "Gallery113476/gallery_12/" + filename;
        }
        return filename;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * Unregisters the receiver that onCreate registered, so it does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the wallpaper changed receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Codes other than 2 go to the superclass. If the request is denied, or cancelled (empty
     * arrays), nothing happens and no message is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            applyWallpaper(pendingPosition);
        }
    }

    private static String uniqueFileName(String path, String basename, String extension) {
        String filename = basename + extension;
        File file = new File(path, filename);
        for (int i = 1; file.exists(); i++) {
            filename = basename + i + extension;
            file = new File(path, filename);
        }
        return "file://" + path + File.separator + filename;
    }

    /**
     * Streams the asset into the file in 8 KB chunks. An IOException, including one from closing,
     * is printed and rethrown so that exportImage can delete the partial file and warn the user.
     */
    private static void copyAsset(AssetFileDescriptor fileAsset, File toFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int len;
            in = new BufferedInputStream(fileAsset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(toFile));
            while ((len = in.read(buffer)) != -1)
                out.write(buffer, 0, len);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Copies an asset into Pictures/Anatomi on external storage and returns its file URI. Returns
     * null for an empty path. A failed copy is printed, its partial file deleted, and the URI is
     * still returned.
     */
    private Uri exportImage(int index, boolean isWallpaper) {
        String path = getPhotoPath(index);
        String uriBase = Environment.DIRECTORY_PICTURES;
        File uriFile = null;

        if (!"".equals(path)) {
            Uri asset = Uri.parse(path);
            if (asset != null) {
                String basename = asset.getLastPathSegment();
                // The extension keeps its dot; for example "heart.png" gives ".png".
                String extension = basename.substring(basename.lastIndexOf("."));
                // A wallpaper export renames the file to "wallpaper" but keeps the original
                // extension. uniqueFileName then numbers repeated exports: wallpaper.png,
                // wallpaper1.png and so on.
                if (isWallpaper) {
                    if (basename != null && !"".equals(basename)) {
                        extension = basename.substring(basename.lastIndexOf("."));
                        basename = "wallpaper";
                    } else {
                        basename = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (basename == null || "".equals(basename)) {
                    basename = "image";
                    extension = ".jpg";
                }

                File directory;
                // From API 8 the public Pictures directory comes from the platform; earlier builds
                // build the same path from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(uriBase),
                            File.separator + "Anatomi");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + uriBase + File.separator
                            + "Anatomi");
                }
                if (!directory.exists()) {
                    // The result of mkdirs is not checked. If the directory is missing, the copy
                    // fails with an IOException and the catch below handles it.
                    directory.mkdirs();
                }
                String output = directory.getAbsolutePath();
                if (output != null) output = uniqueFileName(output, basename, extension);
                Uri uri = output != null ? Uri.parse(output) : null;
                if (uri != null) uriFile = new File(uri.getPath());
                if (uriFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed; a compressed asset
                        // makes it throw, and that lands in the same catch.
                        AssetFileDescriptor fileAssets = this.getResources().getAssets().openFd(path);
                        copyAsset(fileAssets, uriFile);
                        // Asks the media scanner to index the new file, so it can appear in
                        // MediaStore under its path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        uriFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return uri;
            }
        }

        return null;
    }

    /**
     * From Gingerbread on, or when WallpaperHelper asks for a chooser, the image goes through
     * openSetAsDialog. Only older builds set the asset directly. That path sets wallpaperPending
     * first so the receiver can confirm success; an IOException clears the flag and shows a
     * failure toast.
     */
    private void applyWallpaper(int id) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                    || WallpaperHelper.useChooser()) {
                openSetAsDialog(id);
            } else {
                String filename = getPhotoPath(id);
                if (!"".equals(filename)) {
                    InputStream inFile = null;
                    try {
                        wallpaperPending = true;
                        inFile = getResources().getAssets().open(filename);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        try {
                            wpm.setStream(inFile);
                        } finally {
                            // The asset stream is closed whether or not setStream succeeds. A
                            // close failure goes to the same catch.
                            inFile.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException exc) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Exports the image under a "wallpaper" name, gets a MediaStore content URI for it and opens
     * an ACTION_ATTACH_DATA chooser so another app can use it as wallpaper. If MediaStore returns
     * no URI, nothing is shown.
     */
    private void openSetAsDialog(int id) {
        if (wallpaperEnabled) {
            InputStream inFile = null;
            String filename = getPhotoPath(id);
            if (!"".equals(filename)) {
                try {
                    // exportImage returns null only for an empty path, and that case has already
                    // been excluded.
                    final Uri uri = exportImage(id, wallpaperEnabled);
                    final Uri uriMedia = findOrInsertMediaUri(this, new File(uri.getPath()));
                    if (uriMedia != null) {
                        // Launch settings dialog to set image as the wallpaper
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uriMedia, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // These flags let the chosen app read and write the media URI it receives.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // Create and start the chooser
                        final Intent chooser = Intent.createChooser(intent,
                                getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();

                        startActivity(chooser);
                    }
                } catch (ActivityNotFoundException e) {
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.runFallback(this);
                        return;
                    }
                    try {
                        // No activity can handle the image, so set the wallpaper directly
                        if (!"".equals(filename)) {
                            try {
                                wallpaperPending = true;
                                inFile = getResources().getAssets().open(filename);
                                WallpaperManager wpm = WallpaperManager.getInstance(this);
                                try {
                                    wpm.setStream(inFile);
                                } finally {
                                    inFile.close();
                                }
                                getActivityTitleForAnalytics();
                            } catch (IOException exc) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException exc) {
                    }
                }
            }
        }
    }

    /**
     * Looks up an image row by its absolute file path. If found, it returns EXTERNAL_CONTENT_URI
     * with the row id appended (id 42 gives ".../42"). If not, and the file exists, it inserts a
     * row holding only that path and returns the new URI. It returns null when neither applies.
     * The cursor is closed on both paths.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        // images matching our file name in external storage
        final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String path = file.getAbsolutePath();
        final ContentResolver resolver = context.getContentResolver();
        final Cursor cursor = resolver.query(contentUri,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);

        if (cursor != null && cursor.moveToFirst()) {
            // The resource already exists, so fetch its media ID and return the media URI
            final int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            final int id = cursor.getInt(idIndex);
            cursor.close();
            return Uri.withAppendedPath(contentUri, String.valueOf(id));
        } else {
            if (cursor != null) cursor.close();
            // check if a file exists on the file system
            if (file.exists()) {
                // Add the image to media store
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return resolver.insert(contentUri, values);
            }
        }
        return null;
    }

    /**
     * The wallpaper-changed broadcast is system-wide, so the pendingfield limits the toast to
     * changes this activity started. As an inner class, the receiver reads and clears the
     * activity's own field.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                // Changing the wallpaper took a while, but we finally managed to set the wallpaper
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Adapter showing the photo thumbnails inside the RecyclerView
     *
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {

        /**
         * Shared cache instance, set in the constructor.
         */
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;

        private int thumbSize;
        Resources res;
        String[] photoFiles;
        /**
         * Names the thumbnail file array. It is separate from the full-size array that
         * getPhotoPath reads.
         */
        int filesArrayId = R.array.Gallery113476_photo_index_files;
        private ItemClickListener listener;

        /**
         * Each item view sends taps to the listener and gets the square thumbnail size. When
         * wallpaper or share is enabled, it also builds the long-press menu.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, android.view.View.OnCreateContextMenuListener {
            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            /**
             * Binds the item view of {@link ThumbnailHolder} to its click listener
             *
             * @param v item view
             * @param size thumbnail square size in pixels
             * @param c click listener
             */
            public ThumbnailHolder(final View v, int size, ItemClickListener c) {
                super(v);
                clickListener = c;
                v.setOnClickListener(this);
                // The context menu listener is set only when at least one entry would be added.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    LinearLayout.LayoutParams lparamsIv = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(lparamsIv);
                }
            }

            public final void onClick(final View v) {
                if (clickListener != null) {
                    // The position is read when the tap happens, so it reflects any changes to the
                    // list since binding.
                    final int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            public final void onCreateContextMenu(final ContextMenu menu, final View v,
                                                  final ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the item id, and the group ids 1 and 3 are what
                // onContextItemSelected switches on. Both entries use order 0, so they appear in
                // the order they are added.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Initialize the dataset of the Adapter.
         * Gets the View item click listener.
         * @param context   context
         * @param thumbSize thumbnail square size in pixels
         * @param itemClickListener     item click listener
         */
        public ThumbnailAdapter(Context context, int thumbSize, ItemClickListener itemClickListener) {
            super();
            inflater = LayoutInflater.from(context);

            imageCache = ImageCache.getInstance(context);

            res = context.getResources();
            // Read once here; getItemCount returns this array's length.
            photoFiles = res.getStringArray(filesArrayId);

            this.thumbSize = thumbSize; // thumbnail size
            this.listener = itemClickListener; // item click listener for the photo thumbnails
        }

        // inflate the item view layout at every position
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
            final View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same thumbnail size and listener.
            return new ThumbnailHolder(v, thumbSize, listener);
        }

        // load the thumbnail at every position
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final ThumbnailHolder vh = (ThumbnailHolder) holder;
            if (vh != null && vh.thumbnail != null) {
                // Built the same way as getPhotoPath, but from the thumbnail array and with no
                // empty-entry check.
                final String path = "Gallery113476/gallery_12/" + photoFiles[position];

                ImageLoadCallback imageLoadCb = new ImageLoadCallback(vh.thumbnail, path);
                // The tag records the path this view last asked for. If getDrawable returns a
                // drawable, it is shown at once and the tag cleared. If not, the tag keeps this
                // path and imageLoadCb is responsible for the view.
                vh.thumbnail.setTag(path);
                BitmapDrawable drawable = imageCache.getDrawable(path, imageLoadCb);
                if (drawable != null) {
                    vh.thumbnail.setImageDrawable(drawable);
                    vh.thumbnail.setTag(null);
                }
            }
        }

        @Override public final int getItemCount() {
            return photoFiles.length;
        }
    }
}
