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
 * Photo Index Activity. Displays all the photos in a grid, and allows user to launch the photo
 * content activity, using a RecyclerView adapter, so that the thumbnails are loaded on demand
 * instead of decoding all the photos at the same time.
 */
public class Gallery113364 extends AndromoActivity implements ItemClickListener {

    /**
     * Used by navigation handler to resolve navigation to parent activity
     */
    private static AndromoActivity.NavigationHelper navHelper = new AndromoActivity.NavigationHelper();

    /**
     * Flag indicating photo index screen wallpaper setting is enabled
     */
    private static boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();

    /**
     * Flag indicating photo sharing is enabled
     */
    private static boolean shareSupported = true;

    /**
     * Theme to use, default is -1 (from Theme Resolver)
     */
    int themeId = -1;

    /**
     * Unused selection index
     */
    private int selectedIndex = -1;

    /**
     * Controls layout type of this activity's content panel
     * It can be one of the following:
     *                                  0 = list
     *                                  1 = (image) grid
     */
    private int layoutType = 1;

    /**
     * Receives wallpaper change event broadcast, and shows a Toast if wallpaper set was requested
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Flag indicating that we are waiting for a wallpaper change event from OS
     */
    private boolean wallpaperPending = false;

    /**
     * Adapter view used to display the list of photos in this activity
     */
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Width of each column displayed in grid
     */
    private int columnWidth = 0;

    /**
     * Count of columns displayed in grid
     */
    private int columnCount = 0;

    /**
     * Index of the photo last choosed by user using click or context menu
     * Used to resume image set wallpaper after processing permission request allow/deny
     */
    private int pendingPosition;

    /**
     * Permission request code to use when requesting write storage permission
     */
    int permissionRequestCode;

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /***** ACTIVITY LIFECYCLE CALLBACKS *****/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register to listen to wallpaper changed events
        // this is used to show a toast to user when wallpaper set operation is successful
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with unregisterReceiver in onDestroy. Unregistering a
        // receiver that was never registered throws IllegalArgumentException, so the two must stay
        // in matching lifecycle callbacks.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // resolve theme
        if (themeId == -1)
            themeId = ThemeResolver.getThemeId(this);

        // set title
        setToolbarTitle(R.string.Gallery113364_activity_title);

        // setup the recycler view
        recyclerView = findViewById(R.id.recycler);
        // Without a recycler view in the layout, no layout manager or adapter is set up.
        if (recyclerView != null) {
            // setup column settings
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display displayMetrics = wm.getDefaultDisplay();
            // Columns are sized from the shorter screen side so each thumbnail is at most a third
            // of it. For example, 1000x1500 gives min(333, 500) = 333, and 1000 / 333 = 3 columns.
            columnWidth = Math.min(displayMetrics.getWidth() / 3, displayMetrics.getHeight() / 3);
            columnCount = (int) (displayMetrics.getWidth() / columnWidth);
            // This rounds the column count up when the width does not divide evenly. For example,
            // 3 < 1000 / 333.0 (about 3.003), so there are 4 columns, each 1000 / 4 = 250 wide. At
            // 1080x1920 it stays at 3 columns of 360.
            if (columnCount < (double) displayMetrics.getWidth() / (double) columnWidth) {
                columnCount += 1;
            }
            // update column width
            columnWidth = (int) (displayMetrics.getWidth() / columnCount);
            // if we know that we have fixed dimension to work with, this call
            // makes everything lighter
            recyclerView.setHasFixedSize(true);

            // layoutType controls how the items are laid out (grid or list)
            // by default we use a vertical list layout

            switch (layoutType) {
                case 1 :
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0 :
                    // Any layoutType other than 1 falls through to the vertical list.
                    default : layoutManager =  new LinearLayoutManager(this);
                    break;
            }

            // use my own layout manager
            recyclerView.setLayoutManager(layoutManager);

            // setup adapter and bind to recyclerview
            adapter = new PhotoAdapter(this, columnWidth, this);

            // for better item spacing...
            if (layoutType == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            // add adapter to recycler view
            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentLayout);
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

        // unregister wallpaper broadcast receiver
        unregisterReceiver(wallpaperReceiver);
    }

