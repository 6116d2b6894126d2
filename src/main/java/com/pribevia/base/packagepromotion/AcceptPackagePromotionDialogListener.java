package com.pribevia.base.packagepromotion;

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
		firebaseAnalytics.logEvent("PROMO_RESULT_Accept_" + (((packageId != null) && !packageId.isEmpty()) ? packageId : packagePromotionDescriptor.getAppName()), new Bundle());
		context.startActivity(new Intent(Intent.ACTION_VIEW, packagePromotionDescriptor.getUri()));
	}
}
