package com.pribevia.bible.views;

import com.pribevia.bible.R;
import com.pribevia.bible.content.BibleVerseInfo;
import com.pribevia.bible.preferences.PreferencesManager;

import java.util.List;

/**
 * Lists verses with notes; each card opens its verse in the reading screen.
 */
public final class NotesFragment extends FavouritesFragment {

    @Override
    protected List<BibleVerseInfo> getVerseInfoList(PreferencesManager preferencesManager) {
        return preferencesManager.getNotes();
    }

    @Override
    protected EmptyViewTypes getEmptyViewType() {
        return EmptyViewTypes.Notes;
    }

    @Override
    protected int getErrorMessageId() {
        return R.string.error_loading_notes_verses;
    }
} // End class: NotesFragment
