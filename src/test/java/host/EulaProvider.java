// Host stand-in for the setup wizard's EULA provider: one column, one row holding the version that
// the device state sets (system property host.eula_version), no row when none is set.
package host;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemProperties;

/**
 * Host.start registers it under AUTHORITY; supportedDevice sets VERSION_PROPERTY, so the cursor
 * has a row.
 */
public class EulaProvider extends ReadOnlyProvider {
    public static final String AUTHORITY = "com.sec.android.app.setupwizardlegalprovider";
    public static final String VERSION_PROPERTY = "host.eula_version";

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"version"});
        // Read afresh on every query, so a later property change applies at once; unset and empty
        // both give no row.
        String version = SystemProperties.get(VERSION_PROPERTY, "");
        if (!version.isEmpty()) {
            cursor.addRow(new Object[]{version});
        }
        // Never null: callers get zero rows rather than no cursor, and the URI, projection and
        // selection are ignored.
        return cursor;
    }
}
