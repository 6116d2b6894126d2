package com.pribevia.bible.views;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribevia.bible.R;
import com.pribevia.bible.content.BibleChapter;
import com.pribevia.bible.content.BibleManager;
import com.pribevia.bible.content.BibleVerse;
import com.pribevia.bible.content.BibleVerseInfo;
import com.pribevia.bible.preferences.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists favourite verses; each card opens its verse in the reading screen.
 */
public class FavouritesFragment extends Fragment {

    private BibleChapterViewHolder bibleChapterViewHolder = null;
    private EmptyView emptyView = null;

    /**
     * The verses listed, their empty view and their error message; NotesFragment lists notes instead.
     */
    protected List<BibleVerseInfo> getVerseInfoList(PreferencesManager preferencesManager) {
        return preferencesManager.getFavourites();
    }

    protected EmptyViewTypes getEmptyViewType() {
        return EmptyViewTypes.Favourites;
    }

    protected int getErrorMessageId() {
        return R.string.error_loading_favourites_verses;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);

        List<BibleVerseInfo> verseInfoList = getVerseInfoList(preferencesManager);
        if (verseInfoList.isEmpty()) {
            // The empty view is created once and reused on later calls.
            if (emptyView == null) {
                emptyView = new EmptyView(context, getEmptyViewType());
            }
            return emptyView;
        }

        BibleManager bibleManager = BibleManager.getInstance();
        List<BibleVerse> bibleVerseList = new ArrayList<>();
        try {
            for (int i = 0; i < verseInfoList.size(); i++) {
                // Get chapter
                BibleVerseInfo bibleVerseInfo = verseInfoList.get(i);
                // loadBook replaces the current book, so getCurrentBook must be read right after
                // it for each listed verse. ChapterIndex is 1-based.
                bibleManager.loadBook(context, bibleVerseInfo.BookId);
                BibleChapter bibleChapter = bibleManager.getCurrentBook().getChapterList().get(bibleVerseInfo.ChapterIndex - 1);

                // Get verse
                List<BibleVerse> chapterVerseList = bibleChapter.getVerseList();
                for (int j = 0; j < chapterVerseList.size(); j++) {
                    BibleVerse bibleVerse = chapterVerseList.get(j);
                    // Matched by verse number, not list position. A listed verse that is not found
                    // is skipped.
                    if (bibleVerse.getVerseIndex() == bibleVerseInfo.VerseIndex) {
                        bibleVerseList.add(bibleVerse);
                        break;
                    } // End if: Is this the listed verse?
                } // End loop: through all the verses in the chapter
            } // End loop: through the listed verses
        } catch (Exception ex) {
            // An error stops the loop. Verses gathered so far are still shown, and the message
            // appears in a snackbar.
            Snackbar.make(container, context.getString(getErrorMessageId()) + " " + ex.getMessage(), Snackbar.LENGTH_LONG).show();
        } // End try / catch block

        bibleChapterViewHolder = new BibleChapterViewHolder(context, bibleVerseList);
        return bibleChapterViewHolder.getRecyclerView();
    } // End method: onCreateView
} // End class: FavouritesFragment
