/*
 * Shows the app's bundled asset photos as a grid of square thumbnails, opens a detail screen when
 * one is tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate
 * sizes the thumbnails from the display and builds PhotoAdapter, whose view holders send taps to
 * onItemClick and label menu items with the photo's adapter position and an action group.
 * onContextItemSelected routes those items: sharing builds a send intent over a provider URI,
 * while wallpaper first needs storage permission, keeping the position in pendingItemId until
 * onRequestPermissionsResult answers. A wallpaper is applied either by copying the asset to public
 * storage and offering it to other apps, or by handing the asset stream to WallpaperManager, in
 * which case isWallpaperPending lets WallpaperReceiver confirm the change with a toast.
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
 * Acts as the ItemClickListener it passes to PhotoAdapter, so thumbnail taps come back to
 * onItemClick with the tapped position.
 */
public class Gallery113357 extends AndromoActivity implements ItemClickListener {

    /** The context menu group id for wallpaper option*/
    private static final int CONTEXT_MENU_GROUP_ID_WALLPAPER = 1;
    /** The context menu group id for share action */
    private static final int CONTEXT_MENU_GROUP_ID_SHARE = 3;
    /** Whether 'Set wallpaper' feature is enabled. */
    private static final boolean isWallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /** Whether share option is visible. */
    private static final boolean isShareEnabled = true;

    /** Helper used to decide whether the parent activity is reachable. */
    private final static NavigationHelper navHelper = new NavigationHelper();

    /** Whether wallpaper set operation is pending, i.e. awaiting response. */
    private boolean isWallpaperPending = false;
    /** Broadcast receiver to handle wallpaper change event. */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /** Gallery adapter for photo grid index */
    PhotoAdapter photoAdapter;
    /** The previously clicked ID, if waiting for permission. */
    private int pendingItemId;
    /** The permission request code, if requesting permission. */
    int permissionRequestCode;
    /** Gallery uses RecyclerView for scrollable thumb view. */
    protected RecyclerView recyclerView;
    /** Grid Layout manager for thumb view. */
    protected RecyclerView.LayoutManager layoutManager;
    /** Thumb size in pixels. */
    private int thumbimageSizePx = 0;
    /** How many columns fit in the screen. */
    private int gridColumnCount = 0;
    /** The theme ID resolved for this activity. */
    int themeId = -1;
    private int previousSelectedItemId = -1;
    /** The index layout type: 0 for a list, 1 for a grid. */
    private int indexLayoutType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity; it hears every wallpaper change on the device and relies on isWallpaperPending
        // to react only to its own.
        final IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

