/*
 * Handles the reject button of a promotion dialog by logging an analytics event only; nothing is
 * opened or stored.
 */
package com.pribevia.base.packagepromotion;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class RejectPackagePromotionDialogListener implements DialogInterface.OnClickListener {
	private Context context = null;
	private AbsPackagePromotionDescriptor packagePromotionDescriptor = null;
	
	public RejectPackagePromotionDialogListener(final Context context,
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
		// Uses the same fallback to the app name as the accept listener, so accept and reject
		// events can be matched by their package_id parameter.
		params.putString("package_id", ((packageId != null) && !packageId.isEmpty()) ? packageId : packagePromotionDescriptor.getAppName());
		firebaseAnalytics.logEvent("PROMO_RESULT_Reject", params);
	}
}
