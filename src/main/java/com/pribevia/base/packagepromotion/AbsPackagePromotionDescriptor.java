/*
 * Base type for an app to promote, holding its package ID, app name and icon name; subclasses
 * supply the link, promo text, dialog choice and persistence. The fields round-trip through
 * SharedPreferences under keys made of a caller prefix plus a fixed suffix.
 */
package com.pribevia.base.packagepromotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public abstract class AbsPackagePromotionDescriptor {
		protected String packageId = null;
		protected String appName = null;
		protected String iconName = null;
		
		public abstract Uri getUri();
		public abstract boolean isDialogBased();
		public abstract String getPromoText(Context context);
		public abstract void save(SharedPreferences.Editor preferences, String prefix);
		
		/**
		 * Only puts values, so the caller must apply or commit the editor; with prefix "promo1"
		 * the keys are promo1PackageId, promo1AppName and promo1IconName.
		 */
		protected void saveBasicInfo(final SharedPreferences.Editor preferences, final String prefix) {
			preferences.putString(prefix + "PackageId", packageId);
			preferences.putString(prefix + "AppName", appName);
			preferences.putString(prefix + "IconName", iconName);
		}
		
		public AbsPackagePromotionDescriptor(final String packageId, final String appName, final String iconName) {
			this.packageId = packageId;
			this.appName = appName;
			this.iconName = iconName;
		}
		
		/**
		 * Reads the keys saveBasicInfo writes; a missing key yields an empty string, not null.
		 */
		public AbsPackagePromotionDescriptor(final SharedPreferences preferences, final String prefix) {
			this.packageId = preferences.getString(prefix + "PackageId", "");
			this.appName = preferences.getString(prefix + "AppName", "");
			this.iconName = preferences.getString(prefix + "IconName", "");
		}	
		
		public String getPackageId() {
			return packageId;
		}

		public String getAppName() {
			return appName;
		}

		public String getIconName() {
			return iconName;
		}
}
