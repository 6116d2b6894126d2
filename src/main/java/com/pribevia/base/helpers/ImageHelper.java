/*
 * Maps a fixed set of icon names to drawable resource IDs.
 */
package com.pribevia.base.helpers;

import com.pribevia.base.R;

public class ImageHelper {
	public static int getResourceIdForIconName(final String iconName) {
		// A null or unmatched name falls through to -1, which is not a valid resource ID, so
		// callers must check for it before loading a drawable.
		if (iconName != null) {
            if (iconName.equals("daily_horoscope_free")) {
                return R.drawable.application_icon_daily_horoscope_free;
            } else if (iconName.equals("daily_horoscope_valentine")) {
                return R.drawable.application_icon_daily_horoscope_valentine;
            } else if (iconName.equals("love_horoscope")) {
                return R.drawable.application_icon_love_horoscope;
            } else if (iconName.equals("bible_free")) {
                return R.drawable.application_icon_bible_free;
            }
		}
		return -1;
	}
}
