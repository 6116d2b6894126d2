/*
 * Promotion descriptor that links to a store listing through a market URI and always uses a
 * dialog.
 */
package com.pribevia.base.packagepromotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.pribevia.base.R;

public final class PribeViaPackagePromotionDescriptor extends AbsPackagePromotionDescriptor {
	public PribeViaPackagePromotionDescriptor(String packageId, String appName, String iconName) {
		super(packageId, appName, iconName);
	}

	public PribeViaPackagePromotionDescriptor(SharedPreferences preferences, String prefix) {
		super(preferences, prefix);
	}

	@Override
	public Uri getUri() {
		return Uri.parse("market://details?id=" + packageId);
	}

	@Override
	public String getPromoText(Context context) {
		// app_promotion_text is used as a format string with the app name as its only argument.
		return String.format(context.getString(R.string.app_promotion_text), appName);
	}

	@Override
	public void save(SharedPreferences.Editor preferences, String prefix) {
		// Only the three basic fields exist, so saving them stores the full state.
		saveBasicInfo(preferences, prefix);
	}

	@Override
	public boolean isDialogBased() {
		return true;
	}
}
