/*
 * Shows a consent dialog that cannot be dismissed with Back and lets the user either accept
 * personalized ads or go to the ad-removal purchase. The message is built as HTML from three
 * string resources, and its link becomes tappable only after the dialog is shown. The accept path
 * logs an analytics event, stores PERSONALIZED consent through the ads consent library, closes the
 * dialog and asks the owning MainActivity to load ads. The ad-free path logs two events, cancels
 * the dialog and starts the purchase when a BillingManager instance exists.
 */
package com.pribevia.bible.consent;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.pribevia.base.inappbilling.BillingManager;
import com.pribevia.bible.R;
import com.pribevia.bible.activities.MainActivity;
import com.pribevia.bible.preferences.PreferencesManager;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ConsentDialog
{
    private MainActivity parentActivity;
    private PreferencesManager preferencesManager;

    public ConsentDialog(MainActivity parentActivity)
    {
        this.parentActivity = parentActivity;

        preferencesManager = PreferencesManager.getInstance(parentActivity);
    }

    /**
     * Any failure while reading resources, building or showing the dialog is caught and dropped,
     * so the caller gets neither a dialog nor an exception.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void showConsentDialog()
    {
        try
        {
            String applicationName = this.parentActivity.getString(R.string.app_name);

            String msg1 = this.parentActivity.getString(R.string.consent_dialog_message_1);
            String msg2 = this.parentActivity.getString(R.string.consent_dialog_message_2);
            // The third message resource is itself a format string, and the application name fills
            // its first placeholder.
            String msg3 = String.format(this.parentActivity.getString(R.string.consent_dialog_message_3), applicationName);

            AlertDialog.Builder dialogBuilder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                 dialogBuilder = new AlertDialog.Builder(this.parentActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
            else
                dialogBuilder = new AlertDialog.Builder(this.parentActivity);

            // Because the dialog is not cancelable, Back and taps outside it do not close it, so
            // the user must press one of the two buttons.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setIcon(R.drawable.application_icon);
            dialogBuilder.setTitle(R.string.consent_dialog_title);
            // The first message becomes a plain paragraph, the second is shown in bold, and the
            // third becomes the text of a link whose target is the fourth format argument.
            dialogBuilder.setMessage(Html.fromHtml(String.format("<p>%1$s</p><br/><p><b>%2$s</b></p><br/><p><a href=\"%4$s\">%3$s</a></p>", msg1, msg2, msg3, "https://www.app-maker.example/privacy/bible-android")));

            dialogBuilder.setPositiveButton(R.string.consent_dialog_accept_button, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int which)
                {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(parentActivity);
                    firebaseAnalytics.logEvent("CONSENT_WITH_ADS", new Bundle());

                    ConsentInformation consentInformation = ConsentInformation.getInstance(parentActivity);
                    // Consent is recorded before ads are requested, so the load below already sees
                    // the PERSONALIZED status.
                    consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);

                    dialogInterface.dismiss();

                    parentActivity.loadAds();
                }
            });

            dialogBuilder.setNeutralButton(R.string.consent_dialog_ads_free_button, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int which)
                {
                    // Launch no-ads purchase option
                    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(parentActivity);
                    analytics.logEvent("CONSENT_WITHOUT_ADS", new Bundle());

                    dialogInterface.cancel();

                    // This path logs two events, one before and one after the dialog closes.
                    analytics.logEvent("CONSENT_RemoveAds", new Bundle());

                    BillingManager billingManager = BillingManager.getInstance();
                    // If no BillingManager instance is available, the dialog closes without
                    // starting a purchase.
                    if (billingManager != null)
                        billingManager.purchaseRemoveAds();
                }
            });

            AlertDialog dialog = dialogBuilder.create();
            dialog.show();

            // The message view exists only after show() has built the dialog, so this lookup must
            // come after show(). Without LinkMovementMethod the link is drawn but does not respond
            // to taps.
            TextView msgText = (TextView) dialog.findViewById(android.R.id.message);
            msgText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        catch (Throwable error) {}
    }
}
