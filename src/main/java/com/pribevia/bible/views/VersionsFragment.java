/*
 * Shows the Bible versions list by returning the RecyclerView of a VersionsViewHolder, which is
 * built on the first call and reused on later view creations.
 */
package com.pribevia.bible.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Versions fragment.
 */
public final class VersionsFragment extends Fragment {

    private VersionsViewHolder versionsViewHolder = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (versionsViewHolder == null) {
            // The container is the anchor view for the holder's snackbars.
            versionsViewHolder = new VersionsViewHolder(getContext(), container);
        }
        return versionsViewHolder.getRecyclerView();
    }

}
