/*
 * Shows a set of packaged photo assets as a grid (or list) of square thumbnails and opens a detail
 * screen when one is tapped. A long press opens a context menu that lets the user set the photo as
 * wallpaper or share it. Each menu item carries an action in its group id and the adapter position
 * in its item id, and onContextItemSelected reads both back. Setting a wallpaper may first ask for
 * storage permission. It then either streams the asset to WallpaperManager, or copies it into the
 * public Pictures folder, looks it up in MediaStore and offers an attach-data chooser. The
 * wallpaperPending flag is shared between that code and the receiver registered in onCreate, which
 * shows a success toast when the system reports the change.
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

/**
 * Photo gallery activity class for Gallery113472
 */
public class Gallery113472 extends AndromoActivity implements ItemClickListener {

	/**
	 * Enable wallpaper changing capability
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

	/**
	 * Enable share image capability
	 */
	private static boolean shareEnabled = true;

	/**
	 * Helper used to check whether the parent activity is reachable
	 */
	private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();

	/**
	 * RecyclerView that will hold the photos
	 */
	protected RecyclerView recyclerView;

	/**
	 * Layout manager used by the RecyclerView
	 */
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * RecyclerView adapter
	 */
	GalleryAdapter adapter;

	/**
	 * Theme to use for the photo gallery
	 */
	int themeIndex = -1;

	/**
	 * Permission request code for the set wallpaper option
	 */
	int permissionRequestCode;

	/**
	 * Holds the position of the currently selected item
	 */
	private int pendingItemPosition;

	/**
	 * Last position in the photo grid
	 */
	private int lastPosition = -1;

	/**
	 * True while we're waiting for the system to tell us the wallpaper was set
	 */
	private boolean wallpaperPending = false;

	/**
	 * Listen for wallpaper broadcasts and show a Toast message when the wallpaper is successfully changed
	 */
	private final BroadcastReceiver wallpaperReceiver;

	/**
	 * Width of columns in the photo gallery grid. Calculated in {@link #onCreate(Bundle)}
	 */
	private int columnWidth = 0;

	/**
	 * Number of columns in the photo gallery grid. Calculated in {@link #onCreate(Bundle)}
	 */
	private int columnCount = 0;

	/**
	 * Layout type to use for presenting the photo gallery (0 = list, 1 = grid)
	 */
	private int layoutType = 1;

 	/**
 	 * Registers the wallpaper receiver, resolves the theme, sizes the thumbnail grid from the
 	 * display, wires the layout manager, adapter and spacing, and then requests an ad.
 	 */
 	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// This registration is paired with unregisterReceiver in onDestroy. The receiver hears
		// every wallpaper change but only reacts while wallpaperPending is set.
		this.registerReceiver(wallpaperReceiver, filter);

		// themeIndex starts at -1, so the theme is resolved here the first time only.
		if (themeIndex == -1) {
			themeIndex = ThemeResolver.getThemeId(this);
		}

		this.setToolbarTitle(R.string.Gallery113472_activity_title);

