/*
 * Builds LinearLayout parameters that fill the parent in both width and height, with a new object
 * on each call.
 */
package cn.x8p.talkie.util;

import android.widget.LinearLayout;

public class LayoutUtil
{
	public static LinearLayout.LayoutParams match_parent()
	{
		return new 
		LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 
			LinearLayout.LayoutParams.MATCH_PARENT);
	}
}
