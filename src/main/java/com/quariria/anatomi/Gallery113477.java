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
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
 * Photo index screen. It shows a grid of thumbnails that open the content screen on tap, and
 * offers a context menu to set an image as wallpaper or share it.
 */
public class Gallery113477 extends AndromoActivity
        implements ItemClickListener
{
    // Enabled unless turned off by the feature flags.
    private static boolean wallpaperEnabled = ! FeatureFlags.isWallpaperDisabled();
    // Enable Share
    private static boolean shareEnabled = true;

    int themeId = -1;
    private int unusedIndex = -1;

    private static AndromoActivity.NavigationHelper navChecker = new AndromoActivity.NavigationHelper();

    // Set while a wallpaper we supplied ourselves waits for the change broadcast.
    private boolean wallpaperPending = false;

    // Thumbnail styling
    private int thumbnailSize = 0;
    private int spanCount = 0;
    private int layoutType = 1;

    protected RecyclerView recycler;
    protected RecyclerView.LayoutManager layoutManager;
    ThumbnailAdapter adapter;

    private int pendingPosition;
    // Permission request code used when the rationale dialog asks again.
    int permissionRequestCode;

    // Listen for successful wallpaper change events.
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();


    /**
     * Turns the system wallpaper-changed broadcast into a success toast, for wallpapers this
     * activity set itself.
     */
    final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Only wallpapers this activity set itself produce a toast. Changes made elsewhere
            // leave wallpaperPending false and are ignored.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clear the flag so one set operation shows at most one confirmation.
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies a file from the app's asset directory to external storage and returns the new file's Uri.
     *
     * @param assetIndex The index of the asset file to copy.
     * @param isWallpaper If the value is true, the copy is named "wallpaper" instead of keeping the asset's name.
     * @return The new file Uri or null when the asset path is empty.
     */
    private Uri copyAssetToGallery(int assetIndex, boolean isWallpaper)
    {
        // Check for an empty file list.
        String assetFilename = assetPath(assetIndex);
        if (assetFilename == "")
            return null;

        // Get an URI from the file name.
        Uri assetUri = Uri.parse(assetFilename);
        if (assetUri == null)
            return null;

        // Extract base name and extension.
        String baseName = assetUri.getLastPathSegment();
        String extension = baseName.substring(baseName.lastIndexOf("."));

        // Setup a nicer target filename when dealing with wallpaper images.
        if (isWallpaper)
        {
            if (baseName == null || "".equals(baseName))
            {
                baseName = "wallpaper";
                extension = ".jpg";
            }
            else
            {
                // Only the base name is replaced; the asset's own extension is kept, so a ".png"
                // asset becomes "wallpaper.png".
                extension = baseName.substring(baseName.lastIndexOf("."));
                baseName = "wallpaper";
            }
        }
        else
        {
            if (baseName == null || "".equals(baseName))
            {
                baseName = "image";
                extension = ".jpg";
            }
        }

        // Setup a directory in the user's picture folder to copy the images to.
        File targetDirectory;
        // getExternalStoragePublicDirectory exists only from API 8 (Froyo). Older devices build
        // the same Pictures/Anatomi path by hand.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            targetDirectory = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Anatomi");
        else
            targetDirectory = new File(
                    Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +
                            "Anatomi");

        // Make sure to create it before writing to it.
        if (! targetDirectory.exists())
            targetDirectory.mkdirs();

        // Resolve file name conflicts in the target directory.
        String targetPath = targetDirectory.getAbsolutePath();
        if (targetPath != null)
            targetPath = uniqueFileUri(targetPath, baseName, extension);

        // Create a URI and a file descriptor for the target file.
        Uri targetUri;
        File targetFile;
        if (targetPath != null)
        {
            targetUri = Uri.parse(targetPath);
            if (targetUri != null)
                targetFile = new File(targetUri.getPath());
            else
                targetFile = null;
        }
        else
        {
            targetUri = null;
            targetFile = null;
        }

        // Copy from the asset store to the SD card, send a broadcast for indexing by the system.
        if (targetFile != null)
            try
            {
                copyAssetStream(getResources().getAssets().openFd(assetFilename), targetFile);
                // Ask the media scanner to index the new file so it shows up in gallery apps and
                // in the MediaStore.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
            }
            catch (IOException e)
            {
                e.printStackTrace();
                targetFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }

        // An IOException during the copy deletes the partial file, and the target Uri is still
        // returned.
        return targetUri;
    }

    /**
     * Tries to find an existing media entry for an image file in the media database (by its absolute path). If that
     * doesn't work the function will try to add a new entry to the media database and again return its Uri.
     *
     * @param context A context that can interact with the content resolver.
     * @param imageFile The file that should be inserted into the media database.
     * @return The media Uri or null in case of an error.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile)
    {
        Cursor mediaCursor;
        Uri mediaUri = null;
        String mediaFilename = imageFile.getAbsolutePath();

        // Try to find an existing media entry for it.
        mediaCursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { BaseColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { mediaFilename }, null);
        // The lookup matches the DATA column against the exact absolute path. A hit reuses the
        // existing row's _ID instead of inserting a duplicate.
        if (mediaCursor != null && mediaCursor.moveToFirst())
        {
            final int idIndex = mediaCursor.getColumnIndex(BaseColumns._ID);
            final int id = mediaCursor.getInt(idIndex);
            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else if (imageFile.exists())
        {
            // Create a new media Uri.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, mediaFilename);
            // Only insert a row for a file that really exists. Otherwise the result stays null and
            // setAsWallpaper returns early.
            mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (mediaCursor != null) mediaCursor.close();

        return mediaUri;
    }

    /**
     * Determines a unique, non-existent file Uri for a given base directory and filename.
     *
     * @param path File path.
     * @param baseName Basic filename without extension.
     * @param extension Filename extension.
     * @return Uri containing a new file name that does not exist at the time this function was called.
     */
    private static String uniqueFileUri(String path, String baseName, String extension)
    {
        String resultName = baseName + extension;
        File resultFile = new File(path, resultName);
        int fileCounter = 0;

        // Count upward until a name is free. For example, "wallpaper.jpg", then "wallpaper1.jpg",
        // then "wallpaper2.jpg". The name is only free when checked; nothing reserves it.
        while (resultFile.exists())
        {
            fileCounter++;
            resultName = baseName + fileCounter + extension;
            resultFile = new File(path, resultName);
        }

        return "file://" + path + File.separator + resultName;
    }

    /**
     * Efficiently copies one stream into another.
     *
     * @param asset A file descriptor for the input file.
     * @param destination A file instance for the target file.
     * @throws IOException Upon IO errors during file operations.
     */
    private static void copyAssetStream(AssetFileDescriptor asset, File destination)
            throws IOException {

        InputStream is = null;
        OutputStream os = null;

        try
        {
            // 0x2000 = 8192-byte chunks. read() returns -1 only at end of stream, and each write
            // copies just the len bytes actually read.
            byte[] buffer = new byte[0x2000];
            int len;
            is = new BufferedInputStream(asset.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destination));

            while ((len = is.read(buffer)) != -1)
                os.write(buffer, 0, len);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (is != null)
                    is.close();

                if (os != null)
                    os.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Returns the asset path of the photo at the given index, or an empty string.
    private String assetPath(int index)
    {
        // index must be within this array. The ThumbnailAdapter positions used by the context menu
        // index R.array.Gallery113477_photo_index_files, so both arrays need the same length and
        // order.
        String[] items = getResources().getStringArray(R.array.Gallery113477_photo_files);

        // Generate a proper asset store path.
        if (!"".equals(items[index]))
            return "Gallery113477/gallery_13/" + items[index];
        else
            return "";
    }

    /**
     * Sets the selected image as the current wallpaper.
     *
     * @param index The index of the image to set as the desktop wallpaper.
     */
    private void applyWallpaper(int index)
    {
        // Check for deactivated flag value.
        if (! wallpaperEnabled)
            return;

        // From Gingerbread on, or when the helper asks for it, offer the image through a chooser.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                || WallpaperHelper.useChooser())
        {
            setAsWallpaper(index);
        }
        else
        {
            // Check for an empty file list.
            String assetFilename = assetPath(index);
            if (assetFilename == "")
                return;

            // Set the wallpaper straight from the asset stream.
            try
            {
                // Raise the flag before setStream so the change broadcast, which can follow at
                // once, finds it set.
                wallpaperPending = true;
                InputStream is = getResources().getAssets().open(assetFilename);
                WallpaperManager wpManager = WallpaperManager.getInstance(this);
                try
                {
                    wpManager.setStream(is);
                }
                finally
                {
                    is.close();
                }
                getActivityTitleForAnalytics();
            }
            catch (IOException e)
            {
                // Drop the flag again, so a later change from another source shows no success
                // toast.
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    private void setAsWallpaper(int index)
    {
        // Check for deactivated flag value.
        if (! wallpaperEnabled)
            return;

        // Check for an empty file list.
        String assetFilename = assetPath(index);
        if (assetFilename == "")
            return;

        // Copy images to the SD card and setup the MediaStore entries. Use wallpaper copying mode for nicer filenames.
        Uri assetUri = copyAssetToGallery(index, wallpaperEnabled);
        File assetFile = new File(assetUri.getPath());
        Uri contentUri = findOrInsertMediaUri(this, assetFile);

        // We need a URI either way.
        if (contentUri == null)
            return;

        // Offer the image to the apps that can use it, e.g. to set it as wallpaper.
        final Intent mainIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        // ACTION_ATTACH_DATA with a MediaStore content Uri lets any app that handles images,
        // wallpaper pickers included, take the picture. The grant flags let the chosen app open
        // the Uri without storage permission of its own.
        mainIntent.setDataAndType(contentUri, "image/*");
        mainIntent.putExtra("mimeType", "image/*");
        mainIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        final Intent chooserIntent = Intent.createChooser(mainIntent, getString(R.string.set_as_chooser_title));
        // The chooser starts in a new task.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getActivityTitleForAnalytics();

        try
        {
            startActivity(chooserIntent);
        }
        catch (ActivityNotFoundException e)
        {
            // Without a matching activity, use the helper's fallback if there is one. Otherwise
            // set the wallpaper directly from the asset stream, as on pre-Gingerbread devices.
            if (WallpaperHelper.hasFallback())
                WallpaperHelper.runFallback(this);
            else {
                try {
                    // Check for an empty file list.
                    if (assetFilename == "")
                        return;
                    try {
                        // Set the wallpaper straight from the asset stream.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetFilename);
                        WallpaperManager wpManager = WallpaperManager.getInstance(this);
                        try {
                            wpManager.setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e2) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                catch (NullPointerException e1) {}
            }
        }
    }

    @Override
    public final void onItemClick(int index)
    {
        try
        {
            // Prepare intent for tapping on list entry.
            final Intent intent = new Intent(this,
                (Class<?>) Class.forName("com.quariria.anatomi.Gallery113477_Content"));
            // CLEAR_TOP reuses an existing content activity in the task instead of stacking
            // another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Put image index into content intent.
            intent.putExtra("index_position", index);

            // Start new activity with above intent.
            ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException e)
        {
        }
    }

    // Returns the activity/content title, used for analytics.
    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery113477_activity_title);
    }

    // Returns the activity type, used for analytics.
    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    // Returns whether to handle the color of the custom window title, not relevant to this class.
    @Override
    protected boolean getHandleCustomWindowColor()
    {
        // Nothing to do here.
        return false;
    }

    // Get the String array used for navigating up to the section index.
    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    // Can the activity be reached using the app's tree navigation?
    @Override
    protected boolean isParentReachable()
    {
        return navChecker.isReachable(this, "material");
    }

    // Enables the toolbar.
    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int groupID = item.getGroupId();
        int itemIndex = item.getItemId();
        // getAdapterPosition() yields -1 when the holder has no position, so such entries are
        // passed on unhandled.
        if (itemIndex == -1)
            return super.onContextItemSelected(item);

        // The group IDs match those added in ThumbnailHolder.onCreateContextMenu: 1 for wallpaper
        // and 3 for share. The item ID carries the adapter position.
        switch (groupID)
        {
            // Wallpaper context menu.
            case 1:
            {
                if (wallpaperEnabled)
                {
                    // Since the user wants to use this functionality, we need to check for the external storage
                    // permission here on supported devices. Set up target information.
                    pendingPosition = itemIndex;
                    // This value is the permission request code, and onRequestPermissionsResult
                    // only applies the wallpaper for code 2. The rationale dialog and the direct
                    // request must keep using the same value.
                    permissionRequestCode = 2;

                    // Check for the storage permission if it's not already granted.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        // Request storage permission since we need to cover that.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message =
                                    getString(R.string.file_save_permission_request);

                            // Explain why the permission is needed and ask again on confirmation.
                            DialogInterface.OnClickListener onClickListener =
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        // Both dialog buttons share this listener. Only the
                                        // positive button asks for the permission again; the
                                        // negative one just closes the dialog.
                                        if (which == DialogInterface.BUTTON_POSITIVE)
                                            ActivityCompat.requestPermissions(Gallery113477.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                    }
                                };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                        }
                        else
                            ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);
                    }
                    else
                    {
                        // The permission is already granted, so set the wallpaper right away.
                        applyWallpaper(pendingPosition);
                    }
                }

                return true;
            }
            case 2:
            {
                // Group 2 is never added to the menu, so this only falls through to return true.
                break;
            }

            // Share context menu.
            case 3:
            {
                if (shareEnabled)
                {
                    Intent shareIntent = null;

                    if (shareEnabled)
                    {
                        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        // Check for an empty file list.
                        String assetFilename = assetPath(itemIndex);
                        if (assetFilename != "")
                        {
                            // Let the asset content provider serve the image, so nothing is copied to the SD card.
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.quariria.anatomi.provider.FileAssetProvider/"
                                    .concat(String.valueOf(assetFilename))));

                            // Fire a share intent.
                            shareIntent = Intent.createChooser(shareIntent,
                                getString(R.string.share_using));
                        }
                        else
                            shareIntent = null;
                    }

                    if (shareIntent != null)
                        startActivity(shareIntent);
                }

                return true;
            }
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * Called when the activity is first created. This is where you should all
     * normal static set up: create views, bind data to lists, and so on. This
     * method is passed a Bundle object containing the activity's previous state,
     * if that state was captured. Always followed by onStart().
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Track wallpaper changes to confirm wallpapers we set ourselves.
        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
        // receiver leaks or unregistering throws.
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

        // The theme index is resolved only once, while it still has its initial -1.
        if (themeId == -1)
            themeId = ThemeResolver.getThemeId(this);

        setToolbarTitle(R.string.Gallery113477_activity_title);

        recycler = findViewById(R.id.recycler);
        if (recycler != null) // Implies RECYCLERVIEW support.
        {
            WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The cell edge is first a third of the shorter screen side, then the column count is
            // rounded up and the edge shrunk so the columns fill the width exactly. For example,
            // on a 1000x1920 display: min(333, 640) = 333, 1000/333 = 3 columns, 3 < 3.003 so 4
            // columns, and the final edge is 1000/4 = 250. On 1920x1080 this gives 360, then 5,
            // then 6 columns of 320.
            thumbnailSize = Math.min( display.getWidth()/3, display.getHeight()/3 );
            spanCount = display.getWidth()/thumbnailSize;
            // The integer division truncates, so compare against the exact quotient. When the
            // width is not an exact multiple of the edge, add one more column rather than leave a
            // gap.
            if( spanCount < (((double)display.getWidth())/thumbnailSize) )
                spanCount++;
            // Recompute the edge from the final column count. A display at least 3 pixels wide
            // gives a non-zero edge, so spanCount is at least 1 here.
            thumbnailSize = display.getWidth()/spanCount;

            recycler.setHasFixedSize(true);
            switch (layoutType) {
                case 0 : layoutManager = new LinearLayoutManager(this);
                         break;
                case 1 : layoutManager = new GridLayoutManager(this,spanCount);
                         break;
                default: layoutManager = new LinearLayoutManager(this);
                         break;
            }
            recycler.setLayoutManager(layoutManager);
            adapter = new ThumbnailAdapter(this,thumbnailSize,this);

            // Spacing applies only to the grid layout (type 1). The linear layouts get none.
            if (layoutType == 1)
                recycler.addItemDecoration(new GridSpacingDecoration(this,4.0F));
            recycler.setAdapter(adapter);
        }

        // Load the ad into the content ad layout.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    // Called when the delayed ad load is due.
    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * Perform any final cleanup before an activity is destroyed. This can
     * happen either because the activity is finishing (someone called finish()
     * on it, or because the system is temporarily destroying this instance of
     * the activity to save space. You can distinguish between these two
     * scenarios with the isFinishing() method.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Unregister the wallpaper changed receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when the activity is no longer in the foreground.
     */
    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Callback implemented to return status of permission request in the case
     * of API level >= 23.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        // Code 2 is the storage request made from the wallpaper context menu. pendingPosition
        // still holds the item the user picked, so a grant resumes that action. A denial, or an
        // empty result from a cancelled request, does nothing.
        switch (requestCode)
        {
            // Request code.
            case 2:
            {
                // Permission was granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    applyWallpaper(pendingPosition);

                return;
            }
            // Other permissions request results.
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
    }

    /**
     * Called when the activity is finally visible.
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Called when the activity is becoming visible to the user. Followed by
     * onResume() if the activity invoked from the front. This method can be
     * invoked more than once during the lifetime of the activity.
     */
    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * Called when the activity is no longer visible to the user. This may
     * happen because it is being destroyed, or because another activity is
     * (or will be) covering it up.
     */
    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    /**
    * A ViewAdapter acts as a binding layer between the recycler view GUI and 
    * backend components (like images and Touch Events).
    */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private ItemClickListener clickListener;
        Resources resources;
        private int thumbnailSize;
        String[] photoFiles;
        int fileArrayResId = R.array.Gallery113477_photo_index_files;
        /**
         * The holder reads the class's static flags, so the menu entries follow wallpaperEnabled
         * and shareEnabled for every thumbnail.
         */
        public final static class ThumbnailHolder extends RecyclerView.ViewHolder 
                        implements View.OnClickListener
                        ,View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            public ThumbnailHolder(View itemView, int thumbSize,ItemClickListener clickHandler) {
                super(itemView);
                this.clickHandler = clickHandler;
                itemView.setOnClickListener(this);

                // Attach the context menu listener only when the menu would have at least one
                // entry.
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);

                // Resize the thumbnail image by setting its layout params.
                thumbnail = itemView.findViewById(R.id.thumbnail);
                // Give each thumbnail a square of thumbSize pixels, as computed in onCreate, so
                // the grid cells stay square.
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            thumbSize, thumbSize));

            }
            private ItemClickListener clickHandler;

            @Override
            public final void onClick(View v) {
                if (clickHandler != null)
                {
                    // This can be -1 while the holder is detached or the data is changing;
                    // onItemClick receives it unchanged.
                    final int index = getAdapterPosition();
                    clickHandler.onItemClick(index);
                }
            }
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                int index = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // Submenu entry #1 - for setting a wallpaper.
                if (wallpaperEnabled)
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);

                // Optional submenu entry #2 - sharing the image via SEND intent.
                if (shareEnabled)
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
            }
        }
        /**
         * The file list is read once here. getItemCount and the bound paths stay fixed for the
         * adapter's lifetime.
         */
        public ThumbnailAdapter(Context context,int thumbSize,ItemClickListener clickHandler) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(fileArrayResId);
            thumbnailSize = thumbSize;
            clickListener = clickHandler;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view,thumbnailSize,clickListener);
        }
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder rawHolder = (ThumbnailHolder) holder;
            if( rawHolder != null ) {
                if( rawHolder.thumbnail != null ) {
                    // This prefix must match the one in assetPath, because both point into the
                    // same asset folder.
                    String assetFilename = "Gallery113477/gallery_13/" + photoFiles[position];
                    ImageLoadCallback callback = new ImageLoadCallback(rawHolder.thumbnail,assetFilename);
                    rawHolder.thumbnail.setTag(assetFilename);
                    // The view is tagged with its asset path; a drawable already in the cache is shown
                    // right away and the tag is cleared.
                    BitmapDrawable drawable = imageCache.getDrawable(assetFilename, callback);
                    if (drawable != null) {
                        rawHolder.thumbnail.setImageDrawable(drawable);
                        rawHolder.thumbnail.setTag(null);
                    }
                }
            }
        }
    }
}
