/*
 * Cordova plugin that answers JavaScript actions: it echoes a string, reports the temp directory
 * path, reads a local file as a base64 data URL, fetches text over HTTP GET, and opens the system
 * chooser for an image, thumbnail, video or audio file. Each execute call stores its callback and
 * a fresh results array in fields. The pick actions start a chooser activity tagged with a request
 * code. onActivityResult routes by that code to a handler that adds a media-file object to results
 * and sends the array through the stored callback. readAsDataURL and httpGet run on new threads
 * and reply from there, and execute returns true for every action, matched or not.
 */
package cn.x8p.gap.talkie;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import cn.x8p.media.FileHelper;
import cn.x8p.media.JsHelper;
import cn.x8p.util.io.FileUtil;
import cn.x8p.util.io.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class FilePicker extends CordovaPlugin
{
	/**
	 * Request codes handed to startActivityForResult and matched again in onActivityResult to
	 * choose the result handler.
	 */
	private static final int PICK_AUDIO = 0;
	private static final int PICK_IMAGE = 1;
	/**
	 * Error codes put into error objects sent to JavaScript; they share values with some request
	 * codes but are only ever used as error codes.
	 */
	private static final int PICK_INTERNAL_ERR = 0;
	private static final int PICK_NO_MEDIA_FILES = 3;
	private static final int PICK_THUMBNAIL = 3;
	private static final int PICK_VIDEO = 2;
	/**
	 * Callback of the latest execute call; chooser results arriving later reply through whichever
	 * callback is stored when they come back.
	 */
	private CallbackContext callbackContext;
	/**
	 * Picked media-file objects gathered for the reply, replaced by an empty array on each
	 * execute.
	 */
	private JSONArray results;

	public FilePicker()
	{
	}

	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException
	{
		// Both fields are overwritten here, so a second action sent before a chooser returns takes
		// over the reply of the first.
		this.callbackContext = callbackContext;
		results = new JSONArray();
		if (action.equals("echo"))
		{
			// getString throws JSONException when argument 0 is missing, and that propagates out
			// of execute.
			String message = args.getString(0);
			echo(message, callbackContext);
		}
		else if (action.equals("findPath"))
		{
			String message = args.getString(0);
			findPath(message, callbackContext);
		}
		else if (action.equals("readAsDataURL"))
		{
			final String message = args.getString(0);
			// The file is read on its own thread; execute returns true at once and the callback is
			// answered later from that thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					readAsDataURL(message, callbackContext);
				}
			}).start();
		}
		else if (action.equals("httpGet"))
		{
			String url_ = null;
			String referer_ = null;

			// If argument 1 is missing, getString throws after url_ is set, so the request goes
			// out with a null referer; if argument 0 is missing both stay null and httpGet replies
			// with an error.
			try {
				url_ = args.getString(0);
				referer_ = args.getString(1);
			} catch (Exception e) {

			}

			// Final copies are needed so the anonymous Runnable can capture them.
			final String url = url_;
			final String referer = referer_;

			new Thread(new Runnable() {
				@Override
				public void run() {
					httpGet(url, referer, callbackContext);
				}
			}).start();
		}
		else if (action.equals("pickThumbnail"))
		{
			pickThumbnail();
		}
		else if (action.equals("pickImage"))
		{
			pickImage();
		}
		else if (action.equals("pickVideo"))
		{
			pickVideo();
		}
		else if (action.equals("pickAudio"))
		{
			pickAudio();
		}
		return true;
	}

	private void echo(String message, CallbackContext callbackContext)
	{
		if (message != null && message.length() > 0)
		{
			callbackContext.success(message);
		}
		else
		{
			callbackContext.error("Expected one non-empty string argument.");
		}
	}

	private void findPath(String message, CallbackContext callbackContext)
	{
		if (message != null && message.length() > 0)
		{
			// The reply is the temp directory path; the message is only checked for being
			// non-empty.
			callbackContext.success(FileHelper.getTempDirectoryPath(this.cordova.getActivity()));
		}
		else
		{
			callbackContext.error("Expected one non-empty string argument.");
		}
	}

	private void readAsDataURL(String message, CallbackContext callbackContext) {
		if (message != null && message.length() > 0)
		{
			try
			{
				// FileHelper.getRealPath turns the argument into a filesystem path before the size
				// check.
				File file = new File(FileHelper.getRealPath(message, cordova));

				// Only files up to about 2 MB are returned as data URLs
				if (file.isFile() && file.length() <= 2000000) {
					String contentType = FileHelper.getMimeTypeForExtension(file.getAbsolutePath());
					InputStream in = new FileInputStream(file);
					// The whole file is read into memory at once, which the size cap above keeps
					// bounded.
					byte[] ba = FileUtil.read(in);
					in.close();

					Log.d("readAsDataURL", "file size = " + ba.length);
					// NO_WRAP keeps the output on one line with no newlines, as a data URL needs;
					// every 3 input bytes give 4 characters, so a 1,500,000-byte file becomes
					// 2,000,000 characters.
					byte[] base64 = Base64.encode(ba, Base64.NO_WRAP);
					// Base64 output is plain ASCII, so decoding it as US-ASCII loses nothing; the
					// reply has the form data:<mime type>;base64,<characters>.
					String s = "data:" + contentType + ";base64," + new String(base64, "US-ASCII");

					PluginResult result = new PluginResult(PluginResult.Status.OK, s);
					callbackContext.sendPluginResult(result);
				} else {
					callbackContext.error("Error");
				}
			}
			catch (Exception ex) {
				callbackContext.error("Error");
			}
		}
		else
		{
			callbackContext.error("Error");
		}
	}

	private void httpGet(String urlstr, String referer, CallbackContext callbackContext) {
		String text = null;

		if (urlstr != null)
		{
			try
			{
				text = HttpUtil.doGetText(urlstr, referer);
			}
			catch (IOException e)
			{
				callbackContext.error("Error");
			}
		}

		// A null URL or a null result from doGetText leaves text null and ends in the error reply.
		if (text != null)
			callbackContext.success(text);
		else
			callbackContext.error("Error");
	}

	/**
	 * Opens a GET_CONTENT chooser limited to image MIME types; passing this plugin to
	 * startActivityForResult routes the result back to its onActivityResult.
	 */
	private void pickImage()
	{
		Intent intentInner = new Intent("android.intent.action.GET_CONTENT");
		intentInner.setType("image/*");
		Intent intentWrapper = Intent.createChooser(intentInner, null);
		cordova.startActivityForResult(this, intentWrapper, PICK_IMAGE);
	}

	/**
	 * Same chooser as pickImage; only the request code differs, which sends the result to
	 * thumbnailResult instead of imageResult.
	 */
	private void pickThumbnail()
	{
		Intent intentInner = new Intent("android.intent.action.GET_CONTENT");
		intentInner.setType("image/*");
		Intent intentWrapper = Intent.createChooser(intentInner, null);
		cordova.startActivityForResult(this, intentWrapper, PICK_THUMBNAIL);
	}

	private void pickVideo()
	{
		Intent intentInner = new Intent("android.intent.action.GET_CONTENT");
		intentInner.setType("video/*");
		Intent intentWrapper = Intent.createChooser(intentInner, null);
		cordova.startActivityForResult(this, intentWrapper, PICK_VIDEO);
	}

	private void pickAudio()
	{
		Intent intentInner = new Intent("android.intent.action.GET_CONTENT");
		intentInner.setType("audio/*");
		Intent intentWrapper = Intent.createChooser(intentInner, null);
		cordova.startActivityForResult(this, intentWrapper, PICK_AUDIO);
	}

	/**
	 * On RESULT_OK the request code picks the handler, and a code matching none of the four gives
	 * no reply. On cancel or any other result code, already gathered results are sent if there are
	 * any; otherwise the reply is an error object with PICK_NO_MEDIA_FILES and a message that
	 * tells the two cases apart.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == PICK_AUDIO)
			{
				audioResult(intent);
			}
			else if (requestCode == PICK_IMAGE)
			{
				imageResult(intent);
			}
			else if (requestCode == PICK_THUMBNAIL)
			{
				thumbnailResult(intent);
			}
			else if (requestCode == PICK_VIDEO)
			{
				videoResult(intent);
			}
		}
		else if (resultCode == Activity.RESULT_CANCELED)
		{
			if (results.length() > 0)
			{
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, results));
			}
			else
			{
				JsHelper.fail(callbackContext, JsHelper.createErrorObject(PICK_NO_MEDIA_FILES, "Canceled."));
			}
		}
		else if (results.length() > 0)
		{
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, results));
		}
		else
		{
			JsHelper.fail(callbackContext, JsHelper.createErrorObject(PICK_NO_MEDIA_FILES, "Did not complete!"));
		}
	}

	private void audioResult(Intent intent)
	{
		// The picked content URI is used as is; a null URI gives a PICK_NO_MEDIA_FILES error.
		Uri data = intent.getData();
		if (data != null)
		{
			results.put(JsHelper.createMediaFile(webView, cordova, data));
			if (results.length() >= 1)
			{
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, results));
			}
		}
		else
		{
			JsHelper.fail(callbackContext, JsHelper.createErrorObject(PICK_NO_MEDIA_FILES, "Error: data is null"));
		}
	}

	private void imageResult(Intent intent)
	{
		try
		{
			Uri data = intent.getData();
			if (data != null)
			{
				// FileHelper.getImageData takes the URI string and returns the URI the media-file
				// object is built from; an IOException from it becomes a PICK_INTERNAL_ERR error.
				Uri uri = FileHelper.getImageData(cordova, data.toString());
				results.put(JsHelper.createMediaFile(webView, cordova, uri));
				if (results.length() >= 1)
				{
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, results));
				}
			}
			else
			{
				JsHelper.fail(callbackContext, JsHelper.createErrorObject(PICK_NO_MEDIA_FILES, "Error: data is null"));
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			JsHelper.fail(callbackContext, JsHelper.createErrorObject(PICK_INTERNAL_ERR, "Error capturing image."));
		}
	}

	private void thumbnailResult(Intent intent)
	{
		try
		{
			Uri data = intent.getData();
			if (data != null)
			{
				// Like imageResult, but the URI comes from FileHelper.getThumbnailData; failures
				// report the same "Error capturing image." message.
				Uri uri = FileHelper.getThumbnailData(cordova, data.toString());
				results.put(JsHelper.createMediaFile(webView, cordova, uri));
				if (results.length() >= 1)
				{
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, results));
				}
			}
			else
			{
				JsHelper.fail(callbackContext, JsHelper.createErrorObject(PICK_NO_MEDIA_FILES, "Error: data is null"));
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			JsHelper.fail(callbackContext, JsHelper.createErrorObject(PICK_INTERNAL_ERR, "Error capturing image."));
		}
	}

	private void videoResult(Intent intent)
	{
		// Handled like audioResult: the picked URI goes straight into the media-file object.
		Uri data = intent.getData();
		if (data != null)
		{
			results.put(JsHelper.createMediaFile(webView, cordova, data));
			if (results.length() >= 1)
			{
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, results));
			}
		}
		else
		{
			JsHelper.fail(callbackContext, JsHelper.createErrorObject(PICK_NO_MEDIA_FILES, "Error: data is null"));
		}
	}
}
