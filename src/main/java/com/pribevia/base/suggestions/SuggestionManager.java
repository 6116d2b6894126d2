/*
 * Decides when to ask the user to rate or share the application, and shows the dialog that asks.
 * suggestRateApplication and suggestShareApplication each check the per-instance suggestionShown
 * flag, a stored already-suggested flag and the days since installation against a threshold the
 * preferences derive from days. Only when all pass do they set the flag and build a dialog through
 * createDialogBuilder. In every dialog, accept and decline set the stored flag, while later calls
 * the matching postpone method with days, and each button logs an analytics event.
 */
package com.pribevia.base.suggestions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.pribevia.base.R;
import com.pribevia.base.packagepromotion.PackagePromotionHelper;
import com.pribevia.base.preferences.AbsPreferencesManager;
import com.pribevia.base.sharing.ShareManager;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Suggests rating and sharing the application once enough days have passed since installation.
 * Each suggestion can be accepted, postponed or declined; accepting or declining ends it.
 */
public final class SuggestionManager {
	/**
	 * Serves as the dialogs' context and launches the store page or share dialog; its package name
	 * is the one rated.
	 */
	private Activity activity = null;
	/**
	 * Only passed on to ShareManager, which shows its errors there.
	 */
	private View snackBarView = null;
	private AbsPreferencesManager preferencesManager = null;
	// At most one suggestion per manager, so the two dialogs never show at once.
	private boolean suggestionShown = false;
	
	public SuggestionManager(final Activity activity, final View snackBarView, final AbsPreferencesManager preferencesManager) {
		this.activity = activity;
		this.snackBarView = snackBarView;
		this.preferencesManager = preferencesManager;
	}
	
	private AlertDialog.Builder createDialogBuilder() {
		// The Material alert theme exists only from API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
		}
		return new AlertDialog.Builder(activity);
	}
	
	public void suggestRateApplication(final int days) {
		if (!suggestionShown && !preferencesManager.isRateSuggested()
				&& preferencesManager.getDaysFromInstallation() >= preferencesManager.getRateSuggestionDaysFromInstallation(days)) {
			// Set before showing and never reset, so a later suggestShareApplication call on this
			// manager returns at once even if this dialog is dismissed.
			suggestionShown = true;
			showRateSuggestionDialog(days, true);
		}
	}
	
	/**
	 * isSuggestion is false when the user opened the dialog (drawer); it only names the events.
	 */
	public void showRateSuggestionDialog(final int days, final boolean isSuggestion) {
		// Called directly, this skips every check in suggestRateApplication and does not set
		// suggestionShown.
		final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		// Event names are the prefix plus Accept, Postpone or Reject, for example
		// SUGGEST_RATE_RESULT_Accept or RATE_RESULT_Accept.
		final String eventPrefix = isSuggestion ? "SUGGEST_RATE_RESULT_" : "RATE_RESULT_";
		
		final AlertDialog.Builder builder = createDialogBuilder();
		builder.setTitle(R.string.suggest_rate_dialog_title);
		builder.setMessage(R.string.suggest_rate_dialog_message);
		builder.setPositiveButton(R.string.suggest_rate_dialog_rate_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				firebaseAnalytics.logEvent(eventPrefix + "Accept", new Bundle());
				// Marked before the store opens, so the suggestion ends even if the user leaves
				// the store without rating.
				preferencesManager.setRateSuggested();
				PackagePromotionHelper.launchStorePage(activity, activity.getPackageName());
			}
		});
		builder.setNeutralButton(R.string.suggest_dialog_later_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				firebaseAnalytics.logEvent(eventPrefix + "Postpone", new Bundle());
				// Leaves the stored flag unset, so a later suggestRateApplication call can show
				// the dialog again once its threshold check passes.
				preferencesManager.postponeRateSuggestion(days, days);
			}
		});
		builder.setNegativeButton(R.string.suggest_dialog_no_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				firebaseAnalytics.logEvent(eventPrefix + "Reject", new Bundle());
				preferencesManager.setRateSuggested();
			}
		});
		builder.create().show();
	}
	
	/**
	 * The arguments after message are handed to ShareManager.showShareOptionsDialog when the user
	 * accepts.
	 */
	public void suggestShareApplication(final int days, final String title, final String message, final String subject, final String text,
			final String facebookTitle, final String facebookDescription, final String link, final String imageUrl, final String twitterText,
			final String linkInstructions) {
		// The inverse of the rate check: any one of these conditions returns without showing
		// anything or touching suggestionShown.
		if (suggestionShown || preferencesManager.isShareSuggested()
				|| preferencesManager.getDaysFromInstallation() < preferencesManager.getShareSuggestionDaysFromInstallation(days)) {
			return;
		}
		suggestionShown = true;
		
		final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		final AlertDialog.Builder builder = createDialogBuilder();
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.suggest_share_dialog_share_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				firebaseAnalytics.logEvent("SUGGEST_SHARE_RESULT_Accept", new Bundle());
				// Set before the share dialog opens, so the suggestion ends whether or not the
				// user completes a share.
				preferencesManager.setShareSuggested();
				// A fresh ShareManager with the same activity, snackbar view and preferences; its
				// chooser then records the picked app like any other share.
				new ShareManager(activity, snackBarView, preferencesManager).showShareOptionsDialog(subject, text, facebookTitle, facebookDescription,
						link, imageUrl, twitterText, linkInstructions);
			}
		});
		builder.setNeutralButton(R.string.suggest_dialog_later_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				firebaseAnalytics.logEvent("SUGGEST_SHARE_RESULT_Postpone", new Bundle());
				preferencesManager.postponeShareSuggestion(days, days);
			}
		});
		builder.setNegativeButton(R.string.suggest_dialog_no_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				firebaseAnalytics.logEvent("SUGGEST_SHARE_RESULT_Reject", new Bundle());
				preferencesManager.setShareSuggested();
			}
		});
		builder.create().show();
	}
}
