/*
 * Runs the app's main screen: a collapsing header, a navigation drawer that swaps section
 * fragments, a search box and the ad, consent, billing, sharing and suggestion setup around them.
 * The viewType field picks which fragment and title are shown and which drawer item is checked,
 * and it survives recreation through the saved state. Launch runs consent, remote config, the
 * Facebook share dialog, the billing service binding and a delayed runnable that waits for the
 * interstitial ad. Either that runnable or the interstitial listener then hides the splash screen
 * and opens a pending verse of the day or shows the rate and share suggestions. Retries and the
 * billing binding are released in onDestroy.
 */
package com.pribevia.bible.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.android.vending.billing.IInAppBillingService;
import com.pribevia.base.helpers.BaseConstants;
import com.pribevia.base.helpers.PackageHelper;
import com.pribevia.base.inappbilling.BillingManager;
import com.pribevia.base.packagepromotion.PackagePromotionHelper;
import com.pribevia.base.sharing.FacebookShareManager;
import com.pribevia.base.sharing.ShareManager;
import com.pribevia.base.suggestions.SuggestionManager;
import com.pribevia.bible.R;
import com.pribevia.bible.consent.ConsentDialog;
import com.pribevia.bible.content.BibleManager;
import com.pribevia.bible.content.BibleVerseOfTheDay;
import com.pribevia.bible.helpers.AdHelper;
import com.pribevia.bible.notifications.BibleAlarmManager;
import com.pribevia.bible.notifications.BibleNotificationManager;
import com.pribevia.bible.preferences.PreferencesManager;
import com.pribevia.bible.views.BibleBooksFragment;
import com.pribevia.bible.views.FavouritesFragment;
import com.pribevia.bible.views.HomeFragment;
import com.pribevia.bible.views.NotesFragment;
import com.pribevia.bible.views.VersionsFragment;
import com.pribevia.bible.views.ViewTypes;
import com.pribevia.bible.widgets.WidgetHelper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

/**
 * Lifecycle callbacks and UI listeners run on the main thread, and they share the fields below.
 */
public class MainActivity extends AppCompatActivity
{

    private Toolbar toolbar;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private CoordinatorLayout coordinatorLayout;
    private ActionBar actionBar;
    private PreferencesManager preferencesManager;
    /**
     * Receives activity results in onActivityResult for requests other than the purchase code, so
     * that share dialog outcomes reach facebookCallback.
     */
    private CallbackManager facebookCallbackManager;
    /**
     * Logs one analytics event for each share outcome; on error it also shows the SDK's message in
     * a snackbar.
     */
    private FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>()
    {
        @Override
        public void onSuccess(Sharer.Result result) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
            firebaseAnalytics.logEvent("SHARE_RESULT_Facebook_Success", new Bundle());
        }

        @Override
        public void onCancel() {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
            firebaseAnalytics.logEvent("SHARE_RESULT_Facebook_Cancel", new Bundle());
        }

        @Override
        public void onError(FacebookException error) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
            firebaseAnalytics.logEvent("SHARE_RESULT_Facebook_Error", new Bundle());

