/*
 * Shows a grid of photo thumbnails named in a string-array resource, loads them from assets
 * through a shared image cache, and lets the user open a photo, share it or set it as wallpaper
 * from a long-press menu. onCreate sizes square columns from the display and wires the adapter.
 * The adapter's view holders report taps back to the activity through ItemClickListener and build
 * context menus whose item id is the adapter position. Wallpaper requests pass a storage
 * permission check, then either stream the asset to WallpaperManager or copy it to the public
 * Pictures folder, register it with MediaStore and offer a "set as" chooser. A broadcast receiver
 * and m_isWallpaperPending turn the wallpaper-changed broadcast into a success toast.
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

public class Gallery113473 extends AndromoActivity implements ItemClickListener {
	
	/**
	 * Static so the static nested view holder can read them; they decide whether a context menu is
	 * attached and which entries it gets.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	
	private static AndromoActivity.NavigationHelper navigationHelper =
			new AndromoActivity.NavigationHelper();

	/**
	 * -1 means the theme has not been resolved yet; onCreate fills it in once.
	 */
	int themeId = -1;
	
	/**
	 * Toasts only while m_isWallpaperPending is set, so wallpaper changes not started by this
	 * activity stay silent; clearing the flag gives one toast per request.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (m_isWallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				m_isWallpaperPending = false;
			}
		}
	}
	
	
	public static final class PhotoIndexAdapter extends RecyclerView.Adapter<PhotoIndexAdapter.ThumbnailViewHolder> {
		/**
		 * Holds one grid cell; its context menu encodes the cell's adapter position as the menu
		 * item id so the activity can tell which photo was long-pressed.
		 */
		public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			
			public ThumbnailViewHolder(View v, int thumbnailSize, ItemClickListener listener) {
				super(v);
				m_clickListener = listener;
				v.setOnClickListener(this);
				// The listener is attached only when at least one entry will be added, so a long
				// press never opens a menu with just a header.
				if (wallpaperEnabled || shareEnabled) {
					v.setOnCreateContextMenuListener(this);
				}
				thumbnail = v.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}
			
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// Group ids select the action (1 wallpaper, 3 share) and the item id carries the
				// position, which onContextItemSelected reads back as the photo index.
				final int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}

			@Override
			public final void onClick(View v) {
				if (m_clickListener != null) {
					// The position is passed unchanged, so a holder without a position (-1) still
					// reaches onItemClick with -1.
					final int position = getAdapterPosition();
					m_clickListener.onItemClick(position);
				}
			}
			
			private ItemClickListener m_clickListener;
		}
		
		private int m_thumbnailSize;
		private ItemClickListener m_clickListener;
		
		private ImageCache m_thumbnailLoader = null;
		private final LayoutInflater inflater;
		/**
		 * Thumbnail names, one per grid cell; getItemCount uses this array's length, and the same
		 * position later indexes the full-size array in getPhotoPath, so that array must have at
		 * least as many entries.
		 */
		int photoFilesResId = R.array.Gallery113473_photo_index_files;

		Resources resources;
		String[] photoFiles;
		
		public PhotoIndexAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
			inflater = LayoutInflater.from(context);
			m_thumbnailLoader = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesResId);
			m_thumbnailSize = thumbnailSize;
			m_clickListener = listener;
		}


		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}
		
		@Override
		public final void onBindViewHolder(ThumbnailViewHolder holder, int position) {
			if (holder != null && holder.thumbnail != null) {
				// Thumbnails and full-size files share this asset folder prefix with getPhotoPath.
				final String imageFilename = "Gallery113473/gallery_9/" + photoFiles[position];
				final ImageLoadCallback imageLoadCallback = new ImageLoadCallback(holder.thumbnail, imageFilename);
				// The tag records the file requested for this view; it is cleared when the cache
				// hands back a drawable at once, so a remaining tag marks a view still waiting on
				// imageLoadCallback.
				holder.thumbnail.setTag(imageFilename);
				BitmapDrawable thumbnail = m_thumbnailLoader.getDrawable(imageFilename, imageLoadCallback);
				if (thumbnail != null) {
					holder.thumbnail.setImageDrawable(thumbnail);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final ThumbnailViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			// attachToRoot is false because RecyclerView attaches the view itself.
			View v = LayoutInflater.from(parent.getContext())
	                .inflate(R.layout.index_grid_entry, parent, false);
			
			// Each cell receives the square size computed in onCreate.
			return new ThumbnailViewHolder(v, m_thumbnailSize, m_clickListener);
		}
		
	}

	protected RecyclerView recyclerView;
	PhotoIndexAdapter photoAdapter;
	protected RecyclerView.LayoutManager layoutManager;

	private int columnWidth = 0;
	private int columnCount = 0;
	/**
	 * Fixed at GRID_MODE, so the default branch of the layout switch is not reached as written.
	 */
	private int layoutMode = 1;
	
	private static final int GRID_MODE = 1;
	
	
	/**
	 * Set to 2 before the rationale dialog so its OK button requests permission with the code
	 * onRequestPermissionsResult handles.
	 */
	int permissionRequestCode;
	/**
	 * Keeps the photo index across the asynchronous permission request so the result handler can
	 * finish the wallpaper action.
	 */
	private int selectedPosition;
	private int previousPosition = -1;
	private boolean m_isWallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, matching the activity's lifetime.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();


	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isReachable(this, "material");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registration happens before any wallpaper action can start, so no success broadcast is
		// missed.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		if (themeId == -1)
			themeId = ThemeResolver.getThemeId(this);
		
		setToolbarTitle(R.string.Gallery113473_activity_title);
		
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			// Calculate column width and column
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Starts from a third of the shorter side. For 1080x1920 this gives min(360, 640) =
			// 360, three columns, width 360.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			
			// obtain column count
			columnCount = (display.getWidth() / columnWidth);
			// Rounds the column count up when the width does not divide evenly. For 1000x1920:
			// 333, 1000/333 = 3, and 3 < 3.003, so 4 columns of 1000/4 = 250 pixels, filling the
			// width exactly.
			if (columnCount < (double) display.getWidth() / (double) columnWidth)
				columnCount++;
				
			// recalculate column width
			columnWidth = display.getWidth() / columnCount;
		
			// Set item size
			recyclerView.setHasFixedSize(true);
			
			switch (layoutMode) {
			case GRID_MODE:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			photoAdapter = new PhotoIndexAdapter(this, columnWidth, this);
			if (layoutMode == GRID_MODE) {
				// Spacing is added only in grid mode; 4.0f is passed to the decoration as the gap.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(photoAdapter);
		}
		
		// The ad container is filled at creation and again in onDelayedAdLoad.
		final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout);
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
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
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
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(wallpaperReceiver);
	}
	
	
	/**
	 * Below SDK 9, when WallpaperHelper does not ask for a chooser, the asset is streamed straight
	 * into WallpaperManager; otherwise the work goes to openSetAsChooser.
	 */
	private void setAsWallpaper(int photoIndex) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < 9 && !WallpaperHelper.useChooser()) {
				final String assetPath = getPhotoPath(photoIndex);
				if (assetPath != "") {
					try {
						// The flag is raised before setStream so the receiver sees it when the
						// wallpaper-changed broadcast arrives.
						m_isWallpaperPending = true;
						InputStream stream = getResources().getAssets().open(assetPath);
						try {
							WallpaperManager.getInstance(this).setStream(stream);
						} finally {
							stream.close();
						}
						getActivityTitleForAnalytics();
					}
					catch (IOException e) {
						// Lowered on failure so a later, unrelated wallpaper change does not show
						// a success toast.
						m_isWallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else {
				openSetAsChooser(photoIndex);
			}
		}
	}
	
	/**
	 * Copies the photo to public storage under a wallpaper name, resolves it to a MediaStore
	 * content uri and opens an ACTION_ATTACH_DATA chooser. When no activity can handle it, the
	 * fallback runs: WallpaperHelper's own if it has one, otherwise the direct WallpaperManager
	 * path.
	 */
	private void openSetAsChooser(int photoIndex) {
		if (wallpaperEnabled) {
			final String assetPath = getPhotoPath(photoIndex);
			if (assetPath != "") {
				Uri imageUri = copyPhotoToPictures(photoIndex, wallpaperEnabled);
				Uri mediaUri = findOrInsertMediaUri(this, new File(imageUri.getPath()));
				if (mediaUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(mediaUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// The grant flags let the chosen app open the MediaStore uri.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					final Intent targetedIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					targetedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					
					try {
						startActivity(targetedIntent);
					}
					catch (ActivityNotFoundException e) {
						if (WallpaperHelper.hasFallback())
							WallpaperHelper.runFallback(this);
						else {
							// Fall back to the traditional way
							try {
								if (assetPath != "") {
									try {
										m_isWallpaperPending = true;
										InputStream stream = getResources().getAssets().open(assetPath);
										try {
											WallpaperManager.getInstance(this).setStream(stream);
										} finally {
											stream.close();
										}
										getActivityTitleForAnalytics();
									}
									catch (IOException e2) {
										m_isWallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException e3) {
								
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Looks up the image row whose DATA column equals the absolute path and returns its content
	 * uri. When there is no row but the file exists, it inserts one. It returns null when neither
	 * applies. The cursor is closed on every path.
	 */
	private static Uri findOrInsertMediaUri(Context context, File fp) {
        Uri newUri = null;
        String absPath = fp.getAbsolutePath();
        Cursor c = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA+"=? ",
                        new String[]{absPath},
                        null);
        if(c!=null && c.moveToFirst()) {
                // Found the item in the MediaStore, return the media uri
                int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                // For id 42 this yields EXTERNAL_CONTENT_URI followed by "/42".
                newUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""+id);
        }
        else if(fp.exists()) {
                // Did not find the image in the MediaStore but has been saved successfully. Insert into db.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, absPath);
                newUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (c != null) c.close();
        return newUri;
    }

	@Override
	public final void onItemClick(int position) {
		// Open content activity for this photo
		
		try {
			// Looked up by name at run time; if the class is missing, the click does nothing.
			Class<?> cls = Class.forName("com.quariria.anatomi.Gallery113473_Content");
			Intent i = new Intent(this, cls);
			// CLEAR_TOP removes activities above an existing instance of the content activity
			// instead of stacking another copy.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The content activity gets the grid position under "index_position".
			i.putExtra("index_position", position);
			ActivityLauncher.launch(this, i);
		} catch (ClassNotFoundException e) {
			// Normally, this should not happen
		}
	}
	
	private Uri copyPhotoToPictures(int photoIndex, boolean wallpaper) {
		Uri outputUri = null;
		File outputFile = null;
		final String assetPath = getPhotoPath(photoIndex);
		if (assetPath != "") {
			AssetFileDescriptor assetFd = null;
			Uri uri = Uri.parse(assetPath);
			if (uri != null) {
				String filename = uri.getLastPathSegment();
				// The extension keeps its dot, so "photo.png" gives ".png".
				String extension = filename.substring(filename.lastIndexOf("."));
				if (wallpaper) {
					if (filename == null || "".equals(filename)) {
						filename = "wallpaper";
						extension = ".jpg";
					}
					else {
						extension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
				}
				else {
					if (filename == null || "".equals(filename)) {
						filename = "image";
						extension = ".jpg";
					}
				}
				File path = null;
				// SDK 8 added getExternalStoragePublicDirectory; older versions build the Pictures
				// path by hand.
				if (Build.VERSION.SDK_INT >= 8)
					path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Anatomi");
				else
					path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Anatomi");
				// Creates the folder and any missing parents so the copy can be written.
				if (!path.exists())
					path.mkdirs();
				String outputFilePath = path.getAbsolutePath();
				if (outputFilePath != null) {
					outputFilePath = uniqueFilePath(outputFilePath, filename, extension);
				}
					
				if (outputFilePath != null) {
					outputUri = Uri.parse(outputFilePath);
					if (outputUri != null)
						outputFile = new File(outputUri.getPath());
				}

				if (outputFile != null) {
					try {
						assetFd = getResources().getAssets().openFd(assetPath);
						// Now copy file stream from Asset to the new file
						copyStream(assetFd, outputFile);
						// The media-scanner broadcast makes the new file visible to gallery apps.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
					} catch (IOException e) {
						e.printStackTrace();
						// A partly written file is removed so no broken image stays in Pictures.
						outputFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return outputUri;
	}
	
	private static String uniqueFilePath(String parent, String name, String filetype) {
		final File folder = new File(parent);
		String finalName = name + filetype;
		File file = new File(folder, finalName);
		int i = 0;
		while (file.exists()) {
			i++;
			finalName = name + i + filetype;
			file = new File(folder, finalName);
		}

		return "file://" + parent + File.separator + finalName;
	}
	
	/**
	 * Copies the asset in 8 KB chunks until read returns -1, then closes both streams in finally.
	 * Any IOException is printed and rethrown so copyPhotoToPictures can delete the file and
	 * report it.
	 */
	private static void copyStream(AssetFileDescriptor source, File destination) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new BufferedInputStream(source.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destination));

			byte[] buffer = new byte[8192];

			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Code 2 is the storage request made for wallpaper; an empty grantResults means the
		// request was cancelled, so nothing happens.
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (requestCode == 2)
						setAsWallpaper(selectedPosition);
				}
				return;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// An item id of -1 means the holder had no adapter position when the menu was built.
		if (item.getItemId() == -1) {
			return super.onContextItemSelected(item);
		}
		// Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share; group 2 is consumed
		// without action.
		switch (item.getGroupId()) {
		case 1: // Wallpaper
			if (wallpaperEnabled) {
				int photoIndex = item.getItemId();
				if (photoIndex != -1) {
					
					permissionRequestCode = 2;
					selectedPosition = photoIndex;
					
					// Writing to Pictures needs storage permission. When it is granted, the
					// wallpaper is set at once. Otherwise permission is requested, behind a
					// rationale dialog if the system asks for one, and the result handler resumes
					// with selectedPosition.
					if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String msg = getString(R.string.file_save_permission_request);
							
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int button) {
									// Cancel matches no branch, so declining the dialog requests
									// nothing and the wallpaper is not set.
									if (button == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(Gallery113473.this,
											new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
											permissionRequestCode);
									}
								}
							};
							
							final android.support.v7.app.AlertDialog.Builder dlgBuilder = new android.support.v7.app.AlertDialog.Builder(this);
							dlgBuilder.setMessage(msg);
							dlgBuilder.setPositiveButton(android.R.string.ok, listener);
							
							dlgBuilder.setNegativeButton(android.R.string.cancel, listener);
							
							dlgBuilder.create().show();
						} else {
							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(this,
								new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
								2);
						}
					} else {
						setAsWallpaper(photoIndex);
					}
				}
			}
			return true;
		case 2:
			return true;
		case 3: // Share
			if (shareEnabled) {
				int photoIndex = item.getItemId();
				Intent sendIntent = null;
				if (shareEnabled) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					String assetPath = getPhotoPath(photoIndex);
					if (assetPath != "") {
						// Sharing needs no copy or permission: the asset path is appended to this
						// app's content provider uri and handed to the chooser.
						intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.quariria.anatomi.provider.FileAssetProvider/".concat(assetPath)));
						sendIntent = Intent.createChooser(intent, getString(R.string.share_using));
					}
				}
		    
				if (sendIntent != null)
					startActivity(sendIntent);
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * Returns the asset path of the full-size photo, or an empty string when its array entry is
	 * blank; callers skip their work on an empty result. photoIndex must be a valid index into the
	 * array.
	 */
	private String getPhotoPath(int photoIndex) {
		final String[] fullsizePhotoFiles = getResources().getStringArray(R.array.Gallery113473_photo_files);
		String assetPath = "";
		if (!"".equals(fullsizePhotoFiles[photoIndex])) {
			assetPath = "Gallery113473/gallery_9/" + fullsizePhotoFiles[photoIndex];
		}
		
		return assetPath;
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		// The parent classes come from a resource array the base activity uses for navigation.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected void setContentView() {
		// The layout must contain the recycler and contentAdLayout views that onCreate looks up.
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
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
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery113473_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		// Fixed type label reported with the activity title for analytics.
		return "Photo Index";
	}

	@Override
	public void onDelayedAdLoad() {
		// Add ads to the activity
		super.onDelayedAdLoad();
	
		// Reloads the ad into the same container that onCreate filled.
		final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout);
	}

}
