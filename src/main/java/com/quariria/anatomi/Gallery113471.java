/*
 * Shows a grid of photos bundled as assets under "Gallery113471/gallery_7/". Tapping a photo opens
 * a detail activity, and a long press offers a context menu to set it as wallpaper or share it.
 * The adapter reads thumbnail names from a string array and sizes square cells from the display in
 * onCreate. Its holder reports taps through ItemClickListener and builds a menu whose group id
 * picks the action and whose item id carries the adapter position, which onContextItemSelected
 * reads back. A wallpaper request first checks WRITE_EXTERNAL_STORAGE, which may defer it to
 * onRequestPermissionsResult through pendingItemId. It then either streams the asset into
 * WallpaperManager or copies it into public Pictures/Anatomi and offers an ACTION_ATTACH_DATA
 * chooser. A receiver registered in onCreate and unregistered in onDestroy shows a toast when a
 * wallpaper change arrives while wallpaperPending is set.
 */
package com.quariria.anatomi;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

/**
 * The activity passes itself to the adapter as the ItemClickListener, so every thumbnail tap
 * returns here through onItemClick.
 */
public class Gallery113471 extends AndromoActivity implements ItemClickListener {

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    GalleryAdapter adapter;

    /**
     * Set to 2 before a permission request; the rationale dialog's listener reads it only when the
     * user taps OK, so it must hold the code that onRequestPermissionsResult matches.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo chosen for wallpaper, kept across the asynchronous permission
     * request so onRequestPermissionsResult knows which photo to apply.
     */
    private int pendingItemId;
    /**
     * -1 means the theme has not been resolved yet; onCreate fills it from ThemeResolver only in
     * that case.
     */
    int colorScheme = -1;
    private int pendingPosition = -1;
    // Set while a wallpaper is being applied directly through WallpaperManager
    private boolean wallpaperPending = false;

    /**
     * Static and computed once when the class loads, so the static nested ThumbnailHolder can read
     * it when it decides whether to attach a context menu.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;

    // Default navigation helper
    private static AndromoActivity.NavigationHelper navHelper = new AndromoActivity.NavigationHelper();
    /**
     * A non-static inner receiver, so it can read and clear this activity's wallpaperPending flag.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Both values are derived from the display size in onCreate; they stay 0 when the layout has
     * no recycler view.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    /**
     * 1 selects the grid layout and its spacing decoration; 0 or any other value gives a vertical
     * list.
     */
    private int layoutMode=1;

