package cn.x8p.ms;

/**
 * Logs to android.util.Log under the fixed tag "cn.x8p.ms". The message is the string values of
 * the given parts joined with no separator, so Log.w(TAG, " text") reads "TAG text".
 */
public class Log {
	private static final String TAG = "cn.x8p.ms";

	public static void w(Object... parts) {
		android.util.Log.w(TAG, join(parts));
	}

	private static String join(Object[] parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}
}