		// If the layout has no recycler view, the whole grid setup is skipped and only the ad is
		// loaded.
		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			// The column width starts at a third of the shorter side, and the count is rounded up
			// so whole columns fill the width. On a 1080x1920 display, min(360, 640) = 360 gives 3
			// columns of 360. On a 1000x1500 display, min(333, 500) = 333 and 1000/333 = 3, but 3
			// < 3.003, so there are 4 columns and the width becomes 1000/4 = 250.
			columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
			columnCount = display.getWidth() / columnWidth;
			if (columnCount < (double)display.getWidth() / (double)columnWidth) {
				++columnCount;
			}
			columnWidth = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			// layoutType defaults to 1 (grid). Any value other than 1 falls back to a
			// single-column list.
			switch (layoutType) {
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
			// The final column width becomes the adapter's square thumbnail size.
			adapter = new GalleryAdapter(this, columnWidth, this);
			if (layoutType == 1) {
				// Spacing is added only in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		// The same ad request is repeated in onDelayedAdLoad.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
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
	protected void setContentView() {
		this.setContentView(R.layout.photo_index_main);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery113472_activity_title);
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
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		// Parent reachability is decided by the shared static helper with the key "material".
		return parentChecker.isReachable(this, "material");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The item id holds the adapter position and the group id picks the action: 1 sets the
	 * wallpaper and 3 shares. Group 2 is consumed with no action, and any other group goes to the
	 * superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = item.getItemId();

		// The holder passes NO_POSITION when it could not resolve its position, so such items are
		// not handled here.
		if (position == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					// The request code and position are stored because the rationale dialog and
					// onRequestPermissionsResult run later and need them. Code 2 matches the case
					// handled there.
					permissionRequestCode = 2;
					pendingItemPosition = position;
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery113472.this,
                                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
									}
								}
							};
							new android.support.v7.app.AlertDialog.Builder(this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener)
									.create()
									.show();
						} else {
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
						}
					} else {
						// If the permission is already granted, the wallpaper is set immediately.
						this.setWallpaper(pendingItemPosition);
					}
				}
				return true;
			case 2:
				return true;
			case 3:
				// The share intent streams the asset through the content provider URI. For
				// example, entry "a.jpg" becomes
				// .../FileAssetProvider/Gallery113472/gallery_8/a.jpg. An empty entry yields no
				// intent and nothing is started.
				if (shareEnabled) {
					Intent i = null;
					if (shareEnabled) {
						i = new Intent(Intent.ACTION_SEND);
						i.setType("image/jpeg");
						String assetPath = getAssetPath(position);
						if (assetPath != "") {
							i.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.quariria.anatomi.provider.FileAssetProvider/"
									.concat(assetPath)));

							i = Intent.createChooser(i, getString(R.string.share_using));
						} else {
							i = null;
						}
					}
					if (i != null) {
						startActivity(i);
					}
				}
				return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public final void onItemClick(int position) {
		Class clazz;
		try {
			clazz = Class.forName("com.quariria.anatomi.Gallery113472_Content");
			Intent i = new Intent(this, clazz);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("index_position", position);
			ActivityLauncher.launch(this, i);
		} catch (ClassNotFoundException e) { }
	}

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only code 2 is handled here. On a grant, the position saved in onContextItemSelected is
		// used. An empty result array, as when the request is cancelled, does nothing.
		switch (requestCode) {
			case 2:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				this.setWallpaper(pendingItemPosition);
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Copy a packaged asset to the public Pictures folder
	 *
	 * @param position 		Position of the photo to copy
	 * @param forWallpaper	True if the photo is copied for use as wallpaper
	 * @return Uri			file Uri of the copied photo
	 */
	private Uri copyAssetToPictures(int position, boolean forWallpaper) {
		// The destination name comes from the asset's last path segment, and the extension keeps
		// its dot. For example, "Gallery113472/gallery_8/heart.png" becomes "heart.png" normally,
		// or "wallpaper.png" when forWallpaper is true; uniqueFileUri then picks a free variant.
		String filePath = getAssetPath(position);
		File destFile = null;
		if (filePath != "") {
			Uri fileUri = Uri.parse(filePath);
			Uri mediaUri = null;
			if (fileUri != null) {
				String fileName = fileUri.getLastPathSegment();
				String fileExtension = fileName.substring(fileName.lastIndexOf("."));
				if (forWallpaper) {
					if (fileName != null && fileName.equals("") == false) {
						fileExtension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						fileExtension = ".jpg";
					}
				} else {
					if (fileName == null || fileName.equals("")) {
						fileName = "image";
						fileExtension = ".jpg";
					}
				}
				File destFolder;
				// From Froyo on, the platform's public Pictures directory is used; older versions
				// build the same path by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destFolder = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator.concat("Anatomi"));
				} else {
					destFolder = new File(Environment.getExternalStorageDirectory() + File.separator
							+ "Pictures" + File.separator + "Anatomi");
				}
				if (!destFolder.exists()) {
					// Creates the whole folder chain when it is absent.
					destFolder.mkdirs();
				}
				String destFolderPath = destFolder.getAbsolutePath();
				if (destFolderPath != null) {
					destFolderPath = uniqueFileUri(destFolderPath, fileName, fileExtension);
				}
				if (destFolderPath != null) {
					mediaUri = Uri.parse(destFolderPath);
					if (mediaUri != null) {
						destFile = new File(mediaUri.getPath());
					}
				}
				if (destFile != null) {
					try {
						copyAsset(getResources().getAssets().openFd(filePath), destFile);
						// After the copy, the media scanner is asked to index the new file so
						// other apps can see it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri));
					} catch (IOException e) {
						// On failure, the partial file is deleted and a toast is shown, but
						// mediaUri is still returned to the caller.
						e.printStackTrace();
						destFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return mediaUri;
			}
		}
		return null;
	}

	/**
	 * Get a {@code Uri} for a media file from the media database, adding it there if the file exists
	 *
	 * @param context		Application context used to query the media database
	 * @param imageFile		Image file to find
	 * @return Uri			Media {@code Uri} for the file, or null if not found and not added
	 */
	private static Uri findMediaUri(Context context, File imageFile) {
		Uri imageUri = null;
		String filePath = imageFile.getAbsolutePath();
		// Looks up the image row whose DATA column equals the absolute path. On a hit, the content
		// URI is built from _ID; for example, id 57 gives EXTERNAL_CONTENT_URI/57. On a miss, a
		// new row is inserted only if the file exists; otherwise null is returned. The cursor is
		// closed on every path.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else if (imageFile.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			imageUri = context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		if (cursor != null) cursor.close();
		return imageUri;
	}

	/**
	 * Creates a unique filename in the given folder with the provided name & extension
	 *
	 * @param folder		Folder in which to create the file
	 * @param filename		Base filename for the copied file
	 * @param extension		Extension for the copied file
	 * @return String		File URI
	 */
	private static String uniqueFileUri(String folder, String filename, String extension) {
		// Tries the plain name first, then appends 1, 2 and so on. If wallpaper.jpg and
		// wallpaper1.jpg exist, wallpaper2.jpg is returned. The method only checks existence and
		// does not create the file.
		int i = 0;
		String newFileName = filename + extension;
		File newFile = new File(folder, newFileName);
		while (newFile.exists()) {
			i++;
			newFileName = filename + i + extension;
			newFile = new File(folder, newFileName);
		}
		return "file://" + folder + File.separator + newFileName;
	}

	/**
	 * Copy an asset to specified location on disk
	 *
	 * @param srcFd		{@code AssetFileDescriptor} to read the asset from
	 * @param dest		{@code File} to save the asset to
	 */
	private static void copyAsset(AssetFileDescriptor srcFd, File dest) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			// Copies the asset in 8 KB chunks until read returns -1. The streams are closed in
			// finally, input first. Any IOException is printed and rethrown so copyAssetToPictures
			// can clean up.
			byte[] buffer = new byte[8192];
			is = new BufferedInputStream(srcFd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(dest));
			int read;
			while ((read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Get path for a photo asset
	 *
	 * @param position		Position of the photo
	 */
	private String getAssetPath(int position) {
		// The position must be within the photo_files array. The adapter counts the
		// photo_index_files array, so both arrays are indexed by the same position. An empty entry
		// yields "", which every caller treats as "no photo".
		String[] files = getResources().getStringArray(R.array.Gallery113472_photo_files);
		if (!"".equals(files[position])) {
			return "Gallery113472/gallery_8/".concat(files[position]);
		} else {
			return "";
		}
	}

	/**
	 * Set a photo as the device wallpaper
	 *
	 * @param position		Position of the photo
	 */
	@SuppressWarnings("deprecation")
	private void setWallpaper(int position) {
		// Below Gingerbread, and only when the helper reports no chooser, the asset is streamed
		// straight into WallpaperManager. Every other case goes through the chooser route.
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
				String filePath = getAssetPath(position);
				if (filePath != "") {
					try {
						// The flag is set before setStream so the resulting broadcast shows the
						// success toast; it is cleared again if opening or streaming fails.
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(filePath);
						WallpaperManager wpm = WallpaperManager.getInstance(this);
						try {
							wpm.setStream(is);
						} finally {
							is.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				setAsWallpaperIntent(position);
			}
		}
	}

	/**
	 * Offer to set photo as wallpaper using an Intent picker
	 * @param position 	Position of the photo
	 */
	private void setAsWallpaperIntent(int position) {
		// Copies the asset as a file named "wallpaper" (wallpaperEnabled is true inside this
		// check) and resolves its MediaStore content URI. It then offers an attach-data chooser
		// with read/write grants. Without a MediaStore URI, nothing is offered.
		if (wallpaperEnabled) {
			String filePath = getAssetPath(position);
			if (filePath != "") {
				Uri mediaUri = copyAssetToPictures(position, wallpaperEnabled);
				File mediaFile = new File(mediaUri.getPath());
				final Uri dataUri = findMediaUri(this, mediaFile);
				if (dataUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(dataUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// NEW_TASK is added to the chooser intent before it is started.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try {
						// If no activity can show the chooser, the helper's fallback runs when it
						// has one. Otherwise the asset is streamed directly, as in setWallpaper.
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						// No activity can handle the chooser; fall back to setting the wallpaper directly
						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.runFallback(this);
						} else {
							try {
								if (filePath != "") {
                                    try {
                                        // As in setWallpaper, the flag must be set before
                                        // streaming so the receiver reports success.
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(filePath);
                                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                                        try {
                                            wpm.setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
							} catch (NullPointerException e2) {
							}

						}
					}
				}
			}
		}
	}

	/**
	 * Adapter class for the photo gallery RecyclerView
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter {

		/**
		 * Thumbnails come from this index array, which is read once in the constructor and fixes
		 * the item count.
		 */
		int fileListResId = R.array.Gallery113472_photo_index_files;
		String[] photoFiles;
		private ItemClickListener clickListener;
        private final LayoutInflater inflater;
		private int thumbSize;
        private ImageCache thumbnailLoader = null;
        Resources resources;

		/**
		 * The adapter keeps the shared image cache, the square thumbnail size in pixels and the
		 * listener it hands to every holder.
		 */
		public GalleryAdapter(Context context, int tSize, ItemClickListener listener) {
			inflater = LayoutInflater.from(context);

            thumbnailLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileListResId);

            thumbSize = tSize;
			clickListener = listener;
		}

		@Override
		public final int getItemCount() {
			// The item count is the number of entries in the index file array.
			return photoFiles.length;
		}

		/**
		 * Each holder forwards taps to the listener and builds the long-press menu for its row.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			private ItemClickListener clickListener;

			@Override
			public final void onClick(View view) {
				if (clickListener != null) {
					// The current adapter position is passed on unchanged, including NO_POSITION
					// when the holder is no longer bound.
					int position = getAdapterPosition();
					clickListener.onItemClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view,
					ContextMenu.ContextMenuInfo info) {
				// Each item's id is the position and its group id is the action (1 for wallpaper,
				// 3 for share), as decoded in onContextItemSelected.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}

			public ThumbnailHolder(View itemView, int tSize, ItemClickListener listener) {
				super(itemView);

				clickListener = listener;
				itemView.setOnClickListener(this);
				// The context menu listener is attached only if at least one menu action is
				// enabled.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces each thumbnail to a tSize by tSize square.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(tSize, tSize));
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, thumbSize, clickListener);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			String filename;
			ThumbnailHolder thumbnailHolder =  (ThumbnailHolder)holder;
			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {

				// Uses the same asset prefix as getAssetPath, so thumbnail and full photo resolve
				// under one folder.
				filename = "Gallery113472/gallery_8/" + photoFiles[position];

				ImageLoadCallback callback = new ImageLoadCallback(thumbnailHolder.thumbnail, filename);
				// The tag records the requested asset while the load is pending. It is cleared
				// when the cache returns a drawable right away and that drawable is applied here.
				thumbnailHolder.thumbnail.setTag(filename);
				BitmapDrawable bitmapDrawable = thumbnailLoader.getDrawable(filename, callback);

				if (bitmapDrawable != null) {
					thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}
	}

	/**
	 * Declared as an inner class so it can read and clear the activity's wallpaperPending flag.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Toasts only for changes this activity started, then clears the flag so later
			// wallpaper changes from elsewhere stay silent.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
						.show();
				wallpaperPending = false;
			}
		}

		private WallpaperReceiver() {
		}
	}

	{
		// The final receiver field is created in this instance initializer, before onCreate
		// registers it.
		wallpaperReceiver = new WallpaperReceiver();
	}
}
