/*
 * Builds a share chooser, shows it and carries out the chosen share. showShareOptionsDialog gets
 * its rows from getShareTargets and passes the tapped target and all the share texts to share.
 * share stores the package in the preferences, which getShareTargets reads to order the next list,
 * and logs an analytics event. It then either hands Facebook to FacebookShareManager or starts the
 * chosen app's ACTION_SEND activity directly. The context, snackbar view and preferences given to
 * the constructor are used by all three steps.
 */
package com.pribevia.base.sharing;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pribevia.base.R;
import com.pribevia.base.helpers.ScreenHelper;
import com.pribevia.base.preferences.AbsPreferencesManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Offers the apps that take a plain-text ACTION_SEND, the last used first, and Facebook, which
 * goes through its share dialog instead of its ACTION_SEND activity.
 */
public final class ShareManager {
	/**
	 * Used both to pull Facebook out of the ACTION_SEND results and as the package name of the
	 * Facebook entry, so the last-used list ranks it like any other app.
	 */
	private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
	private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
	
	private Context context = null;
	private View snackBarView = null;
	private AbsPreferencesManager preferencesManager = null;
	
	/**
	 * A share target; activityName is null for Facebook.
	 */
	private static final class ShareTarget {
		private final String packageName;
		private final String activityName;
		private final String label;
		private final Drawable icon;
		
		private ShareTarget(final String packageName, final String activityName, final String label, final Drawable icon) {
			this.packageName = packageName;
			this.activityName = activityName;
			this.label = label;
			this.icon = icon;
		}
		
		/**
		 * The dialog's ArrayAdapter shows each item's toString, so this is the row text.
		 */
		@Override
		public String toString() {
			return label;
		}
	}
	
	public ShareManager(final Context context, final View snackBarView, final AbsPreferencesManager preferencesManager) {
		this.context = context;
		this.snackBarView = snackBarView;
		this.preferencesManager = preferencesManager;
	}
	
	/**
	 * Facebook comes first, then the ACTION_SEND activities in the order the package manager
	 * gives; a stable sort then moves the last used packages, most recent first, to the top.
	 */
	private List<ShareTarget> getShareTargets() {
		final PackageManager packageManager = context.getPackageManager();
		final Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		
		final List<ShareTarget> targets = new ArrayList<>();
		Drawable facebookIcon = null;
		// Each matching activity becomes its own entry, so an app with two ACTION_SEND activities
		// appears twice; Facebook's activities only lend their icon, the last one seen.
		for (final ResolveInfo resolveInfo : packageManager.queryIntentActivities(sendIntent, 0)) {
			final String packageName = resolveInfo.activityInfo.packageName;
			if (FACEBOOK_PACKAGE_NAME.equals(packageName)) {
				facebookIcon = resolveInfo.loadIcon(packageManager);
			} else {
				targets.add(new ShareTarget(packageName, resolveInfo.activityInfo.name,
						String.valueOf(resolveInfo.loadLabel(packageManager)), resolveInfo.loadIcon(packageManager)));
			}
		}
		// Added at index 0 whether or not Facebook is installed; when it is not, facebookIcon
		// stays null and the row shows text only.
		targets.add(0, new ShareTarget(FACEBOOK_PACKAGE_NAME, null, context.getString(R.string.share_dialog_facebook), facebookIcon));
		
		final List<String> lastSharePackageNames = preferencesManager.getLastSharePackageNames();
		// Collections.sort is stable, so targets of equal rank keep the order built above.
		// Example: with a last-used list of Twitter then Facebook, Twitter ranks 0, Facebook 1 and
		// every other app 2, giving Twitter, Facebook, then the rest unchanged; an empty list
		// ranks all at 0 and changes nothing.
		Collections.sort(targets, new Comparator<ShareTarget>() {
			private int getRank(final ShareTarget target) {
				final int index = lastSharePackageNames.indexOf(target.packageName);
				return index < 0 ? lastSharePackageNames.size() : index;
			}
			
			@Override
			public int compare(final ShareTarget first, final ShareTarget second) {
				return getRank(first) - getRank(second);
			}
		});
		return targets;
	}
	
