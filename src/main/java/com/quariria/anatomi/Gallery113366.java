/*
 * Shows a scrolling grid (or list) of photo thumbnails loaded from bundled assets, opens a detail
 * activity when one is tapped, and offers a long-press menu to set a photo as wallpaper or share
 * it. The wallpaper path runs from onContextItemSelected through a storage-permission check, with
 * pendingItemPosition carrying the photo across onRequestPermissionsResult, into setWallpaper.
 * setWallpaper either exports the asset to public storage, registers it with MediaStore and offers
 * a "Set as" chooser, or streams the asset straight into WallpaperManager. A receiver registered
 * in onCreate and unregistered in onDestroy shares the wallpaperPending flag with the direct path,
 * so it can toast success after the wallpaper-changed broadcast. Sharing skips storage and hands
 * out a content Uri for the asset instead.
 */
package com.quariria.anatomi;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

/**
 * An activity representing a list of Photos.
 */
public class Gallery113366 extends AndromoActivity implements ItemClickListener
{
	/**
	 * Read once when the class loads. Gates the wallpaper menu entry, whether PhotoViewHolder
	 * installs a context-menu listener, and both wallpaper methods.
	 */
	private static boolean wallpaperEnabled;
	static
	{
		wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	}

	/**
	 * Set true in the static block below. Gates the share menu entry and the share branch of
	 * onContextItemSelected.
	 */
	private static boolean shareEnabled;
	static
	{
		shareEnabled = true;
	}

	/**
	 * Shared by every instance of this activity and used only by isParentReachable.
	 */
	private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	Gallery113366.PhotoAdapter adapter;
	/**
	 * -1 means not yet resolved. onCreate fills it from ThemeResolver only while it is still -1.
	 */
	int themeId = -1;
	/**
	 * Photo whose wallpaper action waits on the storage permission. onContextItemSelected sets it
	 * before asking, and onRequestPermissionsResult reads it back.
	 */
	private int pendingItemPosition;
	/**
	 * Set to 2 before a permission request. The rationale dialog passes it on, and
	 * onRequestPermissionsResult handles only code 2.
	 */
	int permissionRequestCode;
	private int selectedIndex = -1;
	/**
	 * True from the start of a direct WallpaperManager set until the next wallpaper-changed
	 * broadcast. The receiver clears it after toasting, and the IOException paths clear it on
	 * failure.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Both are computed in onCreate from the screen size. thumbSize is the side of each square
	 * thumbnail, and columnCount is the grid's column count.
	 */
	private int thumbSize = 0;
	private int columnCount = 0;
	// Layout modes:
	// 0 - Linear
	// 1 - Grid
	private int layoutMode = 1;

