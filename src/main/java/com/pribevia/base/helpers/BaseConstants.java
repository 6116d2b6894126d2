/*
 * Shared integer request codes; the billing one tags the remove-ads purchase result.
 */
package com.pribevia.base.helpers;

public final class BaseConstants {
	public static final int SETTINGS_ACTIVITY_REQUEST_CODE = 1;
    public static final int REMOVE_ADS_IN_APP_BILLING_REQUEST_CODE = 1001;
}
