package com.pribevia.bible.activities;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.pribevia.bible.R;
import com.pribevia.bible.content.BibleBook;
import com.pribevia.bible.content.BibleChapter;
import com.pribevia.bible.content.BibleManager;
import com.pribevia.bible.helpers.AdHelper;
import com.pribevia.bible.preferences.PreferencesManager;
import com.pribevia.bible.views.BibleChapterFragment;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

/**
 * Activity that shows the content of a chapter of a Bible book.
 */
public class ReadingActivity extends AppCompatActivity {
    // Actionbar of the activity.
    private ActionBar actionBar;
    // Book Id of the current book to load.
    private String bookId = "";
    // ViewPager containing all the fragments of the book.
    private ViewPager viewPager;
    // Tab layout containing the fragment tabs.
    private TabLayout tabLayout;
    // Toolbar used as actionbar.
    private Toolbar toolbar;
    // Coordinator layout of the activity.
    private CoordinatorLayout coordinatorLayout;
    // ImageView showing the Read or Unread status of the current chapter.
    private ImageView readingIconImageView;
    // Preference manager.
    private PreferencesManager preferencesManager;
    // Chapter to load (one-based).
    private int chapterIndex = -1;
    // Verse to select in the loaded chapter.
    private int verseIndex = -1;
    // If true, the current verse has been loaded in the Verse of the Day, so don't save the current chapter as new reading.
    private boolean isVerseOfTheDay = false;

    /**
     * Custom view pager adapter used to show the chapter's views.
     */
    public class BookChaptersViewPagerAdapter extends FragmentStatePagerAdapter {
        // List of chapter to show.
        private List<BibleChapter> chapterList;

        /**
         * Constructor.
         * @param fm Fragment manager.
         * @param chapters List of chapters to show.
         */
        public BookChaptersViewPagerAdapter(FragmentManager fm, List<BibleChapter> chapters) {
            // The pager creates and destroys fragments as pages scroll, so the adapter keeps only
            // the chapter list, which must be non-null since getCount reads its size.
            super(fm);
            // Save the chapter list.
            chapterList = chapters;
        }

        /**
         * Creates the fragment for the given chapter.
         * @param position Zero-based chapter position.
         * @return Fragment showing the contents of the selected chapter.
         */
        @Override
        public Fragment getItem(int position) {
            // Create the fragment.
            BibleChapterFragment fragment = new BibleChapterFragment();
            // Pass the current zero-based chapter index.
            Bundle arguments = new Bundle();
            // Zero-based: chapter 3 of the book arrives here as position 2, while chapterIndex and
            // the preferences use one-based numbers.
            arguments.putInt("chapter_index", position);
            // Check if this is a selected verse.
            if (position == (chapterIndex - 1) && verseIndex != -1) {
                // Pass the verse index of the chapter to load.
                arguments.putInt("verse_index", verseIndex);
                // Cleared after first use so the verse is passed only once; a fragment for this
                // chapter created again later, after the pager dropped it, opens without a
                // selected verse.
                verseIndex = -1;
            }
            // Attach arguments.
            fragment.setArguments(arguments);
            // Done.
            return fragment;
        }

        /**
         * Returns the number of item to show in the view pager.
         * @return Number of item (fragments) to show.
         */
        @Override
        public int getCount() {
            // Get the loaded chapter list.
            return chapterList.size();
        }

        /**
         * Gets the title of the selected page (chapter).
         * @param position Zero-based chapter number.
         * @return Chapter title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Get the chapter title.
            return chapterList.get(position).getTitle();
        }
    }

    /**
     * Creates the page adapter.
     * @return Page adapter.
     */
    private FragmentStatePagerAdapter createPageAdapter() throws Exception{
        // Get the Bible manager.
        BibleManager manager = BibleManager.getInstance();
        // Load the selected book.
        manager.loadBook(this, bookId);
        // Get the loaded book.
        BibleBook bibleBook = manager.getCurrentBook();
        // Create the page adapter with the book fragments (chapters).
        return new BookChaptersViewPagerAdapter(getSupportFragmentManager(), bibleBook.getChapterList());
    }

