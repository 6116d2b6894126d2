/*
 * Shows the books of one testament by returning the RecyclerView from a BibleBooksViewHolder,
 * picking the testament with the "is_old_testament" argument.
 */
package com.pribevia.bible.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class BibleBooksFragment extends Fragment
{
	private BibleBooksViewHolder bibleBooksViewHolder = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The holder is built only once per fragment instance, so later onCreateView calls return
		// the same RecyclerView.
		if (this.bibleBooksViewHolder == null)
		{
			boolean isOldTestament = this.getArguments().getBoolean("is_old_testament");
			this.bibleBooksViewHolder = new BibleBooksViewHolder(this.getContext(), isOldTestament);
		}

		return this.bibleBooksViewHolder.getRecyclerView();
	}
}
