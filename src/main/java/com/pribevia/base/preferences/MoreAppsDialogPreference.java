/*
 * A settings entry that, when tapped, logs an analytics event and opens the more-apps promotion
 * through the shared preferences manager, passing a package ID read from the preference's XML
 * attributes. Overriding onClick without calling super means the base dialog is never shown.
 */
package com.pribevia.base.preferences;

import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.pribevia.base.packagepromotion.PackagePromotionHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

@SuppressWarnings("UnusedDeclaration")
public final class MoreAppsDialogPreference extends DialogPreference{

    /**
     * Stays empty unless the XML sets no_promotion_package_id. It is passed unchanged to the
     * promotion helper.
     */
    private String noPromotionPackageId = "";

    private void initialize(AttributeSet attrs){
        // Attribute names are matched case-insensitively, without regard to namespace, and the
        // first match wins.
        for (int index = 0; index < attrs.getAttributeCount(); index++){
            String attributeName = attrs.getAttributeName(index);
            String attributeValue = attrs.getAttributeValue(index);

            if (attributeName.equalsIgnoreCase("no_promotion_package_id")){
                noPromotionPackageId = attributeValue;
                break;
            }


        }
    }

	public MoreAppsDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

        initialize (attrs);
	}

    public MoreAppsDialogPreference(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        initialize (attrs);
    }

	@Override
    protected void onClick(){

        Context context = getContext ();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        mFirebaseAnalytics.logEvent ("SETTINGS_MORE_APPS", new Bundle());

        AbsPreferencesManager preferencesManager = AbsPreferencesManager.getBaseInstance();

        // Nothing is launched when no manager has been set, though the event is still logged.
        if (preferencesManager != null){

            PackagePromotionHelper.launchMoreAppsPromotion (context, preferencesManager, noPromotionPackageId);

        }

	}
}
