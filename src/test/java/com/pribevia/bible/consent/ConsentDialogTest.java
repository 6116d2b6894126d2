/*
 * Tests the consent dialog that MainActivity shows at start while consent is unknown. Accepting
 * loads a banner and interstitial requests and is remembered at the next start, while the ad-free
 * button asks billing for a buy intent instead of showing ads. Device.prepare receives a billing
 * object whose getBuyIntent counts its calls. AsyncTasks are routed to a paused executor, so
 * background billing work runs only inside settle, and ad requests are counted from MobileAds log
 * lines.
 */
package com.pribevia.bible.consent;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.PlayStoreBillingStandIn;
import com.google.android.gms.ads.AdView;
import com.pribevia.bible.Device;
import com.pribevia.bible.R;
import com.pribevia.bible.activities.MainActivity;
import com.pribevia.bible.preferences.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsentDialogTest
{
    /**
     * Holds AsyncTask work until runAll is called. It is installed as the AsyncTask executor in
     * setUp.
     */
    private final PausedExecutorService billingTasks = new PausedExecutorService();
    /**
     * Incremented by the overriding getBuyIntent, which then calls super so the usual bundle is
     * still returned.
     */
    private int buyIntentsAsked;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp()
    {
        Device.prepare(new PlayStoreBillingStandIn()
        {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            {
                buyIntentsAsked++;
                return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
            }
        });
        ShadowPausedAsyncTask.overrideExecutor(billingTasks);
    }

    private MainActivity start()
    {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        settle();
        return controller.get();
    }

    private void settle()
    {
        // Five rounds of main-looper idle followed by executor run, so work that passes back and
        // forth between the main thread and background tasks up to five times gets finished.
        for (int i = 0; i < 5; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            billingTasks.runAll();
        }
    }

    private static ViewGroup banner(MainActivity activity)
    {
        return (ViewGroup) activity.findViewById(R.id.main_banner_layout);
    }

    /**
     * Adds one for each MobileAds log line that starts with "Interstitial"; two such lines give 2.
     */
    private static int interstitialRequests()
    {
        int requests = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobileAds"))
        {
            requests += item.msg.startsWith("Interstitial") ? 1 : 0;
        }
        return requests;
    }

    @Test
    public void unknownConsentAsksThenAcceptLoadsAdsAndIsKeptForTheNextStart()
    {
        MainActivity first = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The banner is empty before any answer, so ads must not load until consent is given.
        assertEquals(0, banner(first).getChildCount());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertTrue(banner(first).getChildAt(0) instanceof AdView);
        assertEquals(1, interstitialRequests());

        // The failed interstitial removes the splash and is asked for again 20 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(View.GONE, first.findViewById(R.id.splash_screen).getVisibility());
        assertEquals(2, interstitialRequests());

        // Once the screen is gone the ad is no longer asked for.
        controller.destroy();
        // A further 60 s would cover several 20 s retries, yet the count must stay at 2 once the
        // activity is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(2, interstitialRequests());

        MainActivity second = start();
        // assertSame shows that the latest dialog is still the one from the first start, so the
        // second start shows no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(banner(second).getChildAt(0) instanceof AdView);
    }

    @Test
    public void adsFreeButtonStartsThePurchaseInsteadOfAds()
    {
        MainActivity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // The neutral button is the ad-free choice.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();

        assertFalse(dialog.isShowing());
        // Exactly one buy intent is requested, and no banner is added.
        assertEquals(1, buyIntentsAsked);
        assertEquals(0, banner(activity).getChildCount());
        // The store sold nothing, so the app stays non-pro.
        assertFalse(PreferencesManager.getInstance(activity).isProEnabled());
    }
}
