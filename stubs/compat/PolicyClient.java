// Stand-in for the policy-push client library: talks to the policy service's ContentProvider.
package compat;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public class PolicyClient {
    public static final Uri AUTHORITY_URI = Uri.parse("content://com.samsung.android.scpm.policy");

    public final Context context;
    public final String tag;

    public PolicyClient(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public final Bundle call(String method, String arg, Bundle extras) {
        return context.getContentResolver().call(AUTHORITY_URI, method, arg, extras);
    }

    /** Null when the service has no file for this token and policy. */
    public final ParcelFileDescriptor openPolicyFile(String token, String policyName) {
        Uri uri = AUTHORITY_URI.buildUpon().appendPath(policyName)
                .appendQueryParameter("package", context.getPackageName())
                .appendQueryParameter("token", token).build();
        try {
            return context.getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
