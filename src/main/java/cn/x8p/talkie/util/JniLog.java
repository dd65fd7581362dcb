/*
 * Sends debug-level messages to the Android log under one fixed tag.
 */
package cn.x8p.talkie.util;

import android.util.Log;

public class JniLog
{
	private static String TAG = "JniLog";
	public static void log(String msg)
	{
		Log.d(TAG, msg);
	}
}
