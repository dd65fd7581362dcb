/*
 * Empty package-private class annotated for the Honeycomb API level, holding no members.
 */
package cn.x8p.talkie.phone.util;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class BluetoothUtil {
}
