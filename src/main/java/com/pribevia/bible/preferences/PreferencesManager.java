package com.pribevia.bible.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribevia.base.helpers.Convert;
import com.pribevia.base.preferences.AbsPreferencesManager;
import com.pribevia.bible.content.BibleVerseIdComparator;
import com.pribevia.bible.content.BibleVerseInfo;
import com.pribevia.bible.content.BookLastReading;
import com.pribevia.bible.content.ContentSizes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * App state kept in the inherited settings store. Favourites and notes each use a count key plus
 * indexed slots ("Favourite_0", "Note_0", ...). Each slot holds "book_chapter_verse", sorted with
 * BibleVerseIdComparator. Per-verse keys are kept next to these slots.
 */
public final class PreferencesManager extends AbsPreferencesManager {

    //region Constructors
    private PreferencesManager(Context context) {
        super(context);
    }
    //endregion Constructors

    //region Instance
    public static PreferencesManager getInstance(Context context) {
        // Only the first context passed is kept; later calls ignore their argument.
        synchronized (lockObj) {
            //to guarantee singleton even on multithreading
            if (instance == null) {
                instance = new PreferencesManager(context);
            }

            return (PreferencesManager) instance;
        }
    }
    //endregion Instance

    //region Settings
    public ContentSizes getContentSize() {
        // "Normal" is used when nothing has been saved yet.
        String result = settings.getString("settings_font_size", "Normal");
        return ContentSizes.fromString(result);
    }

    /**
     * Retrieve if the user allow the application to notify every 24h to read the Bible.
     */
    public boolean isDailyNotificationEnabled() {
        // Defaults to true, so notifications are on until the user turns them off.
        return settings.getBoolean("settings_notification_enabled", true);
    }

    /**
     * Retrieves if Keep Screen On is enabled in the application or not.
     */
    public boolean isKeepScreenOnEnabled() {
        return settings.getBoolean("settings_keep_screen_on", true);
    }

    /**
     * Retrieves the day of the year when the notification was shown for last time
     */
    public int getLastNotificationDayNumber() {
        // The default 0 never equals a DAY_OF_YEAR value (1 to 366), so the first check always
        // notifies.
        return settings.getInt("LastNotificationDayNumber", 0);
    }

    /**
     * Saves the current day of the year in the day ID when the notification was shown
     */
    public void setLastNotificationDayNumber() {
        Calendar calendar = Calendar.getInstance();
        SharedPreferences.Editor editor = settings.edit();
        // Stores only the day of the year, not the year.
        editor.putInt("LastNotificationDayNumber", calendar.get(Calendar.DAY_OF_YEAR));
        editor.apply();
    }

    /**
     * Validate if the application needs to notified to read to the user, and so the notification will be shown or not.
     */
    public boolean hasToNotifyToday() {
        Calendar calendar = Calendar.getInstance();
        // Compares the day of the year only, since the year is not saved.
        if (calendar.get(Calendar.DAY_OF_YEAR) != getLastNotificationDayNumber()) {
            return true;
        }

        return false;
    }

    /**
     * Retrieves the default Bible book version based on the language of the device,
     * returning an English version by default.
     */
    private String getDefaultBibleBookVersion() {
        // Only the language code counts. For example, "es" gives spanish_rv1909, "pt" gives
        // portuguese_jfa, and any other code gives english_kjv.
        String language = Locale.getDefault().getLanguage();

        if (language.equals("es")) {
            // español
            return "spanish_rv1909";
        } else if (language.equals("pt")) {
            // português
            return "portuguese_jfa";
        } else {
            return "english_kjv";
        }
    }

    /**
     * Retrieves the current Bible book version based on the current user preferences.
     */
    public String getBibleBookVersion() {
        // The default is worked out on every read. While nothing is saved, a change of device
        // language changes the returned version.
        return settings.getString("bible_book_version", getDefaultBibleBookVersion());
    }

    /**
     * Retrieves if the default Bible Book version is set to be the current Bible book version.
     */
    public boolean isDefaultBibleBookVersion() {
        // Also true when the user has explicitly saved the same value as the default.
        return getBibleBookVersion().equals(getDefaultBibleBookVersion());
    }

