/*
 * Handles photo acquisition for one host activity: camera capture, bucket or multi-select picking,
 * and cropping. It delivers the resulting file paths to the host's onPhotosSelected and to an
 * optional ResultListener. The entry points record photoType, pickMode and options, then start
 * activities with request codes 6, 7, 15 or 16. The host must pass those results to handleResult,
 * which branches on request code and photoType. Type 1 compresses images to thumbnails in
 * ThumbnailTask, type 2 goes through the system crop intent and type 3 through CropImage.
 */
package com.android.lib.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.android.lib.app.ComponentHolder;
import com.android.lib.app.ProgressActivity;
import com.android.lib.photo.crop.CropImage;
import com.android.lib.util.ImageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhotoProxy {

	/**
	 * Type 1 makes thumbnails, 2 uses the system crop with returned data, and 3 uses CropImage;
	 * the entry points set it from their params.
	 */
	private int photoType = 1;
	private PhotoOptions options;
	/**
	 * Read only by pickPhoto: 3 limits the pick to one photo, 9 passes the options' limit and
	 * photos, and 10 opens the multi-select grid directly.
	 */
	private int pickMode;
	/**
	 * Held weakly so this proxy does not keep a finished activity alive; methods that check it
	 * return when it is gone.
	 */
	private WeakReference<Activity> activityRef;

	public PhotoProxy(Activity activity) {
		activityRef = new WeakReference<Activity>(activity);
	}

	/**
	 * File the camera writes to; it is kept across calls until the capture result arrives.
	 */
	private String photoPath;

	private Dialog dialog;

	public void showDialog(int type, Object params, int layoutId) {
		if (this.getActivity() == null) {
			return;
		}
		photoPath = null;
		pickMode = type;
		if (params != null) {
			if (params instanceof Integer) {
				photoType = ((Integer) params).intValue();
			} else if (params instanceof PhotoOptions) {
				options = (PhotoOptions) params;
				photoType = options.type;
			}
		}

		// The dialog is built once and reused, so layoutId only matters on the first call.
		if (dialog == null) {
			dialog = ComponentHolder.getComponent().getPhotoComponent().getDialogFactory().createDialog(this, getActivity(), layoutId);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void handleResult(int requestCode, int resultCode, Intent data) {
		if (this.getActivity() == null) {
			return;
		}
		// Every non-OK result is dropped here, including cancelled crops.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_IMAGE_CAPTURE:
				if (resultCode == Activity.RESULT_OK) {
					// photoPath is the file takePhoto passed as EXTRA_OUTPUT, or the one brought
					// back by restoreState.
					if (photoType == 1) {
						ArrayList<String> files = new ArrayList<String>();
						files.add(photoPath);
						new ThumbnailTask(files, requestCode).execute();
					} else if (photoType == 2) {
						startImageIntent(Uri.fromFile(new File(photoPath)));
					} else if (photoType == 3) {
						startCrop(photoPath);
					}
				}
				break;
			case REQUEST_IMAGE_CROP:
				if (data != null) {
					// The system crop returns the bitmap itself in the "data" extra, as requested
					// by buildImageIntent's return-data. It is saved as a HIGH-quality JPEG under
					// the thumb1 directory and delivered as a single path.
					if (photoType == 2) {// 裁剪
						Bitmap bmp = null;
						try {
							Bundle extras = data.getExtras();
							bmp = (Bitmap) extras.get("data");// 获取返回的数据
							if (bmp == null) {
								Toast.makeText(getActivity(), "获取图片失败", Toast.LENGTH_SHORT).show();
								break;
							}
						} catch (Exception e) {
							Toast.makeText(getActivity(), "获取图片失败", Toast.LENGTH_SHORT).show();
							break;
						}
						String thumbPath = buildThumbPath("thumb1", String.valueOf(System.currentTimeMillis()));
						boolean saveResult = saveBitmap(bmp, PhotoQuality.HIGH, thumbPath);
						if (saveResult) {
							ArrayList<String> files = new ArrayList<String>();
							files.add(thumbPath);
							final ProgressActivity progressActivity = (ProgressActivity) getActivity();
							progressActivity.onPhotosSelected(requestCode, files);
							if (listener != null) {
								listener.onPhotosSelected(requestCode, files);
							}
						}
					} else if (photoType == 1) {// 拍照，缩略图
						Uri uri = data.getData();
						if (uri != null) {// 图库
							String[] filePathColumns = {MediaStore.Images.Media.DATA};
							Cursor c = getActivity().getContentResolver().query(uri, filePathColumns, null, null, null);
							if (c != null && c.moveToNext()) {
								int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								String imagePath = c.getString(columnIndex);
								c.close();
								ArrayList<String> files = new ArrayList<String>();
								files.add(imagePath);
								new ThumbnailTask(files, requestCode).execute();
							}
						}
					}
				}
				break;
			// 多张图片选择
			case 15:
				// Paths returned by PhotoBucketsActivity or PhotoMultiSelectActivity under
				// "photo_lists".
				ArrayList<String> selectedFiles = data.getStringArrayListExtra("photo_lists");
				if (photoType == 2) {
					if (selectedFiles.size() > 0) {
						startImageIntent(Uri.fromFile(new File(selectedFiles.get(0))));
					}
				} else if (photoType == 1) {
					new ThumbnailTask(selectedFiles, requestCode).execute();
				} else if (photoType == 3 && selectedFiles.size() > 0) {
					// 只取第一张照片
					File file = new File(selectedFiles.get(0));
					// Type 3 copies the first picked file into the thumb1 directory so CropImage
					// works on the copy; any further files are ignored.
					String thumbPath = buildThumbPath("thumb1", String.valueOf(System.currentTimeMillis()));
					File thumbFile = new File(thumbPath);
					try {
						FileOutputStream out = new FileOutputStream(thumbFile);
						BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
						// A second stream reads the header, so bis still starts at byte zero for
						// the copy.
						FileInputStream typeIn = new FileInputStream(file);
						ImageHeaderParser detector = new ImageHeaderParser(typeIn);
						ImageHeaderParser.ImageType imageType = detector.getType();
						typeIn.close();
						// GIFs skip the copy and the crop; the original path is delivered at once.
						if (imageType != ImageHeaderParser.ImageType.GIF) {
							int ch = 0;
							byte[] buff = new byte[1024];
							while ((ch = bis.read(buff)) != -1) {
								out.write(buff, 0, ch);
							}
						} else {
							String dataPath = selectedFiles.get(0);
							if (!TextUtils.isEmpty(dataPath)) {
								ArrayList<String> files = new ArrayList<String>();
								files.add(dataPath);
								final ProgressActivity progressActivity = (ProgressActivity) getActivity();
								progressActivity.onPhotosSelected(requestCode, files);
								if (listener != null) {
									listener.onPhotosSelected(requestCode, files);
								}
							}
						}
						bis.close();
						out.close();
						if (imageType != ImageHeaderParser.ImageType.GIF) {
							startCrop(thumbPath);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			// 单张裁剪
			case 16:
				// CropImage returns the cropped file's path under "image-path"; an empty value
				// delivers nothing.
				String dataPath = data.getStringExtra("image-path");
				if (!TextUtils.isEmpty(dataPath)) {
					ArrayList<String> files = new ArrayList<String>();
					files.add(dataPath);
					final ProgressActivity progressActivity = (ProgressActivity) getActivity();
					progressActivity.onPhotosSelected(requestCode, files);
					if (listener != null) {
						listener.onPhotosSelected(requestCode, files);
					}
				}
				break;
		}
	}

	public void takePhotoOfType(Integer type) {
		if (this.getActivity() == null) {
			return;
		}
		takePhoto(type);
	}

	public void pickPhoto() {
		if (this.getActivity() == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), PhotoBucketsActivity.class);
		Bundle bundle = new Bundle();
		// Example: pickMode 3 opens the bucket list limited to one photo. Modes other than 3, 9
		// and 10 send no limit extra, so the grid keeps its default of 9.
		if (this.pickMode == 3) {
			bundle.putInt("photo_max_number", 1);
		} else if (this.pickMode == 9) {
			if (options != null) {
				if (options.maxNumber != -1) {
					bundle.putInt("photo_max_number", options.maxNumber);
				}
				final ArrayList<String> selectedPhotos = options.photos;
				if (selectedPhotos != null && selectedPhotos.size() > 0) {
					bundle.putStringArrayList("photo_lists", selectedPhotos);
				}
			}
		} else if (pickMode == 10) {
			// If options exist with maxNumber -1, that -1 is passed on, and
			// PhotoMultiSelectActivity treats it as absent and uses 9.
			int maxNumber = 1;
			if (options != null) {
				maxNumber = options.maxNumber;
			}
			final Intent multiIntent = new Intent(getActivity(), PhotoMultiSelectActivity.class);
			final Bundle multiBundle = new Bundle();
			multiBundle.putInt("photo_max_number", maxNumber);
			multiIntent.putExtras(multiBundle);
			getActivity().startActivityForResult(multiIntent, 15);
			return;
		}
		intent.putExtras(bundle);
		getActivity().startActivityForResult(intent, 15);
	}

	public void takePhoto(Object params) {
		if (params != null) {
			if (params instanceof Integer) {
				photoType = ((Integer) params).intValue();
			} else if (params instanceof PhotoOptions) {
				options = (PhotoOptions) params;
				photoType = options.type;
			}
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File imageFile = null;
		try {
			// photoPath must be set before launching so handleResult can find the capture. On
			// IOException the camera is started without EXTRA_OUTPUT.
			imageFile = ImageUtils.createImageFile(getActivity());
			photoPath = imageFile.getAbsolutePath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
		} catch (IOException e) {
			e.printStackTrace();
		}
		getActivity().startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
	}

	/**
	 * 6 is the camera and 7 the system crop; both pickers share 15, and CropImage uses 16.
	 */
	private static final int REQUEST_IMAGE_CAPTURE = 6;
	private static final int REQUEST_IMAGE_CROP = 7;

	/**
	 * Turns source paths into thumbnails on a background thread while the host shows progress,
	 * then delivers the LOW-quality thumbnail paths.
	 */
	class ThumbnailTask extends AsyncTask<Void, Void, ArrayList<String>> {

		ArrayList<String> paths;
		int requestCode;

		ThumbnailTask(ArrayList<String> paths, int requestCode) {
			this.paths = paths;
			this.requestCode = requestCode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			final Activity activity = PhotoProxy.this.getActivity();
			((ProgressActivity) activity).showProgress("处理中...");
		}

		@Override
		protected ArrayList<String> doInBackground(Void... params) {
			return compressPaths(params);
		}

		protected ArrayList<String> compressPaths(Void... params) {
			return processPhotos(paths, requestCode);
		}

		@Override
		protected void onPostExecute(ArrayList<String> files) {
			onPathsProcessed(files);
		}

		protected void onPathsProcessed(ArrayList<String> files) {
			super.onPostExecute(files);
			final Activity activity = PhotoProxy.this.getActivity();
			if (activity == null) {
				return;
			}
			((ProgressActivity) activity).hideProgress();
			// An empty result delivers nothing, so no callback fires when every decode failed.
			if (files == null || files.size() <= 0) {
				return;
			}
			// Paths from options.photos are appended after the new thumbnails, so callers get the
			// full set in one list.
			if (options != null && options.photos != null) {
				files.addAll(options.photos);
			}
			((ProgressActivity) activity).onPhotosSelected(requestCode, files);
			if (listener != null) {
				listener.onPhotosSelected(requestCode, files);
			}
		}
	}

	/**
	 * Each source yields two JPEGs with the same timestamp name: LOW under thumb1 and MEDIUM under
	 * thumb2. Only the thumb1 path is returned, and only when its decode succeeded. An exception
	 * skips the rest of that source but not the remaining sources.
	 */
	private ArrayList<String> processPhotos(ArrayList<String> paths, int requestCode) {
		ArrayList<String> files = new ArrayList<String>();
		for (String path : paths) {
			try {
				String ts = String.valueOf(System.currentTimeMillis());
				String lowThumb = buildThumbPath("thumb1", ts);
				PhotoQuality lowQuality = PhotoQuality.LOW;
				Bitmap bmp = decodeScaled(lowQuality, path);
				saveBitmap(bmp, lowQuality, lowThumb);
				if (bmp != null) {
					files.add(lowThumb);
				}

				String midThumb = buildThumbPath("thumb2", ts);
				PhotoQuality midQuality = PhotoQuality.MEDIUM;
				bmp = decodeScaled(midQuality, path);
				saveBitmap(bmp, midQuality, midThumb);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return files;
	}

	/**
	 * Asks the storage provider for the directory keyed by key, creates it if needed and returns
	 * "<dir>/<timestamp>.jpg". Throws IllegalStateException when the directory cannot be made.
	 */
	private String buildThumbPath(String key, String timestamp) {
		String pathDir = ComponentHolder.getComponent().getStorageProvider().getDirectory(getActivity(), key);
		File dir = new File(pathDir);
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IllegalStateException("can not mkdir");
		}
		return pathDir + "/" + timestamp + ".jpg";
	}

	private Bitmap decodeScaled(PhotoQuality quality, String path) {
		boolean ok = false;
		try {
			final ImageUtils.ImageSize imageSize = ImageUtils.getImageSize(path);
			// The long side is scaled to quality.getScale(). For instance, a 4000x3000 image with
			// a scale value of 1000 gives scale 4, output 1000x750 and fineSize 750000.
			float scale = (float) Math.max(imageSize.width, imageSize.height) / quality.getScale();
			final ImageUtils.ImageSize outputSize = new ImageUtils.ImageSize(Math.round(imageSize.width / scale), Math.round(imageSize.height / scale));
			int fineSize = outputSize.width * outputSize.height;

			// 0 means the load succeeded. The finally block frees the loaded bitmap on every
			// path, after it has been copied out.
			ok = (loadResizedBitmap(path, fineSize) == 0);
			if (ok) {
				// The copy is made before the finally block frees the shared bitmap, because the
				// return value is computed first.
				return readLoadedBitmap(null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			deleteLoadedBitmap();
		}
		return null;
	}


	/**
	 * These functions take no handle, so one loaded bitmap is held between calls: load, read size
	 * and rows, delete.
	 */
	private static Bitmap loadedBitmap;

	/**
	 * Loads the image at about fineSize pixels (never enlarged): decoded with the largest
	 * power-of-two inSampleSize that keeps at least fineSize pixels, then scaled down to it.
	 * Returns 0 on success.
	 */
	private static int loadResizedBitmap(String path, int fineSize) {
		// Any bitmap left from an earlier load is freed first, so only one is held at a time.
		deleteLoadedBitmap();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		long pixels = (long) opts.outWidth * opts.outHeight;
		// A failed bounds decode leaves width or height non-positive and returns -1, as does a
		// non-positive fineSize.
		if (opts.outWidth <= 0 || opts.outHeight <= 0 || fineSize <= 0) {
			return -1;
		}
		int sample = 1;
		// Doubles the sample while the next size up would still keep at least fineSize pixels.
		// Example: 4000x3000 (12000000 pixels) with fineSize 750000 stops at 4, decoding about
		// 1000x750, which needs no further scaling.
		while (pixels / ((long) sample * sample * 4) >= fineSize) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		if (bmp == null) {
			return -1;
		}
		long decoded = (long) bmp.getWidth() * bmp.getHeight();
		if (decoded > fineSize) {
			// Both sides are scaled by the square root of the pixel ratio to keep the aspect
			// ratio, with at least 1 pixel per side.
			double ratio = Math.sqrt((double) fineSize / decoded);
			int w = Math.max(1, (int) Math.round(bmp.getWidth() * ratio));
			int h = Math.max(1, (int) Math.round(bmp.getHeight() * ratio));
			Bitmap scaled = Bitmap.createScaledBitmap(bmp, w, h, true);
			// createScaledBitmap can return the same bitmap, which must not be recycled.
			if (scaled != bmp) {
				bmp.recycle();
			}
			bmp = scaled;
		}
		loadedBitmap = bmp;
		return 0;
	}

	/**
	 * These accessors need a loaded bitmap, that is, after a successful loadResizedBitmap and
	 * before deleteLoadedBitmap.
	 */
	public static int getLoadedBitmapHeight() {
		return loadedBitmap.getHeight();
	}

	public static int getLoadedBitmapWidth() {
		return loadedBitmap.getWidth();
	}

	/**
	 * Copies one row of width pixels into outPixels, which must hold at least that many ints.
	 */
	public static void getLoadedBitmapRow(int row, int[] outPixels) {
		loadedBitmap.getPixels(outPixels, 0, loadedBitmap.getWidth(), 0, row, loadedBitmap.getWidth(), 1);
	}

	public static void deleteLoadedBitmap() {
		if (loadedBitmap != null) {
			loadedBitmap.recycle();
			loadedBitmap = null;
		}
	}

	/**
	 * Any existing file is replaced. The bitmap is recycled after the attempt in every case, so
	 * callers must not use it again. Returns false for a null bitmap or a failed write.
	 */
	private boolean saveBitmap(Bitmap bitmap, PhotoQuality quality, String path) {
		boolean success = false;
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		OutputStream out = null;
		try {
			file.createNewFile();
			out = new BufferedOutputStream(new FileOutputStream(file));
			success = bitmap.compress(Bitmap.CompressFormat.JPEG, quality.getJpegQuality(), out);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			bitmap.recycle();
		}
		return success;
	}

	/**
	 * The options' aspect values go to CropImage only when options were given; the result comes
	 * back as request 16.
	 */
	private void startCrop(String photoPath) {
		Intent intent = new Intent(getActivity(), CropImage.class);
		Bundle bundle = new Bundle();
		bundle.putString("image-path", photoPath);
		bundle.putBoolean("scale", true);

		if (options != null) {
			bundle.putInt("aspectX", options.aspectX);
			bundle.putInt("aspectY", options.aspectY);
		}

		intent.putExtras(bundle);
		getActivity().startActivityForResult(intent, 16);
	}

	public void startImageIntent(Uri uri) {
		Intent intent = null;
		// Types 1 and 3 get a plain crop-action intent and type 2 the square return-data crop;
		// both results arrive as request 7.
		if (photoType == 1 || photoType == 3) {
			intent = buildImageIntent(uri, false);
		} else if (photoType == 2) {// 裁切
			intent = buildImageIntent(uri, true);
		}
		try {
			getActivity().startActivityForResult(intent, REQUEST_IMAGE_CROP);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "未能找到应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The limit is 1 unless a PhotoOptions is passed, in which case its maxNumber is sent as is;
	 * an Integer only sets photoType.
	 */
	public void startBucketPick(int mode, Object params) {
		int maxNumber = 1;
		pickMode = mode;
		if (params != null) {
			if (params instanceof Integer) {
				this.photoType = (Integer) params;
			} else if (params instanceof PhotoOptions) {
				this.options = (PhotoOptions) params;
				this.photoType = options.type;
				maxNumber = options.maxNumber;
			}
		}
		final Intent intent = new Intent(getActivity(), PhotoBucketsActivity.class);
		final Bundle bundle = new Bundle();
		bundle.putInt("photo_max_number", maxNumber);
		intent.putExtras(bundle);
		getActivity().startActivityForResult(intent, 15);
	}

	/**
	 * Same as startBucketPick, but opens the image grid directly with no bucket id, so all images
	 * are listed.
	 */
	public void startMultiSelect(int mode, Object params) {
		int maxNumber = 1;
		pickMode = mode;
		if (params != null) {
			if (params instanceof Integer) {
				this.photoType = (Integer) params;
			} else if (params instanceof PhotoOptions) {
				this.options = (PhotoOptions) params;
				this.photoType = options.type;
				maxNumber = options.maxNumber;
			}
		}
		final Intent intent = new Intent(getActivity(), PhotoMultiSelectActivity.class);
		final Bundle bundle = new Bundle();
		bundle.putInt("photo_max_number", maxNumber);
		intent.putExtras(bundle);
		getActivity().startActivityForResult(intent, 15);
	}

	/**
	 * A null uri gives a GET_CONTENT image picker; otherwise the crop action is aimed at uri.
	 * setBit asks for a 320x320 square JPEG returned in the "data" extra, which handleResult reads
	 * for request 7.
	 */
	private Intent buildImageIntent(Uri uri, boolean setBit) {
		Intent intent = new Intent();
		if (null == uri) {
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent.setAction("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
		}
		if (setBit) {
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 320);// 输出是X方向的比例
			intent.putExtra("aspectY", 320);
			intent.putExtra("outputX", 320);
			intent.putExtra("outputY", 320);
			intent.putExtra("scale", true);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("return-data", true);
		}
		return intent;
	}

	/**
	 * Keeps the capture path and type in the state bundle, so a host recreated while the camera
	 * runs can get them back with restoreState.
	 */
	public void saveState(Bundle outState) {
		outState.putString("photo_file", photoPath);
		outState.putInt("photo_type", photoType);
	}

	/**
	 * photo_type keeps its current value when missing; savedState must not be null.
	 */
	public void restoreState(Bundle savedState) {
		photoPath = savedState.getString("photo_file");
		photoType = savedState.getInt("photo_type", photoType);
	}

	private Activity getActivity() {
		return activityRef.get();
	}

	public static class PhotoOptions {
		/**
		 * type seeds photoType; a maxNumber of -1 means no limit is passed in pickMode 9.
		 */
		public int type = 1;
		public ArrayList<String> photos;
		public int maxNumber = -1;
		/**
		 * 截图宽高
		 */
		public int aspectX;
		public int aspectY;
	}

	public interface ResultListener {
		void onPhotosSelected(int id, ArrayList<String> photos);
	}

	/**
	 * Called after the host's onPhotosSelected, with the same list.
	 */
	private ResultListener listener;

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Copies the held bitmap row by row into bitmap, or into a new ARGB_8888 bitmap when bitmap is
	 * null, differently sized or immutable. decodeScaled passes null, so it always gets a fresh
	 * copy.
	 */
	private Bitmap readLoadedBitmap(Bitmap bitmap) {
		final int w = getLoadedBitmapWidth();
		final int h = getLoadedBitmapHeight();
		if (bitmap == null || w != bitmap.getWidth() || h != bitmap.getHeight() || !bitmap.isMutable()) {
			Bitmap.Config config = Bitmap.Config.ARGB_8888;
			if (bitmap != null) {
				config = bitmap.getConfig();
				bitmap.recycle();
			}
			bitmap = Bitmap.createBitmap(w, h, config);
		}
		final int[] rgbBuffer = new int[w];
		for (int i = 0; i < h; i++) {
			getLoadedBitmapRow(i, rgbBuffer);
			bitmap.setPixels(rgbBuffer, 0, w, 0, i, w, 1);
		}
		return bitmap;
	}
}