    /**
     * Adds the book fragments.
     */
    private void initializeFragments() {
        // Any failure loading the book lands in the catch below: the pager keeps no adapter, the
        // tabs stay empty and the title is not changed.
        try {
            // Create the page adapter for the fragments.
            FragmentStatePagerAdapter pageAdapter = createPageAdapter();
            // Assign the page adapter to show the fragments (chapters).
            viewPager.setAdapter(pageAdapter);
            // Link tabs with the created pages (also takes care of tab clicks to switch between pages).
            tabLayout.setupWithViewPager(viewPager);
            // Added after setupWithViewPager, which already links tabs and pages. The tab.select()
            // in onCreate also reaches this listener while isVerseOfTheDay may still be true, so
            // that first selection does not overwrite the last reading; onCreate clears the flag
            // only afterwards.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Sync the view pager position with the tab selection.
                    viewPager.setCurrentItem(tab.getPosition());
                    // If loading the 'Verse of the Day', don't update the last reading marker.
                    if(isVerseOfTheDay == false) {
                        // Keep track of the new chapter loaded, don't save the new position if loading 'Verse of the Day'.
                        preferencesManager.setLastReading(bookId, tab.getPosition() + 1);
                    }
                    // Set the book icon (open or closed) based upon status.
                    int imageResourceId = R.drawable.reading_header_icon_closed;
                    // Tab positions are zero-based and chapter numbers one-based, so the first tab
                    // checks chapter 1.
                    if(preferencesManager.isChapterRead(bookId, tab.getPosition() + 1) == true){
                        // Marked as read.
                        imageResourceId = R.drawable.reading_header_icon_open;
                    }
                    // Set the image status for the new selected chapter.
                    readingIconImageView.setImageResource(imageResourceId);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // Change title of the activity.
            if(actionBar != null) {
                // Reads the book that createPageAdapter just loaded; skipped when no toolbar was
                // set as action bar.
                BibleManager manager = BibleManager.getInstance();
                // Get the current loaded book.
                BibleBook book = manager.getCurrentBook();
                // Set the book title.
                actionBar.setTitle(book.getTitle());
            }
        }
        catch(Exception ex){
            // Show error.
            Snackbar.make(coordinatorLayout, ex.getMessage(), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Called by the system when the activity is created.
     * @param savedInstanceState Instance state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading);
        // Get the manager of the preferences.
        preferencesManager = PreferencesManager.getInstance(this);
        // If keep awake enabled, set on the app window.
        if(preferencesManager.isKeepScreenOnEnabled() == true){
            // Keep screen awake.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Read the passed arguments.
        Intent intent = getIntent();
        // Without extras every field keeps its default: bookId becomes 01 and chapterIndex 1
        // below, and verseIndex stays -1 so no verse is selected.
        if(intent != null){
            Bundle arguments = intent.getExtras();
            if(arguments != null){
                // Get the book to show.
                bookId = arguments.getString("book_id");
                // Check if chapter has been specified.
                chapterIndex = arguments.getInt("chapter", -1);
                // Check if a verse has been specified.
                verseIndex = arguments.getInt("verse", -1);
                // If loading the 'Verse of the Day', don't update the last reading preference.
                isVerseOfTheDay = arguments.getBoolean("is_verse_of_the_day", false);
            }
        }
        // Check parameters.
        if (bookId == null || bookId.isEmpty() == true){
            // Default value.
            bookId = "01";
        }
        // -1 means no chapter was passed. Any other value is used as given; one with no matching
        // tab, such as 0, leaves the tab selection unchanged.
        if(chapterIndex == -1){
            // Default value.
            chapterIndex = 1;
        }
        // Get the coordinator layout.
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.reading_coordinator_layout);
        // Open / Closed reading book image.
        readingIconImageView = (ImageView) findViewById(R.id.reading_header_book_image);
        // Check if pro version enabled.
        if (preferencesManager.isProEnabled() == false) {
            // Not yet PRO, get the banner layout.
            LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.reading_banner_layout);
            // If available.
            if (bannerLayout != null) {
                // Adjust coordinator layout.
                if (coordinatorLayout != null) {
                    // The cast holds only while the coordinator's parent in the layout is a
                    // RelativeLayout.
                    RelativeLayout.LayoutParams coordinatorLayoutParams = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
                    // Place the coordinator layout above the banner.
                    coordinatorLayoutParams.addRule(RelativeLayout.ABOVE, R.id.reading_banner_layout);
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
        // Log the reading event.
        analytics.logEvent("READING", event);
        // Setup the toolbar.
        toolbar = (Toolbar) findViewById(R.id.reading_toolbar);
        // Must run before initializeFragments, which sets the book title only when actionBar is
        // non-null.
        if(toolbar != null){
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            if(actionBar != null){
                // Show back button.
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // Get the view pager.
        viewPager = (ViewPager) findViewById(R.id.reading_viewpager);
        // Get tab layout.
        tabLayout = (TabLayout) findViewById(R.id.reading_tabs);
        // Load and initialize fragments.
        initializeFragments();
        // Get the collapsible toolbar.
        CollapsingToolbarLayout collapseToolbar = (CollapsingToolbarLayout) findViewById(R.id.reading_collapse_toolbar);
        // Disable the collapsing title: the title is shown on the toolbar of the activity.
        collapseToolbar.setTitleEnabled(false);
        // Custom color.
        collapseToolbar.setContentScrimColor(Color.argb(255, 99, 34, 31));
        // Alpha 255 keeps both scrims fully opaque; the same color is used in SearchActivity.
        collapseToolbar.setStatusBarScrimColor(Color.argb(255, 99, 34, 31));
        // Select the passed chapter in the tab layout.
        TabLayout.Tab tab = tabLayout.getTabAt(chapterIndex - 1);
        // If available.
        if (tab != null) {
            // Automatically switched to that fragment in the view pager
            tab.select();
        }
        // If loading the 'Verse of the Day', don't update the last reading marker.
        if(isVerseOfTheDay == false) {
            // Keep track of the new chapter loaded.
            preferencesManager.setLastReading(bookId, chapterIndex);
        }
        // Later tab changes update the last reading marker again.
        isVerseOfTheDay = false;
        // Set the book icon (open or closed) based upon status.
        int imageResourceId = R.drawable.reading_header_icon_closed;
        // Repeats the listener's work: selecting a tab that is already selected, as the first tab
        // is after setupWithViewPager, fires onTabReselected rather than onTabSelected, so chapter
        // 1 would otherwise keep the default closed icon and not be saved as last reading.
        if(preferencesManager.isChapterRead(bookId, chapterIndex) == true){
            // Marked as read.
            imageResourceId = R.drawable.reading_header_icon_open;
        }
        // Set the image status for the new selected chapter.
        readingIconImageView.setImageResource(imageResourceId);
    }

    /**
     * The search view set up here sends its queries to SearchActivity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Setup the actionbar menu.
        getMenuInflater().inflate(R.menu.action_bar_white_search_menu, menu);
        // Get the search manager.
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Link the item to the search activity (that will handle the results).
        SearchView searchView = (SearchView)menu.findItem(R.id.action_bar_item_search).getActionView();
        // Submitting a query starts SearchActivity with ACTION_SEARCH through startActivity, which
        // this class overrides to add the current book_id.
        searchView.setSearchableInfo(manager.getSearchableInfo(new ComponentName(this, SearchActivity.class)));
        // Cannot change to icon in XML file.
        searchView.setIconifiedByDefault(false);
        // Expanded, with a submit button, and focused so typing can start at once.
        searchView.setSubmitButtonEnabled(true);
        searchView.setFocusable(true);
        searchView.requestFocusFromTouch();
        // Menu created.
        return true;
    }

    /**
     * Handle the selection of the actionbar items.
     * @param item Selected item.
     * @return True if event handled, false otherwise.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate arrives with the platform's home id; finishing returns
        // to whatever started this activity rather than a fixed parent.
        if (item.getItemId() == android.R.id.home) {
            // Return to calling activity.
            finish();
            // Event handled.
            return true;
        }
        // Check if search button pressed.
        if(item.getItemId() == R.id.action_bar_item_search){
            // Pressing the search item only toggles the keyboard; the search view is already
            // expanded and focused from onCreateOptionsMenu.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Toggle the soft keyboard.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
            // Consumed here so the base class does not also handle the item.
            return true;
        }
        // Call base method.
        return super.onOptionsItemSelected(item);
    }

    /***
     * Intercepts the start of any activity.
     * @param intent Intent.
     */
    @Override
    public void startActivity(Intent intent) {
        // Check if the action is for a search (search button pressed).
        if(Intent.ACTION_SEARCH.equals(intent.getAction()) == true) {
            // Pass the book id.
            intent.putExtra("book_id", bookId);
        }
        // Call base class method.
        super.startActivity(intent);
    }
}
