/*
 * Serves a read-only content provider whose query answers with a one-row, one-column cursor named
 * SUPPORT, filled from a fresh SystemUpdateChecker check on every call. Insert, delete and update
 * throw, while openFile and getType return null.
 */
package com.samsung.android.gru;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import update.SystemUpdateChecker;

import util.PrefUtils;

public class CheckGruSupportProvider extends ContentProvider {
    @Override
    public final boolean onCreate() {
        Log.d("Gru-CheckGruSupportProvider", "onCreate()");
        return true;
    }

    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert not supported");
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete not supported");
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update not supported");
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A URI whose path differs from the expected one is rejected before any preference write
        // or update check runs.
        if (!uri.getPath().equals("")) {
            throw new IllegalArgumentException("Invalid URI: " + uri);
        }
        Context context = getContext();
        SystemUpdateChecker systemUpdateChecker = new SystemUpdateChecker(context);
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"SUPPORT"});
        Object[] row = new Object[1];
        // The version_name preference is written before applyUpdateBlock runs, the same order
        // SystemActionReceiver uses before its own call.
        PrefUtils.putString(context, "version_name", "");
        // The boolean update-block result, called with 2 here versus 1 in the boot receiver,
        // becomes the cursor's only SUPPORT value.
        row[0] = systemUpdateChecker.applyUpdateBlock(2);
        matrixCursor.addRow(row);
        return matrixCursor;
    }
}
