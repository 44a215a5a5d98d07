package com.quariria.anatomi;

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

public class Gallery113468 extends AndromoActivity implements ItemClickListener {
    /**
     * The same code is used in both request paths and is checked in onRequestPermissionsResult.
     */
    private static final int WRITE_STORAGE_REQUEST = 2;

    int pendingPermissionAction;
    int colorTheme = -1;
    private int selectedIndex = -1;
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * This is evaluated once, when the class loads, and is shared by every instance and every view
     * holder.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();

    private int columnWidth = 0;
    private int columnCount = 0;
    private int layoutType = 1;

    PhotoIndexAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private static interface ContextMenuActions {
        public static final int WALLPAPER = 1;
        public static final int SHARE = 3;
    }

    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The toast is shown only for a change this screen started. Clearing the flag keeps
            // later wallpaper changes made by other apps from being reported here.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    /**
     * Saves the given photo, identified by its index position on this screen,
     * to the device's external storage in the Pictures folder, if Android version
     * is 2.2 or above, or in the root/Pictures folder, for lower Android versions.<br>
     * <br>
     * If <code>forWallpaper</code> is TRUE, the file name of the saved photo will have a
     * <i>wallpaper</i> prefix. Otherwise, an empty file name is replaced by <i>image</i>.<br>
     * If the asset cannot be copied, the error is printed and the target {@link Uri}
     * is still returned.
     *
     * @param position The position (index) of the picture to be saved
     * @param forWallpaper If TRUE, the picture will be saved with "wallpaper prefix"
     * @return A {@link Uri} that points to the newly saved picture
     */
    private Uri saveImageToPictures(final int position, final boolean forWallpaper) {
        Uri savedImageUri = null;
        File savedImageFolder = null;
        final String relativeImagePath = getPhotoPath(position);
        if (relativeImagePath != "") {
            Uri imageUri = Uri.parse(relativeImagePath);
            if (imageUri != null) {
                String lastSegment = imageUri.getLastPathSegment();
                String prefix = lastSegment;
                String suffix = lastSegment.substring(lastSegment.lastIndexOf("."));

                if (forWallpaper) {
                    if (lastSegment != null && !"".equals(lastSegment)) {
                        prefix = "wallpaper";
                        suffix = lastSegment.substring(lastSegment.lastIndexOf("."));
                    } else {
                        prefix = "wallpaper";
                        suffix = ".jpg";
                    }
                } else if (lastSegment == null || "".equals(lastSegment)) {
                    prefix = "image";
                    suffix = ".jpg";
                }
                
                File targetFolder;
                
                if (Build.VERSION.SDK_INT >= 8) {
                    targetFolder= new File(Environment.getExternalStoragePublicDirectory(Environment
                            .DIRECTORY_PICTURES),
                            File.separator + "Anatomi");
                } else {
                    targetFolder = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Anatomi");
                }
                
                // The result of mkdirs is not checked. If the folder cannot be created, the copy
                // below fails with an IOException that is caught and printed.
                if (!targetFolder.exists()) {
                    targetFolder.mkdirs();
                }

                String targetPath = targetFolder.getAbsolutePath();
                if (targetPath != null) {
                    targetPath = buildUniqueFilePath(targetPath, prefix, suffix);
                }
                if (targetPath != null) {
                    savedImageUri = Uri.parse(targetPath);
                    if (savedImageUri != null) {
                        savedImageFolder = new File(savedImageUri.getPath());
                    }
                }
                if (savedImageFolder != null) {
                    try {
                        // AssetManager.openFd works only on assets stored uncompressed in the
                        // package; other assets throw an IOException. That exception is caught
                        // below, leaving the returned Uri pointing at a file that may not exist.
                        copyStream(getResources().getAssets().openFd(relativeImagePath), savedImageFolder);
                        // The media scanner broadcast lets other apps see the new file, and lets
                        // getMediaStoreUri find a row for it later.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedImageUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        savedImageFolder.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return savedImageUri;
    }

    /**
     * @param context Application or Activity {@link Context}
     * @param imageFile The {@link File} whose {@link Uri} is requested.
     * @return The content based {@link Uri} of the given file. If the media store already has
     * an entry for the file path, its {@link Uri} is returned; otherwise an existing file is
     * inserted into the media store. Returns null if the file doesn't exist.
     */
    private static Uri getMediaStoreUri(final Context context, File imageFile) {
        // The lookup matches on the absolute file path stored in the DATA column.
        final String imageFilePath = imageFile.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {
                        imageFilePath
                }, null);
        
        if (cursor != null && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        }
        if (cursor != null) cursor.close();
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imageFilePath);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
        } else {
            return null;
        }
    }

    /**
     * Builds a complete and unique file URI path, starting with given folder path and
     * {@link File} prefix, followed by an optional numerical suffix and the extension. If
     * the resulting {@link File} exists, its numerical suffix will be incremented, until a
     * non-existing file is found.<br>
     * <br>
     * For example, given <code>folder = /mnt/sdcard/Pictures</code> and <code>prefix = image</code>
     * and <code>extension = .jpg</code>, the returned path is
     * <code>file:///mnt/sdcard/Pictures/image.jpg</code> if that file does not exist yet,
     * otherwise <code>image1.jpg</code>, <code>image2.jpg</code> and so on.
     *
     * @param folder Folder to be used to building the unique File path
     * @param prefix Prefix to be used to building the unique File path
     * @param extension Extension for the unique File path
     * @return The unique File path starting with "file://", with the right
     * numerical suffix.
     */
    private static String buildUniqueFilePath(String folder, String prefix, String extension) {
        String fileSystemPrefix = "file://";
        String fileName = prefix + extension;
        File candidate = new File(folder, fileName);
        int indexSuffix = 0;
        // The counter starts at 1 on the first collision and is appended without a separator, as
        // in image1.jpg.
        while (candidate.exists()) {
            indexSuffix++;
            fileName = prefix + indexSuffix + extension;
            candidate = new File(folder, fileName);
        }
        return fileSystemPrefix + folder + File.separator + fileName;
    }

    /**
     * Copies the whole asset into targetFile in 8 KB chunks, overwriting any existing content.
     * Errors are printed and rethrown so the caller decides how to react.
     */
    private static void copyStream(final AssetFileDescriptor assetFileDescriptor, final File targetFile)
            throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            int numberOfBytesCopied;
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));
            while ((numberOfBytesCopied = in.read(buffer)) != -1) {
                out.write(buffer, 0, numberOfBytesCopied);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * The index must be valid for R.array.Gallery113468_photo_files, or an
     * ArrayIndexOutOfBoundsException is thrown. An empty entry yields "", which callers take to
     * mean no photo at that index.
     */
    private String getPhotoPath(final int index) {
        String relativeImgPath = "";
        final Resources resources = getResources();
        final String baseDirectory = "Gallery113468/gallery_5/";
        String[] photoFiles = resources.getStringArray(R.array.Gallery113468_photo_files);
        if (!"".equals(photoFiles[index])) {
            relativeImgPath = baseDirectory +  photoFiles[index];
        }
        return relativeImgPath;
    }

    private void setWallpaper(final int position) {
        if (wallpaperEnabled) {

            // Below API 9, unless WallpaperHelper asks for the chooser, the asset is streamed
            // directly into the wallpaper and nothing is written to storage. All other cases save
            // a copy and go through setAsImage.
            if (Build.VERSION.SDK_INT < 9 && !WallpaperHelper.useChooser()) {
                final String relativeImagePath = getPhotoPath(position);
                if (relativeImagePath != "") {
                    try {
                        // The flag is set before setStream so that the ACTION_WALLPAPER_CHANGED
                        // broadcast it triggers finds it set.
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(relativeImagePath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // The flag is cleared on failure so that an unrelated later wallpaper
                        // change is not announced as a success.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsImage(position);
            }
        }
    }


    /**
     * Saves the photo identified by the given position, which is an index
     * on this activity, and offers it through a "set as" chooser.<br>
     * <br>
     * If no activity can handle the chooser, the photo is set directly as the wallpaper,
     * unless {@link WallpaperHelper} handles that case.
     *
     * @param position The index of the photo on this activity to be used as wallpaper.
     */
    private void setAsImage(final int position) {
        if (wallpaperEnabled) {
    
            final String relativeImageFilePath = getPhotoPath(position);
    
            if (relativeImageFilePath != "") {
                Uri savedImageUri = null;
    
                // wallpaperEnabled is always true here because of the guard above, so the file is
                // always saved with the "wallpaper" prefix. For example, "heart.png" is saved as
                // wallpaper.png, then wallpaper1.png, and so on.
                savedImageUri = saveImageToPictures(position, wallpaperEnabled);
                Uri savedImageMediaStoreUri = getMediaStoreUri(this, new File(savedImageUri
                        .getPath()));
                // This is null when the copy failed and no file exists, and in that case nothing
                // is shown to the user.
                if (savedImageMediaStoreUri != null) {
                    Intent attachmentIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachmentIntent.setDataAndType(savedImageMediaStoreUri, "image/*");
                    attachmentIntent.putExtra("mimeType", "image/*");
                    // The grants let the chosen app open the media store Uri, even if it holds no
                    // storage permission of its own.
                    attachmentIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(attachmentIntent,
                            getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // If no app can handle "set as", WallpaperHelper gets the first chance.
                        // Only without its fallback is the asset streamed straight into
                        // WallpaperManager.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.runFallback(this);

                        } else {
                            try {
                                if (relativeImageFilePath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream inputStream = getResources().getAssets().open(relativeImageFilePath);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        try {
                                            wallpaperManager.setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {
                                
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        // The detail screen is loaded by name. If that class is missing, the click is silently
        // ignored.
        String className = "com.quariria.anatomi.Gallery113468_Content";
        try {
            final Class<?> cls = Class.forName(className);
            Intent intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen must read the same "index_position" key. The value is the adapter
            // position, which indexes the photo arrays.
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {

        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery113468_activity_title);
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position and the group id carries the action, both set
        // in ThumbnailViewHolder.onCreateContextMenu. A position of -1 (RecyclerView.NO_POSITION,
        // from a holder no longer bound) falls through to the superclass.
        int position = item.getItemId();
        if (position != -1) {
            switch (item.getGroupId()) {
                case ContextMenuActions.WALLPAPER:
                    if (wallpaperEnabled) {
                        // The dialog below uses this field as its request code. It must equal
                        // WRITE_STORAGE_REQUEST, or onRequestPermissionsResult hands the result to
                        // the superclass and the wallpaper is never set.
                        pendingPermissionAction = WRITE_STORAGE_REQUEST;
                        // The permission result arrives later in onRequestPermissionsResult, which
                        // reads pendingPosition. It must therefore be stored before any request is
                        // made, on every path.
                        pendingPosition = position;
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                                    "android.permission.WRITE_EXTERNAL_STORAGE")
                                != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    "android.permission.WRITE_EXTERNAL_STORAGE")) {
    
                                String rationale = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener yesnoListener = new DialogInterface
                                        .OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // The request code is pendingPermissionAction, so
                                                // the result takes the same path as a direct
                                                // request. The negative button only closes the
                                                // dialog.
                                                ActivityCompat.requestPermissions(Gallery113468.this,
                                                        new String[]{
                                                                "android.permission.WRITE_EXTERNAL_STORAGE"
                                                        },
                                                        pendingPermissionAction);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(rationale)
                                        .setPositiveButton(android.R.string.ok, yesnoListener)
                                        .setNegativeButton(android.R.string.cancel, yesnoListener)
                                        .create()
                                        .show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{
                                        "android.permission.WRITE_EXTERNAL_STORAGE"
                                }, WRITE_STORAGE_REQUEST);
                            }
                        } else {
                            // With the permission already granted, the wallpaper is set
                            // immediately, without a request round trip.
                            setWallpaper(pendingPosition);
                        }
                    }
                    return true;
                case 2:
                    // This group has no action on this screen
                    return true;
                case ContextMenuActions.SHARE:
                    if (shareEnabled) {
                        Intent shareIntent = getShareIntent(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }


    /**
     * Returns the {@link Intent} needed to share the photo identified by the given
     * position on this screen, to other apps installed on the device.
     *
     * @param position The index of the photo on this screen, which should be shared.
     * @return The {@link Intent} for sharing, or null if the photo has no file name or
     * sharing is disabled.
     */
    private Intent getShareIntent(final int position) {
        if (shareEnabled) {
            Intent shareIntent = null;
            Intent newIntent = new Intent(Intent.ACTION_SEND);
            newIntent.setType("image/jpeg");
            String relativeImgPath = getPhotoPath(position);
            if (relativeImgPath != "") {
                // The share Uri is the provider authority followed by the asset path, so sharing
                // copies nothing to storage and asks for no storage permission.
                newIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse(new StringBuilder()
                                        .append("content://com.quariria.anatomi.provider.FileAssetProvider/")
                                        .append(relativeImgPath).toString()));
                String shareLabel = getString(R.string.share_using);
                shareIntent = Intent.createChooser(newIntent, shareLabel);
            }
            return shareIntent;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        IntentFilter wallpaperReceiverFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with unregisterReceiver in onDestroy. Moving either one to
        // another lifecycle callback breaks the pairing.
        registerReceiver(wallpaperReceiver, wallpaperReceiverFilter);

        // -1 marks the theme as not yet resolved, so ThemeResolver is consulted only once per
        // instance.
        if (colorTheme == -1) {
            colorTheme = ThemeResolver.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery113468_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // The column width starts as a third of the smaller screen dimension.
            final Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
                                        .getDefaultDisplay();
            // Worked example: on a 1000x1600 display, min(333, 533) = 333 and 1000 / 333 = 3
            // columns. The remainder adds a fourth, so the final width is 1000 / 4 = 250. On
            // 1080x1920 the result is exactly 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;

            /**
             * If there is a remainder, add one more column
             */
            if (columnCount < display.getWidth() / (double) columnWidth) {
                columnCount++;
            }

            // The width is recomputed from the rounded-up column count, so the columns fill the
            // screen width up to integer rounding. The same value is later used as thumbnail
            // height, which makes the cells square.
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            switch(layoutType){
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // columnWidth is passed as both width and height of each thumbnail.
            adapter = new PhotoIndexAdapter(this, columnWidth, this);

            /**
             * Only add the ItemDecoration if the grid layout is selected.
             */
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);

        }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        if (requestCode == WRITE_STORAGE_REQUEST) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper(pendingPosition);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    private int pendingPosition;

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
     * Adapter class for managing the thumbnails visible on the current screen. This class extends
     * {@link RecyclerView.Adapter} and binds each photo thumbnail to a {@link ThumbnailViewHolder}.
     */
    public static final class PhotoIndexAdapter extends RecyclerView.Adapter {

        /**
         * An {@link ImageCache} instance used for loading thumbnails.
         */
        private ImageCache imageLoader = null;

        /**
         * The array ID with the list of photo names in the assets.
         */
        int photoArrayId = R.array.Gallery113468_photo_index_files;

        /**
         * Width to be used for thumbnails
         */
        private int columnWidth;

        /**
         * Listener for when an item in the grid is clicked
         */
        private ItemClickListener itemClickListener;

        /**
         * {@link Resources} instance for accessing extra data.
         */
        Resources resources;

        /**
         * A {@link String} array that holds the photo  names that will be used to load the
         * thumbnails. The names are loaded from the resources array {@link #photoArrayId}.
         */
        String[] photoFiles;

        /**
         * The {@link LayoutInflater} obtained from the given context.
         */
        private final LayoutInflater inflater;

        /**
         * Constructs a {@link PhotoIndexAdapter} for the given context.
         *
         * @param context The context where this adapter is used.
         * @param width The width and height of each thumbnail
         * @param listener Listener notified when a thumbnail is clicked
         */
        public PhotoIndexAdapter(Context context, int width, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            columnWidth = width;
            itemClickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder view, int position) {
            ThumbnailViewHolder holder = (ThumbnailViewHolder) view;
            if (null != holder && holder.thumbnail != null) {
                // Thumbnails come from R.array.Gallery113468_photo_index_files under the same
                // folder as getPhotoPath. Both arrays must list the photos in the same order,
                // because a grid position is used as an index into either one.
                final String thumbnailFileName = "Gallery113468/gallery_5/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, thumbnailFileName);
                // The view is tagged with the requested file while a load may be pending. A cache
                // hit is shown at once and its tag cleared.
                holder.thumbnail.setTag(thumbnailFileName);
                BitmapDrawable image = imageLoader.getDrawable(thumbnailFileName, callback);
                if (image != null) {
                    holder.thumbnail.setImageDrawable(image);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(view, columnWidth, itemClickListener);
        }

        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener clickListener;
            ImageView thumbnail = null;
            public ThumbnailViewHolder(View v, int columnWidth, ItemClickListener listener) {
                super(v);
                this.clickListener = listener;
                v.setOnClickListener(this);

                // Without any enabled action, no context menu is registered and a long press does
                // nothing.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth,
                            columnWidth));
                }
            }

            @Override
            public final void onClick(View v) {
                if (null != clickListener) {
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu
                            .ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // The adapter position is passed as the item id, and onContextItemSelected
                    // reads it back from there.
                    menu.add(ContextMenuActions.WALLPAPER, position, 0, R.string
                            .photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(ContextMenuActions.SHARE, position, 0, R.string
                            .photo_context_menu_share);
                }
            }
        }
    }
}