	/***** END ACTIVITY LIFECYCLE CALLBACKS *****/

    /***** ANDROMO SPECIFIC HOOKS *****/

    @Override
    protected void setContentView() {
        // The idea here is to use subclass implementation to set the layout for this activity
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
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
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery113364_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public void onDelayedAdLoad() {
        // call super, which sets a flag indicating ad is loaded
        super.onDelayedAdLoad();

        // super records that the ad is loaded before the banner is loaded again into the same
        // layout.
        LinearLayout contentLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentLayout);
    }

    /***** END ANDROMO SPECIFIC HOOKS *****/

    /***** ACTIVITY OVERRIDDEN METHODS *****/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // invoke base to handle back navigation
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        // The menu item id carries the adapter position and the group id selects the action; both
        // are set by menu.add in ThumbnailHolder.onCreateContextMenu. getAdapterPosition gives -1
        // when the holder is not bound, so that case goes to the base class.
        int position = item.getItemId();

        // basic checks
        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        // perform context menu action
        switch (item.getGroupId()) {
            case 1 : // set wallpaper
                if (Gallery113364.wallpaperSupported) {
                    // The position and request code are stored because the permission answer
                    // arrives later in onRequestPermissionsResult. Request code 2 must match the
                    // case handled there.
                    pendingPosition = position;
                    permissionRequestCode = 2;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.

                            // first build the dialog, then add button actions and show the dialog
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery113364.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };
                            android.support.v7.app.AlertDialog.Builder aDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                            aDialogBuilder.setMessage(message)
                                    .setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();


                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // The permission is already held, so the wallpaper is set straight away
                        // with no request.
                        setAsWallpaper(pendingPosition);
                    }
                }
                // The wallpaper item is consumed even when wallpaper is unsupported or permission
                // is pending.
                result = true;
                break;
            case 2 : // save photo
                result = true;
                break;
            case 3 : // share photo
                if (Gallery113364.shareSupported) {
                    Intent shareableIntent = null;
                    if (Gallery113364.shareSupported) {
                        // getPhotoPath reads Gallery113364_photo_files, while the adapter indexes
                        // Gallery113364_photo_index_files by the same position. Both arrays must
                        // list the photos in the same order and have the same length.
                        String imagePath = getPhotoPath(position);
                        shareableIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareableIntent.setType("image/jpeg");
                        if (imagePath != "") {
                            shareableIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.quariria.anatomi.provider.FileAssetProvider/" + imagePath));
                            shareableIntent = Intent.createChooser(shareableIntent, getString(R.string.share_using));
                        } else {
                            shareableIntent = null;
                        }
                    }
                    if (shareableIntent != null) {
                        startActivity(shareableIntent);
                    }
                }
                result = true;
                break;
            default :
                result = super.onContextItemSelected(item);
        }
        return result;
    }

    /***** END OVERRIDDEN ACTIVITY METHODS *****/

    /**
     * Opens the photo content activity at the clicked position
     */
    @Override
    public final void onItemClick(int position) {
        try {
            // The content activity is looked up by name. If the class is missing, the exception is
            // swallowed and the click does nothing.
            Class detailClass = Class.forName("com.quariria.anatomi.Gallery113364_Content");
            Intent intent = new Intent(this, detailClass);
            // CLEAR_TOP reuses an existing content activity in the task by removing the activities
            // above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {}
    }

    /**
     * Receives the wallpaper change broadcast intent from system and displays a success toast
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The toast appears only when this activity asked for the change; wallpaper changes
            // made by other apps are ignored. Clearing the flag limits it to one toast per
            // request.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /***** ADAPTER DATA BINDER / VIEW MGMT CODE *****/

    /**
     * Binds photo entries to views in the RecyclerView
     *
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter{
        // a bunch of member variables used by the adapter
        private int thumbnailSize;
        private final LayoutInflater inflater;
        Resources resources;
        int photoIndexArrayId = R.array.Gallery113364_photo_index_files;
        private ImageCache imageCache = null;
        String[] photoFiles;
        private ItemClickListener clickListener;

        /**
         * Basic constructor for the adapter. Reads the photo index file names
         * from the Gallery113364_photo_index_files array resource.
         *
         * @param thumbnailSize width and height of each thumbnail
         */
        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener aClickListener) {
            // setup adapter member variables
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // The file list is read once at construction, so getItemCount stays fixed for the
            // adapter's lifetime.
            photoFiles = resources.getStringArray(photoIndexArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = aClickListener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder clickHolder = (ThumbnailHolder) holder;
            if (clickHolder != null && clickHolder.thumbnail != null) {
        		// This prefix must match the one in getPhotoPath, or thumbnails and the wallpaper,
        		// share and detail actions would address different assets.
        		String path = "Gallery113364/gallery_2/" + photoFiles[position];

        		ImageLoadCallback callback = new ImageLoadCallback(clickHolder.thumbnail, path);
        		// set tag describing the image identifier cookie
        		// to be used by the image list load callback listener
        		clickHolder.thumbnail.setTag(path);
        		// A non-null result is applied at once and the tag is cleared. A null result
        		// leaves the path tag in place for the callback.
        		BitmapDrawable result = imageCache.getDrawable(path, callback);
        		if (result != null) {
        			clickHolder.thumbnail.setImageDrawable(result);
        			clickHolder.thumbnail.setTag(null);
        		}
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches item views itself.
            View v = inflater.inflate(R.layout.index_grid_entry, parent, false);

            // Return a new holder instance
            return new ThumbnailHolder(v, thumbnailSize, this.clickListener);
        }

        // Define a viewholder
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;
            public ThumbnailHolder(View view, int thumbnailSize, ItemClickListener aClickListener) {
                super(view);
                this.clickListener = aClickListener;
                // register click listener for this view
                view.setOnClickListener(this);

                // register context menu for this view
                if (Gallery113364.wallpaperSupported || Gallery113364.shareSupported) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // A square thumbnail uses the column width computed in onCreate. LinearLayout
                    // params assume the thumbnail sits in a LinearLayout in index_grid_entry.
                    LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(vp);
                }
            }
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be -1 (NO_POSITION) while the adapter is updating,
                    // and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery113364.wallpaperSupported) {
                    // Group 1 means wallpaper and group 3 means share. The position goes in the
                    // item id so onContextItemSelected can recover it.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery113364.shareSupported) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Case 2 matches the request code set in onContextItemSelected. Any other code goes to the
        // base class.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, set the pending wallpaper
                    setAsWallpaper(pendingPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void setAsWallpaper(int position) {
        if (Gallery113364.wallpaperSupported) {
            // The direct WallpaperManager path is used only below API 9 and when the helper
            // reports it cannot use the manager. Every other case goes through the chooser.
            if (Build.VERSION.SDK_INT < 9 && !WallpaperHelper.useChooser()) {
                String wallpaperPath = getPhotoPath(position);
                if (wallpaperPath != "") {
                    try {
                        // set the flag to true so wallpaper BR receiver will show the set successful toast
                        wallpaperPending = true;

                        InputStream is = getResources().getAssets().open(wallpaperPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                    catch(IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            setWallpaperWithChooser(position);
        }
    }

    private void setWallpaperWithChooser(int position) {
        if (wallpaperSupported) {
            // try to launch a wallpaper chooser
            String wallpaperPath = getPhotoPath(position);
            if (wallpaperPath != "") {
                Uri myUri = prepareImageUri(position, wallpaperSupported);
                File wallpaperFile = new File(myUri.getPath());
                Uri contentUri = getMediaStoreUri(this, wallpaperFile);
                // no call might be made if URI resolves to null
                if (contentUri != null) {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(contentUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");

                    // The read and write grants let the chosen app open the content URI.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    String chooserTitle = getString(R.string.set_as_chooser_title);

                    Intent chooserIntent = Intent.createChooser(wallpaperIntent, chooserTitle);
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.runFallback(this);
                        } else {
                            try {
                                // if the gallery attach data does not work, try wallpaper manager
                                if (wallpaperPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(wallpaperPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioEx) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex1) {
                                // this is a last resort
                                // do nothing
                            }
                        }
                    }
                }
            }
        }
    }

    // get a unique file path based on prefix, name and extension
    private static String uniqueFilePath(String prefixPath, String name, String suffix) {
        int count = 0;
        String filePath = prefixPath + File.separator + name + suffix;
        File file = new File(prefixPath, name + suffix);

        while (file.exists()) {
            count += 1;
            filePath = prefixPath + File.separator + name + count + suffix;
            file = new File(prefixPath, name + count + suffix);
        }
        return "file://" + filePath;
    }

    /**
     * Returns the relative photo path of the photo at a given index
     *
     * @param position index of the photo
     * @return relative photo path of the image at the given index
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        // A position outside the array throws. An empty entry yields "", which callers treat as
        // "no photo".
        String[] photoFiles = getResources().getStringArray(R.array.Gallery113364_photo_files);
        if (!"".equals(photoFiles[position])) {
            photoPath = "Gallery113364/gallery_2/" + photoFiles[position];
        }
        return photoPath;
    }

    /*
     * Given the position of the selected item in the adapter,
     * this method copies the image asset to a unique file in the
     * public Pictures/Anatomi folder, asks the media scanner to scan it
     * and returns the file uri.
     */
    private Uri prepareImageUri(int position, boolean wallpaperMode) {
        String assetFileName = getPhotoPath(position);
        Uri finalImageUri = null;

        // if no valid asset file name, do nothing
        if (assetFileName == "")
            return null;

        Uri assetUri = Uri.parse(assetFileName);

        if (assetUri != null) {
            String lastPathSegment = assetUri.getLastPathSegment();

            String prefix = lastPathSegment;
            // The suffix includes the dot, so "a.png" gives ".png".
            String suffix = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));

            if (wallpaperMode) {
                // In wallpaper mode the file is always named "wallpaper" plus the extension,
                // falling back to ".jpg" when the segment is empty.
                if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                    suffix = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                    prefix = "wallpaper";
                }
                else {
                    suffix = ".jpg";
                    prefix = "wallpaper";
                }
            }
            else {
                if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    suffix = ".jpg";
                    prefix = "image";
                }
            }

            File imageFile = null;

            File dstImageDir = null;
            // getExternalStoragePublicDirectory exists from API 8. Older releases build the same
            // Pictures/Anatomi path by hand.
            if (Build.VERSION.SDK_INT >= 8)
                dstImageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Anatomi");
            else
                dstImageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Anatomi");
            if (!dstImageDir.exists()) {
                dstImageDir.mkdirs();
            }

            String destinationImagePath = dstImageDir.getAbsolutePath();

            String uniqueFilePath = null;
            if (destinationImagePath != null) {
                uniqueFilePath = uniqueFilePath(destinationImagePath, prefix, suffix);
            }

            if (uniqueFilePath != null) {
                finalImageUri = Uri.parse(uniqueFilePath);
                if (finalImageUri != null) {
                    imageFile = new File(finalImageUri.getPath());
                }
            }
            if (imageFile != null) {
                try {
                    // openFd needs the asset stored uncompressed in the APK. On IOException the
                    // partial file is deleted and the URI is still returned, so getMediaStoreUri
                    // then yields null.
                    copyAsset(getResources().getAssets().openFd(assetFileName), imageFile);
                    //broadcast a mediascanning event
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, finalImageUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    imageFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        return finalImageUri;
    }

    // get a uri for mediastore based on filepath
    private static Uri getMediaStoreUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // This finds an existing MediaStore row by absolute path. A row with id 42 becomes
        // EXTERNAL_CONTENT_URI/42.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // With no row, one is inserted only if the file exists; otherwise the result is null.
            if (cursor != null) cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    // copy the given asset FD to a file
    private static void copyAsset(AssetFileDescriptor assetFD, File outFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] buffer = new byte[8192];
            int length;
            is = new BufferedInputStream(assetFD.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(outFile));

            // read returns -1 at end of stream, and only the bytes actually read are written.
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            // The exception is logged and rethrown so prepareImageUri sees the failure. The
            // streams are still closed in finally.
            throw ex;
        }
        finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /***** END ADAPTER DATA BINDER / VIEW MGMT CODE *****/

}
