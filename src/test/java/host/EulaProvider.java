// Host stand-in for the setup wizard's EULA provider: one column, one row holding the version that
// the device state sets (system property host.eula_version), no row when none is set.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemProperties;

public class EulaProvider extends ContentProvider {
    public static final String AUTHORITY = "com.sec.android.app.setupwizardlegalprovider";
    public static final String VERSION_PROPERTY = "host.eula_version";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"version"});
        String version = SystemProperties.get(VERSION_PROPERTY, "");
        if (!version.isEmpty()) {
            cursor.addRow(new Object[]{version});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
