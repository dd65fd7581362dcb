package cn.x8p.skin.phone;

/**
 * How the screen was started: by the user (activity) or by a command of the phone (intent). The
 * page's init action answers the mode.
 */
public class manager {
	public static class ActivityMode {
		public static String activity = "activity";
		public static String intent = "intent";

		public String mode = activity;
	}
}