	/**
	 * Matches two fixed package names, and from API 19 also the device's default SMS app; before
	 * that only the fixed names count.
	 */
	private boolean isSmsPackage(final String packageName) {
		if (packageName.equals("com.android.mms") || packageName.equals("com.google.android.apps.messaging")) {
			return true;
		}
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && packageName.equals(Telephony.Sms.getDefaultSmsPackage(context));
	}
	
	private void showError(final int messageId) {
		if (snackBarView != null) {
			Snackbar.make(snackBarView, messageId, Snackbar.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Twitter and SMS get the short text and the link unless their full-text setting is on; the
	 * others get the text, then the link instructions and the link on a new paragraph.
	 */
	private void share(final ShareTarget target, final String subject, final String text, final String facebookTitle,
			final String facebookDescription, final String link, final String imageUrl, final String twitterText, final String linkInstructions) {
		// Recorded before the outcome is known, so a target whose share then fails still moves to
		// the top next time.
		preferencesManager.setLastSharePackageName(target.packageName);
		// Event names take only letters, digits and underscores, so the package goes in a parameter.
		final Bundle params = new Bundle();
		params.putString("package_id", target.packageName);
		FirebaseAnalytics.getInstance(context).logEvent("SHARE_TARGET", params);
		
		// Only the Facebook entry built in getShareTargets has a null activity name; every other
		// entry takes one from its ResolveInfo.
		if (target.activityName == null) {
			if (!FacebookShareManager.shareLink(link, facebookTitle, facebookDescription, imageUrl)) {
				showError(R.string.share_dialog_error_text);
			}
			return;
		}
		
		// Apps other than Twitter and SMS ignore both full-text settings and always get the long
		// form.
		final boolean shortText = (target.packageName.equals(TWITTER_PACKAGE_NAME) && !preferencesManager.isShareFullTextTwitterEnabled())
				|| (isSmsPackage(target.packageName) && !preferencesManager.isShareFullTextSmsEnabled());
		
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// An explicit component sends straight to the chosen activity without a system chooser; if
		// it is gone by the time of the click, the catch below reports it.
		intent.setClassName(target.packageName, target.activityName);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// Example: with twitterText T, link L, text X and linkInstructions I, the short form is "T
		// L" and the long form is X, a blank line, then "I L".
		intent.putExtra(Intent.EXTRA_TEXT, shortText ? twitterText + " " + link : text + "\n\n" + linkInstructions + " " + link);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showError(R.string.share_dialog_error_text);
		}
	}
	
	public void showShareOptionsDialog(final String subject, final String text, final String facebookTitle, final String facebookDescription,
			final String link, final String imageUrl, final String twitterText, final String linkInstructions) {
		final List<ShareTarget> targets = getShareTargets();
		final int iconSize = ScreenHelper.getPixelsFromDp(context, 32);
		final int iconPadding = ScreenHelper.getPixelsFromDp(context, 16);
		
		final ArrayAdapter<ShareTarget> adapter = new ArrayAdapter<ShareTarget>(context, android.R.layout.select_dialog_item, targets) {
			@Override
			public View getView(final int position, final View convertView, final ViewGroup parent) {
				// android.R.layout.select_dialog_item is a single TextView, so the cast holds and
				// the icon goes in as its left compound drawable.
				final TextView textView = (TextView) super.getView(position, convertView, parent);
				final Drawable icon = getItem(position).icon;
				if (icon != null) {
					// setCompoundDrawables uses the drawable's bounds as set, so they are fixed
					// here to 32 dp square; a null icon clears the left drawable.
					icon.setBounds(0, 0, iconSize, iconSize);
				}
				textView.setCompoundDrawables(icon, null, null, null);
				textView.setCompoundDrawablePadding(iconPadding);
				return textView;
			}
		};
		
		final AlertDialog.Builder builder;
		// The Material alert theme exists only from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(context);
		}
		builder.setTitle(R.string.share_dialog_title);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				share(targets.get(which), subject, text, facebookTitle, facebookDescription, link, imageUrl, twitterText, linkInstructions);
			}
		});
		builder.create().show();
	}
}
