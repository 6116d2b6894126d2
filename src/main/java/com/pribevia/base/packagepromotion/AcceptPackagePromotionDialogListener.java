/*
 * Handles the accept button of a promotion dialog: logs an analytics event, then opens the
 * descriptor's link.
 */
package com.pribevia.base.packagepromotion;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AcceptPackagePromotionDialogListener implements DialogInterface.OnClickListener {
	private Context context = null;
	private AbsPackagePromotionDescriptor packagePromotionDescriptor = null;
	
	public AcceptPackagePromotionDialogListener(final Context context,
			final AbsPackagePromotionDescriptor packagePromotionDescriptor) {
		this.context = context; 
		this.packagePromotionDescriptor = packagePromotionDescriptor;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		final String packageId = packagePromotionDescriptor.getPackageId();
		final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
		// Event names take only letters, digits and underscores, so the package goes in a parameter.
		final Bundle params = new Bundle();
		// Falls back to the app name when the package ID is null or empty, so the event still
		// identifies the promotion.
		params.putString("package_id", ((packageId != null) && !packageId.isEmpty()) ? packageId : packagePromotionDescriptor.getAppName());
		firebaseAnalytics.logEvent("PROMO_RESULT_Accept", params);
		try {
			// The event is logged before navigation, so it is recorded even when no activity can
			// open the link.
			context.startActivity(new Intent(Intent.ACTION_VIEW, packagePromotionDescriptor.getUri()));
		} catch (ActivityNotFoundException e) {
			// No app store handles the link: open the package's web page instead.
			PackagePromotionHelper.launchStorePage(context, packageId);
		}
	}
}
