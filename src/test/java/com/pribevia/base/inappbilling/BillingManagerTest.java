/*
 * Checks that a purchase reported by the billing service on the first start is stored as pro mode,
 * and that a later start then shows no ads. The service passed to Device.prepare lists one owned
 * item. AsyncTask work goes to a paused executor, so the test decides when billing runs. The
 * second start's tasks are never run, so its state comes only from what the first start stored.
 */
package com.pribevia.base.inappbilling;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.vending.billing.PlayStoreBillingStandIn;
import com.pribevia.bible.Device;
import com.pribevia.bible.R;
import com.pribevia.bible.activities.MainActivity;
import com.pribevia.bible.preferences.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest
{
    @Test
    public void restoredPurchaseMakesTheAppProWithNoAds()
    {
        Device.prepare(new PlayStoreBillingStandIn()
        {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            {
                Bundle purchases = super.getPurchases(apiVersion, packageName, type, continuationToken);
                // Adds the one owned item to the purchase bundle the base service builds, so every
                // other field keeps its base value.
                purchases.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Collections.singletonList("removeads")));
                return purchases;
            }
        });
        PausedExecutorService billingTasks = new PausedExecutorService();
        // Every AsyncTask the app starts waits here until runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(billingTasks);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

        MainActivity first = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        billingTasks.runAll();
        assertTrue(PreferencesManager.getInstance(first).isProEnabled());

        // If the second start, idled past its timers, opens no dialog, the dialog from the first
        // start is still the latest one.
        Dialog firstDialog = ShadowDialog.getLatestDialog();
        MainActivity next = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertSame(firstDialog, ShadowDialog.getLatestDialog());
        assertEquals(0, ((ViewGroup) next.findViewById(R.id.main_banner_layout)).getChildCount());
    }
}
