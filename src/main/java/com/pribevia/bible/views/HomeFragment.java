package com.pribevia.bible.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class HomeFragment extends Fragment {
    private HomeView homeView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The HomeView is built once and returned again when the fragment's view is recreated.
        if (homeView == null) {
            homeView = new HomeView(getContext(), container);
        } // End if: Is the home view not yet created
        return homeView;
    } // End method: onCreateView
} // End class: HomeFragment