    /**
     * Set the current Bible book version.
     */
    public void setBibleBookVersion(String bookVersion) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("bible_book_version", bookVersion);
        editor.apply();
    }

    /**
     * Retrieves if a chapter was tagged as read.
     */
    public boolean isChapterRead(String book, int chapter) {
        // For example, book "1", chapter 3 reads the key bible_chapter_read_1_3.
        return settings.getBoolean("bible_chapter_read_" + book + "_" + chapter, false);
    }

    /**
     * Tags a chapter as read.
     */
    public void setChapterRead(String book, int chapter) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("bible_chapter_read_" + book + "_" + chapter, true);
        editor.apply();
    }

    /**
     * Registers the last opened chapter to support the continue reading feature.
     */
    public void setLastReading(String book, int chapter) {
        // The book must parse as a number; anything that falls back to -1 is not recorded. Books
        // below 40 go to the Old Testament keys and 40 and above to the New, so "39" is old and
        // "40" is new.
        int bookNumber = Convert.toInteger(book, -1);
        if (bookNumber == -1)
        {
            return;
        }

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(bookNumber < 40 ? "bible_old_testament_last_reading_book" : "bible_new_testament_last_reading_book", book);
        editor.putInt(bookNumber < 40 ? "bible_old_testament_last_reading_chapter" : "bible_new_testament_last_reading_chapter", chapter);
        editor.apply();
    }

    /**
     * Retrieves the last read chapter in the Old Testament.
     */
    public BookLastReading getOldTestamentLastReading() {
        String book = settings.getString("bible_old_testament_last_reading_book", "");
        // An empty or missing book means nothing is recorded yet, so null is returned.
        if (book == null || book.isEmpty()) {
            return null;
        }

        // -1 means no chapter was saved, so the reading is incomplete and null is returned.
        int chapter = settings.getInt("bible_old_testament_last_reading_chapter", -1);
        if (chapter == -1) {
            return null;
        }

        return new BookLastReading(book, chapter);
    }

    /**
     * Retrieves the last read chapter in the New Testament.
     */
    public BookLastReading getNewTestamentLastReading() {
        String book = settings.getString("bible_new_testament_last_reading_book", "");
        if (book == null || book.isEmpty()) {
            return null;
        }

        int chapter = settings.getInt("bible_new_testament_last_reading_chapter", -1);
        if (chapter == -1) {
            return null;
        }

        return new BookLastReading(book, chapter);
    }

    /**
     * Retrieves if a verse was marked as favorite.
     */
    public boolean isVerseFavourite(String book, int chapter, int verse) {
        // Reads the per-verse flag rather than scanning the indexed slots.
        return settings.getBoolean("Favourite_" + book + "_" + chapter + "_" + verse, false);
    }

    /**
     * Retrieves all the marked favorite verses.
     */
    public List<BibleVerseInfo> getFavourites() {
        List<BibleVerseInfo> verses = new ArrayList<BibleVerseInfo>();
        // Only slots below FavouriteCount are read. Empty slots and slots that do not split into
        // exactly three parts are skipped. Unparsable chapter or verse numbers become 1.
        int favouritesCount = settings.getInt("FavouriteCount", 0);
        for (int i = 0; i < favouritesCount; i++) {
            String favouriteKey = settings.getString("Favourite_" + i, "");
            if (favouriteKey == null || favouriteKey.isEmpty()) {
                continue;
            }

            String[] favouriteValues = favouriteKey.split("_");
            if (favouriteValues.length != 3) {
                continue;
            }

            String book = favouriteValues[0];
            int chapter = Convert.toInteger(favouriteValues[1], 1);
            int verse = Convert.toInteger(favouriteValues[2], 1);

            BibleVerseInfo bibleVerseInfo = new BibleVerseInfo(book, chapter, verse);
            verses.add(bibleVerseInfo);
        }

        return verses;
    }

    /**
     * Set a verse as a favorite so it can be shown on the favorites verses page.
     */
    public void setVerseFavourite(String book, int chapter, int verse) {
        // Rebuild the sorted, indexed list of favourites including the new one
        List<String> newFavourites = new ArrayList<>();
        // Duplicate slots are dropped while reading, so the rewritten list has unique entries.
        int favouritesCount = settings.getInt("FavouriteCount", 0);
        for (int i = 0; i < favouritesCount; i++) {
            String favouriteKey = settings.getString("Favourite_" + i, "");
            if (favouriteKey == null || favouriteKey.isEmpty() || newFavourites.contains(favouriteKey)) {
                continue;
            }

            newFavourites.add(favouriteKey);
        }

        String newFavourite = book + "_" + chapter + "_" + verse;
        if (!newFavourites.contains(newFavourite)) {
            newFavourites.add(newFavourite);
        }

        SharedPreferences.Editor editor = settings.edit();
        // Sets the per-verse flag next to the index so isVerseFavourite needs no scan.
        editor.putBoolean("Favourite_" + newFavourite, true);
        Collections.sort(newFavourites, new BibleVerseIdComparator());
        // The count never shrinks here, so every slot below it is rewritten in sorted order.
        editor.putInt("FavouriteCount", newFavourites.size());
        for (int i = 0; i < newFavourites.size(); i++) {
            editor.putString("Favourite_" + i, newFavourites.get(i));
        }
        editor.apply();
    }

    /**
     * Removes a verse from the favorite ones.
     */
    public void clearVerseFavourite(String book, int chapter, int verse) {
        // Rebuild the sorted, indexed list of favourites without the removed one
        String favourite = book + "_" + chapter + "_" + verse;

        List<String> newFavourites = new ArrayList<>();
        int favouritesCount = settings.getInt("FavouriteCount", 0);
        for (int i = 0; i < favouritesCount; i++) {
            String favouriteKey = settings.getString("Favourite_" + i, "");
            // The removed verse is matched ignoring case.
            if (favouriteKey == null || favouriteKey.isEmpty() || favouriteKey.equalsIgnoreCase(favourite)
                    || newFavourites.contains(favouriteKey)) {
                continue;
            }

            newFavourites.add(favouriteKey);
        }

        SharedPreferences.Editor editor = settings.edit();
        // The flag is set to false rather than removed, so isVerseFavourite returns false either
        // way.
        editor.putBoolean("Favourite_" + favourite, false);
        Collections.sort(newFavourites, new BibleVerseIdComparator());
        // The count shrinks by one or more, and slots past the new count keep old values. Readers
        // ignore them because they stop at the count.
        editor.putInt("FavouriteCount", newFavourites.size());
        for (int i = 0; i < newFavourites.size(); i++) {
            editor.putString("Favourite_" + i, newFavourites.get(i));
        }
        editor.apply();
    }

    /**
     * Retrieve the verse notes.
     */
    public String getVerseNotes(String book, int chapter, int verse) {
        return settings.getString("Note_" + book + "_" + chapter + "_" + verse, "");
    }

    /**
     * Retrieves all the verses which contains notes.
     */
    public List<BibleVerseInfo> getNotes() {
        List<BibleVerseInfo> verses = new ArrayList<BibleVerseInfo>();
        int notesCount = settings.getInt("NotesCount", 0);
        for (int i = 0; i < notesCount; i++) {
            // Same slot layout and skipping rules as the favourites.
            String notesKey = settings.getString("Note_" + i, "");
            if (notesKey == null || notesKey.isEmpty()) {
                continue;
            }

            String[] notesValues = notesKey.split("_");
            if (notesValues.length != 3) {
                continue;
            }

            String book = notesValues[0];
            int chapter = Convert.toInteger(notesValues[1], 1);
            int verse = Convert.toInteger(notesValues[2], 1);


            BibleVerseInfo bibleVerseInfo = new BibleVerseInfo(book, chapter, verse);
            verses.add(bibleVerseInfo);
        }

        return verses;
    }

    /**
     * Set the verse notes.
     */
    public void setVerseNotes(String book, int chapter, int verse, String notes) {
        // Rebuild the sorted, indexed list of verses with notes
        List<String> newNotes = new ArrayList<>();
        int notesCount = settings.getInt("NotesCount", 0);
        for (int i = 0; i < notesCount; i++) {
            String notesKey = settings.getString("Note_" + i, "");
            if (notesKey == null || notesKey.isEmpty() || newNotes.contains(notesKey)) {
                continue;
            }

            newNotes.add(notesKey);
        }

        String newNote = book + "_" + chapter + "_" + verse;
        // Null or empty notes take the verse off the index.
        if (notes != null && !notes.isEmpty()) {
            // Add the verse if it isn't listed yet
            if (!newNotes.contains(newNote)) {
                newNotes.add(newNote);
            }
        } else {
            // Empty notes mean deleting the current notes, so remove the verse if listed
            newNotes.remove(newNote);
        }

        SharedPreferences.Editor editor = settings.edit();
        // A null value removes the key in SharedPreferences, and getVerseNotes then returns "". An
        // empty value is stored as "".
        editor.putString("Note_" + newNote, notes);

        Collections.sort(newNotes, new BibleVerseIdComparator());
        editor.putInt("NotesCount", newNotes.size());
        // Slots past a smaller new count keep old values but are ignored, because readers stop at
        // NotesCount.
        for (int i = 0; i < newNotes.size(); i++) {
            editor.putString("Note_" + i, newNotes.get(i));
        }

        editor.apply();
    }

    /**
     * Retrieving if Download Language Version Suggestion has been already suggested to the user
     */
    public boolean isDownloadLanguageVersionSuggested() {
        // Defaults to false until setDownloadLanguageVersionSuggested records it.
        return settings.getBoolean("IsDownloadLanguageVersionSuggested", false);
    }

    /**
     * Setting Download Language Version Suggestion as suggested to the user so we won't show it again.
     */
    public void setDownloadLanguageVersionSuggested() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IsDownloadLanguageVersionSuggested", true);
        editor.apply();
    }
}
