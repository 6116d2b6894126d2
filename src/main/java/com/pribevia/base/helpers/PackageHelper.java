/*
 * Checks whether a package with the given ID is installed on the device.
 */
package com.pribevia.base.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageHelper {
	
	public static boolean isPackageInstalled(final Context context, final String packageId) {
		final PackageManager packageManager = context.getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException for an unknown package; it is caught so
			// the method returns false.
			return packageManager.getPackageInfo(packageId, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
		    //////Do nothing
		}
		return false; 
	}
}
