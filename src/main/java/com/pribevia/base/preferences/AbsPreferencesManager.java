/*
 * Stores app-wide state in one SharedPreferences file: an install ID, first-install and
 * current-version timestamps, rate and share prompt thresholds, a pro flag tied to the install ID,
 * a most-recent-first list of share targets, and a rotating list of promoted packages. The
 * constructor opens the file and fills in the ID and timestamps, and every write in the class goes
 * through an editor committed with apply(). Timestamps are held as 14-digit strings that
 * calendarToString writes and stringToCalendar reads back. The settings preferences reach the
 * shared object through getBaseInstance.
 */
package com.pribevia.base.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pribevia.base.helpers.ByteHelper;
import com.pribevia.base.helpers.NumericHelper;
import com.pribevia.base.helpers.PackageHelper;
import com.pribevia.base.packagepromotion.AbsPackagePromotionDescriptor;
import com.pribevia.base.packagepromotion.PribeViaPackagePromotionDescriptor;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public abstract class AbsPreferencesManager 
{
	protected Context context;
	protected static Object lockObj = new Object();
	/**
	 * Returned by getBaseInstance. Nothing in this class assigns it, so it stays null until it is
	 * set from outside.
	 */
	protected static AbsPreferencesManager instance;
	
	public static final String PreferencesFile = "PreferencesFile";

	/**
	 * Backing store for every key used below, opened in private mode (0) by the constructor.
	 */
	protected SharedPreferences settings;

    /**
     * Writes a four-digit year, then month, day, hour, minute and second as two digits each, for
     * 14 digits in all. Locale.US keeps the digits ASCII.
     */
    private String calendarToString(Calendar cal) {
        String ret = String.format(Locale.US, "%1$tY%1$tm%1$td%1$tH%1$tM%1$tS", cal);

        return ret;
    }

    private Calendar stringToCalendar(String value) {
        Calendar ret = Calendar.getInstance();
        // Any value that is not exactly 14 characters long, including the empty default, leaves
        // the result at the current time. A 14-character value with non-digits makes parseInt
        // throw.
        if (value != null && value.length() == 14){
            int year = Integer.parseInt(value.substring(0, 4));
            // The stored month is 1-based and Calendar months start at 0, so a stored 12 becomes
            // 11.
            int month = Integer.parseInt(value.substring(4, 6)) - 1;
            int day = Integer.parseInt(value.substring(6, 8));
            int hour = Integer.parseInt(value.substring(8, 10));
            int minute = Integer.parseInt(value.substring(10, 12));
            int second = Integer.parseInt(value.substring(12, 14));

            // Milliseconds are not set, so they keep whatever the current time had.
            ret.set(year, month, day, hour, minute, second);
        }
        return ret;
    }

    private void setInstallID() {

        String currentValue = getInstallID();

        // Generated only once. An existing non-empty ID is kept across upgrades and is replaced
        // only if the key has been cleared.
        if (currentValue == null || currentValue.length() == 0) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("InstallID", UUID.randomUUID().toString());
            editor.apply();
        }
    }

    private void setInstallDateTime() {

        String currentValue = getInstallDateTimeStr();

        // Rewritten only when missing or malformed, so a valid first-install time is never moved
        // forward.
        if (currentValue == null || currentValue.length() != 14 || !NumericHelper.isLong(currentValue)) {
            SharedPreferences.Editor editor = settings.edit();

            Calendar now = Calendar.getInstance();

            editor.putString("InstallDateTime", calendarToString(now));
            editor.apply();
        }
    }

    private void setCurrentVersionInstallDateTime() {

        String currentValue = getCurrentVersionInstallDateTimeStr();
        String currentVersion = settings.getString("CurrentVersion", "");

        String newVersion = getPackageVersion();

        // True when no version has been stored yet, or when the stored one differs from the
        // running versionName, as after an upgrade.
        boolean newVersionWasInstalled = !(currentVersion != null && currentVersion.length() != 0 && currentVersion.equals(newVersion));

        // Both keys are written in one editor, so the timestamp always belongs to the stored
        // version.
        if (currentValue == null || currentValue.length() != 14 || newVersionWasInstalled) {
            SharedPreferences.Editor editor = settings.edit();

            Calendar now = Calendar.getInstance();

            editor.putString("CurrentVersionInstallDateTime", calendarToString(now));
            editor.putString("CurrentVersion", newVersion);
            editor.apply();
        }
    }

    private int daysBetween(Date earlyDate, Date laterDate)
    {
        int ret;

        // Divides the millisecond gap by the length of a day and truncates toward zero, so 47
        // hours gives 1.
        ret = (int)((laterDate.getTime() - earlyDate.getTime()) / (1000 * 60 * 60 * 24));

        return ret;
    }

	public static AbsPreferencesManager getBaseInstance()
	{
		return instance;
	}

	/**
	 * The three setters read settings, so it must be assigned before they run. A subclass
	 * constructor body runs only after all of this.
	 */
	protected AbsPreferencesManager(Context context)
	{
		this.context = context;
		
		settings = context.getSharedPreferences(PreferencesFile, 0);

        setInstallID();
        setInstallDateTime();
        setCurrentVersionInstallDateTime();
	}

    public String getPackageVersion() {
        String ret;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ret = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the literal Unknown, which setCurrentVersionInstallDateTime then
            // stores as the version.
            ret = "Unknown";
        }

        return ret;
    }

    public boolean isRateSuggested() {
        return settings.getBoolean("IsRateSuggested", false);
    }

    /**
     * Threshold in days since install. Until the suggestion is postponed, the caller's default
     * comes back.
     */
    public int getRateSuggestionDaysFromInstallation(int defRateDaysStart) {
        return settings.getInt("RateSuggestionDaysFromInstallation", defRateDaysStart);
    }

    public void postponeRateSuggestion(int defRateDaysStart, int deferDays) {
        // Adds to the current threshold, not to today. With a default of 3 and deferDays 5, the
        // first call stores 8 and the next stores 13.
        int daysToWait = getRateSuggestionDaysFromInstallation(defRateDaysStart) + deferDays;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("RateSuggestionDaysFromInstallation", daysToWait);
        editor.apply();
    }

    public void setRateSuggested() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IsRateSuggested", true);
        editor.apply();
    }

    public boolean isShareSuggested() {
        return settings.getBoolean("IsShareSuggested", false);
    }

    public int getShareSuggestionDaysFromInstallation(int defShareDaysStart) {
        return settings.getInt("ShareSuggestionDaysFromInstallation", defShareDaysStart);
    }

    public void postponeShareSuggestion(int defShareDaysStart, int deferDays) {
        // Same accumulation as postponeRateSuggestion, applied to the share key.
        int daysToWait = getShareSuggestionDaysFromInstallation(defShareDaysStart) + deferDays;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("ShareSuggestionDaysFromInstallation", daysToWait);
        editor.apply();
    }

    public void setShareSuggested() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IsShareSuggested", true);
        editor.apply();
    }

    /**
     * Hex MD5 of a fixed prefix joined to the install ID, so the result changes whenever the
     * install ID does. If MD5 is unavailable, the exception is ignored and the undigested bytes
     * are hex-encoded instead.
     */
    private String getModifiedInstallIdHash() {

        String passPhrase = "s0m3s7uff";
        String modifiedInstallID = passPhrase + getInstallID();
        byte[] modifiedInstallIDBytes = modifiedInstallID.getBytes();

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            modifiedInstallIDBytes = md.digest(modifiedInstallIDBytes);
        } catch (Exception e) {
        }

        String ret = ByteHelper.byteArrayToHexString("", "", modifiedInstallIDBytes);
        return ret;
    }

    public boolean isProEnabled() {

        // IgnoreRemoveAds overrides any stored license, and nothing in this class resets it once
        // it is set.
        if (settings.getBoolean("IgnoreRemoveAds", false)){
            return false;
        }

        String modifiedInstallIDHash = getModifiedInstallIdHash();

        String LicenseData = settings.getString("ProLicenseData", "");

        // Matches only a value that setProEnabled wrote for this same install ID, compared
        // case-insensitively.
        boolean ret = modifiedInstallIDHash != null && LicenseData != null && modifiedInstallIDHash.equalsIgnoreCase(LicenseData);

        return ret;
    }

    public void clearProEnabled() {

        SharedPreferences.Editor editor = settings.edit();
        // Overwrites the stored license with an empty value rather than removing the key.
        editor.putString("ProLicenseData", "");

        editor.apply();
    }

    public void setProEnabled() {

        String modifiedInstallIDHash = getModifiedInstallIdHash();

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ProLicenseData", modifiedInstallIDHash);

        editor.apply();
    }

    public void ignoreRemoveAds() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IgnoreRemoveAds", true);

        editor.apply();
    }

    public String getInstallDateTimeStr() {
        return settings.getString("InstallDateTime", "");
    }

    public String getCurrentVersionInstallDateTimeStr() {
        return settings.getString("CurrentVersionInstallDateTime", "");
    }

    public Calendar getInstallDateTime() {
        String value = getInstallDateTimeStr();

        Calendar ret = stringToCalendar(value);
        return ret;
    }

    public Calendar getCurrentVersionInstallDateTime() {
        String value = getCurrentVersionInstallDateTimeStr();

        return stringToCalendar(value);
    }

    public String getInstallID () {
        return settings.getString("InstallID", "");
    }

    public int getCrashCount(String versionName) {
        String currentCrashVersion = settings.getString("CrashVersion", "");
        int ret = 0;
        // Returns the stored count only while CrashVersion equals versionName. Any other version
        // reads as 0 crashes.
        if (currentCrashVersion != null && currentCrashVersion.equals(versionName)){
            ret = settings.getInt("CrashCount", 0);
        }

        return ret;
    }


    public int getDaysFromInstallation() {

        //returns the number of days from installation
        Calendar installDT = getInstallDateTime();
        // If the stored install time were malformed, stringToCalendar would return now, so the
        // result would be 0.
        Calendar now = Calendar.getInstance();
        return daysBetween(installDT.getTime(), now.getTime());
    }

    public List<String> getLastSharePackageNames() {
        List<String> ret = new ArrayList<>();

        // Entries are stored as LastSharePackageName0, LastSharePackageName1 and so on under a
        // separate count key. A missing entry reads as an empty string.
        int packageNameCount = settings.getInt("LastSharePackageNameCount", 0);

        for (int index = 0; index < packageNameCount; index++){

            String packageName = settings.getString("LastSharePackageName" + index, "");

            ret.add(packageName);
        }

        return ret;

    }

    public void setLastSharePackageName(String value) {

        List<String> ret = getLastSharePackageNames();

        // Removes only the first equal entry, then puts the value at the head. With [a, b, c],
        // passing b gives [b, a, c] and passing d gives [d, a, b, c]. The list has no cap.
        ret.remove(value);
        ret.add(0, value);

        SharedPreferences.Editor editor = settings.edit();

        // The list never shrinks here, so no stale higher-indexed entry is left behind the new
        // count.
        editor.putInt("LastSharePackageNameCount", ret.size());

        for (int index = 0; index < ret.size(); index ++){
            editor.putString("LastSharePackageName" + index, ret.get(index));
        }

        editor.apply();
    }

    public boolean isShareFullTextSmsEnabled() {

        return settings.getBoolean("settings_share_full_text_sms", false);
    }

    public boolean isShareFullTextTwitterEnabled() {

        return settings.getBoolean("settings_share_full_text_twitter", false);
    }

	/**
	 * Replaces the stored promotion list: it writes the count, then lets each descriptor save its
	 * own fields under PackagePromotion_index_. Keys from an older, longer list stay in the file
	 * but are no longer read.
	 */
	public void setPribeViaPackagePromotionInfo(List<PribeViaPackagePromotionDescriptor> descriptorList) {

        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("PackagePromotionCount", descriptorList.size());

        for (int index = 0; index < descriptorList.size(); index++) {

            String prefix = "PackagePromotion_" + index + "_";

            AbsPackagePromotionDescriptor currentDescriptor = descriptorList.get(index);

            currentDescriptor.save(editor, prefix);
        }

        editor.apply();
    }

    /**
     * Rebuilds descriptors from the same prefixes and keeps only packages not installed on the
     * device, so the result can be shorter than the stored count.
     */
    private void fillPribeViaPackagePromotionDescriptorList(List<AbsPackagePromotionDescriptor> list) {
        int packageCount = settings.getInt("PackagePromotionCount", 0);

        for (int index = 0; index < packageCount; index ++) {
            String prefix = "PackagePromotion_" + index + "_";

            PribeViaPackagePromotionDescriptor newDescriptor = new PribeViaPackagePromotionDescriptor(settings, prefix);

            boolean packageInstalled =PackageHelper.isPackageInstalled(context, newDescriptor.getPackageId());
            if (!packageInstalled) {
                list.add(newDescriptor);
            }
        }
    }

    public AbsPackagePromotionDescriptor getPackageForPromotion() {
        AbsPackagePromotionDescriptor ret = null;

        List<AbsPackagePromotionDescriptor> packageList = new ArrayList<>();

        fillPribeViaPackagePromotionDescriptorList(packageList);

        if (!packageList.isEmpty()){
            // Rotates through candidates across calls. With no stored index, the first pick is 1
            // modulo the list size.
            int lastIndex = settings.getInt("LastPackagePromotionIndex", 0);
            int newIndex = lastIndex + 1;

            // The modulo keeps the index valid when installs shrink the list. A last index of 2
            // with three candidates gives 0, and a last index of 4 with two candidates gives 1.
            newIndex = newIndex % packageList.size();

            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("LastPackagePromotionIndex", newIndex);
            editor.apply();

            ret = packageList.get(newIndex);
        }

        return ret;
    }

	/**
	 * Does nothing here. It is public and non-final, so a subclass can override it.
	 */
	public void notifyInviteAccepted () {
	}
}
