/*
 * Robolectric tests of how MainActivity starts and how its drawer moves between sections. Each
 * test resets the device with Device.prepare, launches through start, and then advances the main
 * looper with idle so the delayed start steps finish before anything is checked. The section on
 * screen is read back from the fragment in the main placeholder, and the drawer is driven by
 * performing items of the navigation menu. The static controller keeps the latest launch so a test
 * can recreate that same activity, which means start must run before controller is used.
 */
package com.pribevia.bible.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;

import com.pribevia.bible.Device;
import com.pribevia.bible.R;
import com.pribevia.bible.views.HomeFragment;
import com.pribevia.bible.views.VersionsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * Set by each call to start and used for recreate. It is static, so it is shared across tests
     * and refers to the most recent launch.
     */
    private static ActivityController<MainActivity> controller;

    @Before
    public void setUp()
    {
        Device.prepare();
    }

    @Test
    public void startsOnHomeAndTheDrawerOpensASection()
    {
        MainActivity activity = start();
        assertEquals("Home", activity.getSupportActionBar().getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.splash_screen).getVisibility());
        assertTrue(section(activity) instanceof HomeFragment);

        Menu menu = ((NavigationView) activity.findViewById(R.id.main_navigation_view)).getMenu();
        // Performs the Versions item as a drawer tap would. The idle after it lets the fragment
        // transaction and the title change run before they are checked.
        menu.performIdentifierAction(R.id.navigation_item_versions, 0);
        idle();
        assertEquals("Versions", activity.getSupportActionBar().getTitle());
        assertTrue(section(activity) instanceof VersionsFragment);
        // Only the Versions item may be checked. The item title is the assertion message, so a
        // failure names the item that is wrong.
        for (int i = 0; i < menu.size(); i++)
        {
            assertEquals(menu.getItem(i).getTitle().toString(),
                    menu.getItem(i).getItemId() == R.id.navigation_item_versions, menu.getItem(i).isChecked());
        }

        // A rotation keeps the section.
        activity = controller.recreate().get();
        idle();
        assertEquals("Versions", activity.getSupportActionBar().getTitle());
        assertTrue(section(activity) instanceof VersionsFragment);
    }

    @Test
    @Config(qualifiers = "fr")
    public void offersTheLanguageVersionOnceAndDownloadOpensVersions()
    {
        MainActivity activity = start();
        // get(0) throws if no offer was shown, so the French qualifier must lead to the offer on
        // the first start.
        AlertDialog offer = (AlertDialog) languageOffers().get(0);
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Versions", activity.getSupportActionBar().getTitle());
        assertTrue(section(activity) instanceof VersionsFragment);

        // After a reset and a second launch, exactly one dialog with the offer title may be among
        // the shown dialogs.
        Device.prepare();
        start();
        assertEquals(1, languageOffers().size());
    }

    private static MainActivity start()
    {
        // A MAIN/LAUNCHER intent matches a launch from the home screen, and setup drives create,
        // start and resume.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        idle();
        return controller.get();
    }

    /**
     * idleFor moves the main looper's clock ahead and runs every task posted inside that window,
     * delayed ones included. A plain idle would leave delayed posts unrun.
     */
    private static void idle()
    {
        // The start sequence (consent, ads, then the splash goes) runs on the main looper within 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Returns the fragment in the placeholder, or null if there is none. Callers only test it with
     * instanceof, so it is typed Object.
     */
    private static Object section(MainActivity activity)
    {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_fragment_placeholder);
    }

    /**
     * Keeps shown dialogs whose title exactly matches. String.valueOf turns a null title into
     * "null", so untitled dialogs never match.
     */
    private static List<Dialog> languageOffers()
    {
        List<Dialog> offers = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs())
        {
            if ("Bible in your language".equals(String.valueOf(shadowOf(dialog).getTitle())))
            {
                offers.add(dialog);
            }
        }
        return offers;
    }
}
