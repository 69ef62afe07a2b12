// Stand-in for the policy-push client library's fetch result: code 0 up to date, 1 new file, 2 failed.
package policy;

import android.os.ParcelFileDescriptor;

public final class PolicyResult {
    public final int code;
    public final String message;
    public final ParcelFileDescriptor descriptor;

    public PolicyResult(int code, String message, ParcelFileDescriptor descriptor) {
        this.code = code;
        this.message = message;
        this.descriptor = descriptor;
    }
}
