package com.pribevia.bible;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.PlayStoreBillingStandIn;
import com.google.firebase.provider.FirebaseInitProvider;
import com.pribevia.bible.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone's part for the start and the tests: a fresh process (the app's singletons cleared), the app's
 * content providers, the manifest's permissions, external storage mounted, and the Play Store installed with its billing service bound.
 */
public final class Device
{
    public static void prepare()
    {
        prepare(new PlayStoreBillingStandIn());
    }

    public static void prepare(IInAppBillingService.Stub playStoreBilling)
    {
        clear("com.pribevia.base.preferences.AbsPreferencesManager", "instance");
        clear("com.pribevia.base.inappbilling.BillingManager", "instance");
        clear("com.pribevia.bible.content.BibleManager", "instance");
        clear("com.pribevia.bible.content.BibleVersionManager", "instance");
        clear("com.pribevia.base.helpers.ScreenHelper", "displayMetrics");

        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.pribevia.bible.free.firebaseinitprovider");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);

        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playStore);

        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billingIntent.setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(billingIntent,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                playStoreBilling);
    }

    /**
     * Opens the app once, as a user does after installing it: Home copies the default version's books and
     * MainActivity sets the daily alarm. The app's background tasks are run to the end.
     */
    public static void openApp()
    {
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        Robolectric.buildActivity(MainActivity.class).setup();
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clear(String className, String fieldName)
    {
        try
        {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, null);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
