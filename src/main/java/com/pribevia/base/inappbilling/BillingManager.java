/*
 * Runs a single in-app product purchase, remove ads, against the Play billing service and records
 * the outcome in the preferences manager's pro flag. initialize creates one shared instance bound
 * to an activity, a snackbar layout and preferences; setBillingService must supply a connected
 * service before purchaseRemoveAds or restorePurchases have any effect. Each of those starts an
 * AsyncTask that calls the service on a background thread; the purchase task launches the buy
 * screen, and completePurchaseRemoveAds handles the result data afterwards. One static lock
 * serialises instance creation, service assignment and all billing work. Outcomes are logged to
 * Firebase Analytics and errors are shown as snackbars.
 */
package com.pribevia.base.inappbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;

import com.android.vending.billing.IInAppBillingService;
import com.pribevia.base.R;
import com.pribevia.base.helpers.BaseConstants;
import com.pribevia.base.preferences.AbsPreferencesManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class BillingManager {
	private static BillingManager instance = null;
	private static Object lockObj = new Object();
	
	private Activity parentActivity = null;
	private CoordinatorLayout coordinatorLayout = null;
	private IInAppBillingService billingService = null;
	private AbsPreferencesManager preferencesManager = null;
	
	private BillingManager(
			final Activity parentActivity, final CoordinatorLayout coordinatorLayout, final AbsPreferencesManager preferencesManager) {
		this.parentActivity = parentActivity;
		this.coordinatorLayout = coordinatorLayout;
		this.preferencesManager = preferencesManager;
	}
	
	/**
	 * Only the first call creates the instance; later calls, even with a different activity, are
	 * ignored.
	 */
	public static void initialize(
			final Activity parentActivity, final CoordinatorLayout coordinatorLayout, final AbsPreferencesManager preferencesManager) {
		synchronized (lockObj) {
			if (instance == null) {
				instance = new BillingManager(parentActivity, coordinatorLayout, preferencesManager);
			}
		}
	}
	
	/**
	 * Returns null until initialize has been called.
	 */
	public static BillingManager getInstance() {
		return instance;
	}
	
	/**
	 * Until a service is set, both background tasks do nothing.
	 */
	public void setBillingService(final IInAppBillingService billingService) {
		synchronized (lockObj) {
			this.billingService = billingService;
		}	
	}
	
	public void purchaseRemoveAds() {
		synchronized (lockObj) {
			new PurchaseRemoveAdsTask().execute();	
		}
	}
	
	public void completePurchaseRemoveAds(final Intent data) {
		synchronized (lockObj) {
			final int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
	        // A missing RESPONSE_CODE extra defaults to 0 and is treated as success.
	        if (responseCode == 0) {
				final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				try {
					// purchaseState 0, 1 and 2 mean purchased, canceled and refunded; only 0 turns
					// the pro flag on, and any other state changes nothing.
					final int purchaseState = (new JSONObject(purchaseData)).getInt("purchaseState");
					final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(parentActivity);
					switch (purchaseState) {
				    	case 0:
				    		preferencesManager.setProEnabled();
				    		firebaseAnalytics.logEvent("REMOVE_ADS_RESULT_Purchased", new Bundle());
				    		break;
				    	case 1:
				    		preferencesManager.clearProEnabled();
				    		firebaseAnalytics.logEvent("REMOVE_ADS_RESULT_Canceled", new Bundle());
				    		break;
				    	case 2:
				    		preferencesManager.clearProEnabled();
				    		firebaseAnalytics.logEvent("REMOVE_ADS_RESULT_Refunded", new Bundle());
				    		break;
					}
				} catch (JSONException e) {
					// Unparseable purchase JSON shows the same error snackbar as a failed response
					// code.
					Snackbar.make(coordinatorLayout, R.string.remove_ads_purchase_error, Snackbar.LENGTH_LONG).show();
				}
	        } else {
				Snackbar.make(coordinatorLayout, R.string.remove_ads_purchase_error, Snackbar.LENGTH_LONG).show();
	        }
        }
	}
	
	public void restorePurchases() {
		synchronized (lockObj) {
			new RestorePurchasesTask().execute();
	    }
	}
	
	private class RestorePurchasesTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			synchronized (lockObj) {
		    	if (billingService != null ) {
		    		try {
		    			// Queries owned in-app items with billing API version 3 and no
		    			// continuation token, so only the first page is read; any exception is
		    			// swallowed and leaves preferences unchanged.
		    			final Bundle ownedItems = billingService.getPurchases(3, parentActivity.getPackageName(), "inapp", null);
		    			final int response = ownedItems.getInt("RESPONSE_CODE");
		    			if (response == 0) {
		    				final ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		    				// Any owned in-app SKU enables pro; the list is not checked for a
		    				// specific SKU, and the flag is never cleared here.
		    				if (ownedSkus.size() > 0) {
		    					preferencesManager.setProEnabled();
		    				}
		    			}
		    	} catch (Exception e) {
        		}
			}		
		}
			return null;
		}
	}
	
	private class PurchaseRemoveAdsTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			synchronized (lockObj) {
	    	if (billingService != null) {
		    	try {
				    // Requests a buy intent for the "removeads" in-app SKU while holding lockObj
				    // on the background thread.
				    final Bundle buyIntentBundle = billingService.getBuyIntent(3, parentActivity.getPackageName(), "removeads", "inapp", null);
				    final int response = buyIntentBundle.getInt("RESPONSE_CODE");
				    final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(parentActivity);
				    switch (response) {
				    case 0:
				        final PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				        // The purchase screen's result comes back under
				        // REMOVE_ADS_IN_APP_BILLING_REQUEST_CODE; completePurchaseRemoveAds reads
				        // RESPONSE_CODE and INAPP_PURCHASE_DATA from that result Intent.
				        parentActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
				        		BaseConstants.REMOVE_ADS_IN_APP_BILLING_REQUEST_CODE, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
				    	break;
				    case 1:
				    	firebaseAnalytics.logEvent("REMOVE_ADS_RESULT_Canceled", new Bundle());
				    	break;
				    case 3:
				    	firebaseAnalytics.logEvent("REMOVE_ADS_RESULT_BillingUnavail", new Bundle());
				    	break;
				    case 4:
				    	firebaseAnalytics.logEvent("REMOVE_ADS_RESULT_ItemUnavailabl", new Bundle());
				    	break;
				    case 5:
				    	firebaseAnalytics.logEvent("REMOVE_ADS_RESULT_DeveloperError", new Bundle());
				    	break;
				    case 6:
				    	firebaseAnalytics.logEvent("REMOVE_ADS_RESULT_Error", new Bundle());
				    	break;
				    case 7:
				    	// Code 7 means the item is already owned, so it is recorded as a purchase
				    	// and pro is enabled.
				    	preferencesManager.setProEnabled();
				    	firebaseAnalytics.logEvent("REMOVE_ADS_RESULT_Purchased", new Bundle());
				    	break;
				    case 8:
				    	firebaseAnalytics.logEvent("REMOVE_ADS_RESULT_ItemNotOwned", new Bundle());
				    	break;
				    // Other codes, such as 2, are ignored.
				    default:
				    	break;
				    }
				} catch (Exception e) {
					// The message is handed to onPostExecute, which shows it on the UI thread.
					return e.getLocalizedMessage();
				}
			}
	    	return null;
		}
	    }

		
		@Override
		protected void onPostExecute(String errorMessage) {
			// Null means success or a handled response code; an empty message is skipped as well.
			if (errorMessage != null && !errorMessage.isEmpty()) {
				Snackbar.make(coordinatorLayout, errorMessage, Snackbar.LENGTH_LONG).show();
			}
		}
	}
}