        // The theme is resolved only once; a value set before onCreate, meaning anything other
        // than -1, is kept.
        if (themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery113357_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            final WindowManager windowManager = (WindowManager) getSystemService (Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();
            // A cell starts at a third of the shorter screen side, the column count is rounded up
            // so cells span the whole width, then the size is recomputed so the columns fill the
            // width exactly. For 1080x1920: min(360, 640) = 360, 1080/360 = 3 columns, no
            // rounding, size 360. For 1920x1080: min(640, 360) = 360, 1920/360 = 5 but the exact
            // 5.33 is larger, so 6 columns of 1920/6 = 320.
            final int rowHeightBasedOnScreenHeight = display.getHeight() / 3;
            final int rowWidthBasedOnScreenWidth = display.getWidth() / 3;
            thumbimageSizePx = Math.min(rowWidthBasedOnScreenWidth, rowHeightBasedOnScreenHeight);
            gridColumnCount = display.getWidth() / thumbimageSizePx;
            // Integer division truncates, so comparing against the exact quotient detects a
            // remainder and adds a column instead of leaving a gap at the right edge.
            if (gridColumnCount < ((double) display.getWidth() / thumbimageSizePx))
                gridColumnCount = gridColumnCount+1;
            thumbimageSizePx = display.getWidth() / gridColumnCount;

            recyclerView.setHasFixedSize(true);
            // indexLayoutType is 1 here, so a grid with gridColumnCount columns is used; 0 or any
            // other value gives a single-column list.
            switch (indexLayoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, gridColumnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter receives the final square edge so every thumbnail matches one column
            // width, and this activity as the click listener.
            photoAdapter = new PhotoAdapter(this, thumbimageSizePx, this);
            // Spacing decoration is added only in grid mode, not to list rows.
            if (indexLayoutType == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            recyclerView.setAdapter(photoAdapter);
        }

        // Load ads.
        AdLoader.loadAd(this,
                findViewById(R.id.contentAdLayout));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery113357_activity_title);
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
        return navHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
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

    /**
     * Loads ads into the same container used in onCreate when the base activity signals a delayed
     * ad load.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Load banner ads.
        AdLoader.loadAd(this,
                findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate; without it the receiver would outlive the
        // destroyed activity and the system would report it as leaked.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void onItemClick(int position) {
        try {
            // The detail screen class is looked up by name at run time; if it cannot be found the
            // exception is swallowed and the tap does nothing.
            Class activityDetail = Class.forName("com.quariria.anatomi.Gallery113357_Content");
            Intent intent = new Intent(this, activityDetail);
            // If the detail screen is already in the task, the screens above it are cleared rather
            // than a new copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives the tapped grid position under the "index_position" key.
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException cnf) {
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // Item ids are adapter positions, and -1 is RecyclerView's NO_POSITION, given when the
        // holder was unbound as the menu was built, so such items go to the base class.
        if (id == -1) {
            return super.onContextItemSelected(item);
        }

        // The group id names the action, set in PhotoViewHolder.onCreateContextMenu; group 2 is
        // accepted but does nothing, and unknown groups go to the base class.
        switch (item.getGroupId()) {
            case CONTEXT_MENU_GROUP_ID_WALLPAPER:
                if (isWallpaperEnabled) {
                    // The request code and position are kept in fields because the permission
                    // answer arrives later in onRequestPermissionsResult, which matches code 2 and
                    // reads pendingItemId.
                    permissionRequestCode = 2;
                    pendingItemId = id;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // When the system says a rationale should be shown, usually after an
                        // earlier denial, a dialog explains first; only OK actually requests the
                        // permission, while Cancel leaves the wallpaper unset.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery113357.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                    }
                                }
                            };
                            final AlertDialog.Builder dialogbuilder =
                                    new AlertDialog.Builder(this)
                                            .setMessage(message)
                                            .setPositiveButton(android.R.string.ok, clickListener)
                                            .setNegativeButton(android.R.string.cancel, clickListener);
                            dialogbuilder.create().show();
                        } else {
                            // On a first request, or after the user chose not to be asked again,
                            // the system prompt is used directly; in the latter case it answers
                            // denied at once.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                    else {
                        // Permission is already held, so the wallpaper is applied immediately.
                        applyWallpaper(pendingItemId);
                    }
                }
                break;
            case 2:
                break;
            case CONTEXT_MENU_GROUP_ID_SHARE:
                if (isShareEnabled) {
                    sharePhoto(id);
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Each handled group, including the no-op group 2, reports the event as consumed so the
        // base class does not also handle it.
        return true;  // Signal the event has been consumed
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array means the request was interrupted; only an explicit grant
                // applies the wallpaper, and a denial ends silently.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingItemId);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Shares by building an ACTION_SEND intent whose stream is a content URI under the package's
     * FileAssetProvider authority, with the asset path such as Gallery113357/gallery_0/ plus the
     * file name appended.
     */
    private void sharePhoto(int index) {
        Intent intent = null;
        if (isShareEnabled) {
            String contentType = "image/jpeg";
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType(contentType);

            String fullAssetPath = getPhotoPath(index);
            if (fullAssetPath != "") {
                Uri fileUri = Uri.parse("content://com.quariria.anatomi.provider.FileAssetProvider/"+fullAssetPath);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                // Wrapping in a chooser makes the user pick the receiving app each time, titled
                // with share_using.
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            } else {
                // A blank array entry gives an empty path, so the intent is dropped and nothing is
                // started.
                intent = null;
            }
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private Uri createWallpaperFile(int index, boolean isWallpaperMode) {
        String fullAssetPath = getPhotoPath(index);
        if (fullAssetPath == "")
            return null;
        String actualPath;
        Uri createdFileUri = Uri.parse(fullAssetPath);
        File fileSystemPath = null;
        Uri attachFileUri = null;
        if (createdFileUri != null) {
            String uriPath = createdFileUri.getLastPathSegment();
            // By Default take wallpaper filename and ext
            String extensionFormat = uriPath.substring(uriPath.lastIndexOf("."));
            String tempname = "wallpaper";
            // Outside wallpaper mode keep the original file name, otherwise name the file "wallpaper"
            if (isWallpaperMode == false) {
                tempname = "image";
                extensionFormat = ".jpg";
                if (uriPath != null && !"".equals(uriPath)) {
                    extensionFormat = uriPath.substring(uriPath.lastIndexOf("."));
                    tempname = uriPath;
                }
            } else {
                if (uriPath != null && !"".equals(uriPath)) {
                    extensionFormat = uriPath.substring(uriPath.lastIndexOf("."));
                    tempname = "wallpaper";
                }
            }
            File localFilepath = null;
            // Create new folder for each app if it doesn't exist
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                localFilepath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator +"Anatomi");
            } else {
                localFilepath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Anatomi" );
            }

            if (!localFilepath.exists()) {
                localFilepath.mkdirs();
            }
            actualPath = localFilepath.getAbsolutePath();
            if (actualPath != null) {
                actualPath = buildUniqueFileUri(actualPath, tempname, extensionFormat);
            }
            if (actualPath != null) {
                attachFileUri = Uri.parse(actualPath);
                if (attachFileUri != null) {
                    fileSystemPath = new File(attachFileUri.getPath());
                }
            }
            // Copy the asset into the file
            if (fileSystemPath != null) {
                AssetFileDescriptor assetFD = null;
                try {
                    assetFD = this.getResources().getAssets().openFd(fullAssetPath);
                    copyAssetToFile(assetFD, fileSystemPath);
                    // The scan broadcast asks the media scanner to index the new image so gallery
                    // apps and MediaStore queries can find it.
                    Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, attachFileUri);
                    sendBroadcast(scanFileIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a failed copy the partial file is removed and a toast reports it, using
                    // the wallpaper failure message in either mode.
                    fileSystemPath.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        // Null only when the photo path is empty. When the copy fails the partial file is deleted
        // and the URI is still returned, so no MediaStore row is made for it.
        return attachFileUri;
    }

    /**
     * Maps a file to its MediaStore content URI by matching the DATA column against its absolute
     * path; a found row gives EXTERNAL_CONTENT_URI with its _ID appended, e.g. /42 for id 42. With
     * no matching row a new one is inserted only if the file exists, so a missing file yields
     * null. The cursor is closed in both branches before returning.
     */
    private static Uri findOrInsertMediaUri(Context context, File outputFileUri) {
        String mediaPath = outputFileUri.getAbsolutePath();
        // Find the content_uri of the file
        Uri targetFileUri = null;
        String whereClause = MediaStore.Images.Media.DATA + "=? ";
        Cursor cr = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                       new String[]{MediaStore.Images.Media._ID},
                                                       whereClause,
                                                       new String[]{mediaPath},
                                                       null);
        if (cr != null && cr.moveToFirst()) {
            int id = cr.getInt(cr.getColumnIndex(MediaStore.Images.Media._ID));
            targetFileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else{
        	if ( outputFileUri.exists()){
           	ContentValues values = new ContentValues();
        		values.put(MediaStore.Images.Media.DATA, mediaPath);
        		targetFileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        	}
        }
        if (cr != null) cr.close();
        return targetFileUri;
    }

    private static String buildUniqueFileUri(String path, String tempname, String extensionFormat) {
        String filename = tempname + extensionFormat;
        File imageFile = new File(path, filename);
        int i = 0;
        while (imageFile.exists())
        {
            i++;
            filename = tempname + i + extensionFormat;
            imageFile = new File(path, filename);
        }
        return "file://"+path+ File.separator +filename;
    }

    /**
     * Streams the asset's bytes into the file in 8 KiB chunks through buffered streams, replacing
     * any existing content; errors are logged and rethrown so the caller can delete the partial
     * file. Both streams are closed in the finally block whether or not the copy succeeds.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFD, File outputUri)
            throws IOException {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            // initiate input stream
            byte[] buffer = new byte[8*1024];
            inputStream = new BufferedInputStream(assetFD.createInputStream());
            // initiate outputstream
            outputStream = new BufferedOutputStream(new FileOutputStream(outputUri));
            int bytesRead = -1;
            // read returns -1 only at end of stream; each write uses bytesRead so a short final
            // chunk is not padded with stale bytes from the previous read.
            while ((bytesRead = inputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, bytesRead);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null )
                    inputStream.close();
                if (outputStream != null )
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Get the full path of a selected photo.
     *
     * @param index Position of the item
     */
    private String getPhotoPath(int index) {
    	String url="";
    	String currentBaseImagePath="Gallery113357/gallery_0/";
        // Returns the asset path for a position, or "" if that entry is blank, which callers treat
        // as no photo. Thumbnails come from a separate index array, so both arrays must list
        // photos in the same order for a tapped position to reach the right full-size file, and
        // the index must be within this array.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery113357_photo_files);
        if (!"".equals(photoFiles[index]))
        	url = currentBaseImagePath + photoFiles[index];
        return url;
    }

    /**
     * Set the given photo (referenced by index) as wallpaper.
     *
     * @param index Position of the item
     */
    private void applyWallpaper(final int index) {
        if (isWallpaperEnabled) {
            // From GINGERBREAD on, or whenever WallpaperHelper asks for the chooser, the photo
            // goes through the "set as" chooser; only older releases without that request set the
            // wallpaper directly here.
            if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.useChooser())) {
                chooseWallpaperAction(index);
            } else {
                String fullAssetPath = getPhotoPath(index);
                if (fullAssetPath != "") {
                    try {
                        // Pending is set before setStream so the WALLPAPER_CHANGED broadcast that
                        // follows is answered with a success toast; on failure it is reset so a
                        // later unrelated change shows none.
                        isWallpaperPending = true;
                        InputStream imageStream = this.getResources().getAssets().open(fullAssetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(imageStream);
                        } finally {
                            // The asset stream is closed even when setStream throws.
                            imageStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        isWallpaperPending = false;
                        final Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        }
    }

    /**
     * Starts an activity chooser with the action to set the image as wallpaper, if available
     * (wallpaper chooser can be missing in vendor firmware); otherwise opens the wallpaper picker
     * or sets the given photo (referenced by index) as wallpaper directly.
     *
     * @param index Position of the item
     */
    private void chooseWallpaperAction(int index) {
    	if (isWallpaperEnabled) {
            String fullAssetPath = getPhotoPath(index);
            if (fullAssetPath != "") {
                // Wallpaper mode is on in this branch, so the copy is named "wallpaper" plus the
                // photo's extension, numbered if that name is taken.
                Uri createdFileUri = createWallpaperFile(index, isWallpaperEnabled);
                File imageFile = new File(createdFileUri.getPath());
                // The intent carries a MediaStore content URI for the copy rather than its file
                // path; if none can be found or inserted, nothing further happens.
                Uri contentImageUri = findOrInsertMediaUri(this, imageFile);
                if (contentImageUri != null) {
                    // Start Intention to set as wallapaper
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(contentImageUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app open the image through that content URI.
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(setAsIntent,getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        // startActivity throws ActivityNotFoundException when no app handles the
                        // intent; then WallpaperHelper's fallback runs if it has one, otherwise
                        // the asset is set directly as in applyWallpaper.
                        this.startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        // No wallpaper chooser
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.runFallback(this);
                        }
                        else {
                            try {
                                if (fullAssetPath != "") {
                                    // Only this direct path marks the change as pending; a change
                                    // made through the chooser leaves isWallpaperPending false, so
                                    // no success toast is shown for it.
                                    isWallpaperPending = true;
                                    InputStream imageStream = this.getResources().getAssets().open(fullAssetPath);
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    try {
                                        wallpaperManager.setStream(imageStream);
                                    } finally {
                                        imageStream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                }
                            } catch (IOException e) {
                                isWallpaperPending = false;
                                final Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                toast.show();
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
    	}
    }

    /**
     * Runs on each system wallpaper change; the toast appears only when this activity set the
     * wallpaper itself, and clearing the flag limits it to one toast per request.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isWallpaperPending) {
                final Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();
                isWallpaperPending = false;
            }
        }
    }

    /**
     * Binds one square thumbnail per entry of the index photo array, asking ImageCache for each
     * image by its asset path.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /** The inflater. */
        private final LayoutInflater inflater;

        /** Cached image loader. */
        private ImageCache imageCache;

        /** App resources. */
        Resources resources;

        /** The thumbnail dimension, in pixels. */
        private int thumbimageSizePx;

        /** The gallery photo file paths. */
        String[] photoFiles;

        int photoArrayId = R.array.Gallery113357_photo_index_files;

        private ItemClickListener clickListener;

        /**
         * photoSize is the square cell edge in pixels computed in onCreate, and itemClickListener
         * receives tap positions from every holder.
         */
        public PhotoAdapter(Context context, int photoSize, ItemClickListener itemClickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            thumbimageSizePx = photoSize;
            clickListener = itemClickListener;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is inflated from index_grid_entry without attaching it, since RecyclerView
            // adds it to the parent itself.
            View layoutItemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(layoutItemView, thumbimageSizePx, clickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // Thumbnails use the same asset folder prefix as getPhotoPath but take file names
                // from the index array.
                final String fullAssetPath = "Gallery113357/gallery_0/" + photoFiles[position];
                final ImageLoadCallback imageLoadCallback = new ImageLoadCallback(photoViewHolder.thumbnail, fullAssetPath);
                // The tag records which asset the view is waiting for before the cache is asked; a
                // cache hit sets the drawable at once and clears the tag, while a miss leaves the
                // tag in place with imageLoadCallback holding the view and path.
                photoViewHolder.thumbnail.setTag(fullAssetPath);
                final BitmapDrawable bitmapDrawable = imageCache.getDrawable(fullAssetPath, imageLoadCallback);
                if (bitmapDrawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // One cell per index array entry, blank entries included.
            return photoFiles.length;
        }

        /**
         * Sizes its thumbnail as a square and reports taps and long-press menus using the holder's
         * current adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {

            /** The thumbnail view. */
            ImageView thumbnail = null;

            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbimageSizePx, ItemClickListener itemClickListener) {
                super(itemView);
                this.clickListener = itemClickListener;
                itemView.setOnClickListener(this);

                // The menu listener is attached only when at least one menu item would be added;
                // isShareEnabled is constant true, so it is attached in practice.
                if (isWallpaperEnabled || isShareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbimageSizePx, thumbimageSizePx));
                }
            }

            /**
             * Create context menu when photo is selected: set as wallpaper option, etc.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The position is read when the menu opens and stored as each item's id, so
                // onContextItemSelected knows which photo was pressed; it is -1 if the holder is
                // unbound.
                final int id = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (isWallpaperEnabled) {
                    menu.add(CONTEXT_MENU_GROUP_ID_WALLPAPER, id, 0, R.string.photo_context_menu_wallpaper);
                }
                if (isShareEnabled) {
                    menu.add(CONTEXT_MENU_GROUP_ID_SHARE, id, 0, R.string.photo_context_menu_share);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // The position can be -1 while the list is changing; it is passed to
                    // onItemClick unchanged.
                    int position = this.getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }
        }
    }

}
