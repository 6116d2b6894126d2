package com.pribevia.base.packagepromotion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.pribevia.base.R;
import com.pribevia.base.helpers.ImageHelper;
import com.pribevia.base.preferences.AbsPreferencesManager;

public final class PackagePromotionHelper {
	
	/**
	 * Opens the Play Store app on the package's page, or its web page where nothing handles
	 * market: links.
	 */
	public static void launchStorePage(final Context context, final String packageId) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId));
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageId));
		}
		context.startActivity(intent);
	}
	
	/**
	 * Shows the next stored promotion; with none (or all promoted packages installed), opens the
	 * store page of packageId.
	 */
	public static void launchMoreAppsPromotion(final Context context, final AbsPreferencesManager preferencesManager, final String packageId) {
		final AbsPackagePromotionDescriptor packagePromotionDescriptor = preferencesManager.getPackageForPromotion();
		if (packagePromotionDescriptor == null) {
			launchStorePage(context, packageId);
			return;
		}
		
		final AlertDialog.Builder builder;
		// The Material alert theme exists only from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(context);
		}
		builder.setTitle(R.string.app_promotion_title);
		builder.setMessage(packagePromotionDescriptor.getPromoText(context));
		final int iconId = ImageHelper.getResourceIdForIconName(packagePromotionDescriptor.getIconName());
		if (iconId != -1) {
			builder.setIcon(iconId);
		}
		builder.setPositiveButton(R.string.app_promotion_accept_button, new AcceptPackagePromotionDialogListener(context, packagePromotionDescriptor));
		builder.setNegativeButton(R.string.app_promotion_reject_button, new RejectPackagePromotionDialogListener(context, packagePromotionDescriptor));
		builder.create().show();
	}
}
