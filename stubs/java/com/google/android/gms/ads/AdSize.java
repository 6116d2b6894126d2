// Stand-in for the Google Mobile Ads banner size (no ad server here).
package com.google.android.gms.ads;

public class AdSize {

    /** Full screen width; the height follows the screen. */
    public static final AdSize SMART_BANNER = new AdSize("SMART_BANNER");

    private final String name;

    private AdSize(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
