/*
 * Static helpers that delete files under a directory and log each outcome at debug level under
 * TAG. deleteFile is the single place a delete is attempted, and both directory helpers go through
 * it.
 */
package com.samsung.android.gru.statsd;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public abstract class FileCleanup {
    public static final String TAG = "Gru-" + FileCleanup.class.getSimpleName();
    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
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
     * Empties the directory, its sub-directories included, and keeps the directory itself.
     */
    public static void clearDirectory(File dir) throws IOException {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read, and that becomes
        // an IOException, so a caller can tell it apart from an empty directory.
        if (files == null) {
            throw new IOException("Cannot list " + dir.getPath());
        }
        for (File f : files) {
            // Sub-directories are emptied first, depth first, so the deleteFile that follows runs
            // on an empty directory.
            if (f.isDirectory()) {
                clearDirectory(f);
            }
            deleteFile(f);
        }
    }

    public static void deleteRecursively(File dir) {
        // A null listing skips the loop, so only dir's own deletion is attempted.
        if (dir.listFiles() != null) {
            for (File f : dir.listFiles()) {
                deleteFile(f);
            }
        }
        deleteFile(dir);
    }
}
