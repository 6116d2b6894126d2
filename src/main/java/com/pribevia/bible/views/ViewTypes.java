/*
 * Names the app's views. Each constant carries a string equal to its own name, which getValue
 * returns and fromString maps back to the constant.
 */
package com.pribevia.bible.views;

public enum ViewTypes {
    Home("Home"),
    OldTestament("OldTestament"),
    NewTestament("NewTestament"),
    Favourites("Favourites"),
    Notes("Notes"),
    Versions("Versions");

    private String value;

    private ViewTypes(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matching ignores case, so "home" gives Home. Any unknown string throws AssertionError rather
     * than returning null, and a null value throws NullPointerException at the first
     * equalsIgnoreCase call.
     */
    public static ViewTypes fromString(String value) {
        if (value.equalsIgnoreCase("Home")) {
            return ViewTypes.Home;
        } else if (value.equalsIgnoreCase("OldTestament")) {
            return ViewTypes.OldTestament;
        } else if (value.equalsIgnoreCase("NewTestament")) {
            return ViewTypes.NewTestament;
        } else if (value.equalsIgnoreCase("Favourites")) {
            return ViewTypes.Favourites;
        } else if (value.equalsIgnoreCase("Notes")) {
            return ViewTypes.Notes;
        } else if (value.equalsIgnoreCase("Versions")) {
            return ViewTypes.Versions;
        }

        throw new AssertionError("Invalid ViewTypes value='" + value + "'");
    }
}
