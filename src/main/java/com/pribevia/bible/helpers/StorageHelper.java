package com.pribevia.bible.helpers;

import android.os.Environment;

/**
 * Tells whether the external storage, where the Bible versions are kept, can be used.
 */
public class StorageHelper
{
    /**
     * Readable when mounted, read-only or not.
     */
    public static boolean isExternalStorageReadable()
    {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isExternalStorageWritable()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