            String errorMessage = error.getMessage();
            // A null message becomes an empty string, so the snackbar then shows the localized
            // text followed by a trailing space.
            Snackbar.make(coordinatorLayout, getString(R.string.share_facebook_error_text) + " " + (errorMessage == null ? "" : errorMessage), Snackbar.LENGTH_LONG).show();
        }
    };

    /**
     * Set only while the billing service is connected; onDestroy unbinds only when this is
     * non-null.
     */
    private IInAppBillingService billingService;
    /**
     * Stays null when the Play Store package is missing or pro is already enabled, so every use
     * outside the connection callbacks checks for null first.
     */
    private BillingManager billingManager;
    /**
     * The binding is asynchronous: the manager gets the service only in onServiceConnected, and it
     * is cleared again on disconnect so that it never holds a dead binder.
     */
    private ServiceConnection billingServiceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
            billingManager.setBillingService(null);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
            billingManager.setBillingService(billingService);

            // Check if the user has purchased pro before.
            billingManager.restorePurchases();
        }
    };
    /**
     * Created in onCreate and used by both post-ad paths and by the drawer's rate item.
     */
    private SuggestionManager suggestionManager;

    /**
     * Single source for the shown section: createFragment, getPageTitle and correctDrawerMenuItems
     * all read it, and onSaveInstanceState stores it as a string.
     */
    private ViewTypes viewType = ViewTypes.Home;
    /**
     * Set once loadAds has run, so later calls do nothing; onActivityResult also reads it to
     * decide whether to ask for consent again.
     */
    private boolean adsInitialized = false;
    /**
     * Null until loadAds runs and again after onDestroy, which turns any late retry into a no-op.
     */
    private InterstitialAd interstitialAd = null;
    /**
     * Set when a widget or verse-of-the-day launch has to wait for the ad or splash to finish;
     * launchVerseOfTheDay clears it.
     */
    private boolean hasToLaunchVerseOfTheDay = false;
    // Runs the retries after a failed interstitial, so onDestroy can drop them.
    private final Handler adFailureHandler = new Handler();

    // Interstitial Ad
    private AdListener interstitialAdListener = new AdListener()
    {
        // Shared by the close, leave-application and failure callbacks: hides the splash, then
        // opens a pending verse of the day or shows the suggestions, and may queue the next ad.
        private void performPostAdActions(boolean loadNextAd)
        {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

            // Ad closed, remove splash screen.
            LinearLayout splashScreenLayout = (LinearLayout) findViewById(R.id.splash_screen);
            if (splashScreenLayout != null)
            {
                splashScreenLayout.setVisibility(View.GONE);
            }

            // Only one of the two happens in a pass, so the suggestion dialogs do not pop up over
            // the reading screen that a widget launch opens.
            if (hasToLaunchVerseOfTheDay)
            {
                launchVerseOfTheDay();
            }
            else
            {
                // Show rate application suggestion dialog.
                int daysToSuggestRateApplication = (int)remoteConfig.getLong("suggestions_rate_days_after_install");
                suggestionManager.suggestRateApplication(daysToSuggestRateApplication);

                // Show share application suggestion dialog.
                int daysToSuggestShareApplication = (int)remoteConfig.getLong("suggestions_share_days_after_install");
                suggestionManager.suggestShareApplication(daysToSuggestShareApplication,
                        getString(R.string.suggest_share_dialog_title),
                        getString(R.string.suggest_share_dialog_message),
                        getString(R.string.share_app_subject),
                        getString(R.string.share_app_body),
                        getString(R.string.app_name),
                        getString(R.string.share_app_body),
                        "https://play.google.com/store/apps/details?id=com.pribevia.bible.free",
                        "http://www.sample-host.example/home/BibleIcon.jpg",
                        getString(R.string.share_app_twitter_text),
                        getString(R.string.share_app_link_instructions));
            }

            // The failure path passes false because onAdFailedToLoad has already scheduled its own
            // retry 20 seconds later.
            if (loadNextAd == true)
            {
                // Load next ad that can be showed in the upcoming call.
                requestNewInterstitialAd();
            }
        }

        @Override
        public void onAdClosed() {
            // Preloads the next ad so that a later show finds one ready.
            performPostAdActions(true);
        }

        @Override
        public void onAdLeftApplication()
        {
            // Called when the user has clicked on the ad, must reload ad and remove splash screen.
            performPostAdActions(true);
        }

        // Each failure schedules another retry, so loading repeats every 20 s for as long as it
        // keeps failing, until the activity is destroyed.
        @Override
        public void onAdFailedToLoad(int errorCode)
        {
            // Try to load ad after 20 seconds after failure.
            adFailureHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestNewInterstitialAd();
                }
            }, 20000);

            // Quickly carry out ad failure related post ad actions such as removing splash screen.
            adFailureHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    performPostAdActions(false);
                }
            }, 1000);
        }
    };

    /**
     * Loads into the existing interstitial only; with no ad object (pro user, ads not initialized,
     * or after onDestroy) it does nothing, and any error from the ad SDK is swallowed so a failed
     * request cannot crash the screen.
     */
    private void requestNewInterstitialAd()
    {
        try
        {
            if (interstitialAd != null)
            {
                interstitialAd.loadAd(AdHelper.createAdRequest());
            }
        }
        catch (Throwable exc)
        {
            // Failure to load ad.
        }
    }

    /**
     * Treats a missing ad object as not loaded, so ShowInterstitialRunnable can poll before
     * loadAds has run.
     */
    @SuppressWarnings("all")
    private boolean isInterstitialAdLoaded()
    {
        if (interstitialAd == null)
        {
            return false;
        }
        else
        {
            return interstitialAd.isLoaded();
        }
    }

    /**
     * Builds a new fragment for the current viewType each time; callers replace the shown fragment
     * with it.
     */
    private Fragment createFragment()
    {
        switch (viewType)
        {
            case Home:
                return new HomeFragment();
            // Both testament sections use the same fragment class and tell it apart only by the
            // is_old_testament argument.
            case OldTestament:
                BibleBooksFragment oldTestamentFragment = new BibleBooksFragment();
                Bundle oldTestamentArguments = new Bundle();
                oldTestamentArguments.putBoolean("is_old_testament", true);
                oldTestamentFragment.setArguments(oldTestamentArguments);
                return oldTestamentFragment;
            case NewTestament:
                BibleBooksFragment newTestamentFragment = new BibleBooksFragment();
                Bundle newTestamentArguments = new Bundle();
                newTestamentArguments.putBoolean("is_old_testament", false);
                newTestamentFragment.setArguments(newTestamentArguments);
                return newTestamentFragment;
            case Favourites:
                return new FavouritesFragment();
            case Notes:
                return new NotesFragment();
            case Versions:
                return new VersionsFragment();
        }

        // Reached only if viewType holds a value that no case handles; Home is the fallback.
        return new HomeFragment();
    }

    /**
     * Returns a string resource id, not text, which setTitle resolves; it follows the same mapping
     * as createFragment, with Home as the fallback.
     */
    private int getPageTitle() throws Exception
    {
        switch (viewType)
        {
            case Home:
                return R.string.home_action_bar_title;
            case Versions:
                return R.string.versions_action_bar_title;
            case OldTestament:
                return R.string.books_old_testament_action_bar_title;
            case NewTestament:
                return R.string.books_new_testament_action_bar_title;
            case Favourites:
                return R.string.favourites_action_bar_title;
            case Notes:
                return R.string.notes_action_bar_title;
        }

        return R.string.home_action_bar_title;
    }

    /**
     * Called from onResume, from the drawer and from the language dialog; because it always builds
     * a new fragment, each resume rebuilds the current section.
     */
    private void initializeFragment()
    {
        try
        {
            Fragment fragment = createFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment sits in the placeholder, so only one section is
            // shown at a time.
            transaction.replace(R.id.main_activity_fragment_placeholder, fragment);
            transaction.commit();

            // actionBar stays null when the layout has no toolbar; the title is then skipped but
            // the fragment is still swapped.
            if (actionBar != null)
            {
                actionBar.setTitle(getPageTitle());
            }
        }
        catch (Exception e)
        {
            // Something went wrong.
            Snackbar.make(coordinatorLayout, e.getMessage(), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Checks exactly the drawer item matching viewType and unchecks the other five; items missing
     * from the menu are skipped.
     */
    private void correctDrawerMenuItems()
    {
        Menu mainMenu = navigationView.getMenu();
        if (mainMenu != null)
        {
            MenuItem menuHome = mainMenu.findItem(R.id.navigation_item_home);
            if (menuHome != null)
            {
                menuHome.setChecked(viewType == ViewTypes.Home);
            }

            MenuItem menuOldTestament = mainMenu.findItem(R.id.navigation_item_books_old_testament);
            if (menuOldTestament != null)
            {
                menuOldTestament.setChecked(viewType == ViewTypes.OldTestament);
            }

            MenuItem menuNewTestament = mainMenu.findItem(R.id.navigation_item_books_new_testament);
            if (menuNewTestament != null)
            {
                menuNewTestament.setChecked(viewType == ViewTypes.NewTestament);
            }

            MenuItem menuFavourites = mainMenu.findItem(R.id.navigation_item_favourites);
            if (menuFavourites != null)
            {
                menuFavourites.setChecked(viewType == ViewTypes.Favourites);
            }

            MenuItem menuNotes = mainMenu.findItem(R.id.navigation_item_notes);
            if (menuNotes != null)
            {
                menuNotes.setChecked(viewType == ViewTypes.Notes);
            }

            MenuItem menuVersions = mainMenu.findItem(R.id.navigation_item_versions);
            if (menuVersions != null)
            {
                menuVersions.setChecked(viewType == ViewTypes.Versions);
            }
        }
    }

    /**
     * Runs at most once per activity and never for pro users. Callers are the consent callback and
     * any other code allowed to start ads.
     */
    public void loadAds()
    {
        if (!preferencesManager.isProEnabled() && !adsInitialized)
        {
            // Set before any SDK call, so that a failure further down still prevents a second
            // initialization.
            adsInitialized = true;

            // Setup interstitial ad.
            MobileAds.initialize(getApplicationContext(), AdHelper.getAdmobAppId());

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(AdHelper.getInterstitialAdUnit());
            interstitialAd.setAdListener(interstitialAdListener);
            // The first request starts here; after that, the listener callbacks queue each
            // following load.
            requestNewInterstitialAd();

            LinearLayout mainBannerLayout = (LinearLayout) findViewById(R.id.main_banner_layout);
            if (mainBannerLayout != null)
            {
                // Display banner ad.
                if (coordinatorLayout != null)
                {
                    // Assumes the coordinator's parent is a RelativeLayout; the rule moves the
                    // content above the banner so that the ad does not cover it.
                    RelativeLayout.LayoutParams coordinatorLayoutParams = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
                    coordinatorLayoutParams.addRule(RelativeLayout.ABOVE, R.id.main_banner_layout);
                    coordinatorLayout.postInvalidate();
                }

                AdView adView = new AdView(this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(AdHelper.getBannerAdUnit());
                adView.loadAd(AdHelper.createAdRequest());
                // SMART_BANNER sizes itself to the screen width; the view is added to the layout
                // only after its load has started.
                mainBannerLayout.addView(adView);
                // Keeps the banner above sibling views that would otherwise overlap it.
                mainBannerLayout.bringToFront();
            }
        }
    }

    /**
     * Order matters here: preferencesManager must exist before the ad, screen and billing checks,
     * suggestionManager before the delayed runnable uses it, and the toolbar before
     * initializeFragment sets a title in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // A null bundle means a fresh launch; the widget check further down depends on this same
        // test.
        if (savedInstanceState != null)
        {
            // Recreated, e.g. after a rotation: keep the section and a verse of the day still to open.
            viewType = ViewTypes.fromString(savedInstanceState.getString("view_type"));
            hasToLaunchVerseOfTheDay = savedInstanceState.getBoolean("has_to_launch_verse_of_the_day");
        }

        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.main_coordinator_layout);
        int backgroundId;

        // One random choice picks the header image and the matching scrim colours set further
        // down, so the two always agree.
        Random random = new Random();
        boolean useFirstBackground = random.nextBoolean();
        if (useFirstBackground)
            backgroundId = R.drawable.main_header_1;
        else
            backgroundId = R.drawable.main_header_2;

        ImageView headerBackground = (ImageView)findViewById(R.id.main_header_background);
        headerBackground.setImageResource(backgroundId);

        preferencesManager = PreferencesManager.getInstance(this);

        // Pro users skip consent and ads entirely; loadAds would return at once for them anyway.
        if (!preferencesManager.isProEnabled())
        {
            // Load ads.
            try
            {
                final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
                String[] publisherIds = {"pub-0000000000000000"};
                // The result arrives asynchronously; ads start loading only once the consent state
                // is known.
                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener()
                {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus)
                    {
                        // User's consent status successfully updated.
                        if (consentInformation.isRequestLocationInEeaOrUnknown() && consentStatus == ConsentStatus.UNKNOWN)
                        {
                            // A user in or possibly in the EEA with no recorded choice is asked
                            // first, and loadAds is not called on this path.
                            new ConsentDialog(MainActivity.this).showConsentDialog();
                        }
                        else
                        {
                            // User does not need to be asked about personalized or non-personalized ads.
                            // Start loading ads here.
                            loadAds();
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription)
                    {
                        // On failure the event is only logged; loadAds is not called here, so no
                        // ads load from this path in this launch.
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                        firebaseAnalytics.logEvent("UPDATE_CONSENT_FAILURE", new Bundle());
                    }
                });
            }
            catch (Throwable exc)
            {
                // Ads initialization has failed.
            }
        }

        // Initialize Firebase Remote Config.
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The defaults make every getLong and getBoolean call below return a value even before a
        // fetch succeeds.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        remoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>()
        {
            @Override
            public void onComplete(@NonNull Task<Void> task)
            {
                // Fetched values take effect only after activation, so reads that happen before
                // this point still see the defaults or the last activated values.
                if (task.isSuccessful())
                {
                    // Custom fetch values from server are available locally.
                    remoteConfig.activateFetched();
                }
            }
        });

        // Keep screen on.
        if (preferencesManager.isKeepScreenOnEnabled())
        {
            // The flag is read only at creation, so changing the setting takes effect the next
            // time the activity is created.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Needs coordinatorLayout, which is looked up above, to anchor its snackbars.
        suggestionManager = new SuggestionManager(this, coordinatorLayout, preferencesManager);

        // Initialize Facebook SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());

        facebookCallbackManager = CallbackManager.Factory.create();
        // The share dialog is stored in a static field on FacebookShareManager, and its callback
        // is registered with the same callback manager that onActivityResult feeds.
        FacebookShareManager.FacebookShareDialog = new ShareDialog(this);
        FacebookShareManager.FacebookShareDialog.registerCallback(facebookCallbackManager, facebookCallback);

        toolbar = (Toolbar)findViewById(R.id.main_toolbar);
        if (toolbar != null)
        {
            // Setup toolbar as action bar.
            setSupportActionBar(toolbar);

            actionBar = getSupportActionBar();
            if (actionBar != null)
            {
                // Shows the drawer toggle icon; the press reaches drawerToggle in
                // onOptionsItemSelected.
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logged at every creation, including when a restored bundle sets a different viewType.
        firebaseAnalytics.logEvent("SECTION_HOME", new Bundle());

        navigationView = (NavigationView)findViewById(R.id.main_navigation_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Closes the drawer first for every item, whether it changes the section or opens
                // a dialog or activity.
                drawerLayout.closeDrawers();

                Context context = MainActivity.this;

                // Each section branch switches, logs and rebuilds the fragment only when the
                // section actually changes. It then re-syncs the checks, because tapping the
                // current section must not leave a second item checked.
                if (menuItem.getItemId() == R.id.navigation_item_home)
                {
                    // Open home.
                    if (viewType != ViewTypes.Home)
                    {
                        firebaseAnalytics.logEvent("SECTION_HOME", new Bundle());
                        viewType = ViewTypes.Home;
                        initializeFragment();
                    }

                    correctDrawerMenuItems();
                }
                else if (menuItem.getItemId() == R.id.navigation_item_books_old_testament)
                {
                    // Open books - old testament.
                    if (viewType != ViewTypes.OldTestament)
                    {
                        firebaseAnalytics.logEvent("SECTION_OLD_TESTAMENT", new Bundle());
                        viewType = ViewTypes.OldTestament;
                        initializeFragment();
                    }

                    correctDrawerMenuItems();
                }
                else if (menuItem.getItemId() == R.id.navigation_item_books_new_testament)
                {
                    // Open books - new testament.
                    if (viewType != ViewTypes.NewTestament)
                    {
                        firebaseAnalytics.logEvent("SECTION_NEW_TESTAMENT", new Bundle());
                        viewType = ViewTypes.NewTestament;
                        initializeFragment();
                    }

                    correctDrawerMenuItems();
                }
                else if (menuItem.getItemId() == R.id.navigation_item_favourites)
                {
                    // Open favourites.
                    if (viewType != ViewTypes.Favourites)
                    {
                        firebaseAnalytics.logEvent("SECTION_FAVOURITES", new Bundle());
                        viewType = ViewTypes.Favourites;
                        initializeFragment();
                    }

                    correctDrawerMenuItems();
                }
                else if (menuItem.getItemId() == R.id.navigation_item_notes)
                {
                    // Open notes.
                    if (viewType != ViewTypes.Notes)
                    {
                        firebaseAnalytics.logEvent("SECTION_NOTES", new Bundle());
                        viewType = ViewTypes.Notes;
                        initializeFragment();
                    }

                    correctDrawerMenuItems();
                }
                else if (menuItem.getItemId() == R.id.navigation_item_versions)
                {
                    // Open versions page.
                    if (viewType != ViewTypes.Versions)
                    {
                        firebaseAnalytics.logEvent("SECTION_VERSIONS", new Bundle());
                        viewType = ViewTypes.Versions;
                        initializeFragment();
                    }

                    correctDrawerMenuItems();
                }
                else if (menuItem.getItemId() == R.id.navigation_item_share)
                {
                    firebaseAnalytics.logEvent("MENU_OPTION_DRAWER_SHARE", new Bundle());
                    // Share, rate, more apps, remove ads and settings leave viewType unchanged and
                    // only open dialogs, flows or activities.
                    new ShareManager(MainActivity.this, coordinatorLayout, preferencesManager).showShareOptionsDialog(context.getString(R.string.share_app_subject),
                            context.getString(R.string.share_app_body),
                            context.getString(R.string.app_name),
                            context.getString(R.string.share_app_body),
                            "https://play.google.com/store/apps/details?id=com.pribevia.bible.free",
                            "http://www.sample-host.example/home/BibleIcon.jpg",
                            context.getString(R.string.share_app_twitter_text),
                            context.getString(R.string.share_app_link_instructions));
                }
                else if (menuItem.getItemId() == R.id.navigation_item_rate)
                {
                    // Show rate dialog.
                    firebaseAnalytics.logEvent("MENU_OPTION_DRAWER_RATE", new Bundle());
                    suggestionManager.showRateSuggestionDialog((int)remoteConfig.getLong("suggestions_rate_days_after_install"), false);
                }
                else if (menuItem.getItemId() == R.id.navigation_item_more_apps)
                {
                    // Launch more apps.
                    firebaseAnalytics.logEvent("MENU_OPTION_DRAWER_MORE_APPS", new Bundle());
                    // The package id comes from remote config, so it can change without an app
                    // update.
                    PackagePromotionHelper.launchMoreAppsPromotion(MainActivity.this, preferencesManager, remoteConfig.getString("more_apps_package_id"));
                }
                else if (menuItem.getItemId() == R.id.navigation_item_remove_ads)
                {
                    // Remove ads.
                    firebaseAnalytics.logEvent("MENU_OPTION_DRAWER_REMOVE_ADS", new Bundle());
                    // billingManager is null when the Play Store is missing or the user is already
                    // pro, and then the item does nothing.
                    if (billingManager != null)
                    {
                        billingManager.purchaseRemoveAds();
                    }
                }
                else if (menuItem.getItemId() == R.id.navigation_item_settings)
                {
                    // Open settings.
                    firebaseAnalytics.logEvent("MENU_OPTION_DRAWER_SETTINGS", new Bundle());
                    Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                    // Uses the shared settings request code; that result is not the purchase code,
                    // so onActivityResult passes it to the superclass and the Facebook manager.
                    startActivityForResult(intent, BaseConstants.SETTINGS_ACTIVITY_REQUEST_CODE);
                }

                // Returning true marks every item as handled, including items that match no
                // branch.
                return true;
            }
        });

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.main_collapsing_toolbar_layout);
        // Disabling the collapsing title leaves the action bar title set by initializeFragment as
        // the only one shown.
        collapsingToolbarLayout.setTitleEnabled(false);

        // Both scrims are opaque, and each follows the random header choice made above.
        if (useFirstBackground)
            collapsingToolbarLayout.setContentScrimColor(Color.argb(255, 231, 208, 93));
        else
            collapsingToolbarLayout.setContentScrimColor(Color.argb(255, 97, 190, 110));

        if (useFirstBackground)
            collapsingToolbarLayout.setStatusBarScrimColor(Color.argb(255, 231, 208, 93));
        else
            collapsingToolbarLayout.setStatusBarScrimColor(Color.argb(255, 97, 190, 110));

        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        // Passing 0 for both description resources gives the toggle no accessibility text for
        // opening and closing.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 0, 0);
        drawerLayout.addDrawerListener(drawerToggle);

        Intent mainLaunchIntent = getIntent();
        // -1 means the extra is absent. A widget id or the verse-of-the-day flag means the launch
        // came from outside the main screen. A recreated activity has handled them already.
        int widgetId = mainLaunchIntent.getIntExtra("com.pribevia.bible.widget_id", -1);
        boolean isVerseOfTheDay = mainLaunchIntent.getBooleanExtra("is_verse_of_the_day", false);
        if (savedInstanceState == null && (widgetId != -1 || isVerseOfTheDay == true))
        {
            // Launched from widget.
            if (preferencesManager.isProEnabled())
            {
                // Pro users see no ad, so nothing needs to wait before the verse opens.
                launchVerseOfTheDay();
            }
            else
            {
                hasToLaunchVerseOfTheDay = true;
            }
        }

        // Setup go pro billing.
        if (PackageHelper.isPackageInstalled(this, "com.android.vending") && !preferencesManager.isProEnabled())
        {
            // initialize must run before getInstance, because the singleton it returns is built
            // here.
            BillingManager.initialize(this, coordinatorLayout, preferencesManager);
            billingManager = BillingManager.getInstance();

            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            // The connection callback fills billingService later; until then, billingManager holds
            // no service.
            bindService(serviceIntent, billingServiceConnection, Context.BIND_AUTO_CREATE);
        }

        // Show interstitial ad after some seconds.
        final Handler handler = new Handler();
        // The first ad check comes 2 seconds after creation; the runnable reschedules itself on
        // the same handler.
        handler.postDelayed(new ShowInterstitialRunnable(handler), 2000);
    }

    /**
     * Opens the reading screen at the verse of the day and passes its book, chapter and verse
     * indices.
     */
    private void launchVerseOfTheDay()
    {
        // Launches verse of the day from widget panel.
        try
        {
            // Cleared first, so that whichever post-ad path runs second does not open the verse
            // again, and a failing load does not keep the request pending.
            hasToLaunchVerseOfTheDay = false;
            BibleVerseOfTheDay bibleVerseOfTheDay = BibleManager.getInstance().getBibleVerseOfTheDay(this);
            // When no verse of the day is available, nothing opens and no message is shown.
            if (bibleVerseOfTheDay != null)
            {
                Intent readingActivityIntent = new Intent(this, ReadingActivity.class);
                readingActivityIntent.putExtra("book_id", bibleVerseOfTheDay.BookId);
                readingActivityIntent.putExtra("chapter", bibleVerseOfTheDay.ChapterIndex);
                readingActivityIntent.putExtra("verse", bibleVerseOfTheDay.VerseIndex);
                readingActivityIntent.putExtra("is_verse_of_the_day", true);
                startActivity(readingActivityIntent);
            }
        }
        catch (Exception ee)
        {
            // Any exception while loading the verse is shown in a snackbar with its message and
            // does not stop the activity.
            Snackbar.make(coordinatorLayout, getString(R.string.error_loading_verse_of_the_day) + " " + ee.getMessage(), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Runs after state restore, so the drawer indicator matches whether the drawer is already
        // open.
        drawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Create search menu.
        MenuInflater menuInflater = getMenuInflater();
        // Called when the menu is first created; the search view lives inside this menu.
        menuInflater.inflate(R.menu.action_bar_white_search_menu, menu);

        // Associate searchable configuration with the SearchView.
        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.action_bar_item_search);
        SearchView searchView = (SearchView)menuItem.getActionView();
        // Search submissions go to SearchActivity through the searchable configuration found for
        // it.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(this, SearchActivity.class)));
        // Shown expanded with a submit button instead of as an icon, with focus requested at once.
        searchView.setIconifiedByDefault(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.setFocusable(true);
        searchView.requestFocusFromTouch();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The search item only toggles the soft keyboard, because the view is already expanded.
        if (item.getItemId() == R.id.action_bar_item_search)
        {
            // Show keyboard.
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
            {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.SHOW_IMPLICIT);
            }

            // Open search bar.
            return true;
        }

        // The toggle consumes the home button press to open or close the drawer; anything else
        // goes to the superclass.
        if (drawerToggle.onOptionsItemSelected(item) == false)
        {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Paired with activateApp in onResume, so app events count only the time the screen is in
        // the foreground.
        AppEventsLogger.deactivateApp(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onResume()
    {
        super.onResume();

        AppEventsLogger.activateApp(this);

        // Rebuilds the current section on every resume, then re-syncs the drawer checks for it.
        initializeFragment();
        correctDrawerMenuItems();

        BibleNotificationManager bibleNotificationManager = new BibleNotificationManager(this);
        // Opening the screen clears any pending notification from this app.
        bibleNotificationManager.clearNotification(); // Clear notification if any.

        // Called on every resume, so the alarm is set up again each time the screen returns.
        BibleAlarmManager.registerAlarm(this);

        // Send suggestion for downloading language version if available and not already suggested.
        String language = Locale.getDefault().getLanguage();
        // The suggestion appears only for these language codes; for every other locale, this block
        // is skipped.
        if (language != null && (language.equalsIgnoreCase("hr") ||
                language.equalsIgnoreCase("cs") ||
                language.equalsIgnoreCase("da") ||
                language.equalsIgnoreCase("nl") ||
                language.equalsIgnoreCase("fi") ||
                language.equalsIgnoreCase("fr") ||
                language.equalsIgnoreCase("de") ||
                language.equalsIgnoreCase("it") ||
                language.equalsIgnoreCase("ko") ||
                language.equalsIgnoreCase("ru") ||
                language.equalsIgnoreCase("sv") ||
                language.equalsIgnoreCase("th") ||
                language.equalsIgnoreCase("tr")))
        {
            // The preference limits the dialog to one display, no matter which button the user
            // taps.
            if (preferencesManager.isDownloadLanguageVersionSuggested() == false)
            {
                final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

                AlertDialog.Builder builder;
                // The Material dialog theme is requested only on devices that have it; older
                // devices use the default builder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
                }
                else
                {
                    builder = new AlertDialog.Builder(this);
                }

                builder.setTitle(R.string.download_local_version_title);
                builder.setMessage(R.string.download_local_version_message);
                builder.setPositiveButton(R.string.download_local_version_download_now_button, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        firebaseAnalytics.logEvent("DOWNLOAD_VERSION_Accept", new Bundle());

                        firebaseAnalytics.logEvent("SECTION_VERSIONS", new Bundle());
                        // Accepting switches to the versions section just as the drawer item
                        // would, checks and logging included.
                        viewType = ViewTypes.Versions;
                        correctDrawerMenuItems();

                        initializeFragment();
                    }
                });

                builder.setNegativeButton(R.string.download_local_version_no_button, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        firebaseAnalytics.logEvent("DOWNLOAD_VERSION_Reject", new Bundle());
                        // Declining explains, in a snackbar, how to reach the versions section
                        // later.
                        Snackbar.make(coordinatorLayout, getString(R.string.download_local_version_explain_how), Snackbar.LENGTH_LONG).show();
                        dialog.cancel();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

                // Set as soon as the dialog is shown, so a dialog dismissed without any answer is
                // not shown again.
                preferencesManager.setDownloadLanguageVersionSuggested();
            }
        }

        // Refresh widget.
        try
        {
            // Widget refresh errors are swallowed, so a widget problem cannot block resuming the
            // main screen.
            WidgetHelper.updateWidgets(this);
        }
        catch (Throwable exc)
        {
            // Widget refresh failures are ignored.
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stored as its string value; onCreate turns it back with ViewTypes.fromString.
        outState.putString("view_type", viewType.getValue());
        // Keeps a pending verse launch across recreation, because the widget check in onCreate
        // skips recreated activities.
        outState.putBoolean("has_to_launch_verse_of_the_day", hasToLaunchVerseOfTheDay);
    }

    @Override
    protected void onDestroy()
    {
        // Ad retries end with the activity: pending ones are dropped and no new load starts.
        adFailureHandler.removeCallbacksAndMessages(null);
        // Nulling the ad makes any late requestNewInterstitialAd or isInterstitialAdLoaded call a
        // no-op.
        interstitialAd = null;

        if (billingManager != null)
        {
            // Detaches the service from the manager before unbinding, so the manager does not keep
            // the binder.
            billingManager.setBillingService(null);
        }

        // Unbinds only while connected, because billingService is null before connection and after
        // a disconnect.
        if (billingService != null)
        {
            unbindService(billingServiceConnection);
        }

        // Called last, after the handler, ad and billing references are released.
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1001) // Google Play purchase.
        {
            // A successful purchase is passed to the billing manager together with the result
            // data.
            if (resultCode == RESULT_OK)
            {
                billingManager.completePurchaseRemoveAds(data);
            }
            else
            {
                // Purchase not completed, ask for ad consent if ads are not loaded yet.
                if (adsInitialized == false)
                {
                    // A user who backs out of buying and never got ads is asked for consent here,
                    // since the consent path did not start ads.
                    new ConsentDialog(this).showConsentDialog();
                }
            }
        }
        else
        {
            // Every other result reaches both the framework and the Facebook callback manager, so
            // share results fire facebookCallback.
            super.onActivityResult(requestCode, resultCode, data);
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Polls for a loaded interstitial after launch and shows it when the remote config rules
     * allow; otherwise, or after too many polls, it does the same splash and suggestion work as
     * performPostAdActions.
     */
    private class ShowInterstitialRunnable implements Runnable
    {
        private Handler handler;
        /**
         * Counts polls within this one runnable instance; it is incremented only when all earlier
         * conditions pass, because of short-circuit evaluation.
         */
        private int counter = 0;

        public ShowInterstitialRunnable(Handler handler)
        {
            this.handler = handler;
        }

        @Override
        public void run()
        {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // When true, ads wait until the rate suggestion has been shown at least once.
            boolean requireRateSuggestionFirst = remoteConfig.getBoolean("show_full_screen_ads_after_rate_suggestion");
            int daysAfterInstall = (int)remoteConfig.getLong("show_full_screen_ads_after_days");

            // Calculate whether ad can be shown (i.e., whether X days have passed since install).
            Calendar installDateTime = preferencesManager.getInstallDateTime();
            Calendar today = Calendar.getInstance();
            // Example: with 3 days, install at day 0 12:00 and now at day 3 13:00, moving now back
            // gives day 0 13:00, which is after install, so ads may show; at day 3 11:00 they may
            // not.
            today.add(Calendar.DATE, -daysAfterInstall);
            boolean showAdAfterDateCheckSatisfied = today.after(installDateTime);

            // Tracing the counter: at 2, 3, ... 10 seconds it goes from 1 to 9 and polling
            // continues; at 11 seconds it reaches 10, the test fails and the else branch removes
            // the splash.
            if (!preferencesManager.isProEnabled() && (!requireRateSuggestionFirst || preferencesManager.isRateSuggested()) && showAdAfterDateCheckSatisfied && ++counter < 10)
            {
                // If the ad is loaded it is shown and polling stops; the listener's onAdClosed
                // then does the post-ad work.
                if (isInterstitialAdLoaded())
                {
                    // Show interstitial ad.
                    interstitialAd.show();
                }
                else
                {
                    // Try again after one second.
                    handler.postDelayed(this, 1000);
                }
            }
            else
            {
                // Ad not shown, remove splash screen.
                LinearLayout splashScreenLayout = (LinearLayout) findViewById(R.id.splash_screen);
                // This branch copies performPostAdActions minus the ad reload; both paths can run,
                // but only the first opens a pending verse because launchVerseOfTheDay clears the
                // flag.
                if (splashScreenLayout != null)
                {
                    splashScreenLayout.setVisibility(View.GONE);
                }

                if (hasToLaunchVerseOfTheDay)
                {
                    launchVerseOfTheDay();
                }
                else
                {
                    // Show rate application suggestion dialog.
                    int daysToSuggestRateApplication = (int)remoteConfig.getLong("suggestions_rate_days_after_install");
                    // Both suggestions get their day thresholds from remote config, so server
                    // values apply once a fetch has been activated.
                    suggestionManager.suggestRateApplication(daysToSuggestRateApplication);

                    // Show share application suggestion dialog.
                    int daysToSuggestShareApplication = (int)remoteConfig.getLong("suggestions_share_days_after_install");
                    suggestionManager.suggestShareApplication(daysToSuggestShareApplication,
                            getString(R.string.suggest_share_dialog_title),
                            getString(R.string.suggest_share_dialog_message),
                            getString(R.string.share_app_subject),
                            getString(R.string.share_app_body),
                            getString(R.string.app_name),
                            getString(R.string.share_app_body),
                            "https://play.google.com/store/apps/details?id=com.pribevia.bible.free",
                            "http://www.sample-host.example/home/BibleIcon.jpg",
                            getString(R.string.share_app_twitter_text),
                            getString(R.string.share_app_link_instructions));
                }
            }
        }
    }
}
