package com.samsung.android.gru.statsd;

import android.util.Log;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers that delete files and only log the result; a failed delete never throws.
 */
public abstract class FileCleanup {
    public static final String TAG = "Gru-" + FileCleanup.class.getSimpleName();
    /**
     * Seven days is 7 * 86,400,000 = 604,800,000 ms.
     */
    public static final long MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(7);

    public static void deleteFile(File f) {
        if (f.delete()) {
            Log.d(TAG, "Delete file : " + f.getName());
        } else {
            Log.d(TAG, "Can't delete file : " + f.getName());
        }
    }

    /**
     * Deletes the direct children, then the directory itself. listFiles() returns null for a
     * non-directory or an unreadable one, and then only dir is attempted.
     */
    public static void deleteRecursively(File dir) {
        if (dir.listFiles() != null) {
            for (File f : dir.listFiles()) {
                deleteFile(f);
            }
        }
        deleteFile(dir);
    }
}
