/*
 * Converts between dp, sp and pixels using display metrics cached from the first context passed
 * in, and reports whether the resources flag the device as a tablet.
 */
package com.pribevia.base.helpers;

import android.content.Context;
import android.util.DisplayMetrics;

import com.pribevia.base.R;

public final class ScreenHelper {
	private static DisplayMetrics displayMetrics = null;
	private static Object lockObj = new Object();
	
	public static boolean isLargeScreen(final Context context) {
		return context.getResources().getBoolean(R.bool.is_tablet); 
	}
	
	public static float getFontSizeScreenMultiplier(final Context context) {
		return isLargeScreen(context) ? 1.4f : 1.0f;
	}
	
	public static int getPixelsFromDp(final Context context, final int dp) {
		synchronized (lockObj) {
			// Metrics are read once under the lock and reused for every later call and context.
			if (displayMetrics == null){
				displayMetrics = context.getResources().getDisplayMetrics();
			}
		}
		// Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * displayMetrics.density + 0.5f);
	}
	
	public static int getPixelsFromSp(final Context context, final int sp) {
		synchronized (lockObj) {
			if (displayMetrics == null){
				displayMetrics = context.getResources().getDisplayMetrics();
			}
		}
		// Unlike the dp conversion this truncates, so 3 sp at scaled density 1.5 gives 4 px.
		return (int) (sp * displayMetrics.scaledDensity);
	}
	
	public static int getDpFromPixels(final Context context, final int pixels) {
		synchronized (lockObj) {
			if (displayMetrics == null){
				displayMetrics = context.getResources().getDisplayMetrics();
			}
		}
		return (int) (pixels / displayMetrics.density + 0.5f);
	}
}
