package cn.x8p.media;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.cordova.CordovaInterface;

public class FileHelper {
	private static final String LOG_TAG = "FileHelper";
	private static final String ASSET_PREFIX = "file:///android_asset/";

	/** A picked image is scaled to fit inside IMAGE_MAX_WIDTH x IMAGE_MAX_HEIGHT. */
	public static final int IMAGE_MAX_WIDTH = 1024;
	public static final int IMAGE_MAX_HEIGHT = 1024;
	/** A thumbnail is centre-cropped to a square and scaled to THUMBNAIL_WIDTH x THUMBNAIL_HEIGHT. */
	public static final int THUMBNAIL_WIDTH = 128;
	public static final int THUMBNAIL_HEIGHT = 128;
	/** JPEG quality of both scaled copies. */
	public static final int JPEG_QUALITY = 85;

	/**
	 * The app's external cache directory when external storage is mounted, else its internal
	 * cache directory. The directory is created if missing.
	 */
	public static String getTempDirectoryPath(Activity activity) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = activity.getExternalCacheDir();
		}
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * A file path for a content: or file: URI string, or the string itself when it has neither
	 * scheme (a plain path).
	 */
	public static String getRealPath(String uriString, CordovaInterface cordova) {
		if (uriString.startsWith("content:") || uriString.startsWith("file:")) {
			return getRealPath(Uri.parse(uriString), cordova);
		}
		return uriString;
	}

	/**
	 * content: gives the provider's DATA column (null when it has none), file: and scheme-less
	 * URIs give the decoded path, and any other scheme gives null.
	 */
	public static String getRealPath(Uri uri, CordovaInterface cordova) {
		String scheme = uri.getScheme();
		if ("content".equals(scheme)) {
			return queryDataColumn(uri, cordova);
		} else if ("file".equals(scheme) || scheme == null) {
			return uri.getPath();
		}
		return null;
	}

	private static String queryDataColumn(Uri uri, CordovaInterface cordova) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = null;
		try {
			cursor = cordova.getActivity().getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (column >= 0) {
					return cursor.getString(column);
				}
			}
		} catch (RuntimeException e) {
			// Some providers reject the DATA projection.
			Log.w(LOG_TAG, "No DATA column for " + uri, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * The MIME type for the extension of a path, file name or URL, or null when the extension is
	 * missing or unknown to MimeTypeMap.
	 */
	public static String getMimeTypeForExtension(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return null;
		}
		String extension = name.substring(dot + 1).toLowerCase(Locale.US);
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}

	/**
	 * Removes a leading "file://"; anything else is returned unchanged. No percent-decoding is
	 * done.
	 */
	public static String stripFileProtocol(String uriString) {
		if (uriString.startsWith("file://")) {
			return uriString.substring(7);
		}
		return uriString;
	}

	/**
	 * Makes the folder a file at path goes in, with any missing parents.
	 */
	public static void ensure_parent_dir(String path) {
		File parent = new File(path).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
	}

	/**
	 * Opens content: URIs through the content resolver, file:///android_asset/ URLs from the APK
	 * assets, other file: URLs and plain paths from the file system. The caller closes the stream.
	 */
	public static InputStream getInputStreamFromUriString(String uriString, CordovaInterface cordova)
			throws IOException {
		if (uriString.startsWith("content:")) {
			return cordova.getActivity().getContentResolver().openInputStream(Uri.parse(uriString));
		} else if (uriString.startsWith(ASSET_PREFIX)) {
			String asset = Uri.parse(uriString).getPath().substring("/android_asset/".length());
			return cordova.getActivity().getAssets().open(asset);
		} else if (uriString.startsWith("file:")) {
			return new FileInputStream(Uri.parse(uriString).getPath());
		}
		return new FileInputStream(uriString);
	}

	/**
	 * A JPEG copy of the image at path (a plain path, or a file: or content: URI) in the temp
	 * directory, scaled to fit IMAGE_MAX_WIDTH x IMAGE_MAX_HEIGHT; returns its file: Uri.
	 */
	public static Uri getImageData(CordovaInterface cordova, String path) throws IOException {
		return scaledCopy(cordova, path, "image_", IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT, false);
	}

	/**
	 * Like getImageData, but centre-cropped and scaled to THUMBNAIL_WIDTH x THUMBNAIL_HEIGHT.
	 */
	public static Uri getThumbnailData(CordovaInterface cordova, String path) throws IOException {
		return scaledCopy(cordova, path, "thumb_", THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT, true);
	}

	private static Uri scaledCopy(CordovaInterface cordova, String path, String prefix,
			int width, int height, boolean crop) throws IOException {
		String inPath = getRealPath(path, cordova);
		if (inPath == null) {
			throw new IOException("No local file for " + path);
		}
		Uri in = Uri.fromFile(new File(inPath));
		File dir = new File(getTempDirectoryPath(cordova.getActivity()));
		File out = File.createTempFile(prefix, ".jpg", dir);
		Uri outUri = Uri.fromFile(out);
		boolean done = false;
		try {
			BitmapHelper.compress(cordova, in, outUri, JPEG_QUALITY, width, height, crop);
			// compress leaves the file empty when the input cannot be decoded.
			if (out.length() == 0) {
				throw new IOException("Could not decode image " + path);
			}
			done = true;
		} finally {
			if (!done) {
				out.delete();
			}
		}
		return outUri;
	}
}
