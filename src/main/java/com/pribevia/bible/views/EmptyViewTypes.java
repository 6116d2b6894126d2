package com.pribevia.bible.views;

/**
 * Chooses which icon and messages EmptyView shows.
 */
public enum EmptyViewTypes {
    Favourites,
    Notes,
    Search
} // End enum: EmptyViewTypes
