/*
 * Shows a grid of bundled image assets and lets the user open one, share it, or set it as
 * wallpaper. onCreate sizes square thumbnails from the display and hands them to GalleryAdapter,
 * whose holders load each thumbnail through ImageCache and send taps to onItemClick and long-press
 * menu choices to onContextItemSelected. The wallpaper path first checks for write permission to
 * external storage, keeping the chosen position in selectedItemId so onRequestPermissionsResult
 * can resume it. It then either streams the asset into WallpaperManager or copies it to public
 * Pictures storage, registers it with MediaStore and offers a "set as" chooser. wallpaperPending
 * is shared with WallpaperReceiver, which shows a success toast on the next wallpaper-changed
 * broadcast.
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
 * Implements ItemClickListener so the adapter's holders can forward taps here; the wallpaper
 * receiver registered in onCreate is unregistered in onDestroy, so those two calls must stay
 * paired.
 */
public class Gallery113362 extends AndromoActivity implements ItemClickListener {
    /**
     * Static, so one helper serves every instance; it is used only by isParentReachable.
     */
    private static NavigationHelper helper = new NavigationHelper();

    /**
     * -1 means no theme has been resolved yet; onCreate fills it from ThemeResolver only in that
     * case.
     */
    int themeId = -1;
    GalleryAdapter adapter;
    /**
     * Set just before the rationale dialog is shown, because the dialog's button listener reads it
     * later to request the permission.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the long-pressed item, kept so the wallpaper action can resume after the
     * asynchronous permission request.
     */
    private int selectedItemId;
    /**
     * Evaluated once when the class loads; it decides whether the wallpaper menu entry exists and
     * whether setWallpaper and setAsImage do anything.
     */
    private static boolean canSetWallpaper = ! FeatureFlags.isWallpaperDisabled();
    private static boolean canShare = true;
    private int lastPosition = -1;
    /**
     * Set to true right before WallpaperManager.setStream, cleared when that fails, and cleared by
     * WallpaperReceiver after it shows the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Computed in onCreate from the display size and passed to the adapter as the thumbnail edge
     * length.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid with spacing decoration; 0 or any other value selects a vertical list.
     */
    private int layoutType = 1;

    /**
     * Supplies one square thumbnail per entry of a string array of asset names, loading each image
     * through the shared ImageCache by its asset path.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        String[] fileNames;
        Resources resources;
        private int thumbnailSize;
        /**
         * Adapter positions from this array are also used to index Gallery113362_photo_files in
         * getImagePath, so the two arrays must list images in the same order.
         */
        int photoArrayId = R.array.Gallery113362_photo_index_files;
        private ItemClickListener itemClickListener;


        /**
         * Reads the file-name array once here, so getItemCount and onBindViewHolder always work
         * from the same snapshot.
         */
        public GalleryAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(photoArrayId);
            this.thumbnailSize = thumbnailSize;
            this.itemClickListener = itemClickListener;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for correct layout params but not attached, since
            // RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbnailSize, itemClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) viewHolder;
            if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
                // Asset-relative path built with the same prefix that getImagePath uses, so cache
                // keys and shared or saved files point at the same asset.
                String imagePath = "Gallery113362/gallery_1/" + fileNames[position];
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(thumbnailHolder.thumbnail, imagePath);
                // The tag marks the view as waiting for this path; it is cleared below when the
                // cache can supply the drawable at once.
                thumbnailHolder.thumbnail.setTag(imagePath);

