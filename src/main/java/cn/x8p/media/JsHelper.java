package cn.x8p.media;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class JsHelper {
	private static final String LOG_TAG = "JsHelper";

	/**
	 * Sends error as an ERROR result to the callback.
	 */
	public static void fail(CallbackContext callbackContext, JSONObject error) {
		callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, error));
	}

	/**
	 * {code, message}, the shape of a Cordova CaptureError.
	 */
	public static JSONObject createErrorObject(int code, String message) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("code", code);
			obj.put("message", message);
		} catch (JSONException e) {
			Log.e(LOG_TAG, "createErrorObject", e);
		}
		return obj;
	}

	/**
	 * Describes the media at uri like a Cordova MediaFile: name, fullPath (a file:// URL), type
	 * (MIME), size (bytes) and lastModifiedDate (ms since the epoch). When a content: URI has no
	 * local file, fullPath is the URI itself, name and size come from the provider, and
	 * lastModifiedDate is left out; an unknown type is left out too. The path is resolved through
	 * FileHelper, not webView's resource API, whose mapUriToFile refuses to run on the UI thread
	 * that onActivityResult runs on.
	 */
	public static JSONObject createMediaFile(CordovaWebView webView, CordovaInterface cordova, Uri uri) {
		JSONObject obj = new JSONObject();
		try {
			String type = null;
			if ("content".equals(uri.getScheme())) {
				type = cordova.getActivity().getContentResolver().getType(uri);
			}

			String path = FileHelper.getRealPath(uri, cordova);
			if (path != null) {
				File file = new File(path);
				obj.put("name", file.getName());
				obj.put("fullPath", Uri.fromFile(file).toString());
				obj.put("size", file.length());
				obj.put("lastModifiedDate", file.lastModified());
				if (type == null) {
					type = FileHelper.getMimeTypeForExtension(file.getName());
				}
			} else {
				obj.put("fullPath", uri.toString());
				putOpenableColumns(obj, cordova, uri);
				if (type == null && obj.has("name")) {
					type = FileHelper.getMimeTypeForExtension(obj.getString("name"));
				}
			}
			obj.put("type", type);
		} catch (JSONException e) {
			Log.e(LOG_TAG, "createMediaFile", e);
		}
		return obj;
	}

	private static void putOpenableColumns(JSONObject obj, CordovaInterface cordova, Uri uri)
			throws JSONException {
		Cursor cursor = null;
		try {
			cursor = cordova.getActivity().getContentResolver().query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int name = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
				int size = cursor.getColumnIndex(OpenableColumns.SIZE);
				if (name >= 0 && !cursor.isNull(name)) {
					obj.put("name", cursor.getString(name));
				}
				if (size >= 0 && !cursor.isNull(size)) {
					obj.put("size", cursor.getLong(size));
				}
			}
		} catch (RuntimeException e) {
			Log.w(LOG_TAG, "No metadata for " + uri, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