    private Uri copyAssetToGallery(int position, boolean isWallpaper) {
        String uriString = getPhotoPath(position);
        Uri outUri = null;

        if (uriString != "") {
            final Uri uri = Uri.parse(uriString);

            if (uri != null) {
                String filename = uri.getLastPathSegment();
                // The extension keeps its leading dot, taken from the last '.', so "scan.v2.jpg"
                // gives ".jpg".
                String extension = filename.substring(filename.lastIndexOf("."));

                if (isWallpaper) {
                    if (!"".equals(filename) && filename != null) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if ("".equals(filename) || filename == null) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                File workPath;

                // From FROYO on, the platform supplies the public Pictures directory; older builds
                // assemble the same Pictures/Anatomi layout under the external storage root by
                // hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    File publicDir = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    workPath = new File(publicDir, File.separator + "Anatomi");
                } else {
                    workPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Anatomi");
                }

                // mkdirs also creates missing parent folders. If it fails, the FileOutputStream in
                // copyStream throws and the catch below handles the failure.
                if (!workPath.exists()) {
                    workPath.mkdirs();
                }

                String standardPath = workPath.getAbsolutePath();
                String filePath = null;

                if (standardPath != null) {
                    filePath = uniqueFileUrl(standardPath, filename, extension);
                }

                Uri externalFileUri = null;
                File externalFile = filePath != null ? new File((externalFileUri = Uri
                        .parse(filePath)).getPath()) : null;

                if (externalFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the APK. For a
                        // compressed asset it throws, the IOException below is logged and reported,
                        // and no file is kept.
                        AssetFileDescriptor srcFd = getResources().getAssets()
                                .openFd(
                                        uriString);

                        copyStream(srcFd, externalFile);


                        // Asks the media scanner to index the new file, so it shows up in
                        // MediaStore and in gallery apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                externalFileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        externalFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                outUri = externalFileUri;
            }
        }

        return outUri;
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
     * its content URI with the row id appended. The scan requested by the broadcast runs
     * asynchronously, so the row may not exist yet right after a copy. In that case a row holding
     * only DATA is inserted and its URI returned, provided the file exists; otherwise the result
     * is null.
     */
    private static Uri findMediaUri(final Context context, final File imageFile) {
        final String filePath = imageFile.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                        MediaStore.Images.Media._ID
                },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {
                        filePath
                },
                null);
        // The cursor is closed on both the found and not-found paths before returning.
        if (cursor != null && cursor.moveToFirst()) {
            final int id = cursor.getInt(
                    cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        }
        if (cursor != null) cursor.close();
        if (imageFile.exists()) {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private static String uniqueFileUrl(String standardPath,
                                        String filename, String extension) {

        String finalFileString = filename + extension;

        File file = new File(standardPath, finalFileString);

        int counter = 0;

        while (file.exists()) {
            finalFileString = filename +
                    ++counter + extension;

            file = new File(standardPath, finalFileString);
        }

        String finalPath = standardPath + File.separator + finalFileString;

        return "file://" + finalPath;
    }

    /**
     * Streams the asset's bytes into saveFile in 8192-byte chunks until read returns -1. Failures
     * are printed and rethrown so copyAssetToGallery can delete the file and report the error.
     */
    private static void copyStream(AssetFileDescriptor assetFd, File saveFile)
            throws IOException {

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buf = new byte[8192];

            inputStream = new BufferedInputStream(assetFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(saveFile));

            int len;

            // Copy loop
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output stream flushes its last bytes, so an error while closing
            // is rethrown like a copy error.
            try {
                if (inputStream != null)
                    inputStream.close();

                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset path by prefixing the gallery folder, and returns "" for an
     * empty array entry. The position indexes this photo_files array as well as the adapter's
     * photo_index_files array, so both lists are expected to be in the same order. A position
     * outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int photoPosition) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery113471_photo_files);

        if (!"".equals(photoFiles[photoPosition])) {
            return "Gallery113471/gallery_7/" + photoFiles[photoPosition];
        } else {
            return "";
        }
    }

    /**
     * Does nothing unless wallpapers are enabled. Below GINGERBREAD, and when WallpaperHelper
     * reports no chooser, it streams the asset straight into WallpaperManager. Every other case
     * goes through openSetAsChooser.
     */
    @SuppressWarnings("deprecation")
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // The flag is raised before setStream, so a WALLPAPER_CHANGED broadcast
                        // triggered by this call finds it set and the receiver shows the success
                        // toast.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(photoPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(is);
                        } finally {
                            is.close();
                        }

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        // Clearing the flag on failure stops a later wallpaper change made
                        // elsewhere from producing a false success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                openSetAsChooser(position);
            }
        }
    }

    /**
     * Copies the asset to public storage with wallpaper naming, maps the copy to a MediaStore
     * content URI, and offers it through an ACTION_ATTACH_DATA chooser with read and write grants.
     * When findMediaUri returns null, nothing is shown. When no activity can handle the chooser,
     * either the WallpaperHelper fallback runs or the asset is streamed into WallpaperManager
     * directly, just as in setAsWallpaper.
     */
    private void openSetAsChooser(int position) {
        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                Uri contentUri = copyAssetToGallery(position, wallpaperEnabled);
                // Other apps receive a MediaStore content URI rather than a file path; the grant
                // flags added below apply to that URI.
                contentUri = findMediaUri(this, new File(contentUri.getPath()));

                if (contentUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


                    String activityTitle = getString(R.string.set_as_chooser_title);

                    final Intent chooserIntent = Intent.createChooser(intent, activityTitle);
                    // NEW_TASK starts the chooser in a task of its own.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.runFallback(Gallery113471.this);
                        } else {
                            // Fall back to setting the wallpaper directly
                            try {
                                // The direct fallback repeats setAsWallpaper's stream path,
                                // including raising wallpaperPending first and clearing it with a
                                // toast on IOException.
                                if (photoPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(photoPath);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        try {
                                            wm.setStream(is);
                                        } finally {
                                            is.close();
                                        }

                                        getActivityTitleForAnalytics();

                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery113471.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            } catch (NullPointerException ee) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity, looked up by class name, with the tapped position in the
     * "index_position" extra. CLEAR_TOP clears activities above an existing instance of it in the
     * task. If the class cannot be found, the tap does nothing.
     */
    @Override
    public void onItemClick(int position) {
        try {
            Class<?> cls = Class.forName("com.quariria.anatomi.Gallery113471_Content");
            Intent newIntent = new Intent(this, cls);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            newIntent.putExtra("index_position", position);
            ActivityLauncher.launch(Gallery113471.this, newIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery113471_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Names of the parent activities, read from a string array resource.
     */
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
        // Parent navigation reachability is decided by the shared helper for the "material" style.
        return navHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The menu item id holds the adapter position and the group id selects the action: 1 sets a
     * wallpaper, 3 shares, and 2 is consumed with no action. A position of -1, which is
     * RecyclerView's NO_POSITION, and unknown groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int position = item.getItemId();

        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Request code 2 is the value onRequestPermissionsResult matches to resume
                        // setting the wallpaper.
                        permissionRequestCode = 2;
                        pendingItemId = position;
                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        // Without permission, a rationale dialog appears first when the platform
                        // asks for one, and only its OK button sends the request; Cancel drops it.
                        // Otherwise the request is sent at once. If permission is already granted,
                        // the wallpaper is set immediately.
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat
                                    .shouldShowRequestPermissionRationale(this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String rationale = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface
                                        .OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat
                                                    .requestPermissions(
                                                            Gallery113471.this,
                                                            new String[] {
                                                                    Manifest
                                                                            .permission.WRITE_EXTERNAL_STORAGE
                                                            },
                                                            permissionRequestCode
                                                    );
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(rationale)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create().show();

                            } else {
                                ActivityCompat
                                        .requestPermissions(
                                                this,
                                                new String[] {
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                },
                                                2 // External storage file save request
                                        );
                            }
                        } else {
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    return true;
                case 3:
                    // Shares through ACTION_SEND with a stream URI under the app's asset provider
                    // authority, for example
                    // .../FileAssetProvider/Gallery113471/gallery_7/heart.jpg. The MIME type is
                    // always image/jpeg. An empty photo entry leaves the intent null, and nothing
                    // is started.
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");

                            String photoPath = getPhotoPath(position);

                            if (photoPath != "") {
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.quariria.anatomi.provider.FileAssetProvider/" + photoPath));
                                intent = Intent.createChooser(intent, getString(R.string.share_using));

                            } else {
                                intent = null;
                            }
                        } else {
                            intent = null;
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * The receiver is registered first so that any wallpaper set from this screen is observed;
     * onDestroy unregisters it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (colorScheme == -1) {
            colorScheme = ThemeResolver.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery113471_activity_title);
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Determine the width of the display to work out the ideal column size
            Display display;
            int displayWidth, cellSize;
            int minimumColumnCount = 3;
            display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            displayWidth = display.getWidth();

            // Have at least minimumColumnCount columns
            cellSize = Math.min((displayWidth / minimumColumnCount), ((display.getHeight() / minimumColumnCount)));
            columnCount = display.getWidth() / cellSize;

            // Not enough cells? Make the cell size smaller.
            if (columnCount < (double) display.getWidth() / cellSize) {
                columnCount +=1;
            }

            // Determine final cell size
            cellSize = display.getWidth() / columnCount;
            thumbnailSize = cellSize;

            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0: // List view
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: // Default is to show as a grid
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The adapter receives the final cell size, so every holder makes its thumbnail a
            // square of that many pixels, and the activity serves as the click listener.
            adapter = new GalleryAdapter(this, cellSize, this);

            if (layoutMode == 1) {
                // Spacing is added only between grid cells; the list layout gets none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Load ads
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this,
                findViewById(R.id.contentAdLayout));
    }

    /**
     * The receiver is unregistered after the superclass teardown, balancing the registration in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister the WALLPAPER_CHANGED receiver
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

    /**
     * For request code 2, a grant sets the wallpaper for the photo saved in pendingItemId. A
     * denial, or an empty result from a cancelled request, does nothing. Other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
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
     * Binds one square thumbnail per entry of the photo_index_files array and loads the images
     * through the shared ImageCache. Being static, it has no reference to the activity; taps reach
     * the activity only through the listener it hands to each holder.
     */
    @SuppressWarnings("unused")
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        String[] photoFiles;
        int fileArrayId = R.array.Gallery113471_photo_index_files;
        Resources resources;

        private int thumbSize;
        private ItemClickListener listener;

        public GalleryAdapter(Context context, int thumbSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileArrayId);
            this.thumbSize = thumbSize;
            this.listener = listener;

        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        /**
         * The asset path serves both as the cache key and as the view's tag. When getDrawable
         * returns a drawable, it is shown at once; a null return leaves the view unchanged here
         * with the tag still set to the path, and the image is handed off to the callback.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Fetch a new thumbnail when binding for a view holder
            ThumbnailHolder thumbnailHolder = ((ThumbnailHolder) holder);
            // Try loading the image
            if (thumbnailHolder != null) {
                if (thumbnailHolder.thumbnail != null) {
                    final String imageFilePath = "Gallery113471/gallery_7/" + photoFiles[position];
                    final ImageView thumbImageView = thumbnailHolder.thumbnail;

                    ImageLoadCallback callback = new ImageLoadCallback(thumbImageView, imageFilePath);

                    // Set the identity for this callback so it's not replaced by images being
                    // recycled.
                    thumbImageView.setTag(imageFilePath);

                    BitmapDrawable cachedImage = imageLoader
                            .getDrawable(imageFilePath, callback);
                    if (cachedImage != null) {
                        thumbImageView.setImageDrawable(cachedImage);
                        // Prevent the bitmap from being replaced if the ImageView is rebound.
                        thumbImageView.setTag(null);
                    }
                }
            }
        }

        /**
         * The entry is inflated against the parent for layout parameters but not attached, because
         * RecyclerView attaches it itself.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(view, thumbSize, listener);
        }
        /**
         * Serves as the holder for one grid cell. It forwards taps to the listener and, when a
         * wallpaper or share action is enabled, builds the long-press menu.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View itemView, int size, ItemClickListener listener) {
                super(itemView);

                clickListener = listener;
                itemView.setOnClickListener(this);

                // With both features off, no context menu listener is set, so a long press opens
                // no menu.
                if (Gallery113471.wallpaperEnabled || Gallery113471.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Set the size of the ImageView. Force it to be square.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition is read at tap time, so the reported position follows any
                    // inserts or moves made since binding.
                    clickListener.onItemClick(getAdapterPosition());
                }
            }

            /**
             * The group id encodes the action (1 for wallpaper, 3 for share) and the item id
             * encodes the position. onContextItemSelected decodes both. Both items use order 0, so
             * they appear in the order they are added.
             */
            @Override
            public void onCreateContextMenu(ContextMenu menu, View view,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * WALLPAPER_CHANGED arrives for any change, including ones made by other apps. The toast shows
     * only while wallpaperPending is set, and clearing the flag limits it to one toast per direct
     * wallpaper set.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows a toast once a wallpaper applied directly by this activity has been set.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
