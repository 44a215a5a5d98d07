/*
 * Shows the gallery's photo assets as a grid of thumbnails and lets the user open, share or set
 * each one as wallpaper. Tapping a thumbnail calls onItemClick, which opens the content activity
 * at that position. A long press builds a context menu whose choices come back to
 * onContextItemSelected. The wallpaper choice first checks storage permission, saving the position
 * in pendingPosition so onRequestPermissionsResult can resume it. setWallpaper then either streams
 * the asset straight into WallpaperManager or calls openSetAsIntent, which copies the asset to
 * public storage, gets a MediaStore uri and offers a "set as" chooser. wallpaperPending is shared
 * with the receiver registered in onCreate, which shows a success toast when the system reports
 * the change.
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

@SuppressWarnings({"ConstantConditions"})
public class Gallery113365 extends AndromoActivity implements ItemClickListener
  {
  // Read once when the class loads; it is static so the static nested PhotoViewHolder can also
  // decide whether to offer the wallpaper menu item.
  private static final boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
  private static final boolean shareEnabled = true;

  // Shared by all instances and used only by isParentReachable.
  private static final AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

  // -1 means the theme has not been resolved yet; onCreate fills it in from ThemeResolver.
  int themeId = -1;
  private int lastIndex = -1;
  // Set to true just before a wallpaper is applied and cleared on failure or by
  // WallpaperChangeReceiver after it shows its toast, so only a change started here produces the
  // success message.
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  PhotoAdapter adapter;

  // RecyclerView widget
  protected RecyclerView recyclerView;
  // Layout Manager
  protected RecyclerView.LayoutManager layoutManager;
  private int columnWidth = 0;
  // Number of grid columns, worked out from the display width in onCreate.
  private int spanCount = 0;
  // 1 selects the grid layout with spacing decoration; 0 and any other value select a vertical
  // list.
  private int layoutType = 1;
  // Holds 2 while a storage-permission request for a wallpaper is in flight;
  // onRequestPermissionsResult reacts only to that code.
  int permissionRequestCode;
  // Adapter position of the photo waiting for permission, so the grant callback can finish the
  // wallpaper request for the same photo.
  private int pendingPosition;

  /**
   look up the asset path of the current image, then copy that image to
   the pictures directory on external storage under a file name that is
   not yet taken, and ask the media scanner to pick it up

   @param index zero-based index into the contents file
   @param wallpaper boolean: if true, will use file name prefix 'wallpaper'
   so it can be spotted later.

   @return the file uri of the newly copied file
   */
  private Uri copyAssetToStorage(final int index, final boolean wallpaper)
    {
    // Gives an asset path such as Gallery113365/gallery_3/a.jpg, or "" when the list entry at this
    // index is blank.
    final String photoSpec = getPhotoPath(index);
    File outputFile = null;

    if (photoSpec != "")
      {
      final Uri uri = Uri.parse(photoSpec);
      if (uri != null)
        {
        // The last segment is the bare file name, e.g. a.jpg from Gallery113365/gallery_3/a.jpg.
        String fileName = uri.getLastPathSegment();
        // Keeps the extension with its dot: "a.jpg" gives ".jpg".
        String fileType = fileName.substring(fileName.lastIndexOf("."));
        String prefix;
        // Wallpaper copies are named wallpaper plus a sequence number and the original extension,
        // e.g. wallpaper.jpg, then wallpaper1.jpg.
        if (wallpaper)
          {
          if ((fileName == null) || ("".equals(fileName)))
            {
            prefix = "wallpaper";
            fileType = ".jpg";
            }
          else
            {
            prefix = "wallpaper";
            fileType = fileName.substring(fileName.lastIndexOf("."));
            }
          }
        else
          {
          if ((fileName == null) || ("".equals(fileName)))
            {
            prefix = "image";
            fileType = ".jpg";
            }
          else
            {
            // The whole file name, extension included, becomes the prefix, so a.jpg is stored as
            // a.jpg.jpg, or a.jpg1.jpg if that is taken.
            prefix = fileName;
            }
          }
        String storageDirectoryPath;

        final File directory;
        // From API 8 the public Pictures directory is available; older devices build the same
        // Pictures/Anatomi path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
          {
          directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
              File.separator + "Anatomi");
          }
        else
          {
          directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Anatomi");
          }

        // Creates any missing parent directories so the copy below has somewhere to write.
        if (!directory.exists())
          {
          directory.mkdirs();
          }

        storageDirectoryPath = directory.getAbsolutePath();
        String filePath = null;
        if (storageDirectoryPath != null)
          {
          filePath = uniqueFileName(storageDirectoryPath, prefix, fileType);
          }

        Uri outputUri = null;
        if (filePath != null)
          {
          outputUri = Uri.parse(filePath);
          if (outputUri != null) outputFile = new File(outputUri.getPath());
          }

        if (outputFile != null)
          {
          try
            {
            // openFd works only on assets stored uncompressed in the package; a compressed asset
            // throws here and takes the failure branch below.
            final AssetFileDescriptor assetFD = getResources().getAssets().openFd(photoSpec);
            copyAssetToFile(assetFD, outputFile);
            // Asks the media scanner to index the new file; the broadcast returns at once, so the
            // media row may not exist yet when getMediaUri runs.
            final Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", outputUri);
            sendBroadcast(intent);
            }
          catch (IOException e)
            {
            e.printStackTrace();
            // Removes the partial copy so a broken file is not left behind under a name
            // uniqueFileName would then skip.
            outputFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
          }
        // The uri is returned even when the copy failed with an IOException, after the partial file
        // is deleted. getMediaUri then returns null unless the path is already in the media database.
        return (outputUri);
        }
      }
    return (null);
    }

  /**
   query the media database to obtain its content uri, which is required
   for setting image data into wallpaper; the file is added to the media
   database if it isn't there yet

   @param context the context (typically the host activity)
   @param imageFile the file containing the image

   @return uri for the media entry, null if the file wasn't found
   in the media database and doesn't exist
   */
  private static Uri getMediaUri(final Context context, final File imageFile)
    {
    final String filePath = imageFile.getAbsolutePath();
    // Looks for an existing media row whose DATA column equals the absolute path, asking only for
    // its _ID.
    final Cursor cursor = context.getContentResolver()
        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
            MediaStore.Images.Media.DATA + "=? ",
            new String[]{filePath}, null);
    if (cursor != null && cursor.moveToFirst())
      {
      // The row id appended to the images content uri gives the item's own uri, e.g. id 42 becomes
      // .../images/media/42.
      final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
      cursor.close();
      return (Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)));
      }
    if (cursor != null)
      {
      cursor.close();
      }
    // When the scanner has not indexed the file yet, a row holding only its path is inserted, and
    // the uri returned by the insert is used instead.
    if (imageFile.exists())
      {
      final ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.DATA, filePath);
      return (context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
      }
    else
      {
      return (null);
      }
    }

  /**
   check to see if file name exists - if it does, append a sequence number until
   an unused file name is found

   @param directory  directory ref
   @param name  file name prefix (can be blank string)
   @param extension  file extension (period required)

   @return full file path with nonconflicting file name
   */
  @SuppressWarnings("ConstantConditions")
  private static String uniqueFileName(final String directory,
                                       final String name,
                                       final String extension)
    {
    int sequence = 0;
    String fileName = name + extension;
    File file = new File(directory, fileName);

    // Tries name+extension first, then name1, name2 and so on: with wallpaper.jpg and
    // wallpaper1.jpg present, the result ends in wallpaper2.jpg.
    while (file.exists())
      {
      sequence++;
      fileName = name + sequence + extension;
      file = new File(directory, fileName);
      }

    return ("file://" + directory + File.separator + fileName);
    }

  /**
   method to extract a media image asset from the current apk and copy that asset to a file on
   external storage to be used by the system when setting wallpaper

   @param assetFileDescriptor   reference to the current apk's asset file descriptor
   @param file  reference to an writeable file object to receive the image data
   */
  private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException
    {
    InputStream inputStream = null;
    OutputStream outputStream = null;
    try
      {
      // Both streams are buffered, and each read copies up to 8192 bytes until read returns -1 at
      // the end of the asset.
      inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
      outputStream = new BufferedOutputStream(new FileOutputStream(file));
      final byte[] buffer = new byte[8192];
      int bytesRead;
      while ((bytesRead = inputStream.read(buffer)) != -1)
        {
        outputStream.write(buffer, 0, bytesRead);
        }
      }
    catch (IOException e)
      {
      // The exception is logged and rethrown so copyAssetToStorage can delete the partial file and
      // show its failure toast.
      e.printStackTrace();
      throw e;
      }
    finally
      {
      // Closing the buffered output stream flushes the last partly filled buffer; without it the
      // end of the image would be missing.
      try
        {
        if (inputStream != null)
          {
          inputStream.close();
          }
        if (outputStream != null)
          {
          outputStream.close();
          }
        }
      catch (IOException e)
        {
        e.printStackTrace();
        throw e;
        }
      }
    }

  private String getPhotoPath(final int index)
    {
    final String[] photoFiles;

    // Indexes R.array.Gallery113365_photo_files by the same position the adapter uses for
    // R.array.Gallery113365_photo_index_files, so both arrays need matching entries; an index past
    // the end throws.
    photoFiles = getResources().getStringArray(R.array.Gallery113365_photo_files);

    if (!"".equals(photoFiles[index]))
      {
      return ("Gallery113365" + "/" + "gallery_3" + "/" + photoFiles[index]);
      }
    return ("");
    }

  private void setWallpaper(final int position)
    {
    String photoSpec;

    // Does nothing when wallpaper is disabled by the feature flag.
    if (wallpaperEnabled)
      {
      // Only pre-API 9 devices whose WallpaperHelper reports no chooser set the asset directly;
      // all other devices go through the "set as" chooser.
      if (Build.VERSION.SDK_INT < 9 && !WallpaperHelper.useChooser())
        {
        photoSpec = getPhotoPath(position);

        if (photoSpec != "")
          {
          try
            {
            // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that follows finds
            // the flag and shows the success toast.
            wallpaperPending = true;
            final InputStream inputStream = getResources().getAssets().open(photoSpec);
            try
              {
              WallpaperManager.getInstance(this).setStream(inputStream);
              }
            finally
              {
              inputStream.close();
              }
            getActivityTitleForAnalytics();
            }
          catch (IOException e)
            {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
          }
        }
      else openSetAsIntent(position);
      }
    }

  // Copies the photo to shared storage, finds or creates its MediaStore entry and starts an
  // ATTACH_DATA chooser, so the user picks the app that applies it; if no app can handle it, a
  // WallpaperHelper fallback or a direct WallpaperManager call is used.
  private void openSetAsIntent(final int position)
    {
    if (wallpaperEnabled)
      {
      String photoSpec = getPhotoPath(position);
      if (photoSpec != "")
        {
        final Uri mediaUri;
        // wallpaperEnabled is true here, so the copy always gets the wallpaper file name prefix.
        Uri assetUri = copyAssetToStorage(position, wallpaperEnabled);
        mediaUri = getMediaUri(this, new File((assetUri.getPath())));
        if (mediaUri != null)
          {
          final Intent intent = new Intent("android.intent.action.ATTACH_DATA");
          intent.setDataAndType(mediaUri, "image/*");
          intent.putExtra("mimeType", "image/*");
          // Grants the receiving app read and write access to the content uri for this request.
          intent.addFlags((Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
          final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
          chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();
          try
            {
            startActivity(chooserIntent);
            }
          catch (ActivityNotFoundException e)
            {
            // Reached when no app handles the chooser; WallpaperHelper's fallback takes precedence
            // over setting the wallpaper directly.
            if (WallpaperHelper.hasFallback())
              {
              WallpaperHelper.runFallback(this);
              }
            else
              {
              try
                {
                if (photoSpec != "")
                  {
                  try
                    {
                    // Same direct path as setWallpaper: the flag is raised first so the change
                    // broadcast produces the success toast.
                    wallpaperPending = true;
                    final InputStream inputStream = getResources().getAssets().open(photoSpec);
                    try
                      {
                      WallpaperManager.getInstance(this).setStream(inputStream);
                      }
                    finally
                      {
                      inputStream.close();
                      }
                    getActivityTitleForAnalytics();
                    }
                  catch (IOException f)
                    {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                }
              catch (NullPointerException f)
                {
                }
              }
            }
          }
        }
      }
    }

  // Receives every wallpaper change on the system, but reports success only for one this activity
  // started.
  final class WallpaperChangeReceiver extends BroadcastReceiver
    {
    @Override
    public void onReceive(final Context context, final Intent intent)
      {
      if (wallpaperPending)
        {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        // Cleared after the toast so a later wallpaper change made elsewhere does not show the
        // message again.
        wallpaperPending = false;
        }
      }
    }

  @SuppressWarnings("deprecation")
  @Override
  public void onCreate(final Bundle savedInstanceState)
    {
    super.onCreate(savedInstanceState);

    final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy, so the receiver lives as long as the
    // activity.
    registerReceiver(wallpaperReceiver, intentFilter);

    if (themeId == -1)
      {
      themeId = ThemeResolver.getThemeId(this);
      }

    setToolbarTitle(R.string.Gallery113365_activity_title);

    recyclerView = findViewById(R.id.recycler);

    if (recyclerView != null)
      {
      final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
      final Display display = windowManager.getDefaultDisplay();

      // The base cell width is a third of the shorter screen side.
      @SuppressWarnings("deprecation")
      final int screenSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      columnWidth = screenSize;

      // Worked example for a 1920x1080 screen: cells start at min(640, 360) = 360, so 1920 / 360
      // gives 5 whole columns.
      @SuppressWarnings("deprecation")
      final int grids = display.getWidth() / screenSize;
      spanCount = grids;

      // The exact column count is 1920 / 360 = 5.33; because it exceeds 5, the span is raised to
      // 6.
      @SuppressWarnings("deprecation")
      final double requiredGrids = (double) display.getWidth() / (double) columnWidth;
      if (((double) spanCount) < requiredGrids) spanCount++;

      // The width is then spread over the rounded-up span: 1920 / 6 = 320 pixels per column. On
      // 1080x1920 the span stays 3 at 360 pixels.
      @SuppressWarnings("deprecation")
      final int adjColumnWidth = display.getWidth() / spanCount;
      columnWidth = adjColumnWidth;


      // Every thumbnail has the same size, so item changes do not alter the list's own size.
      recyclerView.setHasFixedSize(true);

      switch (layoutType)
        {
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          layoutManager = new GridLayoutManager(this, spanCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
        }
      recyclerView.setLayoutManager(layoutManager);

      adapter = new PhotoAdapter(this, columnWidth, this);

      // The 4.0 spacing decoration applies only to the grid; the list layout has none.
      if (layoutType == 1)
        {
        GridSpacingDecoration decoration = new GridSpacingDecoration(this, 4.0F);
        recyclerView.addItemDecoration(decoration);
        }

      recyclerView.setAdapter(adapter);
      }

    // Loads an ad into the content ad container; onDelayedAdLoad repeats this for ads that load
    // later.
    LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, contentAdLayout);

    }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu)
    {
    return (super.onCreateOptionsMenu(menu));
    }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item)
    {
    return (super.onOptionsItemSelected(item));
    }

  @Override
  public void onPause()
    {
    super.onPause();
    }

  @Override
  public void onResume()
    {
    super.onResume();
    }

  @Override
  public void onStart()
    {
    super.onStart();
    }

  @Override
  public void onStop()
    {
    super.onStop();
    }

  @Override
  public void onDestroy()
    {
    super.onDestroy();
    // Matches the registration in onCreate; leaving the receiver registered would leak the
    // activity.
    unregisterReceiver(wallpaperReceiver);
    }

  @Override
  public boolean onContextItemSelected(final MenuItem item)
    {
    // The item id is the adapter position that PhotoViewHolder put into the menu; -1 means the
    // holder had no position and is handed to the superclass.
    int itemId = item.getItemId();
    if (itemId != -1)
      {
      switch (item.getGroupId())
        {
        // Group ids come from onCreateContextMenu: 1 for wallpaper and 3 for share. Group 2 is
        // consumed without doing anything.
        case 1:
          if (wallpaperEnabled)
            {
            permissionRequestCode = 2;
            // Saved before any permission request so the grant callback knows which photo to set.
            pendingPosition = itemId;
            // Writing to shared storage needs WRITE_EXTERNAL_STORAGE; when it is already granted
            // the wallpaper is set at once.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
              {
              // When the system suggests a rationale, a dialog explains the request first, and
              // only its OK button asks for the permission.
              if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                @Override
                public void onClick(DialogInterface dialog, int which)
                  {
                  switch (which)
                    {
                    case DialogInterface.BUTTON_POSITIVE:
                      ActivityCompat.requestPermissions(Gallery113365.this,
                          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                          permissionRequestCode);
                      break;
                    case DialogInterface.BUTTON_NEGATIVE:
                      break;
                    }
                  }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener)
                    .create()
                    .show();
                }

              else
                {
                // Uses request code 2, the same value stored in permissionRequestCode, so
                // onRequestPermissionsResult handles either path.
                ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
                }
              }
            else
              {
              setWallpaper(pendingPosition);
              }
            }
          return (true);
        case 2:
          return (true);
        // Shares the photo through a content uri built from the asset path, so no copy to storage
        // is needed.
        case 3:
          if (shareEnabled)
            {
            final Intent shareIntent;
            if (shareEnabled)
              {
              final Intent sendIntent = new Intent(Intent.ACTION_SEND);
              sendIntent.setType("image/jpeg");
              final String photoSpec = getPhotoPath(itemId);
              if (photoSpec != "")
                {
                // The uri points at the app's FileAssetProvider authority followed by the asset
                // path, e.g. .../FileAssetProvider/Gallery113365/gallery_3/a.jpg.
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.quariria.anatomi.provider.FileAssetProvider/" + photoSpec));
                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                }
              else
                {
                shareIntent = null;
                }
              }
            else
              {
              shareIntent = null;
              }

            if (shareIntent != null) startActivity(shareIntent);
            }
          return (true);
        default:
          return (super.onContextItemSelected(item));
        }
      }
    else
      {
      return (super.onContextItemSelected(item));
      }
    }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    switch (requestCode)
      {
      case 2:
        // An empty result array, as when the request is interrupted, is treated like a denial and
        // nothing happens.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
          setWallpaper(pendingPosition);
        return;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }

  @Override
  public void onDelayedAdLoad()
    {
    super.onDelayedAdLoad();
    // Reloads the ad into the same container used in onCreate once the base class signals a
    // delayed ad load.
    LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, contentAdLayout);
    }

  @Override
  protected boolean getHandleCustomWindowColor()
    {
    return (false);
    }

  @Override
  protected boolean isDetailActivity()
    {
    return (false);
    }

  @Override
  protected boolean isParentReachable()
    {
    // Delegates to the shared navigation helper with the "material" key.
    return (navigationHelper.isReachable(this, "material"));
    }

  @Override
  protected boolean isToolbarEnabled()
    {
    return (true);
    }

  @Override
  protected void setContentView()
    {
    setContentView(R.layout.photo_index_main);
    }

  @Override
  public void onBackPressed()
    {
    super.onBackPressed();
    }

  @Override
  protected String getActivityTypeForAnalytics()
    {
    return ("Photo Index");
    }

  @Override
  protected String getActivityTitleForAnalytics()
    {
    return (getString(R.string.Gallery113365_activity_title));
    }

  @Override
  public String[] getParentClassNamesArray()
    {
    return (getResources().getStringArray(R.array.activity_000_classes));
    }

  @Override
  public final void onItemClick(int position)
    {
    Class contentClass;

    try
      {
      // The content activity is looked up by name at run time; if the class cannot be found, the
      // tap does nothing.
      contentClass = Class.forName("com.quariria.anatomi.Gallery113365_Content");

      final Intent intent = new Intent(this, contentClass);
      // CLEAR_TOP brings back an existing content activity instead of stacking another copy; the
      // position travels in the index_position extra.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      ActivityLauncher.launch(this, intent);
      }
    catch (ClassNotFoundException e)
      {
      // ignored
      }
    }


  /**
   the adapter class supplies the thumbnail entries to the recycler view,
   loading the thumbnail bitmaps through the image cache and sizing each
   thumbnail to the computed column width
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter
    {

    /**
     * Shared cache returned by ImageCache.getInstance; it hands back a drawable when one is ready
     * and is given a callback for the load otherwise.
     */
    private ImageCache imageCache = null;
    int arrayResId = R.array.Gallery113365_photo_index_files;
    Resources resources;
    String[] photoFiles;
    private final LayoutInflater inflater;
    private int thumbnailSize;
    private ItemClickListener clickListener;

    public PhotoAdapter(final Context context, int size, ItemClickListener listener)
      {
      super();
      inflater = LayoutInflater.from(context);
      imageCache = ImageCache.getInstance(context);
      resources = context.getResources();
      // The thumbnail list sets the item count, so it decides which positions exist for clicks and
      // context menus.
      photoFiles = resources.getStringArray(arrayResId);
      thumbnailSize = size;
      this.clickListener = listener;
      }

    @Override
    public int getItemCount()
      {
      return photoFiles.length;
      }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
      {
      final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

      if (viewHolder != null && viewHolder.thumbnail != null)
        {
        // Builds the same asset path format as getPhotoPath, but from the thumbnail list.
        final String photoSpec = "Gallery113365" + "/" + "gallery_3" + "/" + photoFiles[position];
        final ImageLoadCallback imageLoadCallback = new ImageLoadCallback(viewHolder.thumbnail, photoSpec);
        // The tag records which asset this view is waiting for while the callback, which holds the
        // same view and path, handles a later load.
        viewHolder.thumbnail.setTag(photoSpec);
        final BitmapDrawable cached = (imageCache.getDrawable(photoSpec, imageLoadCallback));
        // When the cache already has the drawable it is shown at once and the tag is cleared,
        // since nothing is pending for this view.
        if (cached != null)
          {
          viewHolder.thumbnail.setImageDrawable(cached);
          viewHolder.thumbnail.setTag(null);
          }
        }
      }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
      {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(v, thumbnailSize, clickListener);
      }

    /**
     * Holds one square thumbnail and sends taps and long presses back to the activity by adapter
     * position.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener
      {
      ImageView thumbnail = null;
      private ItemClickListener listener;

      public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener listener)
        {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
        // The long-press menu is attached only when at least one of its two actions is enabled.
        if (wallpaperEnabled || shareEnabled)
          {
          itemView.setOnCreateContextMenuListener(this);
          }

        thumbnail = itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null)
          {
          // Makes the thumbnail a square whose side is the column width computed in onCreate.
          LinearLayout.LayoutParams params
              = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
          thumbnail.setLayoutParams(params);
          }

        }

      @Override
      public void onClick(View v)
        {
        if (listener != null)
          {
          // getAdapterPosition gives -1 when the holder is no longer bound, and that value is
          // passed on unchanged.
          final int position = getAdapterPosition();
          listener.onItemClick(position);
          }
        }

      @Override
      public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
        {
        int index = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
          {
          // The position is used as the item id, and group ids 1 and 3 select the wallpaper and
          // share branches in onContextItemSelected.
          menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
          }
        if (shareEnabled)
          {
          menu.add(3, index, 0, R.string.photo_context_menu_share);
          }

        }

      }
    }
  }