	private Uri exportImageToStorage(int position, boolean isForWallpaper)
	{
		String filePath = getPhotoAssetPath(position);
		if (filePath != "")
		{
			Uri fileUri = Uri.parse(filePath);
			if (fileUri != null)
			{
				String filePrefix = fileUri.getLastPathSegment();
				// Keeps the extension with its dot, taken after the last dot: "cat.png" gives
				// ".png".
				String fileSuffix = filePrefix.substring(filePrefix.lastIndexOf("."));
				// For wallpaper exports the base name becomes "wallpaper" while the asset's
				// extension is kept. Repeated exports of cat.png therefore land as wallpaper.png,
				// then wallpaper1.png, and so on.
				if (isForWallpaper == true)
				{
					if ((filePrefix == null) || ("".equals(filePrefix)))
					{
						filePrefix = "wallpaper";
						fileSuffix = ".jpg";
					}
					else
					{
						fileSuffix = filePrefix.substring(filePrefix.lastIndexOf("."));
						filePrefix = "wallpaper";
					}
				}
				else if ((filePrefix == null) || ("".equals(filePrefix)))
				{
					filePrefix = "image";
					fileSuffix = ".jpg";
				}

				File path = null;
				// On API 8 and up the platform's public Pictures directory is used. Older versions
				// build the same path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= 8)
				{
					path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Anatomi");
				}
				else
				{
					path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Anatomi");
				}
				// Creates the folder and any missing parents before the name search and the copy.
				if (!path.exists())
				{
					path.mkdirs();
				}

				String fileUriString = path.getAbsolutePath();
				if (fileUriString != null)
				{
					fileUriString = buildUniqueFileUri(fileUriString, filePrefix, fileSuffix);
				}

				Uri exportFileUri = null;
				File exportFile = null;
				if (fileUriString != null)
				{
					exportFileUri = Uri.parse(fileUriString);
					if (exportFileUri != null)
					{
						exportFile = new File(exportFileUri.getPath());
					}
				}
				if (exportFile != null)
				{
					try
					{
						// Any IOException from opening the asset descriptor or copying it lands in
						// the catch below.
						copyAssetToFile(getResources().getAssets().openFd(filePath), exportFile);
						// Asks the media scanner to index the new file, so MediaStore and gallery
						// apps can find it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportFileUri));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						exportFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

				return (exportFileUri);
			}
		}

		return (null);
	}

	/**
	 * Looks up the MediaStore image row whose _data column equals the file's absolute path and
	 * returns the content Uri with that row's _ID appended. For example, id 42 gives
	 * EXTERNAL_CONTENT_URI/42. If no row matches and the file exists, it inserts a row holding
	 * only DATA and returns the insert's Uri. Otherwise it returns null.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file)
	{
		Uri result = null;

		String fileName = file.getAbsolutePath();
		ContentResolver resolver = context.getContentResolver();
		String[] columns = {MediaStore.Images.Media._ID};
		String whereClause = "_data=? ";
		String[] params = {fileName};
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, whereClause, params, null);
		// moveToFirst is false on an empty cursor, so no match falls through to the insert branch.
		// When several rows match, only the first id is used.
		if ((cursor != null) && (cursor.moveToFirst()))
		{
			int colIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int id = cursor.getInt(colIndex);
			result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		else
		{
			if (file.exists())
			{
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, fileName);
				result = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		// Closed after both branches, including when the insert branch ran.
		if (cursor != null) cursor.close();

		return (result);
	}

	private static String buildUniqueFileUri(String parentFolder, String namePrefix, String extension)
	{
		String fileName = namePrefix + extension;

		File file = new File(parentFolder, fileName);
		int index = 0;

		while (file.exists())
		{
			index++;
			fileName = namePrefix + index + extension;
			file = new File(parentFolder, fileName);
		}

		return ("file://" + parentFolder + File.separator + fileName);
	}

	/**
	 * Streams the asset into destFile through 8 KB buffers. A failure during the copy is recorded,
	 * both streams are closed in finally, and then the recorded failure is rethrown. A failure
	 * while closing is thrown at once instead.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFile, File destFile) throws IOException
	{
		InputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		IOException exception = null;

		try
		{
			byte[] fileBytes = new byte[8192];
			inputStream = new BufferedInputStream(assetFile.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
			int bytesRead = inputStream.read(fileBytes);

			// read returns -1 at end of stream. Only bytesRead bytes are written, so the last
			// partial buffer carries no stale bytes.
			while (bytesRead != -1)
			{
				outputStream.write(fileBytes, 0, bytesRead);
				bytesRead = inputStream.read(fileBytes);
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			exception = ex;
		}
		finally
		{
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
			catch (IOException ex)
			{
				ex.printStackTrace();

				throw ex;
			}

			// Rethrown only after the closes, so the caller sees the original copy failure.
			if (exception != null)
			{
				throw exception;
			}
		}
	}

	/**
	 * Maps a grid position to an asset path under Gallery113366/gallery_4/ through the photo_files
	 * array. An empty entry gives "". Grid positions come from the adapter's photo_index_files
	 * array, so both arrays must list photos in the same order. A position outside the array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoAssetPath(int position)
	{
		String filePath = "";

		String[] photoFiles = getResources().getStringArray(R.array.Gallery113366_photo_files);
		if (!"".equals(photoFiles[position]))
		{
			filePath = "Gallery113366/gallery_4/" + photoFiles[position];
		}

		return (filePath);
	}

	private void setWallpaper(int position)
	{
		if (wallpaperEnabled == true)
		{
			// On API 9 and up, or when WallpaperHelper asks for the chooser, the chooser path
			// runs. Only older versions stream the asset directly below.
			if ((Build.VERSION.SDK_INT >= 9) || (WallpaperHelper.useChooser() == true))
			{
				setWallpaperViaChooser(position);
			}
			else
			{
				String filePath = getPhotoAssetPath(position);
				if (filePath != "")
				{
					try
					{
						// Set before setStream, so the receiver recognises the wallpaper-changed
						// broadcast that follows as this activity's own.
						wallpaperPending = true;
						InputStream stream = getResources().getAssets().open(filePath);
						try
						{
							WallpaperManager.getInstance(Gallery113366.this).setStream(stream);
						}
						finally
						{
							// Closed in finally whether setStream succeeds or throws.
							stream.close();
						}
						getActivityTitleForAnalytics();
					}
					catch (IOException ex)
					{
						// Cleared so that a later, unrelated wallpaper change does not produce a
						// success toast.
						wallpaperPending = false;

						Context context = Gallery113366.this;
						int textResId = R.string.failed_to_set_wallpaper;
						int duration = Toast.LENGTH_LONG;

						Toast toast = Toast.makeText(context, textResId, duration);
						toast.show();
					}
				}
			}
		}
	}

	/**
	 * Exports the asset to shared storage, finds or creates its MediaStore Uri, and offers an
	 * ACTION_ATTACH_DATA chooser so the user picks the app that applies it. If no activity can
	 * take the chooser, WallpaperHelper's fallback runs when one exists; otherwise the asset is
	 * streamed into WallpaperManager. This path writes to external storage, which is why
	 * onContextItemSelected checks the permission first.
	 */
	private void setWallpaperViaChooser(int position)
	{
		if (wallpaperEnabled == true)
		{
			String filePath = getPhotoAssetPath(position);
			if (filePath != "")
			{
				Uri fileUri = null;
				// wallpaperEnabled is true inside this branch, so the export uses the "wallpaper"
				// file name.
				fileUri = exportImageToStorage(position, wallpaperEnabled);
				Uri mediaUri = findOrInsertMediaUri(this, new File(fileUri.getPath()));
				if (mediaUri != null)
				{
					Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					attachIntent.setDataAndType(mediaUri, "image/*");
					attachIntent.putExtra("mimeType", "image/*");
					// Lets the app picked in the chooser read and write the MediaStore item.
					attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooserIntent;
					String chooserTitle = getString(R.string.set_as_chooser_title);
					chooserIntent = Intent.createChooser(attachIntent, chooserTitle);
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();

					try
					{
						startActivity(chooserIntent);
					}
					catch (ActivityNotFoundException e)
					{
						// Only reached when startActivity finds nothing to handle the chooser
						// intent.
						if (WallpaperHelper.hasFallback() == true)
						{
							WallpaperHelper.runFallback(this);
						}
						else
						{
							// Try to set as wallpaper if the chooser is not available.
							try
							{
								if (filePath != "")
								{
									wallpaperPending = true;
									InputStream stream = getResources().getAssets().open(filePath);
									try
									{
										WallpaperManager.getInstance(Gallery113366.this).setStream(stream);
									}
									finally
									{
										stream.close();
									}
									getActivityTitleForAnalytics();
								}
							}
							catch (IOException ex)
							{
								wallpaperPending = false;

								Context context = Gallery113366.this;
								int textResId = R.string.failed_to_set_wallpaper;
								int duration = Toast.LENGTH_LONG;

								Toast toast = Toast.makeText(context, textResId, duration);
								toast.show();
							}
							catch (NullPointerException ex2)
							{
							}
						}
					}
				}
			}
		}
	}


	/**
	 * Shows a Toast when the wallpaper was changed after this activity
	 * started setting it.
	 */
	final class WallpaperReceiver extends BroadcastReceiver
	{
		/**
		 * Runs for every wallpaper change while registered, including changes made by other apps.
		 * It toasts only when a direct set is pending, then clears the flag, so each attempt gives
		 * at most one toast. The chooser path never sets the flag, so it never toasts.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending == true)
			{
				Context toastContext = context;
				int textResId = R.string.wallpaper_set_successfully;
				int duration = Toast.LENGTH_LONG;

				Toast toast = Toast.makeText(toastContext, textResId, duration);
				toast.show();

				wallpaperPending = false;
			}
		}
	}

	/**
	 * Looks up the detail activity by name and starts it with the tapped position as
	 * "index_position". CLEAR_TOP removes activities above an existing instance in the task. If
	 * the class cannot be found, the tap does nothing.
	 */
	@Override
	public final void onItemClick(int position)
	{
		Class<?> contentViewClass;
		try
		{
			contentViewClass = Class.forName("com.quariria.anatomi.Gallery113366_Content");
			Intent contentIntent = new Intent(this, contentViewClass);
			contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			contentIntent.putExtra("index_position", position);
			ActivityLauncher.launch(this, contentIntent);
		}
		catch (ClassNotFoundException e)
		{
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return (getString(R.string.Gallery113366_activity_title));
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return ("Photo Index");
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return (false);
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return (getResources().getStringArray(R.array.activity_000_classes));
	}

	@Override
	protected boolean isDetailActivity()
	{
		return (false);
	}

	@Override
	protected boolean isParentReachable()
	{
		// Parent navigation depends on the shared helper's reachability check for the "material"
		// key.
		return ((navigationHelper.isReachable(this, "material") == true) ? true : false);
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return (true);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Decodes the items built in onCreateContextMenu: the item id is the adapter position, and the
	 * group id picks the action (1 wallpaper, 3 share). Group 2 is consumed with no action, and
	 * other groups go to super. Long-pressing the third photo and choosing share arrives as group
	 * 3, id 2.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int position = item.getItemId();
		// Items added while the holder had no adapter position carry -1 and are passed to super.
		if (position != -1)
		{
			switch (item.getGroupId())
			{
				case 1:
					if (wallpaperEnabled == true)
					{
						// Stored before the permission check, so a later grant can resume with the
						// same photo.
						permissionRequestCode = 2;
						pendingItemPosition = position;
						// Writing the image to the storage needs the storage permission.
						if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								// Explain why the permission is needed before asking again.
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										if (which == DialogInterface.BUTTON_POSITIVE)
										{
											ActivityCompat.requestPermissions(Gallery113366.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
										}
									}
								};

								android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
								builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
							}
							else
							{
								// No explanation needed - request the permission.
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}
						}
						else
						{
							// Permission has already been granted
							setWallpaper(pendingItemPosition);
						}
					}
					break;

				case 2:
					break;

				case 3:
					if (shareEnabled == true)
					{
						Intent shareIntent = null;
						if (shareEnabled == true)
						{
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							String filePath = getPhotoAssetPath(position);
							if (filePath != "")
							{
								// Points a content Uri at the app's FileAssetProvider authority
								// with the asset path appended, so the receiving app reads the
								// asset without a storage copy. The MIME type stays image/jpeg
								// whatever the file's extension.
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.quariria.anatomi.provider.FileAssetProvider/" + filePath));
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
							else
							{
								// An empty asset path leaves nothing to share, so no activity is
								// started.
								shareIntent = null;
							}
						}
						if (shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}
					break;

				default:
					return (super.onContextItemSelected(item));
			}

			return (true);
		}

		return (super.onContextItemSelected(item));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Registered before any other setup and unregistered in onDestroy, which ties the
		// receiver's lifetime to this activity.
		IntentFilter newWallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, newWallpaperFilter);

		if (themeId == -1)
		{
			themeId = ThemeResolver.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery113366_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			// Calculate a sensible minimal thumbnail size based on the screen width/height.
			// Here we're dividing the screen estate into what we use as a thumbnail size.
			Display defaultDisplay = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			final int screenWidth = defaultDisplay.getWidth();
			final int screenHeight = defaultDisplay.getHeight();
			final int numUnits = 3;
			int thumbUnitWidth = screenWidth / numUnits;
			int thumbUnitHeight = screenHeight / numUnits;
			// Worked example for a 1000x1800 screen: the units are 333 and 600, so thumbSize
			// starts at 333.
			thumbSize = Math.min(thumbUnitWidth, thumbUnitHeight);
			// Calculate the column count based on the thumbnail size and round
			// it upwards if the width isn't an exact multiple.
			columnCount = screenWidth / thumbSize;
			// With 1000/333 the integer result is 3, but 1000/333.0 is about 3.003, so columnCount
			// rises to 4. A 1080 width with 360 thumbnails divides exactly and stays at 3.
			if (columnCount < ((double)screenWidth / (double)thumbSize))
			{
				columnCount++;
			}
			// Spreads the width evenly over the columns: 1000/4 gives 250-pixel thumbnails. Any
			// remainder from the integer division is left unused.
			thumbSize = screenWidth / columnCount;
			recyclerView.setHasFixedSize(true);

			switch (layoutMode)
			{
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);
			// Passing this activity as the ItemClickListener routes every thumbnail tap to
			// onItemClick.
			adapter = new PhotoAdapter(this, thumbSize, this);
			if (layoutMode == 1)
			{
				// Spacing is added only in grid mode. Linear mode gets no decoration.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		// onDelayedAdLoad repeats this load into the same container.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return (super.onCreateOptionsMenu(menu));
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return (super.onOptionsItemSelected(item));
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Handles only code 2. The wallpaper action resumes when the first result is a grant. A
	 * denial, or an empty result from a cancelled request, does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case 2:
			{
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
				{
					setWallpaper(pendingItemPosition);
				}
				break;
			}

			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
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
	protected void setContentView()
	{
		// onCreate looks up R.id.recycler and R.id.contentAdLayout in this layout. Without a
		// recycler, the whole grid setup is skipped.
		setContentView(R.layout.photo_index_main);
	}


	/**
	 * {@link android.support.v7.widget.RecyclerView.Adapter} that can display a {@link android.graphics.drawable.Drawable}
	 * for each photo item.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		/**
		 * One item per entry of the photo_index_files array. Each thumbnail is fetched from
		 * ImageCache by its asset path under Gallery113366/gallery_4/.
		 */
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		private int thumbSize;
		private ImageCache imageCache = null;
		private ItemClickListener itemClickListener;
		/**
		 * Separate from the photo_files array used for export and share. The two are read with the
		 * same positions.
		 */
		int fileArrayResId = R.array.Gallery113366_photo_index_files;


		/**
		 * Forwards taps to the ItemClickListener and builds the long-press menu whose group and
		 * item ids onContextItemSelected decodes.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			private ItemClickListener clickListener;
			ImageView thumbnail = null;


			public PhotoViewHolder(View itemView, int thumbSize, ItemClickListener itemClickListener)
			{
				super(itemView);

				clickListener = itemClickListener;
				itemView.setOnClickListener(this);
				// A context-menu listener is installed only when at least one of the two actions
				// is enabled.
				if ((wallpaperEnabled == true) || (shareEnabled == true))
				{
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);
				// Give the thumbnail a fixed square size.
				if (thumbnail != null)
				{
					// Makes each thumbnail a thumbSize by thumbSize square, which the grid's
					// column maths relies on.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
					thumbnail.setLayoutParams(layoutParams);
				}
			}

			@Override
			public final void onClick(View v)
			{
				if (clickListener != null)
				{
					// getAdapterPosition can be -1 (NO_POSITION) while the holder is unbound. The
					// value is passed through unchanged.
					final int adapterPosition = getAdapterPosition();

					clickListener.onItemClick(adapterPosition);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				final int adapterPosition = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled == true)
				{
					// Group 1 marks the wallpaper action, and the item id carries the position
					// that onContextItemSelected reads back.
					menu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled == true)
				{
					menu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
				}
			}
		}


		public PhotoAdapter(Context context, int thumbSize, ItemClickListener itemClickListener)
		{
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(fileArrayResId);
			this.thumbSize = thumbSize;
			this.itemClickListener = itemClickListener;
		}

		@Override
		public final int getItemCount()
		{
			return (photoFiles.length);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
		{
			PhotoViewHolder photoHolder = (PhotoViewHolder)viewHolder;
			if (photoHolder != null)
			{
				if (photoHolder.thumbnail != null)
				{
					// The tag records which asset path this view is waiting for while ImageCache
					// loads through the callback. When getDrawable returns a drawable at once, it
					// is shown straight away and the tag is cleared.
					final String imageName = "Gallery113366/gallery_4/" + photoFiles[position];

					ImageLoadCallback imageLoadCallback = new ImageLoadCallback(photoHolder.thumbnail, imageName);
					photoHolder.thumbnail.setTag(imageName);

					BitmapDrawable drawable = imageCache.getDrawable(imageName, imageLoadCallback);
					if (drawable != null)
					{
						photoHolder.thumbnail.setImageDrawable(drawable);
						photoHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// Inflating against the parent with attachToRoot false gives the entry proper layout
			// params and leaves attaching it to RecyclerView.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return (new PhotoViewHolder(view, thumbSize, itemClickListener));
		}
	}
}
