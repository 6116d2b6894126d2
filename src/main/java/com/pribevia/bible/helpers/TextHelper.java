/*
 * Turns a text style and a content size into a font size and applies it, optionally with text, to
 * a TextView. A style may be parsed from a string by TextStyles.fromString. getTextSize looks up
 * the base size in a nested switch, and setTextSize scales that size by the screen multiplier from
 * ScreenHelper. Each setSizeAndContent overload sets the size first and then the text.
 */
package com.pribevia.bible.helpers;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.pribevia.base.helpers.ScreenHelper;
import com.pribevia.bible.content.ContentSizes;

public class TextHelper {

    /**
     * Every constant has its own case in getTextSize, so a new constant also needs a case there,
     * or setTextSize throws AssertionError for it.
     */
    public enum TextStyles {
        VerseText, VerseDescription, VerseNotes, CardTitle, CardSubTitle, CardChapter, ProgressTitle, ProgressDetail, BookTitle, VersionTitle;

        /**
         * Compares the text with each constant name, ignoring case, so "cardtitle" yields
         * CardTitle; a null argument throws NullPointerException at the first equalsIgnoreCase
         * call.
         */
        public static TextStyles fromString(String text) {
            if (text.equalsIgnoreCase("VerseText")) {
                return VerseText;
            }

            if (text.equalsIgnoreCase("VerseDescription")) {
                return VerseDescription;
            }

            if (text.equalsIgnoreCase("VerseNotes")) {
                return VerseNotes;
            }

            if (text.equalsIgnoreCase("CardTitle")) {
                return CardTitle;
            }

            if (text.equalsIgnoreCase("CardSubTitle")) {
                return CardSubTitle;
            }

            if (text.equalsIgnoreCase("CardChapter")) {
                return CardChapter;
            }

            if (text.equalsIgnoreCase("ProgressTitle")) {
                return ProgressTitle;
            }

            if (text.equalsIgnoreCase("ProgressDetail")) {
                return ProgressDetail;
            }

            if (text.equalsIgnoreCase("BookTitle")) {
                return BookTitle;
            }

            if (text.equalsIgnoreCase("VersionTitle")) {
                return VersionTitle;
            }

            // Any unrecognised text, including an empty string, falls back to VerseText instead of
            // failing, so a misspelt style silently gets verse sizing.
            return TextStyles.VerseText;
        }
    }

    /**
     * Returns the unscaled size using an outer switch on the style and an inner switch on the
     * content size. In every style Normal is Small plus 2 and Large is Small plus 4; for example,
     * ProgressTitle gives 15, 17 and 19. A null style or size makes the switch throw
     * NullPointerException.
     */
    private static int getTextSize(ContentSizes contentSize, TextStyles textStyle) {
        switch (textStyle) {
            case VerseText:
                switch (contentSize) {
                    case Small:
                        return 17;
                    case Normal:
                        return 19;
                    case Large:
                        return 21;
                    default:
                        // Reached only for a ContentSizes constant other than Small, Normal and
                        // Large; each inner switch repeats this guard.
                        throw new AssertionError("Invalid ContentSizes value='" + contentSize + "'");
                }

            // VerseText, VerseDescription and VerseNotes all use the 17/19/21 scale, so the three
            // verse styles render at the same size.
            case VerseDescription:
                switch (contentSize) {
                    case Small:
                        return 17;
                    case Normal:
                        return 19;
                    case Large:
                        return 21;
                    default:
                        throw new AssertionError("Invalid ContentSizes value='" + contentSize + "'");
                }

            case VerseNotes:
                switch (contentSize) {
                    case Small:
                        return 17;
                    case Normal:
                        return 19;
                    case Large:
                        return 21;
                    default:
                        throw new AssertionError("Invalid ContentSizes value='" + contentSize + "'");
                }

            // CardTitle and BookTitle share the largest scale, 20/22/24, but as separate cases, so
            // editing one leaves the other unchanged.
            case CardTitle:
                switch (contentSize) {
                    case Small:
                        return 20;
                    case Normal:
                        return 22;
                    case Large:
                        return 24;
                    default:
                        throw new AssertionError("Invalid ContentSizes value='" + contentSize + "'");
                }

            case CardSubTitle:
                switch (contentSize) {
                    case Small:
                        return 19;
                    case Normal:
                        return 21;
                    case Large:
                        return 23;
                    default:
                        throw new AssertionError("Invalid ContentSizes value='" + contentSize + "'");
                }

            case CardChapter:
                switch (contentSize) {
                    case Small:
                        return 18;
                    case Normal:
                        return 20;
                    case Large:
                        return 22;
                    default:
                        throw new AssertionError("Invalid ContentSizes value='" + contentSize + "'");
                }

            case ProgressTitle:
                switch (contentSize) {
                    case Small:
                        return 15;
                    case Normal:
                        return 17;
                    case Large:
                        return 19;
                    default:
                        throw new AssertionError("Invalid ContentSizes value='" + contentSize + "'");
                }

            // ProgressDetail is the smallest style, at 13 for Small, two points below
            // ProgressTitle at every size.
            case ProgressDetail:
                switch (contentSize) {
                    case Small:
                        return 13;
                    case Normal:
                        return 15;
                    case Large:
                        return 17;
                    default:
                        throw new AssertionError("Invalid ContentSizes value='" + contentSize + "'");
                }

            case BookTitle:
                switch (contentSize) {
                    case Small:
                        return 20;
                    case Normal:
                        return 22;
                    case Large:
                        return 24;
                    default:
                        throw new AssertionError("Invalid ContentSizes value='" + contentSize + "'");
                }

            case VersionTitle:
                switch (contentSize) {
                    case Small:
                        return 19;
                    case Normal:
                        return 21;
                    case Large:
                        return 23;
                    default:
                        throw new AssertionError("Invalid ContentSizes value='" + contentSize + "'");
                }

            // Reached only if TextStyles gains a constant that has no case above.
            default:
                throw new AssertionError("Invalid TextStyles value='" + textStyle + "'");
        }
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels, so Normal VerseText (19) with
     * a multiplier of 1.5 gives 28.5 sp.
     */
    public static void setTextSize(Context context, TextView textView, ContentSizes contentSize, TextStyles textStyle) {
        float screenMultiplier = ScreenHelper.getFontSizeScreenMultiplier(context);
        textView.setTextSize(getTextSize(contentSize, textStyle) * screenMultiplier);
    }

    /**
     * The int goes to TextView.setText(int), which treats it as a string resource ID rather than
     * as text, so an ID that matches no resource throws Resources.NotFoundException.
     */
    public static void setSizeAndContent(Context context, TextView textView, ContentSizes contentSize, TextStyles textStyle, int contentId) {
        setTextSize(context, textView, contentSize, textStyle);
        textView.setText(contentId);
    }

    /**
     * Java chooses among these overloads by the argument's static type, so a String variable lands
     * here and a SpannableStringBuilder lands in the next overload.
     */
    public static void setSizeAndContent(Context context, TextView textView, ContentSizes contentSize, TextStyles textStyle, String contentText) {
        setTextSize(context, textView, contentSize, textStyle);
        textView.setText(contentText);
    }

    /**
     * Spans carried by the builder are kept, so the caller's per-range styling stays on top of the
     * base size set just before.
     */
    public static void setSizeAndContent(Context context, TextView textView, ContentSizes contentSize, TextStyles textStyle, SpannableStringBuilder ssb) {
        setTextSize(context, textView, contentSize, textStyle);
        textView.setText(ssb);
    }
}
