/*
 * Three text size levels, parsed from text without regard to case by fromString.
 */
package com.pribevia.bible.content;

public enum ContentSizes {
    Small,
    Normal,
    Large;

    public static ContentSizes fromString(String value) {
        if (value.equalsIgnoreCase("small")) return Small;
        if (value.equalsIgnoreCase("normal")) return Normal;
        if (value.equalsIgnoreCase("large")) return Large;

        // Any other text ends in an AssertionError; a null value fails earlier with a
        // NullPointerException at the first comparison.
        throw new AssertionError("Invalid ContentSize value='" + value + "'");
    }
}
