package com.pribevia.bible.views;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pribevia.bible.R;
import com.pribevia.bible.content.BibleBook;
import com.pribevia.bible.content.BibleBookLoader;
import com.pribevia.bible.content.BibleChapter;
import com.pribevia.bible.content.BibleManager;
import com.pribevia.bible.content.BibleVerse;
import com.pribevia.bible.content.BibleVerseSearchResult;
import com.pribevia.bible.preferences.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the verses of the active version that hold the query in their text, reference or notes;
 * each card opens its verse in the reading screen.
 */
public final class SearchFragment extends Fragment {

    private FrameLayout searchLayout = null;
    private EmptyView emptyView = null;

    /**
     * Start of the first match ignoring case, or -1. Compared in place, so the index fits the
     * original text.
     */
    private static int indexOfIgnoreCase(String text, String query) {
        for (int i = 0; i + query.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, query, 0, query.length())) {
                return i;
            }
        } // End loop: through the possible start positions
        return -1;
    } // End method: indexOfIgnoreCase

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        Bundle arguments = getArguments();

        // SearchActivity leaves out an empty query, so a missing key means nothing to search.
        String query = arguments.getString("query");
        if (query == null) {
            // The empty view is created once and reused on later calls.
            if (emptyView == null) {
                emptyView = new EmptyView(context, EmptyViewTypes.Search);
            }
            return emptyView;
        }

        // Reading the books takes a while, so the search runs in the background and its result is
        // put into this frame.
        if (searchLayout == null) {
            searchLayout = new FrameLayout(context);
            new SearchTask(context, container, arguments.getString("book_id"), query).execute();
        }
        return searchLayout;
    } // End method: onCreateView

    /**
     * Searches the given book, or all the books when none is given, in book order.
     */
    private class SearchTask extends AsyncTask<Void, Void, List<BibleVerse>> {

        private Context context = null;
        private View snackBarView = null;
        private String bookId = null;
        private String query = null;
        private Exception error = null;

        public SearchTask(Context context, View snackBarView, String bookId, String query) {
            this.context = context;
            this.snackBarView = snackBarView;
            this.bookId = bookId;
            this.query = query;
        } // End contructor: SearchTask

        @Override
        protected List<BibleVerse> doInBackground(Void... params) {
            List<String> bookIdList = new ArrayList<>();
            if (bookId != null) {
                bookIdList.add(bookId);
            } else {
                bookIdList.addAll(BibleManager.getInstance().getBookIdList());
            } // End if: Was a book given?

            String bibleBookVersion = PreferencesManager.getInstance(context).getBibleBookVersion();
            List<BibleVerse> bibleVerseList = new ArrayList<>();
            try {
                for (int i = 0; i < bookIdList.size(); i++) {
                    // Loaded on its own, so the manager's current book is left to the reading
                    // screen.
                    BibleBook bibleBook = BibleBookLoader.load(context, bibleBookVersion, bookIdList.get(i));
                    List<BibleChapter> chapterList = bibleBook.getChapterList();
                    for (int j = 0; j < chapterList.size(); j++) {
                        List<BibleVerse> chapterVerseList = chapterList.get(j).getVerseList();
                        for (int k = 0; k < chapterVerseList.size(); k++) {
                            BibleVerse bibleVerse = chapterVerseList.get(k);
                            int startIndexInText = indexOfIgnoreCase(bibleVerse.getText(), query);
                            int startIndexInDescription = indexOfIgnoreCase(bibleVerse.getDescription(), query);
                            int startIndexInNotes = indexOfIgnoreCase(bibleVerse.getNotes(context), query);
                            if (startIndexInText >= 0 || startIndexInDescription >= 0 || startIndexInNotes >= 0) {
                                bibleVerseList.add(new BibleVerseSearchResult(bibleVerse, query.length(), startIndexInText, startIndexInDescription, startIndexInNotes));
                            } // End if: Does the verse hold the query?
                        } // End loop: through all the verses in the chapter
                    } // End loop: through all the chapters in the book
                } // End loop: through the books to search
            } catch (Exception ex) {
                // An error stops the search. Verses found so far are still shown, and the message
                // appears in a snackbar.
                error = ex;
            } // End try / catch block
            return bibleVerseList;
        } // End method: doInBackground

        @Override
        protected void onPostExecute(List<BibleVerse> bibleVerseList) {
            if (bibleVerseList.isEmpty()) {
                searchLayout.addView(new EmptyView(context, EmptyViewTypes.Search));
            } else {
                BibleChapterViewHolder bibleChapterViewHolder = new BibleChapterViewHolder(context, bibleVerseList);
                searchLayout.addView(bibleChapterViewHolder.getRecyclerView());
            } // End if: Was nothing found?

            if (error != null) {
                Snackbar.make(snackBarView, context.getString(R.string.error_searching_verses) + " " + error.getMessage(), Snackbar.LENGTH_LONG).show();
            } // End if: Did the search fail?
        } // End method: onPostExecute
    } // End class: SearchTask
} // End class: SearchFragment
