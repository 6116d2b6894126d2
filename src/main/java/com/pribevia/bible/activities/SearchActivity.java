package com.pribevia.bible.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pribevia.bible.R;
import com.pribevia.bible.helpers.AdHelper;
import com.pribevia.bible.preferences.PreferencesManager;
import com.pribevia.bible.views.SearchFragment;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Shows search results in a SearchFragment. Started from the search view of ReadingActivity with
 * ACTION_SEARCH, the query in SearchManager.QUERY and the current book in book_id.
 */
public class SearchActivity extends AppCompatActivity {
    private CoordinatorLayout coordinatorLayout;

    /**
     * Null or empty values are left out of the arguments, so the fragment sees a missing key
     * rather than an empty string.
     */
    private void initializeFragment(String bookId, String query) {
        try {
            // Create the fragment.
            SearchFragment searchFragment = new SearchFragment();
            Bundle options = new Bundle();
            if (bookId != null && bookId.isEmpty() == false) {
                options.putString("book_id", bookId);
            }
            if (query != null && query.isEmpty() == false) {
                options.putString("query", query);
            }
            searchFragment.setArguments(options);
            // Add to the activity.
            FragmentManager fragmentManager = getSupportFragmentManager();
            // replace, not add: when the activity is recreated, onCreate runs again and swaps out
            // any fragment already restored into the placeholder instead of stacking a second one.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.search_activity_fragment_placeholder, searchFragment);
            fragmentTransaction.commit();
        }
        catch(Exception ex){
            // Show error.
            Snackbar.make(coordinatorLayout, ex.getMessage(), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before findViewById; coordinatorLayout is needed by the error snackbar in
        // initializeFragment.
        setContentView(R.layout.search);
        // Get the coordinator layout.
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.search_coordinator_layout);
        // Get the manager of the preferences.
        PreferencesManager preferencesManager = PreferencesManager.getInstance(this);
        // Check if pro version enabled.
        if (preferencesManager.isProEnabled() == false) {
            // Not yet PRO, get the banner layout.
            LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.search_banner_layout);
            // If available.
            if (bannerLayout != null) {
                // Adjust coordinator layout.
                if (coordinatorLayout != null) {
                    // The cast holds only while the coordinator's parent in the search layout is a
                    // RelativeLayout.
                    RelativeLayout.LayoutParams coordinatorLayoutParams = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
                    // Place the coordinator layout above the banner.
                    coordinatorLayoutParams.addRule(RelativeLayout.ABOVE, R.id.search_banner_layout);
                    // Needed for the layout to take effect.
                    coordinatorLayout.postInvalidate();
                }

                // Create the banner view.
                AdView adView = new AdView(this);
                // Use a smart banner sized for the device.
                adView.setAdSize(AdSize.SMART_BANNER);
                // Set the banner ad unit.
                adView.setAdUnitId(AdHelper.getBannerAdUnit());
                // Load the ad.
                adView.loadAd(AdHelper.createAdRequest());
                // Add the view as child to the layout.
                bannerLayout.addView(adView);
                // Make sure banner is visible.
                bannerLayout.bringToFront();

            }
        }
        // Get the firebase analytics tracker.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        // Create the event parameters.
        Bundle event = new Bundle();
        // Log the search result event.
        analytics.logEvent("SEARCH_RESULT", event);
        // Check status of keep awake preference.
        if(preferencesManager.isKeepScreenOnEnabled() == true){
            // Keep screen awake.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Use custom toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.search_toolbar);
        // Without the toolbar no action bar is set and the Up arrow is not shown.
        if(toolbar != null){
            // Use custom configurations.
            setSupportActionBar(toolbar);
            // Set toolbar back button.
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null){
                // Show back button.
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // Get the collapsible toolbar.
        CollapsingToolbarLayout collapseToolbar = (CollapsingToolbarLayout) findViewById(R.id.search_collapsing_toolbar_layout);
        // Disable the collapsing title: the title is shown on the toolbar of the activity.
        collapseToolbar.setTitleEnabled(false);
        // Custom color.
        collapseToolbar.setContentScrimColor(Color.argb(255, 99, 34, 31));
        // Same opaque color as ReadingActivity.
        collapseToolbar.setStatusBarScrimColor(Color.argb(255, 99, 34, 31));
        // Get the loaded intent.
        Intent intent = getIntent();
        // Read the currently selected book.
        String bookId = intent.getStringExtra("book_id");
        // book_id is read for any launch; any other action passes an empty query, which
        // initializeFragment drops, so the fragment gets no query key.
        if(Intent.ACTION_SEARCH.equals(intent.getAction()) == true) {
            // Read the query used for the search.
            String query = intent.getStringExtra(SearchManager.QUERY);
            // Initialize the fragment.
            initializeFragment(bookId, query);
        }
        else{
            // Initialize the fragment.
            initializeFragment(bookId, "");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes this activity, returning to whatever started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
