/*
 * Shows one chapter of the book that BibleManager reports as current. The "chapter_index" and
 * "verse_index" arguments choose the chapter and verse. A BibleChapterViewHolder is built once and
 * reused on later onCreateView calls.
 */
package com.pribevia.bible.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribevia.bible.content.BibleChapter;
import com.pribevia.bible.content.BibleManager;

import java.util.List;

public final class BibleChapterFragment extends Fragment
{
	private BibleChapterViewHolder bibleChapterViewHolder = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (this.bibleChapterViewHolder == null)
		{
			Bundle arguments = this.getArguments();
			// Bundle.getInt returns 0 for a missing key, so absent arguments select index 0.
			int chapterIndex = arguments.getInt("chapter_index");
			int verseIndex = arguments.getInt("verse_index");
			List<BibleChapter> bibleChapters = BibleManager.getInstance().getCurrentBook().getChapterList();
			// Only indexes past the end are clamped, to the last chapter: chapterIndex 12 in a
			// 10-chapter book becomes 9.
			if (chapterIndex >= bibleChapters.size())
			{
				// In case the selected chapter index doesn't exist,
				// show the last available chapter of this book.
				chapterIndex = bibleChapters.size() - 1;
			}

			BibleChapter bibleChapter = bibleChapters.get(chapterIndex);
			this.bibleChapterViewHolder = new BibleChapterViewHolder(this.getContext(), container, bibleChapter, verseIndex);
		}

		return this.bibleChapterViewHolder.getRecyclerView();
	}
}