                // A non-null result is shown immediately; a null result leaves the image to
                // imageLoadCallback, which holds the view and the path.
                BitmapDrawable drawable = imageCache.getDrawable(imagePath, imageLoadCallback);
                if (drawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(drawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Counts every array entry, including empty names, which bind to the bare folder path.
            return fileNames.length;
        }

        /**
         * Both the click and the context-menu callbacks read the holder's current adapter
         * position, so they stay correct after items move.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The long-press listener is attached only when at least one menu action is
                // enabled, so a long press never opens an empty menu.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                // Forces the image to a thumbnailSize by thumbnailSize square regardless of the
                // layout file.
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                    // detached from the data, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id; a -1 here is caught by
                // onContextItemSelected and handed to the superclass.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // Group 1 marks the wallpaper action and group 3 the share action;
                    // onContextItemSelected switches on these group ids and reads the position
                    // back through getItemId.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    private Uri saveImage(int position, boolean isWallpaper) {
        Uri result = null;
        File destination = null;
        String fileName;
        String extension;

        String imagePath = getImagePath(position);
        if (imagePath != "") {
            Uri parsedUri = Uri.parse(imagePath);
            if (parsedUri != null) {
                fileName = parsedUri.getLastPathSegment();
                extension = fileName.substring(fileName.lastIndexOf("."));
                if (isWallpaper) {
                    if ((fileName == null) || ("".equals(fileName))) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if ((fileName == null) || ("".equals(fileName))) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File storageDir;
                // Both branches resolve to an Anatomi folder inside the public Pictures directory;
                // the first uses the API that appeared in FROYO, the second builds the same path
                // by hand for older systems.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Anatomi");
                } else {
                    storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Anatomi");
                }
    
                if (!storageDir.exists()) {
                    // mkdirs also creates any missing parent folders.
                    storageDir.mkdirs();
                }

                String absoluteDir = storageDir.getAbsolutePath();
                String filePath = null;
                if (absoluteDir != null) {
                    filePath = uniqueFileName(absoluteDir, fileName, extension);
                }

                if (filePath != null) {
                    result = Uri.parse(filePath);
                    if (result != null) {
                        destination = new File(result.getPath());
                    }
                }

                if (destination != null) {
                    try {
                        // openFd works only for assets stored uncompressed. On an IOException,
                        // result still holds the chosen path, but the partial file is deleted.
                        copyAssetToFile(getResources().getAssets().openFd(imagePath), destination);
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e) {
                        e.printStackTrace();
                        destination.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            } // End of if (parsedUri != null) {
        } // End of if (imagePath != "") {
        return result;
    }

    /**
     * Resolves a content Uri for a file on disk: it returns the existing MediaStore row whose DATA
     * column equals the absolute path, otherwise inserts a new row when the file exists, otherwise
     * returns null. A found row with id 57 gives EXTERNAL_CONTENT_URI with "/57" appended.
     */
    private static Uri getMediaUri(Context context, File file) {
        int imageID = 0;
        String filePath = file.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            int imageIdIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            imageID = cursor.getInt(imageIdIndex);
            // The cursor is closed in both branches before any return, so no branch leaks it.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
        } else {
            if (cursor != null) cursor.close();
            if (file.exists()) {
                ContentValues newImageContentValues = new ContentValues();
                newImageContentValues.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newImageContentValues);
            } else {
                return null;
            }
        }
    }

    private static String uniqueFileName(String folderPath, String fileName, String fileExtension) {
        String targetFileName = fileName + fileExtension;
        File targetFile = new File(folderPath, targetFileName);
        int counter = 0;
        while (targetFile.exists()) {
            targetFileName = fileName + (++counter) + fileExtension;
            targetFile = new File(folderPath, targetFileName);
        }
        return "file://" + folderPath + File.separator + targetFileName;
    }

   
    /**
     * Returns the asset path for a position, or "" when that array entry is empty; a position
     * outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getImagePath(int position) {
        String imagePath = "";
        String[] fileNames = getResources().getStringArray(R.array.Gallery113362_photo_files);
        if (!"".equals(fileNames[position])) {
            imagePath = "Gallery113362/gallery_1/" + fileNames[position];
        }
        return imagePath;
    }

    private void setWallpaper(int id) {
        if (canSetWallpaper) {
            // Before GINGERBREAD, and unless WallpaperHelper asks for a chooser, the asset is
            // streamed straight into the system wallpaper; every other case goes through
            // setAsImage.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
                // Set the wallpaper directly from the asset
                String imagePath = getImagePath(id);
                if (imagePath != "") {
                    try {
                        // Set before setStream because the wallpaper-changed broadcast can arrive
                        // while setStream is still running, and the receiver only shows the toast
                        // when the flag is true.
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(imagePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            // Closes the asset stream even when setStream throws.
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            setAsImage(id);
        }
    }

    /**
     * Saves a copy of the image, finds or creates its MediaStore entry, and offers the content Uri
     * to apps that handle ACTION_ATTACH_DATA, such as wallpaper or contact-photo setters.
     */
    private void setAsImage(int id) {
        if (canSetWallpaper) {
            String imagePath = getImagePath(id);
            if (imagePath != "") {
                Uri uri = saveImage(id, canSetWallpaper);
                Uri imageUri = getMediaUri(this, new File(uri.getPath()));
                if (imageUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants let the chosen app open the MediaStore content Uri without holding
                    // storage permission itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser run as its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException anf) {
                        // When no app handles the chooser, WallpaperHelper's fallback runs if it
                        // has one; otherwise the asset is streamed directly into WallpaperManager,
                        // the same way setWallpaper does on old systems.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.runFallback(this);
                        } else {
                            try {
                                if (imagePath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream inputStream = getResources().getAssets().open(imagePath);
                                        WallpaperManager manager = WallpaperManager.getInstance(Gallery113362.this);
                                        try {
                                            manager.setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }

                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery113362.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // Do nothing
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail screen for the tapped position; the class is looked up by name, so if it
     * cannot be found the tap does nothing.
     */
    @Override
    public void onItemClick(int position) {
        try {
            Class contentActivityClass = Class.forName("com.quariria.anatomi.Gallery113362_Content");
            Intent contentActivityIntent = new Intent(this, contentActivityClass);
            // CLEAR_TOP reuses a detail screen already in the back stack instead of stacking
            // another copy; "index_position" tells it which image to show.
            contentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentActivityIntent.putExtra("index_position", position);

            ActivityLauncher.launch(this, contentActivityIntent);
        } catch (ClassNotFoundException e) {
            // Do nothing
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;

        // The item id is the adapter position stored by ThumbnailHolder.onCreateContextMenu; -1
        // means the holder had no position.
        int id = item.getItemId();
        if (id == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1: {
                if (canSetWallpaper) {
                    // Both request paths use code 2, which onRequestPermissionsResult handles.
                    permissionRequestCode = 2;
                    selectedItemId = id;
                    // Without the permission, the request goes out either after the rationale
                    // dialog's OK button or at once, and its result returns to
                    // onRequestPermissionsResult with code 2; with the permission, the wallpaper
                    // is set right away.
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(Gallery113362.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery113362.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        setWallpaper(selectedItemId);
                    }
                }
            }
            break;

            // No entry is ever added with group 2, so this case does nothing.
            case 2:
                break;

            case 3: {
                Intent intent = null;

                if (canShare) {
                    intent = new Intent(Intent.ACTION_SEND);
                    // The MIME type is image/jpeg whatever the asset's real extension is.
                    intent.setType("image/jpeg");

                    String fileName = getImagePath(id);
                    if (fileName != "") {
                        // The asset path is appended to the FileAssetProvider authority, so the
                        // receiving app reads the image through that provider rather than from a
                        // saved copy.
                        Uri fileUri = Uri.parse("content://com.quariria.anatomi.provider.FileAssetProvider/".concat(fileName));
                        intent.putExtra(Intent.EXTRA_STREAM, fileUri);

                        intent = Intent.createChooser(intent, getString(R.string.share_using));
                    } else {
                        intent = null;
                    }
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
            break;

            default: {
                result = super.onContextItemSelected(item);
            }
        }

        return result;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery113362_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the whole life of the activity so the wallpaper confirmation can arrive
        // even while another app's chooser is in front; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery113362_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // For a 1000 by 1800 display this gives min(333, 600) = 333, then 1000 / 333 = 3
            // columns; since 3 < 3.003 the count becomes 4, and columnWidth = 1000 / 4 = 250. For
            // 1080 by 1920 the division is exact, so it stays at 3 columns of 360.
            int thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnWidth = thumbnailSize;
            columnCount = display.getWidth() / thumbnailSize;

            // Round the column count up when the width does not divide evenly.
            if (columnCount < ((double)display.getWidth() / (double)columnWidth)) {
                columnCount += 1;
            }
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0: {
                    // Vertical list
                    layoutManager = new LinearLayoutManager(this);
                } break;
                case 1: {
                    // Grid
                    layoutManager = new GridLayoutManager(this, columnCount);
                } break;
                default: {
                    // Vertical list
                    layoutManager = new LinearLayoutManager(this);
                }
            }
            recyclerView.setLayoutManager(layoutManager);

            // The adapter receives the recomputed columnWidth, not thumbnailSize, so the
            // thumbnails shrink to fill the rounded-up column count exactly.
            adapter = new GalleryAdapter(Gallery113362.this, columnWidth, this);
            if (layoutType == 1) {
                // Spacing is added only in grid mode; the list layout has no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adViewHolder = findViewById(R.id.contentAdLayout);
        // Ads are requested here and again from onDelayedAdLoad, both times into the same
        // contentAdLayout holder.
        AdLoader.loadAd(this, adViewHolder);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs the registerReceiver call in onCreate; unregistering without a matching
        // registration would throw IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setContentView() {
        // Supplies the layout that provides the recycler and contentAdLayout views looked up in
        // onCreate.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adViewHolder = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adViewHolder);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // selectedItemId was stored before the request, so the wallpaper action
                    // continues with the item that was long-pressed.
                    setWallpaper(selectedItemId);
                }
            } break;

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

        }
    }

    /**
     * Inner class, so it reads and clears the outer wallpaperPending flag; any wallpaper-changed
     * broadcast that arrives while the flag is set shows the success toast once.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies the asset through an 8192-byte buffer into the target file. Errors are logged and
     * rethrown, so saveImage can delete the partial file, and both streams are closed in finally.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFD, File target) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            int bytesRead;

            inputStream = new BufferedInputStream(assetFD.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(target));

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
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

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared NavigationHelper with the "material" key.
        return helper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent screens are listed by class name in a string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
