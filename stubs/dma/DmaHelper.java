// Stand-in for the diagnostics SDK's agent check: support type 1 when the diagnostics agent is installed.
package dma;

import android.content.Context;
import android.content.pm.PackageManager;

import diagmon.DiagMonState;

public final class DmaHelper {
    public static final String TAG = "DIAGMON_SDK";

    public static int getSupportType(Context context) {
        try {
            context.getPackageManager().getPackageInfo(DiagMonState.AGENT_PACKAGE, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
